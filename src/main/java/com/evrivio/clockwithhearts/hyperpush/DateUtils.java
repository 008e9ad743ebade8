/*
 * Date helpers for the push feature: checking whether an item's "yyyy-MM-dd" expiration has
 * passed, scheduling the one-shot alarm that wakes HyperpushAlarm, and measuring the gap between
 * two dates in whole seconds.
 */
package com.evrivio.clockwithhearts.hyperpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    public static boolean hasExpired(String expirationDate) {
        // Starts as expired, so a null or unparseable date makes the item count as expired.
        boolean expired = true;

        if (expirationDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date expirationDay;
            try {
                // Parses to midnight at the start of that day in the default time zone, so an item
                // is already expired during its own expiration day.
                expirationDay = sdf.parse(expirationDate);
                Date now = new Date();
                expired = now.after(expirationDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return expired;
    }

    /**
     * Converts delay seconds to an int, then sets a wake-up alarm at now plus delay and returns
     * that fire time. The same intent and request code 0 are reused on every call, so a new alarm
     * replaces any earlier pending one.
     */
    public static Calendar setDelayNotification(Bundle bundle, long delay, Context ctx) {
        // Set the alarm here.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, (int) delay);

        Intent intent = new Intent(ctx, HyperpushAlarm.class);
        intent.setAction(ctx.getPackageName());
        AlarmManager alarmMgr = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

        return calendar;
    }

    public static long diffInSeconds(Date start, Date end) {
        // Truncates toward zero, so 1999 ms gives 1 second and a negative gap gives a negative
        // result.
        long diffInMs = end.getTime() - start.getTime();
        return TimeUnit.MILLISECONDS.toSeconds(diffInMs);
    }
}
