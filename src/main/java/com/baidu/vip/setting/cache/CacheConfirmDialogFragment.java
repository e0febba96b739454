package com.baidu.vip.setting.cache;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.baidu.vip.R;
import com.baidu.vip.base.VipDialogFragment;

/**
 * Asks before the cache is cleared; the callback runs only on the confirm button.
 */
public class CacheConfirmDialogFragment extends VipDialogFragment {

	public interface CacheConfirmCallback {
		void onConfirm();
	}

	private CacheConfirmCallback callback;

	public void setCallback(CacheConfirmCallback callback) {
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.setting_cache_confirm);
		builder.setPositiveButton(R.string.setting_cache_confirm_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Null when the dialog was rebuilt by the system without its row.
				if (callback != null) {
					callback.onConfirm();
				}
			}
		});
		builder.setNegativeButton(R.string.setting_cache_confirm_no, null);
		return builder.create();
	}
}
