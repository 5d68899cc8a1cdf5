/*
 * Builds the enterprise home screen: the account's name, icon and membership badge, four activity
 * counters, a menu of shortcuts, an advert carousel, and three content lists (lectures, news,
 * exhibitions). Every section except the counters keeps its last server reply in shared
 * preferences and reuses it while the stored day stamp equals today's date; otherwise it sends a
 * GET request. Network callbacks run on a worker thread, so each one stores the reply body in a
 * string field and posts a numeric code to one main-looper handler, which parses the body, fills
 * the view, caches the text and advances the day stamp once four fresh loads have succeeded.
 */
package com.galvenor.wcb.enterprise.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.WCBApplication;
import com.galvenor.wcb.enterprise.common.HandlerWhat;
import com.galvenor.wcb.enterprise.common.HtmlGeneralActivity;
import com.galvenor.wcb.enterprise.home.coupons.CouponsActivity;
import com.galvenor.wcb.enterprise.home.enterprise.EnterpriseDetailActivity;
import com.galvenor.wcb.enterprise.home.enterprise.EnterpriseQRCodeActivity;
import com.galvenor.wcb.enterprise.home.enterpriserights.EnterpriseRightsActivity;
import com.galvenor.wcb.enterprise.home.exhibition.Exhibition;
import com.galvenor.wcb.enterprise.home.exhibition.ExhibitionActivity;
import com.galvenor.wcb.enterprise.home.exhibition.HomeExhibitionAdapter;
import com.galvenor.wcb.enterprise.home.news.HomeNewsAdapter;
import com.galvenor.wcb.enterprise.home.news.News;
import com.galvenor.wcb.enterprise.home.news.NewsActivity;
import com.galvenor.wcb.enterprise.home.professional.HomeProfessionalAdapter;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalActivity;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalLecture;
import com.galvenor.wcb.enterprise.home.treasuremanage.TreasureManageActivity;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.RequestDataFormat;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.widget.IconMenu;
import com.galvenor.wcb.enterprise.widget.ImageBannerLoader;
import com.galvenor.wcb.enterprise.widget.ScrollNumber;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Fragment that acts as its own click listener for the menu and the "more" buttons. It must be
 * created through newInstance and gets its view from onCreateView, which wires every section
 * before returning it.
 */
public class HomeFragment extends Fragment implements HandlerWhat, View.OnClickListener {

    private static final String TAG = "HomeFragment";

    private View mView;

    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * Raw reply bodies, written on the network thread and read on the main thread through the
     * handler; "0" marks an HTTP error reply. sUserEnterpriseId is filled by initBrowsData and
     * later used by the VR3D menu entry.
     */
    private String sBrowseData, sADData, sProfessionData, sNewsData, sExhibitionData;
    private String sUserEnterpriseId;

    /**
     * Value sent as the "g" query parameter. The browse and banner codes are both "0" but go to
     * different request paths, so they do not clash.
     */
    final private static String BROWSE_G_CODE = "0"; // 浏览量和收藏量
    final private static String BANNER_AD_G_CODE = "0"; // banner广告
    final private static String PROFESSION_G_CODE = "1"; // 网上专业讲堂
    final private static String NEWS_G_CODE = "2"; // 商贸资讯
    final private static String EXHIBITION_G_CODE = "3"; // 展会推介

    /**
     * Day stamp of the last complete refresh, read from preferences in onCreateView; each cached
     * section is reused only while it equals currentTime.
     */
    private String homeDataInitTime = "";
    private String currentTime;
    /**
     * Counts successful fresh loads of the banner, lecture, news and exhibition sections; browse
     * counters and failures do not add to it. It is not reset when the view is rebuilt.
     */
    private int initNum = 0;

    /* 浏览信息控件 */
    private ScrollNumber snBrowseProduct; // 浏览产品
    private TextView tvBrowseProduct; // 浏览产品标题
    private ScrollNumber snBrowseEnterprise; // 浏览企业
    private TextView tvBrowseEnterprise; // 浏览企业标题
    private ScrollNumber snCollectProduct; // 收藏产品
    private TextView tvCollectProduct; // 收藏产品标题
    private ScrollNumber snFocusEnterprise; // 关注企业
    private TextView tvFocusEnterprise; // 关注企业标题

    /* banner数据 */
    private ImageView ivHomeAD;

