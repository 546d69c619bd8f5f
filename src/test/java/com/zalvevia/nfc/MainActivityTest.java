/*
 * Drives the main screen after a login. It covers a bound card checking in with the simulated
 * location and address, an unbound card being refused by voice, the double back press to exit, the
 * clock thread ending with the screen, and each entry of the more menu including logoff.
 */
package com.zalvevia.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvevia.nfc.activities.AboutActivity;
import com.zalvevia.nfc.activities.BundleCardActivity;
import com.zalvevia.nfc.activities.FeedBackActivity;
import com.zalvevia.nfc.activities.LoginActivity;
import com.zalvevia.nfc.activities.MainActivity;
import com.zalvevia.nfc.activities.QueryDataActivity;
import com.zalvevia.nfc.base.DateBaseActivity;
import com.zalvevia.nfc.base.bdmap.BDBaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import server.AttendanceServer;

public class MainActivityTest extends AppTestCase {

	/**
	 * The speech synthesizer used in tests logs what it speaks under this tag, so the last entry
	 * is the latest spoken text.
	 */
	private static String lastSpoken() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SpeechSynthesizer");
		return logs.get(logs.size() - 1).msg;
	}

	/**
	 * Turns hex text into tag id bytes, two digits per byte; "04a1b2c3" becomes 04 A1 B2 C3, which
	 * NFCBaseActivity prints back as upper-case "04A1B2C3", so lower-case input still matches the
	 * bound card.
	 */
	private static void tap(ActivityController<MainActivity> main, String cardHex) {
		byte[] id = new byte[cardHex.length() / 2];
		for (int i = 0; i < id.length; i++) {
			id[i] = (byte) Integer.parseInt(cardHex.substring(2 * i, 2 * i + 2), 16);
		}
		main.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id));
	}

	@Test
	public void boundCardChecksInWithPlaceAndUnboundCardIsRefused() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With the NFC feature present, the adapter is not null and onResume enables foreground
		// dispatch.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ActivityController<MainActivity> main = login();
		// The geocoder is private in BDBaseActivity, so reflection reaches it to give its shadow a
		// fixed address.
		Field geocoder = BDBaseActivity.class.getDeclaredField("mGeocoder");
		geocoder.setAccessible(true);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "上海市浦东新区世纪大道1号");
		shadowOf((Geocoder) geocoder.get(main.get())).setFromLocation(List.of(address));
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLongitude(121.5);
		location.setLatitude(31.2);
		// The simulated fix reaches the screen's onLocationChanged, which stores the coordinates
		// and geocodes the address.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling the main looper delivers the queued location update before the tap.
		shadowOf(Looper.getMainLooper()).idle();

		tap(main, "04a1b2c3");
		TextView result = (TextView) main.get().findViewById(R.id.tv_check_result);
		waitFor(() -> result.getText().toString().startsWith("张三\n"));
		AttendanceServer.Check check = server.checks.get(0);
		// The result shows the staff name, a newline and the check time the server recorded.
		assertEquals("张三\n" + check.workDatetime, result.getText().toString());
		assertEquals("上海市浦东新区世纪大道1号", check.workAddress);
		// The coordinates are sent as text: workX carries the longitude and workY the latitude.
		assertEquals(121.5, Double.parseDouble(check.workX), 0);
		assertEquals(31.2, Double.parseDouble(check.workY), 0);
		assertEquals("张三打卡成功", lastSpoken());

		tap(main, "0BADCA4D");
		waitFor(() -> "此卡未绑定员工".equals(lastSpoken()));
		// The refused card adds no check on the server.
		assertEquals(1, server.checks.size());

		// The first back press only shows a toast; the second one finishes the screen.
		main.get().onBackPressed();
		assertEquals("再点击一次退出应用", ShadowToast.getTextOfLatestToast());
		main.get().onBackPressed();
		assertTrue(main.get().isFinishing());
	}

	/**
	 * Collects every live thread with a frame from an inner class of DateBaseActivity, which is
	 * where the clock runs.
	 */
	private static Set<Thread> clockThreads() {
		Set<Thread> threads = new HashSet<>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(DateBaseActivity.class.getName() + "$")) {
					threads.add(thread.getKey());
				}
			}
		}
		return threads;
	}

	@Test
	public void clockThreadEndsWithTheScreen() throws Exception {
		// Threads from earlier screens are recorded first and then removed, so only the clock of
		// this login is counted.
		Set<Thread> clocks = clockThreads();
		ActivityController<MainActivity> main = login();
		Set<Thread> started = clockThreads();
		started.removeAll(clocks);
		assertEquals(1, started.size());
		main.pause().stop().destroy();
		Thread clock = started.iterator().next();
		// The clock thread gets up to 3 seconds to end after the screen is destroyed.
		clock.join(3000);
		assertFalse(clock.isAlive());
	}

	@Test
	public void moreMenuOpensEachScreenAndLogsOff() {
		MainActivity main = login().get();
		Class<?>[] screens = { QueryDataActivity.class, BundleCardActivity.class, FeedBackActivity.class, AboutActivity.class };
		// There are five menu items but four screens; the fifth item, logoff, opens a confirmation
		// dialog and starts no screen.
		int[] items = { R.id.more_menu_query_data, R.id.more_menu_bundle, R.id.more_menu_feedback, R.id.more_menu_about, R.id.more_menu_logoff };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(R.id.bt_main_more).performClick();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			menu.getContentView().findViewById(items[i]).performClick();
			if (i < screens.length) {
				assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}
		// Confirming logoff clears the stored login, starts the login screen and finishes the main
		// screen.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences(Consts.KEY, Context.MODE_PRIVATE).getString("un", null));
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
	}
}
