/*
 * Plain data holder for a version-check result: an error number, optional update details and a
 * list of launch-image entries, with no behavior.
 */
package com.baidu.vip.model;

import java.util.List;

public class VersionData {
    public int errNo;
    public BDVipUpdateVersionInfo update;
    public List<AdvInfoData> launchImage;

    public static class BDVipUpdateVersionInfo {
        public int constraint;
        public String title;
        public String apkUrl;
        public String version;
        public String date;
        public String content;
        public String feedbackurl;
    }
}
