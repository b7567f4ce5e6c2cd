/*
 * Runs the thief mini-game screen. It loads and frees its textures and sounds, draws the HUD, the
 * countdown, the king's throw animation and the result box, and advances them all once per frame.
 * update() drives the state: it steps the king stage, eases the shown score and bonus toward their
 * targets, counts the cooldown, then the game timer and a post-game countdown. onTouch sets
 * pendingIndex, and a held touch moves the king from idle to wind-up and throw. For the result
 * box, reset() comes first, then updateSlide() and draw() run each frame; touches reach the retry
 * button only in phase 5.
 */
package com.landetix.sd3.thief;

import android.opengl.GLES11;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.response.Analytics;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleController;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.PvpBattle;
import com.landetix.text.RaidPopup;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sound.Sound;

public class ThiefPanel {
    // UI sprite atlas
    public TextureAtlas panel;
    /**
     * Stage animation for the king; its frame set matches the player's skin index.
     */
    Animation kingSprite;
    TextureAtlas textSprite, timeNumbers, whiteNumbers;
    Animation thiefKing;
    TextureAtlas iconSprite;
    /**
     * Current frame of kingSprite, kept between startFrame and endFrame of the stage.
     */
    int frameIndex;
    /**
     * Index 0 is the x shake applied to the king; index 1 is the shake direction, 0 moving left
     * and 1 moving right.
     */
    float[] shakeOffset;
    int startFrame;
    int endFrame;
    /**
     * Per-frame advance of moveX while a touch is held in stage 0.
     */
    public float scrollSpeed;
    /**
     * Vertical offset of the result banner; reset() starts it at 700.
     */
    private float slideY;
    /**
     * Value of the held touch's frame, or -1 when no touch is held.
     */
    public int pendingIndex;
    private float slideSpeed;
    /**
     * x of the thrown piece at the bottom edge; it starts at 125.
     */
    float moveX;
    /**
     * Angle from GameUtils.angleDegrees between the pivot (125, 183) and (moveX, screenHeight). It
     * rotates panel frame 2 and goes to launchAtAngle.
     */
    float easedY;
    /**
     * For both arrays, index 0 is the shown value, which eases toward index 1, the target.
     */
    public float[] shownScore;
    public float[] shownBonus;
    float spin;
    public int frame;
    /**
     * Result box animation phase 0 to 5; phase 5 is settled and its retry button is live.
     */
    public int phase;
    private int flag;
    /**
     * Shown on the HUD as comboCount - 1, and only when above 1.
     */
    public int comboCount;
    /**
     * Scale of the combo digits; update() lowers it by 0.01 per frame while above 1.
     */
    public float multiplier;
    /**
     * Extra scale of the player icon, from 0 up to about 0.1 while a touch is held.
     */
    public float hoverAmount;
    public float glowAlpha;
    public float spinAngle;
    /**
     * Horizontal and vertical scale of the result box.
     */
    private float zoomX;
    private float zoomY;
    private int tick;
    RaidPopup game;
    GlRenderer drawer;
    TextRenderer textDrawer;
    /**
     * 0 is wind-up and throw, 1 is the follow-through played once, 2 is the idle loop.
     */
    int stage;

    /**
     * Each two-slot array keeps the shown value at index 0 and the target at index 1.
     */
    public ThiefPanel(RaidPopup popup) {
        shakeOffset = new float[2];
        shownScore = new float[2];
        shownBonus = new float[2];
        game = popup;
        drawer = game.graphics;
        textDrawer = game.context;
    }

