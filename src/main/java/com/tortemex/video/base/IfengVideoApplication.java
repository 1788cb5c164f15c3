/*
 * Application singleton that tracks when the app moves between foreground and background and sends
 * session statistics for each move. changeToForeground resets the reference time, stores a start
 * time in seconds and sends a start record plus a jump from "P000" to the resumed page. It also
 * schedules a hot-spot and ranking refresh 3000 ms later, and the refresh results are turned into
 * broadcasts. changeToBackGround waits 500 ms and then sends use time, play time and a jump back
 * to "P000", clearing the stored times. The activity counter and refTime are shared state that
 * callers update through the public methods.
 */
package com.tortemex.video.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.IfengApplication;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.image.ImageLoader4nostra13;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.LaunchActivity;
import com.tortemex.video.R;
import com.tortemex.video.statistic.ActivityJumpRecord;
import com.tortemex.video.statistic.BaseRecord;
import com.tortemex.video.statistic.QuitAppRecord;
import com.tortemex.video.statistic.StartRecord;
import com.tortemex.video.statistic.StatisticsUtil;
import com.tortemex.video.task.HotSpotTask;
import com.tortemex.video.task.RankingTask;

import java.util.ArrayList;
import java.util.List;

public class IfengVideoApplication extends IfengApplication {
    public static final String PLAY_STREAM_MID = "play_stream_mid";
    public static final String EXECUTOR = "executor";
    // 更新配置
    public static final String UPDATE_CONFIG = "updateConfig";
    public static   String SHOW_AD = "show_ad";

    /**
     * Assigned in onCreate, so getInstance returns null until the platform has created the
     * application.
     */
    private static IfengVideoApplication mIfengVideoApplication;
    protected boolean isAppInForeground = false;
    /**
     * Page code used as the target of the next start record; it starts as "P003" and is
     * overwritten with the page that was left when the app goes to background.
     */
    public String backActivityName = "P003";
    /**
     * Handler() binds to the looper of the constructing thread, so the background runnable runs on
     * that thread.
     */
    private Handler handler = new Handler();

    /**
     * 当前任务栈中Activity的数目
     */
    private int taskActivityNum;

    /**
     * 统计使用的参考时间,在changeToForeground时更新
     */
    private long refTime;

    private   final String TAG = getClass().getSimpleName();

    /**
     * 10^3 * 3 = 3000, a delay in milliseconds for sendEmptyMessageDelayed.
     */
    private final int DELAY_TIME = (int) Math.pow(10, 3) * 3;

    public static IfengVideoApplication getInstance() {
        return mIfengVideoApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIfengVideoApplication = this;
        // Boolean.parseBoolean gives true only for "true" in any case, so any other resource text
        // turns logging off.
        LogUtil.setLogOnOff(Boolean.parseBoolean(getString(R.string.islog)));

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        // The display size in pixels is passed to the image loader so it can size its
        // configuration to the screen.
        wm.getDefaultDisplay().getMetrics(metric);
        // 初始化ImageLoader配置
        ImageLoader4nostra13.initImageLoaderConfig(getApplicationContext(), metric.widthPixels, metric.heightPixels);

    }

    public void changeToBackGround(final String currentActivityName) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                isAppInForeground = false;

                long playtime = 0;
                // A missing "appplaytime" attribute counts as zero play time.
                if (getAttribute("appplaytime") != null) {
                     playtime = Long.parseLong(getAttribute("appplaytime").toString());
                     }
                long usetime = 0;
                if (getAttribute("appstarttime") != null) {
                     // Use time is in seconds: with "appstarttime" = 1000 and currentTimeMillis =
                     // 1,600,000, usetime = 1600 - 1000 = 600.
                     usetime = (System.currentTimeMillis() / 1000)
                              - Long.parseLong(getAttribute("appstarttime").toString());
                           }

