/*
 * Static helpers for network state, cached settings, store links, the battery booster receiver and
 * the promoted-theme carousel. Store links try the market scheme first and fall back to the web
 * store when no activity handles it. newPrt builds the carousel list in two steps. It first copies
 * the promoted themes, putting an experiment cover on a cloned entry. It then inserts ad
 * placeholders at sorted random positions from generateRandomPositionsAds.
 */
package com.evrivio.clockwithhearts.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evrivio.clockwithhearts.MainActivity;
import com.evrivio.clockwithhearts.R;
import com.evrivio.clockwithhearts.api.response.Experiment;
import com.evrivio.clockwithhearts.api.response.PromotedThemesResponse;
import com.evrivio.clockwithhearts.api.response.ServerResponse;
import com.evrivio.clockwithhearts.batteryboost.SmartBatteryBoostReceiver;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Utils {

    public static boolean haveNetworkConnection(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false both when there is no active network and when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * The settings StackRemoteViewsFactory cached under "settings_json", or null when none are.
     */
    public static ServerResponse readServerResponseFromSharedPref(Context ctx) {
        String json = PreferenceManager.getDefaultSharedPreferences(ctx).getString("settings_json", null);
        // Parses the cached string on every call, so each caller gets its own ServerResponse
        // object.
        return json == null ? null : new Gson().fromJson(json, ServerResponse.class);
    }

    public static void moreApps(Activity act) {
        // Unlike openStore, there is no fallback here, so an ActivityNotFoundException reaches the
        // caller.
        openGooglePlay(act, act.getString(R.string.more_apps_url));
    }

    public static void openGooglePlay(Activity act, String url) {
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openStore(String pkg, Activity act) {
        try {
            // Only this market attempt is guarded. If the web link below also finds no handler,
            // its exception propagates.
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static void rateUs(Activity act) {
        openStore(act.getPackageName(), act);
    }

    public static boolean isFacebookInstalled(Context ctx) {
        try {
            // Flags 0 ask only for basic package info. NameNotFoundException means the package is
            // not installed.
            ctx.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isBatteryBoosterRunning(String serviceSimpleName, Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares only the simple class name after the last dot, so a service of any package with
        // that name matches. For example, "a.b.Boost" matches "Boost".
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            String className = info.service.getClassName();
            if (className.substring(className.lastIndexOf('.') + 1).equals(serviceSimpleName))
                return true;
        }
        return false;
    }

    public static void enableBatteryBooster(Context ctx) {
        setBoostReceiverState(ctx, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    /**
     * Also stops a running SmartBatteryBoostService101 through the action it listens for.
     */
    public static void disableBatteryBooster(Context ctx) {
        setBoostReceiverState(ctx, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        ctx.sendBroadcast(new Intent("com.jb.gokeyboard.theme.disable_service"));
    }

    private static void setBoostReceiverState(Context ctx, int state) {
        // DONT_KILL_APP keeps the app's process alive while the receiver's enabled state changes.
        ctx.getPackageManager().setComponentEnabledSetting(new ComponentName(ctx, SmartBatteryBoostReceiver.class),
                state, PackageManager.DONT_KILL_APP);
    }

    /**
     * count distinct random ints in [min, max], in random order; fewer when the range is smaller.
     */
    public static List<Integer> generateRandomPositionsAds(int min, int max, int count) {
        // Builds every value in the range, so memory grows with max - min. If min > max the list
        // is empty. For example, (1, 3, 5) returns all of 1, 2 and 3, shuffled.
        List<Integer> all = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            all.add(i);
        }
        Collections.shuffle(all);
        return new ArrayList<>(all.subList(0, Math.min(count, all.size())));
    }

    /**
     * A new list of the promoted themes: the experiment's cover (its value) replaces the preview of
     * the theme named by its "package_name" attribute, on a copy; once the activity's native ads
     * have loaded, carouselNrAds "ad" placeholders go between the themes, never first or last.
     */
    public static List<PromotedThemesResponse> newPrt(MainActivity activity, List<PromotedThemesResponse> prt, Experiment exp) {
        List<PromotedThemesResponse> list = new ArrayList<>();
        Gson gson = new Gson();
        for (PromotedThemesResponse theme : prt) {
            // getAttribute("package_name") must not return null for a given experiment, because
            // equals is called on its result.
            if (exp != null && exp.getAttribute("package_name").equals(theme.package_name)) {
                // The JSON round trip makes a copy, so the caller's theme keeps its own preview.
                theme = gson.fromJson(gson.toJson(theme), PromotedThemesResponse.class);
                theme.preview_image = exp.value;
            }
            list.add(theme);
        }

        if (activity != null && activity.isNativeAdsLoaded()) {
            PromotedThemesResponse ad = new PromotedThemesResponse();
            // One placeholder object is inserted at every chosen position, and "ad" in
            // preview_image is what marks it.
            ad.preview_image = "ad";
            // Positions run from 1 to size - 1, so with a single theme the range is empty and no
            // ad is added. For 4 themes and positions [1, 3], the inserts go at 1 and 3 + 1. That
            // gives T0 ad T1 T2 ad T3: never first, never last.
            List<Integer> positions = generateRandomPositionsAds(1, list.size() - 1, activity.getServerResponse().carouselNrAds);
            Collections.sort(positions);
            // Each position is an index in the theme list; earlier inserts shift it by i.
            for (int i = 0; i < positions.size(); i++) {
                list.add(positions.get(i) + i, ad);
            }
        }
        return list;
    }
}
