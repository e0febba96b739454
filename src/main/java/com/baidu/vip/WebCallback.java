package com.baidu.vip;

import android.webkit.WebView;

/**
 * What a web client tells its screen once a page has loaded.
 */
public interface WebCallback {

    /**
     * Shows the page's title; true when the screen has shown it.
     */
    boolean parseTitle(WebView view, String title);
}
