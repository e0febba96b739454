/*
 * Callback that VersionCheck runs when the stored version code differs from the installed one.
 */
package com.baidu.vip.util;

import android.content.Context;

/**
 * 版本升级后 提供监听器
 */
public interface IVersionChangeListener {
    /**
     * oldVersionCode is -1 when no version was recorded. Implementations need a public no-argument
     * constructor, because VersionCheck creates them by reflection.
     */
    void onVersionUpgrade(Context context, int oldVersionCode, int newVersionCode);
}
