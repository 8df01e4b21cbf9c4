/*
 * Checks the settings screen and password changes for a logged-in nurse. The first test reads the
 * title and account on the settings screen, changes the password through the form and logs in
 * again with the new one. The second test submits the form again after each fix and expects the
 * next local alert in a fixed order: missing old password, missing new password, too short, same
 * as old, confirmation mismatch. Then a wrong old password passes every local check and is refused
 * by the server, which keeps the old digest.
 */
package com.telromex.hsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telromex.hsb.util.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 and 16: settings, and changing the password. */
public class SettingsJobTest extends AppTestBase {

	@Test
	public void settingsShowTheAccountAndTheNewPasswordThenLogsIn() throws Exception {
		registerOnServer("13900000013", "secret13");
		login("13900000013", "secret13");
		SettingActivity setting = launch(SettingActivity.class);
		assertEquals("设置", text(setting, R.id.title_text_view));
		assertEquals("13900000013", text(setting, R.id.setting_account_text));
		tap(setting, R.id.setting_password_layout);

		ModifyPasswordActivity modify = follow(setting, ModifyPasswordActivity.class);
		type(modify, R.id.modifypsw_oldpsw_edit, "secret13");
		type(modify, R.id.modifypsw_newpsw_edit, "better13");
		type(modify, R.id.modifypsw_confirmpsw_edit, "better13");
		// The image in the title bar submits the form.
		tap(modify, R.id.title_op_image);
		waitFor(modify::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MD5Util.string2MD5("better13"), server.nurse("13900000013").get("password").getAsString());
		// restartLoggedIn and login both succeed with the new password, after the server has
		// stored its digest.
		restartLoggedIn("better13");
		login("13900000013", "better13");
	}

	@Test
	public void theFormsChecksAndAWrongOldPasswordAreShown() throws Exception {
		registerOnServer("13900000014", "secret14");
		login("13900000014", "secret14");
		ModifyPasswordActivity modify = launch(ModifyPasswordActivity.class);
		tap(modify, R.id.title_op_image);
		assertEquals("旧密码不能为空", alertMessage());
		type(modify, R.id.modifypsw_oldpsw_edit, "secret14");
		tap(modify, R.id.title_op_image);
		assertEquals("密码不能为空", alertMessage());
		type(modify, R.id.modifypsw_newpsw_edit, "short");
		tap(modify, R.id.title_op_image);
		assertEquals("密码不能少于六位", alertMessage());
		// "SECRET14" differs from "secret14" only in case and is still refused as the same
		// password, so the comparison ignores case.
		type(modify, R.id.modifypsw_newpsw_edit, "SECRET14");
		tap(modify, R.id.title_op_image);
		assertEquals("新旧密码不能完全相同", alertMessage());
		type(modify, R.id.modifypsw_newpsw_edit, "better14");
		type(modify, R.id.modifypsw_confirmpsw_edit, "better15");
		tap(modify, R.id.title_op_image);
		assertEquals("确认密码与新密码不一致", alertMessage());

		// The new and confirm fields now match and pass the checks, so only the server can refuse
		// the wrong old password; the screen stays open.
		type(modify, R.id.modifypsw_oldpsw_edit, "notmine14");
		type(modify, R.id.modifypsw_confirmpsw_edit, "better14");
		tap(modify, R.id.title_op_image);
		waitFor(() -> "用户密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!modify.isFinishing());
		assertEquals(MD5Util.string2MD5("secret14"), server.nurse("13900000014").get("password").getAsString());
	}
}
