package com.baidu.vip.activity;

import android.webkit.WebView;

import com.baidu.vip.WebCallback;

/**
 * The result page has loaded; the search screen has no title to show it in.
 */
class SearchWebClientCallback implements WebCallback {

    SearchWebClientCallback(SearchActivity activity) {
    }

    @Override
    public boolean parseTitle(WebView view, String title) {
        return false;
    }
}
