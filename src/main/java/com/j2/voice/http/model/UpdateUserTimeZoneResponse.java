package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to changing the user time zone: ReturnCode and ErrorDescription only.
 */
public class UpdateUserTimeZoneResponse extends BaseApiResponse {
}
