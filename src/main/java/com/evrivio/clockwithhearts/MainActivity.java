/*
 * Builds the main screen and wires it to the settings. BaseMainFragment goes into the container
 * first. Then either a widget's wallpaper preview opens directly or the loading dialog shows, and
 * in both cases the settings load from the network or from the cached copy. onSettings stores the
 * response globally, sets up the interstitial providers, schedules the first hyperpush alarm and
 * applies the theme if the intent asked for it. It starts the carousel unless the loader is still
 * up, in which case the loader's dismiss listener starts it. Native ads are requested only after
 * the carousel has started. Interstitial results come back through the TMEAdvertisingCallback
 * methods, and oneClosed runs the action the ad stood in front of.
 */
package com.evrivio.clockwithhearts;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import com.evrivio.clockwithhearts.advertising.AdvertisingConsts;
import com.evrivio.clockwithhearts.advertising.TMEActivityStateConsts;
import com.evrivio.clockwithhearts.advertising.TMEAdvertising;
import com.evrivio.clockwithhearts.advertising.TMEAdvertisingCallback;
import com.evrivio.clockwithhearts.api.NetService;
import com.evrivio.clockwithhearts.api.request.SettingsRequest;
import com.evrivio.clockwithhearts.api.response.ButtonResponse;
import com.evrivio.clockwithhearts.api.response.InterstitialToogleResponse;
import com.evrivio.clockwithhearts.api.response.ProviderResponse;
import com.evrivio.clockwithhearts.api.response.ServerResponse;
import com.evrivio.clockwithhearts.fragments.ApplyThemePage;
import com.evrivio.clockwithhearts.fragments.BaseMainFragment;
import com.evrivio.clockwithhearts.hyperpush.HyperpushAlarm;
import com.evrivio.clockwithhearts.hyperpush.HyperpushHandler;
import com.evrivio.clockwithhearts.model.BatteryBoosterStatus;
import com.evrivio.clockwithhearts.services.RateNotificationService;
import com.evrivio.clockwithhearts.store.TopThemesFragment;
import com.evrivio.clockwithhearts.store.TopThemesPreviewFragment;
import com.evrivio.clockwithhearts.util.BaseConstants;
import com.evrivio.clockwithhearts.util.DynamicPackageName;
import com.evrivio.clockwithhearts.util.Experiments;
import com.evrivio.clockwithhearts.util.Global;
import com.evrivio.clockwithhearts.util.Utils;
import com.evrivio.clockwithhearts.views.Dialogs;
import com.evrivio.clockwithhearts.views.LoadingScreenDialog;
import com.evrivio.clockwithhearts.wallpapers.WallpaperListFragment;
import com.evrivio.clockwithhearts.wallpapers.WallpaperPreviewFragment;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Main screen: the loader while the settings load, then the apply-theme page; wallpapers and
 * previews are swapped in over it on the back stack.
 */
public class MainActivity extends AppCompatActivity implements TMEAdvertisingCallback {
    /**
     * Set by ActivateActivity: apply the theme once the settings are in.
     */
    public static final String EXTRA_APPLY_THEME = "apply_theme";
    /**
     * Intent action that a widget touch carries; comingFromWallpaperSource compares against it.
     */
    private static final String TOUCH_ACTION = "wallpapers.widget.TOUCH_ACTION";

    /**
     * True until settings arrive, then recomputed in onSettings; startCarousel requests native ads
     * only while it is true.
     */
    public static boolean withFacebook = true;
    public static boolean isCarouselFragmentLauncher;

    /**
     * Null until onSettings gets a non-null response; startCarousel and displayInterstitial check
     * it before using settings.
     */
    private ServerResponse serverResponse;
    /**
     * Stays null on the wallpaper path, which is why every use is null-checked.
     */
    private LoadingScreenDialog loadingScreenDialog;
    private BaseMainFragment baseMainFragment;
    /**
     * Rebuilt in initInterstitials; null before settings arrive, so the lifecycle forwarding
     * checks it.
     */
    private TMEAdvertising tmeAdvertising;
    /**
     * Created at most once; being non-null also keeps a later startCarousel call from requesting
     * ads a second time.
     */
    private NativeAdsManager nativeAdsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Global.initCoreConfig();
        DynamicPackageName.getInstance().load(this);
        Experiments.getInstance().init(this);

