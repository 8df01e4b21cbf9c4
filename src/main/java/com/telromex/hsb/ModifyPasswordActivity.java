/*
 * Lets the signed-in user change their password: the title bar's operation icon reads the three
 * password fields, checks them in a fixed order, and only then posts a JSON body with the register
 * name and the MD5 hashes of the old and new passwords. The xUtils callback turns the server reply
 * into a Message and hands it straight to the shared handler. The handler shows a toast for each
 * outcome. On success it stores the new hash in the cached nurse info and in shared preferences,
 * then closes the screen. The handler hides the progress dialog after every message, so every
 * request path ends there.
 */
package com.telromex.hsb;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class ModifyPasswordActivity extends BaseActivity {
    
    private EditText mOldPswEdit;
    private EditText mNewPswEdit;
    private EditText mConfirmPswEdit;
    
    /**
     * Central result sink for this screen. The toast text comes from msg.what. The EXECUTE_FAILURE
     * and EXECUTE_ERROR cases take their text from msg.obj through the inherited getMessage.
     */
    private Handler handler = new Handler() {
        
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LocalHandlerMsg.EXCEPTION_ERROR:
                    Toast.makeText(ModifyPasswordActivity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
                    break;
                case LocalHandlerMsg.CONNECT_ERROR:
                    Toast.makeText(ModifyPasswordActivity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
                    break;
                case LocalHandlerMsg.EXECUTE_FAILURE:
                    Toast.makeText(ModifyPasswordActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case LocalHandlerMsg.EXECUTE_ERROR:
                    Toast.makeText(ModifyPasswordActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case LocalHandlerMsg.MODIFY_PSD_SUCCESS:
                    Toast.makeText(ModifyPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                    // On success msg.obj holds the plain new password set in onSuccess. It is
                    // hashed only inside afterModifyPassword.
                    String newpsw = (String) msg.obj;
                    afterModifyPassword(newpsw);
                    break;
                default:
                    break;
            }
            // Runs for every what value, including default, so the dialog opened in
            // submitModifyPassword is closed whatever the outcome.
            hideDialog();
        }
    };
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        inPutManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initDialog();
        initTitle();
        // The EditText fields are assigned here, after the click listener is registered; that
        // listener reads them only when clicked, once onCreate has returned.
        initContrls();
    }
    
    private void initTitle() {
        ImageView mBackImage = (ImageView) findViewById(R.id.title_back_image);
        ImageView mOpImage = (ImageView) findViewById(R.id.title_op_image);
        TextView mTitleView = (TextView) findViewById(R.id.title_text_view);
        // The operation icon acts as the submit button for this screen, so it is made visible
        // here.
        mOpImage.setVisibility(View.VISIBLE);
        mTitleView.setText("修改密码");
        mBackImage.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View view) {
                finish();
            }
        });
        mOpImage.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                String oldPsw = mOldPswEdit.getText().toString();
                String newPsw = mNewPswEdit.getText().toString();
                String confrimPsw = mConfirmPswEdit.getText().toString();
                // Checks stop at the first failure, and each failure shows a one-button dialog.
                // The order is: old empty, new empty, new shorter than six chars, new equal to old
                // ignoring case, confirm not exactly equal to new. E.g. old "abc123" with new
                // "ABC123" fails the fourth check.
                if (StringUtils.isEmpty(oldPsw)) {
                    new AlertDialog(ModifyPasswordActivity.this).builder().setTitle("提示").setMsg("旧密码不能为空").setPositiveButton("确定",
                        null).show();
                    return;
                } else if (StringUtils.isEmpty(newPsw)) {
                    new AlertDialog(ModifyPasswordActivity.this).builder().setTitle("提示").setMsg("密码不能为空").setPositiveButton("确定",
                        null).show();
                    return;
                } else if (newPsw.length() < 6) {
                    new AlertDialog(ModifyPasswordActivity.this).builder().setTitle("提示").setMsg("密码不能少于六位").setPositiveButton("确定",
                        null).show();
                    return;
                } else if (newPsw.equalsIgnoreCase(oldPsw)) {
                    new AlertDialog(ModifyPasswordActivity.this).builder().setTitle("提示").setMsg("新旧密码不能完全相同").setPositiveButton("确定",
                        null).show();
                    return;
                } else if (!newPsw.equals(confrimPsw)) {
                    new AlertDialog(ModifyPasswordActivity.this).builder().setTitle("提示").setMsg("确认密码与新密码不一致")
                        .setPositiveButton("确定", null).show();
                    return;
                } else {
                    // The register name comes from the nurse info cached in CacheDataUtil.
                    submitModifyPassword(CacheDataUtil.getInstance().getNurseInfo().getRegisterName(), oldPsw, newPsw);
                }
            }
        });
    }
    
    private void initContrls() {
        mOldPswEdit = (EditText) findViewById(R.id.modifypsw_oldpsw_edit);
        mNewPswEdit = (EditText) findViewById(R.id.modifypsw_newpsw_edit);
        mConfirmPswEdit = (EditText) findViewById(R.id.modifypsw_confirmpsw_edit);
    }
    
    /**
     * With no active network it only posts CONNECT_ERROR. Otherwise it shows the progress dialog
     * and sends a POST that uses the cookies held in MyCookieStore.
     */
    private void submitModifyPassword(String registerName, String oldpsw, final String newpsw) {
        if (!NetworkDetector.isActive(this)) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
        } else {
            showDialog();
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCookieStore(MyCookieStore.getCookieStore());
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json");
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("registerName", registerName);
                // Both passwords go out as MD5 hashes, the same form that afterModifyPassword
                // stores locally. If building the JSON or entity throws, the trace is printed and
                // the POST is still sent.
                jsonObj.put("oldPassword", MD5Util.string2MD5(oldpsw));
                jsonObj.put("newPassword", MD5Util.string2MD5(newpsw));
                StringEntity stringEntity = new StringEntity(jsonObj.toString(), "UTF-8");
                params.setBodyEntity(stringEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            httpUtils.send(HttpRequest.HttpMethod.POST, ContactUtil.getModifyPasswordUrl(), params, new RequestCallBack<Object>() {
                
                public void onSuccess(ResponseInfo<Object> response) {
                    Message message = Message.obtain();
                    // Parses the body as a wrapper with an Integer payload, but only its return
                    // code and description are read. A null parse result becomes EXCEPTION_ERROR.
                    RemoteServiceResponse<Integer> returnValueNet = GsonTools.getSimpleBean(response.result, Integer.class);
                    if (returnValueNet != null) {
                        if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {
                            message.what = LocalHandlerMsg.MODIFY_PSD_SUCCESS;
                            // Passes the plain new password along so the handler can hash and
                            // persist it.
                            message.obj = newpsw;
                        } else {
                            message.what = LocalHandlerMsg.EXECUTE_ERROR;
                            message.obj = returnValueNet.getStrDescription();
                        }
                    } else {
                        message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                    }
                    // Calls handleMessage directly instead of queuing the message, so the toast,
                    // the dialog hiding and any finish run inside this callback.
                    handler.handleMessage(message);
                }
                
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                    // s is the failure text from xUtils, shown through getMessage.
                    message.obj = s;
                    handler.handleMessage(message);
                }
            });
        }
    }
    
    /**
     * Writes the same MD5 hash that was sent to the server into both the in-memory nurse info and
     * the registerPassword preference, then closes the screen.
     */
    private void afterModifyPassword(String newPsw) {
        CacheDataUtil.getInstance().getNurseInfo().setPassword(MD5Util.string2MD5(newPsw));
        SharedPreferencesHelper.setString("registerPassword", MD5Util.string2MD5(newPsw));
        finish();
    }
}
