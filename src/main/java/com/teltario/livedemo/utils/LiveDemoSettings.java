/*
 * Static wrapper around one private SharedPreferences file named "LiveDemoSettings". init(Context)
 * must run before any other call, because every getter and putter uses the shared mSettings and
 * mEditor fields. Getters answer a null or empty key with a fixed fallback rather than the
 * caller's default, and every putter writes through commit().
 */
package com.teltario.livedemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LiveDemoSettings {
	private static final String LIVE_DEMO_SETTINGS 	= "LiveDemoSettings";
	public static final String PROPERTY_IS_MUTE_AUDIO_MODE = "IS_MUTE_AUDIO_MODE";
	public static final String PROPERTY_IS_FULL_HD_MODE = "IS_FULL_HD_MODE";
	public static final String PROPERTY_IS_ENABLE_APD = "IS_ENABLE_APD";
	public static final String PROPERTY_IS_DISCONNECT_WIFI = "IS_DISCONNECT_WIFI";
	public static final String PROPERTY_STREAM_MUSIC_VALUE = "STREAM_MUSIC_VALUE";

	/**
	 * Created together in init and shared by every caller, so all writes go through one editor
	 * instance.
	 */
	private static SharedPreferences mSettings = null;
	private static SharedPreferences.Editor mEditor = null;
	private static boolean alreadyInit = false;

	public static void init(Context context) {
		// Only the first call with a non-null context takes effect; later calls keep the original
		// file, and a null context leaves the class uninitialized.
		if(mSettings == null && context != null) {
			mSettings = context.getSharedPreferences(LIVE_DEMO_SETTINGS, Context.MODE_PRIVATE);
			mEditor = mSettings.edit();
			alreadyInit = true;
		}
	}
	public static boolean isAlreadyInit() {
		return alreadyInit;
	}
	
	public static boolean contains(String key) {
		if(key == null || key.length() == 0)
			return false;
		
		// Requires init: while mSettings is still null this throws NullPointerException.
		return mSettings.contains(key);
	}
	
	public static void remove(String key) {
		mEditor.remove(key);
		// commit() writes synchronously and blocks the calling thread until the file is saved.
		mEditor.commit();
	}
	
	public static Map<String, ?> getAll() {
		return mSettings.getAll();
	}

	public static String getString(String key, String defValues) {
		// With an empty key the result is the fixed fallback, not defValues: getString gives "",
		// getInt, getFloat and getLong give -1, and getBoolean gives false, so getInt("", 5)
		// returns -1.
		if(key == null || key.length() == 0)
			return "";
		return mSettings.getString(key, defValues);
	}

	public static int getInt(String key, int defValues) {
		if(key == null || key.length() == 0)
			return -1;
		return mSettings.getInt(key, defValues);
	}

	public static float getFloat(String key, float defValues) {
		if(key == null || key.length() == 0)
			return -1;
		return mSettings.getFloat(key, defValues);
	}

	public static boolean getBoolean(String key, boolean defValues) {
		if(key == null || key.length() == 0)
			return false;
		return mSettings.getBoolean(key, defValues);
	}

	public static long getLong(String key, long defValues) {
		if(key == null || key.length() == 0)
			return -1;
		return mSettings.getLong(key, defValues);
	}

	public static void putString(String key, String value) {
		// A null or empty value is also dropped, so putString cannot store "" or clear a key; only
		// remove() deletes one.
		if(key == null || key.length() == 0 || value == null || value.length() == 0)
			return;
		
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public static void putInt(String key, int value) {
		if(key == null || key.length() == 0)
			return;
		
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public static void putFloat(String key, float value) {
		if(key == null || key.length() == 0)
			return;
		
		mEditor.putFloat(key, value);
		mEditor.commit();
	}

	public static void putBoolean(String key, boolean value) {
		if(key == null || key.length() == 0)
			return;
		
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	public static void putLong(String key, long value) {
		if(key == null || key.length() == 0)
			return;
		
		mEditor.putLong(key, value);
		mEditor.commit();
	}
}
