/*
 * Reloads the web screen's current page through its web view, then dismisses the share menu that
 * offered the reload item.
 */
package com.baidu.vip.activity;

import android.view.View;

/**
 * The menu's reload: loads the page anew.
 */
class WebReloadClickListener implements View.OnClickListener {

    private final WebActivity activity;

    WebReloadClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.reload();
        activity.shareMenu.dismiss();
    }
}
