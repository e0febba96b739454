/*
 * Hosts a BDVipWebView inside a pull-to-refresh frame, where pulling down reloads the page.
 * onCreateView wires the frame's handler to the web view, and the public fields hold those views
 * afterwards. Pulling is allowed only at the top of the page and after setCanStretch(true),
 * because canStretch starts false.
 */
package com.baidu.vip.activity;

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

public class BDVipStretchableWebView extends Fragment {

    public BDVipWebView webView;
    public PtrClassicFrameLayout ptrFrame;
    public PtrClassicDefaultHeader ptrHeader;
    public boolean canStretch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with attach set to false because the fragment returns it and the
        // framework adds it to the container.
        View content = inflater.inflate(R.layout.fragment_bdvip_stretchable_webview, container, false);

        webView = (BDVipWebView) content.findViewById(R.id.stretchable_webview);
        // DOM storage and the database are enabled so pages that use localStorage or Web SQL keep
        // working in this view.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        /* init pull-to-refresh frame */
        ptrFrame = (PtrClassicFrameLayout) content.findViewById(R.id.stretchable_layout);
        ptrFrame.setLastUpdateTimeRelateObject(this);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the web page is scrolled to its top and the owner
                // has turned stretching on with setCanStretch; canStretch starts false, so
                // pull-to-refresh stays off until it is set.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header) && canStretch;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                webView.reload();
            }
        });

        // A resistance of 1.7 makes the header move less than the finger. A ratio of 1.2 means the
        // pull must pass 1.2 times the header height before a refresh starts.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, a refresh starts when the user releases past the threshold,
        // not while still pulling. The header is then kept in view during the refresh.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        // The header is taken only after the frame is fully set up, so callers can use ptrHeader
        // once the view exists.
        ptrHeader = ptrFrame.getHeader();
        return content;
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

    /**
     * The new value is read on the next pull check, so it takes effect at once without rebuilding
     * the frame.
     */
    public void setCanStretch(boolean canStretch) {
        this.canStretch = canStretch;
    }
}
