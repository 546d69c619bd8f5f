/*
 * Covers login: a department admin logs in and the name and enterprise are kept DES-encrypted, and
 * a later login screen logs in by itself from them. An admin with an empty name gets a toast, and
 * a wrong password shows the server's message.
 */
package com.zalvevia.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvevia.nfc.activities.LoginActivity;
import com.zalvevia.nfc.activities.MainActivity;
import com.zalvevia.nfc.util.DesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	@Test
	public void departmentAdminLogsInStoresEncryptedCredentialsAndNextStartLogsInByItself() throws Exception {
		login();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Consts.KEY, Context.MODE_PRIVATE);
		// The stored value must not be the plain login name.
		assertNotEquals("13800138000", prefs.getString("un", null));
		// Decrypting with the app's key gives back the name, which shows it went through DesUtil.
		assertEquals("13800138000", DesUtil.decrypt(prefs.getString("un", null), "DES_KEY_PLACEHOLDER"));
		assertEquals("示例科技", DesUtil.decrypt(prefs.getString("en", null), "DES_KEY_PLACEHOLDER"));

		server.load();	// a new session is needed
		// The new login screen finds stored credentials, logs in without input, finishes and
		// starts the main screen.
		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(second::isFinishing);
		next(second, MainActivity.class);
	}

	@Test
	public void adminRefusedWithServerMessageAndEmptyNameToasts() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This switches the form to the admin login.
		login.findViewById(R.id.admin).performClick();
		type(login, R.id.et_password, "admin888");
		login.findViewById(R.id.login).performClick();
		// An empty login name is caught before any request is made.
		assertEquals("请输入登录名称", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_login_name, "admin");
		type(login, R.id.et_password, "wrong");
		login.findViewById(R.id.login).performClick();
		// The refusal text comes from the server reply and is shown as a toast.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}
}
