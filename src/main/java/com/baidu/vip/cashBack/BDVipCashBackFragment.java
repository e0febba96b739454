/*
 * A main-tab page that reuses the inherited web view for the cash-back URL and title, turns off
 * stretching once the base layout exists, and starts a pull-to-refresh when the tab is revived.
 */
package com.baidu.vip.cashBack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.vip.R;
import com.baidu.vip.base.web.WebViewFragment;
import com.baidu.vip.home.IMainTab;
import com.baidu.vip.util.BDVipUrlUtil;

public class BDVipCashBackFragment extends WebViewFragment implements IMainTab {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The URL and title are set in onCreate, so both are already in place when onCreateView
		// runs.
		myUrl = BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.cashBack);
		title = getActivity().getApplicationContext().getString(R.string.cashback_name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		// Set after super.onCreateView, so this fragment overrides whatever the base view setup
		// chose for canStretch.
		canStretch = false;
		return layout;
	}

	@Override
	public void onMainRevive() {
		// If ptrFrame is null, reviving the tab does nothing.
		if(ptrFrame != null){
			ptrFrame.autoRefresh();
		}
	}

}
