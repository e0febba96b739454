/*
 * Builds the dialog shown when an update is offered, with install, later and, optionally,
 * never-for-this-version buttons. Its update comes out of BigObjectCache under its class name in
 * onCreate, so a caller must store it there before showing the dialog. On Android M and up,
 * install goes through readyUpdate, which checks storage permission. It then downloads, asks for
 * the permission directly, or swaps this dialog for a VersionPermissionFragment that reads the
 * update from the cache under that fragment's own name.
 */
package com.baidu.vip.version;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.baidu.vip.R;
import com.baidu.vip.base.BigObjectCache;
import com.baidu.vip.model.BDVipSetting;

public class VersionUpdateFirstFragment extends VersionUpdateBaseFragment {
    /**
     * Read only while the dialog is built, so setShowNeverUpdate must be called before
     * onCreateDialog.
     */
    private boolean showNeverUpdate = true;

    /**
     * Once state is saved, committing a fragment transaction throws, so readyUpdate then skips
     * swapping in the explanation dialog.
     */
    private boolean hasSaveInstanceState = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no usable entry under this name, updateInfo is null and onCreateDialog fails on
        // update.title.
        updateInfo = (BDVipUpdateInfo) BigObjectCache.popLargeObject(VersionUpdateFirstFragment.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(updateInfo.update.title);
        builder.setMessage(updateInfo.update.content);
        builder.setPositiveButton(activity.getString(R.string.update_dialog_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Runtime permission checks exist from Android M on; below that, the
                        // install-time grant is enough, so the download starts at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            readyUpdate();
                        } else {
                            doUpdate();
                        }
                    }
                }
        );
        // The null listener means later only closes the dialog and leaves the never-update setting
        // untouched.
        builder.setNegativeButton(activity.getString(R.string.update_dialog_no), null);
        if (showNeverUpdate) {
            builder.setNeutralButton(activity.getString(R.string.update_dialog_never),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Stores this version, so checkUpdate posts nothing for it on
                            // non-settings checks until the server offers a different one.
                            BDVipSetting.getInstance().setNeverUpdate(activity, updateInfo.update.version);
                        }
                    });
        }
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        hasSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("NewApi")
    private void readyUpdate() {
        Activity activity = getActivity();
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String key = VersionPermissionFragment.class.getSimpleName();
                BigObjectCache.storeLargeObject(key, updateInfo);
                // The update is stored before this check, so it sits in the cache even when the
                // swap is skipped.
                if (!hasSaveInstanceState) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.remove(this);
                    new VersionPermissionFragment().show(ft, key);
                }
            } else {
                // Asked straight away when no explanation is due, as on the first request; a
                // refusal then ends in showVersionFail through onRequestPermissionsResult.
                doRequestPermissionStorage();
            }
        } else {
            doUpdate();
        }
    }

    public void setShowNeverUpdate(boolean showNeverUpdate) {
        this.showNeverUpdate = showNeverUpdate;
    }
}
