// Stand-in for iFlytek's speech SDK (not served by any registry): only the calls this app makes.
package com.iflytek.cloud;

/**
 * Stand-in: told once the synthesizer is ready.
 */
public interface InitListener {
	public void onInit(int code);
}
