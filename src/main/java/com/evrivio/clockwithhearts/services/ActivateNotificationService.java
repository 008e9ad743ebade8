/*
 * Runs a background timer that polls until the theme is active, the user is back in the app, the
 * required app is installed, or five minutes have passed since the start time stored in
 * preferences, and then stops itself. On each tick the timer task reads shared preferences and
 * calls ApplyUtils. Each of its two notifications is shown at most once, guarded by its own
 * preference flag. The Context and the Timer are static fields set in onCreate, and the static
 * stopService needs both before it can run.
 */
package com.evrivio.clockwithhearts.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.evrivio.clockwithhearts.ActivateActivity;
import com.evrivio.clockwithhearts.DownloadActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.util.ApplyUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ActivateNotificationService extends Service {
    /**
     * The first tick comes 30 s after creation, then one every 10 s; the five-minute limit is
     * measured from the stored start time, not from these ticks.
     */
    public static final long DELAY_MILLIS = (1000L * 30L);
    public static final long REPEAT_INTERVAL_MILLIS = (1000L * 10L);
    public static final long OUT_OF_TIME_MILLIS = (1000L * 60L * 5L);
    private static Context context;
    private static Timer timer;
    protected String packageName = null;

    public ActivateNotificationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        context = this;
        startService();
    }

    protected void startService() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new CheckRequiredAppTask(), DELAY_MILLIS, REPEAT_INTERVAL_MILLIS);
    }

    /**
     * Static so that the timer task can call it; it stops the instance most recently stored by
     * onCreate.
     */
    protected static void stopService() {
        timer.purge();
        timer.cancel();
        ((Service) context).stopSelf();
    }

    protected class CheckRequiredAppTask
            extends TimerTask {
        public void run() {
            // Refreshed on each tick so that the install check below looks up the current value.
            packageName = ApplyUtils.getPackageName();

            if (isBackInApp()) {
                stopService();
            } else if (isThemeActivated()) {
                stopService();
            } else {
                if (isRequiredAppInstalled()) {
                    boolean notificationShown = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("activateNotificationShown", false);
                    if (!notificationShown) {
                        showActivateNotification();
                    }
                    stopService();
                }

                // Also checked on a tick where the required app was just found; the install
                // notification is only offered when neither the required app nor packageName is
                // installed.
                if (isOutOfTime()) {
                    if (!isRequiredAppInstalled() && !ApplyUtils.isPackageInstalled(context, packageName)) {
                        boolean notificationShown = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("activateGoNotificationShown", false);
                        if (!notificationShown) {
                            showInstallRequiredAppNotification();
                        }
                    }
                    stopService();
                }
            }
        }

        protected void showInstallRequiredAppNotification() {
            String NOTIFICATION_TITLE = getString(R.string.notification_install_go_title);
            String NOTIFICATION_CONTENT = getString(R.string.notification_install_go_message);
            Intent goLauncherIntent = new Intent(context, DownloadActivity.class);
            showNotification(NOTIFICATION_TITLE, NOTIFICATION_CONTENT, goLauncherIntent, R.drawable.notification_download);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putBoolean("activateGoNotificationShown", true).commit();
        }

        protected void showActivateNotification() {
            String NOTIFICATION_TITLE = getString(R.string.notification_activate_title);
            String NOTIFICATION_CONTENT = getString(R.string.app_name);
            Intent activateActivityIntent = new Intent(context, ActivateActivity.class);
            showNotification(NOTIFICATION_TITLE, NOTIFICATION_CONTENT, activateActivityIntent, R.drawable.notification_activate);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putBoolean("activateNotificationShown", true).commit();
        }

        /**
         * The drawable id passed as requestCode does three jobs: it is the PendingIntent request
         * code, the background image of the custom layout and the notification id, so each
         * notification kind replaces only an earlier one of the same kind.
         */
        protected void showNotification(String TITLE, String CONTENT, Intent intent, Integer requestCode) {
            int icon = R.drawable.icon;

            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    intent,
                    32768
            );

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(icon)
                            .setContentTitle(TITLE)
                            .setContentText(CONTENT)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
            remoteViews.setImageViewResource(R.id.notification_image, icon);
            remoteViews.setImageViewResource(R.id.notification_background, requestCode);
            mBuilder.setContent(remoteViews);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(requestCode, mBuilder.build());
        }

        protected boolean isThemeActivated() {
            return ApplyUtils.isThemeActivated(context);
        }

        protected boolean isRequiredAppInstalled() {
            return ApplyUtils.isRequiredAppInstalled(context);
        }

        /**
         * Reads the flag and resets it to false in the same call, so a single set is seen by one
         * tick only.
         */
        protected boolean isBackInApp() {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean isBackInApp = preferences.getBoolean("activateNotificationBackInApp", false);
            preferences.edit().putBoolean("activateNotificationBackInApp", false).commit();
            return isBackInApp;
        }

        /**
         * A start of 15:00:00.000 read at 15:05:00.001 gives 300001 ms, which is above the 300000
         * ms limit, so the result is true; a gap of exactly 300000 gives false. If the key was
         * never written, the start is 0, the difference is the whole epoch time, and the check is
         * true on its first call.
         */
        protected boolean isOutOfTime() {
            long currentTimeMillis = System.currentTimeMillis();
            long startTimeMillis = PreferenceManager.getDefaultSharedPreferences(context).getLong("startActivateNotification", 0L);

            long timeMillis = currentTimeMillis - startTimeMillis;
            return OUT_OF_TIME_MILLIS < timeMillis;
        }
    }
}
