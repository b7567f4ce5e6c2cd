package com.landetix.sd3.battle;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.text.ActorUnit;
import com.landetix.text.BattleController;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.popup.MapView;
import com.landetix.sd3.popup.PriceData;
import com.landetix.sound.Sound;

/**
 * Owns the in-battle HUD: hit-testing and dispatching the numbered buttons 1 to 12, spending
 * energy on card deploys, and drawing the centred panel icons.
 */
public class BattleField {
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_HOLD = 2;
    public static final int STATE_FULL = 3;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;
    public static final int TARGET_ENEMY = 0;
    public static final int TARGET_ALLY = 1;
    public static final int MODE_IDLE = 0;
    public static final int MODE_ACTIVE = 1;
    public static float autoSpeed;
    private float cooldown;
    private boolean introDone;
    private float autoTimer;
    public static final int BUTTON_COUNT = 7;
    public static final int COLUMN_INDEX = 5;
    public static final int KIND_SPECIAL_A = 6;
    BattleController game;
    GlRenderer renderer;
    TextRenderer font;
    public TextureAtlas sprites[];
    TextureAtlas backdrop;
    TextureAtlas barSprite;
    public TextureAtlas spriteSheet;
    TextureAtlas frameSprite;
    TextureAtlas comboSprite;
    public TextureAtlas overlaySheet;
    public int fadeAlpha;
    public Effect[] cards;
    public int exitFlag;
    public int phase2;
    Effect[] drops;
    TextureAtlas[] effectSprites;
    /**
     * One flag per hand slot (buttons 1 to 3, index buttonId - 1). Only toggled while
     * game.dismissed is set.
     */
    private boolean[] slotLocked = new boolean[3];
    public float[] energy;
    public Animation buttonM;
    Animation buttonA;
    Animation buttonN;
    Animation anim;
    int screenWidth;
    /**
     * Indexed by button id. Entry [0] is the remaining cooldown and entry [1] the full length
     * copied into [0] on each deploy, so it needs rows up to at least 6.
     */
    private int[][] cooldowns;
    private int[] animModes;
    /**
     * Read with indices 0 to 5: hand slots use buttonId - 1 for buttons 1 to 3, and the unit lanes
     * use buttonId - 1 for buttons 4 to 6.
     */
    private int[] slotCosts;
    float costs[];
    int pendingCount;

    // Counts ticks; every 300 ticks advances the counter, and after three clears the first-stage flag
    private void tickTimer() {
        // The reset fires once the count passes 300, so from zero it takes 301 calls per step of
        // tmpBuffer[0].
        game.tmpBuffer[1]++;
        if (game.tmpBuffer[1] > 300) {
            game.tmpBuffer[1] = 0;
            game.tmpBuffer[0]++;
            if (game.tmpBuffer[0] >= 3) {
                game.isFirstStage = false;
            }
        }
    }

    public void toggleAutoPlay() {
        game.justEnded = !game.justEnded;
        // Once set, button 8 no longer calls this method, because case 8 only acts while introDone
        // is false.
        introDone = true;
        // lastDone mirrors justEnded so the saved flag always matches the toggled state.
        game.lastDone = game.justEnded;
        if (game.justEnded) {
            autoSpeed = 1.0f;
        } else {
            autoTimer = 1.0f;
        }
    }

    /**
     * Loads the unit of the given slot into the spinner and adds it to the chain.
     *
     * @param slot Position in the card lane
     */
    public void selectCard(int slot) {
        // The slot is resolved through the active slot set (currentIndex) into an id into units.
        ActorUnit record = GameView.playerInfo.units.get(GameView.playerInfo.slotIds[GameView.playerInfo.currentIndex][slot]);
        ItemSlots.loadFromSlots(game.spinner.unitSlots[slot], record);
        game.spinner.addChain(record.kind, record.type, false, true, slot);
        game.spinner.drawEffect(7);
    }

