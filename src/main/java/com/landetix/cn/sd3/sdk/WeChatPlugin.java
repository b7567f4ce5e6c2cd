package com.landetix.cn.sd3.sdk;

import com.landetix.sd3.scene.ChannelAdapter;

import org.json.JSONObject;

/**
 * The WeChat channel, kept under SdkManager.ChannelType.WECHAT. SdkManager.onInit registers only
 * the CHANNEL adapter in this build, so WeChatHandler never finds this page.
 */
public class WeChatPlugin extends ChannelAdapter {

	private String accessToken;

	public void handleLogin(JSONObject loginInfo) {

	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	@Override
	public String getAccessToken() {
		return accessToken;
	}
}
