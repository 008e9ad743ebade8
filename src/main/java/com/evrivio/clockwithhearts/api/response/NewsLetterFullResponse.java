/*
 * Title, policy and an array, not a list, of NewsLetterDataResponse options.
 */
package com.evrivio.clockwithhearts.api.response;

public class NewsLetterFullResponse {
	public String screenTitleFromApply;
	public String policy;
	public NewsLetterDataResponse[] options;
}
