/*
 * Keeps one on/off flag for the battery booster in the default shared preferences, behind a lazily
 * created singleton; writing the flag also switches the booster through Utils.
 */
package com.evrivio.clockwithhearts.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evrivio.clockwithhearts.util.Utils;

public class BatteryBoosterStatus {
    private static BatteryBoosterStatus instance = null;
    private SharedPreferences preferences;
    private Context context;

    private BatteryBoosterStatus(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Synchronized so that only one instance is ever built; the Context from the first call is
     * kept, and later arguments are ignored.
     */
    public static synchronized BatteryBoosterStatus getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryBoosterStatus(context);
        }
        return instance;
    }

    public boolean getBoosterStatus() {
        // Reads false when nothing was stored; hasPrefKey tells that case apart from a stored
        // false.
        return preferences.getBoolean("com.jb.gokeyboard.theme.battery_booster_status", false);
    }

    public void setBoosterStatus(boolean boosterStatus) {
        preferences.edit().putBoolean("com.jb.gokeyboard.theme.battery_booster_status", boosterStatus).commit();
        if (boosterStatus) {
            Utils.enableBatteryBooster(context);
        } else {
            Utils.disableBatteryBooster(context);
        }
    }

    public boolean hasPrefKey() {
        return preferences.contains("com.jb.gokeyboard.theme.battery_booster_status");
    }
}
