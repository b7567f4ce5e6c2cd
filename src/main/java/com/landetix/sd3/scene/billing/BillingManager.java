/*
 * Runs Google Play in-app billing through the IInAppBillingService interface at API version 3, for
 * the KR and JP regions only; in other regions the service-calling methods make no billing call.
 * launchPurchase starts the Play checkout with REQUEST_CODE, and handleActivityResult reads the
 * returned extras and, on response 0, sends the purchase data and signature through Analytics.
 * restorePurchases fills ownedSkus from the service and reports them the same way, and
 * consumeOwned consumes and then clears that list. recordPayment consumes one product and then
 * posts notices and pushes for the unit that receives it. Every service call relies on
 * billingService having been set.
 */
package com.landetix.sd3.scene.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.android.vending.billing.IInAppBillingService;
import com.landetix.config.StringTable;
import com.landetix.response.Analytics;
import com.landetix.response.NetConfig;
import com.landetix.response.PushSend;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleResult;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.thumbnail.UnitRoster;

import java.util.ArrayList;

// Google Play 内购处理
public class BillingManager {

	// Google Play 结账 PendingIntent 的回传请求码
	public static int REQUEST_CODE = 190001;

	// Google Play Billing
	public IInAppBillingService billingService = null;

	// 回调
	public static Curve listener;

	// 已拥有订单
	public ArrayList<String> ownedSkus = new ArrayList<String>();

	// The text box GameView's handler shows (message 201) and hides with text GameMain.107 (message 200).
	public EditText inputBox;

	// The CN payment's box, made on the game view's context, as the Play billing one below.
	public BillingManager() {
		inputBox = new EditText(GameView.context);
	}

	// The KR/JP Play billing GameView builds when GameSettings.billingEnabled is set.
	public BillingManager(Activity activity, Context context, GameView view) {
		// Only the context argument is used; activity and view are not stored.
		inputBox = new EditText(context);
	}

	// Called every frame on the map while billing is enabled; nothing is due per frame here.
	public void update() {
	}

	public static interface Curve {
		public int getCode();
		public void setCode(int _loc);
	}

