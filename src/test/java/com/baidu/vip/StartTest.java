package com.baidu.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ServerTest {

    /** Runs the splash until its time is up and returns the screen it opened. */
    static Intent runSplash() {
        Activity splash = Robolectric.buildActivity(BDVipSplashActivity.class).setup().get();
        idleFor(5000);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    static BDVipMainActivity startMain(Intent intent) {
        BDVipMainActivity main = Robolectric.buildActivity(BDVipMainActivity.class, intent).setup().get();
        idleFor(100);
        return main;
    }

    static void markGuideSeen() {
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
        assertTrue(main.getCurrentTabFragment() instanceof com.baidu.vip.home.BDVipHomeFragment);
        assertEquals("baiduvip://tabbar?&item=1", main.getCurrentPage());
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
    public void theAdAndTheSplashLinkBothReachMain() {
        markGuideSeen();
        Activity splash = Robolectric.buildActivity(BDVipSplashActivity.class).get();
        BDVipMainActivity.startMain(splash, "baiduvip://tabbar?item=3", "baiduvip://tabbar?item=5");
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals("baiduvip://tabbar?item=3", intent.getStringExtra("MAIN_ADV"));
        assertEquals("baiduvip://tabbar?item=5", intent.getStringExtra("MAIN_JUMP"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
