package com.baidu.vip.activity;

import android.webkit.WebView;

import com.baidu.vip.WebCallback;

/**
 * The page has loaded: its title in the title bar, the loading view away.
 */
class WebClientCallback implements WebCallback {

    private final WebActivity activity;

    WebClientCallback(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean parseTitle(WebView view, String title) {
        activity.titleView.setText(title);
        activity.loadingDrawable.stopLoading();
        return true;
    }
}
