/*
 * Draws a bobbing guide pointer at fixed screen spots and filters key input while a guide is
 * active. cursorKind picks the guide, with -1 meaning inactive, and cursorStep picks the stage
 * within it. tick draws the current kind and step, then moves the bob offset. handleKey swallows
 * every key except the one the current step waits for; that key moves cursorStep on or sets
 * cursorKind back to -1, and it is still passed on. A guide starts when cursorKind is set to one
 * of the handled values.
 */
package com.landetix.text;

import com.landetix.graphics.GlRenderer;

public class CursorPointer {
	/**
	 * Direction of the bob: true while bobOffset grows, false while it shrinks; tick flips it at
	 * each end.
	 */
	private boolean bobUp = true;
	/**
	 * Vertical bob from 0 to about 10 in steps of 0.2; the arrow is drawn at its base y minus
	 * twice this, so it travels about 20 units.
	 */
	private float bobOffset;
	/**
	 * Stage within the current guide; handleKey moves it on when the awaited key arrives, and the
	 * kind's draw method reads it to pick a position.
	 */
	public int cursorStep;
	GameView state;
	/**
	 * Guide being shown; at -1 both tick and handleKey return at once.
	 */
	public int cursorKind;
	GlRenderer view;

	public CursorPointer(GameView gameView) {
		state = gameView;
		view = gameView.renderer;
		bobOffset = 0;
		bobUp = true;
		cursorKind = -1;
		cursorStep = 0;
	}

	public boolean isActive() {
		return (cursorKind >= 0);
	}

	/**
	 * Draws frame 27 scaled by w and h so that its own offset point lands on (x, y); the offset is
	 * scaled by the same factor as the size. Example: with w 10 the left edge sits 10 times
	 * offsetX left of x.
	 */
	private void drawCursor(float x, float y, float w, float h) {
		float left = x - GameView.commonImage.frames[27].offsetX * w;
		float top = y - GameView.commonImage.frames[27].offsetY * h;
		view.drawSpriteRect(GameView.commonImage, 27, left, top, 
				GameView.commonImage.frames[27].width * w,
				GameView.commonImage.frames[27].height * h);
	}

	/**
	 * Each draw method pairs the highlight from drawCursor with frame 9 right-aligned at the same
	 * x and raised by twice the bob.
	 */
	private void drawSlotBottom() {
		drawCursor(1085, 685, 11, 10);
		view.drawSpriteRightAligned(GameView.commonImage, 9, 1085,
				620 - bobOffset * 2.0f);
	}

	private void drawSwitchStep() {
		switch (cursorStep) {
		case 0:
			drawCursor(162, 400, 10, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 162, 360 - 
					bobOffset * 2.0f);
			break;
		case 1:
			drawCursor(1085, 685, 11, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 1085,
					620 - bobOffset * 2.0f);
			break;
		}
	}

	private void drawSlotD() {
		drawCursor(350, 676, 10, 10);
		view.drawSpriteRightAligned(GameView.commonImage, 9, 350,
				644 - bobOffset * 2.0f);
	}

	private void drawSlotE() {
		drawCursor(490, 676, 10, 10);
		view.drawSpriteRightAligned(GameView.commonImage, 9, 490, 
				644 - bobOffset * 2.0f);
	}

	private void drawSlotF() {
		drawCursor(630, 676, 10, 10);
		view.drawSpriteRightAligned(GameView.commonImage, 9, 630, 
				644 - bobOffset * 2.0f);
	}

	private void drawSlotG() {
		drawCursor(770, 676, 10, 10);
		view.drawSpriteRightAligned(GameView.commonImage, 9, 770, 
				644 - bobOffset * 2.0f);
	}

	private void drawMenuStep() {
		switch (cursorStep) {
		case 0:
			drawCursor(75, 605, 10, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 
					75, 555 - bobOffset * 2.0f);
			break;
		case 1:
			// In mode 101 this step draws nothing, matching handleKey, which then swallows key 91
			// and keeps the guide at step 1.
			if (GameView.gameState.currentMode == 101) {
				break;
			}
			drawCursor(75, 550, 10, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 
					75, 490 - bobOffset * 2.0f);
			break;
		}
	}

	private void drawSlotI() {
		switch (cursorStep) {
		case 0:
			drawCursor(935, 575, 12, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 
					935, 540 - bobOffset * 2.0f);
			break;
		// The second step shows only the arrow, with no highlight.
		case 1:
			view.drawSpriteRightAligned(GameView.commonImage, 9, 
					600, 550 - bobOffset * 2.0f);
			break;
		}
	}

	private void drawSlotJ() {
		drawCursor(200, 676, 10, 10);
		view.drawSpriteRightAligned(GameView.commonImage, 9, 
				200, 644 - bobOffset * 2.0f);
	}

	private void drawSlotK() {
		switch (cursorStep) {
		case 0:
			drawCursor(75, 605, 10, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 
					75, 555 - bobOffset * 2.0f);
			break;
		case 1:
			if (GameView.gameState.currentMode == 101) {
				break;
			}
			drawCursor(185, 550, 10, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 
					185, 490 - bobOffset * 2.0f);
			break;

		}
	}

	private void drawSlotL() {
		switch (cursorStep) {
		case 0:
			drawCursor(75, 605, 10, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 
					75, 555 - bobOffset * 2.0f);
			break;
		case 1:
			if (GameView.gameState.currentMode == 101) {
				break;
			}
			drawCursor(300, 550, 10, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 
					300, 490 - bobOffset * 2.0f);
			break;
		}
	}

