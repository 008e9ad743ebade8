/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.evrivio.clockwithhearts.advertising.aws;

public class TMEInterstitialAmazon {
}
