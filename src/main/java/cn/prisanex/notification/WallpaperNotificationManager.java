/*
 * Keeps one ongoing wallpaper notification up to date. getInstance builds the singleton on the
 * application context and registers a broadcast receiver for the four NotificationActions. refresh
 * fetches one wallpaper record or reuses the cached list, and prepareRemoteViews hands it with a
 * fresh RemoteViews to the layout provider. The provider's callback runs showRemoteNotification,
 * which builds the notification and posts it through postNotification under the product-id tag.
 * startTimer repeats that refresh every ten minutes on the main thread, and each pass overwrites
 * the shared wallpapers, remoteViews and remoteLayout.
 */
package cn.prisanex.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.starbaba.wallpaper.WallpaperApi;
import com.starbaba.wallpaper.bean.WallPaperSourceBean;
import com.tools.base.utils.StatisticsUtils;
import com.obraren.tool.bucket.BucketManager;
import com.obraren.tool.network.response.IResponse;
import com.obraren.tool.utils.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WallpaperNotificationManager {
    /**
     * The product id doubles as the tag for every notify and cancel here, so notifications are
     * keyed by tag and id together.
     */
    private static final String TAG = BucketManager.getInstance().getProductId();
    public static final String SIMPLE_NAME = WallpaperNotificationManager.class.getSimpleName();
    /**
     * Class initialization throws NumberFormatException unless the product id is a decimal
     * integer; e.g. an id of 23 gives 100023.
     */
    public static final int NOTIFICATION_ID = Integer.parseInt(BucketManager.getInstance().getProductId()) + 100000;

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * manager.
     */
    private static volatile WallpaperNotificationManager instance;

    private Context context;

    private ChannelConfig wallpaperChannel;

    private final NotificationManager notificationManager;

    /**
     * Id most recently posted by postNotificationCancelling; it starts at 0, so the first such
     * call cancels tag plus id 0.
     */
    private int displayedId = 0;

    private int pendingId = -1;

    /**
     * NOTIFICATION_ID; every timer tick reposts under it, so the refreshed notification replaces
     * the one shown.
     */
    private int currentId = NOTIFICATION_ID;

    /**
     * Registered once in the constructor and unregistered only by cancelNotification; nothing
     * registers it again afterward.
     */
    private NotificationReceiver receiver;


    /**
     * static so at most one interval subscription is started per process, however startTimer is
     * reached.
     */
    private static volatile boolean timerStarted;

    /**
     * Private, so it runs only from getInstance; registration uses Utils.getApp(), which is also
     * the context getInstance passes.
     */
    private WallpaperNotificationManager(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.wallpaperChannel = new ChannelConfig(NotificationStrings.WALLPAPER_CHANNEL_ID, NotificationStrings.WALLPAPER_CHANNEL_NAME);
        this.receiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NotificationActions.ACTION_CLICK_WALLPAPER);
        intentFilter.addAction(NotificationActions.ACTION_CLICK_VOICE);
        intentFilter.addAction(NotificationActions.ACTION_CLICK_REFRESH);
        intentFilter.addAction(NotificationActions.ACTION_VOICE_CHANGE);
        Utils.getApp().registerReceiver(receiver, intentFilter);
    }

    /**
     * Lazy double-checked singleton; the first caller pays for receiver registration and channel
     * config setup.
     */
    public static WallpaperNotificationManager getInstance() {
        if (instance == null) {
            synchronized (WallpaperNotificationManager.class) {
                if (instance == null) {
                    instance = new WallpaperNotificationManager(Utils.getApp());
                }
            }
        }
        return instance;
    }

    private WallpaperApi wallpaperApi;

    /**
     * Records from the last successful request; null until then, and reused when refresh is called
     * with needReload false.
     */
    private List<WallPaperSourceBean.RecordsBean> wallpapers;

    /**
     * Rebuilt on every prepareRemoteViews; getRemoteViews exposes the latest one.
     */
    private RemoteViews remoteViews;

    /**
     * Replaced on every prepareRemoteViews; showRemoteNotification reads it for the content
     * intent, so it must be set first.
     */
    RemoteLayoutProvider remoteLayout;

    /**
     * The tick count is ignored.
     */
    private void onTick(Long tick) throws Exception {
        // Declared to throw Exception because it serves as an RxJava Consumer; needReload true
        // makes every tick fetch new data.
        refresh(currentId, true);
    }

    /**
     * Forces both colors opaque, then tests Euclidean RGB distance below 180. E.g. black vs
     * (100,100,100): sqrt(3·100²) ≈ 173.2, similar; black vs white ≈ 441.7, not similar.
     */
    private boolean isColorSimilar(int color1, int color2) {
        int opColor1 = color1 | 0xFF000000;
        int opColor2 = color2 | 0xFF000000;
        return Math.sqrt(
                Math.pow(Color.red(opColor1) - Color.red(opColor2), 2) +
                        Math.pow(Color.green(opColor1) - Color.green(opColor2), 2) +
                        Math.pow(Color.blue(opColor1) - Color.blue(opColor2), 2)
        ) < 180.0;
    }

    /**
     * 获取通知栏标题颜色，通过通知新建copy一个一模一样的view，通过获取view来获取文字颜色
     */
    private int getTitleColor(Context context) {
        int color = 0;
        // An empty builder yields the system's default layout, whose title styling is what gets
        // measured.
        Notification.Builder builder = new Notification.Builder(context);
        Notification notification = builder.build();
        RemoteViews contentView;
        // From API 24 the view comes from the builder; earlier versions read the built
        // notification's contentView field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            contentView = builder.createContentView();
        } else {
            contentView = notification.contentView;
        }
        int layoutId = contentView.getLayoutId();
        // Inflated locally only so real views exist whose text colors can be read; this view is
        // never shown.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        // 获取layoutId对应布局文件并实例化成View，查找android.R.id.title对应的View，返回其内文字颜色
        if (viewGroup.findViewById(android.R.id.title) != null) {
            TextView title = viewGroup.findViewById(android.R.id.title);
            color = title.getCurrentTextColor();
        } else {
            // 从默认layout中查找不到android.R.id.title，则逐层遍历
            color = findTextColor(viewGroup);
        }
        return color;
    }

    /**
     * True when the default title color is far from black, e.g. white text; a title color near
     * black gives false.
     */
    private boolean isTitleColorVisible(Context context) {
        //参照色：黑色
        int color1 = Color.BLACK;
        //获取通知栏标题颜色
        int color2 = getTitleColor(context);
        //判断两者颜色是否相似
        return !isColorSimilar(color1, color2);
    }

    /**
     * 逐层遍历查找非白色的文字颜色
     */
    private int findTextColor(ViewGroup viewGroup) {
        // Breadth-first walk: the list works as a queue, nested groups are appended and the head
        // removed after scanning. Each matching TextView overwrites color, so the result is the
        // last one in visit order, or 0 when none matches.
        int color = 0;
        List<ViewGroup> list = new LinkedList<>();
        list.add(viewGroup);
        while (list.size() > 0) {
            ViewGroup child = list.get(0);
            for (int i = 0; i < child.getChildCount(); i++) {
                if (child.getChildAt(i) instanceof ViewGroup) {
                    list.add((ViewGroup) child.getChildAt(i));
                } else {
                    // Only exact opaque white is skipped; near-white colors still count.
                    if (child.getChildAt(i) instanceof TextView && ((TextView) child.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        color = ((TextView) child.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // remove(Object) drops the first equal element, which is the head just scanned.
            list.remove(child);
        }

        return color;
    }


    /**
     * Same posting steps as postNotification, for a framework builder instead of
     * NotificationCompat.
     */
    private void postNotificationPlain(Notification.Builder builder, ChannelConfig channel, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ the wallpaper channel is created or re-registered and the builder moved
            // onto it before build.
            ensureChannel(channel, true, false);
            builder.setChannelId(channel.channelId);
        }

        Notification notification = builder.build();
        // On OPPO ROMs the flags are replaced, not merged, before the two ORs below; elsewhere the
        // builder's own flags stay.
        if (DeviceUtils.getRomType() == DeviceUtils.ROM_OPPO) {
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        }
        // NO_CLEAR together with ONGOING keeps the notification from being swiped away or removed
        // by clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(TAG, id, notification);
        // Reports the posted notification to the analytics SDK with the same tag and id.
        PushAutoTrackHelper.onNotify(notificationManager, TAG, id, notification);
    }

    /**
     * Path used by showRemoteNotification; posting the same id again replaces the shown
     * notification in place.
     */
    private void postNotification(NotificationCompat.Builder builder, ChannelConfig channel, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureChannel(channel, true, false);
            builder.setChannelId(channel.channelId);
        }

        Notification notification = builder.build();
        if (DeviceUtils.getRomType() == DeviceUtils.ROM_OPPO) {
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        }
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(TAG, id, notification);
        PushAutoTrackHelper.onNotify(notificationManager, TAG, id, notification);
    }

    /**
     * Unlike the other two, it may post under a new id and removes the previous one. E.g. with
     * displayedId 5, posting 7 cancels tag/5, stores 7, then notifies 7; posting 7 again cancels
     * and reposts 7.
     */
    private void postNotificationCancelling(Notification.Builder builder, ChannelConfig channel, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureChannel(channel, true, false);
            builder.setChannelId(channel.channelId);
        }
        Notification notification = builder.build();
        // On OPPO, detected through RomUtils here, only ONGOING survives the reset before the ORs.
        if (RomUtils.isOppo()) {
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        }
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // 先取消上一次展示的通知
        notificationManager.cancel(TAG, displayedId);
        displayedId = id;
        notificationManager.notify(TAG, id, notification);
        PushAutoTrackHelper.onNotify(notificationManager, TAG, id, notification);

    }

    /**
     * On API 26+ it registers group_nor and a silent, low-importance, badge-less "weather"
     * channel; postNotification then swaps the builder's channel id for the wallpaper channel's.
     */
    private NotificationCompat.Builder createBuilder(Context context, RemoteLayoutProvider remoteLayoutProvider) {

        BucketManager.getInstance().getChannel();
        String channelId = "weather";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String groupId = "group_nor";
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupId, groupId + "_n");
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
            NotificationChannel notification_stick =
                    new NotificationChannel(channelId, "notification_nor" + "weather", NotificationManager.IMPORTANCE_LOW);
            notification_stick.setImportance(NotificationManager.IMPORTANCE_LOW);
            notification_stick.enableVibration(false);
            notification_stick.setDescription("");
            notification_stick.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            //闪光灯
            notification_stick.enableLights(false);
            //通知角标
            notification_stick.setShowBadge(false);
            //设置绕过免打扰模式
            notification_stick.setBypassDnd(false);

            notification_stick.setGroup(groupId);
            notification_stick.setSound(null, null);
            // Creating a channel whose id already exists does not recreate it, so repeat calls
            // keep the first settings.
            notificationManager.createNotificationChannel(notification_stick);

        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentIntent(createContentIntent(remoteLayoutProvider.usesCustomLayout())).setOngoing(true).
                        setTicker("").setContentTitle("")
                .setSound(null).setVibrate(null).setDefaults(8)
                .setAutoCancel(false).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher);
        // Outside Xiaomi ROMs the notification is marked as the summary of group_nor.
        if (!RomUtils.isXiaomi()){
            builder.setGroup("group_nor").setGroupSummary(true);
        }
        // Priority only matters up to API 25; from API 26 the channel importance governs instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        return builder;
    }


    /**
     * 准备远程通知栏view
     */
    private void prepareRemoteViews(final int id) {
        // A new provider and RemoteViews on each pass, so nothing carries over from the previous
        // render; the callback captures id for the post.
        remoteLayout = new WallpaperRemoteLayout();
        remoteViews = new RemoteViews(context.getPackageName(), remoteLayout.getLayoutId());
        // Posting happens only when the provider runs this callback.
        remoteLayout.populate(remoteViews, wallpapers, () -> {
            showRemoteNotification(id);
        });
    }

    /**
     * Builder, custom view, analytics event, then post; remoteLayout must already be set by
     * prepareRemoteViews.
     */
    private void showRemoteNotification(int id) {
        NotificationCompat.Builder remoteBuilder = createBuilder(context, remoteLayout);
        //设置自定义通知栏view
        if (remoteViews != null) {
            // API 26+ uses setCustomContentView; older versions set the content view directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                remoteBuilder.setCustomContentView(remoteViews);
            } else {
                remoteBuilder.setContent(remoteViews);
            }
        }
        // Counts a display event under the resident-bar category each time the notification is
        // posted.
        StatisticsUtils.trackEvent(RemoteLayoutProvider.RESIDENT_BAR_CHANNEL,RemoteLayoutProvider.RESIDENT_BAR_CHANNEL+"_展示");
        postNotification(remoteBuilder, wallpaperChannel, id);
    }

    /**
     * Returns at once while notifications are disabled for the app. With a cached list and
     * needReload false it renders immediately; otherwise it requests one record (page 1, size 1)
     * and renders on success. On failure nothing is posted and the previous list stays.
     */
    public void refresh(int id, boolean needReload) {
        boolean enabled = NotificationHelper.isNotificationEnabled(context);
        if (!enabled) return;
        if (wallpaperApi == null) {
            wallpaperApi = new WallpaperApi();
        }
        if (wallpapers != null && !needReload) {
            prepareRemoteViews(id);
        } else {
            int page = 1, pageSize = 1;
            int theme = 4, firstColor = 1;
            wallpaperApi.requestWallpapers(false, "1754", 0, page, pageSize, firstColor, theme, new IResponse<WallPaperSourceBean>() {

                @Override
                public void onSuccess(WallPaperSourceBean data) {
                    // Replaces the cache before rendering, so later no-reload refreshes use this
                    // result.
                    wallpapers = data.getRecords();
                    prepareRemoteViews(id);
                }

                @Override
                public void onFailure(String msg, String code) {
                }
            });
        }
    }

    public PendingIntent createContentIntent(boolean startCustom) {
        if (context != null) {
            // The route is resolved to its activity class because an explicit Intent needs a
            // Class; the real target route and source label travel as extras.
            Postcard postcard = ARouter.getInstance().build("/launch/LaunchAdActivity");
            LogisticsCenter.completion(postcard);
            Intent resultIntent = new Intent(context.getApplicationContext(), postcard.getDestination());
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("targetUrl", "/launch/mainActivity");
            resultIntent.putExtra("fromNotification", "常驻通知");
            Context app = context.getApplicationContext();
            // Reports the intent to the analytics SDK before the PendingIntent is created, and the
            // result after.
            PushAutoTrackHelper.hookIntentGetActivity(app, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent,
            // updating its extras instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getActivity(app, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, app, 0,
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            return pendingIntent;
        }
        // Reached only if the manager holds a null context.
        return null;

    }

    public void onNotificationEvent(String action, String jsonLoads, boolean fromForeground) {

    }

    /**
     * Null until the first render.
     */
    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    /**
     * The interval's first emission comes after ten minutes, so callers need refresh or update for
     * an immediate notification. The flag is set before subscribing and reset only if subscribing
     * throws, so later calls do nothing.
     */
    public void startTimer() {
        try {
            if (!timerStarted) {
                timerStarted = true;
                Observable.interval(10L, TimeUnit.MINUTES, AndroidSchedulers.mainThread())
                        .subscribe((tick)->onTick(tick));
            }
        } catch (Exception e) {
            timerStarted = false;
        }
    }

    public void cancelNotification() {
        // Cancels what postNotification put under currentId; the tag is the same product id as
        // TAG.
        notificationManager.cancel(BucketManager.getInstance().getProductId(),currentId);
        try {
            // A second call throws on unregister, which is caught and logged; getInstance returns
            // the existing instance, so registration is not repeated.
            Utils.getApp().unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reload() {
        // Same as update(true): forces a new request for the current id.
        refresh(currentId, true);
    }


    /**
     * Below API 26 or without a NotificationManager it does nothing. A missing channel is created;
     * an existing one is re-registered only when ensureExists is true. Both paths force low
     * importance, no sound and a single-zero vibration pattern, overriding config.importance.
     */
    public void ensureChannel(ChannelConfig config, boolean ensureExists, boolean modify) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                return;
            }
            String id = config.channelId;
            String name = config.channelName;
            NotificationChannel channel = notificationManager.getNotificationChannel(id);
            if (channel == null) {
                channel = new NotificationChannel(id, name, config.importance);
                channel.setLockscreenVisibility(config.lockscreenVisibility);
                channel.setImportance(NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                channel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(channel);
            } else if (ensureExists) {
                // 已存在的渠道：以调整过的同id渠道重新注册
                NotificationChannel replacement = new NotificationChannel(id, name, config.importance);
                replacement.setImportance(NotificationManager.IMPORTANCE_LOW);
                replacement.setLockscreenVisibility(config.lockscreenVisibility);
                replacement.setSound(null, null);
                replacement.setVibrationPattern(new long[]{0});
                // Re-registering an existing id updates its name and can lower importance the user
                // has not changed; other settings keep their first values.
                notificationManager.createNotificationChannel(replacement);
            }
        }
    }

    /**
     * update(false) reuses cached records when present; update(true) always fetches.
     */
    public void update(boolean reload) {
        refresh(currentId, reload);
    }

    /**
     * The caller supplies the tag; this manager's own notifications use the product id as tag.
     */
    public void cancelById(String tag, int id) {
        if (notificationManager != null) {
            notificationManager.cancel(tag,id);
        }
    }
}
