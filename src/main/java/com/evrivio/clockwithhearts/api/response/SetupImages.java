/*
 * Package name plus three step Strings. The JSON key package maps to pkg because package is a
 * reserved Java word.
 */
package com.evrivio.clockwithhearts.api.response;

import com.google.gson.annotations.SerializedName;

public class SetupImages {
	@SerializedName("package")
	public String pkg;
	@SerializedName("step1")
	public String step1;
	@SerializedName("step2")
	public String step2;
	@SerializedName("step3")
	public String step3;

}
