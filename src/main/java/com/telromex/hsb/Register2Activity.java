/*
 * Collects a password for the number and verification code passed from Register1Activity and sends
 * all three as a registration request. On success it caches the returned NurseInfo, marks the user
 * as logged in and moves on to Register3Activity. The request reuses the cookie store saved when
 * the code was requested, so the server receives the same cookies. Replies are turned into
 * Messages and handed directly to the handler, which acts on success or shows a toast, then hides
 * the progress dialog.
 */
package com.telromex.hsb;

import android.content.Intent;
import android.os.Bundle;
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
import com.telromex.hsb.util.StringUtils;
import com.telromex.hsb.widget.AlertDialog;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class Register2Activity extends BaseActivity {
  private String telephone;
  private String verifyCode;
  private String password;

  private EditText mPasswordEdit;
  private Button mRegisterBtn;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register2);
    // Both extras come from Register1Activity's intent; they go into the request body, and
    // telephone is also saved after registration.
    telephone = getIntent().getStringExtra("telephone");
    verifyCode = getIntent().getStringExtra("verifyCode");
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
    mPasswordEdit = (EditText) findViewById(R.id.register2_password_edit);
    mRegisterBtn = (Button) findViewById(R.id.register2_next_btn);
    mRegisterBtn.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        password = mPasswordEdit.getText().toString();
        // Checks run in order, so an empty password gets only the empty message. Otherwise a
        // length of 5 is rejected and 6 or more proceeds.
        if(StringUtils.isEmpty(password)) {
          new AlertDialog(Register2Activity.this).builder().setTitle("提示").setMsg("密码不能为空")
          .setPositiveButton("确定", null).show();
        }else if(password.length()<6) {
          new AlertDialog(Register2Activity.this).builder().setTitle("提示").setMsg("密码不能少于六位")
          .setPositiveButton("确定", null).show();
        }else {
          submitRegister();
        }
      }
    });
  }

  private void submitRegister() {
    if (!NetworkDetector.isActive(Register2Activity.this)) {
      // When offline, no request is sent; the handler shows the network toast and hides the
      // dialog.
      handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
    } else {
      showDialog();
      HttpUtils httpUtils = new HttpUtils();
      //在每次请求的时候获取这个cookie信息就可以啦
      httpUtils.configCookieStore(MyCookieStore.getCookieStore());
      RequestParams params = new RequestParams();
      params.addHeader("Content-Type", "application/json");
      JSONObject object = new JSONObject();
      try {
        object.put("registerName", telephone);
        // Only the MD5 form from MD5Util is sent; the plain password stays in the field for
        // afterRegister to hash again.
        object.put("password", MD5Util.string2MD5(password));
        object.put("verifyCode", verifyCode);
        StringEntity stringEntity = new StringEntity(object.toString(), "UTF-8");
        params.setBodyEntity(stringEntity);
      } catch (Exception e) {
        e.printStackTrace();
      }
      httpUtils.send(HttpRequest.HttpMethod.POST, ContactUtil.getRegisterUrl(), params, new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> response) {
          Message message = Message.obtain();
          // Parses the reply into a wrapper around NurseInfo. A null wrapper becomes
          // EXCEPTION_ERROR, and a return code other than CODE_OK shows the server's description.
          RemoteServiceResponse<NurseInfo> returnValueNet = GsonTools.getBean(response.result, NurseInfo.class, null);
          if (returnValueNet != null) {
            if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode().intValue()) {
              message.what = LocalHandlerMsg.EXECUTE_SUCCESS;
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

  /**
   * The value of msg.what selects the outcome; only EXECUTE_SUCCESS carries a NurseInfo in
   * msg.obj.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case LocalHandlerMsg.EXECUTE_SUCCESS:
        NurseInfo nurseInfo = (NurseInfo) msg.obj;
        afterRegister(nurseInfo);
        break;
      case LocalHandlerMsg.EXECUTE_ERROR:
        Toast.makeText(Register2Activity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
        break;
      case LocalHandlerMsg.EXECUTE_FAILURE:
        Toast.makeText(Register2Activity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
        break;
      case LocalHandlerMsg.CONNECT_ERROR:
        Toast.makeText(Register2Activity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
        break;
      case LocalHandlerMsg.EXCEPTION_ERROR:
        Toast.makeText(Register2Activity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
        break;
      }
      hideDialog();
    }

  };

  private void afterRegister(NurseInfo nurseInfo) {
    CacheDataUtil.getInstance().setNurseInfo(nurseInfo);
    // Stores the login flag, the number and the MD5 hash of the password, not the plain text.
    SharedPreferencesHelper.setBoolean("isLogin", true);
    SharedPreferencesHelper.setString("registerName", telephone);
    SharedPreferencesHelper.setString("registerPassword", MD5Util.string2MD5(password));
    Intent intent = new Intent();
    intent.setClass(Register2Activity.this, Register3Activity.class);
    startActivity(intent);
    // RESULT_OK reaches Register1Activity, which finishes itself for request code 9; together with
    // this finish, neither registration step stays on the back stack.
    setResult(RESULT_OK);
    finish();
  }

}
