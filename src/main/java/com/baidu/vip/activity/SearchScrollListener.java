package com.baidu.vip.activity;

import com.baidu.vip.base.web.BDVipWebView;

/**
 * The result page's scrolling changes nothing on the search screen.
 */
class SearchScrollListener implements BDVipWebView.BDVipWebViewScrollListener {

    SearchScrollListener(SearchActivity activity) {
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }
}