    /**
     * Handles interaction with the battle control buttons.
     *
     * @param buttonId The identifier for the button that was clicked
     */
    private void onButtonPressed(int buttonId) {
        // Buttons whose mode is not ACTION_ONE ignore presses completely, without even getting the
        // hold state.
        if (animModes[buttonId] != ACTION_ONE) {
            return;
        }
        // A chosen target lane blocks every button until it is cleared.
        if (game.targetLane >= 0) {
            return;
        }
        // The hold state is set before the mode check, so buttons 1 to 6 still look pressed when
        // their action is refused in mode ACTION_ONE.
        setLaneState(buttonId, STATE_HOLD);
        if (BattleController.mode == ACTION_ONE && buttonId >= 1 && buttonId <= 6) {
            return;
        }
        switch (buttonId) {
            case 1: // first hand slot
            case 2: // second hand slot
            case 3: {
                int handSlot = buttonId - 1;
                if (game.dismissed) {
                    // While dismissed, a press locks or unlocks the slot and never deploys.
                    slotLocked[handSlot] = !slotLocked[handSlot];
                }
                // Deploy only if there is no global cooldown, enough energy and the button's cooldown has run out
                else if (cooldown <= 0 && energy[0] >= slotCosts[handSlot] && cooldowns[buttonId][0] <= 0) {

                    // Add this card's effect to the chain lane
                    game.spinner.addChain(handSlot, GameView.playerInfo.slotTypes[GameView.playerInfo.currentIndex][handSlot], false, false, -1);
                    // Detect tampering with the energy value via its encoded copy
                    if (game.encodedValue != NativeUtils.Net_Encode((int) energy[0])) {
                        System.err.println("ERR 4");
                        GameView.reportError(700);
                        game.failed = true;
                    }
                    // Spend the resources required for this card
                    energy[0] -= (float) slotCosts[handSlot];
                    // Any other code that changes energy[0] must also refresh encodedValue, or the
                    // next deploy reports a mismatch.
                    game.encodedValue = NativeUtils.Net_Encode((int) energy[0]);

                    // Start cooldown timer for this button
                    cooldowns[buttonId][0] = cooldowns[buttonId][1];

                    Sound.PlayEffSnd(12);
                    // Buttons 1 to 3 map to slot codes 22 to 24.
                    game.updateSlots(22 + buttonId - 1, 1.0f);
                }
            }
            break;

            case 4:
            case 5:
            case 6: {
                int unitIndex = buttonId - 4;
                // Check if the player has a unit in this slot
                if (GameView.playerInfo.slotIds[GameView.playerInfo.currentIndex][unitIndex] >= 0) {
                    // Lane codes: -100 only plays a sound, -1 means the lane is empty and may
                    // deploy, and any other value is an index into spinner.update.
                    if (game.laneBuffer[unitIndex] == -100) {
                        Sound.PlayEffSnd(12);
                    } else if (game.laneBuffer[unitIndex] == -1) {
                        // Check if we can deploy this card
                        if (cooldown <= 0 && energy[0] >= slotCosts[buttonId - 1] && cooldowns[buttonId][0] <= 0) {
                            selectCard(unitIndex);
                            Sound.PlayEffSnd(13);
                        }
                    } else {
                        ActorState boss = game.spinner.update[game.laneBuffer[unitIndex]];
                        // An active unit is only re-selected when it has reach and its first sub8
                        // timer has run out.
                        if (boss.reach > 0 && boss.sub8[0] <= 0) {
                            game.spinner.selectCard(game.laneBuffer[unitIndex]);
                            Sound.PlayEffSnd(38);
                        }
                    }
                }
            }
            break;

            case 7:
                Sound.PlayEffSnd(2);
                break;
            case 8:
                if (!introDone) {
                    if (BattleController.mode == ACTION_ONE) {
                        game.justEnded = false;
                        MenuScreen.pushNotice(StringTable.getString("GameUI.40"), 0);
                    } else {
                        game.game.triggerEvent(2, 3, 0);
                        toggleAutoPlay();
                    }
                    Sound.PlayEffSnd(2);
                }
                break;

            case 9:
                if (GameView.playerInfo.tickets > 0 && game.tickCount == 0) {
                    if (BattleController.mode == ACTION_ONE) {
                        MenuScreen.pushNotice(StringTable.getString("GameUI.41"), 0);
                    } else {
                        BattleController.pauseTimer++;
                        game.announceTimer = 60;
                        game.tickCount = 0;

                        GameView.playerInfo.tickets--;
                        game.spawner.delay = 80;

                        Sound.PlayEffSnd(14);
                    }
                }
                break;

            case 10:
                if (!game.hasPrevious) {
                    MenuScreen.pushNotice(StringTable.getString("GameUI.42"), 0);
                } else if (BattleController.mode == ACTION_ONE) {
                    MenuScreen.pushNotice(StringTable.getString("GameUI.43"), 0);
                } else {
                    game.dismissed = !game.dismissed;
                    game.lastCancelled = game.dismissed;
                    Sound.PlayEffSnd(13);
                }
                break;

            case 11:
                if (GameConfig2.replayEnabled) {
                    // whether the previous stage is cleared
                    boolean isPreviousStageCleared = true;
                    // Row 0 has no earlier row, so it counts as cleared.
                    if (MapView.currentRow > 0) {
                        isPreviousStageCleared = GameView.playerInfo.stageCleared[MapView.currentRow - 1][BattleController.stageIndex] > 0;
                    }
                    // Previous stage cleared and the current one not yet cleared
                    if (isPreviousStageCleared && GameView.playerInfo.stageCleared[MapView.currentRow][BattleController.stageIndex] == 0) {
                        if (BattleController.mode == ACTION_ONE) {
                            MenuScreen.pushNotice(StringTable.getString("GameUI.45"), 0);
                        } else if (GameView.playerInfo.stageLevel[0] < StringTable.getIntegerOr("AUTO_NEXT_STAGE_START_INDEX", GameConfig2.stageLimit).intValue()) {
                            MenuScreen.pushNotice(StringTable.getString("MenuAdd.92"), 0);
                        } else {
                            // The last-round toggle and the next-level toggle exclude each other:
                            // each branch clears the other flag.
                            game.inLastRound = !game.inLastRound;
                            game.lastFinalRound = game.inLastRound;
                            game.isNextLevel = false;
                            game.pendingNotice = game.isNextLevel;
                            Sound.PlayEffSnd(13);
                            if (!game.inLastRound) {
                                game.resetCounters();
                            }
                        }
                    } else if (!game.locked) {
                        MenuScreen.pushNotice(StringTable.getString("GameUI.44"), 0);
                    } else if (BattleController.mode == ACTION_ONE) {
                        MenuScreen.pushNotice(StringTable.getString("GameUI.45"), 0);
                    } else {
                        game.isNextLevel = !game.isNextLevel;
                        game.pendingNotice = game.isNextLevel;
                        game.inLastRound = false;
                        game.lastFinalRound = game.inLastRound;
                        Sound.PlayEffSnd(13);
                        if (!game.isNextLevel) {
                            if (game.successCount > 0) {
                                game.showMessage(StringTable.getString("GameUI.47"));
                            }
                            game.resetCounters();
                        }
                    }
                } else if (!game.locked) {
                    MenuScreen.pushNotice(StringTable.getString("GameUI.44"), 0);
                } else if (BattleController.mode == ACTION_ONE) {
                    MenuScreen.pushNotice(StringTable.getString("GameUI.45"), 0);
                } else {
                    if (GameView.playerInfo.stageCleared[MapView.currentRow][BattleController.stageIndex] == 0) {
                        MenuScreen.pushNotice(StringTable.getString("GameUI.46"), 0);
                    } else {
                        game.isNextLevel = !game.isNextLevel;
                        game.pendingNotice = game.isNextLevel;
                        Sound.PlayEffSnd(13);
                        if (!game.isNextLevel) {
                            if (game.successCount > 0) {
                                game.showMessage(StringTable.getString("GameUI.47"));
                            }
                            game.resetCounters();
                        }
                    }
                }
                break;

            case 12:
                if (StringTable.getIntegerOr(PriceData.priceNote, GameConfig2.startMode).intValue() > 0 && GameView.refillCount < GameView.refillLimit) {
                    game.requestClose();
                } else {
                    // Switches between the computed speed base and MODE_ACTIVE; speedBase always
                    // follows nextMode.
                    BattleController.nextMode = BattleController.nextMode == ACTION_ONE ? BattleController.computeSpeedBase() : MODE_ACTIVE;
                    BattleController.speedBase = BattleController.nextMode;
                }
                break;

        }
    }

