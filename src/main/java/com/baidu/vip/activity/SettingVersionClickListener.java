package com.baidu.vip.activity;

import android.view.View;

import com.baidu.vip.service.VersionUpgradeService;

/**
 * The version row: asks at once whether there is a newer version, telling when the network fails.
 */
class SettingVersionClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    SettingVersionClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VersionUpgradeService.checkUpgrade(activity, true);
    }
}
