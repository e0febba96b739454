/*
 * Runs the app's main screen: a bottom dock bar of five tabs, each showing one fragment in the
 * content area. Dock taps, the startup intent and later intents all post a message 9527 to a
 * main-thread handler, and switchFragment then hides the other tab fragments and shows or adds the
 * chosen one in a single transaction. A log parameter taken from a startup link or a new intent is
 * held until switchFragment hands it to the first suitable tab fragment it shows. The screen also
 * wakes the current tab after a long stop, lets that tab handle back presses first, and needs a
 * second back press within two seconds to leave.
 */
package com.baidu.vip;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.vip.activity.UserInfoCallback;
import com.baidu.vip.base.BDVipBaseEvent;
import com.baidu.vip.base.BDVipBaseFragment;
import com.baidu.vip.base.BDVipMainItemFragment;
import com.baidu.vip.base.web.WebViewFragment;
import com.baidu.vip.cashBack.BDVipCashBackFragment;
import com.baidu.vip.discountproduct.BDVipDiscountProductFragment;
import com.baidu.vip.home.BDVipHomeFragment;
import com.baidu.vip.home.IMainTab;
import com.baidu.vip.limitedproduct.BDVipLimitedProductFragment;
import com.baidu.vip.notice.BDVipNoticeReceiver;
import com.baidu.vip.user.BDVipUserCenterFragment;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.CookieUpgradeForVersion;
import com.baidu.vip.util.VersionCheck;
import com.baidu.vip.util.WidgetUtil;
import com.baidu.vip.version.BDVipUpdateService;

import java.net.URLDecoder;

/**
 * Acts as the click listener of every dock view and as the callback of each tab fragment it
 * creates.
 */
public class BDVipMainActivity extends BDVipMessageCenter {

	public static final String TAG = BDVipMainActivity.class.getSimpleName();

	/**
	 * onNewIntent reads this from the "intent_operation" extra; any value but WISE makes it take a
	 * log parameter and switch tabs.
	 */
	public enum IntentOper {
		NoticeOpenActivity, ListPageActivity, DetailPageActivity, FormPageActivity, WISE
	}

	/**
	 * Holds one TextView per tab, each tagged with its DockItem under main_fragment_tag; a child's
	 * index is the tab's index.
	 */
	ViewGroup mDockBar;
		
	MainUiHandler uiHandler;
	
	/**
	 * Starts at 0, so the first back press always shows the exit toast.
	 */
	private long mExitTime;
	
	/**
	 * One-shot flag, cleared once logParam has been handed to a BDVipMainItemFragment.
	 */
	private boolean canSetLog = false; 
	
	private String logParam = null;
	
	/**
	 * Links a tab's view, fragment class, stat event and icons; isChecked is the only record of
	 * which tab is selected.
	 */
	static class DockItem {

		private final int checked_text_color = Color.rgb(255, 72, 0);
		private final int unchecked_text_color = Color.rgb(102, 102, 102);

		Class fragmentClass;
		String title;
		String tag;
		boolean isChecked = false;
		TextView targetView;
		String event;
		
		Drawable normal, press;

		public DockItem(Resources resources, int titleResId, int drawableId,
				int checkedDrawableId, Class fragmentclass,String event) {
			fragmentClass = fragmentclass;
			title = resources.getString(titleResId);
			this.event = event;
		    int density = BDVipAppHelper.getInstance().getIconDensity();  
		    normal = resources.getDrawableForDensity(drawableId, density);
		    press = resources.getDrawableForDensity(checkedDrawableId, density);
			
		}

		/**
		 * Must run before switchCheckState, which needs targetView; every tab starts unchecked.
		 */
		public void bindTarget(TextView target, String resetTag) {
			targetView = target;
			tag = resetTag;
			target.setText(title);
			switchCheckState(false);
		}

		public void switchCheckState(boolean checkState) {
			targetView.setCompoundDrawablesWithIntrinsicBounds(null,checkState ? press : normal,null,null);
			targetView.setTextColor(checkState ? checked_text_color : unchecked_text_color);
			isChecked = checkState;

		}

	}

