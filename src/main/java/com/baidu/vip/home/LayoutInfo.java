/*
 * One layoutInfo entry: a template name that HomePanel matches by prefix and uses as a JSON key,
 * and whether a spacer follows the component.
 */
package com.baidu.vip.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 首页组件信息,告知首页的主界面当前有多少组件要展示,组件有哪些;
 *
 */
public class LayoutInfo {
    @SerializedName("templateName")
    @Expose
    String name;
    @SerializedName("hasBottomBlank")
    @Expose
    boolean hasBlank;

    public String getName() {
        return name;
    }

    public boolean isHasBlank() {
        return hasBlank;
    }
}
