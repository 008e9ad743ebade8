/*
 * On a received broadcast, asks the shared handler to register its current alarm again.
 */
package com.evrivio.clockwithhearts.hyperpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HyperpushBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HyperpushHandler.getInst(context).restartCurrentAlarm();
    }
}
