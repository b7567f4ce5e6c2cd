package com.landetix.sd3.battle;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MessageBox;
import com.landetix.text.Options;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sd3.popup.MapView;
import com.landetix.sd3.popup.PriceData;
import com.landetix.sound.Sound;

public class BattleField {

	public static final int ACTION_NONE = 0;

	public static final int STATE_IDLE = 0;
	public static final int STATE_ANIM = 1;


	public static final int ACTION_TWO = 2;

	public static final int MAX_ROWS = 22;


	public static final int MODE_NORMAL = 0;
	public static final int MODE_ACTIVE = 1;


	public static final int BUTTON_COUNT = 7;




	BattleController game;

	GlRenderer renderer;
	TextRenderer font;

	TextureAtlas backdrop;
	TextureAtlas gateImage;

	TextureAtlas portrait;

	public TextureAtlas[] interfaceImages;


	Animation anim;
	Animation spinEffect;
	Animation recordAnim;
	Animation levelUpAnim;
	Animation iconA;
	Animation iconB;
	Animation extraEffect;



	public int fadeAlpha;
	int screenWidth;
	public int phase2 ;
	float[] costs;
	int frame;
	private float cameraX;
	public int actionType;


	private float[] popup;
	private UnitRecord itemDisplay;


	private int subState ;
	private int subTimer ;


	private int headFrame ;

	public static float autoSpeed;
	private float iconBOffset ;
	private float scrollX2 ;


	private float baseX ;
	private float baseY ;
	private int animTimer ;



	private int markerFrame ;
	private int displayScore ;
	private int[] animFrames = new int[2] ;
	private float[] pulseAlphaArr = new float[2] ;
	private float[] bobOffsets = new float[2] ;



	private float scale ;
	private float alpha ;
	private float velocity ;


	private float fadeProgress ;
	private int effectFrame ;
	private int extraFrame ;


	private int effectTimer ;

	private float scrollY ;
	private float scrollOffset ;
	private float slideOffset ;
	private float rotation ;
	private int holdTimer ;
	private int levelUpFrame ;



	private int listCount ;
	private int[] queue;



