package com.baidu.vip.base.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.vip.App;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.base.BDVipBaseActivity.BDVipProtocolHost;
import com.baidu.vip.mall.BDVipMallInfo;
import com.baidu.vip.util.BDVipUtil;

/**
 * 在shouldOverrideUrlLoading中返回true则拦截此URL，进行自己也该处理
 * 在shouldOverrideUrlLoading中返回false则不拦截此URL
 */
public class BDVipWebViewClient extends WebViewClient {
    public final static String TAG = BDVipWebViewClient.class.getSimpleName();
    private WebViewFragment fragment;
    private BDVipBaseActivity callback;
    /**
     * Static, so the cookies are written on the first page start that has a callback in the whole
     * process, not once per client; later network type changes are not written again.
     */
    private static boolean isSetNetTypeCookie = false;
    /**
     * Holds the last URL passed to shouldOverrideUrlLoading.
     */
    public String currentUrl;


    public BDVipWebViewClient(BDVipBaseActivity callback) {
        this.callback = callback;
    }

    public BDVipWebViewClient(BDVipBaseActivity callback, WebViewFragment fragment) {
        this.callback = callback;
        this.fragment = fragment;
    }

    /**
     * 自定义协议由客户端处理，其余URL交给WebView加载
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        currentUrl = url;
        return !processUrlMessage(view, url);
    }


    public void setCallback(BDVipBaseActivity callback) {
        this.callback = callback;
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(TAG, "onPageStarted url:" + url + " viewId:" + view.getId());

        CookieManager cookieManager = CookieManager.getInstance();
        super.onPageStarted(view, url, favicon);

        if(callback != null){
            callback.showLoadingDialog();
        }

        /** 记录客户端app的操作系统版本号，应用版本号，网络类型，openudid信息
         *  以cookie的形式存在
         */
        if(!isSetNetTypeCookie && callback != null){
            // Set before the writes, so the block cannot run a second time even if one of the
            // steps below throws.
            isSetNetTypeCookie = true;

            // 记录客户端app的操作系统版本号，应用版本号
            BDVipUtil.setAppInfoToCookie(callback.getApplicationContext());

            int netType = BDVipUtil.getNetworkType(callback.getApplicationContext());
            String cookieKey = "NETTYPE";
            // With network type 1 the value is "NETTYPE=1" followed by the path and domain
            // attributes.
            String cookieValue = cookieKey + "=" + netType+"; path=/; domain=.baidu.com";
            BDVipUtil.saveOneCookie(callback.getApplicationContext(), "http://vip.baidu.com",cookieValue);

            // 记录openudid
            String openudid= BDVipUtil.getOpenUDID(callback.getApplicationContext());
            cookieKey = "openudid";
            cookieValue = cookieKey + "=" + openudid +"; path=/; domain=.baidu.com";
            BDVipUtil.saveOneCookie(callback.getApplicationContext(), "http://vip.baidu.com",cookieValue);

            //当bduss不为空，但是在cookie不存在BDUSS时，添加上
            if(App.bduss!=null && !cookieManager.getCookie("http://vip.baidu.com").contains("BDUSS")){

                // Written only when the stored cookie string lacks BDUSS, so an existing BDUSS
                // cookie is left as it is.
                cookieKey = "BDUSS";
                cookieValue = cookieKey + "=" + App.bduss +";path=/; domain=.baidu.com";
                BDVipUtil.saveOneCookie(callback.getApplicationContext(), "http://vip.baidu.com",cookieValue);
            }

        }

        // Only the error layout is removed here; the white background stays until onPageFinished,
        // so the page underneath remains covered while it loads.
        if(view instanceof BDVipWebView && ((BDVipWebView)view).showingErrorView && ((BDVipWebView) view).addedErrorViewBackground){
            ((BDVipWebView)view).removeErrorView();
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if(callback!=null){
            callback.hideLoadingDialog();
            //需要将页面的标题传递回给使用的activity
            callback.setTitle(view.getTitle());
        }

        if(fragment!=null){
           fragment.onPageFinished(view, url);
        }

        // Hides the background only after onPageStarted has removed the error layout; if the new
        // load failed again, showingErrorView is true and the background stays.
        if(view instanceof BDVipWebView && ((BDVipWebView) view).addedErrorViewBackground && !((BDVipWebView) view).showingErrorView){
            ((BDVipWebView) view).removeErrorViewBackground();
        }

    }


    /**
     * 当调用这个函数的时候，我们需要将相应的view拦截掉
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){

        //添加错误视图
        if(view instanceof BDVipWebView){
            view.stopLoading();
            // Both steps are guarded by the flags, so repeated errors during one load add the
            // background and the error layout only once.
            if(!((BDVipWebView) view).addedErrorViewBackground){
                ((BDVipWebView) view).addErrorViewBackground();
            }
            if(!((BDVipWebView) view).showingErrorView && ((BDVipWebView) view).addedErrorViewBackground){
                ((BDVipWebView) view).addErrorView();
            }
        }

    }



    /**
     * 跳转页面时，处理自定义的协议
     */
    private boolean processUrlMessage(WebView view, String url) {
        boolean returnValue = true;
        Uri uri = Uri.parse(url);
        if (url.startsWith("baiduvip://")) {
            returnValue = false;
            if(url.startsWith("baiduvip://formpage?")){
                if(callback!=null){
                    callback.receiveWebMessage(BDVipProtocolHost.FormPage,view,url);
                }
            }
            else if(url.startsWith("baiduvip://listpage?")){
                if(callback!=null){
                    callback.receiveWebMessage(BDVipProtocolHost.ListPage,view,url);
                }
            }
            else if(url.startsWith("baiduvip://detailpage?")){
                if(callback!=null){
                    callback.receiveWebMessage(BDVipProtocolHost.DetailPage,view,url);
                }
            }
            else if(url.startsWith("baiduvip://mallpage?")){
                if(callback!=null){
                    callback.receiveWebMessage(BDVipProtocolHost.MallPage,view,url);
                }
            }
            else if(url.startsWith("baiduvip://feedback")){
                if(callback!=null){
                    callback.receiveWebMessage(BDVipProtocolHost.FeedBack,view,url);
                }
            }
            else if(url.startsWith("baiduvip://syncinfo?")){
                if(callback!=null){
                    callback.receiveWebMessage(BDVipProtocolHost.SyncInfo, view, url);
                }
            }
            else if(url.startsWith("baiduvip://tabbar?")){
                if(callback!=null){
                    callback.receiveWebMessage(BDVipProtocolHost.TabBar,view,url);
                }
            }
            else if(url.startsWith("baiduvip://browser?")){
                if(callback!=null){
                    callback.receiveWebMessage(BDVipProtocolHost.Browser, view, url);
                }
            }
            else if(url.startsWith("baiduvip://share?")){
                if(callback!=null){
                    callback.receiveWebMessage(BDVipProtocolHost.Share, view, url);
                }
            }
            else if(url.startsWith("baiduvip://setting")){
                if(callback!=null){
                    callback.receiveWebMessage(BDVipProtocolHost.Setting, view, url);
                }
            }

        } else {
            // Uri.getScheme returns null for a URL without a scheme, which falls through and is
            // loaded by the web view.
            String schema = uri.getScheme();
            // a non-web scheme is not loaded in the WebView, which cannot open it
            if (schema != null && !schema.equals("http") && !schema.equals("https")) {
                BDVipMallInfo.hackMallByInvokeAPP(schema);
                returnValue = false;
            }
        }
        return returnValue;
    }


}
