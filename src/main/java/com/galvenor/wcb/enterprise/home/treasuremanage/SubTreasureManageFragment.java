/*
 * Shows one category's treasures in a list and lets the user change a treasure's display status
 * after confirming in a dialog. When the view is created, initList wires up the adapter and fires
 * a GET request. The reply is stored in sTreasureData on the OkHttp thread and handed by message
 * code to the main-looper handler, which parses it and replaces the adapter's contents.
 * getTreasureList both parses a reply and advances currentNums, the running count of loaded items.
 * changeStatus is reached through the TreasureStatusChange listener given to the adapter; it POSTs
 * a confirmed change and reports the outcome to the given StatusChangeCallback on the main thread.
 */
package com.galvenor.wcb.enterprise.home.treasuremanage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.WCBApplication;
import com.galvenor.wcb.enterprise.common.HandlerWhat;
import com.galvenor.wcb.enterprise.treasure.Treasure;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.RequestDataFormat;
import com.galvenor.wcb.enterprise.util.WCBThreadManager;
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
 * @Description: 宝贝管理Fragment
 * 宝贝状态 0,下架|1,公域展示|2,私域展示
 */
public class SubTreasureManageFragment extends Fragment implements HandlerWhat, TreasureStatusChange {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ROOT_TYPE = "root_type";
    private static final String ENTERPRISE_ID = "enterprise_id";

    /**
     * Value of the g parameter for the list request; CHANGE_TREASURE_STATUS_G_CODE plays the same
     * role for the status-change POST.
     */
    private static final String TREASURE_MANAGE_G_CODE = "2";
    private final String CHANGE_TREASURE_STATUS_G_CODE = "7";

    private String rootType;
    private String enterpriseId;

    private View mView;
    /**
     * Raw body of the latest list reply. It is written on the OkHttp callback thread just before
     * the message is sent, then read by the handler on the main thread; a later reply overwrites
     * it.
     */
    private String sTreasureData;
    private RecyclerView rvTreasure;
    private SmartRefreshLayout smartRefreshLayout;
    private TreasureManageAdapter treasureManageAdapter;

    /**
     * currentNums counts the treasures loaded so far and is the offset for a following page;
     * requestNums is the page size. initData resets the count to 0, and getTreasureList adds each
     * parsed batch to it.
     */
    private int currentNums = 0;
    private int requestNums = 20;

