// Stand-in for the Facebook Audience Network InterstitialAd: loads and shows on the main looper, no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private static final int LOADED = 0, DISPLAYED = 1, DISMISSED = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    /** A load answered while no listener was set; told to the next listener. */
    private boolean loadUnheard;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
        if (listener != null && loadUnheard) {
            loadUnheard = false;
            post(LOADED);
        }
    }

    public void loadAd() {
        post(LOADED);
    }

    /**
     * Display and dismissal are both posted at once with no screen shown, while the library
     * dismisses only when the user closes the ad.
     */
    public void show() {
        post(DISPLAYED);
        post(DISMISSED);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void post(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l == null) {
                    loadUnheard |= event == LOADED;
                } else if (event == LOADED) {
                    l.onAdLoaded(InterstitialAd.this);
                } else if (event == DISPLAYED) {
                    l.onInterstitialDisplayed(InterstitialAd.this);
                } else {
                    l.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }
}
