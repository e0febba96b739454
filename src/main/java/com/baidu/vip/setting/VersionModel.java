/*
 * Its view is a FrameLayout wrapping the default panel. A background thread reads the version name
 * and posts it to the main thread, which writes it only if the activity and host fragment are
 * still live. A tap puts a progress bar into the frame and starts BDVipUpdateService with the
 * version_setting event type. The reply arrives through onEventMainThread, which removes the bar
 * and either toasts or shows VersionUpdateFirstFragment, handing it the update info through
 * BigObjectCache.
 */
package com.baidu.vip.setting;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.vip.R;
import com.baidu.vip.base.BDVipBaseEvent;
import com.baidu.vip.base.BigObjectCache;
import com.baidu.vip.util.BDVipAPPInfo;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.ToastMaster;
import com.baidu.vip.version.BDVipUpdateInfo;
import com.baidu.vip.version.BDVipUpdateService;
import com.baidu.vip.version.VersionUpdateFirstFragment;

import de.greenrobot.event.EventBus;

/**
 * Settings row that shows the installed version and runs an update check when clicked. It stays
 * registered on the default EventBus from construction until onDestroy.
 */
public class VersionModel extends SettingModel {
	
	private Activity activity;
	private Fragment hostFragment;
	private FrameLayout rootView;
	private ProgressBar loadingView;
	
	public VersionModel(Activity activity, Fragment hostFragment) {
		super();
		this.activity = activity;
		this.hostFragment=hostFragment;
		// Registration happens at construction, so events can reach onEventMainThread before
		// createView runs; only onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	public View createView(Activity activity, ViewGroup parentView,
			LayoutInflater layoutInflater) {
		// base_layer is cast to FrameLayout so showLoadingView can insert the progress bar at
		// index 0, ahead of the panel.
		rootView = (FrameLayout) layoutInflater.inflate(R.layout.base_layer, parentView, false);
		// Width and height are overwritten after inflation so the row fills the list width and
		// wraps its content whatever the layout declares.
		ViewGroup.LayoutParams vglp=rootView.getLayoutParams();
		vglp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		vglp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		createMainView(rootView, layoutInflater);
		return rootView;
	}

	private void createMainView(ViewGroup rootView,LayoutInflater layoutInflater){
		ViewGroup versionView = (ViewGroup) layoutInflater.inflate(R.layout.setting_default_panel, rootView, false);
		rootView.addView(versionView);
		TextView titleTV = (TextView) versionView.findViewById(R.id.setting_title);
		titleTV.setText(R.string.setting_version_title);
		
		createVersionInfo(versionView, layoutInflater);
	}
	
	private void createVersionInfo(ViewGroup rootView, LayoutInflater layoutInflater){
		final TextView versionLabel=(TextView) layoutInflater.inflate(R.layout.setting_content_text, rootView, false);
		int childCount=rootView.getChildCount();
		// Inserting at childCount - 1 keeps the panel's last child last; with three children the
		// label lands at index 2, with one child at index 0.
		rootView.addView(versionLabel, childCount-1);
		final Handler uiHandler=new Handler(Looper.getMainLooper());
		new Thread(){

			@Override
			public void run() {
				android.os.Process.setThreadPriority(15);
				//睡眠一段时间，避免影响界面渲染速度
				try {
					sleep(10);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Read off the main thread; an empty name selects the unknown-version text below.
				final String versionName=BDVipAPPInfo.getPackageVersionName(activity);
				uiHandler.post(new Runnable(){
					@Override
					public void run() {
						//Fragment已经被销毁，不再处理
						if(null == activity || activity.isFinishing() || hostFragment.isRemoving() ||
								hostFragment.isDetached() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
								|| versionLabel == null || versionLabel.getParent() == null) {
							return;
						}
						if(!StringUtil.isEmpty(versionName)){
							versionLabel.setText(activity.getString(R.string.setting_version_label, versionName));
						}
						else{
							versionLabel.setText(activity.getString(R.string.setting_unknown_version_label));
						}
					}});
			}
			
		}.start();
	}
	
	@Override
	public void onViewClick(Activity activity) {
		// The bar is shown before the request and stays until a version_setting event reaches
		// onEventMainThread.
		showLoadingView();
		new BDVipUpdateService().startUpdate(activity, BDVipBaseEvent.EventType.version_setting);
	}
	
	@Override
	public void onDestroy() {
		// Dropping activity makes the pending version callback stop at its null check instead of
		// writing to the label.
		EventBus.getDefault().unregister(this);
		activity=null;
	}
	
	public void onEventMainThread(BDVipBaseEvent event){
		// Every BDVipBaseEvent on the default bus arrives here; only the version_setting type
		// passed in onViewClick is handled, so other update checks leave this row's bar alone.
		if(event==null || event.getEvent() != BDVipBaseEvent.EventType.version_setting){
			return;
		}
		hideLoadingView();
		// entry is cast to BDVipUpdateInfo; missing info, no update part or an empty version
		// string all count as already up to date.
		BDVipUpdateInfo updateInfo=(BDVipUpdateInfo) event.entry;
		if(updateInfo ==null || updateInfo.update == null || StringUtil.isEmpty(updateInfo.update.version)){
			ToastMaster.showText(activity, "已经是最新版本", Toast.LENGTH_LONG);
			return;
		}
		String clazz = VersionUpdateFirstFragment.class.getSimpleName();
		// The info travels through BigObjectCache under the dialog's simple class name, the same
		// string used as its fragment tag.
		BigObjectCache.storeLargeObject(clazz, updateInfo);
		VersionUpdateFirstFragment updateFirstFragment=new VersionUpdateFirstFragment();
		updateFirstFragment.setShowNeverUpdate(false);
		android.app.FragmentManager fragmentManager=activity.getFragmentManager();
		updateFirstFragment.show(fragmentManager, clazz);	
	}
	
	private void hideLoadingView(){
		if(loadingView!=null){
			// The bar's parent is the frame it was added to; clearing the field lets the next tap
			// inflate a fresh bar.
			ViewGroup root=(ViewGroup) loadingView.getParent();
			root.removeView(loadingView);
			loadingView=null;
		}
	}
	
	private void showLoadingView(){
		// A bar already present is only made visible again, so repeated taps before a reply do not
		// stack bars.
		if(loadingView==null){
			LayoutInflater layoutInflater=LayoutInflater.from(activity);
			loadingView=(ProgressBar) layoutInflater.inflate(R.layout.base_loading_view, rootView, false);
			rootView.addView(loadingView,0);
		}
		else{
			loadingView.setVisibility(View.VISIBLE);
		}
		
	}
}
