/*
 * Draws and animates a battle screen's heads-up display: unit health and skill bars, three
 * two-unit slot panels with charge gauges, an attack gauge fed by homing particles, a rotating
 * queue of four entries, stage progress, an intro banner, scrolling backgrounds, and result
 * panels. Most state it touches lives in the shared BattleField board and in StageController
 * fields, so the panel reads and writes data that other classes also change. reset clears the
 * counters, loadResources must run before any draw call, and releaseResources frees the atlases it
 * loaded. Each frame, update advances the timers, particles and gauges, and the draw methods then
 * render from those values; drawEvent repeats the button placements so the same ids reach Sprite
 * events.
 */
package com.landetix.sd3.battle;

import android.opengl.GLES11;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;
import com.landetix.text.StageController;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sound.Sound;

public class HistoryPanel {
    TextureAtlas sheet;
    BattleField state;
    /**
     * Per-slot flash countdown, set from outside; drawSlots tints the slot by 0.03 per remaining
     * tick and counts it down itself, so the flash only advances while slots are drawn.
     */
    public int[] flashTimers;
    /**
     * Full charge for a slot's slotState entry; update, drawSlots and trySelectSlot compare
     * against the same number written as the literal 540.
     */
    public static final int PROGRESS_MAX = 540;
    /**
     * Seven chapter titles, indexed by StageController.stageId / 5, so stage ids 0 to 34 map to a
     * title.
     */
    private String[] chapterNames;
    /**
     * Frame index into animImage, advanced each update and wrapped by the animation's frame count.
     */
    private int scrollOffset;
    StageController game;
    TextureAtlas tagSheet;
    Animation animImage;
    GlRenderer renderer;
    TextRenderer textDrawer;
    GameState2 iconDrawer;
    TextureAtlas rankSheet;
    TextureAtlas waveSheet;
    TextureAtlas numberFont;
    /**
     * pulse[0] is the direction flag (0 fading down, 1 rising) and pulse[1] the current
     * brightness, swinging between about 0.3 and 1.0.
     */
    private float[] pulse;
    /**
     * Horizontal scroll offsets of four background layers: 0 to 2 are waveSheet frames drawn by
     * layoutWaves, 3 is sheet frame 34 drawn by drawScreen.
     */
    private float[] bgOffsets;
    /**
     * Eased width in pixels of the stage progress bar (sheet frame 56), chasing the width derived
     * from goalTimer / clearThreshold.
     */
    private float displayedGauge;
    /**
     * Frames into the queue-advance animation, 0 to 9, or -1 when idle.
     */
    private int selectAnim;
    /**
     * Frames into the popup for the entry just used, 0 to 129, or -1 when hidden.
     */
    private int popupTimer;
    private int screenWidth;
    private int screenHeight;
    /**
     * Frames since reset; drives the intro banner and the staggered refill of the three slots at
     * frames 0, 20 and 40.
     */
    public int introFrame;
    /**
     * Per slot, [0] and [1] are the reserve unit's current and maximum gauge, filled by
     * effectView.fillSlotValues at the start of each drawSlots.
     */
    private float[][] slotGauges;

    /**
     * Caches the renderer, text drawer, sprite helper and battle board from the controller, so the
     * controller's battleController board must already exist; the arrays are sized for two pulse
     * values, four layers and three slots.
     */
    public HistoryPanel(StageController game) {
        this.chapterNames = new String[]{StringTable.getString("HISTORY_CHAPTER.0"), StringTable.getString("HISTORY_CHAPTER.1"), StringTable.getString("HISTORY_CHAPTER.2"), StringTable.getString("HISTORY_CHAPTER.3"), StringTable.getString("HISTORY_CHAPTER.4"), StringTable.getString("HISTORY_CHAPTER.5"), StringTable.getString("HISTORY_CHAPTER.6")};
        this.game = game;
        this.renderer = this.game.screen;
        this.textDrawer = this.game.view;
        this.iconDrawer = GameView.gameState.sprites;
        this.state = this.game.game.battleController.board;
        this.screenWidth = this.game.screenWidth;
        this.screenHeight = this.game.screenHeight;
        this.slotGauges = new float[3][2];
        this.pulse = new float[2];
        this.bgOffsets = new float[4];
        this.flashTimers = new int[3];
    }

    /**
     * Returns the panel and the shared board to a fresh battle: effect, particle and queue counts
     * go to zero, the attack gauge empties with a maximum of 10000, the pulse starts bright and
     * fading, and both one-shot animations are switched off with -1.
     */
    public void reset() {
        this.pulse[0] = 0.0F;
        this.pulse[1] = 1.0F;
        this.bgOffsets[3] = this.bgOffsets[2] = this.bgOffsets[1] = this.bgOffsets[0] = 0.0F;
        this.displayedGauge = 0.0F;
        StatusText.resetEntries();
        this.introFrame = 0;
        this.scrollOffset = 0;
        this.state.effectCount2 = 0;
        this.state.effectCount = 0;
        this.state.enemyCount = 0;
        this.state.actionType = 0;
        this.state.attackValues[2] = this.state.attackValues[0] = 0.0F;
        this.state.attackValues[1] = 10000.0F;
        this.state.flashAlpha = 0.0F;
        this.selectAnim = -1;
        this.popupTimer = -1;
    }

