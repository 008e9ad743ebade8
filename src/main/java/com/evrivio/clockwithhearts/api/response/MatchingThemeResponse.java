/*
 * Read-only pair filled through the SerializedName keys: the JSON key cover lands in cover_url. No
 * setters exist, so values come only from deserialization.
 */
package com.evrivio.clockwithhearts.api.response;

import com.google.gson.annotations.SerializedName;

public class MatchingThemeResponse {
	@SerializedName("package_name")
	private String package_name;
	@SerializedName("cover")
	private String cover_url;

	public String getPackage_name() {
		return package_name;
	}

	public String getCover_url() {
		return cover_url;
	}
}
