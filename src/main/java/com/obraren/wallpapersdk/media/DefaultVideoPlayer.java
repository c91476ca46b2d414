/*
 * Wraps an Android MediaPlayer and sends most control calls as messages to a dedicated
 * HandlerThread, where PlayerHandler runs them one at a time. The inherited prepared flag tracks
 * readiness. The prepared listener sets it and queues START, STOP, RELEASE and RESET clear it, and
 * START does nothing until it is set. When playback completes, the player queues REPLAY, which
 * seeks to 0 and starts again, so playback loops. Call setDataSource before prepare2. setDisplay,
 * setSurface and setVolume act directly on the calling thread rather than through the handler.
 */
package com.obraren.wallpapersdk.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.starbaba.template.StringDecryptor;

/**
 * 视频播放器
 */
public class DefaultVideoPlayer extends VideoPlayer {

    private static final String EMPTY = "";
    private MediaPlayer mediaPlayer;
    /**
     * The thread whose looper runs PlayerHandler; its name comes from StringDecryptor.
     */
    private HandlerThread handlerThread = new HandlerThread(StringDecryptor.decryptName(""));
    private Handler handler;

    /**
     * Message codes handled by PlayerHandler. Each is a distinct power of two, but handleMessage
     * compares them by equality, not as bit flags.
     */
    private static final int PREPARE = 2;
    private static final int STOP = 4;
    private static final int START = 8;
    private static final int PAUSE = 16;
    private static final int RELEASE = 32;
    private static final int REPLAY = 64;
    private static final int RESET = 128;

    public DefaultVideoPlayer() {
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not alive.
        handlerThread.start();
        handler = new PlayerHandler(handlerThread.getLooper());

        mediaPlayer = new MediaPlayer();
        // The listeners are attached once here. The size listener reads videoSizeListener each
        // time it fires, so that listener can be set after construction.
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged(width, height);
                }
            }
        });
    }

    /**
     * 在播放线程上执行播放器操作
     */
    class PlayerHandler extends Handler {

        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PREPARE:
                    if (mediaPlayer != null) {
                        try {
                            // Uses the path stored by setDataSource and starts an asynchronous
                            // prepare; preparedListener later marks the player ready and queues
                            // START. Any exception, such as one from an invalid player state, is
                            // printed and dropped.
                            mediaPlayer.setDataSource(dataSource);
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case STOP:
                    // Stops only while playing. prepared is cleared because a stopped MediaPlayer
                    // must be prepared again before it can start.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        prepared = false;
                    }
                    break;
                case START:
                    // START does nothing until preparation has finished.
                    if (mediaPlayer != null && isPrepared()) {
                        mediaPlayer.start();
                    }
                    break;
                case PAUSE:
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    break;
                case RELEASE:
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        // After release the MediaPlayer cannot be used again, so the ready flag is
                        // cleared as well.
                        prepared = false;
                    }
                    break;
                case REPLAY:
                    if (mediaPlayer != null) {
                        try {
                            // Rewinds to 0 and plays again. An IllegalStateException from a player
                            // in the wrong state is printed and ignored.
                            mediaPlayer.seekTo(0);
                            mediaPlayer.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case RESET:
                    if (mediaPlayer != null) {
                        try {
                            // isPlaying checks prepared and swallows exceptions, so stop is only
                            // tried on a prepared player that is playing. reset returns the player
                            // to idle, so prepare2 must run again before playback.
                            if (isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        prepared = false;
                    }
                    break;
            }
        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Marks the player ready and queues START, so playback begins as soon as preparation
            // finishes.
            prepared = true;
            handler.sendEmptyMessage(START);
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Queues REPLAY when playback completes, so the video loops until it is stopped,
            // paused or released.
            handler.sendEmptyMessage(REPLAY);
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Returning false leaves the error unhandled, so MediaPlayer then calls the completion
            // listener, which queues REPLAY.
            return false;
        }
    };

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            // Returns the MediaPlayer's duration in milliseconds, widened from int to long; the
            // result is 0 when there is no player.
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void prepare() {
        // Queues START, which starts playback only if the player is already prepared; loading the
        // data source is done by prepare2.
        handler.sendEmptyMessage(START);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void prepare2() {
        // Does nothing for a null or empty dataSource, so setDataSource has to be called first.
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }
        handler.sendEmptyMessage(PREPARE);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void release() {
        handler.sendEmptyMessage(RELEASE);
        // RELEASE is queued before quitSafely. quitSafely still delivers messages that are already
        // due, so the release runs before the looper ends, and messages sent after this point are
        // not delivered.
        handlerThread.quitSafely();
    }

    @Override
    public void reset() {
        handler.sendEmptyMessage(RESET);
    }

    @Override
    public void stop() {
        handler.sendEmptyMessage(STOP);
    }

    @Override
    public boolean isPlaying() {
        // Reports false until the player is prepared and swallows any MediaPlayer exception, so
        // callers can poll it in any state.
        if (mediaPlayer != null && isPrepared()) {
            try {
                return mediaPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public void pause() {
        handler.sendEmptyMessage(PAUSE);
    }
}
