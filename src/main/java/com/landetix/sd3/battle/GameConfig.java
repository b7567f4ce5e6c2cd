/*
 * Holds the battle's shared settings as static members: layout sizes, state and result codes,
 * stage and score tables, and string tables. Most are compile-time constants. A few fields such as
 * screenHeight, currentLevel and the score values are mutable and shared across all battle code.
 * Some string arrays keep StringTable keys for lookup at use, while others are resolved to text
 * once, when the class is initialized.
 */
package com.landetix.sd3.battle;

import com.landetix.config.StringTable;

/**
 * 전투 설정 상수와 테이블
 */
public class GameConfig {

    public static final int COLUMN_COUNT = 15;
    public static final float SHAKE_AMOUNT = 5.0f;
    public static final float SPAWN_DELAY = 30.0f;
    public static final float FALL_DELAY = 30.0f;
    public static final float GROUND_Y = 1150.0f;

    public static final int BUTTON_X = 116;
    public static final int PANEL_X = 345;
    public static final int PANEL_Y = 95;
    public static final int ICON_Y = 125;
    public static final int MENU_WIDTH = 183;
    /**
     * DropManager uses it as a step for offsets: 50 added to spawn X in variant 70, 20 and 15 for
     * landing depth, and 10 added to the shake for each landing.
     */
    public static final int MARGIN = 5;

    public static final int BOARD_WIDTH = 440;
    public static final int CELL_WIDTH = 150;
    public static final int CELL_HEIGHT = 240;
    public static final int ROW_PADDING = 25;
    public static final int ICON_SIZE = 21;
    public static final int LIST_WIDTH = 200;
    public static final int LIST_HEIGHT = 70;
    public static final int LIST_SPACING = 200;

    public static final float HIT_RATIO = 0.4f;
    public static final int TIMER_LIMIT = 90;
    /**
     * Width of the spawn range: a drop's posX is nextRandom(SCREEN_WIDTH) plus an offset.
     */
    public static final int SCREEN_WIDTH = 900;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_HARD = 1;
    public static final int MODE_EXPERT = 2;
    /**
     * Same value as MODE_NORMAL.
     */
    public static final int MODE_DEFAULT = 0;

    public static int currentLevel = 1;
    // The unit-deploy reply: coins gained in extra mode, and the debug bonus mode with its count.
    public static int coinGain, bonusMode, bonusCount;
    /**
     * No initializer, so this stays null until assigned.
     */
    public static int[] stageBonuses;
    /** What one point of equipment boost adds to attack, defense and speed. */
    public static int[] bonusPerLevel = new int[3];
    public static byte[][] routeTable;

    public static final int TAB_SHOP = 12;
    public static final int TAB_BUILD = 13;
    public static final int TAB_UPGRADE = 29;
    public static final int TAB_ROUTE = 30;
    public static final int TAB_MAX = 61;

    /**
     * DropManager's drop states use IDLE and FALLING in switch labels, and Java requires those
     * labels to be distinct constant expressions.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_FALLING = 1;
    public static final int STATE_LANDED = 2;
    public static final int STATE_HIT = 3;
    public static final int STATE_DONE = 4;
    public static final int NO_TARGET = -1;

    public static final int RESULT_WIN = 0;
    public static final int RESULT_LOSE = 1;
    public static final int RESULT_DRAW = 2;

    public static int stageNumber = 0;
    public static int stageCount = 0;
    public static int goalScore = 500;
    public static int bestScore = 0;
    public static int lastRank;
    public static int tickCount;
    public static final int ITEM_ID = 67;

    public static int pendingCount = 0;
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;

    public static final float SPEED_SCALE = 0.5f;
    public static final int PANEL_HEIGHT = 120;
    public static final int PANEL_WIDTH = 120;
    /**
     * Unlike the sizes around it, this is mutable. DropManager reads it live for spawn height and
     * landing depth, so changing it moves where drops start and land.
     */
    public static int screenHeight = 484;
    public static final int BOX_SIZE = 120;
    public static final int BAR_WIDTH = 100;
    public static final int BAR_HEIGHT = 50;
    public static final int BAR_MARGIN = 50;
    public static final int ITEM_WIDTH = 100;
    public static final int ITEM_HEIGHT = 50;

