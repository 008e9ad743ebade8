/*
 * Adapts the Facebook ads InterstitialAd to the TMEInterstitial lifecycle under the name
 * "facebook". Construction registers the test device, creates the ad and attaches the listener;
 * load() and show() call straight through to it. Events go to the base class, or while mPaused is
 * set they are stored in mStateInPause, with errors kept in lastError. handleAdFailedErrorCode()
 * retries loading for error code 2001 alone, and destroy() releases the ad.
 */
package com.evrivio.clockwithhearts.advertising.facebook;

import android.app.Activity;

import com.evrivio.clockwithhearts.advertising.AdvertisingError;
import com.evrivio.clockwithhearts.advertising.TMEInterstitial;
import com.evrivio.clockwithhearts.advertising.TMEInterstitialCallbacks;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class TMEInterstitialFacebook extends TMEInterstitial {
    private InterstitialAd facebookInterstitial;

    public TMEInterstitialFacebook(int priority, TMEInterstitialCallbacks irc, Activity delegate,
                                   String facebookId) {
        super("facebook", priority, irc, delegate);
        FacebookUtils.setup();
        facebookInterstitial = new InterstitialAd(delegate, facebookId);
        // facebookListener is already set here, because field initializers run before the
        // constructor body.
        facebookInterstitial.setAdListener(facebookListener);
    }

    @Override
    public void load() {
        mState = States.loading;
        try {
            facebookInterstitial.loadAd();
        }
        catch (Exception e) {
            // Any exception from the SDK call marks this wrapper invalid instead of leaving it
            // loading.
            mState = States.invalid;
        }
    }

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
            // A paused error keeps lastError for later handling. An immediate report clears it
            // after adFailed returns.
            if (mPaused) mStateInPause = StateInPause.ad_failed;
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
            adClicked();
        }
    };

    @Override
    public void handleAdFailedErrorCode(int errorCode) {
        // Each 2001 report calls load() once more, which resets the state to loading. Any other
        // code leaves the failure as it is.
        switch (errorCode) {
            case 2001:
                // retry loading on this error code
                load();
                break;
            default:
                break;
        }
    }

    @Override
    public void show(String action) {
        super.show(action);
        facebookInterstitial.show();
    }

    @Override
    public void resume(TMEInterstitialCallbacks irc, Activity delegate) {
        super.resume(irc, delegate);
        // The listener is attached again on every resume, alongside the base class taking the new
        // callbacks and delegate.
        facebookInterstitial.setAdListener(facebookListener);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The ad is destroyed before its listener is cleared. Afterwards both references are null,
        // so this instance must not be loaded or shown again.
        facebookInterstitial.destroy();
        facebookInterstitial.setAdListener(null);
        facebookListener = null;
        facebookInterstitial = null;
    }
}
