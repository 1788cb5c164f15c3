/*
 * Keeps the queues in a static map keyed by group name, so every caller asking for the same group
 * shares one thread pool.
 */
package com.tortemex.video.update;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one download queue per group.
 */
public class DownloadHelper {
    private static final Map<String, DownloadQueue> queues = new HashMap<>();

    /**
     * synchronized so that two first calls for one group cannot make two pools. The first call
     * fixes the group's concurrency, and later values are ignored.
     */
    public static synchronized DownloadQueue initDownloadQueue(Context context, String group, int concurrency) {
        DownloadQueue queue = queues.get(group);
        if (queue == null) {
            queue = new DownloadQueue(concurrency);
            queues.put(group, queue);
        }
        return queue;
    }
}
