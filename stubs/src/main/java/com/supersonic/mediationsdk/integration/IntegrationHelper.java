// Stand-in for the Supersonic mediation SDK's IntegrationHelper: there are no adapters to check.
package com.supersonic.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.d("IntegrationHelper", "stand-in: no mediation adapters to validate");
    }
}
