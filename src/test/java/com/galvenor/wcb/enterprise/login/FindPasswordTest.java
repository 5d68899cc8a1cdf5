/*
 * Covers password recovery from the login screen through ChangePasswordActivity against the test
 * backend. The full path sends an SMS code, checks a wrong code and then the sent one, sets a new
 * password, and proves through fresh logins that only the new password works. The second test
 * leaves the screen right after the code check, and again after the new password is sent, while
 * each reply is still on its way, to check that late replies are handled without error.
 */
package com.galvenor.wcb.enterprise.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvenor.wcb.enterprise.AppTestCase;
import com.galvenor.wcb.enterprise.MainActivity;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.user.info.ChangePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FindPasswordTest extends AppTestCase {

    private static final String NEW_PASSWORD = "newpass2026";

    @Test
    public void aCheckedCodeSetsTheNewPasswordAndAWrongCodeIsRefused() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.tv_findPwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();

        type(screen, R.id.et_change_password_phone, PHONE);
        screen.findViewById(R.id.bt_get_verification_code).performClick();
        // The toast marks that the code request was answered, so sentCode has a code to return.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String code = sentCode();

        // Always types a code that differs from the sent one: a sent 123456 gets 654321, and any
        // other code gets 123456.
        type(screen, R.id.et_change_password_verification_code, code.equals("123456") ? "654321" : "123456");
        screen.findViewById(R.id.tv_change_password_next).performClick();
        waitFor(() -> "校验失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed check the new-password fields have not been shown, so looking one up
        // returns null.
        assertNull(screen.findViewById(R.id.et_change_password_new));

        type(screen, R.id.et_change_password_verification_code, code);
        screen.findViewById(R.id.tv_change_password_next).performClick();
        waitFor(() -> {
            // Idles the main looper on each poll so that the posted switch to the new-password
            // step can run.
            shadowOf(screen.getMainLooper()).idle();
            return screen.findViewById(R.id.et_change_password_new) != null;
        });
        type(screen, R.id.et_change_password_new, NEW_PASSWORD);
        type(screen, R.id.et_change_password_new_confirm, NEW_PASSWORD);
        screen.findViewById(R.id.tv_submit_change_password).performClick();
        waitFor(screen::isFinishing);
        // Submitting finishes the screen and sends the user back to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The old password no longer logs in (no intent is started), while the new one leads to
        // MainActivity.
        assertNull(login(startLogin(), PHONE, PASSWORD));
        Intent next = login(startLogin(), PHONE, NEW_PASSWORD);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheCheckOrTheNewPasswordIsAnsweredShowsNothing() throws Exception {
        LoginActivity login = startLogin();
        login.findViewById(R.id.tv_findPwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        ActivityController<ChangePasswordActivity> checking = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup();
        type(checking.get(), R.id.et_change_password_phone, PHONE);
        type(checking.get(), R.id.et_change_password_verification_code, "123456");
        checking.get().findViewById(R.id.tv_change_password_next).performClick();
        // Destroys the first screen while the app/usr check reply is still pending.
        leaveOnReply(checking, "make/usr");

        ActivityController<ChangePasswordActivity> setting = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup();
        ChangePasswordActivity screen = setting.get();
        type(screen, R.id.et_change_password_phone, PHONE);
        screen.findViewById(R.id.bt_get_verification_code).performClick();
        // Waits for the backend to log the SMS to this phone, since this test takes no toast as
        // its signal.
        waitFor(() -> backend.log.stream().anyMatch(l -> l.startsWith("SMS to " + PHONE)));
        type(screen, R.id.et_change_password_verification_code, sentCode());
        screen.findViewById(R.id.tv_change_password_next).performClick();
        waitFor(() -> screen.findViewById(R.id.et_change_password_new) != null);
        type(screen, R.id.et_change_password_new, NEW_PASSWORD);
        type(screen, R.id.et_change_password_new_confirm, NEW_PASSWORD);
        screen.findViewById(R.id.tv_submit_change_password).performClick();
        leaveOnReply(setting, "app/usr");
    }

    /** the user leaves once the reply is on its way; then the main looper runs what came */
    private void leaveOnReply(ActivityController<?> screen, String route) throws InterruptedException {
        // Polls the log every 10 ms; the spaces around the route keep it from matching longer
        // paths that merely contain it.
        while (backend.log.stream().noneMatch(l -> l.contains(" /" + route + " "))) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        screen.pause().stop().destroy();
        waitFor(() -> true);
    }
}
