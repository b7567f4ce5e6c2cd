/*
 * Runs a two-sided PvP battle scene: it builds both armies, spawns their generals and soldiers in
 * rows, and steps the fight and its phases from draw each frame. The layout, spawn and damage
 * draws made here go through rollDamage, which walks a 300-entry table filled with
 * GameUtils.nextRandom(100), so the same table and the same order of calls repeat the same values.
 * prepareRound fills the table and side 0's deck for a fresh battle, or keeps what selectSide
 * restored from the ten-entry history for a replay, then lays out slots with assignSlots and row 0
 * with spawnRow. draw counts phase 0 down into phase 1, where updateReinforcements runs, and
 * switches to phase 3, which only draws the info panel, when roundEnded is set or a replay's end
 * phase reaches step 60.
 */
package com.landetix.text;

import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.response.Analytics;
import com.landetix.sd3.army.ArmyData;
import com.landetix.sd3.army.PvpUi;
import com.landetix.sd3.army.PvpUnitProcess;
import com.landetix.sd3.army.QuickPlayer;
import com.landetix.sd3.army.ReplayData;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.StatusText;
import com.landetix.sound.Sound;

public class PvpBattle {
    public static int turnTimer;
    public static String opponentName;
    public static ArmyData[] battleSides;
    /**
     * Battle phase read by draw: 0 intro countdown, 1 play with reinforcements, 2 end countdown, 3
     * info panel with no updates; PHASE_START to PHASE_SKIP name the same values.
     */
    public static int phase;
    /**
     * Set outside this class to end the round; draw clears it, switches to phase 3 and may
     * vibrate.
     */
    public static boolean roundEnded;
    /**
     * Ten replay records, replaced with fresh ones by each constructor; addHistory fills a free
     * one first, otherwise the earliest.
     */
    public static ReplayData[] historyEntries;
    /**
     * Indices into historyEntries in the order ReplayData.sortIndicesByTime writes, with
     * entryCount of them valid.
     */
    public static int[] entryOrder;
    public static int entryCount;
    public static boolean paused;
    /**
     * Index 1 holds the scroll limit addHistory computes; the constructor zeroes index 0.
     */
    public static float[] scrollOffsets;
    /**
     * True when the selected replay's kind equals the player's id; a fresh round clears it.
     */
    public static boolean isRetry;
    /**
     * Update steps per drawn frame; resetBattle forces it to 1 unless it is already 1 or 2.
     */
    public static int speedLevel;
    public static int effectId;
    public static int bonusPoints;
    public static int comboCount;
    /**
     * Slot addHistory wrote last, -1 before any write.
     */
    public static int lastEntryIndex = -1;
    public static final int MAX_LANES = 3;
    public static int frameCounter;
    public static final int PHASE_START = 0;
    public static final int PHASE_PLAY = 1;
    public static final int PHASE_END = 2;
    public static final int PHASE_SKIP = 3;
    public static int hitCount;
    public static int spawnCounter;
    public static int killCount;
    /**
     * Set by the constructor; side 1's spawn positions are mirrored from arenaWidth.
     */
    public static int arenaWidth;
    public static int arenaHeight;
    /**
     * Screen shake strength; draw jitters the next frame by up to this much and divides it by 1.3
     * per frame.
     */
    public static float shakeAmount;
    /**
     * The value -100 selects the fixed default deck and the tutorial end report.
     */
    public static long seedTime;
    public static int rewardGold;
    /**
     * Effect sound played at end-phase step 50; resetBattle sets it to -1.
     */
    public static int soundEffect;
    /**
     * Set by selectSide: prepareRound then keeps the restored sides and random table instead of
     * rebuilding them, and the end phase goes on to phase 3.
     */
    public static boolean needsRefresh;
    /**
     * The random table joined into one string with the PVP.9 separator, set for each fresh round.
     */
    public static String battleTitle;
    public static int winCount;
    public static int loseCount;
    public static int drawCount;
    public static int rankPoint;
    public static int streakCount;
    /** Highest slot level: the number of rows of the slot level table (MasterDbLoader). */
    public static int maxSlotLevel;
    /** PvP battles played today; the info panel counts them against 40. */
    public static int playCount;
    // Result of the last match as the server sends it (PvpResponseHandler): tiers before and
    // after, points change, reward and point total; soundId picks the status line variant.
    public static int scoreA, remainingRounds, lifeTotal, extraTime, scoreB, soundId;
    /**
     * JSON of side 0 and side 1 as built for a fresh round, written before assignSlots runs.
     */
    public static String[] resultMessages = new String[2];
    /**
     * Next position in frameRandom for rollDamage; wraps at 300 and restarts at 0 in resetBattle
     * and selectSide.
     */
    public int frameIndex;
    /**
     * Phase step counter: starts at 180 and counts down in phase 0, counts up in phase 2.
     */
    public int introTimer;
    private float shakeX;
    private float shakeY;
    /**
     * History index of the replay selectSide loaded, reused by restart.
     */
    private int selectedIndex;
    public GameView owner;
    public GlRenderer renderer;
    public TextRenderer stateHolder;
    public PvpUnitProcess spawner;
    public PvpUi effects;
    /**
     * Table that rollDamage reads; filled by fillRandomTable or parsed from a history label.
     */
    public int[] frameRandom;
    /**
     * Per side, the next row advanceRow spawns; prepareRound spawns row 0 and leaves 1 here.
     */
    public int[] roundTimers;
    /**
     * Per side, one more than the highest lane with soldiers, as assignSlots last set it.
     */
    public int[] sideBonus;
    /**
     * Per side, steps of soldier reinforcement left; updateReinforcements spawns one at each
     * multiple of 15.
     */
    public int[] cooldowns;
    /**
     * Per side, steps to wait after a reinforcement spawn; while it runs, that side's cooldown and
     * general queue are frozen.
     */
    private int[] delays;
    /**
     * Per side {row or -1 when idle, next slot, steps left} for generals queued by spawnRow with a
     * nonzero offset.
     */
    private int[][] pendingStrikes;
    public QuickPlayer hud;
    /**
     * Set false by the constructor and by showPvpLabels.
     */
    public boolean ended;

