/*
 * Name and enabled flag only; BannersEnabledResponse adds a frequency to this shape.
 */
package com.evrivio.clockwithhearts.api.response;

public class BannersToggleResponse {
	public String name;
	public boolean enabled;
}
