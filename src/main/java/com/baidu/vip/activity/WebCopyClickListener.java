/*
 * Copies the web view's current URL to the clipboard as plain text, labeled with the title bar's
 * text, and then closes the share menu.
 */
package com.baidu.vip.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * The menu's copy: the page's link to the clipboard.
 */
class WebCopyClickListener implements View.OnClickListener {

    private final WebActivity activity;

    WebCopyClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // getUrl gives the page the web view currently shows, which can differ from the first link
        // after the user navigates or the page redirects.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.titleView.getText(), activity.webView.getUrl()));
        activity.shareMenu.dismiss();
    }
}
