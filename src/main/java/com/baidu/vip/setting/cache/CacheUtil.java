/*
 * Static helpers that measure and delete two app caches. One is Volley's folder inside the cache
 * directory. The other is WebView data: the webview.db and webviewCache.db databases, plus every
 * cache-directory entry whose name contains "webview". The measuring and clearing methods select
 * the same files.
 */
package com.baidu.vip.setting.cache;

import android.app.Activity;

import com.baidu.vip.util.FileUtil;

import java.io.File;

/**
 * 处理Android相关缓冲：“webview缓存，图片缓存”
 * 
 */
public class CacheUtil {
	
	public static long getWebCacheAmount(Activity activity){
		long size=0L;
		
		// The databases folder is located as a sibling of getFilesDir, inside the app data folder.
		File appDataFolder=activity.getFilesDir().getParentFile();
		File databaseFolder=new File(appDataFolder,"databases");
		File webViewFile=new File(databaseFolder,"webview.db");
		if(webViewFile.exists()){
			size+=webViewFile.length();
		}
		
		File webViewCacheFile=new File(databaseFolder,"webviewCache.db");
		if(webViewCacheFile.exists()){
			size+=webViewCacheFile.length();
		}
		
		File cacheFolder=activity.getCacheDir();
		File []cacheChildArray=cacheFolder.listFiles();
		// Matching is by substring, so any entry with webview anywhere in its name counts; folders
		// are summed through FileUtil.getChildFileSize, and plain files by their length.
		for(File cacheFile:cacheChildArray){
			if(cacheFile.getName().contains("webview")){
				size+=cacheFile.isDirectory()?FileUtil.getChildFileSize(cacheFile):cacheFile.length();
			}
		}
		return size;
	}
	
	//统计Volley的缓存大小
	public static long getVolleyCache(Activity activity){
		File cacheFolder=new File(activity.getCacheDir(), "volley");
		return FileUtil.getChildFileSize(cacheFolder);
	}
	
	/**
	 * 清除webview缓存，仅仅删除WebView自己的缓存 
	 * 
	 */
	public static void clearWebviewCache(Activity activity){
		// deleteDatabase removes these databases by name, matching the two files measured in
		// getWebCacheAmount.
		activity.deleteDatabase("webview.db");
		activity.deleteDatabase("webviewCache.db");
        //可以在缓存文件夹下看到所有缓存文件  
        File cacheFolder=activity.getCacheDir();
        File []cacheChildArray=cacheFolder.listFiles();
        // Entries are picked by the same substring test as in getWebCacheAmount; folders go
        // through FileUtil.deleteFolderOrFile, and plain files are deleted directly.
        for(File cacheFile:cacheChildArray){
			if(cacheFile.getName().contains("webview")){
				if(cacheFile.isDirectory()){
					FileUtil.deleteFolderOrFile(cacheFile, false);
				}
				else{
					cacheFile.delete();
				}	
			}
		}
	}
	
	public static void clearVolleyCache(Activity activity){
		File cacheFolder=new File(activity.getCacheDir(), "volley");
		FileUtil.deleteFolderOrFile(cacheFolder, false);
	}
	
}
