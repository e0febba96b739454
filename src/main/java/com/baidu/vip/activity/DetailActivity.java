/*
 * Web detail screen that loads the "url" extra into a stretchable WebView fragment and cross-fades
 * its action bar as the page scrolls. The more button opens a popup with home and user entries,
 * plus a share entry when BDVipWebMsgHelper holds share data for the current URL; that entry fills
 * a ShareContent and opens the social share panel. Home and user return to MainActivity on a
 * chosen tab and finish this screen. Touch dispatch uses the gesture direction to decide whether
 * the fragment may stretch, and a result with request code 101 loads a decoded jump URL into the
 * same WebView.
 */
package com.baidu.vip.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.util.LayoutUtils;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.vip.MainActivity;
import com.baidu.vip.R;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.base.web.BDVipStretchableWebView;
import com.baidu.vip.base.web.BDVipWebView;
import com.baidu.vip.base.web.BDVipWebViewClient;
import com.baidu.vip.model.BDVipShareInfo;
import com.baidu.vip.notice.BDShareListener;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.BDVipWebMsgHelper;
import com.baidu.vip.util.StringUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.URLDecoder;

public class DetailActivity extends BDVipBaseActivity implements BDVipWebView.BDVipWebViewScrollListener{
    public BDVipWebView mwebView;
    public BDVipStretchableWebView stretchableContent;
    private ImageView menuMore;
    private ImageView imageBack;
    private TextView detailTitle;
    private View detailActionbarDivider;
    /**
     * Last action bar alpha, from 1 at the top of the page down to -1 once the scroll reaches 255.
     */
    private float newAlpha;
    private BDShareListener shareListener;
    private String currentUrl;
    /**
     * Start point of the current touch and the offset from it, updated in dispatchTouchEvent.
     */
    float downX = 0, downY = 0, moveX = 0, moveY = 0;
    private PopupWindow popupMenu;
    
