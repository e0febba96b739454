package com.baidu.vip.base;

import java.util.HashMap;

/**
 * A process-wide map for handing large objects between screens by id; each value can be taken out
 * only once.
 */
public class BigObjectCache {
    static HashMap<String, Object> sObjectSoftMap;

    public synchronized static void storeLargeObject(String instanceId, Object value) {
        if (sObjectSoftMap == null) {
            sObjectSoftMap = new HashMap<String, Object>();
        }
        sObjectSoftMap.put(instanceId, value);
    }

    /**
     * Not synchronized, unlike storeLargeObject, so a pop that runs at the same time as a store is
     * unguarded. Returns null for an unknown id or when nothing was ever stored.
     */
    public static Object popLargeObject(String instanceId) {
        Object value = null;
        if (sObjectSoftMap != null) {
            value = sObjectSoftMap.remove(instanceId);
        }
        return value;
    }

}
