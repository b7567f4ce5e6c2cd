// Stand-in for TalkingData's game analytics entry point: events go to the log instead of TalkingData's servers.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
	static final String TAG = "TalkingData";

	public static void init(Context context, String appId, String channel) {
		Log.i(TAG, "init " + appId + " " + channel);
	}

	public static void onEvent(String eventId, Map<String, Object> data) {
		Log.i(TAG, "event " + eventId + " " + data);
	}
}
