package com.baidu.vip;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.baidu.vip.util.network.VolleyCacheAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, which answers from the test's data
 * folder and from the answers a test registers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new File("src/test/resources/data")).start(8008);
    }

    /**
     * The app's one Volley queue is static and would outlive the test: requests still in it would
     * answer this test's screens in the next test, or keep later requests for their URL waiting
     * behind a reply that never comes. Drop it, so that the next test's application makes its own
     * (and its image loader).
     */
    @After
    public void stopServer() {
        server.stop();
        RequestQueue queue = VolleyCacheAdapter.getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
        ReflectionHelpers.setStaticField(VolleyCacheAdapter.class, "sRequestQueue", null);
    }

    /**
     * Puts an answer of the given size in the app's Volley cache. A file written there by hand
     * would be deleted by the queue's cache thread, which drops what it cannot read as an entry.
     */
    public static void putVolleyEntry(String key, int bytes) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = new byte[bytes];
        entry.responseHeaders = Collections.emptyMap();
        VolleyCacheAdapter.getRequestQueue().getCache().put(key, entry);
    }

    /** Runs the main looper, as time goes by, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the given time pass on the main looper. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
