package com.landetix.sd3.menu;

/**
 * The shop's daily purchase bonus: the ruby a purchase reply adds once when its daily flag is set
 * (ResponseHandler). Nothing in the tree sets an amount, so it stays 0.
 */
public class ShopMenu {
	public static int dailyBonus;
}
