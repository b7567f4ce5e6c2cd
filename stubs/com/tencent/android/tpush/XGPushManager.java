// Stand-in for XG push's XGPushManager: no push service is reached (registration never answers); local notifications go to the NotificationManager.
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class XGPushManager {
	static XGBasicPushNotificationBuilder defaultBuilder;
	private static int lastId;

	public static void registerPush(Context context, XGIOperateCallback callback) {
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
