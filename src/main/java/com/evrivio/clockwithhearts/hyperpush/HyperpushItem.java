/*
 * One push entry parsed from a server response, which holds a list of these. Its expiration, type
 * and id drive the filtering in getBestItem, and items holds the entries it offers.
 */
package com.evrivio.clockwithhearts.hyperpush;

import com.evrivio.clockwithhearts.api.response.BannersEnabledResponse;
import com.evrivio.clockwithhearts.api.response.BannersToggleResponse;
import com.evrivio.clockwithhearts.api.response.InterstitialToogleResponse;

import java.util.ArrayList;
import java.util.List;

public class HyperpushItem {
	public int experiment_variant_id;
	public String id;
	public String type;
	public String title;
	public String text;
	public boolean sound;
	public boolean vibrate;
	/**
	 * Date string in "yyyy-MM-dd" form; a null or unparseable value makes DateUtils.hasExpired
	 * report the item as expired.
	 */
	public String expiration;
	public ArrayList<HyperpushItemData> items;
	/**
	 * Keeps -1 unless the response sets a value.
	 */
	public int delay = -1;
	public int swype_freq;
	public String app_name;
	public String package_name;
	public String big_banner;
	public String banner;
	public ArrayList<String> check_packages;

	public List<BannersEnabledResponse> banners_enabled;
	public List<InterstitialToogleResponse> interstitials_on;
	public List<BannersToggleResponse> banners_on;

	public String admob_banner_id;
	public String facebook_banner_id;
	public String admob_interstitial_id;
	public String facebook_interstitial_id;
	public String facebook_native_id;

	/**
	 * Lists only some fields; the package, banner, ad-toggle and ad-id fields are left out.
	 */
	@Override
	public String toString() {
		return "HyperpushItem ["
		+ "id=" + id
		+ ", type=" + type
		+ ", title=" + title
		+ ", text=" + text
		+ ", vibrate=" + vibrate
		+ ", sound=" + sound
		+ ", expiration=" + expiration
		+ ", items=" + items
		+ ", delay=" + delay
		+ ", swype_freq=" + swype_freq
		+ ", app_name=" + app_name
		+ ", experiment_variant_id=" + experiment_variant_id
		+ "]";
	}
}
