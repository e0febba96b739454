/*
 * Drives the app's launch, main tab screen and upgrade flow under Robolectric against a StubServer
 * on port 80 that answers from files under the test resources, alongside the inherited server for
 * other hosts. Each test starts that host through startLiveHost, builds activities, advances the
 * main looper with waitFor and idleFor, then checks started intents, views and the requests the
 * host recorded. The @Before step stores guideVersionNum 1 in the app prefs, which the first test
 * clears again to reach the guide. The @After step stops both hosts and waits until the shared
 * Volley queue holds no live-host request, so a pending one cannot block later tests.
 */
package com.baidu.vip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.baidu.mobstat.StatService;
import com.baidu.vip.App;
import com.baidu.vip.BDVipGuideActivity;
import com.baidu.vip.R;
import com.baidu.vip.ServerTest;
import com.baidu.vip.cashback.CashBackFragment;
import com.baidu.vip.home.fragment.HomePageFragment;
import com.baidu.vip.home.fragment.PreferentialFragment;
import com.baidu.vip.home.fragment.SuperDiscountFragment;
import com.baidu.vip.service.VersionUpgradeService;
import com.baidu.vip.user.UserCenterFragment;
import com.baidu.vip.util.network.VolleyCacheAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import stubserver.StubServer;

/** The partial version: its start with the launch ad, its tab main screen and its upgrade. */
public class PartialVersionTest extends ServerTest {

    /**
     * Path of the tab list request; supers counts only its requests for the super landing page
     * without a lastid parameter.
     */
    static final String SUPER = "/android-api/data/homefinelistwithtab";

    /** The live host (util.UrlManager) with the tabs' data, and the data host of the upgrade. */
    private StubServer live;
    /** Holds the live host's port without answering, so that the index header never comes. */
    private ServerSocket silent;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void guideSeen() {
        // Runs before every test; the first test clears all app prefs afterwards, so its first
        // router goes to the guide activity.
        App.getInstance().getAppPrefs().edit().putInt("guideVersionNum", 1).commit();
    }

