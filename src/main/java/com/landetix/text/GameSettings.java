package com.landetix.text;

/**
 * Build switches read by GameView: the in-app billing manager, the JP guide filter and the login
 * manager used to retry a failed login.
 */
public class GameSettings {
	public static boolean billingEnabled;
	public static boolean guideAllRegions;
	public static boolean useLoginManager;
}
