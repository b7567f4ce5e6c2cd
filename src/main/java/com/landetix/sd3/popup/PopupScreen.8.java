package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureFrame;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;

/**
 * Draws popup panels centred on the screen. Each draw method either draws its controls as plain
 * sprites (mode 0) or registers them with gameView.gameState as buttons carrying numeric ids.
 */
public class PopupScreen
{
    /**
     * Shared by every instance. drawPopup2 reads only indices 0 to 2; a null entry there is passed
     * straight to drawTextScaled.
     */
    public static String[] hints = new String[4];
    public int mode;
    protected float scale;
    protected float baseScale;
    protected Content renderer;
    protected TextureAtlas background;
    protected float[] offsets;
    protected float[] offsets2;
    protected MenuScreen gameView;
    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;

	/**
	 * Add-menu popup: a title, an icon, one or two tip lines and two buttons, all placed relative
	 * to frame 1 of GameView.commonImage.
	 */
	private void drawAddMenu() 
    {
		// Offsets below are in base-scale art pixels. Multiplying them by scale / baseScale keeps
		// them attached to the popup as it is resized.
		float scaleFactor = scale / baseScale;
		// Drawn first so the popup and its text land on top of it.
		drawBackdrop();
		TextureAtlas atlas = GameView.commonImage;
		TextureFrame frame = atlas.frames[1];
		// Centres the frame horizontally. For example, screenWidth 1280, frame width 800 and scale
		// 1 give popupX = (1280 - 800) / 2 = 240.
		float popupX = (MenuScreen.screenWidth - frame.width * scale) / 2f;
		// Vertically centres the frame on y = 338. A frame 400 tall at scale 1 gives popupY = 338
		// - 200 = 138.
		float popupY = 338 - (GameView.commonImage.frames[1].height / 2 * scale);

		renderer2.drawSpriteScaled(GameView.commonImage, 1, popupX,	popupY, scale);

        textRenderer.setStyle(1, 44, 255, 230, 169, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("GameAdd.2"), scaleFactor * 296.0f + popupX, scaleFactor * 51.0f + popupY, 20, -4,         scaleFactor, scaleFactor);
        TextureAtlas img = gameView.activity.assets.images.atlases[1];
        renderer2.drawSpriteScaled(img, 58, popupX + scaleFactor * 223.0f, popupY + scaleFactor * 80.0f, scaleFactor * 1.5f);

        //Tips
        if (GameConfig2.outlineEnabled) {
            textRenderer.setStyle(1, 30, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("GameAdd.0"), scaleFactor * 153.0f + popupX, scaleFactor * 251.0f + popupY, 20, -3,             scaleFactor, scaleFactor);
        }
        textRenderer.setStyle(1, 30, 79, 243, 222, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("GameAdd.1"), scaleFactor * 423.0f + popupX, scaleFactor * 251.0f + popupY, 20, -3,         scaleFactor, scaleFactor);
        //Tips end

        // mode 0 draws directly; other modes go through gameState with button ids
        if (mode == 0) {
            renderer2.drawSpriteScaled(gameView.activity.assets.images.atlases[1], 59,
                popupX + scaleFactor * 37.0f, popupY + scaleFactor * 268.0f, scaleFactor * 1.0f);
            renderer2.drawSpriteScaled(gameView.activity.assets.images.atlases[1], 60,
                popupX + scaleFactor * 307.0f, popupY + scaleFactor * 268.0f, scaleFactor * 1.0f);
        } else {
            // With outlineEnabled, the tip GameAdd.0 is shown above and a third button, frame 61
            // with id 50006, is registered. Ids 50008 and 50009 are the same in both branches.
            if (GameConfig2.outlineEnabled) {
                gameView.gameState.addButton(gameView.activity.assets.images.atlases[1], 59, popupX + 37.0f, popupY + 268.0f, 50008, 0);
                gameView.gameState.addButton(gameView.activity.assets.images.atlases[1], 60, popupX + 307.0f, popupY + 268.0f, 50009, 0);
                gameView.gameState.addButton(gameView.activity.assets.images.atlases[1], 61, popupX + -70.0f, popupY + 310.0f, 50006, 0);
            } else {
                gameView.gameState.addButton(gameView.activity.assets.images.atlases[1], 59, popupX + 37.0f, popupY + 268.0f, 50008, 0);
                gameView.gameState.addButton(gameView.activity.assets.images.atlases[1], 60, popupX + 307.0f, popupY + 268.0f, 50009, 0);
            }
        }
	}
	
