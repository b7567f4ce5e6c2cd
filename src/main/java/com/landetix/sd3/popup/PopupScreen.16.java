package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.ActionLog;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.thumbnail.UnitRoster;

/**
 * Popup screen drawing.
 */
public class PopupScreen
{
	public static int currentPopup = -1;

	public int frame;

	/** Drawing mode: 0 draws the buttons scaled with the popup, 1 draws them through the sprite sheet */
	public int mode;

	private int state;

	/** Current popup scale */
	protected float scale;

	/** Base scale for the popup */
	protected float baseScale;

	protected float alpha2;

	protected float fadeAlpha;

	/** Currently selected entry index */
	public int selectedIndex;

	/**
	 * Frame 0 of texture is drawn first as the item list panel, frames 1 to count are the entries,
	 * and grid holds one x/y offset pair per entry.
	 */
	public StageBuffer cursorSprite;

	private float offsetX;
	/** Scroll offset of the unit list */
	private float offsetY;
	private float cellScale;
	protected Content renderer;
	TextureAtlas altSprite = null;
	TextureAtlas buttonSprite = null;

	protected MenuScreen gameView;
	protected GlRenderer renderer2;
	protected TextRenderer textRenderer;

	/**
	 * Draws the result panel with the stage icon, stage title, count and continue button.
	 */
	private void drawResultPanel()
	{
		// Offsets below are given in the popup's layout at its base scale. Multiplying them by
		// zoomRate keeps the contents attached to the panel while it grows or shrinks with scale.
		float zoomRate = this.scale / this.baseScale;
		this.drawBackdrop();
		// Left edge of the horizontally centred panel. A 700-wide frame at scale 1.0 on a
		// 1280-wide screen starts at x = 290. Despite the names, dialogCenterX and dialogCenterY
		// hold the top-left corner.
		float dialogCenterX = (MenuScreen.SCREEN_WIDTH - (float)(GameView.commonImage.frames[1].width) * this.scale) / 2.0F;
		// Top edge of the panel, centred vertically on y = 338. The half height is taken in
		// integers before scaling, so an odd frame height loses half a pixel.
		float dialogCenterY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * this.scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogCenterX, dialogCenterY, this.scale);
		// Additive blending (GL_ONE, GL_ONE) with a 0.8 tint for the glow icon. Blend function and
		// tint are shared state, so both are restored right after the icon. Anything drawn before
		// the restore would also be added and dimmed.
		GLES11.glBlendFunc(1, 1);
		GlRenderer.setTintColor(0.8F, 0.8F, 0.8F, 0.8F);
		this.renderer2.drawSpriteRotatedQuad(Sprites.iconSheet, 43, dialogCenterX + 297.0F * zoomRate, dialogCenterY + 145.0F * zoomRate, Sprites.iconSheet.frames[43].width / 2, Sprites.iconSheet.frames[43].height / 2, this.alpha2, 2.76F * zoomRate);
		GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		// Back to GL_ONE, GL_ONE_MINUS_SRC_ALPHA for the text and sprites that follow.
		GLES11.glBlendFunc(1, 771);

