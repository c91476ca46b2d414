/*
 * Holds a single static debug flag, and each setDebug call replaces the previous value.
 */
package com.obraren.tool.utils;

public class TrackingHelper {
    private static boolean debug;

    /**
     * Set by every SdkConfig build, from setTrackEnabled.
     */
    public static void setDebug(boolean debug) {
        TrackingHelper.debug = debug;
    }
}
