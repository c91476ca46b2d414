/*
 * Base layout provider: layout id 0, no custom layout, empty populate; its two constants name
 * analytics event categories.
 */
package cn.prisanex.notification;

import android.widget.RemoteViews;

import com.starbaba.wallpaper.bean.WallPaperSourceBean;

import java.util.List;

public class RemoteLayoutProvider {
    int getLayoutId() {
        return 0;
    }

    boolean usesCustomLayout() {
        return false;
    }

    /**
     * The manager passes a callback that posts the notification; this base body never runs it, so
     * nothing is posted.
     */
    void populate(RemoteViews remoteViews, List<WallPaperSourceBean.RecordsBean> wallpapers, Runnable runnable) {

    }

    public static final String RESIDENT_BAR_CHANNEL = "常驻通知栏";

    public static final String WARNING_CHANNEL = "内容-预警";
}
