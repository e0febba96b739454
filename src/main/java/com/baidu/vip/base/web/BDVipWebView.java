/*
 * WebView that sets a user agent from BDVipUtil and turns off saving form data and passwords in
 * each constructor, forwards scroll and touch events to optional listeners, and can cover its own
 * content with an error screen. The error screen has two layers: a white full-size background
 * added as a child view, and an inflated error layout with a retry button placed inside that
 * background. The background has to be added before the error layout, since the layout is inflated
 * into and added to it. The public showingErrorView and addedErrorViewBackground flags track the
 * two layers and are read by the web view client to decide what to add or remove.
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
 * 此类用来重写WebView的一些方法，目前仍然完成对显示错误界面的控制
 */
public class BDVipWebView extends WebView {
    /**
     * Created on demand and set to null on removal, so each new error display inflates a fresh
     * layout.
     */
    private View errorViewLayout;
    /**
     * Created once and afterwards only hidden or shown, never removed from the web view.
     */
    private RelativeLayout errorBackGroundLayout;
    public boolean showingErrorView;
    public boolean addedErrorViewBackground;

    public BDVipWebView(Context context) {
        super(context);
        getSettings().setUserAgentString(BDVipUtil.getUA(context));
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
    }

    public BDVipWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setUserAgentString(BDVipUtil.getUA(context));
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
    }

    public BDVipWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getSettings().setUserAgentString(BDVipUtil.getUA(context));
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
    }

    private BDVipWebViewScrollListener scrollListener = null;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null){
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setScrollListener(BDVipWebViewScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    private BDVipWebViewTouchListener touchListener = null;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The web view always handles the event first; when a touch listener is set, its return
        // value replaces the web view's own result.
        boolean result = super.onTouchEvent(ev);
        if(touchListener != null){
            return touchListener.onTouchEvent(ev);
        }
        return result;
    }

    public void setTouchListener(BDVipWebViewTouchListener listener){
        touchListener = listener;
    }

    public void addErrorViewBackground(){
        if(errorBackGroundLayout == null){
            errorBackGroundLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            errorBackGroundLayout.setLayoutParams(layoutParams);
            errorBackGroundLayout.setBackgroundColor(Color.WHITE);
            addView(errorBackGroundLayout);
        }
        // 背景可能之前被隐藏过，需重新显示
        errorBackGroundLayout.setVisibility(View.VISIBLE);
        // The flag is set whether the background was just created or only made visible again.
        addedErrorViewBackground = true;
    }

    public void addErrorView(){

        if(errorViewLayout == null){
            // Inflated with the background as parent for layout params but not attached, then
            // added explicitly below; this needs addErrorViewBackground to have run first.
            errorViewLayout = LayoutInflater.from(getContext()).inflate(R.layout.base_error_info,errorBackGroundLayout,false);

            TextView tv = (TextView)errorViewLayout.findViewById(R.id.base_error_content);
            tv.setText(getContext().getResources().getString(R.string.error_network));
            errorViewLayout.findViewById(R.id.base_error_action).setOnClickListener(new ErrorViewClickListener(this));

            errorBackGroundLayout.addView(errorViewLayout);

        }
        // Set even when the layout already exists, so repeated calls keep a single error layout.
        showingErrorView = true;
    }

    public void removeErrorView(){
        if(errorViewLayout != null){
            errorBackGroundLayout.removeView(errorViewLayout);
            errorViewLayout = null;
        }
        showingErrorView = false;
    }

    public void removeErrorViewBackground(){
        // Only hides the background, which needs addErrorViewBackground to have created it first.
        errorBackGroundLayout.setVisibility(View.GONE);
        addedErrorViewBackground = false;
    }

    public interface BDVipWebViewTouchListener{
        boolean onTouchEvent(MotionEvent ev);
    }

    public interface BDVipWebViewScrollListener{

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public class ErrorViewClickListener implements OnClickListener{

        private BDVipWebView mWebView;

        public ErrorViewClickListener(BDVipWebView v){
            mWebView = v;
        }

        @Override
        public void onClick(View view) {
            // 有网络时才重新加载
            if(BDVipUtil.getNetworkType(getContext()) != 0){
                // Reloading starts a new page load, and the client's onPageStarted then removes
                // this error layout.
                mWebView.reload();
            }
        }
    }
}
