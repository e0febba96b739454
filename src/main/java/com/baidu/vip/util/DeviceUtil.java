/*
 * Reads the device identifiers that feed the UDID. The IMEI and MAC getters return an empty string
 * when no value is available, and the SIM serial getter returns null. The Android ID and serial
 * come straight from the platform.
 */
package com.baidu.vip.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class DeviceUtil {
    /**
     * Tries the reflective getImei on API 21 and above, then getDeviceId, then falls back to an
     * empty string. Returns null only when there is no telephony service.
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }

        String imei = null;
		//API 21 On devices with multiple radios (e.g. devices with both CDMA and GSM radios) returns the MEID. For devices which have dual radios (e.g., dual SIM) getDeviceId(int) returns the device IDs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Looked up by reflection; if the method is missing or phone-state permission is
                // absent, the exception is printed and the getDeviceId fallback below runs.
                Method method = TelephonyManager.class.getDeclaredMethod("getImei");
                imei = (String) method.invoke(telephonyManager);
            } catch (Throwable t) {
				t.printStackTrace();
            }
        }
        if (StringUtil.isEmpty(imei)) {
            try {
                // Can throw SecurityException without phone-state permission; the error is printed
                // and the result becomes an empty string.
                imei = telephonyManager.getDeviceId();
            } catch (Throwable t) {
				t.printStackTrace();
            }
        }
        if (StringUtil.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }
	public static String getMacAddress(Context context) {
        String macAddress = "";

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A null WifiManager or connection info throws NullPointerException, which is caught
            // and gives an empty string.
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();

            if (StringUtil.isEmpty(macAddress)) {
                macAddress = "";
            }
        } catch (Throwable e) {
            macAddress = "";
        }
        return macAddress;
    }
	public static String getAndroidId(Context context){
		// "android_id" is the Settings.Secure.ANDROID_ID key; the result may be null.
		return Settings.Secure.getString(context.getContentResolver(), "android_id");
	}
    public static String getSimSerialNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // without the phone-state permission or a telephony service there is no serial to add
        try {
            // A null manager throws NullPointerException here, which is caught the same way and
            // returns null.
            return telephonyManager.getSimSerialNumber();
        } catch (Throwable t) {
            return null;
        }
    }
    public static String getSerialNumber(Context context) {
		// Build.SERIAL is read directly; context is not used.
		return Build.SERIAL;
    }
}
