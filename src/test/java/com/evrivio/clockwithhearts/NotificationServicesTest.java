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

import com.evrivio.clockwithhearts.services.ActivateNotificationService;
import com.evrivio.clockwithhearts.services.RateNotificationService;
import com.evrivio.clockwithhearts.util.ApplyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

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
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Job: the download screen's pause starts the activate service; its check posts the activate notification once and stops. */
    @Test
    public void activateNotificationFromDownloadScreen() throws Exception {
        Robolectric.buildActivity(DownloadActivity.class).setup().pause();
        Service service = runTask(shadowOf(app).getNextStartedService(), "$CheckRequiredAppTask");
        Notification n = notifications.getNotification(R.drawable.notification_activate);
        assertEquals(app.getString(R.string.notification_activate_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ActivateActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(prefs.getBoolean("activateNotificationShown", false));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Back in the app (flag read and cleared), an activated theme, or a notification already shown: the check stops without posting. */
    @Test
    public void activateCheckStopsWithoutNotification() throws Exception {
        Intent start = new Intent(app, ActivateNotificationService.class);
        prefs.edit().putBoolean("activateNotificationBackInApp", true).commit();
        assertTrue(shadowOf(runTask(start, "$CheckRequiredAppTask")).isStoppedBySelf());
        assertFalse(prefs.getBoolean("activateNotificationBackInApp", true));

        prefs.edit().putBoolean("isThemeApplied", true).commit();
        assertTrue(shadowOf(runTask(start, "$CheckRequiredAppTask")).isStoppedBySelf());

        prefs.edit().putBoolean("isThemeApplied", false).putBoolean("activateNotificationShown", true).commit();
        assertTrue(shadowOf(runTask(start, "$CheckRequiredAppTask")).isStoppedBySelf());
        assertEquals(0, notifications.size());
    }

    /** Job: applying the theme starts the rate service once; its task posts the store notification, stores the flag and stops. */
    @Test
    public void rateNotificationOnceAfterApply() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ApplyUtils.notifyIsApplied(host);
        Service service = runTask(shadowOf(app).getNextStartedService(), "$rateTask");
        Notification n = notifications.getNotification(R.drawable.notification_rate);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_rate_message), n.extras.getString(Notification.EXTRA_TEXT));
        Intent market = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(market.getBooleanExtra("rateUsNotification", false));
        assertTrue(prefs.getBoolean("rateNotificationShown", false));
        assertTrue(shadowOf(service).isStoppedBySelf());

        ApplyUtils.notifyIsApplied(host);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private Service runTask(Intent started, String task) throws Exception {
        Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
        Service service = Robolectric.buildService(cls, started).create().get();
        Constructor<?> c = Class.forName(cls.getName() + task).getDeclaredConstructor(cls);
        c.setAccessible(true);
        ((Runnable) c.newInstance(service)).run();
        return service;
    }
}
