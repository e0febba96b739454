/*
 * Shows one web page on its own screen. open starts it with a "url" extra. onCreate binds the
 * title bar, error and loading views, then initWebView takes the web view from the layout's
 * StretchableWebView fragment, configures it and loads the URL only when it is http or https; any
 * other URL shows the error view over a blank page. dispatchTouchEvent marks each drag as vertical
 * or not for the fragment. The menu key builds a popup whose share entries appear only when share
 * info is stored for the page shown. Back steps through web history before leaving the screen.
 */
package com.baidu.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.vip.R;
import com.baidu.vip.WebCallback;
import com.baidu.vip.base.BaseActivity;
import com.baidu.vip.base.web.BDVipWebView;
import com.baidu.vip.base.web.StretchableWebView;
import com.baidu.vip.base.web.VipWebView;
import com.baidu.vip.base.web.VipWebViewClient;
import com.baidu.vip.model.BDVipShareInfo;
import com.baidu.vip.notice.PushNotice;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.BDVipWebMsgHelper;
import com.baidu.vip.view.LoadingProgressDrawable;

import java.net.URLDecoder;

public class WebActivity extends BaseActivity implements BDVipWebView.BDVipWebViewScrollListener {

    public VipWebView webView;
    StretchableWebView webFragment;
    TextView titleView;
    ImageView homeButton;
    private ImageView closeButton;
    PopupWindow shareMenu;
    String currentUrl;
    PushNotice noticeManager;

    View errorView;
    LoadingProgressDrawable loadingDrawable;

    /**
     * Default share values. showShareMenu overwrites the title, text and link, and replaces the
     * image only when the page supplies one.
     */
    ShareContent shareContent = new ShareContent("Sample Shop", "Sample Shop",
            "http://shop.example", Uri.parse("http://img.example/pic/item/4ec2d5628535e5ddd430dfb370c6a7efce1b62b9.jpg"));

    @Override
    protected boolean usesCustomTitle() {
        return true;
    }

    private void openMainTab(int tabSelected) {
        Intent mainIntent = new Intent();
        mainIntent.setClass(this, MainActivity.class);
        mainIntent.putExtra("setTab", tabSelected);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finish();
    }

