/*
 * Loads a paged list of demands for one user and one grab type from a remote endpoint, and shows
 * it in a RecyclerView inside a pull-up RefreshLayout. initUserGrab fetches the first page and
 * replaces the adapter contents. requestUserGrab runs from the load-more listener set up in the
 * constructor, fetches the next page and appends it. Both send the type code, the user id, the
 * count already loaded and the page size, then pass the raw response to getDemandList, which
 * parses it and advances that count. Callbacks switch to the activity's UI thread before touching
 * views, and the shared counter decides whether more pages may exist.
 */
package com.galvenor.wcb.enterprise.user.grab;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.grab.Demand;
import com.galvenor.wcb.enterprise.grab.DemandAdapter;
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

public class BaseUserGrab {

    private static final String TAG = "BaseUserGrab";

    /**
     * Type codes sent as parameter g: grabType "0" sends "4", "1" sends "2" and "2" sends "3". Any
     * other grabType sends no g at all.
     */
    private final String USER_DEMAND_SIGN_G_CODE = "4";
    /**
     * Selects both the g code and the parse mode given to RequestDataFormat. The initial "0" is
     * always replaced by the constructor argument.
     */
    private String grabType = "0";
    private final String USER_DEMAND_COMPETITION_G_CODE = "2";
    private final String USER_DEMAND_PERFORM_G_CODE = "3";

    /**
     * Shown when the first page fails or comes back empty, and hidden once rows arrive.
     */
    private ImageView ivCanNotUsed;

    private Activity context;

    private RecyclerView rvDemand;

    private DemandAdapter demandAdapter;

    private String sUID;

    /**
     * Rows loaded so far. It is sent as f so the next request continues after them, and compared
     * with the page size to detect the last page. Only getDemandList increases it and only
     * initUserGrab resets it.
     */
    private int iCurrentNums = 0;
    /**
     * Page size, sent as n.
     */
    private int iRequestNums = 10;

    private RefreshLayout refreshLayout;

    /**
     * Stores the views. When a RefreshLayout is given, it turns off pull-to-refresh and wires
     * pull-up load-more to requestUserGrab, so each pull fetches the next page. If any required
     * view is null, the load methods later return without sending a request.
     */
    public BaseUserGrab(Activity context,
                        RefreshLayout refreshLayout,
                        RecyclerView rvDemand,
                        DemandAdapter demandAdapter,
                        String grabType,
                        String sUID,
                        ImageView ivCanNotUsed) {
        this.context = context;
        this.rvDemand = rvDemand;
        this.demandAdapter = demandAdapter;
        this.grabType = grabType;
        this.sUID = sUID;
        this.refreshLayout = refreshLayout;
        this.ivCanNotUsed = ivCanNotUsed;
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshFooter(new ClassicsFooter(context));
            this.refreshLayout.setEnableRefresh(false);
            this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    requestUserGrab();
                }
            });
        }
    }

    /**
     * 初始化用户抓取数据
     */
    public void initUserGrab() {
        // The counter is reset before the null check, so even an early return leaves the next
        // request starting from offset zero.
        iCurrentNums = 0;
        if (context == null || refreshLayout == null || rvDemand == null || demandAdapter == null) {
            return;
        }

        Map<String, String> param = new HashMap<>();
        switch (grabType) {
            case "0": {
                param.put("g", USER_DEMAND_SIGN_G_CODE);
                break;
            }
            case "1": {
                param.put("g", USER_DEMAND_COMPETITION_G_CODE);
                break;
            }
            case "2": {
                param.put("g", USER_DEMAND_PERFORM_G_CODE);
                break;
            }
            default:
                break;
        }
        param.put("u", sUID);
        param.put("f", String.valueOf(iCurrentNums));
        param.put("n", String.valueOf(iRequestNums));

        OKHttpUtils.sendOkHttpGetRequest("https://api.demo-service.example/make/need.php", param, new Callback() {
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
                // The whole body is read as text. The exact string "0" is treated as a failure
                // reply, and anything else is parsed as a list.
                final String responseData = response.body().string();
                Log.e(TAG, "onResponse: " + responseData);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(responseData)) {
                            Toast.makeText(context.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                            ivCanNotUsed.setVisibility(View.VISIBLE);
                        } else {
                            List<Demand> infoList = getDemandList(responseData);
                            // Worked example: 10 rows make the counter 10, and 10 % 10 == 0, so
                            // loading stays enabled and setNoMoreData(false) clears any earlier
                            // end state. With 7 rows the counter is 7, so the footer shows no more
                            // data at once.
                            if (infoList.size() > 0) {
                                ivCanNotUsed.setVisibility(View.GONE);
                                demandAdapter.resetData(infoList);
                                rvDemand.smoothScrollToPosition(0);
                                if (iCurrentNums % iRequestNums == 0) {
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.setNoMoreData(false);
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            } else {
                                // An empty parse shows the marker but leaves any rows already in
                                // the adapter untouched.
                                ivCanNotUsed.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 请求用户抓取数据
     */
    public void requestUserGrab() {
        // Same guard as initUserGrab, but the counter is kept, so f continues from the end of the
        // loaded rows.
        if (context == null || refreshLayout == null || rvDemand == null || demandAdapter == null) {
            return;
        }

        Map<String, String> param = new HashMap<>();
        switch (grabType) {
            case "1": {
                param.put("g", USER_DEMAND_COMPETITION_G_CODE);
                break;
            }
            case "0": {
                param.put("g", USER_DEMAND_SIGN_G_CODE);
                break;
            }
            case "2": {
                param.put("g", USER_DEMAND_PERFORM_G_CODE);
                break;
            }
            default:
                break;
        }
        param.put("u", sUID);
        param.put("f", String.valueOf(iCurrentNums));
        param.put("n", String.valueOf(iRequestNums));

        OKHttpUtils.sendOkHttpGetRequest("https://api.demo-service.example/make/need.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                        // finishLoadMore(false) ends the footer's loading state as failed, so the
                        // user can pull again.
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
                            refreshLayout.finishLoadMore(false);
                        } else if ("".equals(responseData)) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            // getDemandList runs before the check below, so the modulo sees the
                            // new total. For example, 10 rows then 10 more give 20 % 10 == 0 and
                            // paging stays open, while 10 then 4 give 14 and the footer closes.
                            demandAdapter.updateData(getDemandList(responseData));
                            if (iCurrentNums % iRequestNums == 0) {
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
     * 获取当前请求的数据列表
     *
     * @param demandInfo 数据
     * @return 数据列表
     */
    public List<Demand> getDemandList(String demandInfo) {
        // Parses with RequestDataFormat, using grabType as the mode, and an unknown grabType
        // yields an empty list. The parsed size is also added to iCurrentNums, so parsing the same
        // response twice would count its rows twice.
        List<Demand> newDemandList = new ArrayList<>();
        switch (grabType) {
            case "0":
                newDemandList = RequestDataFormat.demandDataFormat(demandInfo, "0");
                break;
            case "1":
                newDemandList = RequestDataFormat.demandDataFormat(demandInfo, "1");
                break;
            case "2":
                newDemandList = RequestDataFormat.demandDataFormat(demandInfo, "2");
                break;
            default:
                break;
        }
        iCurrentNums += newDemandList.size();
        return newDemandList;
    }
}