    public SubTreasureManageFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the category type and enterprise id into the arguments Bundle so they survive the
     * system recreating the fragment.
     */
    public static SubTreasureManageFragment newInstance(String rootType, String enterpriseId) {
        SubTreasureManageFragment fragment = new SubTreasureManageFragment();
        Bundle args = new Bundle();
        args.putString(ROOT_TYPE, rootType);
        args.putString(ENTERPRISE_ID, enterpriseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null.
        if (getArguments() != null) {
            rootType = getArguments().getString(ROOT_TYPE);
            enterpriseId = getArguments().getString(ENTERPRISE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frg_sub_treasure_manage, container, false);
        // The list lookups need mView, so setup runs only after inflation; it also starts the
        // first load.
        initList();
        return mView;
    }

    private void initList() {
        rvTreasure = mView.findViewById(R.id.rv_treasure_manage_list);
        smartRefreshLayout = mView.findViewById(R.id.srl_treasure_manage_list);
        // The adapter starts empty and is filled when the first reply is handled.
        treasureManageAdapter = new TreasureManageAdapter(mView.getContext(), new ArrayList<Treasure>());
        // Registers this fragment as the adapter's status-change listener, which leads to
        // changeStatus.
        treasureManageAdapter.setTreasureStatusChange(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
        rvTreasure.setLayoutManager(linearLayoutManager);
        rvTreasure.setAdapter(treasureManageAdapter);
        // Pull-to-refresh and load-more are both turned off, so the list is filled only by the
        // request from initData.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);


        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Resets the offset so the count that getTreasureList rebuilds starts from this first
        // page.
        currentNums = 0;
        Map<String, String> param = new HashMap<>();
        param.put("g", TREASURE_MANAGE_G_CODE);
        param.put("i", enterpriseId);
        param.put("t", rootType);
        // Runs asynchronously; both callbacks only store data and post a message, leaving all view
        // work to the handler.
        OKHttpUtils.sendOkHttpGetRequest("https://app.company.example/make/kit.php", param, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                // Code 0 makes the handler show the request-failed toast.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read here, off the main thread, before the handler sees it.
                sTreasureData = response.body().string();

                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Bound to the main looper so the callbacks can touch views and show toasts; messages 0, 6 and
     * 7 mean request failure, first page and next page. A reply that arrives after the fragment
     * has left its activity is dropped.
     */
    private Handler handler = new Handler(WCBApplication.getInstance().getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (getActivity() == null) {
                return false;
            }
            switch (msg.what) {
                case 0:
                    //联网请求数据失败
                    Toast.makeText(getActivity().getApplicationContext(), "宝贝数据请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    //封装数据
                    if (sTreasureData != null && !"".equals(sTreasureData) && !"0".equals(sTreasureData)) {
                        // resetData replaces whatever the adapter held; getTreasureList also moves
                        // currentNums forward by the number parsed, so 20 items leave it at 20.
                        treasureManageAdapter.resetData(getTreasureList(sTreasureData));
                        // Brings the list back to the top after its contents are replaced.
                        rvTreasure.smoothScrollToPosition(0);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "宝贝数据请求失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 7:
                    if (sTreasureData != null && !"0".equals(sTreasureData)) {
                        if ("".equals(sTreasureData)) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            treasureManageAdapter.updateData(getTreasureList(sTreasureData));
                            if (currentNums % requestNums == 0) {
                                smartRefreshLayout.finishLoadMore();
                            } else {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                        smartRefreshLayout.finishLoadMore(false);
                    }

                    break;
            }

            // Returning false lets Handler fall through to its own handleMessage, which this plain
            // Handler leaves empty.
            return false;
        }
    });

    /**
     * 加载更多宝贝信息
     */
    private void loadMore() {
        Map<String, String> param = new HashMap<>();
        param.put("g", TREASURE_MANAGE_G_CODE);
        param.put("i", enterpriseId);
        param.put("t", rootType);
        param.put("f", String.valueOf(currentNums));
        param.put("n", String.valueOf(requestNums));
        OKHttpUtils.sendOkHttpGetRequest("https://app.company.example", param, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                sTreasureData = response.body().string();
                Message msg = new Message();
                msg.what = 7;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取宝贝信息包装成List
     *
     * @param treasureInfo 宝贝信息
     * @return 宝贝信息List
     */
    public List<Treasure> getTreasureList(String treasureInfo) {
        // The returned list's size is read right away, so a null result here would throw.
        List<Treasure> listNewProduct = RequestDataFormat.treasureManageDataFormat(treasureInfo);

        //更新列表下次请求的索引
        currentNums += listNewProduct.size();

        return listNewProduct;
    }

    /**
     * Asks the user to confirm moving a treasure to the given status, and does nothing if the
     * treasure already has that status. Cancel, Back or a tap outside closes the dialog with no
     * request and no callback; only Confirm sends the change.
     */
    @Override
    public void changeStatus(Context context, Treasure treasure, String status, StatusChangeCallback callback) {
        if (!status.equals(treasure.getStatus())) {
            // Inflated with a null parent because the view becomes the dialog's content below.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
            TextView tvMsg = view.findViewById(R.id.tv_dialog_confirm_msg);
            TextView tvCancel = view.findViewById(R.id.tv_dialog_confirm_cancel);
            TextView tvConfirm = view.findViewById(R.id.tv_dialog_confirm_confirm);

            String textSource = "";

            // Builds the question with the treasure name and the target state in larger red text.
            // Any other status leaves the message empty, though the dialog is still shown.
            switch (status) {
                case TreasureStatusChange.PUTAWAY:
                    textSource = "您确定要将<font color='#f00000'><big>" + treasure.getName() + "</big></font>设置为<font color='#f00000'><big>下架</big></font>状态吗？";
                    break;
                case TreasureStatusChange.PUBLIC:
                    textSource = "您确定要将<font color='#f00000'><big>" + treasure.getName() + "</big></font>设置为<font color='#f00000'><big>公域展示</big></font>吗？";
                    break;
                case TreasureStatusChange.PRIVATE:
                    textSource = "您确定要将<font color='#f00000'><big>" + treasure.getName() + "</big></font>设置为<font color='#f00000'><big>私域展示</big></font>吗？";
                    break;
                default:
                    break;
            }

            // Html.fromHtml turns the font and big tags into styled text.
            tvMsg.setText(Html.fromHtml(textSource));

            Dialog confirmDialog = new Dialog(context, R.style.custom_dialog);
            confirmDialog.setCancelable(true);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.setContentView(view);
            Window window = confirmDialog.getWindow();
            // The 50 px side padding, together with a full-width, wrap-height window, centres the
            // dialog with a margin on each side; the edited attributes take effect only through
            // setAttributes.
            window.getDecorView().setPadding(50, 0, 50, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request starts before the dialog closes, and its result arrives later
                    // through callback.
                    changeTreasureStatus(treasure.getId(), status, treasure.getRootType(), callback);

                    confirmDialog.dismiss();
                }
            });

            confirmDialog.show();
        }
    }

    /**
     * POSTs the change. The rootType used here is the treasure's own, not the fragment's field of
     * the same name. A reply body of exactly "1" is the only success; any other body, or an I/O
     * failure, shows a toast and calls changeFailed.
     */
    private void changeTreasureStatus(String treasureId, String newStatus, String rootType, StatusChangeCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("g", CHANGE_TREASURE_STATUS_G_CODE);
        param.put("t", rootType);
        param.put("s", newStatus);
        param.put("i", treasureId);
        OKHttpUtils.sendOkHttpPostRequest("https://app.company.example/app/kit.php", param, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // OkHttp callbacks run off the main thread, so toasts and the callback are posted
                // back to it; they are dropped once the fragment has left its activity.
                WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity().getApplicationContext(), "修改状态失败", Toast.LENGTH_SHORT).show();
                        callback.changeFailed();
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Read on the callback thread, then captured by the Runnable for the main-thread
                // checks.
                String responseData = response.body().string();

                WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if ("1".equals(responseData)) {
                            Toast.makeText(getActivity().getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            callback.changeSuccess();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "修改状态失败", Toast.LENGTH_SHORT).show();
                            callback.changeFailed();
                        }
                    }
                });
            }
        });
    }
}
