/*
 * Base for statistic records: each subclass builds one text line that starts with the current
 * local time from getRecordTime.
 */
package com.tortemex.video.statistic;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseRecord {

    protected static String getRecordTime() {
        String sdfPattern = "yyyy-MM-dd+HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(sdfPattern);
        Date d = new Date();
        String dString = sdf.format(d);
        return dString;
    }

    public abstract String getRecordContent();
}
