/*
 * Base screen that tracks location: onCreate builds the speech synthesizer and the geocoder, then
 * starts network location updates. Each new fix overwrites mLongitude and mLatitude and geocodes
 * them into mAddress for subclasses to read. If location permission is missing, startLocation asks
 * for it instead, and a grant in onRequestPermissionsResult calls startLocation again. onDestroy
 * stops the updates.
 */
package com.zalvevia.nfc.base.bdmap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.iflytek.cloud.SpeechSynthesizer;
import com.zalvevia.nfc.base.DateBaseActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the device's latest position (mLongitude, mLatitude) and its address (mAddress, null until
 * one is known), and the speech synthesizer mTts.
 */
public abstract class BDBaseActivity extends DateBaseActivity implements LocationListener {

	protected String mAddress;
	protected double mLongitude;
	protected double mLatitude;
	protected SpeechSynthesizer mTts;

	private LocationManager mLocationManager;
	private Geocoder mGeocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null init listener means nothing here waits for the engine to finish starting.
		mTts = SpeechSynthesizer.createSynthesizer(this, null);
		mGeocoder = new Geocoder(this, Locale.CHINA);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		startLocation();
	}

	private void startLocation() {
		try {
			// Updates come at most every 60000 ms (one minute) with no minimum distance, so a
			// still device still refreshes once a minute.
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, this);
		} catch (SecurityException e) {
			// 没有定位权限时先申请,授权后再定位
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked, which is fine location, the first permission in the
		// request.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startLocation();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		mLongitude = location.getLongitude();
		mLatitude = location.getLatitude();
		try {
			// At most one match is asked for; a failed lookup leaves mAddress at its earlier
			// value, or null if there was none.
			List<Address> addresses = mGeocoder.getFromLocation(mLatitude, mLongitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				mAddress = addresses.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing this listener keeps the location service from calling a destroyed screen.
		mLocationManager.removeUpdates(this);
	}
}
