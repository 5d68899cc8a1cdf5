/*
 * Shows a list of treasures for one root type and enterprise, fetched over HTTP into a
 * RecyclerView. newInstance stores both values as arguments, onCreate reads them back, and
 * onCreateView inflates the layout and sends the first request. The OkHttp callbacks run off the
 * main thread, so each stores the reply body in sTreasureData and posts a message to a Handler on
 * the main looper. The handler parses the body into the adapter: what 6 replaces the list, what 7
 * appends a page, and what 0 reports a network failure. currentNums counts the parsed items and
 * gives the offset of the next page.
 */
package com.galvenor.wcb.enterprise.treasure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.WCBApplication;
import com.galvenor.wcb.enterprise.common.HandlerWhat;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.RequestDataFormat;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 宝贝列表Fragment
 */
public class SubTreasureFragment extends Fragment implements HandlerWhat {
    /**
     * Bundle keys for the arguments set in newInstance and read in onCreate.
     */
    private static final String ROOT_TYPE = "root_type";
    private static final String ENTERPRISE_ID = "enterprise_id";

    /**
     * Raw reply body shared between the network callbacks and the handler; null marks an error
     * status.
     */
    private String sTreasureData;
    private static final String TREASURE_G_CODE = "0";
    /**
     * currentNums is the number of items parsed so far and is sent as offset f of the next page;
     * requestNums is the page size sent as n.
     */
    private int currentNums = 0;
    private int requestNums = 20;
    private String rootType;
    private String enterpriseId;
    private RecyclerView rvTreasure;
    private TreasureAdapter treasureAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private View mView;

    /**
     * Bound to the main looper, so list updates and toasts run on the UI thread even though the
     * callbacks that send to it do not.
     */
    private Handler handler = new Handler(WCBApplication.getInstance().getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A reply that arrives after the page has left its activity has nothing to show on.
            if (getActivity() == null) {
                return false;
            }
            // what 0 comes from onFailure, 6 from the first request and 7 from a page request.
            switch (msg.what) {
                case 0:
                    // 数据获取失败
                    Toast.makeText(getActivity().getApplicationContext(), "宝贝数据请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    // 首次加载
                    if (sTreasureData != null && !"".equals(sTreasureData) && !"0".equals(sTreasureData)) {
                        // resetData swaps in the parsed list, and getTreasureList adds its size to
                        // currentNums.
                        treasureAdapter.resetData(getTreasureList(sTreasureData));
                        rvTreasure.smoothScrollToPosition(0);
                    } else {
                        // 数据获取失败
                        Toast.makeText(getActivity().getApplicationContext(), "宝贝数据请求失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 7:
                    // 加载更多
                    if (sTreasureData == null || "0".equals(sTreasureData)) {
                        Toast.makeText(getActivity().getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                        smartRefreshLayout.finishLoadMore(false);
                    } else {
                        if ("".equals(sTreasureData)) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            treasureAdapter.updateData(getTreasureList(sTreasureData));
                            // A full page means more may remain, and a short one ends paging. With
                            // requestNums 20, totals of 20 and 40 leave remainder 0 and keep
                            // loading, while 45 leaves 5 and stops.
                            if (currentNums % requestNums == 0) {
                                smartRefreshLayout.finishLoadMore();
                            } else {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }
                    break;
            }

            return false;
        }
    });

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so the
     * arguments are passed through newInstance instead.
     */
    public SubTreasureFragment(){}

    public static SubTreasureFragment newInstance(String rootType, String enterpriseId) {
        SubTreasureFragment fragment = new SubTreasureFragment();
        Bundle args = new Bundle();
        args.putString(ROOT_TYPE, rootType);
        args.putString(ENTERPRISE_ID, enterpriseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was created without newInstance, both fields stay null.
        if (getArguments() != null) {
            rootType = getArguments().getString(ROOT_TYPE);
            enterpriseId = getArguments().getString(ENTERPRISE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frg_sub_treasure, container, false);
        initList();
        return mView;
    }

    /**
     * Must run after mView is inflated, because it looks up views inside it; it ends by sending
     * the first request.
     */
    private void initList(){
        rvTreasure = mView.findViewById(R.id.rv_treasure_list);
        smartRefreshLayout = mView.findViewById(R.id.srl_treasure_list);

        // Starts with an empty list so the view can lay out before the first reply arrives.
        treasureAdapter = new TreasureAdapter(mView.getContext(), new ArrayList<Treasure>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
        rvTreasure.setLayoutManager(linearLayoutManager);

        rvTreasure.setAdapter(treasureAdapter);

        // 设置不可刷新以及加载更多。
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);

        initData();
    }

    private void initData() {
        // Reset before the request because getTreasureList adds the first reply's size on top of
        // this value.
        currentNums = 0;
        Map<String, String> param = new HashMap();
        // g takes the fixed TREASURE_G_CODE, i the enterprise id and t the root type.
        param.put("g", TREASURE_G_CODE);
        param.put("i", enterpriseId);
        param.put("t", rootType);

        OKHttpUtils.sendOkHttpGetRequest("https://app.service.example/make/kit.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Posted to the handler because toasts and list changes must run on the main
                // thread.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; it is stored before the message is posted so the
                // handler sees it. An error status stores null, which the handler shows as failed.
                String body = response.body().string();
                sTreasureData = response.isSuccessful() ? body : null;
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Requests the next requestNums items starting at offset currentNums, and case 7 of the
     * handler consumes the reply. It does not reset currentNums, so each page is added after the
     * ones already loaded.
     */
    private void loadMore() {
        Map<String, String> param = new HashMap();
        param.put("g", TREASURE_G_CODE);
        param.put("f", String.valueOf(currentNums));
        param.put("n", String.valueOf(requestNums));

        OKHttpUtils.sendOkHttpGetRequest("https://app.service.example", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                // An error status again stores null, which case 7 shows as a failed load.
                sTreasureData = response.isSuccessful() ? body : null;
                Message msg = new Message();
                msg.what = 7;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 将请求返回的字符串格式化成实体对象列表，并累加已加载数量。
     */
    public List<Treasure> getTreasureList(String treasureInfo){
        // Every call adds to currentNums, so it must run once per reply. Parsing the same body
        // twice would double-count the items and shift the next offset.
        List<Treasure> listNewProduct = RequestDataFormat.treasureDataFormat(treasureInfo);
        currentNums += listNewProduct.size();
        return listNewProduct;
    }
}
