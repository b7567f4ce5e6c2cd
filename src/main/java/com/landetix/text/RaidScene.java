package com.landetix.text;

import com.landetix.graphics.GlRenderer;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.ItemSlots;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.battle.PetStats;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sd3.battle.StatusText;
import com.landetix.sd3.raid.RaidScreen;
import com.landetix.sd3.raid.RaidTables;
import com.landetix.sd3.raid.RaidUnitProcess;
import com.landetix.sd3.popup.SlotTable2;
import com.landetix.response.Analytics;
import com.landetix.sound.Sound;
import com.landetix.config.StringTable;

/**
 * Raid scene. The nine party slots are launched one after another; once
 * all of them are out and no units remain, the score is checked against
 * its encoded copy, submitted, and the result panel is shown.
 */
public class RaidScene {
    /** Simulation steps per frame; also selects the speed button frame. */
    public static int updateSteps = 1;

    public RaidScene(GameView game) {
        this.game = game;
        this.graphics = game.renderer;
        this.context = game.textRenderer;

        battleField = new RaidScreen(this);
        unitManager = new RaidUnitProcess(this);
        // Records are created once and refilled by init on every raid.
        slots = new UnitRecord[MAX_UNITS];
        for (int i = 0; i < MAX_UNITS; i++) {
            slots[i] = new UnitRecord();
        }
    }

    /** Resets the scene for the current raid stage. */
    public void init() {
        mode = 0;
        stage = GameView.guild.raidType;
        stageColumn = GameView.guild.raidStage;
        GameConfig.screenHeight = 484;
        shakeAmount = 0.0f;
        wobbleY = 0.0f;
        wobbleX = 0.0f;
        queueIndex = 0;
        score = 0.0f;
        displayPoints = 0.0f;
        // Encoded right after score is zeroed, so it holds the encoding of 0. The check in mode 2
        // compares it with the encoding of the score at that time, so keep this line after the
        // score reset.
        scoreHash = NativeUtils.Net_Encode((int) score);

        SlotTable2.sortByLevel(GameView.guild, 0);

        speedupTimer = 0;
        maxHp = RaidTables.levels[stage][stageColumn];

        startValue = GameView.guild.raidLevel;
        displayHp = startValue;

        StatusText.clearLog();

        unitManager.reset();
        unitManager.basePower = RaidTables.slots[stage][stageColumn];

        // partySlots entries below 0 are empty, and stage -1 marks the record so spawnNextUnit
        // skips it.
        for (int i = 0; i < MAX_UNITS; i++) {
            if (GameView.playerInfo.rewardSlots[i] >= 0) {
                UnitRecord.copyFrom(GameView.playerInfo.units.get(GameView.playerInfo.rewardSlots[i]),
                        slots[i]);
            } else {
                slots[i].stage = -1;
            }
        }

        game.battleController.bonusMachine.projectileCount = 0;

        // The assignment resets the previous run's value, and the two additions must follow it. A
        // scaled stat of 100, bonus 3 and type bonus 10 give 125.
        game.battleController.bonusMachine.basePower = PetStats
                .getScaledStat(GameView.playerInfo.leaderIndex,
                        GameView.playerInfo.leaderLevels[GameView.playerInfo.leaderIndex]);
        game.battleController.bonusMachine.basePower += GameView.playerInfo.leaderBonus[GameView.playerInfo.leaderIndex] * 5;
        game.battleController.bonusMachine.basePower += GameView.soldiers[GameView.playerInfo.leaderType].baseBonus;

        StatFormulas.updateBonuses();

        spawnLimit = 200;
        battleField.hpValues[3] = PetStats
                .getAttackStat(GameView.playerInfo.leaderIndex, GameView.playerInfo,
                        GameView.playerInfo.leaderLevels[GameView.playerInfo.leaderIndex],
                        GameView.playerInfo.leaderIndex);
        battleField.hpValues[3] *= 2.0f;

        // 11.9 plus 0.1 per leader level, capped at 20, so level 50 gives 16.9. The type 2 factor
        // comes after the cap, so the top is 22.
        battleField.scrollSpeed = 11.9f
                + GameView.playerInfo.leaderLevels[GameView.playerInfo.leaderIndex] * 0.1f;
        if (battleField.scrollSpeed >= 20.0f) {
            battleField.scrollSpeed = 20.0f;
        }
        if (GameView.playerInfo.leaderType == 2) {
            battleField.scrollSpeed *= 1.1f;
        }

        spawnDelay = 0;
        spawnCooldown = 45;
        bonusRemaining = 0;
        autoFireCooldown = 60;
        shotBurstRemaining = 0;

        battleField.reset();
        syncTicks = 0;
        won = false;
        exiting = false;
        frozen = false;
        needSave = false;
        saveTimer = 600;
        // The first notice comes 30 seconds after the stage starts, not at once.
        lastNoticeTime = GameView.currentTime;
        Luck.start(2);
        scoreSaved = false;

        BattleController.paused = false;
    }

