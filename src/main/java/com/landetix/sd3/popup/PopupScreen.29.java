package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;
import com.landetix.text.Storage;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sound.Sound;

/**
 * The popup's behaviour is chosen by id. The static fields here are shared by every instance.
 */
public class PopupScreen {
    /**
     * A value of 0 or above blocks all popup input.
     */
    public static int effectState;
    public static int sideListCount;
    public static boolean confirmed;
    /**
     * Input is blocked while this is above 0.
     */
    public static int touchTimer;
    public static boolean redraw;
    public int index;
    public int width;
    private int buttonCount;
    /**
     * This is -1 when no tap is pending.
     */
    protected int pressedIndex;
    public float rankListScroll;
    protected float scale;
    public int selectedIndex;
    protected float sliderRange;
    public int layoutType;
    public int typeIdx;
    private boolean plainListDrag;
    private float plainListScroll;
    private boolean bonusListDrag;
    private float bonusListScroll;
    private boolean sideListDrag;
    private boolean rankListDrag;
    private int count;
    /**
     * A value of 0 or above blocks input on this popup.
     */
    public int busyTimer;
    public ButtonLayout guide;
    private float scrollOffset;
    private boolean unitListDrag;
    private float unitListScroll;
    private boolean tableListDrag;
    private float tableListScroll;
    private boolean itemGridDrag;
    private float itemGridScroll;
    private boolean rowListDrag;
    private float rowListScroll;
    private boolean rightListDrag;
    private float rightListScroll;
    private int layerIndex;
    private boolean countListDrag;
    private float countListScroll;
    private boolean gridDrag;
    private boolean logDrag;
    protected EventWriter handler;
    protected Content container;
    protected TextureAtlas aBmp;
    TextureAtlas setBtnImage = null;
    TextureAtlas slotImage = null;
    TextureAtlas bannerImage = null;
    TextureAtlas noticeImage = null;
    TextureAtlas eventImage = null;
    TextureAtlas bottomBmp = null;
    TextureAtlas badgeBmp = null;
    TextureAtlas msgBmp = null;
    TextureAtlas closeImage = null;
    TextureAtlas listImage = null;
    TextureAtlas stageImage = null;
    TextureAtlas okImage = null;
    TextureAtlas gaugeImage = null;
    TextureAtlas checkBmp = null;
    private float[] curRowHeight;
    private float[] descY;
    /**
     * These are the grab flags for the two volume sliders, set on touch down and cleared on
     * release.
     */
    protected boolean[] selected;
    /**
     * These are knob offsets in pixels, kept within 0..sliderRange, from which the volume
     * percentage is derived.
     */
    protected float[] arrScrollY;
    /**
     * Index 2 accumulates drag distance, and index 3 is zeroed on each scroll step.
     */
    private float[] sideScroll;
    private float[] rankScroll;
    private float[] gridScroll;
    private float[] logScroll;
    protected MenuScreen gameView;
    public int id;
    public int tabIndex;
    public int countListSize;

