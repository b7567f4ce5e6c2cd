package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.text.ActionLog;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.raid.RaidTables;

/**
 * Draws the popup pages. Each page puts frame 1 of commonImage in the middle of the screen and
 * places its contents in panel units. In mode 0 every position is multiplied by scale/baseScale
 * and drawn through renderer2. Otherwise the positions stay unscaled and go to gameView.renderer
 * together with a numeric id.
 */
public class PopupScreen {
    protected float alpha2;
    public int buttonIndex;
    protected Content renderer;
    private float fadeTime;
    protected float scale;
    private float[] barHeights;
    protected float baseScale;
    protected MenuScreen gameView;
    protected int animFrame;
    protected TextRenderer textRenderer;
    protected GlRenderer renderer2;
    private float offsetX;
    private float offsetY;
    private float cellScale;
    public int mode;
    public int mode2 = -1;
    public int selectedIndex;

    /**
     * Draws the scrolling list with one row per index below ActionLog.maxRetries, then the
     * scrollbar track, the thumb, and a bottom sprite whose path depends on mode.
     */
    private void drawScrollList() {
        float ratio = this.scale / this.baseScale;
        drawBackdrop();
        float scaleWidth = (GameView.commonImage.frames[1].width * this.scale);
        // Centres the panel horizontally. For example, a 1280 wide screen with a 720 wide frame at
        // scale 1 gives panelX 280. The next lines make y the top edge of a panel whose vertical
        // centre sits at 338.
        float panelX = (MenuScreen.screenWidth - scaleWidth) / 2.0f;
        float scaleHeight = (GameView.commonImage.frames[1].height / 2 * this.scale);
        float y = 338.0f - scaleHeight;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, y, this.scale);
        if (this.mode == 1) {
            // In mode 1 drawing is clipped to the list area, which runs from 63 to 372 down and
            // 585 across in panel space. These offsets are not multiplied by ratio.
            this.renderer2.setViewRect((int) ((panelX) + (60.0f)), (int) ((y) + (63.0f)), 585, 309);
        }
        for (int i = 0; i < ActionLog.maxRetries; i++) {
            float entryX = panelX + (60.0f * ratio);
            if (this.mode == 1) {
                entryX += 0.3f;
            }
            // Rows are 62 apart and fadeTime is subtracted as the scroll offset. For example, row
            // 3 with fadeTime 100 gives 63 + 186 - 100 = 149.
            float entryY = 63 + (i * 62) - this.fadeTime;
            // only entries that overlap the visible list area are drawn
            if (!(entryY + 62.0f <= 63.0f)) {
                // 372 is the bottom of the list area (63 + 309). Row y only grows with i, so the
                // first row at or below it ends the loop.
                if (entryY >= 372.0f) {
                    break;
                }
                drawSkillEntry(i, entryX, y + (entryY * ratio), ratio);
            }
        }
        if (this.mode == 1) {
            // The clip rectangle must be cleared here, or the scrollbar and everything drawn after
            // this popup stays clipped to the list.
            this.renderer2.resetViewRect();
        }
        float barX = panelX + (662.0f * ratio);
        this.renderer2.drawSpriteRect(Sprites.menuSprites, 64, barX, y + (62.0f * ratio), Sprites.menuSprites.frames[64].width * ratio, 307.0f * ratio);
        // Maps the scroll offset onto the thumb's travel along the 307-tall track. With a thumb 40
        // tall, maxRetries 10 and fadeTime 130, the result is 267 * 130 / (4 * 65) = 133.5.
        float thumbOffset = ((307 - Sprites.menuSprites.frames[65].height) * this.fadeTime) / ((ActionLog.maxRetries - 6) * 65);
        // Clamps the thumb to the range 0 to 307 minus its height, so it never leaves the track
        // whatever fadeTime holds.
        if (thumbOffset < 0.0f) {
            thumbOffset = 0.0f;
        }
        if (thumbOffset > 307 - Sprites.menuSprites.frames[65].height) {
            thumbOffset = 307 - Sprites.menuSprites.frames[65].height;
        }
        this.renderer2.drawSpriteScaled(Sprites.menuSprites, 65, barX, y + ((62.0f + thumbOffset) * ratio), ratio);
        // Mode 0 draws at the scaled panel position. The other mode passes the unscaled position
        // and id 20050 to gameView.renderer.
        if (this.mode == 0) {
            this.renderer2.drawSpriteScaled(Sprites.menuSprites, 78, panelX - (7.0f * ratio), y + (392.0f * ratio), ratio);
        } else {
            this.gameView.renderer.drawSprite(Sprites.menuSprites, 78, panelX - 7.0f, y + 392.0f, 20050, 0);
        }
    }

    private void drawHeader2() {
        float ratio = this.scale / this.baseScale;
        drawBackdrop();
        float scaleWidth = (GameView.commonImage.frames[1].width * this.scale);
        float panelX = (MenuScreen.screenWidth - scaleWidth) / 2.0f;
        float scaleHeight = (GameView.commonImage.frames[1].height / 2 * this.scale);
        float panelY = 338.0f - scaleHeight;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, this.scale);
        // additive blending
        GLES11.glBlendFunc(1, 1);
        // Sprite 16 is drawn around its own centre at the horizontal middle of the screen. The
        // extra arguments are alpha2 and ratio.
        this.renderer2.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.screenWidth / 2, panelY + (141.0f * ratio), GameView.commonImage.frames[16].width / 2, GameView.commonImage.frames[16].height / 2, this.alpha2, 1.0f * ratio);
        // Puts back GL_ONE / GL_ONE_MINUS_SRC_ALPHA blending after the additive sprite. Without
        // this, every later sprite and text would be added onto the frame.
        GLES11.glBlendFunc(1, 771);
        this.textRenderer.setStyle(1, 48, 234, 209, 44, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        float textX = panelX + (296.0f * ratio);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.432"), textX, panelY + (55.0f * ratio), 20, -4, ratio, ratio);
        this.renderer2.drawSpriteScaled(Sprites.menuSprites, 265, panelX + (243.0f * ratio), panelY + (101.0f * ratio), ratio);
        this.textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.433"), textX, panelY + (239.0f * ratio), 20, -2, ratio, ratio);
        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (this.mode == 0) {
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (170.0f * ratio), panelY + (271.0f * ratio), ratio);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.434"), (294.0f * ratio) + panelX, panelY + (304.0f * ratio), 20, -2, ratio, ratio);
        } else {
            this.gameView.renderer.drawSprite(GameView.commonImage, 10, panelX + 170.0f, panelY + 271.0f, 20024, 0);
            // This label is centred on gameView.renderer's current offset and size. It follows the
            // drawSprite call for its button, so keep that order when moving either line.
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.435"), this.gameView.renderer.offsetX + (this.gameView.renderer.width / 2.0f), this.gameView.renderer.offsetY + (this.gameView.renderer.height / 2.0f), 20, -2, this.gameView.renderer.scale, this.gameView.renderer.scale);
        }
    }

    private void drawRewardPage() {
        float ratio = this.scale / this.baseScale;
        drawBackdrop();
        float scaleWidth = (GameView.commonImage.frames[1].width * this.scale);
        float panelX = (MenuScreen.screenWidth - scaleWidth) / 2.0f;
        float scaleHeight = (GameView.commonImage.frames[1].height / 2 * this.scale);
        float panelY = 338.0f - scaleHeight;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, this.scale);
        this.textRenderer.setStyle(1, 49, 255, 246, 0, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.436"), MenuScreen.screenWidth / 2, panelY + (55.0f * ratio), 20, -4, ratio, ratio);
        this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // selectedIndex must be a valid index into GameView.playerInfo.entries, because the
        // entry's name is spliced between two table strings.
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.437") + GameView.playerInfo.entries[this.selectedIndex].name + StringTable.getString("Popup.438"), MenuScreen.screenWidth / 2, panelY + (135.0f * ratio), 20, -2, ratio, ratio);
        this.textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.439"), MenuScreen.screenWidth / 2, panelY + (181.0f * ratio), 20, -2, ratio, ratio);
        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (this.mode == 0) {
            float buttonY = panelY + (271.0f * ratio);
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (44.0f * ratio), buttonY, ratio);
            float labelY = panelY + (304.0f * ratio);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.440"), panelX + (168.0f * ratio), labelY, 20, -2, ratio, ratio);
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (299.0f * ratio), buttonY, ratio);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.441"), panelX + (423.0f * ratio), labelY, 20, -2, ratio, ratio);
        } else {
            float buttonY = panelY + 271.0f;
            this.gameView.renderer.drawSprite(GameView.commonImage, 10, panelX + 44.0f, buttonY, 20050, 0);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.442"), this.gameView.renderer.offsetX + (this.gameView.renderer.width / 2.0f), this.gameView.renderer.offsetY + (this.gameView.renderer.height / 2.0f), 20, -2, this.gameView.renderer.scale, this.gameView.renderer.scale);
            this.gameView.renderer.drawSprite(GameView.commonImage, 10, panelX + 299.0f, buttonY, 20068, 0);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.443"), this.gameView.renderer.offsetX + (this.gameView.renderer.width / 2.0f), this.gameView.renderer.offsetY + (this.gameView.renderer.height / 2.0f), 20, -2, this.gameView.renderer.scale, this.gameView.renderer.scale);
        }
    }

    private void drawSelectionPage() {
        float ratio = this.scale / this.baseScale;
        drawBackdrop();
        float scaleWidth = (GameView.commonImage.frames[1].width * this.scale);
        float panelX = (MenuScreen.screenWidth - scaleWidth) / 2.0f;
        float scaleHeight = (GameView.commonImage.frames[1].height / 2 * this.scale);
        float panelY = 338.0f - scaleHeight;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, this.scale);
        this.textRenderer.setStyle(1, 49, 255, 246, 0, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The title, the body line and the right-hand button label all depend on whether the
        // selected entry's id equals currentId.
        if (GameView.playerInfo.currentId == GameView.playerInfo.entries[this.selectedIndex].id) {
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.444"), MenuScreen.screenWidth / 2, panelY + (55.0f * ratio), 20, -4, ratio, ratio);
        } else {
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.445"), MenuScreen.screenWidth / 2, panelY + (55.0f * ratio), 20, -4, ratio, ratio);
        }
        this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.446") + GameView.playerInfo.entries[this.selectedIndex].name + StringTable.getString("Popup.447"), MenuScreen.screenWidth / 2, panelY + (135.0f * ratio), 20, -2, ratio, ratio);
        this.textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (GameView.playerInfo.currentId == GameView.playerInfo.entries[this.selectedIndex].id) {
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.448"), MenuScreen.screenWidth / 2, panelY + (181.0f * ratio), 20, -2, ratio, ratio);
        } else {
            // Only a non-current entry gets the second body line at 206.
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.449"), MenuScreen.screenWidth / 2, panelY + (181.0f * ratio), 20, -2, ratio, ratio);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.450"), MenuScreen.screenWidth / 2, panelY + (206.0f * ratio), 20, -2, ratio, ratio);
        }
        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (this.mode == 0) {
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (44.0f * ratio), panelY + (271.0f * ratio), ratio);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.451"), panelX + (168.0f * ratio), panelY + (304.0f * ratio), 20, -2, ratio, ratio);
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (299.0f * ratio), panelY + (271.0f * ratio), ratio);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            if (GameView.playerInfo.currentId == GameView.playerInfo.entries[this.selectedIndex].id) {
                this.textRenderer.drawTextScaled(StringTable.getString("Popup.452"), panelX + (423.0f * ratio), panelY + (304.0f * ratio), 20, -2, ratio, ratio);
            } else {
                this.textRenderer.drawTextScaled(StringTable.getString("Popup.453"), panelX + (423.0f * ratio), panelY + (304.0f * ratio), 20, -2, ratio, ratio);
            }
        } else {
            this.gameView.renderer.drawSprite(GameView.commonImage, 10, panelX + (44.0f), panelY + (271.0f), 20050, 0);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.454"), this.gameView.renderer.offsetX + (this.gameView.renderer.width / 2.0f), this.gameView.renderer.offsetY + (this.gameView.renderer.height / 2.0f), 20, -2, this.gameView.renderer.scale, this.gameView.renderer.scale);
            this.gameView.renderer.drawSprite(GameView.commonImage, 10, panelX + (299.0f), panelY + (271.0f), 20071, 0);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            if (GameView.playerInfo.currentId == GameView.playerInfo.entries[this.selectedIndex].id) {
                this.textRenderer.drawTextScaled(StringTable.getString("Popup.455"), this.gameView.renderer.offsetX + (this.gameView.renderer.width / 2.0f), this.gameView.renderer.offsetY + (this.gameView.renderer.height / 2.0f), 20, -2, this.gameView.renderer.scale, this.gameView.renderer.scale);
            } else {
                this.textRenderer.drawTextScaled(StringTable.getString("Popup.456"), this.gameView.renderer.offsetX + (this.gameView.renderer.width / 2.0f), this.gameView.renderer.offsetY + (this.gameView.renderer.height / 2.0f), 20, -2, this.gameView.renderer.scale, this.gameView.renderer.scale);
            }
        }
    }

    private void drawUnitList() {
        // This local scale is the ratio scale/baseScale and shadows the field. The panel size
        // below still uses the field through this.scale.
        float scale = this.scale / this.baseScale;
        drawBackdrop();
        float scaleWidth = (GameView.commonImage.frames[1].width * this.scale);
        float panelX = (MenuScreen.screenWidth - scaleWidth) / 2.0f;
        float scaleHeight = (GameView.commonImage.frames[1].height / 2 * this.scale);
        float panelY = 338.0f - scaleHeight;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, this.scale);
        // hitRegionTableA[selectedIndex] holds the portrait's x and y offset in panel units.
        // selectedIndex also picks the portrait frame and raid sprite 100 + selectedIndex.
        this.renderer2.drawSpriteScaledEdge(Sprites.portraitSprites, this.selectedIndex, panelX + (BattleConstants.hitRegionTableA[this.selectedIndex][0] * scale), panelY + (BattleConstants.hitRegionTableA[this.selectedIndex][1] * scale), 0.73f * scale);
        this.renderer2.drawSpriteScaled(Sprites.raidSprites, 100 + this.selectedIndex, panelX + (54.0f * scale), panelY + (180.0f * scale), scale);
        // There are always five rows, 50 apart, starting 27 below the panel top.
        if (this.mode == 0) {
            for (int i = 0; i < 5; i++) {
                float rowX = panelX + (250.0f * scale);
                float rowY = panelY + ((27 + (i * 50)) * scale);
                // a level is open once reached and, past the first entry, the previous entry is fully cleared
                boolean unlocked = this.selectedIndex == 0 && GameView.playerInfo.progress[this.selectedIndex] >= i || (this.selectedIndex > 0 && GameView.playerInfo.progress[this.selectedIndex] >= i && GameView.playerInfo.progress[this.selectedIndex - 1] >= 5);
                // Because && binds before ||, the test reads (first entry and progress >= i) or
                // (later entry, progress >= i and the previous entry's progress >= 5). Progress 2
                // opens rows 0 to 2, which are labelled 1 to 3. The tint is global, so a locked
                // row dims everything drawn until the reset below.
                if (!unlocked) {
                    GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
                }
                this.renderer2.drawSpriteSized(Sprites.raidSprites, 65, rowX, rowY, scale, scale);
                this.textRenderer.setStyle(2, 17, 255, 255, 255, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled(StringTable.getString(RaidTables.nameKeys[this.selectedIndex]) + StringTable.getString("Popup.457") + (i + 1), rowX + (46.0f * scale), rowY + (15.0f * scale), 0, -2, scale, scale);
                this.renderer2.drawSpriteRect(Sprites.raidSprites, 23, rowX + (158.0f * scale), rowY + (9.0f * scale), 28.0f * scale, 30.0f * scale);
                this.textRenderer.setStyle(2, 15, 255, 255, 255, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                // A locked row shows a single table string. An open row shows a string followed by
                // element 4 of its timings entry, cast to int and formatted with thousands
                // separators.
                this.textRenderer.drawTextScaled(!unlocked ? StringTable.getString("Popup.458") : StringTable.getString("Popup.459") + GameUtils.formatThousands((int) RaidTables.timings[this.selectedIndex][i][4]), rowX + (245.0f * scale), rowY + (16.0f * scale), 10, -1, scale, scale);
                // Restores full tint before the next row. Otherwise the dimming would spread to
                // open rows and to the button.
                if (!unlocked) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        } else {
            for (int i = 0; i < 5; i++) {
                float rowX = panelX + (250.0f);
                float rowY = panelY + (27 + (i * 50));
                // Same unlock rule as in mode 0. A change to one must be made in both.
                boolean unlocked = this.selectedIndex == 0 && GameView.playerInfo.progress[this.selectedIndex] >= i || (this.selectedIndex > 0 && GameView.playerInfo.progress[this.selectedIndex] >= i && GameView.playerInfo.progress[this.selectedIndex - 1] >= 5);
                if (!unlocked) {
                    GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
                }
                // Each row passes its own id, 20500 + i, so the five rows stay distinct.
                this.gameView.renderer.drawSprite(Sprites.raidSprites, 65, rowX, rowY, 20500 + i, 0);
                this.textRenderer.setStyle(2, 17, 255, 255, 255, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                // The row's label, icon and value text are placed from gameView.renderer's offset
                // and scale after this drawSprite call, not from rowX and rowY.
                this.textRenderer.drawTextScaled(StringTable.getString(RaidTables.nameKeys[this.selectedIndex]) + StringTable.getString("Popup.460") + (i + 1), this.gameView.renderer.offsetX + (46.0f * this.gameView.renderer.scale), this.gameView.renderer.offsetY + (15.0f * this.gameView.renderer.scale), 0, -2, this.gameView.renderer.scale, this.gameView.renderer.scale);
                this.renderer2.drawSpriteRect(Sprites.raidSprites, 23, this.gameView.renderer.offsetX + (158.0f * this.gameView.renderer.scale), this.gameView.renderer.offsetY + (9.0f * this.gameView.renderer.scale), 28.0f * this.gameView.renderer.scale, 30.0f * this.gameView.renderer.scale);
                this.textRenderer.setStyle(2, 15, 255, 255, 255, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled(!unlocked ? StringTable.getString("Popup.461") : StringTable.getString("Popup.462") + GameUtils.formatThousands((int) RaidTables.timings[this.selectedIndex][i][4]), this.gameView.renderer.offsetX + (245.0f * this.gameView.renderer.scale), this.gameView.renderer.offsetY + (16.0f * this.gameView.renderer.scale), 10, -1, this.gameView.renderer.scale, this.gameView.renderer.scale);
                if (!unlocked) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        }
        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (this.mode == 0) {
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (173.0f * scale), panelY + (280.0f * scale), scale);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.463"), panelX + (297.0f * scale), panelY + (313.0f * scale), 20, -2, scale, scale);
        } else {
            this.gameView.renderer.drawSprite(GameView.commonImage, 10, panelX + 173.0f, panelY + 280.0f, 20050, 0);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.464"), this.gameView.renderer.offsetX + (this.gameView.renderer.width / 2.0f), this.gameView.renderer.offsetY + (this.gameView.renderer.height / 2.0f), 20, -2, this.gameView.renderer.scale, this.gameView.renderer.scale);
        }
    }

}
