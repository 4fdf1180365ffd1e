/*
 * A single eager instance wraps one private preferences file opened from the application context,
 * so holding it never keeps an Activity alive.
 */
package com.ixvazo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The payment settings (chosen reader "deviceAddress" and "deviceName") in one preferences file.
 * init(Context) must run before values are read or written; until then reads give null and writes
 * are dropped.
 */
public class SharedPreferencesHelper {

	private static final String PREFS_NAME = "mpos_settings";
	private static final SharedPreferencesHelper instance = new SharedPreferencesHelper();

	private SharedPreferences prefs;

	private SharedPreferencesHelper() {
	}

	public static SharedPreferencesHelper getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Calling init again just reopens the same file.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The stored value, or null when there is none. */
	public String getStringValue(String key) {
		return prefs == null ? null : prefs.getString(key, null);
	}

	public void putStringValue(String key, String value) {
		if (prefs != null) {
			// commit writes synchronously and its success result is ignored; a null value removes
			// the key, so later reads give null.
			prefs.edit().putString(key, value).commit();
		}
	}
}
