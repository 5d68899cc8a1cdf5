/*
 * Hosts the two personal knowledge lists, submitted and collected, as pages of a ViewPager with a
 * clickable tab header above them. onCreate reads the user id from shared preferences and hands it
 * to both fragments. Tab clicks and page swipes go through onClick and onPageSelected. Both use
 * iCurrentTab and resetTab to clear the old tab's color and underline, highlight the new one, and
 * keep the page index in step.
 */
package com.galvenor.wcb.enterprise.user.knowledge;

import android.annotation.SuppressLint;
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

/**
 * List of all personal knowledge
 *
 */
public class UserKnowledgeActivity extends BaseActivity implements View.OnClickListener {


    private static final String USER_ID = "userId";
    /**
     * Read once in onCreate and passed to both fragments, which load their lists with it.
     */
    private String sUID;
    private SharedPreferencesUtils sharedPreferencesUtils;

    private TextView tvKnowledgeSubmit;
    private TextView tvKnowledgeSubmitUnderline;
    private TextView tvKnowledgeCollect;
    private TextView tvKnowledgeCollectUnderline;

    /**
     * Resource id of the highlighted tab, which resetTab uses to clear it. It starts on the submit
     * tab to match the pager's default page 0.
     */
    private int iCurrentTab = R.id.tv_user_knowledge_submit;

    private ViewPager vpUserKnowledge;


    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_knowledge);

        // get a user UID
        // 获取用户UID
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        // getData returns an Object, so toString gives the stored UID, or the given default when
        // none is stored.
        sUID = sharedPreferencesUtils.getData("UID","").toString();

        Toolbar toolbarUserKnowledge = findViewById(R.id.tl_topUserKnowledgeToolbar);
        setSupportActionBar(toolbarUserKnowledge);
        getSupportActionBar().setTitle("");
        toolbarUserKnowledge.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the page
                // 关闭页面
                finish();
            }
        });

        // my submission
        // 我的提交
        tvKnowledgeSubmit = findViewById(R.id.tv_user_knowledge_submit);
        tvKnowledgeSubmitUnderline = findViewById(R.id.tv_user_knowledge_submit_underline);
        // Both tabs route to this activity's onClick, which tells them apart by view id.
        tvKnowledgeSubmit.setOnClickListener(this);

        // my collection (favorites)
        // 我的收藏
        tvKnowledgeCollect = findViewById(R.id.tv_user_knowledge_collect);
        tvKnowledgeCollectUnderline = findViewById(R.id.tv_user_knowledge_collect_underline);
        tvKnowledgeCollect.setOnClickListener(this);

        vpUserKnowledge = findViewById(R.id.vp_user_knowledge);
        List<Fragment> listFragment = new ArrayList<>();

        // Note: The following fragments show the user's submitted and collected data
        // 注意：以下fragment用来展示用户提交和收藏数据
        // I submitted it
        // 我提交的
        UserKnowledgeSubmitFragment submitKnowledgeFragment = UserKnowledgeSubmitFragment.newInstance(sUID);
        // My collection
        // 我的收藏
        UserKnowledgeCollectFragment collectKnowledgeFragment = UserKnowledgeCollectFragment.newInstance(sUID);
        // Insertion order fixes the page indices, submit at 0 and collect at 1, which
        // onPageSelected and onClick rely on.
        listFragment.add(submitKnowledgeFragment);
        listFragment.add(collectKnowledgeFragment);

        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(),listFragment);
        // Two pages and an offscreen limit of two mean neither fragment's view is destroyed by
        // paging.
        vpUserKnowledge.setAdapter(baseFragmentAdapter);
        // Keep up to two offscreen pages cached
        // 缓存两页
        vpUserKnowledge.setOffscreenPageLimit(2);
        // Listen for the ViewPager switch
        // 用来监听ViewPager切换
        vpUserKnowledge.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @SuppressLint("NonConstantResourceId")
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // On a swipe, the previously highlighted tab is cleared before the new one
                        // is highlighted and recorded.
                        resetTab(iCurrentTab);
                        tvKnowledgeSubmit.setTextColor(textCheckColor);
                        tvKnowledgeSubmitUnderline.setVisibility(View.VISIBLE);
                        iCurrentTab = R.id.tv_user_knowledge_submit;
                        break;
                    case 1:
                        resetTab(iCurrentTab);
                        tvKnowledgeCollect.setTextColor(textCheckColor);
                        tvKnowledgeCollectUnderline.setVisibility(View.VISIBLE);
                        iCurrentTab = R.id.tv_user_knowledge_collect;

                        break;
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
     * Start the individual's personal knowledge list activity
     *
     * @param context 上下文
     */
    public static void actionStart(Context context) {
        // No extras are passed; the activity reads the UID from preferences itself.
        Intent intent = new Intent(context, UserKnowledgeActivity.class);
        context.startActivity(intent);

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Clicking the tab that is already active does nothing.
        if (iCurrentTab != v.getId()) {
            resetTab(iCurrentTab);
            switch (v.getId()) {
                case R.id.tv_user_knowledge_submit:

                    tvKnowledgeSubmit.setTextColor(textCheckColor);
                    tvKnowledgeSubmitUnderline.setVisibility(View.VISIBLE);
                    iCurrentTab = R.id.tv_user_knowledge_submit;
                    // iCurrentTab is updated before the page changes, so if the pager reports the
                    // selection, its listener clears and re-highlights the same tab and the end
                    // state stays the same.
                    vpUserKnowledge.setCurrentItem(0);
                    break;
                case R.id.tv_user_knowledge_collect:

                    tvKnowledgeCollect.setTextColor(textCheckColor);
                    tvKnowledgeCollectUnderline.setVisibility(View.VISIBLE);
                    iCurrentTab = R.id.tv_user_knowledge_collect;
                    vpUserKnowledge.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Restore Tab status
     *
     * @param i_ViewId Switch button resources returned in View.getId ()
     */
    @SuppressLint("NonConstantResourceId")
    public void resetTab(int i_ViewId) {
        // Ids other than the two tabs are ignored, so nothing is cleared for them.
        switch (i_ViewId) {
            case R.id.tv_user_knowledge_submit:
                tvKnowledgeSubmit.setTextColor(textColorDefault);
                tvKnowledgeSubmitUnderline.setVisibility(View.GONE);
                break;
            case R.id.tv_user_knowledge_collect:
                tvKnowledgeCollect.setTextColor(textColorDefault);
                tvKnowledgeCollectUnderline.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }
}
