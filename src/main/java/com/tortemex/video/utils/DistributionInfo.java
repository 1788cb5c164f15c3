/*
 * Holds one string switch, read from the application's string resources once, when the class first
 * loads.
 */
package com.tortemex.video.utils;

import com.tortemex.video.IfengApplication;
import com.tortemex.video.R;

/**
 * Distribution switches; read from the same resources the old code reads (values/config.xml).
 */
public class DistributionInfo {
    public static String isopen_autoupdate = IfengApplication.getInstance().getString(R.string.isopen_autoupdate);
}
