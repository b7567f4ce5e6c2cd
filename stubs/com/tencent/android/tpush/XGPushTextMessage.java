// Stand-in for XG push's pass-through text message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
	String content;

	public String getContent() {
		return content;
	}
}
