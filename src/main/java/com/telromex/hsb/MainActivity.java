/*
 * Main screen after login: a two-tab pager of order lists, plus a sliding side menu showing the
 * cached nurse's name, account, certification state and ID photo. onCreate builds the loading
 * dialog, title bar, pager and menu in that order, then fills the menu from the NurseInfo held by
 * CacheDataUtil. Menu rows start other activities, and the title icon opens the menu; unless the
 * nurse is certified, that tap also asks the server for a fresh check status. Both network calls
 * turn their outcome into a Message for the shared handler, which shows a toast or applies the
 * result and then hides the loading dialog. Certification codes are 1 certified, 2 rejected,
 * anything else not yet certified.
 */
package com.telromex.hsb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telromex.hsb.bean.NurseInfo;
import com.telromex.hsb.bean.RemoteServiceResponse;
import com.telromex.hsb.constant.LocalHandlerMsg;
import com.telromex.hsb.constant.RemoteServiceCode;
import com.telromex.hsb.indicator.indicator.FixedIndicatorView;
import com.telromex.hsb.indicator.indicator.IndicatorViewPager;
import com.telromex.hsb.indicator.indicator.slidebar.ColorBar;
import com.telromex.hsb.indicator.indicator.transition.OnTransitionTextListener;
import com.telromex.hsb.interfaces.OrderFragmentSwitcher;
import com.telromex.hsb.util.CacheDataUtil;
import com.telromex.hsb.util.ContactUtil;
import com.telromex.hsb.util.ConvertUtil;
import com.telromex.hsb.util.GsonTools;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.util.NetworkDetector;
import com.telromex.hsb.util.SharedPreferencesHelper;
import com.telromex.hsb.util.StringUtils;
import com.telromex.hsb.widget.ActionSheetDialog;

import java.util.ArrayList;

/**
 * 主体界面
 */
public class MainActivity extends FragmentActivity {
    /**
     * The side menu; it is created in initMenu and toggled from the title icon.
     */
    private SlidingMenu menu;
    private RelativeLayout mNurseLayout;
    private RelativeLayout mOrderLayout;
    private RelativeLayout mWalletLayout;
    private RelativeLayout mRecruitLayout;
    private RelativeLayout mSetLayout;
    private ImageView mNurseImage;
    private TextView mRealNameText;
    private TextView mRegisterText;
    private TextView mAutInfoText;
    private Button mLogoutBtn;

    /**
     * Loading overlay shared by the requests. It is created once in initDialog, toggled by
     * showDialog and hideDialog, and dismissed in onDestroy.
     */
    protected Dialog dialog;

