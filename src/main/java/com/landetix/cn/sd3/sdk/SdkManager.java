/*
 * Sets up the CN game SDK, XG push registration and, in beta builds, TalkingData and the channel
 * adapter page when it is constructed. In beta builds it then forwards page events to GameSDK.
 * Four of these events, onPause, onStop, onDestroy and onEnter, send a role snapshot built from
 * GameView's static player, server and role fields and from FriendListPage.ownerQueue. The simple
 * hooks map as follows: onBackPressed to onStart, onHide to onStop, onShow to onRestart, onFocus
 * to onPause, onBlur to onResume, onStart to onDestroy and onFinish to exitSdk. The push registrar
 * is static, so it is shared by every instance.
 */
package com.landetix.cn.sd3.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.landetix.response.Analytics;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleResult;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.scene.ChannelAdapter;
import com.landetix.sd3.scene.PageManager;
import com.landetix.stub.PlatformLog;
import com.zalvovan.china.sdk.GameSDK;
import com.qq.xgpush.registration.PushRegistrar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkManager extends PageManager {
	
	private BroadcastReceiver receiver;

	/**
	 * TalkingDataAdapter.notifyListener compares against QQ and WECHAT to pick the account type,
	 * and treats CHANNEL like any other value.
	 */
	public enum ChannelType implements IntAccessor {

		QQ(0), WECHAT(1), CHANNEL(999);

		int code;

		@Override
		public int getValue() {
			return this.code;
		}

		@Override
		public void setValue(int value) {
			this.code = value;
		}

		ChannelType(int value) {
			setValue(value);
		}
	}
	
	/**
	 * Created once per process by the first constructor. restartPage unregisters it but leaves it
	 * set, so later constructors skip the whole registration block.
	 */
	public static PushRegistrar pushManager;
	
	public static ArrayList<BattleResult> roleList;
	
	public static boolean pushReady;
	
	public SdkManager(GameView view, Context context, Activity activity) {
		super(view, context, activity);

		appContext = context;
		appActivity = activity;
		
		// The activity is handed to the SDK before init runs.
		GameSDK.setCurrentActivity(activity);
		GameSDK.init();
		
		// XG push registration
		if (pushManager == null) {
			pushManager = new PushRegistrar();
			
			// The "yingyongbao" channel is configured with its own access key, and every other
			// channel uses the second key. Both branches use 0L as the id.
			if (GameSDK.getChannelName().equals("yingyongbao")) {
				pushManager.configure(appContext, appActivity, 0L, "YOUR_XG_ACCESS_KEY_YYB");
			}
			else {
				pushManager.configure(appContext, appActivity, 0L, "YOUR_XG_ACCESS_KEY");
			}
			
			pushManager.configureBasicNotification(appContext);
			pushManager.configureCustomNotification(appContext);
			
	        // Registration runs after both notification styles are configured.
	        PushRegistrar.registerPush(appContext);

		}

	
		// The logger is created only in beta builds, and only if none exists yet. Outside beta
		// builds it stays null here.
		if (logger == null) {
			if (GameConfig2.betaBuild) {
				logger = new TalkingDataAdapter(appContext, "YOUR_TALKINGDATA_CPA_APP_ID", "YOUR_TALKINGDATA_GA_APP_ID", GameSDK.getChannelName());
			}
		}

		// The platform analytics that the replies report to while GameConfig2.analyticsEnabled is on.
		analyticsLog = new PlatformLog(activity, context);
		
		// On older platforms the constructor runs onInit itself, either when the reported sdkLevel
		// is below 23 or when the device is below Android M. Otherwise the constructor does not
		// call onInit.
		if (BaseActivity.sdkLevel < 23 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			onInit();

		

	}

	@Override
	public void onInit() {
		
		if (GameConfig2.betaBuild) {
			// The hasPage check keeps repeated onInit calls from registering a second
			// GameSdkAdapter under CHANNEL.
			if (!hasPage(ChannelType.CHANNEL)) {
				addPage(ChannelType.CHANNEL, new GameSdkAdapter(appContext, appActivity));
			}
		}

	}
	
	@Override
	public void restartPage() {
	
		// The empty log string and the push unregistration both happen before the parent restarts
		// the page.
		Analytics.logStrE("");
		
		pushManager.unregister();
		
		super.restartPage();
	}

	/**
	 * Sends the role snapshot as an enterServerStat event. onStop, onDestroy and onEnter build
	 * the same payload but send createRoleStat, roleLevelUpStat and exitServerStat. Nothing is
	 * sent outside beta builds.
	 */
	@Override
	public void onPause() {
		if (!GameConfig2.betaBuild)
			return;

		int serverId = GameView.serverConfig.serverId;
		String serverName = GameView.serverConfig.serverName;
		String userId = String.valueOf(GameView.playerInfo.playerId);
		String userName = GameView.playerInfo.playerName;
		int level = GameView.playerInfo.zoneNames[GameView.playerInfo.zoneIndex];

		// Coins, play days and money are always reported as 0.
		int coins = 0;
		int playdays = 0;
		int money = 0;

		// balance list
		JSONArray jsonArr = new JSONArray();
		JSONObject balanceObj;

		// If putOpt throws, the catch leaves the balance array empty, and it is sent as "[]".
		try {
			balanceObj = new JSONObject();
			balanceObj.putOpt("balanceid", 1);
			balanceObj.putOpt("balancename", "Ruby");
			balanceObj.putOpt("balancenum", GameView.playerInfo.rubyCount);

			jsonArr.put(balanceObj);
		} catch (Exception ex) {

		}

		// The cast truncates the role level; for example, 12.9 is reported as 12.
		int roleLevel = (int) (GameView.roleInfo.roleLevel);
		String roleName = GameView.roleInfo.roleName;

		int isOwner = 0;
		// isOwner is 1 only when the role's owner id equals the player's own id; otherwise it is
		// 0.
		if (GameView.roleInfo.ownerId == GameView.playerInfo.playerId) {
			isOwner = 1;
		}

		// intimacy list
		JSONArray intArr = new JSONArray();
		JSONObject intObj;

		// Each ownerQueue entry becomes one record with its stageId as roleid, intimacy 0, nexusid
		// 6 and the same fixed name string.
		for (int i = 0; i < FriendListPage.ownerQueue.size(); i++) {

			try {
				BattleResult barInfo = FriendListPage.ownerQueue.get(i);
				intObj = new JSONObject();
				intObj.putOpt("roleid", barInfo.stageId);
				intObj.putOpt("intimacy", 0);
				intObj.putOpt("nexusid", 6);
				intObj.putOpt("nexusname", "\u65e0");

				intArr.put(intObj);
			} catch (Exception ex) {
				// A failure stops the loop but keeps the records already added, so the array can
				// be shorter than ownerQueue.
				break;
			}

		}

		// Integer division turns the session start in milliseconds into whole seconds; for
		// example, 90500 becomes 90.
		long gameTime = (GameView.sessionStartMillis / 1000);

		// With an empty ownerQueue, the intimacy argument is the fixed placeholder string instead
		// of "[]". Every other string argument in the fixed slots uses that same placeholder.
		GameSDK.enterServerStat(serverId, serverName, userId, userName, coins, "\u65e0", "\u65e0", level, playdays, money, jsonArr.toString(), roleLevel, roleName, isOwner,
				"\u65e0", FriendListPage.ownerQueue.size() == 0 ? "\u65e0" : intArr.toString(), gameTime);

	}

	@Override
	public void onStop() {
		if (!GameConfig2.betaBuild)
			return;

		int serverId = GameView.serverConfig.serverId;
		String serverName = GameView.serverConfig.serverName;
		String userId = String.valueOf(GameView.playerInfo.playerId);
		String userName = GameView.playerInfo.playerName;
		int level = GameView.playerInfo.zoneNames[GameView.playerInfo.zoneIndex];

		int coins = 0;
		int playdays = 0;
		int money = 0;

		// balance list
		JSONArray jsonArr = new JSONArray();
		JSONObject balanceObj;

		try {
			balanceObj = new JSONObject();
			balanceObj.putOpt("balanceid", 1);
			balanceObj.putOpt("balancename", "Ruby");
			balanceObj.putOpt("balancenum", GameView.playerInfo.rubyCount);

			jsonArr.put(balanceObj);
		} catch (Exception ex) {

		}

		int roleLevel = (int) (GameView.roleInfo.roleLevel);
		String roleName = GameView.roleInfo.roleName;

		int isOwner = 0;
		if (GameView.roleInfo.ownerId == GameView.playerInfo.playerId) {
			isOwner = 1;
		}

		// intimacy list
		JSONArray intArr = new JSONArray();
		JSONObject intObj;

		// The same record loop as in onPause. Here too, a non-empty queue sends intArr even if a
		// failure cut it short.
		for (int i = 0; i < FriendListPage.ownerQueue.size(); i++) {

			try {
				BattleResult barInfo = FriendListPage.ownerQueue.get(i);
				intObj = new JSONObject();
				intObj.putOpt("roleid", barInfo.stageId);
				intObj.putOpt("intimacy", 0);
				intObj.putOpt("nexusid", 6);
				intObj.putOpt("nexusname", "\u65e0");

				intArr.put(intObj);
			} catch (Exception ex) {
				break;
			}

		}

		long gameTime = (GameView.sessionStartMillis / 1000);

		GameSDK.createRoleStat(serverId, serverName, userId, userName, coins, "\u65e0", "\u65e0", level, playdays, money, jsonArr.toString(), roleLevel, roleName, isOwner,
				"\u65e0", FriendListPage.ownerQueue.size() == 0 ? "\u65e0" : intArr.toString(), gameTime);

	}

	@Override
	public void onDestroy() {
		if (!GameConfig2.betaBuild)
			return;

		int serverId = GameView.serverConfig.serverId;
		String serverName = GameView.serverConfig.serverName;
		String userId = String.valueOf(GameView.playerInfo.playerId);
		String userName = GameView.playerInfo.playerName;
		int level = GameView.playerInfo.zoneNames[GameView.playerInfo.zoneIndex];

		int coins = 0;
		int playdays = 0;
		int money = 0;

		// balance list
		JSONArray jsonArr = new JSONArray();
		JSONObject balanceObj;

		try {
			balanceObj = new JSONObject();
			balanceObj.putOpt("balanceid", 1);
			balanceObj.putOpt("balancename", "Ruby");
			balanceObj.putOpt("balancenum", GameView.playerInfo.rubyCount);

			jsonArr.put(balanceObj);
		} catch (Exception ex) {

		}

		int roleLevel = (int) (GameView.roleInfo.roleLevel);
		String roleName = GameView.roleInfo.roleName;

		int isOwner = 0;
		if (GameView.roleInfo.ownerId == GameView.playerInfo.playerId) {
			isOwner = 1;
		}

		// intimacy list
		JSONArray intArr = new JSONArray();
		JSONObject intObj;

		for (int i = 0; i < FriendListPage.ownerQueue.size(); i++) {

			try {
				BattleResult barInfo = FriendListPage.ownerQueue.get(i);
				intObj = new JSONObject();
				intObj.putOpt("roleid", barInfo.stageId);
				intObj.putOpt("intimacy", 0);
				intObj.putOpt("nexusid", 6);
				intObj.putOpt("nexusname", "\u65e0");

				intArr.put(intObj);
			} catch (Exception ex) {
				break;
			}

		}

		long gameTime = (GameView.sessionStartMillis / 1000);

		GameSDK.roleLevelUpStat(serverId, serverName, userId, userName, coins, "\u65e0", "\u65e0", level, playdays, money, jsonArr.toString(), roleLevel, roleName, isOwner,
				"\u65e0", FriendListPage.ownerQueue.size() == 0 ? "\u65e0" : intArr.toString(), gameTime);

	}

	@Override
	public void onEnter() {
		if (!GameConfig2.betaBuild)
			return;

		int serverId = GameView.serverConfig.serverId;
		String serverName = GameView.serverConfig.serverName;
		String userId = String.valueOf(GameView.playerInfo.playerId);
		String userName = GameView.playerInfo.playerName;
		int level = GameView.playerInfo.zoneNames[GameView.playerInfo.zoneIndex];

		int coins = 0;
		int playdays = 0;
		int money = 0;

		// balance list
		JSONArray jsonArr = new JSONArray();
		JSONObject balanceObj;

		try {
			balanceObj = new JSONObject();
			balanceObj.putOpt("balanceid", 1);
			balanceObj.putOpt("balancename", "Ruby");
			balanceObj.putOpt("balancenum", GameView.playerInfo.rubyCount);

			jsonArr.put(balanceObj);
		} catch (Exception ex) {

		}

		int roleLevel = (int) (GameView.roleInfo.roleLevel);
		String roleName = GameView.roleInfo.roleName;

		int isOwner = 0;
		if (GameView.roleInfo.ownerId == GameView.playerInfo.playerId) {
			isOwner = 1;
		}

		// intimacy list
		JSONArray intArr = new JSONArray();
		JSONObject intObj;

		for (int i = 0; i < FriendListPage.ownerQueue.size(); i++) {

			try {
				BattleResult barInfo = FriendListPage.ownerQueue.get(i);
				intObj = new JSONObject();
				intObj.putOpt("roleid", barInfo.stageId);
				intObj.putOpt("intimacy", 0);
				intObj.putOpt("nexusid", 6);
				intObj.putOpt("nexusname", "\u65e0");

				intArr.put(intObj);
			} catch (Exception ex) {
				break;
			}

		}

		long gameTime = (GameView.sessionStartMillis / 1000);

		GameSDK.exitServerStat(serverId, serverName, userId, userName, coins, "\u65e0", "\u65e0", level, playdays, money, jsonArr.toString(), roleLevel, roleName, isOwner,
				"\u65e0", FriendListPage.ownerQueue.size() == 0 ? "\u65e0" : intArr.toString(), gameTime);

	}

	@Override
	public void onBackPressed() {
		// Like the other simple hooks below, this one forwards nothing outside beta builds.
		if (GameConfig2.betaBuild) 
			GameSDK.onStart();
	}

	@Override
	public void onHide() {
		if (GameConfig2.betaBuild) 
			GameSDK.onStop();
	}

	@Override
	public void onShow() {
		if (GameConfig2.betaBuild) 
			GameSDK.onRestart();
	}

	@Override
	public void onFocus() {
		if (GameConfig2.betaBuild) 
			GameSDK.onPause();
	}

	@Override
	public void onBlur() {
		if (GameConfig2.betaBuild) 
			GameSDK.onResume();
	}

	@Override
	public void onStart() {
		if (GameConfig2.betaBuild) 
			GameSDK.onDestroy();
	}

	@Override
	public void onFinish() {
		if (GameConfig2.betaBuild) 
			GameSDK.exitSdk();
	}
	
	@Override
	public void setPayType(int state) {
		 
		// Looks up the adapter registered for the current pageIndex and hands it the value as its
		// login type. If no adapter is registered there, nothing happens.
		ChannelAdapter channel = pageMap.get(pageIndex);
		if (channel != null)
			channel.setLoginType(state);

	}
	
	@Override
	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Goes straight to GameSDK, whatever adapter is registered and whether or not this is a
		// beta build.
		GameSDK.onActivityResult(requestCode, resultCode, data);
		
	}

}
