package com.baidu.vip.base;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {
	public BDVipBaseActivity callback;
	/**
	 * Checked by the pull-to-refresh handler; false blocks starting a refresh.
	 */
	public boolean canStrach = true;

	/**
	 * Return true when the fragment consumed back; the default lets the host handle it.
	 */
	public boolean onBackPressed() {
		return false;
	};
}
