/*
 * Shows a ShuffleView, inflated from the balloon layout and stretched to fill the window, as the
 * whole content of a dialog using the Balloon_Dialog style. The view is started once onCreate has
 * made it the content, and it is stopped when the dialog leaves its window, so it runs only while
 * the dialog is attached.
 */
package com.evrivio.clockwithhearts.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evrivio.clockwithhearts.R;

public class BalloonCoverDialog extends Dialog {
    private ShuffleView mRootLayout;
    private Context mContext;

    public BalloonCoverDialog(Context context) {
        super(context, R.style.Balloon_Dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Laying out in screen with no limits lets the content extend under the system bars
        // instead of being inset by them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mRootLayout = (ShuffleView) LayoutInflater.from(mContext).inflate(R.layout.balloon, null);
        mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mRootLayout);
        mRootLayout.start();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showStatusBar();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRootLayout.stop();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Runs on attach, which comes after onCreate has added its layout flags. Clearing
     * FLAG_FULLSCREEN from the current attributes keeps the status bar visible above the cover.
     */
    private void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }
}
