/*
 * Draws and hit-tests a set of modal popups over a menu screen; the integer in action selects
 * which popup is open. openPopup sets action, plays a sound, picks a target baseScale and resets
 * scale, mode, bobOffset and alpha. step then grows scale toward baseScale each tick and switches
 * mode from 0 to 1 when it arrives. Each frame, execute draws the open popup and draw(Sprite)
 * tests a touch against its buttons. Most panels are commonImage frame 1 centred on the screen,
 * with contents at offsets times scale / baseScale; their buttons are plain sprites while mode is
 * 0 and go through owner.sprites.drawButton with a numeric id once mode is 1. Except for actions
 * 240, 310 and 311, draw(Sprite) tests buttons only when mode is above 0, with ids written in hex:
 * 0x753a is the 30010 that drawOptionTwo passes.
 */
package com.landetix.sd3.popup;

import static com.landetix.text.GameView.commonImage;

import com.landetix.text.GameUtils;
import com.landetix.text.TextRenderer;
import com.landetix.sound.Sound;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.config.StringTable;
import com.landetix.response.NetConfig;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import android.opengl.GLES11;
import com.landetix.graphics.EffectRenderer;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.ItemRecord;
import com.landetix.text.Sprite;
import com.landetix.text.UnitRecord;

/**
 * Holds at most one open popup at a time. Opening another through openPopup replaces action and
 * restarts the animation state, and resetState, or openPopup(-1) with no pending frame, leaves
 * action at -1 so nothing is drawn.
 */
public class PopupPanel {
	/**
	 * Static, so one value is shared by every PopupPanel. drawStatusPopup passes it to drawReward
	 * as the amount, so it has to hold the right number before popup 18 is shown.
	 */
	public static int counter;
	/**
	 * Static reward type that drawStatusPopup hands to drawReward. A type with no case there draws
	 * no icon and leaves the caption at SubPopup.0.
	 */
	public static int primaryValue;

	/**
	 * Multiplies the content ratio for uiAtlas frame 87 in drawRewardPage, so once the panel is
	 * fully open that sprite is drawn at 2.5 times its size.
	 */
	protected static final float SHINE_FACTOR = 2.5F;

	/**
	 * Id of the open popup, or -1 when none. execute, step, draw(Sprite) and openPopup each switch
	 * on it, so a new popup id needs a case in all four to be drawn, animated, touchable and
	 * sized.
	 */
	public int action;
	/**
	 * Created and loaded only by openPopup(240), and drawn only by drawHelpPicture. The object is
	 * kept between openings and reused, and dispose releases it.
	 */
	TextureAtlas bgTexture;
	protected MenuScreen owner;
	/**
	 * Taken from the owner in the constructor. Every draw method in this class goes through these
	 * two objects, and this class never reassigns them.
	 */
	protected GlRenderer renderer;
	protected TextRenderer painter;
	/**
	 * scale is the size the panel frame is drawn at, grown toward baseScale by animateTransition.
	 * Contents use scale / baseScale, so they reach their own size when scale reaches baseScale.
	 * For popup 0, baseScale 1.11 makes the frame end 11% larger than its sprite, while its
	 * buttons end at ratio 1.
	 */
	protected float scale, baseScale;
	/**
	 * bobOffset is 0 on opening and rises by 1 per step once mode is 1; drawResultPage turns its
	 * glow with it. alpha rises by 0.25 on every step and is kept below 360; the other glow quads
	 * pass it in the same argument position.
	 */
	protected float bobOffset, alpha;
	/**
	 * A pending popup. openPopup(-1), outside scene 30 and with frame at 0 or above, opens popup
	 * 11 with subIndex set to this value. It is then cleared to -1, so it fires once.
	 */
	public int frame;
	/**
	 * subIndex picks the variant in drawThirdEntry, drawNamedEntry, drawStatEntry and
	 * drawSkillEntry. It is also a row of MenuData.levelNames and a frame of owner.sprites.atlas
	 * in drawNamedEntry, and a row of MenuData.stageRates in drawSkillEntry, so it must be in
	 * range there. amount is the number that popups 6, 7 and 8 format.
	 */
	public int subIndex, amount;
	/**
	 * 0 while the panel grows in and 1 once animateTransition reaches baseScale. Draw methods
	 * switch from plain button sprites to owner.sprites.drawButton on it, and draw(Sprite) ignores
	 * touches for most popups until it is above 0.
	 */
	protected int mode;
	/**
	 * menuType and slot are set by open and read only by drawMenu. menuType picks the 13 or 14
	 * layout, and slot indexes the price tables and picks the item sprite.
	 */
	int itemId, menuType, slot;
	/** The pet and the item slot the battle asks about when it opens popup 8 (BattleController.selectSlot). */
	public int comboId, rewardLevel;

	/**
	 * Starts with action -1, so no popup is drawn, and frame -1, so a close request is not turned
	 * into popup 11 before one is queued.
	 */
	public PopupPanel(MenuScreen gameMenu) {
		owner = gameMenu;
		renderer = gameMenu.renderer;
		painter = gameMenu.textRenderer;
		action = -1;
		frame = -1;
	}

	/**
	 * Releases the help picture only if popup 240 was opened at some point. The field keeps its
	 * reference afterwards, so a later openPopup(240) loads into the same object again.
	 */
	public void dispose() {
		if (bgTexture != null) TextureLoader.releaseTexture(bgTexture);
	}

	/**
	 * Makes action the open popup and restarts its animation: scale, bobOffset, mode and alpha go
	 * to 0, and each id picks a sound and a target baseScale. An id with no case keeps the
	 * previous baseScale. When player flag 3 is 0, scale is set to baseScale at once, so the first
	 * step moves mode to 1.
	 */
	public void openPopup(int action) {
		// A pending frame turns a close request into popup 11
		if (GameView.sceneCode != 30 && action == -1 && frame >= 0) {
			// Scene 30 is excluded, so there a close request closes even with a frame pending.
			// Example: frame 2 outside scene 30 opens popup 11 with subIndex 2, which
			// drawStatEntry shows with icon 39 and UnitSkill.speed.
			subIndex = frame;
			frame = -1;
			action = 11;
		}
		// The parameter may have been rewritten just above, so the field takes the final value,
		// and the switch below reads the field.
		this.action = action;

		// Openings start from scale 0 unless a case below sets it. With baseScale 1, step needs 31
		// calls before scale passes 0.999 and mode turns to 1.
		scale = 0.0f;
		bobOffset = 0.0f;
		mode = 0;
		switch (this.action) {
		case 0:
			// Only popup 0 ends with its frame above its sprite size. clearState places its
			// buttons with scale / baseScale, so they still end at ratio 1.
			baseScale = 1.11f;
			Sound.PlayEffSnd(21);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 12:
			// The two-button option panels. Actions 1 to 5 and 12 share sound 15 and an end size
			// of 1.
			Sound.PlayEffSnd(15);
			baseScale = 1.0f;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			// Single-button entries, the named entry, the result page and the stat entry, all with
			// sound 21.
			Sound.PlayEffSnd(21);
			baseScale = 1.0f;
			break;
		case 100:
			// The reward page is the only popup here that plays sound 11.
			baseScale = 1.0f;
			Sound.PlayEffSnd(11);
			break;
		case 15:
		case 18:
		case 20:
		case 300:
		case 301:
		case 30:
			// Skill, status, cost-page, menu-add and coin popups share sound 21 and end at 1.
			Sound.PlayEffSnd(21);
			baseScale = 1.0f;
			break;
		case 16:
		case 17:
		case 21:
		case 22:
			// These open without a sound, and so do 230 and 40 to 42 below.
			baseScale = 1.0f;
			break;
		case 230:
			baseScale = 1.0f;
			break;
		case 240:
			// No baseScale is set here, so the previous popup's value stays. drawHelpPicture draws
			// at a fixed 1.0 and step does not animate 240, so that value is not used to lay out
			// this popup.
			if (bgTexture == null) bgTexture = new TextureAtlas();
			// The file is loaded on every opening of 240, into the atlas object kept from before
			// if there is one.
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
			// Trade and reward dialogs start at full size: scale equals baseScale, so the first
			// step sets mode 1 and both of their buttons become touchable at once.
			baseScale = 1.0f;
			scale = 1.0f;
			break;
		case 310:
			// The level-up panel starts at 1.1 with no grow-in. step has no case for 310, so mode
			// stays 0, and neither drawLevelUpInfo nor its touch case checks it.
			baseScale = 1.1f;
			scale = 1.1f;
			break;
		case 311:
			// The gold counter starts at full size. drawGoldCounter draws at a fixed 1.0 in any
			// case, and step does not animate 311.
			baseScale = 1.0f;
			scale = 1.0f;
			break;
		default:
			break;
		}

		// Reset on each opening, so the turning glow of each popup starts from the same value.
		alpha = 0.0f;

		// Player flag 3 equal to 0 skips the grow-in. scale jumps to baseScale, so scale /
		// baseScale is 1 from the first frame, and the next step switches mode because the gap is
		// already under 0.001.
		if (GameView.playerInfo.flags[3] == 0) {
			scale = baseScale;
		}
	}

