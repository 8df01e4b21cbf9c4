/*
 * Walks the sign-up screens against the fake server. The first test types a new number, asks for a
 * code, enters the code the server recorded, sets a password and ends logged in on the third
 * screen. From there it opens certification and, after a relaunch, the main screen. The second
 * test checks each refusal in turn: the local alerts for an empty number, a bad number, a missing
 * code and a short password; the server's refusal of a registered number; and a wrong code, after
 * which no nurse is stored and no screen follows.
 */
package com.telromex.hsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telromex.hsb.util.CacheDataUtil;
import com.telromex.hsb.util.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 4: register with a verify code, then certify or go home. */
public class RegisterJobTest extends AppTestBase {

	@Test
	public void aNewNumberRegistersWithTheSentCodeAndEndsLoggedIn() {
		Register1Activity register1 = launch(Register1Activity.class);
		type(register1, R.id.register1_telephone_edit, "13900000003");
		tap(register1, R.id.register1_code_btn);
		// The code button's countdown text shows that the request went out before the code is read
		// from the server.
		waitFor(() -> text(register1, R.id.register1_code_btn).endsWith("秒后点击重新获取"));
		type(register1, R.id.register1_code_edit, server.lastVerifyCode("13900000003"));
		tap(register1, R.id.register1_next_btn);

		Register2Activity register2 = follow(register1, Register2Activity.class);
		type(register2, R.id.register2_password_edit, "secret3");
		tap(register2, R.id.register2_next_btn);
		waitFor(register2::isFinishing);
		// The server keeps the MD5 digest of the password, never the typed text.
		assertEquals(MD5Util.string2MD5("secret3"), server.nurse("13900000003").get("password").getAsString());
		assertEquals("13900000003", CacheDataUtil.getInstance().getNurseInfo().getRegisterName());
		assertTrue(loggedIn());

		Register3Activity register3 = follow(register2, Register3Activity.class);
		tap(register3, R.id.register3_authentication_btn);
		follow(register3, AuthenticationActivity.class);
		// The previous third screen has already handed over to certification, so a new one is
		// launched to test the home button.
		register3 = launch(Register3Activity.class);
		tap(register3, R.id.register3_home_btn);
		follow(register3, MainActivity.class);
	}

	@Test
	public void badNumbersRegisteredNumbersShortPasswordsAndWrongCodesAreRefused() throws Exception {
		Register1Activity register1 = launch(Register1Activity.class);
		tap(register1, R.id.register1_code_btn);
		assertEquals("手机号不能为空", alertMessage());
		// Ten digits starting with 2 fails the mobile number check.
		type(register1, R.id.register1_telephone_edit, "2390000000");
		tap(register1, R.id.register1_code_btn);
		assertEquals("无效的电话号码", alertMessage());
		type(register1, R.id.register1_telephone_edit, "13900000004");
		// With a valid number but no code, the next button is refused locally.
		tap(register1, R.id.register1_next_btn);
		assertEquals("验证码不能为空", alertMessage());

		registerOnServer("13900000005", "secret5");
		// The code sent during registerOnServer is kept; after the refused request it must be
		// unchanged, which shows no new code was sent.
		String codeSent = server.lastVerifyCode("13900000005");
		register1 = launch(Register1Activity.class);
		type(register1, R.id.register1_telephone_edit, "13900000005");
		tap(register1, R.id.register1_code_btn);
		waitFor(() -> "此帐号已被注册使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(codeSent, server.lastVerifyCode("13900000005"));

		type(register1, R.id.register1_telephone_edit, "13900000006");
		tap(register1, R.id.register1_code_btn);
		waitFor(() -> server.lastVerifyCode("13900000006") != null);
		// Whatever code the server sent, this picks a six-digit code that differs from it.
		type(register1, R.id.register1_code_edit, "000000".equals(server.lastVerifyCode("13900000006")) ? "111111" : "000000");
		tap(register1, R.id.register1_next_btn);
		Register2Activity register2 = follow(register1, Register2Activity.class);
		// Five characters fail the local length check; six pass it, so the request reaches the
		// server, which refuses the code.
		type(register2, R.id.register2_password_edit, "12345");
		tap(register2, R.id.register2_next_btn);
		assertEquals("密码不能少于六位", alertMessage());
		type(register2, R.id.register2_password_edit, "123456");
		tap(register2, R.id.register2_next_btn);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().equals("验证码不匹配"));
		assertFalse(register2.isFinishing());
		assertNull(server.nurse("13900000006"));
		assertNull(shadowOf(register2).getNextStartedActivity());
	}
}