    /** Loads the scene's resources and sounds. */
    public void loadResources() {
        battleField.load();
        unitManager.loadAssets();
        game.battleController.bonusMachine.load();
        game.battleController.board.resetSprites();
        buildLabels();
    }

    /** Leaves the scene: the next draw releases it and goes back (back key or app pause). */
    public void close() {
        exiting = true;
    }

    /** Releases the scene's resources and sounds. */
    public void release() {
        battleField.unload();
        unitManager.releaseAssets();
        game.battleController.bonusMachine.release();
        game.battleController.board.releaseSprites();
        Sound.DeleteAllSound();
    }

    /** Per-frame update: draws the scene, then runs {@link #updateSteps}
        simulation steps that advance combat and the scene state. */
    public void draw() {
        // The shake offset covers only the battle layers and is reset before the dialog and HUD
        // are drawn.
        if (shakeAmount > 0.0f) {
            graphics.setOffset(wobbleX, wobbleY);
        }

        battleField.draw();
        unitManager.drawFront();
        unitManager.updateAnimation();
        unitManager.drawDead();
        unitManager.drawRear();
        game.battleController.bonusMachine.drawAll();
        game.battleController.board.drawAll();
        battleField.drawEffects();
        battleField.drawAll();
        if (mode == 0) {
            battleField.drawCountdown();
        }

        if (shakeAmount > 0.0f) {
            graphics.setOffset(0.0f, 0.0f);
        }

        GameView.gameState.popupScreen.update();
        GameView.gameState.popupScreen.refresh();
        GameView.gameState.sprites.flushDraw();

        // Mode 3 returns before the steps below, so the exit request is also handled here. The
        // exit check further down is never reached in this mode.
        if (mode == 3) {
            battleField.drawResultPanel();
            if (exiting) {
                release();
                game.sceneAction(25);
                game.drawLoading();
            }
            return;
        }

        // Passes the score to sortByLevel only for a run not won; the request is cleared either
        // way.
        if (needSave) {
            if (!won) {
                SlotTable2.sortByLevel(GameView.guild,
                        (int) score);
            }
            needSave = false;
        }
        // Counts frames, not steps. The session refreshes 600 frames after start and every 900
        // after that, but not in mode 3.
        --saveTimer;
        if (saveTimer <= 0) {
            saveTimer = 900;
            Analytics.refreshSession();
        }

        // Runs once per frame; in mode 3 no notices are pushed, since that mode returns above.
        if (lastNoticeTime + 30000L <= GameView.currentTime) {
            MenuScreen.pushNotice(
                    StringTable.getString("Game_Raid.8"), 1);
            lastNoticeTime = GameView.currentTime;
        }

        if (exiting) {
            release();
            game.sceneAction(25);
            game.drawLoading();
            return;
        }

        // Everything below counts steps, not frames. With updateSteps at 2, every timer, spawn
        // delay and shake decay runs twice as fast in real time.
        for (int step = 0; step < updateSteps; ++step) {
            unitManager.update();
            game.battleController.bonusMachine.updateAll();
            game.battleController.board.updateBoard();
            battleField.update();
            battleField.updateGauge();

            if (shakeAmount > 0.0f) {
                wobbleX = -shakeAmount / 2.0f
                        + GameUtils.nextRandom(
                                (int) shakeAmount);
                wobbleY = -shakeAmount / 2.0f
                        + GameUtils.nextRandom(
                                (int) shakeAmount);
                // Decays by a factor of 1.3 per step and is cleared at 1 or less. Starting from
                // 10, it is cleared on the ninth step.
                shakeAmount /= 1.3f;
                if (shakeAmount <= 1.0f) {
                    wobbleY = 0.0f;
                    wobbleX = 0.0f;
                    shakeAmount = 0.0f;
                }
            }

            tickBonus();

            if (queueIndex < MAX_UNITS) {
                // Few units left or the front line close: next slot comes sooner.
                if (mode == 1) {
                    if (queueIndex > 0
                            && unitManager.unitCount < 5) {
                        spawnDelay--;
                    }
                    if (queueIndex > 0
                            && unitManager.unitCount < 3) {
                        spawnDelay--;
                    }

                    if (unitManager.frontX < BattleController.screenWidth / 2
                            + 400) {
                        spawnDelay--;
                    }
                    if (unitManager.frontX < BattleController.screenWidth / 2
                            + 300) {
                        spawnDelay--;
                    }
                    if (unitManager.frontX < BattleController.screenWidth / 2
                            + 200) {
                        spawnDelay--;
                    }
                    // This is the base decrement. With all five conditions above true the delay
                    // drops by 6 per step, so the 900 set after every third slot lasts 150 steps
                    // instead of 900.
                    spawnDelay--;
                }

                // spawnNextUnit also runs while mode is not 1, because spawnDelay starts at 0.
                // Only the 900 set after every third slot needs mode 1 to count down.
                if (spawnDelay <= 0) {
                    spawnNextUnit();
                }
            }

            if (mode == 1) {
                tickAttack();

                // Every 1800 steps enemies get 20% faster, compounding, so after 3600 steps their
                // speed is 1.44 times the stage value.
                speedupTimer++;
                if (speedupTimer >= 1800) {
                    unitManager.basePower *= 1.2f;
                    speedupTimer = 0;
                }

                // Mode 2 needs all nine slots launched, no units left and no bonus spawns pending,
                // since tickBonus still adds units.
                if (unitManager.unitCount <= 0
                        && queueIndex >= MAX_UNITS
                        && bonusRemaining == 0) {
                    mode = 2;
                }
                Luck.update();
            }

            if (!frozen) {
                if (mode == 2) {
                    // Score must still match its encoded copy.
                    if (syncTicks == 60) {
                        // The check runs once, on the 60th step of mode 2. A mismatch reports
                        // error 700 and leaves the scene.
                        if (scoreHash != NativeUtils.Net_Encode((int) score)) {
                            GameView.setErrorCode(700);
                            exiting = true;
                        }
                    } else if (syncTicks > 60) {
                        // After the check, submission waits until Luck.update returns true, and
                        // scoreSaved keeps it to one submission.
                        if (Luck.update() && !scoreSaved) {
                            Analytics.submitScore((int) score);
                            scoreSaved = true;
                        }
                    }
                    syncTicks++;
                    // Without won the scene stays in mode 2. With it, the result panel follows 70
                    // steps after mode 2 began.
                    if (won && syncTicks >= 70) {
                        mode = 3;
                        // This is index labelBase + 8, loaded in buildLabels.
                        Sound.PlayEffSnd(67 + GameView.unitTypeCount * 3 + 8);
                    }
                }
            }
        }
    }

