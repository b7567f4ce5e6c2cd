/*
 * Runs one guild war battle screen. Static fields describe the enemy side, and init resets the
 * renderer and unit process, derives power, reward totals and keyed values, and spawns the opening
 * units; loadResources then queues sounds. Each frame, draw renders every layer. While state is 1
 * it also advances units, spawns from pendingShots and the respawn timer, and moves victoryState
 * from 1 to 2, switching state to 2 once victoryState reads 3. addProgress accumulates damage
 * toward targetDamage and rechecks a key stored beside the progress. Once finished is set, draw
 * disposes resources and requests scene action 26.
 */
package com.landetix.text;

import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.response.Analytics;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.DropManager;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.battle.PetStats;
import com.landetix.sd3.battle.StatusText;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sd3.war.PartySlot;
import com.landetix.sd3.war.WarScreenRenderer;
import com.landetix.sd3.war.WarUnitProcess;
import com.landetix.sound.Sound;

public class WarScene {
    /**
     * When true, the end of draw disposes the scene and leaves it.
     */
    public static boolean finished;
    /**
     * Per-enemy arrays sized 10 by the constructor; init reads indices 0 to unitCount - 1, so
     * unitCount must not exceed 10.
     */
    public static int[] enemyHp;
    public static int[] enemyAtk;
    public static int spawnIndex;
    /**
     * Rows are chosen through formationIndex: init takes column c of row formationIndex[c] for
     * lane c.
     */
    public static int[][] unitStats;
    public static int[] formationIndex;
    /**
     * A negative flag leaves that enemy out of the reward totals; otherwise the enemy's second
     * reward goes to resourceTotals[flag + 1], so the flag must be 0 to 2.
     */
    public static int[] enemyFlags;
    public static int[][] enemyRewards;
    /**
     * 0 while fighting, 1 once triggerVictory runs, 2 after a Luck.roll succeeds; draw moves state
     * to 2 when this reads 3.
     */
    public static int victoryState;
    public static int maxEnemyAtk;
    public static long lastTickTime;
    /**
     * Slot 0 sums every counted enemy's first reward, and slots 1 to 3 sum second rewards by flag;
     * init then scales each slot by Luck.multipliers.
     */
    public static int[] resourceTotals;
    // Guild war parameters: battleParams[0..3] in 1/10000 (wall and hit modifiers), the member
    // soldier bonuses (bonusCount rows, selectedIndex[0] is the player's own row), the war level
    // and the title level for the caption.
    public static int[] battleParams;
    public static int[][] soldierBonus;
    public static int bonusCount;
    public static int[] selectedIndex;
    public static int stageLevel;
    public static int warTitle;
    /**
     * The same literal init subtracts the first gold value from to set lastScoreKey.
     */
    public static final int SCALE_KEY = 1312475;
    public static final int PHASE_COUNT = 3;
    public static final int PHASE_NONE = 0;
    public static final int PHASE_ONE = 1;
    public static final int PHASE_TWO = 2;
    public static final int PHASE_THREE = 3;
    /**
     * The same literal init subtracts the first score value from to set lastGoldKey.
     */
    public static final int BATTLE_SEED = 489090201;
    /**
     * These slot arrays are static, so each new WarScene replaces the arrays any earlier instance
     * built.
     */
    public static PartySlot[] mainSlots;
    public static PartySlot[] subSlots;
    /**
     * Number of enemies init iterates; loadSubSlots forces it to 1.
     */
    public static int unitCount;
    /**
     * Cap for addProgress; reaching it triggers victory.
     */
    public int targetDamage;
    /**
     * Frame countdown to Analytics.onWarTick: 600 after init, 300 after each report.
     */
    private int timer;
    /**
     * draw updates units only in state 0 or 1, turns 1 into 2 once victoryState is 3; setStateEnd
     * sets 3.
     */
    public int state;
    public int subState;
    public int stateTimer;
    public int waveCounter;
    public int spawnTimer;
    public int[][] formation;
    public GameView game;
    public GlRenderer renderer;
    public TextRenderer camera;
    public int screenWidth;
    public int screenHeight;
    /**
     * Per-side frame countdowns; each value that is a multiple of 15 spawns one unit, side 0 from
     * formation row 0 and side 1 from row 1.
     */
    public int[] pendingShots;
    /**
     * One flag per fifth of targetDamage, so each of the four thresholds fires once.
     */
    private boolean[] thresholdsReached;
    public WarScreenRenderer fleet;
    public WarUnitProcess army;
    public DropManager effects;
    /**
     * Three rows of ten; init fills only columns 0 and 1 of each row.
     */
    public float[][] timings;

