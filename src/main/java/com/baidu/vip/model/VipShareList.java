/*
 * Holds share settings parsed from JSON by Gson: a default title, text, image and link, plus a
 * list of per-link share entries. Both lookups index the list by each entry's key in shareMap, a
 * cache that is not mapped from the JSON. getShareInfo finds the entry whose key equals a link,
 * and hasUrl finds a key contained in a URL. Because getShareInfo can leave the cache only partly
 * filled, hasUrl rebuilds it when it holds fewer entries than the list.
 */
package com.baidu.vip.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class VipShareList {

    @Expose
    @SerializedName("defaultImg")
    String defaultImage;
    @Expose
    @SerializedName("defaultUrl")
    String defaultUrl;
    @Expose
    @SerializedName("defaultDesc")
    String defaultContent;
    @Expose
    @SerializedName("defaultTitle")
    String defaultTitle;

    @Expose
    @SerializedName("list")
    ArrayList<BDVipShareInfo> list;

    /**
     * Key-to-entry cache. When keys repeat, the later entry overwrites the earlier one, so the map
     * can be smaller than list.
     */
    HashMap<String, BDVipShareInfo> shareMap;

    public String getDefaultImage() {
        return defaultImage;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    /**
     * Clears and refills the cache on each call, and stops at the first exact key match. For keys
     * a, b, c and link b, it returns b's entry and the map is left holding only a and b. With no
     * match, the whole list is indexed and the final get returns null.
     */
    public BDVipShareInfo getShareInfo(String link) {
        if (shareMap == null) {
            shareMap = new HashMap<String, BDVipShareInfo>();
        }
        shareMap.clear();

        for (BDVipShareInfo info : list) {
            shareMap.put(info.getKey(), info);
            if (info.getKey().equals(link)) {
                return info;
            }

        }
        return shareMap.get(link);
    }

    public String hasUrl(String url) {
        if (list != null) {
            // A map with fewer entries than list, as one partly filled by an early return in
            // getShareInfo (or one whose keys repeat), is rebuilt, so later keys are searched too.
            if (shareMap == null || shareMap.size() < list.size()) {
                shareMap = new HashMap<String, BDVipShareInfo>();
                for (BDVipShareInfo info : list) {
                    shareMap.put(info.getKey(), info);
                }
            }
            // HashMap order is unspecified, so when several keys occur in the URL, which of them
            // is returned is not fixed; the test is a plain substring match.
            Iterator<String> iterator = shareMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (url.contains(key)) {
                    return key;
                }
            }
        }
        return null;

    }
}
