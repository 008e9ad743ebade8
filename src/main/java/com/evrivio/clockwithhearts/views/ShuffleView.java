/*
 * Frame layout that animates coloured oval views rising from below its bottom edge to above its
 * top. start adds BALLOON_COUNT balloons. Each balloon has its own endlessly repeating
 * ValueAnimator with a random duration and a fixed random horizontal fraction. stop cancels those
 * animators and removes every child. Calling start twice without stop adds a second set of
 * balloons.
 */
package com.evrivio.clockwithhearts.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Balloons (coloured ovals) that float up across the view, over and over, from start() to stop().
 */
public class ShuffleView extends FrameLayout {
    private static final int BALLOON_COUNT = 8;
    private static final int[] COLORS = {0xFFE53935, 0xFFEC407A, 0xFFAB47BC, 0xFFFF7043, 0xFFF06292};

    private final List<ValueAnimator> animators = new ArrayList<>();
    private final Random random = new Random();

    public ShuffleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        float density = getResources().getDisplayMetrics().density;
        // Each balloon is 48 by 60 dp in pixels, so density 2.0 gives 96 by 120.
        final int width = (int) (48 * density);
        final int height = (int) (60 * density);
        for (int i = 0; i < BALLOON_COUNT; i++) {
            ShapeDrawable shape = new ShapeDrawable(new OvalShape());
            // With 8 balloons and 5 colours, the first three colours are used twice.
            shape.getPaint().setColor(COLORS[i % COLORS.length]);
            final View balloon = new View(getContext());
            balloon.setBackgroundDrawable(shape);
            addView(balloon, new LayoutParams(width, height));

            // Positions are read from the view's size on each frame, so balloons started before
            // the first layout still cross the whole view.
            final float across = random.nextFloat();
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            // Each rise takes between 3000 and 5999 ms.
            animator.setDuration(3000 + random.nextInt(3000));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (Float) animation.getAnimatedValue();
                    balloon.setTranslationX(across * (getWidth() - width));
                    // At f = 0 the balloon's top sits at the bottom edge, out of sight. At f = 1
                    // it sits at -height, just above the top. For a view 1000 high and a balloon
                    // 120 high, y runs from 1000 to -120.
                    balloon.setTranslationY(getHeight() - f * (getHeight() + height));
                }
            });
            animators.add(animator);
            animator.start();
        }
    }

    public void stop() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        // Cleared so the list holds only the animators of the current run.
        animators.clear();
        removeAllViews();
    }
}
