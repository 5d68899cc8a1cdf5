/*
 * Shows three tab labels over a ViewPager of three fragments and keeps the highlighted label in
 * step with the visible page. A tap on a label restyles the labels and moves the pager, and a
 * swipe reaches onPageSelected, which restyles the same way. Both paths first call recoverTab with
 * iCurrentTab to clear the old highlight, then set the new label's check color and underline and
 * store that label's view id back in iCurrentTab. That field must therefore always name the label
 * that is currently highlighted.
 */
package com.galvenor.wcb.enterprise.home.exhibition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.common.BaseFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvHotel;
    private TextView tvHotelUnderline;
    private TextView tvHardware;
    private TextView tvHardwareUnderline;
    private TextView tvMechanical;
    private TextView tvMechanicalUnderline;
    private ViewPager vpExhibition;
    /**
     * Holds a label's view id, not a page index, because recoverTab switches on view ids. It
     * starts at the hotel label to match page 0, the pager's first item.
     */
    private int iCurrentTab = R.id.tv_exhibition_hotel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exhibition);
        // Both color fields used below, textCheckColor and textColorDefault, are not declared in
        // this class and come from the base class.
        Toolbar toolbarExhibition = findViewById(R.id.tl_topExhibitionToolbar);
        setSupportActionBar(toolbarExhibition);
        // The navigation arrow closes the screen; there is no inner history to step back through
        // here.
        toolbarExhibition.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clears the action bar's default title text.
        getSupportActionBar().setTitle("");
        tvHotel = findViewById(R.id.tv_exhibition_hotel);
        tvHotelUnderline = findViewById(R.id.tv_exhibition_hotel_underline);
        tvHardware = findViewById(R.id.tv_exhibition_hardware);
        tvHardwareUnderline = findViewById(R.id.tv_exhibition_hardware_underline);
        tvMechanical = findViewById(R.id.tv_exhibition_mechanical);
        tvMechanicalUnderline = findViewById(R.id.tv_exhibition_mechanical_underline);
        // All three labels share this activity's onClick, which tells them apart by view id.
        tvHotel.setOnClickListener(this);
        tvHardware.setOnClickListener(this);
        tvMechanical.setOnClickListener(this);
        ExhibitionHotelFragment exhibitionHotelFragment = new ExhibitionHotelFragment();
        ExhibitionHardwareFragment exhibitionHardwareFragment = new ExhibitionHardwareFragment();
        ExhibitionMechanicalFragment exhibitionMechanicalFragment = new ExhibitionMechanicalFragment();
        // List order fixes the page index: 0 hotel, 1 hardware, 2 mechanical. The cases in
        // onPageSelected and the setCurrentItem calls in onClick rely on this order.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(exhibitionHotelFragment);
        fragmentList.add(exhibitionHardwareFragment);
        fragmentList.add(exhibitionMechanicalFragment);
        vpExhibition = findViewById(R.id.vp_exhibition);
        BaseFragmentAdapter exhibitionFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList);
        vpExhibition.setAdapter(exhibitionFragmentAdapter);
        // With three pages, a limit of 3 keeps every page's fragment attached, so swiping never
        // tears one down and rebuilds it.
        vpExhibition.setOffscreenPageLimit(3);
        vpExhibition.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When onClick moves the pager to a different page, this also runs. By then
                // iCurrentTab already names the new label, so recoverTab clears it and the case
                // sets it again, which leaves the same end state.
                switch (position) {
                    case 0:
                        recoverTab(iCurrentTab);
                        tvHotel.setTextColor(textCheckColor);
                        tvHotelUnderline.setVisibility(View.VISIBLE);
                        iCurrentTab = R.id.tv_exhibition_hotel;
                        break;
                    case 1:
                        recoverTab(iCurrentTab);
                        tvHardware.setTextColor(textCheckColor);
                        tvHardwareUnderline.setVisibility(View.VISIBLE);
                        iCurrentTab = R.id.tv_exhibition_hardware;
                        break;
                    case 2:
                        recoverTab(iCurrentTab);
                        tvMechanical.setTextColor(textCheckColor);
                        tvMechanicalUnderline.setVisibility(View.VISIBLE);
                        iCurrentTab = R.id.tv_exhibition_mechanical;
                        break;
                    // With three fragments, no other position can arrive, and nothing is changed.
                    default:
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_toolbar, menu);
        return true;
    }

    /**
     * Starts this screen with no extras.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, ExhibitionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The old highlight is cleared before the switch. If the tapped label is already current,
        // it is cleared and then highlighted again.
        recoverTab(iCurrentTab);
        switch (v.getId()) {
            case R.id.tv_exhibition_hotel:
                tvHotel.setTextColor(textCheckColor);
                tvHotelUnderline.setVisibility(View.VISIBLE);
                iCurrentTab = R.id.tv_exhibition_hotel;
                // Moving the pager fires onPageSelected only when the page actually changes.
                vpExhibition.setCurrentItem(0);
                break;
            case R.id.tv_exhibition_hardware:
                tvHardware.setTextColor(textCheckColor);
                tvHardwareUnderline.setVisibility(View.VISIBLE);
                iCurrentTab = R.id.tv_exhibition_hardware;
                vpExhibition.setCurrentItem(1);
                break;
            case R.id.tv_exhibition_mechanical:
                tvMechanical.setTextColor(textCheckColor);
                tvMechanicalUnderline.setVisibility(View.VISIBLE);
                iCurrentTab = R.id.tv_exhibition_mechanical;
                vpExhibition.setCurrentItem(2);
                break;
            default:
        }

    }

    /**
     * Puts one label back to the default color and hides its underline. The argument must be a
     * label's view id, and any other value changes nothing.
     */
    public void recoverTab(int i_ViewId){
        switch (i_ViewId) {
            case R.id.tv_exhibition_hotel:
                tvHotel.setTextColor(textColorDefault);
                tvHotelUnderline.setVisibility(View.GONE);
                break;
            case R.id.tv_exhibition_hardware :
                tvHardware.setTextColor(textColorDefault);
                tvHardwareUnderline.setVisibility(View.GONE);
                break;
            case R.id.tv_exhibition_mechanical:
                tvMechanical.setTextColor(textColorDefault);
                tvMechanicalUnderline.setVisibility(View.GONE);
                break;
            default:
        }

    }
}
