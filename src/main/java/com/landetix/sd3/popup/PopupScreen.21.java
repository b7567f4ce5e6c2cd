package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;

public class PopupScreen {
    protected float scale;

    protected float baseScale;

    protected float alpha2;

    public boolean visible2;

    public int selectedIndex;

    public int column;

    public int bonus;

    public int buttonCount;

    public int columnWidth;

    public String caption;

    public String message;

    public String buttonLabel;

    /** Animation drawn over the unit popups while finishTimer is not negative */
    Animation bitmap = null;

    /** Sprite atlas of the simple popup */
    TextureAtlas altSprite = null;

    /** Sprite atlas of the slot grid popup */
    TextureAtlas dialogFrame = null;

    /** Sprite atlas of the rank popup */
    TextureAtlas checkSprite = null;

    /** Sprite atlas of the button grid popup */
    TextureAtlas bannerSprite = null;

    public int mode;

    /**
     * In the list popup this is the scroll offset in layout units, 60 per row.
     */
    private float fadeOutTime;

    public static int currentPopupIndex;

    public static int previousPopupIndex;

    /**
     * -100 means no finish animation. The unit popups draw bitmap only while this is 0 or more.
     */
    public static int finishTimer = -100;

    public static boolean popupActive;

    public static final String[] POPUP_TEXT_KEYS = {"Popup.0", "Popup.1", "Popup.2", "Popup.3"};

    protected Content renderer;

    protected TextureAtlas background;

    private float[] breath;

    protected MenuScreen gameView;

    protected GlRenderer renderer2;

    protected TextRenderer textRenderer;

