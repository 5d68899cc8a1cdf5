/*
 * Checks the consent dialog that LoginActivity shows at launch. Agreeing needs both boxes checked,
 * the choice is stored in shared preferences, and a later launch skips the dialog. The tests also
 * cover refusing, which finishes the activity, and the dialog's two links, each of which must open
 * its own page and load its URL into that page's web view.
 */
package com.galvenor.wcb.enterprise.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.galvenor.wcb.enterprise.AppTestCase;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConsentTest extends AppTestCase {

    @Test
    public void agreeNeedsBothBoxesAndIsAskedOnlyOnce() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.findViewById(R.id.cb_privacy_policy)).setChecked(true);
        dialog.findViewById(R.id.tv_do_agree).performClick();
        assertEquals("\u8bf7\u52fe\u9009\u540c\u610f\u6761\u6b3e", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(visible(activity, R.id.cl_login));

        ((CheckBox) dialog.findViewById(R.id.cb_user_agreement)).setChecked(true);
        dialog.findViewById(R.id.tv_do_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(visible(activity, R.id.cl_login));
        // Agreeing stores true under agree_agreement, which later launches read.
        assertEquals(true, SharedPreferencesUtils.getInstance().getData("agree_agreement", false));

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The latest dialog is still the first one, showing that the second launch opened no new
        // consent dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(visible(next, R.id.cl_login));
    }

    @Test
    public void disagreeClosesTheApp() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_do_not_agree).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDialogOpensTheUserAgreementAndThePrivacyPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.tv_user_agreement).performClick();
        assertEquals("https://app.sample-service.example/wcb/use.html", loadedUrl(activity, UserAgreementActivity.class, R.id.wv_html_general));
        dialog.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("https://app.portal.example/web/secret.html", loadedUrl(activity, PrivacyPolicyActivity.class, R.id.wv_privacy_policy));
    }

    /**
     * Checks that the intent just started targets the expected page class, builds that page and
     * returns the URL its web view last loaded.
     */
    private static String loadedUrl(LoginActivity from, Class<? extends Activity> page, int webViewId) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        WebView webView = Robolectric.buildActivity(page, intent).setup().get().findViewById(webViewId);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
