package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;

/**
 * Draws full-screen popup panels, each built from a background, frame 1 as the panel, an icon, two
 * message lines and two buttons.
 */
public class PopupPanel {
    protected float baseScale;
    protected float scale;
    int menuType;
    protected int mode;
    public static int counter;
    protected MenuScreen owner;
    protected GlRenderer renderer;
    protected TextRenderer painter;

    /**
     * Draws the popup with icon frame 43 and the SubPopup.77 to 82 strings; the button row depends
     * on mode.
     */
    private void drawOptionOne()
    {
        // Ratio of the current zoom to the base zoom; every offset below is written at base scale
        // and multiplied by this. At scale 1.5 over a base of 1.0, the icon offset 260 becomes
        // 390. A baseScale of zero gives a float Infinity or NaN here rather than an exception.
        float rate = this.scale / baseScale;

        // The background is drawn first so the panel, icon and text cover it.
        drawBackground();

        // Left edge that centres frame 1 horizontally at its scaled width: with a screen width of
        // 800 and a frame width of 400 at scale 1, x is 200.
        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        // The panel's vertical centre is fixed at 358 whatever the screen height; with a frame
        // height of 300 at scale 1, y is 208.
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;
        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        // Icon drawn at 0.6 of the panel's zoom, offset 260 across and 66 down from the panel's
        // corner.
        renderer.drawSpriteScaled(GameView.commonImage, 43, x + 260 * rate, y + 66 * rate, 0.6f * rate);

        // Style for the two message lines; the style set after them replaces it for the button
        // captions.
        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);

        painter.drawTextScaled(StringTable.getString("SubPopup.77"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        // The background is set again before every text call in this method, so each call keeps
        // working when lines are moved or removed.
        painter.setBackgroundColor(57, 44, 30, 255);

        // Second message line, 30 base units below the first.
        painter.drawTextScaled(StringTable.getString("SubPopup.78"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        // Set before the branch so the captions in both branches use it.
        painter.setStyle(1, 40, 255, 255, 255, 255);
        // Any mode other than 0 takes the else branch.
        if (this.mode == 0) {

            // 41 and 304 are the left and right button offsets, and 255 puts both buttons on one
            // row; all six panels use these same positions.
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            // Caption centred on its button: offset plus half the button frame, then scaled. With
            // a frame width of 200 at rate 1, the caption x is x + 141.
            painter.drawTextScaled(StringTable.getString("SubPopup.79"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.80"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
        } else {
            // In this branch the offsets are added to x and y without rate, and the caption takes
            // its position and scale from owner.state, so each caption must stay right after the
            // drawFrame call for its own button or it lands on the other one.
            owner.state.drawFrame(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            // Half of width added to originX, and half of height added to originY, give the centre
            // of the frame described by owner.state; its scale is passed for both axes so the
            // caption grows with the button.
            painter.drawTextScaled(StringTable.getString("SubPopup.81"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
            // The first button passes 30000 in every panel; only this second value differs between
            // them.
            owner.state.drawFrame(GameView.commonImage, 10, x + 304, y + 255, 30017, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.82"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
        }
    }

    /**
     * Same layout as drawOptionOne, with icon frame 38, strings SubPopup.83 to 88 and 30010 for
     * the second button.
     */
    private void drawOptionTwo() {


        float rate = this.scale / baseScale;

        drawBackground();

        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        renderer.drawSpriteScaled(GameView.commonImage, 38, x + 260 * rate, y + 66 * rate, 0.6f * rate);

        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.83"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.84"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        painter.setStyle(1, 40, 255, 255, 255, 255);

        if (this.mode == 0) {

            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.85"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.86"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
        } else {
            owner.state.drawFrame(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.87"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
            owner.state.drawFrame(GameView.commonImage, 10, x + 304, y + 255, 30010, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.88"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
        }

    }

    /**
     * Same layout, with icon frame 39, strings SubPopup.89 to 94 and 30011 for the second button.
     */
    private void drawOptionThree() {

        float rate = this.scale / baseScale;

        drawBackground();

        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        renderer.drawSpriteScaled(GameView.commonImage, 39, x + 260 * rate, y + 66 * rate, 0.6f * rate);
        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.89"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        painter.setBackgroundColor(57, 44, 30, 255);

        painter.drawTextScaled(StringTable.getString("SubPopup.90"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        painter.setStyle(1, 40, 255, 255, 255, 255);

        if (this.mode == 0) {

            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.91"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.92"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
        } else {
            owner.state.drawFrame(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.93"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
            owner.state.drawFrame(GameView.commonImage, 10, x + 304, y + 255, 30011, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.94"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
        }

    }

    /**
     * Same layout, with icon frame 57, strings SubPopup.95 to 100 and 30012 for the second button.
     */
    private void drawOptionFour () {

        float rate = this.scale / baseScale;

        drawBackground();

        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        renderer.drawSpriteScaled(GameView.commonImage, 57, x + 260 * rate, y + 66 * rate, 0.6f * rate);
        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.95"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.96"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        painter.setStyle(1, 40, 255, 255, 255, 255);

        if (this.mode == 0) {
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.97"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.98"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
        } else {
            owner.state.drawFrame(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.99"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
            owner.state.drawFrame(GameView.commonImage, 10, x + 304, y + 255, 30012, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.100"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
        }

    }

    /**
     * Same layout, with icon frame 40, strings SubPopup.101 to 106 and 30013 for the second
     * button.
     */
    private void drawOptionFive() {

        float rate = this.scale / baseScale;

        drawBackground();

        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        renderer.drawSpriteScaled(GameView.commonImage, 40, x + 260 * rate, y + 66 * rate, 0.6f * rate);

        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);

        painter.drawTextScaled(StringTable.getString("SubPopup.101"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.102"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        painter.setStyle(1, 40, 255, 255, 255, 255);

        if (this.mode == 0) {

            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.103"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.104"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);

        } else {

            owner.state.drawFrame(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.105"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
            owner.state.drawFrame(GameView.commonImage, 10, x + 304, y + 255, 30013, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.106"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
        }

    }

    /**
     * Same layout, with icon frame 41, strings SubPopup.107 to 112 and 30014 for the second
     * button.
     */
    private void drawOptionSix () {

        float rate = this.scale / baseScale;

        drawBackground();

        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        renderer.drawSpriteScaled(GameView.commonImage, 41, x + 260 * rate, y + 66 * rate, 0.6f * rate);

        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);

        painter.drawTextScaled(StringTable.getString("SubPopup.107"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.108"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        painter.setStyle(1, 40, 255, 255, 255, 255);

        if (this.mode == 0) {
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.109"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.110"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
        } else {
            owner.state.drawFrame(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.111"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
            owner.state.drawFrame(GameView.commonImage, 10, x + 304, y + 255, 30014, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.112"),
                    owner.state.originX + owner.state.width / 2.0f,
                    owner.state.originY + owner.state.height / 2.0f, 20, -2, owner.state.scale, owner.state.scale);
        }

    }

}
