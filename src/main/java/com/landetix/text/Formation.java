package com.landetix.text;

/**
 * One formation of the login's unit list (GameView.formations, by the server's column): its four
 * slot values and its leader, as the server sends them.
 */
public class Formation {
	public int[] slots = new int[4];
	public int leader;
}
