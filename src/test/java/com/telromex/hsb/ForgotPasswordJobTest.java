/*
 * Tests the forgotten-password flow. A registered number requests a code, enters it, sets a new
 * password and is sent back to login, after which only the new password works. An unregistered
 * number gets an error toast and no code.
 */
package com.telromex.hsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 5: a registered number gets a code and sets a new password. */
public class ForgotPasswordJobTest extends AppTestBase {

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLongerDoes() throws Exception {
		registerOnServer("13900000007", "oldpass7");
		Forgetpsw1Activity forget1 = launch(Forgetpsw1Activity.class);
		type(forget1, R.id.forgetpsw1_telephone_edit, "13900000007");
		tap(forget1, R.id.forgetpsw1_code_btn);
		// The countdown text on the code button marks that the code request went through; only
		// then is the server's code read.
		waitFor(() -> text(forget1, R.id.forgetpsw1_code_btn).endsWith("秒后点击重新获取"));
		type(forget1, R.id.forgetpsw1_code_edit, server.lastVerifyCode("13900000007"));
		tap(forget1, R.id.forgetpsw1_next_btn);
		Forgetpsw2Activity forget2 = follow(forget1, Forgetpsw2Activity.class);
		type(forget2, R.id.forgetpsw2_password_edit, "newpass7");
		tap(forget2, R.id.forgetpsw2_next_btn);
		waitFor(forget2::isFinishing);
		follow(forget2, LoginActivity.class);

		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_user_edit, "13900000007");
		type(login, R.id.login_password_edit, "oldpass7");
		tap(login, R.id.login_login_btn);
		// The old password is rejected with the server's error toast before the new one is used
		// through login().
		waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login("13900000007", "newpass7");
	}

	@Test
	public void anUnknownNumberGetsNoCode() {
		Forgetpsw1Activity forget1 = launch(Forgetpsw1Activity.class);
		type(forget1, R.id.forgetpsw1_telephone_edit, "13900000008");
		tap(forget1, R.id.forgetpsw1_code_btn);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("此电话号码尚未电话号用", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastVerifyCode("13900000008"));
		assertNull(shadowOf(forget1).getNextStartedActivity());
	}
}
