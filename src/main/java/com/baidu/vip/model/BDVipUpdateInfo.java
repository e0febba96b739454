/*
 * Holds the update response: launch images, each with an id, an image url, a jump url and begin
 * and end times in epoch seconds, plus a new app version's title, apk url, content and version.
 */
package com.baidu.vip.model;

import java.util.List;

/**
 * 主程序更新后台接口
 */
public class BDVipUpdateInfo {
    
    public List<BDVipLaunchImageInfo> launchImage;
    public BDVipUpdateVersionInfo update;

    public class BDVipUpdateVersionInfo {
        public String title;
        public String apkUrl;
        public String content;
        public String version;
    }
    
    public static class BDVipLaunchImageInfo {
        public String begin;
        public String end;
        public String id;
        public String url ;
        public String jumpUrl;
    }
}
