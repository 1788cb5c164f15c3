/*
 * Static helpers with no shared state. scanForActivity finds the activity behind a wrapped
 * context, and hideActionBar and showActionBar build on it. formatTime turns milliseconds into the
 * controllers' time text.
 */
package com.tortemex.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Helpers of the player: the host activity, full-screen window, sizes and time text.
 */
public class NiceUtil {

    /**
     * Unwraps nested ContextWrappers until an Activity is reached. It returns null when the chain
     * ends at a context that is neither.
     */
    public static Activity scanForActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * 隐藏ActionBar和状态栏
     */
    public static void hideActionBar(Context context) {
        Activity activity = scanForActivity(context);
        // Expects the context to lead to an AppCompatActivity, because the result is cast and used
        // without a null check.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Setting the FLAG_FULLSCREEN bit with an equal mask turns that one flag on and leaves the
        // window's other flags untouched.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 显示ActionBar和状态栏
     */
    public static void showActionBar(Context context) {
        Activity activity = scanForActivity(context);
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        // The float result is truncated toward zero: 10.5 dp at density 1.5 is 15.75, which
        // becomes 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * @param milliseconds 毫秒
     * @return "mm:ss", or "HH:mm:ss" from one hour on
     */
    public static String formatTime(long milliseconds) {
        // Hours are zero-padded here, unlike IfengMediaController's own format. 3,725,000 ms gives
        // "01:02:05" and 65,000 ms gives "01:05".
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
