/*
 * Shows the purchase confirmation for popup action 220. It draws a background, a row of item
 * buttons that scrolls sideways inside a clip rectangle, a close button, and the title, pending
 * product and price text. openPopup(220) loads the atlas, and both dispose and a change of option
 * release it. Whenever the action is 220, draw and clearState read sprite.frames, so openPopup
 * must run first. On a press, draw picks an item or starts a drag. On release, draw presses button
 * 22001 plus the item index, and during a drag it changes scrollVelocity, which step feeds into
 * scrollOffset.
 */
package com.landetix.cn.sd3.shop;

import com.landetix.config.PriceConfig;
import com.landetix.config.StringTable;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sd3.popup.PopupPanel;

public class PayPopup extends PopupPanel {

	// Texture atlas for the pay popup
	TextureAtlas sprite;
	
	
	/**
	 * Holds -1 when no item is picked. Otherwise it is the item index found by hitTestItem when
	 * the press happened.
	 */
	protected int selectedIndex;
	private float scrollOffset;
	private boolean dragging;
	private float scrollVelocity;
	/**
	 * With the default of 2, the press branch's test itemCount > 2 fails, so dragging never
	 * starts.
	 */
	private int itemCount = 2;


	public PayPopup(MenuScreen screen) {
		super(screen);
	
	}

	@Override
	public void onShow() {
		super.onShow();

	}

	@Override
	public void dispose() {
		super.dispose();

		// Release texture atlas on cleanup
		if (sprite != null) {
			TextureLoader.releaseTexture(sprite);
			sprite = null;
		}
	}

	@Override
	protected void onOptionChanged(int i) {
		super.onOptionChanged(i);

		// Release texture when popup state changes
		if (sprite != null) {
			TextureLoader.releaseTexture(sprite);
			sprite = null;
		}
	}

	@Override
	public void openPopup(int i) {
		super.openPopup(i);
	

		// If gold is over the limit, the popup shows a notice and sets action to -1. Then the 220
		// branches in execute, step and draw are skipped, and no atlas is loaded.
		if (i == 220) {
			if (GameView.goldCount > GameView.goldLimit) {
				MenuScreen.pushNotice(StringTable.getString("MenuAdd.149"), 0);
				this.action = -1;
			} else {
				// Setting both scales to 1 makes the ratio used by clearState and hitTestItem
				// equal to 1.
				this.baseScale = 1.0F;
				this.scale = 1.0F;

				// Create sprite only when needed (lazy initialization)
				if (sprite == null) {
					sprite = new TextureAtlas();
					TextureLoader.loadTextureFromFile(sprite, "pay_popup.ida");
				}
			}
		}
	}

	@Override
	public void execute() {
		super.execute();
	
		// clearState does all the drawing for action 220, so the popup redraws its content on each
		// execute.
		if(action==220){
			clearState();
		}
	}

	@Override
	public void step() {
		super.step();
		
		

		if (action == 220) {
			this.scrollOffset = BattleMath.approachValue(this.scrollOffset,
					this.scrollVelocity, 357.0F, 5);
			// clearState draws the items, text and close button only when mode is above 0. Here
			// mode 0 is moved on with animateTransition(1).
			if (mode == 0) {
				animateTransition(1);
			}
		}
	}

	@Override
	public void draw(Sprite touch) {
		super.draw(touch);
	
		float tmp = 338;

		if (touch.state == 0) {
			if (action == 220) {
				// Requires the atlas loaded by openPopup(220). Frame 0 is centered horizontally,
				// and its scaled half-height is subtracted from the fixed y of 338.
				float drawX = (MenuScreen.screenWidth - sprite.frames[0].width * scale) / 2;
				float drawY = tmp
						- sprite.frames[0].height / 2 * scale;

				if (mode == 1) {
					// On a press, this picks the item under the finger and clears any drag left
					// over from an earlier press.
					this.selectedIndex = this.hitTestItem(drawX, drawY, touch.x, touch.y);
					this.dragging = false;

					// The close button, id 22000, sits at drawX+20, drawY+20, the same spot where
					// clearState draws it.
					owner.sprites.touchButtonWithMargin(sprite, 1,
							drawX + 20,
							drawY + 20, 22000, touch, 20.0F);
					if ((owner.sprites.pressedButton == -1) && (this.itemCount > 2)) {
						
						// The drag area runs from drawX+6 to drawX+714 across and from drawY+221
						// to drawY+577 down, using offsets that are not scaled.
						if (touch.x >= drawX + 6
								&& touch.x <= drawX + 6 + 708) {
							if (touch.y >= drawY + 221
									&& touch.y <= drawY + 221 + 356) {
								this.dragging = true;
							}
						}
						
					}
				}
			}
		} else {
			if (action == 220) {
				float drawX = (MenuScreen.screenWidth - sprite.frames[0].width * scale) / 2;
				float drawY = tmp
						- sprite.frames[0].height / 2 * scale;

				if (touch.released) {
					// On release, a picked item presses its button id; for example, item 1 presses
					// 22002. The pick is then cleared.
					if (this.selectedIndex >= 0) {
						owner.sprites.pressButton(22001 + this.selectedIndex);
					}
					this.selectedIndex = -1;
				}
				if (this.dragging) {
					// When touch.scaleX and touch.x differ by more than 5, the pick is dropped, so
					// the release does not press an item.
					if (Math
							.abs(touch.scaleX - touch.x) > 5.0F) {
						this.selectedIndex = -1;
					}
					if (this.selectedIndex == -1) {
						// While no item is picked, the velocity moves by one fiftieth of that
						// difference; for example, 100 adds 2.
						this.scrollVelocity += (touch.scaleX - touch.x) / 50.0F;
					}
					if (this.itemCount >= 2) {
					
						
						
						if (touch.x >= drawX + 6
								&& touch.x <= drawX + 6 + 708) {
							if (touch.y >= drawY + 221
									&& touch.y <= drawY + 221 + 356) {
								// Inside the area, the clamp uses the released flag and the drag
								// continues. Outside the area, the code below ends the drag and
								// always clamps with true.
								this.scrollVelocity = BattleMath.clampToRange(
										this.scrollVelocity, 2, this.itemCount,
										touch.released);
								return;
							}
						}
						
					}
					this.dragging = false;
					this.scrollVelocity = BattleMath.clampToRange(
							this.scrollVelocity, 2, this.itemCount, true);
				}
			}
		}
	}


