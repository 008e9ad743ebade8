/*
 * Empty class with no fields or methods.
 */
package com.evrivio.clockwithhearts.advertising;

public class TMEAds
{
}
