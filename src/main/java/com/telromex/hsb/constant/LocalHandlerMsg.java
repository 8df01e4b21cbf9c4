/*
 * Integer codes placed in Message.what so a screen's Handler switch can route results. 0 and the
 * negative values are shared outcome kinds, while each positive value marks one operation's
 * success, such as 18 for a withdrawal request. Because handlers switch on these values, each must
 * stay distinct, and all 26 are.
 */
package com.telromex.hsb.constant;

public class LocalHandlerMsg {
	
	public final static int EXECUTE_SUCCESS = 0;//执行成功
	/**
	 * As WithdrawCashActivity uses them, EXECUTE_ERROR marks a reply whose return code is not
	 * success, while EXECUTE_FAILURE marks a request that failed in the HTTP layer.
	 */
	public final static int EXECUTE_ERROR = -1;//远程调用错误
	public final static int EXECUTE_FAILURE = -2;//执行失败
	public final static int CONNECT_ERROR = -3;//网络连接错误
	public final static int EXCEPTION_ERROR = -4;//异常
	
	public final static int GET_VERIFY_CODE_SUCCESS = 1;//获取验证码成功
	
	public final static int CHECK_NURSE_EXIST_SUCCESS = 2;//检验护士是否存在成功
	public final static int LOGIN_SUCCESS = 3;//登录成功
	public final static int LOAD_ORDERS_SUCCESS = 4;//加载订单成功
	public final static int RECEIVE_ORDER_SUCCESS = 5;//抢单成功
	
	public final static int GET_PROVINCES_SUCCESS = 6;//获取省市成功
	public final static int GET_GRADES_SUCCESS = 7;//获取职称成功
	
	public final static int GET_CITYS_SUCCESS = 8;//获取城市列表成功
	public final static int GET_HOSPITALS_SUCCESS = 9;//获取医院列表成功
	public final static int GET_DEPARTMENTS_SUCCESS = 10;//获取科室列表成功
	public final static int UPDATE_NURSE_CERT_SUCCESS = 11;//更新护士认证信息成功
	public final static int CANCEL_ORDER_SUCCESS = 12;//拒绝订单成功
	
	public final static int SET_ORDER_FLAG_SUCCESS = 13;//标记订单成功
	public final static int GET_ORDER_FLAGS_SUCCESS = 14;//获取订单标签列表成功
	public final static int COMPLETE_ORDER_SUCCESS = 15;//护士确认完成订单成功
	
	public final static int LOAD_BILLS_SUCCESS = 16;//加载订单清单成功
	public final static int GET_NURSE_BALANCE_SUCCESS = 17;//获取护士余额成功
	public final static int NURSE_WITHDRAW_CASH_SUCCESS = 18;//护士申请提现成功
	public final static int MODIFY_PSD_SUCCESS = 19;//修改登录密码成功
	public final static int LOGOUT_SUCCESS = 20;//注销成功
	public final static int GET_NURSE_STATUS_SUCCESS = 21;//获取护士状态成功

}
