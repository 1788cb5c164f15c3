/*
 * Plays a video file or stream with android.media.MediaPlayer on this SurfaceView, and acts as the
 * playback target that IfengMediaController drives. A new path resets the per-video state and
 * posts a delayed HANDLE_WAIT_PLAY message. internalHandler then releases any old player, arms a
 * 30-second load-timeout dialog and builds a new MediaPlayer. That player's prepare, size,
 * completion, error and seek callbacks move mCurrentState and report states to a
 * StateChangeListener. The surface callback supplies the SurfaceHolder the player draws into. A
 * second handler samples the position once a second to show a buffering view and to restart
 * stalled live streams, while touch, key and layout methods switch between a full-window and a
 * small-window layout.
 */
package com.tortemex.video.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.tortemex.framework.util.LogUtil;
import com.tortemex.framework.util.Util;
import com.tortemex.video.R;
import com.tortemex.video.player.IfengMediaController.ChangeType;
import com.tortemex.video.player.StateChangeListener.State;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class IfengVideoView extends SurfaceView implements IfengMediaController.MediaPlayerControl{
	//自定义手势
	private static final int DRAG = 1;// 拖动
	/**
	 * mode holds DRAG or ZOOM during a touch sequence and is 0 when no gesture is in progress;
	 * only ZOOM is acted on in ACTION_MOVE.
	 */
	private static final int ZOOM = 2;// 放大缩小
	// 屏幕的高、宽
	private int screenW;
	/**
	 * Filled from the display metrics in initVideoView, in pixels.
	 */
	private int screenH;

	// 全屏、小屏时的布局参数
	private int computeSurfaceWidth;
	/**
	 * Small-window size supplied by callers; onVideoLayoutChange applies it when leaving the
	 * full-window layout.
	 */
	private int computeSurfaceHeight;

	// 标识拖放状态
	private int mode = 0;
	// 开始点
	private PointF startPoint = null;
	// 开始距离
	private float startDistance;
	
	/**
	 * onVideoLayoutChange reads the parent through getParent() each time and does not use this
	 * field.
	 */
	private RelativeLayout parentView = null;
	private GestureDetector detector;//统一检测器
	/**
	 * Becomes true only when the second finger lands more than 10 px from the first, so small
	 * accidental pinches never change the layout.
	 */
	private boolean twoFinger ;//两个手指按下
	
	/**
	 * mCurrentState tracks what the player is actually doing and mTargetState what was last
	 * requested; onPrepared and start() compare the two to decide whether to begin playing.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private static final int STATE_SUSPEND = 6;
	private static final int STATE_RESUME = 7;
	private static final int STATE_SUSPEND_UNSUPPORTED = 8;
	/**
	 * Milliseconds before HANDLE_TIMEOUT fires and the retry/cancel dialog is shown while a video
	 * loads.
	 */
	private static final int TIMEOUT_TIME = 30 * 1000;
	/**
	 * HANDLE_WAIT_PLAY, HANDLE_TIMEOUT and MSG_VIDEOFRAME_COMING share internalHandler, so their
	 * values must stay distinct.
	 */
	protected static final int HANDLE_WAIT_PLAY = 9;
	public static final String TAG = "IfengVideoView";

	/**
	 * Mark the video zoom in
	 */
	public final static int VIDEO_ZOOM_IN = 0;

	/**
	 * Mark the video zoom out
	 */
	public final static int VIDEO_ZOOM_OUT = 1;

	/**
	 * Layout modes for setVideoLayout(int, float); onVideoLayoutChange treats VIDEO_LAYOUT_ORIGIN
	 * as full window and every other value as the small window.
	 */
	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;
	public static final int VIDEO_LAYOUT_FULLSCREEN = 4;

	private static final int HANDLE_TIMEOUT = 1;
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	/**
	 * Requested aspect ratio; any value at or below 0.01 makes setVideoLayout fall back to the
	 * ratio of the video itself.
	 */
	private float mAspectRatio = 0.0f;
	private int mVideoLayoutType = VIDEO_LAYOUT_SCALE;
	protected static final int MSG_VIDEOFRAME_COMING = 0x111;

	/**
	 * Non-null only between surfaceCreated and surfaceDestroyed; playback start, retries and the
	 * timeout dialog all check it first.
	 */
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Consulted only while isUseVitamio is true, which setVideoURI allows only when this field is
	 * non-null.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * The player actually created by createSystemMediaPlayer; it is null after release,
	 * stopPlayback and livePause.
	 */
	private MediaPlayer systemMediaPlayer = null;
	private Uri mUri;
	/**
	 * The URI the current player was created for; start() does nothing while it differs from mUri,
	 * so a late prepare of an old video cannot start playing.
	 */
	private Uri preUri ;
	/**
	 * Position in ms to resume from after a re-prepare; -1 means none, and only values above 0
	 * trigger the seek in onPrepared.
	 */
	private long videoPauseposition;
	/**
	 * Cached duration in ms; -1 means not yet known and forces getDuration to query the player.
	 */
	private long mDuration;
	/**
	 * Seek requested before the player was ready; onPrepared applies it once and seekTo clears it.
	 */
	private long mSeekWhenPrepared;
	/**
	 * Last position sampled by the buffer handler; 0 means no sample yet, which that handler
	 * treats as not stalled.
	 */
	private long mCurrentPosition = 0;
	private int mVideoWidth;
	private int mVideoHeight;
	private float mVideoAspectRatio;
	/**
	 * Set by surfaceChanged and by the SCALE branch of setVideoLayout, then passed to
	 * setFixedSize.
	 */
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	/**
	 * Lets the next setVideoURI call bypass the same-path-while-preparing check once; it is
	 * cleared as soon as it is used.
	 */
	private boolean forceReloadVideo;
	protected Context mContext = null;
	protected Resources res;
	protected IfengMediaController mMediaController = null; // 播放控制条

	private View mVideoBufferView;

	private boolean mCanPause = true;
	private boolean mCanSeekBack = true;
	private boolean mCanSeekForward = true;
	/**
	 * isLive makes pause() keep no resume position, makes pausing stop the player and turns
	 * completion into an error.
	 */
	private boolean isLive;
	private boolean isPaused;
	private State currState;
	private boolean liveStopped;
	
	/**
	 * When true, a pending HANDLE_WAIT_PLAY is dropped and the next onPrepared stops the player
	 * instead of playing.
	 */
	private boolean cancelPreparing;
	private AlertDialog timeOutDialog;
	
	/**
	 * Counts reopen attempts made by tempHandleAutoStopBug; setVideoURI resets it to 0.
	 */
	private int autoStopBugTime;

	/**
	 * Client listeners; the matching system* listeners below do their own state work first and
	 * then forward the event to these.
	 */
	private MediaPlayer.OnPreparedListener systemOnPreparedListener;
	private MediaPlayer.OnCompletionListener systemOnCompletionListener;
	private MediaPlayer.OnErrorListener systemOnErrorListener;
	private MediaPlayer.OnBufferingUpdateListener systemOnBufferingUpdateListener;
	private MediaPlayer.OnInfoListener systemOnInfoListener;
	private MediaPlayer.OnSeekCompleteListener systemOnSeekCompleteListener;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the view, normally the UI thread.
	 */
	protected Handler internalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Removing pending copies first means a message re-posted by the 100 ms loop below is
			// never duplicated.
			case HANDLE_WAIT_PLAY:
				removeMessages(HANDLE_WAIT_PLAY);
				if (cancelPreparing) {
					break;
				}
				LogUtil.d(TAG, "in handleMsg isLive == " + isLive + " and currentState == " + mCurrentState);
				// While a live stream is still preparing, this re-checks every 100 ms instead of
				// starting a second player, e.g. a prepare taking 450 ms loops about five times.
				if (isLive && mCurrentState == STATE_PREPARING) {
					LogUtil.d(TAG, "handle msg looping ...");
					sendEmptyMessageDelayed(HANDLE_WAIT_PLAY, 100);
					break;
				}
				LogUtil.v(TAG, "begin to play video ...");
				handleStartPlay();
				break;
			case HANDLE_TIMEOUT:
				LogUtil.e(TAG, "in handleMsg will show timeOutDialog");
				// The dialog is shown only when a surface exists, so a timeout after
				// surfaceDestroyed has no visible effect.
				if (mSurfaceHolder != null) {
					timeOutDialog.show();
				}
				break;

			// Posted 200 ms after start() for non-live video, and 50 ms after a size change while
			// a live stream is playing.
			case MSG_VIDEOFRAME_COMING:
				notifyListenerStateChange(State.videoframeComing);
			}
		}

		// Hides the controller and stops buffer polling, then either reports pauseResume for a
		// paused or stopped stream, or replaces the player: release without clearing the target
		// state, re-arm the timeout, report preparing, create and prepare.
		@TargetApi(Build.VERSION_CODES.FROYO)
		private void handleStartPlay() {
			LogUtil.i(TAG,"----------handleStartPlay()  method---------------");
			Log.i(TAG, "----------handleStartPlay()  method---------------");
			if (mMediaController != null) {
				LogUtil.e(TAG, "in handleStartPlay will forbidden controller show!");
				mMediaController.hide();
			}

			if (mVideoBufferView != null) {
				bufferPrgressHandler.removeMessages(MSG_BUFFER_SHOW);
			}
			// Without a URI or a surface no player is built; surfaceCreated does not post this
			// message again, so playback waits for a later openVideo call.
			if (mUri == null || mSurfaceHolder == null) {
				return;
			}
			if (liveStopped || isPaused) {//如果是这个状态再点击，重新显示controller
				notifyListenerStateChange(State.pauseResume);
				return;
			}
			
			liveStopped = false;
			isPaused = false;
			// Drops any previous player but keeps mTargetState so a requested play survives the
			// reload.
			release(false);
			// Removing before setting keeps at most one pending timeout message.
			removeVideoLoadTimeout();
			setVideoLoadTimeout();
			notifyListenerStateChange(State.preparing);
			createSystemMediaPlayer();
		}
	};

	/**
	 * With RETRY_TIME of 1, retry2Play reopens once; the second failure in a row reports
	 * State.error.
	 */
	private int retry_count;
	private final int RETRY_TIME = 1;
	private boolean videoSizeHasBeenSet;
	private boolean isUseVitamio;

	/**
	 * Records the new video size; zero dimensions are ignored for the live notification, which is
	 * only posted while playing.
	 */
	MediaPlayer.OnVideoSizeChangedListener systemVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			LogUtil.d(TAG,"system OnVideoSizeChangedListener() ,width ="+width+",height="+height);
			LogUtil.d(TAG,"system OnVideoSizeChangedListener() ,width ="+width+",height="+height);
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			mVideoAspectRatio = mVideoWidth / (float) mVideoHeight;
			if (mVideoWidth == 0 || mVideoHeight == 0) {
				return;
			}
			if (isLive) {
				if (mCurrentState == STATE_PLAYING) {
					internalHandler.sendEmptyMessageDelayed(MSG_VIDEOFRAME_COMING, 50);
				}
			}
		}
	};
	// 媒体播放源准备好回调
	MediaPlayer.OnPreparedListener systemPreparedListener = new MediaPlayer.OnPreparedListener() {
		// Runs when prepareAsync finishes: stores the duration, drops the player if preparing was
		// cancelled, marks the player prepared with a target of PLAYING, notifies the client,
		// restores pending and resume seeks, applies the stored layout and starts playback.
		@Override
		public void onPrepared(MediaPlayer mp) {
			// flag is only logged; both size branches below start playback the same way.
			boolean flag = true;
			
			LogUtil.d(TAG,"------------------- system onPrepared---------------------");
			setBackgroundColor(Color.TRANSPARENT);
			currPlayingVideoDuration = mp.getDuration();
			LogUtil.d(TAG,"---system onPrepared() video duration == "+currPlayingVideoDuration+"--------------------");
			// A cancel (from stopPlayback, livePause or the dialog) that arrived during
			// prepareAsync ends here; clearing the flag lets the next prepare proceed.
			if (cancelPreparing) {
				LogUtil.e(TAG, "in onPrepared cancelPreParing...");
				stopPlayback();
				cancelPreparing = false;
				return;
			}
			// mTargetState stays PLAYING unless the client prepared listener called next changes
			// it, for example through pause(), which sets it to PAUSED.
			mCurrentState = STATE_PREPARED;
			mTargetState = STATE_PLAYING;
			removeVideoLoadTimeout();
			// 呼叫监听器
			if (systemOnPreparedListener != null) {
				systemOnPreparedListener.onPrepared(systemMediaPlayer);
			}
			if (mMediaController != null) {
				// 设置控制条的可用状态
				mMediaController.setEnabled(true);
			}

			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();

			// Copied because seekTo below runs in playback state and resets mSeekWhenPrepared to
			// 0.
			long seekToPosition = mSeekWhenPrepared; // mSeekWhenPrepared may be
														// changed after
														// seekTo() call
			if (seekToPosition != 0) {
				seekTo(seekToPosition);
			}

			// 继续从上次暂停的位置播放
			if (canSeek() && isNeedSeek()) {
				LogUtil.e(TAG,"in onPrepared() will seekTo pos " + getPausePos());
				// Applies only to non-live video with a saved position, e.g. paused at 45000 ms
				// and re-prepared resumes at 45000 ms.
				seekTo(getPausePos());
			}
			// A zero width or height means the size is not known yet; the else branch starts
			// anyway and the size may arrive later through onVideoSizeChanged.
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				flag = (mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight);
				LogUtil.e(TAG, "onPrepared是否surface宽高和VideoView相同=" + flag);
				// Reapplies the last layout type and ratio so the new video keeps the current
				// display mode.
				setVideoLayout(mVideoLayoutType, mAspectRatio);
				if (mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight) {
					LogUtil.d(TAG,"    in onPrepare() mTargetState == " + mTargetState);
					if (mTargetState == STATE_PLAYING) {
						start();
						LogUtil.i(TAG, "--------notifly the sys valided size in prepared---------");
						LogUtil.i(TAG, "--------notifly the sys valided size in prepared---------");
						if (sysSizeValidedListener != null) {
							sysSizeValidedListener.sizeValided();
						}
						if (preUri == null || preUri.equals(mUri)) {
							LogUtil.e(TAG, "    in onPrepare() mMediaController == "+ mMediaController);
						}
					} else if (!isPlaying() && (seekToPosition != 0 || getCurrentPosition() > 0)
							&& preUri != null && !preUri.equals(mUri)) {
					}
				} else {
					LogUtil.e(TAG, "hgl else case mSurfaceWidth doesnot match videoWidth");
					if (mTargetState == STATE_PLAYING) {
						start();
						LogUtil.i(TAG, "--------notifly the sys valided size in prepared---------");
						LogUtil.i(TAG, "--------notifly the sys valided size in prepared---------");
						if (sysSizeValidedListener != null) {
							sysSizeValidedListener.sizeValided();
						}
						if (preUri == null || preUri.equals(mUri)) {
							LogUtil.e(TAG, "    in onPrepare() mMediaController == "+ mMediaController);
						}
					}
				}
			} else {
				// We don't know the video size yet, but should start anyway.
				// The video size might be reported to us later.
				if (mTargetState == STATE_PLAYING) {
					// Starts without layout work because no video size is known yet.
					start();
				}
			}
			
		}
	};

	/**
	 * Last position read by getCurrentPosition during playback; getPlayedPosition returns it even
	 * after the player is gone.
	 */
	private long currentPosition;
	private int currPlayingVideoDuration;
	/**
	 * Live-stream stall counter and the time of the last stall, used by bufferPrgressHandler to
	 * decide when to reload.
	 */
	private int bufferingTime;
	private long bufferStartTime;

	public Uri getmUri() {
		return mUri;
	}
	private VitamioSizeValidedListener vitamioSizeValidedListener;
	private SysSizeValidedListener sysSizeValidedListener;

	/**
	 * getDefaultSize returns the spec size for EXACTLY and AT_MOST, so the video size is used only
	 * when the parent leaves the size unspecified.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public IfengVideoView(Context ctx) {
		super(ctx);
		initVideoView(ctx);
	}

	public IfengVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.IfengVideoView);
		// Reads attribute index 0 of the IfengVideoView styleable, defaulting to false; recycle
		// must follow because TypedArray instances are pooled.
		isUseVitamio = array.getBoolean(0, false);
		LogUtil.i(TAG,"--------ifengVideo------isUseVitamio=" + isUseVitamio);
		array.recycle();
		initVideoView(context);
	}

	public IfengVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Lets code choose the player flag and initial layout type without XML attributes.
	 */
	public IfengVideoView(Context context,  boolean _isUseVitamio, int videolayout) {
		super(context);
		isUseVitamio = _isUseVitamio;
		mVideoLayoutType = videolayout;
		initVideoView(context);
	}

	/**
	 * Computes view or surface sizes for a layout type. ORIGIN applies only when the surface is
	 * smaller than the window; ZOOM covers the window; SCALE fits the surface inside the current
	 * layout params; STRETCH fills the params; other types fit by window ratio.
	 */
	private void setVideoLayout(int layout, float aspectRatio) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		DisplayMetrics disp = mContext.getResources().getDisplayMetrics();
		int windowWidth = disp.widthPixels, windowHeight = disp.heightPixels;
		int videoViewWidth = lp.width;
		int videoViewHeight = lp.height;
		float windowRatio = windowWidth / (float) windowHeight;
		// e.g. aspectRatio 0 with a 1280x720 video gives videoRatio 1.777.
		float videoRatio = aspectRatio <= 0.01f ? mVideoAspectRatio : aspectRatio;
		float defaultLayoutRatio = videoViewWidth / (float)videoViewHeight;//默认窗口的宽高比例
		//当mVideoLayout等于零，是根据视频尺寸显示
		if (VIDEO_LAYOUT_ORIGIN == layout && mSurfaceWidth < windowWidth && mSurfaceHeight < windowHeight) {
			// Width follows the video height times the ratio, e.g. height 720 at 1.777 gives 1279
			// px.
			lp.width = (int) (mVideoHeight * videoRatio);
			lp.height = mVideoHeight;
		} else if (layout == VIDEO_LAYOUT_ZOOM) {
			// Picks the side that makes the video cover the window: a 1.5 window with a 1.777
			// video gives height = window height and width = height * 1.777.
			LogUtil.i(TAG, "case VIDEO_LAYOUT_ZOOM");
			lp.width = windowRatio > videoRatio ? windowWidth : (int) (windowHeight * videoRatio);
			lp.height = windowRatio < videoRatio ? windowHeight : (int) (windowWidth / videoRatio);
		} else if(layout == VIDEO_LAYOUT_SCALE){
			// Only mSurfaceWidth and mSurfaceHeight change here. For params 1080x608 (1.776) and a
			// 4:3 video (1.333), the layout is wider, so the surface becomes 810x608.
			LogUtil.i(TAG, "case VIDEO_LAYOUT_SCALE");
			//设置布局窗口比例大于实际视频比例，设置视频高为窗口高度，否则宽度相等
			mSurfaceWidth = defaultLayoutRatio > videoRatio ? (int)(videoViewHeight * videoRatio) : videoViewWidth;
			//窗口比例大于视频比例，设置高度为窗口高度，否则按默认拉伸
			mSurfaceHeight = defaultLayoutRatio > videoRatio ? videoViewHeight : (int)(videoViewWidth / videoRatio);
		} else {
			// STRETCH keeps the layout params unchanged; other types shrink one side to match the
			// video ratio.
			LogUtil.i(TAG, "case else ....");
			boolean full = layout == VIDEO_LAYOUT_STRETCH;
			lp.width  = (full || windowRatio < videoRatio) ? videoViewWidth : (int)(videoViewHeight * videoRatio); 
			lp.height = (full || windowRatio > videoRatio) ? videoViewHeight : (int)(videoViewWidth / videoRatio);
		}
		LogUtil.d(TAG,"in setVideoLayout lpwidth =="+lp.width+" and lp.height == "+lp.height);
		setLayoutParams(lp);
		// Sets the surface buffer size; for non-SCALE layouts these values come from the last
		// surfaceChanged.
		getHolder().setFixedSize(mSurfaceWidth, mSurfaceHeight);
		LogUtil.d(TAG,"[mVideoWidth]=" + mVideoWidth + "[mVideoHeight]=" + mVideoHeight + "[mVideoAspectRatio]=" + mVideoAspectRatio
				+ "[mSurfaceWidth]=" + mSurfaceWidth + "[mSurfaceHeight]=" + mSurfaceHeight + "[ lp.width]=" + lp.width
				+ "[lp.height]=" + lp.height + "[windowWidth]=" + windowWidth + "[windowHeight]=" + windowHeight
				+ "[windowRatio]=" + windowRatio);
		mVideoLayoutType = layout;
		mAspectRatio = aspectRatio;
	}

	/**
	 * One-time setup shared by every constructor: caches resources and screen size, registers the
	 * surface callback, takes focus, builds the timeout dialog and the gesture detector.
	 */
	private void initVideoView(Context ctx) {
		LogUtil.w(TAG, "@@@@@初始化 IfengVideoView@@@@@@");
		mContext = ctx;
		res = mContext.getResources();
		parentView = (RelativeLayout) this.getParent();
		DisplayMetrics disp = mContext.getResources().getDisplayMetrics();
		screenW = disp.widthPixels;
		screenH = disp.heightPixels;

		mVideoWidth = 0;
		mVideoHeight = 0;
		// Surfaces on versions before Honeycomb need the push-buffer type for the system
		// MediaPlayer.
		if (!isUseVitamio&& android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			LogUtil.i(TAG, "不使用vitamio设置surfaceView的缓冲区为SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS");
		}
		// This callback is the only place mSurfaceHolder is set or cleared.
		getHolder().addCallback(mSHCallback);

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
		// 设置声音流为多媒体
		if (ctx instanceof Activity) {
			((Activity) ctx).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		// Retry only re-arms the 30 s timer and lets the current prepare continue; Cancel sets
		// cancelPreparing so onPrepared discards the player, and reports pauseResume.
		timeOutDialog = new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.friendly_warnning)
				.setMessage(R.string.play_net_invilable)
				.setPositiveButton(R.string.player_retry,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								setVideoLoadTimeout();
							}
						})
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								cancelPreparing = true;
								notifyListenerStateChange(State.pauseResume);
							}
						}).create();
		// Not cancelable, so a back press cannot dismiss it without choosing retry or cancel.
		timeOutDialog.setCancelable(false);

		// Starts with no resume position so the first prepare does not seek.
		resetVideoPausePos();
		detector = new GestureDetector(mContext, new MyGestureListener());// 向Dector类的实例化传参
	}

	/**
	 * True only while a surface exists and its native surface is still valid.
	 */
	public boolean isValid() {
		return mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid();
	}

	/**
	 * forceReload makes this call proceed even if the same path is already preparing.
	 */
	public void setVideoPath(String path, boolean _isLive, boolean _isUseVitamio, boolean forceReload) {
		forceReloadVideo = forceReload;
		setVideoURI(Uri.parse(path), _isLive, _isUseVitamio);
	}
	
	
	/**
	 * @param path 视频地址
	 * @param _isLive 是直播吗
	 */
	public void setVideoPath(String path, boolean _isLive, boolean _isUseVitamio) {
		setVideoURI(Uri.parse(path), _isLive, _isUseVitamio);
	}

	private void setVideoURI(Uri uri, boolean _isLive, boolean _isUseVitamio) {
		// The check below compares paths only, so a URI with the same path but a different query
		// is ignored while the first is still preparing.
		LogUtil.i(TAG,"setVideoURI uri=" + uri + ",isLive=" + _isLive + ",isUseVitamio=" + _isUseVitamio);
		// 如果相同且正在准备，不播放
		if ( mUri != null && uri.getPath().equals(mUri.getPath()) && STATE_PREPARING == mCurrentState && !forceReloadVideo) {
			LogUtil.e(TAG, "in setVideoURL will return!");
			return;
		}
		if (forceReloadVideo) {
			forceReloadVideo = false;
		}
		isLive = _isLive;
		// Live streams cannot be paused through the controller.
		mCanPause = !isLive;
		// The flag is true only when mediaPlayer already exists, so otherwise the system player
		// handles everything.
		isUseVitamio = _isUseVitamio && mediaPlayer != null;
		mUri = uri;
		LogUtil.i(TAG, "in setVideoUrl mUri == "+ mUri);
		liveStopped = false;
		isPaused = false;
		// Clears all per-video progress so nothing from the previous video is sought to or
		// retried.
		resetVideoPausePos();
		mSeekWhenPrepared = 0;
		retry_count = 0;
		mCurrentPosition = 0;
		cancelPreparing = false;
		autoStopBugTime = 0; // 自动停止BUG的重试次数
		// Playback starts after the 300 ms delay in openVideo; layout and redraw are requested
		// immediately.
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Stops and frees the player and returns to IDLE; setting cancelPreparing first makes a
	 * pending HANDLE_WAIT_PLAY or an in-flight prepare discard its result.
	 */
	public void stopPlayback() {
		LogUtil.w(TAG, "-----------ifengVideoView  stopPlayback()---------- ");
		if (mMediaController != null) {
			mMediaController.hide();
		}
		if (mVideoBufferView != null) {
			bufferPrgressHandler.removeMessages(MSG_BUFFER_SHOW);
		}
		// onPrepared clears this flag again when it consumes the cancel.
		cancelPreparing = true; // 停止掉prepareAsync();

		if (isLive) { // 直播流不可以pause 所以暂停相当于停止
			// For live streams this also makes the next HANDLE_WAIT_PLAY report pauseResume
			// instead of reloading.
			liveStopped = true;
		}
		removeVideoLoadTimeout();
		if (systemMediaPlayer != null) {
			systemMediaPlayer.stop();
			systemMediaPlayer.release();
			systemMediaPlayer = null;
		}
		notifyListenerStateChange(State.stopped);
		// The state changes after the listener runs, but systemMediaPlayer is already null, so
		// isInPlaybackState is false during the callback.
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}
	
	/**
	 * 将视频停止，为直播设计
	 */
	public void livePause(){

		// Same teardown as stopPlayback but reports State.paused, so a live stream looks paused to
		// listeners even though the player is freed.
		LogUtil.w(TAG, "-----------ifengVideoView  stopPlayback()---------- ");
		if (mMediaController != null) {
			mMediaController.hide();
		}
		if (mVideoBufferView != null) {
			bufferPrgressHandler.removeMessages(MSG_BUFFER_SHOW);
		}
		cancelPreparing = true; // 停止掉prepareAsync();

		if (isLive) { // 直播流不可以pause 所以暂停相当于停止
			liveStopped = true;
		}
		removeVideoLoadTimeout();
		if (systemMediaPlayer != null) {
			systemMediaPlayer.stop();
			systemMediaPlayer.release();
			systemMediaPlayer = null;
		}
		notifyListenerStateChange(State.paused);
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	
	}

	/**
	 * Each call removes any pending start and posts a new one 300 ms later, so e.g. three calls
	 * within 100 ms lead to a single player being built.
	 */
	private void openVideo() {
		LogUtil.i(TAG,"----------openVideo()  method---------------");
		Log.i(TAG, "----------openVideo()  method---------------");
		internalHandler.removeMessages(HANDLE_WAIT_PLAY);
		internalHandler.sendEmptyMessageDelayed(HANDLE_WAIT_PLAY, 300);
	}

	public boolean isPlayerInPause() {
		return mCurrentState == STATE_PAUSED || isPaused;
	}

	/**
	 * Ignored while playing. Clears the pause and cancel flags first, then rebuilds the player
	 * when there is none or it failed, and otherwise resumes the existing one.
	 */
	public void pauseResume() {
		if (isPlaying()) {
			return; // 播放状态下，抛弃此指令
		} else {
			liveStopped = false;
			cancelPreparing = false;
			isPaused = false;
			if (systemMediaPlayer == null || mCurrentState == STATE_ERROR) {
				LogUtil.e(TAG, "!!!in pauseResume will openVideo() ");
				openVideo();
			} else {
				LogUtil.d(TAG, "in pauseResume() mSurfaceHolder == "
						+ mSurfaceHolder);
				start();
			}
		}
	}

	/**
	 * False when there is no player or it is IDLE, e.g. right after release or stopPlayback.
	 */
	public boolean isMediaPlayerValid() {
		return !(systemMediaPlayer == null || mCurrentState == STATE_IDLE);
	}

	/**
	 * True for a player that finished preparing or one paused by pause(), which are the states
	 * where start() can resume.
	 */
	public boolean isMediaCanPlay() {
		return systemMediaPlayer != null && (mCurrentState == STATE_PREPARED || isPaused);
	}

	/**
	 * Cancels both the shown dialog and any pending HANDLE_TIMEOUT.
	 */
	private void removeVideoLoadTimeout() {
		if (timeOutDialog.isShowing()) {
			timeOutDialog.cancel();
		}
		internalHandler.removeMessages(HANDLE_TIMEOUT);
	}

	/**
	 * Each call adds a message, so callers remove first to avoid two pending timeouts.
	 */
	private void setVideoLoadTimeout() {
		internalHandler.sendEmptyMessageDelayed(HANDLE_TIMEOUT, TIMEOUT_TIME);
	}

	/**
	 * Stops the timeout so its dialog cannot be shown for a detached view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		removeVideoLoadTimeout();
		super.onDetachedFromWindow();
	}

	/**
	 * Builds a fresh player, resets the cached duration and buffer percentage, records preUri so
	 * start() accepts this URI, wires every system listener and begins an asynchronous prepare
	 * when a surface exists.
	 */
	private void createSystemMediaPlayer() {
		LogUtil.e(TAG,"begin to create MediaPlayer() object");
		try {
			mDuration = -1;
			mCurrentBufferPercentage = 0;
			// Must be set before prepare completes, because start() refuses to play while preUri
			// differs from mUri.
			preUri = mUri;
			systemMediaPlayer = new MediaPlayer();
			systemMediaPlayer.setOnPreparedListener(systemPreparedListener);
			systemMediaPlayer.setOnVideoSizeChangedListener(systemVideoSizeChangedListener);
			systemMediaPlayer.setOnCompletionListener(systemCompletionListener);
			systemMediaPlayer.setOnErrorListener(systemErrorListener);
			systemMediaPlayer.setOnBufferingUpdateListener(systemBufferingUpdateListener);
			systemMediaPlayer.setOnSeekCompleteListener(systemSeekCompleteListener);
			systemMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			systemMediaPlayer.setScreenOnWhilePlaying(true); // 播放时屏幕不会自动变黑
			LogUtil.e(TAG, "in createMediaPlayer() mSurfaceHolder == "+ mSurfaceHolder);
			// prepareAsync returns at once; onPrepared or onError reports the result later.
			if (mSurfaceHolder != null) {
				systemMediaPlayer.setDisplay(mSurfaceHolder);
				systemMediaPlayer.setDataSource(mContext, mUri);
				systemMediaPlayer.prepareAsync();
				mCurrentState = STATE_PREPARING;
			} else {
				surfaceholderNotSetYet = true;
				LogUtil.e(TAG, "in createMP surfaceHolder is not prepared ok!");
			}
			// The controller is attached only once a player exists.
			attachMediaController();
		} catch (IllegalArgumentException ex) {
			// A bad argument such as an unusable URI is reported as an error right away without a
			// retry.
			LogUtil.e(TAG, "IllegalArgumentException" + mUri + ex);
			LogUtil.e(TAG, "IllegalArgumentException" + mUri + ex);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			removeVideoLoadTimeout();
			notifyListenerStateChange(State.error);
		} catch (IllegalStateException ex) {
			// Illegal state and any other failure go through retry2Play, which allows one reopen.
			LogUtil.w(TAG, "IllegalStateException:" + mUri + ex);
			LogUtil.w(TAG, "IllegalStateException:" + mUri + ex);
			retry2Play();
		} catch (Exception ex) {
			LogUtil.w(TAG, "Unable to open content: " + mUri + ex);
			LogUtil.w(TAG, "Unable to open content: uri == " + mUri + "_" + ex);
			retry2Play();
		}
	}

	/**
	 * Reopens once and reports State.error on the next failure: retry_count goes 0 to 1 and
	 * reopens, then on the second failure it is reset to 0 and the error is reported. Does nothing
	 * while paused or without a surface.
	 */
	private void retry2Play() {
		LogUtil.e(TAG,"!!!!!!!!!!!!retry2Play()!!!!!!!!!!!!!!! and retry_Count == "+retry_count);
		if (mCurrentState == STATE_PAUSED || mSurfaceHolder == null) {
			return;
		}
		if (retry_count < RETRY_TIME) {
			retry_count++;
			LogUtil.w(TAG, "!!!!!!!!!!!!!videoRetryCount=" + retry_count);
			openVideo();
		} else {
			LogUtil.e(TAG, "!!!!!!!!!!notify Sate.error!!!!!!!!!!!");
			retry_count = 0;
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			notifyListenerStateChange(State.error);
			removeVideoLoadTimeout();
		}
	}
	/**
	 * @param controller
	 * @param mVideoBufferView 在播放流视屏的时候，会显示一个缓冲
	 */
	public void setMediaController(IfengMediaController controller, View mVideoBufferView) {
		if (mMediaController != null) {
			mMediaController.hide();
		}
		// Controllers are compared by simple class name, so passing another instance of the same
		// class keeps the old controller and buffer view and only hides it.
		boolean flag = mMediaController != null && controller != null
				&& mMediaController.getClass().getSimpleName().equals(controller.getClass().getSimpleName());
		LogUtil.d(TAG, "控制栏是否相同" + flag);
		if (!flag) {
			this.mVideoBufferView = mVideoBufferView;
			mMediaController = controller;
			attachMediaController();
		} 
	}
	
	public void showMediaController(){
		if(mMediaController != null){
			mMediaController.show();
		}
	}

	/**
	 * Both branches do the same attachment; with the system player it requires a non-null
	 * systemMediaPlayer and a controller.
	 */
	private void attachMediaController() {
		LogUtil.e(TAG,"this is attachMediaController() and systemMP == "+ systemMediaPlayer + " mMediaController == "+ mMediaController);
		if (isUseVitamio && mediaPlayer != null && mMediaController != null) {
			attachMyMediaController();
		} else if (systemMediaPlayer != null && mMediaController != null) {
			attachMyMediaController();
		}
	}

	/**
	 * Gives the controller this view as its player and anchor and enables it only when the player
	 * is in a playback state.
	 */
	private void attachMyMediaController() {
		mMediaController.setMediaPlayer(this);
		mMediaController.setAnchorView(this);
		mMediaController.setEnabled(isInPlaybackState());
		if (mUri != null) {
			// The last path segment becomes the file name, e.g. a path ending in /movies/clip.mp4
			// gives clip.mp4; an empty path gives the text null.
			List<String> pathSegments = mUri.getPathSegments();
			String fileName = "";
			if (pathSegments == null || pathSegments.isEmpty()) {
				fileName = "null";
			} else {
				fileName = pathSegments.get(pathSegments.size() - 1);
			}
			mMediaController.setFileName(fileName);
		}
	}

	/**
	 * Zero width or height means onPrepared or onVideoSizeChanged has not reported a size yet.
	 */
	public boolean isVideoFrameValid() {
		return (mVideoWidth != 0 && mVideoHeight != 0);
	}

	/**
	 * Duration in ms as read in onPrepared; it stays 0 until the first prepare.
	 */
	public int getCurrPlayingVideoDuration() {
		return currPlayingVideoDuration;
	}

	// 计算出的视频的宽
	public int getComputeSurfaceWidth() {
		return computeSurfaceWidth;
	}

	/**
	 * Must be set before switching to the small window, because onVideoLayoutChange copies these
	 * values into the layout params.
	 */
	public void setComputeSurfaceWidth(int computeSurfaceWidth) {
		this.computeSurfaceWidth = computeSurfaceWidth;
	}

	// 计算出的视频的高
	public int getComputeSurfaceHeight() {
		return computeSurfaceHeight;
	}

	public void setComputeSurfaceHeight(int computeSurfaceHeight) {
		this.computeSurfaceHeight = computeSurfaceHeight;
	}

	/**
	 * The error listener is consulted first in onError; returning true there sets the error state
	 * without the reset and retry.
	 */
	public void setOnSystemErrorListener(
			android.media.MediaPlayer.OnErrorListener l) {
		systemOnErrorListener = l;
	}

	public void setOnSystemBufferingUpdateListener(
			android.media.MediaPlayer.OnBufferingUpdateListener l) {
		systemOnBufferingUpdateListener = l;
	}

	public void setOnSystemSeekCompleteListener(
			android.media.MediaPlayer.OnSeekCompleteListener l) {
		systemOnSeekCompleteListener = l;
	}

	public void setOnSystemInfoListener(android.media.MediaPlayer.OnInfoListener l) {
		systemOnInfoListener = l;
	}
	 
	/**
	 * Two overloads with different listener types; only the system one is called, after start() in
	 * onPrepared.
	 */
	public void setSizeValidedListener(VitamioSizeValidedListener vitamioSizeValidedListener){
		this.vitamioSizeValidedListener = vitamioSizeValidedListener;
	}
	 
	public void setSizeValidedListener(SysSizeValidedListener l){
		this.sysSizeValidedListener = l;
	}
	
	/**
	 * Resets and frees the player, marks it IDLE and clears the target state only when asked, so
	 * handleStartPlay can reload while keeping a requested play. For live streams the stored video
	 * size is also zeroed.
	 */
	private void release(boolean cleartargetstate) {
		LogUtil.i(TAG,"-----------release()-------cleartargetstate---"+cleartargetstate);
		LogUtil.i(TAG, "-----------release()-------cleartargetstate---"+cleartargetstate);
		if (systemMediaPlayer != null) {
			if (mVideoBufferView != null) {
				bufferPrgressHandler.removeMessages(MSG_BUFFER_SHOW);
			}
			// reset before release leaves the player idle before its resources are freed.
			systemMediaPlayer.reset();
			systemMediaPlayer.release();
			systemMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			if (cleartargetstate) {
				mTargetState = STATE_IDLE;
			}
			if (isLive) {
				// Zeroing the size makes isVideoFrameValid false until the next stream reports its
				// size.
				mVideoWidth = 0;
				mVideoHeight = 0;
				if (mSurfaceHolder != null) {
					mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
					mSurfaceHolder.setFormat(PixelFormat.OPAQUE); // 置黑surfaceview
				}
			}
		}
	}

	/**
	 * The gesture detector sees events first; the pinch handling below runs when playback is
	 * blocked, no controller is set, or the detector does not consume the event. Always returns
	 * true so the view keeps receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		LogUtil.v(TAG,"---onTouchEvent--- and isInPlaybackState() == "+isInPlaybackState());
		// blocked is true in the error state, or when there is no player and the state is neither
		// IDLE nor PREPARING.
		boolean blocked = !isInPlaybackState() && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING
				&& (!isLive || mCurrentState != STATE_IDLE);
		if (blocked || mMediaController == null || !detector.onTouchEvent(ev)) {
			// 自定义手势
			LogUtil.e(TAG, "this is custom define ouTouchEvent() and action == "+ev.getAction());
			// Masking with ACTION_MASK strips the pointer index so secondary-finger down and up
			// events match their cases.
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {

			// 手指压下屏幕
			case MotionEvent.ACTION_DOWN:
				// A first finger starts a DRAG and clears any earlier pinch.
				mode = DRAG;
				twoFinger = false;
				startPoint = new PointF(ev.getX(), ev.getY());
				break;

			// 手指离开屏幕
			case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture, so a pinch must restart with two fresh touches.
			case MotionEvent.ACTION_POINTER_UP:

				mode = 0;
				twoFinger = false;
				break;

			// 当屏幕上已经有触点(手指)，再有一个手指压下屏幕
			case MotionEvent.ACTION_POINTER_DOWN:
				// startDistance is the gap at the moment the second finger lands; later moves are
				// compared with it.
				mode = ZOOM;
				startDistance = distance(ev); // 通过两手指开始距离判断是否比前一移动距离大
				if (startDistance > 10f)
					twoFinger = true;
				break;
			case MotionEvent.ACTION_MOVE:

				// 只有同时触屏两个点的时候才执行
				LogUtil.e(TAG, "IN action move mode == "+mode);
				switch (mode) {
				case ZOOM:
					float enddistance = distance(ev);//获取终点距离x
					// Spreading more than 15 px switches to full window, e.g. 200 px to 230 px
					// gives +30; the zoom-state check stops repeat switches on later moves.
					if ((enddistance - startDistance) > 15f && twoFinger) {
						mLayout = VIDEO_LAYOUT_ORIGIN;
						if(getVideoLayout() == VIDEO_LAYOUT_SCALE && mMediaController != null){
							setVideoLayout(mLayout, ChangeType.GESTURE);
						}
					} else if ((enddistance - startDistance) < -15f
							&& twoFinger) {
						// Pinching in more than 15 px returns to the small window; getVideoLayout
						// returns the zoom state, whose values equal VIDEO_LAYOUT_ORIGIN (0) and
						// VIDEO_LAYOUT_SCALE (1).
						mLayout = VIDEO_LAYOUT_SCALE;
						if(getVideoLayout() == VIDEO_LAYOUT_ORIGIN && mMediaController != null){
							setVideoLayout(mLayout, ChangeType.GESTURE);
						}
					}
					break;
				}
				break;
			}
		}
		// Returning true for every event keeps this view as the touch target for the whole
		// sequence.
		return true;
	}

	// 触碰两点间距离
	public float distance(MotionEvent event) {
		// Needs at least two pointers, which holds for ACTION_POINTER_DOWN and for moves in ZOOM
		// mode; e.g. dx 30 and dy 40 give 50.
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * Only confirmed single taps are handled; they toggle the controller, which relies on
	 * mMediaController being non-null.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		// 确定单击操作后触发:功能为控制两个控制框的显示和隐藏
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			LogUtil.d(TAG,"------------onSingleTapConfirmed()-------------");
			toggleMediaControlsVisiblity();
			return false;
		}
	}

	/**
	 * 点击轨迹球产生的安排
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		LogUtil.v(TAG, "-----------------onTrackballEvent---------------");
		// Trackball input toggles the controller only during playback.
		if (isInPlaybackState() && mMediaController != null) {
			toggleMediaControlsVisiblity();
		}
		return false;
	}

	/**
	 * Back, volume, menu and call keys always go to super. Play/pause and space toggle playback,
	 * stop pauses and still falls through to super, and other keys except the headset hook toggle
	 * the controller.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.v(TAG,"----------------onKeyDown------------------");
		boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK&& keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL
				&& keyCode != KeyEvent.KEYCODE_ENDCALL;
		if (isInPlaybackState() && isKeyCodeSupported && mMediaController != null) {

			// Showing the controller on pause and hiding it on resume keeps the controls visible
			// only while stopped.
			if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE|| keyCode == KeyEvent.KEYCODE_SPACE) {
				if (isUseVitamio) {
					if (mediaPlayer.isPlaying()) {
						pause();
						mMediaController.show();
					} else {
						start();
						mMediaController.hide();
					}
				} else {
					if (systemMediaPlayer.isPlaying()) {
						pause();
						mMediaController.show();
					} else {
						start();
						mMediaController.hide();
					}
					
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
				// Without a return, the stop key continues to super.onKeyDown after pausing.
				if (isUseVitamio && mediaPlayer.isPlaying()) {
					pause();
					mMediaController.show();
				} else if (systemMediaPlayer.isPlaying()) {
					pause();
					mMediaController.show();
				}
			} else {
				// The headset hook is consumed without toggling the controls.
				if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK) {
					toggleMediaControlsVisiblity();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Requires a non-null mMediaController; every caller checks it before getting here.
	 */
	private void toggleMediaControlsVisiblity() {
		if (mMediaController.isShowing()) {
			LogUtil.e(TAG, "IN toggleMediaControlsVisiblity() HIDE()");
			mMediaController.hide();
		} else {
			LogUtil.e(TAG, "IN toggleMediaControlsVisiblity() SHOW()");
			mMediaController.show();
		}
	}

	/**
	 * Resumes or starts the prepared player, or re-prepares it after an error; always records
	 * PLAYING as the target so a later onPrepared starts playback.
	 */
	@Override
	public void start() {
		LogUtil.i(TAG,"-------------ifengvideoview start()-----------");
		setBackgroundColor(Color.TRANSPARENT);
		// e.g. after switching videos, a start() for a player built for the old URI is ignored
		// until the new player exists.
		if (preUri != null && !preUri.equals(mUri)) {
			LogUtil.e(TAG, "in start will return!");
			return;
		}

		// Also covers a live stream in IDLE with a player present, since isInPlaybackState allows
		// that.
		if (isInPlaybackState() && !isPlaying()) {
			systemMediaPlayer.start();
			notifyListenerStateChange(State.playing);
			// Non-live playback reports videoframeComing 200 ms after start; live streams report
			// it from onVideoSizeChanged.
			if (!isLive) {
				internalHandler.sendEmptyMessageDelayed(MSG_VIDEOFRAME_COMING, 200);
			}
			mCurrentState = STATE_PLAYING;
			// Starts the once-per-second buffer check that drives the buffering view.
			if (mVideoBufferView != null) {
				bufferPrgressHandler.sendEmptyMessage(MSG_BUFFER_SHOW);
			}
		} else if (mCurrentState == STATE_ERROR) {
			// onError calls reset() on the player, which returns it to the idle state where
			// setDataSource and prepareAsync are allowed again.
			LogUtil.e(TAG, "in start mCurrent state == state_error VideoPausePos == "+ videoPauseposition);
			systemMediaPlayer.setDisplay(mSurfaceHolder);
			try {
				systemMediaPlayer.setDataSource(mContext, mUri);
			} catch (Exception e) {
				e.printStackTrace();
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
				removeVideoLoadTimeout();
				notifyListenerStateChange(State.error);
				return;
			}
			systemMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		}
		// Set even when nothing above ran, e.g. during PREPARING, so onPrepared starts playback
		// when ready.
		mTargetState = STATE_PLAYING;

	}

	/**
	 * Saves the position for non-live video so a reload resumes there. isPaused is set in any
	 * playback state, while the player is paused and State.paused reported only if it was actually
	 * playing. The target always becomes PAUSED.
	 */
	public void pause() {
		LogUtil.i(TAG,"mediaPlay  pause() method ");
		LogUtil.i(TAG,"mediaPlay  pause() method ");
		if (isInPlaybackState()) {
			if (!isLive) {
				videoPauseposition = getCurrentPosition();
				LogUtil.i(TAG,"in mediaPlay pause() method videoPausePos == "+ videoPauseposition);
			}

			// handleStartPlay reads this flag and reports pauseResume instead of reloading while
			// it is set.
			isPaused = true;
			if (systemMediaPlayer != null && systemMediaPlayer.isPlaying()) {
				systemMediaPlayer.pause();
				mCurrentState = STATE_PAUSED;
				notifyListenerStateChange(State.paused);
				if (mVideoBufferView != null) {
					bufferPrgressHandler.removeMessages(MSG_BUFFER_SHOW);
				}
			}
		}
		// Set even outside playback, so a player still preparing will not be started by
		// onPrepared.
		mTargetState = STATE_PAUSED;
	}

	/**
	 * Frees the player instead of suspending it and marks the state so resume() rebuilds it.
	 */
	public void suspend() {
		if (isInPlaybackState()) {
			release(false);
			mCurrentState = STATE_SUSPEND_UNSUPPORTED;
			LogUtil.d(TAG, "Unable to suspend video. Release MediaPlayer.");
		}
	}

	/**
	 * Re-opens only after suspend(); with no surface and a SUSPEND state it just records the
	 * resume request.
	 */
	public void resume() {
		LogUtil.i(TAG,"mediaPlay  resume()  method ");
		if (mSurfaceHolder == null && mCurrentState == STATE_SUSPEND) {
			mTargetState = STATE_RESUME;
		} else if (mCurrentState == STATE_SUSPEND_UNSUPPORTED) {
			openVideo();
		}
	}

	// 重新打开视频播放
	public void resume(boolean forcePlay) {
		// Reopens through openVideo without checking the current state.
		LogUtil.e(TAG, "this is resume to play");
		openVideo();
	}

	/**
	 * Caches the first positive duration, e.g. 120000 ms, and returns it until the player leaves
	 * playback state; outside playback it returns -1 and clears the cache.
	 */
	public long getDuration() {
		if (isInPlaybackState()) {
			if (mDuration > 0) {
				return mDuration;
			}
			mDuration = isUseVitamio ? mediaPlayer.getDuration()
					: systemMediaPlayer.getDuration();
			return mDuration;
		}
		mDuration = -1;
		return mDuration;
	}

	/**
	 * Returns 0 outside playback or when the player throws, and otherwise also stores the value
	 * for getPlayedPosition.
	 */
	public long getCurrentPosition() {
		try {
			long currentPosition = 0;
			if (isInPlaybackState()) {
				currentPosition = isUseVitamio ? mediaPlayer
						.getCurrentPosition() : systemMediaPlayer
						.getCurrentPosition();
				this.currentPosition = currentPosition;
			}
			return currentPosition;
		} catch (Exception e) {
			LogUtil.e(TAG, "获取视频长度出现错误" + e.toString());
			return 0;
		}
	}

	/**
	 * Last position seen by getCurrentPosition, still available after release.
	 */
	public long getPlayedPosition(){
		return this.currentPosition;
	}
	
	/**
	 * Seeks immediately in playback state, saving the target as the resume point for non-live
	 * video; otherwise stores it and onPrepared applies it. Positions are cast to int
	 * milliseconds.
	 */
	public void seekTo(long msec) {
		if (isInPlaybackState()) {
			if (isUseVitamio) {
				mediaPlayer.seekTo((int) msec);
			} else {
				systemMediaPlayer.seekTo((int) msec);
			}
			if (!isLive) {
				videoPauseposition = msec;
			}
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		if (isInPlaybackState()) {
			return isUseVitamio ? mediaPlayer.isPlaying() : systemMediaPlayer
					.isPlaying();
		}
		return false;
	}

	private int mCurrentBufferPercentage;

	/**
	 * Returns the percentage stored by systemBufferingUpdateListener only when mediaPlayer is
	 * non-null, and 0 otherwise.
	 */
	public int getBufferPercentage() {
		if (mediaPlayer != null) {
			return mCurrentBufferPercentage;
		}
		return 0;
	}

	/**
	 * mediaPlayer takes precedence; the system player is used only when mediaPlayer is null.
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(leftVolume, rightVolume);
		} else if (systemMediaPlayer != null) {
			systemMediaPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	public float getVideoAspectRatio() {
		return mVideoAspectRatio;
	}

	// 缓冲检测消息
	private static final int MSG_BUFFER_SHOW = 22;

	/**
	 * mCanPause is false for live streams, and the two seek flags are always true.
	 */
	@Override
	public boolean canPause() {
		return mCanPause;
	}

	@Override
	public boolean canSeekBackward() {
		return mCanSeekBack;
	}

	@Override
	public boolean canSeekForward() {
		return mCanSeekForward;
	}

	/**
	 * Called after start() in onPrepared once the system player has a known video size.
	 */
	public interface SysSizeValidedListener {
		void sizeValided();
	}
	
	public interface VitamioSizeValidedListener {
		void sizeValided();
	}

	private StateChangeListener stateChangeListener;

	public void setStateChangeListener(StateChangeListener l) {
		stateChangeListener = l;
	}

	/**
	 * Skips a repeated error or completion report when the listener already holds that state.
	 * Otherwise forwards the change and enables the controller buttons except during preparing and
	 * error, e.g. preparing disables them and playing enables them.
	 */
	public void notifyListenerStateChange(State change) {
		if (stateChangeListener != null
				&& ((change == State.error && stateChangeListener.getCurState() == State.error) ||
						(change == State.playbackCompleted) && stateChangeListener.getCurState() == State.playbackCompleted)) {
			return;
		}
		if (stateChangeListener != null) {
			currState = change;
			stateChangeListener.onStateChange(change);
			// Only preparing and error disable the buttons; every other state enables them.
			boolean visiable = (change == State.preparing || change == State.error) ? false: true;
			Log.e(TAG, "in notifyListenerStateChange() mMediaController == "
					+ mMediaController + " will notifyBtnEnable to " + visiable);
			if (mMediaController != null) {
				mMediaController.notifyButtonEnable(visiable);
			}
		}
	}

	/**
	 * Also stops buffer polling so a stale position is not saved again as the resume point.
	 */
	private void resetVideoPausePos() {
		if (mVideoBufferView != null) {
			bufferPrgressHandler.removeMessages(MSG_BUFFER_SHOW);
		}
		videoPauseposition = -1;
	}

	private boolean isNeedSeek() {
		return videoPauseposition > 0;
	}

	private long getPausePos() {
		return videoPauseposition;
	}

	private boolean canSeek() {
		return !isLive;
	}

	/**
	 * Names threads with an increasing number starting at 1 and gives each the maximum priority.
	 */
	public static class HightPriorityThreadFactory implements ThreadFactory {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "直播线程#" + mCount.getAndIncrement());
			t.setPriority(Thread.MAX_PRIORITY);
			return t;
		}

	}

	/**
	 * In landscape the given video dimensions are swapped into width and height; in portrait the
	 * height is taken from the view's current height.
	 */
	@Deprecated
	public void videoSizeInit(int videoWidth, int videoHeight) {
		int screenWidth = getWidth();
		int screenHeight = getHeight();
		LogUtil.e(TAG, "~~~~~~~~~~videoSizeInit~~~~~~~~~~~~~");
		LogUtil.e(TAG, "screenWidth=" + screenWidth + ",screenHeight ="
				+ screenHeight);
		ViewGroup.LayoutParams lp = getLayoutParams();
		Configuration config = getResources().getConfiguration();
		// Orientation comes from the resource configuration at the time of the call.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp.width = videoHeight;
			lp.height = videoWidth;
		} else {
			lp.width = videoWidth;
			lp.height = screenHeight;
		}
		setLayoutParams(lp);
		LogUtil.w(TAG, "videoWidth=" + videoWidth + " videoHeight="
				+ videoHeight);
		LogUtil.w(TAG, "width=" + lp.width + " height=" + lp.height);
	}

	/**
	 * Makes the next HANDLE_WAIT_PLAY and onPrepared discard their work; resetCancelPreparing
	 * undoes it.
	 */
	public void cancelPreparing() {
		cancelPreparing = true;
	}

	public void resetCancelPreparing() {
		cancelPreparing = false;
	}

	/**
	 * Requires mUri to be set, since it is converted to a string directly.
	 */
	@Override
	public boolean isNativeMedia() {
		return IfengVideoView.isNative(mUri.toString());
	}

	/**
	 * Decodes percent escapes first, then treats absolute paths and content: or file: URIs as
	 * local, e.g. a string starting with / is true and one with an http: scheme is false.
	 */
	public static boolean isNative(String uriString) {
		String uri = Uri.decode(uriString);
		return uri != null
				&& (uri.startsWith("/") || uri.startsWith("content:") || uri
						.startsWith("file:"));
	}

	// 视频宽高为0时重新打开视频，超过次数后报错
	private void tempHandleAutoStopBug() {
		// Zero width or height after playback stops is treated as a failed start and retried up to
		// three times.
		if (mVideoWidth == 0 || mVideoHeight == 0) {
			LogUtil.e(TAG, "--------又发生了自动停止的BUG！！！！了-------");
			// Example: the fourth call with a zero size releases the player, clears the target
			// state and reports State.error; the first three reopen.
			if (autoStopBugTime == 3) {
				release(true);
				notifyListenerStateChange(State.error);
			} else {
				autoStopBugTime++;
				preUri = null;
				openVideo();
			}
		}
	}

	/**
	 * 下面是缓冲用的计时器
	 */
	private Handler bufferPrgressHandler = new Handler() {

		// Runs once a second during playback: if the position moved, the view is hidden; if it did
		// not move, it reports an error when the network is down, reloads a live stream after five
		// close stalls, or shows the buffering view.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BUFFER_SHOW:
				// Polling stops by itself when the player leaves playback state, because no new
				// message is posted.
				if (isInPlaybackState()) {
					if (mCurrentState != STATE_PAUSED) {
						long currentPosition = getCurrentPosition();
						videoPauseposition = currentPosition;
						long dis = currentPosition - mCurrentPosition;
						// A first sample (0), progress since the last tick, or no buffer view all
						// count as not stalled.
						if (mCurrentPosition == 0 || dis > 0 || mVideoBufferView == null) {
							if (mVideoBufferView != null) {
								mVideoBufferView.setVisibility(View.GONE);
							}
						} else {
							// A stall with no network ends polling and reports State.error instead
							// of waiting forever.
							if (!Util.isNetAvailable(mContext)) { // 缓冲时网络不可用，通知错误
								this.removeMessages(MSG_BUFFER_SHOW);
								mCurrentState = STATE_ERROR;
								mTargetState = STATE_ERROR;
								notifyListenerStateChange(State.error);
								LogUtil.e(TAG,"receive buffer msg found net is invalid notify error state!");
							} else {
								//buffer retry 5 times then force reload video
								
								if (isLive && bufferingTime >= 5) {
									// A live stream stalled on five ticks, each within 5 s of the
									// previous one, is released and reopened once through
									// retry2Play.
									Log.v(TAG,"!!!found live stream buffer failed, try to restart video");
									bufferingTime = 0;
									bufferStartTime = 0; // set reset value;
									release(true);
									forceReloadVideo = true;
									retry2Play();
								} else {
									if (isLive) {
										// bufferStartTime 0 means no stall is being tracked, so
										// this stall starts a new count.
										if (bufferStartTime <= 0) {
											Log.e(TAG,"first buffering ....and bufferingtime == "+ bufferingTime);
											bufferStartTime = System.currentTimeMillis();
											bufferingTime++;
										} else {
											// A gap of 5 s or more since the last stall resets the
											// count, e.g. stalls at 0 s and 7 s do not add up.
											if (System.currentTimeMillis() 
													- bufferStartTime >= (5*1000)) {//如果与上次buffering间隔5s以上，将计数器归位
												Log.e(TAG,"buffering interval time > 5000 restore counter to init value!!!");
												bufferingTime = 0;
												bufferStartTime = 0;
											} else {
												Log.e(TAG,"serial buffering, and bufferingTime == "+ bufferingTime);
												bufferingTime++;
												bufferStartTime = System.currentTimeMillis();
											}
										}
									}
									// mVideoBufferView is non-null here because the null case went
									// to the first branch.
									if (mVideoBufferView
											.getVisibility() != View.VISIBLE) {
										// 每次set都要reset这个属性，否则会显示不出来
										RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoBufferView
												.getLayoutParams();
										lp.addRule(RelativeLayout.CENTER_IN_PARENT);
										mVideoBufferView.setLayoutParams(lp);
										mVideoBufferView
												.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						// Stored for comparison on the next tick.
						mCurrentPosition = currentPosition;
					}
					// Removing before re-posting keeps a single pending poll even if start() also
					// sent one.
					removeMessages(MSG_BUFFER_SHOW);
					sendEmptyMessageDelayed(MSG_BUFFER_SHOW, 1000);//每一秒计时一次
				}
				break;
			}
		}
	};

	/**
	 * True when a player exists and is neither in error nor preparing; IDLE counts only for live
	 * streams, e.g. a live player just released by onError is not playable, but an IDLE live one
	 * with a player is.
	 */
	public boolean isInPlaybackState() {
		boolean mediaPlayNotNull = false;
		if (isUseVitamio) {
			mediaPlayNotNull = mediaPlayer != null;
		} else {
			mediaPlayNotNull = systemMediaPlayer != null;
		}
		return mediaPlayNotNull && (mCurrentState != STATE_ERROR)
				&& !(!isLive && mCurrentState == STATE_IDLE)
				&& (mCurrentState != STATE_PREPARING);
	}

	/**
	 * Marks completion and clears the resume position. A non-live video is released and reported
	 * as playbackCompleted, while the end of a live stream is reported as an error.
	 */
	MediaPlayer.OnCompletionListener systemCompletionListener = new MediaPlayer.OnCompletionListener() {

		public void onCompletion(MediaPlayer mp) {
			LogUtil.d(TAG, "onCompletion");
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			removeVideoLoadTimeout();
			resetVideoPausePos();
			if (mMediaController != null) {
				mMediaController.hide();
			}
			if (systemOnCompletionListener != null) {
				systemOnCompletionListener.onCompletion(systemMediaPlayer);
			}
			// A live stream has no natural end, so completion is treated as a failure.
			if (isLive) {
				LogUtil.e(TAG, "this is onCompletion() will notify state.error!");
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
				notifyListenerStateChange(State.error);
			} else {
				release(false);
				notifyListenerStateChange(State.playbackCompleted);
			}
		}
	};
	/**
	 * If the client error listener returns true, only the error state is set. Otherwise the player
	 * is reset and one reload is tried when the network is up, or State.error is reported.
	 * Returning true stops MediaPlayer from also calling onCompletion.
	 */
	MediaPlayer.OnErrorListener systemErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			LogUtil.e(TAG, "Error: %d, %d"+"+framework_err="+framework_err+",impl_err="+impl_err);
			LogUtil.e(TAG, "this is onError() framework_err = "+ framework_err+ ", impl_err = " + impl_err);
			if (mMediaController != null) {
				mMediaController.hide();
			}

			if (mVideoBufferView != null) {
				bufferPrgressHandler.removeMessages(MSG_BUFFER_SHOW);
			}
			/* If an error handler has been supplied, use it and finish. */
			if (systemOnErrorListener != null&& systemOnErrorListener.onError(systemMediaPlayer,framework_err, impl_err)) {
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
			} else {
				// The reset leaves the same player object idle so start() can later set the data
				// source again.
				removeVideoLoadTimeout();
				mp.reset();
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
				/* 如果此时有网络连接，重试播放，否则通知错误 */
				if (Util.isNetAvailable(mContext)) {
					// retry2Play reopens once and then reports the error.
					LogUtil.e(TAG, "in onError() net is ok will retry2Play mCurrState == "+ mCurrentState);
					retry2Play();
				} else {
					LogUtil.e(TAG, "in onError() net is NOT ok will notify ERROR!!!");
					notifyListenerStateChange(State.error);
				}
			}
			return true;
		}
	};

	/**
	 * Stores the latest percentage before forwarding it to the client listener.
	 */
	MediaPlayer.OnBufferingUpdateListener systemBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
			if (systemOnBufferingUpdateListener != null) {
				systemOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	};
	/**
	 * Returns true for every info event.
	 */
	MediaPlayer.OnInfoListener systemInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			return true;
		}
	};

	/**
	 * Only forwards seek completion to the client listener.
	 */
	MediaPlayer.OnSeekCompleteListener systemSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			LogUtil.d(TAG, "onSeekComplete");
			if (systemOnSeekCompleteListener != null) {
				systemOnSeekCompleteListener.onSeekComplete(mp);
			}
		}
	};
	/**
	 * Set when a player was created before any surface existed.
	 */
	private boolean surfaceholderNotSetYet = false;
	/**
	 * Surface 相关回调
	 */
	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		// The reported size is compared with the video size in onPrepared and reused by
		// setFixedSize in setVideoLayout.
		public void surfaceChanged(SurfaceHolder holder, int format, int w,int h) {
			LogUtil.w(TAG, "surfaceChanged w=" + w + ",h=" + h);
			LogUtil.w(TAG, "surfaceChanged w=" + w + ",h=" + h);
			mSurfaceWidth = w;
			mSurfaceHeight = h;
		}

		// Stores the holder and attaches it to an existing player; when that player is IDLE it
		// also sets the data source and prepares it here.
		public void surfaceCreated(SurfaceHolder holder) {
			LogUtil.w(TAG, "==========surfaceCreated() systemMP == " + String.valueOf(systemMediaPlayer));
			mSurfaceHolder = holder;
			if (systemMediaPlayer != null) {
				surfaceholderNotSetYet = false;
				systemMediaPlayer.setDisplay(mSurfaceHolder);
				// A paused player only needs the new display and keeps its position.
				if (mCurrentState == STATE_PAUSED&& systemMediaPlayer != null) {
					LogUtil.e(TAG,"in surfaceCreated() will invoke controller_show()!!!");
				} else if (mCurrentState == STATE_IDLE||surfaceholderNotSetYet) {
					// The flag is cleared just above, so only mCurrentState == STATE_IDLE selects
					// this branch.
					LogUtil.e(TAG,"in surfaceCreated() will invoke prepareAsync()!!!");
					try {
						systemMediaPlayer.setDisplay(mSurfaceHolder);
						systemMediaPlayer.setDataSource(mContext, mUri);
						systemMediaPlayer.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.e(TAG, "catch exception when setDisplay in surfaceCreateD()");
						if (!(e instanceof IllegalArgumentException) && !(e instanceof SecurityException)
								&& !(e instanceof IllegalStateException)) {
							boolean isIOException = e instanceof IOException;
						}
					}
				}
			}
		}

		// The surface can no longer be drawn to after this returns, so the holder is dropped at
		// once.
		public void surfaceDestroyed(SurfaceHolder holder) {
			// after we return from this we can't use the surface any more
			LogUtil.e(TAG, "==========surfaceDestroyed() will release mp and mCurrentState == " + mCurrentState);
			mSurfaceHolder = null;
			if (mMediaController != null)
				mMediaController.hide();
			// A paused or suspended player survives and is reattached in surfaceCreated; any other
			// player is released with its target state cleared.
			if (mCurrentState != STATE_SUSPEND && mCurrentState !=  STATE_PAUSED) {
				// 挂起或暂停时不释放播放器
				LogUtil.e(TAG, "in surfaceDestroy will release mp!!");
				release(true);
			}
		}
	};

	/**
	 * Layout chosen by the pinch gesture: ORIGIN when spreading, SCALE when pinching in.
	 */
	private int mLayout = VIDEO_LAYOUT_SCALE;
	/**
	 * VIDEO_ZOOM_IN and VIDEO_ZOOM_OUT equal VIDEO_LAYOUT_ORIGIN and VIDEO_LAYOUT_SCALE, which is
	 * why getVideoLayout can return this value.
	 */
	private int videoZoomState = VIDEO_ZOOM_OUT;

	public int getVideoZoomState() {
		return videoZoomState;
	}

	public void setVideoZoomState(int videoZoomState) {
		LogUtil.e(TAG, "in setVideoZoomState == " + videoZoomState);
		this.videoZoomState = videoZoomState;
	}

	/**
	 * Returns the same value as getVideoZoomState.
	 */
	public int getVieoZoomState() {
		return videoZoomState;
	}


	// 切换全屏和非全屏状态
	private boolean doShowAnimation;

	/**
	 * Delegates to onVideoLayoutChange with the same arguments.
	 */
	public void setVideoLayout(int layoutType, ChangeType changeType) {
		LogUtil.e(TAG, "in setVideoLayout() layoutType == "+layoutType);
		onVideoLayoutChange(layoutType, changeType);
	}
	
	/**
	 * ORIGIN makes the parent and this view fill the window; any other type restores the small
	 * window from the computed surface size and fixed margins. The zoom state is posted on
	 * EventBus and the controller button updated, which requires mMediaController to be non-null.
	 */
	public void onVideoLayoutChange(final int layoutType, final ChangeType changeType) {
		DisplayMetrics disp = mContext.getResources().getDisplayMetrics();
		int windowWidth = disp.widthPixels, windowHeight = disp.heightPixels;
		LogUtil.e(TAG, "layoutType == " + layoutType);
		if (mMediaController != null) {
			mMediaController.hide();
		}
		// The parent must sit in a RelativeLayout and this view must carry RelativeLayout params,
		// or these casts throw.
		View parentView = (View) getParent();
		RelativeLayout.LayoutParams parentlp = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
		LogUtil.e(TAG,"in onVideoLayoutChange() parentlp.width == " + parentlp.width+ " and parentlp.height == " + parentlp.height);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) getLayoutParams();
		LogUtil.e(TAG,"in onVideoLayoutChange() lp.width == " + rlp.width+ " and lp.height == " + rlp.height);
		LogUtil.e(TAG,"in onVideoLayoutChange() lp.leftMargin == " + rlp.leftMargin+ " and lp.topMargin == " + rlp.topMargin);
		if (layoutType  == VIDEO_LAYOUT_ORIGIN) {
			setVideoZoomState(VIDEO_ZOOM_IN);
			// EventBus posts the boxed int, so Integer subscribers receive 0 for zoom in and 1 for
			// zoom out.
			EventBus.getDefault().post(VIDEO_ZOOM_IN);
			// While doShowAnimation is true the full-window sizes are not applied here.
			if (!doShowAnimation) {
				parentlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				parentlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				parentlp.leftMargin = 0;
				parentlp.topMargin = 0;
				parentView.setLayoutParams(parentlp);

				rlp.width = windowWidth;
				rlp.height = windowHeight;
				rlp.leftMargin = 0;
				rlp.topMargin = 0;
				setLayoutParams(rlp);
			}
			mMediaController.updateZoomVideoBtn(VIDEO_ZOOM_IN);
		} else {
			// 此时是从全屏 缩小的
			setVideoZoomState(VIDEO_ZOOM_OUT);
			EventBus.getDefault().post(VIDEO_ZOOM_OUT);
			// For live streams the parent wraps its content and this view takes the computed size;
			// for other video the parent itself takes that size.
			if (isLive) {
				// 全屏转缩小窗口
				parentlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				parentlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				parentlp.leftMargin = res.getDimensionPixelSize(R.dimen.margin_27);
				parentlp.topMargin = res.getDimensionPixelSize(R.dimen.margin_21);
				parentView.setLayoutParams(parentlp);

				rlp.width = getComputeSurfaceWidth();
				rlp.height = getComputeSurfaceHeight();
				setLayoutParams(rlp);// 再set视频的窗口大小和位置
			} else {
				// This view's own params are left as they were, so it follows the parent's new
				// size only if they match the parent.
				parentlp.width = getComputeSurfaceWidth();
				parentlp.height = getComputeSurfaceHeight();
				parentlp.leftMargin = res.getDimensionPixelSize(R.dimen.margin_27);
				parentlp.topMargin = res.getDimensionPixelSize(R.dimen.margin_21);
				parentView.setLayoutParams(parentlp);
			}
			mMediaController.updateZoomVideoBtn(VIDEO_ZOOM_OUT);
		}
		// Called after the params change, so the listener sees the new layout.
		if (sizeChangeListener != null) {
			sizeChangeListener.onVideoSizeChange(changeType);
		}

	}

	/**
	 * No-op hook that subclasses can override.
	 */
	protected void zoomVideoToFullScreen() {
	}

	/**
	 * Hides the controller while an animation runs and shows it when the animation ends.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (mMediaController != null) {
				mMediaController.hide();
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mMediaController != null) {
				mMediaController.show();
			}
		}
	};

	/**
	 * No-op hook that subclasses can override.
	 */
	protected void zoomVideoToSmallScreen() {
	}

	public void setVideoSizeChangeListener(VideoSizeChangeLisener listener) {
		sizeChangeListener = listener;
	}

	public VideoSizeChangeLisener getSizeChangeListener() {
		return sizeChangeListener;
	}

	protected VideoSizeChangeLisener sizeChangeListener;

	public interface VideoSizeChangeLisener {
		void onVideoSizeChange(ChangeType type);
	}

	/**
	 * Returns the zoom state, whose values line up with VIDEO_LAYOUT_ORIGIN and
	 * VIDEO_LAYOUT_SCALE.
	 */
	@Override
	public int getVideoLayout() {
		return this.getVideoZoomState();
	}

	@Override
	public void onTitleShown() {
	}

	@Override
	public void onTitleHidden() {
	}
	
	/**
	 * Reads the state held by the listener, not the local currState field, and returns null
	 * without a listener.
	 */
	public State getCurrState(){
		return stateChangeListener != null ? stateChangeListener.getCurState() : null;
	}
	
}