    /** Registers the raid's effect sounds by slot index. */
    private void buildLabels() {
        for (int i = 0; i < 67; i++) {
            String template = StringTable.getString("Game_Raid.0");
            String value = String.format(template, Integer.valueOf(i));
            if (GameConfig2.lowPowerEnabled) {
                GameView.queueSound(value, i);
            } else {
                GameView.queueEffectSound(value, i);
            }
        }

        for (int i = 0; i < GameView.unitTypeCount; i++) {
            // Only the types that spawn are loaded, but their indices stay reserved either way.
            if (unitManager.spawnEnabled[i]) {
                GameView.queueEffectSound(
                        String.format(
                                StringTable.getString("Game_Raid.1"),
                                Integer.valueOf(i)),
                        67 + i);

                GameView.queueEffectSound(
                        String.format(
                                StringTable.getString("Game_Raid.2"),
                                Integer.valueOf(GameUtils.nextRandom(2)),
                                Integer.valueOf(i)),
                        GameView.unitTypeCount + 67 + i);

                GameView.queueEffectSound(
                        String.format(
                                StringTable.getString("Game_Raid.3"),
                                Integer.valueOf(i)),
                        GameView.unitTypeCount * 2 + 67 + i);
            }
        }

        // Reads stage from init, so init must run before loadResources. Each stage uses
        // nine file numbers from offset: offset or offset+1, then offset+2 to offset+8. Stages 0
        // to 5 cycle through 0, 9 and 18, and stages 6 and 7 use 28 and 37.
        int offset = stage % 3 * 9;
        // Index layout is 0 to 66 generic, then three blocks of unitTypeCount per type, then nine
        // stage sounds. With 10 types labelBase is 97 and the stage sounds take 97 to 105.
        int labelBase = 67 + GameView.unitTypeCount * 3;

        if (stage == 6) {
            offset = 28;
        } else if (stage == 7) {
            offset = 37;
        }

        int idx = labelBase + 0;
        GameView.queueEffectSound(String.format(
                StringTable.getString("Game_Raid.4"),
                Integer.valueOf(GameUtils.nextRandom(2) + offset)), idx);
        for (int j = 0; j < 7; j++) {
            GameView.queueEffectSound(String.format(
                    StringTable.getString("Game_Raid.5"),
                    Integer.valueOf(offset + 2 + j)),
                    idx + 1 + j);
        }

        GameView.queueEffectSound(
                StringTable.getString("Game_Raid.6"),
                labelBase + 8
        );

        GameView.queueBackgroundSound(StringTable.getString("Game_Raid.7"));
    }

