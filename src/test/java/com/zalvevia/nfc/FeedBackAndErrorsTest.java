/*
 * Covers the feedback screen, plus two failure paths shared by requests. A blank entry is refused
 * and a real one is stored and closes the screen. With no network, a dialog offers the wireless
 * settings. With the server down, the HandleException tip appears and its exit button closes the
 * app.
 */
package com.zalvevia.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.zalvevia.nfc.activities.FeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AttendanceServer;

public class FeedBackAndErrorsTest extends AppTestCase {

	private static FeedBackActivity send(String content) {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(feedback, R.id.et_feedback_content, content);
		feedback.findViewById(R.id.btn_feedback_commit).performClick();
		return feedback;
	}

	@Test
	public void emptyFeedbackToastsAndSentFeedbackCloses() {
		login();
		// Whitespace-only content counts as empty, so a toast appears and no request is made.
		send("  ");
		assertEquals("请先输入反馈内容再提交", ShadowToast.getTextOfLatestToast());
		FeedBackActivity feedback = send("打卡声音太小");
		waitFor(feedback::isFinishing);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// The server keeps feedback text in the order received.
		assertEquals("打卡声音太小", server.feedbacks.get(0));
	}

	@Test
	public void noNetworkOffersSettings() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes NetUtil report no connection before any request.
		shadowOf(manager).setActiveNetworkInfo(null);
		FeedBackActivity feedback = send("反馈");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("貌似网络出现故障了...", shadowOf(dialog).getMessage().toString());
		// The negative button of the no-network dialog opens the system wireless settings.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(feedback).getNextStartedActivity().getAction());
	}

	@Test
	public void serverDownShowsTipWhoseExitClosesTheApp() throws Exception {
		// Stopping the server makes the connection fail, which HandleException reports as
		// "无法连接服务器".
		server.stop();
		try {
			FeedBackActivity feedback = send("反馈");
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("无法连接服务器,请稍后再试", shadowOf(dialog).getMessage().toString());
			// "退出应用" passes code 2, which finishes the screens.
			click(dialog, AlertDialog.BUTTON_NEGATIVE);
			assertTrue(feedback.isFinishing());
		} finally {
			// startServer only starts a server when the field is null, so the stopped one is
			// replaced here for later tests.
			server = AttendanceServer.start(8080);
		}
	}
}
