package com.baidu.vip;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.vip.home.BDVipHomeFragment;
import com.baidu.vip.util.ToastMaster;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.Predicate;

/** The main screen's list tabs (home, discount, limited) against the stand-in server. */
public abstract class TabTest extends ServerTest {

    protected ActivityController<BDVipMainActivity> controller;
    protected BDVipMainActivity main;

    @Before
    public void forgetEarlierRuns() {
        StatService.reset();
        BDVipHomeFragment.clearCacheHomePanel();
        // a toast repeating the last message is held back for 2 s of wall time
        ReflectionHelpers.setStaticField(ToastMaster.class, "softRef_LastMessage", null);
    }

    /** A file of src/test/resources/data/tabs as the answer to a path (with query pairs). */
    protected void serve(String pathAndQuery, String file) throws Exception {
        server.answer(pathAndQuery, 200, new String(Files.readAllBytes(Paths.get("src/test/resources/data/tabs", file)), "UTF-8"));
    }

    /** Starts the main screen as the splash does when it has no link to hand on. */
    protected void startMain() {
        controller = Robolectric.buildActivity(BDVipMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BDVipMainActivity.class)).setup();
        main = controller.get();
        idleFor(100);
    }

    /** Taps the dock item of the tab (0..4) and waits until its content is built. */
    protected void openTab(int index) throws Exception {
        ((ViewGroup) main.findViewById(R.id.dockbar)).getChildAt(index).performClick();
        idleFor(100);
        waitForContent();
    }

    /** Waits until the shown tab has a page or an error panel and returns the tab's view. */
    protected View waitForContent() throws Exception {
        waitFor(() -> tab().findViewById(R.id.base_main_content) != null
                || tab().findViewById(R.id.base_error_panel) != null);
        idleFor(200);
        return tab();
    }

    protected View tab() {
        return main.getCurrentTabFragment().getView();
    }

    protected String texts() {
        return StartProgram.texts(tab());
    }

    /** Waits for the n-th request (1-based) to the path and returns its query. */
    protected Map<String, String> request(String path, int n) throws Exception {
        waitFor(() -> server.requestsTo(path).size() >= n);
        return server.requestsTo(path).get(n - 1).query;
    }

    /** Pulls the tab's page down from the top, or up from its end, with a finger. */
    protected void pull(boolean down) {
        View v = tab().findViewById(R.id.base_main_content);
        if (v instanceof PullToRefreshListView) {
            ListView list = ((PullToRefreshListView) v).getRefreshableView();
            list.scrollListBy(down ? -100000 : 100000);
            idleFor(100);
        }
        float x = v.getWidth() / 2f, y = down ? 10 : v.getHeight() - 10, dy = down ? 6 : -6;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 41, MotionEvent.ACTION_UP, x, y + 40 * dy, 0));
    }

    /** The first view showing the text, or null. */
    protected static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The view that a tap sends to the link (its click tag), or null. */
    protected static View withLink(View root, String link) {
        return find(root, v -> link.equals(v.getTag(R.id.home_tag_click)));
    }

    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
