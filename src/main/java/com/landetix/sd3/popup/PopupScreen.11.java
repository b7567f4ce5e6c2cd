package com.landetix.sd3.popup;
import android.opengl.GLES11;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.config.StringTable;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.battle.PetSkill;
import com.landetix.sd3.model.Record;

/**
 * Draws the skill, unit and equip popups. With mode 0 each method only paints button images at
 * s-scaled offsets. With any other mode it registers them with gameView.touchLayer and places
 * their labels from that layer's button geometry.
 */
public class PopupScreen
{
    private int state;
    public int mode;
    protected int animFrame;
    protected MenuScreen gameView;
    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;
    protected float scale;
    protected float baseScale;
    protected float alpha2;
    private float offsetX;
    private float offsetY;
    public int selectedIndex;
    public int bonus;
    public int column;
    protected TextureAtlas background;
    public int columnWidth;
    public int bottomBarIndex;
    float[] blinkTimer;
    /**
     * Read for item indices 0 to 5 in the equip popup, so it needs at least six entries.
     */
    private boolean[] disabled;
    /**
     * Indexed by item 0 to 5 and by selectedIndex, so it needs at least six entries.
     */
    public boolean[] buttonEnabled;

    Animation backgroundEffect;
    Animation blinkTable = null;
    public int frame;
    TextureAtlas altSprites = null;
    Animation bitmap = null;

