/*
 * Drives WallpaperNotificationManager end to end against a local WallpaperServer that serves the
 * image files in a temporary folder. Each test gets a new server, a freshly started host app,
 * cleared preferences and a new manager singleton. posted idles the main looper before it looks a
 * notification up by tag and id, so queued results and broadcasts land before the check.
 */
package cn.prisanex.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.WallpaperServer;

import static cn.prisanex.notification.HostApp.PRODUCT_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification jobs against the wallpaper server stand-in. Requests run on the calling thread, and
 * their results come through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperNotificationManagerTest {
    /**
     * Expected id of the resident notification: the product id plus 100000, here 123 + 100000 =
     * 100123.
     */
    private static final int ID = Integer.parseInt(PRODUCT_ID) + 100000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    private String baseUrl;

    private Application app;

    private NotificationManager notificationManager;

    private WallpaperNotificationManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into baseUrl, so the tests
        // never depend on a fixed port.
        server = WallpaperServer.start(0, folder.getRoot());
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        app = HostApp.start(baseUrl);
        // Every test starts with this one wallpaper on the server.
        addWallpaper("sunset", 1_000_000L);
        // Clearing the preferences makes the voice flag start off in every test.
        SPUtils.getInstance().clear();
        // This must be set before any request is made. tearDown resets it so other test classes
        // keep the real io scheduler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Each test has a new application: the manager is made anew on it.
        Field instance = WallpaperNotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Relies on the field being named instance; renaming it makes every test fail with
        // NoSuchFieldException.
        instance.set(null, null);
        manager = WallpaperNotificationManager.getInstance();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        server.stop(0);
    }

    /**
     * Copies the sample PNG under the title's name. The tests make a wallpaper the newest by
     * giving it a later lastModified, e.g. meadow at 2,000,000 ms is shown over sunset at
     * 1,000,000 ms. Adding the same title twice in one test fails, because Files.copy refuses to
     * overwrite.
     */
    private void addWallpaper(String title, long lastModified) throws Exception {
        File file = new File(folder.getRoot(), title + ".png");
        Files.copy(Paths.get("stubs/wallpapers/blue-sky.png"), file.toPath());
        // setLastModified returns false when the file system refuses, which would undo the
        // ordering the tests depend on.
        assertTrue(file.setLastModified(lastModified));
    }

    private Notification posted(int id) {
        // Idling first delivers results and broadcasts queued on the main looper. null means
        // nothing is posted under that tag and id.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notificationManager).getNotification(PRODUCT_ID, id);
    }

    private String shownTitle() {
        return HostApp.shownText(posted(ID), R.id.tv_title);
    }

    @Test
    public void reloadPostsTheNewestWallpaperAsResident() throws Exception {
        addWallpaper("meadow", 2_000_000L);
        manager.reload();

        Notification notification = posted(ID);
        assertNotNull(notification);
        assertEquals(NotificationStrings.WALLPAPER_CHANNEL_ID, notification.getChannelId());
        // Both bits are masked, so any other flags the manager sets do not affect the check.
        assertEquals(Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT,
                notification.flags & (Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT));
        assertEquals("meadow", shownTitle());
    }

    @Test
    public void updateRepostsFromTheCacheWithoutARequest() throws Exception {
        manager.reload();
        assertNotNull(posted(ID));
        notificationManager.cancelAll();
        // meadow is added only after the list was fetched and cached, so still seeing sunset
        // proves that update(false) made no new request.
        addWallpaper("meadow", 2_000_000L);

        manager.update(false);
        assertEquals("sunset", shownTitle());
    }

    @Test
    public void timerRefreshesInPlaceEveryTenMinutes() {
        manager.startTimer();
        // Nine minutes is not yet a tick, and the tenth minute posts the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertNull(posted(ID));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNotNull(posted(ID));
        // The second tick must replace the notification under the same tag and id rather than add
        // another, hence exactly one active.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        posted(ID);
        assertEquals("the refresh replaces the one shown", 1, notificationManager.getActiveNotifications().length);
    }

    @Test
    public void buttonsRefreshToggleVoiceAndOpenTheWallpaper() throws Exception {
        manager.reload();
        // Off, because setUp cleared the stored flag.
        assertEquals(app.getString(R.string.notification_voice_off), HostApp.shownText(posted(ID), R.id.tv_voice));

        // The click fires the voice broadcast. posted then idles, so the receiver toggles the flag
        // and its change broadcast makes the manager repost.
        HostApp.shown(posted(ID)).findViewById(R.id.tv_voice).performClick();
        assertEquals(app.getString(R.string.notification_voice_on), HostApp.shownText(posted(ID), R.id.tv_voice));

        addWallpaper("meadow", 2_000_000L);
        // The refresh button makes reload fetch again, so the newer meadow now shows.
        HostApp.shown(posted(ID)).findViewById(R.id.tv_refresh).performClick();
        assertEquals("meadow", shownTitle());

        HostApp.shown(posted(ID)).findViewById(R.id.iv_wallpaper).performClick();
        // An extra idle lets the receiver handle the click and send the content intent before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HostApp.LaunchAdActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void cancelRemovesTheCurrentNotificationAndStopsListening() {
        manager.reload();
        // Posts a second notification under id 7 with the same tag, so the test can check that
        // cancelById leaves the resident one alone.
        manager.refresh(7, true);
        assertNotNull(posted(ID));
        assertNotNull(posted(7));

        manager.cancelById(PRODUCT_ID, 7);
        assertNull(posted(7));

        manager.cancelNotification();
        assertNull(posted(ID));
        // After cancelNotification, no NotificationReceiver may remain registered.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof NotificationReceiver);
        }
    }

    @Test
    public void ensureChannelCreatesALowSilentChannel() {
        manager.ensureChannel(new ChannelConfig("news", "News"), true, false);

        NotificationChannel channel = notificationManager.getNotificationChannel("news");
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        // A null sound is what makes the channel silent.
        assertNull(channel.getSound());
        assertEquals(Notification.VISIBILITY_PUBLIC, channel.getLockscreenVisibility());
    }

    @Test
    public void contentIntentOpensTheHostsLaunchRoute() {
        PendingIntent pendingIntent = manager.createContentIntent(true);

        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        assertTrue(pendingIntent.isActivity());
        assertEquals(HostApp.LaunchAdActivity.class.getName(), intent.getComponent().getClassName());
        // The extras carry the page to open and a fixed label for where the tap came from.
        assertEquals("/launch/mainActivity", intent.getStringExtra("targetUrl"));
        assertEquals("常驻通知", intent.getStringExtra("fromNotification"));
    }

    @Test
    public void nothingIsPostedWhileDisabledOnServerErrorOrWithNoWallpapers() throws Exception {
        // First case: notifications are blocked by the user.
        shadowOf(notificationManager).setNotificationsEnabled(false);
        manager.reload();
        assertNull(posted(ID));
        shadowOf(notificationManager).setNotificationsEnabled(true);

        manager.reload();
        assertNotNull(posted(ID));
        notificationManager.cancelAll();
        // Re-initialising with a missing/ base sends the next request where the server has no
        // list, so reload fails and posts nothing.
        HostApp.start(baseUrl + "missing/");
        manager.reload();
        assertNull(posted(ID));
        // update(false) still posts from the list that the earlier successful reload cached.
        manager.update(false);
        assertEquals("the cached list stays", "sunset", shownTitle());
        notificationManager.cancelAll();

        HostApp.start(baseUrl);
        // Deleting the only file leaves an empty list, so populate returns early and nothing is
        // posted.
        assertTrue(new File(folder.getRoot(), "sunset.png").delete());
        manager.reload();
        assertNull(posted(ID));
    }
}
