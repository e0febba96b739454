/*
 * Shows the user-centre page in the base web view fragment and reloads it each time the fragment
 * appears. onCreate sets the target URL and title before the view exists, onCreateView starts the
 * feedback SDK, and onStart reads the cookies for the page currently loaded.
 */
package com.baidu.vip.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.baidu.ufosdk.UfoSDK;
import com.baidu.vip.R;
import com.baidu.vip.base.web.WebViewFragment;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;

//个人中心
public class BDVipUserCenterFragment extends WebViewFragment {

    public static final String TAG = BDVipUserCenterFragment.class.getSimpleName();
    public String cookie = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // myUrl must be set here, before the base class builds and uses the view.
        myUrl = BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.userCenter);
        this.title = getActivity().getApplicationContext().getString(R.string.usercenter_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        UfoSDK.init(container.getContext());
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any failure, such as mWebView being null or having no URL yet, leaves cookie as null
        // rather than crashing onStart.
        try {
            cookie = CookieManager.getInstance().getCookie(mWebView.getUrl());
        } catch (Throwable t) {
            cookie = null;
        }
    }

    @Override
    public void viewDidAppear() {
        super.viewDidAppear();
        // The page is reloaded on every appearance, using the URL that getNewUrl builds from
        // myUrl.
        String url = BDVipUtil.getNewUrl(myUrl);
        mWebView.loadUrl(url);
    }
}
