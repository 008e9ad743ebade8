/*
 * Drives the battery booster under Robolectric through its real entry points. Broadcasts sent with
 * send() reach the plug receiver and the running SmartBatteryBoostService101, and their work shows
 * up as started services, started activities and broadcasts recorded on the application's shadow.
 * setUp pauses the choreographer, clears the BatteryBoosterStatus singleton and posts a sticky
 * battery state of level 57 while charging, so every test starts from the same stored choice and
 * battery reading. Helpers open the charging screen, pick rows in its options dialog and read the
 * plug receiver's enabled state. Each send idles the main looper so that any work it posted has
 * run before the assertions.
 */
package com.evrivio.clockwithhearts;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrivio.clockwithhearts.batteryboost.NumberProgressBar;
import com.evrivio.clockwithhearts.batteryboost.SmartBatteryBoostActivity;
import com.evrivio.clockwithhearts.batteryboost.SmartBatteryBoostReceiver;
import com.evrivio.clockwithhearts.batteryboost.SmartBatteryBoostService101;
import com.evrivio.clockwithhearts.model.BatteryBoosterStatus;
import com.romainpiel.shimmer.Shimmer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryBoosterTest {
    /**
     * Used both as a broadcast action and as the float extra that carries the battery level from
     * the service to the screen.
     */
    private static final String PERCENT = "com.jb.gokeyboard.theme.battery_percentage";
    private Application app;

    @Before
    public void setUp() {
        // With frame callbacks paused, idling the looper returns even while the charging screen's
        // animations are running.
        ShadowChoreographer.setPaused(true);
        // Resets the singleton by reflection so that a status cached by an earlier test in the
        // same process does not carry over.
        ReflectionHelpers.setStaticField(BatteryBoosterStatus.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // The sticky reading of level 57 is where the 57 in the assertions comes from.
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
    }

    /** Job: plugging in starts the boost service, which opens the charging screen with the battery level. */
    @Test
    public void plugStartsServiceThatOpensChargingScreen() {
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        // The receiver only requests the service start; Robolectric records the request without
        // running it, so the service is created by hand on the next line with that same intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SmartBatteryBoostService101.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(SmartBatteryBoostService101.class, start).create().startCommand(0, 1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartBatteryBoostActivity.class.getName(), screen.getComponent().getClassName());
        // NEW_TASK is required because the screen is started from a service context, not from an
        // activity.
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(57f, screen.getFloatExtra(PERCENT, 0), 0);
    }

    /** A plug while the boost service already runs starts nothing. */
    @Test
    public void plugWhileRunningStartsNothing() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SmartBatteryBoostService101.class);
        // Lists the service as running in the ActivityManager shadow; with that entry present, the
        // plug starts nothing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Job: the charging screen shows the level from its extra and from the service's broadcasts, and the native ad. */
    @Test
    public void chargingScreenShowsLevelAndAd() {
        SmartBatteryBoostActivity a = chargingScreen();
        assertEquals("57%", ((TextView) a.findViewById(R.id.tv_percentage)).getText().toString());
        assertEquals(57, ((NumberProgressBar) a.findViewById(R.id.number_progress_bar)).getProgress());
        assertEquals("Stand-in ad", ((TextView) a.findViewById(R.id.adTitle)).getText().toString());
        // The screen must appear over the lock screen, so its window carries
        // FLAG_SHOW_WHEN_LOCKED.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        // A level of 80.6f shows as 80%, so the level is truncated, not rounded.
        send(new Intent(PERCENT).putExtra(PERCENT, 80.6f));
        assertEquals("80%", ((TextView) a.findViewById(R.id.tv_percentage)).getText().toString());
        assertEquals(80, ((NumberProgressBar) a.findViewById(R.id.number_progress_bar)).getProgress());
    }

    /** Screen-on while charging refreshes an open screen, reopens a destroyed one, and does nothing when not charging. */
    @Test
    public void serviceScreenEvents() {
        Robolectric.buildService(SmartBatteryBoostService101.class).create().startCommand(0, 1);
        // Started without the receiver's intent, the service opens no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).clearBroadcastIntents();
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());
        // While charging and with no destroyed screen, screen-on only broadcasts the level, 57,
        // and starts no activity.
        assertEquals(57f, lastBroadcast(PERCENT).getFloatExtra(PERCENT, 0), 0);

        ActivityController<SmartBatteryBoostActivity> screen = Robolectric.buildActivity(SmartBatteryBoostActivity.class).setup();
        // A screen that was shown and then destroyed is the case in which a later screen-on
        // reopens it; screen-off in between starts nothing.
        screen.pause().stop().destroy();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedActivity());
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(SmartBatteryBoostActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        screen = Robolectric.buildActivity(SmartBatteryBoostActivity.class).setup();
        screen.pause().stop().destroy();
        // With the sticky status switched to discharging, screen-on neither reopens the destroyed
        // screen nor broadcasts the level.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        shadowOf(app).clearBroadcastIntents();
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(lastBroadcast(PERCENT));
    }

    /** Options dialog: choosing off stores it, disables the plug receiver and stops a running boost service; on enables it. */
    @Test
    public void optionsDialogTurnsBoosterOffAndOn() {
        BatteryBoosterStatus.getInstance(app).setBoosterStatus(true);
        // The service runs so that the Off choice can be seen to stop it.
        Service service = Robolectric.buildService(SmartBatteryBoostService101.class).create().startCommand(0, 1).get();
        SmartBatteryBoostActivity a = chargingScreen();
        // Row 1 is Off, and the positive button applies it.
        choose(a, 1);
        assertFalse(BatteryBoosterStatus.getInstance(app).getBoosterStatus());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Row 0 is On; the returned 1 shows that the dialog preselected Off, the choice stored
        // just before.
        assertEquals(1, choose(a, 0));
        assertTrue(BatteryBoosterStatus.getInstance(app).getBoosterStatus());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
    }

    /** Job: a booster that the settings turn on at the main screen's start is stored on, so the options dialog preselects "On". */
    @Test
    public void serverEnabledBoosterIsPreselectedOn() throws Exception {
        TestBackend.start();
        MainScreenTest.start(new Intent());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        // A preselected row 0 means the stored status read On before this choice.
        assertEquals(0, choose(chargingScreen(), 0));
        assertTrue(BatteryBoosterStatus.getInstance(app).getBoosterStatus());
    }

    /** Unplugging stops the boost service; the charging screen ignores back and closes on a swipe to the blank page, or on Home with its shimmer stopped. */
    @Test
    public void unplugStopsServiceAndSwipeClosesScreen() throws Exception {
        Service service = Robolectric.buildService(SmartBatteryBoostService101.class).create().startCommand(0, 1).get();
        SmartBatteryBoostActivity a = chargingScreen();
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ((ViewPager) a.findViewById(R.id.vp_slide)).setCurrentItem(0);
        // Page 0 is the blank page. Moving to it finishes the screen but leaves the service
        // running until the unplug below.
        assertTrue(a.isFinishing());
        assertFalse(shadowOf(service).isStoppedBySelf());
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(shadowOf(service).isStoppedBySelf());

        ActivityController<SmartBatteryBoostActivity> left = Robolectric.buildActivity(SmartBatteryBoostActivity.class).setup();
        idle();
        // The shimmer is the pager adapter's field named shimmer, read by reflection.
        Shimmer shimmer = ReflectionHelpers.getField(((ViewPager) left.get().findViewById(R.id.vp_slide)).getAdapter(), "shimmer");
        // Waits until the shimmer has actually started, so the check after userLeaving proves that
        // Home stops it.
        MainScreenTest.await(shimmer::isAnimating);
        left.userLeaving();
        assertTrue(left.get().isFinishing());
        assertFalse(shimmer.isAnimating());
    }

    /**
     * Broadcasts, then idles for 100 ms so that receivers and anything they posted have run.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * The broadcast is sticky, so receivers registered later still get this reading. The level
     * stays at 57 and only the status varies.
     */
    private void battery(int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /**
     * Opens the screen with a level extra of 57 and idles once so that its posted setup work, such
     * as binding the ad, has finished.
     */
    private SmartBatteryBoostActivity chargingScreen() {
        Intent intent = new Intent(app, SmartBatteryBoostActivity.class).putExtra(PERCENT, 57.0f);
        SmartBatteryBoostActivity a = Robolectric.buildActivity(SmartBatteryBoostActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Returns the latest recorded broadcast with this action, or null if there was none since the
     * last clear.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) last = i;
        }
        return last;
    }

    /**
     * Opens the options dialog from ll_more_options and checks its title. It records the
     * preselected index, clicks the given row and confirms. The returned value is the selection
     * before the click, which reflects the stored choice.
     */
    private int choose(SmartBatteryBoostActivity a, int row) {
        a.findViewById(R.id.ll_more_options).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.battery_booster), d.getTitleView().getText().toString());
        int preselected = d.getSelectedIndex();
        ListView list = d.getListView();
        // The list has no size of its own here, so it is measured and laid out by hand; without a
        // layout, getChildAt(row) would have no view to click.
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        list.performItemClick(list.getChildAt(row), row, row);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        return preselected;
    }

    /**
     * Reads the plug receiver's enabled state, which the booster choice switches between enabled
     * and disabled.
     */
    private int receiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, SmartBatteryBoostReceiver.class));
    }
}
