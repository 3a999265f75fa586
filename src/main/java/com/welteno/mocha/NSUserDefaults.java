/*
 * Two settings stores, each a SharedPreferences file of Support's context, are made lazily on the
 * first call to their accessor and then reused. Each setter commits before it returns. The long
 * and int getters check contains first, so an absent key reads as null and not as zero. Support's
 * context has to be set before either accessor is first called.
 */
package com.welteno.mocha;

import android.content.Context;
import android.content.SharedPreferences;

import com.welteno.mocha.support.Support;

/**
 * Settings kept in a SharedPreferences file of the library's context; every write is kept at
 * once. An absent key reads as null.
 */
public class NSUserDefaults {

	private static NSUserDefaults standardUserDefaults;
	private static NSUserDefaults backlogSettings;

	private final SharedPreferences preferences;

	/**
	 * Support's context is read here, so a null context makes this line throw.
	 */
	private NSUserDefaults(String name) {
		preferences = Support.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static synchronized NSUserDefaults standardUserDefaults() {
		if (standardUserDefaults == null) {
			standardUserDefaults = new NSUserDefaults("NSUserDefaults");
		}
		return standardUserDefaults;
	}

	public static synchronized NSUserDefaults backlogSettings() {
		if (backlogSettings == null) {
			backlogSettings = new NSUserDefaults("BacklogSettings");
		}
		return backlogSettings;
	}

	public Long longForKey(String key) {
		// Because contains is checked first, callers never see the 0L default.
		return preferences.contains(key) ? preferences.getLong(key, 0L) : null;
	}

	public void setLongForKey(long value, String key) {
		preferences.edit().putLong(key, value).commit();
	}

	public Integer integerForKey(String key) {
		return preferences.contains(key) ? preferences.getInt(key, 0) : null;
	}

	public void setIntegerForKey(int value, String key) {
		preferences.edit().putInt(key, value).commit();
	}

	public String stringForKey(String key) {
		return preferences.getString(key, null);
	}

	public void setStringForKey(String value, String key) {
		preferences.edit().putString(key, value).commit();
	}
}
