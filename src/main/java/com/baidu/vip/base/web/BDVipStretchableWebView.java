/*
 * Fragment that wraps a BDVipWebView in a pull-to-refresh frame, where pulling down past the
 * threshold reloads the page. A pull is allowed only when the web content is scrolled to its top
 * and canStretch is true; canStretch starts false and is changed through setCanStretch. The
 * webView, ptrFrame and ptrHeader fields are filled during onCreateView, after which the optional
 * FinishCreateView callback fires, so a callback set before the view is created can use getWebView
 * and getPtrFrame without getting null.
 */
package com.baidu.vip.base.web;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.vip.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 带下拉拉伸效果的WebView界面
 *
 */
public class BDVipStretchableWebView extends Fragment {
    public interface FinishCreateView{
        void finishCreateView();
    }

    public FinishCreateView finishCreateView;
    public BDVipWebView webView;
    public PtrClassicFrameLayout ptrFrame;
    public PtrClassicDefaultHeader ptrHeader;
    /**
     * Read on every pull attempt, so changing it affects the next gesture without rebuilding the
     * view.
     */
    public boolean canStretch = false;

    public void setFinishCreateView(FinishCreateView finishCreateView){
        this.finishCreateView = finishCreateView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bdvip_stretchable_webview,container,false);
        webView = (BDVipWebView)v.findViewById(R.id.stretchable_webview);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        ptrFrame = (PtrClassicFrameLayout)v.findViewById(R.id.stretchable_layout);
        // header
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Checks the web view instead of the content argument, so the page's own scroll
                // position decides whether the header can be pulled.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header) && canStretch;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads whatever page the same web view currently shows.
                webView.reload();
            }
        });


        // Resistance 1.7 makes the header move less than the finger; the pull must reach 1.2 times
        // the header height before a refresh starts.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);

        //canStretch先设为false，用于当前不做拉伸
        ptrFrame.setPullToRefresh(false);


        ptrFrame.setKeepHeaderWhenRefresh(true);

        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        ptrHeader = ptrFrame.getHeader();

        // Runs last so webView, ptrFrame and ptrHeader are all set when the callback uses them; it
        // fires only if it was set before onCreateView.
        if(finishCreateView != null){
            finishCreateView.finishCreateView();
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public BDVipWebView getWebView() {
        return webView;
    }

    public PtrFrameLayout getPtrFrame() {
        return ptrFrame;
    }

    public void setCanStretch(boolean canStretch) {
        this.canStretch = canStretch;
    }
}
