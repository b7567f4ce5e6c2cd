/*
 * Builds outgoing requests and hands them to a QueueManager. Each method takes the queue's current
 * QueueEntry, resets it through initRequest, initRequestWithState or initRequest2, fills
 * entry.params with string values, and pushes it back with que.push. Server .php calls go through
 * the inherited initRequest variants, while the external token, user-info and prepay calls use
 * initRequest2 with full endpoint addresses. Player identity comes from the shared
 * GameView.playerInfo, so userIndex and lastLoginUdid must be set before any billing or reward
 * method runs. Methods marked synchronized share the ApiRequests class lock with initRequest2.
 */
package com.landetix.response;

import com.landetix.cn.sd3.sdk.CnPayment;
import com.landetix.config.StringTable;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;
import com.zalvovan.china.sdk.GameSDK;

public class ApiRequests extends ServerRequests {

	/**
	 * 로그인에 필요한 기본 정보를 서버에 요청
	 */
	final static void requestLoginInfo(QueueManager que) {
		// retried is always false in every method here, so each call passes !retried, which is
		// true, both to the init call and as push's second argument.
		boolean	retried	= false;
		QueueEntry entry	= que.current();
		// The first string argument comes from a StringTable lookup, whereas most methods below
		// pass a literal .php name.
		initRequest(entry, StringTable.getString("MakeQueue.7"), NetConfig.PROTOCOL_LOGIN_INFO, !retried, 3);
		// Beta builds send the SDK's login type under the same key where other builds send the
		// market code. Either number is concatenated with the MakeQueue.9 string before being
		// stored; with marketType fixed to MARKET_TYPE_ANDROID the non-beta value begins with 27.
		if (GameConfig2.betaBuild)
			entry.params.put(StringTable.getString("MakeQueue.8"), GameSDK.getLoginType() + StringTable.getString("MakeQueue.9"));
		else
			entry.params.put(StringTable.getString("MakeQueue.8"), NetConfig.marketType.getMarketCode() + StringTable.getString("MakeQueue.9"));
		que.push(entry, !retried, false);
	}
	
	final static void requestWeChatAccessToken(QueueManager que, String appId, String secret, String code, String grantType) {
		boolean	retried	= false;
		QueueEntry entry	= que.current();
		// initRequest2 raises the 3-second resend time to its 10-second floor, so entry.delay ends
		// up 10000 for every external request in this class.
		initRequest2(entry, "https://api.weixin.qq.com/sns/oauth2/access_token", NetConfig.PROTOCOL_WECHAT_ACCESS_TOKEN, !retried, 3);
		entry.params.put("appid", appId);
		entry.params.put("secret", secret);
		entry.params.put("code", code);
		entry.params.put("grant_type", grantType);
		que.push(entry, !retried, false);
	}
	
	final static void requestWeChatToken(QueueManager que, String appId, String secret, String grantType) {
		boolean	retried	= false;
		QueueEntry entry	= que.current();
		initRequest2(entry, "https://api.weixin.qq.com/cgi-bin/token", NetConfig.PROTOCOL_WECHAT_TOKEN, !retried, 3);
		entry.params.put("appid", appId);
		entry.params.put("secret", secret);
		entry.params.put("grant_type", grantType);
		que.push(entry, !retried, false);
	}
	
	final static void requestWeChatUserInfo(QueueManager que, String accessToken, String openId) {
		boolean	retried	= false;
		QueueEntry entry	= que.current();
		initRequest2(entry, "https://api.wechat.com/cgi-bin/user/info", NetConfig.PROTOCOL_WECHAT_USER_INFO, !retried, 3);
		entry.params.put("access_token", accessToken);
		entry.params.put("openid", openId);
		// The language is fixed to zh_CN here rather than taken from NetConfig.defaultLanguage.
		entry.params.put("lang", "zh_CN");
		que.push(entry, !retried, false);
	}
	
	final static void requestWeChatPrepay(QueueManager que, String accessToken) {
		boolean	retried	= false;
		QueueEntry entry	= que.current();
		initRequest2(entry, "https://api.weixin.qq.com/pay/genprepay", NetConfig.PROTOCOL_WECHAT_PREPAY, !retried, 3);
		entry.params.put("access_token", accessToken);
		que.push(entry, !retried, false);
	}
	
