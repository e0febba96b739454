package com.baidu.vip;

import android.app.Application;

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