    /**
     * The static fields set here (arena size, both army sides, history and its order) are replaced
     * by every construction, so all code sees the latest instance's objects.
     */
    public PvpBattle(GameView gameView) {
        this.owner = gameView;
        this.renderer = gameView.renderer;
        this.stateHolder = gameView.textRenderer;
        arenaWidth = 1200;
        arenaHeight = 720;
        battleSides = new ArmyData[2];
        battleSides[0] = new ArmyData();
        battleSides[1] = new ArmyData();
        this.spawner = new PvpUnitProcess(this);
        this.effects = new PvpUi(this);
        this.frameRandom = new int[300];
        this.roundTimers = new int[2];
        this.sideBonus = new int[2];
        this.cooldowns = new int[2];
        this.delays = new int[2];
        historyEntries = new ReplayData[10];
        for (int i = 0; i < historyEntries.length; i++) {
            historyEntries[i] = new ReplayData();
        }
        entryOrder = new int[historyEntries.length];
        entryCount = 0;
        scrollOffsets = new float[5];
        scrollOffsets[0] = 0.0f;
        // All zeros would read as an active queue for row 0; prepareRound's offset-0 spawnRow
        // calls set index 0 to -1 before any update step.
        this.pendingStrikes = new int[][]{new int[3], new int[3]};
        this.hud = new QuickPlayer(this);
        this.ended = false;
    }

    /**
     * The scene's set-up (GameView.goToHelp): the round only. The scene steps it in draw, with
     * the sheets that loadResources queues; the quick player's headless run is start's.
     */
    public void init() {
        prepareRound();
    }

    /**
     * Same round preparation as init, followed by the quick player's start2.
     */
    public void start() {
        prepareRound();
        this.hud.start2();
    }

    /**
     * showPvpLabels runs after both loaders and reads spawner.loadedUnitTypes.
     */
    public void loadResources() {
        this.effects.loadResources();
        this.spawner.loadResources();
        showPvpLabels();
    }

