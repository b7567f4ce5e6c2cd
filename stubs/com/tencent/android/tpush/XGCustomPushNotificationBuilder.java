// Stand-in for XG push's notification builder with a custom layout.
package com.tencent.android.tpush;

/**
 * Layout ids are only stored; no custom notification layout is ever built from them.
 */
public class XGCustomPushNotificationBuilder extends XGBasicPushNotificationBuilder {
	int layoutId, textId, titleId, iconId, iconDrawableId, timeId;

	public void setLayoutId(int id) {
		layoutId = id;
	}

	public void setLayoutTextId(int id) {
		textId = id;
	}

	public void setLayoutTitleId(int id) {
		titleId = id;
	}

	public void setLayoutIconId(int id) {
		iconId = id;
	}

	public void setLayoutIconDrawableId(int id) {
		iconDrawableId = id;
	}

	public void setLayoutTimeId(int id) {
		timeId = id;
	}
}
