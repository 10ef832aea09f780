/*
 * Simulates the SDK with static fields and no network or UI. init succeeds for any positive appID
 * with a non-empty appKey. login answers ERROR before init, CANCEL while no uid is signed in, and
 * 0 otherwise.
 */
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

/**
 * 替身：百度游戏 SDK（登录与支付服务无法在此使用）。
 * 只有游戏调用的方法，另加几个静态方法扮演用户在 SDK 界面上的操作：
 * signIn 事先登录一个账号，changeAccount / sessionInvalid 触发悬浮窗切换账号与会话过期，setPaid 让支付成功。
 */
public class BDGameSDK {

	/** 初始化被拒、或未初始化就登录时的结果码 */
	public static final int ERROR = -1;
	public static final int CANCEL = -20;
	public static final int PAY_UNPAID = -30;

	private static boolean initialized;
	private static String uid;
	private static String accessToken;
	private static boolean paid;
	private static boolean floatViewShown;
	private static IResponse<Void> changeAccountListener;
	private static IResponse<Void> sessionInvalidListener;

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		initialized = setting.appID > 0 && setting.appKey != null && setting.appKey.length() > 0;
		response.onResponse(initialized ? 0 : ERROR, initialized ? "init success" : "appID or appKey invalid", null);
	}

	public static void login(IResponse<Void> response) {
		if (!initialized) {
			response.onResponse(ERROR, "not initialized", null);
		} else if (uid == null) {
			response.onResponse(CANCEL, "login cancelled", null);
		} else {
			response.onResponse(0, "login success", null);
		}
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return accessToken;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void showFloatView(Activity activity) {
		floatViewShown = true;
	}

	public static void closeFloatView(Activity activity) {
		floatViewShown = false;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		response.onResponse(paid ? 0 : PAY_UNPAID, paid ? "paid" : "unpaid", order);
	}

	/** 用户在 SDK 登录界面登录了这个账号；uid 为 null 时没有账号 */
	public static void signIn(String loginUid, String token) {
		uid = loginUid;
		accessToken = token;
	}

	/** 用户点了悬浮窗的切换账号，SDK 以 code 回答 */
	public static void changeAccount(int code) {
		changeAccountListener.onResponse(code, null, null);
	}

	/** 会话结束，SDK 以 code 回答 */
	public static void sessionInvalid(int code) {
		sessionInvalidListener.onResponse(code, null, null);
	}

	public static boolean isFloatViewShown() {
		return floatViewShown;
	}

	/** 只由测试调用：之后的支付成功 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}
}
