/*
 * Flat, method-free container of server flags, counts, strings and nested lists; ServerData caches
 * one instance. Fields left unset read false or 0 when primitive, and null when they are objects.
 */
package com.evrivio.clockwithhearts.api.response;

import java.util.List;

public class ServerResponse {
	public boolean batteryBooster;
	
	public boolean balloons;
	public String full_metadata;
	public boolean rateThemeButton;
	public boolean moreThemesButton;
	public String apply_to_package;
	public String apply_to_name;
	public String apply_to_package_install_url;
	public List<String> apply_support_packages;
	public List<WallpaperResponse> wallpapers;
	public boolean mobileCoreStickee;
	/**
	 * These two are boxed Booleans that may be null, and unboxing a null value throws
	 * NullPointerException.
	 */
	public Boolean newsletterFromApply;
	public Boolean newsletterButton;
	public List<ButtonResponse> buttons;
	public List<PromotedThemesResponse> promoted;
	public List<ApiMetaDataItem> metadata;
	/**
	 * Nested AdvertisingResponse holding the ad lists and providers; null when absent.
	 */
	public AdvertisingResponse advertising;
	public int loadingTopThemes;
	public boolean isCrossPromo;
	public List<String> prefferedPackages;
	public boolean disableCustomInterstitialFullClick;
	public boolean onlyOneInterstitialPerAction;
	public boolean disableMainNativeFullClick;
	public boolean showAdvertisingInfo;
	public boolean enableNativeInterstitialMediaView;
	public boolean disableNativeInterstitialPreload;
	public int maxLoadCountNativeInterstitial;
	public int marketVersion;
	public int hyperpush_frequency;
	/**
	 * Nested MatchingThemeResponse with read-only package and cover values.
	 */
	public MatchingThemeResponse matching_theme;
	public int carouselNrAds;
	public int zombie_frequency;
	public boolean entrySwypeHand;
	
	public List<SetupImages> package_setup_images;
	/**
	 * Each Experiment in this list answers attribute lookups through getAttribute.
	 */
	public List<Experiment> experiments;
	
	public boolean disableFacebookAdsIfMissing;
	
	public int zombie_customize_time;
}
