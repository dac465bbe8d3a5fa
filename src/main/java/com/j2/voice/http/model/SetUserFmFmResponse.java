package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to setting the find-me/follow-me location: ReturnCode and ErrorDescription only.
 */
public class SetUserFmFmResponse extends BaseApiResponse {
}
