/*
 * Event names passed to TMEInterstitial.trackEvent on show, click and close.
 */
package com.evrivio.clockwithhearts.advertising;

public interface Interaction {
    String SHOW = "show";
    String CLICK = "click";
    String CLOSE = "close";
}
