/*
 * Holds battle-wide numbers in static fields and computes stats from the tables in GameView.
 * EventPlayer sets damageScale and defenseScale, which getScaledPower applies as percentages.
 * updateBonuses and previewNextBonus turn playerInfo.levels[0] into gold, gem and drop values for
 * the current level and the next one. The other methods read per-category and per-tier entries
 * from generalInfo or soldiers, and applySkillEffects folds the stat lines of three item slots
 * into an enemy actor's fields.
 */
package com.landetix.sd3.battle;

import com.landetix.text.GameView;

/**
 * Static stat calculation formulas for the battle system.
 */
public class StatFormulas {
    /**
     * Percent multipliers where 100 leaves a value unchanged; each stage start resets them, and
     * action codes 104 and 107 set them.
     */
    public static int damageScale;
    public static int defenseScale;
    /**
     * updateBonuses fills these four; previewNextBonus fills the next ones.
     */
    public static int goldBonus;
    public static int gemBonus;
    public static int nextGoldBonus;
    public static int nextGemBonus;
    public static int dropChance;
    public static int rareDropChance;
    // Base crit chance of player shots, in basis points (UnitManager.onPlayerShotHit).
    public static int critChance;

    /**
     * Computes the bonuses for the level after the current one.
     */
    public static void previewNextBonus() {
        int eventCount = GameView.playerInfo.levels[0];
        // n is one above the stored level, so the preview applies the same thresholds one step
        // ahead: with levels[0] at 14, n is 15, which gives nextGoldBonus 1000 and nextGemBonus
        // 5000.
        int n = eventCount + 1;

        // tier1: event thresholds 5/15/25/35
        nextGoldBonus = 0;
        if (n >= 35) nextGoldBonus = 2000;
        else if (n >= 25) nextGoldBonus = 1500;
        else if (n >= 15) nextGoldBonus = 1000;
        else if (n >= 5) nextGoldBonus = 500;

        // tier2: event thresholds 10/20/30/40
        nextGemBonus = 0;
        if (n >= 40) nextGemBonus = 20000;
        else if (n >= 30) nextGemBonus = 15000;
        else if (n >= 20) nextGemBonus = 10000;
        else if (n >= 10) nextGemBonus = 5000;
        else nextGemBonus = 0;
    }

    public static void updateBonuses() {
        int eventIndex = GameView.playerInfo.levels[0];

        // tier1: event thresholds 5/15/25/35
        goldBonus = 0;
        dropChance = 0;
        // With eventIndex 14, goldBonus is 500 and dropChance 15; from 25 up dropChance stays 0.
        if (eventIndex >= 35) { goldBonus = 2000; }
        else if (eventIndex >= 25) { goldBonus = 1500; }
        else if (eventIndex >= 15) { goldBonus = 1000; dropChance = 25; }
        else if (eventIndex >= 5) { goldBonus = 500; dropChance = 15; }
        else { dropChance = 5; }

        // tier2: event thresholds 10/20/30/40
        gemBonus = 0;
        rareDropChance = 0;
        // With eventIndex 14, gemBonus is 5000 and rareDropChance 20; from 30 up rareDropChance
        // stays 0.
        if (eventIndex >= 40) { gemBonus = 20000; }
        else if (eventIndex >= 30) { gemBonus = 15000; }
        else if (eventIndex >= 20) { gemBonus = 10000; rareDropChance = 30; }
        else if (eventIndex >= 10) { gemBonus = 5000; rareDropChance = 20; }
        else { rareDropChance = 10; }
    }

    /**
     * Categories below 3 read a slot table where each block of five tiers shares one entry, so
     * tiers 0 to 4 use column 0 and tier 7 uses column 1. Categories 3 to 9 map to the consecutive
     * values 0x1e to 0x24, and any other category gives 0x2e.
     */
    public static int getSkillKind(int cat, int tier) {
        if (cat < 3) return GameView.typeSlots[cat][tier / 5];
        if (cat == 3) return 0x1e;
        if (cat == 4) return 0x1f;
        if (cat == 5) return 0x20;
        if (cat == 6) return 0x21;
        if (cat == 7) return 0x22;
        if (cat == 8) return 0x23;
        if (cat == 9) return 0x24;
        return 0x2e;
    }

