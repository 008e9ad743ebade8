/*
 * Lazily creates one shared holder on the first getInst call. Its constructor builds one
 * CoreConfig and one RateConfig, and only the CoreConfig is reachable from outside.
 */
package com.evrivio.clockwithhearts.api;

import android.widget.Button;

/**
 * Singleton holding the core and rate configuration
 */
public class Core {
    private static Core instance;
    private Core() {
        coreConfig = new CoreConfig();
        rateConfig = new RateConfig();
    }

    public static Core getInst() {
        if(instance == null) {
            instance = new Core();
        }

        return instance;
    }

    private RateConfig rateConfig;
    private CoreConfig coreConfig;

    private Button[] dynamicBtns;
    private int dynamicButtonCount;

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }
}
