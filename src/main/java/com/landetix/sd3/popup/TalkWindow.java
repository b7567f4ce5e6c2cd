/*
 * Runs a modal dialogue: open picks a message by id and kind, loads its speaker portrait and name,
 * and resets the scale-in animation; draw renders it each frame; onTouch routes input to its
 * buttons; update advances along the message's min link or closes the window. The fields current,
 * mode, text, textBox, fadeProgress and fadeState are shared state between these calls, so open
 * must run before draw, appendStatus or update. While a message is shown, step holds its id and
 * the static MenuScreen.talkActive and BattleController.busy flags are raised; both are cleared
 * when the chain ends.
 */
package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.model.Message2;

/**
 * Talk / dialogue window.
 * Dims the screen and draws a panel with:
 *
 *   - The speaker portrait and name.
 *   - The message text with up to two line markers.
 *   - The auto / loop icon and the confirm button.
 *   - A scale-in animation.
 *   - An optional screen-shake offset.
 */
public class TalkWindow {
    public static final int KIND_NORMAL = 0;
    public static final int KIND_AUTO = 1;
    public static final int KIND_SKIP = 2;
    public static final int KIND_SYSTEM = 3;

    /**
     * Labels used by appendStatus type 2; its index must be 0 to 9.
     */
    public static String[] voiceKeys = {"TalkPlay.20", "TalkPlay.21", "TalkPlay.22", "TalkPlay.23", "TalkPlay.24", "TalkPlay.25", "TalkPlay.26", "TalkPlay.27", "TalkPlay.28", "TalkPlay.29"};
    /**
     * Id of the message on screen, or -1 when the window is closed; update reads it before
     * resetting it.
     */
    public int step;
    Message2 current;
    GameView game;
    GlRenderer graphics;
    TextRenderer font;
    private TextureAtlas textBox;
    private String title;
    private String speakerName;
    private String text;
    private int mode;
    private int lineCount;
    private boolean showTimerIcon;
    private boolean showLoopIcon;
    private float fadeProgress;
    private float fadeTarget;
    private float textScale;
    /**
     * 0 while the panel is still scaling in (static sprites, no input), 1 once it is at full size
     * (live buttons, auto-skip countdown).
     */
    private int fadeState;
    /**
     * Milliseconds left before an auto-play skip in KIND_AUTO mode.
     */
    private long skipTimer;
    private Message2 waitEntry;
    /**
     * Status kind and total set by appendStatus; open resets type to -1, so appendStatus has to be
     * called after open.
     */
    private int type, count;
    /**
     * Speaker names for portrait ids 1000 to 1019 in loadText.
     */
    private String[] lineKeys = {"TalkPlay.0", "TalkPlay.1", "TalkPlay.2", "TalkPlay.3", "TalkPlay.4", "TalkPlay.5", "TalkPlay.6", "TalkPlay.7", "TalkPlay.8", "TalkPlay.9", "TalkPlay.10", "TalkPlay.11", "TalkPlay.12", "TalkPlay.13", "TalkPlay.14", "TalkPlay.15", "TalkPlay.16", "TalkPlay.17", "TalkPlay.18", "TalkPlay.19"};

    /**
     * Constructor — caches the renderers and pre-builds the message
     * shown in KIND_SYSTEM mode.
     */
    public TalkWindow(GameView game) {
        this.game = game;
        graphics = game.renderer;
        font = game.textRenderer;
        step = -1;

        waitEntry = new Message2();
        waitEntry.kind = KIND_NORMAL;
        waitEntry.value = 22;
        waitEntry.text = StringTable.getString("TalkPlay.30");
        waitEntry.min = -1;
        waitEntry.max = -1;
        waitEntry.flags = -1;
    }

    /**
     * Show the auto-advancing dialogue for {@code stageId} when it is the
     * player's furthest stage, or for stage 0 while stamina is below 10.
     */
    public void playIndex(int stageId) {
        // progress becomes the highest of the three stageProgress entries.
        int progress = GameView.playerInfo.stageProgress[0];
        if (progress < GameView.playerInfo.stageProgress[1]) progress = GameView.playerInfo.stageProgress[1];
        if (progress < GameView.playerInfo.stageProgress[2]) progress = GameView.playerInfo.stageProgress[2];
        if (progress == stageId) {
            open(StageLookup.getStageIndex(stageId), 1);
        } else if (stageId == 0 && GameView.playerInfo.maxHp < 10) {
            open(StageLookup.getStageIndex(stageId), 1);
        }
    }

