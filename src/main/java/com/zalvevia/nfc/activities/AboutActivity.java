/*
 * Shows the about screen: one text view gets the app name, " V" and the manifest version name, and
 * the back view closes the screen.
 */
package com.zalvevia.nfc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvevia.nfc.R;
import com.zalvevia.nfc.base.BaseActivity;
import com.zalvevia.nfc.util.PackageUtil;

/**
 * 关于界面: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView version = (TextView) findViewById(R.id.tv_about_version);
		// The version comes from PackageUtil, so a version name of 1.0 shows as the app name
		// followed by " V1.0"; a missing package gives a bare " V".
		version.setText(getResources().getString(R.string.app_name) + " V" + PackageUtil.getVersionName(this));
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
