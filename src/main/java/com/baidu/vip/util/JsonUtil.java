/*
 * Wraps one shared Gson that writes and reads only @Expose fields and uses the BDVipHackMallType
 * adapter. init must run before any convert call, since sGson starts out null.
 */
package com.baidu.vip.util;

import android.content.Context;

import com.baidu.vip.mall.BDVipMallInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class JsonUtil {

    static Gson sGson;

    /**
     * Calling it again does nothing; it is synchronized so concurrent first calls create only one
     * Gson. context is not used.
     */
    public static synchronized void init(Context context) {
        if (sGson == null) {

            sGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .registerTypeAdapter(BDVipMallInfo.BDVipHackMallType.class, new BDVipMallInfo.BDVipHackMallTypeEnumSerializer())
                    .create();
        }
    }

    public static Object convertStringToObject(String value, Class classOfT){
        if(StringUtil.isEmpty(value)) return null;
        // getBytes and InputStreamReader both use the platform default charset, so the text
        // decodes back unchanged. Null or blank input returns null without parsing.
        JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(value.getBytes())));
        // Lenient mode also accepts input such as unquoted names or single-quoted strings.
        jsonReader.setLenient(true);
        return sGson.fromJson(jsonReader, classOfT);
    }

    /**
     * Overload for generic targets, such as a type from a TypeToken.
     */
    public static Object convertStringToObject(String value, Type typeOfT){
        if(StringUtil.isEmpty(value)) return null;
        JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(value.getBytes())));
        jsonReader.setLenient(true);
        return sGson.fromJson(jsonReader, typeOfT);
    }

    public static String convertObjectToString(Object obj){
        // Null gives null; otherwise only @Expose fields are written.
        if( obj == null) return null;
        return sGson.toJson(obj);
    }
}
