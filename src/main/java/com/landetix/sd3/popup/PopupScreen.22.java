package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;

public class PopupScreen {
	public int	mode;

	protected int	hoverIndex;
	protected float offsetX;
	protected float offsetY;

	protected float scale;
	protected float baseScale;

	public int selectedIndex;

	private float currentOffsetX;
	private float fromY;
	private float cellScale;

	protected Content content;

	protected TextureAtlas background;
	TextureAtlas frameNormal = null;
	TextureAtlas badgeSprite2 = null;

	public int mode2 = -1;
	private float[] knobPositions;

	protected MenuScreen screen;
	protected GlRenderer renderer;
	protected TextRenderer textRenderer;
	
	/**
	 * Draws the page-selection grid. Pages sit four to a row, 227 px apart across and 65 px apart
	 * down, and the list scrolls by knobPositions[0]. Only cells inside the clip rect are
	 * registered as buttons, with id 363000 + page index.
	 */
	private void drawPageGrid() {		
		drawBackdrop();

        float posX = (MenuScreen.screenWidth - background.frames[0].width) / 2;
        float posY = 338 - background.frames[0].height / 2;

        renderer.drawSprite(background, 0, posX, posY);

        renderer.drawSprite(frameNormal, 3, posX + 429, posY + 18);
        

		// Clips the list to y 79..379 of the panel, which is the range the cull test below uses.
		// Every path must reach resetViewRect, or later drawing stays clipped.
		renderer.setViewRect((int) posX + 37, (int)posY + 79, 910, 300);	
		// The secondary text path is switched on only while the cells are drawn, and switched off
		// again straight after the loop.
		textRenderer.useSecondary = true;
		for(int i = 0; i < GameView.pageCount; i++) {
			float iconX = 45 + (i % 4) * 227;
			float iconY = 87 + (i / 4) * 65 - knobPositions[0];
	        
			// only cells inside the visible list area are drawn
			if(iconY - 8 > 379 || iconY + 76 + 8 < 79) {
				continue;
			}
			// addButton updates screen.sprites.buttonX/Y/Width/Height/Scale, which the label,
			// bookmark and highlight below read. They must stay after this call.
			screen.sprites.addButton(frameNormal, 0, posX + iconX, posY + iconY, 363000 + i, 1);
			
            textRenderer.setStyle(1, 33, 0xFF, 0xFF, 0xFF, 255);
    		textRenderer.setBackgroundColor(0, 0, 0, 255);
        	String text = String.format(StringTable.getString("Popup.617"), (i + 1));
        	textRenderer.drawTextScaled(text, screen.sprites.buttonX + screen.sprites.buttonWidth / 2.0F, screen.sprites.buttonY + screen.sprites.buttonHeight / 2.0F, 0x14, -4, screen.sprites.buttonScale, screen.sprites.buttonScale);
        	if( GameView.bookmark.serial>0 && GameView.bookmark.page==i ){
	           renderer.drawSpriteScaled(frameNormal, 1, (screen.sprites.buttonX + 17 * screen.sprites.buttonScale), (screen.sprites.buttonY + 8 * screen.sprites.buttonScale), screen.sprites.buttonScale);
        	}
        	
            if(selectedIndex == i) {
    			// Additive blending makes the highlight glow. The blend mode is set back right
    			// after, because later sprites expect the ONE / ONE_MINUS_SRC_ALPHA mode.
    			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
	            renderer.drawSpriteScaled(frameNormal, 2, (screen.sprites.buttonX - 8 * screen.sprites.buttonScale), (screen.sprites.buttonY - 8 * screen.sprites.buttonScale), screen.sprites.buttonScale * 2);
    			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
            }
		}
		textRenderer.useSecondary = false;
		renderer.resetViewRect();
		
		// scroll bar and its knob
        if(knobPositions[1] > 0) {
			renderer.drawSpriteRect(Sprites.uiAtlas, 64, posX + 968, posY + 92, Sprites.uiAtlas.frames[64].width, 284);
			// The knob travels 284 minus its own height, in proportion to offset / max. For
			// example, a 40 px knob at offset 100 of 200 sits at 92 + 244 * 0.5 = 214 below posY.
			float knobY = posY + 92 + (284 - Sprites.uiAtlas.frames[65].height) * knobPositions[0] / knobPositions[1];
	        renderer.drawSprite(Sprites.uiAtlas, 65, posX + 968, knobY);
        }
        
        textRenderer.setStyle(2, 21, 0xFF, 230, 0, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	String text = String.format(StringTable.getString("Popup.619"), selectedIndex + 1);
        textRenderer.drawText2(text, posX + 810, posY + 40, -2, 20);
        
        textRenderer.setStyle(2, 21, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	// Each page covers 32 entries. For selectedIndex 2 this shows 65 to 96.
    	text = String.format(StringTable.getString("Popup.621"), (selectedIndex * 32 + 1), 32 + selectedIndex * 32);
        textRenderer.drawText2(text, posX + 810, posY + 66, -2, 20);

        screen.sprites.addButton(frameNormal, 4, posX + 762, posY + 381, 20800, 0);
        
        screen.sprites.addButton(Sprites.uiAtlas, 78, posX - 7, posY + 386, 20050, 0);
	}
	
	/**
	 * Draws the detail view for column selectedIndex of whichever of primaryState and
	 * secondaryState is chosen below. Side 0 is laid out on the left and side 1 on the right.
	 */
	private void drawSeasonDetails() {
		drawBackdrop();
		
		float posX, posY;
		GameState state = null;
		
		// If both states match, the primary one is shown. Otherwise the secondary one is shown.
		if(GameState.isSameState(Sprites.primaryState, Sprites.secondaryState)) {
			state = Sprites.primaryState;
		}
		else {
			state = Sprites.secondaryState;
		}
		
        posX = (MenuScreen.screenWidth - background.frames[0].width) / 2;
        posY = 338 - background.frames[0].height / 2;
		renderer.drawSprite(background, 0, posX, posY);
		renderer.drawSprite(badgeSprite2, 5 + selectedIndex, posX + 455, posY + 21);
		
        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	String text = String.format(StringTable.getString("Popup.623"), state.scores[0], state.names[0]);
        textRenderer.drawText2(text, posX + 152, posY + 62, -2, 20);
		
        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	text = String.format(StringTable.getString("Popup.624"), state.sums[0][selectedIndex]);
        textRenderer.drawText2(text, posX + 152, posY + 91, -2, 20);

        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	text = String.format(StringTable.getString("Popup.626"), state.maxima[0][selectedIndex]);
        textRenderer.drawText2(text, posX + 152, posY + 114, -2, 20);
        
        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	text = String.format(StringTable.getString("Popup.627"), state.scores[1], state.names[1]);
        textRenderer.drawText2(text, posX + 873, posY + 62, -2, 20);
		
        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	text = String.format(StringTable.getString("Popup.628"), state.sums[1][selectedIndex]);
        textRenderer.drawText2(text, posX + 873, posY + 91, -2, 20);

        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	text = String.format(StringTable.getString("Popup.630"), state.maxima[1][selectedIndex]);
        textRenderer.drawText2(text, posX + 873, posY + 114, -2, 20);
        
        renderer.drawSprite(badgeSprite2, 0, posX + 246, posY + 103);
        // The bar length is columnTotals as a share of twice scoreLimit. For example, a total of
        // 250 with a limit of 500 fills a quarter of the frame width. v also places the marker and
        // label at the bar's end.
        float v = badgeSprite2.frames[1].width * ((float)state.columnTotals[selectedIndex] / (GameView.scoreLimit * 2));
        renderer.drawSpriteQuad10(badgeSprite2, 1, posX + 252, posY + 109, 0, 0,
        		v, badgeSprite2.frames[1].height, v, badgeSprite2.frames[1].height);

        // The glow at the bar's tip is drawn only while columnStatus[...][1] is under 10000. When
        // state.state is 1, its scale jitters every frame.
        if(state.columnStatus[selectedIndex][1] < 10000) {
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
			if(state.state == 1) {
		        renderer.drawSpriteCenteredXY(badgeSprite2, 14, posX + 252 + v, posY + 109 + 8,
			       0.7f + GameUtils.nextRandom(15) * 0.01f, 1.1f + GameUtils.nextRandom(30) * 0.01f);
			}
			else {
		        renderer.drawSpriteCenteredXY(badgeSprite2, 14, posX + 252 + v, posY + 109 + 8,
				    0.7f, 1.1f);
			}
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        }
        
        // Status 0 and 1 pick sprite 12 or 13 and a label colour. Any other value shows only the
        // Popup.638 message.
        if(state.columnStatus[selectedIndex][0] < 2) {
        	float x = posX + 252 + v - (badgeSprite2.frames[13].width / 2);
        	renderer.drawSprite(badgeSprite2, 12 + state.columnStatus[selectedIndex][0], x, posY + 77);
            textRenderer.setStyle(2, 13, 0xFF, 0xFF, 0xFF, 0xFF);
        	if(state.columnStatus[selectedIndex][0] == 1) {
        		textRenderer.setBackgroundColor(3, 0, 116, 255);
        	}
        	else {
        		textRenderer.setBackgroundColor(151, 20, 0, 255);
        	}
	
        	// s is reused further down inside the Popup.634 and Popup.636 messages.
        	String s = GameState.formatScore(state.columnStatus[selectedIndex][1]) + StringTable.getString("Popup.631");
			textRenderer.drawText2(s, x + badgeSprite2.frames[13].width / 2 + 1, posY + 92, -1, 20);
			
            textRenderer.setStyle(2, 16, 0xFF, 0xFF, 0xFF, 0xFF);
    		textRenderer.setBackgroundColor(0, 0, 0, 255);
			
			// A value of exactly 10000 gets its own fixed message instead of the formatted one.
			if(state.columnStatus[selectedIndex][1] == 10000) {
				if(state.columnStatus[selectedIndex][0] == 1) {
					text = StringTable.getString("Popup.632");
				}
				else {
					text = StringTable.getString("Popup.633");
				}
			}
			else {
				if(state.columnStatus[selectedIndex][0] == 1) {
					text = String.format(StringTable.getString("Popup.634"), s);
				}
				else {
					text = String.format(StringTable.getString("Popup.636"), s);
				}
			}
        	textRenderer.drawText2(text, posX + 512, posY + 407, -2, 20);
        }
        else {
            textRenderer.setStyle(2, 16, 0xFF, 0xFF, 0xFF, 0xFF);
    		textRenderer.setBackgroundColor(0, 0, 0, 255);
        	text = StringTable.getString("Popup.638");
        	textRenderer.drawText2(text, posX + 512, posY + 407, -2, 20);
        }
        
        textRenderer.setStyle(2, 15, 0xF3, 0xE0, 0xA6, 0xFF);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.639"), posX + 420, posY + 154, -1, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.640"), posX + 276, posY + 154, -1, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.641"), posX + 131, posY + 154, -1, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.642"), posX + 599, posY + 154, -1, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.643"), posX + 744, posY + 154, -1, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.644"), posX + 889, posY + 154, -1, 20);

        for(int j = 0; j < 5; j++) {
        	Cell cell = state.cells[0][selectedIndex][j];
        	
        	if(cell.active) {
            	renderer.drawSprite(badgeSprite2, 2, posX + 67, posY + 165 + j * 45);
            	// Each row's bar is scaled against the side's peak for this column, so the row at
            	// the peak fills the whole bar.
            	float w = badgeSprite2.frames[4].width * ((float)cell.level / state.peaks[0][selectedIndex]);
            	renderer.drawSpriteQuad10(badgeSprite2, 4, posX + 67 + 5, posY + 165 + j * 45 + 5, 0, 0,
            			w, badgeSprite2.frames[4].height, w, badgeSprite2.frames[4].height);

                textRenderer.setStyle(2, 20, 0xFF, 0xFF, 0xFF, 0xFF);
        		textRenderer.setBackgroundColor(0, 0, 0, 255);
            	text = cell.level + StringTable.getString("Popup.645");
            	textRenderer.drawText2(text, posX + 420, posY + 165 + j * 45 + 23, -2, 20);

        		textRenderer.setBackgroundColor(0, 0, 0, 255);
            	textRenderer.drawText2(cell.value + StringTable.getString("Popup.646"), posX + 276, posY + 165 + j * 45 + 23, -2, 20);
        		textRenderer.setStyle(2, 15, 0xF3, 0xF4, 0xA6, 0xFF);
        		textRenderer.setBackgroundColor(0, 0, 0, 255);
        		textRenderer.drawText2(cell.itemName + StringTable.getString("Popup.647"), posX + 131, posY + 165 + j * 45 + 23, -2, 20);

    	         renderer.drawSpriteRect(screen.sprites.itemAtlas, cell.itemType, posX + 67 - 34, posY + 165 + j * 45 + 3, 38, 33);
        	}

        	cell = state.cells[1][selectedIndex][j];
        	if(cell.active) {
            	renderer.drawSprite(badgeSprite2, 2, posX + 534, posY + 165 + j * 45);
            	float w = badgeSprite2.frames[3].width * ((float)cell.level / state.peaks[1][selectedIndex]);
            	// The right-hand bars grow leftward. Both the screen x and the source x are
            	// shifted by the unused width (frame width − w), so the bar stays anchored to its
            	// right edge.
            	renderer.drawSpriteQuad10(badgeSprite2, 3, posX + 534 + 5 + (badgeSprite2.frames[3].width - w), posY + 165 + j * 45 + 5, badgeSprite2.frames[3].width - w, 0,
            			w, badgeSprite2.frames[3].height, w, badgeSprite2.frames[3].height);
	
	            textRenderer.setStyle(2, 20, 0xFF, 0xFF, 0xFF, 0xFF);
	    		textRenderer.setBackgroundColor(0, 0, 0, 255);
	        	text = cell.level + StringTable.getString("Popup.648");
	        	textRenderer.drawText2(text, posX + 599, posY + 165 + j * 45 + 23, -2, 20);
	
	    		textRenderer.setBackgroundColor(0, 0, 0, 255);
	        	textRenderer.drawText2(cell.value + StringTable.getString("Popup.649"), posX + 744, posY + 165 + j * 45 + 23, -2, 20);
	    		textRenderer.setStyle(2, 15, 0xF3, 0xF4, 0xA6, 0xFF);
	    		textRenderer.setBackgroundColor(0, 0, 0, 255);
	    		textRenderer.drawText2(cell.itemName + StringTable.getString("Popup.650"), posX + 889, posY + 165 + j * 45 + 23, -2, 20);
	    		renderer.drawSpriteRect(screen.sprites.itemAtlas, cell.itemType, posX + 534 + badgeSprite2.frames[2].width - 3, posY + 165 + j * 45 + 3, 38, 33);
	        }
        }

        screen.sprites.addButton(Sprites.uiAtlas, 0, posX - 64, posY + 201, 20810, 2); 
        screen.sprites.addButton(Sprites.uiAtlas, 61, posX + 983, posY + 210, 20811, 3);

        screen.sprites.addButton(Sprites.uiAtlas, 78, posX - 7, posY + 386, 20050, 0);
	}

	/**
	 * scale2 is the panel scale relative to baseScale. It positions and sizes the text and
	 * buttons, while the panel itself is drawn at the absolute scale.
	 */
	private void drawConfirmPanel2() {
		float scale2 = scale / baseScale;
		drawBackdrop();
		float posX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
		float posY = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		renderer.drawSpriteScaled(GameView.commonImage, 1, posX, posY, scale);
        textRenderer.setStyle(1, 49, 0xFF, 0xF6, 0, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.651"), MenuScreen.screenWidth / 2, posY + 55 * scale2, 20, -4, scale2, scale2);
        textRenderer.setStyle(2, 20, 0xFF, 0xF7, 0xCF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.652"), MenuScreen.screenWidth / 2, posY + 170 * scale2, 20, -2, scale2, scale2);

        textRenderer.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		// In mode 0 the buttons are only painted and not registered, so nothing on the panel
		// reacts to touch. The else branch registers them with ids 20050 and 20074.
		if(mode == 0) {
    		renderer.drawSpriteScaled(GameView.commonImage, 10, posX + 44 * scale2, posY + 271 * scale2, scale2);
    		textRenderer.drawTextScaled(StringTable.getString("Popup.653"), posX + 168 * scale2, posY + 304 * scale2, 20, -2, scale2, scale2);
    		renderer.drawSpriteScaled(GameView.commonImage, 10, posX + 299 * scale2, posY + 271 * scale2, scale2);
    		textRenderer.setBackgroundColor(0, 0, 0, 255);
    		textRenderer.drawTextScaled(StringTable.getString("Popup.654"), posX + 423 * scale2, posY + 304 * scale2, 20, -2, scale2, scale2);
		}
		else {
    		screen.sprites.addButton( GameView.commonImage, 10, posX + 44, posY + 271, 20050, 0 );
    		// The label is centred on the rect that the preceding addButton just stored in
    		// screen.sprites.
    		textRenderer.drawTextScaled(StringTable.getString("Popup.655"), screen.sprites.buttonX + screen.sprites.buttonWidth / 2.0F, screen.sprites.buttonY + screen.sprites.buttonHeight / 2.0F, 0x0014, -2, screen.sprites.buttonScale, screen.sprites.buttonScale);
	        
    		screen.sprites.addButton( GameView.commonImage, 10, posX + 299, posY + 271, 20074, 0 );
    		textRenderer.setBackgroundColor(0, 0, 0, 255);
    		textRenderer.drawTextScaled(StringTable.getString("Popup.656"), screen.sprites.buttonX + screen.sprites.buttonWidth / 2.0F, screen.sprites.buttonY + screen.sprites.buttonHeight / 2.0F, 0x0014, -2, screen.sprites.buttonScale, screen.sprites.buttonScale);
		}
	}
}