    /**
     * Queues the battle's sounds: 67 fixed entries at indexes 0 to 66, then three per loaded unit
     * type at 67 + type, unitTypeCount + 67 + type and 2 * unitTypeCount + 67 + type; with 10
     * types, type 4 lands at 71, 81 and 91. Ends with the background track.
     */
    private void showPvpLabels() {
        this.ended = false;
        for (int i = 0; i < 67; i++) {
            String label = String.format(StringTable.getString("PVP.0"), Integer.valueOf(i));
            // Low power mode queues the fixed entries through queueSound instead of
            // queueEffectSound.
            if (GameConfig2.lowPowerMode) {
                GameView.queueSound(label, i);
            } else {
                GameView.queueEffectSound(label, i);
            }
        }
        for (int i = 0; i < GameView.unitTypeCount; i++) {
            if (this.spawner.loadedUnitTypes[i]) {
                GameView.queueEffectSound(String.format(StringTable.getString("PVP.1"), Integer.valueOf(i)), 67 + i);
                // The variant here comes from GameUtils.nextRandom(2), outside the replay table.
                GameView.queueEffectSound(String.format(StringTable.getString("PVP.2"), Integer.valueOf(GameUtils.nextRandom(2)), Integer.valueOf(i)), GameView.unitTypeCount + 67 + i);
                GameView.queueEffectSound(String.format(StringTable.getString("PVP.3"), Integer.valueOf(i)), GameView.unitTypeCount * 2 + 67 + i);
            }
        }
        GameView.queueBackgroundSound(StringTable.getString("PVP.4"));
    }

    public void releaseResources() {
        this.effects.releaseResources();
        this.spawner.releaseResources();
        Sound.DeleteAllSound();
    }

    /**
     * Scales the current table entry by maxDamage / 100 with integer division and advances
     * frameIndex, wrapping after 300: entry 37 with maxDamage 500 gives 185. Entries below 100
     * keep the result below maxDamage; maxDamage 0 gives 0 but still consumes an entry.
     */
    public int rollDamage(int maxDamage) {
        int damage = (this.frameRandom[this.frameIndex] * maxDamage) / 100;
        this.frameIndex = (this.frameIndex + 1) % this.frameRandom.length;
        return damage;
    }

    /**
     * Stores a replay unless one with the same kind and the date parsed from extra exists, then
     * re-sorts entryOrder by time and recomputes the list's scroll limit.
     */
    public static void addHistory(long kind, int version, int turn, String jsonA, String jsonB, String label, String extra, int slotIndex) {
        if (ReplayData.containsEntry(historyEntries, kind, GameUtils.parseDateFields(extra))) {
            return;
        }
        // Reuse the earliest entry when no slot is free
        lastEntryIndex = ReplayData.findEmptySlot(historyEntries);
        if (lastEntryIndex < 0) {
            lastEntryIndex = ReplayData.indexOfEarliest(historyEntries);
        }
        ReplayData replayData = historyEntries[lastEntryIndex];
        replayData.kind = kind;
        replayData.version = version;
        replayData.turn = turn;
        replayData.jsonA = jsonA;
        replayData.jsonB = jsonB;
        replayData.label = label;
        replayData.extra = extra;
        // time comes from extra by the same parse the duplicate check uses.
        replayData.time = GameUtils.parseDateFields(replayData.extra);
        replayData.slotIndex = slotIndex;
        ArmyData.applyHeaderText(replayData, replayData.jsonA, replayData.jsonB);
        entryCount = ReplayData.sortIndicesByTime(historyEntries, entryOrder);
        // 70 per entry minus 420, floored at 0: 10 entries give 280, six or fewer give 0.
        scrollOffsets[1] = (entryCount * 70) - 420;
        if (scrollOffsets[1] < 0.0f) {
            scrollOffsets[1] = 0.0f;
        }
    }

