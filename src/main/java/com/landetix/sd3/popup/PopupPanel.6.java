package com.landetix.sd3.popup;

import com.landetix.graphics.GlRenderer;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;

// This file holds part 6 of 8 of the popup panel class. This part runs the per-frame
// action dispatch, the frame stepping, and the touch handling of each popup's buttons.
// Members used here and declared in other parts:
//   private void clearState()
//   private void drawOptionOne()
//   private void drawOptionTwo()
//   private void drawOptionThree()
//   private void drawOptionFour()
//   private void drawOptionFive()
//   private void drawOptionSix()
//   private void drawFirstEntry()
//   private void drawSecondEntry()
//   private void drawThirdEntry()
//   private void drawNamedEntry()
//   private void drawStatEntry()
//   private void drawSkillEntry()
//   private void drawFirstPage()
//   private void drawRewardPage()
//   private void drawResultPage()
//   private void drawChoicePageA()
//   private void drawChoicePageB()
//   private void drawPromotePopup()
//   private void drawSkillPopup()
//   private void drawStatusPopup()
//   private void drawWeaponPopup()
//   private void drawArmorPopup()
//   private void drawCoinPopup()
//   private void drawConfirmPanel()
//   private void drawMenu()
//   private void drawGoldTrade()
//   private void drawCandyTrade()
//   private void drawRewardDialog()
//   private void drawRewardDialogAlt()
//   private void drawBackground()
//   private void drawGoldCounter()
//   private void drawLevelUpInfo()
//   private void drawFirstMenuAdd()
//   private void drawSecondMenuAdd()
//   protected void animateTransition(int frame)
//   protected void onOptionChanged(int action)
public class PopupPanel {
	public static int counter;
	protected int mode;
	/**
	 * This is the current panel scale. Touch positions in draw() are computed from it, so they
	 * follow the panel as it grows during a transition.
	 */
	protected float scale;
	protected float baseScale;
	protected float bobOffset;
	protected float alpha;
	public int amount;
	int menuType;
	protected MenuScreen owner;
	protected GlRenderer renderer;
	/** The top-level action/menu type currently displayed. */
	public int action;
	public int frame;

