/*
 * Runs a search screen that swaps three fragments in one container: the base fragment with
 * history, the suggestion fragment while text is typed, and a stretchable web view that shows
 * results. Four URL templates come from the launching intent. A chosen query fills their $1$
 * (query), $2$ (position) and $3$ (referrer) placeholders into currentUrl, which the web fragment
 * loads once its view exists. Typed text goes to a background HandlerThread that fetches
 * suggestions, and the parsed words return to the UI through mainHandler.
 */
package com.baidu.vip.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.base.web.BDVipStretchableWebView;
import com.baidu.vip.base.web.BDVipWebView;
import com.baidu.vip.base.web.BDVipWebViewClient;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.network.NetWorkUtil;
import com.baidu.vip.util.network.ResponseStringCallback;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class BDVipSearchActivity extends BDVipBaseActivity {

    SearchView searchView;
    TextView searchText;
    ImageView cancelBtn;
    Button searchBtn;
    SearchTextChangeListener queryListener;
    /**
     * Templates read from the "url" query parameter of each intent extra; the $1$, $2$ and $3$
     * placeholders in them are filled in when a search runs.
     */
    String searchBoxUrl;
    String searchHotUrl;
    String searchHisUrl;
    String searchSugUrl;
    String defaultString;
    /**
     * handler runs on this thread and makes the suggestion request; mainHandler runs on the main
     * looper and hands results to the suggestion fragment.
     */
    HandlerThread handlerThread;
    Handler handler;
    Handler mainHandler;
    /**
     * currentItem is the last query chosen and currentUrl its filled-in result URL;
     * finishCreateView reads both when the web view is ready.
     */
    String currentItem;
    String currentUrl;

    /**
     * Referrer sent as $3$; getLogRef switches it to "search" after its first read.
     */
    String logRef = "index";

    public BDVipWebView mwebView;
    BDVipStretchableWebViewClient mwebViewClient;

    View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    BDVipSearchModel searchModel;
    BDVipSearchBaseFragment searchBase;
    BDVipSearchSugFragment searchSug;
    BDVipStretchableWebView stretchableContent;

    public BDVipSearchModel getSearchModel() {
        return searchModel;
    }

    // The first call reports "index" as the referrer, every later call reports "search".
    public String getLogRef() {
        String ref = logRef;
        if ("index".equals(logRef)) {
            logRef = "search";
        }
        return ref;
    }

    /**
     * Model callbacks update the history list through BDVipSearchBaseFragment.showHistory.
     */
    BDVipSearchModel.BDVipSearchModeState searchModeState = new BDVipSearchModel.BDVipSearchModeState() {
        @Override
        public void onSetHistory(ArrayList<String> value) {
            if (searchBase != null) {
                searchBase.showHistory(value);
            }
        }

        // Empty: history reaches the screen through onSetHistory.
        @Override
        public void onGetHistory() {

        }

        @Override
        public void onClearHistory() {
            // Clearing shows an empty list rather than hiding the history view.
            if (searchBase != null) {
                searchBase.showHistory(new ArrayList<String>());
            }
        }
    };

    /**
     * Focus on the query box brings back the search button, which every search path hides.
     */
    View.OnFocusChangeListener searchViewFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                searchBtn.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Runs a search picked from a history, hot or suggestion entry: fills the template for that
     * type, stores the value in history and swaps in the web fragment.
     */
    BDVipSearchBaseFragment.CallSearch callSearch = new BDVipSearchBaseFragment.CallSearch() {
        @Override
        public void onTextClick(final String value, final BDVipSearchBaseFragment.QueryType type, final String pos) {
            currentItem = value;
            switch (type) {
                case his:
                    // Example: template "r?q=$1$&p=$2$&f=$3$", value "red shoes" and pos "2" on
                    // the screen's first search give "r?q=red+shoes&p=2&f=index". String.replace
                    // changes every occurrence, and each getLogRef call advances the referrer.
                    currentUrl = searchHisUrl.replace("$1$", URLEncoder.encode(value));
                    currentUrl = currentUrl.replace("$2$", URLEncoder.encode(pos));
                    currentUrl = currentUrl.replace("$3$", URLEncoder.encode(getLogRef()));
                    break;
                case hot:
                    currentUrl = searchHotUrl.replace("$1$", URLEncoder.encode(value));
                    currentUrl = currentUrl.replace("$2$", URLEncoder.encode(pos));
                    currentUrl = currentUrl.replace("$3$", URLEncoder.encode(getLogRef()));
                    break;
                case sug:
                    currentUrl = searchSugUrl.replace("$1$", URLEncoder.encode(value));
                    currentUrl = currentUrl.replace("$2$", URLEncoder.encode(pos));
                    currentUrl = currentUrl.replace("$3$", URLEncoder.encode(getLogRef()));
                    break;
                // Any other type keeps the currentUrl of the previous search.
                default:
                    break;
            }
            // setText on the inner field goes through SearchView's text watcher, so
            // onQueryTextChange also runs and may queue a replace to the suggestion fragment; the
            // replace below is queued after it and so decides what is shown.
            searchText.setText(value);
            searchModel.setHistory(value);
            searchBtn.setVisibility(View.GONE);
            FragmentManager fm = getFragmentManager();   //Fragment的管理
            // commitAllowingStateLoss lets the swap run even after the activity state has been
            // saved; the change is then not kept on restore.
            fm.beginTransaction().replace(R.id.search_main, stretchableContent).commitAllowingStateLoss();
            searchView.clearFocus();
        }
    };

    /**
     * The web fragment calls this once its view is built; only then is there a web view to
     * configure and load.
     */
    BDVipStretchableWebView.FinishCreateView finishCreateViewCallBack = new BDVipStretchableWebView.FinishCreateView() {
        @Override
        public void finishCreateView() {
            mwebView = stretchableContent.getWebView();
            initWebView();
            final String url = getCurrentUrl();
            // currentItem is set by every search path before the web fragment is shown, so nothing
            // loads before a query has been chosen.
            if (currentItem != null) {
                mwebView.loadUrl(url);
            }
        }
    };

    /**
     * Parses the JSONP suggestion reply and passes the word list to mainHandler, so the fragment
     * is updated on the main thread.
     */
    ResponseStringCallback stringCallback = new ResponseStringCallback() {
        @Override
        public void onResponseSuccess(String data) {
            BDVipSugContent sug = BDVipSugContent.parseJsonp(data);
            // A reply that arrives while the suggestion fragment is being taken down is dropped.
            if (searchSug == null || searchSug.isRemoving()) {
                return;
            }
            final ArrayList<String> sugWords = sug.getSugContent();
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("sug", sugWords);
            msg.what = 0;
            msg.setData(bundle);
            // Removing pending what=0 messages first means that, if several replies queue up, only
            // the newest one is shown.
            mainHandler.removeMessages(0);
            mainHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdvip_search);
        Intent intent = getIntent();
        defaultString = intent.getStringExtra("text");
        // Each extra is parsed as a URI, and getQueryParameter returns the "url" value already
        // decoded, so the $n$ placeholders in it appear as plain text.
        Uri temp = Uri.parse(intent.getStringExtra("searchBox"));
        searchBoxUrl = temp.getQueryParameter("url");

        temp = Uri.parse(intent.getStringExtra("searchHot"));
        searchHotUrl = temp.getQueryParameter("url");

        temp = Uri.parse(intent.getStringExtra("searchHis"));
        searchHisUrl = temp.getQueryParameter("url");

        temp = Uri.parse(intent.getStringExtra("searchSug"));
        searchSugUrl = temp.getQueryParameter("url");

        searchView = (SearchView) this.findViewById(R.id.search_searchview);
        try {
            // Any exception while building the hint from the extra falls back to the fixed hint
            // text.
            searchView.setQueryHint(Html.fromHtml(defaultString));
        } catch (Exception e) {
            searchView.setQueryHint(Html.fromHtml("找宝贝, 拿返利"));
        }
        queryListener = new SearchTextChangeListener();
        searchView.setOnQueryTextListener(queryListener);
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        // Both requests place the cursor in the box as soon as the screen opens.
        searchView.requestFocus();
        searchView.requestFocusFromTouch();

        // SearchView's inner views have no public ids, so each one is found by its framework
        // resource name. The casts below assume that the platform layout makes these parents
        // LinearLayouts.
        final int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchText = (TextView) searchView.findViewById(searchTextId);
        // The one-argument setTextSize uses scaled pixels.
        searchText.setTextSize(13);
        LinearLayout.LayoutParams stlp = (LinearLayout.LayoutParams) searchText.getLayoutParams();
        stlp.gravity = Gravity.CENTER_VERTICAL;
        searchText.setLayoutParams(stlp);

        final int searchEditFrameID = searchView.getContext().getResources().getIdentifier("android:id/search_edit_frame", null, null);
        LinearLayout searchFrame = (LinearLayout) searchView.findViewById(searchEditFrameID);
        LinearLayout.LayoutParams sf = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sf.setMargins(0, BDVipUtil.dip2px(this, 1), 0, 0);
        searchFrame.setBackgroundColor(Color.parseColor("#ffffff"));
        searchFrame.setLayoutParams(sf);

        final int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The negative bottom margin pulls the view below up by 5 dp.
            sp.setMargins(BDVipUtil.dip2px(this, 5), BDVipUtil.dip2px(this, 3), 0, -BDVipUtil.dip2px(this, 5));
            searchPlate.setLayoutParams(sp);
            searchPlate.setBackgroundColor(Color.parseColor("#ffffff"));
        }


        if (searchText != null) {

            searchText.setTextColor(Color.GRAY);
            searchText.setHintTextColor(Color.GRAY);
            searchText.setPadding(0, BDVipUtil.dip2px(this, 0), 0, -BDVipUtil.dip2px(this, 0));
            searchText.setBackgroundColor(Color.parseColor("#ffffff"));
            // The length filter also applies to text put in with setText, so a picked entry longer
            // than 30 characters is shown cut short.
            final int MAX_LENGTH = 30;
            InputFilter[] filters = {new InputFilter.LengthFilter(MAX_LENGTH)};
            searchText.setFilters(filters);

        }

        final int searchImageId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        final ImageView searchHintIcon = (ImageView) searchView.findViewById(searchImageId);
        searchHintIcon.setImageResource(R.drawable.search_icon);

        searchHintIcon.setPadding(2, 2, -2, -2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BDVipUtil.dip2px(this, 30), BDVipUtil.dip2px(this, 30));
        lp.leftMargin = 0;
        lp.topMargin = 0;
        // This margin is in raw pixels, unlike the dp values around it.
        lp.rightMargin = -5;
        lp.bottomMargin = 0;
        searchHintIcon.setLayoutParams(lp);

        cancelBtn = (ImageView) findViewById(R.id.search_back);
        cancelBtn.setOnClickListener(cancel);

        // Starts a search from the typed text using the search-box template, with position fixed
        // to "0".
        searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = searchView.getQuery().toString().trim();
                // Blank or whitespace-only input does nothing.
                if (currentItem.length() <= 0) {
                    return;
                }
                searchModel.setHistory(currentItem);

                currentUrl = searchBoxUrl.replace("$1$", URLEncoder.encode(currentItem));
                currentUrl = currentUrl.replace("$2$", URLEncoder.encode("0"));
                currentUrl = currentUrl.replace("$3$", URLEncoder.encode(getLogRef()));

                FragmentManager fm = getFragmentManager();   //Fragment的管理
                fm.beginTransaction().replace(R.id.search_main, stretchableContent).commitAllowingStateLoss();
                searchBtn.setVisibility(View.GONE);
                searchView.clearFocus();
            }
        });

        // The model and the fragments get their callbacks before the first transaction, so the
        // callbacks are in place when the base fragment appears.
        searchModel = new BDVipSearchModel(this);
        searchModel.setSearchModeState(searchModeState);
        searchBase = (BDVipSearchBaseFragment) Fragment.instantiate(this, BDVipSearchBaseFragment.class.getCanonicalName());
        searchBase.setCallSearch(callSearch);
        searchSug = (BDVipSearchSugFragment) Fragment.instantiate(this, BDVipSearchSugFragment.class.getCanonicalName());
        searchSug.setCallSearch(callSearch);

        // One web fragment instance is reused for every search; each replace attaches it again.
        stretchableContent = (BDVipStretchableWebView) Fragment.instantiate(this, BDVipStretchableWebView.class.getCanonicalName());
        mwebViewClient = new BDVipStretchableWebViewClient(this);
        stretchableContent.setCanStretch(true);
        stretchableContent.setFinishCreateView(finishCreateViewCallBack);

        // The screen opens on the history fragment.
        getFragmentManager().beginTransaction().replace(R.id.search_main, searchBase).commitAllowingStateLoss();

        // The thread must be started before getLooper, which waits until the looper is ready.
        handlerThread = new HandlerThread("sugThread");
        handlerThread.start();
        // Puts suggestion lists into the fragment on the main thread and skips a fragment that is
        // being removed.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final ArrayList<String> sug = msg.getData().getStringArrayList("sug");
                if (searchSug != null && !searchSug.isRemoving()) {
                    searchSug.setSugContent(sug);
                }
            }
        };
        // Turns each queued query into a suggestion-word request: "$$$$" in the URL from
        // BDVipUrlUtil is replaced by the encoded text, and the request runs synchronously on this
        // background thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String value = msg.getData().getString("sug");
                String url = BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.searchSugWord).replace("$$$$", URLEncoder.encode(value));
                NetWorkUtil.requestNetworkStringSync(BDVipSearchActivity.this, url, null, stringCallback, null, null);
            }
        };

        searchView.setOnQueryTextFocusChangeListener(searchViewFocusListener);
    }

    /**
     * Turns on JavaScript, attaches the client that ends pull-to-refresh, and hides both scroll
     * bars; the scroll listener has an empty body. It runs from finishCreateView whenever the
     * fragment's view is built.
     */
    public void initWebView() {
        WebSettings settings = mwebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mwebView.setWebViewClient(mwebViewClient);
        mwebView.setVerticalScrollBarEnabled(false);
        mwebView.setHorizontalScrollBarEnabled(false);
        mwebView.setScrollListener(new BDVipWebView.BDVipWebViewScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
        });
    }

    /**
     * Client that ends the stretchable fragment's pull-to-refresh indicator when a page finishes
     * loading.
     */
    public class BDVipStretchableWebViewClient extends BDVipWebViewClient {

        public BDVipStretchableWebViewClient(BDVipBaseActivity callback) {
            super(callback);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            stretchableContent.getPtrFrame().refreshComplete();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quit discards pending suggestion requests and stops the thread's looper once the message
        // it is handling returns.
        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quit();
        }
    }

    String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with RESULT_OK carries a URL-encoded "jumpUrl" extra, which is decoded,
        // rewritten by BDVipUtil.getNewUrl and loaded in the result page. Any failure, such as a
        // missing extra or a web view that is not yet created, is caught and only printed.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            String result = null;
            try {
                result = URLDecoder.decode(data.getStringExtra("jumpUrl"), "UTF-8");
                result = BDVipUtil.getNewUrl(result);
                mwebView.loadUrl(result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles typing and keyboard submit in the query box.
     */
    class SearchTextChangeListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting blank text closes the screen instead of searching.
            if (query.trim().length() <= 0) {
                finish();
            } else {
                searchModel.setHistory(query.trim());
                currentItem = query.trim();
                // History and currentItem get the trimmed query, but $1$ is filled from the query
                // as typed.
                currentUrl = searchBoxUrl.replace("$1$", URLEncoder.encode(query));
                currentUrl = currentUrl.replace("$2$", URLEncoder.encode("0"));
                currentUrl = currentUrl.replace("$3$", URLEncoder.encode(getLogRef()));
                FragmentManager fm = getFragmentManager();   //Fragment的管理
                fm.beginTransaction().replace(R.id.search_main, stretchableContent).commitAllowingStateLoss();
                searchBtn.setVisibility(View.GONE);
                searchView.clearFocus();
            }
            // Returning false leaves SearchView's own submit handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Non-empty text queues a suggestion fetch and shows the suggestion list; empty text
            // goes back to the history fragment.
            String sugContent = newText.trim();
            if (sugContent.length() > 0) {
                searchBtn.setVisibility(View.VISIBLE);
                Message msg = handler.obtainMessage(0);
                Bundle data = new Bundle();
                data.putString("sug", sugContent);
                msg.setData(data);
                // Dropping unsent requests keeps only the newest text. For example, typing "a",
                // "ab", "abc" while "a" is still being fetched leads to fetching "a" and then only
                // "abc".
                handler.removeMessages(0);
                handler.sendMessage(msg);
                FragmentManager fm = getFragmentManager();
                // The replace runs only when the fragment is not already added, so each keystroke
                // does not attach it again.
                if (!searchSug.isAdded()) {
                    fm.beginTransaction().replace(R.id.search_main, searchSug).commitAllowingStateLoss();
                }
            } else {
                searchBtn.setVisibility(View.VISIBLE);
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction().replace(R.id.search_main, searchBase).commitAllowingStateLoss();
            }
            return false;
        }
    }


}
