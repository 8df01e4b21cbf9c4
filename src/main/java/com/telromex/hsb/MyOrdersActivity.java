/*
 * Shows the orders for the nurse whose id is cached in CacheDataUtil, in a list that supports pull
 * to refresh and load more, fetched from the server PAGE_NUMBER at a time. A refresh resets
 * curPageIndex to 0 and empties orderList. Both refresh and load-more call loadOrders, which asks
 * for page curPageIndex + 1. Each non-empty page is appended to orderList and advances
 * curPageIndex. Results and errors reach the handler, which stops the list's loading indicators,
 * toasts on errors and hides the progress dialog. The inner adapter reads orderList directly.
 * Tapping a row opens OrderDetailActivity with that order as a serializable extra.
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
import com.telromex.hsb.constant.DingdfStatusEnum;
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

public class MyOrdersActivity extends BaseActivity {
    // 每一页展示10条数据
    private static final int PAGE_NUMBER = 10;
    
    /**
     * Number of pages already loaded since the last refresh. The first request after a refresh
     * sends page 1, and each non-empty page moves this up by one.
     */
    private int curPageIndex = 0;
    
    private XListView orderListView;
    
    /**
     * Backing data for OrderListAdapter. It is created on the first non-empty page and is cleared,
     * not nulled, on refresh.
     */
    private List<MobileUserDingdfOrder> orderList;
    
    private OrderListAdapter orderListAdapter;
    
    private OrderFragmentSwitcher fragmentSwitcher;
    
    private View hintView;
    
    /**
     * Default-locale number format used for the price column of every row.
     */
    private NumberFormat formatter = NumberFormat.getNumberInstance();
    
    // 主线程获取消息后进行UI更改的Handler
    private Handler handler = new Handler() {
        // Every branch but default calls afterRefresh so the pull header and load-more footer stop
        // spinning. Only success passes true, which also updates the shown refresh time.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LocalHandlerMsg.LOAD_ORDERS_SUCCESS:
                    // 处理订单加载成功后的数据显示
                    afterRefresh(true);
                    // msg.obj is the parsed return value and may be null; afterLoadOrders treats
                    // null as an empty page.
                    List<MobileUserDingdfOrder> orders = (List<MobileUserDingdfOrder>) msg.obj;
                    afterLoadOrders(orders);
                    break;
                case LocalHandlerMsg.EXCEPTION_ERROR:
                    afterRefresh(false);
                    Toast.makeText(MyOrdersActivity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
                    break;
                case LocalHandlerMsg.CONNECT_ERROR:
                    afterRefresh(false);
                    Toast.makeText(MyOrdersActivity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
                    break;
                case LocalHandlerMsg.EXECUTE_FAILURE:
                    afterRefresh(false);
                    Toast.makeText(MyOrdersActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case LocalHandlerMsg.EXECUTE_ERROR:
                    afterRefresh(false);
                    Toast.makeText(MyOrdersActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            hideDialog();
        }
    };
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        // initDialog runs before initContrls, whose last step starts a list refresh.
        initDialog();
        initTitle();
        initContrls();
    }
    
    public void onResume() {
        super.onResume();
        // Starts a refresh on each return to the screen, e.g. after OrderDetailActivity closes, so
        // status changes show up. The null check covers orderListView not yet being set.
        if (orderListView != null) {
            orderListView.startRefresh();
        }
    }
    
    private void initTitle() {
        ImageView mBackImage = (ImageView) findViewById(R.id.title_back_image);
        TextView mTitleView = (TextView) findViewById(R.id.title_text_view);
        mTitleView.setText("我的订单");
        mBackImage.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View view) {
                finish();
            }
        });
        
    }
    
    private void initContrls() {
        hintView = findViewById(R.id.hing_layout);
        orderListView = (XListView) findViewById(R.id.myorders_list_view);
        orderListView.setPullRefreshEnable(true);
        orderListView.setPullLoadEnable(true);
        orderListAdapter = new OrderListAdapter(this);
        orderListView.setAdapter(orderListAdapter);
        orderListView.setXListViewListener(new XListView.IXListViewListener() {
            
            // Turns both pull directions back on, because afterLoadOrders may have turned
            // load-more off at the last page. It then resets paging and empties the list before
            // fetching page 1. Notifying the adapter first means no stale rows stay on screen
            // while the request runs.
            public void onRefresh() {
                orderListView.setPullRefreshEnable(true);
                orderListView.setPullLoadEnable(true);
                curPageIndex = 0;
                if (orderList != null && orderList.size() > 0) {
                    orderList.clear();
                }
                if (orderListAdapter != null) {
                    orderListAdapter.notifyDataSetChanged();
                }
                loadOrders();
            }
            
            // Fetches the next page with the current curPageIndex and resets nothing.
            public void onLoadMore() {
                loadOrders();
            }
        });
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows outside the adapter's data, such as the list's header and footer views,
                // report id -1 and are ignored.
                if (id == -1) {
                    return;
                }
                // Subtracts one from position to skip the leading list row before the first order;
                // e.g. tapping the first order gives position 1 and orderList item 0.
                MobileUserDingdfOrder order = (MobileUserDingdfOrder) orderListAdapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.setClass(MyOrdersActivity.this, OrderDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mobileUserDingdfOrder", order);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        orderListView.startRefresh();
    }
    
    /**
     * Always stops both indicators. Only a real successful load stamps the current time as the
     * last refresh time, as year, month, day, then hour, minute and second.
     */
    private void afterRefresh(boolean bRealRefresh) {
        orderListView.stopRefresh();
        orderListView.stopLoadMore();
        
        if (bRealRefresh) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            orderListView.setRefreshTime(str);
        }
    }
    
    /**
     * A null or empty page turns load-more off and leaves the data untouched. A non-empty page
     * advances curPageIndex and is appended. A short page also turns load-more off: e.g. seven
     * items against PAGE_NUMBER 10 means no further page is asked for. The hint view shows only
     * when orderList holds nothing after this step, so an empty later page keeps earlier rows
     * visible.
     */
    private void afterLoadOrders(List<MobileUserDingdfOrder> orders) {
        if (orders == null || orders.size() == 0) {
            orderListView.setPullLoadEnable(false);
        } else {
            curPageIndex++;
            if (orders.size() < PAGE_NUMBER) {
                orderListView.setPullLoadEnable(false);
            }
            if (orderList == null) {
                orderList = new ArrayList<MobileUserDingdfOrder>();
            }
            orderList.addAll(orders);
            if (orderListAdapter == null) {
                orderListAdapter = new OrderListAdapter(this);
                orderListView.setAdapter(orderListAdapter);
            } else {
                orderListAdapter.notifyDataSetChanged();
            }
        }
        
        if (orderList == null || orderList.size() == 0) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Without an active network it only posts CONNECT_ERROR. Otherwise it shows the dialog and
     * clears the static xUtils HTTP cache, so this GET is not answered from a stored copy. It then
     * attaches the shared cookie store and requests page curPageIndex + 1 of PAGE_NUMBER orders
     * for the cached nurse id, with an empty string as the last URL argument.
     */
    private void loadOrders() {
        if (!NetworkDetector.isActive(this)) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
        } else {
            showDialog();
            HttpUtils httpUtils = new HttpUtils();
            HttpUtils.sHttpCache.clear();
            httpUtils.configCookieStore(MyCookieStore.getCookieStore());
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json");
            httpUtils.send(HttpRequest.HttpMethod.GET, ContactUtil.getEscortOrdersUrl(CacheDataUtil.getInstance().getNurseInfo()
                .getId(), curPageIndex + 1, PAGE_NUMBER, ""), new RequestCallBack<Object>() {
                
                public void onSuccess(ResponseInfo<Object> response) {
                    Message message = Message.obtain();
                    // Parses the body into a wrapper holding a list of orders. A null wrapper
                    // becomes EXCEPTION_ERROR. A non-OK return code becomes EXECUTE_FAILURE
                    // carrying the server's description.
                    RemoteServiceResponse<List<MobileUserDingdfOrder>> returnValueNet =
                        GsonTools.getBeanList(response.result, MobileUserDingdfOrder.class, null);
                    if (returnValueNet != null) {
                        if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode()) {
                            message.what = LocalHandlerMsg.LOAD_ORDERS_SUCCESS;
                            message.obj = returnValueNet.getReturnValue();
                        } else {
                            message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                            message.obj = returnValueNet.getStrDescription();
                        }
                    } else {
                        message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                    }
                    // Calls handleMessage directly rather than queuing the message, so list and
                    // dialog updates run inside this callback.
                    handler.handleMessage(message);
                }
                
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                    // On this path the shown text is the exception's own message, not the
                    // callback's string argument.
                    message.obj = e.getMessage();
                    handler.handleMessage(message);
                }
            });
        }
    }
    
    /**
     * Reads the activity's orderList directly, so each change to that list needs
     * notifyDataSetChanged afterwards. getCount treats a null list as empty, while getItem and
     * getView expect the list to exist.
     */
    private class OrderListAdapter extends BaseAdapter {
        private Context context;
        
        public OrderListAdapter(Context context) {
            this.context = context;
        }
        
        public int getCount() {
            return orderList != null ? orderList.size() : 0;
        }
        
        public Object getItem(int position) {
            return orderList.get(position);
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, and inflates and looks
         * up child views only when convertView is null. Each bound field is rewritten for every
         * order, so a recycled row keeps no earlier text.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            
            MobileUserDingdfOrder order = orderList.get(position);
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
            
            if (order != null) {
                holder.sexView.setText(SexEnum.geSexValue(order.getUserSex()));
                holder.patientView.setText(ConvertUtil.getParamString(order.getUserRealName()));
                holder.ageView.setText(ConvertUtil.getParamString(order.getUserAge()));
                holder.yyTimeView.setText(ConvertUtil.getParamString(order.getAssignedApptSection()));
                holder.hospitalView.setText(ConvertUtil.getParamString(order.getHospitalName()));
                holder.doctorView.setText(ConvertUtil.getParamString(order.getDoctorName()));
                holder.departmentView.setText(ConvertUtil.getParamString(order.getDepartmentName()));
                holder.pzLevel.setText(ConvertUtil.getParamString(order.getPzlevel()));
                // A missing nursePrice or markup counts as 0, and the shown price is their sum
                // through FloatArith; e.g. 120 and 30 gives 150, formatted by the shared
                // formatter.
                float nursePrice = 0;
                if (order.getNursePrice() != null) {
                    nursePrice = order.getNursePrice();
                }
                float markup = 0;
                if (order.getMarkup() != null) {
                    markup = order.getMarkup();
                }
                holder.nursePrice.setText(formatter.format(FloatArith.add(nursePrice, markup)));
                // Background and text colour are set on every bind because the row may be a
                // recycled view.
                holder.operationBtn.setBackgroundResource(R.drawable.stroke_btn_bg_normal);
                holder.operationBtn.setTextColor(getResources().getColor(R.color.customblue));
                
                // TO_BE_PEIZHEN2 and ONGOING both show the in-progress label. NURSE_FINISHED,
                // FINISHED and EVALUATED all show the completed label. Any other status shows the
                // text that DingdfStatusEnum gives for it.
                int nOrderStatus = order.getnStatus();
                if (nOrderStatus == DingdfStatusEnum.TO_BE_PEIZHEN2.getStatusKey()
                    || nOrderStatus == DingdfStatusEnum.ONGOING.getStatusKey()) {
                    holder.operationBtn.setText("进行中");
                } else if (nOrderStatus == DingdfStatusEnum.NURSE_FINISHED.getStatusKey()
                    || nOrderStatus == DingdfStatusEnum.FINISHED.getStatusKey()
                    || nOrderStatus == DingdfStatusEnum.EVALUATED.getStatusKey()) {
                    holder.operationBtn.setText("已完成");
                } else {
                    holder.operationBtn.setText(DingdfStatusEnum.getStatusValue(nOrderStatus));
                }
            }
            return convertView;
        }
        
        /**
         * Holds one row's child views so that a recycled row skips the findViewById lookups in
         * getView.
         */
        public final class ViewHolder {
            public ImageView imageView;
            
            public Button telephoneBtn;
            
            public Button operationBtn;
            
            public TextView patientView;
            
            public TextView sexView;
            
            public TextView ageView;
            
            public TextView yyTimeView;
            
            public TextView hospitalView;
            
            public TextView doctorView;
            
            public TextView departmentView;
            
            public TextView pzLevel;
            
            public TextView nursePrice;
        }
    }
}
