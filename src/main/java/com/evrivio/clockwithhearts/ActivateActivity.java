/*
 * Starts MainActivity with EXTRA_APPLY_THEME set, then finishes, so Back never returns here;
 * MainActivity.onSettings reads the extra and applies the theme after the settings load.
 */
package com.evrivio.clockwithhearts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the main screen straight into applying the theme.
 */
public class ActivateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_APPLY_THEME, true);
        startActivity(intent);
        finish();
    }
}
