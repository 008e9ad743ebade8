/*
 * Static holder for app-wide state. It holds the Core singleton's config, filled once with the
 * backend URLs and theme identifiers, and the last server response handed to setServerResponse.
 * getDynamicButton returns the first button of that response. buildSettingsRequest gathers locale,
 * build, carrier, device id and screen details into a SettingsRequest, taking template version and
 * theme id from the config.
 */
package com.evrivio.clockwithhearts.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.evrivio.clockwithhearts.BuildConfig;
import com.evrivio.clockwithhearts.api.Core;
import com.evrivio.clockwithhearts.api.CoreConfig;
import com.evrivio.clockwithhearts.api.request.SettingsRequest;
import com.evrivio.clockwithhearts.api.response.ButtonResponse;
import com.evrivio.clockwithhearts.api.response.ServerResponse;

import java.util.Locale;

/**
 * App-wide state: the core config and the server response the app currently holds.
 */
public class Global {
    // The backend picks its settings by theme id and falls back to its default document.
    private static final int THEME_ID = 168;
    private static final int TEMPLATE_VERSION = 4;

    private static ServerResponse serverResponse;

    public static void initCoreConfig() {
        CoreConfig config = getCore().getCoreConfig();
        // A config whose CDN URL is already set is left untouched, so repeated calls keep the
        // first values.
        if (config.getCdnUrl() != null)
            return;
        config.setCdnUrl(BaseConstants.CDN_URL);
        config.setDirectUrl(BaseConstants.DIRECT_URL);
        config.setDirectNewsLetterUrl(BaseConstants.NEWSLETTER_URL);
        config.setThemeId(THEME_ID);
        config.setTemplateVersion(TEMPLATE_VERSION);
    }

    public static Core getCore() {
        return Core.getInst();
    }

    public static ServerResponse getServerResponse() {
        return serverResponse;
    }

    public static void setServerResponse(ServerResponse response) {
        serverResponse = response;
    }

    /**
     * The activity argument is not read. Returns null when no response is held or it lists no
     * buttons.
     */
    public static ButtonResponse getDynamicButton(Activity activity) {
        if (serverResponse != null && serverResponse.buttons != null && !serverResponse.buttons.isEmpty())
            return serverResponse.buttons.get(0);
        return null;
    }

    public static SettingsRequest buildSettingsRequest(Context ctx) {
        CoreConfig config = getCore().getCoreConfig();
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // The telephony service is used unchecked. The screen size is sent as width "x" height in
        // pixels, for example "1080x1920".
        return new SettingsRequest(config.getTemplateVersion(), config.getThemeId(),
                Locale.getDefault().getLanguage(), BuildConfig.VERSION_NAME, tm.getNetworkOperatorName(), 0,
                Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID), dm.density,
                dm.widthPixels + "x" + dm.heightPixels, null, BuildConfig.VERSION_CODE, Build.VERSION.SDK_INT);
    }
}
