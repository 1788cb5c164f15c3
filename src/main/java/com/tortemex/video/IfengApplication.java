/*
 * In the main process only, onCreate sets up storage, phone identifiers, leak watching, the media
 * player SDK, Stetho, image loading, crash reporting, a task-switch listener and a crash handler.
 * The listener turns task moves into session statistics. A foreground switch flips the
 * isAppInForeground flag, stamps refTime and an appstarttime attribute, and sends a start record.
 * A background switch waits 500 ms, then sends a quit record with use and play times taken from
 * attributes and clears them. Tab-host and BaseFragmentActivity screens are left out of this path.
 */
package com.tortemex.video;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.stetho.Stetho;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.image.ImageLoaderManager;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.BaseRecord;
import com.tortemex.video.statistic.QuitAppRecord;
import com.tortemex.video.statistic.StartRecord;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.utils.AppUtil;
import com.tortemex.video.utils.BaseTaskSwitch;
import com.tortemex.video.utils.LogUtils;
import com.tortemex.video.utils.PhoneConfig;
import com.tortemex.video.utils.StorageUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;
import com.video.videosdk.MediaPlayerSDKIfeng;

import java.util.ArrayList;
import java.util.List;

public class IfengApplication extends com.tortemex.video.base.IfengVideoApplication {
    /**
     * Set only in init, so it stays null in other processes and until the main process has run
     * onCreate.
     */
    private static IfengApplication instance;
    @NonNull
    private Handler handler = new Handler();
    /**
     * Start time in milliseconds of the current foreground session, used as the start time of the
     * quit jump record.
     */
    private long refTime;

    @Override

    public void onCreate() {
        super.onCreate();
        // Other processes, such as LeakCanary's heap-analysis process, skip every initialisation
        // below.
        if (AppUtil.isMainProcess(this)) {
            init();
        }
    }

    private void init() {
        instance = this;
        // 存储sdk初始化
        StorageUtils.getInstance().init(this);
        // 获取存储cuid
        PhoneConfig.init(this);
        // 内存泄露检测初始化
        setupLeakCanary();
        // Takes its ids from PhoneConfig, so PhoneConfig.init must run before this call.
        MediaPlayerSDKIfeng.init(this,
                "http://v.tortemex.com/appData/video/player_config_video.js",
                PhoneConfig.getPublishId(), PhoneConfig.getUserkey(),
                PhoneConfig.getSoftVersion(), "videoapp", "IFeng_Video", "");
        Stetho.initializeWithDefaults(this);
        ImageLoaderManager.getInstance().init(this);
        CrashReport.initCrashReport(this, getString(R.string.bugly_appId), BuildConfig.DEBUG);
        // Both callbacks check the flag first, so a switch to the state the app is already in
        // sends nothing.
        BaseTaskSwitch.init(this).setOnTaskSwitchListener(new BaseTaskSwitch.OnTaskSwitchListener() {
            @Override
            public void onTaskSwitchToForeground(Activity topActivity) {
                LogUtils.d("切换到前台");
                // Old screens switch themselves (BaseFragmentActivity.onStart, HomeKeyRecerver).
                if (!isAppInForeground() && !isOldScreen(topActivity)) {
                    changeTaskToForeground(topActivity.getClass().getSimpleName());
                }

            }

            @Override
            public void onTaskSwitchToBackground(Activity topActivity) {
                LogUtils.d("切换到后台");
                if (isAppInForeground() && !isOldScreen(topActivity)) {
                    changeTaskToBackGround(topActivity.getClass().getSimpleName());
                }
            }
        });
        IfengCrashHandler.getInstance().init(this);
    }

    /**
     * Returns null before main-process init has run.
     */
    public static IfengApplication getInstance() {
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees the image loader's memory cache when the system reports low memory.
        ImageLoaderManager.getInstance().cleanMemory(this);
    }