    /**
     * Popup for the skill at skillRecords[bonus][column]. The player's level comes from
     * skillLevel[Sprites.currentSlot][bonus][column], so currentSlot, bonus and column must all be
     * valid indices before this runs.
     */
    private void drawSkillPopup()
    {
        // Offsets below are authored for baseScale, and s converts them to the current scale. For
        // example, scale 1.5 over baseScale 1.0 turns a 153 offset into 229.5.
        float s = scale / baseScale;
        Record skills = GameView.skillRecords[bonus][column];
        drawBackdrop();
        
        // Centres the panel horizontally and holds its vertical centre at 338.
        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * scale;
        this.renderer2.drawImage(GameView.commonImage, 1, left, top, scale);
        
        // Draw Skill value effect
        if (bonus == 0)
        {
            // Subtracting half the frame size times the pulse scale keeps frame 27 centred on its
            // anchor while it pulses. With width 100, pulse 1.2 and s 1 it shifts left by 60.
            float progressX = MenuScreen.screenWidth / 2 -
                    Sprites.uiAtlas.frames[27].width / 2 *
                            gameView.touchLayer.pulseScale[1][0] * s;
            float effectY = top + 153.0F * s;
            float ty = effectY -
                    Sprites.uiAtlas.frames[27].height / 2 *
                            gameView.touchLayer.pulseScale[1][0] * s;

            // The add and multiply colours are renderer-wide state. Both go back to 1,1,1,1 right
            // after the glow so later draws are not brightened.
            GlRenderer.setAddColor(Highlight.intensity, Highlight.intensity,
            		Highlight.intensity, 1.0F);
            GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            
            this.renderer2.drawImage(Sprites.uiAtlas,
                    27, progressX,
                    ty,
                    gameView.touchLayer.pulseScale[1][0] * s);
            this.renderer2.drawAnimation(backgroundEffect, MenuScreen.screenWidth / 2,
                    effectY, s, animFrame);
            GlRenderer.setAddColor(1.0F, 1.0F, 1.0F, 1.0F);
            GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else
        {

            // For bonus 1 the glow sits 285 plus a per-column offset into the panel instead of at
            // screen centre.
            float progressX = left + (285.0F + PetSkill.valueOffsets[column])
                            * s
                            - Sprites.uiAtlas.frames[27].width / 2
                            * gameView.touchLayer.pulseScale[1][0] * s;
            float effectY = top + 153.0F * s;
            float ty = effectY -
                    Sprites.uiAtlas.frames[27].height / 2 *
                            gameView.touchLayer.pulseScale[1][0] * s;

            GlRenderer.setAddColor(Highlight.intensity, Highlight.intensity,
            		Highlight.intensity, 1.0F);
            GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            this.renderer2.drawImage(Sprites.uiAtlas,
                    27, progressX,
                    ty,
                    gameView.touchLayer.pulseScale[1][0] * s);

            this.renderer2.drawAnimation(backgroundEffect, left + 195.0F * s,
                    effectY, s, animFrame);

            GlRenderer.setAddColor(1.0F, 1.0F, 1.0F, 1.0F);
            GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        // -- Draw Popup message
        this.textRenderer.setFont(1, 42, 240, 232, 192, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        String message = StringTable.get("Popup.238");
        this.textRenderer
                .drawText(message,
                        MenuScreen.screenWidth / 2,
                        top + 202.0F * s,
                        20, -4, s, s);
        // levelTable rows for bonus 0 sit 10 rows after those for bonus 1, so the same record kind
        // picks a different row.
        int kind;
        if (this.bonus == 0)
            kind = skills.kind + 10;
        else
            kind = skills.kind;

        if (mode == 0)
        {
            this.renderer2.drawImage(Sprites.uiAtlas, 78, left - 7.0F
                            * s, top + 298.0F * s, s);
            this.renderer2.drawImage(Sprites.uiAtlas, 149, left + 189.0F
                            * s, top + 243.0F * s, s);

            // Shows the level-table value at the player's current level for this skill.
            message = PetSkill.levelTable[kind]
                    [GameView.playerInfo.skillLevel[Sprites.currentSlot][bonus][column]]
                    + StringTable.get("Popup.239");
            this.textRenderer.setFont(1, 28, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawText(message, left + 273.0F * s, top + 284.0F * s, 10, -3, s, s);
        } else
        {

            // The label after each addButton call is positioned from touchLayer.buttonX, buttonY,
            // buttonWidth, buttonHeight and buttonScale. Keep every label directly after the
            // addButton it belongs to.
            this.gameView.touchLayer.addButton(Sprites.uiAtlas, 78, left - 7.0F, top + 298.0F,
                    20050, 0);
            // At level 30 or above, frame 150 replaces the upgrade button and no level value is
            // shown.
            if (GameView.playerInfo.skillLevel[Sprites.currentSlot][bonus][column] >= 30)
            {
                this.gameView.touchLayer.addButton(Sprites.uiAtlas, 150,
                        left + 595.0F, top + 256.0F, 20065, 0);
                message = StringTable.get("Popup.240");
                this.textRenderer.setFont(2, 18, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(message,
                                gameView.touchLayer.buttonX + gameView.touchLayer.buttonWidth / 2.0F,
                                gameView.touchLayer.buttonY + gameView.touchLayer.buttonHeight / 2.0F,
                                20, -2, gameView.touchLayer.buttonScale,
                                gameView.touchLayer.buttonScale);
            } else
            {

                this.gameView.touchLayer.addButton(Sprites.uiAtlas, 149,
                        left + 189.0F, top + 243.0F, 20065, 0);
                message = PetSkill.levelTable[kind]
                        [GameView.playerInfo.skillLevel[Sprites.currentSlot][bonus][column]]
                        + StringTable.get("Popup.241");
                this.textRenderer.setFont(1, 28, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(message,
                                this.gameView.touchLayer.buttonX + 84.0F
                                        * this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonY + 41.0F
                                        * this.gameView.touchLayer.buttonScale,
                                10, -3,
                                this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonScale);
            }
        }
    }

    /**
     * Popup for the record at skillRecords[bonus][column]. A positive columnWidth switches it to
     * item progress, the item level and an item cost. At 0 it shows the skill level and its
     * level-table value.
     */
    private void drawUnitPopup()
    {

        float s = scale / baseScale;
        int level = GameView.playerInfo.skillLevel[Sprites.currentSlot][bonus][column];
        Record unit = GameView.skillRecords[bonus][column];
        drawBackdrop();

        float left = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2.0F;
        float top = 338.0F - background.frames[0].height / 2
                * scale;
        this.renderer2.drawImage(background, 0, left, top, scale);
        this.textRenderer.setFont(1, 49, 234, 255, 0, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer
                .drawText(unit.name, left + 82.0F * s, top + 51.0F
                                * s, 0, -4, s, s);
        // The measured name width plus a 10-unit gap, so the progress and level lines start just
        // after the name.
        float advanceX = TextRenderer.measureWidth(unit.name, -4.0F) + 10.0F;
        int displayLevel;

        if (columnWidth > 0)
        {
            String progress = String.format(
                    StringTable.get("Popup.242"),
                    columnWidth);
            this.textRenderer.setFont(2, 18, 0, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawText(progress, left + (82.0F + advanceX) * s,
                    top + 55.0F * s, 0, -2, s, s);
            // With columnWidth positive, the level shown and used below is itemLevel[bonus], not
            // the skill level.
            displayLevel = GameView.playerInfo.itemLevel[bonus];
        } else
        {

            displayLevel = level;
        }

        // The second argument, 30, is the level cap checked throughout this method.
        String levelText = String.format(
                StringTable.get("Popup.244"),
                displayLevel, 30);
        this.textRenderer.setFont(2, 21, 255, 255, 255, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer
                .drawText(levelText, left + (82.0F + advanceX) * s, top + 75.0F
                                * s, 0, -2, s, s);

        float skillLevel1X = left + 60.0F * s;
        float skillLevel1Y = top + 119.0F * s;
        drawSkillLevel(skillLevel1X, skillLevel1Y, unit, displayLevel, s,false);
        
        // Below the cap, a preview for displayLevel + 1 is drawn. Frame 231 sits between the two
        // rows, bobbing by half of blinkTimer[0].
        if (displayLevel < 30)
        {
            float skillLevel2Y = top + 232.0F * s;
            drawSkillLevel(skillLevel1X, skillLevel2Y, unit, displayLevel + 1, s,true);
            this.renderer2
                    .drawImage(Sprites.uiAtlas,
                            231,
                            left + 111.0F * s,
                            top + (201.5F + blinkTimer[0] / 2.0F)
                                    * s, s);
        }

        this.renderer2.drawImageRotated(Sprites.uiAtlas,
                97, left + 696.0F * s,
                top + 202.0F * s,
                Sprites.uiAtlas.frames[97].width / 2,
                Sprites.uiAtlas.frames[97].height / 2,
                alpha2, s);
        if (columnWidth > 0)
        {
            // Icon index is 95, plus 6 when bonus is 0, plus equippedItem - 1. Bonus 0 with item 2
            // gives 102; bonus 1 with item 2 gives 96.
            this.renderer2.drawImageScaled(
                    Sprites.iconAtlas,
                    95
                            + (bonus + 1) % 2
                            * 6
                            + GameView.playerInfo.equippedItem[bonus]
                            - 1, left + 680.0F * s,
                    top + 50.0F * s, 59.0F * s,
                    60.0F * s);
        }

        if (bonus == 0)
        {
            float progressX = left + 695.0F * s -
                    Sprites.uiAtlas.frames[27].width / 2 *
                            gameView.touchLayer.pulseScale[1][0] * s;
            float adjustedTop = 221.0F * s;
            float ty =  top + adjustedTop -
                    Sprites.uiAtlas.frames[27].height / 2 *
                            gameView.touchLayer.pulseScale[1][0] * s;

            this.renderer2.drawImage(Sprites.uiAtlas,
                    27, progressX, ty,
                    gameView.touchLayer.pulseScale[1][0] * s);

            this.renderer2.drawAnimation(backgroundEffect, left + 695.0F
                            * s,
                    top + adjustedTop, s, animFrame);

            // A negative bottomBarIndex skips the blinkTable animation.
            if (bottomBarIndex >= 0)
            {
                this.renderer2.drawAnimationAt(blinkTable, left + 695.0F , ty - 30.0F, bottomBarIndex);
            }

            // The upgrade effect plays only while frame is positive.
            if (frame > 0)
            {
                this.renderer2.drawAnimation(Sprites.upgradeEffect,
                		left + 695.0F + PetSkill.valueOffsets[column],
                        top + 100.0F, s, frame);
            }
        } else
        {
            float skillX = left
                    + (690.0F + PetSkill.valueOffsets[column]) * s
                    - Sprites.uiAtlas.frames[27].width / 2
                    * gameView.touchLayer.pulseScale[1][0] * s;
            float adjustedTop = 221.0F * s;
            float ty =  top + adjustedTop -
                    Sprites.uiAtlas.frames[27].height / 2 *
                            gameView.touchLayer.pulseScale[1][0] * s;            
            this.renderer2.drawImage(Sprites.uiAtlas,
                    27, skillX,
                    ty,
                    gameView.touchLayer.pulseScale[1][0] * s);

            this.renderer2.drawAnimation(backgroundEffect, left + 600.0F * s,
                    top + adjustedTop, s, animFrame);

            if (bottomBarIndex >= 0)
            {
                this.renderer2.drawAnimationAt(blinkTable, left + 695.0F, ty - 30.0F, bottomBarIndex);
            }
            if (frame > 0)
            {
                this.renderer2.drawAnimation(Sprites.upgradeEffect,
                		left + 695.0F + PetSkill.valueOffsets[column],
                        top + 100.0F, s, frame);
            }
        }

        int kind;
        if (bonus == 0)
            kind = unit.kind + 10;
        else
            kind = unit.kind;
        String skillText;
        int cost = 0;
        // columnWidth 0 selects the skill-value text; any other value selects the item-cost text.
        if (columnWidth == 0)
        {
            if (displayLevel < 30)
            {
                skillText = String.format(
                        StringTable.get("Popup.246"),
                        PetSkill.levelTable[kind][displayLevel]);
            } else
            {
                skillText = StringTable.get("Popup.248");
            }

        } else
        {
            if (displayLevel < 30)
            {
                // columnWidth is at least 1 here, so the column index starts at 0. Bonus 1 pays
                // half by integer division, so 75 becomes 37.
                cost = UnitSkill.itemCosts[GameView.playerInfo.itemLevel[bonus]][columnWidth - 1];
                if (bonus == 1)
                {
                    cost /= 2;
                }
                skillText = StringTable.get("Popup.249")
                        + cost + StringTable.get("Popup.250");
            } else
            {
                skillText = StringTable.get("Popup.251");
            }
        }
        this.textRenderer.setFont(2, 20, 240, 232, 192, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer
                .drawText(skillText,
                        left + 700.0F * s,
                        top + 234.0F * s,
                        20, 0, s, s);

        if (mode == 0)
        {
            this.renderer2
                    .drawImage(Sprites.uiAtlas, 78,
                            left - 7.0F * s, top + 347.0F
                                    * s, s);
            this.renderer2
                    .drawImage(Sprites.uiAtlas,
                            149, left + 595.0F
                                    * s, top + 256.0F
                                    * s, s);
            String costText;
            if (columnWidth == 0)
                costText = PetSkill.levelTable[kind][displayLevel]
                        + StringTable.get("Popup.252");
            else
                costText = cost + StringTable.get("Popup.253");
            this.textRenderer.setFont(1, 28, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer
                    .drawText(costText,
                            left + 679.0F * s,
                            top + 297.0F * s, 10,
                            -3, s, s);
        } else
        {
            this.gameView.touchLayer.addButton(Sprites.uiAtlas, 78,
                    left - 7.0F, top + 347.0F, 20050, 0);
            // At the cap, frame 150 replaces the upgrade button and no cost is shown.
            if (displayLevel >= 30)
            {
                float sb = top + 256.0F;
                this.gameView.touchLayer.addButton(Sprites.uiAtlas, 150,
                        left + 595.0F, sb, 20065, 0);
                String costText = StringTable.get("Popup.254");
                this.textRenderer.setFont(2, 18, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(costText,
                                this.gameView.touchLayer.buttonX
                                        + this.gameView.touchLayer.buttonWidth / 2.0F,
                                this.gameView.touchLayer.buttonY
                                        + this.gameView.touchLayer.buttonHeight / 2.0F,
                                20, -2, this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonScale);
            } else
            {
                this.gameView.touchLayer
                        .addButton(Sprites.uiAtlas, 149, left + 595.0F,
                                top + 256.0F, 20065, 0);
                String costText;
                if (columnWidth == 0)
                    costText = PetSkill.levelTable[kind][displayLevel]
                            + StringTable.get("Popup.255");
                else
                    costText = cost + StringTable.get("Popup.256");
                this.textRenderer.setFont(1, 28, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(costText,
                                this.gameView.touchLayer.buttonX + 84.0F
                                        * this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonY + 41.0F
                                        * this.gameView.touchLayer.buttonScale,
                                10, -3, this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonScale);
            }
        }
    }

    /**
     * Popup listing six items for the given bonus. The two description lines come from row bonus *
     * 6 + selectedIndex of popupKeyPairsExtra, so selectedIndex must stay within 0 to 5.
     */
    private void drawEquipPopup()
    {

        Record equip = GameView.skillRecords[bonus][column];
        float s = scale / baseScale;
        drawBackdrop();

        // draw equip popup background
        float left = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2.0F;
        float top = 338.0F - background.frames[0].height / 2
                * scale;
        this.renderer2.drawImage(background, 0, left, top, scale);

        String name = StringTable.get("Popup.257");
        textRenderer.setFont(1, 49, 234, 255, 0, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(
                String.format(name, equip.name),
                left + 234.0F * s, top + 51.0F
                        * s, 20, -4, s, s);
        this.renderer2.drawImage(Sprites.uiAtlas, 98,
                left + 457.0F * s, top + 77.0F * s, s);
        textRenderer.setFont(2, 22, 240, 232, 192, 255);

        // Two description lines, 32 units apart.
        for (int i = 0; i < 2; i++)
        {
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer
                    .drawText(StringTable
                            .get(BattleConstants.popupKeyPairsExtra[bonus * 6
                                    + this.selectedIndex][i]), left
                            + 673.0F * s, top + (111 + i * 32)
                            * s, 20, -2, s, s);
        }

        float useLabelX = left + 67.0F * s;
        float useLabelY = top + 167.0F * s;
        // Items 4 to 6 dim the left label and items 1 to 3 dim the right one. The colour is reset
        // right after, so only that single image is dimmed.
        if (GameView.playerInfo.equippedItem[bonus] == 4 || GameView.playerInfo.equippedItem[bonus] == 5
                || GameView.playerInfo.equippedItem[bonus] == 6)
            GlRenderer.setColor(0.1F, 0.1F, 0.1F, 0.3F);

        // Left label is drawn here; only items 4 to 6 dim it.
        renderer2.drawImage(Sprites.uiAtlas, 272, useLabelX, useLabelY, s);

        if (GameView.playerInfo.equippedItem[bonus] == 4 || GameView.playerInfo.equippedItem[bonus] == 5
                || GameView.playerInfo.equippedItem[bonus] == 6)
            GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);

        if (GameView.playerInfo.equippedItem[bonus] == 1 || GameView.playerInfo.equippedItem[bonus] == 2
                || GameView.playerInfo.equippedItem[bonus] == 3)
            GlRenderer.setColor(0.1F, 0.1F, 0.1F, 0.3F);

        // Right label is drawn here; only items 1 to 3 dim it.
        this.renderer2.drawImage(Sprites.uiAtlas, 272, left + 277.0F * s, useLabelY, s);

        if (GameView.playerInfo.equippedItem[bonus] == 1 || GameView.playerInfo.equippedItem[bonus] == 2
                || GameView.playerInfo.equippedItem[bonus] == 3)
            GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);

        textRenderer.setFont(2, 15, 240, 232, 192, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        String itemsTitle = StringTable.get("Popup.258");
        this.textRenderer.drawText(itemsTitle,
                left + 241.0F * s, top + 334.0F * s, 20,
                -2, s, s);

        textRenderer.setFont(2, 15, 240, 232, 192, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        itemsTitle = StringTable.get("Popup.259");
        this.textRenderer.drawText(itemsTitle,
                left + 673.0F * s, top + 206.0F * s, 20,
                -2, s, s);

        textRenderer.setFont(2, 15, 240, 232, 192, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        itemsTitle = StringTable.get("Popup.260");
        this.textRenderer.drawText(itemsTitle,
                left + 673.0F * s, top + 360.0F * s, 20,
                -2, s, s);

        if (mode == 0)
        {

            // Mode 0 only draws; the same layout is registered as touchable buttons in the other
            // branch.
            this.renderer2.drawImage(Sprites.uiAtlas,
                    78, left - 7.0F * s,
                    top + 347.0F * s, s);

            // buttons
            for (int i = 0; i < 6; i++)
            {
                // Icons are frames 95 to 100 for bonus 1 and 101 to 106 for bonus 0. Disabled
                // items are drawn dim, and enabled ones also get a selection mark.
                if (this.disabled[i])
                    GlRenderer.setColor(0.1F, 0.1F, 0.1F, 0.3F);
                this.renderer2
                        .drawImage(Sprites.iconAtlas, 95
                                        + (bonus + 1) % 2
                                        * 6
                                        + i, BattleConstants.hitRegionTableB[i][0] * s
                                        + left, BattleConstants.hitRegionTableB[i][1] * s + top,
                                s);
                if (this.disabled[i])
                    GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                if (this.buttonEnabled[i])
                    gameView.touchLayer
                            .drawSelection(BattleConstants.hitRegionTableB[i][0]
                                            * s + left,
                                    BattleConstants.hitRegionTableB[i][1]
                                            * s + top, 0.9F * s);
            }

            // An enabled selection shows frame 270 with a price; otherwise frame 150 shows a fixed
            // label instead.
            if (this.buttonEnabled[this.selectedIndex])
            {
                this.renderer2.drawImage(Sprites.uiAtlas,
                        270, left + 501.0F
                                * s,
                        top + 256.0F * s,
                        s);

                int power;
                // Items 0 and 3 cost itemCosts[0][0] and the other four cost itemCosts[0][1].
                // Bonus 1 halves either one by integer division.
                if (this.selectedIndex != 0 && this.selectedIndex != 3)
                {
                    power = UnitSkill.itemCosts[0][1];
                } else
                {
                    power = UnitSkill.itemCosts[0][0];
                }

                power = bonus == 1 ? power / 2 : power;
                String powerString = GameUtils.formatNumber(power);
                this.textRenderer.setFont(
                        1, 25, 255,
                        255,
                        255,
                        255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer.drawText(powerString,
                        left + 554.0F * s, top + 313.0F
                                * s, 20, -2, s, s);
            } else
            {
                this.renderer2.drawImage(Sprites.uiAtlas,
                        150, left + 501.0F
                                * s,
                        top + 256.0F * s,
                        s);
                this.textRenderer.setFont(
                        1, 35, 255,
                        255,
                        255,
                        255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(StringTable.get("Popup.261"),
                                left + (501 + Sprites.uiAtlas.frames[150].width / 2) * s,
                                top + (256 + Sprites.uiAtlas.frames[150].height / 2) * s,
                                20, -2, s, s);
            }

            // Frame 271 is drawn dimmed while equippedItem[bonus] is 0.
            if (GameView.playerInfo.equippedItem[bonus] == 0)
                GlRenderer.setColor(0.3F, 0.3F, 0.3F, 0.3F);
            this.renderer2.drawImage(Sprites.uiAtlas,
                    271,
                    left + 741.0F * s,
                    top + 256.0F * s,
                    s);

            if (GameView.playerInfo.equippedItem[bonus] == 0)
                GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else
        {
            this.gameView.touchLayer.addButton(Sprites.uiAtlas,
                    78, left - 7.0F, top + 347.0F, 20050, 0);
            for (int i = 0; i < 6; i++)
            {
                if (this.disabled[i])
                    GlRenderer.setColor(0.1F, 0.1F, 0.1F, 0.3F);
                // Each icon gets its own id, 20130 + i, giving 20130 to 20135.
                this.gameView.touchLayer
                        .addButton(Sprites.iconAtlas, 95
                                        + (bonus + 1) % 2
                                        * 6
                                        + i,
                                left + BattleConstants.hitRegionTableB[i][0],
                                top + BattleConstants.hitRegionTableB[i][1],
                                20130 + i, 0);
                if (this.disabled[i])
                    GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                if (this.buttonEnabled[i])
                    gameView.touchLayer
                            .drawSelection(BattleConstants.hitRegionTableB[i][0]
                                    + left, BattleConstants.hitRegionTableB[i][1]
                                    + top, 0.9F);
            }
            // Same price rule as mode 0: items 0 and 3 use itemCosts[0][0], and bonus 1 halves the
            // price.
            if (this.buttonEnabled[this.selectedIndex])
            {
                this.gameView.touchLayer.addButton(Sprites.uiAtlas,
                        270, left + 501.0F,
                        top + 256.0F, 20140, 0);

                int power;
                if (this.selectedIndex != 0 && this.selectedIndex != 3)
                {
                    power = UnitSkill.itemCosts[0][1];
                } else
                {
                    power = UnitSkill.itemCosts[0][0];
                }

                power = bonus == 1 ? power / 2 : power;
                String powerString = GameUtils.formatNumber(power);
                this.textRenderer.setFont(1, 25, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer.drawText(powerString,
                        gameView.touchLayer.buttonX + 53.0F
                                * gameView.touchLayer.buttonScale,
                        gameView.touchLayer.buttonY + 57.0F
                                * gameView.touchLayer.buttonScale,
                        20, -2, gameView.touchLayer.buttonScale,
                        gameView.touchLayer.buttonScale);
            } else
            {

                this.gameView.touchLayer.addButton(Sprites.uiAtlas,
                        150, left + 501.0F,
                        top + 256.0F, 20140, 0);
                this.textRenderer.setFont(1, 35, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(StringTable.get("Popup.262"),
                                this.gameView.touchLayer.buttonX
                                        + this.gameView.touchLayer.buttonWidth / 2.0F,
                                this.gameView.touchLayer.buttonY
                                        + this.gameView.touchLayer.buttonHeight / 2.0F,
                                20, -2, this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonScale);
            }

            // Dims frame 271 while equippedItem[bonus] is 0, matching mode 0.
            if (GameView.playerInfo.equippedItem[bonus] == 0)
                GlRenderer.setColor(0.3F, 0.3F, 0.3F, 0.3F);
            this.gameView.touchLayer.addButton(Sprites.uiAtlas, 271,
                    left + 741.0F, top + 256.0F, 20141, 0);
            if (GameView.playerInfo.equippedItem[bonus] == 0)
                GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        // additive glow over the selected item
        float glowX = left + (42 + BattleConstants.hitRegionTableB[this.selectedIndex][0])
                * s;
        // Like glowX, the glow centre sits 42 units into the selected item's hit region on both
        // axes.
        float glowY = top + (42 + BattleConstants.hitRegionTableB[this.selectedIndex][1])
                * s;

        // GL_ONE, GL_ONE adds the glow's colour onto what is already drawn instead of blending
        // over it.
        GLES11.glBlendFunc(1, 1);
        GlRenderer.setColor(0.8F, 0.8F, 0.8F, 0.8F);
        // Rotated by alpha2, the same angle used for frame 97 in the unit popup.
        this.renderer2.drawImageRotated(GameView.commonImage, 14, glowX,
                glowY, GameView.commonImage.frames[14].width / 2,
                GameView.commonImage.frames[14].height / 2, this.alpha2,
                0.65F * s);
        GlRenderer.setColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA. Leaving additive blending on would brighten
        // every draw that follows.
        GLES11.glBlendFunc(1, 771);
    }

}
