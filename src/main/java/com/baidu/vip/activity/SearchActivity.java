/*
 * Runs a search screen. onCreate reads four page addresses from the launching intent, restyles the
 * inner views of the platform SearchView, and builds a suggestion fragment, a history fragment and
 * a stretchable web result fragment, showing the suggestion fragment first. sugHandler runs on a
 * background HandlerThread and mainHandler runs on the main looper; each is built with this
 * activity. showResult fills a URL template, adds the word to the model's history and swaps the
 * container to the result fragment. tabState starts at "index" and becomes "search" after the
 * first result, so the first search is tagged differently from later ones.
 */
package com.baidu.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.baidu.vip.R;
import com.baidu.vip.WebCallback;
import com.baidu.vip.base.BaseActivity;
import com.baidu.vip.base.web.BDVipStretchableWebView;
import com.baidu.vip.base.web.StretchableWebView;
import com.baidu.vip.base.web.VipWebView;
import com.baidu.vip.base.web.VipWebViewClient;
import com.baidu.vip.search.BDVipSearchBaseFragment;
import com.baidu.vip.search.BDVipSearchModel;
import com.baidu.vip.search.BDVipSearchSugFragment;
import com.baidu.vip.search.SearchModel;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.network.ResponseStringCallback;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class SearchActivity extends BaseActivity {

    /**
     * Raw hint markup from the "text" extra, rendered through Html.fromHtml in onCreate.
     */
    String queryText;
    String boxUrl;
    String hotUrl;
    String historyUrl;
    String sugUrl;
    EditText searchEditText;
    Button submitButton;
    ImageView clearButton;
    SearchView searchView;
    SearchModel searchModel;
    BDVipSearchSugFragment suggestFragment;
    BDVipSearchBaseFragment historyFragment;
    StretchableWebView resultWebView;

    SearchQueryTextListener queryListener;

    /**
     * mainHandler runs on the main looper and sugHandler on sugThread's looper; both are created
     * in onCreate after sugThread starts.
     */
    Handler mainHandler;
    Handler sugHandler;

    HandlerThread sugThread;

    public VipWebView webView;

    public SearchModel getSearchModel() {
        return searchModel;
    }

    String tabState = "index";

    // Returns the current state; the first call also moves the state from "index" to "search"
    public String nextTabState() {
        // Traced: on a fresh activity the first call returns "index" and each later call returns
        // "search"; nothing in this class sets the state back to "index".
        String oldState = tabState;
        if ("index".equals(tabState)) {
            tabState = "search";
        }
        return oldState;
    }


    @Override
    protected boolean usesCustomTitle() {
        return true;
    }

    /**
     * These listeners are field initializers, so they exist before onCreate attaches them to
     * views, the model and the fragments.
     */
    View.OnClickListener clearClickListener = new SearchClearClickListener(this);

    String extraText;

    BDVipSearchModel.BDVipSearchModeState modelListener = new SearchModelObserver(this);

    View.OnFocusChangeListener focusListener = new SearchFocusChangeListener(this);

    BDVipSearchBaseFragment.CallSearch fragmentListener = new SearchFragmentEventListener(this);

    ResponseStringCallback sugListener = new SearchSugCompleteListener(this);

    private WebCallback webClientListener = new SearchWebClientCallback(this);


    /**
     * Dereferences webView without assigning it, so webView must already be set. JavaScript is
     * enabled, page events reach webClientListener through a VipWebViewClient, and scrolling goes
     * to a listener bound to this activity.
     */
    public void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new VipWebViewClient(webClientListener));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollListener(new SearchScrollListener(this));
    }

    BDVipStretchableWebView.FinishCreateView webListener = new SearchInflateCallback(this);

    String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK is handled. The "jumpUrl" extra is URL-decoded as
        // UTF-8, so "a%3Fb" becomes "a?b", then passed through getNewUrl and loaded. Any failure,
        // such as a missing extra, is printed and the result is dropped.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                String url = data.getStringExtra("jumpUrl");
                url = BDVipUtil.getNewUrl(URLDecoder.decode(url, "UTF-8"));
                webView.loadUrl(url);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        Intent intent = getIntent();

        queryText = intent.getStringExtra("text");
        // Each parsed extra must be present and must carry a "url" parameter, or the matching
        // field is left without a usable address.
        boxUrl = Uri.parse(intent.getStringExtra("searchBox")).getQueryParameter("url");
        hotUrl = Uri.parse(intent.getStringExtra("searchHot")).getQueryParameter("url");
        historyUrl = Uri.parse(intent.getStringExtra("searchHis")).getQueryParameter("url");
        sugUrl = Uri.parse(intent.getStringExtra("searchSug")).getQueryParameter("url");
        searchView = (SearchView) findViewById(R.id.search_view);

        // If building the hint from queryText throws, a fixed built-in hint is used instead.
        try {
            searchView.setQueryHint(Html.fromHtml(queryText));
        } catch (Exception e) {
            searchView.setQueryHint(Html.fromHtml("\u627e\u5b9d\u8d1d, \u62ff\u8fd4\u5229"));
        }

        queryListener = new SearchQueryTextListener(this);
        searchView.setOnQueryTextListener(queryListener);
        // Focus is requested both normally and from touch so that typing lands in the search box
        // as soon as the screen opens.
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();
        searchView.requestFocusFromTouch();

        // SearchView does not expose its inner views, so each one is found by looking up its
        // framework id by name. The same lookup is repeated for the edit frame, the plate and the
        // magnifier icon.
        int searchSrcTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchEditText = (EditText) searchView.findViewById(searchSrcTextId);

        searchEditText.setTextSize(13);
        // The cast assumes the text field sits in a LinearLayout, which is the kind of parent
        // these params are built for.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchEditText.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        searchEditText.setLayoutParams(layoutParams);

        int searchFrameId = searchView.getContext().getResources().getIdentifier("android:id/search_edit_frame", null, null);
        LinearLayout frame = (LinearLayout) searchView.findViewById(searchFrameId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, BDVipUtil.dip2px(this, 1), 0, 0);
        frame.setBackgroundColor(Color.parseColor("#ffffff"));
        frame.setLayoutParams(lp);

        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View editView = searchView.findViewById(searchPlateId);
        if (editView != null) {
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The plate gets 5dp on the left, 3dp on top and a negative 5dp on the bottom, which
            // pulls the layout below it up.
            layoutParams2.setMargins(BDVipUtil.dip2px(this, 5), BDVipUtil.dip2px(this, 3), 0, -BDVipUtil.dip2px(this, 5));
            editView.setLayoutParams(layoutParams2);
            editView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        if (searchEditText != null) {
            searchEditText.setTextColor(Color.GRAY);
            searchEditText.setHintTextColor(Color.GRAY);
            // dip2px of 0 is 0, so this clears all padding.
            searchEditText.setPadding(0, BDVipUtil.dip2px(this, 0), 0, -BDVipUtil.dip2px(this, 0));
            searchEditText.setBackgroundColor(Color.parseColor("#ffffff"));
            // Input is capped at 30 characters.
            searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        }

        int resId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView img = (ImageView) searchView.findViewById(resId);
        img.setImageResource(R.drawable.sidebar_home_search);
        img.setPadding(2, 2, -2, -2);
        // The icon is a 30dp by 30dp square. Its right margin of -5 is in raw pixels, not dp.
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(BDVipUtil.dip2px(this, 30), BDVipUtil.dip2px(this, 30));
        lay.leftMargin = 0;
        lay.topMargin = 0;
        lay.rightMargin = -5;
        lay.bottomMargin = 0;
        img.setLayoutParams(lay);

        clearButton = (ImageView) findViewById(R.id.clear_button);
        clearButton.setOnClickListener(clearClickListener);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new SearchSubmitClickListener(this));

        // The model reports back through modelListener, and both list fragments share
        // fragmentListener.
        searchModel = new SearchModel(SearchActivity.this);
        searchModel.setListener(modelListener);

        suggestFragment = (BDVipSearchSugFragment) BDVipSearchSugFragment
                .instantiate(this, BDVipSearchSugFragment.class.getCanonicalName());
        suggestFragment.setCallSearch(fragmentListener);

        historyFragment = (BDVipSearchBaseFragment) BDVipSearchBaseFragment
                .instantiate(this, BDVipSearchBaseFragment.class.getCanonicalName());
        historyFragment.setCallSearch(fragmentListener);

        resultWebView = (StretchableWebView) StretchableWebView
                .instantiate(this, StretchableWebView.class.getCanonicalName());
        // The result fragment loads as soon as it starts, and it reports its created view to
        // webListener.
        resultWebView.setLoadOnStart(true);
        resultWebView.setCallback(webListener);

        // commitAllowingStateLoss does not throw when the state is already saved; instead the swap
        // can be lost on restore.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.search_container, suggestFragment)
                .commitAllowingStateLoss();

        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        sugThread = new HandlerThread("sugThread");
        sugThread.start();
        mainHandler = new SearchMainHandler(this, Looper.getMainLooper());
        sugHandler = new SearchSugHandler(this, sugThread.getLooper());

        searchView.setOnQueryTextFocusChangeListener(focusListener);
    }

    /**
     * Searches the word: the result page is the template with the word ($1$), its position ($2$)
     * and where the search came from ($3$); the word goes first in the history.
     */
    void showResult(String word, String template, String pos) {
        // Example: the template "s?q=$1$&p=$2$&t=$3$" with word "red shoe" and pos "2" gives
        // "s?q=red+shoe&p=2&t=index" on the first search. Because nextTabState is called here,
        // every result moves the tab state forward.
        currentUrl = template.replace("$1$", URLEncoder.encode(word)).replace("$2$", URLEncoder.encode(pos))
                .replace("$3$", URLEncoder.encode(nextTabState()));
        searchModel.addHistory(word);
        // While results are showing, the submit button is removed from the layout.
        submitButton.setVisibility(View.GONE);
        // the result page loads currentUrl once its view is made (SearchInflateCallback)
        getFragmentManager().beginTransaction().replace(R.id.search_container, resultWebView)
                .commitAllowingStateLoss();
        // Clearing focus takes the cursor out of the box once results replace the list.
        searchView.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thread is quit only if it exists and is still running.
        if (sugThread != null && sugThread.isAlive()) {
            sugThread.quit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns, focus goes back to the inner text field.
        searchEditText.requestFocus();
    }
}
