// Stand-in for XG push's clicked-notification result (the SDK spells it NOTIFACTION).
package com.tencent.android.tpush;

public class XGPushClickedResult {
	public static final int NOTIFACTION_CLICKED_TYPE = 0, NOTIFACTION_DELETED_TYPE = 2;

	int actionType;
	String customContent;

	public int getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}
}
