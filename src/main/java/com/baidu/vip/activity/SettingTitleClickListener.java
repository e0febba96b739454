/*
 * Finishes the settings activity, which returns to whatever screen lies below it on the back
 * stack.
 */
package com.baidu.vip.activity;

import android.view.View;

/**
 * The settings' back arrow: leaves the screen.
 */
class SettingTitleClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    SettingTitleClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
