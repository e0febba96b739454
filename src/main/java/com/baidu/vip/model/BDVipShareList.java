package com.baidu.vip.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BDVipShareList {

    @SerializedName("list")
    @Expose
    ArrayList<BDVipShareInfo> list;

    @SerializedName("defaultTitle")
    @Expose
    String defaultTitle;

    @SerializedName("defaultDesc")
    @Expose
    String defaultContent;

    @SerializedName("defaultUrl")
    @Expose
    String defaultUrl;

    @SerializedName("defaultImg")
    @Expose
    String defaultImage;

    HashMap<String, BDVipShareInfo> shareMap;

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    /**
     * Returns the first shareMap key that occurs as a substring of url, or null when list is null
     * or nothing matches. HashMap order is unspecified, so when several keys match, which one wins
     * is not fixed.
     */
    public String hasUrl(String url) {
        if (list == null) {
            return null;
        }

        // The map is built from list on first use and rebuilt while it holds fewer entries than
        // list, as after getShareInfo stopped early (or when keys repeat). Entries with the same
        // key collapse, and the later one in list wins.
        if (shareMap == null || shareMap.size() < list.size()) {
            shareMap = new HashMap<String, BDVipShareInfo>();
            for (BDVipShareInfo info : list) {
                shareMap.put(info.getKey(), info);
            }
        }

        Iterator<String> keys = shareMap.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (url.contains(key)) {
                return key;
            }
        }

        return null;
    }

    /**
     * Puts list's entries into shareMap on each call and stops at the first entry whose key equals
     * key. The map is not cleared first, so the whole map that hasUrl built stays for later pages.
     * list must be non-null here.
     */
    public BDVipShareInfo getShareInfo(String key) {
        if (shareMap == null) {
            shareMap = new HashMap<String, BDVipShareInfo>();
        }
        Iterator<BDVipShareInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            BDVipShareInfo info = iterator.next();
            shareMap.put(info.getKey(), info);
            if (info.getKey().equals(key)) {
                return info;
            }
        }
        // Reached only when no entry matched, so this returns null.
        return shareMap.get(key);
    }
}
