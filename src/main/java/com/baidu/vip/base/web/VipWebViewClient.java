package com.baidu.vip.base.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.vip.WebCallback;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.util.Router;

/**
 * The web client of the web, mall info and search screens: the page's title goes to the screen,
 * a failed load shows the web view's error view, and baiduvip:// links go to the router, except
 * the page's own info (share, mall), which the web message helper keeps for the page.
 */
public class VipWebViewClient extends WebViewClient {

    private final WebCallback callback;

    public VipWebViewClient(WebCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("baiduvip://syncinfo?")) {
            ((BDVipBaseActivity) view.getContext())
                    .receiveWebMessage(BDVipBaseActivity.BDVipProtocolHost.SyncInfo, view, url);
            return true;
        }
        if (url.startsWith("baiduvip://")) {
            Router.go(view.getContext(), url);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (view instanceof VipWebView && ((VipWebView) view).hasErrorView) {
            ((VipWebView) view).hideErrorView();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view instanceof VipWebView && ((VipWebView) view).hasOverlay && !((VipWebView) view).hasErrorView) {
            ((VipWebView) view).hideOverlay();
        }
        callback.parseTitle(view, view.getTitle());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (view instanceof VipWebView) {
            view.stopLoading();
            ((VipWebView) view).showOverlay();
            ((VipWebView) view).showErrorView();
        }
    }
}
