/*
 * Prepares a Robolectric application the way a host app would and gives the tests helpers to drive
 * it. start wires the libraries and the SdkConfig, and await pumps the main looper until a
 * condition holds. shown inflates a posted notification's custom view so that its buttons can be
 * clicked.
 */
package cn.prisanex.notification;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.obraren.tool.bucket.BucketManager;
import com.obraren.tool.bucket.SdkConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does a host app's part for the tests and the example: inits blankj's Utils and ARouter, routes
 * /launch/LaunchAdActivity to an activity of its own and hands the SDK its config.
 */
public class HostApp {
    /**
     * Serves as the SdkConfig app key and, in the tests, as the tag the manager's notifications
     * are looked up under.
     */
    public static final String PRODUCT_ID = "123";

    public static final String LAUNCH_ROUTE = "/launch/LaunchAdActivity";

    /**
     * Needs no body, because the tests only check that the launch route resolves to this class.
     */
    public static class LaunchAdActivity extends Activity {
    }

    /**
     * Each call re-inits BucketManager with a fresh config. Calling it again with another base URL
     * therefore redirects later requests, as WallpaperNotificationManagerTest does with a missing/
     * suffix.
     */
    public static Application start(String apiBaseUrl) {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        ARouter.init(app);
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put(LAUNCH_ROUTE,
                RouteMeta.build(RouteType.ACTIVITY, LaunchAdActivity.class, LAUNCH_ROUTE, "launch", -1, Integer.MIN_VALUE)));
        BucketManager.getInstance().init(SdkConfig.Builder.newBuilder().setAppKey(PRODUCT_ID).setApiBaseUrl(apiBaseUrl).build());
        return app;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep give the ten seconds. The looper is idled before each
        // check so results posted from other threads are delivered first, and false means the wait
        // ran out.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * The notification's custom view, as the shade shows it.
     */
    public static View shown(Notification notification) {
        Application app = RuntimeEnvironment.getApplication();
        // Applying the RemoteViews inflates a real view tree whose click handlers fire the
        // PendingIntents set on the notification.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    public static String shownText(Notification notification, int viewId) {
        return ((TextView) shown(notification).findViewById(viewId)).getText().toString();
    }
}
