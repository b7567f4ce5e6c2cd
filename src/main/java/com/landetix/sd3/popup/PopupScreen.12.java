package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.data.RewardLayout;
import com.landetix.sd3.model.DailyPanel;
import com.landetix.sd3.model.Record;
import com.landetix.sd3.thumbnail.UnitRoster;

/**
 * ポップアップ画面。
 *
 * <p>このファイルはポップアップ各画面の描画処理を保持する。</p>
 */
public class PopupScreen {

	/**
	 * One-shot requests, cleared when tab 4 shows their message.
	 */
	public static boolean isPopupLocked;
	public static boolean dirty2;
	/** 0: 直接描画 / 1: ボタン登録付きで描画 */
	public int mode;
	/** 横に並べるパネルの数 */
	private int state;
	protected float popupScale;
	protected float baseScale;
	/** 光彩スプライトの回転角 */
	protected float rotation;
	protected int animFrame;
	public int selectedIndex;
	public int rewardGroup;
	public int rewardSlot;
	private String title;
	/** リストスクロール量 */
	private float arcX;
	private float arcY;
	private float listScrollC;
	private float listScrollD;
	private float listScrollE;
	protected PopupHandler handler;
	protected TextureAtlas background;
	Animation rewardAnimation;
	TextureAtlas altSprites = null;
	TextureAtlas dialogAtlas = null;
	TextureAtlas frameAtlas = null;
	TextureAtlas iconAtlas = null;
	TextureAtlas effectAtlas = null;
	protected MenuScreen gameView;
	protected GlRenderer renderer2;
	protected TextRenderer textRenderer;
	/** 選択中のタブ */
	public int subMode;

