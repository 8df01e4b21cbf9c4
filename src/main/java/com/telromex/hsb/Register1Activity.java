/*
 * Collects and checks a mobile number, asks the server whether it is already registered and, if it
 * is not, requests a verification code, then passes the number and the typed code to
 * Register2Activity. Each network reply is handled by a RequestCallBack that builds a Message and
 * hands it straight to the shared handler, which dispatches on msg.what and then hides the
 * progress dialog. The two requests run in a chain: the code request is sent only after the
 * existence check answers false. A successful code request starts a 60-second countdown that locks
 * the code button. The activity finishes itself once Register2Activity returns RESULT_OK.
 */
package com.telromex.hsb;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

public class Register1Activity extends BaseActivity {
 /**
  * Set from the phone field on each button click; afterCheckNurseExist later reads this field to
  * send the code request, so the number that was checked is the number that gets the code.
  */
 private String telephone;
  private String verifyCode;
  
  private EditText mPhoneEdit;
  private EditText mCodeEdit;
  private Button mCodeBtn;
  private Button mNextBtn;
  /**
   * Drives the code button's label; created in initContrls, started after a code is sent,
   * cancelled in onDestroy.
   */
  private TimeCount time;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register1);
    inPutManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    initDialog();
    initTitle();
    initContrls();
  }

  private void initTitle() {
    ImageView mBackImage = (ImageView) findViewById(R.id.title_back_image);
    TextView title = (TextView) findViewById(R.id.title_text_view);
    title.setText("用户注册");
    mBackImage.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  private void initContrls() {
    // 60000 ms in total with 1000 ms ticks gives about sixty label updates, counting down in whole
    // seconds.
    time = new TimeCount(60000, 1000);//构造CountDownTimer对象
    mPhoneEdit = (EditText) findViewById(R.id.register1_telephone_edit);
    mCodeEdit = (EditText) findViewById(R.id.register1_code_edit);
    mCodeBtn = (Button) findViewById(R.id.register1_code_btn);
    mNextBtn = (Button) findViewById(R.id.register1_next_btn);
    mCodeBtn.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        telephone = mPhoneEdit.getText().toString();
        StringBuilder messageBuilder = new StringBuilder();
        // Only the first failing rule is reported: an empty number never reaches the format check.
        if (StringUtils.isEmpty(telephone)) {
          messageBuilder.append("手机号不能为空");
        } else if (!CheckUtil.isMobileNO(telephone)) {
          messageBuilder.append("无效的电话号码");
        }
        if (messageBuilder.length() != 0) {
          new AlertDialog(Register1Activity.this).builder().setTitle("提示").setMsg(messageBuilder.toString())
              .setPositiveButton("确定", null).show();
        } else {
        	 // Passing validation starts only the existence check; the code itself is requested
        	 // later, from the handler, if the number is free.
        	 submitCheckNurseExist(telephone);
        }
      }
    });
    mNextBtn.setOnClickListener(new OnClickListener() {

      public void onClick(View v) {
        telephone = mPhoneEdit.getText().toString();
        // The code is checked here only for being non-empty; it is passed to Register2Activity,
        // which sends it with the registration.
        verifyCode = mCodeEdit.getText().toString();
        StringBuilder messageBuilder = new StringBuilder();
        if (StringUtils.isEmpty(telephone)) {
          messageBuilder.append("手机号不能为空");
        } else if (!CheckUtil.isMobileNO(telephone)) {
          messageBuilder.append("无效的电话号码");
        } else if (StringUtils.isEmpty(verifyCode)) {
          messageBuilder.append("验证码不能为空");
        }
        if (messageBuilder.length() != 0) {
          new AlertDialog(Register1Activity.this).builder().setTitle("提示").setMsg(messageBuilder.toString())
              .setPositiveButton("确定", null).show();
        } else {
          Intent intent = new Intent();
          intent.setClass(Register1Activity.this, Register2Activity.class);
          intent.putExtra("telephone", telephone);
          intent.putExtra("verifyCode", verifyCode);
          // Request code 9 is matched in onActivityResult; Register2Activity sets RESULT_OK after
          // a successful registration, and that closes this screen too.
          startActivityForResult(intent, 9);
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other result, such as the user pressing back on the next screen, leaves this screen open
    // with its fields as they were.
    if (requestCode == 9 && resultCode == RESULT_OK) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    time.cancel();//离开界面时停止倒计时
    super.onDestroy();
  }

  /**
   * Created in a field initializer on the main thread, so it is bound to the main looper. The
   * callbacks call handleMessage directly, while the offline path goes through sendEmptyMessage.
   * Every case except a free number ends by hiding the progress dialog.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case LocalHandlerMsg.GET_VERIFY_CODE_SUCCESS:
    	  afterGetVerifyCode();
        break;
      case LocalHandlerMsg.CHECK_NURSE_EXIST_SUCCESS:
        // msg.obj holds the Boolean return value from the existence-check reply.
        Boolean isExist = (Boolean) msg.obj;
        afterCheckNurseExist(isExist);
        if (!isExist) {
          return;// 获取验证码的请求已显示加载框，由它的返回关闭
        }
        break;
      case LocalHandlerMsg.EXECUTE_ERROR:
        // EXECUTE_ERROR carries the server's description and EXECUTE_FAILURE carries the exception
        // message; both are passed through getMessage to build the toast text.
        Toast.makeText(Register1Activity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
        break;
      case LocalHandlerMsg.EXECUTE_FAILURE:
        Toast.makeText(Register1Activity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
        break;
      case LocalHandlerMsg.CONNECT_ERROR:
        Toast.makeText(Register1Activity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
        break;
      case LocalHandlerMsg.EXCEPTION_ERROR:
        Toast.makeText(Register1Activity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
        break;
      }
      hideDialog();
    }

  };

  private void submitCheckNurseExist(String telephone) {
	  // When the device is offline, no request is made and the dialog is never shown, but the
	  // handler still calls hideDialog.
	  if (!NetworkDetector.isActive(Register1Activity.this)) {
	      handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
	    } else {
	      showDialog();
	      HttpUtils httpUtils = new HttpUtils();
	      // Empties the static response cache shared by HttpUtils instances before sending.
	      HttpUtils.sHttpCache.clear();
	      RequestParams params = new RequestParams();
	      params.addHeader("Content-Type", "application/json");
	      httpUtils.send(HttpRequest.HttpMethod.GET, ContactUtil.getCheckNurseExistUrl(telephone), params,
	          new RequestCallBack<Object>() {
	            @Override
	            public void onSuccess(ResponseInfo<Object> response) {
	              
	              Message message = Message.obtain();
	              // Parses the body into a wrapper holding a Boolean; a null wrapper is reported
	              // as EXCEPTION_ERROR.
	              RemoteServiceResponse<Boolean> returnValueNet = GsonTools.getSimpleBean(response.result, Boolean.class);
	              if (returnValueNet != null) {
	                // Only CODE_OK counts as an answer; any other return code shows the server's
	                // description instead.
	                if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode().intValue()) {
	                  message.what = LocalHandlerMsg.CHECK_NURSE_EXIST_SUCCESS;
	                  message.obj = returnValueNet.getReturnValue();
	                } else {
	                  message.what = LocalHandlerMsg.EXECUTE_ERROR;
	                  message.obj = returnValueNet.getStrDescription();
	                }
	              } else {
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
  
  private void submitGetVerifyCode(String telephone) {
    if (!NetworkDetector.isActive(Register1Activity.this)) {
      handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
    } else {
      showDialog();
      HttpUtils httpUtils = new HttpUtils();
      HttpUtils.sHttpCache.clear();
      RequestParams params = new RequestParams();
      params.addHeader("Content-Type", "application/json");
      JSONObject jsonObj = new JSONObject();
      try {
        jsonObj.put("telephone", telephone);
        // The body is UTF-8 JSON holding the number and a verifyCodeType of 0.
        jsonObj.put("verifyCodeType", 0);
        StringEntity stringEntity = new StringEntity(jsonObj.toString(), "UTF-8");
        params.setBodyEntity(stringEntity);
      } catch (Exception e) {
        e.printStackTrace();
      }
      httpUtils.send(HttpRequest.HttpMethod.POST, ContactUtil.getVerifyCodeUrl(), params,
          new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> response) {
              //保存本次请求的cookie，供注册请求使用
              DefaultHttpClient dh = (DefaultHttpClient) httpUtils.getHttpClient();
              MyCookieStore.setCookieStore(dh.getCookieStore());
              Message message = Message.obtain();
              // The reply value is parsed as an Integer and put in msg.obj, but afterGetVerifyCode
              // does not read it; it only starts the countdown.
              RemoteServiceResponse<Integer> returnValueNet = GsonTools.getSimpleBean(response.result,
                  Integer.class);
              if (returnValueNet != null) {
                if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode().intValue()) {
                  message.what = LocalHandlerMsg.GET_VERIFY_CODE_SUCCESS;
                  message.obj = returnValueNet.getReturnValue();
                } else {
                  message.what = LocalHandlerMsg.EXECUTE_ERROR;
                  message.obj = returnValueNet.getStrDescription();
                }
              } else {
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
  
  private void afterCheckNurseExist(Boolean isExist) {
	  // A true reply ends the flow with a toast. False goes on to the code request with the number
	  // stored in the field, and the dialog from the check stays up.
	  if(isExist) {
		  Toast.makeText(this, "此帐号已被注册使用", Toast.LENGTH_SHORT).show();
	  }else{
		  submitGetVerifyCode(telephone);
	  }
	  
  }

  private void afterGetVerifyCode() {
    // Started only after the server accepted the code request, so a failed request leaves the
    // button clickable.
    time.start();
  }

  /*定义一个倒计时的内部类*/
  class TimeCount extends CountDownTimer {

    public TimeCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {//计时完毕时触发
      mCodeBtn.setText("重新获取验证码");
      // Restores the button after the 60 seconds so a new code can be requested.
      mCodeBtn.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
      // Disables the button on each tick. Integer division truncates, so 59,400 ms remaining shows
      // as 59.
      mCodeBtn.setClickable(false);
      mCodeBtn.setText(millisUntilFinished / 1000 + "秒后点击重新获取");
    }
  }

}
