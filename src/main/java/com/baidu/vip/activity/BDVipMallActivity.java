/*
 * Hosts an in-app web view for a single mall page, configured from the query parameters of the
 * "url" intent extra. onCreate parses those parameters into the shared BDVipMallInfo.curMallInfo,
 * optionally shows an interstitial goto fragment, and then wires the web view, the top bar and the
 * bottom bar. A Timer and mHandler coordinate removal of the goto fragment: it goes once the page
 * has finished and 1.5 s have passed, or after 3 s at most. While the web view scrolls, showNavs
 * and hideNavs slide both bars in and out together with the content margins, guarded by navVisible
 * and navAnimating.
 */
package com.baidu.vip.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.vip.R;
import com.baidu.vip.base.web.BDVipStretchableWebView;
import com.baidu.vip.base.web.BDVipWebView;
import com.baidu.vip.base.web.BDVipWebViewClient;
import com.baidu.vip.model.BDVipMallInfo;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.RelativeLayoutParamsWrapper;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BDVipMallActivity extends BDVipBaseActivity {
	public static final String TAG = BDVipMallActivity.class.getSimpleName();
	
	/**
	 * Alias for this activity, used by the listeners and by onBackPressed to call finish.
	 */
	private BDVipMallActivity curAct = null;
	
	private String urlInfo = null;
	private LinearLayout topView = null;
	private BDVipWebView webView = null;
	private FrameLayout bottomView = null;
	private BDVipGotoPageFragment gotoPage;
	private BDVipStretchableWebView stretchable;
	private ImageButton closeBtn = null;
	private ImageButton backBtn = null;
	private Button noticeBtn = null;
	private TextView titleView = null;
	private TextView subTitleView = null;
	private boolean gotoPageIsShown = false;
	
	private PopupWindow noticeWindow = null;
	
	/**
	 * Set by ChangeGotoWeb once the 1.5 s minimum display time of the goto fragment has passed.
	 */
	private boolean gotoShowTime;
	/**
	 * Set by onPageFinished once the first page has loaded while the goto fragment exists;
	 * together with gotoShowTime it decides which of the two events removes the fragment.
	 */
	private boolean gotoWithWeb;	
	private Timer timer;	
	
	/**
	 * navVisible is the resting state of the bars and navAnimating blocks a second animation from
	 * starting while one runs; both are updated only in the animators' end callbacks.
	 */
	private boolean navVisible = true;
	private boolean navAnimating = false;
	
	/**
	 * Scroll-driven bar toggling happens only after the user has touched the web view since the
	 * last page start, so scrolls caused by loading itself are ignored.
	 */
	private boolean afterTouchWebView = false;
	
	/**
	 * Touch start point and offset from it, kept across events by dispatchTouchEvent to decide
	 * whether the stretchable view may stretch.
	 */
	float downX = 0, downY = 0, moveX = 0, moveY = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		currentPage = "baiduvip://mallpage?";
		
		gotoShowTime = false;
		gotoWithWeb = false;
		
        setContentView(R.layout.activity_bdvip_mall);
        curAct = this;
        
        // The extra must be present, since Uri.parse is given it directly; the "url" query
        // parameter inside it is the page that is actually loaded.
        urlInfo = getIntent().getStringExtra("url");
        topView = (LinearLayout)findViewById(R.id.topView);
        bottomView = (FrameLayout)findViewById(R.id.bottomView);
        
    	Uri info = Uri.parse(urlInfo);
        // needgoto "1" shows the goto fragment and builds the mall info; "0" only builds the mall
        // info; any other value, including a missing one, just hides the fragment.
        if("1".equalsIgnoreCase(info.getQueryParameter("needgoto"))){
        	BDVipGotoPageFragment.GotoType type = "mall".equalsIgnoreCase(info.getQueryParameter("gotoType")) ?
        			BDVipGotoPageFragment.GotoType.mall : BDVipGotoPageFragment.GotoType.product;
	        
			gotoPage = (BDVipGotoPageFragment) Fragment.instantiate(this, BDVipGotoPageFragment.class.getCanonicalName());
			gotoPage.setGotoType(type);
			gotoPage.setCurPrice(info.getQueryParameter("curPrice"));
			gotoPage.setAvgTime(info.getQueryParameter("avgTime"));
			gotoPage.setImageUrl(info.getQueryParameter("imageUrl"));
			gotoPage.setRebatePrice(info.getQueryParameter("rebatePrice"));
			gotoPage.setMallNotice(info.getQueryParameter("mallNotice"));
			gotoPage.setMaxDiscount(info.getQueryParameter("mallMaxDiscount"));
			getFragmentManager().beginTransaction().replace(
	                R.id.goto_page_fragment, gotoPage).commitAllowingStateLoss();
			
		    // Both tasks run on the Timer thread, so they post message 1 to mHandler instead of
		    // touching fragments themselves.
		    timer = new Timer();
		    ChangeGotoWeb changeGotoWeb = new ChangeGotoWeb();		      
		    timer.schedule(changeGotoWeb, 1500);
		    ForceClose forceClose = new ForceClose();		      
		    timer.schedule(forceClose, 3000);
			
			gotoPageIsShown = true;
			// Loading dialogs are held back while the goto fragment covers the page and are
			// re-enabled when it is removed.
			this.setCanLoadingDialog(false);
			
			GsonBuilder gsonBuilder = new GsonBuilder();
        	// The custom serializer is registered so the hackData JSON can be mapped onto the
        	// BDVipHackMallType enum.
        	gsonBuilder.registerTypeAdapter(BDVipMallInfo.BDVipHackMallType.class, new BDVipMallInfo.BDVipHackMallTypeEnumSerializer());
        	
	        Gson gson = gsonBuilder.create();        	 
        	
        	BDVipMallInfo newMall = new BDVipMallInfo(); 
        	newMall.mallName = info.getQueryParameter("mallName");
        	// mallMaxDiscount and mallId must both be present and numeric; otherwise parsing
        	// throws and onCreate stops here.
        	newMall.rebateRatio = Float.parseFloat(info.getQueryParameter("mallMaxDiscount"));
        	newMall.mallID = Long.parseLong(info.getQueryParameter("mallId"));
        	
            Type typeToken = new TypeToken<List<BDVipMallInfo.BDVipHackMallInfo>>(){}.getType();  
            newMall.hackData = gson.fromJson(info.getQueryParameter("hackData"), typeToken);
	        	
        	BDVipMallInfo.curMallInfo = newMall;
        } else if ("0".equalsIgnoreCase(info.getQueryParameter("needgoto"))){
        
        	BDVipMallInfo newMall = new BDVipMallInfo(); 
        	newMall.mallName = info.getQueryParameter("mallName");
        	newMall.rebateRatio = Float.parseFloat(info.getQueryParameter("mallMaxDiscount"));
        	newMall.mallID = Long.parseLong(info.getQueryParameter("mallId"));
        	
            Type typeToken = new TypeToken<List<BDVipMallInfo.BDVipHackMallInfo>>(){}.getType();  
            Gson gson = new GsonBuilder().registerTypeAdapter(BDVipMallInfo.BDVipHackMallType.class, new BDVipMallInfo.BDVipHackMallTypeEnumSerializer()).create();
            newMall.hackData = gson.fromJson(info.getQueryParameter("hackData"), typeToken);
	        	
        	BDVipMallInfo.curMallInfo = newMall;
        	
			// The fragment may not exist, so it is looked up before hiding.
			if(getFragmentManager().findFragmentById(R.id.goto_page_fragment) != null)
				getFragmentManager().beginTransaction().hide( getFragmentManager().findFragmentById(R.id.goto_page_fragment)).commit();

        } else {
			if(getFragmentManager().findFragmentById(R.id.goto_page_fragment) != null)
				getFragmentManager().beginTransaction().hide( getFragmentManager().findFragmentById(R.id.goto_page_fragment)).commit();
        }
        
        stretchable = (BDVipStretchableWebView)getFragmentManager().findFragmentById(
                R.id.mall_stretchable_content);
        webView = stretchable.getWebView();
        closeBtn = (ImageButton)findViewById(R.id.closeBtn);
        backBtn = (ImageButton)findViewById(R.id.backBtn);
        noticeBtn = (Button)findViewById(R.id.noticeBtn);
        titleView = (TextView)findViewById(R.id.titleView);
        subTitleView = (TextView)findViewById(R.id.subTitleView);
        
        // Stretching starts enabled; dispatchTouchEvent then switches it per gesture.
        stretchable.setCanStretch(true);

		//注入mhh-mall省钱大法（cookie方式）
        BDVipMallInfo.hackMallByCookie();
        
        // Runs after curMallInfo has been set above, since the prompt, title and notice all read
        // it.
        initMallPrompt();
        initWebView(info.getQueryParameter("url"));
        initTopView();
        initBottomView();
	}
	
	/**
	 * Shows the mall's prompt dialog at most once per prompt version, recording each shown version
	 * in the "mall" preferences.
	 */
	private void initMallPrompt() {
		final BDVipMallInfo mallInfo = BDVipMallInfo.curMallInfo;

		if (mallInfo != null && mallInfo.promptData != null) {
			final SharedPreferences sharedPrefs = getSharedPreferences("mall", MODE_PRIVATE);

			Set<String> promptRecord = sharedPrefs.getStringSet("mall_prompt_record", null);

			if (promptRecord == null 
					|| !promptRecord.contains(mallInfo.promptData.version)) {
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
	 * Opens a 315 x 500 dp popup that loads the notice page for the current mall, dimming the
	 * activity window to 40% alpha until the popup is dismissed.
	 */
	private void showNoticeWindow(){
		View layout = LayoutInflater.from(curAct).inflate(R.layout.activity_bdvip_mall_notice, null);

		int widthPx = BDVipUtil.dip2px(curAct, 315);
		int heightPx = BDVipUtil.dip2px(curAct, 500);
		
		final PopupWindow win = new PopupWindow(layout, widthPx, heightPx, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		win.setBackgroundDrawable(dw);
		
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha=0.4f;
		getWindow().setAttributes(lp);	
		
		win.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp=getWindow().getAttributes();   
				lp.alpha=1f;        
				getWindow().setAttributes(lp);
			}
		});
		

		win.setOutsideTouchable(true);
		win.setFocusable(true);
		win.setTouchable(true);
		
		final TextView noticeCloseBtn = (TextView)layout.findViewById(R.id.noticeCloseBtn);
		noticeWindow = win;
		noticeCloseBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				noticeWindow.dismiss();	
			}
			
		});
		final BDVipWebView noticeWebView = (BDVipWebView)layout.findViewById(R.id.noticeWebView);
		
		noticeWebView.getSettings().setJavaScriptEnabled(true);
		String noticeUrl = BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.NOTICEINFO);
		// Without mall info the notice URL is loaded with no mallid parameter.
		if (BDVipMallInfo.curMallInfo != null)
			noticeUrl += "?mallid=" + BDVipMallInfo.curMallInfo.mallID;
		noticeWebView.loadUrl(noticeUrl);
		
		// Any failure while showing the popup is ignored.
		try
		{
			win.showAtLocation(webView, Gravity.CENTER, 0, 0);
		}catch(Throwable e) {}	
	}
	
	private void initBottomView(){
		noticeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showNoticeWindow();				
			}
			
		});
		backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				BDVipMallActivity.this.onBackPressed();
			}
			
		});
	}
	
	private void initTopView(){
		BDVipMallInfo mallInfo = BDVipMallInfo.curMallInfo;
		if(mallInfo != null){
			titleView.setText(mallInfo.mallName);
			// The subtitle is set only for a positive ratio; for example 12.5 becomes "最高返12.5%",
			// with the percentage shown in orange.
			if(mallInfo.rebateRatio > 0) {
				String rebateStr = BDVipUtil.subZeroAndDot(String.valueOf(mallInfo.rebateRatio));
				subTitleView.setText(Html.fromHtml("最高返<font color=\"#ff4800\">"+
									rebateStr + "%" + "</font>"));
			}
		}
		closeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				curAct.finish();
			}
			
		});
	}
	
	/**
	 * Enables JavaScript and storage, installs a client that hands weixin: links to an external
	 * app, and ties the bar animations to touches and scrolling.
	 */
	private void initWebView(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.setWebViewClient(new BDVipWebViewClient(this){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = false;
				if(!StringUtil.isEmpty(url)){
					// weixin: links are always consumed (returns true), so the web view never
					// tries to load them itself; a missing handler app shows the no-weixin toast
					// and any other failure shows the pay-error toast.
					if(url.startsWith("weixin:")){
						try{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}catch(ActivityNotFoundException e){
							ToastMaster.showText(
									BDVipMallActivity.this, 
									getString(R.string.error_no_weixin), Toast.LENGTH_SHORT);
						}catch(Throwable ex){
							ToastMaster.showText(
									BDVipMallActivity.this, 
									getString(R.string.error_weixin_pay), Toast.LENGTH_SHORT);
						}
						flag = true;
					} else {
						flag = super.shouldOverrideUrlLoading(view, url);
					}
				}
				return flag;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				//注入mhh-mall省钱大法（页面开始时的js方式）
				BDVipMallInfo.hackMallByJsWhenPageStart(view);
				
				// Each new page resets the touch flag and brings the bars back into view.
				afterTouchWebView = false;
				showNavs();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				//注入mhh-mall省钱大法（页面结束时的js方式）
				BDVipMallInfo.hackMallByJsWhenPageFinish(view);
				
				super.onPageFinished(view, url);
				// Ends any pull-to-refresh that started this load.
				stretchable.ptrFrame.refreshComplete();

				if (gotoPage != null){
					gotoWithWeb = true;
					
					// If the 1.5 s minimum has already passed, the page load is the later event
					// and removes the fragment now; otherwise ChangeGotoWeb will remove it.
					if (gotoShowTime == true)
					{
						gotoPageIsShown = false;
						BDVipMallActivity.this.setCanLoadingDialog(true);
						
						Message message = new Message();      
						message.what = 1;      
						mHandler.sendMessage(message);
					}
				}
			}
		});
		
		webView.setTouchListener(new BDVipWebView.BDVipWebViewTouchListener() {
			
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:{
					afterTouchWebView = true;
					break;
				}
				case MotionEvent.ACTION_UP:{
					break;
				}
				}
				// Returns true for every action; only ACTION_DOWN is used, to arm the
				// scroll-driven bar toggling.
				return true;
			}
		});
		
		webView.setScrollListener(new BDVipWebView.BDVipWebViewScrollListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldL, int oldT) {

				// A vertical change of more than 30 px is needed: oldT 200 to t 150 (200 > 180)
				// shows the bars, while oldT 150 to t 200 (180 < 200) hides them; changes of 30 px
				// or less do nothing.
				if(oldT > t + 30 && afterTouchWebView){
					// down to up
					showNavs();
				}else if(oldT + 30 < t && afterTouchWebView){
					// up to down
					hideNavs();
				}
			}
		});
		
		if (url != null)
			webView.loadUrl(url);
	}
	

	
	/**
	 * Slides the bottom bar up and the top bar down by their own heights over 200 ms, while the
	 * content's top and bottom margins grow from 0 to those heights so the page sits between the
	 * bars.
	 */
	protected void showNavs() {
		if(navVisible == false && navAnimating == false && 
			stretchable != null && stretchable.getView() != null) {
			
			navAnimating = true;
			
			ObjectAnimator bottomViewAlphaAnimation = ObjectAnimator.ofFloat(bottomView,
					"y", bottomView.getY(),bottomView.getY()-bottomView.getHeight());
			
			ObjectAnimator topViewAlphaAnimation = ObjectAnimator.ofFloat(topView,
					"y", topView.getY(),topView.getY()+topView.getHeight());
			
			RelativeLayoutParamsWrapper webViewParams = new RelativeLayoutParamsWrapper(stretchable.getView());
			
			ObjectAnimator topOffsetAnimation = ObjectAnimator.ofInt(webViewParams,
					"topMargin", 
					0, topView.getHeight());
			ObjectAnimator bottomOffsetAnimation = ObjectAnimator.ofInt(webViewParams,
					"bottomMargin", 
					0, bottomView.getHeight());
			
			AnimatorSet animSet = new AnimatorSet();
			animSet.play(topViewAlphaAnimation).
				with(bottomViewAlphaAnimation).
				with(bottomOffsetAnimation).
				with(topOffsetAnimation);
			
			animSet.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					navVisible = true;
					navAnimating = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			animSet.setDuration(200);
			animSet.start();
		}
	}
	
	/**
	 * Reverse of showNavs: moves both bars off screen and shrinks the content margins back to 0.
	 * It is refused while the goto fragment is shown, so the bars stay visible over the
	 * interstitial.
	 */
	protected void hideNavs() {
		if(gotoPageIsShown || navVisible == false || navAnimating == true 
				|| stretchable == null || stretchable.getView() == null)
			return;
		
		navAnimating = true;
		
		ObjectAnimator bottomViewAlphaAnimation = ObjectAnimator.ofFloat(bottomView,
				"y", bottomView.getY(),bottomView.getY()+bottomView.getHeight());
		
		ObjectAnimator topViewAlphaAnimation = ObjectAnimator.ofFloat(topView,
				"y", topView.getY(),topView.getY()-topView.getHeight());
		
		RelativeLayoutParamsWrapper webViewParams = new RelativeLayoutParamsWrapper(stretchable.getView());
		
		ObjectAnimator topOffsetAnimation = ObjectAnimator.ofInt(webViewParams,
				"topMargin", 
				topView.getHeight(), 0);
		ObjectAnimator bottomOffsetAnimation = ObjectAnimator.ofInt(webViewParams,
				"bottomMargin", 
				bottomView.getHeight(), 0);
		
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(topViewAlphaAnimation).
			with(bottomViewAlphaAnimation).
			with(bottomOffsetAnimation).
			with(topOffsetAnimation);
		
		animSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				navVisible = false;
				navAnimating = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animSet.setDuration(200);
		animSet.start();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch(event.getAction()){
    	case MotionEvent.ACTION_DOWN:{
    		downX = event.getX();
    		downY = event.getY();
    		break;
    	}
    	case MotionEvent.ACTION_MOVE:{
    		moveX = event.getX() - downX;
    		moveY = event.getY() - downY;
    		// A mainly horizontal move, or less than 30 px vertically, turns stretching off; for
    		// example dx 50, dy 20 gives 50 > 40, so it is off. dx 10, dy 100 fails both tests and
    		// turns it on.
    		if(Math.abs(moveX) > Math.abs(moveY) * 2 || Math.abs(moveY) < 30){
    			stretchable.canStretch = false;
    		}else if(Math.abs(moveY) > Math.abs(moveX) * 2 || Math.abs(moveX) < 30){
    			stretchable.canStretch = true;
    		}
    	}
		}
		// The event is always passed on, so this only observes gestures and never consumes them.
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		// Goes back in the web history first; the activity finishes only when there is no page to
		// return to.
		if(webView != null && webView.canGoBack()){
			webView.goBack();
		}else {
			if(curAct != null){
				curAct.finish();
			}else {
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Created on the main thread, so message 1 from the timer tasks and the page callback removes
	 * the goto fragment on the UI thread.
	 */
	private Handler mHandler = new Handler() {  
	    @Override
	    public void handleMessage(Message msg) {  
	      switch (msg.what) {  
	        case 1:  
	        	BDVipMallActivity.this.rmGotoFragment();
	          break;  
	        default:  
	          break;  
	      }  
	    }  
	  };  
	
	public void rmGotoFragment() {
		// Skipped if the fragment is already being removed or is detached, so the removal can be
		// requested more than once (by timer and by page load) without harm.
		if(gotoPage != null && gotoPage.isRemoving() == false && gotoPage.isDetached() == false)
		{
			try
			{
				// commitAllowingStateLoss lets the removal go through even after the activity's
				// state has been saved.
				getFragmentManager().beginTransaction().remove(gotoPage).commitAllowingStateLoss();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Runs 3 s after start and removes the goto fragment whether or not the page has finished
	 * loading.
	 */
	private class ForceClose extends TimerTask {

		@Override
		public void run() {
			
			BDVipMallActivity.this.setCanLoadingDialog(true);
			
			Message message = new Message();      
			message.what = 1;      
			mHandler.sendMessage(message); 
		}
	}
	
	private class ChangeGotoWeb extends TimerTask {

		@Override
		public void run() {
			// Marks the 1.5 s minimum as reached; the fragment is removed now only if the page has
			// already finished, otherwise onPageFinished will remove it.
			gotoShowTime = true;
			if (gotoPage != null && gotoWithWeb == true)
			{
				gotoPageIsShown = false;
				BDVipMallActivity.this.setCanLoadingDialog(true);
				
				Message message = new Message();      
				message.what = 1;      
				mHandler.sendMessage(message); 
			}
		}
		
	}

	@Override  
	protected void onDestroy() {  
	    // Stops the pending tasks and drops queued messages so no fragment removal runs after the
	    // activity is destroyed.
	    if (timer != null) {  
	        timer.cancel();  
	    }  
	    if (mHandler != null) {  
	        mHandler.removeCallbacksAndMessages(null);  
	    }  
	    super.onDestroy();  
	}  

}
