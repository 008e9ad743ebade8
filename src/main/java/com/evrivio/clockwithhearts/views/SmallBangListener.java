/*
 * Callback pair notified when an animation begins and when it ends.
 */
package com.evrivio.clockwithhearts.views;

public interface SmallBangListener {

    void onAnimationStart();
    void onAnimationEnd();
}
