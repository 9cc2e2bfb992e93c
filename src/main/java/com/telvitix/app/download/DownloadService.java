/*
 * Downloads an update package and then opens the system installer on it. onStartCommand reads the
 * url extra, shows a toast and calls download. download picks a target file, sets up an xUtils GET
 * with a socket factory from SslUtils and a save path, and gets the result asynchronously.
 * onSuccess passes the saved file to install, and onFinished stops the service whether the request
 * succeeded, failed or was cancelled. Every start returns START_NOT_STICKY, so the system does not
 * recreate the service to continue a download after the process dies.
 */
package com.telvitix.app.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.telvitix.app.utils.SslUtils;
import com.telvitix.app.utils.ToastHelper;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载新版本安装包
 *
 * Started by the update dialog with the package address in the "url" extra. The file is saved
 * under the app's download folder and handed to the installer when complete.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only by being started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, so it is checked before the extra is read.
        String url = intent == null ? null : intent.getStringExtra("url");
        // A missing or empty url stops the service at once; otherwise the started service would
        // stay alive doing nothing.
        if (TextUtils.isEmpty(url)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        ToastHelper.showToast("正在下载新版本");
        // download only queues the request and returns, so onStartCommand finishes before the file
        // arrives.
        download(url);
        return START_NOT_STICKY;
    }

    private void download(String url) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // cache directory is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getCacheDir();
        }
        // The file name is the last URL path segment, so a path ending in /files/app.apk gives
        // app.apk; the query string is not part of it.
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no path, such as a bare host, has no last segment, so a fixed name is used.
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        final File target = new File(dir, name);

        RequestParams params = new RequestParams(url);
        // The request uses the socket factory of the SSL context that SslUtils builds for this
        // service, instead of the platform default.
        params.setSslSocketFactory(SslUtils.createSslContext(this).getSocketFactory());
        // Setting a save path makes xUtils write the response body to target and pass that File to
        // onSuccess.
        params.setSaveFilePath(target.getAbsolutePath());
        // With auto-resume off, a new download does not continue from a partial file left earlier.
        params.setAutoResume(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                Log.d(TAG, "downloaded " + file.getAbsolutePath() + " " + file.length());
                install(file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "download failed", ex);
                // A failure only logs and shows a toast, with no retry; onFinished still runs
                // afterwards and stops the service.
                ToastHelper.showToast("下载失败");
            }

            // Nothing is needed here, because onFinished runs after a cancel as well.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so this single stopSelf ends
                // the service on every path.
                stopSelf();
            }
        });
    }

    private void install(File file) {
        // ACTION_VIEW combined with the package MIME type asks the system to open the file in a
        // package installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // A Service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; without the flag startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any exception is logged and swallowed, so no toast appears when no installer can be
            // started.
            startActivity(intent);
        } catch (Exception e) {
            // From Android 7 a file uri may not leave the app, and there may be no installer.
            Log.e(TAG, "install failed", e);
        }
    }
}
