/*
 * Shows the launch screen for a set time, may overlay a random advert, and pre-fetches the home
 * data, then hands off to the guide or main screen. onCreate reads an optional target page from
 * the launching link, sizes the views, starts a background HandlerThread and a main-thread
 * handler, and fires the home request. onResume posts message 100 to both handlers: the worker
 * picks an advert and posts 200 back to the UI handler, while the delayed 100 on the UI handler
 * ends the splash. dismissSplash cancels the tagged request, sends a first launch to the guide and
 * later launches to the main screen with jumpUrl and schemeUrl, then finishes.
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
import com.baidu.vip.home.BDVipHomeFragment;
import com.baidu.vip.home.HomePanel;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.FileUtil;
import com.baidu.vip.util.imagecache.ImageCacheUtil;
import com.baidu.vip.util.network.NetWorkUtil;
import com.baidu.vip.util.network.ResponseJsonObjectCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BDVipSplashActivity extends BDVipBaseActivity {
    /**
     * Tags the home-data request so dismissSplash can cancel it by the same tag.
     */
    private static final String TAG_NETWORK = BDVipSplashActivity.class.getSimpleName();

    /**
     * Static, so once adjustSplashDuration raises it to 4000 ms it stays at that value for the
     * rest of the process.
     */
    private static long SPLASH_DURATION = 2500L;

    private ImageView splashImage;
    private View skipView;
    private NoUiHandler mNoUiHandler;
    private UIHandler mUIHandler;

    private HandlerThread noUIHandlerThread;

    /**
     * Set only by an advert click in startMainWithNewPage and handed to the main screen; a skip
     * clears it.
     */
    private String jumpUrl = null;
    Intent h5intent;
    /**
     * Page named by the launching link; a skip clears it, otherwise dismissSplash passes it to the
     * main screen.
     */
    String schemeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so schemeUrl is known before any layout work.
        h5intent=getIntent();
        if(h5intent!=null && h5intent.getData()!=null){
            schemeUrl = Uri.parse(h5intent.getData().toString()).getQueryParameter("tagurl");
            // A link without tagurl, such as a notice's, is itself the page to open.
            if (schemeUrl == null) {
                schemeUrl = h5intent.getData().toString();
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdvip_splash);
        splashImage = (ImageView) findViewById(R.id.splash_ic);
        skipView = findViewById(R.id.splash_skip);
        skipView.setOnClickListener(this);

        ImageView splashIcon = (ImageView) findViewById(R.id.splash_bottom_panel).findViewById(R.id.splash_brand)
                .findViewById(R.id.splash_icon);
        splashIcon.setImageResource(R.mipmap.app_icon);

        // All three adjustments only touch views, so they must follow setContentView and the
        // findViewById calls above.
        adjustSplashDuration();
        adjustSplashWH();
        adjustTextSize();

        // The worker thread must exist before onResume posts to mNoUiHandler.
        startNoUIThread();
        mUIHandler = new UIHandler(Looper.getMainLooper());

        // Started here rather than in onResume, so the request runs while the splash is showing.
        downloadIndexDataBackground();
    }

    // 低内存手机adjust duration
    private void adjustSplashDuration() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is the per-app heap limit in megabytes; at or below 64 the splash stays
        // 4000 ms instead of 2500.
        if (am.getMemoryClass() <= 64) {
            SPLASH_DURATION = 4000L;
        }
    }

    // adjust 宽高
    private void adjustSplashWH() {
        ViewGroup.LayoutParams vglp = splashImage.getLayoutParams();
        vglp.width = BDVipAppHelper.getInstance().getScreenWh()[0];
        // Scales 980 by screen width over DESIGN_WIDTH; with a width of 1080 and a float
        // DESIGN_WIDTH of 720 the height is 980 × 1.5 = 1470.
        vglp.height = (int) (980f * (vglp.width / BDVipAppHelper.DESIGN_WIDTH));
        splashImage.setLayoutParams(vglp);
    }

    // adjustTextSize
    private void adjustTextSize() {

        // Sizes are set in pixels as density × base, so 13 at density 3 gives 39 px, the same as
        // 13 dp.
        float density = BDVipAppHelper.getInstance().getDensity();
        View mainView = findViewById(R.id.splash_main);
        ((TextView) mainView.findViewById(R.id.splash_skip)).setTextSize(TypedValue.COMPLEX_UNIT_PX, density * 13f);

        View splashTextView = mainView.findViewById(R.id.splash_bottom_panel).findViewById(R.id.splash_brand)
                .findViewById(R.id.splash_brand_text);
        ((TextView) splashTextView.findViewById(R.id.splash_brand_app)).setTextSize(TypedValue.COMPLEX_UNIT_PX, density * 24f);
        ((TextView) splashTextView.findViewById(R.id.splash_brand_desc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, density * 14f);

        // Below density 2 the logo's bottom margin switches to the splash_small_bottom dimension.
        if (Float.compare(density, 2f) < 0) {
            //logo bottom marin
            View splashLogoView = findViewById(R.id.splash_logo_bottom);
            ViewGroup.MarginLayoutParams vmlp = (ViewGroup.MarginLayoutParams) splashLogoView.getLayoutParams();
            vmlp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.splash_small_bottom);
            splashLogoView.setLayoutParams(vmlp);

        }

    }

    private void startNoUIThread() {
        // Its looper backs mNoUiHandler; recycleNoUi quits it in onDestroy.
        noUIHandlerThread = new HandlerThread("splash-no-ui");
        noUIHandlerThread.start();
        mNoUiHandler = new NoUiHandler(noUIHandlerThread.getLooper());
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        switch (vId) {
            case R.id.splash_ic: {
                Object tag = v.getTag(R.id.home);
                // loadAdvertInUi stores the advert under the R.id.home tag; its acturl becomes
                // jumpUrl, or null when no tag was set.
                startMainWithNewPage(tag == null ? null : ((BDVipAdvertInfo) tag).acturl);
            }
            break;
            case R.id.splash_skip: {
                // The true flag clears both jump targets, so a skip always opens a plain main
                // screen.
                dismissSplash(true);
            }
            default:
                break;
        }
    }

    /**
     * Runs on the main looper: message 100 is the timeout, and 200 carries a chosen
     * BDVipAdvertInfo in obj.
     */
    class UIHandler extends Handler {

        /**
         * Read and written only on the main thread, so it needs no locking.
         */
        boolean hasDismiss = false;
        boolean hasLoadAdvert = false;

        public UIHandler(Looper loop) {
            super(loop);

        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100: {
                    dismissSplash();
                    hasDismiss = true;
                }
                break;
                case 200: {
                    // An advert that arrives after the timeout has fired is dropped.
                    if (!hasDismiss) {
                        loadAdvertInUi((BDVipAdvertInfo) msg.obj);
                        hasLoadAdvert = true;
                    }
                }
                break;
            }
        }
    }

    /**
     * 在ui线程加载广告
     *
     * @param info 要加载的广告对象
     */
    private void loadAdvertInUi(final BDVipAdvertInfo info) {

        // The skip button and the advert click are enabled only once the image has loaded, so a
        // failed image leaves the splash unclickable until the timeout.
        ImageCacheUtil.VipImageCacheListener cacheListener = new ImageCacheUtil.VipImageCacheListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                skipView.setVisibility(View.VISIBLE);
                splashImage.setTag(R.id.home, info);
                splashImage.setOnClickListener(BDVipSplashActivity.this);
            }

        };

        // Loads info.url into splashImage with FIT_CENTER scaling and the screen width; the
        // listener above reacts to success.
        ImageCacheUtil.displayImage(info.url, splashImage, 0, 0,
                BDVipAppHelper.getInstance().getScreenWh()[0], 0, true, null, cacheListener, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * 在nouithread 获取随机广告，之后通知ui线程展示广告图片
     */
    private void loadAdvertImageInNoUI() {

        // 随机获取一个广告
        BDVipAdvertInfo infoSelect = BDVipAdvertUtil.obtainRandomAdvertInfo(this);

        // With no advert available nothing is posted, and the splash waits for the timeout.
        if (null != infoSelect) {
            final Message msg = mUIHandler.obtainMessage(200, infoSelect);
            mUIHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the splash-no-ui thread, so picking an advert stays off the main thread.
     */
    class NoUiHandler extends Handler {

        public NoUiHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    loadAdvertImageInNoUI();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause removes pending messages, so each resume restarts the full timeout and asks for
        // a fresh advert.
        mUIHandler.sendEmptyMessageDelayed(100, SPLASH_DURATION);
        mNoUiHandler.sendEmptyMessage(100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending timeout and any queued advert so the splash cannot dismiss itself
        // while in the background.
        mUIHandler.removeCallbacksAndMessages(null);
    }

    private void dismissSplash() {
        dismissSplash(false);
    }

    /**
     * 关闭splash 跳转至主页，首次进入时跳转至新手引导页
     * @param isSkip 是否跳过，跳过时不打开广告页面和外部跳转页面
     */
    private synchronized void dismissSplash(boolean isSkip) {
        // Cancels the home request if it is still pending; a result already delivered stays
        // cached.
        NetWorkUtil.cancelNetworkRequest(TAG_NETWORK);
        // isFirstEnter stores its flag as it reads it, so only the first call ever returns true.
        if (isFirstEnter(this, this.getClass().getName())) {
            Intent it = new Intent(BDVipSplashActivity.this, BDVipGuideActivity.class);
            startActivity(it);
        } else {
            if (isSkip) {
                jumpUrl = null;
                schemeUrl = null;
            }
            BDVipMainActivity.startMain(this, jumpUrl,schemeUrl);
        }
        // Finishing removes the splash from the back stack, so Back never returns to it.
        finish();
    }

    /**
     * Returns true while the stored value is anything but "false", including when nothing is
     * stored, and then writes "false" with a synchronous commit; className is only checked for
     * null or empty.
     */
    private boolean isFirstEnter(Context context, String className) {
        if (context == null || className == null || "".equalsIgnoreCase(className))
            return false;
        String mResultStr = context.getSharedPreferences("my_pref", MODE_PRIVATE).getString("BDVipGuideActivity", "");
        if ("false".equalsIgnoreCase(mResultStr))
            return false;
        else {
            SharedPreferences settings = getSharedPreferences("my_pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("BDVipGuideActivity", "false");
            // 存入数据
            editor.commit();
            return true;
        }
    }


    /**
     * 设置跳转url
     *
     * @param url
     */
    private void startMainWithNewPage(String url) {
        // Must be set before dismissSplash, which reads jumpUrl.
        this.jumpUrl = url;
        dismissSplash();
    }

    @Override
    protected void onDestroy() {
        // Stops the worker and clears pending timeouts before the activity is torn down.
        recycleNoUi();
        mUIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Drops the image view's bitmap reference after destruction.
        recycleSplash();
    }

    private void recycleNoUi() {
        mNoUiHandler.removeCallbacksAndMessages(null);
        // From API 18, quitSafely still runs messages that are already due; earlier versions fall
        // back to quit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            noUIHandlerThread.quitSafely();
        } else {
            try {
                noUIHandlerThread.quit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void recycleSplash() {
        if (splashImage != null) {
            splashImage.setImageBitmap(null);
        }
    }


    // 预下载首页数据
    private void downloadIndexDataBackground() {
        // Clears the cached panel first, so a result from an earlier launch is not shown.
        BDVipHomeFragment.clearCacheHomePanel();
        ResponseJsonObjectCallback responseCallback = new ResponseJsonObjectCallback() {
            @Override
            public void onResponseSuccess(final JSONObject jsonResult) {
                // Parsing and caching run on the callback's thread; only the file write is moved
                // to a new thread.
                HomePanel result = HomePanel.parseHomePanel(jsonResult);
                BDVipHomeFragment.setCacheHomePanel(result);
                // 缓存结果
                Thread t = new Thread() {
                    public void run() {
                        saveCacheIndex(jsonResult);
                    }
                };
                t.start();
            }
        };

        // The request sends a single parameter, landPage=index.
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("landPage", "index");
        NetWorkUtil.requestNetworkJsonObjectAsync(this, BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.home), params, responseCallback, TAG_NETWORK, null);
    }

    private void saveCacheIndex(JSONObject jsonResult) {
        // Written to the app's private files directory; the false flag overwrites rather than
        // appends.
        File headerFile = new File(getFilesDir(), "index_header_cache");
        // 缓存数据到文件中
        FileUtil.writeStringToFile(jsonResult.toString(), headerFile, false);
    }

}
