/*
 * Collects the action and extra keys of the upgrade flow and builds the start Intents for
 * HandleUpgradeService. startCheckUpgrade starts a check only when the distribution auto-update
 * flag is true. registerUIforUpgrade ties an Activity to the new-version broadcast. Its receiver
 * opens UpgradeActivity when the update is forced or tips are to be shown. For a forced update it
 * also registers a copy of itself that finishes the Activity when the force-update broadcast
 * arrives. Each receiver unregisters itself after handling one broadcast.
 */
package com.tortemex.video.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tortemex.video.utils.DistributionInfo;

/**
 * 对intent发送参数进行集中管理, 同时启动服务，以及注册BroadcastReceiver也放在这里面
 */
public class IntentConfig {
    //检查升级的Action
    public static final String CHECK_UPGRADE_ACTION = "com.tortemex.checkupgrade";

    //启动下载的Action
    public static final String UPGRADE_DOWNLOAD_ACTION = "com.tortemex.upgrade.download";

    //版本为最新版本无需升级时候的广播Action
    public static final String UPGRADE_IS_LAST_ACTION = "ifeng.video.upgrade.last";

    //检测后发现为新版本后的广播Action
    public static final String UPGRADE_YES_ACTION = "ifeng.video.upgrade";

    //立即升级的广播Action
    public static final String CLICK_UPGRADE_NOW = "ifeng.video.upgrade.now";

    //稍后升级的广播Action
    public static final String CLICK_UPGRADE_LATER = "ifeng.video.upgrade.later";

    //强制升级情况下发出广播Action
    public static final String FORCEUPDATE_ACTION = "forceupdate.action";


    //传递升级信息对象
    public static final String INTENT_EXTRA_UPGRADE_INFO = "upgrade_info";
    //向HandleUpgradeService发送下载地址
    public static final String INTENT_EXTRA_UPDOWNLOADURL = "updownloadURL";
    //向HandleUpgradeService发送下载版本号
    public static final String INTENT_EXTRA_UPGRADEVERSION = "upgradeversion";
    //表征检测的URL
    public static final String INTENT_EXTRA_UPCHECK = "upcheckURL";

    /**
     * method desc： UPGRADE_DOWNLOAD_ACTION的Intent的作用。
     * @param context
     * @param upURL
     * @param upVersion
     * @return android.content.Intent
     */
    public static Intent upServiceIntent4dload(Context context,String upURL,String upVersion) {
        // Pairs with the download branch of HandleUpgradeService, which queues nothing unless both
        // the URL and the version are non-empty.
        Intent intent = new Intent(context, HandleUpgradeService.class);
        intent.setAction(IntentConfig.UPGRADE_DOWNLOAD_ACTION);
        intent.putExtra(IntentConfig.INTENT_EXTRA_UPDOWNLOADURL, upURL);
        intent.putExtra(IntentConfig.INTENT_EXTRA_UPGRADEVERSION,upVersion);
        return intent;
    }

    /**
     * method desc： CHECK_UPGRADE_ACTION的Intent的作用。
     * @param context
     * @return android.content.Intent
     */
    public static Intent upServiceIntent4check(Context context) {
        // Carries no extras, because the check branch reads only the action.
        Intent intent = new Intent(context, HandleUpgradeService.class);
        intent.setAction(IntentConfig.CHECK_UPGRADE_ACTION);
        return intent;
    }

    /**
     * method desc：开启自动升级时启动服务检查升级

     * @param context
     */
    public static void startCheckUpgrade(Context context) {

        // When the auto-update flag is false, the service is not started and no result broadcast
        // follows.
        boolean hasOpenAutoUpdate = Boolean.valueOf(DistributionInfo.isopen_autoupdate);
        if(hasOpenAutoUpdate) {
            Intent intent = new Intent(context, HandleUpgradeService.class);
            intent.setAction(IntentConfig.CHECK_UPGRADE_ACTION);
            context.startService(intent);
        }
    }

    /**
     * method desc：注册BroadcastReceiver

     * @param cxt
     * @return android.content.BroadcastReceiver 返回注册对象方便销毁避免内存泄露
     */
    public static BroadcastReceiver registerUIforUpgrade(Activity cxt) {
        BroadcastReceiver upiReceiver = new UpBroadcastReceiver(cxt);
        // Registered for UPGRADE_YES_ACTION only. The caller keeps the returned receiver so it can
        // unregister it if the Activity goes away before any broadcast arrives.
        LocalBroadcastManager.getInstance(cxt.getApplicationContext()).registerReceiver(upiReceiver, new IntentFilter(IntentConfig.UPGRADE_YES_ACTION));
        return upiReceiver;
    }

    /**
     * 定义广播
     */
    private static class UpBroadcastReceiver extends BroadcastReceiver implements Cloneable {
        /**
         * This Activity starts the upgrade screen and is finished on a forced update. Clones share
         * this same reference, because Object.clone copies fields shallowly.
         */
        private Activity cxt;
        private UpBroadcastReceiver(Activity cxt) {
            this.cxt = cxt;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean needFinish = false;
            BroadcastReceiver forceUpReceiver = null;
            // One method serves two instances. The original receiver handles UPGRADE_YES_ACTION,
            // and its clone, registered only for FORCEUPDATE_ACTION, handles the finish.
            if(intent != null && IntentConfig.UPGRADE_YES_ACTION.equals(intent.getAction())) {
                UpgradeInfo upInfo = intent.getParcelableExtra(IntentConfig.INTENT_EXTRA_UPGRADE_INFO);
                //强制升级或需要提示时才打开升级界面
                if (upInfo != null
                        && !VersionUtils.keepIgnoreTheUpdateVersion(upInfo.getCurrentVersion(), cxt)
                        && (String.valueOf(1).equals(upInfo.getForceUpdate()) || "yes".equals(upInfo.getShowTips()))){
                    // Reached only when info is present, its version is not one kept as ignored,
                    // and either forceUpdate equals "1" or showTips equals "yes". Each literal is
                    // on the left of equals, so a null field simply fails the test.
                    Intent intent4Up = new Intent(cxt, UpgradeActivity.class);
                    intent4Up.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent4Up.putExtra(IntentConfig.INTENT_EXTRA_UPGRADE_INFO, upInfo);
                    cxt.startActivity(intent4Up);

                    //强制更新时注册广播，收到后关闭当前Activity
                    if(String.valueOf(1).equals(upInfo.getForceUpdate())){
                        try {
                            // Implementing Cloneable lets clone succeed. The copy is a separate
                            // instance, so it stays registered for FORCEUPDATE_ACTION after this
                            // instance unregisters itself at the end of the method.
                            forceUpReceiver = (BroadcastReceiver)this.clone();
                            LocalBroadcastManager.getInstance(cxt.getApplicationContext()).registerReceiver(forceUpReceiver, new IntentFilter(IntentConfig.FORCEUPDATE_ACTION));
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (intent != null && IntentConfig.FORCEUPDATE_ACTION.equals(intent.getAction())) {
                // Runs in the clone when FORCEUPDATE_ACTION arrives, closing the Activity that
                // showed the upgrade screen.
                cxt.finish();
                if (needFinish){
                    LocalBroadcastManager.getInstance(cxt.getApplicationContext()).unregisterReceiver(forceUpReceiver);
                }
            }
            // Each call ends by unregistering the instance that ran. The original stops after its
            // first broadcast and the clone after the force-update broadcast, so a later check
            // needs a new registerUIforUpgrade call.
            LocalBroadcastManager.getInstance(cxt.getApplicationContext()).unregisterReceiver(this);
        }
    }

}
