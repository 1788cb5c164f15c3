/*
 * Polls a push endpoint on an alarm schedule and turns the newest usable message into a status-bar
 * notification. Each start command re-arms a wake-up alarm that starts this service again after
 * interval minutes. If pushing is enabled and enough time has passed since lastTime, it then runs
 * PushResponseTask. The task fetches and sorts the messages off the main thread, prefetches a
 * programme for each video message, and stores the server timestamp and interval. On completion it
 * hands everything to showNotification, where live messages open the main tab screen on a channel
 * and video messages open the detail player with the prefetched programme.
 */
package com.tortemex.video.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.tortemex.framework.MyAsyncTask;
import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.exception.NetWorkInvilableException;
import com.tortemex.framework.exception.RequestDataFailException;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.net.Response;
import com.tortemex.framework.util.BuildUtils;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.DetailVideoPlayActivity;
import com.tortemex.video.MainTabActivity;
import com.tortemex.video.R;
import com.tortemex.video.base.BaseFragmentActivity;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.entity.PushMessage;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.util.PhoneConfig;
import com.tortemex.video.util.SettingConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

	public static final String ACTION_PUSH_TOPIC = "com.tortemex.newvideo.pushmsg.top";
	private static final String TAG = "PushReceiver";
	private static final String ACTION_PUSH = "com.tortemex.newvideov6.push";
	private AlarmManager am;
	/**
	 * Built once in onCreate with a fixed request code and FLAG_UPDATE_CURRENT, so re-arming in
	 * onStartCommand and cancelling in onDestroy address the same PendingIntent.
	 */
	private PendingIntent pushIntent;
	/**
	 * Notification id, incremented after each post so a new notification does not replace the
	 * previous one.
	 */
	public int NOTIF_CONNECTED = 1024;
	public static final int requestCode = 0xABCD;
	/**
	 * Last server timestamp, reloaded from default preferences at the start of each fetch and sent
	 * with the request.
	 */
	private long timestamp;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent pullintent = new Intent();
		pullintent.setClass(this, PushService.class);
		pushIntent = PendingIntent.getService(this, requestCode, pullintent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		super.onCreate();
	}

	private static final int INIT_INTERVAL = 5;
	/**
	 * Milliseconds per minute; interval values are in minutes.
	 */
	private static final int ONE_MINITE = 60 * 1000;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences sharedPreference = this.getSharedPreferences(
				"ifengPadPrefference", MODE_MULTI_PROCESS);
		// Pushing counts as on when the setting has never been written.
		boolean pushFlag = sharedPreference.getBoolean(SettingConfig.PUSH_ON,
				true);
		// With pushing off, no alarm is armed and the service stops without asking to be
		// recreated, so polling ends until something starts it again.
		if (!pushFlag) {
			stopSelf();
			return PushService.START_NOT_STICKY;
		} else {
			// The alarm is armed before the window check, using interval as it stands now; a fresh
			// instance has 5, so it wakes again 300000 ms later.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ interval * ONE_MINITE, pushIntent);
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			lastTime = sp.getLong("lastTime", 0);
			PhoneConfig.phoneConfigInit(this);
			long protectInterval = 0;
			try {
				// A zero or negative interval falls back to 5 minutes, giving a protectInterval of
				// 300000 ms.
				if (interval <= 0) {
					interval = INIT_INTERVAL;
				}
				protectInterval = interval * ONE_MINITE;// 将间隔分钟转化为毫秒
			} catch (Exception e) {
				interval = INIT_INTERVAL;
				protectInterval = interval * ONE_MINITE;// 将间隔分钟转化为毫秒
			}
			// 时间保护开启
			// 判断距离上次发送广播是否超过的默认间隔时间(interval)
			if (isProtectIntervlaTimeOut(protectInterval)) {
				// lastTime is saved before the task runs, so another start inside the window skips
				// the fetch even if this one fails.
				sp.edit().putLong("lastTime", System.currentTimeMillis())
						.commit();
				new PushResponseTask(this).execute();
			}
			// START_STICKY lets the system recreate a killed service, which runs onStartCommand
			// again and re-arms the alarm.
			return PushService.START_STICKY;
		}

	}

	private boolean isProtectIntervlaTimeOut(long protectInterval) {
		// Allows a fetch when more than protectInterval minus one minute has passed, or when none
		// is recorded. For example, with a 5-minute interval, a start 270000 ms after the last
		// fetch passes because 270000 > 240000, so an alarm firing slightly early still fetches.
		return ((System.currentTimeMillis() - lastTime) > protectInterval
				- ONE_MINITE || lastTime == 0);
	}

	private final String MSG_TYPE_LIVE = "live";
	private final String MSG_TYPE_VIDEO = "cmpp";
	private final String MSG_TYPE_TOPIC = "topic";

	/**
	 * Time of the last allowed fetch, reloaded from default preferences on each start command.
	 */
	private long lastTime = 0;
	/**
	 * Poll interval in minutes; the task replaces it with the server's value.
	 */
	private int interval = INIT_INTERVAL;

	@Override
	public void onDestroy() {
		// Cancels the pending alarm so a destroyed service is not woken again.
		am.cancel(pushIntent);
		super.onDestroy();
	}

	private void showNotification(Context ctxt, List<PushMessage> datas,
			Map<Integer, V6Program> programs) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		// The task hands the list sorted oldest to newest by edit time; it is walked from the end,
		// so the newest message is tried first. Each branch that posts a notification breaks, so
		// at most one is shown per fetch.
		for (int i = datas.size() - 1; i >= 0; i--) {
			String type = datas.get(i).getMsgType();
			if (type.equals(MSG_TYPE_LIVE)) {
				// 有多条消息时不提示直播消息
				if (datas.size() > 1) {
					continue;
				}
				Intent intent = null;

				try {
					intent = prepareLiveData(ctxt, datas.get(i));
					intent.putExtra("isPush", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The push id is the query parameter named id of the message's extra-info id,
					// parsed as a URI.
					intent.putExtra("pushID", Uri.parse(datas.get(i).getExtraInfo().getId()).getQueryParameter("id"));
					intent.putExtra("pushType", datas.get(i).getMsgType());
					intent.putExtra("pushTitle", datas.get(i).getTitle());
				} catch (Exception e) {
					// Any failure while building the intent, such as missing extra info, drops
					// this message and tries the next older one.
					continue;
				}
				// Using the current time as request code gives each notification its own
				// PendingIntent, so one push's extras do not overwrite another's.
				PendingIntent pendingIntent = PendingIntent.getActivity(ctxt,
						(int) System.currentTimeMillis(), intent, 0);
				String title = datas.get(i).getTitle();
				String message = datas.get(i).getMessage();
				String ticker = ctxt.getString(R.string.app_name);
				createCustomNotification(ctxt, title, R.drawable.ic_launcher,
						ticker, message, NOTIF_CONNECTED++, pendingIntent);
				sendOnePushReceiveStatistic(datas.get(i));
				break;
			} else if (type.equals(MSG_TYPE_VIDEO)) {
				// programs is keyed by index in the sorted list. A video message with no
				// prefetched entry, or whose intent building throws, is skipped.
				if (programs.containsKey(i)) {
					Intent intent = null;
					try {
						intent = prepareData(ctxt, programs.get(i), false, BaseFragmentActivity.LayoutType.vod);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("isPush", true);
						intent.putExtra("pushID", Uri.parse(datas.get(i).getExtraInfo().getId()).getQueryParameter("id"));
						intent.putExtra("pushType", type);
						intent.putExtra("pushTitle", programs.get(i).getLongTitle());
					} catch (Exception e) {
						continue;
					}
					PendingIntent pendingIntent = PendingIntent.getActivity(ctxt, (int) System.currentTimeMillis(),
							intent, 0);
					String title = datas.get(i).getTitle();
					String message = datas.get(i).getMessage();
					String ticker = ctxt.getString(R.string.app_name);
					createCustomNotification(ctxt, title, R.drawable.ic_launcher, ticker, message, NOTIF_CONNECTED++,
							pendingIntent);
					sendOnePushReceiveStatistic(datas.get(i));
					break;
				} else
					continue;
			} else if (type.equals(MSG_TYPE_TOPIC)) {
				// A topic message ends the loop without posting, so no older message is tried.
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	private void createCustomNotification(Context ctxt, String title, int icon,
			String ticker, String message, int id,
			PendingIntent pendingIntent) {
		int icon1 = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		// The icon argument is used only inside the custom layout; the small status-bar icon is
		// the launcher icon.
		Notification notification = new Notification(icon1, title, when);
		RemoteViews contenView = null;
		if (BuildUtils.hasHoneycomb()) {
			contenView = new RemoteViews(getPackageName(),
					R.layout.custom_notification);
			contenView.setTextViewText(R.id.text, message);
		}
		contenView.setImageViewResource(R.id.image, icon);
		contenView.setTextViewText(R.id.title, ticker);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);// 设置日期格式
		String time = df.format(new Date());
		// The formatted string ends in HH:mm:ss; taking the last eight characters and dropping the
		// final three leaves HH:mm, so 14:05:09 becomes 14:05.
		contenView.setTextViewText(R.id.time, time.substring(time.length() - 8, time.length() - 3));
		notification.contentView = contenView;
		notification.contentIntent = pendingIntent;
		// Auto-cancel removes the notification when it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND; // 默认提示音
		NotificationManager mNotificationManager = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(id, notification);

	}

	/**
	 * Runs one poll. tempInterval and tempTimestamp hold the server's values until they are
	 * compared with the service's. programs maps indices in the returned list to prefetched
	 * programmes for showNotification.
	 */
	private class PushResponseTask extends MyAsyncTask<Object, Integer, List<PushMessage>> {

		private int tempInterval;
		private long tempTimestamp;
		private Context context;
		Map<Integer, V6Program> programs = new HashMap<Integer, V6Program>();

		public PushResponseTask(Context context) {
			this.context = context;
		}

		@Override
		protected List<PushMessage> doInBackground(Object... params) {
			List<PushMessage> datas = new ArrayList<PushMessage>();
			// Locking on the class makes overlapping tasks fetch one at a time, so they read and
			// write the stored timestamp in turn.
			synchronized (PushService.class) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(PushService.this);
				timestamp = sp.getLong("timestamp", 0);
				MyHttpClient httpclient = new MyHttpClient();
				PackageInfo packageInfo = null;
				try {
					// If the lookup fails, packageInfo stays null and is still passed to the URL
					// builder.
					packageInfo = context.getPackageManager()
							.getPackageInfo("com.tortemex.newvideo",
									PackageManager.GET_CONFIGURATIONS);
				} catch (PackageManager.NameNotFoundException e1) {
					Log.e(TAG, "cannot get package info because of package name error!");
				}
				try {
					String str = httpclient.getResponse(DataInterface.getPushNewsVersion2("IfengVideo_android_v6",
									timestamp, packageInfo), Util
									.isNetAvailable(context)).getDataString();
					JSONArray array = new JSONArray(str);
					// Only the first element of the response array is read; channels, schedule and
					// timestamp all come from it.
					JSONObject object = array.getJSONObject(0);
					JSONArray respArray = object.getJSONArray("channels");
					for (int i = 0; i < respArray.length(); i++) {
						JSONObject currObject = respArray.getJSONObject(i);
						// Keys are checked in the order live, cmpp, topic, so a channel object
						// holding several yields only the first one found.
						if (currObject.has("live")) {
							datas.addAll(PushMessage.getPushMessageList(currObject.getJSONArray("live"), MSG_TYPE_LIVE));
						} else if (currObject.has("cmpp")) {
							datas.addAll(PushMessage.getPushMessageList(currObject.getJSONArray("cmpp"), MSG_TYPE_VIDEO));
						} else if (currObject.has("topic")) {
							datas.addAll(PushMessage.getPushMessageList(currObject.getJSONArray("topic"), MSG_TYPE_TOPIC));
						}
					}
					// Sorted oldest to newest by edit time before the programmes below are keyed by
					// index, so the indices match the order showNotification walks.
					Collections.sort(datas, new Comparator<PushMessage>() {
						@Override
						public int compare(PushMessage lhs, PushMessage rhs) {
							Long l = lhs.getEditTime();
							Long r = rhs.getEditTime();
							return l.compareTo(r);
						}
					});
					for (int i = 0; i < datas.size(); i++) {
						PushMessage pm = datas.get(i);
						if (pm.getMsgType().equals(MSG_TYPE_VIDEO)) {
							try {
								// Programme fetches run here on the background thread. A failure
								// leaves no entry for that index, and a null result is stored as
								// null.
								V6Program program = getPushProgram(Util.isNetAvailable(context), pm.getExtraInfo().getId());
								programs.put(i, program);
							} catch (Exception e) {
							}
						}
					}
					JSONObject scheduleObj = object.getJSONObject("schedule");
					tempInterval = INIT_INTERVAL;
					JSONArray intervalArr = scheduleObj.getJSONArray("interval");
					// The interval is the second element of schedule.interval; with fewer than two
					// entries it stays 5.
					if (intervalArr.length() >= 2) {
						tempInterval = intervalArr.getInt(1);
					}

					tempTimestamp = object.getLong("timestamp");
					SharedPreferences.Editor editor = sp.edit();
					// A server timestamp no newer than the stored one means nothing new: the list
					// becomes null and programs is emptied, so onPostExecute shows nothing. A
					// newer timestamp is saved for the next request.
					if (tempTimestamp <= timestamp) {
						datas = null;
						if (programs != null) {
							programs.clear();
						}
					} else {
						editor.putLong("timestamp", tempTimestamp).commit();
					}
					// A changed interval starts the service again, which re-arms the alarm with
					// the new value.
					if (tempInterval != interval) {
						interval = tempInterval;
						restartPushService();
					}
				} catch (NetWorkInvilableException e) {
					LogUtil.showLog(e);
					return null;
				} catch (RequestDataFailException e) {
					LogUtil.showLog(e);
					return null;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			return datas;
		}

		@Override
		protected void onPostExecute(List<PushMessage> datas) {
			if (datas == null || datas.size() == 0) {
				return;
			}
			// Runs on the main thread after doInBackground; both collections are emptied once the
			// notification step is done.
			showNotification(context, datas, programs);
			if (datas != null) {
				datas.clear();
			}
			if (programs != null) {
				programs.clear();
			}
		}

	}

	/**
	 * 准备预约部分跳转到直播页面的数据
	 * 
	 * @param ctxt
	 * @param livePushMsg
	 * @return
	 */
	private Intent prepareLiveData(Context ctxt, PushMessage livePushMsg) {
		Intent intent = new Intent(ctxt, MainTabActivity.class);
		// step1: 获取livePushMsg中的ExtraInfo属性（Id值）,跳转到播放界面
		String liveChannelId = livePushMsg.getExtraInfo().getId();
		// The channel extra is the query parameter named id of the message's extra-info id, parsed
		// as a URI.
		intent.putExtra("live_channel", Uri.parse(liveChannelId).getQueryParameter("id"));
		LogUtil.d("pushlive", "in pushReceive prepareLiveData liveChannelId=" + liveChannelId);
		return intent;
	}

	/**
	 * 准备点播的数据
	 * 
	 * @param context
	 * @param program
	 * @param videoLive
	 * @param layoutType
	 * @return
	 */
	private Intent prepareData(Context context, V6Program program, boolean videoLive, BaseFragmentActivity.LayoutType layoutType) {
		Intent intent = new Intent(context, DetailVideoPlayActivity.class);
		Bundle bundle = new Bundle();
		LogUtil.d(TAG, "will send program = " + program + ",layoutType=" + layoutType);
		bundle.putParcelable("current_program", program);
		bundle.putBoolean("videoLive", videoLive);
		bundle.putBoolean("isPush", true);
		bundle.putSerializable("layout_type", layoutType);
		intent.putExtras(bundle);
		return intent;
	}

	private void restartPushService() {
		Intent serviceIntent = new Intent(this, PushService.class);
		startService(serviceIntent);
	}

	private void sendPushReceiveStatistic(List<PushMessage> list) {
		if (list != null) {
			SharedPreferences sp = getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE);
			long loginTime = sp.getLong("loginTime", -1L);
			for (int i = 0; i < list.size(); i++) {
				PushMessage msg = list.get(i);
				Uri uri = Uri.parse(msg.getExtraInfo().getId());
				String title = msg.getTitle();
				String type1 = msg.getMsgType();
				if (type1.equals("cmpp")) {
				}
			}
		}
	}

	private void sendOnePushReceiveStatistic(PushMessage msg) {
		if (msg != null) {
			SharedPreferences sp = getSharedPreferences("ifengPadPrefference", Context.MODE_PRIVATE);
			long loginTime = sp.getLong("loginTime", -1L);
			Uri uri = Uri.parse(msg.getExtraInfo().getId());
			String title = msg.getTitle();
		}
	}

	/**
	 * Fetches one programme by the query parameter named id of singleid. It returns null when the
	 * body is not JSON, lacks singleVideoInfo, or V6Program construction throws
	 * DataErrorException. Network and request errors propagate to the caller.
	 */
	private V6Program getPushProgram(Boolean netattr, String singleid)
			throws RequestDataFailException, NetWorkInvilableException, DataErrorException {
		V6Program program = null;
		MyHttpClient httpClient = new MyHttpClient();
		JSONObject json = null;
		String convertId = Uri.parse(singleid).getQueryParameter("id");
		String url = DataInterface.getSingleProgram(convertId);
		Response response = httpClient.getResponse(url, netattr);
		String jsonStr = response.getDataString();
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		JSONArray jsonSingleVideoInfo = null;
		JSONObject jsonProgram = null;
		try {
			jsonSingleVideoInfo = json.getJSONArray("singleVideoInfo");
			if (jsonSingleVideoInfo != null) {
				jsonProgram = jsonSingleVideoInfo.getJSONObject(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		try {
			if (jsonSingleVideoInfo != null) {
				program = new V6Program(jsonProgram);
			}
		} catch (DataErrorException e) {
			e.printStackTrace();
		}
		return program;

	}

}
