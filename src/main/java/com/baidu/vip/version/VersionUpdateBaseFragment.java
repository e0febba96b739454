/*
 * Shared base for the update dialogs. It holds the offered update and asks for storage write
 * permission under request code 100. On a grant it starts the APK download through
 * BDVipApkInstallService, and on a refusal it shows a short toast. It also parks updateInfo in
 * BigObjectCache whenever state is saved.
 */
package com.baidu.vip.version;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.base.BigObjectCache;
import com.baidu.vip.base.VipDialogFragment;
import com.baidu.vip.util.ToastMaster;

public class VersionUpdateBaseFragment extends VipDialogFragment {
    /**
     * Filled by subclasses; it must carry a non-null update before doUpdate runs, since doUpdate
     * reads update.apkUrl.
     */
    protected BDVipUpdateInfo updateInfo = null;

    /**
     * Casts the activity, so this works only inside a BDVipBaseActivity; 100 is the code matched
     * in onRequestPermissionsResult.
     */
    @SuppressLint("NewApi")
    protected void doRequestPermissionStorage() {
        ((BDVipBaseActivity) getActivity()).requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }

    /**
     * Downloads with the application object rather than the activity, so the download does not
     * depend on this dialog's activity.
     */
    protected void doUpdate() {
        new BDVipApkInstallService().downloadApk(BDVipAppHelper.getInstance().getApp(), updateInfo.update.apkUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty grant array, as when the request is interrupted, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doUpdate();
                } else {
                    showVersionFail();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void showVersionFail() {
        ToastMaster.showText(BDVipAppHelper.getInstance().getApp(), R.string.update_no_permission_storage, Toast.LENGTH_SHORT);
    }

    /**
     * Each dialog takes its update from the cache under its class name in onCreate; it is put back
     * here, so the dialog made again after a rotation finds it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BigObjectCache.storeLargeObject(getClass().getSimpleName(), updateInfo);
    }
}
