package com.common.common.statistic;

import android.util.Log;

/** The crash-report service is not part of this project: a reported throwable goes to the log. */
final class CrashReporter {

	private CrashReporter() {
	}

	static void postException(Throwable throwable) {
		Log.w("COM-CrashReporter", "reported exception", throwable);
	}
}
