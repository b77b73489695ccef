/*
 * Reads and writes one private preferences file. Each getInstances call wraps a fresh accessor,
 * but all of them share that file. Missing keys read as an empty string, 0 or false.
 */
package com.ly.jwapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	private static final String FILE_NAME = "jwapp";

	private SharedPreferences sp;

	private SharedPreferencesUtils(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtils getInstances(Context context) {
		return new SharedPreferencesUtils(context);
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void putString(String key, String value) {
		// apply writes to disk in the background, but later reads through any instance already see
		// the value.
		sp.edit().putString(key, value).apply();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}
}
