package com.baidu.vip.base.web;

import android.view.View;

import com.baidu.vip.util.BDVipUtil;

/**
 * The retry button of a web view's error view: loads the page again, only when there is a
 * network. The web client takes the error view away once the page starts.
 */
public class RetryClickListener implements View.OnClickListener {

    private final View host;
    private final VipWebView webView;

    /**
     * The host's context tells whether there is a network.
     */
    public RetryClickListener(View host, VipWebView webView) {
        this.host = host;
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        if (BDVipUtil.getNetworkType(host.getContext()) != 0) {
            webView.reload();
        }
    }
}
