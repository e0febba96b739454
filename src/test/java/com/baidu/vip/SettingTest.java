/*
 * Drives the settings screen and the app's update check under Robolectric against the StubServer
 * that ServerTest starts. Each test registers JSON replies for the version path, starts main
 * through start, which records each controller in started so destroyStarted can tear it down, and
 * reaches settings through openSettings, which taps the fifth dock item and hands the tab's web
 * client the setting link. The tests then tap rows and dialog buttons through dialog and click,
 * which idle the main looper first, and check toasts, preferences, cache sizes and the install
 * intent. freshEventBus runs before any activity starts, so every activity of the test registers
 * on the new default bus.
 */
package com.baidu.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.vip.base.VipBaseFragmentActivity;
import com.baidu.vip.model.BDVipSetting;
import com.baidu.vip.setting.cache.CacheConfirmDialogFragment;
import com.baidu.vip.setting.cache.CacheUtil;
import com.baidu.vip.user.BDVipUserCenterFragment;
import com.baidu.vip.version.VersionUpdateFirstFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

public class SettingTest extends ServerTest {

    /**
     * Server path of the update check; a test registers a new reply here to change the version
     * that the next check sees.
     */
    static final String VERSION = "/android-api/data/androidversion";

    /**
     * Controllers in start order. A test that tears one down early removes it by index (0 is main,
     * 1 the settings screen after openSettings), so destroyStarted does not destroy it a second
     * time.
     */
    final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    /**
     * Builds the update-check reply with the given version and one launch ad. "1.0" is the version
     * the settings row shows as current, so the check treats it as up to date, while "2.0" is
     * offered as an update.
     */
    static String answer(String version) {
        return "{\"update\":{\"version\":\"" + version + "\",\"title\":\"新版本\",\"content\":\"更快\","
                + "\"apkUrl\":\"http://test-server.example:8008/apk/vip.apk\"},\"launchImage\":[{\"acturl\":"
                + "\"baiduvip://tabbar?item=2\",\"url\":\"http://test-server.example:8008/ad.png\",\"end\":4102444800000}]}";
    }

    /** Activities that earlier tests left alive still listen on the default bus: start a fresh one. */
    @Before
    public void freshEventBus() throws Exception {
        // Clearing the static field makes the next EventBus.getDefault() build a new bus, so
        // subscribers left from earlier tests miss this test's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void destroyStarted() {
        // Pause, stop, destroy walks each activity down the lifecycle in the order a device would.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible; the 100 ms idle
        // afterwards lets work it posted run before the test reads the screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idleFor(100);
        return controller.get();
    }

    /** The launch ads that the answer to the update check leaves for the splash. */
    static Set<String> savedAds() {
        // Stays null until the app has stored an update-check reply, which is why the tests wait
        // on it to know a check is done.
        return RuntimeEnvironment.getApplication().getSharedPreferences("spf_advert_list", 0).getStringSet("spf_advert", null);
    }

