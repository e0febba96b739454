/*
 * Shows a web page inside a stretchable pull-to-refresh fragment, with a "more" popup menu for
 * share, home and user-center actions. startAction launches the page with a "url" extra, and
 * initWebView loads that URL. The "more" button toggles a popup, and moreIsDisplayed tracks
 * whether it is showing. The popup layout depends on whether BDVipWebMsgHelper has share info for
 * the page's current URL; if it does, that info is copied into mImageContent for share(). Touch
 * dispatch decides from the gesture's direction whether the fragment may stretch, and the nested
 * web client ends the refresh animation whenever a page finishes.
 */
package com.baidu.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.baidu.vip.util.StringUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.URLDecoder;

/**
 * 列表页，点击更多，显示下拉菜单
 */
public class BDVipListActivity extends BDVipBaseActivity implements BDVipWebView.BDVipWebViewScrollListener{

    ImageButton more;
    ImageButton back;
    TextView titleView;
    public BDVipWebView mwebView;
    BDVipStretchableWebView stretchableContent;
    BDVipStretchableWebViewClient mwebViewClient;
    PopupWindow popupMenu;
    ImageView trangle;
    boolean moreIsDisplayed = false;
    String currentUrl;
    float downX = 0;
    float downY = 0;
    float moveX = 0;
    float moveY = 0;
    boolean isRefresh = false;
    
    private ShareContent mImageContent = new ShareContent("百度VIP", "百度VIP", "http://vip.baidu.com", Uri.parse("http://d.hiphotos.baidu.com/vip/pic/item/4ec2d5628535e5ddd430dfb370c6a7efce1b62b9.jpg"));
    private BDShareListener shareListener; 

    /**
     * 按钮点击跳入方法
     */
    public static void startAction(Context context, String url) {
        Intent actIntent = new Intent();
        actIntent.setClass(context, BDVipListActivity.class);
        actIntent.putExtra("url", url);
        context.startActivity(actIntent);
    }


