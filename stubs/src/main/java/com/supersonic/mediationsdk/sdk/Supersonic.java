// Stand-in for the Supersonic mediation SDK's Supersonic: answers init, load and show on the main looper, no network.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Supersonic {
    private static final int INIT = 0, READY = 1, OPEN = 2, CLOSE = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;
    private boolean ready;

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void initInterstitial(Activity activity, String appKey, String userId) {
        post(INIT);
    }

    public void loadInterstitial() {
        post(READY);
    }

    public boolean isInterstitialReady() {
        return ready;
    }

    /**
     * Open, show success and close follow at once with no ad on screen, while the SDK closes only
     * when the user dismisses the ad.
     */
    public void showInterstitial(String placement) {
        ready = false;
        post(OPEN);
        post(CLOSE);
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    private void post(final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (event == READY) ready = true;
                InterstitialListener l = listener;
                if (l == null) return;
                switch (event) {
                    case INIT:
                        l.onInterstitialInitSuccess();
                        break;
                    case READY:
                        l.onInterstitialReady();
                        break;
                    case OPEN:
                        l.onInterstitialOpen();
                        l.onInterstitialShowSuccess();
                        break;
                    default:
                        l.onInterstitialClose();
                }
            }
        });
    }
}