    BDVipMainActivity startMain() {
        return start(BDVipMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), BDVipMainActivity.class));
    }

    /** Main started, its "me" tab's link baiduvip://setting handed to the tab's web client. */
    ViewGroup openSettings() throws Exception {
        // Same version as the app, so the check at main's start opens no dialog over the settings
        // screen.
        server.answer(VERSION, 200, answer("1.0"));
        BDVipMainActivity main = startMain();
        // the start's own check is answered before the test's answers
        waitFor(() -> savedAds() != null);
        ((ViewGroup) main.findViewById(R.id.dockbar)).getChildAt(4).performClick();
        idleFor(100);
        BDVipUserCenterFragment me = (BDVipUserCenterFragment) main.getCurrentTabFragment();
        // Calls the tab's WebViewClient directly, as a tapped link would; the client asks main to
        // start the settings activity, and that intent is taken from main's shadow and started
        // here.
        shadowOf(me.mWebView).getWebViewClient().shouldOverrideUrlLoading(me.mWebView, "baiduvip://setting");
        Activity settings = start(VipBaseFragmentActivity.class, shadowOf(main).getNextStartedActivity());
        // The tests use child 1 of this container as the cache row and child 3 as the version row.
        return (ViewGroup) settings.findViewById(R.id.setting_root_view);
    }

    /**
     * Idles first so a dialog shown by posted work is already up; returns null when no dialog has
     * been shown in this test.
     */
    static AlertDialog dialog() {
        idleFor(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Needs a dialog to be showing, or dialog() returns null and the call throws.
     */
    static void click(int button) {
        dialog().getButton(button).performClick();
        idleFor(100);
    }

    /** Puts 3000 bytes in the web view's cache and an answer of 2000 in Volley's. */
    static void fillCaches() throws Exception {
        // Gives CacheUtil.getWebCacheAmount 3000 bytes to count; with the 2000-byte Volley entry
        // the total is at least 5000, which the first test checks.
        File webCache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "webviewCache");
        webCache.mkdirs();
        Files.write(new File(webCache, "page").toPath(), new byte[3000]);
        putVolleyEntry("entry", 2000);
    }

    @Test
    public void settingsShowFourRowsAndTheCacheSizeThatConfirmedClearingEmpties() throws Exception {
        fillCaches();
        final ViewGroup rows = openSettings();
        final Activity settings = (Activity) rows.getContext();
        assertEquals("设置", ((TextView) settings.findViewById(R.id.top_title)).getText().toString());
        final View cache = rows.getChildAt(1);
        // The cache size is computed asynchronously; the row's placeholder only becomes a TextView
        // once the size is in.
        waitFor(() -> cache.findViewById(R.id.setting_place_holder) instanceof TextView);
        String shown = StartProgram.texts(rows);
        // The expected text is formatted from what CacheUtil reports now, not from 5000, because
        // the stored entry and file can take more bytes than their data.
        long size = CacheUtil.getVolleyCache(settings) + CacheUtil.getWebCacheAmount(settings);
        assertTrue(size >= 5000);
        // startsWith lets anything after the about row pass.
        assertTrue(shown, shown.startsWith("[个人信息] [>] [清除缓存] [" + Formatter.formatFileSize(settings, size) + "] [>] "
                + "[检查更新] [当前版本 1.0] [>] [关于我们] [>]"));

        // The row opens a confirm dialog; its positive button starts the clearing, whose result
        // shows in the row later, hence the wait.
        cache.performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> StartProgram.texts(cache).contains("[缓存已清除]"));
        assertEquals(0, CacheUtil.getVolleyCache(settings) + CacheUtil.getWebCacheAmount(settings));

        // The back button finishes the settings activity rather than navigating inside it.
        settings.findViewById(R.id.backBtn).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void leavingTheSettingsOnceTheCacheIsClearedShowsNothingOnTheClosedScreen() throws Exception {
        fillCaches();
        final ViewGroup rows = openSettings();
        Activity settings = (Activity) rows.getContext();
        final View cache = rows.getChildAt(1);
        waitFor(() -> cache.findViewById(R.id.setting_place_holder) instanceof TextView);
        // confirmed; the screen goes once the clearing has posted what it shows, before that runs
        ((CacheConfirmDialogFragment.CacheConfirmCallback) cache.getTag()).onConfirm();
        // Polls wall time, up to 1000 × 10 ms, without idling the looper, so whatever the clearing
        // posts to the main thread stays queued.
        for (int i = 0; i < 1000 && CacheUtil.getVolleyCache(settings) + CacheUtil.getWebCacheAmount(settings) > 0; i++) {
            Thread.sleep(10);
        }
        // Gives the clearing time to post its result after the caches read empty.
        Thread.sleep(100);
        // Destroys the settings screen with the clearing's result still queued, so that result
        // runs only on the idle below; an exception there fails the test.
        started.remove(1).pause().stop().destroy();
        idleFor(100);
        assertEquals(0, CacheUtil.getVolleyCache(settings) + CacheUtil.getWebCacheAmount(settings));
    }

    @Test
    public void versionRowOffersANewerVersionWhoseDownloadGoesToTheInstaller() throws Exception {
        // as on a device, the public folders are below the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Opened with the 1.0 reply so main's own check shows no dialog; the 2.0 reply below only
        // answers the row's check.
        ViewGroup rows = openSettings();
        server.answer(VERSION, 200, answer("2.0"));
        server.answer("/apk/vip.apk", 200, "the package");
        // Child 3 is the version row; its check now sees 2.0 and shows the update dialog.
        rows.getChildAt(3).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("新版本", shadowOf(dialog()).getTitle().toString());
        // the settings row offers no "never"
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        // the first time, the storage permission is asked for
        Activity activity = (Activity) rows.getContext();
        // Accepting without the storage permission makes the activity request it instead of
        // downloading.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drops activities started so far, so the next started one is the install intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Hands the grant back as the system would, which lets the download proceed.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed to the installer as a content URI from the app's file provider,
        // not as a file path.
        assertEquals("content://com.baidu.vip.fileprovider/download/baiduvip.apk", install.getData().toString());
        // The download is written under the public downloads folder set up above.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "baiduvip.apk");
        assertEquals("the package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void versionRowSaysTheSameVersionIsTheLatestAndStopsWhenTheServerFails() throws Exception {
        final ViewGroup rows = openSettings();
        final ViewGroup version = (ViewGroup) rows.getChildAt(3);
        version.performClick();
        // While the check runs, the row's first child is a progress bar.
        assertTrue(version.getChildAt(0) instanceof ProgressBar);
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(version.getChildAt(0) instanceof ProgressBar);
        assertNull(dialog());

        // A server error ends the check with neither a dialog nor the up-to-date toast being
        // waited for.
        server.answer(VERSION, 500, "error");
        version.performClick();
        assertTrue(version.getChildAt(0) instanceof ProgressBar);
        waitFor(() -> !(version.getChildAt(0) instanceof ProgressBar));
        assertNull(dialog());
    }

    @Test
    public void atStartANewerVersionShowsTheDialogOnceAndNeverKeepsItAway() throws Exception {
        server.answer(VERSION, 200, answer("2.0"));
        final BDVipMainActivity main = startMain();
        waitFor(() -> dialog() != null && dialog().isShowing());
        // The start's check shows exactly one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("更快", shadowOf(dialog()).getMessage().toString());
        // the launch ad of the answer is saved for the splash
        waitFor(() -> savedAds() != null);
        assertTrue(savedAds().toString(), savedAds().iterator().next().contains("http://test-server.example:8008/ad.png"));

        // the version change check runs on main's resume and keeps the version code
        idleFor(500);
        // After the resume check, old_version holds 1, checked as the version code it keeps.
        waitFor(() -> main.getSharedPreferences("key_system_setting", 0).getInt("old_version", -1) == 1);

        // The neutral button stores the offered version as never to update to.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("2.0", BDVipSetting.getInstance().getNeverUpdate(main));
        started.remove(0).pause().stop().destroy();

        // Clearing the saved ads makes the wait below detect the second start's own reply.
        RuntimeEnvironment.getApplication().getSharedPreferences("spf_advert_list", 0).edit().clear().commit();
        startMain();
        waitFor(() -> savedAds() != null);
        idleFor(100);
        // Still one dialog in all: the second start found 2.0 marked as never and showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theUpdateDialogMadeAgainAfterARotationShowsTheSameUpdate() throws Exception {
        server.answer(VERSION, 200, answer("2.0"));
        startMain();
        waitFor(() -> dialog() != null && dialog().isShowing());
        // Rebuilds main as a rotation would; the dialog fragment is restored by its tag.
        started.get(0).recreate();
        Fragment again = started.get(0).get().getFragmentManager()
                .findFragmentByTag(VersionUpdateFirstFragment.class.getSimpleName());
        assertEquals("更快", shadowOf((AlertDialog) ((DialogFragment) again).getDialog()).getMessage().toString());
    }
}
