package com.landetix.net;

/**
 * Server check mode. While it is on, GameView.setErrorCode records code 1000 as it does when the
 * NONE_CHECK preference is set.
 */
public class ServerMode {
	public static boolean enabled;
}
