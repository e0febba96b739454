package com.baidu.vip.activity;

import android.view.View;

import com.baidu.vip.util.BDVipShareUtil;
import com.baidu.vip.util.UrlManager;

/**
 * The share row: the share sheet with the app's own share (its name, site and picture).
 */
class SettingShareClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    SettingShareClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BDVipShareUtil share = new BDVipShareUtil();
        share.setImageContent(UrlManager.getHostUrl());
        share.show(activity);
    }
}
