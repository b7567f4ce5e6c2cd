// Stand-in for the Xiaomi game-center SDK's order description.
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {
	/**
	 * Nothing reads these fields back here, unlike the SDK's order.
	 */
	private int amount;
	private String cpUserInfo, cpOrderId;
	private Bundle extraInfo;

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setCpUserInfo(String cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
