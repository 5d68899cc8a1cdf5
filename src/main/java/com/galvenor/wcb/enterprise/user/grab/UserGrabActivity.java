/*
 * Hosts three demand lists in a ViewPager, with competition at page 0, perform at page 1 and sign
 * at page 2. A row of text tabs sits above them, each paired with an underline view. The user id
 * read from shared preferences under "UID" is passed to every fragment. Tab clicks and page swipes
 * both call recoverTab to unstyle the tab recorded in iCurrentTab, then highlight the new tab and
 * record it, so iCurrentTab must always name the highlighted tab. textCheckColor and
 * textColorDefault come from BaseActivity.
 */
package com.galvenor.wcb.enterprise.user.grab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.common.BaseFragmentAdapter;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class UserGrabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts on competition because page 0 is shown first. recoverTab reads it to know which tab
     * to reset.
     */
    private int iCurrentTab = R.id.tv_grab_competition;
    private TextView tvSign;
    private TextView tvSignUnderline;
    private TextView tvCompetition;
    private TextView tvCompetitionUnderline;
    private TextView tvPerform;
    private TextView tvPerformUnderline;
    private String sUID; // 用户ID
    private ViewPager vpUserGrab;
    private SharedPreferencesUtils sharedPreferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_grab);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        Toolbar toolbarUserDemand = findViewById(R.id.tl_topUserGrabToolbar);
        setSupportActionBar(toolbarUserDemand);
        // The title is blanked so only the custom tab row is shown.
        getSupportActionBar().setTitle("");
        toolbarUserDemand.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Falls back to an empty string when no UID is stored.
        sUID = sharedPreferencesUtils.getData("UID", "").toString();
        tvSign = findViewById(R.id.tv_grab_sign);
        tvSignUnderline = findViewById(R.id.tv_grab_sign_underline);
        tvCompetition = findViewById(R.id.tv_grab_competition);
        tvCompetitionUnderline = findViewById(R.id.tv_grab_competition_underline);
        tvPerform = findViewById(R.id.tv_grab_perform);
        tvPerformUnderline = findViewById(R.id.tv_grab_perform_underline);
        tvSign.setOnClickListener(this);
        tvSignUnderline.setOnClickListener(this);
        tvCompetition.setOnClickListener(this);
        tvCompetitionUnderline.setOnClickListener(this);
        tvPerform.setOnClickListener(this);
        tvPerformUnderline.setOnClickListener(this);

        UserGrabCompetitionFragment competitionFragment = UserGrabCompetitionFragment.newInstance(sUID);
        UserGrabSignFragment signFragment = UserGrabSignFragment.newInstance(sUID);
        UserGrabPerformFragment performFragment = UserGrabPerformFragment.newInstance(sUID);

        // List order fixes the page indices: competition 0, perform 1, sign 2. onPageSelected and
        // onClick both hard-code these numbers, so reordering the list means changing both.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(competitionFragment);
        fragmentList.add(performFragment);
        fragmentList.add(signFragment);
        vpUserGrab = findViewById(R.id.vp_user_grab);
        BaseFragmentAdapter fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList);
        vpUserGrab.setAdapter(fragmentAdapter);
        // A limit equal to the page count keeps all three fragments alive. Each one therefore
        // builds its view and loads its first page once, not again on every return to it.
        vpUserGrab.setOffscreenPageLimit(fragmentList.size());
        vpUserGrab.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipe path. recoverTab must run before iCurrentTab is reassigned, because it
                // reads the old value.
                switch (position) {
                    case 0: {
                        recoverTab(iCurrentTab);
                        tvCompetition.setTextColor(textCheckColor);
                        tvCompetitionUnderline.setVisibility(View.VISIBLE);
                        iCurrentTab = R.id.tv_grab_competition;
                        break;
                    }
                    case 1: {
                        recoverTab(iCurrentTab);
                        tvPerform.setTextColor(textCheckColor);
                        tvPerformUnderline.setVisibility(View.VISIBLE);
                        iCurrentTab = R.id.tv_grab_perform;
                        break;
                    }
                    case 2: {
                        recoverTab(iCurrentTab);
                        tvSign.setTextColor(textCheckColor);
                        tvSignUnderline.setVisibility(View.VISIBLE);
                        iCurrentTab = R.id.tv_grab_sign;
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 跳转到当前Activity
     *
     * @param context 上下文内容
     */
    public static void actionStart(Context context) {
        // No extras are passed, since the activity reads the user id itself.
        Intent intent = new Intent(context, UserGrabActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Click path: styles the tab the same way as onPageSelected, then moves the pager. When
        // the page actually changes, onPageSelected repeats the styling. That is harmless, because
        // it resets and re-highlights the same tab.
        switch (v.getId()) {
            case R.id.tv_grab_sign: {
                recoverTab(iCurrentTab);
                tvSign.setTextColor(textCheckColor);
                tvSignUnderline.setVisibility(View.VISIBLE);
                iCurrentTab = R.id.tv_grab_sign;
                vpUserGrab.setCurrentItem(2);
                break;
            }
            case R.id.tv_grab_competition: {
                recoverTab(iCurrentTab);
                tvCompetition.setTextColor(textCheckColor);
                tvCompetitionUnderline.setVisibility(View.VISIBLE);
                iCurrentTab = R.id.tv_grab_competition;
                vpUserGrab.setCurrentItem(0);
                break;
            }
            case R.id.tv_grab_perform: {
                recoverTab(iCurrentTab);
                tvPerform.setTextColor(textCheckColor);
                tvPerformUnderline.setVisibility(View.VISIBLE);
                iCurrentTab = R.id.tv_grab_perform;
                vpUserGrab.setCurrentItem(1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 复原选中的按钮
     *
     * @param i_ViewId 当前选中的按钮id
     */
    public void recoverTab(int i_ViewId) {
        // Ids other than the three tab text views leave every tab unchanged.
        switch (i_ViewId) {
            case R.id.tv_grab_sign: {
                tvSign.setTextColor(textColorDefault);
                tvSignUnderline.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_grab_perform: {
                tvPerform.setTextColor(textColorDefault);
                tvPerformUnderline.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_grab_competition: {
                tvCompetition.setTextColor(textColorDefault);
                tvCompetitionUnderline.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }

    }
}