    /**
     * Options popup built on background frame 0. It has five labelled rows, the hint lines,
     * region-dependent extras and three two-way toggles whose frames follow
     * GameView.options.values[2..4].
     */
    protected void drawPopup2() {

		float scaleFactor = scale / baseScale;
		drawBackdrop();
		float popupX = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2f;
		float popupY = 338 - (background.frames[0].height / 2 * scale);

		renderer2.drawSpriteScaled(background, 0, popupX, popupY, scale);

		float offsetY = 61.0F;
		int i;
		
        textRenderer.setStyle(2, 19, 255, 225, 152, 255);
        // Five label rows 56 apart starting at 61: y = 61, 117, 173, 229, 285.
        // PopupTexts.labelKeys needs at least five entries.
        for (i = 0; i < 5; i++) {
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString(PopupTexts.labelKeys[i]), scaleFactor * 120.0f + popupX, 
                scaleFactor * (offsetY + (56 * i)) + popupY, 0, -2, scaleFactor, scaleFactor);
		}

        // Frame 0 sits behind the two knobs drawn later at rows 48 and 104.
        renderer2.drawSpriteScaled(GameView.commonImage, 0, popupX + scaleFactor * 217.0F, popupY + scaleFactor * 51.0F, scaleFactor);
        renderer2.drawSpriteScaled(GameView.commonImage, 0, popupX + scaleFactor * 217.0F, popupY + scaleFactor * 107.0F, scaleFactor);
        
