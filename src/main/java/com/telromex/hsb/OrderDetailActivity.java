/*
 * Shows one order passed in the launching Intent, lets the nurse step through the order's progress
 * flags, and cancel or complete the order. onCreate reads the order, fills the static labels from
 * it, registers each flag widget in one of four maps keyed by flag key, then fetches the flag
 * list. Each server call follows one pattern: check connectivity, show the loading dialog, send
 * the request with the stored cookie store, and turn the parsed response into a Message for the
 * anonymous handler. The handler redraws the flag widgets, reloads flags after a flag change, or
 * finishes the activity after a cancel or completion, then hides the dialog.
 */
package com.telromex.hsb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.telromex.hsb.bean.DingdOrderFlag;
import com.telromex.hsb.bean.MobileUserDingdfOrder;
import com.telromex.hsb.bean.RemoteServiceResponse;
import com.telromex.hsb.constant.DingdOrderFlagEnum;
import com.telromex.hsb.constant.DingdfStatusEnum;
import com.telromex.hsb.constant.LocalHandlerMsg;
import com.telromex.hsb.constant.RemoteServiceCode;
import com.telromex.hsb.constant.SexEnum;
import com.telromex.hsb.util.CacheDataUtil;
import com.telromex.hsb.util.ContactUtil;
import com.telromex.hsb.util.ConvertUtil;
import com.telromex.hsb.util.FloatArith;
import com.telromex.hsb.util.GsonTools;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.util.NetworkDetector;
import com.telromex.hsb.widget.AlertDialog;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

	/**
	 * Set once in onCreate from the Intent extra and never reassigned; every label, status check
	 * and request URL in this class reads from it.
	 */
	private MobileUserDingdfOrder order;
	private ImageView mPatientImage;
	private TextView mPatientText;
	private TextView mSexText;
	private TextView mAgeText;
	private TextView mYyTimeText;
	private TextView mHospitalText;
	private TextView mDoctorText;
	private TextView mDepartmentText;
	private Button mTelephoneBtn;

	private Button mOperationBtn;
	private TextView mPzLevelText;
	private TextView mNursePriceText;
	/**
	 * Uses the default locale, so grouping and decimal separators in the price follow the device
	 * settings.
	 */
	private NumberFormat formatter = NumberFormat.getNumberInstance();

	private Button mSubmitBtn;

	/**
	 * These four maps are keyed by flag key and filled once in initContrls. assignFlagCtorls looks
	 * up each returned flag in all four, and a key with no widget in a map is skipped there. Five
	 * keys get a button, a view and a time label, but only PRIOR_PREPARE gets a skip text.
	 */
	private Map<Integer, TextView> flagTimeMap;
	private Map<Integer, Button> flagBtnMap;
	private Map<Integer, View> flagViewMap;
	private Map<Integer, TextView> flagTextMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		inPutManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The extra must be present: initTitle and initContrls dereference order right away.
		order = (MobileUserDingdfOrder) getIntent().getSerializableExtra(
				"mobileUserDingdfOrder");
		initDialog();
		initTitle();
		// The four maps must be filled before any flag list is applied, so the controls are set up
		// before the flags are requested.
		initContrls();
		getOrderFlags();
	}

	private void initTitle() {
		ImageView mBackImage = (ImageView) findViewById(R.id.title_back_image);
		TextView mTitleView = (TextView) findViewById(R.id.title_text_view);

		int nOrderStatus = order.getnStatus();
		// The cancel action appears in the title bar only for these two statuses, the same ones
		// that initContrls labels as in progress.
		if (nOrderStatus == DingdfStatusEnum.TO_BE_PEIZHEN2.getStatusKey()
				|| nOrderStatus == DingdfStatusEnum.ONGOING.getStatusKey()) {
			TextView mOpView = (TextView) findViewById(R.id.title_op_text);
			mOpView.setText("取消订单");
			mOpView.setVisibility(View.VISIBLE);
			mOpView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog(OrderDetailActivity.this).builder()
							.setTitle("提示").setMsg("确定要取消订单吗？")
							.setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The id is read when the nurse confirms the dialog, not when
									// the listener is built.
									cancelOrder(order.getId());
								}
							}).setNegativeButton("取消", null).show();
				}
			});
		}
		mTitleView.setText("订单详情");
		mBackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initContrls() {
		mPatientImage = (ImageView) findViewById(R.id.item_order_patient_head_image);
		mPatientText = (TextView) findViewById(R.id.item_order_patient_name_text);
		mSexText = (TextView) findViewById(R.id.item_order_patient_sex_text);
		mAgeText = (TextView) findViewById(R.id.item_order_patient_age_text);
		mYyTimeText = (TextView) findViewById(R.id.item_order_yytime_text);
		mHospitalText = (TextView) findViewById(R.id.item_order_hospital_text);
		mDoctorText = (TextView) findViewById(R.id.item_order_doctor_text);
		mDepartmentText = (TextView) findViewById(R.id.item_order_department_text);
		mTelephoneBtn = (Button) findViewById(R.id.item_order_patient_telephone_btn);
		mOperationBtn = (Button) findViewById(R.id.item_order_operate_btn);
		mPzLevelText = (TextView) findViewById(R.id.item_order_pzlevel_text);
		mNursePriceText = (TextView) findViewById(R.id.item_order_price_text);

		mSubmitBtn = (Button) findViewById(R.id.order_detail_submit_btn);

		mTelephoneBtn.setVisibility(View.VISIBLE);
		mTelephoneBtn.setOnClickListener(new MyTelephoneClickListener());

		mSubmitBtn.setOnClickListener(new MySubmitClickListener());

		flagBtnMap = new HashMap<Integer, Button>();
		flagViewMap = new HashMap<Integer, View>();
		flagTimeMap = new HashMap<Integer, TextView>();
		flagTextMap = new HashMap<Integer, TextView>();
		fillFlagBtnMap(R.id.order_detail_confrim_btn,
				DingdOrderFlagEnum.INFO_CONFIRM.getFlagKey());
		fillFlagBtnMap(R.id.order_detail_prepare_btn,
				DingdOrderFlagEnum.PRIOR_PREPARE.getFlagKey());
		fillFlagBtnMap(R.id.order_detail_notice_btn,
				DingdOrderFlagEnum.PRIOR_NOTICE.getFlagKey());
		fillFlagBtnMap(R.id.order_detail_ticket_btn,
				DingdOrderFlagEnum.GET_TICKET.getFlagKey());
		fillFlagBtnMap(R.id.order_detail_arrival_btn,
				DingdOrderFlagEnum.PATIENT_ARRIVAL.getFlagKey());

		fillFlagViewMap(R.id.order_detail_confrim_view,
				DingdOrderFlagEnum.INFO_CONFIRM.getFlagKey());
		fillFlagViewMap(R.id.order_detail_prepare_view,
				DingdOrderFlagEnum.PRIOR_PREPARE.getFlagKey());
		fillFlagViewMap(R.id.order_detail_notice_view,
				DingdOrderFlagEnum.PRIOR_NOTICE.getFlagKey());
		fillFlagViewMap(R.id.order_detail_ticket_view,
				DingdOrderFlagEnum.GET_TICKET.getFlagKey());
		fillFlagViewMap(R.id.order_detail_arrival_view,
				DingdOrderFlagEnum.PATIENT_ARRIVAL.getFlagKey());

		fillFlagTimeMap(R.id.order_detail_confrim_time,
				DingdOrderFlagEnum.INFO_CONFIRM.getFlagKey());
		fillFlagTimeMap(R.id.order_detail_prepare_time,
				DingdOrderFlagEnum.PRIOR_PREPARE.getFlagKey());
		fillFlagTimeMap(R.id.order_detail_notice_time,
				DingdOrderFlagEnum.PRIOR_NOTICE.getFlagKey());
		fillFlagTimeMap(R.id.order_detail_ticket_time,
				DingdOrderFlagEnum.GET_TICKET.getFlagKey());
		fillFlagTimeMap(R.id.order_detail_arrival_time,
				DingdOrderFlagEnum.PATIENT_ARRIVAL.getFlagKey());

		fillFlagTextMap(R.id.order_detail_prepare_text,
				DingdOrderFlagEnum.PRIOR_PREPARE.getFlagKey());

		// The operation button only serves as a status badge here; it gets a stroke style and no
		// click listener.
		mOperationBtn.setBackgroundResource(R.drawable.stroke_btn_bg_normal);
		mOperationBtn.setTextColor(getResources().getColor(R.color.customblue));
		int nOrderStatus = order.getnStatus();
		// Only these two statuses leave the submit button enabled, so completing the order is
		// possible only while it is in progress.
		if (nOrderStatus == DingdfStatusEnum.TO_BE_PEIZHEN2.getStatusKey()
				|| nOrderStatus == DingdfStatusEnum.ONGOING.getStatusKey()) {
			mOperationBtn.setText("进行中");
		} else if (nOrderStatus == DingdfStatusEnum.NURSE_FINISHED
				.getStatusKey()
				|| nOrderStatus == DingdfStatusEnum.FINISHED.getStatusKey()
				|| nOrderStatus == DingdfStatusEnum.EVALUATED.getStatusKey()) {
			mOperationBtn.setText("已完成");
			mSubmitBtn.setEnabled(false);
			mSubmitBtn.setBackgroundResource(R.drawable.common_btn_bg_disable);
		} else {
			mOperationBtn.setText("已完成");
			mSubmitBtn.setEnabled(false);
			mSubmitBtn.setBackgroundResource(R.drawable.common_btn_bg_disable);
		}
		mSexText.setText(SexEnum.geSexValue(order.getUserSex()));
		mPatientText.setText(ConvertUtil
				.getParamString(order.getUserRealName()));
		mAgeText.setText(ConvertUtil.getParamString(order.getUserAge()));
		mYyTimeText.setText(ConvertUtil.getParamString(order
				.getAssignedApptSection()));
		mHospitalText
				.setText(ConvertUtil.getParamString(order.getHospitalName()));
		mDoctorText.setText(ConvertUtil.getParamString(order.getDoctorName()));
		mDepartmentText.setText(ConvertUtil.getParamString(order
				.getDepartmentName()));
		mPzLevelText.setText(ConvertUtil.getParamString(order.getPzlevel()));

		// A null price or markup counts as 0. For example, nursePrice 120 and markup 30.5 add to
		// 150.5, which the formatter shows as "150.5". With both null the label shows "0".
		float nursePrice = 0;
		if (order.getNursePrice() != null) {
			nursePrice = order.getNursePrice();
		}
		float markup = 0;
		if (order.getMarkup() != null) {
			markup = order.getMarkup().floatValue();
		}
		mNursePriceText.setText(formatter.format(FloatArith.add(nursePrice, markup)));
	}

	/**
	 * Applies the server's flag list to the widgets. Status 0 leaves a step actionable, 1 marks it
	 * confirmed and 2 marks it skipped. For PRIOR_PREPARE with status 2, the button and the skip
	 * text are both disabled, the button still reads "点击确认", and the skip text reads "已跳过".
	 */
	private void assignFlagCtorls(List<DingdOrderFlag> flags) {
		for (DingdOrderFlag flag : flags) {
			Integer flagKey = flag.getFlag();
			Button btn = flagBtnMap.get(flagKey);
			if (btn != null) {
				// Only status 0 keeps the button enabled, so a confirmed or skipped step cannot be
				// sent again from this screen.
				btn.setEnabled(flag.getStatus().intValue() == 0);
				btn.setText((flag.getStatus().intValue() == 1) ? "已确认" : "点击确认");
			}

			View view = flagViewMap.get(flagKey);
			if (view != null) {
				view.setEnabled(flag.getStatus().intValue() == 0);
			}

			TextView text = flagTextMap.get(flagKey);
			if (text != null) {
				text.setEnabled(flag.getStatus().intValue() == 0);
				text.setText((flag.getStatus().intValue() == 2) ? "已跳过" : "跳过");
			}

			TextView time = flagTimeMap.get(flagKey);
			if (time != null) {
				// The time label is refreshed for every flag whatever its status.
				time.setText(ConvertUtil.getParamString(flag.getOpTime()));
			}
		}
	}

	/**
	 * Sends one flag change for this order as a JSON body {"flagKey": k, "flagValue": v}. The flag
	 * button sends 1 and the skip text sends 2. On success the handler triggers getOrderFlags,
	 * which redraws the widgets from the server's state.
	 */
	private void setOrderFlag(Integer flagKey, Integer flagValue) {
		if (!NetworkDetector.isActive(this)) {
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
		} else {
			showDialog();
			HttpUtils httpUtils = new HttpUtils();
			// Empties the response cache that all HttpUtils instances share, so the flag list
			// fetched after this change is not served from a stale cached reply.
			HttpUtils.sHttpCache.clear();
			httpUtils.configCookieStore(MyCookieStore.getCookieStore());
			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");
			JSONObject object = new JSONObject();
			// If building the JSON or entity throws, the trace is printed and the PUT is still
			// sent, with no body set.
			try {
				object.put("flagKey", flagKey);
				object.put("flagValue", flagValue);
				StringEntity stringEntity = new StringEntity(object.toString(),
						"UTF-8");
				params.setBodyEntity(stringEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The URL combines the logged-in nurse's id, taken from the app-wide cache, with this
			// order's id; both must be non-null here.
			httpUtils.send(HttpMethod.PUT, ContactUtil.getSetOrderFlagUrl(
					CacheDataUtil.getInstance().getNurseInfo().getId(),
					order.getId()), params, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> response) {
					Message message = Message.obtain();
					// A parse that yields null is reported as EXCEPTION_ERROR with no text. A
					// parsed reply with a code other than CODE_OK shows the server's description
					// instead.
					RemoteServiceResponse<Integer> returnValueNet = GsonTools
							.getSimpleBean(response.result, Integer.class);
					if (returnValueNet != null) {
						if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK
								.getCode().intValue()) {
							message.what = LocalHandlerMsg.SET_ORDER_FLAG_SUCCESS;
							message.obj = returnValueNet.getReturnValue();
						} else {
							message.what = LocalHandlerMsg.EXECUTE_FAILURE;
							message.obj = returnValueNet.getStrDescription();
						}
					} else {
						message.what = LocalHandlerMsg.EXCEPTION_ERROR;
					}
					// The callback calls handleMessage directly, so the message is handled at once
					// in the callback rather than queued. Only the offline branch posts through
					// the message queue.
					handler.handleMessage(message);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					e.printStackTrace();
					Message message = Message.obtain();
					message.what = LocalHandlerMsg.EXECUTE_FAILURE;
					// The exception's own message becomes the toast text.
					message.obj = e.getMessage();
					handler.handleMessage(message);
				}
			});
		}
	}

	/**
	 * Fetches this order's full flag list. It runs at start-up and again after each successful
	 * flag change.
	 */
	private void getOrderFlags() {
		if (!NetworkDetector.isActive(this)) {
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
		} else {
			showDialog();
			HttpUtils httpUtils = new HttpUtils();
			// Cleared before this GET as well, so repeated reloads always reach the server.
			HttpUtils.sHttpCache.clear();
			httpUtils.configCookieStore(MyCookieStore.getCookieStore());
			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");
			httpUtils.send(HttpMethod.GET,
					ContactUtil.getOrderFlagsUrl(CacheDataUtil.getInstance()
							.getNurseInfo().getId(), order.getId()), params,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> response) {
							Message message = Message.obtain();
							// The reply is parsed as a list of DingdOrderFlag; on CODE_OK that
							// list becomes message.obj for assignFlagCtorls.
							RemoteServiceResponse<List<DingdOrderFlag>> returnValueNet = GsonTools
									.getBeanList(response.result,
											DingdOrderFlag.class, null);
							if (returnValueNet != null) {
								if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK
										.getCode().intValue()) {
									message.what = LocalHandlerMsg.GET_ORDER_FLAGS_SUCCESS;
									message.obj = returnValueNet
											.getReturnValue();
								} else {
									message.what = LocalHandlerMsg.EXECUTE_FAILURE;
									message.obj = returnValueNet
											.getStrDescription();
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
	 * Cancels the order given by orderId. The body always sends needManual 0 and an empty reason.
	 * Unlike the flag requests, this PUT does not clear the shared cache.
	 */
	private void cancelOrder(Integer orderId) {
		if (!NetworkDetector.isActive(this)) {
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
		} else {
			showDialog();
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCookieStore(MyCookieStore.getCookieStore());
			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");
			JSONObject object = new JSONObject();
			try {
				object.put("needManual", 0);
				object.put("reason", "");
				StringEntity stringEntity = new StringEntity(object.toString(),
						"UTF-8");
				params.setBodyEntity(stringEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpUtils.send(HttpMethod.PUT, ContactUtil.getCancelOrderUrl(
					CacheDataUtil.getInstance().getNurseInfo().getId(), orderId),
					params, new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> response) {
							Message message = Message.obtain();
							RemoteServiceResponse<Integer> returnValueNet = GsonTools
									.getSimpleBean(response.result,
											Integer.class);
							if (returnValueNet != null) {
								if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK
										.getCode().intValue()) {
									message.what = LocalHandlerMsg.CANCEL_ORDER_SUCCESS;
									// The id passed in is echoed back in the message rather than
									// any value from the server.
									message.obj = orderId;
								} else {
									message.what = LocalHandlerMsg.EXECUTE_FAILURE;
									message.obj = returnValueNet
											.getStrDescription();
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
	 * Marks this order complete with a body-less PUT. It can only be reached from the submit
	 * button, which initContrls disables outside the in-progress statuses.
	 */
	private void completeOrder() {
		if (!NetworkDetector.isActive(this)) {
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
		} else {
			showDialog();
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCookieStore(MyCookieStore.getCookieStore());
			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");
			httpUtils.send(HttpMethod.PUT,
					ContactUtil.getCompleteOrderUrl(CacheDataUtil.getInstance()
							.getNurseInfo().getId(), order.getId()), params,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> response) {
							Message message = Message.obtain();
							RemoteServiceResponse<Integer> returnValueNet = GsonTools
									.getSimpleBean(response.result,
											Integer.class);
							if (returnValueNet != null) {
								if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK
										.getCode().intValue()) {
									message.what = LocalHandlerMsg.COMPLETE_ORDER_SUCCESS;
									// Carries the order id to afterCompleteOrder, which only
									// finishes the activity.
									message.obj = order.getId();
								} else {
									message.what = LocalHandlerMsg.EXECUTE_FAILURE;
									message.obj = returnValueNet
											.getStrDescription();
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
	 * Central result dispatcher. Failure codes show a toast, while the success codes either redraw
	 * the flags, start a reload, or close the screen. It casts msg.obj to the type each success
	 * branch expects, so the senders above must match those types.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LocalHandlerMsg.EXCEPTION_ERROR:
				Toast.makeText(OrderDetailActivity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.CONNECT_ERROR:
				Toast.makeText(OrderDetailActivity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.EXECUTE_FAILURE:
				// For failures, obj holds either the server's description or the HTTP exception
				// message.
				Toast.makeText(OrderDetailActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.EXECUTE_ERROR:
				Toast.makeText(OrderDetailActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.CANCEL_ORDER_SUCCESS:
				// The activity closes right after a cancel, so the caller's screen is responsible
				// for showing the new state.
				Integer cancelOrderId = (Integer) msg.obj;
				afterCancelOrder(cancelOrderId);
				break;
			case LocalHandlerMsg.SET_ORDER_FLAG_SUCCESS:
				afterSetOrderFlag();
				// 重新加载步骤的请求已显示加载框，由它的返回关闭
				return;
			case LocalHandlerMsg.GET_ORDER_FLAGS_SUCCESS:
				// Unchecked cast; getOrderFlags only sends this code with a List<DingdOrderFlag>
				// built from the parsed reply.
				List<DingdOrderFlag> flags = (List<DingdOrderFlag>) msg.obj;
				afterGetOrderFlags(flags);
				break;
			case LocalHandlerMsg.COMPLETE_ORDER_SUCCESS:
				// The toast is shown before finish so it stays visible after the screen closes.
				Toast.makeText(OrderDetailActivity.this, "订单完成", Toast.LENGTH_SHORT).show();
				Integer orderId = (Integer) msg.obj;
				afterCompleteOrder(orderId);
				break;
			default:
				break;
			}
			// hideDialog runs after every message but 13. This includes the offline case -3, where
			// showDialog was never called.
			hideDialog();
		}
	};

	/**
	 * Redraws the flags by fetching them again instead of patching the changed widget locally, so
	 * the display follows the server's result.
	 */
	private void afterSetOrderFlag() {
		getOrderFlags();
	}

	private void afterCompleteOrder(Integer orderId) {
		finish();
	}

	private void afterCancelOrder(Integer orderId) {
		finish();
	}

	private void afterGetOrderFlags(List<DingdOrderFlag> flags) {
		assignFlagCtorls(flags);
	}

	/**
	 * ACTION_CALL places the call without first showing the dialer, and the platform requires the
	 * CALL_PHONE permission for it. The number is used exactly as stored on the order.
	 */
	private void callTelephone() {
		Intent phoneIntent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + order.getUserTelephone()));
		startActivity(phoneIntent);
	}

	/**
	 * Looks up the button by id, wires it to send flag value 1 for its key, and registers it so
	 * assignFlagCtorls can enable or relabel it. The id must exist in the layout, or the listener
	 * call fails.
	 */
	private void fillFlagBtnMap(int resId, Integer falgKey) {
		Button confrimBtn = (Button) findViewById(resId);
		confrimBtn.setOnClickListener(new MyFlagBtnClickListener(falgKey));
		flagBtnMap.put(falgKey, confrimBtn);
	}

	/**
	 * These views are only enabled or disabled by flag status; they get no listener.
	 */
	private void fillFlagViewMap(int resId, Integer falgKey) {
		View view = findViewById(resId);
		flagViewMap.put(falgKey, view);
	}

	private void fillFlagTimeMap(int resId, Integer falgKey) {
		TextView textView = (TextView) findViewById(resId);
		flagTimeMap.put(falgKey, textView);
	}

	/**
	 * Sets up the clickable skip text for one flag: underlined, wired to send flag value 2, and
	 * registered for status updates.
	 */
	private void fillFlagTextMap(int resId, Integer falgKey) {
		TextView textView = (TextView) findViewById(resId);
		// setFlags replaces the whole paint flag set, so underline becomes the only flag on this
		// text's paint.
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setOnClickListener(new MyFlagTextClickListener(falgKey));
		flagTextMap.put(falgKey, textView);
	}

	public class MyTelephoneClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			callTelephone();
		}
	}

	public class MySubmitClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			completeOrder();
		}
	}

	/**
	 * Each instance is bound to one flag key at construction, so one class serves all five confirm
	 * buttons.
	 */
	private class MyFlagBtnClickListener implements OnClickListener {

		private Integer flagKey;

		public MyFlagBtnClickListener(Integer flagKey) {
			this.flagKey = flagKey;
		}

		@Override
		public void onClick(View v) {
			setOrderFlag(flagKey, 1);
		}
	}

	/**
	 * Counterpart of the button listener for skipping. Only PRIOR_PREPARE gets one of these in
	 * initContrls.
	 */
	private class MyFlagTextClickListener implements OnClickListener {

		private Integer flagKey;

		public MyFlagTextClickListener(Integer flagKey) {
			this.flagKey = flagKey;
		}

		@Override
		public void onClick(View v) {
			setOrderFlag(flagKey, 2);
		}
	}
}
