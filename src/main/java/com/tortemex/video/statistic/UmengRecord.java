/*
 * Sends play-count events to Umeng analytics and suppresses duplicates for the same program or
 * live ID. A static set holds the IDs already counted. The first play of an ID sends the full
 * event group. A repeat play of an on-demand video counts again only if the app sat in the
 * background for at least four hours, measured from the timestamp set by onBackground. onPaused
 * and onStop check app and screen state after 500 ms. They then either stamp the background time
 * or clear the set, so the next play counts as new.
 */
package com.tortemex.video.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.base.IfengVideoApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

public class UmengRecord {

    private static final String TAG = "UmengRecord";

    private static final String VV_TOTAL = "v v_total"; // 累计vv量
    private static final String VV_TOTAL_REAL = "v v_total_real"; // 累计播放vv量
    private static final String VV_LIVE = "v v_live"; // 频道直播量
    private static final String VV_ONLINE = "v v_online"; // 在线视频量
    private static final String VV_OFFLINE = "v v_offline"; // 离线视频量

    /**
     * Holds the IDs already counted. It is shared by on-demand and live plays and is emptied by
     * reset or by a new live ID.
     */
    private static final HashSet<String> set = new HashSet<String>();
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms.
     */
    private static final long MAX_RESESSION_TIME = 4 * 60 * 60 * 1000;// 默认最大重开session时间
                                                                      // 4小时
    private static long msOrig = 0;

    /**
     * <P>
     * 一般视频vv量
     * <P>
     * v v_total(累计vv量);
     * <P>
     * v v_total_real(累计播放vv量);
     * <P>
     * v v_online(在线视频vv量)或v v_offline(离线视频量)
     * 
     * @param mActivity
     * @param programId （programId）
     * @param isOffline （是否是离线播放）
     */
    public static void sendNormalvv(Context mActivity, String programId, boolean isOffline) {
        // Only an ID not yet in the set sends the first-play group of total, total_real and online
        // or offline.
        if (!set.contains(programId)) {
            LogUtil.i(TAG, "playing send vv_total");
            MobclickAgent.onEvent(mActivity, VV_TOTAL);
            LogUtil.i(TAG, "playing send vv_total_real");
            MobclickAgent.onEvent(mActivity, VV_TOTAL_REAL);

            if (isOffline) {
                LogUtil.i(TAG, "playing send vv_offline");
                MobclickAgent.onEvent(mActivity, VV_OFFLINE);
            } else {
                LogUtil.i(TAG, "playing send vv_online");
                MobclickAgent.onEvent(mActivity, VV_ONLINE);
            }
            set.add(programId);
        } else {
            // A repeat ID sends nothing unless the four-hour background rule in onResume is met.
            onResume(mActivity, isOffline);
        }
    }

    /**
     * <P>
     * 直播vv量
     * <P>
     * v v_total(累计vv量);
     * <P>
     * v v_total_real(累计播放vv量);
     * <P>
     * v v_live (直播vv量)
     *
     * @param mActivity
     * @param liveId 直播id
     */
    public static void sendLivevv(Context mActivity, String liveId) {
        if (!set.contains(liveId)) {
            LogUtil.i(TAG, "playing send vv_live");
            LogUtil.i(TAG, "playing send vv_total");
            LogUtil.i(TAG, "playing send vv_tatal_real");
            MobclickAgent.onEvent(mActivity, VV_TOTAL);
            MobclickAgent.onEvent(mActivity, VV_TOTAL_REAL);
            MobclickAgent.onEvent(mActivity, VV_LIVE);
            // Clearing first leaves only this live ID in the set, so any on-demand IDs played
            // earlier will count again as first plays.
            set.clear();
            set.add(liveId);
        } else {
            // A repeat live ID always resends all three live events, with no time check.
            onResume(mActivity);
        }
    }

    /**
     * 电视直播播放中断重新播放
     * 
     * @param mContext
     */
    public static void onResume(Context mContext) {
        LogUtil.i(TAG, "resume send vv_live");
        LogUtil.i(TAG, "resume send vv_total");
        LogUtil.i(TAG, "resume send vv_tatal_real");
        MobclickAgent.onEvent(mContext, VV_TOTAL);
        MobclickAgent.onEvent(mContext, VV_TOTAL_REAL);
        MobclickAgent.onEvent(mContext, VV_LIVE);
    }

    /**
     * 一般视频播放中断后重新播放
     * 
     * @param mContext
     * @param isoffline 是否是离线播放
     *            <p>
     *            后台停滞不少于4小时时重开session<br>
     *            累计vv量<br>
     *            在线或离线视频量<br>
     */
    public static void onResume(Context mContext, boolean isoffline) {
        LogUtil.i(TAG, "后台停滞时长：" + (System.currentTimeMillis() - msOrig) + "ms.");
        // Example: going to the background at time T and replaying at T+3h sends nothing;
        // replaying at T+4h sends total plus online or offline. total_real is not resent here.
        if (msOrig != 0 && System.currentTimeMillis() - msOrig >= MAX_RESESSION_TIME) {
            LogUtil.i(TAG, "resume send vv_total, isoffline: " + isoffline);
            MobclickAgent.onEvent(mContext, VV_TOTAL);
            if (isoffline) {
                MobclickAgent.onEvent(mContext, VV_OFFLINE);
            } else {
                MobclickAgent.onEvent(mContext, VV_ONLINE);
            }
        }
        // Cleared whether or not events were sent, so one background period is counted at most
        // once.
        msOrig = 0;
    }

    /**
     * 
     * <p>
     * 这里加一个判断，因为程序退后台之后，homekey快速开关屏幕，上一个界面正在started，此时会被判断为进入后台。 屏幕开启了的话，实际上
     * 此次操作是没有退出后台，故进入后台逻辑会出现，此次延迟判断避免此情况。
     * 
     * @param mContext
     */
    public static void onPaused(final IfengVideoApplication mContext) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        Handler apkHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                PowerManager powerManager = (PowerManager) mContext.getApplicationContext()
                        .getSystemService(Context.POWER_SERVICE);
                // The 500 ms delay lets a quick screen off/on settle. The app counts as
                // backgrounded if it is not in the foreground or the screen is off.
                if (!mContext.isAppInForeground() || !powerManager.isScreenOn()) {
                    onBackground();
                }
            }
        };
        apkHandler.sendEmptyMessageDelayed(0, 500);
    }

    public static void onStop(final IfengVideoApplication mContext) {
        Handler apkHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                PowerManager powerManager = (PowerManager) mContext.getApplicationContext()
                        .getSystemService(Context.POWER_SERVICE);
                // Clears the counted IDs only if, 500 ms later, the app is in the foreground and
                // the screen is on.
                if (mContext.isAppInForeground() && powerManager.isScreenOn()) {
                    reset();
                }
            }
        };
        apkHandler.sendEmptyMessageDelayed(0, 500);
    }

    public static void onBackground() {
        // Records a timestamp only when something has been played, so an idle app leaves msOrig at
        // zero.
        if (set.size() != 0) {
            msOrig = System.currentTimeMillis();
        }
    }

    public static void reset() {
        set.clear();
    }
}
