/*
 * Downloads an update APK from the URL passed in the intent and reports progress, success or
 * failure through status-bar notifications. As an IntentService, each intent is handled on a
 * worker thread, one at a time. onHandleIntent streams the response body to a cache file while
 * refreshing one shared progress notification, which also holds the service in the foreground. It
 * then shows a success notification that opens the installer, or a failure notification whose tap
 * restarts this service with the same extras. The progress notification is always removed when the
 * download ends.
 */
package com.tortemex.video.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import com.tortemex.framework.util.FileUtil;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 自动更新服务
 * 
 */
public class UpdateService extends IntentService {
    /**
     * The progress ID is also the foreground ID. Success and failure use their own IDs, so those
     * notifications stay after stopForeground removes the progress one.
     */
    private static final int NOTIFICATION_DOWNLOAD_ID = 100233;
    private static final int NOTIFICATION_DOWNLOAD_SUCCESS = 100234;
    private static final int NOTIFICATION_DOWNLOAD_FAIL = 100235;
    /**
     * Built on the first progress call and reused afterwards. Later calls only change the bar and
     * percent text on these same objects.
     */
    private RemoteViews contentView;
    private Notification progressNotification;

    public UpdateService() {
        super("update");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DefaultHttpClient client = null;
        BufferedInputStream is = null;
        BufferedOutputStream bos = null;
        // The failure notification puts these two keys back into its retry intent, so both must
        // keep matching the names read here.
        String urlStr = intent.getStringExtra("INTENT_KEY_URL");
        String newVersion = intent.getStringExtra("INTENT_KEY_VERSION");
        long start = 0;
        // Shows 0% (0 of 100) and enters the foreground before any network work starts.
        displayProgressNotificationMessage("凤凰视频更新准备", NOTIFICATION_DOWNLOAD_ID, (int) start, 100);
        try {
            client = new DefaultHttpClient();
            HttpConnectionParams.setTcpNoDelay(client.getParams(), true);
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 20 * 1000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 20 * 1000);
            int bufSize = 8192;
            HttpGet httpGet = new HttpGet(urlStr);
            HttpResponse response = client.execute(httpGet);
            int status = response.getStatusLine().getStatusCode();
            // A non-2xx status is turned into an exception, so it reaches the same failure
            // notification as a network error.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP status " + status);
            }
            int remote = (int) response.getEntity().getContentLength();
            LogUtil.showLog("CONTENT_LENGTH:" + remote);

            // The file name is the version extra plus ".apk"; for example, version "5.1" is saved
            // as "5.1.apk".
            File file = FileUtil.newDownloadCacheFile(newVersion + ".apk");

            is = new BufferedInputStream(response.getEntity().getContent(), bufSize);
            bos = new BufferedOutputStream(new FileOutputStream(file), bufSize);

