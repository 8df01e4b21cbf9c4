/*
 * Tests login end to end. A wrong password shows the server's error toast. The right one opens
 * main with the nurse cached and shown as uncertified. restartLoggedIn then checks that the saved
 * login holds no plain password.
 */
package com.telromex.hsb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.telromex.hsb.util.CacheDataUtil;

public class LoginJobTest extends AppTestBase {

	@Test
	public void loginOpensMainWithTheNurseAndAWrongPasswordShowsTheServersMessage() throws Exception {
		registerOnServer("13900000001", "secret1");

		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_user_edit, "13900000001");
		type(login, R.id.login_password_edit, "wrong-password");
		tap(login, R.id.login_login_btn);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());

		MainActivity main = login("13900000001", "secret1");
		assertEquals("13900000001", CacheDataUtil.getInstance().getNurseInfo().getRegisterName());
		assertEquals("13900000001", text(main, R.id.center_registername_text));
		assertEquals("未认证", text(main, R.id.center_aut_text));
		// Restarting from the launcher must reach main again through the saved login.
		restartLoggedIn("secret1");
	}
}
