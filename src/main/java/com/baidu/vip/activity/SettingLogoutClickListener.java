package com.baidu.vip.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.vip.App;
import com.baidu.vip.util.BDVipUtil;

/**
 * The logout row: signed out, the cookies cleared, and back to the main screen's "me" tab, told
 * of the logout.
 */
class SettingLogoutClickListener implements View.OnClickListener {

    private final SettingActivity activity;

    SettingLogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SapiAccountManager.getInstance().logout();
        App.bduss = null;
        BDVipUtil.clearCookie();
        Intent mainIntent = new Intent(activity, MainActivity.class);
        mainIntent.putExtra("setTab", 5);
        mainIntent.putExtra("isUserLogout", true);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(mainIntent);
        activity.finish();
    }
}