    public void load() {
        panel = new TextureAtlas();
        // When aspectMid lies strictly between lowAspect and highAspect, assets are loaded at once
        // by file name; otherwise they are queued by resource id.
        if (GameView.lowAspect < GameView.aspectMid && GameView.highAspect > GameView.aspectMid) {
            GameView.loadImage(panel, "thiefui_w.ida", false);
        } else {
            GameView.queueImage(panel, BaseActivity.getResourceId("raw.thiefui"));
        }
        kingSprite = new Animation();
        GameView.queueAnimation(kingSprite, BaseActivity.getResourceId("raw.king00") + GameView.playerInfo.skinIndex);
        textSprite = new TextureAtlas();
        GameView.loadImage(textSprite, StringTable.getString("ThiefUI.0"), false);
        timeNumbers = new TextureAtlas();
        GameView.queueImage(timeNumbers, BaseActivity.getResourceId("raw.time_number"));
        whiteNumbers = new TextureAtlas();
        GameView.queueImage(whiteNumbers, BaseActivity.getResourceId("raw.white_big_num"));
        thiefKing = new Animation();
        if (GameView.lowAspect < GameView.aspectMid && GameView.highAspect > GameView.aspectMid) {
            GameView.loadAnimation(thiefKing, "thief_w_king.fda", false);
        } else {
            GameView.queueAnimation(thiefKing, BaseActivity.getResourceId("raw.thief_king"));
        }
        frameIndex = 0;
        // The king starts in the idle loop with no touch held.
        setStage(2);
        pendingIndex = -1;
        iconSprite = new TextureAtlas();
        GameView.queueImage(iconSprite, BaseActivity.getResourceId("raw.kingicon00") + GameView.playerInfo.skinIndex);
        loadTexts();
    }

    /**
     * Queues 67 sounds, each named by formatting index i into the pattern. lowPowerEnabled picks
     * the plain sound queue over the effect queue. The background sound name gets a random number
     * starting at 2 as a suffix.
     */
    private void loadTexts() {
        for (int i = 0; i < 67; i++) {
            String text = String.format(StringTable.getString("ThiefUI.1"), i);
            if (GameConfig2.lowPowerEnabled) {
                GameView.queueSound(text, i);
            } else {
                GameView.queueEffectSound(text, i);
            }
        }
        GameView.queueBackgroundSound(StringTable.getString("ThiefUI.2") + (2 + GameUtils.nextRandom(3)));
    }

    /**
     * Releases the seven assets made in load(), then deletes all sounds.
     */
    public void unload() {
        TextureLoader.releaseTexture(panel);
        TextureLoader.releaseFda(kingSprite);
        TextureLoader.releaseTexture(textSprite);
        TextureLoader.releaseTexture(timeNumbers);
        TextureLoader.releaseTexture(whiteNumbers);
        TextureLoader.releaseFda(thiefKing);
        TextureLoader.releaseTexture(iconSprite);
        Sound.DeleteAllSound();
    }

    /**
     * Call before the result box animates: slideY 700 puts the banner far off, and zoomX 0 gives
     * the box zero width.
     */
    public void reset() {
        phase = 0;
        tick = 0;
        zoomX = 0.0F;
        zoomY = 1.0F;
        slideY = 700.0F;
        flag = 0;
    }

    /**
     * x is the box's left edge, w its width and h its vertical scale. Side pieces from frame 21
     * sit just outside both edges, with height scaled by h and centred. Example: height 100 and h
     * 0.95 give bh 95, shifted down 2.5.
     */
    private void drawBanner(float x, float w, float h) {
        // Frame 27 is drawn with blend factors (1, 1), which adds it on top, only while sliding;
        // the normal blend is then restored.
        if (phase <= 2) {
            GLES11.glBlendFunc(1, 1);
            drawer.drawSpriteScaled(panel, 27, x - panel.frames[21].width + 2.0F - 16.0F, 163.0F - slideY - 13.0F, 2.0F);
            GLES11.glBlendFunc(1, 771);
        }
        float bh = h * panel.frames[21].height;
        float by = 163.0F - slideY;
        by += (panel.frames[21].height - bh) / 2.0F;
        drawer.drawSpriteRect(panel, 21, x - panel.frames[21].width + 2.0F, by, panel.frames[21].width, bh);
        drawer.drawSpriteRect(panel, 21, x + w - 2.0F, by, panel.frames[21].width, bh);
    }

