package com.baidu.vip.model;

/**
 * Upgrade rules. Version numbers are strings, and isForce is a boolean.
 */
public class CmsData$VersionCustomMap {
    public String latestVersion;
    public String latestVersionName;
    public String h5Adress;
    public String forceVersion;
    public boolean isForce;
    public String optionalVersion;
    public String noUpgradeDeviceVersion;
    public String upgradeChannel;
}
