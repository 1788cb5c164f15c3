/*
 * Produces a record line holding only the timestamp and the #dlna# tag.
 */
package com.tortemex.video.statistic;

public class DLNARecord extends BaseRecord {

    @Override
    public  String getRecordContent() {
        // 日期#dlna#
        return getRecordTime()+ "#dlna#";
    }
}