    View.OnClickListener onBackImageClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			DetailActivity.this.finish();
			
		}};
		
    View.OnClickListener onMenuImageClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The popup is rebuilt on each tap so the share entry matches the URL now shown. The
			// button stays unclickable until dismissRunnable runs after the popup closes.
			initPopView(BDVipWebMsgHelper.getInstance().shareInfoMap.containsKey(mwebView.getUrl()));
			popupMenu.showAsDropDown(v);
			menuMore.setClickable(false);
			
		}};
    
    /**
     * Default share data; initPopView overwrites title, content and link, and the image only when
     * the page supplies one, so an image from an earlier page can remain.
     */
    private ShareContent  mShareImageContent = new ShareContent( "Example App", "Example App", "http://share.example",
    		Uri.parse("http://images.example/pic/item/share.jpg") );

    private Handler handler = new Handler();
    private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			menuMore.setClickable(true);
		}
	 };
	
	PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Re-enables the more button 10 ms after the popup closes; onDestroy removes the
			// runnable if it is still pending.
			handler.postDelayed(dismissRunnable, 10);
		}
	};
	
	private View.OnClickListener onPopHomeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupMenu.dismiss();
			// Tab index 0 is passed to MainActivity as the "setTab" extra.
			gotoMainTab(0);
			
		}
	};
	
	private View.OnClickListener onPopUserViewClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			popupMenu.dismiss();
			// Same as the home entry but with tab index 4.
			gotoMainTab(4);
		}
	};
	
    private View.OnClickListener onPopShareViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupMenu.dismiss();
			// LayoutUtils.reset runs before each show, and share outcomes go to the shareListener
			// created in initWebView.
			LayoutUtils.reset();
			SocialShare.getInstance(getApplicationContext()).show(getWindow().getDecorView(), mShareImageContent, SocialShare.Theme.LIGHT, shareListener);
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdvip_detail);
        // Field inherited from the base activity, set to this screen's scheme prefix.
        currentPage = "baiduvip://detailpage?";
        // Views must exist before initWebView, because the scroll listener and the page-finished
        // callback use them.
        initView();
        initWebView();
    }

	
    
    private void initView() {
    	menuMore = (ImageView) findViewById(R.id.detail_more_button);
		menuMore.setOnClickListener(onMenuImageClickListener);
    	imageBack = (ImageView) findViewById(R.id.detail_back_button);
		imageBack.setOnClickListener(onBackImageClickListener);
		detailTitle = (TextView) findViewById(R.id.detail_webview_title);
		detailActionbarDivider = findViewById(R.id.detail_actionbar_divider);
	}
    
    private void initPopView(boolean withShare) {
    	String pageurl = mwebView.getUrl();
    	View menuview=getLayoutInflater().inflate(R.layout.popup_menu_share, null);
    	// Measuring with 0, 0 means UNSPECIFIED, which gives the content's natural size; that size
    	// becomes the popup's fixed width and height.
    	menuview.measure(0, 0);
		popupMenu = new PopupWindow(menuview, menuview.getMeasuredWidth(), menuview.getMeasuredHeight());

		popupMenu.setTouchable(true);
		popupMenu.setOutsideTouchable(true);
		// A non-null background drawable lets PopupWindow handle outside touches and dismiss
		// itself on older platform versions.
		popupMenu.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
		
		menuview.findViewById(R.id.popupmenu_homebutton).setOnClickListener(onPopHomeClickListener);
		menuview.findViewById(R.id.popupmenu_userbutton).setOnClickListener(onPopUserViewClickListener);
		popupMenu.setOnDismissListener(onDismissListener);
		
		View shareButton = menuview.findViewById(R.id.popupmenu_sharebutton);
		View divider = menuview.findViewById(R.id.popmenu_share_divider);
		
		if (withShare) {
			shareButton.setOnClickListener(onPopShareViewClickListener);
			// withShare is true only when shareInfoMap contains this URL, so the lookup uses the
			// same key the caller checked.
			BDVipShareInfo info = (BDVipShareInfo) BDVipWebMsgHelper.getInstance().shareInfoMap.get(pageurl);
			mShareImageContent.setTitle(info.getTitle());
			mShareImageContent.setContent(info.getDesc());
			mShareImageContent.setLinkUrl(info.getUrl());
			String img = info.getImg();
			if (!StringUtil.isEmpty(img)) {
				mShareImageContent.setImageUri(Uri.parse(img));
			}
			divider.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
		}
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Closes the popup when the screen stops so it does not outlive the visible window.
    	if (popupMenu != null) {
			popupMenu.dismiss();
		}
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(dismissRunnable);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false suppresses the options menu; the popup menu takes its place.
        return false;
    }
    
    public void initWebView() {
    	
    	shareListener = new BDShareListener();
    	// The fragment comes from the layout set in onCreate; its WebView gets JavaScript, this
    	// scroll listener and a client that ends pull-to-refresh.
    	stretchableContent = (BDVipStretchableWebView)this.getFragmentManager().findFragmentById(R.id.detail_webview_fregment);
    	stretchableContent.setCanStretch(true);
    	mwebView = stretchableContent.getWebView();
    	mwebView.getSettings().setJavaScriptEnabled(true);
		mwebView.setVerticalScrollBarEnabled(false);
		mwebView.setHorizontalScrollBarEnabled(false);
		mwebView.setScrollListener(this);
		mwebView.setWebViewClient(new BDVipStretchableWebViewClient(this));
		currentUrl = this.getIntent().getStringExtra("url");
		mwebView.loadUrl(currentUrl);
	}

	public class BDVipStretchableWebViewClient extends BDVipWebViewClient {
		public BDVipStretchableWebViewClient(BDVipBaseActivity callback) {
			super(callback);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// When a load finishes, any pull-to-refresh in progress is ended and the page title is
			// shown in the action bar.
			PtrFrameLayout mPtrFrame = stretchableContent.getPtrFrame();
			mPtrFrame.refreshComplete();
			
			detailTitle.setText(mwebView.getTitle());
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}



	@Override
	public void onScrollChanged(int newl, int newt, int oldl, int oldt) {
		
		// Example: newt 0 gives newAlpha 1, with light icons shown and title hidden; newt 64 gives
		// 0.5; newt 128 is the first value at or below 0, switching to dark icons; newt 255 or
		// more gives -1, so dark icons, title and divider are fully opaque.
		float fadeDistance = 255;
		float alpha = newt >= fadeDistance ? fadeDistance : newt;
		alpha /= fadeDistance;
		newAlpha = 1 - (2 * alpha);
		if (newAlpha <= 0) {
			menuMore.setImageDrawable(BDVipUtil.getDrawableByResourceId(this, R.drawable.detail_more_ic2));
			imageBack.setImageDrawable(BDVipUtil.getDrawableByResourceId(this, R.drawable.detail_back_ic2));
			imageBack.setAlpha(-newAlpha);
			menuMore.setAlpha(-newAlpha);
			detailTitle.setAlpha(-newAlpha);
			detailActionbarDivider.setAlpha(-newAlpha);
		}else{
			menuMore.setImageDrawable(BDVipUtil.getDrawableByResourceId(this, R.drawable.detail_more_ic));
			imageBack.setImageDrawable(BDVipUtil.getDrawableByResourceId(this, R.drawable.detail_back_ic));
			menuMore.setAlpha(newAlpha);
			imageBack.setAlpha(newAlpha);
			detailActionbarDivider.setAlpha(0);
			detailTitle.setAlpha(0);
		}
	}
	/**
	 * CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward and hands it the
	 * extras instead of creating a new one; this screen then finishes.
	 */
	private void gotoMainTab(int tabIndex) {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.putExtra("intent_operation", MainActivity.IntentOper.ListPageActivity);
		intent.putExtra("setTab", tabIndex);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
		startActivity(intent);
		finish();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 101 with RESULT_OK. The jumpUrl extra is URL-decoded as UTF-8
        // and passed through BDVipUtil.getNewUrl; any failure, such as a missing extra, is caught
        // and printed.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            try {
                String jumpUrl = URLDecoder.decode(data.getStringExtra("jumpUrl"), "UTF-8");
                jumpUrl = BDVipUtil.getNewUrl(jumpUrl);
                mwebView.loadUrl(jumpUrl);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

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
            // A direction needs an 8:1 ratio. A move of 40 across and 4 down turns stretching off,
            // 4 across and 40 down turns it on, and anything in between keeps the last setting.
            if (Math.abs(moveX)  > 8 * Math.abs(moveY)) {
                stretchableContent.canStretch = false;
            } else if (Math.abs(moveY) > 8 * Math.abs(moveX)) {
                stretchableContent.canStretch = true;
            }
            break;
		}
		
		// The event always continues to normal dispatch; this method only records touch state.
		return super.dispatchTouchEvent(ev);
	}

}