    /**
     * useTier picks the generalInfo row for cat and tier; otherwise it reads soldiers indexed by
     * tier alone. powerPercent and the scale are both percentages, so powerPercent 150 with
     * damageScale 120 gives an ally 1.5 times 1.2, which is 1.8.
     */
    public static float getScaledPower(int cat, int tier, boolean useTier, boolean isAlly) {
        float power;
        if (useTier) {
            power = (float) GameView.generalInfo[cat][tier].powerPercent[0] / 100.0f;
        } else {
            power = (float) GameView.soldiers[tier].powerPercent[0] / 100.0f;
        }
        if (isAlly) {
            return power * (float) damageScale / 100.0f;
        }
        return power * (float) defenseScale / 100.0f;
    }

    /**
     * Takes the value at the given level and divides it by the duration in seconds, at 60 frames
     * per second: base 10, growth 2 and level 3 give 14, and 120 frames is 2 seconds, so the rate
     * is 7.
     */
    public static float getRatePerSecond(int cat, int tier, int level) {
        float val = GameView.generalInfo[cat][tier].baseValue + GameView.generalInfo[cat][tier].growthValue * (level - 1);
        return val / (float) ((float) GameView.generalInfo[cat][tier].durationFrames / 60.0f);
    }

    public static float getLevelValue(int cat, int tier, int level, boolean useTier) {
        // Levels of 0 or less count as 1; in the tier path base 10, growth 2 and level 4 give 16.
        if (level <= 0) level = 1;

        if (useTier) {
            return (float) (GameView.generalInfo[cat][tier].baseValue + GameView.generalInfo[cat][tier].growthValue * (level - 1));
        }
        return (float) (GameView.soldiers[tier].baseValue + level % 5 * GameView.soldiers[tier].growthValue);
    }

    public static float getDuration(int cat, int level, int tier, boolean useTier, boolean isAlly) {
        // The second argument selects the table row and the third is the growth multiplier, raised
        // to at least 1; in the tier path the result is baseDuration plus durationGrowth times one
        // less than that multiplier.
        if (tier <= 0) tier = 1;

        if (useTier) {
            return (float) (GameView.generalInfo[cat][level].baseDuration + GameView.generalInfo[cat][level].durationGrowth * (tier - 1));
        }
        return (float) (GameView.soldiers[level].baseDuration + tier % 5 * GameView.soldiers[level].durationGrowth);
    }

    public static int getTargetCount(int cat, int level, int tier, int target) {
        // Only cat and level choose the row; tier and target do not affect the result.
        return GameView.generalInfo[cat][level].targetCount;
    }

    /**
     * Splits attackPower across targets. Rank 1 actors count their occupied slots, where a negative slot
     * is empty; others use the per-sheet enemy or ally count. Zero targets count as one, so there
     * is no division by zero.
     */
    public static float getPerTargetValue(ActorState actor) {
        int targets;

        if (actor.rank == 1) {
            // count occupied slots
            targets = 0;
            for (int s = 0; s < 3; s++) {
                if (actor.slots[s] >= 0) {
                    targets++;
                }
            }
        } else if (actor.isEnemy) {
            targets = GameView.unitCounts[actor.sheetIndex];
        } else {
            targets = GameView.soldierCounts[actor.sheetIndex];
        }
        // A rank 1 actor with slots 4, -1 and 0 has two targets, so attackPower 90 becomes 45.
        if (targets <= 0) {
            targets = 1;
        }
        return actor.attackPower / targets;
    }

