package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sound.Sound;

public class PopupScreen {

    public static int currentPopupIndex;

    public static int closeTimer;

    public static int popupCount;

    public static boolean confirmed;

    public static int cursorY;

    public static int blockInput;

    public static int frameCount;

    public static String defaultTitle;

    public static boolean isPopupLocked;

    public static int finishTimer = -100;

    public static GameState menuState;

    public static boolean flipped;

    public static boolean dirty;

    public static boolean dirty2;

    public static int currentPopup = -1;

    public static final String[] popupKeys = { "Popup.0", "Popup.1", "Popup.2", "Popup.3" };

    public static String[] labels = new String[10];

    public static int[] counts = new int[10];

    public static String[] hints = new String[4];

    public int frame;

    public int mode;

    private int hoverIndex;

    public boolean active;

    protected int animFrame;

    protected float fadeAlpha2;

    protected float alpha2;

    protected boolean hidden;

    public float listScrollB;

    public float glowTargetAlpha;

    public float alpha;

    public String caption;

    public String message;

    public String buttonLabel;

    protected float scale;

    protected float baseScale;

    protected float currentOffsetX;

    protected float fadeAlpha;

    protected int pageIndex;

    public int buttonIndex;

    public int colIndex;

    public int selectedIndex;

    public int cursorY2;

    public int itemIndex;

    protected float fromY;

    public int bonus;

    public int column;

    public int columnWidth;

    public int cursorFrame;

    private int reelState;

    private float speed;

    private int timer;

    private float arcX;

    public boolean visible2;

    public int buttonCount;

    public int bonus2;

    private String title;

    private float scrollOffset;

    private boolean pressed;

    protected Content renderer;

    protected TextureAtlas background;

    Animation blinkTable = null;
    Animation glowAnimation = null;
    TextureAtlas frameNormal = null;
    Animation cursorAnimation = null;
    TextureAtlas detailFrame = null;
    TextureAtlas atlas = null;
    TextureAtlas iconAtlas = null;
    TextureAtlas itemAtlas = null;
    TextureAtlas unitAtlas = null;
    TextureAtlas rankAtlas = null;
    TextureAtlas rewardAtlas = null;
    TextureAtlas buttonAtlas = null;
    TextureAtlas titleAtlas = null;
    TextureAtlas slotAtlas = null;
    TextureAtlas numberAtlas = null;
    TextureAtlas panelAtlas = null;
    TextureAtlas effectAtlas = null;
    TextureAtlas listAtlas = null;
    protected TextureAtlas tabAtlas = null;
    TextureAtlas badgeAtlas = null;
    TextureAtlas bannerAtlas = null;
    TextureAtlas gridAtlas = null;
    TextureAtlas stockAtlas = null;
    TextureAtlas timerAtlas = null;
    Animation effectAnimation = null;

    public int mode2 = -1;

    public int count;

    private float[] weights;

    float[] blinkTimer;
    int[][] frameTable;

    protected boolean[] armRaised;

    protected float[] offsets;

    protected float[] offsets2;

    private boolean isReady;

    public boolean[] buttonEnabled;

    protected MenuScreen gameView;

    protected GlRenderer renderer2;

    protected TextRenderer textRenderer;

    public int screenId;

    public int subMode;

    private int baseSpeed;

    private float phase;

    public TalkRecord[] buttons;

    public int recordCount;

