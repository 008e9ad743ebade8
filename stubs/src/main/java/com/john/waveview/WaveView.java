// Stand-in for the WaveView library: fills its height from the bottom to a percentage, under a wavy edge.
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE91E63);
    }

    /** @param percent 0 to 100; values outside are clamped */
    public void setProgress(float percent) {
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (progress <= 0 || w == 0) return;
        float level = h * (1 - progress / 100f);
        // The wave flattens out as the fill reaches the top; its phase moves with the progress.
        float amplitude = Math.min(h / 30f, level);
        double phase = progress / 5.0;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(phase + 2 * Math.PI * x / w));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
