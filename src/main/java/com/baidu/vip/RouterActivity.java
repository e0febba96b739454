/*
 * Splash screen that waits a short time, can show a randomly chosen advert image, and then routes
 * the user onward. onCreate keeps any data URI from the launching intent, sizes the splash views,
 * starts a background HandlerThread and fetches home-page JSON into a cache file. onResume
 * schedules a timed dismiss on the main-thread UIHandler and asks the background NoUiHandler to
 * pick an advert, which it posts back to the UI thread for display. The timeout, the skip view and
 * an advert tap all end in dismissAdv, which opens the guide screen on the first run and otherwise
 * passes the advert and scheme URLs to Router before finishing.
 */
package com.baidu.vip;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.vip.advert.BDVipAdvertInfo;
import com.baidu.vip.advert.BDVipAdvertUtil;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.util.FileUtil;
import com.baidu.vip.util.Router;
import com.baidu.vip.util.UrlManager;
import com.baidu.vip.util.imagecache.ImageCacheUtil;
import com.baidu.vip.util.network.NetWorkUtil;
import com.baidu.vip.util.network.ResponseJsonObjectCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RouterActivity extends BDVipBaseActivity  {
    /**
     * Tags the home-data request so that dismissAdv can cancel it by the same name.
     */
    private static final String TAG_NETWORK = RouterActivity.class.getSimpleName();
    private static final String KEY_GUIDE_ACTIVITY = "BDVipGuideActivity";
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    /**
     * Splash image height at the design width; adjustSplashWH scales it in proportion to the real
     * screen width.
     */
    private static final int HEIGH_SPLASH_DESIGN = 980;
    /**
     * Milliseconds before the timed dismiss. It is static and non-final, so once
     * adjustSplashDuration raises it to 4000 the new value holds for later instances in the same
     * process.
     */
    private static long SPLASH_DURATION = 2500l;

    private ImageView splashImage;

    private HandlerThread noUIHandlerThread;
    private NoUiHandler mNoUiHandler;
    private UIHandler uiHandler;
    private View skipView;
    /**
     * Landing URL of the tapped advert, passed to Router on dismiss; a skip clears it first.
     */
    private String advUrl;
    Intent h5intent;
    /**
     * Text of the launching intent's data URI, handed to Router; it stays null when the intent has
     * no data.
     */
    String schemeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        h5intent = getIntent();
        if(h5intent!=null && h5intent.getData() != null){
            Uri intentUri = Uri.parse(h5intent.getData().toString());
            schemeUrl = intentUri.toString();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bdvip_splash);
        splashImage = (ImageView) findViewById(R.id.splash_ic);

        skipView = findViewById(R.id.splash_skip);
        // The skip view is made visible only in loadAdvertInUi's success callback; its click
        // dismisses without following either URL.
        skipView.setOnClickListener(this);
        adjustSplashDuration();
        adjustSplashWH();
        adjustTextSize();
        // The background looper must exist before onResume posts TYPE_ADVERT, and uiHandler uses
        // the main looper so the advert display and the timeout both run on the UI thread.
        startNoUIThread();
        uiHandler = new UIHandler(Looper.getMainLooper());
        downloadIndexDataBackground();
    }
    @SuppressWarnings("deprecation")
	private void adjustSplashDuration() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass gives the per-app heap limit in megabytes; at 64 or less the splash lasts
        // 4000 ms instead of 2500.
        if (activityManager.getMemoryClass() <= 64) {
            SPLASH_DURATION = 4000l;
        }
    }
    private void adjustSplashWH() {
        ViewGroup.LayoutParams vglp = splashImage.getLayoutParams();
        vglp.width = BDVipAppHelper.getInstance().getScreenWh()[0];
        // Keeps the design aspect ratio; for example, a screen exactly DESIGN_WIDTH wide gives a
        // ratio of 1 and a height of 980.
        vglp.height = (int) (HEIGH_SPLASH_DESIGN * (vglp.width / BDVipAppHelper.DESIGN_WIDTH));
        splashImage.setLayoutParams(vglp);
    }


    private void adjustTextSize() {
        float density = BDVipAppHelper.getInstance().getDensity();
        View mainView = findViewById(R.id.splash_main);
        TextView skipView = (TextView) mainView.findViewById(R.id.splash_skip);
        // Sizes are set in raw pixels scaled by the helper's density, so at a density of 3.0 the
        // skip text is 39 px, the app name 72 px and the description 42 px.
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13f * density);
        View splashTextView = mainView.findViewById(R.id.splash_bottom_panel).findViewById(R.id.splash_brand)
                .findViewById(R.id.splash_brand_text);
        TextView appNameView = (TextView) splashTextView.findViewById(R.id.splash_brand_app);
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24f * density);
        TextView descView = (TextView) splashTextView.findViewById(R.id.splash_brand_desc);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f * density);
        // Below density 2 the bottom logo gets the smaller margin from
        // R.dimen.splash_small_bottom.
        if (Float.compare(density, 2f) < 0) {
            View splashLogoView = findViewById(R.id.splash_logo_bottom);
            ViewGroup.MarginLayoutParams vmlp = (ViewGroup.MarginLayoutParams) splashLogoView.getLayoutParams();
            vmlp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.splash_small_bottom);
            splashLogoView.setLayoutParams(vmlp);
        }
    }

    private void startNoUIThread() {
        noUIHandlerThread = new HandlerThread("splash-no-ui");
        noUIHandlerThread.start();
        // Bound to the new thread's looper, so loadAdvertImageInNoUI runs off the main thread.
        mNoUiHandler = new NoUiHandler(noUIHandlerThread.getLooper());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The advert image only gets this listener once its bitmap has loaded, and at that point
        // its tag holds the BDVipAdvertInfo; a null tag dismisses with no advert URL.
        if (id == R.id.splash_ic) {
            Object tag = v.getTag(R.id.home);
            startMainWithNewPage(tag == null ? null : ((BDVipAdvertInfo) tag).acturl);
        } else if (id == R.id.splash_skip) {
            dismissAdv(true);
        }
    }

    private void loadAdvertInUi(final BDVipAdvertInfo info) {
        ImageCacheUtil.VipImageCacheListener cacheListener = new ImageCacheUtil.VipImageCacheListener() {
            // The skip view, the tag and the click listener are set only after a bitmap arrives,
            // so a failed load leaves the plain splash showing.
            @Override
            public void onSuccess(Bitmap bitmap) {
                skipView.setVisibility(View.VISIBLE);
                splashImage.setTag(R.id.home, info);
                splashImage.setOnClickListener(RouterActivity.this);
            }
        };
        ImageCacheUtil
                .displayImage(info.url, splashImage, 0, 0, BDVipAppHelper.getInstance().getScreenWh()[0], 0, true,
                        null, cacheListener, ImageView.ScaleType.FIT_CENTER);
    }

    private void loadAdvertImageInNoUI() {
        // Runs on the splash-no-ui thread; a null pick sends nothing, which leaves only the timed
        // dismiss.
        BDVipAdvertInfo infoSelect = BDVipAdvertUtil.obtainRandomAdvertInfo(this);
        if (infoSelect != null) {
            Message msg = uiHandler.obtainMessage(UIHandler.TYPE_SHOW_ADVERT, infoSelect);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both messages are posted on every resume, and onPause clears uiHandler's queue, so
        // coming back restarts the full countdown.
        uiHandler.sendEmptyMessageDelayed(UIHandler.TYPE_DISMISS, SPLASH_DURATION);
        mNoUiHandler.sendEmptyMessage(NoUiHandler.TYPE_ADVERT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending timeout and any advert display while the activity is not in the
        // foreground.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void dismissAdv() {
        dismissAdv(false);
    }

    /**
     * Cancels the home-data request, then opens the guide screen on the first entry or routes with
     * advUrl and schemeUrl. A skip nulls both fields before Router.go runs, and finish runs in
     * every case.
     */
    private synchronized void dismissAdv(boolean isSkip) {
        NetWorkUtil.cancelNetworkRequest(TAG_NETWORK);
        if(isFirstEnter(this, this.getClass().getName())) {
    		startActivity(new Intent(this, BDVipGuideActivity.class));
    	}
    	else
    	{		if(isSkip){
    				advUrl = null; 
    				schemeUrl = null;
    			}
    			Router.go(RouterActivity.this, advUrl, schemeUrl);
    	}
        finish();
    }
	/**
	 * Returns true only once: that first call stores "false" under KEY_GUIDE_ACTIVITY, so each
	 * later call reads it back and returns false. className is only checked for null or empty and
	 * is not part of the key.
	 */
	private boolean isFirstEnter(Context context, String className) {  
		if (context == null || className == null|| "".equalsIgnoreCase(className))  
		return false;  
		String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
				.getString(KEY_GUIDE_ACTIVITY, "");
		if (mResultStr.equalsIgnoreCase("false"))  
			return false;
		else {  
		SharedPreferences settings = getSharedPreferences(  
		SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = settings.edit();  
		editor.putString(KEY_GUIDE_ACTIVITY, "false");  
		// commit writes synchronously, so the flag is saved before the guide screen starts.
		editor.commit();  
		return true;  
		}  
	}

    private void startMainWithNewPage(String url) {
        // Kept in the field because dismissAdv reads advUrl instead of taking it as a parameter.
        advUrl = url;
        dismissAdv();
    }

    @Override
    protected void onDestroy() {
        // Stops the background thread and clears the UI queue before destruction so no advert or
        // timeout message is handled afterward; the splash bitmap is released after
        // super.onDestroy.
        recycleNoUi();
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        recycleSplash();
    }

    @SuppressWarnings("deprecation")
    private void recycleNoUi() {
        mNoUiHandler.removeCallbacksAndMessages(null);
        // quitSafely, available from API 18, first handles messages that are already due; older
        // versions fall back to quit, and any throwable from it is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            noUIHandlerThread.quitSafely();
        } else {
            try {
                noUIHandlerThread.quit();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void recycleSplash() {
        if (splashImage != null) {
            splashImage.setImageBitmap(null);
        }
    }

    class UIHandler extends Handler {
        /**
         * Set by the timeout dismiss; after that, TYPE_SHOW_ADVERT messages are ignored so a late
         * advert is not drawn.
         */
        boolean hasDismiss = false;
        boolean hasLoadAdvert = false;
        static final int TYPE_DISMISS = 100;
        static final int TYPE_SHOW_ADVERT = 200;

        public UIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TYPE_DISMISS:
                dismissAdv();
                hasDismiss = true;
                break;
            case TYPE_SHOW_ADVERT:
                if (!hasDismiss) {
                    loadAdvertInUi((BDVipAdvertInfo) msg.obj);
                    hasLoadAdvert = true;
                }
                break;
            default:
                break;
            }
        }
    }

    class NoUiHandler extends Handler {
        /**
         * Shares the value 100 with UIHandler.TYPE_DISMISS without clashing, because each handler
         * only sees its own queue.
         */
        static final int TYPE_ADVERT = 100;

        public NoUiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TYPE_ADVERT:
                loadAdvertImageInNoUI();
                break;
            default:
                break;
            }
        }
    }

    private void downloadIndexDataBackground() {
        ResponseJsonObjectCallback responseCallback = new ResponseJsonObjectCallback() {

            @Override
            public void onResponseSuccess(final JSONObject jsonResult) {
                // The file write runs on a new thread instead of inside the network callback.
                new Thread() {
                    @Override
                    public void run() {
                        saveCacheIndex(jsonResult);
                    }
                }.start();
            }
        };
        Map<String, String> params = new HashMap<String, String>(1);
        // The single parameter landPage=index selects the home data; the TAG_NETWORK tag lets
        // dismissAdv cancel the request.
        params.put("landPage", "index");
        NetWorkUtil.requestNetworkJsonObjectAsync(this, UrlManager.getHomeUrl(), params, responseCallback, TAG_NETWORK,
                null);
    }

    private void saveCacheIndex(JSONObject jsonResult) {
        // Stores the whole JSON text as index_header_cache in the app's internal files directory.
        File headerFile = new File(getFilesDir(), "index_header_cache");
        FileUtil.writeStringToFile(jsonResult.toString(), headerFile, false);
    }

}
