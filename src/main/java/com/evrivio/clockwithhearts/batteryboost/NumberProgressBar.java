/*
 * Draws a progress bar with three parts on one line: a 3dp reached bar, the percentage text, then
 * a 1.5dp unreached bar. The text travels along the bar as progress grows. Sizes are fixed at
 * construction from the display density, setProgress only stores the value and redraws, and
 * onMeasure sizes the height to the text.
 */
package com.evrivio.clockwithhearts.batteryboost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with its percentage written between the reached and the unreached part.
 */
public class NumberProgressBar extends View {
    /**
     * Progress is a share of 100, as the "%" label shows.
     */
    private static final int MAX = 100;
    private int progress;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Heights and the text gap are given in dp and turned into pixels once here, so they stay the
     * same physical size on any screen.
     */
    private final float reachedHeight;
    private final float unreachedHeight;
    private final float textOffset;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedHeight = 3 * density;
        unreachedHeight = 1.5f * density;
        textOffset = 4 * density;
        reachedPaint.setColor(0xFF4CAF50);
        unreachedPaint.setColor(0xFFCCCCCC);
        textPaint.setColor(0xFF4CAF50);
        // scaledDensity makes the 14sp text follow the user's font size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the text's ascent-to-descent span plus vertical padding; resolveSize keeps it
        // within an AT_MOST or EXACTLY spec.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;

        // The text and both gaps come out of the width before scaling. Example: width 300, no
        // padding, text 30, gaps 8: (300 - 30 - 16) * 50 / 100 = 127, so the text spans 135 to 165
        // and the grey bar starts at 173.
        float reachedEnd = left + (right - left - textWidth - 2 * textOffset) * progress / MAX;
        if (progress > 0)
            canvas.drawRect(left, centerY - reachedHeight / 2, reachedEnd, centerY + reachedHeight / 2, reachedPaint);

        // At zero no reached bar is drawn and the text starts flush at the left edge, with no gap.
        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        // ascent is negative, so subtracting half of descent plus ascent puts the baseline where
        // the text sits centred on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);

        float unreachedStart = textStart + textWidth + textOffset;
        // At 100 the grey bar's start works out to exactly right, so nothing grey is drawn.
        if (unreachedStart < right)
            canvas.drawRect(unreachedStart, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, unreachedPaint);
    }
}
