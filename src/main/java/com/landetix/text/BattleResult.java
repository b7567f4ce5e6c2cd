/*
 * Holds one party's battle summary and turns it into a score. loadFrom copies three units' levels,
 * skills, equipment and bonuses out of a BattleState, marks the result loaded, and calls
 * computeScores. computeScores sums a score per unit, applies the difficulty bonus, and builds the
 * score text and the clipped title strings. The constructor's defaults leave skill slots at -100
 * and equipment at -1, so a result that was never loaded scores only unit 0's skill hit terms. The
 * shown methods read or write only indices 0 to 2 of the four-row unit arrays.
 */
package com.landetix.text;

public class BattleResult {
    public boolean hasResult;
    public String stageName;
    public String stampText;
    public boolean isVictory;
    public int killCount;
    public int turnCount;
    public int damageDealt;
    public int damageTaken;
    public long playTime;
    public int comboCount;
    public int lossCount;
    public int bonusValue;
    public String stageTag;

    public String titleText;
    public String subtitleText;
    public boolean isReady;
    public boolean isLoaded;
    public boolean isFinal;
    public boolean isNew;
    public long timeStamp;
    public int totalScore;
    public String scoreText;
    public String mapName;
    public int difficulty;
    public boolean isBoss;
    public boolean isRepeat;
    public long stageId;
    public String stageKey;
    public int levelValue;
    public int rankValue;

    public String characterName;
    public String labelText;
    public byte stateCode;
    public int[] unitLevels = new int[4];
    public int[] unitExp = new int[4];
    /**
     * A skill level below zero marks an empty slot: the constructor uses -100, loadFrom uses -1,
     * and computeScores skips both.
     */
    public int[][] skillLevels = new int[4][3];
    public int[][] skillPowers = new int[4][3];
    public int[][] skillHits   = new int[4][3];
    public int[] unitAttack = new int[3];
    public int[] unitDefense = new int[3];
    /**
     * Equipment id -1 means no item; a non-negative id is reduced mod 11 to index the slot stats
     * and GameView.records.
     */
    public int[][] equipIds = new int[4][2];
    public int[][] equipLevels = new int[4][2];
    public int[] partyScores = new int[3];
    public int[] unitBonus = new int[4];
    public long startTick;
    public long endTick;
    public long elapsedMillis = 0L;
    public String unitName;
    // Friend entries: the message the server sends with the friend, and a gift not yet counted off.
    public String note;
    public boolean giftPending;
    /** A friend marked by the server; the friend popup then shows the marked texts. */
    public boolean marked;
    public int groupCount;

