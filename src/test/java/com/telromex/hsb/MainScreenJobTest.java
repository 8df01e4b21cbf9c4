/*
 * Drives the main screen through Robolectric against the fake server kept in server. The first
 * test logs a nurse in and checks that the tab row and the pager stay in step. It then changes the
 * certification verdict on the server, taps the title image and checks that the certification row
 * and status text follow the verdict, and taps each menu row. The second test logs out and checks
 * that the saved password, cached nurse and cookie store are cleared and that the old cookie
 * session no longer gets reply code 0. The two helpers read the next started intent and replay a
 * status request with a kept session.
 */
package com.telromex.hsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lidroid.xutils.http.client.HttpRequest;
import com.telromex.hsb.util.CacheDataUtil;
import com.telromex.hsb.util.ContactUtil;
import com.telromex.hsb.util.GsonTools;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.util.SharedPreferencesHelper;

import org.apache.http.client.CookieStore;
import org.junit.Test;

/** Jobs 6 and 7: the main screen, its sliding menu, and logout. */
public class MainScreenJobTest extends AppTestBase {

	@Test
	public void theMenuFollowsTheCertificationStatusAndItsRowsOpenTheirScreens() throws Exception {
		registerOnServer("13900000011", "secret11");
		MainActivity main = login("13900000011", "secret11");
		assertEquals("13900000011", text(main, R.id.center_registername_text));
		// isShown is false here; after a rejection and a tap on the title image it becomes true,
		// and after approval and another tap it is false again.
		assertFalse(main.findViewById(R.id.center_nurse_layout).isShown());

		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_indicator);
		assertEquals("待处理", ((android.widget.TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		tabs.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());
		// The pager is moved directly rather than through a tab, so this checks that the tab
		// selection follows page changes made elsewhere; idleFor lets the page change settle.
		pager.setCurrentItem(1);
		idleFor(500);
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());

		// The verdict is changed on the server first, so the following tap on the title image is
		// what reloads it; the status text arrives asynchronously and is therefore awaited, not
		// asserted at once.
		server.reject("13900000011");
		tap(main, R.id.title_back_image);
		assertTrue(main.findViewById(R.id.center_nurse_layout).isShown());
		waitFor(() -> text(main, R.id.center_aut_text).equals("认证未通过"));
		server.approve("13900000011");
		tap(main, R.id.title_back_image);
		assertFalse(main.findViewById(R.id.center_nurse_layout).isShown());
		waitFor(() -> text(main, R.id.center_aut_text).equals("已认证"));
		// Approval also reaches the cached nurse, whose check flag reads 1 afterwards.
		assertEquals(Integer.valueOf(1), CacheDataUtil.getInstance().getNurseInfo().getIsCheck());

		tap(main, R.id.center_nurse_layout);
		// This row starts its screen for a result, so it is read with
		// getNextStartedActivityForResult and its request code is 8.
		assertEquals(8, shadowOf(main).getNextStartedActivityForResult().requestCode);
		tap(main, R.id.center_order_layout);
		assertOpened(main, MyOrdersActivity.class);
		tap(main, R.id.center_wallet_layout);
		assertOpened(main, MyWalletActivity.class);
		tap(main, R.id.center_set_layout);
		assertOpened(main, SettingActivity.class);
	}

	@Test
	public void logoutEndsTheSessionAndClearsTheSavedLogin() throws Exception {
		registerOnServer("13900000012", "secret12");
		MainActivity main = login("13900000012", "secret12");
		CookieStore session = MyCookieStore.getCookieStore();
		// A live session gets reply code 0; the same CookieStore object is replayed after logout
		// and then gets 4.
		assertEquals(0, checkStatusCode(session));

		tap(main, R.id.center_logout_btn);
		tapSheetItem("确认退出登录");
		// Logout completes asynchronously; peek leaves the intent in place so that follow can
		// still take it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		follow(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertFalse(loggedIn());
		assertNull(SharedPreferencesHelper.getString("registerPassword", null));
		assertNull(CacheDataUtil.getInstance().getNurseInfo());
		assertNull(MyCookieStore.getCookieStore());
		assertEquals(4, checkStatusCode(session));
	}

	/**
	 * Consumes the next started intent, so each row tap must be checked by exactly one call, in
	 * the order of the taps.
	 */
	private void assertOpened(MainActivity main, Class<?> screen) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** The reply code of a status request made with the given session. */
	private long checkStatusCode(CookieStore session) {
		// Parses the reply with an Integer payload and returns its reply code, whatever the
		// payload holds.
		return GsonTools.getSimpleBean(call(session, HttpRequest.HttpMethod.GET, ContactUtil.getNurseCheckStatusUrl(1)),
				Integer.class).getReturnCode();
	}
}
