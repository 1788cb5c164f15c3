/*
 * Static readers that get their system services through IfengApplication.getInstance(), so no
 * caller has to pass a Context.
 */
package com.tortemex.video.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.tortemex.video.IfengApplication;

/** Device facts, read through the application context. */
public class DeviceUtils {

    public static boolean isX86FrameWork() {
        // Build.CPU_ABI is the device's primary ABI, so any x86 variant, including x86_64, returns
        // true.
        return Build.CPU_ABI.startsWith("x86");
    }

    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) IfengApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        // Read from the current Wi-Fi connection info through WifiManager.
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getAndroidID() {
        // Settings.Secure.ANDROID_ID as the system stores it.
        return Settings.Secure.getString(IfengApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
