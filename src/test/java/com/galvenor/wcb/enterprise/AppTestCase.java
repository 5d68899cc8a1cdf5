package com.galvenor.wcb.enterprise;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.common.ActivityCollector;
import com.galvenor.wcb.enterprise.login.LoginActivity;
import com.galvenor.wcb.enterprise.util.NotificationUtils;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.common.ChatVoicePlayer;
import com.galvenor.wcb.enterprise.wangchat.db.APPDBManage;
import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Dispatcher;
import stub.backend.BackendServer;

/**
 * Runs each test against a fresh backend stand-in, reached through the wcb.server setting, and
 * clears the app's process-wide singletons afterwards, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** a seed user: phone, password and the uid the backend gives it */
    protected static final String PHONE = "13800000001", PASSWORD = "wcb12345", UID = "1001";

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 picks a free port, so test runs do not collide.
        backend = BackendServer.start(0);
        System.setProperty("wcb.server", backend.url());
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        System.clearProperty("wcb.server");
        // Each class's own-typed static field is treated as its singleton. Clearing it makes the
        // next getInstance build a new one, as in a fresh process.
        for (Class<?> cls : new Class<?>[]{SharedPreferencesUtils.class, APPDBManage.class, EMClient.class,
                NotificationUtils.class, LocalBroadcastManager.class, ChatVoicePlayer.class}) {
            for (Field field : cls.getDeclaredFields()) {
                // Only fields of exactly the class's own type are cleared.
                if (field.getType() == cls) {
                    field.setAccessible(true);
                    // The database is closed before the reference is dropped, so no open
                    // connection carries over to the next test.
                    if (field.get(null) instanceof SQLiteOpenHelper) {
                        ((SQLiteOpenHelper) field.get(null)).close();
                    }
                    field.set(null, null);
                }
            }
        }
        // The activity list is cleared so activities from one test are not seen in the next.
        Field activities = ActivityCollector.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
    }

    /** lets the main looper run until the condition holds, as replies arrive from other threads */
    protected static void waitFor(BooleanSupplier condition) {
        // Five seconds of wall time is allowed before the test fails.
        long end = System.currentTimeMillis() + 5000;
        // Work that is already posted runs before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // the main looper's clock moves on too, so animations and delayed posts run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** runs what the replies posted, once every request has its reply */
    protected static void settle() {
        Dispatcher calls = OKHttpUtils.getClient().dispatcher();
        // Both running and queued calls count. Only calls made through the shared OKHttpUtils
        // client are seen.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // One more pass runs what the last replies posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        // as a tap on the field would; Robolectric's activity keeps its focus apart from the window's
        view.requestFocus();
        shadowOf(activity).setCurrentFocus(view);
        view.setText(text);
    }

    /** the launcher with consent already given, as on every start after the first */
    protected LoginActivity startLogin() {
        // With consent stored, the login form appears without the agreement prompt.
        SharedPreferencesUtils.getInstance().saveData("agree_agreement", true);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** the seed user logged in through the login form, as every screen after it expects */
    protected void loggedIn() {
        login(startLogin(), PHONE, PASSWORD);
    }

    /** the rows of a list, laid out */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Layout happens on the main looper, so the row appears only after it runs.
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** what Glide was asked to load into the view */
    protected static Object glideModel(View view) throws ReflectiveOperationException {
        // This reads the request Glide stores under its view tag and the private "model" field of
        // that request.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** the number of requests the backend stand-in answered with this route and reply */
    protected long requests(String route, String reply) {
        // For example, route "login" and reply "ok" count the lines that contain " /login " and
        // end with "-> ok".
        return backend.log.stream().filter(l -> l.contains(" /" + route + " ") && l.endsWith("-> " + reply)).count();
    }

    /** password login on the login form; returns the activity it started */
    protected Intent login(LoginActivity activity, String phone, String password) {
        // The toast is reset so that one from before this call cannot end the wait. The wait ends
        // on the form finishing (success) or on a toast (failure).
        ShadowToast.reset();
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_pwd, password);
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        // Returns null when the login started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the toolbar's navigation (back) button */
    protected static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child is clicked, because the navigation button has no id to look
            // it up by.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** points the app at a server that answers every request with an error page; stop it when done */
    protected static HttpServer failingServer() throws IOException {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // A length of 0 sends the body chunked. The reply is always 500 with an HTML body, not
            // the backend's usual reply.
            exchange.sendResponseHeaders(500, 0);
            exchange.getResponseBody().write("<html>Internal Server Error</html>".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        failing.start();
        // This replaces the backend address until the property is set again; stopBackend clears it
        // after the test.
        System.setProperty("wcb.server", "http://127.0.0.1:" + failing.getAddress().getPort());
        return failing;
    }

    /** the code the backend stand-in sent, read from its log as from the SMS */
    protected String sentCode() {
        for (String line : backend.log) {
            // Returns the first six-digit code sent to PHONE in the log, so with several sends it
            // is the earliest.
            Matcher matcher = Pattern.compile("SMS to " + PHONE + ": verification code (\\d{6})").matcher(line);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        throw new AssertionError("no code sent: " + backend.log);
    }
}
