/*
 * Starts a channel payment through GameSDK from a product JSON object, and reacts when a pay
 * result comes back. processReceipt takes the player, server and role data from GameView's static
 * fields and the order fields from the JSON. onPayResult only updates MenuScreen state.
 */
package com.landetix.cn.sd3.sdk;

import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.sd3.scene.billing.BillingManager;
import com.zalvovan.china.sdk.GameSDK;

import org.json.JSONObject;

public class CnPayment extends BillingManager {

	/**
	 * The constructor sets codes 0, 1 and 999 through setCode. Each constant is one shared
	 * instance, so a later setCode changes that constant's code for every user of it.
	 */
	public enum PayType implements Curve {

		WECHATPAY(0), GROUPPAY(1), CHANNELPAY(999);

		int code;

		@Override
		public int getCode() {
			return this.code;
		}

		@Override
		public void setCode(int k) {
			this.code = k;
		}

		PayType(int value) {
			setCode(value);
		}

	}
	
	public void processReceipt(JSONObject obj, Curve channel) {

		// Outside the CN region, or for any channel other than CHANNELPAY, the method does
		// nothing.
		if (BaseActivity.region == BaseActivity.Region.CN) {

			// getString and getInt throw JSONException when a key such as price or buyNo is
			// missing or has the wrong type. The catch below only prints it, so no payment starts.
			try {

				if (channel == PayType.CHANNELPAY) {

					// Call game sdk to trigger payment
					GameSDK.pay(1, 
							GameView.serverConfig.serverName, 
							String.valueOf(GameView.playerInfo.playerId),
							GameView.playerInfo.playerName, 
							GameView.playerInfo.zoneNames[GameView.playerInfo.zoneIndex], 
							String.valueOf(GameView.playerInfo.rubyCount), 
							"0",
							GameView.roleInfo.roleName, 
							obj.getString("pid"), 
							obj.getString("description"),
							obj.getString("description"), 
							obj.getInt("price"), 
							1, 
							obj.getString("currency"),
							obj.getInt("exchangeRate"),

							obj.getString("buyNo"));

				}

			} catch (Exception e) {
				System.err.println(e);
			}

		}

	}
	
	public void onPayResult(int deltaGold, boolean notify) {

		try {
			if (notify) {
				MenuScreen.pushNotice(StringTable.getString("GameMain.81"), 0);
			}

			// The redraw flag (which resumes the gift-slot scan) is raised only for slot indexes below 10.
			if (MenuScreen.slotIndex < 10)
				MenuScreen.needsRedraw = true;

		} catch (Exception e) {
			System.err.println(StringTable.getString("GameMain.95") + e);
		}

	}

}
