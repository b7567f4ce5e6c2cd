/*
 * Holds the static data the popup menus read: string-table keys resolved through StringTable,
 * screen coordinates, RGB colors, reward and chance tables, and tunable counts. Most fields are
 * set when the class loads. The arrays declared without a value stay null, and the ints stay zero,
 * until some other code assigns them, so every reader has to run after that. A few static methods
 * turn the data into display text: buildMenuLabel and formatScore split a value into a whole part
 * and a two-digit remainder, and buildStageHint reads unitRanges. A per-index rate table is kept
 * by allocateRates, setRate and getRate, in that call order, and getRate scales each rate by the
 * startup level and MapView.mapRank.
 */
package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;

public class MenuData {
	/**
	 * Resolved once, when the class initializes, and final, so it keeps the text StringTable
	 * returned at that moment; the key arrays below hold keys and are resolved each time they are
	 * used.
	 */
	static final String menuTitle = StringTable.getString("MenuInfo.0");
	public static final int[] stageGroups = { 2, 2, 1 };
	/**
	 * Six x,y pairs in screen pixels.
	 */
	final static int[][] buttonPositions = { 
	// 按钮坐标
			{ 245, 245 }, { 173, 349 }, { 313, 349 }, { 375, 467 }, { 245, 467 }, { 117, 467 } };
	final static int[][] buttonSizes = { { 71, 24 }, { 23, 23 }, { 39, 0 }, { 71, 24 }, { 23, 23 }, { 39, -10 }, { 64, -6 }, { 49, 0 } };
	final static int[][] iconPositions = { { 980, 191 }, { 923, 230 }, { 1015, 312 }, { 1040, 212 }, { 993, 265 }, { 923, 321 } };
	final static float[][] targetPositions = { { 381, 241 }, { 371, 361 }, { 561, 241 }, { 551, 361 }, { 740, 241 }, { 730, 361 } };
	final static float[][] pathPoints = { { 461, 324 }, { 287, 331 }, { 305, 437 }, { 447, 437 }, { 488, 523 }, { 375, 523 }, { 262, 523 } };
	public final static float[][] offsetTable = { { 322, -1 }, { 300, -7 }, { 259, -18 }, { 271, -18 } };
	public final static int[] scoreSteps = { 5, 15, 30, 40 };
	/**
	 * Color components already divided by 255 into the 0 to 1 range; the eight values fall into
	 * two groups of four, and each group ends in 1.0.
	 */
	public final static float[] colorFactors = { 237.0f / 255, 228.0f / 255, 194.0f / 255, 1.0f, 182.0f / 255, 14.0f / 255, 0.0f, 1.0f };
	/**
	 * These hold StringTable keys, not display text; pass an element to StringTable.getString
	 * before showing it, as buildMenuLabel does with entryNames.
	 */
	public final static String[] rankNames = { "MenuInfo.1", "MenuInfo.2", "MenuInfo.3" };
	/**
	 * Plain RGB triples in the 0 to 255 range, unlike colorFactors; the three rows line up by
	 * index with rankNames and modeNames.
	 */
	public final static int[][] colorsPrimary = { { 255, 88, 18 }, { 98, 198, 255 }, { 221, 59, 240 } };
	public final static int[][] colorsSecondary = { { 190, 205, 25 }, { 161, 73, 206 }, { 73, 176, 206 } };
	public final static String[] modeNames = { "MenuInfo.4", "MenuInfo.5", "MenuInfo.6" };
	public final static String[] helpNames = { "MenuInfo.11", "MenuInfo.12", "MenuInfo.13" };
	public final static String[] hintNames = { "MenuInfo.14", "MenuInfo.15", "MenuInfo.16" };
	public final static String[][] optionNames = { { "MenuInfo.17", "MenuInfo.18" }, { "MenuInfo.19", "MenuInfo.20" }, { "MenuInfo.21", "MenuInfo.22" } };
	public final static String[][] sectionNames = { { "MenuInfo.23", "MenuInfo.24", "MenuInfo.25" }, { "MenuInfo.26", "MenuInfo.27", "MenuInfo.28" } };
	/**
	 * Ten values falling by 10 from 90 to 10, then 5.
	 */
	public final static int[] rankPoints = { 90, 80, 70, 60, 50, 40, 30, 20, 10, 5 };
	public final static String[] bannerNames = { "MenuInfo.41", "MenuInfo.42" };
	public final static float[][] bannerSizes = { { 85, 92 }, { 64, 183 } };

	
	/**
	 * The ints from here on are public and not final, so any code can change them at run time; the
	 * final tables above cannot be reassigned, although their elements can still be written.
	 */
	public static int bonusStep = 5; // 奖励间隔步长
	public static int bonusMultiplier = 2; // 奖励倍数
	public static int bonusCount = 0;// 当前奖励计数
	public static int difficultyLevel = 1; // 难度等级
	public static float hitChance = 0.30f; // 命中几率 0.3
	public static int baseSpeed = 180; // 基础速度 180
	static int spawnCount = 172; // 出怪数量
	static int waveCount = 3; // 波次数量
	static int roundCount = 100; // 回合数量
	static int roundBonus = 25; // 奖励点数
	public static int scoreLimit = 500; // 分数上限
	public static int timeLimit = 80; // 时间限制
	public static int maxSlots = 6;
	public static int maxLevel = 5;
	public static int maxHearts = 10; // 血量
	public static int maxShields = 30; // 盾牌
	public static int maxBombs = 30; // 炸弹
	public static int maxKeys = 60; // 钥匙
	public static int maxHints = 50; // 放大镜
	public static int maxCoins = 21; // 硬币

