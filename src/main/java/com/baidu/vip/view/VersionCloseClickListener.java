package com.baidu.vip.view;

import android.view.View;

/**
 * The upgrade popup's cancel button: the popup closes without the upgrade.
 */
class VersionCloseClickListener implements View.OnClickListener {

    private final VersionUpgradePopupView popup;

    VersionCloseClickListener(VersionUpgradePopupView popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        if (popup.dismissListener != null) {
            popup.dismissListener.onCancel();
        }
    }
}
