/*
 * Hosts the app's five bottom tabs and routes Back, touch, activity results and update events to
 * whichever fragment BDVipTabbarManager reports as current. onCreate handles an optional MAIN_JUMP
 * link, builds the fragments and tab views, starts the notice receiver, registers on EventBus and
 * starts the update service; an updated event then shows the upgrade dialog and refreshes the
 * launch image. Each onResume schedules a version check that runs on a new thread after 500 ms.
 * Back goes first to the current fragment, and horizontal drags on every tab but cash back switch
 * off that fragment's canStretch flag.
 */
package com.baidu.vip.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.vip.R;
import com.baidu.vip.base.BDVipBaseFragment;
import com.baidu.vip.base.web.WebViewFragment;
import com.baidu.vip.cashBack.BDVipCashBackFragment;
import com.baidu.vip.discountproduct.BDVipDiscountProductFragment;
import com.baidu.vip.home.BDVipHomeFragment;
import com.baidu.vip.limitedproduct.BDVipLimitedProductFragment;
import com.baidu.vip.model.BDLaunchImageManager;
import com.baidu.vip.model.BDVipSetting;
import com.baidu.vip.notice.BDVipBaseEvent;
import com.baidu.vip.notice.BDVipNoticeReceiver;
import com.baidu.vip.service.BDVipUpdateService;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.CookieUpgradeForVersion;
import com.baidu.vip.util.VersionCheck;
import com.baidu.vip.version.BDVipApkInstallService;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 首页
 */
public class BDVipMainActivity extends BDVipBaseActivity {
    
    public static final String TAG = BDVipMainActivity.class.getSimpleName();

    /**
     * Time of the last Back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long mExitTime;
    
    /**
     * Touch start point and the offset from it, kept between events by dispatchTouchEvent.
     */
    float downX = 0;
    float downY = 0;
    float moveX = 0;
    float moveY = 0;
	
	/**
	 * Parallel lists indexed by tab: the fragment, button, label and checked and unchecked
	 * drawables of one tab share one index.
	 */
	private ArrayList<BDVipBaseFragment> fragmentList = new ArrayList<BDVipBaseFragment>();
	private ArrayList<ImageButton> tabImgBtnList = new ArrayList<ImageButton>(); 
    private ArrayList<TextView> tabTextViewList = new ArrayList<TextView>();
    private ArrayList<Integer> tabImgCkedList = new ArrayList<Integer>();
    private ArrayList<Integer> tabImgUnckedList = new ArrayList<Integer>();
	
	/**
	 * 标签栏管理和界面管理
	 */
	private BDVipTabbarManager tabBarManager = null;
	
	@Override
	protected void onResume() {
		super.onResume();
        checkVersionLater();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Records the tabbar page link as this activity's current page, read back through
		// getCurrentPage.
		currentPage = "baiduvip://tabbar?item=1";
		Intent intent = getIntent();
	
        // A MAIN_JUMP link is dispatched before init, so it runs before the tab fragments and
        // tabBarManager exist.
        if (intent.hasExtra("MAIN_JUMP")) {                                  
	            String jumpUrl = intent.getStringExtra("MAIN_JUMP");
	            BDVipUrlUtil.dealUrl(this, jumpUrl);
	    }
	     
		init();
		initApp();
        
        // Registration lets onEvent receive update events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        
        // 程序启动立即开始检查版本升级
        BDVipUpdateService.getInstance().startUpdate(this.getApplicationContext());
	}
	
	private void initApp() {
	    BDVipNoticeReceiver.init(this);
	}

