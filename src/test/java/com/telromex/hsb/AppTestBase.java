package com.telromex.hsb;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telromex.hsb.util.CacheDataUtil;
import com.telromex.hsb.util.MD5Util;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.util.SharedPreferencesHelper;
import com.telromex.hsb.widget.xlistview.XListView;

import org.apache.http.client.CookieStore;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.NurseServiceStandIn;

/**
 * Starts the server stand-in on a free port, points the app's server setting at it, and drives
 * screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected NurseServiceStandIn server;

	@Before
	public void startServer() throws Exception {
		server = new NurseServiceStandIn(0, new File("stubs/server/standin/seed.json"));
		server.start();
		System.setProperty("hsb.server", "http://127.0.0.1:" + server.getPort());
		CacheDataUtil.getInstance().setNurseInfo(null);
		MyCookieStore.setCookieStore(null);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while requests come back. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Opens the screen that the activity asked for, with its intent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void tap(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The message of the alert dialog now showing, which is then closed with its positive button. */
	protected static String alertMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String message = ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
		dialog.findViewById(R.id.btn_pos).performClick();
		return message;
	}

	/** Taps the row of the showing dialog (action sheet) whose text is the one given. */
	protected static void tapSheetItem(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View item = findByText(dialog.getWindow().getDecorView(), label);
		assertNotNull(label, item);
		item.performClick();
	}

	protected static View findByText(View root, String label) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(label)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findByText(((ViewGroup) root).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Registers a nurse through the Register1 and Register2 screens; the session is then logged in. */
	protected void registerOnServer(String telephone, String password) throws Exception {
		Register1Activity register1 = launch(Register1Activity.class);
		type(register1, R.id.register1_telephone_edit, telephone);
		tap(register1, R.id.register1_code_btn);
		waitFor(() -> server.lastVerifyCode(telephone) != null);
		type(register1, R.id.register1_code_edit, server.lastVerifyCode(telephone));
		tap(register1, R.id.register1_next_btn);
		Register2Activity register2 = follow(register1, Register2Activity.class);
		type(register2, R.id.register2_password_edit, password);
		tap(register2, R.id.register2_next_btn);
		waitFor(register2::isFinishing);
		assertTrue(server.nurse(telephone).get("password").getAsString().equals(MD5Util.string2MD5(password)));
		while (shadowOf(register2).getNextStartedActivity() != null) {
			// the Register3 screen is not needed here
		}
	}

	/** Logs in through LoginActivity and returns the MainActivity it opens. */
	protected MainActivity login(String telephone, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_user_edit, telephone);
		type(login, R.id.login_password_edit, password);
		tap(login, R.id.login_login_btn);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login, MainActivity.class);
	}

	/**
	 * Starts the app again from the launcher with the saved login, which must not hold the
	 * password in plain text, and returns the MainActivity that the login again opens.
	 */
	protected static MainActivity restartLoggedIn(String password) {
		assertNotEquals(password, SharedPreferencesHelper.getString("registerPassword", null));
		SharedPreferencesHelper.setBoolean("isFirstIn", false);
		SplashActivity splash = launch(SplashActivity.class);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return follow(splash, MainActivity.class);
	}

	/** Sends a request with the given session, as the app's screens do, and returns the reply body. */
	protected static String call(CookieStore session, HttpRequest.HttpMethod method, String url) {
		String[] body = {null};
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(session);
		httpUtils.send(method, url, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				body[0] = responseInfo.result.toString();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				body[0] = msg;
			}
		});
		waitFor(() -> body[0] != null);
		return body[0];
	}

	/** Data rows of the list, without its header and footer. */
	protected static int rows(XListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static View row(XListView list, int index) {
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	protected static View footer(XListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	protected static boolean loggedIn() {
		return SharedPreferencesHelper.getBoolean("isLogin", false);
	}
}
