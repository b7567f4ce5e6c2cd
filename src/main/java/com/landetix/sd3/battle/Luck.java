package com.landetix.sd3.battle;

/**
 * Luck items: three sets (tiers) of 20 kinds, item code = tier * 20 + kind. The player fills up
 * to ten slots before a battle (slots[i] = {kind, level}, kind -1 empty); start loads the filled
 * ones as the battle's item buttons, activate spends one and runs its effect for a while, and
 * getBonus tells the battle code what a running effect adds.
 */
public class Luck {
    /** Master data, one row per code: icon frame, grade, power, power per level, duration in frames. */
    public static int[][] luckTable;
    public static int[] luckWeights;
    public static int luckBase;

    public static int[] counters = new int[2];
    public static int selectedIndex = -1;
    /** The player's picks: {kind, level}, all empty until picked. */
    public static int[][] slots = new int[10][2];
    static {
        for (int[] slot : slots) {
            slot[0] = -1;
        }
    }

    /** Set of the running battle, -1 outside one. */
    public static int tier = -1;
    /** Items of the running battle, {kind, level}, and for each button its item (-1 once used). */
    public static int[][] items = new int[10][2];
    public static int[] slotItems = new int[10];
    public static int slotCount;
    /** Running effects: {code, level, power, frames left, duration}. */
    public static int[][] activeEffects = new int[5][5];
    public static int activeCount;

    /**
     * The slot popup's ten slots: {level (zero-based, below 0 while locked), PvP tier that
     * unlocks the next step}; it reads them under both names. Also per code: name key (the war
     * and raid HUDs read it too) and duration in minutes; per slot: when its item ends
     * (currentTick and currentTime).
     */
    public static int[][] levels = new int[10][2], slotStates = levels;
    public static String[] nameKeys;
    public static int[][] durations;
    public static long[] slotTimes = new long[10], endTimes = new long[10];
    public static int multiplier = 1;
    /** The guild war's factor on each of its four reward totals; nothing sets them, so 1. */
    public static int[] multipliers = {1, 1, 1, 1};
    public static String label = "";
    /**
     * What the guild season replies keep per slot beside levels and endTimes: the name keys of
     * their notices (by slot, and by slot shifted by one after the first), whether a slot is
     * still enabled, how often each was attacked, and a count they zero. Nothing fills the keys yet.
     */
    public static String[] labelNames, labelKeys;
    public static boolean[] enabledFlags = new boolean[10];
    public static int[] attackCounts = new int[10];
    public static int countValue;

    /** The power of kind code at the given level, as the info card shows it. */
    public static String getDescription(int code, int level) {
        return String.valueOf(luckTable[code][2] + luckTable[code][3] * level);
    }

    /** Called once a guild season reply has rewritten the slots' levels; nothing derives from them yet. */
    public static void recalculate() {
    }

    public static void reset() {
        tier = -1;
        slotCount = 0;
        activeCount = 0;
    }

    /** Loads the filled slots as the item buttons of a battle of the given set. */
    public static void start(int set) {
        reset();
        tier = set;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] < 0) {
                continue;
            }
            items[slotCount][0] = slots[i][0];
            items[slotCount][1] = slots[i][1];
            slotItems[slotCount] = slotCount;
            slotCount++;
        }
    }

    public static void apply(int set) {
        start(set);
    }

    /** Marks button index as used. */
    public static void consume(int index) {
        slotItems[index] = -1;
    }

    /** Starts the effect of button index. False when five effects already run. */
    public static boolean activate(int index) {
        if (activeCount >= activeEffects.length) {
            return false;
        }
        int[] item = items[slotItems[index]];
        int code = item[0] + tier * 20;
        activeEffects[activeCount][0] = code;
        activeEffects[activeCount][1] = item[1];
        activeEffects[activeCount][2] = luckTable[code][2] + luckTable[code][3] * item[1];
        activeEffects[activeCount][3] = luckTable[code][4];
        activeEffects[activeCount][4] = luckTable[code][4];
        activeCount++;
        consume(index);
        return true;
    }

    public static boolean use(int index) {
        return activate(index);
    }

    /** Whether an effect of this kind runs in the current set. */
    public static boolean isActive(int kind) {
        for (int i = 0; i < activeCount; i++) {
            if (activeEffects[i][0] == kind + tier * 20) {
                return true;
            }
        }
        return false;
    }

    /** What the running effects of this code add, 0 when none runs. */
    public static int getBonus(int code) {
        int bonus = 0;
        for (int i = 0; i < activeCount; i++) {
            if (activeEffects[i][0] == code) {
                bonus += activeEffects[i][2];
            }
        }
        return bonus;
    }

    public static int getPercent(int code) {
        return getBonus(code);
    }

    public static int roll(int code) {
        return getBonus(code);
    }

    public static int luckBonus(int code) {
        return getBonus(code);
    }

    public static int getEffectValue(int code) {
        return getBonus(code);
    }

    public static int getCount(int code) {
        return getBonus(code);
    }

    /** Power of an item used at once rather than run over time. */
    public static int getPower(int code) {
        return luckTable[code][2];
    }

    public static int getValue(int code) {
        return getPower(code);
    }

    /** One frame: running effects count down and end. True when none is left running. */
    public static boolean update() {
        for (int i = 0; i < activeCount; i++) {
            if (--activeEffects[i][3] <= 0) {
                for (int j = i; j < activeCount - 1; j++) {
                    System.arraycopy(activeEffects[j + 1], 0, activeEffects[j], 0, 5);
                }
                activeCount--;
                i--;
            }
        }
        return activeCount == 0;
    }

    public static boolean roll() {
        return update();
    }
}
