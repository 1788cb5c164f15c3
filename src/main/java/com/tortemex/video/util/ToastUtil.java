/*
 * Thin wrappers over Toast.makeText that return the toast unshown.
 */
package com.tortemex.video.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the app's toasts; callers show them.
 */
public class ToastUtil {

	public static Toast makeText(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
