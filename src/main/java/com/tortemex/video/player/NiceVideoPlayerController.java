/*
 * The player hands itself over through setNiceVideoPlayer and then calls onPlayStateChanged and
 * onPlayModeChanged after it has changed. Subclasses read everything they draw back from the
 * player rather than from the codes, and reset() returns them to the look of a fresh player.
 */
package com.tortemex.video.player;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The overlay NiceVideoPlayer lays over its video. The player tells it every state and window
 * mode change; the controller reads the player through INiceVideoPlayer.
 */
public abstract class NiceVideoPlayerController extends FrameLayout {

    /**
     * Null until setNiceVideoPlayer runs. Subclasses use it in every callback and click without a
     * check.
     */
    protected INiceVideoPlayer mNiceVideoPlayer;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /**
     * @param playState one of NiceVideoPlayer's STATE_ codes; the player already holds it
     */
    public abstract void onPlayStateChanged(int playState);

    /**
     * @param playMode one of NiceVideoPlayer's MODE_ codes; the player already holds it
     */
    public abstract void onPlayModeChanged(int playMode);

    /**
     * Back to the look of a player that has not played yet.
     */
    public abstract void reset();
}
