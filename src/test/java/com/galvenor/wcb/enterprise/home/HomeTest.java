/*
 * Covers the home tab and the screens it opens, with the WeChat SDK replaced by ShadowWXAPIFactory
 * so shares land in its request list. Each test starts logged in on MainActivity once the home
 * tab's lists have loaded. The helpers share one pattern: take the intent the last screen started,
 * check its target class, and build that activity from it. A chain of screens is walked this way,
 * one activity at a time. Assertions compare the UI, the WebViews' last loaded URLs, the backend's
 * request log and the stored SharedPreferences counters.
 */
package com.galvenor.wcb.enterprise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvenor.wcb.enterprise.AppTestCase;
import com.galvenor.wcb.enterprise.MainActivity;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.ShadowWXAPIFactory;
import com.galvenor.wcb.enterprise.common.HtmlGeneralActivity;
import com.galvenor.wcb.enterprise.home.coupons.CouponsActivity;
import com.galvenor.wcb.enterprise.home.enterprise.EnterpriseDetailActivity;
import com.galvenor.wcb.enterprise.home.enterprise.EnterpriseQRCodeActivity;
import com.galvenor.wcb.enterprise.home.enterpriserights.EnterpriseRightsActivity;
import com.galvenor.wcb.enterprise.home.exhibition.ExhibitionActivity;
import com.galvenor.wcb.enterprise.home.exhibition.ExhibitionDetailActivity;
import com.galvenor.wcb.enterprise.home.news.NewsActivity;
import com.galvenor.wcb.enterprise.home.news.NewsDetailActivity;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalActivity;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalDetailActivity;
import com.galvenor.wcb.enterprise.home.treasuremanage.TreasureManageActivity;
import com.galvenor.wcb.enterprise.user.UserFragment;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = ShadowWXAPIFactory.class)
public class HomeTest extends AppTestCase {

    /**
     * Base of the page URLs the detail screens load; the tests append each page's path.
     */
    private static final String ROOT = "https://app.sample-service.example";

    private MainActivity main;

