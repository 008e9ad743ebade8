package com.evrivio.clockwithhearts.batteryboost;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Clock for devices below API 17, where TextClock is missing: shows the time in the device's
 * 12/24-hour form and refreshes it each second while attached.
 */
public class CustomDigitalClock extends TextView {
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            setText(DateFormat.format(DateFormat.is24HourFormat(getContext()) ? "k:mm" : "h:mm", System.currentTimeMillis()));
            postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