    /**
     * Handles touch events on HUD buttons
     *
     * @return true if the touch event was handled by hud
     */
    public boolean handleTouch(float x, float y) {
        // Buttons are tested from 1 to 12 and the first hit wins, so lower ids take priority where
        // rectangles overlap.
        for (int i = 1; i < 13; i++) {
            // Without widescreen, button 11 has no hit area of its own and its rectangle triggers
            // button 10 instead.
            if (!GameConfig2.widescreenEnabled && i == 10) {
                // Without widescreen, button 10 uses the rectangle of the next entry
                if (GameUtils.pointInRect((float) GameConfig.HUD_RECTS[i + 1][0] - 5.0f, (float) GameConfig.HUD_RECTS[i + 1][1] - 5.0f, (float) GameConfig.HUD_RECTS[i + 1][2] + 10.0f, (float) GameConfig.HUD_RECTS[i + 1][3] + 10.0f, x, y)) {
                    onButtonPressed(i);
                    return true;
                }
            } else if (GameConfig2.widescreenEnabled || i != 11) {

                // A lane showing code -100 first tests a sprite-sized area offset by (9, 78) from
                // its button, then falls through to the normal rectangle.
                if (i >= 4 && i <= 6 && game.laneBuffer[i - 4] == -100) {
                    if (GameUtils.pointInRect(GameConfig.HUD_RECTS[i][0] + 9.0f, GameConfig.HUD_RECTS[i][1] + 78.0f, sprites[0].frames[4].width, sprites[0].frames[4].height, x, y)) {
                        onButtonPressed(i);
                        return true;
                    }
                }
                // Check if touch point is in button rectangle
                if (GameUtils.pointInRect((float) GameConfig.HUD_RECTS[i][0] - 5.0f, (float) GameConfig.HUD_RECTS[i][1] - 5.0f, (float) GameConfig.HUD_RECTS[i][2] + 10.0f, (float) GameConfig.HUD_RECTS[i][3] + 10.0f, x, y)) {
                    onButtonPressed(i);
                    return true;
                }
            }
        }
        return false; // No button handled the touch
    }