	private void drawListPopup() {
         // Layout offsets below are multiplied by v, the ratio of the current scale to the base
         // scale. Example: scale 0.5 with base 1.0 halves every offset.
         float v = this.scale / this.baseScale;

         drawBackdrop();

         // Centred horizontally on the screen and vertically on y = 338.
         float dx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
         float dy = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
         renderer2.drawSpriteScaled(GameView.commonImage, 1, dx, dy, this.scale);

         textRenderer.setStyle(2, 25, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(this.caption, dx + v * 173.0f, dy + v * 51.0f, 20, -2, v, v);
         textRenderer.setStyle(2, 20, 255, 255, 255, 255);
         textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(this.message, dx + v * 358.0f, dy + v * 51.0f, 20, -2, v, v);
         textRenderer.setStyle(2, 20, 255, 255, 255, 255);
         textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(this.buttonLabel, dx + v * 544.0f, dy + v * 51.0f, 20, -2, v, v);

         // In mode 1 drawing is limited to the list rectangle, so rows that are partly scrolled
         // out get cut off.
         if (this.mode == 1)
         {
             renderer2.setViewRect((int)(dx + 83.0f), (int)(dy + 85.0f), 521, 300);
         }

         for (int i = 0; i < this.buttonCount; i++)
         {
             float dx3 = dx + 83.0f * v;

             if (this.mode == 1)
             {
                 dx3 += 0.3f;
             }

             // Rows are 60 units tall, start at 85, and are shifted up by the scroll offset.
             // Example: row 2 with fadeOutTime 30 lands at 85 + 120 - 30 = 175.
             float dy3 = 85 + i * 60 - fadeOutTime;

             // A row whose bottom is at or above 85 is scrolled fully out of sight at the top, so
             // it is skipped. Later rows may still be visible, so this is continue, not break.
             if (dy3 + 60.0f <= 85.0f)
             {
                 continue;
             }
             else if (dy3 >= 385.0f)
             {
                 break;
             }
             else
                 drawEntryAt(i, dx3, dy + v * dy3, v);
         }

         // This must pair with the setViewRect above, or everything drawn afterwards stays limited
         // to the list area.
         if (this.mode == 1)
         {
             renderer2.resetViewRect();
         }

         // Scroll bar when more entries exist than fit in the list area
         if (this.buttonCount > 5)
         {
             renderer2.drawSpriteRect(GameState.uiSprites, 64, dx + 641.0f * v, dy + 83.0f * v, GameState.uiSprites.frames[64].width * v, 307.0f * v);
             // Thumb offset = track travel × scroll / maximum scroll, where the travel is 307
             // minus the thumb height and the maximum scroll is (buttonCount - 5) × 60. Example:
             // with 8 entries and a 47-high thumb, the travel is 260 and the maximum is 180, so a
             // scroll of 90 gives 130. buttonCount is above 5 here, so the divisor is never zero.
             float sv = (307 - GameState.uiSprites.frames[65].height) * fadeOutTime / ((this.buttonCount - 5) * 60);

             // Both clamps keep the thumb inside the track when the scroll offset runs past either
             // end.
             if (sv < 0.0f)
             {
                 sv = 0.0f;
             }

             if (sv > 307 - GameState.uiSprites.frames[65].height)
             {
                 sv = 307 - GameState.uiSprites.frames[65].height;
             }

             renderer2.drawSpriteScaled(GameState.uiSprites, 65, dx + 641.0f * v, dy + (83.0f + sv) * v, v);
         }

         // Mode 0 draws plain sprites at scaled offsets. Otherwise drawButton gets the unscaled
         // offsets and a button id.
         if (this.mode == 0)
         {
             renderer2.drawSpriteScaled(GameState.uiSprites, 78, dx - 7.0f * v, dy + 392.0f * v, v);
         }
         else
         {
             this.gameView.gameState.drawButton(GameState.uiSprites, 78, dx - 7.0f, dy + 392.0f, 20050, 0);
         }
     }

	private void drawButtonsPopup() {
         float v = this.scale / this.baseScale;

         drawBackdrop();

         float dx = (MenuScreen.screenWidth - this.background.frames[0].width * this.scale) / 2;
         float dy = 338.0f - this.background.frames[0].height / 2 * this.scale;
         renderer2.drawSpriteScaled(this.background, 0, dx, dy, this.scale);

         textRenderer.setStyle(2, 30, 234, 209, 44, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.602"), dx + v * 356.0f, dy + v * 42.0f, 20, -3, v, v);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.603"), dx + v * 790.0f, dy + v * 42.0f, 20, -3, v, v);

         int i;
         float dx2;
         float dy2;
         for (i = 0; i < 6; i++)
         {
             // Six banners in 2 columns × 3 rows: i / 3 picks the column (275 apart) and i % 3 the
             // row (109 apart). Example: i = 4 sits at (372, 179) before scaling.
             dx2 = dx + (97 + i / 3 * 275) * v;
             dy2 = dy + (70 + i % 3 * 109) * v;
             renderer2.drawSpriteScaled(this.bannerSprite, i, dx2, dy2, v);
         }

         dx2 = dx + 677.0f * v;

         // Frames 6 to 10 stand in one column at x 677, 66 apart.
         for (i = 0; i < 5; i++)
         {
             dy2 = dy + (70 + i * 66) * v;
             renderer2.drawSpriteScaled(this.bannerSprite, 6 + i, dx2, dy2, v);
         }

         textRenderer.setStyle(2, 17, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.604"), MenuScreen.screenWidth / 2, dy + v * 413.0f, 20, -1, v, v);

         if (this.mode == 0)
         {
             renderer2.drawSpriteScaled(GameState.uiSprites, 78, dx - 7.0f * v, dy + 386.0f * v, v);
         }
         else
         {
             this.gameView.gameState.drawButton(GameState.uiSprites, 78, dx - 7.0f, dy + 386.0f, 20050, 0);
         }
     }

     /**
      * Draws the rank popup with its progress gauge and the text for the current rank points.
      */
	private void drawRankPopup() {
         float v = this.scale / this.baseScale;

         drawBackdrop();

         float dx = (MenuScreen.screenWidth - this.checkSprite.frames[0].width * this.scale) / 2;
         float dy = 338.0f - this.checkSprite.frames[0].height / 2 * this.scale;
         float v3 = 0.0f;
         float dy3 = 0.0f;

         // Frame 5, when present, gives an extra layout offset
         if ((this.checkSprite.frameCount > 5) && (this.checkSprite.frames[5].width > 1) && (this.checkSprite.frames[5].height > 1))
         {
             // The width and height of frame 5 are used as x and y shifts of the whole layout, not
             // as a size.
             v3 = this.checkSprite.frames[5].width;
             dy3 = this.checkSprite.frames[5].height;
         }

         renderer2.drawSpriteScaled(this.checkSprite, 0, dx, dy, this.scale);

         textRenderer.setStyle(2, 26, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(GameView.playerInfo.rank + StringTable.getString("Popup.605"), dx + v * (190.0f + v3), dy + v * (69.0f + dy3), 20, -2, v, v);

         // The gauge fill is proportional to rankPoints out of 200 and is capped at the frame
         // height. Example: a 240-high frame with 50 points fills 60.
         float sv = (float) this.checkSprite.frames[3].height * GameView.playerInfo.rankPoints / 200.0f;

         if (sv > this.checkSprite.frames[3].height)
         {
             sv = this.checkSprite.frames[3].height;
         }

         // dy5 is the empty top part. The filled rows are taken from the bottom of frame 3 and
         // moved down by dy5, so the gauge grows upward.
         float dy5 = this.checkSprite.frames[3].height - sv;
         renderer2.drawSpriteQuad10(this.checkSprite, 3, dx + (885.0f + v3) * v, dy + (147.0f + dy3 + dy5) * v, 0.0f, dy5, this.checkSprite.frames[3].width, sv, this.checkSprite.frames[3].width * v, sv * v);

         // Frame 4 marks the next threshold (50, 100, 200) on the gauge with its label. The
         // thresholds here must match the ones used for s2 below.
         if (GameView.playerInfo.rankPoints < 50)
         {
             sv = this.checkSprite.frames[3].height * 50.0f / 200.0f;
             dy5 = this.checkSprite.frames[3].height - sv;
             renderer2.drawSpriteScaled(this.checkSprite, 4, dx + (885.0f + v3) * v, dy + (121.0f + v3 + dy5) * v, v);
             textRenderer.setStyle(2, 16, 255, 255, 255, 255);
             this.textRenderer.setBackgroundColor(0, 0, 0, 255);
             textRenderer.drawTextScaled(StringTable.getString("Popup.606"), dx + (885.0f + v3 + 63.0f + 2.0f) * v, dy + (121.0f + v3 + dy5 + 47.0f) * v, 20, -2, v, v);
         }
         else if (GameView.playerInfo.rankPoints < 100)
         {
             sv = this.checkSprite.frames[3].height * 100.0f / 200.0f;
             dy5 = this.checkSprite.frames[3].height - sv;
             renderer2.drawSpriteScaled(this.checkSprite, 4, dx + (885.0f + v3) * v, dy + (121.0f + dy3 + dy5) * v, v);
             textRenderer.setStyle(2, 16, 255, 255, 255, 255);
             this.textRenderer.setBackgroundColor(0, 0, 0, 255);
             textRenderer.drawTextScaled(StringTable.getString("Popup.607"), dx + (885.0f + v3 + 63.0f + 2.0f) * v, dy + (121.0f + dy3 + dy5 + 47.0f) * v, 20, -2, v, v);
         }
         else if (GameView.playerInfo.rankPoints < 200)
         {
             sv = this.checkSprite.frames[3].height * 200.0f / 200.0f;
             dy5 = this.checkSprite.frames[3].height - sv;
             renderer2.drawSpriteScaled(this.checkSprite, 4, dx + (885.0f + v3) * v, dy + (121.0f + dy3 + dy5) * v, v);
             textRenderer.setStyle(2, 16, 255, 255, 255, 255);
             this.textRenderer.setBackgroundColor(0, 0, 0, 255);
             textRenderer.drawTextScaled(StringTable.getString("Popup.608"), dx + (885.0f + v3 + 63.0f + 2.0f) * v, dy + (121.0f + dy3 + dy5 + 47.0f) * v, 20, -2, v, v);
         }
         else
         {
             // GL_ONE, GL_ONE gives additive blending for the glow at 200 rank points or more.
             GLES11.glBlendFunc(1, 1);
             renderer2.drawSpriteScaled(GameState.uiSprites, 188, dx + (855.0f + v3) * v, dy + (42.0f + dy3) * v, v);
             // Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA. Without this, every later sprite would be
             // drawn additively.
             GLES11.glBlendFunc(1, 771);
         }

         textRenderer.setStyle(2, 16, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(35, 12, 0, 255);
         String s2;

         // These are the same tiers as the marker above. The text only shows points while they are
         // below 200.
         if (GameView.playerInfo.rankPoints < 50)
         {
             s2 = GameView.playerInfo.rankPoints + StringTable.getString("Popup.609");
         }
         else if (GameView.playerInfo.rankPoints < 100)
         {
             s2 = GameView.playerInfo.rankPoints + StringTable.getString("Popup.610");
         }
         else if (GameView.playerInfo.rankPoints < 200)
         {
             s2 = GameView.playerInfo.rankPoints + StringTable.getString("Popup.611");
         }
         else
         {
             s2 = StringTable.getString("Popup.612");
         }

         textRenderer.drawTextScaled(s2, dx + (898.0f + v3) * v, dy + (405.0f + dy3) * v, 20, -2, v, v);

         if (this.mode == 0)
         {
             renderer2.drawSpriteScaled(GameState.uiSprites, 78, dx + (v3 - 7.0f) * v, dy + (386.0f + dy3) * v, v);
             renderer2.drawSpriteScaled(this.checkSprite, 1, dx + (246.0f + v3) * v, dy + (272.0f + dy3) * v, v);
             renderer2.drawSpriteScaled(this.checkSprite, 2, dx + (649.0f + v3) * v, dy + (272.0f + dy3) * v, v);
         }
         else
         {
             this.gameView.gameState.drawButton(GameState.uiSprites, 78, dx + (v3 - 7.0f), dy + (386.0f + dy3), 20050, 0);
             this.gameView.gameState.drawButton(this.checkSprite, 1, dx + (246.0f + v3), dy + (272.0f + dy3), 20600, 0);
             this.gameView.gameState.drawButton(this.checkSprite, 2, dx + (649.0f + v3), dy + (272.0f + dy3), 20601, 0);
         }
     }

     /**
      * Draws the popup for the selected unit, with its texts and the cost taken from its stage.
      */
	private void drawDetailPopup() {
         float v = this.scale / this.baseScale;

         // selectedIndex must be a valid index into player.units.
         UnitRecord e = GameView.playerInfo.units.get(this.selectedIndex);

         drawBackdrop();

         float dx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
         float dy = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
         renderer2.drawSpriteScaled(GameView.commonImage, 1, dx, dy, this.scale);
         renderer2.drawSpriteRotatedQuad(GameState.uiSprites, 97, dx + 357.0f * v, dy + 226.0f * v, GameState.uiSprites.frames[97].width / 2, GameState.uiSprites.frames[97].height / 2, this.alpha2, v);

         renderer2.drawTextCentered(this.gameView.gameState.characterSprites[0][3], MenuScreen.screenWidth / 2, dy + 300.0f * v, 0.65f * v, this.gameView.gameState.characterFrames[0][3][7]);

         textRenderer.setStyle(1, 44, 255, 195, 59, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.613"), MenuScreen.screenWidth / 2, dy + v * 51.0f, 20, -4, v, v);
         textRenderer.setStyle(2, 19, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);

         String s2;
         // finishTimer -100 means no finish animation is running. The text key and the added
         // number change once the timer starts. Example: stage 3500 gives 3 + 2 = 5 before and 3 +
         // 4 = 7 after.
         if (finishTimer == -100)
         {
             s2 = String.format(StringTable.getString("Popup.614"), e.stage / 1000 + 2);
         }
         else
         {
             s2 = String.format(StringTable.getString("Popup.615"), e.stage / 1000 + 4);
         }

         textRenderer.drawTextScaled(s2, MenuScreen.screenWidth / 2, dy + v * 102.0f, 20, -2, v, v);
         textRenderer.setStyle(2, 19, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.616"), MenuScreen.screenWidth / 2, dy + v * 122.0f, 20, -2, v, v);

         // The index is stage / 1000 in integer division, so stage must stay below 1000 × the
         // length of costRefunds.
         String s = GameUtils.formatThousands(PriceData.costRefunds[e.stage / 1000]);
         textRenderer.setStyle(1, 30, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);

         if (this.mode == 0)
         {
             renderer2.drawSpriteScaled(GameState.uiSprites, 78, dx - 7.0f * v, dy + 392.0f * v, v);
             renderer2.drawSpriteScaled(GameState.buttonSprites, 118, dx + 230.0f * v, dy + 339.0f * v, v);

             // Centres icon, gap and price as one group on x 395: 42 for the icon plus 6 for the
             // gap. Example: a 60-wide price gives a 108-wide group starting at 395 - 54 = 341.
             // The price then starts 48 after the icon.
             float dx8 = dx + (395.0f - (42.0f + TextRenderer.measureTextWidth(s, -1.0f) + 6.0f) / 2.0f) * v;
             renderer2.drawSpriteRect(GameView.commonImage, 38, dx8, dy + 347.0f * v, 42.0f * v, 43.0f * v);
             textRenderer.drawTextScaled(s, dx8 + 48.0f * v, dy + 353.0f * v, 0, -2, v, v);
         }
         else
         {
             this.gameView.gameState.drawButton(GameState.uiSprites, 78, dx - 7.0f, dy + 392.0f, 20050, 0);

             // The cost button and price appear only while no finish animation runs.
             if (finishTimer == -100)
             {
                 this.gameView.gameState.drawButton(GameState.buttonSprites, 118, dx + 230.0f, dy + 339.0f, 20700, 0);

                 // Position and scale come from gameState.buttonX, buttonY and buttonScale. These
                 // are read right after the drawButton call above, so that call must stay first.
                 float dx4 = 42.0f + TextRenderer.measureTextWidth(s, -1.0f) + 6.0f;
                 float dx7 = this.gameView.gameState.buttonX + (165.0f - dx4 / 2.0f) * this.gameView.gameState.buttonScale;
                 renderer2.drawSpriteRect(GameView.commonImage, 38, dx7, this.gameView.gameState.buttonY + 8.0f * this.gameView.gameState.buttonScale, 42.0f * this.gameView.gameState.buttonScale, 43.0f * this.gameView.gameState.buttonScale);
                 float dx9 = dx7 + 48.0f * this.gameView.gameState.buttonScale;
                 textRenderer.drawTextScaled(s, dx9, this.gameView.gameState.buttonY + 14.0f * this.gameView.gameState.buttonScale, 0, -2, this.gameView.gameState.buttonScale, this.gameView.gameState.buttonScale);
             }
         }

         // Drawn last so the animation covers the whole popup. finishTimer is passed as its time.
         if (finishTimer >= 0)
         {
             renderer2.drawText(this.bitmap, 0.0f, 0.0f, finishTimer);
         }
     }

     /**
      * Draws the popup for the selected unit with two choice sprites and a highlight over the chosen one.
      */
	private void drawTitlePopup() {
         float v = this.scale / this.baseScale;

         UnitRecord e = GameView.playerInfo.units.get(this.selectedIndex);

         drawBackdrop();

         float dx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
         float dy = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
         renderer2.drawSpriteScaled(GameView.commonImage, 1, dx, dy, this.scale);
         renderer2.drawSpriteRotatedQuad(GameState.uiSprites, 97, dx + 357.0f * v, dy + 226.0f * v, GameState.uiSprites.frames[97].width / 2, GameState.uiSprites.frames[97].height / 2, this.alpha2, v);

         textRenderer.setStyle(1, 44, 255, 195, 59, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.778"), MenuScreen.screenWidth / 2, dy + v * 51.0f, 20, -4, v, v);
         textRenderer.setStyle(2, 19, 255, 251, 184, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         String s2 = StringTable.getString("Popup.779");
         textRenderer.drawTextScaled(s2, MenuScreen.screenWidth / 2, dy + v * 85.0f, 20, -2, v, v);
         textRenderer.setStyle(2, 19, 255, 251, 184, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.780"), MenuScreen.screenWidth / 2, dy + v * 107.0f, 20, -2, v, v);

         String s = GameUtils.formatThousands(PriceData.costRefunds[e.stage / 1000]);
         textRenderer.setStyle(1, 30, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);

         if (this.mode == 0)
         {
             renderer2.drawSpriteScaled(GameState.uiSprites, 78, dx - 7.0f * v, dy + 392.0f * v, v);
             renderer2.drawSpriteScaled(GameState.buttonSprites, 118, dx + 230.0f * v, dy + 339.0f * v, v);

             float dx8 = dx + (395.0f - (42.0f + TextRenderer.measureTextWidth(s, -1.0f) + 6.0f) / 2.0f) * v;
             renderer2.drawSpriteRect(GameView.commonImage, 38, dx8, dy + 347.0f * v, 42.0f * v, 43.0f * v);
             textRenderer.drawTextScaled(s, dx8 + 48.0f * v, dy + 353.0f * v, 0, -2, v, v);
             renderer2.drawSpriteScaled(GameState.eventSprites, 216, dx + 59.0f * v, dy + 100.0f * v, v);
             renderer2.drawSpriteScaled(GameState.eventSprites, 217, dx + 412.0f * v, dy + 100.0f * v, v);
             renderer2.drawSpriteScaled(GameState.eventSprites, 218, dx + 59.0f * v, dy + 100.0f * v, 3.0f * v);
         }
         else
         {
             this.gameView.gameState.drawButton(GameState.uiSprites, 78, dx - 7.0f, dy + 392.0f, 20050, 0);
             this.gameView.gameState.drawButton(GameState.eventSprites, 216, dx + 59.0f, dy + 100.0f, 20701, 0);
             this.gameView.gameState.drawButton(GameState.eventSprites, 217, dx + 412.0f, dy + 100.0f, 20702, 0);

             // The highlight follows the cursor between the two choices
             float highlightX = dx + 59.0f;

             // Cursor 0 keeps the highlight on the left choice and 1 moves it to the right one.
             switch (GameState.cursorIndex)
             {
                 case 0:
                     break;
                 case 1:
                     highlightX = dx + 412.0f;
                     break;
                 default:
                     highlightX = dx;
                     break;
             }

             renderer2.drawSpriteScaled(GameState.eventSprites, 218, highlightX * v, dy + 100.0f * v, 3.0f * v);

             if (finishTimer == -100)
             {
                 this.gameView.gameState.drawButton(GameState.buttonSprites, 118, dx + 230.0f, dy + 339.0f, 20703, 0);

                 float dx4 = 42.0f + TextRenderer.measureTextWidth(s, -1.0f) + 6.0f;
                 float dx7 = this.gameView.gameState.buttonX + (165.0f - dx4 / 2.0f) * this.gameView.gameState.buttonScale;
                 renderer2.drawSpriteRect(GameView.commonImage, 38, dx7, this.gameView.gameState.buttonY + 8.0f * this.gameView.gameState.buttonScale, 42.0f * this.gameView.gameState.buttonScale, 43.0f * this.gameView.gameState.buttonScale);
                 float dx9 = dx7 + 48.0f * this.gameView.gameState.buttonScale;
                 textRenderer.drawTextScaled(s, dx9, this.gameView.gameState.buttonY + 14.0f * this.gameView.gameState.buttonScale, 0, -2, this.gameView.gameState.buttonScale, this.gameView.gameState.buttonScale);
             }
         }

         if (finishTimer >= 0)
         {
             renderer2.drawText(this.bitmap, 0.0f, 0.0f, finishTimer);
         }
     }

     /**
      * Draws the simple popup: one background and two buttons.
      */
	private void drawSimplePopup() {
         // Fixed screen coordinates with no scaling or centring.
         drawBackdrop();
         renderer2.drawSprite(this.altSprite, 0, 242.0f, 179.0f);
         this.gameView.gameState.drawButton(this.altSprite, 1, 748.0f, 469.0f, 20310, 0);
         this.gameView.gameState.drawButton(GameState.uiSprites, 78, 220.0f, 505.0f, 20050, 0);
     }

     /**
      * Draws the popup with four slots; filled slots get a frame and another button sprite.
      */
	private void drawGridPopup() {
         // Unlike the scaled popups, this one is unscaled and centred on the full screen height.
         float dx = (MenuScreen.screenWidth - this.dialogFrame.frames[0].width) / 2;
         float dy = (MenuScreen.screenHeight - this.dialogFrame.frames[0].height) / 2;

         drawBackdrop();
         renderer2.drawSprite(this.dialogFrame, 0, dx, dy);

         for (int i = 0; i < 4; i++)
         {
             // An empty slot shows only button frame 6. A filled slot adds frame 5 and uses button
             // frame 7. Each slot gets its own id, from 20350 to 20353.
             if (GameView.slotCounts[i] == 0)
             {
                 this.gameView.gameState.drawButton(this.dialogFrame, 6, dx + (43.0f + 10.0f) + i * 161, dy + 268.0f, 20350 + i, 0);
             }
             else
             {
                 renderer2.drawSprite(this.dialogFrame, 5, dx + 43.0f + i * 162, dy + 142.0f);
                 this.gameView.gameState.drawButton(this.dialogFrame, 7, dx + (43.0f + 10.0f) + i * 161, dy + 268.0f, 20350 + i, 0);
             }
         }

         this.gameView.gameState.drawButton(this.dialogFrame, 8, dx - 40.0f, dy + 325.0f, 20079, 0);
     }

}
