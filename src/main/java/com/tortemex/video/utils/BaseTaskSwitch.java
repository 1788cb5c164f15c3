/*
 * init registers one instance with the Application, and the system then calls onActivityStarted
 * and onActivityStopped for every activity. startedCount is the number of activities between start
 * and stop. The listener hears the 0→1 step as foreground and the 1→0 step as background, with the
 * activity that caused it. All other lifecycle callbacks are ignored.
 */
package com.tortemex.video.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app as a whole comes to the front or goes to the back, by counting started
 * activities: the first start is a switch to the foreground, the last stop one to the background.
 */
public class BaseTaskSwitch implements Application.ActivityLifecycleCallbacks {
    /**
     * Only the main-thread lifecycle callbacks touch this count.
     */
    private int startedCount;
    private OnTaskSwitchListener listener;

    public interface OnTaskSwitchListener {
        void onTaskSwitchToForeground(Activity topActivity);

        void onTaskSwitchToBackground(Activity topActivity);
    }

    /**
     * Each call registers a new instance with its own count, so it should run once per
     * application.
     */
    public static BaseTaskSwitch init(Application application) {
        BaseTaskSwitch taskSwitch = new BaseTaskSwitch();
        application.registerActivityLifecycleCallbacks(taskSwitch);
        return taskSwitch;
    }

    public void setOnTaskSwitchListener(OnTaskSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value. Going from 0 to 1 fires foreground, while later
        // starts (1→2 and so on) fire nothing.
        if (startedCount++ == 0 && listener != null) {
            listener.onTaskSwitchToForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new value. Only the stop that brings the count from 1 to 0
        // fires background.
        if (--startedCount == 0 && listener != null) {
            listener.onTaskSwitchToBackground(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
