/*
 * Settings row showing the combined size of the Volley and WebView caches and clearing them after
 * confirmation. createView starts a background count while a progress view fills the value slot.
 * The result replaces it on the main thread, and only then is the row made clickable. A tap shows
 * CacheConfirmDialogFragment with this model as callback. onConfirm clears both caches off the
 * main thread and shows a result text in the same slot.
 */
package com.baidu.vip.setting.cache;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.setting.SettingModel;

public class CacheModel extends SettingModel implements CacheConfirmDialogFragment.CacheConfirmCallback {
	private Activity activity;
	private Fragment hostFragment;
	private ViewGroup mRootView;

	public CacheModel(Activity activity, Fragment hostFragment) {
		super();
		this.activity = activity;
		this.hostFragment = hostFragment;
	}

	@Override
	public View createView(Activity activity, ViewGroup parentView,
			LayoutInflater layoutInflater) {
		mRootView = (ViewGroup) layoutInflater.inflate(
				R.layout.setting_default_panel, parentView, false);
		TextView titleTV = (TextView) mRootView.findViewById(R.id.setting_title);
		titleTV.setText(R.string.setting_cache_title);
		initCacheAmount(activity, mRootView, layoutInflater);
		return mRootView;
	}

	@Override
	public void onViewAdded() {
		//在获取到缓存信息之前，不允许整个view被点击
		mRootView.setClickable(false);
	}
	
	private void clearPlaceHolder(){
		// The loading view and the size text both carry this id, and each is added only after this
		// removal, so at most one holder sits in the panel.
		View holderView=mRootView.findViewById(R.id.setting_place_holder);
		if(holderView!=null){
			mRootView.removeView(holderView);
		}
	}
	
	private void showLoading(){
		clearPlaceHolder();
		View loadView=LayoutInflater.from(activity).inflate(R.layout.base_loading_view, mRootView, false);
		// Inflating against mRootView gives LinearLayout params, which the gravity cast on the
		// next line relies on.
		loadView.setId(R.id.setting_place_holder);
		((LinearLayout.LayoutParams)loadView.getLayoutParams()).gravity=Gravity.CENTER_VERTICAL;
		// Inserting at childCount - 1 keeps the panel's last child last; with three children the
		// view goes to index 2.
		int childCount = mRootView.getChildCount();
		mRootView.addView(loadView,childCount - 1);
	}
	
	private void initCacheAmount(final Activity activity, final ViewGroup parentView,
			final LayoutInflater layoutInflater) {
		showLoading();
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		//在后台线程统计缓存大小
		new Thread() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(15);
				//睡眠一段时间，避免抢占页面渲染时间。
				try{
					sleep(10);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				// Both folder scans run here on the background thread; Formatter turns the byte
				// total into a size string with units.
				long size = CacheUtil.getVolleyCache(activity)
						+ CacheUtil.getWebCacheAmount(activity);
				final String sizeString = Formatter
						.formatFileSize(activity, size);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						updateCacheUI(sizeString,layoutInflater);
					}});
			}
		}.start();
	}
	
	private void updateCacheUI(String cacheSize,LayoutInflater layoutInflater){
		//此处一定要添加判断，否则有可能activity，或者Fragment已经销毁，这样的话可能会发生意想不到的异常。
		if(null == activity || activity.isFinishing() || hostFragment.isRemoving() ||
				hostFragment.isDetached() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
			return;
		}
		//清除loadingview
		clearPlaceHolder();
		// Inflated against mRootView so its params can be cast for gravity once it is added.
		TextView tv = (TextView) layoutInflater.inflate(R.layout.setting_content_text,mRootView, false);
		tv.setText(cacheSize);
		tv.setId(R.id.setting_place_holder);
		int childCount = mRootView.getChildCount();
		mRootView.addView(tv,childCount - 1);
		((LinearLayout.LayoutParams)tv.getLayoutParams()).gravity=Gravity.CENTER_VERTICAL;
		//获取到之后设置点击
		mRootView.setClickable(true);
	}

	@Override
	public void onViewClick(final Activity activity) {
		// A new dialog is shown for each tap, with this model's onConfirm as its confirm callback.
		CacheConfirmDialogFragment cacheConfirmDialogFragment=new CacheConfirmDialogFragment();
		cacheConfirmDialogFragment.setCallback(this);
		cacheConfirmDialogFragment.show(activity.getFragmentManager(), CacheConfirmDialogFragment.class.getSimpleName());
	}

	@Override
	public void onDestroy() {
		// With activity cleared, any pending updateCacheUI returns at its first check.
		activity = null;
		super.onDestroy();
	}

	@Override
	public void onConfirm() {
		//异步处理
		showLoading();
		// The thread and its result keep their own reference, as onDestroy may drop the field
		// meanwhile; updateCacheUI then finds the field gone and shows nothing.
		final Activity activity = this.activity;
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		new Thread(){
			@Override
			public void run() {
				android.os.Process.setThreadPriority(15);
				// Clearing runs off the main thread; afterwards the slot shows
				// setting_cache_result, not a recounted size.
				CacheUtil.clearVolleyCache(activity);
				CacheUtil.clearWebviewCache(activity);
				final String sizeString=activity.getString(R.string.setting_cache_result);
				uiHandler.post(new Runnable(){
					@Override
					public void run() {
						updateCacheUI(sizeString, LayoutInflater.from(activity));
					}});
			}
		}.start();
	}

}
