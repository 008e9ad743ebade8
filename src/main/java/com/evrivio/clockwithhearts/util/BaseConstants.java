package com.evrivio.clockwithhearts.util;

/**
 * Constants shared by the app: native ad placements, the theme backend's base URLs and the
 * fragments MainActivity can swap to.
 */
public class BaseConstants {
    public static final String FACEBOOK_NATIVE_AD_BOOSTER = "booster_native_placement";
    public static final String FACEBOOK_NATIVE_AD_ACTIVITY = "activity_native_placement";

    /**
     * The theme backend. The system property "theme.server" points the app at another server;
     * by default it is the theme backend on this machine.
     */
    public static final String SERVER_URL = System.getProperty("theme.server", "http://localhost:8089");
    public static final String CDN_URL = SERVER_URL;
    public static final String DIRECT_URL = SERVER_URL;
    public static final String NEWSLETTER_URL = SERVER_URL;

    public enum fragmentType {
        WALLPAPER_LIST_FRAGMENT, WALLPAPER_PREVIEW_FRAGMENT, TOP_THEMES_PREVIEW_FRAGMENT
    }
}
