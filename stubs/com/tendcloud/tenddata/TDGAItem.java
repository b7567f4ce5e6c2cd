// Stand-in for TalkingData's item events (logged).
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {
	public static void onPurchase(String item, int count, double price) {
		Log.i(TalkingDataGA.TAG, "item purchase " + item + " " + count + " " + price);
	}

	public static void onUse(String item, int count) {
		Log.i(TalkingDataGA.TAG, "item use " + item + " " + count);
	}
}
