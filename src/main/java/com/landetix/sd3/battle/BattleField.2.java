package com.landetix.sd3.battle;

import android.opengl.GLES11;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.TextRenderer;

public class BattleField {
    com.landetix.graphics.Animation anim;
    int screenHeight;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_ONE = 1;
    public static final int MODE_ACTIVE = 1;

    public static boolean glowEnabled;
    private float[] bobOffsets = new float[2];

    public int phase2;
    private int animTimer;

    public com.landetix.graphics.TextureAtlas[] sprites;
    com.landetix.graphics.TextureAtlas[] effectSprites;

    com.landetix.text.BattleController game;

    com.landetix.graphics.Animation buttonN;

    com.landetix.graphics.Animation portraitTexture;
    com.landetix.graphics.TextureAtlas frameSprite2;

    com.landetix.graphics.GlRenderer renderer;

    TextRenderer font;

    int screenWidth;

    private float scrollY;

    private float scale;
    private float alpha;
    private com.landetix.text.UnitRecord unitRecord;

    private float expandProgress;

    private int fadeTimer;
    private float glowScale;

    private float barWidth;
    private int angleIndex;
    private int badgeIndex;
    private int markerFrame;
    private int displayScore;

    /**
     * Draws the battle result panel centred on screen. scaleX scales horizontally and alpha scales
     * vertically. Layout x offsets are multiplied by scaleHalf and y offsets by alpha. phase2
     * reveals parts cumulatively: 5 and up buttons, 7 bonus text, 8 lower section, 9 totals, 10
     * the reward popup, and above 10 the glow and reward icon.
     */
    private void drawResultPanel(float scaleX, float alpha) {
        float width = (sprites[1].frames[1].width * scaleX);
        float height = (sprites[1].frames[1].height * alpha);
        float centerX = (com.landetix.text.BattleController.screenWidth - width) / 2.0f;
        float centerY = (com.landetix.text.BattleController.screenHeight - height) / 2.0f;
        // Horizontal layout numbers are in half-scale units. With scaleX 1.0, an offset of 302
        // lands 151 px right of centerX.
        float scaleHalf = (scaleX / 2.0f);
        int frame;
        // The panel frame depends on the selected mode: 0 uses 1, 1 uses 45 and any other value
        // uses 53.
        if (com.landetix.sd3.popup.MapView.selectedMode == 0) {
            frame = 1;
        } else if (com.landetix.sd3.popup.MapView.selectedMode == 1) {
            frame = 45;
        } else {
            frame = 53;
        }
        renderer.drawSpriteRect(sprites[1], frame, centerX, centerY, width, height);

        renderer.drawSpriteSized(com.landetix.text.GameView.commonImage, 7, centerX + scaleHalf * 302, centerY + 62 * alpha, scaleHalf, alpha);

        float scoreDigitsWidth = renderer.drawDigitsCentered(centerX + 405 * scaleHalf, centerY + 110 * alpha, displayScore, frameSprite2, -2, 0, 20, 0, 11, scaleHalf, alpha);

        // drawDigitsCentered returns the full width of the centred number. Half of it is the
        // distance from the centre to the right edge, which is where the badge at the end of this
        // method is placed.
        scoreDigitsWidth /= 2;

        font.setStyle(2, 20, 62, 49, 29, 255);
        renderer.drawSpriteSized(sprites[1], 3, centerX + 201 * scaleHalf, centerY + 202 * alpha, scaleHalf, alpha);
        {
            String timeText = String.format(com.landetix.config.StringTable.getString("GameUI.5"), GameUtils.formatThousands(game.remainingTime));
            font.drawTextScaled(timeText, centerX + 302.5f * scaleHalf, centerY + 221 * alpha, 20, -2, scaleHalf, alpha);
        }
        renderer.drawSpriteSized(sprites[1], 3, centerX + 408 * scaleHalf, centerY + 202 * alpha, scaleHalf, alpha);
        {
            String bonusPtsText = String.format(com.landetix.config.StringTable.getString("GameUI.6"), GameUtils.formatThousands(com.landetix.text.BattleController.bonusPoints));
            font.drawTextScaled(bonusPtsText, centerX + 508.5f * scaleHalf, centerY + 221 * alpha, 20, -2, scaleHalf, alpha);
        }

        if (phase2 >= 7) {
            // Bonus info text.
            if (com.landetix.text.BattleController.pendingBonus <= 0) {
                com.landetix.text.GameView.gameState.portraitDrawer.drawStageList(centerX + 263, centerY + 256, 0.8f, 58.0f, com.landetix.text.BattleController.stageIndex, 1, false);
                font.setStyle(2, 19, 255, 255, 255, 255);
                font.setBackgroundColor(0, 0, 0, 255);
                // levelCosts is indexed by mode and then stage, so both selectedMode and
                // stageIndex must be within its bounds.
                String clearBonusText = String.format(com.landetix.config.StringTable.getString("GameUI.7"), GameUtils.formatThousands(com.landetix.text.GameView.stageInfo.levelCosts[com.landetix.sd3.popup.MapView.selectedMode][com.landetix.text.BattleController.stageIndex]));
                font.drawTextScaled(clearBonusText, centerX + width / 2, centerY + 339 * alpha, 20, -1, scaleHalf, alpha);
            } else {
                com.landetix.text.GameView.gameState.portraitDrawer.drawStageList(centerX + 263, centerY + 256, 0.8f, 58.0f, com.landetix.text.BattleController.stageIndex, 1, false);
                font.setStyle(2, 19, 255, 255, 255, 255);
                font.setBackgroundColor(0, 0, 0, 255);
                String clearBonusText = String.format(com.landetix.config.StringTable.getString("GameUI.9"), GameUtils.formatThousands(com.landetix.text.GameView.stageInfo.levelCosts[com.landetix.sd3.popup.MapView.selectedMode][com.landetix.text.BattleController.stageIndex]));
                font.drawTextScaled(clearBonusText, centerX + 460 * scaleHalf, centerY + 329 * alpha, 10, -1, scaleHalf, alpha);
                {
                    renderer.drawSpriteRect(sprites[1], 46, centerX + 492 * scaleHalf, centerY + 321 * alpha, 33.0f * scaleHalf, 38.0f * alpha);
                }
                font.setStyle(2, 19, 255, 255, 255, 255);
                font.setBackgroundColor(0, 0, 0, 255);
                {
                    String coinsText = com.landetix.config.StringTable.getString("GameUI.11") + com.landetix.text.BattleController.pendingBonus;
                    font.drawTextScaled(coinsText, centerX + 530 * scaleHalf, centerY + 329 * alpha, 0, -1, scaleHalf, alpha);
                }
            }
        }

        // Last line of text drawn; shown again under the reward popup.
        String text = null;
        // Offsets in this block are plain pixels and are not multiplied by scaleHalf or alpha.
        if (phase2 >= 8) {
            // Fade factor is 1 - barWidth/230. barWidth 0 gives 1 (opaque), 115 gives 0.5 and 230
            // gives 0. All four tint channels get the same value because the blend mode restored
            // after each glow is GL_ONE, GL_ONE_MINUS_SRC_ALPHA, which expects colour already
            // multiplied by alpha.
            float fadeHalf = (1.0f - ((float) barWidth * 1.0f / 0xe6));
            com.landetix.graphics.GlRenderer.setTintColor(fadeHalf, fadeHalf, fadeHalf, fadeHalf);
            // Clips everything up to resetViewRect to the panel, so content that slides left by
            // barWidth is cut at the panel edge. Any draw placed after the reset is not clipped.
            renderer.setViewRect(((int) (centerX)), ((int) (centerY)), ((int) (width)), ((int) (height)));
            renderer.drawSprite(com.landetix.text.GameView.commonImage, 17, (centerX - barWidth) + -25, centerY + 314 + bobOffsets[0] / 1.5f);
            // Difficulty 3 has its own frame. Lower difficulties pick consecutive frames starting
            // at 32, and at 23 for the lower label.
            if (game.difficulty == 3) {
                renderer.drawSprite(com.landetix.text.GameView.commonImage, 78, (32 + centerX - barWidth), centerY + 226);
            } else {
                renderer.drawSprite(com.landetix.text.GameView.commonImage, 32 + game.difficulty, (32 + centerX - barWidth), centerY + 226);
            }

            renderer.drawSprite(com.landetix.text.GameView.commonImage, 18, (17 + centerX - barWidth) + -20, centerY + 348 - bobOffsets[0]);
            if (game.difficulty == 3) {
                renderer.drawSprite(com.landetix.text.GameView.commonImage, 77, (30 + centerX - barWidth), centerY + 364);
            } else {
                renderer.drawSprite(com.landetix.text.GameView.commonImage, 23 + game.difficulty, (30 + centerX - barWidth), centerY + 364);
            }

            // While lastMap is at or below startLevel, the plain level and bar frames 34/35 are
            // shown. Above it, the difference from startLevel and bar frames 55/56 are shown.
            if (game.lastMap <= com.landetix.text.GameView.startLevel) {
                {
                    String nextStageText = com.landetix.config.StringTable.getString("GameUI.12") + game.lastMap;
                    font.setStyle(1, 30, 192, 226, 33, 255);
                    font.setBackgroundColor(0, 0, 0, 255);
                    font.drawText2(nextStageText, (96 + centerX - barWidth), centerY + 379, -4, 0);
                }
                {
                    // Bar background, then the filled part
                    renderer.drawSprite(sprites[1], 34, centerX + 24 - barWidth, centerY + 406);
                    // The fill width is the frame width times resultTotals[0] / resultTotals[1],
                    // done in float. For example, 30 of 120 fills a quarter. resultTotals[1] must
                    // be non-zero, or the width becomes infinite or NaN.
                    float expBarWidth = (sprites[1].frames[35].width * ((float) game.resultTotals[0] / game.resultTotals[1]));
                    renderer.drawSpriteQuad(sprites[1], 35, (38 + centerX - barWidth), centerY + 415, 0, 0, expBarWidth, sprites[1].frames[35].height);
                }
            } else {
                {
                    String nextStageText = com.landetix.config.StringTable.getString("GameUI.13") + (game.lastMap - com.landetix.text.GameView.startLevel);
                    font.setStyle(1, 24, 203, 0, 241, 255);
                    font.setBackgroundColor(0, 0, 0, 255);
                    font.drawText2(nextStageText, (96 + centerX - barWidth) + 26, centerY + 379, -4, 0);
                }
                {
                    renderer.drawSprite(com.landetix.text.GameView.commonImage, 79, (96 + centerX - barWidth) + 2, (centerY + 379) - 4);
                    // Bar background, then the filled part
                    renderer.drawSprite(sprites[1], 55, 25 + centerX - barWidth, 399 + centerY);
                    float expBarWidth = (sprites[1].frames[56].width * ((float) game.resultTotals[0] / game.resultTotals[1]));
                    renderer.drawSpriteQuad(sprites[1], 56, (centerX - barWidth + 41), centerY + 413, 0, 0, expBarWidth, sprites[1].frames[56].height);
                }
            }

            if (com.landetix.text.BattleController.hitCounter > 0) {
                font.setStyle(2, 14, 255, 255, 255, 255);
                font.setBackgroundColor(0, 0, 0, 255);
                String comboText = (com.landetix.config.StringTable.getString("GameUI.14") + com.landetix.text.BattleController.hitCounter);
                float comboTextWidth = TextRenderer.measureSpacedWidth(comboText, -1.0f);
                // The 26 px icon is shifted left by half the text width, so its right edge meets
                // the start of the text centred at 95 - barWidth.
                renderer.drawSpriteRect(com.landetix.text.GameView.commonImage, 38, centerX - comboTextWidth / 2 + (95 - 26 - barWidth), 436 + centerY, 26, 27);
                font.drawText2(comboText, (95 + centerX - barWidth), (436 + centerY + 15), -1, 20);
            }
            if (phase2 >= 9) {

                {
                    font.setStyle(2, 14, 0, 252, 255, 255);
                    font.setBackgroundColor(0, 0, 0, 255);
                    // This assignment also feeds the phase 10 caption. That block replaces text
                    // only for reward types 1, 3 and 6, so any other type shows this line.
                    text = com.landetix.config.StringTable.getString("GameUI.15") + game.resultTotals[3];
                    font.drawText2(text, (85 + centerX - barWidth), (417 + 8 + centerY), -1, 0);
                }
                if (markerFrame >= 0) {
                    renderer.drawText(buttonN, 90 + centerX, 228 + centerY, markerFrame);
                }
            }

            if (phase2 > 10 && glowEnabled) {
                // Additive blending for the glow
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                renderer.drawSpriteRotatedQuad(com.landetix.text.GameView.commonImage, 16, centerX + 181, centerY + 265, com.landetix.text.GameView.commonImage.frames[16].width / 2, com.landetix.text.GameView.commonImage.frames[16].height / 2, glowScale, 0.84000003f);
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
                renderer.drawSprite(com.landetix.text.GameView.overlayAnim, 1, 145 + centerX, (228 + centerY) + bobOffsets[0] / 2);
            }

            // A negative reward type means no reward, and sprite 5 is drawn instead. Type 1 and
            // type 3 show an icon and amount, and type 6 shows a unit built from resultData[1].
            if (com.landetix.text.BattleController.resultData[0] >= 0) {
                // Up to phase 10, the animated portrait slides with barWidth. After that, the
                // static reward card with glow is shown.
                if (phase2 <= 10) {
                    renderer.drawTextScaled(portraitTexture, 710 + centerX + barWidth, centerY + 400, 0.65f, angleIndex);
                } else {
                    renderer.drawSprite(sprites[1], 31, 645 + centerX, 285 + centerY);
                    // Additive blending for the glow
                    GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                    renderer.drawSpriteRotatedQuad(com.landetix.text.GameView.commonImage, 16, 713 + centerX, 303 + centerY, com.landetix.text.GameView.commonImage.frames[16].width / 2, com.landetix.text.GameView.commonImage.frames[16].height / 2, glowScale, 1.05f);
                    GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);

                    int iconW;
                    int iconH;
                    float iconX;
                    String bonusText;

                    switch (com.landetix.text.BattleController.resultData[0]) {
                        case 1:
                            iconW = com.landetix.text.GameView.commonImage.frames[38].width;
                            iconH = com.landetix.text.GameView.commonImage.frames[38].height;
                            iconX = (centerX + 713) - iconW * 0.7f / 2;
                            float iconY = (300 + centerY - iconH * 0.7f / 2);

                            renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 38, iconX, iconY, 0.7f);
                            bonusText = com.landetix.config.StringTable.getString("GameUI.16") + GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]);

                            font.setStyle(2, 24, 255, 210, 0, 255);
                            font.setBackgroundColor(0, 0, 0, 255);
                            font.drawTextScaled(bonusText, centerX + 713, iconY + 77, 20, -2, 0.7f, 0.7f);
                            break;
                        case 3:
                            iconW = com.landetix.text.GameView.commonImage.frames[57].width;
                            iconH = com.landetix.text.GameView.commonImage.frames[57].height;
                            iconX = (centerX + 713) - iconW * 0.7f / 2;
                            float potionY = (300 + centerY - iconH * 0.7f / 2);

                            renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 57, iconX, potionY, 0.7f);
                            bonusText = com.landetix.config.StringTable.getString("GameUI.17") + GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]);

                            font.setStyle(2, 24, 255, 210, 0, 255);
                            font.setBackgroundColor(0, 0, 0, 255);
                            font.drawTextScaled(bonusText, centerX + 713, potionY + 77, 20, -2, 0.7f, 0.7f);
                            break;
                        case 6:
                            // unitRecord is shared and overwritten on every draw before being
                            // handed to drawUnit.
                            unitRecord.stage = com.landetix.text.BattleController.resultData[1];
                            unitRecord.level = 1;

                            com.landetix.text.GameView.gameState.unitDrawer.drawUnit(unitRecord, centerX + 660, centerY + 253, 0.7f, -1, false, false, false, false, false, false, false);
                            break;
                    }
                }
            } else {
                renderer.drawSprite(sprites[1], 5, 645 + centerX + barWidth, 328 + centerY);
            }
            renderer.resetViewRect();
            // Buff icons in a row along the top of the panel
            float xOffset = 35;

            {
                if (com.landetix.text.BattleController.slotB == 1) {

                    renderer.drawSprite(sprites[1], 38, centerX + xOffset, centerY + 8 + 33);
                    xOffset += 35 * 2;
                }
            }
            {
                if (com.landetix.text.BattleController.slotA == 1) {

                    renderer.drawSprite(sprites[1], 39, centerX + xOffset, centerY + 8 + 33);
                    xOffset += 35 * 2;
                }
                if (com.landetix.text.BattleController.randomSeed == 1) {

                    renderer.drawSprite(sprites[1], 49, centerX + xOffset, centerY + 8 + 33);
                }
            }
            // The guild icon needs the flag on and a non-empty label equal to the player's name.
            // Seven consecutive stages share one label, so stageIndex 15 reads labels[2].
            if (com.landetix.config.StringTable.getBoolean("BUFF_CAPTURE_GUILD", GameConfig2.hardcoreEnabled) && com.landetix.sd3.popup.MenuTexts.labels[com.landetix.text.BattleController.stageIndex / 7].length() > 0 && com.landetix.sd3.popup.MenuTexts.labels[com.landetix.text.BattleController.stageIndex / 7].compareTo(com.landetix.text.GameView.playerData.playerName) == 0) {

                renderer.drawSprite(sprites[1], 67, centerX + xOffset, centerY + 33 + 8);
            }
            {
                if (com.landetix.config.StringTable.getBoolean("FIRST_TIME_LEVEL_BUFF_IS_ON", GameConfig2.pinchEnabled)) {
                    // The first-time buff icon sits at a fixed spot below the row and is shown
                    // while lastMap is under the configured level.
                    if (game.lastMap < com.landetix.config.StringTable.getIntegerOr("FIRST_TIME_BUFF_LEVEL", GameConfig2.maxItems).intValue()) {

                        renderer.drawSprite(sprites[1], 47, centerX + 35, centerY + 80 + 32);
                    }
                }
            }

            com.landetix.text.GameView.gameState.drawPlayerPanel(670 + centerX, 29 + centerY, false);
            // Undoes the fade tint set at the start of this section.
            com.landetix.graphics.GlRenderer.setTintColor(1, 1, 1, 1);
        }
        // Phases 5 to 8 draw button 44, and phases 9 and 10 draw no button. From 11 on, the button
        // depends on isCurrent.
        if (phase2 >= 5) {
            if (phase2 < 9) {
                com.landetix.text.GameView.gameState.unitDrawer.drawLayered(sprites[1], 44, centerX + 286 * scaleHalf, centerY + 366 * alpha, 50000, 0);
            } else if (phase2 >= 11) {
                if (game.isCurrent) {
                    {
                        com.landetix.text.GameView.gameState.unitDrawer.drawLayered(sprites[1], 42, centerX + 286 * scaleHalf, centerY + 366 * alpha, 50000, 0);
                    }
                } else {
                    {
                        com.landetix.text.GameView.gameState.unitDrawer.drawLayered(sprites[1], 41, centerX + 423, centerY + 366, 50000, 0);
                        {
                            if (com.landetix.sd3.popup.MapView.fastScroll) {
                                // fastScroll dims the expanding button and skips the level label.
                                // The tint is restored in the same branch.
                                com.landetix.graphics.GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                            }
                            // expandProgress scales the button from its right edge and centres it
                            // vertically. With a 100 px frame and progress 0.5, x is centerX +
                            // 249, so the right edge stays at centerX + 299.
                            float expandW = sprites[1].frames[40].width * expandProgress;
                            float expandH = sprites[1].frames[40].height * expandProgress;

                            com.landetix.text.GameView.gameState.unitDrawer.drawLayeredScaled(sprites[1], 40, 199 + centerX + sprites[1].frames[40].width - expandW, ((centerY + 366 + (sprites[1].frames[40].height - expandH) / 2)), 50003, 0, expandProgress);
                            if (com.landetix.sd3.popup.MapView.fastScroll) {
                                com.landetix.graphics.GlRenderer.setTintColor(1, 1, 1, 1);
                            } else {
                                {
                                    if (GameConfig2.startupLevel == 1) {
                                        switch (com.landetix.sd3.popup.MapView.selectedMode) {
                                            default:
                                                break;
                                        }
                                    }

                                    renderer.drawSpriteSized(sprites[1], 43, centerX + 181 * scaleHalf, centerY + 324 * alpha, scaleHalf, alpha);
                                    font.setStyle(1, 30, 255, 255, 255, 255);
                                    font.setBackgroundColor(0, 0, 0, 255);
                                    String levelText = com.landetix.config.StringTable.getString("GameUI.18") + com.landetix.sd3.popup.MenuData.getRate(com.landetix.text.BattleController.stageIndex);
                                    font.drawText2(levelText, (181 + centerX + 64), (324 + centerY + 35), -3, 10);
                                }
                            }
                        }
                    }
                }
            }
        }

        drawInfoBar(centerX, width, alpha);
        if (badgeIndex >= 0) {
            renderer.drawText(anim, (centerX + 390 + scoreDigitsWidth + 99), centerY + 133, badgeIndex);
        }
        // Reward popup: a darkened full-screen layer with the reward rising and growing above it.
        if (phase2 == 10) {
            {
                float bgAlpha;
                if (fadeTimer < 99) {
                    // max 0.6
                    bgAlpha = (0.06f * (fadeTimer - 89));
                } else {
                    bgAlpha = 0.6f;
                }
                renderer.setColor(0, 0, 0, bgAlpha);
                // The box extends 10 px past every screen edge so no border is left uncovered.
                renderer.drawBox(-10, -10, screenWidth + 20, screenHeight + 20);
                renderer.drawText(portraitTexture, (screenWidth / 2) - 10, 400, fadeTimer);
            }

            if (animTimer >= 0) {
                float scaleT;
                float timeOffsetY;
                if (animTimer < 60) {
                    // For animTimer 0..59, scale grows from 0.7 to 1.0 and the popup rises up to
                    // 70 px. timeOffsetY uses int arithmetic, so it moves in whole-pixel steps,
                    // e.g. animTimer 30 gives 35.
                    scaleT = 0.7f + (0.3f * animTimer / 60);
                    timeOffsetY = 70 * animTimer / 60;
                } else {
                    timeOffsetY = 70;
                    scaleT = 1.0f;
                }
                {
                    // Additive blending for the glow
                    GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                    // The glow rises half as far as the icon and is 1.5 times the icon scale.
                    renderer.drawSpriteRotatedQuad(com.landetix.text.GameView.commonImage, 16, (screenWidth / 2), (276 - timeOffsetY / 2), com.landetix.text.GameView.commonImage.frames[16].width / 2, com.landetix.text.GameView.commonImage.frames[16].height / 2, glowScale, 1.5f * scaleT);
                    GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
                    switch (com.landetix.text.BattleController.resultData[0]) {
                        case 1:
                            {
                                int iconW = com.landetix.text.GameView.commonImage.frames[38].width;
                                int iconH = com.landetix.text.GameView.commonImage.frames[38].height;
                                float iconX = (screenWidth / 2) - iconW * scaleT / 2;
                                float iconY = (315 - iconH * scaleT / 2) - timeOffsetY;

                                renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 38, iconX, iconY, scaleT);
                                String amountText = com.landetix.config.StringTable.getString("GameUI.19") + GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]);
                                font.setStyle(2, 24, 255, 210, 0, 255);
                                font.setBackgroundColor(0, 0, 0, 255);
                                font.drawTextScaled(amountText, screenWidth / 2, iconY + 110 * scaleT, 20, -2, scaleT, scaleT);
                                text = String.format(com.landetix.config.StringTable.getString("GameUI.20"), GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]));
                            }
                            break;
                        case 3:
                            final int GEMMA_ITEM_ID = 57;
                            {
                                int iconW = com.landetix.text.GameView.commonImage.frames[GEMMA_ITEM_ID].width;
                                int iconH = com.landetix.text.GameView.commonImage.frames[GEMMA_ITEM_ID].height;
                                float iconX = (screenWidth / 2) - iconW * scaleT / 2;
                                float iconY = (315 - iconH * scaleT / 2) - timeOffsetY;

                                renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, GEMMA_ITEM_ID, iconX, iconY, scaleT);
                                String amountText = com.landetix.config.StringTable.getString("GameUI.22") + GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]);
                                font.setStyle(2, 24, 255, 210, 0, 255);
                                font.setBackgroundColor(0, 0, 0, 255);
                                font.drawTextScaled(amountText, screenWidth / 2, iconY + 110 * scaleT, 20, -2, scaleT, scaleT);
                                text = String.format(com.landetix.config.StringTable.getString("GameUI.23"), GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]));
                            }
                            break;
                        case 6:
                            {
                                float iconX = (screenWidth / 2) - effectSprites[0].frames[0].width * scaleT / 2;
                                float iconY = (315 - effectSprites[0].frames[0].height * scaleT / 2) - timeOffsetY;
                                unitRecord.stage = com.landetix.text.BattleController.resultData[1];
                                unitRecord.level = 1;
                                com.landetix.text.GameView.gameState.unitDrawer.drawUnit(unitRecord, iconX, iconY, scaleT, -1, false, false, false, false, false, false, false);
                                // stage packs a table row and an index: stage / 1000 picks the row
                                // and stage % 1000 the entry. For example, 2015 reads
                                // itemTable[2][15] and formats 3 as the second argument.
                                com.landetix.text.Item itemRef = com.landetix.text.GameView.itemTable[unitRecord.stage / 1000][unitRecord.stage % 1000];

                                text = String.format(com.landetix.config.StringTable.getString("GameUI.25"), itemRef.name, unitRecord.stage / 1000 + 1);
                            }
                            break;
                    }
                    // The caption appears at 55, overlapping the last frames of the scale-up. From
                    // 55 to 64 it fades from 0 to 0.9 and slides from -12 to -1.2 px. From 65 it
                    // is opaque and at rest, so the tint is only reset when it was changed.
                    if (animTimer >= 55) {
                        float verticalOffset2 = 0;
                        if (animTimer < 65) {
                            // Fade in and slide down
                            float alpha2 = (0.1f * (animTimer - 55));
                            com.landetix.graphics.GlRenderer.setTintColor(alpha2, alpha2, alpha2, alpha2);

                            verticalOffset2 = (1.2f * (animTimer - 55) - 12);
                        }
                        renderer.drawSpriteRect(sprites[1], 32, 410, 444 + verticalOffset2, 377, 62);
                        font.setStyle(2, 21, 255, 255, 255, 255);
                        font.setBackgroundColor(0, 0, 0, 255);
                        font.drawText2(text, screenWidth / 2, 463 + verticalOffset2, -2, 20);
                        font.setBackgroundColor(0, 0, 0, 255);
                        font.drawText2(com.landetix.config.StringTable.getString("GameUI.28"), screenWidth / 2, 486 + verticalOffset2, -2, 20);
                        if (animTimer < 65) {
                            com.landetix.graphics.GlRenderer.setTintColor(1, 1, 1, 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the result panel. During the first phases (2 or less), it also draws a header sprite
     * whose height follows scrollY, 209 px down when scrollY is 0.
     */
    public void draw() {
        drawResultPanel(this.scale, this.alpha);
        if (phase2 <= 2) {
            renderer.drawSprite(sprites[1], 7, com.landetix.text.BattleController.screenWidth / 2 - (sprites[1].frames[7].width / 2), 91 - this.scrollY + 118);
        }
    }
}
