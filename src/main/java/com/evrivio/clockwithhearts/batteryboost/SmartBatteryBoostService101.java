/*
 * Background service behind the charging screen. The plug receiver starts it with charge status 0,
 * which opens the boost activity, and the service then listens for screen, activity-destroyed,
 * power-disconnect and disable events. The isActivityDestroyed flag is shared between those
 * events: it decides whether a screen-on while charging reopens the activity or only pushes fresh
 * battery info to it. Battery data is re-read from the sticky battery intent on every query rather
 * than being kept up to date.
 */
package com.evrivio.clockwithhearts.batteryboost;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * Service to perform the operations while the lockscreen activity is visible in user screen.
 */
public class SmartBatteryBoostService101 extends Service {

    /**
     * Used when the start intent has no charge status, so only an explicit 0 opens the activity.
     */
    public static final int STATUS_CHARGE_UNKNOWN = -1;

    private BroadcastReceiver mScreenBoostReceiver;
    private Intent batteryStatus;

    /**
     * Set when the activity reports its destruction and cleared when the service reopens it.
     */
    private boolean isActivityDestroyed;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only and cannot be bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getBatteryStatus();
        // A null intent means the system restarted the service on its own; no activity is opened,
        // but the receiver is still registered.
        if (intent != null) {
            int chargeStatus = intent.getIntExtra("key_charge_status", STATUS_CHARGE_UNKNOWN);
            if (chargeStatus == 0) {
                // To display swipe screen
                startBoostActivity();
            }
        }

        // Listen for screen, activity and power events
        registerOnOffReceiver();

        // The default return value lets the system restart the service after it is killed, and
        // that restart delivers the null intent checked above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * To display swipe screen
     */
    private void startBoostActivity() {
        Intent boostIntent = new Intent();
        // The activity is addressed by a class name built from the package name, so it resolves
        // only while the activity sits under ".batteryboost" in the app package.
        boostIntent.setClassName(getPackageName(), getPackageName() + ".batteryboost.SmartBatteryBoostActivity");
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP reuses
        // an existing instance in that task.
        boostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boostIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        boostIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        boostIntent.putExtra("com.jb.gokeyboard.theme.battery_percentage", getBatteryPercentage());
        // A failed launch is printed and swallowed, so the service keeps running.
        try {
            startActivity(boostIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Register broadcast to check screen on/off events
     */
    private void registerOnOffReceiver() {
        IntentFilter scrOnOffFilter = new IntentFilter();
        scrOnOffFilter.addAction(Intent.ACTION_SCREEN_ON);
        scrOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        scrOnOffFilter.addAction("com.jb.gokeyboard.theme.activity_destroyed");
        scrOnOffFilter.addAction("com.jb.gokeyboard.theme.action.ACTION_POWER_DISCONNECTED");
        scrOnOffFilter.addAction("com.jb.gokeyboard.theme.disable_service");

        mScreenBoostReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only actions from the filter can arrive, so every delivered intent carries one
                // of the five actions below.
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_ON:
                        // On screen-on while charging, the activity is reopened if it was
                        // destroyed; otherwise the new level is broadcast to the activity that is
                        // already open. Nothing happens when the device is not charging.
                        if (isCharging() && isActivityDestroyed) {
                            isActivityDestroyed = false;
                            startBoostActivity();
                        } else if (isCharging()) {
                            sendBatteryInfo();
                        }
                        break;
                    case Intent.ACTION_SCREEN_OFF:
                        break;
                    case "com.jb.gokeyboard.theme.activity_destroyed":
                        isActivityDestroyed = true;
                        break;
                    case "com.jb.gokeyboard.theme.action.ACTION_POWER_DISCONNECTED":
                        // Unplugging or the disable action stops the service, and onDestroy then
                        // unregisters this receiver.
                        stopSelf();
                        break;
                    case "com.jb.gokeyboard.theme.disable_service":
                        stopSelf();
                        break;
                }
            }
        };

        registerReceiver(mScreenBoostReceiver, scrOnOffFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mScreenBoostReceiver);
        super.onDestroy();
    }

    private boolean isCharging() {
        getBatteryStatus();

        // Both charging and full count as charging; a missing status reads as -1 and gives false.
        return batteryStatus != null && (batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING
                || batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL
        );
    }

    private void sendBatteryInfo() {
        Intent intent = new Intent("com.jb.gokeyboard.theme.battery_percentage");
        intent.putExtra("com.jb.gokeyboard.theme.battery_percentage", getBatteryPercentage());
        sendBroadcast(intent);
    }

    private float getBatteryPercentage() {
        getBatteryStatus();

        // Returns the raw EXTRA_LEVEL as a float, so level 57 gives 57.0. A missing level gives
        // -1, and a missing sticky intent gives 0.
        return batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : 0;
    }

    private void getBatteryStatus() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver, registerReceiver registers nothing and just returns the latest
        // sticky battery intent, which may be null.
        batteryStatus = this.registerReceiver(null, iFilter);
    }
}
