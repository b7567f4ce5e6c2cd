package com.landetix.sd3.popup;

/**
 * The selected character and its slots: slotItems[k] = {item code, level}, each slot's bonus
 * level, and the stat totals.
 */
public class PetSlotTable {
	public static int selectedCharacter;
	public static int[][] slotItems;
	public static int[] slotBonusLevels;
	public static int[] statTotals;
}
