/*
 * Shows the user center as a web page inside a main tab, built on the web-view fragment base
 * class. onCreate sets the page address and the tab title. onStart copies the web view's current
 * cookie into a public field. Showing the tab again loads the address as rewritten by
 * BDVipUtil.getNewUrl. Logout and refreshUserInfo reload the stored address through
 * loadUrlRequest, while onMainRevive starts the pull-to-refresh frame instead.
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
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.UrlManager;

public class UserCenterFragment extends WebViewFragment implements IMainTab {

    public static final String TAG = UserCenterFragment.class.getSimpleName();
    public String cookie = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myUrl = UrlManager.getUserCenterUrl();
        title = getActivity().getApplicationContext().getString(R.string.usercenter_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        UfoSDK.init(getActivity());
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // mWebView.getUrl() can be null before any page has loaded. Any failure here,
            // including a missing web view, is caught and leaves cookie null.
            cookie = CookieManager.getInstance().getCookie(mWebView.getUrl());
        } catch (Throwable e) {
            cookie = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the tab is revealed, it loads the address returned by BDVipUtil.getNewUrl,
            // not myUrl itself.
            String url = BDVipUtil.getNewUrl(myUrl);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Loads the user center again, so that it shows the user as the cookies now tell.
     */
    public void refreshUserInfo() {
        // Before the view exists there is no web view, so the reload is skipped rather than
        // throwing.
        if (mWebView != null) {
            loadUrlRequest(myUrl);
        }
    }

    /**
     * After a logout the tab starts again on its own page.
     */
    public void onUserLogout() {
        refreshUserInfo();
    }

    @Override
    public void onMainRevive() {
        // The refresh frame may not exist yet, and in that case reviving the tab does nothing.
        if (ptrFrame != null) {
            ptrFrame.autoRefresh();
        }
    }

}
