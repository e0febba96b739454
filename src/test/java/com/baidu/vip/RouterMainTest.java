/*
 * Drives the app's start through RouterActivity and checks the main screen, its tabs and the
 * detail page. startMain and mainController run the router, let its 5000 ms pass, assert that it
 * started MainActivity, and build that activity from the router's intent. A StubServer named live
 * is started on port 80 before each test and stopped after it; lastids filters its recorded
 * fine-list requests. firstPage, page and list poll a tab's ViewPager until its first
 * CategoryFragment shows rows. index and reload serve a built home index and refresh the tab with
 * it, while tap and assertOpened drive header clicks and check the list screen each click opens.
 */
package com.baidu.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.mobstat.StatService;
import com.baidu.vip.activity.BDVipListActivity;
import com.baidu.vip.activity.DetailActivity;
import com.baidu.vip.cashback.CashBackFragment;
import com.baidu.vip.home.adapter.CategoryPagerAdapter;
import com.baidu.vip.home.fragment.CategoryFragment;
import com.baidu.vip.home.fragment.HomePageFragment;
import com.baidu.vip.home.fragment.PreferentialFragment;
import com.baidu.vip.home.fragment.SuperDiscountFragment;
import com.baidu.vip.user.UserCenterFragment;
import com.baidu.vip.view.BDSlidePanel;
import com.baidu.vip.view.BDViewFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The renamed twin version: its router, its main screen and tabs, and its detail page. */
public class RouterMainTest extends ServerTest {

    /**
     * The fine-list path whose requests lastids and the recreation test count.
     */
    static final String FINELIST = "/android-api/data/homefinelistwithtab";

    /** The twin's fixed host (util.UrlManager), which stubs/hosts resolves to this machine. */
    private StubServer live;

    @Before
    public void startLiveHost() throws Exception {
        // Serves files from a resource folder named after the host. Port 80 is used because the
        // app calls that host without a port.
        live = new StubServer(new File("src/test/resources/data/vip.baidu.com")).start(80);
        // Set before every test, ahead of any router start in it.
        StartTest.markGuideSeen();
    }

    @After
    public void stopLiveHost() {
        // Frees port 80 for the next test's server.
        live.stop();
    }

