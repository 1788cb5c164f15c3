/*
 * addDownload schedules a DownloadInfo on a fixed pool. The job then streams the url into the path
 * and posts its progress and its outcome to the caller's Handler, whose thread receives the
 * messages.
 */
package com.tortemex.video.update;

import android.os.Handler;

import com.tortemex.video.exception.IllegalParamsException;
import com.tortemex.video.utils.IfengHttpURLConnectionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs downloads on at most `concurrency` threads. Each one fetches the info's url into its path and
 * tells the handler: 100 with the percent in arg1 (0 first), then 103 when done or 104 when it failed.
 */
public class DownloadQueue {
    private static final Logger logger = LoggerFactory.getLogger(DownloadQueue.class);
    private final ExecutorService executor;

    DownloadQueue(int concurrency) {
        // At most concurrency downloads run at once, and further ones wait in the pool's queue.
        executor = Executors.newFixedThreadPool(concurrency);
    }

    public void addDownload(final DownloadInfo info, final Handler handler) throws IllegalParamsException, DownloadDBException {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Sent before the connection opens, so the receiver sees 0% even when the length
                // is unknown.
                handler.obtainMessage(100, 0, 0).sendToTarget();
                // download only returns once the transfer has ended, so 103 or 104 always follows
                // the last progress message.
                handler.sendEmptyMessage(download(info, handler) ? 103 : 104);
            }
        });
    }

    private boolean download(DownloadInfo info, Handler handler) {
        HttpURLConnection conn = null;
        File file = new File(info.getPath());
        try {
            conn = IfengHttpURLConnectionUtils.getConnection(info.getUrl());
            // Both the connect and each read give up after 20 seconds, and the timeout lands in
            // the catch as a failure.
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            InputStream is = conn.getInputStream();
            // getContentLength is -1 when the server gives no length. Then no progress message
            // after the first is sent.
            long remote = conn.getContentLength();
            // Creates any missing folders of the target path before the file is opened.
            file.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long length = 0;
                int len;
                int percent = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    length += len;
                    // Posts only when the whole percent rises. With 1,000,000 bytes, 8,192 read
                    // gives 0 and no message, while 16,384 gives 1 and one message.
                    if (remote > 0 && length * 100 / remote > percent) {
                        percent = (int) (length * 100 / remote);
                        handler.obtainMessage(100, percent, 0).sendToTarget();
                    }
                }
            } finally {
                // Both streams are closed even when a read or write throws. That exception then
                // reaches the catch and the result is false.
                is.close();
                os.close();
            }
            return true;
        } catch (Exception e) {
            logger.warn("download failed: " + info, e);
            return false;
        } finally {
            if (conn != null) {
                // The connection is released on success and on failure alike.
                conn.disconnect();
            }
        }
    }
}