	public static int startLives = 3; // 初始生命
	public static int comboLimit = 6; // 连击上限
	public static int pointsPerHit = 20; // 每次命中点数
	public static int pointsPerMiss = 10; // 每次错过点数
	public static int stageDuration = 24; // 阶段时长
	public static int retryLimit = 3; // 重试次数上限
	public static int sessionMillis = 3600000; // 会话毫数
	public static int gridSize = 8; // 棋盘大小
	public static int roundTime = 1200; // 回合时间

	/**
	 * Null until assigned elsewhere; reading it before then throws NullPointerException.
	 */
	public static int[][] gradeTable;
	public static int[][] gradeLimits;
	/**
	 * Row i has exactly i + 1 nonzero entries, with zeros padding it to ten: row 0 holds only 95,
	 * and row 9 is filled from 80 down to 25.
	 */
	public final static int[][] levelRewards = { // 每级奖励点数表
			{ 95, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 90, 80, 0, 0, 0, 0, 0, 0, 0, 0 }, { 90, 80, 70, 0, 0, 0, 0, 0, 0, 0 }, { 90, 80, 70, 60, 0, 0,
					0, 0, 0, 0 }, { 85, 75, 65, 55, 50, 0, 0, 0, 0, 0 }, { 85, 75, 65, 55, 50, 45, 0, 0, 0, 0 }, { 85, 75, 65, 55, 50, 45, 40, 0,
					0, 0 }, { 85, 75, 65, 55, 50, 45, 40, 35, 0, 0 }, { 80, 70, 60, 55, 50, 45, 40, 35, 30, 0 }, { 80, 70, 60, 55, 50, 45, 40, 35,
					30, 25 } };
	public static int[][] rewardRanges = { { 0, 2 }, { 0, 2 }, { 2, 4 }, { 2, 4 } }; // 奖励范围
	public static int[][] rewardTable;
	/**
	 * The trailing comma adds no element, so this holds three pairs; the same goes for itemNames.
	 */
	public static int[][] rewardCounts = { { 1, 2 }, { 1, 2 }, { 0, 3 }, }; // 奖励数量
	public static String[] itemNames = { "MenuInfo.38", "MenuInfo.39", "MenuInfo.40", }; // 道具名称