	public void launchPurchase(String productId, String devPayload) {
		try {
			if (BaseActivity.region == BaseActivity.Region.KR || BaseActivity.region == BaseActivity.Region.JP) {
				// The buy-intent Bundle holds the PendingIntent under a key read from StringTable;
				// any exception, such as from a null billingService or a null Bundle, is caught
				// below and printed.
				Bundle buyIntentBundle = billingService.getBuyIntent(3, GameView.activity.getPackageName(), productId, StringTable.getString("GameMain.59"), devPayload);
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(StringTable.getString("GameMain.60"));
				if (pendingIntent != null) {
					// The checkout result returns to the activity with REQUEST_CODE; the fill-in
					// Intent is empty and the three flag arguments are all zero.
					GameView.activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
				} else {
					// 无购买意图时重新拉取已购商品
					NetConfig.logMessage(StringTable.getString("GameMain.61"));
					restorePurchases();
				}
			}
		} catch (Exception e) {
			System.err.println(StringTable.getString("GameMain.62") + e);
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked here; the outcome comes only from the
		// response code in the extras, and a null Intent or null extras do nothing.
		if (data != null && data.getExtras() != null) {
			int responseCode = data.getExtras().getInt(StringTable.getString("GameMain.63"));
			NetConfig.logMessage(StringTable.getString("GameMain.64"));

			// Response 0 is the Play billing success code.
			if (responseCode == 0) {
				String purchaseData = data.getStringExtra(StringTable.getString("GameMain.65"));
				String dataSignature = data.getStringExtra(StringTable.getString("GameMain.66"));
				// Analytics entries are cleared first so that only this one purchase is sent.
				Analytics.clearEntries();
				Analytics.addEntry(purchaseData, dataSignature);
				Analytics.sendEntries();
				NetConfig.logMessage(StringTable.getString("GameMain.67"));
			} else {
				// 失败路径：记录日志用于排查
				String purchaseData = data.getStringExtra(StringTable.getString("GameMain.68"));
				String dataSignature = data.getStringExtra(StringTable.getString("GameMain.69"));
				NetConfig.logMessage(StringTable.getString("GameMain.70") + responseCode);
				NetConfig.logMessage(StringTable.getString("GameMain.71") + purchaseData);
				NetConfig.logMessage(StringTable.getString("GameMain.72") + dataSignature);
			}
		}
	}

	// 恢复已购买商品
	public void restorePurchases() {
		// The list is cleared before the query, so after an exception or a non-zero response it
		// stays empty.
		ownedSkus.clear();
		try {
			if (BaseActivity.region == BaseActivity.Region.KR || BaseActivity.region == BaseActivity.Region.JP) {
				Bundle ownedItems = billingService.getPurchases(3, GameView.activity.getPackageName(), StringTable.getString("GameMain.73"), null);
				int response = ownedItems.getInt(StringTable.getString("GameMain.74"));
				if (response == 0) {
					ArrayList<String> ownedSkusList = ownedItems.getStringArrayList(StringTable.getString("GameMain.75"));
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(StringTable.getString("GameMain.76"));
					String continuationToken = ownedItems.getString(StringTable.getString("GameMain.77"));
					Analytics.clearEntries();
					NetConfig.logMessage(StringTable.getString("GameMain.78") + ownedSkusList.size() + StringTable.getString("GameMain.79"));
					// SKUs and purchase data are paired by index, so the purchase data list must
					// be at least as long as the SKU list and in the same order; each SKU goes to
					// ownedSkus and, with its signed data, to Analytics.
					for (int i = 0; i < ownedSkusList.size(); i++) {
						String sku = ownedSkusList.get(i);
						String signedData = purchaseDataList.get(i);
						ownedSkus.add(sku);
						Analytics.addEntry(sku, signedData);
					}
					// Nothing is sent when no items are owned.
					if (ownedSkusList.size() > 0) {
						Analytics.sendEntries();
					}
					// A continuation token makes the method run again from the start, which first
					// clears ownedSkus.
					if (continuationToken != null) {
						restorePurchases();
					}
				}
			}
		} catch (Exception e) {
			System.err.println(StringTable.getString("GameMain.80") + e);
		}
	}

	public void consumeOwned() {
		// Each consume has its own try, so one failure does not stop the rest; the list is cleared
		// afterwards whatever each consume returned.
		for (int i = 0; i < ownedSkus.size(); i++) {
			try {
				billingService.consumePurchase(3, GameView.activity.getPackageName(), ownedSkus.get(i));
			} catch (Exception e) {
			}
		}
		ownedSkus.clear();
	}

	// 消耗商品；成功时按需发放并提示
	public void recordPayment(String productId, long playerId, String grantLabel, boolean forUnit) {
		try {
			if (BaseActivity.region == BaseActivity.Region.KR || BaseActivity.region == BaseActivity.Region.JP) {
				// Only a result of 0 grants anything; any other result is just logged.
				int result = billingService.consumePurchase(3, GameView.activity.getPackageName(), productId);
				if (result == 0) {
					if (forUnit) {
						// When playerId is the local player's own, only a notice is shown and no
						// roster push is made.
						if (GameView.playerInfo.playerId == playerId) {
							MenuScreen.pushNotice(grantLabel + StringTable.getString("GameMain.81"), 0);
						} else {
							// 按 ID 查找条目并取其索引
							BattleResult entry = UnitRoster.findById(playerId);
							int unitIndex;
							if (entry == null) {
								MenuScreen.pushNotice(StringTable.getString("GameMain.82") + grantLabel + StringTable.getString("GameMain.83"), 0);
								// With no roster entry unitIndex stays -1, which skips every push
								// below, so entry is never read while null.
								unitIndex = -1;
							} else {
								MenuScreen.pushNotice(entry.stageKey + StringTable.getString("GameMain.84") + grantLabel + StringTable.getString("GameMain.85"), 0);
								unitIndex = UnitRoster.indexOfName(entry.characterName);
							}
							if (unitIndex >= 0) {
								// grantLabel is compared with three labels from StringTable; each
								// match sends a push with its own prefix and the value 50 to the
								// unit's roster index and sets one counter on the entry to 1,
								// while any other label sends a push with the value 1 naming the
								// local player.
								if (grantLabel.equals(StringTable.getString("GameMain.86"))) {
									PushSend.sendPushToList(unitIndex, 50, "36" + StringTable.getString("GameMain.87"), UnitRoster.allUnits);
									entry.damageTaken = 1;
								} else if (grantLabel.equals(StringTable.getString("GameMain.88"))) {
									PushSend.sendPushToList(unitIndex, 50, "30" + StringTable.getString("GameMain.89"), UnitRoster.allUnits);
									entry.damageDealt = 1;
								} else if (grantLabel.equals(StringTable.getString("GameMain.90"))) {
									PushSend.sendPushToList(unitIndex, 50, "47" + StringTable.getString("GameMain.91"), UnitRoster.allUnits);
									entry.killCount = 1;
								} else {
									if (GameConfig2.soundEnabled) {
										// The player's name is cut to length 10 by
										// truncateByLength; altName is used when
										// GameConfig2.soundEnabled is true, otherwise name.
										PushSend.sendPushToList(unitIndex, 1, TextRenderer.truncateByLength(GameView.playerInfo.altName, 10, StringTable.getString("GameMain.92")) + StringTable.getString("GameMain.93"), UnitRoster.allUnits);
									} else {
										PushSend.sendPushToList(unitIndex, 1, TextRenderer.truncateByLength(GameView.playerInfo.name, 10, StringTable.getString("GameMain.92")) + StringTable.getString("GameMain.93"), UnitRoster.allUnits);
									}
								}
							}
						}
					}

					// The redraw (which resumes the gift-slot scan) is flagged only for slotIndex below 10 with no talk window open.
					if (MenuScreen.slotIndex < 10) {
						GameView gameView = MenuScreen.activity;
						if (gameView.tutorialPopup.step == -1) {
							MenuScreen.needsRedraw = true;
						}
					}
				} else {
					NetConfig.logMessage(StringTable.getString("GameMain.94") + result);
				}
			}
		} catch (Exception e) {
			System.err.println(StringTable.getString("GameMain.95") + e);
		}
	}
}
