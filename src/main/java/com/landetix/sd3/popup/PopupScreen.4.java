package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.response.Analytics;
import com.landetix.response.NetConfig;
import com.landetix.text.FormationData;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameContext;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.thumbnail.UnitRoster;

/** Popup screen: draws list cards and the result panel. */
public class PopupScreen {
	/**
	 * Passed to addStaminaRefill as the source when the phase 2 timer runs out.
	 */
	private static final int REFILL_SOURCE_SHOP_GEM = 19; // 0x13

	private int popupMode;
	protected float alpha2;
	private int phase;
	private int phaseTimer;
	private float reelPos;
	private float popupOffset;
	protected GameContext gameView;
	protected GlRenderer renderer2;
	protected TextRenderer textRenderer;
	private float phase2;

	/**
	 * Draws one card for allFormations entry i. Every layout offset is added to w or h before
	 * scaling by bw, so w and h are unscaled layout units while x and y are already screen
	 * positions.
	 */
	private void drawItemCard(int i, float x, float y, float w, float h, float bw) {
		renderer2.drawScaled(Sprites.popupImage, 196, x + w * bw, y + h * bw, bw);

		// i must be a valid index into allFormations.
		FormationData ia =  UnitRoster.allFormations.get(i);
		// A negative ownerId always gets the placeholder frame 197 instead of a thumbnail.
		if (ia.ownerId >= 0L) {
			String unitPath;
			if (ia.unitIndex >= 0) {  unitPath = UnitRoster.allUnits.get(ia.unitIndex).thumbnailPath; }
			else { unitPath = StringTable.getString("Popup.65"); }

			// With loaded thumbnails, the cached image of the unit is drawn. Otherwise the
			// thumbnail is drawn from its path, and an empty path falls back to frame 197.
			if (GameConfig2.useLoadedThumbnails) {
				if (ia.unitIndex > 0 && UnitRoster.allUnits.get(ia.unitIndex) != null) {
					GameView.thumbnailLoader.drawThumbnailImage(x + (32.0f + w) * bw, y + (23.0f + h) * bw, Sprites.popupImage.frames[197].width * bw, Sprites.popupImage.frames[197].height * bw, UnitRoster.allUnits.get(ia.unitIndex).thumbnailImage);

				} else renderer2.drawScaled(Sprites.popupImage, 197, x + (32.0f + w) * bw , y + (23.0f + h)* bw, bw);
			} else
				if (unitPath.isEmpty()) {
					renderer2.drawScaled(Sprites.popupImage, 197, x + (32.0f + w) * bw , y + (23.0f + h)* bw, bw);
				} else {
					GameView.thumbnailLoader.drawThumbnailPath(x + (32.0f + w) * bw, y + (23.0f + h) * bw, Sprites.popupImage.frames[197].width * bw, Sprites.popupImage.frames[197].height * bw, unitPath);
				}
		} else { renderer2.drawScaled(Sprites.popupImage, 197, x + (32.0f + w) * bw , y + (23.0f + h)* bw, bw); }

		textRenderer.setFont(2, 0x12, 73, 61, 36, 255);
		textRenderer.drawTextBox(ia.title, x + (109.0f + w) * bw, y + (23.0f + h) * bw, 0, -1, 210, bw, bw);

		textRenderer.setFont(2, 16, 0, 0, 0, 255);
		float left = x + (109.0f + w) * bw;
		float top = y + (68.0f + h) * bw;
		// The expiry line shows the time left until expireTime, formatted by GameUtils.
		textRenderer.drawText(String.format(StringTable.getString("Popup.66"), new Object[] { GameUtils.formatRemaining(ia.expireTime) }), left, top, 0, -1, bw, bw);

		// Icon for the item type; only type 6 resolves an Item entry.
		Item item = null;
		// Item types not listed here draw no icon, and item stays null.
		switch (ia.itemType) {
			case 1:
				renderer2.drawSized(Sprites.popupImage, 1, x + (353.0f + w) * bw, y + (25.0f + h) * bw, 42.0f * bw, 43.0f * bw);
				break;
			case 2:
				renderer2.drawSized(Sprites.popupImage, 2, x + (356.0f + w) * bw, y + (22.0f + h) * bw, bw * 46.0f, bw * 49.0f);
				break;
			case 3:
				renderer2.drawSized(GameView.commonImage, 57, x + (352.0f + w) * bw , y + (25.0f + h)* bw, 51.0f * bw, 48.0f * bw);
				break;
			case 4:
				renderer2.drawSized(Sprites.popupImage, 3, x + (350.0f + w) * bw, y + (23.0f + h) * bw, 51.0f * bw, 38.0f * bw);
				break;
			case 14:
				renderer2.drawSized(Sprites.popupImage, 236, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 15:
				renderer2.drawSized(Sprites.popupImage, 235, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 17:
				renderer2.drawSized(Sprites.popupImage, 187, x + (350.0f + w) * bw, y + (23.0f + h) * bw, 48.0f * bw, 48 * bw);
				break;
			case 18:
				renderer2.drawSized(Sprites.popupImage, 43, x + (350.0f + w) * bw, y + (23.0f + h) * bw, 48.0f * bw, 48 * bw);
				break;
			case 19:
				renderer2.drawSized(Sprites.itemImage, 0, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 20:
				renderer2.drawSized(Sprites.itemImage, 1, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 31:
				renderer2.drawSized(Sprites.itemImage, 2, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 32:
				renderer2.drawSized(Sprites.itemImage, 4, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 33:
				renderer2.drawSized(Sprites.itemImage, 5, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 34:
				renderer2.drawSized(Sprites.itemImage, 3, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 44:
				renderer2.drawSized(Sprites.itemImage, 7, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 45:
				renderer2.drawSized(GameView.commonImage, 42, x + (355.0f + w) * bw , y + (21.0f + h)* bw, 46.0f * bw, 52.0f * bw);
				break;
			case 46:
				renderer2.drawSized(Sprites.itemImage, 6, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 53:
				renderer2.drawSized(Sprites.itemImage, 15, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 54:
				renderer2.drawSized(Sprites.itemImage, 16, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 55:
				renderer2.drawSized(Sprites.itemImage, 17, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 56:
				renderer2.drawSized(Sprites.itemImage, 9, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 57:
				renderer2.drawSized(Sprites.itemImage, 10, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 62:
				renderer2.drawSized(Sprites.itemImage, 12, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 63:
				renderer2.drawSized(Sprites.itemImage, 13, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 64:
				renderer2.drawSized(Sprites.itemImage, 14, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 65:
				renderer2.drawSized(Sprites.itemImage, 18, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 66:
				renderer2.drawSized(Sprites.itemImage, 19, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 67:
				renderer2.drawSized(Sprites.itemImage, 20, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 68:
				renderer2.drawSized(Sprites.itemImage, 21, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 69:
				renderer2.drawSized(Sprites.itemImage, 22, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 70:
				renderer2.drawSized(Sprites.itemImage, 23, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 71:
				renderer2.drawSized(Sprites.itemImage, 24, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 72:
				renderer2.drawSized(Sprites.itemImage, 8, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 73:
				renderer2.drawSized(Sprites.itemImage, 11, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 74:
				renderer2.drawSized(Sprites.itemImage, 26, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 75:
				renderer2.drawSized(Sprites.itemImage, 27, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 76:
				renderer2.drawSized(Sprites.itemImage, 28, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 81:
				renderer2.drawSized(GameView.commonImage, 43, x + (352.0f + w) * bw , y + (20.0f + h)* bw, 46.0f * bw, 46.0f * bw);
				break;
			case 82:
				renderer2.drawSized(GameView.commonImage, 44, x + (352.0f + w) * bw , y + (20.0f + h)* bw, 46.0f * bw, 46.0f * bw);
				break;
			case 111:
				renderer2.drawSized(Sprites.itemImage, 29, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 112:
				renderer2.drawSized(Sprites.itemImage, 30, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 11:
				renderer2.drawSized(Sprites.popupImage, 233, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 29:
				renderer2.drawSized(GameView.commonImage, 41, x + (352.0f + w) * bw , y + (25.0f + h)* bw, 51.0f * bw, 48.0f * bw);
				break;
			case 38:
				renderer2.drawSized(Sprites.popupImage, 273, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 40:
				renderer2.drawSized(Sprites.popupImage, 275, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 84:
				renderer2.drawSized(Sprites.itemImage, 25, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 6:
				// itemCode packs the table (thousands) and the entry within it; 28 entries per atlas, 6 frames each
				int book = ia.itemCode / 1000;
				// The first index comes from the thousands part of itemCode, the second from the
				// remainder.
				item = GameView.characterTable[book][ia.itemCode % 1000];
				int subBook = (ia.itemCode % 1000) / 28;
				// Worked example: itemCode 2031 gives table 2, entry 31, atlas 31 / 28 = 1, and
				// page iconBase + (31 - 28) * 6 = iconBase + 18.
				int page = item.iconBase + (ia.itemCode % 1000 - subBook * 28) * 6;
				renderer2.drawSized(GameView.characterImages[subBook], page, x + (346.0f + w) * bw, y + (22.0f + h) * bw, bw * 58.0f, bw * 58.0f);
				break;
		}
		String text;
		switch (ia.itemType) {
		case 6:
			textRenderer.setFont(2, 0x12, 255, 255, 255, 255);
			textRenderer.setOutline(0, 0, 0, 255);
			// The table number is shown one-based, so itemCode 2031 is labelled 3.
			if (item != null)
				text = ((ia.itemCode/ 1000) + 1) + StringTable.getString("MenuAdd.45") + item.name;
			else
				text = ((ia.itemCode/ 1000) + 1) + StringTable.getString("MenuAdd.45");
			break;
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
			textRenderer.setFont(2, 0x0F, 255, 255, 255, 255);
			textRenderer.setOutline(0, 0, 0, 255);
			// Looks up the name key by itemType, so itemNameKeys must have at least 74 entries.
			text = StringTable.getString(NetConfig.itemNameKeys[ia.itemType]);
			break;
		default:
			textRenderer.setFont(2, 0x12, 255, 255, 255, 255);
			textRenderer.setOutline(0, 0, 0, 255);
			// Every type without its own case shows the amount with thousands grouping.
			text = StringTable.getString("Popup.67") + GameUtils.formatThousands(ia.amount);

			break;
		}
		// Each case above sets the font and outline first, so this shared draw never inherits
		// settings from the previous card.
		textRenderer.drawText(text, x + (374.0f + w) * bw, y + (82.0f + h) * bw, 0x14, -1, bw, bw);

	}

	/**
	 * Draws the result panel and the spinning wheel. Coordinates are in layout units scaled by
	 * boxScale and offset by x and y. It also advances the phase 2 fade and grants its reward when
	 * the fade ends.
	 */
	private void drawResultPanel(float x, float y, float boxScale) {
		renderer2.drawScaled(Sprites.popupImage, 99, x + 145.0f * boxScale, y + 94.0f * boxScale, boxScale);
		String s;
		s = StringTable.getString("Popup.68");
		textRenderer.setFont(1, 32, 0, 0, 0, 255);
		textRenderer.drawText(s, x + 318.0f * boxScale, y + 164.0f * boxScale, 0x14, -4, boxScale, boxScale);
		textRenderer.setFont(2, 20, 73, 61, 36, 255);

		s = String.format(StringTable.getString("Popup.69"), new Object[] { MenuData.maxHints });
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 222.0f * boxScale, 40, 0, boxScale, boxScale);

		s = String.format(StringTable.getString("Popup.71"), new Object[] { MenuData.maxShields });
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 254.0f * boxScale, 40, 0, boxScale, boxScale);

		s = String.format(StringTable.getString("Popup.73"), new Object[] { MenuData.maxHearts });
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 286.0f * boxScale, 40, 0, boxScale, boxScale);

		s = String.format(StringTable.getString("Popup.75"), new Object[] { MenuData.bonusStep });
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 318.0f * boxScale, 40, 0, boxScale, boxScale);

		s = String.format(StringTable.getString("Popup.79"), new Object[] { MenuData.scoreLimit });
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 380.0f * boxScale, 40, -1, boxScale, boxScale);

		s = StringTable.getString("MenuAdd.37");
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 412.0f * boxScale, 40, -1, boxScale, boxScale);

		// The wheel is clipped to a 500 x 380 window in layout units, scaled by boxScale.
		// clearClip must follow before any other drawing.
		renderer2.setClip((int) (x + 580.0f * boxScale), (int) (y + 107.0f * boxScale), (int) (500.0f * boxScale), (int) (380.0f * boxScale));
		// Rotates about the frame centre, using the negated phase2 as the angle.
		renderer2.drawRotated(Sprites.wheelImage, 0, x + 830.0f * boxScale, y + 357.0f * boxScale, Sprites.wheelImage.frames[0].width / 2, Sprites.wheelImage.frames[0].height / 2, -phase2, boxScale);
		renderer2.clearClip();

		renderer2.drawScaled(Sprites.wheelImage, 2, x + 568.0f * boxScale, y + 432.0f * boxScale, boxScale);

		if (GameView.spinInfo.points >= 100) {
			// Additive blending (GL_ONE, GL_ONE) for the glow. The two copies turn in opposite
			// directions by alpha2. This only happens once points reach 100.
			GLES11.glBlendFunc(1, 1);
			renderer2.drawRotatedCentered(Sprites.wheelImage, 5, x + 827.0f * boxScale, y + 355.0f * boxScale, 360.0f - alpha2, boxScale);
			renderer2.drawRotatedCentered(Sprites.wheelImage, 5, x + 827.0f * boxScale, y + 355.0f * boxScale, alpha2, boxScale);
			// Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA. Without it, every later draw in the frame
			// stays additive.
			GLES11.glBlendFunc(1, 771);
		}
		gameView.spinButton.draw(Sprites.wheelImage, 4, x + 771.0f * boxScale, y + 299.0f * boxScale, 220010, 1, boxScale);
		textRenderer.setFont(2, 22, 240, 255, 0, 0xFF);
		textRenderer.setOutline(0, 0, 0, 255);
		// Integer division shows whole hundreds only: 250 points displays as 2.
		s = String.format(StringTable.getString("Popup.77"), new Object[] { GameView.spinInfo.points / 100 });
		textRenderer.drawText(s, gameView.spinButton.x + gameView.spinButton.width / 2.0f, gameView.spinButton.y + gameView.spinButton.height / 2.0f + 26.0f * gameView.spinButton.scale, 20, -1, gameView.spinButton.scale, gameView.spinButton.scale);

		// Phase 2 fades the overlay out over phaseTimer frames. Alpha is timer / 30, so 30 draws
		// it at full strength and 15 at half. The timer counts down once per draw call.
		if (phase == 2) {
			float alpha = phaseTimer * 1.0f / 30.0f;
			GlRenderer.setColor(alpha, alpha, alpha, alpha);
			renderer2.draw(Sprites.wheelImage, 3, x + 761.0f, y + 125.0f);
			// Resetting phase to 0 here makes the sound, the refill grant and the log fire once
			// per entry into phase 2.
			if (--phaseTimer <= 0) {
				phase = 0;
				gameView.soundPlayer.play(10);
				GameView.addStaminaRefill(REFILL_SOURCE_SHOP_GEM, 1);
				Analytics.logBlocks();
			}
			// Resets the global tint so later draws are not faded.
			GlRenderer.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}

		renderer2.drawRotated(Sprites.wheelImage, 1, x + 826.0f * boxScale, y + 88.0f * boxScale, 15.0f, 12.0f, reelPos, boxScale);

		// The ticket and bonus lines are hidden only while phase is 1.
		if (phase != 1) {
			s = String.format(StringTable.getString("Popup.78"), new Object[] { GameView.spinInfo.tickets });
			textRenderer.setFont(2, 22, 245, 255, 179, 255);
			textRenderer.setOutline(0, 0, 0, 255);
			textRenderer.drawText(s, x + 829.0f * boxScale, y + 457.0f * boxScale, 20, -1, boxScale, boxScale);
			s = String.format(StringTable.getString("MenuAdd.38"), new Object[] { (int) Sprites.bonusValue });
			textRenderer.setFont(2, 22, 245, 255, 179, 255);
			textRenderer.drawText(s, x + 829.0f * boxScale, y + 481.0f * boxScale, 20, -1, boxScale, boxScale);
		}
	}
}
