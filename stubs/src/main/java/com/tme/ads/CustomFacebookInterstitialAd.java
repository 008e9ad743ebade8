// Stand-in for the maker's CustomFacebookInterstitialAd: behaves as the stand-in Facebook InterstitialAd.
package com.tme.ads;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

public class CustomFacebookInterstitialAd extends InterstitialAd {
    public CustomFacebookInterstitialAd(Context context, String placementId, int maxAdCount, boolean disableFullClick) {
        super(context, placementId);
    }

    /** The stand-in's ads have no remote images to preload. */
    public void setPreloadImages(boolean preloadImages) {
    }

    /** The stand-in shows no ad screen, so there is no media view to switch. */
    public void setShowMediaView(boolean showMediaView) {
    }
}