	/**
	 * Two sets of eleven x,y points, each on a half-pixel. Both sets end on the same point,
	 * 894.5,172.5.
	 */
	public final static float[][][] spawnPoints = { { { 101.5f, 430.5f }, { 186.5f, 256.5f }, { 348.5f, 192.5f }, { 496.5f, 302.5f }, { 342.5f, 341.5f },
			{ 646.5f, 438.5f }, { 274.5f, 471.5f }, { 453.5f, 461.5f }, { 631.5f, 245.5f }, { 774.5f, 321.5f }, { 894.5f, 172.5f }, },
			{ { 101.5f, 219.5f }, { 146.5f, 375.5f }, { 300.5f, 466.5f }, { 492.5f, 439.5f }, { 377.5f, 315.5f }, { 667.5f, 416.5f }, { 282.5f,
					204.5f }, { 514.5f, 204.5f }, { 667.5f, 231.5f }, { 809.5f, 311.5f }, { 894.5f, 172.5f }, } };

	/**
	 * Null until assigned elsewhere, like mapTableAlt.
	 */
	public static int[][] mapTable;
	public static int[][] mapTableAlt;

	final static int[][] shapeData = { { 29, 55 }, { 13, 36 }, { 0, 63 }, { 18, 38 }, { 6, 12 }, { 2, 15 } };
	final static int[][] shapeDataAlt = { { 29, 50 }, { 13, 36 }, { 0, 64 }, { 16, 34 }, { 6, 12 }, { 2, 26 } };
	final static int[][] shapeDataSmall = { { 28, 55 }, { 13, 36 }, { 0, 59 }, { 13, 31 } };
	final static int[] shapeOffsets = { 5, 18, 35, 50 };
	/**
	 * Twelve keys, matched by index to the twelve pairs of stageDescriptions.
	 */
	final static String[] stageNames = { "MenuInfo.43", "MenuInfo.44", "MenuInfo.45", "MenuInfo.46", "MenuInfo.47", "MenuInfo.48", "MenuInfo.49",
			"MenuInfo.50", "MenuInfo.51", "MenuInfo.52", "MenuInfo.53", "MenuInfo.54" };
	final static String[][] stageDescriptions = { { "MenuInfo.55", "MenuInfo.56" }, { "MenuInfo.57", "MenuInfo.58" }, { "MenuInfo.59", "MenuInfo.60" },
			{ "MenuInfo.61", "MenuInfo.62" }, { "MenuInfo.63", "MenuInfo.64" }, { "MenuInfo.65", "MenuInfo.66" }, { "MenuInfo.67", "MenuInfo.68" },
			{ "MenuInfo.69", "MenuInfo.70" }, { "MenuInfo.71", "MenuInfo.72" }, { "MenuInfo.73", "MenuInfo.74" }, { "MenuInfo.75", "MenuInfo.76" },
			{ "MenuInfo.77", "MenuInfo.78" }, };
	/**
	 * Twenty-four pairs of keys.
	 */
	final static String[][] levelNames = { { "MenuInfo.79", "MenuInfo.80" }, { "MenuInfo.81", "MenuInfo.82" }, { "MenuInfo.83", "MenuInfo.84" },
			{ "MenuInfo.85", "MenuInfo.86" }, { "MenuInfo.87", "MenuInfo.88" }, { "MenuInfo.89", "MenuInfo.90" }, { "MenuInfo.91", "MenuInfo.92" },
			{ "MenuInfo.93", "MenuInfo.94" }, { "MenuInfo.95", "MenuInfo.96" }, { "MenuInfo.97", "MenuInfo.98" }, { "MenuInfo.99", "MenuInfo.100" },
			{ "MenuInfo.101", "MenuInfo.102" }, { "MenuInfo.103", "MenuInfo.104" }, { "MenuInfo.105", "MenuInfo.106" },
			{ "MenuInfo.107", "MenuInfo.108" }, { "MenuInfo.109", "MenuInfo.110" }, { "MenuInfo.111", "MenuInfo.112" }, { "MenuInfo.113", "MenuInfo.114" },
			{ "MenuInfo.115", "MenuInfo.116" }, { "MenuInfo.117", "MenuInfo.118" }, { "MenuInfo.119", "MenuInfo.120" }, { "MenuInfo.121", "MenuInfo.122" },
			{ "MenuInfo.123", "MenuInfo.124" }, { "MenuInfo.125", "MenuInfo.126" }, };

