/*
 * Tells whether the device has an active network that is connected, using ConnectivityManager.
 */
package com.common.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {

	private NetworkChecker() {
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (manager != null) ? manager.getActiveNetworkInfo() : null;
		// No manager or no active network counts as offline, and so does a network that is still
		// connecting.
		return info != null && info.isConnected();
	}
}
