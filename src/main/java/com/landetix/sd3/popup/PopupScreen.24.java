package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.Luck;
import com.landetix.text.FrameState;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;

/**
 * Draws the popup dialogs.
 */
public class PopupScreen {

    // ---- Shared static fields ----
    public static int frameCount;
    public static int closeTimer;
    public static int cursorY;
    public static boolean confirmed;
    public static String[] hints = new String[4];

    // ---- Per-instance fields ----
    public int mode;
    protected float scale;
    protected float baseScale;
    protected float alpha2;
    protected MenuScreen gameView;
    protected Content renderer;
    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;
    public int selectedIndex;
    public int cursorY2;
    private float offsetX;
    private float offsetY;

    TextureAtlas atlas2 = null;
    private float cellScale;

    public boolean[] buttonEnabled;

    /**
     * Draw the popup with a remaining-time counter in minutes and two buttons.
     */
    private void drawTimerPopup() {
        drawBackdrop();
        // Centres frame 1 horizontally on the screen and vertically on y = 338. The half height is
        // taken with integer division before scaling.
        float f = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float f1 = 338F - ((float) (GameView.commonImage.frames[1].height / 2)) * scale;
        renderer2.drawScaled(GameView.commonImage, 1, f, f1, scale);
        textRenderer.setFont(1, 40, 234, 209, 44, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.687"), f + 293F, f1 + 60F, -3, 20);
        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.688"), f + 298F, f1 + 151F, -2, 20);
        textRenderer.setFont(2, 30, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        // Minutes are rounded up by adding one to the whole minutes left, so 90,000 ms left shows
        // 2 and 30,000 ms shows 1. The cast applies to the millisecond difference before dividing,
        // so that difference must fit in an int (about 24.8 days).
        int i = 0;
        // Remaining time in minutes
        if (Luck.endTimes[selectedIndex] > GameView.currentTime)
            i = 1 + (int) (Luck.endTimes[selectedIndex] - GameView.currentTime) / 60000;
        if (i <= 0) {
            float f2 = (296F + f) - TextRenderer.measureWidth(StringTable.get("Popup.689"), -3F) / 2.0F;
            textRenderer.drawText(StringTable.get("Popup.690"), f2, f1 + 200F, -3, 0);
        } else {
            String s1 = i + StringTable.get("Popup.691");
            // Centres the 48 px icon slot plus the text on x = f + 296; a 100 px wide text starts
            // the icon at f + 222.
            float f5 = (296F + f) - (48F + TextRenderer.measureWidth(s1, -3F)) / 2.0F;
            renderer2.drawSized(GameView.commonImage, 39, f5, f1 + 187F, 46F, 53F);
            textRenderer.drawText(s1, f5 + 46F, f1 + 200F, -3, 0);
        }
        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 46F, f1 + 269F, 20050, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        // The label is centred on sprites.buttonX/Y/Width/Height as read just after drawButton, so
        // each label must be drawn right after its own button and before the next one.
        textRenderer.drawTextScaled(StringTable.get("Popup.692"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 300F, f1 + 269F, 500101, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.693"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
    }

    /**
     * Draw the popup showing the Luck label with an icon and two buttons.
     */
    private void drawStockPopup() {
        drawBackdrop();
        float f = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float f1 = 338F - ((float) (GameView.commonImage.frames[1].height / 2)) * scale;
        renderer2.drawScaled(GameView.commonImage, 1, f, f1, scale);
        textRenderer.setFont(1, 40, 234, 209, 44, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.694"), f + 293F, f1 + 60F, -3, 20);
        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.695"), f + 298F, f1 + 120F, -2, 20);
        renderer2.drawSized(GameView.commonImage, 39, f + 235F, f1 + 196F, 54F, 57F);
        textRenderer.setFont(2, 35, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(Luck.label + StringTable.get("Popup.696"), f + 290F, f1 + 210F, -3, 0);
        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 46F, f1 + 269F, 20050, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.697"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 300F, f1 + 269F, 500110, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.698"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
    }

    /**
     * Draw the popup for the selected frame state: its card, a value from
     * MenuData.cellCounts with the matching icon, and two buttons.
     */
    private void drawItemPopup() {
        drawBackdrop();
        float f = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float f1 = 338F - ((float) (GameView.commonImage.frames[1].height / 2)) * scale;
        renderer2.drawScaled(GameView.commonImage, 1, f, f1, scale);
        textRenderer.setFont(1, 40, 234, 209, 44, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.699"), f + 293F, f1 + 60F, -3, 20);
        textRenderer.setFont(2, 20, 252, 226, 171, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.700"), f + 175F, f1 + 108F, -2, 20);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.701"), f + 399F, f1 + 108F, -2, 20);
        // selectedIndex must be a valid index into frameStates, and s.type a valid row of
        // MenuData.cellCounts.
        FrameState s = GameView.playerInfo.frameStates.get(selectedIndex);
        gameView.sprites.drawCard(f + 124F, f1 + 121F, 1.0F, s.level, s.type, -1);
        String s1;
        // Column 3 is shown with icon 38 when positive; otherwise column 4 is shown with icon 39.
        if (MenuData.cellCounts[s.type][3] > 0) {
            s1 = StringTable.get("Popup.702") + MenuData.cellCounts[s.type][3];
            renderer2.drawSized(GameView.commonImage, 38, f + 366F, f1 + 141F, 67F, 69F);
        } else {
            s1 = StringTable.get("Popup.703") + MenuData.cellCounts[s.type][4];
            renderer2.drawSized(GameView.commonImage, 39, f + 366F, f1 + 141F, 65F, 69F);
        }
        textRenderer.setFont(2, 25, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(s1, f + 401F, f1 + 182F, -2, 0);
        renderer2.draw(Sprites.uiImage, 80, f + 274F, f1 + 152F);
        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.704"), f + 298F, f1 + 241F, -2, 20);
        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 46F, f1 + 269F, 20050, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.705"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 300F, f1 + 269F, 500110, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.706"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
    }

    /**
     * Draw a message popup with two buttons.  In mode 0 the buttons are drawn
     * scaled along with the popup, otherwise as regular buttons.
     */
    private void drawTwoPagePopup() {
        // Ratio of current to base scale, so baseScale must not be zero. Offsets below are
        // multiplied by it so text stays in place on the panel as it resizes; scale 0.5 over
        // baseScale 1.0 halves every offset.
        float f = scale / baseScale;
        drawBackdrop();
        float f1 = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float f2 = 338F - ((float) (GameView.commonImage.frames[1].height / 2)) * scale;
        renderer2.drawScaled(GameView.commonImage, 1, f1, f2, scale);
        textRenderer.setFont(1, 49, 255, 246, 0, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.707"), MenuScreen.screenWidth / 2, f2 + 55F * f, 20, -4, f, f);
        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.708"), MenuScreen.screenWidth / 2, f2 + 170F * f, 20, -2, f, f);
        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        // Mode 0 draws the buttons as plain scaled sprites without drawButton. The labels sit 124
        // px right of each button's left edge, scaled by f.
        if (mode == 0) {
            renderer2.drawScaled(GameView.commonImage, 10, f1 + 44F * f, f2 + 271F * f, f);
            textRenderer.drawTextScaled(StringTable.get("Popup.709"), f1 + 168F * f, f2 + 304F * f, 20, -2, f, f);
            renderer2.drawScaled(GameView.commonImage, 10, f1 + 299F * f, f2 + 271F * f, f);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.get("Popup.710"), f1 + 423F * f, f2 + 304F * f, 20, -2, f, f);
        } else {
            gameView.sprites.drawButton(GameView.commonImage, 10, f1 + 44F, f2 + 271F, 20050, 0);
            textRenderer.drawTextScaled(StringTable.get("Popup.711"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            gameView.sprites.drawButton(GameView.commonImage, 10, f1 + 299F, f2 + 271F, 20075, 0);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.get("Popup.712"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    /**
     * Draw the three goal entries with their current and next value, an
     * upgrade button for each entry below GameConfig.pendingCount, and one
     * button at the bottom.
     */
    private void drawRewardPopup2() {
        float f = scale / baseScale;
        drawBackdrop();
        float f1 = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float f2 = 338F - ((float) (GameView.commonImage.frames[1].height / 2)) * scale;
        renderer2.drawScaled(GameView.commonImage, 1, f1, f2, scale);
        textRenderer.setFont(1, 49, 255, 246, 0, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.713"), MenuScreen.screenWidth / 2, f2 + 55F * f, 20, -4, f, f);
        float f3 = f2 + 95F;
        for (int i = 0; i < 3; i++) {
            // Three columns 180 px apart, with left edges at f1+27, f1+207 and f1+387.
            float f4 = (f1 + 27F) + (float) (180 * i);
            renderer2.draw(gameView.sprites.upgradeImage, 7, f4, f3);
            String s = String.format(StringTable.get("Popup.714"), StringTable.get(MenuData.goalNames[i]));
            textRenderer.setFont(2, 18, MenuData.goalColors[i][0], MenuData.goalColors[i][1], MenuData.goalColors[i][2], 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawText(s, f4 + 61F, f3 + 26F, -1, 20);
            String s1;
            // At pendingCount the entry is maxed out: a fixed label replaces the count, and no
            // upgrade button or next value is drawn.
            if (GameView.playerInfo.counts[i] < GameConfig.pendingCount) {
                textRenderer.setFont(2, 14, 255, 255, 255, 255);
                s1 = StringTable.get("Popup.715") + GameView.playerInfo.counts[i];
            } else {
                textRenderer.setFont(2, 14, 240, 0, 255, 255);
                s1 = StringTable.get("Popup.716");
            }
            textRenderer.drawText(s1, f4 + 130F, f3 + 26F, 0, 20);
            // The current value is goalCounts[i] times the count, and the upgrade line shows the
            // count plus one. With goalCounts[i] = 5 and a count of 2 this reads 10, then 15.
            String s2 = StringTable.get(MenuData.goalLabels[i]) + StringTable.get("Popup.717") + MenuData.goalCounts[i] * GameView.playerInfo.counts[i] + StringTable.get("Popup.718");
            textRenderer.setFont(2, 15, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawText(s2, f4 + 88F, f3 + 50F, -1, 20);
            if (GameView.playerInfo.counts[i] < GameConfig.pendingCount) {
                renderer2.draw(gameView.sprites.upgradeImage, 8, f4 + 80F, f3 + 61F);
                s2 = StringTable.get(MenuData.goalLabels[i]) + StringTable.get("Popup.719") + MenuData.goalCounts[i] * (GameView.playerInfo.counts[i] + 1) + StringTable.get("Popup.720");
                textRenderer.setFont(2, 15, 204, 255, 0, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawText(s2, f4 + 88F, f3 + 87F, -1, 20);
                // Button ids 21010 to 21012, one per column.
                gameView.sprites.drawButton(gameView.sprites.upgradeImage, 4, f1 + 29F + (float) (180 * i), f2 + 208F, 21010 + i, 1);
                // upgradeCosts is indexed by the current count and is only reached while counts[i]
                // < GameConfig.pendingCount, so it needs at least pendingCount entries.
                s2 = GameUtils.formatThousands(UnitSkill.upgradeCosts[GameView.playerInfo.counts[i]]);
                textRenderer.setFont(2, 20, 255, 255, 255, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawTextScaled(s2, gameView.sprites.buttonX + 108F * gameView.sprites.buttonScale, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F + gameView.sprites.buttonScale * 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            } else {
                renderer2.draw(gameView.sprites.upgradeImage, 9, f1 + 29F + (float) (180 * i), f2 + 208F);
            }
        }

        gameView.sprites.drawButton(GameView.commonImage, 10, f1 + 170F, f2 + 268F, 20050, 0);
        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.721"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
    }

    /**
     * Draw the 3x3 grid of cells and the step progress panel.
     */
    private void drawInventoryGrid() {
        drawBackdrop();
        // atlas2 starts null and must be assigned before this popup is drawn.
        float f1 = (MenuScreen.screenWidth - atlas2.frames[0].width * scale) / 2.0F;
        float f2 = 338F - ((float) (atlas2.frames[0].height / 2)) * scale;
        renderer2.drawScaled(atlas2, 0, f1, f2, scale);
        if (GameView.unlockStep > 0)
            renderer2.drawWithAlpha(atlas2, 13 + GameView.unlockStep, f1 + 214F, f2 + 74F, 1.0F);
        // Cells run row by row: j % 3 is the column and j / 3 the row, 90 px apart. j = 5 lands at
        // column 2, row 1, i.e. f1+261, f2+196.
        for (int j = 0; j < 9; j++) {
            float f3 = (81F + f1) + (float) (90 * (j % 3));
            float f4 = (106F + f2) + (float) (90 * (j / 3));
            LineChecker linechecker = GameView.lineCheckers[j];
            // Each cell has three states: unfinished (progress text), finished but claimed == 0
            // (button with badge), and claimed (dimmed icon).
            if (linechecker.current < linechecker.required) {
                // imageIndex packs a sheet and a cell: 28 cells per entry of GameView.cellImages,
                // six frames per cell. For imageIndex 30 this gives sheet 1 and frame 12.
                int k = linechecker.imageIndex / 28;
                int l = (linechecker.imageIndex - k * 28) * 6;
                renderer2.drawSized(GameView.cellImages[k], l, f3 + 6F, f4 + 6F, 74F, 74F);
                textRenderer.setFont(2, 18, 255, 105, 105, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                String s = linechecker.current + StringTable.get("Popup.722") + linechecker.required;
                textRenderer.drawText(s, f3 + 41.5F, f4 + 72F, -1, 20);
            } else if (linechecker.claimed == 0) {
                // Ids 500200 to 500208 follow the cell index.
                gameView.sprites.drawButton(atlas2, 1, f3, f4, 500200 + j, 0);
                // Puts the badge at the button's right edge, using the width difference between
                // atlas2 frame 1 and uiImage frame 7, scaled with the button.
                float f5 = gameView.sprites.buttonX + (float) (atlas2.frames[1].width - Sprites.uiImage.frames[7].width) * gameView.sprites.buttonScale;
                float f6 = gameView.sprites.buttonY - (float) 1 * gameView.sprites.buttonScale;
                gameView.sprites.drawBadge(f5, f6, gameView.sprites.buttonScale);
            } else {
                renderer2.draw(atlas2, 2, f3, f4);
                // Same sheet and frame split as for unfinished cells.
                int i1 = linechecker.imageIndex / 28;
                int j1 = (linechecker.imageIndex - i1 * 28) * 6;
                // setColor is a global tint. The 0.4 dims the claimed icon, and the reset to 1.0
                // right after is needed or every later sprite would stay dimmed.
                GlRenderer.setColor(0.4F, 0.4F, 0.4F, 0.4F);
                renderer2.drawSized(GameView.cellImages[i1], j1, f3 + 6F, f4 + 6F, 74F, 74F);
                GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                textRenderer.setFont(2, 18, 255, 255, 255, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawText(StringTable.get("Popup.723"), f3 + 41.5F, f4 + 43F, -1, 20);
            }
        }

        // The step panel is drawn only for unlockStepCount 0 to 7, which selects atlas2 frames 6
        // to 13. Frames from 14 up are used by unlockStep.
        if (GameView.unlockStepCount < 8) {
            textRenderer.setFont(2, 25, 255, 255, 255, 255);
            textRenderer.setOutline(53, 32, 16, 255);
            // Step numbers are shown one-based.
            String s2 = String.format(StringTable.get("Popup.724"), Integer.valueOf(GameView.unlockStepCount + 1));
            textRenderer.drawText(s2, f1 + 866F, f2 + 131F, -2, 20);
            // The rotating glow shows when unlockStep is ahead of unlockStepCount. alpha2 is
            // passed as its rotation argument.
            if (GameView.unlockStep > GameView.unlockStepCount) {
                // Additive blending (GL_ONE, GL_ONE) for the glow. The usual GL_ONE,
                // GL_ONE_MINUS_SRC_ALPHA mode is restored right after, and every later draw
                // depends on that.
                GLES11.glBlendFunc(1, 1);
                renderer2.drawRotated(atlas2, 5, f1 + 787F, f2 + 147F, atlas2.frames[5].width / 2, atlas2.frames[5].height / 2, alpha2);
                GLES11.glBlendFunc(1, 771);
            }
            renderer2.draw(atlas2, 6 + GameView.unlockStepCount, f1 + 812F, f2 + 169F);
            // Greys the step button while unlockStep has not passed unlockStepCount. The same test
            // below restores full colour, so both conditions must stay identical.
            if (GameView.unlockStep <= GameView.unlockStepCount)
                GlRenderer.setColor(0.3F, 0.3F, 0.3F, 0.3F);
            gameView.sprites.drawButton(atlas2, 4, f1 + 803F, f2 + 297F, 500210, 0);
            if (GameView.unlockStep <= GameView.unlockStepCount)
                GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        if (GameView.unlockStepCount > 0) {
            GLES11.glBlendFunc(1, 1);
            // One marker per completed step, stacked 34 px apart and drawn with additive blending.
            for (int k1 = 0; k1 < GameView.unlockStepCount; k1++)
                renderer2.drawSized(Sprites.uiImage, 188, f1 + 704F, (f2 + 103F) + (float) (34 * k1), 32F, 32F);

            GLES11.glBlendFunc(1, 771);
        }
        gameView.sprites.drawButton(Sprites.uiImage, 78, f1 + -7F, f2 + 386F, 20050, 0);
    }
}
