package com.baidu.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.ui.FeedbackListActivity;
import com.baidu.vip.activity.BDVipDetailActivity;
import com.baidu.vip.activity.BDVipFormPageActivity;
import com.baidu.vip.activity.BDVipListActivity;
import com.baidu.vip.base.VipBaseFragmentActivity;
import com.baidu.vip.base.web.BDVipWebViewClient;
import com.baidu.vip.base.web.WebViewFragment;
import com.baidu.vip.notice.BDShareListener;
import com.baidu.vip.user.BDVipUserCenterFragment;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/** Issue 5: the web tabs, the web pages and the baiduvip:// links inside them. */
public class WebPagesTest extends ServerTest {

    /**
     * Base URL that pages are expected to load from; tab pages appear with a double slash after it
     * (H + "//android/mall"), so assertions join paths exactly as the app builds them.
     */
    static final String H = "http://test-server.example:8008";

    @Before
    @After
    public void signedOut() throws Exception {
        SapiAccountManager.getInstance().setSession(null);
        App.bduss = null;
        // the client writes its cookies once per run of the app; each test is a new run
        Field once = BDVipWebViewClient.class.getDeclaredField("isSetNetTypeCookie");
        // The flag is private and static, hence setAccessible and set(null, ...); clearing it lets
        // onPageStarted write the BDUSS cookie again, which the needLogin test depends on.
        once.setAccessible(true);
        once.set(null, false);
    }

    /** The main screen on the given tab (0-based), as a tap on the dock shows it. */
    static ActivityController<BDVipMainActivity> mainOnTab(int tab) {
        // setup() takes the activity through create, start and resume; the idle afterwards lets
        // posted work run before the dock is searched.
        ActivityController<BDVipMainActivity> main = Robolectric.buildActivity(BDVipMainActivity.class).setup();
        // Dock children are indexed from 0, so tab 1 is the cash-back page at //android/mall and
        // tab 4 is the "me" page at //android/ucenter, as the tests below assert.
        idleFor(100);
        ((ViewGroup) main.get().findViewById(R.id.dockbar)).getChildAt(tab).performClick();
        idleFor(100);
        return main;
    }

    static WebView tabView(BDVipMainActivity main) {
        // Fails with ClassCastException if the current tab is not a WebViewFragment.
        return ((WebViewFragment) main.getCurrentTabFragment()).mWebView;
    }

    /** Hands a link to the web view's own client, as the page does, and returns its answer. */
    static boolean tap(WebView view, String url) {
        // True means the client handled the link itself, for example by starting a screen, instead
        // of letting the web view load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    static String loaded(WebView view) {
        // This is the last URL passed to loadUrl as recorded by the shadow, not a page that
        // actually rendered.
        return shadowOf(view).getLastLoadedUrl();
    }

    static String enc(String s) throws Exception {
        // Encodes a nested URL for a url= parameter, so that the ':' and '/' in H + "/list" stay
        // inside that one parameter of the outer link.
        return URLEncoder.encode(s, "UTF-8");
    }

    static Intent next(Activity activity, Class<?> screen) {
        // Each call consumes one intent from the shadow's queue, so two calls in a row check two
        // successive starts; an empty queue makes this throw a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static BDVipListActivity listPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BDVipListActivity.class);
        // The page URL travels in the "url" extra, which the list screen loads into mwebView.
        return Robolectric.buildActivity(BDVipListActivity.class, intent.putExtra("url", url)).setup().get();
    }

    @Test
    public void cashBackLinksOpenListAndDetailPages() throws Exception {
        // Follows one chain: the cash-back tab opens a list page, and the list page opens a detail
        // page, each loading the URL decoded from its link.
        BDVipMainActivity main = mainOnTab(1).get();
        WebView tab = tabView(main);
        assertEquals(H + "//android/mall", loaded(tab));

        assertTrue(tap(tab, "baiduvip://listpage?url=" + enc(H + "/list")));
        Intent listIntent = next(main, BDVipListActivity.class);
        BDVipListActivity list = Robolectric.buildActivity(BDVipListActivity.class, listIntent).setup().get();
        assertEquals(H + "/list", loaded(list.mwebView));

        assertTrue(tap(list.mwebView, "baiduvip://detailpage?url=" + enc(H + "/detail")));
        Intent detailIntent = next(list, BDVipDetailActivity.class);
        BDVipDetailActivity detail = Robolectric.buildActivity(BDVipDetailActivity.class, detailIntent).setup().get();
        assertEquals(H + "/detail", loaded(detail.mwebView));
        // The detail action bar is hidden at scroll 0; after scrolling 51 px it shows with alpha
        // 0.2 (tolerance 0.001), which pins the scroll-to-alpha mapping at one point.
        View actionBar = detail.findViewById(R.id.detail_actionbar);
        assertFalse(actionBar.isShown());
        detail.mwebView.scrollTo(0, 51);
        assertTrue(actionBar.isShown());
        assertEquals(0.2f, actionBar.getAlpha(), 0.001f);
    }

