package com.welteno.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welteno.mocha.NSUserDefaults;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;

/**
 * The endpoint setting and the device and app facts that app_start sends.
 */
public class DMOAnalyticsSysInfo {

	private static final String SESSION_HASH = randomHex();
	private static final String KEY_M_TOKEN = "m_token";

	/**
	 * The system property dmo.analytics.host, or null when unset.
	 */
	public static String getHost() {
		return System.getProperty("dmo.analytics.host");
	}

	/**
	 * A new map of exactly the fields that BacklogManager keeps for a stored app_start.
	 */
	public static HashMap<String, Object> getSysInfo(Context context) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("session_hash", SESSION_HASH);
		info.put("m_token", installToken());
		info.put("bundle_id", context.getPackageName());
		info.put("model", Build.MODEL);
		info.put("machine", Build.DEVICE);
		info.put("os_type", "Android");
		info.put("os_version", Build.VERSION.RELEASE);
		info.put("app_version", versionName(context));
		info.put("app_locale", Locale.getDefault().toString());
		info.put("DMOLibVersion", DMOAnalytics.VERSION);
		return info;
	}

	/**
	 * Made once per install and kept in the standard user defaults.
	 */
	private static String installToken() {
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		String token = defaults.stringForKey(KEY_M_TOKEN);
		if (token == null) {
			token = randomHex();
			defaults.setStringForKey(token, KEY_M_TOKEN);
		}
		return token;
	}

	private static String versionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static String randomHex() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
