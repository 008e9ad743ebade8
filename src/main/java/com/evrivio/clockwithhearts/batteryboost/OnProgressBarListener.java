/*
 * Callback contract for reporting a progress value against its maximum.
 */
package com.evrivio.clockwithhearts.batteryboost;

public interface OnProgressBarListener {
    void onProgressChange(int current, int max);
}