	private void init() {
		
        BDVipHomeFragment homeFragment = new BDVipHomeFragment();
        BDVipCashBackFragment cashBackFragment = new BDVipCashBackFragment();
        BDVipLimitedProductFragment bestChoiceFragment = new BDVipLimitedProductFragment();
        BDVipDiscountProductFragment zeroBuyFragment = new BDVipDiscountProductFragment();
        BDVipUserCenterFragment userCenterFragment = new BDVipUserCenterFragment();
        
        homeFragment.callback = this;
        cashBackFragment.callback = this;
        bestChoiceFragment.callback = this;
        zeroBuyFragment.callback = this;
        userCenterFragment.callback = this;
        // List order fixes the tab indexes: home 0, cash back 1, discount 2, limited 3, user
        // center 4; show(setTab) in onNewIntent selects by these indexes.
        fragmentList.add(homeFragment);
        fragmentList.add(cashBackFragment);
        fragmentList.add(zeroBuyFragment);
        fragmentList.add(bestChoiceFragment);
        fragmentList.add(userCenterFragment);

        // The manager is given the tab lists while they are still empty; they are filled below,
        // index i belonging to tab view i+1, and each tab layout reports its clicks to the
        // manager.
        tabBarManager = new BDVipTabbarManager(this, R.id.tabcontent,
                5, fragmentList,
                tabImgBtnList,tabTextViewList,
                tabImgCkedList, tabImgUnckedList);

        ImageButton tabBtn1 = (ImageButton)findViewById(R.id.tabBtn1);
        TextView tabLbl1 = (TextView)findViewById(R.id.tabView1);
        tabImgBtnList.add(tabBtn1);
        tabTextViewList.add(tabLbl1);
        tabImgCkedList.add(R.drawable.main_home_checked);
        tabImgUnckedList.add(R.drawable.main_home_unchecked);
        LinearLayout tab1 = (LinearLayout)findViewById(R.id.tab1);
        tab1.setOnClickListener(tabBarManager);

        ImageButton tabBtn2 = (ImageButton)findViewById(R.id.tabBtn2);
        TextView tabLbl2 = (TextView)findViewById(R.id.tabView2);
        tabImgBtnList.add(tabBtn2);
        tabTextViewList.add(tabLbl2);
        tabImgCkedList.add(R.drawable.main_mall_checked);
        tabImgUnckedList.add(R.drawable.main_mall_unchecked);
        LinearLayout tab2 = (LinearLayout)findViewById(R.id.tab2);
        tab2.setOnClickListener(tabBarManager);

        ImageButton tabBtn3 = (ImageButton)findViewById(R.id.tabBtn3);
        TextView tabLbl3 = (TextView)findViewById(R.id.tabView3);
        tabImgBtnList.add(tabBtn3);
        tabTextViewList.add(tabLbl3);
        tabImgCkedList.add(R.drawable.main_best_checked);
        tabImgUnckedList.add(R.drawable.main_best_unchecked);
        LinearLayout tab3 = (LinearLayout)findViewById(R.id.tab3);
        tab3.setOnClickListener(tabBarManager);

        ImageButton tabBtn4 = (ImageButton)findViewById(R.id.tabBtn4);
        TextView tabLbl4 = (TextView)findViewById(R.id.tabView4);
        tabImgBtnList.add(tabBtn4);
        tabTextViewList.add(tabLbl4);
        tabImgCkedList.add(R.drawable.main_lp_checked);
        tabImgUnckedList.add(R.drawable.main_lp_unchecked);
        LinearLayout tab4 = (LinearLayout)findViewById(R.id.tab4);
        tab4.setOnClickListener(tabBarManager);

        ImageButton tabBtn5 = (ImageButton)findViewById(R.id.tabBtn5);
        TextView tabLbl5 = (TextView)findViewById(R.id.tabView5);
        tabImgBtnList.add(tabBtn5);
        tabTextViewList.add(tabLbl5);
        tabImgCkedList.add(R.drawable.main_user_checked);
        tabImgUnckedList.add(R.drawable.main_user_unchecked);
        LinearLayout tab5 = (LinearLayout)findViewById(R.id.tab5);
        tab5.setOnClickListener(tabBarManager);

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    // 首页跳转到活动、详情、清单页，则需要重置tab选中
	    if (intent != null) {
	        // Only list, detail and form operations move the tab bar; the index comes from setTab,
	        // defaulting to 0 (home), and any other or missing operation changes nothing.
	        IntentOper oper = (IntentOper)intent.getSerializableExtra("intent_operation");
	        if ((oper != null) && (oper.equals(IntentOper.ListPageActivity)
	                || oper.equals(IntentOper.DetailPageActivity)
	                || oper.equals(IntentOper.FormPageActivity))) {
	            int setTab = intent.getIntExtra("setTab", 0);
	            tabBarManager.show(setTab);
	        } 
	    }
	    
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 returns an encoded jumpUrl; it is URL-decoded as UTF-8 and loaded only when
        // the current fragment is a WebViewFragment.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                BDVipBaseFragment fragment = tabBarManager.getCurFragment();
                    
                if (fragment instanceof WebViewFragment) {
                    String result;
                    
                    // Any failure, such as no result Intent or no jumpUrl extra, is caught and
                    // printed, leaving the page as it was.
                    try {
                        result = URLDecoder.decode(data.getStringExtra("jumpUrl"),"UTF-8");
                        ((WebViewFragment)fragment).loadUrlRequest(result);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    
                }
            }
        }
    }
	
   public void onEvent(BDVipBaseEvent event) throws UnsupportedEncodingException {
        if (event.getEvent() == BDVipBaseEvent.EventType.updated) {
            String neverVersion = BDVipSetting.getInstance().
                    getNeverUpdate(this.getApplicationContext());
            String newVersion = BDVipUpdateService.getInstance().updateInfo.update.version;
            // The dialog appears unless the user chose to skip exactly this version: stored "2.1"
            // with new "2.2" shows it, both "2.2" does not, and a null new version with a stored
            // one also does not.
            if (neverVersion == null || (newVersion != null && !neverVersion.equals(newVersion))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String title =BDVipUpdateService.getInstance().updateInfo.update.title;
                String content = BDVipUpdateService.getInstance().updateInfo.update.content;              
                builder.setTitle(title);
                builder.setMessage(content);
                builder.setPositiveButton(
                        this.getApplicationContext().getString(R.string.update_dialog_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String url = BDVipUpdateService.getInstance().updateInfo.update.apkUrl;
                                BDVipApkInstallService.getInstance().downloadApk(
                                        BDVipMainActivity.this.getApplicationContext(), url);
                            }
                        });
                builder.setNegativeButton(this.getApplicationContext().getString(R.string.update_dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // The neutral choice stores the offered version as never-update, which makes the
                // check above skip that version next time.
                builder.setNeutralButton(this.getApplicationContext().getString(R.string.update_dialog_never),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BDVipSetting.getInstance()
                                        .setNeverUpdate(BDVipMainActivity.this.getApplicationContext(),
                                                BDVipUpdateService.getInstance().updateInfo.update.version);
                            }
                        });
                builder.create().show();
            }
            //升级结束后开始检查启动图
            BDLaunchImageManager manager = BDLaunchImageManager.getInstance();
            // Runs for every updated event, whether or not a dialog appeared.
            manager.updateLaunchImage(this.getApplicationContext());
        }
    }
	
	@Override
	protected void onDestroy() {
        EventBus.getDefault().unregister(this);
	    super.onDestroy();
	}
	
	/**
	 * Operations read from the intent_operation extra in onNewIntent; only the last three trigger
	 * a tab switch there.
	 */
	public enum IntentOper {
	    NoticeOpenActivity,
	    ListPageActivity,  
	    DetailPageActivity,
	    FormPageActivity
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BDVipBaseFragment currentFragment = tabBarManager.getCurFragment();
            // A fragment that returns true has handled Back itself, so the exit hint is skipped.
            if (currentFragment != null && currentFragment.onBackPressed()) { //交由fragment处理回退
                return true;
            }
            // Back pressed twice within 2000 ms closes the activity; the first press only shows a
            // hint and starts the window.
            if (System.currentTimeMillis() - mExitTime > 2000) { 
                try {
                    // Failures showing the toast are swallowed; mExitTime is still set below.
                    Toast.makeText(this, this.getApplicationContext().getText(R.string.text_back_again_exit), Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                }
                mExitTime = System.currentTimeMillis();                          
            } else {
                finish();
            }
            // Returning true consumes Back, so the default handling of the key does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Gives the current fragment the first chance at Back before the default handling.
	 */
	@Override
	public void onBackPressed() {
	    BDVipBaseFragment currentFragment = tabBarManager.getCurFragment();
	    if (currentFragment != null && currentFragment.onBackPressed()) { //交由fragment处理回退
	        return;
	    }

	    super.onBackPressed();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){ 
	
        // Checked on every event; the cash-back fragment's canStretch is never changed here.
        boolean isNotCashBack = tabBarManager.getCurFragment().getClass() != BDVipCashBackFragment.class;

	    switch (event.getAction()){
	        case MotionEvent.ACTION_DOWN:
	            downX = event.getX();
	            downY = event.getY();
	            break;
	        case MotionEvent.ACTION_MOVE:
	            moveX = event.getX()-downX;
	            moveY = event.getY()-downY;	    

	            if(isNotCashBack) {
    	            // A move counts as horizontal when |dx| exceeds 0.3 × |dy|: dx 30, dy 60 gives
    	            // 30 > 18, so canStretch becomes false; dx 10, dy 60 gives 10 < 18, so it
    	            // becomes true.
    	            if(Math.abs(moveX)>Math.abs(moveY)*0.3){
    	                //不能拖拽
    	                tabBarManager.getCurFragment().canStretch = false;
    	                break;
    	            }
	            }

	            if(isNotCashBack) {
	                tabBarManager.getCurFragment().canStretch = true;
	            }
	            break;
	        case MotionEvent.ACTION_UP:

	            break;
	        default:
	            break;
	    }
	   
        // Every event still reaches the normal dispatch; only the flag is changed.
        return super.dispatchTouchEvent(event);
    }
	
	 /**
     * 放置耗时操作
     */
    private void checkVersionInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread so the check stays off the main thread.
                new VersionCheck().check(BDVipMainActivity.this.getApplication(), CookieUpgradeForVersion.class);
            }
        }).start();
    }
    
    /**
     * 延迟500ms后在后台执行耗时操作
     */
    private void checkVersionLater() {
        // Each onResume posts a new delayed run, so quick resume cycles can start more than one
        // check.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {                     
                checkVersionInBackground();
            }
        }, 500);
    }
    
}
