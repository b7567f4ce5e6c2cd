/*
 * Holds one inventory item and static helpers over it. refreshLabels builds two display strings
 * from the type table in GameView.itemTypes. The finders search BattleState.itemList and the type
 * table, and releaseTokens clears the equipped flag on the items a unit's tokens point to.
 * copyFrom copies every field, and sign and isSignatureValid store and recheck a native checksum
 * over count, level and column 1 of each stats row, so code that changes those fields must call
 * sign again.
 */
package com.landetix.text;

import com.landetix.config.StringTable;
import com.landetix.nativeengine.NativeUtils;

public class ItemRecord {
    public int typeId;
    public long uid;
    public int count;
    public int level;
    public int flags;
    public boolean equipped;
    public int slot;
    public String label;
    public String shortLabel;
    public int checksum;
    /**
     * Four rows of two ints; only column 1 of each row feeds the checksum.
     */
    public int[][] stats = new int[4][2];

    /**
     * label shows level and shortLabel shows level + 1, and each picks its StringTable separator
     * by whether its number reaches 5. For example, level 4 gives label key ItemInven.1 with 4 and
     * shortLabel key ItemInven.2 with 5. typeId must be a valid index into GameView.itemTypes.
     */
    public static void refreshLabels(ItemRecord record) {
        record.label = GameView.itemTypes[record.typeId].name;
        if (record.level > 0) {
            if (record.level >= 5) {
                record.label = record.label + StringTable.getString("ItemInven.0") + record.level;
            } else {
                record.label = record.label + StringTable.getString("ItemInven.1") + record.level;
            }
        }

        record.shortLabel = GameView.itemTypes[record.typeId].name;
        // Level 0 appends 1 to the short label while the full label stays bare; level -1 leaves
        // both bare.
        if (record.level + 1 > 0) {
            if (record.level + 1 >= 5) {
                record.shortLabel = record.shortLabel + StringTable.getString("ItemInven.2") + (record.level + 1);
            } else {
                record.shortLabel = record.shortLabel + StringTable.getString("ItemInven.3") + (record.level + 1);
            }
        }

    }

    /**
     * Linear scan that returns the first matching position, or -1 when no item carries uid.
     */
    public static int findIndexByUid(BattleState state, long uid) {
        for(int i = 0; i < state.itemList.size(); ++i) {
            ItemRecord record = state.itemList.get(i);
            if (record.uid == uid) {
                return i;
            }
        }

        return -1;
    }

    public static int findTypeIndex(int id) {
        for(int i = 0; i < GameView.itemTypes.length; ++i) {
            if (GameView.itemTypes[i].id == id) {
                return i;
            }
        }

        // An unknown id falls back to index 0, which callers cannot tell apart from a real match
        // at 0.
        return 0;
    }

    public static void releaseTokens(BattleState state, UnitRecord unit) {
        for(int i = 0; i < 3; ++i) {
            // Negative token values count as empty and are skipped.
            if (unit.tokens[i] >= 0L) {
                int index = findIndexByUid(state, unit.tokens[i]);
                if (index >= 0) {
                    state.itemList.get(index).equipped = false;
                }
            }
        }

    }

    public static void copyFrom(ItemRecord source, ItemRecord target) {
        target.typeId = source.typeId;
        target.uid = source.uid;
        target.count = source.count;
        target.level = source.level;

        for(int i = 0; i < source.stats.length; ++i) {
            // The column count comes from row 0, so every row is taken to be as wide as the first,
            // and target.stats must be at least as large.
            for(int j = 0; j < source.stats[0].length; ++j) {
                target.stats[i][j] = source.stats[i][j];
            }
        }

        target.flags = source.flags;
        target.equipped = source.equipped;
        target.slot = source.slot;
        target.label = source.label;
        target.shortLabel = source.shortLabel;
        target.checksum = source.checksum;
    }

    // The checksum is computed natively to detect edited records
    public static void sign(ItemRecord record) {
        record.checksum = NativeUtils.SetItemEncode(record.count, record.level, record.stats[0][1], record.stats[1][1], record.stats[2][1], record.stats[3][1]);
    }

    public static boolean isSignatureValid(ItemRecord record) {
        return record.checksum == NativeUtils.SetItemEncode(record.count, record.level, record.stats[0][1], record.stats[1][1], record.stats[2][1], record.stats[3][1]);
    }
}
