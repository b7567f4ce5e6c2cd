/*
 * Global debug switch and three fixed step sizes: 30, 40 and 50.
 */
package com.landetix.text;

public class GameConfig {
	public static boolean debugMode;

	public static final int STEP_SMALL = 30;
	public static final int STEP_MEDIUM = 40;
	public static final int STEP_LARGE = 50;

}
