/*
 * Adapts a CustomFacebookInterstitialAd to the TMEInterstitial lifecycle under the name "t-me". It
 * is configured with a maximum ad count, image preloading, a media view switch and a
 * server-supplied full-click flag. Listener events go to the base class's adLoaded, adClosed,
 * adFailed and adClicked, or are stored in mStateInPause while paused. In this class the listener
 * is attached only in resume(), not in the constructor, so events reach this wrapper only after
 * resume() has been called. destroy() tears down the ad and drops the references.
 */
package com.evrivio.clockwithhearts.advertising.facebook;

import android.app.Activity;
import android.util.Log;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.advertising.AdvertisingError;
import com.evrivio.clockwithhearts.advertising.TMEInterstitial;
import com.evrivio.clockwithhearts.advertising.TMEInterstitialCallbacks;
import com.evrivio.clockwithhearts.util.Global;
import com.evrivio.clockwithhearts.util.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.tme.ads.CustomFacebookInterstitialAd;

public class TMECustomInterstitialFacebook extends TMEInterstitial {
    private CustomFacebookInterstitialAd nativeAd;
    private boolean disableFullClick;

    public TMECustomInterstitialFacebook(int priority, TMEInterstitialCallbacks irc, Activity delegate, String facebookId,
                                         boolean preloadImages, boolean showMediaView, int maxAdCount) {
        super("t-me", priority, irc, delegate);
        Log.d(mName, preloadImages + " " + showMediaView + " " + maxAdCount);
        FacebookUtils.setup();
        // Without a server response, disableFullClick keeps its default of false. The ad is then
        // built with full-click enabled.
        if (Global.getServerResponse() != null) {
            disableFullClick = Global.getServerResponse().disableCustomInterstitialFullClick;
        }
        nativeAd = new CustomFacebookInterstitialAd(delegate, facebookId, maxAdCount, disableFullClick);
        nativeAd.setPreloadImages(preloadImages);
        nativeAd.setShowMediaView(showMediaView);
    }

    @Override
    public void load() {
        mState = States.loading;
        try {
            // An exception here is ignored. The state stays loading and no failure is reported to
            // the callbacks.
            nativeAd.loadAd();
        } catch (Exception e) {
        }
    }

    @Override
    public void show(String action) {
        super.show(action);
        nativeAd.show();
    }

    /**
     * This is created by a field initializer before the constructor body runs. It is handed to the
     * ad only by resume().
     */
    private InterstitialAdListener facebookListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (mPaused) mStateInPause = StateInPause.ad_closed;
            else adClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            lastError = new AdvertisingError(adError.getErrorCode(), adError.getErrorMessage());
            // While paused, the error stays in lastError for later handling. Otherwise it is
            // reported at once and then cleared.
            if (mPaused) {
                mStateInPause = StateInPause.ad_failed;
            }
            else {
                adFailed(lastError);
                lastError = null;
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (mPaused) mStateInPause = StateInPause.ad_loaded;
            else adLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Clicks are forwarded even while paused; only load, close and error events are held
            // back.
            adClicked();
        }
    };

    @Override
    public void resume(TMEInterstitialCallbacks irc, Activity delegate) {
        super.resume(irc, delegate);
        nativeAd.setAdListener(facebookListener);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The ad is destroyed first, then its listener is detached and both references are
        // dropped. nativeAd is null from here on.
        nativeAd.destroy();
        nativeAd.setAdListener(null);
        facebookListener = null;
        nativeAd = null;
    }

    @Override
    public void handleAdFailedErrorCode(int errorCode) {
        if (mDelegate instanceof MainActivity && !Utils.isFacebookInstalled(mDelegate)) {
        }
    }
}
