package com.zalvevia.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zalvevia.nfc.activities.LoginActivity;
import com.zalvevia.nfc.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestCase {

	@Test
	public void showsVersionThenGoesToLoginWithoutUpdate() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("当前版本:1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(splash::isFinishing);
		next(splash, LoginActivity.class);
	}
}
