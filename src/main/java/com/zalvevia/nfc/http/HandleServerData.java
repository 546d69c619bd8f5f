package com.zalvevia.nfc.http;

import org.json.JSONObject;

/**
 * Receives a server reply together with the request code it was posted with.
 */
public interface HandleServerData {
	public void handleServerData(JSONObject jsonObject, int requestCode);
}
