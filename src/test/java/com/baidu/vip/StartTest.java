/*
 * Checks the launch path: the splash's timed hand-off to guide or main, main's five tabs and its
 * state after a rotation, the splash ad and link forwarding, and the retry of a failed upgrade
 * step. runSplash, startMain and shownAfterRotation build activities with Robolectric and idle the
 * main looper so timers and posted work run. markGuideSeen writes the preference that makes the
 * splash skip the guide; each test starts with fresh preferences, so without it the guide shows.
 */
package com.baidu.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.vip.home.BDVipHomeFragment;
import com.baidu.vip.util.CookieUpgradeForVersion;
import com.baidu.vip.util.VersionCheck;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends ServerTest {

    /** Runs the splash until its time is up and returns the screen it opened. */
    static Intent runSplash() {
        Activity splash = Robolectric.buildActivity(BDVipSplashActivity.class).setup().get();
        // 5000 ms lets the splash's timer run out; the splash must have finished and started the
        // next screen.
        idleFor(5000);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    static BDVipMainActivity startMain(Intent intent) {
        BDVipMainActivity main = Robolectric.buildActivity(BDVipMainActivity.class, intent).setup().get();
        idleFor(100);
        return main;
    }

    /**
     * The classes of the fragments that a main screen shows (added and not hidden), oldest first,
     * once it is made again after a rotation with its second tab shown.
     */
    static List<Class<?>> shownAfterRotation(Class<? extends Activity> type) {
        // Started without an intent; the second tab is shown, then the activity is rebuilt, and
        // only fragments added and not hidden are collected.
        ActivityController<? extends Activity> main = Robolectric.buildActivity(type).setup();
        ((ViewGroup) main.get().findViewById(R.id.dockbar)).getChildAt(1).performClick();
        idleFor(100);
        main.recreate();
        idleFor(100);
        List<Class<?>> shown = new ArrayList<Class<?>>();
        for (Fragment fragment : main.get().getFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }

    static void markGuideSeen() {
        // Storing "false" under this key is what the splash reads as the guide already seen.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", 0).edit()
                .putString("BDVipGuideActivity", "false").commit();
    }

    @Test
    public void launcherReachesMainWithFiveTabs() {
        markGuideSeen();
        Intent next = runSplash();
        assertEquals(BDVipMainActivity.class.getName(), next.getComponent().getClassName());
        BDVipMainActivity main = startMain(next);
        ViewGroup dock = (ViewGroup) main.findViewById(R.id.dockbar);
        String[] labels = {"首页", "返利", "超级返", "9块9", "我的"};
        assertEquals(labels.length, dock.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) dock.getChildAt(i)).getText().toString());
        }
        assertTrue(main.getCurrentTabFragment() instanceof BDVipHomeFragment);
        // The home tab's page is reported as the tabbar link for item 1.
        assertEquals("baiduvip://tabbar?&item=1", main.getCurrentPage());
    }

    @Test
    public void mainMadeAgainAfterARotationShowsTheHomeTabOnce() {
        assertEquals(Arrays.asList(BDVipHomeFragment.class), shownAfterRotation(BDVipMainActivity.class));
    }

    @Test
    public void firstStartPassesThroughTheGuideToMain() {
        Intent next = runSplash();
        assertEquals(BDVipGuideActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(BDVipGuideActivity.class, next).setup().get();
        guide.findViewById(R.id.guide_start).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(BDVipMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // the guide shows once
        assertEquals(BDVipMainActivity.class.getName(), runSplash().getComponent().getClassName());
    }

    @Test
    public void theTappedAdAndTheSplashLinkBothReachMain() throws Exception {
        markGuideSeen();
        // The ad ends a minute from now so it is still valid; the link below wraps a listpage link
        // in an encoded tagurl parameter.
        String ad = "{\"acturl\":\"baiduvip://detailpage?url=http%3A%2F%2Fad.example%2F\","
                + "\"url\":\"http://test-server.example:8008/ad.png\",\"end\":" + (System.currentTimeMillis() + 60000) + "}";
        RuntimeEnvironment.getApplication().getSharedPreferences("spf_advert_list", 0).edit()
                .putStringSet("spf_advert", java.util.Collections.singleton(ad)).commit();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baiduvip://open?tagurl=" + Uri.encode("baiduvip://listpage?url=http%3A%2F%2Flist.example%2F")));
        final Activity splash = Robolectric.buildActivity(BDVipSplashActivity.class, link).setup().get();
        // the picture shown is the stored ad's (the image loader hands it over 100 ms later), and
        // once it is there a tap opens main
        waitFor(() -> {
            // Idling inside the condition lets the image loader's 100 ms hand-over pass between
            // checks.
            idleFor(20);
            return splash.findViewById(R.id.splash_skip).getVisibility() == View.VISIBLE;
        });
        // The ad's picture is fetched from the server exactly once.
        assertEquals(1, server.requestsTo("/ad.png").size());
        // Tapping the ad picture starts main with both the ad's and the link's targets.
        splash.findViewById(R.id.splash_ic).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        BDVipMainActivity main = startMain(intent);
        // the newest first: the splash's link, then the ad's; so too on a main already running
        ActivityController<BDVipMainActivity> running = Robolectric.buildActivity(BDVipMainActivity.class).setup();
        running.newIntent(intent);
        for (Activity opener : new Activity[]{main, running.get()}) {
            // Each opener starts the ad's page first, then the link's.
            assertEquals("http://ad.example/", shadowOf(opener).getNextStartedActivity().getStringExtra("url"));
            assertEquals("http://list.example/", shadowOf(opener).getNextStartedActivity().getStringExtra("url"));
        }
    }

    @Test
    public void anUpgradeStepThatFailsIsTriedAgainAtTheNextCheck() {
        // upgrading from version 0, the cookie step fails: the native library is not here
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("key_system_setting", Context.MODE_PRIVATE);
        // Setting 0 makes the check run the cookie upgrade step; because that step fails,
        // old_version stays 0 so the next check runs it again.
        prefs.edit().putInt("old_version", 0).commit();
        new VersionCheck().check(RuntimeEnvironment.getApplication(), CookieUpgradeForVersion.class);
        assertEquals(0, prefs.getInt("old_version", -1));
    }
}
