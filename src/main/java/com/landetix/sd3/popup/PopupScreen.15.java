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
import com.landetix.sd3.thumbnail.UnitRoster;

/**
 * Modal popup drawer. Each draw method paints the shared backdrop, then the frame-1 panel centred
 * on screen, then its content. Mode 0 draws buttons as plain scaled sprites; any other mode draws
 * them through gameView.sprites with an effect id.
 */
public class PopupScreen {
	public int mode;
	private int state;
	protected float scale;
	protected float baseScale;
	protected float alpha2;
	protected int iconId;
	public int selectedIndex;
	public boolean active;
	private float highlightY;
	private float offsetX;
	private float offsetY;
	private float cellScale;
	protected Content renderer;
	Animation backgroundTex;
	TextureAtlas frameAtlas;
	TextureAtlas barSprite;
	TextureAtlas atlas2;
	TextureAtlas panelSprite;
	TextureAtlas badgeSprite4;
	Animation highlightImage;
	protected MenuScreen gameView;
	protected GlRenderer renderer2;
	protected TextRenderer textRenderer;
	public int screenId;

	private void drawPrimaryPopup() {
		// Panel frames are drawn at this.scale, but offsets inside the panel use this ratio. At
		// this.scale == baseScale the ratio is 1, so the layout constants are in base-size pixels.
		float scale = this.scale / this.baseScale;

		drawBackdrop();

		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
		// The panel is centred vertically on y = 338, so growing or shrinking the scale keeps it
		// around that line.
		float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);

		textRenderer.setStyle(1, 49, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.363"), MenuScreen.screenWidth / 2, y + 98.0F * scale,
				20, -5, scale, scale);