    /**
     * h and v are the horizontal and vertical scales. Layout numbers are in units at half of h, so
     * at the settled h = 2 they map 1:1 onto the screen.
     */
    private void drawResultBox(float h, float v) {
        float w = panel.frames[22].width * h;
        float u = panel.frames[22].height * v;
        float ax = (BattleController.screenWidth - w) / 2.0F;
        float ay = (BattleController.screenHeight - u) / 2.0F;
        float halfScale = h / 2.0F;
        drawer.drawSpriteRect(panel, 22, ax, ay, w, u);
        drawer.drawSpriteSized(panel, 24, ax + 14.0F * halfScale, ay + 17.0F * v, halfScale, v);
        drawer.drawSpriteSized(panel, 23, ax + 414.0F * halfScale, ay + 55.0F * v, halfScale, v);
        // Score and bonus are centred as a group near 477; otherwise the score alone is centred
        // near 520. The digits are measured first so the icon can sit to their left.
        if (GameView.lowAspect < GameView.aspectMid && GameView.highAspect > GameView.aspectMid) {
            float wy = drawer.measureDigits((int) shownScore[1], whiteNumbers, -8, 0, 0, 11, 1.0F);
            float vx = (477.0F - wy / 2.0F - 66.0F) * halfScale;
            drawer.drawSpriteRect(GameView.commonImage, 38, ax + vx, ay + 130.0F * v, 66.0F * halfScale, 68.0F * v);
            vx += 66.0F * halfScale;
            drawer.drawDigitsCentered(ax + vx, ay + 130.0F * v, (int) shownScore[1], whiteNumbers, -8, 0, 0, 0, 11, 1.0F * halfScale, 1.0F * v);
            vx += (wy + 20.0F) * halfScale;
            drawer.drawSpriteRect(panel, 29, ax + vx, ay + 130.0F * v, 66.0F * halfScale, 68.0F * v);
            vx += 66.0F * halfScale;
            drawer.drawDigitsCentered(ax + vx, ay + 130.0F * v, (int) shownBonus[1], whiteNumbers, -8, 0, 0, 0, 11, 1.0F * halfScale, 1.0F * v);
        } else {
            float wy = drawer.measureDigits((int) shownScore[1], whiteNumbers, -8, 0, 0, 11, 1.0F);
            float vx = (520.0F - wy / 2.0F - 66.0F) * halfScale;
            drawer.drawSpriteRect(GameView.commonImage, 38, ax + vx, ay + 130.0F * v, 66.0F * halfScale, 68.0F * v);
            vx += 66.0F * halfScale;
            drawer.drawDigitsCentered(ax + vx, ay + 130.0F * v, (int) shownScore[1], whiteNumbers, -8, 0, 0, 0, 11, 1.0F * halfScale, 1.0F * v);
        }
        String text = RaidPopup.retryCount + StringTable.getString("ThiefUI.3");
        textDrawer.setStyle(2, 35, 112, 171, 239, 255);
        textDrawer.setBackgroundColor(0, 0, 0, 255);
        // Centres the 55-wide icon, a 10 gap and the retry text around 520.
        float xy = (520.0F - TextRenderer.measureSpacedWidth(text, -3.0F) / 2.0F - 55.0F - 10.0F) * halfScale;
        drawer.drawSpriteRect(panel, 28, ax + xy, ay + 211.0F * v, 55.0F * halfScale, 40.0F * v);
        xy += 65.0F * halfScale;
        textDrawer.drawTextScaled(text, ax + xy, ay + 213.0F * v, 0, -3, halfScale, v);
        textDrawer.setStyle(2, 18, 0, 0, 0, 255);
        textDrawer.drawTextScaled(StringTable.getString("ThiefUI.4"), ax + 520.0F * halfScale, ay + 106.0F * v, 20, -1, halfScale, v);
        // Before phase 5 the button is only drawn. From phase 5 it is a button with id 50011 at
        // unscaled offsets, which match because h is then 2 and v is 1.
        if (phase < 5) {
            drawer.drawSpriteSized(panel, 25, ax + 396.0F * halfScale, ay + 261.0F * v, halfScale, v);
        } else {
            GameView.gameState.sprites.drawButton(panel, 25, ax + 396.0F, ay + 261.0F, 50011, 0);
        }
        // Drawn last so the banner sits above the box.
        drawBanner(ax, w, v);
    }

    public void draw() {
        drawResultBox(zoomX, zoomY);
    }

