package com.baidu.vip;

import static com.baidu.vip.WebPagesTest.H;
import static com.baidu.vip.WebPagesTest.enc;
import static com.baidu.vip.WebPagesTest.loaded;
import static com.baidu.vip.WebPagesTest.tap;
import static com.baidu.vip.activity.PartialScreensTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.vip.base.web.BDVipStretchableWebView;
import com.baidu.vip.mall.BDVipMallActivity;
import com.baidu.vip.mall.BDVipMallInfo;
import com.baidu.vip.util.BDVipUrlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the mall page, opened by a mallpage link, with its overlay, rebate bar and share. */
public class MallPageTest extends ServerTest {

    /**
     * Its path holds item/42, the key of PRODUCT's second rebate entry.
     */
    static final String ITEM = H + "/shop/item/42.html";

    /**
     * A product sync. The first rebate key, item/1., is not in ITEM's address but the second,
     * item/42, is, so the bar shows Up to 5% and in 30 days. The gotoInfo prices 99 and 94 fill
     * the overlay, and promptData version v1 drives the prompt test.
     */
    static final String PRODUCT = "{\"mallID\":7,\"mallName\":\"Shop\",\"gotoType\":\"product\","
            + "\"rebateInfos\":[{\"key\":\"item/1.\",\"topTip\":\"one\",\"bottomTip\":\"-\",\"lineCount\":2},"
            + "{\"key\":\"item/42\",\"topTip\":\"Up to 5%\",\"bottomTip\":\"in 30 days\",\"lineCount\":2}],"
            + "\"gotoInfo\":{\"curPrice\":\"99\",\"rebatePrice\":\"94\",\"avgTime\":\"30 days\"},"
            + "\"promptData\":{\"title\":\"Note\",\"content\":\"Pay in the app\",\"version\":\"v1\"}}";

    /**
     * Runs before and after each test so mall info set by one test never reaches the next.
     */
    @Before
    @After
    public void noMallYet() {
        BDVipMallInfo.curMallInfo = null;
    }

