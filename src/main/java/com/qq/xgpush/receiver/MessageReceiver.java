/*
 * Receives callbacks from the Tencent XG push SDK and turns them into log output, local
 * notifications and game-side handling. Registration, tag and unregistration results are logged,
 * and shown and clicked notifications have their custom JSON inspected. Text messages carry a JSON
 * body whose "type" routes it through dispatchMessage. Some types post a local notification
 * through showLocalNotification, which first checks a flag in the game's save file. Types 30 and
 * 40 also update the "NONE_CHECK" preference that PushRegistrar.showDialog reads, and broadcast a
 * SERVER_STATE intent.
 */
package com.qq.xgpush.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.landetix.cn.sd3.R;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameUtils;
import com.landetix.text.GameUtils2;
import com.qq.xgpush.message.NotificationInfo;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	public static final String TAG = "TPushReceiver";

	private void showToast(Context context, String msg) {
	}

	private boolean isEmpty(String str) {
		if (str == null || str.length() <= 0) return true;
		return false;
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
		if (context == null || message == null) {
			return;
		}

		// The record is built from the SDK result and stamped with the local time at display. Its
		// custom type comes from the message's custom content and stays -1 unless that is JSON
		// with an integer "type".
		NotificationInfo notification = new NotificationInfo();
		notification.setMsgId(message.getMsgId());
		notification.setTitle(message.getTitle());
		notification.setContent(message.getContent());

		//获取通知被点击事件的类型
		notification.setActionType(message.getNotificationActionType());
		//获取通知被点击事件对应的活动
		notification.setActivity(message.getActivity());
		//展示通知的系统时间
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sf.format(Calendar.getInstance().getTime());
        notification.setTime(time);
        //json类型的自定义消息
        notification.parseCustomType(message.getCustomContent());
		showToast(context, "您有1条新消息, " + "通知被展示 ， " + message.toString());
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(TAG, text);
		showToast(context, text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(TAG, text);
		showToast(context, text);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(TAG, text);
		showToast(context, text);
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Any other action type leaves text empty, so only the custom-content handling and an
		// empty log line follow.
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			text = "通知被清除 :" + message;
		}
		String customContent = message.getCustomContent();
		// Custom content is optional. When present it must be a JSON object; only its "key" entry
		// is read and logged, and parse failures are printed rather than thrown.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(TAG, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, text);
		showToast(context, text);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
			String token = message.getToken();
			// Only a successful registration assigns localBroadcastManager; otherwise the field
			// stays null.
			localBroadcastManager = LocalBroadcastManager.getInstance(context);
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(TAG, text);
		showToast(context, text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		String content = message.getContent();
		// The body must be a JSON object such as {"type":30,"message":"..."}. If it is not,
		// dispatch is skipped but the message is still logged.
		try {
			JSONObject contentJSONObject = new JSONObject(content);
			this.dispatchMessage(context, contentJSONObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, text);
		showToast(context, text);
	}

	LocalBroadcastManager localBroadcastManager;

	/**
	 * Reads the required "type" and "message" keys; a missing key throws into the outer catch and
	 * nothing is dispatched. It then runs per-type side effects, picks a text, and hands type,
	 * message and text to GameUtils2.handleMessage. Unlisted types reach that call with empty
	 * text.
	 */
	private void dispatchMessage(final Context context, JSONObject data) {
		try {
			int type = data.getInt("type");
			String message = data.getString("message");
			String text = "";

			switch (type) {
			// Type 0 posts a local notification and returns, so it is the one case that skips
			// GameUtils2.handleMessage. Type 10 posts the same notification but then falls through
			// to that call.
			case 0:
				showLocalNotification(context, message);
				return;

			case 10:
				showLocalNotification(context, message);
				break;

			case 5:
				//遭遇了%s$01玩家的攻击
				text = "遭遇了%s$01玩家的攻击。";
				break;

			case 30:
				showServerNotify(context, message, 30);
				break;

			case 40:
				showServerNotify(context, message, 40);
				break;

			case 50:
				// Here the message is a number. For example, "36" selects the second gift text,
				// while an unlisted number leaves text empty. A non-numeric message throws
				// NumberFormatException, which is caught here so handleMessage still runs.
				try{
				int requestNo = Integer.parseInt(message);
				switch (requestNo) {
				case 30:
					text = "收到好友发来的礼物——孙权。";
					break;

				case 36:
					text = "收到好友发来的礼物——曹操。";
					break;

				case 47:
					text = "收到好友发来的礼物——袁绍。";
					break;
				}
				} catch(Exception e) {
					System.err.println(e);
				}
				break;
			}
			GameUtils2.handleMessage(type, message, context, text);
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * Called with 30 or 40. Type 30 sets NONE_CHECK to true with a synchronous commit, and 40
	 * clears it with an asynchronous apply; each also posts a local notification. The type is then
	 * sent in the DATA extra of an in-process SERVER_STATE broadcast.
	 */
	private void showServerNotify(final Context context, String message, int type) {
        SharedPreferences sharedPref = context.getSharedPreferences("servermode.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if(type == 30) {
        	editor.putBoolean("NONE_CHECK", true);
        	editor.commit();
        	showLocalNotification(context, message);
        }

        if(type == 40) {
        	editor.putBoolean("NONE_CHECK", false);
        	editor.apply();
        	showLocalNotification(context, message);
        }

        Intent intent = new Intent("SERVER_STATE");
        intent.putExtra("DATA", type);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Returns false only when the "SaveGame" file opens and GameUtils.readInt at byte offset 8 of
	 * its contents gives 1. A missing file or any read error counts as allowed.
	 */
	private boolean isNotificationAllowed() {
		FileInputStream fi = null;
		try {
			byte bBuffer[];
			BufferedInputStream bi;

			try {
				fi = BaseActivity.getCurrentActivity().openFileInput("SaveGame");
			} catch (Exception e) {
				System.err.println("Option save file not exist.");
				return true;
			}
	
			bBuffer = new byte[fi.available()];
			bi = new BufferedInputStream(fi);
			bi.read(bBuffer);
	
			bi.close();
			fi.close();
	
			return GameUtils.readInt(bBuffer, 8) != 1 ? true : false;
		} catch (Exception e) {
			System.err.println("Option save file not exist.");
		} finally {
			if(fi != null) {
				try { fi.close(); } catch(Exception e) {}
			}
		}
		return true;
	}

	//显示一个本地通知
	public void showLocalNotification(Context context, String message){
		// This check guards every path in dispatchMessage and showServerNotify that posts a
		// notification.
		if(!isNotificationAllowed()) return;

		Integer iconId = R.drawable.icon_large;

		XGLocalMessage localMessage = new XGLocalMessage();
		// The SDK takes the icon as a string, so the drawable resource id is passed as its decimal
		// text.
		localMessage.setSmall_icon(iconId.toString());
		localMessage.setType(1);
		localMessage.setTitle(context.getString(R.string.app_name));
		localMessage.setContent(message);
		//通知到达客户端后震动500毫秒
		localMessage.setVibrate(500);
		//使用默认通知样式
		localMessage.setBuilderId(0);
		//通知被点击后的处理：启动app
		localMessage.setAction_type(1);

		XGPushManager.addLocalNotification(context, localMessage);
	}
}
