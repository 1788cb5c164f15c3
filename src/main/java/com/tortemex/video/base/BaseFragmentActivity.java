/*
 * Serves as a base FragmentActivity that registers each instance with ActivityHolder and the
 * application, and records screen metrics and lifecycle state. Work results posted through
 * sendMessage pass through a weakly bound MessageHandler into handleMessage on the thread that ran
 * onCreate; any Throwable carried under code 2003 goes on to handleException. A home-key receiver
 * is registered in onResume and unregistered in onPause, so the two calls must stay paired. Static
 * helpers fill Bundles under the shared key constants and start DetailVideoPlayActivity.
 */
package com.tortemex.video.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.exception.NetWorkInvilableException;
import com.tortemex.framework.exception.RequestDataFailException;
import com.tortemex.framework.image.ImageLoader4nostra13;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.DetailVideoPlayActivity;
import com.tortemex.video.OnCustomTabChagneListener;
import com.tortemex.video.R;
import com.tortemex.video.entity.SubColumnInfo;
import com.tortemex.video.entity.V6Program;
import com.tortemex.video.receiver.HomeKeyRecerver;
import com.tortemex.video.service.SendErrorReportService;
import com.tortemex.video.utils.ActivityHolder;
import com.tortemex.video.util.AlertUtils;
import com.tortemex.video.util.PhoneConfig;
import com.tortemex.video.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * FragmentActivity基类
 * 
 */
