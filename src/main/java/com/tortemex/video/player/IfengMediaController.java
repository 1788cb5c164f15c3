/*
 * A show() call places the popup over the anchor, refreshes the pause label and starts two handler
 * chains: a once-a-second progress refresh and a single pending FADE_OUT that calls hide().
 * Further show() calls, such as button presses, volume keys or the end of a drag, only restart
 * that countdown. The seek bar's drag listener suspends both chains while the finger is down. The
 * owner must call setMediaPlayer and setAnchorView before show(); without an anchor that is
 * attached to a window, no popup appears.
 */
package com.tortemex.video.player;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.video.R;

import java.util.Locale;

/**
 * The control bar of the live and VOD players: play/pause, seek bar with times and the full-screen
 * switch, shown in a popup over the bottom of the anchor view (the place comes from
 * calculateAnchorCoordinate) and hidden again after a few seconds. Showing and hiding it is told
 * to the TitleBarListener and to the player.
 */
public class IfengMediaController extends FrameLayout {

	/** What made the player change between full screen and the small window. */
	public enum ChangeType {
		RESUME, BACK, BACKKEY, BUTTON, GESTURE
	}

	public interface TitleBarListener {
		void onTitlebarShow();

		void onTitlebarHide();
	}

	public interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isNativeMedia();

		/** 0: full screen, 1: small window. */
		int getVideoLayout();

		void setVideoLayout(int layoutType, ChangeType changeType);

		void onTitleShown();

		void onTitleHidden();

