/*
 * A FrameLayout that shows video from a native media player SDK inside a black container view,
 * which holds a TextureView beneath a controller view. setUp stores a signed play URL. start()
 * sets up audio focus, the player and the texture view. Once the surface texture is available, the
 * player gets the surface and URL, and the state becomes preparing. The SDK reports events as
 * messages to a Handler, which updates the play state, starts playback when the video is ready
 * (applying any pending seek) and forwards every state to the controller and listeners. The play
 * state and the SDK instance are static, so all instances share them. The window-mode methods move
 * the container between this view and the activity's content root.
 */
package com.tortemex.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortemex.video.activity.VideoPlayActivity;
import com.tortemex.video.bean.VideoBean;
import com.tortemex.video.utils.DeviceUtils;
import com.tortemex.video.utils.DisplayUtils;
import com.tortemex.video.utils.LogUtils;
import com.tortemex.video.utils.PhoneConfig;
import com.video.videosdk.MediaPlayerCommon;
import com.video.videosdk.MediaPlayerSDK;
import com.video.videosdk.videoauth.AuthParam;
import com.video.videosdk.videoauth.VideoAuthClient;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NiceVideoPlayer extends FrameLayout
        implements INiceVideoPlayer, TextureView.SurfaceTextureListener {

    /**
     * These state values are only compared for equality. The SDK event codes in MyHandler's switch
     * (1 to 8) are a different numbering, for example event 1 maps to STATE_PLAYING (3).
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;  //清除界面
    public static final int STATE_PREPARING = 1;  //播放器已设置播放地址，准备中
    public static final int STATE_PREPARED = 2;  //准备完成，开始播放
    public static final int STATE_PLAYING = 3;  //播放中
    public static final int STATE_PAUSED = 4;  //暂停
    public static final int STATE_SEEK_END = 8;  //自由拖动结束
    public static final int STATE_BUFFERING_PLAYING = 5;  //缓冲中
    public static final int STATE_BUFFERING_PAUSED = 6;  //缓冲中，暂停
    public static final int STATE_COMPLETED = 7;  //播放视频自然结束
    public static final int MODE_NORMAL = 10;  //普通竖屏模式
    public static final int MODE_FULL_SCREEN = 11;  //全屏模式
    public static final int MODE_TINY_WINDOW = 12;  //窗口模式
    private static final String TAG = NiceVideoPlayer.class.getSimpleName();
    /**
     * Static, so every player instance and the static handler read and write the same state.
     */
    private static int mCurrentPlayState = STATE_IDLE;  //记录当前状态
    private int mCurrentWindowMode = MODE_NORMAL;  //默认是正常窗口播放模式
    private Context mContext;
    @NonNull
    private static MediaPlayerSDK mMediaPlayerIfeng;
    @Nullable
    private AudioManager mAudioManager;
    @Nullable
    private MyHandler mHandler;
    private FrameLayout mContainer;
    @Nullable
    private SurfaceTexture mSurfaceTexture;
    @Nullable
    private Surface mSurface;
    private int mBufferPercentage;  //准备缓冲的进度
    private String mUrl;
    private Map<String, String> mHeaders;
    private NiceTextureView mTextureView;
    private NiceVideoPlayerController mController;
    private boolean continueFromLastPosition = true;
    /**
     * Pending start position set by start(long). The ready event applies it once and resets it to
     * 0, and 0 means no seek.
     */
    private long skipToPosition;
    @Nullable
    private OnStartVideoListener onStartVideoListener;
    @Nullable
    private OnCompleteListener onCompleteListener;
    private OnStateChangedListener onStateChangedListener;


    public NiceVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    @Override
    public void setCurrentWindowMode(int mCurrentWindowMode) {
        this.mCurrentWindowMode = mCurrentWindowMode;
    }

    private void init() {
        // The container, not this view, is the unit that the window-mode methods move between
        // parents, so the texture view and controller travel with it.
        mContainer = new FrameLayout(mContext);
        mContainer.setBackgroundColor(Color.BLACK);//黑色背景
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mContainer, params);
    }

    /**
     * On x86 it picks the SDK's Android system player type, and otherwise the default SDK player.
     * The handler needs mContext to be an Activity, and MyHandler later casts that activity to
     * VideoPlayActivity.
     */
    private MediaPlayerSDK createMediaPlayerNative() {
        MediaPlayerSDK mMediaPlayerTemp;
        if (DeviceUtils.isX86FrameWork()) {
            mMediaPlayerTemp = new MediaPlayerSDK(MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID);  //x86上使用系统自带的MediaPlayer
        } else {
            mMediaPlayerTemp = new MediaPlayerSDK();  //实例化播放器对象
        }
        if (mHandler == null) {
            mHandler = new MyHandler((Activity) mContext);
        }
        // The SDK posts its playback events to this handler, and MyHandler.handleMessage turns
        // them into play states.
        mMediaPlayerTemp.setCallBackInfo(mHandler);  //设置界面回调的handler
        mMediaPlayerTemp.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_UNKNOW);
        return mMediaPlayerTemp;
    }

    @Override
    public void setUp(VideoBean v, Map<String, String> headers) {
        // Must run before the surface becomes available, because openMediaPlayer hands mUrl to the
        // player.
        mUrl = getVideoAuthString(v);
        mHeaders = headers;
    }

    /**
     * 计算视频的鉴权串
     */
    public String getVideoAuthString(VideoBean bean) {
        // Builds AuthParam from the bean, the device and the constants, and lets VideoAuthClient
        // produce the signed URL. If any step throws, it returns the raw URL read so far instead.
        String auth = "";
        String playUrl = "";
        try {
            AuthParam param = new AuthParam();
            playUrl = bean.getUrl();
            LogUtils.d("playUrl raw = " + playUrl);
            param.url = playUrl;
            param.sourceType = IfengPlayerConstant.LOG_FLAG;
            // The version tag matches the player type chosen in createMediaPlayerNative: the
            // system player on x86, the SDK player elsewhere.
            if (DeviceUtils.isX86FrameWork()) {
                param.pver = IfengPlayerConstant.PVER_ANDROID_MEDIA_PLAYER;
            } else {
                param.pver = IfengPlayerConstant.PVER_IFENG_MEDIA_PLAYER;
            }
            param.sver = PhoneConfig.getSoftVersion();
            param.plantform = IfengPlayerConstant.PLATFORM;
            param.vid = bean.getId();
            param.publishID = PhoneConfig.getPublishId();
            param.se = bean.getSp();
            param.cat = bean.getChild();
            // ptype and duration both carry the bean's duration, ptype as text.
            param.ptype = "" + bean.getDuration();
            param.duration = bean.getDuration();
            auth = VideoAuthClient.getAuthParamString(param);
            LogUtils.d("playUrl auth = " + auth);
        } catch (Exception e) {
            e.printStackTrace();
            auth = playUrl;//鉴权的时候如果出现异常就直接用之前的url
        }
        return auth;
    }

    /**
     * Replaces any previous controller, resets the new one and binds it to this player. It must be
     * called before start or any state change, since those call mController without a null check.
     */
    public void setController(NiceVideoPlayerController controller) {
        mContainer.removeView(mController);
        this.mController = controller;
        mController.reset();
        mController.setNiceVideoPlayer(this);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContainer.addView(mController, params);  //基本界面及事件响应设置

    }

    @Override
    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void start() {
        initAudioManager();
        initMediaPlayer();
        initTextureView();
        addTextureView();
    }

    @Override
    public void start(long position) {
        // The position is stored and applied by the handler once the video is ready, not here.
        skipToPosition = position;
        start();
    }

    @Override
    public void restart() {
        // Paused or seek-end resumes into PLAYING, and buffering-paused resumes into
        // BUFFERING_PLAYING. Completed or error reopens the URL on the existing surface and
        // re-runs start. Any other state does nothing.
        if (mCurrentPlayState == STATE_PAUSED || mCurrentPlayState == STATE_SEEK_END) {
            mMediaPlayerIfeng.ifengPlayerStart();
            mCurrentPlayState = STATE_PLAYING;
            mController.onPlayStateChanged(mCurrentPlayState);
        } else if (mCurrentPlayState == STATE_BUFFERING_PAUSED) {
            mMediaPlayerIfeng.ifengPlayerStart();
            mCurrentPlayState = STATE_BUFFERING_PLAYING;
            mController.onPlayStateChanged(mCurrentPlayState);
        } else if (mCurrentPlayState == STATE_COMPLETED || mCurrentPlayState == STATE_ERROR) {
            openMediaPlayer();
            start();
        }
    }

    @Override
    public void pause() {
        // The first branch sets PAUSED, so the second check cannot also fire in the same call.
        if (mCurrentPlayState == STATE_PLAYING) {
            mMediaPlayerIfeng.ifengPlayerPause();
            mCurrentPlayState = STATE_PAUSED;
            mController.onPlayStateChanged(mCurrentPlayState);
        }
        if (mCurrentPlayState == STATE_BUFFERING_PLAYING) {
            mMediaPlayerIfeng.ifengPlayerPause();
            mCurrentPlayState = STATE_BUFFERING_PAUSED;
            mController.onPlayStateChanged(mCurrentPlayState);
        }
    }

    @Override
    public void seekTo(long pos) {
        // The state changes to STATE_SEEK_END only when the SDK later reports event 4.
        if (mMediaPlayerIfeng != null) {
            mMediaPlayerIfeng.ifengPlayerSeekToTime(pos);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (mAudioManager != null) {
            // Flag 0 changes the music stream volume without showing the system volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public boolean isIdle() {
        // These checks read the shared static state, so they reflect the last SDK event handled
        // for any instance.
        return mCurrentPlayState == STATE_IDLE;
    }

    @Override
    public boolean isPreparing() {
        return mCurrentPlayState == STATE_PREPARING;
    }

    @Override
    public boolean isPrepared() {
        return mCurrentPlayState == STATE_PREPARED;
    }

    @Override
    public boolean isBufferingPlaying() {
        return mCurrentPlayState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return mCurrentPlayState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return mCurrentPlayState == STATE_PAUSED;
    }

    @Override
    public boolean isError() {
        return mCurrentPlayState == STATE_ERROR;
    }

    @Override
    public boolean isCompleted() {
        return mCurrentPlayState == STATE_COMPLETED;
    }

    @Override
    public boolean isSeekEnd() {
        return mCurrentPlayState == STATE_SEEK_END;
    }

    @Override
    public boolean isFullScreen() {
        // Window mode is per instance, unlike the static play state.
        return mCurrentWindowMode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean isTinyWindow() {
        return mCurrentWindowMode == MODE_TINY_WINDOW;
    }

    @Override
    public boolean isNormal() {
        return mCurrentWindowMode == MODE_NORMAL;
    }

    @Override
    public int getMaxVolume() {
        // Returns 0 before start has set up the audio manager, and after releasePlayer.
        return mAudioManager != null ? mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public int getVolume() {
        return mAudioManager != null ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public long getDuration() {
        // The value is in the SDK's own time units, and is 0 when no player exists.
        return mMediaPlayerIfeng != null ? mMediaPlayerIfeng.ifengPlayerGetVideoLength() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayerIfeng != null ? mMediaPlayerIfeng.ifengPlayerGetCurrentShowTime() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public float getSpeed(float speed) {
        return 0;
    }

    @Override
    public long getTcpSpeed() {
        return 0;
    }

    private void initAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Focus is requested without a listener, so focus loss is not handled here.
            // releasePlayer abandons it with the same null listener.
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void initMediaPlayer() {

        // Reuses the static player when one exists, so a second player view shares the same SDK
        // instance.
        if (mMediaPlayerIfeng == null) {
            mMediaPlayerIfeng = createMediaPlayerNative();
        }
    }

    private void initTextureView() {
        // Created once and reused on later starts, with this class as its surface listener.
        if (mTextureView == null) {
            mTextureView = new NiceTextureView(mContext);
            mTextureView.setSurfaceTextureListener(this);
        }
    }

    public NiceTextureView getTextureView() {
        return mTextureView;
    }

    private void addTextureView() {
        // Removing first lets start be called again without adding the view twice, since a child
        // with a parent cannot be added. Index 0 keeps it beneath the controller.
        mContainer.removeView(mTextureView);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mContainer.addView(mTextureView, 0, params);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // On the first callback the texture is saved and the player is opened. On later callbacks,
        // such as after the container is re-attached for a window-mode change, the saved texture
        // is put back so the player keeps drawing to the same surface.
        if (mSurfaceTexture == null) {  //surface第一次回调，没有播放器界面时
            mSurfaceTexture = surfaceTexture;
            openMediaPlayer();  //开始播放
        } else {
            mTextureView.setSurfaceTexture(mSurfaceTexture);  //复用已保存的SurfaceTexture
        }
    }

    private void openMediaPlayer() {
        // Keeps the screen awake while this container is shown.
        mContainer.setKeepScreenOn(true);
        try {
            // The Surface wraps the saved texture once and is reused across restarts until
            // releasePlayer.
            if (mSurface == null) {
                mSurface = new Surface(mSurfaceTexture);
            }
            mMediaPlayerIfeng.ifengPlayerSetVideoSurface(mSurface);
            mMediaPlayerIfeng.ifengPlayerSetURL(mUrl);

            // PREPARING holds until the SDK's ready event (code 2) arrives in the handler. If
            // anything above throws, the exception is only logged and the state is left unchanged.
            mCurrentPlayState = STATE_PREPARING;
            mController.onPlayStateChanged(mCurrentPlayState);  //通知界面控制器状态变化
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(e.toString());
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mTextureView.adaptVideoSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false while a texture is saved tells TextureView not to release it, so it can
        // be reattached later. After releasePlayer clears it, this returns true and the view
        // releases the texture.
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Static because the handler is static. It reaches the player view through the activity and
     * sizes the texture view to the SDK's reported video width and height, and any failure is only
     * logged.
     */
    private static void adapterVideoSize(Activity activity) {
        if (activity instanceof VideoPlayActivity) {
            try {
                ((VideoPlayActivity) activity).getNiceVideoPlayer()
                        .getTextureView()
                        .adaptVideoSize(mMediaPlayerIfeng.ifengVideoWidth(),
                                mMediaPlayerIfeng.ifengVideoHeight());
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    private static boolean isMyMessage(@NonNull Message msg) {
        // Accepts only messages whose obj belongs to the current SDK instance. After
        // releasePlayer, with no player, every message is ignored.
        return mMediaPlayerIfeng != null && mMediaPlayerIfeng.isMyMessage(msg.obj);
    }


    @Override
    public void enterFullScreen() {
        // Hides the action bar, forces landscape, and moves the container into the activity's
        // content root at full size.
        if (mCurrentWindowMode == MODE_FULL_SCREEN) return;

        // 隐藏ActionBar并横屏
        NiceUtil.hideActionBar(mContext);
        NiceUtil.scanForActivity(mContext)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ViewGroup contentView = (ViewGroup) NiceUtil.scanForActivity(mContext)
                .findViewById(android.R.id.content);
        // The container's current parent depends on the previous mode: the content root in
        // tiny-window mode, otherwise this view.
        if (mCurrentWindowMode == MODE_TINY_WINDOW) {
            contentView.removeView(mContainer);
        } else {
            this.removeView(mContainer);
        }
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.addView(mContainer, params);

        mCurrentWindowMode = MODE_FULL_SCREEN;
        mController.onPlayModeChanged(mCurrentWindowMode);
    }

    @Override
    public boolean exitFullScreen() {
        if (mCurrentWindowMode == MODE_FULL_SCREEN) {
            NiceUtil.showActionBar(mContext);

            ViewGroup contentView = (ViewGroup) NiceUtil.scanForActivity(mContext)
                    .findViewById(android.R.id.content);
            contentView.removeView(mContainer);
            // Restores the size given by DisplayUtils rather than MATCH_PARENT.
            LayoutParams params = new LayoutParams(DisplayUtils.getPlayerWidth(mContext), DisplayUtils.getPlayerHeight(mContext));
            // addView requires a child without a parent, so any remaining attachment is removed
            // first.
            if (mContainer.getParent() != null) {
                this.removeView(mContainer);
            }
            this.addView(mContainer, params);

            mCurrentWindowMode = MODE_NORMAL;
            mController.onPlayModeChanged(mCurrentWindowMode);
            return true;
        }
        return false;
    }

    @Override
    public void enterTinyWindow() {
        if (mCurrentWindowMode == MODE_TINY_WINDOW) return;
        this.removeView(mContainer);
        ViewGroup contentView = (ViewGroup) NiceUtil.scanForActivity(mContext)
                .findViewById(android.R.id.content);
        // The window is 60% of the screen width at 16:9. For example, a width of 1080 gives 648 by
        // 364.5, cast to 648 by 364.
        LayoutParams params = new LayoutParams(
                (int) (NiceUtil.getScreenWidth(mContext) * 0.6f),
                (int) (NiceUtil.getScreenWidth(mContext) * 0.6f * 9f / 16f));
        // The window is pinned to the bottom-right corner with 8dp margins.
        params.gravity = Gravity.BOTTOM | Gravity.END;
        params.rightMargin = NiceUtil.dp2px(mContext, 8f);
        params.bottomMargin = NiceUtil.dp2px(mContext, 8f);

        contentView.addView(mContainer, params);

        mCurrentWindowMode = MODE_TINY_WINDOW;
        mController.onPlayModeChanged(mCurrentWindowMode);
    }

    @Override
    public boolean exitTinyWindow() {
        // Moves the container back from the content root into this view, filling it.
        if (mCurrentWindowMode == MODE_TINY_WINDOW) {
            ViewGroup contentView = (ViewGroup) NiceUtil.scanForActivity(mContext)
                    .findViewById(android.R.id.content);
            contentView.removeView(mContainer);

            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(mContainer, params);

            mCurrentWindowMode = MODE_NORMAL;
            mController.onPlayModeChanged(mCurrentWindowMode);
            return true;
        }
        return false;
    }


    @Override
    public void releasePlayer() {
        // The SDK instance is released and nulled so the next start creates a new one. Clearing
        // mSurfaceTexture makes the next onSurfaceTextureAvailable count as a first callback and
        // reopen the player. The controller is not told about IDLE here; release() resets it.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
        if (mMediaPlayerIfeng != null) {
            mMediaPlayerIfeng.ifengPlayerRelease();
            mMediaPlayerIfeng = null;
        }
        mCurrentPlayState = STATE_IDLE;
        mContainer.removeView(mTextureView);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    @Override
    public void release() {
        // 释放播放器
        releasePlayer();
        // 恢复控制器
        if (mController != null) {
            mController.reset();
        }
    }

    @Override
    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public void setCurrentPlayState(int currentPlayState) {
        // Writes the shared static state directly, without notifying the controller or listeners.
        mCurrentPlayState = currentPlayState;
    }

    /**
     * 界面销毁前调用,去除Handler和相关监听
     */
    public void removeHandlerAndListener() {
        // Clears pending SDK messages and drops the handler, so a later createMediaPlayerNative
        // builds a new one. It also drops the listeners, so the handler can no longer call them.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (onStartVideoListener != null) {
            onStartVideoListener = null;
        }
        if (onCompleteListener != null) {
            onCompleteListener = null;
        }
        if (onStateChangedListener != null) {
            onStateChangedListener = null;
        }
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnStateChangedListener {
        void onStateChanged(int playState);
    }

    public void setOnStateChangedListener(OnStateChangedListener onCompleteListener) {
        this.onStateChangedListener = onCompleteListener;
    }

    public interface OnStartVideoListener {
        void onStartVideo();
    }

    /**
     * 设置播放器准备完成并开始播放时的回调
     *
     * @param OnStartVideoListener
     */
    public void setOnStartVideoListener(OnStartVideoListener OnStartVideoListener) {
        this.onStartVideoListener = OnStartVideoListener;
    }

    /**
     * Static, and holds the activity only weakly, so queued messages do not keep a destroyed
     * activity alive. It reaches the player view through VideoPlayActivity.getNiceVideoPlayer.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The cast requires the host activity to be a VideoPlayActivity.
            VideoPlayActivity activity = (VideoPlayActivity) mActivityReference.get();
            if (activity == null) {  //activity销毁
                return;
            }

            switch (msg.what) {
                // On ready, it resizes the texture view, marks PREPARED, starts the SDK, applies
                // any pending seek once and fires the start listener. The state stays PREPARED
                // until event 1 reports playing.
                case 2:  //准备完成
                    if (isMyMessage(msg)) {
                        adapterVideoSize(activity);//调整大小
                        mCurrentPlayState = STATE_PREPARED;
                        mMediaPlayerIfeng.ifengPlayerStart();
                        NiceVideoPlayer player = activity.getNiceVideoPlayer();
                        if (player != null && player.skipToPosition > 0) {
                            mMediaPlayerIfeng.ifengPlayerSeekToTime(player.skipToPosition);
                            player.skipToPosition = 0;
                        }
                        LogUtils.d("IFENG_PLAYER_START");
                        //凤凰视频ready时分发onStartVideo回调
                        if (activity.getNiceVideoPlayer() != null) {
                            if (activity.getNiceVideoPlayer().onStartVideoListener != null) {
                                activity.getNiceVideoPlayer().onStartVideoListener.onStartVideo();
                            }
                        }
                    }
                    break;

                case 1:  //播放中
                    if (isMyMessage(msg)) {
                        long p = msg.arg1;  //当前播放时间
                        mCurrentPlayState = STATE_PLAYING;
                        LogUtils.d("IFENG_PLAYER_PLAYING");
                    }
                    break;

                case 3:  //暂停
                    if (isMyMessage(msg)) {
                        mCurrentPlayState = STATE_PAUSED;
                    }
                    break;

                case 5:  //播放结束
                    if (isMyMessage(msg)) {
                        LogUtils.d("IFENG_PLAYER_END");
                        mCurrentPlayState = STATE_COMPLETED;
                    }
                    break;

                case 8:  //出错
                    if (isMyMessage(msg)) {
                        LogUtils.d("IFENG_PLAYER_ERROR");
                        mCurrentPlayState = STATE_ERROR;
                    }
                    break;

                case 7:  //缓冲中
                    if (isMyMessage(msg)) {
                        mCurrentPlayState = STATE_BUFFERING_PLAYING;
                    }
                    break;

                case 6:
                    if (isMyMessage(msg)) {

                    }
                    break;

                case 4:  //拖动结束
                    if (isMyMessage(msg)) {
                        mCurrentPlayState = STATE_SEEK_END;
                    }
                    break;
            }

            // This runs after every message, including foreign or unhandled ones, so the
            // controller and state listener may receive the same state again. The complete
            // listener fires whenever the state is COMPLETED at this point, so later messages
            // after completion fire it again.
            if (activity.getNiceVideoPlayer() != null) {
                if (activity.getNiceVideoPlayer().mController != null) {
                    activity.getNiceVideoPlayer().mController.onPlayStateChanged(mCurrentPlayState);
                }
                if (activity.getNiceVideoPlayer().onStateChangedListener != null) {
                    activity.getNiceVideoPlayer().onStateChangedListener.onStateChanged(mCurrentPlayState);
                }
                if (activity.getNiceVideoPlayer().onCompleteListener != null) {
                    if (mCurrentPlayState == STATE_COMPLETED) {
                        activity.getNiceVideoPlayer().onCompleteListener.onComplete();
                    }
                }
            }
        }

    }

}
