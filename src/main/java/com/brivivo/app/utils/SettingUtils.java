/*
 * Reads and writes typed values in the "settings" preferences file. Overloaded set methods each
 * commit one value, and each getter takes the default to return when the key is absent. getSetting
 * gathers five keys into a SettingEntry. The constants give key names, count bounds and defaults
 * for other code.
 */
package com.brivivo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivo.app.entry.SettingEntry;

public class SettingUtils {
	
	public static void set(Context context,String key,String value) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences setting = context.getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(key, value);
		// commit writes to disk before returning, on the calling thread.
		editor.commit();
	}
	
	/**
	 * A key must be read with the getter matching the type it was stored with, since
	 * SharedPreferences throws ClassCastException on a mismatch.
	 */
	public static void set(Context context,String key,int value) {
		SharedPreferences setting = context.getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void set(Context context,String key,boolean value) {
		SharedPreferences setting = context.getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void set(Context context,String key,float value) {
		SharedPreferences setting = context.getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public static String getString(Context context,String key,String value) {
		SharedPreferences setting = context.getSharedPreferences("settings", 0);
		// The third argument is only the fallback and is never stored.
		return setting.getString(key, value);
	}
	
	public static int getInt(Context context,String key,int value) {
		SharedPreferences setting = context.getSharedPreferences("settings", 0);
		return setting.getInt(key, value);
	}
	
	public static boolean getBoolean(Context context,String key,boolean value) {
		SharedPreferences setting = context.getSharedPreferences("settings", 0);
		return setting.getBoolean(key, value);
	}
	
	public static float getFloat(Context context,String key,float value) {
		SharedPreferences setting = context.getSharedPreferences("settings", 0);
		return setting.getFloat(key, value);
	}
	
	public static SettingEntry getSetting(Context context) {
		// Missing keys fall back to true, false, true, "" and true in argument order. This
		// "dict_path" lives in "settings", not in the "setting_prefs" file PathUtils reads.
		return new SettingEntry(
				SettingUtils.getBoolean(context, "drop_algorithm", true),
				SettingUtils.getBoolean(context, "life_algorithm", false),
				SettingUtils.getBoolean(context, "notify", true),
				SettingUtils.getString(context, "dict_path", ""),
				SettingUtils.getBoolean(context, "desktop_menu", true));
	}
	
	/**
	 * The bounds 4 and 16 are not applied by any method in this class.
	 */
	public static final int MIN_COUNT = 4;
	public static final int MAX_COUNT = 16;
	public static final String NCE_MODE_KEY = "nce_mode";
	public static final String DICT_MODE_KEY = "dict_mode";
	public static final String GRAMMAR_MODE_KEY = "grammar_mode";
	public static final String NCE_COUNT_KEY = "nce_count";
	public static final String DICT_COUNT_KEY = "dict_count";
	public static final String GRAMMAR_COUNT_KEY = "grammar_count";
	/**
	 * The NCE_ALGO and ALGO constants share the values 0 and 1, so the value alone does not say
	 * which set it came from.
	 */
	public static final int NCE_ALGO_EASY = 0;
	public static final int NCE_ALGO_HARD = 1;
	public static final int ALGO_SIMPLE = 0;
	public static final int ALGO_THUMB = 1;
	/**
	 * Equal to MIN_COUNT, so the default dictionary count is 4.
	 */
	public static final int DEFAULT_DICT_COUNT = MIN_COUNT;
	public static final int DEFAULT_NCE_COUNT = 12;
	public static final int DEFAULT_GRAMMAR_COUNT = 12;
	
}
