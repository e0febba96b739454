/*
 * Hosts a mall page in a pull-to-stretch web view, along with a title bar, a rebate bar at the
 * bottom, a notice popup, a share button and an optional goto overlay fragment. onCreate reads the
 * launch URL and decides whether the goto overlay will be used, then calls initWebView. The web
 * view client's onPageFinished refreshes the top and bottom bars, the one-time prompt and the
 * share content from the static BDVipMallInfo.curMallInfo and the share list. Two timer tasks and
 * onPageFinished share the flags gotoShowTime and gotoWithWeb, and they post to mHandler so that
 * the overlay content is removed on the UI thread.
 */
package com.baidu.vip.mall;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.social.core.util.LayoutUtils;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.vip.R;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.base.web.BDVipStretchableWebView;
import com.baidu.vip.base.web.BDVipWebView;
import com.baidu.vip.base.web.BDVipWebViewClient;
import com.baidu.vip.mall.BDVipGotoPageFragment.GotoType;
import com.baidu.vip.mall.BDVipMallInfo.BDVipRebateInfo;
import com.baidu.vip.model.BDVipShareInfo;
import com.baidu.vip.model.BDVipShareList;
import com.baidu.vip.notice.BDShareListener;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.ToastMaster;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Builds each page's chrome from the mall data and the share list every time a page finishes
 * loading. It also lets only mostly vertical drags stretch the web view.
 */
public class BDVipMallActivity extends BDVipBaseActivity {
    /**
     * Set to this in onCreate, so it is non-null for every later callback that uses it.
     */
    private BDVipMallActivity curAct = null;
    private BDVipWebView webView = null;
    private ImageButton closeBtn = null;
    private ImageButton backBtn = null;
    private ImageButton shareBtn = null;
    private ImageButton noticeBtn = null;
    private FrameLayout bottomView = null;
    private FrameLayout bottomOne = null;
    private FrameLayout bottomTwo = null;

    private TextView titleView = null;
    private TextView bottomTitle = null;
    private TextView bottomSubTitle = null;
    /**
     * Raw "url" intent extra; its own "needgoto" and "url" query parameters drive onCreate.
     */
    private String urlInfo = null;
    private BDVipStretchableWebView stretchable = null;
    private BDVipShareList shareList = null;

    /**
     * True only when the launch URL has needgoto=1; initGoto does nothing otherwise.
     */
    private boolean shouldLoadGoto = false;

    /**
     * Last popup built by showNoticeWindow, kept so its close button can dismiss it.
     */
    private PopupWindow noticeWindow = null;

    /**
     * One share payload reused across pages: onPageFinished overwrites only the fields it has
     * values for, so any field it leaves alone keeps its previous page's value.
     */
    private ShareContent mImageContent = new ShareContent("百度VIP", "百度VIP",
            "http://vip.baidu.com", Uri
                    .parse("http://d.hiphotos.baidu.com/vip/pic/item/4ec2d5628535e5ddd430dfb370c6a7efce1b62b9.jpg"));

