package com.landetix.sd3.popup;
import android.opengl.GLES11;
import com.landetix.graphics.GlRenderer;
import com.landetix.text.ActionLog;
import com.landetix.text.GameUtils;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.battle.Luck;

// Popup drawing: reward notices, progress slots and info cards.
public class PopupScreen {

    protected TextRenderer textRenderer;
    protected com.landetix.graphics.GlRenderer renderer2;
    protected MenuScreen gameView;
    protected com.landetix.graphics.Animation backgroundTex;
    public int heightPx;
    private int state;
    public int itemIndex;
    public int cursorFrame;


    public int mode;
    public int depth;

    protected float alpha2;
    protected float scale;
    protected float baseScale;
    protected int iconId;

    /**
     * Shared across instances; a value above 0 replaces the heightPx-specific content in
     * drawPopup3.
     */
    public static int currentPopupIndex = 0;
    com.landetix.graphics.TextureAtlas backgroundSprite;
    com.landetix.graphics.TextureAtlas shadowSprite = null;

    /**
     * Draws the reward notice popup with its confirm button.
     */
    private void drawPopup3() {
        // Offsets below are authored for baseScale and multiplied by ratio. With scale 0.5 and
        // baseScale 1.0, ratio is 0.5 and the 184 offset becomes 92.
        float ratio = scale / baseScale;
        String caption = com.landetix.config.StringTable.getString("Popup.178");
        String line1 = com.landetix.config.StringTable.getString("Popup.179");
        drawBackdrop();
        float left = (MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].width * scale) / 2.0F;
        float top = 338.0F - com.landetix.text.GameView.commonImage.frames[1].height / 2 * scale;
        renderer2.drawScaled(com.landetix.text.GameView.commonImage, 1, left, top, scale);

