/*
 * A lazily created, process-wide singleton that holds the application Context. setContext must run
 * before getContext returns anything but null.
 */
package com.bridetra.platform;

import android.content.Context;

public class PlatformSdk {

	private static PlatformSdk instance = null;

	private Context context;

	public static PlatformSdk getInstance() {
		if (instance == null) {
			instance = new PlatformSdk();
		}
		return instance;
	}

	/**
	 * 启动平台时设置一次
	 */
	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
