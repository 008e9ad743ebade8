// Stand-in for the SwipeDeck card stack library: shows the adapter's top card; a horizontal swipe or fling removes it.
package com.daprlabs.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeDeck extends FrameLayout {
    private final int touchSlop;
    private final int flingVelocity;
    private Adapter adapter;
    private int position;
    private View card;
    private float downX;
    private VelocityTracker tracker;

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        // A quick flick, well above the framework's minimum, counts as a swipe however short.
        flingVelocity = config.getScaledMaximumFlingVelocity() / 8;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        position = 0;
        showTopCard();
    }

    private void showTopCard() {
        removeAllViews();
        card = position < adapter.getCount() ? adapter.getView(position, null, this) : null;
        if (card != null) addView(card);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downX = event.getX();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (card == null) return false;
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                card.setRotation(10 * dx / Math.max(1, getWidth()));
                return true;
            case MotionEvent.ACTION_UP:
                tracker.computeCurrentVelocity(1000);
                float vx = tracker.getXVelocity();
                if (Math.abs(dx) > getWidth() / 3f || (Math.abs(vx) > flingVelocity && vx * dx > 0)) {
                    // A swiped card is dropped at once and only the position moves on; unlike the
                    // SwipeDeck library, which animates the card off screen and reports each left
                    // or right swipe to its event callback, this stub does neither.
                    position++;
                    showTopCard();
                    break;
                }
                // fall through: not far or fast enough, the card goes back
            case MotionEvent.ACTION_CANCEL:
                card.setTranslationX(0);
                card.setRotation(0);
                break;
            default:
                return true;
        }
        tracker.recycle();
        tracker = null;
        return true;
    }
}
