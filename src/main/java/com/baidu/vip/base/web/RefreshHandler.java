package com.baidu.vip.base.web;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pulling the page down reloads it: only from the page's top and while the user drags mainly
 * vertically.
 */
public class RefreshHandler implements PtrHandler {

    private final StretchableWebView fragment;

    public RefreshHandler(StretchableWebView fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, fragment.webView, header)
                && fragment.verticalDrag;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.webView.reload();
        frame.refreshComplete();
    }
}
