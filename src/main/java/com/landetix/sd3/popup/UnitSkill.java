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
	/** The price per clear count, the item costs per level and slot, the level prices, and the medal cost's base and step. */
	public static int[] skillNames, levelCosts;
	public static int[][] itemCosts;
	public static int value, costBase, costStep;
}
