package com.video.videosdk.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.Surface;

import com.video.videosdk.MediaPlayerCommon;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps android.media.MediaPlayer. mAnalysisHead, set in onPrepared, gates every call that needs a
 * prepared player. mStart records whether the caller wants playback, so a start() made before
 * preparation takes effect once the player is prepared.
 */
public class AndroidMediaPlayer extends IMediaPlayer implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
	private MediaPlayer mMediaPlayer = null;

	private boolean mStart = false;
	protected Timer mShowCurrentTime = new Timer();
	private TimerTask mShowCurrentTimeTask = null;

	private AndroidMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
	}
	
	public static AndroidMediaPlayer createMeidaPlayer() {
		return new AndroidMediaPlayer();
	}

	@Override
	public void init(MediaPlayerCommon.MediaPlayerLogFlag sendLogFlag) {
		super.init(sendLogFlag);
		if (null != mMediaPlayer) {
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
		}
	}

	/** get player's name and version */
	@Override
	public String getPlayerIDString() {
		return "android_v1.0.0";
	}

	@Override
	public MediaPlayerCommon.MediaPlayerStatus getMeidaPlayStatus() {
		boolean status = false;
		if (mMediaPlayer != null) {
			status = mMediaPlayer.isPlaying();
		}
		MediaPlayerCommon.MediaPlayerStatus defaultStatus = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;
		MediaPlayerCommon.MediaPlayerStatus retStatus = status ? MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START
				: MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;
		return retStatus;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// send network delay log
		mLoadOverTimeTimer.cancel();
		sendLogRequest(Err302000, true);
		// player prepare success
		sendPlayerStartMessage(this);
		mAnalysisHead = true;

		// A start() that arrived before preparation only set mStart, so playback actually begins
		// here.
		if (mStart) {
			if (mMediaPlayer != null) {
				mMediaPlayer.start();
			}
		}

		// report the current position every 500 ms while playing
		final IMediaPlayer player = this;
		// Ticks are skipped rather than cancelled while paused, stopped or completed, because
		// pause(), stop() and onCompletion only clear mStart. Exceptions are swallowed because an
		// uncaught one would end the Timer thread and stop all later ticks.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					if (mMediaPlayer != null && mAnalysisHead && mStart) {
						sendPlayerPalyingMessage(
								player,
								mMediaPlayer.getCurrentPosition());
					}
				} catch (Exception e) {
				}
			}
		};
		// A player opened again is prepared again, so the task of its last preparation is
		// cancelled and one task ticks at a time.
		if (mShowCurrentTimeTask != null) {
			mShowCurrentTimeTask.cancel();
		}
		mShowCurrentTimeTask = task;
		// The first report fires immediately and then every 500 ms. arg1 carries the position in
		// milliseconds.
		mShowCurrentTime.schedule(task, 0, 500);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// player complete
		sendLogRequest(Err305000, true);
		sendPlayerEndMessage(this);
		mIsPlayCompletion = true;
		mStart = false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// error message
		Message msg = new Message();
		// Error messages use what code 8. arg1 is always the UNKNOW_ERROR ordinal, whatever what
		// and extra hold. Returning false makes MediaPlayer call onCompletion next, so an end
		// message and Err305000 follow.
		msg.what = 8;
		msg.arg1 = MediaPlayerCommon.MediaPlayerError.UNKNOW_ERROR.ordinal();
		msg.obj = this;
		sendMessage(msg);
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		sendPlayerSeekMessage(this);
	}

	@Override
	public void start() {
		if (null != mMediaPlayer) {
			mStart = true;

			if (mAnalysisHead) {
				mMediaPlayer.start();
			}
		}
	}

	@Override
	public void pause() {
		if (null != mMediaPlayer) {
			mStart = false;
			if (mAnalysisHead) {
				mMediaPlayer.pause();
			}
			sendPlayerPauseMessage(this);
		}
	}

	@Override
	public void stop() {
		if (null != mMediaPlayer) {
			mStart = false;
			if (mAnalysisHead) {
				mMediaPlayer.stop();
				mAnalysisHead = false;
			}
		}
	}

	@Override
	public void seekTo(long pos) {
		if (null != mMediaPlayer) {
			if (mAnalysisHead) {
				// pos is a percentage of the duration. For example, a 200000 ms duration with pos
				// 25 gives 50000 ms.
				int msec = (int) ((mMediaPlayer.getDuration() * pos / 100.0));
				mMediaPlayer.seekTo(msec);
			}
		}
	}

	@Override
	public void seekToTime(long msec) {
		if (null != mMediaPlayer) {
			if (mAnalysisHead) {
				mMediaPlayer.seekTo((int) msec);
				// onSeekComplete sends a second seek message once the seek finishes.
				sendPlayerSeekMessage(this);
			}
		}
	}

	@Override
	public void setVolume(float volume) {
		// Only negative values are clamped. Values above 1 pass through unchanged.
		if (volume < 0) {
			volume = 0;
		}

		if (null != mMediaPlayer) {
			if (mAnalysisHead) {
				mMediaPlayer.setVolume(volume, volume);
			}
		}
	}

	@Override
	public float getVolume() {
		float volume = 0;
		return volume;
	}

	@Override
	public void release() {
		super.release();
		if (null != mMediaPlayer) {
			// Cancelling stops the ticks before the player is released. A cancelled Timer cannot
			// schedule again, so a released instance cannot report positions after a new
			// preparation.
			mShowCurrentTime.cancel();

			if (mAnalysisHead) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;

			mAnalysisHead = false;
			mIsPlayCompletion = false;

			mStart = false;
		}
	}

	@Override
	public void setVideoSurface(Surface surface) {
		if (null != mMediaPlayer) {
			mMediaPlayer.setSurface(surface);
			// The stream type must be set before preparation, so call this before setURL.
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(this);
		}
	}

	@Override
	public long getVideoLength() {
		long length = 0;
		if (null != mMediaPlayer) {
			if (mAnalysisHead) {
				length = mMediaPlayer.getDuration();
			}
		}
		return length;
	}

	@Override
	public int videoWidth() {
		int width = 0;
		if (null != mMediaPlayer) {
			if (mAnalysisHead) {
				width = mMediaPlayer.getVideoWidth();
			}
		}
		return width;
	}

	@Override
	public int videoHeight() {
		int height = 0;
		if (null != mMediaPlayer) {
			if (mAnalysisHead) {
				height = mMediaPlayer.getVideoHeight();
			}
		}
		return height;
	}

	@Override
	public long getCurrentShowTime() {
		long currentTime = 0;
		if (null != mMediaPlayer) {
			if (mAnalysisHead) {
				currentTime = mMediaPlayer.getCurrentPosition();
			}
		}
		return currentTime;
	}

	@Override
	public void setURL(String url) {
		super.setURL(url);
		try {
			if (null != mMediaPlayer) {
				// This uses mURL, which may have had gid appended by the superclass. reset() lets a
				// player that has completed or failed take the source again, unprepared until
				// onPrepared. Preparation is asynchronous, so onPrepared follows later. Failures
				// here are only printed, and no message reaches the handler.
				mMediaPlayer.reset();
				mAnalysisHead = false;
				mMediaPlayer.setDataSource(mURL);
				mMediaPlayer.prepareAsync();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
