/*
 * Reads the app id and the attribution settings from the manifest of the given context; any
 * missing setting comes back as "".
 */
package com.common.common.utils;

import android.content.Context;

/** The app's id and its attribution values, from the manifest's settings. */
public final class AppInfoHelper {

	private AppInfoHelper() {
	}

	public static String getAppId(Context context) {
		// Takes a Context instead of the static app, so it works before UserAppHelper.setCurApp
		// has run.
		return ManifestSettings.get(context, "app_id");
	}

	public static String getAfid(Context context) {
		return ManifestSettings.get(context, "af_id");
	}

	public static String getCamp(Context context) {
		return ManifestSettings.get(context, "camp");
	}

	public static String getSiteId(Context context) {
		return ManifestSettings.get(context, "site_id");
	}

	public static String getMedia(Context context) {
		return ManifestSettings.get(context, "media");
	}
}