    /**
     * Phase 0 eases slideY toward -10 by a third of the gap each frame (700 to about 463.3, ...).
     * Phases 1 and 2 overshoot to 3 and come back to 0 at speeds growing 5% per frame. Phase 3
     * springs zoomX toward 2.2, and phase 4 settles it to 2.0 with zoomY at 1.0. Phase 5 changes
     * nothing.
     */
    public void updateSlide() {
        switch (phase) {
            case 0: {
                slideY -= (slideY + 10.0F) / 3.0F;
                if (slideY <= -9.0F) {
                    slideSpeed = 0.5F;
                    phase = 1;
                }
                break;
            }
            case 1: {
                slideY += slideSpeed;
                slideSpeed *= 1.05F;
                if (slideY >= 3.0F) {
                    slideSpeed = 0.5F;
                    phase = 2;
                }
                break;
            }
            case 2: {
                slideY -= slideSpeed;
                slideSpeed *= 1.05F;
                if (slideY <= 0.0F) {
                    zoomX = 0.0F;
                    zoomY = 1.0F;
                    phase = 3;
                }
                break;
            }
            case 3: {
                zoomX += (2.2F - zoomX) / 5.0F;
                zoomY -= (zoomY - 0.95F) / 5.0F;
                if (zoomX >= 2.18F) {
                    phase = 4;
                }
                break;
            }
            case 4: {
                zoomX -= (zoomX - 2.0F) / 10.0F;
                zoomY += (1.0F - zoomY) / 10.0F;
                if (zoomX <= 2.01F) {
                    zoomX = 2.0F;
                    zoomY = 1.0F;
                    phase = 5;
                }
                break;
            }
        }
    }

    public void drawBackground() {
        drawer.drawSprite(panel, 0, 0.0F, 0.0F);
    }

