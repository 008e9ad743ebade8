/*
 * Maps numeric codes to constants: 100 to settings, 200 to update, and every other int, including
 * -1, to none, which isValidType rejects.
 */
package com.evrivio.clockwithhearts.api;

public enum TypeOfSettings {
	none(-1),
	settings(100),
	update(200);
	
	private final int value;
	
	private TypeOfSettings(int v) {
		value = v;
	}
	
	public int getValue() {
		return this.value;
	}
	public static boolean isValidType(int t)
	{
		return t == settings.getValue() || t == update.getValue();
	}
	public static TypeOfSettings int2type(int t)
	{
		return t == settings.getValue() ? settings : t == update.getValue() ? update : none;
	}
}