    /**
     * Allocates the per-instance buffers and recreates the shared static arrays, so enemy data
     * stored in them before construction is discarded.
     */
    public WarScene(GameView game) {
        this.formation = new int[2][3];
        this.game = game;
        this.renderer = game.renderer;
        this.camera = game.textRenderer;
        this.screenWidth = 1200;
        this.screenHeight = 720;
        this.pendingShots = new int[2];
        this.thresholdsReached = new boolean[4];
        this.fleet = new WarScreenRenderer(this);
        this.army = new WarUnitProcess(this);
        this.effects = game.battleController.spawner;
        mainSlots = new PartySlot[9];

        for(int i = 0; i < mainSlots.length; ++i) {
            mainSlots[i] = new PartySlot();
        }

        subSlots = new PartySlot[30];

        for(int i = 0; i < subSlots.length; ++i) {
            subSlots[i] = new PartySlot();
        }

        this.timings = new float[3][10];
        enemyHp = new int[10];
        enemyAtk = new int[10];
        unitStats = new int[10][3];
        formationIndex = new int[3];
        enemyFlags = new int[10];
        enemyRewards = new int[10][2];
        resourceTotals = new int[4];
        battleParams = new int[4];
    }

    /**
     * The shared static enemy fields must be filled after construction and before this call,
     * because the power and reward loop reads them.
     */
    public void init() {
        GameConfig.screenHeight = 484;
        this.fleet.reset();
        this.army.resetAll();
        GameUtils.fillInts(resourceTotals, 0);
        this.game.battleController.bonusMachine.basePower = 0.0F;

        for(int i = 0; i < unitCount; ++i) {
            // Each enemy's power is (scaled hp + atk × 5) × 0.3; for example, scaled hp 1000 and
            // atk 20 give (1000 + 100) × 0.3 = 330, which is also added to basePower.
            this.game.battleController.bonusMachine.powerTable[i] = (float)PetStats.getScaledStat(0, enemyHp[i]);
            this.game.battleController.bonusMachine.powerTable[i] += (float)(enemyAtk[i] * 5);
            this.game.battleController.bonusMachine.powerTable[i] *= 0.3F;
            this.game.battleController.bonusMachine.basePower += this.game.battleController.bonusMachine.powerTable[i];
            if (enemyFlags[i] >= 0) {
                // For example, flag 2 with rewards {5, 7} adds 5 to slot 0 and 7 to slot 3.
                resourceTotals[0] += enemyRewards[i][0];
                resourceTotals[enemyFlags[i] + 1] += enemyRewards[i][1];
            }
        }

        for(int i = 0; i < 4; ++i) {
            resourceTotals[i] *= Luck.multipliers[i];
        }

        this.fleet.scrollSpeed = 11.9F;
        if (this.fleet.scrollSpeed >= 20.0F) {
            this.fleet.scrollSpeed = 20.0F;
        }

        this.fleet.scrollSpeed = 9.9F;
        this.fleet.pressure = 30.0F;
        this.fleet.goldValues[0] = this.fleet.goldValues[1] = this.fleet.goldValues[2] = BattleMath.getBaseValue();
        // The fourth value is base / (1600 + 10 × first stat level) × 1.6; a base of 3200 with
        // stat level 40 gives 3200 / 2000 × 1.6 = 2.56.
        this.fleet.goldValues[3] = this.fleet.goldValues[0] / (float)(1600 + GameView.playerInfo.statLevels[0] * 10) * 1.6F;
        // Keys are kept next to the values so tampering can be detected later
        this.fleet.lastScoreKey = 1312475 - (int)this.fleet.goldValues[0];
        // Five enemies give 0.37 + 0.05 = 0.42.
        this.fleet.attackRate = 0.37F + (float)unitCount * 0.01F;
        this.fleet.scoreValues[0] = this.fleet.scoreValues[1] = 120000.0F;
        this.fleet.lastGoldKey = 489090201 - (int)this.fleet.scoreValues[0];
        // Integer division, so a maxEnemyAtk of 1234 gives a target of 123.
        this.targetDamage = maxEnemyAtk / 10;
        GameUtils.fillBooleans(this.thresholdsReached, false);
        this.pendingShots[1] = this.pendingShots[0] = 0;
        this.timings[0][0] = 250000.0F;
        this.timings[0][1] = 8000.0F;
        this.timings[1][0] = 150000.0F;
        this.timings[1][1] = 2000.0F;
        this.timings[2][0] = 180000.0F;
        this.timings[2][1] = 1500.0F;
        // Row 0 copies the player's formation; row 1 takes, for each lane, that lane's column from
        // the unitStats row picked by formationIndex.
        this.formation[0][0] = GameView.playerInfo.formationTable[0][0];
        this.formation[0][1] = GameView.playerInfo.formationTable[0][1];
        this.formation[0][2] = GameView.playerInfo.formationTable[0][2];
        this.formation[1][0] = unitStats[formationIndex[0]][0];
        this.formation[1][1] = unitStats[formationIndex[1]][1];
        this.formation[1][2] = unitStats[formationIndex[2]][2];
        this.game.battleController.bonusMachine.projectileCount = 0;
        // Slots are loaded before updateDisplayNames so the names match the copied data.
        this.loadMainSlots();
        this.stateTimer = 0;
        this.waveCounter = 0;
        this.spawnTimer = 0;
        StatusText.initHeader();
        PartySlot.updateDisplayNames(mainSlots);
        PartySlot.updateDisplayNames(subSlots);
        this.fleet.initSlots();
        // The first two units start at 0.7 and 0.4 plus nextRandom(300) thousandths; the other
        // five start at 0.5 and all seven start fully faded.
        this.fleet.spawnUnit(0, 0.7F + (float)GameUtils.nextRandom(300) * 0.001F);
        this.fleet.spawnUnit(1, 0.4F + (float)GameUtils.nextRandom(300) * 0.001F);

        int i;
        for(i = 2; i < 7; ++i) {
            this.fleet.spawnUnit(i, 0.5F);
        }

        for(i = 0; i < 7; ++i) {
            this.fleet.unitFade[i] = 0.0F;
        }

        finished = false;
        this.state = 0;
        this.subState = 0;
        BattleController.shakeAmount = 0.0F;
        victoryState = 0;
        // Baseline for the 30-second notice in draw.
        lastTickTime = GameView.clockMillis;
        this.timer = 600;
        Luck.apply(1);
        BattleController.paused = false;
    }