    /**
     * Pages of the pager in tab order: index 0 holds unassigned orders and index 1 ongoing orders.
     * Its size drives MyAdapter.getCount, and MyAdapter.tabNames must have an entry for each
     * index.
     */
    private ArrayList<BaseFragment> fragmentList;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Shared display settings for the ID photo, built in onCreate before assignMenu first uses
     * them.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The placeholder shows while loading, for an empty URI and on failure. Images are cached
        // in memory and on disk, which is why onActivityResult clears both caches to show a new
        // photo. Corners are rounded with a 50 pixel radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.patient_default_icon) // 设置图片在下载期间显示的图片
                        .showImageForEmptyUri(R.drawable.patient_default_icon)// 设置图片Uri为空或是错误的时候显示的图片
                        .showImageOnFail(R.drawable.patient_default_icon)
                        .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                        .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                        .displayer(new RoundedBitmapDisplayer(50))
                        .build();// 创建配置过得DisplayImageOption对象
        // Order matters: initMenu finds the menu text views that assignMenu writes, so assignMenu
        // must run last.
        initDialog();
        initTitle();
        initContrls();
        initMenu();
        assignMenu();
    }

    private void initMenu() {
        menu = new SlidingMenu(this);
        menu.setMenu(R.layout.activity_center);
        menu.setShadowWidthRes(R.dimen.menu_shadow_width);
        menu.setBehindOffsetRes(R.dimen.menu_shadow_offset);
        menu.setShadowDrawable(R.drawable.menu_shadow);
        // Full-screen touch mode lets a swipe anywhere on the content open the menu. A fade degree
        // of 0.35 fades the menu partly while it slides, and a behind scroll scale of 0.5 moves
        // the menu at half the speed of the content.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setBehindScrollScale(0.5f);

        // These views come from activity_center, set as the menu above. They are looked up through
        // the activity only after attachToActivity has put the menu into this window.
        mNurseLayout = (RelativeLayout) findViewById(R.id.center_nurse_layout);
        mOrderLayout = (RelativeLayout) findViewById(R.id.center_order_layout);
        mWalletLayout = (RelativeLayout) findViewById(R.id.center_wallet_layout);
        mRecruitLayout = (RelativeLayout) findViewById(R.id.center_recruit_layout);
        mSetLayout = (RelativeLayout) findViewById(R.id.center_set_layout);

        mNurseImage = (ImageView) findViewById(R.id.center_nurse_image);
        mRealNameText = (TextView) findViewById(R.id.center_realname_text);
        mRegisterText = (TextView) findViewById(R.id.center_registername_text);
        mAutInfoText = (TextView) findViewById(R.id.center_aut_text);

        mLogoutBtn = (Button) findViewById(R.id.center_logout_btn);

        // Each row and the logout button gets its own MyItemClickListener, which tells them apart
        // by view id.
        mNurseLayout.setOnClickListener(new MyItemClickListener());
        mOrderLayout.setOnClickListener(new MyItemClickListener());
        mWalletLayout.setOnClickListener(new MyItemClickListener());
        mRecruitLayout.setOnClickListener(new MyItemClickListener());
        mSetLayout.setOnClickListener(new MyItemClickListener());
        mLogoutBtn.setOnClickListener(new MyItemClickListener());
    }

    //初始化标题栏
    private void initTitle() {
        ImageView mBackImage = (ImageView) findViewById(R.id.title_back_image);
        // 设置标题栏的文字
        TextView mTitleText = (TextView) findViewById(R.id.title_text_view);
        mTitleText.setText("护士宝");
        mBackImage.setImageResource(R.drawable.center_icon_selector);
        mBackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the cached NurseInfo; a null check flag counts as 0, not certified.
                NurseInfo nurseInfo = CacheDataUtil.getInstance().getNurseInfo();
                int checkStatus = nurseInfo.getIsCheck() != null ? nurseInfo.getIsCheck() : 0;
                // Only an uncertified or rejected nurse triggers a refresh, so once the status is
                // 1 no request is sent. The request is asynchronous, so the menu opens with the
                // old label and afterGetNurseStatus updates it when the reply arrives.
                if (checkStatus != 1) {  //如果还未通过审核则刷新状态
                    getNurseCheckStatus();
                }
                // toggle(true) animates the menu to the opposite of its current state.
                menu.toggle(true);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initContrls() {
        // Only the unassigned-orders fragment gets a switcher, so it alone can move the pager to
        // the ongoing tab at index 1.
        fragmentList = new ArrayList<BaseFragment>();
        UnassignedOrdersFragment unassignedFrg = new UnassignedOrdersFragment();
        OngoingOrdersFragment ongoingFrg = new OngoingOrdersFragment();
        unassignedFrg.SetFragmentSwitcher(new MyFragmentSwitcher());
        fragmentList.add(unassignedFrg);
        fragmentList.add(ongoingFrg);

        ViewPager viewPager = (ViewPager) findViewById(R.id.main_viewPager);
        FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.main_indicator);

        // The bar under the selected tab is 5 high, in customblue.
        indicator.setScrollBar(new ColorBar(getApplicationContext(), getResources().getColor(R.color.customblue), 5));
        // Both sizes are 15, so moving between tabs changes only the text color: blue for the
        // selected tab and gray for the other.
        float unSelectSize = 15;
        float selectSize = 15;
        int selectColor = getResources().getColor(R.color.customblue);
        int unSelectColor = getResources().getColor(R.color.customgray);
        indicator.setOnTransitionListener(new OnTransitionTextListener(selectSize, unSelectSize, selectColor, unSelectColor));

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // The adapter supplies tab titles and pages from fragmentList.
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // With two pages, a limit of 2 keeps both fragments alive instead of destroying the one
        // off screen.
        viewPager.setOffscreenPageLimit(2);
    }

    private void assignMenu() {
        // Fills the menu header from the cached NurseInfo; it runs on create and again after
        // certification returns. Strings go through ConvertUtil.getParamString before display.
        NurseInfo nurseInfo = CacheDataUtil.getInstance().getNurseInfo();
        mRealNameText.setText(ConvertUtil.getParamString(nurseInfo.getRealName()));
        mRegisterText.setText(ConvertUtil.getParamString(nurseInfo.getRegisterName()));
        // Example: a null flag becomes 0 and shows "未认证" in red, and 2 shows "认证未通过" in red. Only
        // 1 shows "已认证", in the darker customblack_l color. afterGetNurseStatus repeats the same
        // mapping for a fresh status.
        int checkStatus = nurseInfo.getIsCheck() != null ? nurseInfo.getIsCheck() : 0;
        if (checkStatus == 1) {
            mAutInfoText.setText("已认证");
            mAutInfoText.setTextColor(getResources().getColor(R.color.customblack_l));
        } else {
            if (checkStatus == 2) {
                mAutInfoText.setText("认证未通过");
            } else {
                mAutInfoText.setText("未认证");
            }
            mAutInfoText.setTextColor(getResources().getColor(R.color.customred));
        }
        // The photo URL is the host URL, a slash, then the ID photo path passed through
        // StringUtils.resolveCNEncoder. The image loader fills mNurseImage asynchronously with the
        // shared options.
        String picUrl = ContactUtil.getHostUrl() + "/" + StringUtils.resolveCNEncoder(nurseInfo.getIdNoPhoto());
        ImageLoader.getInstance().displayImage(picUrl, mNurseImage, options,
                null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 8 is the one goNurseAutActivity uses. Both image caches are cleared so the
        // photo is fetched again rather than served from cache, then the header is rebuilt from
        // the cached NurseInfo.
        if (requestCode == 8 && resultCode == RESULT_OK) { //从个人认证页面返回
            ImageLoader.getInstance().getMemoryCache().clear();
            ImageLoader.getInstance().getDiskCache().clear();
            assignMenu();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goNurseAutActivity() {
        Intent intent = new Intent();
        intent.setClass(this, AuthenticationActivity.class);
        // Tells AuthenticationActivity which screen opened it.
        intent.putExtra("srcActivity", "MainActivity");
        // Started for a result so onActivityResult can refresh the header when certification ends
        // with RESULT_OK.
        startActivityForResult(intent, 8);
    }

    private void goOrdersActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MyOrdersActivity.class);
        startActivity(intent);
    }

    private void goWalletActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MyWalletActivity.class);
        startActivity(intent);
    }

    private void goRecruitActivity() {

    }

    private void goSetActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SettingActivity.class);
        startActivity(intent);
    }

    private void getNurseCheckStatus() {
        // With no active network, only the CONNECT_ERROR toast is shown and no request is made.
        if (!NetworkDetector.isActive(this))
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
        else {
            HttpUtils httpUtils = new HttpUtils();
            // Uses the shared cookie store so the request carries the login session.
            httpUtils.configCookieStore(MyCookieStore.getCookieStore());
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json");
            // A GET of the check status for the cached nurse id. No loading dialog is shown for
            // this background refresh.
            httpUtils.send(HttpRequest.HttpMethod.GET, ContactUtil.getNurseCheckStatusUrl(CacheDataUtil.getInstance().getNurseInfo().getId()),
                    params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Message message = Message.obtain();
                            // The body is parsed into a response that wraps an Integer status. An
                            // unparseable body gives null and the EXCEPTION_ERROR toast. A return
                            // code other than CODE_OK gives EXECUTE_ERROR with the server's
                            // description; otherwise the status goes on to afterGetNurseStatus.
                            RemoteServiceResponse<Integer> returnValueNet = GsonTools.getSimpleBean(responseInfo.result,
                                    Integer.class);
                            if (returnValueNet!=null) {
                                if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode().intValue())
                                {
                                    message.what = LocalHandlerMsg.GET_NURSE_STATUS_SUCCESS;
                                    message.obj = returnValueNet.getReturnValue();
                                } else {
                                    message.what = LocalHandlerMsg.EXECUTE_ERROR;
                                    message.obj =returnValueNet.getStrDescription();
                                }
                            }
                            else{
                                message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                            }
                            // The message is passed straight to handleMessage instead of being
                            // queued, so the handler runs inside this callback.
                            handler.handleMessage(message);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // The failure text s becomes the toast; if it is null, getMessage
                            // shows "未知错误".
                            e.printStackTrace();
                            Message msg = Message.obtain();
                            msg.what = LocalHandlerMsg.EXECUTE_FAILURE;
                            msg.obj = s;
                            handler.handleMessage(msg);
                        }
                    });
        }
    }

    private void submitLogout() {
        if (!NetworkDetector.isActive(this))
            handler.sendEmptyMessage(LocalHandlerMsg.CONNECT_ERROR);
        else {
            // The dialog stays up until the handler processes the reply, and the handler hides it
            // for every outcome.
            showDialog();
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCookieStore(MyCookieStore.getCookieStore());
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json");
            // A DELETE on the logout URL for the cached nurse id. A CODE_OK reply leads to
            // LOGOUT_SUCCESS and afterLogout; other outcomes follow the same mapping as
            // getNurseCheckStatus.
            httpUtils.send(HttpRequest.HttpMethod.DELETE, ContactUtil.getLogoutUrl(CacheDataUtil.getInstance().getNurseInfo().getId()),
                    params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Message message = Message.obtain();
                            RemoteServiceResponse<Integer> returnValueNet = GsonTools.getSimpleBean(responseInfo.result,
                                    Integer.class);
                            if (returnValueNet!=null) {
                                if (returnValueNet.getReturnCode() == RemoteServiceCode.CODE_OK.getCode().intValue())
                                {
                                    message.what = LocalHandlerMsg.LOGOUT_SUCCESS;
                                    message.obj = returnValueNet.getReturnValue();
                                } else {
                                    message.what = LocalHandlerMsg.EXECUTE_ERROR;
                                    message.obj =returnValueNet.getStrDescription();
                                }
                            }
                            else{
                                message.what = LocalHandlerMsg.EXCEPTION_ERROR;
                            }
                            handler.handleMessage(message);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            e.printStackTrace();
                            Message msg = Message.obtain();
                            msg.what = LocalHandlerMsg.EXECUTE_FAILURE;
                            msg.obj = s;
                            handler.handleMessage(msg);
                        }
                    });
        }
    }

    private void afterGetNurseStatus(Integer nurseStatus) {
        // Stores the status in the cached NurseInfo, so a later title-icon click with status 1
        // skips the server request and assignMenu shows the same value.
        CacheDataUtil.getInstance().getNurseInfo().setIsCheck(nurseStatus);
        if (nurseStatus.intValue() == 1) {
            mAutInfoText.setText("已认证");
            mAutInfoText.setTextColor(getResources().getColor(R.color.customblack_l));
        } else {
            if (nurseStatus.intValue() == 2) {
                mAutInfoText.setText("认证未通过");
            } else {
                mAutInfoText.setText("未认证");
            }
            mAutInfoText.setTextColor(getResources().getColor(R.color.customred));
        }
    }

    private void afterLogout() {
        // Before leaving, clears the login flag and saved credentials, then drops the cached nurse
        // and the session cookies.
        SharedPreferencesHelper.setBoolean("isLogin", false);
        SharedPreferencesHelper.setString("registerName", null);
        SharedPreferencesHelper.setString("registerPassword", null);
        CacheDataUtil.getInstance().setNurseInfo(null);
        MyCookieStore.setCookieStore(null);

        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // finish removes this screen, so Back from LoginActivity does not return to it.
        finish();
    }


    private void showLogoutDialog() {
        // A one-item action sheet: tapping the item sends the logout request, while cancelling or
        // touching outside closes it without logging out.
        new ActionSheetDialog(this).builder().setCancelable(true).
                setCanceledOnTouchOutside(true).addSheetItem("确认退出登录", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        submitLogout();
                    }
                }).show();
    }

    //点击事件
    private class MyItemClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Routes each menu row to its screen by view id. The logout button opens a
            // confirmation sheet instead of logging out at once.
            switch (v.getId()) {
                case R.id.center_nurse_layout:
                    goNurseAutActivity();
                    break;
                case R.id.center_order_layout:
                    goOrdersActivity();
                    break;
                case R.id.center_wallet_layout:
                    goWalletActivity();
                    break;
                case R.id.center_recruit_layout:
                    goRecruitActivity();
                    break;
                case R.id.center_set_layout:
                    goSetActivity();
                    break;
                case R.id.center_logout_btn:
                    showLogoutDialog();
                    break;
            }
        }
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * One title per page, in fragmentList order. getViewForTab indexes this array by position,
         * so it must be at least as long as fragmentList.
         */
        private String tabNames[] = {"接单", "待处理"};
        private LayoutInflater inflater;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses a tab view when one is given. The inflated orders_tab_title layout is cast to
            // TextView, so its root must be a TextView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.orders_tab_title, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragmentList.get(position);
        }

    }

    private class MyFragmentSwitcher implements OrderFragmentSwitcher {
        @Override
        public void switchToOngoingFragment() {
            // Index 1 is the ongoing-orders fragment, and true animates the move.
            indicatorViewPager.setCurrentItem(1, true);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public MyOnPageChangeListener() {
            super();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Calls initFragment on a page each time it becomes selected, whether by swipe, tab
            // tap or the switcher.
            fragmentList.get(position).initFragment();
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every outcome of the two requests, and the no-network case, ends here. hideDialog
            // runs after every case, including after afterLogout.
            switch (msg.what) {
                case LocalHandlerMsg.CONNECT_ERROR:
                    Toast.makeText(MainActivity.this, "网络貌似开小差了~！", Toast.LENGTH_SHORT).show();
                    break;
                case LocalHandlerMsg.EXECUTE_FAILURE:
                    Toast.makeText(MainActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case LocalHandlerMsg.EXECUTE_ERROR:
                    Toast.makeText(MainActivity.this, getMessage(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case LocalHandlerMsg.EXCEPTION_ERROR:
                    Toast.makeText(MainActivity.this, "出异常了~！", Toast.LENGTH_SHORT).show();
                    break;
                case LocalHandlerMsg.LOGOUT_SUCCESS:
                    afterLogout();
                    break;
                case LocalHandlerMsg.GET_NURSE_STATUS_SUCCESS:
                    // The status is the Integer that getNurseCheckStatus put in obj.
                    Integer nStatus = (Integer) msg.obj;
                    afterGetNurseStatus(nStatus);
                    break;

            }
            hideDialog();
        }
    };

    protected void initDialog() {
        // Showing and then hiding at once creates the dialog's window without leaving it visible.
        // hide keeps the window for showDialog to reuse, and onDestroy dismisses it for good.
        dialog = new Dialog(this, R.style.LoadingDialogStyle);
        View dview = View.inflate(this, R.layout.dialog_loading, null);
        dialog.setContentView(dview);
        // Not cancellable, so Back cannot close the overlay while a request runs.
        dialog.setCancelable(false);
        dialog.show();
        dialog.hide();
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hideDialog() {
        // The isShowing check makes this harmless when no dialog was shown, such as after the
        // no-network toast or the status refresh.
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismiss releases the window that hide left attached.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    protected String getMessage(Object object) {
        // Falls back to "未知错误" when there is no description or failure text.
        return object != null ? object.toString() : "未知错误";
    }

}