    /**
     * The timer is split as milliseconds: tens of minutes, minutes, a separator (frame 10), tens
     * of seconds, seconds, a separator (frame 11), then tenths and hundredths. w is the total
     * width for the groups shown, used to centre the text.
     */
    private void drawScore() {
        float cx = BattleController.screenWidth / 2;
        float w;
        float r = 0.8F;
        if (game.timers[0] >= 600000) {
            w = 346.0F;
        } else if (game.timers[0] >= 60000) {
            w = 293.0F;
        } else if (game.timers[0] >= 10000) {
            w = 226.0F;
        } else {
            // Under 10000 the digits turn red and grow as time runs out, with integer division
            // inside. Example: 3500 gives r = 1 + 250*0.001 + 7*0.05 = 1.6.
            w = 173.0F;
            GlRenderer.setTintColor(1.0F, 0.0F, 0.0F, 1.0F);
            r = 1.0F + (game.timers[0] % 1000) / 2 * 0.001F + (10 - game.timers[0] / 1000) * 0.05F;
        }
        float x = cx - w * r / 2.0F;
        float y = 20.0F;
        if (game.timers[0] >= 600000) {
            int i = game.timers[0] / 600000;
            drawer.drawSpriteScaled(timeNumbers, i, x, y, r);
            x += 53.0F * r;
        }
        if (game.timers[0] >= 60000) {
            int i = game.timers[0] % 600000 / 60000;
            drawer.drawSpriteScaled(timeNumbers, i, x, y, r);
            x += 57.0F * r;
            drawer.drawSpriteScaled(timeNumbers, 10, x, y, r);
            x += 10.0F * r;
        }
        if (game.timers[0] >= 10000) {
            int i = game.timers[0] % 60000 / 10000;
            drawer.drawSpriteScaled(timeNumbers, i, x, y, r);
            x += 53.0F * r;
        }
        int j = game.timers[0] % 10000 / 1000;
        drawer.drawSpriteScaled(timeNumbers, j, x, y, r);
        x += 57.0F * r;
        drawer.drawSpriteScaled(timeNumbers, 11, x, y, r);
        x += 10.0F * r;
        j = game.timers[0] % 1000 / 100;
        drawer.drawSpriteScaled(timeNumbers, j, x, y, r);
        j = game.timers[0] % 100 / 10;
        drawer.drawSpriteScaled(timeNumbers, j, x += 57.0F * r, y, r);
        // Puts back the white tint set only in the red case.
        if (game.timers[0] < 10000) {
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * cooldown counts frames, and each 60 frames show one sprite n = 20 - cooldown/60 (integer).
     * Example: cooldown 150 gives i 30 and sprite 18.
     */
    public void drawCountdown() {
        if (game.cooldown <= 0) {
            return;
        }
        int i = game.cooldown % 60;
        int n = 19 - (game.cooldown - i) / 60 + 1;
        float r = 1.0F;
        float s = 1.0F;
        // In the first 19 frames of each numeral (i from 59 down to 41) it fades in and shrinks
        // from 5.75x. In the last 5 frames overall it grows while fading out.
        if (i > 40) {
            float d = i - 40;
            r = 1.0F - d * 1.0F / 20.0F;
            s = 1.0F + 5.0F * d / 20.0F;
        } else if (game.cooldown < 5) {
            s = 1.0F + 3.0F * (5 - game.cooldown) / 5.0F;
            r = game.cooldown * 1.0F / 5.0F;
        }
        if (r < 1.0F) {
            GlRenderer.setTintColor(r, r, r, r);
        }
        drawer.drawSpriteCentered(panel, n, PvpBattle.arenaWidth / 2, 308.0F, s);
        if (r < 1.0F) {
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    public void drawFrame() {
        drawScore();
        // The bottom bar is stretched 100 wider than the screen and starts at -50, so its ends
        // fall off screen.
        drawer.drawSpriteRect(panel, 1, -50.0F, GameConfig.screenHeight, BattleController.screenWidth + 100, panel.frames[1].height);
        if (GameView.lowAspect >= GameView.aspectMid || GameView.highAspect <= GameView.aspectMid) {
            drawer.drawSpriteRect(GameView.commonImage, 38, 250.0F, 520.0F, 66.0F, 68.0F);
            drawer.drawDigitsCentered(250.0F + 66.0F, 520.0F, (int) shownScore[0], whiteNumbers, -8, 0, 0, 0, 11, 1.0F, 1.0F);
        } else {
            drawer.drawSpriteRect(GameView.commonImage, 38, 250.0F, 520.0F, 66.0F, 68.0F);
            drawer.drawDigitsCentered(250.0F + 66.0F, 520.0F, (int) shownScore[0], whiteNumbers, -8, 0, 0, 0, 11, 1.0F, 1.0F);
            drawer.drawSprite(panel, 29, 597.0F, 520.0F + 1.0F);
            drawer.drawDigitsCentered(664.0F, 520.0F, (int) shownBonus[0], whiteNumbers, -8, 0, 0, 0, 11, 1.0F, 1.0F);
        }
        if (comboCount > 1) {
            drawer.drawSprite(panel, 11, 177.0F, -4.0F);
            // Keeps the scaled combo digits centred on the same vertical line as the unscaled
            // ones.
            float yo = (whiteNumbers.frames[0].height - whiteNumbers.frames[0].height * multiplier) / 2.0F;
            drawer.drawDigitsScaled(251.0F, 65.0F + yo, comboCount - 1, whiteNumbers, -8, 0, 20, 0, multiplier);
        }
        drawer.drawSprite(panel, 5, 0.0F, 599.0F);
        // The icon grows by hoverAmount about its own centre; the glow is drawn over that centre,
        // rotated by spinAngle.
        float ds = 1.0F + hoverAmount;
        float dw = iconSprite.frames[0].width * ds;
        float dh = iconSprite.frames[0].height * ds;
        float dx = 47.0F + (iconSprite.frames[0].width - dw) / 2.0F;
        float dy = 532.0F + (iconSprite.frames[0].height - dh) / 2.0F;
        drawer.drawSpriteRect(iconSprite, 0, dx, dy, dw, dh);
        if (glowAlpha > 0.0F) {
            GLES11.glBlendFunc(1, 1);
            GlRenderer.setTintColor(glowAlpha, glowAlpha, glowAlpha, glowAlpha);
            drawer.drawSpriteRotatedQuad(GameView.commonImage, 14, dx + dw / 2.0F, dy + dh / 2.0F, GameView.commonImage.frames[14].width / 2, GameView.commonImage.frames[14].height / 2, spinAngle, 1.2F * ds);
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            GLES11.glBlendFunc(1, 771);
        }
        drawer.drawText(thiefKing, 1054.0F, 393.0F, frame);
        if (GameView.lowAspect < GameView.aspectMid && GameView.highAspect > GameView.aspectMid) {
            drawer.drawSprite(panel, 17, 824.0F, 512.0F);
        } else {
            drawer.drawSprite(panel, 17, 716.0F, 512.0F);
        }
        // Drawn at the same spot and id that onTouch tests.
        GameView.gameState.sprites.drawButton(panel, 8, 1104.0F, 584.0F, 50010, 0);
    }

    /**
     * Sets the frame range for the stage, clears the shake and jumps to the first frame. Stage 0
     * also puts the piece back at x 125; stage 1 first fires playSound with the last angle and x
     * from stage 0.
     */
    public void setStage(int stage) {
        this.stage = stage;
        switch (stage) {
            case 0:
                startFrame = 0;
                endFrame = 12;
                moveX = 125.0F;
                easedY = GameUtils.angleDegrees(125.0F, 183.0F, moveX, GameConfig.screenHeight);
                spin = 0.0F;
                break;
            case 1:
                playSound();
                startFrame = 13;
                endFrame = 29;
                break;
            case 2:
                startFrame = 30;
                endFrame = 61;
                break;
        }
        shakeOffset[1] = (shakeOffset[0] = 0.0F);
        frameIndex = startFrame;
    }

    private void playSound() {
        // Launches through bonusMachine from the current angle and moveX, then plays a random
        // effect offset from 5.
        game.game.battleController.bonusMachine.launchAtAngle(easedY, moveX, 0, 7);
        Sound.PlayEffSnd(5 + GameUtils.nextRandom(2));
    }

    public void drawOverlay() {
        BattleMath.applyLevelBonus(1, GameView.playerInfo.levelIds[GameView.playerInfo.levelIndex], textSprite);
        // Clips the king to the top 240 rows, then removes the clip before the frame 4 overlay.
        drawer.setViewRect(0, 0, BattleController.screenWidth, 240);
        drawer.drawText(kingSprite, 100.0F + shakeOffset[0], 245.0F, frameIndex);
        drawer.resetViewRect();
        drawer.drawSprite(panel, 4, 0.0F, 210.0F);
    }

    /**
     * Stage 0 plays to frame 12, then holds it and shakes in 0.5 steps between -1 and 1. While the
     * touch is held, moveX moves on and the angle is worked out again; passing screenWidth + 50,
     * or letting go, moves to stage 1. Stage 1 plays once and then goes to stage 2. Stage 2 loops
     * and goes to stage 0 on any held touch.
     */
    private void updateStage() {
        switch (stage) {
            case 0:
                ++frameIndex;
                if (frameIndex > endFrame) {
                    frameIndex = endFrame;
                    if (shakeOffset[1] == 0.0F) {
                        shakeOffset[0] -= 0.5F;
                        if (shakeOffset[0] <= -1.0) {
                            shakeOffset[1] = 1.0F;
                        }
                    } else {
                        shakeOffset[0] += 0.5F;
                        if (shakeOffset[0] >= 1.0) {
                            shakeOffset[1] = 0.0F;
                        }
                    }
                }
                if (pendingIndex >= 0) {
                    moveX += scrollSpeed + scrollSpeed * 0.06f;
                    easedY = GameUtils.angleDegrees(125.0F, 183.0F, moveX, GameConfig.screenHeight);
                    spin = (spin + 10.0F) % 360.0F;
                    if (moveX > BattleController.screenWidth + 50) {
                        setStage(1);
                    }
                } else {
                    setStage(1);
                }
                break;
            case 1:
                ++frameIndex;
                if (frameIndex > endFrame) {
                    setStage(2);
                    break;
                }
                break;
            case 2:
                ++frameIndex;
                if (frameIndex > endFrame) {
                    frameIndex = startFrame;
                }
                if (pendingIndex >= 0) {
                    setStage(0);
                    break;
                }
                break;
        }
    }

    /**
     * Only in stage 0: frame 2 turns about the pivot (125, 183) by the angle, and frame 3 spins at
     * moveX on the bottom edge.
     */
    private void drawThief() {
        if (stage == 0) {
            drawer.drawSpriteRotatedScaled(panel, 2, 125 - panel.frames[2].offsetX, 183 - panel.frames[2].offsetY, panel.frames[2].offsetX, panel.frames[2].offsetY, easedY);
            drawer.drawSpriteRotatedScaled(panel, 3, moveX - panel.frames[3].offsetX, GameConfig.screenHeight - panel.frames[3].offsetY, panel.frames[3].offsetX, panel.frames[3].offsetY, spin);
        }
    }

    public void drawFigure() {
        drawThief();
    }

    public void update() {
        updateStage();
        // A gap of 10 or more closes by a tenth each frame; a smaller gap closes by 1; then it
        // clamps. Example: 0 toward 100 gives 10, 19, 27.1, ...
        if (shownScore[0] < shownScore[1]) {
            if ((shownScore[1] - shownScore[0]) < 10.0) {
                ++shownScore[0];
            } else {
                shownScore[0] += (shownScore[1] - shownScore[0]) / 10.0F;
            }
            if (shownScore[0] >= shownScore[1]) {
                shownScore[0] = shownScore[1];
            }
        }
        if (shownBonus[0] < shownBonus[1]) {
            if ((shownBonus[1] - shownBonus[0]) < 10.0) {
                ++shownBonus[0];
            } else {
                shownBonus[0] += (shownBonus[1] - shownBonus[0]) / 10.0F;
            }
            if (shownBonus[0] >= shownBonus[1]) {
                shownBonus[0] = shownBonus[1];
            }
        }
        // The game timer, hover, glow, multiplier and king frame advance only once the cooldown
        // reaches 0.
        if (game.cooldown > 0) {
            --game.cooldown;
        } else {
            if (game.timers[0] > 0) {
                // tamper check against the encoded copy of the timer
                if (game.timers[0] > 60000 || game.timerHash != NativeUtils.Net_Encode(game.timers[0])) {
                    GameView.setErrorCode(700);
                    game.exiting = true;
                }
                // 16 per frame. At zero the timer clamps, drops any held touch and plays effect
                // 60. The copy is encoded again after each change.
                game.timers[0] -= 16;
                if (game.timers[0] <= 0) {
                    game.timers[0] = 0;
                    pendingIndex = -1;
                    Sound.PlayEffSnd(60);
                }
                game.timerHash = NativeUtils.Net_Encode(game.timers[0]);
            } else if (game.timerLimit > 0) {
                --game.timerLimit;
                if (game.timerLimit == 1) {
                    if (game.scoreHash != NativeUtils.Net_Encode((int) shownScore[1])) {
                        GameView.setErrorCode(700);
                        game.exiting = true;
                    } else if (game.comboHash != NativeUtils.Net_Encode(comboCount)) {
                        GameView.setErrorCode(700);
                        game.exiting = true;
                    } else {
                        Analytics.sendResult((int) shownScore[1], (int) shownBonus[1]);
                    }
                }
            }
            if (multiplier > 1.0F) {
                multiplier -= 0.01F;
            }
            // While held, the icon grows by 0.01 and the glow by 0.1 per frame up to about 0.1 of
            // growth. On release both shrink back, and the glow is set to 0 once the growth is
            // gone.
            if (pendingIndex >= 0) {
                if (hoverAmount < 0.1F) {
                    hoverAmount += 0.01F;
                    glowAlpha += 0.1F;
                }
                spinAngle = (spinAngle + 5.0F) % 360.0F;
            } else if (hoverAmount > 0.0F) {
                hoverAmount -= 0.01F;
                glowAlpha -= 0.1F;
                if (hoverAmount <= 0.0F) {
                    glowAlpha = 0.0F;
                }
                spinAngle = (spinAngle + 5.0F) % 360.0F;
            }
            frame++;
            if (frame > thiefKing.count - 1) {
                frame = 0;
            }
        }
    }

    /**
     * With state 0, the touch is first tested on button 50010. It only starts a hold when no
     * button was pressed and time remains. A release clears the hold.
     */
    public void onTouch(Sprite s) {
        if (s.state == 0) {
            GameView.gameState.sprites.touchButton(panel, 8, 1104.0F, 584.0F, 50010, s);
            if (GameView.gameState.sprites.pressedButton == -1 && game.timers[0] > 0) {
                pendingIndex = s.frame;
            }
        } else if (s.released) {
            pendingIndex = -1;
        }
    }

    /**
     * Works out the box at its settled 2x-wide, 1x-high size, so the button position matches
     * drawResultBox in phase 5.
     */
    public void onRevealTouch(Sprite s) {
        if (phase >= 5) {
            float w = panel.frames[22].width * 2;
            float h = panel.frames[22].height;
            float ax = (BattleController.screenWidth - w) / 2.0F;
            float ay = (BattleController.screenHeight - h) / 2.0F;
            GameView.gameState.sprites.touchButton(panel, 25, ax + 396.0F, ay + 261.0F, 50011, s);
        }
    }
}
