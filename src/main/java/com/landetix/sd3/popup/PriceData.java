package com.landetix.sd3.popup;

import java.util.HashMap;

public class PriceData {
	/**
	 * These keys can be reassigned at run time, unlike the final ones beside them.
	 */
	public static String pricePrimary = "PRICE.0";
	public final static String priceBase = "PRICE.1";
	public static String priceSecondary = "PRICE.2";
	public final static String priceHeader = "PRICE.36";
	public final static String priceFooter = "PRICE.37";
	public static String priceNote = "PRICE.46";
	public static String priceTitle = "PRICE.52";
	public static String priceSubtitle = "PRICE.53";
	public final static String[] priceNamesA = { "PRICE.3", "PRICE.4", "PRICE.5", "PRICE.6", "PRICE.7", "PRICE.8" }; // 价格名称
	public final static String[] priceNamesB = { "PRICE.9", "PRICE.10", "PRICE.11", "PRICE.12", "PRICE.13", "PRICE.14" }; // 价格名称
	/**
	 * Ten keys, running from PRICE.15 to PRICE.24.
	 */
	public final static String[] priceNamesC = { "PRICE.15", "PRICE.16", "PRICE.17", "PRICE.18", "PRICE.19", "PRICE.20", "PRICE.21", "PRICE.22", "PRICE.23", "PRICE.24" }; // 价格名称
	public final static String[] priceNamesD = { "PRICE.25", "PRICE.26" }; // 价格名称
	public final static String[] priceNamesE = { "PRICE.27", "PRICE.28", "PRICE.29", "PRICE.30", "PRICE.31", "PRICE.32" }; // 价格名称
	public final static String[] priceNamesF = { "PRICE.33", "PRICE.34", "PRICE.35" }; // 价格名称
	public final static String[] priceNamesG = { "PRICE.38", "PRICE.39", "PRICE.40" };
	public static String[] priceNamesH = { "PRICE.48", "PRICE.49", "PRICE.50" }; // 价格名称
	public final static String[] priceNamesI = { "PRICE.54", "PRICE.55", "PRICE.56", "PRICE.57", "PRICE.58", "PRICE.59" }; // 价格名称
	
	public static int[] priceLimits = { 300, 60, 1000 }; // 价格限制
	/**
	 * Null until assigned elsewhere, like the other array fields without initialisers.
	 */
	public static int[][] priceTable; // 价格表
	/**
	 * Null until created elsewhere, so lookups must wait for it.
	 */
	public static HashMap<String, Integer> priceIndex; // 价格索引
	
	public static int costList[];
	public static int costBase[];
	public static int costExtras[][];
	public static int costHigh[];
	public static int costLow[];
	public static int costCaps[];
	/** The gold a unit's remake costs, by its grade (type code / 1000). */
	public static int costRefunds[] = { 300, 600 };
	public static int costDiscounts[];
	public static int costSurcharges[];
	/**
	 * The ruby price of the shop page's item slots (tab 4), in ShopScene's groups: x2 items 0-3,
	 * trumpets 4-7, keys 8-11, PvP trumpets 12-15, gold boosters 16-17, experience boosters 18-19
	 * and auto restarts 20-23; the game's server sells one of the good per 10 ruby.
	 */
	public static int costRates[] = { 10, 20, 50, 100, 10, 20, 50, 100, 10, 20, 50, 100, 10, 20, 50, 100, 10, 50,
			10, 50, 10, 20, 50, 100 };
	public static int costFees[];
	public static int costRanges[][];
	public static int costGrid[][];
	public static int costTable3[][];
	public static int costTable2[][];
	public static int costTable[][];
	/** The shop page's points (tab 3) by row: the points bought and their ruby price. */
	public static int costTable4[][] = { { 100, 10 }, { 200, 20 }, { 500, 50 }, { 1000, 100 } };
	public static int costMatrix[][];
	public static int costBundles[][][];
	public static int costTiers[][][];
	
	public static int costA = 300;
	public static int costB = 300;
	public static int costLimit = 100000;
	public static int costStep = 10;
	public static int costMultiplier = 5;

	public static int priceTierA = 5;
	public static int priceTierB = 3;
	/**
	 * This value is final, while the other tier and cap values beside it are public and mutable.
	 */
	public final static int priceUnit = 1000;
	public static int priceCapA = 50000;
	public static int priceCapB = 100;
	public static int priceCapC = 10000;
	public static int priceIndexValues[] = { 150, 50, 3000 }; // 价格索引值
	/**
	 * Each row sets exactly one of its two columns; the other column is 0.
	 */
	public static int priceGrid[][] = { { 3000, 0 }, { 15000, 0 }, { 0, 30 }, { 0, 150 }, }; // 价格网格
	// Tables the master DB fills in (MasterDbLoader).
	public static int baseOptionZero, baseOptionOne, extraOptionOne, extraOptionTwo,
			extraOptionThree, baseCost, pvpBase;
	public static int[] countTable, refreshCosts, jackpotRates, stageLimits, unitValues, ticketCosts,
			reverseValues, limitPair, slotGold, extraValues;
	public static int[][] rewardTable, playerTable, tierTable, gradeTable, refreshTable, pickRanges,
			paymentItems, rewardPairs, bonusTable;
	public static int[][][] eventRewards, extraRewards;
}
