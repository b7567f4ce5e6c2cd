package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.graphics.GlRenderer;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameState;
import com.landetix.text.GameUtils;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.config.StringTable;

public class PopupScreen {
    private static final int POPUP_UNIT_BOX = 253;
    private static final int SLOT_SELECT_LOCK = 261;
    private static final int MAX_BATTLE_SLOT = 78;
    public static int blockInput;
    public int mode;
    protected float scale;
    protected float baseScale;
    protected float alpha2;
    public int colIndex;
    public int selectedIndex;
    private float posX;
    private float posY;
    protected Content content;
    com.landetix.graphics.TextureAtlas slotAtlasA = null;
    com.landetix.graphics.TextureAtlas slotAtlasB = null;
    protected com.landetix.graphics.TextureAtlas slotAtlasC = null;
    protected MenuScreen gameView;
    protected GlRenderer renderer;
    protected TextRenderer textRenderer;

    /**
     * Draws the level popup for selectedIndex 0, 1 or 2 (levelA, levelB, levelC). It shows the
     * current and next level, the cost and two buttons.
     */
    private void drawLevelPopup() {

        // popupScale is the zoom relative to baseScale. Offsets such as 98 or 162 are in
        // base-layout units and are multiplied by it so text tracks the growing frame.
        float popupScale = scale / baseScale;

        drawBackdrop();

        float popupX = (MenuScreen.screenWidth - GameState.commonImage.frames[1].width * scale) / 2.0F;
        float popupY = 338.0F - GameState.commonImage.frames[1].height / 2 * scale;
        renderer.drawScaled(GameState.commonImage, 1, popupX, popupY, scale);

        String title = StringTable.getString("Popup.330");
        String text;

        textRenderer.setFont(1, 49, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        textRenderer.drawScaledText(title, MenuScreen.screenWidth / 2, popupY + 98.0F * popupScale, 20, -5, popupScale, popupScale);

        if (selectedIndex == 0) {
            text = String.format(StringTable.getString("Popup.331"),
                    GameState.playerInfo.levelA,
                    GameState.playerInfo.levelA + MenuData.retryLimit);
        } else if (selectedIndex == 1) {
            // The parentheses keep the sum numeric. Without them, levelB 4 and retryLimit 5 would
            // read "4…45…" instead of "4…9…".
            text = GameState.playerInfo.levelB
                    + StringTable.getString("Popup.333")
                    + (GameState.playerInfo.levelB + MenuData.retryLimit)
                    + StringTable.getString("Popup.334");
        } else if (selectedIndex == 2) {
            // Parentheses are needed for the same reason as the levelB line: otherwise the two
            // numbers would be concatenated as digits.
            text = GameState.playerInfo.levelC
                    + StringTable.getString("Popup.335")
                    + (GameState.playerInfo.levelC + MenuData.retryLimit)
                    + StringTable.getString("Popup.336");
        } else {
            text = title;
        }

        textRenderer.setFont(1, 24, 255, 247, 207, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        textRenderer.drawScaledText(text, MenuScreen.screenWidth / 2, popupY + 162.0F * popupScale, 20, 0, popupScale, popupScale);

        textRenderer.setFont(1, 28, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        int medal;
        // Any selectedIndex other than 0 or 1 prices from levelC, even where the text above fell
        // back to the title.
        if (selectedIndex == 0) {
            // The step count is (level - stageDuration) / retryLimit. A retryLimit of 0 leaves
            // this division without a divisor.
            medal = (GameState.playerInfo.levelA - MenuData.stageDuration)
                    / MenuData.retryLimit;
        } else if (selectedIndex == 1) {
            medal = (GameState.playerInfo.levelB - MenuData.stageDuration)
                    / MenuData.retryLimit;
        } else {
            medal = (GameState.playerInfo.levelC - MenuData.stageDuration)
                    / MenuData.retryLimit;
        }
        String text2 = UnitSkill.costBase + medal * UnitSkill.costStep + StringTable.getString("Popup.337");
        float w = TextRenderer.stringWidth(text2, -2.0F) + 40.0F;
        float textX = (MenuScreen.screenWidth - w * popupScale) / 2.0F;
        renderer.drawSized(GameState.commonImage, 39, textX, popupY + 192.0F * popupScale, 40.0F * popupScale, 40.0F * popupScale);
        textRenderer.drawScaledText(text2, textX + 38.0F * popupScale, popupY + 199.0F * popupScale, 0, -2, popupScale, popupScale);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // In mode 0 the buttons are drawn directly at popupScale. Otherwise they go through
        // sprites.drawFrameAt, and their labels follow the frame it reports.
        if (mode == 0) {
            textRenderer.setFont(1, 40, 255, 255, 255, 255);
            renderer.drawScaled(GameState.commonImage, 10, popupX + 46.0F * popupScale, popupY + 269.0F * popupScale, popupScale);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.338"), popupX + 170.0F * popupScale, popupY + 302.0F * popupScale, 20, -2, popupScale, popupScale);
            renderer.drawScaled(GameState.commonImage, 10, popupX + 300.0F * popupScale, popupY + 269.0F * popupScale, popupScale);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.339"), popupX + 424.0F * popupScale, popupY + 302.0F * popupScale, 20, -2, popupScale, popupScale);
        } else {
            // Each label below reads sprites.originX/originY/width/height. It centres on the frame
            // drawn just before it, so it must stay right after its own drawFrameAt call.
            gameView.sprites.drawFrameAt(GameState.commonImage, 10, popupX + 46.0F, popupY + 269.0F, 20050, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.338"), gameView.sprites.originX + gameView.sprites.width / 2.0F, gameView.sprites.originY + gameView.sprites.height / 2.0F, 20, -2, gameView.sprites.scaleFactor, gameView.sprites.scaleFactor);
            gameView.sprites.drawFrameAt(GameState.commonImage, 10, popupX + 300.0F, popupY + 269.0F, 20059, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.339"), gameView.sprites.originX + gameView.sprites.width / 2.0F, gameView.sprites.originY + gameView.sprites.height / 2.0F, 20, -2, gameView.sprites.scaleFactor, gameView.sprites.scaleFactor);
        }
    }

    /**
     * Draws three slot panels for Sprites.slotIndex, each in one of four states: locked, maxed,
     * affordable or not affordable.
     */
    private void drawSlotPanels() {
        drawBackdrop();
        float m = 215.0F;
        for (int t = 0; t < 3; t++) {
            renderer.draw(Sprites.slotAtlas, 254, m, 156.0F);
            // A panel is highlighted in two cases. If the slot is unlocked (not -100), stock/3
            // must exceed its count; stock 9 lets counts 0–2 qualify. If the slot is locked, stock
            // must reach its first stage cost.
            if (((GameState.playerInfo.slotStates[Sprites.slotIndex][t] != -100) && (GameState.playerInfo.stock[Sprites.slotIndex] / 3 > GameState.playerInfo.slotCounts[Sprites.slotIndex][t])) || ((GameState.playerInfo.slotStates[Sprites.slotIndex][t] == -100) && (GameState.playerInfo.stock[Sprites.slotIndex] >= MenuData.stageCosts[t][0])))
                renderer.drawSized(Sprites.slotAtlas, POPUP_UNIT_BOX, m + 38.0F, 179.0F, 156.0F, 156.0F);
            renderer.draw(Sprites.slotAtlas, 250 + t, m + 41.0F, 183.0F);
            if (GameState.playerInfo.slotStates[Sprites.slotIndex][t] == -100) {
                renderer.draw(Sprites.slotAtlas, SLOT_SELECT_LOCK, m + 48.0F, 207.0F);
                if (GameState.playerInfo.stock[Sprites.slotIndex] >= MenuData.stageCosts[t][0]) {
                    // additive pulse: brightness rises and falls while the sprite grows by up to a quarter
                    if (alpha2 < 180.0F) {
                        float blinkAnim;
                        if (alpha2 < 90.0F) {
                            blinkAnim = 1.0F * alpha2 / 90.0F;
                        } else {
                            blinkAnim = 1.0F * (180.0F - alpha2) / 90.0F;
                        }
                        float blinkScale = alpha2 * 1.0F / 180.0F / 4.0F;
                        // Blend GL_ONE, GL_ONE adds the sprite onto what is already drawn. The two
                        // restores below bring back white colour and GL_ONE,
                        // GL_ONE_MINUS_SRC_ALPHA. Without them, every later draw would also be
                        // additive and tinted.
                        GLES11.glBlendFunc(1, 1);
                        GlRenderer.setColor(blinkAnim, blinkAnim, blinkAnim, blinkAnim);
                        renderer.drawZoomed(Sprites.slotAtlas, SLOT_SELECT_LOCK, m + 117.5F, 267.0F, 1.0F + blinkScale);
                        GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        GLES11.glBlendFunc(1, 771);
                    }
                } else {
                    textRenderer.setFont(2, 16, 228, 255, 0, 255);
                    textRenderer.setOutlineColor(0, 0, 0, 255);
                    // Letter spacing persists in the text renderer, so it is reset to 0 after the
                    // tight name line.
                    textRenderer.setLetterSpacing(-1.0F);
                    textRenderer.drawText(UnitData.unitNames[t], m + 41.0F + 75.0F, 268.0F, -1, 20);
                    textRenderer.setLetterSpacing(0.0F);
                }
            }
            textRenderer.setFont(2, 20, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawText(UnitData.unitTexts[t][0], m + 118.0F, 360.0F, -1, 20);
            textRenderer.setFont(2, 18, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            // Locked slots and slots with a count of 30 or more both show the single plain line
            // instead of the two-part line.
            if ((GameState.playerInfo.slotStates[Sprites.slotIndex][t] == -100) || (GameState.playerInfo.slotCounts[Sprites.slotIndex][t] >= 30)) {
                textRenderer.drawText(UnitData.unitTexts[t][1], m + 120.0F, 403.0F, -1, 20);
            } else {
                // Two texts and an icon are centred as one line: w1, a 20-unit gap holding the
                // icon, then w2. With w1 60 and w2 40, the line is 120 wide and starts at m + 58.
                float w1 = TextRenderer.textWidth(UnitData.unitTexts[t][2], -1.0F);
                float w2 = TextRenderer.textWidth(UnitData.unitTexts[t][3], -1.0F);
                float w = w1 + 20.0F + w2;
                float textX = m + 118.0F - w / 2.0F;
                textRenderer.drawText(UnitData.unitTexts[t][2], textX, 410.0F, -1, 40);
                // The icon sits 5 units after the first text, and the second text starts 15 units
                // past the icon.
                textX += w1 + 5.0F;
                renderer.draw(Sprites.slotAtlas, 138, textX, 393.0F);
                textRenderer.setFont(2, 18, 204, 255, 0, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawText(UnitData.unitTexts[t][3], textX + 15.0F, 410.0F, -1, 40);
            }

            textRenderer.setFont(1, 29, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            // Branch order matters. A locked slot (-100) never reaches the count checks, and a
            // count of 30 or more wins over the stock test below.
            if (GameState.playerInfo.slotStates[Sprites.slotIndex][t] == -100) {
                if (GameState.playerInfo.stock[Sprites.slotIndex] >= MenuData.stageCosts[t][0]) {
                    gameView.sprites.drawFrameAt(Sprites.slotAtlas, 255, m + 31.0F, 423.0F, 20200 + t, 0);
                    // The cost label is a 42-wide icon, a 6-unit gap and the text. It is scaled by
                    // sprites.scaleFactor and centred on the button that was just drawn.
                    float text3width = TextRenderer.textWidth(UnitData.unitTexts[t][4], -2.0F);
                    float text3x = text3width + 42.0F + 6.0F;
                    float textX = gameView.sprites.originX + (gameView.sprites.width / 2.0F - text3x * gameView.sprites.scaleFactor / 2.0F);
                    renderer.drawSized(GameState.commonImage, 57, textX, gameView.sprites.originY + 9.0F * gameView.sprites.scaleFactor, 42.0F * gameView.sprites.scaleFactor, 40.0F * gameView.sprites.scaleFactor);
                    textX += 42.0F * gameView.sprites.scaleFactor;
                    textRenderer.drawScaledText(UnitData.unitTexts[t][4], textX, gameView.sprites.originY + 16.0F * gameView.sprites.scaleFactor, 0, -2, gameView.sprites.scaleFactor, gameView.sprites.scaleFactor);
                } else {
                    gameView.sprites.drawFrameAt(Sprites.slotAtlas, 257, m + 31.0F, 423.0F, 20200 + t, 0);
                    float text3width = TextRenderer.textWidth(UnitData.unitTexts[t][4], -2.0F);
                    float text3x = text3width + 42.0F + 6.0F;
                    float textX = gameView.sprites.originX + (gameView.sprites.width / 2.0F - text3x * gameView.sprites.scaleFactor / 2.0F);
                    renderer.drawSized(GameState.commonImage, 39, textX, gameView.sprites.originY + 9.0F * gameView.sprites.scaleFactor, 42.0F * gameView.sprites.scaleFactor, 40.0F * gameView.sprites.scaleFactor);
                    textX += 42.0F * gameView.sprites.scaleFactor;
                    textRenderer.drawScaledText(UnitData.unitTexts[t][4], textX, gameView.sprites.originY + 16.0F * gameView.sprites.scaleFactor, 0, -2, gameView.sprites.scaleFactor, gameView.sprites.scaleFactor);
                }
            } else if (GameState.playerInfo.slotCounts[Sprites.slotIndex][t] >= 30) {
                gameView.sprites.drawFrameAt(Sprites.slotAtlas, 276, m + 31.0F, 423.0F, 20200 + t, 0);
            } else if (GameState.playerInfo.stock[Sprites.slotIndex] / 3 > GameState.playerInfo.slotCounts[Sprites.slotIndex][t]) {
                gameView.sprites.drawFrameAt(Sprites.slotAtlas, 255, m + 31.0F, 423.0F, 20200 + t, 0);
                float text3width = TextRenderer.textWidth(UnitData.unitTexts[t][4], -2.0F);
                float text3x = text3width + 42.0F + 6.0F;
                float textX = gameView.sprites.originX + (gameView.sprites.width / 2.0F - text3x * gameView.sprites.scaleFactor / 2.0F);
                renderer.drawSized(GameState.commonImage, 57, textX, gameView.sprites.originY + 9.0F * gameView.sprites.scaleFactor, 42.0F * gameView.sprites.scaleFactor, 40.0F * gameView.sprites.scaleFactor);
                textX += 42.0F * gameView.sprites.scaleFactor;
                textRenderer.drawScaledText(UnitData.unitTexts[t][4], textX, gameView.sprites.originY + 16.0F * gameView.sprites.scaleFactor, 0, -2, gameView.sprites.scaleFactor, gameView.sprites.scaleFactor);
            } else {
                gameView.sprites.drawFrameAt(Sprites.slotAtlas, 256, m + 31.0F, 423.0F, 20200 + t, 0);
                textRenderer.setFont(2, 16, 255, 234, 0, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                float xx = gameView.sprites.originX + gameView.sprites.width / 2.0F;
                // Reset after drawing so the next panel's text is not drawn tightened.
                textRenderer.setLetterSpacing(-1.0F);
                textRenderer.drawScaledText(UnitData.unitTexts[t][4], xx, gameView.sprites.originY + 19.0F * gameView.sprites.scaleFactor, 20, -1, gameView.sprites.scaleFactor, gameView.sprites.scaleFactor);
                textRenderer.setLetterSpacing(0.0F);
            }
            m += 260.0F;
        }
        // A negative blockInput hides the overlay. Zero or above is passed on as the animation
        // frame to draw over the selected panel.
        if (blockInput >= 0) {
            // This must match the panel layout in the loop: x starts at 215 and steps 260, so
            // panels sit at 215, 475 and 735.
            float jj = 215 + selectedIndex * 260;
            renderer.drawAnimFrame(gameView.sprites.overlayAtlas, jj + 115.0F, 261.0F, blockInput);
        }
        gameView.sprites.drawFrameAt(Sprites.slotAtlas, MAX_BATTLE_SLOT, 208.0F, 522.0F, 20050, 0);
    }

    /**
     * Draws the amount popup for colIndex: the level range, the gold and gem bonus lines, the cost
     * and two buttons.
     */
    private void drawAmountPopup() {
        float popupScale = scale / baseScale;

        drawBackdrop();

        float popupX = (MenuScreen.screenWidth - GameState.commonImage.frames[1].width * scale) / 2.0F;
        float popupY = 338.0F - GameState.commonImage.frames[1].height / 2 * scale;

        renderer.drawScaled(GameState.commonImage, 1, popupX, popupY, scale);

        String title = StringTable.getString("Popup.342");
        String text;

        textRenderer.setFont(1, 49, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        textRenderer.drawScaledText(title, MenuScreen.screenWidth / 2, popupY + 88.0F * popupScale, 20, -5, popupScale, popupScale);

        // The range is five times the current level up to five times the next one; level 3 gives
        // 15 to 20.
        text = String.format(StringTable.getString("Popup.343"),
                GameState.playerInfo.levelsArray[this.colIndex] * 5,
                (GameState.playerInfo.levelsArray[this.colIndex] + 1) * 5);

        textRenderer.setFont(1, 26, 255, 247, 207, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        textRenderer.drawScaledText(text, MenuScreen.screenWidth / 2, popupY + 146.0F * popupScale, 20, -1, popupScale, popupScale);

        textRenderer.setFont(1, 26, 255, 247, 207, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);

        text = String.format(
                StringTable.getString("Popup.345"),
                StatFormulas.goldBonus / 100, StatFormulas.nextGoldBonus / 100);
        if (StatFormulas.dropChance > 0) {
            // The first string pair is used when the next level, level + 1, equals dropChance. Any
            // other positive dropChance uses the second pair, and zero or less adds nothing.
            if (StatFormulas.dropChance - 1 == GameState.playerInfo.levelsArray[this.colIndex])
                text = text + StringTable.getString("Popup.348") + StatFormulas.dropChance +
                        StringTable.getString("Popup.349");
            else
                text = text + StringTable.getString("Popup.350") + StatFormulas.dropChance +
                        StringTable.getString("Popup.351");
        }
        textRenderer
                .drawScaledText(text, MenuScreen.screenWidth / 2, popupY + 174.0F * popupScale,
                        20, -1, popupScale, popupScale);

        // The gem line appears for every region except JP, and for JP only when particleEnabled is
        // set.
        if (BaseActivity.region != BaseActivity.Region.JP || GameConfig2.particleEnabled) {
            textRenderer.setFont(1, 26, 255, 247, 207, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);

            text = String.format(
                    StringTable.getString("Popup.352"),
                    StatFormulas.gemBonus / 100, StatFormulas.nextGemBonus / 100);
            if (StatFormulas.rareDropChance > 0) {
                // Same rule as the gold line: the first pair is used when the next level equals
                // rareDropChance.
                if (StatFormulas.rareDropChance - 1 == GameState.playerInfo.levelsArray[this.colIndex])
                    text = text + StringTable.getString("Popup.355") + StatFormulas.rareDropChance +
                            StringTable.getString("Popup.356");
                else
                    text = text + StringTable.getString("Popup.357") + StatFormulas.rareDropChance +
                            StringTable.getString("Popup.358");
            }
            textRenderer
                    .drawScaledText(text, MenuScreen.screenWidth / 2, popupY + 200.0F * popupScale,
                            20, -1, popupScale, popupScale);
        }

        textRenderer.setFont(1, 28, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // levelCosts is indexed by the current level, so the level must stay below its length.
        text = GameUtils.formatClock(UnitSkill.levelCosts[GameState.playerInfo.levelsArray[this.colIndex]]);
        float w = TextRenderer.textWidth(text, -1.0F) + 40.0F;
        float textX = (MenuScreen.screenWidth - w * popupScale) / 2.0F;
        renderer.drawSized(GameState.commonImage, 39, textX, popupY + 220.0F * popupScale, 40.0F * popupScale, 40.0F * popupScale);
        textRenderer.drawScaledText(text, textX + 38.0F * popupScale, popupY + 227.0F * popupScale, 0, -1,
                popupScale, popupScale);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // Mode 0 and the other mode show different label strings on the two buttons.
        if (mode == 0) {
            textRenderer.setFont(1, 40, 255, 255, 255, 255);
            renderer.drawScaled(GameState.commonImage, 10, popupX + 46.0F * popupScale, popupY + 269.0F * popupScale, popupScale);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.359"), popupX + 170.0F * popupScale, popupY + 302.0F * popupScale, 20, -2, popupScale, popupScale);
            renderer.drawScaled(GameState.commonImage, 10, popupX + 300.0F * popupScale, popupY + 269.0F * popupScale, popupScale);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.360"), popupX + 424.0F * popupScale, popupY + 302.0F * popupScale, 20, -2, popupScale, popupScale);
        } else {
            // As in the level popup, each label must directly follow its own drawFrameAt, because
            // it centres on the sprites' current origin and size.
            gameView.sprites.drawFrameAt(GameState.commonImage, 10, popupX + 46.0F, popupY + 269.0F, 20050, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.361"), gameView.sprites.originX + gameView.sprites.width / 2.0F, gameView.sprites.originY + gameView.sprites.height / 2.0F, 20, -2, gameView.sprites.scaleFactor, gameView.sprites.scaleFactor);
            gameView.sprites.drawFrameAt(GameState.commonImage, 10, popupX + 300.0F, popupY + 269.0F, 20060, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.362"), gameView.sprites.originX + gameView.sprites.width / 2.0F, gameView.sprites.originY + gameView.sprites.height / 2.0F, 20, -2, gameView.sprites.scaleFactor, gameView.sprites.scaleFactor);
        }
    }
}
