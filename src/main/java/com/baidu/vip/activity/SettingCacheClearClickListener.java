package com.baidu.vip.activity;

import android.view.View;

import com.baidu.vip.setting.cache.CacheUtil;

/**
 * The clear-cache popup's confirm: the web and picture caches emptied, their size shown anew.
 */
class SettingCacheClearClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    SettingCacheClearClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CacheUtil.clearWebviewCache(activity);
        CacheUtil.clearVolleyCache(activity);
        activity.refreshCacheSize();
        activity.menuPopup.dismiss();
    }
}
