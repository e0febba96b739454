/*
 * RouterActivity is the launch screen. It records any incoming data URI as jumpUrl and fires an
 * async home request whose JSON is cached to a file. It shows a splash ad only inside the begin
 * and end window stored in ad preferences. The screen is left through jumpToNext when that request
 * succeeds or fails, or when skip or the ad is tapped. A first launch then opens
 * BDVipGuideActivity; any other launch routes to MainActivity with jumpTarget and jumpUrl.
 * hideTask only hides the ad views, either after the countdown or 1 s after deciding no ad
 * applies.
 */
package com.baidu.vip.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.vip.App;
import com.baidu.vip.BDVipGuideActivity;
import com.baidu.vip.R;
import com.baidu.vip.base.BaseActivity;
import com.baidu.vip.util.FileUtil;
import com.baidu.vip.util.ImageLoader;
import com.baidu.vip.util.Router;
import com.baidu.vip.util.UrlManager;
import com.baidu.vip.util.network.NetWorkUtil;
import com.baidu.vip.util.network.ResponseJsonObjectCallback;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RouterActivity extends BaseActivity {

    private static final String TAG = RouterActivity.class.getSimpleName();

    /**
     * 开屏广告倒计时的时长
     */
    static long splashDuration = 3100;

    /**
     * Set only from the launching intent's data URI; Router.go receives it on non-first launches.
     */
    private String jumpUrl;
    /**
     * The ad redirect URL from preferences. jumpToNext nulls it unless the ad itself was tapped.
     */
    String jumpTarget;
    ImageView adImage;
    TextView skipButton;

    /**
     * Success and error both end in jumpToNext(true), so the request finishing leaves the screen
     * whether or not the countdown is done, without opening the ad target.
     */
    private ResponseJsonObjectCallback indexHeaderCallback = new ResponseJsonObjectCallback() {
        @Override
        public void onResponseSuccess(JSONObject jsonObject) {
            cacheIndexHeader(jsonObject);
            onFinish();
        }

        @Override
        public void onError(String error) {
            onFinish();
        }

        public void onFinish() {
            handler.removeCallbacks(hideTask);
            jumpToNext(true);
        }
    };

    private void cacheIndexHeader(JSONObject response) {
        // Overwrites, rather than appends to, index_header_cache in the app files directory with
        // the response's JSON text.
        File cacheFile = new File(getFilesDir(), "index_header_cache");
        String jsonContent = response.toString();
        FileUtil.writeStringToFile(jsonContent, cacheFile, false);
    }

    Handler handler = new Handler();

    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handler.removeCallbacks(hideTask);
            jumpToNext(true);
        }
    };

    /**
     * Passes false so jumpTarget survives into Router.go, which opens the ad destination.
     */
    View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handler.removeCallbacks(hideTask);
            jumpToNext(false);
        }
    };

    /**
     * Runs only if the ad image or skip button is still visible. It also removes the ad click
     * listener, so a hidden ad can no longer trigger navigation.
     */
    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (View.GONE != adImage.getVisibility() || View.GONE != skipButton.getVisibility()) {
                adImage.setOnClickListener(null);
                adImage.setVisibility(View.GONE);
                skipButton.setVisibility(View.GONE);
            }
        }
    };

    private CountDownTimer countDownTimer = new CountDownTimer(splashDuration, 1000) {
        @Override
        public void onTick(long l) {
            skipButton.setText(String.format(getString(R.string.ad_skip), (l / 1000) - 1));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the ad views are hidden but the screen stays.
            handler.post(hideTask);
        }
    };

    /**
     * 离开启动页，skipAd为true时不打开广告目标页
     */
    final synchronized void jumpToNext(boolean skipAd) {
        handler.removeCallbacks(hideTask);
        countDownTimer.cancel();
        NetWorkUtil.cancelNetworkRequest(TAG);
        if (isFirstLaunch()) {
            startActivity(new Intent(this, BDVipGuideActivity.class));
        } else {
            if (skipAd) {
                jumpTarget = null;
            }
            Router.go(this, MainActivity.class, jumpTarget, jumpUrl);
        }
        finish();
    }

    private void initViews() {
        adImage = (ImageView) findViewById(R.id.ad_image);
        skipButton = (TextView) findViewById(R.id.skip_button);
        skipButton.setOnClickListener(skipClickListener);
    }

    /**
     * An ad applies only when both stored times are non-empty, parse with the "yyyy-MM-dd
     * HH:mm:ss" pattern and strictly surround now. The countdown then starts even if the image URL
     * is empty. Missing times, a time outside the window or a ParseException all fall through to
     * scheduleHideAd.
     */
    private void checkAdValidity() {
        String adBeginTime = App.getInstance().getAdPrefs().getString("advBeginFiled", "");
        String adEndTime = App.getInstance().getAdPrefs().getString("advEndFiled", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (!TextUtils.isEmpty(adBeginTime) && !TextUtils.isEmpty(adEndTime)) {
                Date begin = format.parse(adBeginTime);
                Date end = format.parse(adEndTime);
                Date now = new Date();
                if (begin.before(now) && now.before(end)) {
                    String adImageUrl = App.getInstance().getAdPrefs().getString("adImageUrlFiled", "");
                    jumpTarget = App.getInstance().getAdPrefs().getString("adRedirectUrlFiled", null);
                    if (!TextUtils.isEmpty(adImageUrl)) {
                        ImageLoader.load(adImage, adImageUrl, imageLoadListener);
                    }
                    countDownTimer.start();
                    return;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        scheduleHideAd();
    }

    /**
     * Used when no ad applies: the skip button hides at once and the ad image after 1000 ms. Any
     * earlier queued hide is removed first.
     */
    private void scheduleHideAd() {
        skipButton.setVisibility(View.GONE);
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 1000);
    }

    /**
     * 检查是否是第一次启动
     */
    private boolean isFirstLaunch() {
        boolean isFirst;
        // Has a side effect: the first call stores 1, so only that call returns true.
        if (App.getInstance().getAppPrefs().getInt("guideVersionNum", 0) < 1) {
            App.getInstance().getAppPrefs().edit().putInt("guideVersionNum", 1).apply();
            isFirst = true;
        } else {
            isFirst = false;
        }
        return isFirst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Analytics is configured before super.onCreate and before any event can be logged from
        // this screen.
        StatService.setAppKey("YOUR_APP_KEY");
        StatService.setAppChannel("qihoo360M");
        StatService.setDebugOn(false);
        Intent intent = getIntent();
        if (null != intent) {
            Uri data = intent.getData();
            if (null != data) {
                jumpUrl = data.toString();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router);
        initViews();

        // Sized for its single landPage entry.
        Map<String, String> param = new HashMap<String, String>(1);
        param.put("landPage", "index");
        // 请求首页头部数据并写入缓存
        NetWorkUtil.requestNetworkJsonObjectAsync(this, UrlManager.getHomeUrl(), param, indexHeaderCallback, TAG, null);
        // 在投放期内显示开屏广告
        checkAdValidity();
    }

    /**
     * The ad views stay hidden unless the image loads. Both methods return false, which lets Glide
     * go on to set the result on the target itself.
     */
    private RequestListener imageLoadListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean
                isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean
                isFromMemoryCache, boolean isFirstResource) {
            // 广告图片加载成功后再显示
            adImage.setOnClickListener(adClickListener);
            adImage.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
            return false;
        }
    };
}
