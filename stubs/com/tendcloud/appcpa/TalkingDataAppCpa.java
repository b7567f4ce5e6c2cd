// Stand-in for TalkingData's ad-tracking (CPA) events (logged).
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Keeps no state, so calls log the same whether or not init ran; no event reaches TalkingData.
 */
public class TalkingDataAppCpa {
	private static final String TAG = "TalkingDataAppCpa";

	public static void init(Context context, String appId, String channel) {
		Log.i(TAG, "init " + appId + " " + channel);
	}

	public static void onRegister(String accountId) {
		Log.i(TAG, "register " + accountId);
	}

	public static void onLogin(String accountId) {
		Log.i(TAG, "login " + accountId);
	}

	public static void onCreateRole(String roleName) {
		Log.i(TAG, "create role " + roleName);
	}

	public static void onPay(String orderId, String productId, int amount, String currency, String payType) {
		Log.i(TAG, "pay " + orderId + " " + productId + " " + amount + " " + currency + " " + payType);
	}
}