                backActivityName = currentActivityName;
                sendQuitStatistics(currentActivityName, usetime, playtime,refTime);
                // Clearing both attributes makes a second background move without a new foreground
                // report zero use and play time.
                setAttribute("appplaytime", null);
                setAttribute("appstarttime", null);

            }

        }, 500);

    }

    public void changeToForeground(String activityName) {

            Log.e(TAG,"this is changeToForeground and activityName = " + activityName);
        isAppInForeground = true;

        // New reference time for this session, later sent with the quit record; setRefTime can
        // only move it forward from here.
        refTime = System.currentTimeMillis();

        if (TextUtils.isEmpty(backActivityName)) {
            backActivityName = "P003";
                }

        // Coming back through LaunchActivity always reports the start as going to "P003", whatever
        // page was left before.
        if (activityName.trim().equals(LaunchActivity.class.getSimpleName())) {

            backActivityName = "P003";

        }

        // Stored in seconds, to match the subtraction in changeToBackGround.
        setAttribute("appstarttime", System.currentTimeMillis() / 1000);
        String targetPageName = StatisticsUtil.convertActivityName(backActivityName);
        sendStartStatistics(targetPageName,refTime,ActivityJumpRecord.METHOD_MANUAL);

        // Removing a pending message first means repeated foreground moves within 3000 ms lead to
        // only one refresh.
        delayHandler.removeMessages(0);
        delayHandler.sendEmptyMessageDelayed(0,DELAY_TIME);
    }

    public boolean isAppInForeground() {
        return isAppInForeground;
    }

    public void startNewActivity() {
        // The counter has no bounds; unmatched destroyActivity calls can make it negative.
        taskActivityNum++;
             }

    public void destroyActivity() {
        taskActivityNum--;
           }

    public int getTaskActivityNum() {
        return taskActivityNum;
               }

    public void clearTaskActivityNum() {
        taskActivityNum = 0;

    }

    /**
     * 发送启动计数
     *
     * @param targetActivityName    目标Activity名称
     */
    private void sendStartStatistics(String targetActivityName, long refTime, String method) {
        // The start record goes first, followed by the jump from the entry code "P000" to the
        // target page, in one send.
        List<BaseRecord> baseRecords = new ArrayList<BaseRecord>();
        BaseRecord record = new StartRecord();
        baseRecords.add(record);

        record = new ActivityJumpRecord("P000", targetActivityName,
                refTime,System.currentTimeMillis(),method);
        baseRecords.add(record);

        StatisticsUtil.sendSessionInfo(this, baseRecords);
    }

    /**
     * 发送退出程序消费信息
     *
     * @param currentActivityName   当前Activity名称
     * @param totalUseTime          使用持续时间
     * @param totalPlayTime         播放持续时间
     */
    private void sendQuitStatistics(String currentActivityName, long totalUseTime,
                                    long totalPlayTime, long refTime) {
        currentActivityName = StatisticsUtil.convertActivityName(currentActivityName);
        // The quit jump is the reverse of the start jump: from the current page to "P000", timed
        // from refTime to now.
        ActivityJumpRecord activityJumpRecord = new ActivityJumpRecord(currentActivityName,
                "P000", refTime,System.currentTimeMillis(),ActivityJumpRecord.METHOD_MANUAL);
        QuitAppRecord quitAppRecord = new QuitAppRecord(totalUseTime, totalPlayTime);

        List<BaseRecord> baseRecords = new ArrayList<BaseRecord>();
        baseRecords.add(activityJumpRecord);
        baseRecords.add(quitAppRecord);
        StatisticsUtil.sendSessionInfo(getApplicationContext(), baseRecords);
    }

    public void setRefTime(long refTime) {
        // An earlier value is only logged and ignored, so refTime never moves backwards through
        // this setter.
        if(refTime < this.refTime) {
            LogUtil.e(StatisticsUtil.class.getSimpleName(), "比这还小....");
        } else {
            this.refTime = refTime;
        }

    }

    public long getRefTime() {
        return refTime;
    }

    /** 延迟刷新热点和排行列表 */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG,"receive msg to refresh hot and ranking video lsit !");
            // Both tasks report to the same sender, which uses the result tag to tell them apart.
            new HotSpotTask(internalMsgSender,IfengVideoApplication.this).execute(true);
            new RankingTask(internalMsgSender,IfengVideoApplication.this).execute(true);
        }
    };

    private IMessageSender internalMsgSender = new IMessageSender() {
        // Only onSuccessed acts; start, failure and cancel from the refresh tasks are ignored.
        @Override
        public void sendMessage(int msgId, Object obj) {

        }

        @Override
        public void onStart(Object obj) {

        }

        @Override
        public void onSuccessed(Object obj) {
            Log.i("hgl","in onSuccess refresh hot、ranking video list OK!");
            if(obj instanceof ResultObject){
                String resultMsg = ((ResultObject)obj).getResultTag();
                // The result tag is compared with each task's simple class name, and each match
                // sends its own refresh action; any other tag sends nothing.
                if(HotSpotTask.class.getSimpleName().equals(resultMsg)){
                    Intent intent = new Intent("com.tortemex.video.hotlist.refresh");
                    sendBroadcast(intent);
                }else if(RankingTask.class.getSimpleName().equals(resultMsg)){
                    Intent intent = new Intent("com.tortemex.video.rankinglist.refresh");
                    sendBroadcast(intent);
                }
            }
        }



        @Override
        public void onFailed(Object obj) {

        }

        @Override
        public void onCancel() {

        }
    };
}
