package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;

/**
 * Draws the popup panels. Most panel content is placed at offsets given in base-scale units and
 * multiplied by zoom (scale / baseScale), so the content grows with the panel while scale
 * animates. For example, scale 1.2 with baseScale 1.0 gives zoom 1.2, and an offset of 98 becomes
 * 117.6.
 */
public class PopupScreen {

    public int mode;
    public String caption;
    public String message;
    public String buttonLabel;
    protected float scale;
    protected float baseScale;
    protected float alpha2;
    protected float fadeAlpha2;
    public int itemIndex;
    private float fadeAlpha3;
    protected TextureAtlas background;
    protected float[] offsets2;
    private float[] animValues;
    protected MenuScreen gameView;
    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;

    /**
     * With no rewards, this posts a notice, calls showMessage(-1) and returns before anything is
     * drawn. The method reads stageRecords[0..9], so that array must hold at least 10 entries.
     */
    private void drawRewards() {
        float zoom = scale / baseScale;
        if (GameState2.rewardCount == 0) {
            MenuScreen.pushNotice(StringTable.getString("Popup.546"), 1);
            gameView.showMessage(-1);
            return;
        }
        drawBackdrop();

        // Centres background frame 0 horizontally and around y = 338. For example, screenWidth
        // 1280 and a frame 1000 wide at scale 1 give cx = 140.
        float cx = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2.0f;
        float cy = 338.0f - (background.frames[0].height / 2) * scale;
        renderer2.drawSprite(background, 0, cx, cy, scale);

        renderer2.drawSprite(GameState2.uiSprites, 3, cx + 98.0f * zoom, cy + 34.0f * zoom, zoom);
        textRenderer.setStyle(2, 36, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.547"),
                cx + 278.0f * zoom, cy + 65.0f * zoom, 20, -1, zoom, zoom);

        renderer2.drawSprite(GameState2.uiSprites, 0, cx + 42.0f * zoom, cy + 135.0f * zoom, zoom);
        textRenderer.setStyle(2, 24, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameState2.stageRecords[0].name,
                cx + 111.0f * zoom, cy + 307.0f * zoom, 20, -1, zoom, zoom);
        textRenderer.setStyle(2, 24, 73, 207, 219, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameUtils.formatThousands(GameState2.stageRecords[0].score),
                cx + 111.0f * zoom, cy + 344.0f * zoom, 20, -1, zoom, zoom);

        renderer2.drawSprite(GameState2.uiSprites, 1, cx + 206.0f * zoom, cy + 135.0f * zoom, zoom);
        textRenderer.setStyle(2, 24, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameState2.stageRecords[1].name,
                cx + 278.0f * zoom, cy + 307.0f * zoom, 20, -1, zoom, zoom);
        textRenderer.setStyle(2, 24, 73, 207, 219, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameUtils.formatThousands(GameState2.stageRecords[1].score),
                cx + 278.0f * zoom, cy + 344.0f * zoom, 20, -1, zoom, zoom);

        renderer2.drawSprite(GameState2.uiSprites, 2, cx + 373.0f * zoom, cy + 135.0f * zoom, zoom);
        textRenderer.setStyle(2, 24, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameState2.stageRecords[2].name,
                cx + 445.0f * zoom, cy + 307.0f * zoom, 20, -1, zoom, zoom);
        textRenderer.setStyle(2, 24, 73, 207, 219, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameUtils.formatThousands(GameState2.stageRecords[2].score),
                cx + 445.0f * zoom, cy + 344.0f * zoom, 20, -1, zoom, zoom);

        renderer2.drawSprite(GameState2.uiSprites, 4, cx + 540.0f * zoom, cy + 32.0f * zoom, zoom);
        StringTable.getString("Popup.548");
        GameUtils.formatThousands(1111111);

        // Lists stageRecords[3..9], seven rows 47 apart starting at offset 68, so the last row
        // sits at offset 350.
        int i = 0;
        while (i < 7) {
            textRenderer.setStyle(2, 24, 254, 223, 18, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(GameState2.stageRecords[i + 3].rank + StringTable.getString("Popup.549"),
                    cx + 582.0f * zoom, cy + (68 + i * 47) * zoom, 0, -1, zoom, zoom);
            textRenderer.setStyle(2, 24, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(GameState2.stageRecords[i + 3].name,
                    cx + 658.0f * zoom, cy + (68 + i * 47) * zoom, 0, -1, zoom, zoom);
            textRenderer.setStyle(2, 24, 98, 242, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(GameUtils.formatThousands(GameState2.stageRecords[i + 3].score),
                    cx + 907.0f * zoom, cy + (68 + i * 47) * zoom, 10, -1, zoom, zoom);
            i++;
        }

        // Mode 0 draws the bottom strip scaled by zoom. Other modes use drawSpriteTiled with
        // unscaled offsets.
        if (mode == 0) {
            renderer2.drawSprite(GameState2.panelSprites, 78, cx - 7.0f * zoom, cy + 392.0f * zoom, zoom);
        } else {
            gameView.renderer.drawSpriteTiled(GameState2.panelSprites, 78, cx - 7.0f, cy + 392.0f, 20050, 0);
        }
    }

    private void drawStats() {
        float zoom = scale / baseScale;
        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float cy = 338.0f - (GameView.commonImage.frames[1].height / 2) * scale;
        renderer2.drawSprite(GameView.commonImage, 1, cx, cy, scale);

        textRenderer.setStyle(2, 30, 240, 200, 103, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.550"),
                cx + 354.0f * zoom, cy + 43.0f * zoom, 20, -1, zoom, zoom);

        // Scales coin frame 200 to 325 by 325 base units, whatever the texture's own size is.
        renderer2.drawSpriteScaled(GameState2.coinSprites, 200, cx + 15.0f * zoom, cy + 37.0f * zoom,
                (325.0f / GameState2.coinSprites.frames[200].width) * zoom,
                (325.0f / GameState2.coinSprites.frames[200].height) * zoom);

        renderer2.drawSprite(GameState2.uiSprites, 5, cx + 53.0f * zoom, cy + 98.0f * zoom, zoom);
        renderer2.drawSprite(GameState2.uiSprites, 8, cx + 80.0f * zoom, cy + 282.0f * zoom, zoom);

        renderer2.drawSpriteScaled(GameState2.coinSprites, 110, cx + 365.0f * zoom, cy + 74.0f * zoom,
                (312.0f / GameState2.coinSprites.frames[110].width) * zoom,
                (300.0f / GameState2.coinSprites.frames[110].height) * zoom);

        textRenderer.setStyle(2, 16, 235, 218, 165, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.551"),
                cx + 355.0f * zoom, cy + 404.0f * zoom, 20, -1, zoom, zoom);

        // strArr1 and strArr2 are paired by index, and the loop below reads eight entries from
        // each. Both arrays must keep exactly that length.
        String[] strArr1 = {
                StringTable.getString("Popup.552"),
                StringTable.getString("Popup.553"),
                StringTable.getString("Popup.554"),
                StringTable.getString("Popup.555"),
                StringTable.getString("Popup.556"),
                StringTable.getString("Popup.557"),
                StringTable.getString("Popup.558"),
                StringTable.getString("Popup.559")};
        String[] strArr2 = {
                StringTable.getString("Popup.560"),
                StringTable.getString("Popup.561"),
                StringTable.getString("Popup.562"),
                StringTable.getString("Popup.563"),
                StringTable.getString("Popup.564"),
                StringTable.getString("Popup.565"),
                StringTable.getString("Popup.566"),
                StringTable.getString("Popup.567")};

        // Eight label/value rows 35 apart starting at offset 92, so the last row is at offset 337.
        int i = 0;
        while (i < 8) {
            textRenderer.setStyle(2, 20, 235, 218, 165, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(strArr1[i],
                    cx + 393.0f * zoom, cy + (92 + i * 35) * zoom, 0, -1, zoom, zoom);
            textRenderer.setStyle(2, 20, 255, 208, 19, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(strArr2[i],
                    cx + 582.0f * zoom, cy + (92 + i * 35) * zoom, 0, -1, zoom, zoom);
            i++;
        }

        if (mode == 0) {
            renderer2.drawSprite(GameState2.panelSprites, 78, cx - 7.0f * zoom, cy + 392.0f * zoom, zoom);
        } else {
            gameView.renderer.drawSpriteTiled(GameState2.panelSprites, 78, cx - 7.0f, cy + 392.0f, 20050, 0);
        }
    }

    private void drawScrollList2() {
        // Forces zoom to 1 for this panel, which is why the offsets below are not multiplied. The
        // value is written to the field, so any scale animation in progress is overridden.
        scale = baseScale;
        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float cy = 338.0f - (GameView.commonImage.frames[1].height / 2) * scale;
        renderer2.drawSprite(GameView.commonImage, 1, cx, cy, scale);

        textRenderer.setStyle(2, 30, 240, 200, 103, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.568"),
                cx + 352.0f, cy + 41.0f, 20, -2, 1.0f, 1.0f);

        int scrollX = (int) cx + 49;
        int scrollY = (int) cy + 81;
        // clip the scrolled text to the list area
        if (mode == 1) {
            // Clipping applies only in mode 1. In other modes, the per-line bounds checks below
            // are the only thing keeping text inside the list area.
            renderer2.setViewRect(scrollX, scrollY, 517, 307);
        }

        int textX = scrollX + 14;

        // animValues[0] is subtracted as the scroll position. Each line is drawn only while its y
        // is strictly between scrollY and scrollY + 307. Content offsets run to 485, past the
        // 307-pixel window.
        float y1 = (scrollY - animValues[0]) + 3.0f;
        if (y1 > scrollY && y1 < scrollY + 307) {
            textRenderer.setStyle(2, 24, 223, 112, 13, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.569"),
                    textX, y1, 0, -2, 1.0f, 1.0f);
        }
        float y2 = (scrollY - animValues[0]) + 68.0f;
        if (y2 > scrollY && y2 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.570"),
                    textX, y2, 0, -2, 1.0f, 1.0f);
        }
        float y3 = (scrollY - animValues[0]) + 93.0f;
        if (y3 > scrollY && y3 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.571"),
                    textX, y3, 0, -2, 1.0f, 1.0f);
        }
        float y4 = (scrollY - animValues[0]) + 118.0f;
        if (y4 > scrollY && y4 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.572"),
                    textX, y4, 0, -2, 1.0f, 1.0f);
        }
        float y5 = (scrollY - animValues[0]) + 216.0f;
        if (y5 > scrollY && y5 < scrollY + 307) {
            textRenderer.setStyle(2, 24, 223, 112, 13, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.573"),
                    textX, y5, 0, -2, 1.0f, 1.0f);
        }
        float y6 = (scrollY - animValues[0]) + 264.0f;
        if (y6 > scrollY && y6 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.574"),
                    textX, y6, 0, -2, 1.0f, 1.0f);
        }
        float y7 = (scrollY - animValues[0]) + 378.0f;
        if (y7 > scrollY && y7 < scrollY + 307) {
            textRenderer.setStyle(2, 24, 223, 112, 13, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.575"),
                    textX, y7, 0, -2, 1.0f, 1.0f);
        }
        float y8 = (scrollY - animValues[0]) + 435.0f;
        if (y8 > scrollY && y8 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.576"),
                    textX, y8, 0, -2, 1.0f, 1.0f);
        }
        float y9 = (scrollY - animValues[0]) + 460.0f;
        if (y9 > scrollY && y9 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.577"),
                    textX, y9, 0, -2, 1.0f, 1.0f);
        }
        float y10 = (scrollY - animValues[0]) + 485.0f;
        if (y10 > scrollY && y10 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.578"),
                    textX, y10, 0, -2, 1.0f, 1.0f);
        }

        if (mode == 1) {
            // Restores the full view so the scroll bar and bottom strip are not clipped.
            renderer2.resetViewRect();
        }

        // scroll bar track and thumb
        if (animValues[1] > 0.0f) {
            renderer2.drawSpriteSized(GameState2.panelSprites, 64,
                    641.0f + cx, 83.0f + cy,
                    GameState2.panelSprites.frames[64].width * 1.0f, 307.0f);
            float barY = scrollY + ((307 - GameState2.panelSprites.frames[65].height) * animValues[0]) / animValues[1];
            renderer2.drawSpriteAt(GameState2.panelSprites, 65, 641.0f + cx, barY);
        }

        if (mode == 0) {
            renderer2.drawSprite(GameState2.panelSprites, 78, cx - 7.0f, cy + 392.0f, 1.0f);
        } else {
            gameView.renderer.drawSpriteTiled(GameState2.panelSprites, 78, cx - 7.0f, cy + 392.0f, 20050, 0);
        }
    }

    private void drawColumnsList() {
        float zoom = scale / baseScale;
        // The flag is cleared before the empty check, so it is reset even when the list is empty
        // and nothing is drawn.
        GameState2.refreshNeeded = false;
        // With no items, this posts a notice, calls showMessage(-1) and returns.
        if (GameState2.itemCount == 0) {
            MenuScreen.pushNotice(StringTable.getString("Popup.579"), 1);
            gameView.showMessage(-1);
            return;
        }
        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float cy = 338.0f - (GameView.commonImage.frames[1].height / 2) * scale;
        renderer2.drawSprite(GameView.commonImage, 1, cx, cy, scale);

        textRenderer.setStyle(2, 25, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(caption,
                cx + 173.0f * zoom, cy + 51.0f * zoom, 20, -2, zoom, zoom);
        textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(message,
                cx + 358.0f * zoom, cy + 51.0f * zoom, 20, -2, zoom, zoom);
        textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(buttonLabel,
                cx + 544.0f * zoom, cy + 51.0f * zoom, 20, -2, zoom, zoom);

        if (mode == 1) {
            renderer2.setViewRect((int) (cx + 83.0f), (int) (cy + 85.0f), 521, 300);
        }

        // rows are 60 high; only those inside the visible band 85..385 are drawn
        int i = 0;
        while (i < GameState2.itemCount) {
            float x = cx + 83.0f * zoom;
            if (mode == 1) {
                x += 0.3f;
            }
            // Row tops are computed in unscaled units and tested against the 85..385 band; only
            // the final draw position is multiplied by zoom. fadeAlpha3 acts as the scroll offset.
            float y = (i * 60 + 85) - fadeAlpha3;
            // This row lies fully above the band, so it is skipped while the loop continues.
            if (y + 60.0f <= 85.0f) {
                i++;
            } else if (y >= 385.0f) {
                break;
            } else {
                drawTypeEntry(i, x, cy + y * zoom, zoom);
                i++;
            }
        }

        if (mode == 1) {
            renderer2.resetViewRect();
        }

        // Five 60-high rows fill the 300-high view, so a scroll bar appears only from six items
        // upward. That also keeps the divisor below positive.
        if (GameState2.itemCount > 5) {
            renderer2.drawSpriteSized(GameState2.panelSprites, 64,
                    641.0f * zoom + cx, cy + 83.0f * zoom,
                    GameState2.panelSprites.frames[64].width * zoom,
                    307.0f * zoom);
            // Maps scroll offset to thumb travel. For example, 10 items, a thumb 40 high and
            // fadeAlpha3 = 150 give 267 * 150 / 300 = 133.5. The clamps keep an overscrolled
            // offset inside the track.
            float scrollRatio = (307 - GameState2.panelSprites.frames[65].height) * fadeAlpha3 / ((GameState2.itemCount - 5) * 60);
            if (scrollRatio < 0.0f) {
                scrollRatio = 0.0f;
            }
            if (scrollRatio > 307 - GameState2.panelSprites.frames[65].height) {
                scrollRatio = 307 - GameState2.panelSprites.frames[65].height;
            }
            renderer2.drawSprite(GameState2.panelSprites, 65, 641.0f * zoom + cx, cy + (83.0f + scrollRatio) * zoom, zoom);
        }

        if (mode == 0) {
            renderer2.drawSprite(GameState2.panelSprites, 78, cx - 7.0f * zoom, cy + 392.0f * zoom, zoom);
        } else {
            gameView.renderer.drawSpriteTiled(GameState2.panelSprites, 78, cx - 7.0f, cy + 392.0f, 20050, 0);
        }
    }

    private void drawLevelBadge() {
        float zoom = scale / baseScale;
        drawBackdrop();

        // Converts playerLevel to a 1-based level before bucketing.
        int level = GameView.playerLevel + 1;
        // Buckets are 1, 2, 3, 4–10, 11–50, 51–100 and 101–300. Any other value, including 0 or
        // below and anything above 300, falls into tier 7, so tier is always 0..7.
        int tier;
        if (level == 1) {
            tier = 0;
        } else if (level == 2) {
            tier = 1;
        } else if (level == 3) {
            tier = 2;
        } else if (level >= 4 && level <= 10) {
            tier = 3;
        } else if (level >= 11 && level <= 50) {
            tier = 4;
        } else if (level >= 51 && level <= 100) {
            tier = 5;
        } else if (level >= 101 && level <= 300) {
            tier = 6;
        } else {
            tier = 7;
        }

        // Both arrays are indexed by tier and must keep eight entries each.
        String[] strArr1 = {
                StringTable.getString("Popup.580"),
                StringTable.getString("Popup.581"),
                StringTable.getString("Popup.582"),
                StringTable.getString("Popup.583"),
                StringTable.getString("Popup.584"),
                StringTable.getString("Popup.585"),
                StringTable.getString("Popup.586"),
                StringTable.getString("Popup.587")};
        String[] strArr2 = {
                StringTable.getString("Popup.588"),
                StringTable.getString("Popup.589"),
                StringTable.getString("Popup.590"),
                StringTable.getString("Popup.591"),
                StringTable.getString("Popup.592"),
                StringTable.getString("Popup.593"),
                StringTable.getString("Popup.594"),
                StringTable.getString("Popup.595")};

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float cy = 338.0f - (GameView.commonImage.frames[1].height / 2) * scale;
        renderer2.drawSprite(GameView.commonImage, 1, cx, cy, scale);

        // additive blending for the rotating glow behind the badge
        GLES11.glBlendFunc(1, 1);
        // The 0.8 tint dims the glow.
        GlRenderer.setTintColor(0.8f, 0.8f, 0.8f, 0.8f);
        renderer2.drawSpriteRotated(GameState2.panelSprites, 86,
                (cx + 232.0f + 60.0f) * zoom,
                (cy + 98.0f + 50.0f) * zoom,
                GameState2.panelSprites.frames[86].width / 2,
                GameState2.panelSprites.frames[86].height / 2,
                alpha2,
                0.8f * zoom);
        // The tint and the blend must be restored right after the glow. Otherwise every later
        // sprite is dimmed, or drawn additively, as well. 771 is GL_ONE_MINUS_SRC_ALPHA, so normal
        // drawing resumes as GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
        GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES11.glBlendFunc(1, 771);

        textRenderer.setStyle(1, 45, 255, 195, 59, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.596"),
                cx + 296.0f * zoom, cy + 51.0f * zoom, 20, -4, zoom, zoom);

        renderer2.drawSprite(GameState2.iconSprites, 25, cx + 232.0f * zoom, cy + 98.0f * zoom, zoom);

        textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The tier's entry from strArr1 is substituted into the Popup.597 format string. The line
        // below does the same with strArr2 and Popup.598.
        textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.597"), strArr1[tier]),
                cx + 296.0f * zoom, cy + 219.0f * zoom, 20, -2, zoom, zoom);
        textRenderer.setStyle(2, 20, 255, 238, 171, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.598"), strArr2[tier]),
                cx + 296.0f * zoom, cy + 250.0f * zoom, 20, -2, zoom, zoom);

        // The style is set once here because both branches draw their label with it.
        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (mode == 0) {
            renderer2.drawSprite(GameView.commonImage, 10, cx + 170.0f * zoom, cy + 271.0f * zoom, zoom);
            textRenderer.drawTextScaled(StringTable.getString("Popup.600"),
                    cx + 294.0f * zoom, cy + 304.0f * zoom, 20, -2, zoom, zoom);
        } else {
            gameView.renderer.drawSpriteTiled(GameView.commonImage, 10, cx + 170.0f, cy + 271.0f, 372000, 0);
            // In this branch, the label's position and scale come from gameView.renderer fields,
            // not from cx, cy or zoom.
            textRenderer.drawTextScaled(StringTable.getString("Popup.601"),
                    gameView.renderer.offsetX + gameView.renderer.isDragging / 2.0f,
                    gameView.renderer.offsetY + gameView.renderer.dragSpeed / 2.0f,
                    20, -2, gameView.renderer.fadeTime, gameView.renderer.fadeTime);
        }
    }

}
