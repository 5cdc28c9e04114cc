/*
 * Passes debug messages straight to android.util.Log under the caller's tag.
 */
package com.common.common.utils;

import android.util.Log;

public final class AppLogger {

	private AppLogger() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
