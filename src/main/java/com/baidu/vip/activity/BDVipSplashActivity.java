/*
 * Shows a splash image for 2.5 s, then opens either the guide on first launch or the main
 * activity. The bundled splash drawable is replaced by a launch image chosen by
 * BDLaunchImageManager when one is available. Tapping anywhere dismisses the splash early, and
 * tapping a launch image that has a jump URL also passes that URL to the main activity.
 */
package com.baidu.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.vip.BDVipGuideActivity;
import com.baidu.vip.R;
import com.baidu.vip.model.BDLaunchImageManager;

public class BDVipSplashActivity extends BDVipBaseActivity {

	private Handler mHandler;
	private Runnable mRunnable;
	private Bitmap splash;
	private ImageView splashImage;
	private String jumpUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bdvip_splash);
		
		splash = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
		final BDLaunchImageManager imageManager = BDLaunchImageManager.getInstance();
		String pickedKey = null;
		
		splashImage = (ImageView)findViewById(R.id.splashImage);
		splashImage.setImageBitmap(splash);
		
		try{
			// Any failure while choosing a launch image is logged and the bundled splash is kept.
			pickedKey = imageManager.showWhichLaunchImg(getApplicationContext());
		}catch(Throwable e){Log.d(getClass().getSimpleName(), "exception");}
		
		if(pickedKey != null){ 
			splashImage.setImageBitmap(imageManager.getLaunchImg(getApplicationContext(), pickedKey));
			splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
			splashImage.getParent().requestLayout();
			splashImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					if (imageManager.getJumpUrl() != null) {
						startMainWithNewPage(imageManager.getJumpUrl());
					}
				}
			});
		}
		
		mHandler = new Handler();
		mRunnable = new Runnable(){
			@Override
			public void run() {
				dismissSplash();
			}
			
		};
		// Tapping the content area skips the rest of the wait.
		View v = findViewById(android.R.id.content);
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismissSplash();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The delay is posted on each resume and removed on pause, so the full 2.5 s restarts
		// whenever the activity returns to the foreground.
		mHandler.postDelayed(mRunnable, 2500);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		mHandler.removeCallbacks(mRunnable);
	}
	
	private void dismissSplash(){
		if(isFirstEnter(this, this.getClass().getName())){
			startActivity(new Intent(this, BDVipGuideActivity.class));
		}else{
			Intent mainIntent = new Intent(this, BDVipMainActivity.class);
			if (jumpUrl != null){
				mainIntent.putExtra("MAIN_JUMP", jumpUrl);
			}
			startActivity(mainIntent);
		}
		finish();
	}
		
	/**
	 * Reads the "BDVipGuideActivity" key in "my_pref"; the first call stores "false" and returns
	 * true, so the guide is shown once. className is only checked for null or empty, and its value
	 * is not used beyond that.
	 */
	private boolean isFirstEnter(Context context, String className){
		if(context == null || className == null || "".equalsIgnoreCase(className))
			return false; // no need to launch Guide Pages
		SharedPreferences sp = context.getSharedPreferences("my_pref", Context.MODE_PRIVATE);
		String guide_key = "BDVipGuideActivity";
		String temp = sp.getString(guide_key, "");
		if("false".equalsIgnoreCase(temp))
			return false;

		// first launch: record that the guide has been shown
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(guide_key, "false");
		editor.commit();
		return true;
	}

	/**
	 * Stores the URL before dismissSplash so it is sent to the main activity as the MAIN_JUMP
	 * extra; on a first launch the guide opens instead and the URL is not passed on.
	 */
	private void startMainWithNewPage(String url) {
		jumpUrl = url;
		dismissSplash();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image is detached from the view before its bitmap is recycled.
		if (this.splashImage != null) {
			splashImage.setImageBitmap(null);
		}
		if(this.splash != null && !this.splash.isRecycled()){
			this.splash.recycle();
		}
	}
	
}
