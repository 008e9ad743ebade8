/*
 * Shows a screen that asks the user to get a required app from the store and then move on to
 * activating the theme. onCreate wires three views to onClick. onClick checks for a network
 * connection first, then either opens the store listing or calls goToActivateActivity. That method
 * and changeRequiredAppTitle are empty hooks that subclasses fill in. A receiver registered in
 * onCreate restarts DownloadActivity in a fresh task with REQUIRED_APP_INSTALLED set, and
 * onDestroy unregisters it. On each pause, activateNotification may start
 * ActivateNotificationService, using the default shared preferences as shared state.
 */
package com.evrivio.clockwithhearts;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrivio.clockwithhearts.services.ActivateNotificationService;
import com.evrivio.clockwithhearts.util.ApplyUtils;
import com.evrivio.clockwithhearts.util.DynamicPackageName;
import com.evrivio.clockwithhearts.util.Utils;

public class BaseDownloadActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra key that the restart intent carries, always with the value true.
     */
    public static final String REQUIRED_APP_INSTALLED = "requiredAppIsInstalled";
    Toolbar toolbar;
    protected TextView requiredApp;
    private BroadcastReceiver installAppReceiver;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_download_go);
        ImageView blurredImage = findViewById(R.id.blurred_image);
        blurredImage.setImageResource(R.drawable.tme_nou);
        LinearLayout download = findViewById(R.id.download_layout);
        LinearLayout set = findViewById(R.id.set_layout);
        Button download_button = findViewById(R.id.download_button);
        // Must be assigned before changeRequiredAppTitle runs, because the subclass override
        // writes into this view.
        requiredApp = findViewById(R.id.textView8);
        // Loaded before changeRequiredAppTitle, because DownloadActivity's override reads the name
        // from this same singleton.
        DynamicPackageName.getInstance().load(this);
        changeRequiredAppTitle();
        download.setOnClickListener(this);
        set.setOnClickListener(this);
        download_button.setOnClickListener(this);
        initToolbar();
        registerReceivers();
    }

    private void registerReceivers() {
        // The action is the app's own package name, so only broadcasts sent with exactly that
        // action reach the receiver.
        IntentFilter installFilter=new IntentFilter(this.getPackageName());
        installAppReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent downloadIntent = new Intent(context, DownloadActivity.class);
                // CLEAR_TASK takes effect only together with NEW_TASK, and it removes the current
                // task, this activity included, before the new one starts.
                downloadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                downloadIntent.putExtra(REQUIRED_APP_INSTALLED,true);
                startActivity(downloadIntent);
            }
        };
        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as this
        // activity instance.
        registerReceiver(installAppReceiver,installFilter);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only when the user leaves the app.
        activateNotification();
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // No menu is inflated, so the returned true shows an empty menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed here without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void goToPlayStore() {
        String marketUrl = ApplyUtils.getPkgWithTracking();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            // Limits the intent to the store app; if that app is absent, startActivity throws
            // ActivityNotFoundException and the web fallback below runs.
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // The fallback builds a web listing URL from the DynamicPackageName package name and
            // lets any handler of https open it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + DynamicPackageName.getInstance().getPackageName())));
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
    }

    /**
     * Only the positive button opens the store; the negative button just dismisses the dialog.
     */
    protected void showDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.dd_title)
                .content(R.string.dd_content)
                .positiveText(R.string.button_ok)
                .positiveColorRes(R.color.primary_color)
                .negativeText(R.string.button_cancel)
                .negativeColorRes(R.color.secondary_text)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        goToPlayStore();
                    }
                })
                .show();
    }

    private void noInternetDialog(){
        new MaterialDialog.Builder(this)
                .title(R.string.ni_title)
                .content(R.string.ni_content)
                .positiveText(R.string.button_ok)
                .positiveColorRes(R.color.primary_color)
                .show();
    }



    @Override
    public void onClick(View v) {
        // The connectivity check comes before the switch, so the set control also needs a network.
        if(!Utils.haveNetworkConnection(this)){
            noInternetDialog();
        } else if(v!=null)
            switch (v.getId()){
                case R.id.download_layout:
                // Falls through: both the download layout and the download button open the store.
                case R.id.download_button:
                    goToPlayStore();
                break;
                case R.id.set_layout:
                    goToActivateActivity();
                break;
            }

    }

    /**
     * Empty in this class; DownloadActivity overrides it.
     */
    protected void goToActivateActivity() {

    }
    
   private void activateNotification() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Resets this flag on every pause, before the first-show check.
        prefs.edit().putBoolean("activateNotificationBackInApp", false).commit();
        // firstShow stays true while activateNotificationShown is unset or false; nothing in this
        // class sets that key.
        boolean firstShow = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("activateNotificationShown", false);

        if (!ApplyUtils.isThemeActivated(this) && firstShow) {
            // commit writes synchronously, so these values are stored before the service is
            // started below.
            prefs.edit().putBoolean("isRequiredAppInstalled", ApplyUtils.isRequiredAppInstalled(this)).commit();
            prefs.edit().putLong("startActivateNotification", System.currentTimeMillis()).commit();
            startService(new Intent(this, ActivateNotificationService.class));
        }
    }

    protected void changeRequiredAppTitle() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate did not reach registerReceivers.
        if (installAppReceiver!=null) {
            unregisterReceiver(installAppReceiver);
        }
    }
}
