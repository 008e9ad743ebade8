/*
 * Name, a show String and a list of Strings, held without logic.
 */
package com.evrivio.clockwithhearts.api.response;

import java.util.List;

public class NewsLetterDataResponse {
	public String name;
	public String show;
	public List<String> list;
}
