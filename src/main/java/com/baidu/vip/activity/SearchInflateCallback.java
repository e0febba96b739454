package com.baidu.vip.activity;

import com.baidu.vip.base.web.BDVipStretchableWebView;

/**
 * The result page's view is made: its web view is set up and loads the search's result.
 */
class SearchInflateCallback implements BDVipStretchableWebView.FinishCreateView {

    private final SearchActivity activity;

    SearchInflateCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finishCreateView() {
        activity.webView = activity.resultWebView.getWebView();
        activity.initWebView();
        activity.webView.loadUrl(activity.getCurrentUrl());
    }
}
