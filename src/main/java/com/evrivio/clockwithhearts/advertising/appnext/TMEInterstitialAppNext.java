/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.evrivio.clockwithhearts.advertising.appnext;

public class TMEInterstitialAppNext {
}
