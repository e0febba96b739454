package com.baidu.vip.view;

import android.view.View;

/**
 * The upgrade popup's confirm button: the upgrade goes ahead and the popup closes.
 */
class VersionUpgradeClickListener implements View.OnClickListener {

    private final VersionUpgradePopupView popup;

    VersionUpgradeClickListener(VersionUpgradePopupView popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        if (popup.confirmListener != null) {
            popup.confirmListener.onConfirm();
        }
    }
}
