/*
 * Records leaving the app as a line with the total use time and the total play time.
 */
package com.tortemex.video.statistic;

/**
 * 离开系统的统计
 */
public class QuitAppRecord extends BaseRecord {
    public static final String START_TIME_KEY = "appstarttime";
    public static final String PLAY_TIME_KEY = "appplaytime";

    private long totalUseTime;
    private long totalPlayTime;

    public QuitAppRecord(long totalUseTime, long totalPlayTime) {
        this.totalUseTime = totalUseTime;
        this.totalPlayTime = totalPlayTime;
    }

    public static long getAllPlayTime(Object nowPlayTime, long thisPlayTime) {
        long allPlayTime = thisPlayTime;
        if (null != nowPlayTime) {
            // The stored value is read through toString, so a stored "3000" plus 500 gives 3500;
            // null yields thisPlayTime alone, and non-numeric text throws NumberFormatException.
            allPlayTime = thisPlayTime + Long.parseLong(nowPlayTime.toString());
        }
        return allPlayTime;
    }

    @Override
    public String getRecordContent() {
        // 日期#end#odur=$pdur=
        return getRecordTime() + "#end#" + "odur=" + totalUseTime + "$" + "pdur=" + totalPlayTime;
    }
}
