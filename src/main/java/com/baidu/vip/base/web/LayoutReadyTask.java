package com.baidu.vip.base.web;

/**
 * Run once the stretchable web view has been laid out. As in BDVipStretchableWebView, nothing is
 * left to do by then.
 */
public class LayoutReadyTask implements Runnable {

    public LayoutReadyTask(StretchableWebView fragment) {
    }

    @Override
    public void run() {
    }
}
