/*
 * Persists adverts as a set of JSON strings under one SharedPreferences key and reads back only
 * unexpired ones, from which obtainRandomAdvertInfo picks one. The read and write paths throw on
 * the main thread, so writes normally go through saveAdvertInfoInNoUI's worker thread.
 * downLoadImageCache separately hands each advert's url to the image cache.
 */
package com.baidu.vip.advert;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.baidu.vip.util.JsonUtil;
import com.baidu.vip.util.imagecache.ImageCacheUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 广告
 */
public final class BDVipAdvertUtil {

    /**
     * 随机获取一条广告信息
     *
     * @param context
     * @return
     */
    public  static BDVipAdvertInfo obtainRandomAdvertInfo(Context context) {
        // Returns null when nothing is stored or every stored advert has expired, since the list
        // is then null or empty.
        ArrayList<BDVipAdvertInfo> infoList = obtainAdvertInfoList(context) ;
        BDVipAdvertInfo info = null  ;
        if(infoList != null && !infoList.isEmpty()) {
            Random random = new Random() ;
            // nextInt(n) yields 0 to n-1, so three live adverts give index 0, 1 or 2.
            int index = random.nextInt(infoList.size())  ;
            if(index >= 0 && index < infoList.size())
                info = infoList.get(index) ;
            else
                info = infoList.get(0) ;
        }
        return info ;
    }

    /**
     * 从文件里面反序列化广告信息
     * @param context
     * @return
     */
    public static ArrayList<BDVipAdvertInfo> obtainAdvertInfoList (Context context) {
        ArrayList<BDVipAdvertInfo> advertInfoList = null ;

        // First access to SharedPreferences may read the file from disk, so this method and
        // saveAdvertInfo refuse to run on the main looper.
        if(Looper.myLooper() == Looper.getMainLooper()){
            throw  new IllegalStateException("  you must not  be invoked from the main thread.");
        }

        // MODE_MULTI_PROCESS reloads the file if another process changed it; a missing key gives
        // null.
        Set<String> advertStringSet = context.getSharedPreferences("spf_advert_list", Context.MODE_MULTI_PROCESS|Context.MODE_PRIVATE).getStringSet("spf_advert", null);
        if(advertStringSet != null
                && !advertStringSet.isEmpty()) {
            long now = System.currentTimeMillis() ;
            advertInfoList = new ArrayList<BDVipAdvertInfo>(advertStringSet.size()) ;
            for(String advertString : advertStringSet) {
                BDVipAdvertInfo item = (BDVipAdvertInfo) JsonUtil.convertStringToObject(advertString, BDVipAdvertInfo.class) ;
                // end is in milliseconds; an advert whose end equals now already counts as
                // expired.
                if(item.end > now) {
                    advertInfoList.add(item) ;
                }
            }

        }
        return advertInfoList ;
    }

    /**
     * 覆盖型添加
     * @param context
     * @param advertList
     */
    public  static  void  saveAdvertInfo(final Context context ,final List<BDVipAdvertInfo> advertList ) {

        if(Looper.myLooper() == Looper.getMainLooper()){
            throw  new IllegalStateException("  you must not  be invoked from the main thread.");
        }

        // A null or empty list leaves the stored adverts untouched rather than clearing them.
        if(advertList != null && !advertList.isEmpty()) {

            //清空后覆盖添加
            SharedPreferences spf = context.getSharedPreferences("spf_advert_list", Context.MODE_MULTI_PROCESS|Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            editor.remove("spf_advert");

            // A HashSet keeps equal JSON strings once, so identical adverts collapse into one
            // entry.
            Set<String> advertInfoString = new HashSet<String>(advertList.size());
            for (BDVipAdvertInfo advert : advertList) {
                String temp = JsonUtil.convertObjectToString(advert);
                advertInfoString.add(temp);
            }
            editor.putStringSet("spf_advert", advertInfoString);
            // The put overrides the earlier remove of the same key within this editor, and apply
            // writes to disk asynchronously.
            editor.apply();
        }
    }


    public static  void saveAdvertInfoInNoUI(final Context context , final List<BDVipAdvertInfo> advertList) {

        // 在低优先级的后台线程中保存
        new Thread(){

            @Override
            public void run() {
                // A positive value lowers this thread's scheduling priority below the default of
                // 0.
                android.os.Process.setThreadPriority(13);
                saveAdvertInfo(context,advertList) ;
            }
        }.start();

    }

    /**
     * 下载广告的缓存
     * @param context
     * @param advertList
     */
    public  static void  downLoadImageCache(final Context context, final List<BDVipAdvertInfo> advertList) {
        if(advertList != null && !advertList.isEmpty()) {
            for (BDVipAdvertInfo item : advertList) {
                // The loop runs on the calling thread and uses url, not acturl.
                ImageCacheUtil.downloadImage(item.url);
            }
        }
    }

}
