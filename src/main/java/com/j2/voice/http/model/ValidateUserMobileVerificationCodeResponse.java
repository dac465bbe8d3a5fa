package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to checking the mobile verification code.
 */
public class ValidateUserMobileVerificationCodeResponse extends BaseApiResponse {

	@SerializedName("IsVerified")
	public boolean isVerified;
}
