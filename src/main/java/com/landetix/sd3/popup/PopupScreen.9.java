package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameConfig;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.PetStats;
import com.landetix.config.StringTable;

/**
 * Draws modal popups over a shared backdrop using frames from GameView.commonImage. In mode 0 it
 * places buttons directly with scaleRatio; in other modes it goes through gameView.sprites.drawAt
 * with numeric ids and then reads the resulting position back.
 */
public class PopupScreen
{
	private int state;
	private float fadeTime;
	private float offsetY;
	protected float scale;
	protected float baseScale;
	protected float alpha2;
	protected int iconId;
	public int frame;
	protected Content renderer;
	private int layerIndex;

	Animation backgroundTex;
	TextureAtlas backgroundSprite;
	public int mode;
	Animation cursorSprite2 = null;

	private float[] barHeights;

	private float[] breath;
	private boolean isDragging;
	private float offsetX;
	private float dragSpeed;
	public int selectedIndex;
	public int colIndex;

	protected float[] offsets;
	protected float[] offsets2;
	private float cellScale;

	protected MenuScreen gameView;
	protected GlRenderer renderer2;
	protected TextRenderer textRenderer;

	private void drawStatsPopup()
	{
		// Ratio of the current popup scale to its base scale, used for offsets inside the panel.
		// For example, scale 1.2 with baseScale 1.5 gives 0.8. The panel itself is drawn with the
		// raw scale.
		float scaleRatio = scale / baseScale;
		drawBackdrop();
		// Centres panel frame 1 horizontally and places its vertical centre on y = 338.
		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
		float y = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, scale);
		textRenderer.setStyle(2, 19, 255, 225, 152, 255);
		for (int i = 0; i < 3; ++i)
		{
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString(BattleConstants.popupKeysB[i]), 140 * scaleRatio + x, (56 + i * 60) * scaleRatio + y, 0, -2, scaleRatio, scaleRatio);
		}
		renderer2.drawSpriteScaled(GameView.commonImage, 0, x + 237 * scaleRatio, y + 46 * scaleRatio, scaleRatio);
		renderer2.drawSpriteScaled(GameView.commonImage, 0, x + 237 * scaleRatio, y + 106 * scaleRatio, scaleRatio);
		textRenderer.setStyle(2, 18, 255, 243, 189, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.156"), 293 * scaleRatio + x, 236 * scaleRatio + y, 20, -1, scaleRatio, scaleRatio);
		if (mode == 0)
		{
			// The sign of the offset picks the sprite: 4 when offsets[0] <= 0, otherwise 3. Rows
			// 43 and 103 line up with the label rows at 56 and 116 (60 apart).
			if (offsets[0] <= 0)
			{
				renderer2.drawSpriteScaled(GameView.commonImage, 4, x + (234 + offsets[0]) * scaleRatio, y + 43 * scaleRatio, scaleRatio);
			}
			else
			{
				renderer2.drawSpriteScaled(GameView.commonImage, 3, x + (234 + offsets[0]) * scaleRatio, y + 43 * scaleRatio, scaleRatio);
			}
			if (offsets[1] <= 0)
			{
				renderer2.drawSpriteScaled(GameView.commonImage, 6, x + (234 + offsets[1]) * scaleRatio, y + 103 * scaleRatio, scaleRatio);
			}
			else
			{
				renderer2.drawSpriteScaled(GameView.commonImage, 5, x + (234 + offsets[1]) * scaleRatio, y + 103 * scaleRatio, scaleRatio);
			}
			for (int j = 0; j < 2; ++j)
			{
				if (GameView.playerInfo.slotIndices[3] == j)
				{
					// The selected slot uses the odd frame and the other slot the even one: j = 0
					// picks 51 or 52, and j = 1 picks 53 or 54. The columns sit at 239 and 344.
					renderer2.drawSpriteScaled(GameView.commonImage, 2 * j + 51, x + (239 + 105 * j) * scaleRatio, y + 165 * scaleRatio, scaleRatio);
				}
				else
				{
					renderer2.drawSpriteScaled(GameView.commonImage, 52 + 2 * j, x + (239 + 105 * j) * scaleRatio, y + 165 * scaleRatio, scaleRatio);
				}
			}
			textRenderer.setStyle(1, 40, 255, 255, 255, 255);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 46 * scaleRatio, y + 269 * scaleRatio, scaleRatio);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.157"), 170 * scaleRatio + x, y + 302 * scaleRatio, 20, -2, scaleRatio, scaleRatio);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 300 * scaleRatio, y + 269 * scaleRatio, scaleRatio);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.158"), 424 * scaleRatio + x, y + 302 * scaleRatio, 20, -2, scaleRatio, scaleRatio);
		}
		else
		{
			// Unlike mode 0, this branch draws centred sprites at unscaled offsets and uses
			// offsets2 as the per-sprite scale.
			if (offsets[0] <= 0)
			{
				renderer2.drawSpriteCenterScaled(GameView.commonImage, 4, x + 234 + offsets[0], y + 43, offsets2[0]);
			}
			else
			{
				renderer2.drawSpriteCenterScaled(GameView.commonImage, 3, x + 234 + offsets[0], y + 43, offsets2[0]);
			}
			if (offsets[1] <= 0)
			{
				renderer2.drawSpriteCenterScaled(GameView.commonImage, 6, x + 234 + offsets[1], y + 103, offsets2[1]);
			}
			else
			{
				renderer2.drawSpriteCenterScaled(GameView.commonImage, 5, x + 234 + offsets[1], y + 103, offsets2[1]);
			}
			for (int j = 0; j < 2; ++j)
			{
				if (GameView.playerInfo.slotIndices[3] == j)
				{
					gameView.sprites.drawAt(GameView.commonImage, 51 + 2 * j, x + (239 + 105 * j), y + 165, 20030 + j, 0);
				}
				else
				{
					gameView.sprites.drawAt(GameView.commonImage, 52 + 2 * j, x + (239 + 105 * j), y + 165, 20030 + j, 0);
				}
			}
			textRenderer.setStyle(1, 40, 255, 255, 255, 255);
			gameView.sprites.drawAt(GameView.commonImage, 10, x + 46, y + 269, 50004, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			// The label is centred on the position, size and scale that sprites holds after the
			// preceding drawAt, so each text call has to stay right after its own button's drawAt.
			textRenderer.drawTextScaled(StringTable.getString("Popup.159"), gameView.sprites.posX + gameView.sprites.width / 2.0f, gameView.sprites.posY + gameView.sprites.height / 2.0f, 20, -2, gameView.sprites.scale, gameView.sprites.scale);
			gameView.sprites.drawAt(GameView.commonImage, 10, x + 300, y + 269, 50005, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.160"), gameView.sprites.posX + gameView.sprites.width / 2.0f, gameView.sprites.posY + gameView.sprites.height / 2.0f, 20, -2, gameView.sprites.scale, gameView.sprites.scale);
		}
	}

	/**
	 * Shows the unit at slotGrid[colIndex][selectedIndex] with two buttons; the right button
	 * carries the value from UnitSkill.value and icon 39.
	 */
	private void drawDetailPopup2()
	{
		float scaleRatio = scale / baseScale;
		// colIndex and selectedIndex must point inside slotGrid, and the stored value must be a
		// valid index into units.
		final UnitRecord selectedSlot = GameView.playerInfo.units.get(GameView.playerInfo.slotGrid[this.colIndex][this.selectedIndex]);
		this.drawBackdrop();
		final float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f;
		final float y = 338 - GameView.commonImage.frames[1].height / 2 * this.scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
		this.gameView.sprites.drawUnit(selectedSlot, x + 234 * scaleRatio, y + 60 * scaleRatio, 0.83f * scaleRatio, -1, false, false, false, false, false, false, false);
		this.textRenderer.setStyle(1, 41, 255, 230, 169, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.161"), 296 * scaleRatio + x, y + 219 * scaleRatio, 20, -4, scaleRatio, scaleRatio);

		if (this.mode == 0)
		{
			this.textRenderer.setStyle(1, 25, 255, 255, 255, 255);
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 46 * scaleRatio, y + 269 * scaleRatio, scaleRatio);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.162"), 170 * scaleRatio + x, y + 302 * scaleRatio, 20, -2, scaleRatio, scaleRatio);
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 300 * scaleRatio, y + 269 * scaleRatio, scaleRatio);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			// Label text is vertically centred on button frame 10 by adding half its height to the
			// button top at 269.
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.165"), 410 * scaleRatio + x, y + (269 + GameView.commonImage.frames[10].height / 2) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(String.format("%d", UnitSkill.value), 475 * scaleRatio + x, y + (269 + GameView.commonImage.frames[10].height / 2) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
			this.renderer2.drawSpriteSized(GameView.commonImage, 39, x + 431 * scaleRatio, y + 280 * scaleRatio, 35 * scaleRatio, 40 * scaleRatio);
		}
		else
		{
			this.textRenderer.setStyle(1, 25, 255, 255, 255, 255);
			this.gameView.sprites.drawAt(GameView.commonImage, 10, x + 46, y + 269, 50006, 0);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.164"), this.gameView.sprites.posX + this.gameView.sprites.width / 2.0f, this.gameView.sprites.posY + this.gameView.sprites.height / 2.0f, 20, -2, this.gameView.sprites.scale, this.gameView.sprites.scale);
			this.gameView.sprites.drawAt(GameView.commonImage, 10, x + 300, y + 269, 50007, 0);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			// These offsets from the button match the mode 0 layout. The button is at 300, the
			// label at 410 (110 past it), the value at 475 (175) and the icon at 431, 280 (131,
			// 11), all multiplied by the sprite's scale.
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.165"), this.gameView.sprites.posX + 110 * this.gameView.sprites.scale, this.gameView.sprites.posY + this.gameView.sprites.height / 2.0f, 20, -2, this.gameView.sprites.scale, this.gameView.sprites.scale);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(String.format("%d", UnitSkill.value), this.gameView.sprites.posX + 175 * this.gameView.sprites.scale, this.gameView.sprites.posY + this.gameView.sprites.height / 2.0f, 20, -2, this.gameView.sprites.scale, this.gameView.sprites.scale);
			this.renderer2.drawSpriteSized(GameView.commonImage, 39, this.gameView.sprites.posX + 131 * this.gameView.sprites.scale, this.gameView.sprites.posY + 11 * this.gameView.sprites.scale, 35 * this.gameView.sprites.scale, 40 * this.gameView.sprites.scale);
		}
	}

	/**
	 * Backdrop plus a full-screen animation frame, with an optional single button.
	 */
	private void drawOverlayLabel()
	{
		this.drawBackdrop();
		// Plays frame `frame` of cursorSprite2 at the origin. A button at the fixed point 471, 480
		// is added only when mode > 0.
		this.renderer2.drawText(this.cursorSprite2, 0.0f, 0.0f, this.frame);
		if (this.mode > 0)
		{
			this.gameView.sprites.drawAt(GameView.commonImage, 10, 471, 480, 20040, 0);
			this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.166"), this.gameView.sprites.posX + this.gameView.sprites.width / 2.0f, this.gameView.sprites.posY + this.gameView.sprites.height / 2.0f, 20, -2, this.gameView.sprites.scale, this.gameView.sprites.scale);
		}
	}

	/**
	 * Level-up summary: a glow, a flipped portrait, a title, three before/after stat lines, an
	 * optional icon and one button.
	 */
	private void drawSummaryPopup()
	{
		final float scaleRatio = scale / baseScale;
		this.drawBackdrop();
		final float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
		final float y = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, scale);
		// Switches to additive blending (GL_ONE, GL_ONE) so the glow sprite 16 brightens the panel
		// instead of covering it. The next call restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA (771), and
		// it must stay directly after the glow draw, or every later sprite is also added.
		GLES11.glBlendFunc(1, 1);
		this.renderer2.drawSpriteRotatedQuad(GameView.commonImage, 16, x + 157 * scaleRatio, y + 160 * scaleRatio, GameView.commonImage.frames[16].width / 2, GameView.commonImage.frames[16].height / 2, alpha2, scaleRatio);
		GLES11.glBlendFunc(1, 771);
		this.renderer2.drawSpriteFlippedScaledH(this.backgroundSprite, 0, x + 151 * scaleRatio, y + 254 * scaleRatio, scaleRatio * 0.69f);
		// The JP region uses a 30 px title font instead of 35.
		if (GameConfig.region == GameConfig.Region.JP)
		{
			this.textRenderer.setStyle(1, 30, 255, 237, 83, 255);
		}
		else
		{
			this.textRenderer.setStyle(1, 35, 255, 237, 83, 255);
		}
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// At or below maxLevel the title uses Popup.167 at x 277; otherwise it uses Popup.169 at x
		// 262.
		if (GameView.playerInfo.levels[layerIndex] <= GameView.maxLevel)
		{
			this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.167"), GameView.unitTypes[GameView.playerInfo.selectedType].name), x + 277 * scaleRatio, y + 66 * scaleRatio, 0, -6, scaleRatio, scaleRatio);
		}
		else
		{
			this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.169"), GameView.unitTypes[GameView.playerInfo.selectedType].name), x + 262 * scaleRatio, y + 66 * scaleRatio, 0, -6, scaleRatio, scaleRatio);
		}
		this.textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// Each stat line shows the value at level - 1 and at the current level for this
		// layerIndex.
		this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.170"),
				PetStats.getScaledStat(layerIndex, GameView.playerInfo.levels[layerIndex] - 1),
				PetStats.getScaledStat(layerIndex, GameView.playerInfo.levels[layerIndex])), x + scaleRatio*282, y + scaleRatio*132, 0, -1, scaleRatio, scaleRatio);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.172"),
				PetStats.getGrowthStat(layerIndex, GameView.playerInfo.levels[layerIndex] - 1),
				PetStats.getGrowthStat(layerIndex, GameView.playerInfo.levels[layerIndex])), x + scaleRatio*282, y + scaleRatio*161, 0, -1, scaleRatio, scaleRatio);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.174"),
				PetStats.getCapGrowthStat(layerIndex, GameView.playerInfo.levels[layerIndex] - 1),
				PetStats.getCapGrowthStat(layerIndex, GameView.playerInfo.levels[layerIndex])), x + scaleRatio*282, y + scaleRatio*190, 0, -1, scaleRatio, scaleRatio);
		// The icon is drawn only once the popup has reached 80% of its base scale, and only when
		// iconId is not negative. Its offset of 157, 160 is not scaled.
		if (scaleRatio >= 0.8f)
		{
			if (this.iconId >= 0)
			{
				this.renderer2.drawText(this.backgroundTex, x + 157, y + 160, this.iconId);
			}
		}
		this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		if (this.mode == 0)
		{
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 170 * scaleRatio, y + 271 * scaleRatio, scaleRatio);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.176"), x + 294 * scaleRatio, y + 304 * scaleRatio, 20, -2, scaleRatio, scaleRatio);
		}
		else
		{
			this.gameView.sprites.drawAt(GameView.commonImage, 10, x + 170, y + 271, 20052, 0);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.177"), this.gameView.sprites.posX + this.gameView.sprites.width / 2.0f, this.gameView.sprites.posY + this.gameView.sprites.height / 2.0f, 20, -2, this.gameView.sprites.scale, this.gameView.sprites.scale);
		}
	}
}
