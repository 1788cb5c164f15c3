/*
 * Produces a record line holding only the timestamp and the #ts# tag.
 */
package com.tortemex.video.statistic;

public class SharedRecord extends BaseRecord {

    @Override
    public String getRecordContent() {
        return getRecordTime() + "#ts#";
    }

}