	public void updateResult() {
		switch (this.phase2) {
			case 0:
				scrollY -= (scrollY + 10.0F) / 3.0F;
				if (scrollY <= -9.0f) {
					velocity = 0.5F;
					phase2 = 1;
				}
				break;
			case 1:
				scrollY += velocity;
				velocity *= 1.05F;
				if (scrollY >= 3.0f) {
					velocity = 0.5F;
					phase2 = 2;
				}
				break;
			case 2:
				scrollY -= velocity;
				velocity *= 1.05F;
				if (scrollY <= 0.0f) {
					scale = 0.0F;
					alpha = 1.0F;
					phase2 = 3;
				}
				break;
			case 3:
				// Eases toward 2.2 and stops at 2.18 so phase 4 can settle back to 2.0 as an
				// overshoot.
				scale += (2.2f - scale) / 5.0f;
				alpha -= (alpha - 0.95f) / 5.0f;
				if (scale >= 2.18f) {
					phase2 = 4;
				}
				break;
			case 4:
				scale -= (scale - 2.0f) / 10.0f;
				alpha += (1.0F - alpha) / 10.0f;
				if (scale <= 2.01f) {
					scale = 2.0F;
					alpha = 1.0F;
					// With an earlier record the sound and phase 5 are skipped. Phase 5 otherwise
					// does the same record copy one frame later.
					if (game.recordScores[MapView.stageType] > 0) {
						phase2 = 6;
						animTimer = 0;
						// recordScores is overwritten with the stored record before the count-up,
						// so the new-record test after counting compares against that stored
						// value.
						game.recordScores[MapView.stageType] = GameView.PlayerInfo.stageRecords[MapView.stageType][BattleController.recordSlot];
						break;
					}
					Sound.PlayEffSnd(56);
					phase2 = 5;
					animTimer = 0;
				}
				break;
			case 5:
				phase2 = 6;
				animTimer = 0;
				game.recordScores[MapView.stageType] = GameView.PlayerInfo.stageRecords[MapView.stageType][BattleController.recordSlot];
				break;
			case 6:
				if (animTimer < 30) {
					animTimer++;
				}
				if (displayScore < (int) game.score) {
					// count the shown score up, in steps that grow with the shown value
					int remaining = (int) game.score - displayScore;
					float total = game.score;
					float remainingF = remaining;
					// The step is a fraction of the score already shown (score minus remaining),
					// so 500 shown steps by 100, 20000 by 1000, and anything up to 10 steps by 1.
					// Counting must start at 0 or 1 or it never grows past tiny steps.
					int step = total - remainingF > 100000.0F ? (int) (game.score - remainingF) / 30
							: (int) game.score - remaining > 10000 ? (int) (game.score - remainingF) / 20
							: (int) game.score - remaining > 1000 ? (int) (game.score - remainingF) / 10
							: (int) game.score - remaining > 100 ? (int) (game.score - remainingF) / 5
							: (int) game.score - remaining > 10 ? (int) (game.score - remainingF) / 3 : 1;
					displayScore += step;
					if (displayScore > (int) game.score) {
						displayScore = (int) game.score;
					}
					// Leaving here holds the phase until the count reaches the score, even after
					// animTimer has reached 30.
					break;
				}
				if (animTimer >= 30) {
					if (game.recordScores[MapView.stageType] < game.score) {
						Sound.PlayEffSnd(57);
						phase2 = 7;
						effectTimer = 0;
						break;
					}
					phase2 = 8;
					slideOffset = 250.0F;
				}
				break;
			case 7:
				if (effectTimer == 11) {
					BattleController.flashLevel = 50.0F;
				}
				if (++effectTimer >= recordAnim.count - 1) {
					phase2 = 8;
					slideOffset = 250.0F;
				}
				break;
			case 8:
				// Eases out by a tenth per frame. From 250 it goes below 5 after about 37 frames.
				slideOffset -= slideOffset / 10.0F;
				if (slideOffset <= 5.0F) {
					phase2 = 9;
					animTimer = 0;
				}
				markerFrame = (markerFrame + 1) % 89;
				break;
			case 9:
				slideOffset -= slideOffset / 10.0F;
				if (animTimer < 30) {
					animTimer++;
				}
				// move pending experience into the bar and level up when it fills
				if (game.expInfo[2] > 0) {
					// Moves a sixth of the pending experience per frame while more than 6 is
					// pending, then 1 at a time. For example, 60 pending moves 10.
					int gain;
					if (game.expInfo[2] > 6) {
						gain = game.expInfo[2] / 6;
					} else {
						gain = 1;
					}
					game.expInfo[0] += gain;
					game.expInfo[2] -= gain;
					// Only one level-up can happen per frame, and the excess carries into the next
					// bar.
					if (game.expInfo[0] >= game.expInfo[1]) {
						game.expInfo[0] -= game.expInfo[1];
						game.level++;
						// Posts only when the level lands exactly on the milestone.
						if (game.level == GameView.milestoneLevel && Options.postingEnabled) {
							GameView.social.channel.post(StringTable.getString("GameUI.29") + GameView.milestoneLevel);
						}
						Sound.PlayEffSnd(59);
						// The table is indexed by level minus 1, so this is the requirement for
						// the level just reached.
						game.expInfo[1] = GameConfig.expTable[game.level - 1];
						// A level-up during a running animation does not restart it. -1 marks it
						// idle.
						if (levelUpFrame < 0) {
							levelUpFrame = 0;
						}
					}
				} else if (animTimer >= 30) {
					if (BattleController.rewardSlots[0] >= 0) {
						phase2 = 10;
						// Phase 10 starts its timer at 89, so the sound at 150 plays after 61
						// frames. After 295 it loops back to 234.
						animTimer = 89;
					} else {
						phase2 = 11;
					}
				}
				markerFrame = (markerFrame + 1) % 89;
				break;
			case 10:
				if (animTimer == 150) {
					Sound.PlayEffSnd(66);
				}
				if (++animTimer > 295) {
					animTimer = 234;
				}
				rotation = (rotation + 1.0F) % 360.0F;
				// holdTimer counts only once the timer has passed 230, so the hold lasts 120
				// frames after that. It is not reset here.
				if (animTimer >= 230 && ++holdTimer >= 120) {
					phase2 = 11;
					// The flag is cleared first, so the message shows only once.
					if (GameView.rewardNoticePending) {
						GameView.rewardNoticePending = false;
						MessageBox.show(String.format(StringTable.getString("GameUI.31"), GameView.entries[15].name), 2);
					}
				}
				break;
			case 11:
				rotation = (rotation + 1.0F) % 360.0F;
				break;
			default:
				break;
		}
		// The bob moves 0..4 in steps of 0.2. Index 1 is the direction flag, not a position.
		if (phase2 >= 8 && phase2 != 10) {
			if (bobOffsets[1] == 0f) {
				bobOffsets[0] += 0.2f;
				if (bobOffsets[0] >= 4f) bobOffsets[1] = 1f;
			} else {
				bobOffsets[0] -= 0.2f;
				if (bobOffsets[0] <= 0f) bobOffsets[1] = 0f;
			}
			if (levelUpFrame >= 0 && ++levelUpFrame >= levelUpAnim.count) {
				levelUpFrame = -1;
			}
		}
	}

