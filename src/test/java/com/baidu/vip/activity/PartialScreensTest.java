/*
 * Robolectric tests for the partial version's web page, mall info, settings and search screens in
 * the activity package. start retargets whatever intent it gets to the screen class, so tests pass
 * bare intents with extras or intents taken from next. Links and finished loads are handed to each
 * web view's client directly, and the web page's menu is opened with a MENU key-up. The search
 * test also runs a second stub server on port 80 for suggestions and stops it in a finally block.
 */
package com.baidu.vip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.vip.App;
import com.baidu.vip.R;
import com.baidu.vip.ServerTest;
import com.baidu.vip.setting.cache.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;

import stubserver.StubServer;

/** The partial version's web page, mall info, search and settings screens. */
public class PartialScreensTest extends ServerTest {

    static final String PAGE = "http://test-server.example:8008/android/page";
    static final String SHARE = "baiduvip://syncinfo?method=share&data="
            + "%7B%22share%22%3A%7B%22title%22%3A%22Deal%22%2C%22url%22%3A%22http%3A%2F%2Fshop.example%2F1%22%7D%7D";

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass changes the passed intent itself and replaces any component it already names.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static SettingActivity settings() {
        return start(SettingActivity.class, new Intent());
    }

    static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands a link or a finished load to the web view's own client, as the page does. */
    static boolean tap(WebView view, String url) {
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    static void finished(WebView view) {
        // Reports the last loaded URL as finished, which runs the screen's end-of-load handling.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    static View menuItem(WebActivity web, int id) {
        // Every call sends a new MENU key-up and checks that the menu is showing before the item
        // is looked up.
        web.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(web.shareMenu.isShowing());
        return web.shareMenu.getContentView().findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list that a search fragment shows, once it has made it. */
    static ListView list(Fragment fragment) {
        // Only the direct children of the fragment's root are searched; null is returned before
        // the view exists, so waitFor can poll on it.
        ViewGroup content = (ViewGroup) fragment.getView();
        for (int i = 0; content != null && i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ListView) {
                return (ListView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theAboutRowOpensTheWebPageThatLoadsItsLinkAndWhoseMenuReloadsIt() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.setting_about).performClick();
        WebActivity web = start(WebActivity.class, next(settings, WebActivity.class));
        assertEquals("http://vip.baidu.com/android/ucenter/about", shadowOf(web.webView).getLastLoadedUrl());
        // The loading drawable is visible until the load finishes.
        assertEquals(View.VISIBLE, web.loadingDrawable.getVisibility());
        finished(web.webView);
        assertEquals(View.GONE, web.loadingDrawable.getVisibility());

        // The item with id setting_menu_cancel reloads the page once and closes the menu.
        menuItem(web, R.id.setting_menu_cancel).performClick();
        assertEquals(1, shadowOf(web.webView).getReloadInvocations());
        assertFalse(web.shareMenu.isShowing());
    }

    @Test
    public void shareIsOfferedOnceThePageHasSentItsShareInfo() throws Exception {
        WebActivity web = start(WebActivity.class, new Intent().putExtra("url", PAGE + "?id=1"));
        // The weibo share item stays GONE until the page has sent share info.
        assertEquals(View.GONE, menuItem(web, R.id.setting_share_weibo).getVisibility());
        assertTrue(tap(web.webView, SHARE));
        menuItem(web, R.id.setting_share_weibo).performClick();
        assertEquals("Deal", SocialShare.lastContent.getTitle());
        assertEquals("http://shop.example/1", SocialShare.lastContent.getLinkUrl());

        // the mall info page: its share button opens the share popup, the favourite only with share info
        SapiAccountManager.getInstance().setSession(null);
        MallInfoActivity mall = start(MallInfoActivity.class, new Intent().putExtra("url", PAGE + "?id=2"));
        // On the mall info page the view with id save_setting_btn is the share button; it opens a
        // popup rather than finishing the screen.
        View shareButton = mall.findViewById(R.id.save_setting_btn);
        shareButton.performClick();
        assertFalse(mall.isFinishing());
        assertTrue(mall.sharePopup.isShowing());
        // Without share info, the favourite toggle is hidden.
        assertEquals(View.GONE, mall.sharePopup.getContentView().findViewById(R.id.favorite_toggle).getVisibility());
        mall.sharePopup.dismiss();
        tap(mall.webView, SHARE);
        shareButton.performClick();
        mall.sharePopup.getContentView().findViewById(R.id.share_moment).performClick();
        // The moments item shares to the WeChat timeline, recorded as lastWeixinTimeline TRUE.
        assertEquals(Boolean.TRUE, SocialShare.lastWeixinTimeline);
        assertEquals("Deal", SocialShare.lastContent.getTitle());
        // logged out, the favourite asks for the login first, which then hands back the page
        shareButton.performClick();
        mall.sharePopup.getContentView().findViewById(R.id.favorite_toggle).performClick();
        // Request code 101 is the one used for the login form.
        assertEquals(101, shadowOf(mall).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAgainAfterARetryAndALinkThatIsNoPageShowsTheBlank() throws Exception {
        WebActivity web = start(WebActivity.class, new Intent().putExtra("url", PAGE));
        WebView view = web.webView;
        // Runs twice to show that the retry view comes back for an error after a retry; each click
        // adds one reload.
        for (int i = 0; i < 2; i++) {
            shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", PAGE);
            View retry = view.findViewById(R.id.retry);
            assertTrue(retry.isShown());
            retry.performClick();
            assertEquals(i + 1, shadowOf(view).getReloadInvocations());
            shadowOf(view).getWebViewClient().onPageStarted(view, PAGE, null);
            finished(view);
            // A started and finished load removes the retry view and leaves the web view's first
            // child GONE.
            assertNull(view.findViewById(R.id.retry));
            assertEquals(View.GONE, view.getChildAt(0).getVisibility());
        }

        // A baiduvip tab link given as the page URL is not loaded as a page: about:blank loads and
        // the error view shows the network_error text.
        WebActivity blank = start(WebActivity.class, new Intent().putExtra("url", "baiduvip://tabbar?item=1"));
        assertEquals("about:blank", shadowOf(blank.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, blank.errorView.getVisibility());
        assertEquals(blank.getString(R.string.network_error), text(blank, R.id.error_hint));
    }

    /** A finger put down on the screen and moved by dx, dy. */
    public static void drag(Activity screen, float dx, float dy) {
        // Down at (300, 300), then a move and an up at the same offset, at event times 0, 10 and
        // 20 ms.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    @Test
    public void anUpwardDragIsVerticalAndALeftwardSwipeIsNot() {
        MallInfoActivity mall = start(MallInfoActivity.class, new Intent().putExtra("url", PAGE));
        WebActivity web = start(WebActivity.class, new Intent().putExtra("url", PAGE));
        // A 200 px upward drag sets verticalDrag on both screens.
        drag(mall, 0, -200);
        drag(web, 0, -200);
        assertTrue(mall.contentWebView.verticalDrag && web.webFragment.verticalDrag);
        // A 200 px leftward swipe clears the flag even with 10 or 40 px of vertical travel.
        drag(mall, -200, 10);
        drag(web, -200, 40);
        assertFalse(mall.contentWebView.verticalDrag || web.webFragment.verticalDrag);
    }

    @Test
    public void settingsRowsDoWhatTheirLabelsSay() throws Exception {
        // Puts a Volley cache entry in place so that the cache size shown exceeds 5000 bytes.
        putVolleyEntry("answer", 5000);
        SapiAccountManager.getInstance().setSession(new SapiAccount("bduss1", "user", "1"));
        App.bduss = "bduss1";
        SettingActivity settings = settings();
        assertEquals("当前版本：1.0", text(settings, R.id.setting_version));
        long size = CacheUtil.getVolleyCache(settings) + CacheUtil.getWebCacheAmount(settings);
        assertTrue(size > 5000);
        // The cache label shows formatFileSize of the Volley cache plus the web cache.
        assertEquals(Formatter.formatFileSize(settings, size), text(settings, R.id.setting_cache_text));

        settings.cacheSizeView.performClick();
        assertTrue(settings.menuPopup.isShowing());
        // Confirming in the cache menu empties both caches, shows the zero size and closes the
        // menu.
        settings.menuPopup.getContentView().findViewById(R.id.setting_menu_confirm).performClick();
        assertEquals(0, CacheUtil.getVolleyCache(settings) + CacheUtil.getWebCacheAmount(settings));
        assertEquals(Formatter.formatFileSize(settings, 0), text(settings, R.id.setting_cache_text));
        assertFalse(settings.menuPopup.isShowing());

        int shares = SocialShare.showCount;
        settings.findViewById(R.id.setting_share).performClick();
        // The share row opens one share and leaves the session as it was.
        assertEquals(shares + 1, SocialShare.showCount);
        assertEquals("bduss1", SapiAccountManager.getInstance().getSession().bduss);

        // Logout clears the session and App.bduss, then starts main with setTab 5 and isUserLogout
        // true before finishing; the default of 1 shows that the 5 comes from the extra.
        settings.findViewById(R.id.setting_logout).performClick();
        assertNull(SapiAccountManager.getInstance().getSession());
        assertNull(App.bduss);
        Intent main = next(settings, MainActivity.class);
        assertEquals(5, main.getIntExtra("setTab", 1));
        assertTrue(main.getBooleanExtra("isUserLogout", false));
        assertTrue(settings.isFinishing());

        SettingActivity again = settings();
        // The back row finishes the screen without starting anything.
        again.findViewById(R.id.setting_back).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aSearchShowsTheServedSuggestionsAndLoadsTheResultOfTheTappedOne() throws Exception {
        // Serves suggestions from a second stub server on port 80; the finally block stops it even
        // when an assertion fails.
        StubServer sug = new StubServer(new File("src/test/resources/data")).start(80);
        try {
            server.answer("/android-api/data/hotkey", 200, "{\"status\":0,\"data\":{\"num\":1,\"page_size\":1,"
                    + "\"hotKey\":[{\"keyword\":\"手机\"}]}}");
            // A JSONP reply for the query "ab" with two suggestions, so the list count reaching 2
            // means it has been parsed.
            sug.answer("/su?wd=ab&prod=vip_mall", 200, "window.baidu.sug({q:\"ab\",p:false,s:[\"ab (new)\",\"abc\"]});");
            // Template whose placeholders $1$, $2$ and $3$ take the word, its position and a
            // reference; tapping item 1, "abc", yields wd=abc&pos=1&ref=index.
            String link = "baiduvip://search?url=" + URLEncoder.encode(PAGE + "?wd=$1$&pos=$2$&ref=$3$", "UTF-8");
            final SearchActivity search = start(SearchActivity.class, new Intent().putExtra("text", "找宝贝")
                    .putExtra("searchBox", link).putExtra("searchHot", link).putExtra("searchHis", link)
                    .putExtra("searchSug", link));
            search.searchView.setQuery("ab", false);
            waitFor(() -> list(search.suggestFragment).getCount() == 2);
            ListView list = list(search.suggestFragment);
            // performItemClick needs a row view, so one is built from the adapter for position 1.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
            idleFor(100);
            assertEquals(PAGE + "?wd=abc&pos=1&ref=index", shadowOf(search.webView).getLastLoadedUrl());
            // The chosen suggestion is placed first in the search history.
            assertEquals("abc", search.getSearchModel().getHistory().get(0));

            // the clear button brings back the history, where the search stands first
            search.findViewById(R.id.clear_button).performClick();
            waitFor(() -> list(search.historyFragment) != null);
            // below the header of hot words
            assertEquals("abc", list(search.historyFragment).getItemAtPosition(1));
        } finally {
            sug.stop();
        }
    }
}
