package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to changing the outbound caller id: ReturnCode and ErrorDescription only.
 */
public class UpdateUserCallerIdResponse extends BaseApiResponse {
}
