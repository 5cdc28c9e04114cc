/*
 * One shared instance that looks up a server's base URL by name among the manifest settings.
 */
package com.common.common.net;

import com.common.common.UserAppHelper;
import com.common.common.utils.ManifestSettings;

/** The servers' base URLs, from the manifest's settings "server.NAME". */
public class ServerConfig {

	private static final ServerConfig INSTANCE = new ServerConfig();

	private ServerConfig() {
	}

	public static ServerConfig getInstance() {
		return INSTANCE;
	}

	public String getUrl(String name) {
		// An unknown name gives "", not null; the lookup needs UserAppHelper.setCurApp to have
		// run.
		return ManifestSettings.get(UserAppHelper.curApp(), "server." + name);
	}
}
