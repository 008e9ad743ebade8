/*
 * A loader dialog for the redirect to the Play Store, reusing the loader layout with the same
 * tick-driven wave and bouncing dots as LoadingScreenDialog but a two-second timeout. onCreate
 * sets the redirect text, shows the redirect row and hides the booster row. A Handler re-posts one
 * Runnable that fills the WaveView and dismisses at 100. adLoaded speeds up the rest of the fill,
 * and detaching removes the pending Runnable.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.util.Global;
import com.john.waveview.WaveView;

import java.util.ArrayList;
import java.util.List;

public class LoadingScreenDialogStore extends Dialog {

    WaveView waveView;
    Handler progressHandler;
    Runnable progressRunnable;
    private float progress = 0;
    float ticks;
    int timeout = 2000;
    int update_ms = 50;
    int update_ms_fast = 1;
    /**
     * Set only by adLoaded. Once true, every later tick uses the 1 ms delay instead of update_ms.
     */
    private boolean updateFast = false;
    private float update_per_tick;
    private Activity mParent;
    TextView prepareForStore;
    public LinearLayout boosterLayout;
    public RelativeLayout redirectingLayout;
    View dot1;
    View dot2;
    View dot3;

    public LoadingScreenDialogStore(Context context) {
        super(context);
    }

    public LoadingScreenDialogStore(Context context, int theme, Activity parent) {
        super(context, theme);
        mParent = parent;
    }

    protected LoadingScreenDialogStore(Context context, boolean cancelable,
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
        prepareForStore = findViewById(R.id.tv_loading);
        // Reuses the loader layout; the redirect row is shown and boosterLayout hidden with
        // INVISIBLE, so it still keeps its space.
        prepareForStore.setText(R.string.redirect_to_play_store);
        redirectingLayout = findViewById(R.id.rl_redirecting);
        redirectingLayout.setVisibility(View.VISIBLE);
        boosterLayout = findViewById(R.id.linearLayout);
        boosterLayout.setVisibility(View.INVISIBLE);
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);

        startLoadingDots();

        // Integer division gives 2000 / 50 = 40 ticks, and each tick adds 100 / 40 = 2.5, so the
        // wave fills in about 2 seconds of 50 ms ticks.
        ticks = timeout / update_ms;
        update_per_tick = 100 / ticks;

        progressHandler = new Handler();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Progress that reaches 100 or more ends the loop with dismiss() instead of
                // another post.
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
        // Removing the pending tick keeps the Runnable from touching the wave or dismissing after
        // the dialog has left its window.
        progressHandler.removeCallbacks(progressRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Each dot moves up 24 px and back, with each half lasting 450 ms, so one bounce takes 900 ms.
     * First-start delays of 0, 150 and 300 ms are set by the loop counter.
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
                    // Restarts without the initial offset so the loop is continuous, until the
                    // dialog is dismissed.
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
     * Doubles the step to 5 and drops the tick delay to 1 ms. From progress 50, the last 10 ticks
     * then finish in about 10 ms, and a second call doubles the step again.
     */
    public void adLoaded() {
        updateFast = true;
        update_per_tick *= 2;
    }

}
