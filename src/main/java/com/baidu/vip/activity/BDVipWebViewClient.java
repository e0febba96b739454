package com.baidu.vip.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.vip.App;
import com.baidu.vip.model.BDVipMallInfo;
import com.baidu.vip.util.BDVipUtil;

public class BDVipWebViewClient extends WebViewClient {
    public static final String TAG = BDVipWebViewClient.class.getSimpleName();
    private BDVipBaseActivity callback;
    private BDVipWebViewFragment fragment;
    /**
     * The flag is static, so the cookies are written once per process, on the first page start of
     * any client that has a callback.
     */
    private static boolean isSetNetTypeCookie = false;
    public String currentUrl;

    public BDVipWebViewClient(BDVipBaseActivity callback) {
        this.callback = callback;
    }

    public BDVipWebViewClient(BDVipBaseActivity callback, BDVipWebViewFragment fragment) {
        this.callback = callback;
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        currentUrl = url;
        boolean loadInWebView = processUrlMessage(view, url);
        // The result is inverted because WebView expects true when the app has handled the URL
        // itself.
        return !loadInWebView;
    }

    public void setCallback(BDVipBaseActivity callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(TAG, "onPageStarted url:" + url + " viewId:" + view.getId());
        super.onPageStarted(view, url, favicon);

        if (callback != null) {
            callback.showLoadingDialog();
        }

        // Without a callback there is no context to read, so the setup waits for a client that has
        // one.
        if (!isSetNetTypeCookie && callback != null) {
            isSetNetTypeCookie = true;
            BDVipUtil.setAppInfoToCookie(callback.getApplicationContext());
            int netType = BDVipUtil.getNetworkType(callback.getApplicationContext());
            //cookie设置网络类型
            CookieManager cookieManager = CookieManager.getInstance();
            // The cookies are set on vip.baidu.com with domain .baidu.com, so they are sent to
            // every baidu.com subdomain.
            String netTypeCookie = "NETTYPE=" + netType + "; path=/; domain=.baidu.com";
            cookieManager.setCookie("http://vip.baidu.com", netTypeCookie);

            //cookie设置openudid
            String openudid = BDVipUtil.getOpenUDID(callback.getApplicationContext());
            String openudidCookie = "openudid=" + openudid + "; path=/; domain=.baidu.com";
            cookieManager.setCookie("http://vip.baidu.com", openudidCookie);

            // BDUSS is written only if App.bduss is non-null at that first page start, because the
            // flag stops any later run.
            if (App.bduss != null) {
                String cookie = "BDUSS=" + App.bduss + ";path=/; domain=.baidu.com";
                cookieManager.setCookie("http://vip.baidu.com", cookie);
            }
        }

        // When a new load starts over an error, the error view is removed but the white background
        // stays, so the old page stays hidden until onPageFinished.
        if (view instanceof BDVipWebView) {
            if (((BDVipWebView) view).showingErrorView) {
                if (((BDVipWebView) view).addedErrorViewBackground) {
                    ((BDVipWebView) view).removeErrorView();
                }
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.hideLoadingDialog();
            callback.setTitle(view.getTitle());
        }
        if (fragment != null) {
            fragment.onPageFinished(view, url);
        }
        // The background is removed only when no error view is showing. After a failed load,
        // onReceivedError has added the error view, so the overlay stays.
        if (view instanceof BDVipWebView) {
            if (((BDVipWebView) view).addedErrorViewBackground && !((BDVipWebView) view).showingErrorView) {
                ((BDVipWebView) view).removeErrorViewBackground();
            }
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (view instanceof BDVipWebView) {
            // Loading is stopped so the partial error page does not render under the overlay.
            view.stopLoading();
            // The background is added first because addErrorView inflates into it.
            if (!((BDVipWebView) view).addedErrorViewBackground) {
                ((BDVipWebView) view).addErrorViewBackground();
            }
            if (!((BDVipWebView) view).showingErrorView) {
                if (((BDVipWebView) view).addedErrorViewBackground) {
                    ((BDVipWebView) view).addErrorView();
                }
            }
        }
    }

    // Returns true when the WebView should load the url itself, false for baiduvip:// and other non-web urls
    private boolean processUrlMessage(WebView view, String url) {
        boolean loadInWebView = false;
        // The parsed Uri is used only for the scheme in the non-baiduvip branch.
        Uri vipUrl = Uri.parse(url);
        if (url.startsWith("baiduvip://")) {
            if (url.startsWith("baiduvip://formpage?")) {
                if (callback != null) {
                    callback.receiveWebMessage(BDVipBaseActivity.BDVipProtocolHost.FormPage, view, url);
                }
            } else if (url.startsWith("baiduvip://detailpage?")) {
                if (callback != null) {
                    callback.receiveWebMessage(BDVipBaseActivity.BDVipProtocolHost.DetailPage, view, url);
                }
            } else if (url.startsWith("baiduvip://listpage?")) {
                if (callback != null) {
                    callback.receiveWebMessage(BDVipBaseActivity.BDVipProtocolHost.ListPage, view, url);
                }
            } else if (url.startsWith("baiduvip://mallpage?")) {
                if (callback != null) {
                    callback.receiveWebMessage(BDVipBaseActivity.BDVipProtocolHost.MallPage, view, url);
                }
            } else if (url.startsWith("baiduvip://feedback")) {
                if (callback != null) {
                    callback.receiveWebMessage(BDVipBaseActivity.BDVipProtocolHost.FeedBack, view, url);
                }
            } else if (url.startsWith("baiduvip://syncinfo?")) {
                if (callback != null) {
                    callback.receiveWebMessage(BDVipBaseActivity.BDVipProtocolHost.SyncInfo, view, url);
                }
            } else if (url.startsWith("baiduvip://tabbar?")) {
                if (callback != null) {
                    callback.receiveWebMessage(BDVipBaseActivity.BDVipProtocolHost.TabBar, view, url);
                }
            } else if (url.startsWith("baiduvip://browser?")) {
                if (callback != null) {
                    callback.receiveWebMessage(BDVipBaseActivity.BDVipProtocolHost.Browser, view, url);
                }
            } else if (url.startsWith("baiduvip://share?")) {
                if (callback != null) {
                    callback.receiveWebMessage(BDVipBaseActivity.BDVipProtocolHost.Share, view, url);
                }
            }
            loadInWebView = false;
        } else {
            String schema = vipUrl.getScheme();
            // Any non-web scheme is passed to hackMallByInvokeAPP and not loaded in the WebView,
            // which cannot open it.
            if (schema != null && !schema.equals("http") && !schema.equals("https")) {
                // For example, a tel: link passes "tel", and the WebView does not load it.
                BDVipMallInfo.hackMallByInvokeAPP(schema);
            } else {
                // A null scheme, as in a relative URL, also falls through here and loads.
                loadInWebView = true;
            }
        }
        return loadInWebView;
    }
}
