package com.landetix.sd3.battle;

import android.opengl.GLES11;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.config.StringTable;
import com.landetix.text.BattleController;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.popup.MapView;
import com.landetix.sd3.popup.PriceData;

/**
 * Draws the battle HUD buttons. Button indexes 0-12 select the HUD_RECTS row and index animModes
 * and animTimers; flashWidths and flashAlpha2 are read only for buttons drawn with hasFlash.
 */
public class BattleField {

    // =========================================================
    //  Fields
    // =========================================================

    public static final int NONE = 0;

    // --- Rendering ---
    GlRenderer renderer;
    public TextureAtlas[] interfaceImages;
    public TextureAtlas[] kingIcons;
    Animation animation;

    // --- Text rendering ---
    TextRenderer font;

    // --- Game data ---
    BattleController game;

    private UnitRecord unitRecord;

    // --- Numbers ---
    public TextureAtlas whiteMidNum;
    TextureAtlas brownSmallNum;

    // --- Battle UI state ---
    private int[] slotCosts;

    /**
     * Base frame in kingIcons for each party slot 0-2; gauge buttons use base + 4.
     */
    private int[] slotOffsets;

    /**
     * Rows indexed by buttons 0-3: [0] remaining, [1] total.
     */
    private int[][] cooldowns;

    private int[] animModes; // 0=bobbing, 1=scale, 2=pulse

    private float[] animTimers;

    private int[] flashWidths;

    private float[] flashAlpha2;

    /**
     * One flag per unit slot, indexed by buttons 1-3 minus 1.
     */
    private boolean[] slotLocked = new boolean[3];

    // Vertical offset added to some menu buttons
    private float menuOffset;

    // --- Energy display ---
    public float[] energy;

    // =========================================================
    //  Section 1: Utility Draw Methods
    // =========================================================

