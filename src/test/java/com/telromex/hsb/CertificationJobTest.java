/*
 * End-to-end tests of the certification form against the server started by the base class. A nurse
 * is registered and logged in through the real screens. The form's text fields, cascading wheel
 * pickers and photo slots are driven as a user would, and the server's stored record and the main
 * menu are checked afterwards. pick and pickPhoto wrap the popup wheel and gallery steps, and the
 * second test reuses the whole first test as its setup.
 */
package com.telromex.hsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telromex.hsb.util.CacheDataUtil;
import com.telromex.hsb.util.ContactUtil;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Job 14: certification, opened from the main menu or after registering. */
public class CertificationJobTest extends AppTestBase {
	/**
	 * A valid ID number used by fillForm. The third test expects a number that differs only in its
	 * last character to be rejected.
	 */
	private static final String ID_CARD = "11010519491231002X";

	@Test
	public void fromTheMenuPickedChoicesAndGalleryPhotosAreUploadedAndShownInTheMenu() throws Exception {
		registerOnServer("13900000041", "secret");
		MainActivity main = login("13900000041", "secret");
		tap(main, R.id.center_nurse_layout);
		// Main opens the form for a result. The request is captured so the activity can be built
		// with its intent, and so the result can be fed back later.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		AuthenticationActivity aut = Robolectric.buildActivity(AuthenticationActivity.class, request.intent).setup().get();
		fillForm(aut, "张护士");
		pick(aut, R.id.aut_province_text, "广东省");
		pick(aut, R.id.aut_city_text, "深圳市");
		pick(aut, R.id.aut_hospital_text, "深圳市人民医院");
		pick(aut, R.id.aut_department_text, "呼吸内科");
		pick(aut, R.id.aut_grade_text, "护师");
		pickPhoto(aut, R.id.aut_idno_image);
		pickPhoto(aut, R.id.aut_idcard_image);
		pickPhoto(aut, R.id.aut_qualification_image);

		tap(aut, R.id.title_op_image);
		waitFor(aut::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(aut).getResultCode());
		JsonObject nurse = server.nurse("13900000041");
		assertEquals("张护士", nurse.get("realName").getAsString());
		assertEquals("深圳市", nurse.get("cityName").getAsString());
		assertEquals("呼吸内科", nurse.get("depName").getAsString());
		assertEquals(0, nurse.get("isCheck").getAsInt());
		String photo = nurse.get("idNoPhoto").getAsString();
		// The uploaded photo name is also held in the local nurse cache, and the menu later loads
		// that same name under the host URL.
		assertEquals(photo, CacheDataUtil.getInstance().getNurseInfo().getIdNoPhoto());
		assertTrue(nurse.has("qualificationPhoto"));

		// Feeding RESULT_OK back to main is what the menu name and photo checks below rely on.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals("张护士", text(main, R.id.center_realname_text));
		String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) main.findViewById(R.id.center_nurse_image));
		assertTrue(loading, loading.startsWith(ContactUtil.getHostUrl() + "/" + photo));
		idleFor(100);
	}

	@Test
	public void afterRegisteringTheFormWithoutNewPhotosIsSentAsJsonAndOpensMain() throws Exception {
		// Runs the whole first test as setup, so this nurse already has photos and saved choices
		// on the server.
		fromTheMenuPickedChoicesAndGalleryPhotosAreUploadedAndShownInTheMenu();
		String photo = server.nurse("13900000041").get("idNoPhoto").getAsString();
		AuthenticationActivity aut = launch(AuthenticationActivity.class);
		assertEquals("深圳市人民医院", text(aut, R.id.aut_hospital_text));
		type(aut, R.id.aut_realname_edit, "李护士");
		tap(aut, R.id.title_op_image);
		waitFor(aut::isFinishing);
		follow(aut, MainActivity.class);
		assertEquals("李护士", server.nurse("13900000041").get("realName").getAsString());
		// The photo name is unchanged, which shows no new upload happened when no photo was
		// picked.
		assertEquals(photo, server.nurse("13900000041").get("idNoPhoto").getAsString());
	}

	@Test
	public void theChecksRunInOrderThePickersAskForTheirParentAndACertifiedNurseOnlyReads() throws Exception {
		registerOnServer("13900000042", "secret");
		AuthenticationActivity aut = launch(AuthenticationActivity.class);
		assertEquals(View.VISIBLE, aut.findViewById(R.id.title_op_image).getVisibility());
		tap(aut, R.id.title_op_image);
		// Each tap of submit stops at the first failing field, so filling the fields one by one
		// reveals the order of the checks.
		assertEquals("姓名不能为空", alertMessage());
		type(aut, R.id.aut_realname_edit, "王护士");
		tap(aut, R.id.title_op_image);
		assertEquals("身份证不能为空", alertMessage());
		type(aut, R.id.aut_idcard_edit, "110105194912310021");
		tap(aut, R.id.title_op_image);
		assertEquals("无效的身份证号", alertMessage());
		type(aut, R.id.aut_idcard_edit, ID_CARD);
		tap(aut, R.id.title_op_image);
		assertEquals("证件号不能为空", alertMessage());
		type(aut, R.id.aut_idno_edit, "N123");
		tap(aut, R.id.title_op_image);
		assertEquals("省份不能为空", alertMessage());

		// Dependent pickers refuse to open until their parent field has a value.
		tap(aut, R.id.aut_city_text);
		assertEquals("请先选择省份", alertMessage());
		pick(aut, R.id.aut_province_text, "北京市");
		tap(aut, R.id.title_op_image);
		assertEquals("城市不能为空", alertMessage());
		tap(aut, R.id.aut_hospital_text);
		assertEquals("请先选择城市", alertMessage());
		pick(aut, R.id.aut_city_text, "北京市");
		tap(aut, R.id.aut_department_text);
		assertEquals("请先选择医院", alertMessage());
		pick(aut, R.id.aut_hospital_text, "北京大学第一医院");
		pick(aut, R.id.aut_department_text, "眼科");
		tap(aut, R.id.title_op_image);
		assertEquals("职位不能为空", alertMessage());
		pick(aut, R.id.aut_grade_text, "护士");
		tap(aut, R.id.title_op_image);
		assertEquals("正规证件照不能为空", alertMessage());

		// Changing the province clears the city and hospital, so validation falls back to the city
		// check.
		pick(aut, R.id.aut_province_text, "上海市");
		assertEquals("", text(aut, R.id.aut_city_text));
		assertEquals("", text(aut, R.id.aut_hospital_text));
		tap(aut, R.id.title_op_image);
		assertEquals("城市不能为空", alertMessage());

		// After the server approves the nurse, a fresh login loads the certified state. The form
		// then opens read-only, with submit hidden.
		server.approve("13900000042");
		login("13900000042", "secret");
		AuthenticationActivity certified = launch(AuthenticationActivity.class);
		assertEquals(View.INVISIBLE, certified.findViewById(R.id.title_op_image).getVisibility());
		assertFalse(certified.findViewById(R.id.aut_realname_edit).isEnabled());
		assertFalse(certified.findViewById(R.id.aut_province_text).isEnabled());
		assertFalse(certified.findViewById(R.id.aut_idno_image).isEnabled());
	}

	/**
	 * Fills the text fields and the gender radio button, leaving the pickers and photos to the
	 * caller.
	 */
	private static void fillForm(AuthenticationActivity aut, String name) {
		type(aut, R.id.aut_realname_edit, name);
		type(aut, R.id.aut_idcard_edit, ID_CARD);
		type(aut, R.id.aut_idno_edit, "N20261217");
		aut.findViewById(R.id.aut_male_radiobtn).performClick();
	}

	/** Taps the field, waits for its picker, taps the row with the label and confirms. */
	private static void pick(AuthenticationActivity aut, int field, String label) {
		// The popup showing before the tap is remembered. A new popup counts as ready at once, but
		// a reused one counts only once it holds the label.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(aut, field);
		waitFor(() -> {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing() && (popup != before || findByText(popup.getContentView(), label) != null);
		});
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView wheel = (WheelView) popup.getContentView().findViewById(R.id.wheel_content_view);
		View row = findByText(wheel, label);
		((View) row.getParent()).performClick();
		popup.getContentView().findViewById(R.id.wheel_confrim_btn).performClick();
		// Waits until the field shows the confirmed label, then advances the main looper by 200 ms
		// before the next step.
		waitFor(() -> text(aut, field).equals(label));
		idleFor(200);
	}

	/** Chooses a real image from the gallery for the photo slot. */
	private static void pickPhoto(AuthenticationActivity aut, int slot) throws Exception {
		tap(aut, slot);
		// Chooses the gallery option from the action sheet that the slot opens.
		tapSheetItem("从相册中选择");
		ShadowActivity.IntentForResult gallery = shadowOf(aut).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File image = File.createTempFile("photo", ".jpg");
		image.deleteOnExit();
		// A real 64x48 JPEG is written, so the returned file can be read as an image.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image);
		shadowOf(aut).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
	}
}
