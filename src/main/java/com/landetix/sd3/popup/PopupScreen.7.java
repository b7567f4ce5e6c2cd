package com.landetix.sd3.popup;
import android.opengl.GLES11;
import com.landetix.graphics.EffectRenderer;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.band.friend.InviteFlow;
import com.landetix.config.StringTable;

// Popup overlays drawn on top of the menu screen.
public class PopupScreen {

    // ── Core state ────────────────────────────────────────────────────────────
    public  int     frame;          // tick counter, also passed as animation frame
    public  int     mode;
    private int     state;

    // Scale / fade animation scalars
    protected float scale;          // current card scale
    protected float baseScale;      // reference scale
    protected float alpha2;         // rotation of the glow accent
    protected float fadeAlpha;      // used by outline fade / glow sprites

    private float   glowAlpha;      // scroll offset of the list panels
    private int     layerIndex;     // first index into the player's clear counts

    protected PopupListener listener;

    // Texture atlases
    protected TextureAtlas background;
    protected TextureAtlas atlas = null;

    private float[] barHeights;     // position, rotation and scale of the additive glow
    float[] sizes;
    private float[] breath;         // breathing scale for the milestone marker
    int[][] frameTable;

    // Pointers to the larger UI objects shared with MenuScreen
    protected MenuScreen   gameView;
    protected GlRenderer   renderer2;
    protected TextRenderer textRenderer;

