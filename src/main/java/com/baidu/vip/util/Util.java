/*
 * Device and push identity helpers backed by the default SharedPreferences. getDeviceId computes
 * an id once, from a prefixed MD5 hex digest of the IMEI, and afterwards returns the stored value;
 * setBindPushInfo records the push channel and user ids.
 */
package com.baidu.vip.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {
    /**
     * Both ids are stored only if both are non-null; otherwise both are overwritten with empty
     * strings. commit writes synchronously, so the values are persisted when this returns.
     */
    public static void setBindPushInfo(Context ctx, String channelIdString, String userIdString) {
        String channelId = "";
        String pushUserId = "";
        if (channelIdString != null && userIdString != null) {
            channelId = channelIdString;
            pushUserId = userIdString;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Define.PUSH_CHANNELID_FIELD, channelId);
        editor.putString(Define.PUSH_USERID_FIELD, pushUserId);
        editor.commit();
    }
    public static String getDeviceId(Context ctx) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        String deviceId = sp.getString(Define.DEVICEID_FIELD, "");
        // Only the first call, or one after the stored value is cleared, derives the id; apply
        // persists it asynchronously, while later reads of these preferences see it at once.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Util.getImei(ctx);
            deviceId = "VIP_ANDROID@" + Util.getMD5(deviceId);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(Define.DEVICEID_FIELD, deviceId);
            editor.apply();
        }
        return deviceId;
    }

    private static String getImei(Context ctx) {
        // Falls back to "0" when there is no context or the telephony service reports an empty id.
        String imei = "0";
        if (ctx != null) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                imei = "0";
            }
        }
        return imei;
    }

    private static String getMD5(String info) {
        String s = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();

            // Each digest byte becomes two lowercase hex digits: 0x0a gives "a", padded to "0a",
            // and 0xff & -1 gives 255, "ff"; a 16-byte MD5 digest yields 32 characters. On an
            // algorithm or encoding error the empty string is returned.
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }

            s = strBuf.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {

        }
        return s;
    }


}
