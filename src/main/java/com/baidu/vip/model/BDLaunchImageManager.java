/*
 * Manages launch images, stored as PNG files in a launch_img folder next to the app's files
 * directory, together with a map from image id to image info that BDVipSetting keeps.
 * updateLaunchImage brings that store in line with the list in BDVipUpdateService's update info:
 * it queues downloads for ids missing from the map and deletes stored images that are no longer
 * listed. Downloads finish asynchronously, and storeImage adds an id to the map only after its
 * file is written. showWhichLaunchImg picks the id to show and records the jump url that
 * getJumpUrl returns afterwards, and getLaunchImg decodes that id's file.
 */
package com.baidu.vip.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.vip.service.BDVipUpdateService;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.BdVipNetWorkType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Random;

/**
 * 启动画面管理Manager
 */

public class BDLaunchImageManager {
    private static BDLaunchImageManager instance = new BDLaunchImageManager();
    private RequestQueue mQueue;
    
    private static String BD_LAUNCHDICTIONARY_KEY = "dictionaryKey";
    private static String BD_LAUNCHIMG_FOLDER_NAME = "/launch_img";
    private static String BD_LAUNCHIMG_DATEFORMATOR = "yyyy-MM-dd HH:mm:ss";
    /**
     * Set by showWhichLaunchImg to the picked image's jump url; it is null until a pick succeeds,
     * and a call that finds no image leaves the earlier value in place.
     */
    private static String BD_LAUNCH_JUMP_URL = null;
    
    public static BDLaunchImageManager getInstance() {
        return instance;
    }
    
    /**
     * 判断启动画面显示哪一个
     * @param context 上下文
     * @return 返回要显示的启动图片的Key
     */
    public String showWhichLaunchImg(Context context) throws ParseException {
        Map<String, BDVipUpdateInfo.BDVipLaunchImageInfo> launchImgDictionary = BDVipSetting.getInstance().loadLaunchImgMap(context);
        ArrayList<BDVipUpdateInfo.BDVipLaunchImageInfo> availableImg = new ArrayList<BDVipUpdateInfo.BDVipLaunchImageInfo>();
        Date currentDate = new Date();
        for (Map.Entry<String, BDVipUpdateInfo.BDVipLaunchImageInfo> entry : launchImgDictionary.entrySet()) {
            availableImg.add(entry.getValue());
        }
        
        
        // Each pass draws a random entry, and an entry outside its time window is removed before
        // the next draw, so the loop makes at most as many draws as there are entries. Because
        // misses are removed at random, every image currently in its window is equally likely to
        // be chosen. Example: with three images of which only one is in its window, that one is
        // returned, possibly after the other two have been removed. An empty map, or no image in
        // its window, returns null.
        while (!availableImg.isEmpty()) {
            Random randomPicker = new Random();
            int pickedIndex= randomPicker.nextInt(availableImg.size());
            BDVipUpdateInfo.BDVipLaunchImageInfo pickedImg = availableImg.get(pickedIndex);
            if(isInTimeForLaunchImage(currentDate, pickedImg)) {
                BD_LAUNCH_JUMP_URL = pickedImg.jumpUrl;
                return pickedImg.id;
            } else {
                availableImg.remove(pickedIndex);
            }
        }
        
        return null;
    }


    /**
     * 更新启动画面
     * @param context 上下文
     */
    public void updateLaunchImage(Context context) throws UnsupportedEncodingException {
        // Each listed image whose id is not yet in the stored map is queued for download, and the
        // map is reloaded for each image.
        if(BDVipUpdateService.getInstance().updateInfo.launchImage != null) {
            for(final BDVipUpdateInfo.BDVipLaunchImageInfo needLaunchImg : BDVipUpdateService.getInstance().updateInfo.launchImage) {
                if(isNeededDownloadImg(context, needLaunchImg)) {
                    downloadImage(context, needLaunchImg);
                }
            }
        }

        // The map is reloaded here, so ids whose downloads were just queued may not be in it yet.
        // Stored ids are matched against the list ignoring case, and when the list is null every
        // stored image is deleted.
        Map<String, BDVipUpdateInfo.BDVipLaunchImageInfo> launchImgDictionary = BDVipSetting.getInstance().loadLaunchImgMap(context);
        for (Map.Entry<String, BDVipUpdateInfo.BDVipLaunchImageInfo> entry : launchImgDictionary.entrySet()) {
            boolean shouldDelete = true;
            if(BDVipUpdateService.getInstance().updateInfo.launchImage != null) {
                for(BDVipUpdateInfo.BDVipLaunchImageInfo needLaunchImg : BDVipUpdateService.getInstance().updateInfo.launchImage) {
                    if (needLaunchImg.id.equalsIgnoreCase(entry.getKey())) {
                        shouldDelete = false;
                    }
                }
            }
            if(shouldDelete) {
                deleteFile(context, entry.getValue());
            }
        }
    }
    