    @Test
    public void tabbarLinkShowsTheMeTabWhichLoadsItsPage() throws Exception {
        ActivityController<BDVipMainActivity> controller = mainOnTab(0);
        BDVipMainActivity main = controller.get();
        BDVipListActivity list = listPage(H + "/list");
        // item=5 selects the fifth dock entry, index 4, the user center; the list page finishes
        // itself after starting main.
        assertTrue(tap(list.mwebView, "baiduvip://tabbar?item=5"));
        Intent intent = next(list, BDVipMainActivity.class);
        assertTrue(list.isFinishing());

        // newIntent delivers the intent to the already running main activity rather than building
        // a new one, as onNewIntent would in the app.
        controller.newIntent(intent);
        idleFor(100);
        assertTrue(main.getCurrentTabFragment() instanceof BDVipUserCenterFragment);
        WebView me = tabView(main);
        assertEquals(H + "//android/ucenter", loaded(me));
        // shown again, it loads its page anew
        ViewGroup dock = (ViewGroup) main.findViewById(R.id.dockbar);
        dock.getChildAt(0).performClick();
        idleFor(100);
        dock.getChildAt(4).performClick();
        idleFor(100);
        // The reload carries a vip_t query parameter whose value is not fixed, so only the prefix
        // is checked.
        assertTrue(loaded(me).startsWith(H + "//android/ucenter?vip_t="));
    }

