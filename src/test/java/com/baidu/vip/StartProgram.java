/*
 * Walks the launch path once and prints what each screen shows: the splash, the guide when the
 * splash opens it, then main once its home request has reached the server. texts and collect turn
 * a view tree into bracketed text in depth-first order, which SettingTest and TabTest also use for
 * their assertions.
 */
package com.baidu.vip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

/**
 * The program's start (README): the launcher under Robolectric, against the stand-in server with
 * the sample data in stubs/data. It prints what the screens show. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Serves on port 8008 and also on port 80.
        StubServer server = new StubServer(new File("stubs/data")).start(8008, 80);
        try {
            Activity splash = Robolectric.buildActivity(BDVipSplashActivity.class).setup().get();
            System.out.println("splash: " + texts(splash.getWindow().getDecorView()));
            // Runs the splash's timer out, after which it has started the next screen.
            ServerTest.idleFor(5000);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The guide is opened only on a first start; otherwise the splash goes straight to
            // main.
            if (next.getComponent().getClassName().equals(BDVipGuideActivity.class.getName())) {
                Activity guide = Robolectric.buildActivity(BDVipGuideActivity.class, next).setup().get();
                System.out.println("first start, guide: " + texts(guide.getWindow().getDecorView()));
                guide.findViewById(R.id.guide_start).performClick();
                next = shadowOf(guide).getNextStartedActivity();
            }
            final BDVipMainActivity main = Robolectric.buildActivity(BDVipMainActivity.class, next).setup().get();
            // Waits until main has asked for the home data, then gives it a second to build the
            // tab.
            ServerTest.waitFor(() -> !server.requestsTo("/android-api/data/index").isEmpty());
            ServerTest.idleFor(1000);
            System.out.println("main, tabs: " + texts(main.findViewById(R.id.dockbar)));
            System.out.println("home tab: " + texts(main.getCurrentTabFragment().getView()));
        } finally {
            server.stop();
        }
    }

    /** The texts that a view and its children show, in order. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Views that are invisible or gone are skipped with all their children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a Button, counts; empty texts add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
