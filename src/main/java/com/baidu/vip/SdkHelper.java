/*
 * Static setup for the app's third-party SDKs: setupSdkInfo first reads the channel from the
 * package meta-info, then configures StatService, BatSDK and the Main entry. The debug flag picks
 * each app key, and the channel is passed to the SDKs.
 */
package com.baidu.vip;

import android.app.Application;
import android.content.Context;

import cn.anquanbao.core.Main;

import com.baidu.batsdk.BatSDK;
import com.baidu.mobstat.StatService;
import com.baidu.vip.util.BDVipAPPInfo;

/**
 * SDK 助手
 */
public class SdkHelper {

    public static void setupSdkInfo(Application app) {
        // Read first because the setup calls below use the channel.
        BDVipAPPInfo.getChannelFromMetaInf(app); // SDK 中需要使用 channel
        setupStatSdkInfo(app);
        setupBatSdkInfo(app);
        setupAnquanbaoInfo(app);
    }

    /**
     * 安全宝 信息
     */
    public static void setupAnquanbaoInfo(Application app) {
        String channel = BDVipAPPInfo.channel(app);
        Main.go(app, channel, null);
    }

    /**
     * 百度统计 信息
     */
    public static void setupStatSdkInfo(Context context) {
        /**
         * 设置统计的APPkey
         */
        boolean debugMode = BDVipAPPInfo.isDebug();
        StatService.setAppKey(debugMode ? "YOUR_STAT_DEBUG_APP_KEY" : "YOUR_STAT_RELEASE_APP_KEY");

        /**
         * 设置app 的渠道
         */
        String channel = debugMode ? "debug_mode" : BDVipAPPInfo.channel(context);
        // Debug builds report the fixed "debug_mode" channel instead of the real one.
        StatService.setAppChannel(channel);

    }

    /**
     * BatSDK 信息
     */
    public static void setupBatSdkInfo(Application app) {
        boolean debugMode = BDVipAPPInfo.isDebug();
        BatSDK.init(app, debugMode ? "YOUR_BATSDK_DEBUG_APP_KEY" : "YOUR_BATSDK_RELEASE_APP_KEY");
    }

}
