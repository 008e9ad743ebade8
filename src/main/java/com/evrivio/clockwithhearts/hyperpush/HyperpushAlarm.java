/*
 * Receives the scheduled alarm broadcast, initializes the global core config, then hands control
 * to the shared HyperpushHandler to process the trigger.
 */
package com.evrivio.clockwithhearts.hyperpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrivio.clockwithhearts.util.Global;

public class HyperpushAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("HyperpushAlarm", "triggered");
        Global.initCoreConfig();
        HyperpushHandler.getInst(context).handleAlarmTriggered();
    }
}
