/*
 * Reports whether the device currently has a connected network.
 */
package com.telromex.hsb.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetector {

	/**
	 * 当前网络是否已连接
	 */
	public static boolean isActive(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		// A missing service, no active network, or a network that is still connecting all give
		// false.
		return info != null && info.isConnected();
	}
}
