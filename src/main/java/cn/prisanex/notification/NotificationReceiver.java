/*
 * Turns the notification's button broadcasts into manager calls. Refresh reloads, the wallpaper
 * button fires the content intent, and the voice button flips a stored flag and then broadcasts a
 * change that makes the manager repost.
 */
package cn.prisanex.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;

/**
 * Handles the buttons of the wallpaper notification; the manager registers it for the four
 * NotificationActions.
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Whether the wallpaper plays with sound; off until the voice button is first tapped.
     */
    static final String KEY_VOICE_ON = "wallpaper_voice_on";

    /**
     * The action goes through String.valueOf, so an intent without an action becomes "null",
     * matches no case and is ignored instead of throwing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        WallpaperNotificationManager manager = WallpaperNotificationManager.getInstance();
        switch (String.valueOf(intent.getAction())) {
            case NotificationActions.ACTION_CLICK_REFRESH:
                manager.reload();
                break;
            case NotificationActions.ACTION_CLICK_WALLPAPER:
                try {
                    manager.createContentIntent(true).send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                break;
            case NotificationActions.ACTION_CLICK_VOICE:
                SPUtils sp = SPUtils.getInstance();
                // The flag reads false until it is first stored, so the first tap stores true and
                // each later tap inverts it.
                sp.put(KEY_VOICE_ON, !sp.getBoolean(KEY_VOICE_ON));
                // The repost runs through a second broadcast kept inside this package, so it
                // reaches the ACTION_VOICE_CHANGE case, where update(false) rebuilds with the new
                // flag.
                context.sendBroadcast(new Intent(NotificationActions.ACTION_VOICE_CHANGE).setPackage(context.getPackageName()));
                break;
            case NotificationActions.ACTION_VOICE_CHANGE:
                manager.update(false);
                break;
        }
    }
}
