package com.obraren.wallpapersdk.media;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.prisanex.notification.HostApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Test
    public void playsInALoopOnItsOwnThreadAndPauses() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/wallpaper.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoPlayer player = VideoPlayerFactory.createPlayer(VideoPlayerFactory.PlayerMessage.MSG_START, RuntimeEnvironment.getApplication());
        player.setDataSource("/sdcard/wallpaper.mp4");

        player.prepare2();
        assertTrue(HostApp.await(player::isPlaying));
        assertEquals(5000, player.getDuration());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("plays again from the start", HostApp.await(player::isPlaying));

        player.pause();
        assertTrue(HostApp.await(() -> !player.isPlaying()));
        player.release();
        assertTrue(HostApp.await(() -> !player.isPrepared()));
        Field field = DefaultVideoPlayer.class.getDeclaredField("handlerThread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(player);
        assertTrue("the player's thread ends", HostApp.await(() -> !thread.isAlive()));
    }
}
