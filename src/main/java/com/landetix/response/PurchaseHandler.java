/*
 * Handles purchase responses. dispatch runs the base processing and, for entry type 9011, replaces
 * its result with processBonusFlagOn. processReceipt acts only in the CN region. It reads the
 * first requestBilling entry and passes its receipt to the CnPayment object, first logging the
 * payment when this is not a beta build and a server receipt exists. processBonusFlagOn copies
 * counters from getUserGoods into the shared state and applies every reward of every item. It also
 * records each item's payment and schedules a sync 30 s after GameView.baseTime. It returns 1 if
 * any item counted as purchased.
 */
package com.landetix.response;

import com.landetix.cn.sd3.sdk.CnPayment;
import com.landetix.cn.sd3.sdk.SdkManager;
import com.landetix.cn.sd3.shop.ShopScene;
import com.landetix.config.BillingConfig;
import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sd3.popup.PriceData;
import com.landetix.sd3.scene.billing.BillingManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseHandler extends ResponseHandler {
	public PurchaseHandler(GameView game) {
		super(game);
	}

	@Override
	public int dispatch(JSONObject response, QueueEntry entry) {
		int result = super.dispatch(response, entry);
		// For type 9011 the base result is discarded, not combined.
		if (entry.type == 9011)
			result = processBonusFlagOn(response);
		return result;
	}

	@Override
	protected int processReceipt(JSONObject response, QueueEntry entry) {
		// Stays -1 outside the CN region, or when parsing fails before retCode is read.
		int result = -1;
		try {
			if (BaseActivity.region == BaseActivity.Region.CN) {
				JSONObject billing = ((JSONArray) response
						.get("requestBilling")).getJSONObject(0);
				result = billing.getInt("retCode");
				// Any retCode other than 1 is returned unchanged and the receipt is not processed.
				if (result != 1)
					return result;
				JSONObject receipt = billing.getJSONObject("receipt");
				if (!GameConfig2.betaBuild) {
					String rubyKey = "RubyCount." + ShopScene.pendingText;
					if (!billing.isNull("serverReceipt")) {
						try {
							String serverReceipt = billing
									.getString("serverReceipt");
							// The table value is scaled by 0.01, so 600 becomes 6.0. A product
							// missing from the table throws inside the inner try, so the receipt
							// is still processed below.
							double price = PriceData.priceIndex.get(
									ShopScene.pendingText).intValue() * 0.01D;
							GameView.paymentManager.logger.logPayment(serverReceipt,
									ShopScene.pendingText, price, 0.0D,
									BillingManager.listener);
						} catch (Exception e) {
							System.err.println("[PurchaseRequest]" + e);
						}
					}
					((CnPayment) this.game.payment).processReceipt(receipt,
							BillingManager.listener);
				} else if (GameView.paymentManager.getAccount() == SdkManager.ChannelType.CHANNEL) {
					((CnPayment) this.game.payment).processReceipt(receipt,
							CnPayment.PayType.CHANNELPAY);
				}
			}
		} catch (Exception e) {
			// The result keeps whatever was last assigned, so a failure after retCode 1 was read
			// still returns 1.
			System.err.println(e);
		}
		return result;
	}

	protected int processBonusFlagOn(JSONObject response) {
		// Baseline for the mileage-gained notice; reset below when a matching kind-2 reward
		// arrives.
		int mileageBefore = this.state.mileage;
		int defaultSendDelay = 0;
		boolean purchased = false;
		try {
			// The early returns in this block leave the method before the sync at its end is
			// scheduled.
			if (response.isNull("getUserGoods"))
				return -1;
			JSONObject goods = response.getJSONObject("getUserGoods");
			NetConfig.logDebug("PurchaseSuccess", goods.toString());
			int retCode = goods.getInt("retCode");
			if (retCode != 1) {
				if (retCode == -2) {
					// counts as handled even when the call below fails
					purchased = true;
					Analytics.setSuppressed(false);
					return 1;
				}
				// Treated as success. It sets the send delay from sendDelay, or 0 when absent, and
				// leaves the suppression flag untouched.
				if (retCode == -614) {
					purchased = true;
					SdkAnalytics.setSendDelay(!goods.isNull("sendDelay") ? goods
							.getInt("sendDelay") : defaultSendDelay);
					return 1;
				}
				// Any other failure code is returned as-is.
				Analytics.setSuppressed(false);
				return retCode;
			}
			Analytics.setSuppressed(false);
			RewardResponseHandler.applyPlayerSettings(goods);
			if ((GameConfig2.panEnabled)
					&& (!goods.isNull("retCouponSet")))
				GameView.couponSet = goods.getInt("retCouponSet");
			if (!goods.isNull("mileage")) {
				int mileage = goods.getInt("mileage");
				MenuScreen.pushNotice(String.format(
						StringTable.getString("billing.1"),
						Integer.valueOf(mileage)), 2);
			}
			this.state.hpBonus = goods.getInt(StringTable
					.getString("NR_ItemProcess.209"));
			this.state.gold = goods.getInt(StringTable
					.getString("NR_ItemProcess.210"));
			int bonusPending;
			// A positive flag puts the slot state in phase 2 at step -1. It also marks a mileage
			// bonus that is added after the first item's rewards unless a kind-2 reward clears it.
			if (goods.getInt(StringTable
					.getString("NR_ItemProcess.211")) > 0) {
				GameView.gameState.slotState.phase = 2;
				GameView.gameState.slotState.setStep(-1);
				bonusPending = 1;
			} else {
				bonusPending = 0;
			}
			this.state.coupon = goods.getInt(StringTable
					.getString("NR_ItemProcess.212"));
			// Reset on every success, whether or not an event list follows.
			GameView.shopEventIndex = -1;
			if (!goods.isNull("retbuyShopEvent")) {
				String shopEvent = goods.getString("retbuyShopEvent");
				if (!shopEvent.isEmpty()) {
					String[] eventIds = shopEvent.split(",");
					// Only when the first id is positive are all 10 counts cleared. Each listed id
					// is then mapped to a slot, and only slots 0 to 5 are set. For example,
					// "55,57" sets slots 0 and 2 to 1 and leaves the rest at 0. A non-numeric id
					// throws to the outer catch.
					if ((eventIds.length > 0)
							&& (Integer.parseInt(eventIds[0]) > 0)) {
						for (int slot = 0; slot < 10; slot++)
							GameView.slotCounts[slot] = 0;
						for (int n = 0; n < eventIds.length; n++) {
							// event ids start at 55
							int slot = Integer.parseInt(eventIds[n]) - 55;
							if (slot >= 0 && slot < 6)
								GameView.slotCounts[slot] = 1;
						}
					}
				}
			}
			JSONArray items = (JSONArray) goods.get(StringTable
					.getString("NR_ItemProcess.213"));
			// Each purchased item is handled in turn; an exception in any item skips all later
			// items.
			for (int itemIndex = 0; itemIndex < items.length(); itemIndex++) {
				JSONObject item = items.getJSONObject(itemIndex);
				long paymentSeq = item.getLong(StringTable
						.getString("NR_ItemProcess.214"));
				String itemType = item.getString(StringTable
						.getString("NR_ItemProcess.215"));
				String paymentKey = item.getString(StringTable
						.getString("NR_ItemProcess.216"));
				JSONArray rewards = (JSONArray) item
						.get(StringTable.getString("NR_ItemProcess.217"));
				for (int rewardIndex = 0; rewardIndex < rewards.length(); rewardIndex++) {
					JSONObject reward = rewards.getJSONObject(rewardIndex);
					int kind = reward.getInt(StringTable
							.getString("NR_ItemProcess.218"));
					// Re-takes the mileage baseline just before a kind-2 reward of this item type
					// is applied.
					if ((itemType
							.equals(StringTable.getString("NR_ItemProcess.219")))
							&& (kind == 2))
						mileageBefore = this.state.mileage;
					// A kind-2 reward cancels the pending flat bonus.
					if (kind == 2)
						bonusPending = 0;
					// Kind 0 rewards are neither applied nor noticed. For every other kind, both
					// the amount and the date are read, so a missing key throws even if that value
					// is unused.
					if (kind != 0) {
						int amount = reward.getInt(StringTable
								.getString("NR_ItemProcess.220"));
						long time = GameUtils.parseDateFields(reward
								.getString(StringTable
										.getString("NR_ItemProcess.221")));
						// some kinds carry a time value instead of an amount
						if (PacketDispatcher.isRetryableCode(kind)) {
							PacketDispatcher
									.applyUpdate(this.state, kind, time, 1);
							// Kinds 11 and 16 both write stampF.
							switch (kind) {
							case 15:
								GameView.stampE = time;
								break;
							case 16:
								GameView.stampF = time;
								break;
							default:
								if (kind == 40) {
									GameView.stampC = time;
								} else if (kind == 36) {
									GameView.timestamps[1] = time;
								} else if (kind == 30) {
									GameView.timestamps[0] = time;
								} else if (kind == 14)
									GameView.stampD = time;
								else if (kind == 38)
									GameView.stampB = time;
								else if (kind == 47)
									GameView.timestamps[2] = time;
								else if (kind == 11)
									GameView.stampF = time;
								break;
							}
						} else {
							PacketDispatcher
									.applyUpdate(this.state, kind, amount, 1);
						}
						// The notice shows the coupon count as it stands after this reward was
						// applied.
						if (reward.getInt(StringTable
								.getString("NR_ItemProcess.222")) == 1)
							MenuScreen.pushNotice(String.format(
									StringTable.getString("NR_ItemProcess.223"),
									Integer.valueOf(this.state.coupon)), 2);
					}
					// For this item type a notice is pushed per reward. For kind 2 it shows
					// mileage gained since the baseline: a baseline of 100 and a current 150 shows
					// 50. The kind also indexes itemNameKeys directly.
					if (itemType
							.equals(StringTable.getString("NR_ItemProcess.224"))) {
						if (kind == 2)
							MenuScreen.pushNotice(String.format(StringTable
									.getString("NR_ItemProcess.226"),
									StringTable.getString(NetConfig.itemNameKeys[kind]),
									Integer.valueOf(this.state.mileage - mileageBefore)), 2);
						else
							MenuScreen.pushNotice(String.format(StringTable
									.getString("NR_ItemProcess.227"),
									StringTable.getString(NetConfig.itemNameKeys[kind])), 2);
					}
				}
				// The bonus is added at most once, after the first item's rewards; the compound
				// assignment narrows the long bonus into the int mileage.
				if (bonusPending != 0) {
					long bonus = PriceData.priceCapB;
					this.state.mileage += bonus;
					bonusPending = 0;
				}
				String productName = item.getString(StringTable
						.getString("NR_ItemProcess.228"));
				// Every matching name overwrites animTimer, so the last match wins. A match
				// at n = 3 gives 600.
				for (int n = 0; n < PriceData.priceNamesH.length; n++)
					if (productName
							.compareTo(BillingConfig
									.getValue(StringTable
											.getString(PriceData.priceNamesH[n]))) == 0)
						PopupScreen.animTimer = (n * 200);
				// These goods-level fields are reread for every item, so each pass writes the same
				// values.
				if (!goods.isNull("monthTrumpetTime"))
					this.state.monthTrumpetTime = GameUtils.parseDateFields(goods
							.getString("monthTrumpetTime"));
				if (!goods.isNull("monthTrumpetTodayGet"))
					this.state.monthTrumpetTodayGet = goods
							.getInt("monthTrumpetTodayGet");
				this.state.lastRefresh = GameUtils.parseDateFields(goods
						.getString(StringTable.getString("NR_ItemProcess.229")));
				this.state.monthTrumpetRemain = goods.getInt(StringTable
						.getString("NR_ItemProcess.230"));
				this.state.monthTrumpetUsed = goods.getInt(StringTable
						.getString("NR_ItemProcess.231"));
				this.state.rank = goods.getInt(StringTable
						.getString("NR_ItemProcess.232"));
				this.state.score = goods.getInt(StringTable
						.getString("NR_ItemProcess.233"));
				if (GameConfig2.purchaseLogEnabled) {
					Double price = 0.0D;
					String serverReceipt = "";
					String orderId = "";
					// Price defaults to 0.0 when absent; a non-numeric string throws to the outer
					// catch.
					if (!item.isNull("price"))
						price = Double.parseDouble(item.getString("price"));
					if (!item.isNull("serverReceipt"))
						serverReceipt = item.getString("serverReceipt");
					if (!item.isNull("order_id"))
						orderId = item.getString("order_id");
					GameView.paymentManager.analyticsLog.logPurchase(productName, price, orderId, serverReceipt);
					GameView.paymentManager.analyticsLog.logEvent(
							StringTable.getString("NR_ItemProcess.234"),
							productName);
				}
				if (GameConfig2.paymentTrackingEnabled) {
					BillingManager.Curve payType = BillingManager.listener;
					if (!item.isNull("payment_type")) {
						CnPayment.PayType channelPayType;
						switch (item.getInt("payment_type")) {
						case 0:
							channelPayType = CnPayment.PayType.WECHATPAY;
							break;
						case 1:
							channelPayType = CnPayment.PayType.GROUPPAY;
							break;
						default:
							channelPayType = CnPayment.PayType.CHANNELPAY;
							break;
						}
					}
					// Price comes from the item's text when it parses as a whole number, otherwise
					// from the price table. For example, "6.00" fails parseInt and falls back to
					// the table.
					if (!item.isNull("serverReceipt")) {
						String serverReceipt = item.getString("serverReceipt");
						int price;
						if (item.isNull("price")) {
							price = PriceData.priceIndex.get(productName)
									.intValue();
						} else {
							try {
								price = Integer.parseInt(item
										.getString("price"));
							} catch (Exception e) {
								price = PriceData.priceIndex.get(productName)
										.intValue();
							}
						}
						// Nothing is logged when skipIntroEnabled is set; the receipt is recorded
						// only in non-beta builds.
						if (!GameConfig2.skipIntroEnabled) {
							if (!GameConfig2.betaBuild)
								GameView.paymentManager.logger.recordReceipt(serverReceipt);
							GameView.paymentManager.logger.logPayment(String.valueOf(this.state.playerId),
									serverReceipt, price, "CNY", BillingManager.listener);
						}
					}
				}
				int paymentResult = item.getInt(StringTable
						.getString("NR_ItemProcess.235"));
				// 1 records success and counts as purchased. -73 records failure but still counts
				// as purchased. Any other value records failure only.
				if (paymentResult == 1) {
					this.game.payment.recordPayment(paymentKey, paymentSeq, itemType, true);
					purchased = true;
				} else if (paymentResult != -73) {
					this.game.payment.recordPayment(paymentKey, paymentSeq, itemType, false);
				} else {
					this.game.payment.recordPayment(paymentKey, paymentSeq, itemType, false);
					purchased = true;
				}
			}
		} catch (Exception e) {
			// After an exception the method still falls through to schedule the sync.
			System.err.println(e);
		}

		// Reached on full success or after an exception, but not after the early returns above.
		GameState2.nextSyncTime = (GameView.baseTime + 30000L);
		GameState2.syncPending = true;
		Analytics.requestSync();
		if (purchased)
			return 1;
		return -1;
	}
}
