/*
 * Shows a pull-to-refresh list of orders and lets the user accept one. A pull refresh empties the
 * shared orderList and calls loadOrders. Results come back as Message objects to the handler,
 * which appends orders through afterLoadOrders, updates the refresh header through afterRefresh,
 * shows toasts and always closes the progress dialog. Tapping a row opens OrderDetailActivity with
 * that order, and tapping a row's operate button sends a PUT through receiveOrder. The adapter
 * reads orderList directly, so each change to that list is followed by notifyDataSetChanged.
 */
package com.telromex.hsb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telromex.hsb.util.GsonTools;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.util.NetworkDetector;
import com.telromex.hsb.widget.xlistview.XListView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OptimalOrdersFragment extends BaseFragment {

    private XListView orderListView;

    /**
     * Formats each order's nurse price with the device locale's grouping and decimals, for example
     * 1234.5 may show as 1,234.5; afterRefresh declares a local date formatter with the same name
     * that shadows this field.
     */
    private NumberFormat formatter = NumberFormat.getNumberInstance();
    private OrderListAdapter orderListAdapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_optimal_orders);

        initContrls();
    }

    /**
     * Backing list shared with the adapter; it stays null until the first non-empty load, which is
     * why getCount checks for null.
     */
    private List<MobileUserDingdfOrder> orderList;

    /**
     * Wires the list: pull-to-refresh on, load-more off, and the adapter attached before the
     * listeners. It then asks the list to start refreshing as soon as the screen is built.
     */
    private void initContrls() {
        orderListView = (XListView) findViewById(R.id.optimal_list_view);
        orderListView.setPullRefreshEnable(true);
        orderListView.setPullLoadEnable(false);
        orderListAdapter = new OrderListAdapter(getActivity());
        orderListView.setAdapter(orderListAdapter);
        orderListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the reload keeps the adapter's count in step with
                // the list, so the view does not show stale rows while new data is fetched.
                if (null != orderList && orderList.size() > 0) {
                    orderList.clear();
                }
                if (null != orderListAdapter) {
                    orderListAdapter.notifyDataSetChanged();
                }
                loadOrders();
            }

            @Override
            public void onLoadMore() {
                // Loading more is disabled for this list
            }
        });

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows of the wrapped list report id -1 and are ignored. The
                // position counts the list's header row, so position - 1 maps position 1 to the
                // first order at index 0.
                if (id != -1) {
                    MobileUserDingdfOrder mobileUserDingdfOrder = (MobileUserDingdfOrder) orderListAdapter.getItem(position - 1);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), OrderDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    // The order travels as a Serializable extra under the key
                    // mobileUserDingdfOrder; the receiving activity has to use the same key to
                    // read it back.
                    mBundle.putSerializable("mobileUserDingdfOrder", mobileUserDingdfOrder);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }
        });
        orderListView.startRefresh();
    }

    /**
     * Ends the pull header and load-more footer animations in every case. Only a successful load
     * (bRealRefresh true) updates the header's last-refresh time, so error paths keep the previous
     * timestamp.
     */
    private void afterRefresh(boolean bRealRefresh) {
        orderListView.stopRefresh();
        orderListView.stopLoadMore();
        if (bRealRefresh) {
            // The pattern gives year, month and day with Chinese unit characters, followed by a
            // 24-hour time with seconds.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            orderListView.setRefreshTime(formatter.format(curDate));
        }
    }

    /**
     * Appends rather than replaces, relying on onRefresh having cleared orderList first. It
     * creates the list and the adapter lazily if they are missing; otherwise it only notifies the
     * existing adapter.
     */
    private void afterLoadOrders(List<MobileUserDingdfOrder> orders) {
        if (null == orderList) {
            orderList = new ArrayList<MobileUserDingdfOrder>();
        }
        orderList.addAll(orders);

        if (null == orderListAdapter) {
            orderListAdapter = new OrderListAdapter(getActivity());
            orderListView.setAdapter(orderListAdapter);
        } else {
            orderListAdapter.notifyDataSetChanged();
        }
    }

    private void afterReceiveOrder(Integer orderId) {

    }

    /**
     * Checks connectivity first. Offline, a CONNECT_ERROR message goes to the handler, which stops
     * the refresh header and shows a toast. Online, the progress dialog is shown, and the
     * handler's final hideDialog closes it once a result message arrives.
     */
    private void loadOrders() {
        if (!NetworkDetector.isActive(getActivity())) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
        } else {
            showDialog();
        }
    }

    /**
     * Accepts an order for the cached nurse. The PUT URL is built from the nurse id and orderId,
     * and this request uses the shared cookie store from MyCookieStore.
     */
    private void receiveOrder(Integer orderId) {
        if (!NetworkDetector.isActive(getActivity())) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
        } else {
            showDialog();
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCookieStore(MyCookieStore.getCookieStore());
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json");

            httpUtils.send(HttpRequest.HttpMethod.PUT,
                    ContactUtil.getReceiveOrderUrl(CacheDataUtil.getInstance().getNurseInfo().getId(), orderId), new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> response) {
                            Message message = Message.obtain();
                            // The body is parsed as a response wrapper with an Integer payload. A
                            // null result means it could not be parsed and maps to
                            // EXCEPTION_ERROR. A parsed reply whose code is not CODE_OK maps to
                            // EXECUTE_FAILURE and carries the server's description.
                            RemoteServiceResponse<Integer> returnValueNet = GsonTools.getSimpleBean(response.result, Integer.class);
                            if (null != returnValueNet) {
                                if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode().intValue()) {
                                    message.what = LocalHandlerMsg.RECEIVE_ORDER_SUCCESS;
                                    message.obj = returnValueNet.getReturnValue();
                                } else {
                                    message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                                    message.obj = returnValueNet.getStrDescription();
                                }
                            } else {
                                message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                            }
                            // handleMessage is called directly rather than posted, so the
                            // handler's code runs at once on the thread that delivers this
                            // callback.
                            handler.handleMessage(message);
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            e.printStackTrace();
                            Message message = Message.obtain();
                            // Transport failures reuse EXECUTE_FAILURE, so the toast shows the
                            // exception's message.
                            message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                            message.obj = e.getMessage();
                            handler.handleMessage(message);
                        }
                    });
        }
    }

    /**
     * With no argument, this Handler is bound to the Looper of the thread that constructs the
     * fragment. Every load or accept result and every connectivity error is dispatched here by its
     * what code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LocalHandlerMsg.LOAD_ORDERS_SUCCESS:
                    afterRefresh(true);
                    List<MobileUserDingdfOrder> orders = (List<MobileUserDingdfOrder>) msg.obj;
                    // A null or empty list still counts as a finished refresh, since the timestamp
                    // was updated above, but it only shows a no-records toast.
                    if (null != orders && orders.size() != 0) {
                        afterLoadOrders(orders);
                    } else {
                        Toast.makeText(getActivity(), "没有符合条件的记录-_-|", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case LocalHandlerMsg.RECEIVE_ORDER_SUCCESS:
                    Integer orderId = (Integer) msg.obj;
                    afterReceiveOrder(orderId);
                    break;

                case LocalHandlerMsg.EXCEPTION_ERROR:
                    afterRefresh(false);
                    Toast.makeText(getActivity(), "出异常了~！", Toast.LENGTH_SHORT).show();
                    break;

                case LocalHandlerMsg.CONNECT_ERROR:
                    afterRefresh(false);
                    Toast.makeText(getActivity(), "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
                    break;

                // EXECUTE_ERROR has no break, so it stops the refresh and then falls into
                // EXECUTE_FAILURE's toast. EXECUTE_FAILURE on its own, as sent by receiveOrder,
                // shows the toast without touching the refresh header.
                case LocalHandlerMsg.EXECUTE_ERROR:
                    afterRefresh(false);
                case LocalHandlerMsg.EXECUTE_FAILURE:
                    Toast.makeText(getActivity(), getMessage(msg.obj), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

            // Runs after every case, unknown codes included, so each message closes the dialog
            // opened by loadOrders or receiveOrder.
            hideDialog();
        }
    };

    // 我的Adapter
    private class OrderListAdapter extends BaseAdapter {
        private Context context;

        public OrderListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 0 before any load so the list renders empty; the list view asks getItem and
            // getView only for positions below this count.
            return (null != orderList) ? orderList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself, so ids are reassigned whenever the list is
            // cleared and reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final MobileUserDingdfOrder order = orderList.get(position);
            ViewHolder holder;
            // A row is inflated once and its child views are cached in a ViewHolder stored as the
            // view's tag. Recycled rows reuse that holder and only have their contents rebound
            // below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_order_content, null);
                // 依次初始化UI控件
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_order_patient_head_image);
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

            // A null order leaves a recycled row's previous texts and click listener in place.
            if (null != order) {
                holder.sexView.setText(SexEnum.geSexValue(order.getUserSex()));
                holder.ageView.setText(ConvertUtil.getParamString(order.getUserAge()));
                holder.yyTimeView.setText(ConvertUtil.getParamString(order.getAssignedApptSection()));
                holder.hospitalView.setText(ConvertUtil.getParamString(order.getHospitalName()));
                holder.doctorView.setText(ConvertUtil.getParamString(order.getDoctorName()));
                holder.departmentView.setText(ConvertUtil.getParamString(order.getDepartmentName()));
                holder.pzLevel.setText(ConvertUtil.getParamString(order.getPzlevel()));
                holder.nursePrice.setText(formatter.format(order.getNursePrice()));

                // The listener is replaced on every bind, so a recycled row's operate button
                // accepts the order it now shows, captured through the final local order.
                holder.operationBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        receiveOrder(order.getId());
                    }
                });
            }
            return convertView;
        }

        public final class ViewHolder {
            public ImageView imageView;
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
