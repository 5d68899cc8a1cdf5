package com.galvenor.wcb.enterprise.grab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.AppTestCase;
import com.galvenor.wcb.enterprise.MainActivity;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.grab.make.DemandClassifyChooseActivity;
import com.galvenor.wcb.enterprise.grab.make.MakeDemandActivity;
import com.galvenor.wcb.enterprise.grab.pictureselect.GridImageAdapter;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class GrabTest extends AppTestCase {

    /**
     * Rebuilt before every test with the grab tab already selected.
     */
    protected MainActivity main;

    @Before
    public void openTheGrabTab() {
        login(startLogin(), PHONE, PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_grab).performClick();
        // Waits for the first page, so every test starts with rows in the list.
        waitFor(() -> list().getAdapter().getItemCount() > 0);
    }

    protected RecyclerView list() {
        return main.findViewById(R.id.rv_demand_list);
    }

    /**
     * Scrolls first and waits for the row's view, since findViewByPosition returns null for a
     * position that isn't laid out.
     */
    protected String title(int position) {
        list().scrollToPosition(position);
        waitFor(() -> list().getLayoutManager().findViewByPosition(position) != null);
        return ((TextView) list().getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_demand_title)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void theTabListsAllDemandsNewestFirstAndAnEmptyCategoryShowsTheNoDataImage() {
        // The first page holds 10 demands, newest first.
        assertEquals(10, list().getAdapter().getItemCount());
        assertEquals("定制餐桌椅", title(0));
        assertFalse(visible(main, R.id.iv_grab_can_not_used));

        // The mechanical category has no demands, so the list empties and the no-data image shows.
        main.findViewById(R.id.tv_demandMechanical).performClick();
        waitFor(() -> visible(main, R.id.iv_grab_can_not_used));
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void aCategoryReloadsTheListWithItsCodeAndRecoloursItsLabel() {
        showStoveDemands();
        assertEquals("回收旧炉灶", title(0));
        assertEquals("求购双头炒炉", title(1));
        // The reload request carries the stove category's code, t=1.
        assertTrue(backend.log.get(backend.log.size() - 1).contains("t=1"));
        assertEquals(main.getResources().getColor(R.color.colorToolbar), color(R.id.tv_demandStove));
        assertEquals(main.getResources().getColor(R.color.textColorDefault), color(R.id.tv_demandSynthesize));
    }

    @Test
    public void pullingUpAppendsTheNextPageAndAShortPageEndsTheList() {
        SmartRefreshLayout refresh = main.findViewById(R.id.srl_demand_list);
        assertTrue(refresh.autoLoadMore());
        // The second page brings 2 rows, 10 + 2 = 12, asked for from offset f=10. A page shorter
        // than 10 marks the list ended, so a further autoLoadMore starts nothing and returns
        // false.
        waitFor(() -> list().getAdapter().getItemCount() == 12);
        assertTrue(backend.log.get(backend.log.size() - 1).contains("f=10"));
        assertEquals("求购双头炒炉", title(11));
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void aLatePageOrARepeatedTapLeavesTheOffsetAtTheRowsShown() throws Exception {
        SmartRefreshLayout refresh = main.findViewById(R.id.srl_demand_list);
        // Counts the paging requests already logged, so the three new ones can be awaited.
        long pages = backend.log.stream().filter(l -> l.contains("/make/need {")).count();
        synchronized (backend) { // the stand-in answers none of them until the category is tapped twice
            // While the backend's monitor is held, a load-more starts and the category is tapped
            // twice, leaving three requests in flight.
            assertTrue(refresh.autoLoadMore());
            waitFor(() -> refresh.getState() == RefreshState.Loading);
            main.findViewById(R.id.tv_demandSynthesize).performClick();
            main.findViewById(R.id.tv_demandSynthesize).performClick();
        }
        // Polls until all three requests appear in the log.
        while (backend.log.stream().filter(l -> l.contains("/make/need {")).count() < pages + 3) {
            Thread.sleep(10);
        }
        Thread.sleep(300); // the three replies wait together for the main thread
        // Whatever order the late page and the two reloads arrive in, the list must end at one
        // reload's 10 rows. The next load-more must then ask from f=10, not from an offset raised
        // by the late page.
        waitFor(() -> list().getAdapter().getItemCount() == 10 && refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list().getAdapter().getItemCount() == 12);
        assertTrue(backend.log.get(backend.log.size() - 1).contains("f=10"));
    }

    @Test
    public void aFailureAfterTheTabWasLeftIsDropped() throws Exception {
        // Accepts connections but never replies, so the category reload hangs until the socket
        // closes at the end of this block.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Redirects the app's requests to the silent socket.
            System.setProperty("wcb.server", "http://127.0.0.1:" + silent.getLocalPort());
            main.findViewById(R.id.tv_demandStove).performClick();
            // Switches to the home tab while the reload is pending; idling the looper completes
            // the fragment change.
            main.findViewById(R.id.tv_main_home).performClick();
            shadowOf(main.getMainLooper()).idle();
        } // the requests fail now, after the home tab took the grab tab's place
        // After the failures are delivered, the show area must still hold a fragment other than
        // GrabFragment.
        settle();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.mainShowArea) instanceof GrabFragment);
    }

    /** the stove category: 求购双头炒炉 (another user's, with two pictures) and 回收旧炉灶 (this user's) */
    protected void showStoveDemands() {
        // Waits for exactly the two stove demands.
        main.findViewById(R.id.iv_demandStove).performClick();
        waitFor(() -> list().getAdapter().getItemCount() == 2);
    }

    protected DemandDetailActivity openDetail(String title) {
        // Each title(i) call scrolls to row i first, so a title further down the list is still
        // found.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            if (title.equals(title(i))) {
                list().getLayoutManager().findViewByPosition(i).performClick();
                // Robolectric only records the activity the row starts; it is built here from that
                // intent.
                Intent intent = shadowOf(main).getNextStartedActivity();
                DemandDetailActivity detail = Robolectric.buildActivity(DemandDetailActivity.class, intent).setup().get();
                // A non-empty title marks the detail as loaded.
                waitFor(() -> ((TextView) detail.findViewById(R.id.tv_demand_detail_title)).length() > 0);
                return detail;
            }
        }
        // Fails the test when no row carries the title.
        throw new AssertionError("no demand " + title);
    }

    private static String text(DemandDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowOpensItsDetailAndOnlySomeoneElsesDemandCanBeGrabbed() {
        showStoveDemands();
        DemandDetailActivity detail = openDetail("求购双头炒炉");
        assertEquals("李娜", text(detail, R.id.tv_demand_detail_user_name));
        assertEquals("发布时间：2026-11-20 09:30", text(detail, R.id.tv_demand_detail_time));
        assertEquals("酒楼新店开业，需要双头燃气炒炉，含安装。", text(detail, R.id.tv_demand_detail_content));
        assertEquals("紧急", text(detail, R.id.tv_demand_detail_emergency));
        assertEquals("需求量：2", text(detail, R.id.tv_demand_detail_need_number));
        assertEquals("炉灶", text(detail, R.id.tv_demand_detail_classify));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_demand_detail_images)).getAdapter().getItemCount());
        // The grab button shows on another user's demand and stays hidden on this user's own.
        assertTrue(visible(detail, R.id.tv_get_demand));

        assertFalse(visible(openDetail("回收旧炉灶"), R.id.tv_get_demand));
    }

    @Test
    public void aDetailPictureOpensTheLibrarysPreview() {
        showStoveDemands();
        DemandDetailActivity detail = openDetail("求购双头炒炉");
        RecyclerView images = detail.findViewById(R.id.rv_demand_detail_images);
        waitFor(() -> images.getLayoutManager().findViewByPosition(1) != null);
        // Equal left edges put the two pictures in one column, one above the other.
        assertEquals(images.getLayoutManager().findViewByPosition(0).getLeft(), images.getLayoutManager().findViewByPosition(1).getLeft());
        images.getLayoutManager().findViewByPosition(1).performClick();

        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void grabbingShowsTheContactDialogWhoseConfirmDialsThePublisherAndASecondGrabIsRefused() {
        // Opened from the full list, without choosing a category.
        DemandDetailActivity detail = openDetail("采购不锈钢工作台");
        detail.findViewById(R.id.tv_get_demand).performClick();
        waitFor(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.log.get(backend.log.size() - 1).matches(".*/need \\{.*\\} -> 1"));

        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Dialog contact = ShadowDialog.getLatestDialog();
        // Confirming in the contact dialog opens the dialer on the publisher's number.
        contact.findViewById(R.id.tv_demand_connect_confirm).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // Clears earlier toasts, so only the second grab's answer is waited for.
        ShadowToast.reset();
        detail.findViewById(R.id.tv_get_demand).performClick();
        waitFor(() -> "抢单失败".equals(ShadowToast.getTextOfLatestToast()));
    }


    /**
     * Taps the post-demand button and builds MakeDemandActivity from the intent it fired.
     */
    private MakeDemandActivity openMakeDemand() {
        main.findViewById(R.id.tv_make_demand).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MakeDemandActivity.class, intent).setup().get();
    }

    private static void submit(MakeDemandActivity make, String title, String content) {
        type(make, R.id.et_demand_title, title);
        type(make, R.id.et_demand_content, content);
        make.findViewById(R.id.tv_submit_demand).performClick();
    }

    @Test
    public void postingADemandSendsTheFormAndTheNewDemandComesFirstAfterTheBroadcast() throws Exception {
        // no stored phone: the new demand's last field, its phone, is empty
        SharedPreferencesUtils.getInstance().saveData("PHONE", "");
        MakeDemandActivity make = openMakeDemand();
        // Log size before the two invalid submits; it must be unchanged after them, so validation
        // stops both before any request.
        int requests = backend.log.size();
        // A title of one space counts as empty.
        submit(make, " ", "");
        assertEquals("请填写需求标题", ShadowToast.getTextOfLatestToast());
        submit(make, "商用电磁炉", " ");
        assertEquals("请填写需求内容", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, backend.log.size());

        make.findViewById(R.id.tv_demand_classify_text_name).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(make).getNextStartedActivityForResult();
        DemandClassifyChooseActivity choose = Robolectric.buildActivity(DemandClassifyChooseActivity.class, chooser.intent).setup().get();
        RecyclerView classes = choose.findViewById(R.id.rv_demand_classify_list);
        waitFor(() -> classes.getLayoutManager().findViewByPosition(3) != null);
        classes.getLayoutManager().findViewByPosition(3).performClick();
        classes.getLayoutManager().findViewByPosition(5).performClick(); // a second tap before the rows are laid out again
        choose.findViewById(R.id.tv_submit_demand_classify).performClick();
        // Robolectric doesn't pass results between activities, so the chooser's result is handed
        // to the form here.
        shadowOf(make).receiveResult(chooser.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("制冷", ((TextView) make.findViewById(R.id.tv_demand_classify_text_name)).getText().toString());
        make.findViewById(R.id.rb_emergency_hurry).performClick();
        // 2147483648 is one past the largest int, and the add button raises it to 2147483649. The
        // post and the detail must both carry that value, so the count must survive past int
        // range.
        type(make, R.id.number_step, "2147483648");
        make.findViewById(R.id.number_step_add).performClick();

        // With the failing server in place, the submit must show the failure toast and leave the
        // form open for a retry.
        HttpServer failing = failingServer();
        submit(make, "商用电磁炉", "后厨改造，需要三台商用电磁炉。");
        waitFor(() -> "需求添加失败".equals(ShadowToast.getTextOfLatestToast()));
        failing.stop(0);
        assertFalse(make.isFinishing());

        System.setProperty("wcb.server", backend.url());
        submit(make, "商用电磁炉", "后厨改造，需要三台商用电磁炉。");
        waitFor(make::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        String post = backend.log.stream().filter(l -> l.contains("/app/need")).findFirst().get();
        assertTrue(post, post.contains("t=3") && post.contains("j=1") && post.contains("n=2147483649") && post.endsWith("-> 513"));
        // The list refreshes after the posting broadcast and puts the new demand first.
        waitFor(() -> "商用电磁炉".equals(title(0)));
        assertEquals("需求量：2147483649", text(openDetail("商用电磁炉"), R.id.tv_demand_detail_need_number));
    }

    /**
     * Writes count small files into the cache directory, each holding "picture i", so uploaded
     * bytes can be matched to the picture they came from.
     */
    private static List<LocalMedia> pictures(MakeDemandActivity make, int count) throws Exception {
        List<LocalMedia> pictures = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(make.getCacheDir(), "picked" + i + ".jpg");
            Files.write(file.toPath(), ("picture " + i).getBytes(StandardCharsets.UTF_8));
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            media.setMimeType("image/jpeg");
            pictures.add(media);
        }
        return pictures;
    }

    /**
     * The grid's last cell opens the photo source sheet, a DialogFragment found by its tag; source
     * is the id of the button to tap in it.
     */
    private static void chooseSource(MakeDemandActivity make, RecyclerView grid, int source) {
        waitFor(() -> grid.getLayoutManager().findViewByPosition(grid.getAdapter().getItemCount() - 1) != null);
        grid.getLayoutManager().findViewByPosition(grid.getAdapter().getItemCount() - 1).performClick();
        waitFor(() -> make.getSupportFragmentManager().findFragmentByTag("PhotoItemSelectedDialog") != null);
        DialogFragment sheet = (DialogFragment) make.getSupportFragmentManager().findFragmentByTag("PhotoItemSelectedDialog");
        sheet.getDialog().findViewById(source).performClick();
    }

    /** PictureSelector ignores a second tap within its double-click window */
    private static void userPause() throws InterruptedException {
        Thread.sleep(1000);
    }

    @Test
    public void chosenPicturesFillTheGridCanBePreviewedAndDeletedAndGoUpWithTheDemandWhoseDetailShowsThem() throws Exception {
        MakeDemandActivity make = openMakeDemand();
        RecyclerView grid = make.findViewById(R.id.rv_make_demand_images);
        chooseSource(make, grid, R.id.tv_photo_album);
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());

        // the library hands back what was picked
        PictureSelectionConfig.listener.onResult(pictures(make, 3));
        assertEquals(3, grid.getAdapter().getItemCount());
        waitFor(() -> grid.getLayoutManager().findViewByPosition(0) != null);
        userPause();
        grid.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(PictureExternalPreviewActivity.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());

        // the preview's delete button
        Bundle deleted = new Bundle();
        deleted.putInt("position", 0);
        BroadcastManager.getInstance(make).action("com.luck.picture.lib.action.delete_preview_position").extras(deleted).broadcast();
        // Deleting position 0 leaves pictures 1 and 2 in the data while the grid still counts 3
        // cells. The third is the last cell, the one chooseSource taps.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && ((GridImageAdapter) grid.getAdapter()).getData().size() == 2);
        userPause();
        // Nothing comes back from the camera, so the two pictures left are what get submitted.
        chooseSource(make, grid, R.id.tv_photo_camera);
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());

        submit(make, "商用电磁炉", "后厨改造，需要三台商用电磁炉。");
        waitFor(make::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Picture 0 was deleted, so uploads 0 and 1 hold pictures 1 and 2, stored under names
        // built from 513 and the upload index.
        assertArrayEquals("picture 1".getBytes(StandardCharsets.UTF_8), backend.images.get("need/0/513_0.jpg"));
        assertArrayEquals("picture 2".getBytes(StandardCharsets.UTF_8), backend.images.get("need/0/513_1.jpg"));
        assertTrue(backend.log.stream().anyMatch(l -> l.contains("/app/need") && l.contains("c=2") && l.contains("f=1")));

        waitFor(() -> "商用电磁炉".equals(title(0)));
        RecyclerView cells = openDetail("商用电磁炉").findViewById(R.id.rv_demand_detail_images);
        // Waits for each cell until its picture has loaded as a bitmap.
        for (int i = 0; i < 2; i++) {
            ImageView cell = row(cells, i).findViewById(R.id.iv_grid_image);
            waitFor(() -> cell.getDrawable() instanceof BitmapDrawable);
        }
    }
}
