/*
 * Runs one side-stage battle. init resets the shared battle and stage state and fills six unit
 * slots, loadResources queues images and sounds, and draw is called each frame to render and then
 * advance the stage one or more steps. Each step updates units, projectiles and screen shake, runs
 * spawning and the clear checks, and drives the popup panel. The static phase field tracks
 * progress. It is 0 while fighting, 1 when spawning is done and no unit is active, and 10 when no
 * occupied slot's row has a positive first offset. Phases 3 and 12 freeze updates and draw panels,
 * and a set isCleared makes the next draw release resources and leave the scene.
 */
package com.landetix.text;

import com.landetix.graphics.GlRenderer;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.response.Analytics;
import com.landetix.sd3.battle.ActorState;
import com.landetix.sd3.battle.EventPlayer;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.HistoryPanel;
import com.landetix.sd3.battle.ItemSlots;
import com.landetix.sd3.battle.ProjectileManager;
import com.landetix.sd3.battle.UnitManager;
import com.landetix.sound.Sound;

public class StageController {
    public static int score;
    public static int remainingPoints;
    public static UnitRecord[] slots;
    public static int stageId;
    public static int stepCount;
    public static int speedLevel;
    public static int comboLevel;
    public static int spawnCount;
    /**
     * updateSpawns adds active units (to stop spawning) or spawnBudget (to lower the ramp) to
     * goalTimer and compares the sum against this threshold.
     */
    public static int clearThreshold = 300;
    public static boolean isPaused;
    public static int bonusCount;
    public static int startTimer;
    public static int goalTimer;
    public static int[][] slotTable;
    public static boolean isCleared;
    public static int phase;
    public int[] slotState;
    public int[] slotOrder;
    public int spawnBudget;
    public int spawnTimer;
    private final int slotCount;
    private int spawnPeriod;
    private int spawnIndex;
    public GameView game;
    public GlRenderer screen;
    public TextRenderer view;
    public int screenWidth;
    public int screenHeight;
    BattleController gameData;
    public EventPlayer unitView;
    public UnitManager effectView;
    ProjectileManager scoreView;
    public HistoryPanel counter;
    /**
     * Lane indices 0 to 3, reset and shuffled by init.
     */
    public int[] shuffleOrder;
    private boolean isHeld;
    private float shakeX;
    private float shakeY;
    private boolean isShaking;
    public ActorState[] rows;
    public ItemSlots[] slotViews;
    /** The chain frame a fallen unit's coin shot carries (read at index 0). */
    public int[] coinTargets = new int[1];
    /**
     * Counts steps spent in phase 2 with no active unit; at 60 the stage moves to phase 3.
     */
    private int clearTimer;

    /**
     * Spawning starts with a budget of 24 active units and a 12-step period. initSlots later
     * replaces every slots entry with a player unit or null.
     */
    public StageController(GameView game) {
        this.spawnBudget = 24;
        this.spawnTimer = 0;
        this.spawnPeriod = 12;
        this.slotCount = 30;
        this.game = game;
        this.screen = game.renderer;
        this.view = game.textRenderer;
        this.screenWidth = 1200;
        this.screenHeight = 720;
        this.gameData = game.battleController;
        this.unitView = this.gameData.enemies;
        this.effectView = this.gameData.spinner;
        this.scoreView = this.gameData.bonusMachine;
        this.counter = new HistoryPanel(this);
        slots = new UnitRecord[6];
        rows = new ActorState[6];
        slotViews = new ItemSlots[6];
        for (int i = 0; i < 6; i++) {
            slots[i] = new UnitRecord();
            rows[i] = new ActorState();
            slotViews[i] = new ItemSlots();
        }
        slotOrder = new int[3];
        slotState = new int[3];
        slotTable = new int[6][2];
        this.shuffleOrder = new int[4];
        stepCount = 1;
        speedLevel = 0;
    }

