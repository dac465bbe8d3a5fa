package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to changing the inbound caller id: ReturnCode and ErrorDescription only.
 */
public class UpdateInboundCallerIDResponse extends BaseApiResponse {
}
