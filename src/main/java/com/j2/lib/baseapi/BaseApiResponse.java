/*
 * Gson maps the error description and return code into these fields.
 */
package com.j2.lib.baseapi;

import com.google.gson.annotations.SerializedName;

public class BaseApiResponse {

	@SerializedName("ErrorDescription")
	public String errorDescription;
	@SerializedName("ReturnCode")
	public String returnCode;
}
