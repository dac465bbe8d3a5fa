package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to sending an SMS (also the emergency SMS): ReturnCode and ErrorDescription only.
 */
public class SendSMSMessageResponse extends BaseApiResponse {
}
