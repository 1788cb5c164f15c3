/*
 * Makes the back key exit only when it is pressed twice within 2.5 seconds. The first press stores
 * the time and shows a hint. A second press inside that window finishes the activity and tells the
 * application it is going to the background.
 */
package com.tortemex.video.statistic;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tortemex.video.R;
import com.tortemex.video.base.BaseActivity;

/**
 * 通用处理两次退出的Activity基类
 */
public class HaveQuitToastFragmentActivity extends BaseActivity {

	public static final String IS_QUIT_ACTIVITY = "quittabactivity";

	private long startTime;

	boolean isQuit;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always consumed here, so the base class never handles it; other keys pass
		// through unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onKeyCodeBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	protected void onKeyCodeBack() {
		exitWithToastHint(null);
	}

	protected void onKeyCodeBack(DialogInterface dialog) {
		exitWithToastHint(dialog);
	}

	protected void exitWithToastHint(DialogInterface dialog) {

		// 处理退出事件时长
		if (startTime <= 0) {
			startTime = System.currentTimeMillis();
			showShortToast(getResources().getString(R.string.click_again_exit));
		} else {
			long endTime = System.currentTimeMillis();

			// With a first press at time t, a second press at t+1000 quits, while one at t+3000
			// shows the hint again and restarts the window from t+3000.
			if (endTime - startTime < 2500) {
				// 退出应用程序
				isQuit = true;
				if (null != dialog) {
					dialog.dismiss();
				}
				this.finish();
				getApp().setAttribute(IS_QUIT_ACTIVITY, true);
				String activityName = this.getClass().getSimpleName();
				app.changeToBackGround(activityName);

			} else {
				// 重新计时
				showLongToast(getResources()
						.getString(R.string.click_again_exit));
				startTime = endTime;
			}
		}
	}


}
