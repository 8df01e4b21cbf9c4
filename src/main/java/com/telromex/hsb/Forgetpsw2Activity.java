/*
 * Second step of a password reset: reads the phone number and verification code passed from
 * Forgetpsw1Activity, checks the new password locally, then POSTs the number, an MD5 hash of the
 * password and the code as JSON. The request reuses the cookie store saved by the previous
 * screen's code request. The reply is turned into a Message for handler. On success handler opens
 * LoginActivity and finishes this screen; on any error it shows a toast. It hides the loading
 * dialog in every case.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telromex.hsb.bean.RemoteServiceResponse;
import com.telromex.hsb.constant.LocalHandlerMsg;
import com.telromex.hsb.constant.RemoteServiceCode;
import com.telromex.hsb.util.ContactUtil;
import com.telromex.hsb.util.GsonTools;
import com.telromex.hsb.util.MD5Util;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.util.NetworkDetector;
import com.telromex.hsb.util.StringUtils;
import com.telromex.hsb.widget.AlertDialog;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class Forgetpsw2Activity extends BaseActivity {

	/**
	 * Both this field and telephone are taken from the intent extras in onCreate and never changed
	 * here.
	 */
	private String		verifyCode;
	private String		password;
	private Button		mforgetpswBtn;
	private EditText	mPasswordEdit;
	private String		telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpsw2);
		// A missing extra leaves the field null, and JSONObject.put with a null value leaves that
		// key out of the request body.
		telephone = getIntent().getStringExtra("telephone");
		verifyCode = getIntent().getStringExtra("verifyCode");
		inPutManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initDialog();
		initTitle();
		initContrls();
	}

	private void initTitle() {
		ImageView mBackImage = (ImageView) findViewById(R.id.title_back_image);
		TextView mTextView = (TextView) findViewById(R.id.title_text_view);
		mTextView.setText("忘记密码");
		mBackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Forgetpsw2Activity.this.finish();
			}
		});
	}

	private void initContrls() {
		mPasswordEdit = (EditText) findViewById(R.id.forgetpsw2_password_edit);
		mforgetpswBtn = (Button) findViewById(R.id.forgetpsw2_next_btn);
		mforgetpswBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				password = mPasswordEdit.getText().toString();
				// Empty is checked before length; for example, a five-character password such as
				// abc12 fails the second check, while six characters pass.
				if (StringUtils.isEmpty(password)) {
					AlertDialog builder = new AlertDialog(Forgetpsw2Activity.this).builder();
					builder.setTitle("提示").setMsg("密码不能为空").setPositiveButton("确定", null).show();
				}
				else if (password.length() < 6) {
					AlertDialog builder = new AlertDialog(Forgetpsw2Activity.this).builder();
					builder.setTitle("提示").setMsg("密码不能少于六位").setPositiveButton("确定", null).show();

				}
				else {
					submitForgetpsw();
				}
			}
		});
	}

	private void submitForgetpsw() {
		// 检测网络
		if (!NetworkDetector.isActive(Forgetpsw2Activity.this)) {
			// This goes through the queue, so handler shows the network toast, and hideDialog then
			// finds nothing showing.
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
		}
		else {
			showDialog();
			HttpUtils httpUtils = new HttpUtils();
			// Makes this request carry the same cookies that came back with the code request on
			// the previous screen.
			httpUtils.configCookieStore(MyCookieStore.getCookieStore());
			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");
			JSONObject object = new JSONObject();
			try {
				object.put("telephone", telephone);
				// Only the MD5 hash from MD5Util is put in the body, never the typed password.
				object.put("newPassword", MD5Util.string2MD5(password));
				object.put("verifyCode", verifyCode);
				StringEntity stringEntity = new StringEntity(object.toString(), "UTF-8");
				params.setBodyEntity(stringEntity);
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, ContactUtil.getRetrievePasswordUrl(), params,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> response) {
							Message message = Message.obtain();
							RemoteServiceResponse<Integer> returnValueNet = GsonTools
									.getSimpleBean(response.result, Integer.class);
							if (returnValueNet != null) {
								if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK
										.getCode()) {
									message.what = LocalHandlerMsg.EXECUTE_SUCCESS;
									// Stored but not read; the success case only calls
									// afterRetrievePassword.
									message.obj = returnValueNet.getReturnValue();
								}
								else {
									message.what = LocalHandlerMsg.EXECUTE_ERROR;
									message.obj = returnValueNet.getStrDescription();
								}
							}
							else {
								message.what = LocalHandlerMsg.EXCEPTION_ERROR;
							}
							// Called directly, not posted, so handler runs inside this callback.
							handler.handleMessage(message);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							e.printStackTrace();
							Message message = Message.obtain();
							message.what = LocalHandlerMsg.EXECUTE_FAILURE;
							message.obj = e.getMessage();
							handler.handleMessage(message);
						}
					});
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Every case ends at hideDialog, including success, where the screen is already
			// finishing.
			case LocalHandlerMsg.EXECUTE_SUCCESS:
				afterRetrievePassword();
				break;
			case LocalHandlerMsg.EXECUTE_ERROR:
				Toast.makeText(Forgetpsw2Activity.this, getMessage(msg.obj), Toast.LENGTH_SHORT)
						.show();
				break;
			case LocalHandlerMsg.EXECUTE_FAILURE:
				Toast.makeText(Forgetpsw2Activity.this, getMessage(msg.obj), Toast.LENGTH_SHORT)
						.show();
				break;
			case LocalHandlerMsg.CONNECT_ERROR:
				Toast.makeText(Forgetpsw2Activity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT)
						.show();
				break;
			case LocalHandlerMsg.EXCEPTION_ERROR:
				Toast.makeText(Forgetpsw2Activity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			hideDialog();
		}
	};

	private void afterRetrievePassword() {
		Intent intent = new Intent();
		intent.setClass(Forgetpsw2Activity.this, LoginActivity.class);
		startActivity(intent);
		// finish removes this screen, so pressing back on the login screen does not return to the
		// password form.
		finish();
	}
}
