/*
 * Maps each ChannelAdapter lifecycle, login, logout and account call to the matching static
 * GameSDK call, so the adapter keeps almost no state of its own. The only field it keeps is the
 * login type, which setLoginType stores and login passes on. Both login-state checks depend on the
 * SDK's channel name, and the tool bar, token and profile hooks do nothing.
 */
package com.landetix.cn.sd3.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.landetix.sd3.scene.ChannelAdapter;
import com.landetix.sd3.scene.PageManager;
import com.zalvovan.china.sdk.GameSDK;

public class GameSdkAdapter extends ChannelAdapter {
	
	/**
	 * Defaults to 1, which login passes to GameSDK until setLoginType stores another value.
	 */
	private int loginType = 1;

	public GameSdkAdapter(Context context, Activity activity) {


	}

	@Override
	public void onStart() {
		GameSDK.onStart();
	}

	@Override
	public void onStop() {
		GameSDK.onStop();
	}

	@Override
	public void onRestart() {
		GameSDK.onRestart();
	}

	@Override
	public void onPause() {
		GameSDK.onPause();
	}

	@Override
	public void onResume() {
		GameSDK.onResume();
	}

	@Override
	public void onDestroy() {
		GameSDK.onDestroy();
	}

	@Override
	public void exit() {
		GameSDK.exitSdk();
	}

	@Override
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	@Override
	public void login() {
		GameSDK.login(loginType);
	}

	@Override
	public boolean isLoggedIn() {
		
		// Only the "official" and "QGsdk" channels ask GameSDK.checkLogin. Every other channel
		// name gives false without asking the SDK.
		if (GameSDK.getChannelName().equals("official") || GameSDK.getChannelName().equals("QGsdk")) {
			return GameSDK.checkLogin();
		}
		else {
			return false;
		}
	}

	@Override
	public void logout() {
		GameSDK.logout();
	}

	@Override
	public void selectLoginPage() {
		
		if (GameSDK.getChannelName().equals("official") || GameSDK.getChannelName().equals("QGsdk")) {
			// Uses the same channel test as isLoggedIn. Other channels leave PageManager.index
			// unchanged.
			PageManager.index = 100;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GameSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		GameSDK.onNewIntent(intent);
	}

	@Override
	public void showToolBar() {

	}

	@Override
	public void hideToolBar() {

	}

	@Override
	public String getAccessToken() {
		return GameSDK.getAccessToken();
	}

	@Override
	public String getChannelUserId() {
		return GameSDK.getChannelUserID();
	}
	
	@Override
	public void setToken(String token) {

	}

	@Override
	public void setProfile(String gmail, String nick) {

	}

}
