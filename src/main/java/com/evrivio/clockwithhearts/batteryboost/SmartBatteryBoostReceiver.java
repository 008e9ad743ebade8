/*
 * Reacts to charger plug and unplug events. On plug it starts the boost service unless that
 * service is already running, and on unplug it sends a separate app broadcast that the service
 * answers by stopping itself.
 */
package com.evrivio.clockwithhearts.batteryboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrivio.clockwithhearts.util.Utils;

/**
 * Receiver to detect power connected/disconnected events and start {@link SmartBatteryBoostService101} when user plugs the charger.
 */
public class SmartBatteryBoostReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with no action are ignored, and any action other than the two power events does
        // nothing.
        if (action != null) {
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                doPowerConnected(context);
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                doPowerDisconnected(context);
            }
        }
    }

    /**
     * Starting the boost service when user connects the charger
     */
    private void doPowerConnected(Context context) {
        // Skips starting the service when Utils reports a service with this simple name as already
        // running, so repeated plug events do not restart it.
        if (!Utils.isBatteryBoosterRunning(SmartBatteryBoostService101.class.getSimpleName(), context)) {
            Intent i = new Intent();
            i.setClass(context, SmartBatteryBoostService101.class);
            // The service treats charge status 0 as a request to open the swipe screen right away.
            i.putExtra("key_charge_status", 0);

            context.startService(i);
        }
    }

    /**
     * Notifying the boost service that the charger was disconnected
     */
    private void doPowerDisconnected(Context context) {
        Intent intent = new Intent();
        // The running service listens for this action and calls stopSelf when it arrives.
        intent.setAction("com.jb.gokeyboard.theme.action.ACTION_POWER_DISCONNECTED");
        context.sendBroadcast(intent);


    }
}
