/*
 * Receives broadcasts but does nothing with them, since onReceive is empty.
 */
package com.evrivio.clockwithhearts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