    /* 应用菜单控件 */
    private IconMenu imTreasureManage;
    private IconMenu imEnterpriseHomePage;
    private IconMenu imCoupons;
    private IconMenu imEnterpriseRights;
    private IconMenu imEnterpriseQRCode;
    private IconMenu imVR3D;
    private IconMenu imPromoteCenter;
    private IconMenu imPlatformNotice;
    private IconMenu imCustomService;

    /* 平台专业讲堂 */
    private RecyclerView rvProfessional;
    private HomeProfessionalAdapter homeProfessionalAdapter;

    /* 商贸资讯 */
    private RecyclerView rvNews;
    private HomeNewsAdapter homeNewsAdapter;

    /* 展会推介 */
    private RecyclerView rvExhibition;
    private HomeExhibitionAdapter homeExhibitionAdapter;

    /* 企业信息 */
    private ImageView ivEnterpriseIcon;
    private ImageView ivEnterpriseVIP;
    private CardView cvEnterpriseAuthentication;
    private TextView tvEnterpriseName;

    private NestedScrollView nsvHome;

    /**
     * Factory that attaches an empty argument bundle, so getArguments returns a non-null bundle
     * that holds no keys.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Each init call below reads mView, so the layout must be inflated before any of them run.
        mView = inflater.inflate(R.layout.frg_home, container, false);

        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        // On first launch no day stamp exists yet. Storing today's date here makes the cache
        // checks below compare equal, so each section then falls back to a request only if its own
        // cache is empty.
        Object oHomeDataInitTime = sharedPreferencesUtils.getData("home_data_init_time", "");
        if (oHomeDataInitTime == null || "".equals(oHomeDataInitTime.toString().trim())) {
            homeDataInitTime = ConfigUtils.currentDate();
            sharedPreferencesUtils.saveData("home_data_init_time", homeDataInitTime);
        } else {
            homeDataInitTime = oHomeDataInitTime.toString();
        }
        // currentTime is compared against homeDataInitTime by string equality, so both must come
        // from the same ConfigUtils.currentDate format.
        currentTime = ConfigUtils.currentDate();

        nsvHome = mView.findViewById(R.id.nsv_home);

        // 初始化各种模块
        initEnterpriseInfo(); // 初始化企业信息
        // Preferences and both date fields must already be set at this point, because every init
        // method reads them. initBrowsData also stores sUserEnterpriseId, which the VR3D click
        // handler needs later.
        initBrowsData(); // 初始化浏览、收藏量
        initHomeMenu(); // 初始化菜单按钮
        initHomeAD();
        initProfession(); // 初始化平台讲堂
        initNews(); // 初始化商贸资讯
        initExhibition(); // 初始化展会推介

        return mView;
    }

    /**
     * 初始化企业信息
     */
    private void initEnterpriseInfo() {
        ivEnterpriseIcon = mView.findViewById(R.id.iv_home_enterprise_icon); // 企业图标
        ivEnterpriseVIP = mView.findViewById(R.id.iv_home_enterprise_vip); // 企业VIP等级
        cvEnterpriseAuthentication = mView.findViewById(R.id.cv_home_enterprise_authentication); // 企业认证
        tvEnterpriseName = mView.findViewById(R.id.tv_home_enterprise_name); // 企业名称

        // Missing keys default to empty strings, and the VIP level defaults to "0", which selects
        // the level-0 badge.
        String enterpriseId = sharedPreferencesUtils.getData("user_enterprise_id", "").toString();
        String enterpriseName = sharedPreferencesUtils.getData("user_enterprise_name", "").toString();
        String enterpriseVIP = sharedPreferencesUtils.getData("user_enterprise_vip", "0").toString();

        // The icon address is derived from the stored enterprise id, so an empty id still starts a
        // Glide load, just with whatever address ConfigUtils builds for it.
        Glide.with(mView).load(ConfigUtils.getEnterpriseIcon(enterpriseId)).into(ivEnterpriseIcon);
        tvEnterpriseName.setText(enterpriseName);
        // The stored level must be numeric text; Integer.parseInt throws NumberFormatException
        // otherwise. Levels 0–4 choose matching badges.
        switch (Integer.parseInt(enterpriseVIP)) {
            case 0:
                ivEnterpriseVIP.setImageResource(R.drawable.enterprise_vip0);
                break;
            case 1:
                ivEnterpriseVIP.setImageResource(R.drawable.enterprise_vip1);
                break;
            case 2:
                ivEnterpriseVIP.setImageResource(R.drawable.enterprise_vip2);
                break;
            case 3:
                ivEnterpriseVIP.setImageResource(R.drawable.enterprise_vip3);
                break;
            case 4:
                ivEnterpriseVIP.setImageResource(R.drawable.enterprise_vip4);
                break;
            // Any other whole number, for example 7 or -1, shows the level-0 badge.
            default:
                ivEnterpriseVIP.setImageResource(R.drawable.enterprise_vip0);
                break;
        }
    }

