/*
 * Robolectric tests of DownloadActivity, the screen that sends the user to get the required app
 * and then on to activation. Before each test, setUp starts the shared TestBackend and makes the
 * hyperpush endpoint answer 500. It also saves the required app's name, package and store URL in
 * the default preferences and loads them into the DynamicPackageName singleton, so every activity
 * built afterwards reads them. The tests drive clicks, lifecycle calls and broadcasts, then read
 * the results back through Robolectric shadows: started activities and services, the connectivity
 * state and the latest dialog.
 */
package com.evrivio.clockwithhearts;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrivio.clockwithhearts.services.ActivateNotificationService;
import com.evrivio.clockwithhearts.util.DynamicPackageName;
import com.squareup.okhttp.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * Saved as dynamic_package_url, and expected as the data of both the store intent and the
     * browser fallback intent.
     */
    static final String URL = "https://play.google.com/store/apps/details?id=com.example.launcher";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // An intent whose action is the package name also fires the hyperpush fetch, as
        // HyperpushTest shows, so a 500 here keeps that path from posting a notification during
        // these tests.
        TestBackend.answers.put("/api/theme/hyperpush", new MockResponse().setResponseCode(500));
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Runs before any activity is built, so the screen's views pick up the saved name and URL.
        saveRequiredApp(app);
    }

    /** The required app as MainActivity saves it from the settings, loaded as a start loads it. */
    static void saveRequiredApp(Application app) {
        // commit writes synchronously, so the load below and any later activity see all three
        // values.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("dynamic_name", "Stand-in Launcher")
                .putString("dynamic_package", "com.example.launcher").putString("dynamic_package_url", URL).commit();
        // DynamicPackageName is a singleton, so it must be loaded again after the save or it keeps
        // whatever it last loaded.
        DynamicPackageName.getInstance().load(app);
    }

    /** Job: the screen names the required app; download opens its store page, set opens the activate screen. */
    @Test
    public void downloadAndSet() {
        // setupActivity runs create, start and resume, so the views are bound and the click
        // listeners are set.
        DownloadActivity a = Robolectric.setupActivity(DownloadActivity.class);
        assertEquals("Stand-in Launcher", ((TextView) a.findViewById(R.id.textView8)).getText().toString());
        // The whole row and the button inside it must each start the same store intent. Each click
        // is checked against the one intent it starts.
        for (int id : new int[]{R.id.download_layout, R.id.download_button}) {
            a.findViewById(id).performClick();
            Intent store = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse(URL), store.getData());
            // The package pins the intent to the store app. In
            // downloadWithoutStoreOpensBrowserPage the package is null instead.
            assertEquals("com.android.vending", store.getPackage());
        }
        a.findViewById(R.id.set_layout).performClick();
        assertEquals(ActivateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The set action also finishes this screen, so back does not return to it.
        assertTrue(a.isFinishing());
    }

    /** Offline, any tap only shows the no-internet dialog. */
    @Test
    public void offlineTapShowsNoInternetDialog() {
        DownloadActivity a = Robolectric.setupActivity(DownloadActivity.class);
        // The network is dropped only after setup, so the screen is built online and only the
        // clicks see the offline state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.set_layout).performClick();
        a.findViewById(R.id.download_button).performClick();
        // Neither click started anything. Only the latest dialog is checked, since each click may
        // show its own.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(app.getString(R.string.ni_title), d.getTitleView().getText().toString());
    }

    /** The install broadcast (action = package name) restarts the screen in a new task with the installed flag, until destroyed. */
    @Test
    public void installBroadcastRestartsWithInstalledFlag() {
        // The controller is kept so the same activity can later be paused, stopped and destroyed.
        ActivityController<DownloadActivity> c = Robolectric.buildActivity(DownloadActivity.class).setup();
        app.sendBroadcast(new Intent(app.getPackageName()));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver.
        ShadowLooper.idleMainLooper();
        // The restart is read from the application's shadow, not the activity's, because it is
        // started outside the activity.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra(BaseDownloadActivity.REQUIRED_APP_INSTALLED, false));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks only that both flags are set; other flags may also be present.
        assertEquals(flags, restart.getFlags() & flags);
        c.pause().stop().destroy();
        // After destroy the started-activity queue is cleared, so any start seen later could only
        // come from a receiver that is still registered.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Each pause clears back-in-app and, while the theme is inactive and not yet notified, stores state and starts the activate service. */
    @Test
    public void pauseStartsActivateNotificationOnlyWhenDue() {
        // Preset to true so the test can see the pause reset it.
        prefs.edit().putBoolean("activateNotificationBackInApp", true).commit();
        ActivityController<DownloadActivity> c = Robolectric.buildActivity(DownloadActivity.class).setup();
        // Lower bound for the timestamp that the pause stores under startActivateNotification.
        long before = System.currentTimeMillis();
        c.pause();
        assertFalse(prefs.getBoolean("activateNotificationBackInApp", true));
        // Stored as false, because this test never installs the required package.
        assertFalse(prefs.getBoolean("isRequiredAppInstalled", true));
        assertTrue(prefs.getLong("startActivateNotification", 0) >= before);
        assertEquals(ActivateNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Theme applied: a pause must not start the service again.
        prefs.edit().putBoolean("isThemeApplied", true).commit();
        c.resume().pause();
        assertNull(shadowOf(app).getNextStartedService());

        // Theme not applied but already notified: still no service. Together with the first pause,
        // this covers the due, applied and already-shown cases.
        prefs.edit().putBoolean("isThemeApplied", false).putBoolean("activateNotificationShown", true).commit();
        c.resume().pause();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Without a store app, download falls back to the required app's page in the browser. */
    @Test
    public void downloadWithoutStoreOpensBrowserPage() {
        // With checkActivities on, startActivity fails for an intent that no activity resolves.
        // The store intent, pinned to an uninstalled store package, therefore fails, and the code
        // must take the fallback.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the plain ACTION_VIEW intent for URL resolves, and it resolves to this registered
        // browser activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);
        DownloadActivity a = Robolectric.setupActivity(DownloadActivity.class);
        a.findViewById(R.id.download_button).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse(URL), page.getData());
        // A null package means the intent is not pinned, so the resolved browser handles it.
        assertNull(page.getPackage());
    }
}
