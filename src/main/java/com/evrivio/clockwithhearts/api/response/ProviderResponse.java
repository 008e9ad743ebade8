/*
 * Named provider with a PriorityResponse and an untyped extra Object.
 */
package com.evrivio.clockwithhearts.api.response;

public class ProviderResponse {
	public PriorityResponse priority;
	public Object extra;
	public String name;
}
