/*
 * Maps the current connection to its ConnectivityManager type constant, or to NETWORK_NONE when
 * nothing is connected.
 */
package com.dorvafen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/** 没有网络 */
	public static final int NETWORK_NONE = -1;

	/**
	 * 当前网络的类型：ConnectivityManager.TYPE_WIFI、TYPE_MOBILE 等，没有网络时为 NETWORK_NONE
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no network.
		NetworkInfo info = (null == cm ? null : cm.getActiveNetworkInfo());
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType();
	}
}
