/*
 * Registers one fixed test device with the Facebook ads AdSettings before ads load.
 */
package com.evrivio.clockwithhearts.advertising.facebook;

import com.facebook.ads.AdSettings;

public class FacebookUtils {
    public static void setup() {
        AdSettings.addTestDevice("3d42d4e5e0b328d4c3f37ae023b609e7");
    }
}
