/*
 * Opens the treasure tab of MainActivity after a password login and checks its product lists, one
 * ViewPager page per category, plus the detail, sharing and collectors screens they lead to.
 * ShadowWXAPIFactory replaces the sharing SDK's factory and keeps every share request in a static
 * list, which setup clears so each test counts from zero. Lists arrive asynchronously, so tests
 * wait on adapter counts or toasts, and idle the main looper before reading rows so the
 * RecyclerView has laid them out. backend.log and failingServer from AppTestCase let tests count
 * requests and make replies fail.
 */
package com.galvenor.wcb.enterprise.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvenor.wcb.enterprise.AppTestCase;
import com.galvenor.wcb.enterprise.MainActivity;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.ShadowWXAPIFactory;
import com.galvenor.wcb.enterprise.treasure.collect.TreasureCollectActivity;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Robolectric uses ShadowWXAPIFactory for every test here, so shares never leave the process and
 * their requests can be inspected.
 */
@Config(shadows = ShadowWXAPIFactory.class)
public class TreasureTest extends AppTestCase {

    /**
     * Built in setup; every helper below reads its fragments and views.
     */
    private MainActivity main;

    @Before
    public void openTheTreasureTab() {
        // The list is static and outlives each test, so it must be emptied before any share here.
        ShadowWXAPIFactory.requests.clear();
        login(startLogin(), PHONE, PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_treasure).performClick();
        // Waits until the first two category pages both have rows; the third is left out because
        // its request fails with this data.
        waitFor(() -> rows(0).getAdapter().getItemCount() > 0 && rows(1).getAdapter().getItemCount() > 0);
    }

