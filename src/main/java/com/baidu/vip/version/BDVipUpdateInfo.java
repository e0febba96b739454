/*
 * Holds the update-check answer as Gson fills it: the launch-page advert units and, when a version
 * is offered, its title, text and download address.
 */
package com.baidu.vip.version;

import com.baidu.vip.advert.BDVipAdvertInfo;

import java.util.List;

public class BDVipUpdateInfo {
    public static class BDVipUpdateVersionInfo {
        public String version;
        public String title;
        public String content;
        public String apkUrl;
    }

    //启动页广告中的广告单元数据类
    public List<BDVipAdvertInfo> launchImage;

    public BDVipUpdateVersionInfo update;
}