    /**
     * Creates every atlas and animation the draw methods use, some loaded at once and some queued
     * through GameView. Several are stored on the shared board or the sprite helper, so those
     * objects hold them until releaseResources clears them again.
     */
    public void loadResources() {
        this.sheet = new TextureAtlas();
        GameView.loadImage(this.sheet, StringTable.getString("HistoryUI.0"), false);
        this.rankSheet = new TextureAtlas();
        GameView.loadImage(this.rankSheet, StringTable.getString("HistoryUI.1"), false);
        this.state.iconSheet = new Animation();
        GameView.queueAnimation(this.state.iconSheet, BaseActivity.getResourceId("raw.heal"));
        this.tagSheet = new TextureAtlas();
        GameView.queueImage(this.tagSheet, BaseActivity.getResourceId("raw.optstring"));
        // The digit atlas is shared through GameView and loaded only once; later panels reuse it.
        if (GameView.digitAtlas == null) {
            GameView.digitAtlas = new TextureAtlas();
            GameView.loadImage(GameView.digitAtlas, StringTable.getString("HistoryUI.2"), false);
        }

        this.numberFont = GameView.digitAtlas;
        this.state.whiteSmallNum = new TextureAtlas();
        GameView.queueImage(this.state.whiteSmallNum, BaseActivity.getResourceId("raw.white_small_num"));
        this.waveSheet = new TextureAtlas();
        String wavePattern = StringTable.getString("HistoryUI.3");
        // The background set cycles with the chapter: for stageId 23, 23 / 5 = 4 and 4 % 4 = 0, so
        // set 0 is loaded.
        Object[] waveArgs = new Object[]{StageController.stageId / 5 % 4};
        GameView.loadImage(this.waveSheet, String.format(wavePattern, waveArgs), false);
        this.iconDrawer.captionSheet = new TextureAtlas();
        GameView.loadImage(this.iconDrawer.captionSheet, StringTable.getString("HistoryUI.4"), false);
        this.iconDrawer.gradeIconAtlas = new TextureAtlas();
        GameView.queueImage(this.iconDrawer.gradeIconAtlas, BaseActivity.getResourceId("raw.item_grade"));
        this.animImage = new Animation();
        GameView.loadAnimation(this.animImage, StringTable.getString("HistoryUI.5"), false);
        this.iconDrawer.footerSheet = new TextureAtlas();
        GameView.loadImage(this.iconDrawer.footerSheet, StringTable.getString("HistoryUI.6"), false);
        // The slots' unit icons come from the stage battle's icon sheets (28 icons a sheet), loaded
        // here as BattleField loads them when no stage battle has yet.
        if (GameView.itemIconSheets == null) {
            // One sheet per 28 items, rounded up: with itemCount 60, (59 / 28) + 1 = 3 sheets.
            GameView.itemIconSheets = new TextureAtlas[((GameView.itemCount - 1) / 28) + 1];
            for (int i = 0; i < GameView.itemIconSheets.length; i++) {
                GameView.itemIconSheets[i] = new TextureAtlas();
                GameView.loadImage(GameView.itemIconSheets[i], String.format(StringTable.getString("GameUI.1"), new Object[]{Integer.valueOf(i)}), false);
            }
        }
    }

    /**
     * Releases what loadResources created and nulls each reference, so drawing after this fails
     * until loadResources runs again. The shared digit atlas and item icon sheets are left loaded.
     */
    public void releaseResources() {
        TextureLoader.releaseTexture(this.sheet);
        this.sheet = null;
        TextureLoader.releaseTexture(this.rankSheet);
        this.rankSheet = null;
        // The two Animation objects go through releaseFda while the atlases go through
        // releaseTexture.
        TextureLoader.releaseFda(this.state.iconSheet);
        this.state.iconSheet = null;
        TextureLoader.releaseTexture(this.tagSheet);
        this.tagSheet = null;
        TextureLoader.releaseTexture(this.state.whiteSmallNum);
        this.state.whiteSmallNum = null;
        TextureLoader.releaseTexture(this.waveSheet);
        this.waveSheet = null;
        TextureLoader.releaseTexture(this.iconDrawer.captionSheet);
        this.iconDrawer.captionSheet = null;
        TextureLoader.releaseTexture(this.iconDrawer.gradeIconAtlas);
        this.iconDrawer.gradeIconAtlas = null;
        TextureLoader.releaseFda(this.animImage);
        this.animImage = null;
        TextureLoader.releaseTexture(this.iconDrawer.footerSheet);
        this.iconDrawer.footerSheet = null;
    }

