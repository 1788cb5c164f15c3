/*
 * Runs the self-upgrade flow inside a started Service, with the Intent action choosing the branch.
 * The check action runs only when the network is up. It fetches upgrade info off the main thread,
 * compares the server version with the installed one, and reports the outcome to the UI through
 * local broadcasts. The download action takes a URL and a version from the Intent extras and adds
 * the package to the "upgrade" download queue. IntentConfig builds the Intents for both actions,
 * and its receiver listens for the new-version broadcast sent here.
 */
package com.tortemex.video.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tortemex.video.exception.IllegalParamsException;
import com.tortemex.video.network.cache.Repository;
import com.tortemex.video.utils.FileUtils;
import com.tortemex.video.utils.NetUtils;
import com.tortemex.video.utils.PhoneConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rx_cache2.Reply;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自升级的Service,并且通过发送广播处理结果过来
 */
public class HandleUpgradeService extends Service {

    private static final Logger logger = LoggerFactory.getLogger(HandleUpgradeService.class);
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system can restart a sticky service with a null Intent. With no action there is
        // nothing to handle, so the default start mode is returned.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();

        if(IntentConfig.CHECK_UPGRADE_ACTION.equals(action))      {
            //step01:检测网络
            if(!NetUtils.isNetAvailable(this)) {
                // Without a network the check stops here, so neither result broadcast is sent.
                return super.onStartCommand(intent, flags, startId);
            }
            //step02: 跟Server交互，并附带参数
            Repository.init().getUpgradeInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Reply<UpgradeInfo>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }
                        // This runs on the main thread because of observeOn. The server's current
                        // version is compared with the installed version, and one of two
                        // broadcasts is sent.
                        @Override
                        public void onNext(@NonNull Reply<UpgradeInfo> upgradeInfoReply) {
                            String localVersion = PhoneConfig.getSoftVersion();
                            //step-03:版本判断，决定是否下载
                            if(VersionUtils.canUpdate(upgradeInfoReply.getData().getCurrentVersion(),localVersion)){
                                //step-04：取出返回结果
                                UpgradeInfo upgradeInfo = upgradeInfoReply.getData();
                                //step-05:返回结果发广播给UI设置显示
                                Intent uiIntent = new Intent(IntentConfig.UPGRADE_YES_ACTION);
                                // The info object travels as an extra. The receiver reads it back
                                // with getParcelableExtra.
                                uiIntent.putExtra(IntentConfig.INTENT_EXTRA_UPGRADE_INFO, upgradeInfo);
                                // LocalBroadcastManager delivers only within this process, to
                                // receivers such as the one registered by registerUIforUpgrade for
                                // UPGRADE_YES_ACTION.
                                LocalBroadcastManager.getInstance(HandleUpgradeService.this.getApplicationContext()).sendBroadcast(uiIntent);
                                logger.debug("upgrade,CHECK_UPGRADE_ACTION  reponse successful ,so broadcaset UI");

                            } else {
                                // Sent without extras when the version comparison does not allow
                                // an update.
                                Intent uiIntent = new Intent(IntentConfig.UPGRADE_IS_LAST_ACTION);
                                LocalBroadcastManager.getInstance(HandleUpgradeService.this.getApplicationContext()).sendBroadcast(uiIntent);

                            }

                        }

                        // A failed request sends neither result broadcast.
                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        else if (IntentConfig.UPGRADE_DOWNLOAD_ACTION.equals(action)) {
            //step01:下载 //注意目前没有任何的网络判断
            String downloadurl = intent.getStringExtra(IntentConfig.INTENT_EXTRA_UPDOWNLOADURL);
            String version = intent.getStringExtra(IntentConfig.INTENT_EXTRA_UPGRADEVERSION);
            // A null or empty URL or version is only logged, and startUpgradeDownload is not
            // called.
            if(TextUtils.isEmpty(downloadurl) || TextUtils.isEmpty(version)) {
                logger.debug("upgrade,UPGRADE_DOWNLOAD_ACTION,download param is empty");
            } else {
                //参数完整则调用下载
                startUpgradeDownload(downloadurl,version);
            }
        }
        // Both branches return the default start mode. The check result arrives later through the
        // subscriber, after this method has returned.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only by start Intents.
        return null;
    }

    //把升级包加入下载队列
    public void startUpgradeDownload(String downUrl,String version) {
        // The record's id is the URL's hash code, so requests for the same URL get the same id.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(downUrl);
        downloadInfo.setId(downUrl.hashCode());
        //下载文件路径
        String fname = String.format("IfengVideoV%1$s.apk", version);

        // The version fills the name template: version 7.1.0 gives a name ending in V7.1.0.apk,
        // stored in an apk folder under the external video path.
        File file = new File(FileUtils.getExternalMountVideoPath(this), "apk/" + fname);
        downloadInfo.setName(fname);
        downloadInfo.setPath(file.getPath());
        downloadInfo.setGroup("upgrade");
        downloadInfo.setState(101);

        // Upgrade downloads go to the queue named "upgrade", which matches the group set on the
        // record.
        DownloadQueue queue = DownloadHelper.initDownloadQueue(this, "upgrade", 1);
        logger.debug( "upgrade post downloadInfo to downloadEngine. Info:{}", downloadInfo.toString());
        try {
            // The handler gets the URL, version and target path of this download. If addDownload
            // throws either exception, the failure is only logged and nothing is rethrown to the
            // caller.
            DownloadHandler handler = new DownloadHandler(this, downUrl, version, downloadInfo.getPath());
            queue.addDownload(downloadInfo, handler);
            logger.debug("downloadEngin had got the downloadinfo  in Upgrade Module");
        } catch (IllegalParamsException e) {
            logger.warn("upgrade  addDownload IllegalParamsException");
        } catch (DownloadDBException e) {
            logger.warn("upgrade  addDownload DownloadDBException");
        }
    }

}
