package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.GameConfig;

/**
 * Popup dialog drawing: confirm, info and upgrade popups.
 */
public class PopupScreen {

    /**
     * All draw methods share mode and frame. In mode 0 no button is pressable, and the fading
     * popups scale their tint by frame.
     */
    protected MenuScreen gameView;
    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;

    // ---- State fields ----
    public int mode;
    public int selectedIndex;
    public int frame;
    protected float baseScale;
    protected float scale;

    // ---- Images ----
    TextureAtlas bitmap = null;
    TextureAtlas checkSprite = null;
    TextureAtlas panelSheet = null;
    TextureAtlas iconSheet = null;
    TextureAtlas buttonSheet = null;
    TextureAtlas effectSheet = null;
    TextureAtlas overlaySheet = null;
    Animation idleTable = null;
    Animation flashEffect = null;
    Animation background2 = null;
    Animation frameSummary = null;

    private String title;
    private float offsetX;
    private float offsetY;
    protected EventButton renderer;
    private float cellScale;

    private void drawConfirm() {
        // f1 is the current scale relative to baseScale. The dialog sprite is drawn at scale,
        // while the offsets inside it are base units multiplied by f1. With scale 1.2 and
        // baseScale 1.0, the title offset of 140 becomes 168.
        float f1 = scale / baseScale;
        drawBackdrop();
        TextureAtlas bg = GameView.commonImage;
        // The dialog is centred horizontally on the screen and vertically around y 338, sized from
        // frame 1 of the common image.
        float dialogX = (MenuScreen.screenWidth - bg.frames[1].width * scale) / 2.0f;
        float dialogY = 338.0f - bg.frames[1].height / 2 * scale;
        renderer2.drawSpriteScaled(bg, 1, dialogX, dialogY, scale);
        textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(title, MenuScreen.screenWidth / 2, dialogY + 140 * f1, 20, -2, f1, f1);
        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // Both branches place the button at offset 170, 271 from the dialog corner. In mode 0 that
        // offset is multiplied by f1; the addButton call receives it unscaled.
        if (mode == 0) {
            renderer2.drawSpriteScaled(bg, 10, dialogX + 170 * f1, dialogY + 271 * f1, f1);
            float f13 = dialogX + 294 * f1;
            float f14 = dialogY + 304 * f1;
            textRenderer.drawTextScaled(StringTable.getString("Popup.290"), f13, f14, 20, -2, f1, f1);
        } else {
            // The button is registered with addButton only when mode is not 0. In mode 0 the same
            // frame is drawn as a plain sprite and cannot be pressed. The label is centred on the
            // bounds addButton leaves in sprites.buttonX/Y/Width/Height, so it must be read after
            // this call.
            gameView.sprites.addButton(bg, 10, dialogX + 170, dialogY + 271, 20062, 0);
            String continueStr = StringTable.getString("Popup.291");
            float textMidX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float textMidY = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(continueStr, textMidX, textMidY, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawTarget() {
        drawBackdrop();
        renderer2.drawAnimation(idleTable, 0.0f, 0.0f, frame);
        float f;
        // While opening, fade in following the animation frame.
        if (mode == 0) {
            // count must be nonzero. Frame 0 gives a zero tint, and frame equal to count gives
            // full opacity.
            f = (frame * 1.0f) / idleTable.count;
            GlRenderer.setTintColor(f, f, f, f);
        } else {
            f = 1.0f;
        }
        UnitRecord rec = GameView.playerInfo.unitRecords.get(selectedIndex);
        // The item code packs a tier in the thousands and an index below that. So 3012 reads
        // itemTable[2][12] here and itemTable[3][12] on the next line. A code below 1000 makes the
        // row index -1 and throws ArrayIndexOutOfBoundsException.
        Item targetItem = GameView.itemTable[rec.itemCode / 1000 - 1][rec.itemCode % 1000];
        Item srcItem = GameView.itemTable[rec.itemCode / 1000][rec.itemCode % 1000];

        // This effect call is repeated unchanged in the four fading popups and is drawn under the
        // current fade tint.
        gameView.sprites.drawEffect(
            gameView.sprites.effects[Sprites.menuIndex][3],
            MenuScreen.screenWidth / 2,
            390.0f,
            gameView.sprites.effectFrames[Sprites.menuIndex][3][7],
            1.0f, 1.7f * gameView.sprites.effectScales[7][0], true);

        textRenderer.setStyle(2, 22, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        String displayName;
        if (targetItem.nameStyle == 0) {
            displayName = targetItem.name;
        } else {
            displayName = String.format(StringTable.getString("Popup.292"), targetItem.name);
        }

        String formatted;
        // The format string is chosen by whether displayName ends in a final consonant. The test
        // must run on the fully built name, including the Popup.292 wrapper.
        if (GameUtils.endsWithFinalConsonant(displayName)) {
            formatted = String.format(StringTable.getString("Popup.293"), displayName);
        } else {
            formatted = String.format(StringTable.getString("Popup.294"), displayName);
        }

        // The two numbers are the tier and the tier plus one, so code 3012 passes 3 and 4.
        String header = String.format(StringTable.getString("Popup.296"),
            formatted, rec.itemCode / 1000, rec.itemCode / 1000 + 1);

        float headerX = MenuScreen.screenWidth / 2;
        float headerY = 423.0f;
        textRenderer.drawText2(header, headerX, headerY, -1, 20);

        textRenderer.setStyle(2, 19, 76, 240, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        String effectText = StringTable.getString("Popup.298");
        // A change in skillFlag takes precedence over a change in effectFlag. When neither differs
        // between the two items, the default text from Popup.298 stays.
        if (targetItem.skillFlag != srcItem.skillFlag) {
            if (srcItem.skillFlag == 1) {
                effectText = StringTable.getString("Popup.299");
            } else {
                effectText = StringTable.getString("Popup.300");
            }
        } else if (targetItem.effectFlag != srcItem.effectFlag) {
            if (srcItem.effectFlag == 1) {
                effectText = StringTable.getString("Popup.301");
            } else {
                effectText = StringTable.getString("Popup.302");
            }
        }

        float effectX = MenuScreen.screenWidth / 2;
        float effectY = 456.0f;
        textRenderer.drawText2(effectText, effectX, effectY, -1, 20);

        // The tint goes back to white before the button is added, so only the art and text above
        // are faded. In modes other than 0, f is 1 and the tint was never changed.
        if (f < 1.0f) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        // The button is registered only for mode above 0, so the popup takes no presses while
        // opening. A negative mode shows the full art with no button.
        if (mode > 0) {
            // Button id 20000 is used only by this popup. drawHeader, drawOptions and drawSummary
            // all register 20008 at the same position.
            gameView.sprites.addButton(GameView.commonImage, 10, 476.0f, 482.0f, 20000, 0);
            textRenderer.setStyle(1, 40, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String cancelLabel = StringTable.getString("Popup.303");
            float btnMidX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float btnMidY = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(cancelLabel, btnMidX, btnMidY, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawHeader() {
        drawBackdrop();
        renderer2.drawAnimation(flashEffect, 0.0f, 0.0f, frame);

        float f;
        if (mode == 0) {
            f = (frame * 1.0f) / flashEffect.count;
            GlRenderer.setTintColor(f, f, f, f);
        } else {
            f = 1.0f;
        }

        gameView.sprites.drawEffect(
            gameView.sprites.effects[Sprites.menuIndex][3],
            MenuScreen.screenWidth / 2,
            390.0f,
            gameView.sprites.effectFrames[Sprites.menuIndex][3][7],
            1.0f, 1.7f * gameView.sprites.effectScales[7][0], true);

        // The icon and cost text sit at fixed screen positions, not relative to the centred
        // dialog, unlike the confirm, result and level-up popups.
        renderer2.drawSprite(SharedAssets.iconSheet, 101, 467.0f, 404.0f);

        // costIndex indexes creditNames, STAGE_PRICES and statNames alike, so all three must have
        // an entry for it.
        String costInfo = StringTable.getString(MenuData.creditNames[Sprites.costIndex])
            + StringTable.getString("Popup.304")
            + GameConfig.STAGE_PRICES[Sprites.costIndex]
            + StringTable.getString("Popup.305");

        float infoX = 599.0f;
        float infoY = 425.0f;
        textRenderer.setStyle(2, 16, 255, 255, 255, 255);
        textRenderer.drawText2(costInfo, infoX, infoY, -1, 20);

        textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        String costName = StringTable.getString(MenuData.statNames[Sprites.costIndex]);
        float nameX = MenuScreen.screenWidth / 2;
        float nameY = 462.0f;
        textRenderer.drawText2(costName, nameX, nameY, -2, 20);

        if (f < 1.0f) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        if (mode > 0) {
            gameView.sprites.addButton(GameView.commonImage, 10, 476.0f, 482.0f, 20008, 0);
            textRenderer.setStyle(1, 40, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String cancelLabel = StringTable.getString("Popup.306");
            float btnMidX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float btnMidY = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(cancelLabel, btnMidX, btnMidY, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawOptions() {
        drawBackdrop();
        renderer2.drawAnimation(background2, 0.0f, 0.0f, frame);
        float f;
        if (mode == 0) {
            f = (frame * 1.0f) / background2.count;
            GlRenderer.setTintColor(f, f, f, f);
        } else {
            f = 1.0f;
        }

        gameView.sprites.drawEffect(
            gameView.sprites.effects[Sprites.menuIndex][3],
            MenuScreen.screenWidth / 2,
            390.0f,
            gameView.sprites.effectFrames[Sprites.menuIndex][3][7],
            1.0f, 1.7f * gameView.sprites.effectScales[7][0], true);

        // selectedIndex must be a valid index into unitRecords. drawTarget and drawSummary repeat
        // the same lookup.
        UnitRecord unitRec = GameView.playerInfo.unitRecords.get(selectedIndex);
        int actionType = unitRec.actionType;

        // Any action type other than 5 or 10 gets a single icon and label, centred at the
        // positions the other popups use.
        if (actionType != 5 && actionType != 10) {
            renderer2.drawSprite(Sprites.popupIcons, 134, 467.0f, 404.0f);
            String infoLabel = StringTable.getString("Popup.310");
            textRenderer.setStyle(2, 16, 255, 255, 255, 255);
            float infoX = 599.0f;
            float infoY = 425.0f;
            textRenderer.drawText2(infoLabel, infoX, infoY, -1, 20);
        } else {
            // Types 5 and 10 show a second label next to the first one.
            renderer2.drawSprite(Sprites.popupIcons, 134, 334.0f, 404.0f);
            String infoLabel = StringTable.getString("Popup.307");
            textRenderer.setStyle(2, 16, 255, 255, 255, 255);
            textRenderer.drawText2(infoLabel, 466.0f, 425.0f, -1, 20);

            // In this branch actionType is always 5 or 10, so one of these two labels always
            // replaces Popup.307 for the second slot.
            if (actionType == 5) {
                infoLabel = StringTable.getString("Popup.308");
            } else if (actionType == 10) {
                infoLabel = StringTable.getString("Popup.309");
            }

            renderer2.drawSprite(Sprites.popupIcons, 134, 601.0f, 404.0f);
            textRenderer.setStyle(2, 16, 255, 255, 255, 255);
            float actionX = 733.0f;
            float actionY = 425.0f;
            textRenderer.drawText2(infoLabel, actionX, actionY, -1, 20);
        }

        textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        float nameX = MenuScreen.screenWidth / 2;
        float nameY = 462.0f;
        String equipmentName = StringTable.getString("Popup.311");
        textRenderer.drawText2(equipmentName, nameX, nameY, -2, 20);

        if (f < 1.0f) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        if (mode > 0) {
            gameView.sprites.addButton(GameView.commonImage, 10, 476.0f, 482.0f, 20008, 0);
            textRenderer.setStyle(1, 40, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String cancelLabel = StringTable.getString("Popup.312");
            float btnMidX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float btnMidY = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(cancelLabel, btnMidX, btnMidY, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawSummary() {
        drawBackdrop();
        renderer2.drawAnimation(frameSummary, 0.0f, 0.0f, frame);

        float f;
        if (mode == 0) {
            f = (frame * 1.0f) / frameSummary.count;
            GlRenderer.setTintColor(f, f, f, f);
        } else {
            f = 1.0f;
        }

        gameView.sprites.drawEffect(
            gameView.sprites.effects[Sprites.menuIndex][3],
            MenuScreen.screenWidth / 2,
            390.0f,
            gameView.sprites.effectFrames[Sprites.menuIndex][3][7],
            1.0f, 1.7f * gameView.sprites.effectScales[7][0], true);

        UnitRecord unitRec = GameView.playerInfo.unitRecords.get(selectedIndex);
        // This reads the row of the code's own tier, the same item drawTarget calls srcItem, not
        // the row one tier below.
        Item item = GameView.itemTable[unitRec.itemCode / 1000][unitRec.itemCode % 1000];

        textRenderer.setStyle(2, 22, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        String displayName;
        if (item.nameStyle == 0) {
            displayName = item.name;
        } else {
            displayName = String.format(StringTable.getString("Popup.313"), item.name);
        }

        String headerText = String.format(StringTable.getString("Popup.314"), displayName);
        float textX = MenuScreen.screenWidth / 2;
        float textY = 423.0f;
        textRenderer.drawText2(headerText, textX, textY, -1, 20);

        if (f < 1.0f) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        if (mode > 0) {
            gameView.sprites.addButton(GameView.commonImage, 10, 476.0f, 482.0f, 20008, 0);
            textRenderer.setStyle(1, 40, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String cancelLabel = StringTable.getString("Popup.315");
            float btnMidX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float btnMidY = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(cancelLabel, btnMidX, btnMidY, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawResult() {
        float f1 = scale / baseScale;
        StringTable.getString("Popup.316");
        drawBackdrop();

        float dialogX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float dialogY = 338.0f - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogX, dialogY, scale);

        textRenderer.setStyle(1, 49, 255, 246, 0, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // This local hides the title field, which only drawConfirm reads; the field keeps its
        // value.
        String title = StringTable.getString("Popup.317");
        float titleX = MenuScreen.screenWidth / 2;
        float titleY = dialogY + (55 * f1);
        textRenderer.drawTextScaled(title, titleX, titleY, 20, -4, f1, f1);

        textRenderer.setStyle(12, 29, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String experienceText = String.format(StringTable.getString("Popup.318"), Integer.valueOf(gameView.sprites.experience));
        float experienceX = MenuScreen.screenWidth / 2;
        float experienceY = dialogY + (160 * f1);
        textRenderer.drawTextScaled(experienceText, experienceX, experienceY, 20, -4, f1, f1);

        textRenderer.setStyle(1, 29, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String levelUpText = StringTable.getString("Popup.319") + gameView.sprites.levelUpCount;

        // Badge and text are centered together as one block.
        float levelUpTextWidth = TextRenderer.measureSpacedWidth(levelUpText, -1.0f) + 37;
        float levelUpBadgeX = (MenuScreen.screenWidth - levelUpTextWidth * f1) / 2.0f;
        float levelUpBadgeY = dialogY + (210 * f1);
        float levelUpBadgeWidth = 37 * f1;
        float levelUpBadgeHeight = 39 * f1;

        renderer2.drawSpriteRect(Sprites.statusIcons, 1, levelUpBadgeX, levelUpBadgeY, levelUpBadgeWidth, levelUpBadgeHeight);
        float levelUpTextX = levelUpBadgeX + levelUpBadgeWidth;
        float levelUpTextY = dialogY + (224 * f1);
        textRenderer.drawTextScaled(levelUpText, levelUpTextX, levelUpTextY, 0, -1, f1, f1);

        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        // Mode 0 shows different strings (Popup.320, 321) from the registered buttons (Popup.322,
        // 323). drawLevelUp shows the same two strings in both modes.
        if (mode == 0) {
            renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogX + 44 * f1, dialogY + 271 * f1, f1);
            float text1X = dialogX + 168 * f1;
            float text1Y = dialogY + 304 * f1;
            textRenderer.drawTextScaled(StringTable.getString("Popup.320"), text1X, text1Y, 20, -2, f1, f1);

            renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogX + 299 * f1, dialogY + 271 * f1, f1);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text2X = dialogX + 423 * f1;
            float text2Y = dialogY + 304 * f1;
            textRenderer.drawTextScaled(StringTable.getString("Popup.321"), text2X, text2Y, 20, -2, f1, f1);
        } else {
            // The left button id 20050 is shared with drawLevelUp. The right button here is 20057,
            // while drawLevelUp uses 20058.
            gameView.sprites.addButton(GameView.commonImage, 10, dialogX + 44, dialogY + 271, 20050, 0);
            float text1X = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float text1Y = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(StringTable.getString("Popup.322"), text1X, text1Y, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);

            gameView.sprites.addButton(GameView.commonImage, 10, dialogX + 299, dialogY + 271, 20057, 0);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text2X = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float text2Y = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(StringTable.getString("Popup.323"), text2X, text2Y, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawLevelUp() {
        float f1 = scale / baseScale;
        drawBackdrop();

        float dialogX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float dialogY = 338.0f - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogX, dialogY, scale);

        // The badge is drawn at f1, not at scale, so it keeps its place inside the dialog whatever
        // the dialog's own scale.
        renderer2.drawSpriteScaled(Sprites.statusIcons, 43, dialogX + 227 * f1, dialogY + 41 * f1, f1);

        String title1 = StringTable.getString("Popup.324");
        textRenderer.setStyle(2, 21, 255, 247, 207, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        float title1X = MenuScreen.screenWidth / 2;
        float title1Y = dialogY + (200 * f1);
        textRenderer.drawTextScaled(title1, title1X, title1Y, 20, -2, f1, f1);

        String title2 = StringTable.getString("Popup.325");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        float title2X = MenuScreen.screenWidth / 2;
        float title2Y = dialogY + (228 * f1);
        textRenderer.drawTextScaled(title2, title2X, title2Y, 20, -2, f1, f1);

        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        if (mode == 0) {
            textRenderer.setStyle(1, 40, 255, 255, 255, 255);
            renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogX + 46 * f1, dialogY + 269 * f1, f1);

            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text1X = dialogX + 170 * f1;
            float text1Y = dialogY + 302 * f1;
            textRenderer.drawTextScaled(StringTable.getString("Popup.326"), text1X, text1Y, 20, -2, f1, f1);

            renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogX + 300 * f1, dialogY + 269 * f1, f1);

            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text2X = dialogX + 424 * f1;
            float text2Y = dialogY + 302 * f1;
            textRenderer.drawTextScaled(StringTable.getString("Popup.327"), text2X, text2Y, 20, -2, f1, f1);
        } else {
            gameView.sprites.addButton(GameView.commonImage, 10, dialogX + 46, dialogY + 269, 20050, 0);

            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text1X = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float text1Y = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(StringTable.getString("Popup.326"), text1X, text1Y, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);

            gameView.sprites.addButton(GameView.commonImage, 10, dialogX + 300, dialogY + 269, 20058, 0);

            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text2X = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float text2Y = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(StringTable.getString("Popup.327"), text2X, text2Y, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }
}
