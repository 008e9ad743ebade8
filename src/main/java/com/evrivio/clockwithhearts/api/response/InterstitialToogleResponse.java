/*
 * Name, enabled flag and a preferred String, with no logic.
 */
package com.evrivio.clockwithhearts.api.response;

public class InterstitialToogleResponse {
	public String name;
	public boolean enabled;
	public String preferred;
}
