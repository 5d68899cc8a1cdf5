/*
 * Shows coupons in two swipeable pages, online first and offline second, with two cards acting as
 * tab buttons. onCreate reads the enterprise id from shared preferences, builds both fragments
 * with it and wires up the ViewPager. Tapping a card and swiping a page apply the same highlight.
 * The chosen card is brought to the front and its label gets the toolbar color with white text,
 * while the other label gets the faint background and toolbar-colored text. A card tap also moves
 * the pager, and when the page actually changes, onPageSelected applies the same styling again.
 */
package com.galvenor.wcb.enterprise.home.coupons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.common.BaseFragmentAdapter;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponsActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private SharedPreferencesUtils sharedPreferencesUtils;

    private TextView tvOnLine;
    private TextView tvOffline;
    private CardView cvOnLine;
    private CardView cvOffline;
    private ViewPager vpCoupons;

    /**
     * Colors for the selected and unselected tab labels, resolved once in onCreate and reused by
     * both tab-switching paths.
     */
    private int checkColor;
    private int noCheckColor;
    private int checkTextColor;
    private int noCheckTextColor;

    private String enterpriseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_coupons);
        //设置顶栏
        toolbar = findViewById(R.id.topCouponsToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        // Defaults to an empty string when no id is stored; the same value goes to both fragments.
        enterpriseId = sharedPreferencesUtils.getData("user_enterprise_id","").toString();
        checkColor = getResources().getColor(R.color.colorToolbar);
        noCheckColor = getResources().getColor(R.color.alphaColorToolbar_0f);
        checkTextColor = Color.WHITE;
        noCheckTextColor = getResources().getColor(R.color.colorToolbar);
        //获取控件
        cvOnLine = findViewById(R.id.cv_coupons_on_line);
        // At start only the online card is raised; label colors are not set here, so their
        // starting look comes from the layout.
        cvOnLine.bringToFront();
        cvOnLine.setOnClickListener(this);
        cvOffline = findViewById(R.id.cv_coupons_offline);
        cvOffline.setOnClickListener(this);
        tvOnLine = findViewById(R.id.tv_coupons_on_line);
        tvOffline = findViewById(R.id.tv_coupons_offline);
        vpCoupons = findViewById(R.id.vp_coupons);

        // List order fixes the page indices: 0 is online and 1 is offline, matching the switch
        // cases below and the setCurrentItem calls in onClick.
        List<Fragment> fragmentList = new ArrayList<>();
        //线上优惠卷
        fragmentList.add(CouponsOnLineFragment.newInstance(enterpriseId));
        //线下优惠卷
        fragmentList.add(CouponsOfflineFragment.newInstance(enterpriseId));
        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(),fragmentList);
        vpCoupons.setAdapter(baseFragmentAdapter);
        // A limit of 2 covers both pages, so neither fragment's view is torn down while the other
        // is shown.
        vpCoupons.setOffscreenPageLimit(2);
        vpCoupons.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist with two fragments; the default does nothing.
                switch (position){
                    case 0:
                        cvOnLine.bringToFront();
                        tvOnLine.setBackgroundColor(checkColor);
                        tvOnLine.setTextColor(checkTextColor);
                        tvOffline.setBackgroundColor(noCheckColor);
                        tvOffline.setTextColor(noCheckTextColor);
                        break;
                    case 1:
                        cvOffline.bringToFront();
                        tvOffline.setBackgroundColor(checkColor);
                        tvOffline.setTextColor(checkTextColor);
                        tvOnLine.setBackgroundColor(noCheckColor);
                        tvOnLine.setTextColor(noCheckTextColor);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Takes no extras, because the enterprise id is read from preferences instead.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,CouponsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each branch styles the labels directly before moving the pager. If the tapped page is
        // already current, setCurrentItem fires no page-selected callback, so this direct styling
        // is what updates the tabs.
        switch (v.getId()){
            case R.id.cv_coupons_offline:
                cvOffline.bringToFront();
                tvOffline.setBackgroundColor(checkColor);
                tvOffline.setTextColor(checkTextColor);
                tvOnLine.setBackgroundColor(noCheckColor);
                tvOnLine.setTextColor(noCheckTextColor);
                vpCoupons.setCurrentItem(1);
                break;
            case R.id.cv_coupons_on_line:
                cvOnLine.bringToFront();
                tvOnLine.setBackgroundColor(checkColor);
                tvOnLine.setTextColor(checkTextColor);
                tvOffline.setBackgroundColor(noCheckColor);
                tvOffline.setTextColor(noCheckTextColor);
                vpCoupons.setCurrentItem(0);
                break;
            default:
                break;
        }
    }
}
