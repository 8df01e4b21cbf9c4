/*
 * Shows the splash layout, then routes the user once: a first launch goes to the guide after one
 * second, a saved login is replayed against the login URL, and otherwise the login screen opens
 * after one second. Every outcome lands in mHandler, whether it was posted with a delay or called
 * directly from the HTTP callbacks. Each branch starts the next activity and finishes this one,
 * and hideDialog runs after every message. A successful login stores the session cookies in
 * MyCookieStore and the returned NurseInfo in CacheDataUtil before MainActivity opens.
 */
package com.telromex.hsb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telromex.hsb.bean.NurseInfo;
import com.telromex.hsb.bean.RemoteServiceResponse;
import com.telromex.hsb.constant.LocalHandlerMsg;
import com.telromex.hsb.constant.RemoteServiceCode;
import com.telromex.hsb.util.CacheDataUtil;
import com.telromex.hsb.util.ContactUtil;
import com.telromex.hsb.util.GsonTools;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.util.NetworkDetector;
import com.telromex.hsb.util.SharedPreferencesHelper;

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	// 延迟1秒
	private static final long SPLASH_DELAY_MILLIS = 1000;

	/**
	 * Local message codes for the delayed navigation posted by init; they share the switch in
	 * mHandler with the LocalHandlerMsg codes.
	 */
	private static final int GO_GUIDE = 1001;
	private static final int GO_LOGIN = 1003;

	/**
	 * Static, so the value outlives this activity instance; it is only read in init, right after
	 * being loaded from preferences.
	 */
	private static boolean isFirstIn = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Apart from EXECUTE_SUCCESS, GO_GUIDE and the default, every listed code ends on the
			// login screen, so a failed auto-login does not leave the user on the splash.
			switch (msg.what) {
			case LocalHandlerMsg.EXECUTE_SUCCESS:
				// 登录成功
				NurseInfo nurseInfo = (NurseInfo)msg.obj;
				afterLogin(nurseInfo);
				break;
			case LocalHandlerMsg.EXECUTE_ERROR:
				// 登录失败
				Toast.makeText(SplashActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
				goLogin();
				break;
			case LocalHandlerMsg.EXECUTE_FAILURE:
				// 登录失败--请求异常
				Toast.makeText(SplashActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
				goLogin();
				break;
			case LocalHandlerMsg.CONNECT_ERROR: // 无网络连接
				Toast.makeText(SplashActivity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
				goLogin();
				break;
			case LocalHandlerMsg.EXCEPTION_ERROR: // 代码异常
				Toast.makeText(SplashActivity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
				goLogin();
				break;
			case GO_GUIDE: 
				goGuide();
				break;
			case GO_LOGIN: 
				goLogin();
				break;
			default:
				break;
			}
			// Runs after every branch, including the delayed navigation ones where no dialog was
			// opened.
			hideDialog();
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 判断，是否是第一次进入程序
		isFirstIn = SharedPreferencesHelper.getBoolean("isFirstIn", true);
		if (!isFirstIn) {
			// 判断是否登录
			boolean isLogin = SharedPreferencesHelper.getBoolean("isLogin", false);
			if (isLogin) {
				// 自动登录
				String registerName = SharedPreferencesHelper.getString("registerName", null);
				String password = SharedPreferencesHelper.getString("registerPassword", null);
				// The stored name and password are sent as they were saved at login, with no
				// splash delay, since the outcome of the request decides the next screen.
				submitLogin(registerName, password);
			} else {
				// 跳转登录界面
				mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
			}

		} else {
			// The flag is cleared before the guide opens, so the next launch takes the login path
			// even if the guide is left early.
			SharedPreferencesHelper.setBoolean("isFirstIn", false);
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	/**
	 * 系统登录
	 * 
	 * @param registerName
	 * @param password 保存的密码MD5
	 */
	private void submitLogin(String registerName, String password) {
		// Without a network the message goes out at once and leads straight to the login screen.
		if (!NetworkDetector.isActive(this)) {
			mHandler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
		} else {
			showDialog();
			final HttpUtils httpUtils = new HttpUtils();
			// Reuses the shared cookie store so any cookies already held are sent with the login
			// request.
			httpUtils.configCookieStore(MyCookieStore.getCookieStore());
			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");
			JSONObject object = new JSONObject();
			try {
				object.put("registerName", registerName);
				object.put("password", password);
				StringEntity stringEntity = new StringEntity(object.toString(), "UTF-8");
				params.setBodyEntity(stringEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			httpUtils.send(HttpRequest.HttpMethod.POST, ContactUtil.getLoginUrl(), params, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> response) {
					// 保存cookie信息
					DefaultHttpClient dh = (DefaultHttpClient) httpUtils.getHttpClient();
					// Copies the client's cookies after the response so later requests that
					// configure MyCookieStore, such as the order list calls, carry the new
					// session.
					MyCookieStore.setCookieStore(dh.getCookieStore());
					// 判断处理结果
					Message message = Message.obtain();
					// A null result is treated as a system error; only CODE_OK yields the
					// NurseInfo, and any other code passes the server's description on for the
					// toast.
					RemoteServiceResponse<NurseInfo> returnValueNet = GsonTools.getBean(response.result, NurseInfo.class, null);
					if (returnValueNet != null) { // 判断返回是否有效
						if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {
							message.what = LocalHandlerMsg.EXECUTE_SUCCESS;
							message.obj = returnValueNet.getReturnValue();
						} else {
							message.what = LocalHandlerMsg.EXECUTE_ERROR;
							message.obj = returnValueNet.getStrDescription();
						}
					} else { // 系统异常
						message.what = LocalHandlerMsg.EXCEPTION_ERROR;
					}
					// handleMessage is called directly rather than posted, so the handler runs
					// inside this callback instead of through the message queue.
					mHandler.handleMessage(message);
				}

				@Override
				public void onFailure(HttpException e, String errorMsg) {
					e.printStackTrace();
					Message message = Message.obtain();
					message.what = LocalHandlerMsg.EXECUTE_FAILURE;
					message.obj = errorMsg;
					mHandler.handleMessage(message);
				}
			});
		}
	}

	/**
	 * 跳转到引导页
	 */
	private void goGuide() {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, GuideActivity.class);
		intent.putExtra("intoGuideType", 1);
		startActivity(intent);
		// finish removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	/**
	 * 跳转到登录
	 */
	private void goLogin() {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 登录成功后，保存护士信息并进入主界面
	 * 
	 * @param nurseInfo
	 */
	private void afterLogin(NurseInfo nurseInfo) {
		// Cached before MainActivity starts, so code that reads CacheDataUtil, such as
		// receiveOrder in the order fragment, finds the nurse id.
		CacheDataUtil.getInstance().setNurseInfo(nurseInfo); // 保存缓存
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
