package com.baidu.vip.service;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.vip.App;
import com.baidu.vip.R;
import com.baidu.vip.model.ApiCallback;
import com.baidu.vip.model.ApiResponse;
import com.baidu.vip.model.CmsData;
import com.baidu.vip.util.AppExitHelper;
import com.baidu.vip.util.BDVipAPPInfo;
import com.baidu.vip.util.Optional;
import com.baidu.vip.view.PopupCancelListener;
import com.baidu.vip.view.PopupConfirmListener;
import com.baidu.vip.view.VersionUpgradePopupView;

/**
 * The answer to the upgrade check: when the served version is newer than the installed one, the
 * upgrade popup offers it (its confirm starts the download service; closing a forced upgrade
 * leaves the app), and the day is noted so that the check that is not asked for waits a day.
 * A failed check is told only when it was asked for.
 */
class UpgradeQueryCallback extends ApiCallback<CmsData> {

    private final Activity activity;
    private final boolean showNetWorkFalseTip;

    UpgradeQueryCallback(Activity activity, boolean showNetWorkFalseTip) {
        this.activity = activity;
        this.showNetWorkFalseTip = showNetWorkFalseTip;
    }

    @Override
    public void onSuccess(ApiResponse<CmsData> result) {
        App.getInstance().getSettingsPreferences().edit()
                .putString("upgradeNoticeTime", String.valueOf(System.currentTimeMillis())).apply();
        final CmsData.NewVerInfo info = result.data.positions.newVersionInfo;
        final CmsData.VersionCustomMap version = info.items[0].customMap;
        if (Integer.parseInt(version.latestVersion) <= BDVipAPPInfo.getPackageVersionCode(activity)) {
            return;
        }
        VersionUpgradePopupView.showUpgrade(activity, info).setConfirmListener(new PopupConfirmListener() {
            @Override
            public void onConfirm() {
                activity.startService(VersionUpgradeService.newIntent(activity, version.h5Adress));
            }
        }).setDismissListener(new PopupCancelListener() {
            @Override
            public void onCancel() {
                if (version.isForce) {
                    AppExitHelper.exit(activity);
                }
            }
        });
    }

    @Override
    public void onError(String message, Optional<ApiResponse<CmsData>> local) {
        if (showNetWorkFalseTip) {
            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
        }
    }
}
