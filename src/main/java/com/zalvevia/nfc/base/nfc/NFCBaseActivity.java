/*
 * Base screen that reads NFC tag ids: between onResume and onPause, foreground dispatch sends
 * every discovered tag back to this activity as a new intent. onNewIntent turns the tag id bytes
 * into hex and passes them to onReadNfcContent.
 */
package com.zalvevia.nfc.base.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.zalvevia.nfc.base.BaseActivity;

/**
 * While the screen is resumed, every NFC tag comes to it; the tag's id, as upper-case hex, is the
 * card number handed to onReadNfcContent.
 */
public abstract class NFCBaseActivity extends BaseActivity {

	private NfcAdapter mNfcAdapter;

	public abstract void onReadNfcContent(String text);

	@Override
	protected void onResume() {
		super.onResume();
		// This is null on a device without NFC, and then no dispatch is set up.
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter != null) {
			// Single top routes the tag intent to this running instance through onNewIntent, not
			// to a new copy.
			Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
			// Null filters and tech lists mean every tag type is dispatched here.
			mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		if (id != null) {
			StringBuilder cardNo = new StringBuilder();
			for (byte b : id) {
				// %02X prints each byte as two unsigned upper-case digits, so bytes 04 77 AB
				// become "0477AB".
				cardNo.append(String.format("%02X", b));
			}
			onReadNfcContent(cardNo.toString());
		}
	}
}