	/**
	 * Dispatches to the handler for the current action/menu type.
	 */
	public void execute() {
		// Each action value maps to exactly one handler; values with no case here, such as 13, 14
		// or 19, draw nothing. Action -1 is passed straight on to onOptionChanged instead of being
		// drawn.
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
			drawBackground();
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
		// Actions 240, 310, 311 and -1 are left out, so they never advance the transition or the
		// bob offset.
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
			case 0:
				animateTransition(1);
				break;
			case 1:
				// Nothing caps or wraps this, so it keeps growing for as long as mode stays 1.
				bobOffset += 1f;
				break;
			}
			break;
		}
		// This runs for every action, including those skipped above, so the wrap below keeps
		// cycling even when no transition is advancing. At 0.25 per frame, one full 0–360 cycle
		// takes 1440 frames.
		alpha += 0.25f;
		// Only one 360 is subtracted, so the value stays below 360 only if it starts below 360.
		if (alpha >= 360f) {
			alpha -= 360f;
		}
	}

	/** Checks the current popup's buttons against a touch event. */
	public void draw(Sprite sprite) {
		// Only touches whose state is 0 are tested; any other state is ignored for every popup.
		if (sprite.state != 0) {
			return;
		}
		// These are assigned only inside the branches that use them, including the shared tail at
		// the end.
		float x;
		float y;
		switch (action) {
		case 0:
			if (this.mode > 0) {
				// Centres panel frame 1 at the current scale. For example, a 480-wide screen with
				// a 400-wide frame at scale 1.0 gives x = 40.
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				// The extra 307 places this pair of buttons near the bottom of the panel rather
				// than at its top edge.
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale + 307.0f;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 76f), (y + 0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 335f), (y + 0f), (0x7531), sprite);
			}
			return;
		// Any touch on the screen presses the button.
		case 240:
			// The rectangle covers the whole screen, so any touch presses this button. Unlike most
			// popups, this one also responds whatever the mode is.
			if (GameUtils.pointInRect(0.0f, 0.0f, MenuScreen.screenWidth, MenuScreen.screenHeight, sprite.x, sprite.y)) {
				owner.sprites.pressButton(0x5dcd);
			}
			return;
		case 310:
			// This uses a fixed 1.2 scale rather than the current scale, and it has no mode check,
			// so the buttons respond from the first frame.
			float panelW = GameView.commonImage.frames[0x01].width * 1.2000000f;
			float panelH = GameView.commonImage.frames[0x01].height * 1.2000000f;
			float panelX = (MenuScreen.screenWidth - panelW) / 0x02;
			float panelY = 338.0f - panelH / 0x02 + 293.0f;
			owner.sprites.touchButton(GameView.commonImage, 0x0a, (panelX + 54f), (panelY + 0f), (0x7530), sprite);
			owner.sprites.touchButton(GameView.commonImage, 0x0a, (panelX + 354f), (panelY + 0f), (0x755d), sprite);
			return;
		case 15:
		case 18:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				// The y offset 51 * 5 works out to 255, the same button row used by most popups
				// below.
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 172f), (y + 51f * 5.0f), (0x7544), sprite);
			}
			return;
		case 16:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x7594), sprite);
			}
			return;
		case 17:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x7595), sprite);
			}
			return;
		case 20:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x7540), sprite);
			}
			return;
		case 21:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				// These use a centre line of 338 instead of 358, so their buttons sit 20 higher
				// than the 358-based popups at the same offset.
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
			// A fixed scale of 1.0 is used here, and like 310 there is no mode check.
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
				// The trade and reward dialogs take their buttons from Sprites.sheet instead of
				// commonImage. The second button sits 20 left of the panel's left edge.
				owner.sprites.touchButton(Sprites.sheet, 0x011e, (x + 178f), (y + 288f), (0x7563), sprite);
				owner.sprites.touchButton(Sprites.sheet, 0x4e, (x - 20f), (y + 310f), (0x7530), sprite);
			}
			return;
		case 51:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(Sprites.sheet, 0x011e, (x + 178f), (y + 288f), (0x7564), sprite);
				owner.sprites.touchButton(Sprites.sheet, 0x4e, (x - 20f), (y + 310f), (0x7530), sprite);
			}
			return;
		case 52:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(Sprites.sheet, 0x011e, (x + 178f), (y + 288f), (0x7565), sprite);
				owner.sprites.touchButton(Sprites.sheet, 0x4e, (x - 20f), (y + 310f), (0x7530), sprite);
			}
			return;
		case 53:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(Sprites.sheet, 0x011e, (x + 178f), (y + 288f), (0x7566), sprite);
				owner.sprites.touchButton(Sprites.sheet, 0x4e, (x - 20f), (y + 310f), (0x7530), sprite);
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
				// This panel is laid out against frame 0 of the stage atlas rather than the common
				// image. Its button position therefore follows that frame's size.
				x = ((MenuScreen.screenWidth - owner.stageData.atlas.frames[0].width * this.scale) / 2.0f);
				y = 338.0f - owner.stageData.atlas.frames[0].height / 2 * this.scale;
				owner.sprites.touchButton(Sprites.sheet, 0x48, (x + 372), (y + 359f), (0x7530), sprite);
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
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x753a), sprite);
			}
			return;
			
		case 2:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x753b), sprite);
			}
			return;
		case 3:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x753c), sprite);
			}
			return;
		case 4:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x753d), sprite);
			}
			return;
		case 5:
			if (this.mode > 0) {
				x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
				y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 41f), (y + 51f * 5.0f), (0x7530), sprite);
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x753e), sprite);
			}
			return;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			// These break out of the switch to reach the single centred button after it, instead
			// of returning.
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
				owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 304f), (y + 51f * 5.0f), (0x7541), sprite);
			}
			return;
		// Any other action, including -1, ignores touches.
		default:
			return;
		}
		// This is reached only by actions 6–11, 300 and 301. Like most popups, its button stays
		// inactive while mode is 0 or below.
		if (this.mode > 0) {
			x = ((MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f);
			y = 358.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
			owner.sprites.touchButton(GameView.commonImage, 0x0a, (x + 172f), (y + 51f * 5.0f), (0x7530), sprite);
		}
	}
}
