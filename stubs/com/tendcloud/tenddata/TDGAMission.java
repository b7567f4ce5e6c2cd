// Stand-in for TalkingData's mission events (logged).
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {
	public static void onBegin(String mission) {
		Log.i(TalkingDataGA.TAG, "mission begin " + mission);
	}

	public static void onCompleted(String mission) {
		Log.i(TalkingDataGA.TAG, "mission completed " + mission);
	}

	public static void onFailed(String mission, String cause) {
		Log.i(TalkingDataGA.TAG, "mission failed " + mission + " " + cause);
	}
}
