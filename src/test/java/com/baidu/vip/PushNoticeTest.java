/*
 * Turns a delivered push message into a posted notice and follows where opening that notice leads.
 * deliver() hands a JSON message to PushManager and waits until the notification manager holds one
 * notice. open() replays that notice's saved intent through the splash activity and returns the
 * intent the splash starts next. The tests chain these steps: they deliver, then open, then feed
 * the result to a main activity either as its starting intent or as a new intent. Picture loads
 * and the channel-bind request are checked against the requests recorded by the inherited stub
 * server.
 */
package com.baidu.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.vip.activity.BDVipDetailActivity;
import com.baidu.vip.base.web.BDVipStretchableWebView;
import com.baidu.vip.user.BDVipUserCenterFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import stubserver.StubServer;

public class PushNoticeTest extends ServerTest {

    /**
     * The link put in each message's "url" field. The first test expects it URL-encoded inside a
     * detailpage link, and the picture test expects no request to its path.
     */
    static final String PAGE = "http://test-server.example:8008/push/page?id=7";

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Re-reads the shadow on every call, so the polling lambdas see notices posted after the wait
     * started.
     */
    ShadowNotificationManager notices() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Hands a message to the app through the push stand-in and returns the notice it posted. */
    Notification deliver(String type, String image) throws Exception {
        // A null image drops the "image" key from the content, because org.json's put with a null
        // value removes the mapping.
        JSONObject content = new JSONObject().put("type", type).put("url", PAGE).put("image", image);
        PushManager.deliverMessage(app, new JSONObject().put("title", "Rebate").put("description", "Order paid")
                .put("customContent", content).toString(), null);
        // Posting can wait on a picture download, so it happens off the test thread. The wait for
        // a count of exactly one assumes no earlier notice exists in this test.
        waitFor(() -> notices().size() == 1);
        return notices().getAllNotifications().get(0);
    }

    /** Opens the notice as the system does, lets the splash pass, and returns what it hands main. */
    static Intent open(Notification notice) {
        // Recovers the intent wrapped inside the notice's PendingIntent, as the system would fire
        // it.
        Intent view = shadowOf(notice.contentIntent).getSavedIntent();
        // The notice targets the splash activity rather than main, which is why open() must pass
        // through the splash.
        assertEquals(BDVipSplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        StartTest.markGuideSeen();
        Activity splash = Robolectric.buildActivity(BDVipSplashActivity.class, view).setup().get();
        // Lets the splash's timed hand-off run before its next started activity is read.
        idleFor(5000);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aDetailMessagePostsANoticeWhoseIntentOpensItsLink() throws Exception {
        Notification notice = deliver("detail", null);
        // The notice uses a custom layout, so its title and text are checked by inflating the
        // RemoteViews.
        View shown = notice.contentView.apply(app, null);
        assertEquals("Rebate", ((TextView) shown.findViewById(R.id.notification_title_text)).getText().toString());
        assertEquals("Order paid", ((TextView) shown.findViewById(R.id.notification_content_text)).getText().toString());
        Intent view = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("baiduvip://detailpage?url=" + URLEncoder.encode(PAGE, "utf-8"), view.getDataString());
    }

    @Test
    public void openingTheNoticeWhileMainRunsShowsTheDetailPage() throws Exception {
        ActivityController<BDVipMainActivity> main = Robolectric.buildActivity(BDVipMainActivity.class).setup();
        // Main is already running here, so the notice's result arrives through newIntent, and main
        // then starts the detail screen itself.
        main.newIntent(open(deliver("detail", null)));
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BDVipDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(BDVipDetailActivity.class, detail).setup().get();
        BDVipStretchableWebView web = (BDVipStretchableWebView) page.getFragmentManager()
                .findFragmentById(R.id.detail_webview_fregment);
        assertEquals(PAGE, shadowOf(web.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void anOrderNoticeOpensTheMeTabAtStart() throws Exception {
        ActivityController<BDVipMainActivity> main =
                Robolectric.buildActivity(BDVipMainActivity.class, open(deliver("vipOrderInfo", null))).setup();
        // Main, started from the notice, starts an activity of its own. That intent is handed back
        // to main as a new intent, the way the system delivers it to the running instance.
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
        idleFor(100);
        assertTrue(main.get().getCurrentTabFragment() instanceof BDVipUserCenterFragment);
    }

    @Test
    public void aNoticeWithAPictureLoadsThePictureAndIsPosted() throws Exception {
        deliver("detail", "http://test-server.example:8008/push/picture");
        assertEquals(1, server.requestsTo("/push/picture").size());
        // The page link is not fetched when a notice is posted; only the picture is.
        assertEquals(0, server.requestsTo("/push/page").size());
    }

    @Test
    public void aPictureThatArrivesAfterTheNextMessageLeavesBothNotices() throws Exception {
        JSONObject content = new JSONObject().put("type", "detail").put("image", "http://test-server.example:8008/push/picture");
        // The first message has a picture to fetch and no url. The second has neither, so it can
        // be posted before the first one's picture arrives.
        PushManager.deliverMessage(app, new JSONObject().put("title", "First").put("customContent", content).toString(), null);
        PushManager.deliverMessage(app, new JSONObject().put("title", "Second").toString(), null);
        waitFor(() -> notices().size() == 2);
    }

    @Test
    public void theBindResultReachesTheBindRequest() throws Exception {
        // A second server on port 80, separate from the inherited one. The finally block stops it
        // so the port is freed even when the wait fails.
        StubServer dispatcher = new StubServer(new File("src/test/resources/data")).start(80);
        try {
            Robolectric.buildActivity(BDVipMainActivity.class).setup();
            // The bind request goes out on its own after main starts, so the test polls for it.
            waitFor(() -> !dispatcher.requestsTo("/hb_data/bindUserChannelInfo").isEmpty());
            List<StubServer.Received> bind = dispatcher.requestsTo("/hb_data/bindUserChannelInfo");
            // The request body is JSON; the ids sit under "bizData" and must equal the ones
            // PushManager holds.
            JSONObject bizData = new JSONObject(bind.get(0).body).getJSONObject("bizData");
            assertEquals(PushManager.channelId, bizData.getString("pushChannelId"));
            assertEquals(PushManager.userId, bizData.getString("pushUserId"));
        } finally {
            dispatcher.stop();
        }
    }
}
