// Stand-in for XG push's notification style builder.
package com.tencent.android.tpush;

import android.net.Uri;

/**
 * Setters only store values, and nothing here applies them to a notification as XG push does.
 */
public class XGBasicPushNotificationBuilder {
	int icon, defaults, flags;
	Uri sound;

	public XGBasicPushNotificationBuilder setIcon(int icon) {
		this.icon = icon;
		return this;
	}

	public XGBasicPushNotificationBuilder setSound(Uri sound) {
		this.sound = sound;
		return this;
	}

	public XGBasicPushNotificationBuilder setDefaults(int defaults) {
		this.defaults = defaults;
		return this;
	}

	public XGBasicPushNotificationBuilder setFlags(int flags) {
		this.flags = flags;
		return this;
	}
}
