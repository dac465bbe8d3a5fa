package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to adding a sign-up prospect. The key it returns is sent again with the provision request.
 */
public class AddProspectCompanyResponse extends BaseApiResponse {

	@SerializedName("ProspectKey")
	public int mProspectKey;
}
