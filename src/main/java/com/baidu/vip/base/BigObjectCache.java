/*
 * Holds objects in a process-wide static map keyed by instance id; popping removes the entry, so a
 * stored value comes back at most once.
 */
package com.baidu.vip.base;

import java.util.HashMap;

public class BigObjectCache {
    static HashMap<String, Object> sObjectMap;

    /**
     * Storing again under the same id replaces the earlier value.
     */
    public synchronized static void storeLargeObject(String instanceId, Object value) {
        if (sObjectMap == null) {
            sObjectMap = new HashMap<String, Object>();
        }
        sObjectMap.put(instanceId, value);
    }

    public static Object popLargeObject(String instanceId) {
        Object value = null;
        if (sObjectMap != null) {
            value = sObjectMap.remove(instanceId);
        }
        return value;
    }

}
