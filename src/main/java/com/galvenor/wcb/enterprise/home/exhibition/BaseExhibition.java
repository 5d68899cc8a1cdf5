/*
 * Pages exhibition entries of one type from the server into a RecyclerView with a load-more
 * footer. Each request sends the type, a start offset currentNums and a page size requestNums;
 * getExhibitionList parses the reply and advances currentNums by the parsed count, and the adapter
 * appends those entries. initExhibition loads the first page and scrolls to the top, while
 * requestExhibition runs on each footer load-more. Loading stops once currentNums is not a
 * multiple of requestNums, meaning the last page came back short. Network callbacks arrive off the
 * main thread, so view and adapter work is posted through the activity's runOnUiThread.
 */
package com.galvenor.wcb.enterprise.home.exhibition;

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

/**
 *
 * 主页展会基类
 *
 */
public class BaseExhibition {

    /**
     * Used both for runOnUiThread and as the Toast context, so it has to be an Activity rather
     * than any Context.
     */
    private Activity context;

    /**
     * 刷新视图
     */
    private RefreshLayout refreshLayout;

    /**
     * 展会信息延时加载视图
     */
    private RecyclerView rvExhibition;

    /**
     * 展会信息适配器
     */
    private ExhibitionAdapter exhibitionAdapter;

    /**
     * 展会类型
     */
    private String exhibitionType = "0";

    /**
     * 用于与服务器交互时的请求编码
     */
    private String EXHIBITION_G_CODE = "0";

    /**
     * 当前已经加载的条数
     */
    private int currentNums = 0;

    /**
     * 每次请求服务端加载的条数 <br/>
     */
    private int requestNums = 10;

    /**
     * 无参构造方法 <br/>
     */
    public BaseExhibition() {
    }

