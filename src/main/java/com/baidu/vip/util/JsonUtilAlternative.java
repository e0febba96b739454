/*
 * Wraps one shared Gson instance so that parse and serialize errors are printed and returned as an
 * empty Optional instead of being thrown. Optional here is the package's own type, created through
 * create and nullValue. toMap behaves differently: Gson errors propagate from it, and only a null
 * result is replaced, by an empty map.
 */
package com.baidu.vip.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

/**
 * JsonUtil replacement based on google/gson.
 */
public class JsonUtilAlternative {
    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static <T> Optional<T> fromJson(String json, Class<T> cls) {
        try {
            T ret = gson.fromJson(json, cls);
            return Optional.create(ret);
        } catch (Throwable e) {
            e.printStackTrace();
            return Optional.nullValue();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> fromJson(String json, Type type) {
        try {
            // This cast is unchecked. If type does not match T, the ClassCastException surfaces
            // later at the caller, outside this catch.
            T ret = (T) gson.fromJson(json, type);
            return Optional.create(ret);
        } catch (Throwable e) {
            e.printStackTrace();
            return Optional.nullValue();
        }
    }

    public static Optional<String> toJson(Object object) {
        try {
            String ret = gson.toJson(object);
            return Optional.create(ret);
        } catch (Throwable e) {
            e.printStackTrace();
            return Optional.nullValue();
        }
    }

    public static Map<String, String> toMap(String json) {
        Type typeOfHashMap = new TypeToken<Map<String, String>>() {
        }.getType();
        // Gson returns null for null, empty or "null" input. That case becomes an immutable empty
        // map, so callers must not add entries to the result.
        Map<String, String> ret = gson.fromJson(json, typeOfHashMap);
        if (ret == null) {
            ret = Collections.emptyMap();
        }
        return ret;
    }

}
