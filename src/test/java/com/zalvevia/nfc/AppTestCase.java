package com.zalvevia.nfc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalvevia.nfc.activities.LoginActivity;
import com.zalvevia.nfc.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import server.AttendanceServer;

/**
 * Runs the app under Robolectric against the server stand-in, started once on the port API names
 * and reloaded from its data file before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static AttendanceServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = AttendanceServer.start(8080);
		}
		server.load();
	}

	/** Runs the main looper until done holds, as replies cross several threads. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The activity that activity started last, built and shown. */
	protected static <T extends Activity> ActivityController<T> next(Activity activity, Class<T> cls) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			fail("did not start " + cls.getSimpleName() + ": " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Clicks a dialog button; its listener runs from the main looper. */
	protected static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs the data file's department admin in through the login screen and opens the main screen. */
	protected static ActivityController<MainActivity> login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_enterprise_name, "示例科技");
		type(login, R.id.et_login_name, "13800138000");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
		return next(login, MainActivity.class);
	}
}