    /**
     * The URL travels under "url", the key that initWebView reads back.
     */
    public static void open(final Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * The down position comes from ACTION_DOWN; the deltas are measured from it on each move.
     */
    private float downX = 0;
    private float downY = 0;
    private float deltaX = 0;
    private float deltaY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = ev.getX() - downX;
                deltaY = ev.getY() - downY;
                // Tell the web fragment whether the current drag is mainly vertical
                if (Math.abs(deltaX) > Math.abs(deltaY) * 2 || Math.abs(deltaY) < 30) {
                    webFragment.verticalDrag = false;
                } else if (Math.abs(deltaY) > Math.abs(deltaX) * 2 || Math.abs(deltaX) < 30) {
                    webFragment.verticalDrag = true;
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so this check never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }

    private void showShareMenu(boolean withShare) {
        // The page URL is taken first because it is the key for this page's share info.
        String currentWebUrl = webView.getUrl();
        View popLayout = getLayoutInflater().inflate(R.layout.main_action_menu, null);
        popLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        popLayout.measure(0, 0);
        shareMenu = new PopupWindow(popLayout,
                popLayout.getMeasuredWidth(), popLayout.getMeasuredHeight());

        shareMenu.setTouchable(true);
        shareMenu.setOutsideTouchable(true);
        shareMenu.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // In this screen the shared layout's confirm and cancel buttons act as copy and reload.
        View copyButton = popLayout.findViewById(R.id.setting_menu_confirm);
        View reloadButton = popLayout.findViewById(R.id.setting_menu_cancel);

        copyButton.setOnClickListener(copyListener);
        reloadButton.setOnClickListener(reloadListener);
        shareMenu.setOnDismissListener(dismissListener);
        View weiboShareButton = popLayout.findViewById(R.id.setting_share_weibo);
        View officialShareButton = popLayout.findViewById(R.id.setting_share_area);
        // When withShare is true, the map must hold an entry for currentWebUrl. onKeyUp guarantees
        // this by passing containsKey for the same URL.
        if (withShare) {
            weiboShareButton.setOnClickListener(shareWeiboListener);
            BDVipShareInfo shareInfo = (BDVipShareInfo) BDVipWebMsgHelper.getInstance().shareInfoMap.get(currentWebUrl);
            shareContent.setTitle(shareInfo.getTitle());
            shareContent.setContent(shareInfo.getDesc());
            shareContent.setLinkUrl(shareInfo.getUrl());
            String imgUrl = shareInfo.getImg();
            // With an empty image URL, the earlier image stays, because shareContent is kept
            // between menus.
            if (!TextUtils.isEmpty(imgUrl)) {
                shareContent.setImageUri(Uri.parse(imgUrl));
            }
            officialShareButton.setVisibility(View.VISIBLE);
            weiboShareButton.setVisibility(View.VISIBLE);
        } else {
            officialShareButton.setVisibility(View.GONE);
            weiboShareButton.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener homeListener = new WebHomeClickListener(this);

    private View.OnClickListener closeListener = new WebCloseClickListener(this);

    Handler handler = new Handler();

    Runnable hideRunnable = new WebHideRunnable(this);

    private PopupWindow.OnDismissListener dismissListener = new WebMenuDismissListener(this);


    private View.OnClickListener copyListener = new WebCopyClickListener(this);

    private View.OnClickListener reloadListener = new WebReloadClickListener(this);

    private View.OnClickListener shareWeiboListener = new WebShareWeiboClickListener(this);

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    public void initWebView() {
        // The fragment is looked up from the inflated layout, so setContentView must run first.
        // initViews must also run first, because loadingDrawable is used below.
        webFragment = (StretchableWebView) getFragmentManager().findFragmentById(R.id.vip_web_fragment);
        noticeManager = new PushNotice();
        webFragment.setLoadOnStart(true);
        webView = webFragment.getWebView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new VipWebViewClient(webClientListener));
        currentUrl = getIntent().getStringExtra("url");

        if (isWebUrl(currentUrl)) {
            loadingDrawable.startLoading();
            webView.loadUrl(currentUrl);
        } else {
            resetToBlank();
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollListener(new WebScrollListener(this));
    }

    private WebCallback webClientListener = new WebClientCallback(this);

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Shows the network error hint when the error view exists, replaces the page with about:blank
     * and stops the loading animation.
     */
    public void resetToBlank() {
        if(errorView != null){
            ((TextView) errorView.findViewById(R.id.error_hint)).setText(getString(R.string.network_error));
            errorView.setVisibility(View.VISIBLE);
        }
        webView.loadUrl("about:blank");
        loadingDrawable.stopLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same handling as in the search screen: code 101 with RESULT_OK loads the decoded,
        // rewritten "jumpUrl", and any failure is printed and ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                String url = data.getStringExtra("jumpUrl");
                url = BDVipUtil.getNewUrl(URLDecoder.decode(url, "UTF-8"));
                webView.loadUrl(url);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the blank error page, back leaves the screen instead of returning to history.
        if (webView != null && webView.canGoBack() && !webView.getUrl().equals("about:blank")) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        initViews();
        initWebView();
    }

    /**
     * The menu key opens the menu, with share when the page shown has sent its share info: known
     * only now, not when the screen was made.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showShareMenu(BDVipWebMsgHelper.getInstance().shareInfoMap.containsKey(webView.getUrl()));
            // A fresh menu is built on each press and anchored to the bottom of the web view.
            shareMenu.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initViews() {
        homeButton = (ImageView) findViewById(R.id.tab_back_button);
        homeButton.setOnClickListener(homeListener);
        closeButton = (ImageView) findViewById(R.id.tab_close_button);
        closeButton.setOnClickListener(closeListener);
        titleView = (TextView)findViewById(R.id.web_title);
        errorView = findViewById(R.id.load_error);
        errorView.findViewById(R.id.error_retry).setOnClickListener(errorRetryListener);
        loadingDrawable = (LoadingProgressDrawable) findViewById(R.id.web_loading_drawable);
    }

    private View.OnClickListener errorRetryListener = new WebErrorRetryClickListener(this);

    @Override
    protected void onStart() {
        super.onStart();
        // The stored title is copied on start, except the blank page's own title.
        if(!"about:blank".equals(webView.getTitle())){
            titleView.setText(webView.getTitle());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The open menu is dismissed when the screen stops, so it is not left showing over another
        // screen.
        if(shareMenu != null){
            shareMenu.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending hideRunnable so it cannot run after the activity is destroyed.
        handler.removeCallbacks(hideRunnable);
    }
}
