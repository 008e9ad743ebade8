/*
 * Plain fields: a list of screenshot Strings plus id, label, url and src.
 */
package com.evrivio.clockwithhearts.api.response;

import java.util.List;

public class ButtonResponse {
	public List<String> screenshots;
	public String id;
	public String label;
	public String url;
	public String src;
}
