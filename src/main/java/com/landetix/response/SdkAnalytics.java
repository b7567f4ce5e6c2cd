/*
 * Supplies the network side that Analytics leaves unset, plus SDK login, WeChat and billing
 * requests built by ApiRequests and not by ServerRequests. The constructor lets the base
 * constructor create the shared queues, then makes one dispatcher and one HttpRequestThread per
 * queue, all sharing that dispatcher. Login and payment methods take their arguments from the
 * GameSDK channel and login mode, the player's level, the beta-build flag or the PayType table.
 * Every request in this class goes on the main queue.
 */
package com.landetix.response;

import com.landetix.cn.sd3.sdk.CnPayment.PayType;
import com.landetix.config.StringTable;
import com.landetix.text.GameConfig2;
import com.landetix.sd3.scene.billing.BillingManager;
import com.zalvovan.china.sdk.GameSDK;

public class SdkAnalytics extends Analytics {

	public SdkAnalytics(com.landetix.text.GameView game) {

		super(game);

		// The writers take the queues that super(game) has just created, and all three report to
		// this one dispatcher.
		handler = new ExtendedPacketDispatcher(game);
		mainWriter = new HttpRequestThread(handler, mainLog);
		secondWriter = new HttpRequestThread(handler, secondaryLog);
		sideWriter = new HttpRequestThread(handler, sideLog);
	}

	/**
	 * A static method that does not replace the base class's private initState, so it runs only
	 * when called by name. It refreshes loginType only on beta builds, then enqueues the
	 * login-info request.
	 */
	public static void initState() {

		if (GameConfig2.betaBuild) {
			NetConfig.loginType = GameSDK.getLoginType();
		}
		ApiRequests.requestLoginInfo(mainLog);
	}

	public static void logLoginChannel() {

		int loginType = GameSDK.getLoginType();

		// For channel "QGsdk" the last argument is 1 when the login mode is 2 and 0 otherwise.
		if (GameSDK.getChannelName().equals("QGsdk")) {
			if (GameSDK.getLoginMode() == 2) {
				ApiRequests
						.requestLogin(
								mainLog,
								com.landetix.text.GameView.paymentManager
										.getUserId(com.landetix.text.GameView.paymentManager
												.getAccount()),
								com.landetix.text.GameView.paymentManager
										.getToken(com.landetix.text.GameView.paymentManager
												.getAccount()), loginType,
								1);
			} else {
				ApiRequests
						.requestLogin(
								mainLog,
								com.landetix.text.GameView.paymentManager
										.getUserId(com.landetix.text.GameView.paymentManager
												.getAccount()),
								com.landetix.text.GameView.paymentManager
										.getToken(com.landetix.text.GameView.paymentManager
												.getAccount()), loginType, 0);
			}
		} else if (GameSDK.getChannelName().equals("xxx")) {
			// This channel sends the MARKET_TYPE_XXX market code where the other channels send
			// loginType.
			ApiRequests
					.requestLogin(
							mainLog,
							com.landetix.text.GameView.paymentManager
									.getUserId(com.landetix.text.GameView.paymentManager
											.getAccount()),
							com.landetix.text.GameView.paymentManager
									.getToken(com.landetix.text.GameView.paymentManager
											.getAccount()),
							NetConfig.MarketType.MARKET_TYPE_XXX.getMarketCode(),
							0);
		} else {

			ApiRequests.requestLogin(mainLog,
					com.landetix.text.GameView.paymentManager.getUserId(com.landetix.text.GameView.paymentManager.getAccount()),
					com.landetix.text.GameView.paymentManager.getToken(com.landetix.text.GameView.paymentManager.getAccount()),
					loginType, 0);
		}
	}

	public static void logWeChatAccessToken(String uri, String data, String a, String b) {

		ApiRequests.requestWeChatAccessToken(mainLog, uri, data, a, b);
	}

	public static void logWeChatToken(String uri, String data, String a) {

		ApiRequests.requestWeChatToken(mainLog, uri, data, a);
	}

	public static void logWeChatPrepay(String text) {

		ApiRequests.requestWeChatPrepay(mainLog, text);
	}

	public static void logWeChatUserInfo(String uri, String data) {

		ApiRequests.requestWeChatUserInfo(mainLog, uri, data);
	}

	public static void logSdkStrLong(String text, long type) {

		// A player above payLevelLimit gets the notice and no request; e.g. level 31 with limit 30
		// is blocked, while level 30 goes through.
		if (com.landetix.text.GameView.playerLevel > com.landetix.text.GameView.payLevelLimit) {
			com.landetix.text.MenuScreen.pushNotice(StringTable
					.getString("MenuAdd.149"), 0);
		} else {
			if (GameConfig2.betaBuild) {
				ApiRequests.requestChannelPay(mainLog, text, type);
			} else {
				ApiRequests
						.sendNamedReward(mainLog, text, type);
			}
		}
	}

	public static void logSdkIntStrLong(int productType, String merchantId,
			long amount) {

		// Each matching code overwrites the listener, so the last match wins; with no match the
		// previous listener stays, and the pay request is sent either way.
		for (int i = 0; i < PayType.values().length; i++) {
			if (productType == PayType.values()[i].getCode()) {
				BillingManager.listener = PayType.values()[i];
			}
		}
		ApiRequests.requestPay(mainLog, productType,
				merchantId, amount);
	}

	public static void logUserGoods() {

		ApiRequests.requestUserGoods(mainLog);
	}

	public static void setSendDelay(int value) {

		// After this, isBusy reports true until setSuppressed(false) is called.
		setSuppressed(true);
		// value is passed on as the goods index.
		ApiRequests.requestUserGoodsByIndex(mainLog,
				value);
	}

	public static void logBillingReward(int arg1) {

		ApiRequests.requestBillingReward(mainLog,
				Integer.valueOf(arg1));
	}

	public static void selectBonusSlot(int arg1) {
		logBillingReward(arg1);
	}

	public static void selectRewardSlot(int arg1) {

		ApiRequests.requestRubyReward(mainLog,
				Integer.valueOf(arg1));
	}

	public static void logGrowthReward(int arg0, int arg1) {

		ApiRequests.requestGrowthReward(mainLog,
				Integer.valueOf(arg0), Integer.valueOf(arg1));
	}

	public static void sendUserKey(String text) {

		ApiRequests.requestCbtReward(mainLog, text);
	}
}
