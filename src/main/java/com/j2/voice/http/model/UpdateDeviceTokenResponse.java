package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to registering or unregistering the push token: ReturnCode and ErrorDescription only.
 */
public class UpdateDeviceTokenResponse extends BaseApiResponse {
}
