/*
 * Process-wide singleton for the name, package and install URL of the app a theme is applied to.
 * load keeps the application context and overlays the values saved in the default
 * SharedPreferences. update overlays the non-null fields of a server response, and save writes all
 * three values back. save uses the context that load stored, so load has to run first.
 */
package com.evrivio.clockwithhearts.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evrivio.clockwithhearts.api.response.ServerResponse;

/**
 * The app a theme is applied to, as the server names it; saved so a later start reads it back.
 */
public class DynamicPackageName {
    private static final DynamicPackageName instance = new DynamicPackageName();
    private Context context;
    private String name;
    private String packageName;
    private String packageUrl;

    public static DynamicPackageName getInstance() {
        return instance;
    }

    public void load(Context ctx) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // activity.
        context = ctx.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The current value is the default, so a missing key keeps whatever update or an earlier
        // load set.
        name = prefs.getString("dynamic_name", name);
        packageName = prefs.getString("dynamic_package", packageName);
        packageUrl = prefs.getString("dynamic_package_url", packageUrl);
    }

    public void update(ServerResponse response) {
        if (response.apply_to_name != null)
            name = response.apply_to_name;
        if (response.apply_to_package != null)
            packageName = response.apply_to_package;
        if (response.apply_to_package_install_url != null)
            packageUrl = response.apply_to_package_install_url;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageUrl() {
        return packageUrl != null ? packageUrl : "market://details?id=" + packageName;
    }

    public void save() {
        // commit writes synchronously, and its boolean result is ignored.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("dynamic_name", name)
                .putString("dynamic_package", packageName)
                .putString("dynamic_package_url", packageUrl)
                .commit();
    }
}
