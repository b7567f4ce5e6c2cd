package com.landetix.cn.sd3.sdk;

import android.content.Context;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

import com.landetix.bridge.AnalyticsBridge;
import com.landetix.sd3.scene.PageManager;
import com.landetix.sd3.scene.billing.BillingManager;

public class TalkingDataAdapter extends AnalyticsBridge {
	
	protected TDGAAccount account;
	protected String pendingOrderId;
	protected final boolean ready;
	
	/**
	 * Prepended to every account id; for example, setScore(42) sets the account "CBT2-42".
	 */
	String accountPrefix = "CBT2-";

	TalkingDataAdapter(Context context, String cpaAppId, String gaAppId, String channel) {
		// ready is always true once the adapter is constructed.
		ready = true;
		// Both SDKs are initialized with the same channel name.
		TalkingDataGA.init(context, gaAppId, channel);
		TalkingDataAppCpa.init(context, cpaAppId, channel);
	}

	/*
	 * TalkingData CPA onRegister
	 */
	@Override
	public void trackEvent(String id) {
		TalkingDataAppCpa.onRegister(id);
		
	}

	/*
	 * TalkingData CPA onLogin
	 */
	@Override
	public void setToken(String userName) {
		TalkingDataAppCpa.onLogin(userName);
	}

	/*
	 * TalkingData CPA onCreateRole
	 */
	@Override
	public void markScreen(String screenName) {
		TalkingDataAppCpa.onCreateRole(screenName);
	}

	/*
	 * TalkingData CPA onPay
	 */
	@Override
	public void logPayment(String orderId, String productId, int currencyAmount, String currencyType, BillingManager.Curve channel) {
		// CHANNELPAY is reported as "CHANNELPAY", as in the charge-request logPayment.
		String paymentType = "default";
		if (channel == CnPayment.PayType.GROUPPAY)
			paymentType = "AliPay";
		else if (channel == CnPayment.PayType.WECHATPAY)
			paymentType = "WechatPay";
		else if (channel == CnPayment.PayType.CHANNELPAY) 
			paymentType = "CHANNELPAY";
		
		TalkingDataAppCpa.onPay(orderId, productId, currencyAmount, currencyType, paymentType);
		
	}

	/*
	 * TDGA setAccount with the prefixed id
	 */
	@Override
	public void markStage(String screenName) {
		account = TDGAAccount.setAccount(accountPrefix + (screenName));
	}

	/*
	 * TDGA setAccount with the prefixed id
	 */
	@Override
	public void setScore(Integer score) {
		// A null score throws here.
		account = TDGAAccount.setAccount(accountPrefix + (score.toString()));
	}

	/*
	 * TDGA setAccountType(QQ), setAccountType(WEIXIN),
	 * setAccountType(TYPE1)	
	 */
	@Override
	public void notifyListener(PageManager.IntAccessor channel) {
		
		// account is not null-checked here, so markStage or setScore must run first.
		if (channel == SdkManager.ChannelType.QQ) {
			account.setAccountType(TDGAAccount.AccountType.QQ);
		} else if (channel == SdkManager.ChannelType.WECHAT) {
			account.setAccountType(TDGAAccount.AccountType.WEIXIN); 
		} else {
			account.setAccountType(TDGAAccount.AccountType.TYPE1);
		}
	}

	/*
	 * TDGA setLevel
	 */
	@Override
	public void setLevel(int i) {
		if (account != null)
			account.setLevel(i);
	}

	/*
	 * TDGA setGameServer
	 */
	@Override
	public void markEnd(String s) {
		if (account != null)
			account.setGameServer(s);
	}

	/*
	 * TDGA setAccountName
	 */
	@Override
	public void markStart(String id) {
		if (account != null)
			account.setAccountName(id);
	}

	/*
	 * TDGA setAge
	 */
	@Override
	public void setTier(int i) {
		if (account != null)
			account.setAge(i);
	}

	/*
	 * TDGA setGender
	 */
	@Override
	public void setEnabled(boolean b) {
		// true maps to MALE and false to FEMALE; nothing is set while there is no account.
		if (account != null)
			if (b) {
				account.setGender(TDGAAccount.Gender.MALE);
			} else {
				account.setGender(TDGAAccount.Gender.FEMALE);
			}
	}

	/*
	 * TDGA onChargeRequest	
	 */
	@Override
	public void logPayment(String orderId, String iapId, double currencyAmount, double virtualCurrencyAmount, BillingManager.Curve channel) {
		String paymentType = "default";
		if (channel == CnPayment.PayType.GROUPPAY)
			paymentType = "AliPay";
		else if (channel == CnPayment.PayType.WECHATPAY)
			paymentType = "WechatPay";
		else if (channel == CnPayment.PayType.CHANNELPAY) 
			paymentType = "CHANNELPAY";
		
		// The charge currency is always "CNY".
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, "CNY", virtualCurrencyAmount, paymentType);
		// Only the latest request is kept. A second request before onPayComplete replaces it, and the
		// earlier order can then be reported only through recordReceipt.
		this.pendingOrderId = orderId;
	}

	/*
	 * TDGA onChargeSuccess for the pending order	
	 */
	@Override
	public void onPayComplete() {
		// Reports success once and clears the order, so a repeated onPayComplete sends nothing.
		if (pendingOrderId != null) {
			TDGAVirtualCurrency.onChargeSuccess(pendingOrderId);
			pendingOrderId = null;
		}

	}

	/*
	 * TDGA onChargeSuccess	
	 */
	@Override
	public void recordReceipt(String orderId) {
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}

	/*
	 * TDGA onReward	
	 */
	@Override
	public void recordValue(double currencyAmount, String source) {
		TDGAVirtualCurrency.onReward(currencyAmount, source);
	}

	/*
	 * TDGA onPurchase	
	 */
	@Override
	public void logItem(String item, int itemNumber, double priceInVirtualCurrency) {
		TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
	}

	/*
	 * TDGA onUse	
	 */
	@Override
	public void trackCount(String item, int itemNumber) {
		TDGAItem.onUse(item, itemNumber);
	}

	/*
	 * TDGA onBegin	
	 */
	@Override
	public void markRetry(String mission) {
		 TDGAMission.onBegin(mission);
	}

	/*
	 * TDGA onCompleted	
	 */
	@Override
	public void markQuit(String mission) {
		TDGAMission.onCompleted(mission);
	}

	/*
	 * TDGA onFailed(mission, cause)	
	 */
	@Override
	public void logEvent(String mission, String failedCause) {
		TDGAMission.onFailed(mission, failedCause);
	}

	/*
	 * TDGA onEvent( EventID, Data )
	 */
	@Override
	public void trackEventWithParams(String eventID, Map<String, Object> eventData) {
		TalkingDataGA.onEvent(eventID, eventData);
	}

}