	final static String[] phaseNames = { "MenuInfo.127", "MenuInfo.128", "MenuInfo.129", "MenuInfo.130", "MenuInfo.131", "MenuInfo.132" }; // 阶段名
	/**
	 * Twenty-three pairs, so valid indices run from 0 to 22. buildMenuLabel takes its level
	 * argument as the index, and buildStageHint uses the first value of a range pair. The second
	 * key of a pair decides the price layout: when it resolves to non-empty text, the value is
	 * shown as a whole part and a remainder.
	 */
	final static String[][] entryNames = { { "MenuInfo.133", "MenuInfo.134" }, { "MenuInfo.135", "MenuInfo.136" }, { "MenuInfo.137", "MenuInfo.138" },
			{ "MenuInfo.139", "MenuInfo.140" }, { "MenuInfo.141", "MenuInfo.142" }, { "MenuInfo.143", "MenuInfo.144" },
			{ "MenuInfo.145", "MenuInfo.146" }, { "MenuInfo.147", "MenuInfo.148" }, { "MenuInfo.149", "MenuInfo.150" },
			{ "MenuInfo.151", "MenuInfo.152" }, { "MenuInfo.153", "MenuInfo.154" }, { "MenuInfo.155", "MenuInfo.156" },
			{ "MenuInfo.157", "MenuInfo.158" }, { "MenuInfo.159", "MenuInfo.160" }, { "MenuInfo.161", "MenuInfo.162" },
			{ "MenuInfo.163", "MenuInfo.164" }, { "MenuInfo.165", "MenuInfo.166" }, { "MenuInfo.167", "MenuInfo.168" },
			{ "MenuInfo.169", "MenuInfo.170" }, { "MenuInfo.171", "MenuInfo.172" }, { "MenuInfo.173", "MenuInfo.174" },
			{ "MenuInfo.175", "MenuInfo.176" }, { "MenuInfo.177", "MenuInfo.178" }, }; // 条目名称

	public final static int CODE_0 = 0;
	public final static int CODE_1 = 1;
	public final static int CODE_2 = 2;
	public final static int CODE_3 = 3;
	public final static int CODE_4 = 4;
	public final static int CODE_5 = 5;
	public final static int CODE_6 = 6;
	public final static int CODE_7 = 7;
	public final static int CODE_8 = 8;
	public final static int CODE_9 = 9;
	public final static int CODE_10 = 10;
	public final static int CODE_11 = 11;
	public final static int CODE_12 = 12;
	public final static int CODE_15 = 15;
	public final static int CODE_20 = 20;
	public final static int CODE_21 = 21;
	public final static int CODE_22 = 22;
	public final static int CODE_25 = 25;
	public final static int CODE_26 = 26;
	public final static int CODE_30 = 30;
	public final static int CODE_31 = 31;
	public final static int CODE_32 = 32;
	public final static int CODE_33 = 33;
	public final static int CODE_40 = 40;
	public final static int CODE_50 = 50;
	public final static int CODE_51 = 51;
	public final static int CODE_55 = 55;
	public final static int CODE_56 = 56;
	public final static int CODE_57 = 57;
	public final static int CODE_100 = 100;
	public final static int CODE_101 = 101;
	public final static int CODE_102 = 102;
	/**
	 * Minus one sits below STEP_0, so it cannot be mistaken for a real step.
	 */
	public final static int STEP_NONE = -1;
	public final static int STEP_0 = 0;
	public final static int STEP_1 = 1;
	public final static int STEP_2 = 2;
	public final static int STEP_3 = 3;
	public final static int STEP_4 = 4;
	public final static int STEP_5 = 5;
	public final static int STEP_6 = 6;
	public final static int STEP_7 = 7;
	public final static int STEP_8 = 8;
	public final static int STEP_9 = 9;
	public final static int STEP_10 = 10;
	public final static int TYPE_0 = 0;
	public final static int TYPE_1 = 1;
	public final static int TYPE_2 = 2;
	public final static int KIND_0 = 0;
	public final static int KIND_1 = 1;
	public final static int KIND_2 = 2;
	public final static int KIND_3 = 3;
	public final static int PANEL_X = 219;
	public final static int PANEL_Y = 648;
	public final static float MOVE_DISTANCE = 400.0f;
	public final static int MOVE_TIME = 500;
	public final static int SLOT_0 = 0;
	public final static int SLOT_1 = 1;
	public final static int SLOT_2 = 2;
	public final static int SLOT_3 = 3;
	public final static int SLOT_4 = 4;
	public final static int SLOT_5 = 5;
	public final static int SLOT_6 = 6;
	public final static int SLOT_7 = 7;
	
