package com.baidu.vip.activity;

import android.widget.PopupWindow;

/**
 * The settings' popup has closed; nothing of the screen changes with it.
 */
class SettingPopupDismissListener implements PopupWindow.OnDismissListener {

    SettingPopupDismissListener(SettingActivity activity) {
    }

    @Override
    public void onDismiss() {
    }
}
