package com.evrivio.clockwithhearts.util;

import android.util.Log;

/**
 * Screen and event hits. No analytics service is reachable from this build, so each hit is only
 * written to the log under the tag "Analytics".
 */
public class AnalyticsUtil {
    private static final AnalyticsUtil instance = new AnalyticsUtil();

    public static AnalyticsUtil getInstance() {
        return instance;
    }

    public void sendScreen(String screenName) {
        Log.i("Analytics", "screen " + screenName);
    }

    public void sendEvent(String category, String action, String label) {
        Log.i("Analytics", "event " + category + " / " + action + " / " + label);
    }
}
