package com.baidu.vip;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.vip.util.network.VolleyCacheAdapter;

/**
 * App-wide state: the application, the screen's metrics taken when an activity starts, and the
 * shared Volley queue.
 */
public class BDVipAppHelper {

    /** The width in pixels that the layouts' sizes were designed for. */
    static final float DESIGN_WIDTH = 720f;

    private static final BDVipAppHelper sInstance = new BDVipAppHelper();

    private Context app;
    private int[] screenWh = new int[2];
    private float density = 1f;
    private int densityDpi = DisplayMetrics.DENSITY_DEFAULT;

    public static BDVipAppHelper getInstance() {
        return sInstance;
    }

    public synchronized void initInActivity(Activity activity) {
        app = activity.getApplicationContext();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWh = new int[]{dm.widthPixels, dm.heightPixels};
        density = dm.density;
        densityDpi = dm.densityDpi;
    }

    public Context getApp() {
        return app;
    }

    public RequestQueue getRequestQueue() {
        return VolleyCacheAdapter.getRequestQueue();
    }

    public ImageLoader getImageLoader() {
        return VolleyCacheAdapter.getImageLoader();
    }

    /**
     * {width, height} in pixels.
     */
    public int[] getScreenWh() {
        return screenWh;
    }

    public float getDensity() {
        return density;
    }

    /**
     * The density that dock icons are loaded at: the screen's, but at least high density.
     */
    public int getIconDensity() {
        return Math.max(densityDpi, DisplayMetrics.DENSITY_HIGH);
    }

    /**
     * The screen width over the design width.
     */
    public float getDeviceWidthRatio() {
        return screenWh[0] / DESIGN_WIDTH;
    }
}
