/*
 * Drives the enterprise product management screen, which has one tab per scope category, each a
 * fragment with its own list. A row's status is read from which of its three status labels is
 * drawn in white. Tests cover the first tab's listing, changing a status through a confirm dialog
 * so that it survives a reload, and replies that arrive after the screen has been destroyed.
 */
package com.galvenor.wcb.enterprise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.AppTestCase;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.home.treasuremanage.TreasureManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TreasureManageTest extends AppTestCase {

    @Before
    public void logIn() {
        loggedIn();
    }

    private static RecyclerView firstPage(TreasureManageActivity manage) {
        // Always reads the first tab's fragment and waits until its list holds at least one row,
        // so callers can index rows at once.
        RecyclerView list = manage.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_treasure_manage_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static boolean highlighted(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor() == Color.WHITE;
    }

    @Test
    public void oneTabPerScopeCategoryEachListingTheEnterprisesProductsWithTheirStatus() {
        TreasureManageActivity manage = Robolectric.buildActivity(TreasureManageActivity.class).setup().get();
        // Three category tabs are expected here, one child view each in the classify bar.
        assertEquals(3, ((ViewGroup) manage.findViewById(R.id.ll_treasure_manage_list_classify)).getChildCount());
        RecyclerView list = firstPage(manage);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("双头燃气大炒炉", text(row(list, 0), R.id.tv_treasure_manage_name));
        // Each of the three rows starts in a different status: public, private and put away.
        assertEquals(true, highlighted(row(list, 0), R.id.tv_treasure_manage_show_public));
        assertEquals(true, highlighted(row(list, 1), R.id.tv_treasure_manage_show_private));
        assertEquals(true, highlighted(row(list, 2), R.id.tv_treasure_manage_putaway));
    }

    @Test
    public void aNewStatusIsConfirmedPostedAndKeptWhileTheCurrentOneSendsNothing() {
        RecyclerView list = firstPage(Robolectric.buildActivity(TreasureManageActivity.class).setup().get());
        // Picking a new status only opens a confirm dialog; the change is posted and shown only
        // after the confirm click.
        row(list, 0).findViewById(R.id.cv_treasure_manage_show_private).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, highlighted(row(list, 0), R.id.tv_treasure_manage_show_private));
        assertFalse(highlighted(row(list, 0), R.id.tv_treasure_manage_show_public));

        // Takes the log size so that clicking the status a row already has can be shown to send
        // nothing and to open no new dialog.
        int requests = backend.log.size();
        row(list, 0).findViewById(R.id.cv_treasure_manage_show_private).performClick();
        waitFor(() -> true);
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertEquals(requests, backend.log.size());

        // A freshly built screen loads row 0 as private, so the backend kept the change.
        RecyclerView again = firstPage(Robolectric.buildActivity(TreasureManageActivity.class).setup().get());
        assertEquals(true, highlighted(row(again, 0), R.id.tv_treasure_manage_show_private));
    }

    @Test
    public void repliesThatArriveAfterTheScreenIsLeftAreDropped() {
        ActivityController<TreasureManageActivity> manage;
        synchronized (backend) { // the lists' replies, the third one empty, wait until the screen is gone
            manage = Robolectric.buildActivity(TreasureManageActivity.class).setup();
            manage.pause().stop().destroy();
        }
        // The held replies now reach a destroyed screen; this half makes no assertion and passes
        // as long as nothing throws.
        settle();

        manage = Robolectric.buildActivity(TreasureManageActivity.class).setup();
        row(firstPage(manage.get()), 0).findViewById(R.id.cv_treasure_manage_putaway).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        // The screen is destroyed after confirming and before the status reply is handled, yet
        // exactly one app/kit request must have been sent.
        manage.pause().stop().destroy();
        settle();
        assertEquals(1, requests("app/kit", "1"));
    }
}