	public static final int[] goalCounts = { 2, 2, 4 };
	
	
	
	/**
	 * goalNames, goalColors and goalLabels each hold three entries, matched by index.
	 */
	public static String[] goalNames = { "MenuInfo.189", "MenuInfo.190", "MenuInfo.191" };
	static int[][] goalColors = { { 124, 241, 248 }, { 229, 80, 40 }, { 255, 171, 32 } };
	static String[] goalLabels = { "MenuInfo.192", "MenuInfo.193", "MenuInfo.194" };
	public static String[] eventNames = { "MenuInfo.195", "MenuInfo.196", "MenuInfo.197", "MenuInfo.198", "MenuInfo.199", "MenuInfo.200", "MenuInfo.201",
			"MenuInfo.202", "MenuInfo.203", "MenuInfo.204", "MenuInfo.205" }; // 事件名称
	public static int[][] goalTable;
	public static int[][][] goalLayouts;
	/**
	 * Three RGB triples matched by index to the three eventLabels keys.
	 */
	static int[][] eventColors = { { 232, 70, 59 }, { 32, 163, 87 }, { 39, 120, 195 } };
	static String[] eventLabels = { "MenuInfo.206", "MenuInfo.207", "MenuInfo.208" };

	static String[] messageNames = { "MenuInfo.209", "MenuInfo.210", "MenuInfo.211", "MenuInfo.212", "MenuInfo.213", "MenuInfo.214" };
	static String[] messageTexts = { "MenuInfo.215", "MenuInfo.216", "MenuInfo.217", "MenuInfo.218", "MenuInfo.219", "MenuInfo.220" };
	static String[] dialogNames = { "MenuInfo.221", "MenuInfo.222", "MenuInfo.223", "MenuInfo.224", "MenuInfo.225", "MenuInfo.226" };
	final static String[] creditNames = { "MenuInfo.29", "MenuInfo.30", "MenuInfo.31" };
	final static String[] achievementNames = { "MenuInfo.32", "MenuInfo.33", "MenuInfo.34" };
	final static String[] statNames = { "MenuInfo.35", "MenuInfo.36", "MenuInfo.37" };
	static String[] soundNames = { "MenuInfo.227", "MenuInfo.228", "MenuInfo.229", "MenuInfo.230", "MenuInfo.231", "MenuInfo.232", "MenuInfo.233",
			"MenuInfo.234", "MenuInfo.235", "MenuInfo.236", "MenuInfo.237", "MenuInfo.238", "MenuInfo.239", "MenuInfo.240", "MenuInfo.241",
			"MenuInfo.242" }; // 音乐名称
	/**
	 * Four rows of five keys each.
	 */
	static String[][] effectNames = { { "MenuInfo.243", "MenuInfo.244", "MenuInfo.245", "MenuInfo.246", "MenuInfo.247" },
			{ "MenuInfo.248", "MenuInfo.249", "MenuInfo.250", "MenuInfo.251", "MenuInfo.252" },
			{ "MenuInfo.253", "MenuInfo.254", "MenuInfo.255", "MenuInfo.256", "MenuInfo.257" },
			{ "MenuInfo.258", "MenuInfo.259", "MenuInfo.260", "MenuInfo.261", "MenuInfo.262" }, }; // 声音效果名称
	static int[] cellScores = { 100, 80, 60, 40, 20 }; // 分数
	/**
	 * Six rows of five columns, one column per cellScores entry. Each row starts 5 lower than the
	 * row before, and values fall by 10 along a row, from 100..60 in row 0 to 75..35 in row 5.
	 */
	static int[][] cellChances = { { 100, 90, 80, 70, 60 }, { 95, 85, 75, 65, 55 }, { 90, 80, 70, 60, 50 }, { 85, 75, 65, 55, 45 },
			{ 80, 70, 60, 50, 40 }, { 75, 65, 55, 45, 35 }, }; // 机会
	/**
	 * Five x,y points, one per cellScores entry.
	 */
	static int[][] cellCoords = { { 134, 215 }, { 90, 207 }, { 183, 213 }, { 111, 176 }, { 159, 173 } }; // 坐标

