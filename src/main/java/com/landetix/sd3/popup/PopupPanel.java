package com.landetix.sd3.popup;

import com.landetix.text.GameUtils;
import com.landetix.text.TextRenderer;
import com.landetix.sound.Sound;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.config.StringTable;
import com.landetix.data.ItemTable;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

/**
 * Popup state for a MenuScreen. A negative action means no popup is open, and a negative frame
 * means no frame is waiting to be shown.
 */
public class PopupPanel {
	public static int counter;
	public static int primaryValue;

	public int action;
	TextureAtlas bgTexture;
	protected MenuScreen owner;
	protected GlRenderer renderer;
	protected TextRenderer painter;
	protected float scale, baseScale;
	protected float bobOffset, alpha;
	public int frame;
	public int subIndex, amount;
	protected int mode;
	int itemId, menuType, slot;

	public PopupPanel(MenuScreen gameMenu) {
		owner = gameMenu;
		renderer = gameMenu.renderer;
		painter = gameMenu.painter;
		// Both start at -1 so that a new panel shows nothing and a first close request is not
		// turned into popup 11.
		action = -1;
		frame = -1;
	}

	/**
	 * Only frees a texture that popup 240 loaded. The field keeps its reference, so a later popup
	 * 240 loads into the same atlas object again.
	 */
	public void release() {
		if (bgTexture != null) TextureLoader.releaseTexture(bgTexture);
	}

	public void setAction(int action) {
		// A pending frame turns a close request into popup 11
		if (GameView.sceneCode != 30 && action == -1 && frame >= 0) {
			// The pending frame moves into subIndex, and frame is cleared so that the next close
			// request really closes.
			subIndex = frame;
			frame = -1;
			action = 11;
		}
		this.action = action;

		// Each open resets scale to 0. Only cases 50 to 53, 310 and 311 below start at a non-zero
		// scale.
		scale = 0.0f;
		bobOffset = 0.0f;
		mode = 0;
		switch (this.action) {
		case 0:
			baseScale = 1.11f;
			Sound.PlayEffSnd(21);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 12:
			Sound.PlayEffSnd(15);
			baseScale = 1.0f;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			Sound.PlayEffSnd(21);
			baseScale = 1.0f;
			break;
		case 100:
			baseScale = 1.0f;
			Sound.PlayEffSnd(11);
			break;
		case 15:
		case 18:
		case 20:
		case 300:
		case 301:
		case 30:
			Sound.PlayEffSnd(21);
			baseScale = 1.0f;
			break;
		case 16:
		case 17:
		case 21:
		case 22:
			baseScale = 1.0f;
			break;
		case 230:
			baseScale = 1.0f;
			break;
		case 240:
			// The atlas is created once and then reused, but the file is loaded on every open of
			// 240. This case sets neither a sound nor baseScale, so baseScale keeps the value from
			// the previous popup.
			if (bgTexture == null) bgTexture = new TextureAtlas();
			TextureLoader.loadTextureFromFile(bgTexture, "popup_help.ida");
			break;
		case 40:
			baseScale = 1.0f;
			break;
		case 41:
			baseScale = 1.0f;
			break;
		case 42:
			baseScale = 1.0f;
			break;
		case 50:
		case 51:
		case 52:
		case 53:
			baseScale = 1.0f;
			scale = 1.0f;
			break;
		case 310:
			baseScale = 1.1f;
			scale = 1.1f;
			break;
		case 311:
			baseScale = 1.0f;
			scale = 1.0f;
			break;
		// Unknown actions, including -1, play no sound and keep the earlier baseScale.
		default:
			break;
		}

		// Alpha is reset after the switch, so every popup, whatever its case, starts at 0.
		alpha = 0.0f;

		// When flags[3] is 0, every popup opens straight at its base scale and the per-case scale
		// is overridden. For example, action 0 opens at 1.11.
		if (GameView.playerInfo.flags[3] == 0) {
			scale = baseScale;
		}
	}