	// Level info panel
	private void drawLevelInfo(float sx, float sy) {
		float bgW = interfaceImages[1].frames[1].width * sx;
		float bgH = interfaceImages[1].frames[1].height * sy;
		float bgX = (BattleController.screenWidth  - bgW) / 2.0f;
		float bgY = (BattleController.screenHeight - bgH) / 2.0f;
		float scaleX = sx / 2.0f;
		if (MapView.stageType == 0) renderer.drawScaled(interfaceImages[1], 1,  bgX, bgY, bgW, bgH);
		else if (MapView.stageType == 1) renderer.drawScaled(interfaceImages[1],45,  bgX, bgY, bgW, bgH);
		else renderer.drawScaled(interfaceImages[1],53,  bgX, bgY, bgW, bgH);

		font.setFont(1, 51, 255, 255, 255, 255);
		font.setOutlineColor(0, 0, 0, 255);
		font.drawTextScaled(StringTable.getString("GameUI.32"), bgX + 410.0f * scaleX,
					bgY + 73.0f * sy, 20, -4, scaleX, sy);

		font.setFont(2, 18, 50, 40, 21, 255);
		font.drawTextScaled(StringTable.getString("GameUI.33"), bgX + 410.0f * scaleX,
					bgY + 126.0f * sy, 20, -2, scaleX, sy);
		renderer.drawWithScale(interfaceImages[1], 4, bgX + 126.0f * scaleX, bgY + 223.0f * sy, scaleX, sy);

		renderer.drawWithScale(interfaceImages[1], 37, bgX + 468.0f * scaleX, bgY + 174.0f * sy, scaleX, sy);

		// Only from phase 5 on are real buttons registered. Before that the same art is drawn
		// dimmed with no hit area.
		if (phase2 >= 5) {
			GlRenderer.setGlobalColor(fadeProgress, fadeProgress, fadeProgress,
				fadeProgress);
			GlRenderer.setTintColor(1, 1, 1, 1);
			renderer.drawAnimation(spinEffect, bgX + 410.0f, bgY + 255.0f, effectFrame);
			// Global and tint colour are shared GL state, so they are reset before the next draw.
			GlRenderer.setGlobalColor(1.0f, 1.0f, 1.0f, 1.0f);
			GlRenderer.setTintColor(1, 1, 1, 1);



			GameView.gameState.buttonPanel.addButton(interfaceImages[1], 41, bgX + 444.0f, bgY + 375.0f, 50001, 0);
			GameView.gameState.buttonPanel.addButton(interfaceImages[1], 27, bgX + 180.0f, bgY + 375.0f, 50002, 0);
			String priceStr = GameUtils.formatThousands(PriceData.priceTierA);
			font.setFont(1, 27, 255, 255, 255, 255);
			float blockW = 32f + TextRenderer.measureTextWidth(priceStr, -2f);
			// The icon and price block is centred on 200 of the button, and the text sits 7 below
			// the icon top.
			float blockX = GameView.gameState.buttonPanel.buttonX + (200f - blockW/2f) * GameView.gameState.buttonPanel.buttonScale;
			this.renderer.drawScaled(GameView.commonImage, 39, blockX,
				GameView.gameState.buttonPanel.buttonY + 15f * GameView.gameState.buttonPanel.buttonScale,
				32f * GameView.gameState.buttonPanel.buttonScale, 38f * GameView.gameState.buttonPanel.buttonScale);
			blockX += 32f * GameView.gameState.buttonPanel.buttonScale;
			font.setOutlineColor(0, 0, 0, 255);
			font.drawTextScaled(priceStr, blockX,
				GameView.gameState.buttonPanel.buttonY + (7f + 15f) * GameView.gameState.buttonPanel.buttonScale, 0, -2, GameView.gameState.buttonPanel.buttonScale, GameView.gameState.buttonPanel.buttonScale);
		} else {
			GlRenderer.setTintColor(.5f, .5f, .5f, .5f);
			renderer.drawWithScale(interfaceImages[1], 41, bgX + 444.0f * scaleX, bgY + 375.0f * sy, scaleX, sy);

			renderer.drawWithScale(interfaceImages[1], 27, bgX + 180.0f * scaleX, bgY + 375.0f * sy, scaleX, sy);
			String priceStr = GameUtils.formatThousands(PriceData.priceTierA);
			font.setFont(1, 27, 255, 255, 255, 255);
			float blockW = 32f + TextRenderer.measureTextWidth(priceStr, -2f);
			float blockX = bgX + (380f - blockW/2f) * scaleX;
			this.renderer.drawScaled(GameView.commonImage, 39, blockX, bgY + 390f * sy, 32f * scaleX, 38f * sy);
			blockX += 32f * scaleX;
			font.setOutlineColor(0, 0, 0, 255);
			font.drawTextScaled(priceStr, blockX, bgY + (7f + 390f) * sy, 0, -2, scaleX, sy);
			GlRenderer.setTintColor(1, 1, 1, 1);
		}
		drawLifeBar(bgX, bgW, sy);
	}