    /**
     * 初始化列表页
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = "baiduvip://listpage?";
        setContentView(R.layout.activity_bdvip_list);
        
        more = (ImageButton) findViewById(R.id.list_more_button);
        back = (ImageButton) findViewById(R.id.list_back_button);
        titleView = (TextView) findViewById(R.id.list_title);
        stretchableContent = (BDVipStretchableWebView) getFragmentManager().findFragmentById(R.id.list_webview_fregment);
        mwebView = stretchableContent.getWebView();
        trangle = (ImageView) findViewById(R.id.list_trangle);
        
        shareListener = new BDShareListener();
        // The activity is its own click listener, and the popup buttons are later routed to the
        // same onClick.
        findViewById(R.id.list_more_button).setOnClickListener(this);
        
        
        initWebView();
        
    }
    
    
	@Override
	protected void onRestart() {
		super.onRestart();
		// isRefresh is set once in initWebView and is true only for URLs ending in
		// "/ucenter/credit", so only that page reloads when the user comes back to it.
		if (isRefresh){
			mwebView.reload();
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The title is re-read from the web view each time the activity becomes visible, because
		// the loaded page may have changed it.
		titleView.setText(mwebView.getTitle());
		stretchableContent.setCanStretch(true);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.list_more_button){
			try {
				listMorePressed(v);
			} catch (Throwable e) {
			}
		} else if(R.id.popupmenu_sharebutton==id){
			share();
		}else if(R.id.popupmenu_userbutton_share==id){
			goUserCenter();
		}else if(R.id.popupmenu_homebutton_share==id){
			goHome();
		}else if(R.id.popupmenu_homebutton_noshare==id){
			goHome();
		}else if(R.id.popupmenu_userbutton_noshare==id){
			goUserCenter();
		}
	}


	public void listMorePressed(View view) {
        // The web view's current URL, not the launch URL, is the key into shareInfoMap, so the
        // menu follows in-page navigation.
        String url = mwebView.getUrl();
        // A second tap closes an open menu; the dismiss listener also clears the flag when the
        // menu closes some other way.
        if (moreIsDisplayed) {
            moreIsDisplayed = false;
            popupMenu.dismiss();
        } else {
            moreIsDisplayed = true;
            if (BDVipWebMsgHelper.getInstance().shareInfoMap.containsKey(url)) {
                View popupView = getLayoutInflater().inflate(R.layout.popupmenu_with_share, null);
                // The share layout holds three buttons and gets a height of 168 against 112 for
                // the two-button layout; both sizes go through BDVipUtil.dip2px.
                popupMenu = new PopupWindow(popupView, BDVipUtil.dip2px(this, 127), BDVipUtil.dip2px(this, 168));
                popupMenu.setTouchable(true);
                popupMenu.setOutsideTouchable(true);
                // A non-null background is set so that outside touches can dismiss the window on
                // platform versions that require one.
                popupMenu.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                
                ImageButton homeButton = (ImageButton) popupView.findViewById(R.id.popupmenu_homebutton_share);
                homeButton.setOnClickListener(this);
                
                ImageButton goUser = (ImageButton) popupView.findViewById(R.id.popupmenu_userbutton_share);
                goUser .setOnClickListener(this);

                
                ImageButton shareButton = (ImageButton) popupView.findViewById(R.id.popupmenu_sharebutton);
                
                shareButton.setOnClickListener(this);
                
                BDVipShareInfo shareInfo = (BDVipShareInfo) BDVipWebMsgHelper.getInstance().shareInfoMap.get(url);
                
                // mImageContent is reused between openings, and the image URI is only replaced
                // when the entry has one, so an earlier or default image can remain.
                mImageContent.setTitle(shareInfo.getTitle());
                mImageContent.setContent(shareInfo.getDesc());
                mImageContent.setLinkUrl(shareInfo.getUrl());
                String shareImg = shareInfo.getImg();
                if(!StringUtil.isEmpty(shareImg)){
                	mImageContent.setImageUri(Uri.parse(shareImg));
                }
                popupMenu.showAsDropDown(trangle);

            } else {

                View popupView = getLayoutInflater().inflate(R.layout.popupmenu_without_share, null);
                popupMenu = new PopupWindow(popupView, BDVipUtil.dip2px(this, 127), BDVipUtil.dip2px(this, 112));
                popupMenu.setTouchable(true);
                popupMenu.setOutsideTouchable(true);
                popupMenu.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                ImageButton homeButton = (ImageButton) popupView.findViewById(R.id.popupmenu_homebutton_noshare);
                
                homeButton.setOnClickListener(this);
                ImageButton goUser = (ImageButton) popupView.findViewById(R.id.popupmenu_userbutton_noshare);
                
                goUser.setOnClickListener(this);
                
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

    public void listBackPressed(View view) {
        finish();
    }


    public void initWebView() {
        mwebView.getSettings().setJavaScriptEnabled(true);
        mwebViewClient= new BDVipStretchableWebViewClient(this);
        mwebView.setWebViewClient(mwebViewClient);
        currentUrl = this.getIntent().getStringExtra("url");
        // Checked for emptiness first, so a missing "url" extra leaves isRefresh false instead of
        // throwing.
        isRefresh = !StringUtil.isEmpty(currentUrl) && currentUrl.endsWith("/ucenter/credit");
        mwebView.loadUrl(currentUrl);
        mwebView.setVerticalScrollBarEnabled(false);
        mwebView.setHorizontalScrollBarEnabled(false);
        // The anonymous listener does nothing, and the activity's own onScrollChanged is not the
        // one registered here.
        mwebView.setScrollListener(new BDVipWebView.BDVipWebViewScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
        });
    }

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

	}

	public void share() {
        // The share sheet shows mImageContent as last filled by listMorePressed, or the
        // constructor's defaults if no share info has been seen yet.
        LayoutUtils.reset();
        SocialShare.getInstance(getApplicationContext()).show(getWindow().getDecorView(), mImageContent, SocialShare.Theme.LIGHT, shareListener);
    }
	
	void goHome(){
        Intent intent = new Intent();
        intent.setClass(BDVipListActivity.this,BDVipMainActivity.class);
        intent.putExtra("intent_operation", BDVipMainActivity.IntentOper.ListPageActivity);
        intent.putExtra("setTab", 0); //显示主页
        // The new intent has no flags yet, so setFlags here and addFlags in goUserCenter give the
        // same flags; the two methods differ only in tab 0 versus tab 4.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
	}
	
	void goUserCenter(){
        Intent intent = new Intent();
        intent.setClass(BDVipListActivity.this,BDVipMainActivity.class);
        intent.putExtra("intent_operation", BDVipMainActivity.IntentOper.ListPageActivity);
        intent.putExtra("setTab",4); //显示用户中心
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
        finish();
	}


    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected void onStop() {
        super.onStop();
    	// Dismissing here also fires the dismiss listener, so moreIsDisplayed is false when the
    	// user returns.
    	if(popupMenu!=null){
    		popupMenu.dismiss();
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request code 101 with RESULT_OK is handled. Any failure, including null data or a
    	// missing "jumpUrl" extra, is caught and printed, and the current page stays loaded.
    	if(requestCode == 101 
    			&& resultCode == RESULT_OK){//成功返回时直接加载返回的url
    		 try {
				// The returned URL is URL-decoded as UTF-8, then passed through
				// BDVipUtil.getNewUrl before loading.
				String result = URLDecoder.decode(data.getStringExtra("jumpUrl"), "UTF-8");
				result = BDVipUtil.getNewUrl(result);
				mwebView.loadUrl(result);
			} catch (Throwable e) {
				e.printStackTrace();
			}
    	}
    }
    
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			 // Records the gesture's starting point; each later move is measured from it, not from
			 // the previous move.
			 downX = ev.getX();
			 downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = ev.getX() - downX;
			moveY = ev.getY() - downY;
			//认定为水平移动
			if(Math.abs(moveX)>Math.abs(moveY)*2|| Math.abs(moveY)<30){
				stretchableContent.canStretch = false;
			}else if(Math.abs(moveY)>Math.abs(moveX)*2||Math.abs(moveX)<30) {
				stretchableContent.canStretch = true;
			}
			break;
		default:
			break;
		}
		// The event is always passed on unchanged; this method only updates the stretch flag.
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * An inner, non-static class, so it can reach the activity's stretchableContent.
	 */
	public class BDVipStretchableWebViewClient extends BDVipWebViewClient{

		public BDVipStretchableWebViewClient(BDVipBaseActivity callback) {
			super(callback);
		}
		
		@Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	        PtrFrameLayout ptrFrame = stretchableContent.getPtrFrame();
	        // Called on every page finish, so the refresh indicator is cleared whether or not a
	        // pull-to-refresh started the load.
	        ptrFrame.refreshComplete();//取消刷新动画
	    }
		
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Only delegates to BDVipWebViewClient.
			super.onPageStarted(view, url, favicon);
	    }
	}
}
