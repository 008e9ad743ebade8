/*
 * Base for one provider's interstitial ad; it tracks load state and forwards events through a
 * TMEInterstitialCallbacks. Subclasses implement load and call adLoaded, adClosed, adFailed and
 * adClicked, which update state and notify the callbacks. A close immediately starts the next
 * load. pause drops the callbacks and activity, and resume restores them. restore replays an event
 * recorded in mStateInPause, which pause resets to none.
 */
package com.evrivio.clockwithhearts.advertising;

import android.app.Activity;
import android.content.Context;

abstract public class TMEInterstitial {
    /**
     * Records an event that arrived while paused, so restore can replay it.
     */
    public enum StateInPause {none, ad_loaded, ad_closed, ad_failed};
    public enum States {loading, loaded, invalid, closed};
    protected enum Interactions {loading, loaded, invalid, closed};
    protected TMEInterstitialCallbacks mIRC;
    protected Activity mDelegate;
    protected States mState;
    protected String mName;
    protected boolean mIsReady;
    protected StateInPause mStateInPause;
    protected boolean mPaused;
    protected boolean mIsShown;
    protected String mAction;
    protected Context mContext = null;
    /**
     * Counts reloads after a failure; setReady resets it to zero.
     */
    protected int retries = 0;
    private int mPriority;
    protected long showTimestamp;
    protected long clickTimestamp;
    protected AdvertisingError lastError;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /*
     * Constructor
     */
    public TMEInterstitial(String name, final int priority, TMEInterstitialCallbacks irc, Activity delegate) {
        mName = name;
        mPriority = priority;
        mIRC = irc;
        mDelegate = delegate;
        // A new wrapper stays paused and invalid until resume and load run.
        mPaused = true;
        mState = States.invalid;
        mStateInPause = StateInPause.none;
        mIsReady = false;
    }

    abstract public void load();

    public void show(String action) {
        mIsShown = true;
        if (mIRC != null) mIRC.onShow(getName(), action);
        // Timestamps are stored in whole seconds.
        showTimestamp = System.currentTimeMillis() / 1000L;
        // Reset so that setClosed can tell whether a click happened since this show.
        clickTimestamp = 0;
        mAction = action;
        trackEvent(Interaction.SHOW);
    }

    public void resume(TMEInterstitialCallbacks irc, Activity delegate) {
        mIRC = irc;
        mDelegate = delegate;
        mPaused = false;
    }

    public void pause() {
        mIRC = null;
        mDelegate = null;
        mPaused = true;
        mStateInPause = StateInPause.none;
    }

    //default
    public void destroy() {
    }

    public void restore() {
        if (mStateInPause == StateInPause.ad_loaded) {
            adLoaded();
        } else if (mStateInPause == StateInPause.ad_closed) {
            adClosed();
        } else if (mStateInPause == StateInPause.ad_failed) {
            // A stored failure is replayed only if the state is not already invalid and an error
            // was kept.
            if (mState != States.invalid)
                if (lastError != null)
                    adFailed(lastError);
        }
    }

    protected void adLoaded() {
        mState = States.loaded;
        setReady();
    }

    protected void adClosed() {
        setClosed();
        // Reloads right after closing so a fresh ad can be ready for the next show.
        load();
    }

    protected void adFailed(AdvertisingError error) {
        mState = States.invalid;
        handleAdFailedErrorCode(error.getErrorCode());
        mIRC.onFailed(getName(), mState.toString());
    }

    public void handleAdFailedErrorCode(int errorCode) {
            // Allows one reload per failure streak: with retries at 0, one load runs and retries
            // becomes 1; later failures do not reload until setReady resets it.
            if (retries < 1) {
                retries++;
                load();
            }
    }

    /**
     * This variant only marks the wrapper invalid, with no retry and no callback.
     */
    protected void adFailed(String errorCode) {
        mState = States.invalid;
    }

    protected void adClicked() {
        trackEvent(Interaction.CLICK);
        clickTimestamp = System.currentTimeMillis() / 1000L;
    }

    public boolean isReady() {
        // Separate from mState: setClosed clears it, while mState changes only through adLoaded,
        // adFailed or a subclass.
        return mIsReady;
    }

    public boolean isInvalid() {
        return mState == States.invalid;
    }

    public boolean isLoaded() {
        return mState == States.loaded;
    }

    public String getState() {
        return mState.toString();
    }

    public boolean isShown() {
        return mIsShown;
    }

    public void setReady() {
        mIsReady = true;
        retries = 0;
        lastError = null;
        mIRC.onReady(mName);
    }

    public void setClosed() {
        mIsShown = false;
        mIsReady = false;
        mIRC.onClosed(mName, mAction);
        // The CLOSE event is tracked only when no click happened since the last show.
        if (clickTimestamp == 0)
            trackEvent(Interaction.CLOSE);
    }

    //default
    protected void trackEvent(String event) {
    }

    public String getName() {
        return mName;
    }
}
