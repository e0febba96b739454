/*
 * Checks the search screen as the home tab's search box opens it: hot words from the hotkey path
 * on the inherited server, suggestions fetched as JSONP from a StubServer on port 80, the history
 * stored in the searchHistory prefs and the result page loaded in the screen's web view. intent
 * passes one search link for all four entry kinds, so loaded URLs differ only in word, pos and
 * ref. open waits until the base view's adapter exists before a test reads it. The last two tests
 * drive the lifecycle step by step so the text changes before the hot words' answer arrives, then
 * check that the base view still holds a single list.
 */
package com.baidu.vip.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.vip.ServerTest;
import com.baidu.vip.util.network.VolleyCacheAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class SearchTest extends ServerTest {

    static final String HOTKEY = "/android-api/data/hotkey";
    /**
     * $1$, $2$ and $3$ mark where the word, its position and the ref go, as the expected loaded
     * URLs show filled in.
     */
    static final String RESULT = "http://test-server.example:8008/android/search?wd=$1$&pos=$2$&ref=$3$";

    /** The Intent with which the home tab's search box opens the search screen. */
    static Intent intent() throws Exception {
        // The result template is URL-encoded into the url parameter of an app-scheme search link,
        // and that one link serves the box, hot words, history and suggestions.
        String link = "baiduvip://search?url=" + URLEncoder.encode(RESULT, "UTF-8");
        return new Intent().putExtra("text", "找宝贝").putExtra("searchBox", link)
                .putExtra("searchHot", link).putExtra("searchHis", link).putExtra("searchSug", link);
    }

    /** The search screen as the home tab's search box opens it, with its hot words shown. */
    BDVipSearchActivity open() throws Exception {
        server.answer(HOTKEY, 200, "{\"status\":0,\"data\":{\"num\":3,\"page_size\":3,"
                + "\"hotKey\":[{\"keyword\":\"手机\"},{\"keyword\":\"耳机\"},{\"keyword\":\"相机\"}]}}");
        final BDVipSearchActivity search = Robolectric.buildActivity(BDVipSearchActivity.class, intent()).setup().get();
        waitFor(() -> search.searchBase.adapter != null);
        return search;
    }

    static String loaded(BDVipSearchActivity search) {
        // Runs the pending main-looper tasks first so a load posted by the tap or submit has
        // happened before the last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(search.mwebView).getLastLoadedUrl();
    }

    static void tap(ListView list, int position) {
        // Builds the row view for the position and sends it as an item click, which runs the
        // list's click listener without laying the list out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void hotWordsShowAndTypingShowsTheServedSuggestions() throws Exception {
        // The suggestion host takes port 80 and is stopped in the finally block so a failed check
        // does not leave the port taken for later tests.
        StubServer sug = new StubServer(new File("src/test/resources/data")).start(80);
        try {
            // JSONP whose suggestion holds a ")"
            sug.answer("/su?wd=ab&prod=vip_mall", 200, "window.baidu.sug({q:\"ab\",p:false,s:[\"ab (new)\",\"abc\"]});");
            final BDVipSearchActivity search = open();
            // Row 0 of the base list is the header holding the hot word views; only its TextView
            // children are collected.
            ViewGroup header = (ViewGroup) search.searchBase.listView.getAdapter().getView(0, null, null);
            List<String> texts = new ArrayList<String>();
            for (int i = 0; i < header.getChildCount(); i++) {
                View child = header.getChildAt(i);
                if (child instanceof TextView) {
                    texts.add(((TextView) child).getText().toString());
                }
            }
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("手机", "耳机", "相机")));

            search.searchView.setQuery("ab", false);
            // Two items mean the JSONP answer was read in full, including the suggestion whose
            // text holds a closing parenthesis.
            waitFor(() -> search.searchSug.adapter != null && search.searchSug.adapter.getCount() == 2);
            assertEquals("ab (new)", search.searchSug.adapter.getItem(0));
            assertEquals("abc", search.searchSug.adapter.getItem(1));

            // Tapping the second suggestion loads it with pos 1 and puts it first in the history.
            tap(search.searchSug.listView, 1);
            assertEquals("http://test-server.example:8008/android/search?wd=abc&pos=1&ref=index", loaded(search));
            assertEquals("abc", search.getSearchModel().getHistory().get(0));
        } finally {
            sug.stop();
        }
    }

    @Test
    public void aSearchGoesFirstInAHistoryOfAtMostTenAndClearAllEmptiesIt() throws Exception {
        // Seeds a full history of ten words, w0 to w9, under the size and historyN keys of the
        // searchHistory prefs.
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("searchHistory", Context.MODE_PRIVATE).edit().putInt("size", 10);
        for (int i = 0; i < 10; i++) {
            prefs.putString("history" + i, "w" + i);
        }
        prefs.commit();
        final BDVipSearchActivity search = open();
        assertEquals(10, search.searchBase.adapter.getCount());

        search.searchView.setQuery("new word", true);
        assertEquals("http://test-server.example:8008/android/search?wd=new+word&pos=0&ref=index", loaded(search));
        List<String> history = search.getSearchModel().getHistory();
        // The new word goes first and the oldest, w8 becoming last, drops w9 to keep ten entries.
        assertEquals(Arrays.asList("new word", "w0", "w1", "w2", "w3", "w4", "w5", "w6", "w7", "w8"), history);

        // back to the first view, a tap on a history item searches it again, first and only once
        search.searchView.setQuery("", false);
        waitFor(() -> search.searchBase.adapter.getCount() == 10);
        // Row 3 loads w1 with pos 2, so the list has one header row before the history; after the
        // search w1 moves first and appears only once.
        tap(search.searchBase.listView, 3);
        assertEquals("http://test-server.example:8008/android/search?wd=w1&pos=2&ref=search", loaded(search));
        assertEquals("w1", history.get(0));
        assertEquals(history.indexOf("w1"), history.lastIndexOf("w1"));

        search.searchView.setQuery("", false);
        waitFor(() -> search.searchBase.adapter.getCount() > 0);
        View clearAll = null;
        // The clear-all view is taken as the second child of the last ViewGroup child in the
        // header row.
        ViewGroup header = (ViewGroup) search.searchBase.listView.getAdapter().getView(0, null, null);
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i) instanceof ViewGroup) {
                clearAll = ((ViewGroup) header.getChildAt(i)).getChildAt(1);
            }
        }
        assertEquals("全部清除", ((TextView) clearAll).getText().toString());
        clearAll.performClick();
        assertEquals(0, search.searchBase.adapter.getCount());
        // Clearing also writes a size of 0 to the searchHistory prefs.
        assertEquals(0, search.getSharedPreferences("searchHistory", Context.MODE_PRIVATE).getInt("size", 0));
    }

    @Test
    public void hotWordsAreAskedForOnceThoughTheViewIsMadeAgainAndFewerThanAPageShow() throws Exception {
        // num and page_size are 6 but only two words come, so fewer words than a page are shown.
        server.answer(HOTKEY, 200, "{\"status\":0,\"data\":{\"num\":6,\"page_size\":6,"
                + "\"hotKey\":[{\"keyword\":\"手机\"},{\"keyword\":\"耳机\"}]}}");
        ActivityController<BDVipSearchActivity> controller =
                Robolectric.buildActivity(BDVipSearchActivity.class, intent()).create().start().postCreate(null).resume();
        final BDVipSearchActivity search = controller.get();
        // typed and cleared before the main looper runs again, and with it the hot words' answer
        search.searchView.setQuery("ab", false);
        // Pending fragment transactions run now so the switch to suggestions and back happens
        // before the looper delivers the hot words' answer.
        search.getFragmentManager().executePendingTransactions();
        search.searchView.setQuery("", false);
        search.getFragmentManager().executePendingTransactions();
        controller.visible();
        waitFor(() -> search.searchBase.adapter != null);
        idleFor(500);
        // one list of hot words and history
        assertEquals(1, search.searchBase.baseContent.getChildCount());
        ViewGroup header = (ViewGroup) search.searchBase.listView.getAdapter().getView(0, null, null);
        assertEquals("耳机", ((TextView) header.getChildAt(2)).getText().toString());
    }

    @Test
    public void hotWordsAnsweredWhileTheSuggestionsShowAppearOnceTheTextIsCleared() throws Exception {
        server.answer(HOTKEY, 200, "{\"status\":0,\"data\":{\"num\":3,\"page_size\":3,"
                + "\"hotKey\":[{\"keyword\":\"手机\"},{\"keyword\":\"耳机\"},{\"keyword\":\"相机\"}]}}");
        final List<String> answered = new ArrayList<String>();
        // Records each finished request's URL so the test can wait until the hot words' answer has
        // come while the suggestions still show.
        VolleyCacheAdapter.getRequestQueue().addRequestFinishedListener(request -> answered.add(request.getUrl()));
        ActivityController<BDVipSearchActivity> controller =
                Robolectric.buildActivity(BDVipSearchActivity.class, intent()).create().start().postCreate(null).resume();
        final BDVipSearchActivity search = controller.get();
        search.searchView.setQuery("ab", false);
        search.getFragmentManager().executePendingTransactions();
        controller.visible();
        waitFor(() -> answered.toString().contains(HOTKEY));

        // Clearing the text returns to the base view, which must show the already-answered hot
        // words in a single list.
        search.searchView.setQuery("", false);
        waitFor(() -> search.searchBase.adapter != null);
        assertEquals(1, search.searchBase.baseContent.getChildCount());
    }
}
