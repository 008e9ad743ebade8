// Stand-in for the Supersonic mediation SDK's SupersonicFactory: one shared Supersonic.
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {
    private static Supersonic instance;

    public static Supersonic getInstance() {
        if (instance == null) instance = new Supersonic();
        return instance;
    }
}