	/**
	 * Message 9527 carries the tab view in obj; other message codes are ignored.
	 */
	class MainUiHandler extends Handler {
		public MainUiHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9527:
				switchFragment((TextView) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * -1 means no stop has been recorded; onStop sets it and checkRevive reads and resets it.
	 */
	private long mReviveTime = -1;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		postBackgroundWork();
		// User info is only fetched when a session with a bduss exists.
		if(!(SapiAccountManager.getInstance().getSession() == null
					||SapiAccountManager.getInstance().getSession().bduss == null)){
			SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(this),
					SapiAccountManager.getInstance().getSession().bduss);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
      
        // Must exist before initDockbar, whose first-tab switch goes through this handler.
        uiHandler = new MainUiHandler(Looper.getMainLooper());
        // 增加log记录
        currentPage = "baiduvip://tabbar?item=1";
        Intent intent = getIntent();
        // The link given to the splash, then the tapped ad's link.
        for (String key : new String[]{"MAIN_JUMP", "MAIN_ADV"}) {
        if(intent.hasExtra(key)){
        	String startupJumpUrl = intent.getStringExtra(key);
        	if(startupJumpUrl.contains("logparam")){
        		if (startupJumpUrl.contains("baiduvip://tabbar?")){
        			canSetLog = true;
        			Uri uri = Uri.parse(startupJumpUrl);
        			logParam = uri.getQueryParameter("logparam");
        		}
        		
        	}
        	BDVipUrlUtil.dealUrl(BDVipMainActivity.this, startupJumpUrl);
        	
        }
        }
        
        // The first tab's switch is only queued here, so it runs after onCreate returns.
        initDockbar();
		initApp();
		new BDVipUpdateService().startUpdate(getApplicationContext(), BDVipBaseEvent.EventType.updated);
	}

	@Override
	protected void onStart() {
		super.onStart();
		checkRevive();
	}
	
	/**
	 * Stopped at time T and started again at T plus seven hours gives 25,200,000 ms, above
	 * 21,600,000, so the current tab's onMainRevive runs. A first start, at -1, never does.
	 */
	private void checkRevive() {
		if(mReviveTime > 0 && System.currentTimeMillis() - mReviveTime > 21600000L){ // 6 * 60 * 60 * 1000
			BDVipBaseFragment currentFragment = getCurrentTabFragment();
			if (currentFragment != null) {
				((IMainTab)currentFragment).onMainRevive();
			}
		}
		mReviveTime = -1;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mReviveTime = System.currentTimeMillis();
	}

	private void initApp() {
		BDVipNoticeReceiver.init(this);
	}

	private void initView() {
		mDockBar = (ViewGroup) findViewById(R.id.dockbar);
	}

	/**
	 * This order sets each tab's index, used by the "setTab" extra and by the page item number
	 * (index plus one).
	 */
	private DockItem[] initTabItems() {
		Resources res = getResources();
		return new DockItem[] {
				new DockItem(res, R.string.home_name,
						R.drawable.main_home_unchecked,
						R.drawable.main_home_checked, BDVipHomeFragment.class,"Tabbar_index_click"),
				new DockItem(res, R.string.cashback_name,
						R.drawable.main_mall_unchecked,
						R.drawable.main_mall_checked, BDVipCashBackFragment.class,"Tabbar_rebate_mall_click"),
				new DockItem(res, R.string.discountproduct_name,
						R.drawable.main_best_unchecked,
						R.drawable.main_best_checked, BDVipDiscountProductFragment.class,"Tabbar_superrabate_click"),
				new DockItem(res, R.string.limitedproduct_name,
						R.drawable.main_lp_unchecked,
						R.drawable.main_lp_checked, BDVipLimitedProductFragment.class,"Tabbar_9kuai9_click"),
				new DockItem(res, R.string.usercenter_name,
						R.drawable.main_user_unchecked,
						R.drawable.main_user_checked, BDVipUserCenterFragment.class,"Tabbar_my_click") };
	}

	private void initDockbar() {
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup dockbar = mDockBar;
		for (DockItem item : initTabItems()) {
			TextView dockView = (TextView) inflater.inflate(
					R.layout.main_dockbar_item, dockbar, false);
			dockbar.addView(dockView);
			// The tag is the fragment class name, for example "BDVipHomeFragment", so a screen made
			// again finds the tab fragments it restored.
			item.bindTarget(dockView, item.fragmentClass.getSimpleName());
			dockView.setTag(R.id.main_fragment_tag, item);
			dockView.setOnClickListener(this);
		}
		// Selects the first tab by default.
		readyToSwitchFragment(dockbar.getChildAt(0));
	}
	
