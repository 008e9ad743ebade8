/*
 * Name, enabled flag and int frequency: BannersToggleResponse's shape plus frequency.
 */
package com.evrivio.clockwithhearts.api.response;

public class BannersEnabledResponse {
	public String name;
	public boolean enabled;
	public int frequency;
}
