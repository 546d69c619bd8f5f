// Stand-in for iFlytek's speech SDK (not served by any registry): only the calls this app makes.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in: the real SDK registers the application id with its speech service; here there is no
 * service to register with.
 */
public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