	/** 報酬ポップアップを描画する。 */
	private void drawRewardPanel() {
		// Layout offsets are in base-layout units and are multiplied by this ratio, while the
		// panel sprite itself uses popupScale. popupScale 0.75 with baseScale 1.5 gives 0.5, so an
		// offset of 300 lands at 150.
		float scale = popupScale / baseScale;
		Record reward = GameView.rewardTable[rewardGroup][rewardSlot];

		drawBackdrop();

		float panelX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * popupScale) / 2.0F;
		float panelY = 338.0F - GameView.commonImage.frames[1].height / 2 * popupScale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, popupScale);

		//// 加算合成で光彩を描画する
		GLES11.glBlendFunc(1, 1);
		renderer2.drawSpriteRotated(Sprites.uiAtlas, 86, panelX + 300.0F * scale, panelY + 174.0F * scale,
			Sprites.uiAtlas.frames[86].width / 2, Sprites.uiAtlas.frames[86].height / 2, rotation, 1.2F * scale);
		// Restores the GL_ONE / GL_ONE_MINUS_SRC_ALPHA blend right after the additive glow;
		// without it every later sprite in the frame would also be drawn additively.
		GLES11.glBlendFunc(1, 771);

		// Group 0 centres the icon and animation on screen; other groups place them by
		// RewardLayout.offsetX for the slot.
		if (rewardGroup == 0) {
			float iconX = MenuScreen.screenWidth / 2
				- Sprites.uiAtlas.frames[27].width / 2 * gameView.sprites.effectScales[1][0] * scale;
			float iconY = 153.0F * scale + panelY
				- Sprites.uiAtlas.frames[27].height / 2 * gameView.sprites.effectScales[1][0] * scale;
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 27, iconX, iconY, gameView.sprites.effectScales[1][0] * scale);
			renderer2.drawAnimation(rewardAnimation, MenuScreen.screenWidth / 2, panelY + 227.0F * scale, scale, animFrame);
		} else {
			float iconX = (285.0F + RewardLayout.offsetX[rewardSlot]) * scale + panelX
				- Sprites.uiAtlas.frames[27].width / 2 * gameView.sprites.effectScales[1][0] * scale;
			float iconY = 153.0F * scale + panelY
				- Sprites.uiAtlas.frames[27].height / 2 * gameView.sprites.effectScales[1][0] * scale;
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 27, iconX, iconY, gameView.sprites.effectScales[1][0] * scale);
			renderer2.drawAnimation(rewardAnimation, 195.0F * scale + panelX, panelY + 227.0F * scale, scale, animFrame);
		}
		// Badge frame is 95 + 6 for group 0 (0 for odd groups) + grade - 1, so group 0 grade 2
		// uses 101, and group 1 grade 2 uses 96. Grades are taken as 1-based.
		renderer2.drawSpriteRect(Sprites.badgeAtlas,
			95 + (rewardGroup + 1) % 2 * 6 + GameView.playerInfo.rewardGrades[rewardGroup] - 1,
			panelX + 275.0F * scale, panelY + 75.0F * scale, 44.0F * scale, 45.0F * scale);

		textRenderer.setStyle(1, 40, 234, 209, 44, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		// Grades 1 and 4 show Popup.263; every other grade shows Popup.264.
		String heading = GameView.playerInfo.rewardGrades[rewardGroup] != 1 && GameView.playerInfo.rewardGrades[rewardGroup] != 4
			? StringTable.getString("Popup.264") : StringTable.getString("Popup.263");
		textRenderer.drawTextScaled(heading, MenuScreen.screenWidth / 2, 54.0F * scale + panelY, 20, -4, scale, scale);

		textRenderer.setStyle(2, 20, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		String detail = String.format(StringTable.getString("Popup.265"), reward.value);
		textRenderer.drawTextScaled(detail, MenuScreen.screenWidth / 2, panelY + 241.0F * scale, 20, -2, scale, scale);

		//// ボタン
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		if (mode == 0) {
			renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + 173.0F * scale, panelY + 258.0F * scale, scale);
			textRenderer.drawTextScaled(StringTable.getString("Popup.266"), panelX + 296.0F * scale, panelY + 288.0F * scale,
				20, -2, scale, scale);
		} else {
			// In button mode the offsets are passed unscaled. The label is placed from
			// buttonX/buttonY/buttonWidth/buttonHeight, which it reads only after drawButton, so
			// it must follow the button call.
			gameView.sprites.drawButton(GameView.commonImage, 10, panelX + 173.0F, panelY + 258.0F, 20050, 0);
			textRenderer.drawTextScaled(StringTable.getString("Popup.267"),
				gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F,
				gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2,
				gameView.sprites.buttonScale, gameView.sprites.buttonScale);
		}
	}

	/**
	 * インデックス {@code 0..n-1} を {@code outArr} に書き込み、{@code current < maxDay} のパネルを前方へ寄せる。
	 *
	 * @param panels 入力のパネル配列
	 * @param outArr 並び替え先の出力配列
	 * @param n      処理するパネル数
	 */
	public void partitionIndices(DailyPanel[] panels, int[] outArr, int n) {
		for (int i = 0; i < n; i++) {
			outArr[i] = i;
		}
		int j = 0;
		// Moves panels with current < maxDay to the front. Front entries keep their order, the
		// rest may not: with 1 and 3 in progress, [0,1,2,3] becomes [1,3,2,0]. The front count j
		// is not returned. outArr and panels must hold at least n entries; n = 0 writes nothing.
		for (int i = 0; i < n; i++) {
			if (panels[i].current < panels[i].maxDay) {
				int tmp = outArr[j];
				outArr[j] = outArr[i];
				outArr[i] = tmp;
				j++;
			}
		}
	}

	/** タブ付きパネルと、選択中タブの内容を描画する。 */
	private void drawTabPanel() {
		float scale = popupScale / baseScale;

		drawBackdrop();

		float panelX = (MenuScreen.screenWidth - background.frames[0].width * popupScale) / 2.0F;
		float panelY = 338.0F - background.frames[0].height / 2 * popupScale;
		renderer2.drawSpriteScaled(background, 0, panelX, panelY, popupScale);

		//// 選択中の上位タブを描画する
		if (mode == 0) {
			for (int idx = 0; idx < 5; idx++) {
				// Each tab has a frame pair: even for normal, odd for selected. For example, tab 2
				// selected uses 161. Buttons use ids 20100 + idx.
				int tabSprite = 156 + idx * 2;
				if (subMode == idx) {
					tabSprite++;
				}
				renderer2.drawSpriteScaled(Sprites.uiAtlas, tabSprite, panelX + (96 + idx * 190) * scale, panelY + 27 * scale, scale);
			}
		} else {
			for (int idx = 0; idx < 5; idx++) {
				int tabSprite = 156 + idx * 2;
				if (subMode == idx) {
					tabSprite++;
				}
				gameView.sprites.drawButton(Sprites.uiAtlas, tabSprite, panelX + (96 + idx * 190), panelY + 27, 20100 + idx, 4);
			}
		}

		//// 新着バッジ
		if (Sprites.newBadgeTab1) {
			gameView.sprites.drawNewBadge(panelX + 430 * scale, panelY + 20 * scale, scale);
		}
		if (Sprites.newBadgeTab2) {
			gameView.sprites.drawNewBadge(panelX + 620 * scale, panelY + 20 * scale, scale);
		}
		if (GameView.playerInfo.points >= 100) {
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 8, panelX + 805 * scale, panelY + 20 * scale, scale);
			// Integer division: 250 points shows as 2, and below 100 the badge is hidden.
			String pointText = GameView.playerInfo.points / 100 + StringTable.getString("Popup.268");
			textRenderer.setStyle(2, 16, 255, 255, 255, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(pointText, panelX + 833 * scale, panelY + 39 * scale, 20, -1, scale, scale);
		}
		if (UnitRoster.formationCount > 0) {
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 8, panelX + 995 * scale, panelY + 20 * scale, scale);
			String countText = UnitRoster.formationCount + StringTable.getString("Popup.269");
			textRenderer.setStyle(2, 16, 255, 255, 255, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(countText, panelX + 1023 * scale, panelY + 39 * scale, 20, -1, scale, scale);
		}

		float thumbOffset = 0.0F;
		//// 選択中タブの内容
		switch (subMode) {
		case 0: {
			drawSlotGrid(panelX, panelY, 104, 120, scale);
			textRenderer.setStyle(2, 20, 255, 247, 207, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			String footer = String.format(StringTable.getString("Popup.270"), GameUtils.formatRemaining(GameView.remainingTime));
			textRenderer.drawTextScaled(footer, panelX + 1061 * scale, panelY + 463 * scale, 50, 0, scale, scale);
			break;
		}
		case 1: {
			if (mode == 1) {
				// The clip rect is set only in button mode and is reset after the list, so it must
				// not stay active for the bar and footer.
				renderer2.setViewRect((int) panelX + 99, (int) panelY + 114, 963, 318);
			}
			// idx2 counts only enabled daily types, so disabled ones leave no gap in the grid. It
			// also advances for culled rows so the rows below keep their positions.
			// DailyType.values() must have at least dailyPanels.length entries.
			for (int idx = 0, idx2 = 0; idx < GameView.dailyPanels.length; idx++) {
				if (DailyPanel.DailyType.values()[idx].isEnabled() == false) {
					continue;
				}
				// Two columns at x 99 and 584, rows 107 units apart. Rows wholly outside the
				// 114..432 window are skipped.
				float rowX = 99 + idx2 % 2 * (72 + 413);
				float rowY = 114 + idx2 / 2 * (53 + 54) - arcX;

				// 表示範囲外の行は描画しない
				if (rowY + (53 + 54) <= 114
					|| rowY >= 114 + 318) {
					idx2++;
					continue;
				}
				drawEvolveSlot(GameView.dailyPanels[idx], idx2, panelX, panelY, rowX, rowY, scale);
				idx2++;
			}
			if (mode == 1) {
				renderer2.resetViewRect();
			}

			//// バーを描画する
			renderer2.drawSpriteRect(Sprites.uiAtlas, 64, panelX + 1076 * scale, panelY + 120 * scale,
				Sprites.uiAtlas.frames[64].width * scale, 307 * scale);

			//// スクロールバー描画
			float barOffset = arcX * 248 / ((GameConfig2.maxBagSize - 6) * 53);
			if (barOffset < 0) {
				barOffset = 0;
			}
			if (barOffset > 248) {
				barOffset = 248;
			}
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 65, panelX + 1076 * scale, panelY + (120 + barOffset) * scale, scale);

			textRenderer.setStyle(2, 20, 255, 247, 207, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			String footer = String.format(StringTable.getString("Popup.272"), GameUtils.formatRemaining(GameView.remainingTime));
			textRenderer.drawTextScaled(footer, panelX + 1061 * scale, panelY + 463 * scale, 50, 0, scale, scale);
			break;
		}
		case 2: {
			if (mode == 1) {
				renderer2.setViewRect((int) panelX + 99, (int) panelY + 114, 963, 318);
			}
			for (int idx = 0; idx < GameView.evolveSlots.length; idx++) {
				float rowX = 99 + idx % 2 * (72 + 413);
				float rowY = 114 + idx / 2 * (53 + 54) - arcY;
				if (mode == 0) {
					rowX -= 1; // ピクセル微調整
				}

				// 表示範囲外の行は描画しない
				if (rowY + (53 + 54) <= 114
					|| rowY >= 114 + 318) {
					continue;
				}
				// Slots are listed in evolveOrder. The slot's own index is passed, not its list
				// position.
				drawEvolveSlot(GameView.evolveSlots[GameView.evolveOrder[idx]], GameView.evolveOrder[idx], panelX, panelY,
					rowX, rowY, scale);
			}
			if (mode == 1) {
				renderer2.resetViewRect();
			}

			//// バーを描画する
			renderer2.drawSpriteRect(Sprites.uiAtlas, 64, panelX + 1076 * scale, panelY + 120 * scale,
				Sprites.uiAtlas.frames[64].width * scale, 307 * scale);

			//// スクロールバー描画
			float barOffset = arcY * 248 / ((GameView.evolveSlots.length - 6) * (48 + 5));
			if (barOffset < 0) {
				barOffset = 0;
			}
			if (barOffset > 248) {
				barOffset = 248;
			}
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 65, panelX + 1076 * scale, panelY + (120 + barOffset) * scale, scale);

			textRenderer.setStyle(2, 20, 255, 247, 207, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(Sprites.slotListText, panelX + 1061 * scale, panelY + 463 * scale, 50, 0, scale, scale);
			break;
		}
		case 3:
			drawResultPanel(panelX, panelY, scale);
			break;
		case 4: {
			if (mode == 1) {
				renderer2.setViewRect((int) panelX + 122, (int) panelY + 89, 923, 352);
			}
			for (int idx = 0; idx < UnitRoster.formationCount; idx++) {
				// Cards sit in two columns at x 122 and 595, 118 units per row. Cards outside
				// 89..440 are skipped.
				float x = 122 + idx % 2 * 473;
				if (mode == 1) {
					x += 0.5f; // ピクセル微調整
				}
				float y = 89 + idx / 2 * 118 - listScrollC;
				// 表示範囲外のカードは描画しない
				if (y + 118 <= 89
					|| y >= 440) {
					continue;
				}
				drawItemCard(idx, panelX, panelY, x, y, scale);
			}
			//// 空欄スロット(6スロットに足りない場合)
			if (UnitRoster.formationCount < 6) {
				for (int idx = UnitRoster.formationCount; idx < 6; idx++) {
					float x = 122 + idx % 2 * 473;
					if (mode == 1) {
						x += 0.5f; // ピクセル微調整
					}
					float y = 89 + idx / 2 * 118 - listScrollC;
					// Empty slots up to six are drawn dimmed. The tint is reset to white right
					// after, before any other sprite.
					GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
					renderer2.drawSpriteSized(Sprites.uiAtlas, 196, panelX + x * scale, panelY + y * scale, scale, scale);
					GlRenderer.setTintColor(1, 1, 1, 1);
				}
			}
			if (mode == 1) {
				renderer2.resetViewRect();
			}

			//// スクロールバー
			if (UnitRoster.groupCount > 3) {
				//// バーを描画する
				renderer2.drawSpriteRect(Sprites.uiAtlas, 64, panelX + 1057 * scale, panelY + 90 * scale,
					Sprites.uiAtlas.frames[64].width * scale, 339 * scale);

				//// スクロールバー描画
				float barOffset = ((339 - Sprites.uiAtlas.frames[65].height) * listScrollC) / ((UnitRoster.groupCount - 3) * 118);
				if (!(barOffset < 0)) {
					thumbOffset = barOffset;
				}
				if (thumbOffset > 339 - Sprites.uiAtlas.frames[65].height) {
					thumbOffset = 339 - Sprites.uiAtlas.frames[65].height;
				}
				renderer2.drawSpriteScaled(Sprites.uiAtlas, 65, panelX + 1057 * scale, panelY + (90 + thumbOffset) * scale, scale);
			}
			if (mode == 0) {
				renderer2.drawSpriteScaled(Sprites.uiAtlas, 200, panelX + 146 * scale, panelY + 435 * scale, scale);
			} else {
				gameView.sprites.drawButton(Sprites.uiAtlas, 200, panelX + 146, panelY + 435, 220000, 0);
			}

			// 費用が足りない場合はボタンを暗く描画する
			if (mode == 0) {
				// The tint is reset under the same condition that set it, so the two checks must
				// stay identical or the dim tint leaks into later sprites.
				if (Sprites.expandCost > GameView.currency) {
					GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				renderer2.drawSpriteScaled(Sprites.uiAtlas, 199, panelX + 877 * scale, panelY + 437 * scale, scale);
				if (Sprites.expandCost > GameView.currency) {
					GlRenderer.setTintColor(1, 1, 1, 1);
				}
				renderer2.drawSpriteScaled(Sprites.uiAtlas, 201, panelX + 892 * scale, panelY + 447 * scale, scale);
				textRenderer.setStyle(2, 20, 224, 183, 41, 255);
				String countText = UnitRoster.formationCount + StringTable.getString("Popup.274") + "100";
				textRenderer.drawTextScaled(countText, panelX + 943 * scale, panelY + 463 * scale, 20, 0, scale, scale);
			} else {
				if (Sprites.expandCost > GameView.currency) {
					GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				gameView.sprites.drawButton(Sprites.uiAtlas, 199, panelX + 877, panelY + 437, 220001, 1);
				if (Sprites.expandCost > GameView.currency) {
					GlRenderer.setTintColor(1, 1, 1, 1);
				}

				renderer2.drawSpriteScaled(Sprites.uiAtlas, 201, gameView.sprites.buttonX + 15 * gameView.sprites.buttonScale,
					gameView.sprites.buttonY + 10 * gameView.sprites.buttonScale, gameView.sprites.buttonScale);
				textRenderer.setStyle(2, 20, 224, 183, 41, 255);
				String countText = UnitRoster.formationCount + StringTable.getString("Popup.275") + "100";
				textRenderer.drawTextScaled(countText, gameView.sprites.buttonX + 66 * gameView.sprites.buttonScale,
					gameView.sprites.buttonY + 26 * gameView.sprites.buttonScale, 20, 0,
					gameView.sprites.buttonScale, gameView.sprites.buttonScale);
			}
			textRenderer.setStyle(2, 20, 224, 210, 162, 255);
			String limitText = String.format(StringTable.getString("Popup.276"), 100);
			textRenderer.drawTextScaled(limitText, panelX + 349 * scale, panelY + 451 * scale, 0, -1, scale, scale);

			// One-shot flags are cleared before the message box is shown, so each box appears
			// once. isPopupLocked wins; a set dirty2 waits for a later frame. Both are consumed
			// only while tab 4 is drawn.
			if (isPopupLocked) {
				isPopupLocked = false;
				gameView.messageBox.show(41);
			} else if (dirty2) {
				dirty2 = false;
				gameView.messageBox.show(42);
			}
			break;
		}
		default:
			break;
		}

		//// 戻るバー
		if (mode == 0) {
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 78, panelX - 7 * scale, panelY + 469 * scale, scale);
		} else {
			gameView.sprites.drawButton(Sprites.uiAtlas, 78, panelX - 7, panelY + 469, 20050, 0);
		}
	}

	/** 横に並べたパネルを描画する。 */
	private void drawItemRow() {
		float scale = popupScale / baseScale;

		// 全パネルの幅と間隔(19)を合わせた横幅
		float w = this.state * altSprites.frames[0].width + (this.state - 1) * 19;

		drawBackdrop();
		float i1 = (MenuScreen.screenWidth - w * popupScale) / 2.0F;
		float i2 = 338.0F - GameView.commonImage.frames[1].height / 2 * popupScale;

		//// 戻るバー
		if (mode == 0) {
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 78, i1, i2 + 412 * scale, scale);
		} else {
			gameView.sprites.drawButton(Sprites.uiAtlas, 78, i1, i2 + 412, 20050, 0);
		}

		int len = this.state;
		for (int idx = 0; idx < len; idx++) {
			renderer2.drawSpriteScaled(altSprites, idx, i1, i2, popupScale);
			//// 前景フレーム
			if (mode == 0) {
				renderer2.drawSpriteScaled(altSprites, 3, i1 + 66 * scale, i2 + 325 * scale, scale);
			} else {
				// Frame 3 is the button image, while panels use frames 0 to state-1. Each button
				// gets its own id, 20110 + idx.
				gameView.sprites.drawButton(altSprites, 3, i1 + 66, i2 + 325, 20110 + idx, 0);
			}

			i1 += (altSprites.frames[0].width + 19) * popupScale;
		}
	}

	/** 確認ダイアログと 2 つのボタンを描画する。 */
	private void drawConfirmPanel() {
		float scale = popupScale / baseScale;
		StringTable.getString("Popup.278");

		drawBackdrop();
		//// 背景
		float i1 = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * popupScale) / 2.0F;
		float i2 = 338.0F - GameView.commonImage.frames[1].height / 2 * popupScale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, i1, i2, popupScale);

		textRenderer.setStyle(1, 40, 234, 209, 44, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		String i11 = StringTable.getString("Popup.279");
		textRenderer.drawTextScaled(i11, MenuScreen.screenWidth / 2, i2 + 60 * scale, 20, -4,
			scale, scale);

		textRenderer.setStyle(2, 20, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(title, MenuScreen.screenWidth / 2, i2 + 140 * scale, 20, -2,
			scale, scale);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		String i12 = StringTable.getString("Popup.280");
		textRenderer.drawTextScaled(i12, MenuScreen.screenWidth / 2, i2 + 164 * scale, 20, -2,
			scale, scale);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		String i13;
		// A negative selectedIndex shows the total maxShields * purchaseCount together with the
		// count; otherwise it shows the single amount.
		if (selectedIndex < 0) {
			i13 = String.format(StringTable.getString("Popup.281"), MenuData.maxShields * Sprites.purchaseCount, Sprites.purchaseCount);
		} else {
			i13 = String.format(StringTable.getString("Popup.284"), MenuData.maxShields);
		}
		textRenderer.drawTextScaled(i13, MenuScreen.screenWidth / 2, i2 + 188 * scale, 20, -2,
			scale, scale);

		//// ボタン
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		if (mode == 0) {
			renderer2.drawSpriteScaled(GameView.commonImage, 10, i1 + 44 * scale, i2 + 271 * scale, scale);
			textRenderer.drawTextScaled(StringTable.getString("Popup.286"), i1 + 168 * scale, i2 + 304 * scale,
				20, -2, scale, scale);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, i1 + 299 * scale, i2 + 271 * scale, scale);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.287"), i1 + 423 * scale, i2 + 304 * scale,
				20, -2, scale, scale);
		} else {
			// Id 20050 is shared with the close and back buttons of the other panels. The second
			// button uses 20120.
			gameView.sprites.drawButton(GameView.commonImage, 10, i1 + 44, i2 + 271, 20050, 0);
			textRenderer.drawTextScaled(StringTable.getString("Popup.288"),
				gameView.sprites.buttonWidth / 2.0F + gameView.sprites.buttonX,
				gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2,
				gameView.sprites.buttonScale, gameView.sprites.buttonScale);
			gameView.sprites.drawButton(GameView.commonImage, 10, i1 + 299, i2 + 271, 20120, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.289"),
				gameView.sprites.buttonWidth / 2.0F + gameView.sprites.buttonX,
				gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2,
				gameView.sprites.buttonScale, gameView.sprites.buttonScale);
		}
	}

}
