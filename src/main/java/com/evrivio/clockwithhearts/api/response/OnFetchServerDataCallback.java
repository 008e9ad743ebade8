/*
 * Single-method callback that receives a fetched result as a String.
 */
package com.evrivio.clockwithhearts.api.response;

public interface OnFetchServerDataCallback {
	public void onFetchedServerData(String result);
}
