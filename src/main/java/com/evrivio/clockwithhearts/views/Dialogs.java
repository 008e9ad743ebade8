/*
 * Static helpers that build and show the app's dialogs and a custom animated toast, each using the
 * caller's Activity or Context. Only the no-connection dialog has shared state. Its Activate
 * button registers one static receiver on the activity and opens the system Wi‑Fi picker. When a
 * later broadcast finds a network, the receiver unregisters itself and relaunches MainActivity in
 * a fresh task. The other dialogs close, finish the activity, advance a ViewPager or fill in a
 * tutorial text.
 */
package com.evrivio.clockwithhearts.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.util.AnalyticsUtil;
import com.evrivio.clockwithhearts.util.ApplyUtils;
import com.evrivio.clockwithhearts.util.Utils;

public class Dialogs {

    /**
     * A single receiver instance is shared by every call, so the object registered in
     * showNoInternetConnectionDialog is the same one unregistered in restartApp. A broadcast that
     * arrives while still offline is ignored, and the receiver stays registered.
     */
    private static BroadcastReceiver wifiEnableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.haveNetworkConnection(context)) {
                restartApp(context);
            }
        }
    };

    /**
     * Unregistering before the relaunch keeps later connectivity broadcasts from starting
     * MainActivity again.
     */
    private static void restartApp(Context context) {
        context.unregisterReceiver(wifiEnableReceiver);
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK. The existing task is cleared and
        // MainActivity becomes its new root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showNoInternetConnectionDialog(final Activity activity) {

        // Both general connectivity changes and Wi‑Fi on/off changes are heard, since either can
        // bring the network back.
        final IntentFilter wifiFilters = new IntentFilter();
        wifiFilters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiFilters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        new MaterialDialog.Builder(activity)
                .title(R.string.no_internet_dialog_title)
                .content(R.string.no_internet_dialog_message)
                .positiveText(R.string.button_ok)
                .negativeText(R.string.button_activate)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                    }

                    // The receiver is registered only on this path, just before the user goes to
                    // the Wi‑Fi picker, so it catches the connection made there.
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        activity.registerReceiver(wifiEnableReceiver, wifiFilters);
                        activity.startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                    }
                })
                .show();
    }

    public static void showExitDialog(final Activity activity) {
        new MaterialDialog.Builder(activity)
                .title(R.string.exit_dialog_title)
                .content(R.string.exit_dialog_message)
                .positiveText(R.string.button_yes)
                .negativeText(R.string.button_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    // Confirming finishes the calling activity. Cancel adds no action of its own.
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        activity.finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })
                .show();
    }

    /**
     * The success notice uses a custom layout, passed false so it is not wrapped in a scroll view.
     * OK hides the dialog.
     */
    public static void showApplySuccessfully(final Activity activity) {

        new MaterialDialog.Builder(activity)
                .customView(R.layout.dialog_show_successfully_activated_short, false)
                .positiveText(R.string.button_ok)
                .positiveColorRes(R.color.green)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.hide();
                    }
                })
                .show();
    }

    /**
     * Yes moves the pager one page past the current one, and Cancel leaves it as it is. ViewPager
     * clamps an index past the last page.
     */
    public static void showKeyboardNotActivatedDialog(final Activity activity, final ViewPager viewPager) {
        new MaterialDialog.Builder(activity)
                .title(R.string.theme_not_applied_title)
                .titleColorRes(R.color.green)
                .content(R.string.theme_not_applied_message)
                .positiveText(R.string.button_yes)
                .positiveColorRes(R.color.green)
                .negativeText(R.string.button_cancel)
                .negativeColorRes(R.color.background_material_dark)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })
                .show();

    }

    /**
     * Animates a caller-supplied view as a toast. Delay ms after the call, the show animation
     * starts and makes the view visible. When it ends, it starts the hide animation, whose start
     * offset of duration ms is the time the view stays on screen. When the hide animation ends,
     * the view is set to GONE. For delay 500 and duration 3000, the view appears at 500 ms and
     * begins hiding 3000 ms after the show animation ends.
     */
    public static void showToast(Context context, final View toastLayout, int delay, int duration) {

        final Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hide_toast);
        hideAnimation.setStartOffset(duration);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        final Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.show_toast);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                toastLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastLayout.startAnimation(hideAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A Handler made without arguments binds to the calling thread's Looper, so this must be
        // called on a thread that has one, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastLayout.startAnimation(showAnimation);
            }
        }, delay);
    }

    public static void showWidgetTutorial(Activity activity) {
        Log.v("devlog", "Show_Dialog_Widget_Tutorial");
        AnalyticsUtil.getInstance().sendEvent("Show_Dialog_Widget_Tutorial", "Show", "Wallpapers_Screen");
        // The step-three text is a format template from ApplyUtils.decodeResource, with the app's
        // own label filled into its placeholder.
        String tutorialReplace = String.format(ApplyUtils.decodeResource(activity, R.string.apply_widget_tutorial_three),
                activity.getString(activity.getApplicationInfo().labelRes));

        MaterialDialog widgetTutorialDialog = new MaterialDialog.Builder(activity)
                .title(R.string.beautiful_widgets)
                .titleColorRes(R.color.colorAccent)
                .customView(R.layout.widget_tutorial_dialog, false)
                .backgroundColorRes(R.color.or_color)
                .positiveText(R.string.apply_launcher_got_it)
                .positiveColorRes(R.color.colorAccent)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();

        // The step-three view is found in the dialog returned by show(), and its layout text is
        // replaced with the formatted string.
        TextView mWidgetTutorialDialogText = (TextView) widgetTutorialDialog.findViewById(R.id.tv_step_three);
        mWidgetTutorialDialogText.setText(tutorialReplace);
    }
}
