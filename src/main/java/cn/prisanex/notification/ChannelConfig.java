/*
 * Describes one notification channel for ensureChannel to create. The caller picks the id and the
 * display name, while importance and lock-screen visibility are fixed values, so every channel
 * built from an instance behaves the same way.
 */
package cn.prisanex.notification;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * A notification channel that ensureChannel creates: low importance, shown in full on the lock
 * screen.
 */
public class ChannelConfig {
    public final String channelId;

    public final String channelName;

    public final int importance = NotificationManager.IMPORTANCE_LOW;

    public final int lockscreenVisibility = Notification.VISIBILITY_PUBLIC;

    public ChannelConfig(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }
}
