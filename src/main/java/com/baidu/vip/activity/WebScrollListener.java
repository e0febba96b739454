package com.baidu.vip.activity;

import com.baidu.vip.base.web.BDVipWebView;

/**
 * Hands the page's scrolling to the web page screen.
 */
class WebScrollListener implements BDVipWebView.BDVipWebViewScrollListener {

    private final WebActivity activity;

    WebScrollListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        activity.onScrollChanged(l, t, oldl, oldt);
    }
}
