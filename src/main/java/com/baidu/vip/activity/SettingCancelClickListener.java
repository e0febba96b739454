/*
 * Closes the popup by posting the shared dismiss runnable to the activity's handler, so the
 * dismissal runs after this click callback returns.
 */
package com.baidu.vip.activity;

import android.view.View;

/**
 * The clear-cache popup's cancel: the popup closes.
 */
class SettingCancelClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    SettingCancelClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handler.post(activity.dismissRunnable);
    }
}
