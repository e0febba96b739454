/*
 * Robolectric tests for the screens in the activity package: the splash leading to the five-tab
 * main, back handling on the "me" tab, the update check with its dialog and launch images, and the
 * mall page with its cookies and links. Every screen is built through start, which records its
 * controller so that @After can pause, stop and destroy it. serveVersion stubs the version
 * endpoint with an update offer and one launch image whose jump link is LINK. mainWithUpdateCheck
 * starts main and waits until the reply has been processed. markGuideSeen writes the preference
 * that the splash-to-main tests set first.
 */
package com.baidu.vip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.ServerTest;
import com.baidu.vip.base.web.BDVipStretchableWebView;
import com.baidu.vip.cashBack.BDVipCashBackFragment;
import com.baidu.vip.discountproduct.BDVipDiscountProductFragment;
import com.baidu.vip.home.BDVipHomeFragment;
import com.baidu.vip.limitedproduct.BDVipLimitedProductFragment;
import com.baidu.vip.model.BDVipSetting;
import com.baidu.vip.service.BDVipUpdateService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older copy in activity/: its splash, its tab main with the update dialog, its mall page. */
public class OlderCopyTest extends ServerTest {

    private static final String HOST = "http://test-server.example:8008";

    /**
     * Controllers in start order, including repeated mains from mainWithUpdateCheck; each one is
     * torn down after the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    /** Ends the screens, so that their EventBus registrations and timers end with the test. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // The intent may be null, as for the splash and for a main started without extras.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void markGuideSeen() {
        // Key "BDVipGuideActivity" in the private preferences file "my_pref"; tests that expect
        // the splash to go straight to main set it to "false" first.
        app().getSharedPreferences("my_pref", 0).edit().putString("BDVipGuideActivity", "false").commit();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void splashReachesMainWithItsFiveTabs() {
        markGuideSeen();
        BDVipSplashActivity splash = start(BDVipSplashActivity.class, null);
        // Idles 3000 ms to let the splash's delayed move to main run; without a launch-image tap,
        // the intent carries no MAIN_JUMP.
        idleFor(3000);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BDVipMainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("MAIN_JUMP"));

        BDVipMainActivity main = start(BDVipMainActivity.class, next);
        int[] labels = {R.id.tabView1, R.id.tabView2, R.id.tabView3, R.id.tabView4, R.id.tabView5};
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5};
        String[] names = {"首页", "返利", "超级返", "9块9", "我的"};
        Class<?>[] fragments = {BDVipHomeFragment.class, BDVipCashBackFragment.class,
                BDVipDiscountProductFragment.class, BDVipLimitedProductFragment.class,
                BDVipUserCenterFragment.class};
        // Going from the last tab to the first means every click selects a tab other than the one
        // just shown.
        for (int i = 4; i >= 0; i--) {
            assertEquals(names[i], text(main, labels[i]));
            main.findViewById(tabs[i]).performClick();
            idleFor(100);
            assertEquals(fragments[i], currentTab(main).getClass());
            // The selected tab's label turns to 0xFFFF4800.
            assertEquals(0xFFFF4800, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
        }
        // the "me" tab shows the user center page
        main.findViewById(R.id.tab5).performClick();
        idleFor(100);
        BDVipUserCenterFragment me = (BDVipUserCenterFragment) currentTab(main);
        // A prefix match, because parameters may follow the path.
        assertTrue(shadowOf(me.mWebView).getLastLoadedUrl().startsWith(HOST + "//android/ucenter"));
    }

    private static com.baidu.vip.base.BDVipBaseFragment currentTab(BDVipMainActivity main) {
        // Returns the first fragment that is added, not hidden and placed in the tabcontent
        // container, or null if there is none.
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.tabcontent) {
                return (com.baidu.vip.base.BDVipBaseFragment) f;
            }
        }
        return null;
    }

    @Test
    public void backGoesThroughTheMeTabsPagesBeforeTheTwiceBackExit() {
        BDVipMainActivity main = start(BDVipMainActivity.class, null);
        main.findViewById(R.id.tab5).performClick();
        idleFor(100);
        WebView web = ((BDVipUserCenterFragment) currentTab(main)).mWebView;
        // the user went on to another page
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).pushEntryToHistory(HOST + "/android/ucenter/credit");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back is consumed (returns true) by a single goBack, and no toast is shown.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The next back shows the "press again to exit" toast without finishing; only the third
        // one finishes main.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    private static final String VERSION = "/android-api/data/androidversion";
    /**
     * List link with an encoded spring page URL; it serves as the launch image's jumpUrl and is
     * expected back as the MAIN_JUMP extra.
     */
    private static final String LINK = "baiduvip://listpage?url=" + Uri.encode(HOST + "/android/spring");

    private void serveVersion(String version) {
        // Reply with an update block (version, a title containing the version, content, apkUrl)
        // and a launchImage list holding one entry, id "spring", with a begin/end window, an image
        // URL and LINK as its jumpUrl.
        server.answer(VERSION, 200, "{\"update\":{\"version\":\"" + version + "\",\"title\":\"发现新版本 "
                + version + "\",\"content\":\"更快更稳\",\"apkUrl\":\"" + HOST + "/app.apk\"},"
                + "\"launchImage\":[{\"id\":\"spring\",\"begin\":\"0\",\"end\":\"9999999999\","
                + "\"url\":\"" + HOST + "/ad.png\",\"jumpUrl\":\"" + LINK + "\"}]}");
    }

