/*
 * Provides one lazily created shared instance that reads and writes typed values in the same
 * preference file PhoneConfig uses for UID and publish id. It stores the review value, the push
 * switch, a rotating notification id and the first-install version name. Each getter supplies a
 * default when the key is absent.
 */
package com.tortemex.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.tortemex.video.IfengApplication;

/**
 * description: getter()   setter()
 * 单例工具类，部分方法使用 commit() 立即保存，其余使用 apply()
 */
public final class SharePreUtils {

    /**
     * Each setter replaces this with a fresh editor before putting its value.
     */
    private SharedPreferences.Editor editor;

    private final SharedPreferences sharedPreferences = IfengApplication.getInstance().getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE);

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed
     * instance.
     */
    private static volatile SharePreUtils sharePreUtils;

    private SharePreUtils() {

    }

    public static SharePreUtils getInstance() {
        if (sharePreUtils == null) {         // Single Checked
            synchronized (SharePreUtils.class) {
                if (sharePreUtils == null) { // Double Checked
                    sharePreUtils = new SharePreUtils();
                }
            }
        }
        return sharePreUtils;
    }

    // 获取审核值
    @Nullable
    public String getInreview() {
        return sharedPreferences.getString("inreview", "");
    }

    // 存储审核值
    public void setInreview(String inReview) {
        editor = sharedPreferences.edit();
        editor.putString("inreview", inReview);
        editor.commit();
    }

    // 设置推送状态
    public void setPushMessageState(boolean pushMessageState) {
        editor = sharedPreferences.edit();
        editor.putBoolean("push_on", pushMessageState);
        editor.commit();
    }

    // 获取推送状态
    public boolean getPushMessageState() {
        return sharedPreferences.getBoolean("push_on", true);
    }

    // 设置LastNotificationId
    public void setLastNotificationId(int notificationId) {
        editor = sharedPreferences.edit();
        editor.putInt("lastNotificationId", notificationId);
        editor.apply();
    }

    // 获取LastNotificationId
    public int getLastNotificationId() {
        return sharedPreferences.getInt("lastNotificationId", 1);
    }

    // 获取通知栏消息的id，通知栏只显示设定的条数的消息，超过直接覆盖顶部的消息
    public int getNotificationId(int notificationNumber) {
        // Cycles through 1..notificationNumber: with 3, a stored 1 gives 2, 2 gives 3, and 3 gives
        // 1. The default stored value of 1 makes the first call return 2. A notificationNumber of
        // 0 throws ArithmeticException.
        int newNotificationId = (getLastNotificationId() % notificationNumber + 1);
        setLastNotificationId(newNotificationId);
        return newNotificationId;
    }

    //首次安装的应用版本
    public String getFirstInstallVersionName() {
        // Returns null when nothing has been stored yet.
        return sharedPreferences.getString("install_softversion", null);
    }

    public void setFirstInstallVersionName(String versionName) {
        editor = sharedPreferences.edit();
        editor.putString("install_softversion", versionName);
        editor.apply();
    }
}