    public Bitmap getLaunchImg(Context context, String key) {
        // getFilesDir().getParent() is the app's data directory, so the folder sits beside the
        // files directory.
        File folder = new File(context.getFilesDir().getParent() + BD_LAUNCHIMG_FOLDER_NAME);
        File imageFile = imageFileIn(folder, key);
        if (imageFile == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(imageFile.getPath(), options);
    }

    /**
     * Builds "<folder>/<id>.png" and returns it only if its canonical path lies inside the
     * folder's canonical path; an id with "../" or separators that resolves outside the folder, or
     * a path that cannot be resolved, gives null. Example: id "a1" gives ".../launch_img/a1.png".
     */
    private static File imageFileIn(File folder, String id) {
        File file = new File(folder + File.separator + id + ".png");
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Only membership in the stored map decides; whether the file exists is not checked.
     */
    private boolean isNeededDownloadImg(Context context, BDVipUpdateInfo.BDVipLaunchImageInfo needLaunchImg) {
        Map<String, BDVipUpdateInfo.BDVipLaunchImageInfo> launchImgMap = BDVipSetting.getInstance().loadLaunchImgMap(context);
        if(launchImgMap.containsKey(needLaunchImg.id)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * begin and end hold epoch seconds, and both bounds are inclusive. Example: a clock of
     * 1700000000999 ms becomes 1700000000 s, which still falls inside a window that ends at
     * 1700000000.
     */
    private boolean isInTimeForLaunchImage(Date currentDate, BDVipUpdateInfo.BDVipLaunchImageInfo launchImageInfo) throws ParseException {
        long currentTimeStamp = currentDate.getTime();
        long beginTime = Long.parseLong(launchImageInfo.begin);
        long endTime = Long.parseLong(launchImageInfo.end);
        currentTimeStamp = currentTimeStamp / 1000;     //  抹去毫秒，换算为秒
        if (currentTimeStamp >= beginTime && currentTimeStamp <= endTime) {
            return true;
        } else {
            return false;
        }
    }

    private void downloadImage(final Context context, final BDVipUpdateInfo.BDVipLaunchImageInfo launchImg) {
        // Downloads happen only when the network type is known. The first one creates the request
        // queue that the later ones share.
        if(BDVipUtil.getNetworkType(context) != BdVipNetWorkType.TYPE_UNKNOWN.ordinal()) {
            if (mQueue == null) {
                mQueue =  Volley.newRequestQueue(context);
            }
            // On success the bitmap is written to disk. A failure is only logged, and because the
            // id then never enters the map, the next updateLaunchImage queues it again.
            ImageRequest imageRequest = new ImageRequest(launchImg.url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    Log.d(getClass().getSimpleName(), "create file success");
                    storeImage(context, bitmap, launchImg);
                }
            }, 0, 0, null, null, new Response.ErrorListener()

            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(getClass().getSimpleName(), "create file failure");
                }
            }, Request.Priority.LOW, false) ;

            mQueue.add(imageRequest);
        }

    }


    
    /**
     * The folder is created with a single mkdir, since its parent, the app's data directory,
     * already exists; if that fails nothing is written.
     */
    private void storeImage(Context context, Bitmap image, BDVipUpdateInfo.BDVipLaunchImageInfo launchImgKey) {
        File folder = new File(context.getFilesDir().getParent() + BD_LAUNCHIMG_FOLDER_NAME);
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdir();

        }
        if(success) {
            File pictureFile = imageFileIn(folder, launchImgKey.id);
            if (pictureFile == null){
                Log.d(getClass().getSimpleName(),  "Error creating media file, check storage permissions: ");
            } else {
                //写入文件
                try {
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    image.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.close();
                    // The map entry is added only after the PNG is written and the stream closed,
                    // so a failed write leaves the id out of the map and a later update retries
                    // it. PNG is lossless, so the quality value of 90 has no effect.
                    Map<String, BDVipUpdateInfo.BDVipLaunchImageInfo> launchImgDictionary = BDVipSetting.getInstance().loadLaunchImgMap(context);
                    launchImgDictionary.put(launchImgKey.id, launchImgKey);
                    BDVipSetting.getInstance().saveLaunchImgMap(context, launchImgDictionary);
                } catch (FileNotFoundException e) {
                    Log.d(getClass().getSimpleName(), "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d(getClass().getSimpleName(), "Error accessing file: " + e.getMessage());
                } catch (Throwable e) {
                    Log.d(getClass().getSimpleName(), "Error accessing file: " + e.getMessage());
                }
            }
        } else {
            Log.d(getClass().getSimpleName(), "Something Error");
        }
    }
    
    /**
     * Deletes the file and, only if that succeeds, its map entry. When the file is already gone,
     * delete returns false and the entry stays in the map, so the next update tries again.
     */
    private boolean deleteFile(Context context, BDVipUpdateInfo.BDVipLaunchImageInfo launchImageKey) throws UnsupportedEncodingException {
        File folder = new File(context.getFilesDir().getParent() + BD_LAUNCHIMG_FOLDER_NAME);
        File pictureFile = imageFileIn(folder, launchImageKey.id);
        if (pictureFile == null) {
            return false;
        }
        boolean successDelete =  pictureFile.delete();
        if(successDelete) {
            Map<String, BDVipUpdateInfo.BDVipLaunchImageInfo> launchImgDictionary = BDVipSetting.getInstance().loadLaunchImgMap(context);
            launchImgDictionary.remove(launchImageKey.id);
            BDVipSetting.getInstance().saveLaunchImgMap(context, launchImgDictionary);
        }
        return successDelete;
    }

    /**
     * Returns the url recorded by the latest successful showWhichLaunchImg, or null before any.
     */
    public String getJumpUrl() {
        return BD_LAUNCH_JUMP_URL;
    }
}
