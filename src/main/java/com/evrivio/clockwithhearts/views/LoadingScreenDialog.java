/*
 * A full-screen loading dialog that fills a WaveView from 0 to 100 over a fixed timeout and
 * dismisses itself when full, while three dots bounce in turn. A Handler re-posts one Runnable
 * that adds a fixed step on each tick. adLoaded doubles the step and cuts the delay so the rest of
 * the fill runs quickly, and onDetachedFromWindow removes the pending Runnable. The booster
 * checkbox is hidden for the sticker flavors, and setBoosterCheckBox pre-checks it only when no
 * booster preference is stored yet.
 */
package com.evrivio.clockwithhearts.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.evrivio.clockwithhearts.BuildConfig;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.model.BatteryBoosterStatus;
import com.evrivio.clockwithhearts.util.Global;
import com.john.waveview.WaveView;

import java.util.ArrayList;
import java.util.List;

public class LoadingScreenDialog extends Dialog {

    WaveView waveView;
    Handler progressHandler;
    Runnable progressRunnable;
    private float progress = 0;
    float ticks;
    /**
     * Total fill time in milliseconds at the normal rate, with one tick every update_ms.
     */
    int timeout = 20000;
    int update_ms = 50;
    int update_ms_fast = 1;
    private boolean updateFast = false;
    private float update_per_tick;
    public CheckBox boosterCheckBox;
    private Activity mParent;
    View dot1;
    View dot2;
    View dot3;

    public LoadingScreenDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets mParent, which setBoosterCheckBox relies on.
     */
    public LoadingScreenDialog(Context context, int theme, Activity parent) {
        super(context, theme);
        mParent = parent;
    }

    protected LoadingScreenDialog(Context context, boolean cancelable,
                                  DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.initCoreConfig();
        setContentView(R.layout.loader_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        waveView = findViewById(R.id.wave_view);
        boosterCheckBox = findViewById(R.id.cb_booster);
        if (BuildConfig.FLAVOR.equals("stickers") || BuildConfig.FLAVOR.equals("stickers_native")) {
            boosterCheckBox.setVisibility(View.GONE);
        }
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);

        startLoadingDots();

        // Integer division gives 20000 / 50 = 400 ticks, and 100 / 400 gives a step of 0.25, so
        // the wave fills in about 20 seconds.
        ticks = timeout / update_ms;
        update_per_tick = 100 / ticks;

        progressHandler = new Handler();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Progress can step past 100. Any value of 100 or more dismisses the dialog
                // instead of posting another tick.
                progress += update_per_tick;
                waveView.setProgress(progress);
                if (progress < 100) {
                    if (updateFast) {
                        progressHandler.postDelayed(progressRunnable, update_ms_fast);
                    } else {
                        progressHandler.postDelayed(progressRunnable, update_ms);
                    }
                } else {
                    dismiss();
                }
            }
        };
        progressHandler.post(progressRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing the pending tick stops the loop from updating the wave or dismissing after the
        // dialog has left its window.
        progressHandler.removeCallbacks(progressRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Each dot moves up 24 px and back, with each half lasting the 450 ms set on its AnimatorSet,
     * so one bounce takes 900 ms. Start delays of 0, 150 and 300 ms set the first offsets for the
     * three dots.
     */
    private void startLoadingDots() {
        List<View> dots = new ArrayList<>();
        dots.add(dot1);
        dots.add(dot2);
        dots.add(dot3);
        int count = 0;
        for (final View dot : dots) {
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the delay on restart keeps the loop tight, while the first offsets
                    // still keep the dots out of phase. A dismissed dialog's dots stop.
                    if (!isShowing())
                        return;
                    animatorSet.setStartDelay(0);
                    animatorSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            animatorSet.playSequentially(ObjectAnimator.ofFloat(dot, "translationY", -24f),
                    ObjectAnimator.ofFloat(dot, "translationY", 0));

            animatorSet.setDuration(450);
            animatorSet.setStartDelay(count * 150);
            animatorSet.start();

            count++;
        }
    }

    private void stopLoadingDots() {
        ObjectAnimator.ofFloat(dot1, "translationY", 0);
        ObjectAnimator.ofFloat(dot2, "translationY", 0);
        ObjectAnimator.ofFloat(dot3, "translationY", 0);
    }

    /**
     * From the next tick on, the step doubles to 0.5 and ticks are posted after 1 ms. At progress
     * 40, the remaining 120 ticks take roughly 120 ms plus handler overhead, and each further call
     * doubles the step again.
     */
    public void adLoaded() {
        updateFast = true;
        update_per_tick *= 2;
    }

    /**
     * Acts only when BatteryBoosterStatus has no stored key, so a choice already saved is never
     * overwritten. A true value checks the box and is also saved, while a false value only clears
     * the box.
     */
    public void setBoosterCheckBox(boolean isChecked, Context context) {
        if (!BatteryBoosterStatus.getInstance(mParent).hasPrefKey()) {
            boosterCheckBox.setChecked(isChecked);
            if (isChecked) {
                BatteryBoosterStatus.getInstance(mParent).setBoosterStatus(true);
            }
        }
    }
}
