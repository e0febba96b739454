/*
 * Extends WebView with a custom user agent, turns off saved form data and passwords, and adds a
 * white overlay that can cover the page with an error panel on top. The overlay and error panel
 * are children created on first use and kept in fields, and hasOverlay and hasErrorView record
 * what is showing. Scroll changes are passed on to an optional listener, and touch events can have
 * their result replaced by an optional touch listener.
 */
package com.baidu.vip.base.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.util.BDVipUtil;

/**
 * 这个类提供了一个在一个webview基础上带有弹层类
 */
public class VipWebView extends WebView {

    public VipWebView(Context context) {
        super(context);
        // Each of the three constructors applies the same three settings, so the result does not
        // depend on whether the view comes from code or from a layout.
        this.getSettings().setUserAgentString(BDVipUtil.getUA(context));
        this.getSettings().setSaveFormData(false);
        this.getSettings().setSavePassword(false);
    }

    public VipWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getSettings().setUserAgentString(BDVipUtil.getUA(context));
        this.getSettings().setSaveFormData(false);
        this.getSettings().setSavePassword(false);
    }

    public VipWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.getSettings().setUserAgentString(BDVipUtil.getUA(context));
        this.getSettings().setSaveFormData(false);
        this.getSettings().setSavePassword(false);
    }

    /**
     * The overlay is created once and added as a full-size white child that covers the page. Later
     * calls show it again, as hideOverlay only hides it.
     */
    public void showOverlay() {
        if (overlayLayout == null) {
            overlayLayout = new RelativeLayout(getContext());
            overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            overlayLayout.setBackgroundColor(Color.WHITE);
            addView(overlayLayout);
        }
        overlayLayout.setVisibility(VISIBLE);
        hasOverlay = true;
    }

    /**
     * Needs showOverlay to have been called first, because the panel is added as a child of the
     * overlay. The panel is inflated once and kept; a retry click goes to RetryClickListener,
     * which gets this view.
     */
    public void showErrorView() {
        if(errorView == null) {
            // The overlay is passed as parent only to build layout params; attach is false, and
            // the view is added explicitly below.
            errorView = LayoutInflater.from(this.getContext()).inflate(R.layout.webview_error_layout, overlayLayout, false);
            TextView errMsg = (TextView) errorView.findViewById(R.id.errormsg);
            errMsg.setText(getContext().getResources().getString(R.string.webview_connect_error_msg));
            View retry = errorView.findViewById(R.id.retry);
            retry.setOnClickListener(new RetryClickListener(this, this));
            overlayLayout.addView(errorView);
        }
        hasErrorView = true;
    }

    public void hideErrorView() {
        if(errorView != null) {
            overlayLayout.removeView(errorView);
            // Clearing the reference makes the next showErrorView inflate a fresh panel.
            errorView = null;
        }
        hasErrorView = false;
    }

    /**
     * This only hides the overlay; the overlay view is kept. Calling it before showOverlay throws,
     * because overlayLayout is null.
     */
    public void hideOverlay() {
        overlayLayout.setVisibility(GONE);
        hasOverlay = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the listener sees the view after WebView has handled its
        // own scroll.
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        // Super always runs, so the WebView still scrolls and clicks, but when an interceptor is
        // set its return value replaces super's as the result.
        boolean result = super.onTouchEvent(event);
        if(touchInterceptor != null) {
            result = touchInterceptor.onTouchEvent(event);
        }
        return result;
    }

    public void setScrollListener(BDVipWebView.BDVipWebViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private View errorView;
    private BDVipWebView.BDVipWebViewScrollListener scrollListener = null;
    private RelativeLayout overlayLayout;
    /**
     * Public flags that mirror the overlay and error panel state, so callers can check them
     * without touching the views.
     */
    public boolean hasOverlay;
    public boolean hasErrorView;
    private BDVipWebView.BDVipWebViewTouchListener touchInterceptor = null;
}
