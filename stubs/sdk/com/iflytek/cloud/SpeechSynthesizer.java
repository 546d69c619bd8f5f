// Stand-in for iFlytek's speech SDK (not served by any registry): only the calls this app makes.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in: there is no speech engine here, so speaking writes the text to the log under the tag
 * "SpeechSynthesizer".
 */
public class SpeechSynthesizer {

	private static final String TAG = "SpeechSynthesizer";

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		if (listener != null) {
			listener.onInit(0);
		}
		return new SpeechSynthesizer();
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		Log.i(TAG, text);
		if (listener != null) {
			listener.onCompleted();
		}
		return 0;
	}
}
