package com.landetix.sd3.popup;

import com.landetix.graphics.GlRenderer;
import com.landetix.text.EventListener;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;
import com.landetix.config.StringTable;

public class PopupScreen {
    protected MenuScreen gameView;
    com.landetix.graphics.Animation background2 = null;
    com.landetix.graphics.Animation blinkTable = null;
    com.landetix.graphics.TextureAtlas cancelSprite = null;
    com.landetix.graphics.Animation highlightImage = null;
    private int state;
    protected float baseScale;
    protected float scale;
    private boolean hidden;
    private float arcX;
    private float[] barHeights;

    public int frame;
    protected GlRenderer renderer2;
    float[] blinkTimer;
    protected float[] offsets2;
    protected TextRenderer textRenderer;

    private void drawResults() {
        float scale = this.scale;
        float offset = this.baseScale;

        // The screen is darkened only when nothing has focus and no dialog is open.
        if (this.gameView.focus.index == -1 && !this.gameView.dialogOpen) {
            this.renderer2.setColor(0.0f, 0.0f, 0.0f, 0.8f);
            this.renderer2.drawBox(0.0f, 0.0f, MenuScreen.screenWidth, MenuScreen.screenHeight);
        }

        // Elapsed whole minutes, capped at maxCount
        int elapsedMin = (int)((GameView.currentTime - GameView.startTime) / 60000);
        // Once capped, the count stops rising and the bar below is drawn full.
        if (elapsedMin >= GameView.maxCount) elapsedMin = GameView.maxCount;

        // baseValue + bonusPerLevel × (sum of levels[0..2], each divided by 7)
        int sum = GameView.playerInfo.levels[0] / 7 + GameView.playerInfo.levels[1] / 7 + GameView.playerInfo.levels[2] / 7;
        // Each level is divided by 7 separately before summing, so levels 15, 6 and 21 give 2 + 0
        // + 3 = 5. The level bonus on the next line multiplies before dividing: with 100 and level
        // 3 it adds 3 × 100 × 10 / 100 = 30, making 130.
        int levelVal = GameView.baseValue + GameView.bonusPerLevel * sum;
        // Add level multiplier: +10% per level
        levelVal += GameView.level * levelVal * 10 / 100;
        // Rate × elapsed time
        int totalPerMin = levelVal * elapsedMin;

        // --- Header and multiplier labels ---
        this.textRenderer.setStyle(1, 60, 234, 209, 44, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("MenuAdd.55"), 613.0f, 132.0f, -2, 20);
        this.renderer2.drawSprite(this.gameView.renderer.dialogFrame, 12, 336.0f, 208.0f);
        String sumStr = "x" + sum;
        this.textRenderer.setStyle(1, 39, 93, 255, 249, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(sumStr, 502.0f, 321.0f, -1, 20);
        String levelStr = "+" + GameView.level * 10 + "%";
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(levelStr, 502.0f, 466.0f, -1, 20);
        String lvStr = "Lv." + GameView.level;
        this.textRenderer.setStyle(1, 22, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(lvStr, 404.0f, 480.0f, 0, 20);

        // Animated highlight
        this.renderer2.drawAnimation(this.highlightImage, 802.0f, 394.0f, 1.3f, this.frame);

        this.renderer2.drawSprite(this.gameView.renderer.dialogFrame, 9, 732.0f, 414.0f);

        // Progress bar (sprite 10): full once capped, otherwise the fraction of the current minute
        if (elapsedMin >= GameView.maxCount) {
            this.renderer2.drawSprite(this.gameView.renderer.dialogFrame, 10, 732.0f, 414.0f);
        } else {
            // Milliseconds into the current minute; for example 90,000 ms since startTime gives
            // 30,000.
            int elapsed = (int)(GameView.currentTime - GameView.startTime) % 60000;
            // Bar width scales with that fraction; a 200-wide frame at 30,000 ms draws 100 wide.
            float w = this.gameView.renderer.dialogFrame.frames[10].width * elapsed / 60000;
            this.renderer2.drawSpriteQuad10(this.gameView.renderer.dialogFrame, 10, 732.0f, 414.0f, 0.0f, 0.0f, w, this.gameView.renderer.dialogFrame.frames[10].height, w, this.gameView.renderer.dialogFrame.frames[10].height);
        }

        String bracketStr = "[" + elapsedMin + "/" + GameView.maxCount + "]";
        this.textRenderer.setStyle(1, 18, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(bracketStr, 807.0f, 445.0f, -1, 20);

        // --- Rate and accumulated total ---
        String earnStr = String.format(StringTable.getString("MenuAdd.58"), levelVal);
        this.textRenderer.setStyle(1, 32, 93, 255, 249, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(earnStr, 882.0f, 406.0f, -4, 0);

        String earnFmt = GameUtils.formatThousands(totalPerMin);
        // Centres coin sprite 18 plus the total text on x = 802, with 68 reserved for the sprite;
        // a 132-wide text gives 802 − 100 = 702, and the text starts at 770.
        float layoutCenterX = 802.0f - (68.0f + this.textRenderer.measureWithSize(earnFmt, 1, 60, -4)) / 2.0f;
        this.renderer2.drawSprite(this.gameView.renderer.dialogFrame, 18, layoutCenterX, 464.0f);
        this.textRenderer.setStyle(1, 60, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(earnFmt, layoutCenterX + 68.0f, 470.0f, -4, 0);

        // Dim button 1302 once level >= maxLevel
        if (GameView.level >= GameView.maxLevel) {
            // The tint is set on GlRenderer for everything drawn after it, so it has to be reset
            // to white once the button is drawn.
            GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
        }
        this.gameView.renderer.drawAt(this.gameView.renderer.dialogFrame, 14, 376.0f, 542.0f, 1302, 0);
        if (GameView.level >= GameView.maxLevel) {
            // Restores full colour so the buttons and text that follow are not dimmed.
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        this.gameView.renderer.drawAt(this.gameView.renderer.dialogFrame, 15, 726.0f, 542.0f, 1301, 0);

        this.gameView.renderer.drawAt(this.gameView.renderer.dialogFrame, 45, 13.0f, 550.0f, 20050, 0);

        this.textRenderer.setStyle(1, 24, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("MenuAdd.61"), 453.0f, 642.0f, -2, 20);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("MenuAdd.56"), 799.0f, 642.0f, -2, 20);
    }

    private void drawPopup() {
        float scale = this.scale;
        float offset = this.baseScale;

        this.drawBackdrop();

        // Centred horizontally at 1.2× scale
        float scale2 = 1.2f;
        // Centres frame 1 at 1.2× scale; a 1000-wide frame on a 1280-wide screen gives (1280 −
        // 1200) / 2 = 40.
        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale2) / 2.0f;
        float cy = 338.0f - GameView.commonImage.frames[1].height * scale2 / 2.0f;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, cx, cy, scale2);

        // Title
        this.textRenderer.setStyle(1, 50, 240, 200, 103, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("GameMain.34"), cx + 65.0f, cy + 38.0f, 0, 0);

        // Falls back to defaultTitle when titleText is empty
        String popupText = GameView.titleText;
        // titleText must not be null, because isEmpty is called on it directly.
        if (popupText.isEmpty()) popupText = GameView.defaultTitle;

        this.textRenderer.setStyle(1, 30, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(popupText, cx + 66.0f, cy + 123.0f, 0, 0);

        // Button 19000
        this.gameView.renderer.drawAt(GameView.commonImage, 10, cx + 232.0f, cy + 340.0f, 19000, 0);

        // Button label, centred on the button's bounds
        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // Centres the label on the bounds the renderer kept from the drawAt call just above, using
        // offsetX + isDragging / 2 and offsetY + dragSpeed / 2, so it must stay right after that
        // button is drawn.
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.514"), this.gameView.renderer.offsetX + this.gameView.renderer.isDragging / 2.0f, this.gameView.renderer.offsetY + this.gameView.renderer.dragSpeed / 2.0f, 20, -2, this.gameView.renderer.fadeTime, this.gameView.renderer.fadeTime);
    }

    public class Content implements EventListener {
        @Override // com.landetix.text.EventListener
        public void onEvent(int kind, EventWriter.Slot slot, Sprite sprite) {
        }

        @Override // com.landetix.text.EventListener
        public int onQuery(int kind, EventWriter.Slot slot, Sprite sprite) {
            // Answers −1 to every query and ignores every event.
            return -1;
        }
    }

    protected void applyEvent(int kind) {
    }

    private void clearState() {
    }

    private void updateState() {
    }
}
