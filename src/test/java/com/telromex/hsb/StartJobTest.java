/*
 * Covers the start from the splash screen. On a first run the splash leads to a four-page guide,
 * whose last page opens login. Once isFirstIn is false, the splash goes to login, or logs in again
 * with the saved account. It shows a toast and falls back to login when the saved password is
 * refused, when the reply cannot be parsed, or when no network is active. The unreadable reply
 * comes from a local HTTP server that answers ok, and the hsb.server system property points the
 * app at it.
 */
package com.telromex.hsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.telromex.hsb.util.CacheDataUtil;
import com.telromex.hsb.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/** Jobs 1 and 2: the start from the launcher, and the guide. */
public class StartJobTest extends AppTestBase {

	@Test
	public void firstRunShowsTheGuideWhoseLastPageLeadsToLogin() {
		SplashActivity splash = launch(SplashActivity.class);
		// The splash waits before moving on, so a second of idle time runs before its next screen
		// is read.
		idleFor(1000);
		GuideActivity guide = follow(splash, GuideActivity.class);
		assertTrue(splash.isFinishing());

		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		for (int page = 1; page < 4; page++) {
			// Pages 1 to 3 are stepped through one by one, each given time to settle, so the last
			// child is the final page.
			pager.setCurrentItem(page);
			idleFor(500);
		}
		assertTrue(pager.getChildAt(pager.getChildCount() - 1).performClick());
		follow(guide, LoginActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunsGoToLoginOrLogInAgainWithTheSavedAccount() throws Exception {
		SharedPreferencesHelper.setBoolean("isFirstIn", false);
		SplashActivity splash = launch(SplashActivity.class);
		idleFor(1000);
		follow(splash, LoginActivity.class);

		registerOnServer("13900000002", "secret2");
		// The cached nurse is emptied first, so a filled one afterwards can only come from the
		// automatic login.
		CacheDataUtil.getInstance().setNurseInfo(null);
		restartLoggedIn("secret2");
		assertEquals("13900000002", CacheDataUtil.getInstance().getNurseInfo().getRegisterName());

		// The saved password no longer matches the server's, so the automatic login is refused.
		SharedPreferencesHelper.setString("registerPassword", "changed-elsewhere");
		SplashActivity failed = launch(SplashActivity.class);
		waitFor(() -> shadowOf(failed).peekNextStartedActivity() != null);
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
		follow(failed, LoginActivity.class);

		// Port 0 takes any free port; the handler sends a 2-byte "ok" body to every path, which is
		// not a reply the app can parse.
		HttpServer notTheService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		notTheService.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		notTheService.start();
		System.setProperty("hsb.server", "http://127.0.0.1:" + notTheService.getAddress().getPort());
		SplashActivity unreadable = launch(SplashActivity.class);
		waitFor(() -> shadowOf(unreadable).peekNextStartedActivity() != null);
		// The server is stopped only once the splash has started its next screen, so the request
		// has already been answered.
		notTheService.stop(0);
		assertEquals("出异常了~！", ShadowToast.getTextOfLatestToast());
		follow(unreadable, LoginActivity.class);

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the toast is shown during launch, so it is asserted at once
		// without waiting.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashActivity offline = launch(SplashActivity.class);
		assertEquals("网络貌似开小差了~！", ShadowToast.getTextOfLatestToast());
		follow(offline, LoginActivity.class);
		assertTrue(offline.isFinishing());
	}
}
