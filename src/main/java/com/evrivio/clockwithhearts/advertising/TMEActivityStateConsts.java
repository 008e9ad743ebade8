/*
 * String constants naming placements, actions, banners and seen-ad counters. These strings are
 * what callers pass as the action argument, for example to TMEAdvertising.showInterstitial. With
 * one-interstitial-per-action enabled, that method uses the action string as its key.
 */
package com.evrivio.clockwithhearts.advertising;

public interface TMEActivityStateConsts
{
  /**
   * Default action used when no specific action applies.
   */
  String ACTION_NONE             = "none";
  // Placements actions
  String ACTION_OPEN             = "open";
  String ACTION_CREATE           = "create";

  /**
   * Has the same value as ACTION_OPEN, so the two cannot be told apart by value, for example in
   * the per-action displayed list.
   */
  String ACTION_OPEN_THEMES      = "open";
  String ACTION_BACK_CT          = "back_ct";
  String ACTION_BACK_WP          = "back_wp";
  String ACTION_BACK_GOKEYBOARD  = "back_gokeyboard";
  String ACTION_BACK_BTN_THEMES  = "hyperpush_back_themes";
  String ACTION_CLICK_THEME      = "hyperpush_click_theme";
  String ACTION_BACK_THEME_APPLIED = "action_back_theme_applied";

  // Buttons actions
  String ACTION_EXIT             = "exit";
  String ACTION_BTN_MORETH       = "btn_moreth";
  String ACTION_BTN_ENTRY_NEWSLETTER = "btn_entry_newsletter";
  String ACTION_BTN_SETT         = "btn_sett";
  String ACTION_BTN_SET          = "btn_set";
  String ACTION_BTN_APPLYWP      = "btn_applywp";
  String ACTION_BTN_DYNAMIC         = "btn_dynamic";  
  String ACTION_BTN_RATE         = "btn_rate";
  String ACTION_BTN_REMOTE1      = "btn_remote1";
  String ACTION_BTN_REMOTE2      = "btn_remote2";
  String ACTION_BTN_REMOTE3      = "btn_remote3";
  
  String ACTION_BTN_CUSTOMIZEPRE = "btn_customize_pre";
  String ACTION_BTN_CUSTOMIZE    = "btn_customize";
  String ACTION_BTN_CLICK_WP     = "btn_click_wp";
  String ACTION_BACK_CLICK_WP    = "back_click_wp";
  String ACTION_BTN_SEEWP        = "btn_seewp";
  String ACTION_CLICK_ITEM_THEME_STORE = "click_item_theme_store";

  // Small banners
  String SMALL_BANNER_FACEBOOK   = "facebook";
  /**
   * Same value as AdvertisingConsts.ADS_ADMOB_NAME.
   */
  String SMALL_BANNER_ADMOB      = "admob";
  String SWYPE_TO_MENU           = "ut_swype_to_menu";

  // NATIVE ADS
  String NATIVE_AD_MENU          = "ut_native_menu";
  String NATIVE_AD_WP            = "ut_native_wp";
  String BANNER_MAIN             = "ut_main";

  // Audience network seen advertise counters
  String SEEN_INTERSTITIAL         = "interstitial";
  /**
   * Counter names; each value is distinct from the others in this group.
   */
  String SEEN_INTERSTITIAL_CLOSING = "interstitial_closing";
  String SEEN_ACTIVITY             = "activity";
}
