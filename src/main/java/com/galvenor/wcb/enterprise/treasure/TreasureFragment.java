/*
 * Shows one top-level treasure category as a row of sub-category tabs above a ViewPager, with one
 * SubTreasureFragment per tab. The category names arrive as a single "|"-separated argument. Each
 * name's position in productTitle plus one becomes the type id given to its tab and to its page.
 * Tab clicks and page changes keep each other in step through currentIndex, which marks the
 * checked tab, and scroll the tab strip when there are more than four tabs. While the view exists,
 * LocalReceiver answers SHARE_DIALOG_MENU_CLICK broadcasts by loading an icon with Glide and
 * sharing a link through WeChat.
 */
package com.galvenor.wcb.enterprise.treasure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseFragmentAdapter;
import com.galvenor.wcb.enterprise.util.DisplayUtils;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.util.WeChatShareUtils;
import com.galvenor.wcb.enterprise.widget.ClassifyTab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TreasureFragment extends Fragment {

    private static final String ROOT_TYPE_NAME = "root_type_name";
    private static final String TAG = "TreasureFragment";
    private String rootTypeName;
    private View mView;
    /**
     * Names split from the argument. Its length sets the tab count, tab width, page count and
     * whether the strip scrolls.
     */
    private String[] rootArray;
    private int currentIndex = 0; // 默认选中项（默认为0）
    /**
     * Pixel width of each tab, set in initTabClassify and reused to compute scroll offsets.
     */
    private int itemWidth = 0;
    private HorizontalScrollView hsvTreasure;
    private ViewPager vpTreasure;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;
    /**
     * Holds the tabs in the same order as rootArray and the pager pages, so a page position also
     * indexes this list.
     */
    private List<ClassifyTab> classifyTabList = new ArrayList<>();
    private SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * Order matters: a name's index plus one is its numeric root type. For example, 制冷 sits at
     * index 2, which gives type 3. A name missing from the list gets type 0.
     */
    private List<String> productTitle = new ArrayList<>(Arrays.asList("炉灶", "蒸饭柜", "制冷", "消毒保温", "精工调理",
            "电热烧烤", "食品加工", "饮水机", "通风净化", "洗碗洗菜", "餐桌椅", "餐具刀叉", "货架储物", "机械电梯"));

    /**
     * One row of sub-category names for each productTitle entry, in the same order.
     */
    private String[][] productClassifyName = {{"燃气燃油", "电磁电热", "低汤", "煲仔"}, // 炉灶
            {"电汽", "燃气", "电磁"},  // 蒸饭柜
            {"冷柜", "岛柜冰箱", "展示柜", "制冰机"},  // 制冷
            {"消毒柜", "保温车"},  // 消毒保温
            {"水池", "工作台", "售饭台", "平板车", "物料车", "送餐车", "收集车", "其他"},  // 精工调理
            {"烧烤炉/车", "烤羊炉", "烤鸭炉", "电炸炉", "铁板烧", "电饼铛", "电热锅", "点炭炉"},  // 电热烧烤
            {"煮面炉", "蒸包炉", "电热汤桶", "和面机", "压面机", "夹层锅"},  // 食品加工
            {"开水器", "直饮机", "吧台机"},  // 饮水机
            {"油烟净化", "风机风柜", "烟罩通道"},  // 通风净化
            {"洗碗机", "洗菜机"},  // 洗碗洗菜
            {"餐桌", "餐椅"},  // 餐桌椅
            {"碗盘", "刀叉"},  // 餐具刀叉
            {"货物架", "货物柜", "文件柜"},  // 货架储物
            {"机械电梯"},  // 机械电梯
    };

    /**
     * Stores the combined name string in the fragment arguments so that onCreate can read it back,
     * including after the fragment is recreated.
     */
    public static TreasureFragment newInstance(String rootTypeName) {
        TreasureFragment fragment = new TreasureFragment();
        Bundle args = new Bundle();
        args.putString(ROOT_TYPE_NAME, rootTypeName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rootTypeName = getArguments().getString(ROOT_TYPE_NAME);
            // Splits on a literal pipe; the regex needs escaping because a bare "|" means
            // alternation. "炉灶|制冷|饮水机" gives three names, so three tabs and three pages.
            rootArray = rootTypeName.split("\\|");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_treasure, container, false);
        localBroadcastManager = LocalBroadcastManager.getInstance(mView.getContext());
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();

        // Tabs are built before the pager because the pager's page listener indexes
        // classifyTabList.
        initTabClassify();
        initViewPager();

        intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastAction.SHARE_DIALOG_MENU_CLICK);
        localReceiver = new LocalReceiver();
        // Registered for each created view and released in onDestroyView.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        return mView;
    }

    private void initTabClassify() {

        hsvTreasure = mView.findViewById(R.id.hsv_treasure_list_classify);
        LinearLayout llTab = mView.findViewById(R.id.ll_treasure_list_classify);
        // A recreated view gets new tabs, so those of the old view go.
        classifyTabList.clear();

        // With a single name, no tabs are built and the strip's height is set to 0, which hides
        // it; the pager still gets one page.
        if (rootArray.length > 1) {


            // More than four tabs fill the parent's width so the strip can scroll; four or fewer
            // wrap their content.
            if (rootArray.length > 4) {
                llTab.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                llTab.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }


            int screenWidth = getResources().getDisplayMetrics().widthPixels;

            // At most four tabs share the screen width. On a 1080 px screen, six tabs get 270 px
            // each and the strip scrolls; three tabs get 360 px each.
            if (rootArray.length >= 4) {
                itemWidth = screenWidth / 4;
            } else {
                itemWidth = screenWidth / rootArray.length;
            }

            for (int i = 0; i < rootArray.length; i++) {
                final ClassifyTab tab = new ClassifyTab(mView.getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, DisplayUtils.dip2px(mView.getContext(), 44f));
                tab.setLayoutParams(layoutParams);
                tab.setTitle(rootArray[i]);
                // Same one-based root type that initViewPager passes to SubTreasureFragment for
                // this position.
                tab.setClassifySubIndex(productTitle.indexOf(rootArray[i]) + 1);
                tab.setIndex(i);

                // The first tab starts checked, matching the pager's start on page 0.
                if (i == 0) {
                    tab.setClassifyCheck(true);
                    currentIndex = 0;
                } else {
                    tab.setClassifyCheck(false);
                }

                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickTab(tab);
                    }
                });
                llTab.addView(tab);

                classifyTabList.add(tab);
            }
        } else {
            llTab.getLayoutParams().height = 0;
        }
    }

    /**
     * Does nothing when the already checked tab is clicked. Otherwise it moves the check mark,
     * scrolls the strip and switches the pager. The pager then calls pageSelected for the same
     * index, which applies the same check state and scroll again.
     */
    private void clickTab(ClassifyTab tab) {

        if (currentIndex != tab.getIndex()) {
            classifyTabList.get(currentIndex).setClassifyCheck(false);
            tab.setClassifyCheck(true);
            currentIndex = tab.getIndex();

            //表示在第二项之后，大于两项才能开始滑动
            if (rootArray.length > 4) {
                if (tab.getIndex() > 2) {
                    // Scrolls so the chosen tab sits about two tab widths from the left. For
                    // example, the tab at index 5 with 270 px tabs scrolls to 810 px.
                    int offWidth = (tab.getIndex() - 2) * itemWidth;
                    hsvTreasure.smoothScrollTo(offWidth, 0);
                } else {
                    hsvTreasure.smoothScrollTo(0, 0);
                }
            }

            vpTreasure.setCurrentItem(currentIndex);
        }
    }

    private void initViewPager() {

        // Enterprise id, empty if none is saved, passed unchanged to every page.
        String enterpriseId = sharedPreferencesUtils.getData("user_enterprise_id", "").toString();
        vpTreasure = mView.findViewById(R.id.vp_treasure);
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < rootArray.length; i++) {
            final int rootType = productTitle.indexOf(rootArray[i]) + 1;
            // The root type is passed as a decimal string, such as "3" for 制冷.
            Fragment fragment = SubTreasureFragment.newInstance("" + rootType, enterpriseId);
            fragmentList.add(fragment);
        }
        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(getChildFragmentManager(), fragmentList);
        vpTreasure.setAdapter(baseFragmentAdapter);
        vpTreasure.setOffscreenPageLimit(rootArray.length); // 预加载设置
        vpTreasure.addOnPageChangeListener(new ViewPager.OnPageChangeListener() { //页面滚动监听
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the first page, matching the first tab checked in initTabClassify.
        vpTreasure.setCurrentItem(0);
    }

    /**
     * Called when the pager selects a page, whether from a swipe or from setCurrentItem. It
     * unchecks the tab at currentIndex before updating it, so currentIndex must still hold the
     * previous selection. After a tab click, currentIndex already equals position, so the same tab
     * is unchecked and then checked again.
     */
    private void pageSelected(int position) {
        classifyTabList.get(currentIndex).setClassifyCheck(false);
        classifyTabList.get(position).setClassifyCheck(true);

        currentIndex = classifyTabList.get(position).getIndex();
        //表示在第二项之后，大于两项才能开始滑动
        if (rootArray.length > 4) {
            if (classifyTabList.get(position).getIndex() > 2) {
                int offWidth = (classifyTabList.get(position).getIndex() - 2) * itemWidth;
                hsvTreasure.smoothScrollTo(offWidth, 0);
            } else {
                hsvTreasure.smoothScrollTo(0, 0);
            }
        }
    }

    /**
     * Same share flow as the detail screen, except that all data comes from the broadcast extras:
     * page URL, title and icon URL, with an empty description. If the icon fails to load, the link
     * is still shared with no image. Other click types are ignored.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String stringExtra = intent.getStringExtra("click_type");
            switch (stringExtra) {
                case "share_friend":
                    String treasureInfoURL = intent.getStringExtra("treasure_info_path");
                    String title = intent.getStringExtra("treasure_title");
                    String treasureIconURL = intent.getStringExtra("treasure_icon_path");
                    Glide.with(context)
                            .asBitmap()
                            .load(treasureIconURL)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The "share_friend" case loads the icon at its own size and
                                    // scales it here to exactly 300 by 200 with filtering,
                                    // ignoring the aspect ratio; a 600 by 600 icon, for example,
                                    // is squeezed to 300 by 200.
                                    Bitmap mSrcBitmap = Bitmap.createScaledBitmap(resource, 300, 200, true);
                                    WeChatShareUtils.shareWeb(context, treasureInfoURL, title, "", mSrcBitmap, "1");
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    WeChatShareUtils.shareWeb(context, treasureInfoURL, title, "", null, "1");
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }

                            });
                    break;
                case "share_friend_circle":
                    String treasureInfoURL2 = intent.getStringExtra("treasure_info_path");
                    String title2 = intent.getStringExtra("treasure_title");
                    Glide.with(context)
                            .asBitmap()
                            .load(intent.getStringExtra("treasure_icon_path"))
                            .into(new CustomTarget<Bitmap>(300, 200) {
                                @Override
                                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    WeChatShareUtils.shareWeb(context, treasureInfoURL2, title2, "", resource, "2");
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    WeChatShareUtils.shareWeb(context, treasureInfoURL2, title2, "", null, "2");
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Runs when the view is torn down; the registration made in onCreateView is undone below.
        super.onDestroyView();
        // The receiver is registered in onCreateView, so it is released with the view; a
        // recreated view registers it anew.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }
}