	/**
	 * Null until allocateRates runs; setRate or getRate called before that throws
	 * NullPointerException.
	 */
	private static int[] rateTable;

	public final static int INTERVAL_TIME = 30;
	public final static int STEP_COUNT = 5;
	public final static int FULL_PERCENT = 100;
	public final static int PANEL_WIDTH = 240;
	public final static int TOTAL_TIME = 1200;
	public static final int RESULT_0 = 0;
	public static final int RESULT_1 = 1;
	public static final int RESULT_2 = 2;
	public static final int RESULT_NONE = -1;
	public static final int RESULT_INVALID = -100;
	public static final int SLOT_8 = 8;
	public static final int SLOT_9 = 9;
	public static final int SLOT_10 = 10;
	public static final int SLOT_11 = 11;
	public static final int SLOT_12 = 12;
	public static final int SLOT_13 = 13;
	public static final int SLOT_14 = 14;
	public static final int MAX_ENTRIES = 16;
	public static final int PAGE_SIZE = 8;
	public static final int TAB_COUNT = 7;

	public static String[] menuLabels;

	/**
	 * Replaces any earlier table with a new zero-filled one, so rates set before are lost; valid
	 * indices are then 0 to count - 1.
	 */
	public static void allocateRates(int count) {
		rateTable = new int[count];
	}

	/**
	 * Writes straight into the table with no range check; an index at or past the size given to
	 * allocateRates throws ArrayIndexOutOfBoundsException.
	 */
	public static void setRate(int colorOffet, int rand100) {
		rateTable[colorOffet] = rand100;
	}

	/**
	 * Example: with a stored rate of 30 and startupLevel 0, mapRank 2 gives 30 * 3 = 90. With
	 * startupLevel 1 and mapRank 1, the result is 30 times the integer returned by
	 * StringTable.getIntegerOr, which is called with GameConfig2.trumpetRatio1 as its second
	 * argument.
	 */
	public static int getRate(int idx) {
		int factor = 1;

		// Only ranks 1 and 2 look up a ratio; at any other mapRank the factor stays 1, so
		// startupLevel 1 returns the stored rate unchanged.
		if (GameConfig2.startupLevel == 1) {
			if (MapView.mapRank == 1) {
				factor = StringTable.getIntegerOr("STAGE_USE_TRUMPET_RATIO_1", GameConfig2.trumpetRatio1);
			} else if (MapView.mapRank == 2) {
				factor = StringTable.getIntegerOr("STAGE_USE_TRUMPET_RATIO_2", GameConfig2.trumpetRatio2);
			}
		}
		if (GameConfig2.startupLevel == 1)
			return factor * rateTable[idx];

		// Reached for any startupLevel other than 1; mapRank 0 leaves the rate as it is.
		return rateTable[idx] * (MapView.mapRank + 1);
	}

