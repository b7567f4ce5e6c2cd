package com.landetix.text;

public class FrameState {
	public int row;
	public int index;
	public int col;
	/**
	 * Two-element arrays, allocated fresh for each instance.
	 */
	public int[] start = new int[2];
	public int[] end = new int[2];
	public long timestamp;

	public boolean dirty = false;
	/** The card's level and type shown by the record popup, and the score its list sorts by. */
	public int level, type, score;
}
