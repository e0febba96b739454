/*
 * Shows a web page inside a stretchable fragment, with a header bar that fades in as the page
 * scrolls and a "more" popup offering home, user centre and, when share data exists for the
 * current URL, sharing. The page URL comes from the intent's "url" extra. Scroll callbacks set the
 * bar and icon opacity. dispatchTouchEvent decides from the drag direction whether the fragment
 * may stretch. The web client ends pull-to-refresh when a page finishes, and result 101 loads a
 * returned jumpUrl.
 */
package com.baidu.vip.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.cloudsdk.social.core.util.LayoutUtils;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.vip.BDVipMainActivity;
import com.baidu.vip.R;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.base.web.BDVipStretchableWebView;
import com.baidu.vip.base.web.BDVipWebView;
import com.baidu.vip.base.web.BDVipWebViewClient;
import com.baidu.vip.model.BDVipShareInfo;
import com.baidu.vip.notice.BDShareListener;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.BDVipWebMsgHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.URLDecoder;

/**
 * Gets scroll callbacks from its web view through BDVipWebViewScrollListener.
 */
public class BDVipDetailActivity extends BDVipBaseActivity implements BDVipWebView.BDVipWebViewScrollListener {
    public BDVipWebView mwebView;

    private String currentUrl;
    private LinearLayout mactionbar;
    private ImageButton more;
    private ImageButton back;
    private ImageView trangle;
    private PopupWindow popupMenu;
    private BDShareListener shareListener;
    public BDVipStretchableWebView stretchableContent;

    /**
     * True while the popup is open; the dismiss listener resets it, so the next press opens it
     * again.
     */
    boolean moreIsDisplayed = false;
    //分享信息实例
    private ShareContent mImageContent = new ShareContent("百度VIP", "百度VIP",
            "http://vip.baidu.com", Uri.parse("http://d.hiphotos.baidu.com/vip/pic/item/4ec2d5628535e5ddd430dfb370c6a7efce1b62b9.jpg"));


