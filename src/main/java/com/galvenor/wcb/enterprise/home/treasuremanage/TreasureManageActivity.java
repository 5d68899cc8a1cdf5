/*
 * Hosts the treasure manager. The enterprise's categories, stored as a '|'-separated preference,
 * each become one SubTreasureManageFragment page in a ViewPager, with a row of tabs above when
 * there is more than one. A category name becomes its type number by its position in productTitle
 * plus one, and the tab receives the same number. Tab clicks and page swipes both go through
 * currentIndex to keep the checked tab, the pager and the horizontal scroll in step.
 */
package com.galvenor.wcb.enterprise.home.treasuremanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.common.BaseFragmentAdapter;
import com.galvenor.wcb.enterprise.util.DisplayUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.widget.ClassifyTab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TreasureManageActivity extends BaseActivity {
    private SharedPreferencesUtils sharedPreferencesUtils;
    private ViewPager vpTreasure;

    /**
     * Category names from the scope preference, in tab and page order; an empty preference still
     * gives one element, the empty string.
     */
    private String[] rootArray;

    private HorizontalScrollView hsvTreasure;
    /**
     * currentIndex is both the checked tab and the shown page; itemWidth is each tab's width in
     * pixels, set in initTabClassify and reused for scroll offsets.
     */
    private int currentIndex = 0;
    private int itemWidth = 0;
    private List<ClassifyTab> classifyTabList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_treasure_manage);

        Toolbar toolbarTreasureManage = findViewById(R.id.tl_topTreasureManageToolbar);
        setSupportActionBar(toolbarTreasureManage);
        getSupportActionBar().setTitle("");
        toolbarTreasureManage.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        // Splits on a literal '|', which is escaped because split takes a regex.
        rootArray = sharedPreferencesUtils.getData("user_enterprise_scope", "").toString().split("\\|");

        // Tabs are built before the pager because pageSelected indexes into classifyTabList.
        initTabClassify();
        initViewPager();
    }

    /**
     * 打开宝贝管理界面
     *
     * @param context 当前的上下文
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, TreasureManageActivity.class);
        context.startActivity(intent);
    }

    private void initTabClassify() {
        hsvTreasure = findViewById(R.id.hsv_treasure_manage_list_classify);
        LinearLayout llTab = findViewById(R.id.ll_treasure_manage_list_classify);

        // With a single category, the strip is collapsed to zero height and no tabs are made.
        if (rootArray.length > 1) {
            if (rootArray.length > 4) {
                llTab.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                llTab.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;

            // Up to four tabs share the screen width evenly; with more, each gets a quarter and
            // the strip scrolls. For example, a 1080 px screen gives 360 px per tab for three tabs
            // and 270 px for six.
            if (rootArray.length >= 4) {
                itemWidth = width / 4;
            } else {
                itemWidth = width / rootArray.length;
            }

            for (int i = 0; i < rootArray.length; i++) {
                ClassifyTab tab = new ClassifyTab(this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, DisplayUtils.dip2px(this, 44));
                tab.setLayoutParams(layoutParams);
                tab.setTitle(rootArray[i]);
                // This is the same type number that initViewPager passes to the page; a name
                // missing from productTitle gives 0.
                tab.setClassifySubIndex(productTitle.indexOf(rootArray[i]) + 1);
                tab.setIndex(i);

                // The first tab starts checked to match the pager's first page.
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

    private void clickTab(ClassifyTab tab) {
        // Clicking the already checked tab does nothing.
        if (currentIndex != tab.getIndex()) {
            classifyTabList.get(currentIndex).setClassifyCheck(false);
            tab.setClassifyCheck(true);

            currentIndex = tab.getIndex();

            if (rootArray.length > 4) {
                if ((tab.getIndex()) > 2) {
                    // Scrolls so the chosen tab sits about two slots from the left, e.g. index 5
                    // with 270 px tabs gives 810 px. This uses the tab's position in the strip.
                    int offWidth = itemWidth * (tab.getIndex() - 2);
                    hsvTreasure.smoothScrollTo(offWidth, 0);
                } else {
                    hsvTreasure.smoothScrollTo(0, 0);
                }
            }

            // ViewPager reports the change back through onPageSelected, so pageSelected runs for
            // the same index and repeats the check and scroll with the same result.
            vpTreasure.setCurrentItem(currentIndex);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        String enterpriseId = sharedPreferencesUtils.getData("user_enterprise_id", "").toString();
        vpTreasure = findViewById(R.id.vp_treasure_manage);
        List<Fragment> fragmentList = new ArrayList<>();

        for (int i = 0; i < rootArray.length; i++) {
            // For example, "制冷" is at index 2 of productTitle and gives type 3, which is passed on
            // as a string.
            int rootType = productTitle.indexOf(rootArray[i]) + 1;
            Fragment fragment = SubTreasureManageFragment.newInstance("" + rootType, enterpriseId);
            fragmentList.add(fragment);
        }

        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList);
        vpTreasure.setAdapter(baseFragmentAdapter);
        // Keeping every page alive means each fragment loads its list once and keeps it while the
        // user switches tabs.
        vpTreasure.setOffscreenPageLimit(rootArray.length);
        vpTreasure.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        vpTreasure.setCurrentItem(0);
    }

    /**
     * Mirrors clickTab for swipes: it moves the check mark and, only with more than four tabs,
     * scrolls the strip by the same offset rule.
     */
    private void pageSelected(int position) {
        classifyTabList.get(currentIndex).setClassifyCheck(false);
        classifyTabList.get(position).setClassifyCheck(true);

        currentIndex = classifyTabList.get(position).getIndex();

        if (rootArray.length > 4) {
            if ((classifyTabList.get(position).getIndex()) > 2) {
                int offWidth = itemWidth * (classifyTabList.get(position).getIndex() - 2);
                hsvTreasure.smoothScrollTo(offWidth, 0);
            } else {
                hsvTreasure.smoothScrollTo(0, 0);
            }
        }
    }
    
    /**
     * Fixed category order, where a name's position plus one is its type number. As a field
     * initializer it is ready before onCreate runs, even though it is declared last.
     */
    private List<String> productTitle = new ArrayList<>(Arrays.asList(
            "炉灶", "蒸饭柜", "制冷", "消毒保温", "精工调理", "电热烧烤", "食品加工", "饮水机",
            "通风净化", "洗碗洗菜", "餐桌椅", "餐具刀叉", "货架储物", "机械电梯"));
}
