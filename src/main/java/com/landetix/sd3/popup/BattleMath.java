/*
 * Static helpers that copy stats from the shared GameView tables into arrays the caller supplies,
 * pick level entries for the list chosen by Sprites.listMode, and move animated values a little
 * toward a target on each call. Item codes hold a table row and column as row * 1000 + column. The
 * fill methods write into [4][3][n] arrays that the caller must size, and the stepping methods
 * only reach their target when they are called again and again. getLevelEntry also changes player
 * state: it clears a mission id when the level runs past the end of its group.
 */
package com.landetix.sd3.popup;

import com.landetix.graphics.EffectRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.BattleResult;
import com.landetix.text.BattleState;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sd3.model.EntryGroup;
import com.landetix.sd3.model.NpcEntry;

public class BattleMath {

    public static int[] levelCostTable = {0, 0, 0, 150, 120, 90, 70, 50, 30, 20, 10};

    /**
     * Splits the code into row code / 1000 and column code % 1000, so 2015 reads itemTable[2][15],
     * and returns that item's kindId.
     */
    public static int getStatByCode(int code) {
        return GameView.itemTable[code / 1000][code % 1000].kindId;
    }

    /**
     * When fromItems is set, only cells whose skillLevels code is zero or more are written, and
     * the other cells keep what the array already held. Otherwise each cell comes from
     * GameView.soldiers, picked by StatFormulas.getSkillKind(col, skillHits). Slots 1 to 3 get
     * baseMain three times for items, but maxMain, maxSub and baseMain for soldiers.
     */
    static void fillBattleStats(int[][][] out, boolean fromItems, BattleResult result) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                if (fromItems) {
                    if (result.skillLevels[row][col] >= 0) {
                        Item item = GameView.itemTable[result.skillLevels[row][col] / 1000][result.skillLevels[row][col] % 1000];
                        out[row][col][0] = item.kindId;
                        out[row][col][1] = item.baseMain;
                        out[row][col][2] = item.baseMain;
                        out[row][col][3] = item.baseMain;
                        out[row][col][4] = item.baseSub;
                        out[row][col][5] = item.extraMain;
                        out[row][col][6] = item.extraSub;
                    }
                } else {
                    Item item = GameView.soldiers[StatFormulas.getSkillKind(col, result.skillHits[row][col])];
                    out[row][col][0] = item.kindId;
                    out[row][col][1] = item.maxMain;
                    out[row][col][2] = item.maxSub;
                    out[row][col][3] = item.baseMain;
                    out[row][col][4] = item.baseSub;
                    out[row][col][5] = item.extraMain;
                    out[row][col][6] = item.extraSub;
                }
            }
        }
    }

    /**
     * Same grid as fillBattleStats, but the item branch goes through the playerInfo.effectList
     * entry to reach its stage code, and it also writes slots 10 to 14. The soldier branch leaves
     * those slots untouched, and slots 7 to 9 are never written here.
     */
    public static void fillUnitStats(int[][][] out, boolean fromItems, BattleState state) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                if (fromItems) {
                    if (state.enemyStates[row][col] >= 0) {
                        UnitRecord unit = GameView.playerInfo.effectList.get(state.enemyStates[row][col]);
                        Item item = GameView.itemTable[unit.stage / 1000][unit.stage % 1000];
                        out[row][col][0] = item.kindId;
                        out[row][col][1] = item.baseMain;
                        out[row][col][2] = item.baseMain;
                        out[row][col][3] = item.baseMain;
                        out[row][col][4] = item.baseSub;
                        out[row][col][5] = item.extraMain;
                        out[row][col][6] = item.extraSub;
                        out[row][col][10] = item.grade;
                        out[row][col][11] = item.bonusMain;
                        out[row][col][12] = item.bonusSub;
                        out[row][col][13] = item.maxMain;
                        out[row][col][14] = item.maxSub;
                    }
                } else {
                    Item item = GameView.soldiers[StatFormulas.getSkillKind(col, state.skillGrades[row][col])];
                    out[row][col][0] = item.kindId;
                    out[row][col][1] = item.maxMain;
                    out[row][col][2] = item.maxSub;
                    out[row][col][3] = item.baseMain;
                    out[row][col][4] = item.baseSub;
                    out[row][col][5] = item.extraMain;
                    out[row][col][6] = item.extraSub;
                }
            }
        }
    }

    /**
     * Mode 0 takes the base stats, mode 1 the bonus stats, and any other mode the max stats.
     * values needs at least five slots.
     */
    public static void fillStatsByIndex(int[] values, int row, int col, int mode) {
        Item item = GameView.itemTable[row][col];
        values[0] = item.kindId;
        if (mode == 0) {
            values[1] = values[2] = item.baseMain;
            values[3] = item.baseSub;
        } else if (mode == 1) {
            values[1] = values[2] = item.bonusMain;
            values[3] = item.bonusSub;
        } else {
            values[1] = values[2] = item.maxMain;
            values[3] = item.maxSub;
        }
        values[4] = item.grade;
    }

    /**
     * Each cell gets the soldier category, then the level value and the duration from
     * StatFormulas, both cut down to int.
     */
    public static void fillBaseStats(int[][][] out, BattleState state) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                int kind = StatFormulas.getSkillKind(col, state.skillGrades[row][col]);
                out[row][col][0] = GameView.soldiers[kind].category;
                out[row][col][1] = (int) StatFormulas.getLevelValue(0, kind, state.skillGrades[row][col], false);
                out[row][col][2] = (int) StatFormulas.getDuration(0, kind, state.skillGrades[row][col], false, false);
            }
        }
    }

    public static void noOp(int[] values, int index, int count, BattleState state) {
        // Intentionally empty.
    }

    /**
     * Slot 0 is the current value, 1 the maximum, 2 a velocity, 3 a target and 4 a resting value.
     * A maximum of zero or less stops all motion. Otherwise a nonzero target wins first, then the
     * velocity, then easing back to slot 4. From 0 toward target 100 the value goes 0, 10, 19, and
     * it snaps to the target and clears it once within 0.1.
     */
    public static void updateFloatAnimation(float[] values) {
        if (values[1] <= 0) {
            values[2] = 0.0F;
            values[4] = values[0];
        } else {
            if (values[3] != 0.0F) {
                values[0] += (values[3] - values[0]) / 10.0F;
                if (Math.abs(values[0] - values[3]) <= 0.1F) {
                    values[0] = values[3];
                    values[3] = 0.0F;
                }
                values[4] = values[0];
            } else if (values[2] != 0.0F) {
                // The velocity shrinks by 1.5 on each call, so 9 becomes 6 and then 4, and the
                // motion dies away.
                values[0] += values[2];
                values[2] /= 1.5F;
                values[4] = values[0];
            } else if (values[4] != values[0]) {
                values[0] += (values[4] - values[0]) / 10.0F;
                if (Math.abs(values[0] - values[4]) <= 0.1F) {
                    values[4] = values[0];
                }
            }
            // Clamping to the range 0 to maximum also cancels any velocity and target, so motion
            // cannot push past the edge on the next call.
            if (values[0] < 0.0F) {
                values[0] = 0.0F;
                values[2] = 0.0F;
                values[3] = 0.0F;
                values[4] = values[0];
            } else if (values[0] > values[1]) {
                values[0] = values[1];
                values[2] = 0.0F;
                values[3] = 0.0F;
                values[4] = values[0];
            }
        }
    }

    /**
     * Slot 1 is forced into the range -limit to 0, and slot 0 then eases toward slot 1 * scale.
     * With slot 0 at 0, slot 1 at -3 and scale 20, the target is -60 and the first step is -6.
     */
    public static void stepIntValue(int[] values, int scale, int limit) {
        if (values[1] > 0) {
            values[1] = 0;
        }
        if (values[1] < -limit) {
            values[1] = -limit;
        }
        int target = values[1] * scale;
        if (values[0] != target) {
            int step = (target - values[0]) / 10;
            // Near the target, a tenth of the gap truncates to 0, so a step of at least 1 keeps
            // the value moving.
            if (Math.abs(step) < 1) {
                if (values[0] < target) {
                    step = 1;
                } else if (values[0] > target) {
                    step = -1;
                }
            }
            values[0] += step;
            if (Math.abs(target - values[0]) < 1) {
                values[0] = target;
            }
        }
    }

    /**
     * Each slot that is not emptySlot adds (stage / 1000 + 1) * MenuData.roundCount. A stage code
     * of 3005 with roundCount 2 adds 8. When flag is set, the total is tripled once stage reaches
     * 2000 if startupLevel is 1, or 4000 otherwise.
     */
    static int calcTotalPower(int[] units, int count, BattleState state, int stage, boolean flag) {
        int total = 0;
        for (int i = 0; i < count; i++) {
            if (units[i] != GameView.emptySlot) {
                int base = state.effectList.get(units[i]).stage / 1000 + 1;
                total += base * MenuData.roundCount;
            }
        }
        if (GameConfig2.startupLevel == 1) {
            if (stage >= 2000 && flag) {
                total *= 3;
            }
        } else if (stage >= 4000 && flag) {
            total *= 3;
        }
        return total;
    }

    static int getDefaultValue(int index) {
        return 0;
    }

    /**
     * Returns 1 while level + 1 is still below the group's count in the list chosen by listMode,
     * where 0 is the first list, 1 the second and any other value the third. Otherwise it returns
     * 0.
     */
    public static int hasMoreLevels(int group, int level) {
        switch (Sprites.listMode) {
            case 0:
                if (level + 1 >= GameView.firstModeGroups[group].count) return 0;
                break;
            case 1:
                if (level + 1 >= GameView.secondModeGroups[group].count) return 0;
                break;
            default:
                if (level + 1 >= GameView.thirdModeGroups[group].count) return 0;
                break;
        }
        return 1;
    }

    /**
     * A level at or past the group's count resets missions[listMode][group].id to 0 before
     * returning null, so callers that get null have already changed player state.
     */
    public static NpcEntry getLevelEntry(int group, int level) {
        switch (Sprites.listMode) {
            case 0:
                if (level >= GameView.firstModeGroups[group].count) {
                    GameView.playerInfo.missions[Sprites.listMode][group].id = 0;
                    return null;
                }
                return GameView.firstModeGroups[group].items[level];
            case 1:
                if (level >= GameView.secondModeGroups[group].count) {
                    GameView.playerInfo.missions[Sprites.listMode][group].id = 0;
                    return null;
                }
                return GameView.secondModeGroups[group].items[level];
            default:
                if (level >= GameView.thirdModeGroups[group].count) {
                    GameView.playerInfo.missions[Sprites.listMode][group].id = 0;
                    return null;
                }
                return GameView.thirdModeGroups[group].items[level];
        }
    }

    public static EntryGroup getLevelData(int group) {
        switch (Sprites.listMode) {
            case 0:
                return GameView.firstModeGroups[group];
            case 1:
                return GameView.secondModeGroups[group];
            default:
                return GameView.thirdModeGroups[group];
        }
    }

    /**
     * The atlas is set as the sheet before any remap is added. Offsets grow by 3 or 5 for each
     * level above 1. For example, kind 1 at level 3 gives base 10, which adds remaps (3, 12) and
     * (6, 10). A kind outside 0 to 4 still sets the sheet but adds no remap.
     */
    public static void applyLevelBonus(int kind, int level, TextureAtlas atlas) {
        if (level <= 0) return;
        EffectRenderer.setSheet(atlas);
        switch (kind) {
            case 0:
                EffectRenderer.addRemap(8, 2 + (level - 1) * 3);
                break;
            case 1: {
                int base = (level - 1) * 5;
                EffectRenderer.addRemap(3, 2 + base);
                EffectRenderer.addRemap(6, base);
                break;
            }
            case 2: {
                int base = (level - 1) * 5;
                EffectRenderer.addRemap(8, 1 + base);
                EffectRenderer.addRemap(9, 3 + base);
                break;
            }
            case 3: {
                int base = (level - 1) * 5;
                EffectRenderer.addRemap(3, 4 + base);
                EffectRenderer.addRemap(6, base);
                break;
            }
            case 4: {
                int base = (level - 1) * 3;
                EffectRenderer.addRemap(0, 1 + base);
                EffectRenderer.addRemap(2, base);
                break;
            }
        }
    }

    public static int getBaseValue() {
        // With ranks[0] at 4, this returns 1100.
        return 1000 + GameView.playerInfo.ranks[0] * 25;
    }

    public static int getExpOffset(int code) {
        // Only the row part, code / 1000, picks the ID_TABLE entry, and 10000 is subtracted from
        // it.
        return GameConfig.ID_TABLE[code / 1000] - 10000;
    }

    /**
     * Moves value toward base * ratio by a speed-th of the gap while the gap is larger than speed,
     * and by 1 otherwise, never going past the goal. With value 0, base 100, ratio 0.5 and speed
     * 10, the goal is 50 and the first step is +5.
     */
    public static float approachValue(float value, float base, float ratio, int speed) {
        float goal = base * ratio;
        if (value > goal) {
            float diff = value - goal;
            if (diff > speed) {
                value -= diff / speed;
            } else {
                value -= 1.0F;
            }
            if (value <= goal) value = goal;
        } else if (value < goal) {
            float diff = goal - value;
            if (diff > speed) {
                value += diff / speed;
            } else {
                value += 1.0F;
            }
            if (value >= goal) value = goal;
        }
        return value;
    }

    /**
     * In integral mode the value is rounded to the nearest whole number, with exactly .5 rounding
     * down, and then clamped to the range 0 to total - count. Value 3.6 with count 5 and total 7
     * rounds to 4 but returns 2. Without integral mode no rounding happens, and the clamp range is
     * -(count - 1) to total - 1.
     */
    public static float clampToRange(float value, int count, int total, boolean integral) {
        if (integral) {
            int whole = (int) value;
            if (value - whole > 0.5F) {
                whole++;
                value = whole;
            } else {
                value = whole;
            }
            if (value < 0.0F) return 0.0F;
            if (value >= total - count) return total - count;
        } else {
            if (value < -(count - 1)) return -(count - 1);
            if (value >= total - 1) return total - 1;
        }
        return value;
    }

    /**
     * Values live on a cycle from 0 to 1000 and only move forward. Within 40 of the target, the
     * value moves 1 per call, and further away it moves a 40th of the gap. From 990 toward 10,
     * next becomes 1010 and the gap is 20, so the result is 991.
     */
    static float smoothApproach(int target, float current) {
        float targetF = target;
        if (targetF == current) return current;
        // Wraps around past 1000 when the target is behind the current value.
        float next = current > targetF ? target + 1000 : target;
        float gap = next - current;
        // A gap below 1 lands straight on the target.
        if (!(gap < 1.0F)) {
            if (current + 40.0F >= next) {
                next = current + 1.0F;
            } else {
                next = current + gap / 40.0F;
            }
        }
        // Brings a result that passed 1000 back into the cycle.
        if (next >= 1000.0F) next -= 1000.0F;
        return next;
    }

    /**
     * A value above the cap is first pulled down to the cap. Below it, the value rises like
     * smoothApproach but with no wrap, so cap 100 and value 20 give 22.
     */
    static float approachCeiling(int cap, float value) {
        float limit = cap;
        if (value > limit) value = limit;
        if (limit == value) return value;
        float gap = limit - value;
        if (!(gap < 1.0F)) {
            if (value + 40.0F >= limit) {
                limit = value + 1.0F;
            } else {
                limit = value + gap / 40.0F;
            }
        }
        return limit;
    }
}