    /**
     * The tab fragment sits in mainShowArea and holds its category pages as child fragments in
     * page order, so page indexes straight into that list.
     */
    private RecyclerView rows(int page) {
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.mainShowArea);
        List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        return pages.get(page).getView().findViewById(R.id.rv_treasure_list);
    }

    private View row(int page, int position) {
        // Idling runs pending layout so findViewByPosition returns the row instead of null.
        shadowOf(main.getMainLooper()).idle();
        return rows(page).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void oneTabPerScopeCategoryEachWithItsProducts() {
        ViewGroup tabs = main.findViewById(R.id.ll_treasure_list_classify);
        ViewPager pager = main.findViewById(R.id.vp_treasure);
        // Three tabs, one per category in the logged-in user's scope, and two products on the
        // first page.
        assertEquals(3, tabs.getChildCount());
        assertEquals(2, rows(0).getAdapter().getItemCount());
        assertEquals("双头燃气大炒炉", text(row(0, 0), R.id.tv_treasure_name));
        // Browse and collect counts are shown as plain text from the list reply.
        assertEquals("356", text(row(0, 0), R.id.tv_treasure_browse));
        assertEquals("12", text(row(0, 0), R.id.tv_treasure_collect));

        tabs.getChildAt(1).performClick();
        // Tapping a tab moves the pager to the same index.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("双门电汽蒸饭柜", text(row(1, 0), R.id.tv_treasure_name));

        // Moving the pager directly must still recolour its tab to the toolbar colour, as checked
        // next.
        pager.setCurrentItem(2);
        TextView third = tabs.getChildAt(2).findViewById(R.id.classify_tab_title);
        assertEquals(main.getResources().getColor(R.color.colorToolbar), third.getCurrentTextColor());
        // The third category's request fails, so its page shows this toast and stays empty.
        waitFor(() -> "宝贝数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(2).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheTabBeforeItsListsArriveCrashesNothing() {
        synchronized (backend) { // the backend answers nothing until the user has left the tab
            main.findViewById(R.id.tv_main_treasure).performClick();
            // Waits until the tab has built its three category pages before leaving it.
            waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainShowArea).getChildFragmentManager().getFragments().size() == 3);
            main.findViewById(R.id.tv_main_grab).performClick();
            shadowOf(main.getMainLooper()).idle();
        }
        // Waits for both list requests to go through after the lock is released, so their replies
        // reach a tab the user already left.
        waitFor(() -> requests("make/kit", "") == 2);
        settle();
        // The activity must still be running after those late replies.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aRecreatedViewSharesOnceAndHighlightsTheTabTapped() {
        Fragment treasure = main.getSupportFragmentManager().findFragmentById(R.id.mainShowArea);
        // Detaching and re-attaching with commitNow rebuilds the tab's view, so the steps below
        // run against listeners set up by a recreated view.
        main.getSupportFragmentManager().beginTransaction().detach(treasure).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(treasure).commitNow();
        waitFor(() -> rows(0).getAdapter().getItemCount() > 0);

        // Row 1's share button opens a dialog; choosing a friend sends one share.
        row(0, 1).findViewById(R.id.cv_treasure_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_share_friend).performClick();
        ViewGroup tabs = main.findViewById(R.id.ll_treasure_list_classify);
        // Tapping tab 1 after the share must move the highlight there and off tab 0.
        tabs.getChildAt(1).performClick();
        waitFor(() -> ShadowWXAPIFactory.requests.size() > 0);
        int checked = main.getResources().getColor(R.color.colorToolbar);
        assertEquals(checked, ((TextView) tabs.getChildAt(1).findViewById(R.id.classify_tab_title)).getCurrentTextColor());
        assertNotEquals(checked, ((TextView) tabs.getChildAt(0).findViewById(R.id.classify_tab_title)).getCurrentTextColor());
        // A single request shows the recreated view sends the share only once.
        assertEquals(1, ShadowWXAPIFactory.requests.size());
    }

    /**
     * Tapping the first row's image must start TreasureDetailActivity, which is then built from
     * that same Intent so it gets the product's extras.
     */
    private TreasureDetailActivity openDetail() {
        row(0, 0).findViewById(R.id.iv_treasure_icon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TreasureDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TreasureDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aProductOpensItsPageAndBackWalksTheHistoryFirst() {
        TreasureDetailActivity detail = openDetail();
        WebView web = detail.findViewById(R.id.wv_treasure_detail);
        // The web view loads the product's page and the toolbar shows its name.
        assertEquals("https://app.sample-service.example/kit/1/1/301.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("双头燃气大炒炉", ((TextView) detail.findViewById(R.id.tv_topTreasureDetailToolbar_title)).getText().toString());

        // A pushed history entry plus canGoBack true makes back step the web view back instead of
        // closing the screen.
        shadowOf(web).pushEntryToHistory("https://app.sample-service.example/kit/1/1/301e.html");
        shadowOf(web).setCanGoBack(true);
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        // With no history left, the toolbar's navigation button finishes the screen.
        shadowOf(web).setCanGoBack(false);
        clickNavigation(detail.findViewById(R.id.tl_topTreasureDetailToolbar));
        assertTrue(detail.isFinishing());
    }

    /**
     * Opens the overflow menu and taps one item of the dialog it shows.
     */
    private void chooseDetailMenu(TreasureDetailActivity detail, int item) {
        shadowOf(detail).clickMenuItem(R.id.detail_more);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    @Test
    public void detailMenuRefreshesAndSharesCountingPointsUpToTheDailyLimit() {
        TreasureDetailActivity detail = openDetail();
        WebView web = detail.findViewById(R.id.wv_treasure_detail);
        chooseDetailMenu(detail, R.id.cv_detail_menu_refresh);
        // Idling lets the posted reload run before it is counted.
        shadowOf(main.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        chooseDetailMenu(detail, R.id.cv_detail_menu_share_friend);
        // Waits for both the share request and the app/usr report of the share.
        waitFor(() -> ShadowWXAPIFactory.requests.size() == 1 && backend.log.stream().anyMatch(l -> l.contains("/app/usr")));
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXAPIFactory.requests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://app.sample-service.example/kit/1/1/301.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The report carries v=8 and the user's id and was answered with 1, after which the stored
        // count is 1.
        assertTrue(backend.log.stream().anyMatch(l -> l.matches(".*/app/usr \\{.*v=8.*\\} -> 1") && l.contains("u=1001")));
        assertEquals("1", SharedPreferencesUtils.getInstance().getData("user_product_task_share_done_number" + UID, ""));

        // Presetting the count to 8 puts the user at the daily limit the test name describes.
        SharedPreferencesUtils.getInstance().saveData("user_product_task_share_done_number" + UID, "8");
        int requests = backend.log.size();
        chooseDetailMenu(detail, R.id.cv_detail_menu_share_friend_circle);
        waitFor(() -> ShadowWXAPIFactory.requests.size() == 2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) ShadowWXAPIFactory.requests.get(1)).scene);
        assertEquals("9", SharedPreferencesUtils.getInstance().getData("user_product_task_share_done_number" + UID, ""));
        // At the limit the share still goes out and the count rises to 9, but no report is sent.
        assertEquals(requests, backend.log.size());
    }

    @Test
    public void theListsShareButtonSharesToAFriendOrMoments() {
        // The same row is shared twice, once for each dialog choice.
        row(0, 1).findViewById(R.id.cv_treasure_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_share_friend).performClick();
        row(0, 1).findViewById(R.id.cv_treasure_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_share_friend_circle).performClick();

        waitFor(() -> ShadowWXAPIFactory.requests.size() == 2);
        for (Object request : ShadowWXAPIFactory.requests) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) request;
            assertEquals("电磁矮汤炉", req.message.title);
            assertEquals("https://app.sample-service.example/kit/1/2/302.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
        // The two requests use different scenes, friend and moments.
        assertTrue(((SendMessageToWX.Req) ShadowWXAPIFactory.requests.get(0)).scene != ((SendMessageToWX.Req) ShadowWXAPIFactory.requests.get(1)).scene);
    }

    /**
     * Taps a row's collect count and builds TreasureCollectActivity from the Intent it started.
     */
    private TreasureCollectActivity openCollectors(int position) {
        row(0, position).findViewById(R.id.cv_treasure_collect).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TreasureCollectActivity.class, intent).setup().get();
    }

    @Test
    public void theCollectButtonListsWhoCollectedTheProduct() throws Exception {
        TreasureCollectActivity collectors = openCollectors(0);
        RecyclerView list = collectors.findViewById(R.id.rv_treasure_collect_list);
        // Product 0 has two collectors; the first row shows their name and collect time.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(main.getMainLooper()).idle();
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("李娜", text(first, R.id.tv_treasure_collect_user_name));
        assertEquals("2026-11-02 09:15", text(first, R.id.tv_treasure_collect_time));

        // Product 1 has none, so its list stays empty and a toast says so.
        TreasureCollectActivity nobody = openCollectors(1);
        waitFor(() -> "未查询到收藏数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) nobody.findViewById(R.id.rv_treasure_collect_list)).getAdapter().getItemCount());

        HttpServer failing = failingServer();
        // Resetting toasts keeps the earlier toast from satisfying the wait, so the same text must
        // come from the failing reply.
        ShadowToast.reset();
        openCollectors(0);
        waitFor(() -> "未查询到收藏数据".equals(ShadowToast.getTextOfLatestToast()));
        failing.stop(0);
    }
}
