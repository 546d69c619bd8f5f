/*
 * Writes debug log lines only when BuildConfig.DEBUG is true.
 */
package com.zalvevia.nfc.util;

import android.util.Log;

import com.zalvevia.nfc.BuildConfig;

public class LogUtil {

	public static void dLog(String tag, String message) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, message);
		}
	}
}