    /**
     * Icon opacity signal from the last scroll: positive shows the light icons, negative the dark
     * ones.
     */
    private float newAlpha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdvip_detail);
        this.currentPage = "baiduvip://detailpage?";
        init();
    }

    private void init() {
        findViewById(R.id.detail_back_button).setOnClickListener(this);
        findViewById(R.id.detail_more_button).setOnClickListener(this);
        more = (ImageButton) findViewById(R.id.detail_more_button);
        back = (ImageButton) findViewById(R.id.detail_back_button);
        mactionbar = (LinearLayout) findViewById(R.id.detail_actionbar);

        trangle = (ImageView) findViewById(R.id.detail_trangle);

        // The bar starts transparent and hidden; onScrollChanged reveals it once the page scrolls.
        mactionbar.setAlpha(0f);
        mactionbar.setVisibility(View.INVISIBLE);
        shareListener = new BDShareListener();
        // The fragment must be in the layout; a null lookup would fail on the next line.
        stretchableContent = (BDVipStretchableWebView) this.getFragmentManager().findFragmentById(R.id.detail_webview_fregment);
        mwebView = stretchableContent.getWebView();
        mwebView.getSettings().setJavaScriptEnabled(true);// 准许JavaScript操作
        mwebView.setVerticalScrollBarEnabled(false);
        mwebView.setHorizontalScrollBarEnabled(false);
        mwebView.setScrollListener(this);
        // The client must be set before initWebView so that the first load also ends
        // pull-to-refresh.
        mwebView.setWebViewClient(new BDVipStretchableWebViewClient(this));
        initWebView();
        stretchableContent.setCanStretch(true);
    }

    public class BDVipStretchableWebViewClient extends BDVipWebViewClient {
        public BDVipStretchableWebViewClient(BDVipBaseActivity callback) {
            super(callback);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            PtrFrameLayout ptrFrame = stretchableContent.getPtrFrame();
            // Ends the refresh indicator on every finished load, including those started by a
            // pull.
            ptrFrame.refreshComplete();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the popup when the activity leaves the screen, so it is not left attached.
        if (popupMenu != null)
            popupMenu.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void backPressed(View view) {
        this.finish();
    }

    public void morePressed(View view) {
        // A second press while the popup is open closes it.
        if (moreIsDisplayed) {
            moreIsDisplayed = false;
            popupMenu.dismiss();
        } else {
            moreIsDisplayed = true;
            String url = mwebView.getUrl();
            // Share data is keyed by the web view's current URL, so only an exact string match
            // offers sharing.
            if (BDVipWebMsgHelper.getInstance().shareInfoMap.containsKey(url)) {//只有存在share信息的时候才去显示分享
                View popupView = this.getLayoutInflater().inflate(R.layout.popupmenu_with_share, null);
                // 169 dp tall against 112 dp for the menu without share, which has one button
                // fewer.
                popupMenu = new PopupWindow(popupView, BDVipUtil.dip2px(this, 127), BDVipUtil.dip2px(this, 169));
                //释放返回键占用
                popupMenu.setTouchable(true);
                popupMenu.setOutsideTouchable(true);
                //点击其他地方消失
                popupMenu.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                ImageButton homeButton = (ImageButton) popupView.findViewById(R.id.popupmenu_homebutton_share);
                homeButton.setOnClickListener(this);
                ImageButton userButton = (ImageButton) popupView.findViewById(R.id.popupmenu_userbutton_share);
                userButton.setOnClickListener(this);
                ImageButton shareButton = (ImageButton) popupView.findViewById(R.id.popupmenu_sharebutton);
                shareButton.setOnClickListener(this);

                // mImageContent is updated in place; when the share info has no image, the
                // previous image URI is kept.
                BDVipShareInfo shareInfo = (BDVipShareInfo) BDVipWebMsgHelper.getInstance().shareInfoMap.get(url);
                mImageContent.setTitle(shareInfo.getTitle());
                mImageContent.setContent(shareInfo.getDesc());
                mImageContent.setLinkUrl(shareInfo.getUrl());
                if (shareInfo.getImg() != null) {
                    mImageContent.setImageUri(Uri.parse(shareInfo.getImg()));
                }

                popupMenu.showAsDropDown(trangle);
            } else {
                View popupView = this.getLayoutInflater().inflate(R.layout.popupmenu_without_share, null);
                popupMenu = new PopupWindow(popupView, BDVipUtil.dip2px(this, 127), BDVipUtil.dip2px(this, 112));
                //释放返回键占用
                popupMenu.setTouchable(true);
                popupMenu.setOutsideTouchable(true);
                //点击其他地方消失
                popupMenu.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                ImageButton homeButton = (ImageButton) popupView.findViewById(R.id.popupmenu_homebutton_noshare);
                homeButton.setOnClickListener(this);
                ImageButton userButton = (ImageButton) popupView.findViewById(R.id.popupmenu_userbutton_noshare);
                userButton.setOnClickListener(this);
                popupMenu.showAsDropDown(trangle);
            }
            //菜单关闭（点击其他地方或菜单项）后复位，再次点击更多时重新弹出
            popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    moreIsDisplayed = false;
                }
            });

        }

    }

    public void initWebView() {
        // A missing extra leaves currentUrl null, and that is what gets loaded.
        currentUrl = this.getIntent().getStringExtra("url");
        mwebView.loadUrl(currentUrl);
    }

    //页面滚动变化监听
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // alpha = min(t, 255) / 255, so t = 51 gives 0.2 and any t of 255 or more gives 1.
        final float alpha = (float) ((t < 255 ? t : 255) / 255.0);
        if (t > 0) {
            if (!mactionbar.isShown()) {
                mactionbar.setVisibility(View.VISIBLE);
            }
            mactionbar.setAlpha(alpha);
        } else {
            mactionbar.setVisibility(View.INVISIBLE);
        }

        //以alpha为0.5作为切换点，切换按钮图标并调整其透明度
        newAlpha = 1 - 2 * alpha;
        // newAlpha = 1 − 2·alpha: at alpha 0.2 the light icons show at 0.6, at 0.8 the dark icons
        // show at 0.6, and the switch falls near t = 128.
        if (newAlpha > 0) {
            more.setImageDrawable(BDVipUtil.getDrawableByResourceId(this, R.drawable.detail_more_ic));
            back.setImageDrawable(BDVipUtil.getDrawableByResourceId(this, R.drawable.detail_back_ic));
            back.setAlpha(newAlpha);
            more.setAlpha(newAlpha);
        } else {
            more.setImageDrawable(BDVipUtil.getDrawableByResourceId(this, R.drawable.detail_more_ic2));
            back.setImageDrawable(BDVipUtil.getDrawableByResourceId(this, R.drawable.detail_back_ic2));
            more.setAlpha(-newAlpha);
            back.setAlpha(-newAlpha);
        }

    }

    public void share() {
        LayoutUtils.reset();
        // Shows the share panel over the decor view with the content set in morePressed; results
        // go to shareListener.
        SocialShare.getInstance(getApplicationContext())
                .show(getWindow().getDecorView(), mImageContent, SocialShare.Theme.LIGHT,
                        shareListener);
    }

    public void goHome() {
        // Tab 0 is used for home and tab 4 for the user centre.
        gotoMainTab(0);
    }

    private void gotoMainTab(int tab) {
        Intent intent = new Intent();
        intent.setClass(this, BDVipMainActivity.class);
        // Tells the main activity why it was opened and which tab to select.
        intent.putExtra("intent_operation", BDVipMainActivity.IntentOper.ListPageActivity);
        intent.putExtra("setTab", tab);
        // CLEAR_TOP with SINGLE_TOP reuses a running main activity and drops the activities above
        // it; this one then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public void goUserCenter() {
        gotoMainTab(4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing jumpUrl extra or a bad encoding throws inside the try and is only logged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            try {
                // 地址获取到后重新开始
                String result = URLDecoder.decode(data.getStringExtra("jumpUrl"),"UTF-8");
                result = BDVipUtil.getNewUrl(result);
                mwebView.loadUrl(result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    float downX = 0;
    float downY = 0;
    float moveX = 0;
    float moveY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX() - downX;
                moveY = ev.getY() - downY;
                // A drag more than eight times wider than tall turns stretching off, and the
                // reverse turns it on; dx 90 and dy 10 gives 90 > 80, so off. Anything in between
                // keeps the last setting.
                if (Math.abs(moveX) > Math.abs(moveY) * 8) {
                    stretchableContent.canStretch = false;
                } else if (Math.abs(moveY) > Math.abs(moveX) * 8) {
                    stretchableContent.canStretch = true;
                }
                break;
        }
        // The event is always passed on, so the web view still receives it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {

        final int vId = v.getId();

        if (R.id.detail_more_button == vId) {
            // 更多信息
            try {
                // Any error while building the popup is silently ignored.
                morePressed(v);
            } catch (Throwable e) {
            }
        } else if (R.id.detail_back_button == vId) {
            // 后退
            backPressed(v);
        } else if (R.id.popupmenu_homebutton_noshare == vId) {
            // 底部菜单 未分享 home
            goHome();
        } else if (R.id.popupmenu_userbutton_noshare == vId) {
            // 底部菜单 未分享 user center
            goUserCenter();
        } else if (R.id.popupmenu_sharebutton == vId) {
            // 分享
            try {
                share();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (R.id.popupmenu_homebutton_share == vId) {
            // home
            goHome();
        } else if (R.id.popupmenu_userbutton_share == vId) {
            // 已分享底部菜单 user center
            goUserCenter();
        }
    }
}
