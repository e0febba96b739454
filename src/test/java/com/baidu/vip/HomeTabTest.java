/*
 * Robolectric tests of the main screen's home tab against the test server, which answers INDEX
 * with JSON fixtures. Inherited helpers start the main screen, wait for the tab's content, read
 * its texts and find views by link. popup finds the ad dialog fragment, and assertOpened checks
 * the next started screen and its url extra. The cases cover rendering order, tap targets, picture
 * loading in a recycled cell, the error panel and the cached copy kept on disk.
 */
package com.baidu.vip;

import static com.baidu.vip.WebPagesTest.H;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.vip.activity.BDVipDetailActivity;
import com.baidu.vip.activity.BDVipListActivity;
import com.baidu.vip.home.AdsPopDialogFragment;
import com.baidu.vip.home.WareAdapter;
import com.baidu.vip.home.WareItem;
import com.baidu.vip.util.imagecache.ImageCacheUtil;
import com.google.gson.Gson;
import com.baidu.vip.search.BDVipSearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Issue 3: the home tab, on a screen tall enough to show the whole page. */
@Config(qualifiers = "w320dp-h1000dp")
public class HomeTabTest extends TabTest {

    static final String INDEX = "/android-api/data/index";
    static final String LINK = "baiduvip://%s?url=http%%3A%%2F%%2Ftest-server.example%%3A8008%%2F%s";

    @Test
    public void showsTheServedItemsAndItsPopupAd() throws Exception {
        serve(INDEX, "index.json");
        startMain();
        waitForContent();
        // The first request to INDEX asked for the index landing page.
        assertEquals("index", request(INDEX, 1).get("landPage"));
        String shown = texts();
        // in the server's order: floor, malls, channels, notices, then tips, categories, wares
        assertTrue(shown, shown.matches(".*F1.*F4.*5%.*8%.*P1.*P5.*R1.*Title.*Tip.*Cat1.*Cat2.*Shirt.*Cup.*"));
        assertNotNull(withLink(tab(), String.format(LINK, "listpage", "sale")));

        AdsPopDialogFragment ad = popup();
        // Tapping the ad opens its list page, removes the dialog and records one stats event.
        ad.getView().findViewById(R.id.main_popAds).performClick();
        idleFor(100);
        assertOpened(BDVipListActivity.class, "ad");
        assertFalse(ad.isAdded());
        assertEquals("Pop_ad_click", StatService.events.get(0).eventId);
    }

    @Test
    public void everyServedMallAndChannelIsShown() throws Exception {
        serve(INDEX, "items.json");
        startMain();
        waitForContent();
        // five malls: a page of four and one of one; seven channels: rows of five and two, the
        // last one without a title
        for (int i = 1; i <= 5; i++) {
            assertNotNull("m" + i, withLink(tab(), String.format(LINK, "mallpage", "m" + i)));
        }
        for (int i = 1; i <= 7; i++) {
            assertNotNull("s" + i, withLink(tab(), String.format(LINK, "listpage", "s" + i)));
        }
    }

    @Test
    public void aRecycledCellKeepsItsNewPictureWhenTheEarlierOneComesLater() throws Exception {
        String ware = "{\"name\":\"n\",\"price\":\"1\",\"prePrice\":\"2\",\"rebateMoney\":\"1\",\"img\":\"%s\"}";
        WareItem a = new Gson().fromJson(String.format(ware, H + "/ad.png?cell=a"), WareItem.class);
        WareItem b = new Gson().fromJson(String.format(ware, H + "/ad.png?cell=b"), WareItem.class);
        // b's picture is in the cache already
        ImageView probe = new ImageView(RuntimeEnvironment.getApplication());
        // Loads b's picture once through the shared cache so that it is there before the cells are
        // built.
        ImageCacheUtil.displayImage(H + "/ad.png?cell=b", probe, 0, 0, 100, 100, true, null);
        // Idles the main looper before each check so posted work can run.
        waitFor(() -> {
            idleFor(100);
            return probe.getDrawable() != null;
        });
        WareAdapter adapter = new WareAdapter(new ArrayList<>(Arrays.asList(a, a, b, b)),
                LayoutInflater.from(RuntimeEnvironment.getApplication()), 100, null, true);
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
        adapter.endDelay(list);
        // a's picture is on its way when the cell is recycled for b, which shows at once
        View cell = adapter.getView(1, adapter.getView(0, null, list), list);
        ImageView icon = (ImageView) cell.findViewById(R.id.ware_icon);
        Drawable shown = icon.getDrawable();
        // About a second of idling and sleeping lets any late load land; the drawable must stay
        // the one shown at rebinding.
        for (int i = 0; i < 10; i++) {
            idleFor(100);
            Thread.sleep(50);
        }
        assertSame(shown, icon.getDrawable());
    }

