// Stand-in for TalkingData's virtual-currency events (logged).
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double amount, String currency, double virtualAmount, String payType) {
		Log.i(TalkingDataGA.TAG, "charge request " + orderId + " " + iapId + " " + amount + " " + currency + " " + virtualAmount + " " + payType);
	}

	/**
	 * Nothing here pairs this order id with its charge request.
	 */
	public static void onChargeSuccess(String orderId) {
		Log.i(TalkingDataGA.TAG, "charge success " + orderId);
	}

	public static void onReward(double amount, String reason) {
		Log.i(TalkingDataGA.TAG, "reward " + amount + " " + reason);
	}
}