    /** Periodically fires bursts of shots; the interval shrinks with the
        number of units on the field. */
    private void tickAttack() {
        if (unitManager.phase == 10) { return; }
        if (unitManager.phase == 2) { return; }
        if (unitManager.rearCount > 12) { return; }

        // Integer division, so fewer than 18 units add nothing. With 40 units, 2 extra come off
        // each step, so with the decrement below a 300 cooldown lasts 100 steps and the burst gets
        // 8 shots. This also runs during bursts.
        autoFireCooldown -= unitManager.unitCount / 18;
        if (shotBurstRemaining > 0) {
            attackTimer -= (unitManager.unitCount / 18);
            if (--attackTimer <= 0) {
                // Shots are units of type 10 at level 1 + stageColumn, tied to no slot (-1).
                unitManager.spawnUnit(
                        10,
                        1 + stageColumn,
                        true, false,
                        -1);
                attackTimer = 30 + GameUtils.nextRandom(30);
                shotBurstRemaining--;
            }
        } else if (--autoFireCooldown <= 0) {
            shotBurstRemaining = 6;
            shotBurstRemaining += (unitManager.unitCount / 18);
            attackTimer = 30 + GameUtils.nextRandom(30);
            autoFireCooldown = 300;
        }
    }

    /** Counts down the bonus timer, spawning a default unit every 15 ticks. */
    private void tickBonus() {
        if (bonusRemaining <= 0) { return; }
        // Spawns when the remainder is a multiple of 15, so 90 frames give spawns at 90, 75, 60,
        // 45, 30 and 15, which is six units. Zero is never reached because of the check above.
        if (bonusRemaining % 15 == 0) {
            int idx = GameUtils.nextRandom(3);
            int countBefore = unitManager.unitCount;
            unitManager.spawnUnit(
                    idx,
                    GameView.playerInfo.defaultUnits[0][idx],
                    false, false,
                    -1);
            if (unitManager.unitCount > countBefore) unitManager.launchLastUnit();
        }
        bonusRemaining--;
    }

    /** Launches the unit in the next of the {@link #slots} once its
        countdown runs out. */
    private void spawnNextUnit() {
        if (queueIndex >= MAX_UNITS) { return; }
        // The portrait flashes when the 45-step countdown reaches 20, ahead of the launch.
        if (spawnCooldown == 20) {
            battleField.slotShake[queueIndex] = 1.0f;
        }
        if (--spawnCooldown <= 0) {
            UnitRecord unit = slots[queueIndex];
            // A slot with stage -1 launches nothing but still uses its countdown and counts toward
            // the groups of three.
            if (unit.stage >= 0) {
                ItemSlots.loadFromSlots(
                        unitManager.slotBuffs[queueIndex], unit);
                int countBefore = unitManager.unitCount;
                unitManager.spawnUnit(
                        unit.stage,
                        unit.level,
                        false, true,
                        queueIndex);
                if (unitManager.unitCount > countBefore) unitManager.setLastUnitMode(7);
            }
            spawnCooldown = 45;

            // Slots 0, 3 and 6 open a group. Each adds 90 bonus frames (six default units in
            // tickBonus) and highlights the current card.
            if (queueIndex % 3 == 0) {
                bonusRemaining += 90;
                battleField.highlightIndex = battleField.cardIndex;
                battleField.highlightTimer = 0;
                Sound.PlayEffSnd(3);
            }
            queueIndex++;

            // After slots 2, 5 and 8 the next group waits 900 steps and the card index advances.
            // After slot 8 the delay no longer matters, since queueIndex is 9.
            if (queueIndex % 3 == 0) {
                spawnDelay = 900;
                battleField.cardIndex++;
            }
        }
    }

