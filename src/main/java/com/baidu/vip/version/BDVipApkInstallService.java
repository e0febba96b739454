/*
 * Downloads an update package through the shared instance and hands it to the system installer.
 * downloadApk shows a toast, then copies the URL's body into a fixed file on a background thread.
 * It then posts back to the main looper, where install starts the installer's activity or a
 * failure toast is shown. download signals failure by returning null, and install picks a content
 * or file Uri by platform level.
 */
package com.baidu.vip.version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.baidu.vip.R;
import com.baidu.vip.util.ToastMaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，下载完成后交给系统安装器。
 * The package goes to the public download folder (the callers ask for the storage permission
 * first). From Android 7 on a file:// Uri may not leave the app, so the installer gets a content
 * Uri of the manifest's FileProvider ("<package>.fileprovider", paths in res/xml/vip_file_paths).
 */
public class BDVipApkInstallService {

    /**
     * One fixed name, so each download writes over the previous package.
     */
    private static final String APK_NAME = "baiduvip.apk";

    private static BDVipApkInstallService instance = new BDVipApkInstallService();

    public static BDVipApkInstallService getInstance() {
        return instance;
    }

    /**
     * Downloads on a background thread; the installer, or a failure toast, follows on the main
     * thread.
     */
    public void downloadApk(final Context context, final String apkUrl) {
        ToastMaster.showText(context, R.string.update_downloading, Toast.LENGTH_SHORT);
        // Built on the main looper so the result step runs on the UI thread, whatever thread
        // called downloadApk.
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // Blocks this thread until the whole body is written or the download fails.
                final File apk = download(apkUrl);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            install(context, apk);
                        } else {
                            ToastMaster.showText(context, R.string.update_download_fail, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Returns the downloaded file, or null when the download failed.
     */
    private File download(String apkUrl) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File apk = new File(dir, APK_NAME);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(apkUrl).openConnection();
            // Any status other than 200 ends with null; the finally block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            // Opening the stream truncates a package left by an earlier download.
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Closed here, inside the try, so an error while closing counts as a failed download;
            // clearing the reference keeps finally from closing it a second time.
            out.close();
            out = null;
            return apk;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file before reporting failure.
            apk.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void install(Context context, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                // The installer can read the content Uri only through this grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Needed because the context may not be an Activity, and starting an activity from any
            // other context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
