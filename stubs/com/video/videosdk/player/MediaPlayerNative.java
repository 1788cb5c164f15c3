/*
 * Stand-in for the SDK's native player, which runs on native libraries (libmediaplayer_<ver>.so)
 * that can't be had here. No instance is ever made: createMediaPlayerNative() returns null and
 * loadLibrary reports failure, so MediaPlayerSDK falls back to its AndroidMediaPlayer. Only the
 * members the SDK calls, written from its calls.
 */
package com.video.videosdk.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public abstract class MediaPlayerNative extends IMediaPlayer {
    /** State code of the last loadLibrary; -1: not loaded. */
    public static int mIsLoadLibraryStateCode = -1;
    /** Where the SDK looks for and keeps downloaded libraries. */
    public static String library_dir_path =
            new File(System.getProperty("java.io.tmpdir"), "videosdk-lib").getPath();

    public static MediaPlayerNative createMediaPlayerNative() {
        return null;
    }

    public static void loadLibrary(Context context, int version) {
        mIsLoadLibraryStateCode = -1;
    }

    public static int getPlayerVersion() {
        return 0;
    }

    public static int getFFMPegVersion() {
        return 0;
    }

    public static int getUtilsVersion() {
        return 0;
    }

    public static void clearCache() {
    }

    public static void p2pInit(String server, String stunServer, String group, double rate,
                               boolean flag, int level, String cachePath) {
    }

    public static boolean getNetworkIsWIFI(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public abstract void ifengPlayerIsDownloadData(boolean isDownload);

    public abstract void ifengPlayerIsP2P(boolean isP2P);

    public abstract double ifengPlayerGetDownloadPercent();

    public abstract String ifengPlayerGetDownloadJsonString();
}