    /**
     * With unit 0 at level 1 and every hit count at 1, a fresh result still scores 3 * 190 = 570
     * from unit 0's hit terms before multipliers.
     */
    public BattleResult() {
        unitLevels[0] = 1;
        unitLevels[2] = 0;
        unitLevels[1] = 0;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                skillLevels[i][j] = -100;
                skillHits[i][j] = 1;
            }
            equipIds[i][1] = -1;
            equipIds[i][0] = -1;
        }
        totalScore = 0;
        stateCode = 0;
        isLoaded = false;
        timeStamp = 0L;
        isNew = false;
        isBoss = false;
        isRepeat = false;
    }

    /**
     * When a unit has several filled skill slots, unitAttack and unitDefense end up with the last
     * filled slot's member values. An empty slot gets level -1 but keeps its earlier hit count,
     * which computeScores still adds.
     */
    public static void loadFrom(BattleResult result, BattleState state) {
        result.stageId = state.userKey;
        result.stageKey = state.difficultyName;
        result.levelValue = state.luckValue;
        result.rankValue = state.speedValue;
        result.difficulty = state.stageIndex;
        for (int i = 0; i < 3; i++) {
            result.unitLevels[i] = state.partyFlags[i];
            for (int j = 0; j < 3; j++) {
                if (state.enemyStates[i][j] >= 0) {
                    UnitRecord member = state.effectList.get(state.enemyStates[i][j]);
                    result.skillLevels[i][j] = member.stage;
                    result.skillPowers[i][j] = member.level;
                    result.skillHits[i][j] = state.hitCounts[i][j];
                    result.unitAttack[i] = member.hp;
                    result.unitDefense[i] = member.bonus;
                } else {
                    result.skillLevels[i][j] = -1;
                }
            }
            for (int s = 0; s < 2; s++) {
                result.equipIds[i][s] = state.stageCounters[i][s];
                if (result.equipIds[i][s] >= 0) {
                    // The level is read from the stat column at id % 11, so id 25 reads column 3.
                    result.equipLevels[i][s] = state.slotStats[i][s][result.equipIds[i][s] % 11];
                }
            }
            result.unitExp[i] = state.costTable[i];
            result.unitBonus[i] = state.bagSlots[i];
        }
        result.isLoaded = true;
        computeScores(result);
    }

    /**
     * Each unit with a level above 0 adds hit terms, skill costs and equipment, then gets the
     * level and party-level multipliers. A unit at level 0 or below scores 0, and the bonus step
     * keeps it at 0.
     */
    public static void computeScores(BattleResult result) {
        int levelTotal = result.unitLevels[0] + result.unitLevels[1] + result.unitLevels[2];

        for (int i = 0; i < 3; i++) {
            float score = 0.0F;
            if (result.unitLevels[i] > 0) {
                float unitScore = 0.0F;
                for (int j = 0; j < 3; j++) {
                    // Integer division makes the hit bonus step every 5 hits: 1 hit adds 190, and
                    // 5 hits add 5 * 250 = 1250.
                    unitScore += result.skillHits[i][j] * (190 + (result.skillHits[i][j] / 5 * 60));
                }
                for (int j = 0; j < 3; j++) {
                    if (result.skillLevels[i][j] >= 0) {
                        int baseCost = 500;
                        int costPerLevel = 1200;
                        // Cost grows per thousand levels: level 0 loops once for 500 + 1200 =
                        // 1700, and level 1500 loops twice for 500 + 1200 + 2000 = 3700. Each
                        // power above 1 then adds 200.
                        int extraLevels = result.skillLevels[i][j] / 1000 + 1;
                        for (int k = 0; k < extraLevels; k++) {
                            baseCost += costPerLevel;
                            costPerLevel += 800;
                        }
                        baseCost += (result.skillPowers[i][j] - 1) * 200;
                        // The attack share is integer-divided: baseCost 1700 with attack 5 adds
                        // 1700 + 850 = 2550.
                        unitScore += baseCost + baseCost * result.unitAttack[i] / 10;
                    }
                }
                for (int k = 0; k < 2; k++) {
                    if (result.equipIds[i][k] >= 0) {
                        int factor = GameView.records[k][result.equipIds[i][k] % 11].rank;
                        unitScore += result.equipLevels[i][k] * (300 + factor * 200);
                    }
                }
                // Example: unit level 2, party level total 3 and unitScore 1000 give 1060, then
                // 1060 * 1.009 = 1069.54, truncated to 1069. A bonus of 1 then adds 3% for 1101.
                float levelMultiplier = result.unitLevels[i] * 0.03F * unitScore + unitScore;
                score = levelMultiplier + 0.003F * levelTotal * levelMultiplier;
            }
            result.partyScores[i] = (int) score;
            float energyContribution = 0.03F * result.unitBonus[i] * result.partyScores[i];
            result.partyScores[i] = (int) (energyContribution + result.partyScores[i]);
        }
        result.totalScore = 0;
        for (int i = 0; i < 3; i++) {
            result.totalScore += result.partyScores[i];
        }
        // Case 1 has no break, so difficulty 1 adds an integer tenth to the total and then runs
        // the same text formatting as every other difficulty.
        switch (result.difficulty) {
            case 1:
                result.totalScore += result.totalScore / 10;
            default:
                result.scoreText = GameUtils.formatThousands(result.totalScore);
                TextRenderer.setFontSize(18);
                // Loaded results show the stage key, or the player's character name when
                // GameConfig2.soundEnabled is false. Unloaded results always use the stage key
                // with narrower widths: 150 and 120 instead of 160 and 130.
                if (result.isLoaded) {
                    if (GameConfig2.soundEnabled) {
                        result.titleText = TextRenderer.wrapToWidth(result.stageKey, 160, 0, "..");
                    } else {
                        result.titleText = TextRenderer.wrapToWidth(GameView.playerInfo.characterName, 160, 0, "..");
                    }
                } else {
                    result.titleText = TextRenderer.wrapToWidth(result.stageKey, 150, 0, "..");
                }
                if (result.isLoaded) {
                    if (GameConfig2.soundEnabled) {
                        result.subtitleText = TextRenderer.wrapToWidth(result.stageKey, 130, 0, "..");
                    } else {
                        result.subtitleText = TextRenderer.wrapToWidth(GameView.playerInfo.characterName, 130, 0, "..");
                    }
                } else {
                    result.subtitleText = TextRenderer.wrapToWidth(result.stageKey, 120, 0, "..");
                    return;
                }
        }
    }
}
