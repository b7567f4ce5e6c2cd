package com.landetix.sd3.popup;

/**
 * Values and costs shown by the menu popups and texts: the three stat amounts, the skill,
 * upgrade, slot and purchase costs and the level price table.
 */
public class UnitSkill {
	public static int damage;
	public static int speed;
	public static int range;
	public static int[][] costs = new int[1][1];
	public static int[][] priceTable;
	public static int[] upgradeCosts, slotUpgradeCosts;
	public static int[][] purchasePrices;
}
