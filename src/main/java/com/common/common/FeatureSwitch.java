/*
 * Turns "feature." manifest settings into a boolean or an int, falling back to the caller's
 * default when a setting is missing.
 */
package com.common.common;

import com.common.common.utils.ConfigParser;
import com.common.common.utils.ManifestSettings;

/** Feature switches: the manifest's settings "feature.NAME". */
public final class FeatureSwitch {

	private FeatureSwitch() {
	}

	public static boolean getBoolean(String name, boolean defaultValue) {
		String value = ManifestSettings.get(UserAppHelper.curApp(), "feature." + name);
		// Only "true", in any case, gives true; "1" or "yes" give false, not the default.
		return value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
	}

	public static int getInt(String name, int defaultValue) {
		return ConfigParser.parseInt(ManifestSettings.get(UserAppHelper.curApp(), "feature." + name), defaultValue);
	}
}
