/*
 * Holds class-level tables that configure eight raids, indexed by raid id 0–7 and, at a second
 * level, by slot type 0–7 or difficulty 0–4. Raids 3, 4 and 5 repeat the slot ranges and reward
 * rows of raids 0, 1 and 2. Static fields initialize in textual order, so speedScales is filled
 * before statTable scales its rows, and statTable before specialTable copies each raid's second
 * stat value; raid 0's third reward column is 240*1.5 = 360. Public non-final fields act as shared
 * mutable state.
 */
package com.landetix.sd3.raid;

public class RaidTables {
    public static final int MAX_WAVES = 10;

    // ============================================================
    // 区间表
    // [raidId][slotType] = {start, end}
    // ============================================================
    static final int[][][] slotRanges = new int[][][]{
        // raidId 0
        {{0,124},{125,241},{242,371},{0,122},{0,269},{0,124},{0,285},{0,205}},
        // raidId 1
        {{0,29},{30,58},{59,173},{0,29},{0,44},{0,59},{0,164},{0,164}},
        // raidId 2
        {{0,65},{66,137},{138,332},{0,46},{0,84},{0,88},{0,250},{0,171}},
        // raidId 3
        {{0,124},{125,241},{242,371},{0,122},{0,269},{0,124},{0,285},{0,205}},
        // raidId 4
        {{0,29},{30,58},{59,173},{0,29},{0,44},{0,59},{0,164},{0,164}},
        // raidId 5
        {{0,65},{66,137},{138,332},{0,46},{0,84},{0,88},{0,250},{0,171}},
        // raidId 6
        {{0,59},{60,131},{132,308},{0,59},{0,84},{0,124},{0,259},{0,259}},
        // raidId 7
        {{0,59},{60,131},{132,291},{0,59},{0,79},{0,119},{0,199},{0,169}}
    };

    // ============================================================
    // 运行时填充的表
    // ============================================================
    public static int[][] levels;

    /**
     * Like levels, slots, counts, timings and bounds have no initializer, so they are null until
     * assigned, and indexing them before then throws NullPointerException.
     */
    public static int[][] slots;

    public static int[][] counts;

    public static long[][][] timings;

    public static int[][] bounds;

    // slot 索引常量
    static final int SLOT_0 = 0;
    /**
     * Slot indexes select the second level of slotRanges and the per-slot arrays. Only SLOT_2 is
     * public.
     */
    static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    /**
     * In slotRanges, slots 0–2 of a raid run back to back, e.g. raid 0 covers 0–124, 125–241 and
     * 242–371, while slots 3–7 each start again at 0.
     */
    static final int SLOT_3 = 3;
    static final int SLOT_4 = 4;
    static final int SLOT_5 = 5;
    static final int SLOT_6 = 6;
    static final int SLOT_7 = 7;

    // 3~7 映射为 1~5，其余为 0
    static int remapSlot(int rawSlot) {
        // Results stay within 0–5 and equal rawSlot - 2 for 3–7; remapSlot(6) returns 4, while
        // remapSlot(2) and remapSlot(-1) both fall to the default and return 0.
        switch (rawSlot) {
            case 3: return 1;
            case 4: return 2;
            case 5: return 3;
            case 6: return 4;
            case 7: return 5;
            default: return 0;
        }
    }

    public static final int MAX_TIME = 900;   // 15*60
    public static final int WARNING_TIME = 300; // 5*60
    public static final int MAX_SQUAD = 6;
    public static final int BASE_COST = 20;

    /**
     * Not final, so any caller can change the reward at runtime; 20 is only its starting value.
     */
    public static int coinReward = 20;

    // 当前选择的 raid/difficulty
    public static int selectedRaid = 7;
    /**
     * Both selections are public and mutable, so every reader sees the latest choice;
     * selectedRaid's default 7 is the last row of the eight per-raid tables.
     */
    public static int selectedDifficulty = 5;

    // 每种 slot 的单位数
    static final int[] unitCounts = {1, 5, 2, 1, 5, 2, 2, 2};
    // 倍率
    static final float[] speedScales = {1.5f, 1.3f, 1.1f, 1.5f, 1.3f, 1.1f, 1.1f, 1.0f};

    /**
     * Like unitCounts and speedScales, one entry per slot index 0–7, with entries 3–5 repeating
     * 0–2. statTable multiplies each row by the speedScales entry of the same index: row 0's 196
     * becomes 196*1.5 = 294, row 7 keeps its values since its scale is 1.0, and zero padding stays
     * zero. Rows hold 5, 6 or 7 values.
     */
    static final int[] cooldowns = {80, 160, 70, 80, 160, 70, 80, 90};
    // 按 speedScales 缩放的数值表
    static final float[][] statTable = {
        // round 0
        {196f * speedScales[0], 240f * speedScales[0], 470f * speedScales[0], 0f, 0f, 0f},
        // round 1
        {320f * speedScales[1], 340f * speedScales[1], 350f * speedScales[1], 350f * speedScales[1], 550f * speedScales[1]},
        // round 2
        {270f * speedScales[2], 320f * speedScales[2], 475f * speedScales[2], 390f * speedScales[2], 495f * speedScales[2], 370f * speedScales[2], 350f * speedScales[2]},
        // round 3
        {196f * speedScales[3], 240f * speedScales[3], 470f * speedScales[3], 0f, 0f, 0f},
        // round 4
        {320f * speedScales[4], 340f * speedScales[4], 350f * speedScales[4], 350f * speedScales[4], 550f * speedScales[4]},
        // round 5
        {270f * speedScales[5], 320f * speedScales[5], 475f * speedScales[5], 390f * speedScales[5], 495f * speedScales[5], 370f * speedScales[5], 350f * speedScales[5]},
        // round 6
        {270f * speedScales[6], 390f * speedScales[6], 700f * speedScales[6], 0f, 0f, 0f},
        // round 7
        {220f * speedScales[7], 240f * speedScales[7], 550f * speedScales[7], 400f * speedScales[7], 240f * speedScales[7], 240f * speedScales[7], 50f * speedScales[7]},
    };

