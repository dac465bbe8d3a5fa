package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Free-minutes check. IsSuccess true means the free minutes are used up.
 */
public class HasExceededFreeMinutesUsageLimitResponse extends BaseApiResponse {

	@SerializedName("IsSuccess")
	public boolean mIsSuccess;
}
