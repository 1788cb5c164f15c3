/*
 * Turns download-status messages into system notifications on the thread whose looper was current
 * when the handler was built. A message with what 100 carries a percent in arg1 and updates one
 * reused progress notification, which also keeps the service in the foreground. Message 103
 * removes that progress notification and posts a success notification that opens the downloaded
 * file as an Android package. Message 104 removes it and posts a failure notification whose intent
 * is built from the download URL and version. All notification texts are formatted once in the
 * constructor, with the app label filled into resource strings.
 */
package com.tortemex.video.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.tortemex.video.R;
import com.tortemex.video.utils.AppUtil;
import com.tortemex.video.utils.NotificationUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadHandler extends Handler {

    private static final Logger logger = LoggerFactory.getLogger(DownloadHandler.class);

    /**
     * The three ids differ, so the success or failure notice is a separate entry from the progress
     * notice that is cancelled before it.
     */
    private static final int NOTIFICATION_DOWNLOAD_ID = 1049139; // 下载通告的id
    private static final int NOTIFICATION_DOWNLOAD_SUCCESS = 1049140; // 通告下载成功
    private static final int NOTIFICATION_DOWNLOAD_FAIL = 1049141; // 通告下载失败

    private String dloadsuccess_contentTx; // 下载成功的通告文本内容
    private String dloadsuccess_contentTitle; // 下载成功的通告标题内容
    private String dloadsuccess_ticker; // 下载成功的通告进入文本

    private String dloadfail_contentTx; // 下载失败的通告文本内容
    private String dloadfail_contentTitle; // 下载失败的通告标题内容
    private String dloadfail_ticker; // 下载失败的通告进入文本

    private String dloading_notification; // 正在下载的通告文本内容

    private String dload_ready; // 加载的进行 通告

    private String dloadingProgress; // 正在下载通告

    private String downUrl;
    private String version;
    private String successFilePath;

    private Service mService;

    /**
     * Built lazily on the first progress message and reused for every later one. It is never
     * reset, so progress messages after a success or failure update the same object again.
     */
    private Notification notification; // Notification对象
    private String appLabel; // 应用名称
    NotificationManager notificationManager;

    public DownloadHandler(Service s, String downUrl, String version, String filePath) {
        // The constructor must run on a thread that already has a looper, because messages are
        // delivered on that looper's thread.
        super(Looper.myLooper());
        this.version = version;
        this.downUrl = downUrl;
        this.successFilePath = filePath;
        mService = s;
        // The app label and the service must be set before initNotification, because every text it
        // builds formats the label into a resource string.
        appLabel = AppUtil.getAppLabel(mService);
        notificationManager = (NotificationManager) mService
                .getSystemService(Context.NOTIFICATION_SERVICE);
        initNotification();
    }

    void initNotification() {
        dloadsuccess_contentTx = String.format(
                mService.getString(R.string.upgrade_download_success_notification), appLabel);
        dloadsuccess_contentTitle = mService.getString(R.string.app_name);
        dloadsuccess_ticker = String.format(
                mService.getString(R.string.upgrade_download_success_notification), appLabel);

        dloadfail_contentTx = String.format(
                mService.getString(R.string.upgrade_download_fail_notification), appLabel);
        dloadfail_contentTitle = mService.getString(R.string.app_name);
        dloadfail_ticker = String.format(
                mService.getString(R.string.upgrade_download_fail_notification), appLabel);

        dloading_notification = String.format(
                mService.getString(R.string.upgrade_downloading_notification), appLabel);

        dload_ready = String.format(mService.getString(R.string.upgrade_download_ready), appLabel);

        dloadingProgress = String.format(mService.getString(R.string.upgrade_downloading), appLabel);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: // 下载进度
                int percent = msg.arg1;
                // A zero percent passes the ready text and later values pass the progress text.
                // Only the call that first creates the notification uses this text. For example, 0
                // creates it with the ready text, and a later 40 changes only the percent label
                // and the bar.
                if (percent == 0) {
                    logger.debug("upgrade download ic_player_start");
                    notificationProgress(dload_ready, NOTIFICATION_DOWNLOAD_ID, 0);
                } else {
                    notificationProgress(dloadingProgress, NOTIFICATION_DOWNLOAD_ID, percent);
                }
                break;
            case 103: // 下载成功
                logger.debug("upgrade download successful");
                // The foreground progress notification is removed before the result notice is
                // posted.
                cancelNotification(NOTIFICATION_DOWNLOAD_ID);
                notificationSuccess(new File(successFilePath), NOTIFICATION_DOWNLOAD_SUCCESS);
                break;
            case 104: // 下载失败
                logger.debug("upgrade download failed");
                cancelNotification(NOTIFICATION_DOWNLOAD_ID);
                notificationFail(downUrl, version, NOTIFICATION_DOWNLOAD_FAIL);
                break;

            default:
                break;
        }

    }

    /**
     * 根据下载链接重新下载
     * 
     * @param url
     * @param version
     */
    private void notificationFail(String url, String version, int nofiticaiont) {

        // Tapping the failure notice sends this intent through a pending intent that
        // NotificationUtils builds with Service.class.
        Intent intent = IntentConfig.upServiceIntent4dload(mService, url, version);
        PendingIntent pendingIntent = NotificationUtils.createPintent(mService,
                intent, 0, 0, Service.class);
        Notification n = NotificationUtils.creatNotification(mService, pendingIntent,
                dloadfail_contentTx, dloadfail_contentTitle, dloadfail_ticker,
                R.drawable.ic_launcher, System.currentTimeMillis(), 0, true);
        notificationManager.notify(nofiticaiont, n);

    }

    private void notificationSuccess(File file, int notify_id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file URI and the package-archive MIME type make the view intent open the downloaded
        // APK for installation.
        intent.setDataAndType(Uri
                .fromFile(file), "application/vnd.android.package-archive");
        PendingIntent pendingIntent = NotificationUtils.createPintent(mService,
                intent, 0, 0, Activity.class);
        Notification n = NotificationUtils.creatNotification(mService, pendingIntent,
                dloadsuccess_contentTx, dloadsuccess_contentTitle, dloadsuccess_ticker,
                R.drawable.ic_launcher, System.currentTimeMillis(), 0, true);
        notificationManager.notify(notify_id, n);
    }

    /**
     * 下载进度
     * 
     * @param ticker
     * @param notify_id
     * @param progress
     */
    private void notificationProgress(String ticker, int notify_id, int progress) {
        if (notification == null) {
            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(mService, 0, intent, 0);
            notification = NotificationUtils.creatNotification(mService, pendingIntent,
                    ticker, null, null,
                    android.R.drawable.stat_sys_download, System.currentTimeMillis(),
                    0, true);
            // The ongoing flag keeps the user from swiping the progress notice away while the
            // download runs.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // The custom layout replaces the standard content view, so the title and icon are set
            // here once.
            notification.contentView = new RemoteViews(mService.getPackageName(),
                    R.layout.update_progressnotification);
            notification.contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
            notification.contentView.setTextViewText(R.id.title, dloading_notification);

        }
        // The format drops decimals and adds a percent sign, so a progress of 40 shows "40%".
        notification.contentView.setTextViewText(R.id.percent, String.format("%.0f%%",
                (float) progress));
        // The bar maximum is 100, so arg1 should be a percentage from 0 to 100. The final false
        // makes the bar determinate.
        notification.contentView.setProgressBar(R.id.progress, 100, progress, false);

        // Each update calls startForeground again with the same id, which reposts the changed
        // notification and keeps the service in the foreground.
        mService.startForeground(notify_id, notification);
    }

    /**
     * 取消下载通告
     * 
     * @param notify_id
     */
    private void cancelNotification(int notify_id) {
        notificationManager.cancel(notify_id);
        // Passing true also removes the notification the service was in the foreground with.
        mService.stopForeground(true);
    }

}
