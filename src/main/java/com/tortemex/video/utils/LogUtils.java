/*
 * Wraps android.util.Log so callers can pass any number of values, which are turned into one
 * message.
 */
package com.tortemex.video.utils;

import android.util.Log;

/**
 * Logcat output of the newer screens: d(content) logs under a fixed tag; the other forms take a
 * tag and join their contents with spaces (a Throwable prints its stack trace).
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(Object content) {
        Log.d(TAG, join(content));
    }

    public static void d(String tag, Object... contents) {
        Log.d(tag, join(contents));
    }

    public static void i(String tag, Object... contents) {
        Log.i(tag, join(contents));
    }

    public static void e(String tag, Object... contents) {
        Log.e(tag, join(contents));
    }

    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            // A Throwable becomes its full stack trace; other values go through
            // StringBuilder.append(Object), so null prints as null.
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : o).append(' ');
        }
        // trim drops the space after the last value; with no values the message is empty.
        return sb.toString().trim();
    }
}