		this.textRenderer.setStyle(1, 45, 255, 195, 59, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.398"), dialogCenterX + 296.0F * zoomRate, dialogCenterY + 51.0F * zoomRate, 20, -4, zoomRate, zoomRate);


		int currentStage = GameView.currentStage;
		this.renderer2.drawSpriteScaled(this.gameView.sprites.iconAtlas, currentStage, dialogCenterX + 242.0F * zoomRate, dialogCenterY + 95.0F * zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 20, 255, 238, 171, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		String completionTime = String.format(StringTable.getString("Popup.399"), GameView.stageInfos[GameView.currentStage].title);
		this.textRenderer.drawTextScaled(completionTime, dialogCenterX + 296.0F * zoomRate, dialogCenterY + 219.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		String stockBuildingName = String.format(StringTable.getString("Popup.402"), GameView.stageCount);
		float stockTextWidth = TextRenderer.measureTextWidth(stockBuildingName, -2.0F);
		// icon and text are centred together around x = 296
		float substitutedPosX = dialogCenterX + (296.0F - (stockTextWidth + 40.0F) / 2.0F) * zoomRate;
		// At zoom 1, text 100 wide gives a 140-wide group starting at 226. The icon covers 226 to
		// 266 and the text starts at 266. The text width is measured unscaled, so the whole offset
		// is scaled afterwards.
		float iconSize = 40.0F * zoomRate;
		this.renderer2.drawSpriteRect(GameView.commonImage, 39, substitutedPosX, dialogCenterY + 229.0F * zoomRate, iconSize, iconSize);
		this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(stockBuildingName, substitutedPosX + iconSize, dialogCenterY + 241.0F * zoomRate, 0, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// Mode 1 adds the button offsets without zoomRate. It centres each label on labelX,
		// labelY, labelWidth and labelHeight at labelScale, read right after that button's
		// drawSprite call. The two-button panels keep this pairing for each button, so a label
		// must stay after its own button.
		if (this.mode == 0) {
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogCenterX + 170.0F * zoomRate, dialogCenterY + 271.0F * zoomRate, zoomRate);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.403"), dialogCenterX + 294.0F * zoomRate, dialogCenterY + 304.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		} else {
			// In mode 1 the button goes through the sprite sheet at unscaled offsets, so it does
			// not follow zoomRate.
			this.gameView.sprites.drawSprite(GameView.commonImage, 10, dialogCenterX + 170.0F, dialogCenterY + 271.0F, 20022, 0);
			this.textRenderer.drawTextScaled(
				StringTable.getString("Popup.404"),
				this.gameView.sprites.labelX + this.gameView.sprites.labelWidth / 2.0F,
				this.gameView.sprites.labelY + this.gameView.sprites.labelHeight / 2.0F, 20, -2, this.gameView.sprites.labelScale, this.gameView.sprites.labelScale);
		}

	}

	/**
	 * Draws the item list panel of the cursor sprite sheet.
	 */
	private void drawItemList()
	{
		this.drawBackdrop();
		StageBuffer cursorSprite = this.cursorSprite;
		this.renderer2.drawSprite(cursorSprite.texture, 0, 114.0F, 75.0F);

		// Frame 0 was drawn above at the panel origin (114, 75). Entry i uses frame i + 1, the
		// offset grid[i] from that origin and the value 20251 + i. count must not exceed the rows
		// of grid.
		for(int i = 0; i < cursorSprite.count; ++i)
		{
			this.gameView.sprites.drawSprite(cursorSprite.texture, i + 1, 114.0F + cursorSprite.grid[i][0], 75.0F + cursorSprite.grid[i][1], 20251 + i, 0);
		}

		this.renderer2.drawSprite(Sprites.uiSheet, 12, 114.0F, 575.0F);
		this.gameView.sprites.drawSprite(Sprites.uiSheet, 11, 811.0F, 578.0F, 20050, 0);
	}

	/**
	 * Draws the detail panel.
	 */
	public void drawDetailPanel()
	{
		this.drawBackdrop();
		this.renderer2.drawSprite(this.buttonSprite, 0, 105.0F, 110.0F);
		this.gameView.sprites.drawSprite(this.buttonSprite, 1, 575.0F, 509.0F, 20306, 0);
		this.gameView.sprites.drawSprite(Sprites.uiSheet, 78, 127.0F, 581.0F, 20050, 0);
	}

	/**
	 * Draws the summary panel.
	 */
	public void drawSummaryPanel()
	{
		this.drawBackdrop();
		this.renderer2.drawSprite(this.altSprite, 0, 105.0F, 110.0F);
		this.gameView.sprites.drawSprite(this.altSprite, 1, 575.0F, 509.0F, 20300, 0);
		this.gameView.sprites.drawSprite(Sprites.uiSheet, 78, 127.0F, 581.0F, 20050, 0);
	}

	/**
	 * Draws the win panel with a message and two buttons.
	 */
	private void drawWinPanel()
	{
		float zoomRate = this.scale / this.baseScale;
		this.drawBackdrop();
		float dialogCenterX = (MenuScreen.SCREEN_WIDTH - (float)(GameView.commonImage.frames[1].width) * this.scale) / 2.0F;
		float dialogCenterY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * this.scale;

		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogCenterX, dialogCenterY, this.scale);


		this.textRenderer.setStyle(1, 49, 255, 246, 0, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.405"), MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 55.0F * zoomRate, 20, -4, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 20, 255, 247, 207, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.406"), MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 157.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.407"), MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 183.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		if (this.mode == 0) {
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogCenterX + 44.0F * zoomRate, dialogCenterY + 271.0F * zoomRate, zoomRate);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.408"), dialogCenterX + 168.0F * zoomRate, dialogCenterY + 304.0F * zoomRate, 20, -2, zoomRate, zoomRate);
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogCenterX + 299.0F * zoomRate, dialogCenterY + 271.0F * zoomRate, zoomRate);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.409"), dialogCenterX + 423.0F * zoomRate, dialogCenterY + 304.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		} else {
			this.gameView.sprites.drawSprite(GameView.commonImage, 10, dialogCenterX + 44.0F, dialogCenterY + 271.0F, 20050, 0);
			this.textRenderer.drawTextScaled(
				StringTable.getString("Popup.410"),
				this.gameView.sprites.labelWidth / 2.0F + this.gameView.sprites.labelX,
				this.gameView.sprites.labelHeight / 2.0F + this.gameView.sprites.labelY, 20, -2, this.gameView.sprites.labelScale, this.gameView.sprites.labelScale);
			this.gameView.sprites.drawSprite(GameView.commonImage, 10, dialogCenterX + 299.0F, dialogCenterY + 271.0F, 20066, 0);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(
				StringTable.getString("Popup.409"),
				this.gameView.sprites.labelWidth / 2.0F + this.gameView.sprites.labelX,
				this.gameView.sprites.labelHeight / 2.0F + this.gameView.sprites.labelY, 20, -2, this.gameView.sprites.labelScale, this.gameView.sprites.labelScale);

		}

	}

	/**
	 * Draws the rank panel for the selected entry with two buttons.
	 */
	private void drawRankPanel()
	{
		float zoomRate = this.scale / this.baseScale;
		this.drawBackdrop();
		float dialogCenterX = (MenuScreen.SCREEN_WIDTH - (float)(GameView.commonImage.frames[1].width) * this.scale) / 2.0F;
		float dialogCenterY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * this.scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogCenterX, dialogCenterY, this.scale);


		this.textRenderer.setStyle(1, 49, 255, 246, 0, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.412"), MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 55.0F * zoomRate, 20, -4, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// selectedIndex must be a valid index into stageRecord.entries.
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.413") + GameView.stageRecord.entries[this.selectedIndex].label + StringTable.getString("Popup.414"), MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 135.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 20, 255, 247, 207, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.415"), MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 181.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.416"), MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 207.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		if (this.mode == 0) {
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogCenterX + 44.0F * zoomRate, dialogCenterY + 271.0F * zoomRate, zoomRate);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.417"), dialogCenterX + 168.0F * zoomRate, dialogCenterY + 304.0F * zoomRate, 20, -2, zoomRate, zoomRate);
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogCenterX + 299.0F * zoomRate, dialogCenterY + 271.0F * zoomRate, zoomRate);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.418"), dialogCenterX + 423.0F * zoomRate, dialogCenterY + 304.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		} else {
			this.gameView.sprites.drawSprite(GameView.commonImage, 10, dialogCenterX + 44.0F, dialogCenterY + 271.0F, 20050, 0);
			this.textRenderer.drawTextScaled(
				StringTable.getString("Popup.419"),
				this.gameView.sprites.labelWidth / 2.0F + this.gameView.sprites.labelX,
				this.gameView.sprites.labelHeight / 2.0F + this.gameView.sprites.labelY, 20, -2, this.gameView.sprites.labelScale, this.gameView.sprites.labelScale);
			this.gameView.sprites.drawSprite(GameView.commonImage, 10, dialogCenterX + 299.0F, dialogCenterY + 271.0F, 20067, 0);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(
				StringTable.getString("Popup.420"),
				this.gameView.sprites.labelWidth / 2.0F + this.gameView.sprites.labelX,
				this.gameView.sprites.labelHeight / 2.0F + this.gameView.sprites.labelY, 20, -2, this.gameView.sprites.labelScale, this.gameView.sprites.labelScale);
		}

	}

	/**
	 * Draws the stats panel with the record info and the scrollable unit list.
	 */
	private void drawStatsPanel()
	{
		float zoomRate = this.scale / this.baseScale;
		this.drawBackdrop();
		float dialogCenterX = (MenuScreen.SCREEN_WIDTH - (float)(GameView.commonImage.frames[1].width) * this.scale) / 2.0F;
		float dialogCenterY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * this.scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogCenterX, dialogCenterY, this.scale);

		this.renderer2.drawSpriteRect(Sprites.slotSheet, GameView.stageRecord.iconFrame, dialogCenterX + 119.0F * zoomRate, dialogCenterY + 85.0F * zoomRate, 62.0F * zoomRate, 72.0F * zoomRate);
		this.textRenderer.setStyle(2, 33, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// The expression runs left to right, so index + 1 is added as numbers before the string is
		// appended. Index 2 shows "3" followed by the text. Putting a string first would give "21"
		// instead.
		this.textRenderer.drawTextScaled(GameView.stageRecord.index + 1 + StringTable.getString("Popup.421"), dialogCenterX + 151.0F * zoomRate, dialogCenterY + 144.0F * zoomRate, 20, -3, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(GameView.stageRecord.name, dialogCenterX + 151.0F * zoomRate, dialogCenterY + 180.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 22, 220, 230, 58, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.422"), dialogCenterX + 151.0F * zoomRate, dialogCenterY + 215.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 18, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.423"), dialogCenterX + 151.0F * zoomRate, dialogCenterY + 246.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		String progressText = String.format(StringTable.getString("Popup.424"), GameView.stageRecord.current, GameView.stageRecord.max);
		this.textRenderer.setStyle(2, 18, 243, 224, 166, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(progressText, dialogCenterX + 151.0F * zoomRate, dialogCenterY + 295.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 16, 255, 247, 207, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.426"), dialogCenterX + 469.0F * zoomRate, dialogCenterY + 379.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		if (this.mode == 1) {
			// In mode 1 the unit list is clipped to a 365 x 325 rectangle at unscaled offsets,
			// covering list rows from y = 31 to 356. The matching resetViewRect has to follow the
			// loop.
			this.renderer2.setViewRect((int)(dialogCenterX + 284.0F), (int)(dialogCenterY + 31.0F), 365, 325);
		}

		// Draws unitCount - 1 rows of 65 pixels each, in unscaled list coordinates shifted up by
		// offsetY. With offsetY 100, row 0 spans -69 to -4 and is skipped, while row 1 starts at
		// -4 and is drawn partly.
		for(int i = 0; i < UnitRoster.unitCount - 1; ++i)
		{
			float unitX = dialogCenterX + 284.0F * zoomRate;
			if (this.mode == 1) {
				unitX += 0.3F;
			}

			// rows above the visible list are skipped, drawing stops below it
			float unitY = 31 + i * 65 - this.offsetY;
			// A row is skipped when its bottom edge is at or above the list top at 31. The break
			// below stops at the first row whose top reaches 356, since every later row lies lower
			// still.
			if (!(unitY + 65.0F <= 31.0F))
			{
				if (unitY >= 356.0F) {
					break;
				}

				// x is already scaled, so only y is converted from list coordinates here.
				this.drawUnitSlot(i, unitX, dialogCenterY + unitY * zoomRate, zoomRate);
			}
		}

		if (this.mode == 1) {
			this.renderer2.resetViewRect();
		}

		// scroll bar, only when more than five rows exist
		if (UnitRoster.unitCount - 1 > 5)
		{
			this.renderer2.drawSpriteRect(Sprites.uiSheet, 64, dialogCenterX + 653.0F * zoomRate, dialogCenterY + 36.0F * zoomRate, (float)Sprites.uiSheet.frames[64].width * zoomRate, 321.0F * zoomRate);
			// This is the thumb's travel along the 321-pixel track, the same height the track is
			// drawn with above.
			int maxScroll = 321 - Sprites.uiSheet.frames[65].height;
			// Maps the scroll offset onto the track. Rows beyond the five visible need (unitCount
			// - 6) * 65 pixels of scroll, and the thumb can travel 321 minus its own height. With
			// 8 rows (unitCount 9) and a 41-pixel thumb, offsetY 97.5 of 195 puts the thumb at
			// 140. The row check above keeps this divisor at 65 or more.
			float scrollIndicatorY = (321 - Sprites.uiSheet.frames[65].height) * this.offsetY / (float)((UnitRoster.unitCount - 6) * 65);
			// Clamping keeps the thumb on the track when offsetY lies below zero or beyond the
			// last row.
			if (scrollIndicatorY < 0.0F) {
				scrollIndicatorY = 0.0F;
			}

			if (scrollIndicatorY > maxScroll) {
				scrollIndicatorY = maxScroll;
			}

			this.renderer2.drawSpriteScaled(Sprites.uiSheet, 65, dialogCenterX + 653.0F * zoomRate, dialogCenterY + (36.0F + scrollIndicatorY) * zoomRate, zoomRate);
		}

		if (this.mode == 0) {
			this.renderer2.drawSpriteScaled(Sprites.uiSheet, 78, dialogCenterX - 7.0F * zoomRate, dialogCenterY + 392.0F * zoomRate, zoomRate);
		} else {
			this.gameView.sprites.drawSprite(Sprites.uiSheet, 78, dialogCenterX - 7.0F, dialogCenterY + 392.0F, 20050, 0);
		}

	}

	/**
	 * Draws the event panel with the stat icons of the current and, if any, the next step.
	 */
	private void drawEventPanel()
	{
		float zoomRate = this.scale / this.baseScale;
		this.drawBackdrop();
		float dialogCenterX = (MenuScreen.SCREEN_WIDTH - (float)(GameView.commonImage.frames[1].width) * this.scale) / 2.0F;
		float dialogCenterY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * this.scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogCenterX, dialogCenterY, this.scale);

		this.textRenderer.setStyle(2, 21, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.427"), MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 49.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.renderer2.drawSpriteRect(Sprites.listSheet, 47, dialogCenterX + 54.0F * zoomRate, dialogCenterY + 68.0F * zoomRate, 605.0F * zoomRate, 129.0F * zoomRate);
		String dayLabel = String.format(StringTable.getString("Popup.428"), GameView.stageRecord.index + 1);
		this.textRenderer.setStyle(2, 20, 255, 198, 0, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(dayLabel, MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 88.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.drawStatIcon(0, GameView.stageRecord.index, dialogCenterX, dialogCenterY, 227.0F, 129.0F, zoomRate, 0);
		this.drawStatIcon(1, GameView.stageRecord.index, dialogCenterX, dialogCenterY, 473.0F, 129.0F, zoomRate, 0);
		this.drawStatIcon(2, GameView.stageRecord.index, dialogCenterX, dialogCenterY, 227.0F, 168.0F, zoomRate, 0);
		this.drawStatIcon(3, GameView.stageRecord.index, dialogCenterX, dialogCenterY, 473.0F, 168.0F, zoomRate, 0);
		this.drawStatIcon(4, GameView.stageRecord.index, dialogCenterX, dialogCenterY, 526.0F, 87.0F, zoomRate, 0);
		// The block for the following step appears only while index is below ActionLog.maxSlots,
		// so the index + 1 passed below reaches at most maxSlots. The last argument of
		// drawStatIcon is 0 for the current step's row and 1 for this one.
		if (GameView.stageRecord.index < ActionLog.maxSlots)
		{
			this.textRenderer.setStyle(2, 21, 210, 255, 0, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.429"), MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 239.0F * zoomRate, 20, -2, zoomRate, zoomRate);
			this.renderer2.drawSpriteRect(Sprites.listSheet, 47, dialogCenterX + 54.0F * zoomRate, dialogCenterY + 258.0F * zoomRate, 605.0F * zoomRate, 129.0F * zoomRate);
			// The same left-to-right rule applies here. Index + 2 is computed first, so index 0
			// shows "2" ahead of the text, the number of the following step.
			String daySchedule = GameView.stageRecord.index + 2 + StringTable.getString("Popup.430");
			this.textRenderer.setStyle(2, 20, 255, 198, 0, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(daySchedule, MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 278.0F * zoomRate, 20, -2, zoomRate, zoomRate);
			this.drawStatIcon(0, GameView.stageRecord.index + 1, dialogCenterX, dialogCenterY, 227.0F, 319.0F, zoomRate, 1);
			this.drawStatIcon(1, GameView.stageRecord.index + 1, dialogCenterX, dialogCenterY, 473.0F, 319.0F, zoomRate, 1);
			this.drawStatIcon(2, GameView.stageRecord.index + 1, dialogCenterX, dialogCenterY, 227.0F, 358.0F, zoomRate, 1);
			this.drawStatIcon(3, GameView.stageRecord.index + 1, dialogCenterX, dialogCenterY, 473.0F, 358.0F, zoomRate, 1);
			this.drawStatIcon(4, GameView.stageRecord.index + 1, dialogCenterX, dialogCenterY, 526.0F, 277.0F, zoomRate, 1);
		}

		this.textRenderer.setStyle(2, 15, 226, 195, 121, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.431"), MenuScreen.SCREEN_WIDTH / 2, dialogCenterY + 403.0F * zoomRate, 20, -1, zoomRate, zoomRate);
		if (this.mode == 0) {
			this.renderer2.drawSpriteScaled(Sprites.uiSheet, 78, dialogCenterX - 7.0F * zoomRate, dialogCenterY + 392.0F * zoomRate, zoomRate);
		} else {
			this.gameView.sprites.drawSprite(Sprites.uiSheet, 78, dialogCenterX - 7.0F, dialogCenterY + 392.0F, 20050, 0);
		}

	}
}