	/**
	 * Returns the fragment of the first checked tab, or null when no tab is checked or no fragment
	 * carries that tag.
	 */
	public BDVipBaseFragment getCurrentTabFragment() {
		if (mDockBar != null && mDockBar.getChildCount() >= 1) {
			ViewGroup dockBar = mDockBar;
			int count = dockBar.getChildCount();
			for (int i = 0; i < count; i++) {
				DockItem dockItem = (DockItem) dockBar.getChildAt(i).getTag(R.id.main_fragment_tag);
				if (dockItem.isChecked) {
					return (BDVipBaseFragment) getFragmentManager().findFragmentByTag(dockItem.tag);
				}
			}
		}
		return null;
	}

	private void readyToSwitchFragment(View v) {
		// Dropping the pending switch first means rapid taps collapse into a switch to the last
		// view tapped.
		uiHandler.removeMessages(9527);
		final Message msg = uiHandler.obtainMessage(9527);
		msg.obj = v;
		uiHandler.sendMessage(msg);
	}

	/**
	 * A null view, such as one from a setTab index that matches no child, is ignored.
	 */
	private void switchFragment(TextView targetView) {
		if (targetView != null) {
			DockItem dockItem = (DockItem) targetView.getTag(R.id.main_fragment_tag);
			boolean isChecked = dockItem.isChecked;
			// Tapping the selected tab again changes nothing, except to deliver a pending log
			// parameter.
			if (isChecked) {
				if(canSetLog){
					FragmentManager fm = getFragmentManager();
					Fragment tempFragment = fm.findFragmentByTag(dockItem.tag);
					if (tempFragment instanceof BDVipMainItemFragment) {
						((BDVipMainItemFragment) tempFragment).setLogParam(logParam);
						canSetLog = false;
					}
				}
				return;
			}
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment tempFragment = null;
			ViewGroup dockBar = mDockBar;
			int count = dockBar.getChildCount();
			for (int i = 0; i < count; i++) {
				TextView dock = (TextView) dockBar.getChildAt(i);
				// Hide every other checked tab's fragment in the same transaction, and one that the
				// screen restored shown before any tab was checked, so at most one tab fragment is
				// shown and at most one DockItem stays checked.
				if (dock != targetView && dock != null) {
					DockItem tempItem = (DockItem) dock
							.getTag(R.id.main_fragment_tag);
					tempFragment = fm.findFragmentByTag(tempItem.tag);
					if (tempItem.isChecked || tempFragment != null) {
						if (tempFragment != null) {
							ft.hide(tempFragment);
						}
						tempItem.switchCheckState(false);
					}
				}
			}
			tempFragment = fm.findFragmentByTag(dockItem.tag);
			// A missing fragment is built from its class name and added under the tab's tag, so
			// later lookups find it.
			if (tempFragment == null) {
				tempFragment = Fragment.instantiate(this,
						dockItem.fragmentClass.getCanonicalName());
				if (!(tempFragment instanceof IMainTab)) {
					throw new RuntimeException(
							" The fragment must be a IMainTab !!");
				}
				((BDVipBaseFragment)tempFragment).callback = this;
				ft.add(R.id.main_content, tempFragment, dockItem.tag);
				if (canSetLog && tempFragment instanceof BDVipMainItemFragment) {
					((BDVipMainItemFragment) tempFragment).setLogParam(logParam);
					canSetLog = false;
				}
				
			} else {
				ft.show(tempFragment);
				if (canSetLog && tempFragment instanceof BDVipMainItemFragment) {
					((BDVipMainItemFragment) tempFragment).setLogParam(logParam);
					canSetLog = false;
				}
			}
			dockItem.switchCheckState(true);
			// Allows a switch after the state is saved without an exception, at the cost of that
			// change possibly not being restored.
			ft.commitAllowingStateLoss();
			
			int viewindex = WidgetUtil.getViewIndexInParent(targetView);
			if(viewindex >= 0 && viewindex < mDockBar.getChildCount() ){
				setCurrentPage("baiduvip://tabbar?&item=" + String.valueOf(viewindex + 1));
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		if (R.id.dock_item == vid) {
			readyToSwitchFragment(v);
			String event = ((DockItem) v.getTag(R.id.main_fragment_tag)).event;
			// The tab's event name serves as both stat event id and label, counted once.
			StatService.onEvent(this,event,event,1);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The splash's link, such as an opened notice's, then the tapped ad's, when main is
		// already running.
		for (String key : new String[]{"MAIN_JUMP", "MAIN_ADV"}) {
			if (intent != null && intent.hasExtra(key)) {
				BDVipUrlUtil.dealUrl(this, intent.getStringExtra(key));
			}
		}
		// The log parameter here arrives URL-encoded and is decoded with the single-argument
		// URLDecoder.decode.
		if (intent != null) {
			IntentOper oper = (IntentOper) intent
					.getSerializableExtra("intent_operation");
			if (oper != null) {
				if (oper.equals(IntentOper.ListPageActivity)
						|| oper.equals(IntentOper.DetailPageActivity)
						|| oper.equals(IntentOper.FormPageActivity)
						|| oper.equals(IntentOper.NoticeOpenActivity)) {	
					if(intent.hasExtra("logparam")){
						canSetLog = true;
						logParam = intent.getStringExtra("logparam");
						logParam = URLDecoder.decode(logParam);
					}
					
					// A missing "setTab" means the first tab; a negative one yields a null child,
					// which switchFragment ignores.
					int setTab = intent.getIntExtra("setTab", 0);
					if (mDockBar != null && setTab < mDockBar.getChildCount()) {
						readyToSwitchFragment(mDockBar.getChildAt(setTab));
					}
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// Only a successful result for request 101 is handled, and only while the current tab is a
		// visible WebViewFragment.
		if((Activity.RESULT_OK == resultCode) && (101 == requestCode)) {
			
			BDVipBaseFragment currentFragment = getCurrentTabFragment();
			if(currentFragment != null && currentFragment.isVisible() && currentFragment instanceof WebViewFragment){
				try {
					// Any Throwable from decoding or loading is printed and then dropped.
					String jumpUrl = URLDecoder.decode(intent.getStringExtra("jumpUrl"), "UTF-8");
					((WebViewFragment)currentFragment).loadUrlRequest(jumpUrl);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pending tab switches are dropped so none runs on a destroyed activity.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// The visible tab fragment gets first chance to consume the press.
		BDVipBaseFragment currentFragment = getCurrentTabFragment();
		if(currentFragment!=null && currentFragment.isVisible() && currentFragment.onBackPressed())
			return ;
		// Presses at t and t+1500 ms leave the screen; a second press at t+2500 ms only shows the
		// toast again.
		if (System.currentTimeMillis() - mExitTime > 2000) {  
            try {  
                        Toast.makeText(this, getApplicationContext().getText(R.string.text_back_again_exit), Toast.LENGTH_SHORT).show();  
                } catch (Throwable e) {  
            }  
            mExitTime = System.currentTimeMillis();  
		}else {
            // On this brand and board pair the activity is finished instead of moved to the back.
            if("samsung".equalsIgnoreCase(Build.BRAND) && "MSM8960".equalsIgnoreCase(Build.BOARD)) {
                finish();
            } else {
                // When the task cannot be moved back, the activity finishes instead.
                boolean exists = moveTaskToBack(true);
                if(!exists) {
                    finish();
                }
            }
		}			
	}
	
	/**
	 * Each call starts a new thread that runs the version check and then stores the device info
	 * cookie, in that order.
	 */
	private void startBackgroundWork() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				new VersionCheck().check(getApplication(), CookieUpgradeForVersion.class);
				BDVipUtil.storeDeviceInfoCookieSafe(getApplication());
			}
		}).start();
	}

	private void postBackgroundWork() {
		// Posted on every resume, this runs 500 ms later even if the screen has paused in the
		// meantime.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				startBackgroundWork();
			}
		}, 500);
	}
	
	/**
	 * The ad's link goes under MAIN_ADV and the link given to the splash under MAIN_JUMP.
	 */
	public static void startMain(Activity activity, String cookedUrl,String notCookedUrl) {
		// A null URL just leaves its extra out. CLEAR_TOP with SINGLE_TOP reuses a running main
		// screen, which then gets the intent in onNewIntent.
		Intent intent = new Intent(activity, BDVipMainActivity.class);
		if(cookedUrl!=null){
			intent.putExtra("MAIN_ADV", cookedUrl);
		}
		if(notCookedUrl!=null){
			intent.putExtra("MAIN_JUMP", notCookedUrl);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

}
