/*
 * Produces a record line holding only the timestamp and the #in# tag.
 */
package com.tortemex.video.statistic;

public class StartRecord extends BaseRecord {

    @Override
    public String getRecordContent() {
        // 日期#in#
        return getRecordTime() + "#in#";
    }
}