    /**
     * 初始化浏览、收藏量
     */
    private void initBrowsData() {
        snBrowseProduct = mView.findViewById(R.id.sn_home_browse_product); // 浏览产品
        snBrowseEnterprise = mView.findViewById(R.id.sn_home_browse_enterprise); // 浏览企业
        snCollectProduct = mView.findViewById(R.id.sn_home_collect_product); // 收藏产品
        snFocusEnterprise = mView.findViewById(R.id.sn_home_focus_enterprise); // 关注企业
        // 从本地获取企业ID
        sUserEnterpriseId = sharedPreferencesUtils.getData("user_enterprise_id", "").toString();
        // 浏览量和收藏量直接通过网络请求获取实时内容，不进行缓存处理
        Map<String, String> params = new HashMap<String, String>();
        // The counters are always requested fresh and are never written to the cache, so they show
        // live values on every view creation.
        params.put("g", BROWSE_G_CODE);
        params.put("i", sUserEnterpriseId);
        // The request runs asynchronously; both callbacks run off the main thread and therefore
        // only set a field and post a message code, leaving all view work to the handler.
        OKHttpUtils.sendOkHttpGetRequest("https://app.service-host.example/make/com.php", params, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Code 0 makes the handler show a generic failure toast. That path does not touch
                // initNum, so the day stamp cannot advance after a transport failure.
                Message message = new Message();
                message.what = 0; // 请求失败
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // The body is read in full before the status is checked. A non-2xx reply is
                // replaced by "0", which the handler treats as a failure.
                String body = response.body().string();
                sBrowseData = response.isSuccessful() ? body : "0";
                Message message = new Message();
                message.what = 1; // 浏览、收藏量数据
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 初始化菜单按钮
     */
    private void initHomeMenu() {
        // Each menu item routes to onClick, which switches on the view id. A menu item missing
        // from this list would not react to taps.
        imTreasureManage = mView.findViewById(R.id.im_treasure_manage); // 宝典管理
        imTreasureManage.setOnClickListener(this);
        imEnterpriseHomePage = mView.findViewById(R.id.im_enterprise_home_page); // 企业主页
        imEnterpriseHomePage.setOnClickListener(this);
        imCoupons = mView.findViewById(R.id.im_coupons); // 优惠券
        imCoupons.setOnClickListener(this);
        imEnterpriseRights = mView.findViewById(R.id.im_enterprise_rights); // 企业VIP权益
        imEnterpriseRights.setOnClickListener(this);
        imEnterpriseQRCode = mView.findViewById(R.id.im_enterprise_qr_code); // 企业二维码
        imEnterpriseQRCode.setOnClickListener(this);
        imVR3D = mView.findViewById(R.id.im_vr_3d); // VR3D
        imVR3D.setOnClickListener(this);
        imPromoteCenter = mView.findViewById(R.id.im_promote_center); // 推广中心
        imPromoteCenter.setOnClickListener(this);
        imPlatformNotice = mView.findViewById(R.id.im_platform_notice); // 平台公告
        imPlatformNotice.setOnClickListener(this);
    }

    /**
     * Slide data as maps with "id" and "title" keys. It is filled either from the cache here or
     * from a fresh reply in the handler, and it is only ever appended to. Click handlers index
     * into it by slide position.
     */
    private List<Map> bannerList = new ArrayList<>();

    /**
     * 初始化Banner广告栏，优先使用当天的缓存数据
     */
    private void initHomeAD() {
        // A fresh banner is needed when the day has changed or the cached text is blank; otherwise
        // the cached pipe-separated string is parsed directly.
        Boolean needNewBanner = false;
        Object oHomeADCache = sharedPreferencesUtils.getData("HOME_BANNER_AD_DATA", "").toString();
        String sADCache = "";
        // String equality on dates: for example, a stamp from yesterday differs from currentTime,
        // so every cached section is refetched on the first open of a new day.
        if (!currentTime.equals(homeDataInitTime)) {
            needNewBanner = true;
        } else {
            if (oHomeADCache != null && !"".equals(oHomeADCache.toString().trim())) {
                sADCache = oHomeADCache.toString();
            } else  {
                needNewBanner = true;
            }
        }
        Log.e(TAG, "initBanner: needNewBanner [" + needNewBanner + "]");
        // Only the fresh branch sends a request. The cached branch builds the carousel
        // immediately, and the handler's case 12 is never reached in that case.
        if (needNewBanner) {
            Map<String, String> params = new HashMap<>();
            params.put("g", BANNER_AD_G_CODE);
            OKHttpUtils.sendOkHttpGetRequest("https://app.service-host.example/make/idx.php", params, new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Message message = new Message();
                    message.what = 0; // 请求失败
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    String body = response.body().string();
                    sADData = response.isSuccessful() ? body : "0";
                    Message message = new Message();
                    message.what = 12; // banner广告数据
                    handler.sendMessage(message);
                }
            });
        } else {
            // The reply alternates id and title, separated by pipes. A limit of -1 keeps trailing
            // empty fields, so "7|" gives ["7", ""] and one slide with an empty title.
            String[] ADDataArr = sADCache.split("\\|", -1);
            // With one field or fewer (text without any pipe), no slides are built and the
            // carousel is left unconfigured.
            if (ADDataArr.length > 1) {
                // Pairs are read two at a time. For example, "7|Sale|9|Expo" gives 4 fields and
                // two slides, {id 7, Sale} and {id 9, Expo}; with an odd count such as 5 fields,
                // the last unpaired field is ignored.
                for (int i = 0; i < ADDataArr.length / 2; i++) {
                    Map<String, String> bannerMap = new HashMap<>();
                    bannerMap.put("title", ADDataArr[i * 2 + 1]);
                    bannerMap.put("id", ADDataArr[i * 2]);
                    bannerList.add(bannerMap);
                }

                // The banner library is configured with a loader, the image list and a click
                // listener, and must be started last for the slides to show.
                Banner banner = mView.findViewById(R.id.ban_home_ad);
                // 设置图片加载器
                banner.setImageLoader(new ImageBannerLoader());
                // 设置图片集合
                banner.setImages(bannerList);
                // 设置点击事件
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The advert page and its image are both derived from the slide id, which
                        // yields an .html page and a .jpg image under the same advert path.
                        String ADURL = "https://app.service-host.example/make/ad/" + bannerList.get(position).get("id") + ".html";
                        String ADImgUrl = "https://app.service-host.example/make/ad/img/" + bannerList.get(position).get("id") + ".jpg";
                        ADDetailActivity.actionStart(getContext(), ADURL, bannerList.get(position).get("title") + "", ADImgUrl);
                    }
                });
                banner.start();
            }
        }
    }

    /**
     * 初始化平台专业讲堂内容
     */
    private void initProfession() {
        rvProfessional = mView.findViewById(R.id.rv_home_profession);
        // The lectures are shown in a two-column grid. The adapter starts empty and is filled
        // either from the cache or later by handler case 3.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mView.getContext(), 2);
        homeProfessionalAdapter = new HomeProfessionalAdapter(mView.getContext(), new ArrayList<ProfessionalLecture>());
        rvProfessional.setLayoutManager(gridLayoutManager);
        rvProfessional.setAdapter(homeProfessionalAdapter);

        ImageView ivProfessionalMore = mView.findViewById(R.id.iv_profession_end); // 点击更多按钮
        ivProfessionalMore.setOnClickListener(this);

        // This uses the same daily-cache rule as the banner: refetch on a new day or a blank
        // cache, otherwise parse the stored text.
        boolean needNewData = false;
        Object oProfessionCache = sharedPreferencesUtils.getData("HOME_PROFESSION_DATA", "");
        if (!currentTime.equals(homeDataInitTime)) {
            needNewData = true;
        } else {
            if (oProfessionCache == null || "".equals(oProfessionCache.toString().trim())) {
                needNewData = true;
            }
        }
        // The cached text goes through the same parser as a fresh reply, because the handler
        // stores the raw body unchanged.
        if (needNewData) {
            initProfessionData();
        } else {
            // The cached path fills the adapter with updateData, while a fresh reply goes through
            // resetData in the handler.
            homeProfessionalAdapter.updateData(getProfessionList(oProfessionCache.toString()));
        }
    }

    /**
     * 初始化平台专业讲堂数据
     */
    private void initProfessionData() {
        // This is a lecture request; the matching reply is posted as code 3. A transport failure
        // posts 0, like every other section.
        Map<String, String> params = new HashMap<String, String>();
        params.put("g", PROFESSION_G_CODE);
        OKHttpUtils.sendOkHttpGetRequest("https://app.service-host.example/make/idx.php", params, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Message message = new Message();
                message.what = 0; // 请求失败
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                String body = response.body().string();
                sProfessionData = response.isSuccessful() ? body : "0";
                Message message = new Message();
                message.what = 3; // 专业讲堂数据
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Shared by the cache path and handler case 3, so both parse identical text the same way.
     */
    private List<ProfessionalLecture> getProfessionList(String dataCache) {
        return RequestDataFormat.homeProfessionalLectureHallsDataFormat(dataCache);
    }

    /**
     * 初始化商贸咨询
     */
    private void initNews() {
        rvNews = mView.findViewById(R.id.rv_home_news);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
        homeNewsAdapter = new HomeNewsAdapter(mView.getContext(), new ArrayList<News>());
        rvNews.setLayoutManager(linearLayoutManager);
        rvNews.setAdapter(homeNewsAdapter);

        ImageView ivNewsMore = mView.findViewById(R.id.iv_news_end); // 点击更多按钮
        ivNewsMore.setOnClickListener(this);

        // Same daily-cache rule as the lectures, applied to the news preference key.
        boolean needNewData = false;
        Object oNewsCache = sharedPreferencesUtils.getData("HOME_NEWS_DATA", "");
        if (!currentTime.equals(homeDataInitTime)) {
            needNewData = true;
        } else {
            if (oNewsCache == null || "".equals(oNewsCache.toString().trim())) {
                needNewData = true;
            }
        }
        if (needNewData) {
            initNewsData();
        } else {
            // Cached news is parsed by the same formatter that handler case 4 uses on fresh
            // replies.
            homeNewsAdapter.updateData(getNewsList(oNewsCache.toString()));
        }
    }

    /**
     * 初始化商贸资讯数据
     */
    private void initNewsData() {
        // This is a news request; the matching reply is posted as code 4.
        Map<String, String> params = new HashMap<String, String>();
        params.put("g", NEWS_G_CODE);
        OKHttpUtils.sendOkHttpGetRequest("https://app.service-host.example/make/idx.php", params, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Message message = new Message();
                message.what = 0; // 请求失败
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                String body = response.body().string();
                sNewsData = response.isSuccessful() ? body : "0";
                Message message = new Message();
                message.what = 4; // 商贸资讯数据
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Parses news text for both the cache path and handler case 4.
     */
    private List<News> getNewsList(String dataCache) {
        return RequestDataFormat.homeNewsDataFormat(dataCache);
    }

    /**
     * 初始化展会推介
     */
    private void initExhibition() {
        rvExhibition = mView.findViewById(R.id.rv_home_exhibition);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mView.getContext());
        homeExhibitionAdapter = new HomeExhibitionAdapter(mView.getContext(), new ArrayList<Exhibition>());
        rvExhibition.setLayoutManager(linearLayoutManager);
        rvExhibition.setAdapter(homeExhibitionAdapter);

        ImageView ivExhibitionMore = mView.findViewById(R.id.iv_exhibition_end); // 点击更多按钮
        ivExhibitionMore.setOnClickListener(this);

        // Same daily-cache rule as the lectures, applied to the exhibition preference key.
        boolean needNewData = false;
        Object oExhibitionCache = sharedPreferencesUtils.getData("HOME_EXHIBITION_DATA", "");
        if (!currentTime.equals(homeDataInitTime)) {
            needNewData = true;
        } else {
            if (oExhibitionCache == null || "".equals(oExhibitionCache.toString().trim())) {
                needNewData = true;
            }
        }
        if (needNewData) {
            initExhibitionData();
        } else {
            // Cached exhibitions are parsed by the same formatter that handler case 5 uses on
            // fresh replies.
            homeExhibitionAdapter.updateData(getExhibitionList(oExhibitionCache.toString()));
        }
    }

    /**
     * 初始化展会推介数据
     */
    private void initExhibitionData() {
        // This is an exhibition request; the matching reply is posted as code 5.
        Map<String, String> params = new HashMap<String, String>();
        params.put("g", EXHIBITION_G_CODE);
        OKHttpUtils.sendOkHttpGetRequest("https://app.service-host.example/make/idx.php", params, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Message message = new Message();
                message.what = 0; // 请求失败
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                String body = response.body().string();
                sExhibitionData = response.isSuccessful() ? body : "0";
                Message message = new Message();
                message.what = 5; // 展会推介数据
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Parses exhibition text for both the cache path and handler case 5.
     */
    private List<Exhibition> getExhibitionList(String dataCache) {
        return RequestDataFormat.homeExhibitionDataFormat(dataCache);
    }

    /**
     * Network callbacks run off the main thread; they store the body (an HTTP error reply as the
     * failure marker "0") in a field and post a code here so all view updates happen on the main
     * looper. Codes: 0 failure, 1 browse counts, 12 banner, 3 lectures, 4 news, 5 exhibitions. A
     * reply that arrives after the fragment has left its activity is dropped.
     */
    private Handler handler = new Handler(WCBApplication.getInstance().getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The fragment may already be detached from its activity when the reply arrives;
            // without an activity there is no context for the toasts, so the message is dropped.
            if (getActivity() == null) {
                return false;
            }
            switch (msg.what) {
                case 0: // 请求失败
                    Toast.makeText(getActivity().getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1: // 浏览、收藏量数据
                    // A null, empty or "0" body is reported as a failure, and the counters keep
                    // their previous values.
                    if (sBrowseData == null || "".equals(sBrowseData) || "0".equals(sBrowseData)) {
                        Toast.makeText(getActivity().getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // This split has no limit, so trailing empty fields are dropped. For
                        // example, "12|5|3|8" sets the four counters to 12, 5, 3 and 8; fewer than
                        // four fields leaves all counters unchanged.
                        String[] dataArr = sBrowseData.split("\\|");
                        if (dataArr.length >= 4) {
                            // Each of the first four fields must be an integer string, since
                            // Integer.parseInt throws on anything else.
                            snBrowseProduct.withNumber(Integer.parseInt(dataArr[0])).start(); // 浏览产品
                            snBrowseEnterprise.withNumber(Integer.parseInt(dataArr[1])).start(); // 浏览企业
                            snCollectProduct.withNumber(Integer.parseInt(dataArr[2])).start(); // 收藏产品
                            snFocusEnterprise.withNumber(Integer.parseInt(dataArr[3])).start(); // 关注企业
                        }
                    }
                    break;
                case 12: // banner广告数据
                    // Only the "0" marker counts as a failure here. An empty body passes this
                    // check, builds no slides because splitting "" gives one field, but is still
                    // cached and counted.
                    if ("0".equals(sADData)) {
                        Toast.makeText(getActivity().getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // This uses the same id/title pair parsing as the cached branch of
                        // initHomeAD.
                        String[] ADDataArr = sADData.split("\\|", -1);
                        if (ADDataArr.length > 1) {
                            for (int i = 0; i < ADDataArr.length / 2; i++) {
                                Map<String, String> bannerMap = new HashMap<>();
                                bannerMap.put("title", ADDataArr[i * 2 + 1]);
                                bannerMap.put("id", ADDataArr[i * 2]);
                                bannerList.add(bannerMap);
                            }

                            Banner banner = mView.findViewById(R.id.ban_home_ad);
                            // 设置图片加载器
                            banner.setImageLoader(new ImageBannerLoader());
                            // 设置图片集合
                            banner.setImages(bannerList);
                            // 设置点击事件
                            banner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    String ADURL = "https://app.service-host.example/make/ad/" + bannerList.get(position).get("id") + ".html";
                                    String ADImgUrl = "https://app.service-host.example/make/ad/img/" + bannerList.get(position).get("id") + ".jpg";
                                    ADDetailActivity.actionStart(getContext(), ADURL, bannerList.get(position).get("title") + "", ADImgUrl);
                                }
                            });
                            banner.start();
                        }

                        // Storing the raw body lets initHomeAD parse it again on the next open of
                        // the same day.
                        sharedPreferencesUtils.saveData("HOME_BANNER_AD_DATA", sADData); // 缓存banner广告数据
                        // Each successful fresh section adds one. Banner, lectures, news and
                        // exhibitions together reach the threshold of 4 checked below.
                        initNum++;
                    }
                    break;
                case 3: // 专业讲堂数据
                    // Failures show a toast and leave the cache and initNum untouched, so that
                    // section will be fetched again on the next view creation.
                    if (sProfessionData == null || "".equals(sProfessionData) || "0".equals(sProfessionData)) {
                        Toast.makeText(getActivity().getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // Fresh data replaces the adapter contents with resetData; the raw text is
                        // cached only after parsing has returned.
                        homeProfessionalAdapter.resetData(getProfessionList(sProfessionData));
                        sharedPreferencesUtils.saveData("HOME_PROFESSION_DATA", sProfessionData); // 缓存专业讲堂数据
                        initNum++;
                    }
                    break;
                case 4: // 商贸资讯数据
                    if (sNewsData == null || "".equals(sNewsData) || "0".equals(sNewsData)) {
                        Toast.makeText(getActivity().getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                    } else {
                        homeNewsAdapter.resetData(getNewsList(sNewsData));
                        sharedPreferencesUtils.saveData("HOME_NEWS_DATA", sNewsData); // 缓存商贸资讯数据
                        initNum++;
                    }
                    break;
                case 5: // 展会推介数据
                    if (sExhibitionData == null || "".equals(sExhibitionData) || "0".equals(sExhibitionData)) {
                        Toast.makeText(getActivity().getApplicationContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
                    } else {
                        homeExhibitionAdapter.resetData(getExhibitionList(sExhibitionData));
                        sharedPreferencesUtils.saveData("HOME_EXHIBITION_DATA", sExhibitionData); // 缓存展会推介数据
                        initNum++;
                    }
                    break;
                default:
                    break;
            }
            // The day stamp is saved only after four successful fresh loads. Until then, later
            // opens on the same day still treat the stored stamp as stale if it differs from
            // today, and request everything again.
            if (initNum >= 4) { // 在有一定数据缓存的情况下，记录当前时间
                sharedPreferencesUtils.saveData("home_data_init_time", currentTime); // 记录数据初始化时间
            }
            // The scroll position is reset after every message, including failures, so the page
            // returns to the top whenever a section finishes loading.
            nsvHome.scrollTo(0, 0); // 统一将主页面回到页面顶部
            // Returning false lets the Handler also call its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });


    @Override
    public void onClick(View v) {
        // Routes by view id; only views registered with this listener in initHomeMenu,
        // initProfession, initNews and initExhibition reach this method.
        switch (v.getId()) {
            case R.id.iv_profession_end: // 点击专业讲堂更多按钮
                ProfessionalActivity.actionStart(mView.getContext());
                break;
            case R.id.iv_news_end: // 点击商贸资讯更多按钮
                NewsActivity.actionStart(mView.getContext());
                break;
            case R.id.iv_exhibition_end: // 点击展会推介更多按钮
                ExhibitionActivity.actionStart(mView.getContext());
                break;
            case R.id.im_treasure_manage:
                TreasureManageActivity.actionStart(mView.getContext());
                break;
            case R.id.im_enterprise_home_page:
                EnterpriseDetailActivity.actionStart(mView.getContext());
                break;
            case R.id.im_coupons:
                CouponsActivity.actionStart(mView.getContext());
                break;
            case R.id.im_enterprise_rights:
                EnterpriseRightsActivity.actionStart(mView.getContext());
                break;
            case R.id.im_enterprise_qr_code:
                EnterpriseQRCodeActivity.actionStart(mView.getContext());
                break;
            case R.id.im_vr_3d:
                // The VR3D page address is built from the enterprise id that initBrowsData loaded
                // from preferences.
                HtmlGeneralActivity.actionStart(getActivity(),
                        ConfigUtils.getEnterpriseVR3DUrl(sUserEnterpriseId),
                        getActivity().getResources().getString(R.string.vr_3d));
                break;
            case R.id.im_promote_center: // 推广中心
                HtmlGeneralActivity.actionStart(getActivity(),
                        "https://app.service-host.example/make/portal/adv.html",
                        getActivity().getResources().getString(R.string.promote_center));
                break;
            case R.id.im_platform_notice: // 平台公告
                HtmlGeneralActivity.actionStart(getActivity(),
                        "https://app.service-host.example/make/portal/notice.html",
                        getActivity().getResources().getString(R.string.platform_notice));
                break;
            default:
                break;
        }
    }
}
