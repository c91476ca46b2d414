/*
 * Offers a static check of whether the app may post notifications at all, by asking
 * NotificationManagerCompat for the current user setting.
 */
package cn.prisanex.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationHelper {
    /**
     * False when the user has turned this app's notifications off.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