    @Before
    public void openTheHomeTab() {
        // The list is static and would otherwise still hold the previous test's shares.
        ShadowWXAPIFactory.requests.clear();
        loggedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for three exhibitions and four /make/idx entries in the backend log, so each test
        // starts on a fully loaded tab.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_home_exhibition)).getAdapter().getItemCount() == 3
                && requests("make/idx", "") == 0 && backend.log.stream().filter(l -> l.contains("/make/idx")).count() == 4);
    }

    private <T extends Activity> T next(Activity from, Class<T> expected) {
        return started(from, expected).get();
    }

    /**
     * Consumes the next started intent and fails if it targets another class, then runs the
     * activity through full lifecycle setup.
     */
    private <T extends Activity> ActivityController<T> started(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /**
     * Opens the detail's more-menu and taps one entry in the dialog it shows.
     */
    private void chooseDetailMenu(Activity detail, int item) {
        shadowOf(detail).clickMenuItem(R.id.detail_more);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    private static String loaded(Activity page, int webViewId) {
        // Robolectric's WebView loads nothing; its shadow only records the last URL asked for.
        return shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void theCardShowsTheStoredEnterpriseAndTheCountersRiseToTheServersNumbers() {
        assertEquals("广州华厨设备有限公司", text(main.getWindow().getDecorView(), R.id.tv_home_enterprise_name));
        // The VIP badge is checked by the drawable resource it was made from.
        assertEquals(R.drawable.enterprise_vip1,
                shadowOf(((ImageView) main.findViewById(R.id.iv_home_enterprise_vip)).getDrawable()).getCreatedFromResId());
        // The counters rise to the server's numbers. The browse-product one is awaited, and the
        // others are read once it arrives.
        waitFor(() -> "613".equals(text(main.getWindow().getDecorView(), R.id.sn_home_browse_product)));
        assertEquals("1536", text(main.getWindow().getDecorView(), R.id.sn_home_browse_enterprise));
        assertEquals("20", text(main.getWindow().getDecorView(), R.id.sn_home_collect_product));
        assertEquals("88", text(main.getWindow().getDecorView(), R.id.sn_home_focus_enterprise));
    }

    private ActivityController<ADDetailActivity> openAd() {
        // The banner's first child is its ViewPager; tapping its first page opens that ad.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.ban_home_ad)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        return started(main, ADDetailActivity.class);
    }

    @Test
    public void aTappedAdOpensItsPageAndCountsTheAdTaskWhileUnderTheLimit() {
        ADDetailActivity ad = openAd().get();
        assertEquals("https://app.service-host.example/make/ad/801.html", loaded(ad, R.id.wv_AD_detail));
        assertEquals("年终厨具促销季", text(ad.getWindow().getDecorView(), R.id.tv_topADDetailToolbar_title));
        // Three ad openings in all: the stored counter must end at 3, and every /app/usr report
        // must carry v=15.
        openAd();
        openAd();
        waitFor(() -> requests("app/usr", "1") == 2);
        assertTrue(backend.log.stream().filter(l -> l.contains("/app/usr")).allMatch(l -> l.contains("v=15")));
        assertEquals("3", SharedPreferencesUtils.getInstance().getData("user_ad_task_done_number" + UID, ""));
    }

    @Test
    public void theAdAndExhibitionMenusRefreshAndShareToAFriendOrMoments() {
        ActivityController<ADDetailActivity> adPage = openAd();
        ADDetailActivity ad = adPage.get();
        chooseDetailMenu(ad, R.id.cv_detail_menu_refresh);
        // The refresh entry reloads the page once.
        waitFor(() -> shadowOf((WebView) ad.findViewById(R.id.wv_AD_detail)).getReloadInvocations() == 1);
        chooseDetailMenu(ad, R.id.cv_detail_menu_share_friend);
        waitFor(() -> ShadowWXAPIFactory.requests.size() == 1);
        chooseDetailMenu(ad, R.id.cv_detail_menu_share_friend_circle);
        waitFor(() -> ShadowWXAPIFactory.requests.size() == 2);
        // The friend entry sends to a chat session and the moments entry to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) ShadowWXAPIFactory.requests.get(0)).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) ShadowWXAPIFactory.requests.get(1)).scene);
        adPage.destroy();

        row(main.findViewById(R.id.rv_home_exhibition), 0).performClick();
        ExhibitionDetailActivity exhibition = next(main, ExhibitionDetailActivity.class);
        chooseDetailMenu(exhibition, R.id.cv_detail_menu_share_friend);
        // At least 3, because earlier shares stay in the list; the newest request is the
        // exhibition page's.
        waitFor(() -> ShadowWXAPIFactory.requests.size() >= 3);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXAPIFactory.requests.get(ShadowWXAPIFactory.requests.size() - 1);
        assertEquals(ROOT + "/venue/903/expo/1031.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void theSectionsOpenTheirScreensAndDetailsAndAreReadFromTheDaysCache() {
        RecyclerView lectures = main.findViewById(R.id.rv_home_profession);
        RecyclerView news = main.findViewById(R.id.rv_home_news);
        assertEquals(4, lectures.getAdapter().getItemCount());
        assertEquals(4, news.getAdapter().getItemCount());
        // Each section's end arrow opens its full list screen.
        main.findViewById(R.id.iv_profession_end).performClick();
        next(main, ProfessionalActivity.class);
        main.findViewById(R.id.iv_news_end).performClick();
        next(main, NewsActivity.class);
        main.findViewById(R.id.iv_exhibition_end).performClick();
        next(main, ExhibitionActivity.class);
        // The first row of each section opens its detail at a page under ROOT.
        row(lectures, 0).performClick();
        assertEquals(ROOT + "/forum/723.html", loaded(next(main, ProfessionalDetailActivity.class), R.id.wv_web_detail));
        row(news, 0).performClick();
        assertEquals(ROOT + "/news/1/613.html", loaded(next(main, NewsDetailActivity.class), R.id.wv_web_detail));
        row(main.findViewById(R.id.rv_home_exhibition), 0).performClick();
        assertEquals(ROOT + "/venue/903/expo/1031.html", loaded(next(main, ExhibitionDetailActivity.class), R.id.wv_exhibition_detail));

        // Log size before a second MainActivity is built. That activity must make requests, yet
        // none to /make/idx, while its lists still fill from the day's cache.
        int requests = backend.log.size();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> backend.log.size() > requests);
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.rv_home_exhibition)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) again.findViewById(R.id.rv_home_news)).getAdapter().getItemCount());
        assertFalse(backend.log.subList(requests, backend.log.size()).stream().anyMatch(l -> l.contains("/make/idx")));
    }

    @Test
    public void exhibitionsHaveThreePagedTabsAndADetailReportsTheViewAndWalksBack() {
        ExhibitionActivity exhibitions = Robolectric.buildActivity(ExhibitionActivity.class).setup().get();
        RecyclerView hotel = exhibitions.findViewById(R.id.rv_exhibition_hotel_list);
        waitFor(() -> hotel.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) exhibitions.findViewById(R.id.srl_exhibition_hotel)).autoLoadMore();
        // The load-more brings one row past the first ten, and its request asks from offset f=10.
        waitFor(() -> hotel.getAdapter().getItemCount() == 11);
        assertTrue(backend.log.stream().anyMatch(l -> l.startsWith("GET /make/venue ") && l.contains("f=10")));
        exhibitions.findViewById(R.id.tv_exhibition_hardware).performClick();
        // The hardware label switches the pager to page 1, the second tab.
        assertEquals(1, ((ViewPager) exhibitions.findViewById(R.id.vp_exhibition)).getCurrentItem());
        RecyclerView hardware = exhibitions.findViewById(R.id.rv_exhibition_hardware_list);
        waitFor(() -> hardware.getAdapter().getItemCount() == 2);
        assertEquals("不锈钢制品展", text(row(hardware, 0), R.id.tv_exhibition_name));
        assertEquals(R.drawable.enterprise_vip2, shadowOf(((ImageView) row(hardware, 1).findViewById(R.id.iv_exhibition_vip_icon)).getDrawable()).getCreatedFromResId());

        row(hardware, 0).performClick();
        ExhibitionDetailActivity detail = next(exhibitions, ExhibitionDetailActivity.class);
        assertEquals(ROOT + "/venue/903/expo/1022.html", loaded(detail, R.id.wv_exhibition_detail));
        // Opening the detail must report the view once.
        waitFor(() -> requests("make/venue", "1") == 1);
        WebView web = detail.findViewById(R.id.wv_exhibition_detail);
        // Gives the WebView a back history, so toolbar navigation must go back in the page instead
        // of finishing the screen.
        shadowOf(web).pushEntryToHistory(ROOT + "/venue/903/com.html");
        shadowOf(web).setCanGoBack(true);
        clickNavigation(detail.findViewById(R.id.tl_topExhibitionDetailToolbar));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aFailedReplyAfterTheHomeTabIsLeftIsDropped() {
        backend.stop();
        main.findViewById(R.id.tv_main_home).performClick();
        // Runs the tab switch now instead of leaving it for the looper.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.tv_main_user).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainShowArea) instanceof UserFragment);
    }

    @Test
    public void theMenuTilesOpenTheirScreensAndPages() {
        // Tiles and screens pair by index. Tiles 5 to 7 open HtmlGeneralActivity, whose URL and
        // title come from pages[i - 5]. Tile 6, for example, is checked against pages[1], the
        // promote-center page.
        int[] tiles = {R.id.im_treasure_manage, R.id.im_enterprise_home_page, R.id.im_coupons, R.id.im_enterprise_rights,
                R.id.im_enterprise_qr_code, R.id.im_vr_3d, R.id.im_promote_center, R.id.im_platform_notice};
        Class<?>[] screens = {TreasureManageActivity.class, EnterpriseDetailActivity.class, CouponsActivity.class,
                EnterpriseRightsActivity.class, EnterpriseQRCodeActivity.class, HtmlGeneralActivity.class,
                HtmlGeneralActivity.class, HtmlGeneralActivity.class};
        String[][] pages = {{ROOT + "/com/11/27/vr3d.html", "VR3D"},
                {"https://app.service-host.example/make/portal/adv.html", "推广中心"},
                {"https://app.service-host.example/make/portal/notice.html", "平台公告"}};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // Consumes the intent each tile started, so the next pass reads the next tile's
            // intent.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i >= 5) {
                HtmlGeneralActivity page = Robolectric.buildActivity(HtmlGeneralActivity.class, intent).setup().get();
                assertEquals(pages[i - 5][0], loaded(page, R.id.wv_html_general));
                assertEquals(pages[i - 5][1], text(page.getWindow().getDecorView(), R.id.tv_html_general_title));
            }
        }
    }

    @Test
    public void couponsHaveAnOnlineAndAnOfflineTab() {
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        // The pager's fragments are online at index 0 and offline at index 1, each with its own
        // list.
        RecyclerView online = coupons.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_coupons_list);
        RecyclerView offline = coupons.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_coupons_list);
        waitFor(() -> online.getAdapter().getItemCount() == 2 && offline.getAdapter().getItemCount() == 1);
        assertEquals("满5000减300", text(row(online, 0), R.id.tv_coupons_name));
        assertEquals("36/100", text(row(online, 0), R.id.tv_coupons_used));
        assertEquals("到店安装免费", text(row(offline, 0), R.id.tv_coupons_name));

        ((ViewPager) coupons.findViewById(R.id.vp_coupons)).setCurrentItem(1);
        // After moving to the second page, the offline label is white.
        assertEquals(Color.WHITE, ((TextView) coupons.findViewById(R.id.tv_coupons_offline)).getCurrentTextColor());
    }

    @Test
    public void rightsListTimesAndUnitsAndAFailedReplyShowsTheToast() {
        EnterpriseRightsActivity rights = Robolectric.buildActivity(EnterpriseRightsActivity.class).setup().get();
        RecyclerView list = rights.findViewById(R.id.rv_enterprise_rights);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Row 2 shows its count and its unit in separate views.
        assertEquals("置顶推广", text(row(list, 2), R.id.tv_enterprise_rights_name));
        assertEquals("7", text(row(list, 2), R.id.tv_enterprise_rights_times));
        assertEquals("天", text(row(list, 2), R.id.tv_enterprise_rights_unit));

        backend.stop();
        Robolectric.buildActivity(EnterpriseRightsActivity.class).setup();
        waitFor(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theEnterprisePageSharesAndCountsItsTaskAndTheQrCodeFromTheBackendIsShared() throws Exception {
        main.findViewById(R.id.im_enterprise_home_page).performClick();
        EnterpriseDetailActivity page = next(main, EnterpriseDetailActivity.class);
        assertEquals(ROOT + "/com/11/27/com.html", loaded(page, R.id.wv_web_detail));
        chooseDetailMenu(page, R.id.cv_detail_menu_share_friend);
        // Sharing the enterprise page sends one WeChat request and one /app/usr report with v=8,
        // and the stored counter becomes 1.
        waitFor(() -> ShadowWXAPIFactory.requests.size() == 1 && requests("app/usr", "1") == 1);
        assertTrue(backend.log.stream().anyMatch(l -> l.contains("/app/usr") && l.contains("v=8")));
        assertEquals("1", SharedPreferencesUtils.getInstance().getData("user_enterprise_task_share_done_number" + UID, ""));

        main.findViewById(R.id.im_enterprise_qr_code).performClick();
        EnterpriseQRCodeActivity qr = next(main, EnterpriseQRCodeActivity.class);
        ImageView code = qr.findViewById(R.id.iv_enterprise_qr_code);
        // The QR image comes from the backend; the test waits until it has been decoded into a
        // bitmap.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        qr.findViewById(R.id.tv_enterprise_qr_code_share_friend).performClick();
        qr.findViewById(R.id.tv_enterprise_qr_code_share_circle).performClick();
        // The page share plus the two QR shares make 3 requests. Indexes 1 and 2 are the QR
        // shares, friend then moments, each carrying an image.
        assertEquals(3, ShadowWXAPIFactory.requests.size());
        for (int i = 1; i < 3; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXAPIFactory.requests.get(i);
            assertEquals(i == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertTrue(req.message.mediaObject instanceof WXImageObject);
        }
    }
}