    /**
     * Forces a single enemy with every lane value at 40 and copies player equip slots 0 to 2 into
     * subSlots; negative equip entries leave a slot untouched.
     */
    private void loadSubSlots() {
        int i;
        unitCount = 1;
        this.formation[1][0] = this.formation[1][1] = this.formation[1][2] = 40;

        for(i = 0; i < 3; ++i) {
            if (GameView.playerInfo.equipSlots[i] >= 0) {
                PartySlot.copyFromSlotData(subSlots[i], GameView.playerInfo.inventory.get(GameView.playerInfo.equipSlots[i]));
            }
        }

    }

    /**
     * Equip slots 3 to 11 map onto mainSlots 0 to 8; a negative entry leaves that slot as it was.
     */
    private void loadMainSlots() {
        for(int i = 3; i < 12; ++i) {
            if (GameView.playerInfo.equipSlots[i] >= 0) {
                PartySlot.copyFromSlotData(mainSlots[i - 3], GameView.playerInfo.inventory.get(GameView.playerInfo.equipSlots[i]));
            }
        }

    }

    public void loadResources() {
        this.fleet.loadResources();
        this.army.loadResourceAll();
        this.game.battleController.bonusMachine.load();
        this.effects.reset();
        this.buildLabels();
    }

    /**
     * Ids 0 to 66 hold fixed sounds, loaded as plain sounds in low power mode. Each present entry
     * i gets three more ids, 67 + i, entryCount + 67 + i and 2 × entryCount + 67 + i, so the
     * groups never overlap; with entryCount 10 and i = 3 they are 70, 80 and 90.
     */
    private void buildLabels() {
        int i;
        for(i = 0; i < 67; ++i) {
            String label = String.format(StringTable.getString("Game_War.0"), i);
            if (GameConfig2.lowPowerEnabled) {
                GameView.queueSound(label, i);
            } else {
                GameView.queueEffectSound(label, i);
            }
        }

        for(i = 0; i < GameView.entryCount; ++i) {
            if (this.army.isUnitPresent[i]) {
                GameView.queueEffectSound(String.format(StringTable.getString("Game_War.1"), i), 67 + i);
                GameView.queueEffectSound(String.format(StringTable.getString("Game_War.2"), GameUtils.nextRandom(2), i), GameView.entryCount + 67 + i);
                GameView.queueEffectSound(String.format(StringTable.getString("Game_War.3"), i), GameView.entryCount * 2 + 67 + i);
            }
        }

        GameView.queueBackgroundSound(StringTable.getString("Game_War.4") + (2 + GameUtils.nextRandom(3)));
    }

