/*
 * Runs the notification manager and its helper libraries once against a running wallpaper server.
 * Unlike the unit tests it keeps the real io scheduler, so posted waits with HostApp.await for
 * notifications produced on background threads. Order matters: the voice and refresh clicks reuse
 * a view inflated from the first posted notification, and the media steps register media info
 * before the player is created.
 */
package cn.prisanex.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.obraren.tool.bucket.BucketManager;
import com.obraren.tool.bucket.SdkConfig;
import com.obraren.tool.utils.NetworkTypeNames;
import com.obraren.tool.web.BaseModuleProtocolHandle;
import com.obraren.tool.web.ModuleLauncher;
import com.obraren.wallpapersdk.media.MediaStoreInserter;
import com.obraren.wallpapersdk.media.VideoPlayer;
import com.obraren.wallpapersdk.media.VideoPlayerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the library: does a host app's part (see HostApp), then calls each job once and
 * prints what came back, a line a job. It needs the wallpaper server stand-in running:
 * mvn -B test -Dtest=WallpaperSdkExample -Dwallpaper.server=http://127.0.0.1:PORT/
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSdkExample {
    /**
     * The example's own module, listed in META-INF/services: it takes example:// URIs.
     */
    public static class ExampleHandle extends BaseModuleProtocolHandle {
        @Override
        protected boolean doLaunchSelf(Context context, String uri) {
            return uri.startsWith("example://");
        }
    }

    private Application app;

    private NotificationManager shade;

    /**
     * The manager's notifications are looked up under the product id as tag.
     */
    private final String tag = HostApp.PRODUCT_ID;

    @Test
    public void run() throws Exception {
        // The server address comes from the wallpaper.server system property given on the command
        // line.
        app = HostApp.start(System.getProperty("wallpaper.server"));
        shade = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        WallpaperNotificationManager manager = WallpaperNotificationManager.getInstance();
        int id = WallpaperNotificationManager.NOTIFICATION_ID;

        manager.reload();
        System.out.println("reload(): " + posted(id));
        shade.cancelAll();
        manager.update(false);
        System.out.println("update(false), from the cache: " + posted(id));

        // The inflated view outlives the cancelled notification, so its buttons can still fire
        // their broadcasts below.
        View view = HostApp.shown(shadowOf(shade).getNotification(tag, id));
        shade.cancelAll();
        view.findViewById(R.id.tv_voice).performClick();
        System.out.println("voice button, then voice change: " + posted(id));
        shade.cancelAll();
        // Refresh triggers a new request, so posted waits for the reply from the io thread.
        view.findViewById(R.id.tv_refresh).performClick();
        System.out.println("refresh button: " + posted(id));
        view.findViewById(R.id.iv_wallpaper).performClick();
        // Idling delivers the broadcast whose handler sends the content intent and starts
        // LaunchAdActivity.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("wallpaper button opened " + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());

        shade.cancelAll();
        manager.startTimer();
        // Twenty minutes of looper time give two ten-minute ticks. Both repost under the same id,
        // so one notification stays shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        System.out.println("timer, two ticks later: " + posted(id) + ", " + shade.getActiveNotifications().length + " shown");

        // A second notification under id 7 lets cancelById show that only that one is removed.
        manager.refresh(7, true);
        posted(7);
        manager.cancelById(tag, 7);
        System.out.println("cancelById(" + tag + ", 7): " + shade.getActiveNotifications().length + " left");
        manager.cancelNotification();
        System.out.println("cancelNotification(): " + shade.getActiveNotifications().length + " left");

        manager.ensureChannel(new ChannelConfig("example", "Example"), true, false);
        System.out.println("channel importance " + shade.getNotificationChannel("example").getImportance()
                + ", sound " + shade.getNotificationChannel("example").getSound());

        Intent intent = shadowOf(manager.createContentIntent(true)).getSavedIntent();
        System.out.println("tap opens " + intent.getComponent().getShortClassName() + " with targetUrl="
                + intent.getStringExtra("targetUrl") + ", fromNotification=" + intent.getStringExtra("fromNotification"));

        SdkConfig config = BucketManager.getInstance().getSdkConfig();
        System.out.println("product id " + BucketManager.getInstance().getProductId() + ", channel "
                + BucketManager.getInstance().getChannel() + ", API base URL " + config.getApiBaseUrl());

        ModuleLauncher.loadHandles(app);
        System.out.println("launched example://home: " + new ModuleLauncher().launch(app, "example://home")
                + ", unknown://home: " + new ModuleLauncher().launch(app, "unknown://home"));

        // Robolectric's player needs media info for the path: a 15000 ms duration and a
        // preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/wallpaper.mp4"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        VideoPlayer player = VideoPlayerFactory.createDefaultPlayer(app);
        player.setDataSource("/sdcard/wallpaper.mp4");
        player.prepare2();
        // await polls isPlaying for up to ten seconds, idling the looper in between, before the
        // duration is read.
        System.out.println("playing " + HostApp.await(player::isPlaying) + ", duration " + player.getDuration() + " ms");
        player.release();

        // Robolectric's media provider refuses the hidden (undecoded) query: its plain resolver takes it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        File video = new File(app.getCacheDir(), "wallpaper.mp4");
        // The file is created empty, and its path goes to insertVideo with a 15000 ms duration.
        video.createNewFile();
        System.out.println("inserted " + MediaStoreInserter.insertVideo(app, video.getPath(), 15000)
                + ", empty path gives " + MediaStoreInserter.insertImage(app, ""));

        System.out.println("network type name \"" + NetworkTypeNames.getNetworkTypeName(app) + "\"");
    }

    /**
     * Waits up to ten seconds for the notification. It then reports the title, the voice label and
     * whether the no-clear and ongoing flags are set, or "nothing posted" if the wait ran out.
     */
    private String posted(int id) throws InterruptedException {
        HostApp.await(() -> shadowOf(shade).getNotification(tag, id) != null);
        Notification notification = shadowOf(shade).getNotification(tag, id);
        if (notification == null) {
            return "nothing posted";
        }
        return "tag " + tag + ", id " + id + ", title " + HostApp.shownText(notification, R.id.tv_title)
                + ", " + HostApp.shownText(notification, R.id.tv_voice)
                + ", no clear " + ((notification.flags & Notification.FLAG_NO_CLEAR) != 0)
                + ", ongoing " + ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
