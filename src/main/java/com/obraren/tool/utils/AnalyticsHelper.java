/*
 * Keeps one static debug flag that each setDebug call overwrites, so the last call wins.
 */
package com.obraren.tool.utils;

public class AnalyticsHelper {
    private static boolean debug;

    /**
     * Set by every SdkConfig build, from setTrackEnabled.
     */
    public static void setDebug(boolean debug) {
        AnalyticsHelper.debug = debug;
    }
}
