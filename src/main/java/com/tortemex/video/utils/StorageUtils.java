/*
 * Finds the root of the first mounted external volume from the app's external files folders. The
 * single shared instance must get init before any path lookup, since those read the stored
 * context; checkExternalStorageStatus is static and needs none.
 */
package com.tortemex.video.utils;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;

import java.io.File;

/**
 * External storage the app can write to. A mount path is the root of a mounted volume (the part
 * of the app's external files folder before "/Android/data"), so callers append their own
 * "/Android/data/<package>/..." to it.
 */
public class StorageUtils {
    private static final StorageUtils instance = new StorageUtils();
    private Context context;

    public static StorageUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so the shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static boolean checkExternalStorageStatus() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isExternalMemoryAvailable() {
        return getFirstExternalMountPath() != null;
    }

    /** The first mounted volume, or null when none is mounted. */
    public String getFirstExternalMountPath() {
        // One folder per volume, primary first; an entry is null when that volume is not
        // available.
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir != null && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dir))) {
                String path = dir.getAbsolutePath();
                // For example /storage/emulated/0/Android/data/pkg/files gives
                // /storage/emulated/0; a path without the marker, or with it at the very start, is
                // returned whole.
                int i = path.indexOf("/Android/data");
                return i > 0 ? path.substring(0, i) : path;
            }
        }
        return null;
    }

    public String getExternalSDCardPath4Cache() {
        return getFirstExternalMountPath();
    }
}
