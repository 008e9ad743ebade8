/*
 * Chooses which push to show from a server response. A single shared handler is used by both
 * receivers. getBestItem walks the response list in order and skips expired, installed-app,
 * customization and already-seen items, using the seen ids that the base class stores.
 */
package com.evrivio.clockwithhearts.hyperpush;

import android.content.Context;

import com.evrivio.clockwithhearts.api.response.HyperpushResponse;

import java.util.List;

public class HyperpushHandler extends BaseHyperpushHandler {
	private static HyperpushHandler mInst;

	protected HyperpushHandler(Context context) {
		super(context);
	}
	
	/**
	 * Created on the first call and kept afterwards, so the context passed by later calls is
	 * ignored.
	 */
	public static HyperpushHandler getInst(Context context) {
		if (mInst == null) {
			mInst = new HyperpushHandler(context);
		}
		return mInst;
	}

	/**
	 * Returns the first item in list order that passes every filter, or null if none does.
	 */
	public HyperpushItem getBestItem(HyperpushResponse data) {
		List<String> seenList = getStoredSeenItems();
		
		for (HyperpushItem hpItem : data.list) {
			if(DateUtils.hasExpired(hpItem.expiration)) continue;
			
			if(hpItem.type.equals(HyperpushConsts.TYPE_GO_INSTALL) &&
					arePackagesInstalled(hpItem, getContext())) continue;
			
			if (isCustomizationPush(hpItem)) continue;
			
			boolean seen = false;
			// Linear scan that matches the item against each stored seen id.
			for (String seenId : seenList) {
				if (hpItem.id.equals(seenId)) {
					seen = true;
					break;
				}
			}
			
			if (!seen) { 
				return hpItem;
			}
		}

		return null;
	}



}
