package com.landetix.text;

import com.landetix.config.StringTable;
import com.landetix.nativeengine.NativeUtils;

import java.util.ArrayList;

public class UnitRecord {
    public long seed;
    public int stage;
    public int level;
    public int slot;
    public String description;
    public int checksum;
    public int price;
    /** The unit's action kind; the unit popup shows a second label for kinds 5 and 10. */
    public int actionType;
    public boolean locked = false;
    public boolean equipped = false;
    public boolean hidden = false;
    public boolean isNew = false;
    public boolean favorite = false;
    public boolean marked = false;
    public boolean selected = false;
    // Set while the unit stands in one of the guild guard slots (guardSlots).
    public boolean guarded = false;
    public int rank = 0;
    public int hp = 0;
    public int atk = 0;
    public int def = 0;
    public int spd = 0;
    public int bonus = 0;
    public long[] tokens = new long[3];

    /**
     * stage encodes the table row and column as stage / 1000 and stage % 1000, so 2015 reads
     * generalInfo[2][15]. A level at or above maxLevel + bonus picks label GeneralInven.0. The
     * price is always the item tier.
     */
    public static void refreshLabel(UnitRecord record) {
        Item item = GameView.generalInfo[record.stage / 1000][record.stage % 1000];
        if (record.level >= item.maxLevel + record.bonus) {
            record.description = item.name + StringTable.getString("GeneralInven.0") + record.level;
        } else {
            record.description = item.name + StringTable.getString("GeneralInven.1") + record.level;
        }

        record.price = item.tier;
    }

    /**
     * Returns the first record with any matching token, or -1 when none matches.
     */
    public static int findIndexByToken(BattleState state, long token) {
        for(int i = 0; i < state.inventory.size(); ++i) {
            UnitRecord record = state.inventory.get(i);

            for(int j = 0; j < 3; ++j) {
                if (record.tokens[j] == token) {
                    return i;
                }
            }
        }

        return -1;
    }

    // The checksum is computed natively to detect edited records
    public static void sign(UnitRecord record) {
        record.checksum = NativeUtils.SetEncode(record.seed, record.stage, record.level, record.slot);
    }

    /**
     * Only seed, stage, level and slot are covered. After changing any of these, call sign again
     * or this check fails.
     */
    public static boolean isSignatureValid(UnitRecord record) {
        return record.checksum == NativeUtils.SetEncode(record.seed, record.stage, record.level, record.slot);
    }

    public static void clearMarks(ArrayList<UnitRecord> records) {
        for(int i = 0; i < records.size(); ++i) {
            records.get(i).selected = false;
        }

    }

    /**
     * Copies every field except selected. Tokens are copied element by element, so the target
     * keeps its own array.
     */
    public static void copyFrom(UnitRecord source, UnitRecord target) {
        target.seed = source.seed;
        target.stage = source.stage;
        target.level = source.level;
        target.slot = source.slot;
        target.hp = source.hp;
        target.atk = source.atk;
        target.def = source.def;
        target.spd = source.spd;
        target.bonus = source.bonus;
        target.locked = source.locked;
        target.equipped = source.equipped;
        target.hidden = source.hidden;
        target.isNew = source.isNew;
        target.favorite = source.favorite;
        target.marked = source.marked;
        target.guarded = source.guarded;
        target.rank = source.rank;
        target.description = source.description;
        target.checksum = source.checksum;
        target.price = source.price;
        target.actionType = source.actionType;
        target.tokens[0] = source.tokens[0];
        target.tokens[1] = source.tokens[1];
        target.tokens[2] = source.tokens[2];
    }
}
