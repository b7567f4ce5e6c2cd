/*
 * Abstract base for a login channel; a subclass that overrides nothing reports no login and
 * returns null for both the access token and the channel user id.
 */
package com.landetix.sd3.scene;

import android.content.Intent;

// 登录渠道适配器：PageManager 按渠道键保存，生命周期与登录操作都转发到这里
public abstract class ChannelAdapter {

	/**
	 * Every hook is a no-op here, so each channel overrides only what its SDK supports.
	 */
	public void onStart() {}

	public void onStop() {}

	public void onRestart() {}

	public void onPause() {}

	public void onResume() {}

	public void onDestroy() {}

	public void exit() {}

	public void setLoginType(int loginType) {}

	public void login() {}

	/**
	 * A channel that does not override this always reports that no user is logged in.
	 */
	public boolean isLoggedIn() {
		return false;
	}

	public void logout() {}

	public void selectLoginPage() {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onNewIntent(Intent intent) {}

	public void showToolBar() {}

	public void hideToolBar() {}

	/**
	 * Null unless overridden; getChannelUserId below has the same default.
	 */
	public String getAccessToken() {
		return null;
	}

	public String getChannelUserId() {
		return null;
	}

	public void setToken(String token) {}

	public void setProfile(String gmail, String nick) {}
}
