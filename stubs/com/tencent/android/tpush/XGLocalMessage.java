// Stand-in for XG push's local notification message.
package com.tencent.android.tpush;

/**
 * Only the icon (parsed as a number), title, content and vibrate reach the posted notification;
 * type, builder id and action type go unused.
 */
public class XGLocalMessage {
	String smallIcon, title, content;
	int type, vibrate, actionType;
	long builderId;

	public void setSmall_icon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}

	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}

	public void setAction_type(int actionType) {
		this.actionType = actionType;
	}
}
