package com.baidu.vip.activity;

import com.baidu.vip.view.PopupConfirmListener;

/**
 * The confirm of a settings popup: the popup closes.
 */
class SettingLoadingListener implements PopupConfirmListener {

    private final SettingActivity activity;

    SettingLoadingListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.handler.post(activity.dismissRunnable);
    }
}
