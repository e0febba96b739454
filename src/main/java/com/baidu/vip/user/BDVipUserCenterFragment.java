/*
 * Shows the user-center web page as one of the main tabs, on top of the shared web-view fragment.
 * onCreate sets the address and title fields the base class works with, and onCreateView also
 * initialises the feedback SDK. onStart copies the web view's cookies for its current page into
 * the public cookie field. Showing the tab again reloads the page through BDVipUtil.getNewUrl, and
 * onMainRevive triggers pull-to-refresh.
 */
package com.baidu.vip.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.baidu.ufosdk.UfoSDK;
import com.baidu.vip.R;
import com.baidu.vip.base.web.WebViewFragment;
import com.baidu.vip.home.IMainTab;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;

public class BDVipUserCenterFragment extends WebViewFragment implements
        IMainTab {
    public static final String TAG = BDVipUserCenterFragment.class
            .getSimpleName();

    public String cookie = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // myUrl and title are base-class fields, set here in onCreate so they are in place before
        // onCreateView runs.
        myUrl = BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.userCenter);

        title = getActivity().getApplicationContext().getString(
                R.string.usercenter_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layout = super.onCreateView(inflater, container, savedInstanceState);

        UfoSDK.init(getActivity());

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Any throwable here leaves cookie null rather than ending onStart.
            cookie = cookieManager.getCookie(mWebView.getUrl());
        } catch (Throwable e) {
            cookie = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reload only when the tab becomes visible; hiding it leaves the page as it is.
        if (!hidden) {
            String url = BDVipUtil.getNewUrl(myUrl);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onMainRevive() {
        // ptrFrame may be null, so the refresh runs only when it exists.
        if (ptrFrame != null) {
            ptrFrame.autoRefresh();
        }
    }
}
