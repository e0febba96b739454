/*
 * A WebView that sets the app's user agent and turns off form and password saving in every
 * constructor. It forwards scroll and touch events to optional listeners. It can also lay a white
 * error screen over its content: the background must be added before the error view, because the
 * error view is placed inside it. The two public flags record what is shown, and
 * BDVipWebViewClient reads them to decide what to add or remove.
 */
package com.baidu.vip.activity;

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

public class BDVipWebView extends WebView {
    private BDVipWebViewScrollListener scrollListener = null;
    private BDVipWebViewTouchListener touchListener = null;
    public boolean addedErrorViewBackground;
    private RelativeLayout errorBackGroundLayout;
    public boolean showingErrorView;
    private View errorViewLayout;

    public BDVipWebView(Context context) {
        super(context);
        getSettings().setUserAgentString(BDVipUtil.getUA(context));
        //禁用密码保存
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
    }

    public BDVipWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setUserAgentString(BDVipUtil.getUA(context));
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
    }

    public BDVipWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setUserAgentString(BDVipUtil.getUA(context));
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
    }

    /**
     * The listener runs after the WebView has handled the scroll, so it sees the new offsets.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setScrollListener(BDVipWebViewScrollListener listener) {
        scrollListener = listener;
    }

    public interface BDVipWebViewScrollListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super always runs first, so the page still scrolls. A set listener's return value
        // replaces the WebView's own result.
        boolean result = super.onTouchEvent(event);
        if (touchListener != null) {
            result = touchListener.onTouchEvent(event);
        }
        return result;
    }

    public void setTouchListener(BDVipWebViewTouchListener listener) {
        touchListener = listener;
    }

    public interface BDVipWebViewTouchListener {
        public boolean onTouchEvent(MotionEvent ev);
    }

    /**
     * The background is created once and then reused; a later removal only hides it with GONE, so
     * it is shown again here.
     */
    public void addErrorViewBackground() {
        if (errorBackGroundLayout == null) {
            errorBackGroundLayout = new RelativeLayout(getContext());
            // The overlay fills the whole web view and is white, so it hides the page underneath.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            errorBackGroundLayout.setLayoutParams(layoutParams);
            errorBackGroundLayout.setBackgroundColor(Color.WHITE);
            // The overlay is added once as a child of the web view and is reused afterwards.
            addView(errorBackGroundLayout);

        }
        errorBackGroundLayout.setVisibility(View.VISIBLE);
        addedErrorViewBackground = true;
    }

    /**
     * addErrorViewBackground must already have run, because errorBackGroundLayout is used as the
     * parent and would otherwise be null.
     */
    public void addErrorView() {
        if (errorViewLayout == null) {
            // It is inflated with attach false so the layout params are read from the parent, then
            // added below.
            errorViewLayout = LayoutInflater.from(getContext()).inflate(R.layout.base_error_info, errorBackGroundLayout, false);
            ((TextView) errorViewLayout.findViewById(R.id.base_error_content)).setText(getContext().getResources().getString(R.string.error_network));
            errorViewLayout.findViewById(R.id.base_error_action).setOnClickListener(new ErrorViewClickListener(this));
            errorBackGroundLayout.addView(errorViewLayout);
        }
        showingErrorView = true;
    }

    /**
     * Unlike the background, the error view is discarded, so the next addErrorView inflates a
     * fresh one.
     */
    public void removeErrorView() {
        if (errorViewLayout != null) {
            errorBackGroundLayout.removeView(errorViewLayout);
            errorViewLayout = null;
        }
        showingErrorView = false;
    }

    /**
     * This must not run before addErrorViewBackground, because the layout would still be null.
     */
    public void removeErrorViewBackground() {
        errorBackGroundLayout.setVisibility(View.GONE);
        addedErrorViewBackground = false;
    }

    /**
     * It is an inner class, so getContext resolves to the enclosing web view's context.
     */
    public class ErrorViewClickListener implements View.OnClickListener {

        private BDVipWebView mWebView;

        public ErrorViewClickListener(BDVipWebView v) {
            mWebView = v;
        }

        @Override
        public void onClick(View v) {
            // Reload happens only when getNetworkType returns something other than 0. Otherwise
            // the tap does nothing and the error stays.
            if (BDVipUtil.getNetworkType(getContext()) != 0) {
                mWebView.reload();
            }
        }

    }
}
