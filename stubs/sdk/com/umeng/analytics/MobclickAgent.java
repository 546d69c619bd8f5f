// Stand-in for Umeng analytics 5.x (Maven Central serves only 6.x, which has no updateOnlineConfig).
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in: nothing is reported anywhere, so every call does nothing.
 */
public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