    /**
     * Begin showing a message.  KIND_NORMAL pulls from
     * {@code GameView.tutorialTalks}, KIND_AUTO from {@code GameView.sceneTalks},
     * KIND_SKIP from {@code GameView.questTalks}; KIND_SYSTEM uses the
     * pre-built wait entry.
     */
    public void open(int id, int kind) {
        // A negative id leaves every field untouched, so the window stays as it was.
        if (id < 0) return;
        // A kind outside the four constants matches no case and leaves current as the previously
        // shown message.
        mode = kind;
        showTimerIcon = false;
        showLoopIcon = false;
        title = StringTable.getString("TalkPlay.31");
        switch (mode) {
            case KIND_NORMAL:
                current = GameView.tutorialTalks[id];
                break;
            case KIND_AUTO:
                current = GameView.sceneTalks[id];
                showTimerIcon = true;
                skipTimer = 1000L;
                break;
            case KIND_SKIP:
                current = GameView.questTalks[id];
                break;
            case TalkWindow.KIND_SYSTEM:
                current = waitEntry;
                showLoopIcon = true;
                title = StringTable.getString("TalkPlay.32");
                break;
        }
        // the first two normal messages get the player's gold filled in
        text = current.text;
        if (mode == KIND_NORMAL && (id == 0 || id == 1)) {
            text = GameUtils.replaceAll(text, StringTable.getString("TalkPlay.33"), TextRenderer.padNumber(GameView.playerInfo.gold, 6, StringTable.getString("TalkPlay.34")));
        }
        // The emptiness test uses the raw message text; an empty message is skipped by calling
        // update, which opens its linked message, and a chain of empty messages recurses this way
        // until one has text or the chain ends.
        if (current.text.length() > 0) {
            step = id;
            MenuScreen.talkActive = true;
            BattleController.busy = true;
            // For the system entry the value 22 selects generalInfo[0][22] as the speaker.
            loadText(current.value);
            lineCount = font.countMarkers(text);
        } else {
            update();
        }
        // These run after the text branch, so a chained open starts the scale from 0.2; update
        // then raises it to 0.9 after its nested open returns.
        fadeState = 0;
        fadeProgress = 0.2F;
        fadeTarget = 1.0F;
        game.battleController.pauseCountdown = -1;
        type = -1;
    }

    /**
     * Append a progress line to the message when {@code total} is positive:
     * type 0 names the stage {@code index + 1}, type 1 a label from
     * {@code GameView.generalInfo}, type 2 a voice label, each followed by
     * {@code current} and {@code total}.
     */
    public void appendStatus(int type, int index, int total, int current) {
        this.type = type;
        count = total;
        // A total of 0 or less records type and count but leaves the text and line count
        // unchanged.
        if (this.count > 0) {
            text = text + StringTable.getString("TalkPlay.35");
            switch (this.type) {
                case 0:
                    // For example index 4, current 3, total 10 appends the number 5, then 3 and 10
                    // with their separator strings between them.
                    text = text + (index + 1) + StringTable.getString("TalkPlay.36") + current + StringTable.getString("TalkPlay.37") + total;
                    break;
                case 1:
                    // The index packs row and column: 2005 reads generalInfo[2][5].
                    text = text + GameView.generalInfo[index / 1000][index % 1000].name + StringTable.getString("TalkPlay.38") + current + StringTable.getString("TalkPlay.39") + total;
                    break;
                case 2:
                    text = text + StringTable.getString(voiceKeys[index]) + StringTable.getString("TalkPlay.40") + current + StringTable.getString("TalkPlay.41") + total;
                    break;
            }

            // Counted again because the appended line may add markers that draw uses for its line
            // icons.
            lineCount = font.countMarkers(text);
        }
    }

    /**
     * Close the current message without following its chained next message.
     */
    public void refresh() {
        // min is the link to the next message; hiding it for the duration of update makes update
        // take the closing branch, and restoring it keeps the shared message object unchanged for
        // later use.
        int saved = current.min;
        current.min = -1;
        update();
        current.min = saved;
    }