		// JP uses a smaller font (15 instead of 17) and different positions for Popup.153 and
		// Popup.154.
		if (BaseActivity.region == BaseActivity.Region.JP) 
        {
            textRenderer.setStyle(2, 15 , 255, 243, 189, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.153"), scaleFactor * 323.0F + popupX, scaleFactor * 366.0F + popupY, 20, -1, scaleFactor, scaleFactor);
            textRenderer.drawTextScaled(StringTable.getString("Popup.154"), popupX + scaleFactor * 707.0F, scaleFactor * 366.0F + popupY, 20, -1, scaleFactor, scaleFactor);
        }
        else
        {
            textRenderer.setStyle(2, 17 , 255, 243, 189, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.153"), scaleFactor * 273.0F + popupX, scaleFactor * 342.0F + popupY, 20, -1, scaleFactor, scaleFactor);
            textRenderer.drawTextScaled(StringTable.getString("Popup.154"), popupX + scaleFactor * 639.0F, scaleFactor * 342.0F + popupY, 20, -1, scaleFactor, scaleFactor);
        }

        textRenderer.setStyle(2, 17 , 255, 255, 255, 255);
        
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // Info lines step 22 down from 62: three hints, then the formatted value at 128.
        textRenderer.drawTextScaled(hints[0], popupX + scaleFactor * 469.0F, popupY + scaleFactor * 62.0F, 0, -1, scaleFactor, scaleFactor);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(hints[1], popupX + scaleFactor * 469.0F, popupY + scaleFactor * 84.0F, 0, -1, scaleFactor, scaleFactor);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(hints[2], popupX + scaleFactor * 469.0F, popupY + scaleFactor * 106.0F, 0, -1, scaleFactor, scaleFactor);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The Popup.155 entry must be a format string that accepts GameView.displayValue.
        textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.155"), GameView.displayValue), popupX + scaleFactor * 469.0F, popupY + scaleFactor * 128.0F, 0, -1, scaleFactor, scaleFactor);

        // mode 0 draws directly; other modes go through gameState with button ids
        if (mode == 0) {
		
    		renderer2.drawSpriteScaled(GameView.commonImage, 60, popupX + scaleFactor * 799.0F, popupY + scaleFactor * 17.0F, scaleFactor);
    
    		// The tint is set through a static call on GlRenderer, so it stays on for everything
    		// drawn after it. It dims only frame 64 and is reset right after by the same
    		// condition.
    		if (GameView.count >= GameView.countLimit)
    			GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
    		
            if (BaseActivity.region == BaseActivity.Region.JP) {
            	renderer2.drawSpriteScaled(GameView.commonImage, 64, popupX + scaleFactor * 794.0F, popupY + scaleFactor * 80.0F, scaleFactor);
            } else {
            	renderer2.drawSpriteScaled(GameView.commonImage, 64, popupX + scaleFactor * 731.0F, popupY + scaleFactor * 83.0F, scaleFactor);
            }
            
    		// Restores full white. Without this, every later sprite in the popup would stay
    		// dimmed.
    		if (GameView.count >= GameView.countLimit)
    			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
    
            if (BaseActivity.region == BaseActivity.Region.JP) {
            	renderer2.drawSpriteScaled(GameView.commonImage, 19, popupX + scaleFactor * 708.0F, popupY + scaleFactor * 80.0F, scaleFactor);
            } else {
            	renderer2.drawSpriteScaled(GameView.commonImage, 19, popupX + scaleFactor * 731.0F, popupY + scaleFactor * 123.0F, scaleFactor);
            }
    
            if (BaseActivity.region == BaseActivity.Region.JP) {
                renderer2.drawSpriteScaled(GameView.commonImage, 100, popupX + scaleFactor * 673.0F, popupY + scaleFactor * 248.0F, scaleFactor);
                renderer2.drawSpriteScaled(GameView.commonImage, 101, popupX + scaleFactor * 689.0F, popupY + scaleFactor * 267.0F, scaleFactor);
                renderer2.drawSpriteScaled(GameView.commonImage, 102, popupX + scaleFactor * 802.0F, popupY + scaleFactor * 259.0F, scaleFactor);
            }
            
    		// OPTION_GAMEOUT falls back to GameConfig2.shakeEnabled when the table has no value.
    		// If it is false, only CN gets frame 95 in roughly the same spot.
    		if (StringTable.getBoolean("OPTION_GAMEOUT", GameConfig2.shakeEnabled)) {
                if (BaseActivity.region == BaseActivity.Region.JP) {
                	renderer2.drawSpriteScaled(GameView.commonImage, 20, popupX + scaleFactor * 762.0F, popupY + scaleFactor * 280.0F, scaleFactor);
                } else {
                	renderer2.drawSpriteScaled(GameView.commonImage, 20, popupX + scaleFactor * 461.0F, popupY + scaleFactor * 176.0F, scaleFactor);
                }
    		} else {
                if (BaseActivity.region == BaseActivity.Region.CN) {
                	renderer2.drawSpriteScaled(GameView.commonImage, 95, popupX + scaleFactor * 460.0F, popupY + scaleFactor * 184.0F, scaleFactor);
                }
            }
    		
            if (BaseActivity.region == BaseActivity.Region.KR) {
            	renderer2.drawSpriteScaled(GameView.commonImage, 8, popupX + scaleFactor * 583.0F, popupY + scaleFactor * 176.0F, scaleFactor);
            }
            
    		if (GameConfig2.flashEnabled) {
    			renderer2.drawSpriteScaled(GameView.commonImage, 26, popupX + scaleFactor * 460.0F, popupY + scaleFactor * 244.0F, scaleFactor);
    		}
            
            renderer2.drawSpriteScaled(GameState2.menuImage, 78, popupX + scaleFactor * -7.0F, popupY + scaleFactor * 338.0F, scaleFactor);

            // A knob at or left of its origin (offsets2 <= 0) uses the even frame (4 or 6),
            // otherwise the odd one (3 or 5). Its x follows offsets2 from 214.
            if (offsets2[0] <= 0) {
            	renderer2.drawSpriteScaled(GameView.commonImage, 4, popupX + (scaleFactor * (offsets2[0] + 214.0F)), popupY + scaleFactor * 48.0F, scaleFactor);
            } else {
            	renderer2.drawSpriteScaled(GameView.commonImage, 3, popupX + (scaleFactor * (offsets2[0] + 214.0F)), popupY + scaleFactor * 48.0F, scaleFactor);
            }
            if (offsets2[1] <= 0) {
            	renderer2.drawSpriteScaled(GameView.commonImage, 6, popupX + (scaleFactor * (offsets2[1] + 214.0F)), popupY + scaleFactor * 104.0F, scaleFactor);
            } else {
            	renderer2.drawSpriteScaled(GameView.commonImage, 5, popupX + (scaleFactor * (offsets2[1] + 214.0F)), popupY + scaleFactor * 104.0F, scaleFactor);
            }

            // Two-way toggle with cells 105 apart (x = 217 and 322). The selected cell uses 47 + i
            // * 2 and the other uses 48 + i * 2, so i = 0 gives 47/48 and i = 1 gives 49/50.
            for (i = 0; i < 2; i++) {
                if (GameView.options.values[2] == i) {
                	renderer2.drawSpriteScaled(GameView.commonImage, 47 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 158.0F, scaleFactor);
                } else {
                	renderer2.drawSpriteScaled(GameView.commonImage, 48 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 158.0F, scaleFactor);
                }
            }
    
            for (i = 0; i < 2; i++) {
                if (GameView.options.values[3] == i) {
                	renderer2.drawSpriteScaled(GameView.commonImage, 51 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 212.0F, scaleFactor);
                } else {
                	renderer2.drawSpriteScaled(GameView.commonImage, 52 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 212.0F, scaleFactor);
                }
            }
    
            // Reuses frames 47 to 50 from the values[2] toggle, so these two rows look alike.
            for (i = 0; i < 2; i++) {
                if (GameView.options.values[4] == i) {
                    renderer2.drawSpriteScaled(GameView.commonImage, 47 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 268.0F, scaleFactor);
                } else {
                    renderer2.drawSpriteScaled(GameView.commonImage, 48 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 268.0F, scaleFactor);
                }
            }

        } else {
		
    		// Button mode. Ids in the 20000 range tell gameState which control was hit; the last
    		// argument is 1 or 0 per control exactly as listed.
    		gameView.gameState.addButton(GameView.commonImage, 60, popupX + 799.0F, popupY + 17.0F, 20021, 1);
    
    		// Same dim-and-restore bracket as in mode 0, around the frame 64 button.
    		if (GameView.count >= GameView.countLimit)
                GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
    		
            if (BaseActivity.region == BaseActivity.Region.JP) {
            	 gameView.gameState.addButton(GameView.commonImage, 64, popupX + 794.0F, popupY + 80.0F, 20023, 1);
            } else {
            	 gameView.gameState.addButton(GameView.commonImage, 64, popupX + 731.0F, popupY + 83.0F, 20023, 1);
            }
            
            if (GameView.count >= GameView.countLimit)
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
    
            if (BaseActivity.region == BaseActivity.Region.JP) {
            	 gameView.gameState.addButton(GameView.commonImage, 19, popupX + 708.0F, popupY + 80.0F, 20017, 1);
            } else {
            	 gameView.gameState.addButton(GameView.commonImage, 19, popupX + 731.0F, popupY + 123.0F, 20017, 1);
            }
    
            if (BaseActivity.region == BaseActivity.Region.JP) {
                renderer2.drawSpriteScaled(GameView.commonImage, 100, 673.0F + popupX,  popupY + scaleFactor * 248.0F, scaleFactor);
                gameView.gameState.addButton(GameView.commonImage, 101, popupX + 689.0F, popupY + 267.0F, 20027, 0);
                gameView.gameState.addButton(GameView.commonImage, 102, popupX + 802.0F, popupY + 259.0F, 20026, 0);
            }
            
    		if (StringTable.getBoolean("OPTION_GAMEOUT", GameConfig2.shakeEnabled)) {
                if (BaseActivity.region == BaseActivity.Region.JP) {
                	gameView.gameState.addButton(GameView.commonImage, 20, popupX + 762.0F, popupY + 280.0F, 20018, 1);
                } else {
                	gameView.gameState.addButton(GameView.commonImage, 20, popupX + 461.0F, popupY + 176.0F, 20018, 1);
                }
    		} else {
                if (BaseActivity.region == BaseActivity.Region.CN) {
                	gameView.gameState.addButton(GameView.commonImage, 95, popupX + 460.0F, popupY + 184.0F, 20304, 1);
                }
            }
    		
            if (BaseActivity.region == BaseActivity.Region.KR) {
            	gameView.gameState.addButton(GameView.commonImage, 8, popupX + 583.0F, popupY + 176.0F, 20020, 1);
            }
            
    		if (GameConfig2.flashEnabled) {
    			gameView.gameState.addButton(GameView.commonImage, 26, popupX + 460.0F, popupY + 244.0F, 20019, 1);
    		}
            
            gameView.gameState.addButton(GameState2.menuImage, 78, popupX + -7.0F, popupY + 338.0F, 20014, 0);

            // Knobs stay plain sprites here, drawn centred, with offsets[0] and offsets[1] as
            // their scale instead of scaleFactor.
            if (offsets2[0] <= 0) {
                renderer2.drawSpriteCenterScaled(GameView.commonImage, 4, popupX + 214.0F + offsets2[0], popupY + 48.0F, offsets[0]);
            } else {
                renderer2.drawSpriteCenterScaled(GameView.commonImage, 3, popupX + 214.0F + offsets2[0], popupY + 48.0F, offsets[0]);
            }
            if (offsets2[1] <= 0) {
                renderer2.drawSpriteCenterScaled(GameView.commonImage, 6, popupX + 214.0F + offsets2[1], popupY + 104.0F, offsets[1]);
            } else {
                renderer2.drawSpriteCenterScaled(GameView.commonImage, 5, popupX + 214.0F + offsets2[1], popupY + 104.0F, offsets[1]);
            }

            // Ids 20015 + i, 20030 + i and 20032 + i give each toggle cell its own id. Cell 0 and
            // cell 1 of a row differ only by i.
            for (i = 0; i < 2; i++) {
                if (GameView.options.values[2] == i)
                	gameView.gameState.addButton(GameView.commonImage, 47 + i * 2, popupX + (217.0F + (i * 105)), popupY + 158.0F, 20015 + i, 0);
                else
                	gameView.gameState.addButton(GameView.commonImage, 48 + i * 2, popupX + (217.0F + (i * 105)), popupY + 158.0F, 20015 + i, 0);
            }
    
            for (i = 0; i < 2; i++) {
                if (GameView.options.values[3] == i)
                	gameView.gameState.addButton(GameView.commonImage, 51 + i * 2, popupX + (217.0F + (i * 105)), popupY + 212.0F, 20030 + i, 0);
                else
                	gameView.gameState.addButton(GameView.commonImage, 52 + i * 2, popupX + (217.0F + (i * 105)), popupY + 212.0F, 20030 + i, 0);
            }
    
            for (i = 0; i < 2; i++) {
                if (GameView.options.values[4] == i)
                	gameView.gameState.addButton(GameView.commonImage, 47 + i * 2, popupX + (217.0F + (i * 105)), popupY + 268.0F, 20032 + i, 0);
                else
                	gameView.gameState.addButton(GameView.commonImage, 48 + i * 2, popupX + (217.0F + (i * 105)), popupY + 268.0F, 20032 + i, 0);
            }
        }
    }
}
