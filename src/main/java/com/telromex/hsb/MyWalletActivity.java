/*
 * Shows the nurse's wallet: a balance and a paged list of bills, each fetched by a GET request
 * through xUtils HttpUtils using the shared cookie store. The balance is fetched again on every
 * resume and after a successful withdraw result. The bill list loads through the pull-to-refresh
 * list's listener: a refresh resets the page counter and clears the list, and load more asks for
 * the next page. Both request callbacks build a Message and call handler.handleMessage directly,
 * and the handler updates the views, advances curPageIndex, toggles load more and hides the
 * request dialog. The adapter renders billList, which is created on the first successful page and
 * then only appended to.
 */
package com.telromex.hsb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telromex.hsb.bean.NurseBill;
import com.telromex.hsb.bean.RemoteServiceResponse;
import com.telromex.hsb.constant.LocalHandlerMsg;
import com.telromex.hsb.constant.RemoteServiceCode;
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

public class MyWalletActivity extends BaseActivity {

    private TextView mBalanceView;
    private TextView mCashoutText;
    private LinearLayout mCashoutLayout;

    private XListView billListView;
    private BillListAdapter billListAdapter;
    private List<NurseBill> billList;
    /**
     * Count of pages already appended. The next request asks for page curPageIndex + 1, so after
     * two non-empty pages a load more requests page 3.
     */
    private int curPageIndex = 0;
    /**
     * Page size sent with each bill request. A page shorter than this is taken as the last one and
     * turns off load more.
     */
    private final static int PAGE_NUMBER = 10;

