package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.ActionLog;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.battle.Luck;

/**
 * Popup screens drawn over the menu.
 */
public class PopupScreen {
    public static int popupCount;
    public static int mode;
    public static GameState menuState;
    public static int currentPopup = -1;
    public static String[] labels = new String[10];
    public static int[] counts = new int[10];

    private int state;
    protected boolean isActive;
    public float listScrollT;
    public float listScrollB;
    public float alpha;

    protected float scale;
    protected float baseScale;

    public int selectedIndex;
    public int cursorFrame;

    // ── レンダラ参照 ──────────────────────────────────────────────
    protected Content renderer;

    protected TextureAtlas background;

    Animation backgroundTex;
    Animation cursorSprite2 = null;
    Animation background2 = null;
    TextureAtlas badgeSprite3 = null;
    TextureAtlas frameSummary = null;
    TextureAtlas frameSprite = null;
    TextureAtlas shadowSprite = null;
    TextureAtlas detailFrame = null;

    public int mode2 = -1;

    private float[] offsets;
    private float[] targets;
    private float[] knobScales;
    private float[] itemAlphas;
    private float transitionFactor;

    protected MenuScreen gameView;

    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;

    /** 報酬ポップアップ. */
    private void drawRewardPopup() {
        GameState gameState = menuState;
        int phaseIndex = GameState.maskToIndex(gameState.phase);

        drawBackdrop();

        // Main Panel
        if (gameState.focusUser == gameState.winner) {
            renderer2.drawSpriteRect(badgeSprite3, 0, 141, 101, 916, 468);
        } else {
            renderer2.drawSpriteRect(badgeSprite3, 1, 141, 101, 916, 468);
        }

        // Corner tabs
        renderer2.drawSprite(badgeSprite3, 2, 208, 94);
        // The same corner tab, flipped vertically, closes the bottom edge of the panel.
        renderer2.drawSpriteFlippedV(badgeSprite3, 2, 208, 563);

        // The phase icon frame is 6 plus the index derived from the phase mask.
        renderer2.drawSprite(badgeSprite3, 6 + phaseIndex, 471, 121);
        if (gameState.focusUser == gameState.winner) {
            renderer2.drawSprite(badgeSprite3, 11, 608, 120);
        } else {
            renderer2.drawSprite(badgeSprite3, 12, 608, 120);
        }

        renderer2.drawSprite(badgeSprite3, 16, 238, 208);
        // The bar spans frame 17's width scaled by totalScore / (pixelsPerUnit * 14); a score of
        // pixelsPerUnit * 7 fills half the frame. The ratio is used as is, and the rank glow and
        // label below are placed at the bar's end.
        float barWidth = badgeSprite3.frames[17].width * ((float) gameState.totalScore / (GameView.pixelsPerUnit * 14));
        renderer2.drawSpriteQuad10(badgeSprite3, 17, 243, 211, 0.0f, 0.0f, barWidth, (float) badgeSprite3.frames[17].height, barWidth, (float) badgeSprite3.frames[17].height);

        // Rank bar
        if (gameState.rankStatus[1] < 10000) {
            // Additive blending makes the marker glow; the blend must go back to the normal alpha
            // mode right after, or every later draw in the frame would also add.
            GLES11.glBlendFunc(1, 1); // GL_ONE, GL_ONE
            renderer2.drawSpriteCenteredXY(badgeSprite3, 13, 243 + barWidth, 230, 1.0f, 1.0f);
            GLES11.glBlendFunc(1, 771); // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
        }
        // Only rankStatus[0] values 0 and 1 reach here, so the label frame is always 14 or 15 and
        // the background colour has exactly two cases.
        if (gameState.rankStatus[0] < 2) {
            float labelX = 243 + barWidth - badgeSprite3.frames[14].width / 2;
            renderer2.drawSprite(badgeSprite3, gameState.rankStatus[0] + 14, labelX, 178);
            textRenderer.setStyle(2, 13, 255, 255, 255, 255);
            if (gameState.rankStatus[0] == 1) {
                textRenderer.setBackgroundColor(3, 0, 116, 255);
            } else {
                textRenderer.setBackgroundColor(151, 20, 0, 255);
            }
            String rankText = GameState.formatScore(gameState.rankStatus[1]) + StringTable.getString("Popup.657");
            textRenderer.drawText2(rankText, labelX + badgeSprite3.frames[14].width / 2 + 1.0f, 193, -1, 20);
            // Restores the default style and black background so the name rows below do not
            // inherit the rank label's colours.
            textRenderer.setStyle(2, 16, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
        }

        // Player names
        String localizedNameLeft;
        if (gameState.focusUser == 0) {
            localizedNameLeft = String.format(StringTable.getString("Popup.658"), gameState.scores[0], gameState.names[0]);
        } else {
            localizedNameLeft = String.format(StringTable.getString("Popup.659"), gameState.scores[0], gameState.names[0]);
        }
        textRenderer.setStyle(2, 18, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(localizedNameLeft, 288, 264, -2, 40);
        String localizedNameRight;
        if (gameState.focusUser == 1) {
            localizedNameRight = String.format(StringTable.getString("Popup.660"), gameState.scores[1], gameState.names[1]);
        } else {
            localizedNameRight = String.format(StringTable.getString("Popup.661"), gameState.scores[1], gameState.names[1]);
        }
        textRenderer.setStyle(2, 18, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(localizedNameRight, 913, 264, -2, 50);

        renderer2.drawSprite(badgeSprite3, 3, 326, 283);
        renderer2.drawSprite(badgeSprite3, 4, 497, 283);
        if (gameState.focusUser == 0) {
            renderer2.drawSprite(badgeSprite3, 5, 321, 278);
        } else {
            renderer2.drawSprite(badgeSprite3, 5, 492, 278);
        }

        // Score rows
        for (int row = 0; row < 7; row++) {
            float rowY = 332 + row * 30;
            // The focused row's label is drawn in yellow; score cells are highlighted only in the
            // focused user's column.
            if (row == gameState.focusRow) {
                textRenderer.setStyle(2, 18, 255, 234, 0, 255);
            } else {
                textRenderer.setStyle(2, 18, 243, 224, 166, 255);
            }
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String rowLabel = StringTable.getString(BattleConstants.popupKeysH[row]);
            textRenderer.drawText2(rowLabel, 243, rowY, -1, 0);

            if (row == gameState.focusRow && gameState.focusUser == 0) {
                textRenderer.setStyle(2, 18, 255, 234, 0, 255);
            } else {
                textRenderer.setStyle(2, 18, 255, 255, 255, 255);
            }
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String scoreLeftText = String.format(StringTable.getString("Popup.662"), gameState.sums[0][row]);
            textRenderer.drawText2(scoreLeftText, 354, rowY + 11.0f, -1, 20);

            if (row == gameState.focusRow && gameState.focusUser == 1) {
                textRenderer.setStyle(2, 18, 255, 234, 0, 255);
            } else {
                textRenderer.setStyle(2, 18, 255, 255, 255, 255);
            }
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String scoreRightText = String.format(StringTable.getString("Popup.663"), gameState.sums[1][row]);
            textRenderer.drawText2(scoreRightText, 524, rowY + 11.0f, -1, 20);

            String statusText;
            // Status 2 shows the fixed string in place of a score and skips the colour choice
            // below.
            if (gameState.columnStatus[row][0] == 2) {
                statusText = StringTable.getString("Popup.664");
                textRenderer.setStyle(2, 18, 243, 224, 166, 255);
            } else {
                statusText = GameState.formatScore(gameState.columnStatus[row][1]) + StringTable.getString("Popup.665");
                // (focusUser + 1) % 2 is the user not in focus; statuses owned by that user get
                // the larger 22-point font.
                if (gameState.columnStatus[row][0] == (gameState.focusUser + 1) % 2) {
                    if (gameState.columnStatus[row][0] == 0) {
                        textRenderer.setStyle(2, 22, 255, 70, 70, 255);
                    } else {
                        textRenderer.setStyle(2, 22, 70, 197, 255, 255);
                    }
                } else if (gameState.columnStatus[row][0] == 0) {
                    textRenderer.setStyle(2, 18, 255, 70, 70, 255);
                } else {
                    textRenderer.setStyle(2, 18, 70, 197, 255, 255);
                }
            }
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(statusText, 439, rowY + 11.0f, -1, 20);
        }

        // Summary
        textRenderer.setStyle(2, 25, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.666"), 748, 310, -2, 20);
        textRenderer.setStyle(2, 38, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.667"), 748, 353, -2, 20);

        String summaryText;
        // The focused user's total is drawn in the 38-point font at y 377 and the other user's in
        // 27 point at y 372.
        if (gameState.focusUser == 0) {
            summaryText = String.format(StringTable.getString("Popup.668"), gameState.totalUnits[0]);
            textRenderer.setStyle(2, 38, 70, 179, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(summaryText, 717, 377, -4, 50);

            summaryText = String.format(StringTable.getString("Popup.669"), gameState.totalUnits[1]);
            textRenderer.setStyle(2, 27, 255, 70, 70, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(summaryText, 779, 372, -2, 40);
        } else {
            summaryText = String.format(StringTable.getString("Popup.670"), gameState.totalUnits[0]);
            textRenderer.setStyle(2, 27, 70, 179, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(summaryText, 717, 372, -2, 50);

            summaryText = String.format(StringTable.getString("Popup.671"), gameState.totalUnits[1]);
            textRenderer.setStyle(2, 38, 255, 70, 70, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(summaryText, 779, 377, -4, 40);
        }

        // Top cells
        textRenderer.setStyle(2, 25, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.672"), 748, 412, -2, 20);
        for (int i = 0; i < 3; i++) {
            // A negative entry leaves that rank empty; the others are drawn in rank order, first
            // place larger.
            if (gameState.topCells[i] >= 0) {
                // Cell index is packed as three decimal digits
                Cell topCell = gameState.cells[gameState.topCells[i] / 100][gameState.topCells[i] % 100 / 10][gameState.topCells[i] % 10];
                String cellRankLabel = (i + 1) + StringTable.getString("Popup.673") + topCell.itemName;
                float cellNameX;
                float cellNameY;
                if (i == 0) {
                    // Cells whose itemId matches the local player's id are drawn in yellow.
                    if (topCell.itemId == GameView.playerInfo.id) {
                        textRenderer.setStyle(2, 26, 255, 234, 0, 255);
                    } else {
                        textRenderer.setStyle(2, 26, 255, 255, 255, 255);
                    }
                    cellNameX = 590;
                    cellNameY = 437;
                } else {
                    if (topCell.itemId == GameView.playerInfo.id) {
                        textRenderer.setStyle(2, 21, 255, 234, 0, 255);
                    } else {
                        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
                    }
                    cellNameX = 615;
                    if (i == 1) {
                        cellNameY = 472;
                    } else {
                        cellNameY = 504;
                    }
                }
                textRenderer.setBackgroundColor(0, 0, 0, 255);
                textRenderer.drawText2(cellRankLabel, cellNameX, cellNameY, -2, 0);

                String levelText = GameUtils.formatThousands(topCell.level);
                float cellScoreX;
                if (i == 0) {
                    // The whole packed value is compared, so 101 and above take the red style and
                    // 0 to 100 take the blue style.
                    if (gameState.topCells[i] > 100) {
                        textRenderer.setStyle(2, 26, 255, 70, 70, 255);
                    } else {
                        textRenderer.setStyle(2, 26, 70, 197, 255, 255);
                    }
                    cellScoreX = 915;
                } else {
                    if (gameState.topCells[i] > 100) {
                        textRenderer.setStyle(2, 21, 255, 70, 70, 255);
                    } else {
                        textRenderer.setStyle(2, 21, 70, 197, 255, 255);
                    }
                    cellScoreX = 889;
                }
                textRenderer.setBackgroundColor(0, 0, 0, 255);
                textRenderer.drawText2(levelText, cellScoreX, cellNameY, -3, 10);
            }
        }

        gameView.sprites.drawEffect(badgeSprite3, 18, 475, 585, 20050, 0);
    }

    /** レベル選択 */
    private void drawLevelPanel() {
        float s = scale;
        float bs = baseScale;

        drawBackdrop();

        // Centres the scaled frame horizontally and its middle on y 338; the same placement is
        // used by the add menu and the confirm dialog.
        float px = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * s) / 2.0f;
        float py = 338.0f - (float)(GameView.commonImage.frames[1].height / 2) * s;
        renderer2.drawSpriteScaled(GameView.commonImage, 1, px, py, s);

        textRenderer.setStyle(1, 45, 234, 209, 44, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String label = StringTable.getString("Popup.674");
        textRenderer.drawText2(label, (px + 387.0f), (py + 50.0f), -4, 20);

        renderer2.setViewRect((int)px + 40, (int)py + 80, 666, 340);
        // knobScales[0] is used as the scroll offset; the view rect clips the scrolled sheet to
        // the 666 x 340 list area and has to be reset before anything else is drawn.
        renderer2.drawSprite(frameSummary, 0, 40.0f + px, 80.0f + py - knobScales[0]);
        renderer2.resetViewRect();

        float scrollTrackH = 284.0f;
        // With no scroll range (knobScales[1] of 0 or less) the track and knob are hidden, which
        // also keeps the division below from dividing by zero.
        if (knobScales[1] > 0.0f) {
            renderer2.drawSpriteRect(Sprites.mainSheet, 64, 728.0f + px, py + 94.0f, Sprites.mainSheet.frames[64].width, scrollTrackH);
            // The knob travels the track height minus its own height. With a 40 px knob and the
            // offset at half of knobScales[1], it sits 122 px below the track top.
            float knobY = py + 94.0f + (scrollTrackH - (float)Sprites.mainSheet.frames[65].height) * knobScales[0] / knobScales[1];
            renderer2.drawSprite(Sprites.mainSheet, 65, 728.0f + px, knobY);
        }

        if (!MenuData.menuTitle.isEmpty()) {
            gameView.sprites.drawEffect(frameSummary, 1, px + 584.0f, py + 34.0f, 20820, 0);
        }

        gameView.sprites.drawEffect(Sprites.mainSheet, 78, px - 55.0f, py + 408.0f, 20050, 0);
    }

    /** 【メニュー】追加項目メニュー */
    private void drawAddMenuPanel() {
        float s = scale;
        float bs = baseScale;

        drawBackdrop();

        float px = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * s) / 2.0f;
        float py = 338.0f - (float)(GameView.commonImage.frames[1].height / 2) * s;
        renderer2.drawSpriteScaled(GameView.commonImage, 1, px, py, s);

        textRenderer.setStyle(1, 45, 234, 209, 44, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String label = StringTable.getString("MenuAdd.46");
        textRenderer.drawText2(label, (px + 387.0f), (py + 50.0f), -4, 20);

        renderer2.setViewRect((int)px + 40, (int)py + 80, 666, 340);

        renderer2.drawSprite(frameSprite, 0, 40.0f + px, 80.0f + py - knobScales[0]);
        renderer2.resetViewRect();

        float scrollTrackH = 284.0f;
        if (knobScales[1] > 0.0f) {
            renderer2.drawSpriteRect(Sprites.mainSheet, 64, 728.0f + px, py + 94.0f, Sprites.mainSheet.frames[64].width, scrollTrackH);
            float knobY = py + 94.0f + (scrollTrackH - (float)Sprites.mainSheet.frames[65].height) * knobScales[0] / knobScales[1];
            renderer2.drawSprite(Sprites.mainSheet, 65, 728.0f + px, knobY);
        }

        gameView.sprites.drawEffect(Sprites.mainSheet, 78, px - 55.0f, py + 408.0f, 20050, 0);
    }

    /** ステータス表示 */
    private void drawNodeLayout() {
        drawBackdrop();
        renderer2.drawSprite(shadowSprite, 0, 105, 110);
        // The fourth argument is always twice the third plus one. At x 720 the indices run 7 then
        // 6, unlike the other columns.
        drawSlot(174, 316, 0, 1);
        drawSlot(174, 506, 1, 3);
        drawSlot(356, 506, 2, 5);
        drawSlot(356, 316, 3, 7);
        drawSlot(538, 316, 4, 9);
        drawSlot(538, 506, 5, 11);
        drawSlot(720, 316, 7, 15);
        drawSlot(720, 506, 6, 13);
        drawSlot(902, 316, 8, 17);
        drawSlot(902, 506, 9, 19);
        gameView.sprites.drawEffect(Sprites.mainSheet, 78, 127.0f, 581.0f, 20050, 0);
    }

    /** 詳細カード */
    private void drawDetailCard() {
        drawBackdrop();
        renderer2.drawSprite(detailFrame, 0, 240.0f, 177.0f);

        gameView.sprites.drawEffect(detailFrame, 1, 495.0f, 431.0f, 20900, 0);

        gameView.sprites.drawEffect(Sprites.mainSheet, 78, 200.0f, 509.0f, 20050, 0);
    }

    /** スロット一覧 */
    private void drawItemGrid2() {
        // The backdrop is drawn only while mode2 keeps a negative value such as its initial -1.
        if (mode2 < 0) {
            drawBackdrop();
        }

        float px = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2.0f;
        float py = 338.0f - (float)(background.frames[0].height / 2) * scale;
        renderer2.drawSpriteScaled(background, 0, px, py, scale);

        renderer2.drawSpriteRect(Sprites.iconSheet, 209, px + 42.0f, py + 114.0f, 139.0f, 196.0f);
        renderer2.drawSpriteRect(Sprites.iconSheet, 190 + Luck.tier, px + 65.0f, py + 126.0f, 91.0f, 116.0f);

        textRenderer.setStyle(2, 30, 255, 198, 0, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String dayInfo = StringTable.getString("Popup.675") + (GameView.playerInfo.level + 1);
        textRenderer.drawText2(dayInfo, 111.0f + px, py + 259.0f, -3, 20);

        String timeStr = GameUtils.formatClock(GameView.playerInfo.playTime) + StringTable.getString("Popup.676");

        textRenderer.setStyle(2, 22, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(timeStr, 111.0f + px, py + 290.0f, -2, 20);
        textRenderer.setStyle(2, 18, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.677"), px + 511.0f, py + 404.0f, -1, 20);

        // Ten slots in a 5 x 2 grid, 160 px across and 170 px down; slot 7 sits at px + 515, py +
        // 229.
        for (int slot = 0; slot < 10; ++slot) {
            float slotX = px + 195.0f + (float)(slot % 5 * 160);
            float slotY = py + 59.0f + (float)(slot / 5 * 170);

            renderer2.drawSpriteRect(Sprites.iconSheet, 199, slotX, slotY, 143.0f, 143.0f);

            // slotTable rows for a tier are 20 apart, while slotStates and itemAlphas are indexed
            // by the on-screen slot alone.
            int slotIndex = slot + Luck.tier * 20;
            int itemFrame = Luck.slotTable[slotIndex][0];

            // Alpha fade based on state
            if (Luck.slotStates[slot][0] < 0) {
                GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 1.0f);
            } else {
                // While another slot is selected, cursorFrame 390 and above eases this slot toward
                // 0.2, 30 and below eases it back to 1, and values in between hold it at 0.2.
                if (selectedIndex >= 0 && selectedIndex != slot) {
                    if (cursorFrame >= 390) {
                        if (itemAlphas[slot] > 0.2f) {
                            // Each frame closes a tenth of the remaining gap, so 1.0 goes to 0.92,
                            // then 0.848, and never quite reaches the limit.
                            itemAlphas[slot] -= (itemAlphas[slot] - 0.2f) / 10.0f;
                        }
                    } else if (cursorFrame <= 30) {
                        if (itemAlphas[slot] < 1.0f) {
                            itemAlphas[slot] += (1.0f - itemAlphas[slot]) / 10.0f;
                        }
                    } else {
                        itemAlphas[slot] = 0.2f;
                    }
                } else {
                    if (itemAlphas[slot] < 1.0f) {
                        itemAlphas[slot] += (1.0f - itemAlphas[slot]) / 10.0f;
                    }
                }
                // The tint is set only while faded; all four channels take the same value so
                // colour and alpha fade together.
                if (itemAlphas[slot] < 1.0f) {
                    GlRenderer.setTintColor(itemAlphas[slot], itemAlphas[slot], itemAlphas[slot], itemAlphas[slot]);
                }
            }

            gameView.sprites.drawEffectScaled(gameView.sprites.cellSheet, itemFrame, slotX + 11.0f, slotY + 13.0f, 500050 + slot, 1, 0.75f);

            // A badge value of 1 selects icon frame 207, 2 selects 208, and so on; 0 or less draws
            // no badge.
            if (Luck.slotTable[slotIndex][1] > 0) {
                renderer2.drawSpriteRect(Sprites.iconSheet, 207 + Luck.slotTable[slotIndex][1] - 1, slotX + 2.0f, slotY + 2.0f, 44.0f, 54.0f);
            }

            // The tint must be cleared after the icon and badge but before the overlay and later
            // sprites, which draw at full colour.
            if (Luck.slotStates[slot][0] < 0 || itemAlphas[slot] < 1.0f) {
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }

            if (Luck.slotStates[slot][0] < 0) {
                renderer2.drawSpriteRect(Sprites.mainSheet, 261, slotX + 4.0f, slotY + 23.0f, 136.0f, 117.0f);
                textRenderer.setStyle(2, 18, 255, 88, 88, 255);
                textRenderer.setBackgroundColor(0, 0, 0, 255);
                String unlockText = String.format(StringTable.getString("Popup.679"),
                    Luck.slotStates[slot][1] + 1,
                    GameUtils.formatThousands(ActionLog.slotIndexes[Luck.slotStates[slot][1]]));
                textRenderer.drawText2(unlockText, slotX + 71.0f, slotY + 85.0f, -1, 20);
            }
        }

        if (selectedIndex >= 0) {
            float infoX = px + 195.0f + (float)(selectedIndex % 5 * 160);
            float infoY = py + 59.0f + (float)(selectedIndex / 5 * 170);
            int selectedItemId = selectedIndex + Luck.tier * 20;

            // Bottom-row slots (5 to 9) put the info card 100 px below the slot's top edge, and
            // top-row slots put it 150 px above.
            if (selectedIndex >= 5) {
                drawInfoCard(selectedIndex, infoX - 88.0f, infoY + 100.0f, selectedItemId);
            } else {
                drawInfoCard(selectedIndex, infoX - 88.0f, infoY - 150.0f, selectedItemId);
            }
        }

        gameView.sprites.drawEffect(Sprites.mainSheet, 78, px - 50.0f, py + 383.0f, 20050, 0);
    }

    /** 購入確認 */
    private void drawConfirmDialog() {
        drawBackdrop();

        float px = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float py = 338.0f - (float)(GameView.commonImage.frames[1].height / 2) * scale;
        renderer2.drawSpriteScaled(GameView.commonImage, 1, px, py, scale);

        textRenderer.setStyle(1, 40, 234, 209, 44, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String title = StringTable.getString("Popup.681");
        textRenderer.drawText2(title, 293.0f + px, py + 60.0f, -3, 20);

        textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String line1 = StringTable.getString("Popup.682");
        textRenderer.drawText2(line1, 298.0f + px, py + 136.0f, -2, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String line2 = StringTable.getString("Popup.683");
        textRenderer.drawText2(line2, 298.0f + px, py + 166.0f, -2, 20);

        // Cost display; the cost grows with the minutes left on the slot
        int costMul = 1;
        textRenderer.setStyle(2, 30, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // Each whole minute left on the slot adds one to the base of 1 before scaling by
        // Luck.multiplier. With 150000 left, 150000 / 60000 = 2, giving 3 * multiplier; an expired
        // slot costs just the multiplier.
        String costStr = String.valueOf(
                ((Luck.slotTimes[selectedIndex] > GameView.currentTick)
                        ? costMul + (int)(Luck.slotTimes[selectedIndex] - GameView.currentTick) / 60000 : costMul) * (Luck.multiplier)
        ) + StringTable.getString("Popup.684");
        // Centres the 49 px coin icon, a 2 px gap and the cost text as one group on x = px + 296.
        float iconX = 296.0f + px - (51.0f + TextRenderer.measureTextWidth(costStr, -3.0f)) / 2.0f;
        renderer2.drawSpriteRect(GameView.commonImage, 57, iconX, py + 187.0f, 49.0f, 50.0f);
        textRenderer.drawText2(costStr, iconX + 51.0f, py + 200.0f, -3, 0);

        // Buttons
        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        float yesTab = py + 269.0f;

        gameView.sprites.drawEffect(GameView.commonImage, 10, px + 46.0f, yesTab, 20050, 0);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String yes = StringTable.getString("Popup.685");
        // Centres the label on the label rectangle held in gameView.sprites, so each label must
        // stay right after its own button's drawEffect call.
        textRenderer.drawText2(yes, gameView.sprites.labelX + gameView.sprites.labelWidth / 2.0f, gameView.sprites.labelY + gameView.sprites.labelHeight / 2.0f, 20, -2, gameView.sprites.labelScale, gameView.sprites.labelScale);

        gameView.sprites.drawEffect(GameView.commonImage, 10, px + 300.0f, yesTab, 500100, 0);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String no = StringTable.getString("Popup.686");
        textRenderer.drawText2(no, gameView.sprites.labelX + gameView.sprites.labelWidth / 2.0f, gameView.sprites.labelY + gameView.sprites.labelHeight / 2.0f, 20, -2, gameView.sprites.labelScale, gameView.sprites.labelScale);
    }
}
