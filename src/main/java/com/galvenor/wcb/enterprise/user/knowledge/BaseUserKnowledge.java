/*
 * Loads a user's knowledge list page by page from a web endpoint and pushes the parsed items into
 * a RecyclerView adapter, driving the load-more footer of a refresh layout. initUserKnowledge
 * restarts from offset zero and replaces the adapter data. requestUserKnowledge, fired by the
 * footer's load-more gesture, appends the next page. Both build the same query (g code by
 * knowledge type, user id, offset, page size), handle the OkHttp callback on the UI thread, and
 * parse through getProfessionList. getProfessionList also advances the shared offset iCurrentNums,
 * which sets where the next request starts and whether more data is offered.
 */
package com.galvenor.wcb.enterprise.user.knowledge;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.home.professional.ProfessionalLecture;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.RequestDataFormat;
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
 * The base class of personal knowledge list
 *
 */
public class BaseUserKnowledge {
    private static final String TAG = "BaseUserKnowledge";

    private Activity context;

    /**
     * Sent as the "u" query parameter on every request.
     */
    private String sUID;
    private RefreshLayout refreshLayout;
    private RecyclerView rvUserKnowledge;
    private UserKnowledgeAdapter userKnowledgeAdapter;

    /**
     * The G in the parameters of the OKHTTP access interface
     */
    private final String KNOWLEDGE_SUBMIT_LIST_G_CODE = "3";
    /**
     * Selects both the g code and the parsing flag: "0" sends g "3" and parses with false, "1"
     * sends g "2" and parses with true; any other value sends no g parameter and always parses to
     * an empty list.
     */
    private String knowledgeType = "0";
    private final String KNOWLEDGE_COLLECT_LIST_G_CODE = "2";

    /**
     * The starting index of the list
     */
    private int iCurrentNums = 0;
    /**
     * The number of requested data
     */
    private int iRequestNums = 10;