    @Test
    public void tapsOpenThePagesTheirLinksName() throws Exception {
        serve(INDEX, "index.json");
        startMain();
        waitForContent();
        AdsPopDialogFragment ad = popup();
        // The cancel button closes the ad without opening anything.
        ad.getView().findViewById(R.id.popupads_cancel_button).performClick();
        idleFor(100);
        assertFalse(ad.isAdded());
        assertNull(shadowOf(main).getNextStartedActivity());

        withLink(tab(), String.format(LINK, "detailpage", "ware1")).performClick();
        assertOpened(BDVipDetailActivity.class, "ware1");
        // Closing the ad and tapping the ware each logged one event, in that order.
        assertEquals("[Pop_ad_clouse/Pop_ad_clouse/1, Index_superrabate_list_click/default/1]", StatService.events.toString());
        // a tip has no stats id: it sends no event
        withLink(tab(), String.format(LINK, "listpage", "tip")).performClick();
        assertOpened(BDVipListActivity.class, "tip");
        assertEquals(2, StatService.events.size());

        tab().findViewById(R.id.home_top_center).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(BDVipSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets the tab's hint and its search box, hot, history and suggestion
        // strings as extras, checked here joined by spaces.
        assertEquals("hint box?wd=$1$ hot his sug", search.getStringExtra("text") + " " + search.getStringExtra("searchBox")
                + " " + search.getStringExtra("searchHot") + " " + search.getStringExtra("searchHis") + " " + search.getStringExtra("searchSug"));
        tab().findViewById(R.id.home_top_right).performClick();
        // The right-hand top button opens the help page.
        assertEquals("http://vip.example/android/help", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aServerErrorShowsTheErrorPanelAndItsRetryLoads() throws Exception {
        // A 500 answer makes the tab show the error panel with the network message.
        server.answer(INDEX, 500, "busy");
        startMain();
        TextView error = (TextView) waitForContent().findViewById(R.id.base_error_content);
        assertEquals(main.getString(R.string.error_network), error.getText().toString());

        serve(INDEX, "index.json");
        // After the fixture is served again, retry replaces the panel with the page.
        tab().findViewById(R.id.base_error_action).performClick();
        waitFor(() -> tab().findViewById(R.id.base_main_content) != null);
        assertNull(tab().findViewById(R.id.base_error_panel));
        assertTrue(texts().contains("[Shirt]"));
    }

    @Test
    public void theNextStartShowsTheCachedCopyWithoutWaresOlderThanADay() throws Exception {
        serve(INDEX, "index.json");
        startMain();
        waitForContent();
        File cache = new File(main.getFilesDir(), "index_header_cache");
        // The cache is written asynchronously after the page loads; the wait ends once the file
        // has content.
        waitFor(() -> cache.length() > 0);

        server.answer(INDEX, 500, "busy");
        // Ages the cache by 25 hours (90,000,000 ms), one hour past a day, so its wares count as
        // too old.
        assertTrue(cache.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L));
        startMain();
        waitForContent();
        // The second start sent no request of its own; there is still only the first one.
        assertEquals(1, server.requestsTo(INDEX).size());
        assertTrue(texts().contains("[5%]"));
        assertFalse(texts().contains("[Shirt]"));
        // a failed reload of the cached copy only says so, and stops its spinner
        pull(true);
        waitFor(() -> main.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts().contains("[5%]"));
        assertFalse(((PullToRefreshBase) tab().findViewById(R.id.base_main_content)).isRefreshing());
        // a good one loads the page again, in the selected category
        serve(INDEX, "index.json");
        pull(true);
        waitFor(() -> texts().contains("[Shirt]"));
        // Request 1 was the first start and request 2 the failed pull, so request 3 is this pull;
        // it carries tabid 1.
        assertEquals("1", request(INDEX, 3).get("tabid"));
    }

    AdsPopDialogFragment popup() {
        // Returns the first ad dialog among the main screen's fragments, and fails the test when
        // none is attached.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof AdsPopDialogFragment) {
                return (AdsPopDialogFragment) f;
            }
        }
        throw new AssertionError("no popup ad");
    }

    void assertOpened(Class<?> page, String path) {
        // Consumes the next started activity, so consecutive calls check consecutive starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        assertEquals("http://test-server.example:8008/" + path, intent.getStringExtra("url"));
    }
}
