package com.baidu.vip;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.vip.model.HttpManager;
import com.baidu.vip.util.JsonUtil;
import com.baidu.vip.util.network.VolleyCacheAdapter;

/**
 * The application: sets up the SDKs, the JSON parser and the network layers once per process.
 */
public class App extends Application {

    /** The signed-in user's token, or null when nobody is signed in. */
    public static String bduss;

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /** The launch ad: its time window and its picture. */
    public SharedPreferences getAdPrefs() {
        return getSharedPreferences("ad", MODE_PRIVATE);
    }

    /** What the app remembers about itself, such as the guide seen. */
    public SharedPreferences getAppPrefs() {
        return getSharedPreferences("app", MODE_PRIVATE);
    }

    /** The user's settings, such as when the upgrade was last offered. */
    public SharedPreferences getSettingsPreferences() {
        return getSharedPreferences("settings", MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /** The share SDK, which also shares straight to WeChat. */
    public SocialShare getShareManager() {
        return SocialShare.getInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SdkHelper.setupSdkInfo(this);
        JsonUtil.init(this);
        VolleyCacheAdapter.initCache(this);
        HttpManager.init(this);
        if (SapiAccountManager.getInstance().getSession() != null) {
            bduss = SapiAccountManager.getInstance().getSession().bduss;
        }
    }
}
