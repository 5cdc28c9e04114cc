/*
 * Keeps the Application in a static field and reads manifest settings, a stored install id and
 * device identifiers through it. Every method that reads app fails with a NullPointerException
 * until setCurApp has run, and MainGameAct.onCreate calls it before starting statistics.
 * getVersionName takes its own Context, and getUUID needs no context at all. When an identifier
 * comes back null or the read is refused, the getter returns "" instead.
 */
package com.common.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.common.common.utils.ManifestSettings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.UUID;

/** The application, its settings and the device's facts. */
public final class UserAppHelper {

	/** The SharedPreferences in which the app keeps what it records over time. */
	public static final String PREFS = "common_prefs";

	/**
	 * Null until setCurApp runs; each later call replaces it.
	 */
	private static Application app;

	private UserAppHelper() {
	}

	public static Application curApp() {
		return app;
	}

	public static void setCurApp(Application application) {
		app = application;
	}

	public static String getAppChannelStatic() {
		return ManifestSettings.get(app, "app_channel");
	}

	public static String getUmengChannel() {
		return ManifestSettings.get(app, "umeng_channel");
	}

	public static String getUmengAppKey() {
		return ManifestSettings.get(app, "umeng_appkey");
	}

	/** See {@link AppType}. */
	public static String getAppType() {
		return ManifestSettings.get(app, "app_type");
	}

	/** This install's id, made once and kept; refresh makes a new one in its place. */
	public static String getDeviceId(boolean refresh) {
		SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("device_id", "");
		// An empty stored id, as on the first run, or refresh set to true makes and stores a new
		// random UUID; otherwise the stored id is returned unchanged.
		if (refresh || id.isEmpty()) {
			id = getUUID();
			prefs.edit().putString("device_id", id).apply();
		}
		return id;
	}

	public static String getAndroidId() {
		String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The platform can hand back null here, so callers always get a String.
		return (id != null) ? id : "";
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI() {
		try {
			// Without phone-state permission getImei throws SecurityException, and without
			// telephony it can throw UnsupportedOperationException; both give "".
			String imei = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
			return (imei != null) ? imei : "";
		} catch (SecurityException | UnsupportedOperationException e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMSI() {
		try {
			String imsi = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return (imsi != null) ? imsi : "";
		} catch (SecurityException | UnsupportedOperationException e) {
			return "";
		}
	}

	/** The CPU's serial number from /proc/cpuinfo, or "" where there is none. */
	public static String getCpuId() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Serial")) {
					// For a line "Serial : 0000abcd" this takes the text after the first colon and
					// trims it, giving "0000abcd"; a Serial line with no colon gives the whole
					// line trimmed, since indexOf returns -1.
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (Exception e) {
			// unreadable: no serial
		}
		return "";
	}

	/** The hardware address of the named interface (wlan0 when null), or "" where it is hidden. */
	public static String getLocalMacAddress(String interfaceName) {
		try {
			NetworkInterface nif = NetworkInterface.getByName(interfaceName != null ? interfaceName : "wlan0");
			byte[] mac = (nif != null) ? nif.getHardwareAddress() : null;
			if (mac == null) {
				return "";
			}
			StringBuilder text = new StringBuilder();
			for (byte b : mac) {
				// Each byte becomes two lower-case hex digits, negative ones included, with colons
				// between: bytes 0x0a and 0xff give "0a:ff".
				text.append(text.length() > 0 ? ":" : "").append(String.format("%02x", b));
			}
			return text.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static String getVersionName(Context context) {
		try {
			// versionName may be null in the package info, and an unknown package throws; both
			// give "".
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return (name != null) ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}
}