	public void drawFrame() {
		// Scale and alpha settle at 2.0 and 1.0, so scaleX and sy both end at 1 and the offsets
		// below are in panel pixels.
		drawLevelInfo(scale, alpha);

		// title plate while it is still sliding in
		if (this.phase2 <= 2) {
			renderer.draw(interfaceImages[1],
				8,
				BattleController.screenWidth / 2 - interfaceImages[1].frames[7].width / 2,
				(float) (91.0F - scrollY + 118.0F));
		}
	}

	public void updateFade() {
		switch (this.phase2) {
			case 0: {
				scrollY -= (scrollY + 10.0F) / 3.0F;
				if (scrollY <= -9.0f) {
					velocity = 0.5F;
					phase2 = 1;
				}
			} break;
			case 1: {
				scrollY += velocity;
				velocity *= 1.05F;
				if (scrollY >= 3.0f) {
					velocity = 0.5F;
					phase2 = 2;
				}
			} break;
			case 2: {
				scrollY -= velocity;
				velocity *= 1.05F;
				if (scrollY <= 0.0f) {
					scale = 0.0F;
					alpha = 1.0F;
					phase2 = 3;
				}
			} break;
			case 3: {
				scale += (2.2f - scale) / 5.0f;
				alpha -= (alpha - 0.95f) / 5.0f;
				if (scale >= 2.18f) {
					phase2 = 4;
				}
			} break;
			case 4: {
				scale -= (scale - 2.0f) / 10.0f;
				alpha += (1.0F - alpha) / 10.0f;
				if (scale <= 2.01f) {
					scale = 2.0F;
					alpha = 1.0F;
					phase2 = 5;
				}
			} break;
			case 5: {
				// Steps of 0.02 take about 50 frames to reach full.
				if (fadeProgress < 1.0f) {
					fadeProgress += 0.02f;
				}
				effectFrame = (effectFrame + 1) % spinEffect.count;
			} break;
		}

		if(bobOffsets[1] == 0f) {
			bobOffsets[0] += 0.1f;
			if(bobOffsets[0] >= 5f) bobOffsets[1] = 1f;
		} else {
			bobOffsets[0] -= 0.1f;
			if(bobOffsets[0] <= 0f) bobOffsets[1] = 0f;
		}
	}