	public void clearState() {
		float ratio = scale / this.baseScale;
		drawBackground();
		float tmp = 338;

		float drawX = (MenuScreen.screenWidth - sprite.frames[0].width * scale) / 2;
		float drawY = tmp
				- sprite.frames[0].height / 2
				* scale;

		renderer.drawSpriteScaled(sprite, 0, drawX, drawY, scale);
		int minx;
		int miny;
		if (mode > 0) {
			minx = (int) (drawX + 6);
			miny = (int) (drawY + 221);
			// Items are clipped to a 703 by 137 rectangle at whole-pixel coordinates.
			// resetViewRect below lifts the clip before the close button and the text are drawn.
			renderer.setViewRect(minx, miny, 703, 137);

			for (int i = 0; i < this.itemCount; i++) {
				// Slots are 357 apart, shifted left by scrollOffset. With an offset of 0, the
				// slots sit at 47 and 404; with an offset of 357, item 1 sits at 47. A slot whose
				// right edge is at or before 6 is skipped, and the loop stops at the first slot
				// starting at 714 or beyond.
				float slotX = 47 + i * 357
						- this.scrollOffset;
				if (slotX + 357 <= 6) {
					continue;
				}
				if (slotX >= 714) {
					break;
				}
				// Item i uses frame 31+i and button id 22001+i, which is the id that draw presses
				// when the finger is released.
				owner.sprites.drawButton(sprite, 31 + i,
						drawX + slotX * ratio, drawY + 245,
						22001 + i, 1);
			}
			renderer.resetViewRect();

			owner.sprites.drawButton(sprite, 1, drawX + 20,
					drawY + 20, 22000, 1);

		
			int x = MenuScreen.screenWidth/2;
			float y = drawY+28;
			painter.setStyle(2, 30, 255, 255, 255, 255);
			painter.drawText2(StringTable.getString("billing.0"), x, y, -1, 20);
			
			x = MenuScreen.screenWidth/2;
			y= drawY+90;
			painter.setStyle(2, 30, 255, 255, 255, 255);
			// ShopScene.pendingText is used as a string-table key here, not as text to show.
			painter.drawText2(StringTable.getString(ShopScene.pendingText),x,y,-1,20);
			painter.setStyle(2, 72, 255, 255, 255, 255);
			painter.setBackgroundColor(0, 0, 0, 255);
			
			// The price is looked up with the same key as the label drawn above it.
			String str = PriceConfig.getValue(ShopScene.pendingText);
			
			x = MenuScreen.screenWidth/2;
			y = drawY+175;
			painter.drawText2(str,x,y,-1,20);
		
		}
	
	}

	private int hitTestItem(float originX, float originY, float x, float y) {
		// No item is picked while any button is already pressed.
		if (owner.sprites.pressedButton != -1)
			return -1;
		float ratio = scale / this.baseScale;
		for (int i = 0; i < this.itemCount; i++) {
			float slotX = 47 + i * 357
					- this.scrollOffset;
			if (slotX + 357 <= 6) {
				continue;
			}
			if (slotX >= 714) {
				return -1;
			}
			// Every slot is tested with frame 31's width and height, which are not scaled, placed
			// at the position where clearState draws that slot.
			if (GameUtils.pointInRect(originX + slotX * ratio, originY + 245,
					sprite.frames[31].width, sprite.frames[31].height, x, y)) {

				return i;
			}
		}
		return -1;
	}


}
