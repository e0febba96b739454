/*
 * Settings row for the personal page: it reuses the default panel with setting_person_title, and a
 * tap opens BDVipListActivity on getHostUrl plus the ucenter setting path.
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

public class PersonInfo extends SettingModel {

	@Override
	public View createView(Activity activity, ViewGroup parentView,
			LayoutInflater layoutInflater) {
		View personInfoView = layoutInflater.inflate(R.layout.setting_default_panel, parentView, false);
		TextView titleTV = (TextView) personInfoView.findViewById(R.id.setting_title);
		titleTV.setText(R.string.setting_person_title);
		return personInfoView;
	}

	@Override
	public void onViewClick(Activity activity) {
		String webUrl = BDVipUrlUtil.getHostUrl() + "/android/ucenter/setting";
		BDVipListActivity.startAction(activity, webUrl);
	}
	
	@Override
	public boolean isNeedBottomLine() {
		// No divider follows this row; the margins requested below separate it from the next row
		// instead.
		return false;
	}
	
	@Override
	public boolean isNeedBottomTopMargin() {
		// SettingFragment then sets both top and bottom margin of this row to
		// setting_bottom_top_margin.
		return true;
	}

}
