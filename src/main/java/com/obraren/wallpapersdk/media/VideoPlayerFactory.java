/*
 * Creates video players. Every playerType value, including the PlayerMessage codes, reaches the
 * default branch, so both methods return a new DefaultVideoPlayer.
 */
package com.obraren.wallpapersdk.media;

import android.content.Context;

/**
 *
 * 视频播放器工厂
 *
 */
public class VideoPlayerFactory {

    /**
     * 创建播放器
     */
    public static VideoPlayer createPlayer(int playerType, Context context) {
        VideoPlayer videoPlayer;

        switch (playerType) {
            // These cases have no statements of their own and fall through to default.
            case PlayerMessage.MSG_PREPARE:
            case PlayerMessage.MSG_STOP:
            case PlayerMessage.MSG_START:

            default:
                videoPlayer = new DefaultVideoPlayer();
                break;
        }

        return videoPlayer;
    }

    /**
     * 创建默认播放器
     */
    public static VideoPlayer createDefaultPlayer(Context context) {
        return new DefaultVideoPlayer();
    }


    /**
     * These codes share the values 2, 4 and 8 with DefaultVideoPlayer's PREPARE, STOP and START
     * message constants.
     */
    public interface PlayerMessage {
        int MSG_PREPARE = 2;
        int MSG_STOP = 4;
        int MSG_START = 8;
    }
}