    /**
     * Opens the share panel over the decor view with the current mImageContent, after resetting
     * the share layout state.
     */
    OnClickListener shareClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LayoutUtils.reset();
            SocialShare.getInstance(getApplicationContext()).show(getWindow().getDecorView(), mImageContent,
                    SocialShare.Theme.LIGHT, shareListener);
        }
    };
    private BDVipShareInfo shareInfo = null;
    private BDShareListener shareListener = null;
    private Timer timer = null;

    /**
     * Message code meaning "remove the goto overlay content now", handled by mHandler.
     */
    private static final int GOTOCHANGE2TEXT = 1;
    private BDVipGotoPageFragment gotoPage = null;

    /**
     * Must be called before onCreate reaches the share button setup, or the button starts hidden;
     * onPageFinished reads the list on every page.
     */
    public void setShareList(BDVipShareList shareList) {
        this.shareList = shareList;
    }

    /**
     * Becomes true once the 3-second timer task has run; read by onPageFinished.
     */
    private boolean gotoShowTime = false;
    /**
     * Becomes true once a page has finished loading while the goto fragment exists; read by the
     * 3-second task.
     */
    private boolean gotoWithWeb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inherited field that holds the in-app scheme of this page.
        currentPage = "baiduvip://mallpage?";
        gotoShowTime = false;
        gotoWithWeb = false;
        setContentView(R.layout.activity_bdvip_mall);
        curAct = this;

        urlInfo = getIntent().getStringExtra("url");
        shareListener = new BDShareListener();
        Uri info = Uri.parse(urlInfo);

        // Only needgoto=1 enables the overlay. Both "0" and any other value, including a missing
        // parameter, hide the goto fragment declared in the layout.
        if ("1".equalsIgnoreCase(info.getQueryParameter("needgoto"))) {
            shouldLoadGoto = true;
        } else if ("0".equalsIgnoreCase(info.getQueryParameter("needgoto"))) {
            shouldLoadGoto = false;
            if (getFragmentManager().findFragmentById(R.id.goto_page_fragment) != null) {
                getFragmentManager().beginTransaction()
                        .hide(getFragmentManager().findFragmentById(R.id.goto_page_fragment)).commit();
            }
        } else {
            shouldLoadGoto = false;
            if (getFragmentManager().findFragmentById(R.id.goto_page_fragment) != null) {
                getFragmentManager().beginTransaction()
                        .hide(getFragmentManager().findFragmentById(R.id.goto_page_fragment)).commit();
            }
        }

        // The web view is taken from the layout's stretchable fragment, so that fragment must
        // already be attached when this line runs.
        stretchable = (BDVipStretchableWebView) getFragmentManager().findFragmentById(R.id.mall_stretchable_content);
        webView = stretchable.getWebView();

        closeBtn = (ImageButton) findViewById(R.id.closeBtn);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.titleView);
        stretchable.setCanStretch(true);

        shareBtn = (ImageButton) findViewById(R.id.mall_share);
        shareBtn.setOnClickListener(shareClick);
        // With no share list yet the button stays hidden; onPageFinished may show it later.
        if (shareList == null) {
            shareBtn.setVisibility(View.GONE);
        }

        bottomView = (FrameLayout) findViewById(R.id.bottomView);

        bottomOne = (FrameLayout) findViewById(R.id.bottomView_only_title);
        bottomTwo = (FrameLayout) findViewById(R.id.bottomView_title_and_subtitle);
        if (bottomView != null && !isFinishing()) {
            bottomView.setVisibility(View.VISIBLE);
        }
        // Both rebate variants start hidden until initBottomView picks one for the loaded page.
        bottomOne.setVisibility(View.GONE);
        bottomTwo.setVisibility(View.GONE);

        // Runs before initWebView, so whatever it sets up is in place before the first page load
        // starts.
        BDVipMallInfo.hackMallByCookie(this);
        // The page actually loaded is the nested "url" parameter of the launch URL, not the launch
        // URL itself.
        initWebView(info.getQueryParameter("url"));

    }

    /**
     * Shows the mall's prompt dialog once per prompt version, keeping the versions already shown
     * in private preferences under "mall_prompt_record".
     */
    private void initMallPrompt() {
        BDVipMallInfo mallInfo = BDVipMallInfo.curMallInfo;
        if (mallInfo != null && mallInfo.promptData != null) {
            SharedPreferences sharedPrefs = getSharedPreferences("mall", Context.MODE_PRIVATE);
            Set<String> promptRecord = sharedPrefs.getStringSet("mall_prompt_record", null);
            if (promptRecord == null || !promptRecord.contains(mallInfo.promptData.version)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(mallInfo.promptData.title);
                builder.setMessage(mallInfo.promptData.content);
                builder.show();
                // 记录已提示过的版本，同一版本只提示一次
                promptRecord = promptRecord == null ? new HashSet<String>() : new HashSet<String>(promptRecord);
                promptRecord.add(mallInfo.promptData.version);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putStringSet("mall_prompt_record", promptRecord);
                editor.commit();
            }
        }
    }

    /**
     * Opens a 315x500 dp focusable popup centred over the web view, dims the activity window to
     * 40% opacity while it is open, and loads the notice page into the popup's own web view.
     */
    private void showNoticeWindow() {
        View popupView = LayoutInflater.from(curAct).inflate(R.layout.activity_bdvip_mall_notice, null);

        int width = BDVipUtil.dip2px(curAct, 315);
        int height = BDVipUtil.dip2px(curAct, 500);
        PopupWindow window = new PopupWindow(popupView, width, height, true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Restored to 1 by the dismiss listener; both the outside-touch and close-button paths go
        // through dismiss.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        window.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);

        TextView noticeCloseBtn = (TextView) popupView.findViewById(R.id.noticeCloseBtn);
        noticeWindow = window;
        noticeCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeWindow.dismiss();
            }
        });

        BDVipWebView noticeWebView = (BDVipWebView) popupView.findViewById(R.id.noticeWebView);
        noticeWebView.getSettings().setJavaScriptEnabled(true);

        String noticeUrl = BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.NOTICEINFO);
        // Example: with mall ID 12 the notice URL becomes the base URL plus "?mallid=12"; with no
        // current mall the base URL is used unchanged.
        if (BDVipMallInfo.curMallInfo != null) {
            noticeUrl += "?mallid=" + BDVipMallInfo.curMallInfo.mallID;
        }
        noticeWebView.loadUrl(noticeUrl);

        // Any failure to show the popup is swallowed so the page keeps running.
        try {
            window.showAtLocation(webView, Gravity.CENTER, 0, 0);
        } catch (Throwable e) {

        }
    }

    /**
     * Picks the rebate bar layout for the page just loaded. Product-type malls use rebate info
     * keyed by the URL, mall-type malls use mall-wide info, and every other case hides the bar. It
     * then wires and animates whichever notice button the chosen layout contains.
     */
    private void initBottomView(final String url) {
        BDVipMallInfo mallInfo = BDVipMallInfo.curMallInfo;
        if (mallInfo != null) {
            // Plain-text title; initTopView runs right after and replaces it with the HTML-decoded
            // name when one exists.
            titleView.setText(mallInfo.mallName);
            String key = mallInfo.hasKey(url);
            if (key != null && mallInfo.gotoType != null && mallInfo.gotoType.toLowerCase().equals("product")) {
                BDVipRebateInfo rebateInfo = mallInfo.getRebateInfo(key);
                // lineCount 1 uses the single-title layout and its noticeBtn1; lineCount 2 uses
                // the title-and-subtitle layout and noticeBtn2; any other count hides the whole
                // bar.
                if (rebateInfo.lineCount == 1) {
                    bottomOne.setVisibility(View.VISIBLE);
                    bottomTitle = (TextView) findViewById(R.id.main_bottom1_title);
                    bottomTitle.setText(Html.fromHtml(rebateInfo.topTip));
                    noticeBtn = (ImageButton) findViewById(R.id.noticeBtn1);
                    bottomTwo.setVisibility(View.GONE);
                    bottomView.setVisibility(View.VISIBLE);
                } else if (rebateInfo.lineCount == 2) {
                    bottomOne.setVisibility(View.GONE);
                    bottomTwo.setVisibility(View.VISIBLE);
                    bottomTitle = (TextView) findViewById(R.id.main_bottom2_title);
                    bottomSubTitle = (TextView) findViewById(R.id.main_bottom2_subtitle);
                    bottomTitle.setText(Html.fromHtml(rebateInfo.topTip));
                    bottomSubTitle.setText(Html.fromHtml(rebateInfo.bottomTip));
                    noticeBtn = (ImageButton) findViewById(R.id.noticeBtn2);
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    bottomView.setVisibility(View.GONE);
                    bottomOne.setVisibility(View.GONE);
                    bottomTwo.setVisibility(View.GONE);
                }
            } else if (mallInfo.gotoType != null && mallInfo.gotoType.toLowerCase().equals("mall")) {
                BDVipRebateInfo rebateInfo = mallInfo.getMallRebateInfo();
                if (rebateInfo != null) {
                    // Here a lineCount other than 1 or 2 leaves the bar's visibility as the
                    // previous page left it.
                    if (rebateInfo.lineCount == 1) {
                        bottomOne.setVisibility(View.VISIBLE);
                        bottomTitle = (TextView) findViewById(R.id.main_bottom1_title);
                        bottomTitle.setText(Html.fromHtml(rebateInfo.topTip));
                        noticeBtn = (ImageButton) findViewById(R.id.noticeBtn1);
                        bottomTwo.setVisibility(View.GONE);
                        bottomView.setVisibility(View.VISIBLE);
                    } else if (rebateInfo.lineCount == 2) {
                        bottomOne.setVisibility(View.GONE);
                        bottomTwo.setVisibility(View.VISIBLE);
                        bottomTitle = (TextView) findViewById(R.id.main_bottom2_title);
                        bottomSubTitle = (TextView) findViewById(R.id.main_bottom2_subtitle);
                        bottomTitle.setText(Html.fromHtml(rebateInfo.topTip));
                        bottomSubTitle.setText(Html.fromHtml(rebateInfo.bottomTip));
                        noticeBtn = (ImageButton) findViewById(R.id.noticeBtn2);
                        bottomView.setVisibility(View.VISIBLE);
                    }
                } else {
                    bottomView.setVisibility(View.GONE);
                    bottomOne.setVisibility(View.GONE);
                    bottomTwo.setVisibility(View.GONE);
                }
            } else {
                bottomView.setVisibility(View.GONE);
                bottomOne.setVisibility(View.GONE);
                bottomTwo.setVisibility(View.GONE);
            }
        } else {
            bottomView.setVisibility(View.GONE);
            bottomOne.setVisibility(View.GONE);
            bottomTwo.setVisibility(View.GONE);
        }

        // noticeBtn is a field, so a button found on an earlier page is rewired and animated again
        // even if this page hid the bar.
        if (noticeBtn != null) {
            noticeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoticeWindow();
                }
            });
            // Pulse sequence: grow from 1.0 to 1.2 (700 ms), then swing between 1.2 and 0.8 for 9
            // runs (8 reversing repeats, 6.3 s), ending at 0.8 because the run count is odd, then
            // return from 0.8 to 1.0 (700 ms); about 7.7 s in all.
            ScaleAnimation beforeScale = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            beforeScale.setDuration(700);

            final ScaleAnimation startScale = new ScaleAnimation(1.2f, 0.8f, 1.2f, 0.8f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            startScale.setDuration(700);
            startScale.setRepeatMode(ScaleAnimation.REVERSE);
            startScale.setRepeatCount(8);

            final ScaleAnimation endScale = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            endScale.setDuration(700);

            noticeBtn.startAnimation(beforeScale);
            // The listener is attached right after startAnimation on the same thread, before any
            // frame runs, so the end callback is still received.
            beforeScale.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Chains to the oscillation only while the activity is still alive.
                    if (noticeBtn != null && startScale != null && !isFinishing()) {
                        noticeBtn.setAnimation(startScale);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            startScale.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (noticeBtn != null && endScale != null && !isFinishing()) {
                        noticeBtn.setAnimation(endScale);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Sets the HTML-decoded mall name as the title and makes the close button finish the activity
     * directly, skipping web history.
     */
    private void initTopView() {
        BDVipMallInfo mallInfo = BDVipMallInfo.curMallInfo;
        if (mallInfo != null && mallInfo.mallName != null) {
            titleView.setText(Html.fromHtml(mallInfo.mallName));
        }

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                curAct.finish();
            }
        });
    }

    /**
     * Turns on JavaScript, DOM storage and database storage, installs the client that drives every
     * per-page update, and loads the starting URL when one was given.
     */
    private void initWebView(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.setWebViewClient(new BDVipWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty or null URL returns false, so the web view loads it itself.
                boolean handle = false;
                if (!StringUtil.isEmpty(url)) {
                    // weixin: links are handed to the system as a VIEW intent and always reported
                    // as handled, so the web view never tries to load that scheme. A missing app
                    // shows the "no weixin" toast; any other failure shows the payment error
                    // toast.
                    if (url.startsWith("weixin:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            BDVipMallActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastMaster.showText(BDVipMallActivity.this,
                                    BDVipMallActivity.this.getString(R.string.error_no_weixin), Toast.LENGTH_SHORT);
                        } catch (Throwable e) {
                            ToastMaster.showText(BDVipMallActivity.this,
                                    BDVipMallActivity.this.getString(R.string.error_weixin_pay), Toast.LENGTH_SHORT);
                        }

                        handle = true;
                    } else {
                        handle = super.shouldOverrideUrlLoading(view, url);
                    }
                }

                return handle;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Page-start script hook, run after the base client's own handling.
                BDVipMallInfo.hackMallByJsWhenPageStart(view);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // Order matters: initBottomView sets a plain title that initTopView then
                // overrides. Both read curMallInfo, which must reflect the page that just
                // finished.
                initBottomView(url);
                initTopView();
                initMallPrompt();
                BDVipMallInfo.hackMallByJsWhenPageFinish(view);
                super.onPageFinished(view, url);
                // Ends any pull-to-refresh animation started on the stretchable container.
                stretchable.ptrFrame.refreshComplete();

                // The overlay is removed by whichever comes later, page finish or the 3-second
                // task. This branch covers a page that finishes after the 3 seconds have passed.
                if (gotoPage != null) {
                    gotoWithWeb = true;
                    if (gotoShowTime) {
                        setCanLoadingDialog(true);
                        Message msg = new Message();
                        msg.what = GOTOCHANGE2TEXT;
                        mHandler.sendMessage(msg);
                    }
                }

                if (shareList != null) {
                    // A URL with its own share entry overrides each non-null field. Otherwise the
                    // list's defaults are used, but only when both a default URL and default
                    // content exist; if not, the button is hidden.
                    String key = shareList.hasUrl(url);
                    if (key != null) {
                        shareInfo = shareList.getShareInfo(key);
                        if (shareInfo != null) {
                            if (shareBtn != null && !isFinishing()) {
                                shareBtn.setVisibility(View.VISIBLE);
                            }

                            if (shareInfo.getTitle() != null) {
                                mImageContent.setTitle(shareInfo.getTitle());
                            }

                            if (shareInfo.getDesc() != null) {
                                mImageContent.setContent(shareInfo.getDesc());
                            }

                            if (shareInfo.getUrl() != null) {
                                mImageContent.setLinkUrl(shareInfo.getUrl());
                            }

                            if (shareInfo.getImg() != null) {
                                mImageContent.setImageUri(Uri.parse(shareInfo.getImg()));
                            }
                        }
                    } else {
                        String defaultContent = shareList.getDefaultContent();
                        String defaultUrl = shareList.getDefaultUrl();
                        if (!StringUtil.isEmpty(defaultUrl) && !StringUtil.isEmpty(defaultContent)) {
                            mImageContent.setTitle(shareList.getDefaultTitle());
                            mImageContent.setContent(defaultContent);
                            // Example: a default link of "…?u=$$" becomes "…?u=" followed by the
                            // current page URL with ':' and '/' percent-encoded. If the web view
                            // has no URL, the previous link is kept.
                            if (webView.getUrl() != null) {
                                // "$$" in the default share link is replaced by the current page url
                                mImageContent.setLinkUrl(defaultUrl.replace("$$", URLEncoder
                                        .encode(webView.getUrl())));
                            }

                            if (shareList.getDefaultImage() != null) {
                                mImageContent.setImageUri(Uri.parse(shareList.getDefaultImage()));
                            }

                            if (shareBtn != null && !isFinishing()) {
                                shareBtn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (shareBtn != null && !isFinishing()) {
                                shareBtn.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    if (shareBtn != null && !isFinishing()) {
                        shareBtn.setVisibility(View.GONE);
                    }
                }
            }
        });

        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Touch start point and current offset from it, used by dispatchTouchEvent to classify the
     * drag.
     */
    float downX = 0;
    float downY = 0;
    float moveX = 0;
    float moveY = 0;

    /**
     * Decides on each move whether the stretchable view may stretch, then always passes the event
     * on unchanged. Examples: dx=50, dy=20 gives 50>40, so stretching is off; dx=10, dy=80 passes
     * the second test, so it is on; dx=40, dy=50 matches neither test, so the previous value
     * stays.
     */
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

            // mostly horizontal or short vertical drags must not stretch the web view
            if (Math.abs(moveX) > Math.abs(moveY) * 2 || Math.abs(moveY) < 30) {
                stretchable.canStretch = false;
            } else if (Math.abs(moveY) > Math.abs(moveX) * 2 || Math.abs(moveX) < 30) {
                stretchable.canStretch = true;
            }
        // ACTION_MOVE falls through here, which only breaks.
        default:
            break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Steps back through web history first. The activity is finished only when there is no
     * history; the super path is reached only if curAct was never set.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (curAct != null) {
            curAct.finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Created on the activity's thread, so posting GOTOCHANGE2TEXT from a timer thread moves
     * rmGotoFragment onto the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GOTOCHANGE2TEXT:
                rmGotoFragment();
                break;
            }
        }
    };

    /**
     * Fires 3 s after initGoto. It marks the minimum display time as passed and removes the
     * overlay now if the page has already finished; otherwise onPageFinished does it.
     */
    private class ChangeGotoWeb extends TimerTask {
        @Override
        public void run() {
            gotoShowTime = true;
            if (gotoPage != null && gotoWithWeb) {
                setCanLoadingDialog(true);
                Message msg = new Message();
                msg.what = GOTOCHANGE2TEXT;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Fires 4 s after initGoto and requests removal whatever the page state, capping how long the
     * overlay stays.
     */
    private class ForceClose extends TimerTask {
        @Override
        public void run() {
            setCanLoadingDialog(true);
            Message msg = new Message();
            msg.what = GOTOCHANGE2TEXT;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Asks the goto fragment to drop its content while keeping the fragment attached; rmGoto
     * removes the fragment itself. It may be reached several times, from the timer tasks and from
     * onPageFinished, and any failure is only logged.
     */
    public void rmGotoFragment() {
        if (gotoPage != null && !gotoPage.isRemoving() && !gotoPage.isDetached()) {
            try {
                gotoPage.rmGotoContent();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both pending timer tasks, and the next step drops any queued removal message, so
        // neither touches the fragment after destruction.
        if (timer != null) {
            timer.cancel();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Does nothing unless needgoto=1. When it runs, curMallInfo and its gotoInfo must be non-null
     * because they are read without checks. It copies the goto data into a new fragment and puts
     * it in the goto container.
     */
    public void initGoto() {
        if (shouldLoadGoto) {
            GotoType type = BDVipMallInfo.curMallInfo.getGotoType();
            gotoPage = (BDVipGotoPageFragment) Fragment.instantiate(this, BDVipGotoPageFragment.class
                    .getCanonicalName());
            gotoPage.gotoType = type;
            gotoPage.setCurPrice(BDVipMallInfo.curMallInfo.gotoInfo.curPrice);
            gotoPage.setAvgTime(BDVipMallInfo.curMallInfo.gotoInfo.avgTime);
            gotoPage.setImageUrl(BDVipMallInfo.curMallInfo.gotoInfo.imageUrl);
            gotoPage.setRebatePrice(BDVipMallInfo.curMallInfo.gotoInfo.rebatePrice);
            gotoPage.setMallNotice(BDVipMallInfo.curMallInfo.gotoInfo.mallNotice);
            gotoPage.setMallMaxDiscountPre(BDVipMallInfo.curMallInfo.gotoInfo.maxDiscountPre);
            gotoPage.setMaxDiscount(BDVipMallInfo.curMallInfo.gotoInfo.maxDiscount);
            gotoPage.setAbateTip(BDVipMallInfo.curMallInfo.gotoInfo.abateTip);
            gotoPage.setNoRebateTip(BDVipMallInfo.curMallInfo.gotoInfo.noRebateTip);
            gotoPage.setGotoTip(BDVipMallInfo.curMallInfo.gotoInfo.gotoTip);
            gotoPage.setGotoUrl(BDVipMallInfo.curMallInfo.gotoInfo.gotoUrl);
            // Any type other than cpsInvalid also starts the 3 s and 4 s removal tasks and turns
            // the loading dialog off until a removal is requested; cpsInvalid shows the fragment
            // with no automatic removal.
            if (type != GotoType.cpsInvalid) {

                // commitAllowingStateLoss lets this run even after the activity's state has been
                // saved, at the cost of the change possibly not being restored.
                getFragmentManager().beginTransaction().replace(R.id.goto_page_fragment, gotoPage)
                        .commitAllowingStateLoss();

                timer = new Timer();
                ChangeGotoWeb changeGotoWeb = new ChangeGotoWeb();
                timer.schedule(changeGotoWeb, 3 * 1000);
                ForceClose forceClose = new ForceClose();
                timer.schedule(forceClose, 4 * 1000);
                setCanLoadingDialog(false);
            } else {
                getFragmentManager().beginTransaction().replace(R.id.goto_page_fragment, gotoPage)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Removes the goto fragment entirely when it is still attached and not already being removed;
     * failures are only logged.
     */
    public void rmGoto() {
        if (gotoPage != null && !gotoPage.isRemoving() && !gotoPage.isDetached()) {
            try {
                getFragmentManager().beginTransaction().remove(gotoPage).commitAllowingStateLoss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