    private void drawResultDialog() {
        // Text offsets are multiplied by the ratio of the current to the target scale, so labels
        // follow the dialog while it eases in.
        float scale = this.scale / this.baseScale;
        StringTable.getString("Popup.753");
        this.drawBackdrop();
        // Centres the dialog horizontally and vertically around y = 338 at the current scale.
        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
        float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        this.textRenderer.setStyle(1, 41, 234, 209, 44, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.754"), x + 293.0F * scale, y + 57.0F * scale, 20, -3, scale, scale);
        this.renderer2.drawSprite(this.gameView.sprites.resultAtlas, 1, x + 41.0F, y + 87.0F);
        int used = 0, empty = 0;
        // Only the 10 - lockedSlots unlocked slots get a cell. With 3 locked, slots 0 to 6 are
        // drawn.
        for (int j = 0; j < 10 - this.gameView.sprites.lockedSlots; ++j) {
            // Five cells per row, 101 wide and 30 tall. Slot 7 is column 2, row 1, at x + 300 and
            // y + 134.
            float cellX = x + 41.0F + 57.0F + (float) (j % 5) * 101;
            float cellY = y + 87.0F + 17.0F + (float) (j / 5) * 30;
            String label;
            // Each slot adds to exactly one of the two counts, so used + empty always equals the
            // number of unlocked slots.
            if (this.gameView.sprites.slotSuccess[j]) {
                ++used;
                label = StringTable.getString("Popup.755");
                this.textRenderer.setStyle(2, 21, 201, 255, 56, 255);
            } else {
                ++empty;
                label = StringTable.getString("Popup.756");
                this.textRenderer.setStyle(2, 21, 255, 56, 56, 255);
            }
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawText2(label, cellX, cellY, -2, 0);
        }
        String details;
        // Grades 1 to 4 have fixed texts. Any other grade, including 0 or a negative value, gets
        // the number wrapped between two strings.
        switch (this.gameView.sprites.resultGrade) {
            case 1:
                details = StringTable.getString("Popup.757");
                break;
            case 2:
                details = StringTable.getString("Popup.758");
                break;
            case 3:
                details = StringTable.getString("Popup.759");
                break;
            case 4:
                details = StringTable.getString("Popup.760");
                break;
            default:
                details = StringTable.getString("Popup.761") + this.gameView.sprites.resultGrade + StringTable.getString("Popup.762");
                break;
        }
        this.textRenderer.setStyle(2, 21, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(details, x + 298.0F, y + 202.0F, -2, 20);
        // The format string takes the success count first and the failure count second.
        String countInfo = String.format(StringTable.getString("Popup.763"), used, empty);
        this.textRenderer.setStyle(2, 24, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(countInfo, x + 51.0F, y + 231.0F, -2, 0);
        // The same flag chooses both the currency icon here and the price column below, so the two
        // always agree.
        if (this.gameView.sprites.premiumCurrency) {
            this.renderer2.drawSpriteRect(GameView.commonImage, 38, x + 385.0F, y + 222.0F, 37.0F, 39.0F);
        } else {
            this.renderer2.drawSpriteRect(GameView.commonImage, 57, x + 376.0F, y + 218.0F, 48.0F, 46.0F);
        }
        String costLabel = StringTable.getString("Popup.765");
        this.textRenderer.setStyle(2, 24, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(costLabel, x + 316.0F, y + 231.0F, -2, 0);
        int levelInfo;
        if (this.gameView.sprites.premiumCurrency) {
            // The row comes from the stage code in thousands, so code 3045 reads row 3. Column 1
            // holds the premium price, which is multiplied by the unlocked slot count: 7 slots at
            // 50 give 350.
            levelInfo = UnitSkill.priceTable[Sprites.selectedStage.code / 1000][1] * (10 - this.gameView.sprites.lockedSlots);
        } else {
            levelInfo = UnitSkill.priceTable[Sprites.selectedStage.code / 1000][3] * (10 - this.gameView.sprites.lockedSlots);
        }
        String levelText = GameUtils.formatThousands(levelInfo);
        this.textRenderer.setStyle(2, 21, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(levelText, x + 428.0F, y + 231.0F, -2, 0);

        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The label after the button is centred on the button bounds kept in sprites. Drawing it
        // second puts it over the button.
        this.gameView.sprites.drawButton(GameView.commonImage, 10, x + 170.0F, y + 271.0F, 20076, 0);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.766"), this.gameView.sprites.buttonX + this.gameView.sprites.buttonWidth / 2.0F, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0F, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
    }

    private void drawMenuPanel() {
        // A negative mode2 means there is no overlay, so only then is the dimmed backdrop drawn
        // under the panel.
        if (this.mode2 < 0) {
            this.drawBackdrop();
        }
        float x = (MenuScreen.screenWidth - this.background.frames[0].width * this.scale) / 2.0F;
        float y = 338.0F - this.background.frames[0].height / 2 * this.scale;
        this.renderer2.drawSpriteScaled(this.background, 0, x, y, this.scale);
        // The third tab exists only in fast mode. subMode 2 draws nothing without fast mode, even
        // if it was set earlier.
        int tabCount = 2;
        if (GameConfig2.fastModeEnabled) {
            tabCount = 3;
        }
        for (int j = 0; j < tabCount; ++j) {
            // The selected tab uses the odd frame j * 2 + 1 and the others the even frame j * 2.
            // Tabs sit 190 apart with ids 400001 upwards.
            if (this.subMode == j) {
                this.gameView.sprites.drawButton(this.tabAtlas, j * 2 + 1, 70.0F + x + j * 190, y + 27.0F, 400001 + j, 0);
            } else {
                this.gameView.sprites.drawButton(this.tabAtlas, j * 2, 70.0F + x + j * 190, y + 27.0F, 400001 + j, 0);
            }
        }
        switch (this.subMode) {
            case 0:
                this.drawListPanels(x, y);
                break;
            case 1:
                this.drawDetailPanel(x, y);
                break;
            case 2:
                if (GameConfig2.fastModeEnabled) {
                    this.drawSummaryPanel(x, y);
                }
                break;
        }
        // Id 400000 is kept for this button, just below the tab ids.
        this.gameView.sprites.drawButton(Sprites.commonButtons, 78, x - 50.0F, y + 383.0F, 400000, 0);
        // The overlay is drawn last so that it covers the panel and tabs. Values outside 0 to 3
        // add nothing.
        switch (this.mode2) {
            case 0:
                this.drawSelectedItem();
                break;
            case 1:
                this.drawQueuePanel();
                break;
            case 2:
                this.drawResultPanel3();
                break;
            case 3:
                this.drawInfoPanel2();
                break;
        }
    }

    public void drawSummaryDialog() {
        float prevScale = this.scale;
        float prevBaseScale = this.baseScale;
        this.drawBackdrop();
        float x = (MenuScreen.screenWidth - this.gameView.sprites.eventAtlas.frames[6].width * this.scale) / 2.0F;
        float y = 338.0F - this.gameView.sprites.eventAtlas.frames[6].height / 2 * this.scale;
        this.renderer2.drawSpriteScaled(this.gameView.sprites.eventAtlas, 6, x, y, this.scale);
        this.textRenderer.setStyle(1, 22, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The remaining time is the event end minus the current time, both taken from GameView.
        String timeStr = String.format(StringTable.getString("Popup.767"), GameUtils.formatRemaining(GameView.eventEndTime - GameView.currentTime));
        this.textRenderer.drawText2(timeStr, x + 20.0F, y + 39.0F, -1, 0);

        this.textRenderer.setStyle(2, 30, 255, 204, 0, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        String scoreStr = String.valueOf(GameView.playerInfo.points);
        this.textRenderer.drawText2(scoreStr, x + 844.0F, y + 53.0F, -1, 20);
        // Four event buttons 210 apart share frames 7 to 10 and ids 20260 to 20263 in the same
        // order.
        this.gameView.sprites.drawButton(this.gameView.sprites.eventAtlas, 7, x + 76.0F, y + 260.0F, 20260, 0);
        this.gameView.sprites.drawButton(this.gameView.sprites.eventAtlas, 8, x + 286.0F, y + 260.0F, 20261, 0);
        this.gameView.sprites.drawButton(this.gameView.sprites.eventAtlas, 9, x + 496.0F, y + 260.0F, 20262, 0);
        this.gameView.sprites.drawButton(this.gameView.sprites.eventAtlas, 10, x + 706.0F, y + 260.0F, 20263, 0);

        this.gameView.sprites.drawButton(GameView.commonImage, 10, x + 342.0F, y + 393.0F, 20050, 0);

        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.768"), this.gameView.sprites.buttonX + this.gameView.sprites.buttonWidth / 2.0F, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0F, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
    }

    // Draws the popup that belongs to the current screen id.
    public void refresh() {
        // Ids with no case draw nothing. Ids 13 and 20 go to state methods rather than a draw
        // method, and 226 draws the shared option image.
        switch (this.screenId) {
            default:
                break;
            case 0:
                this.drawTarget();
                break;
            case 1:
                this.drawHeader();
                break;
            case 2:
                this.drawSummary();
                break;
            case 3:
                this.drawPagedPanel(this.gameView.sprites.currentPage);
                break;
            case 5:
                this.drawAddMenu();
                break;
            case 6:
                this.drawPopup2();
                break;
            case 7:
                this.drawStatsPopup();
                break;
            case 8:
                this.drawDetailPopup2();
                break;
            case 9:
                this.drawOverlayLabel();
                break;
            case 11:
                this.drawSummaryPopup();
                break;
            case 12:
                this.drawPopup3();
                break;
            case 13:
                this.updateState();
                break;
            case 14:
                this.drawSkillPopup();
                break;
            case 15:
                this.drawUnitPopup();
                break;
            case 16:
                this.drawEquipPopup();
                break;
            case 17:
                this.drawInfoPanel();
                break;
            case 18:
                this.drawTabPanel();
                break;
            case 19:
                this.drawItemRow();
                break;
            case 20:
                this.clearState();
                break;
            case 21:
                this.drawConfirmPanel();
                break;
            case 22:
                this.drawDetailPopup();
                break;
            case 23:
                this.drawOptions();
                break;
            case 26:
                this.drawResult();
                break;
            case 27:
                this.drawLevelUp();
                break;
            case 28:
                this.drawLevelPopup();
                break;
            case 29:
                this.drawSlotPanels();
                break;
            case 30:
                this.drawAmountPopup();
                break;
            case 31:
                this.drawInfoPopup();
                break;
            case 32:
                this.drawResultPopup();
                break;
            case 33:
                this.drawConfirm();
                break;
            case 34:
                this.drawEntryList();
                break;
            case 35:
                this.drawEntryListAlt();
                break;
            case 49:
                this.drawItemGrid();
                break;
            case 50:
                this.drawItemGridWithButton();
                break;
            case 52:
                this.drawResultPanel();
                break;
            case 53:
                this.drawItemList();
                break;
            case 54:
                this.drawSummaryPage();
                break;
            case 55:
                this.drawWinPanel();
                break;
            case 56:
                this.drawRankPanel();
                break;
            case 57:
                this.drawStatsPanel();
                break;
            case 58:
                this.drawEventPanel();
                break;
            case 59:
                this.drawScrollList();
                break;
            case 60:
                this.drawRewardPage();
                break;
            case 61:
                this.drawSelectionPage();
                break;
            case 70:
                this.drawStagePanel();
                break;
            case 75:
                this.drawResults();
                break;
            case 76:
                this.drawMainMenu();
                break;
            case 77:
                this.drawFrame();
                break;
            case 80:
                this.drawUnitList();
                break;
            case 81:
                this.drawTitlePopup2();
                break;
            case 82:
                this.drawResultStats();
                break;
            case 83:
                this.drawDetailScreen();
                break;
            case 84:
                this.drawLevelPopup2();
                break;
            case 85:
                this.drawHeader3();
                break;
            case 86:
                this.drawResultPanel2();
                break;
            case 90:
                this.drawTimerPanel();
                break;
            case 91:
                this.drawUnitPanel();
                break;
            case 92:
                this.drawEquipmentPanel();
                break;
            case 93:
                this.drawListPopup();
                break;
            case 94:
                this.drawButtonsPopup();
                break;
            case 95:
                this.drawRankPopup();
                break;
            case 96:
                this.drawSimplePopup();
                break;
            case 97:
                this.drawGridPopup();
                break;
            case 100:
                this.drawPageGrid();
                break;
            case 101:
                this.drawSeasonDetails();
                break;
            case 102:
                this.drawConfirmPanel2();
                break;
            case 103:
                this.drawRewardPopup();
                break;
            case 104:
                this.drawLevelPanel();
                break;
            case 105:
                this.drawAddMenuPanel();
                break;
            case 110:
                this.drawNodeLayout();
                break;
            case 111:
                this.drawDetailCard();
                break;
            case 115:
                this.drawItemGrid2();
                break;
            case 116:
                this.drawConfirmDialog();
                break;
            case 117:
                this.drawTimerPopup();
                break;
            case 118:
                this.drawStockPopup();
                break;
            case 120:
                this.drawStageResults();
                break;
            case 125:
                this.drawStatusPopup();
                break;
            case 130:
                this.drawSecondaryPopup();
                break;
            case 131:
                this.drawItemPopup();
                break;
            case 135:
                this.drawTwoPagePopup();
                break;
            case 136:
                this.drawRewardPopup2();
                break;
            case 137:
                this.drawTitleBanner();
                break;
            case 138:
                this.drawResultDialog();
                break;
            case 140:
                this.drawInventoryGrid();
                break;
            case 150:
                this.drawConfirm2();
                break;
            case 151:
                this.drawNotice();
                break;
            case 155:
                this.drawRewardOffer();
                break;
            case 156:
                this.drawRewardAlt();
                break;
            case 160:
                this.drawSummaryDialog();
                break;
            case 162:
                this.drawItemList2();
                break;
            case 190:
                this.drawSlotMenuA();
                break;
            case 191:
                this.drawSlotMenuB();
                break;
            case 200:
                this.drawMenuPanel();
                break;
            case 201:
                this.drawColumnsList();
                break;
            case 203:
                this.drawRewards();
                break;
            case 204:
                this.drawStats();
                break;
            case 205:
                this.drawScrollList2();
                break;
            case 206:
                this.drawLevelBadge();
                break;
            case 210:
                this.drawTitlePopup();
                break;
            case 223:
                this.drawPopup();
                break;
            case 226:
                GameView.optionImage.draw();
                break;
            case 227:
                this.drawSidePanel();
                break;
        }
    }

    // Eases the scale towards its target and switches to the given mode once it is reached.
    protected void approachState(int i) {
        // Each call closes a quarter of the remaining gap. From 0.5 towards 1.0 the scale reads
        // 0.625, then 0.719, then 0.789. The gap falls below 0.001 after about 22 calls, and then
        // the scale snaps.
        this.scale += (this.baseScale - this.scale) / 4.0F;
        // If scale starts above baseScale this test passes at once, so the scale snaps and the
        // mode changes in a single call.
        if (this.scale >= this.baseScale - 0.001F) {
            this.scale = this.baseScale;
            this.mode = i;
        }
    }

    private void updateBlink() {
        // Only row 0 of frameTable is advanced. A negative value in column 0 leaves the row
        // frozen.
        for (int j = 0; j < 1; ++j) {
            // Column 1 counts frames. Once it reaches column 3 it jumps back to column 2, so the
            // animation loops between those two frames.
            if (this.frameTable[j][0] >= 0 && ++this.frameTable[j][1] >= this.frameTable[j][3]) {
                this.frameTable[j][1] = this.frameTable[j][2];
            }
        }
        // Pulses only in mode 2 or while the screen state is 100. Otherwise the pulse value keeps
        // its last level.
        if (this.mode == 2 || this.gameView.screen.state == 100) {
            // blinkTimer[3] is the direction, with 0 falling and 1 rising. blinkTimer[2] swings
            // between 0.9 and 1.0 in steps of 0.01, taking about 10 frames each way.
            if (this.blinkTimer[3] == 0.0f) {
                this.blinkTimer[2] -= 0.01f;
                if (this.blinkTimer[2] <= 0.9f) {
                    this.blinkTimer[3] = 1.0f;
                }
            }
            else {
                this.blinkTimer[2] += 0.01f;
                if (this.blinkTimer[2] >= 1.0f) {
                    this.blinkTimer[3] = 0.0f;
                }
            }
        }
    }

    // Advances the spinning reel; plays a tick sound each time a step passes and stops once the speed runs out.
    private void updateReel() {
        float tick = 0.0f;
        // Below 0.05 the whole remaining speed is used as the step, so speed becomes exactly 0 and
        // the stop branch runs. A zero or negative speed also stops the reel in this one call.
        if (this.speed < 0.05f) {
            tick = this.speed;
        }
        else {
            // Above that, each frame uses one fifteenth of the remaining speed, so the spin slows
            // off geometrically.
            tick = this.speed / 15.0f;
            if (tick >= 12.0f) {
                // Steps above 12 are squeezed to a tenth of their excess. Speed 300 gives a raw
                // step of 20, which becomes 12.8.
                tick = (tick - 12.0f) / 10.0f + 12.0f;
            }
        }
        this.phase += tick;
        this.speed -= tick;
        // The phase repeats every 30 units. From 13 up to but not including 28, arcX grows 2.15
        // per unit of phase and is capped at 85.
        if (this.phase % 30.0f >= 13.0f && this.phase % 30.0f < 28.0f) {
            this.arcX += tick * 2.15f;
            if (this.arcX > 85.0f) {
                this.arcX = 85.0f;
            }
            // isReady marks that the phase was inside the window, so the sound fires only on the
            // first frame after leaving it. That gives one tick per 30-unit cycle.
            this.isReady = true;
        }
        else {
            if (this.isReady) {
                Sound.PlayEffSnd(24);
            }
            this.isReady = false;
            // Outside the window arcX loses an eighth of its value each frame and eases back
            // towards 0.
            this.arcX -= this.arcX / 8.0f;
        }
        if (this.speed <= 0.0f) {
            // baseSpeed keeps the frame count at which the reel stopped. The state then becomes 2
            // with a 30-frame timer, and arcX is reset to 0.
            this.baseSpeed = PopupScreen.frameCount;
            this.reelState = 2;
            this.timer = 30;
            this.arcX = 0.0f;
        }
    }
}