        if (heightPx == 5)
        {
            GLES11.glBlendFunc(1, 1);
            renderer2.drawRotated(com.landetix.text.GameView.commonImage, 16, 184.0F * ratio + left, 232.0F * ratio + top, com.landetix.text.GameView.commonImage.frames[16].width / 2, com.landetix.text.GameView.commonImage.frames[16].height / 2, alpha2, 1.3F * ratio);
            GLES11.glBlendFunc(1, 771);
            renderer2.drawAnchored(backgroundSprite, 0, ((float) (229 - backgroundSprite.frames[0].originX) * ratio) + left, ((float) (371 - backgroundSprite.frames[0].originY) * ratio) + top, ratio);

            String caption2 = String.format(com.landetix.config.StringTable.getString("STR_MENUPOP073"), com.landetix.text.GameView.nameTable[depth].name);
            // Picks one of two templates by whether the name's last character ends in a final
            // consonant. The name must be non-empty, or substring(length() - 1, ...) throws.
            String bodyTxt = GameUtils.endsWithFinalConsonant(com.landetix.text.GameView.nameTable[depth].name.substring(com.landetix.text.GameView.nameTable[depth].name.length() - 1, com.landetix.text.GameView.nameTable[depth].name.length())) ? String.format(com.landetix.config.StringTable.getString("Popup.180"), caption2) : String.format(com.landetix.config.StringTable.getString("Popup.181"), caption2);
            String caption3 = String.format(com.landetix.config.StringTable.getString("Popup.182"), bodyTxt);
            textRenderer.setFont(1, 59, 255, 213, 67, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(caption3, 372.0F * ratio + left, 53.0F * ratio + top, 0, -4, ratio, ratio);

            textRenderer.setFont(2, 21, 255, 247, 207, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            bodyTxt = String.format(com.landetix.config.StringTable.getString("Popup.183"), com.landetix.text.GameView.nameTable[depth].name);
            bodyTxt = GameUtils.endsWithFinalConsonant(com.landetix.text.GameView.nameTable[depth].name.substring(com.landetix.text.GameView.nameTable[depth].name.length() - 1, com.landetix.text.GameView.nameTable[depth].name.length())) ? String.format(com.landetix.config.StringTable.getString("Popup.184"), bodyTxt) : bodyTxt + com.landetix.config.StringTable.getString("Popup.185");
            bodyTxt = String.format(com.landetix.config.StringTable.getString("Popup.186"), com.landetix.text.GameView.nameTable[depth].name);
            bodyTxt = GameUtils.endsWithFinalConsonant(com.landetix.text.GameView.nameTable[depth].name.substring(com.landetix.text.GameView.nameTable[depth].name.length() - 1, com.landetix.text.GameView.nameTable[depth].name.length())) ? String.format(com.landetix.config.StringTable.getString("Popup.187"), bodyTxt) : String.format(com.landetix.config.StringTable.getString("Popup.188"), bodyTxt);
            textRenderer.setLineGap(29.0F);
            textRenderer.drawTextScaled(String.format(com.landetix.config.StringTable.getString("Popup.189"), bodyTxt), 374.0F * ratio + left, 147.0F * ratio + top, 40, -1, ratio, ratio);
            textRenderer.setLineGap(0.0F);

            // The icon is skipped while the popup is below 0.8 of its base scale, and a negative
            // iconId means no icon. Its offsets are not scaled by ratio, so it only lines up near
            // full size.
            if (ratio >= 0.8F && iconId >= 0) {
                renderer2.drawAnimation(backgroundTex, 184.0F + left, 232.0F + top, iconId);
            }

            // buttons
            textRenderer.setFont(1, 40, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            if (mode == 0) {
                renderer2.drawScaled(com.landetix.text.GameView.commonImage, 10, 377.0F * ratio + left, 345.0F * ratio + top, ratio);
                textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.190"), 501.0F * ratio + left, 378.0F * ratio + top, 20, -2, ratio, ratio);
            } else {
                // In this mode the label is centred on gameView.renderer's button rectangle after
                // the draw and uses its buttonScale instead of ratio.
                gameView.renderer.drawSpriteIndexed(com.landetix.text.GameView.commonImage, 10, 377.0F + left, 345.0F + top, 20050, 0);
                textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.191"), (float) gameView.renderer.buttonX + (float) gameView.renderer.buttonWidth / 2.0F, (float) gameView.renderer.buttonY + (float) gameView.renderer.buttonHeight / 2.0F, 20, -2, gameView.renderer.buttonScale, gameView.renderer.buttonScale);
            }
        } else
        {
            // Same additive glow and restore as in the heightPx == 5 branch.
            GLES11.glBlendFunc(1, 1);
            renderer2.drawRotated(com.landetix.text.GameView.commonImage, 16, MenuScreen.screenWidth / 2, 141.0F * ratio + top, com.landetix.text.GameView.commonImage.frames[16].width / 2, com.landetix.text.GameView.commonImage.frames[16].height / 2, alpha2, ratio);
            GLES11.glBlendFunc(1, 771);
            // A positive static currentPopupIndex overrides the heightPx kinds and shows that
            // count. Because it is static, every PopupScreen instance shares it.
            if (currentPopupIndex > 0) {
                caption = com.landetix.config.StringTable.getString("Popup.192");
                line1 = com.landetix.config.StringTable.getString("Popup.193");
                renderer2.drawScaled(com.landetix.text.GameView.commonImage, 38, MenuScreen.screenWidth / 2 - com.landetix.text.GameView.commonImage.frames[38].width / 2 * ratio, top + ((float) (144 - com.landetix.text.GameView.commonImage.frames[38].height / 2) * ratio), ratio);

                textRenderer.setFont(1, 34, 255, 255, 255, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.194") + currentPopupIndex, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
            } else {
                // heightPx picks the popup kind. Any value not listed keeps the default caption
                // and line1 set at the top and draws no image.
                switch (heightPx) {
                case 1:
                    caption = com.landetix.config.StringTable.getString("Popup.195");
                    line1 = com.landetix.config.StringTable.getString("Popup.196");
                    renderer2.drawScaled(com.landetix.text.GameView.commonImage, 38, MenuScreen.screenWidth / 2 - com.landetix.text.GameView.commonImage.frames[38].width / 2 * ratio, top + ((float) (144 - com.landetix.text.GameView.commonImage.frames[38].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.197") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                case 2:
                    caption = com.landetix.config.StringTable.getString("Popup.198");
                    line1 = com.landetix.config.StringTable.getString("Popup.199");
                    renderer2.drawScaled(com.landetix.text.GameView.commonImage, 39, MenuScreen.screenWidth / 2 - com.landetix.text.GameView.commonImage.frames[39].width / 2 * ratio, top + ((float) (144 - com.landetix.text.GameView.commonImage.frames[39].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.200") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                case 3:

                    caption = com.landetix.config.StringTable.getString("Popup.214");
                    line1 = com.landetix.config.StringTable.getString("Popup.215");
                    renderer2.drawScaled(com.landetix.text.GameView.commonImage, 57, MenuScreen.screenWidth / 2 - com.landetix.text.GameView.commonImage.frames[57].width / 2 * ratio, top + ((float) (144 - com.landetix.text.GameView.commonImage.frames[57].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.216") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                case 6:
                    String caption4;
                    // depth packs two indices here: depth / 1000 picks the group and depth % 1000
                    // the entry, so 2015 reads entryGroups[2][15]. An entry index must stay below
                    // 1000 or it spills into the next group.
                    if (com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].type == 0) {
                        caption = String.format(com.landetix.config.StringTable.getString("Popup.201"), com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].name);
                        caption4 = String.format(com.landetix.config.StringTable.getString("Popup.202"), com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].name);
                    } else {
                        caption = String.format(com.landetix.config.StringTable.getString("Popup.203"), com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].name);
                        caption4 = String.format(com.landetix.config.StringTable.getString("Popup.205"), com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].name);
                    }
                    String caption5 = GameUtils.endsWithFinalConsonant(com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].name) ? String.format(com.landetix.config.StringTable.getString("Popup.206"), caption4) : String.format(com.landetix.config.StringTable.getString("Popup.207"), caption4);
                    line1 = String.format(com.landetix.config.StringTable.getString("Popup.208"), caption5);
                    // itemIndex must be a valid index into player.ownedList.
                    gameView.renderer.drawEntry(com.landetix.text.GameView.playerInfo.ownedList.get(itemIndex), 234.0F * ratio + left, 86.0F * ratio + top, 0.83F * ratio, -1, false, false, false, false, false, false, false);

                    break;
                case 8:
                    // This case packs depth by 11 instead. 25 reads titleGroups[2][3], and the
                    // drawn frame is 25 % 11 = 3. The centring uses frame 0's size whatever frame
                    // is drawn.
                    caption = String.format(com.landetix.config.StringTable.getString("Popup.209"), com.landetix.text.GameView.titleGroups[depth / 11][depth % 11].title);
                    line1 = com.landetix.config.StringTable.getString("Popup.210");
                    renderer2.drawScaled(backgroundSprite, depth % 11, MenuScreen.screenWidth / 2 - backgroundSprite.frames[0].width / 2 * ratio, top + ((float) (144 - backgroundSprite.frames[0].height / 2) * ratio), ratio);

                    break;
                case 10:
                    caption = com.landetix.config.StringTable.getString("Popup.211");
                    // Only depth == 1 selects Popup.212; every other value selects Popup.213.
                    line1 = (depth == 1) ? com.landetix.config.StringTable.getString("Popup.212") : com.landetix.config.StringTable.getString("Popup.213");
                    renderer2.drawScaled(Sprites.menuAtlas, 73, MenuScreen.screenWidth / 2 - Sprites.menuAtlas.frames[73].width / 2 * ratio, top + ((float) (144 - Sprites.menuAtlas.frames[73].height / 2) * ratio), ratio);

                    break;
                case 19:
                    caption = com.landetix.config.StringTable.getString("Popup.217");
                    line1 = com.landetix.config.StringTable.getString("Popup.218");
                    renderer2.drawScaled(Sprites.rewardAtlas, 0, MenuScreen.screenWidth / 2 - Sprites.rewardAtlas.frames[0].width / 2 * ratio, top + ((float) (144 - Sprites.rewardAtlas.frames[0].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.219") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                case 20:
                    caption = com.landetix.config.StringTable.getString("Popup.220");
                    line1 = com.landetix.config.StringTable.getString("Popup.221");
                    renderer2.drawScaled(Sprites.rewardAtlas, 1, MenuScreen.screenWidth / 2 - Sprites.rewardAtlas.frames[1].width / 2 * ratio, top + ((float) (144 - Sprites.rewardAtlas.frames[1].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.222") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                case 31:
                    caption = com.landetix.config.StringTable.getString("Popup.223");
                    line1 = com.landetix.config.StringTable.getString("Popup.224");
                    renderer2.drawScaled(Sprites.rewardAtlas, 2, MenuScreen.screenWidth / 2 - Sprites.rewardAtlas.frames[2].width / 2 * ratio, top + ((float) (144 - Sprites.rewardAtlas.frames[2].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.225") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                default:
                    break;
                }
            }

            // Caption and line1 are drawn for every kind, so a case that does not set them shows
            // the defaults.
            textRenderer.setFont(1, 49, 255, 246, 0, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(caption, MenuScreen.screenWidth / 2, 55.0F * ratio + top, 20, -4, ratio, ratio);

            textRenderer.setFont(2, 20, 255, 247, 207, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(line1, MenuScreen.screenWidth / 2, 245.0F * ratio + top, 20, -1, ratio, ratio);

            if (ratio >= 0.8F && iconId >= 0) {
                // Like the other icon, this one is placed at unscaled offsets.
                renderer2.drawAnimation(backgroundTex, MenuScreen.screenWidth / 2, 144.0F + top, iconId);
            }

            textRenderer.setFont(1, 40, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            if (mode == 0) {
                renderer2.drawScaled(com.landetix.text.GameView.commonImage, 10, 170.0F * ratio + left, 271.0F * ratio + top, ratio);
                textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.226"), 294.0F * ratio + left, 304.0F * ratio + top, 20, -2, ratio, ratio);
            } else {
                gameView.renderer.drawSpriteIndexed(com.landetix.text.GameView.commonImage, 10, 170.0F + left, 271.0F + top, 20050, 0);
                textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.227"), (float) gameView.renderer.buttonX + (float) gameView.renderer.buttonWidth / 2.0F, (float) gameView.renderer.buttonY + (float) gameView.renderer.buttonHeight / 2.0F, 20, -2, gameView.renderer.buttonScale, gameView.renderer.buttonScale);
            }
        }

    }

    // Draws a progress slot: passed, current (with a pulsing highlight) or not yet reached.
    private void drawSlot(float x, float y, int attr, int base) {
        // Slots before the player's progress use frame 21 and slots after it use frame base + 1.
        // Only the slot equal to progress gets the pulse.
        if (com.landetix.text.GameView.playerInfo.progress > attr) {
            renderer2.drawFrame(shadowSprite, 21, x, y);
        } else if (com.landetix.text.GameView.playerInfo.progress == attr) {
            gameView.renderer.drawSpriteIndexed(shadowSprite, base, x, y, 20830 + attr, 1);
            float alpha;
            // Triangle wave over alpha2 in [0, 2): 0 gives 0.5, 1 gives 1.0, and it falls back
            // toward 0.5 near 2. Both 0.4 and 1.6 give 0.7.
            if (alpha2 < 1.0F) {
                alpha = 0.5F + alpha2 / 2.0F;
            } else {
                alpha = 0.5F + (2.0F - alpha2) / 2.0F;
            }
            com.landetix.graphics.GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
            renderer2.drawFrame(shadowSprite, 22, x - 8.0F, y - 89.0F);
            // Resets the tint so draws after the highlight are not dimmed.
            com.landetix.graphics.GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);

            // alpha2 steps 0.01 per call and wraps at 2.0, so one pulse takes 200 calls. The same
            // field feeds the glow in drawPopup3, so both advance together.
            alpha2 = (alpha2 + 0.01F) % 2.0F;
        } else {
            renderer2.drawFrame(shadowSprite, base + 1, x, y);
        }
    }

    /**
     * Draws an info card with level, description, grade, duration and the next level's requirement.
     */
    private void drawInfoCard(int index, float x, float cardY, int j) {
        // Fades the card in over the first 30 frames: cursorFrame 15 sets the global colour to
        // 0.5. The reset at the end uses the same test, and cursorFrame does not change in
        // between, so every fade is undone.
        if (cursorFrame <= 30) {
            GlRenderer.setGlobalColor(1.0F * (float) cursorFrame / 30.0F, 1.0F * (float) cursorFrame / 30.0F, 1.0F * (float) cursorFrame / 30.0F, 1.0F * (float) cursorFrame / 30.0F);
            com.landetix.graphics.GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        // Translucent black backing, 318 x 193, under the card text.
        renderer2.setFillColor(0.0F, 0.0F, 0.0F, 0.7F);
        renderer2.fillRect(x, cardY, 318.0F, 193.0F);

        // Levels are stored zero-based and shown one-based. Stored 0 displays as 1, and the
        // next-level line adds 2.
        String txt = com.landetix.config.StringTable.getString(Luck.nameKeys[j]) + com.landetix.config.StringTable.getString("Popup.228") + (Luck.levels[index][0] + 1);
        textRenderer.setFont(2, 25, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(txt, x + 12.0F, cardY + 19.0F, -2, 0);

        txt = Luck.getDescription(j, Luck.levels[index][0]);
        textRenderer.setFont(2, 18, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextWrapped(txt, x + 10.0F, cardY + 56.0F, -1, 0, 310);

        // Grades other than 0, 1 and 2 leave txt as the description and keep the 18-point
        // description font. The grade slot then repeats the description.
        switch (Luck.grades[j][1]) {
        case 0:
            textRenderer.setFont(2, 16, 255, 255, 255, 255);
            txt = com.landetix.config.StringTable.getString("Popup.229");
            break;
        case 1:
            textRenderer.setFont(2, 16, 208, 82, 211, 255);
            txt = com.landetix.config.StringTable.getString("Popup.230");
            break;
        case 2:
            textRenderer.setFont(2, 16, 248, 181, 33, 255);
            txt = com.landetix.config.StringTable.getString("Popup.231");
            break;
        default:
            break;
        }
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(txt, 303.0F + x, cardY + 12.0F, -1, 10);

        // The duration value is in minutes and is converted to milliseconds: 30 becomes 1,800,000.
        txt = String.format(com.landetix.config.StringTable.getString("Popup.232"), GameUtils.formatRemaining((long) (Luck.durations[j][0] * 60000)));
        textRenderer.setFont(2, 15, 232, 212, 147, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(txt, 303.0F + x, cardY + 33.0F, -1, 10);

        textRenderer.setFont(2, 25, 255, 101, 101, 255);
        textRenderer.setOutline(0, 0, 0, 255);

        // A negative second level entry shows the Popup.233 line instead of the next-level
        // requirement. A non-negative one indexes ActionLog.requirements, so it must be in range.
        if (Luck.levels[index][1] < 0) {
            textRenderer.drawText(com.landetix.config.StringTable.getString("Popup.233"), x + 12.0F, cardY + 151.0F, -2, 0);
        } else {
            txt = com.landetix.config.StringTable.getString(Luck.nameKeys[j]) + com.landetix.config.StringTable.getString("Popup.234") + (Luck.levels[index][0] + 2);
            textRenderer.drawText(txt, x + 12.0F, cardY + 154.0F, -2, 0);

            // The requirement tier is shown one-based, and its amount is formatted with thousands
            // separators.
            txt = com.landetix.config.StringTable.getString("Popup.235") + (Luck.levels[index][1] + 1) + com.landetix.config.StringTable.getString("Popup.236") + GameUtils.formatThousands(ActionLog.requirements[Luck.levels[index][1]]) + com.landetix.config.StringTable.getString("Popup.237");
            textRenderer.setFont(2, 20, 255, 101, 101, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawText(txt, 312.0F + x, cardY + 159.0F, -2, 10);
        }

        // Restores full global colour and tint after the fade-in so later draws are not dimmed.
        if (cursorFrame <= 30) {
            GlRenderer.setGlobalColor(1.0F, 1.0F, 1.0F, 1.0F);
            com.landetix.graphics.GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
