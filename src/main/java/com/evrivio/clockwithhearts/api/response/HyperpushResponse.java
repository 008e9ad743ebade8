/*
 * Frequency plus a list of HyperpushItem. toString prints both fields, showing list=null when the
 * list is absent.
 */
package com.evrivio.clockwithhearts.api.response;

import com.evrivio.clockwithhearts.hyperpush.HyperpushItem;

import java.util.ArrayList;

public class HyperpushResponse {
	public int frequency;
	public ArrayList<HyperpushItem> list;
	@Override
	public String toString() {
		return "HyperpushResponse [frequency=" + frequency + ", list=" + list + "]";
	}
}
