/*
 * Stores client settings in a private SharedPreferences file through one shared instance. Every
 * read and write reopens the file through load. The write helpers commit before returning, and the
 * read helpers fall back to false or null when a key was never written. Of the keys, only the
 * never-update entry has a public getter and setter.
 */
package com.baidu.vip.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * VIP 客户端相关配置，保存在 SharedPreferences 中
 */
public class VipSetting {
    private static final String PREFERENCE_FILE = "bdvipsetting";
    private static final String SET_NEVER_UPDATE = "setting.never_update";
    private static final String BD_LAUNCHDICTIONARY_KEY = "setting.dictionaryKey";
    private static final String BD_POPUPADS_KEY = "setting.popupAdsKey";

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static VipSetting instance = new VipSetting();

    public static VipSetting getInstance() {
        return instance;
    }

    public SharedPreferences load(Context ctx) {
        return ctx.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    private void putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences settings = load(ctx);
        if (settings == null) {
            return;
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit writes on the calling thread and returns only when done, so a read made right
        // after this call sees the new value; the caller waits meanwhile.
        editor.commit();
    }

    private boolean getBoolean(Context ctx, String key) {
        SharedPreferences settings = load(ctx);
        if (settings != null) {
            // A key that was never written reads as false, the same as a stored false.
            return settings.getBoolean(key, false);
        }

        return false;
    }

    private void putString(Context ctx, String key, String value) {
        SharedPreferences settings = load(ctx);
        if (settings == null) {
            return;
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getString(Context ctx, String key) {
        SharedPreferences settings = load(ctx);
        if (settings != null) {
            // null means nothing was stored under the key, so callers of getNeverUpdate must
            // handle a missing value.
            return settings.getString(key, null);
        }

        return null;
    }

    public void setNeverUpdate(Context ctx, String value) {
        putString(ctx, SET_NEVER_UPDATE, value);
    }

    public String getNeverUpdate(Context ctx) {
        return getString(ctx, SET_NEVER_UPDATE);
    }

}
