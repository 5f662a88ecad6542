/*
 * Lazily creates one shared instance and reads boolean settings from the app's private preferences
 * file, returning the caller's default when the key is absent.
 */
package com.lanmerix.weather.data.shared;

import android.content.Context;

import com.lanmerix.weather.utils.Agreement;

/**
 * Reads the app's settings from the shared preferences file Agreement.SHARED_FILE_NAME.
 */
public class SharedPreference {

	private static SharedPreference instance;

	public static SharedPreference getInstance() {
		if (instance == null) {
			instance = new SharedPreference();
		}
		return instance;
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(Agreement.SHARED_FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}
}
