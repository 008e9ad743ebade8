/*
 * Concrete download screen that shows the required app's name and whose set control opens
 * ActivateActivity and then closes this screen.
 */
package com.evrivio.clockwithhearts;

import android.content.Intent;

import com.evrivio.clockwithhearts.util.DynamicPackageName;

public class DownloadActivity extends BaseDownloadActivity {





    protected void goToActivateActivity() {
        startActivity(new Intent(this, ActivateActivity.class));
        finish();
    }

    @Override
    protected void changeRequiredAppTitle() {
        requiredApp.setText(DynamicPackageName.getInstance().getName());
    }
}
