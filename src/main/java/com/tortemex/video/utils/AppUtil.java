/*
 * Static helpers that query ActivityManager and PackageManager about this application and others.
 * They answer whether the app is in front, which activity tops the task stack, whether a task is
 * rooted at MyTabActivity, which process the caller runs in, which apps are installed or recent,
 * and what the app's label or meta-data is. The methods are independent of one another, and none
 * keeps state beyond the logger and tag. Most task queries look only at the first entry returned
 * by getRunningTasks.
 */
package com.tortemex.video.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.video.IfengApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AppUtil {
    private static final Logger logger = LoggerFactory.getLogger(AppUtil.class);
    private static final String TAG = AppUtil.class.getSimpleName();

    private AppUtil() {
    }

    /**
     * 判断应用是否处于前台
     *
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("isAppOnForeground()  context param is null ");
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        // Asks only for the single most recent task and compares its top activity's package with
        // ours; a null or empty list means false.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo != null && !tasksInfo.isEmpty()) {
            // The top activity may belong to another app; its package is logged before the
            // comparison.
            String topApplication = tasksInfo.get(0).topActivity.getPackageName();
            logger.debug("current top running app package name is {} ", topApplication);
            if (packageName.equals(topApplication)) {
                return true;
            }
        }
        return false;
    }

    /**
     * activity是否在栈顶
     *
     * @param context
     * @param activityName
     * @return
     */
    public static boolean isActivityOnStackTop(Context context, String activityName) {
        if (context == null) {
            throw new IllegalArgumentException("isActivityOnStackTop()  context param is null ");
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        // Compares the full class name, so activityName must be fully qualified, for example
        // com.tortemex.video.MyTabActivity rather than MyTabActivity.
        return tasksInfo != null && !tasksInfo.isEmpty() && tasksInfo.get(0).topActivity
                .getClassName().equals(activityName);
    }

    public static boolean isTopApplication(Context mContext) {
        boolean topApp = false;
        try {
            ActivityManager am = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                    .getRunningAppProcesses();
            // Stops at the first process whose name equals the package exactly, so processes named
            // with a suffix never match. Any exception, including iterating a null list, leaves
            // the result false.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(mContext.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        topApp = true;
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
        return topApp;
    }

    /**
     * 获取最顶层的actvity名称
     *
     * @param context
     * @return
     */
    public static String getTopActivityName(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getTopActivityName()  context param is null ");
        }
        String activityShortname = null;
        ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = m.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName f = runningTaskInfos.get(0).topActivity;
            // Keeps the text after the last dot, for example "com.tortemex.video.MyTabActivity"
            // becomes "MyTabActivity". Returns null when there is no task.
            String[] temp = f.getClassName().split("\\.");
            activityShortname = temp[temp.length - 1];
        }
        return activityShortname;
    }

    /**
     * 应用是否已启动（本应用的任务栈以MyTabActivity为根）
     *
     * @param context
     * @return
     */
    public static boolean isAppStarted(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("isAppStarted()  context param is null ");
        }
        boolean isTaskExit = false;
        // Collecting into a set lets the later check run only over this app's tasks.
        Set<ActivityManager.RunningTaskInfo> appTasks = new HashSet<ActivityManager.RunningTaskInfo>();
        ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 tasks and keeps those whose root activity belongs to this package.
        List<ActivityManager.RunningTaskInfo> taskList = m.getRunningTasks(100);
        if (taskList != null && !taskList.isEmpty()) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if(context.getPackageName().equals(taskInfo.baseActivity.getPackageName())) {
                    appTasks.add(taskInfo);
                    isTaskExit = true;
                }
            }
        } else {
            // If no tasks are visible, the app counts as not started.
            return false;
        }
        if (isTaskExit) {
            Iterator<ActivityManager.RunningTaskInfo> iterator = appTasks.iterator();
            if(!appTasks.isEmpty()) {
                // Whether one task or several were collected, the result is true as soon as one
                // root's short class name is exactly ".MyTabActivity", which means the class sits
                // directly in the app package.
                if (appTasks.size() == 1) {
                    ActivityManager.RunningTaskInfo task = iterator.next();
                    String baseActvName = task.baseActivity.getShortClassName();
                    if (baseActvName != null && ".MyTabActivity".equals(baseActvName)) {
                        return true;
                    }
                } else if (appTasks.size() > 1) {
                    while(iterator.hasNext()){
                        ActivityManager.RunningTaskInfo task = iterator.next();
                        String baseActvName = task.baseActivity.getShortClassName();
                        if (baseActvName != null && ".MyTabActivity".equals(baseActvName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static String getAppLabel(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getAppLabel() context==null");
        }
        String report;
        try {
            // Any failure while loading the label yields an empty string instead of null.
            report = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            report = "";
            logger.warn("getAppLabel()  return  empty");
        }
        return report;
    }

    /**
     * 判断是否安装应用
     *
     * @param context
     * @return
     */
    public static boolean hasInstalled(Context context, String pkgName) {
        // Uses a substring match: "com.tortemex" matches any installed package whose name contains
        // it. pkgName must not be null.
        if (context == null) {
            throw new IllegalArgumentException("hasInstalled() context==null");
        }
        PackageManager pm = context.getPackageManager();
        // Loads every installed package with no extra flags and stops at the first name that
        // contains pkgName.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        List<String> packageNames = new ArrayList<String>();

        if (packageInfos != null && !packageInfos.isEmpty()) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;

                if (packName.contains(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static List<String> getRecentTaskList(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getRecentTaskList() context==null");
        }
        List<String> apps = new ArrayList<String>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();

        try {
            // Asks for up to 64 recent tasks and turns each base intent into the label of the
            // activity it resolves to; tasks that no longer resolve are skipped. A
            // SecurityException keeps whatever labels were gathered before it.
            final List<ActivityManager.RecentTaskInfo> list = am.getRecentTasks(64, 0);
            for (ActivityManager.RecentTaskInfo ti : list) {
                final Intent intent = ti.baseIntent;
                final ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    apps.add(resolveInfo.loadLabel(pm).toString());
                }
            }
        } catch (SecurityException se) {
            se.printStackTrace();
        }

        return apps;
    }


    /*
     * 检查本地是否存在指定包名的应用程序 return true 存在 false 不存在
     */

    public static boolean checkAppExist(Context context, String targetPakName) {
        if (context == null) {
            throw new IllegalArgumentException("checkAppExist() context==null");
        }
        boolean flag = false;
        // An empty or null name returns false without querying.
        if (!TextUtils.isEmpty(targetPakName)) {
            PackageManager packageManager = context.getPackageManager();
            // 获取到所有安装了的应用程序的信息
            Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> listAllApps = packageManager.queryIntentActivities(
                    mIntent, 0);
            if (!EmptyUtils.isEmpty(listAllApps)) {
                for (ResolveInfo appInfo : listAllApps) {

                    String packageName = appInfo.activityInfo.packageName;
                    if (targetPakName.equalsIgnoreCase(packageName)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }


    /**
     * 是否是主进程。
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        logger.debug("进程名称 {}", processName);
        // If the process name cannot be found, the method answers true and treats the caller as
        // the main process.
        return processName == null || context.getPackageName().equals(processName);
    }

    private static String getProcessName(Context cxt) {
        String processName = null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list leaves processName null, which isMainProcess counts as the main
        // process.
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
                if (processInfo == null) {
                    continue;
                }
                // Finds this process by its pid; afterwards the list is cleared, and nothing else
                // here holds on to it.
                if (processInfo.pid == android.os.Process.myPid()) {
                    processName = processInfo.processName;
                    break;
                }
            }
            runningApps.clear();
        }
        return processName;
    }

    /**
     * 获取Application的meta-data配置信息
     *
     * @param metaKey
     * @return metaKey value;
     */
    public static Object getMetaDataFromApplication(String metaKey) {
        Object metaData = null;
        try {
            Bundle mbundle = IfengApplication.getInstance().getPackageManager()
                    .getApplicationInfo(IfengApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData;
            Set<String> keySet = mbundle.keySet();
            for(String key:keySet){
                LogUtils.d(TAG,"metaData  " + key + " = " + mbundle.get(metaKey));
            }
            // Reads the application's manifest meta-data. A missing key gives null, and any
            // exception, such as a missing bundle, is logged and also gives null.
            metaData = mbundle.get(metaKey);
        } catch (Exception e) {
            LogUtils.e(TAG, "getMetaData err " + e);
            e.printStackTrace();
        }
        return metaData;
    }
}
