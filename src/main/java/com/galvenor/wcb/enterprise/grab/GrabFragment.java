/*
 * Shows a paged list of demands fetched from a remote service and filtered by a category chosen
 * from a row of icon and label buttons. Choosing a category stores its code, rebuilds the list and
 * asks for the first page; pulling up at the bottom asks for the next page, starting at the number
 * of items already loaded. Replies arrive on OkHttp threads and are passed to a main-looper
 * Handler as messages 0, 8 or 9, each tagged with a first-page request number so that late replies
 * are ignored. A local broadcast sent after a demand is published reloads the first page. The
 * counter iCurrentNums is shared by all of these: each first-page request resets it, getDemand
 * adds to it, and it serves as both the next offset and the test for whether more pages exist.
 */
package com.galvenor.wcb.enterprise.grab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.WCBApplication;
import com.galvenor.wcb.enterprise.grab.make.MakeDemandActivity;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.RequestDataFormat;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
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
 * The fragment is its own click listener for every category icon and label, and it caches views
 * that are bound again each time onCreateView runs.
 */
public class GrabFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "GrabFragment"; // log标记

    /**
     * Root of the inflated layout, used for every findViewById in initClassify and initDemand, so
     * both must run after onCreateView inflates it.
     */
    private View mView;

    private SharedPreferencesUtils sharedPreferencesUtils; // SharedPreference工具类

    /**
     * User ID read from shared preferences under the key "UID", with an empty string as the
     * default, and sent as the "u" parameter of both list requests.
     */
    private String sUID;

    //分类条
    private TextView tvSynthesize; //综合
    /**
     * Category labels. Each label has an icon that goes through the same onClick branch. Only the
     * labels are kept in fields, because only they change colour.
     */
    private TextView tvStove;
    private TextView tvSteamedArk;
    private TextView tvRefrigeration;
    private TextView tvDisinfection;
    private TextView tvSeiko;
    private TextView tvBarbecue;
    private TextView tvProcessing;
    private TextView tvWaterDispenser;
    private TextView tvVentilation;
    private TextView tvWash;
    private TextView tvTable;
    private TextView tvTableware;
    private TextView tvShelves;
    private TextView tvMechanical;

    //需求
    private RecyclerView rvDemand; //需求列表
    /**
     * A new adapter is created by every initDemand call, so tapping a category replaces the shown
     * items with an empty list before the first page comes back.
     */
    private DemandAdapter demandAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private ImageView ivCanNotUsed; //无数据提示图片

    /**
     * Raw body of the last first-page reply. The string "0" is treated as a failed request.
     */
    private String sDemandInitInfo; // 需求数据
    /**
     * Raw body of the last load-more reply. Null or "0" is treated as failure, and an empty string
     * as the end of the list.
     */
    private String sDemandUpdateInfo; // 需求加载更多获取到的数据

    /**
     * Sent as "g" in both requests and also passed to RequestDataFormat.demandDataFormat when a
     * reply is parsed.
     */
    private final String DEMAND_LIST_G_CODE = "1"; // 需求列表模块G码
    /**
     * Category codes sent as "t"; onClick copies one of them into sCurrentType. "1" is also the
     * value of DEMAND_LIST_G_CODE, but the two fill different parameters.
     */
    private final String STOVE_G_CODE = "1";
    private final String STEAM_ARK_G_CODE = "2";
    private final String REFRIGERATION_G_CODE = "3";
    private final String DISINFECTION_G_CODE = "4";
    private final String SEIKO_G_CODE = "5";
    private final String BARBECUE_G_CODE = "6";
    private final String PROCESSING_G_CODE = "7";
    private final String WATER_DISPENSER_G_CODE = "8";
    private final String VENTILATION_G_CODE = "9";
    private final String WASH_G_CODE = "10";
    private final String TABLE_G_CODE = "11";
    private final String TABLEWARE_G_CODE = "12";
    private final String SHELVES_G_CODE = "13";
    private final String MECHANICAL_G_CODE = "14";
    private final String SYNTHESIZE_G_CODE = "0";
    /**
     * Only onClick changes this, and it does so before rebuilding the list, so load-more requests
     * use the category of the list on screen.
     */
    private String sCurrentType = "0"; // 当前需求类型 -> G码传递的参数
    /**
     * View id of the highlighted label. recoverClassifyText reads it to find the label to reset,
     * so onClick overwrites it only after that call.
     */
    private int iCurrentClassifyId = R.id.tv_demandSynthesize; // 当前需求分类
    /**
     * Items loaded into the current list. It is sent as the "f" offset, and its remainder modulo
     * iRequestNums decides whether another page may exist.
     */
    private int iCurrentNums = 0; // 当前需求数量
    /**
     * Page size sent as "n". A page that leaves the running total at a non-multiple of this is
     * taken as the last page.
     */
    private int iRequestNums = 10; // 需求获取数量
    /**
     * Load-more requests reuse the current value and do not increment it. A page still in flight
     * when a new category or reload starts therefore carries an old number and is discarded.
     */
    private int iDemandRequestId = 0; // 当前首页请求的编号，之前请求的回复据此丢弃
    /**
     * Colour of unselected labels, loaded from resources in onCreateView; it is 0 until then.
     */
    private int iTextColorDefault = 0;
    /**
     * Colour of the selected label, also loaded in onCreateView.
     */
    private int iTextCheckColor = 0;

    /**
     * Built in the constructor, before any view exists. Its callback checks getActivity() before
     * touching widgets.
     */
    private Handler handler;

    //构造函数
    public GrabFragment() {
        // The handler runs on the main looper because OkHttp callbacks arrive on a worker thread.
        // Every view, adapter and refresh-layout update is therefore posted here as a message and
        // not done in the callback. The what codes used are 0 for a network failure, 8 for a
        // first-page result and 9 for a load-more result; arg1 is the request's number and obj
        // the reply's body.
        handler = new Handler(WCBApplication.getInstance().getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A reply that comes after the fragment left its activity, or that belongs to an
                // earlier first-page request (another category, a repeated tap), is dropped.
                if (getActivity() == null || msg.arg1 != iDemandRequestId) {
                    return false;
                }
                // Code 0 covers any network failure, whether of a first page or a load-more. Both
                // kinds end the footer's loading state marked as failed.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(getActivity().getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                        // 结束上拉加载更多
                        smartRefreshLayout.finishLoadMore(false);
                        break;
                    case 8:
                        // 需求列表数据
                        sDemandInitInfo = (String) msg.obj;
                        if ("0".equals(sDemandInitInfo)) { // 未获取到信息
                            Toast.makeText(getActivity().getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                            // 结束上拉加载更多
                            smartRefreshLayout.finishLoadMore(false);
                        } else { // 获取需求列表信息成功
                            // getDemand adds the parsed count to iCurrentNums. initDemandData set
                            // that counter to 0 when it sent this request, so it normally now
                            // holds this page's length.
                            List<Demand> demandList = getDemand(sDemandInitInfo);
                            // If the parsed list is empty, the no-data image is shown and loading
                            // closes with no more data. The adapter is not reset in that branch,
                            // so any items already shown remain.
                            if (demandList.size() > 0) {
                                ivCanNotUsed.setVisibility(View.GONE);
                                demandAdapter.resetData(demandList);
                                // resetData replaced the whole list, so the view scrolls back to
                                // the first item.
                                rvDemand.smoothScrollToPosition(0);

                                // 设置加载更多
                                if (iCurrentNums % iRequestNums == 0) { // 是iRequestNums的倍数
                                    // 结束上拉加载更多
                                    smartRefreshLayout.finishLoadMore();
                                    // 取消没有更多数据标识
                                    smartRefreshLayout.setNoMoreData(false);
                                } else {
                                    // 显示没有更多数据
                                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            } else {
                                ivCanNotUsed.setVisibility(View.VISIBLE);
                                // 显示没有更多数据
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                        break;
                    // Load-more reply. Unlike code 8, it also checks for null. It checks the empty
                    // body before parsing, so an empty page never reaches getDemand.
                    case 9:
                        // 上拉更多返回的数据
                        sDemandUpdateInfo = (String) msg.obj;
                        if (sDemandUpdateInfo == null || "0".equals(sDemandUpdateInfo)) {
                            Toast.makeText(getActivity().getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                            // 结束上拉加载更多
                            smartRefreshLayout.finishLoadMore(false);
                        } else {
                            if ("".equals(sDemandUpdateInfo)) { // 无更多数据
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                // getDemand adds the new items to iCurrentNums before the modulo
                                // test, so the test uses the running total. For example, 10 then
                                // 10 gives 20 and leaves loading on, while 10 then 4 gives 14 and
                                // shows no more data. If the list ends exactly on a multiple of
                                // 10, loading stays on and the reply to the next pull decides.
                                demandAdapter.updateData(getDemand(sDemandUpdateInfo));

                                // 设置加载更多
                                if (iCurrentNums % iRequestNums == 0) { // 是iRequestNums的倍数
                                    // 结束上拉加载更多
                                    smartRefreshLayout.finishLoadMore();
                                } else {
                                    // 显示没有更多数据
                                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Registered in onCreateView for LocalBroadcastAction.ACTION_DEMAND_ADD. It reloads the first
     * page of the current category, keeping the current adapter and the highlighted label.
     */
    private final BroadcastReceiver addDemandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initDemandData();
        }
    };

    /**
     * Unregisters with the same LocalBroadcastManager lookup used to register. mView is never
     * cleared, so it is still set here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mView.getContext()).unregisterReceiver(addDemandReceiver);
    }

    /**
     * Attaches an empty argument bundle. No key is read from it anywhere in this class.
     */
    public static GrabFragment newInstance() {
        GrabFragment fragment = new GrabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * The order here matters. The colours are read before any label is coloured. sUID is read
     * before initDemand, because initDemand sends the first request with it at once. mView must be
     * inflated before either init method runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        iTextColorDefault = getResources().getColor(R.color.textColorDefault);
        iTextCheckColor = getResources().getColor(R.color.colorToolbar);

        mView = inflater.inflate(R.layout.frg_grab, container, false);

        sharedPreferencesUtils = SharedPreferencesUtils.getInstance(); // 实例化SharedPreference工具类
        // toString is called on the stored value. Without a saved UID, the requests send an empty
        // "u".
        sUID = sharedPreferencesUtils.getData("UID", "").toString(); // 获取登录信息 -> 用户ID

        initClassify(); // 初始化分类条
        initDemand(); // 初始化需求
        // 发布需求入口；发布成功后的广播让列表重新加载
        mView.findViewById(R.id.tv_make_demand).setOnClickListener(v -> MakeDemandActivity.actionStart(getContext()));
        // Every onCreateView registers the receiver, and onDestroyView unregisters it. Since a
        // view is always destroyed before it is created again, recreated views do not pile up
        // receivers.
        LocalBroadcastManager.getInstance(mView.getContext()).registerReceiver(addDemandReceiver,
                new IntentFilter(LocalBroadcastAction.ACTION_DEMAND_ADD));

        return mView;
    }

    /**
     * 初始化分类条
     */
    private void initClassify() {
        // 综合
        ImageView ivSynthesize = mView.findViewById(R.id.iv_demandSynthesize);
        // Icon and label register the same listener, and onClick lists both of their ids in one
        // branch, so tapping either one selects the category.
        ivSynthesize.setOnClickListener(this);
        tvSynthesize = mView.findViewById(R.id.tv_demandSynthesize);
        tvSynthesize.setOnClickListener(this);
        // 燃气灶
        ImageView ivStove = mView.findViewById(R.id.iv_demandStove);
        ivStove.setOnClickListener(this);
        tvStove = mView.findViewById(R.id.tv_demandStove);
        tvStove.setOnClickListener(this);
        // 蒸柜
        ImageView ivSteamedArk = mView.findViewById(R.id.iv_demandSteamedArk);
        ivSteamedArk.setOnClickListener(this);
        tvSteamedArk = mView.findViewById(R.id.tv_demandSteamedArk);
        tvSteamedArk.setOnClickListener(this);
        // 冰柜
        ImageView ivRefrigeration = mView.findViewById(R.id.iv_demandRefrigeration);
        ivRefrigeration.setOnClickListener(this);
        tvRefrigeration = mView.findViewById(R.id.tv_demandRefrigeration);
        tvRefrigeration.setOnClickListener(this);
        // 消毒柜
        ImageView ivDisinfection = mView.findViewById(R.id.iv_demandDisinfection);
        ivDisinfection.setOnClickListener(this);
        tvDisinfection = mView.findViewById(R.id.tv_demandDisinfection);
        tvDisinfection.setOnClickListener(this);
        // 精工
        ImageView ivSeiko = mView.findViewById(R.id.iv_demandSeiko);
        ivSeiko.setOnClickListener(this);
        tvSeiko = mView.findViewById(R.id.tv_demandSeiko);
        tvSeiko.setOnClickListener(this);
        // 烧烤
        ImageView ivBarbecue = mView.findViewById(R.id.iv_demandBarbecue);
        ivBarbecue.setOnClickListener(this);
        tvBarbecue = mView.findViewById(R.id.tv_demandBarbecue);
        tvBarbecue.setOnClickListener(this);
        // 加工车间
        ImageView ivProcessing = mView.findViewById(R.id.iv_demandProcessing);
        ivProcessing.setOnClickListener(this);
        tvProcessing = mView.findViewById(R.id.tv_demandProcessing);
        tvProcessing.setOnClickListener(this);
        // 饮水机
        ImageView ivWaterDispenser = mView.findViewById(R.id.iv_demandWaterDispenser);
        ivWaterDispenser.setOnClickListener(this);
        tvWaterDispenser = mView.findViewById(R.id.tv_demandWaterDispenser);
        tvWaterDispenser.setOnClickListener(this);
        // 通风
        ImageView ivVentilation = mView.findViewById(R.id.iv_demandVentilation);
        ivVentilation.setOnClickListener(this);
        tvVentilation = mView.findViewById(R.id.tv_demandVentilation);
        tvVentilation.setOnClickListener(this);
        // 洗涤
        ImageView ivWash = mView.findViewById(R.id.iv_demandWash);
        ivWash.setOnClickListener(this);
        tvWash = mView.findViewById(R.id.tv_demandWash);
        tvWash.setOnClickListener(this);
        // 桌台
        ImageView ivTable = mView.findViewById(R.id.iv_demandTable);
        ivTable.setOnClickListener(this);
        tvTable = mView.findViewById(R.id.tv_demandTable);
        tvTable.setOnClickListener(this);
        // 餐具
        ImageView ivTableware = mView.findViewById(R.id.iv_demandTableware);
        ivTableware.setOnClickListener(this);
        tvTableware = mView.findViewById(R.id.tv_demandTableware);
        tvTableware.setOnClickListener(this);
        // 货架
        ImageView ivShelves = mView.findViewById(R.id.iv_demandShelves);
        ivShelves.setOnClickListener(this);
        tvShelves = mView.findViewById(R.id.tv_demandShelves);
        tvShelves.setOnClickListener(this);
        // 机械
        ImageView ivMechanical = mView.findViewById(R.id.iv_demandMechanical);
        ivMechanical.setOnClickListener(this);
        tvMechanical = mView.findViewById(R.id.tv_demandMechanical);
        tvMechanical.setOnClickListener(this);
    }

    /**
     * 初始化需求
     */
    private void initDemand() {
        // 数据初始化
        rvDemand = mView.findViewById(R.id.rv_demand_list);
        smartRefreshLayout = mView.findViewById(R.id.srl_demand_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
        // initDemand runs when the view is first created and again on each category tap. Each run
        // builds a fresh layout manager, adapter and footer and sets the load-more listener again
        // before asking for the first page.
        demandAdapter = new DemandAdapter(new ArrayList<Demand>());

        rvDemand.setLayoutManager(linearLayoutManager);
        rvDemand.setAdapter(demandAdapter);
        // Only the handler's code 8 branch shows or hides this image.
        ivCanNotUsed = mView.findViewById(R.id.iv_grab_can_not_used);

        // 创建加载更多布局
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mView.getContext()));
        // 设置下拉刷新禁用
        smartRefreshLayout.setEnableRefresh(false);
        // 设置上拉加载回调
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pulling up at the end of the list requests the next page. The handler later ends
                // this loading state with finishLoadMore or one of its variants.
                loadMore(); // 上拉加载
            }
        });
        // Called last, once the list, adapter and footer are set up, to ask for the first page of
        // sCurrentType.
        initDemandData(); // 初始化数据
    }

    /**
     * 初始化数据
     */
    private void initDemandData() {
        // Reset first, so the "f" offset below is "0" and getDemand in code 8 counts from zero.
        iCurrentNums = 0; // 需求数量清零
        // Pre-increment: the first request gets 1, the next gets 2, and so on. Replies to older
        // requests carry a smaller number, and handleMessage drops them.
        final int iRequestId = ++iDemandRequestId; // 新的首页请求
        Map<String, String> param = new HashMap<String, String>(); // 创建请求参数容器
        param.put("g", DEMAND_LIST_G_CODE); // 添加G码
        param.put("t", sCurrentType); // 添加分类
        param.put("u", sUID); // 添加用户ID
        param.put("f", String.valueOf(iCurrentNums)); // 添加开始查询数量
        param.put("n", String.valueOf(iRequestNums)); // 添加查询数量
        // 请求获取需求列表数据
        OKHttpUtils.sendOkHttpGetRequest("https://app.demand-service.example/make/need.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure has no body. Code 0 makes the handler show a toast and end loading as
                // failed.
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = iRequestId;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on the OkHttp thread. The body goes with message 8, so the
                // main-thread handler reads this reply's own body.
                Message msg = new Message();
                msg.obj = response.body().string(); // 获取数据
                msg.what = 8;
                msg.arg1 = iRequestId;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 数据格式化
     * @param demandInfo
     */
    public List<Demand> getDemand(String demandInfo) {
        // Parsing is delegated with the list G code. Because of its side effect on iCurrentNums,
        // it must be called exactly once per received page, or the offset and the more-data test
        // go wrong.
        List<Demand> demandList = RequestDataFormat.demandDataFormat(demandInfo, DEMAND_LIST_G_CODE);
        iCurrentNums += demandList.size(); // 需求数量 + demandList的长度
        return demandList;
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // A load-more continues the current first page. If a new first page is requested before
        // this reply arrives, iDemandRequestId moves on and the handler drops this reply.
        final int iRequestId = iDemandRequestId; // 所接的首页请求
        Map<String, String> param = new HashMap<String, String>(); // 创建请求参数容器
        param.put("g", DEMAND_LIST_G_CODE); // 添加G码
        param.put("t", sCurrentType); // 添加分类
        param.put("u", sUID); // 添加用户ID
        // The offset is the number of items loaded so far, for example "10" after one full page,
        // with "n" still "10".
        param.put("f", String.valueOf(iCurrentNums)); // 添加开始查询数量
        param.put("n", String.valueOf(iRequestNums)); // 添加查询数量
        // 请求获取需求列表数据
        OKHttpUtils.sendOkHttpGetRequest("https://app.demand-service.example/make/need.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = iRequestId;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body goes with message 9, tagged with the first page it follows, so a
                // reply that comes after a new first page was asked for is dropped.
                Message msg = new Message();
                msg.obj = response.body().string(); // 获取数据
                msg.what = 9;
                msg.arg1 = iRequestId;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 移除分类按钮色
     */
    private void recoverClassifyText() {
        // Reads the stored id, so it must run before onClick overwrites iCurrentClassifyId; an id
        // not listed here changes nothing. It resets the text colour and sets a white background,
        // while the selecting branches in onClick change only the text colour.
        switch (iCurrentClassifyId) {
            case R.id.tv_demandSynthesize: // 综合
                tvSynthesize.setTextColor(iTextColorDefault);
                tvSynthesize.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandStove: // 燃气灶
                tvStove.setTextColor(iTextColorDefault);
                tvStove.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandSteamedArk: // 蒸柜
                tvSteamedArk.setTextColor(iTextColorDefault);
                tvSteamedArk.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandRefrigeration: // 冰柜
                tvRefrigeration.setTextColor(iTextColorDefault);
                tvRefrigeration.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandDisinfection: // 消毒柜
                tvDisinfection.setTextColor(iTextColorDefault);
                tvDisinfection.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandSeiko: // 精工
                tvSeiko.setTextColor(iTextColorDefault);
                tvSeiko.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandBarbecue: // 烧烤
                tvBarbecue.setTextColor(iTextColorDefault);
                tvBarbecue.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandProcessing: // 加工车间
                tvProcessing.setTextColor(iTextColorDefault);
                tvProcessing.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandWaterDispenser: // 饮水机
                tvWaterDispenser.setTextColor(iTextColorDefault);
                tvWaterDispenser.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandVentilation: // 通风
                tvVentilation.setTextColor(iTextColorDefault);
                tvVentilation.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandWash: // 清洗
                tvWash.setTextColor(iTextColorDefault);
                tvWash.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandTable: // 桌台
                tvTable.setTextColor(iTextColorDefault);
                tvTable.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandTableware: // 餐具
                tvTableware.setTextColor(iTextColorDefault);
                tvTableware.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandShelves: // 货架
                tvShelves.setTextColor(iTextColorDefault);
                tvShelves.setBackgroundColor(Color.WHITE);
                break;
            case R.id.tv_demandMechanical: // 机械
                tvMechanical.setTextColor(iTextColorDefault);
                tvMechanical.setBackgroundColor(Color.WHITE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch follows the same order. It sets the category code, then rebuilds the list
        // through initDemand, which sends the new first-page request. It then resets the old
        // label, colours the new one, and finally stores its id. Tapping the category that is
        // already selected still reloads from offset 0.
        switch (v.getId()) {
            case R.id.iv_demandSynthesize: // 综合
            case R.id.tv_demandSynthesize:
                // The "综合" code "0" is also the starting value of sCurrentType, so the first load
                // before any tap already uses it.
                sCurrentType = SYNTHESIZE_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvSynthesize.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandSynthesize;
                break;
            case R.id.iv_demandStove: // 燃气灶
            case R.id.tv_demandStove:
                sCurrentType = STOVE_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvStove.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandStove;
                break;
            case R.id.iv_demandSteamedArk: // 蒸柜
            case R.id.tv_demandSteamedArk:
                sCurrentType = STEAM_ARK_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvSteamedArk.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandSteamedArk;
                break;
            case R.id.iv_demandRefrigeration: // 冰柜
            case R.id.tv_demandRefrigeration:
                sCurrentType = REFRIGERATION_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvRefrigeration.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandRefrigeration;
                break;
            case R.id.iv_demandDisinfection: // 消毒柜
            case R.id.tv_demandDisinfection:
                sCurrentType = DISINFECTION_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvDisinfection.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandDisinfection;
                break;
            case R.id.iv_demandSeiko: // 精工
            case R.id.tv_demandSeiko:
                sCurrentType = SEIKO_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvSeiko.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandSeiko;
                break;
            case R.id.iv_demandBarbecue: // 烤肉
            case R.id.tv_demandBarbecue:
                sCurrentType = BARBECUE_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvBarbecue.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandBarbecue;
                break;
            case R.id.iv_demandProcessing: // 加工车间
            case R.id.tv_demandProcessing:
                sCurrentType = PROCESSING_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvProcessing.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandProcessing;
                break;
            case R.id.iv_demandWaterDispenser: // 饮水机
            case R.id.tv_demandWaterDispenser:
                sCurrentType = WATER_DISPENSER_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvWaterDispenser.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandWaterDispenser;
                break;
            case R.id.iv_demandVentilation: // 通风
            case R.id.tv_demandVentilation:
                sCurrentType = VENTILATION_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvVentilation.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandVentilation;
                break;
            case R.id.iv_demandWash: // 清洗
            case R.id.tv_demandWash:
                sCurrentType = WASH_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvWash.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandWash;
                break;
            case R.id.iv_demandTable: // 桌台
            case R.id.tv_demandTable:
                sCurrentType = TABLE_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvTable.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandTable;
                break;
            case R.id.iv_demandTableware: // 餐具
            case R.id.tv_demandTableware:
                sCurrentType = TABLEWARE_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvTableware.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandTableware;
                break;
            case R.id.iv_demandShelves: // 货架
            case R.id.tv_demandShelves:
                sCurrentType = SHELVES_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvShelves.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandShelves;
                break;
            case R.id.iv_demandMechanical: // 机械
            case R.id.tv_demandMechanical:
                // A new category needs a code constant, a label field, wiring in initClassify, a
                // case here and a case in recoverClassifyText; without the last, its label would
                // keep its highlight after another category is chosen.
                sCurrentType = MECHANICAL_G_CODE;
                initDemand();
                recoverClassifyText(); // color
                tvMechanical.setTextColor(iTextCheckColor); // label的字体颜色设置
                iCurrentClassifyId = R.id.tv_demandMechanical;
                break;
        }
    }
}
