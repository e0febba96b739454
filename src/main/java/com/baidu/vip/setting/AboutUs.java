/*
 * Settings row for the about page: it inflates the shared default panel titled with
 * setting_about_title, and a tap opens BDVipListActivity on getHostUrl plus the about path.
 */
package com.baidu.vip.setting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.activity.BDVipListActivity;
import com.baidu.vip.util.BDVipUrlUtil;

public class AboutUs extends SettingModel {

	@Override
	public View createView(Activity activity, ViewGroup parentView,
			LayoutInflater layoutInflater) {
		View aboutUsView = layoutInflater.inflate(R.layout.setting_default_panel, parentView, false);
		TextView titleTV = (TextView) aboutUsView.findViewById(R.id.setting_title);
		titleTV.setText(R.string.setting_about_title);
		return aboutUsView;
	}

	@Override
	public void onViewClick(Activity activity) {
		String webUrl = BDVipUrlUtil.getHostUrl() + "/android/ucenter/about";
		BDVipListActivity.startAction(activity, webUrl);
	}
	
	@Override
	public boolean isNeedBottomLine() {
		// Returning false makes SettingFragment skip the setting_bottom_line divider after this
		// row, which is last in its model list.
		return false;
	}

}
