package com.baidu.vip.activity;

import android.view.View;

/**
 * The error view's retry: the view away and the page's link loaded again.
 */
class WebErrorRetryClickListener implements View.OnClickListener {

    private final WebActivity activity;

    WebErrorRetryClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.errorView.setVisibility(View.GONE);
        activity.loadingDrawable.startLoading();
        activity.webView.loadUrl(activity.currentUrl);
    }
}
