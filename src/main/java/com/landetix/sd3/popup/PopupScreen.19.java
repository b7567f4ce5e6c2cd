package com.landetix.sd3.popup;
import android.opengl.GLES11;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.raid.RaidTables;
import com.landetix.config.StringTable;

/**
 * Draws the popup panels. Each panel is centred horizontally and vertically on y = 338. Its
 * contents are placed at offsets scaled by sc. Mode 0 draws buttons as plain sprites; other modes
 * draw them through drawButton with an id.
 */
public class PopupScreen {
    public int mode;
    private int state;
    protected float scale;
    protected float baseScale;
    protected float alpha2;
    public int selectedIndex;
    public int cursorY2;
    public int rowEnd;
    /**
     * Scroll offset of the level popup's member list, in unscaled pixels.
     */
    private float bobY;
    private float offsetX;
    private float offsetY;
    private float cellScale;
    protected Content renderer;
    Animation background2 = null;
    TextureAtlas badgeSprite = null;
    TextureAtlas checkSprite = null;
    float[] blinkTimer;
    int[][] frameTable;
    protected boolean[] armRaised;
    protected float[] offsets;
    protected MenuScreen gameView;
    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;

    private void drawLevelPopup2() {
        // Offsets below are authored at base scale, so they are multiplied by scale relative to
        // baseScale. The panel frame itself uses the full scale.
        float sc = scale / baseScale;
        RaidBossState boss = MenuScreen.selectedRaid;

        drawBackdrop();

        // 面板居中
        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2F;
        // Integer halving happens before scaling. A frame 400 high at scale 1 gives cy = 338 - 200
        // = 138.
        float cy = 338 - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawScaled(GameView.commonImage, 1, cx, cy, scale);

        renderer2.drawScaled(Sprites.raidAtlas, 94, cx + 237F * sc, cy + 23F * sc, sc);

        textRenderer.setFont(2, 18, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        String bossInfo = StringTable.get(RaidTables.nameKeys[boss.bossType]) + StringTable.get("Popup.515") + (boss.bossLevel + 1);
        textRenderer.drawString(bossInfo, cx + 69F * sc, cy + 85F * sc, 0, -1, sc, sc);

        String dmgStr = String.format(StringTable.get("Popup.516"), boss.damageRateText);
        textRenderer.setFont(2, 18, 255, 228, 0, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(dmgStr, cx + 355F * sc, cy + 95F * sc, 20, -1, sc, sc);

        renderer2.drawStretched(Sprites.raidAtlas, 23, cx + 534F * sc, cy + 77F * sc, 31F * sc, 34F * sc);
        textRenderer.setFont(2, 16, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        String scoreStr = StringTable.get("Popup.517") + GameUtils.formatNumber(boss.baseReward);
        textRenderer.drawString(scoreStr, cx + 570F * sc, cy + 87F * sc, 0, -1, sc, sc);

        // mode==1 时裁剪列表区域
        if (mode == 1) {
            // The clip covers the list viewport: rows start at y 112 and the viewport is 265 tall.
            renderer2.setClip((int) (cx + 38F), (int) (cy + 112F), 604, 265);
        }

        // 按滚动偏移绘制可见的行
        for (int row = 0; row < boss.memberCount; row++) {
            float rx = cx + 38F * sc;
            if (mode == 1) rx += 0.3F;
            // Rows are 53 high and shifted up by the scroll offset. With bobY 60, row 0 sits at 52
            // and row 1 at 105.
            float ry = (112 + row * 53) - bobY;
            // Skips rows lying wholly above the viewport top at 112. Row 0 above ends at 105 and
            // is skipped; row 1 ends at 158 and is drawn.
            if (ry + 53F <= 112F) continue;
            // Rows only move further down as the index grows, so the first row starting at or
            // below 377 ends the loop.
            if (ry >= 112F + 265F) break;
            drawEvolveSlot(boss, row, rx, cy + ry * sc, sc);
        }

        if (mode == 1) {
            renderer2.resetClip();
        }

        // 滚动条：多于 5 行时才显示
        if (boss.memberCount > 5) {
            renderer2.drawStretched(Sprites.menuAtlas, 64, cx + 655F * sc, cy + 116F * sc, Sprites.menuAtlas.frames[64].width * sc, 260F * sc);
            // Maps the scroll offset onto the free track length. With 8 members the scroll range
            // is 159. With a 60-high thumb the free track is 200, so bobY 79.5 puts the thumb at
            // 100.
            float barOff = (260F - Sprites.menuAtlas.frames[65].height) * bobY / ((boss.memberCount - 5) * 53);
            // Keeps the thumb inside the track even when bobY lies outside 0 to the scroll range.
            if (barOff < 0F) barOff = 0F;
            if (barOff > (260F - Sprites.menuAtlas.frames[65].height)) barOff = 260F - Sprites.menuAtlas.frames[65].height;
            renderer2.drawScaled(Sprites.menuAtlas, 65, cx + 655F * sc, cy + (116F + barOff) * sc, sc);
        }

        if (mode == 0) {
            renderer2.drawScaled(Sprites.menuAtlas, 78, cx + -7F * sc, cy + 392F * sc, sc);
        } else {
            // The offsets here are passed to drawButton unscaled, unlike the mode 0 branch.
            gameView.sprites.drawButton(Sprites.menuAtlas, 78, cx + -7F, cy + 392F, 20050, 0);
        }
    }

    private void drawHeader3() {
        float sc = scale / baseScale;

        drawBackdrop();

        float cx = (MenuScreen.screenWidth - badgeSprite.frames[0].width * scale) / 2F;
        float cy = 338 - badgeSprite.frames[0].height / 2 * scale;

        renderer2.drawScaled(badgeSprite, 0, cx, cy, scale);

        if (mode == 0) {
            renderer2.drawScaled(Sprites.menuAtlas, 78, cx + -7F * sc, cy + 436F * sc, sc);
            renderer2.drawScaled(badgeSprite, 1, cx + 92F * sc, cy + 331F * sc, sc);
        } else {
            gameView.sprites.drawButton(Sprites.menuAtlas, 78, cx + -7F, cy + 436F, 20050, 0);
            gameView.sprites.drawButton(badgeSprite, 1, cx + 92F, cy + 331F, 20064, 0);
        }
    }

    private void drawResultPanel2() {
        float sc = scale / baseScale;

        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2F;
        float cy = 338 - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawScaled(GameView.commonImage, 1, cx, cy, scale);

        // 加色混合绘制旋转光效
        GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
        GlRenderer.setColor(0.8F, 0.8F, 0.8F, 0.8F);
        // Rotates about the frame centre, using alpha2 as the angle argument.
        renderer2.drawRotated(Sprites.effectAtlas, 43,
            cx + 297F * sc, cy + 145F * sc, Sprites.effectAtlas.frames[43].width / 2, Sprites.effectAtlas.frames[43].height / 2, alpha2, 2.76F * sc);
        GlRenderer.setColor(1F, 1F, 1F, 1F);
        // Restores the normal blend and colour before the text. Otherwise every later draw would
        // stay additive.
        GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        textRenderer.setFont(1, 45, 255, 195, 59, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        float titleX = cx + 296F * sc;
        textRenderer.drawString(StringTable.get("Popup.518"), titleX, cy + 51F * sc, 20, -4, sc, sc);

        // resultRank is 1-based: rank 1 uses frame 0 and popupKeysE[0].
        renderer2.drawScaled(checkSprite, GameView.resultRank - 1, cx + 232F * sc, cy + 91F * sc, sc);

        textRenderer.setFont(2, 20, 255, 238, 171, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        if (GameView.resultRank > 0) {
            String pDesc = StringTable.get(BattleConstants.popupKeysE[GameView.resultRank - 1]);
            textRenderer.drawString(pDesc, titleX, cy + 219F * sc, 20, -2, sc, sc);
        }

        // 图标与数值整体居中
        String scoreStr = String.format(StringTable.get("Popup.519"), GameView.resultPoints);
        // Centres the 40-wide icon plus the text around x 296. Text 120 wide makes a 160 group
        // starting at 216.
        float iconX = cx + (296F - (TextRenderer.stringWidth(scoreStr, -2F) + 40F) / 2F) * sc;
        renderer2.drawStretched(GameView.commonImage, 39, iconX, cy + 229F * sc, 40F * sc, 40F * sc);

        textRenderer.setFont(2, 20, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(scoreStr, iconX + 40F * sc, cy + 241F * sc, 0, -2, sc, sc);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        if (mode == 0) {
            renderer2.drawScaled(GameView.commonImage, 10, cx + 170F * sc, cy + 271F * sc, sc);
            textRenderer.drawString(StringTable.get("Popup.521"), cx + 294F * sc, cy + 304F * sc, 20, -2, sc, sc);
        } else {
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 170F, cy + 271F, 20025, 0);
            // Centres the label on the rectangle drawButton just stored, so the button must be
            // drawn first.
            textRenderer.drawString(StringTable.get("Popup.522"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawTimerPanel() {
        float sc = scale / baseScale;

        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2F;
        float cy = 338 - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawScaled(GameView.commonImage, 1, cx, cy, scale);

        textRenderer.setFont(1, 45, 255, 195, 59, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(StringTable.get("Popup.523"), 296F * sc + cx, 61F * sc + cy, 20, -4, sc, sc);

        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(StringTable.get("Popup.524"), MenuScreen.screenWidth / 2, 130F * sc + cy, 20, -2, sc, sc);

        // 剩余时间
        String timeLimit = String.format(StringTable.get("Popup.525"), GameUtils.formatTime(GameView.playerInfo.eventEndTime - GameView.currentTime));
        textRenderer.setFont(2, 22, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(timeLimit, MenuScreen.screenWidth / 2, 175F * sc + cy, 20, -2, sc, sc);

        textRenderer.setFont(1, 28, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        // 由剩余分钟数得出数量，至少为 1
        int rank;
        // Once the event has ended the count is 0. It is still shown as 1 below.
        if (GameView.playerInfo.eventEndTime <= GameView.currentTime) {
            rank = 0;
        } else {
            // One per started two minutes. 210 s left gives 3 whole minutes, so (3 + 1) / 2 = 2.
            // 59 s left gives 0.
            rank = ((int) ((GameView.playerInfo.eventEndTime - GameView.currentTime) / 60000L) + 1) / 2;
        }
        // Never shows less than 1.
        String levelName = (rank < 1 ? 1 : rank) + StringTable.get("Popup.526");
        float timerWidth = TextRenderer.textWidth(levelName, -2F) + 40F;
        // This local hides the scroll field. It holds the left x of the centred icon-and-text
        // group.
        float bobY = (MenuScreen.screenWidth - timerWidth * sc) / 2F;
        renderer2.drawStretched(GameView.commonImage, 39, bobY, cy + 210F * sc, 40F * sc, 40F * sc);
        textRenderer.drawString(levelName, bobY + 38F * sc, cy + 217F * sc, 0, -2, sc, sc);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        if (mode == 0) {
            textRenderer.setFont(1, 40, 255, 255, 255, 255);
            renderer2.drawScaled(GameView.commonImage, 10, cx + 46F * sc, cy + 269F * sc, sc);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(StringTable.get("Popup.527"), cx + 170F * sc, cy + 302F * sc, 20, -2, sc, sc);
            renderer2.drawScaled(GameView.commonImage, 10, cx + 300F * sc, cy + 269F * sc, sc);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(StringTable.get("Popup.528"), cx + 424F * sc, cy + 302F * sc, 20, -2, sc, sc);
        } else {
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 46F, cy + 269F, 20050, 0);
            textRenderer.setOutline(0, 0, 0, 255);
            // Each label reads the button rectangle right after its own drawButton call.
            // Reordering these calls would put labels on the wrong button.
            textRenderer.drawString(StringTable.get("Popup.529"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 300F, cy + 269F, 20072, 0);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(StringTable.get("Popup.530"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawUnitPanel() {
        float sc = scale / baseScale;
        StringTable.get("Popup.531");
        com.landetix.text.ItemRecord data = GameView.playerInfo.items.get(selectedIndex);

        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2F;
        float cy = 338 - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawScaled(GameView.commonImage, 1, cx, cy, scale);

        gameView.sprites.drawItem(data, cx + 234F * sc, cy + 86F * sc, 0.75F * sc, -1, false, false, false, false);

        textRenderer.setFont(1, 49, 255, 246, 0, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(StringTable.get("Popup.532"), MenuScreen.screenWidth / 2, 55F * sc + cy, 20, -4, sc, sc);

        textRenderer.setFont(1, 29, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        // 图标与文字整体居中
        String countStr = StringTable.get("Popup.533") + PriceData.priceTable[data.count / 1000][0];
        // 37 is the icon width placed before the text. The pair is centred as one group.
        float countW = TextRenderer.textWidth(countStr, -1F) + 37F;
        float countCx = (MenuScreen.screenWidth - countW * sc) / 2F;
        renderer2.drawStretched(Sprites.menuAtlas, 1, countCx, cy + 220F * sc, 37F * sc, 39F * sc);
        textRenderer.drawString(countStr, countCx + 37F * sc, cy + 224F * sc, 0, -1, sc, sc);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        if (mode == 0) {
            renderer2.drawScaled(GameView.commonImage, 10, cx + 44F * sc, cy + 271F * sc, sc);
            textRenderer.drawString(StringTable.get("Popup.534"), cx + 168F * sc, cy + 304F * sc, 20, -2, sc, sc);
            renderer2.drawScaled(GameView.commonImage, 10, cx + 299F * sc, cy + 271F * sc, sc);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(StringTable.get("Popup.535"), cx + 423F * sc, cy + 304F * sc, 20, -2, sc, sc);
        } else {
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 44F, cy + 271F, 20050, 0);
            textRenderer.drawString(StringTable.get("Popup.536"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 299F, cy + 271F, 20073, 0);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(StringTable.get("Popup.537"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawEquipmentPanel() {
        float sc = scale / baseScale;
        com.landetix.text.ItemRecord eq = GameView.playerInfo.items.get(selectedIndex);

        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2F;
        float cy = 338 - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawScaled(GameView.commonImage, 1, cx, cy, scale);

        // 加色混合绘制旋转光效
        GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
        // Same additive glow as the result panel, but without a colour change. The blend is
        // restored right after.
        renderer2.drawRotated(Sprites.menuAtlas, 86, cx + 180F * sc, cy + 166F * sc, Sprites.menuAtlas.frames[86].width / 2, Sprites.menuAtlas.frames[86].height / 2, alpha2, sc * 1.35F);
        GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        gameView.sprites.drawItem(eq, cx + 105F * sc, cy + 92F * sc, sc, -1, false, false, false, false);

        textRenderer.setFont(1, 45, 255, 195, 59, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(StringTable.get("Popup.538"), 296F * sc + cx, cy + 51F * sc, 20, -4, sc, sc);

        // 主属性与最多 3 条副属性
        textRenderer.setFont(2, 20, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        // Row 0 of stats is the main stat and is always drawn.
        String mainStat = MenuData.buildMenuLabel(eq.stats[0][0], eq.stats[0][1]);
        textRenderer.drawString(mainStat, cx + 324F * sc, cy + 124F * sc, 40, -1, sc, sc);

        for (int i = 0; i < 3; i++) {
            // A negative id in column 0 marks an empty sub-stat slot. Only rows 1 to 3 are
            // checked.
            if (eq.stats[i + 1][0] < 0) continue;
            String subStat = MenuData.buildMenuLabel(eq.stats[i + 1][0], eq.stats[i + 1][1]);
            textRenderer.setFont(2, 16, 234, 255, 0, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            // Sub-stats step down 19 each, at 149, 168 and 187.
            textRenderer.drawString(subStat, cx + 334F * sc, cy + (149F + i * 19F) * sc, 40, -1, sc, sc);
        }

        // A setId of 0 means the item belongs to no set.
        if (GameView.itemTypes[eq.typeId].setId > 0) {
            // The setOptions row is setId / 6, so setId 13 reads row 2.
            int szType = GameView.itemTypes[eq.typeId].setId / 6;
            com.landetix.text.Item szEq = GameView.setOptions[szType][GameView.itemTypes[eq.typeId].setId];
            // Kind 1 uses the Popup.539 format; any other kind uses Popup.542.
            String szStr = szEq.kind == 1
                ? String.format(StringTable.get("Popup.539"), szEq.value)
                : String.format(StringTable.get("Popup.542"), szEq.value);
            textRenderer.setFont(2, 16, 236, 88, 241, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(szStr, cx + 334F * sc, cy + 212F * sc, 40, -1, sc, sc);
            // The label index is setId minus 24, so setId 30 reads entry 6.
            String szoNameStr = MenuData.menuLabels[GameView.itemTypes[eq.typeId].setId - 24];
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(szoNameStr, cx + 334F * sc, cy + 232F * sc, 40, -1, sc, sc);
        }

        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(StringTable.get("Popup.543"), cx + 295F * sc, cy + 258F * sc, 20, -1, sc, sc);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        if (mode == 0) {
            renderer2.drawScaled(GameView.commonImage, 10, cx + 170F * sc, cy + 271F * sc, sc);
            textRenderer.drawString(StringTable.get("Popup.544"), cx + 294F * sc, cy + 304F * sc, 20, -2, sc, sc);
        } else {
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 170F, cy + 271F, 20050, 0);
            textRenderer.drawString(StringTable.get("Popup.545"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

}
