/*
 * MallInfoActivity shows the page from the intent's url extra in a StretchableWebView fragment.
 * Its header icons, title and bottom bar fade with the page's scroll position. The share button
 * builds a popup offering two reqShareToWeixin channels, filled from share info the page stored in
 * BDVipWebMsgHelper.shareInfoMap under its URL. A failed load can show an error view whose retry
 * reloads the first URL. Touch dispatch toggles the content fragment's verticalDrag by gesture
 * direction. onCreate runs initViews before initWebView, because initWebView starts
 * loadingDrawable.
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
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.vip.App;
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
import com.baidu.vip.util.Router;
import com.baidu.vip.view.LoadingProgressDrawable;

import java.net.URLDecoder;

public class MallInfoActivity extends BaseActivity implements BDVipWebView.BDVipWebViewScrollListener {

    /**
     * Assigned in initWebView from contentWebView. Every URL load, share lookup and favorite
     * redirect goes through it.
     */
    public VipWebView webView;
    ImageView backButton; // 返回按钮
    private ImageView shareButton; // 分享按钮
    /**
     * Rebuilt on each share click and null before the first, hence the null check in onStop.
     */
    PopupWindow sharePopup; // 分享栏
    LoadingProgressDrawable loadingDrawable;

    PushNotice webInterceptor;

    TextView titleView; // 标题

    View emptyView; // 空页面

    private View bottomBar;

    public StretchableWebView contentWebView;

    /**
     * Ratio one axis must exceed the other for a drag to count as horizontal or vertical. With
     * dx=90 and dy=10, 90 > 80 turns verticalDrag off; with dx=50 and dy=10, neither test passes
     * and verticalDrag keeps its value.
     */
    final static float RATE = 8;
    /**
     * Set on ACTION_DOWN; each ACTION_MOVE measures its deltas from this point.
     */
    private float downX = 0;
    private float downY = 0;
    private float deltaX = 0;
    private float deltaY = 0;
    /**
     * 标题栏当前的透明度
     */
    private float titleAlpha;
    /**
     * The first URL from the intent, kept so retry reloads it rather than the web view's current
     * URL.
     */
    String url;
    /**
     * 默认显示的分享信息
     */
    ShareContent shareContent = new ShareContent("优选VIP", "优选VIP", "http://vip.example", Uri.parse
            ("http://img.example/vip/pic/item/4ec2d5628535e5ddd430dfb370c6a7efce1b62b9.jpg"));

    Handler handler = new Handler();

    @Override
    protected boolean enableSwipeBack() {
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mallinfo);
        initViews();
        initWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As in MainActivity, code 101 with RESULT_OK decodes jumpUrl as UTF-8. Here it loads
        // BDVipUtil.getNewUrl of the decoded string, and any Throwable is printed and dropped.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                String utf8Url = URLDecoder.decode(data.getStringExtra("jumpUrl"), "UTF-8");
                webView.loadUrl(BDVipUtil.getNewUrl(utf8Url));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes hideTask from the handler's queue when the activity is destroyed.
        handler.removeCallbacks(hideTask);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != sharePopup) {
            sharePopup.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.push_out_left, R.anim.slide_out_top_bottom);
        }
    };

    /**
     * This is the listener initViews puts on the back button. overridePendingTransition after
     * finish sets the animations for leaving this screen.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.push_out_left, R.anim.slide_out_top_bottom);
        }
    };

    Runnable hideTask = new Runnable() {
        // Hides the error view if it is visible; otherwise it does nothing.
        @Override
        public void run() {
            if (View.VISIBLE == emptyView.getVisibility()) {
                emptyView.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /* 生成分享窗口: the page may have sent its share info since it was opened */
            showSharePopup(BDVipWebMsgHelper.getInstance().shareInfoMap.containsKey(webView.getUrl()));
            sharePopup.showAsDropDown(v);
        }
    };

    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
    };

    /**
     * 以下是分享出去的接口
     **/
    private View.OnClickListener shareWeixinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(shareContent.getTitle())) {
                shareContent.setTitle("优选VIP");
                shareContent.setContent("优选VIP");
                shareContent.setLinkUrl("http://vip.example");
                shareContent.setImageUri(Uri.parse(
                        "http://img.example/vip/pic/item/4ec2d5628535e5ddd430dfb370c6a7efce1b62b9.jpg"));
            }
            App.getInstance().getShareManager().reqShareToWeixin(MallInfoActivity.this, false, shareContent);
            sharePopup.dismiss();
        }
    };

    private View.OnClickListener shareMomentsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(shareContent.getTitle())) {
                shareContent.setTitle("优选VIP");
                shareContent.setContent("优选VIP");
                shareContent.setLinkUrl("http://vip.example");
                shareContent.setImageUri(Uri.parse(
                        "http://img.example/vip/pic/item/4ec2d5628535e5ddd430dfb370c6a7efce1b62b9.jpg"));
            }
            App.getInstance().getShareManager().reqShareToWeixin(MallInfoActivity.this, true, shareContent);
            sharePopup.dismiss();
        }
    };

    private View.OnClickListener favoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only a missing session or bduss leads anywhere: it routes to the login URL with
            // jumpUrl set to the current page URL as is, so a page P gives "...?jumpUrl=P". With a
            // session, the tap does nothing.
            if (null == SapiAccountManager.getInstance().getSession()
                    || null == SapiAccountManager.getInstance().getSession().bduss) {
                Router.go(MallInfoActivity.this, String.format("baidu.vip://login/account?%s=%s",
                        "jumpUrl", webView.getUrl()));
            }
        }
    };

    /**
     * 绑定布局
     */
    private void initViews() {
        // The back button gets closeClickListener. Clicks on the title are cleared.
        backButton = (ImageView) findViewById(R.id.back_setting_btn);
        backButton.setOnClickListener(closeClickListener);
        shareButton = (ImageView) findViewById(R.id.save_setting_btn);
        shareButton.setOnClickListener(shareClickListener);
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setOnClickListener(null);
        bottomBar = findViewById(R.id.bottom_container);
        emptyView = findViewById(R.id.mallinfo_error_container);
        View button = emptyView.findViewById(R.id.mall_refresh_page);
        button.setOnClickListener(retryClickListener);
        loadingDrawable = (LoadingProgressDrawable) findViewById(R.id.loading_progress);
    }

    private void startMainTab(int tab) {
        Intent intent = new Intent();
        intent.setClass(MallInfoActivity.this, MainActivity.class);
        intent.putExtra("setTab", tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @SuppressWarnings("deprecation")
    private void showSharePopup(boolean isFavor) {
        String pageUrl = webView.getUrl();
        View view = this.getLayoutInflater().inflate(R.layout.layout_share_popuwindows, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(0, 0);
        sharePopup = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight());
        sharePopup.setTouchable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        // 分享出去的渠道，分微信和朋友圈
        View shareWeixinButton = view.findViewById(R.id.share_weixin);
        shareWeixinButton.setOnClickListener(shareWeixinListener);

        View shareMomentButton = view.findViewById(R.id.share_moment);
        shareMomentButton.setOnClickListener(shareMomentsListener);

        sharePopup.setOnDismissListener(dismissListener);

        View favoriteButton = view.findViewById(R.id.favorite_toggle);
        View favoriteDivider = view.findViewById(R.id.favorite_center_divider);
        // isFavor means the map has an entry for pageUrl. shareContent takes its title,
        // description and link; the image is replaced only when img is non-empty, so an earlier
        // image can remain.
        if (isFavor) {
            favoriteButton.setOnClickListener(favoriteListener);
            BDVipShareInfo info = (BDVipShareInfo) BDVipWebMsgHelper.getInstance().shareInfoMap.get(pageUrl);
            shareContent.setTitle(info.getTitle());
            shareContent.setContent(info.getDesc());
            shareContent.setLinkUrl(info.getUrl());
            String imgUrl = info.getImg();
            if (!TextUtils.isEmpty(imgUrl)) {
                shareContent.setImageUri(Uri.parse(imgUrl));
            }
            favoriteDivider.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.VISIBLE);
        } else {
            favoriteDivider.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The scroll is clamped to 255, and titleAlpha is 1 - 2 * (t / 255). At t=0 the alpha is
        // 1: active icons are opaque and the title and bottom bar are hidden. At t=191 the alpha
        // is about -0.498: normal icons, title and bottom bar sit near 0.5. The switch falls
        // between t=127 (alpha 0.004) and t=128 (alpha -0.004).
        int scrollY = t >= 255 ? 255 : t;
        double s = scrollY / 255.0;
        titleAlpha = 1 - (float) s * 2;
        if (titleAlpha <= 0) {
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.imgbtn_back_normal));
            shareButton.setImageDrawable(getResources().getDrawable(R.drawable.imgbtn_share_normal));
            shareButton.setAlpha(-titleAlpha);
            backButton.setAlpha(-titleAlpha);
            titleView.setAlpha(-titleAlpha);
            bottomBar.setAlpha(-titleAlpha);
        } else {
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.imgbtn_back_active));
            shareButton.setImageDrawable(getResources().getDrawable(R.drawable.imgbtn_share_active));
            backButton.setAlpha(titleAlpha);
            shareButton.setAlpha(titleAlpha);
            bottomBar.setAlpha(0.0F);
            titleView.setAlpha(0.0F);
        }

    }

    /**
     * Given to VipWebViewClient. parseTitle shows the page title and stops the loading indicator,
     * and returns true only when titleView exists.
     */
    WebCallback webCallback = new WebCallback() {
        /**
         * 把网页标题显示到标题栏
         *
         * @see VipWebViewClient
         */
        @Override
        public boolean parseTitle(WebView view, String title) {
            if (null != titleView) {
                titleView.setText(title);
                loadingDrawable.stopLoading();
                return true;
            }
            return false;
        }

    };

    public void initWebView() {
        webInterceptor = new PushNotice();

        // The content is a fragment looked up by id, so the layout must declare it before
        // initWebView runs. setLoadOnStart(true) is set on it before its web view is configured.
        contentWebView = (StretchableWebView) getFragmentManager().findFragmentById(R.id.comtent_webview);
        contentWebView.setLoadOnStart(true);
        webView = contentWebView.getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Registering this activity is what feeds onScrollChanged and so the header fade.
        webView.setScrollListener(this);
        webView.setWebViewClient(new VipWebViewClient(webCallback));

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // The indicator runs until parseTitle or showEmptyView stops it.
        loadingDrawable.startLoading();
        webView.loadUrl(url);
    }

    /**
     * 显示加载失败页面
     */
    public void showEmptyView() {
        // The null guard covers only emptyView. Loading about:blank replaces the failed page
        // behind the error view.
        if (null != emptyView) {
            TextView error = (TextView) emptyView.findViewById(R.id.error_message_content);
            error.setText(getString(R.string.mall_loading_empty));
            emptyView.setVisibility(View.VISIBLE);
        }
        webView.loadUrl("about:blank");
        loadingDrawable.stopLoading();
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the error view and reloads url, the original intent URL, with the indicator
            // restarted.
            loadingDrawable.startLoading();
            emptyView.setVisibility(View.GONE);
            webView.loadUrl(url);

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only DOWN and MOVE are inspected. Every event still reaches super.dispatchTouchEvent, so
        // this only adjusts contentWebView.verticalDrag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = ev.getX() - downX;
                deltaY = ev.getY() - downY;
                // 横向滑动为主时关闭纵向拉伸，纵向滑动为主时打开
                if (Math.abs(deltaX) > Math.abs(deltaY) * RATE) {
                    contentWebView.verticalDrag = false;
                } else if (Math.abs(deltaY) > Math.abs(deltaX) * RATE) {
                    contentWebView.verticalDrag = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);

    }
}
