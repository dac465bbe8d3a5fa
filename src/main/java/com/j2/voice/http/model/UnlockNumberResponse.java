package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to releasing a locked number: ReturnCode and ErrorDescription only.
 */
public class UnlockNumberResponse extends BaseApiResponse {
}
