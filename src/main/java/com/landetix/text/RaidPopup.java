package com.landetix.text;

import com.landetix.graphics.GlRenderer;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.PetStats;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sound.Sound;

/**
 * Thief mini-game scene: sets up the board and its controller, runs the
 * per-frame update and draw, and routes touches.
 */
public class RaidPopup {
    public RaidPopup(GameView game) {
        this.game = game;
        this.graphics = game.renderer;
        this.context = game.textRenderer;

        // Sets the shared static screen size that other scenes also read, such as the front line
        // check in RaidScene.
        BattleController.screenWidth = 1200;
        BattleController.screenHeight = 720;

        board = new com.landetix.sd3.thief.ThiefPanel(this);
        controller = new com.landetix.sd3.thief.ThiefManager(this);
        timers = new int[2];
    }

    /** Sets the leader's attack power and the board scroll speed and
        resets the run state. */
    public void init() {
        GameConfig.screenHeight = 484;

        // In playMode 2 the fixed level replaces the leader's own level, here and for the scroll
        // speed below.
        if (GameView.playMode == 2)
        {
            game.battleController.bonusMachine.basePower = PetStats
                    .getScaledStat(GameView.playerInfo.selectedPet, GameView.fixedLevel);
        } else {
            game.battleController.bonusMachine.basePower = PetStats
                    .getScaledStat(GameView.playerInfo.selectedPet,
                            GameView.playerInfo.leaderLevels[GameView.playerInfo.selectedPet]);
        }
        // Must follow the assignment above, which resets the previous run's value.
        game.battleController.bonusMachine.basePower += GameView.playerInfo.leaderBonus[GameView.playerInfo.selectedPet] * 5;
        game.battleController.bonusMachine.basePower += GameView.soldiers[GameView.playerInfo.leaderType].baseBonus;

        StatFormulas.updateBonuses();

        if (GameView.playMode == 2) {
            board.scrollSpeed = 11.9f
                    + GameView.fixedLevel * 0.1f;
        } else {
            // 11.9 plus 0.1 per level, capped at 20, then times 1.2, and for type 2 times 1.1
            // after the cap. Level 30 gives 14.9, 17.88 and then 19.668; the top is 26.4.
            board.scrollSpeed = 11.9f
                    + GameView.playerInfo.leaderLevels[GameView.playerInfo.selectedPet] * 0.1f;
        }
        if (board.scrollSpeed >= 20.0f) {
            board.scrollSpeed = 20.0f;
        }

        board.scrollSpeed *= 1.2f;

        if (GameView.playerInfo.leaderType == 2) {
            board.scrollSpeed *= 1.1f;
        }

        game.battleController.bonusMachine.projectileCount = 0;
        game.battleController.board.effectCount = 0;
        game.battleController.board.enemyCount = 0;

        // Both timers start at 60000, and timerHash encodes this start value, so it must be set
        // after them.
        timers[0] = 60 * 1000;
        timers[1] = 60 * 1000;

        timerHash = NativeUtils.Net_Encode(timers[0]);

        board.comboCount = 0;
        comboHash = NativeUtils.Net_Encode(0);

        board.multiplier = 1.0f;
        board.frame = 0;

        board.reset();

        controller.count = 0;
        controller.throwCooldown = GameUtils.nextRandom(8) + 10;
        controller.specialCooldown = 15 + GameUtils.nextRandom(10);

        exiting = false;
        frozen = false;
        paused = false;
        resultShown = false;

        // The hashes encode index 1 after it is zeroed, so keep each reset before its encoding.
        board.shownScore[0] = board.shownScore[1] = 0.0f;
        scoreHash = NativeUtils.Net_Encode((int) board.shownScore[1]);
        board.shownBonus[0] = board.shownBonus[1] = 0.0f;
        bonusHash = NativeUtils.Net_Encode((int) board.shownBonus[1]);

        // handleInput drops every touch until cooldown reaches 0.
        cooldown = 180;
        timerLimit = 150;
        pendingEnd = false;

        BattleController.paused = false;
    }

    /** Loads the scene's resources. */
    public void loadResources() {
        board
                .load();
        controller.loadResources();
        game.battleController.bonusMachine.load();
        game.battleController.board.resetEffects();
    }

    /** Releases the scene's resources. */
    public void stop() {
        board
                .unload();
        controller.releaseResources();
        game.battleController.bonusMachine.release();
        game.battleController.board.releaseBulletSprite();
    }

