package com.landetix.sd3.popup;

/**
 * Values shown by the status and skill popups: the three stat amounts, the skill costs and the
 * level price table.
 */
public class UnitSkill {
	public static int damage;
	public static int speed;
	public static int range;
	public static int[][] costs = new int[1][1];
	public static int[][] priceTable;
}
