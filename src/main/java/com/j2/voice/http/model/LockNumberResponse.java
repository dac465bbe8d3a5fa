package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Reply to locking a number. The lock id is needed to release the number again.
 */
public class LockNumberResponse extends BaseApiResponse {

	@SerializedName("LockID")
	public String lockID;
}