	/**
	 * Draws the icon for a reward type and returns its caption, or SubPopup.0 with no icon when
	 * the type has no case. Offsets from (x, y) are multiplied by the scale argument, which
	 * shadows the field; callers pass the content ratio, not the frame scale. Single-argument
	 * cases format only the value; the others also pass the name at NetConfig.itemNameKeys[type]
	 * before it.
	 */
	private String drawReward(int type, int value, float x, float y, float scale) {
		String text = StringTable.getString("SubPopup.0");
		switch (type) {
		case 1:
			// Example: type 1 with value 1500 at ratio 1 draws commonImage frame 38 at (x + 235, y
			// + 56) and returns SubPopup.1 formatted with GameUtils.formatThousands(1500).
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
			// Types 19, 20, 31, 32 and 33 draw rewardSprites frames at (233, 70) but still format
			// only the value.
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
			// From here most cases format two arguments, the item name and then the amount, so the
			// string table entry receives them in that order.
			renderer.drawSpriteScaled(Sprites.itemSprites, 273, x + 233.0f * scale, y + 70.0f * scale, scale);
			// NetConfig.itemNameKeys is indexed by the reward type itself, not by an item id. Its
			// length must therefore exceed the largest type that uses it here, which is 111.
			text = String.format(StringTable.getString("SubPopup.32"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 40:
			renderer.drawSpriteScaled(Sprites.itemSprites, 275, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.34"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 11:
			renderer.drawSpriteScaled(Sprites.itemSprites, 233, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.36"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 62:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 12, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.38"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 63:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 13, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.40"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 64:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 14, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.42"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 53:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 15, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.44"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 54:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 16, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.46"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 55:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 17, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.48"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 14:
			renderer.drawSpriteScaled(Sprites.itemSprites, 236, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.28"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 15:
			renderer.drawSpriteScaled(Sprites.itemSprites, 235, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.30"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 68:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 21, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.56"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 69:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 22, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.58"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 70:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 23, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.60"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 71:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 24, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.62"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 72:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 8, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.64"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 65:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 18, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.50"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 66:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 19, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.52"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 67:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 20, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.54"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 81:
			renderer.drawSpriteScaled(GameView.commonImage, 43, x + 235.0f * scale, y + 56.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.71"), GameUtils.formatThousands(value));
			break;
		case 82:
			renderer.drawSpriteScaled(GameView.commonImage, 44, x + 235.0f * scale, y + 56.0f * scale, scale);
			// Type 82 uses a commonImage icon at the (235, 56) position of the single-argument
			// types, but still formats the item name and the amount.
			text = String.format(StringTable.getString("SubPopup.74"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 75:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 27, x + 233.0f * scale, y + 70.0f * scale, scale);
			// Types 75, 76, 46 and 74 all use SubPopup.26 and differ only in their rewardSprites
			// icon frame.
			text = String.format(StringTable.getString("SubPopup.26"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 76:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 28, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.26"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 44:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 7, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.22"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 45:
			renderer.drawSpriteScaled(GameView.commonImage, 42, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.24"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 46:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 6, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.26"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 56:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 9, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.66"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 57:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 10, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.68"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 73:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 11, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.70"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 74:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 26, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.26"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 84:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 25, x + 233.0f * scale, y + 70.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.76"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 111:
			renderer.drawSpriteScaled(Sprites.rewardSprites, 29, x + 233.0f * scale, y + 70.0f * scale, scale);
			// Type 111 reuses SubPopup.76 from type 84 with a different icon.
			text = String.format(StringTable.getString("SubPopup.76"), StringTable.getString(NetConfig.itemNameKeys[type]), GameUtils.formatThousands(value));
			break;
		case 112:
			// Type 112 draws from rewardSprites at the commonImage offsets (235, 56) and shares
			// the one-argument SubPopup.71 with type 81.
			renderer.drawSpriteScaled(Sprites.rewardSprites, 39, x + 235.0f * scale, y + 56.0f * scale, scale);
			text = String.format(StringTable.getString("SubPopup.71"), GameUtils.formatThousands(value));
			break;
		default:
			break;
		}
		// The caption is returned for the caller to place into its own format string. The icon is
		// already drawn by then, so calling this also decides where the icon sits in the caller's
		// drawing order.
		return text;
	}

	/**
	 * Dims the whole screen behind a popup with black at 0.85 opacity. Every panel method except
	 * drawHelpPicture calls it before its frame sprite; drawn later, it would cover the panel.
	 */
	protected void drawBackground() {
		renderer.setColor(0, 0, 0, 0.85f);
		renderer.drawBox(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
	}

    /**
     * Draws popup 12: frame 1, commonImage icon 43, two text lines and two buttons. The second
     * button's id, 30017, is the 0x7541 that draw(Sprite) tests for action 12.
     */
    private void drawOptionOne()
    {
        // rate is the content ratio: the frame is drawn at scale, everything inside at scale /
        // baseScale. With baseScale 1 and scale 0.5 midway through opening, the icon offset (260,
        // 66) becomes (130, 33).
        float rate = this.scale / baseScale;

        drawBackground();

        // Centres the frame horizontally for its current size and vertically on y = 358. For a
        // screen 1280 wide and a frame 560 wide at scale 0.5, x is (1280 - 280) / 2 = 500.
        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;
        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        // The icon's scale is 0.6 times rate, so it ends at 0.6 of its sprite size when the panel
        // is fully open.
        renderer.drawSpriteScaled(GameView.commonImage, 43, x + 260 * rate, y + 66 * rate, 0.6f * rate);

        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);

        painter.drawTextScaled(StringTable.getString("SubPopup.77"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        painter.setBackgroundColor(57, 44, 30, 255);

        painter.drawTextScaled(StringTable.getString("SubPopup.78"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        painter.setStyle(1, 40, 255, 255, 255, 255);
        // While mode is 0 the buttons are plain sprites scaled with rate, and draw(Sprite) ignores
        // touches on them. Each label is centred on its button: offset plus half of frame 10's
        // size, all times rate.
        if (this.mode == 0) {

            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.79"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.80"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
        } else {
            // In this branch the offsets are added to x and y without rate, and the caption takes
            // its position and scale from owner.sprites, so each caption must stay right after the
            // drawButton call for its own button or it lands on the other one.
            owner.sprites.drawButton(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            // Half of buttonWidth added to buttonX, and half of buttonHeight added to buttonY,
            // give the centre of the frame described by owner.sprites; its scale is passed for
            // both axes so the caption grows with the button.
            painter.drawTextScaled(StringTable.getString("SubPopup.81"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
            // Id 30017 is what a tap on this button reports; changing it means changing the 0x7541
            // in draw(Sprite) case 12 too.
            owner.sprites.drawButton(GameView.commonImage, 10, x + 304, y + 255, 30017, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.82"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

    /**
     * Draws popup 1, using the layout of drawOptionOne with commonImage icon 38 and second button
     * id 30010, the 0x753a that draw(Sprite) case 1 tests.
     */
    private void drawOptionTwo() {


        float rate = this.scale / baseScale;

        drawBackground();

        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        renderer.drawSpriteScaled(GameView.commonImage, 38, x + 260 * rate, y + 66 * rate, 0.6f * rate);

        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.83"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.84"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        painter.setStyle(1, 40, 255, 255, 255, 255);

        if (this.mode == 0) {

            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.85"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.86"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
        } else {
            // When mode is 1, scale has been snapped to baseScale and rate is exactly 1. The
            // unscaled offsets 41 and 304 therefore put the buttons where the mode 0 branch drew
            // them.
            owner.sprites.drawButton(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.87"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
            // 30010 must stay equal to the second id in draw(Sprite) case 1, or this button draws
            // but never reports a tap.
            owner.sprites.drawButton(GameView.commonImage, 10, x + 304, y + 255, 30010, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.88"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }

    }

    /**
     * Draws popup 2: the same two-button layout with commonImage icon 39, text keys SubPopup.89 to
     * 94, and second button id 30011 (0x753b in draw(Sprite)).
     */
    private void drawOptionThree() {

        float rate = this.scale / baseScale;

        drawBackground();

        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        renderer.drawSpriteScaled(GameView.commonImage, 39, x + 260 * rate, y + 66 * rate, 0.6f * rate);
        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.89"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        painter.setBackgroundColor(57, 44, 30, 255);

        painter.drawTextScaled(StringTable.getString("SubPopup.90"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        painter.setStyle(1, 40, 255, 255, 255, 255);

        if (this.mode == 0) {

            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.91"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.92"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
        } else {
            // 30000 is the first button's id in every two-button panel here; draw(Sprite) tests it
            // as 0x7530.
            owner.sprites.drawButton(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.93"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
            // Second button of popup 2; its id is matched by 0x753b in draw(Sprite) case 2.
            owner.sprites.drawButton(GameView.commonImage, 10, x + 304, y + 255, 30011, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.94"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }

    }

    /**
     * Draws popup 3: two-button layout with commonImage icon 57 and second button id 30012, the
     * 0x753c of draw(Sprite) case 3.
     */
    private void drawOptionFour () {

        float rate = this.scale / baseScale;

        drawBackground();

        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        renderer.drawSpriteScaled(GameView.commonImage, 57, x + 260 * rate, y + 66 * rate, 0.6f * rate);
        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.95"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.96"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        painter.setStyle(1, 40, 255, 255, 255, 255);

        if (this.mode == 0) {
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.97"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.98"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
        } else {
            // Each caption reads the button box of the drawButton call just before it, so the
            // caption and its button must stay paired in this order.
            owner.sprites.drawButton(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.99"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
            // Second button of popup 3, matched by 0x753c in draw(Sprite).
            owner.sprites.drawButton(GameView.commonImage, 10, x + 304, y + 255, 30012, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.100"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }

    }

    /**
     * Draws popup 4: two-button layout with commonImage icon 40 and second button id 30013, the
     * 0x753d of draw(Sprite) case 4.
     */
    private void drawOptionFive() {

        float rate = this.scale / baseScale;

        drawBackground();

        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        renderer.drawSpriteScaled(GameView.commonImage, 40, x + 260 * rate, y + 66 * rate, 0.6f * rate);

        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);

        painter.drawTextScaled(StringTable.getString("SubPopup.101"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.102"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        painter.setStyle(1, 40, 255, 255, 255, 255);

        if (this.mode == 0) {

            // Label centre for a frame 10 of, say, 248 by 66 at rate 1: (x + 41 + 124, y + 255 +
            // 33).
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.103"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.104"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);

        } else {

            owner.sprites.drawButton(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.105"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
            // Second button of popup 4, matched by 0x753d in draw(Sprite).
            owner.sprites.drawButton(GameView.commonImage, 10, x + 304, y + 255, 30013, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.106"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }

    }

    /**
     * Draws popup 5: two-button layout with commonImage icon 41 and second button id 30014, the
     * 0x753e of draw(Sprite) case 5.
     */
    private void drawOptionSix () {

        float rate = this.scale / baseScale;

        drawBackground();

        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float y = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        renderer.drawSpriteScaled(GameView.commonImage, 41, x + 260 * rate, y + 66 * rate, 0.6f * rate);

        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);

        painter.drawTextScaled(StringTable.getString("SubPopup.107"), MenuScreen.screenWidth / 2, y + 180 * rate, 20, -2, rate, rate);
        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(StringTable.getString("SubPopup.108"), MenuScreen.screenWidth / 2, y + 210 * rate, 20, -2, rate, rate);
        painter.setStyle(1, 40, 255, 255, 255, 255);

        // Same mode switch as the other option panels: plain sprites during opening, drawButton
        // with ids after.
        if (this.mode == 0) {
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 41 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.109"),
                    x + (41 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
            renderer.drawSpriteScaled(GameView.commonImage, 10, x + 304 * rate, y + 255 * rate, rate);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.110"),
                    x + (304 + GameView.commonImage.frames[10].width / 2) * rate,
                    y + (255 + GameView.commonImage.frames[10].height / 2) * rate, 20, -2, rate, rate);
        } else {
            owner.sprites.drawButton(GameView.commonImage, 10, x + 41, y + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.111"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
            // Second button of popup 5, matched by 0x753e in draw(Sprite).
            owner.sprites.drawButton(GameView.commonImage, 10, x + 304, y + 255, 30014, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.112"),
                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }

    }

    /**
     * Draws popup 6: icon 38 at (235, 56) at full content ratio, amount formatted into
     * SubPopup.113, and one button centred at offset 172 with id 30000. draw(Sprite) covers 6 to
     * 11 with its shared single-button test at that same offset.
     */
    private void drawFirstEntry() {
        float menuScale = scale / baseScale;

        drawBackground();

        // baseX and baseY are the frame's top-left corner, worked out from frame 1 at the current
        // scale, as in the other panels.
        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        renderer.drawSpriteScaled(commonImage, 38,
            235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        // amount must be set before this popup is opened; its formatted value goes into
        // SubPopup.113 at 195 below the frame top.
        String msg = String.format(
            StringTable.getString("SubPopup.113"),
            GameUtils.formatThousands(amount));
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        // With mode 0 the button sprite is drawn directly at menuScale. Any other mode goes
        // through owner.sprites.drawButton.
        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.115");
            // The label centre is the button offset plus half of frame 10, times menuScale. With a
            // frame 10 of 248 by 66 at ratio 1, that is (296, 288) from the corner.
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.sprites.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            // The label is centered on owner.sprites' button box. It is read after drawButton and
            // drawn at owner.sprites.buttonScale, not menuScale.
            painter.drawTextScaled(StringTable.getString("SubPopup.116"),
                owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
                20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

   
    /**
     * Draws popup 7: the layout of popup 6 with icon 39, amount in SubPopup.117, and button labels
     * SubPopup.119 and 120.
     */
    private void drawSecondEntry() {
        float menuScale = scale / baseScale;

        drawBackground();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        renderer.drawSpriteScaled(commonImage, 39,
            235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        String msg = String.format(
            StringTable.getString("SubPopup.117"),
            GameUtils.formatThousands(amount));
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        // Mode 0 draws a plain sprite that draw(Sprite) does not test; mode 1 registers id 30000
        // through drawButton.
        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.119");
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.sprites.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.120"),
                owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
                20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

   
    /**
     * Draws popup 8: the layout of popup 6 with icon 57 and amount in SubPopup.121. When subIndex
     * is 4 it adds a turning glow behind the icon.
     */
    private void drawThirdEntry() {
        float menuScale = scale / baseScale;

        drawBackground();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        // Only subIndex 4 gets the glow. It is drawn after the frame and before the icon, so the
        // icon sits on top. glBlendFunc(1, 1) is the additive pair that drawResultPage spells
        // GL_ONE, GL_ONE, and the next call restores the mode so later sprites and text are not
        // added.
        if (subIndex == 4) {
            android.opengl.GLES11.glBlendFunc(1, 1);
            renderer.drawSpriteRotatedQuad(commonImage, 16,
                MenuScreen.screenWidth / 2,
                baseY + 121.0f * menuScale,
                commonImage.frames[16].width / 2,
                commonImage.frames[16].height / 2,
                alpha, menuScale);
            android.opengl.GLES11.glBlendFunc(1, 0x0303);
        }

        renderer.drawSpriteScaled(commonImage, 57,
            235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        String msg = String.format(
            StringTable.getString("SubPopup.121"),
            GameUtils.formatThousands(amount));
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.123");
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.sprites.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.124"),
                owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
                20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

   
    /**
     * Draws popup 300: the single-button layout with icon 40 and the fixed message MenuAdd.29. Its
     * button labels reuse SubPopup.123 and 124 from popup 8.
     */
    private void drawFirstMenuAdd() {
        float menuScale = scale / baseScale;

        drawBackground();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        renderer.drawSpriteScaled(commonImage, 40,
            235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        // No value is formatted here, so amount plays no part in this popup.
        String msg = StringTable.getString("MenuAdd.29");
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.123");
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.sprites.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.124"),
                owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
                20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

   
    /**
     * Draws popup 301: the same as popup 300 with icon 41 and message MenuAdd.30.
     */
    private void drawSecondMenuAdd() {
        float menuScale = scale / baseScale;

        drawBackground();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        renderer.drawSpriteScaled(commonImage, 41,
            235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        // Fixed message, so amount and subIndex are not read.
        String msg = StringTable.getString("MenuAdd.30");
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.123");
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.sprites.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.124"),
                owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
                20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

   
    /**
     * Draws popup 9: frame subIndex of owner.sprites.atlas as a header, a message built around the
     * name in MenuData.levelNames, and one button with id 30000.
     */
    private void drawNamedEntry() {
        float menuScale = scale / baseScale;

        drawBackground();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);
        // The header sprite is centred using its own width at menuScale, not the frame's width,
        // and sits 40 below the frame top.
        renderer.drawSpriteScaled(owner.sprites.atlas, subIndex,
            (MenuScreen.screenWidth - owner.sprites.atlas.frames[subIndex].width * menuScale) / 2.0f,
            40.0f * menuScale + baseY, menuScale);
        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);

        // unitName must be non-empty. For "" the substring below starts at length() - 1 = -1 and
        // throws StringIndexOutOfBoundsException. subIndex must also be a valid row of levelNames
        // and a valid frame of owner.sprites.atlas.
        String unitName = StringTable.getString(MenuData.levelNames[subIndex][0]);
        // The format is chosen by the name's last character
        String attackerMsg = GameUtils.endsWithFinalConsonant(unitName.substring(unitName.length() - 1, unitName.length()))
            ? String.format(StringTable.getString("SubPopup.125"), unitName)
            : String.format(StringTable.getString("SubPopup.126"), unitName);

        // The chosen phrase is placed into SubPopup.127 before drawing, at 205 below the frame top
        // rather than the 195 used by the other entries.
        String msg = String.format(StringTable.getString("SubPopup.127"), attackerMsg);
        painter.drawTextScaled(msg,
            MenuScreen.screenWidth / 2, baseY + 205.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);

        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.128");
            float cx = (172 + commonImage.frames[10].width / 2) * menuScale + baseX;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.sprites.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.129"),
                owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
                20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

   
    /**
     * Draws popup 11: a turning glow behind a stat icon and value chosen by subIndex 1, 2 or 3,
     * from UnitSkill.damage, speed or range. Any other subIndex keeps the default line and draws
     * no icon.
     */
    private void drawStatEntry() {
        float menuScale = scale / baseScale;
        // Default second line, kept when subIndex matches none of the cases below.
        String statusValue = StringTable.getString("SubPopup.130");

        drawBackground();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        // The glow is always drawn here, whatever subIndex is; the additive mode is set for this
        // quad only.
        android.opengl.GLES11.glBlendFunc(1, 1);
        renderer.drawSpriteRotatedQuad(commonImage, 16,
            MenuScreen.screenWidth / 2,
            baseY + 121.0f * menuScale,
            commonImage.frames[16].width / 2,
            commonImage.frames[16].height / 2,
            alpha, menuScale);
        android.opengl.GLES11.glBlendFunc(1, 0x0303);

        // Example: subIndex 3 draws icon 57 and formats UnitSkill.range into SubPopup.135.
        switch (subIndex) {
            case 1:
                renderer.drawSpriteScaled(commonImage, 38,
                    235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
                statusValue = String.format(
                    StringTable.getString("SubPopup.131"),
                    GameUtils.formatThousands(UnitSkill.damage));
                break;
            case 2:
                renderer.drawSpriteScaled(commonImage, 39,
                    235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
                statusValue = String.format(
                    StringTable.getString("SubPopup.133"),
                    GameUtils.formatThousands(UnitSkill.speed));
                break;
            case 3:
                renderer.drawSpriteScaled(commonImage, 57,
                    235.0f * menuScale + baseX, 56.0f * menuScale + baseY, menuScale);
                statusValue = String.format(
                    StringTable.getString("SubPopup.135"),
                    GameUtils.formatThousands(UnitSkill.range));
                break;
        }

        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);
        // A fixed title at 195 and the stat line at 225 below the frame top.
        painter.drawTextScaled(StringTable.getString("SubPopup.137"),
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setBackgroundColor(57, 44, 30, 0xFF);
        painter.drawTextScaled(statusValue,
            MenuScreen.screenWidth / 2, baseY + 225.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);
        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.138");
            float cx = baseX + (float)(172 + commonImage.frames[10].width / 2) * menuScale;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            owner.sprites.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.139"),
                owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
                20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

   
    /**
     * Draws popup 15: a turning glow, the reward in row subIndex of MenuData.stageRates (column 0
     * the type, column 1 the amount) through drawReward, and one button with id 30020.
     * draw(Sprite) cases 15 and 18 test that id as 0x7544.
     */
    private void drawSkillEntry() {
        float menuScale = scale / baseScale;
        StringTable.getString("SubPopup.140");

        drawBackground();

        float baseX = (MenuScreen.screenWidth - commonImage.frames[1].width * scale) / 2.0f;
        float yShift = commonImage.frames[1].height / 2;
        float baseY = 358.0f - (float) yShift * scale;

        renderer.drawSpriteScaled(commonImage, 1, baseX, baseY, scale);

        android.opengl.GLES11.glBlendFunc(1, 1);
        renderer.drawSpriteRotatedQuad(commonImage, 16,
            MenuScreen.screenWidth / 2,
            baseY + 121.0f * menuScale,
            commonImage.frames[16].width / 2,
            commonImage.frames[16].height / 2,
            alpha, menuScale);
        android.opengl.GLES11.glBlendFunc(1, 0x0303);

        // drawReward draws the icon as well as returning the caption, so it must follow the glow
        // for the icon to appear above it.
        String skillName = drawReward(MenuData.stageRates[subIndex][0],
            MenuData.stageRates[subIndex][1],
            baseX, baseY, menuScale);
        // The caption, or SubPopup.0 for an unknown type, is placed into SubPopup.141.
        String skillInfo = String.format(
            StringTable.getString("SubPopup.141"), skillName);

        painter.setStyle(2, 25, 0xFF, 0xF7, 0xCF, 0xFF);
        painter.setBackgroundColor(57, 44, 30, 0xFF);
        painter.drawTextScaled(StringTable.getString("SubPopup.142"),
            MenuScreen.screenWidth / 2, baseY + 195.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setBackgroundColor(57, 44, 30, 0xFF);
        painter.drawTextScaled(skillInfo,
            MenuScreen.screenWidth / 2, baseY + 225.0f * menuScale,
            20, -2, menuScale, menuScale);

        painter.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);
        if (mode == 0) {
            renderer.drawSpriteScaled(commonImage, 10,
                172.0f * menuScale + baseX, 255.0f * menuScale + baseY, menuScale);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            String cancel = StringTable.getString("SubPopup.143");
            float cx = baseX + (float)(172 + commonImage.frames[10].width / 2) * menuScale;
            float cy = baseY + (255 + commonImage.frames[10].height / 2) * menuScale;
            painter.drawTextScaled(cancel, cx, cy, 20, -2, menuScale, menuScale);
        } else {
            // 30020 instead of 30000, so a tap on this button reports the id of cases 15 and 18.
            owner.sprites.drawButton(commonImage, 10,
                172.0f + baseX, 255.0f + baseY, 30020, 0);
            painter.setBackgroundColor(0, 0, 0, 0xFF);
            painter.drawTextScaled(StringTable.getString("SubPopup.144"),
                owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
                owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
                20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

	/** Draws the first page: a cost message and two buttons. */
	private void drawFirstPage(){
		// Popup 20 uses the two-button layout with icon 39. Its second line formats
		// UnitSkill.costs[0][0]; subIndex and amount are not read.
		float localScale = scale / baseScale;
		drawBackground();
		
		float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2;
		float frameY = 358 - GameView.commonImage.frames[1].height / 2 * scale;
		
		renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, scale);
		renderer.drawSpriteScaled(GameView.commonImage, 39, frameX + 260 * localScale, frameY + 66 * localScale, 0.6F * localScale);
		
		painter.setStyle(2, 25, 255, 247, 207, 255);
		painter.setBackgroundColor(57, 44, 30, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.145"), MenuScreen.screenWidth / 2, frameY + 180 * localScale, 20, -2, localScale, localScale);
		
		painter.setBackgroundColor(57, 44, 30, 255);
		// Only row 0, column 0 of costs is read, so every opening of this popup shows the same
		// entry.
		String text = String.format(StringTable.getString("SubPopup.146"), GameUtils.formatThousands(UnitSkill.costs[0][0]));
		painter.drawTextScaled(text, MenuScreen.screenWidth / 2, frameY + 210 * localScale, 20, -2, localScale, localScale);
		
		painter.setStyle(1, 40, 255, 255, 255, 255);
		
		if(mode == 0){
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 41 * localScale, frameY + 255 * localScale, localScale);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.148"), frameX + (41 + GameView.commonImage.frames[10].width/2) * localScale, frameY + (255 + GameView.commonImage.frames[10].height/2) * localScale, 20, -2, localScale, localScale);
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 304 * localScale, frameY + 255 * localScale, localScale);		
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.149"), frameX + (304 + GameView.commonImage.frames[10].width/2) * localScale, frameY + (255 + GameView.commonImage.frames[10].height/2) * localScale, 20, -2, localScale, localScale);			
		} else {
			// button helper stores the drawn button's rectangle and scale
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 41, frameY + 255, 30000, 0);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.150"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);			
			// 30016 is the 0x7540 that draw(Sprite) tests for action 20.
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 304, frameY + 255, 30016, 0);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.151"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);			
		}
	}
	
	/** Draws the reward page */
	private void drawRewardPage(){
		
		// Popup 100 is laid out on frame 0 of owner.rewardPanel.atlas, centred on y = 338 instead
		// of 358. It shows a turning shine, an animation, a badge with two captions and one
		// button.
		float localScale = scale / baseScale;
		drawBackground();
		
		float frameX = (MenuScreen.screenWidth - owner.rewardPanel.atlas.frames[0].width * scale) / 2;
		float frameY = 338 - owner.rewardPanel.atlas.frames[0].height / 2 * scale;
		
		renderer.drawSpriteScaled(owner.rewardPanel.atlas, 0, frameX, frameY, scale);

		// uiAtlas frame 87 is drawn at SHINE_FACTOR times the ratio and turned by alpha, centred
		// 175 below the top. No blend change is made around it, unlike the commonImage glows.
		renderer.drawSpriteRotatedQuad(Sprites.uiAtlas, 87, MenuScreen.screenWidth / 2, frameY + 175 * localScale,
				Sprites.uiAtlas.frames[87].width / 2,
				Sprites.uiAtlas.frames[87].height / 2,
				alpha, SHINE_FACTOR * localScale);
		
		// effectInfo[0] supplies the animation: column 9 goes into EffectRenderer.targetId before
		// drawAnimation runs, column 0 picks the entry of owner.sprites.animations, and column 1
		// is passed to drawAnimation together with effectScales[2] times the ratio.
		EffectRenderer.targetId = owner.rewardPanel.effectInfo[0][9];
		owner.sprites.drawAnimation(owner.sprites.animations[owner.rewardPanel.effectInfo[0][0]], MenuScreen.screenWidth / 2, frameY + 240 * localScale, owner.rewardPanel.effectInfo[0][1], 1 * localScale, owner.rewardPanel.effectScales[2] * localScale, true);
		renderer.drawSpriteScaled(Sprites.uiAtlas, 85, frameX + 191 * localScale, frameY + 294 * localScale, localScale);
		
		painter.setStyle(1, 42, 219, 75, 56, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.152"), frameX + 231 * localScale, frameY + 299 * localScale, 0, -4, localScale, localScale);
		
		painter.setStyle(2, 20, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.153"), frameX + 392 * localScale, frameY + 308 * localScale, 0, -2, localScale, localScale);
		
		// In mode 0 the button fields of owner.sprites are filled by hand, so the label after this
		// if can read buttonX, buttonY, buttonWidth and buttonHeight in both modes.
		if(mode == 0){
			owner.sprites.buttonX = frameX + 382*localScale;
			owner.sprites.buttonY = frameY + 349*localScale;
			owner.sprites.buttonWidth = Sprites.uiAtlas.frames[72].width * localScale;
			owner.sprites.buttonHeight = Sprites.uiAtlas.frames[72].height * localScale;
			
			renderer.drawSpriteScaled(Sprites.uiAtlas, 72, owner.sprites.buttonX, owner.sprites.buttonY, localScale);
		} else {
			// Mode 1 registers id 30000 on uiAtlas frame 72, which draw(Sprite) case 100 tests as
			// 0x48 and 0x7530.
			owner.sprites.drawButton(Sprites.uiAtlas, 72, frameX + 382, frameY + 349, 30000, 0);
		}

		painter.setStyle(1, 37, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.154"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, 0, localScale * owner.sprites.buttonScale, localScale * owner.sprites.buttonScale);
		
		// The label sits 35 times the ratio below EffectRenderer.targetY. Its text is row 1 of
		// MenuData.tutorialNames at Sprites.labelIndex, which must be a valid column.
		owner.drawLabel(12, EffectRenderer.targetX, EffectRenderer.targetY + 35 * localScale, StringTable.getString(MenuData.tutorialNames[1][Sprites.labelIndex]), localScale);
	}
	
	/**
	 * Draws the result page: title, message, an optional badge with its text, and a confirm button.
	 */
	private void drawResultPage(){
		// Draws popup 10: a title, a message, an optional badge with a caption chosen by
		// GameView.resultType, a glow turned by bobOffset, and one button. Title and text start at
		// SubPopup.155 and 156 and are replaced by the cases below.
		float localScale = scale / baseScale;
		String title = StringTable.getString("SubPopup.155");
		String text = StringTable.getString("SubPopup.156");
		drawBackground();
		
		float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2;
		float frameY = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		
		renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, scale);
		
		// timeText first holds the elapsed time: clearSeconds / 60 in SubPopup.157 from 60 seconds
		// on, else the seconds in SubPopup.158. Cases 14 to 16 fold it into text and then reuse
		// timeText for the remaining amount.
		String timeText;
		
		// minutes from 60 seconds on, seconds below
		if(GameView.clearSeconds >= 60)
			timeText = String.format(StringTable.getString("SubPopup.157"), GameView.clearSeconds / 60);
		else
			timeText = String.format(StringTable.getString("SubPopup.158"), GameView.clearSeconds);
		
		// spriteId stays -1 for result types other than 4, 14, 15 and 16; then no badge and no
		// caption are drawn.
		int spriteId = -1;
		
		switch(GameView.resultType){
		// Type 4 formats clearSeconds itself into its text and uses a fixed badge caption, so the
		// time text built above is dropped.
		case 4:
			spriteId = 3;
			title = StringTable.getString("SubPopup.159");
			text = String.format(StringTable.getString("SubPopup.160"), GameView.clearSeconds);
			timeText = StringTable.getString("SubPopup.162");
			break;
		case 14:
			// For 14, 15 and 16 the caption is the distance from currentValue to highTarget,
			// midTarget or lowTarget, formatted by formatRemaining, and each type has its own
			// uiAtlas badge frame.
			spriteId = 236;
			title = StringTable.getString("SubPopup.163");
			text = String.format(StringTable.getString("SubPopup.164"), timeText);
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
		// This glow turns with bobOffset, which advances only once mode is 1, not with alpha as
		// the other glows do.
		renderer.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.screenWidth / 2, frameY + 141 * localScale,
				GameView.commonImage.frames[16].width / 2,
				GameView.commonImage.frames[16].height / 2,
				bobOffset, localScale);
		GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);

		if(spriteId >= 0){
			// xOffset centres the badge within frame 1. With a frame 1 of 592 and a badge of 92 it
			// is 250, and the caption is centred at 250 + 46 = 296, the same x as the title.
			float xOffset = (GameView.commonImage.frames[1].width - Sprites.uiAtlas.frames[spriteId].width) / 2;
			
			renderer.drawSpriteScaled(Sprites.uiAtlas, spriteId, frameX + xOffset * localScale, frameY + 98 * localScale, localScale);
	
			// An empty caption is not drawn, leaving the badge alone.
			if(timeText.length() > 0){	
				painter.setStyle(2, 14, 255, 255, 255, 255);
				painter.setBackgroundColor(0, 89, 103, 255);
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
		
		// Mode 0 places the label at fixed offsets (294, 304), not from frame 10's size.
		if(mode == 0){
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 170 * localScale, frameY + 271 * localScale, localScale);		
			painter.drawTextScaled(StringTable.getString("SubPopup.172"), frameX + 294 * localScale, frameY + 304 * localScale, 20, -2, localScale, localScale);
		
		} else {
			// Mode 1 registers id 20050 on this button.
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 170, frameY + 271, 20050, 0);
			painter.drawTextScaled(StringTable.getString("SubPopup.173"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
			
		}
	}
	
	/**
	 * Draws a choice popup with a title, a message and two buttons.
	 */
	private void drawChoicePageA(){
		// Draws popup 21, centred on y = 338: a title at 60, a message at 164, and buttons at
		// offsets 44 and 299 on row 271. The second id, 30030, is the 0x754e that draw(Sprite)
		// tests for action 21 at those offsets.
		float localScale = scale / baseScale;
		StringTable.getString("SubPopup.174");
		drawBackground();
		
		float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2;
		float frameY = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		
		renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, scale);

		painter.setStyle(1, 40, 234, 209, 44, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.175"), MenuScreen.screenWidth / 2, frameY + 60 * localScale, 20, -4, localScale, localScale);
		
		painter.setStyle(2, 20, 255, 247, 207, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.176"), MenuScreen.screenWidth / 2, frameY + 164 * localScale, 20, -2, localScale, localScale);
		
		painter.setStyle(1, 40, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		
		// In mode 0 each label sits 124 right of and 33 below its button's offset (44 to 168, 299
		// to 423, 271 to 304), using fixed numbers rather than frame 10's size.
		if(mode == 0){
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 44 * localScale, frameY + 271 * localScale, localScale);		
			painter.drawTextScaled(StringTable.getString("SubPopup.177"), frameX + 168 * localScale, frameY + 304 * localScale, 20, -2, localScale, localScale);		
			renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 299 * localScale, frameY + 271 * localScale, localScale);		
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.178"), frameX + 423 * localScale, frameY + 304 * localScale, 20, -2, localScale, localScale);		
		
		} else {
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 44, frameY + 271, 30000, 0);
			painter.drawTextScaled(StringTable.getString("SubPopup.179"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
			// 30030 must match 0x754e in draw(Sprite) case 21.
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 299, frameY + 271, 30030, 0);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.180"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);			
		}
	}
	
	/**
	 * Draws a choice popup with a title, a wrapped message, a second message and two buttons.
	 */
	private void drawChoicePageB(){
		// Draws popup 22: the layout of popup 21 with a second message at 240 and second button id
		// 30040, the 0x7558 of draw(Sprite) case 22.
		float localScale = scale / baseScale;
		StringTable.getString("SubPopup.181");
		drawBackground();
		
		float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2;
		float frameY = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		
		renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, scale);

		painter.setStyle(1, 40, 234, 209, 44, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.182"), MenuScreen.screenWidth / 2, frameY + 60 * localScale, 20, -4, localScale, localScale);
		
		painter.setStyle(2, 20, 255, 247, 207, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		// The first message goes through drawTextScaledStyled, which receives 480 as an extra
		// argument before the scales.
		painter.drawTextScaledStyled(StringTable.getString("SubPopup.183"), MenuScreen.screenWidth / 2, frameY + 130 * localScale, 20, -2, 480, localScale, localScale);

		painter.setStyle(2, 20, 255, 247, 207, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(StringTable.getString("SubPopup.184"), MenuScreen.screenWidth / 2, frameY + 240 * localScale, 20, -2, localScale, localScale);
		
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
			// 30040 must match 0x7558 in draw(Sprite) case 22.
			owner.sprites.drawButton(GameView.commonImage, 10, frameX + 299, frameY + 271, 30040, 0);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(StringTable.getString("SubPopup.188"), owner.sprites.buttonX + owner.sprites.buttonWidth/2, owner.sprites.buttonY + owner.sprites.buttonHeight/2, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);			
		}
	}	

    /** Used for the promotion item pop-up. */
    private void drawPromotePopup() {
        // The local scale is the content ratio and shadows the field; this.scale is used only for
        // the frame. Popup 16's buttons are 30000 and 30100, which draw(Sprite) case 16 tests as
        // 0x7530 and 0x7594.
        float scale = this.scale / baseScale;
        drawBackground();

        // Basic setup
        String itemName;
        float frameX, frameY;

        // Centres the frame horizontally using frames[1].width times the full scale, so it stays
        // centred as it grows.
        frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        // Keeps the frame centred vertically on y = 358. For example, a frames[1].height of 400 at
        // scale 1 gives frameY = 158.
        frameY = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;
        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Header
        painter.setStyle(1, 40, 234, 209, 44, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.189");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 60 * scale + frameY, 20, -4, scale, scale);

        // Item
        int itemFrame = 95 + (1 + owner.currentItem.kind) % 2 * 6 + owner.currentItem.grade;
        // itemFrame is 95, plus 6 when currentItem.kind is even, plus grade. Kind 0 with grade 2
        // gives 95 + 6 + 2 = 103, and kind 1 with grade 2 gives 97. The result must be a frame of
        // Sprites.itemAtlas.
        renderer.drawSpriteScaled(Sprites.itemAtlas, itemFrame, 250 * scale + frameX, 96 * scale + frameY, scale);

        // Description
        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        itemName = StringTable.getString("SubPopup.190");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 210 * scale + frameY, 20, -2, scale, scale);

        painter.setStyle(1, 40, 255, 255, 255, 255);

        // Buttons and their labels.
        //
        if (mode == 0) {

            // Offsets are multiplied by the ratio so the button grows with the frame during the
            // opening. Its label is centred on frame 10 at (41 + width/2, 255 + height/2), scaled
            // the same way.
            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 41 * scale, frameY + 255 * scale, scale);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.191"), 
                                    frameX + (41 + GameView.commonImage.frames[10].width / 2) * scale,
                                    frameY + (255 + GameView.commonImage.frames[10].height / 2) * scale,
                                    20, -2, scale, scale);

            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 304 * scale, frameY + 255 * scale, scale);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.192"), 
                                    frameX + (304 + GameView.commonImage.frames[10].width / 2) * scale,
                                    frameY + (255 + GameView.commonImage.frames[10].height / 2) * scale,
                                    20, -2, scale, scale);
        
        } else {

            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 41, frameY + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.193"), 
                                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F,
                                    20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);

            // 30100 is the second button for popup 16 and must match 0x7594 in draw(Sprite).
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 304, frameY + 255, 30100, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.194"), 
                                    owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F,
                                    20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

    /** Used for the skill item pop-up. */
    private void drawSkillPopup() {
        
        // Popup 17 uses the frame and buttons of popup 16, with second id 30101 (0x7595 in
        // draw(Sprite)). The item frame comes from playerInfo.kindOffsets, and there are two lines
        // of text, the first in red.
        float scale = this.scale / baseScale;
        drawBackground();

        // Basic setup
        String itemName;
        float frameX, frameY;

        frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        frameY = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;
        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Header
        painter.setStyle(1, 40, 234, 209, 44, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.195");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 60 * scale + frameY, 20, -4, scale, scale);

        // Items
        int itemFrame = 95 + (1 + owner.currentItem.kind) % 2 * 6 + GameView.playerInfo.kindOffsets[owner.currentItem
                .kind] - 1;
        // Here the grade is replaced by kindOffsets[kind] minus 1. Kind 1 with an offset of 3
        // gives 95 + 0 + 3 - 1 = 97, which must still be a frame of itemAtlas.
        renderer.drawSpriteScaled(Sprites.itemAtlas, itemFrame, 250 * scale + frameX, 96 * scale + frameY, scale);

        // Red description line
        painter.setStyle(2, 23, 255, 0, 0, 255);
        // The red line is at 200 and the cream one at 230, both at size 23 instead of the 25 of
        // other panels.
        painter.setBackgroundColor(57, 44, 30, 255);
        itemName = StringTable.getString("SubPopup.196");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 200 * scale + frameY, 20, -2, scale, scale);

        painter.setStyle(2, 23, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);

        // Description
        itemName = StringTable.getString("SubPopup.197");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 230 * scale + frameY, 20, -2, scale, scale);

        painter.setStyle(1, 40, 255, 255, 255, 255);

        // Buttons and their labels.
        //
        if (mode == 0) {
            
            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 41 * scale, frameY + 255 * scale, scale);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.198"), 
                        frameX + (41 + GameView.commonImage.frames[10].width / 2) * scale,
                        frameY + (255 + GameView.commonImage.frames[10].height / 2) * scale, 
                        20, -2, scale, scale);

            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 304 * scale, frameY + 255 * scale, scale);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.199"), 
                        frameX + (304 + GameView.commonImage.frames[10].width / 2) * scale,
                        frameY + (255 + GameView.commonImage.frames[10].height / 2) * scale, 
                        20, -2, scale, scale);
        
        } else {
            
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 41, frameY + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.200"), 
                        owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                        owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 
                        20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
            
            // 30101 is the second button for popup 17 and must match 0x7595 in draw(Sprite).
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 304, frameY + 255, 30101, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.201"), 
                        owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                        owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 
                        20, 
                        -2, 
                        owner.sprites.buttonScale, 
                        owner.sprites.buttonScale);
        }
    }

    /** Used for the status item pop-up. */
    private void drawStatusPopup() {

        // Popup 18 draws the turning glow, then the reward of type primaryValue with amount
        // counter through drawReward, and one button with id 30020 that draw(Sprite) case 18 tests
        // as 0x7544.
        float scale = this.scale / baseScale;
        String itemName;
        String itemNames;

        StringTable.getString("SubPopup.202");
        drawBackground();

        // Basic setup
        //
        float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float frameY = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;
        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Additive glow behind the item.
        //
        GLES11.glBlendFunc(1, 1);
        // The quad is drawn while the additive mode set just above is active; the mode is restored
        // before the reward icon is drawn.
        renderer.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.screenWidth / 2, frameY + 121
                * scale,
                GameView.commonImage.frames[16].width / 2,
                GameView.commonImage.frames[16].height / 2, alpha, scale);

        GLES11.glBlendFunc(1, 771);

        // Item description
        //
        itemName = drawReward(primaryValue, counter, frameX, frameY, scale);

        // drawReward has already drawn the icon over the glow, and its caption goes into
        // SubPopup.203. Example: primaryValue 1 with counter 500 draws icon 38 and yields
        // SubPopup.1 with the formatted 500.
        itemNames = StringTable.getString("SubPopup.203");
        itemNames = String.format(itemNames, itemName);

        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        itemName = StringTable.getString("SubPopup.204");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, 195 * scale + frameY, 20, -2, scale, scale);

        painter.setBackgroundColor(57, 44, 30, 255);
        painter.drawTextScaled(itemNames, MenuScreen.screenWidth / 2, 225 * scale + frameY, 20, -2, scale, scale);
    
        painter.setStyle(1, 40, 255, 255, 255, 255);

        if (mode == 0) {
            
            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 172 * scale, frameY + 255
                * scale, scale);
            
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.205"), frameX + (172 + GameView.commonImage.frames[10].width / 2) * scale, frameY
                    + (255 + GameView.commonImage.frames[10].height / 2) * scale,
                    20, -2, scale, scale);
        
        } else {
            
            // 30020 is shared with popup 15, so a tap reports the same id for both.
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 172, frameY + 255, 30020, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.206"), owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

    /** Used for the weapon item pop-up. */
    private void drawWeaponPopup() {
        // Popup 41 is centred on y = 338. It draws a glow, a title, the unit at
        // Sprites.selectedIndex from playerInfo.unitRecords at 0.75 of the ratio, a caption, and
        // one button with id 20050 in mode 1.
        float scale = this.scale / baseScale;
        String itemName;

        drawBackground();

        // Basic setup
        //
        float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float frameY = 338 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Additive glow behind the item.
        //
        GLES11.glBlendFunc(1, 1);

        renderer.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.screenWidth / 2, frameY + 141
                * scale, GameView.commonImage.frames[16].width / 2,
                GameView.commonImage.frames[16].height / 2, alpha, scale);

        GLES11.glBlendFunc(1, 771);

        // Item description
        //
        painter.setStyle(1, 48, 234, 209, 44, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.207");
        painter.drawTextScaled(itemName, frameX + 296 * scale, frameY + 55 * scale, 20, -4, scale, scale);

        // Weapons.
        //
        UnitRecord u = GameView.playerInfo.unitRecords.get(Sprites.selectedIndex);

        // selectedIndex must be a valid index into unitRecords when this popup is drawn.
        owner.sprites.drawUnit(u, frameX + 243 * scale, frameY + 87 * scale, 0.75F * scale, -1, false,
                false, false, false, false, false, false);

        // Caption below the item.
        //
        painter.setStyle(2, 20, 255, 247, 207, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.208");
        painter.drawTextScaled(itemName, frameX + 296 * scale, frameY + 239 * scale, 20, -1, scale, scale);

        painter.setStyle(1, 40, 255, 255, 255, 255);
        painter.setBackgroundColor(0, 0, 0, 255);

        // Buttons.
        //
        if (mode == 0) {
            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 170 * scale, frameY + 271
                    * scale, scale);
            painter.drawTextScaled(StringTable.getString("SubPopup.209"), frameX + 294 * scale, frameY
                    + 304 * scale, 20, -2, scale, scale);
        } else {
            // Mode 1 id 20050, as in popups 10 and 230.
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 170, frameY + 271, 20050, 0);
            painter.drawTextScaled(StringTable.getString("SubPopup.210"), owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

    /** Used for the armor item pop-up. */
    private void drawArmorPopup() {

        // Popup 42 is the armour version of popup 41: same layout, with the item at
        // Sprites.selectedIndex from playerInfo.itemRecords drawn by owner.sprites.drawItem.
        float scale = this.scale / baseScale;
        String itemName;

        drawBackground();

        // Basic setup
        float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float frameY = 338 - GameView.commonImage.frames[1].height / 2 * this.scale;

        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Additive glow behind the item.
        //
        GLES11.glBlendFunc(1, 1);

        renderer.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.screenWidth / 2, frameY + 141
                * scale, GameView.commonImage.frames[16].width / 2,
                GameView.commonImage.frames[16].height / 2, alpha, scale);

        GLES11.glBlendFunc(1, 771);

        // Item description
        //
        painter.setStyle(1, 48, 234, 209, 44, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.211");
        painter.drawTextScaled(itemName, frameX + 296 * scale, frameY + 55 * scale, 20, -4, scale, scale);

        // Armor.
        //
        ItemRecord u = GameView.playerInfo.itemRecords.get(Sprites.selectedIndex);

        // selectedIndex must be a valid index into itemRecords here as well, since the same field
        // serves both popups.
        owner.sprites.drawItem(u, frameX + 243 * scale, frameY + 87 * scale, 0.75F * scale, -1, false,
                false, false, false);

        // Caption below the item.
        //
        painter.setStyle(2, 20, 255, 247, 207, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.212");
        painter.drawTextScaled(itemName, frameX + 296 * scale, frameY + 239 * scale, 20, -1, scale, scale);

        painter.setStyle(1, 40, 255, 255, 255, 255);
        painter.setBackgroundColor(0, 0, 0, 255);

        // Buttons.
        //
        if (mode == 0) {
            this.renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 170 * scale, frameY + 271
                    * scale, scale);
            painter.drawTextScaled(StringTable.getString("SubPopup.213"), frameX + 294 * scale, frameY
                    + 304 * scale, 20, -2, scale, scale);
        } else {
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 170, frameY + 271, 20050, 0);
            painter.drawTextScaled(StringTable.getString("SubPopup.214"), owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

    /** Used for the coin pop-up. */
    private void drawCoinPopup() {
        // Popup 30 draws two effectAtlas frames centred at one point, GameConfig.tickCount as a
        // number, a line of text, and one button with id 30000.
        float scale = this.scale / baseScale;
        String itemName;
        String itemNames;

        drawBackground();

        // Basic setup
        float frameX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
        float frameY = 358 - GameView.commonImage.frames[1].height / 2 * this.scale;
        renderer.drawSpriteScaled(GameView.commonImage, 1, frameX, frameY, this.scale);

        // Coin sprites.
        //
        this.renderer.drawSpriteCentered(owner.sprites.effectAtlas, 4, MenuScreen.screenWidth / 2, frameY
                + 140 * scale, scale);
        // Frame 5 is drawn after frame 4 at the same centre and scale, so it lies on top of it.
        this.renderer.drawSpriteCentered(owner.sprites.effectAtlas, 5, MenuScreen.screenWidth / 2, frameY
                + 140 * scale, scale);

        // Item description
        painter.setStyle(1, 48, 234, 209, 44, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        itemName = StringTable.getString("SubPopup.215");
        painter.drawTextScaled(itemName, frameX + 296 * scale, frameY + 55 * scale, 20, -4, scale, scale);

        // Coins.
        //
        painter.setStyle(2, 28, 255, 255, 255, 255);
        painter.setBackgroundColor(0, 0, 0, 255);
        // The count is shown through String.valueOf, without the thousands formatting the other
        // popups use.
        itemNames = String.valueOf(GameConfig.tickCount);
        painter.drawTextScaled(itemNames, MenuScreen.screenWidth / 2, frameY + 180 * scale, 20, -2, scale, scale);

        // Option description.
        //
        painter.setStyle(2, 25, 255, 247, 207, 255);
        painter.setBackgroundColor(57, 44, 30, 255);
        itemName = StringTable.getString("SubPopup.216");
        painter.drawTextScaled(itemName, MenuScreen.screenWidth / 2, frameY + 220 * scale, 20, -2, scale, scale);

        // Button label style.
        //
        painter.setStyle(1, 40, 255, 255, 255, 255);

        // Draws the buttons for the confirmation panel.
        //
        if (mode == 0) {

            renderer.drawSpriteScaled(GameView.commonImage, 10, frameX + 172 * scale, frameY + 255
                * scale, scale);

            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.217"), 
                                    frameX + (172 + GameView.commonImage.frames[10].width / 2) * scale, 
                                    frameY + (255 + GameView.commonImage.frames[10].height / 2) * scale,
                                    20, -2, scale, scale);
        } else {

            // Single button at offset 172, row 255, id 30000.
            owner.sprites.drawButton(GameView.commonImage, 10, frameX + 172, frameY + 255, 30000, 0);
            painter.setBackgroundColor(0, 0, 0, 255);
            painter.drawTextScaled(StringTable.getString("SubPopup.218"), owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0F,
                                    owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0F, 
                                    20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
        }
    }

    /** Animates this popup panel's transition to the selected mode. */
    protected void animateTransition(int newMode) {
        // Moves scale a fifth of the remaining gap each call, so it approaches baseScale and never
        // reaches it exactly. The 0.001 tolerance below snaps it and switches mode. From 0 with
        // baseScale 1 the values run 0.2, 0.36, 0.488 and the snap comes on the 31st call; with
        // baseScale 1.11 it comes on the 32nd.
        scale += (baseScale - scale) / 5F;

        // The snap sets scale exactly to baseScale, so the ratio in the draw methods becomes
        // exactly 1 and the unscaled drawButton offsets line up with the mode 0 positions.
        if (scale >= baseScale - 0.001F) {
            scale = baseScale;
            mode = newMode;
        }
    }

	/**
	 * Dispatches to the handler for the current action/menu type.
	 */
	public void execute() {
		// Called each frame to draw the open popup. action -1 only calls the onOptionChanged hook;
		// ids without a case, such as 13, 14 and 19, draw nothing. Method names do not follow the
		// ids: action 0 goes to clearState and 12 to drawOptionOne.
		switch (action) {
		case -1:
			onOptionChanged(action);
			break;
		case 0:
			clearState();
			break;
		case 1:
			drawOptionTwo();
			break;
		case 2:
			drawOptionThree();
			break;
		case 3:
			drawOptionFour();
			break;
		case 4:
			drawOptionFive();
			break;
		case 5:
			drawOptionSix();
			break;
		case 6:
			drawFirstEntry();
			break;
		case 7:
			drawSecondEntry();
			break;
		case 8:
			drawThirdEntry();
			break;
		case 9:
			drawNamedEntry();
			break;
		case 10:
			drawResultPage();
			break;
		case 11:
			drawStatEntry();
			break;
		case 12:
			drawOptionOne();
			break;
		case 15:
			drawSkillEntry();
			break;
		case 16:
			drawPromotePopup();
			break;
		case 17:
			drawSkillPopup();
			break;
		case 18:
			drawStatusPopup();
			break;
		case 20:
			drawFirstPage();
			break;
		case 21:
			drawChoicePageA();
			break;
		case 22:
			drawChoicePageB();
			break;
		case 30:
			drawCoinPopup();
			break;
		case 40:
			drawMenu();
			break;
		case 41:
			drawWeaponPopup();
			break;
		case 42:
			drawArmorPopup();
			break;
		case 50:
			drawGoldTrade();
			break;
		case 51:
			drawCandyTrade();
			break;
		case 52:
			drawRewardDialog();
			break;
		case 53:
			drawRewardDialogAlt();
			break;
		case 100:
			drawRewardPage();
			break;
		case 230:
			drawConfirmPanel();
			break;
		case 240:
			drawHelpPicture();
			break;
		case 300:
			drawFirstMenuAdd();
			break;
		case 301:
			drawSecondMenuAdd();
			break;
		case 310:
			drawLevelUpInfo();
			break;
		case 311:
			drawGoldCounter();
			break;
		}
	}

	/** Advances the animation state for the current menu. */
	public void step() {
		// Called once per tick. Only the listed ids animate: 240, 310 and 311 keep mode 0 and the
		// scale they were opened with. alpha advances below for every id, including -1.
		switch (action) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 15:
		case 16:
		case 17:
		case 18:
		case 20:
		case 21:
		case 22:
		case 30:
		case 40:
		case 41:
		case 42:
		case 50:
		case 51:
		case 52:
		case 53:
		case 100:
		case 230:
		case 300:
		case 301:
			// Advance the transition timing for interactive popup panels.
			switch (mode) {
			// Mode 0 grows the panel and hands over to mode 1, where only bobOffset moves.
			case 0:
				animateTransition(1);
				break;
			case 1:
				bobOffset += 1f;
				break;
			}
			break;
		}
		// At 0.25 per call, alpha returns to its start after 1440 calls. Subtracting 360 rather
		// than resetting to 0 keeps any remainder.
		alpha += 0.25f;
		if (alpha >= 360f) {
			alpha -= 360f;
		}
	}

	/** Checks the current popup's buttons against a touch event. */
	public void draw(Sprite sprite) {
		// Only a sprite with state 0 is tested; any other state returns at once.
		if (sprite.state != 0) {
			return;
		}
		float x;
		float y;
		// Each case works out the panel corner from the same frame and scale as its draw method,
		// then registers buttons with touchButton by frame and id. 0x0a is frame 10 and 0x7530 is
		// 30000, the first button of most panels.
		switch (action) {
		case 0:
			// Popup 0's buttons are tested only after the grow-in. y already includes the 307 of
			// clearState's button row, and ids 30000 and 30001 match its drawButton calls.
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale + 307.0f;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 76f), (y + 0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 335f), (y + 0f), (0x7531), sprite);
			}
			return;
		// Any touch on the screen presses the button.
		case 240:
			// Anything inside the screen rectangle presses button 0x5dcd, with no mode check,
			// since step never advances mode for 240.
			if (GameUtils.pointInRect(0.0f, 0.0f, MenuScreen.screenWidth, MenuScreen.screenHeight, sprite.x, sprite.y)) {
				owner.sprites.pressButton(0x5dcd);
			}
			return;
		case 310:
			// This uses the current scale, as the panel is drawn with it, and it has no mode check,
			// so the buttons respond from the first frame.
			float panelW = GameView.commonImage.frames[0x01].width * this.scale;
			float panelH = GameView.commonImage.frames[0x01].height * this.scale;
			float panelX = (MenuScreen.screenWidth - panelW) / 0x02;
			float panelY = 338.0f - panelH / 0x02 + 293.0f;
			// Offsets 54 and 354 on row 293, with ids 0x7530 and 0x755d (30045), match
			// drawLevelUpInfo's buttons.
			owner.sprites.touchButton(GameView.commonImage, 0x0a, (panelX + 54f), (panelY + 0f), (0x7530), sprite);
			owner.sprites.touchButton(GameView.commonImage, 0x0a, (panelX + 354f), (panelY + 0f), (0x755d), sprite);
			return;
		case 15:
		case 18:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				// 51 times 5 is 255, the button row of the panels centred on 358. 0x7544 is 30020,
				// the id drawSkillEntry and drawStatusPopup give their button.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 172f), (y + 51f * 5.0f), (0x7544), sprite);
			}
			return;
		case 16:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				// 0x7594 is 30100, drawPromotePopup's second button.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x7594), sprite);
			}
			return;
		case 17:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				// 0x7595 is 30101, drawSkillPopup's second button.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x7595), sprite);
			}
			return;
		case 20:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				// 0x7540 is 30016, drawFirstPage's second button.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x7540), sprite);
			}
			return;
		case 21:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				// Popups 21 and 22 are centred on 338 like their draw methods, with buttons on row
				// 271. 0x754e is 30030 and 0x7558 below is 30040.
				y = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 44f), (y + 271f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 299f), (y + 271f), (0x754e), sprite);
			}
			return;
		case 22:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 44f), (y + 271f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 299f), (y + 271f), (0x7558), sprite);
			}
			return;
		case 311:
			// Popup 311 is drawn at 1.0 whatever scale holds, so its button is tested at that
			// size, at (173, 278) from the corner as drawGoldCounter draws it.
			panelW = GameView.commonImage.frames[0x01].width * 1.0000000f;
			panelH = GameView.commonImage.frames[0x01].height * 1.0000000f;
			panelX = (MenuScreen.screenWidth - panelW) / 0x02;
			panelY = 338.0f - panelH / 0x02;
			owner.sprites.touchButton(GameView.commonImage, 0x0a, (panelX + 173f), (panelY + 278f), (0x7530), sprite);
			return;
		case 40:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				// 0x7535 is 30005, drawMenu's second button, which carries the price.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x7535), sprite);
			}
			return;
		case 41:
		case 42:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 170f), (y + 271f), (0x7530), sprite);
			}
			return;
		case 50:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				// The trade and reward dialogs take their buttons from Sprites.popupImage instead of
				// commonImage. The second button sits 20 left of the panel's left edge.
				owner.sprites.touchButton(Sprites.popupImage, 0x011e, (x + 178f), (y + 288f), (0x7563), sprite);
				owner.sprites.touchButton(Sprites.popupImage, 0x4e, (x - 20f), (y + 310f), (0x7530), sprite);
			}
			return;
		case 51:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				// 0x7564 is 30052 from drawCandyTrade.
				owner.sprites.touchButton(Sprites.popupImage, 0x011e, (x + 178f), (y + 288f), (0x7564), sprite);
				owner.sprites.touchButton(Sprites.popupImage, 0x4e, (x - 20f), (y + 310f), (0x7530), sprite);
			}
			return;
		case 52:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				// 0x7565 is 30053 from drawRewardDialog.
				owner.sprites.touchButton(Sprites.popupImage, 0x011e, (x + 178f), (y + 288f), (0x7565), sprite);
				owner.sprites.touchButton(Sprites.popupImage, 0x4e, (x - 20f), (y + 310f), (0x7530), sprite);
			}
			return;
		case 53:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				// 0x7566 is 30054 from drawRewardDialogAlt.
				owner.sprites.touchButton(Sprites.popupImage, 0x011e, (x + 178f), (y + 288f), (0x7566), sprite);
				owner.sprites.touchButton(Sprites.popupImage, 0x4e, (x - 20f), (y + 310f), (0x7530), sprite);
			}
			return;
		case 30:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 170f), (y + 271f), (0x7530), sprite);
			}
			return;
		case 100:
			if (this.mode > 0) {
				// This panel is laid out against frame 0 of the reward panel atlas rather than the common
				// image. Its button position therefore follows that frame's size.
				x = ((MenuScreen.screenWidth - owner.rewardPanel.atlas.frames[0].width * this.scale) / 2.0f);
				y = 338.0f - owner.rewardPanel.atlas.frames[0].height / 2 * this.scale;
				// 0x48 is uiAtlas frame 72, the button that drawRewardPage draws.
				owner.sprites.touchButton(Sprites.uiAtlas, 0x48, (x + 372), (y + 359f), (0x7530), sprite);
			}
			return;
		case 230:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[0x01].width * this.scale) / 0x02);
				y = 358.0f - GameView.commonImage.frames[0x01].height / 0x02 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 170f), (y + 271f), (0x7530), sprite);
			}
			return;
		case 1:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				// 0x753a is 30010, drawOptionTwo's second button.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x753a), sprite);
			}
			return;
			
		case 2:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				// 0x753b is 30011, drawOptionThree's second button.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x753b), sprite);
			}
			return;
		case 3:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				// 0x753c is 30012, drawOptionFour's second button.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x753c), sprite);
			}
			return;
		case 4:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				// 0x753d is 30013, drawOptionFive's second button.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x753d), sprite);
			}
			return;
		case 5:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				// 0x753e is 30014, drawOptionSix's second button.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x753e), sprite);
			}
			return;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			// Popups 6 to 11 break instead of returning, so they reach the single-button test
			// after the switch.
			break;
		case 300:
		case 301:
			// These share the single centred button below.
			break;
		case 12:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				// 0x7541 is 30017, drawOptionOne's second button.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x7541), sprite);
			}
			return;
		default:
			// Ids with no case, including -1, test nothing.
			return;
		}
		// Offset 172 on row 255 with id 30000 matches the single button of drawFirstEntry and the
		// other single-button entries.
		if (this.mode > 0) {
			x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
			y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
			owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 172f), (y + 51f * 5.0f), (0x7530), sprite);
		}
	}

	/**
	 * Opens the popup for the given slot and menu type.
	 */
	void open(int slot, int menuType) {
		// Stores slot and menuType before openPopup(40), since drawMenu reads them when it next
		// draws; openPopup does not change either field.
		this.slot = slot;
		this.menuType = menuType;
		openPopup(40);
	}

	/**
	 * Draws the purchase popup for menu types 13 and 14.
	 */
	void drawMenu() {
		// Popup 40 draws a purchase offer for menuType 13 or 14, with the price on the second
		// button. Other menu types draw only the frame and the buttons, with an empty price.
		float s = this.scale / this.baseScale;
		String cost = "";
		float cx, cy;
		drawBackground();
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
			// menuType 13 takes its price from PriceData.priceLimits at slot, so slot must be in
			// range of that array.
			int price = PriceData.priceLimits[this.slot];
			int count;
			// The Japanese layout mirrors the icon and text positions
			if (BaseActivity.region == BaseActivity.Region.JP) {
				// Slot 0 shows map frame 193 with a count of 6, slot 1 frame 194 with 1, and other
				// slots no sprite and 0; the count goes into MenuAdd.24.
				switch (this.slot) {
				case 0:
					this.renderer.drawSpriteScaled(MapView.mapTexture, 193, cx + 52.0f * s, titleY, s);
					count = 6;
					break;
				case 1:
					this.renderer.drawSpriteScaled(MapView.mapTexture, 194, cx + 52.0f * s, cy + 63.0f * s, s);
					count = 1;
					break;
				default:
					count = 0;
					break;
				}
				// The price is shown as plain decimal text, not through formatThousands.
				cost = Integer.toString(price);
				this.renderer.drawSpriteScaled(GameState2.iconAtlas, 147, cx + 382.0f * s, cy + 88.0f * s, s);
				this.renderer.drawSpriteScaled(GameState2.iconAtlas, 151, cx + 383.0f * s, cy + 85.0f * s, s);
				this.renderer.drawSpriteScaled(GameState2.iconAtlas, 153, cx + 275.0f * s, cy + 146.0f * s, s);
				this.painter.setStyle(2, 18, 255, 255, 255, 255);
				this.painter.setBackgroundColor(0, 0, 0, 255);
				String compound = String.format(StringTable.getString("MenuAdd.24"), count);
				this.painter.drawTextScaled(compound, cx + 413.0f * s, cy + 230.0f * s, 0, -2, s, s);
				// This break leaves the outer switch on menuType, so for JP the layout below is
				// skipped.
				break;
			}
			switch (this.slot) {
			case 0:
				// Outside JP the item sprite is on the right (333 or 345) and the icons and count
				// text on the left (107, 134), the reverse of the JP positions.
				this.renderer.drawSpriteScaled(MapView.mapTexture, 193, cx + 333.0f * s, titleY, s);
				count = 6;
				break;
			case 1:
				this.renderer.drawSpriteScaled(MapView.mapTexture, 194, cx + 345.0f * s, cy + 63.0f * s, s);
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
			int price;
			// menuType 14 reads column 0 of priceGrid for slots 0 and 1 and column 1 for the
			// others, so slot 2 costs priceGrid[2][1].
			if (this.slot != 0 && this.slot != 1) {
				price = PriceData.priceGrid[this.slot][1];
			} else {
				price = PriceData.priceGrid[this.slot][0];
			}
			String title = StringTable.getString("MenuAdd.21");
			this.painter.setStyle(1, 40, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(title, MenuScreen.screenWidth / 2, 62.0f * s + cy, 20, -5, s, s);
			int count;
			// The Japanese layout mirrors the icon and text positions
			if (BaseActivity.region == BaseActivity.Region.JP) {
				// Slot 2 shows map frame 192 with a count of 1, slot 3 frame 191 with 6; the count
				// goes into MenuAdd.22.
				switch (this.slot) {
				case 2:
					this.renderer.drawSpriteScaled(MapView.mapTexture, 192, cx + 52.0f * s, cy + 50.0f * s, s);
					count = 1;
					break;
				case 3:
					this.renderer.drawSpriteScaled(MapView.mapTexture, 191, cx + 52.0f * s, cy + 63.0f * s, s);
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
				// As for menuType 13, breaking here skips the layout below for JP.
				break;
			}
			switch (this.slot) {
			case 2:
				this.renderer.drawSpriteScaled(MapView.mapTexture, 192, cx + 350.0f * s, cy + 50.0f * s, s);
				count = 1;
				break;
			case 3:
				this.renderer.drawSpriteScaled(MapView.mapTexture, 191, cx + 341.0f * s, cy + 63.0f * s, s);
				count = 6;
				break;
			default:
				count = 0;
				break;
			}
			cost = Integer.toString(price);
			// line is used as the x offset of icon 147 and the y offset of icon 146, both 107
			// times the ratio.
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
		// Both menu types share these buttons: the first labelled SubPopup.148, the second
		// SubPopup.149 with icon 39 and the price.
		this.painter.setStyle(1, 32, 255, 255, 255, 255);
		if (this.mode == 0) {
			String boxHeight = StringTable.getString("SubPopup.148");
			this.renderer.drawSpriteScaled(GameView.commonImage, 10, cx + 44.0f * s, cy + 268.0f * s, s);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(boxHeight, cx + (44 + GameView.commonImage.frames[10].width / 2) * s, cy + (268 + GameView.commonImage.frames[10].height / 2) * s, 20, -2, s, s);
			String boxHeight2 = StringTable.getString("SubPopup.149");
			this.renderer.drawSpriteScaled(GameView.commonImage, 10, cx + 299.0f * s, cy + 268.0f * s, s);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			// The second label sits at 372, which is 299 + 73, the same 73 the mode 1 branch adds
			// to buttonX.
			this.painter.drawTextScaled(boxHeight2, cx + 372.0f * s, cy + (268 + GameView.commonImage.frames[10].height / 2) * s, 20, -2, s, s);
			// Icon 39 is given a box of 35 by 40 times the ratio, left of the price at 469.
			this.renderer.drawSpriteRect(GameView.commonImage, 39, cx + 407.0f * s, cy + 279.0f * s, 35.0f * s, 40.0f * s);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(cost, cx + 469.0f * s, cy + (268 + GameView.commonImage.frames[10].height / 2) * s, 20, -2, s, s);
		} else {
			String text = StringTable.getString("SubPopup.148");
			this.owner.sprites.drawButton(GameView.commonImage, 10, cx + 44.0f, cy + 268.0f, 30000, 0);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(text, this.owner.sprites.buttonX + this.owner.sprites.buttonWidth / 2.0f, this.owner.sprites.buttonY + this.owner.sprites.buttonHeight / 2.0f, 20, -2, this.owner.sprites.buttonScale, this.owner.sprites.buttonScale);
			String text2 = StringTable.getString("SubPopup.149");
			// 30005 is the id draw(Sprite) tests for action 40 as 0x7535.
			this.owner.sprites.drawButton(GameView.commonImage, 10, cx + 299.0f, cy + 268.0f, 30005, 0);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			// After the second drawButton, the label, icon and price are placed from buttonX and
			// buttonY at 73, 108 and 170 times buttonScale, so they follow the button as drawn.
			this.painter.drawTextScaled(text2, this.owner.sprites.buttonX + 73.0f * this.owner.sprites.buttonScale, this.owner.sprites.buttonY + this.owner.sprites.buttonHeight / 2.0f, 20, -2, this.owner.sprites.buttonScale, this.owner.sprites.buttonScale);
			this.renderer.drawSpriteRect(GameView.commonImage, 39, this.owner.sprites.buttonX + 108.0f * this.owner.sprites.buttonScale, this.owner.sprites.buttonY + 11.0f * this.owner.sprites.buttonScale, 35.0f * this.owner.sprites.buttonScale, 40.0f * this.owner.sprites.buttonScale);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(cost, this.owner.sprites.buttonX + 170.0f * this.owner.sprites.buttonScale, this.owner.sprites.buttonY + this.owner.sprites.buttonHeight / 2.0f, 20, -2, this.owner.sprites.buttonScale, this.owner.sprites.buttonScale);
		}
	}

	/**
	 * Compute the trade-value text displayed on the Gold/Candy trade popups.
	 */
	String getTradeValueText() {
		// Only actions 50 and 51 have a value; any other action returns an empty string. The value
		// is (levels[0] - 1) times a per-level step plus a base, each read from StringTable with a
		// GameConfig2 fallback. At level 1 it is just the base; with a step of 100 and a base of
		// 1000, level 5 gives 4 × 100 + 1000 = 1400 before formatThousands.
		switch (this.action) {
		case 50:
			return GameUtils.formatThousands((GameView.playerInfo.levels[0] - 1) * StringTable.getIntegerOr("TRADE_VALUE_GOLD_MODIFY", GameConfig2.saveIntervalMs).intValue() + StringTable.getIntegerOr("TRADE_VALUE_GOLD_ADJUSTED", GameConfig2.maxGold).intValue());
		case 51:
			return GameUtils.formatThousands((GameView.playerInfo.levels[0] - 1) * StringTable.getIntegerOr("TRADE_VALUE_CANDY_MODIFY", GameConfig2.maxScore).intValue() + StringTable.getIntegerOr("TRADE_VALUE_CANDY_ADJUSTED", GameConfig2.maxExp).intValue());
		default:
			return "";
		}
	}

	/**
	 * Draws the trade popup with card sprite 217.
	 */
	void drawGoldTrade() {
		// Popup 50: title, two backdrop rectangles, card sprite 217, MenuAdd.19, the trade value
		// in MenuAdd.28, a notice, and the trade button. The close button, popupImage frame 78 at
		// 20 left of the corner, is drawn only in mode 1, when both buttons become touchable.
		float s = this.scale / this.baseScale;
		drawBackground();
		float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f;
		float cy = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
		this.renderer.drawSpriteScaled(GameView.commonImage, 1, cx, cy, this.scale);
		String title = StringTable.getString("MenuAdd.11");

		this.painter.setStyle(1, 56, 244, 159, 10, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(title, MenuScreen.screenWidth / 2, 44 * s + cy, 20, -5, s, s);

		// drawSpriteRect receives a width and height, here 531 by 157 times the ratio for frame
		// 285.
		this.renderer.drawSpriteRect(Sprites.popupImage, 285, cx + 31 * s, cy + 86 * s, 531 * s, 157 * s);
		this.renderer.drawSpriteRect(Sprites.popupImage, 2, cx + 120 * s, cy + 110 * s, 71 * s, 81 * s);

		this.renderer.drawSpriteScaled(Sprites.popupImage, 80, cx + 243 * s, cy + 130 * s, s);
		this.renderer.drawSpriteRect(Sprites.popupImage, 217, cx + 319 * s, cy + 100 * s, 182 * s, 108 * s);

		String text = StringTable.getString("MenuAdd.19");
		this.painter.setStyle(2, 30, 255, 255, 255, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(text, cx + 108 * s, cy + 204 * s, 0, -2, s, s);

		// The value comes from getTradeValueText, which switches on action, so this shows the gold
		// value only while action is 50.
		String text2 = String.format(StringTable.getString("MenuAdd.28"), this.getTradeValueText());
		this.painter.setStyle(2, 36, 255, 255, 0, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(text2, cx + 332 * s, cy + 198 * s, 0, -2, s, s);

		String notice = StringTable.getString("MenuAdd.15");
		this.painter.setStyle(2, 18, 255, 255, 255, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(notice, cx + 177 * s, cy + 258 * s, 0, -2, s, s);
		if (this.mode == 0) {
			this.renderer.drawSpriteScaled(Sprites.popupImage, 286, cx + 178 * s, cy + 288 * s, s);
			String buttonLabel = StringTable.getString("MenuAdd.25");
			this.painter.setStyle(1, 30, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(buttonLabel, cx + 339 * s, cy + 303 * s, 0, -2, s, s);
		} else {
			// 30051 is tested by draw(Sprite) case 50 as 0x7563. The label is placed 161 and 15
			// times buttonScale from the drawn button.
			this.owner.sprites.drawButton(Sprites.popupImage, 286, cx + 178.0f, cy + 288.0f, 30051, 0);
			String text3 = StringTable.getString("MenuAdd.25");
			this.painter.setStyle(1, 30, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(text3, this.owner.sprites.buttonX + 161.0f * this.owner.sprites.buttonScale, this.owner.sprites.buttonY + 15.0f * this.owner.sprites.buttonScale, 0, -2, this.owner.sprites.buttonScale, this.owner.sprites.buttonScale);
			// Drawn after the trade label, with id 30000, which draw(Sprite) tests as 0x4e and
			// 0x7530.
			this.owner.sprites.drawButton(Sprites.popupImage, 78, cx - 20.0f, cy + 310.0f, 30000, 0);
		}
	}

	/**
	 * Draws the trade popup with card sprite 228.
	 */
	void drawCandyTrade() {
		// Popup 51: the layout of popup 50 with card 228, notice MenuAdd.16 and button id 30052.
		// getTradeValueText returns the candy value for action 51.
		float s = this.scale / this.baseScale;
		drawBackground();
		float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f;
		float cy = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
		this.renderer.drawSpriteScaled(GameView.commonImage, 1, cx, cy, this.scale);
		String title = StringTable.getString("MenuAdd.12");

		this.painter.setStyle(1, 56, 244, 159, 10, 255);
		this.painter.setBackgroundColor(0, 0, 0, 255);
		this.painter.drawTextScaled(title, MenuScreen.screenWidth / 2, 44 * s + cy, 20, -5, s, s);

		this.renderer.drawSpriteRect(Sprites.popupImage, 285, cx + 31 * s, cy + 86 * s, 531 * s, 157 * s);
		this.renderer.drawSpriteRect(Sprites.popupImage, 2, cx + 120 * s, cy + 110 * s, 71 * s, 81 * s);

		this.renderer.drawSpriteScaled(Sprites.popupImage, 80, cx + 243 * s, cy + 130 * s, s);
		this.renderer.drawSpriteRect(Sprites.popupImage, 228, cx + 319 * s, cy + 100 * s, 182 * s, 108 * s);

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
			this.renderer.drawSpriteScaled(Sprites.popupImage, 286, cx + 178 * s, cy + 288 * s, s);
			String buttonLabel = StringTable.getString("MenuAdd.25");
			this.painter.setStyle(1, 30, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(buttonLabel, cx + 339 * s, cy + 303 * s, 0, -2, s, s);
		} else {
			// 30052 is tested by draw(Sprite) case 51 as 0x7564.
			this.owner.sprites.drawButton(Sprites.popupImage, 286, cx + 178.0f, cy + 288.0f, 30052, 0);
			String text3 = StringTable.getString("MenuAdd.25");
			this.painter.setStyle(1, 30, 255, 255, 255, 255);
			this.painter.setBackgroundColor(0, 0, 0, 255);
			this.painter.drawTextScaled(text3, this.owner.sprites.buttonX + 161.0f * this.owner.sprites.buttonScale, this.owner.sprites.buttonY + 15.0f * this.owner.sprites.buttonScale, 0, -2, this.owner.sprites.buttonScale, this.owner.sprites.buttonScale);
			this.owner.sprites.drawButton(Sprites.popupImage, 78, cx - 20.0f, cy + 310.0f, 30000, 0);
		}
	}

	/**
	 * Popup 52: the trade layout with card 283 and the fixed text MenuAdd.27 instead of a computed
	 * value, so getTradeValueText is not used. Button id 30053.
	 */
	void drawRewardDialog() {
		float drawScale = scale / baseScale;
		drawBackground();
		// The panel is centred horizontally using frames[1].width as its extent and vertically
		// about y = 358 using frames[1].height. With screenWidth 1280, width 600 and scale 1,
		// panelX is 340.
		float panelX = (com.landetix.text.MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].width * scale) / 2.0f;
		float panelY = 358.0f - com.landetix.text.GameView.commonImage.frames[1].height / 2 * scale;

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
		// Card 283 is what sets this dialog apart from popup 53, which draws 284 at the same
		// place.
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

		if (mode == 0) {
			renderer.drawSpriteScaled(Sprites.popupImage, 286, panelX + 178.0f * drawScale, panelY + 288.0f * drawScale, drawScale);
			painter.setStyle(1, 30, 255, 255, 255, 255);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(com.landetix.config.StringTable.getString("MenuAdd.26"),
					panelX + 339.0f * drawScale, panelY + 303.0f * drawScale,
					0, -2, drawScale, drawScale);
		} else {
			// Offsets are added unscaled because drawScale is 1 by the time mode is 1. 30053 is
			// matched by 0x7565 in draw(Sprite).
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
	 * Popup 53: the same as popup 52 with card 284, notice MenuAdd.18 and button id 30054.
	 */
	void drawRewardDialogAlt() {
		float drawScale = scale / baseScale;
		drawBackground();
		float panelX = (com.landetix.text.MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].width * scale) / 2.0f;
		float panelY = 358.0f - com.landetix.text.GameView.commonImage.frames[1].height / 2 * scale;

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

		String desc2 = com.landetix.config.StringTable.getString("MenuAdd.27");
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
			// 30054 is matched by 0x7566 in draw(Sprite) case 53.
			owner.sprites.drawButton(Sprites.popupImage, 286, panelX + 178.0f, panelY + 288.0f, 30054, 0);
			painter.setStyle(1, 30, 255, 255, 255, 255);
			painter.setBackgroundColor(0, 0, 0, 255);
			painter.drawTextScaled(com.landetix.config.StringTable.getString("MenuAdd.26"),
					owner.sprites.buttonX + 161.0f * owner.sprites.buttonScale, owner.sprites.buttonY + 15.0f * owner.sprites.buttonScale,
					0, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
			owner.sprites.drawButton(Sprites.popupImage, 78, panelX - 20.0f, panelY + 310.0f, 30000, 0);
		}
	}

	/**
	 * Popup 230 is centred on y = 338: a turning glow from the map texture, a title, icon 6 of
	 * owner.sprites.iconImage, a message, and one button with id 20050.
	 */
	private void drawConfirmPanel() {
		float drawScale = scale / baseScale;
		drawBackground();
		float panelX = (com.landetix.text.MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].width * scale) / 2.0f;
		float panelY = 338.0f - com.landetix.text.GameView.commonImage.frames[1].height / 2 * scale;

		renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 1, panelX, panelY, scale);

		// Additive blending for the icon
		GLES11.glBlendFunc(1, 1);
		// Drawn with the additive mode set just above. It pivots on half of frame 91's width and
		// height and is scaled to 1.2 times the panel's drawScale.
		renderer.drawSpriteRotatedQuad(owner.mapView.mapTexture, 91,
				panelX + 297.0f * drawScale, panelY + 173.0f * drawScale,
				owner.mapView.mapTexture.frames[91].width / 2,
				owner.mapView.mapTexture.frames[91].height / 2,
				alpha, 1.2f * drawScale);
		GLES11.glBlendFunc(1, 771);

		String title = com.landetix.config.StringTable.getString("MenuAdd.39");
		painter.setStyle(1, 48, 234, 209, 44, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(title, panelX + 295.0f * drawScale, panelY + 57.0f * drawScale,
				20, -4, drawScale, drawScale);

		// The icon sits at (246, 118) at the plain content ratio, above the glow drawn before it.
		renderer.drawSpriteScaled(owner.sprites.iconImage, 6, panelX + 246.0f * drawScale, panelY + 118.0f * drawScale, 1.0f * drawScale);

		String desc = com.landetix.config.StringTable.getString("MenuAdd.40");
		painter.setStyle(2, 20, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(desc, panelX + 297.0f * drawScale, panelY + 255.0f * drawScale,
				20, -1, drawScale, drawScale);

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
			// Mode 1 id 20050, as in popups 10, 41 and 42.
			owner.sprites.drawButton(com.landetix.text.GameView.commonImage, 10,
					panelX + 170.0f, panelY + 271.0f, 20050, 0);
			String confirmText = com.landetix.config.StringTable.getString("MenuAdd.41");
			painter.drawTextScaled(confirmText,
					owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
					owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
					20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
		}
	}

	/**
	 * Popup 240 draws only the help image, centred on the screen at 1.0, with no dimming and no
	 * frame. bgTexture is set by openPopup(240), so this is drawn only after that call.
	 */
	public void drawHelpPicture() {
		renderer.drawSpriteCentered(bgTexture, 0,
				com.landetix.text.MenuScreen.screenWidth / 2,
				com.landetix.text.MenuScreen.screenHeight / 2,
				1.0f);
	}

	/**
	 * Popup 311: a fixed-size panel with icon 38, a price line and a shortage line chosen by
	 * PopupScreen.currentPopup, and one button with id 30000, matched by draw(Sprite) case 311.
	 */
	public void drawGoldCounter() {
		drawBackground();

		// This panel is always laid out at scale 1.0, whatever drawBackground() leaves in scale.
		float panelX = (com.landetix.text.MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].width * 1.0f) / 2.0f;
		float panelY = 338.0f - com.landetix.text.GameView.commonImage.frames[1].height * 1.0f / 2.0f;

		renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 1, panelX, panelY, 1.0f);
		renderer.drawSprite(owner.sprites.iconImage, 38, panelX + 203.0f, panelY + 43.0f);

		String priceText;
		String shortageText;

		// Each of the three values of currentPopup reads its own SAM_GOLD_COUNT key with a
		// GameConfig2 fallback. The shortage is focusedItem minus that count, so focusedItem 150
		// and a count of 100 show 50.
		switch (PopupScreen.currentPopup) {
		case 0:
			int goldCount1 = com.landetix.config.StringTable.getIntegerOr("SAM_GOLD_COUNT_1", GameConfig2.timeoutMs);
			priceText = String.format(com.landetix.config.StringTable.getString("MenuAdd.67"), goldCount1);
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
		// Any other currentPopup leaves both lines empty.
		default:
			priceText = "";
			shortageText = "";
			break;
		}

		painter.setStyle(1, 30, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		// drawText2 takes unscaled positions, which fits the fixed 1.0 panel.
		painter.drawText2(priceText, panelX + 296.0f, panelY + 208.0f, -3, 20);

		painter.setStyle(1, 24, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawText2(shortageText, panelX + 296.0f, panelY + 240.0f, -3, 20);

		// Button
		owner.sprites.drawButton(com.landetix.text.GameView.commonImage, 10, panelX + 173.0f, panelY + 278.0f, 30000, 0);
		// The button is drawn through drawButton with no mode check, since step never moves mode
		// for 311.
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

		// Popup 310: the frame is drawn at scale, which openPopup sets to 1.1, while every other
		// offset below is added unscaled.
		drawBackground();
		panelX = (com.landetix.text.MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].width * scale) / 2.0f;
		panelY = 338.0f - com.landetix.text.GameView.commonImage.frames[1].height * scale / 2.0f;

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
		// The current level and bonus come from GameView.bonusLevel at 10 percent per level: level
		// 3 shows Lv.3 and +30%, with Lv.4 and +40% on the right.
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
		// Buttons 30000 and 30045 at (54, 293) and (354, 293) are the ones draw(Sprite) case 310
		// tests. They go through drawButton from the first frame, since mode is never advanced for
		// 310.
		owner.sprites.drawButton(com.landetix.text.GameView.commonImage, 10, panelX + 54.0f, panelY + 293.0f, 30000, 0);
		painter.drawTextScaled(com.landetix.config.StringTable.getString("MenuAdd.63"),
				owner.sprites.buttonX + owner.sprites.buttonWidth / 2.0f,
				owner.sprites.buttonY + owner.sprites.buttonHeight / 2.0f,
				20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);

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

		// The cost is levelUpCosts at the current bonusLevel, so the array needs an entry for
		// every level this panel can show.
		boostName = String.format("%d", com.landetix.text.GameView.levelUpCosts[com.landetix.text.GameView.bonusLevel]);
		painter.setStyle(1, 30, 255, 255, 255, 255);
		painter.setBackgroundColor(0, 0, 0, 255);
		painter.drawTextScaled(boostName,
				owner.sprites.buttonX + 172.0f * owner.sprites.buttonScale,
				owner.sprites.buttonY + 33.0f * owner.sprites.buttonScale,
				20, -2, owner.sprites.buttonScale, owner.sprites.buttonScale);
	}

	/**
	 * Draws popup 0: panel frame 1 and the two buttons (ids 30000 and 30001) that draw(Sprite)
	 * tests for action 0, at (76, 307) and (335, 307) from the panel's corner.
	 */
	private void clearState() {
		// Popup 0 has no text. Its frame ends at baseScale 1.11, while the buttons use rate, which
		// ends at 1.
		float rate = scale / baseScale;
		drawBackground();
		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2;
		float y = 358 - GameView.commonImage.frames[1].height / 2 * scale;
		renderer.drawSpriteScaled(GameView.commonImage, 1, x, y, scale);
		// Mode 0 buttons are pictures only; draw(Sprite) case 0 ignores touches until mode is
		// above 0.
		if (mode == 0) {
			renderer.drawSpriteScaled(GameView.commonImage, 10, x + 76 * rate, y + 307 * rate, rate);
			renderer.drawSpriteScaled(GameView.commonImage, 10, x + 335 * rate, y + 307 * rate, rate);
		} else {
			owner.sprites.drawButton(GameView.commonImage, 10, x + 76, y + 307, 30000, 0);
			owner.sprites.drawButton(GameView.commonImage, 10, x + 335, y + 307, 30001, 0);
		}
	}

	/** Closes any open popup and drops a pending frame, as a new panel starts. */
	public void resetState() {
		// Unlike openPopup(-1), this drops a pending frame instead of opening popup 11, and it
		// leaves scale, mode and alpha as they were.
		action = -1;
		frame = -1;
	}

	/**
	 * Does nothing in this class.
	 */
	public void onShow() {
	}

	/**
	 * execute calls this with -1 on every frame while no popup is open. Its body is empty, so only
	 * a subclass override gives that call any effect.
	 */
	protected void onOptionChanged(int panelType) {
	}
}
