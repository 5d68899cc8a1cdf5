/*
 * Drives LoginActivity under Robolectric against the shared test backend from AppTestCase,
 * checking what a login stores in SharedPreferencesUtils, which screen it opens, and which toasts
 * it shows on bad input or failed replies. Several tests log in once and then build a fresh
 * LoginActivity, so the saved token and login time decide whether the form or the automatic token
 * login runs. backend.log records every request, which lets a test show that a refused input sent
 * nothing at all.
 */
package com.galvenor.wcb.enterprise.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.galvenor.wcb.enterprise.AppTestCase;
import com.galvenor.wcb.enterprise.MainActivity;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.WCBApplication;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.db.APPDBManage;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Friend;
import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoginActivityTest extends AppTestCase {

    /**
     * Same preference store the app writes to, so the assertions read exactly what the login
     * saved.
     */
    private SharedPreferencesUtils sp() {
        return SharedPreferencesUtils.getInstance();
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensTheMainScreen() {
        // login returns the Intent the activity started, or null when it started none, which the
        // failure tests below rely on.
        Intent next = login(startLogin(), PHONE, PASSWORD);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UID, sp().getData("UID", ""));
        assertEquals("张伟", sp().getData("USERNAME", ""));
        assertEquals(PHONE, sp().getData("PHONE", ""));
        assertEquals("hx_1001", sp().getData("huanxin_user_id", ""));
        assertEquals("27", sp().getData("user_enterprise_id", ""));
        assertEquals("炉灶|蒸饭柜|制冷", sp().getData("user_enterprise_scope", ""));
        assertEquals("华南", sp().getData("user_enterprise_area", ""));
        // Only checks that some token was saved, not its value, since the backend issues it.
        assertFalse("".equals(sp().getData("USER_TOKEN", "")));
    }

    @Test
    public void wrongPasswordShowsTheToastAndStays() {
        LoginActivity activity = startLogin();

        // A null Intent means the wrong password started no screen.
        assertNull(login(activity, PHONE, "wrong-password"));
        assertEquals("\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void malformedPhoneOrEmptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity activity = startLogin();

        // Ten digits instead of eleven, so the phone format check refuses it before the password
        // is looked at.
        login(activity, "1380000000", PASSWORD);
        assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u683c\u5f0f\u624b\u673a\u53f7\uff01", ShadowToast.getTextOfLatestToast());
        login(activity, PHONE, "   ");
        assertEquals("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", ShadowToast.getTextOfLatestToast());
        // An empty log shows both checks ran on the client and no request went out.
        assertTrue(backend.log.isEmpty());
    }

    @Test
    public void freshTokenLogsInWithoutTheFormAndAnOldOneShowsIt() {
        login(startLogin(), PHONE, PASSWORD);

        // A second launch right after a login finds the saved token, hides the form and logs in
        // with the token.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(visible(second, R.id.cl_login));
        waitFor(second::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // The last request is that token login, its body carrying the token under t.
        assertTrue(backend.log.get(backend.log.size() - 1).contains("make/usr {t="));

        // Backdates the login by 49 hours, 49 × 3600 × 1000 = 176,400,000 ms, which this test
        // expects to be too old for the token login.
        sp().saveData("LOGIN_TIME", System.currentTimeMillis() - 49 * 60 * 60 * 1000L);
        int requests = backend.log.size();
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(visible(third, R.id.cl_login));
        // An unchanged request count shows the stale token sent nothing and the form was shown
        // directly.
        assertEquals(requests, backend.log.size());
    }

    @Test
    public void anErrorPageForAReplyFailsBothLoginsAndKeepsTheForm() throws Exception {
        login(startLogin(), PHONE, PASSWORD);
        // Waiting for the signature the chat sync writes last makes sure no reply from the first
        // login is still pending when the backend is switched.
        waitFor(() -> sp().isExist("glide_signature"));
        HttpServer failing = failingServer();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> visible(activity, R.id.cl_login));
        // The token login against the failing server falls back to the form with this toast.
        assertEquals("\u767b\u9646\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u9646", ShadowToast.getTextOfLatestToast());
        // The password login then fails too, with a different toast, and the screen stays open.
        assertNull(login(activity, PHONE, PASSWORD));
        assertEquals("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        failing.stop(0);
    }

    @Test
    public void chatLoginFillsTheLocalFriendTable() {
        login(startLogin(), PHONE, PASSWORD);

        APPDBManage db = APPDBManage.getInstance(WCBApplication.getInstance());
        // the sync writes the table, then the names by chat id, then the avatar signature
        waitFor(() -> sp().isExist("glide_signature"));
        // The chat SDK client must report a login once the sync has finished.
        assertTrue(EMClient.getInstance().isLoggedIn());
        List<Friend> friends = db.getFriendDao().getFriendList();
        Friend li = db.getFriendDao().getFriendById("1002");
        assertEquals("李娜", li.getUserName());
        assertEquals("L", li.getInitialLetter());
        assertEquals("hx_1002", li.getConversationID());
        assertEquals("A", db.getFriendDao().getFriendById("1004").getInitialLetter());
        // Each friend's chat id maps back to its user id in preferences, under the chat id
        // followed by _UID.
        assertEquals("1002", sp().getData("hx_1002_UID", ""));
        // Two rows in all, the friends with ids 1002 and 1004.
        assertEquals(2, friends.size());
    }

    @Test
    public void backTwiceWithinTwoSecondsOnTheLoginFormLeavesTheApp() {
        LoginActivity login = startLogin();
        assertTrue(visible(login, R.id.cl_login));

        // The first back press only warns with a toast; the second, sent straight after and so
        // inside two seconds, finishes the activity.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("\u8bf7\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }
}