    /**
     * Draws the panel buttons once the phase has reached 5.
     */
    public void drawButtons(Sprite sprite) {
        if (phase2 >= 5) {
            // The panel is two frames wide and centred on screen; the icon offsets below are
            // relative to its top-left corner.
            float width = sprites[1].frames[1].width * 2;
            float height = sprites[1].frames[1].height;
            float x = (BattleController.screenWidth - width) / 2.0f;
            float y = (BattleController.screenHeight - height) / 2.0f;

            // Phases 9 and 10 draw no buttons.
            if (phase2 < 9) {
                GameView.gameState.stateView.drawIcon(sprites[1], 36 + 8, x + 286.0f, y + 366.0f, 50000, sprite);

            } else if (phase2 >= 11) {
                if (game.isCurrent) {
                    GameView.gameState.stateView.drawIcon(sprites[1], 34 + 8, x + 286.0f, y + 366.0f, 50000, sprite);
                } else {
                    GameView.gameState.stateView.drawIcon(sprites[1], 32 + 8, x + 199.0f, y + 366.0f, 50003, sprite);
                    GameView.gameState.stateView.drawIcon(sprites[1], 32 + 9, x + 423.0f, y + 366.0f, 50000, sprite);
                }
            }

        }
    }

    /**
     * Draws the two extra panel icons once the phase has reached 5.
     */
    public void drawExtras(Sprite sprite) {
        if (phase2 >= 5) {
            float width = sprites[1].frames[1].width * 2;
            float height = sprites[1].frames[1].height;
            float x = (BattleController.screenWidth - width) / 2.0f;
            float y = (BattleController.screenHeight - height) / 2.0f;

            GameView.gameState.stateView.drawIcon(sprites[1], 27, x + 180.0f, y + 375.0f, 50002, sprite);
            GameView.gameState.stateView.drawIcon(sprites[1], 32 + 9, x + 444.0f, y + 375.0f, 50001, sprite);
        }
    }
}
