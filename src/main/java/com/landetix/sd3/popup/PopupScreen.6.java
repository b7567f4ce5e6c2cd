package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.BattleResult;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.thumbnail.UnitRoster;

/**
 * Draws the popup panels. Every scrolling list here uses rows LIST_ITEM_H tall, clips them to a
 * view rect and draws a scrollbar whose thumb tracks the list's own scroll offset field.
 */
public class PopupScreen {
    // 列表布局坐标
    protected static final int LIST_ROW_TOP_Y = 88;
    protected static final int LIST_ROW_START_Y = 124;
    protected static final int SCROLL_TRACK_H = 260;
    protected static final int LIST_ITEM_H = 66;
    /**
     * This is four rows of LIST_ITEM_H (4 × 66 = 264). The padding to at least 4 rows and the
     * (rowCount - 4) scroll range in the scrollbar math both assume this.
     */
    protected static final int LIST_VISIBLE_H = 264;

    private int state;
    private float offsetX;
    private float offsetY;

    public int selectedIndex;

    protected float currentOffsetX;
    private float glowAlpha;
    private float listScrollF;
    private float queueScroll;

    protected EventHandler eventHandler;

    protected TextureAtlas atlas = null;

    private float[] barHeights;

    protected MenuScreen gameView;

    protected GlRenderer renderer2;

    protected TextRenderer textRenderer;