    /** The mall screen as the cash-back tab's mallpage link opens it. */
    static BDVipMallActivity openMall(String url, int needGoto) throws Exception {
        BDVipMainActivity main = WebPagesTest.mainOnTab(1).get();
        // needgoto is 1 in the tests that check the goto overlay.
        String link = "baiduvip://mallpage?url=" + enc(url) + "&needgoto=" + needGoto;
        assertTrue(tap(WebPagesTest.tabView(main), link));
        Intent intent = WebPagesTest.next(main, BDVipMallActivity.class);
        // The mall intent carries the whole link, not just the page address, and reuses an open
        // mall screen through CLEAR_TOP with SINGLE_TOP.
        assertEquals(link, intent.getStringExtra("url"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
        return Robolectric.buildActivity(BDVipMallActivity.class, intent).setup().get();
    }

    static WebView web(BDVipMallActivity mall) {
        return (WebView) mall.findViewById(R.id.stretchable_webview);
    }

    static void pageFinished(BDVipMallActivity mall, String url) {
        // Drives the page client by hand, since the test WebView records loads without running
        // them.
        shadowOf(web(mall)).getWebViewClient().onPageFinished(web(mall), url);
    }

    static String text(BDVipMallActivity mall, int id) {
        return ((TextView) mall.findViewById(id)).getText().toString();
    }

    @Test
    public void mallLinkOpensTheMallWhoseSyncShowsOverlayTitleAndRebateBar() throws Exception {
        BDVipMallActivity mall = openMall(ITEM, 1);
        assertEquals(ITEM, loaded(web(mall)));

        // the page's sync is handled, not loaded
        assertTrue(tap(web(mall), "baiduvip://syncinfo?method=mallinfo&data=" + enc(PRODUCT)));
        assertEquals(ITEM, loaded(web(mall)));
        idleFor(100);
        // The sync's gotoInfo fills the overlay fragment shown for needgoto 1.
        View overlay = mall.getFragmentManager().findFragmentById(R.id.goto_page_fragment).getView();
        assertEquals("99", ((TextView) overlay.findViewById(R.id.goto_first_row_right)).getText().toString());
        assertEquals("94", ((TextView) overlay.findViewById(R.id.goto_second_row_right)).getText().toString());

        // The title and rebate bar are checked after the page finishes; they take the mall name
        // and the rebate entry whose key is in ITEM.
        pageFinished(mall, ITEM);
        assertEquals("Shop", text(mall, R.id.titleView));
        assertTrue(mall.findViewById(R.id.bottomView_title_and_subtitle).isShown());
        assertEquals("Up to 5%", text(mall, R.id.main_bottom2_title));
        assertEquals("in 30 days", text(mall, R.id.main_bottom2_subtitle));

        // the overlay closes once the page is there and its time is up
        waitFor(() -> {
            idleFor(100);
            return mall.getFragmentManager().findFragmentById(R.id.goto_page_fragment) == null;
        });

        // The notice button opens a popup whose web view loads the cash-back page for mallID 7.
        mall.findViewById(R.id.noticeBtn2).performClick();
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        WebView noticeView = (WebView) notice.getContentView().findViewById(R.id.noticeWebView);
        assertEquals(H + "//android/cashbackinfo?mallid=7", loaded(noticeView));
        notice.getContentView().findViewById(R.id.noticeCloseBtn).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void anUpwardDragStretchesThePageAndASidewaysOneDoesNot() throws Exception {
        BDVipMallActivity mall = openMall(ITEM, 0);
        BDVipStretchableWebView page = (BDVipStretchableWebView) mall.getFragmentManager().findFragmentById(R.id.mall_stretchable_content);
        // drag(mall, 0, -200) moves straight up and lets the page stretch; drag(mall, -200, 10) is
        // mostly sideways and turns stretching off.
        drag(mall, 0, -200);
        assertTrue(page.canStretch);
        drag(mall, -200, 10);
        assertFalse(page.canStretch);
    }

    @Test
    public void promptShowsOncePerVersion() throws Exception {
        BDVipMallActivity mall = openMall(ITEM, 0);
        assertTrue(tap(web(mall), "baiduvip://syncinfo?method=mallinfo&data=" + enc(PRODUCT)));
        pageFinished(mall, ITEM);
        // The first finished page after a sync with prompt version v1 shows the prompt dialog.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pay in the app", shadowOf(prompt).getMessage().toString());
        pageFinished(mall, ITEM);
        // With the same version again there is no new dialog; the latest is still the first.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        // Version v2 counts as unseen, so the next finished page shows a new dialog.
        tap(web(mall), "baiduvip://syncinfo?method=mallinfo&data=" + enc(PRODUCT.replace("v1", "v2")));
        pageFinished(mall, ITEM);
        assertTrue(prompt != ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rebateBarFollowsTheMallKind() throws Exception {
        BDVipMallActivity mall = openMall(H + "/shop", 0);
        // a sync from native code (parsed by JsonUtil) for a whole mall: its first entry
        BDVipUrlUtil.dealUrl(mall, "baiduvip://syncinfo?method=mallinfo&data=" + enc("{\"mallName\":\"Mall\","
                + "\"gotoType\":\"mall\",\"rebateInfos\":[{\"key\":\"x\",\"topTip\":\"Up to 8%\",\"lineCount\":1}]}"));
        pageFinished(mall, H + "/shop");
        assertEquals("Mall", text(mall, R.id.titleView));
        // A mall-kind sync uses the one-line bar layout, unlike the two-line layout a product
        // gets.
        assertTrue(mall.findViewById(R.id.bottomView_only_title).isShown());
        assertEquals("Up to 8%", text(mall, R.id.main_bottom1_title));

        // a mall that sent no rebate entries has no bar
        tap(web(mall), "baiduvip://syncinfo?method=mallinfo&data=" + enc("{\"mallName\":\"Bare\",\"gotoType\":\"mall\"}"));
        pageFinished(mall, H + "/shop");
        assertEquals("Bare", text(mall, R.id.titleView));
        assertFalse(mall.findViewById(R.id.bottomView).isShown());
    }

    @Test
    public void mallHacksOfTheLastSyncApplyToTheNextMallPage() throws Exception {
        BDVipMallActivity mall = openMall(H + "/shop", 0);
        // Three hacks: type 1 sets a cookie for the shop address, type 2 runs its script when a
        // page starts and type 3 runs its script when a page finishes.
        tap(web(mall), "baiduvip://syncinfo?method=mallinfo&data=" + enc("{\"mallName\":\"Shop\",\"hackData\":["
                + "{\"type\":1,\"url\":\"" + H + "/shop\",\"key\":\"from\",\"value\":\"vip\",\"path\":\"/\","
                + "\"expires\":\"Fri, 31 Dec 2100 23:59:59 GMT\",\"domain\":\"test-server.example\"},"
                + "{\"type\":2,\"jsContent\":\"start()\"},{\"type\":3,\"jsContent\":\"finish()\"}]}"));
        // A second mall screen picks up the hacks stored by the previous sync.
        mall = openMall(H + "/shop", 0);
        // The cookie expires far in the future, so it is still set when read back.
        assertTrue(CookieManager.getInstance().getCookie(H + "/shop").contains("from=vip"));
        shadowOf(web(mall)).getWebViewClient().onPageStarted(web(mall), H + "/shop", null);
        // Scripts run by loading javascript: URLs, which the test WebView records as its latest
        // load.
        assertEquals("javascript:start()", loaded(web(mall)));
        pageFinished(mall, H + "/shop");
        assertEquals("javascript:finish()", loaded(web(mall)));
    }

    @Test
    public void cpsInvalidOverlayClosesOnNoRebate() throws Exception {
        BDVipMallActivity mall = openMall(H + "/shop", 1);
        tap(web(mall), "baiduvip://syncinfo?method=mallinfo&data=" + enc("{\"mallName\":\"Shop\","
                + "\"gotoType\":\"cpsinvalid\",\"gotoInfo\":{\"abateTip\":\"No rebate here\","
                + "\"noRebateTip\":\"Stay\",\"gotoTip\":\"Go\",\"gotoUrl\":\"" + H + "/other\"}}"));
        // The cpsinvalid kind shows the overlay with abateTip as its message.
        idleFor(100);
        View overlay = mall.getFragmentManager().findFragmentById(R.id.goto_page_fragment).getView();
        assertEquals("No rebate here", ((TextView) overlay.findViewById(R.id.alter_text)).getText().toString());
        // Clicking the left button removes the overlay fragment.
        overlay.findViewById(R.id.cps_leftbutton).performClick();
        idleFor(100);
        assertNull(mall.getFragmentManager().findFragmentById(R.id.goto_page_fragment));
    }

    @Test
    public void shareButtonAndWeixinLinks() throws Exception {
        BDVipMallActivity mall = openMall(ITEM, 0);
        View share = mall.findViewById(R.id.mall_share);
        // Share stays hidden until a shareList sync arrives.
        assertFalse(share.isShown());
        // Only the entry keyed item/42 matches ITEM; the defaults serve pages with no matching
        // entry.
        String list = "{\"list\":[{\"key\":\"item/42\",\"title\":\"T\",\"desc\":\"D\",\"url\":\"" + H + "/s\"}],"
                + "\"defaultTitle\":\"DT\",\"defaultDesc\":\"DD\",\"defaultUrl\":\"" + H + "/d?u=$$\"}";
        assertTrue(tap(web(mall), "baiduvip://syncinfo?method=shareList&data=" + enc(list)));
        pageFinished(mall, ITEM);
        assertTrue(share.isShown());
        share.performClick();
        assertEquals("T", SocialShare.lastContent.getTitle());
        assertEquals(H + "/s", SocialShare.lastContent.getLinkUrl());
        // a page without its own entry shares the defaults, with its own address for $$
        web(mall).loadUrl(H + "/shop/cart");
        pageFinished(mall, H + "/shop/cart");
        share.performClick();
        assertEquals("DD", SocialShare.lastContent.getContent());
        // The page address goes in URL-encoded: $$ becomes enc of the cart address.
        assertEquals(H + "/d?u=" + enc(H + "/shop/cart"), SocialShare.lastContent.getLinkUrl());

        // no WeChat on this device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an unresolvable intent fail, so the weixin link is
        // handled by showing the no-weixin toast instead.
        assertTrue(tap(web(mall), "weixin://wap/pay?prepayid=1"));
        assertEquals(mall.getString(R.string.error_no_weixin), ShadowToast.getTextOfLatestToast());
    }
}
