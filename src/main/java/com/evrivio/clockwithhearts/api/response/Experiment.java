/*
 * Stores an experiment's variant id, type, value and attributes, and looks attributes up by meta.
 */
package com.evrivio.clockwithhearts.api.response;

import java.util.Iterator;
import java.util.List;

public class Experiment {
	public List<ExperimentAttribute> attributes;
	public int variant_id;
	public String type;
	public String value;
	
	/**
	 * Returns the first match's value, or null when attributes is null or nothing matches. Later
	 * duplicates are ignored, and each attribute needs a non-null meta.
	 */
	public String getAttribute(String meta) {
		String ret = null;
		
		if (attributes != null) {
			for (ExperimentAttribute attr : attributes) {
				if (attr.meta.equals(meta)) {
					ret = attr.value;
					break;
				}
			}
		}
		
		return ret;
	}
}
