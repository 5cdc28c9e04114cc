package com.common.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.utils.ManifestSettings;

public final class BaseActivityHelper {

	private BaseActivityHelper() {
	}

	public static String getAdzConfigAppId() {
		return ManifestSettings.get(UserAppHelper.curApp(), "adz_config_app_id");
	}

	/** The device's OAID where the platform hands one to the app (the setting "oaid"). */
	public static String getOAID() {
		return ManifestSettings.get(UserAppHelper.curApp(), "oaid");
	}

	/** Online parameters: the manifest's settings "online.NAME". */
	public static String getOnlineConfigParams(String name) {
		return ManifestSettings.get(UserAppHelper.curApp(), "online." + name);
	}

	/** The time of the first play in ms, recorded on the first call. */
	public static long getFirstPlayTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(UserAppHelper.PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains("first_play_time")) {
			prefs.edit().putLong("first_play_time", System.currentTimeMillis()).apply();
		}
		return prefs.getLong("first_play_time", 0);
	}

	/** The version name that the app had when it was first run, recorded on the first call. */
	public static String getInstallVersion(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(UserAppHelper.PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains("install_version")) {
			prefs.edit().putString("install_version", UserAppHelper.getVersionName(context)).apply();
		}
		return prefs.getString("install_version", "");
	}
}
