package com.baidu.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.vip.home.IMainTab;
import com.baidu.vip.util.BDVipUrlUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Issue 4: the discount and limited tabs. */
public class ProductTabsTest extends TabTest {

    static final String LIST = "/android-api/data/homefinelistwithtab";

    @Test
    public void eachTabShowsTheWaresServedForIt() throws Exception {
        startOnTab(2, "?landPage=super", "super.json", "?landPage=deals", "deals.json");
        assertQuery(request(LIST, 1), "ptype=1", "lastid=0", "landPage=super", "s_width=320");
        assertEquals("超级返", ((TextView) tab().findViewById(R.id.top_title)).getText().toString());
        assertTrue(texts(), texts().contains("[S1]") && texts().contains("[S2]"));
        assertNotNull(tab().findViewById(R.id.ware_rebate_price));

        openTab(3);
        assertQuery(request(LIST, 2), "ptype=2", "lastid=0", "landPage=deals");
        assertEquals("9块9", ((TextView) tab().findViewById(R.id.top_title)).getText().toString());
        assertTrue(texts(), texts().contains("[D1]"));
        // the limited tab shows no rebate price
        assertNull(tab().findViewById(R.id.ware_rebate_price));
    }

    @Test
    public void pullUpAppendsTheNextPageUntilThereIsNoMore() throws Exception {
        startOnTab(3, "?landPage=deals", "deals.json", "?landPage=deals&lastid=10", "more.json");
        // a page without categories, one ware in its row
        pull(false);
        Map<String, String> next = request(LIST, 2);
        assertQuery(next, "lastid=10", "ptype=2", "landPage=deals");
        assertFalse(next.containsKey("tabid"));
        // the next page fills the row; an odd ware left over stays out
        waitFor(() -> texts().contains("[M1]"));
        assertTrue(texts(), texts().matches(".*D1.*M1.*") && !texts().contains("M2"));
        View cell = (View) withText(tab(), "M1").getParent();
        assertNotNull(((ImageView) cell.findViewById(R.id.ware_share)).getDrawable());

        pull(false);
        idleFor(500);
        assertEquals(main.getString(R.string.error_no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.requestsTo(LIST).size());

        // a reload that brings categories but no wares shows an empty page
        serve(LIST + "?landPage=deals", "empty.json");
        pull(true);
        waitFor(() -> !texts().contains("[D1]"));
        idleFor(1000);
        assertEquals(3, server.requestsTo(LIST).size());
    }

    @Test
    public void aCategoryTapAsksForThatCategoryFromTheFirstPage() throws Exception {
        serve("/android-api/data/cat3", "deals.json");
        startOnTab(2, "?landPage=super", "super.json", "?landPage=super&tabid=2", "cat2.json",
                "?landPage=super&tabid=2&lastid=30", "more.json");
        TextView cat2 = (TextView) withText(tab().findViewById(R.id.base_main_content), "Cat2");
        cat2.performClick();
        assertQuery(request(LIST, 2), "tabid=2", "lastid=0", "ptype=1", "landPage=super");
        waitFor(() -> texts().contains("[C1]"));
        assertFalse(texts().contains("[S1]"));
        assertEquals(main.getResources().getColor(R.color.color_home_category_selected), cat2.getCurrentTextColor());

        pull(false);
        assertQuery(request(LIST, 3), "tabid=2", "lastid=30");
        waitFor(() -> texts().contains("[M1]"));
        // the bar that floats on top once the list's own has scrolled away, its arrow's popup,
        // and there a category with its own address
        View top = tab().findViewById(R.id.home_top_category);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.findViewById(R.id.home_rebate_category_arrow).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        withText(popup.getContentView(), "Cat3").performClick();
        assertFalse(popup.isShowing());
        assertEquals("{s_width=320, s_height=470, lastid=0, landPage=super}", request("/android-api/data/cat3", 1).toString());
        waitFor(() -> texts().contains("[D1]"));
    }

    @Test
    public void aLogparamGoesWithTheNextRequestOnly() throws Exception {
        serve(LIST + "?landPage=deals", "deals.json");
        startMain();
        BDVipUrlUtil.dealUrl(main, "baiduvip://tabbar?item=4&logparam=from%3Dpush%26id%3D7%252B8");
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        idleFor(100);
        waitForContent();
        // the value goes encoded, so its "+" reaches the server as it is
        assertQuery(request(LIST, 1), "from=push", "id=7+8", "landPage=deals");

        // what the screen does when it comes back after six hours
        ((IMainTab) main.getCurrentTabFragment()).onMainRevive();
        idleFor(500);
        Map<String, String> reload = request(LIST, 2);
        assertFalse(reload.toString(), reload.containsKey("from") || reload.containsKey("id"));
    }

    /** Serves the list for the queries (each followed by its file) and opens the tab. */
    void startOnTab(int index, String... answers) throws Exception {
        for (int i = 0; i < answers.length; i += 2) {
            serve(LIST + answers[i], answers[i + 1]);
        }
        startMain();
        openTab(index);
    }

    static void assertQuery(Map<String, String> query, String... pairs) {
        for (String pair : pairs) {
            String[] kv = pair.split("=");
            assertEquals(query.toString(), kv[1], query.get(kv[0]));
        }
    }
}
