package com.baidu.vip.activity;

import android.widget.PopupWindow;

/**
 * The web page's menu has closed; nothing of the page changes with it.
 */
class WebMenuDismissListener implements PopupWindow.OnDismissListener {

    WebMenuDismissListener(WebActivity activity) {
    }

    @Override
    public void onDismiss() {
    }
}
