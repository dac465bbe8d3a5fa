package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to sending a fax. IsSendSuccessful is text, compared with "true".
 */
public class SendFaxResponse extends BaseApiResponse {

	@SerializedName("IsSendSuccessful")
	public String isSendSuccessful;
}