    // ------------------------------------------------------------------
    //  drawSprite
    //  Draws a button sprite at (x, y) with the given scale, plus the
    //  per-button overlays (unit info, costs, cooldown, flash).
    //  drawMode 1 draws the skill gauge of the unit in that party slot.
    // ------------------------------------------------------------------
    private void drawSprite(TextureAtlas texture, int frame, int buttonIndex, float x, float y,
                            float scale, boolean hasFlash, float flashBrightness, int drawMode) {
        // Compute the bounding box of the sprite at this scale
        float scaledW = texture.frames[frame].width * scale;
        float scaledH = texture.frames[frame].height * scale;
        // Centered position
        float centeredX = x - (scaledW - texture.frames[frame].width) / 2.0f;
        float centeredY = y - (scaledH - texture.frames[frame].height) / 2.0f;
        if (drawMode == 1) {
            // Gauge mode: draw background frame 21
            renderer.drawSpriteRect(interfaceImages[0], 21, centeredX, centeredY, scaledW, scaledH);
            // Actor of the unit in this party slot
            ActorState actor = game.spinner.actors[game.laneBuffer[buttonIndex - 4]];
            // sub8[1] is the divisor below and must be nonzero. The whole body is drawn gray
            // first, then the lit remainder over it: with a 120-high frame and sub8 of 25 and 100,
            // 100 - 25 = 75 source rows are lit, starting 8 rows down.
            if (actor.sub8[0] > 0) {
                // Gray body
                GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 1.0f);
                renderer.drawSpriteRect(texture, frame, centeredX, centeredY, scaledW, scaledH);
                // Restore color
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                // Draw the lit part from the bottom
                renderer.drawSpriteQuad10(
                        texture, frame,
                        centeredX + 0, centeredY + 8 * scale,           // top-left screen position
                        0, 8,              // UV offset (crop top 8 rows)
                        texture.frames[frame].width,             // source width
                        texture.frames[frame].height - 20 - (texture.frames[frame].height - 20) * actor.sub8[0] / actor.sub8[1],  // source height (remaining portion)
                        scaledW,                    // dest width
                        scaledH - 20f * scale - (scaledH - 20) * actor.sub8[0] / actor.sub8[1]      // dest height
                );
            } else {
                // Apply dark tint when not bright
                if (flashBrightness <= 0) {
                    // flashBrightness 0 is what drawMenuItem passes for a unit that is not ready;
                    // the restore below uses the same test, so both must change together.
                    GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 1.0f);
                }
                // Draw icon full size
                renderer.drawSpriteRect(texture, frame, centeredX, centeredY, scaledW, scaledH);
                // Restore color
                if (flashBrightness <= 0) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        } else {
            // ----------------------------------------------------------
            // Draw button icon
            // ----------------------------------------------------------
            // Dim buttons 1-6 in mode 1
            if (BattleController.mode == 1) {
                // This tint, with alpha 0.2, stays active through the unit icon and text drawn
                // below; the restore at the end of this branch must keep the same conditions.
                if (buttonIndex >= 1 && buttonIndex <= 6) {
                    GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
                }
            }
            renderer.drawSpriteRect(texture, frame, centeredX, centeredY, scaledW, scaledH);
            if (buttonIndex >= 4 && buttonIndex <= 6) {
                // ----------------------------------------------------------
                // Party unit buttons: draw unit icon + text
                // ----------------------------------------------------------
                int partySlotUnitId = GameView.playerInfo.partySlots[GameView.playerInfo.currentParty][buttonIndex - 4];
                if (partySlotUnitId >= 0) {
                    int unitId = buttonIndex - 4;
                    // For laneBuffer -100, drawMenuItem draws the dimmed unit itself and calls
                    // here only for the frame 4 overlay, so skipping keeps the unit from being
                    // drawn twice.
                    if (game.laneBuffer[unitId] != -100) {
                        UnitRecord unit = GameView.playerInfo.units.get(GameView.playerInfo.partySlots[GameView.playerInfo.currentParty][unitId]);
                        // Draw unit icon
                        renderer.drawSpriteSized(GameView.unitIcons, unit.stage / 1000, centeredX + 2 * scale, centeredY + 4 * scale, 0.82f * scale, 0.82f * scale);
                        // With price 0 only the description is drawn; otherwise the text sits
                        // further right, a coin goes to its left, and the HP marker sits 6 units
                        // higher.
                        if (unit.price == 0) {
                            // Draw bonus/HP marker
                            if (unit.bonus > 0) {
                                renderer.drawSpriteSized(GameView.commonImage, 80 + unit.bonus, centeredX - 3 * scale, centeredY + 70 * scale, 0.5f * scale, 0.5f * scale);
                            } else if (unit.hp > 0) {
                                renderer.drawSpriteSized(GameView.commonImage, 65 + unit.hp, centeredX + 3 * scale, centeredY + 70 * scale, 0.5f * scale, 0.5f * scale);
                            }
                            font.setStyle(2, 25, 255, 255, 255, 255);
                            font.setBackgroundColor(0, 0, 0, 255);
                            font.drawTextScaled(unit.description, centeredX + 72 * scale, centeredY + 123 * scale, 20, -2, scale, scale);
                        } else {
                            // Draw bonus/HP marker
                            if (unit.bonus > 0) {
                                renderer.drawSpriteSized(GameView.commonImage, 80 + unit.bonus, centeredX - 3 * scale, centeredY + 70 * scale, 0.5f * scale, 0.5f * scale);
                            } else if (unit.hp > 0) {
                                renderer.drawSpriteSized(GameView.commonImage, 65 + unit.hp, centeredX + 3 * scale, centeredY + 64 * scale, 0.5f * scale, 0.5f * scale);
                            }
                            float priceX = centeredX + 76 * scale;
                            font.setStyle(2, 25, 255, 255, 255, 255);
                            font.setBackgroundColor(0, 0, 0, 255);
                            // From here scaledW and scaledH hold text measurements, not the sprite
                            // size, and every later step of this call that reads them gets these
                            // values.
                            scaledH = font.drawTextScaled(unit.description, priceX, centeredY + 123 * scale, 20, -2, scale, scale);
                            // Draw price coin icon (common image frame 71) left of the text
                            scaledW = TextRenderer.measureSpacedWidth(unit.description, -2) / 2.0f;
                            // The spacing of -2 must match the drawTextScaled call so the coin
                            // lands beside the text: a 60-wide description gives a half width of
                            // 30 and puts the coin at centeredX + 49 * scale.
                            renderer.drawSpriteSized(GameView.commonImage, 71, centeredX + (79 - scaledW) * scale, centeredY + 105 * scale, 0.7f * scale, 0.7f * scale);
                        }
                    }
                }
            }
            // Remove dark tint
            if (BattleController.mode == 1) {
                if (buttonIndex >= 1 && buttonIndex <= 6) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        }
        // ----------------------------------------------------------
        // Coin counter (buttonIndex == 9)
        // ----------------------------------------------------------
        if (buttonIndex == 9) {
            // Draw the button background frame
            renderer.drawSpriteRect(texture, frame, centeredX, centeredY, scaledW, scaledH);
            // The button is drawn a second time here, over the icon drawn above. The gray band
            // grows from the bottom: a 90-high frame with tickCount 300 grays 30 rows, starting 60
            // rows down.
            if (GameView.playerInfo.coins > 0 && game.tickCount > 0) {
                // Gray out the bottom part of the button in proportion to tickCount / 900
                float fillHeight = texture.frames[frame].height * game.tickCount / 900;
                float offset = texture.frames[frame].height - fillHeight;
                GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 1.0f);
                renderer.drawSpriteQuad10(
                        texture, frame,
                        centeredX, centeredY + offset * scale, // top-left screen position
                        0, offset, // UV offset
                        texture.frames[frame].width, // source width
                        fillHeight, // source height
                        scaledW, // dest width
                        fillHeight * scale  // dest height
                );
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
            // Draw the coin count
            renderer.drawDigitsScaled(
                    centeredX + 80 * scale,
                    centeredY + 5 * scale,
                    GameView.playerInfo.coins,
                    whiteMidNum, -6, 0, 10, 0, 0.6f * scale  // scale
            );
        } else if (drawMode == 0) {
            // ----------------------------------------------------------
            // Cost text below unit buttons (buttonIndex in [1..6])
            // ----------------------------------------------------------
            if (buttonIndex >= 1 && buttonIndex <= 6) {
                // slotCosts is indexed by buttonIndex - 1, so it needs an entry for each of
                // buttons 1-6, although outside mode 1 only the first three are read.
                if (slotCosts[buttonIndex - 1] > 0) {
                    if (BattleController.mode == 1) {
                        // Buttons 4-6 sit lower, so their text row is 13 units further down.
                        float rowY2 = buttonIndex >= 4 ? 100.0f : 87.0f;
                        float cx = centeredX + scaledW / 2;
                        font.setStyle(1, 25, 255, 255, 255, 255);
                        font.setBackgroundColor(0, 0, 0, 255);
                        // Mode 1 shows a fixed string in place of the cost.
                        font.drawTextScaled(StringTable.getString("GameUI.34"), cx, centeredY + (rowY2 + 6) * scale, 20, -1, scale, scale);
                    } else {
                        if (buttonIndex - 1 >= 0 && buttonIndex - 1 < 3) {
                            // Row: buttonIndex >= 4 -> y=+100 offset, else y=+87 offset
                            float rowY = buttonIndex >= 4 ? 100.0f : 87.0f;
                            float cx = centeredX + scaledW / 2;
                            // Red text when the energy is below the cost
                            if (energy[0] < slotCosts[buttonIndex - 1]) {
                                font.setStyle(1, 29, 223, 70, 70, 255);
                            } else {
                                font.setStyle(1, 29, 255, 255, 255, 255);
                            }
                            font.setBackgroundColor(0, 0, 0, 255);
                            // Icon (frame 6) followed by the text, centered under the button
                            float len = 36f + TextRenderer.measureSpacedWidth(BattleHints.hintLines[buttonIndex - 1], -1);
                            float xx = cx - (len * scale / 2 + 1);
                            renderer.drawSpriteScaled(interfaceImages[0],
                                    6, xx,
                                    centeredY + rowY * scale, scale * 0.4f);
                            font.drawTextScaled(BattleHints.hintLines[buttonIndex - 1], 36 * scale + xx, centeredY + (rowY + 6) * scale, 0, -1, scale, scale);
                        }
                    }
                }
            }
        }
        // ----------------------------------------------------------
        // Cooldown overlay (skipped for unselected slots while selection is active)
        // ----------------------------------------------------------
        boolean skipCooldown = false;
        // This mirrors drawMenuItem: while dismissed is set, slots not marked in slotLocked show
        // no cooldown.
        if (game.dismissed) {
            if ((buttonIndex - 1) >= 0 && (buttonIndex - 1) < 3) {
                if (!slotLocked[buttonIndex - 1]) {
                    skipCooldown = true;
                }
            }
        }
        if (!skipCooldown && drawMode == 0) {
            // cooldowns is indexed by buttonIndex itself, not buttonIndex - 1, so buttons 0-3 each
            // need a row of remaining and total.
            if (buttonIndex < 4) {
                // A positive total is required before dividing by it below.
                if (cooldowns[buttonIndex][1] > 0) {
                    // Nothing is drawn once remaining reaches 0. The digits show remaining / 60
                    // truncated: 119 shows 1 and 59 shows 0.
                    if (cooldowns[buttonIndex][0] > 0) {
                        // Frame 19 backing centered on the button
                        float centerX = centeredX + scaledW / 2;
                        float centerY = centeredY + scaledH / 2;
                        float backX = centerX - interfaceImages[0].frames[19].width / 2 * scale;
                        float backY = centerY - interfaceImages[0].frames[19].height / 2 * scale;
                        renderer.drawSpriteScaled(interfaceImages[0], 19, backX, backY, scale);
                        // Draw partial fill from the left
                        float fillWidth = interfaceImages[0].frames[20].width * (float) cooldowns[buttonIndex][0] / cooldowns[buttonIndex][1];
                        float fillHeight = interfaceImages[0].frames[20].height;
                        renderer.drawSpriteQuad10(
                                interfaceImages[0], 20,
                                backX, backY,
                                0, 0,
                                fillWidth, interfaceImages[0].frames[20].height,
                                fillWidth * scale, fillHeight * scale
                        );
                        // Draw seconds remaining
                        renderer.drawDigitsScaled(
                                centerX, backY - 4 * scale,
                                cooldowns[buttonIndex][0] / 60,
                                brownSmallNum,
                                -2, 0, 20,
                                0, scale
                        );
                    }
                }
            }
        }
        // ----------------------------------------------------------
        // Flash / glow overlay
        // If hasFlash and flashAlpha2[buttonIndex] > 0: draws an additive
        // glow from the common image at the button center.
        // ----------------------------------------------------------
        if (hasFlash && flashAlpha2[buttonIndex] > 0) {
            float alpha = flashAlpha2[buttonIndex];

            // Additive blending for the glow; with GL_ONE as source factor, tinting all four
            // channels by alpha fades it. The blend set at the end of this block is what later
            // draws get, so the two must stay paired.
            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
            GlRenderer.setTintColor(alpha, alpha, alpha, alpha);

            // The center comes from the frame size times scale, not scaledW, because the
            // priced-unit branch above may have reused scaledW for a text width.
            float screenCenterX = centeredX + texture.frames[frame].width / 2 * scale;
            float screenCenterY = centeredY + texture.frames[frame].height / 2 * scale;
            // The glow size follows flashBrightness, so button 0 with 1.2 glows larger than
            // buttons passing 1.0, and 0.6 smaller.
            renderer.drawSpriteRotatedQuad(
                    GameView.commonImage, 14,
                    screenCenterX, screenCenterY,
                    GameView.commonImage.frames[14].width / 2,
                    GameView.commonImage.frames[14].height / 2,
                    flashWidths[buttonIndex],
                    scale * flashBrightness
            );
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);

            GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    // =========================================================
    //  Section 3: Menu / Slot Drawing
    // =========================================================

    // ------------------------------------------------------------------
    //  drawMenuItem
    //  Draws one button of the battle menu.
    //  Buttons 1-3 show the units of slots 0-2.
    //  Buttons 4-6 show the party units.
    // ------------------------------------------------------------------
    private void drawMenuItem(int drawPos) {
        // Without widescreen, button 11 is hidden and button 10 takes its position
        float buttonX = HudLayout.HUD_RECTS[drawPos][0];
        float buttonY = HudLayout.HUD_RECTS[drawPos][1];
        if (!GameConfig2.widescreenEnabled) {
            if (drawPos == 11) return;// not draw
            // HUD_RECTS still needs a row 11 when widescreen is off, since button 10 reads it.
            if (drawPos == 10) {buttonX = HudLayout.HUD_RECTS[drawPos + 1][0];buttonY = HudLayout.HUD_RECTS[drawPos + 1][1];}
        }
        // Animation mode of the button:
        //   mode 0: bobbing vertical
        //   mode 1: scale up (button 0 only)
        //   mode 2: pulse scale
        float scale = 1.0f;
        // Mode 0 adds the timer as a pixel offset; mode 1 scales only button 0. Mode 2 is a
        // triangle over timers 0-10 peaking at 1.1 at timer 5: timers 3 and 7 both give 1.06.
        switch (animModes[drawPos]) {
            case 0: buttonY += animTimers[drawPos]; break;
            case 1:
                if (drawPos == 0) scale = animTimers[drawPos] + 1.0f;
                break;
            case 2:
                scale = (animTimers[drawPos] < 5.0f) ? (1.0f + (0.02f * animTimers[drawPos])) : (1.0f + (0.02f * (10.0f - animTimers[drawPos])));
                break;
        }
        switch (drawPos) {
            case 0: {
                drawSprite(kingIcons[0], 0, drawPos, buttonX, buttonY, scale, true, 1.2f, 0);
                break;
            }
            case 1:
            case 2:
            case 3: {
                if (BattleController.mode == 1) {
                    drawSprite(kingIcons[drawPos], 0, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
                } else {
                    int slotUnselected = drawPos - 1;
                    if (game.dismissed && (slotUnselected >= 0 && slotUnselected < 3) && !slotLocked[slotUnselected]) {
                        // Slot not selected: draw sprite 1
                        drawSprite(kingIcons[drawPos], 1, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
                    } else {
                        // Draw sprite 1 if energy is insufficient or cooldown active, else sprite 0
                        if ((energy[0] < slotCosts[drawPos - 1]) || cooldowns[drawPos][0] > 0) {
                            drawSprite(kingIcons[drawPos], 1, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
                        } else {
                            drawSprite(kingIcons[drawPos], 0, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
                        }
                    }
                }
                // Selection mark: frame 60 when selected, else frame 61
                if (game.dismissed) {
                    if (slotLocked[drawPos - 1]) {
                        renderer.drawSprite(interfaceImages[0], 60, buttonX + 8, buttonY - 8);
                    } else {
                        renderer.drawSprite(interfaceImages[0], 61, buttonX + 8, buttonY - 8);
                    }
                }
                break;
            }
            case 4:
            case 5:
            case 6: {
                // Buttons 4-6: party unit of slot (drawPos - 4)
                int partyIdx = drawPos - 4;
                int unitId = GameView.playerInfo.partySlots[GameView.playerInfo.currentParty][partyIdx];
                if (unitId >= 0) {
                    // A unit is assigned to this party slot
                    UnitRecord unit = GameView.playerInfo.units.get(GameView.playerInfo.partySlots[GameView.playerInfo.currentParty][partyIdx]);
                    // The icon frame is the party slot's base plus the catalog entry's iconOffset.
                    int iconFrame = slotOffsets[partyIdx] + GameView.catalog[unit.stage / 1000][unit.stage % 1000].iconOffset;
                    if (BattleController.mode == 1) {
                        drawSprite(kingIcons[drawPos], iconFrame, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
                    } else {
                        // The dimmed unit is drawn here directly; drawSprite adds only the frame 4
                        // overlay, without flash.
                        if (game.laneBuffer[partyIdx] == -100) {
                            GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
                            renderer.drawSprite(kingIcons[drawPos], iconFrame, buttonX, buttonY);
                            renderer.drawSpriteSized(GameView.unitIcons, unit.stage / 1000, buttonX + 2, buttonY + 4, 0.82f, 0.82f);
                            font.setStyle(2, 25, 255, 255, 255, 255);
                            font.setBackgroundColor(0, 0, 0, 255);
                            font.drawTextScaled(unit.description, buttonX + 72 * scale, buttonY + 123 * scale, 20, -2, 1, 1);
                            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                            drawSprite(interfaceImages[0], 4, drawPos, buttonX + 9, buttonY + 78, scale, false, 0, 0);
                        } else if (game.laneBuffer[partyIdx] == -1) {
                            // -1 draws the regular button with all its overlays.
                            drawSprite(kingIcons[drawPos], iconFrame, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
                        } else {
                            // Units with specialFlag show a gauge using base frame + 4, ignoring
                            // iconOffset; brightness 0 when not ready makes drawSprite dim it.
                            if (GameView.catalog[unit.stage / 1000][unit.stage % 1000].specialFlag > 0) {
                                if (game.spinner.isReady(game.laneBuffer[partyIdx])) {
                                    // Draw alternate icon (frame+4) at full brightness, as a gauge
                                    drawSprite(kingIcons[drawPos], slotOffsets[partyIdx] + 4, drawPos, buttonX, buttonY, scale, true, 1.0f, 1);
                                } else {
                                    // Draw alternate icon dimmed, as a gauge
                                    drawSprite(kingIcons[drawPos], slotOffsets[partyIdx] + 4, drawPos, buttonX, buttonY, scale, true, 0.0f, 1);
                                }
                            } else {
                                // Other deployed units get only a dimmed icon, with no cost,
                                // cooldown or glow overlays.
                                GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
                                renderer.drawSprite(kingIcons[drawPos], iconFrame, buttonX, buttonY);
                                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                            }
                        }
                    }
                } else {
                    // No unit assigned: draw empty background (frame 21)
                    drawSprite(interfaceImages[0], 21, drawPos, buttonX, buttonY, scale, false, 1.0f, 0);
                }
                break;
            }
            case 7: {
                // Dimmed while progress[0] == 0
                if (GameView.playerInfo.progress[0] == 0) {
                    GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                }
                // Button 7 moves by menuOffset, buttons 10 and 11 by three times it.
                drawSprite(interfaceImages[0], 7, drawPos, buttonX, buttonY + menuOffset, scale, false, 0.0f, 0);
                if (GameView.playerInfo.progress[0] == 0) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 8: {
                // Toggle: frame 11 when on, frame 10 when off
                if (BattleController.mode == 1) {
                    GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                }
                if (game.justEnded) {
                    drawSprite(interfaceImages[1], 11, drawPos, buttonX, buttonY, scale, false, 1.0f, 0); // on
                } else {
                    drawSprite(interfaceImages[1], 10, drawPos, buttonX, buttonY, scale, false, 1.0f, 0); // off
                }
                if (BattleController.mode == 1) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 9: {
                if (BattleController.mode == 1) {
                    // Dimmed without flash in mode 1
                    GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                    drawSprite(interfaceImages[1], 24, drawPos, buttonX, buttonY, scale, false, 0.6f, 0);
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    drawSprite(interfaceImages[1], 24, drawPos, buttonX, buttonY, scale, true, 0.6f, 0);
                }
                break;
            }
            case 10: {
                if (BattleController.mode == 1) {
                    GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                }
                if (game.hasPrevious) {
                    if (game.dismissed) {
                        drawSprite(interfaceImages[0], 62, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
                    } else {
                        drawSprite(interfaceImages[0], 63, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
                    }
                } else {
                    drawSprite(interfaceImages[0], 64, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
                }
                if (BattleController.mode == 1) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 11: {
                if (GameConfig2.replayEnabled) {
                    // Previous map cleared (always true for the first map) and current map not cleared
                    boolean copy = true;
                    // On map 0 there is no previous map, so copy stays true. clearFlags is indexed
                    // by map, then stage.
                    if (MapView.selectedMap > 0) {
                        copy = GameView.playerInfo.clearFlags[MapView.selectedMap - 1][BattleController.stageIndex] > 0;
                    }
                    // Previous map cleared and this one not yet: draw frame 69 or 70 and stop
                    // here; otherwise fall through to the locked frames.
                    if (copy && GameView.playerInfo.clearFlags[MapView.selectedMap][BattleController.stageIndex] == 0) {
                        // Dim in mode 1 or while progress[0] is below the configured threshold,
                        // which defaults to stageLimit; the restore below must use the same test.
                        if ((BattleController.mode == 1) || (GameView.playerInfo.progress[0] < StringTable.getIntegerOr("AUTO_NEXT_STAGE_START_INDEX", GameConfig2.stageLimit))) {
                            GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                        }
                        if (game.inLastRound) {
                            drawSprite(interfaceImages[1], 69, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
                        } else {
                            drawSprite(interfaceImages[1], 70, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
                        }
                        if ((BattleController.mode == 1) || (GameView.playerInfo.progress[0] < StringTable.getIntegerOr("AUTO_NEXT_STAGE_START_INDEX", GameConfig2.stageLimit))) {
                            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                        }
                        break;
                    }
                    if (BattleController.mode == 1) {
                        GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                    }
                    if (game.locked) {
                        if (game.isNextLevel) {
                            drawSprite(interfaceImages[1], 50, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
                        } else {
                            drawSprite(interfaceImages[1], 51, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
                        }
                    } else {
                        drawSprite(interfaceImages[1], 52, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
                    }
                    if (BattleController.mode == 1) {
                        GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    break;
                }
                // Reached only when replayEnabled is off; dims in mode 1 or while this stage is
                // not cleared.
                if ((BattleController.mode == 1) || (GameView.playerInfo.clearFlags[MapView.selectedMap][BattleController.stageIndex] == 0)) {
                    GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                }
                if (game.locked) {
                    if (game.isNextLevel) {
                        drawSprite(interfaceImages[1], 50, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
                    } else {
                        drawSprite(interfaceImages[1], 51, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
                    }
                } else {
                    drawSprite(interfaceImages[1], 52, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
                }
                if ((BattleController.mode == 1) || (GameView.playerInfo.clearFlags[MapView.selectedMap][BattleController.stageIndex] == 0)) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 12: {
                // A positive lookup value, defaulting to startMode, turns on the timed display.
                int nozerobettleTime = StringTable.getIntegerOr(PriceData.priceNote, GameConfig2.startMode);
                if (nozerobettleTime > 0 && GameView.eventEndTime < GameView.currentTime) {
                    // Time is over: draw dimmed
                    GlRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
                    drawSprite(interfaceImages[1], 58, drawPos, buttonX, buttonY, scale, false, 1.0f, 0);
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    // The glow is shown only when updatesPerFrame equals computeSpeedBase(); other
                    // values draw the button without it.
                    if (BattleController.updatesPerFrame == BattleController.computeSpeedBase()) {
                        // Rank 1 with tutorialState 2 uses frame 68 instead of 58.
                        if (BaseActivity.gameRenderer.playerInfo.rank == 1 && BaseActivity.gameRenderer.playerInfo.tutorialState == 2) {
                            drawSprite(interfaceImages[1], 68, drawPos, buttonX, buttonY, scale, true, 0.6f, 0);
                        } else {
                            drawSprite(interfaceImages[1], 58, drawPos, buttonX, buttonY, scale, true, 0.6f, 0);
                        }
                    } else {
                        if (BaseActivity.gameRenderer.playerInfo.rank == 1 && BaseActivity.gameRenderer.playerInfo.tutorialState == 2) {
                            drawSprite(interfaceImages[1], 68, drawPos, buttonX, buttonY, scale, false, 1.0f, 0);
                        } else {
                            drawSprite(interfaceImages[1], 58, drawPos, buttonX, buttonY, scale, false, 1.0f, 0);
                        }
                    }
                }
                if (nozerobettleTime > 0) {
                    // Remaining time, or a fixed text once it is over
                    String timestr2;
                    // At exactly eventEndTime the button is not yet dimmed, because the test above
                    // is strict, but the fixed text already shows.
                    if (GameView.eventEndTime - GameView.currentTime > 0) {
                        timestr2 = GameUtils.formatClock(GameView.eventEndTime - GameView.currentTime);
                    } else {
                        timestr2 = StringTable.getString("MenuUI.115");
                    }
                    font.setStyle(2, 20, 255, 255, 255, 255);
                    font.setBackgroundColor(0, 0, 0, 255);
                    // Fixed screen position: the text does not follow buttonX or the button
                    // animation.
                    font.drawText2(timestr2, 62, 435, -1, 20);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

}