	/**
	 * 채널 결제 진행
	 */
	static final synchronized void requestChannelPay(QueueManager que, String channelPayId, long productId) {
		boolean	retried	= false;
		QueueEntry entry	= que.current();
		initRequest(entry, "channel_pay.php", NetConfig.PROTOCOL_PAY, !retried, 5);
		// userIndex and productId are numbers turned into strings by concatenation with looked-up
		// suffix strings, while channelPayId and lastLoginUdid are stored as they are.
		entry.params.put(StringTable.getString("MakeQueue.305"), GameView.playerInfo.userIndex + StringTable.getString("MakeQueue.306"));
		entry.params.put(StringTable.getString("MakeQueue.307"), productId + StringTable.getString("MakeQueue.308"));
		entry.params.put(StringTable.getString("MakeQueue.309"), channelPayId);
		entry.params.put(StringTable.getString("MakeQueue.310"), GameView.playerInfo.lastLoginUdid);
		// channelPayId is kept in entry.tag as well as in params; requestPay sets tag the same way
		// in both of its branches.
		entry.tag	= channelPayId;
		que.push(entry, !retried, false);
	}
	
	/**
	 * 결제 진행
	 */
	static final synchronized void requestPay(QueueManager que, int payType, String channelPayId, long productId) {
		boolean	retried	= false;
		QueueEntry entry	= que.current();
		// The pay type only selects the .php name passed to initRequest; both branches fill
		// identical params and the same tag under PROTOCOL_PAY.
		if (payType == CnPayment.PayType.WECHATPAY.getCode()) {
			initRequest(entry, "requestWeChatPay.php", NetConfig.PROTOCOL_PAY, !retried, 5);
			entry.params.put(StringTable.getString("MakeQueue.305"), GameView.playerInfo.userIndex + StringTable.getString("MakeQueue.306"));
			entry.params.put(StringTable.getString("MakeQueue.307"), productId + StringTable.getString("MakeQueue.308"));
			entry.params.put(StringTable.getString("MakeQueue.309"), channelPayId);
			entry.params.put(StringTable.getString("MakeQueue.310"), GameView.playerInfo.lastLoginUdid);
			entry.tag	= channelPayId;
		}
		else if(payType == CnPayment.PayType.GROUPPAY.getCode()) {
			initRequest(entry, "requestAlipay.php", NetConfig.PROTOCOL_PAY, !retried, 5);
			entry.params.put(StringTable.getString("MakeQueue.305"), GameView.playerInfo.userIndex + StringTable.getString("MakeQueue.306"));
			entry.params.put(StringTable.getString("MakeQueue.307"), productId + StringTable.getString("MakeQueue.308"));
			entry.params.put(StringTable.getString("MakeQueue.309"), channelPayId);
			entry.params.put(StringTable.getString("MakeQueue.310"), GameView.playerInfo.lastLoginUdid);
			entry.tag	= channelPayId;
		}
		que.push(entry, !retried, false);
	}
	

	/**
	 * 유져 결제 상품 정보 요청
	 */
	static final synchronized void requestUserGoods(QueueManager que) {
		boolean	retried	= false;
		QueueEntry entry	= que.current();
		initRequest(entry, "user_getUserGoods.php", NetConfig.PROTOCOL_USER_GOODS, !retried, 5);
		// Unlike the pay methods, userIndex is converted with Long.toString and the keys are
		// literals rather than StringTable lookups.
		entry.params.put("userIdx", Long.toString(GameView.playerInfo.userIndex));
		entry.params.put("lastLoginUDID", GameView.playerInfo.lastLoginUdid);
		que.push(entry, !retried, false);
	}
	/**
	 * 유져 결제 상품 정보 요청
	 */
	static final synchronized void requestUserGoodsByIndex(QueueManager que, int index) {
		boolean	retried	= false;
		QueueEntry	entry	= que.current();
		// Differs from requestUserGoods only in passing index through initRequestWithState; the
		// .php name, protocol id and params are the same.
		initRequestWithState(entry, "user_getUserGoods.php", NetConfig.PROTOCOL_USER_GOODS, !retried, 5, index);
		entry.params.put("userIdx", Long.toString(GameView.playerInfo.userIndex));
		entry.params.put("lastLoginUDID", GameView.playerInfo.lastLoginUdid);
		que.push(entry, !retried, false);
	}

	/**
	 * 결제 이벤트 보상 수령
	 */
	static final synchronized void requestBillingReward(QueueManager que, Integer idx) {
		boolean retried	= false;
		QueueEntry	entry	= que.current();
		initRequest(entry, "event_billing_reward.php", NetConfig.PROTOCOL_BILLING_REWARD, !retried, 5);
		entry.params.put("userIdx", Long.toString(GameView.playerInfo.userIndex));
		entry.params.put("lastLoginUDID", GameView.playerInfo.lastLoginUdid);
		// idx.toString() throws NullPointerException when idx is null, which leaves the current
		// entry initialized by initRequest but never pushed.
		entry.params.put("idx", idx.toString());
		que.push(entry, !retried, false);
	}
	