    /**
     * Advance to the next message in the chain (or close the window if
     * there is none) — and dispatches the special end actions
     * (61 / 111).
     */
    public void update() {
        // The portrait texture is freed before any chained open, because loadText replaces textBox
        // with a new atlas.
        TextureLoader.releaseTexture(textBox);
        if (current.min >= 0) {
            open(current.min, mode);
            // Set after open, which reset it to 0.2, so a chained message appears almost full size
            // instead of replaying the full scale-in.
            fadeProgress = 0.9F;
        } else {
            // step still holds the id of the message being closed here; it is cleared only on the
            // next line.
            if (step == 12) {
                MenuScreen.activity.addProgress(GameView.playerInfo.stageProgress[Sprites.stageSlot]);
            }
            step = -1;
            MenuScreen.talkActive = false;
            BattleController.busy = false;
            // The end actions in max run only when the chain ends, never between chained messages.
            if (current.max >= 0) {
                switch (current.max) {
                    case 61:
                        game.showGuide(5, -1, 2);
                        break;

                    case 111:
                        game.showGuide(9, -1, 2);
                        break;
                }

            }
        }
    }

    /**
     * Load the speaker portrait and name.  Ids below 1000 name a
     * {@code GameView.generalInfo} entry, ids from 1000 on use
     * {@code lineKeys}.
     */
    private void loadText(int id) {
        // Ids below 1000 read generalInfo[0][id] and draw the portrait at 0.9 scale; ids from 1000
        // subtract 1000 to index lineKeys, so 1000 to 1019 are valid there.
        if (id < 1000) {
            textBox = new TextureAtlas();
            GameView.loadImage(textBox, String.format(StringTable.getString("TalkPlay.42"), id), true);
            speakerName = GameView.generalInfo[0][id].name;
            textScale = 0.9F;
        } else {
            id -= 1000;
            textBox = new TextureAtlas();
            GameView.loadImage(textBox, String.format(StringTable.getString("TalkPlay.43"), id), true);
            speakerName = StringTable.getString(lineKeys[id]);
            textScale = 1.0F;
        }
    }

