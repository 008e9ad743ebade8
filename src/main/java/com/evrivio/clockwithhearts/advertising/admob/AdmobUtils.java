/*
 * Builds the AdMob request used for every interstitial load, registering three fixed test device
 * identifiers before building.
 */
package com.evrivio.clockwithhearts.advertising.admob;

import com.google.android.gms.ads.AdRequest;

public class AdmobUtils {
    public static AdRequest newReq() {
        return new AdRequest.Builder()
                .addTestDevice("7DB5504441E952F11426574DA5164414")
                .addTestDevice("27A2A218579BDE6599B66AA633E5E823")
                .addTestDevice("6A06B877BF8010DDD491B4AFC0BD2A59")
                .build();
    }
}