	/**
	 * A negative level returns a fixed text and never touches entryNames. A level above 22 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static String buildMenuLabel(int level, int price) {
		if (level < 0)
			return StringTable.getString("MenuInfo.179");

		String s = StringTable.getString(entryNames[level][0]) + StringTable.getString("MenuInfo.180");
		// Example: price 1234 is shown as 12, then the separator key, then 34 put through format
		// key MenuInfo.182, then the unit text. Java integer division truncates toward zero, so
		// -1234 gives -12 and -34.
		if (StringTable.getString(entryNames[level][1]).length() > 0)
			s += price / 100 + StringTable.getString("MenuInfo.181")
					+ String.format(StringTable.getString("MenuInfo.182"), price % 100) + StringTable.getString(entryNames[level][1]);
		else
			s += price;

		return s;
	}

	public static String formatScore(int score) {
		String s = StringTable.getString("MenuInfo.183");
		// Example: score 2505 gives the whole part 25 and the remainder 5; format key MenuInfo.185
		// decides how the 5 is padded.
		s = score / 100 + StringTable.getString("MenuInfo.184") + String.format(StringTable.getString("MenuInfo.185"), score % 100);
		return s;
	}

	/**
	 * Per unit: a base range pair and one pair per extra level. Nothing fills it yet:
	 * GameView.unitTable, which these lines first read, holds the generals, whose range is a
	 * single value.
	 */
	static UnitRange[] unitRanges = new UnitRange[0];

	/**
	 * Both fields start with fixed sizes: range holds two zeros, and extraRanges has no rows.
	 */
	static class UnitRange {
		int[] range = new int[2];
		int[][] extraRanges = new int[0][2];
	}

	/**
	 * Level 0 reads the base pair, and level n reads extraRanges[n - 1], so level must not exceed
	 * the number of extra rows. idx must be below unitRanges.length.
	 */
	static String buildStageHint(int idx, int level) {
		String s = StringTable.getString("MenuInfo.186");
		int v1 = 0, v2 = 0;
		if (level == 0) {
			v1 = unitRanges[idx].range[0];
			v2 = unitRanges[idx].range[1];
		} else {
			v1 = unitRanges[idx].extraRanges[level - 1][0];
			v2 = unitRanges[idx].extraRanges[level - 1][1];
		}

		// Example: v2 = 350 gives B = 175, which is formatted as 1, 75, 3 and 50. An odd v2 loses
		// its half unit: 351 also gives 175, both here and in the plain branch.
		if (StringTable.getString(entryNames[v1][1]).length() > 0) {
			int B = v2 / 2;
			s = String.format(StringTable.getString("MenuInfo.187"), B / 100, B % 100, v2 / 100, v2 % 100);
		} else {
			s = v2 / 2 + StringTable.getString("MenuInfo.188") + v2;
		}

		return s;
	}

	// Tables the master DB fills in (MasterDbLoader).
	public static int extraUpgradeLimit, extraUpgradeMin, extraUpgradeMax, extraUpgradeStep,
			extraUpgradeRate, itemUpgradeBase, itemUpgradeMax, gambleCost, gambleLimit, gambleBonus,
			stageGoldBase, stageGoldStep, stageGoldMax, layoutRows, layoutColumns, layoutMinimum,
			layoutMaximum, layoutBonus;
	/**
	 * These tables, and those down to the end of the class, are null until assigned; the ints
	 * above them read as zero until then.
	 */
	public static int[][] stageRates, stageSlots, stageBonuses, stageTimes, stageCosts, cellCounts;
	public static int[][][] cellLayouts;
	// Tables the menu texts read.
	public static int[][] stagePacks, stageLinks;
	public static int[] upgradeSteps;
	public static String[] boostNameKeys, itemDescriptions;
	public static String[][] tutorialNames;
}
