package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.EffectRenderer;
import com.landetix.graphics.GlRenderer;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;

public class PopupPanel {
	
	/**
	 * Size multiplier for the rotating shine behind the reward, relative to localScale.
	 */
	protected static final float SHINE_FACTOR = 2.5F;
	
	protected GlRenderer renderer;
	protected TextRenderer painter;
	protected MenuScreen owner;
	protected int mode;
	
	protected float alpha;
	protected float scale;
	protected float baseScale;
	protected float bobOffset;

	/** Draws the first page: a cost message and two buttons. */
	private void drawFirstPage(){
		// Ratio between the current and base scale. Offsets measured on the unscaled frame are
		// multiplied by it, e.g. scale 1.5 with baseScale 1.0 turns an offset of 260 into 390.
		float localScale = scale / baseScale;
		prepareFrame();
		
		// Centres the scaled frame horizontally, e.g. a 600-wide frame at scale 1 on an 800-wide
		// base screen gives frameX 100.
		float frameX = (MenuScreen.BASE_SCREEN_WIDTH - GameView.commonImage.frames[1].width * scale) / 2;
		// Centres the frame vertically on y = 358; the other pages centre on 338.
		float frameY = 358 - GameView.commonImage.frames[1].height / 2 * scale;
		
		renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, scale);
		// Drawn at 60% of the local scale.
		renderer.drawSpriteScaled(GameView.commonImage, 39, frameX + 260 * localScale, frameY + 66 * localScale, 0.6F * localScale);
		