    /** Starts main and waits until its update check's reply has been handled (not only sent). */
    private AlertDialog mainWithUpdateCheck() throws Exception {
        // Clearing the singleton's field lets waitFor see this run's reply rather than an earlier
        // one; the idle after it lets main act on that reply.
        BDVipUpdateService.getInstance().updateInfo = null;
        start(BDVipMainActivity.class, null);
        waitFor(() -> BDVipUpdateService.getInstance().updateInfo != null);
        idleFor(500);
        // If no new dialog was shown, this returns the earlier one, which is what the assertSame
        // below relies on.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionIsOfferedUntilNeverIsChosen() throws Exception {
        serveVersion("2.0");
        AlertDialog dialog = mainWithUpdateCheck();
        assertTrue(dialog.isShowing());
        // The update's content becomes the dialog message and its title the dialog title.
        assertEquals("更快更稳", shadowOf(dialog).getMessage().toString());
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        // then the launch images are refreshed: the listed one is fetched
        waitFor(() -> !server.requestsTo("/ad.png").isEmpty());

        // The neutral button records the offered version as never-update, so a later check for 2.0
        // shows no new dialog, while 2.1 shows one.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleFor(100);
        assertEquals("2.0", BDVipSetting.getInstance().getNeverUpdate(app()));
        assertSame(dialog, mainWithUpdateCheck());

        serveVersion("2.1");
        AlertDialog newer = mainWithUpdateCheck();
        assertTrue(newer != dialog && newer.isShowing());
    }

    @Test
    public void tappingTheLaunchImageOpensMainOnItsLink() throws Exception {
        markGuideSeen();
        serveVersion("2.0");
        mainWithUpdateCheck();
        // The update check stores the launch image under its id "spring"; the splash shows it only
        // after that.
        waitFor(() -> BDVipSetting.getInstance().loadLaunchImgMap(app()).containsKey("spring"));

        BDVipSplashActivity splash = start(BDVipSplashActivity.class, null);
        // Tapping the image finishes the splash and starts main with the image's link in
        // MAIN_JUMP.
        splash.findViewById(R.id.splashImage).performClick();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BDVipMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LINK, next.getStringExtra("MAIN_JUMP"));

        BDVipMainActivity main = start(BDVipMainActivity.class, next);
        // Main handles MAIN_JUMP at once by opening the list with the decoded page URL.
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BDVipListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(HOST + "/android/spring", list.getStringExtra("url"));
    }

    private BDVipMallActivity startMall(String query) {
        Intent intent = new Intent(app(), BDVipMallActivity.class);
        // Mall link with the shop url, name, id 7 and maxDiscount 5.0; the caller's query is
        // appended after a final '&'.
        intent.putExtra("url", "baiduvip://mallpage?url=" + Uri.encode(HOST + "/shop") + "&mallName="
                + Uri.encode("京东商城") + "&mallId=7&mallMaxDiscount=5.0&" + query);
        return start(BDVipMallActivity.class, intent);
    }

    private static WebView mallWeb(BDVipMallActivity mall) {
        // The mall's web view lives in the stretchable fragment placed at
        // mall_stretchable_content.
        return ((BDVipStretchableWebView) mall.getFragmentManager()
                .findFragmentById(R.id.mall_stretchable_content)).getWebView();
    }

    @Test
    public void aMallLinkShowsTheMallWithItsBestRebate() {
        BDVipMallActivity mall = startMall("needgoto=1&gotoType=mall&avgTime=" + Uri.encode("<b>30</b>天")
                + "&imageUrl=" + Uri.encode(HOST + "/img/logo"));
        assertEquals("京东商城", text(mall, R.id.titleView));
        // maxDiscount 5.0 shows as "最高返5%" in the subtitle but as "5.0%" in the overlay below.
        assertEquals("最高返5%", text(mall, R.id.subTitleView));
        assertEquals(HOST + "/shop", shadowOf(mallWeb(mall)).getLastLoadedUrl());
        // the going-to-mall overlay
        assertEquals("5.0%", text(mall, R.id.goto_mall_discount));
        // avgTime "<b>30</b>天" shows as "30天", with the markup removed.
        assertEquals("30天", text(mall, R.id.goto_cashback_time));
        // a link without the time shows the overlay too
        assertEquals("5.0%", text(startMall("needgoto=1&gotoType=mall"), R.id.goto_mall_discount));

        mall.findViewById(R.id.noticeBtn).performClick();
        PopupWindow notice = shadowOf(app()).getLatestPopupWindow();
        WebView noticeWeb = (WebView) notice.getContentView().findViewById(R.id.noticeWebView);
        // The notice popup loads the cash-back info page for mallid 7, taken from the link.
        assertEquals(HOST + "//android/cashbackinfo?mallid=7", shadowOf(noticeWeb).getLastLoadedUrl());
    }

    @Test
    public void theMallSetsItsCookiesAndHandlesItsOwnLinks() {
        // hackData is a JSON list of cookie entries with url, key, value, path, domain and
        // expires; on start the mall writes cps=vip7 for shop.example.
        String hack = "[{\"type\":1,\"url\":\"http://shop.example/\",\"key\":\"cps\",\"value\":\"vip7\","
                + "\"path\":\"/\",\"domain\":\"shop.example\",\"expires\":\"Fri, 01 Jan 2100 00:00:00 GMT\"}]";
        BDVipMallActivity mall = startMall("needgoto=0&hackData=" + Uri.encode(hack));
        assertTrue(CookieManager.getInstance().getCookie("http://shop.example/").contains("cps=vip7"));

        WebView web = mallWeb(mall);
        String link = "baiduvip://listpage?url=" + Uri.encode(HOST + "/android/help");
        // The mall's client handles baiduvip links itself by opening the list, but returns false
        // for a plain http link so that the web view loads it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent list = shadowOf(mall).getNextStartedActivity();
        assertEquals(BDVipListActivity.class.getName(), list.getComponent().getClassName());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HOST + "/shop/item"));
    }
}