    /**
     * Render the dialogue panel + text + speaker nameplate + controls.
     */
    public void draw() {
        // open always sets fadeTarget to 1.0, so s equals fadeProgress and scales every offset
        // with the panel.
        float s = fadeProgress / fadeTarget;

        graphics.setColor(0.0F, 0.0F, 0.0F, 0.7F);
        graphics.drawBox(0.0F, 0.0F, MenuScreen.screenWidth, MenuScreen.screenHeight);
        if (GameView.shakeAmount > 0) {
            // shakeAmount drops by 2 each frame, so shakeAmount / 2 drops by 1 and its parity
            // flips: 6 gives a negative offset, 4 a positive one, 2 a negative one, then the shake
            // stops.
            if (GameView.shakeAmount / 2 % 2 == 0) {
                graphics.setOffset((float)(-GameView.shakeAmount), (float)(-GameView.shakeAmount));
            } else {
                graphics.setOffset((float)GameView.shakeAmount, (float)GameView.shakeAmount);
            }
        }
        // Centres panel frame 21 horizontally and vertically around y = 338 at its current scale;
        // onTouch repeats this formula and the two must stay in step.
        float px = (MenuScreen.screenWidth - GameView.commonImage.frames[21].width * fadeProgress) / 2.0F;
        float py = 338.0F - GameView.commonImage.frames[21].height / 2 * fadeProgress;
        graphics.drawSpriteScaled(GameView.commonImage, 21, px, py, fadeProgress);
        graphics.drawSpriteFlippedScaledH(textBox, 0, px + 200.0F * s, py + 300.0F * s, s * textScale);
        // Messages of kind 0 start their name and text further right than other kinds.
        float tx = current.kind == 0 ? 353.0F : 70.0F;
        font.setStyle(1, 64, 141, 24, 24, 255);
        font.drawTextScaled(speakerName, px + (tx + 2.0F) * s, py + 41.0F * s, 0, -5, s, s);
        font.setStyle(2, 21, 55, 49, 31, 255);
        font.setLineGap(41.0F);
        font.setBackgroundColor(219, 205, 176, 255);
        font.drawTextScaled(text, px + (12.0F + tx) * s, py + 145.0F * s, 40, -2, s, s);
        font.setLineGap(0.0F);
        // One marker sprite per counted line marker, drawn for the first two at y offsets 150 and
        // 190, which are roughly one line gap apart.
        if (lineCount > 0) {
            graphics.drawSpriteScaled(GameView.commonImage, 22, px + tx * s, py + 150.0F * s, s);
        }
        if (lineCount > 1) {
            graphics.drawSpriteScaled(GameView.commonImage, 22, px + tx * s, py + 190.0F * s, s);
        }
        font.setStyle(1, 40, 255, 255, 255, 255);
        font.setBackgroundColor(0, 0, 0, 255);
        if (fadeState == 0) {
            if (showTimerIcon) {
                graphics.drawSpriteSized(GameView.commonImage, 55, px, py + 320.0F * s, s, s);
            } else if (showLoopIcon) {
                graphics.drawSpriteSized(Sprites.iconImage, 78, px, py + 320.0F * s, s, s);
            }
            graphics.drawSpriteSized(GameView.commonImage, 10, px + 621.0F * s, py + 244.0F * s, s, s);
            font.drawTextScaled(title, px + 745.0F * s, py + 277.0F * s, 20, -2, s, s);
            // Eases 20% of the remaining gap per frame: from 0.2 it goes to 0.36, then 0.488; it
            // snaps to 1.0 within 0.001, about 30 frames from 0.2 or about 21 from 0.9.
            fadeProgress += (fadeTarget - fadeProgress) / 5.0F;
            if (fadeProgress >= fadeTarget - 0.001F) {
                fadeProgress = fadeTarget;
                fadeState = 1;
            }
        } else {
            // The countdown subtracts the wall-clock time since GameView.clockNow each frame; at
            // zero or below it calls MenuScreen.activity.tutorialPopup.update() and rearms for
            // another 1000 ms.
            if (mode == KIND_AUTO && MenuScreen.activity.battleController.autoPlay) {
                if (skipTimer <= 0L) {
                    MenuScreen.activity.tutorialPopup.update();
                    skipTimer = 1000L;
                    System.err.print("SKIP");
                } else {
                    int delta = (int)Math.abs(System.currentTimeMillis() - GameView.clockNow);
                    skipTimer -= delta;
                    System.err.print("auto_skiptime  = " + skipTimer);
                }
            }
            if (showTimerIcon) {
                // Button positions here are unscaled because fadeProgress is exactly 1.0 in this
                // state.
                GameView.gameState.sprites.drawButton(GameView.commonImage, 55, px, py + 320.0F, 60001, 0);
            } else if (showLoopIcon) {
                GameView.gameState.sprites.drawButton(Sprites.iconImage, 78, px, py + 320.0F, 60000, 0);
            }
            // The confirm button reports 60002 in system mode and 60000 otherwise; onTouch uses
            // the same ids and positions.
            if (mode == KIND_SYSTEM) {
                GameView.gameState.sprites.drawButton(GameView.commonImage, 10, px + 621.0F, py + 244.0F, 60002, 0);
            } else {
                GameView.gameState.sprites.drawButton(GameView.commonImage, 10, px + 621.0F, py + 244.0F, 60000, 0);
            }
            // The title is centred on the button rectangle that drawButton just recorded, using
            // its scale.
            font.drawTextScaled(title, GameView.gameState.sprites.buttonX + GameView.gameState.sprites.buttonWidth / 2.0F,
                    GameView.gameState.sprites.buttonY + GameView.gameState.sprites.buttonHeight / 2.0F, 20, -2, GameView.gameState.sprites.buttonScale, GameView.gameState.sprites.buttonScale);
            GameView.gameState.sprites.flushDraw();
        }
        // Checked before the decrement, so the offset set at the start of this frame is always
        // cleared.
        if (GameView.shakeAmount > 0) {
            graphics.setOffset(0.0F, 0.0F);
            GameView.shakeAmount -= 2;
        }
    }

    /**
     * Hands the sprite to the renderer's icon buttons once the window has
     * finished opening and the sprite's frame is not positive and its
     * state is 0.
     */
    public void onTouch(Sprite sp) {
        // Touches are ignored while the panel is still scaling in, which keeps them off the
        // static, non-interactive sprites.
        if (sp.frame > 0 || sp.state != 0 || fadeState == 0) return;

        float px = (MenuScreen.screenWidth - GameView.commonImage.frames[21].width * fadeProgress) / 2.0F;
        float py = 338.0F - GameView.commonImage.frames[21].height / 2 * fadeProgress;
        if (showTimerIcon) {
            GameView.gameState.sprites.touchButton(GameView.commonImage, 55, px, py + 320.0F, 60001, sp);
        } else if (showLoopIcon) {
            GameView.gameState.sprites.touchButton(Sprites.iconImage, 78, px, py + 320.0F, 60000, sp);
        }
        if (mode == KIND_SYSTEM) {
            GameView.gameState.sprites.touchButton(GameView.commonImage, 10, px + 621.0F, py + 244.0F, 60002, sp);
        } else {
            GameView.gameState.sprites.touchButton(GameView.commonImage, 10, px + 621.0F, py + 244.0F, 60000, sp);
        }
    }

}
