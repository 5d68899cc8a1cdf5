/*
 * Exercises the Me tab of MainActivity and the screens it opens: avatar, entry links, my demands,
 * my knowledge, points exchange, daily tasks, and nickname and password changes. Setup marks the
 * user logged in, keeps the ActivityController so tests can cycle the lifecycle, opens the tab and
 * waits for its view. Each started screen is checked through the Intent its opener recorded, and
 * built from that Intent when its content matters. Request counts in backend.log show which
 * refusals happen before any call, and preference keys ending in the user id feed the task counts.
 */
package com.galvenor.wcb.enterprise.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvenor.wcb.enterprise.AppTestCase;
import com.galvenor.wcb.enterprise.MainActivity;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.HtmlGeneralActivity;
import com.galvenor.wcb.enterprise.grab.DemandDetailActivity;
import com.galvenor.wcb.enterprise.home.enterprise.EnterpriseDetailActivity;
import com.galvenor.wcb.enterprise.home.news.NewsActivity;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalActivity;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalDetailActivity;
import com.galvenor.wcb.enterprise.login.LoginActivity;
import com.galvenor.wcb.enterprise.user.grab.UserGrabActivity;
import com.galvenor.wcb.enterprise.user.info.ChangeNicknameActivity;
import com.galvenor.wcb.enterprise.user.info.ChangePasswordActivity;
import com.galvenor.wcb.enterprise.user.knowledge.UserKnowledgeActivity;
import com.galvenor.wcb.enterprise.user.points.UserPointsActivity;
import com.galvenor.wcb.enterprise.user.task.UserTaskActivity;
import com.galvenor.wcb.enterprise.user.version.VersionInfoActivity;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class UserTest extends AppTestCase {

    /**
     * Kept so a test can run pause, stop, restart, start and resume on MainActivity and see the
     * tab refresh.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void openTheMeTab() {
        loggedIn();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        main.findViewById(R.id.tv_main_user).performClick();
        // The tab's view is attached later, so the name field is null until then.
        waitFor(() -> main.findViewById(R.id.tv_user_name) != null);
    }

    /**
     * Reads text from anywhere in the activity's own window, which does not include its dialogs.
     */
    private String shown(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Asserts the last started activity is the expected class and builds it from that Intent, so
     * its extras arrive as in the app.
     */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void theMeTabShowsTheStoredNameEnterpriseAndCopiesTheAvatarFromTheBackendToShowItLocally() throws Exception {
        assertEquals("张伟", shown(main, R.id.tv_user_name));
        assertEquals("广州华厨设备有限公司", shown(main, R.id.tv_user_enterprise_name));

        // The avatar is written to the user's local path; the wait needs the served image's full
        // length, then every byte is compared.
        File avatar = new File(ConfigUtils.getUserLocalPath(main, UID));
        byte[] served = backend.images.get("head/1001.jpg");
        waitFor(() -> avatar.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(avatar.toPath()));
        // Leaving the tab removes its views, seen as the name field turning null.
        main.findViewById(R.id.tv_main_home).performClick();
        waitFor(() -> main.findViewById(R.id.tv_user_name) == null);
        // another screen's avatar change reaches no tab that was left
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(LocalBroadcastAction.ACTION_UPDATE_USER_ICON));
        main.findViewById(R.id.tv_main_user).performClick();
        waitFor(() -> main.findViewById(R.id.civ_user_icon) != null);
        // Back on the tab, the icon loads from the local file path rather than from the backend.
        assertEquals(avatar.getPath(), glideModel(main.findViewById(R.id.civ_user_icon)));
    }

    @Test
    public void theEntriesOpenTheirScreensPagesAndTheVersion() {
        // The four entries in order, each paired with the screen it must start.
        int[] entries = {R.id.im_user_grab, R.id.im_user_knowledge, R.id.im_user_day_task, R.id.im_user_exchange_wangbao};
        Class<?>[] screens = {UserGrabActivity.class, UserKnowledgeActivity.class, UserTaskActivity.class, UserPointsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Three cards each open HtmlGeneralActivity with their own page and title.
        int[] pages = {R.id.cv_platform_center, R.id.cv_business_cooperation, R.id.cv_user_help};
        String[][] expected = {{"https://app.enterprise-portal.example/make/wcb/plat.html", "平台中心"},
                {"https://app.enterprise-portal.example/make/wcb/cooperate.html", "商务合作"},
                {"https://app.enterprise-portal.example/make/wcb/feedback.html", "帮助与反馈"}};
        for (int i = 0; i < pages.length; i++) {
            main.findViewById(pages[i]).performClick();
            HtmlGeneralActivity page = next(main, HtmlGeneralActivity.class);
            assertEquals(expected[i][0], shadowOf((WebView) page.findViewById(R.id.wv_html_general)).getLastLoadedUrl());
            assertEquals(expected[i][1], shown(page, R.id.tv_html_general_title));
        }
        main.findViewById(R.id.cv_version_info).performClick();
        VersionInfoActivity version = next(main, VersionInfoActivity.class);
        // The version screen shows the app's version name and code.
        assertEquals("1.0", shown(version, R.id.tv_version_name));
        assertEquals("1", shown(version, R.id.tv_version_code));
    }

    /**
     * One tab's list on the demands screen, looked up by its id.
     */
    private RecyclerView page(UserGrabActivity grabs, int id) {
        return grabs.findViewById(id);
    }

    @Test
    public void myDemandsHaveThreePagedTabsWithAnEmptyImageAndOpenTheirDetail() {
        // another user: after a logout the form shows instead of the token login
        SharedPreferencesUtils.getInstance().saveData("LOGIN_TIME", 0L);
        // Logs in as another user whose demands fill the pages.
        login(startLogin(), "13800000004", "wcb45678");
        UserGrabActivity grabs = Robolectric.buildActivity(UserGrabActivity.class).setup().get();
        RecyclerView competition = page(grabs, R.id.rv_user_grab_competition_list);
        // First load: ten in the competition list, one in perform, and the third tab shows its
        // empty image.
        waitFor(() -> competition.getAdapter().getItemCount() == 10
                && page(grabs, R.id.rv_user_grab_perform_list).getAdapter().getItemCount() == 1
                && visible(grabs, R.id.iv_user_grab_sign_can_not_used));
        ((SmartRefreshLayout) grabs.findViewById(R.id.srl_user_grab_competition)).autoLoadMore();
        // Loading more adds the eleventh, and the last request carried f=10, the count already
        // shown.
        waitFor(() -> competition.getAdapter().getItemCount() == 11);
        assertTrue(backend.log.get(backend.log.size() - 1).contains("f=10"));

        grabs.findViewById(R.id.tv_grab_perform).performClick();
        // The perform tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) grabs.findViewById(R.id.vp_user_grab)).getCurrentItem());
        RecyclerView perform = page(grabs, R.id.rv_user_grab_perform_list);
        assertEquals("回收旧炉灶", text(row(perform, 0), R.id.tv_demand_title));
        row(perform, 0).performClick();
        // Tapping a demand opens its detail, which fetches and shows the same title.
        DemandDetailActivity detail = next(grabs, DemandDetailActivity.class);
        waitFor(() -> "回收旧炉灶".equals(shown(detail, R.id.tv_demand_detail_title)));
    }

    @Test
    public void myKnowledgeListsSubmittedAndCollectedAndACollectShowsAfterTheBroadcast() throws InterruptedException {
        UserKnowledgeActivity knowledge = Robolectric.buildActivity(UserKnowledgeActivity.class).setup().get();
        RecyclerView submitted = knowledge.findViewById(R.id.rv_user_knowledge_submit_list);
        RecyclerView collected = knowledge.findViewById(R.id.rv_user_knowledge_collect_list);
        // Two submitted items and one collected item once both requests return.
        waitFor(() -> submitted.getAdapter().getItemCount() == 2 && collected.getAdapter().getItemCount() == 1);
        assertEquals("炒炉点火故障排查", text(row(submitted, 0), R.id.tv_user_knowledge_title));
        assertEquals("视频", text(row(submitted, 0), R.id.tv_user_knowledge_label));

        // After switching to the collected tab, its card opens a screen with collected set to 1.
        knowledge.findViewById(R.id.tv_user_knowledge_collect).performClick();
        View card = row(collected, 0);
        card.performClick();
        Intent collectedCard = shadowOf(knowledge).getNextStartedActivity();
        assertEquals(1, collectedCard.getIntExtra("collected", -1));

        // Opens a submitted item and collects it from the detail menu.
        row(submitted, 0).performClick();
        ProfessionalDetailActivity detail = next(knowledge, ProfessionalDetailActivity.class);
        shadowOf(detail).clickMenuItem(R.id.detail_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_detail_menu_collect_knowledge).performClick();
        // one task at a time up to the reload, before its next layout: a tap on the old card starts nothing
        for (int i = 0; i < 5000 && collected.getAdapter().getItemCount() != 2; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
        card.performClick();
        // Nothing started shows the stale card's click was ignored.
        assertNull(shadowOf(knowledge).getNextStartedActivity());
        // The list then settles on two, with the newly collected item first.
        waitFor(() -> collected.getAdapter().getItemCount() == 2);
        assertEquals("炒炉点火故障排查", text(row(collected, 0), R.id.tv_user_knowledge_title));
    }

    /**
     * Opens the points screen and waits for a balance of 120 and two goods.
     */
    private UserPointsActivity points() {
        UserPointsActivity points = Robolectric.buildActivity(UserPointsActivity.class).setup().get();
        waitFor(() -> "120".equals(shown(points, R.id.tv_user_points_available_score))
                && ((RecyclerView) points.findViewById(R.id.rv_user_points_exchange_goods)).getAdapter().getItemCount() == 2);
        return points;
    }

    @Test
    public void aCoveredRightIsExchangedAndGoodsTheBalanceCannotCoverAreRefused() {
        UserPointsActivity points = points();
        // The level is shown on the same screen as the balance.
        assertEquals("Lv5", shown(points, R.id.tv_user_level_now));
        RecyclerView rights = points.findViewById(R.id.rv_user_points_exchange_rights);
        waitFor(() -> rights.getAdapter().getItemCount() == 2);

        row(rights, 0).findViewById(R.id.cv_rights_operate).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_points_to_exchange_confirm).performClick();
        // Exchanging the first right takes 100, from 120 to 20, and a dialog with a close button
        // follows the confirm.
        waitFor(() -> "20".equals(shown(points, R.id.tv_user_points_available_score)));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_exchange_close) != null);
        // Exactly one app/usr request is counted for the exchange.
        assertEquals(1, requests("app/usr", "1"));

        int requests = backend.log.size();
        // The first goods cost more than the 20 left, so a toast refuses them and no request is
        // sent.
        row(points.findViewById(R.id.rv_user_points_exchange_goods), 0).performClick();
        assertEquals("您的旺宝不足，不能兑换该商品", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, backend.log.size());
    }

    @Test
    public void exchangingExperienceShowsTheRemainingBalanceAndRefreshesTheLevel() {
        UserPointsActivity points = points();
        points.findViewById(R.id.cv_user_exchange_experience).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.et_points_to_exchange);
        TextView left = dialog.findViewById(R.id.tv_points_to_exchange_tips);
        // Each unit costs 10: 5 leaves 120 − 50 = 70.
        amount.setText("5");
        assertEquals("70", left.getText().toString());
        // 13 costs 130, more than the balance, so 0 is shown.
        amount.setText("13");
        assertEquals("0", left.getText().toString());
        // An amount past the int range still shows 0 and turns the text red rather than crashing.
        amount.setText("12345678901");
        assertEquals("0", left.getText().toString());
        assertEquals(points.getResources().getColor(R.color.red), amount.getCurrentTextColor());
        // 2 costs 20, leaving 100 after the reply, and the experience shown is refreshed.
        amount.setText("2");
        dialog.findViewById(R.id.tv_points_to_exchange_confirm).performClick();
        waitFor(() -> "100".equals(shown(points, R.id.tv_user_points_available_score)));
        assertEquals("852", shown(points, R.id.tv_user_level_experience));
    }

    @Test
    public void dailyTasksShowTodaysCountsAndOpenTheirScreens() {
        // Today's share count 3 and knowledge count 2 are stored under keys ending in the user id,
        // which the rows read.
        SharedPreferencesUtils.getInstance().saveData("user_product_task_share_done_number" + UID, "3");
        SharedPreferencesUtils.getInstance().saveData("user_knowledge_task_done_number" + UID, "2");
        ActivityController<UserTaskActivity> controller = Robolectric.buildActivity(UserTaskActivity.class).setup();
        UserTaskActivity tasks = controller.get();
        RecyclerView list = tasks.findViewById(R.id.rv_user_task_list);
        // Five tasks; the share row shows 3 of 8 and row 3, the knowledge task, shows done.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("今日分享3/8", text(row(list, 0), R.id.tv_user_task_describe));
        assertEquals("已完成", text(row(list, 3), R.id.tv_user_task_operation));
        assertEquals("44", shown(tasks, R.id.tv_user_task_today_points));

        // The screen each row's button opens, in row order; null marks the finished row.
        Class<?>[] screens = {MainActivity.class, EnterpriseDetailActivity.class, MainActivity.class, null, NewsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            View operation = row(list, i).findViewById(R.id.tv_user_task_operation);
            if (screens[i] == null) {
                // the finished task's button is off: a tap on it starts nothing
                operation.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                operation.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                waitFor(() -> true);
                assertNull(shadowOf(tasks).getNextStartedActivity());
            } else {
                operation.performClick();
                assertEquals(screens[i].getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // back from a task's screen the rows are rebuilt: a tap before their next layout starts nothing
        View operation = row(list, 0).findViewById(R.id.tv_user_task_operation);
        // Cycling the lifecycle as on a return rebuilds the rows, so the button held above belongs
        // to a stale row.
        controller.pause().stop().restart().start().resume();
        operation.performClick();
        assertNull(shadowOf(tasks).getNextStartedActivity());
        // With the knowledge count back at 0, row 3 on a new screen is active again and opens
        // ProfessionalActivity.
        SharedPreferencesUtils.getInstance().saveData("user_knowledge_task_done_number" + UID, "0");
        UserTaskActivity again = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        row(again.findViewById(R.id.rv_user_task_list), 3).findViewById(R.id.tv_user_task_operation).performClick();
        assertEquals(ProfessionalActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The exchange card opens the points screen.
        again.findViewById(R.id.cv_user_task_points_exchange).performClick();
        assertEquals(UserPointsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewNicknameIsPostedStoredAndShownAndAnEmptyOneIsRefused() {
        main.findViewById(R.id.tv_user_name).performClick();
        ChangeNicknameActivity change = next(main, ChangeNicknameActivity.class);
        int requests = backend.log.size();
        change.findViewById(R.id.tv_submit_change_nickname).performClick();
        // An empty nickname is refused by toast before any request.
        assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, backend.log.size());

        type(change, R.id.et_change_nickname, "张经理");
        change.findViewById(R.id.tv_submit_change_nickname).performClick();
        waitFor(change::isFinishing);
        // The posted request carries the previous stored name under o.
        assertTrue(backend.log.get(backend.log.size() - 1).contains("o=张伟"));
        assertEquals("张经理", SharedPreferencesUtils.getInstance().getData("USERNAME", ""));
        // Cycling the lifecycle makes the tab show the newly stored name.
        mainController.pause().stop().restart().start().resume();
        assertEquals("张经理", shown(main, R.id.tv_user_name));
    }

    @Test
    public void thePasswordIsChangedWithTheStoredPhoneAfterItsChecksAndTheNewOneLogsIn() {
        main.findViewById(R.id.cv_change_password).performClick();
        ChangePasswordActivity screen = next(main, ChangePasswordActivity.class);
        EditText phone = screen.findViewById(R.id.et_change_password_phone);
        // The stored phone is shown masked and cannot be edited, so the code goes to that number.
        assertEquals("138****0001", phone.getText().toString());
        assertFalse(phone.isEnabled());
        screen.findViewById(R.id.bt_get_verification_code).performClick();
        // The backend logs each SMS it sends; sentCode supplies the code for the next step.
        waitFor(() -> backend.log.stream().anyMatch(l -> l.startsWith("SMS to " + PHONE)));
        type(screen, R.id.et_change_password_verification_code, sentCode());
        screen.findViewById(R.id.tv_change_password_next).performClick();
        // The next step swaps in the new-password fields.
        waitFor(() -> screen.findViewById(R.id.et_change_password_new) != null);

        int requests = backend.log.size();
        // Five characters, under the 8 to 16 range, so the length check refuses it.
        type(screen, R.id.et_change_password_new, "short");
        type(screen, R.id.et_change_password_new_confirm, "short");
        screen.findViewById(R.id.tv_submit_change_password).performClick();
        assertEquals("请输入8-16位数字、字符构成的密码", ShadowToast.getTextOfLatestToast());
        // Long enough, but the confirmation differs.
        type(screen, R.id.et_change_password_new, "longenough1");
        type(screen, R.id.et_change_password_new_confirm, "longenough2");
        screen.findViewById(R.id.tv_submit_change_password).performClick();
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // Neither refusal sent a request.
        assertEquals(requests, backend.log.size());

        type(screen, R.id.et_change_password_new_confirm, "longenough1");
        screen.findViewById(R.id.tv_submit_change_password).performClick();
        waitFor(screen::isFinishing);
        // Success closes the screen and returns to login, where the new password opens the main
        // screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), login(startLogin(), PHONE, "longenough1").getComponent().getClassName());
    }
}
