/*
 * Groups the SDK's shared enums for player kind, log flag, player status and error; they hold
 * constants only.
 */
package com.video.videosdk;

/** The SDK's shared constants. */
public class MediaPlayerCommon {

    public enum MediaPlayerType {
        MEDIA_PLAYER_TYPE_ANDROID, MEDIA_PLAYER_TYPE_IFENG, MEDIA_PLAYER_TYPE_IJK
    }

    public enum MediaPlayerLogFlag {
        MEDIA_PLAYER_LOG_FLAG_UNKNOW, MEDIA_PLAYER_LOG_FLAG_NO_LOG, MEDIA_PLAYER_LOG_FLAG_SEND_LOG
    }

    public enum MediaPlayerStatus {
        MEDIA_PLAYER_STATUS_STOP, MEDIA_PLAYER_STATUS_START
    }

    public enum MediaPlayerError {
        UNKNOW_ERROR
    }
}
