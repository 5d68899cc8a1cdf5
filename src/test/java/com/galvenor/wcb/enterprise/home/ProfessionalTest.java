/*
 * Checks the lecture screen, whose two pages are each a fragment with its own list, against the
 * test backend, waiting in setup until tab 0 shows ten lectures and tab 1 shows four. One test
 * checks that tab labels and pager stay in step in both directions, plus paging on the first tab.
 * The other opens a lecture, checks that the knowledge task is counted once, and toggles the
 * menu's collect entry twice. It watches local broadcasts, toasts and app/forum requests for each
 * toggle.
 */
package com.galvenor.wcb.enterprise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvenor.wcb.enterprise.AppTestCase;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalActivity;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalDetailActivity;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

public class ProfessionalTest extends AppTestCase {

    private ProfessionalActivity lectures;

    @Before
    public void openTheLectures() {
        loggedIn();
        lectures = Robolectric.buildActivity(ProfessionalActivity.class).setup().get();
        waitFor(() -> list(0).getAdapter().getItemCount() == 10 && list(1).getAdapter().getItemCount() == 4);
    }

    /**
     * Relies on the fragment manager listing the page fragments in tab order, so index 0 is the
     * article tab and index 1 the video tab.
     */
    private RecyclerView list(int tab) {
        return lectures.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.rv_professional_list);
    }

    @Test
    public void twoTabsKeptInStepEachListingItsLecturesWithPaging() {
        ViewPager pager = lectures.findViewById(R.id.vp_professional);
        // Clicking the video label both moves the pager to page 1 and swaps which underline is
        // visible.
        lectures.findViewById(R.id.tv_professional_video).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(visible(lectures, R.id.tv_professional_video_underline));
        assertEquals(View.GONE, lectures.findViewById(R.id.tv_professional_article_underline).getVisibility());
        assertEquals("冷库门封更换", text(row(list(1), 0), R.id.tv_profession_title));
        // the last lecture's author has left, so its last field is empty
        assertEquals("燃气灶熄火保护检修", text(row(list(1), 3), R.id.tv_profession_title));

        // Going the other way, moving the pager by code restores the article underline and colours
        // the article label with colorToolbar.
        pager.setCurrentItem(0);
        assertTrue(visible(lectures, R.id.tv_professional_article_underline));
        assertEquals(lectures.getResources().getColor(R.color.colorToolbar),
                ((TextView) lectures.findViewById(R.id.tv_professional_article)).getCurrentTextColor());

        ((SmartRefreshLayout) lectures.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.srl_professional)).autoLoadMore();
        waitFor(() -> list(0).getAdapter().getItemCount() == 12);
        // The load-more request must carry t=0 inside its braced part, tying it to the first tab,
        // and f=10 for the ten rows already loaded.
        assertTrue(backend.log.get(backend.log.size() - 1).matches(".*\\{.*t=0.*\\}.*") && backend.log.get(backend.log.size() - 1).contains("f=10"));
    }

    /**
     * Reads the collect label before clicking, so the returned text shows the state before the
     * toggle: the first call sees the collect wording, the next the cancel wording.
     */
    private String chooseCollect(ProfessionalDetailActivity detail) {
        shadowOf(detail).clickMenuItem(R.id.detail_more);
        Dialog menu = ShadowDialog.getLatestDialog();
        String label = ((TextView) menu.findViewById(R.id.tv_detail_collect_knowledge)).getText().toString();
        menu.findViewById(R.id.cv_detail_menu_collect_knowledge).performClick();
        return label;
    }

    @Test
    public void aLectureOpensCountsTheKnowledgeTaskAndItsMenuCollectsThenCancels() {
        // An AtomicInteger gives the anonymous receiver a counter it can change, since captured
        // locals must be effectively final.
        AtomicInteger broadcasts = new AtomicInteger();
        LocalBroadcastManager.getInstance(lectures).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("com.galvenor.wcb.action.user_knowledge"));
        row(list(0), 0).performClick();
        Intent intent = shadowOf(lectures).getNextStartedActivity();
        ProfessionalDetailActivity detail = Robolectric.buildActivity(ProfessionalDetailActivity.class, intent).setup().get();
        assertEquals("https://app.sample-service.example/forum/712.html", shadowOf((WebView) detail.findViewById(R.id.wv_web_detail)).getLastLoadedUrl());
        assertEquals("厨房设备验收标准", text(detail.getWindow().getDecorView(), R.id.tv_topWebDetailToolbar_title));
        // Opening one lecture sends exactly one matching app/usr report and stores a done count of
        // 1.
        waitFor(() -> requests("app/usr", "1") == 1);
        assertEquals("1", SharedPreferencesUtils.getInstance().getData("user_knowledge_task_done_number" + UID, ""));

        assertEquals("收藏知识", chooseCollect(detail));
        // Each toggle sends one user_knowledge broadcast, so the count goes 1 then 2, with a
        // different toast each time.
        waitFor(() -> broadcasts.get() == 1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消收藏", chooseCollect(detail));
        waitFor(() -> broadcasts.get() == 2);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // Collecting and then cancelling make two app/forum requests in total.
        assertEquals(2, requests("app/forum", "1"));
    }
}