	/**
	 * Draws the icon for the reward type as a side effect and returns its caption. An unlisted
	 * type draws nothing and returns the "SubPopup.0" text. Offsets are in unscaled units, so at
	 * scale 0.5 the icon is placed at x+117.5 and at y+28 or y+35.
	 */
	private String buildSubText(int type, int value, float x, float y, float scale) {
		String text = StringTable.getString("SubPopup.0");
		switch (type) {
		case 1:
			// GameView.commonImage icons sit at (235, 56), and rewardSprites and itemSprites icons
			// sit at (233, 70). Case 45 and case 112 are the exceptions to this pairing.
			renderer.drawSpriteScaled(GameView.commonImage, 38, x + 235.0f * scale, y + 56.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.1"), GameUtils.formatThousands(value));
			break;
		case 2:
			renderer.drawSpriteScaled(GameView.commonImage, 39, x + 235.0f * scale, y + 56.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.3"), GameUtils.formatThousands(value));
			break;
		case 3:
			renderer.drawSpriteScaled(GameView.commonImage, 57, x + 235.0f * scale, y + 56.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.5"), GameUtils.formatThousands(value));
			break;
		case 4:
			renderer.drawSpriteScaled(GameView.commonImage, 40, x + 235.0f * scale, y + 56.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.7"), GameUtils.formatThousands(value));
			break;
		case 19:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 0, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.9"), GameUtils.formatThousands(value));
			break;
		case 20:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 1, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.11"), GameUtils.formatThousands(value));
			break;
		case 29:
			renderer.drawSpriteScaled(GameView.commonImage, 41, x + 235.0f * scale, y + 56.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.13"), GameUtils.formatThousands(value));
			break;
		case 31:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 2, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.15"), GameUtils.formatThousands(value));
			break;
		case 32:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 4, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.17"), GameUtils.formatThousands(value));
			break;
		case 33:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 5, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.19"), GameUtils.formatThousands(value));
			break;
		case 38:
			renderer.drawSpriteScaled(Sprites.itemSprites, 273, x + 233.0f * scale, y + 70.0f * scale, scale);
			// ItemTable.nameKeys is indexed by the reward type itself, not by an item id. Its
			// length must therefore exceed the largest type that uses it here, which is 111.
			text = String.format(StringTable.getString("SubPopup.32"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 40:
			renderer.drawSpriteScaled(Sprites.itemSprites, 275, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.34"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 11:
			renderer.drawSpriteScaled(Sprites.itemSprites, 233, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.36"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 62:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 12, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.38"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 63:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 13, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.40"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 64:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 14, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.42"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 53:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 15, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.44"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 54:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 16, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.46"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 55:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 17, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.48"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 14:
			renderer.drawSpriteScaled(Sprites.itemSprites, 236, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.28"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 15:
			renderer.drawSpriteScaled(Sprites.itemSprites, 235, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.30"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 68:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 21, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.56"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 69:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 22, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.58"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 70:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 23, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.60"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 71:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 24, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.62"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 72:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 8, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.64"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 65:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 18, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.50"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 66:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 19, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.52"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 67:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 20, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.54"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 81:
			renderer.drawSpriteScaled(GameView.commonImage, 43, x + 235.0f * scale, y + 56.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.71"), GameUtils.formatThousands(value));
			break;
		case 82:
			renderer.drawSpriteScaled(GameView.commonImage, 44, x + 235.0f * scale, y + 56.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.74"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 75:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 27, x + 233.0f * scale, y + 70.0f * scale, scale);
			// Types 46, 74, 75 and 76 share the "SubPopup.26" caption and differ only in their
			// icon.
			text = String.format(StringTable.getString("SubPopup.26"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 76:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 28, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.26"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 44:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 7, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.22"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 45:
			renderer.drawSpriteScaled(GameView.commonImage, 42, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.24"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 46:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 6, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.26"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 56:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 9, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.66"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 57:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 10, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.68"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 73:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 11, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.70"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 74:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 26, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.26"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 84:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 25, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.76"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 111:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 29, x + 233.0f * scale, y + 70.0f * scale, scale);
			// Type 111 reuses the "SubPopup.76" caption of type 84 with a different icon.
			text = String.format(StringTable.getString("SubPopup.76"), StringTable.getString(ItemTable.nameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 112:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 39, x + 235.0f * scale, y + 56.0f * scale, scale);
			// Type 112 uses the same one-argument caption as type 81 but draws from rewardSprites
			// at the commonImage offsets.
			text = String.format(StringTable.getString("SubPopup.71"), GameUtils.formatThousands(value));
			break;
		default:
			break;
		}
		return text;
	}

	/**
	 * Covers the whole screen with 85% opaque black. Anything drawn after this call stays
	 * undimmed, so call it before the popup body.
	 */
	protected void drawDimOverlay() {
		renderer.setColor(0, 0, 0, 0.85f);
		renderer.drawBox(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
	}

}
