// Stand-in for XG push's XGPushManager: no push service is reached; registration gives the device a
// token made from the app's access id and package, tells the callback and the app's push receiver
// (action FEEDBACK), and a message for the device (sendTextMessage, deliver for the game server
// stand-in's pushes, or the system property xg.message read at registration) reaches the receiver
// as the service's pass-through message (action PUSH_MESSAGE, its text in the extra "content"); local notifications go to the
// NotificationManager.
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
	static XGBasicPushNotificationBuilder defaultBuilder;
	private static int lastId;
	/** The device registered: the push service's messages for it reach its receiver (deliver). */
	private static Context device;

	/** The broadcasts the push service sends the app's receiver (XGPushBaseReceiver.onReceive reads them). */
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE",
			ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static void registerPush(Context context, XGIOperateCallback callback) {
		device = context.getApplicationContext();
		XGPushConfig.token = "xg" + XGPushConfig.accessId + "-" + Integer.toHexString(context.getPackageName().hashCode());
		Intent result = new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName());
		result.putExtra("operation", "register");
		result.putExtra("token", XGPushConfig.token);
		context.sendBroadcast(result);
		if (callback != null)
			callback.onSuccess(XGPushConfig.token, 0);
		String message = System.getProperty("xg.message");
		if (message != null)
			sendTextMessage(context, message);
	}

	/** What the push service does with a message sent to this device: hands its text to the app's receiver. */
	public static void sendTextMessage(Context context, String content) {
		Intent message = new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName());
		message.putExtra("content", content);
		context.sendBroadcast(message);
	}

	/** The push service hands a message to the registered device, on the device's main thread. */
	public static void deliver(final String content) {
		if (device != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					sendTextMessage(device, content);
				}
			});
	}

	public static void unregisterPush(Context context) {
		XGPushConfig.token = "";
	}

	public static void setDefaultNotificationBuilder(Context context, XGBasicPushNotificationBuilder builder) {
		defaultBuilder = builder;
	}

	public static void addLocalNotification(Context context, XGLocalMessage message) {
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(Integer.parseInt(message.smallIcon))
				.setContentTitle(message.title).setContentText(message.content).setVibrate(new long[] { 0, message.vibrate });
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(++lastId, builder.build());
	}

	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}
}
