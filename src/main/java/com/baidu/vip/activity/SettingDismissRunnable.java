/*
 * Shared by the cancel and loading listeners, which post it on the activity's handler instead of
 * dismissing the popup directly.
 */
package com.baidu.vip.activity;

/**
 * Closes the settings' popup.
 */
class SettingDismissRunnable implements Runnable {

    private final SettingActivity activity;

    SettingDismissRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.menuPopup.dismiss();
    }
}
