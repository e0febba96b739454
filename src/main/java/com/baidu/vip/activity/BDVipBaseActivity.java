package com.baidu.vip.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.util.BDVipWebMsgHelper;
import com.baidu.vip.view.LoadingDialog;

public class BDVipBaseActivity extends com.baidu.vip.base.BDVipBaseActivity implements View.OnClickListener {

    private LoadingDialog loadingDlg;
    
    /** 是否正在加载*/
    private boolean isLoading = false;
    
    /** 是否可以提示框*/
    private boolean canLoadingDialog = true;
    
    /** 当前所在activity所对应的页面*/
    public String currentPage;

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public void onClick(View v) {
    }
    
    /*
     * 接收网页端请求，并根据消息头具名，相应的进行页面更新
     */
    public void receiveWebMessage(com.baidu.vip.base.BDVipBaseActivity.BDVipProtocolHost type, WebView view, String message) {
    	BDVipWebMsgHelper.getInstance().processMessage(this, type, view, message);   	
    }
	
	public void showLoadingDialog() {
	    // Skips the dialog once the activity is finishing or destroyed, since a window shown then
	    // cannot attach; isDestroyed only exists from API 17.
	    if (this.isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
	        return;
	    }
	    
		// Only one loading dialog is kept: any earlier one is dismissed before its reference is
		// replaced, so a second call never leaves an orphaned window.
		if (loadingDlg != null) {
		    loadingDlg.dismiss();
		}
		
		loadingDlg = new LoadingDialog(this);
		// When showing is turned off the dialog is still created, so a later hideLoadingDialog or
		// onDestroy finds an instance to act on.
		if (canLoadingDialog) {
            // A failure to show is printed and swallowed so the caller goes on.
            try {
                loadingDlg.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
	}
	
	public void hideLoadingDialog() {
		if (loadingDlg != null) {
			// Hides without dismissing; the window is only released by the next show or by
			// onDestroy.
			loadingDlg.hide();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Window setup comes before super.onCreate because requestWindowFeature must run before
	    // any content is added.
	    BDVipAppHelper.getInstance().initInActivity(this);
	    getWindow().setBackgroundDrawable(null);
	    requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题栏
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
	    // Dismisses the dialog before the window goes away so it does not outlive the activity.
	    if (loadingDlg != null) {
	        loadingDlg.dismiss();
	    }
	    super.onDestroy();
	}
	
	/**
	 * Activity是否可以显示加载页面，默认是true
	 * @param flag
	 */
	public void setCanLoadingDialog(boolean flag) {
	    canLoadingDialog = flag;
	}
	
	public void setTitle(String title) {
	}
	
	/**
     * 获得当前所在activity所对应的页面
     */
    public String getCurrentPage() {
        return currentPage;
    }

    /**
     * @param protocol 当前activity所对应的页面
     */
    public void setCurrentPage(String protocol) {
        this.currentPage = protocol;
    }
	
	
	/*
	 * Message types sent from the web page; each one leads to the matching page update or jump
	 */
	public enum BDVipProtocolHost {
		FormPage, 			/* Start activity to form activity with details */
		ListPage,  			/* Start activity to list activity with list of products */
		DetailPage,     	/* Start activity to detail activity with details info */
		MallPage,           /* Start activity to mall activity with mall info */
		FeedBack,         	/* Start activity to feedback form */
		SyncInfo,			/* Synchronize info message */
		TabBar,             /* Go to the tab bar */
		Browser,            /* Open a new browser */
		GotoPage,			/* Go to the Special Page class GotoPage*/
		Share				/*Share page class*/
	}
	
}