    /**
     * 有参构造方法 <br/>
     * @param context
     * @param refreshLayout
     * @param rvExhibition
     * @param exhibitionAdapter
     * @param exhibitionType
     */
    public BaseExhibition(Activity context, RefreshLayout refreshLayout,
                          RecyclerView rvExhibition, ExhibitionAdapter exhibitionAdapter, String exhibitionType) {
        // The footer setup below runs only when a RefreshLayout is given; the other arguments are
        // stored as passed.
        this.context = context;
        this.refreshLayout = refreshLayout;
        this.rvExhibition = rvExhibition;
        this.exhibitionAdapter = exhibitionAdapter;
        this.exhibitionType = exhibitionType;

        /*
        底部刷新设置
        */
        if (refreshLayout != null) {
            //设置底部视图
            refreshLayout.setRefreshFooter(new ClassicsFooter(context));
            //不能下拉刷新
            refreshLayout.setEnableRefresh(false);
            //底部刷新事件
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

                // Each footer pull calls requestExhibition, which continues from the current
                // offset; pull-down refresh is disabled just above, so loading more is the only
                // gesture.
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    requestExhibition();
                }
            });
        }

    }

    /**
     * 初始化信息
     */
    public void initExhibition() {

        // "f" carries currentNums and "n" the page size; both come from the running counters, so
        // calling initExhibition again continues from where loading stopped instead of starting at
        // 0.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("g", EXHIBITION_G_CODE);
        paramMap.put("t", exhibitionType);
        paramMap.put("f", String.valueOf(currentNums));
        paramMap.put("n", String.valueOf(requestNums));

        //异步请求服务器端
        OKHttpUtils.sendOkHttpGetRequest("https://app.enterprise-portal.example/make/venue.php",
                paramMap, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //请求失败提示
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context.getApplicationContext(),
                                        "展会信息获取失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //得到从服务器获取到的数据
                        final String responseData = response.body().string();
                        // The body is read in full on the callback thread; only the Runnable
                        // touches views.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Only "0" counts as failure here; unlike requestExhibition, an
                                // empty reply is passed on to the parser.
                                if ("0".equals(responseData)) {
                                    Toast.makeText(context.getApplicationContext(),
                                            "展会信息获取失败", Toast.LENGTH_SHORT).show();

                                }else {

                                    exhibitionAdapter.updateData(getExhibitionList(responseData));
                                    // Scrolls back to the first row after the initial page is
                                    // appended.
                                    rvExhibition.smoothScrollToPosition(0);
                                    // With requestNums 10, a full first page leaves currentNums at
                                    // 10 and 10 % 10 == 0, so loading more stays enabled; 7
                                    // entries give 7 % 10 == 7 and the footer shows no more data.
                                    // requestNums must not be 0, or the modulo throws.
                                    if (currentNums % requestNums == 0) {
                                        refreshLayout.finishLoadMore();
                                        // Clears any earlier no-more-data state so the footer can
                                        // load again.
                                        refreshLayout.setNoMoreData(false);
                                    }else {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }

                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * 请求展会页面
     */
    public void requestExhibition() {

        // Same parameters as initExhibition; the offset has already been advanced by every page
        // parsed so far.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("g", EXHIBITION_G_CODE);
        paramMap.put("t", exhibitionType);
        paramMap.put("f", String.valueOf(currentNums));
        paramMap.put("n", String.valueOf(requestNums));

        //异步请求服务器端
        OKHttpUtils.sendOkHttpGetRequest("https://app.enterprise-portal.example/make/venue.php",
                paramMap, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //请求失败提示
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context.getApplicationContext(),
                                        "展会信息获取失败", Toast.LENGTH_SHORT).show();
                                // finishLoadMore(false) ends the footer's loading state as failed;
                                // currentNums is unchanged, so the next pull retries the same
                                // offset.
                                refreshLayout.finishLoadMore(false);
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //得到从服务器获取到的数据
                        final String responseData = response.body().string();
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if ("0".equals(responseData)) {
                                    Toast.makeText(context.getApplicationContext(),
                                            "展会信息获取失败", Toast.LENGTH_SHORT).show();
                                    refreshLayout.finishLoadMore(false);

                                }else if ("".equals(responseData)) {
                                    // An empty reply means nothing lies past the offset, which
                                    // happens when the previous page was exactly full, e.g. 20
                                    // entries in total with pages of 10.
                                    refreshLayout.finishLoadMoreWithNoMoreData();

                                }else {
                                    exhibitionAdapter.updateData(getExhibitionList(responseData));
                                    // Same end test as initExhibition: a short page stops
                                    // currentNums being a multiple of requestNums; e.g. 10 then 4
                                    // entries leave 14 % 10 == 4, so no more data is signalled.
                                    if (currentNums % requestNums == 0) {
                                        refreshLayout.finishLoadMore();
                                    }else {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * 将服务器端获取到的数据封装为展会信息，并累计已加载条数
     * @param response
     * @return
     */
    public List<Exhibition> getExhibitionList(String response) {
        // currentNums grows by the parsed count, not by requestNums, so the next offset matches
        // the entries actually appended so far.
        List<Exhibition> listNewExhibition = RequestDataFormat.exhibitionDataFormat(response);
        currentNums += listNewExhibition.size();
        return listNewExhibition;
    }

    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setRefreshLayout(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public RecyclerView getRvExhibition() {
        return rvExhibition;
    }

    public void setRvExhibition(RecyclerView rvExhibition) {
        this.rvExhibition = rvExhibition;
    }

    public ExhibitionAdapter getExhibitionAdapter() {
        return exhibitionAdapter;
    }

    public void setExhibitionAdapter(ExhibitionAdapter exhibitionAdapter) {
        this.exhibitionAdapter = exhibitionAdapter;
    }

    public String getExhibitionType() {
        return exhibitionType;
    }

    public void setExhibitionType(String exhibitionType) {
        this.exhibitionType = exhibitionType;
    }

    public String getEXHIBITION_G_CODE() {
        return EXHIBITION_G_CODE;
    }

    public void setEXHIBITION_G_CODE(String EXHIBITION_G_CODE) {
        this.EXHIBITION_G_CODE = EXHIBITION_G_CODE;
    }

    public int getCurrentNums() {
        return currentNums;
    }

    /**
     * Changes the offset for the next request and the end test; setting it to 0 does not clear
     * rows already in the adapter.
     */
    public void setCurrentNums(int currentNums) {
        this.currentNums = currentNums;
    }

    public int getRequestNums() {
        return requestNums;
    }

    /**
     * The value is sent as "n" and used as the modulo divisor in both end tests, so it must be
     * positive.
     */
    public void setRequestNums(int requestNums) {
        this.requestNums = requestNums;
    }
}
