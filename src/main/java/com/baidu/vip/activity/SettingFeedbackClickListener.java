/*
 * Initializes UfoSDK with the settings activity on every tap, and only then asks it for the FAQ
 * start intent that opens the feedback screens.
 */
package com.baidu.vip.activity;

import android.view.View;

import com.baidu.ufosdk.UfoSDK;

/**
 * The feedback row: the feedback screens.
 */
class SettingFeedbackClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    SettingFeedbackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UfoSDK.init(activity);
        activity.startActivity(UfoSDK.getStartFaqIntent(activity));
    }
}
