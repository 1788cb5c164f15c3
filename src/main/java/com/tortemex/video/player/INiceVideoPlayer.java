/*
 * Declares what a NiceVideoPlayerController needs from its player. It covers setting up a
 * VideoBean with request headers, starting, pausing and seeking, volume and speed, the state and
 * window-mode queries the controller redraws from, and switching between normal, full-screen and
 * tiny-window modes. Positions and durations are in milliseconds.
 */
package com.tortemex.video.player;

import com.tortemex.video.bean.VideoBean;

import java.util.Map;

/**
 * What a controller may ask of the player; NiceVideoPlayer implements it. The state and mode
 * codes are the constants in NiceVideoPlayer.
 */
public interface INiceVideoPlayer {

    void setCurrentWindowMode(int mCurrentWindowMode);

    void setUp(VideoBean v, Map<String, String> headers);

    void continueFromLastPosition(boolean continueFromLastPosition);

    void setSpeed(float speed);

    void start();

    void start(long position);

    /**
     * IfengVideoPlayerController calls this, not start, when the play button is pressed while the
     * player is neither playing nor buffering-playing.
     */
    void restart();

    void pause();

    /**
     * @param pos 目标位置，毫秒
     */
    void seekTo(long pos);

    void setVolume(int volume);

    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    boolean isSeekEnd();

    boolean isFullScreen();

    boolean isTinyWindow();

    boolean isNormal();

    int getMaxVolume();

    int getVolume();

    /**
     * @return 视频总时长，毫秒
     */
    long getDuration();

    /**
     * @return 当前播放位置，毫秒
     */
    long getCurrentPosition();

    int getBufferPercentage();

    float getSpeed(float speed);

    long getTcpSpeed();

    void enterFullScreen();

    boolean exitFullScreen();

    void enterTinyWindow();

    boolean exitTinyWindow();

    void releasePlayer();

    void release();

    int getCurrentPlayState();
}
