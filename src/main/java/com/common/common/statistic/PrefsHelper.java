package com.common.common.statistic;

import android.content.Context;

import com.common.common.UserAppHelper;

/** Flags that the app keeps in its SharedPreferences UserAppHelper.PREFS. */
final class PrefsHelper {

	/** Set once a report has been accepted; cleared when uploading starts. */
	static final String UPLOADED_FLAG = "statistics_uploaded";

	private PrefsHelper() {
	}

	static void setFlag(String flag) {
		put(flag, true);
	}

	static void resetFlag(String flag) {
		put(flag, false);
	}

	private static void put(String flag, boolean value) {
		UserAppHelper.curApp().getSharedPreferences(UserAppHelper.PREFS, Context.MODE_PRIVATE).edit().putBoolean(flag, value).apply();
	}
}