    @Test
    public void webTabsGoBackInTheirHistoryFirst() {
        BDVipMainActivity main = mainOnTab(1).get();
        WebViewFragment cashBack = (WebViewFragment) main.getCurrentTabFragment();
        // The cash-back tab's fragment is not stretchable.
        assertFalse(cashBack.canStretch);
        ShadowWebView web = shadowOf(cashBack.mWebView);
        web.setCanGoBack(true);
        // With history available, back calls goBack on the web view and does not exit.
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        // Without history the goBack count stays at 1, and a toast asking for a second back press
        // appears instead.
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(main.getString(R.string.text_back_again_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserSettingFeedbackAndAppLinks() throws Exception {
        BDVipListActivity list = listPage(H + "/list");
        WebView view = list.mwebView;
        // A browser link becomes an implicit ACTION_VIEW intent in the BROWSABLE category, with
        // the decoded URL as its data.
        assertTrue(tap(view, "baiduvip://browser?url=" + enc(H + "/out")));
        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(H + "/out"), browser.getData());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

        assertTrue(tap(view, "baiduvip://setting"));
        // The setting link opens the generic fragment host and names the fragment class to show in
        // "tag_fragment_name".
        assertEquals("com.baidu.vip.setting.SettingFragment",
                next(list, VipBaseFragmentActivity.class).getStringExtra("tag_fragment_name"));

        // feedback only for a signed-in user
        assertTrue(tap(view, "baiduvip://feedback"));
        // With no session, nothing is started.
        assertNull(shadowOf(list).getNextStartedActivity());
        SapiAccountManager.getInstance().setSession(new SapiAccount("b1", "name", "7"));
        assertTrue(tap(view, "baiduvip://feedback"));
        next(list, FeedbackListActivity.class);

        // an app's own scheme is not loaded in the web view, which cannot open it
        assertTrue(tap(view, "shopapp://open"));
        BDVipUrlUtil.dealUrl(list, "intent://open#Intent;scheme=shopapp;package=com.shop;end");
        Intent app = shadowOf(list).getNextStartedActivity();
        assertEquals("com.shop", app.getPackage());
        assertEquals("shopapp://open", app.getDataString());
        assertNull(app.getComponent());
        BDVipUrlUtil.dealUrl(list, "android-app://com.shop/https/test-server.example/p");
        app = shadowOf(list).getNextStartedActivity();
        assertEquals("com.shop", app.getPackage());
        assertEquals("https://test-server.example/p", app.getDataString());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void formPageSignsInAndReturnsJumpUrl() throws Exception {
        BDVipListActivity list = listPage(H + "/list");
        // msg=open starts the form screen for a result with request code 101, and the form loads
        // the decoded url.
        assertTrue(tap(list.mwebView, "baiduvip://formpage?msg=open&url=" + enc(H + "/login")));
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        Intent open = asked.intent;
        BDVipFormPageActivity form = Robolectric.buildActivity(BDVipFormPageActivity.class, open).setup().get();
        WebView formView = (WebView) form.findViewById(R.id.formpage_webview);
        assertEquals(H + "/login", loaded(formView));

        // the web sign-in leaves its cookie, then the page reports success
        CookieManager.getInstance().setCookie("http://vip.baidu.com", "BDUSS=b9; path=/; domain=.baidu.com");
        // On msg=success the form reads the BDUSS cookie set above into the session, returns
        // RESULT_OK with the link's url as "jumpUrl", and finishes.
        assertTrue(tap(formView, "baiduvip://formpage?msg=success&url=" + enc(H + "/mine")));
        assertEquals("b9", SapiAccountManager.getInstance().getSession().bduss);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent result = shadowOf(form).getResultIntent();
        assertEquals(H + "/mine", result.getStringExtra("jumpUrl"));
        assertTrue(form.isFinishing());

        // receiveResult feeds the result back to the list's onActivityResult, matched by the
        // intent that started the form; the list then loads the jump URL with vip_t appended.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, result);
        assertTrue(loaded(list.mwebView).startsWith(H + "/mine?vip_t="));
    }

    @Test
    public void needLoginLinkOpensTheLoginFormUntilTheCookieIsThere() throws Exception {
        BDVipMainActivity main = mainOnTab(1).get();
        String link = "baiduvip://listpage?needLogin=1&url=" + enc(H + "/orders");
        // With needLogin=1 and no BDUSS cookie, dealUrl opens the login form instead of the list.
        BDVipUrlUtil.dealUrl(main, link);
        Intent login = next(main, BDVipFormPageActivity.class);
        assertEquals(BDVipUrlUtil.logInUrl, login.getStringExtra("jumpUrl"));
        // The original link travels in "success" so that it can be replayed after sign-in.
        assertEquals(link, login.getStringExtra("success"));
        // the renamed twin's router opens the login page over https
        Router.go(main, link);
        assertTrue(next(main, BDVipFormPageActivity.class).getStringExtra("jumpUrl").startsWith("https://"));

        // back goes to the page that asked: the cash-back tab
        BDVipFormPageActivity form = Robolectric.buildActivity(BDVipFormPageActivity.class, login).setup().get();
        form.onBackPressed();
        // setTab 1 sends main back to the cash-back tab that asked for the login.
        assertEquals(1, next(form, BDVipMainActivity.class).getIntExtra("setTab", -1));
        assertTrue(form.isFinishing());
        // a form with no way back named still closes
        form = Robolectric.buildActivity(BDVipFormPageActivity.class).setup().get();
        // Without extras the form still loads an https page.
        assertTrue(loaded((WebView) form.findViewById(R.id.formpage_webview)).startsWith("https://"));
        form.onBackPressed();
        assertTrue(form.isFinishing());

        // the signed-in app writes its BDUSS cookie when a page starts, and the link then opens
        App.bduss = "b5";
        // Calling onPageStarted directly is what triggers the cookie write; it only happens
        // because signedOut cleared the once-per-run flag.
        shadowOf(tabView(main)).getWebViewClient().onPageStarted(tabView(main), H + "//android/mall", null);
        assertTrue(CookieManager.getInstance().getCookie("http://vip.baidu.com").contains("BDUSS=b5"));
        BDVipUrlUtil.dealUrl(main, link);
        // Once the cookie is present, the same needLogin link opens the list with its decoded URL.
        assertEquals(H + "/orders", next(main, BDVipListActivity.class).getStringExtra("url"));
    }

    @Test
    public void pageLoadShowsLoadingTitleAndErrorPanel() {
        BDVipListActivity list = listPage(H + "/list");
        WebView view = list.mwebView;
        ShadowWebView web = shadowOf(view);
        // Page start shows a loading dialog, and page finish dismisses it.
        web.getWebViewClient().onPageStarted(view, H + "/list", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        web.getWebViewClient().onPageFinished(view, H + "/list");
        assertFalse(loading.isShowing());
        // After the finished load, the title view shows the page URL.
        assertEquals(H + "/list", ((TextView) list.findViewById(R.id.list_title)).getText().toString());

        // Error code -2 inserts an error panel inside the web view; its action button reloads the
        // page.
        web.getWebViewClient().onReceivedError(view, -2, "offline", H + "/list");
        View panel = view.findViewById(R.id.base_error_panel);
        assertTrue(panel.isShown());
        panel.findViewById(R.id.base_error_action).performClick();
        assertEquals(1, web.getReloadInvocations());
        web.getWebViewClient().onPageStarted(view, H + "/list", null);
        // The next page start removes the panel from the view tree rather than hiding it.
        assertNull(view.findViewById(R.id.base_error_panel));
    }

    @Test
    public void moreOpensOnEveryTapAndSharesThePageShareInfo() throws Exception {
        BDVipListActivity list = listPage(H + "/more");
        View more = list.findViewById(R.id.list_more_button);
        // Each tap builds a new popup: the second is a different object that is also showing.
        // Without share info the menu uses the no-share layout.
        more.performClick();
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(first.isShowing());
        assertNotNull(first.getContentView().findViewById(R.id.popupmenu_homebutton_noshare));
        first.dismiss();
        more.performClick();
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(second != first && second.isShowing());
        second.dismiss();

        // Share info JSON with title, desc, url and img under a "share" key; once synced, the menu
        // offers a share button that passes all four fields on to SocialShare.
        String share = "{\"share\":{\"title\":\"T\",\"desc\":\"D\",\"url\":\"" + H + "/s\",\"img\":\"" + H + "/i.png\"}}";
        assertTrue(tap(list.mwebView, "baiduvip://syncinfo?method=share&data=" + enc(share)));
        more.performClick();
        PopupWindow withShare = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withShare.getContentView().findViewById(R.id.popupmenu_sharebutton).performClick();
        assertEquals("T", SocialShare.lastContent.getTitle());
        assertEquals("D", SocialShare.lastContent.getContent());
        assertEquals(H + "/s", SocialShare.lastContent.getLinkUrl());
        assertEquals(Uri.parse(H + "/i.png"), SocialShare.lastContent.getImageUri());
        // The share is reported back through a BDShareListener.
        assertTrue(SocialShare.lastListener instanceof BDShareListener);

        withShare.getContentView().findViewById(R.id.popupmenu_userbutton_share).performClick();
        // The menu's user button in the share layout opens main on tab 4, the "me" tab, and closes
        // the list.
        assertEquals(4, next(list, BDVipMainActivity.class).getIntExtra("setTab", -1));
        assertTrue(list.isFinishing());
    }

    @Test
    public void detailMoreOffersTheShareOfAPageThatSentNoImage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BDVipDetailActivity.class);
        BDVipDetailActivity detail = Robolectric.buildActivity(BDVipDetailActivity.class,
                intent.putExtra("url", H + "/detail")).setup().get();
        // Carries only a title and url, with no img or desc; the detail menu still offers the
        // share button.
        String share = "{\"share\":{\"title\":\"Gift\",\"url\":\"" + H + "/s\"}}";
        assertTrue(tap(detail.mwebView, "baiduvip://syncinfo?method=share&data=" + enc(share)));
        detail.findViewById(R.id.detail_more_button).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.popupmenu_sharebutton).performClick();
        assertEquals("Gift", SocialShare.lastContent.getTitle());
    }

    @Test
    public void shareLinkSharesWithThePortraitOrTheDefaults() throws Exception {
        BDVipListActivity list = listPage(H + "/list");
        // The share link first fetches the user's data; a portrait p1 is appended to the shared
        // link as ?sharer=p1.
        server.answer("/android-api/data/user", 200, "{\"status\":0,\"data\":{\"info\":{\"portrait\":\"p1\"}}}");
        int shown = SocialShare.showCount;
        assertTrue(tap(list.mwebView, "baiduvip://share?title=T&url=" + enc(H + "/s")));
        // Sharing happens after an asynchronous request, so the test polls showCount, starting
        // from the count captured before the first tap.
        waitFor(() -> SocialShare.showCount > shown);
        assertEquals("T", SocialShare.lastContent.getTitle());
        assertEquals(H + "/s?sharer=p1", SocialShare.lastContent.getLinkUrl());

        // With the user request failing (500), the link is shared unchanged, and a link without a
        // title uses the default title 百度VIP.
        server.answer("/android-api/data/user", 500, "down");
        assertTrue(tap(list.mwebView, "baiduvip://share?url=" + enc(H + "/s")));
        waitFor(() -> SocialShare.showCount > shown + 1);
        assertEquals("百度VIP", SocialShare.lastContent.getTitle());
        assertEquals(H + "/s", SocialShare.lastContent.getLinkUrl());
    }

    @Test
    public void mainChecksTheSessionWhenItResumes() {
        // A session with bduss b1 plus a matching cookie survives main's check on start.
        CookieManager.getInstance().setCookie("http://vip.baidu.com", "BDUSS=b1");
        SapiAccountManager.getInstance().setSession(new SapiAccount("b1", "name", "7"));
        Robolectric.buildActivity(BDVipMainActivity.class).setup();
        assertTrue(SapiAccountManager.getInstance().isLogin());
        assertTrue(CookieManager.getInstance().getCookie("http://vip.baidu.com").contains("BDUSS"));

        // the sign-in service fails for a session without a bduss value
        SapiAccountManager.getInstance().setSession(new SapiAccount("", "name", "7"));
        Robolectric.buildActivity(BDVipMainActivity.class).setup();
        // After the failed check, main clears the session and removes the vip.baidu.com cookie, so
        // getCookie returns null.
        assertNull(SapiAccountManager.getInstance().getSession());
        assertNull(CookieManager.getInstance().getCookie("http://vip.baidu.com"));
    }
}
