/*
 * Response data for a configuration page: page identifiers plus a Positions object that groups
 * three item lists. Each list holds ItemData entries whose shared title, text and link fields come
 * with a customMap whose type depends on the position. The position types are advertising, a
 * per-channel download link and new-version information. All values are public fields with no
 * logic.
 */
package com.baidu.vip.model;

public class CmsData extends ApiResponse {
    public String pageId;
    public String pageCode;
    public String pageTime;
    public String timestamp;
    public Positions positions;

    public static class AdvInfo {
        /**
         * The generic ItemData lets each position reuse the same item shape while typing its
         * customMap differently.
         */
        public ItemData<AdvVersionCustomMap>[] items;
    }

    public static class AdvVersionCustomMap {
        public String imageUrl;
        /**
         * Unlike AdvInfoData, begin and end here are strings.
         */
        public String begin;
        public String end;
        public String redirectUrl;
    }

    public static class ChannelDownloadUrl {
        public ItemData<ChannelDownloadUrlCustomMap>[] items;
    }

    public static class ChannelDownloadUrlCustomMap {
        public String channel;
        public String link;
    }

    /**
     * The fields shared by every item; customMap carries the data specific to the position.
     */
    public static class ItemData<T> {
        public String title;
        public String subTitle;
        public String text;
        public String order;
        public String linkUrl;
        public T customMap;
    }

    public static class NewVerInfo {
        public ItemData<VersionCustomMap>[] items;
    }

    public static class Positions {

        public AdvInfo advInfo;

        public ChannelDownloadUrl crossReference;

        public NewVerInfo newVersionInfo;
    }

    public static class VersionCustomMap {
        public String latestVersion;
        public String latestVersionName;
        public String h5Adress;
        public String forceVersion;
        /**
         * The only non-string value in the version map, so a missing value reads as false.
         */
        public boolean isForce;
        public String optionalVersion;
        public String noUpgradeDeviceVersion;
        public String upgradeChannel;
    }
}
