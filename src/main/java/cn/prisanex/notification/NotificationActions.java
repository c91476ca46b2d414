/*
 * Constants for the notification tag and the four broadcast actions that the wallpaper
 * notification manager registers its receiver for.
 */
package cn.prisanex.notification;

public interface NotificationActions {
    String NOTIFICATION_TAG = "xm_notification";

    String ACTION_CLICK_WALLPAPER = "com.xm.wallpaper.notification.KEY_CLICK_WALLPAPER";

    String ACTION_CLICK_VOICE = "com.xm.wallpaper.notification.KEY_CLICK_VOICE";

    String ACTION_CLICK_REFRESH = "com.xm.wallpaper.notification.KEY_CLICK_REFRESH";

    String ACTION_VOICE_CHANGE = "com.xm.wallpaper.notification.VOICE_CHANGE";
}