    /**
     * Releases what loadResources loaded, then deletes all sounds.
     */
    public void dispose() {
        this.fleet.releaseResources();
        this.army.releaseResourceAll();
        this.game.battleController.bonusMachine.release();
        Sound.DeleteAllSound();
    }

    /**
     * Only the first call acts; later calls see a nonzero victoryState and do nothing.
     */
    public void triggerVictory() {
        if (victoryState == 0) {
            victoryState = 1;
            GameTimer.bonusTimer = 0;
        }
    }

    public void setStateEnd() {
        Analytics.onWarEnd(0);
        this.state = 3;
    }

    /**
     * Ignored once the first score value is not positive.
     */
    public void addProgress(float amount) {
        if (this.fleet.scoreValues[0] > 0.0F) {
            this.fleet.hitFlashTimer = 20;
            this.fleet.spawnEffect(1, this.screenWidth - (30 + GameUtils.nextRandom(200)), 197 + GameUtils.nextRandom(60), 0.0F, 0);
            // A key that no longer matches the progress means the value was altered
            if (this.fleet.goldKey != 523192226 - (int)WarScreenRenderer.goldProgress) {
                GameView.setErrorCode(700);
                finished = true;
            }

            // For example, targetDamage 123 with progress 120 plus 10 is clamped to 123 and
            // triggers victory.
            WarScreenRenderer.goldProgress += amount;
            if (WarScreenRenderer.goldProgress >= (float)this.targetDamage) {
                WarScreenRenderer.goldProgress = (float)this.targetDamage;
                this.triggerVictory();
            }

            // The key is rewritten after every change so the next call's check compares against
            // the current progress.
            this.fleet.goldKey = 523192226 - (int)WarScreenRenderer.goldProgress;
            // Thresholds are checked only below the target, so a hit that reaches it raises none
            // of the remaining ones. Integer division sets them: a target of 123 gives steps of
            // 24, that is 24, 48, 72 and 96.
            if (WarScreenRenderer.goldProgress < (float)this.targetDamage) {
                for(int i = 0; i < 4; ++i) {
                    if (!this.thresholdsReached[i] && WarScreenRenderer.goldProgress >= (float)(this.targetDamage / 5 * (i + 1))) {
                        this.thresholdsReached[i] = true;
                        ++this.fleet.unitCount;
                        this.fleet.addMessage(0);
                    }
                }
            }

        }
    }

    /**
     * The check runs before the decrement, so a countdown of 30 spawns at 30 and at 15, two units
     * over 30 frames.
     */
    private void tickCooldowns() {
        for(int i = 0; i < 2; ++i) {
            if (this.pendingShots[i] > 0) {
                if (this.pendingShots[i] % 15 == 0) {
                    int lane;
                    if (i == 0) {
                        lane = GameUtils.nextRandom(3);
                        this.army.addUnit(lane, this.formation[0][lane], false, false, -1);
                    } else {
                        lane = GameUtils.nextRandom(3);
                        this.army.addUnit(lane, this.formation[1][lane], true, false, -1);
                    }

                    // Each new unit is positioned right after it is added.
                    this.game.battleController.spinner.positionNewUnit();
                }

                this.pendingShots[i]--;
            }
        }

    }