    // On touch down the popup's buttons are registered for hit testing; while dragging,
    // the volume sliders and the scrolling lists follow the finger.
    public void handleInput(Sprite touch) {
        // The event is posted before any check, so it is sent even when the rest of the method
        // ignores the touch.
        this.handler.postEvent(this.id, touch);
        // Input is handled only when count is 0 and loadingState is negative.
        if (this.count != 0 || GameView.loadingState >= 0) {
            return;
        }

        // Any of these blocks input: touchTimer above 0, confirmed set, effectState at or above 0,
        // or busyTimer at or above 0. The idle values of effectState and busyTimer are therefore
        // negative.
        if (touchTimer > 0 || confirmed || effectState >= 0 || this.busyTimer >= 0) {
            return;
        }

        if (this.id == 115) {
            handleSettingsInput(touch);
            return;
        }

        // Action 0 registers buttons and may start a drag. Every other action goes to the else
        // branch, which moves sliders and lists and handles release.
        if (touch.action == 0) {
            switch (this.id) {
                case 0:
                    // In most cases buttons are registered only when width is 1. With any other
                    // value the touch down registers nothing.
                    if (this.width == 1) {
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 476.0F, 482.0F, 20000, touch);
                    }
                    break;
                case 1:
                case 2:
                case 23:
                    if (this.width == 1) {
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 476.0F, 482.0F, 20008, touch);
                    }
                    break;
                case 3:
                    if (this.width == 1) {
                        // The panel is centred horizontally: left = (screenWidth - frameWidth *
                        // scale) / 2. With screenWidth 1280, a 1000 px frame and scale 1, left is
                        // 140.
                        float left = (MenuScreen.screenWidth - this.aBmp.frames[0].width * this.scale) / 2.0F;
                        // Vertically the panel is centred on y = 338: top = 338 minus half the
                        // scaled frame height. A 400 px frame at scale 1 gives top 138.
                        float top = 338.0F - this.aBmp.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 0, 20.0F + left, top + 180.0F, 20080, touch);
                        this.gameView.ui.drawAt(Texture.commonImage, 61, 900.0F + left, top + 180.0F, 20081, touch);
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 5.0F, 386.0F + top, 20006, touch);
                        // The button with id 20007 is registered only while progress on the
                        // current tab is below maxProgress.
                        if (GameView.playerInfo.progress[this.layerIndex][this.gameView.ui.currentTab] < GameView.maxProgress) {
                            this.gameView.ui.drawAt(Texture.commonImage, 114, 648.0F + left, 305.0F + top, 20007, touch);
                        }
                    }
                    break;
                case 5:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(MenuScreen.current.assets.menu.popups[1], 59, 37.0F + left, top + 268.0F, 50008, touch);
                        this.gameView.ui.drawAt(MenuScreen.current.assets.menu.popups[1], 60, 307.0F + left, top + 268.0F, 50009, touch);
                        if (GameConfig2.showExtraOption) {
                            this.gameView.ui.drawAt(MenuScreen.current.assets.menu.popups[1], 61, left - 70.0F, 310.0F + top, 50006, touch);
                        }
                    }
                    break;
                case 6:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - this.aBmp.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.aBmp.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 60, 799.0F + left, top + 17.0F, 20021, touch);
                        // JP uses its own positions for these buttons and adds two more (20027,
                        // 20026) that other regions do not get.
                        if (BaseActivity.region == BaseActivity.Region.JP) {
                            this.gameView.ui.drawAt(GameView.commonPopup, 64, 794.0F + left, top + 80.0F, 20023, touch);
                            this.gameView.ui.drawAt(GameView.commonPopup, 19, 708.0F + left, top + 80.0F, 20017, touch);
                            this.gameView.ui.drawAt(GameView.commonPopup, 101, 689.0F + left, top + 267.0F, 20027, touch);
                            this.gameView.ui.drawAt(GameView.commonPopup, 102, 802.0F + left, top + 259.0F, 20026, touch);
                        } else {
                            this.gameView.ui.drawAt(GameView.commonPopup, 64, left + 731.0F, top + 83.0F, 20023, touch);
                            this.gameView.ui.drawAt(GameView.commonPopup, 19, left + 731.0F, top + 123.0F, 20017, touch);
                        }
                        // When OPTION_GAMEOUT is false, only CN gets the alternative button with
                        // id 20304.
                        if (StringTable.getBoolean("OPTION_GAMEOUT", GameConfig2.gameOutDefault)) {
                            if (BaseActivity.region == BaseActivity.Region.JP) {
                                this.gameView.ui.drawAt(GameView.commonPopup, 20, 762.0F + left, top + 280.0F, 20018, touch);
                            } else {
                                this.gameView.ui.drawAt(GameView.commonPopup, 20, 461.0F + left, top + 176.0F, 20018, touch);
                            }
                        } else if (BaseActivity.region == BaseActivity.Region.CN) {
                            this.gameView.ui.drawAt(GameView.commonPopup, 95, 460.0F + left, top + 184.0F, 20304, touch);
                        }
                        if (BaseActivity.region == BaseActivity.Region.KR) {
                            this.gameView.ui.drawAt(GameView.commonPopup, 8, 583.0F + left, top + 176.0F, 20020, touch);
                        }
                        if (GameConfig2.showSupport) {
                            this.gameView.ui.drawAt(GameView.commonPopup, 26, 460.0F + left, top + 244.0F, 20019, touch);
                        }
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 338.0F, 20014, touch);
                        // Grab one of the two volume slider knobs.
                        if (GameUtils.isInside(214.0F + this.arrScrollY[0] + left - 5.0F, top + 48.0F - 5.0F,
                                GameView.commonPopup.frames[3].width + 10, GameView.commonPopup.frames[3].height + 10, touch.x, touch.y)) {
                            this.selected[0] = true;
                        } else if (GameUtils.isInside(214.0F + this.arrScrollY[1] + left - 5.0F, top + 104.0F - 5.0F,
                                GameView.commonPopup.frames[5].width + 10, GameView.commonPopup.frames[5].height + 10, touch.x, touch.y)) {
                            this.selected[1] = true;
                        }
                        // The button pairs are 105 px apart. The first and third rows share frames
                        // 47 and 49 but report different ids.
                        for (int i = 0; i < 2; i++) {
                            this.gameView.ui.drawAt(GameView.commonPopup, 47 + i * 2, 217 + i * 105 + left, top + 158.0F, 20015 + i, touch);
                        }
                        for (int i = 0; i < 2; i++) {
                            this.gameView.ui.drawAt(GameView.commonPopup, 51 + i * 2, 217 + i * 105 + left, top + 212.0F, 20030 + i, touch);
                        }
                        for (int i = 0; i < 2; i++) {
                            this.gameView.ui.drawAt(GameView.commonPopup, 47 + i * 2, 217 + i * 105 + left, top + 268.0F, 20032 + i, touch);
                        }
                    }
                    break;
                case 7:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        // This panel repeats the slider grab of popup 6 at x 234 and rows 43 and
                        // 103.
                        if (GameUtils.isInside(234.0F + this.arrScrollY[0] + left - 5.0F, 43.0F + top - 5.0F,
                                GameView.commonPopup.frames[3].width + 10, GameView.commonPopup.frames[3].height + 10, touch.x, touch.y)) {
                            this.selected[0] = true;
                        } else if (GameUtils.isInside(234.0F + this.arrScrollY[1] + left - 5.0F, 103.0F + top - 5.0F,
                                GameView.commonPopup.frames[5].width + 10, GameView.commonPopup.frames[5].height + 10, touch.x, touch.y)) {
                            this.selected[1] = true;
                        }
                        for (int i = 0; i < 2; i++) {
                            this.gameView.ui.drawAt(GameView.commonPopup, 51 + i * 2, 239 + i * 105 + left, 165.0F + top, 20030 + i, touch);
                        }
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 50004, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 50005, touch);
                    }
                    break;
                case 8:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 50006, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 50007, touch);
                    }
                    break;
                case 9:
                    if (this.width == 1) {
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 471.0F, 480.0F, 20040, touch);
                    }
                    break;
                case 11:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 20052, touch);
                    }
                    break;
                case 12:
                case 32:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        if (this.layoutType == 5) {
                            this.gameView.ui.drawAt(GameView.commonPopup, 10, 377.0F + left, top + 345.0F, 20050, touch);
                        } else {
                            this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 20050, touch);
                        }
                    }
                    break;
                case 13:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 299.0F, top + 271.0F, 20051, touch);
                    }
                    break;
                case 14:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, 298.0F + top, 20050, touch);
                        this.gameView.ui.drawAt(Texture.commonImage, 149, 189.0F + left, 243.0F + top, 20065, touch);
                    }
                    break;
                case 15:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - this.aBmp.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.aBmp.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, 347.0F + top, 20050, touch);
                        this.gameView.ui.drawAt(Texture.commonImage, 149, 595.0F + left, 256.0F + top, 20065, touch);
                    }
                    break;
                case 16:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - this.aBmp.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.aBmp.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, 347.0F + top, 20050, touch);
                        for (int i = 0; i < 6; i++) {
                            this.gameView.ui.drawAt(Texture.iconImage, 95 + this.typeIdx * 6 + i, PopupData.iconPositions[i][0] + left,
                                    PopupData.iconPositions[i][1] + top, 20130 + i, touch);
                        }
                        this.gameView.ui.drawAt(Texture.commonImage, 150, 501.0F + left, top + 256.0F, 20140, touch);
                        this.gameView.ui.drawAt(Texture.commonImage, 271, 741.0F + left, top + 256.0F, 20141, touch);
                    }
                    break;
                case 17:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 173.0F + left, top + 258.0F, 20050, touch);
                    }
                    break;
                case 18:
                    if (this.width == 1) {
                        // On tab 0 with index above 0 this returns from the whole method. No tab
                        // or close buttons are registered and the overlay input at the end is
                        // skipped.
                        if (this.tabIndex == 0 && this.index > 0) {
                            return;
                        }
                        float left = (MenuScreen.screenWidth - this.aBmp.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.aBmp.frames[0].height / 2 * this.scale;
                        // Five tab buttons sit 190 px apart, at x 96, 286, 476, 666 and 856 from
                        // left, with ids 20100 to 20104.
                        for (int i = 0; i < 5; i++) {
                            this.gameView.ui.drawAt(Texture.commonImage, 156, 96 + i * 190 + left, 27.0F + top, 20100 + i, touch);
                        }
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, 469.0F + top, 20050, touch);
                        switch (this.tabIndex) {
                            case 1:
                                this.pressedIndex = hitTestUnitSlot(left, top, touch.x, touch.y);
                                // A drag may start only when ui.pressedButton is -1. This test
                                // runs after this case's drawAt calls for the same touch, so keep
                                // new buttons above it. The drag area is 963 by 318 at (99, 114)
                                // from the panel corner.
                                this.unitListDrag = this.gameView.ui.pressedButton == -1
                                        && touch.x >= left + 99.0F && touch.x <= left + 99.0F + 963.0F
                                        && touch.y >= top + 114.0F && touch.y <= top + 114.0F + 318.0F;
                                break;
                            case 2:
                                this.pressedIndex = hitTestUnitList(left, top, touch.x, touch.y);
                                this.tableListDrag = this.gameView.ui.pressedButton == -1
                                        && touch.x >= left + 99.0F && touch.x <= left + 99.0F + 963.0F
                                        && touch.y >= top + 114.0F && touch.y <= top + 114.0F + 318.0F;
                                break;
                            case 3:
                                this.gameView.ui.drawAt(Texture.iconImage, 4, 771.0F + left, top + 299.0F, 220010, touch);
                                break;
                            case 4:
                                this.gameView.ui.drawAt(Texture.commonImage, 200, 146.0F + left, 435.0F + top, 220000, touch);
                                this.gameView.ui.drawAt(Texture.commonImage, 199, 897.0F + left, 437.0F + top, 220001, touch);
                                this.pressedIndex = hitTestItemTile(left, top, touch.x, touch.y);
                                // The item grid can be dragged only when there are more than 3
                                // groups.
                                this.itemGridDrag = this.gameView.ui.pressedButton == -1 && UnitRoster.groupCount > 3
                                        && touch.x >= left + 122.0F && touch.x <= left + 122.0F + 923.0F
                                        && touch.y >= top + 89.0F && touch.y <= top + 89.0F + 352.0F;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 19:
                    if (this.width == 1) {
                        // The row of buttons is centred as a whole: n frames plus (n - 1) gaps of
                        // 19, scaled. Three 200 px frames give 638 px, and at scale 1 on a 1280 px
                        // screen left is 321.
                        float left = (MenuScreen.screenWidth
                                - (this.buttonCount * this.slotImage.frames[0].width + (this.buttonCount - 1) * 19) * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left, top + 412.0F, 20050, touch);
                        float buttonX = left;
                        for (int i = 0; i < this.buttonCount; i++) {
                            this.gameView.ui.drawAt(this.slotImage, 3, 66.0F + buttonX, 325.0F + top, 20110 + i, touch);
                            // Each following button steps by one frame width plus 19.
                            buttonX += (float) (this.slotImage.frames[0].width + 19);
                        }
                    }
                    break;
                case 20:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 20054, touch);
                    }
                    break;
                case 21:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 299.0F, top + 271.0F, 20120, touch);
                    }
                    break;
                case 22:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.gameView.ui.drawAt(Texture.iconImage, 118, 230.0F + left, 339.0F + top, 20700, touch);
                    }
                    break;
                case 26:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 299.0F, top + 271.0F, 20057, touch);
                    }
                    break;
                case 27:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 20058, touch);
                    }
                    break;
                case 28:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 20059, touch);
                    }
                    break;
                case 29: {
                    float buttonX = 215.0F;
                    for (int i = 0; i < 3; i++) {
                        this.gameView.ui.drawAt(Texture.commonImage, 257, 31.0F + buttonX, 423.0F, 20200 + i, touch);
                        buttonX += 260.0F;
                    }
                    this.gameView.ui.drawAt(Texture.commonImage, 78, 208.0F, 522.0F, 20050, touch);
                    break;
                }
                case 30:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 20060, touch);
                    }
                    break;
                case 31:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 20061, touch);
                    }
                    break;
                case 33:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 20062, touch);
                    }
                    break;
                case 34:
                case 35:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        // pressedIndex records the row under the finger at touch down. The move
                        // branch fires it only if the same row is still under the finger on
                        // release.
                        this.pressedIndex = hitTestFirstRow(left, top, touch.x, touch.y);
                        // The flag is cleared on every touch down, so a drag from an earlier touch
                        // never carries over.
                        this.rowListDrag = false;
                        // Dragging needs itemCount - 1 above 5, that is at least 7 items.
                        if (this.gameView.ui.pressedButton == -1 && UnitRoster.itemCount - 1 > 5
                                && touch.x >= left + 255.0F && touch.x <= left + 255.0F + 365.0F
                                && touch.y >= top + 49.0F && touch.y <= top + 49.0F + 325.0F) {
                            this.rowListDrag = true;
                        }
                    }
                    break;
                case 49:
                    // selectedIndex must be a valid index into helpPages. Button frames start at 1
                    // and ids at 20210.
                    for (int i = 0; i < GameView.helpPages[this.selectedIndex].count; i++) {
                        this.gameView.ui.drawAt(GameView.helpPages[this.selectedIndex].image, i + 1,
                                GameView.helpPages[this.selectedIndex].positions[i][0] + 114.0F,
                                GameView.helpPages[this.selectedIndex].positions[i][1] + 75.0F, 20210 + i, touch);
                    }
                    this.gameView.ui.drawAt(Texture.commonImage, 11, 811.0F, 578.0F, 20078, touch);
                    break;
                case 50:
                    for (int i = 0; i < GameView.guidePages[this.selectedIndex].count; i++) {
                        this.gameView.ui.drawAt(GameView.guidePages[this.selectedIndex].image, i + 1,
                                GameView.guidePages[this.selectedIndex].positions[i][0] + 114.0F,
                                GameView.guidePages[this.selectedIndex].positions[i][1] + 75.0F, 20251 + i, touch);
                    }
                    this.gameView.ui.drawAt(Texture.commonImage, 21, 172.0F, 586.0F, 20250, touch);
                    this.gameView.ui.drawAt(Texture.commonImage, 11, 811.0F, 578.0F, 20063, touch);
                    break;
                case 52:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 20022, touch);
                    }
                    break;
                case 53:
                    // Guide buttons share ids starting at 20251 with the guide pages of popup 50.
                    for (int i = 0; i < this.guide.count; i++) {
                        this.gameView.ui.drawAt(this.guide.image, i + 1, this.guide.positions[i][0] + 114.0F,
                                this.guide.positions[i][1] + 75.0F, 20251 + i, touch);
                    }
                    this.gameView.ui.drawAt(Texture.commonImage, 11, 811.0F, 578.0F, 20050, touch);
                    break;
                case 54:
                    this.gameView.ui.drawAt(this.bannerImage, 1, 575.0F, 509.0F, 20300, touch);
                    this.gameView.ui.drawAt(Texture.commonImage, 78, 127.0F, 581.0F, 20050, touch);
                    break;
                case 55:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 299.0F, top + 271.0F, 20066, touch);
                    }
                    break;
                case 56:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 299.0F, top + 271.0F, 20067, touch);
                    }
                    break;
                case 57:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.pressedIndex = hitTestRightRows(left, top, touch.x, touch.y);
                        this.rightListDrag = false;
                        if (this.gameView.ui.pressedButton == -1 && UnitRoster.itemCount - 1 > 5
                                && touch.x >= left + 284.0F && touch.x <= left + 284.0F + 365.0F
                                && touch.y >= top + 31.0F && touch.y <= top + 31.0F + 325.0F) {
                            this.rightListDrag = true;
                        }
                    }
                    break;
                case 58:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                    }
                    break;
                case 59:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.plainListDrag = false;
                        if (this.gameView.ui.pressedButton == -1
                                && touch.x >= left + 60.0F && touch.x <= left + 60.0F + 585.0F
                                && touch.y >= top + 63.0F && touch.y <= top + 63.0F + 309.0F) {
                            this.plainListDrag = true;
                        }
                    }
                    break;
                case 60:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 299.0F, top + 271.0F, 20068, touch);
                    }
                    break;
                case 61:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 299.0F, top + 271.0F, 20071, touch);
                    }
                    break;
                case 70:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 20024, touch);
                    }
                    break;
                case 75:
                    this.gameView.ui.drawAt(this.gameView.ui.menuImage, 14, 376.0F, 542.0F, 1302, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.menuImage, 15, 726.0F, 542.0F, 1301, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.menuImage, 45, 13.0F, 550.0F, 20050, touch);
                    break;
                case 76:
                    if (StringTable.getBoolean("URL_LINK_BTN", GameConfig2.urlLinkDefault)) {
                        this.gameView.ui.drawAt(this.gameView.ui.menuImage, 46, 930.0F, 94.0F, 2200, touch);
                    }
                    for (int i = 0; i < 3; i++) {
                        this.gameView.ui.drawAt(this.gameView.ui.menuImage, 31, 232 + i * 277, 502.0F, 1304 + i, touch);
                    }
                    this.gameView.ui.drawAt(Texture.commonImage, 78, 96.0F, 512.0F, 20050, touch);
                    break;
                case 77: {
                    // No scale is applied here, unlike the width-gated cases.
                    float left = (MenuScreen.screenWidth - this.setBtnImage.frames[0].width) / 2;
                    float top = 338 - this.setBtnImage.frames[0].height / 2;
                    this.gameView.ui.drawAt(this.setBtnImage, 1, 255.0F + left, 275.0F + top, 1321, touch);
                    // The close button is centred on point (41, 348) of the panel by subtracting
                    // half its frame size.
                    this.gameView.ui.drawAt(Texture.commonImage, 78, 41 - Texture.commonImage.frames[78].width / 2 + left,
                            348 - Texture.commonImage.frames[78].height / 2 + top, 20050, touch);
                    break;
                }
                case 80:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        for (int i = 0; i < 5; i++) {
                            this.gameView.ui.drawAt(Texture.extraImage, 65, left + 250.0F, top + (27 + i * 50), 20500 + i, touch);
                        }
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 173.0F + left, 280.0F + top, 20050, touch);
                    }
                    break;
                case 81:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 299.0F, top + 271.0F, 20070, touch);
                    }
                    break;
                case 82:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 298.0F, 20050, touch);
                    }
                    break;
                case 83:
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, 630.0F, 496.0F, 20050, touch);
                    break;
                case 84:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.bonusListDrag = false;
                        if (this.gameView.ui.pressedButton == -1 && MenuScreen.inbox.count > 5
                                && touch.x >= left + 38.0F && touch.x <= left + 38.0F + 604.0F
                                && touch.y >= top + 112.0F && touch.y <= top + 112.0F + 267.0F) {
                            this.bonusListDrag = true;
                        }
                    }
                    break;
                case 85:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - this.eventImage.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.eventImage.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, 436.0F + top, 20050, touch);
                        this.gameView.ui.drawAt(this.eventImage, 1, 92.0F + left, 331.0F + top, 20064, touch);
                    }
                    break;
                case 86:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 20025, touch);
                    }
                    break;
                case 90:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 20072, touch);
                    }
                    break;
                case 91:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 299.0F, top + 271.0F, 20073, touch);
                    }
                    break;
                case 92:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 20050, touch);
                    }
                    break;
                case 93:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.countListDrag = false;
                        if (this.gameView.ui.pressedButton == -1 && this.countListSize > 5
                                && touch.x >= left + 83.0F && touch.x <= left + 83.0F + 521.0F
                                && touch.y >= top + 85.0F && touch.y <= top + 85.0F + 301.0F) {
                            this.countListDrag = true;
                        }
                    }
                    break;
                case 94:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - this.aBmp.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.aBmp.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 5.0F, top + 386.0F, 20050, touch);
                    }
                    break;
                case 95:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - this.badgeBmp.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.badgeBmp.frames[0].height / 2 * this.scale;
                        // Frame 5, when present, holds the panel's offset.
                        if (this.badgeBmp.frameCount > 5 && this.badgeBmp.frames[5].width > 1 && this.badgeBmp.frames[5].height > 1) {
                            // The frame's width and height serve as x and y offsets, so every
                            // button below moves with them. Frames of size 1 or less leave the
                            // panel centred.
                            left += (float) this.badgeBmp.frames[5].width;
                            top += (float) this.badgeBmp.frames[5].height;
                        }
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 5.0F, 386.0F + top, 20050, touch);
                        this.gameView.ui.drawAt(this.badgeBmp, 1, 246.0F + left, top + 272.0F, 20600, touch);
                        this.gameView.ui.drawAt(this.badgeBmp, 2, 649.0F + left, top + 272.0F, 20601, touch);
                    }
                    break;
                case 96:
                    this.gameView.ui.drawAt(this.bannerImage, 1, 748.0F, 469.0F, 20310, touch);
                    this.gameView.ui.drawAt(Texture.commonImage, 78, 220.0F, 505.0F, 20050, touch);
                    break;
                case 97: {
                    float left = (MenuScreen.screenWidth - this.bottomBmp.frames[0].width) / 2;
                    // This panel is centred on the full screen height, not on the y = 338 line the
                    // other panels use.
                    float top = (MenuScreen.screenHeight - this.bottomBmp.frames[0].height) / 2;
                    for (int i = 0; i < 4; i++) {
                        // Only slots whose state is 0 get a button. The four slots are 161 px
                        // apart, with ids 20350 to 20353.
                        if (GameView.slotStates[i] == 0) {
                            this.gameView.ui.drawAt(this.bottomBmp, 6, 53.0F + left + i * 161, 268.0F + top, 20350 + i, touch);
                        }
                    }
                    this.gameView.ui.drawAt(this.bottomBmp, 8, left - 40.0F, 325.0F + top, 20079, touch);
                    break;
                }
                case 100: {
                    float left = (MenuScreen.screenWidth - this.aBmp.frames[0].width) / 2;
                    float top = 338 - this.aBmp.frames[0].height / 2;
                    this.gameView.ui.drawAt(Texture.commonImage, 78, left - 5.0F, 386.0F + top, 20050, touch);
                    this.gameView.ui.drawAt(this.msgBmp, 4, 762.0F + left, 381.0F + top, 20800, touch);
                    this.gridDrag = false;
                    if (this.gameView.ui.pressedButton == -1
                            && touch.x >= 37.0F + left && touch.x <= 37.0F + left + 910.0F
                            && touch.y >= 79.0F + top && touch.y <= 79.0F + top + 300.0F) {
                        // The grid hit test runs only when the touch lands in the 910 by 300 area
                        // and no button is pressed. Otherwise pressedIndex keeps its value.
                        this.gridDrag = true;
                        this.pressedIndex = hitTestGrid(left, top, touch.x, touch.y);
                    }
                    break;
                }
                case 101: {
                    float left = (MenuScreen.screenWidth - this.aBmp.frames[0].width) / 2;
                    float top = 338 - this.aBmp.frames[0].height / 2;
                    this.gameView.ui.drawAt(Texture.commonImage, 0, left - 64.0F, 201.0F + top, 20810, touch);
                    this.gameView.ui.drawAt(Texture.commonImage, 61, 983.0F + left, 210.0F + top, 20811, touch);
                    this.gameView.ui.drawAt(Texture.commonImage, 78, left - 5.0F, 386.0F + top, 20050, touch);
                    break;
                }
                case 102:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 299.0F, top + 271.0F, 20074, touch);
                    }
                    break;
                case 103:
                    this.gameView.ui.drawAt(this.closeImage, 18, 475.0F, 585.0F, 20050, touch);
                    break;
                case 104:
                case 105: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    // Only popup 104 shows the extra list button, and only while there are
                    // notices.
                    if (this.id == 104 && !StageInfo.notices.isEmpty()) {
                        this.gameView.ui.drawAt(this.listImage, 1, 584.0F + left, 34.0F + top, 20820, touch);
                    }
                    this.gameView.ui.drawAt(Texture.commonImage, 78, left - 55.0F, 408.0F + top, 20050, touch);
                    this.logDrag = false;
                    if (this.gameView.ui.pressedButton == -1
                            && touch.x >= left + 40.0F && touch.x <= left + 40.0F + 666.0F
                            && touch.y >= top + 80.0F && touch.y <= top + 80.0F + 340.0F) {
                        this.logDrag = true;
                    }
                    break;
                }
                case 110:
                    this.gameView.ui.drawAt(Texture.commonImage, 78, 127.0F, 581.0F, 20050, touch);
                    // Each mapSlot value from 0 to 9 registers exactly one stage button. Any other
                    // value registers only the close button.
                    if (GameView.playerInfo.mapSlot == 0) {
                        this.gameView.ui.drawAt(this.stageImage, 1, 174.0F, 316.0F, 20830, touch);
                    } else if (GameView.playerInfo.mapSlot == 1) {
                        this.gameView.ui.drawAt(this.stageImage, 1, 174.0F, 506.0F, 20831, touch);
                    } else if (GameView.playerInfo.mapSlot == 2) {
                        this.gameView.ui.drawAt(this.stageImage, 3, 356.0F, 506.0F, 20832, touch);
                    } else if (GameView.playerInfo.mapSlot == 3) {
                        this.gameView.ui.drawAt(this.stageImage, 3, 356.0F, 316.0F, 20833, touch);
                    } else if (GameView.playerInfo.mapSlot == 4) {
                        this.gameView.ui.drawAt(this.stageImage, 5, 538.0F, 316.0F, 20834, touch);
                    } else if (GameView.playerInfo.mapSlot == 5) {
                        this.gameView.ui.drawAt(this.stageImage, 5, 538.0F, 506.0F, 20835, touch);
                    } else if (GameView.playerInfo.mapSlot == 6) {
                        this.gameView.ui.drawAt(this.stageImage, 7, 720.0F, 506.0F, 20836, touch);
                    } else if (GameView.playerInfo.mapSlot == 7) {
                        this.gameView.ui.drawAt(this.stageImage, 7, 720.0F, 316.0F, 20837, touch);
                    } else if (GameView.playerInfo.mapSlot == 8) {
                        this.gameView.ui.drawAt(this.stageImage, 8, 902.0F, 316.0F, 20838, touch);
                    } else if (GameView.playerInfo.mapSlot == 9) {
                        this.gameView.ui.drawAt(this.stageImage, 9, 902.0F, 506.0F, 20839, touch);
                    }
                    break;
                case 111:
                    this.gameView.ui.drawAt(this.okImage, 1, 495.0F, 431.0F, 20900, touch);
                    this.gameView.ui.drawAt(Texture.commonImage, 78, 200.0F, 509.0F, 20050, touch);
                    break;
                case 116: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 20050, touch);
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 500100, touch);
                    break;
                }
                case 117: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 20050, touch);
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 500101, touch);
                    break;
                }
                case 118: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 20050, touch);
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 500110, touch);
                    break;
                }
                case 120:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - this.gaugeImage.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.gaugeImage.frames[0].height / 2 * this.scale;
                        // A claim button appears only once a charge reaches 100 percent. The
                        // second row sits 143 px below the first.
                        if (PopupData.percent(GameView.playerInfo.chargeCurrent[0], GameView.playerInfo.chargeMax[0]) >= 100) {
                            this.gameView.ui.drawAt(this.gaugeImage, 6, 732.0F + left, 128.0F + top, 21000, touch);
                        }
                        if (PopupData.percent(GameView.playerInfo.chargeCurrent[1], GameView.playerInfo.chargeMax[1]) >= 100) {
                            this.gameView.ui.drawAt(this.gaugeImage, 6, 732.0F + left, 128.0F + top + 143.0F, 21001, touch);
                        }
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 5.0F, 386.0F + top, 20050, touch);
                    }
                    break;
                case 125:
                    // && binds tighter than ||. The close button is registered when width is 1 and
                    // either the level is below the stage's required level, or tutorial step is 0
                    // and the tutorial is not done.
                    if (this.width == 1 && (GameView.playerInfo.level < StageInfo.requiredLevel(this.gameView.session.stage)
                            || Tutorial.step == 0 && !Tutorial.done)) {
                        // This panel is scaled a further 1.2 times on top of scale, in both the
                        // width and the height term.
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale * 1.2F) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale * 1.2F;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                    }
                    break;
                case 130:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 20069, touch);
                    }
                    break;
                case 131: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, 46.0F + left, top + 269.0F, 20050, touch);
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 300.0F, top + 269.0F, 500120, touch);
                    break;
                }
                case 135:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 299.0F, top + 271.0F, 20075, touch);
                    }
                    break;
                case 136: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    for (int i = 0; i < 3; i++) {
                        // A build button is registered only for entries below GameConfig.maxLevel.
                        // The three entries are 180 px apart, with ids 21010 + i.
                        if (GameView.playerInfo.buildLevels[i] < GameConfig.maxLevel) {
                            this.gameView.ui.drawAt(this.gameView.ui.buildImage, 4, 29.0F + left + i * 180, 208.0F + top, 21010 + i, touch);
                        }
                    }
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, 268.0F + top, 20050, touch);
                    break;
                }
                case 137: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 20076, touch);
                    break;
                }
                case 138: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 20077, touch);
                    break;
                }
                case 140: {
                    float left = (MenuScreen.screenWidth - this.checkBmp.frames[0].width * this.scale) / 2.0F;
                    float top = 338.0F - this.checkBmp.frames[0].height / 2 * this.scale;
                    // 3x3 grid; a button only for finished, unclaimed entries.
                    for (int i = 0; i < 9; i++) {
                        // The column is i % 3 and the row is i / 3, each 90 px apart. Entry 5 sits
                        // at column 2, row 1: x = 81 + left + 180, y = 106 + top + 90.
                        float cellX = 81.0F + left + i % 3 * 90;
                        float cellY = 106.0F + top + i / 3 * 90;
                        LineChecker mission = GameView.missions[i];
                        // A button appears only when progress has reached the goal and claimed is
                        // 0.
                        if (mission.progress >= mission.goal && mission.claimed == 0) {
                            this.gameView.ui.drawAt(this.checkBmp, 1, cellX, cellY, 500200 + i, touch);
                        }
                    }
                    // The extra reward button shows while rewardStep is below 8 and rewardReached
                    // is ahead of it.
                    if (GameView.rewardStep < 8 && GameView.rewardReached > GameView.rewardStep) {
                        this.gameView.ui.drawAt(this.checkBmp, 4, 803.0F + left, 297.0F + top, 500210, touch);
                    }
                    this.gameView.ui.drawAt(Texture.commonImage, 78, left - 5.0F, 386.0F + top, 20050, touch);
                    break;
                }
                case 150:
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, 476.0F, 478.0F, 20050, touch);
                    break;
                case 151:
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, 476.0F, 438.0F, 20050, touch);
                    break;
                case 155:
                case 156:
                    if (this.width == 1) {
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 476.0F, 438.0F, 20050, touch);
                    }
                    break;
                case 160: {
                    float left = (MenuScreen.screenWidth - this.gameView.ui.panelImage.frames[6].width * this.scale) / 2.0F;
                    float top = 338.0F - this.gameView.ui.panelImage.frames[6].height / 2 * this.scale;
                    this.gameView.ui.drawAt(this.gameView.ui.panelImage, 10, 76.0F + left, top + 270.0F, 20260, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.panelImage, 9, 286.0F + left, top + 270.0F, 20261, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.panelImage, 8, 496.0F + left, top + 270.0F, 20262, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.panelImage, 7, 706.0F + left, top + 270.0F, 20263, touch);
                    this.gameView.ui.drawAt(GameView.commonPopup, 10, 342.0F + left, 393.0F + top, 20050, touch);
                    break;
                }
                case 162:
                    this.gameView.ui.drawAt(this.gameView.ui.menuImage, 52, 0.0F, 298.0F, 521, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.menuImage, 53, 1097.0F, 298.0F, 522, touch);
                    this.gameView.ui.drawAt(Texture.commonImage, 78, 1.0F, 569.0F, 20050, touch);
                    this.sideListDrag = false;
                    // The side list area is in fixed screen coordinates, not relative to a centred
                    // panel, and needs more than 5 entries to drag.
                    if (this.gameView.ui.pressedButton == -1 && touch.x >= 593.0F && touch.x <= 1078.0F
                            && touch.y >= 245.0F && touch.y <= 495.0F && sideListCount > 5) {
                        this.sideListDrag = true;
                    }
                    break;
                case 190:
                case 191:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 20050, touch);
                    }
                    break;
                case 201:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.rankListDrag = false;
                        if (this.gameView.ui.pressedButton == -1 && Texture.rankCount > 5
                                && touch.x >= left + 83.0F && touch.x <= left + 83.0F + 521.0F
                                && touch.y >= top + 85.0F && touch.y <= top + 85.0F + 301.0F) {
                            this.rankListDrag = true;
                        }
                    }
                    break;
                case 203:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - this.aBmp.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.aBmp.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                    }
                    break;
                case 204:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                    }
                    break;
                case 205:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        // Here left and top are cast to int before the offsets are added. The area
                        // can therefore sit up to one pixel from where the float bounds would put
                        // it.
                        int areaX = (int) left + 49;
                        int areaY = (int) top + 81;
                        this.rankListDrag = false;
                        if (this.gameView.ui.pressedButton == -1 && touch.x >= areaX && touch.x <= areaX + 517
                                && touch.y >= areaY && touch.y <= areaY + 307) {
                            this.rankListDrag = true;
                        }
                    }
                    break;
                case 206:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, left + 170.0F, top + 271.0F, 372000, touch);
                    }
                    break;
                case 210:
                    if (this.width == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(Texture.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.gameView.ui.drawAt(Texture.extraImage, 216, 59.0F + left, top + 100.0F, 20701, touch);
                        this.gameView.ui.drawAt(Texture.extraImage, 217, 412.0F + left, top + 100.0F, 20702, touch);
                        this.gameView.ui.drawAt(Texture.iconImage, 118, 230.0F + left, 339.0F + top, 20703, touch);
                    }
                    break;
                case 223:
                    if (this.width == 1) {
                        // This case uses a fixed 1.2 in place of scale.
                        float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * 1.2F) / 2.0F;
                        float top = 338.0F - GameView.commonPopup.frames[1].height * 1.2F / 2.0F;
                        this.gameView.ui.drawAt(GameView.commonPopup, 10, 232.0F + left, top + 340.0F, 19000, touch);
                    }
                    break;
                case 226:
                    // Input is handed to specialPopup. The same touch still reaches the overlay
                    // handler below.
                    GameView.specialPopup.handleInput(touch);
                    break;
                case 227:
                    this.gameView.ui.drawAt(this.noticeImage, 1, 575.0F, 509.0F, 20306, touch);
                    this.gameView.ui.drawAt(Texture.commonImage, 78, 127.0F, 581.0F, 20050, touch);
                    break;
                default:
                    break;
            }
        } else {
            switch (this.id) {
                case 6:
                case 7:
                    // Volume sliders: the knob follows the horizontal drag.
                    for (int i = 0; i < 2; i++) {
                        if (this.selected[i]) {
                            // The old percentage is taken before the knob moves, so SetVolume runs
                            // only when the whole-number percentage changes. With sliderRange 200,
                            // moving the knob from 101 to 102 takes the volume from 50 to 51.
                            int oldVolume = (int) (100.0F * this.arrScrollY[i] / this.sliderRange);
                            // Dragging right makes lastX - x negative, so the knob moves right. It
                            // is then held within 0..sliderRange, which keeps the volume within
                            // 0..100.
                            this.arrScrollY[i] -= touch.lastX - touch.x;
                            if (this.arrScrollY[i] < 0.0F) {
                                this.arrScrollY[i] = 0.0F;
                            } else if (this.arrScrollY[i] > this.sliderRange) {
                                this.arrScrollY[i] = this.sliderRange;
                            }
                            GameView.playerInfo.volumes[i] = (int) (100.0F * this.arrScrollY[i] / this.sliderRange);
                            if (GameView.playerInfo.volumes[i] != oldVolume) {
                                // Both channels are always passed together, whichever slider
                                // moved.
                                Sound.SetVolume(GameView.playerInfo.volumes[0], GameView.playerInfo.volumes[1]);
                            }
                        }
                    }
                    // On release, a sample sound plays only if the second slider was held. Scenes
                    // 30 and 50 play effect 12 and every other scene plays effect 0. Both knobs
                    // are let go afterwards.
                    if (touch.released) {
                        if (this.selected[1]) {
                            if (GameView.sceneId != 30 && GameView.sceneId != 50) {
                                Sound.PlayEffSnd(0);
                            } else {
                                Sound.PlayEffSnd(12);
                            }
                        }
                        this.selected[1] = false;
                        this.selected[0] = false;
                    }
                    break;
                case 18: {
                    float left = (MenuScreen.screenWidth - this.aBmp.frames[0].width * this.scale) / 2.0F;
                    float top = 338.0F - this.aBmp.frames[0].height / 2 * this.scale;
                    switch (this.tabIndex) {
                        case 1:
                            if (touch.released) {
                                // A tap fires only when the finger lifts over the same slot it
                                // went down on. pressedIndex then resets to -1 whether or not a
                                // button fired.
                                if (this.pressedIndex >= 0 && this.pressedIndex == hitTestUnitSlot(left, top, touch.x, touch.y)) {
                                    this.gameView.ui.pressButton(280000 + this.pressedIndex);
                                }
                                this.pressedIndex = -1;
                            }
                            // Once the finger moves more than 3 px vertically in one event, the
                            // pending tap is dropped and the list scrolls. Every 50 px of movement
                            // is one unit, so a 100 px upward drag adds 2.
                            if (this.unitListDrag) {
                                if (Math.abs(touch.lastY - touch.y) > 3.0F) {
                                    this.pressedIndex = -1;
                                }
                                if (this.pressedIndex == -1) {
                                    this.unitListScroll += (touch.lastY - touch.y) / 50.0F;
                                }
                                // Leaving the area, or a pressed button, ends the drag for good
                                // until the next touch down. The scroll is then clamped with the
                                // last flag true, as on release.
                                if (this.gameView.ui.pressedButton == -1
                                        && touch.x >= left + 99.0F && touch.x <= left + 99.0F + 963.0F
                                        && touch.y >= top + 114.0F && touch.y <= top + 114.0F + 318.0F) {
                                    this.unitListScroll = BattleMath.clampToRange(this.unitListScroll, 3, GameConfig2.unitCount / 2, touch.released);
                                } else {
                                    this.unitListDrag = false;
                                    this.unitListScroll = BattleMath.clampToRange(this.unitListScroll, 3, GameConfig2.unitCount / 2, true);
                                }
                            }
                            break;
                        case 2:
                            if (touch.released) {
                                if (this.pressedIndex >= 0 && this.pressedIndex == hitTestUnitList(left, top, touch.x, touch.y)) {
                                    this.gameView.ui.pressButton(280000 + this.pressedIndex);
                                }
                                this.pressedIndex = -1;
                            }
                            if (this.tableListDrag) {
                                if (Math.abs(touch.lastY - touch.y) > 3.0F) {
                                    this.pressedIndex = -1;
                                }
                                if (this.pressedIndex == -1) {
                                    this.tableListScroll += (touch.lastY - touch.y) / 50.0F;
                                }
                                if (this.gameView.ui.pressedButton == -1
                                        && touch.x >= left + 99.0F && touch.x <= left + 99.0F + 963.0F
                                        && touch.y >= top + 114.0F && touch.y <= top + 114.0F + 318.0F) {
                                    this.tableListScroll = BattleMath.clampToRange(this.tableListScroll, 3, GameView.unitTable.length / 2, touch.released);
                                } else {
                                    this.tableListDrag = false;
                                    this.tableListScroll = BattleMath.clampToRange(this.tableListScroll, 3, GameView.unitTable.length / 2, true);
                                }
                            }
                            break;
                        case 4:
                            if (touch.released) {
                                if (this.pressedIndex >= 0 && this.pressedIndex == hitTestItemTile(left, top, touch.x, touch.y)) {
                                    this.gameView.ui.pressButton(200000 + this.pressedIndex);
                                }
                                this.pressedIndex = -1;
                            }
                            if (this.itemGridDrag) {
                                if (Math.abs(touch.lastY - touch.y) > 3.0F) {
                                    this.pressedIndex = -1;
                                }
                                if (this.pressedIndex == -1) {
                                    this.itemGridScroll += (touch.lastY - touch.y) / 50.0F;
                                }
                                // Unlike the unit lists, this test does not look at
                                // ui.pressedButton. Only the group count and the area decide
                                // whether the drag continues.
                                if (UnitRoster.groupCount > 3
                                        && touch.x >= left + 122.0F && touch.x <= left + 122.0F + 923.0F
                                        && touch.y >= top + 89.0F && touch.y <= top + 89.0F + 352.0F) {
                                    this.itemGridScroll = BattleMath.clampToRange(this.itemGridScroll, 3, UnitRoster.groupCount, touch.released);
                                } else {
                                    this.itemGridDrag = false;
                                    this.itemGridScroll = BattleMath.clampToRange(this.itemGridScroll, 3, UnitRoster.groupCount, true);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 34:
                case 35: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    if (touch.released) {
                        if (this.pressedIndex >= 0 && this.pressedIndex == hitTestFirstRow(left, top, touch.x, touch.y)) {
                            // Popup 35 reports rows from 315000 and popup 34 from 310000. Both add
                            // the row index.
                            if (this.id == 35) {
                                this.gameView.ui.pressButton(315000 + this.pressedIndex);
                            } else {
                                this.gameView.ui.pressButton(310000 + this.pressedIndex);
                            }
                        }
                        this.pressedIndex = -1;
                    }
                    if (this.rowListDrag) {
                        // These lists cancel a tap only after more than 5 px of vertical movement
                        // in one event, against 3 px for the tabbed lists.
                        if (Math.abs(touch.lastY - touch.y) > 5.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            this.rowListScroll += (touch.lastY - touch.y) / 50.0F;
                        }
                        if (UnitRoster.itemCount - 1 > 5
                                && touch.x >= left + 255.0F && touch.x <= left + 255.0F + 365.0F
                                && touch.y >= top + 49.0F && touch.y <= top + 49.0F + 325.0F) {
                            // The list length passed here is itemCount - 1, matching the test at
                            // touch down.
                            this.rowListScroll = BattleMath.clampToRange(this.rowListScroll, 5, UnitRoster.itemCount - 1, touch.released);
                        } else {
                            this.rowListDrag = false;
                            this.rowListScroll = BattleMath.clampToRange(this.rowListScroll, 5, UnitRoster.itemCount - 1, true);
                        }
                    }
                    break;
                }
                case 57: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    if (touch.released) {
                        if (this.pressedIndex >= 0 && this.pressedIndex == hitTestRightRows(left, top, touch.x, touch.y)) {
                            this.gameView.ui.pressButton(320000 + this.pressedIndex);
                        }
                        this.pressedIndex = -1;
                    }
                    if (this.rightListDrag) {
                        if (Math.abs(touch.lastY - touch.y) > 5.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            this.rightListScroll += (touch.lastY - touch.y) / 50.0F;
                        }
                        if (UnitRoster.itemCount - 1 > 5
                                && touch.x >= left + 284.0F && touch.x <= left + 284.0F + 365.0F
                                && touch.y >= top + 31.0F && touch.y <= top + 31.0F + 325.0F) {
                            this.rightListScroll = BattleMath.clampToRange(this.rightListScroll, 5, UnitRoster.itemCount - 1, touch.released);
                        } else {
                            this.rightListDrag = false;
                            this.rightListScroll = BattleMath.clampToRange(this.rightListScroll, 5, UnitRoster.itemCount - 1, true);
                        }
                    }
                    break;
                }
                case 59: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    // This list has no tap handling; every move while dragging scrolls it.
                    if (this.plainListDrag) {
                        this.plainListScroll += (touch.lastY - touch.y) / 50.0F;
                        if (touch.x >= left + 60.0F && touch.x <= left + 60.0F + 585.0F
                                && touch.y >= top + 63.0F && touch.y <= top + 63.0F + 309.0F) {
                            this.plainListScroll = BattleMath.clampToRange(this.plainListScroll, 5, Storage.size, touch.released);
                        } else {
                            this.plainListDrag = false;
                            this.plainListScroll = BattleMath.clampToRange(this.plainListScroll, 5, Storage.size, true);
                        }
                    }
                    break;
                }
                case 84: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    if (this.bonusListDrag) {
                        this.bonusListScroll += (touch.lastY - touch.y) / 50.0F;
                        // The drag stays alive over a taller band, from top to top + 432, than the
                        // band where it may start (112 to 379). A drag can therefore wander above
                        // its start area without ending.
                        if (touch.x >= left + 38.0F && touch.x <= left + 38.0F + 604.0F
                                && touch.y >= top && touch.y <= top + 432.0F) {
                            this.bonusListScroll = BattleMath.clampToRange(this.bonusListScroll, 5, MenuScreen.inbox.count, touch.released);
                        } else {
                            this.bonusListDrag = false;
                            this.bonusListScroll = BattleMath.clampToRange(this.bonusListScroll, 5, MenuScreen.inbox.count, true);
                        }
                    }
                    break;
                }
                case 93: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    if (this.countListDrag) {
                        this.countListScroll += (touch.lastY - touch.y) / 50.0F;
                        if (touch.x >= left + 83.0F && touch.x <= left + 83.0F + 521.0F
                                && touch.y >= top + 85.0F && touch.y <= top + 85.0F + 301.0F) {
                            this.countListScroll = BattleMath.clampToRange(this.countListScroll, 5, this.countListSize, touch.released);
                        } else {
                            this.countListDrag = false;
                            this.countListScroll = BattleMath.clampToRange(this.countListScroll, 5, this.countListSize, true);
                        }
                    }
                    break;
                }
                case 100: {
                    float left = (MenuScreen.screenWidth - this.aBmp.frames[0].width) / 2;
                    float top = 338 - this.aBmp.frames[0].height / 2;
                    // The tap check and the scrolling both run only while gridDrag is set. A touch
                    // down outside the grid area leaves both inactive.
                    if (this.gridDrag) {
                        if (touch.released) {
                            if (this.pressedIndex >= 0 && this.pressedIndex == hitTestGrid(left, top, touch.x, touch.y)) {
                                this.gameView.ui.pressButton(363000 + this.pressedIndex);
                            }
                            this.pressedIndex = -1;
                        }
                        // Here 2 px of vertical movement, not more than 2, is enough to cancel the
                        // tap.
                        if (Math.abs(touch.lastY - touch.y) >= 2.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            // Scrolling is in pixels, at half the finger distance: a 10 px upward
                            // drag adds 5 to index 2. Index 3 is zeroed on every scroll step.
                            this.gridScroll[2] += (touch.lastY - touch.y) / 2.0F;
                            this.gridScroll[3] = 0.0F;
                        }
                    }
                    break;
                }
                case 104:
                case 105:
                    // The log lists fire no taps on release. Movement only cancels pressedIndex
                    // and scrolls index 2 by half the finger distance, zeroing index 3.
                    if (this.logDrag) {
                        if (Math.abs(touch.lastY - touch.y) >= 2.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            this.logScroll[2] += (touch.lastY - touch.y) / 2.0F;
                            this.logScroll[3] = 0.0F;
                        }
                    }
                    break;
                case 162:
                    if (this.sideListDrag) {
                        if (Math.abs(touch.lastY - touch.y) >= 5.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            // The side list scrolls by the finger distance divided by 1.5, so 15
                            // px of drag moves it 10.
                            this.sideScroll[2] += (touch.lastY - touch.y) / 1.5F;
                            this.sideScroll[3] = 0.0F;
                        }
                    }
                    break;
                case 201: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    if (this.rankListDrag) {
                        this.rankListScroll += (touch.lastY - touch.y) / 50.0F;
                        if (touch.x >= left + 83.0F && touch.x <= left + 83.0F + 521.0F
                                && touch.y >= top + 85.0F && touch.y <= top + 85.0F + 301.0F) {
                            this.rankListScroll = BattleMath.clampToRange(this.rankListScroll, 5, Texture.rankCount, touch.released);
                        } else {
                            this.rankListDrag = false;
                            this.rankListScroll = BattleMath.clampToRange(this.rankListScroll, 5, Texture.rankCount, true);
                        }
                    }
                    break;
                }
                case 205: {
                    float left = (MenuScreen.screenWidth - GameView.commonPopup.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonPopup.frames[1].height / 2 * this.scale;
                    // The rank table uses the pixel-scroll model: a 2 px threshold, half the
                    // finger distance added to index 2 and index 3 zeroed. Popup 201 instead uses
                    // rankListScroll in list units.
                    if (this.rankListDrag) {
                        if (Math.abs(touch.lastY - touch.y) >= 2.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            this.rankScroll[2] += (touch.lastY - touch.y) / 2.0F;
                            this.rankScroll[3] = 0.0F;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Overlay input runs after the id dispatch on both touch down and move, unless the method
        // returned early above.
        if (GameConfig2.overlayEnabled) {
            handleOverlayInput(touch);
        }
    }
}