    /**
     * Draws one actor's floating status: nothing while sizes[0] holds -999, while state is 3 or 4,
     * or once hpBarTimer reaches zero. Enemies get a health bar, an optional skill bar, a number
     * and two text lines, a marker and rising tags; other actors get a rank badge and health bar.
     * The whole block fades over the last 20 ticks of hpBarTimer.
     */
    public void drawUnit(ActorState actor) {
        if (actor.sizes[0] != -999.0F && actor.state != 3 && actor.state != 4 && actor.hpBarTimer > 0) {
            if (actor.hpBarTimer < 20) {
                // Fade over the last 20 ticks: hpBarTimer 10 gives 0.05 * 10 = 0.5. Equal RGBA
                // values scale the sprite evenly for premultiplied blending.
                float alpha = (float) actor.hpBarTimer * 0.05F;
                GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
            }

            if (actor.isEnemy) {
                float x = actor.sizes[0] - (float) (this.sheet.frames[20].width / 2);
                float y = actor.sizes[1] - (float) (this.sheet.frames[20].height / 2);
                // offsets[0] over offsets[1] is the current-to-maximum health ratio used
                // throughout; at 30 of 120 with a 100 px frame the bar is 25 px wide.
                float hpWidth = actor.offsets[0] * (float) this.sheet.frames[21].width / actor.offsets[1];
                this.renderer.drawSprite(this.sheet, 20, x, y);
                if (actor.facingLeft) {
                    this.renderer.drawSpriteQuad(this.sheet, 22, x, y, 0.0F, 0.0F, hpWidth, (float) this.sheet.frames[22].height);
                } else {
                    this.renderer.drawSpriteQuad(this.sheet, 21, x, y, 0.0F, 0.0F, hpWidth, (float) this.sheet.frames[21].height);
                }

                // Actors with typeId 1 or above get a second bar 11 px below the health bar.
                if (actor.typeId >= 1) {
                    float gaugeY = y + 11.0F;
                    this.renderer.drawSprite(this.sheet, 20, x, gaugeY);
                    float gaugeWidth;
                    if (actor.skillGauge[0] > 0.0F) {
                        // skillGauge[0] counts down towards zero, so the bar fills as it falls: 25
                        // left of 100 draws 75 % of the frame width.
                        gaugeWidth = ((float) this.sheet.frames[23].width * (1.0F - actor.skillGauge[0] / actor.skillGauge[1]));
                        this.renderer.drawSpriteQuad(this.sheet, 23, x, gaugeY, 0.0F, 0.0F, gaugeWidth, (float) this.sheet.frames[23].height);
                    } else {
                        gaugeWidth = ((float) this.sheet.frames[23].width);
                        this.renderer.drawSprite(this.sheet, 23, x, gaugeY);
                        // Additive glow around a full gauge
                        GLES11.glBlendFunc(1, 1);
                        this.renderer.drawSpriteRect(this.sheet, 23, x - 1.0F, gaugeY - 1.0F, gaugeWidth + 2.0F, (float) (this.sheet.frames[23].height + 2));
                        // 771 is GL_ONE_MINUS_SRC_ALPHA, so this returns to the normal
                        // premultiplied blend that every additive block in this class restores.
                        GLES11.glBlendFunc(1, 771);
                    }
                }

                this.textDrawer.setStyle(2, 20, 255, 255, 255, 255);
                this.textDrawer.setBackgroundColor(0, 0, 0, 255);
                // Centres the line made of a number cell 40 px wide plus both strings: with string
                // widths 60 and 80 the total is 180, so drawing starts 90 px left of sizes[0].
                float firstWidth = TextRenderer.measureSpacedWidth(StatusText.logEntries[actor.textId], -2.0F);
                float textX = firstWidth + 40.0F;
                textX += TextRenderer.measureSpacedWidth(StatusText.logEntries[actor.textId + 1], -2.0F);
                textX = actor.sizes[0] - textX / 2.0F;
                this.renderer.drawSpriteScaled(this.numberFont, actor.typeId, textX, actor.sizes[1] - 42.0F, 0.55F);
                textX += 40.0F;
                this.textDrawer.drawText2(StatusText.logEntries[actor.textId], textX, actor.sizes[1] - 32.0F, -2, 0);
                // The second string is drawn in a yellow style right after the first one.
                this.textDrawer.setStyle(2, 20, 255, 222, 13, 255);
                this.textDrawer.setBackgroundColor(0, 0, 0, 255);
                this.textDrawer.drawText2(StatusText.logEntries[actor.textId + 1], textX + firstWidth, actor.sizes[1] - 32.0F, -2, 0);
                // A positive layer takes priority over lane; either picks frame 80 + layer or 65 +
                // lane, centred by the base frame's width at 0.4 scale.
                if (actor.layer > 0) {
                    float markX = actor.sizes[0] - (float) (GameView.commonImage.frames[80].width / 2) * 0.4F;
                    float markY = actor.sizes[1] - 65.0F;
                    this.renderer.drawSpriteSized(GameView.commonImage, 80 + actor.layer, markX, markY, 0.4F, 0.4F);
                } else if (actor.lane > 0) {
                    float markX = actor.sizes[0] - (float) (GameView.commonImage.frames[65].width / 2) * 0.4F;
                    float markY = actor.sizes[1] - 65.0F;
                    this.renderer.drawSpriteSized(GameView.commonImage, 65 + actor.lane, markX, markY, 0.4F, 0.4F);
                }

                // Floating tags rise and fade out over their lifetime
                for (int i = 0; i < actor.queueCount; ++i) {
                    float tagX = actor.sizes[0] - (float) (this.tagSheet.frames[actor.queue[i][0]].width / 2);
                    // queue[i][0] is the tag's frame and queue[i][1] its age; the tag rises 0.8 px
                    // per tick of age.
                    float tagY = actor.sizes[1] - 30.0F - (float) actor.queue[i][1] * 0.8F;
                    float tagScale;
                    if (actor.queue[i][1] > 40) {
                        // From age 40 to 60 the tag fades linearly: age 50 gives (60 - 50) / 20 =
                        // 0.5.
                        float fade = (float) (60 - actor.queue[i][1]) * 1.0F / 20.0F;
                        GlRenderer.setTintColor(fade, fade, fade, fade);
                        tagScale = 1.0F;
                    } else {
                        // Up to age 40 the tag shrinks from 1.3 to its normal size: age 20 gives
                        // 1.3 - 0.3 * 20 / 40 = 1.15.
                        tagScale = 1.3F - 0.3F * (float) actor.queue[i][1] / 40.0F;
                    }

                    this.renderer.drawSpriteCenterScaled(this.tagSheet, actor.queue[i][0], tagX, tagY, tagScale);
                    if (actor.queue[i][1] > 40) {
                        GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                }
            } else {
                float x = actor.sizes[0] - (float) (this.sheet.frames[17].width / 2);
                float y = actor.sizes[1] - (float) (this.sheet.frames[17].height / 2);
                float hpWidth = actor.offsets[0] * (float) this.sheet.frames[19].width / actor.offsets[1];
                this.renderer.drawSprite(this.sheet, 17, x, y);
                // rankSheet frames start at power 1, so power selects frame power - 1.
                this.renderer.drawSprite(this.rankSheet, actor.power - 1, x + 3.0F, y + 3.0F);
                if (actor.facingLeft) {
                    this.renderer.drawSpriteQuad(this.sheet, 19, x + 24.0F, y + 6.0F, 0.0F, 0.0F, hpWidth, (float) this.sheet.frames[19].height);
                } else {
                    this.renderer.drawSpriteQuad(this.sheet, 18, x + 24.0F, y + 6.0F, 0.0F, 0.0F, hpWidth, (float) this.sheet.frames[18].height);
                }
            }

            // animId 2 plays the iconSheet animation at the actor's position, with posY measured
            // from the bottom of the play area.
            if (actor.animId == 2) {
                this.renderer.drawText(this.state.iconSheet, actor.posX, (float) GameConfig.screenHeight + actor.posY, actor.animFrame);
            }

            // Restores the full tint set by the fade at the top of the method.
            if (actor.hpBarTimer < 20) {
                GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }

        }
    }

    /**
     * Each wave layer is drawn twice, one screen width apart with one pixel of overlap, so its
     * scroll offset can wrap without a gap appearing.
     */
    private void layoutWaves() {
        this.renderer.drawSprite(this.waveSheet, 0, this.bgOffsets[0], 0.0F);
        this.renderer.drawSprite(this.waveSheet, 0, this.bgOffsets[0] + (float) this.screenWidth - 1.0F, 0.0F);
        this.renderer.drawSprite(this.waveSheet, 1, this.bgOffsets[1], (float) GameConfig.screenHeight - (float) this.waveSheet.frames[1].height);
        this.renderer.drawSprite(this.waveSheet, 1, this.bgOffsets[1] + (float) this.screenWidth - 1.0F, (float) GameConfig.screenHeight - (float) this.waveSheet.frames[1].height);
        this.renderer.drawSprite(this.waveSheet, 2, this.bgOffsets[2], (float) GameConfig.screenHeight - (float) this.waveSheet.frames[2].height);
        this.renderer.drawSprite(this.waveSheet, 2, this.bgOffsets[2] + (float) this.screenWidth - 1.0F, (float) GameConfig.screenHeight - (float) this.waveSheet.frames[2].height);
    }

    public void refreshLayout() {
        this.layoutWaves();
    }

    /**
     * Draws the three slot panels 340 px apart. Each slot owns two entries of
     * StageController.slots, at slot * 2 and slot * 2 + 1; slotOrder[slot] picks the active one
     * and the other is the reserve. Example: slot 1 with slotOrder 0 has active index 2 and
     * reserve index 3.
     */
    private void drawSlots() {
        this.game.effectView.fillSlotValues(this.slotGauges);

        for (int slot = 0; slot < 3; ++slot) {
            int columnOffset = slot * 340;
            this.renderer.drawSprite(this.sheet, 5 + slot, (float) (158 + columnOffset), 499.0F);
            float buttonX = (float) (89 + columnOffset);
            // Positions below are read from iconDrawer.buttonX, buttonY and buttonScale right
            // after this drawButton call, so every part of the panel follows the button's
            // placement and scale.
            this.iconDrawer.drawButton(this.sheet, 8 + slot, buttonX, 528.0F, 50080 + slot, 1);
            int rowBase = slot * 2;
            int reserveIndex = (this.game.slotOrder[slot] + 1) % 2 + rowBase;
            UnitRecord reserve = StageController.slots[reserveIndex];
            float reserveX = (float) this.iconDrawer.buttonX + 52.0F * this.iconDrawer.buttonScale;
            float reserveY = (float) this.iconDrawer.buttonY + 46.0F * this.iconDrawer.buttonScale;
            // An empty reserve entry shows sheet frame 27 at half tint as a placeholder.
            if (reserve == null) {
                GlRenderer.setTintColor(0.5F, 0.5F, 0.5F, 0.5F);
                this.renderer.drawSpriteRect(this.sheet, 27, reserveX, reserveY, 102.0F * this.iconDrawer.buttonScale, 100.0F * this.iconDrawer.buttonScale);
                GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                // A unit's stage code packs grade and item index as grade * 1000 + index. For
                // 2035, grade 2 and index 35 fall in sheet 35 / 28 = 1, and the frame is (35 - 28)
                // * 6 + frameOffset = 42 + frameOffset.
                Item reserveItem = GameView.itemTable[reserve.stage / 1000][reserve.stage % 1000];
                int sheetIndex = reserve.stage % 1000 / 28;
                int grade = reserve.stage / 1000;
                int frame = (reserve.stage % 1000 - sheetIndex * 28) * 6 + reserveItem.frameOffset;
                // A reserve whose gauge is empty is tinted dark red.
                if (this.slotGauges[slot][0] <= 0.0F) {
                    GlRenderer.setTintColor(0.5F, 0.2F, 0.2F, 1.0F);
                }

                this.renderer.drawSpriteRect(GameView.itemIconSheets[sheetIndex], frame, reserveX, reserveY, 102.0F * this.iconDrawer.buttonScale, 100.0F * this.iconDrawer.buttonScale);
                this.renderer.drawSpriteSized(GameView.digitAtlas, grade, reserveX + 2.0F * this.iconDrawer.buttonScale, reserveY + 4.0F * this.iconDrawer.buttonScale, 0.5F * this.iconDrawer.buttonScale, 0.5F * this.iconDrawer.buttonScale);
                if (this.slotGauges[slot][0] <= 0.0F) {
                    GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }

                float gaugeWidth = (float) this.sheet.frames[11].width * this.slotGauges[slot][0] / this.slotGauges[slot][1];
                // Negative gauge values clamp to an empty bar rather than a negative width.
                if (gaugeWidth < 0.0F) {
                    gaugeWidth = 0.0F;
                }

                this.renderer.drawSpriteQuad10(this.sheet, 11, (float) this.iconDrawer.buttonX + 120.0F * this.iconDrawer.buttonScale, (float) this.iconDrawer.buttonY + 47.0F * this.iconDrawer.buttonScale, 0.0F, 0.0F, gaugeWidth, (float) this.sheet.frames[11].height, gaugeWidth * this.iconDrawer.buttonScale, (float) this.sheet.frames[11].height * this.iconDrawer.buttonScale);
            }

            int activeIndex = rowBase + this.game.slotOrder[slot];
            UnitRecord active = StageController.slots[activeIndex];
            float activeX = (float) this.iconDrawer.buttonX + 209.0F * this.iconDrawer.buttonScale;
            float activeY = (float) this.iconDrawer.buttonY + 69.0F * this.iconDrawer.buttonScale;
            boolean alive;
            if (active == null) {
                alive = false;
                GlRenderer.setTintColor(0.5F, 0.5F, 0.5F, 0.5F);
                this.renderer.drawSpriteRect(this.sheet, 27, activeX, activeY, 76.0F * this.iconDrawer.buttonScale, 76.0F * this.iconDrawer.buttonScale);
                GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                ActorState actor = this.game.rows[activeIndex];
                Item activeItem = GameView.itemTable[active.stage / 1000][active.stage % 1000];
                int sheetIndex = active.stage % 1000 / 28;
                int grade = active.stage / 1000;
                int frame = (active.stage % 1000 - sheetIndex * 28) * 6 + activeItem.frameOffset;
                if (actor.offsets[0] <= 0.0F) {
                    GlRenderer.setTintColor(0.5F, 0.2F, 0.2F, 1.0F);
                }

                this.renderer.drawSpriteRect(GameView.itemIconSheets[sheetIndex], frame, activeX, activeY, 76.0F * this.iconDrawer.buttonScale, 76.0F * this.iconDrawer.buttonScale);
                this.renderer.drawSpriteSized(GameView.digitAtlas, grade, activeX + 1.52F * this.iconDrawer.buttonScale, activeY + 3.04F * this.iconDrawer.buttonScale, 0.38F * this.iconDrawer.buttonScale, 0.38F * this.iconDrawer.buttonScale);
                if (actor.offsets[0] <= 0.0F) {
                    GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }

                // The active unit's health bar empties towards its right end: with a 100 px frame
                // and 30 % health, the source starts at x 70 and is drawn 70 scaled pixels further
                // right.
                float hpWidth = (float) this.sheet.frames[12].width * actor.offsets[0] / actor.offsets[1];
                if (hpWidth < 0.0F) {
                    hpWidth = 0.0F;
                }

                float hiddenWidth = (float) this.sheet.frames[12].width - hpWidth;
                this.renderer.drawSpriteQuad10(this.sheet, 12, (float) this.iconDrawer.buttonX + (134.0F + hiddenWidth) * this.iconDrawer.buttonScale, (float) this.iconDrawer.buttonY + 126.0F * this.iconDrawer.buttonScale, (float) this.sheet.frames[12].width - hpWidth, 0.0F, hpWidth, (float) this.sheet.frames[12].height, hpWidth * this.iconDrawer.buttonScale, (float) this.sheet.frames[12].height * this.iconDrawer.buttonScale);
                // Only a living active unit shows the charge bar below.
                alive = actor.offsets[0] > 0.0F;
            }

            if (alive) {
                if (this.game.slotState[slot] < 540) {
                    // Integer arithmetic: slotState 270 of 540 draws half of frame 13.
                    float chargeWidth = (float) (this.sheet.frames[13].width * this.game.slotState[slot] / 540);
                    this.renderer.drawSpriteQuad10(this.sheet, 13, (float) this.iconDrawer.buttonX + 39.0F * this.iconDrawer.buttonScale, (float) this.iconDrawer.buttonY + 152.0F * this.iconDrawer.buttonScale, 0.0F, 0.0F, chargeWidth, (float) this.sheet.frames[13].height, chargeWidth * this.iconDrawer.buttonScale, (float) this.sheet.frames[13].height * this.iconDrawer.buttonScale);
                } else {
                    // At full charge the ready frame 14 is drawn with frame 15 added on top at the
                    // pulse brightness.
                    float readyX = (float) this.iconDrawer.buttonX + 39.0F * this.iconDrawer.buttonScale;
                    float readyY = (float) this.iconDrawer.buttonY + 152.0F * this.iconDrawer.buttonScale;
                    this.renderer.drawSpriteRect(this.sheet, 14, readyX, readyY, (float) this.sheet.frames[14].width * this.iconDrawer.buttonScale, (float) this.sheet.frames[14].height * this.iconDrawer.buttonScale);
                    GLES11.glBlendFunc(1, 1);
                    GlRenderer.setTintColor(this.pulse[1], this.pulse[1], this.pulse[1], this.pulse[1]);
                    float glowX = (float) this.iconDrawer.buttonX + 32.0F * this.iconDrawer.buttonScale;
                    float glowY = (float) this.iconDrawer.buttonY + 144.0F * this.iconDrawer.buttonScale;
                    this.renderer.drawSpriteRect(this.sheet, 15, glowX, glowY, (float) this.sheet.frames[15].width * this.iconDrawer.buttonScale, (float) this.sheet.frames[15].height * this.iconDrawer.buttonScale);
                    GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                    GLES11.glBlendFunc(1, 771);
                }
            }

            if (this.flashTimers[slot] > 0) {
                float flash = 0.03F * (float) this.flashTimers[slot];
                GlRenderer.setTintColor(flash, flash, flash, flash);
                this.renderer.drawSpriteScaled(this.sheet, 36, buttonX, 528.0F, 2.0F);
                GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                --this.flashTimers[slot];
            }
        }

    }

    /**
     * Draws the in-battle HUD each frame in layer order: the scrolling ground strip and bottom
     * backdrop, the slot panels, the attack gauge and its queue icons, the chapter name and goal
     * count, the progress bar, then the intro banner, the popup and the buttons.
     */
    public void drawScreen() {
        String[] labels = new String[]{StringTable.getString("HistoryUI.7"), StringTable.getString("HistoryUI.8"), StringTable.getString("HistoryUI.9"), StringTable.getString("HistoryUI.10"), StringTable.getString("HistoryUI.11")};
        // Frame 34 is stretched to twice its width and drawn twice one screen width apart so
        // bgOffsets[3] can wrap without a gap.
        this.renderer.drawSpriteRect(this.sheet, 34, this.bgOffsets[3], (float) GameConfig.screenHeight - (float) this.sheet.frames[34].height, (float) (this.sheet.frames[34].width * 2), (float) this.sheet.frames[34].height);
        this.renderer.drawSpriteRect(this.sheet, 34, this.bgOffsets[3] + (float) this.screenWidth - 1.0F, (float) GameConfig.screenHeight - (float) this.sheet.frames[34].height, (float) (this.sheet.frames[34].width * 2), (float) this.sheet.frames[34].height);
        // Frame 0 fills everything below GameConfig.screenHeight, with a 50 px margin on the left
        // and right and 100 px extra height.
        this.renderer.drawSpriteRect(this.sheet, 0, -50.0F, (float) GameConfig.screenHeight, (float) (this.screenWidth + 100), (float) (this.screenHeight - GameConfig.screenHeight + 100));
        this.drawSlots();
        this.renderer.drawSprite(this.sheet, 45, 17.0F, 23.0F);
        // The gauge's frame follows the front entry of shuffleOrder; its width is the eased value
        // attackValues[2] over the maximum attackValues[1], capped at the frame width.
        int gaugeFrame = 46 + this.game.shuffleOrder[0];
        float gaugeWidth = (float) this.sheet.frames[gaugeFrame].width * this.state.attackValues[2] / this.state.attackValues[1];
        if (gaugeWidth > (float) this.sheet.frames[gaugeFrame].width) {
            gaugeWidth = (float) this.sheet.frames[gaugeFrame].width;
        }

        this.renderer.drawSpriteQuad(this.sheet, gaugeFrame, 83.0F, 28.0F, 0.0F, 0.0F, gaugeWidth, (float) this.sheet.frames[gaugeFrame].height);
        // After a particle lands, flashAlpha redraws the same bar additively and fades out in
        // update.
        if (this.state.flashAlpha > 0.0F) {
            GLES11.glBlendFunc(1, 1);
            float flash = this.state.flashAlpha;
            GlRenderer.setTintColor(flash, flash, flash, flash);
            this.renderer.drawSpriteQuad(this.sheet, gaugeFrame, 83.0F, 28.0F, 0.0F, 0.0F, gaugeWidth, (float) this.sheet.frames[gaugeFrame].height);
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            GLES11.glBlendFunc(1, 771);
        }

        if (this.selectAnim < 0) {
            // When idle, the front entry is drawn large at (16, 18) and the next three as 34 px
            // icons at x 97, 127 and 157; icon frames are 37 + entry * 2.
            this.renderer.drawSprite(this.sheet, 37 + this.game.shuffleOrder[0] * 2, 16.0F, 18.0F);

            for (int i = 2; i >= 0; --i) {
                this.renderer.drawSpriteRect(this.sheet, 37 + this.game.shuffleOrder[1 + i] * 2, (float) (97 + i * 30), 53.0F, 34.0F, 34.0F);
            }
        } else {
            // The next queued icon grows into the main slot while the rest shift left
            this.renderer.drawSprite(this.sheet, 37 + this.game.shuffleOrder[3] * 2, 16.0F, (float) (18 - this.selectAnim * 10));
            float moveX = 8.1F * (float) this.selectAnim;
            float moveY = 3.5F * (float) this.selectAnim;
            // The new front entry grows and moves from the 34 px icon at (97, 53) towards the main
            // spot; at selectAnim 10 it would reach 97 - 81 = 16 and 53 - 35 = 18, matching the
            // idle position.
            float grow = (float) (this.sheet.frames[37].width - 34) / 10.0F * (float) this.selectAnim;
            float size = 34.0F + grow;
            this.renderer.drawSpriteRect(this.sheet, 37 + this.game.shuffleOrder[0] * 2, 97.0F - moveX, 53.0F - moveY, size, size);
            // The two entries behind it shift left by up to 30 px, one icon spacing.
            float shift = 3.0F * (float) this.selectAnim;

            for (int i = 1; i >= 0; --i) {
                this.renderer.drawSpriteRect(this.sheet, 37 + this.game.shuffleOrder[1 + i] * 2, 127.0F + (float) (i * 30) - shift, 53.0F, 34.0F, 33.0F);
            }
        }

        this.renderer.drawSprite(this.sheet, 55, 719.0F, 23.0F);
        this.textDrawer.setStyle(2, 20, 255, 255, 255, 255);
        this.textDrawer.setBackgroundColor(0, 0, 0, 255);
        float textX = 1138.0F;
        String text = this.chapterNames[StageController.stageId / 5];
        this.textDrawer.drawText2(text, textX, 29.0F, -2, 20);
        Object[] counts = new Object[]{StageController.goalTimer, StageController.clearThreshold};
        text = String.format("%d/%d", counts);
        this.textDrawer.setStyle(2, 18, 255, 255, 255, 255);
        this.textDrawer.setBackgroundColor(0, 0, 0, 255);
        this.textDrawer.drawText2(text, textX, 51.0F, -1, 20);
        // Frame 56 is drawn only from displayedGauge to its right end, so the uncovered part grows
        // with progress, and the animImage marker sits at that edge.
        this.renderer.drawSpriteQuad(this.sheet, 56, 730.0F + this.displayedGauge, 28.0F, this.displayedGauge, 0.0F, (float) this.sheet.frames[56].width - this.displayedGauge, (float) this.sheet.frames[56].height);
        this.renderer.drawText(this.animImage, 730.0F + this.displayedGauge - 4.0F, 49.0F, this.scrollOffset);
        // Intro banner over the first 100 frames: scale rises from 0 to 1.2 by frame 15, settles
        // to 1.0 by frame 18, holds, then fades out from frame 70 to 100.
        if (this.introFrame < 100) {
            float introScale = 1.0F;
            if (this.introFrame < 15) {
                introScale = 1.2F * (float) this.introFrame / 15.0F;
            } else if (this.introFrame < 18) {
                introScale = 1.2F - 0.2F * (float) (this.introFrame - 15) / 3.0F;
            }

            if (this.introFrame > 70) {
                float fade = 1.0F - (float) (this.introFrame - 70) * 1.0F / 30.0F;
                GlRenderer.setTintColor(fade, fade, fade, fade);
            }

            this.renderer.drawSpriteCentered(this.sheet, 35, this.screenWidth / 2, 205.0F, introScale);
            if (this.introFrame > 70) {
                GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }

        if (this.popupTimer >= 0) {
            // The popup shows the entry just moved to the back of the queue, frame 57 +
            // shuffleOrder[3].
            int popupFrame = 57 + this.game.shuffleOrder[3];
            float popupX = (float) ((this.screenWidth - this.sheet.frames[popupFrame].width) / 2);
            float popupAlpha;
            // For the first 5 frames the popup slides in from 10 px right while alpha climbs by
            // 0.2; from frame 120 to 130 it slides left 2 px per frame and alpha falls by 0.1 a
            // frame.
            if (this.popupTimer < 5) {
                popupX += (float) ((5 - this.popupTimer) * 2);
                popupAlpha = 0.2F * (float) this.popupTimer;
            } else if (this.popupTimer > 120) {
                popupX -= (float) ((this.popupTimer - 120) * 2);
                popupAlpha = 0.1F * (float) (130 - this.popupTimer);
            } else {
                popupAlpha = 1.0F;
            }

            GlRenderer.setTintColor(popupAlpha, popupAlpha, popupAlpha, popupAlpha);
            this.renderer.drawSprite(this.sheet, popupFrame, popupX, 80.0F);
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        if (GameConfig2.showSpeedBadge) {
            this.iconDrawer.drawButton(this.sheet, 68 - StageController.speedLevel, 11.0F, 540.0F, 50110, 0);
        }

        if (GameConfig2.showStepBadge) {
            this.iconDrawer.drawButton(this.sheet, StageController.stepCount + 65, 11.0F, 624.0F, 50100, 0);
        }

        this.iconDrawer.drawButton(this.sheet, 16, 1104.0F, 624.0F, 50090, 0);
    }

    /**
     * Cards in state 0 are drawn additively, rotated and scaled; cards in any other state are
     * skipped.
     */
    private void drawEffect(int index) {
        Effect effect = this.state.cards[index];
        if (effect.state == 0) {
            GLES11.glBlendFunc(1, 1);
            this.renderer.drawSpriteRotated(this.sheet, effect.index, effect.x, effect.y, effect.angle, effect.scale);
            GLES11.glBlendFunc(1, 771);
        }
    }

    public void drawEffects() {
        for (int i = 0; i < this.state.effectCount; ++i) {
            this.drawEffect(i);
        }

    }

    /**
     * Draws a glow for each homing particle, only while playerInfo.settings[3] is positive.
     */
    private void drawParticles() {
        for (int i = 0; i < this.state.enemyCount; ++i) {
            Effect particle = this.state.enemies[i];
            // Particle glow is drawn only while playerInfo.settings[3] is positive.
            if (GameView.playerInfo.settings[3] > 0) {
                float glow = 0.1F;
                GLES11.glBlendFunc(1, 1);
                // Glow follows the 100-frame timer as a triangle: 0.1 at timer 0, about 0.6 at 50,
                // back towards 0.1 at 99.
                if (particle.timer < 50) {
                    glow += (float) particle.timer * 0.01F;
                } else {
                    glow += (float) (100 - particle.timer) * 0.01F;
                }

                GlRenderer.setTintColor(glow, glow, glow, glow);
                this.renderer.drawSpriteCenterScaled(this.sheet, 51 + particle.spriteIndex, particle.x, particle.y, particle.scale * 1.2F);
                GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                GLES11.glBlendFunc(1, 771);
            }
        }

    }

    /**
     * Particles are drawn before the board's second effect list, so those effects appear on top.
     */
    public void drawOverlay() {
        this.drawParticles();

        for (int i = 0; i < this.state.effectCount2; ++i) {
            this.state.drawEffect(i);
        }

    }

    /**
     * Result panel over a full-screen frame 28: a row of icons centred 110 px apart, one per
     * spawned entry plus one bonus icon when comboLevel is positive, and the button with id 50085.
     */
    public void drawHeader() {
        this.renderer.drawSpriteRect(this.sheet, 28, -10.0F, -1.0F, (float) (this.screenWidth + 20), (float) (this.screenHeight + 20));
        this.renderer.drawSprite(this.sheet, 29, 411.0F, 155.0F);
        int iconCount = StageController.spawnCount + (StageController.comboLevel > 0 ? 1 : 0);
        int rowWidth = (iconCount - 1) * 110;
        // Centres the row: with 3 icons and screenWidth 1280, rowWidth is 220 and the first icon's
        // centre is 530; each icon is drawn 51 px left of its centre.
        float iconX = (float) (this.screenWidth / 2) - (float) rowWidth / 2.0F;

        for (int i = 0; i < iconCount; ++i) {
            if (i < StageController.spawnCount) {
                this.iconDrawer.drawIcon(iconX - 51.0F, 325.0F, 1.0F, StageController.slotTable[i][0], 0, StageController.slotTable[i][1], -1);
            } else {
                this.iconDrawer.drawIcon(StageController.bonusCount, iconX - 51.0F, 325.0F, 1.0F, StageController.comboLevel);
            }

            iconX += 110.0F;
        }

        this.iconDrawer.drawButton(this.sheet, 33, 475.0F, 485.0F, 50085, 1);
    }

    /**
     * Second result panel: full-screen frame 30 with the score and the remaining goal count,
     * clearThreshold - goalTimer, in large text, plus the same button with id 50085.
     */
    public void drawCounters() {
        this.renderer.drawSpriteRect(this.sheet, 30, -10.0F, -1.0F, (float) (this.screenWidth + 20), (float) (this.screenHeight + 20));
        this.renderer.drawSprite(this.sheet, 31, 411.0F, 135.0F);
        this.renderer.drawSprite(this.sheet, 63, 327.0F, 285.0F);
        String text = "" + StageController.score;
        this.textDrawer.setStyle(2, 60, 255, 255, 255, 255);
        this.textDrawer.setBackgroundColor(0, 0, 0, 255);
        this.textDrawer.drawText2(text, 455.0F, 389.0F, -6, 20);
        this.renderer.drawSprite(this.sheet, 64, 617.0F, 285.0F);
        text = "" + (StageController.clearThreshold - StageController.goalTimer);
        this.textDrawer.setStyle(2, 60, 255, 255, 255, 255);
        this.textDrawer.setBackgroundColor(0, 0, 0, 255);
        this.textDrawer.drawText2(text, 744.0F, 389.0F, -6, 20);
        this.iconDrawer.drawButton(this.sheet, 33, 475.0F, 485.0F, 50085, 1);
    }

    /**
     * Moves each particle along its heading, eases the heading towards a target, and once its
     * random wobble budget is spent lets it home in on the gauge icon at (55, 57), where it is
     * absorbed into attackValues[0].
     */
    public void updateParticles() {
        for (int i = 0; i < this.state.enemyCount; ++i) {
            Effect particle = this.state.enemies[i];
            // The move uses the speed from before this frame's acceleration; speed grows by 0.05
            // per frame up to 10.
            float step = particle.speed;
            if (particle.speed < 10.0F) {
                particle.speed += 0.05F;
            }

            // Heading 0 moves straight up and 90 moves right, since x follows sine and y decreases
            // with cosine.
            particle.x += (float) Math.sin((double) particle.angle * 3.141592653589793 / 180.0) * step;
            particle.y -= (float) Math.cos((double) particle.angle * 3.141592653589793 / 180.0) * step;
            particle.timer = (particle.timer + 1) % 100;
            // The heading turns 4 degrees per frame and snaps to the target instead of
            // overshooting; a new target is chosen only after the integer parts match.
            if ((int) particle.angle < (int) particle.targetAngle) {
                particle.angle += 4.0F;
                if (particle.angle >= particle.targetAngle) {
                    particle.angle = particle.targetAngle;
                }
            } else if ((int) particle.angle > (int) particle.targetAngle) {
                particle.angle -= 4.0F;
                if (particle.angle <= particle.targetAngle) {
                    particle.angle = particle.targetAngle;
                }
            } else {
                // Steer towards the gauge icon, wobbling randomly while the wait lasts
                particle.targetAngle = (630.0F + GameUtils.angleDegrees(55.0F, 57.0F, particle.x, particle.y)) % 360.0F;
                if (particle.spread > 0) {
                    if (GameUtils.nextRandom(100) < 50) {
                        particle.targetAngle += (float) GameUtils.nextRandom(particle.spread);
                    } else {
                        particle.targetAngle -= (float) GameUtils.nextRandom(particle.spread);
                    }

                    // Each retarget spends 100 of the spread, so a particle wobbles for spread /
                    // 100 retargets, rounded up, before it homes in.
                    particle.spread -= 100;
                } else {
                    if (particle.speed < 15.0F) {
                        particle.speed += 0.1F;
                    }

                    // Arrival counts within 1.8 times the current speed, so a fast particle cannot
                    // step past the icon; the landed amount is clamped to the gauge maximum.
                    if (GameUtils.distance(55.0F, 57.0F, particle.x, particle.y) < particle.speed * 1.8F) {
                        this.state.attackValues[0] += (float) particle.amount;
                        this.state.flashAlpha = 1.0F;
                        if (this.state.attackValues[0] > this.state.attackValues[1]) {
                            this.state.attackValues[0] = this.state.attackValues[1];
                        }

                        this.state.removeShot(i);
                        // The loop looks at index i again on its next pass after removing a
                        // particle.
                        --i;
                    }
                }
            }
        }

    }

    /**
     * Advances one frame of panel state. The order matters: particles land before the gauge eases,
     * the queue rotates only when the eased gauge reaches the maximum, and the intro refills slots
     * at fixed frames.
     */
    public void update() {
        this.updateParticles();
        if (this.state.attackValues[2] < this.state.attackValues[0]) {
            // attackValues[2] closes a tenth of the gap each frame and snaps once within 1. Since
            // attackValues[0] never exceeds attackValues[1], the trigger below fires only after
            // the gauge has filled and the displayed value has caught up.
            this.state.attackValues[2] += (this.state.attackValues[0] - this.state.attackValues[2]) / 10.0F;
            if (this.state.attackValues[2] > this.state.attackValues[0] - 1.0F) {
                this.state.attackValues[2] = this.state.attackValues[0];
            }

            if (this.state.attackValues[2] >= this.state.attackValues[1]) {
                this.state.attackValues[2] = this.state.attackValues[0] = 0.0F;
                Sound.PlayEffSnd(11);
                this.game.effectView.applyEnemyEffect(this.game.shuffleOrder[0]);
                // Rotate the queue: the used entry moves to the back
                int first = this.game.shuffleOrder[0];

                for (int i = 0; i < 3; ++i) {
                    this.game.shuffleOrder[i] = this.game.shuffleOrder[i + 1];
                }

                this.game.shuffleOrder[3] = first;
                this.selectAnim = 0;
                this.popupTimer = 0;
            }
        }

        if (this.state.flashAlpha > 0.0F) {
            // The landing flash lasts about 10 frames at 0.1 per frame.
            this.state.flashAlpha -= 0.1F;
        }

        if (this.selectAnim >= 0) {
            ++this.selectAnim;
            if (this.selectAnim >= 10) {
                this.selectAnim = -1;
            }
        }

        if (this.popupTimer >= 0) {
            ++this.popupTimer;
            if (this.popupTimer >= 130) {
                this.popupTimer = -1;
            }
        }

        for (int slot = 0; slot < 3; ++slot) {
            // Each slot charges one step per frame up to 540.
            if (this.game.slotState[slot] < 540) {
                this.game.slotState[slot]++;
            }

            int activeIndex = slot * 2 + this.game.slotOrder[slot];
            if (StageController.slots[activeIndex] != null && this.game.rows[activeIndex].offsets[0] > 0.0F) {
                // A living active unit regains 1/7200 of its maximum health per frame, capped at
                // the maximum, so it refills from near empty in 7200 frames.
                this.game.rows[activeIndex].offsets[0] += this.game.rows[activeIndex].offsets[1] / 7200.0F;
                if (this.game.rows[activeIndex].offsets[0] >= this.game.rows[activeIndex].offsets[1]) {
                    this.game.rows[activeIndex].offsets[0] = this.game.rows[activeIndex].offsets[1];
                }
            }
        }

        // The brightness falls 0.01 per frame to just under 0.3, then rises back to 1.0, about 70
        // frames each way.
        if (this.pulse[0] == 0.0F) {
            this.pulse[1] -= 0.01F;
            if (this.pulse[1] < 0.3F) {
                this.pulse[0] = 1.0F;
            }
        } else {
            this.pulse[1] += 0.01F;
            if (this.pulse[1] >= 1.0F) {
                this.pulse[0] = 0.0F;
            }
        }

        // Target width is the frame width scaled by goalTimer / clearThreshold and capped at the
        // full width; the shown width closes a twentieth of the gap per frame and snaps within 0.1
        // px.
        float progress = (float) this.sheet.frames[56].width * (float) StageController.goalTimer;
        float targetGauge = progress / (float) StageController.clearThreshold;
        if (targetGauge > (float) this.sheet.frames[56].width) {
            targetGauge = (float) this.sheet.frames[56].width;
        }

        if (this.displayedGauge < targetGauge) {
            float step = (targetGauge - this.displayedGauge) / 20.0F;
            this.displayedGauge += step;
            if (targetGauge - this.displayedGauge < 0.1F) {
                this.displayedGauge = targetGauge;
            }
        }

        this.state.hoveredIndex = -1;

        // Effects that report completion are removed, and the loop looks at index i again on its
        // next pass.
        for (int i = 0; i < this.state.effectCount2; ++i) {
            if (this.state.updateEffect(i)) {
                this.state.removeEffect(i);
                --i;
            }
        }

        // Parallax layers scroll at different speeds and wrap after one screen width
        this.bgOffsets[3] -= EventPlayer.ramp;
        this.bgOffsets[2] -= EventPlayer.ramp / 2.0F;
        this.bgOffsets[1] -= EventPlayer.ramp / 3.0F;
        this.bgOffsets[0] -= EventPlayer.ramp / 5.0F;
        // A layer that has moved more than one screen width left jumps forward by screenWidth - 1,
        // matching the one-pixel overlap of its two copies: with screenWidth 1280, -1282 becomes
        // -3.
        if (this.bgOffsets[0] < (float) (-this.screenWidth) - 1.0F) {
            this.bgOffsets[0] += (float) (this.screenWidth - 1);
        }

        if (this.bgOffsets[1] < (float) (-this.screenWidth) - 1.0F) {
            this.bgOffsets[1] += (float) (this.screenWidth - 1);
        }

        if (this.bgOffsets[2] < (float) (-this.screenWidth) - 1.0F) {
            this.bgOffsets[2] += (float) (this.screenWidth - 1);
        }

        if (this.bgOffsets[3] < (float) (-this.screenWidth) - 1.0F) {
            this.bgOffsets[3] += (float) (this.screenWidth - 1);
        }

        if (this.introFrame == 0) {
            this.game.refillSlot(0);
            Sound.PlayEffSnd(3);
        } else if (this.introFrame == 20) {
            this.game.refillSlot(1);
        } else if (this.introFrame == 40) {
            this.game.refillSlot(2);
        }

        ++this.introFrame;
        ++this.scrollOffset;
        // animImage.count must be positive, and loadResources must have run, or this fails.
        this.scrollOffset %= this.animImage.count;
    }

    /**
     * Runs a slot's action when its active entry exists and has health. showNotice also gates the
     * charge check, the notices and the retreat, so a call with false skips all three. On success
     * the active entry is spawned and slotOrder flips, so the other entry of the pair becomes
     * active.
     */
    public void trySelectSlot(int slot, boolean showNotice) {
        int rowBase = slot * 2;
        int activeIndex = rowBase + this.game.slotOrder[slot];
        if (StageController.slots[activeIndex] == null) {
            if (showNotice) {
                MenuScreen.pushNotice(StringTable.getString("HistoryUI.13"), 1);
            }

        } else if (this.game.rows[activeIndex].offsets[0] <= 0.0F) {
            if (showNotice) {
                MenuScreen.pushNotice(StringTable.getString("HistoryUI.14"), 1);
            }

        } else if (showNotice && this.game.slotState[slot] < 540) {
            MenuScreen.pushNotice(StringTable.getString("HistoryUI.15"), 1);
        } else {
            // The reserve entry is the other index of the pair; the slot's charge resets only when
            // retreatSlot returns true.
            if (showNotice && this.game.effectView.retreatSlot(rowBase + (this.game.slotOrder[slot] + 1) % 2)) {
                this.game.slotState[slot] = 0;
            }

            this.game.effectView.spawnUnitOrReuse(0, 0, false, true, activeIndex, false);
            this.game.slotOrder[slot] = (this.game.slotOrder[slot] + 1) % 2;
        }
    }

    /**
     * Passes the event to buttons at the same positions and with the same ids as the drawing code
     * uses: slot and speed, step and 50090 buttons in phase 0, and the 50085 button in phases 3
     * and 12. Changes to button placement must be made in both places.
     */
    public void drawEvent(Sprite event) {
        if (event.state == 0) {
            if (StageController.phase == 0) {
                for (int i = 0; i < 3; ++i) {
                    this.iconDrawer.drawButton(this.sheet, 8, 89 + i * 340, 528.0F, 50080 + i, event);
                }

                if (GameConfig2.showSpeedBadge) {
                    this.iconDrawer.drawButton(this.sheet, StageController.speedLevel + 66, 11.0F, 540.0F, 50110, event);
                }

                if (GameConfig2.showStepBadge) {
                    this.iconDrawer.drawButton(this.sheet, StageController.stepCount + 64, 11.0F, 624.0F, 50100, event);
                }

                this.iconDrawer.drawButton(this.sheet, 16, 1104.0F, 624.0F, 50090, event);
            } else if (StageController.phase == 3 || StageController.phase == 12) {
                this.iconDrawer.drawButton(this.sheet, 33, 475.0F, 485.0F, 50085, event);
            }
        }

    }
}
