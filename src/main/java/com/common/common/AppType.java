package com.common.common;

/** The app types of the manifest's setting "app_type". */
public final class AppType {

	/** An app of a partner that carries this SDK. */
	public static final String SDK = "sdk";

	private AppType() {
	}
}
