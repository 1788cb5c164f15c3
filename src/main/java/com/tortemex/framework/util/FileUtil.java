package com.tortemex.framework.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	public static boolean checkExternalStorageStatus() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * A file named fileName in the app's download folder on external storage (folder created).
	 */
	public static File newDownloadCacheFile(String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "ifengpadvideo/download");
		dir.mkdirs();
		return new File(dir, fileName);
	}
}
