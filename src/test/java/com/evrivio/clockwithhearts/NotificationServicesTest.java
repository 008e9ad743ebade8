/*
 * Robolectric tests that run the activate and rate notification services end to end. A screen or
 * helper call starts a service, and runTask builds it and runs one of its inner Runnable tasks on
 * the test thread. Each test then checks the posted notification, the default shared preferences
 * and whether the service stopped itself. Only preferences carry state from one task run to the
 * next, because every run creates a new service instance.
 */
package com.evrivio.clockwithhearts;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.evrivio.clockwithhearts.services.ActivateNotificationService;
import com.evrivio.clockwithhearts.services.RateNotificationService;
import com.evrivio.clockwithhearts.util.ApplyUtils;
import com.evrivio.clockwithhearts.util.DynamicPackageName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {
    private Application app;
    private SharedPreferences prefs;
    /**
     * Shadow of the system notification manager. The tests look notifications up by id, passing
     * the drawable resource id of the expected notification.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Called before every test, so each case starts with the required app recorded the way
        // DownloadActivityTest does it. The activate checks below depend on that record.
        DownloadActivityTest.saveRequiredApp(app);
    }

    /** Job: the download screen's pause starts the activate service; with the required app installed, its check posts the activate notification once and stops. */
    @Test
    public void activateNotificationFromDownloadScreen() throws Exception {
        // With the required app installed, the check posts the activate notification rather than
        // the install one.
        MainScreenTest.installRequiredApp();
        // Pausing the download screen is what starts the service; getNextStartedService hands back
        // that start intent for runTask.
        Robolectric.buildActivity(DownloadActivity.class).setup().pause();
        Service service = runTask(shadowOf(app).getNextStartedService(), "$CheckRequiredAppTask");
        Notification n = notifications.getNotification(R.drawable.notification_activate);
        assertEquals(app.getString(R.string.notification_activate_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ActivateActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // This flag is what makes a later check stop without posting, as the third case of
        // activateCheckStopsWithoutNotification shows.
        assertTrue(prefs.getBoolean("activateNotificationShown", false));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Job: the required app still missing when the time is out, the check posts the install notification; its tap opens the download screen, which in a fresh process names the app and downloads from its URL. */
    @Test
    public void installNotificationOpensDownloadScreenInFreshState() throws Exception {
        // The required app is left uninstalled here, so the check takes the install path.
        Robolectric.buildActivity(DownloadActivity.class).setup().pause();
        Intent started = shadowOf(app).getNextStartedService();
        // Moves the start time back by OUT_OF_TIME_MILLIS plus 1000 ms, so the elapsed time is
        // past the limit by one second. It is committed before runTask because the task reads it
        // from preferences.
        prefs.edit().putLong("startActivateNotification", System.currentTimeMillis() - ActivateNotificationService.OUT_OF_TIME_MILLIS - 1000).commit();
        Service service = runTask(started, "$CheckRequiredAppTask");
        // Exactly one notification: the install notification is posted with no activate
        // notification beside it.
        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(R.drawable.notification_download);
        assertEquals(app.getString(R.string.notification_install_go_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The DynamicPackageName singleton outlives activities within the test JVM. Nulling its
        // three fields makes DownloadActivity load them again rather than reuse cached values.
        for (String field : new String[]{"name", "packageName", "packageUrl"})
            ReflectionHelpers.setField(DynamicPackageName.getInstance(), field, null);
        DownloadActivity d = Robolectric.buildActivity(DownloadActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Stand-in Launcher", ((TextView) d.findViewById(R.id.textView8)).getText().toString());
        d.findViewById(R.id.download_button).performClick();
        assertEquals(DownloadActivityTest.URL, shadowOf(d).getNextStartedActivity().getDataString());
    }

    /** Back in the app (flag read and cleared), an activated theme, or a notification already shown: the check stops without posting. */
    @Test
    public void activateCheckStopsWithoutNotification() throws Exception {
        MainScreenTest.installRequiredApp();
        // One explicit intent is reused for all three runs, and each runTask builds a new service
        // from it.
        Intent start = new Intent(app, ActivateNotificationService.class);
        prefs.edit().putBoolean("activateNotificationBackInApp", true).commit();
        assertTrue(shadowOf(runTask(start, "$CheckRequiredAppTask")).isStoppedBySelf());
        // The default is true, so reading false proves the task stored false instead of leaving
        // the flag set.
        assertFalse(prefs.getBoolean("activateNotificationBackInApp", true));

        prefs.edit().putBoolean("isThemeApplied", true).commit();
        assertTrue(shadowOf(runTask(start, "$CheckRequiredAppTask")).isStoppedBySelf());

        // The theme flag is reset first, so this run depends only on activateNotificationShown.
        prefs.edit().putBoolean("isThemeApplied", false).putBoolean("activateNotificationShown", true).commit();
        assertTrue(shadowOf(runTask(start, "$CheckRequiredAppTask")).isStoppedBySelf());
        // Checked after all three runs, so none of them posted anything.
        assertEquals(0, notifications.size());
    }

    /** Job: applying the theme starts the rate service once; its task posts the store notification, stores the flag and stops. */
    @Test
    public void rateNotificationOnceAfterApply() throws Exception {
        // A bare Activity is enough as the context notifyIsApplied needs.
        Activity host = Robolectric.setupActivity(Activity.class);
        ApplyUtils.notifyIsApplied(host);
        Service service = runTask(shadowOf(app).getNextStartedService(), "$rateTask");
        Notification n = notifications.getNotification(R.drawable.notification_rate);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_rate_message), n.extras.getString(Notification.EXTRA_TEXT));
        Intent market = shadowOf(n.contentIntent).getSavedIntent();
        // The store intent targets this app's own package id and is pinned to the store package on
        // the next line.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(market.getBooleanExtra("rateUsNotification", false));
        assertTrue(prefs.getBoolean("rateNotificationShown", false));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A second apply starts no service, since rateNotificationShown was stored by the first
        // run.
        ApplyUtils.notifyIsApplied(host);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Gets the service class from the start intent's component, then builds and creates it with
     * that intent. It then looks up the inner class named class name plus task, for example
     * ActivateNotificationService$CheckRequiredAppTask. That class's constructor takes the outer
     * service, so it is a non-static inner class. The task runs synchronously, so its effects are
     * visible on return without idling a looper. A task name that doesn't match fails with
     * ClassNotFoundException or NoSuchMethodException.
     */
    private Service runTask(Intent started, String task) throws Exception {
        Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
        Service service = Robolectric.buildService(cls, started).create().get();
        Constructor<?> c = Class.forName(cls.getName() + task).getDeclaredConstructor(cls);
        c.setAccessible(true);
        ((Runnable) c.newInstance(service)).run();
        return service;
    }
}
