/*
 * Receives a push request's response body on success, or an error text on failure.
 */
package com.evrabex.service.push;

public interface MFHttpRequestListener {
	public void requestFinish(String result);
	public void requestError(String message);
}
