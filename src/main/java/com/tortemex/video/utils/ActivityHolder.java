/*
 * A process-wide singleton list that the base activities add to and remove from during their
 * lifecycle.
 */
package com.tortemex.video.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * The activities alive now, in the order they were created (added in onCreate, removed in
 * onDestroy by the base activities).
 */
public class ActivityHolder {
    private static final ActivityHolder instance = new ActivityHolder();
    /**
     * Not synchronized, so it relies on the lifecycle callbacks all running on the main thread.
     */
    private final List<Activity> activities = new LinkedList<>();

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first entry equal to the activity; one not in the list is ignored.
        activities.remove(activity);
    }
}
