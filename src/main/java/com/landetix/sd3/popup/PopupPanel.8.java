package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.text.GameConfig2;
import com.landetix.text.TextRenderer;

/**
 * Draws the menu popup panels. Each draw method recomputes the panel position from commonImage
 * frame 1 and the current scale on every call.
 */
public class PopupPanel {

	protected com.landetix.text.MenuScreen owner;
	protected com.landetix.graphics.GlRenderer renderer;
	protected TextRenderer painter;

	protected float alpha;
	protected float scale;
	protected float baseScale;
	public int frame;

	public int amount;
	protected int mode;
	com.landetix.graphics.TextureAtlas bgTexture;

	void drawRewardDialog() {
		// drawScale is taken before updateAnimation() runs, while panelX and panelY are computed
		// after it. If that call changes scale, the offsets and the panel position use different
		// values. With scale 1.2 and baseScale 1.5, an offset of 100 becomes 80.
		float drawScale = scale / baseScale;
		updateAnimation();
		// The panel is centred horizontally using frames[1].offsetX as its extent and vertically
		// about y = 358 using frames[1].width. With screenWidth 1280, offsetX 600 and scale 1,
		// panelX is 340.
		float panelX = (com.landetix.text.MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].offsetX * scale) / 2.0f;
		float panelY = 358.0f - com.landetix.text.GameView.commonImage.frames[1].width / 2 * scale;

		renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 1, panelX, panelY, scale);

		String title = com.landetix.config.StringTable.getString("MenuAdd.13");
		painter.setStyle(1, 56, 244, 159, 10, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(title, com.landetix.text.MenuScreen.screenWidth / 2,
				panelY + 44.0f * drawScale, 20, -5, drawScale, drawScale);

		// Decorative sprites
		renderer.drawSpriteRect(Sprites.popupImage, 285,
				panelX + 31.0f * drawScale, panelY + 86.0f * drawScale,
				531.0f * drawScale, 157.0f * drawScale);
		renderer.drawSpriteRect(Sprites.popupImage, 2,
				panelX + 120.0f * drawScale, panelY + 110.0f * drawScale,
				71.0f * drawScale, 81.0f * drawScale);
		renderer.drawSpriteScaled(Sprites.popupImage, 80,
				panelX + 243.0f * drawScale, panelY + 130.0f * drawScale, drawScale);
		renderer.drawSpriteRect(Sprites.popupImage, 283,
				panelX + 319.0f * drawScale, panelY + 100.0f * drawScale,
				182.0f * drawScale, 108.0f * drawScale);

		// Description text
		String desc1 = com.landetix.config.StringTable.getString("MenuAdd.20");
		painter.setStyle(2, 30, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(desc1, panelX + 108.0f * drawScale, panelY + 204.0f * drawScale,
				0, -2, drawScale, drawScale);

		String desc2 = com.landetix.config.StringTable.getString("MenuAdd.27");
		painter.setStyle(2, 36, 255, 255, 0, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(desc2, panelX + 332.0f * drawScale, panelY + 198.0f * drawScale,
				0, -2, drawScale, drawScale);

		String desc3 = com.landetix.config.StringTable.getString("MenuAdd.17");
		painter.setStyle(2, 18, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(desc3, panelX + 177.0f * drawScale, panelY + 258.0f * drawScale,
				0, -2, drawScale, drawScale);

		// Mode 0 draws the button art as a plain sprite at drawScale offsets. Any other mode goes
		// through drawButton with unscaled offsets and adds a second button at panelX - 20.
		if (mode == 0) {
			renderer.drawSpriteScaled(Sprites.popupImage, 286, panelX + 178.0f * drawScale, panelY + 288.0f * drawScale, drawScale);
			painter.setStyle(1, 30, 255, 255, 255, 255);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(com.landetix.config.StringTable.getString("MenuAdd.26"),
					panelX + 339.0f * drawScale, panelY + 303.0f * drawScale,
					0, -2, drawScale, drawScale);
		} else {
			// The label below is placed from buttonX, buttonY and buttonScale, read straight after
			// this call, so it must stay between this button and the next drawButton.
			owner.sprites.drawButton(Sprites.popupImage, 286, panelX + 178.0f, panelY + 288.0f, 30053, 0);
			painter.setStyle(1, 30, 255, 255, 255, 255);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(com.landetix.config.StringTable.getString("MenuAdd.26"),
					owner.sprites.buttonX + 161.0f * owner.sprites.buttonScale, owner.sprites.buttonY + 15.0f * owner.sprites.buttonScale,
					0, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
			owner.sprites.drawButton(Sprites.popupImage, 78, panelX - 20.0f, panelY + 310.0f, 30000, 0);
		}
	}

	/**
	 * Same layout as drawRewardDialog. Only the title key, the right-hand sprite (284 instead of
	 * 283), the description keys and the first button id (30054 instead of 30053) differ.
	 */
	void drawRewardDialogAlt() {
		float drawScale = scale / baseScale;
		updateAnimation();
		float panelX = (com.landetix.text.MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].offsetX * scale) / 2.0f;
		float panelY = 358.0f - com.landetix.text.GameView.commonImage.frames[1].width / 2 * scale;

		renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 1, panelX, panelY, scale);

		String title = com.landetix.config.StringTable.getString("MenuAdd.14");
		painter.setStyle(1, 56, 244, 159, 10, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(title, com.landetix.text.MenuScreen.screenWidth / 2,
				panelY + 44.0f * drawScale, 20, -5, drawScale, drawScale);

		// Decorative sprites
		renderer.drawSpriteRect(Sprites.popupImage, 285,
				panelX + 31.0f * drawScale, panelY + 86.0f * drawScale,
				531.0f * drawScale, 157.0f * drawScale);
		renderer.drawSpriteRect(Sprites.popupImage, 2,
				panelX + 120.0f * drawScale, panelY + 110.0f * drawScale,
				71.0f * drawScale, 81.0f * drawScale);
		renderer.drawSpriteScaled(Sprites.popupImage, 80,
				panelX + 243.0f * drawScale, panelY + 130.0f * drawScale, drawScale);
		renderer.drawSpriteRect(Sprites.popupImage, 284,
				panelX + 319.0f * drawScale, panelY + 100.0f * drawScale,
				182.0f * drawScale, 108.0f * drawScale);

		// Description text
		String desc1 = com.landetix.config.StringTable.getString("MenuAdd.20");
		painter.setStyle(2, 30, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(desc1, panelX + 108.0f * drawScale, panelY + 204.0f * drawScale,
				0, -2, drawScale, drawScale);

		String desc2 = com.landetix.config.StringTable.getString("MenuAdd.20");
		painter.setStyle(2, 36, 255, 255, 0, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(desc2, panelX + 332.0f * drawScale, panelY + 198.0f * drawScale,
				0, -2, drawScale, drawScale);

		String desc3 = com.landetix.config.StringTable.getString("MenuAdd.18");
		painter.setStyle(2, 18, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(desc3, panelX + 177.0f * drawScale, panelY + 258.0f * drawScale,
				0, -2, drawScale, drawScale);

		if (mode == 0) {
			renderer.drawSpriteScaled(Sprites.popupImage, 286, panelX + 178.0f * drawScale, panelY + 288.0f * drawScale, drawScale);
			painter.setStyle(1, 30, 255, 255, 255, 255);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(com.landetix.config.StringTable.getString("MenuAdd.26"),
					panelX + 339.0f * drawScale, panelY + 303.0f * drawScale,
					0, -2, drawScale, drawScale);
		} else {
			owner.sprites.drawButton(Sprites.popupImage, 286, panelX + 178.0f, panelY + 288.0f, 30054, 0);
			painter.setStyle(1, 30, 255, 255, 255, 255);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(com.landetix.config.StringTable.getString("MenuAdd.26"),
					owner.sprites.buttonX + 161.0f * owner.sprites.buttonScale, owner.sprites.buttonY + 15.0f * owner.sprites.buttonScale,
					0, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
			owner.sprites.drawButton(Sprites.popupImage, 78, panelX - 20.0f, panelY + 310.0f, 30000, 0);
		}
	}

	private void drawConfirmPanel() {
		float drawScale = scale / baseScale;
		updateAnimation();
		float panelX = (com.landetix.text.MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].offsetX * scale) / 2.0f;
		// This panel is centred about y = 338, 20 higher than the two reward dialogs.
		float panelY = 338.0f - com.landetix.text.GameView.commonImage.frames[1].width / 2 * scale;

		renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 1, panelX, panelY, scale);

		// Additive blending for the icon
		GLES11.glBlendFunc(1, 1);
		// Drawn with the additive mode set just above. It pivots on half of frame 91's offsetX and
		// width and is scaled to 1.2 times the panel's drawScale.
		renderer.drawSpriteRotatedQuad(owner.mapView.mapTexture, 91,
				panelX + 297.0f * drawScale, panelY + 173.0f * drawScale,
				owner.mapView.mapTexture.frames[91].offsetX / 2,
				owner.mapView.mapTexture.frames[91].width / 2,
				alpha, 1.2f * drawScale);
		// Sets blending to GL_ONE, GL_ONE_MINUS_SRC_ALPHA for everything drawn after the icon.
		// Without it, the title, text and button below would be added onto the panel instead of
		// blended over it.
		GLES11.glBlendFunc(1, 771);

		String title = com.landetix.config.StringTable.getString("MenuAdd.39");
		painter.setStyle(1, 48, 234, 209, 44, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(title, panelX + 295.0f * drawScale, panelY + 57.0f * drawScale,
				20, -4, drawScale, drawScale);

		renderer.drawSpriteScaled(owner.sprites.iconImage, 6, panelX + 246.0f * drawScale, panelY + 118.0f * drawScale, 1.0f * drawScale);

		String desc = com.landetix.config.StringTable.getString("MenuAdd.40");
		painter.setStyle(2, 20, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(desc, panelX + 297.0f * drawScale, panelY + 255.0f * drawScale,
				20, -1, drawScale, drawScale);

		// One style serves the confirm label in both branches.
		painter.setStyle(1, 40, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);

		if (mode == 0) {
			renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 10,
					panelX + 170.0f * drawScale, panelY + 271.0f * drawScale, drawScale);
			String confirmText = com.landetix.config.StringTable.getString("MenuAdd.41");
			painter.drawTextScaled(confirmText,
					panelX + 294.0f * drawScale, panelY + 304.0f * drawScale,
					20, -2, drawScale, drawScale);
		} else {
			// The label is centred on the button using the buttonWidth and buttonHeight read after
			// this call.
			owner.sprites.drawButton(com.landetix.text.GameView.commonImage, 10,
					panelX + 170.0f, panelY + 271.0f, 20050, 0);
			String confirmText = com.landetix.config.StringTable.getString("MenuAdd.41");
			painter.drawTextScaled(confirmText,
					owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
					owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
					20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
		}
	}

	public void drawBackground() {
		renderer.drawSpriteCentered(bgTexture, 0,
				com.landetix.text.MenuScreen.screenWidth / 2,
				com.landetix.text.MenuScreen.screenHeight / 2,
				1.0f);
	}

	public void drawGoldCounter() {
		updateAnimation();

		// This panel is always laid out at scale 1.0, whatever updateAnimation() leaves in scale.
		float panelX = (com.landetix.text.MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].offsetX * 1.0f) / 2.0f;
		float panelY = 338.0f - com.landetix.text.GameView.commonImage.frames[1].width * 1.0f / 2.0f;

		renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 1, panelX, panelY, 1.0f);
		renderer.drawSprite(owner.sprites.iconImage, 38, panelX + 203.0f, panelY + 43.0f);

		String priceText;
		String shortageText;

		// Cases 0 to 2 each read their own SAM_GOLD_COUNT key, with a different GameConfig2 field
		// as the second argument. Any other currentPopup leaves both texts empty, so only the
		// panel, icon and button appear.
		switch (PopupScreen.currentPopup) {
		case 0:
			int goldCount1 = com.landetix.config.StringTable.getIntegerOr("SAM_GOLD_COUNT_1", GameConfig2.timeoutMs);
			// The MenuAdd.67 and MenuAdd.80 strings must hold a format specifier that accepts an
			// int, or String.format throws.
			priceText = String.format(com.landetix.config.StringTable.getString("MenuAdd.67"), goldCount1);
			// The shortage is focusedItem minus the configured count and is shown with its sign.
			// For example, focusedItem 50 against a count of 80 prints -30.
			int shortage1 = PopupScreen.focusedItem - goldCount1;
			shortageText = String.format(com.landetix.config.StringTable.getString("MenuAdd.80"), shortage1);
			break;
		case 1:
			int goldCount2 = com.landetix.config.StringTable.getIntegerOr("SAM_GOLD_COUNT_2", GameConfig2.memoryLimit);
			priceText = String.format(com.landetix.config.StringTable.getString("MenuAdd.67"), goldCount2);
			int shortage2 = PopupScreen.focusedItem - goldCount2;
			shortageText = String.format(com.landetix.config.StringTable.getString("MenuAdd.80"), shortage2);
			break;
		case 2:
			int goldCount3 = com.landetix.config.StringTable.getIntegerOr("SAM_GOLD_COUNT_3", GameConfig2.bonusLimit);
			priceText = String.format(com.landetix.config.StringTable.getString("MenuAdd.67"), goldCount3);
			int shortage3 = PopupScreen.focusedItem - goldCount3;
			shortageText = String.format(com.landetix.config.StringTable.getString("MenuAdd.80"), shortage3);
			break;
		default:
			priceText = "";
			shortageText = "";
			break;
		}

		painter.setStyle(1, 30, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawText2(priceText, panelX + 296.0f, panelY + 208.0f, -3, 20);

		painter.setStyle(1, 24, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawText2(shortageText, panelX + 296.0f, panelY + 240.0f, -3, 20);

		// Button
		owner.sprites.drawButton(com.landetix.text.GameView.commonImage, 10, panelX + 173.0f, panelY + 278.0f, 30000, 0);
		painter.setStyle(1, 34, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(com.landetix.config.StringTable.getString("MenuAdd.41"),
				owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
				owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
				20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
	}

	/** Level-up panel showing the current and the next level bonus. */
	public void drawLevelUpInfo() {
		float scale1 = scale;
		float baseScale1 = baseScale;

		float panelX, panelY;

		updateAnimation();
		panelX = (com.landetix.text.MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].offsetX * scale) / 2.0f;
		panelY = 338.0f - com.landetix.text.GameView.commonImage.frames[1].width * scale / 2.0f;

		renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 1, panelX, panelY, scale);

		String boostName;

		// Title
		boostName = com.landetix.config.StringTable.getString("MenuAdd.60");
		painter.setStyle(1, 40, 235, 145, 48, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawText2(boostName, panelX + 328.0f, panelY + 50.0f, -3, 20);

		// Description
		boostName = com.landetix.config.StringTable.getString("MenuAdd.61");
		painter.setStyle(1, 24, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawText2(boostName, panelX + 328.0f, panelY + 103.0f, -2, 20);

		renderer.drawSprite(owner.sprites.iconImage, 20, panelX + 228.0f, panelY + 138.0f);

		boostName = com.landetix.config.StringTable.getString("MenuAdd.57");
		painter.setStyle(1, 30, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawText2(boostName, panelX + 305.0f, panelY + 159.0f, -2, 0);

		// Current level
		renderer.drawSprite(owner.sprites.iconImage, 44, panelX + 313.0f, panelY + 229.0f);
		renderer.drawSprite(owner.sprites.iconImage, 43, panelX + 157.0f, panelY + 206.0f);
		// The bonus is 10% per level. At bonusLevel 3 the current column shows Lv.3 and +30%, and
		// the next column shows Lv.4 and +40%.
		boostName = "Lv." + com.landetix.text.GameView.bonusLevel;
		painter.setStyle(1, 22, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawText2(boostName, panelX + 223.0f, panelY + 230.0f, -2, 20);

		// Current bonus
		boostName = "+" + com.landetix.text.GameView.bonusLevel * 10 + "%";
		painter.setStyle(1, 30, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawText2(boostName, panelX + 223.0f, panelY + 260.0f, -2, 20);

		// Next level
		renderer.drawSprite(owner.sprites.iconImage, 43, panelX + 367.0f, panelY + 206.0f);
		boostName = "Lv." + (com.landetix.text.GameView.bonusLevel + 1);
		painter.setStyle(1, 22, 93, 255, 249, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawText2(boostName, panelX + 434.0f, panelY + 230.0f, -2, 20);

		// Next bonus
		boostName = "+" + (com.landetix.text.GameView.bonusLevel + 1) * 10 + "%";
		painter.setStyle(1, 30, 93, 255, 249, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawText2(boostName, panelX + 434.0f, panelY + 260.0f, -2, 20);

		// Buttons
		painter.setStyle(1, 40, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		// This button's label uses the size-40 style set just above. The second button's label
		// resets it to 30.
		owner.sprites.drawButton(com.landetix.text.GameView.commonImage, 10, panelX + 54.0f, panelY + 293.0f, 30000, 0);
		painter.drawTextScaled(com.landetix.config.StringTable.getString("MenuAdd.63"),
				owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
				owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
				20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);

		// The label, icon and cost after this call are all positioned from this second button's
		// buttonX, buttonY and buttonScale, so they must follow it.
		owner.sprites.drawButton(com.landetix.text.GameView.commonImage, 10, panelX + 354.0f, panelY + 293.0f, 30045, 0);
		painter.setStyle(1, 30, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(com.landetix.config.StringTable.getString("Popup.360"),
				owner.sprites.buttonX + 41.0f * owner.sprites.buttonScale,
				owner.sprites.buttonY + 16.0f * owner.sprites.buttonScale,
				0, -3, owner.sprites.buttonScale, owner.sprites.buttonScale);

		// Icon and cost
		renderer.drawSpriteRect(owner.sprites.iconImage, 21,
				owner.sprites.buttonX + 102.0f * owner.sprites.buttonScale,
				owner.sprites.buttonY + 11.0f * owner.sprites.buttonScale,
				35.0f * owner.sprites.buttonScale, 44.0f * owner.sprites.buttonScale);

		// Indexes levelUpCosts by the current bonusLevel, so bonusLevel must stay between 0 and
		// levelUpCosts.length - 1, or this throws ArrayIndexOutOfBoundsException.
		boostName = String.format("%d", com.landetix.text.GameView.levelUpCosts[com.landetix.text.GameView.bonusLevel]);
		painter.setStyle(1, 30, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(boostName,
				owner.sprites.buttonX + 172.0f * owner.sprites.buttonScale,
				owner.sprites.buttonY + 33.0f * owner.sprites.buttonScale,
				20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
	}

	private void clearState() {
	}

	public void onShow() {
	}

	protected void onOptionChanged(int panelType) {
	}
}
