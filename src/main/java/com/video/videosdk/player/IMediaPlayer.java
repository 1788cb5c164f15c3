/*
 * Abstract base for the SDK's players: it keeps static logging settings and one static callback
 * Handler shared by every instance, plus per-player state such as the gid, URL and log timers.
 * Call setLogInfo before the first log; construction then samples whether this player logs, init
 * may override that and logs Err100000, and setURL tags the URL with the gid and starts the
 * log-delay and load-overtime timers. Log codes are queued until the delay timer fires and are
 * then sent over UDP and HTTP. Subclasses report playback through the send*Message helpers and
 * must call super.release so the instance count and timers are cleaned up.
 */
package com.video.videosdk.player;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.video.videosdk.LibraryVersionInfo;
import com.video.videosdk.MediaPlayerCommon;
import com.video.videosdk.utils.HTTPRequestConfig;
import com.video.videosdk.utils.Utils;
import com.video.videosdk.videoauth.AuthParam;
import com.video.videosdk.videoauth.VideoAuthClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public abstract class IMediaPlayer {
	protected static final String StringVIDKey = "vid";
	protected static final String StringAppSessionIDKey = "appsid";
	protected static final String StringTmKey = "tm";
	protected static final String StringLogIDKey = "from";
	protected static final String StringChannelIDKey = "channelid";
	protected static final String StringGIDKey = "gid";
	protected static final String StringUUIDKey = "uuid";

	protected static final String StringOSInfoKey = "os";
	private static final String StringAppVersionKey = "appv";
	protected static final String StringURLKey = "url";
	protected static final String StringERRKey = "err";
	protected static final String StringSystemInfoKey = "systemInfo";

	/************************** define some errType *************************/
	protected static final int Err100000 = 100000;
	protected static final int Err208000 = 208000;
	protected static final int Err209000 = 209000;
	protected static final int Err301010 = 301010;
	protected static final int Err301020 = 301020;
	protected static final int Err301030_xxx_yyy_zzz = 301030;
	protected static final int Err301040 = 301040;
	protected static final int Err302000 = 302000;
	protected static final int Err303000 = 303000;
	protected static final int Err304xxx = 304000;
	/** play is over */
	protected static final int Err305000 = 305000;
	protected static final int Err308xxx = 308000;
	protected static final int Err900001 = 900001;
	/************************* define some errType end **********************/

	public static final String TAG = IMediaPlayer.class.getName();

	/** send player from call back msg handler */
	protected static Handler mMsgHandle = null;

	/** log server url */
	protected static String mSendLogURL = "";
	protected static String mAppVersion = "0.0.0";
	protected static String mLogID = "unknown";
	protected static String mPhoneID = "unset";
	protected static String mChannelID = "unset";

	/** define some const info */
	protected static final String StringOSInfo = new StringBuffer()
			.append(StringOSInfoKey).append("=").append("android").toString();
	/**
	 * Created once when the class loads, so every player in the process sends the same session id,
	 * while mGID differs per player.
	 */
	protected static final String StringAppSessionID = Utils.createUid();
	protected static final String StringAppSessionIDInfo = new StringBuffer()
			.append(StringAppSessionIDKey).append("=")
			.append(StringAppSessionID).toString();
	protected static final String StringSystemInfo = new StringBuffer()
			.append("android_").append("api").append(Build.VERSION.SDK_INT)
			.append("_").append(Build.VERSION.RELEASE).append("_")
			.append(Build.MANUFACTURER).append("_").append(Build.BRAND)
			.append("_").append(Build.MODEL).toString();
	/**
	 * Counts constructions minus releases; changes lock on TAG, but getMediaplayerRef reads it
	 * without the lock.
	 */
	private static int mediaplayerRef = 0;

	/** define some datamember */
	/** global id */
	protected String mGID = "undefine";

	/** player url */
	protected String mURL = "unset";

	/** buffer max count */
	protected static final int BufferEmptyMaxCount = 3;
	/** current buffer empty count */
	protected int mBufferEmptyCount = 0;
	/** open log flag */
	protected boolean mSendLogFlag = false;
	/** load over time log timer */
	protected Timer mLoadOverTimeTimer = new Timer();
	/** log delay timer */
	protected Timer mLogDelayTimer = new Timer();
	/** log list */
	protected List<Integer> mLogList = new ArrayList<Integer>();
	/** log delay flag */
	protected boolean mLogDelayExeced = false;
	/** head analysis state */
	protected boolean mAnalysisHead = false;
	/** is play completion ? */
	protected boolean mIsPlayCompletion = false;
	/** is send buffer full error log? */
	protected boolean mIsSendBufferFullLog = false;

	public IMediaPlayer() {
		newRef();

		// log sampling algorithm
		Random random = new Random();
		// mLogSamplerate acts as a percentage: nextInt(100) gives 0 to 99, so a rate of 30 turns
		// logging on when the draw is 0 to 29, about 30% of players; 100 or more always logs, and
		// 0 or less never does.
		if (LibraryVersionInfo.mLogSamplerate > 0
				&& random.nextInt(100) < LibraryVersionInfo.mLogSamplerate) {
			mSendLogFlag = true;
		}

		// Per-player id, added to the play URL, log requests and auth parameters.
		mGID = Utils.createUid();
	}

	private static void releaseRef() {
		synchronized (TAG) {
			// Keeps the count from going below zero when release runs more often than the
			// constructor.
			if (mediaplayerRef > 0) {
				--mediaplayerRef;
			}
		}
	}

	private static void newRef() {
		synchronized (TAG) {
			++mediaplayerRef;
		}
	}

	public static int getMediaplayerRef() {
		return mediaplayerRef;
	}

	/**
	 * set log information static method's invocation must first of all
	 * 
	 * @param sendLogURL
	 *            send error log url
	 * @param phoneUUID
	 *            phone uuid unique
	 * @param appVersion
	 *            application version
	 * @param LogID
	 *            log id file name value or other
	 * @param channelID
	 *            player logo
	 */
	public static void setLogInfo(String sendLogURL, String phoneUUID,
			String appVersion, String LogID, String channelID) {
		// These are static, so they apply to every player, including ones already created.
		mSendLogURL = sendLogURL;
		mPhoneID = phoneUUID;
		mAppVersion = appVersion;
		mLogID = LogID;
		mChannelID = channelID;
	}

	protected String getLogHttpRequestString(int errType) {
		StringBuffer sb = new StringBuffer();
		sb.append(mSendLogURL);
		if (!mSendLogURL.endsWith("?")) {
			sb.append("?");
		}
		sb.append(StringUUIDKey).append("=").append(mPhoneID).append("&")
				.append(StringAppSessionIDInfo).append("&").append(StringGIDKey)
				.append("=").append(mGID).append("&")
				.append(StringAppVersionKey).append("=").append(mAppVersion)
				.append("&").append(StringLogIDKey).append("=").append(mLogID)
				.append("&").append(StringVIDKey).append("=")
				.append(getPlayerIDString()).append("&")
				.append(StringChannelIDKey).append("=").append(mChannelID)
				.append("&").append(StringOSInfo).append("&")
				.append(StringTmKey).append("=")
				.append(System.currentTimeMillis());

		// send error type
		if (errType == Err100000) {
			// Only Err100000, which init sends, carries the encoded device description; every
			// other code carries the encoded play URL. If encoding fails, the raw text is appended
			// instead.
			sb.append("&").append(StringSystemInfoKey).append("=");
			try {
				sb.append(URLEncoder.encode(StringSystemInfo, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(StringSystemInfo);
			}
		} else {
			sb.append("&").append(StringURLKey).append("=");
			try {
				sb.append(URLEncoder.encode(mURL, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(mURL);
			}
		}
		// The err value becomes code_length_position_remaining in seconds: a 125000 ms video
		// stopped at 50000 ms gives err=301030_125_50_75.
		if (errType == Err301030_xxx_yyy_zzz) {
			long videoLength = getVideoLength() / 1000;
			long currentPosition = getCurrentShowTime() / 1000;
			sb.append("&").append(StringERRKey).append("=").append(errType)
					.append("_").append(videoLength).append("_")
					.append(currentPosition).append("_")
					.append(videoLength - currentPosition);
		} else {
			sb.append("&").append(StringERRKey).append("=").append(errType);
		}

		return sb.toString();
	}

	/**
	 * send error log default blocking ouput
	 * 
	 * @param errType
	 *            error type
	 */
	protected void sendLogRequest(int errType, boolean asyn) {
		// Unsampled players return at once. Until the delay task has run, codes are only queued in
		// mLogList. After that, asyn=true sends on a new thread so the caller is not blocked, and
		// false sends on the calling thread.
		if (!mSendLogFlag)
			return;
		if (mLogDelayExeced) {
			final String fRequestString = getLogHttpRequestString(errType);
			Log.i(TAG, "sendLogRequest:" + fRequestString);
			if (asyn) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						HTTPRequestConfig.sendUDPData(fRequestString);
						HTTPRequestConfig.sendRequest(fRequestString);
					}
				}).start();
			} else {
				HTTPRequestConfig.sendUDPData(fRequestString);
				HTTPRequestConfig.sendRequest(fRequestString);
			}
		} else {
			mLogList.add(errType);
		}
	}

	public void init(MediaPlayerCommon.MediaPlayerLogFlag sendLogFlag) {
		// NO_LOG and SEND_LOG override the sampling decision; any other flag keeps it. Err100000
		// is then sent, or queued if the delay timer has not fired yet.
		switch (sendLogFlag) {
		case MEDIA_PLAYER_LOG_FLAG_NO_LOG:
			// no send log
			mSendLogFlag = false;
			break;
		case MEDIA_PLAYER_LOG_FLAG_SEND_LOG:
			// send log
			mSendLogFlag = true;
			break;
		default:
			break;
		}

		// send log
		// Err100000
		sendLogRequest(Err100000, true);
	}

	public abstract String getPlayerIDString();

	public abstract void start();

	public abstract void pause();

	public abstract void stop();

	public abstract void seekTo(long pos);

	public abstract void seekToTime(long msec);

	public abstract void setVolume(float volume);

	public abstract float getVolume();

	public void release() {
		releaseRef();
		// Logs an abandoned play only if the media was prepared, has not completed, and the URL
		// has no ".m3u8". This must run before a subclass clears mAnalysisHead, which is why
		// subclasses call super.release first.
		if (mAnalysisHead && !mIsPlayCompletion
				&& mURL.indexOf(".m3u8") == -1) {
			sendLogRequest(Err301030_xxx_yyy_zzz, true);
		}
		// cancel log timers
		mLogDelayTimer.cancel();
		// A cancelled Timer cannot schedule again, so a later setURL on this player schedules
		// nothing; its catch swallows the resulting exception.
		mLoadOverTimeTimer.cancel();
	}

	public abstract void setVideoSurface(Surface surface);

	public abstract long getVideoLength();

	public abstract int videoWidth();

	public abstract int videoHeight();

	public abstract long getCurrentShowTime();

	public abstract MediaPlayerCommon.MediaPlayerStatus getMeidaPlayStatus();

	/**
	 * Fills the auth parameters with this player's identity, builds the authorized URL and passes
	 * it through setURL like any other URL, so it is logged and timed the same way.
	 */
	public void setVideoAuthURL(AuthParam param) {
		param.gid = mGID;
		param.uid = StringAppSessionID;
		param.pver = getPlayerIDString();
		param.sver = mAppVersion;
		param.publishID = mChannelID;
		param.sourceType = mLogID;
		String authVideoUrl = VideoAuthClient.getAuthParamString(param);
		setURL(authVideoUrl);
	}

	public void setURL(String url) {
		mURL = url;
		
		// if url is http request url
		if (HTTPRequestConfig.isUrl(url)) {
			if (url.indexOf("gid=") == -1) {
				if (url.indexOf("?") != -1) {
					mURL += "&";
				} else {
					mURL += "?";
				}
				mURL += "gid=" + mGID;
			}
		}

		// send error type
		sendLogRequest(Err208000, true);
		// Delays are configured in seconds and converted to milliseconds. The load-overtime task
		// sends Err209000 unless mLoadOverTimeTimer is cancelled first; AndroidMediaPlayer cancels
		// it when preparation finishes.
		try {
			TimerTask taskDelay = new TimerTask() {
				public void run() {
					// The flag is set before flushing so the queued codes get past the gate in
					// sendLogRequest and are sent synchronously on the timer thread.
					mLogDelayExeced = true;
					Log.i(IMediaPlayer.TAG, "taskDelay");
					for (Integer err : mLogList) {
						sendLogRequest(err, false);
					}
				}
			};
			TimerTask task = new TimerTask() {
				public void run() {
					sendLogRequest(Err209000, true);
				}
			};
			mLogDelayTimer.schedule(taskDelay, LibraryVersionInfo.mLogDelayTime * 1000);
			mLoadOverTimeTimer.schedule(task, LibraryVersionInfo.mLoadOvertime * 1000);
		} catch (Exception e) {
		}
	}

	/**
	 * Lets a handler check whether a message's obj is this player, since all players share one
	 * Handler.
	 */
	public boolean isMyMessage(Object obj) {
		return obj.equals(this);
	}

	/**
	 * set application call back message
	 * 
	 * @param callBackMsgHandler
	 */
	public void setCallBackInfo(Handler callBackMsgHandler) {
		// Static, so the last handler set receives messages from every player.
		mMsgHandle = callBackMsgHandler;
	}

	/**
	 * send call back message
	 * 
	 * @param msg
	 */
	protected static void sendMessage(Message msg) {
		// With no handler set, the message is dropped.
		if (mMsgHandle != null) {
			mMsgHandle.sendMessage(msg);
		}
	}

	/**
	 * The what codes are 1 playing (position in arg1), 2 prepared/started, 3 paused, 4 seek, 5
	 * ended; AndroidMediaPlayer posts 8 for errors.
	 */
	protected static void sendPlayerStartMessage(Object obj) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = obj;
		sendMessage(msg);
	}

	protected static void sendPlayerPauseMessage(Object obj) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = obj;
		sendMessage(msg);
	}

	protected static void sendPlayerSeekMessage(Object obj) {
		Message msg = new Message();
		msg.what = 4;
		msg.obj = obj;
		sendMessage(msg);
	}

	protected static void sendPlayerEndMessage(Object obj) {
		Message msg = new Message();
		msg.what = 5;
		msg.obj = obj;
		sendMessage(msg);
	}

	protected static void sendPlayerPalyingMessage(Object obj, int currentTime) {
		Message msg = new Message();
		msg.what = 1;
		// Position in milliseconds; AndroidMediaPlayer sends it every 500 ms while playing.
		msg.arg1 = currentTime;
		msg.obj = obj;
		sendMessage(msg);
	}
}
