package com.landetix.sd3.model;

public class Record
{
	public String name;
	public int flags;
	public int cost;
	public int kind;
	public int level;
	public int rank;
	/** The amount the reward popup shows for this reward. */
	public int value;
	/**
	 * These arrays are allocated here, so they are never null on construction.
	 */
	public int[] slots = new int[3];
	public int energy;
	public int[][] grid = new int[2][3];
	public int[][] tiles = new int[4][2];
}
