// Stand-in for XG push's shown-notification result.
package com.tencent.android.tpush;

/**
 * No code here sets these fields, so each getter returns 0 or null.
 */
public class XGPushShowedResult {
	long msgId;
	String title, content, activity, customContent;
	int notificationActionType;

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public String getActivity() {
		return activity;
	}

	public String getCustomContent() {
		return customContent;
	}
}
