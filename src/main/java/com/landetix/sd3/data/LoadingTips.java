package com.landetix.sd3.data;

/**
 * The tips GameView shows on the loading screen: one list for battles, one for the thief game and
 * one for every other scene. The code names no tip text, so each list holds one empty tip.
 */
public class LoadingTips {
	public static final String[] commonTips = { "" };
	public static final String[] battleTips = { "" };
	public static final String[] rankTips = { "" };
}
