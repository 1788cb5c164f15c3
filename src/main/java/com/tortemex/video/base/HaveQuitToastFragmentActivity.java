/*
 * Requires two back presses within 2500 ms to leave. The first press stores its time and shows a
 * hint. A second press inside the window finishes the activity, flags the quit in the application
 * and moves the app to the background. A slower press restarts the window.
 */
package com.tortemex.video.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tortemex.video.R;

/**
 * 
 * 主要用于多次back键点击退出的功能
 * 
 */
public class HaveQuitToastFragmentActivity extends BaseFragmentActivity {

	boolean isQuit;

	public static final String IS_QUIT_ACTIVITY = "quittabactivity";
	private long startTime;

	/**
	 * Back is always consumed here and routed to onKeyCodeBack, so the activity is never finished
	 * by the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onKeyCodeBack();
			processed = true;
			break;
		default:
			processed = super.onKeyDown(keyCode, event);
			break;
		}
		return processed;
	}

	protected void onKeyCodeBack() {
		exitWithToastHint(null);
	}

	protected void onKeyCodeBack(DialogInterface dialog) {
		exitWithToastHint(dialog);
	}

	/**
	 * startTime is 0 until the first press. Example: presses at 1000 and 3000 ms differ by 2000,
	 * which is under 2500, so the activity quits. Presses at 1000 and 4000 differ by 3000, so a
	 * hint shows and the window restarts at 4000.
	 */
	protected void exitWithToastHint(DialogInterface dialog) {
		if (startTime <= 0) {
			startTime = System.currentTimeMillis();
			showShortToast(getResources().getString(R.string.click_again_exit));
		} else {
			long endTime = System.currentTimeMillis();
			if (endTime - startTime < 2500) {
				isQuit = true;
				// An open dialog is dismissed before finish, so it is not left attached to the
				// finishing window.
				if (dialog != null) {
					dialog.dismiss();
				}
				finish();
				getApp().setAttribute(IS_QUIT_ACTIVITY, true);
				String name = getClass().getSimpleName();

				app.changeToBackGround(name);
			} else {
				showLongToast(getResources().getString(R.string.click_again_exit));
				startTime = endTime;
			}
		}
	}

}
