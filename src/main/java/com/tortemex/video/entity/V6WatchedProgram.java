/*
 * Adds a watched timestamp to a V6Program copy built through the base copy constructor.
 */
package com.tortemex.video.entity;

/**
 * 观看历史记录
 */
public class V6WatchedProgram extends V6Program {

    private static final long serialVersionUID = -4177160293085257712L;
    private long watchedTime;

    public V6WatchedProgram() {

    }

    public V6WatchedProgram(V6Program v6Program, long watchedTime) {
        super(v6Program);
        this.watchedTime = watchedTime;
    }

    public long getWatchedTime() {
        return watchedTime;
    }

    /**
     * The int argument is widened to the long field.
     */
    public void setWatchedTime(int watchedTime) {
        this.watchedTime = watchedTime;
    }
}
