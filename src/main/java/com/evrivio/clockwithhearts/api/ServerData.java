/*
 * Caches one ServerResponse along with a success flag and a fetch timestamp, and isValid combines
 * all three. The constructor clears each of them, so a caller must set the response, the flag and
 * the timestamp before isValid can return true.
 */
package com.evrivio.clockwithhearts.api;

import android.text.format.DateUtils;

import com.evrivio.clockwithhearts.api.response.ServerResponse;

public class ServerData {
	private String storeKey;
	private ServerResponse srvResp;
	private boolean fetchedOk;
	private long fetchTs;
	
	public ServerData(TypeOfSettings type) {
		if (type == TypeOfSettings.settings) {
			// Only the settings type gets a store key; for update or none, storeKey stays null
			// until setStoreKey is called.
			storeKey = "SETTINGS_SETTINGS_KEY";
		}
		
		srvResp = null;
		fetchedOk = false;
		fetchTs = 0L;
	}
	
	// Valid only if fetched successfully within the last minute
	public boolean isValid() {
		// Example: with fetchTs 10000 and a current time of 69999 the gap is 59999 ms, so the data
		// is valid. At 70000 the gap equals MINUTE_IN_MILLIS (60000) and the check fails.
		return (fetchedOk && System.currentTimeMillis() - fetchTs < DateUtils.MINUTE_IN_MILLIS && srvResp != null);
	}
	

	public String getStoreKey() {
		return storeKey;
	}

	public void setStoreKey(String storeKey) {
		this.storeKey = storeKey;
	}

	public ServerResponse getSrvResp() {
		return srvResp;
	}

	public void setSrvResp(ServerResponse srvResp) {
		this.srvResp = srvResp;
		normalizeServerData();
	}

	public boolean isFetchedOk() {
		return fetchedOk;
	}

	public void setFetchedOk(boolean fetchedOk) {
		this.fetchedOk = fetchedOk;
	}

	public long getFetchTs() {
		return fetchTs;
	}

	public void setFetchTs(long fetchTs) {
		this.fetchTs = fetchTs;
	}
	
	private void normalizeServerData() {

	}
}