		StateChangeListener.State getCurrState();
	}

	/**
	 * Milliseconds the bar stays up after the last show() before FADE_OUT hides it.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	protected Context mContext;
	protected View mProgress;
	protected View controller_times_RL;
	protected TextView mCurrentTime;
	private TextView mEndTime;
	private TextView mPauseButton;
	private TextView mZoomButton;

	private MediaPlayerControl mPlayer;
	private View mAnchor;
	private PopupWindow mWindow;
	/**
	 * True between a show() that opened the popup and the next hide(). It keeps show() from
	 * reopening the popup and hide() from dismissing it twice.
	 */
	private boolean mShowing;
	/**
	 * Set while the finger is on the seek bar, so that setProgress and the refresh chain leave the
	 * thumb alone.
	 */
	private boolean mDragging;
	/**
	 * Stays in step with the last updateZoomVideoBtn call and decides which layout the zoom button
	 * asks for.
	 */
	private int videoLayoutType = IfengVideoView.VIDEO_ZOOM_OUT;
	private TitleBarListener titleBarListener;
	private String fileName;
	private String currentPage;
	private boolean isColumnPlaying;

	/**
	 * SHOW_PROGRESS posts itself again each second only while the bar is visible, the player is
	 * playing and no drag is going on. Once any of these fails, the chain stops until show() sends
	 * a new one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				setProgress();
				if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
					sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
				}
				break;
			}
		}
	};

	public IfengMediaController(Context context) {
		this(context, null);
	}

	public IfengMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflating with attachToRoot true makes the controls children of this view, which show()
		// then uses as the popup's content.
		initControllerView(LayoutInflater.from(context).inflate(R.layout.ifeng_media_controller, this, true));
	}

	protected void initControllerView(View v) {
		mPauseButton = (TextView) v.findViewById(R.id.mediacontroller_play_pause);
		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				// show() is called after toggling so that the label is redrawn and the
				// three-second countdown starts again.
				show();
			}
		});
		mZoomButton = (TextView) v.findViewById(R.id.mediacontroller_zoom);
		mZoomButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button only asks for a layout. In full screen (VIDEO_ZOOM_IN) it asks for
				// VIDEO_LAYOUT_SCALE, otherwise for VIDEO_LAYOUT_ORIGIN, and the label changes
				// only when updateZoomVideoBtn is called.
				mPlayer.setVideoLayout(videoLayoutType == IfengVideoView.VIDEO_ZOOM_IN ? IfengVideoView.VIDEO_LAYOUT_SCALE
						: IfengVideoView.VIDEO_LAYOUT_ORIGIN, ChangeType.BUTTON);
			}
		});
		mProgress = v.findViewById(R.id.mediacontroller_progress);
		((SeekBar) mProgress).setOnSeekBarChangeListener(mSeekListener);
		controller_times_RL = v.findViewById(R.id.controller_times_RL);
		mCurrentTime = (TextView) v.findViewById(R.id.mediacontroller_time_current);
		mEndTime = (TextView) v.findViewById(R.id.mediacontroller_time_total);
	}

	/**
	 * The screen rectangle of the bar for the anchor at location: its bottom strip.
	 */
	protected Rect calculateAnchorCoordinate(int[] location, View anchor) {
		// Example: anchor at (0, 100), 1920 by 1080, bar height 120 gives Rect(0, 1060, 1920,
		// 1180), the bottom 120 px of the anchor.
		int height = mContext.getResources().getDimensionPixelSize(R.dimen.mediacontroller_height_zoomout);
		return new Rect(location[0], location[1] + anchor.getHeight() - height, location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());
	}

	protected int getVideoLayoutType() {
		return videoLayoutType;
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	public void setAnchorView(View view) {
		mAnchor = view;
	}

	public void setFileName(String name) {
		fileName = name;
	}

	public void setTitleBarListener(TitleBarListener listener) {
		titleBarListener = listener;
	}

	public void setCurrentPage(String page) {
		currentPage = page;
	}

	public void setColumnPlaying(boolean columnPlaying) {
		isColumnPlaying = columnPlaying;
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show() {
		// Before the anchor is attached, its window token is null. The popup then stays closed,
		// but the label and the timers below still run.
		if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
			int[] location = new int[2];
			mAnchor.getLocationOnScreen(location);
			Rect rect = calculateAnchorCoordinate(location, mAnchor);
			// One PopupWindow is made on the first show and reused afterwards; only its size and
			// place are set again.
			if (mWindow == null) {
				mWindow = new PopupWindow(this);
			}
			mWindow.setWidth(rect.width());
			mWindow.setHeight(rect.height());
			mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, rect.left, rect.top);
			mShowing = true;
			if (titleBarListener != null) {
				titleBarListener.onTitlebarShow();
			}
			if (mPlayer != null) {
				mPlayer.onTitleShown();
			}
		}
		updatePausePlay();
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		// The pending FADE_OUT is removed before a new one is posted, so only one countdown is
		// ever waiting.
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
	}

	public void hide() {
		// Removing both messages first means no refresh or second hide runs after the popup is
		// gone. mWindow is non-null here because only show() sets mShowing.
		if (mShowing) {
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.removeMessages(FADE_OUT);
			mWindow.dismiss();
			mShowing = false;
			if (titleBarListener != null) {
				titleBarListener.onTitlebarHide();
			}
			if (mPlayer != null) {
				mPlayer.onTitleHidden();
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		mPauseButton.setEnabled(enabled);
		// The seek bar is enabled only when the whole bar is enabled and the player reports it can
		// seek forward.
		mProgress.setEnabled(enabled && mPlayer != null && mPlayer.canSeekForward());
		super.setEnabled(enabled);
	}

	/**
	 * The player's buttons work only outside preparing and error.
	 */
	public void notifyButtonEnable(boolean enable) {
		mPauseButton.setEnabled(enable);
		mZoomButton.setEnabled(enable);
	}

	/**
	 * @param zoomState IfengVideoView.VIDEO_ZOOM_IN (full screen) or VIDEO_ZOOM_OUT
	 */
	public void updateZoomVideoBtn(int zoomState) {
		videoLayoutType = zoomState;
		mZoomButton.setText(zoomState == IfengVideoView.VIDEO_ZOOM_IN ? R.string.ctrl_exit_full_screen : R.string.ctrl_full_screen);
	}

	public void volumnDown() {
		adjustVolume(AudioManager.ADJUST_LOWER);
	}

	public void volumeUp() {
		adjustVolume(AudioManager.ADJUST_RAISE);
	}

	private void adjustVolume(int direction) {
		AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Flags 0 changes the music stream without the system volume panel. show() then keeps the
		// bar visible for the change.
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
		show();
	}

	private void updatePausePlay() {
		if (mPlayer != null) {
			mPauseButton.setText(mPlayer.isPlaying() ? R.string.ctrl_pause : R.string.ctrl_play);
			// The pause button is removed from the layout when the player cannot pause, for
			// instance on a stream.
			mPauseButton.setVisibility(mPlayer.canPause() ? View.VISIBLE : View.GONE);
		}
	}

	private void setProgress() {
		if (mPlayer == null || mDragging) {
			return;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		// A duration of 0 or less leaves the thumb where it is, but the time texts are still
		// written.
		if (duration > 0) {
			((SeekBar) mProgress).setProgress((int) (1000L * position / duration));
		}
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText("/" + stringForTime(duration));
	}

	private static String stringForTime(long ms) {
		// Negative times show as zero. 65,000 ms gives "01:05" and 3,725,000 ms gives "1:02:05",
		// with an unpadded hour.
		long seconds = Math.max(ms, 0) / 1000;
		long hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// Both chains are stopped so the bar neither hides nor moves the thumb while it is
			// being dragged.
			mDragging = true;
			mHandler.removeMessages(FADE_OUT);
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (fromUser) {
				// Seeks on every user move during the drag, not only on release. Progress 250 of a
				// 600,000 ms video seeks to 150,000 ms.
				mPlayer.seekTo(mPlayer.getDuration() * progress / 1000L);
				mCurrentTime.setText(stringForTime(mPlayer.getDuration() * progress / 1000L));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			// show() restarts the refresh chain and the hide countdown that the drag stopped.
			show();
		}
	};
}
