/*
 * Checks that the about screen shows the app name, " V" and the version, and that its back view
 * finishes the screen.
 */
package com.zalvevia.nfc;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zalvevia.nfc.activities.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends AppTestCase {

	@Test
	public void showsNameAndVersionAndGoesBack() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The expected text is the app name, then " V", then the manifest version name 1.0.
		assertEquals("NFC考勤 V1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
		about.findViewById(R.id.about_back).performClick();
		assertEquals(true, about.isFinishing());
	}
}
