/*
 * Builds an install-shortcut broadcast that names the app, points at the package's launch intent
 * and carries the given icon resource. Launchers that accept this action create the shortcut.
 */
package com.tortemex.video.util;

import android.content.Context;
import android.content.Intent;

import com.tortemex.video.R;

/**
 * Puts a shortcut to the app's launcher activity on the home screen.
 */
public class ShortCutUtils {

	/**
	 * The broadcast action that launchers listen for to add a shortcut.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	public static void addShortcut(Context context, int iconRes) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		// Asks the launcher not to add a second shortcut if one with this name already exists.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, iconRes));
		context.sendBroadcast(shortcut);
	}
}