    /** Checks a touch against the HUD buttons, or passes it to the open
        dialog. */
    public void onTouch(Sprite spr) {
        // While a dialog is open the HUD buttons get no touches.
        if (GameView.gameState.popupScreen.screenId == -1) {
            if (spr.state != 0) { return; }
            if (mode == 1) {
                GameView.gameState.sprites.touchButton(
                        battleField.uiTexture, 13,
                        1109.0f,
                        8.0f, 978, spr);

                // The frame 100 + updateSteps shows the current speed.
                if (GameConfig2.fadeEnabled) {
                    GameView.gameState.sprites.touchButton(
                            battleField.uiTexture,
                            100 + updateSteps,
                            1024.0f,
                            8.0f, 1009, spr);
                }

                if (Luck.slotCount > 0) {
                    GameView.gameState.sprites.touchButton(
                            battleField.uiTexture, 40,
                            14.0f,
                            601.0f,
                            50045, spr);

                    // Luck buttons stack 101 px apart from a base that moves with barY. Negative
                    // entries are skipped but keep their place.
                    float barBase = 594.0f - battleField.panelHeight;
                    for (int i = 0; i < Luck.slotCount; i++) {
                        if (Luck.slotItems[i] < 0) { continue; }
                        GameView.gameState.sprites.touchButton(
                                battleField.labelTexture, 0,
                                24.0f, i * 101 + (17.0f + barBase),
                                50050 + i, spr, 0.53f);
                    }
                }
            }
            if (mode == 3) {
                GameView.gameState.sprites.touchButton(
                        battleField.uiTexture, 26,
                        476.0f,
                        567.0f,
                        973, spr);
            }
        } else {
            if (spr.state == 0) {
                GameView.gameState.popupScreen.handleInput(spr);
            }
        }
    }

    public GlRenderer graphics;
    public TextRenderer context;
    public GameView game;
    public RaidScreen battleField;
    public RaidUnitProcess unitManager;
    /** Party units copied at stage start, launched in order. */
    public UnitRecord[] slots;

    /** {@link #mode} value before the fight starts. */
    public static final int STATE_SETUP = 0;
    /** {@link #mode} value for the live combat phase. */
    public static final int STATE_RUN = 1;
    /** {@link #mode} value while the score is checked and submitted. */
    public static final int STATE_CLEAR_WAIT = 2;
    /** {@link #mode} value for the result panel. */
    public static final int STATE_END = 3;

    /** Number of party slots. */
    public static final int MAX_UNITS = 9;

    /** Current scene state, one of the STATE_ values. */
    public static int mode;

    /** Active stage index. */
    public static int stage = 0;
    /** Column of the stage tables for the current stage. */
    public static int stageColumn = 0;

    /** Combat score of the current run. */
    public float score = 0.0f;
    /** {@link NativeUtils#Net_Encode} of the score at stage start; checked
        before the score is submitted. */
    public int scoreHash = 0;
    public float displayPoints = 0.0f;
    /** Index of the next slot to launch. */
    public int queueIndex = 0;
    int pendingEvents = 0;

    /** Countdown to launching the next slot's unit. */
    private int spawnCooldown = 0;
    /** Countdown to the next shot of a burst. */
    private int attackTimer = 0;
    /** Remaining shots in the current burst. */
    private int shotBurstRemaining = 0;
    /** Countdown between bursts. */
    private int autoFireCooldown = 0;
    /** Frames spent in the score check state. */
    private int syncTicks = 0;
    /** Countdown to the next session refresh. */
    private int saveTimer = 0;
    /** Frames until enemies speed up again. */
    private int speedupTimer = 0;

    /** Delay before the next slot starts its launch countdown. */
    public int spawnDelay;
    /** Remaining frames of the bonus spawn phase. */
    public int bonusRemaining;

    public static float startValue = 0;
    public float displayHp = 0;

    /** {@link RaidTables#levels} value for the current stage. */
    public float maxHp = 0.0f;

    /**
     * Static, so it carries over between scenes until init clears it.
     */
    public static boolean won = false;

    public static int unusedCount = 0;

    /** Set to leave the scene. */
    public static boolean exiting = false;
    /** Halts the score check and submission. */
    public static boolean frozen = false;
    /** Requests the current score be stored. */
    public static boolean needSave = false;
    /** Time the notice was last shown; it repeats every 30 seconds. */
    public static long lastNoticeTime = 0;

    public int spawnLimit;

    /** Guards against submitting the score twice. */
    boolean scoreSaved;

    /** Screen shake strength; decays each step. */
    public float shakeAmount = 0.0f;
    /** Vertical draw offset for the shake. */
    public float wobbleY = 0.0f;
    /** Horizontal draw offset for the shake. */
    public float wobbleX = 0.0f;

}
