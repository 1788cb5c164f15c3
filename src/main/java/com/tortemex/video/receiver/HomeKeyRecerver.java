/*
 * Reports a home-key exit to the application object so it can switch to background. It listens for
 * the system-dialogs-closed broadcast and acts only when the reason extra is the home key and the
 * app is in the foreground. It passes along the name of the screen it belongs to. That name starts
 * as the statistics form of the owning class's simple name and can be replaced through the setter.
 * The owning class is kept so that a receiver owned by the tabbed main activity never triggers the
 * switch.
 */
package com.tortemex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.MainTabActivity;
import com.tortemex.video.base.IfengVideoApplication;
import com.tortemex.video.statistic.StatisticsUtil;

/**
 * brief:监听home键广播
 */
public class HomeKeyRecerver extends BroadcastReceiver {
    static final String SYSTEM_REASON = "reason";
    static final String SYSTEM_HOME_KEY = "homekey";

    private String currentActivityName;

    private Class belongClass;

    public HomeKeyRecerver(Class clazz) {
        this.belongClass = clazz;
        // Seeds the reported name from the owner class, so getCurrentActivityName has a value even
        // if the setter is never called.
        currentActivityName = StatisticsUtil.convertActivityName(clazz.getSimpleName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        IfengVideoApplication appInfo = (IfengVideoApplication) context.getApplicationContext();
        // 如果是屏幕解锁状态不发送 ，只是home退出才发送广播
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) && appInfo.isAppInForeground()) {
            String reason = intent.getStringExtra(SYSTEM_REASON);
            if (reason != null && reason.equals(SYSTEM_HOME_KEY)) {
                // Receivers owned by MainTabActivity skip the background switch, so only those
                // registered by other screens report it.
                if (appInfo.isAppInForeground() && !belongClass.equals(MainTabActivity.class)) {
                    appInfo.changeToBackGround(getCurrentActivityName());
                }
            }
        }
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    /**
     * 当前展示的活动名字
     * 
     * @param currentActivityName
     */
    public void setCurrentActivityName(String currentActivityName) {
        // A null or empty name is logged and ignored, leaving the previous name in place.
        if (TextUtils.isEmpty(currentActivityName)) {
            LogUtil.e(StatisticsUtil.class.getSimpleName(), "set current activity name is null");
            return;
        } else {
            LogUtil.e(StatisticsUtil.class.getSimpleName(), "set current name... home receiver");
            this.currentActivityName = currentActivityName;
        }
    }

}
