/*
 * Sends one analytics event through the shared SensorsDataAPI instance, with a single "content"
 * property.
 */
package com.tools.base.utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUtils {
    /**
     * Tracks the event with Sensors Analytics, the content as its "content" property.
     */
    public static void trackEvent(String event, String content) {
        // Android's JSONObject.put removes the key when the value is null, so a null content sends
        // the event without the property. A JSONException is only printed.
        try {
            SensorsDataAPI.sharedInstance().track(event, new JSONObject().put("content", content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