	private void drawGauge() {

		if(BattleController.mode != 2) return;


		renderer.drawAnimation(this.anim, screenWidth, GameConfig.screenHeight, this.subTimer);

		// The fill width is proportional to lanePos[0] over lanePos[1]. For example, a 200-wide
		// bar at 3 of 4 fills 150.
		float p = interfaceImages[0].frames[12].width * this.game.lanePos[0] / this.game.lanePos[1];

		float x = 400f + 620f;
		float y = 250f + 1;

		renderer.draw(interfaceImages[0], 16, (x), (y));
		renderer.drawClipped(interfaceImages[0], 12, (x), (y), 0f, 0f, p, interfaceImages[0].frames[12].height);

	}

	/**
	 * The subTimer ranges are contiguous: normal loops 0..76, active runs 77..246 then drops back
	 * to normal, and state 2 runs 247..416 and then holds.
	 */
	private void updateSubState() {

		if (BattleController.mode != 2) return;

		switch (this.subState) {
			case MODE_NORMAL:
				if (++this.subTimer > 76) this.subTimer = 0;
				break;
			case MODE_ACTIVE:
				if (++this.subTimer > 246) {
					this.subState = 0;
					this.subTimer = 0;
					break;
				}
				break;
			case ACTION_TWO:
				// Once clamped at 416 this calls requestTarget on every later frame until the
				// state changes elsewhere.
				if (++this.subTimer > 416) {
					this.subTimer = 416;
					this.game.requestTarget(0, 90);
				}
				break;
		}
	}

	/**
	 * State 2 is terminal here, and nothing changes while a target lane is set. The start values
	 * must match the ranges in updateSubState.
	 */
	public void setSubState(int newState, float deltaTime) {
		if (game.targetLane >= 0) return;
		if (subState == ACTION_TWO) return;
		// state 1 drains the gauge by one
		if (newState == 1) {
			game.lanePos[0] -= 1.0f;
		}
		// Reaching zero forces state 2 whatever state was asked for.
		if (game.lanePos[0] <= 0.0f) {
			game.lanePos[0] = 0.0f;
			Sound.PlayEffSnd(39);
			newState = ACTION_TWO;
		}
		subState = newState;
		switch (newState) {
			case MODE_NORMAL:  subTimer = 0;   break;
			case MODE_ACTIVE:  subTimer = 77;  break;
			case ACTION_TWO:  subTimer = 247; break;
		}
	}

	public void render() {
		float r, g, b;
		r = 0.05f;
		g = 0.05f;
		b = 0.05f;
		GLES11.glClearColor(r, g, b, 1.0f);
		GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);

