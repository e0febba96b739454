package com.baidu.vip.activity;

import android.view.View;

/**
 * Takes the web page's error view away.
 */
class WebHideRunnable implements Runnable {

    private final WebActivity activity;

    WebHideRunnable(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.errorView.setVisibility(View.GONE);
    }
}
