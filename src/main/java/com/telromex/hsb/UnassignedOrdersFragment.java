/*
 * Lists unassigned orders page by page in a pull-to-refresh XListView and lets the nurse take one.
 * Refresh and load-more both go through loadOrders, which GETs page curPageIndex + 1 of
 * PAGE_NUMBER orders, while taking an order PUTs the cached nurse id with the order id. Both HTTP
 * callbacks turn the result into a Message and call the shared handler directly. The handler stops
 * the list's indicators, shows toasts, appends orders or moves on after a taken order, and hides
 * the dialog. The adapter reads the fragment's orderList field directly, so orderList and
 * curPageIndex are the state every path shares.
 */
package com.telromex.hsb;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import com.telromex.hsb.interfaces.OrderFragmentSwitcher;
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

public class UnassignedOrdersFragment extends BaseFragment  {

	/**
	 * Page size sent with each request; a page shorter than this marks the end of the data.
	 */
	private static final int PAGE_NUMBER = 10; // 每一页订单数目
	
	private View hintView;
	private XListView orderListView; // 列表
	private List<MobileUserDingdfOrder> orderList; // 订单列表
	private OrderListAdapter orderListAdapter; // 列表适配器
	/**
	 * Number of non-empty pages loaded since the last refresh; the next request asks for page
	 * curPageIndex + 1, so the first page requested is 1.
	 */
	private int curPageIndex = 0; // 当前页
	/**
	 * Formats the displayed price with the device locale's number format, including its grouping
	 * separators.
	 */
	private NumberFormat formatter = NumberFormat.getNumberInstance();
	/**
	 * Optional; when it is null, taking an order reloads this list instead of switching fragments.
	 */
	private OrderFragmentSwitcher fragmentSwitcher;
	
	public void SetFragmentSwitcher(OrderFragmentSwitcher fragmentSwitcher) {
		this.fragmentSwitcher = fragmentSwitcher; 
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		this.setContentView(R.layout.fragment_unassigned_orders);
		// Dialog and controls are set up before initFragment because it starts a refresh on
		// orderListView.
		initDialog();
		initContrls();
		initFragment();
	}

	/**
	 * 初始化控件
	 */
	private void initContrls() {
		hintView = findViewById(R.id.unassigned_hint_layout);
		orderListView = (XListView) findViewById(R.id.unassigned_list_view);
		orderListView.setPullRefreshEnable(true);
		orderListView.setPullLoadEnable(true);
		orderListAdapter = new OrderListAdapter(getActivity());
		orderListView.setAdapter(orderListAdapter);
		orderListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Re-enables load-more, which afterLoadOrders turns off at the end of the data, so
				// a new refresh can page again.
				orderListView.setPullRefreshEnable(true);
				orderListView.setPullLoadEnable(true);
				// Reset and clear before loading so the first page replaces the old rows instead
				// of being appended after them.
				curPageIndex = 0;
				if(orderList != null && orderList.size() > 0)
					orderList.clear();
				if(orderListAdapter != null)
					orderListAdapter.notifyDataSetChanged();
				loadOrders();
			}

