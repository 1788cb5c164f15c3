package com.tortemex.framework.util;

import android.os.Build;

public class BuildUtils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
