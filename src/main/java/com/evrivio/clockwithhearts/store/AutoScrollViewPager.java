package com.evrivio.clockwithhearts.store;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that pages forward by itself every interval and wraps from the last page to the first.
 * Its own paging and the user's swipes settle at separately scaled speeds.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * At either end a swipe does what ViewPager does; the only border mode in use.
     */
    public static final int SLIDE_BORDER_MODE_NONE = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FactorScroller scroller;
    private int interval;
    private double autoScrollFactor = 1;
    private double swipeScrollFactor = 1;
    private boolean borderAnimation = true;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = (getCurrentItem() + 1) % adapter.getCount();
                scroller.factor = autoScrollFactor;
                setCurrentItem(next, next != 0 || borderAnimation);
                scroller.factor = swipeScrollFactor;
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FactorScroller(context);
        // ViewPager keeps its settle scroller private; swapping it is the only way to scale it.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAutoScroll(int delayMillis) {
        interval = delayMillis;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void setAutoScrollDurationFactor(double factor) {
        autoScrollFactor = factor;
    }

    public void setSwipeScrollDurationFactor(double factor) {
        swipeScrollFactor = factor;
        scroller.factor = factor;
    }

    /**
     * Whether the wrap from the last page back to the first is animated.
     */
    public void setBorderAnimation(boolean animate) {
        borderAnimation = animate;
    }

    public void setSlideBorderMode(int mode) {
        // SLIDE_BORDER_MODE_NONE is ViewPager's own behaviour, so there is nothing to switch.
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private static class FactorScroller extends Scroller {
        double factor = 1;

        FactorScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