    /** Starts the router with the Intent given, lets its time run out and opens where it routes. */
    static MainActivity startMain(Intent routerIntent) {
        return mainController(routerIntent).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can recreate the screen later.
     */
    static ActivityController<MainActivity> mainController(Intent routerIntent) {
        Activity router = Robolectric.buildActivity(RouterActivity.class, routerIntent).setup().get();
        // The router hands off only after its delay; reading its next started activity sooner
        // would give null.
        idleFor(5000);
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    static Intent routerIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), RouterActivity.class);
    }

    /** The first category page of a tab, once it shows its wares. */
    static CategoryFragment firstPage(View tab, int pagerId) throws Exception {
        // Final so the polling lambda can read it.
        final ViewPager pager = (ViewPager) tab.findViewById(pagerId);
        // Each round idles for 100 ms first. It then needs three things: an adapter, a created
        // view for page 0, and a list with at least one row, which means the first page's wares
        // have arrived.
        waitFor(() -> {
            idleFor(100);
            return pager.getAdapter() != null && page(pager).getView() != null
                    && list(page(pager)).getCount() > 0;
        });
        return page(pager);
    }

    static CategoryFragment page(ViewPager pager) {
        // Assumes every tab pager used here has a CategoryPagerAdapter, and returns its item at
        // position 0.
        return ((CategoryPagerAdapter) pager.getAdapter()).getItem(0);
    }

    static ListView list(CategoryFragment page) {
        return (ListView) page.getView().findViewById(R.id.home_list_view);
    }

    static void tap(BDViewFlipper flipper) {
        // Builds an ACTION_UP event at (1, 1) and calls onSingleTapUp directly, which skips
        // gesture detection.
        flipper.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static void assertOpened(Activity from, String url, String event) {
        // getNextStartedActivity removes the intent it returns, so back-to-back calls check the
        // successive screens that were opened.
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(BDVipListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));
        // The newest recorded stat event must be the one that this click sent.
        assertEquals(event, StatService.events.get(StatService.events.size() - 1).eventId);
    }

    /** The lastid of each page the home tab's category asked its list for, in order. */
    List<String> lastids(String tabid) {
        List<String> lastids = new ArrayList<String>();
        // Keeps only home-tab requests, meaning ptype 1 and landPage "index", for the given tabid,
        // in the order received. For example, a first page followed by two "more" loads gives [0,
        // 10, 20].
        for (StubServer.Received request : live.requestsTo(FINELIST)) {
            if ("1".equals(request.query.get("ptype")) && tabid.equals(request.query.get("tabid"))
                    && "index".equals(request.query.get("landPage"))) {
                lastids.add(request.query.get("lastid"));
            }
        }
        return lastids;
    }

    @Test
    public void routerStartReachesMainWithItsFiveTabs() {
        MainActivity main = startMain(routerIntent());
        ViewGroup dock = (ViewGroup) main.findViewById(R.id.dockbar);
        String[] labels = {"首页", "返利", "超级返", "9块9", "我的"};
        Class<?>[] tabs = {HomePageFragment.class, CashBackFragment.class, SuperDiscountFragment.class,
                PreferentialFragment.class, UserCenterFragment.class};
        // The dock has exactly one child per expected tab, five in all.
        assertEquals(tabs.length, dock.getChildCount());
        // Runs from the last tab to the first, clicking each one and checking its label, its
        // fragment class and the page link.
        for (int i = tabs.length - 1; i >= 0; i--) {
            dock.getChildAt(i).performClick();
            idleFor(100);
            assertEquals(labels[i], ((TextView) dock.getChildAt(i)).getText().toString());
            assertEquals(tabs[i], main.getCurrentTabFragment().getClass());
            // the page a login form returns to on cancel: the tabbar link of this tab
            assertEquals("baiduvip://tabbar?&item=" + (i + 1), main.getCurrentPage());
        }
    }

    @Test
    public void mainMadeAgainAfterARotationShowsTheHomeTabOnce() {
        // After a rotation, MainActivity shows a single fragment, the home tab, with no duplicate
        // added.
        assertEquals(Arrays.asList(HomePageFragment.class), StartTest.shownAfterRotation(MainActivity.class));
    }

    @Test
    public void homeTabShowsHeaderAndFirstCategoryPageAndMoreAsksForTheNextLastid() throws Exception {
        MainActivity main = startMain(routerIntent());
        View home = main.getCurrentTabFragment().getView();
        final ListView list = list(firstPage(home, R.id.home_view_pager));

        // the header, from the served layout: a banner (with a blank below it), the rolling news
        // and the category strip
        ViewGroup header = (ViewGroup) home.findViewById(R.id.home_header_container);
        // The served layout puts the banner first among the header's children.
        assertTrue(header.getChildAt(0) instanceof BDSlidePanel);
        assertEquals("新品上架", ((TextView) header.findViewById(R.id.home_rolling_content)).getText().toString());
        ViewGroup strip = (ViewGroup) header.findViewById(R.id.home_rebate_category_panel);
        // The strip's second child holds the first served category's name.
        assertEquals("女装", ((TextView) strip.getChildAt(1)).getText().toString());
        // the first page of the first category: two wares a row
        assertEquals("[0]", lastids("1").toString());
        View row = list.getAdapter().getView(0, null, list);
        // A row holds two wares; the right half holds the second one.
        assertEquals("保温杯", ((TextView) row.findViewById(R.id.layout_ware_right)
                .findViewById(R.id.ware_desc)).getText().toString());
        // Footers are subtracted so that only ware rows are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

        // "more" at the end of the list asks for the page after the last one received
        final AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // With first visible 1, 1 visible and 3 in total, the list's last item is in view, so the
        // idle state that follows asks for the next page.
        scroll.onScroll(list, 1, 1, 3);
        // the finger lifts: the list's own layouts, with the end still in sight, then ask for no more
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits for the new page to add a row before scrolling again; the second scroll uses a
        // total of 4 to match that row.
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScroll(list, 2, 1, 4);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Three requests for category 1, each with the lastid that followed the page before it.
        waitFor(() -> lastids("1").size() == 3);
        assertEquals("[0, 10, 20]", lastids("1").toString());
    }

    @Test
    public void aRebuiltScreenGivesTheCategoryPagesTheirCategoriesBack() throws Exception {
        ActivityController<MainActivity> controller = mainController(routerIntent());
        firstPage(controller.get().getCurrentTabFragment().getView(), R.id.home_view_pager);
        ViewGroup dock = (ViewGroup) controller.get().findViewById(R.id.dockbar);
        // The third dock child is the super-discount tab, which loads category 7 with ptype 2.
        dock.getChildAt(2).performClick();
        idleFor(100);
        firstPage(controller.get().getCurrentTabFragment().getView(), R.id.super_discount_view_pager);
        // the system rebuilds the screen with the pages it kept: each asks again for its category
        controller.recreate();
        // Each kept page asks once before the recreation and once after it, so each category has
        // two requests.
        waitFor(() -> lastids("1").size() == 2 && live.requestsTo(FINELIST).stream()
                .filter(r -> "7".equals(r.query.get("tabid")) && "2".equals(r.query.get("ptype"))).count() == 2);
    }

    @Test
    public void aTapOnAHeaderItemOpensThePageItsLinkNames() throws Exception {
        MainActivity main = startMain(routerIntent());
        View home = main.getCurrentTabFragment().getView();
        firstPage(home, R.id.home_view_pager);
        // the super-discount tab's pages leave the home header's clicks to the home tab
        ViewGroup dock = (ViewGroup) main.findViewById(R.id.dockbar);
        // The super-discount tab's pages are created before returning home. The header clicks
        // below must still reach the home tab.
        dock.getChildAt(2).performClick();
        idleFor(100);
        firstPage(main.getCurrentTabFragment().getView(), R.id.super_discount_view_pager);
        dock.getChildAt(0).performClick();
        idleFor(100);

        ViewGroup header = (ViewGroup) home.findViewById(R.id.home_header_container);
        tap(((BDSlidePanel) header.getChildAt(0)).getItemContainer());
        // Each header item opens the list screen on its own link and records its own stat event.
        assertOpened(main, "http://vip.baidu.com/android/sale", "Index_banner");
        header.findViewById(R.id.home_header_rolling_icon).performClick();
        assertOpened(main, "http://vip.baidu.com/android/hot", "News_left_click");
        tap((BDViewFlipper) header.findViewById(R.id.home_header_rolling_slidev));
        assertOpened(main, "http://vip.baidu.com/android/news", "News_right_click");
    }

    /** A home index with a banner section, a rolling notice with or without hot news, and these categories. */
    static String index(String banner, boolean hotNews, String... categories) {
        StringBuilder list = new StringBuilder();
        // Joins the categories with commas and gives each one its name as its id, with an empty
        // baseUrl. For example, index("{}", false, "E") gives an empty banner, a one-item notice
        // with no hot news, and the single category E.
        for (String name : categories) {
            list.append(list.length() > 0 ? "," : "").append("{\"id\":\"" + name + "\",\"name\":\"" + name + "\",\"baseUrl\":\"\"}");
        }
        return "{\"status\":0,\"data\":{\"layoutInfo\":[{\"templateName\":\"banner\"},{\"templateName\":\"rollingnotification\"}],"
                + "\"banner\":" + banner + ",\"rollingnotification\":{\"list\":[{\"title\":\"n\"}]"
                + (hotNews ? ",\"hotnews\":{\"img\":\"http://vip.baidu.com/img/hot.png\"}" : "")
                + "},\"finelistShow\":{\"list\":[" + list + "]}}}";
    }

    /** Reloads the home tab (the request that a pull sends) and waits for the first category shown. */
    static void reload(View home, ViewGroup strip, String first) throws Exception {
        // A click on the error panel sends the same request a pull does.
        home.findViewById(R.id.base_error_panel).performClick();
        waitFor(() -> {
            idleFor(100);
            // Polls until the strip's first child shows the expected name, meaning the new index
            // has been drawn.
            return first.equals(((TextView) strip.getChildAt(0)).getText().toString());
        });
    }

    @Test
    public void aReloadShowsOnlyTheCategoriesAndHotNewsItSends() throws Exception {
        // Replaces the home index answer before main starts, so the first load already uses this
        // body.
        live.answer(HomeTabTest.INDEX, 200, index("{\"list\":[{}]}", true, "A", "B", "C", "D"));
        MainActivity main = startMain(routerIntent());
        View home = main.getCurrentTabFragment().getView();
        firstPage(home, R.id.home_view_pager);
        ViewGroup header = (ViewGroup) home.findViewById(R.id.home_header_container);
        ViewGroup strip = (ViewGroup) header.findViewById(R.id.home_rebate_category_panel);

        // fewer categories, a banner without its list and no hot news
        live.answer(HomeTabTest.INDEX, 200, index("{}", false, "E", "F", "G"));
        reload(home, strip, "E");
        // The strip drops the extra children left from the earlier load of four categories.
        assertEquals(3, strip.getChildCount());
        header.findViewById(R.id.home_rebate_category_arrow).performClick();
        PopupWindow grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The arrow's popup grid also shows only the three categories just served.
        assertEquals(3, ((ViewGroup) grid.getContentView()).getChildCount());
        // Without hot news in the answer, the rolling icon is hidden.
        assertEquals(View.GONE, header.findViewById(R.id.home_header_rolling_icon).getVisibility());

        // hot news again: its icon and divider show again
        live.answer(HomeTabTest.INDEX, 200, index("{}", true, "H"));
        reload(home, strip, "H");
        assertEquals(View.VISIBLE, header.findViewById(R.id.home_header_rolling_icon).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.home_header_rolling_line).getVisibility());
    }

    @Test
    public void everyServedMallAndChannelIsShownInTheHeader() throws Exception {
        // Serves a fixed resource file as the home index answer.
        live.answer(HomeTabTest.INDEX, 200, new String(Files.readAllBytes(Paths.get("src/test/resources/data/tabs/items.json")), "UTF-8"));
        View home = startMain(routerIntent()).getCurrentTabFragment().getView();
        // five malls: a page of four and one of one; seven channels: rows of five and two, the
        // last one without a title
        waitFor(() -> {
            idleFor(100);
            // Waits for the first mall link to appear before checking the rest, since the header
            // fills in only after the index arrives.
            return TabTest.withLink(home, String.format(HomeTabTest.LINK, "mallpage", "m1")) != null;
        });
        for (String item : new String[] {"mallpage/m5", "listpage/s6", "listpage/s7"}) {
            // Splits an entry such as "mallpage/m5" into the type and id that HomeTabTest.LINK is
            // filled with.
            String[] link = item.split("/");
            assertTrue(item, TabTest.withLink(home, String.format(HomeTabTest.LINK, link[0], link[1])) != null);
        }
    }

    @Test
    public void aDetailLinkOpensDetailActivityOnThatUrlAndItsMenuSharesWhatThePageSent() throws Exception {
        String page = "http://vip.baidu.com/ware?id=1";
        // The router receives a detailpage link with the page URL-encoded inside. Main passes it
        // on to DetailActivity, whose web view must load the decoded page.
        MainActivity main = startMain(routerIntent()
                .setData(Uri.parse("baiduvip://detailpage?url=" + URLEncoder.encode(page, "UTF-8"))));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        assertEquals(page, shadowOf(detail.mwebView).getLastLoadedUrl());

        // the page sends its share info once it is open; the menu then offers to share it
        String info = "{\"share\":{\"title\":\"好物\",\"desc\":\"d\",\"url\":\"" + page + "\",\"img\":\"\"}}";
        // Feeds the share info to the page's web view client as a syncinfo link, the way the page
        // itself would.
        shadowOf(detail.mwebView).getWebViewClient().shouldOverrideUrlLoading(detail.mwebView,
                "baiduvip://syncinfo?method=share&data=" + URLEncoder.encode(info, "UTF-8"));
        detail.findViewById(R.id.detail_more_button).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View share = menu.getContentView().findViewById(R.id.popupmenu_sharebutton);
        // The share entry shows only once share info has been received.
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The title that reaches SocialShare is the one the page sent.
        assertEquals("好物", SocialShare.lastContent.getTitle());
    }
}
