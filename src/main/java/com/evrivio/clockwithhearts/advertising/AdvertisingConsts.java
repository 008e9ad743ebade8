/*
 * String constants that name ad providers. TMEAdvertising compares a requested provider against
 * ADS_ANY_NAME to mean that any provider may be used, and otherwise matches the provider names
 * returned by the interstitials' getName.
 */
package com.evrivio.clockwithhearts.advertising;

public interface AdvertisingConsts
{
  // Sett ads constants
  String     ADS_CHEETAH_NAME              = "cheetah";
  String     ADS_ADMOB_NAME                = "admob";
  String     ADS_TME_NAME                  = "t-me";
  String     ADS_FACEBOOK_NAME             = "facebook";
  String     ADS_SUPERSONIC_NAME           = "supersonic";
  String     ADS_APPNEXT_NAME              = "appnext";
  String     ADS_MOBILECORE_NAME           = "mobilecore";
  String     ADS_AWS_NAME                  = "aws";
  
  // Reward Video Ads constants
  String      ADS_REWARD_VIDEO_HYPERPUSH      = "HyperpushRewardVideo";

  // Ads provider selection
  String ADS_ANY_NAME = "any";

}
