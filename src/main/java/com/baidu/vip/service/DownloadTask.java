/*
 * Runs one upgrade download for VersionUpgradeService. onPreExecute raises the service's static
 * upgrading flag. doInBackground streams the URL's body into the cache file and publishes the
 * running byte count. onPostExecute clears the flag and removes the notification. It then installs
 * the package or shows a toast, and stops the service.
 */
package com.baidu.vip.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.vip.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the package into the service's cache folder as ShopApp.apk, showing the progress in
 * the service's notification, then hands it to the installer; a failure is told in a toast.
 */
class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    private final VersionUpgradeService service;
    private final Context context;

    DownloadTask(VersionUpgradeService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // Raised on the main thread before doInBackground starts; only onPostExecute lowers it
        // again.
        VersionUpgradeService.upgrading = true;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        // The file name is the same every time, and the stream below does not append, so each
        // download overwrites the previous package.
        File apk = new File(service.cacheDir, "ShopApp.apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Any status other than 200 fails the task before the file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength gives -1 when the server sends no length; the service receives the
            // size before any progress arrives.
            service.fileSize = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Publishes the total bytes so far, not the chunk size. For example, after chunks
                // of 8192 and 4000 bytes it sends 12192.
                publishProgress(done);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while connecting or copying removes the partly written package.
            apk.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        service.updateProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        VersionUpgradeService.upgrading = false;
        service.cancelNotification();
        if (done) {
            service.installApk();
        } else {
            Toast.makeText(context, R.string.update_download_fail, Toast.LENGTH_SHORT).show();
        }
        // The service is stopped whether the download succeeded or not.
        service.stopSelf();
    }
}