			@Override
			public void onLoadMore() {
				// Leaves curPageIndex as it is so the request asks for the next page;
				// afterLoadOrders appends the result.
				loadOrders();
			}
		});
	}

	/**
	 * 初始化Fragment
	 */
	@Override
	protected void initFragment() {
		orderListView.startRefresh();
	}

	/**
	 * 刷新完毕后，恢复状态
	 */
	private void afterRefresh(boolean bRealRefresh) {
		// Both indicators are stopped whatever started the load, since refresh and load-more share
		// one handler path.
		orderListView.stopRefresh();
		orderListView.stopLoadMore();
		if (bRealRefresh) {
			// This local formatter hides the NumberFormat field of the same name within this
			// method.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			orderListView.setRefreshTime(formatter.format(curDate));
		}
	}

	/**
	 * 获取护士订单后，进行处理，显示数据
	 * 
	 * @param orders
	 */
	private void afterLoadOrders(List<MobileUserDingdfOrder> orders) {
		// 判断列表是否可以继续刷新
		if (orders == null || orders.size() == 0) {
			// On an empty or null page curPageIndex stays put and no more loads are offered, but
			// the existing rows remain.
			orderListView.setPullLoadEnable(false);
		} else {
			// Example: a refresh returning 10 orders sets curPageIndex to 1 and keeps load-more
			// on; the next load asks for page 2, and if it returns 4 orders curPageIndex becomes 2
			// and load-more is switched off.
			curPageIndex++;
			if (orders.size() < PAGE_NUMBER) {
				orderListView.setPullLoadEnable(false);
			}

			if (orderList == null) {
				orderList = new ArrayList<MobileUserDingdfOrder>();
			}
			orderList.addAll(orders);
			// The adapter is normally created in initContrls, so the usual path just notifies the
			// existing one.
			if (orderListAdapter == null) {
				orderListAdapter = new OrderListAdapter(getActivity());
				orderListView.setAdapter(orderListAdapter);
			} else {
				orderListAdapter.notifyDataSetChanged();
			}
		}
		
		// 处理显示情况
		if (orderList == null || orderList.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 抢单后，进行处理
	 * 
	 */
	private void afterReceiveOrder(Integer orderId) {
		// After a taken order, either hand over to the ongoing orders view or reload this list
		// from the server.
		if(fragmentSwitcher != null)
			fragmentSwitcher.switchToOngoingFragment();
		else orderListView.startRefresh();
	}

	/**
	 * 加载护士订单
	 */
	private void loadOrders() {
		if (!NetworkDetector.isActive(getActivity())) {
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
		} else {
			showDialog();
			HttpUtils httpUtils = new HttpUtils();
			// Clears xUtils' shared static response cache so this GET is fetched again rather than
			// answered from an earlier cached response.
			HttpUtils.sHttpCache.clear();
			httpUtils.configCookieStore(MyCookieStore.getCookieStore());
			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");

			// With curPageIndex 0 this requests page 1 of 10 orders.
			httpUtils.send(HttpRequest.HttpMethod.GET, ContactUtil.getUnassignedOrdersUrl(curPageIndex + 1, PAGE_NUMBER, ""), new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> response) {
					// 判断处理结果
					Message message = Message.obtain();
					RemoteServiceResponse<List<MobileUserDingdfOrder>> returnValueNet = GsonTools.getBeanList(response.result, MobileUserDingdfOrder.class, null);
					if (returnValueNet != null) { // 判断返回是否有效
						// Only CODE_OK carries the order list; other codes send the server's
						// description as EXECUTE_FAILURE so it is shown in a toast.
						if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {
							message.what = LocalHandlerMsg.LOAD_ORDERS_SUCCESS;
							message.obj = returnValueNet.getReturnValue();
						} else {
							message.what = LocalHandlerMsg.EXECUTE_FAILURE;
							message.obj = returnValueNet.getStrDescription();
						}
					} else { // 系统异常
						message.what = LocalHandlerMsg.EXCEPTION_ERROR;
					}
					// Called directly, so the handler runs within this callback instead of through
					// the message queue.
					handler.handleMessage(message);
				}

				@Override
				public void onFailure(HttpException e, String errorMsg) {
					e.printStackTrace();
					Message message = Message.obtain();
					message.what = LocalHandlerMsg.EXECUTE_FAILURE;
					// The exception's message, not the errorMsg argument, becomes the toast text.
					message.obj = e.getMessage();
					handler.handleMessage(message);
				}
			});
		}
	}

	/**
	 * 抢订单
	 */
	private void receiveOrder(final Integer orderId) {
		if (!NetworkDetector.isActive(getActivity())) {
			handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
		} else {
			showDialog();
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCookieStore(MyCookieStore.getCookieStore());
			RequestParams params = new RequestParams();
			params.addHeader("Content-Type", "application/json");
			
			// Expects nurse info already cached in CacheDataUtil, as SplashActivity's afterLogin
			// does; the nurse id and order id go into the URL.
			httpUtils.send(HttpRequest.HttpMethod.PUT, ContactUtil.getReceiveOrderUrl(CacheDataUtil.getInstance().getNurseInfo().getId(), orderId), new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> response) {
					// 判断处理结果
					Message message = Message.obtain();
					// The returned Integer is only checked for its code; the handler receives the
					// orderId captured from the click instead.
					RemoteServiceResponse<Integer> returnValueNet = GsonTools.getSimpleBean(response.result, Integer.class);
					if (returnValueNet != null) { // 判断返回是否有效
						if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {
							message.what = LocalHandlerMsg.RECEIVE_ORDER_SUCCESS;
							message.obj = orderId;
						} else {
							message.what = LocalHandlerMsg.EXECUTE_FAILURE;
							message.obj = returnValueNet.getStrDescription();
						}
					} else { // 系统异常
						message.what = LocalHandlerMsg.EXCEPTION_ERROR;
					}
					handler.handleMessage(message);
				}

				@Override
				public void onFailure(HttpException e, String errorMsg) {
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
	 * 刷新Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every failure case stops the list indicators without stamping a refresh time; only
			// LOAD_ORDERS_SUCCESS stamps it, and RECEIVE_ORDER_SUCCESS leaves the indicators
			// alone.
			switch (msg.what) {
			case LocalHandlerMsg.CONNECT_ERROR:
				// --网络异常
				afterRefresh(false);
				Toast.makeText(getActivity(), "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.EXECUTE_FAILURE:
				// --访问异常
				afterRefresh(false);
				Toast.makeText(getActivity(), getMessage(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.EXECUTE_ERROR:
				afterRefresh(false);
				Toast.makeText(getActivity(), getMessage(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.EXCEPTION_ERROR:
				// --系统异常
				afterRefresh(false);
				Toast.makeText(getActivity(), "出异常了~！", Toast.LENGTH_SHORT).show();
				break;
			case LocalHandlerMsg.LOAD_ORDERS_SUCCESS:
				// 加载成功
				afterRefresh(true);
				// Unchecked cast; loadOrders sets this object from the return value of a list
				// response.
				List<MobileUserDingdfOrder> orders = (List<MobileUserDingdfOrder>) msg.obj;
				afterLoadOrders(orders);
				break;
			case LocalHandlerMsg.RECEIVE_ORDER_SUCCESS:
				// 抢单成功
				Toast.makeText(getActivity(), "抢单成功", Toast.LENGTH_SHORT).show();
				Integer orderId = (Integer) msg.obj;
				afterReceiveOrder(orderId);
				break;
			default:
				break;
			}
			// Runs after every case, so the dialog opened by loadOrders or receiveOrder is closed
			// on any outcome.
			hideDialog();
		}
	};

	/**
	 * 列表适配器
	 */
	private class OrderListAdapter extends BaseAdapter {
		private Context context = null;

		public OrderListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter can be attached before the first load
			// creates orderList.
			return (orderList == null ? 0 : orderList.size());
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids do not follow an order across a refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MobileUserDingdfOrder order = orderList.get(position);
			ViewHolder holder = null;
			// Inflates the row and looks up its views once; later calls with a recycled view reuse
			// the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_order_content, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_order_patient_head_image);
				holder.patientView = (TextView) convertView.findViewById(R.id.item_order_patient_name_text);
				holder.sexView = (TextView) convertView.findViewById(R.id.item_order_patient_sex_text);
				holder.ageView = (TextView) convertView.findViewById(R.id.item_order_patient_age_text);
				holder.yyTimeView = (TextView) convertView.findViewById(R.id.item_order_yytime_text);
				holder.hospitalView = (TextView) convertView.findViewById(R.id.item_order_hospital_text);
				holder.doctorView = (TextView) convertView.findViewById(R.id.item_order_doctor_text);
				holder.departmentView = (TextView) convertView.findViewById(R.id.item_order_department_text);
				holder.pzLevel = (TextView) convertView.findViewById(R.id.item_order_pzlevel_text);
				holder.nursePrice = (TextView) convertView.findViewById(R.id.item_order_price_text);
				holder.telephoneBtn = (Button) convertView.findViewById(R.id.item_order_patient_telephone_btn);
				holder.operationBtn = (Button) convertView.findViewById(R.id.item_order_operate_btn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 解析数据
			if (order != null) {
				holder.sexView.setText(SexEnum.geSexValue(order.getUserSex()));
				holder.patientView.setText(ConvertUtil.getParamString(order.getUserRealName()));
				holder.ageView.setText(ConvertUtil.getParamString(order.getUserAge()));
				holder.yyTimeView.setText(ConvertUtil.getParamString(order.getAssignedApptSection()));
				holder.hospitalView.setText(ConvertUtil.getParamString(order.getHospitalName()));
				holder.doctorView.setText(ConvertUtil.getParamString(order.getDoctorName()));
				holder.departmentView.setText(ConvertUtil.getParamString(order.getDepartmentName()));
				holder.pzLevel.setText(ConvertUtil.getParamString(order.getPzlevel()));
				// A missing price or markup counts as 0; for example, price 120 and markup 15.5
				// show as 135.5, and 1200 with no markup shows with the locale's grouping, such as
				// 1,200.
				float nursePrice = (order.getNursePrice() != null ? order.getNursePrice() : 0f);
				float markup = (order.getMarkup() != null ? order.getMarkup().floatValue() : 0f);
				holder.nursePrice.setText(formatter.format(FloatArith.add(nursePrice, markup)));

				// 抢订单
				holder.operationBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						receiveOrder(order.getId());
					}
				});
			}

			return convertView;
		}

		/**
		 * Holds the looked-up child views of one row so getView avoids repeated findViewById
		 * calls.
		 */
		public final class ViewHolder {
			public ImageView imageView;
			public TextView patientView;
			public TextView yyTimeView;
			public TextView hospitalView;
			public TextView doctorView;
			public TextView departmentView;
			public TextView sexView;
			public TextView ageView;
			public TextView pzLevel;
			public TextView nursePrice;
			public Button telephoneBtn;
			public Button operationBtn;
		}
	}
}
