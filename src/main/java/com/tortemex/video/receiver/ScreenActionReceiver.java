/*
 * Reloads the hot-spot and ranking lists when the screen turns on, and only logs when it turns
 * off. The static register helper subscribes a given instance to both screen actions, and the
 * unregister helper removes it, so callers pair them on the same context and instance. Both
 * refresh tasks report to one internal IMessageSender. Its success callback only logs which task
 * finished, going by the result tag; the other callbacks do nothing.
 */
package com.tortemex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.task.HotSpotTask;
import com.tortemex.video.task.RankingTask;

// 点亮屏幕重新请求数据
public class ScreenActionReceiver extends BroadcastReceiver {

	private static final String TAG = "ScreenActionReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_SCREEN_ON)) {
			LogUtil.d(TAG, "屏幕解锁广播...");
			refreshData(context);
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			LogUtil.d(TAG, "屏幕加锁广播...");
		}
	}

	public static void registerScreenActionReceiver(Context mContext,
			ScreenActionReceiver screenReceiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		LogUtil.d(TAG, "注册屏幕解锁、加锁广播接收者...");
		// Screen on and off actions reach only receivers registered at runtime, so this
		// filter-based registration is what lets onReceive fire.
		mContext.registerReceiver(screenReceiver, filter);
	}

	public static void unRegisterScreenActionReceiver(Context context,
			ScreenActionReceiver screenReceiver) {
		LogUtil.d(TAG, "注销屏幕解锁、加锁广播接收者...");
		// Must be given the instance that was registered; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		context.unregisterReceiver(screenReceiver);
	}

	private IMessageSender internalMsgSender = new IMessageSender() {

		@Override
		public void sendMessage(int msg, Object obj) {
		}

		@Override
		public void onSuccessed(Object obj) {
			Log.i("hgl", "in onSuccess refresh hot、ranking video list OK!");
			// Results that are not ResultObject instances, or carry any other tag, are ignored.
			if (obj instanceof ResultObject) {
				String resulttag = ((ResultObject) obj).getResultTag();
				if ("HotSpotTask".equals(resulttag)) {
					LogUtil.i(TAG, "解锁时数据的刷新...热点");
				} else if ("RankingTask".equals(resulttag)) {
					LogUtil.i(TAG, "解锁时数据的刷新...排行");
				}
			}
		}

		@Override
		public void onStart(Object obj) {

		}

		@Override
		public void onFailed(Object obj) {

		}

		@Override
		public void onCancel() {
		}
	};

	private void refreshData(Context context) {
		// Both tasks share internalMsgSender, so either one finishing reaches the same
		// onSuccessed.
		new HotSpotTask(internalMsgSender, context).execute(true);
		new RankingTask(internalMsgSender, context).execute(true);
	}

}
