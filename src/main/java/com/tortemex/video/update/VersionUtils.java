/*
 * Remembers which upgrade version the user postponed and when, in a shared preferences file opened
 * in multi-process mode, and compares dotted version strings. ignoreVersion writes the version and
 * the time. keepIgnoreTheUpdateVersion reads the version back and, when it matches, asks
 * shouldDiscardIgnoreVersionByTime whether the 24-hour window has passed; if it has, the stored
 * version is cleared. Every preference access goes through ensureInstance, which reopens the
 * preferences from the given context and replaces the shared static field.
 */
package com.tortemex.video.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionUtils {
    public static final String IGNORE_VERSION_PREKEY = "ignore_version_prekey";
    public static final String IGNORE_VERSION_TIME_PREKEY = "ignore_version_time_prekey";

    // 用户点击稍后，24小时内不提示升级
    private static final long IGNORE_LASTING = 24 * 60 * 60 * 1000;
    private static SharedPreferences sharedPreferences;
    private static final Logger logger = LoggerFactory.getLogger(VersionUtils.class);

    private static void ensureInstance(Context context) {
        if (context == null)
            throw new IllegalArgumentException("the VersionUtils init context is null");
        // Runs on every call, not just once, so the field reflects the context passed most
        // recently; a null context fails before any preference access.
        sharedPreferences = context.getSharedPreferences("ifengPadPrefference", Context.MODE_MULTI_PROCESS);
    }

    public static String getIgnoreVersion(Context context) {
        ensureInstance(context);
        return sharedPreferences.getString(IGNORE_VERSION_PREKEY, "");
    }

    private static SharedPreferences.Editor editorForPreference(Context context) {
        ensureInstance(context);
        return sharedPreferences.edit();
    }

    /**
     * 封装忽略版本
     */
    public static void ignoreVersion(Context context, String ignoreVersion) {
        SharedPreferences.Editor editor = editorForPreference(context);
        editor.putLong(IGNORE_VERSION_TIME_PREKEY, System.currentTimeMillis());
        editor.putString(IGNORE_VERSION_PREKEY, ignoreVersion);

        // commit is must !!!
        editor.commit();
    }

    /**
     * 过滤忽略版本超过24h 的结果
     *
     * @param context
     * @return
     */
    public static boolean shouldDiscardIgnoreVersionByTime(Context context) {
        ensureInstance(context);
        // 首次为当前时间加24小时
        long ignoreTime = sharedPreferences.getLong(IGNORE_VERSION_TIME_PREKEY, System.currentTimeMillis() + IGNORE_LASTING);
        // 点击稍后后 过24小时后恢复
        if (System.currentTimeMillis() - ignoreTime > IGNORE_LASTING) {
            SharedPreferences.Editor editor = editorForPreference(context);
            editor.putString(IGNORE_VERSION_PREKEY, "");
            editor.putLong(IGNORE_VERSION_TIME_PREKEY, System.currentTimeMillis()
                + IGNORE_LASTING);
            editor.commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 比较本地版本号 在网络版本号 前面 返回true; 否则 返回false
     */
    public static boolean canUpdate(String netVersion, String localVersion) {
        try {

            // Compares numeric components left to right over the shorter length, and the first
            // differing pair decides: "1.3" vs "1.2.9" gives true. If the network version is
            // longer and the shared prefix is equal, its last component decides: "1.2.1" vs "1.2"
            // gives true, while "1.2.0" vs "1.2" gives false. Equal versions, or a shorter network
            // version with an equal prefix, give false. Non-numeric components or null input end
            // in the catch and give false.
            String[] nets = netVersion.split("\\.");
            String[] locals = localVersion.split("\\.");

            if (nets.length > locals.length) {
                int minLength = Math.min(locals.length, nets.length);
                for (int i = 0; i < minLength; i++) {

                    if (Integer.parseInt(nets[i]) > Integer.parseInt(locals[i])) {
                        return true;
                    } else if (Integer.parseInt(nets[i]) < Integer.parseInt(locals[i])) {
                        return false;
                    }
                }
                if (Integer.parseInt(nets[nets.length - 1]) > 0) {
                    return true;
                }
            } else if (nets.length == locals.length) {
                int minLength = Math.min(locals.length, nets.length);
                for (int i = 0; i < minLength; i++) {

                    if (Integer.parseInt(nets[i]) > Integer.parseInt(locals[i])) {
                        return true;
                    } else if (Integer.parseInt(nets[i]) < Integer.parseInt(locals[i])) {
                        return false;
                    }
                }
            } else {
                int minLength = Math.min(locals.length, nets.length);
                for (int i = 0; i < minLength; i++) {
                    if (Integer.parseInt(nets[i]) > Integer.parseInt(locals[i])) {
                        return true;
                    } else if (Integer.parseInt(nets[i]) < Integer.parseInt(locals[i])) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean keepIgnoreTheUpdateVersion(String currentVersion, Context context) {
        String noticedVersion = VersionUtils.getIgnoreVersion(context);
        // The time check runs only when the stored version matches, so the expiry reset happens
        // only on that path.
        if (!TextUtils.isEmpty(noticedVersion) && noticedVersion.equals(currentVersion)
            && !VersionUtils.shouldDiscardIgnoreVersionByTime(context)) {
            return true;
        }
        return false;
    }
}
