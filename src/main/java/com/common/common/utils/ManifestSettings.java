package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's settings: the &lt;meta-data&gt; entries of the application in
 * AndroidManifest.xml. A value that looks like a number comes back from the manifest as a
 * number, so every value is handed on as text; a missing one is "".
 */
public final class ManifestSettings {

	private ManifestSettings() {
	}

	public static String get(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = (metaData != null) ? metaData.get(name) : null;
			return (value != null) ? String.valueOf(value) : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
