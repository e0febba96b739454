package com.baidu.vip.activity;

import android.view.View;

/**
 * The web page's back arrow: back in the page's history, then out of the page, as the back key.
 */
class WebHomeClickListener implements View.OnClickListener {

    private final WebActivity activity;

    WebHomeClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