		String text;
		// A marked unit gets 22-size text and keys 366/367; otherwise 24-size with keys 370/371.
		// The name is truncated to 8 characters either way.
		if (UnitRoster.allUnits != null && UnitRoster.allUnits.get(selectedIndex).marked) {

			textRenderer.setStyle(2, 22, 255, 247, 207, 255);
			text = String.format(StringTable.getString("Popup.367"), new Object[] { TextRenderer
					.truncateChars(UnitRoster.allUnits.get(selectedIndex).name, 8, StringTable.getString("Popup.366")) });
		} else {
			textRenderer.setStyle(2, 24, 255, 247, 207, 255);
			text = String.format(StringTable.getString("Popup.371"), new Object[] { TextRenderer
					.truncateChars(UnitRoster.allUnits.get(selectedIndex).name, 8, StringTable.getString("Popup.370")) });
		}

		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(text, MenuScreen.screenWidth / 2, y + 180.0F * scale, 20, -2, scale, scale);
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);

		if (this.mode == 0) {
			textRenderer.setStyle(1, 40, 255, 255, 255, 255);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 46.0F * scale, y + 269.0F * scale, scale);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.372"), x + 170.0F * scale, y + 302.0F * scale, 20,
					-2, scale, scale);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 300.0F * scale, y + 269.0F * scale, scale);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.373"), x + 424.0F * scale, y + 302.0F * scale, 20,
					-2, scale, scale);
		} else {
			// Effect buttons take unscaled offsets. The label that follows is centred from
			// gameView.sprites offset, size and scale, read right after this call, so each label
			// must stay directly after its drawSpriteEffect.
			gameView.sprites.drawSpriteEffect(GameView.commonImage, 10, x + 46.0F,
					y + 269.0F, 20050, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.374"),
					gameView.sprites.offsetX + gameView.sprites.width / 2.0F, gameView.sprites.offsetY
							+ gameView.sprites.height / 2.0F, 20, -2, gameView.sprites.scale, gameView.sprites.scale);
			gameView.sprites.drawSpriteEffect(GameView.commonImage, 10, x + 300.0F,
					y + 269.0F, 20061, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.375"),
					gameView.sprites.offsetX + gameView.sprites.width / 2.0F, gameView.sprites.offsetY
							+ gameView.sprites.height / 2.0F, 20, -2, gameView.sprites.scale, gameView.sprites.scale);
		}
	}

	private void drawSecondaryPopup() {
		float scale = this.scale / this.baseScale;

		drawBackdrop();

		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
		float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;

		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
		textRenderer.setStyle(1, 49, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.376"), MenuScreen.screenWidth / 2, y + 98.0F * scale,
				20, -5, scale, scale);

		String text = StringTable.getString("Popup.377");

		textRenderer.setStyle(2, 22, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(text, MenuScreen.screenWidth / 2, y + 180.0F * scale, 20, -2, scale, scale);
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);

		if (this.mode == 0) {
			textRenderer.setStyle(1, 40, 255, 255, 255, 255);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 46.0F * scale, y + 269.0F * scale, scale);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.378"), x + 170.0F * scale, y + 302.0F * scale, 20,
					-2, scale, scale);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 300.0F * scale, y + 269.0F * scale, scale);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.379"), x + 424.0F * scale, y + 302.0F * scale, 20,
					-2, scale, scale);
		} else {
			gameView.sprites.drawSpriteEffect(GameView.commonImage, 10, x + 46.0F,
					y + 269.0F, 20050, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.380"),
					gameView.sprites.offsetX + gameView.sprites.width / 2.0F, gameView.sprites.offsetY
							+ gameView.sprites.height / 2.0F, 20, -2, gameView.sprites.scale, gameView.sprites.scale);
			gameView.sprites.drawSpriteEffect(GameView.commonImage, 10, x + 300.0F,
					y + 269.0F, 20069, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.381"),
					gameView.sprites.offsetX + gameView.sprites.width / 2.0F, gameView.sprites.offsetY
							+ gameView.sprites.height / 2.0F, 20, -2, gameView.sprites.scale, gameView.sprites.scale);
		}
	}

	private void drawResultPopup() {
		float scale = this.scale / this.baseScale;

		// looked up but not shown
		StringTable.getString("Popup.382");

		drawBackdrop();

		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
		float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
		GLES11.glBlendFunc(1, 1);
		renderer2.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.screenWidth / 2,
				y + 146.0F * scale, GameView.commonImage.frames[16].width / 2,
				GameView.commonImage.frames[16].height / 2, this.alpha2, scale);
		GLES11.glBlendFunc(1, 771);

		// Index 1 uses format key 384 and the others 386. Both fill in the rank name from
		// MenuTexts.rankKeys, so selectedIndex must be inside that array.
		String text2 = this.selectedIndex == 1
				? String.format(StringTable.getString("Popup.384"),
						new Object[] { StringTable.getString(MenuTexts.rankKeys[this.selectedIndex]) })
				: String.format(StringTable.getString("Popup.386"),
						new Object[] { StringTable.getString(MenuTexts.rankKeys[this.selectedIndex]) });

		// The frame is 250 + selectedIndex, but it is centred with frame 250's size, so all these
		// frames are expected to share its dimensions.
		renderer2.drawSpriteScaled(GameState2.mainAtlas, 250 + this.selectedIndex,
				MenuScreen.screenWidth / 2 - GameState2.mainAtlas.frames[250].width / 2 * scale,
				y + (149 - GameState2.mainAtlas.frames[250].height / 2) * scale, scale);

		textRenderer.setStyle(1, 49, 255, 246, 0, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.387"), MenuScreen.screenWidth / 2, y + 53.0F * scale,
				20, -4, scale, scale);
		textRenderer.setStyle(2, 20, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(text2, MenuScreen.screenWidth / 2, y + 245.0F * scale, 20, -1, scale, scale);

		// A negative iconId means no icon. It is also hidden while scale is below 0.8 during the
		// open animation, and its y offset is not scaled.
		if (scale >= 0.8F && this.iconId >= 0) {
			this.renderer2.drawText(this.backgroundTex, MenuScreen.screenWidth / 2, y + 144.0F, this.iconId);
		}

		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);

		if (this.mode == 0) {
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 170.0F * scale, y + 271.0F * scale, scale);
			textRenderer.drawTextScaled(StringTable.getString("Popup.388"), x + 294.0F * scale, y + 304.0F * scale, 20,
					-2, scale, scale);
		} else {
			gameView.sprites.drawSpriteEffect(GameView.commonImage, 10, x + 170.0F,
					y + 271.0F, 20050, 0);
			textRenderer.drawTextScaled(StringTable.getString("Popup.389"),
					gameView.sprites.offsetX + gameView.sprites.width / 2.0F, gameView.sprites.offsetY
							+ gameView.sprites.height / 2.0F, 20, -2, gameView.sprites.scale, gameView.sprites.scale);
		}
	}

	private void drawEntryList() {
		float scale = this.scale / this.baseScale;

		drawBackdrop();

		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
		float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);

		float infoX = x + 71.0F * scale;
		float infoY = y + 38.0F * scale;

		renderer2.drawSpriteScaled(GameState2.mainAtlas, 35, infoX, infoY, scale);

		renderer2.drawSpriteScaled(GameState2.mainAtlas, 221 + this.selectedIndex,
				infoX + MenuData.shapeDataAlt[this.selectedIndex][0] * scale,
				infoY + MenuData.shapeDataAlt[this.selectedIndex][1] * scale, scale);

		renderer2.drawSpriteScaled(GameState2.mainAtlas, 208 + this.selectedIndex, infoX, infoY + 154.0F * scale,
				scale);

		textRenderer.setStyle(2, 20, 64, 47, 27, 255);

		String text = String.format(StringTable.getString("Popup.390"), new Object[] {
				GameUtils.formatThousands(MenuValues.values[this.selectedIndex][0]) });

		textRenderer.drawTextScaled(text, infoX + 78.0F * scale, infoY + 226.0F * scale, 20, -1, scale, scale);
		TextRenderer.setFontSize(18);

		text = String.format(StringTable.getString("Popup.392"), new Object[] { Integer.valueOf(MenuValues.values[this.selectedIndex][2]) });

		textRenderer.drawTextScaled(text, infoX + 78.0F * scale, infoY + 250.0F * scale, 20, -1, scale, scale);
		textRenderer.setStyle(1, 30, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);

		text = GameUtils.formatThousands(MenuValues.values[this.selectedIndex][1]) + StringTable.getString("Popup.394");

		textRenderer.drawTextScaled(text, infoX + 78.0F * scale, infoY + 299.0F * scale, 20, -1, scale, scale);
		textRenderer.setStyle(2, 18, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.395"), x + 441.0F * scale, y + 32.0F * scale, 20, -1,
				scale, scale);

		if (this.mode == 1) {
			// Mode 1 clips the list to a 365x325 view at unscaled offsets. resetViewRect after the
			// loop must always run, or later drawing stays clipped.
			renderer2.setViewRect((int) (x + 255.0F), (int) (y + 49.0F), 365, 325);
		}

		// Only unitCount - 1 rows are listed. Rows are 65 high from y = 49, shifted up by the
		// scroll amount highlightY. Rows wholly above the top are skipped, and the loop stops at
		// 374 (49 + 325). Example: highlightY = 100 skips row 0 (bottom at 14) and draws row 1
		// from y = 14, clipped by the view.
		for (int i = 0; i < UnitRoster.unitCount - 1; i++) {
			float drawX = x + 255.0F * scale;
			if (this.mode == 1) {
				drawX += 0.3F;
			}

			float drawY = 49 + i * 65 - this.highlightY;
			if (drawY + 65.0F <= 49.0F) {
				continue;
			}

			if (drawY >= 374.0F) {
				break;
			}

			drawItemCard(i, drawX, y + drawY * scale, scale, false);
		}

		if (this.mode == 1) {
			renderer2.resetViewRect();
		}

		// The scroll bar appears only past 5 rows, since 5 x 65 = 325 fills the view exactly.
		if (UnitRoster.unitCount - 1 > 5) {
			renderer2.drawSpriteRect(GameState2.mainAtlas, 64, x + 635.0F * scale, y + 52.0F * scale,
					GameState2.mainAtlas.frames[64].width * scale, 321.0F * scale);
			// scroll bar thumb position, clamped to the track
			float delta = 321 - GameState2.mainAtlas.frames[65].height;
			// Thumb travel (321 - thumb height) is scaled by highlightY over the maximum scroll
			// (rows - 5) * 65 = (unitCount - 6) * 65. The guard above keeps that divisor at 65 or
			// more. Example: 10 rows gives a maximum of 325; with a 61-high thumb, highlightY =
			// 162.5 puts the thumb at 130. The clamps hold it on the track if highlightY
			// overshoots.
			float offset = delta * this.highlightY / ((UnitRoster.unitCount - 6) * 65);
			if (offset < 0.0F) {
				offset = 0.0F;
			}
			if (offset > 321 - GameState2.mainAtlas.frames[65].height) {
				offset = 321 - GameState2.mainAtlas.frames[65].height;
			}

			renderer2.drawSpriteScaled(GameState2.mainAtlas, 65, x + 635.0F * scale,
					y + (52.0F + offset) * scale, scale);
		}

		if (this.mode == 0) {
			renderer2.drawSpriteScaled(GameState2.mainAtlas, 78, x - 7.0F * scale, y + 392.0F * scale, scale);
		} else {
			gameView.sprites.drawSpriteEffect(GameState2.mainAtlas, 78, x - 7.0F,
					y + 392.0F, 20050, 0);
		}
	}

	private void drawEntryListAlt() {
		float scale = this.scale / this.baseScale;

		drawBackdrop();

		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
		float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;

		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);

		float infoX = x + 71.0F * scale;
		float infoY = y + 38.0F * scale;

		// Index 2 uses frame 128 instead of 113 + 2.
		if (this.selectedIndex == 2) {
			renderer2.drawSpriteScaled(GameState2.iconAtlas, 128, infoX, infoY, scale);
		} else {
			renderer2.drawSpriteScaled(GameState2.iconAtlas, 113 + this.selectedIndex, infoX, infoY, scale);
		}
		textRenderer.setStyle(2, 18, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.396"), x + 441.0F * scale, y + 32.0F * scale, 20, -1,
				scale, scale);

		if (this.mode == 1) {
			renderer2.setViewRect((int) (x + 255.0F), (int) (y + 49.0F), 365, 325);
		}

		// Same row layout and scroll-bar arithmetic as drawEntryList. The only difference is the
		// last drawItemCard argument.
		for (int i = 0; i < UnitRoster.unitCount - 1; i++) {
			float drawX = x + 255.0F * scale;
			if (this.mode == 1) {
				drawX += 0.3F;
			}

			float drawY = 49 + i * 65 - this.highlightY;
			if (drawY + 65.0F <= 49.0F) {
				continue;
			}

			if (drawY >= 374.0F) {
				break;
			}

			drawItemCard(i, drawX, y + drawY * scale, scale, true);
		}

		if (this.mode == 1) {
			renderer2.resetViewRect();
		}

		if (UnitRoster.unitCount - 1 > 5) {
			renderer2.drawSpriteRect(GameState2.mainAtlas, 64, x + 635.0F * scale, y + 52.0F * scale,
					GameState2.mainAtlas.frames[64].width * scale, 321.0F * scale);
			// scroll bar thumb position, clamped to the track
			float delta = 321 - GameState2.mainAtlas.frames[65].height;
			float offset = delta * this.highlightY / ((UnitRoster.unitCount - 6) * 65);
			if (offset < 0.0F) {
				offset = 0.0F;
			}
			if (offset > 321 - GameState2.mainAtlas.frames[65].height) {
				offset = 321 - GameState2.mainAtlas.frames[65].height;
			}

			renderer2.drawSpriteScaled(GameState2.mainAtlas, 65, x + 635.0F * scale,
					y + (52.0F + offset) * scale, scale);
		}

		if (this.mode == 0) {
			renderer2.drawSpriteScaled(GameState2.mainAtlas, 78, x - 7.0F * scale, y + 392.0F * scale, scale);
		} else {
			gameView.sprites.drawSpriteEffect(GameState2.mainAtlas, 78, x - 7.0F,
					y + 392.0F, 20050, 0);
		}
	}

	private void drawItemGrid() {
		drawBackdrop();

		// Frame 0 is the page background. Frame i + 1 is drawn at grid[i], so count must not
		// exceed the grid rows or the texture's frames. Effect ids 20210 + i give each cell its
		// own id.
		StageBuffer buffer = GameView.stageBuffers[this.selectedIndex];
		this.renderer2.drawSprite(buffer.texture, 0, 114.0F, 75.0F);

		for (int i = 0; i < buffer.count; i++) {
			gameView.sprites.drawSpriteEffect(buffer.texture, i + 1, 114.0F + buffer.grid[i][0],
					75.0F + buffer.grid[i][1], 20210 + i, 0);
		}

		this.renderer2.drawSprite(GameState2.mainAtlas, 12, 114.0F, 575.0F);
		gameView.sprites.drawSpriteEffect(GameState2.mainAtlas, 11, 811.0F, 578.0F, 20078, 0);
	}

	private void drawItemGridWithButton() {
		drawBackdrop();

		StageBuffer buffer = GameView.stageBuffersAlt[this.selectedIndex];
		this.renderer2.drawSprite(buffer.texture, 0, 114.0F, 75.0F);

		for (int i = 0; i < buffer.count; i++) {
			// Ids start at 20251 here because 20250 is taken by the button drawn below.
			gameView.sprites.drawSpriteEffect(buffer.texture, i + 1, 114.0F + buffer.grid[i][0],
					75.0F + buffer.grid[i][1], 20251 + i, 0);
		}

		this.renderer2.drawSprite(GameState2.mainAtlas, 12, 114.0F, 575.0F);
		gameView.sprites.drawSpriteEffect(GameState2.mainAtlas, 21, 172.0F, 586.0F, 20250, 0);
		textRenderer.setStyle(2, 18, 65, 65, 65, 255);
		textRenderer.drawText2(StringTable.getString("Popup.397"), 232.0F, 596.0F, -1, 0);

		// Frame 63 is layered over the 20250 button only while active is set.
		if (this.active) {
			this.renderer2.drawSprite(GameState2.mainAtlas, 63, 168.0F, 586.0F);
		}

		gameView.sprites.drawSpriteEffect(GameState2.mainAtlas, 11, 811.0F, 578.0F, 20063, 0);
	}

}
