/*
 * Loads news pages of one type from an HTTP endpoint into a NewsAdapter and drives a
 * RefreshLayout's load-more footer. The offset currentNums and the page size requestNums are sent
 * as the f and n query parameters. getNewsList parses each reply and advances the offset by the
 * number of items it returns, so the next request starts after them. initNews fetches the first
 * page and scrolls to the top, and the listener set in the constructor calls requestNews for each
 * further page. Both methods need the activity, refresh layout, list and adapter, set through the
 * full constructor or the setters.
 */
package com.galvenor.wcb.enterprise.home.news;

import android.app.Activity;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.RequestDataFormat;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BaseNews {

    //页面组件
    private RefreshLayout refreshLayout;
    private Activity context;
    private RecyclerView rvNews;
    private NewsAdapter newsAdapter;

    //页面控制组件
    private final String NEWS_G_CODE = "0";
    /**
     * Sent as the t parameter and passed to the parser. This default is kept only when the empty
     * constructor is used.
     */
    private String newsType = "0";
    /**
     * Offset of the next page. Only getNewsList advances it, by the number of parsed items.
     */
    private int currentNums = 0;
    /**
     * Page size. It must stay above zero, because the end-of-list checks take currentNums modulo
     * this value.
     */
    private int requestNums = 10;

    //基类构造方法
    public BaseNews(){

    }

    /**
     * The footer is set up only when a refresh layout is given. Pull-down refresh is turned off,
     * so further pages come only through load-more.
     */
    public BaseNews(Activity context, RefreshLayout refreshLayout, RecyclerView rvNews, NewsAdapter newsAdapter, String newsType){
        this.context = context;
        this.refreshLayout = refreshLayout;
        this.rvNews = rvNews;
        this.newsAdapter = newsAdapter;
        this.newsType = newsType;

        if (refreshLayout != null){
            //设置刷新控件Footer样式为ClassicsFooter
            refreshLayout.setRefreshFooter(new ClassicsFooter(context));
            //禁用下拉刷新
            refreshLayout.setEnableRefresh(false);
            //设置加载更多监听
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    requestNews();
                }
            });
        }

    }

    //页面初始化调用
    public void initNews(){
        // If any of the four components is missing, the call does nothing and sends no request.
        if (context != null && refreshLayout != null && rvNews != null && newsAdapter != null){
            Map<String, String> param = new HashMap<>();
            param.put("g", NEWS_G_CODE);
            param.put("t", newsType);
            param.put("f", String.valueOf(currentNums));
            param.put("n", String.valueOf(requestNums));
            String url = "https://app.newsportal.example/make/news.php";
            OKHttpUtils.sendOkHttpGetRequest(url, param, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the callback's thread, while the Toast and all view
                    // changes are posted to the main thread through runOnUiThread.
                    final String responseData = response.body().string();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply of exactly "0" is treated as a failed request and leaves
                            // both the offset and the list unchanged.
                            if ("0".equals(responseData)){
                                Toast.makeText(context.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                            }else {
                                // getNewsList runs here, before the check below, so the check sees
                                // the offset already advanced by this page.
                                newsAdapter.updateData(getNewsList(responseData));
                                rvNews.smoothScrollToPosition(0);
                                // A full page keeps the footer open. With a page size of 10, ten
                                // items move the offset to 10, and 10 % 10 is 0. Seven items leave
                                // it at 7, which marks the end. setNoMoreData(false) reopens a
                                // footer that an earlier reply had closed.
                                if (currentNums % requestNums == 0){
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.setNoMoreData(false);
                                }else{
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    //加载更多数据
    public void requestNews(){
        if (context != null && refreshLayout != null && rvNews != null && newsAdapter != null){
            Map<String, String> param = new HashMap<>();
            param.put("g", NEWS_G_CODE);
            param.put("t", newsType);
            param.put("f", String.valueOf(currentNums));
            param.put("n", String.valueOf(requestNums));
            String url = "https://app.newsportal.example/make/news.php";
            OKHttpUtils.sendOkHttpGetRequest(url, param, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                            // Ends the footer's loading state as failed without setting
                            // no-more-data.
                            refreshLayout.finishLoadMore(false);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String responseData = response.body().string();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ("0".equals(responseData)){
                                Toast.makeText(context.getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
                                refreshLayout.finishLoadMore(false);
                            }else if ("".equals(responseData)){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }else {
                                newsAdapter.updateData(getNewsList(responseData));
                                if (currentNums % requestNums == 0){
                                    refreshLayout.finishLoadMore();
                                }else{
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Parses the reply for this news type and adds the item count to currentNums. Calling it twice
     * on one reply would skip that many items on the next request.
     */
    public List<News> getNewsList(String response){
        List<News> newsList = RequestDataFormat.newsDataFormat(response, newsType);
        currentNums += newsList.size();
        return newsList;
    }

    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setRefreshLayout(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public RecyclerView getRvNews() {
        return rvNews;
    }

    public void setRvNews(RecyclerView rvNews) {
        this.rvNews = rvNews;
    }

    public NewsAdapter getNewsAdapter() {
        return newsAdapter;
    }

    public void setNewsAdapter(NewsAdapter newsAdapter) {
        this.newsAdapter = newsAdapter;
    }

    public int getCurrentNums() {
        return currentNums;
    }

    public void setCurrentNums(int currentNums) {
        // Changing the offset moves where the next request starts and shifts the full-page check.
        this.currentNums = currentNums;
    }

    public int getRequestNums() {
        return requestNums;
    }

    public void setRequestNums(int requestNums) {
        this.requestNums = requestNums;
    }
}
