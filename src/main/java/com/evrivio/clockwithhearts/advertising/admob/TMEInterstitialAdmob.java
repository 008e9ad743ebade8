/*
 * Wraps an AdMob interstitial in the TMEInterstitial lifecycle. The constructor creates the ad and
 * attaches the listener, load() requests an ad, and show() runs the base show before displaying
 * the ad. Each SDK callback goes to the base class's adLoaded, adClosed, adFailed or adClicked.
 * While mPaused is set, the event is recorded in mStateInPause instead. resume() reattaches the
 * listener, and destroy() detaches it and drops both references.
 */
package com.evrivio.clockwithhearts.advertising.admob;

import android.app.Activity;

import com.evrivio.clockwithhearts.advertising.AdvertisingError;
import com.evrivio.clockwithhearts.advertising.TMEInterstitial;
import com.evrivio.clockwithhearts.advertising.TMEInterstitialCallbacks;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class TMEInterstitialAdmob extends TMEInterstitial {
    private InterstitialAd admobInterstitial;

    public TMEInterstitialAdmob(int priority, TMEInterstitialCallbacks irc, Activity delegate, String adMobId) {
        super("admob", priority, irc, delegate);
        // With no delegate, admobInterstitial stays null. A later load() then throws inside its
        // try and ends in the invalid state.
        if (delegate != null) {
            admobInterstitial = new InterstitialAd(delegate.getApplicationContext());
            admobInterstitial.setAdUnitId(adMobId);
            admobInterstitial.setAdListener(admobListener);
        }
    }

    @Override
    public void load() {
        try {
            // Loading is set before the request so that an exception thrown by the call can
            // replace it with invalid.
            mState = States.loading;
            admobInterstitial.loadAd(AdmobUtils.newReq());
        }
        catch (Exception e) {
            mState = States.invalid;
        }
    }

    /**
     * Field initializers run after the super constructor and before the constructor body, so this
     * listener already exists when the constructor attaches it.
     */
    private AdListener admobListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            if (mPaused) mStateInPause = StateInPause.ad_loaded;
            else adLoaded();
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLeftApplication() {
            // A click is reported when the ad sends the user out of the app; opening the ad
            // reports nothing.
            adClicked();
        }

        @Override
        public void onAdClosed() {
            // While paused, the close is only recorded, so the base close handling is deferred.
            if (mPaused) mStateInPause = StateInPause.ad_closed;
            else adClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Kept so restore() can replay a failure that arrived while paused.
            lastError = new AdvertisingError(errorCode, "some admob error");
            if (mPaused) mStateInPause = StateInPause.ad_failed;
            else adFailed(lastError);
        }
    };

    @Override
    public void handleAdFailedErrorCode(int errorCode) {

    }

    @Override
    public void show(String action) {
        super.show(action);
        admobInterstitial.show();
    }

    @Override
    public void resume(TMEInterstitialCallbacks irc, Activity delegate) {
        super.resume(irc, delegate);
        try {
            // Any exception here is swallowed, for example when admobInterstitial is null because
            // no delegate was given or destroy() already ran.
            admobInterstitial.setAdListener(admobListener);
        } catch (Exception e) {

        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The null check covers wrappers built without a delegate, whose ad was never created.
        if (admobInterstitial != null) {
            admobInterstitial.setAdListener(null);
            admobListener = null;
            admobInterstitial = null;
        }
    }
}
