/*
 * Defines shared int ids, PopupInfo text key tables, fixed number tables and one tier mapping for
 * the popup package. Only getTierCode computes anything: it turns a count and a tier into a code.
 * Everything else is read by index or by name, so the order and length of each table's rows matter
 * to whoever reads them.
 */
package com.landetix.sd3.popup;

public class BattleConstants {
    /**
     * Each POPUP_ name ends in its own value, and POPUP_NONE = -1 is the empty marker. POPUP_,
     * STATE_ and OPTION_ values overlap (1 is POPUP_1, STATE_1 and OPTION_1), so an int can be
     * told apart only by the field that holds it.
     */
    public static final int POPUP_NONE = -1;
    public static final int POPUP_0 = 0;
    public static final int POPUP_1 = 1;
    public static final int POPUP_2 = 2;
    public static final int POPUP_3 = 3;
    public static final int POPUP_5 = 5;
    public static final int POPUP_6 = 6;
    public static final int POPUP_7 = 7;
    public static final int POPUP_8 = 8;
    public static final int POPUP_9 = 9;
    public static final int POPUP_10 = 10;
    public static final int POPUP_11 = 11;
    public static final int POPUP_12 = 12;
    public static final int POPUP_13 = 13;
    public static final int POPUP_14 = 14;
    public static final int POPUP_15 = 15;
    public static final int POPUP_16 = 16;
    public static final int POPUP_17 = 17;
    public static final int POPUP_18 = 18;
    public static final int POPUP_19 = 19;
    public static final int POPUP_20 = 20;
    public static final int POPUP_21 = 21;
    public static final int POPUP_22 = 22;
    public static final int POPUP_23 = 23;
    public static final int POPUP_26 = 26;
    public static final int POPUP_27 = 27;
    public static final int POPUP_28 = 28;
    public static final int POPUP_29 = 29;
    public static final int POPUP_30 = 30;
    public static final int POPUP_31 = 31;
    public static final int POPUP_32 = 32;
    public static final int POPUP_33 = 33;
    public static final int POPUP_34 = 34;
    public static final int POPUP_35 = 35;
    public static final int POPUP_49 = 49;
    public static final int POPUP_50 = 50;
    public static final int POPUP_51 = 51;
    public static final int POPUP_52 = 52;
    public static final int POPUP_53 = 53;
    public static final int POPUP_54 = 54;
    public static final int POPUP_55 = 55;
    public static final int POPUP_56 = 56;
    public static final int POPUP_57 = 57;
    public static final int POPUP_58 = 58;
    public static final int POPUP_59 = 59;
    public static final int POPUP_60 = 60;
    public static final int POPUP_61 = 61;
    public static final int POPUP_70 = 70;
    public static final int POPUP_75 = 75;
    public static final int POPUP_76 = 76;
    public static final int POPUP_77 = 77;
    public static final int POPUP_80 = 80;
    public static final int POPUP_81 = 81;
    public static final int POPUP_82 = 82;
    public static final int POPUP_83 = 83;
    public static final int POPUP_84 = 84;
    public static final int POPUP_85 = 85;
    public static final int POPUP_86 = 86;
    public static final int POPUP_90 = 90;
    public static final int POPUP_91 = 91;
    public static final int POPUP_92 = 92;
    public static final int POPUP_93 = 93;
    public static final int POPUP_94 = 94;
    public static final int POPUP_95 = 95;
    public static final int POPUP_96 = 96;
    public static final int POPUP_97 = 97;
    public static final int POPUP_100 = 100;
    public static final int POPUP_101 = 101;
    public static final int POPUP_102 = 102;
    public static final int POPUP_103 = 103;
    public static final int POPUP_104 = 104;
    public static final int POPUP_105 = 105;
    public static final int POPUP_110 = 110;
    public static final int POPUP_111 = 111;
    public static final int POPUP_115 = 115;
    public static final int POPUP_116 = 116;
    public static final int POPUP_117 = 117;
    public static final int POPUP_118 = 118;
    public static final int POPUP_120 = 120;
    public static final int POPUP_125 = 125;
    public static final int POPUP_130 = 130;
    public static final int POPUP_131 = 131;
    public static final int POPUP_135 = 135;
    public static final int POPUP_136 = 136;
    public static final int POPUP_137 = 137;
    public static final int POPUP_138 = 138;
    public static final int POPUP_140 = 140;
    public static final int POPUP_150 = 150;
    public static final int POPUP_151 = 151;
    public static final int POPUP_155 = 155;
    public static final int POPUP_156 = 156;
    public static final int POPUP_160 = 160;
    public static final int POPUP_162 = 162;
    public static final int POPUP_190 = 190;
    public static final int POPUP_191 = 191;
    public static final int POPUP_200 = 200;
    public static final int POPUP_201 = 201;
    public static final int POPUP_203 = 203;
    public static final int POPUP_204 = 204;
    public static final int POPUP_205 = 205;
    public static final int POPUP_206 = 206;
    public static final int POPUP_210 = 210;
    public static final int POPUP_220 = 220;
    public static final int POPUP_221 = 221;
    public static final int POPUP_222 = 222;
    public static final int POPUP_223 = 223;
    public static final int POPUP_224 = 224;
    public static final int POPUP_225 = 225;
    public static final int POPUP_226 = 226;
    public static final int POPUP_227 = 227;
    public static final int POPUP_228 = 228;
    /**
     * STATE_ ids follow the same naming, including STATE_NONE = -1, and form their own id space
     * separate from POPUP_.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    public static final int STATE_10 = 10;
    public static final int STATE_11 = 11;
    public static final int STATE_12 = 12;
    public static final int STATE_15 = 15;
    public static final int STATE_16 = 16;
    public static final int STATE_17 = 17;
    public static final int STATE_18 = 18;
    public static final int STATE_20 = 20;
    public static final int STATE_21 = 21;
    public static final int STATE_22 = 22;
    public static final int STATE_30 = 30;
    public static final int STATE_40 = 40;
    public static final int STATE_41 = 41;
    public static final int STATE_42 = 42;
    public static final int STATE_50 = 50;
    public static final int STATE_51 = 51;
    public static final int STATE_52 = 52;
    public static final int STATE_53 = 53;
    public static final int STATE_100 = 100;
    public static final int STATE_220 = 220;
    public static final int STATE_230 = 230;
    public static final int STATE_240 = 240;
    public static final int STATE_300 = 300;
    public static final int STATE_301 = 301;
    public static final int STATE_310 = 310;
    public static final int STATE_311 = 311;
    /**
     * Each OPTION_ value equals the POPUP_ and STATE_ constants of the same number.
     */
    public static final int OPTION_1 = 1;
    public static final int OPTION_13 = 13;
    public static final int OPTION_14 = 14;
    /**
     * The key tables (TEXT_KEYS_ suffix: first PopupInfo index) follow on without
     * gaps: 0–5 as three pairs, 6–10, 11–13, 14–16, 17–22, 23–28, 29–34, 35–40, 41–64 as twelve
     * pairs, then 65–71. Inserting a key means renumbering every later table.
     */
    static final String[][] TEXT_KEYS_0 = {new String[]{"PopupInfo.0", "PopupInfo.1"}, new String[]{"PopupInfo.2", "PopupInfo.3"}, new String[]{"PopupInfo.4", "PopupInfo.5"}};
    /**
     * TEXT_KEYS_6 and popupKeysB are public and the other key tables are package-private. In every
     * case final fixes only the field, so array elements stay writable through any reference.
     */
    public static final String[] TEXT_KEYS_6 = {"PopupInfo.6", "PopupInfo.7", "PopupInfo.8", "PopupInfo.9", "PopupInfo.10"};
    public static final String[] popupKeysB = {"PopupInfo.11", "PopupInfo.12", "PopupInfo.13"};
    static final String[] TEXT_KEYS_14 = {"PopupInfo.14", "PopupInfo.15", "PopupInfo.16"};
    static final String[] TEXT_KEYS_17 = {"PopupInfo.17", "PopupInfo.18", "PopupInfo.19", "PopupInfo.20", "PopupInfo.21", "PopupInfo.22"};
    /**
     * Like TEXT_KEYS_17 and TEXT_KEYS_35 these hold six keys, but table lengths differ across the
     * set, so an index valid for one table may not be valid for another.
     */
    static final String[] popupKeysE = {"PopupInfo.23", "PopupInfo.24", "PopupInfo.25", "PopupInfo.26", "PopupInfo.27", "PopupInfo.28"};
    static final String[] popupKeysF = {"PopupInfo.29", "PopupInfo.30", "PopupInfo.31", "PopupInfo.32", "PopupInfo.33", "PopupInfo.34"};
    static final String[] TEXT_KEYS_35 = {"PopupInfo.35", "PopupInfo.36", "PopupInfo.37", "PopupInfo.38", "PopupInfo.39", "PopupInfo.40"};
    /**
     * Six two-value float rows. hitRegionTableB below also has six two-value rows, in int form.
     */
    static final float[][] hitRegionTableA = {new float[]{58.0f, 302.0f}, new float[]{152.0f, 304.0f}, new float[]{241.0f, 299.0f}, new float[]{107.0f, 361.0f}, new float[]{199.0f, 361.0f}, new float[]{289.0f, 361.0f}};
    /**
     * Four rows of three ints, ordered by ascending first column; within each column the values
     * never fall from one row to the next.
     */
    static final int[][] raidRewardTable = {new int[]{2500, 10, 0}, new int[]{5000, 30, 10}, new int[]{7500, 50, 30}, new int[]{10000, 100, 50}};
    /**
     * Eight two-value rows, where rows 3 to 5 repeat rows 0 to 2.
     */
    static final int[][] OFFSET_PAIRS = {new int[]{56, 75}, new int[]{0, 54}, new int[]{19, 41}, new int[]{56, 75}, new int[]{0, 54}, new int[]{19, 41}, new int[]{44, 45}, new int[]{29, 41}};
    static final int[][] hitRegionTableB = {new int[]{88, 87}, new int[]{33, 226}, new int[]{139, 226}, new int[]{298, 87}, new int[]{243, 226}, new int[]{349, 226}};
    static final String[][] popupKeyPairsExtra = {new String[]{"PopupInfo.41", "PopupInfo.42"}, new String[]{"PopupInfo.43", "PopupInfo.44"}, new String[]{"PopupInfo.45", "PopupInfo.46"}, new String[]{"PopupInfo.47", "PopupInfo.48"}, new String[]{"PopupInfo.49", "PopupInfo.50"}, new String[]{"PopupInfo.51", "PopupInfo.52"}, new String[]{"PopupInfo.53", "PopupInfo.54"}, new String[]{"PopupInfo.55", "PopupInfo.56"}, new String[]{"PopupInfo.57", "PopupInfo.58"}, new String[]{"PopupInfo.59", "PopupInfo.60"}, new String[]{"PopupInfo.61", "PopupInfo.62"}, new String[]{"PopupInfo.63", "PopupInfo.64"}};
    /**
     * Not final, so any class in the package can replace this array, not just its elements.
     */
    static String[] popupKeysH = {"PopupInfo.65", "PopupInfo.66", "PopupInfo.67", "PopupInfo.68", "PopupInfo.69", "PopupInfo.70", "PopupInfo.71"};

    /**
     * For tiers 0 to 4, returns the tier itself below that tier's threshold (25, 50, 100, 150,
     * 200) and 100 plus the tier at or above it. For example, i 60 with tier 1 gives 101, while i
     * 49 gives 1.
     */
    static int getTierCode(int i, int tier) {
        switch (tier) {
            case 0:
                // Thresholds are inclusive: i = 25 already returns 100.
                return i >= 25 ? 100 : 0;
            case 1:
                return i >= 50 ? 101 : 1;
            case 2:
                return i >= 100 ? 102 : 2;
            case 3:
                return i >= 150 ? 103 : 3;
            case 4:
                return i >= 200 ? 104 : 4;
            // Any tier outside 0 to 4, including negative ones, returns -1, which callers can test
            // before using the result.
            default:
                return -1;
        }
    }
}
