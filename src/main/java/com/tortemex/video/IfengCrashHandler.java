package com.tortemex.video;

import android.content.Context;

import com.tortemex.video.utils.LogUtils;

/**
 * Logs an uncaught exception, then hands it to the handler that was the default before (Bugly's,
 * or the system's), so crash reporting and the usual process end still happen.
 */
public class IfengCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final IfengCrashHandler instance = new IfengCrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static IfengCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) { // a second init must not chain the handler to itself
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        LogUtils.e("IfengCrashHandler", "uncaught in " + thread.getName(), e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
