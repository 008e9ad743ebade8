/*
 * A value keyed by meta, the String that Experiment.getAttribute matches on.
 */
package com.evrivio.clockwithhearts.api.response;

public class ExperimentAttribute {
	public String value;
	public String meta;
}