    public static final float DAMAGE_SCALE = 0.3f;
    /**
     * Three entries, the same count as SPEED_MULTIPLIERS.
     */
    public static final int[] STAGE_PRICES = { 30, 40, 10 };
    /**
     * DropManager indexes this with playerInfo.speedIndex, so that index must be 0 to 2; for
     * example, index 2 scales drop hits by basePower * 1.2.
     */
    public static final float[] SPEED_MULTIPLIERS = { 1.6f, 2.0f, 1.2f };
    public static final float[][] HUD_RECTS = {
            {47,532,185,185}, {233,580,138,137},
            {376,580,138,137}, {519,580,138,137},
            {662,564,151,150}, {806,564,151,150},
            {950,564,151,150}, {1105,625,85,83},
            {15,459,81,86}, {12,242,98,98},
            {835,506,163,48}, {1008,506,163,48},
            {12,339,98,98},
    };
    /**
     * Holds StringTable keys rather than text, so lookups happen at use and follow the table's
     * current contents.
     */
    public static final String[][] STAGE_TEXT_KEYS = {
            {"GameInfo.0", "GameInfo.1"},
            {"GameInfo.2", "GameInfo.3"},
            {"GameInfo.4", "GameInfo.5"},
            {"GameInfo.6", "GameInfo.7"},
            {"GameInfo.8", "GameInfo.9"},
            {"GameInfo.10", "GameInfo.11"},
            {"GameInfo.12", "GameInfo.13"},
    };
    public static final float[][] BUTTON_POSITIONS = {
            {241, 52}, {356, 33}, {467, 48},
    };
    /**
     * Six keys, the same count as UNLOCK_FLAGS.
     */
    public static final String[] HINT_KEYS = {
            "GameInfo.14", "GameInfo.15", "GameInfo.16",
            "GameInfo.17", "GameInfo.18", "GameInfo.19",
    };
    /**
     * Resolved once, at class initialization. Reading a non-constant member such as screenHeight
     * or this array starts that, so StringTable must be loaded first. Reading only static final
     * int constants does not, since Java inlines them. Later changes to the table are not seen
     * here.
     */
    public static final String[] NAME_STRINGS = {
            StringTable.getString("GameInfo.20"), StringTable.getString("GameInfo.21"), StringTable.getString("GameInfo.22"), StringTable.getString("GameInfo.23"),
            StringTable.getString("GameInfo.24"), StringTable.getString("GameInfo.25"), StringTable.getString("GameInfo.26"), StringTable.getString("GameInfo.27"),
            StringTable.getString("GameInfo.28"), StringTable.getString("GameInfo.29"), StringTable.getString("GameInfo.30"), StringTable.getString("GameInfo.31"),
            StringTable.getString("GameInfo.32"), StringTable.getString("GameInfo.33"), StringTable.getString("GameInfo.34"), StringTable.getString("GameInfo.35"),
            StringTable.getString("GameInfo.36"), StringTable.getString("GameInfo.37"), StringTable.getString("GameInfo.38"), StringTable.getString("GameInfo.39"),
            StringTable.getString("GameInfo.40"), StringTable.getString("GameInfo.41"),
    };
    /**
     * Ten strings, keys 42 to 51, fixed at class initialization like NAME_STRINGS.
     */
    public static final String[] DESC_STRINGS = {
            StringTable.getString("GameInfo.42"), StringTable.getString("GameInfo.43"), StringTable.getString("GameInfo.44"),
            StringTable.getString("GameInfo.45"), StringTable.getString("GameInfo.46"),
            StringTable.getString("GameInfo.47"), StringTable.getString("GameInfo.48"), StringTable.getString("GameInfo.49"),
            StringTable.getString("GameInfo.50"), StringTable.getString("GameInfo.51"),
    };
    /**
     * Nine strings, keys 52 to 60.
     */
    public static final String[] TIP_STRINGS = {
            StringTable.getString("GameInfo.52"), StringTable.getString("GameInfo.53"), StringTable.getString("GameInfo.54"),
            StringTable.getString("GameInfo.55"), StringTable.getString("GameInfo.56"),
            StringTable.getString("GameInfo.57"), StringTable.getString("GameInfo.58"), StringTable.getString("GameInfo.59"),
            StringTable.getString("GameInfo.60"),
    };
    public static final int[] UNLOCK_FLAGS = { 1, 1, 1, 1, 1, 1 };
    /**
     * Thirteen ascending values; ID_TABLE also holds thirteen.
     */
    public static final int[] SCORE_THRESHOLDS = {
            200, 300, 400, 500, 600, 700, 800, 900, 1200, 1600, 2200, 2700, 3200,
    };
    public static final int[] ID_TABLE = {
            10100, 10200, 10300, 10400, 10550, 10700, 10850, 11000,
            11200, 11400, 11600, 11900, 12200,
    };
    /**
     * Forty keys: 61 to 99 in order, then GameInfo.120 as the last entry.
     */
    public static final String[] LABEL_KEYS = {
            "GameInfo.61", "GameInfo.62", "GameInfo.63", "GameInfo.64",
            "GameInfo.65", "GameInfo.66", "GameInfo.67", "GameInfo.68",
            "GameInfo.69", "GameInfo.70", "GameInfo.71", "GameInfo.72",
            "GameInfo.73", "GameInfo.74", "GameInfo.75", "GameInfo.76",
            "GameInfo.77", "GameInfo.78", "GameInfo.79", "GameInfo.80",
            "GameInfo.81", "GameInfo.82", "GameInfo.83", "GameInfo.84",
            "GameInfo.85", "GameInfo.86", "GameInfo.87", "GameInfo.88",
            "GameInfo.89", "GameInfo.90", "GameInfo.91", "GameInfo.92",
            "GameInfo.93", "GameInfo.94", "GameInfo.95", "GameInfo.96",
            "GameInfo.97", "GameInfo.98", "GameInfo.99", "GameInfo.120",
    };
    /**
     * Eleven pairs: 100 to 119 in order, then 121 and 122, because 120 is in LABEL_KEYS.
     */
    public static final String[][] PAIR_KEYS = {
            {"GameInfo.100", "GameInfo.101"}, {"GameInfo.102", "GameInfo.103"},
            {"GameInfo.104", "GameInfo.105"}, {"GameInfo.106", "GameInfo.107"},
            {"GameInfo.108", "GameInfo.109"}, {"GameInfo.110", "GameInfo.111"},
            {"GameInfo.112", "GameInfo.113"}, {"GameInfo.114", "GameInfo.115"},
            {"GameInfo.116", "GameInfo.117"}, {"GameInfo.118", "GameInfo.119"},
            {"GameInfo.121", "GameInfo.122"},
    };
}
