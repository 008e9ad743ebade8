package com.evrivio.clockwithhearts.advertising;

/**
 * Events each interstitial reports to TMEAdvertising, which forwards them to
 * TMEAdvertisingCallback.
 */
public interface TMEInterstitialCallbacks
{
    /*
     * Callback function that gets called when an interstitial is ready to be shown.
     *
     * @param interstitialName The name of the interstitial.
     */
    void onReady(String interstitialName);

    /**
     * Callback function that gets called when an interstitial is shown.
     *
     * @param interstitialName The name of the interstitial.
     * @param resumeAction     The action defined as resume.
     */
    void onShow(String interstitialName, String resumeAction);

    /**
     * Callback function that gets called when an interstitial can't be displayed.
     *
     * @param interstitialName The name of the interstitial.
     */
    void onFailed(String interstitialName, String state);

    /**
     * Callback function that gets called when an interstitial is dismissed by the user.
     *
     * @param interstitialName The name of the interstitial.
     * @param resumeAction     The action defined as resume.
     */
    void onClosed(String interstitialName, String resumeAction);
}