        baseMainFragment = new BaseMainFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, baseMainFragment).commit();
        // The swap below and an offline response need the fragment in place at once.
        getSupportFragmentManager().executePendingTransactions();
        // Each push or pop from swapToFragment lands here, so whichever top themes screen is now
        // on top sends its screen again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                topThemesScreen(true);
            }
        });

        // A widget's touch opens the wallpaper itself; the page under it starts its own carousel.
        if (comingFromWallpaperSource()) {
            // No loader on this path. The full-resolution URL from the widget intent goes straight
            // to the preview, with no image list and -1 for both ints.
            swapToFragment(BaseConstants.fragmentType.WALLPAPER_PREVIEW_FRAGMENT,
                    getIntent().getStringExtra("wallpaper_full_res"), null, -1, -1);
        } else {
            loadingScreenDialog = new LoadingScreenDialog(this, R.style.LoaderDialog, this);
            // If the settings arrive while the loader still shows, onSettings skips the carousel
            // and leaves it to this listener.
            loadingScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startCarousel();
                }
            });
            loadingScreenDialog.show();
            // The checkbox starts from the stored booster flag and writes each click back;
            // onSettings may later call setBoosterCheckBox with the server's batteryBooster value.
            loadingScreenDialog.boosterCheckBox.setChecked(BatteryBoosterStatus.getInstance(this).getBoosterStatus());
            loadingScreenDialog.boosterCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BatteryBoosterStatus.getInstance(MainActivity.this).setBoosterStatus(((CheckBox) v).isChecked());
                }
            });
        }

        loadSettings();
    }

    /**
     * Offline, no request is made. The cached response may be null, and onSettings turns that into
     * the no-internet dialog.
     */
    private void loadSettings() {
        if (!Utils.haveNetworkConnection(this)) {
            onSettings(Utils.readServerResponseFromSharedPref(this));
            return;
        }
        SettingsRequest sr = Global.buildSettingsRequest(this);
        // The request's fields are passed positionally, in the order getSettings declares them.
        NetService.getRestApi("cdn", this).getSettings(sr.tv, sr.t, sr.l, sr.c, sr.cr, sr.e, sr.ds, sr.dst,
                sr.s, sr.p, sr.sv, new Callback<ServerResponse>() {
                    @Override
                    public void success(ServerResponse response, Response r) {
                        // Cached as the widget caches it, for the widget and the offline start.
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                                .putString("settings_json", new Gson().toJson(response))
                                .putBoolean("is_settings_json_available", true).commit();
                        onSettings(response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request falls back to the cache exactly as the offline branch
                        // does.
                        onSettings(Utils.readServerResponseFromSharedPref(MainActivity.this));
                    }
                });
    }

    private void onSettings(ServerResponse response) {
        // On null the method returns early, so serverResponse stays null and later applyTheme or
        // displayInterstitial calls stop at their own checks.
        if (response == null) {
            Dialogs.showNoInternetConnectionDialog(this);
            return;
        }
        serverResponse = response;
        Global.setServerResponse(response);
        DynamicPackageName.getInstance().update(response);
        // The package name is updated from the response and then persisted, in that order, so the
        // saved value is the updated one.
        DynamicPackageName.getInstance().save();
        if (loadingScreenDialog != null)
            loadingScreenDialog.setBoosterCheckBox(response.batteryBooster, this);
        ApplyThemePage.updateDynamicButton(this);
        // With disableFacebookAdsIfMissing false the result is true on any device; with it true,
        // only when the Facebook app is installed.
        withFacebook = !response.disableFacebookAdsIfMissing || Utils.isFacebookInstalled(this);
        initInterstitials(response);

        // Only the first alarm: a pending one is left to the hyperpush handler's schedule.
        Intent alarm = new Intent(this, HyperpushAlarm.class).setAction(getPackageName());
        // FLAG_NO_CREATE only looks the PendingIntent up: null means no broadcast with this action
        // and request code 0 exists yet.
        if (PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_NO_CREATE) == null)
            HyperpushHandler.getInst(this).scheduleNextAlarm(response.hyperpush_frequency);

        if (getIntent().getBooleanExtra(EXTRA_APPLY_THEME, false)) {
            // Removing the extra means this intent triggers the apply once only.
            getIntent().removeExtra(EXTRA_APPLY_THEME);
            // applyTheme makes its own checks for settings and the required app before swapping in
            // the top themes list.
            baseMainFragment.applyTheme(getPackageName());
        }
        // The carousel starts here when the loader has already been dismissed or was never created
        // on the wallpaper path; otherwise the dismiss listener starts it.
        if (loadingScreenDialog == null || !loadingScreenDialog.isShowing())
            startCarousel();
    }

    private void initInterstitials(ServerResponse response) {
        // A fresh instance on each call, fed with this response's advertising block.
        tmeAdvertising = new TMEAdvertising(this, this);
        tmeAdvertising.setAdvertisingData(response.advertising);
        tmeAdvertising.setOnlyOneInterstitialPerAction(response.onlyOneInterstitialPerAction);
        // The ds field of a freshly built settings request serves as the user id; only the
        // Supersonic provider gets it.
        String userId = Global.buildSettingsRequest(this).ds;
        // Providers are matched by name in list order; a name matching none of the four constants
        // adds nothing.
        for (ProviderResponse provider : response.advertising.providers) {
            String id = String.valueOf(provider.extra);
            if (provider.name.equals(AdvertisingConsts.ADS_ADMOB_NAME)) {
                tmeAdvertising.addInterstitialAdmob(id);
            } else if (provider.name.equals(AdvertisingConsts.ADS_FACEBOOK_NAME)) {
                tmeAdvertising.addInterstitialFacebook(id);
            } else if (provider.name.equals(AdvertisingConsts.ADS_TME_NAME)) {
                // The TME provider becomes a custom Facebook native interstitial. Preloading is on
                // unless the response disables it, and the load count is capped by
                // maxLoadCountNativeInterstitial.
                tmeAdvertising.addCustomInterstitialFacebook(id, !response.disableNativeInterstitialPreload,
                        response.enableNativeInterstitialMediaView, response.maxLoadCountNativeInterstitial);
            } else if (provider.name.equals(AdvertisingConsts.ADS_SUPERSONIC_NAME)) {
                tmeAdvertising.addInterstitialSupersonic(id, userId);
            }
        }
        // Interstitials start paused; this lets their load answers through.
        tmeAdvertising.onResume(this, this);
    }

    /**
     * Starts the carousel and only then the native ads, which reach it through
     * reloadCarouselAdapter: a carousel started with loaded ads would get ad pages without ads.
     */
    private void startCarousel() {
        // Null when the top themes list has replaced the apply page, in which case only the ad
        // request below can run.
        ApplyThemePage page = getApplyThemePage();
        if (page != null)
            page.startCarousel(this);
        // Needs settings, since the listener reads serverResponse.promoted. Also needs no earlier
        // request and Facebook allowed. A dismiss before the settings arrive therefore only starts
        // the carousel, and the later onSettings call requests the ads.
        if (serverResponse != null && nativeAdsManager == null && withFacebook) {
            // Asks for five native ads under the activity placement id.
            nativeAdsManager = new NativeAdsManager(this, BaseConstants.FACEBOOK_NATIVE_AD_ACTIVITY, 5);
            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    // The top themes list and the wallpaper grid take them when they are created.
                    // Starting again re-sets the adapter, so the pages already built are rebuilt
                    // with the ad pages among them.
                    ApplyThemePage page = getApplyThemePage();
                    if (page != null) {
                        page.reloadCarouselAdapter(serverResponse.promoted, nativeAdsManager);
                        page.startCarousel(MainActivity.this);
                    }
                }

                @Override
                public void onAdError(AdError error) {
                }
            });
            nativeAdsManager.loadAds();
        }
    }

    /**
     * The top themes list or preview that shows: resumed, it sends its screen; paused, it pauses.
     */
    private void topThemesScreen(boolean resumed) {
        // findFragmentById gives the fragment most recently added to the container, so after
        // swapToFragment it is the preview, not the hidden BaseMainFragment.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (f == baseMainFragment)
            f = baseMainFragment.getChildFragmentManager().findFragmentById(R.id.base_main_container);
        if (f instanceof TopThemesFragment) {
            if (resumed)
                ((TopThemesFragment) f).customOnResume();
            else
                ((TopThemesFragment) f).customOnPause();
        } else if (f instanceof TopThemesPreviewFragment) {
            if (resumed)
                ((TopThemesPreviewFragment) f).customOnResume();
            else
                ((TopThemesPreviewFragment) f).customOnPause();
        }
    }

    private ApplyThemePage getApplyThemePage() {
        Fragment f = baseMainFragment.getChildFragmentManager().findFragmentById(R.id.base_main_container);
        // Null once applyTheme has replaced the page with the top themes list.
        return f instanceof ApplyThemePage ? (ApplyThemePage) f : null;
    }

    public ServerResponse getServerResponse() {
        return serverResponse;
    }

    public boolean comingFromWallpaperSource() {
        return TOUCH_ACTION.equals(getIntent().getAction());
    }

    public NativeAdsManager getNativeAdsManager() {
        // Null until loadAds has finished successfully, so callers cannot tell "not requested"
        // from "still loading".
        return isNativeAdsLoaded() ? nativeAdsManager : null;
    }

    public boolean isNativeAdsLoaded() {
        return nativeAdsManager != null && nativeAdsManager.isLoaded();
    }

    /**
     * Offline, or with the action's toggle off, ApplyThemePage carries on with the action itself.
     */
    public void displayInterstitial(String action) {
        if (serverResponse == null || !Utils.haveNetworkConnection(this))
            return;
        InterstitialToogleResponse toggle = null;
        // The whole list is scanned and the last entry named after the action wins. With no entry,
        // no ad is shown and the action still runs through oneClosed.
        for (InterstitialToogleResponse t : serverResponse.advertising.interstitialsOn) {
            if (t.name.equals(action))
                toggle = t;
        }
        if (toggle != null && !toggle.enabled)
            return;
        // The toggle's preferred provider is used when set, any ready provider otherwise. If no
        // provider is ready, the code falls through and the action runs at once.
        if (toggle != null && tmeAdvertising.isProviderReady(AdvertisingConsts.ADS_ANY_NAME)) {
            tmeAdvertising.showInterstitial(toggle.preferred == null ? AdvertisingConsts.ADS_ANY_NAME : toggle.preferred, action);
            // Shown: oneClosed carries on. Not shown (one per action): carry on now.
            if (!tmeAdvertising.noneShown())
                return;
        }
        oneClosed(action);
    }

    public void swapToFragment(BaseConstants.fragmentType type) {
        swapToFragment(type, null, null, -1, -1);
    }

    /**
     * The list fragment is the default, so any type other than the two previews opens
     * WallpaperListFragment and ignores the other arguments.
     */
    public void swapToFragment(BaseConstants.fragmentType type, String urlOrPackage, List<String> images, int a, int b) {
        Fragment fragment;
        switch (type) {
            case WALLPAPER_PREVIEW_FRAGMENT:
                fragment = new WallpaperPreviewFragment();
                Bundle args = new Bundle();
                args.putString("wallpaper_full_res", urlOrPackage);
                fragment.setArguments(args);
                break;
            case TOP_THEMES_PREVIEW_FRAGMENT:
                TopThemesPreviewFragment preview = new TopThemesPreviewFragment();
                preview.setPackageForTheme(urlOrPackage);
                preview.setFullResImages(images);
                fragment = preview;
                break;
            default:
                fragment = new WallpaperListFragment();
        }
        // Hidden rather than replaced, so the page below keeps its views and carousel.
        FragmentManager fm = getSupportFragmentManager();
        // Each call stacks one more entry over whatever is on top. Back pops it, shows the hidden
        // fragment again and fires the back-stack listener.
        fm.beginTransaction().hide(fm.findFragmentById(R.id.fragment_container))
                .add(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // With nothing stacked, Back asks through the exit dialog instead of finishing the
        // activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            super.onBackPressed();
        else
            Dialogs.showExitDialog(this);
    }

    /**
     * Starts the service only while the "rateNotificationShown" preference is false or absent.
     */
    public static void rateNotification(Activity activity) {
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("rateNotificationShown", false))
            activity.startService(new Intent(activity, RateNotificationService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read by ActivateNotificationService: the user is back in the app.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("activateNotificationBackInApp", true).commit();
        // Null before the settings arrive; the call resumes the interstitials created in
        // initInterstitials.
        if (tmeAdvertising != null)
            tmeAdvertising.onResume(this, this);
        // Resume and pause are forwarded by hand because the top themes screens use customOnResume
        // and customOnPause rather than their own lifecycle.
        topThemesScreen(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tmeAdvertising != null)
            tmeAdvertising.onPause();
        topThemesScreen(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tmeAdvertising != null)
            tmeAdvertising.onDestroy();
    }

    @Override
    public void oneReady(String interstitialName) {
        // Null on the wallpaper path, where there is no loader to tell.
        if (loadingScreenDialog != null)
            loadingScreenDialog.adLoaded();
    }

    @Override
    public void onShow(String providerName, String action) {
    }

    @Override
    public void oneFailed(String providerName) {
    }

    /**
     * Runs the action an interstitial was shown before: after the ad closes, or straight from
     * displayInterstitial when none shows. The dynamic button opens its Play URL only if one is
     * configured; any other action does nothing.
     */
    @Override
    public void oneClosed(String action) {
        if (TMEActivityStateConsts.ACTION_BTN_DYNAMIC.equals(action)) {
            ButtonResponse button = Global.getDynamicButton(this);
            if (button != null)
                Utils.openGooglePlay(this, button.url);
        } else if (TMEActivityStateConsts.ACTION_BTN_MORETH.equals(action)) {
            Utils.moreApps(this);
        }
    }
}
