package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;

/**
 * Draws the purchase and trade popups. Every draw method centres panel frame 1 of the common image
 * horizontally and around y = 358, then places its parts at offsets from that corner.
 */
public class PopupPanel {

	/** 0 draws plain scaled sprites, otherwise buttons with ids are drawn */
	protected int mode;
	/** Popup scale */
	protected float scale;
	/** Base scale reference */
	protected float baseScale;
	protected float bobOffset;

	/**
	 * Index into the PriceData tables, so it must stay inside their bounds or drawMenu throws.
	 */
	int slot;
	int menuType;

	protected MenuScreen owner;

	protected GlRenderer renderer;

	protected TextRenderer painter;

	/**
	 * Selects the trade value: 50 and 51 give a number, any other value gives an empty string.
	 * open sets it to 40.
	 */
	public int action;

	/**
	 * Opens the popup for the given slot and menu type.
	 */
	void open(int slot, int menuType) {
		this.slot = slot;
		this.menuType = menuType;
		setAction(40);
	}

	/**
	 * Draws the purchase popup for menu types 13 and 14.
	 */
	void drawMenu() {
		// The panel itself is drawn at scale, but every offset and child sprite uses this ratio.
		// For example, scale 1.5 with baseScale 1.0 puts the title 93 units below cy instead of
		// 62.
		float s = this.scale / this.baseScale;
		// Stays empty when menuType is neither 13 nor 14, so the price slot at the bottom then
		// shows nothing.
		String cost = "";
		float cx, cy;
		beginDraw();
		cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f;
		cy = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
		this.renderer.drawSpriteScaled(GameView.commonImage, 1, cx, cy, this.scale);
		switch (this.menuType) {
		case 13: {
			String title = StringTable.getString("MenuAdd.23");
			this.painter.setStyle(1, 40, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			float titleY = 62.0f * s + cy;
			this.painter.drawTextScaled(title, MenuScreen.screenWidth / 2, titleY, 20, -5, s, s);
			// Slot is used directly as the array index.
			int price = PriceData.priceLimits[this.slot];
			int count;
			// The Japanese layout mirrors the icon and text positions
			if (BaseActivity.region == BaseActivity.Region.JP) {
				// Slot 0 shows 6 and slot 1 shows 1 in the formatted text; any other slot shows 0
				// and gets no map icon.
				switch (this.slot) {
				case 0:
					this.renderer.drawSpriteScaled(MapState.mapTexture, 193, cx + 52.0f * s, titleY, s);
					count = 6;
					break;
				case 1:
					this.renderer.drawSpriteScaled(MapState.mapTexture, 194, cx + 52.0f * s, cy + 63.0f * s, s);
					count = 1;
					break;
				default:
					count = 0;
					break;
				}
				cost = Integer.toString(price);
				this.renderer.drawSpriteScaled(GameState2.iconAtlas, 147, cx + 382.0f * s, cy + 88.0f * s, s);
				this.renderer.drawSpriteScaled(GameState2.iconAtlas, 151, cx + 383.0f * s, cy + 85.0f * s, s);
				this.renderer.drawSpriteScaled(GameState2.iconAtlas, 153, cx + 275.0f * s, cy + 146.0f * s, s);
				this.painter.setStyle(2, 18, 255, 255, 255, 255);
				this.painter.setBackgroundColor(0, 0, 0, 255);
				String compound = String.format(StringTable.getString("MenuAdd.24"), count);
				this.painter.drawTextScaled(compound, cx + 413.0f * s, cy + 230.0f * s, 0, -2, s, s);
				break;
			}
			switch (this.slot) {
			case 0:
				this.renderer.drawSpriteScaled(MapState.mapTexture, 193, cx + 333.0f * s, titleY, s);
				count = 6;
				break;
			case 1:
				this.renderer.drawSpriteScaled(MapState.mapTexture, 194, cx + 345.0f * s, cy + 63.0f * s, s);
				count = 1;
				break;
			default:
				count = 0;
				break;
			}
			cost = Integer.toString(price);
			this.renderer.drawSpriteScaled(GameState2.iconAtlas, 147, cx + 107.0f * s, cy + 88.0f * s, s);
			this.renderer.drawSpriteScaled(GameState2.iconAtlas, 151, cx + 108.0f * s, cy + 85.0f * s, s);
			this.renderer.drawSpriteScaled(GameState2.iconAtlas, 153, cx + 275.0f * s, cy + 146.0f * s, s);
			this.painter.setStyle(2, 18, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			String style = String.format(StringTable.getString("MenuAdd.24"), count);
			this.painter.drawTextScaled(style, cx + 134.0f * s, cy + 230.0f * s, 0, -2, s, s);
			break;
		}
		case 14: {
			// Slots 0 and 1 read column 0 of their row; every other slot reads column 1.
			int price;
			if (this.slot != 0 && this.slot != 1) {
				price = PriceData.tieredPrices[this.slot][1];
			} else {
				price = PriceData.tieredPrices[this.slot][0];
			}
			String title = StringTable.getString("MenuAdd.21");
			this.painter.setStyle(1, 40, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(title, MenuScreen.screenWidth / 2, 62.0f * s + cy, 20, -5, s, s);
			int count;
			// The Japanese layout mirrors the icon and text positions
			if (BaseActivity.region == BaseActivity.Region.JP) {
				// Only slots 2 and 3 get a map icon here; slot 2 shows 1 and slot 3 shows 6,
				// others show 0.
				switch (this.slot) {
				case 2:
					this.renderer.drawSpriteScaled(MapState.mapTexture, 192, cx + 52.0f * s, cy + 50.0f * s, s);
					count = 1;
					break;
				case 3:
					this.renderer.drawSpriteScaled(MapState.mapTexture, 191, cx + 52.0f * s, cy + 63.0f * s, s);
					count = 6;
					break;
				default:
					count = 0;
					break;
				}
				cost = Integer.toString(price);
				this.renderer.drawSpriteScaled(GameState2.iconAtlas, 147, cx + 382.0f * s, cy + 88.0f * s, s);
				this.renderer.drawSpriteScaled(GameState2.iconAtlas, 146, cx + 383.0f * s, cy + 107.0f * s, s);
				this.renderer.drawSpriteScaled(GameState2.iconAtlas, 153, cx + 275.0f * s, cy + 146.0f * s, s);
				this.painter.setStyle(2, 18, 255, 255, 255, 255);
				this.painter.setBackgroundColor(0, 0, 0, 255);
				String compound = String.format(StringTable.getString("MenuAdd.22"), count);
				this.painter.drawTextScaled(compound, cx + 411.0f * s, cy + 230.0f * s, 0, -2, s, s);
				break;
			}
			switch (this.slot) {
			case 2:
				this.renderer.drawSpriteScaled(MapState.mapTexture, 192, cx + 350.0f * s, cy + 50.0f * s, s);
				count = 1;
				break;
			case 3:
				this.renderer.drawSpriteScaled(MapState.mapTexture, 191, cx + 341.0f * s, cy + 63.0f * s, s);
				count = 6;
				break;
			default:
				count = 0;
				break;
			}
			cost = Integer.toString(price);
			// The same value serves as the x offset of sprite 147 and the y offset of sprite 146.
			float line = 107.0f * s;
			this.renderer.drawSpriteScaled(GameState2.iconAtlas, 147, cx + line, cy + 88.0f * s, s);
			this.renderer.drawSpriteScaled(GameState2.iconAtlas, 146, cx + 105.0f * s, cy + line, s);
			this.renderer.drawSpriteScaled(GameState2.iconAtlas, 153, cx + 275.0f * s, cy + 146.0f * s, s);
			this.painter.setStyle(2, 18, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			String style = String.format(StringTable.getString("MenuAdd.22"), count);
			this.painter.drawTextScaled(style, cx + 134.0f * s, cy + 230.0f * s, 0, -2, s, s);
			break;
		}
		default:
			break;
		}
		// This style carries over to all three button texts in both branches below.
		this.painter.setStyle(1, 32, 255, 255, 255, 255);
		// Mode 0 draws plain sprites with every offset scaled by s; the other branch registers
		// touch buttons 30000 and 30005.
		if (this.mode == 0) {
			String boxHeight = StringTable.getString("SubPopup.148");
			this.renderer.drawSpriteScaled(GameView.commonImage, 10, cx + 44.0f * s, cy + 268.0f * s, s);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			// Centres the label on button frame 10.
			this.painter.drawTextScaled(boxHeight, cx + (44 + GameView.commonImage.frames[10].width / 2) * s, cy + (268 + GameView.commonImage.frames[10].height / 2) * s, 20, -2, s, s);
			String boxHeight2 = StringTable.getString("SubPopup.149");
			this.renderer.drawSpriteScaled(GameView.commonImage, 10, cx + 299.0f * s, cy + 268.0f * s, s);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(boxHeight2, cx + 372.0f * s, cy + (268 + GameView.commonImage.frames[10].height / 2) * s, 20, -2, s, s);
			this.renderer.drawSpriteRect(GameView.commonImage, 39, cx + 407.0f * s, cy + 279.0f * s, 35.0f * s, 40.0f * s);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(cost, cx + 469.0f * s, cy + (268 + GameView.commonImage.frames[10].height / 2) * s, 20, -2, s, s);
		} else {
			String text = StringTable.getString("SubPopup.148");
			// drawButton sets buttonX, buttonY, buttonWidth, buttonHeight and buttonScale. The
			// label and price below read them, so each label must follow its own button call.
			this.owner.gameState.drawButton(GameView.commonImage, 10, cx + 44.0f, cy + 268.0f, 30000, 0);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(text, this.owner.gameState.buttonX + this.owner.gameState.buttonWidth / 2.0f, this.owner.gameState.buttonY + this.owner.gameState.buttonHeight / 2.0f, 20, -2, this.owner.gameState.buttonScale, this.owner.gameState.buttonScale);
			String text2 = StringTable.getString("SubPopup.149");
			// Overwrites the button geometry from the first button, so text2, sprite 39 and the
			// cost are placed relative to this one.
			this.owner.gameState.drawButton(GameView.commonImage, 10, cx + 299.0f, cy + 268.0f, 30005, 0);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(text2, this.owner.gameState.buttonX + 73.0f * this.owner.gameState.buttonScale, this.owner.gameState.buttonY + this.owner.gameState.buttonHeight / 2.0f, 20, -2, this.owner.gameState.buttonScale, this.owner.gameState.buttonScale);
			this.renderer.drawSpriteRect(GameView.commonImage, 39, this.owner.gameState.buttonX + 108.0f * this.owner.gameState.buttonScale, this.owner.gameState.buttonY + 11.0f * this.owner.gameState.buttonScale, 35.0f * this.owner.gameState.buttonScale, 40.0f * this.owner.gameState.buttonScale);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(cost, this.owner.gameState.buttonX + 170.0f * this.owner.gameState.buttonScale, this.owner.gameState.buttonY + this.owner.gameState.buttonHeight / 2.0f, 20, -2, this.owner.gameState.buttonScale, this.owner.gameState.buttonScale);
		}
	}

	/**
	 * Compute the trade-value text displayed on the Gold/Candy trade popups.
	 */
	String getTradeValueText() {
		// Value = (levels[0] - 1) * modifier + adjusted. The string table entries override the
		// GameConfig2 fallbacks. For example, level 5 with modifier 100 and adjusted 1000 gives 4
		// * 100 + 1000 = 1400. At level 1 only the adjusted value remains.
		switch (this.action) {
		case 50:
			return GameUtils.formatThousands((GameView.playerData.levels[0] - 1) * StringTable.getIntegerOr("TRADE_VALUE_GOLD_MODIFY", GameConfig2.saveIntervalMs).intValue() + StringTable.getIntegerOr("TRADE_VALUE_GOLD_ADJUSTED", GameConfig2.maxGold).intValue());
		case 51:
			return GameUtils.formatThousands((GameView.playerData.levels[0] - 1) * StringTable.getIntegerOr("TRADE_VALUE_CANDY_MODIFY", GameConfig2.maxScore).intValue() + StringTable.getIntegerOr("TRADE_VALUE_CANDY_ADJUSTED", GameConfig2.maxExp).intValue());
		default:
			return "";
		}
	}

	/**
	 * Draws the trade popup with card sprite 217.
	 */
	void drawGoldTrade() {
		float s = this.scale / this.baseScale;
		beginDraw();
		float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f;
		float cy = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
		this.renderer.drawSpriteScaled(GameView.commonImage, 1, cx, cy, this.scale);
		String title = StringTable.getString("MenuAdd.11");

		// Only the title uses this orange style. Each later text sets its own style first.
		this.painter.setStyle(1, 56, 244, 159, 10, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(title, MenuScreen.screenWidth / 2, 44 * s + cy, 20, -5, s, s);

		this.renderer.drawSpriteRect(GameState2.popupAtlas, 285, cx + 31 * s, cy + 86 * s, 531 * s, 157 * s);
		this.renderer.drawSpriteRect(GameState2.popupAtlas, 2, cx + 120 * s, cy + 110 * s, 71 * s, 81 * s);

		this.renderer.drawSpriteScaled(GameState2.popupAtlas, 80, cx + 243 * s, cy + 130 * s, s);
		this.renderer.drawSpriteRect(GameState2.popupAtlas, 217, cx + 319 * s, cy + 100 * s, 182 * s, 108 * s);

		String text = StringTable.getString("MenuAdd.19");
		this.painter.setStyle(2, 30, 255, 255, 255, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(text, cx + 108 * s, cy + 204 * s, 0, -2, s, s);

		// The text is empty unless action is 50 or 51.
		String text2 = String.format(StringTable.getString("MenuAdd.28"), this.getTradeValueText());
		this.painter.setStyle(2, 36, 255, 255, 0, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(text2, cx + 332 * s, cy + 198 * s, 0, -2, s, s);

		String notice = StringTable.getString("MenuAdd.15");
		this.painter.setStyle(2, 18, 255, 255, 255, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(notice, cx + 177 * s, cy + 258 * s, 0, -2, s, s);
		// Mode 0 draws only the sprite; other modes register button 30051 plus button 30000.
		if (this.mode == 0) {
			this.renderer.drawSpriteScaled(GameState2.popupAtlas, 286, cx + 178 * s, cy + 288 * s, s);
			String buttonLabel = StringTable.getString("MenuAdd.25");
			this.painter.setStyle(1, 30, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(buttonLabel, cx + 339 * s, cy + 303 * s, 0, -2, s, s);
		} else {
			// The label below reads the geometry this call sets, so it must be drawn before the
			// next drawButton overwrites it.
			this.owner.gameState.drawButton(GameState2.popupAtlas, 286, cx + 178.0f, cy + 288.0f, 30051, 0);
			String text3 = StringTable.getString("MenuAdd.25");
			this.painter.setStyle(1, 30, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(text3, this.owner.gameState.buttonX + 161.0f * this.owner.gameState.buttonScale, this.owner.gameState.buttonY + 15.0f * this.owner.gameState.buttonScale, 0, -2, this.owner.gameState.buttonScale, this.owner.gameState.buttonScale);
			// Drawn last, so after this method the shared button geometry describes button 30000.
			this.owner.gameState.drawButton(GameState2.popupAtlas, 78, cx - 20.0f, cy + 310.0f, 30000, 0);
		}
	}

	/**
	 * Draws the trade popup with card sprite 228.
	 */
	void drawCandyTrade() {
		float s = this.scale / this.baseScale;
		beginDraw();
		float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f;
		float cy = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
		this.renderer.drawSpriteScaled(GameView.commonImage, 1, cx, cy, this.scale);
		String title = StringTable.getString("MenuAdd.12");

		this.painter.setStyle(1, 56, 244, 159, 10, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(title, MenuScreen.screenWidth / 2, 44 * s + cy, 20, -5, s, s);

		this.renderer.drawSpriteRect(GameState2.popupAtlas, 285, cx + 31 * s, cy + 86 * s, 531 * s, 157 * s);
		this.renderer.drawSpriteRect(GameState2.popupAtlas, 2, cx + 120 * s, cy + 110 * s, 71 * s, 81 * s);

		this.renderer.drawSpriteScaled(GameState2.popupAtlas, 80, cx + 243 * s, cy + 130 * s, s);
		this.renderer.drawSpriteRect(GameState2.popupAtlas, 228, cx + 319 * s, cy + 100 * s, 182 * s, 108 * s);

		String text = StringTable.getString("MenuAdd.19");
		this.painter.setStyle(2, 30, 255, 255, 255, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(text, cx + 108 * s, cy + 204 * s, 0, -2, s, s);

		String text2 = String.format(StringTable.getString("MenuAdd.28"), this.getTradeValueText());
		this.painter.setStyle(2, 36, 255, 255, 0, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(text2, cx + 332 * s, cy + 198 * s, 0, -2, s, s);

		String notice = StringTable.getString("MenuAdd.16");
		this.painter.setStyle(2, 18, 255, 255, 255, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(notice, cx + 177 * s, cy + 258 * s, 0, -2, s, s);
		if (this.mode == 0) {
			this.renderer.drawSpriteScaled(GameState2.popupAtlas, 286, cx + 178 * s, cy + 288 * s, s);
			String buttonLabel = StringTable.getString("MenuAdd.25");
			this.painter.setStyle(1, 30, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(buttonLabel, cx + 339 * s, cy + 303 * s, 0, -2, s, s);
		} else {
			// The label below reads the geometry this call sets, so it must be drawn before the
			// next drawButton overwrites it.
			this.owner.gameState.drawButton(GameState2.popupAtlas, 286, cx + 178.0f, cy + 288.0f, 30052, 0);
			String text3 = StringTable.getString("MenuAdd.25");
			this.painter.setStyle(1, 30, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(text3, this.owner.gameState.buttonX + 161.0f * this.owner.gameState.buttonScale, this.owner.gameState.buttonY + 15.0f * this.owner.gameState.buttonScale, 0, -2, this.owner.gameState.buttonScale, this.owner.gameState.buttonScale);
			this.owner.gameState.drawButton(GameState2.popupAtlas, 78, cx - 20.0f, cy + 310.0f, 30000, 0);
		}
	}

}