    public void init() {
        this.gameData.paused = false;
        // The battle's score and its check copy start again, as a stage battle's start sets them.
        this.gameData.score = 0.0F;
        this.gameData.encodedScore = NativeUtils.Net_Encode((int) this.gameData.score);
        BattleController.historyMode = true;
        stageId = GameView.gameState.sprites.specialState;
        // isPaused is set only for stages the player has not yet cleared.
        if (!GameView.playerInfo.stageClearFlags[stageId]) {
            isPaused = true;
        } else {
            isPaused = false;
        }
        GameConfig.screenHeight = 484;
        BattleController.mode = 0;
        this.unitView.startSideStage(stageId);
        this.effectView.clearRoundState();
        this.scoreView.projectileCount = 0;
        this.counter.reset();
        this.isHeld = false;
        // Reset shake state
        this.shakeY = 0.0f;
        this.shakeX = 0.0f;
        BattleController.shakeAmount = 0.0f;
        this.isShaking = true;
        this.gameData.targetLane = -1;
        initSlots();
        isCleared = false;
        phase = 0;
        this.clearTimer = 0;
        // goalTimer still holds its value from before this call here; it is reloaded from the
        // player's page states below.
        this.spawnIndex = goalTimer % 30;
        this.gameData.cooldowns[0] = 0;
        this.gameData.cooldowns[1] = 0;

        // Shuffle lane order
        for (int i = 0; i < 4; i++) this.shuffleOrder[i] = i;
        // Five swaps of two lanes. b is a shifted by 1 plus nextRandom(3), wrapped mod 4, so a = 3
        // and a draw of 1 give b = 1.
        for (int i = 0; i < 5; i++) {
            int a = GameUtils.nextRandom(4);
            int b = (a + 1 + GameUtils.nextRandom(3)) % 4;
            int tmp = this.shuffleOrder[a];
            this.shuffleOrder[a] = this.shuffleOrder[b];
            this.shuffleOrder[b] = tmp;
        }

        // Stage 7 gives 7 + 2 * 23 = 53; the value repeats every five stages and is passed to each
        // spawn.
        startTimer = 7 + (stageId % 5) * 23;
        goalTimer = GameView.playerInfo.pageStates[stageId % 5][0];
        score = 0;
        remainingPoints = 99984 - score;
    }

    /**
     * Each of the three lanes owns slots 2i and 2i+1. A slot is filled only when the eventTime and
     * mapSlots lookups give a non-negative unit index; otherwise it stays null and nothing is
     * spawned for it.
     */
    private void initSlots() {
        int i, j;
        slotState[0] = 0; slotState[1] = 0; slotState[2] = 0;
        slotOrder[0] = 1; slotOrder[1] = 1; slotOrder[2] = 1;
        for (i = 0; i < 3; i++) {
            slots[i * 2] = null;
            slots[i * 2 + 1] = null;
            int eventTimeIdx = GameView.gameState.sprites.eventTime[i * 2];
            j = GameView.playerInfo.mapSlots[eventTimeIdx];
            if (j >= 0) {
                slots[i * 2] = GameView.playerInfo.effectList.get(j);
                ItemSlots.loadFromSlots(this.slotViews[i * 2], slots[i * 2]);
                this.effectView.spawnUnitOrReuse(slots[i * 2].stage, slots[i * 2].level, false, true, i * 2, true);
            }
            eventTimeIdx = GameView.gameState.sprites.eventTime[i * 2 + 1];
            j = GameView.playerInfo.mapSlots[eventTimeIdx];
            if (j >= 0) {
                slots[i * 2 + 1] = GameView.playerInfo.effectList.get(j);
                ItemSlots.loadFromSlots(this.slotViews[i * 2 + 1], slots[i * 2 + 1]);
                this.effectView.spawnUnitOrReuse(slots[i * 2 + 1].stage, slots[i * 2 + 1].level, false, true, i * 2 + 1, true);
            }
        }
    }

