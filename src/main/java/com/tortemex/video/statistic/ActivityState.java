/*
 * Lists four activity lifecycle states; their ordinal values follow the declared order.
 */
package com.tortemex.video.statistic;

public enum ActivityState {
    running,
    paused,
    stopped,
    destroyed
}
