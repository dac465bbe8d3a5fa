/*
 * Callbacks, keyed by request code, for an API request's processed response, error, or no
 * connection or timeout.
 */
package com.j2.lib.baseapi;

public interface IBaseApiResponse {

	public void apiResponseProcessing(String returnCode,String strRetDescription, int iRequestCode, String strResponse);
	public void apiResponseError(int iRequestCode, int iErrorCode);
	public void apiNoIntenet_ConnectionTimeout(int iRequestCode);
}
