/*
 * Lets the signed-in nurse ask to withdraw cash from the cached balance to a bank card. onCreate
 * sets up the title bar and the form, whose hint shows the balance. The amount watcher trims what
 * is typed and turns the submit button on or off. The click listener checks the amount and the
 * card, then submitWithdrawCash posts a JSON body. Every outcome, including the offline case,
 * reaches the handler, which shows a toast or the success dialog and then calls hideDialog; on
 * success the screen finishes with RESULT_OK.
 */
package com.telromex.hsb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.telromex.hsb.util.CheckUtil;
import com.telromex.hsb.util.ContactUtil;
import com.telromex.hsb.util.ConvertUtil;
import com.telromex.hsb.util.GsonTools;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.util.NetworkDetector;
import com.telromex.hsb.util.StringUtils;
import com.telromex.hsb.widget.AlertDialog;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class WithdrawCashActivity extends BaseActivity {
	
	private TextView mCarshHoderText;
	private EditText mIdCardNoEdit;
	private EditText mAmountEdit;
	private Button mSubmitBtn;
	
	/**
	 * Formats the balance in the hint with the default locale's number style, so a balance of
	 * 1234.5 can appear as 1,234.5 where commas group thousands.
	 */
	private NumberFormat formatter = NumberFormat.getNumberInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		
		initDialog();
		initTitle();
		initContrls();
	}
	
	private void initTitle() {
		ImageView mBackImage = (ImageView) findViewById(R.id.title_back_image);
		TextView mTitleNameText = (TextView) findViewById(R.id.title_text_view);
		mTitleNameText.setText("提现");

		mBackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WithdrawCashActivity.this.finish();
			}
		});
	}

	private void initContrls() {
		mCarshHoderText = (TextView) findViewById(R.id.withdraw_cardholder_text);
		mIdCardNoEdit = (EditText) findViewById(R.id.withdraw_cardno_edit);
		mAmountEdit = (EditText) findViewById(R.id.withdraw_amount_edit);
		mSubmitBtn = (Button) findViewById(R.id.withdraw_submit_btn);
		mSubmitBtn.setOnClickListener(new CashoutClickListener());
		
		// Reads the nurse from the shared cache and uses it directly, so a nurse must already be
		// cached when this screen opens.
		NurseInfo nurseInfo = CacheDataUtil.getInstance().getNurseInfo();
		
		mCarshHoderText.setText(ConvertUtil.getParamString(nurseInfo.getRealName()));
		
		// A null balance counts as 0, so the hint then reads 可提现金额为0元.
		Float balance = 0f;
		if(nurseInfo.getBalance() != null) {
			balance = nurseInfo.getBalance();
		}
		mAmountEdit.setHint("可提现金额为"+ formatter.format(balance) +"元");
		
		mAmountEdit.addTextChangedListener(new AmountTextChangedListener());
	}
	
	/**
	 * Runs only after a successful reply. Confirming sets RESULT_OK with an intent aimed at
	 * MyWalletActivity, so the screen that launched this one can react, and then closes this
	 * screen.
	 */
	private void afterNurseWithdrawCash() {
		
		new AlertDialog(this).builder()
		.setTitle("提示")
		.setMsg("申请提现成功，提现金额将会在三个工作日内到账。")
		.setPositiveButton("确定", new OnClickListener() { 
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent();
				intent.setClass(WithdrawCashActivity.this, MyWalletActivity.class);
				setResult(RESULT_OK, intent);
				
				finish();
			} 
		}).show();
	}
	
	@SuppressWarnings("unchecked")
	private void submitWithdrawCash(Map<String, Object> map) {
		// When offline, the connect-error message goes straight to the handler, and no request or
		// progress dialog is started.
		if(!NetworkDetector.isActive(this)) {
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);//连接错误
			
			return;
		}

		showDialog();

		// Uses the shared cookie store so the request carries the session the app already holds.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(MyCookieStore.getCookieStore());
		
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		
		// The map becomes the JSON body, e.g. {"applyAmount":12.5,"cardholder":...,"cardNo":...};
		// key order follows the HashMap, not the order of insertion.
		Gson json = new Gson();
		String jsonObjct = json.toJson(map);
		try {
			StringEntity stringEntity = new StringEntity(jsonObjct,"UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// The withdrawal URL is built from the cached nurse id, so the cache must still hold a
		// nurse at this point.
		httpUtils.send(HttpRequest.HttpMethod.POST,
			ContactUtil.getWithdrawCashUrl(CacheDataUtil.getInstance().getNurseInfo().getId()),
			params,
			new RequestCallBack<Object>(){
				
				@Override
				public void onSuccess(ResponseInfo<Object> response) {
					
					Message message = Message.obtain();
					// The reply text is parsed into a RemoteServiceResponse with an Integer
					// payload; a null result means it could not be read, and it is reported as
					// EXCEPTION_ERROR.
					RemoteServiceResponse<Integer> returnValueNet = GsonTools.getSimpleBean(response.result, Integer.class);

					if(null != returnValueNet) {
						// Return code 0 (CODE_OK) means success; any other code passes the
						// server's description on to be shown as a toast.
						if(returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {
							
							message.what = LocalHandlerMsg.NURSE_WITHDRAW_CASH_SUCCESS;
							message.obj = returnValueNet.getReturnValue();
							
						} else {
							message.what = LocalHandlerMsg.EXECUTE_ERROR;
							message.obj = returnValueNet.getStrDescription();
						}
					} else {
						message.what = LocalHandlerMsg.EXCEPTION_ERROR;
					}
					
					// The handler is called directly here rather than through its queue, so the
					// dialog or toast runs inside this callback.
					handler.handleMessage(message);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					e.printStackTrace();

					Message message = Message.obtain();
					message.what = LocalHandlerMsg.EXECUTE_FAILURE;
					// The library's failure text becomes the toast message.
					message.obj = s;
					handler.handleMessage(message);
				}
			});
	}
	
	/**
	 * Sends each request outcome to its reaction; whatever case runs, hideDialog is called
	 * afterwards, and a code with no case only hides the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LocalHandlerMsg.NURSE_WITHDRAW_CASH_SUCCESS:
					afterNurseWithdrawCash();
					break;
				case LocalHandlerMsg.EXECUTE_ERROR:
					Toast.makeText(WithdrawCashActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
					break;
				case LocalHandlerMsg.CONNECT_ERROR:
					Toast.makeText(WithdrawCashActivity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
					break;
				case LocalHandlerMsg.EXCEPTION_ERROR:
					Toast.makeText(WithdrawCashActivity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
					break;
				case LocalHandlerMsg.EXECUTE_FAILURE:
					Toast.makeText(WithdrawCashActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
					break;
			}

			hideDialog();
		}
	};
	
	//提现
	private class CashoutClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			
			String cardNo = mIdCardNoEdit.getText().toString();
			// Parses the raw text; afterTextChanged enables this button only when the text parses
			// to at least 0.01.
			float applyAmount = Float.parseFloat(mAmountEdit.getText().toString());
			
			NurseInfo nurseInfo = CacheDataUtil.getInstance().getNurseInfo();
			float balance = 0f;
			if(nurseInfo.getBalance() != null) {
				balance = nurseInfo.getBalance();
			}
			
			if(applyAmount < 0.01f) {
				new AlertDialog(WithdrawCashActivity.this).builder()
				.setTitle("提示")
				.setMsg("输入金额小于最少可提现金额。")
				.setPositiveButton("确定", null).show();
				
				return;
			} else if(applyAmount > balance) {
				new AlertDialog(WithdrawCashActivity.this).builder()
				.setTitle("提示")
				.setMsg("输入金额大于可提现金额。")
				.setPositiveButton("确定", null).show();
				
				return;
			} 
			
			if(!CheckUtil.checkBankCard(cardNo)) {
				new AlertDialog(WithdrawCashActivity.this).builder()
				.setTitle("提示")
				.setMsg("无效的银行卡号。")
				.setPositiveButton("确定", null).show();
				
				return;
			}

			// These are the fields sent to the server; cardholder comes from the cached nurse, not
			// from anything the user types.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("applyAmount", applyAmount);
			map.put("cardholder", nurseInfo.getRealName());
			map.put("cardNo", cardNo);
			
			submitWithdrawCash(map);
			
		}
	}
	
	/**
	 * Keeps the amount text in the form of a money value and keeps the submit button in step with
	 * it.
	 */
	private class AmountTextChangedListener implements TextWatcher {
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override  
		public void onTextChanged(CharSequence s, int start, int before,  
				int count) {
			// keep at most two decimal places, prefix a lone "." with "0", drop digits after a leading "0"
			if (s.toString().contains(".")  
					&& s.length() - 1 - s.toString().indexOf(".") > 2) {  
				// E.g. "12.345": the dot is at index 2 and 6-1-2 = 3 digits follow, so the text is
				// cut at index 5 to "12.34". setText fires this watcher again, and the shorter
				// text matches no branch.
				CharSequence sequence = s.toString().subSequence(0,  
						s.toString().indexOf(".") + 3);  
				mAmountEdit.setText(sequence);  
				mAmountEdit.setSelection(sequence.length());  
			} else if (s.toString().trim().substring(0).equals(".")) {  
				// A lone "." becomes "0.", with the cursor placed after the dot.
				String s1 = "0" + s;  
				mAmountEdit.setText(s1);  
				mAmountEdit.setSelection(2);  
			} else if (s.toString().startsWith("0")  
					&& s.toString().trim().length() > 1
					&& !s.toString().substring(1, 2).equals(".")) {  
				// E.g. "05" is cut back to "0", while "0.5" is kept because its second character
				// is the dot.
				mAmountEdit.setText(s.subSequence(0, 1));  
				mAmountEdit.setSelection(1);  
			}  
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables submit only for text that is not blank, is not ".", and parses to 0.01 or
			// more, so "0", "0.0" and "0.00" leave it disabled.
			String strAmt = s.toString();
			if(StringUtils.isNotBlank(strAmt) && !strAmt.equalsIgnoreCase(".")) {
				if(Float.parseFloat(strAmt) >= 0.01f)
					mSubmitBtn.setEnabled(true);
				else
					mSubmitBtn.setEnabled(false);
			} else {
				mSubmitBtn.setEnabled(false);
			}
			
		}
	}
	
}
