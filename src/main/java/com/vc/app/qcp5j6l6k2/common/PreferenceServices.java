/*
 * Wraps one SharedPreferences object in a single process-wide instance. The static getters and
 * putters all read and write through that instance, so a value put by one caller is seen by every
 * other caller.
 */
package com.vc.app.qcp5j6l6k2.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application settings in the shared preferences file PREFERENCE_NAME. init must run before the
 * static getters and setters are used.
 */
public class PreferenceServices {

	private static PreferenceServices instance 	= new PreferenceServices();
	
	private SharedPreferences preferences 		= null;
	
	public static PreferenceServices getInstance() {
		return instance;
	}
	
	/**
	 * Each call replaces the preferences object. MODE_PRIVATE keeps the file to this app.
	 */
	public void init(Context context) {
		preferences = context.getSharedPreferences(PreferenceConstants.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	public static boolean getBoolean(String key, boolean defValue) {
		return instance.preferences.getBoolean(key, defValue);
	}
	
	public static String getString(String key, String defValue) {
		return instance.preferences.getString(key, defValue);
	}
	
	public static void put(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a get right after
		// a put already returns the new value.
		instance.preferences.edit().putString(key, value).apply();
	}
	
	public static int getInteger(String key, int defValue) {
		return instance.preferences.getInt(key, defValue);
	}
	
	public static void putInteger(String key, int value) {
		instance.preferences.edit().putInt(key, value).apply();
	}
	
	public static float getFloat(String key, float defValue) {
		return instance.preferences.getFloat(key, defValue);
	}
	
	public static void putFloat(String key, float value) {
		instance.preferences.edit().putFloat(key, value).apply();
	}
}
