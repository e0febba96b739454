package com.baidu.vip.base;

/**
 * The base of MainActivity's tab fragments and the web page fragment: a {@link BDVipBaseFragment},
 * whose callback and canStretch it uses.
 */
public abstract class BaseFragment extends BDVipBaseFragment {

	/**
	 * Return true when the fragment consumed back; the default lets the host handle it.
	 */
	public boolean onBackPressed() {
		return false;
	};
}
