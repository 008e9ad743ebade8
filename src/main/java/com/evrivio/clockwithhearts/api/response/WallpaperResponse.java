package com.evrivio.clockwithhearts.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Wallpaper image and thumbnail URLs taken from snake_case JSON keys.
 */
public class WallpaperResponse {
	@SerializedName("img_url")
	public String imgUrl;
	@SerializedName("tmb_url")
	public String tmbUrl;
	
	/**
	 * Two wallpapers are equal when both URLs match; a null imgUrl in this object throws.
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		
		if (o instanceof WallpaperResponse) {
			WallpaperResponse wr = (WallpaperResponse)o;
			ret = this.imgUrl.equals(wr.imgUrl) && this.tmbUrl.equals(wr.tmbUrl);
		} else {
			ret = super.equals(o);
		}
		
		return ret;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] {imgUrl, tmbUrl});
	}
}
