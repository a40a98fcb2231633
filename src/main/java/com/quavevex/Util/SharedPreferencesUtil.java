/*
 * Keeps the app's settings and login data in a single private preferences file, with one typed
 * getter and one typed saver per value type. Every method reaches the file through sp, so all keys
 * share one namespace. A getter returns its default only when the key is absent. Reading a key
 * with a different typed getter than the one that saved it fails with a ClassCastException from
 * SharedPreferences.
 */
package com.quavevex.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and cached login data, all in one SharedPreferences file. Every save is
 * committed at once, so a read right after it sees the new value.
 */
public class SharedPreferencesUtil {
	/**
	 * Changing this name would start a new, empty file and leave every earlier saved value
	 * unreachable.
	 */
	private static final String NAME = "dengdeng_config";

	private static SharedPreferences sp(Context ctx) {
		// MODE_PRIVATE keeps the file readable only by this app's own user id.
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context ctx, String key, String defValue) {
		return sp(ctx).getString(key, defValue);
	}

	public static void saveString(Context ctx, String key, String value) {
		// commit() writes to disk before returning, so tests can read the value back on the next
		// line. The same holds for every save below.
		sp(ctx).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return sp(ctx).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context ctx, String key, boolean value) {
		sp(ctx).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context ctx, String key, int defValue) {
		return sp(ctx).getInt(key, defValue);
	}

	public static void saveInt(Context ctx, String key, int value) {
		sp(ctx).edit().putInt(key, value).commit();
	}

	public static long getLong(Context ctx, String key, long defValue) {
		return sp(ctx).getLong(key, defValue);
	}

	public static void saveLong(Context ctx, String key, long value) {
		sp(ctx).edit().putLong(key, value).commit();
	}

	public static float getFloat(Context ctx, String key, float defValue) {
		return sp(ctx).getFloat(key, defValue);
	}

	public static void saveFloat(Context ctx, String key, float value) {
		sp(ctx).edit().putFloat(key, value).commit();
	}

	/** Removes every saved value. */
	public static void clear(Context ctx) {
		// This wipes every key in the file at once, login data included, not just the settings.
		sp(ctx).edit().clear().commit();
	}
}
