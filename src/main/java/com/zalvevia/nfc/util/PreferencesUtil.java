/*
 * Wraps a single static SharedPreferences of string values: setValue writes one key, clearData
 * empties the file, and both commit before returning.
 */
package com.zalvevia.nfc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvevia.nfc.Consts;

/**
 * The app's one SharedPreferences file, named Consts.KEY. initSharedPreferences must run first,
 * which NFCApp does.
 */
public class PreferencesUtil {

	private static SharedPreferences mPreferences;

	public static void initSharedPreferences(Context context) {
		mPreferences = context.getSharedPreferences(Consts.KEY, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// A missing key gives null.
		return getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public static void setValue(String key, String value) {
		// commit writes synchronously, so a read right after sees the new value.
		mPreferences.edit().putString(key, value).commit();
	}

	public static void clearData() {
		// This removes every key, including any stored credentials.
		mPreferences.edit().clear().commit();
	}
}