    // ── Friend invite panel ───────────────────────────────────────────────────
    private void drawResultPanel3() {
        this.drawBackdrop();
        float dx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * 1.2f) / 2.0f;
        float dy = 338.0f - GameView.commonImage.frames[1].height / 2 * 1.2f;
        int i;
        renderer2.drawScaled(GameView.commonImage, 1, dx, dy, 1.2f);
        textRenderer.setFont(1, 50, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.127"), dx + 353.0f, dy + 49.0f, -5, 20);
        // State 4 with an empty list shows a single message and no list, scrollbar or page
        // buttons.
        if (InviteFlow.state == 4) {
            if (FriendListPage.recentSearch.size() <= 0) {
                textRenderer.setFont(1, 30, 213, 213, 213, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawText(StringTable.get("Popup.128"), dx + GameView.commonImage.frames[1].width * 1.2f / 2.0f, dy + 230.0f, -4, 20);
            } else {
                renderer2.beginClip((int) dx - 1, (int) dy + 90, 1200, 264);
                int rows = FriendListPage.recentSearch.size();
                // The list is padded to at least four rows so the visible area is always filled;
                // padding rows are drawn with index -1 and a null entry.
                if (rows < 4) {
                    rows = 4;
                }
                for (int row = 0; row < rows; row++) {
                    float top = 90.0f + dy;
                    float rowY = row * 66 + top - this.glowAlpha;
                    // only rows that overlap the visible list area are drawn
                    if (rowY >= top - 66.0f && rowY <= top + 264.0f) {
                        if (row < FriendListPage.recentSearch.size()) {
                            drawEquipCell(250.0f + dx, rowY, row, FriendListPage.recentSearch.get(row));
                        } else {
                            drawEquipCell(250.0f + dx, rowY, -1, null);
                        }
                    }
                }
                renderer2.endClip();
                if (FriendListPage.recentSearch.size() > 4) {
                    // Here the list has more than four entries, so rows equals its size; the
                    // fallback of 5 keeps the divisor below above zero.
                    int scrollRows = rows <= 4 ? 5 : rows;
                    GlRenderer glRenderer = renderer2;
                    TextureAtlas textureAtlas = Sprites.uiSprites;
                    float barX = dx + 638.0f;
                    float barY = dy + 76.0f;
                    glRenderer.drawStretched(textureAtlas, 64, barX, barY, Sprites.uiSprites.frames[64].width, 295.0f);
                    // Thumb travel is the 295 track minus the thumb height, spread over the list's
                    // hidden height. Example: 10 rows hide (10-4)*66 = 396, so a scroll of 198
                    // puts the thumb halfway down its travel.
                    float thumb = (295 - Sprites.uiSprites.frames[65].height) * this.glowAlpha / ((scrollRows - 4) * 66);
                    float offset = 0.0f;
                    // Clamps the thumb to the track, so a negative scroll or one past the end
                    // still draws it inside the bar.
                    if (!(thumb < 0.0f)) {
                        offset = thumb;
                    }
                    if (offset > 295 - Sprites.uiSprites.frames[65].height) {
                        offset = 295 - Sprites.uiSprites.frames[65].height;
                    }
                    renderer2.draw(Sprites.uiSprites, 65, barX, barY + offset);
                }
                String firstLabel = StringTable.get("Popup.129");
                textRenderer.setFont(2, 17, 255, 255, 255, 255);
                textRenderer.drawText(firstLabel, dx + 43.0f, 114.0f + dy, -1, 0);
                String secondLabel = StringTable.get("Popup.130");
                textRenderer.drawText(secondLabel, dx + 43.0f, 198.0f + dy, -1, 0);
                textRenderer.setFont(2, 19, 255, 255, 255, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                // Both page counters are zero-based, so one is added for display.
                textRenderer.drawText(String.format(StringTable.get("Popup.132"), Integer.valueOf(GameView.pageState.cleared[0] + 1), Integer.valueOf(GameView.pageState.limit[0] + 1)), dx + 416.0f, dy + 385.0f, -1, 20);
                // The dim colour must be reset after the button under the same condition,
                // otherwise every later sprite is drawn dimmed. The previous button dims on the
                // first page and the next button on the last.
                if (GameView.pageState.cleared[0] <= 0) {
                    GlRenderer.setColor(0.3f, 0.3f, 0.3f, 0.3f);
                }
                gameView.renderer.drawButton(atlas, 19, dx + 228.0f, dy + 361.0f, 400121, 0);
                if (GameView.pageState.cleared[0] <= 0) {
                    GlRenderer.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
                if (GameView.pageState.cleared[0] >= GameView.pageState.limit[0]) {
                    GlRenderer.setColor(0.3f, 0.3f, 0.3f, 0.3f);
                }
                gameView.renderer.drawButton(atlas, 20, dx + 517.0f, dy + 361.0f, 400122, 0);
                if (GameView.pageState.cleared[0] >= GameView.pageState.limit[0]) {
                    GlRenderer.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        } else if (InviteFlow.state == 0) {
            gameView.renderer.drawButton(atlas, 16, dx + 127.0f, dy + 216.0f, 400120, 1);
            textRenderer.setFont(2, 21, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawText(StringTable.get("Popup.133"), dx + 356.0f, dy + 152.0f, -1, 20);
        } else {
            textRenderer.setFont(1, 30, 213, 213, 213, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            String loading = StringTable.get("Popup.134");
            // frame cycles from 0 to 119, so frame / 30 appends between zero and three suffixes.
            // For example, frame 75 appends two. frame only advances while this branch is drawn.
            for (i = 0; i < this.frame / 30; i++) {
                loading = loading + StringTable.get("Popup.135");
            }
            textRenderer.drawText(loading, dx + 354.0f, dy + 218.0f, -4, 20);
            this.frame = (this.frame + 1) % 120;
        }
        gameView.renderer.drawButton(Sprites.uiSprites, 78, dx - 10.0f, dy + 380.0f, 400100, 0);
    }

    // ── Friend search results panel ──────────────────────────────────────────
    private void drawInfoPanel2() {
        drawBackdrop();
        float dx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * 1.2f) / 2.0f;
        float dy = 338.0f - GameView.commonImage.frames[1].height / 2 * 1.2f;
        renderer2.drawScaled(GameView.commonImage, 1, dx, dy, 1.2f);
        textRenderer.setFont(1, 50, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.136"), dx + 353.0f, dy + 49.0f, -5, 20);
        renderer2.beginClip((int) dx - 1, (int) dy + 90, 1200, 264);
        int rows = FriendListPage.searchResults.size();
        if (rows < 4) {
            rows = 4;
        }
        for (int row = 0; row < rows; row++) {
            float top = 90.0f + dy;
            float rowY = row * 66 + top - this.glowAlpha;
            if (rowY >= top - 66.0f && rowY <= top + 264.0f) {
                if (row < FriendListPage.searchResults.size()) {
                    drawEquipSlot(250.0f + dx, rowY, row, FriendListPage.searchResults.get(row));
                } else {
                    drawEquipSlot(250.0f + dx, rowY, -1, null);
                }
            }
        }
        renderer2.endClip();
        if (FriendListPage.searchResults.size() > 4) {
            int scrollRows = rows <= 4 ? 5 : rows;
            GlRenderer glRenderer = renderer2;
            TextureAtlas textureAtlas = Sprites.uiSprites;
            float barX = dx + 638.0f;
            float barY = dy + 76.0f;
            glRenderer.drawStretched(textureAtlas, 64, barX, barY, Sprites.uiSprites.frames[64].width, 295.0f);
            float thumb = (295 - Sprites.uiSprites.frames[65].height) * this.glowAlpha / ((scrollRows - 4) * 66);
            float offset = 0.0f;
            if (!(thumb < 0.0f)) {
                offset = thumb;
            }
            if (offset > 295 - Sprites.uiSprites.frames[65].height) {
                offset = 295 - Sprites.uiSprites.frames[65].height;
            }
            renderer2.draw(Sprites.uiSprites, 65, barX, barY + offset);
        }
        String countLabel = String.format(StringTable.get("Popup.137"), Integer.valueOf(GameConfig.maxShields));
        textRenderer.setFont(2, 17, 255, 255, 255, 255);
        textRenderer.drawText(countLabel, dx + 43.0f, 114.0f + dy, -1, 0);
        textRenderer.setFont(2, 17, 255, 255, 255, 255);
        String hint = StringTable.get("Popup.139");
        textRenderer.drawText(hint, dx + 43.0f, 176.0f + dy, -1, 0);
        String str = StringTable.get("Popup.140") + GameView.playerInfo.nickname + StringTable.get("Popup.141") + GameConfig.maxBombs;
        textRenderer.setFont(2, 20, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(str, 125.0f + dx, 340.0f + dy, -1, 20);
        textRenderer.setFont(2, 19, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(String.format(StringTable.get("Popup.143"), Integer.valueOf(GameView.pageState.progress[1] + 1), Integer.valueOf(GameView.pageState.capacity[1] + 1)), 436.0f + dx, dy + 385.0f, -1, 20);
        if (GameView.pageState.progress[1] <= 0) {
            GlRenderer.setColor(0.3f, 0.3f, 0.3f, 0.3f);
        }
        gameView.renderer.drawButton(atlas, 19, 248.0f + dx, dy + 361.0f, 400110, 0);
        if (GameView.pageState.progress[1] <= 0) {
            GlRenderer.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        if (GameView.pageState.progress[1] >= GameView.pageState.capacity[1]) {
            GlRenderer.setColor(0.3f, 0.3f, 0.3f, 0.3f);
        }
        gameView.renderer.drawButton(atlas, 20, dx + 537.0f, dy + 361.0f, 400111, 0);
        if (GameView.pageState.progress[1] >= GameView.pageState.capacity[1]) {
            GlRenderer.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        gameView.renderer.drawButton(Sprites.uiSprites, 78, dx - 10.0f, dy + 380.0f, 400100, 0);
    }

    // ── Shared: dark backdrop ─────────────────────────────────────────────────
    protected void drawBackdrop() {
        // The dark fill is skipped while a panel action is pending or the view is busy.
        if (gameView.currentPanel.action == -1 && !gameView.busy) {
            renderer2.setFillColor(0.0f, 0.0f, 0.0f, 0.75f);
            renderer2.fillRect(0.0f, 0.0f, MenuScreen.screenWidth, MenuScreen.screenHeight);
        }
    }

    // ── Level-up panel for entry i ────────────────────────────────────────────
    private void drawSkillSlots(int i) {
        // Layout offsets are written for baseScale and multiplied by f. For example, scale 0.6
        // with baseScale 1.2 gives f = 0.5, so the column at 131 lands 65.5 from dx.
        float f = scale / baseScale;
        drawBackdrop();
        float dx = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2.0f;
        float dy = 338.0f - ((background.frames[0].height / 2) * scale);

        // Card background
        renderer2.drawScaled(background, 0, dx, dy, scale);

        // Rotating glow accent
        renderer2.drawRotated(Sprites.uiSprites, 97, dx + (765.0f * f), dy + (207.0f * f), Sprites.uiSprites.frames[97].width / 2, Sprites.uiSprites.frames[97].height / 2, alpha2, f);

        // Five level columns starting at the current level
        for (int i2 = 0; i2 < 5; i2++) {
            // A negative frame index in frameTable leaves that column empty.
            if (frameTable[i2][0] >= 0) {
                // Columns above maxClear[0] are dimmed; the colour is reset under the same
                // condition at the end of the column.
                if (GameView.playerInfo.clearCounts[layerIndex][i] + i2 > GameView.playerInfo.maxClear[0]) {
                    GlRenderer.setColor(0.2f, 0.2f, 0.2f, 0.5f);
                }
                // Columns start at 131 and are spaced 106 apart; f2 is in unscaled units.
                float f2 = 131 + (106 * i2);
                renderer2.drawAnimationFrame(gameView.renderer.animations[frameTable[i2][0]], dx + (f2 * f), dy + (152.0f * f), f * 0.8f, frameTable[i2][1]);
                if (i2 == 0) {
                    textRenderer.setFont(1, 27, 255, 255, 255, 255);
                } else {
                    textRenderer.setFont(1, 27, 255, 255, 0, 255);
                }
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawTextScaled(StringTable.get("Popup.144") + (GameView.playerInfo.clearCounts[layerIndex][i] + i2), dx + (f2 * f), dy + (160.0f * f), 20, -2, f, f);
                // marker on every fifth level
                if (i2 != 0 && (GameView.playerInfo.clearCounts[layerIndex][i] + i2) % 5 == 0) {
                    renderer2.drawCentered(Sprites.uiSprites, 112, dx + ((f2 - 66.0f) * f), dy + (35.0f * f), f * breath[0]);
                }
                if (GameView.playerInfo.clearCounts[layerIndex][i] + i2 > GameView.playerInfo.maxClear[0]) {
                    GlRenderer.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        }

        // Arrows between the columns below the unlock level
        for (int i3 = 0; i3 < 4; i3++) {
            // Arrow i3 sits between columns i3 and i3 + 1 and appears only while that step is
            // below unlockLevel.
            if (frameTable[i3][0] >= 0 && GameView.playerInfo.clearCounts[layerIndex][i] + i3 < GameView.unlockLevel) {
                float f3 = 166 + (106 * i3);
                if (i3 == 0) {
                    renderer2.drawScaled(Sprites.uiSprites, 80, dx + (f3 * f), dy + (118.0f * f), f * 0.7f);
                } else {
                    renderer2.drawScaled(Sprites.uiSprites, 108, dx + (f3 * f), dy + (118.0f * f), f * 0.7f);
                }
            }
        }

        // Title and description
        textRenderer.shadow = true;
        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get(MenuData.skillTextKeys[i][0]), dx + (342.0f * f), dy + (196.0f * f), 20, -1, f, f);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get(MenuData.skillTextKeys[i][1]), dx + (342.0f * f), dy + (219.0f * f), 20, -1, f, f);
        textRenderer.shadow = false;

        // Level labels
        if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel) {
            drawLevelLabel(frameTable[0][4], frameTable[0][5], dx + (256.0f * f), dy + (242.0f * f), f, 0, i);
        } else {
            drawLevelLabel(frameTable[0][4], frameTable[0][5], dx + (126.0f * f), dy + (242.0f * f), f, 0, i);
        }
        if (frameTable[1][0] >= 0) {
            drawLevelLabel(frameTable[1][4], frameTable[1][5], dx + (378.0f * f), dy + (242.0f * f), f, 1, i);
        }

        // Arrow between the current and the next label
        if (GameView.playerInfo.clearCounts[layerIndex][i] < GameView.unlockLevel) {
            float cx = dx + ((319.5f + (sizes[0] / 2.0f)) * f);
            renderer2.drawScaled(Sprites.uiSprites, 80, cx, dy + (284.0f * f), f);
        }

        renderer2.drawCentered(Sprites.uiSprites, 27, dx + (783.0f * f), dy + (235.0f * f), 0.9f * f);

        renderer2.drawTransformed(Sprites.uiSprites, 116, dx + (776.0f * f), dy + (141.0f * f), f, f, Sprites.uiSprites.frames[116].scaledWidth * f, Sprites.uiSprites.frames[116].scaledHeight * f, fadeAlpha);

        // Preview animation
        EffectRenderer.targetId = frameTable[6][9];
        gameView.renderer.drawAnimation(gameView.renderer.animations[frameTable[6][0]], dx + (720.0f * f), dy + (246.0f * f), frameTable[6][1], 1.0f * f, sizes[2] * f, true);

        // Additive glow once the fade value passes 2
        if (fadeAlpha > 2.0f) {
            // GL_ONE, GL_ONE gives additive blending for the glow. It is then restored to GL_ONE,
            // GL_ONE_MINUS_SRC_ALPHA, which the other draws expect.
            GLES11.glBlendFunc(1, 1);
            renderer2.drawRotated(Sprites.uiSprites, 115, 866.0f + barHeights[0], 332.0f + barHeights[1], Sprites.uiSprites.frames[115].width / 2, Sprites.uiSprites.frames[115].height / 2, barHeights[2], barHeights[3]);
            GLES11.glBlendFunc(1, 771);
        }

        // Tooltip at the animation's target point
        if (mode == 2) {
            gameView.drawTooltip(12, EffectRenderer.targetX, EffectRenderer.targetY + (5.0f * f), StringTable.get(MenuData.tooltipKeys[i]), f);
        }

        if (mode == 3) {
            renderer2.drawAnimated(Sprites.iconSprites, EffectRenderer.targetX, EffectRenderer.targetY + 5.0f, f, frame);
        }

        // Maximum level notice
        if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel) {
            String notice = String.format(StringTable.get("Popup.147"),
                    StringTable.get(GameConfig.helpNames[i]),
                    Integer.valueOf(GameView.playerInfo.clearCounts[layerIndex][i]),
                    Integer.valueOf(GameView.unlockLevel));
            textRenderer.setFont(2, 20, 255, 211, 6, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(notice, dx + (626.0f * f), dy + (271.0f * f), 0, -2, f, f);
        }

        // Buttons row
        if (mode == 0) {
            renderer2.drawScaled(Sprites.uiSprites, 0, dx + (20.0f * f), dy + (180.0f * f), f);
            renderer2.drawScaled(Sprites.uiSprites, 61, dx + (900.0f * f), dy + (180.0f * f), f);
            renderer2.drawScaled(Sprites.uiSprites, 78, dx - (7.0f * f), dy + (386.0f * f), f);

            // Upgrade cost box
            if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.playerInfo.maxClear[0]) {
                GlRenderer.setColor(0.3f, 0.3f, 0.3f, 0.3f);
            }
            float f4 = dx + (648.0f * f);
            renderer2.drawScaled(Sprites.uiSprites, 114, f4, dy + (305.0f * f), f);

            // Upgrade cost text
            textRenderer.setFont(1, 29, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel) {
                String maxLabel = StringTable.get("Popup.150");
                textRenderer.drawTextScaled(maxLabel, dx + ((794.0f - (TextRenderer.measureWidth(maxLabel, -2.0f) / 2.0f)) * f), dy + (333.0f * f), 0, -2, f, f);
            } else {
                // The cost is indexed by level minus one, so this branch needs a level of at least
                // 1.
                String cost = GameUtils.formatThousands(UnitSkill.skillNames[GameView.playerInfo.clearCounts[layerIndex][i] - 1]);
                // Centres the 37-wide coin icon plus the text on x = 794. For example, text 100
                // wide makes a group 137 wide that starts at 794 - 68.5 = 725.5.
                float f5 = dx + ((794.0f - ((TextRenderer.measureWidth(cost, -2.0f) + 37.0f) / 2.0f)) * f);
                renderer2.drawStretched(Sprites.uiSprites, 1, f5, dy + (326.0f * f), 37.0f * f, 39.0f * f);
                textRenderer.drawTextScaled(cost, f5 + (37.0f * f), dy + (333.0f * f), 0, -2, f, f);
            }
            if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.playerInfo.maxClear[0]) {
                GlRenderer.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        } else {
            gameView.renderer.drawButton(Sprites.uiSprites, 0, dx + 20.0f, dy + 180.0f, 20080, 2);
            gameView.renderer.drawButton(Sprites.uiSprites, 61, dx + 900.0f, dy + 180.0f, 20081, 3);
            gameView.renderer.drawButton(Sprites.uiSprites, 78, dx - 7.0f, dy + 386.0f, 20006, 0);
            // Outside mode 1 the upgrade button is always dimmed. The same condition must reset
            // the colour afterwards.
            if (mode != 1 || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.playerInfo.maxClear[0]) {
                GlRenderer.setColor(0.3f, 0.3f, 0.3f, 0.3f);
            }
            gameView.renderer.drawButton(Sprites.uiSprites, 114, dx + 648.0f, dy + 305.0f, 20007, 0);
            textRenderer.setFont(1, 29, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            // text is laid out relative to the button that was just drawn
            if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel) {
                String maxLabel = StringTable.get("Popup.151");
                float labelWidth = TextRenderer.measureWidth(maxLabel, -2.0f);
                // originX, originY and originScale come from the drawButton call just above, so
                // this text must be drawn after that button. The button centre is 146 in its own
                // units.
                float labelX = gameView.renderer.originX + ((146.0f - (labelWidth / 2.0f)) * gameView.renderer.originScale);
                textRenderer.drawTextScaled(maxLabel, labelX, gameView.renderer.originY + (28.0f * gameView.renderer.originScale), 0, -2, gameView.renderer.originScale, gameView.renderer.originScale);
            } else {
                String cost = GameUtils.formatThousands(UnitSkill.skillNames[GameView.playerInfo.clearCounts[layerIndex][i] - 1]);
                float costWidth = TextRenderer.measureWidth(cost, -2.0f) + 37.0f;
                float f7 = gameView.renderer.originX + ((146.0f - (costWidth / 2.0f)) * gameView.renderer.originScale);
                renderer2.drawStretched(Sprites.uiSprites, 1, f7, gameView.renderer.originY + (21.0f * gameView.renderer.originScale), 37.0f * gameView.renderer.originScale, 39.0f * gameView.renderer.originScale);
                float textX = f7 + (37.0f * gameView.renderer.originScale);
                textRenderer.drawTextScaled(cost, textX, gameView.renderer.originY + (28.0f * gameView.renderer.originScale), 0, -2, gameView.renderer.originScale, gameView.renderer.originScale);
            }
            if (mode != 1 || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.playerInfo.maxClear[0]) {
                GlRenderer.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }
    }

}
