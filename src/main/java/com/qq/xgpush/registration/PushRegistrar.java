/*
 * Sets up Tencent XG push for the game: configure stores the context and activity and sets the
 * access credentials. registerPush registers the device with a bounded retry, and the two
 * notification methods install a default notification builder. Registration pauses the game's
 * PageManager until a token is known, then publishes the token and registered flag on GameView and
 * sets GameTimer.cooldownA. showDialog reports registration results, but only while the NONE_CHECK
 * preference written by MessageReceiver is true.
 */
package com.qq.xgpush.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameTimer;
import com.landetix.text.GameView;
import com.landetix.sd3.scene.PageManager;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushRegistrar {
	private static final String TAG = "TencentXgPush";

	/**
	 * Set only by configure, and unregister uses it, so configure must run first. The static
	 * registerPush takes its own context instead.
	 */
	private Context context;
	private Activity activity;

	/**
	 * Shared by all registration attempts: each failure adds one and a success resets it to zero.
	 */
	static int failCount = 0;
	static final int maxRetries = 5;

	public void configure(final Context context, final Activity activity, final long accessId, final String secretKey) {
		this.context = context;
		this.activity = activity;

		XGPushConfig.setAccessId(context, accessId);
		XGPushConfig.setAccessKey(context, secretKey);
	}

	public void unregister() {
		XGPushManager.unregisterPush(context);
	}

	/**
	 * Each onFail calls registerPush again, so a device that keeps failing makes five attempts.
	 * The fifth failure brings failCount to 5, and the next call returns at once without touching
	 * PageManager.
	 */
	public static void registerPush(final Context context) {
		if (failCount >= maxRetries) {
			return;
		}

		PageManager.enabled = false;

		XGIOperateCallback callback = new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.w(TAG, "+++ register push sucess. token:" + data + " flag :" + flag);
				GameView.pushToken = XGPushConfig.getToken(context);
				GameView.pushRegistered = true;
				GameTimer.cooldownA = 10000;
				PageManager.enabled = true;
				showDialog(context, "register push sucess.", "token:" + data + " flag:" + flag);
				failCount = 0;
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.w(TAG, "+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
				failCount++;
				showDialog(context, "register push fail.", data + ", errCode:" + errCode + ",msg:" + msg);
				registerPush(context);
			}
		};
		XGPushManager.registerPush(context, callback);

		// The token is also read right after the request, so a device that already holds a
		// non-empty token unblocks PageManager here without waiting for onSuccess.
		GameView.pushToken = XGPushConfig.getToken(context);
		if (!GameView.pushToken.isEmpty()) {
			GameView.pushRegistered = true;
			GameTimer.cooldownA = 10000;
			PageManager.enabled = true;
		}
	}

	/**
	 * Both builder methods replace the SDK's default builder, so the last one called is the one
	 * used. Resource ids are looked up by name through BaseActivity.getResourceId.
	 */
	public void configureBasicNotification(final Context context) {
		XGBasicPushNotificationBuilder builder = new XGBasicPushNotificationBuilder();
		builder
				.setIcon(BaseActivity.getResourceId("drawable.icon"))
				.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM))
				.setDefaults(Notification.DEFAULT_VIBRATE).setFlags(Notification.FLAG_NO_CLEAR);
		XGPushManager.setDefaultNotificationBuilder(context, builder);
	}

	public void configureCustomNotification(final Context context) {
		XGCustomPushNotificationBuilder builder = new XGCustomPushNotificationBuilder();
		builder.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setFlags(Notification.FLAG_NO_CLEAR);
		builder.setLayoutId(BaseActivity.getResourceId("layout.common_push_notification"));
		builder.setLayoutTextId(BaseActivity.getResourceId("id.content"));
		builder.setLayoutTitleId(BaseActivity.getResourceId("id.title"));
		builder.setLayoutIconId(BaseActivity.getResourceId("id.icon"));
		builder.setLayoutIconDrawableId(BaseActivity.getResourceId("drawable.icon"));
		builder.setIcon(BaseActivity.getResourceId("drawable.icon"));
		builder.setLayoutTimeId(BaseActivity.getResourceId("id.time"));
		XGPushManager.setDefaultNotificationBuilder(context, builder);
	}

	public static void showDialog(final Context context, String title, String message) {
		if (context == null) {
			return;
		}

        SharedPreferences sharedPref = context.getSharedPreferences("servermode.pref", Context.MODE_PRIVATE);
        // NONE_CHECK defaults to false, so the dialog appears only after MessageReceiver has
        // handled a type 30 message that sets it.
        if(!sharedPref.getBoolean("NONE_CHECK",false)) {
        	return;
        }

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// The copy button copies GameView.pushToken, not the dialog text. It uses the framework
		// clipboard from Honeycomb on and the older text clipboard before it.
		builder.setPositiveButton("copy", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboardManager = (ClipboardManager) GameView.context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText(StringTable.getString("Popup.16"), GameView.pushToken);
					clipboardManager.setPrimaryClip(clipData);
				} else {
					@SuppressWarnings("deprecation")
					android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) GameView.context.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText(GameView.pushToken);
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