    /**
     * Matches on kind and the exact extra text, not on the parsed date that addHistory compares.
     */
    public static boolean hasHistory(long kind, String extra) {
        for (int i = 0; i < historyEntries.length; i++) {
            if (historyEntries[i].kind == kind && historyEntries[i].extra.compareTo(extra) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads history entry index as both battle sides and its label as the random table, split on
     * the PVP.5 separator, with draws restarting at entry 0; needsRefresh then makes prepareRound
     * replay with them.
     */
    public void selectSide(int index) {
        this.frameIndex = 0;
        this.selectedIndex = index;
        ReplayData.restoreReplay(battleSides, historyEntries[index]);
        GameUtils.parseInts(this.frameRandom, historyEntries[index].label, StringTable.getString("PVP.5"));
        needsRefresh = true;
        if (historyEntries[index].kind == GameView.playerInfo.playerId) {
            isRetry = true;
        } else {
            isRetry = false;
        }
    }

    /**
     * selectSide restores the sides and table before prepareRound, so the replay starts again from
     * its first draw.
     */
    public void restart() {
        selectSide(this.selectedIndex);
        prepareRound();
    }

    /**
     * Cuts value by a tenth and adds a table roll of up to a fifth of it: value 100 with entry 50
     * gives 100 - 10 + 10 = 100. The cast to int comes before the division, so values below 5 roll
     * on 0.
     */
    public float scaleValue(float value) {
        return value - value / 10.0f + rollDamage((int) value / 5);
    }

    /**
     * Builds each non-empty lane's shuffled soldier-type list: a lane with n soldiers gets 3 + n /
     * 5 entries, types cycle 0, 1, 2 and then get total table swaps. Counts 15, 20 and 0 give 6 +
     * 7 = 13 entries, 6 to lane 0 and 7 to lane 1. Lanes with no soldiers keep their old morale,
     * supplies and reserves.
     */
    private void assignSlots(ArmyData armyData, int side) {
        int total = 0;
        for (int lane = 0; lane < 3; lane++) {
            if (armyData.soldierCount[lane] > 0) {
                total += 3 + (armyData.soldierCount[lane] / 5);
            }
        }
        int[] order = new int[total];
        for (int k = 0; k < total; k++) {
            order[k] = k % 3;
        }
        // Shuffle the soldier types with the replayable random table
        for (int k = 0; k < total; k++) {
            int first = rollDamage(total);
            // second lands 1 to total - 2 places after first, mod total, when rolls stay below
            // their bound, so it differs from first; total is at least 3 whenever this loop runs.
            int second = (first + 1 + rollDamage(total - 2)) % total;
            int swap = order[first];
            order[first] = order[second];
            order[second] = swap;
        }
        int next = 0;
        for (int lane = 0; lane < 3; lane++) {
            if (armyData.soldierCount[lane] > 0) {
                // Ends as one more than the last lane with soldiers.
                this.sideBonus[side] = lane + 1;
                armyData.morale[lane] = armyData.soldierCount[lane] / 5 + 3;
                for (int k = 0; k < armyData.morale[lane]; k++) {
                    armyData.supplies[lane][k] = order[next];
                    next++;
                }
                // Counts the lane's general slots whose position is 0 or more.
                armyData.reserves[lane] = 0;
                for (int k = 0; k < 2; k++) {
                    if (armyData.positions[lane][k] >= 0) {
                        armyData.reserves[lane]++;
                    }
                }
            }
        }
    }

    /**
     * Clears frame step state and per-side timers before each round, and restarts table draws at
     * entry 0; prepareRound relies on roundTimers being 0 here, since it spawns row roundTimers
     * first.
     */
    private void resetBattle() {
        this.frameIndex = 0;
        phase = 0;
        this.introTimer = 180;
        this.cooldowns[1] = 0;
        this.cooldowns[0] = 0;
        this.delays[1] = 0;
        this.delays[0] = 0;
        GameConfig.screenHeight = 502;
        StatusText.updateStatus();
        this.roundTimers[1] = 0;
        this.roundTimers[0] = 0;
        soundEffect = -1;
        effectId = 1013;
        this.owner.battleController.bonusMachine.projectileCount = 0;
        this.owner.battleController.randomSeed = 0;
        this.owner.battleController.slotA = 0;
        this.effects.resetState();
        this.spawner.reset(false);
        if (speedLevel < 1 || speedLevel > 2) {
            speedLevel = 1;
        }
    }

    /**
     * Fixed deck for side 0 used when seedTime is -100; side 1 is left as it is. Lane 2 has no
     * soldiers and both its general positions are -1, so assignSlots and spawnRow skip it.
     */
    private void setupDefaultDeck() {
        ArmyData.reset(battleSides[0]);
        battleSides[0].level = 0;
        battleSides[0].rank = 5532;
        battleSides[0].name = StringTable.getString("PVP.6");
        battleSides[0].title = StringTable.getString("PVP.7");
        battleSides[0].resources[0] = 10;
        battleSides[0].resources[1] = 10;
        battleSides[0].resources[2] = 10;
        battleSides[0].soldierCount[0] = 15;
        battleSides[0].positions[0][0] = 3002;
        battleSides[0].directions[0][0] = 15;
        battleSides[0].positions[0][1] = 4012;
        battleSides[0].directions[0][1] = 13;
        battleSides[0].soldierCount[1] = 20;
        battleSides[0].positions[1][0] = 4016;
        battleSides[0].directions[1][0] = 21;
        battleSides[0].positions[1][1] = 5019;
        battleSides[0].directions[1][1] = 22;
        battleSides[0].soldierCount[2] = 0;
        battleSides[0].positions[2][0] = -1;
        battleSides[0].directions[2][0] = 5;
        battleSides[0].positions[2][1] = -1;
        battleSides[0].directions[2][1] = 1;
    }

    /**
     * Copies the player's lanes into side 0: per-lane resources and soldier counts, and for each
     * equipped slot the unit's stage, level, hp, atk, def, spd and bonus into positions,
     * directions, attackPower, defense, speed, stamina and training in that order. An equip index
     * below 0 leaves position -1, the empty-slot mark.
     */
    private void setupPlayerDeck() {
        ArmyData.reset(battleSides[0]);
        battleSides[0].level = GameView.playerInfo.levels[GameView.playerInfo.selectedPet];
        battleSides[0].rank = GameView.playerInfo.rank;
        battleSides[0].name = GameView.playerInfo.name;
        // A guild id of 0 or less counts as no guild and uses the PVP.8 title.
        if (GameView.guild.guildId > 0L) {
            battleSides[0].title = GameView.guild.guildName;
        } else {
            battleSides[0].title = StringTable.getString("PVP.8");
        }
        for (int i = 0; i < 3; i++) {
            battleSides[0].resources[i] = GameView.playerInfo.resources[0][i];
            battleSides[0].soldierCount[i] = GameView.playerInfo.soldierCounts[i];
            if (GameView.playerInfo.equipIndexes[i][0] >= 0) {
                battleSides[0].positions[i][0] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][0]).stage;
                battleSides[0].directions[i][0] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][0]).level;
                battleSides[0].attackPower[i][0] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][0]).hp;
                battleSides[0].defense[i][0] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][0]).atk;
                battleSides[0].speed[i][0] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][0]).def;
                battleSides[0].stamina[i][0] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][0]).spd;
                battleSides[0].training[i][0] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][0]).bonus;
                ArmyData.applySlot(battleSides[0], i, 0, GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][0]));
            } else {
                battleSides[0].positions[i][0] = -1;
            }
            if (GameView.playerInfo.equipIndexes[i][1] >= 0) {
                battleSides[0].positions[i][1] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][1]).stage;
                battleSides[0].directions[i][1] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][1]).level;
                battleSides[0].attackPower[i][1] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][1]).hp;
                battleSides[0].defense[i][1] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][1]).atk;
                battleSides[0].speed[i][1] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][1]).def;
                battleSides[0].stamina[i][1] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][1]).spd;
                battleSides[0].training[i][1] = GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][1]).bonus;
                ArmyData.applySlot(battleSides[0], i, 1, GameView.playerInfo.unitList.get(GameView.playerInfo.equipIndexes[i][1]));
            } else {
                battleSides[0].positions[i][1] = -1;
            }
        }
    }

    /**
     * Runs only for fresh rounds; replays keep the table selectSide parsed.
     */
    public void fillRandomTable() {
        for (int i = 0; i < this.frameRandom.length; i++) {
            this.frameRandom[i] = GameUtils.nextRandom(100);
        }
    }

    /**
     * Sets up a round: reset, then for a fresh round a new table and side 0 deck, then slot layout
     * and row 0 of both sides. The order of draws is fixed, assignSlots for side 0, then side 1,
     * then the row 0 spawns, so a replay with the same table repeats every roll.
     */
    public void prepareRound() {
        resetBattle();
        if (!needsRefresh) {
            fillRandomTable();
            battleTitle = GameUtils.joinInts(this.frameRandom, StringTable.getString("PVP.9"));
            if (seedTime == -100L) {
                setupDefaultDeck();
            } else {
                setupPlayerDeck();
            }
            resultMessages[0] = ArmyData.toJson(battleSides[0]);
            resultMessages[1] = ArmyData.toJson(battleSides[1]);
            isRetry = false;
        }
        shakeAmount = 0.0f;
        this.shakeY = 0.0f;
        this.shakeX = 0.0f;
        battleSides[0].description = String.format(StringTable.getString("PVP.10"), GameUtils.formatThousands(battleSides[0].rank));
        battleSides[1].description = String.format(StringTable.getString("PVP.11"), GameUtils.formatThousands(battleSides[1].rank));
        assignSlots(battleSides[0], 0);
        assignSlots(battleSides[1], 1);
        // Offset 0 places row 0's generals directly and rolls a hit for every unit; roundTimers is
        // 0 from resetBattle.
        spawnRow(0, this.roundTimers[0], 0.0f);
        spawnRow(1, this.roundTimers[1], 0.0f);
        // The next advanceRow call for each side spawns row 1.
        this.roundTimers[0] = 1;
        this.roundTimers[1] = 1;
        roundEnded = false;
    }

    /**
     * Spawns the side's next row half an arena width outside (-600 for side 0, +600 for side 1
     * with the 1200 width), which queues its generals, then counts the row. Rows index the deck
     * lanes, of which the loops here use three.
     */
    public void advanceRow(int side) {
        if (side == 0) {
            spawnRow(side, this.roundTimers[side], -arenaWidth / 2);
        } else {
            spawnRow(side, this.roundTimers[side], arenaWidth / 2);
        }
        this.roundTimers[side]++;
    }

    /**
     * Places one row: two general slots 100 apart from 90 in from the side's edge, then
     * morale[row] soldiers spread over 350 from 50 in. With offset 0 generals spawn now and each
     * unit gets a rolled hit; with any other offset generals are queued for updateReinforcements
     * and soldiers get no hit.
     */
    private void spawnRow(int side, int row, float offset) {
        ArmyData armyData = battleSides[side];
        boolean soldiersFlipped = true;
        float generalStep;
        boolean generalsFlipped;
        float generalX;
        if (side == 0) {
            generalX = 90.0f + offset;
            generalStep = 100.0f;
            generalsFlipped = false;
        } else {
            generalX = arenaWidth - 90 + offset;
            generalStep = -100.0f;
            generalsFlipped = true;
        }
        for (int slot = 0; slot < 2; slot++) {
            if (offset == 0.0f) {
                if (armyData.positions[row][slot] >= 0) {
                    this.spawner.spawnUnit(armyData.positions[row][slot], armyData.directions[row][slot], generalsFlipped, true, generalX, row, slot, armyData.attackPower[row][slot], armyData.defense[row][slot], armyData.speed[row][slot], armyData.stamina[row][slot], armyData.training[row][slot]);
                    this.spawner.hitLastUnit(-1000 - rollDamage(500));
                }
                // Offset 0 leaves no queue for this side.
                this.pendingStrikes[side][0] = -1;
            } else {
                // Generals of later rows enter one by one from updateReinforcements
                this.pendingStrikes[side][0] = row;
                this.pendingStrikes[side][1] = 0;
                this.pendingStrikes[side][2] = 10;
            }
            // x advances even past an empty slot, so slot 1 keeps its place: side 1 at offset 0
            // uses 1110 and 1010.
            generalX += generalStep;
        }
        int soldierTotal = armyData.morale[row];
        if (soldierTotal <= 0) {
            return;
        }
        float soldierStep;
        float soldierX;
        if (side == 0) {
            soldierX = 50.0f + offset;
            // Integer division: 7 soldiers step 50, 6 step 58, and above 350 the step is 0 and
            // they stack.
            soldierStep = 350 / soldierTotal;
            soldiersFlipped = false;
        } else {
            soldierX = arenaWidth - 50 + offset;
            // Side 1 mirrors from arenaWidth - 50 and keeps soldiersFlipped true.
            soldierStep = -(350 / soldierTotal);
        }
        for (int k = 0; k < armyData.morale[row]; k++) {
            // Soldiers pass the side's resources entry for their type where generals pass
            // directions, and slot -1.
            this.spawner.spawnUnit(armyData.supplies[row][k], armyData.resources[armyData.supplies[row][k]], soldiersFlipped, false, soldierX, row, -1, 0, 0, 0, 0, 0);
            if (offset == 0.0f) {
                this.spawner.hitLastUnit(-1000 - rollDamage(500));
            }
            soldierX += soldierStep;
        }
    }

    /**
     * One play-phase step per side: soldier reinforcements while cooldowns runs, then the general
     * queue. Cooldown 30 spawns at 30 and at 15, with a 20 + roll(20) step pause after each, and
     * stops at 0.
     */
    public void updateReinforcements() {
        for (int i = 0; i < 2; i++) {
            if (this.cooldowns[i] > 0) {
                if (this.delays[i] > 0) {
                    this.delays[i]--;
                    // continue also skips this side's general queue for the step.
                    continue;
                }
                if (this.cooldowns[i] % 15 == 0) {
                    int type;
                    if (i == 0) {
                        type = rollDamage(3);
                        // Reinforcements enter 50 outside the arena edge with lane -1 and no
                        // general slot.
                        this.spawner.spawnUnit(type, battleSides[i].resources[type], false, false, -50.0f, -1, -1, 0, 0, 0, 0, 0);
                    } else {
                        type = rollDamage(3);
                        this.spawner.spawnUnit(type, battleSides[i].resources[type], true, false, (float) (arenaWidth + 50), -1, -1, 0, 0, 0, 0, 0);
                    }
                    this.delays[i] = 20 + rollDamage(20);
                }
                this.cooldowns[i]--;
            }
            // The first queued general enters after 10 steps and the second 30 steps later, at
            // x 0 on side 0 or at the arena width on side 1. An empty slot still uses its wait.
            // After slot 1 the queue closes.
            if (this.pendingStrikes[i][0] >= 0) {
                this.pendingStrikes[i][2]--;
                if (this.pendingStrikes[i][2] <= 0) {
                    ArmyData armyData = battleSides[i];
                    boolean z = i != 0;
                    if (armyData.positions[this.pendingStrikes[i][0]][this.pendingStrikes[i][1]] >= 0) {
                        this.spawner.spawnUnit(armyData.positions[this.pendingStrikes[i][0]][this.pendingStrikes[i][1]], armyData.directions[this.pendingStrikes[i][0]][this.pendingStrikes[i][1]], z, true, z ? (float) arenaWidth : 0.0f, this.pendingStrikes[i][0], this.pendingStrikes[i][1], armyData.attackPower[this.pendingStrikes[i][0]][this.pendingStrikes[i][1]], armyData.defense[this.pendingStrikes[i][0]][this.pendingStrikes[i][1]], armyData.speed[this.pendingStrikes[i][0]][this.pendingStrikes[i][1]], armyData.stamina[this.pendingStrikes[i][0]][this.pendingStrikes[i][1]], armyData.training[this.pendingStrikes[i][0]][this.pendingStrikes[i][1]]);
                        this.spawner.resetLastUnit(7);
                    }
                    this.pendingStrikes[i][1]++;
                    if (this.pendingStrikes[i][1] >= 2) {
                        this.pendingStrikes[i][0] = -1;
                    }
                    this.pendingStrikes[i][2] = 30;
                }
            }
        }
    }

    /**
     * Draws the frame with the shake offset applied only around the scene and HUD draws, then
     * computes the next frame's shake and runs speedLevel update steps unless in phase 3.
     */
    public void draw() {
        if (shakeAmount > 0.0f) {
            this.renderer.setOffset(this.shakeX, this.shakeY);
        }
        this.effects.drawFrame();
        this.spawner.draw();
        this.owner.battleController.bonusMachine.drawAll();
        this.effects.drawEffects();
        this.effects.drawHud();
        this.effects.drawOverlay();
        if (shakeAmount > 0.0f) {
            this.renderer.setOffset(0.0f, 0.0f);
        }
        if (shakeAmount > 0.0f) {
            // Each axis gets -amount/2 plus GameUtils.nextRandom(amount), a draw outside the
            // replay table. Amount 10 shrinks over 9 frames: 7.69, 5.92, 4.55, 3.50, 2.69, 2.07,
            // 1.59, 1.23, then 0.94 ends it.
            this.shakeX = (-shakeAmount) / 2.0f;
            this.shakeX += (float) GameUtils.nextRandom((int) shakeAmount);
            this.shakeY = (-shakeAmount) / 2.0f;
            this.shakeY += (float) GameUtils.nextRandom((int) shakeAmount);
            shakeAmount /= 1.3f;
            if (shakeAmount <= 1.0f) {
                this.shakeY = 0.0f;
                this.shakeX = 0.0f;
                shakeAmount = 0.0f;
            }
        }
        // Phase 3 draws the info panel and runs no updates.
        if (phase == 3) {
            this.effects.drawInfoPanel();
        } else {
            for (int i = 0; i < speedLevel; i++) {
                this.spawner.update();
                this.owner.battleController.bonusMachine.updateAll();
                this.effects.update();
                switch (phase) {
                    case 0:
                        // 180 intro steps; the effect at 120 plays 60 steps in.
                        this.introTimer--;
                        if (this.introTimer <= 0) {
                            phase = 1;
                        }
                        if (this.introTimer == 120) {
                            Sound.PlayEffSnd(3);
                            break;
                        }
                        break;
                    case 1:
                        updateReinforcements();
                        break;
                    case 2:
                        // Counts up from the value the end phase starts with; step 50 plays
                        // soundEffect and step 60 decides what follows.
                        this.introTimer++;
                        if (this.introTimer == 50) {
                            Sound.PlayEffSnd(soundEffect);
                        }
                        if (this.introTimer == 60) {
                            // Only a replay moves to phase 3 here; a fresh battle reports to
                            // Analytics when the step hits 60 and stays in phase 2 unless
                            // roundEnded is set.
                            if (needsRefresh) {
                                phase = 3;
                            } else if (seedTime == -100L) {
                                Analytics.reportTutorialBattleEnd();
                            } else {
                                Analytics.reportBattleEnd();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Checked after every step, so the switch holds for the frame's remaining steps.
                if (roundEnded) {
                    roundEnded = false;
                    phase = 3;
                    // Vibration is skipped when the player's flag 4 is nonzero.
                    if (GameView.playerInfo.flags[4] == 0) {
                        GameView.vibrate(500L);
                    }
                }
            }
        }
        // Flushed every frame, phase 3 included.
        GameView.gameState.sprites.flushDraw();
    }

    /**
     * Sprites with a frame above 0 are ignored; the rest go to the UI's event handler.
     */
    public void onTouch(Sprite sprite) {
        if (sprite.frame > 0) {
            return;
        }
        this.effects.handleEvent(sprite);
    }
}
