package com.evrivio.clockwithhearts.advertising.supersonic;

import android.app.Activity;
import android.util.Log;

import com.evrivio.clockwithhearts.advertising.AdvertisingError;
import com.evrivio.clockwithhearts.advertising.TMEInterstitial;
import com.evrivio.clockwithhearts.advertising.TMEInterstitialCallbacks;
import com.supersonic.mediationsdk.integration.IntegrationHelper;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

/**
 * Adapts the Supersonic singleton interstitial; loading waits until the SDK reports that
 * interstitial initialization has finished.
 */
public class TMEInterstitialSupersonic extends TMEInterstitial {
    private Supersonic mSupersonicInstance;

    public TMEInterstitialSupersonic(int priority, TMEInterstitialCallbacks irc, Activity delegate, String appKey,
                                     String userId) {
        super("supersonic", priority, irc, delegate);
        // SupersonicFactory returns a shared instance, so setting the listener here replaces any
        // listener registered earlier.
        mSupersonicInstance = SupersonicFactory.getInstance();
        mSupersonicInstance.setInterstitialListener(mInterstitialListener);
        // With a null delegate, initialization never starts, so a later load only sets
        // shouldStartLoading and nothing is loaded.
        if (delegate != null) {
            mSupersonicInstance.initInterstitial(delegate, appKey, userId);
            IntegrationHelper.validateIntegration(delegate);
        }
    }

    /**
     * initialized is set only by onInterstitialInitSuccess; shouldStartLoading remembers a load
     * requested before that point.
     */
    private boolean initialized = false;
    private boolean shouldStartLoading = false;
    @Override
    public void load() {
        Log.d("AdLoader", "Start loading " + (mDelegate != null) + initialized);
        // Once initialized, a missing delegate also skips loading, and the pending flag stays
        // unchanged, so resume can retry.
        if (initialized) {
            if (mDelegate != null) {
                shouldStartLoading = false;
                mSupersonicInstance.loadInterstitial();
            }
        }
        else {
            shouldStartLoading = true;
        }
    }

    private InterstitialListener mInterstitialListener = new InterstitialListener() {
        /**
         * Invoked when Interstitial Ad is ready to be shown after load function was called.
         */
        @Override
        public void onInterstitialReady() {
            if (mPaused) mStateInPause = StateInPause.ad_loaded;
            else adLoaded();
        }

        /**
         * invoked when there is no Interstitial Ad available after calling load function.
         *
         * @param supersonicError - A SupersonicError object which represents the reason of 'loadInterstitial' fail.
         */
        @Override
        public void onInterstitialLoadFailed(SupersonicError supersonicError) {
            lastError = new AdvertisingError(supersonicError.getErrorCode(), supersonicError.getErrorMessage());
            if (mPaused) mStateInPause = StateInPause.ad_failed;
            else {
                adFailed(lastError);
                lastError = null;
            }
        }

        /**
         * Invoked when the Interstitial Ad Unit is opened
         */
        @Override
        public void onInterstitialOpen() {
        }

        /*
         * Invoked when the ad is closed and the user is about to return to the application.
         */
        @Override
        public void onInterstitialClose() {
            if (mPaused) mStateInPause = StateInPause.ad_closed;
            else adClosed();
        }

        /**
         * Invoked when the ad failed to show.
         *
         * @param supersonicError - A SupersonicError object which represents the reason of 'showInterstitial' fail.
         */
        @Override
        public void onInterstitialShowFailed(SupersonicError supersonicError) {}

        /**
         * Invoked when the ad was opened and will cover the screen.
         */
        @Override
        public void onInterstitialShowSuccess() {}

        /**
         * Invoked when the user clicks the interstitial ad.
         */
        @Override
        public void onInterstitialClick() {
            adClicked();
        }

        /**
         * Invoked when the Interstitial Ad Unit has initialized; starts a load that was requested earlier.
         */
        @Override
        public void onInterstitialInitSuccess() {
            initialized = true;
            if (shouldStartLoading) {
                load();
            }
        }

        /**
         * Invoked when the Interstitial Ad Unit failed to initialize; reported as a failed load.
         */
        @Override
        public void onInterstitialInitFailed(SupersonicError supersonicError) {
            onInterstitialLoadFailed(supersonicError);
        }
    };

    @Override
    public void show(String action) {
        super.show(action);
        // show does nothing when no ad is ready, but super.show has already run.
        if (mSupersonicInstance.isInterstitialReady()) {
            mSupersonicInstance.showInterstitial(action);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // The SDK receives lifecycle calls only while both the instance and an activity are
        // present.
        if (mSupersonicInstance != null && mDelegate != null) {
            mSupersonicInstance.onPause(mDelegate);
        }
    }

    @Override
    public void resume(TMEInterstitialCallbacks irc, Activity delegate) {
        super.resume(irc, delegate);
        if (mSupersonicInstance != null && delegate != null) {
            mSupersonicInstance.onResume(delegate);
        }
        // Retries a load that was deferred or skipped while no delegate was available.
        if (shouldStartLoading && initialized) {
            load();
        }
    }

    @Override
    public void destroy() {
        // Detaching the listener is needed because the SDK instance is shared and would otherwise
        // keep a reference to this object.
        super.destroy();
        mSupersonicInstance.setInterstitialListener(null);
        mInterstitialListener = null;
        mSupersonicInstance = null;
    }
}
