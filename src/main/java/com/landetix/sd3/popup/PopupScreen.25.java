package com.landetix.sd3.popup;
import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;

/**
 * Draws the popup variants. Each method lays a backdrop, then a panel sized by scale, then text
 * and buttons in fixed order. Later draws cover earlier ones.
 */
public class PopupScreen {

	public static String defaultTitle;

	public int mode;
	public String titleText;
	public String messageText;
	public String detailText;

	protected float scale;
	protected float baseScale;
	protected float alpha2;

	TextureAtlas iconSprite = null;
	TextureAtlas panelSprite = null;
	TextureAtlas badgeSprite4 = null;

	// Rotation of the glow sprites, advanced once per drawn frame.
	private float rotation;

	protected MenuScreen gameView;
	protected GlRenderer renderer2;
	protected TextRenderer textRenderer;

	public TalkRecord[] buttons;
	public int buttonCount;

	private void drawConfirm2() {
		StringTable.getString("Popup.725");
		drawBackdrop();
		// Centers the panel horizontally at the current scale. With a 1280 px screen, a 800 px
		// frame and scale 1.0, panelX is 240. Vertically the panel is centered on y = 360. The
		// half height is divided as an int before scaling, so a 301 px frame counts as 150.
		float panelX = (MenuScreen.screenWidth - (float)panelSprite.frames[0].width * scale) / 2.0f;
		int panelHalfHeight = panelSprite.frames[0].height / 2;
		float panelY = 360.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(panelSprite, 0, panelX, panelY, scale);
		String str2 = String.format(StringTable.getString("Popup.726"), GameView.playerInfo.rewardPoints);
		textRenderer.setStyle(2, 25, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(str2, 600.0f, 236.0f, -1, 20);
		gameView.renderer.drawSprite(GameView.commonImage, 10, 476.0f, 478.0f, 20050, 0);
		textRenderer.setStyle(1, 37, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		// The label is placed at the renderer offset plus half of isDragging and dragSpeed, and
		// scaled by fadeTime in both axes, not at fixed coordinates.
		textRenderer.drawTextScaled(StringTable.getString("Popup.727"), gameView.renderer.offsetX + gameView.renderer.isDragging / 2.0f, gameView.renderer.offsetY + gameView.renderer.dragSpeed / 2.0f, 20, 0, gameView.renderer.fadeTime, gameView.renderer.fadeTime);
	}

	private void drawNotice() {
		StringTable.getString("Popup.728");
		drawBackdrop();
		// Same centering as the other popups, but this one is on y = 362 and uses badgeSprite4's
		// first frame.
		float panelX = (MenuScreen.screenWidth - (float)badgeSprite4.frames[0].width * scale) / 2.0f;
		int panelHalfHeight = badgeSprite4.frames[0].height / 2;
		float panelY = 362.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(badgeSprite4, 0, panelX, panelY, scale);
		gameView.renderer.drawSprite(GameView.commonImage, 10, 476.0f, 438.0f, 20050, 0);
		textRenderer.setStyle(1, 37, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.729"), gameView.renderer.offsetX + gameView.renderer.isDragging / 2.0f, gameView.renderer.offsetY + gameView.renderer.dragSpeed / 2.0f, 20, 0, gameView.renderer.fadeTime, gameView.renderer.fadeTime);
	}

	private void drawRewardOffer() {
		float scaleSnap = scale;
		float smallerSnap = baseScale;
		drawBackdrop();
		// The reward popups share commonImage frame 1 as the panel, centered on y = 338.
		float panelX = (MenuScreen.screenWidth - (float)GameView.commonImage.frames[1].width * scale) / 2.0f;
		int panelHalfHeight = GameView.commonImage.frames[1].height / 2;
		float panelY = 338.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, scale);
		// Additive blending: the glow is drawn twice to brighten it
		GLES11.glBlendFunc(1, 1);
		GlRenderer.setTintColor(0.4f, 0.4f, 0.4f, 0.4f);
		int halfWidth = MenuScreen.screenWidth / 2;
		int itemWidthHalf = Sprites.spriteAtlas.frames[107].width / 2;
		int itemHeightHalf = Sprites.spriteAtlas.frames[107].height / 2;
		renderer2.drawSpriteRotatedQuad(Sprites.spriteAtlas, 107, halfWidth, 296.0f, itemWidthHalf, itemHeightHalf, rotation, 0.82f);
		renderer2.drawSpriteRotatedQuad(Sprites.spriteAtlas, 107, halfWidth, 296.0f, itemWidthHalf, itemHeightHalf, rotation, 0.82f);
		GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
		// Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending. Text and sprites drawn after this
		// would otherwise keep adding onto the glow. The tint is reset just before so the later
		// sprites draw untinted.
		GLES11.glBlendFunc(1, 771);
		// Advances one unit per drawn frame with no wrap. The field is shared with drawRewardAlt,
		// so both glows continue from the same angle.
		rotation += 1.0f;
		textRenderer.setStyle(1, 36, 255, 246, 0, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		// The title sits 55 px below the panel top, so it moves with the scaled panel.
		textRenderer.drawText2(StringTable.getString("Popup.730"), MenuScreen.screenWidth / 2, panelY + 55.0f, -1, 20);
		MenuScreen mb = gameView;
		renderer2.drawSprite(mb.renderer.hints, 1, 540.0f, 260.0f);
		String str = StringTable.getString("Popup.731");
		textRenderer.setStyle(2, 22, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(str, MenuScreen.screenWidth / 2, 375.0f, -1, 20);
		mb = gameView;
		mb.renderer.drawSprite(GameView.commonImage, 10, 476.0f, 438.0f, 20050, 0);
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.732"), gameView.renderer.offsetX + gameView.renderer.isDragging / 2.0f, gameView.renderer.offsetY + gameView.renderer.dragSpeed / 2.0f, 20, -2, gameView.renderer.fadeTime, gameView.renderer.fadeTime);
	}

	private void drawRewardAlt() {
		float scaleSnap = scale;
		float smallerSnap = baseScale;
		drawBackdrop();
		float panelX = (MenuScreen.screenWidth - (float)GameView.commonImage.frames[1].width * scale) / 2.0f;
		int panelHalfHeight = GameView.commonImage.frames[1].height / 2;
		float panelY = 338.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, scale);
		// Additive blending for the single glow pass. It must be undone before the text below is
		// drawn.
		GLES11.glBlendFunc(1, 1);
		int halfWidth = MenuScreen.screenWidth / 2;
		// The glow frame is drawn once at scale 1.3 around (screen center, 300).
		int itemWidthHalf = MapView.mapTexture.frames[25].width / 2;
		int itemHeightHalf = MapView.mapTexture.frames[25].height / 2;
		renderer2.drawSpriteRotatedQuad(MapView.mapTexture, 25, halfWidth, 300.0f, itemWidthHalf, itemHeightHalf, rotation, 1.3f);
		GLES11.glBlendFunc(1, 771);
		rotation += 1.0f;
		textRenderer.setStyle(1, 36, 255, 246, 0, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(StringTable.getString("Popup.733"), MenuScreen.screenWidth / 2, panelY + 55.0f, -1, 20);
		MenuScreen mb = gameView;
		int halfWidth2 = MenuScreen.screenWidth / 2;
		MenuScreen mb2 = gameView;
		int itemWidthHalf2 = mb2.renderer.hints.frames[2].width / 2;
		// The hint is centered horizontally by subtracting half its frame width.
		renderer2.drawSprite(mb.renderer.hints, 2, (float)(halfWidth2 - itemWidthHalf2), 265.0f);
		String str = StringTable.getString("Popup.734");
		textRenderer.setStyle(2, 25, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(str, MenuScreen.screenWidth / 2, 400.0f, -1, 20);
		mb = gameView;
		mb.renderer.drawSprite(GameView.commonImage, 10, 476.0f, 438.0f, 20050, 0);
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.735"), gameView.renderer.offsetX + gameView.renderer.isDragging / 2.0f, gameView.renderer.offsetY + gameView.renderer.dragSpeed / 2.0f, 20, -2, gameView.renderer.fadeTime, gameView.renderer.fadeTime);
	}

	private void drawStageResults() {
		float scaleSnap = scale;
		float smallerSnap = baseScale;
		drawBackdrop();
		float panelX = (MenuScreen.screenWidth - (float)iconSprite.frames[0].width * scale) / 2.0f;
		int panelHalfHeight = iconSprite.frames[0].height / 2;
		float panelY = 338.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(iconSprite, 0, panelX, panelY, scale);
		// First row; a negative tier code draws the row greyed out
		int tierCode = BattleConstants.getTierCode(GameView.playerInfo.scores[0], GameView.playerInfo.scoreTiers[0]);
		float rowY;
		if (tierCode < 0) {
			// Grey tint for the locked medal. It is reset before the additive overlay so frame 12
			// draws at full strength.
			GlRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
			renderer2.drawSprite(iconSprite, 6, 732.0f + panelX, 128.0f + panelY);
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			GLES11.glBlendFunc(1, 1);
			renderer2.drawSprite(iconSprite, 12, 814.0f + panelX, 128.0f + panelY);
			GLES11.glBlendFunc(1, 771);
		} else {
			String rewardTitle;
			// Only the last two digits pick the reward title. Codes of 100 and above use the
			// highlighted branch below, so 102 shows the tier-2 title with the highlight. Any
			// remainder outside 0–3 falls back to the default title.
			switch (tierCode % 100) {
				case 0: rewardTitle = StringTable.getString("Popup.736"); break;
				case 1: rewardTitle = StringTable.getString("Popup.737"); break;
				case 2: rewardTitle = StringTable.getString("Popup.738"); break;
				case 3: rewardTitle = StringTable.getString("Popup.739"); break;
				default: rewardTitle = StringTable.getString("Popup.740"); break;
			}
			if (tierCode >= 100) {
				// The highlighted medal goes through gameView.renderer with id 21000. The second
				// row uses 21001, so the two rows keep distinct ids.
				gameView.renderer.drawSprite(iconSprite, 6, 732.0f + panelX, 128.0f + panelY, 21000, 1);
				GLES11.glBlendFunc(1, 1);
				renderer2.drawSpriteRotatedScaled(iconSprite, 13, 784.0f + panelX, 114.0f + panelY, iconSprite.frames[13].width / 2, iconSprite.frames[13].height / 2, alpha2);
				GLES11.glBlendFunc(1, 771);
				switch (tierCode % 100) {
					case 0:
					case 1: renderer2.drawSprite(iconSprite, 14, 912.0f + panelX, 138.0f + panelY); break;
					default: renderer2.drawSprite(iconSprite, 15, 912.0f + panelX, 138.0f + panelY); break;
				}
				textRenderer.setStyle(2, 25, 255, 255, 255, 255);
				textRenderer.drawText2(rewardTitle, 951.0f + panelX, 200.0f + panelY, -2, 20);
			} else {
				// Here tierCode is 0–99, so the medal frame is 7 + tierCode. Code 3, for example,
				// uses frame 10.
				renderer2.drawSprite(iconSprite, 7 + tierCode, 732.0f + panelX, 128.0f + panelY);
				// The dim tint also covers the title text and is only reset after drawText2.
				// Resetting it earlier would draw the text at full brightness.
				GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				switch (tierCode % 100) {
					case 0:
					case 1: renderer2.drawSprite(iconSprite, 14, 912.0f + panelX, 138.0f + panelY); break;
					default: renderer2.drawSprite(iconSprite, 15, 912.0f + panelX, 138.0f + panelY); break;
				}
				textRenderer.setStyle(2, 25, 255, 255, 255, 255);
				textRenderer.drawText2(rewardTitle, 951.0f + panelX, 200.0f + panelY, -2, 20);
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
		// The row offsets below are absolute from the panel top. The second row adds 143 to each
		// one.
		rowY = panelY;
		renderer2.drawSprite(iconSprite, 1, 42.0f + panelX, 128.0f + panelY);
		renderer2.drawSprite(iconSprite, 2, 62.0f + panelX, 135.0f + rowY);
		String statusText = String.format(StringTable.getString("Popup.741"), GameView.playerInfo.scores[0]);
		textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(statusText, 98.0f + panelX, 201.0f + rowY, -1, 20);
		// Fill is proportional to the score, and a score of 200 fills the whole bar. For a 400 px
		// frame, a score of 150 gives 300 px, while 250 gives 500 and is clamped to 400 by the
		// next line.
		float barFill = (iconSprite.frames[4].width * GameView.playerInfo.scores[0]) / 200;
		if (barFill > (float)iconSprite.frames[4].width) barFill = iconSprite.frames[4].width;
		renderer2.drawSpriteQuad(iconSprite, 4, 145.0f + panelX, 165.0f + rowY, 0.0f, 0.0f, barFill, iconSprite.frames[4].height);
		if (tierCode >= 0) {
			// The marker position follows the tier. Codes ending in 5–99 draw no marker, and a
			// negative code skips this step.
			switch (tierCode % 100) {
				case 0: renderer2.drawSprite(iconSprite, 18, 202.0f + panelX, 114.0f + rowY); break;
				case 1: renderer2.drawSprite(iconSprite, 19, 284.0f + panelX, 114.0f + rowY); break;
				case 2: renderer2.drawSprite(iconSprite, 20, 448.0f + panelX, 114.0f + rowY); break;
				case 3: renderer2.drawSprite(iconSprite, 21, 612.0f + panelX, 114.0f + rowY); break;
				case 4: renderer2.drawSprite(iconSprite, 22, 775.0f + panelX, 114.0f + rowY); break;
			}
		}
		// Second row, 143 px below the first
		int tierCode2 = BattleConstants.getTierCode(GameView.playerInfo.scores[1], GameView.playerInfo.scoreTiers[1]);
		if (tierCode2 < 0) {
			GlRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
			renderer2.drawSprite(iconSprite, 6, 732.0f + panelX, 128.0f + panelY + 143.0f);
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			GLES11.glBlendFunc(1, 1);
			renderer2.drawSprite(iconSprite, 12, 814.0f + panelX, 128.0f + panelY + 143.0f);
			GLES11.glBlendFunc(1, 771);
		} else {
			String rewardTitle2;
			switch (tierCode2 % 100) {
				case 0: rewardTitle2 = StringTable.getString("Popup.742"); break;
				case 1: rewardTitle2 = StringTable.getString("Popup.743"); break;
				case 2: rewardTitle2 = StringTable.getString("Popup.744"); break;
				case 3: rewardTitle2 = StringTable.getString("Popup.745"); break;
				default: rewardTitle2 = StringTable.getString("Popup.746"); break;
			}
			if (tierCode2 >= 100) {
				gameView.renderer.drawSprite(iconSprite, 6, 732.0f + panelX, 128.0f + panelY + 143.0f, 21001, 1);
				GLES11.glBlendFunc(1, 1);
				renderer2.drawSpriteRotatedScaled(iconSprite, 13, 784.0f + panelX, 114.0f + panelY + 143, iconSprite.frames[13].width / 2, iconSprite.frames[13].height / 2, alpha2);
				GLES11.glBlendFunc(1, 771);
				switch (tierCode2 % 100) {
					case 0:
					case 1: renderer2.drawSprite(iconSprite, 16, 912.0f + panelX, 138.0f + panelY + 143); break;
					default: renderer2.drawSprite(iconSprite, 17, 912.0f + panelX, 138.0f + panelY + 143); break;
				}
				textRenderer.setStyle(2, 25, 255, 255, 255, 255);
				textRenderer.drawText2(rewardTitle2, 951.0f + panelX, 200.0f + panelY + 143, -2, 20);
			} else {
				renderer2.drawSprite(iconSprite, 7 + tierCode2, 732.0f + panelX, 128.0f + panelY + 143.0f);
				GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				switch (tierCode2 % 100) {
					case 0:
					case 1: renderer2.drawSprite(iconSprite, 16, 912.0f + panelX, 138.0f + panelY + 143); break;
					default: renderer2.drawSprite(iconSprite, 17, 912.0f + panelX, 138.0f + panelY + 143); break;
				}
				textRenderer.setStyle(2, 25, 255, 255, 255, 255);
				textRenderer.drawText2(rewardTitle2, 951.0f + panelX, 200.0f + panelY + 143, -2, 20);
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
		rowY = panelY;
		// 271 = 128 + 143, matching the second row's medal baseline.
		renderer2.drawSprite(iconSprite, 1, 42.0f + panelX, 271.0f + panelY);
		renderer2.drawSprite(iconSprite, 3, 62.0f + panelX, 278.0f + rowY);
		statusText = String.format(StringTable.getString("Popup.747"), GameView.playerInfo.scores[1]);
		textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(statusText, 98.0f + panelX, 344.0f + rowY, -1, 20);
		// Same rule as the first bar: a score of 200 fills frame 5, and higher scores are clamped.
		barFill = (iconSprite.frames[5].width * GameView.playerInfo.scores[1]) / 200;
		if (barFill > (float)iconSprite.frames[5].width) barFill = iconSprite.frames[5].width;
		renderer2.drawSpriteQuad(iconSprite, 5, 145.0f + panelX, 308.0f + rowY, 0.0f, 0.0f, barFill, iconSprite.frames[5].height);
		if (tierCode2 >= 0) {
			switch (tierCode2 % 100) {
				case 0: renderer2.drawSprite(iconSprite, 18, 202.0f + panelX, 114.0f + rowY + 143); break;
				case 1: renderer2.drawSprite(iconSprite, 19, 284.0f + panelX, 114.0f + rowY + 143); break;
				case 2: renderer2.drawSprite(iconSprite, 20, 448.0f + panelX, 114.0f + rowY + 143); break;
				case 3: renderer2.drawSprite(iconSprite, 21, 612.0f + panelX, 114.0f + rowY + 143); break;
				case 4: renderer2.drawSprite(iconSprite, 22, 775.0f + panelX, 114.0f + rowY + 143); break;
			}
		}
		MenuScreen mb = gameView;
		mb.renderer.drawSprite(Sprites.spriteAtlas, 78, panelX - 7.0f, 386.0f + rowY, 20050, 0);
	}

	private void drawTitleBanner() {
		float scaleSnap = scale;
		float smallerSnap = baseScale;
		// Ratio of the current scale to the base scale, used to place text inside the panel as it
		// grows. For example, scale 0.9 with base 1.2 gives 0.75. A baseScale of zero would make
		// every offset infinite.
		float panelScale = scaleSnap / smallerSnap;
		drawBackdrop();
		float panelX = (MenuScreen.screenWidth - (float)GameView.commonImage.frames[1].width * scale) / 2.0f;
		int panelHalfHeight = GameView.commonImage.frames[1].height / 2;
		float panelY = 338.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, scale);
		textRenderer.setStyle(1, 42, 234, 209, 44, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.748"), panelX + 293.0f * panelScale, panelY + 58.0f * panelScale, 20, -3, panelScale, panelScale);
		textRenderer.setStyle(1, 28, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.749"), panelX + 298.0f * panelScale, panelY + 138.0f * panelScale, 20, -2, panelScale, panelScale);
		textRenderer.setStyle(2, 21, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.750"), panelX + 298.0f * panelScale, panelY + 192.0f * panelScale, 20, -2, panelScale, panelScale);
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		// In mode 0 the button and label scale with the panel. Otherwise the button goes through
		// gameView.renderer with id 20076, and the label follows the renderer's offset and
		// fadeTime.
		if (mode == 0) {
			renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + 170.0f * panelScale, panelY + 271.0f * panelScale, panelScale);
			textRenderer.drawTextScaled(StringTable.getString("Popup.751"), panelX + 294.0f * panelScale, panelY + 304.0f * panelScale, 20, -2, panelScale, panelScale);
		} else {
			gameView.renderer.drawSprite(GameView.commonImage, 10, panelX + 170.0f, panelY + 271.0f, 20076, 0);
			textRenderer.drawTextScaled(StringTable.getString("Popup.752"), gameView.renderer.offsetX + gameView.renderer.isDragging / 2.0f, gameView.renderer.offsetY + gameView.renderer.dragSpeed / 2.0f, 20, -2, gameView.renderer.fadeTime, gameView.renderer.fadeTime);
		}
	}
}