            byte[] buffer = new byte[bufSize];
            int len = 0;
            int length = 0;
            int interupt = remote / 20; // 5%的中断点
            int section = 500;
            int count = 1;
            long counttime = System.currentTimeMillis();
            while ((len = is.read(buffer)) != -1) {
                length += len;
                long totaltime = System.currentTimeMillis() - counttime;
                bos.write(buffer, 0, len);
                LogUtil.showLog("CONTENT_LENGTH:" + remote + "; length:" + length);
                // Refreshes at most once per chunk, about every 500 ms. For example, a first chunk
                // at 1200 ms passes the 500 ms threshold and raises count to 2. The next chunk at
                // 1300 ms passes the 1000 ms threshold and raises count to 3.
                if (totaltime > count * section) {
                    count++;
                    displayProgressNotificationMessage("凤凰视频更新", NOTIFICATION_DOWNLOAD_ID, (int) length, remote);
                }
            }
            LogUtil.showLog("download successful:" + urlStr);
            // Reached only after read returns -1, so the whole body has been written. The output
            // stream is still unflushed until the finally block closes it.
            displayDownloadSuccessNotification(file, NOTIFICATION_DOWNLOAD_SUCCESS);
        } catch (Exception e) {
            // Catches every exception in the try block, including those thrown while showing the
            // success notification.
            displayDownloadFailNotification(urlStr, newVersion, NOTIFICATION_DOWNLOAD_FAIL);
            LogUtil.showLog("urlStr download fail:", e);
        } finally {
            // Runs on both paths. It leaves the foreground and removes the ongoing progress
            // notification before the streams are closed.
            cancelNotification(NOTIFICATION_DOWNLOAD_ID);
            // 释放HttpClient资源
            if (client != null) {
                ClientConnectionManager manager = client.getConnectionManager();
                manager.shutdown();
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.showLog("BitmapDownloadRunnable", e);
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    LogUtil.showLog("BitmapDownloadRunnable", e);
                }
            }
        }
    }

    private void displayDownloadFailNotification(String url, String newVersion, int notificationId) {
        Intent commont = new Intent(this, UpdateService.class);
        commont.putExtra("INTENT_KEY_URL", url);
        commont.putExtra("INTENT_KEY_VERSION", newVersion);
        // Tapping starts this service again with the same URL and version, which repeats the whole
        // download.
        PendingIntent pi = PendingIntent.getService(this, 0, commont, 0);
        String text = "网络异常导致下载失败,点击重新下载新版凤凰视频";
        createCustomNotification(this, text, R.drawable.ic_launcher, getString(R.string.app_name),
                text, notificationId, pi);

    }

    private void displayDownloadSuccessNotification(File file, int notificationId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Uses the package-archive MIME type on the saved file so the system installer handles the
        // tap.
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);
        String text = "下载完成,点击更新新版凤凰视频";
        createCustomNotification(this, text, R.drawable.ic_launcher, getString(R.string.app_name),
                text, notificationId, contentIntent);
        SharedPreferences sp = getSharedPreferences("ifengPadPrefference", 0);
        // Set only on the success path, after the notification has been posted.
        sp.edit().putBoolean("isUpdate", true).commit();
    }

    private void displayProgressNotificationMessage(String message, int notificationId,
            int downloadedLength, int fileLength) {
        // The first call builds and posts the notification. Later calls only change the shared
        // RemoteViews.
        if (progressNotification == null) {
            progressNotification = new Notification(android.R.drawable.stat_sys_download, message,
                    System.currentTimeMillis());
            contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
            contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
            contentView.setTextViewText(R.id.title, "正在下载新版凤凰视频...");
            contentView.setProgressBar(R.id.progress, fileLength, downloadedLength, false);
            // The percent is an integer division; for example, 2048 of 8192 bytes gives
            // 2048*100/8192 = 25%.
            contentView.setTextViewText(R.id.percent, (downloadedLength * 100 / fileLength) + "%");
            progressNotification.contentView = contentView;
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
            progressNotification.contentIntent = contentIntent;
            progressNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            progressNotification.defaults = Notification.DEFAULT_SOUND;

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, progressNotification);
        } else {
            contentView.setProgressBar(R.id.progress, fileLength, downloadedLength, false);
            contentView.setTextViewText(R.id.percent, (downloadedLength * 100 / fileLength) + "%");
        }
        // Called on every update. It reposts the shared notification under the same ID, which
        // makes the changed RemoteViews visible.
        startForeground(notificationId, progressNotification);
    }

    /**
     * 状态栏提示信息
     * 
     * @param context Context
     * @param text 状态栏提示文本
     * @param drawable 通知内容中的图标
     * @param title 状态栏提示标题
     * @param content 状态栏详细文本
     * @param notificationId NotificationId
     */
    private void createCustomNotification(Context context, String text, int drawable, String title, String content, int notificationId,
            PendingIntent contentIntent) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        Notification notification = new Notification(icon, text, when);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        contentView.setTextViewText(R.id.text, content); // 设置文本
        contentView.setImageViewResource(R.id.image, drawable); // 设置图标
        contentView.setTextViewText(R.id.title, title); // 设置文本
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String time = formater.format(new Date());
        // The formatted string is "yyyy-MM-dd HH:mm:ss", 19 characters long, so substring(11, 16)
        // keeps only the hour and minute. For example, a time part of 14:05:33 shows as 14:05.
        contentView.setTextViewText(R.id.time, time.substring(time.length() - 8, time.length() - 3)); // 设置文本
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        // Auto-cancel removes this notification when it is tapped, unlike the ongoing progress
        // notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        // 取得NotificationManager对象
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, notification);
    }
    
    private void cancelNotification(int notificationId) {
    	// Removes the foreground notification, which is the progress one posted under
    	// NOTIFICATION_DOWNLOAD_ID.
    	stopForeground(true);
    }
}
