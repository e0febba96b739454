package com.baidu.vip.activity;

import android.app.Activity;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.vip.App;
import com.baidu.vip.util.BDVipUtil;

/**
 * The session check of the main screens on resume: an expired sign-in is logged out (App.bduss
 * cleared) and the cookies are stored again without it; any other failure logs out and clears the
 * cookies.
 */
public class UserInfoCallback implements GetUserInfoCallback {

    private final Activity activity;

    public UserInfoCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(GetUserInfoResult result) {
    }

    @Override
    public void onFailure(GetUserInfoResult result) {
        SapiAccountManager.getInstance().logout();
        BDVipUtil.clearCookie();
    }

    @Override
    public void onBdussExpired(GetUserInfoResult result) {
        SapiAccountManager.getInstance().logout();
        App.bduss = null;
        BDVipUtil.clearCookie();
        BDVipUtil.storeAllInfoCookie(activity);
    }
}
