// Stand-in for XG push's XGPushConfig (app credentials and the device token).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static long accessId;
	static String accessKey;
	/** Set by a completed registration (XGPushManager.registerPush); never null. */
	static String token = "";

	public static void setAccessId(Context context, long id) {
		accessId = id;
	}

	public static void setAccessKey(Context context, String key) {
		accessKey = key;
	}

	public static String getToken(Context context) {
		return token;
	}
}
