/*
 * Promoted theme entry whose SerializedName keys equal the field names, so renaming a Java field
 * keeps its JSON key intact. Any key left unset leaves the field null, or 0 for the variant id.
 */
package com.evrivio.clockwithhearts.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PromotedThemesResponse {
	@SerializedName("experiment_variant_id")
	public int experiment_variant_id;
	@SerializedName("theme_id")
	public String theme_id;
	@SerializedName("name")
	public String name;
	@SerializedName("package_name")
	public String package_name;
	@SerializedName("preview_image")
	public String preview_image;
	@SerializedName("screenshots")
	public ArrayList<String> screenshots;
	@SerializedName("googleplay_url")
	public String googleplay_url;
}