    /**
     * Construction method
     *
     * @param activity              this
     * @param refreshLayout         this
     * @param recyclerView          rvUserKnowledge
     * @param userKnowledgeAdapter  personal center's personal knowledge Adapter
     * @param knowledgeType         Type of knowledge collection
     * @param sUID                  user id
     */
    public BaseUserKnowledge(Activity activity, RefreshLayout refreshLayout, RecyclerView recyclerView,
                             UserKnowledgeAdapter userKnowledgeAdapter, String knowledgeType, String sUID) {
        this.context = activity;
        this.rvUserKnowledge = recyclerView;
        this.userKnowledgeAdapter = userKnowledgeAdapter;
        this.knowledgeType = knowledgeType;
        this.sUID = sUID;

        this.refreshLayout = refreshLayout;
        // With no refresh layout there is no footer or listener, and both load methods return
        // early because they require all four view objects.
        if (refreshLayout != null) {
            // Initialize the drop-down loading at the bottom
            // 初始化底部下拉加载
            refreshLayout.setRefreshFooter(new ClassicsFooter(activity));

            // Pull-down refresh is off, so the footer's load-more is the only gesture that
            // requests data; a full reload goes through initUserKnowledge.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Get new personal collection data
                    // 获取新的个人收录数据
                    requestUserKnowledge();
                }
            });
        }
    }

    /**
     * Initialize the user's personal knowledge list size
     */
    public void initUserKnowledge() {
        // The offset is reset before the null check, so even an early return leaves it at zero;
        // the first page is always requested with f=0.
        iCurrentNums = 0;
        if (context == null || refreshLayout == null || rvUserKnowledge == null || userKnowledgeAdapter == null) {
            return;
        }
        // Set the http access interface to send, and operate according to whether the parameter exists
        // 设置http访问接口的发送，根据参数是否存在进行操作
        Map<String, String> param = new HashMap<>();
        switch (knowledgeType) {
            case "0":
                param.put("g", KNOWLEDGE_SUBMIT_LIST_G_CODE);
                break;
            case "1":
                param.put("g", KNOWLEDGE_COLLECT_LIST_G_CODE);
                break;
        }
        // Query for the first page: u is the user id, f the offset and n the page size, e.g. f=0
        // and n=10.
        param.put("u", sUID);
        param.put("f", String.valueOf(iCurrentNums));
        param.put("n", String.valueOf(iRequestNums));

        // HTTP request interface
        // HTTP请求接口
        OKHttpUtils.sendOkHttpGetRequest("https://app.example/make/forum.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp delivers callbacks off the main thread, so the toast and every view
                // update are posted to the UI thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread before posting; string() consumes the
                // body, so it can be read only once.
                final String responseData = response.body().string();
                Log.e(TAG, "onResponse: " + responseData);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A body of exactly "0" counts as a server failure; anything else is
                        // parsed as list data.
                        if ("0".equals(responseData)) {
                            Toast.makeText(context.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // Update adapter data
                            userKnowledgeAdapter.resetData(getProfessionList(responseData));
                            // Scroll
                            rvUserKnowledge.smoothScrollToPosition(0);

                            // Enable loading at the bottom
                            if (iCurrentNums % iRequestNums == 0) {
                                // getProfessionList runs as the argument to resetData, so
                                // iCurrentNums already holds the parsed count here: 10 items give
                                // 10 % 10 == 0 and more loading is offered, while 7 items give 7
                                // and the footer shows no more data.
                                refreshLayout.finishLoadMore();
                                // Clears a no-more-data state left by an earlier load, since a
                                // reload can follow a list that had reached its end.
                                refreshLayout.setNoMoreData(false);
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * New requests are asynchronously loaded
     */
    public void requestUserKnowledge() {
        // Needs the same four objects as initUserKnowledge; it does not reset the offset, so it
        // continues from what has already been received.
        if (context == null || refreshLayout == null || rvUserKnowledge == null || userKnowledgeAdapter == null) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        switch (knowledgeType) {
            case "1":
                param.put("g", KNOWLEDGE_COLLECT_LIST_G_CODE);
                break;
            case "0":
                param.put("g", KNOWLEDGE_SUBMIT_LIST_G_CODE);
                break;
        }
        param.put("u", sUID);
        // The offset continues from the items already loaded: after a first page of 10, this
        // request sends f=10 and n=10.
        param.put("f", String.valueOf(iCurrentNums));
        param.put("n", String.valueOf(iRequestNums));

        // HTTP request interface
        // HTTP请求接口
        OKHttpUtils.sendOkHttpGetRequest("https://app.example/make/forum.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                        // Notify loading failed
                        // 通知加载失败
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
                        // A failure body ends the load as unsuccessful rather than as finished.
                        if ("0".equals(responseData)) {
                            Toast.makeText(context.getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMore(false);
                        } else if ("".equals(responseData)) {
                            // An empty body means the end of the list; nothing is parsed and the
                            // offset stays unchanged.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            // The offset advances before the check below: with 10 loaded, a page
                            // of 4 gives 14 % 10 == 4 and no more data, while a full page of 10
                            // gives 20 and loading stays on.
                            userKnowledgeAdapter.updateData(getProfessionList(responseData));
                            if (iCurrentNums % iRequestNums == 0) {
                                // Enable loading
                                // 开启加载
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Get the list data of professional classes
     *
     * @param strProfessionInfo Data requested by the web
     * @return ProfessionalLectureHall 列表数据
     */
    public List<ProfessionalLecture> getProfessionList(String strProfessionInfo) {
        // Types other than "1" and "0" leave this list empty, so the offset does not move.
        List<ProfessionalLecture> newProfessionList = new ArrayList<>();
        switch (knowledgeType) {
            case "1":
                // Get a list of professional categories
                // 获取专业类别列表
                newProfessionList = RequestDataFormat.professionalLectureHallsDataFormat(strProfessionInfo, true);
                break;
            case "0":
                // Get a list of professional categories
                // 获取专业类别列表
                newProfessionList = RequestDataFormat.professionalLectureHallsDataFormat(strProfessionInfo, false);
                break;
        }
        // Add current index
        iCurrentNums += newProfessionList.size();
        // Advancing iCurrentNums here is a side effect; each call shifts the offset of the next
        // request, so the method should only run on freshly received pages.
        return newProfessionList;
    }
}
