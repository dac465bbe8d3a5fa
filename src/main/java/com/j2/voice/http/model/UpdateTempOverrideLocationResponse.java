package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to changing the temporary override location: ReturnCode and ErrorDescription only.
 */
public class UpdateTempOverrideLocationResponse extends BaseApiResponse {
}
