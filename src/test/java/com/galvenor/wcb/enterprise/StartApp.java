package com.galvenor.wcb.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import stub.backend.BackendServer;

/**
 * The start command (see README): starts the backend stand-in, then launches the app as Android
 * would, its Application first and then the manifest's launcher activity; prints the texts on
 * screen and saves what the screen shows to target/start.png. Not a test: surefire's name
 * patterns leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 unless the wcb.port system property is set; 0 lets the server take any free port.
        BackendServer backend = BackendServer.start(Integer.getInteger("wcb.port", 0));
        System.setProperty("wcb.server", backend.url());
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity, so the class is loaded by name
        // rather than written here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Runs the work posted to the main looper during setup before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("backend stand-in: " + backend.url());
        System.out.println("on screen: " + activity.getClass().getSimpleName());
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // Sized to the decor view; with the configured 360dp by 640dp at xhdpi that is 720 by 1280
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            View window = dialog.getWindow().getDecorView();
            printTexts(window);
            // Dims the activity drawing with black at alpha 0x99, 153 of 255, before the dialog is
            // drawn on top.
            canvas.drawARGB(0x99, 0, 0, 0);
            // Centres the dialog: a 720-pixel-wide screen and a 600-pixel-wide dialog give an x
            // shift of 60.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
        backend.stop();
    }

    /**
     * Prints visible texts in tree order, or the bracketed hint when a text is empty. A view that
     * isn't VISIBLE hides its whole subtree, and an empty TextView with no hint prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0 || text.getHint() != null) {
                System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