public class BaseFragmentActivity extends FragmentActivity implements
		IMessageSender, OnCustomTabChagneListener {

	/**
	 * Writes one key/value pair into the given preferences when run. commit() is synchronous, so
	 * the write finishes before run returns.
	 */
	private class CommitPrefferensTread implements Runnable {

		private String key;
		private Object value;
		private SharedPreferences pref;

		public CommitPrefferensTread(SharedPreferences pref, String key,
				Object value) {
			super();
			this.key = key;
			this.value = value;
			this.pref = pref;
		}

		@Override
		public void run() {
			// Only String, Integer, Long, Boolean and Float values are stored. Any other type,
			// null included, is logged as an error and nothing is written.
			if (value instanceof String) {
				pref.edit().putString(key, (String) value).commit();
			} else if (value instanceof Integer) {
				pref.edit().putInt(key, (Integer) value).commit();
			} else if (value instanceof Long) {
				pref.edit().putLong(key, (Long) value).commit();
			} else if (value instanceof Boolean) {
				pref.edit().putBoolean(key, (Boolean) value).commit();
			} else if (value instanceof Float) {
				pref.edit().putFloat(key, (Float) value).commit();
			} else {
				LogUtil.showLog(new RuntimeException("error value type"));
			}
		}
	}

	/**
	 * Only onCreate sets running. onPause, onStop and onDestroy move the state on to paused,
	 * stopped and destroyed, and getActivityState reports the last of these.
	 */
	public enum ActivityState {
		running, paused, stopped, destroyed
	}

	public static final String PREFERENCE_FILE_NAME = "ifengPadPrefference";
	public static final String PREFFERENCE_UID = "uid";
	public static final String PREFFERENCE_LOGIN_TIME = "loginTime";
	public static final String DATA_VERSION_NAME = "dataVersion";
	public static final String PREFFERENCE_KEY_HELLO_GUIDE = "helloGuide";
	public static final String VIDEO_LIVE = "videoLive";
	public static final String PROGRAM_ID = "program_id";
	public static final String SUBCOLUMN_ID = "subcolumn_id";
	public static final String IS_USE_VITAMIO = "isUseVitamio";
	public static final String CURRENT_PROGRAM = "current_program";

	public static final String PROGRAM_LIST = "program_list";
	public static final String PROGRAM_LIST_INDEX = "program_list_index";
	public static final String SINGLEID_MODE = "SINGLEID_MODE";
	public static final String SUB_COLUMN_INFO = "SubColumnInfo";
	public static final String LAYOUT_TYPE = "layout_type";
	public static final String PROGRAM_CLASSIFIED_ID = "classifiedID";
	public static final String PROGRAM_TOP_ID = "topID";
	public static final String PROGRAM_SECOND_ID = "secondID";
	public static final int LOAD_NUM = 20;
	protected Resources res;
	protected IfengVideoApplication app;
	protected int screenH;
	protected int screenW;
	protected float density;
	/**
	 * Stays false from onCreate until onDestroy sets it to true.
	 */
	protected boolean isActivityQuit = false;
	protected ActivityState lastActivityState = ActivityState.running;
	protected HomeKeyRecerver homeReceiver;

	/**
	 * Set to the current time in onCreate and again in onStart, where it is also passed to the
	 * application.
	 */
	protected long refTime;

	/**
	 * Subclasses can set this to false so that onResume skips the no-network toast.
	 */
	protected boolean autoShowNoNetTip = true;
	private final String TAG = BaseFragmentActivity.class.getSimpleName();
	private MessageHandler messageHandler;
	protected Intent customIntent;

	protected SharedPreferences preferences;

	/**
	 * The steps here must run before any message is posted, because sendMessage relies on
	 * messageHandler, which is created only in this method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast only works when the manifest's application class is IfengVideoApplication; any
		// other class throws ClassCastException.
		app = (IfengVideoApplication) getApplication();
		ActivityHolder.getInstance().addActivity(this);
		preferences = getSharedPreferences(PREFERENCE_FILE_NAME,
				MODE_PRIVATE);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenW = metric.widthPixels; // 屏幕宽度（像素）
		screenH = metric.heightPixels; // 屏幕高度（像素）
		density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		// A Handler created with no looper argument binds to the current thread's looper. Since
		// onCreate runs on the main thread, posted messages are handled there.
		messageHandler = new MessageHandler(this);
		app.startNewActivity();
		appStaticAttrInit();
		res = getResources();
		isActivityQuit = false;
		lastActivityState = ActivityState.running;

		// The receiver is created once per instance. onResume has the same null check, so the
		// receiver exists whichever callback reaches it first.
		if (homeReceiver == null)
			homeReceiver = new HomeKeyRecerver(getClass());
		
		refTime = System.currentTimeMillis();

	}

	/**
	 * Protected so that subclasses can change the global PhoneConfig setup. It reads display
	 * metrics again and passes only the density on.
	 */
	protected void appStaticAttrInit() {
		PhoneConfig.phoneConfigInit(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		PhoneConfig.initScreenParams(metric.density);
	}

	public void onCustomIntent(Intent customIntent) {
		this.customIntent = customIntent;
	}

	public ActivityState getActivityState() {
		return lastActivityState;
	}

	protected Handler getHandler() {
		return messageHandler;
	}

	/**
	 * Subclasses override this to react to results. The base version only logs, and it unwraps
	 * Throwables under code 2003.
	 */
	protected void handleMessage(int what, ResultObject resultObj) {
		// This if has no braces, so it guards only the log call; the check below tests null on its
		// own.
		if (resultObj != null)
		LogUtil.d("TASK", "BaseFragmentActivity " + what + "[resultTag]="
				+ resultObj.getResultTag() + "[taskType=]"
				+ resultObj.getTaskType());
		// Reads element 0 of the result array, so a 2003 message needs a non-null ResultObject
		// whose array has at least one element.
		if (what == 2003 && resultObj != null) {
			Object result = resultObj.getResultObj()[0];// 这个里面是约定给Exception对象的
			if (result instanceof Throwable) {
				handleException((Throwable) result);
			}
		}
	}

	/**
	 * Every branch is empty, so the base behaviour is just to log the Throwable. An override that
	 * calls super still gets that log.
	 */
	protected void handleException(Throwable e) {

		if (e instanceof NetWorkInvilableException) {
			// TODO 待处理的异常，如果网络出错，可能到所有页面都处理的东西,此处主要是需要被子类覆盖的

		} else if (e instanceof RequestDataFailException) {
			// TODO 待处理的异常，如果数据请求出错，可能到所有页面都处理的东西，此处是需要被子类覆盖的

		} else {
			// TODO 待处理的异常，如果其他出错，此处是需要被子类覆盖的

		}
		LogUtil.showLog("handleException", e);
	}

	/**
	 * msg.obj must be a ResultObject or null, because MessageHandler casts it before calling
	 * handleMessage; any other type throws ClassCastException on the handler thread.
	 */
	@Override
	public void sendMessage(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		messageHandler.sendMessage(msg);
	}

	protected void showShortToast(CharSequence text) {
		AlertUtils.showToast(this, text, Toast.LENGTH_SHORT);
	}

	protected void showLongToast(CharSequence text) {
		AlertUtils.showToast(this, text, Toast.LENGTH_LONG);
	}

	/**
	 * The list is packed by getPlayerData, so the player receives the whole list plus the start
	 * index.
	 */
	public static void startVideoActivityForArray(Context ctx, boolean isLive,
			List<? extends V6Program> programs, int pos, LayoutType type) {
		Intent intent = new Intent(ctx, DetailVideoPlayActivity.class);
		intent.putExtras(getPlayerData(isLive, programs, pos, type));
		ctx.startActivity(intent);
	}
	/**
	 * Reuses the caller's Intent and redirects it to the player, keeping its other extras.
	 */
	public static void startVideoActivityForArray(Context ctx,Intent i,boolean isLive,
			List<? extends V6Program> programs, int pos, LayoutType type){
		if(i !=null){
			i.setClass(ctx, DetailVideoPlayActivity.class);
		}else{
			i = new Intent(ctx, DetailVideoPlayActivity.class);
		}
		// getExtras returns a copy of the extras, so the merged Bundle has to be put back with
		// putExtras. Player keys in the copy are overwritten by the new values.
		Bundle bundle = i.getExtras();
		if(bundle !=null){
			bundle.putAll(getPlayerData(isLive, programs, pos, type));
		}else{
			bundle =  getPlayerData(isLive, programs, pos, type);
		}
		i.putExtras(bundle);
		ctx.startActivity(i);
	}
	/**
	 * 直播、视频(不带列表)跳转到播放页面
	 * 
	 * @param ctx
	 * @param isLive
	 * @param program
	 *            当前的节目
	 * @param type
	 */
	public static void startVideoActivity(Context ctx, boolean isLive,
			V6Program program, LayoutType type) {
		Intent intent = new Intent(ctx, DetailVideoPlayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable(BaseFragmentActivity.CURRENT_PROGRAM, program);
		bundle.putBoolean(BaseFragmentActivity.VIDEO_LIVE, isLive);
		bundle.putSerializable(BaseFragmentActivity.LAYOUT_TYPE, type);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}
	
	/**
	 * 直播、视频(不带列表)跳转到播放页面
	 * 
	 * @param ctx
	 * @param i
	 * @param isLive
	 * @param program
	 *            当前的节目
	 * @param type
	 */
	public static void startVideoActivity(Context ctx,Intent i, boolean isLive,
			V6Program program, LayoutType type) {
		if(i !=null){
			i.setClass(ctx, DetailVideoPlayActivity.class);
		}else{
			i = new Intent(ctx, DetailVideoPlayActivity.class);
		}
		// putExtras merges this Bundle into the Intent's existing extras, so a caller's values
		// under the same three keys are replaced.
		Bundle bundle = new Bundle();
		bundle.putParcelable(BaseFragmentActivity.CURRENT_PROGRAM, program);
		bundle.putBoolean(BaseFragmentActivity.VIDEO_LIVE, isLive);
		bundle.putSerializable(BaseFragmentActivity.LAYOUT_TYPE, type);
		i.putExtras(bundle);
		ctx.startActivity(i);
	}

	/**
	 * Always opens the column layout. The last argument is an optional resume time.
	 */
	public static void startColumnVideoActivity(Context ctx,
			boolean isUseVitamio, SubColumnInfo info, V6Program currentProgram,
			Long any) {
		Intent intent = new Intent(ctx, DetailVideoPlayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(BaseFragmentActivity.SUB_COLUMN_INFO, info);
		bundle.putParcelable(BaseFragmentActivity.CURRENT_PROGRAM, currentProgram);
		bundle.putBoolean(BaseFragmentActivity.IS_USE_VITAMIO, isUseVitamio);
		bundle.putSerializable(LAYOUT_TYPE, LayoutType.column);
		// The "watchedtime" extra is present only when a value is passed; null leaves the key
		// absent.
		if (any != null) {
			bundle.putLong("watchedtime", any);
		}

		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}
	/**
	 * 通过SingleID进入播放页面
	 * 
	 * @param ctx
	 * @param isLive
	 * @param id
	 *            当前节目的SingleID
	 */
	public static void startVideoActivityBySingleId(Context ctx,
			boolean isLive, String id) {
		// The live flag is written as false and the layout as vod, and the id goes under
		// PROGRAM_ID together with SINGLEID_MODE.
		Intent intent = new Intent(ctx, DetailVideoPlayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(LAYOUT_TYPE, LayoutType.vod);
		bundle.putBoolean(VIDEO_LIVE, false);
		bundle.putString(PROGRAM_ID, id);
		bundle.putBoolean(SINGLEID_MODE, true);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}

	public static void startVideoActivityBySingleId(Context ctx,
			boolean isLive, String id, LayoutType type) {
		Intent intent = new Intent(ctx, DetailVideoPlayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(LAYOUT_TYPE, type);
		bundle.putBoolean(VIDEO_LIVE, false);
		// The key depends on the layout. Example: type vod stores the id under "program_id", while
		// column or live stores it under "subcolumn_id".
		if (type == LayoutType.vod) {
			bundle.putString(PROGRAM_ID, id);
		} else {
			bundle.putString(SUBCOLUMN_ID, id);
		}
		bundle.putBoolean(SINGLEID_MODE, true);

		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}

	/**
	 * 这个方法旨在处理需要播放列表逻辑的构造
	 * 
	 * @param isLive
	 *            是否为直播
	 * @param programs
	 *            所有的视频
	 * @param pos
	 *            当前的视频位置
	 * @param type
	 *            显示类型
	 * @return
	 */
	public static Bundle getPlayerData(boolean isLive,
			List<? extends V6Program> programs, int pos, LayoutType type) {
		// programs must not be null and pos is not range-checked. Example: three programs with pos
		// 1 give a three-element array and index 1.
		Bundle bundle = new Bundle();
		// The array is sized exactly, so toArray fills it in place and keeps list order.
		V6Program[] ppms = new V6Program[programs.size()];
		bundle.putParcelableArray(BaseFragmentActivity.PROGRAM_LIST,
				programs.toArray(ppms));
		bundle.putInt(BaseFragmentActivity.PROGRAM_LIST_INDEX, pos);
		bundle.putBoolean(BaseFragmentActivity.VIDEO_LIVE, isLive);
		bundle.putSerializable(BaseFragmentActivity.LAYOUT_TYPE, type);
		return bundle;
	}

	public enum LayoutType {
		vod, column, live
	}

	/**
	 * Static, and holding the activity only through a WeakReference, so queued messages do not
	 * keep a destroyed activity in memory.
	 */
	private static class MessageHandler extends Handler {

		private WeakReference<Context> mContext;

		public MessageHandler(Context c) {
			mContext = new WeakReference<Context>(c);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the activity has been collected, any messages still queued are dropped without
			// a call.
			BaseFragmentActivity ctx = (BaseFragmentActivity) mContext.get();
			if (ctx == null)
				return;
			ctx.handleMessage(msg.what, (ResultObject) msg.obj);
		}
	};

	/**
	 * Installs a handler on the main thread. It sends the exception text and stack to
	 * SendErrorReportService, then passes the crash on to the default handler so the normal crash
	 * handling still runs.
	 */
	private void initCatchUncaughtException() {
		getMainLooper().getThread()
				.setUncaughtExceptionHandler(
						new Thread.UncaughtExceptionHandler() {
							@Override
							public void uncaughtException(Thread thread,
									Throwable ex) {
								Intent intent = new Intent(
										getApplicationContext(),
										SendErrorReportService.class);
								intent.putExtra("data", ex.toString()
										+ "\n"
										+ getHoleExceptionMessage(ex));
								startService(intent);
								Thread.getDefaultUncaughtExceptionHandler()
										.uncaughtException(thread, ex);
							}
						});
	}

	/**
	 * Joins the top-level stack frames with one frame per line. Frames of cause exceptions are not
	 * included.
	 */
	private String getHoleExceptionMessage(Throwable ex) {
		StackTraceElement[] s = ex.getStackTrace();
		StringBuffer buffer = new StringBuffer();
		for (StackTraceElement ste : s) {
			buffer.append(ste.toString());
			buffer.append("\n");
		}
		return buffer.toString();
	}

	public int getScreenW() {
		return screenW;
	}

	public int getScreenH() {
		return screenH;
	}

	public String getScreenInfo() {
		String info = "screen width is " + screenW + " x " + screenH
				+ " and density == " + density;
		Log.e(TAG, info);
		return info;
	}

	public IfengVideoApplication getApp() {
		return app;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * refTime is renewed before super.onStart. The app is switched to foreground, tagged with this
	 * class's simple name, only when it was not already there.
	 */
	@Override
	protected void onStart() {
		refTime = System.currentTimeMillis();
		IfengVideoApplication.getInstance().setRefTime(refTime);

		if (!app.isAppInForeground()) {
			app.changeToForeground(getClass().getSimpleName());
		}
		super.onStart();
		// Records the first start of the app, in seconds, only once, because later calls find the
		// attribute already set.
		if (app.getAttribute("appstarttime") == null)
			app.setAttribute("appstarttime", System.currentTimeMillis() / 1000);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registration made in every onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so this call stays paired with onResume.
		unregisterReceiver(homeReceiver);
		LogUtil.d(TAG, "U盟 onPause");
		lastActivityState = ActivityState.paused;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "U盟 onResume");
		MobclickAgent.onResume(this);
		// The toast appears only when the network is unavailable and the subclass has left
		// autoShowNoNetTip true.
		if (!Util.isNetAvailable(BaseFragmentActivity.this)
				&& autoShowNoNetTip) {
			ToastUtil.makeText(BaseFragmentActivity.this, R.string.no_net_tip,
					Toast.LENGTH_SHORT).show();
		}
		if (homeReceiver == null)
			homeReceiver = new HomeKeyRecerver(getClass());
		// The receiver listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts, for
		// example, when the home key is pressed.
		registerReceiver(homeReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

	}

	@Override
	protected void onStop() {
		lastActivityState = ActivityState.stopped;
		super.onStop();
	}

	

	@Override
	protected void onDestroy() {
		// Marks the state destroyed, tells the application, and removes this instance from
		// ActivityHolder, undoing the steps taken in onCreate.
		super.onDestroy();
		lastActivityState = ActivityState.destroyed;
		app.destroyActivity();
		isActivityQuit = true;
		ActivityHolder.getInstance().removeActivity(this);
		// The ImageLoader is a shared singleton, so this stops its work for the whole app, not
		// just for this screen.
		ImageLoader4nostra13.getInstance().stop();
	}

	protected void sendPushReceiveStatistic(Intent mIntent) {
		if (mIntent != null) {
			SharedPreferences pf = getSharedPreferences(PREFERENCE_FILE_NAME,
					MODE_PRIVATE);
			long uid = pf.getLong(PREFFERENCE_LOGIN_TIME, -1);
			String pushID = mIntent.getStringExtra("pushID");
			String pushType = mIntent.getStringExtra("pushType");
			String pushTitle = mIntent.getStringExtra("pushTitle");
		}
	}

	protected void showA1Dialog() {
	}

	/**
	 * 通过Activity的名称判断当前Activity是否在最前面显示
	 * 
	 * @param context
	 * @param activityName
	 * @return
	 */
	public boolean isActivityOnForeground(Context context, String activityName) {
		// Compares activityName with the fully qualified class name of the top activity of the
		// most recent task. It returns false when there is no task, and activityName must not be
		// null.
		Log.e(TAG, "in isAppOnForeground() activityName is " + activityName);
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager
				.getRunningTasks(1);
		if (taskInfoList.size() > 0) {
			String topActiivty = taskInfoList.get(0).topActivity
					.getClassName();
			Log.e(TAG, "topActiivty is " + topActiivty);

			if (activityName.equals(topActiivty)) {
				return true;
			}
		}

		return false;

	}



	/**
	 * The untyped callback casts to ResultObject and forwards to the typed overload, which
	 * subclasses override.
	 */
	@Override
	public void onSuccessed(Object obj) {
		onSuccessed((ResultObject) obj);
	}

	public void onSuccessed(ResultObject obj) {
	}

	@Override
	public void onFailed(Object obj) {
		onFailed((ResultObject) obj);
	}

	public void onFailed(ResultObject obj) {
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onStart(Object obj) {

	}

	/**
	 * 供儿子Activity打开sonActivity时手动调用的方法
	 */
	public static interface TabActivityOnClickListener {
		public void onTabActivityInvokeClick(String tabTagSpec, Intent intent);
	}

	protected TabActivityOnClickListener mTabActivityListener;

	public void setTabActivityListener(
			TabActivityOnClickListener tabActivityListener) {
		this.mTabActivityListener = tabActivityListener;
	}

	@Override
	public void notifyChildTabChange(String currentTabTag) {
	}

	/**
	 * 判断app 是否处于非前台状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		// Returns true only when the top activity of the most recent task belongs to another
		// package. A null or empty task list gives false.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 没有联网时的提示
	 */
	protected void showNetInvalid() {
		ToastUtil.makeText(BaseFragmentActivity.this,
				getString(R.string.no_net_tip), Toast.LENGTH_LONG).show();
	}

}
