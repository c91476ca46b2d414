/*
 * Channel ids and display names; the wallpaper pair builds the manager's ChannelConfig, the push
 * pair is shared.
 */
package cn.prisanex.notification;

public class NotificationStrings {
    public static final String PUSH_TITLE = "推送消息";

    public static final String PUSH_CHANNEL_ID = "PUSH_MESSAGE";

    public static final String WALLPAPER_CHANNEL_ID = "WALLPAPER_NOTIFICATION";

    public static final String WALLPAPER_CHANNEL_NAME = "壁纸常驻通知";
}