    /**
     * Ends the requests to the live host still under way and lets their answers through the main
     * looper, the only way they leave the process-wide Volley queue: one left there holds back
     * every later request for its URL, in the tests after this one too.
     */
    @After
    @SuppressWarnings("unchecked")
    public void stopLiveHost() throws Exception {
        // Both hosts are closed before the wait so that no new answers arrive while the queue
        // drains; either can be null when a test never opened it.
        if (live != null) {
            live.stop();
        }
        if (silent != null) {
            silent.close();
        }
        // RequestQueue exposes no view of its pending requests, so its private mCurrentRequests
        // set is read by reflection; the wait depends on that field name.
        Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        final Set<Request<?>> current = (Set<Request<?>>) field.get(VolleyCacheAdapter.getRequestQueue());
        waitFor(() -> {
            // Volley changes this set from its own threads while holding the set's lock, so
            // iterating without the same lock could throw ConcurrentModificationException.
            synchronized (current) {
                for (Request<?> request : current) {
                    // Only requests with the live host's URL prefix hold up the wait; those to
                    // other hosts are ignored here.
                    if (request.getUrl().startsWith("http://vip.baidu.com")) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    void startLiveHost() throws Exception {
        // Binds port 80 so the app's requests to the live host reach this StubServer, which
        // answers from files under that directory and records each request for requestsTo.
        live = new StubServer(new File("src/test/resources/data/vip.baidu.com")).start(80);
    }

    /**
     * Formats now plus offset milliseconds in the date format the ad prefs hold; 86400000 ms is
     * one day, so day(86400000) is this time tomorrow and day(-86400000) this time yesterday.
     */
    static String day(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
    }

    static MainActivity startMain(Intent intent) {
        // After a full setup the main looper runs 100 ms more, so work posted during setup, such
        // as opening the link passed in MAIN_ADV, has happened before the caller checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idleFor(100);
        return main;
    }

    static void press(View tab, int action) {
        // Sends one touch event with the given action at point (1, 1) inside the view, with down
        // time and event time both 0.
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void routerCachesTheIndexHeaderLeavesWhenItComesAndShowsAnAdInItsWindowUntilTapped() throws Exception {
        startLiveHost();
        // Clearing all app prefs undoes the @Before step, so this router treats the guide as
        // unseen and starts the guide activity.
        App.getInstance().getAppPrefs().edit().clear().commit();
        // The ad window runs from a day from now to two days from now, so the ad is not yet due
        // and the skip button stays GONE.
        App.getInstance().getAdPrefs().edit().putString("advBeginFiled", day(86400000))
                .putString("advEndFiled", day(2 * 86400000))
                .putString("adImageUrlFiled", "http://test-server.example:8008/ad.png").commit();
        final RouterActivity first = Robolectric.buildActivity(RouterActivity.class).setup().get();
        waitFor(first::isFinishing);
        assertEquals(View.GONE, first.skipButton.getVisibility());
        assertEquals(BDVipGuideActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The router writes the header answer to index_header_cache in the files dir, so finding
        // its text there shows the live host's answer was stored.
        String cache = new String(Files.readAllBytes(new File(app.getFilesDir(), "index_header_cache").toPath()), "UTF-8");
        assertTrue(cache, cache.contains("新品上架"));
        assertEquals("index", live.requestsTo("/android-api/data/index").get(0).query.get("landPage"));

        // the guide shows once; while the header does not come, an ad in its window shows
        live.stop();
        // A socket on the loopback port 80 that never accepts or answers keeps the header request
        // hanging, so this second router stays on its ad instead of leaving.
        silent = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
        String link = "baiduvip://detailpage?url=http%3A%2F%2Fvip.baidu.com%2Fsale";
        // The window now runs from a day ago to a day from now, so the stored ad is due, and its
        // redirect link is what MAIN_ADV must carry.
        App.getInstance().getAdPrefs().edit().putString("advBeginFiled", day(-86400000))
                .putString("advEndFiled", day(86400000)).putString("adRedirectUrlFiled", link).commit();
        final RouterActivity router = Robolectric.buildActivity(RouterActivity.class).setup().get();
        waitFor(() -> router.adImage.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, router.skipButton.getVisibility());
        assertEquals("跳过 2", router.skipButton.getText().toString());
        // Advancing the main looper one second moves the countdown from 2 to 1 while the ad stays
        // shown.
        idleFor(1000);
        // a second on, the ad still shows and counts down
        assertEquals(View.VISIBLE, router.adImage.getVisibility());
        assertEquals("跳过 1", router.skipButton.getText().toString());

        // Tapping the image starts MainActivity with the redirect link in MAIN_ADV and finishes
        // the router.
        router.adImage.performClick();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("MAIN_ADV"));
        assertTrue(router.isFinishing());
        // this main opens the ad's link
        Intent detail = shadowOf(startMain(next)).getNextStartedActivity();
        // Main decodes the link's url parameter and passes it to DetailActivity in the url extra.
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://vip.baidu.com/sale", detail.getStringExtra("url"));
    }

    @Test
    public void mainSwitchesTabsReloadsOrGoesBackHomeAndResetsMeOnTheLogoutIntent() throws Exception {
        startLiveHost();
        // The controller is kept so that newIntent can later deliver a second intent to this same
        // activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        int[] tabs = {R.id.main_tab_index, R.id.main_tab_rebate, R.id.main_tab_superrebate, R.id.main_tab_9kuai9,
                R.id.main_tab_my};
        Class<?>[] fragments = {HomePageFragment.class, CashBackFragment.class, SuperDiscountFragment.class,
                PreferentialFragment.class, UserCenterFragment.class};
        // Tabs are clicked from last to first so each click switches away from the tab shown
        // before it, home included; getCurrentTab counts from 1, so index i is tab i + 1.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            idleFor(100);
            assertEquals(i + 1, main.getCurrentTab());
            assertEquals(fragments[i], main.getCurrentFragment().getClass());
            assertTrue(main.getCurrentFragment().isVisible());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        // a tap on the super-rebate tab while it shows loads it again
        main.findViewById(R.id.main_tab_superrebate).performClick();
        idleFor(100);
        // supers counts first-page requests for the super tab, so 1 after switching and 2 after a
        // second tap on the shown tab proves the reload.
        waitFor(() -> supers() == 1);
        main.findViewById(R.id.main_tab_superrebate).performClick();
        waitFor(() -> supers() == 2);

        // the web tabs hand their links to this screen
        main.findViewById(R.id.main_tab_rebate).performClick();
        idleFor(100);
        WebView page = ((CashBackFragment) main.getCurrentFragment()).mWebView;
        // Calls the web view client's link check directly with an app-scheme list link, which the
        // screen turns into a BDVipListActivity start.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "baiduvip://listpage?url=http%3A%2F%2Fvip.baidu.com%2Fhelp");
        assertEquals(BDVipListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // back goes to the home tab first
        main.onBackPressed();
        idleFor(100);
        assertEquals(1, main.getCurrentTab());

        // logged out (from the settings): "me" shows its own page again
        main.findViewById(R.id.main_tab_my).performClick();
        idleFor(100);
        WebView me = ((UserCenterFragment) main.getCurrentFragment()).mWebView;
        // Loading a sub-page first gives the logout reset something to undo.
        me.loadUrl("http://vip.baidu.com/android/ucenter/order");
        // newIntent reaches the same activity; setTab 5 with isUserLogout selects the me tab and
        // reloads its own page, checked through the last loaded URL's prefix.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("setTab", 5).putExtra("isUserLogout", true));
        idleFor(100);
        assertEquals(5, main.getCurrentTab());
        assertTrue(shadowOf(me).getLastLoadedUrl().startsWith("http://vip.baidu.com/android/ucenter?"));
    }

    int supers() {
        int n = 0;
        // Only requests whose landPage is super and that carry no lastid are counted.
        for (StubServer.Received request : live.requestsTo(SUPER)) {
            n += "super".equals(request.query.get("landPage")) && !request.query.containsKey("lastid") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aLongPressOnTheShownTabShowsTheGoTopTipAndLettingGoFadesIt() throws Exception {
        startLiveHost();
        MainActivity main = startMain(new Intent(app, MainActivity.class));
        View home = main.findViewById(R.id.main_tab_index);
        View tip = main.findViewById(R.id.go_top_tips);
        // not on a tab that is not shown
        press(main.findViewById(R.id.main_tab_superrebate), MotionEvent.ACTION_DOWN);
        // Even held for 1500 ms of looper time, a press on a tab that is not shown leaves the tip
        // hidden.
        idleFor(1500);
        assertEquals(View.GONE, tip.getVisibility());

        press(home, MotionEvent.ACTION_DOWN);
        idleFor(1500);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip takes the width of the pressed tab, and the long press is the last event
        // recorded in StatService.events.
        assertEquals(home.getWidth(), tip.getLayoutParams().width);
        assertEquals("Tabbar_index_click_long", StatService.events.get(StatService.events.size() - 1).eventId);
        press(home, MotionEvent.ACTION_UP);
        // the tap that ends the press does not switch or scroll
        main.findViewById(R.id.main_tab_rebate).performClick();
        assertEquals(1, main.getCurrentTab());
        // After 500 ms more the tip is GONE, and the next tap on the rebate tab switches to tab 2
        // as usual.
        idleFor(500);
        assertEquals(View.GONE, tip.getVisibility());
        main.findViewById(R.id.main_tab_rebate).performClick();
        assertEquals(2, main.getCurrentTab());
    }

    @Test
    public void aNewerVersionServedIsOfferedOnceADayAndItsConfirmDownloadsAndInstallsThePackage() throws Exception {
        startLiveHost();
        // The upgrade info offers version 2 named 2.0 with isForce false; the confirm button's
        // text ends with that version name.
        live.answer("/hb_data/upgradeInfo", 200, "{\"status\":0,\"data\":{\"positions\":{\"newVersionInfo\":{\"items\":"
                + "[{\"title\":\"新版本\",\"text\":\"更快\",\"customMap\":{\"latestVersion\":\"2\","
                + "\"latestVersionName\":\"2.0\",\"isForce\":false}}]}}}}");
        // Links are listed per channel; the install check expects the default channel's link,
        // answered by the inherited server, not the other one.
        live.answer("/hb_data/downloadUrlConfig", 200, "{\"status\":0,\"data\":{\"positions\":{\"crossReference\":"
                + "{\"items\":[{\"customMap\":{\"channel\":\"other\",\"link\":\"http://vip.example/other.apk\"}},"
                + "{\"customMap\":{\"channel\":\"default\",\"link\":\"http://test-server.example:8008/ShopApp.apk\"}}]}}}}");
        server.answer("/ShopApp.apk", 200, "the package");
        final MainActivity main = startMain(new Intent(app, MainActivity.class));
        // The dialog's buttons exist in the view tree only while the offer shows, which the null
        // check after the confirm click relies on.
        waitFor(() -> main.findViewById(R.id.button_confirm) != null);
        // Each data request names its page in bizData.pageCode of its JSON body.
        assertEquals("vip_upgrade_android", pageCode(live.requestsTo("/hb_data/upgradeInfo").get(0)));
        assertEquals("立即升级2.0", ((TextView) main.findViewById(R.id.button_confirm)).getText().toString());
        assertEquals("以后再说", ((TextView) main.findViewById(R.id.button_cancel)).getText().toString());

        main.findViewById(R.id.button_confirm).performClick();
        assertNull(main.findViewById(R.id.button_confirm));
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(VersionUpgradeService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run services the app starts, so the test builds
        // VersionUpgradeService from that intent and calls onStartCommand itself.
        Robolectric.buildService(VersionUpgradeService.class, start).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        // The wait stores the install intent in the array so the checks after it can read the
        // result of the lambda.
        waitFor(() -> (install[0] = installer()) != null);
        assertEquals("vip_channel_link_crossreference", pageCode(live.requestsTo("/hb_data/downloadUrlConfig").get(0)));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The intent's data points at the downloaded file, whose bytes equal what the server
        // answered for the package.
        assertEquals("the package", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8"));

        // offered at most once a day, unless asked for
        VersionUpgradeService.checkUpgrade(main, false);
        // With false the check makes no request, as an offer was already made today; with true it
        // asks again, so the host sees exactly two requests even 500 ms later.
        VersionUpgradeService.checkUpgrade(main, true);
        waitFor(() -> live.requestsTo("/hb_data/upgradeInfo").size() == 2);
        idleFor(500);
        assertEquals(2, live.requestsTo("/hb_data/upgradeInfo").size());
    }

    static String pageCode(StubServer.Received request) throws Exception {
        // Reads bizData.pageCode from the JSON body the app posted; a missing key makes the
        // JSONObject lookups throw.
        return new org.json.JSONObject(request.body).getJSONObject("bizData").getString("pageCode");
    }

    Intent installer() {
        Intent intent;
        // Pops started activities off the application until one is a VIEW intent with a MIME type;
        // those popped before it are discarded, and null lets waitFor try again.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getType() != null) {
                return intent;
            }
        }
        return null;
    }
}
