package com.landetix.sd3.popup;

import com.landetix.text.GameUtils;
import com.landetix.text.GameView;

/**
 * Table of 32 keyed entries with a star level each, the 31 slots derived
 * from them and the scroll offset of the list display.
 */
public class SlotTable {
    /** Number of entries. */
    static final int SIZE = 32;

    /** Entry keys (0 when empty). */
    public long[] keys = new long[SIZE];

    public int[] counts = new int[SIZE];

    /** Entry display names. */
    public String[] names = new String[SIZE];

    public int[] levels = new int[SIZE];

    /** Star level reached by each entry (0 = none). */
    public int[] stars = new int[SIZE];

    /** Derived slots, filled by buildSlots. */
    int[] slots = new int[31];

    /** Random weight per slot, rolled in reset. */
    int[] weights = new int[31];

    /** Pixel scroll of the list panel. */
    float scroll;

    public int total;

    public int rank;

    /**
     * Clear keys, stars, slots and names, reset the scroll and roll new
     * random weights for all 31 slots.
     */
    public static void reset(SlotTable table) {
        GameUtils.fillLongs(table.keys, 0);
        GameUtils.fillInts(table.stars, 0);
        GameUtils.fillInts(table.slots, 0);
        GameUtils.fillStrings(table.names, "");
        table.scroll = 0.0F;
        // Weights are rolled only here, fresh on every reset.
        for (int i = 0; i < 31; i++) table.weights[i] = GameUtils.nextRandom(180);
    }

    /**
     * Scroll the list so the current user's entry sits four rows below the
     * top (rows wrap every 16 entries).
     */
    public static void computeScroll(SlotTable table) {
        // The loop stops at the first match by setting i past the end. A user not in the table
        // gives rank -1, so the scroll clamps to 0.
        int rank = -1;
        for (int i = 0; i < table.SIZE; i++) {
            if (table.keys[i] == GameView.playerInfo.id) {
                rank = i % 16;
                i = table.SIZE;
            }
        }

        rank -= 4;

        // Rows are 54 pixels apart: entry 21 is row 5, scrolled to 1 * 54 = 54.
        table.scroll = (rank * 54);
        if (table.scroll < 0.0F) table.scroll = 0.0F;
    }

    /**
     * Return the first key in the entry range that {@code star} and
     * {@code seed} select whose stars reach the level for that range,
     * or -1 if there is none.
     */
    public static long findKey(SlotTable table, int star, int seed) {
        int start = 0;
        int end = table.SIZE;

        int minStars;
        // Each band maps seed to a group: star 20 with seed 18 checks entries 8-11 for at least
        // one star. Seed must keep the group inside 0-31.
        if (star >= table.SIZE) {
            start = seed * 2;
            end = start + 2;
            minStars = 0;
        } else if (star >= table.SIZE / 2) {
            start = (seed - (table.SIZE - 16)) * 4;
            end = start + 4;
            minStars = 1;
        } else if (star >= table.SIZE / 4) {
            start = (seed - (table.SIZE - 8)) * 8;
            end = start + 8;
            minStars = 2;
        } else if (star < table.SIZE / 8) {
            minStars = 4;
        } else {
            start = (seed - (table.SIZE - 4)) * 16;
            end = start + 16;
            minStars = 3;
        }

        for (int i = start; i < end; i++) {
            if (table.stars[i] >= minStars) return table.keys[i];
        }

        return -1L;
    }

    /**
     * Rebuild the slots from the stars.  Star levels 5, 4, 3, 2 and 1 use
     * slots 0, 1-2, 3-6, 7-14 and 15-30; each slot records which half of
     * its group of entries (1 or 2) reached that level, the later entry
     * winning.  Slots without such an entry stay at 0.
     */
    public static void buildSlots(SlotTable table) {
        GameUtils.fillInts(table.slots, 0);
        for (int i = 0; i < table.SIZE; i++) {
            // Entry 21 at three stars sets slot 5 to 2, slot 12 to 1 and slot 25 to 2.
            if (table.stars[i] >= 5) table.slots[0] = i / 16 + 1;
            if (table.stars[i] >= 4) table.slots[1 + i / 16] = i % 16 / 8 + 1;
            if (table.stars[i] >= 3) table.slots[3 + i / 8] = i % 8 / 4 + 1;
            if (table.stars[i] >= 2) table.slots[7 + i / 4] = i % 4 / 2 + 1;
            if (table.stars[i] >= 1) table.slots[15 + i / 2] = 1 + i % 2;
        }
    }
}
