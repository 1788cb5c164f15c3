/*
 * Stand-in for Tencent Bugly's crash reporter, which only sends crash data to its maker's
 * servers: it does nothing but note the call in the log. Only the member the app calls.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Only logs the call and its arguments; the real Bugly SDK sets up crash reporting.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.d("CrashReport", "initCrashReport " + appId + " debug=" + isDebug);
    }
}