    /**
     * While waveCounter is at most fleet.unitCount + 3, one row-1 unit spawns every 15 frames.
     * After that the counter only advances every 60 frames until it reaches 24 - 2 × unitCount and
     * restarts. With unitCount 2, six units spawn, then the counter idles from 6 up to 20.
     */
    private void tickRespawn() {
        this.spawnTimer++;
        int lane;
        if (this.waveCounter <= this.fleet.unitCount + 3) {
            if (this.spawnTimer >= 15) {
                lane = GameUtils.nextRandom(3);
                this.army.addUnit(lane, this.formation[1][lane], true, false, -1);
                ++this.waveCounter;
                this.spawnTimer = 0;
            }
        } else if (this.spawnTimer >= 60) {
            ++this.waveCounter;
            this.spawnTimer = 0;
        }

        if (this.waveCounter >= 24 - this.fleet.unitCount * 2) {
            this.waveCounter = 0;
        }

    }

    public void draw() {
        // The offset is centred on zero, spanning about half the shake amount either way.
        if (BattleController.shakeAmount > 0.0F) {
            this.renderer.setOffset(-BattleController.shakeAmount / 2.0F + (float)GameUtils.nextRandom((int)BattleController.shakeAmount), -BattleController.shakeAmount / 2.0F + (float)GameUtils.nextRandom((int)BattleController.shakeAmount));
        }

        this.fleet.drawBackground();
        this.effects.drawAll(true);
        this.army.draw();
        this.game.battleController.bonusMachine.drawAll();
        this.fleet.drawEffects();
        this.effects.drawAll(false);
        this.fleet.drawStatus();
        // The offset is cleared before drawUi so the UI layer never shakes.
        if (BattleController.shakeAmount > 0.0F) {
            this.renderer.setOffset(0.0F, 0.0F);
        }

        this.fleet.drawUi();
        if (this.state == 1) {
            this.army.update();
            this.game.battleController.bonusMachine.updateAll();
            this.tickCooldowns();
            this.tickRespawn();
            this.effects.update();
            this.game.battleController.board.updateEffects();
            // Fighting continues while victoryState is 0 or 1; states 2 and 3 skip the periodic
            // work.
            if (victoryState <= 1) {
                if (--this.timer <= 0) {
                    this.timer = 300;
                    Analytics.onWarTick();
                }

                // Posts the notice once per 30,000 ms of GameView.clockMillis.
                if (lastTickTime + 30000L <= GameView.clockMillis) {
                    MenuScreen.pushNotice(StringTable.getString("Game_War.5"), 1);
                    lastTickTime = GameView.clockMillis;
                }

                // Luck.roll is evaluated on every running frame, before victoryState is tested.
                if (Luck.roll() && victoryState == 1) {
                    victoryState = 2;
                    Analytics.onWarCleared();
                    Sound.PlayEffSnd(60);
                }
            } else if (victoryState == 3) {
                this.state = 2;
            }
        }

        if (this.state == 0) {
            this.game.battleController.board.updateEffects();
        }

        // State 3 runs neither fleet update.
        if (this.state <= 1) {
            this.fleet.update();
        } else if (this.state == 2) {
            this.fleet.updateTimer();
        }

        GameView.gameState.popupScreen.update();
        GameView.gameState.popupScreen.refresh();
        if (BattleController.shakeAmount > 0.0F) {
            // The shake decays by a factor of 1.25 per frame and snaps to zero at 1 or below, for
            // example 8, 6.4, 5.12 and so on.
            BattleController.shakeAmount /= 1.25F;
            if (BattleController.shakeAmount <= 1.0F) {
                BattleController.shakeAmount = 0.0F;
            }
        }

        GameView.gameState.sprites.flushDraw();
        // Checked after the frame is flushed, so the last frame still shows before teardown.
        if(finished) {
            this.dispose();
            this.game.sceneAction(26);
            this.game.drawLoading();
            return;
        }

    }

    /**
     * While a popup is open, only touches with frame 0 reach it and the others are dropped;
     * otherwise every touch goes to the fleet.
     */
    public void onTouch(Sprite touch) {
        if (GameView.gameState.popupScreen.screenId != -1) {
            if (touch.frame == 0) {
                GameView.gameState.popupScreen.handleInput(touch);
            }
        } else {
            this.fleet.onTouch(touch);
        }

    }
}
