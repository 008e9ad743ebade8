/*
 * Robolectric tests of the hyperpush notification flow. A broadcast whose action is the app's
 * package name, sent directly or from the scheduled alarm's PendingIntent, makes the handler fetch
 * /api/theme/hyperpush from TestBackend and pick an item. It then posts at most one notification
 * and stores the next alarm time under HyperpushConsts.KEY_ALARM in the hyperpush preferences,
 * scheduling it with AlarmManager. That work finishes asynchronously, so the helpers poll through
 * TestBackend.await until notifications or the kept alarm time appear. assertNextAlarm ties the
 * kept time to the alarm actually scheduled. The boot test reuses MainScreenTest.start to get a
 * first alarm set by MainActivity.
 */
package com.evrivio.clockwithhearts;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrivio.clockwithhearts.hyperpush.HyperpushConsts;
import com.evrivio.clockwithhearts.hyperpush.HyperpushHandler;
import com.evrivio.clockwithhearts.themes.ThemesActivity;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HyperpushTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Clears the handler's private static instance by reflection, so each test builds a new
        // HyperpushHandler and no state from an earlier test carries over.
        java.lang.reflect.Field inst = HyperpushHandler.class.getDeclaredField("mInst");
        inst.setAccessible(true);
        inst.set(null, null);
    }

    /** Job: the alarm posts the first unseen, unexpired item; its notification opens the themes screen, whose row opens the store. */
    @Test
    public void alarmNotificationOpensThemesScreen() throws Exception {
        // Taken before the broadcast, so the next alarm must be at least 7200 s after this moment.
        long before = new Date().getTime();
        app.sendBroadcast(new Intent(app.getPackageName()));
        Notification n = awaitNotification("New heart themes", 1);
        assertEquals("Three new themes picked for you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The first recorded request is the hyperpush fetch. Only the start and end of its query
        // are pinned.
        RecordedRequest req = TestBackend.requests.get(0);
        assertTrue(req.getPath(), req.getPath().startsWith("/api/theme/hyperpush?tv=168&t=4&"));
        assertTrue(req.getPath(), req.getPath().endsWith("&z=74"));
        assertNextAlarm(before, 7200);

        // getSavedIntent reads the intent inside the PendingIntent without sending it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ThemesActivity.class.getName(), open.getComponent().getClassName());
        // The activity is built with the notification's own intent, so it gets whatever extras the
        // notification put there.
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class, open).setup().get();
        // Robolectric does no real layout here, so the list is measured and laid out by hand at
        // 320 by 2000 px. That creates the row views that getChildCount counts.
        RecyclerView list = (RecyclerView) ((ViewGroup) themes.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        assertEquals(3, list.getChildCount());
        String[] names = {"Pink Hearts", "Blue Hearts", "Green Hearts"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.theme_name)).getText().toString());
        }
        // The second row must open the store page of the second theme's package.
        list.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.themes.hp2",
                shadowOf(themes).getNextStartedActivity().getData().toString());
    }

    /** Rule: a later alarm skips seen items, uses the item's delay, opens the store for other types, and with nothing left only reschedules. */
    @Test
    public void laterAlarmsSkipSeenItems() throws Exception {
        // The first run consumes the first item, so the next alarm has to skip it.
        app.sendBroadcast(new Intent(app.getPackageName()));
        awaitNotification("New heart themes", 1);
        // Taken after the first notification, so the 1800 s delay is measured from the second
        // firing.
        long before = new Date().getTime();
        fire(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        Notification n = awaitNotification("Get the Stand-in Launcher", 2);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.launcher", open.getDataString());
        // This delay comes from the chosen item, where the first run's was 7200 s.
        assertNextAlarm(before, 1800);

        long last = new Date().getTime();
        fire(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // With no unseen item left, the only sign that the third firing finished is the kept alarm
        // moving to at least last plus 7200 s.
        TestBackend.await(() -> prefs().getLong(HyperpushConsts.KEY_ALARM, 0) >= last + 7200000L);
        // Three fetches in all but still two notifications, so the third run only rescheduled.
        assertEquals(3, TestBackend.requests.size());
        assertEquals(2, notifications().size());
        assertNextAlarm(last, 7200);
    }

    /** Rule: expired (null, bad, past, today), installed install-type and customization items are never chosen. */
    @Test
    public void skipsExpiredInstalledAndCustomizationItems() throws Exception {
        // Expiration strings use yyyy-MM-dd. today and tomorrow come from the current clock, so
        // the test does not age.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());
        String tomorrow = day.format(new Date(new Date().getTime() + 86400000L));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // This installed package matches the install item's check_packages, which makes that item
        // skipped.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Every item but the last is expired, malformed, installed or a customization type. item()
        // sets the title to the id, so a notification titled chosen proves all the earlier items
        // were passed over.
        TestBackend.answers.put("/api/theme/hyperpush", new MockResponse().setBody("{\"frequency\":60,\"list\":["
                + item("no-date", "themes", null) + "," + item("bad-date", "themes", "31/12/2099") + ","
                + item("past", "themes", "2001-01-01") + "," + item("today", "themes", today) + ","
                + item("installed", "install", tomorrow).replace("}", ",\"check_packages\":[\"com.example.installed\"]}")
                + "," + item("font", "gofont", tomorrow) + "," + item("sound", "gosound", tomorrow) + ","
                + item("background", "gobackground", tomorrow) + "," + item("chosen", "wallpapers", tomorrow) + "]}"));
        app.sendBroadcast(new Intent(app.getPackageName()));
        awaitNotification("chosen", 1);
    }

    /** Error path: a failed fetch posts nothing and tries again after the kept settings' hyperpush_frequency. */
    @Test
    public void failedFetchRetriesAfterKeptFrequency() throws Exception {
        // The kept settings in the default preferences supply a hyperpush_frequency of 600 s for
        // the retry after the failure.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settings_json", "{\"hyperpush_frequency\":600}").commit();
        TestBackend.answers.put("/api/theme/hyperpush", new MockResponse().setResponseCode(500));
        long before = new Date().getTime();
        app.sendBroadcast(new Intent(app.getPackageName()));
        // Any nonzero kept time shows the failure path has run to its end.
        TestBackend.await(() -> prefs().getLong(HyperpushConsts.KEY_ALARM, 0) > 0);
        assertEquals(0, notifications().size());
        assertNextAlarm(before, 600);
    }

    /** Job: the boot receiver schedules again the kept alarm time, the first one MainActivity set included; without one it schedules nothing. */
    @Test
    public void bootRestoresKeptAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestBackend.await(() -> true);
        // No alarm was ever kept, so the boot receiver schedules nothing.
        assertNull(alarms.peekNextScheduledAlarm());

        // Paused as in MainScreenTest.setUp, before starting MainActivity.
        ShadowChoreographer.setPaused(true);
        MainScreenTest.start(new Intent());
        // getNextScheduledAlarm removes the alarm from the shadow's list, so the next alarm seen
        // must come from the boot receiver.
        long kept = alarms.getNextScheduledAlarm().triggerAtTime;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        MainScreenTest.await(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The rescheduled time must match the kept time within one second.
        assertTrue(Math.abs(alarm.triggerAtTime - kept) <= 1000);
        assertEquals(app.getPackageName(), shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    /**
     * Builds one item as JSON, with the title equal to the id. The expiration field is left out
     * entirely when expiration is null.
     */
    private static String item(String id, String type, String expiration) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"title\":\"" + id + "\",\"text\":\"t\","
                + (expiration == null ? "" : "\"expiration\":\"" + expiration + "\",") + "\"package_name\":\"p\"}";
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(HyperpushConsts.SHAREDPREFS_NAME, Context.MODE_PRIVATE);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Waits for at least count notifications, then requires exactly count, so an extra one fails
     * the test. It then returns the one with the given title.
     */
    private Notification awaitNotification(String title, int count) throws Exception {
        TestBackend.await(() -> notifications().size() >= count);
        assertEquals(count, notifications().size());
        for (Notification n : notifications()) {
            if (title.equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) return n;
        }
        throw new AssertionError("no notification " + title);
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Checks that the PendingIntent carries the package-name action, so only the hyperpush
        // alarm is fired, just as the system would fire it.
        assertEquals(app.getPackageName(), shadowOf(alarm.operation).getSavedIntent().getAction());
        alarm.operation.send();
    }

    private void assertNextAlarm(long before, long seconds) throws Exception {
        // Polls until the kept time reaches before plus seconds. The upper bound below is now plus
        // seconds, because the time was set somewhere in between; for example, before 1000 and 600
        // s give a range from 601000 to now plus 600000. The alarm manager's next trigger must
        // equal the kept time exactly.
        TestBackend.await(() -> prefs().getLong(HyperpushConsts.KEY_ALARM, 0) >= before + seconds * 1000);
        long kept = prefs().getLong(HyperpushConsts.KEY_ALARM, 0);
        assertTrue("kept " + kept, kept >= before + seconds * 1000 && kept <= new Date().getTime() + seconds * 1000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(kept, alarm.triggerAtTime);
    }
}
