/*
 * Clears one system setting, under a key from the native library, when upgrading from a version
 * code below 4.
 */
package com.baidu.vip.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 该类为做版本升级到某个版本后需要处理的程序都在该类里面编写
 * 批量操作cookie
 */
public class CookieUpgradeForVersion implements IVersionChangeListener {

    @Override
    public void onVersionUpgrade(Context context, int oldVersionCode, int newVersionCode) {

        // -1 is VersionCheck's value for "no version recorded", meaning a fresh install, so that
        // case is skipped. For example, old 3 clears the setting, while old 4 or -1 leaves it.
        if (oldVersionCode < 4 && oldVersionCode != -1) { // cookie 只能在低于版本号为 4.0之下
            String key = JniUtil.vipcode5FromJNI();
            // If this write throws, the exception reaches VersionCheck, which then keeps the old
            // version so this step runs again on the next check.
            Settings.System.putString(context.getContentResolver(), key, "");
        }
    }
}