    @Nullable
    public RefWatcher setupLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return null;
        }
        // install may run once a process (LeakCanary throws on a second call); later callers, such as
        // BaseFragment.onDestroy, get the watcher already installed.
        RefWatcher installed = LeakCanary.installedRefWatcher();
        // DISABLED means nothing is installed yet in this process, so install runs only then.
        return installed != RefWatcher.DISABLED ? installed : LeakCanary.install(this);
    }

    public void setRefTime(long refTime) {
        // Keeps refTime from moving backwards: with refTime 1000, setRefTime(900) leaves it at
        // 1000 and setRefTime(1200) sets 1200.
        if (refTime >= this.refTime) {
            this.refTime = refTime;
        }
    }

    private void sendStartStatistics(String descActivity, long time, String jumpType) {
        // Sends a start record followed by a jump from "P000" to the screen, spanning from the
        // given time to now.
        List<BaseRecord> mList = new ArrayList<>();
        BaseRecord startRecord = new StartRecord();
        mList.add(startRecord);
        BaseRecord record = new ActivityJumpRecord("P000", descActivity, time, System.currentTimeMillis(),
                jumpType);
        mList.add(record);
        StatisticsUtil.sendSessionInfo(this, mList);
    }

    private void sendQuitStatistics(String startActivity, long appUseTime, long vodPlayTime,
                                    long time) {
        // The quit jump runs the other way, from the screen back to "P000", starting at the
        // session's refTime.
        startActivity = StatisticsUtil.convertActivityName(startActivity);
        List<BaseRecord> mList = new ArrayList<>();
        BaseRecord jumpRecord = new ActivityJumpRecord(startActivity, "P000", time,
                System.currentTimeMillis(), ActivityJumpRecord.METHOD_MANUAL);
        mList.add(jumpRecord);
        BaseRecord quitAppRecord = new QuitAppRecord(appUseTime, vodPlayTime);
        mList.add(quitAppRecord);
        StatisticsUtil.sendSessionInfo(getApplicationContext(), mList);

    }

    public void changeTaskToForeground(String activityName) {
        // Sets the flag at once, with no delay, unlike the background path.
        isAppInForeground = true;
        refTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(activityName)) {
            // An empty or null screen name falls back to "P003".
            activityName = "P003";
        }
        LogUtils.d(activityName);
        // Stored in seconds, to match the seconds used when appUseTime is computed on quit.
        setAttribute("appstarttime", System.currentTimeMillis() / 1000L);
        sendStartStatistics(StatisticsUtil.convertActivityName(activityName), refTime,
                ActivityJumpRecord.METHOD_MANUAL);

    }

    public void changeTaskToBackGround(final String currentActivityName) {
        // The flag is read only when the delayed task runs, not when the switch is reported.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A second ask within 500 ms finds the app already in the background: one quit is sent.
                if (!isAppInForeground) return;
                isAppInForeground = false;
                long vodPlayTime = 0;
                if (null != getAttribute("appplaytime")) {
                    // The attribute's string form must parse as a long, or parseLong throws.
                    vodPlayTime = Long.parseLong(getAttribute("appplaytime").toString());
                }
                long appUseTime = 0;
                if (null != getAttribute("appstarttime")) {
                    // Session length in seconds: with a start of 1000 s and now at 1060 s,
                    // appUseTime is 60.
                    appUseTime = System.currentTimeMillis() / 1000L
                            - Long.parseLong(getAttribute("appstarttime").toString());
                }
                // Records which screen the user left when the app went to the background.
                backActivityName = currentActivityName;
                sendQuitStatistics(currentActivityName, appUseTime, vodPlayTime, refTime);
                // Both attributes are cleared so the next session's times start from nothing.
                setAttribute("appplaytime", null);
                setAttribute("appstarttime", null);
            }
        }, 500);

    }

    public boolean isAppInForeground() {
        return isAppInForeground;
    }

    /** The old screens: the tab host and the pages built on BaseFragmentActivity. */
    private static boolean isOldScreen(Activity activity) {
        // Matches by instanceof, so subclasses of either type count too.
        return activity instanceof BaseFragmentActivity || activity instanceof MainTabActivity;
    }

}
