package com.landetix.sd3.popup;

import static com.landetix.text.Images.commonImage;

import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.text.GameUtils;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;

/**
 * Draws the modal popup variants on a shared panel sprite (frame 1 of commonImage). Each draw
 * method lays out a title icon, one or two text lines and one button relative to the panel's
 * top-left corner.
 */
public class PopupPanel
{
   
    private void drawFirstMenuItem() {
        // The panel (frame 1) is drawn at scale. Everything on it is placed in panel units times
        // menuScale, so offsets like 235 or 172 follow the panel as it grows. When scale equals
        // baseScale, menuScale is 1 and the offsets are plain pixels.
        float menuScale = scale / baseScale;

        drawBackdrop();

        // Centers the scaled panel horizontally. For example, screen width 800, frame width 600
        // and scale 1 give baseX 100.
        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        // height / 2 is integer division done before the float conversion, so an odd height drops
        // the half. A height of 301 gives 150.
        float yShift = commonImage.frames[1].height / 2;
        // The panel's vertical center sits at y 358. With yShift 150 and scale 1, the top is at
        // 208.
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        renderer.drawSpriteScaled(commonImage, 38,
            235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        // The amount is shown with thousands separators, so 1234567 becomes "1,234,567", through
        // the SubPopup.113 format.
        String msg = String.format(
            StringTable.getString("SubPopup.113"),
            GameUtils.formatThousands(amount));
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        // This style covers the button label in both branches below, so it has to be set before
        // the branch.
        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        // With mode 0 the button sprite is drawn directly at menuScale. Any other mode goes
        // through owner.state.drawButton.
        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.115");
            // Centers the label on button frame 10. width / 2 is integer math, so a width of 135
            // gives 172 + 67 = 239 panel units before scaling.
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.state.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            // The label is centered on owner.state's text box. It is read after drawButton and
            // drawn at owner.state.textScale, not menuScale.
            painter.drawTextScaled(StringTable.getString("SubPopup.116"),
                owner.state.textX + owner.state.textWidth / 2.0f,
                owner.state.textY + owner.state.textHeight / 2.0f,
                20, -2, owner.state.textScale, owner.state.textScale);
        }
    }

   
    private void drawSecondMenuItem() {
        float menuScale = scale / baseScale;

        drawBackdrop();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        renderer.drawSpriteScaled(commonImage, 39,
            235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        String msg = String.format(
            StringTable.getString("SubPopup.117"),
            GameUtils.formatThousands(amount));
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.119");
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.state.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.120"),
                owner.state.textX + owner.state.textWidth / 2.0f,
                owner.state.textY + owner.state.textHeight / 2.0f,
                20, -2, owner.state.textScale, owner.state.textScale);
        }
    }

   
    private void drawThirdMenuItem() {
        float menuScale = scale / baseScale;

        drawBackdrop();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        if (subIndex == 4) {
            // Switches to additive blending (GL_ONE, GL_ONE) so frame 16 brightens whatever is
            // under it. The glow is drawn only when subIndex is 4.
            android.opengl.GLES11.glBlendFunc(1, 1);
            renderer.drawSpriteRotatedQuad(commonImage, 16,
                MenuScreen.screenWidth / 2,
                baseY + 121.0f * menuScale,
                commonImage.frames[16].width / 2,
                commonImage.frames[16].height / 2,
                alpha, menuScale);
            // Restores (GL_ONE, GL_ONE_MINUS_SRC_ALPHA). Without this, the icon, text and button
            // drawn below would also be blended additively.
            android.opengl.GLES11.glBlendFunc(1, 0x0303);
        }

        renderer.drawSpriteScaled(commonImage, 57,
            235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        String msg = String.format(
            StringTable.getString("SubPopup.121"),
            GameUtils.formatThousands(amount));
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.123");
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.state.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.124"),
                owner.state.textX + owner.state.textWidth / 2.0f,
                owner.state.textY + owner.state.textHeight / 2.0f,
                20, -2, owner.state.textScale, owner.state.textScale);
        }
    }

   
    private void drawFourthMenuItem() {
        float menuScale = scale / baseScale;

        drawBackdrop();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        renderer.drawSpriteScaled(commonImage, 40,
            235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        // This popup shows fixed text, and amount is not used.
        String msg = StringTable.getString("MenuAdd.29");
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.123");
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.state.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.124"),
                owner.state.textX + owner.state.textWidth / 2.0f,
                owner.state.textY + owner.state.textHeight / 2.0f,
                20, -2, owner.state.textScale, owner.state.textScale);
        }
    }

   
    private void drawFifthMenuItem() {
        float menuScale = scale / baseScale;

        drawBackdrop();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        renderer.drawSpriteScaled(commonImage, 41,
            235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        // This popup shows fixed text, and amount is not used.
        String msg = StringTable.getString("MenuAdd.30");
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.123");
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.state.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.124"),
                owner.state.textX + owner.state.textWidth / 2.0f,
                owner.state.textY + owner.state.textHeight / 2.0f,
                20, -2, owner.state.textScale, owner.state.textScale);
        }
    }

   
    private void drawFirstSkillItem() {
        float menuScale = scale / baseScale;

        drawBackdrop();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);
        // The atlas frame is centered horizontally at its scaled width. For example, screen width
        // 800 and frame width 200 at menuScale 1 put it at x 300.
        renderer.drawSpriteScaled(owner.state.atlas, subIndex,
            (MenuScreen.screenWidth - owner.state.atlas.frames[subIndex].width * menuScale) / 2.0f,
            40.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        // unitName must be non-empty. For "" the substring below starts at length() - 1 = -1 and
        // throws StringIndexOutOfBoundsException. subIndex must also be a valid row of levelNames
        // and a valid frame of owner.state.atlas.
        String unitName = StringTable.getString(MenuData.levelNames[subIndex][0]);
        // The format is chosen by the name's last character
        String attackerMsg = GameUtils.endsWithFinalConsonant(unitName.substring(unitName.length() - 1, unitName.length()))
            ? String.format(StringTable.getString("SubPopup.125"), unitName)
            : String.format(StringTable.getString("SubPopup.126"), unitName);

        // The name-plus-suffix text from above is nested inside the SubPopup.127 format. The line
        // sits 10 units lower than the single-line popups use.
        String msg = String.format(StringTable.getString("SubPopup.127"), attackerMsg);
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 205.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.128");
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.state.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.129"),
                owner.state.textX + owner.state.textWidth / 2.0f,
                owner.state.textY + owner.state.textHeight / 2.0f,
                20, -2, owner.state.textScale, owner.state.textScale);
        }
    }

   
    private void drawStatusItem() {
        float menuScale = scale / baseScale;
        // This is the fallback text. It is shown when subIndex is not 1, 2 or 3, and in that case
        // no icon is drawn either.
        String statusValue = StringTable.getString("SubPopup.130");

        drawBackdrop();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        // Additive blending (GL_ONE, GL_ONE) is used just for the frame 16 glow. The call below
        // must stay between this and the restore on the next blend call.
        android.opengl.GLES11.glBlendFunc(1, 1);
        // The pivot is half the frame's width and height, so the quad turns about its center,
        // placed at screen middle and 121 panel units down.
        renderer.drawSpriteRotatedQuad(commonImage, 16,
            MenuScreen.screenWidth / 2,
            baseY + 121.0f * menuScale,
            commonImage.frames[16].width / 2,
            commonImage.frames[16].height / 2,
            alpha, menuScale);
        // Puts back (GL_ONE, GL_ONE_MINUS_SRC_ALPHA) before the icon and text are drawn.
        android.opengl.GLES11.glBlendFunc(1, 0x0303);

        // Each case pairs an icon frame (38, 39, 57) with one UnitSkill value formatted with
        // thousands separators.
        switch (subIndex) {
            case 1:
                renderer.drawSpriteScaled(commonImage, 38,
                    235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
                statusValue = String.format(
                    StringTable.getString("SubPopup.131"),
                    GameUtils.formatThousands(UnitSkill.damage));
                break;
            case 2:
                renderer.drawSpriteScaled(commonImage, 39,
                    235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
                statusValue = String.format(
                    StringTable.getString("SubPopup.133"),
                    GameUtils.formatThousands(UnitSkill.speed));
                break;
            case 3:
                renderer.drawSpriteScaled(commonImage, 57,
                    235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
                statusValue = String.format(
                    StringTable.getString("SubPopup.135"),
                    GameUtils.formatThousands(UnitSkill.range));
                break;
        }

        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);
        // This header line sits at 195 panel units. The value line below sits 30 units lower, at
        // 225.
        painter.drawTextScaled(StringTable.getString("SubPopup.137"),
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setBackgroundColor(57, 44, 30, 0xFF);
        painter.drawTextScaled(statusValue,
            MenuScreen.screenWidth / 2, baseY + 225.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);
        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.138");
            float cx = baseX + (float)(172 + commonImage.frames[10].width / 2) * menuScale;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.state.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.139"),
                owner.state.textX + owner.state.textWidth / 2.0f,
                owner.state.textY + owner.state.textHeight / 2.0f,
                20, -2, owner.state.textScale, owner.state.textScale);
        }
    }

   
    private void drawSkillItem() {
        float menuScale = scale / baseScale;
        StringTable.getString("SubPopup.140");

        drawBackdrop();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        android.opengl.GLES11.glBlendFunc(1, 1);
        renderer.drawSpriteRotatedQuad(commonImage, 16,
            MenuScreen.screenWidth / 2,
            baseY + 121.0f * menuScale,
            commonImage.frames[16].width / 2,
            commonImage.frames[16].height / 2,
            alpha, menuScale);
        android.opengl.GLES11.glBlendFunc(1, 0x0303);

        // subIndex selects a row of MenuData.stageRates. The row needs at least two entries. The
        // returned name feeds the second text line.
        String skillName = drawReward(MenuData.stageRates[subIndex][0],
            MenuData.stageRates[subIndex][1],
            baseX, baseY, menuScale);
        String skillInfo = String.format(
            StringTable.getString("SubPopup.141"), skillName);

        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);
        painter.drawTextScaled(StringTable.getString("SubPopup.142"),
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setBackgroundColor(57, 44, 30, 0xFF);
        painter.drawTextScaled(skillInfo,
            MenuScreen.screenWidth / 2, baseY + 225.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);
        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.143");
            float cx = baseX + (float)(172 + commonImage.frames[10].width / 2) * menuScale;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.state.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30020, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.144"),
                owner.state.textX + owner.state.textWidth / 2.0f,
                owner.state.textY + owner.state.textHeight / 2.0f,
                20, -2, owner.state.textScale, owner.state.textScale);
        }
    }

    // =====================================================================
    // Instance fields
    // =====================================================================

    protected MenuScreen owner;

    protected float baseScale;

    protected GlRenderer renderer;

    protected TextRenderer painter;

    protected float scale;

    protected float alpha;

    /**
     * The number formatted into the SubPopup.113, .117 and .121 messages.
     */
    public int amount;

    /**
     * 0 draws the button sprite directly. Other values route the button through
     * owner.state.drawButton.
     */
    protected int mode;

    /**
     * Selects the variant. It is used as a switch value, an atlas frame index, or a row index into
     * MenuData tables, depending on the method.
     */
    public int subIndex;
}
