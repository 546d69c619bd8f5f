// Stand-in for iFlytek's speech SDK (not served by any registry): only the calls this app makes.
package com.iflytek.cloud;

/**
 * Stand-in: told when a text has been spoken.
 */
public interface SynthesizerListener {
	public void onCompleted();
}
