/*
 * One entry in a HyperpushItem's items list. Its toString leaves out name and color.
 */
package com.evrivio.clockwithhearts.hyperpush;

public class HyperpushItemData {
	public String id;

	public String name;
	public String preview;
	public String res;
	public boolean free;
	public String tracking;
	public String color;

	@Override
	public String toString() {
		return "ItemData ["
		+ "id=" + id
		+ ", preview=" + preview
		+ ", res=" + res
		+ ", free=" + free
		+ ", tracking=" + tracking
		+"]";
	}
}
