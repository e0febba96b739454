/*
 * Downloads and installs a new app package. checkUpgrade asks UpgradeApi for version info at most
 * once per local day, unless the caller wants network-failure tips. Starting the service queries
 * ApkDownloadUrlApi with an UpgradeCallback bound to this service. startDownload hands the static
 * downloadUrl to a DownloadTask that writes into the external cache, or opens the URL in a browser
 * when there is no cache directory. installApk then checks the static expectedMd5 before launching
 * the system installer. updateProgress and cancelNotification share one notification id, so each
 * progress update replaces the last and the cancel removes it.
 */
package com.baidu.vip.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import com.baidu.vip.App;
import com.baidu.vip.R;
import com.baidu.vip.model.ApiCallback;
import com.baidu.vip.model.CmsData;
import com.baidu.vip.model.api.ApkDownloadUrlApi;
import com.baidu.vip.model.api.UpgradeApi;
import com.baidu.vip.util.AppExitHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VersionUpgradeService extends Service {
	static final String TAG = VersionUpgradeService.class.getSimpleName();
	/**
	 * Store page opened after a failed checksum so the user can update by hand.
	 */
	static String MARKET_URL = "http://market.example/item?docid=9690367&source=mobres&from=1010680m";

	public static boolean upgrading = false;

    static String downloadUrl = "http://vip.example/ios-api/data/download?app=ShopApp&position=app_upgrade";
    static String expectedMd5 = "";

	File cacheDir;
	/**
	 * Total download size in bytes; it is the progress bar maximum and the total in the progress
	 * text, so it needs a value before updateProgress runs.
	 */
	int fileSize; 

	public static Intent newIntent(Context context, String url) {
		Intent intent = new Intent(context, VersionUpgradeService.class);
		intent.putExtra("url", url);
		return intent;
	}

	ApiCallback<CmsData> callback = new UpgradeCallback( this );
	
	final void updateProgress(int progress) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		// The text shows downloaded over total, each turned into a readable unit by
		// Formatter.formatFileSize.
		builder.setContentTitle("正在下载新版本").setContentText(
				"已完成: " + Formatter.formatFileSize(getApplicationContext(), progress) + " / "
				+ Formatter.formatFileSize(getApplicationContext(), fileSize))
		.setSmallIcon(R.mipmap.vip_icon_white)
		.setProgress(fileSize, progress, false);

		nm.notify(9999238, builder.build());
	}

	public static void checkUpgrade( Activity context, boolean showNetWorkFalseTip ) {
	    if ( !showNetWorkFalseTip ) {
	        SharedPreferences preferences = App.getInstance().getSettingsPreferences();
	        // The stored value is the last notice time as epoch milliseconds in a string; the
	        // default "0" formats to a day in 1970, so a device that never saw a notice always
	        // goes on to query.
	        String timeStr = preferences.getString("upgradeNoticeTime", "0");

	        Date lastDate = new Date(Long.parseLong(timeStr));
	        // Comparing yyyy-MM-dd strings in the default time zone limits the notice to once per
	        // local calendar day, not once per 24 hours.
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        String showDate = sdf.format(lastDate);
	        String currentDate = sdf.format(new Date());

	        if (currentDate.equals(showDate)) {
	            // already notified today
	            return;
	        }
	    }
	    
        new UpgradeApi().queryNewVersionInfo(new UpgradeQueryCallback(context, showNetWorkFalseTip ));
	}
	
	final void startDownload() {
		cacheDir = getExternalCacheDir();
		// Without external cache there is nowhere to save the package, so the browser downloads it
		// instead and the service ends itself.
		if (cacheDir == null) {
			openUrl(downloadUrl);
			stopSelf();
		} else {
			new DownloadTask(this, getApplicationContext()).execute(downloadUrl);
		}
	}

	final void cancelNotification() {
		final NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
		notificationManager.cancel( 9999238 );
	}
	
	private void openUrl( String url ) {
		final Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}
	
	final void installApk() {
		try {
            File apk = new File(cacheDir, "ShopApp.apk");
            
            boolean md5Matches = true;
            // An empty expectedMd5 skips the check and installs whatever file is in the cache.
            if (!TextUtils.isEmpty(expectedMd5)) {
                String actualMd5 = AppExitHelper.getFileMd5(apk);
                if (!expectedMd5.equals(actualMd5)) {
                    md5Matches = false;
                }
            }
            
            if (md5Matches) {
                Intent intent = new Intent( Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(App.getInstance(), "安装包完整性校验失败，建议您手动更新", Toast.LENGTH_LONG).show();
                // The package that failed the check is deleted so a later install cannot pick it
                // up.
                apk.delete();
                
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(MARKET_URL));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes when the system restarts the service after its process was killed;
		// with nothing to do it asks not to be restarted again.
		if (intent == null)
			return START_NOT_STICKY;
		cacheDir = getExternalCacheDir();
		if (cacheDir == null) 
			return START_NOT_STICKY;
		
        // The result arrives through callback; the return value below is the Service default.
        new ApkDownloadUrlApi().queryDownloadUrl( callback );
        
		return super.onStartCommand(intent, flags, startId);
	}
}
