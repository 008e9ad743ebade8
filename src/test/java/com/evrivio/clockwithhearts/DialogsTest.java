/*
 * Checks the app's dialogs and small UI pieces under Robolectric. They include the main screen's
 * exit and no-internet dialogs, the start-up loader with its timing and booster checkbox, the
 * store loader, the success and widget tutorial dialogs, the native-ad banner preference and the
 * package-added receiver. Time advances only by idling the paused main looper in 50 ms slices with
 * run(), so the timeout and animation checks count those slices, not wall time. online() waits
 * until MainActivity holds a server response from the test backend, and offline() first removes
 * the active network. setUp clears the global server response and the booster singleton.
 */
package com.evrivio.clockwithhearts;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrivio.clockwithhearts.batteryboost.SmartBatteryBoostReceiver;
import com.evrivio.clockwithhearts.model.BatteryBoosterStatus;
import com.evrivio.clockwithhearts.util.Global;
import com.evrivio.clockwithhearts.views.Dialogs;
import com.evrivio.clockwithhearts.views.LoadingScreenDialog;
import com.evrivio.clockwithhearts.views.LoadingScreenDialogStore;
import com.pelderen.livewallpaper.TMEBannerPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        TestBackend.start();
        Global.setServerResponse(null);
        ReflectionHelpers.setStaticField(BatteryBoosterStatus.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
    }

    /** Job: back on the main screen shows the exit dialog; cancel keeps the app, yes finishes it. */
    @Test
    public void backShowsExitDialog() throws Exception {
        MainActivity a = online();
        // Back does not finish at once; it opens the exit dialog, which is found by its title.
        a.onBackPressed();
        MaterialDialog d = latest(R.string.exit_dialog_title);
        // The negative button cancels, and the activity keeps running.
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        latest(R.string.exit_dialog_title).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
    }

    /** Job: offline with no cache the no-internet dialog shows; activate opens Wi-Fi and the app restarts once a connection appears. */
    @Test
    public void noInternetDialogRestartsWhenOnline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the default network so it can be restored later to simulate the connection coming
        // back.
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        MainActivity a = offline();
        latest(R.string.no_internet_dialog_title).getActionButton(DialogAction.NEGATIVE).performClick();
        // Activate is the negative button, and it opens the Wi-Fi picker.
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(a).getNextStartedActivity().getAction());
        // A connectivity broadcast while still offline restarts nothing.
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(net);
        // With the network restored, a Wi-Fi state change restarts MainActivity in a new, cleared
        // task.
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
        // A further broadcast after the restart starts nothing, so the restart happens only once.
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Job: the loader fills its wave over 20 s (400 ticks of 0.25) and only then dismisses; its dots then stop. */
    @Test
    public void loaderDismissesAfterTimeout() {
        offline();
        LoadingScreenDialog loader = loader();
        // Just before 20 s the progress stands at 99.75, one tick short of 100, and the dialog
        // stays open; the next 100 ms completes it.
        run(19900);
        assertTrue(loader.isShowing());
        assertEquals(99.75f, (float) ReflectionHelpers.getField(loader, "progress"), 0.001f);
        run(100);
        assertFalse(loader.isShowing());
        assertStill(loader.findViewById(R.id.dot2));
    }

    /** A ready interstitial speeds the loader up; the server's booster flag ticks the box and enables the booster only when no choice is stored. */
    @Test
    public void loaderWithSettingsAndAds() throws Exception {
        online();
        LoadingScreenDialog loader = loader();
        // With the backend's settings and no stored choice, the box is ticked and the plug
        // receiver is enabled.
        assertTrue(loader.boosterCheckBox.isChecked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        // After 500 ms the timed rate alone would give 10 ticks of 0.25, which is 2.5. A value
        // above 20 therefore shows that the ready interstitial sped the loader up.
        run(500);
        assertTrue((float) ReflectionHelpers.getField(loader, "progress") > 20);

        // A fresh singleton, a disabled receiver and a stored choice of false must together
        // override the server's flag on the second start.
        ReflectionHelpers.setStaticField(BatteryBoosterStatus.class, "instance", null);
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, SmartBatteryBoostReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("com.jb.gokeyboard.theme.battery_booster_status", false).commit();
        online();
        // The second start adds a later loader, and loader() returns the last one shown.
        assertFalse(loader().boosterCheckBox.isChecked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    /** The store loader shows the redirect text, fills in 2 s (40 ticks of 2.5), its dots then stop, and finishes at once after adLoaded. */
    @Test
    public void storeLoader() {
        Activity host = Robolectric.setupActivity(Activity.class);
        LoadingScreenDialogStore store = new LoadingScreenDialogStore(host, R.style.LoaderDialog, host);
        store.show();
        assertEquals(app.getString(R.string.redirect_to_play_store), ((TextView) store.findViewById(R.id.tv_loading)).getText().toString());
        assertEquals(View.VISIBLE, store.findViewById(R.id.rl_redirecting).getVisibility());
        assertEquals(View.INVISIBLE, store.findViewById(R.id.linearLayout).getVisibility());
        // At 1.9 s the store loader is still below full and showing; the next 100 ms completes its
        // 2 s fill.
        run(1900);
        assertTrue(store.isShowing());
        run(100);
        assertFalse(store.isShowing());
        assertStill(store.findViewById(R.id.dot2));

        store = new LoadingScreenDialogStore(host, R.style.LoaderDialog, host);
        store.show();
        run(500);
        // adLoaded halfway through the fill ends the dialog long before 2 s, and 200 ms is enough
        // for it to close.
        store.adLoaded();
        run(200);
        assertFalse(store.isShowing());
    }

    /** Success dialog shows its view and OK hides it; the widget tutorial names the app from its label. */
    @Test
    public void successAndWidgetTutorialDialogs() {
        Activity host = Robolectric.setupActivity(Activity.class);
        Dialogs.showApplySuccessfully(host);
        MaterialDialog success = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertTrue(success.getCustomView() != null);
        success.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(success.isShowing());

        Dialogs.showWidgetTutorial(host);
        MaterialDialog tutorial = latest(R.string.beautiful_widgets);
        assertEquals("Step 3: choose the Clock with Hearts widget and place it on your home screen.",
                ((TextView) tutorial.findViewById(R.id.tv_step_three)).getText().toString());
        tutorial.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(tutorial.isShowing());
    }

    /** The banner preference binds one native ad into pref_fbnative and keeps its row for later binds. */
    @Test
    public void bannerPreferenceBindsNativeAd() {
        Activity host = Robolectric.setupActivity(Activity.class);
        TMEBannerPreference pref = new TMEBannerPreference(host);
        ViewGroup parent = new FrameLayout(host);
        // The first getView builds the row, and the idle that follows lets the native ad bind into
        // it.
        ViewGroup row = (ViewGroup) pref.getView(null, parent);
        run(100);
        // A second getView returns the same row instead of building another one.
        assertSame(row, pref.getView(null, parent));
        run(100);
        View ad = row.getChildAt(row.getChildCount() - 1);
        assertEquals("Stand-in ad", ((TextView) ad.findViewById(R.id.adTitle)).getText().toString());
        // Exactly one adTitle in the row means the second bind did not add a second ad view.
        assertEquals(1, count(row, R.id.adTitle));
    }

    /** PACKAGE_ADDED of a package with a known prefix starts its ZombieService with Timmy; other packages start nothing. */
    @Test
    public void appInstalledStartsZombieService() {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.jb.gosms.theme.hearts"));
        // Calls the first receiver registered for this intent directly, passing it the intent.
        shadowOf(app).getReceiversForIntent(added).get(0).onReceive(app, added);
        Intent zombie = shadowOf(app).getNextStartedService();
        // The service component is the added package name followed by .services.ZombieService.
        assertEquals(new ComponentName("com.jb.gosms.theme.hearts", "com.jb.gosms.theme.hearts.services.ZombieService"), zombie.getComponent());
        assertTrue(zombie.getBooleanExtra("Timmy", false));
        Intent other = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"));
        shadowOf(app).getReceiversForIntent(other).get(0).onReceive(app, other);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Idles the looper inside the wait so the posted response handling can run. It returns once
     * getServerResponse is non-null.
     */
    private MainActivity online() throws Exception {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return a.getServerResponse() != null;
        });
        return a;
    }

    /**
     * With no active network, one full idle lets the start-up checks run and show their dialogs.
     */
    private MainActivity offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Returns the last shown LoadingScreenDialog, or null if none was shown. Later dialogs replace
     * earlier ones, so a second start's loader is the one returned.
     */
    private LoadingScreenDialog loader() {
        LoadingScreenDialog loader = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingScreenDialog) loader = (LoadingScreenDialog) d;
        }
        return loader;
    }

    /**
     * Fails unless the newest dialog is showing and has the given title.
     */
    private MaterialDialog latest(int title) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(app.getString(title), d.getTitleView().getText().toString());
        return d;
    }

    /**
     * Broadcasts, then runs 100 ms so that receivers and the work they post have finished.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        run(100);
    }

    /** Over a few bounces after its dialog is gone, a loading dot stays at rest. */
    private static void assertStill(View dot) {
        // Runs 2 s in 150 ms steps and checks only from t = 1050 onward. This leaves about a
        // second for a bounce that is already in flight to settle at 0.
        for (int t = 0; t < 2000; t += 150) {
            run(150);
            if (t > 900) assertEquals(0f, dot.getTranslationY(), 0f);
        }
    }

    /**
     * Rounds ms up to whole 50 ms slices: run(100) idles twice and run(130) idles three times.
     */
    private static void run(long ms) {
        for (long t = 0; t < ms; t += 50) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private int receiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, SmartBatteryBoostReceiver.class));
    }

    /**
     * Counts the views with this id in the subtree, v itself included.
     */
    private static int count(View v, int id) {
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), id);
        }
        return n;
    }
}
