/*
 * One shared instance that reads the attribution channel from the manifest, giving "" when it is
 * missing; it needs UserAppHelper.setCurApp to have run.
 */
package com.sdk.common.utils;

import com.common.common.UserAppHelper;
import com.common.common.utils.ManifestSettings;

/** The attribution channel, from the manifest's setting "af_channel". */
public class AFInfoUtils {

	private static final AFInfoUtils INSTANCE = new AFInfoUtils();

	private AFInfoUtils() {
	}

	public static AFInfoUtils getInstance() {
		return INSTANCE;
	}

	public String getAfChannel() {
		return ManifestSettings.get(UserAppHelper.curApp(), "af_channel");
	}
}
