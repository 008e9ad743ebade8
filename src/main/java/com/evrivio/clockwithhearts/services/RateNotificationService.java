/*
 * Shows a single rate-this-app notification two minutes after the service is created, then stops
 * the service. The Context and Timer live in static fields set in onCreate so that the static
 * stopService can reach them. The task also records in preferences that the notification was
 * shown.
 */
package com.evrivio.clockwithhearts.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.evrivio.clockwithhearts.R;

import java.util.Timer;
import java.util.TimerTask;

public class RateNotificationService extends Service {
    public static final long DELAY_MILLIS = (1000L * 60L * 2L);
    private static Context context;
    private static Timer timer;

    public RateNotificationService() {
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

    private void startService() {
        timer = new Timer();
        timer.schedule(new rateTask(), DELAY_MILLIS);
    }

    /**
     * Needs onCreate to have run first; it is called from the timer thread once the notification
     * is posted.
     */
    public static void stopService() {
        timer.purge();
        timer.cancel();
        ((Service) context).stopSelf();
    }

    /**
     * From Lollipop on, the thumb-up drawable is the small icon; older versions use the app icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_thumb_up : R.drawable.icon;
    }

    /**
     * Builds a view intent for the store details page of the given package, using the market
     * scheme.
     */
    private Intent buildMarketIntent(String packageName) {
        Intent intent;
        try {
            intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        return intent;
    }

    private class rateTask
            extends TimerTask {

        public void run() {
            showRateNotification();
            stopService();
        }

        private void showRateNotification() {
            String NOTIFICATION_TITLE = getString(R.string.app_name);
            String NOTIFICATION_CONTENT = getString(R.string.notification_rate_message);
            // The intent is limited to a single store package and carries a boolean extra that
            // marks it as coming from the rate notification.
            Intent marketIntent = buildMarketIntent(getPackageName());
            marketIntent.putExtra("rateUsNotification", true);
            marketIntent.setPackage("com.android.vending");
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so
            // the notification opens with this intent's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    R.drawable.notification_rate, marketIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT
            );

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(getNotificationIcon())
                            .setContentTitle(NOTIFICATION_TITLE)
                            .setContentText(NOTIFICATION_CONTENT)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
            remoteViews.setImageViewResource(R.id.notification_image, R.drawable.icon);
            remoteViews.setImageViewResource(R.id.notification_background, R.drawable.notification_rate);
            mBuilder.setContent(remoteViews);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The same drawable id serves as request code, layout background and notification id,
            // so a second post replaces the first instead of stacking.
            mNotificationManager.notify(R.drawable.notification_rate, mBuilder.build());
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The flag is written only after notify, so it is set once the notification has been
            // posted.
            preferences.edit().putBoolean("rateNotificationShown", true).commit();
        }
    }
}