    /** Pauses the run and shows the pause overlay. */
    public void pause() {
        // The pressed button is cleared even when already paused, so a second pause call does only
        // this.
        GameView.gameState.sprites.pressedButton = -1;
        if (paused == true) {
            return;
        }
        GameView.gameState.showMessage(7);
        paused = true;
        frozen = true;
        Sound.SetVolume(0, 0);
    }

    /** Closes the pause overlay and resumes the run. */
    public void unpause() {
        GameView.gameState.showMessage(-1);
        paused = false;
        frozen = false;
        Sound.SetVolume(GameView.playerInfo.volumes[0], GameView.playerInfo.volumes[1]);
    }

    /** Shows the end-of-game result panel. */
    private void showEnd() {
        resultShown = true;
        // Freezing stops board, controller and effect updates while drawing goes on.
        frozen = true;
    }

    /** Per-frame update: draws the board, then either the result panel
        or the running game, and leaves the scene when asked to. */
    public void draw() {
        board.drawBackground();
        board.drawOverlay();
        board.drawFigure();
        game.battleController.bonusMachine.drawAll();
        game.battleController.board.drawEffects();
        board.drawFrame();
        game.battleController.board.drawShots();
        controller.drawAll();
        // Drawn only strictly between eventStart and eventEnd.
        if (GameView.eventStart < GameView.currentTime &&
                GameView.eventEnd > GameView.currentTime) {
            graphics.drawSprite(
                    board.panel,
                    30,
                    188.0f, 460.0f
            );
        }
        board.drawCountdown();

        // In the result branch the exit also resets the HUD state.
        if (resultShown) {
            graphics.setColor(0.0f, 0.0f, 0.0f, 0.4f);
            graphics.drawBox(
                    0.0f, 0.0f,
                    BattleController.screenWidth,
                    BattleController.screenHeight
            );
            board.draw();
            board.updateSlide();
            GameView.gameState.sprites.flushDraw();

            if (exiting) {
                stop();
                GameView.gameState.sprites.setScene(0, 0);
                game.sceneAction(40);
                game.drawLoading();
            }
        } else {
            if (paused) {
                GameView.gameState.popupScreen.update();
                GameView.gameState.popupScreen
                        .refresh();

                if (GameView.gameState.popupPanel.action != -1)
                {
                    GameView.gameState.popupPanel.step();
                    GameView.gameState.popupPanel
                            .execute();
                }
            }
            GameView.gameState.sprites.flushDraw();

            if (frozen == false) {
                board.update();
                game.battleController.bonusMachine.updateAll();
                controller.updateAll();
                game.battleController.board.updateEffects();
                game.battleController.board.updateEnemies();
            }

            // pendingEnd wins over exiting in the same frame. The exit is then handled by the
            // result branch on a later frame.
            if (pendingEnd) {
                pendingEnd = false;
                showEnd();
            } else if (exiting) {
                stop();
                game.sceneAction(40);
                game.drawLoading();
            }
        }
    }

    /** Routes a touch to the pause dialog, the result panel or the board;
        touches are ignored while {@link #cooldown} is running. */
    public void onTouch(Sprite spr) {
        // Pause is checked before cooldown, so the dialog works during it. board.pendingIndex is
        // reset to -1 on every paused touch.
        if (paused == true) {
            GameView.gameState.popupScreen.handleInput(spr);
            board.pendingIndex = -1;
            return;
        } else if (cooldown > 0) {
            return;
        } else if (resultShown) {
            board.onRevealTouch(spr);
        } else {
            board.onTouch(spr);
        }
    }

    public GameView game;
    public com.landetix.sd3.thief.ThiefPanel board;
    public com.landetix.sd3.thief.ThiefManager controller;

    public GlRenderer graphics;
    public TextRenderer context;

    /** Set while the pause overlay is open. */
    public boolean paused = false;

    public static int retryCount;
    /** Requests the result panel on the next frame. */
    public static boolean pendingEnd;

    /** Stops the game update while set. */
    public boolean frozen = false;
    /** Set to leave the scene. */
    public boolean exiting = false;

    /** {@link NativeUtils#Net_Encode} of the shown score. */
    public int scoreHash;
    /** Encoded combo count. */
    public int comboHash;
    /** Encoded shown bonus. */
    public int bonusHash;
    /** Encoded start value of {@link #timers}. */
    public int timerHash;

    public int[] timers;
    public int timerLimit;
    /** Set while the result panel is shown. */
    public boolean resultShown = false;

    /** Touches are ignored while this is above zero. */
    public int cooldown;

}
