package com.baidu.vip.activity;

import android.view.View;

import com.baidu.vip.util.UrlManager;

/**
 * The about row: the about page on the web page screen.
 */
class SettingAboutClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    SettingAboutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebActivity.open(activity, UrlManager.getHostUrl() + "/android/ucenter/about");
    }
}