	/**
	 * 루비 사용 이벤트 보상 수령
	 */
	static final synchronized void requestRubyReward(QueueManager que, Integer idx) {
		boolean retried	= false;
		QueueEntry	entry	= que.current();
		initRequest(entry, "event_use_ruby_reward.php", NetConfig.PROTOCOL_RUBY_REWARD, !retried, 5);
		entry.params.put("userIdx", Long.toString(GameView.playerInfo.userIndex));
		entry.params.put("lastLoginUDID", GameView.playerInfo.lastLoginUdid);
		entry.params.put("idx", idx.toString());
		que.push(entry, !retried, false);
	}
	
	/**
	 * 사용자 성장 이벤트 보상 수령
	 */
	static final synchronized void requestGrowthReward(QueueManager que, Integer idx, Integer bonusIdx) {
		boolean retried	= false;
		QueueEntry	entry	= que.current();
		initRequest(entry, "event_growth_reward.php", NetConfig.PROTOCOL_GROWTH_REWARD, !retried, 5);
		entry.params.put("userIdx", Long.toString(GameView.playerInfo.userIndex));
		entry.params.put("lastLoginUDID", GameView.playerInfo.lastLoginUdid);
		entry.params.put("idx", idx.toString());
		// bonusIdx is sent under isBonus as its decimal string, so both Integer arguments must be
		// non-null for the entry to reach the queue.
		entry.params.put("isBonus", bonusIdx.toString());
		que.push(entry, !retried, false);
	}


	/**
	 * CBT 보상 요청
	 */
	static final synchronized void requestCbtReward(QueueManager que, String kakaoId) {
		boolean retried	= false;
		QueueEntry	entry	= que.current();
		initRequest(entry, "cbt_reward.php", NetConfig.PROTOCOL_CBT_REWARD, !retried, 5);
		entry.params.put("userIdx", Long.toString(GameView.playerInfo.userIndex));
		entry.params.put("lastLoginUDID", GameView.playerInfo.lastLoginUdid);
		// The id argument is sent unchanged next to the user index and UDID.
		entry.params.put("kakaoId", kakaoId);
		que.push(entry, !retried, false);
	}
	

	/**
	 * 로그인 요청
	 */
	static final synchronized void requestLogin(QueueManager que, String openId, String accessToken, int type, int isQq) {
		boolean retried	= false;
		QueueEntry	entry	= que.current();
		// The literal 10 equals NetConfig.PROTOCOL_LOGIN, and the last argument is 10 where the
		// billing calls pass 5.
		initRequest(entry, StringTable.getString("MakeQueue.13"), 10, !retried, 10);
		entry.params.put(StringTable.getString("MakeQueue.14"), accessToken);
		entry.params.put(StringTable.getString("MakeQueue.15"), accessToken);
		entry.params.put("loginType", Integer.toString(type));
		entry.params.put("open_id", openId);
		// isQq comes from the caller and is sent on its own, independent of the playerInfo.qqLogin
		// check below.
		entry.params.put("isQQ", Integer.toString(isQq));
		entry.params.put(StringTable.getString("MakeQueue.16"), GameView.channelCode);
		entry.params.put(StringTable.getString("MakeQueue.17"), StringTable.getString("MakeQueue.18"));
		entry.params.put(StringTable.getString("MakeQueue.19"), NetConfig.marketType.getMarketCode() + StringTable.getString("MakeQueue.20"));
		entry.params.put(StringTable.getString("MakeQueue.21"), GameView.BASE_LEVEL + StringTable.getString("MakeQueue.22"));
		// One extra pair is added, chosen by playerInfo.qqLogin; the two branches use different
		// keys, so the entry carries one or the other, never both.
		if (GameView.playerInfo.qqLogin)
			entry.params.put(StringTable.getString("MakeQueue.23"), StringTable.getString("MakeQueue.24"));
		else
			entry.params.put(StringTable.getString("MakeQueue.25"), StringTable.getString("MakeQueue.26"));
		que.push(entry, !retried, false);
	}

	/**
	 * 외부 URL 요청 초기화 (재전송 대기 시간은 최소 10초)
	 */
	static final synchronized void initRequest2(QueueEntry entry, String message, int type, boolean resend, int resendTime) {
		// Every field this method touches is overwritten, so message, type, delay, subType, state
		// and extra never keep values from an earlier use of the entry.
		entry.message	= message;
		// Clearing first means the entry carries only the params put after this call.
		entry.params.clear();
		entry.type		= type;
		// resendTime is in seconds and delay in milliseconds with a 10000 floor: 3 gives 3000,
		// raised to 10000, while 15 gives 15000. The product is int arithmetic, so a resendTime
		// above 2147483 overflows it.
		entry.delay		= resendTime * 1000;
		if (entry.delay < 10000)
			entry.delay	= 10000;
		// With resend true subType mirrors type; false stores -1, the same value as
		// NetConfig.PROTOCOL_NONE.
		if (resend)
			entry.subType	= type;
		else
			entry.subType	= -1;
		entry.state		= 0;
		entry.extra		= 0;
	}
}
