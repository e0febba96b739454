/*
 * Hosts a VipWebView inside a pull-to-refresh frame as a Fragment. onCreateView inflates the
 * layout and turns on DOM and database storage for the page. It then tunes the refresh gesture,
 * hands refresh events to a RefreshHandler bound to this fragment, and queues a LayoutReadyTask.
 * The public fields let the screen that owns the fragment read and change the web view, frame,
 * header and drag state directly.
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
import in.srain.cube.views.ptr.PtrFrameLayout;

public class StretchableWebView extends Fragment {

    public VipWebView webView;
    public PtrClassicFrameLayout ptrLayout;
    /**
     * Told once the views exist; it must be set before onCreateView runs or it is never called.
     */
    public BDVipStretchableWebView.FinishCreateView callback;
    public PtrClassicDefaultHeader header;
    public boolean loadOnStart = false;
    /**
     * Set by the screen while the user drags: true when the drag is mainly vertical, the only
     * drag that may pull the page down to reload.
     */
    public boolean verticalDrag = false;

    public VipWebView getWebView() {
        return webView;
    }

    public void setCallback(BDVipStretchableWebView.FinishCreateView callback) {
        this.callback = callback;
    }

    public void setLoadOnStart(boolean loadOnStart) {
        this.loadOnStart = loadOnStart;
    }

    public PtrFrameLayout getPtrLayout() {
        return ptrLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attach set to false lets the Fragment framework add the view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_stretchable_web, container, false);
        webView = (VipWebView)(view.findViewById(R.id.fragment_web_view));

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.activity_web_ptr_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // Refresh decisions go to RefreshHandler, which gets this fragment so it can read fields
        // such as verticalDrag and webView.
        ptrLayout.setPtrHandler(new RefreshHandler(this));
        // A resistance of 1.7 makes the header move less than the finger does.
        ptrLayout.setResistance(1.7f);
        // The header must be pulled to 1.2 times its own height before a release starts a refresh.
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the
        // threshold is crossed while still dragging.
        ptrLayout.setPullToRefresh(false);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        // The task runs 100 ms later on the frame's message queue, after this method has returned
        // the view.
        ptrLayout.postDelayed(new LayoutReadyTask(this), 100);
        header = ptrLayout.getHeader();
        // The callback runs after webView, ptrLayout and header are assigned, so it can use the
        // getters.
        if(callback != null) {
            callback.finishCreateView();
        }
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
    }
}
