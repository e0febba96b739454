/*
 * Dialog fragment whose update info comes from BigObjectCache when it is created; its yes button
 * hands off to the base class's doRequestPermissionStorage.
 */
package com.baidu.vip.version;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.baidu.vip.R;
import com.baidu.vip.base.BigObjectCache;

/**
 * Tells why the update needs the storage permission, then asks for it; the answer arrives in
 * VersionUpdateBaseFragment.onRequestPermissionsResult, which downloads or says it failed.
 */
public class VersionPermissionFragment extends VersionUpdateBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed by this class's simple name, so the update info must be stored under that same key
        // before the fragment is created.
        updateInfo = (BDVipUpdateInfo) BigObjectCache.popLargeObject(VersionPermissionFragment.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.update_permission_storage_title);
        builder.setMessage(R.string.update_permission_storage_content);
        builder.setPositiveButton(R.string.update_dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                doRequestPermissionStorage();
            }
        });
        // A null listener: the button just dismisses the dialog and no permission is asked.
        builder.setNegativeButton(R.string.update_dialog_no, null);
        return builder.create();
    }
}
