/*
 * Drives the login screen: it reads the account and password fields, posts them as JSON to the
 * login URL, and routes the outcome through one Handler that shows a toast or completes the login.
 * submitLogin builds the request and turns each server outcome into a Message whose what code
 * selects the branch in handleMessage. The cookie store is shared through MyCookieStore, so the
 * session set by this login is reused by later requests. A successful login caches the nurse
 * record, stores the login flag and credentials, and opens the main page.
 */
package com.telromex.hsb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.telromex.hsb.util.MD5Util;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.util.NetworkDetector;
import com.telromex.hsb.util.SharedPreferencesHelper;

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 登陆
 * 
 */
public class LoginActivity extends BaseActivity {
	private EditText mRegisterNameEdit;
	private EditText mPasswordEdit;
	private Button mLoginBtn;
	private TextView mRegisterView;
	private TextView mForgetpswView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The input method service is stored in a field declared by the base class, not in this
		// class.
		inPutManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initDialog();
		initTitle();
		initContrls();
	}

	private void initTitle() {

	}

	private void initContrls() {
		mRegisterNameEdit = (EditText) findViewById(R.id.login_user_edit);
		mPasswordEdit = (EditText) findViewById(R.id.login_password_edit);
		mLoginBtn = (Button) findViewById(R.id.login_login_btn);
		mRegisterView = (TextView) findViewById(R.id.login_register_view);
		mForgetpswView = (TextView) findViewById(R.id.login_forgetpsw_view);

		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The password is passed as typed; submitLogin and afterLogin each hash it
				// themselves.
				submitLogin(mRegisterNameEdit.getText().toString(), mPasswordEdit.getText().toString());
			}
		});

		mRegisterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, Register1Activity.class);
				startActivity(intent);
			}
		});

		mForgetpswView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, Forgetpsw1Activity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Each branch shows a message or completes the login, and then the progress dialog is hidden
	 * whatever the outcome, including the no-network case where it was never shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LocalHandlerMsg.EXECUTE_ERROR: // 错误码
				Toast.makeText(LoginActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.EXECUTE_FAILURE: // 网络异常
				Toast.makeText(LoginActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.CONNECT_ERROR: // 无网络连接
				Toast.makeText(LoginActivity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.EXCEPTION_ERROR: // 代码异常
				Toast.makeText(LoginActivity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.EXECUTE_SUCCESS:
				// On success, obj holds the NurseInfo that submitLogin took from the parsed
				// response.
				NurseInfo nurseInfo = (NurseInfo) msg.obj;

				afterLogin(nurseInfo);
				break;
			default:
				break;
			}
			hideDialog();
		}
	};

	/**
	 * 提交登录请求，结果交给handler处理
	 */
	public void submitLogin(final String registerName, String password) {
		// With no active network, the request is never built; CONNECT_ERROR goes straight to the
		// handler's queue.
		if (!NetworkDetector.isActive(this)) {
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
		} else {
			showDialog();

			final HttpUtils httpUtils = new HttpUtils();

			// The client reuses the stored cookie store, so any cookies saved from earlier
			// responses are sent with this request.
			httpUtils.configCookieStore(MyCookieStore.getCookieStore());

			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");

			JSONObject object = new JSONObject();
			try {
				object.put("registerName", registerName);
				// The server receives the MD5 digest of the password, never the typed text.
				object.put("password", MD5Util.string2MD5(password));
				StringEntity stringEntity = new StringEntity(object.toString(), "UTF-8");
				params.setBodyEntity(stringEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			httpUtils.send(HttpRequest.HttpMethod.POST, ContactUtil.getLoginUrl(), params, new RequestCallBack<Object>() {

				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					// 保存cookie信息
					@SuppressWarnings("deprecation")
					DefaultHttpClient dh = (DefaultHttpClient) httpUtils.getHttpClient();
					// The client's cookie store after the response is saved, so later requests
					// carry the session cookies this login set.
					MyCookieStore.setCookieStore(dh.getCookieStore());

					Message message = Message.obtain();

					// A null result means the body could not be parsed into a response; this is
					// reported as EXCEPTION_ERROR.
					RemoteServiceResponse<NurseInfo> returnValueNet = GsonTools.getBean(responseInfo.result, NurseInfo.class, null);
					if (returnValueNet != null) {
						// Only a return code equal to CODE_OK counts as success; any other code
						// shows the server's description text as the toast.
						if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode().intValue()) {
							message.what = LocalHandlerMsg.EXECUTE_SUCCESS;
							message.obj = returnValueNet.getReturnValue();
						} else {
							message.what = LocalHandlerMsg.EXECUTE_ERROR;// 错误码
							message.obj = returnValueNet.getStrDescription();
						}
					} else
						message.what = LocalHandlerMsg.EXCEPTION_ERROR;// 代码异常

					// handleMessage is called directly rather than sent, so the message is handled
					// at once on the thread running this callback.
					handler.handleMessage(message);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					error.printStackTrace();

					Message message = Message.obtain();
					message.what = LocalHandlerMsg.EXECUTE_FAILURE;// 网络异常
					// The exception's message becomes the toast text for EXECUTE_FAILURE.
					message.obj = error.getMessage();
					handler.handleMessage(message);
				}
			});
		}
	}

	/**
	 * It reads the credentials again from the input fields, so they must not have changed between
	 * submitting and the success reply.
	 */
	private void afterLogin(NurseInfo mNurseInfo) {
		// 保留护士信息
		CacheDataUtil.getInstance().setNurseInfo(mNurseInfo);

		// 保存登录信息
		SharedPreferencesHelper.setBoolean("isLogin", true);

		// 保存账号和密码的MD5（不存明文），自动登录时原样提交
		SharedPreferencesHelper.setString("registerName", mRegisterNameEdit.getText().toString());
		// The stored value is the same MD5 form sent in the login body, so an automatic login can
		// submit it unchanged.
		SharedPreferencesHelper.setString("registerPassword", MD5Util.string2MD5(mPasswordEdit.getText().toString()));

		Intent intent = new Intent();
		// 跳转到主页
		intent.setClass(LoginActivity.this, MainActivity.class);
		// LoginActivity is not finished here, so it stays on the back stack beneath MainActivity.
		startActivity(intent);
	}

}
