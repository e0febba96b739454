/*
 * Gives each device an identifier, cached in a system setting under a key from the native library.
 * getUDID reads the cache first. On a miss, newUDID joins DeviceUtil values into a source string
 * and hashes it with UUID.nameUUIDFromBytes, an MD5-based type 3 UUID, so the same inputs always
 * give the same ID.
 */
package com.baidu.vip.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUDIDUtil {
    /**
     * Synchronized, so concurrent first calls read and write the setting one at a time. Returns
     * null only if even the fallback generation throws.
     */
    public static synchronized String getUDID(Context context) {

        String udid = null;
        try {
            String key = JniUtil.vipcode4FromJNI();
            ContentResolver resolver = context.getContentResolver();
            udid = Settings.System.getString(resolver, key);
            if (StringUtil.isEmpty(udid)) {
                udid = newUDID(context);
                if (!StringUtil.isEmpty(udid)) {
                    // Once cached, later calls return the stored value even if the device
                    // identifiers change.
                    Settings.System.putString(resolver, key, udid);
                } else {
                    udid = newUDID(context);
                }
            }
        } catch (Throwable e) {
            // If reading or writing the setting fails, an uncached ID is built; it matches earlier
            // ones as long as the inputs stay the same.
            try {
                udid = newUDID(context);
            } catch (Throwable e1) {
                udid = null;
            }
        }
        return udid;
    }

    private static String newUDIDSource(Context context) {
        String imei = DeviceUtil.getImei(context);
        String serialNumber =  DeviceUtil.getSerialNumber(context);
        String simSerialNumber = DeviceUtil.getSimSerialNumber(context);
        String androidId = DeviceUtil.getAndroidId(context);
        String macAddress = DeviceUtil.getMacAddress(context);

        // Missing values become empty strings, so the combined source never contains the text
        // "null".
        if(StringUtil.isEmpty(imei)){imei = "";}
        if(StringUtil.isEmpty(serialNumber)){serialNumber = "";}
        if(StringUtil.isEmpty(simSerialNumber)){simSerialNumber = "";}
        // An Android ID equal to the value from the native library is treated as absent.
        if(StringUtil.isEmpty(androidId) || JniUtil.vipcode3FromJNI().equals(androidId)){androidId = "";}
        if(StringUtil.isEmpty(macAddress)){macAddress = "";}
        String udid = JniUtil.vipcode6FromJNI(imei,serialNumber,simSerialNumber,androidId,macAddress);
        return udid;
    }
    private static String newUDID(Context context) throws Exception{
        String source = newUDIDSource(context);
        // Hashes the UTF-8 bytes of the source; an unchanged source always yields the same UUID
        // string.
        return UUID.nameUUIDFromBytes(source.getBytes("UTF-8")).toString();
    }
}
