/*
 * Gson-mapped advertising section: three lists whose snake_case JSON keys are renamed through
 * SerializedName, while providers uses its own name as the key.
 */
package com.evrivio.clockwithhearts.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvertisingResponse {
	@SerializedName("banners_enabled")
	public List<BannersEnabledResponse> bannersEnabled;
	@SerializedName("banners_on")
	public List<BannersToggleResponse> bannersOn;
	@SerializedName("interstitials_on")
	public List<InterstitialToogleResponse> interstitialsOn;
	
	public List<ProviderResponse> providers;
}
