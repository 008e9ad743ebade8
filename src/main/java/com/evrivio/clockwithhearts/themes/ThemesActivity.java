/*
 * Reads a hyperpush item from the launching intent's JSON, lists it in a vertical RecyclerView and
 * ties a TMEAdvertising instance to the activity lifecycle. The item's AdMob and Facebook
 * interstitials are registered in onCreate only when cached settings with advertising data exist.
 * displayInterstitial then asks TMEAdvertising for a show for each enabled toggle whose name
 * matches the action. The four callback methods are empty, so this screen does nothing on ad
 * events.
 */
package com.evrivio.clockwithhearts.themes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evrivio.clockwithhearts.advertising.AdvertisingConsts;
import com.evrivio.clockwithhearts.advertising.TMEAdvertising;
import com.evrivio.clockwithhearts.advertising.TMEAdvertisingCallback;
import com.evrivio.clockwithhearts.api.response.InterstitialToogleResponse;
import com.evrivio.clockwithhearts.api.response.ServerResponse;
import com.evrivio.clockwithhearts.hyperpush.HyperpushItem;
import com.evrivio.clockwithhearts.util.Utils;
import com.google.gson.Gson;

/**
 * Lists the themes of a hyperpush item (sent as JSON under EXTRA_ITEM) and shows the item's
 * interstitials on the actions its toggles enable.
 */
public class ThemesActivity extends AppCompatActivity implements TMEAdvertisingCallback {
    public static final String EXTRA_ITEM = "hyperpush_item";

    private HyperpushItem item;
    private TMEAdvertising tmeAdvertising;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry EXTRA_ITEM, because item is used unchecked here in the adapter and
        // later in displayInterstitial.
        item = new Gson().fromJson(getIntent().getStringExtra(EXTRA_ITEM), HyperpushItem.class);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerAdapter(this, item));
        setContentView(recyclerView);

        // Created before the settings check below, so onResume, onPause and onDestroy have an
        // instance to forward to even when no interstitial gets registered.
        tmeAdvertising = new TMEAdvertising(this, this);
        ServerResponse serverResponse = Utils.readServerResponseFromSharedPref(this);
        // Choosing among ready interstitials needs the providers' priorities, so without them no
        // interstitial is loaded.
        if (serverResponse != null && serverResponse.advertising != null) {
            tmeAdvertising.setAdvertisingData(serverResponse.advertising);
            tmeAdvertising.addInterstitialAdmob(item.admob_interstitial_id);
            tmeAdvertising.addInterstitialFacebook(item.facebook_interstitial_id);
        }
    }

    /**
     * Every toggle is checked, so two enabled toggles with the same name request two shows. A
     * toggle without a preferred provider falls back to ADS_ANY_NAME. For example, the toggle
     * {name "hyperpush_click_theme", enabled true, preferred null} with that action calls
     * showInterstitial(ADS_ANY_NAME, "hyperpush_click_theme").
     */
    public void displayInterstitial(String action) {
        if (item.interstitials_on == null) return;
        for (InterstitialToogleResponse toggle : item.interstitials_on) {
            if (toggle.name.equals(action) && toggle.enabled) {
                tmeAdvertising.showInterstitial(toggle.preferred != null ? toggle.preferred : AdvertisingConsts.ADS_ANY_NAME, action);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity again as both context and callback on every resume.
        tmeAdvertising.onResume(this, this);
    }

    @Override
    protected void onPause() {
        tmeAdvertising.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        tmeAdvertising.onDestroy();
        super.onDestroy();
    }

    /**
     * Required by TMEAdvertisingCallback and left empty, like the three below.
     */
    @Override
    public void oneReady(String interstitialName) {
    }

    @Override
    public void onShow(String providerName, String action) {
    }

    @Override
    public void oneFailed(String providerName) {
    }

    @Override
    public void oneClosed(String action) {
    }
}
