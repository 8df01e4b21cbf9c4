/*
 * First step of a password reset: checks the typed phone number, asks the server whether it
 * belongs to an account, and if it does, requests a verification code and starts a 60-second
 * resend countdown. The two requests run as a chain. The GET callback feeds handler, which on a
 * true answer calls afterCheckNurseExist and then submitGetVerifyCode, whose callback feeds
 * handler again and starts the timer. The loading dialog opened by the first request stays up
 * until the second request ends. Cookies from the code request are saved in MyCookieStore, and the
 * next button passes the phone number and typed code to Forgetpsw2Activity.
 */
package com.telromex.hsb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.telromex.hsb.util.CheckUtil;
import com.telromex.hsb.util.ContactUtil;
import com.telromex.hsb.util.GsonTools;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.util.NetworkDetector;
import com.telromex.hsb.util.StringUtils;
import com.telromex.hsb.widget.AlertDialog;

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Forgetpsw1Activity extends BaseActivity {

	/**
	 * Filled only from the code box when the next button is pressed; the server's reply to the
	 * code request is not stored here.
	 */
	private String		verifyCode;
	private Button		mCodeBtn;
	private Button		mNextBtn;
	private EditText	mPhoneEdit;
	private EditText	mCodeEdit;
	private TimeCount	time;
	/**
	 * Written by both button handlers; afterCheckNurseExist reads it later, so the code request
	 * goes to the number as it was at the last click.
	 */
	private String		telephone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpsw1);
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
				Forgetpsw1Activity.this.finish();
			}
		});
	}

	private void initContrls() {
		// 60000 ms in total at 1000 ms steps gives about sixty onTick calls before onFinish
		// re-enables the code button.
		time = new TimeCount(60000, 1000);
		mPhoneEdit = (EditText) findViewById(R.id.forgetpsw1_telephone_edit);
		mCodeEdit = (EditText) findViewById(R.id.forgetpsw1_code_edit);
		mCodeBtn = (Button) findViewById(R.id.forgetpsw1_code_btn);
		mNextBtn = (Button) findViewById(R.id.forgetpsw1_next_btn);
		mCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				telephone = mPhoneEdit.getText().toString();
				StringBuilder messageBuilder = new StringBuilder();
				// An empty number is reported alone; the format check runs only on a non-empty
				// value.
				if (StringUtils.isEmpty(telephone)) {
					messageBuilder.append("手机号不能为空");
				}
				else if (!CheckUtil.isMobileNO(telephone)) {
					messageBuilder.append("无效的电话号码");
				}
				if (messageBuilder.length() != 0) {
					AlertDialog builder = new AlertDialog(Forgetpsw1Activity.this).builder();
					builder.setTitle("提示").setMsg(messageBuilder.toString())
					.setPositiveButton("确定", null).show();
				}
				else {
					submitCheckNurseExist(telephone);
				}
			}
		});
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and only the first failure is shown. The code is not checked
				// against the server here; it is sent with the new password on the next screen.
				telephone = mPhoneEdit.getText().toString();
				verifyCode = mCodeEdit.getText().toString();
				StringBuilder messageBuilder = new StringBuilder();
				if (StringUtils.isEmpty(telephone)) {
					messageBuilder.append("手机号不能为空");
				}
				else if (!CheckUtil.isMobileNO(telephone)) {
					messageBuilder.append("无效的电话号码");
				}
				else if (StringUtils.isEmpty(verifyCode)) {
					messageBuilder.append("验证码不能为空");
				}
				if (messageBuilder.length() != 0) {
					AlertDialog builder = new AlertDialog(Forgetpsw1Activity.this).builder();
					builder.setTitle("提示").setMsg(messageBuilder.toString())
					.setPositiveButton("确定", null).show();
					return;
				}
				else {
					Intent intent = new Intent();
					intent.setClass(Forgetpsw1Activity.this, Forgetpsw2Activity.class);
					// These keys must match the getStringExtra calls in
					// Forgetpsw2Activity.onCreate.
					intent.putExtra("telephone", telephone);
					intent.putExtra("verifyCode", verifyCode);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 向服务器查询该手机号是否已注册
	 * @param telephone
	 */
	private void submitCheckNurseExist(String telephone) {
		// 检测网络
		if (!NetworkDetector.isActive(Forgetpsw1Activity.this)) {
			// This goes through the message queue, so handler shows the network toast and then
			// calls hideDialog, which does nothing because no dialog was shown.
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
		}
		else {
			showDialog();
			HttpUtils httpUtils = new HttpUtils();
			// Clears the HttpUtils cache shared across instances, so this GET is not answered from
			// an earlier stored reply for the number.
			HttpUtils.sHttpCache.clear();
			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");
			httpUtils.send(HttpRequest.HttpMethod.GET, ContactUtil.getCheckNurseExistUrl(telephone), params,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> response) {
							Message message = Message.obtain();
							// The body is parsed into a response wrapper with a Boolean value. A
							// null result from GsonTools becomes EXCEPTION_ERROR, and a non-OK
							// return code becomes EXECUTE_ERROR with the server's description.
							RemoteServiceResponse<Boolean> returnValueNet = GsonTools
									.getSimpleBean(response.result, Boolean.class);
							if (returnValueNet != null) {
								if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK
										.getCode()) {
									message.what = LocalHandlerMsg.CHECK_NURSE_EXIST_SUCCESS;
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
							// handleMessage is called directly rather than posted, so the
							// handler's work runs inside this callback.
							handler.handleMessage(message);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							e.printStackTrace();
							Message message = Message.obtain();
							message.what = LocalHandlerMsg.EXECUTE_FAILURE;
							// If the exception has no message, getMessage in the base class shows
							// its fallback text instead.
							message.obj = e.getMessage();
							handler.handleMessage(message);
						}
					});
		}
	}

	/**
	 * 向服务器发验证码
	 * @param telephone
	 */
	private void submitGetVerifyCode(String telephone) {
		// 检测网络
		if (!NetworkDetector.isActive(Forgetpsw1Activity.this)) {
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
		}
		else {
			showDialog();
			final HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("telephone", telephone);
				jsonObj.put("verifyCodeType", 1);
				StringEntity stringEntity = new StringEntity(jsonObj.toString(), "UTF-8");
				params.setBodyEntity(stringEntity);
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, ContactUtil.getVerifyCodeUrl(), params,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> response) {
							// Saves this client's cookie store so Forgetpsw2Activity can send the
							// same cookies with the reset request; the cast expects HttpUtils to
							// hold a DefaultHttpClient.
							DefaultHttpClient dh = (DefaultHttpClient) httpUtils.getHttpClient();
							MyCookieStore.setCookieStore(dh.getCookieStore());
							Message message = Message.obtain();
							RemoteServiceResponse<Integer> returnValueNet = GsonTools
									.getSimpleBean(response.result, Integer.class);
							if (returnValueNet != null) {
								if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK
										.getCode()) {
									message.what = LocalHandlerMsg.GET_VERIFY_CODE_SUCCESS;
									// The returned integer is carried in the message, but the
									// handler only starts the countdown and does not read it.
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
			// Both server-side failure cases show the server text or the exception message; the
			// two local cases show fixed texts.
			switch (msg.what) {
			case LocalHandlerMsg.GET_VERIFY_CODE_SUCCESS:
				afterGetVerifyCode();
				break;
			case LocalHandlerMsg.EXECUTE_ERROR:
				Toast.makeText(Forgetpsw1Activity.this, getMessage(msg.obj), Toast.LENGTH_SHORT)
						.show();
				break;
			case LocalHandlerMsg.EXECUTE_FAILURE:
				Toast.makeText(Forgetpsw1Activity.this, getMessage(msg.obj), Toast.LENGTH_SHORT)
						.show();
				break;
			case LocalHandlerMsg.CONNECT_ERROR:
				Toast.makeText(Forgetpsw1Activity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT)
						.show();
				break;
			case LocalHandlerMsg.EXCEPTION_ERROR:
				Toast.makeText(Forgetpsw1Activity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.CHECK_NURSE_EXIST_SUCCESS:
				Boolean isExist = (Boolean) msg.obj;
				afterCheckNurseExist(isExist);
				if (isExist) {
					return;// 获取验证码的请求已显示加载框，由它的返回关闭
				}
				break;
			default:
				break;
			}
			hideDialog();
		}
	};

	@Override
	protected void onDestroy() {
		// Without cancel, the timer could keep calling onTick and onFinish on the button after the
		// screen is gone. The loading dialog is dismissed by BaseActivity.onDestroy through super.
		time.cancel();// 离开界面时停止倒计时
		super.onDestroy();
	}

	private void afterCheckNurseExist(Boolean isExist) {
		if (isExist) {
			submitGetVerifyCode(telephone);
		}
		else {
			Toast.makeText(Forgetpsw1Activity.this, "此电话号码尚未电话号用", Toast.LENGTH_SHORT).show();
		}
	}

	private void afterGetVerifyCode() {
		time.start();
	}

	/**
	 * An inner class so its callbacks can reach mCodeBtn. One instance is made in initContrls and
	 * reused, and each start runs it again from the full minute.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mCodeBtn.setText("重新获取验证码");
			mCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is disabled again on every tick and only re-enabled in onFinish. With
			// 59000 ms left the text reads 59 followed by the suffix; integer division drops the
			// remainder, so 59999 ms also shows 59.
			mCodeBtn.setClickable(false);
			mCodeBtn.setText(millisUntilFinished / 1000 + "秒后点击重新获取");
		}
	}
}
