package net.dortatra.sz.flycam.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the flycam camera module (for example "currentUser"), kept in the SharedPreferences
 * file "flycam".
 */
public class Parameter {

	private static final String PREFERENCES_NAME = "flycam";

	private SharedPreferences mPreferences;

	public Parameter(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public void set(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}
}