    /**
     * Entries 3–5 repeat 0–2 (0.5, 2.0, 1.0), as in the other per-slot arrays.
     */
    static final float[] damageMultipliers = new float[]{
        0.5f, 2.0f, 1.0f,
        0.5f, 2.0f, 1.0f,
        0.4f, 0.5f,
    };
    public static final float[] attackSpeeds = new float[]{
        1.5f, 2.2f, 1.6f, 1.7f, 2.0f, 1.5f, 1.0f, 1.0f
    };
    /**
     * Unlike the other per-slot arrays, here and in attackSpeeds entries 3–5 do not repeat 0–2.
     */
    public static final float[] dropRates = new float[]{
        0.3f, 0.2f, 0.3f, 0.5f, 0.2f, 0.25f, 0.5f, 0.4f
    };
    /** The allies' castle damage factor per stage; no values are known, so each is 1. */
    public static final float[] powerTable = new float[]{
        1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f
    };

    // ============================================================
    // Raid 难度配置
    // ============================================================
    public static final int[][] scoreThresholds = {
        {700,780,860,940,1020},
        {900,980,1060,1140,1220},
        {1000,1080,1160,1240,1320},
        {1300,1400,1500,1600,1700},
        {1000,1080,1160,1240,1320},
        {1400,1450,1500,1600,1700},
        {1900,1950,2000,2050,2100},
        {2900,3200,3500,3800,4100}
    };

    // ============================================================
    // Raid 名称
    // ============================================================
    public static final String[] nameKeys = {
        "RaidData.0","RaidData.1","RaidData.2","RaidData.3",
        "RaidData.4","RaidData.5","RaidData.6","RaidData.7"
    };

    /**
     * Eight rows of five keys, numbered on from nameKeys: row r, column c holds index 8 + 5r + c,
     * so row 2, column 3 gives 8 + 10 + 3 = 21. The shape matches scoreThresholds, so one
     * [raid][difficulty] pair addresses both.
     */
    public static final String[][] nameKeyGrid = {
        {"RaidData.8","RaidData.9","RaidData.10","RaidData.11","RaidData.12"},
        {"RaidData.13","RaidData.14","RaidData.15","RaidData.16","RaidData.17"},
        {"RaidData.18","RaidData.19","RaidData.20","RaidData.21","RaidData.22"},
        {"RaidData.23","RaidData.24","RaidData.25","RaidData.26","RaidData.27"},
        {"RaidData.28","RaidData.29","RaidData.30","RaidData.31","RaidData.32"},
        {"RaidData.33","RaidData.34","RaidData.35","RaidData.36","RaidData.37"},
        {"RaidData.38","RaidData.39","RaidData.40","RaidData.41","RaidData.42"},
        {"RaidData.43","RaidData.44","RaidData.45","RaidData.46","RaidData.47"},
    };

    // ============================================================
    // 奖励表
    // ============================================================
    public static final float[][][] specialTable = new float[][][]{
        // raid 0
        {{20000f, 600f, statTable[0][1]},{80000f, 900f, statTable[0][1]},{160000f, 1200f, statTable[0][1]},{250000f, 1500f, statTable[0][1]}},
        // raid 1
        {{5000f, 120f, statTable[1][1]},{50000f, 720f, statTable[1][1]},{150000f, 1080f, statTable[1][1]},{200000f, 1380f, statTable[1][1]}},
        // raid 2
        {{15000f, 600f, statTable[2][1]},{50000f, 720f, statTable[2][1]},{110000f, 1080f, statTable[2][1]},{170000f, 1380f, statTable[2][1]}},
        // raid 3
        {{20000f, 600f, statTable[0][1]},{80000f, 900f, statTable[0][1]},{160000f, 1200f, statTable[0][1]},{250000f, 1500f, statTable[0][1]}},
        // raid 4
        {{5000f, 120f, statTable[1][1]},{50000f, 720f, statTable[1][1]},{150000f, 1080f, statTable[1][1]},{200000f, 1380f, statTable[1][1]}},
        // raid 5
        {{15000f, 600f, statTable[2][1]},{50000f, 720f, statTable[2][1]},{110000f, 1080f, statTable[2][1]},{170000f, 1380f, statTable[2][1]}},
        // raid 6
        {{25000f, 660f, statTable[6][1]},{60000f, 780f, statTable[6][1]},{120000f, 1260f, statTable[6][1]},{180000f, 1500f, statTable[6][1]}},
        // raid 7
        {{25000f, 540f, statTable[7][1]},{80000f, 900f, statTable[7][1]},{180000f, 1320f, statTable[7][1]},{250000f, 1560f, statTable[7][1]}},
    };
}