	private void drawSlotM() {
		switch (cursorStep) {
		case 0:
			drawCursor(392, 290, 10, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 
					392, 250 - bobOffset * 2.0f);
			break;
		case 1:
			drawCursor(1085, 685, 11, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 1085,
					620 - bobOffset * 2.0f);
			break;
		// Step 2 draws the same as step 1, but in handleKey key 13 at this step returns to step 0
		// instead of ending the guide.
		case 2:
			drawCursor(1085, 685, 11, 10);
			view.drawSpriteRightAligned(GameView.commonImage, 9, 1085,
					620 - bobOffset * 2.0f);
			break;
		}
	}

	public void tick(int frame) {
		// While inactive or while transitionMode is 100, nothing is drawn and the bob does not
		// move.
		if (this.cursorKind < 0 || GameView.gameState.transitionMode == 100) {
			return;
		}
		// Kinds with no case here draw nothing, but the bob below still advances.
		switch (cursorKind) {
		case 0:
			drawSlotBottom();
			break;
		case 1:
			drawSwitchStep();
			break;
		case 3:
			drawSlotD();
			break;
		case 5:
			drawSlotE();
			break;
		case 7:
			drawSlotF();
			break;
		case 9:
			drawSlotG();
			break;
		case 11:
			drawMenuStep();
			break;
		case 12:
			drawSlotI();
			break;
		case 13:
			drawSlotJ();
			break;
		case 15:
			drawSlotK();
			break;
		case 17:
			drawSlotL();
			break;
		case 21:
			drawSlotM(); 
			break;
		}

		// The bob moves once per drawn tick, so a full up-and-down cycle takes about 100 ticks.
		if (bobUp) {
			bobOffset += 0.2f;
			if (bobOffset >= 10.0f) {
				bobUp = false;
			}
		} else {
			bobOffset -= 0.2f;
			if (bobOffset <= 0.0f) {
				bobUp = true;
			}
		}
	}

	/**
	 * Returns true to swallow the key and false to let normal handling have it. Example: in kind
	 * 3, key 33 is swallowed, while key 32 ends the guide and is passed on.
	 */
	public boolean handleKey(int key) {
		if (this.cursorKind < 0) {
			return false;
		}
		// These checks come before the per-kind switch, so with popup state 12, 32 or 50, key
		// 60000, or the listed keys in scene 30, the key always passes and the guide is left
		// unchanged.
		if ((GameView.gameState.popupScreen.state == 12 || GameView.gameState.popupScreen.state == 32 || GameView.gameState.popupScreen.state == 50)) {
    		return false;
    	}
		if (key == 60000) {
			return false;
		}
		if (GameView.sceneId == 30 && (key == 20030 || key == 20031 || key == 50005 || key == 50000)) {
			return false; 
		}
		switch (cursorKind) {
		case 0:
			if (key == 13) {
				cursorKind = -1;
				return false;
			}
			return true;
		case 1:
			switch (cursorStep) {
			case 0:
				// The awaited key advances the step but returns false, so it is still handled
				// normally.
				if (key == 13000) {
					cursorStep = 1;
					// The guide is followed (showGuide leaves guide 1 unmarked): the map shows it no more.
					state.completeGuide(1);
					return false;
				}
				break;
			case 1:
				if (key == 13) {
					cursorKind = -1;
					return false;
				}
				break;
			}
			return true;
		case 3:
			if (key == 32) {
				cursorKind = -1;
				return false;
			}
			return true;
		case 5:
			if (key == 33) {
				cursorKind = -1;
				return false;
			}
			return true;
		case 7:
			if (key == 28) {
				cursorKind = -1;
				return false;
			}
			return true;
		case 9:
			if (key == 34) {
				cursorKind = -1;
				return false;
			}
			return true;
		case 11:
			switch (cursorStep) {
			case 0:
				if (key == 1500) {
					cursorStep = 1;
					return false;
				}
				break;
			case 1:
				if (key == 91) {
					// In mode 101 the final key is swallowed and the guide stays at step 1; kinds
					// 15 and 17 do the same.
					if (GameView.gameState.currentMode == 101) {
						return true;
					}		
					cursorKind = -1;
					return false;
				}
				break;
			}
			return true;
		case 12:
			switch (cursorStep) {
			case 0:
				// Either key 267 or key 277 leads to step 1.
				if (key == 267 || key == 277) {
					cursorStep = 1;
					return false;
				}
				break;
			case 1:
				if (key == 268) {
					cursorKind = -1;
					// Only this kind and kind 1 call completeGuide; the other kinds just clear
					// cursorKind.
					state.completeGuide(12);
					return false;
				}
				break;
			}
			return true;
		case 13:
			if (key == 36) {
				cursorKind = -1;
				return false;
			}
			return true;
		case 15:
			switch (cursorStep) {
			case 0:
				if (key == 1500) {
					cursorStep = 1;
					return false;
				}
				break;
			case 1:
				if (key == 90) {
					if (GameView.gameState.currentMode == 101) {
						return true;
					}
					cursorKind = -1;
					return false;
				}
				break;
			}

			return true;
		case 17:
			switch (cursorStep) {
			case 0:
				if (key == 1500) {
					cursorStep = 1;
					return false;
				}
				break;
			case 1:
				if (key == 93) {
					if (GameView.gameState.currentMode == 101) {
						return true;
					}
					cursorKind = -1;
					return false;
				}
				break;
			}
			return true;
		case 21:
			switch (cursorStep) {
			case 0:
				if (key == 13001) {
					cursorStep = 1;
					return false;
				}
				break;
			case 1:
				if (key == 13) {
					cursorKind = -1;
					return false;
				}
				break;
			case 2:
				if (key == 13) {
					cursorStep = 0;
					return false;
				}
				break;
			}
			return true;
		// Kinds with no case never block keys.
		default:
			return false;
		}
	}
}
