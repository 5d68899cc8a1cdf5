/*
 * Hosts the lecture screen with two pages, articles and videos, in a ViewPager, and keeps two tab
 * titles with underlines in step with it. A title tap and a page swipe both reach the same
 * highlight logic: iCurrentTab stores the id of the highlighted title and recoverTab un-highlights
 * it. Then iCurrentTab takes the new id, and that title is coloured and underlined. The colours
 * come from the inherited textCheckColor and textColorDefault fields.
 */
package com.galvenor.wcb.enterprise.home.professional;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.common.BaseFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ProfessionalActivity.java
 * @Package com.galvenor.wcb.enterprise.home.professional
 * @Description: 专业讲堂
 */
public class ProfessionalActivity extends BaseActivity implements View.OnClickListener {

    // 当前选中tab
    private int iCurrentTab = R.id.tv_professional_article;
    // 专业讲堂——文章
    private TextView tvArticle;
    // 专业讲堂——文章-下划线
    private TextView tvArticleUnderLine;
    // 专业讲堂——视频
    private TextView tvVideo;
    // 专业讲堂——视频-下划线
    private TextView tvVideoUnderLine;

    private ViewPager vpProfessional;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_professional);
        // The toolbar becomes the action bar so getSupportActionBar is non-null below; its title
        // is blanked and the navigation button just closes the screen.
        Toolbar toolbarProfessional = findViewById(R.id.tl_topProfessionalLectureHallToolbar);
        setSupportActionBar(toolbarProfessional);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        toolbarProfessional.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvArticle = findViewById(R.id.tv_professional_article);
        tvArticleUnderLine = findViewById(R.id.tv_professional_article_underline);
        tvVideo = findViewById(R.id.tv_professional_video);
        tvVideoUnderLine = findViewById(R.id.tv_professional_video_underline);

        // Only the two titles take clicks; the underline views change by visibility alone.
        tvArticle.setOnClickListener(this);
        tvVideo.setOnClickListener(this);

        initProfessional();
    }

    /**
     * @return boolean
     * @Title: onCreateOptionsMenu
     * @Description: 绑定标题ToolBar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated toolbar menu show.
        getMenuInflater().inflate(R.menu.custom_toolbar, menu);
        return true;
    }

    /**
     * @return void
     * @Title: actionStart
     * @Description: 启动专业讲堂活动
     */
    public static void actionStart(Context context) {
        // Starts the screen with no extras, since it reads no input.
        Intent intent = new Intent(context, ProfessionalActivity.class);
        context.startActivity(intent);
    }

    /**
     * @return void
     * @Title: initProfessional
     * @Description: 初始化专业讲堂
     */
    private void initProfessional() {

        vpProfessional = findViewById(R.id.vp_professional);
        // Page order fixes the indices used below: 0 is articles and 1 is videos, matching both
        // switch statements.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        ProfessionalArticleFragment professionalArticleFragment = ProfessionalArticleFragment.newInstance();
        ProfessionalVideoFragment professionalVideoFragment = ProfessionalVideoFragment.newInstance();
        fragmentList.add(professionalArticleFragment);
        fragmentList.add(professionalVideoFragment);
        // 实例化适配器
        BaseFragmentAdapter fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragmentList);
        // 绑定适配器
        vpProfessional.setAdapter(fragmentAdapter);
        // With only two pages, the other page always stays within this limit, so neither fragment
        // is torn down when the user switches.
        vpProfessional.setOffscreenPageLimit(2);
        vpProfessional.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe lands here with iCurrentTab still naming the old title, which recoverTab
                // clears before the new one is highlighted.
                switch (position) {
                    case 0:
                        // 专业讲堂——文章
                        recoverTab(iCurrentTab);
                        iCurrentTab = R.id.tv_professional_article;
                        tvArticle.setTextColor(textCheckColor);
                        tvArticleUnderLine.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // 专业讲堂——视频
                        recoverTab(iCurrentTab);
                        iCurrentTab = R.id.tv_professional_video;
                        tvVideo.setTextColor(textCheckColor);
                        tvVideoUnderLine.setVisibility(View.VISIBLE);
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
     * @return void
     * @Title: onClick
     * @Description: 点击切换tab
     */
    @Override
    public void onClick(View view) {
        // Tapping the title that is already selected does nothing.
        if (view.getId() != iCurrentTab) {
            recoverTab(iCurrentTab);
            switch (view.getId()) {
                case R.id.tv_professional_article:
                    iCurrentTab = R.id.tv_professional_article;
                    tvArticle.setTextColor(textCheckColor);
                    tvArticleUnderLine.setVisibility(View.VISIBLE);
                    // iCurrentTab is updated before the page changes, so when onPageSelected
                    // follows it un-highlights and re-highlights the same title, leaving the
                    // result unchanged.
                    vpProfessional.setCurrentItem(0);
                    break;
                case R.id.tv_professional_video:
                    iCurrentTab = R.id.tv_professional_video;
                    tvVideo.setTextColor(textCheckColor);
                    tvVideoUnderLine.setVisibility(View.VISIBLE);
                    vpProfessional.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @return void
     * @Title: recoverTab
     * @Description: tab颜色恢复
     */
    public void recoverTab(int i_ViewId) {
        // An id that belongs to neither title is ignored, so nothing is reset.
        switch (i_ViewId) {
            case R.id.tv_professional_article:
                tvArticle.setTextColor(textColorDefault);
                tvArticleUnderLine.setVisibility(View.GONE);
                break;
            case R.id.tv_professional_video:
                tvVideo.setTextColor(textColorDefault);
                tvVideoUnderLine.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
