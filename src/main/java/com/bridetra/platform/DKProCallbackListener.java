/*
 * Holds one static session-failed callback and forwards results to it. Setting a callback replaces
 * the previous one, and results sent while none is set are dropped.
 */
package com.bridetra.platform;

/**
 * 把结果交给平台调用方注册的回调
 */
public class DKProCallbackListener {

	public static interface SessionFailedCallback {
		void onSessionFailed(String result);
	}

	private static SessionFailedCallback sessionFailedCallback;

	public static void setSessionFailedCallback(SessionFailedCallback callback) {
		sessionFailedCallback = callback;
	}

	public static void onSessionFailed(String result) {
		if (sessionFailedCallback != null) {
			sessionFailedCallback.onSessionFailed(result);
		}
	}
}
