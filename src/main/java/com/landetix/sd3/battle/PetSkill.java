package com.landetix.sd3.battle;

import com.landetix.config.StringTable;
import com.landetix.sd3.model.Record;
import com.landetix.text.GameView;

/**
 * The kings' learned skills. levelTable[row][level] is a skill's value at each level (from the
 * master data); the skill in column c of group b (GameView.records[b][c]) uses row kind + 10
 * in group 0 and row kind in group 1, and the row is also the bonus it gives.
 */
public class PetSkill {
    public static int[][] levelTable;
    /**
     * The skill popup's tag key per stat kind (a record's slots[0] and grid[row][0], a row of
     * levelTable), and the x offset of each pet column's glow (records[b][c], eleven columns):
     * no master table, login key or data file names them, so the keys are their own texts in
     * string_table.ini and the offsets 0.
     */
    public static String[] tagKeys = { "PetSkill.0", "PetSkill.1", "PetSkill.2", "PetSkill.3", "PetSkill.4",
            "PetSkill.5", "PetSkill.6", "PetSkill.7", "PetSkill.8", "PetSkill.9", "PetSkill.10", "PetSkill.11",
            "PetSkill.12", "PetSkill.13", "PetSkill.14", "PetSkill.15", "PetSkill.16", "PetSkill.17",
            "PetSkill.18", "PetSkill.19" };
    public static int[] valueOffsets = new int[11];

    /** A grid row of a skill: its tag and base + step * level. */
    public static String buildSkillText(int kind, int base, int step, int level) {
        return StringTable.getString(tagKeys[kind]) + (base + step * level);
    }

    /** The detail line of an effect: its tag and the player's value for it. */
    public static String buildDetailText(int effect, int value, int row, int level) {
        return StringTable.getString(tagKeys[effect]) + value;
    }

    /**
     * The bonus of the king's skill on the given row: its value in percent of base, or the value
     * itself when base is 0.
     */
    public static float computeSkillBonus(int king, int row, float base) {
        float value = 0.0f;
        for (int group = 0; group < GameView.records.length; group++) {
            for (int column = 0; column < GameView.records[group].length; column++) {
                Record skill = GameView.records[group][column];
                if ((group == 0 ? skill.kind + 10 : skill.kind) != row) {
                    continue;
                }
                value += levelTable[row][GameView.playerInfo.skillLevel[king][group][column]];
            }
        }
        if (base == 0.0f) {
            return value;
        }
        return base * value / 100.0f;
    }
}
