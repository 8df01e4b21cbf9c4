package com.telromex.hsb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telromex.hsb.bean.MobileUserDingdfOrder;
import com.telromex.hsb.bean.RemoteServiceResponse;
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
import com.telromex.hsb.widget.xlistview.XListView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Lists the current nurse's ongoing orders in a pull-to-refresh list. Each refresh clears the
 * list, fetches the orders again and hands the result to the handler. Tapping a row opens its
 * detail screen, and a row's phone button calls that order's user.
 */
public class OngoingOrdersFragment extends BaseFragment {
	/**
	 * This is the default-locale number format used by getView to print each row's price plus
	 * markup. afterRefresh declares a local SimpleDateFormat with the same name, which hides this
	 * field inside that method.
	 */
	private NumberFormat formatter = NumberFormat.getNumberInstance();
	/**
	 * Becomes visible when orderList is empty and invisible otherwise. afterLoadOrders and
	 * afterCancelOrder both keep it in step with the list.
	 */
	private View hintView;
	private XListView orderListView;
	private OrderListAdapter orderListAdapter;
	// 预约列表
	private List<MobileUserDingdfOrder> orderList;

	/**
	 * Collects the outcome of loadOrders and cancelOrder. Their callbacks call handleMessage
	 * directly with an obtained Message, while CONNECT_ERROR is queued through sendEmptyMessage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LocalHandlerMsg.LOAD_ORDERS_SUCCESS: {
				// Only a successful load passes true, so the list's "last refreshed" time changes
				// only when data actually arrived.
				afterRefresh(true);
				@SuppressWarnings("unchecked")
				List<MobileUserDingdfOrder> orders = (List<MobileUserDingdfOrder>) msg.obj;
				// The orders are appended to orderList, which onRefresh emptied before the
				// request, so rows are not duplicated.
				afterLoadOrders(orders);
				break;
			}
			case LocalHandlerMsg.CANCEL_ORDER_SUCCESS: {
				// msg.obj is the orderId that cancelOrder's callback captured and sent back, not a
				// value read from the server reply.
				Integer orderId = (Integer) msg.obj;
				afterCancelOrder(orderId);
				break;
			}
			case LocalHandlerMsg.EXCEPTION_ERROR:
				afterRefresh(false);
				Toast.makeText(getActivity(), "出异常了~！", Toast.LENGTH_SHORT)
						.show();
				break;
			case LocalHandlerMsg.CONNECT_ERROR:
				afterRefresh(false);
				Toast.makeText(getActivity(), "网络貌似开小差了~！",
						Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.EXECUTE_FAILURE:
				afterRefresh(false);
				// msg.obj holds either the server's description or the HttpException message,
				// depending on which callback built the message.
				Toast.makeText(getActivity(), getMessage(msg.obj),
						Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.EXECUTE_ERROR:
				afterRefresh(false);
				Toast.makeText(getActivity(), getMessage(msg.obj),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after every message, including a what value no case matches, so the dialog
			// opened by showDialog is always dismissed.
			hideDialog();
		};
	};

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_ongoing_orders);
		initDialog();
		initContrls();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check skips the refresh until initContrls has created the list view. When it
		// runs, startRefresh leads to onRefresh, which reloads from the server on every resume.
		if (orderListView != null) {
			orderListView.startRefresh();
		}
	}

	private void initContrls() {
		hintView = findViewById(R.id.ongoing_hint_layout);
		orderListView = (XListView) findViewById(R.id.ongoing_list_view);
		// Only pull-to-refresh is enabled. There is no paging, and onLoadMore below does nothing.
		orderListView.setPullRefreshEnable(true);
		orderListView.setPullLoadEnable(false);
		orderListAdapter = new OrderListAdapter(getActivity());
		orderListView.setAdapter(orderListAdapter);
		orderListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The list is emptied and the adapter notified before loading, so stale rows
				// disappear while the request runs and the appended result replaces them.
				if (orderList != null && orderList.size() > 0) {
					orderList.clear();
				}
				if (orderListAdapter != null) {
					orderListAdapter.notifyDataSetChanged();
				}
				loadOrders();
			}

			@Override
			public void onLoadMore() {
			}
		});
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Header and footer rows report id -1 and are ignored. The XListView header takes
				// position 0, so a tap at position 1 maps to getItem(0).
				if (id != -1) {
					MobileUserDingdfOrder mobileUserDingdfOrder = (MobileUserDingdfOrder) orderListAdapter
							.getItem(position - 1);
					Intent intent = new Intent();
					intent.setClass(getActivity(), OrderDetailActivity.class);
					Bundle mBundle = new Bundle();
					// Passed as a Serializable extra, so MobileUserDingdfOrder must implement
					// Serializable.
					mBundle.putSerializable("mobileUserDingdfOrder",
							mobileUserDingdfOrder);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initFragment() {
		orderListView.startRefresh();
	}

	/**
	 * Stops both the refresh and the load-more indicators. bRealRefresh is true only for a
	 * successful load, and only then is a new refresh time shown.
	 */
	private void afterRefresh(boolean bRealRefresh) {
		orderListView.stopRefresh();
		orderListView.stopLoadMore();
		if (bRealRefresh) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日   HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			orderListView.setRefreshTime(formatter.format(curDate));
		}
	}

	private void afterLoadOrders(List<MobileUserDingdfOrder> orders) {
		// A null or empty result leaves orderList untouched. Otherwise the list is created if
		// needed, the orders are appended, and the adapter is either attached or notified.
		if (orders != null && orders.size() != 0) {
			if (orderList == null) {
				orderList = new ArrayList<MobileUserDingdfOrder>();
			}
			orderList.addAll(orders);
			if (orderListAdapter == null) {
				orderListAdapter = new OrderListAdapter(getActivity());
				orderListView.setAdapter(orderListAdapter);
			} else {
				orderListAdapter.notifyDataSetChanged();
			}
		}
		// Visibility is based on the whole list, so an empty response after onRefresh's clear
		// shows the hint.
		if (orderList != null && orderList.size() != 0) {
			hintView.setVisibility(View.INVISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
		}
	}

	private void loadOrders() {
		// When offline, CONNECT_ERROR is queued and neither the dialog nor the request is started.
		if (!NetworkDetector.isActive(getActivity())) {
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
			return;
		}
		showDialog();
		HttpUtils httpUtils = new HttpUtils();
		// Clears xUtils' shared HTTP cache so this GET returns fresh data rather than a cached
		// response.
		HttpUtils.sHttpCache.clear();
		// Reuses the shared cookie store, so the request carries the same cookies as earlier
		// requests.
		httpUtils.configCookieStore(MyCookieStore.getCookieStore());
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		// The URL is built from the id of the nurse held in CacheDataUtil.
		httpUtils.send(HttpRequest.HttpMethod.GET,
				ContactUtil.getOngoingOrdersUrl(CacheDataUtil.getInstance()
						.getNurseInfo().getId()),
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> response) {
						Message message = Message.obtain();
						// The body is parsed into a RemoteServiceResponse that wraps the order
						// list. A null result means parsing failed, which is reported as
						// EXCEPTION_ERROR.
						RemoteServiceResponse<List<MobileUserDingdfOrder>> returnValueNet = GsonTools
								.getBeanList(response.result,
										MobileUserDingdfOrder.class, null);
						if (returnValueNet != null) {
							// Any return code other than CODE_OK is shown to the user through the
							// server's description text.
							if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK
									.getCode().intValue()) {
								message.what = LocalHandlerMsg.LOAD_ORDERS_SUCCESS;
								message.obj = returnValueNet.getReturnValue();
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
						Log.e("***********loadOrders:", e.getMessage());
					}
				});
	}

	/**
	 * Cancels one order with a PUT that has a JSON body. On success the handler receives the
	 * orderId so the row can be removed locally without reloading.
	 */
	private void cancelOrder(final Integer orderId) {
		if (!NetworkDetector.isActive(getActivity())) {
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
			return;
		}
		showDialog();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(MyCookieStore.getCookieStore());
		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		JSONObject object = new JSONObject();
		try {
			// Sends the body {"needManual":0,"reason":""}. If building it throws, the trace is
			// printed and the PUT is still sent without a body.
			object.put("needManual", 0);
			object.put("reason", "");
			StringEntity stringEntity = new StringEntity(object.toString(),
					"UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The URL combines the cached nurse id with the order being cancelled.
		httpUtils.send(
				HttpRequest.HttpMethod.PUT,
				ContactUtil.getCancelOrderUrl(CacheDataUtil.getInstance()
						.getNurseInfo().getId(), orderId),
				params, new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> response) {
						Message message = Message.obtain();
						RemoteServiceResponse<Integer> returnValueNet = GsonTools
								.getSimpleBean(response.result, Integer.class);
						if (returnValueNet != null) {
							if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK
									.getCode().intValue()) {
								message.what = LocalHandlerMsg.CANCEL_ORDER_SUCCESS;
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

	private void afterCancelOrder(Integer orderId) {
		// Removes the first order whose id matches. The break is required because the for-each
		// iterator would throw ConcurrentModificationException after a removal. Comparing intValue
		// avoids Integer identity comparison.
		for (MobileUserDingdfOrder order : orderList) {
			if (order.getId().intValue() == orderId.intValue()) {
				orderList.remove(order);
				break;
			}
		}
		// Refreshes the rows and then sets the hint the same way afterLoadOrders does, so removing
		// the last order shows the hint.
		orderListAdapter.notifyDataSetChanged();
		if (orderList != null && orderList.size() != 0) {
			hintView.setVisibility(View.INVISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the fragment's orderList directly, so every change to that list needs
	 * notifyDataSetChanged before the ListView shows it.
	 */
	private class OrderListAdapter extends BaseAdapter {
		private Context context;

		public OrderListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows, so the adapter can be attached before the first load.
			return (orderList != null) ? orderList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position. Only the header and footer wrapped by the ListView get -1,
			// and onItemClick relies on that.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MobileUserDingdfOrder order = orderList.get(position);
			ViewHolder holder = null;
			// Inflates the row and looks up its child views once, storing them in a ViewHolder
			// tag. A recycled convertView reuses the holder instead of repeating the findViewById
			// calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_order_content, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_order_patient_head_image);
				holder.patientView = (TextView) convertView
						.findViewById(R.id.item_order_patient_name_text);
				holder.sexView = (TextView) convertView
						.findViewById(R.id.item_order_patient_sex_text);
				holder.ageView = (TextView) convertView
						.findViewById(R.id.item_order_patient_age_text);
				holder.yyTimeView = (TextView) convertView
						.findViewById(R.id.item_order_yytime_text);
				holder.hospitalView = (TextView) convertView
						.findViewById(R.id.item_order_hospital_text);
				holder.doctorView = (TextView) convertView
						.findViewById(R.id.item_order_doctor_text);
				holder.departmentView = (TextView) convertView.findViewById(R.id.item_order_department_text);
				holder.pzLevel = (TextView) convertView
						.findViewById(R.id.item_order_pzlevel_text);
				holder.nursePrice = (TextView) convertView.findViewById(R.id.item_order_price_text);
				holder.telephoneBtn = (Button) convertView.findViewById(R.id.item_order_patient_telephone_btn);
				holder.telephoneBtn.setVisibility(View.VISIBLE);
				holder.operationBtn = (Button) convertView.findViewById(R.id.item_order_operate_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (order != null) {
				holder.sexView.setText(SexEnum.geSexValue(order.getUserSex()));
				holder.patientView.setText(ConvertUtil.getParamString(order
						.getUserRealName()));
				holder.ageView.setText(ConvertUtil.getParamString(order
						.getUserAge()));
				holder.yyTimeView.setText(ConvertUtil.getParamString(order
						.getAssignedApptSection()));
				holder.hospitalView.setText(ConvertUtil.getParamString(order
						.getHospitalName()));
				holder.doctorView.setText(ConvertUtil.getParamString(order
						.getDoctorName()));
				holder.departmentView.setText(ConvertUtil.getParamString(order
						.getDepartmentName()));
				holder.pzLevel.setText(ConvertUtil.getParamString(order.getPzlevel()));
				// A null nurse price or markup counts as 0, and the row shows their sum. For
				// example, 120 and 30 format as 150, while 12.5 with a null markup shows 12.5.
				float nursePrice = 0.0f;
				if (order.getNursePrice() != null) {
					nursePrice = order.getNursePrice();
				}
				float markup = 0.0f;
				if (order.getMarkup() != null) {
					markup = order.getMarkup().floatValue();
				}
				holder.nursePrice.setText(formatter.format(FloatArith.add(nursePrice, markup)));
				// Every row in this fragment gets the same outlined "进行中" (in progress) style, and
				// this code sets no click listener on that button.
				holder.operationBtn.setBackgroundResource(R.drawable.stroke_btn_bg_normal);
				holder.operationBtn.setTextColor(getResources().getColor(R.color.customblue));
				holder.operationBtn.setText("进行中");
				// The listener is set on every bind, so a recycled row dials the phone number of
				// the order it now shows. ACTION_CALL places the call directly and needs the
				// CALL_PHONE permission.
				holder.telephoneBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent phoneIntent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + order.getUserTelephone()));
						startActivity(phoneIntent);
					}
				});
			}
			return convertView;
		}

		public final class ViewHolder {
			public ImageView imageView;
			public TextView patientView;
			public TextView sexView;
			public TextView ageView;
			public TextView yyTimeView;
			public TextView hospitalView;
			public TextView doctorView;
			public TextView departmentView;
			public TextView pzLevel;
			public TextView nursePrice;
			public Button telephoneBtn;
			public Button operationBtn;
		}
	}
}