    /**
     * Respawns the lane's first unit if it has one, else its second, and then clears slotOrder for
     * that lane (initSlots sets it to 1). A lane with both slots empty is left as is. The final
     * argument is false here, where initSlots passes true.
     */
    public void refillSlot(int lane) {
        if (slots[lane * 2] != null) {
            this.effectView.spawnUnitOrReuse(slots[lane * 2].stage, slots[lane * 2].level, false, true, lane * 2, false);
        } else if (slots[lane * 2 + 1] != null) {
            this.effectView.spawnUnitOrReuse(slots[lane * 2 + 1].stage, slots[lane * 2 + 1].level, false, true, lane * 2 + 1, false);
            slotOrder[lane] = 0;
        }
    }

    public void loadResources() {
        this.counter.loadResources();
        this.effectView.loadImages();
        this.scoreView.load();
        loadSoundData();
    }

    /**
     * Ids 0 to 66 are the shared e sounds. Each unlocked card i then gets three ids spaced
     * soundCount apart, so with soundCount 10 card 3 uses 70, 80 and 90, and the groups never
     * overlap.
     */
    private void loadSoundData() {
        for (int i = 0; i < 67; i++) {
            String soundName = String.format("e%02d", i);
            if (GameConfig2.lowPowerEnabled) {
                GameView.queueSound(soundName, i);
            } else {
                GameView.queueEffectSound(soundName, i);
            }
        }
        for (int i = 0; i < GameView.soundCount; i++) {
            if (this.effectView.unlockedCards[i]) {
                GameView.queueEffectSound(String.format("s%02d", i), 67 + i);
                GameView.queueEffectSound(String.format("insert_%d_%02d", GameUtils.nextRandom(2), i), GameView.soundCount + 67 + i);
                GameView.queueEffectSound(String.format("die%02d", i), 67 + GameView.soundCount * 2 + i);
            }
        }
        GameView.queueBackgroundSound("b0" + (2 + GameUtils.nextRandom(3)));
    }

    public void release() {
        this.counter.releaseResources();
        this.effectView.releaseImages();
        this.scoreView.release();
        Sound.DeleteAllSound();
    }

    public void draw() {
        // Once cleared, the frame only releases resources, switches scene and draws loading;
        // nothing else is drawn or updated.
        if (isCleared) {
            release();
            this.game.sceneAction(50);
            this.game.drawLoading();
            BattleController.historyMode = false;
            return;
        }
        if (BattleController.shakeAmount > 0.0f) {
            this.screen.setOffset(this.shakeX, this.shakeY);
        }
        this.counter.refreshLayout();
        this.effectView.drawAll();
        this.scoreView.drawAll();
        this.counter.drawEffects();
        this.counter.drawOverlay();
        // The offset is reset before drawScreen, so only the battle layers above shake.
        if (BattleController.shakeAmount > 0.0f) {
            this.screen.setOffset(0.0f, 0.0f);
        }
        this.counter.drawScreen();
        // Phases 3 and 12 draw their panel and set isHeld, which stays set until init. Unit,
        // effect, projectile and board updates then stop, while countdowns, spawning and the popup
        // keep running.
        if (phase == 3) {
            this.counter.drawHeader();
            isHeld = true;
        } else if (phase == 12) {
            this.counter.drawCounters();
            isHeld = true;
        }

        // Runs stepCount + 1 logic steps per frame, which is two with the constructor's stepCount
        // of 1.
        for (int i = 0; i < stepCount + 1; i++) {
            if (!this.isHeld) {
                this.unitView.deltaTime = 1.0f;
                this.counter.update();
                this.effectView.update();
                this.scoreView.updateAll();
                this.gameData.game.battleController.board.updateBoard();
                if (BattleController.shakeAmount > 0.0f) {
                    // Offsets are centred on zero, and the amount shrinks by 1.3 each step. From
                    // 10 it falls through 7.69, 5.92 and so on to 1.23, then to 0.94 on the ninth
                    // step, when it is zeroed along with both offsets.
                    this.shakeX = (-BattleController.shakeAmount / 2.0f) + GameUtils.nextRandom((int) BattleController.shakeAmount);
                    this.shakeY = (-BattleController.shakeAmount / 2.0f) + GameUtils.nextRandom((int) BattleController.shakeAmount);
                    BattleController.shakeAmount /= 1.3f;
                    if (BattleController.shakeAmount <= 1.0f) {
                        this.shakeY = 0.0f;
                        this.shakeX = this.shakeY;
                        BattleController.shakeAmount = this.shakeY;
                    }
                }
            }
            if (this.isShaking) {
                this.gameData.updateCountdowns();
                updateSpawns();
                checkClear();
            }
            // Past phase 0, an open popup action hides the overlay each step before the popup
            // runs.
            if (phase > 0 && GameView.gameState.popupPanel.action != -1) {
                GameView.gameState.showOverlay(-1);
            }
            GameView.gameState.popupPanel.execute();
            GameView.gameState.popupPanel.step();
            // Phase 11 moves to 12 here with sound 1, so phase 12's panel is drawn from the next
            // frame.
            if (phase != 10 && phase == 11) {
                phase = 12;
                Sound.PlayEffSnd(1);
            }
            GameView.gameState.sprites.flushDraw();
        }
    }

