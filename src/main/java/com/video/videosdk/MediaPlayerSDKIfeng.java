/*
 * Subclass adding no behaviour; its constructors follow MediaPlayerSDK's player-selection paths.
 */
package com.video.videosdk;

public class MediaPlayerSDKIfeng extends MediaPlayerSDK {
    public MediaPlayerSDKIfeng() {}

    public MediaPlayerSDKIfeng(MediaPlayerCommon.MediaPlayerType type) {
        super(type);
    }
}
