/*
 * Callback contract the game implements to receive SDK results: each event arrives through
 * onCallBack as one of the RET_ codes with a message. In the shown code the message is a short
 * status text, except for RET_ORDER_SUCCESS, whose message is the pay parameters as JSON with
 * nm_order_id added.
 */
package com.zalvovan.china.sdk;

public interface SdkListener {
	public static final int RET_INIT_SUCCESS = 0;
	public static final int RET_INIT_FAIL = 1;
	public static final int RET_LOGIN_SUCCESS = 2;
	public static final int RET_REAL_NAME = 3;
	public static final int RET_LOGIN_FAIL = 4;
	public static final int RET_LOGOUT_SUCCESS = 5;
	public static final int RET_LOGOUT_FAIL = 6;
	public static final int RET_ACCOUNTSWITCH_SUCCESS = 7;
	public static final int RET_ACCOUNTSWITCH_FAIL = 8;
	public static final int RET_PAY_SUCCESS = 9;
	public static final int RET_PAY_FAIL = 10;
	public static final int RET_EXIT = 11;

	public static final int RET_LOGOUT_FROM_SDK = 50;
	public static final int RET_ORDER_SUCCESS = 51;

	public static final int RET_LOGIN_SUCCESS_YYB = 22;
	public static final int RET_LOGIN_FAIL_YYB = 23;
	public static final int RET_PAY_SUCCESS_YYB = 33;
	public static final int RET_PAY_FAIL_YYB = 34;
	public static final int RET_PAY_UNKNOWN_YYB = 35;

    public void onCallBack(int iRet, String sMsg);
}
