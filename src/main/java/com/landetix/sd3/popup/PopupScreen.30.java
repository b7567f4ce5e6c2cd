package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.response.Analytics;
import com.landetix.text.BattleController;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sound.Sound;

public class PopupScreen
{
    public static int popupCount;

    public static String[] labels = new String[10];
    public static int[] counts = new int[10];

    public static boolean isPopupLocked;

    // Draw-box animation state: value / 200 is the box column, value % 200 the frame; -1 means idle.
    public static int animTimer = -1;

    protected float scale;
    protected float baseScale;
    public int mode;
    public int cursorFrame;
    public int selectedIndex;

    TextureAtlas frameImage = null;

    public static GameState menuState;

    private void drawStatusPopup() {
        // Layout offsets below are authored for baseScale and multiplied by this ratio, so the
        // panel contents grow with the popup's open scale.
        final float n = this.scale / this.baseScale;
        this.drawBackdrop();
        // The panel is drawn 1.2 times larger than the scale, centered horizontally and vertically
        // around y 338.
        final float n2 = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale * 1.2f) / 2.0f;
        final float n3 = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale * 1.2f;
        this.renderer2.drawScaled(GameView.commonImage, 1, n2, n3, 1.2f * this.scale);
        this.renderer2.drawStretched(Sprites.statusAtlas, 4, n2 + 43.0f * n, n3 + 83.0f * n, 295.0f * n, 309.0f * n);
        final GlRenderer renderer2 = this.renderer2;
        final TextureAtlas h = Sprites.statusAtlas;
        final float n4 = n2 + 45.0f * n;
        final float n5 = 290.0f * n;
        final float texHeight = 2.0f * n;
        renderer2.drawStretched(h, 9, n4, n3 + 147.0f * n, n5, texHeight);
        this.renderer2.drawStretched(Sprites.statusAtlas, 9, n4, n3 + 208.0f * n, n5, texHeight);
        this.renderer2.drawStretched(Sprites.statusAtlas, 9, n4, n3 + 269.0f * n, n5, texHeight);
        this.renderer2.drawStretched(Sprites.statusAtlas, 9, n4, n3 + 330.0f * n, n5, texHeight);
        final float n6 = 306.0f * n;
        this.renderer2.drawStretched(Sprites.commonUi, 97, n2 + 365.0f * n, n3 + 89.0f * n, n6, n6);
        this.textRenderer.setFont(1, 44, 240, 200, 103, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawStringScaled(StringTable.getString("Popup.773"), MenuScreen.screenWidth / 2, n3 + 55.0f * n, 20, -4, n, n);
        this.renderer2.drawStretched(GameView.commonImage, 38, n2 + 60.0f * n, n3 + 92.0f * n, 62.0f * n, 58.0f * n);
        final GlRenderer renderer3 = this.renderer2;
        final TextureAtlas commonImage = GameView.commonImage;
        final float n7 = 56.0f * n;
        renderer3.drawStretched(commonImage, 57, n2 + 61.0f * n, n3 + 150.0f * n, 59.0f * n, n7);
        this.renderer2.drawStretched(Sprites.statusAtlas, 26, n2 + 55.0f * n, n3 + 212.0f * n, 69.0f * n, 55.0f * n);
        this.renderer2.drawStretched(Sprites.statusAtlas, 16, n2 + 66.0f * n, n3 + 271.0f * n, 50.0f * n, n7);
        this.renderer2.drawStretched(GameView.statIconImage, 1, n2 + 63.0f * n, n3 + 332.0f * n, n7, 54.0f * n);
        this.textRenderer.setFont(1, 30, 255, 243, 1, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawStringScaled(StringTable.getString("Popup.774") + MenuScreen.activity.playerState.playerLevel, n2 + 315.0f * n, n3 + 134.0f * n, 50, -4, n, n);
        this.textRenderer.setFont(1, 30, 5, 227, 230, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawStringScaled(StringTable.getString("Popup.775") + BattleController.battleScore, n2 + 315.0f * n, n3 + 197.0f * n, 50, -4, n, n);
        this.textRenderer.setFont(1, 30, 180, 225, 2, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawStringScaled(StringTable.getString("Popup.776") + MenuScreen.activity.playerState.playerGold, n2 + 315.0f * n, n3 + 253.0f * n, 50, -4, n, n);
        this.textRenderer.setFont(1, 30, 5, 227, 230, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawStringScaled(StringTable.getString("Popup.777") + BattleController.battleRecord, n2 + 315.0f * n, n3 + 317.0f * n, 50, -2, n, n);
        this.textRenderer.setFont(1, 30, 254, 128, 166, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawStringScaled(StringTable.getString("Popup.781") + MapView.hoverIndex, n2 + 315.0f * n, n3 + 375.0f * n, 50, -2, n, n);
        // The camera eases toward 106 by closing half the remaining gap each frame. Once it is
        // within 3 it snaps to 106, so it settles in a few frames instead of approaching forever.
        // Starting from 0 it goes 53, then about 79, 92, 99, 102, 104, then snaps. This only
        // happens once ten or more entries are pending.
        if (MapView.pendingOpen >= 10 && MapView.cameraZoom != 106) {
            final float n8 = 106 - MapView.cameraZoom;
            if (Math.abs(n8) < 3.0f) {
                MapView.cameraZoom = 106;
            }
            else {
                MapView.cameraZoom += n8 / 2.0f;
            }
        }
        // The clip is applied only in mode 1 and must be paired with the endClip below.
        if (this.mode == 1) {
            this.renderer2.setClip(605, 210, 318, 314);
        }
        // Entries sit in a 3-column grid of 106-pixel cells starting at (605, 210), shifted up by
        // cameraZoom. The mode 1 clip is exactly 3 * 106 = 318 wide, so scrolled rows are cut off
        // at the frame.
        for (int i = 0; i < MapView.pendingOpen; ++i) {
            // Each mapCounts entry packs two indices as value / 1000 and value % 1000. The low
            // part is split again into a cardImages sheet (low / 28) and a frame inside it ((low %
            // 28) * 6 + slotIndex). For example, 2035 gives high 2, low 35, sheet 1, and frame 7 *
            // 6 + slotIndex = 42 + slotIndex.
            final int n9 = MapView.mapCounts[i] % 1000 / 28;
            final int n10 = MapView.mapCounts[i] / 1000;
            this.renderer2.drawStretched(GameView.cardImages[n9], (MapView.mapCounts[i] % 1000 - n9 * 28) * 6 + GameView.stageGrid[MapView.mapCounts[i] / 1000][MapView.mapCounts[i] % 1000].slotIndex, 605.0f + i % 3 * 106, 210.0f + i / 3 * 106 - MapView.cameraZoom, 106.0f, 105.0f);
            this.renderer2.drawStretched(GameView.cardAtlas, n10, 607.0f + i % 3 * 106, 211.0f + i / 3 * 106 - MapView.cameraZoom, 44.0f, 40.0f);
        }
        if (this.mode == 1) {
            this.renderer2.endClip();
        }
        // The close button appears only while the player cannot act. That is when coins are below
        // the current stage's rate, or when nothing is pending and no hover is active.
        if (this.mode == 1 && (GameView.playerInfo.coinCount < MenuData.getRate(this.gameView.gameView.currentStage) || (MapView.pendingClose == 0 && !MapView.hasHover))) {
            this.gameView.renderer.addButton(Sprites.commonUi, 78, n2 - 7.0f, n3 + 392.0f, 20050, 0);
        }
        if (this.mode == 1) {
            // dragActive is cleared here, so the effect sound plays once per drag rather than
            // every frame.
            if (MapView.dragActive) {
                MapView.dragActive = false;
                Sound.PlayEffSnd(18);
            }
            // hasHover is set before the decrement. This means pendingClose drops and the event is
            // logged at most once for as long as hasHover stays true.
            if (!MapView.hasHover && MapView.pendingClose > 0 && GameView.playerInfo.coinCount >= MenuData.getRate(this.gameView.gameView.currentStage)) {
                MapView.hasHover = true;
                --MapView.pendingClose;
                Analytics.logIntIntLong(this.gameView.gameView.currentStage, GameView.playerInfo.userId, GameView.gameState.sessionId);
            }
        }
    }

    public void resetScroll() {
        this.animTimes[0] = 0.0f;
        // Rows are 50 pixels tall. For example, 10 rows give 255. With 4 or fewer rows the value
        // is negative.
        this.animTimes[1] = PopupScreen.popupCount * 50 - 245;
        final float[] animTimes = this.animTimes;
        this.animTimes[3] = 0.0f;
        animTimes[2] = 0.0f;
        this.animTimes[4] = 0.0f;
    }

    private void drawItemList2() {
        this.drawBackdrop();
        this.renderer2.drawStretched(this.background, 0, 53.0f, 98.0f, 1090.0f, 506.0f);
        final String title = String.format("%d.%s", Integer.valueOf(this.selectedIndex + 1), UnitData.entries[this.selectedIndex][0]);
        this.textRenderer.setFont(1, 64, 244, 144, 47, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(title, 590.0f, 159.0f, -3, 20);
        this.renderer2.draw(this.gameView.renderer.menuAtlas, 51, 113.0f, 204.0f);
        this.textRenderer.setFont(2, 29, 237, 237, 237, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(StringTable.getString("MenuAdd.84"), 835.0f, 219.0f, -3, 20);
        // The clip spans y 245 to 495, which is exactly five 50-pixel rows. Rows are drawn from
        // 245 minus the scroll offset.
        this.renderer2.setClip(0, (int) 98.0f + 147, MenuScreen.screenWidth, 250);
        float n = 245.0f - this.animTimes[0];
        // popupCount must not exceed 10, the length of labels and counts. drawRankRow indexes both
        // arrays with i.
        for (int i = 0; i < PopupScreen.popupCount; ++i) {
            // Rows ending above 149 are skipped but still advance the position. Drawing stops once
            // a row would start at 495. Partly visible rows are drawn and trimmed by the clip.
            if (49.0f + n < 149.0f) {
                n += 50.0f;
            }
            else {
                if (n >= 495.0f) {
                    break;
                }
                this.drawRankRow(593.0f, n, i);
                n += 50.0f;
            }
        }
        this.renderer2.endClip();
        // The scrollbar appears only with more than five rows. That also keeps scrollRange above
        // zero, so the division below is safe.
        if (PopupScreen.popupCount > 5) {
            this.renderer2.drawStretched(Sprites.commonUi, 64, 1090.0f, 242.0f, 10.0f, 256.0f);
            final int scrollRange = (PopupScreen.popupCount - 5) * 50;
            // The thumb moves in proportion to the scroll offset over the 256-pixel track minus
            // its own height. For example, with 10 rows the range is 250; with offset 125 and a
            // 56-pixel thumb, the thumb sits 100 pixels down. It is clamped to the track at both
            // ends.
            float n2 = (256 - Sprites.commonUi.frames[65].height) * this.animTimes[0] / scrollRange;
            if (n2 < 0.0f) {
                n2 = 0.0f;
            }
            if (n2 > 256 - Sprites.commonUi.frames[65].height) {
                n2 = (float)(256 - Sprites.commonUi.frames[65].height);
            }
            this.renderer2.draw(Sprites.commonUi, 65, 1090.0f, 242.0f + n2);
        }
        // The player's own row is pinned at 495, below the clip, so it never scrolls with the
        // list.
        this.drawRankRow(593.0f, 495.0f, -1);
        this.gameView.renderer.addButton(this.gameView.renderer.menuAtlas, 52, 0.0f, 298.0f, 521, 0);
        this.gameView.renderer.addButton(this.gameView.renderer.menuAtlas, 53, 1097.0f, 298.0f, 522, 0);
        this.gameView.renderer.addButton(Sprites.commonUi, 78, 1.0f, 569.0f, 20050, 0);
    }

    // A negative index draws the local player's own row.
    private void drawRankRow(final float n, final float n2, final int n3) {
        if (n3 < 0) {
            this.renderer2.drawStretched(Sprites.rankingAtlas, 59, n, n2, 487.0f, 49.0f);
            String s = "???";
            // The rank is shown as "???" unless both rank and score are positive.
            if (GameView.myRank > 0 && GameView.myScore > 0) {
                s = "" + GameView.myRank;
            }
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(s, n + 22.0f, n2 + 13.0f, -1, 0);
            final String name = GameView.localPlayer.name;
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(name, n + 74.0f, n2 + 14.0f, -1, 0);
            final String formatThousands = GameUtils.formatThousands(GameView.myScore);
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(formatThousands, n + 460.0f, n2 + 14.0f, -1, 10);
        }
        else if (n3 == 0) {
            this.renderer2.drawStretched(Sprites.rankingAtlas, 53, n, n2, 487.0f, 49.0f);
            final String string = "" + (n3 + 1);
            this.textRenderer.setFont(2, 22, 0, 235, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(string, n + 22.0f, n2 + 13.0f, -1, 0);
            final String s2 = PopupScreen.labels[n3];
            this.textRenderer.setFont(2, 22, 0, 235, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(s2, n + 74.0f, n2 + 14.0f, -1, 0);
            final String formatThousands2 = GameUtils.formatThousands(PopupScreen.counts[n3]);
            this.textRenderer.setFont(2, 22, 0, 235, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(formatThousands2, n + 460.0f, n2 + 14.0f, -1, 10);
        }
        else {
            this.renderer2.drawStretched(Sprites.rankingAtlas, 53, n, n2, 487.0f, 49.0f);
            final String string2 = "" + (n3 + 1);
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(string2, n + 22.0f, n2 + 13.0f, -1, 0);
            final String s3 = PopupScreen.labels[n3];
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(s3, n + 74.0f, n2 + 14.0f, -1, 0);
            final String formatThousands3 = GameUtils.formatThousands(PopupScreen.counts[n3]);
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(formatThousands3, n + 460.0f, n2 + 14.0f, -1, 10);
        }
    }

    private void drawSlotMenuA() {
        this.drawBackdrop();
        final float n = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f;
        final float n2 = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
        this.renderer2.drawScaled(GameView.commonImage, 1, n, n2, this.scale);
        // Codes not listed draw no banner. The rest of the popup is drawn unchanged.
        switch (GameView.slotCode) {
            case 63: {
                this.renderer2.draw(Sprites.bannerAtlas, 13, 233.0f + n, 99.0f + n2);
                break;
            }
            case 64: {
                this.renderer2.draw(Sprites.bannerAtlas, 14, 233.0f + n, 99.0f + n2);
                break;
            }
            case 53: {
                this.renderer2.draw(Sprites.bannerAtlas, 15, 233.0f + n, 99.0f + n2);
                break;
            }
            case 54: {
                this.renderer2.draw(Sprites.bannerAtlas, 16, 233.0f + n, 99.0f + n2);
                break;
            }
            case 55: {
                this.renderer2.draw(Sprites.bannerAtlas, 17, 233.0f + n, 99.0f + n2);
                break;
            }
            case 65: {
                this.renderer2.draw(Sprites.bannerAtlas, 18, 233.0f + n, 99.0f + n2);
                break;
            }
            case 66: {
                this.renderer2.draw(Sprites.bannerAtlas, 19, 233.0f + n, 99.0f + n2);
                break;
            }
        }
        this.textRenderer.setFont(1, 50, 234, 209, 44, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(StringTable.getString("MenuAdd.33"), 293.0f + n, n2 + 55.0f, -3, 20);
        this.textRenderer.setFont(1, 28, 255, 247, 207, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(StringTable.getString("MenuAdd.34"), 293.0f + n, n2 + 238.0f, -3, 20);
        this.gameView.renderer.addButton(GameView.commonImage, 10, n + 170.0f, n2 + 271.0f, 20050, 0);
        this.textRenderer.setFont(1, 40, 255, 255, 255, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        // The label is centered on the bounds left by the addButton call just before. It must stay
        // directly after that call.
        this.textRenderer.drawStringScaled(StringTable.getString("Popup.514"), this.gameView.renderer.buttonX + this.gameView.renderer.buttonWidth / 2.0f, this.gameView.renderer.buttonY + this.gameView.renderer.buttonHeight / 2.0f, 20, -2, this.gameView.renderer.buttonScale, this.gameView.renderer.buttonScale);
    }

    private void drawSlotMenuB() {
        this.drawBackdrop();
        final float n = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f;
        final float n2 = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
        this.renderer2.drawScaled(GameView.commonImage, 1, n, n2, this.scale);
        // Codes not listed draw no banner.
        switch (GameView.itemCode) {
            case 72: {
                this.renderer2.draw(Sprites.bannerAtlas, 8, 233.0f + n, 99.0f + n2);
                break;
            }
            case 56: {
                this.renderer2.draw(Sprites.bannerAtlas, 9, 233.0f + n, 99.0f + n2);
                break;
            }
            case 57: {
                this.renderer2.draw(Sprites.bannerAtlas, 10, 233.0f + n, 99.0f + n2);
                break;
            }
            case 73: {
                this.renderer2.draw(Sprites.bannerAtlas, 11, 233.0f + n, 99.0f + n2);
                break;
            }
        }
        this.textRenderer.setFont(1, 50, 234, 209, 44, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(StringTable.getString("MenuAdd.35"), 293.0f + n, n2 + 55.0f, -3, 20);
        this.textRenderer.setFont(1, 28, 255, 247, 207, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(StringTable.getString("MenuAdd.36"), 293.0f + n, n2 + 238.0f, -3, 20);
        this.gameView.renderer.addButton(GameView.commonImage, 10, n + 170.0f, n2 + 271.0f, 20050, 0);
        this.textRenderer.setFont(1, 40, 255, 255, 255, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawStringScaled(StringTable.getString("Popup.514"), this.gameView.renderer.buttonX + this.gameView.renderer.buttonWidth / 2.0f, this.gameView.renderer.buttonY + this.gameView.renderer.buttonHeight / 2.0f, 20, -2, this.gameView.renderer.buttonScale, this.gameView.renderer.buttonScale);
    }

    private void drawFrame() {
        this.drawBackdrop();
        // frameImage starts as null and must be assigned before this popup is drawn.
        final float n = (MenuScreen.screenWidth - this.frameImage.frames[0].width) / 2;
        final float n2 = 338 - this.frameImage.frames[0].height / 2;
        this.renderer2.drawScaled(this.frameImage, 0, n, n2, 1.0f);
        this.gameView.renderer.addButton(this.frameImage, 1, n + 255.0f, n2 + 275.0f, 1321, 0);
        this.gameView.renderer.addButton(Sprites.commonUi, 78, n + (41 - Sprites.commonUi.frames[78].width / 2), n2 + (348 - Sprites.commonUi.frames[78].height / 2), 20050, 0);
    }

    private void drawMainMenu() {
        this.drawBackdrop();
        if (StringTable.getBoolean("URL_LINK_BTN", GameConfig2.premiumUnlocked)) {
            this.gameView.renderer.addButton(this.gameView.renderer.menuAtlas, 46, 930.0f, 94.0f, 2200, 0);
        }
        for (int i = 0; i < 3; ++i) {
            this.renderer2.draw(this.gameView.renderer.menuAtlas, 25 + i, 185 + i * 277, 156.0f);
            // The column whose draw animation is playing skips its idle animation, so the two
            // never overlap at the same spot.
            if (PopupScreen.animTimer < 0 || PopupScreen.animTimer / 200 != i) {
                this.renderer2.drawAnimation(this.animFrames[i], 320 + i * 277, 248.0f, 0.0f);
            }
            this.gameView.renderer.addButton(this.gameView.renderer.menuAtlas, 31, 232 + i * 277, 502.0f, 1304 + i, 0);
            if (GameView.playerInfo.itemCounts[i] > 0) {
                // The badge is positioned from the bounds of the button added just above. It is
                // scaled by that button's scale so it tracks the button's press animation.
                this.renderer2.drawStretched(this.gameView.renderer.menuAtlas, 32 + i, this.gameView.renderer.buttonX + 7.0f * this.gameView.renderer.buttonScale, this.gameView.renderer.buttonY + 10.0f * this.gameView.renderer.buttonScale, this.gameView.renderer.menuAtlas.frames[32].width * this.gameView.renderer.buttonScale, this.gameView.renderer.menuAtlas.frames[32].height * this.gameView.renderer.buttonScale);
                this.textRenderer.setFont(1, 34, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer.drawStringScaled(String.format("x%d", Integer.valueOf(GameView.playerInfo.itemCounts[i])), this.gameView.renderer.buttonX + 125.0f * this.gameView.renderer.buttonScale, this.gameView.renderer.buttonY + 30.0f * this.gameView.renderer.buttonScale, 20, -2, this.gameView.renderer.buttonScale, this.gameView.renderer.buttonScale);
                // A notice marker is drawn only while the player holds at least one of this item.
                this.gameView.renderer.drawNotice(this.gameView.renderer.buttonX + 150.0f * this.gameView.renderer.buttonScale, this.gameView.renderer.buttonY - 5.0f * this.gameView.renderer.buttonScale, 1.0f);
            }
            else {
                this.renderer2.drawStretched(this.gameView.renderer.menuAtlas, 35 + i, this.gameView.renderer.buttonX + 21.0f * this.gameView.renderer.buttonScale, this.gameView.renderer.buttonY + 13.0f * this.gameView.renderer.buttonScale, this.gameView.renderer.menuAtlas.frames[35].width * this.gameView.renderer.buttonScale, this.gameView.renderer.menuAtlas.frames[35].height * this.gameView.renderer.buttonScale);
            }
        }
        this.gameView.renderer.addButton(Sprites.commonUi, 78, 96.0f, 512.0f, 20050, 0);
        this.renderer2.draw(this.gameView.renderer.menuAtlas, 40, 381.0f, 576.0f);
        if (PopupScreen.animTimer >= 0) {
            // The sound fires on frame 40 of whichever column is animating, because % 200 strips
            // the column offset.
            if (PopupScreen.animTimer % 200 == 40) {
                Sound.PlayFlashEffect("e66");
            }
            if (PopupScreen.animTimer < 200) {
                this.renderer2.drawAnimation(this.animFrames[0], 320.0f, 248.0f, (float)PopupScreen.animTimer);
                PopupScreen.animTimer++;
                // Each draw animation must have fewer than 200 frames. If it had more, animTimer
                // would cross into the next column's 200-wide range before the end check fires.
                if (PopupScreen.animTimer >= this.animFrames[0].count) {
                    // When the animation finishes, the state changes and the timer goes back to
                    // idle. Both happen on the same frame, so no further frame is drawn.
                    this.gameView.changeState(311);
                    PopupScreen.animTimer = -1;
                }
            }
            else if (PopupScreen.animTimer < 400) {
                this.renderer2.drawAnimation(this.animFrames[1], 597.0f, 248.0f, (float)(PopupScreen.animTimer - 200));
                PopupScreen.animTimer++;
                if (PopupScreen.animTimer >= this.animFrames[1].count + 200) {
                    this.gameView.changeState(311);
                    PopupScreen.animTimer = -1;
                }
            }
            else if (PopupScreen.animTimer < 600) {
                this.renderer2.drawAnimation(this.animFrames[2], 874.0f, 248.0f, (float)(PopupScreen.animTimer - 400));
                PopupScreen.animTimer++;
                if (PopupScreen.animTimer >= this.animFrames[2].count + 400) {
                    this.gameView.changeState(311);
                    PopupScreen.animTimer = -1;
                }
            }
        }
    }

    public static boolean dirty2;
    public static boolean flipped;

    private float[] breath;
    private float[] animTimes;
    private String title;

    protected MenuScreen gameView;
    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;
    protected TextureAtlas background;
    Animation[] animFrames;
}
