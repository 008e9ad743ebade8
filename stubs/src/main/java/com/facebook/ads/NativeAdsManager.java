// Stand-in for the Facebook Audience Network NativeAdsManager: loads count plain ads and hands them out in turn.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    private final int count;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    private int next;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ads.clear();
                next = 0;
                // Always makes exactly count ads, while the library may return fewer than were
                // asked for.
                for (int i = 1; i <= count; i++) {
                    NativeAd ad = new NativeAd("Stand-in ad " + i);
                    ad.markLoaded();
                    ads.add(ad);
                }
                if (listener == null) return;
                if (ads.isEmpty()) listener.onAdError(new AdError(1001, "No fill: no ads were asked for"));
                else listener.onAdsLoaded();
            }
        });
    }

    /** The next ad in turn, wrapping round; null before a load. */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) return null;
        NativeAd ad = ads.get(next);
        next = (next + 1) % ads.size();
        return ad;
    }

    public boolean isLoaded() {
        return !ads.isEmpty();
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