		if(!game.isEnabled) {
			// animated backgrounds cross-fade between two frames
			if (MapView.stageType == 0) {
				if(GameView.PlayerInfo.options[3] == 0) {
					renderer.drawScaled(interfaceImages[0], 28,-100,-100,1400,604);
				} else {
					// animFrames[1]/3 percent is the blend weight, so 150 gives half of each
					// frame. The two alphas always add to 1.
					float alpha = 1f - (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					renderer.drawScaled(interfaceImages[0], 28 + animFrames[0],-100,-100,1400,604);
					alpha = (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					// The second frame wraps mod 4, so the four frames from 28 form a loop.
					renderer.drawScaled(interfaceImages[0], 28 + (animFrames[0]+1)%4 ,-100,-100,1400,604);
					GlRenderer.setTintColor(1,1,1,1);
				}
			} else if(MapView.stageType == 1) {
				if(GameView.PlayerInfo.options[3] == 0) {
					renderer.drawScaled(interfaceImages[0], 65,-100,-100,1400,604);
				} else {
					float alpha = 1f - (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					renderer.drawScaled(interfaceImages[0], 65 + animFrames[0],-100,-100,1400,604);
					alpha = (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					renderer.drawScaled(interfaceImages[0], 65 + (animFrames[0]+1)%4 ,-100,-100,1400,604);
					GlRenderer.setTintColor(1,1,1,1);
				}
			} else {
				if(GameView.PlayerInfo.options[3] == 0) {
					renderer.drawScaled(interfaceImages[0], 69,-100,-100,1400,604);
				} else {
					float alpha = 1f - (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					renderer.drawScaled(interfaceImages[0], (69 + animFrames[0]),-100,-100,1400,604);
					alpha = (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					renderer.drawScaled(interfaceImages[0], (69 + (animFrames[0]+1)%4) ,-100,-100,1400,604);
					GlRenderer.setTintColor(1,1,1,1);
				}
			}
		}

		if(game.isEnabled) {

			renderer.draw(interfaceImages[1], 23, 140.0F, 0.0F);

			this.game.drawOverlay(.1f);
		} else {
			if(GameView.PlayerInfo.options[3] == 0) {
				renderer.draw(backdrop,0,0,85);
			} else {
				// scrolling backdrop, drawn twice to wrap around
				renderer.draw(backdrop,0,-this.scrollX2,85);
				// The clipped copy fills the gap left after the first copy scrolls. With a width
				// of 1200, scrollX2 of 300 and a screen of 1280, it starts at 900 and is 380 wide.
				renderer.drawClipped(backdrop,0,backdrop.frames[0].width - this.scrollX2,85,0,0,this.screenWidth - (backdrop.frames[0].width - this.scrollX2),backdrop.frames[0].height);
			}
		}

		if(!game.isEnabled && GameView.PlayerInfo.options[3] != 0) {
			if(MapView.stageType == 0) {
				float alpha = this.pulseAlphaArr[0];
				GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
				renderer.drawUniformScaled(this.interfaceImages[0],27,-this.scrollOffset,GameConfig.screenHeight - 210,2f);
				// The trailing copy fades in over the first 30 units, so at 15 it is at half
				// alpha.
				if(this.scrollOffset < 30f) {
					alpha = alpha * this.scrollOffset/30f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
				}
				renderer.drawUniformScaled(this.interfaceImages[0],27,-this.scrollOffset + 1042.0f,GameConfig.screenHeight - 210,2f);

				GlRenderer.setTintColor(1,1,1,1);
			} else {
				float alpha = this.pulseAlphaArr[0];
				// Stages other than 0 darken the strip to 60% colour but keep the full alpha.
				GlRenderer.setTintColor(alpha * 0.6f,alpha * 0.6f,alpha * 0.6f,alpha);
				renderer.drawUniformScaled(this.interfaceImages[0],27,-this.scrollOffset,GameConfig.screenHeight - 210,2f);
				if(this.scrollOffset < 30f) {
					alpha = alpha * this.scrollOffset/30f;
					GlRenderer.setTintColor(alpha * 0.6f,alpha * 0.6f,alpha * 0.6f,alpha);
				}
				renderer.drawUniformScaled(this.interfaceImages[0],27,-this.scrollOffset + 1042.0f,GameConfig.screenHeight - 210,2f);

				GlRenderer.setTintColor(1,1,1,1);
			}
		}

		// drawOverlay is called with different arguments before and after the windows, so moving a
		// call changes what draws over what.
		game.drawOverlay(.4f);

		drawWindows();

		game.drawOverlay(1f);

		drawGauge();

	}

	private void drawWindows() {

		//base
		renderer.draw(interfaceImages[0], 1,  baseX - cameraX, 25 + baseY);

		// An icon is drawn only while its offset is under 200, so pushing the offset to 200 hides
		// it.
		if(autoSpeed < 200f) {

			if(this.actionType == 3) {

				BattleMath.applyLevelBonus(2,GameView.PlayerInfo.characters[GameView.PlayerInfo.selectedIndex],this.portrait);

				renderer.drawAnimation(iconA, costs[0] + 100 - cameraX,245 + autoSpeed, 62 + frame);
				renderer.drawAnimation(extraEffect, costs[0] + 100 + 60 - cameraX,245 + autoSpeed, extraFrame);

			} else {

				BattleMath.applyLevelBonus(1,GameView.PlayerInfo.characters[GameView.PlayerInfo.selectedIndex],this.portrait);

				renderer.drawAnimation(iconA, costs[0] + 100 - cameraX,245 + autoSpeed, frame);
			}

		}

		if(iconBOffset < 200f) {

			BattleMath.applyLevelBonus(3,GameView.PlayerInfo.characters[GameView.PlayerInfo.selectedIndex],this.portrait);

			renderer.drawAnimation(iconB, costs[0] + 100 - cameraX,245 + iconBOffset, frame);
			if(this.actionType == 3) renderer.drawAnimation(extraEffect, costs[0] + 100 + 60 - cameraX,245 + iconBOffset, extraFrame);
		}

		renderer.draw(gateImage, this.headFrame,116 + this.baseX - cameraX,345 + this.baseY);

		if(this.fadeAlpha > 0) {
			// A fadeAlpha of 20 gives full alpha. At 0 or below the overlay is skipped.
			float alpha = this.fadeAlpha * 0.05f;
			GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
			renderer.draw(this.interfaceImages[0],24,116 + this.baseX - cameraX,345 + this.baseY);
			GlRenderer.setTintColor(1,1,1,1);
		}

		renderer.draw(interfaceImages[0], 0, baseX - cameraX,207 + this.baseY);
	}


	public void addEntry(int unitH) {
		// Holds at most 10 entries, and any further calls are dropped.
		if(this.listCount > 9) return;

		queue[this.listCount] = unitH;
		this.listCount++;
	}


	private void drawPopup() {

		// A negative popup[0] hides the popup. popup[1] selects the text pair, and popup[2] is the
		// x position.
		if(popup[0] < 0) return;

		int index = (int) popup[1];

		renderer.draw(interfaceImages[1], 2, popup[2], 82);

		font.setFont(1, 53, 255, 234, 0, 255);

		font.setOutlineColor(0, 0, 0, 255);
		font.drawText(StringTable.getString(GameConfig.STAGE_TEXT_KEYS[index][0]), popup[2] + 32, 111, -3, 0);

		// The subtitle starts 10 past the end of the title, whose width includes its spacing.
		float x = TextRenderer.measureSpacedWidth(StringTable.getString(GameConfig.STAGE_TEXT_KEYS[index][0]), -3) + 32 + 10;

		font.setFont(2, 23, 255, 255, 255, 255);
		font.setOutlineColor(0, 0, 0, 255);
		font.drawText(StringTable.getString(GameConfig.STAGE_TEXT_KEYS[index][1]), popup[2] + x, 136, 0, 0);

	}


}
