/*
 * Drives the splash screen against the in-memory server's update check. With no newer version, it
 * shows the version and moves to login. With a newer one, it raises an update dialog. The dialog's
 * negative button continues to login, or finishes the app when the update is forced. Its positive
 * button downloads the package to external storage and starts an install intent for it.
 */
package com.zalvevia.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zalvevia.nfc.activities.LoginActivity;
import com.zalvevia.nfc.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

public class StartTest extends AppTestCase {

	/** Starts the launcher and lets its two seconds pass. */
	private static SplashActivity splash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Robolectric's paused main looper runs posted work only when told; idling two seconds
		// runs whatever the splash scheduled up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return splash;
	}

	private static AlertDialog updateDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the title ensures the latest dialog is the update prompt rather than some other
		// alert.
		assertEquals("软件版本更新", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void showsVersionThenGoesToLoginWithoutUpdate() {
		SplashActivity splash = splash();
		assertEquals("当前版本:1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
		// Without an update, the splash ends itself, and the next started screen must be login.
		waitFor(splash::isFinishing);
		next(splash, LoginActivity.class);
	}

	@Test
	public void optionalUpdateLaterGoesToLogin() {
		// A newest version of 2 makes the server's update reply carry a download URL, which the
		// app should answer with the dialog.
		server.newestVersion = 2;
		SplashActivity splash = splash();
		click(updateDialog(), AlertDialog.BUTTON_NEGATIVE);
		next(splash, LoginActivity.class);
	}

	@Test
	public void forcedUpdateCancelFinishesTheApp() {
		server.newestVersion = 2;
		// Forcing sets the reply's force_update to "1", so declining must finish the splash
		// without starting any screen.
		server.forceUpdate = true;
		SplashActivity splash = splash();
		click(updateDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void updateDownloadsThePackageAndInstallsIt() {
		server.newestVersion = 2;
		SplashActivity splash = splash();
		click(updateDialog(), AlertDialog.BUTTON_POSITIVE);
		// The install intent arrives only after the download finishes, so the test waits for it
		// before taking it.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent install = shadowOf(splash).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "sizhou/nfc/update/NFC考勤.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// A non-empty file shows the served package bytes were written where the intent points.
		assertTrue(apk.length() > 0);
	}
}
