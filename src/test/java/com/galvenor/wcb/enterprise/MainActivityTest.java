/*
 * Checks MainActivity's bottom tabs and toolbar menu. The toolbar title follows the tapped tab.
 * The tapped tab takes the toolbar colour while the other returns to the default. The more-menu
 * opens a dialog that closes once an entry in it is tapped.
 */
package com.galvenor.wcb.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestCase {

    @Test
    public void tabsSwitchTheTitleAndTheMenuOpensTheHomeMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.tv_topMainToolbar_title);
        TextView grab = main.findViewById(R.id.tv_main_grab);
        TextView home = main.findViewById(R.id.tv_main_home);
        // The home tab is the one shown on start, so the title begins as its label.
        assertEquals(home.getText(), title.getText());

        grab.performClick();
        assertEquals(grab.getText(), title.getText());
        assertEquals(main.getResources().getColor(R.color.colorToolbar), grab.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.textColorDefault), home.getCurrentTextColor());

        shadowOf(main).clickMenuItem(R.id.detail_more);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertNotNull(menu.findViewById(R.id.cv_home_menu_scan));
        // Tapping an entry must also dismiss the menu dialog.
        menu.findViewById(R.id.cv_home_menu_scan).performClick();
        assertFalse(menu.isShowing());
    }
}
