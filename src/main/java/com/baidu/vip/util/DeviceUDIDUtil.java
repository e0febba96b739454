package com.baidu.vip.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUDIDUtil {
    public static synchronized String getUDID(Context context) {

        String udid = null;
        try {
            String key = JniUtil.vipcode4FromJNI();
            ContentResolver resolver = context.getContentResolver();
            udid = Settings.System.getString(resolver, key);
            if (StringUtil.isEmpty(udid)) {
                udid = newUDID(context);
                if (!StringUtil.isEmpty(udid)) {
                    Settings.System.putString(resolver, key, udid);
                } else {
                    udid = newUDID(context);
                }
            }
        } catch (Throwable e) {
            try {
                udid = newUDID(context);
            } catch (Throwable e1) {
                udid = null;
            }
        }
        return udid;
    }

    private static String newUDIDSource(Context context) {
        String source1 = DeviceUtil.getImei(context);
        String source2 =  DeviceUtil.getSerialNumber(context);
        String source3 = DeviceUtil.getSimSerialNumber(context);
        String source5 = DeviceUtil.getAndroidId(context);
        String source6 = DeviceUtil.getMacAddress(context);

        if(StringUtil.isEmpty(source1)){source1 = "";}
        if(StringUtil.isEmpty(source2)){source2 = "";}
        if(StringUtil.isEmpty(source3)){source3 = "";}
        if(StringUtil.isEmpty(source5) || JniUtil.vipcode3FromJNI().equals(source5)){source5 = "";}
        if(StringUtil.isEmpty(source6)){source6 = "";}
        String udid = JniUtil.vipcode6FromJNI(source1,source2,source3,source5,source6);
        return udid;
    }
    private static String newUDID(Context context) throws Exception{
        String source = newUDIDSource(context);
        return UUID.nameUUIDFromBytes(source.getBytes("UTF-8")).toString();
    }
}
