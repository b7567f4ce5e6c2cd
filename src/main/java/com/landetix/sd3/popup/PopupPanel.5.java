package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.GameConfig;

// Draws the confirmation popups and advances their opening animation.
public class PopupPanel {
    protected int mode;
    protected float baseScale;
    protected float alpha;
    protected float scale;
    protected MenuScreen owner;
    protected GlRenderer renderer;
    protected TextRenderer painter;
    public static int primaryValue;
    public static int counter;

    /** Used for the promotion item pop-up. */
    private void drawPromotePopup() {
        // This local shadows the field. It is the ratio of the current scale to the settled scale,
        // running up to 1 while opening and exactly 1 once animateTransition snaps. The frame
        // itself is drawn with this.scale, but the offsets inside it use the ratio.
        float scale = this.scale / baseScale;
        drawBackdrop();

        // Basic setup
        String itemName;
        float frameX, frameY;

        // Centres the frame horizontally using frames[1].offsetX times the full scale, so it stays
        // centred as it grows.
        frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].offsetX * this.scale) / 2;
        // Keeps the frame centred vertically on y = 358. For example, a frames[1].width of 400 at
        // scale 1 gives frameY = 158.
        frameY = 358 - GameView.commonImage.frames[1].width / 2 * this.scale;
        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Header
        painter.setStyle(1, 40, 234, 209, 44, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.189");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 60 * scale + frameY, 20, -4, scale, scale);

        // Item
        int itemFrame = 95 + (1 + owner.currentItem.kind) % 2 * 6 + owner.currentItem.grade;
        // (1 + kind) % 2 adds 6 for even kinds and 0 for odd ones. Kind 0 at grade 2 gives 95 + 6
        // + 2 = 103, and kind 1 at grade 2 gives 97. A negative odd kind makes the term -6,
        // because Java's % keeps the sign.
        renderer.drawSpriteScaled(Sprites.itemAtlas, itemFrame, 250 * scale + frameX, 96 * scale + frameY, scale);

        // Description
        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        itemName = StringTable.getString("SubPopup.190");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 210 * scale + frameY, 20, -2, scale, scale);

        painter.setStyle(1, 40, 255, 255, 255, 255);

        // Buttons and their labels.
        //
        if (mode == 0) {

            // Offsets are multiplied by the ratio so the button grows with the frame during the
            // opening. Its label is centred on frame 10 at (41 + offsetX/2, 255 + width/2), scaled
            // the same way.
            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 41 * scale, frameY + 255 * scale, scale);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.191"), 
                                    frameX + (41 + GameView.commonImage.frames[10].offsetX / 2) * scale,
                                    frameY + (255 + GameView.commonImage.frames[10].width / 2) * scale,
                                    20, -2, scale, scale);

            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 304 * scale, frameY + 255 * scale, scale);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.192"), 
                                    frameX + (304 + GameView.commonImage.frames[10].offsetX / 2) * scale,
                                    frameY + (255 + GameView.commonImage.frames[10].width / 2) * scale,
                                    20, -2, scale, scale);
        
        } else {

            // Offsets are added unscaled here. That matches the mode 0 layout only because the
            // ratio is exactly 1 after animateTransition snaps.
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 41, frameY + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            // The label is centred on the buttonX/Y/Width/Height and buttonScale fields read
            // straight after drawButton. Keep each label right after its own drawButton call so it
            // lines up with that button and not the previous one.
            painter.drawTextScaled(StringTable.getString("SubPopup.193"), 
                                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F,
                                    20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);

            // 30100 sets this button apart from the first one's 30000. The skill popup uses 30101
            // in the same place.
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 304, frameY + 255, 30100, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.194"), 
                                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F,
                                    20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

    /** Used for the skill item pop-up. */
    private void drawSkillPopup() {
        
        float scale = this.scale / baseScale;
        drawBackdrop();

        // Basic setup
        String itemName;
        float frameX, frameY;

        frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].offsetX * this.scale) / 2;
        frameY = 358 - GameView.commonImage.frames[1].width / 2 * this.scale;
        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Header
        painter.setStyle(1, 40, 234, 209, 44, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.195");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 60 * scale + frameY, 20, -4, scale, scale);

        // Items
        int itemFrame = 95 + (1 + owner.currentItem.kind) % 2 * 6 + GameView.gameData.kindOffsets[owner.currentItem
                .kind] - 1;
        // Same parity offset as the promotion popup, but the grade is replaced by
        // kindOffsets[kind] - 1. So kind must be a valid index into kindOffsets.
        renderer.drawSpriteScaled(Sprites.itemAtlas, itemFrame, 250 * scale + frameX, 96 * scale + frameY, scale);

        // Red description line
        painter.setStyle(2, 23, 255, 0, 0, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        itemName = StringTable.getString("SubPopup.196");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 200 * scale + frameY, 20, -2, scale, scale);

        painter.setStyle(2, 23, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);

        // Description
        itemName = StringTable.getString("SubPopup.197");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 230 * scale + frameY, 20, -2, scale, scale);

        painter.setStyle(1, 40, 255, 255, 255, 255);

        // Buttons and their labels.
        //
        if (mode == 0) {
            
            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 41 * scale, frameY + 255 * scale, scale);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.198"), 
                        frameX + (41 + GameView.commonImage.frames[10].offsetX / 2) * scale,
                        frameY + (255 + GameView.commonImage.frames[10].width / 2) * scale, 
                        20, -2, scale, scale);

            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 304 * scale, frameY + 255 * scale, scale);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.199"), 
                        frameX + (304 + GameView.commonImage.frames[10].offsetX / 2) * scale,
                        frameY + (255 + GameView.commonImage.frames[10].width / 2) * scale, 
                        20, -2, scale, scale);
        
        } else {
            
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 41, frameY + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.200"), 
                        owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                        owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 
                        20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
            
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 304, frameY + 255, 30101, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.201"), 
                        owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                        owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 
                        20, 
                        -2, 
                        owner.sprites.buttonScale, 
                        owner.sprites.buttonScale);
        }
    }

    /** Used for the status item pop-up. */
    private void drawStatusPopup() {

        float scale = this.scale / baseScale;
        String itemName;
        String itemNames;

        StringTable.getString("SubPopup.202");
        drawBackdrop();

        // Basic setup
        //
        float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].offsetX * this.scale) / 2;
        float frameY = 358 - GameView.commonImage.frames[1].width / 2 * this.scale;
        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Additive glow behind the item.
        //
        GLES11.glBlendFunc(1, 1);
        // Drawn with the additive GL_ONE, GL_ONE blend set just above, so the glow brightens what
        // is under it. alpha is passed through for the glow's fade.
        renderer.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.screenWidth / 2, frameY + 121
                * scale,
                GameView.commonImage.frames[16].offsetX / 2,
                GameView.commonImage.frames[16].width / 2, alpha, scale);

        // Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending. Without this, every later sprite and
        // text draw would stay additive.
        GLES11.glBlendFunc(1, 771);

        // Item description
        //
        itemName = formatStatusValue(primaryValue, counter, frameX, frameY, scale);

        // The formatted status value is inserted into this template with String.format. The value
        // is built before any text style is set for this popup.
        itemNames = StringTable.getString("SubPopup.203");
        itemNames = String.format(itemNames, itemName);

        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        itemName = StringTable.getString("SubPopup.204");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 195 * scale + frameY, 20, -2, scale, scale);

        painter.setBackgroundColor(57, 44, 30, 255);
        // The background colour is set again before the second line, even though the first line
        // set the same one.
        painter.drawTextScaled(itemNames, MenuScreen.screenWidth / 2, 225 * scale + frameY, 20, -2, scale, scale);
    
        painter.setStyle(1, 40, 255, 255, 255, 255);

        if (mode == 0) {
            
            // A single centred button at x offset 172 replaces the two side-by-side buttons at 41
            // and 304.
            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 172 * scale, frameY + 255
                * scale, scale);
            
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.205"), frameX + (172 + GameView.commonImage.frames[10].offsetX / 2) * scale, frameY
                    + (255 + GameView.commonImage.frames[10].width / 2) * scale,
                    20, -2, scale, scale);
        
        } else {
            
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 172, frameY + 255, 30020, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.206"), owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

    /** Used for the weapon item pop-up. */
    private void drawWeaponPopup() {
        float scale = this.scale / baseScale;
        String itemName;

        drawBackdrop();

        // Basic setup
        //
        float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].offsetX * this.scale) / 2;
        // The weapon and armor frames centre on y = 338, 20 pixels above the other popups, and
        // their contents are laid out from that frameY.
        float frameY = 338 - GameView.commonImage.frames[1].width / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Additive glow behind the item.
        //
        GLES11.glBlendFunc(1, 1);

        renderer.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.screenWidth / 2, frameY + 141
                * scale, GameView.commonImage.frames[16].offsetX / 2,
                GameView.commonImage.frames[16].width / 2, alpha, scale);

        GLES11.glBlendFunc(1, 771);

        // Item description
        //
        painter.setStyle(1, 48, 234, 209, 44, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.207");
        painter.drawTextScaled(itemName, frameX + 296 * scale, frameY + 55 * scale, 20, -4, scale, scale);

        // Weapons.
        //
        UnitRecord u = GameView.gameData.unitRecords.get(Sprites.selectedIndex);

        // The unit is drawn at three quarters of the ratio scale so it fits inside the frame.
        owner.sprites.drawUnit(u, frameX + 243 * scale, frameY + 87 * scale, 0.75F * scale, -1, false,
                false, false, false, false, false, false);

        // Caption below the item.
        //
        painter.setStyle(2, 20, 255, 247, 207, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.208");
        painter.drawTextScaled(itemName, frameX + 296 * scale, frameY + 239 * scale, 20, -1, scale, scale);

        painter.setStyle(1, 40, 255, 255, 255, 255);
        painter.setBackgroundColor(0, 0, 0, 255);

        // Buttons.
        //
        if (mode == 0) {
            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 170 * scale, frameY + 271
                    * scale, scale);
            // This label uses fixed offsets (294, 304) instead of offsets derived from frame 10.
            // Moving the button at 170, 271 therefore needs this label moved by hand.
            painter.drawTextScaled(StringTable.getString("SubPopup.209"), frameX + 294 * scale, frameY
                    + 304 * scale, 20, -2, scale, scale);
        } else {
            // The weapon and armor popups both use id 20050 for their button.
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 170, frameY + 271, 20050, 0);
            painter.drawTextScaled(StringTable.getString("SubPopup.210"), owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

    /** Used for the armor item pop-up. */
    private void drawArmorPopup() {

        float scale = this.scale / baseScale;
        String itemName;

        drawBackdrop();

        // Basic setup
        float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].offsetX * this.scale) / 2;
        float frameY = 338 - GameView.commonImage.frames[1].width / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Additive glow behind the item.
        //
        GLES11.glBlendFunc(1, 1);

        renderer.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.screenWidth / 2, frameY + 141
                * scale, GameView.commonImage.frames[16].offsetX / 2,
                GameView.commonImage.frames[16].width / 2, alpha, scale);

        GLES11.glBlendFunc(1, 771);

        // Item description
        //
        painter.setStyle(1, 48, 234, 209, 44, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.211");
        painter.drawTextScaled(itemName, frameX + 296 * scale, frameY + 55 * scale, 20, -4, scale, scale);

        // Armor.
        //
        ItemRecord u = GameView.gameData.itemRecords.get(Sprites.selectedIndex);

        // Drawn at the same position and 0.75 factor as the weapon popup's unit, so both popups
        // share one layout.
        owner.sprites.drawItem(u, frameX + 243 * scale, frameY + 87 * scale, 0.75F * scale, -1, false,
                false, false, false);

        // Caption below the item.
        //
        painter.setStyle(2, 20, 255, 247, 207, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.212");
        painter.drawTextScaled(itemName, frameX + 296 * scale, frameY + 239 * scale, 20, -1, scale, scale);

        painter.setStyle(1, 40, 255, 255, 255, 255);
        painter.setBackgroundColor(0, 0, 0, 255);

        // Buttons.
        //
        if (mode == 0) {
            this.renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 170 * scale, frameY + 271
                    * scale, scale);
            painter.drawTextScaled(StringTable.getString("SubPopup.213"), frameX + 294 * scale, frameY
                    + 304 * scale, 20, -2, scale, scale);
        } else {
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 170, frameY + 271, 20050, 0);
            painter.drawTextScaled(StringTable.getString("SubPopup.214"), owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

    /** Used for the coin pop-up. */
    private void drawCoinPopup() {
        float scale = this.scale / baseScale;
        String itemName;
        String itemNames;

        drawBackdrop();

        // Basic setup
        float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].offsetX * this.scale) / 2;
        float frameY = 358 - GameView.commonImage.frames[1].width / 2 * this.scale;
        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Coin sprites.
        //
        this.renderer.drawSpriteCentered(owner.sprites.effectAtlas, 4, MenuScreen.screenWidth / 2, frameY
                + 140 * scale, scale);
        // Drawn at the same centre as frame 4, after it, so frame 5 lies on top. Swapping the two
        // calls changes which one shows.
        this.renderer.drawSpriteCentered(owner.sprites.effectAtlas, 5, MenuScreen.screenWidth / 2, frameY
                + 140 * scale, scale);

        // Item description
        painter.setStyle(1, 48, 234, 209, 44, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.215");
        painter.drawTextScaled(itemName, frameX + 296 * scale, frameY + 55 * scale, 20, -4, scale, scale);

        // Coins.
        //
        painter.setStyle(2, 28, 255, 255, 255, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        // Shown as a plain decimal number with no grouping or upper limit.
        itemNames = String.valueOf(GameConfig.tickCount);
        painter.drawTextScaled(itemNames, MenuScreen.screenWidth / 2, frameY + 180 * scale, 20, -2, scale, scale);

        // Option description.
        //
        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        itemName = StringTable.getString("SubPopup.216");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, frameY + 220 * scale, 20, -2, scale, scale);

        // Button label style.
        //
        painter.setStyle(1, 40, 255, 255, 255, 255);

        // Draws the buttons for the confirmation panel.
        //
        if (mode == 0) {

            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 172 * scale, frameY + 255
                * scale, scale);

            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.217"), 
                                    frameX + (172 + GameView.commonImage.frames[10].offsetX / 2) * scale, 
                                    frameY + (255 + GameView.commonImage.frames[10].width / 2) * scale,
                                    20, -2, scale, scale);
        } else {

            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 172, frameY + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.218"), owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 
                                    20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

    /** Animates this popup panel's transition to the selected mode. */
    protected void animateTransition(int newMode) {
        // Eases the scale a fifth of the remaining gap per call, so the gap shrinks by a factor of
        // 0.8 each frame. From scale 0 to baseScale 1 it goes 0.2, 0.36, 0.488, and takes about 31
        // calls to come within 0.001. baseScale must be nonzero, since every draw method divides
        // by it.
        scale += (baseScale - scale) / 5F;

        // Without this snap the ease would only approach baseScale and never reach it. If scale
        // starts above baseScale the test passes on the first call, so it jumps straight to
        // baseScale instead of shrinking.
        if (scale >= baseScale - 0.001F) {
            scale = baseScale;
            // mode changes only once the opening has settled. Within this class nothing else
            // writes mode, so the mode 0 branches of the draw methods are the ones shown while the
            // panel grows.
            mode = newMode;
        }
    }
}