    /**
     * Shared by the balance text and every bill amount. initContrls sets at least two fraction
     * digits, so a balance of 5 shows as "5.00".
     */
    private NumberFormat formatter = NumberFormat.getNumberInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        initDialog();
        initTitle();
        initContrls();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the balance is fetched right after onCreate and again whenever
        // the user comes back to this screen.
        getNurseBalance();
    }

    private void initTitle() {
        ImageView mBackImage = (ImageView) findViewById(R.id.title_back_image);
        TextView mTitleText = (TextView) findViewById(R.id.title_text_view);
        mTitleText.setText("我的钱包");

        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initContrls() {
        // Must be set before anything is formatted. It runs in onCreate, which comes before the
        // balance request made in onResume.
        formatter.setMinimumFractionDigits(2);

        mBalanceView = (TextView) findViewById(R.id.wallet_balance_text);
        mCashoutText = (TextView) findViewById(R.id.wallet_cashout_text);
        mCashoutLayout = (LinearLayout) findViewById(R.id.wallet_cashout_layout);
        mCashoutLayout.setOnClickListener(new CashoutClickListener());

        billListView = (XListView) findViewById(R.id.wallet_bill_list);
        billListView.setPullRefreshEnable(true);
        billListView.setPullLoadEnable(true);
        billListAdapter = new BillListAdapter(this);
        billListView.setAdapter(billListAdapter);
        billListView.setXListViewListener(new BillListViewListener());
        billListView.startRefresh();
    }

    private class CashoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(MyWalletActivity.this, WithdrawCashActivity.class);
            // Request code 7 is the one matched in onActivityResult.
            startActivityForResult(intent, 7);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 7:
            switch (resultCode) {
            case RESULT_OK:
                // A successful withdrawal reloads both the balance and the bill list. Any other
                // result code, such as the user backing out, changes nothing.
                getNurseBalance();
                billListView.startRefresh();
                break;
            }
            break;
        default:
            break;
        }
    }

    private class BillListViewListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            // Turns load more back on, since an earlier short or empty page may have turned it
            // off.
            billListView.setPullRefreshEnable(true);
            billListView.setPullLoadEnable(true);
            // Resets paging and empties the shown list before the request, so page 1 replaces the
            // old bills instead of being appended to them. Notifying the adapter right away keeps
            // it from drawing stale rows while the request runs.
            curPageIndex = 0;
            if (billList != null && billList.size() > 0) {
                billList.clear();
            }
            if (billListAdapter != null) {
                billListAdapter.notifyDataSetChanged();
            }
            loadNurseBills();
        }

        @Override
        public void onLoadMore() {
            // Asks for page curPageIndex + 1. The index advances only in the handler when a
            // non-empty page arrives, so a failed load retries the same page.
            loadNurseBills();
        }
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicators, whichever one started the
     * request. Only a successful bill load (bRealRefresh true) stamps the refresh time label.
     */
    private void afterRefresh(boolean bRealRefresh) {
        billListView.stopRefresh();
        billListView.stopLoadMore();
        if (bRealRefresh) {
            // This local formatter hides the NumberFormat field inside this method.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            billListView.setRefreshTime(str);
        }
    }

    /**
     * @desc 加载帐单成功之后调用
     */
    private void afterLoadBills(List<NurseBill> bills) {
        // billList stays null until the first non-empty page arrives, and getCount treats null as
        // zero rows.
        if (billList == null) {
            billList = new ArrayList<NurseBill>();
        }
        // Pages are appended in the order they arrive. Only onRefresh clears the list.
        billList.addAll(bills);
        // The adapter is already created in initContrls, so in that flow this only notifies it.
        if (billListAdapter == null) {
            billListAdapter = new BillListAdapter(this);
            billListView.setAdapter(billListAdapter);
        } else {
            billListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @desc 获得护士余额之后调用
     */
    private void afterGetNurseBalance(Float nurseBalance) {
        // Also writes the value into the cached nurse info, so the cache holds the fetched
        // balance.
        CacheDataUtil.getInstance().getNurseInfo().setBalance(nurseBalance);
        mBalanceView.setText(formatter.format(nurseBalance));
        // Below one cent, the cash-out row and its text are disabled. For example, 0.005 disables
        // them and 0.01 enables them.
        if (nurseBalance < 0.01) {
            mCashoutLayout.setEnabled(false);
            mCashoutText.setEnabled(false);
        } else {
            mCashoutLayout.setEnabled(true);
            mCashoutText.setEnabled(true);
        }
    }

    private void getNurseBalance() {
        // With no active network, the handler gets CONNECT_ERROR and no request is sent.
        if (!NetworkDetector.isActive(this)) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
            return;
        }
        // 创建HttpUtils对象
        HttpUtils httpUtils = new HttpUtils();
        // Clears the shared static GET cache of HttpUtils before each request, so the balance is
        // read fresh instead of from a cached response.
        HttpUtils.sHttpCache.clear();
        // 设置Cookie
        httpUtils.configCookieStore(MyCookieStore.getCookieStore());
        // 设置请求头
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Content-Type", "application/json");
        // 发送请求
        httpUtils.send(HttpRequest.HttpMethod.GET,
                ContactUtil.getNurseBalanceUrl(CacheDataUtil.getInstance().getNurseInfo().getId()),
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> response) {
                        Message message = Message.obtain();
                        // Parses the body as a RemoteServiceResponse wrapping a Float. A null
                        // parse result is reported as EXCEPTION_ERROR. A return code other than
                        // CODE_OK is reported as EXECUTE_FAILURE and carries the server's
                        // description.
                        RemoteServiceResponse<Float> returnValueNet = GsonTools.getSimpleBean(response.result,
                                Float.class);
                        if (returnValueNet != null) {
                            if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode().intValue()) {
                                message.what = LocalHandlerMsg.GET_NURSE_BALANCE_SUCCESS;
                                message.obj = returnValueNet.getReturnValue();
                            } else {
                                message.what = LocalHandlerMsg.EXECUTE_FAILURE;
                                message.obj = returnValueNet.getStrDescription();
                            }
                        } else {
                            message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                        }
                        // The handler is called directly instead of through sendMessage, so it
                        // runs on whatever thread delivers this callback.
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

    /**
     * @desc 加载帐单
     */
    private void loadNurseBills() {
        if (!NetworkDetector.isActive(this)) {
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
            return;
        }
        // 显示请求对话框
        showDialog();
        // 创建HttpUtils对象
        HttpUtils httpUtils = new HttpUtils();
        HttpUtils.sHttpCache.clear();
        // 设置Cookie
        httpUtils.configCookieStore(MyCookieStore.getCookieStore());
        // 设置请求头
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Content-Type", "application/json");
        // 发送请求
        httpUtils.send(HttpRequest.HttpMethod.GET,
                ContactUtil.getNurseBillsUrl(CacheDataUtil.getInstance().getNurseInfo().getId(),
                        curPageIndex + 1, PAGE_NUMBER, ""),
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> response) {
                        Message message = Message.obtain();
                        // Maps outcomes the same way as the balance request, but the return value
                        // is parsed as a list of NurseBill.
                        RemoteServiceResponse<List<NurseBill>> returnValueNet = GsonTools.getBeanList(response.result,
                                NurseBill.class, null);
                        if (returnValueNet != null) {
                            if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode().intValue()) {
                                message.what = LocalHandlerMsg.LOAD_BILLS_SUCCESS;
                                message.obj = returnValueNet.getReturnValue();
                            } else {
                                message.what = LocalHandlerMsg.EXECUTE_FAILURE;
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

    /**
     * All error branches call afterRefresh(false), which stops the indicators without touching the
     * refresh time. Every branch then reaches hideDialog after the switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case LocalHandlerMsg.EXCEPTION_ERROR: // 返回结果无法解析时
                afterRefresh(false);
                Toast.makeText(MyWalletActivity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
                break;
            case LocalHandlerMsg.CONNECT_ERROR:
                afterRefresh(false);
                Toast.makeText(MyWalletActivity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
                break;
            case LocalHandlerMsg.EXECUTE_FAILURE:
                afterRefresh(false);
                // msg.obj holds either the server's description or the exception message,
                // depending on which callback built the message.
                Toast.makeText(MyWalletActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
                break;
            case LocalHandlerMsg.EXECUTE_ERROR:
                afterRefresh(false);
                Toast.makeText(MyWalletActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
                break;
            case LocalHandlerMsg.LOAD_BILLS_SUCCESS: {
                afterRefresh(true);
                List<NurseBill> bills = (List<NurseBill>) msg.obj;
                // A null or empty page turns off load more and leaves the page index unchanged. A
                // page of 7 bills, fewer than PAGE_NUMBER, is appended and advances the index but
                // turns off load more. A full page of 10 leaves load more on.
                if (bills == null || bills.size() == 0) {
                    billListView.setPullLoadEnable(false);
                } else {
                    curPageIndex++;
                    if (bills.size() < PAGE_NUMBER) {
                        billListView.setPullLoadEnable(false);
                    }
                    afterLoadBills(bills);
                }
            }
                break;
            // A balance success does not call afterRefresh, so it leaves the list's indicators as
            // they are.
            case LocalHandlerMsg.GET_NURSE_BALANCE_SUCCESS:
                Float nurseBalance = (Float) msg.obj;
                afterGetNurseBalance(nurseBalance);
                break;
            default:
                break;
            }
            hideDialog();
        }
    };

    /**
     * @Desc 帐单列表结点的适配器
     */
    private class BillListAdapter extends BaseAdapter {
        private Context context;

        public BillListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns zero while billList is still null, because the list is created lazily.
            return billList != null ? billList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Assumes billList exists. The list view only asks for positions below getCount, which
            // is zero while the list is null.
            return billList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            NurseBill bill = billList.get(position);
            // A new row is inflated and its four text views are stored in the view's tag. A
            // recycled row gets them back from the tag instead of looking them up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_bill_content, null);
                // 初始化Item结果
                holder.billTitleView = (TextView) convertView.findViewById(R.id.item_bill_title_text);
                holder.billTimeView = (TextView) convertView.findViewById(R.id.item_bill_time_text);
                holder.billMoneyView = (TextView) convertView.findViewById(R.id.item_bill_money_text);
                holder.billSourceView = (TextView) convertView.findViewById(R.id.item_bill_source_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 显示数据
            if (bill != null) {
                holder.billTitleView.setText(ConvertUtil.getParamString(bill.getTitle()));
                holder.billSourceView.setText(ConvertUtil.getParamString(bill.getSource()));
                holder.billTimeView.setText(ConvertUtil.getParamString(bill.getOpTime()));

                // A negative direction marks money going out and gets a minus sign, while zero or
                // positive shows plus. The amount is formatted as given, so direction -1 with
                // money 20 shows "-20.00".
                String s = "+";
                if (bill.getDirection() < 0) {
                    s = "-";
                }
                holder.billMoneyView.setText(s + formatter.format(bill.getMoney()));
            }

            return convertView;
        }

        /**
         * 结点对象
         */
        public final class ViewHolder {
            public TextView billTitleView;
            public TextView billTimeView;
            public TextView billMoneyView;
            public TextView billSourceView;
        }
    }
}