    /**
     * Apply skill effects from equipment slots to an actor.
     * Only applies to enemies. Iterates 3 slots, applies matching stat modifications.
     */
    public static void applySkillEffects(ActorState actor, ItemSlots items) {
        if (!actor.isEnemy) return;
        for (int s = 0; s < 3; s++) {
            if (items.itemIds[s] < 0) continue;
            // Each slot whose cost value equals the actor's sheet index adds one to skillBonus.
            if (items.itemCosts[s] == actor.sheetIndex) {
                actor.skillBonus++;
            }
            for (int bi = 0; bi < 4; bi++) {
                // Each slot has four stat lines of type and value, and a negative type marks an
                // empty line.
                if (items.itemStats[s][bi][0] < 0) continue;
                int val = items.itemStats[s][bi][1];
                // Only the first line scales with the item count, by 20 percent per count in
                // integer steps: value 100 with count 2 becomes 140.
                if (bi == 0) {
                    val += 20 * items.itemCounts[s] * val / 100;
                }
                switch (items.itemStats[s][bi][0]) {
                    case 0:
                        // The gain follows attackDelay: value 30 with attackDelay 120 adds 60 to
                        // attackPower and 20 to baseAttack.
                        float speedBonus = val * actor.attackDelay / 60;
                        actor.attackPower += speedBonus;
                        // baseAttack gets a third of the attackPower gain.
                        actor.baseAttack += speedBonus / 3.0f;
                        break;
                    case 1:
                        actor.offsets[1] += val;
                        // offsets[0] mirrors offsets[1] after the increase.
                        actor.offsets[0] = actor.offsets[1];
                        break;
                    case 2:
                        actor.critChance += val;
                        break;
                    case 3:
                        actor.splashDefense += val;
                        // Both this stat and rangedDefense are capped at 8000.
                        if (actor.splashDefense >= 8000) actor.splashDefense = 8000;
                        break;
                    case 4:
                        actor.armor += val;
                        break;
                    case 5:
                        // val is in hundredths of a percent: 500 cuts attackDelay by 5 percent. The same
                        // scale applies to skillRate and skillGauge.
                        actor.attackDelay -= actor.attackDelay * val / 10000;
                        break;
                    case 6:
                        actor.rangedDefense += val;
                        if (actor.rangedDefense >= 8000) actor.rangedDefense = 8000;
                        break;
                    case 7:
                        actor.chanceFreeze += val;
                        break;
                    case 8:
                        actor.chanceStun += val;
                        break;
                    case 9:
                        actor.skillRate += actor.skillRate * val / 10000.0f;
                        break;
                    case 10:
                        actor.skillGauge[1] -= actor.skillGauge[1] * val / 10000.0f;
                        // skillGauge[0] takes the reduced value of skillGauge[1].
                        actor.skillGauge[0] = actor.skillGauge[1];
                        break;
                    case 11:
                        actor.bonusVsSoldier += val;
                        break;
                    case 12:
                        actor.bonusVsGeneral += val;
                        break;
                    case 13:
                        actor.reservedBonus1 += val;
                        break;
                    case 14:
                        actor.chanceShield += val;
                        break;
                    case 15:
                        actor.chanceBerserk += val;
                        break;
                    case 16:
                        actor.minStunPower += val;
                        break;
                    case 17:
                        actor.minDamagePower += val;
                        break;
                    case 18:
                        actor.knockbackResist += val;
                        break;
                    case 20:
                        // Code 20 only applies to rank 0 actors and code 21 only to rank 1; types
                        // the switch does not list change nothing.
                        if (actor.rank == 0) {
                            actor.chanceDoubleAttack += val;
                        }
                        break;
                    case 21:
                        if (actor.rank == 1) {
                            actor.chanceDoubleAttack += val;
                        }
                        break;
                    case 22:
                        actor.chanceSlow += val;
                        break;
                }
            }
        }
    }

    public static int getSkillCost(int cat, int tier) {
        // Reads the cost entry from the generalInfo row for the category and tier.
        return GameView.generalInfo[cat][tier].cost;
    }
}
