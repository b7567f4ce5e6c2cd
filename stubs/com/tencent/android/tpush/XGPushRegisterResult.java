// Stand-in for XG push's registration result.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	String token;

	public String getToken() {
		return token;
	}
}