    private void drawListPanels(float startX, float startY) {
        float contentX = startX;
        float contentY = startY;
        float topY = contentY + LIST_ROW_TOP_Y;
        renderer2.drawSpriteRect(atlas, 22, contentX + 33, topY, 536, 310);
        renderer2.drawSpriteRect(atlas, 23, contentX + 579, topY, 428, 310);
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        String str = StringTable.getString("Popup.101");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(str, contentX + 285, contentY + LIST_ROW_START_Y - 16, -1, 20);
        str = StringTable.getString("Popup.102");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(str, contentX + 772, contentY + LIST_ROW_START_Y - 16, -1, 20);
        textRenderer.setStyle(2, 21, 255, 206, 38, 255);
        // The count shown is unitCount - 1, the same number of real rows drawn below.
        str = String.format(StringTable.getString("Popup.103"), UnitRoster.unitCount - 1);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(str, contentX + 522, contentY + LIST_ROW_START_Y - 16 - 11, -1, 10);
        str = String.format(StringTable.getString("Popup.104"), FriendListPage.selectedMembers.size());
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(str, contentX + 952, contentY + LIST_ROW_START_Y - 16 - 11, -1, 10);
        // The clip rect covers both lists. It must stay set until resetViewRect at the end of the
        // method, or rows scrolled past the edges will spill over the panel frame.
        renderer2.setViewRect((int) contentX - 1, (int) contentY + LIST_ROW_START_Y, 1200, 264);
        if (UnitRoster.unitCount - 1 <= 0) {
            textRenderer.setStyle(1, 30, 213, 213, 213, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(StringTable.getString("Popup.105"), contentX + 280, contentY + 233, -2, 20);
        } else {
            // Padding to 4 rows fills the visible area. Rows past the real count are drawn as
            // empty slots with index -1.
            int rowCount = UnitRoster.unitCount - 1;
            if (rowCount < 4) {
                rowCount = 4;
            }

            for (int row = 0; row < rowCount; ++row) {
                var ty = contentY + LIST_ROW_START_Y + row * LIST_ITEM_H - currentOffsetX;
                // A row is drawn only if its top lies between one row above the list start and the
                // bottom of the visible area. Partly visible rows are cut by the clip rect.
                if (ty >= contentY + LIST_ROW_START_Y - LIST_ITEM_H
                        && ty <= contentY + LIST_ROW_START_Y + LIST_VISIBLE_H) {
                    if (row < UnitRoster.unitCount - 1) {
                        this.drawSelectedItem(startX + 43, ty, row);
                    } else {
                        this.drawSelectedItem(startX + 43, ty, -1);
                    }
                }
            }

            // 滚动条
            rowCount = rowCount <= 4 ? 5 : rowCount;
            renderer2.drawSpriteRect(Sprites.uiSprites, 64, contentX + 548, contentY + LIST_ROW_START_Y + 3, Sprites.uiSprites.frames[64].offsetX, 260);
            // rowCount was raised to at least 5 just above, so the divisor (rowCount - 4) *
            // LIST_ITEM_H is never zero. For example, with 10 rows the maximum scroll is 396; at
            // an offset of 198 and a thumb 60 tall, the thumb sits at (260 - 60) * 198 / 396 =
            // 100.
            float thumbY = (SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width) * currentOffsetX / ((rowCount - 4) * LIST_ITEM_H);
            if (thumbY < 0.0F) {
                thumbY = 0.0F;
            }

            // This clamps the thumb inside the track when the offset runs past the list end.
            thumbY = thumbY > SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width ? SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width : thumbY;
            renderer2.drawSprite(Sprites.uiSprites, 65, contentX + 548, contentY + LIST_ROW_START_Y + 3 + thumbY);
        }

        // With no selected members, a grey message replaces the right list and no scrollbar is
        // drawn.
        if (FriendListPage.selectedMembers.size() <= 0) {
            textRenderer.setStyle(1, 30, 213, 213, 213, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(StringTable.getString("Popup.106"), contentX + 777, contentY + 251, -2, 20);
        } else {
            int memberRows = FriendListPage.selectedMembers.size();
            if (memberRows < 4) {
                memberRows = 4;
            }

            int row = 0;

            // The loop only exits through the branch above, which draws the scrollbar once all
            // rows have been visited.
            while (true) {
                if (row >= memberRows) {
                    // 滚动条
                    memberRows = memberRows <= 4 ? 5 : memberRows;
                    renderer2.drawSpriteRect(Sprites.uiSprites, 64, contentX + 978, contentY + LIST_ROW_START_Y + 3, Sprites.uiSprites.frames[64].offsetX, 260);
                    // glowAlpha acts as this list's scroll offset, just as currentOffsetX does for
                    // the left list. Changing either field moves both the rows and the thumb.
                    float thumbY = (SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width) * glowAlpha / ((memberRows - 4) * LIST_ITEM_H);
                    if (thumbY < 0.0F) {
                        thumbY = 0.0F;
                    }

                    thumbY = thumbY > SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width ? SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width : thumbY;
                    renderer2.drawSprite(Sprites.uiSprites, 65, contentX + 978, contentY + LIST_ROW_START_Y + 3 + thumbY);
                    break;
                }

                var ty = contentY + LIST_ROW_START_Y + row * LIST_ITEM_H - glowAlpha;
                if (ty >= contentY + LIST_ROW_START_Y - LIST_ITEM_H
                        && ty <= contentY + LIST_ROW_START_Y + LIST_VISIBLE_H) {
                    if (row < FriendListPage.selectedMembers.size()) {
                        this.drawSkillInfo(588 + contentX, ty, row);
                    } else {
                        this.drawSkillInfo(588 + contentX, ty, -1);
                    }
                }

                ++row;
            }
        }

        renderer2.resetViewRect();
    }

    /**
     * Draws the detail panel: fixed frames, optional setting buttons and the scrolling list of
     * recentMembers.
     */
    private void drawDetailPanel(float startX, float startY) {
        var contentX = startX;
        var contentY = startY;
        var topY = contentY + LIST_ROW_TOP_Y;
        renderer2.drawSpriteRect(atlas, 24, contentX + 21, topY, 542, 345);
        renderer2.drawSprite(atlas, 25, contentX + 596, contentY + 113);
        renderer2.drawSprite(atlas, 26, contentX + 789, contentY + 193);
        renderer2.drawSpriteCentered(atlas, 27, contentX + 766, contentY + 407, 1.0F);
        // The heading text is skipped when startupLevel is 1.
        if (GameConfig2.startupLevel != 1) {
            textRenderer.setStyle(2, 21, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String str = StringTable.getString("Popup.107");
            textRenderer.drawText2(str, contentX + 794, contentY + LIST_ROW_START_Y - 16, -1, 20);
        }

        renderer2.drawSprite(MapView.mapTexture, 114, contentX + 100, contentY + 96);
        this.gameView.sprites.drawSprite(Sprites.iconAtlas, 28, contentX + 458, contentY + 96, 400004, 0);
        textRenderer.setStyle(2, 19, 255, 227, 0, 255);
        String str = StringTable.getString("Popup.108");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(str, contentX + 74, contentY + 165, -1, 20);

        gameView.sprites.drawSprite(atlas, 17, contentX + 27, contentY + 184, 400005, 0);
        // The vibration button and its label are drawn only while the setting is enabled.
        if (GameConfig2.vibrationEnabled) {
            textRenderer.setStyle(2, 21, 255, 255, 255, 255);
            gameView.sprites.drawSprite(atlas, 10, contentX + 654, contentY + 200, 400006, 1);
            str = StringTable.getString("Popup.109");
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            // The label is placed from gameView.sprites' offsetX, offsetY and glowAlpha as they
            // stand right after the drawSprite above, so keep the two calls together and in this
            // order. The offsets 184 and 25 scale with glowAlpha.
            textRenderer.drawTextScaled(str, gameView.sprites.offsetX + 184 * gameView.sprites.glowAlpha, gameView.sprites.offsetY + 25 * gameView.sprites.glowAlpha, 20, -1, gameView.sprites.glowAlpha, gameView.sprites.glowAlpha);
        }

        if (GameConfig2.autoSaveEnabled) {
            gameView.sprites.drawSprite(atlas, 11, contentX + 654, contentY + 310, 400007, 1);
            str = StringTable.getString("Popup.110");
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(str, gameView.sprites.offsetX + 184 * gameView.sprites.glowAlpha, gameView.sprites.offsetY + 25 * gameView.sprites.glowAlpha, 20, -1, gameView.sprites.glowAlpha, gameView.sprites.glowAlpha);
        }

        // This list starts 26 pixels lower than the ones in drawListPanels, and the same +26
        // appears in the row culling and the scrollbar position.
        renderer2.setViewRect((int) contentX - 1, (int) contentY + LIST_ROW_START_Y + 26, 1200, 264);
        if (FriendListPage.recentMembers.size() <= 0) {
            textRenderer.setStyle(1, 30, 213, 213, 213, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(StringTable.getString("Popup.111"), contentX + 280, contentY + 233, -2, 20);
        } else {
            // These rows are not padded to 4, so a short list leaves blank space below it. The
            // scrollbar is still drawn, because rowCount is raised to 5 before the division.
            int rowCount = FriendListPage.recentMembers.size();

            for (int row = 0; row < rowCount; ++row) {
                var ty = contentY + LIST_ROW_START_Y + 26 + row * LIST_ITEM_H - listScrollF;
                if (ty >= contentY + LIST_ROW_START_Y + 26 - LIST_ITEM_H
                        && ty <= contentY + LIST_ROW_START_Y + 26 + LIST_VISIBLE_H) {
                    if (row < FriendListPage.recentMembers.size()) {
                        this.drawItemInfo(contentX + 120, ty, row);
                    } else {
                        this.drawItemInfo(contentX + 120, ty, -1);
                    }
                }
            }

            // 滚动条
            rowCount = rowCount <= 4 ? 5 : rowCount;
            renderer2.drawSpriteRect(Sprites.uiSprites, 64, contentX + 537, contentY + LIST_ROW_START_Y + 26 + 4, Sprites.uiSprites.frames[64].offsetX, 260);
            float thumbY = (SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width) * listScrollF / ((rowCount - 4) * LIST_ITEM_H);
            if (thumbY < 0.0F) {
                thumbY = 0.0F;
            }

            thumbY = thumbY > SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width ? SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width : thumbY;
            renderer2.drawSprite(Sprites.uiSprites, 65, contentX + 537, contentY + LIST_ROW_START_Y + 26 + 4 + thumbY);
        }

        renderer2.resetViewRect();

    }

    /**
     * Draws the summary panel. The heading is built by concatenating two table strings around the
     * player's display name.
     */
    private void drawSummaryPanel(float startX, float startY) {
        var contentX = startX;
        var contentY = startY;
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String str = StringTable.getString("Popup.112") + GameView.playerInfo.displayName + StringTable.getString("Popup.113");
        textRenderer.drawText2(str, contentX + 390, contentY + 92, -1, 10);
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        str = StringTable.getString("Popup.114");
        textRenderer.drawText2(str, contentX + 794, contentY + LIST_ROW_START_Y - 16, -1, 20);

        gameView.sprites.drawSprite(atlas, 10, contentX + 654, contentY + 200, 400008, 1);
        str = StringTable.getString("Popup.115");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(str, gameView.sprites.offsetX + 184 * gameView.sprites.glowAlpha, gameView.sprites.offsetY + 25 * gameView.sprites.glowAlpha, 20, -1, gameView.sprites.glowAlpha, gameView.sprites.glowAlpha);

        gameView.sprites.drawSprite(atlas, 11, contentX + 654, contentY + 310, 400009, 1);
        str = StringTable.getString("Popup.116");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(str, gameView.sprites.offsetX + 184 * gameView.sprites.glowAlpha, gameView.sprites.offsetY + 25 * gameView.sprites.glowAlpha, 20, -1, gameView.sprites.glowAlpha, gameView.sprites.glowAlpha);

        gameView.sprites.drawCloseButton(27.0F, 52.0F);

    }

    /**
     * Draws the confirm popup centred horizontally, with its frame centred on y = 358 and two
     * buttons below the text.
     */
    private void drawUnitConfirmPopup() {
        drawBackdrop();
        float contentX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].offsetX) / 2;
        float contentY = 358 - GameView.commonImage.frames[1].width / 2;
        renderer2.drawSprite(GameView.commonImage, 1, contentX, contentY);

        // selectedIndex must refer to an existing entry of allUnits before this popup is drawn.
        BattleResult unit = UnitRoster.allUnits.get(this.selectedIndex);
        // altIconMode chooses whether the icon is looked up by difficulty or by unitName.
        if (GameConfig2.altIconMode) {
            GameView.iconRenderer.drawIcon(contentX + 268, contentY + 80, 55, 55, unit.difficulty);
        } else {
            GameView.iconRenderer.drawIcon(contentX + 268, contentY + 80, 55, 55, unit.unitName);
        }

        textRenderer.setStyle(2, 25, 255, 247, 207, 255);
        textRenderer.setBackgroundColor(57, 44, 30, 255);
        String str = String.format(StringTable.getString("Popup.117"), unit.stageKey);
        textRenderer.drawText2(str, MenuScreen.screenWidth / 2, contentY + 170, -2, 20);

        textRenderer.setBackgroundColor(57, 44, 30, 255);
        str = StringTable.getString("Popup.118");
        textRenderer.drawText2(str, MenuScreen.screenWidth / 2, contentY + 200, -2, 20);

        textRenderer.setStyle(1, 40, 255, 255, 255, 255);

        gameView.sprites.drawSprite(GameView.commonImage, 10, contentX + 41, contentY + 255, 400100, 0);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.119"), gameView.sprites.offsetX + gameView.sprites.width / 2f, gameView.sprites.offsetY + gameView.sprites.height / 2f, 20, -2, gameView.sprites.glowAlpha, gameView.sprites.glowAlpha);

        gameView.sprites.drawSprite(GameView.commonImage, 10, contentX + 304, contentY + 255, 400101, 0);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.120"), gameView.sprites.offsetX + gameView.sprites.width / 2f, gameView.sprites.offsetY + gameView.sprites.height / 2f, 20, -2, gameView.sprites.glowAlpha, gameView.sprites.glowAlpha);

    }


    private void drawQueuePanel() {
        drawBackdrop();
        // This centres frame 1 scaled by 1.2. For example, a 600-wide frame on a 1280-wide screen
        // gives contentX = (1280 - 720) / 2 = 280.
        float contentX = (MenuScreen.screenWidth - (GameView.commonImage.frames[1].offsetX * 1.2f)) / 2.0f;
        float contentY = 338.0f - GameView.commonImage.frames[1].width / 2 * 1.2f;
        renderer2.drawSpriteScaled(GameView.commonImage, 1, contentX, contentY, 1.2f);

        textRenderer.setStyle(1, 50, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.121"), contentX + 353, contentY + 49, -5, 20);

        // 无成员时: 灰色提示
        if (FriendListPage.members.size() <= 0) {
            textRenderer.setStyle(1, 30, 213, 213, 213, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(StringTable.getString("Popup.122"), contentX + (GameView.commonImage.frames[1].offsetX * 1.2f) / 2.0f, contentY + 230, -4, 20);
        } else {
            renderer2.setViewRect((int) contentX - 1, (int) contentY + 90, 1200, 264);

            int rowCount = FriendListPage.members.size();
            // Padding to 4 rows fills the visible area. Slots past the member count pass -1 and
            // null to drawRankRow.
            if (rowCount < 4) {
                rowCount = 4;
            }

            for (int row = 0; row < rowCount; ++row) {
                float baseHostYOffset = (90.0f) + contentY;
                var ty = row * LIST_ITEM_H + baseHostYOffset - queueScroll;
                if (ty >= baseHostYOffset - LIST_ITEM_H && ty <= baseHostYOffset + LIST_VISIBLE_H) {
                    if (row < FriendListPage.members.size()) {
                        this.drawRankRow(250.0f + contentX, ty, row, FriendListPage.members.get(row));
                    } else {
                        this.drawRankRow(250.0f + contentX, ty, -1, null);
                    }
                }
            }

            // The clip is reset before the scrollbar is drawn, so the 295-tall track is not cut by
            // the 264-tall view rect.
            renderer2.resetViewRect();

            // 成员超过一页时显示滚动条
            if (FriendListPage.members.size() > 4) {
                rowCount = rowCount <= 4 ? 5 : rowCount;
                renderer2.drawSpriteRect(Sprites.uiSprites, 64, contentX + 638, contentY + 76, Sprites.uiSprites.frames[64].offsetX, 295);
                // The track here is 295 tall instead of SCROLL_TRACK_H, so the clamp below uses
                // 295 as well.
                float thumbY = (295 - Sprites.uiSprites.frames[65].width) * queueScroll / ((rowCount - 4) * LIST_ITEM_H);
                if (thumbY < 0.0f) {
                    thumbY = 0.0f;
                }

                thumbY = thumbY > 295 - Sprites.uiSprites.frames[65].width ? 295 - Sprites.uiSprites.frames[65].width : thumbY;
                renderer2.drawSprite(Sprites.uiSprites, 65, contentX + 638, contentY + 76 + thumbY);
            }

            String str = StringTable.getString("Popup.123");
            textRenderer.setStyle(2, 17, 255, 255, 255, 255);
            textRenderer.drawText2(str, contentX + 43, contentY + 114, -1, 0);

            str = StringTable.getString("Popup.124");
            textRenderer.drawText2(str, contentX + 43, contentY + 198, -1, 0);

            textRenderer.setStyle(2, 19, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            // Page numbers are shown 1-based. For example, pageIndex 0 of lastPageIndex 2 displays
            // as page 1 of 3.
            str = String.format(StringTable.getString("Popup.126"), GameView.pageState.pageIndex[0] + 1, GameView.pageState.lastPageIndex[0] + 1);
            textRenderer.drawText2(str, contentX + 436, contentY + 385, -1, 20);

            // 第一页时上一页按钮变暗
            if (GameView.pageState.pageIndex[0] <= 0) {
                // The dim tint applies to the button drawn next. The same condition is checked
                // again to restore white, so pageIndex must not change between the two checks.
                GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            }

            this.gameView.sprites.drawSprite(atlas, 19, contentX + 248, contentY + 361, 400110, 0);
            if (GameView.pageState.pageIndex[0] <= 0) {
                // The tint is reset to plain white, not to whatever tint was active before.
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }

            // 最后一页时下一页按钮变暗
            if (GameView.pageState.pageIndex[0] >= GameView.pageState.lastPageIndex[0]) {
                // The next-page button is dimmed the same way when the last page is shown.
                GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            }

            this.gameView.sprites.drawSprite(atlas, 20, contentX + 537, contentY + 361, 400111, 0);
            if (GameView.pageState.pageIndex[0] >= GameView.pageState.lastPageIndex[0]) {
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }

        // This button is drawn whether or not the member list is empty.
        gameView.sprites.drawSprite(Sprites.uiSprites, 78, contentX - 10, contentY + 380, 400100, 0);
    }
}
