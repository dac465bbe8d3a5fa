package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to the add-mobile-verification-code request: ReturnCode and ErrorDescription only.
 */
public class AddUserMobileVerificationCodeResponse extends BaseApiResponse {
}
