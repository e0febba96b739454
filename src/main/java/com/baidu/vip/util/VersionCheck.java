/*
 * Compares the installed version code with the one saved in preferences. On a change, it creates
 * each listener class, calls onVersionUpgrade, and saves the new code only if every listener
 * succeeded.
 */
package com.baidu.vip.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 版本变化检测
 */
public class VersionCheck {
    /**
     * Each listener class needs an accessible no-argument constructor for newInstance; a failure
     * in one does not stop the rest. Example: saved 3 and installed 5 calls listeners with (3, 5)
     * and then stores 5. On a first install, old_version is -1.
     */
    public void check(Context context, Class<? extends  IVersionChangeListener>... versionChangeListeners) {
        int versionCode = BDVipAPPInfo.getPackageVersionCode(context);
        // A version code of 0 or below skips the whole check.
        if (versionCode > 0) {
            SharedPreferences spf = context.getSharedPreferences(SharedPrefsConstants.KEY_SYSTEM_SETTING, Context.MODE_PRIVATE);
            int old_version = spf.getInt("old_version", -1);
            if (versionCode != old_version) {
                // A lower installed code throws RuntimeException before any listener runs.
                if(versionCode < old_version){
                    throw new RuntimeException("  the current version code is smaller than old version.  you are not allowed to downgrade the version !");
                }
                boolean upgraded = true;
                for(Class<? extends  IVersionChangeListener> changeListener: versionChangeListeners){
                    try {
                        IVersionChangeListener instance = changeListener.newInstance();
                        instance.onVersionUpgrade(context, old_version, versionCode);
                    } catch (Throwable e) {
                        upgraded = false;
                    }
                }
                // a failed step leaves the old version, so the next check tries it again
                if (upgraded) {
                    // apply saves asynchronously, so the write may not be on disk when check
                    // returns.
                    spf.edit().putInt("old_version", versionCode).apply();
                }
            }
        }
    }
}
