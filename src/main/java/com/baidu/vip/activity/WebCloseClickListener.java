package com.baidu.vip.activity;

import android.view.View;

/**
 * The web page's close button: leaves the page at once.
 */
class WebCloseClickListener implements View.OnClickListener {

    private final WebActivity activity;

    WebCloseClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
