/*
 * Channel subclass that connects the base SDK to the MiCommplatform game center SDK. Login runs
 * the Mi login, stores the account, then verifies it with the game server through doGet, and the
 * reply reaches the listener through onLoginResponse. Payment goes in two stages: pay saves the
 * parameters and requests an order from the game server, onOrderResponse picks up the order id,
 * and doPay opens the Mi payment with it and reports the outcome to the listener. init and
 * onDestroy tie the Mi SDK to the current activity's lifecycle.
 */
package com.zalvovan.china.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.third.SysUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalvovanSdk extends NmSdk {
	@Override
	public void init() {
		super.init();
		
		// Runs after the base has read the config and created the queue; the Mi platform is told
		// the main activity was created even when the base init failed.
		MiCommplatform.getInstance().onMainActivityCreate(mCurrActivity);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		MiCommplatform.getInstance().onMainActivityDestory(mCurrActivity);
	}
	@Override
	public void login(final int loginMode) {
		// loginMode goes to the empty base method; the Mi login does not use it.
		super.login(loginMode);

		MiCommplatform.getInstance().miLogin(mCurrActivity,new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				Log.e("ZalvovanSdk", "finishLoginProcess: code->"+code);
				// Code 0 stores uid, nickname and session id and starts server verification; -102
				// and -12 start the Mi login again; -18006 sends nothing; any other code reports
				// RET_LOGIN_FAIL.
				switch (code) {
					case 0:
						mChannelUserID = accountInfo.getUid();
						mChannelUserNickName = accountInfo.getNikename();
						mChannelUserToken = accountInfo.getSessionId();
						Log.e("ZalvovanSdk", "finishLoginProcess: mChannelUserID->"+accountInfo.getUid()+",mChannelUserNickName->"+accountInfo.getNikename());
						doLoginVerify(accountInfo.getUid(), accountInfo.getNikename(), accountInfo.getSessionId());
						break;
					case -102:
						// 重新登录
						login(0);
						break;
					case -12:
						// 重新登录
						login(0);
						break;
					case -18006:
						// 登录进行中，不回调
						break;
					default:
						mListener.onCallBack(SdkListener.RET_LOGIN_FAIL, "login fail");
						break;
				}
			}
		});
	}
	private void doLoginVerify(String uid, String nickname, String sessionId) {
		// Sends the Mi account to the game server for checking. The query carries the game and
		// channel ids, the channel SDK version, a sign from SysUtils.getMD5 over
		// gameId+channelId+gameKey, and verify_string, a JSON object with uid, session and
		// nickname (an empty string when the nickname is null or empty).
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("nm_game_id", mNmGameId);
		params.put("channel_id", mChannelId);
		params.put("channel_sdk_version", mChannelSdkVersion);
		params.put("sign", SysUtils.getMD5(mNmGameId+mChannelId+mNmGamekey));

		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			if (TextUtils.isEmpty(nickname)) {
				json.put("nickname", "");
			} else {
				json.put("nickname", nickname);
			}
			json.put("session", sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		params.put("verify_string", json.toString());

		doGet(mLoginUrl, params, NmSdk.GET_TYPE_LOGIN);
	}
	@Override
	protected void onLoginResponse(String response) {
		Log.d("ZalvovanSdk", "onLoginResponse() " + response);
		// Replaces the base hook rather than extending it, so the user fields stay as the Mi login
		// set them. Only code "1" reports RET_LOGIN_SUCCESS; any other code or an unparseable
		// reply reports RET_LOGIN_FAIL.
		try {
			JSONObject json = new JSONObject(response);
			String code = json.getString("code");

			if (code.equals("1")) {
				Log.d("ZalvovanSdk", "onLoginResponse() login verify success");
				mListener.onCallBack(SdkListener.RET_LOGIN_SUCCESS, "login verify success");
			} else {
				Log.d("ZalvovanSdk", "onLoginResponse() login verify fail");
				mListener.onCallBack(SdkListener.RET_LOGIN_FAIL, "login verify fail");
			}
		} catch (Exception e) {
			e.printStackTrace();
			mListener.onCallBack(SdkListener.RET_LOGIN_FAIL, "login verify fail");
		}
	}
	@Override
	protected void onLoginErrorResponse() {
		// A network failure of the verify request is also reported as a login failure.
		mListener.onCallBack(SdkListener.RET_LOGIN_FAIL, "login verify fail");
	}
	@Override
	public void pay(Map<String, String> params) {
		
		// Saved for the order reply, where onOrderResponse and doPay read it again.
		mPayParams = params;
		Log.e("ZalvovanSdk", "params->"+params);
		Log.e("ZalvovanSdk", "this.mNmGameId->"+this.mNmGameId+",this.mChannelId->"+this.mChannelId+",this.mChannelUserID->"+this.mChannelUserID);
		HashMap<String, String> param = new HashMap<String, String>();

		param.put("nm_game_id", mNmGameId);
		param.put("channel_id", mChannelId);
		param.put("channel_user_id", mChannelUserID);
		param.put("server_id", params.get(SERVER_ID));
		param.put("role_id", params.get(ROLE_ID));
		param.put("product_id", params.get(PRODUCT_ID));
		param.put("product_price", params.get(PRODUCT_PRICE));
		param.put("product_count", params.get(PRODUCT_COUNT));
		param.put("exchange_rate", params.get(EXCHANGE_RATE));
		param.put("cp_info", params.get(CP_INFO));
		// The sign covers gameId+channelId+channelUserID+productId+gameKey; channelUserID is
		// whatever the last login stored, or "" before any login.
		param.put("sign", SysUtils.getMD5(mNmGameId+mChannelId+mChannelUserID+params.get(PRODUCT_ID)+mNmGamekey));

		doGet(mOrderUrl, param, NmSdk.GET_TYPE_ORDER);
	}
	@Override
	protected void onOrderResponse(String response) {
		// The base call runs first, setting mNmOrderID and sending RET_ORDER_SUCCESS. mNmOrderID
		// is "" here when the reply had no usable nm_order_id; in that case the server's code and
		// msg are shown as a toast if both are present. Otherwise doPay starts with the id.
		super.onOrderResponse(response);
		try {
			JSONObject jsonRes = new JSONObject(response);
			if ("".equals(mNmOrderID)){
				if (jsonRes.has("code") && jsonRes.has("msg")){
					String msg = jsonRes.getString("code") + ":" +  jsonRes.getString("msg");
					Toast.makeText(mCurrActivity, msg, Toast.LENGTH_LONG).show();
				}
			} else {
				doPay(jsonRes.getString("nm_order_id"));
			}
		} catch (JSONException e) {
			Toast.makeText(mCurrActivity, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Sent to the Mi payment as developer info, a JSON object with gameId and serverType, where
	 * serverType is "0" until verifyCpServerUrl(1) is called.
	 */
	private String getServerTypeInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("gameId", mNmGameId);
			json.put("serverType", mServerType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	private void doPay(String order) {
		// 启动支付界面，获得支付结果的回调
		if (mPayParams.get(PRODUCT_PRICE).equals(""+1)){
			mPayParams.put(PRODUCT_PRICE, ""+100);
		}
		Log.e("ZalvovanSdk", "doPay: getServerTypeInfo->"+getServerTypeInfo());
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		int unitPrice = Integer.parseInt(mPayParams.get(PRODUCT_PRICE));
		miBuyInfo.setAmount((Integer.parseInt(mPayParams.get(PRODUCT_COUNT)) * (unitPrice / 100)));
		miBuyInfo.setCpUserInfo(getServerTypeInfo()); 	// 开发者信息
		miBuyInfo.setCpOrderId(order);				 	// 订单号
		//设置扩展信息
		Bundle mBundle = new Bundle();
		mBundle.putString("balance", mPayParams.get(ROLE_BALANCE));// 游戏币余额
		mBundle.putString("vip", mPayParams.get(ROLE_VIP));       // vip 等级
		mBundle.putString("lv", mPayParams.get(ROLE_LEVEL));      // 角色等级
		mBundle.putString("partyName", mPayParams.get(GUILD_NAME)); // 党派
		mBundle.putString("roleName", mPayParams.get(ROLE_NAME)); 	// 角色名字
		mBundle.putString("roleId", mPayParams.get(ROLE_ID)); 		// 角色ID
		mBundle.putString("serverName", mPayParams.get(SERVER_NAME)); // 服名称
		miBuyInfo.setExtraInfo(mBundle);
		try {
			MiCommplatform.getInstance().miUniPay(mCurrActivity, miBuyInfo, new OnPayProcessListener() {
				@Override
				public void finishPayProcess(int code) {
					Log.d("ZalvovanSdk", "miUniPay finishPayProcess:" + code);
					// 0 reports RET_PAY_SUCCESS, -18006 and -18004 send no callback, and every
					// other code, -18003 included, reports RET_PAY_FAIL.
					switch (code){
						case 0: // 支付成功
							Log.d("ZalvovanSdk", "支付成功");
							mListener.onCallBack(SdkListener.RET_PAY_SUCCESS, "pay success");
							break;
						case -18003:
							Log.d("ZalvovanSdk", "支付失败");
							mListener.onCallBack(SdkListener.RET_PAY_FAIL, "pay fail");
							break;
						case -18006:
						case -18004:
							// 不回调
							break;
						default:
							Log.d("ZalvovanSdk", "支付失败");
							mListener.onCallBack(SdkListener.RET_PAY_FAIL, "pay fail");
							break;
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	@Override
	public void exit() {
		super.exit();
		MiCommplatform.getInstance().miAppExit(mCurrActivity, new OnExitListner() { // 退出游戏
					@Override
			public void onExit(int errorcode) {
				Log.e("ZalvovanSdk", "errorCode=="
						+ errorcode);
				// Only error code 10001 kills the process; any other code returns and the game
				// keeps running.
				if (errorcode == 10001) {
					// 关闭游戏进程
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
	}
	@Override
	public void logout() {
		super.logout();
		// Logout is reported as successful at once, without calling the Mi SDK, and the stored
		// user fields are not cleared.
		mListener.onCallBack(SdkListener.RET_LOGOUT_SUCCESS, "logout success");
	}
}
