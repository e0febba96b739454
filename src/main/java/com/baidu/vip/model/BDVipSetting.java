/*
 * Keeps a few app settings in the private SharedPreferences file "bdvipsetting", reached through
 * one eagerly created shared instance. Every read and write goes through the private putString and
 * getString helpers. The never-update flag is stored as a raw string, and the launch-image map is
 * stored as Gson JSON under a single key.
 */
package com.baidu.vip.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class BDVipSetting {

    private static BDVipSetting instance = new BDVipSetting();

    public static BDVipSetting getInstance() {
        return instance;
    }

    /**
     * Returns the same named file on each call for a given context, so outside callers can also
     * read these keys directly.
     */
    public SharedPreferences load(Context ctx) {
        return ctx.getSharedPreferences("bdvipsetting", Context.MODE_PRIVATE);
    }

    private void putString(Context ctx, String key, String value) {
        SharedPreferences sp = load(ctx);
        if (sp != null) {
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, value);
            // commit writes synchronously and returns a success flag, which is ignored here.
            e.commit();
        }
    }

    private String getString(Context ctx, String key) {
        SharedPreferences sp = load(ctx);
        if (sp != null) {
            return sp.getString(key, null);
        }
        return null;
    }

    public void setNeverUpdate(Context ctx, String value) {
        putString(ctx, "setting.never_update", value);
    }

    public String getNeverUpdate(Context ctx) {
        return getString(ctx, "setting.never_update");
    }

    /**
     * The stored launch images, by id; an empty map when none was stored. Each call reads a new
     * map, which the caller may change and hand to saveLaunchImgMap.
     */
    public Map<String, BDVipUpdateInfo.BDVipLaunchImageInfo> loadLaunchImgMap(Context ctx) {
        String data = getString(ctx, "setting.dictionaryKey");
        Map<String, BDVipUpdateInfo.BDVipLaunchImageInfo> map = null;
        if (data != null) {
            // fromJson can return null, for example for the JSON text null, and the next line
            // turns that into an empty map.
            map = new Gson().fromJson(data,
                    new TypeToken<HashMap<String, BDVipUpdateInfo.BDVipLaunchImageInfo>>() {}.getType());
        }
        return map != null ? map : new HashMap<String, BDVipUpdateInfo.BDVipLaunchImageInfo>();
    }

    public void saveLaunchImgMap(Context ctx, Map<String, BDVipUpdateInfo.BDVipLaunchImageInfo> map) {
        // Replaces the whole stored map. A null map is stored as the JSON text null, which
        // loadLaunchImgMap reads back as an empty map.
        putString(ctx, "setting.dictionaryKey", new Gson().toJson(map));
    }
}