    /**
     * Waits for the counter's first 60 intro frames. It then sets phase 10 and logs only when
     * every occupied slot's row has offsets[0] at 0 or below. Empty slots are ignored, so a stage
     * with no units reaches phase 10 on the first check.
     */
    private void checkClear() {
        if (phase > 0 || this.counter.introFrame < 60) {
            return;
        }
        for (int i = 0; i < 6; i++) {
            if (slots[i] != null && this.rows[i].offsets[0] > 0.0f) {
                return;
            }
        }
        phase = 10;
        Analytics.logPPair(stageId, score);
    }

    /**
     * The ramp falls by 0.01 when goalTimer + spawnBudget reaches clearThreshold. It rises by
     * 0.01, while below 8, on each step that reaches the spawn code, so in one step both changes
     * can cancel.
     */
    private void updateSpawns() {
        if (goalTimer + this.spawnBudget >= clearThreshold && EventPlayer.ramp > 0.0f) {
            EventPlayer.ramp -= 0.01f;
        }
        // Spawning is over here: with goalTimer 280, new spawns stop once 20 units are active.
        // Once no unit is active, phase 0 logs and moves to 1, and phase 2 waits 60 such steps
        // before phase 3 with sound 0.
        if (goalTimer + this.effectView.activeCount >= clearThreshold) {
            if (this.effectView.activeCount <= 0) {
                if (phase == 0) {
                    Analytics.logPPair(stageId, score);
                    phase = 1;
                } else if (phase == 2 && ++this.clearTimer >= 60) {
                    phase = 3;
                    Sound.PlayEffSnd(0);
                }
            }
            return;
        }
        this.spawnTimer++;
        if (this.spawnTimer >= this.spawnPeriod && this.effectView.activeCount < this.spawnBudget) {
            // A negative restart delays the next spawn by a random extra amount beyond
            // spawnPeriod.
            this.spawnTimer = -GameUtils.nextRandom(this.spawnPeriod);
            this.spawnIndex++;
            // Every 30th spawn passes true as the sixth argument. spawnIndex starts at goalTimer %
            // 30, so the first such spawn can come early.
            if (this.spawnIndex >= 30) {
                this.effectView.spawnUnitBoosted(GameUtils.nextRandom(3), startTimer, true, false, -1, true, stageId / 5);
                this.spawnIndex = 0;
            } else {
                this.effectView.spawnUnitBoosted(GameUtils.nextRandom(3), startTimer, true, false, -1, false, stageId / 5);
            }
        }
        if (EventPlayer.ramp < 8.0f) {
            EventPlayer.ramp += 0.01f;
        }
    }

    /**
     * An open popup takes the input, drawn only for events with frame 0; otherwise events with
     * state 0 go to the counter panel.
     */
    public void onTouch(Sprite event) {
        if (GameView.gameState.popupPanel.action != -1) {
            if (event.frame == 0) {
                GameView.gameState.popupPanel.draw(event);
            }
        } else if (event.state == 0) {
            this.counter.drawEvent(event);
        }
    }
}
