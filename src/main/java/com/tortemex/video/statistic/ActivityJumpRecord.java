/*
 * Describes a move from one activity to another as a record line holding both names, two
 * millisecond times and how the move was triggered.
 */
package com.tortemex.video.statistic;

public class ActivityJumpRecord extends BaseRecord {

    private String currentActivityName;
    private String targetActivityName;
    /**
     * 单位毫秒
     */
    private long refTime;
    /**
     * 单位毫秒
     */
    private long totime;

    private String method;

    public static String METHOD_MANUAL = "manual";
    public static String METHOD_AUTO = "auto";

    public ActivityJumpRecord(String currentActivityName, String targetActivityName, long refTime, long totime, String method) {
        this.currentActivityName = currentActivityName;
        this.targetActivityName = targetActivityName;
        this.refTime = refTime;
        this.totime = totime;
        this.method = method;
    }

    @Override
    public String getRecordContent() {
        // Times are divided by 1000 with integer division, so a refTime of 65432 ms is written as
        // reftime=65; the parts are joined by $ after the #jump# tag.
        return getRecordTime() + "#jump#ref=" + currentActivityName + "$to=" + targetActivityName + "$reftime=" + refTime / 1000 + "$totime=" + totime / 1000 + "$method=" + method;
    }

    public String getTargetActivityName() {
        return targetActivityName;
    }

    public void setTargetActivityName(String targetActivityName) {
        this.targetActivityName = targetActivityName;
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    public void setCurrentActivityName(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }

}
