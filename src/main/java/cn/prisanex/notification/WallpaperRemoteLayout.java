/*
 * Fills the wallpaper notification's RemoteViews from the first record of a list. The image is
 * downloaded and decoded on an io thread. The title, voice label and three button intents are then
 * set on the main thread, and only after that does the caller's runnable run, so it can post the
 * finished views.
 */
package cn.prisanex.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.starbaba.wallpaper.bean.WallPaperSourceBean;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The resident wallpaper notification: the newest wallpaper's image and title, with voice and
 * refresh buttons. The callback runs only once the image has loaded.
 */
class WallpaperRemoteLayout extends RemoteLayoutProvider {
    @Override
    int getLayoutId() {
        return R.layout.notification_wallpaper;
    }

    @Override
    boolean usesCustomLayout() {
        return true;
    }

    /**
     * A null or empty list returns at once and never runs the callback, so nothing is posted. A
     * failed download or decode only prints the error, with the same result.
     */
    @Override
    void populate(RemoteViews remoteViews, List<WallPaperSourceBean.RecordsBean> wallpapers, Runnable runnable) {
        if (wallpapers == null || wallpapers.isEmpty()) {
            return;
        }
        WallPaperSourceBean.RecordsBean wallpaper = wallpapers.get(0);
        // If decodeStream returns null for bytes it cannot decode, RxJava's fromCallable signals a
        // NullPointerException, so that case also ends in the error handler.
        Observable.fromCallable(() -> {
            try (InputStream in = new URL(wallpaper.getImageUrl()).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    Context context = Utils.getApp();
                    // The voice label is read from the stored flag each time the views are bound,
                    // and reads off when the flag was never stored, so every rebuild shows the
                    // latest toggle.
                    boolean voiceOn = SPUtils.getInstance().getBoolean(NotificationReceiver.KEY_VOICE_ON);
                    remoteViews.setImageViewBitmap(R.id.iv_wallpaper, bitmap);
                    remoteViews.setTextViewText(R.id.tv_title, wallpaper.getTitle());
                    remoteViews.setTextViewText(R.id.tv_voice, context.getString(
                            voiceOn ? R.string.notification_voice_on : R.string.notification_voice_off));
                    remoteViews.setOnClickPendingIntent(R.id.iv_wallpaper, broadcast(context, NotificationActions.ACTION_CLICK_WALLPAPER));
                    remoteViews.setOnClickPendingIntent(R.id.tv_voice, broadcast(context, NotificationActions.ACTION_CLICK_VOICE));
                    remoteViews.setOnClickPendingIntent(R.id.tv_refresh, broadcast(context, NotificationActions.ACTION_CLICK_REFRESH));
                    runnable.run();
                }, Throwable::printStackTrace);
    }

    /**
     * All three intents share request code 0 but differ in action, so each button gets its own
     * PendingIntent. setPackage keeps the broadcast inside this app, and FLAG_UPDATE_CURRENT lets
     * a rebuild reuse the existing intent.
     */
    private static PendingIntent broadcast(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
