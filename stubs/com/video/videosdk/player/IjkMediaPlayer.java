/*
 * Stand-in for the SDK's ijkplayer wrapper, whose native libraries can't be had here. No instance
 * is ever made: createIjkMediaPlayer() returns null, so MediaPlayerSDK falls back to its
 * AndroidMediaPlayer.
 */
package com.video.videosdk.player;

public abstract class IjkMediaPlayer extends IMediaPlayer {

    public static IjkMediaPlayer createIjkMediaPlayer() {
        return null;
    }
}
