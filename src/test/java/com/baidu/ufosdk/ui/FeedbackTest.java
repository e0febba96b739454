/*
 * Robolectric tests for the feedback screens: the entry from the me tab, the conversation list and
 * a conversation's screen, with conversations put into UfoSDK's store by the tests themselves.
 * Each test starts from an empty store, and waitFor and idleFor let asynchronous loads finish
 * before the checks run.
 */
package com.baidu.ufosdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.ufosdk.chat.ChatPoller;
import com.baidu.vip.BDVipMainActivity;
import com.baidu.vip.R;
import com.baidu.vip.ServerTest;
import com.baidu.vip.base.web.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackTest extends ServerTest {

    /**
     * Static SDK state outlives a test, so each test starts with no messages, an empty client id
     * and a ten-minute ChatPoller interval, well past any wait in these tests.
     */
    @Before
    public void emptyStore() {
        UfoSDK.clearMessages();
        UfoSDK.clientid = "";
        ChatPoller.intervalMillis = 600000;
    }

    /**
     * One message in the map shape that UfoSDK.putMessages and addMessage take: its type and its
     * text.
     */
    static Map<String, String> message(String type, String content) {
        Map<String, String> message = new HashMap<String, String>();
        message.put("type", type);
        message.put("content", content);
        return message;
    }

    /** The texts of the rows the conversation screen lists. */
    static List<String> rows(FeedbackActivity feedback) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < feedback.adapter.getCount(); i++) {
            // Each row is built fresh with no convert view; its first child must be the TextView
            // holding the message text.
            ViewGroup row = (ViewGroup) feedback.adapter.getView(i, null, feedback.listView);
            texts.add(((TextView) row.getChildAt(0)).getText().toString());
        }
        return texts;
    }

    static FeedbackActivity open(String msgid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        intent.putExtra("msgid", msgid);
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // The loading view going away marks the end of the first load, whether it filled the list
        // or showed the reload panel.
        waitFor(() -> feedback.loadingView.getVisibility() == View.GONE);
        return feedback;
    }

    @Test
    public void feedbackLinkOfTheMePageOpensTheFeedbackEntryWhenSignedIn() {
        BDVipMainActivity main = Robolectric.buildActivity(BDVipMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.dockbar)).getChildAt(4).performClick();
        // Gives the tab switch, started by clicking dockbar child index 4, time to show the me
        // page.
        idleFor(100);
        WebViewFragment me = (WebViewFragment) main.getCurrentTabFragment();
        WebView page = me.mWebView;
        // Starting the main screen has already given the SDK a client id.
        assertTrue(UfoSDK.clientid.length() > 0);
        // Clears what the main screen started, so the checks below see only the link's result.
        shadowOf(main).clearNextStartedActivities();

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "baiduvip://feedback");
        // Signed out, the feedback link starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // With a session for user ann, the link opens the feedback list and passes the name on to
        // the SDK.
        SapiAccountManager.getInstance().setSession(new SapiAccount("bduss1", "ann", "7"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "baiduvip://feedback");
        assertEquals(FeedbackListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ann", UfoSDK.currentUserName);
        // Signs out again so later tests begin without a session.
        SapiAccountManager.getInstance().setSession(null);
    }

    @Test
    public void conversationListsTheMessagesOfItsMsgidAndGoesBackToTheList() throws Exception {
        UfoSDK.init(RuntimeEnvironment.getApplication());
        // Two conversations; the list's first row, clicked below, opens m1 with its two messages
        // in stored order.
        UfoSDK.putMessages("m1", Arrays.asList(message("user", "app crashes"), message("answer", "fixed")));
        UfoSDK.putMessages("m2", Arrays.asList(message("user", "other")));
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        shadowOf(list.listView).performItemClick(0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // Messages load asynchronously; the check waits for both rows.
        waitFor(() -> feedback.adapter.getCount() == 2);
        assertEquals(Arrays.asList("app crashes", "fixed"), rows(feedback));
        assertEquals(View.GONE, feedback.loadingView.getVisibility());
        assertEquals(View.GONE, feedback.noNetworkLayout.getVisibility());

        ViewGroup bar = (ViewGroup) feedback.findViewById(R.id.nav_bar);
        assertNotNull(((BitmapDrawable) bar.getBackground()).getBitmap()); // the asset image
        // The nav bar's first child goes back: it starts the list screen and finishes this one.
        bar.getChildAt(0).performClick();
        assertEquals(FeedbackListActivity.class.getName(),
                shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void failedLoadShowsTheReloadPanelAndReloadLoads() throws Exception {
        UfoSDK.init(RuntimeEnvironment.getApplication());
        // m3 has no stored messages, so the first load fails and shows the reload panel in place
        // of the list.
        final FeedbackActivity feedback = open("m3");
        assertEquals(View.VISIBLE, feedback.noNetworkLayout.getVisibility());
        assertEquals(View.GONE, feedback.listContainer.getVisibility());

        UfoSDK.putMessages("m3", Arrays.asList(message("user", "hello")));
        LinearLayout panel = feedback.noNetworkLayout;
        // The reload control is the panel's last child; m3 now has one message, so the reload
        // fills the list.
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        waitFor(() -> feedback.adapter.getCount() == 1);
        assertEquals(View.GONE, feedback.noNetworkLayout.getVisibility());
        assertEquals(View.VISIBLE, feedback.listContainer.getVisibility());
    }

    @Test
    public void refreshesAfterTheInputAndOnTheSdkBroadcastKeepingTheListWhenARefreshFails() throws Exception {
        UfoSDK.init(RuntimeEnvironment.getApplication());
        UfoSDK.putMessages("m4", Arrays.asList(message("user", "one")));
        final FeedbackActivity feedback = open("m4");

        // The bottom bar opens the input screen for a result, passing along the conversation's
        // msgid.
        feedback.bottomBar.performClick();
        Intent input = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(FeedbackInputActivity.class.getName(), input.getComponent().getClassName());
        assertEquals("m4", input.getStringExtra("msgid"));
        UfoSDK.addMessage("m4", message("answer", "two"));
        // Result code 20 from the input screen makes the conversation reload and pick up the
        // answer added meanwhile.
        shadowOf(feedback).receiveResult(input, 20, null);
        waitFor(() -> feedback.adapter.getCount() == 2);

        UfoSDK.addMessage("m4", message("user", "three"));
        // The SDK's getchat broadcast also triggers a reload, giving three messages.
        feedback.sendBroadcast(new Intent("com.baidu.ufosdk.getchat"));
        waitFor(() -> feedback.adapter.getCount() == 3);

        // a new msgid that has no conversation yet: the list stays
        Intent getMsgid = new Intent("com.baidu.ufosdk.getmsgid").putExtra("msgid", "m5");
        feedback.sendBroadcast(getMsgid);
        // Lets the switch to m5 run; m5 has nothing stored, so the three rows and the hidden panel
        // stay.
        idleFor(200);
        assertEquals(3, feedback.adapter.getCount());
        assertEquals(View.GONE, feedback.noNetworkLayout.getVisibility());
        UfoSDK.putMessages("m5", Arrays.asList(message("user", "five")));
        // The reload broadcast loads the new msgid, which now has one message.
        feedback.sendBroadcast(new Intent("com.baidu.ufosdk.reload"));
        waitFor(() -> feedback.adapter.getCount() == 1);
    }

    @Test
    public void withoutMsgidNothingLoadsAndAResultStillRefreshes() throws Exception {
        UfoSDK.init(RuntimeEnvironment.getApplication());
        // Started with no msgid extra, so nothing is loaded at creation.
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.bottomBar.performClick();
        // The result still triggers a load, which without a msgid ends on the reload panel.
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), 20, null);
        waitFor(() -> feedback.noNetworkLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutClientIdItToastsAndGoesBackToTheList() {
        // There is no UfoSDK.init here, so the client id stays empty from emptyStore: the screen
        // shows the network toast, opens the list and finishes.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("msgid", "m1")).setup().get();
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(FeedbackListActivity.class.getName(),
                shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        assertTrue(feedback.isFinishing());
    }
}
