// Stand-in for XG push's receiver base: the push stand-in's broadcasts (XGPushManager) reach the
// callbacks, a register result (FEEDBACK) and a pass-through message (PUSH_MESSAGE).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches only pass-through messages and register results, always with SUCCESS; the unregister,
 * tag, click and shown callbacks are never called from here, unlike the XG SDK.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final int SUCCESS = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			XGPushTextMessage message = new XGPushTextMessage();
			message.content = intent.getStringExtra("content");
			onTextMessage(context, message);
		} else if (XGPushManager.ACTION_FEEDBACK.equals(intent.getAction()) && "register".equals(intent.getStringExtra("operation"))) {
			XGPushRegisterResult result = new XGPushRegisterResult();
			result.token = intent.getStringExtra("token");
			onRegisterResult(context, SUCCESS, result);
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
