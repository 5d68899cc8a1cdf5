/*
 * Pages articles of one lecture type from a remote forum endpoint into a ProfessionalAdapter under
 * a RefreshLayout. initProfession resets the offset to zero and replaces the list.
 * requestProfession, fired by the load-more listener set in the constructor, fetches the next page
 * from the current offset and appends it. Both send the same four query parameters and share
 * currentNums, the running count of loaded items, which getProfessionList raises after each parse;
 * that count taken modulo the page size decides whether the footer offers more. Network callbacks
 * hand all UI work to the activity's main thread.
 */
package com.galvenor.wcb.enterprise.home.professional;

import android.app.Activity;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.RequestDataFormat;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @Title: BaseProfession.java
 * @Package com.galvenor.wcb.enterprise.home.professional
 * @Description: 专业讲堂-文章公共工具
 */
public class BaseProfession {

    private static final String TAG = "BaseProfession";

    // 专业讲堂广告
    private final String PROFESSION_BANNER_G_CODE = "6";

    private RefreshLayout refreshLayout;
    private Activity context;
    private RecyclerView rvProfession;
    private ProfessionalAdapter professionAdapter;

    // 类型
    private final String PROFESSION_G_CODE = "0";
    /**
     * Sent as the "t" parameter; the constructor overwrites this default with the caller's type.
     */
    private String professionType = "0";

    // 已加载数量
    private int currentNums = 0;
    /**
     * Page size sent as "n"; it is also the divisor in the more-data test, so it has to stay above
     * zero.
     */
    private int requestNums = 10;

    private SharedPreferencesUtils sharedPreferencesUtils;

    // 广告图片集合
    private List<String> bannerList = new ArrayList<String>();
    // 广告标题集合
    private List<String> bannerTitleList = new ArrayList<String>();

    public BaseProfession() {

    }

    /**
     * Stores the views and adapter, then readies the shared preferences helper; init must run with
     * the context before getInstance is read.
     */
    public BaseProfession(Activity context, RefreshLayout refreshLayout, RecyclerView rvProfession, ProfessionalAdapter professionAdapter,
                          String professionType) {
        this.context = context;
        this.refreshLayout = refreshLayout;
        this.rvProfession = rvProfession;
        this.professionAdapter = professionAdapter;
        this.professionType = professionType;
        SharedPreferencesUtils.init(context);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        // With a null refresh layout no footer or listener is set, and both request methods then
        // skip their work because they check it for null.
        if (refreshLayout != null) {
            refreshLayout.setRefreshFooter(new ClassicsFooter(context));
            // 禁用下拉刷新
            refreshLayout.setEnableRefresh(false);
            // Each load-more gesture fetches the page that starts at the current currentNums
            // offset.
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    requestProfession();
                }
            });
        }
    }

    /**
     * @return void
     * @Title: initProfession
     * @Description: 初始化请求专业讲堂
     */
    public void initProfession() {
        // Reset first so the "f" parameter below is "0" and the count starts again from the fresh
        // page.
        currentNums = 0;
        // 设置参数
        if (null != context && null != refreshLayout && null != rvProfession && null != professionAdapter) {
            // Reached only when all four collaborators are set; otherwise the call does nothing
            // and shows no message.
            Map<String, String> param = new HashMap<String, String>();
            param.put("g", PROFESSION_G_CODE);
            param.put("t", professionType);
            param.put("f", String.valueOf(currentNums));
            param.put("n", String.valueOf(requestNums));
            OKHttpUtils.sendOkHttpGetRequest("https://app.service.example/make/forum.php", param, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the callback thread, and only the UI work below is
                    // posted to the activity's main thread.
                    final String responseData = response.body().string();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A body of exactly "0" is treated as a server-side failure and leaves
                            // the list as it was.
                            if ("0".equals(responseData)) {
                                Toast.makeText(context.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                            } else {
                                // getProfessionList runs here on the main thread, so currentNums
                                // is only changed there; the whole list is replaced and the view
                                // scrolls back to the top.
                                professionAdapter.resetData(getProfessionList(responseData));
                                rvProfession.smoothScrollToPosition(0);
                                // 判断停止刷新
                                if ((currentNums % requestNums == 0)) {
                                    // Example with page size 10: a first page of 10 items leaves
                                    // currentNums at 10, and 10 % 10 is 0, so the footer stays
                                    // open and setNoMoreData(false) clears any no-more state left
                                    // from before the reset. A page of 7 gives 7, so the footer
                                    // shows no more data. An empty page gives 0 and keeps loading
                                    // open.
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.setNoMoreData(false);
                                } else {
                                    // 设置没有更多数据状态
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
     * @return void
     * @Title: requestProfession
     * @Description: 加载专业讲堂
     */
    public void requestProfession() {
        // 设置参数
        if (null != context && null != refreshLayout && null != rvProfession && null != professionAdapter) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("g", PROFESSION_G_CODE);
            param.put("t", professionType);
            // The offset is whatever currentNums holds now, so after a failed page it is unchanged
            // and the next load-more asks for the same page again.
            param.put("f", String.valueOf(currentNums));
            param.put("n", String.valueOf(requestNums));
            OKHttpUtils.sendOkHttpGetRequest("https://app.service.example/make/forum.php", param, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                            // 完成加载并标记加载失败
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
                            if ("0".equals(responseData)) {
                                Toast.makeText(context.getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
                                // 完成加载并标记加载失败
                                refreshLayout.finishLoadMore(false);
                            } else if ("".equals(responseData)) {
                                // An empty body ends paging at once, without parsing.
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                // New items go after the existing ones; e.g. with 20 loaded and 10
                                // more arriving, currentNums becomes 30 and 30 % 10 is 0, so
                                // loading stays open, while 5 arriving gives 25 and closes it.
                                professionAdapter.updateData(getProfessionList(responseData));
                                // 判断停止刷新
                                if ((currentNums % requestNums == 0)) {
                                    refreshLayout.finishLoadMore();
                                } else {
                                    // 设置没有更多数据状态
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
     * @return List<ProfessionalLecture>
     * @Title: getProfessionList
     * @Description: 格式化请求的数据
     */
    public List<ProfessionalLecture> getProfessionList(String professionInfo) {
        // Parses the raw body through RequestDataFormat and adds the number of parsed items to
        // currentNums, so it must be called exactly once per response to keep the offset right.
        List<ProfessionalLecture> newProfessionList = RequestDataFormat.professionalLectureHallsDataFormat(professionInfo, false);
        currentNums += newProfessionList.size();
        return newProfessionList;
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

    public RecyclerView getRvProfession() {
        return rvProfession;
    }

    public void setRvProfession(RecyclerView rvProfession) {
        this.rvProfession = rvProfession;
    }

    public ProfessionalAdapter getProfessionAdapter() {
        return professionAdapter;
    }

    public void setProfessionAdapter(ProfessionalAdapter professionAdapter) {
        this.professionAdapter = professionAdapter;
    }

    public String getPROFESSION_G_CODE() {
        return PROFESSION_G_CODE;
    }

    public String getProfessionType() {
        return professionType;
    }

    public void setProfessionType(String professionType) {
        this.professionType = professionType;
    }

    public int getCurrentNums() {
        return currentNums;
    }

    /**
     * Changing this moves the "f" offset of the next requestProfession call and changes the result
     * of the more-data test.
     */
    public void setCurrentNums(int currentNums) {
        this.currentNums = currentNums;
    }

    public int getRequestNums() {
        return requestNums;
    }

    public void setRequestNums(int requestNums) {
        this.requestNums = requestNums;
    }

}
