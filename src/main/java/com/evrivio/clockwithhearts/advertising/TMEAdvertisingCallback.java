package com.evrivio.clockwithhearts.advertising;

/**
 * Events forwarded from TMEAdvertising; called only while between onResume and onPause.
 */
public interface TMEAdvertisingCallback
{
  /**
   * The ad is ready to be shown.
   * 
   * @param interstitialName
   */
  void oneReady(String interstitialName);

  /**
   * The ad is shown.
   * 
   * @param providerName
   *          The provider of the ad
   * @param action
   *          The resume action shown in
   */
  void onShow(String providerName, String action);

  /**
   * Cannot get an ad from this provider.
   * 
   * @param providerName
   *          The provider name
   */
  void oneFailed(String providerName);

  /**
   * The ad is dismissed by the user or by an ad action.
   * 
   * @param action
   *          The resume action shown in
   */
  void oneClosed(String action);
}
