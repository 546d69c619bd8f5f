package com.zalvevia.nfc.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

/**
 * One client for the whole app, so the session cookie of the login goes with every later request.
 */
public class NetClient {

	private static AsyncHttpClient mClient;

	public static AsyncHttpClient getClient(Context context) {
		if (mClient == null) {
			mClient = new AsyncHttpClient();
			mClient.setCookieStore(new PersistentCookieStore(context.getApplicationContext()));
		}
		return mClient;
	}
}
