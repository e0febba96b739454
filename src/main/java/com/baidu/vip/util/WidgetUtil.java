package com.baidu.vip.util;

import android.view.View;
import android.view.ViewGroup;

public class WidgetUtil {

    /**
     * The view's index among its parent's children, or -1 when it has no parent.
     */
    public static int getViewIndexInParent(View view) {
        if (view == null || !(view.getParent() instanceof ViewGroup)) {
            return -1;
        }
        return ((ViewGroup) view.getParent()).indexOfChild(view);
    }
}
