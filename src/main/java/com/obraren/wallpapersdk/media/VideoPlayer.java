/*
 * Abstract player contract that also holds state shared with its implementations: the prepared
 * flag, the data source path and an optional size listener. DefaultVideoPlayer reads dataSource
 * when it prepares and reports size changes through videoSizeListener.
 */
package com.obraren.wallpapersdk.media;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 *
 * 播放器
 *
 */
public abstract class VideoPlayer {
    /**
     * Starts as false. DefaultVideoPlayer sets it when preparation completes and clears it on
     * stop, release and reset.
     */
    protected boolean prepared = false;
    protected String dataSource;
    protected VideoSizeListener videoSizeListener;

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public abstract void setDisplay(SurfaceHolder surfaceHolder);

    public abstract long getDuration();

    public abstract void setVolume(float left, float right);

    public abstract void prepare();

    public abstract void setSurface(Surface surface);

    public abstract void prepare2();

    public abstract boolean isPrepared();

    public abstract void release();

    public abstract void reset();

    public abstract void stop();

    public abstract boolean isPlaying();

    public abstract void pause();

    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }
}
