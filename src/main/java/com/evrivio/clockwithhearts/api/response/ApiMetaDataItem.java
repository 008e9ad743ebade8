/*
 * Plain pair of type and value Strings with no methods or checks.
 */
package com.evrivio.clockwithhearts.api.response;

public class ApiMetaDataItem {
	public String type;
	public String value;
}
