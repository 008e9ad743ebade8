/*
 * Name, package String and three flags. toString lists all five fields, printing null for missing
 * Strings.
 */
package com.evrivio.clockwithhearts.api.response;

public class SingleKeyboardResponse {
	public String name;
	public String pkg;
	public boolean available;
	public boolean forced;
	public boolean installed;
	@Override
	public String toString() {
		return "SingleKeyboardResponse [name=" + name + ", pkg=" + pkg + ", available=" + available + ", forced="
				+ forced + ", installed=" + installed + "]";
	}
}