		painter.setStyle(2, 25, 255, 247, 207, 255);
		painter.setBackgroundColor(57, 44, 30, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.145"), MenuScreen.BASE_SCREEN_WIDTH / 2, frameY + 180 * localScale, 20, -2, localScale, localScale);
		
		painter.setBackgroundColor(57, 44, 30, 255);
		// The cost is formatted with thousands separators before it is put into the message.
		String text = String.format(StringTable.getString("SubPopup.146"), GameUtils.formatThousands(UnitSkill.costs[0][0]));
		painter.drawTextScaled(text, MenuScreen.BASE_SCREEN_WIDTH / 2, frameY + 210 * localScale, 20, -2, localScale, localScale);
		
		painter.setStyle(1, 40, 255, 255, 255, 255);
		
		if(mode == 0){
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 41 * localScale, frameY + 255 * localScale, localScale);
			painter.setBackgroundColor(0, 0, 0, 255);
			// Label centre is the button origin plus half the button frame size, all scaled by
			// localScale.
			painter.drawTextScaled(StringTable.getString("SubPopup.148"), frameX + (41 + GameView.commonImage.frames[10].width/2) * localScale, frameY + (255 + GameView.commonImage.frames[10].height/2) * localScale, 20, -2, localScale, localScale);
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 304 * localScale, frameY + 255 * localScale, localScale);		
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.149"), frameX + (304 + GameView.commonImage.frames[10].width/2) * localScale, frameY + (255 + GameView.commonImage.frames[10].height/2) * localScale, 20, -2, localScale, localScale);			
		} else {
			// button helper stores the drawn button's rectangle and scale
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 41, frameY + 255, 30000, 0);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.150"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);			
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 304, frameY + 255, 30016, 0);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.151"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);			
		}
	}
	
	/** Draws the reward page */
	private void drawRewardPage(){
		
		float localScale = scale / baseScale;
		prepareFrame();
		
		float frameX = (MenuScreen.BASE_SCREEN_WIDTH - owner.rewardPanel.atlas.frames[0].width * scale) / 2;
		float frameY = 338 - owner.rewardPanel.atlas.frames[0].height / 2 * scale;
		
		renderer.drawSpriteScaled(owner.rewardPanel.atlas, 0, frameX, frameY, scale);

		// Pivots at the sprite centre, and SHINE_FACTOR makes it 2.5 times the local scale.
		renderer.drawSpriteRotatedQuad(Sprites.uiAtlas, 87, MenuScreen.BASE_SCREEN_WIDTH / 2, frameY + 175 * localScale,
				Sprites.uiAtlas.frames[87].width / 2,
				Sprites.uiAtlas.frames[87].height / 2,
				alpha, SHINE_FACTOR * localScale);
		
		// targetId is set before the animation call. The label at the end of this method is placed
		// at EffectRenderer.targetX/targetY, so it must stay after the animation.
		EffectRenderer.targetId = owner.rewardPanel.effectInfo[0][9];
		owner.sprites.drawAnimation(owner.sprites.animations[owner.rewardPanel.effectInfo[0][0]], MenuScreen.BASE_SCREEN_WIDTH / 2, frameY + 240 * localScale, owner.rewardPanel.effectInfo[0][1], 1 * localScale, owner.rewardPanel.effectScales[2] * localScale, true);
		renderer.drawSpriteScaled(Sprites.uiAtlas, 85, frameX + 191 * localScale, frameY + 294 * localScale, localScale);
		
		painter.setStyle(1, 42, 219, 75, 56, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.152"), frameX + 231 * localScale, frameY + 299 * localScale, 0, -4, localScale, localScale);
		
		painter.setStyle(2, 20, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.153"), frameX + 392 * localScale, frameY + 308 * localScale, 0, -2, localScale, localScale);
		
		if(mode == 0){
			// Fills the same fields drawButton would set, so the shared label code after this
			// if/else can centre its text in either mode.
			owner.sprites.buttonX = frameX + 382*localScale;
			owner.sprites.buttonY = frameY + 349*localScale;
			owner.sprites.buttonWidth = Sprites.uiAtlas.frames[72].width * localScale;
			owner.sprites.buttonHeight = Sprites.uiAtlas.frames[72].height * localScale;
			
			renderer.drawSpriteScaled(Sprites.uiAtlas, 72, owner.sprites.buttonX, owner.sprites.buttonY, localScale);
		} else {
			owner.sprites.drawButton(Sprites.uiAtlas, 72, frameX + 382, frameY + 349, 30000, 0);
		}

		// Runs for both modes and reads the button rectangle set just above.
		painter.setStyle(1, 37, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.154"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, 0, localScale * owner.sprites.buttonScale, localScale * owner.sprites.buttonScale);
		
		// Label text is chosen by Sprites.labelIndex from the second tutorialNames row and is
		// placed 35 scaled units below the effect target.
		owner.drawLabel(12, EffectRenderer.targetX, EffectRenderer.targetY + 35 * localScale, StringTable.getString(MenuData.tutorialNames[1][Sprites.labelIndex]), localScale);
	}
	
	/**
	 * Draws the result page: title, message, an optional badge with its text, and a confirm button.
	 */
	private void drawResultPage(){
		float localScale = scale / baseScale;
		String title = StringTable.getString("SubPopup.155");
		String text = StringTable.getString("SubPopup.156");
		prepareFrame();
		
		float frameX = (MenuScreen.BASE_SCREEN_WIDTH - GameView.commonImage.frames[1].width * scale) / 2;
		float frameY = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		
		renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, scale);
		
		// Built before the switch because cases 14 to 16 put this duration into their message and
		// then reuse timeText for the remaining amount.
		String timeText;
		
		// minutes from 60 seconds on, seconds below
		if(GameView.clearSeconds >= 60)
			timeText = String.format(StringTable.getString("SubPopup.157"), GameView.clearSeconds / 60);
		else
			timeText = String.format(StringTable.getString("SubPopup.158"), GameView.clearSeconds);
		
		// Stays -1 for any resultType not listed, which skips the badge and its text and keeps the
		// default title and message.
		int spriteId = -1;
		
		switch(GameView.resultType){
		case 4:
			spriteId = 3;
			title = StringTable.getString("SubPopup.159");
			// Formats clearSeconds directly rather than timeText, and replaces timeText with a
			// fixed string.
			text = String.format(StringTable.getString("SubPopup.160"), GameView.clearSeconds);
			timeText = StringTable.getString("SubPopup.162");
			break;
		case 14:
			spriteId = 236;
			title = StringTable.getString("SubPopup.163");
			text = String.format(StringTable.getString("SubPopup.164"), timeText);
			// Shows how far currentValue is from this case's target.
			timeText = GameUtils.formatRemaining(GameView.highTarget - GameView.currentValue);
			break;
		case 15:
			spriteId = 235;
			title = StringTable.getString("SubPopup.166");
			text = String.format(StringTable.getString("SubPopup.167"), timeText);
			timeText = GameUtils.formatRemaining(GameView.midTarget - GameView.currentValue);
			break;
		case 16:
			spriteId = 233;
			title = StringTable.getString("SubPopup.169");
			text = String.format(StringTable.getString("SubPopup.170"), timeText);
			timeText = GameUtils.formatRemaining(GameView.lowTarget - GameView.currentValue);
			break;
		}
		
		// additive blending for the glow, then back to normal alpha blending
		GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
		// The glow is drawn with additive blending, so its black areas leave the frame untouched
		// and bright areas only brighten it.
		renderer.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.BASE_SCREEN_WIDTH / 2, frameY + 141 * localScale,
				GameView.commonImage.frames[16].width / 2,
				GameView.commonImage.frames[16].height / 2,
				bobOffset, localScale);
		// Restore this right after the glow; every later sprite and text draw expects the (GL_ONE,
		// GL_ONE_MINUS_SRC_ALPHA) mode and would otherwise be added on top.
		GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);

		if(spriteId >= 0){
			// Centres the badge inside the frame, in unscaled units; a 592-wide frame and a
			// 200-wide badge give 196, which is then scaled by localScale.
			float xOffset = (GameView.commonImage.frames[1].width - Sprites.uiAtlas.frames[spriteId].width) / 2;
			
			renderer.drawSpriteScaled(Sprites.uiAtlas, spriteId, frameX + xOffset * localScale, frameY + 98 * localScale, localScale);
	
			// An empty string draws no time label under the badge.
			if(timeText.length() > 0){	
				painter.setStyle(2, 14, 255, 255, 255, 255);
				painter.setBackgroundColor(0, 89, 103, 255);
				// Centred under the badge: its left edge plus half its width, scaled.
				painter.drawTextScaled(timeText, frameX + (xOffset + Sprites.uiAtlas.frames[spriteId].width / 2) * localScale, frameY + 170 * localScale, 20, -1, localScale, localScale);
			}
		}
		
		painter.setStyle(1, 48, 234, 209, 44, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(title, frameX + 296 * localScale, frameY + 55 * localScale, 20, -4, localScale, localScale);
		
		painter.setStyle(2, 20, 255, 247, 207, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(text, frameX + 296 * localScale, frameY + 239 * localScale, 20, -1, localScale, localScale);
		
		painter.setStyle(1, 40, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		
		if(mode == 0){
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 170 * localScale, frameY + 271 * localScale, localScale);		
			painter.drawTextScaled(StringTable.getString("SubPopup.172"), frameX + 294 * localScale, frameY + 304 * localScale, 20, -2, localScale, localScale);
		
		} else {
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 170, frameY + 271, 20050, 0);
			painter.drawTextScaled(StringTable.getString("SubPopup.173"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
			
		}
	}
	
	/**
	 * Draws a choice popup with a title, a message and two buttons.
	 */
	private void drawChoicePageA(){
		float localScale = scale / baseScale;
		StringTable.getString("SubPopup.174");
		prepareFrame();
		
		float frameX = (MenuScreen.BASE_SCREEN_WIDTH - GameView.commonImage.frames[1].width * scale) / 2;
		float frameY = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		
		renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, scale);

		painter.setStyle(1, 40, 234, 209, 44, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.175"), MenuScreen.BASE_SCREEN_WIDTH / 2, frameY + 60 * localScale, 20, -4, localScale, localScale);
		
		painter.setStyle(2, 20, 255, 247, 207, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.176"), MenuScreen.BASE_SCREEN_WIDTH / 2, frameY + 164 * localScale, 20, -2, localScale, localScale);
		
		painter.setStyle(1, 40, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		
		if(mode == 0){
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 44 * localScale, frameY + 271 * localScale, localScale);		
			painter.drawTextScaled(StringTable.getString("SubPopup.177"), frameX + 168 * localScale, frameY + 304 * localScale, 20, -2, localScale, localScale);		
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 299 * localScale, frameY + 271 * localScale, localScale);		
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.178"), frameX + 423 * localScale, frameY + 304 * localScale, 20, -2, localScale, localScale);		
		
		} else {
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 44, frameY + 271, 30000, 0);
			painter.drawTextScaled(StringTable.getString("SubPopup.179"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 299, frameY + 271, 30030, 0);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.180"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);			
		}
	}
	
	/**
	 * Draws a choice popup with a title, a wrapped message, a second message and two buttons.
	 */
	private void drawChoicePageB(){
		float localScale = scale / baseScale;
		StringTable.getString("SubPopup.181");
		prepareFrame();
		
		float frameX = (MenuScreen.BASE_SCREEN_WIDTH - GameView.commonImage.frames[1].width * scale) / 2;
		float frameY = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		
		renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, scale);

		painter.setStyle(1, 40, 234, 209, 44, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.182"), MenuScreen.BASE_SCREEN_WIDTH / 2, frameY + 60 * localScale, 20, -4, localScale, localScale);
		
		painter.setStyle(2, 20, 255, 247, 207, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		// Wraps the message at 480 units.
		painter.drawTextScaledStyled(StringTable.getString("SubPopup.183"), MenuScreen.BASE_SCREEN_WIDTH / 2, frameY + 130 * localScale, 20, -2, 480, localScale, localScale);

		painter.setStyle(2, 20, 255, 247, 207, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.184"), MenuScreen.BASE_SCREEN_WIDTH / 2, frameY + 240 * localScale, 20, -2, localScale, localScale);
		
		painter.setStyle(1, 40, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		
		if(mode == 0){
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 44 * localScale, frameY + 271 * localScale, localScale);		
			painter.drawTextScaled(StringTable.getString("SubPopup.185"), frameX + 168 * localScale, frameY + 304 * localScale, 20, -2, localScale, localScale);		
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 299 * localScale, frameY + 271 * localScale, localScale);		
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.186"), frameX + 423 * localScale, frameY + 304 * localScale, 20, -2, localScale, localScale);		
		
		} else {
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 44, frameY + 271, 30000, 0);
			painter.drawTextScaled(StringTable.getString("SubPopup.187"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 299, frameY + 271, 30040, 0);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.188"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);			
		}
	}	
}
