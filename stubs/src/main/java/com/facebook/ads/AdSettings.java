// Stand-in for the Facebook Audience Network AdSettings: every stand-in ad is a test ad already.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
        Log.d("AdSettings", "stand-in: test device " + deviceHash);
    }
}
