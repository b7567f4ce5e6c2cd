package com.landetix.sd3.battle;

import android.opengl.GLES11;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.TextRenderer;
import com.landetix.sound.Sound;

/**
 * Battle screen state: per-update animation, two effect lists, chain queues and actor HUD drawing.
 * update() advances one step per call, so every timer and easing rate below counts in update
 * calls.
 */
public class BattleField {
	public static final int MAX_EFFECTS_LIMIT = 20;

	static float[][] barValues;

	BattleController game;
	GlRenderer renderer;
	TextRenderer font;
	int screenWidth;
	public TextureAtlas[] interfaceImages;
	TextureAtlas backdrop;
	public TextureAtlas titleText;

	public int fadeAlpha;

	public static final int ACTION_NONE = 0;
	public static final int ACTION_ONE = 1;
	public static final int ACTION_TWO = 2;
	public static final int KIND_LARGE = 3;
	public static final int KIND_BOSS = 9;
	public static final int KIND_SPECIAL_A = 6;
	public static final int KIND_SPECIAL_B = 7;
	public static final int KIND_FINAL = 10;
	public Animation bulletSprite;
	public Animation iconSheet;

	public TextureAtlas hudFrame;
	public TextureAtlas optionImage;
	int phase;
	int frameStart;
	int frameEnd;
	int frame;
	float scrollX;
	float rotation;
	float spawnDelay;
	int pendingCount;

	private int[][][] chainData;
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	private int[] animFrames = new int[2];
	private float[] glowPulse = new float[2];
	private boolean active;
	private boolean introDone;
	private float autoTimer;
	private int sparkCount;
	private float scrollX2;
	private float scrollOffset;
	private float camX;
	private float cameraX;
	private float baseX;
	private float shakeX;
	private float shakeY;
	private float bonusTimer;
	public static float autoSpeed;
	float[] costs;
	public int actionType;
	public int hoveredIndex;
	public int[] chains;
	public int[] effectTimers;
	private int[] animModes;
	private float[] animTimers;

	public void update() {
		animFrames[1]++;
		if (animFrames[1] >= 300) {
			// Every 300 updates the frame index advances through 0..3.
			animFrames[0] = (animFrames[0] + 1) % 4;
			animFrames[1] = 0;
		}
		if (fadeAlpha > 0)
			fadeAlpha--;
		float delta;

		if (game.isEnabled) {
			scrollOffset += 1.0F;
			if (cameraX > 0.0F) {
				scrollOffset += cameraX / 30.0F;
			}
			// Wraps the scroll so the float stays bounded. The period is 2010 in this mode and
			// 1042 in the other.
			if (scrollOffset >= 2010.0F) {
				scrollOffset -= 2010.0F;
			}

			// glowPulse[1] is the direction flag. The pulse swings 0..0.7 at 0.002 per update
			// here, and 0.5..1.0 at 0.001 in the other mode.
			if (glowPulse[1] == 0.0F) {
				glowPulse[0] -= 0.002F;
				if (glowPulse[0] <= 0.0F) {
					glowPulse[1] = 1.0F;
				}
			} else {
				glowPulse[0] += 0.002F;
				if (glowPulse[0] >= 0.7F) {
					glowPulse[1] = 0.0F;
				}
			}
		} else {
			scrollX2 += 0.2F;
			if (cameraX > 0.0F) {
				scrollX2 += cameraX / 30.0F;
			}
			if (scrollX2 > backdrop.frames[0].width) {
				scrollX2 -= backdrop.frames[0].width;
			}

			scrollOffset += 1.0F;
			if (cameraX > 0.0F) {
				scrollOffset += cameraX / 30.0F;
			}
			if (scrollOffset >= 1042.0F) {
				scrollOffset -= 1042.0F;
			}

			if (glowPulse[1] == 0.0F) {
				glowPulse[0] -= 0.001F;
				if (glowPulse[0] <= 0.5F) {
					glowPulse[1] = 1.0F;
				}
			} else {
				glowPulse[0] += 0.001F;
				if (glowPulse[0] >= 1.0F) {
					glowPulse[1] = 0.0F;
				}
			}
		}

		hoveredIndex = -1;

		// i-- after a removal, because the next entry shifts into slot i and must not be skipped.
		for (int i = 0; i < effectCount2; i++) {
			if (updateEffect(i)) {
				removeEffect(i);
				i--;
			}
		}
		// Decays by bonusTimer/300 per update, never less than 1, and snaps to 0 at 100. For
		// example, 3000 drops by 10 on the first step.
		if (bonusTimer > 0.0F) {
			delta = bonusTimer / 300.0F;
			if (delta < 1.0F) {
				delta = 1.0F;
			}
			bonusTimer -= delta;
			if (bonusTimer <= 100.0F) {
				bonusTimer = 0.0F;
			}
		}
		if (cameraX > 0.0F) {
			// Shrinks 5% per update and snaps to 0 at 1. The block below runs only once it is
			// under 20.
			cameraX /= 1.05F;
			if (cameraX <= 1.0F) {
				cameraX = 0.0F;
			}
		}
		if (cameraX < 20.0F) {
			if (active)
			{
				if (introDone) {
					if (game.justEnded) {
						// Eases toward 200 by a quarter of the gap each update (0, 50, 87.5, ...)
						// and snaps at 199. Once past 100, the other value decays by quarters, and
						// introDone clears when it falls to 1.
						if (autoSpeed < 200.0F) {
							autoSpeed += (200.0F - autoSpeed) / 4.0F;
							if (autoSpeed >= 199.0F) {
								autoSpeed = 200.0F;
							}
						}
						if (autoSpeed >= 100.0F) {
							if (autoTimer > 0.0F) {
								autoTimer -= autoTimer / 4.0F;
								if (autoTimer <= 1.0F) {
									introDone = false;
								}
							}
						}
					} else {
						if (autoTimer < 200.0F) {
							autoTimer += (200.0F - autoTimer) / 4.0F;
							if (autoTimer >= 199.0F) {
								autoTimer = 200.0F;
							}
						}
						if (autoTimer >= 100.0F) {
							if (autoSpeed > 0.0F) {
								autoSpeed -= autoSpeed / 4.0F;
								if (autoSpeed <= 1.0F) {
									introDone = false;
								}
							}
						}
					}
				}

				for (int i = 0; i < 4; i++) {
					if (effectTimers[i] > 0) {
						effectTimers[i]--;
						// Cascade of timers started by effectTimers[0] = 29. When timer 0 reaches
						// 3, shake grows by 15 and timer 1 starts at 49. When timer 1 reaches 23,
						// shake grows by 20 and timer 2 starts at 69. Timer 2 plays a sound at 0
						// and, when enabled, starts timer 3 at 60 for a second sound.
						if (i < 2 && effectTimers[i] == i * 20 + 3) {
							BattleController.shakeAmount += 15 + i * 5;

							effectTimers[i + 1] = 29 + (i + 1) * 20;
						}
						if (i == 2 && effectTimers[i] == 0) {
							if (game.isEnabled) {
								if (GameUtils.nextRandom(2) == 0) {
									Sound.PlayEffSnd(20);
								} else {
									Sound.PlayEffSnd(21);
								}
								effectTimers[3] = 60;
							} else {
								Sound.PlayEffSnd(4);
							}
						}
						if (i == 3 && effectTimers[i] == 0) {
							if (game.isEnabled) {
								if (GameUtils.nextRandom(2) == 0) {
									Sound.PlayEffSnd(20);
								} else {
									Sound.PlayEffSnd(21);
								}
							}
						}
					}
				}

				if (game.justStarted) {
					toggleAutoPlay();
					game.justStarted = false;
				}
				updateState();
			} else
			{
				// While not active, autoSpeed shrinks by 1.2 each update. At 1 or below it is
				// zeroed, the stage is selected, the timer cascade starts, and active is set so
				// this branch runs no more.
				game.autoPlay = true;
				if (autoSpeed > 0.0F) {
					autoSpeed /= 1.2F;
					if (autoSpeed <= 1.0F) {
						game.game.stageSystem
								.selectStage(BattleController.stageIndex);
						autoSpeed = 0.0F;

						effectTimers[0] = 29;
						BattleController.shakeAmount += 10.0F;
						active = true;
						Sound.PlayEffSnd(3);

					}
				}
			}

			if (camX > baseX) {
				if (camX - baseX < 1.0F) {
					camX = baseX;
				} else {
					// camX moves a twentieth of the way down to baseX each update and snaps once
					// within 1. It only moves downward.
					camX -= (camX - baseX) / 20.0F;
				}
			}
			// Bars animate only while camX is under screenWidth - 120. barValues[j][0] rises
			// toward target [1] by a twentieth of the gap, snapping within 1, and never moves
			// down.
			if (camX < screenWidth - 120) {
				for (int j = 0; j < 3; j++) {
					if (barValues[j][0] < barValues[j][1]) {
						if (barValues[j][0] + 1.0F >= barValues[j][1]) {
							barValues[j][0] = barValues[j][1];
						} else {
							barValues[j][0] += (barValues[j][1] - barValues[j][0])
									/ 20.0F;
						}
					}
				}
			}
		}

		if (game.announceTimer <= 0) {
			for (int i = 0; i < 2; i++) {
				if (chains[i] > 0) {
					// Each chain row is a queue with the head at slot 0. The head fires after its
					// counter reaches 300 updates, then entries 1 to 4 move up one slot and the
					// count drops.
					if (++chainData[i][0][2] >= 300) {
						if (i == 0) {
							game.spinner.addChain(
									chainData[i][0][0],
									chainData[i][0][1], false, true, -1);
						} else {
							// The spinner's chainPower and chainKind are swapped for the queued
							// values only for this addChain call. They must be restored afterwards
							// so later chains keep the spinner's own values.
							int temp = game.spinner.chainPower;
							int temp2 = game.spinner.chainKind;
							game.spinner.chainPower = chainData[i][0][3];
							game.spinner.chainKind = chainData[i][0][4];
							game.spinner.addChain(
									chainData[i][0][0],
									chainData[i][0][1], true, true, -1);
							game.spinner.chainPower = temp;
							game.spinner.chainKind = temp2;
						}
						game.spinner.drawEffect(7);
						for (int j = 0; j < chains[i]; j++) {
							if (j < 4) {
								chainData[i][j][0] = chainData[i][j + 1][0];
								chainData[i][j][1] = chainData[i][j + 1][1];
								chainData[i][j][2] = chainData[i][j + 1][2];
							}
						}
						chains[i]--;
					}
				}
			}
		}
		if (fadeAlpha > 10) {
			shakeX = -2 + GameUtils.nextRandom(2) * 2.0F;
			shakeY = -2 + GameUtils.nextRandom(3) * 2.0F;
		} else {
			shakeY = 0.0F;
			shakeX = 0.0F;
		}
		// targetScore chases score without overshooting. Gaps of 5 or more close by a fifth (100
		// gives a step of 20), gaps of 1 to 5 close by 1, and smaller gaps close exactly.
		if (game.targetScore < game.score) {
			if (game.score - game.targetScore < 1.0F) {
				delta = game.score - game.targetScore;
			} else if (game.score - game.targetScore < 5.0F) {
				delta = 1.0F;
			} else {
				delta = (game.score - game.targetScore) / 5.0F;
			}
			game.targetScore += delta;
			if (game.targetScore > game.score) {
				game.targetScore = game.score;
			}
		}

		updateSubState();
		updateQueue();
	}

	public void drawActor(ActorState a) {
		// -999 in sizes[0] marks an actor with no position. States 3 and 4 and a non-positive
		// extra are not drawn.
		if (a.sizes[0] == -999.0F || a.state == 3 || a.state == 4
				|| a.extra <= 0) {
			return;
		}
		if (BattleController.locked) {
			game.game.actorLayer.drawer.drawActor(a);
			return;
		}

		float delta;
		// Fade-in for extra below 20: alpha is 0.05 * extra, so 10 gives 0.5. The tint is reset at
		// the end; the locked path returns before any tint is set.
		if (a.extra < 20) {
			delta = 0.05F * a.extra;
			GlRenderer.setTintColor(delta, delta, delta, delta);
		}
		if (a.isEnemy) {
			float x, y;
			x = a.sizes[0]
					- interfaceImages[0].frames[16].width
					/ 2;
			y = a.sizes[1]
					- interfaceImages[0].frames[16].height
					/ 2;
			// Fill width is the sprite width scaled by offsets[0] / offsets[1].
			delta = interfaceImages[0].frames[16].width
					* a.offsets[0] / a.offsets[1];

			renderer.drawSprite(interfaceImages[0], 16, x, y);
			if (a.facingLeft) {
				renderer.drawSpriteQuad(interfaceImages[0],
						12, x, y, 0.0F, 0.0F, delta,
						interfaceImages[0].frames[12].height);
			} else {
				renderer.drawSpriteQuad(interfaceImages[0],
						17, x, y, 0.0F, 0.0F, delta,
						interfaceImages[0].frames[17].height);
			}

			if (a.typeId >= 1) {
				y += 11;
				renderer.drawSprite(interfaceImages[0], 16, x,
						y);
				if (a.sub8[0] > 0.0F) {
					// Gauge shows the used share of sub8: 30 left of 120 draws 75% of the width.
					float bullet_gague =interfaceImages[0].frames[47].width
							* (1.0F - a.sub8[0]
									/ a.sub8[1]);
					renderer.drawSpriteQuad(interfaceImages[0],
							47, x, y, 0.0F, 0.0F, bullet_gague,
							interfaceImages[0].frames[47].height);
				} else {
					delta = interfaceImages[0].frames[47].width;
					renderer.drawSprite(interfaceImages[0], 47, x,
							y);

					// Additive blend (GL_ONE, GL_ONE) for the glow outline, then back to (GL_ONE,
					// GL_ONE_MINUS_SRC_ALPHA) for normal drawing.
					GLES11.glBlendFunc(1, 1);
					renderer.drawSpriteRect(interfaceImages[0],
							47, x - 1.0F, y - 1.0F, delta + 2,
							interfaceImages[0].frames[47].height + 2);
					GLES11.glBlendFunc(1, 771);
				}
			}

			int textSize = 20;
			int stroke = 2;
			font.setStyle(2, textSize, 255, 255, 255, 255);
			font.setBackgroundColor((int) 0, (int) 0, (int) 0, (int) 255);

			int spacing = -2;

			float width_name = TextRenderer.measureSpacedWidth(
					Log2.labels[a.slotG], spacing);
			// Centres the row: a 40-wide icon, the name label and the second label, with half the
			// total width subtracted.
			float xPos = a.sizes[0]
					- (40 + width_name + TextRenderer
							.measureSpacedWidth(
									Log2.labels[a.slotG + 1], spacing))
					/ 2;
			float y2 = a.sizes[1] - 42;

			renderer.drawSpriteScaled(hudFrame, a.typeId,
					xPos, y2, 0.55F);
			xPos += 40;

			font.drawText2(Log2.labels[a.slotG],
					xPos, a.sizes[1] - 32, spacing, 0);
			xPos += width_name;

			font.setStyle(stroke, textSize, 255, 222, 13, 255);
			font.setBackgroundColor(0, 0, 0, 255);
			font.drawText2(Log2.labels[a.slotG + 1],
					xPos, a.sizes[1] - 32, spacing, 0);

			if (a.layer > 0) {
				xPos = a.sizes[0]
						- GameView.commonImage.frames[80].width
								/ 2 * 0.4F;
				y2 = a.sizes[1] - 65;
				renderer.drawSpriteSized(GameView.commonImage,
						80 + a.layer, xPos, y2, 0.4F, 0.4F);
			} else if (a.lane > 0) {
				xPos = a.sizes[0]
						- GameView.commonImage.frames[65].width
								/ 2 * 0.4F;
				y2 = a.sizes[1] - 65;

				renderer.drawSpriteSized(GameView.commonImage,
						65 + a.lane, xPos, y2, 0.4F, 0.4F);
			}
			for (int i = 0; i < a.queueCount; i++) {
				xPos = a.sizes[0]
						- optionImage.frames[a.queue[i][0]].width
						/ 2;
				y2 = a.sizes[1] - 30 - a.queue[i][1] * 0.8F;

				float d;
				// queue[i][1] is the entry's rise. Above 40 the entry fades as (60 - rise) / 20,
				// so 50 gives 0.5. Up to 40 its scale shrinks from 1.3 to 1.0.
				if (a.queue[i][1] > 40) {
					float power = 1.0F * (60 - a.queue[i][1]) / 20.0F;
					GlRenderer.setTintColor(power, power, power,
							power);

					d = 1.0F;
				} else {
					d = 1.3F - 0.3F * a.queue[i][1] / 40.0F;
				}

				renderer.drawSpriteCenterScaled(optionImage,
						a.queue[i][0], xPos, y2, d);
				if (a.queue[i][1] > 40) {
					GlRenderer.setTintColor(1.0F, 1.0F, 1.0F,
							1.0F);
				}
			}
		} else {
			delta = a.sizes[0] - interfaceImages[0].frames[13].width / 2;
			float block = a.sizes[1] - interfaceImages[0].frames[13].height / 2;
			float v = interfaceImages[0].frames[11].width * a.offsets[0]
					/ a.offsets[1];
			renderer.drawSprite(interfaceImages[0], 13, delta, block);
			renderer.drawSprite(titleText, a.power - 1, delta + 3,
					block + 3);

			if (a.facingLeft) {
				renderer.drawSpriteQuad(interfaceImages[0], 11, delta + 24,
						block + 6, 0.0F, 0.0F, v,
						interfaceImages[0].frames[11].height);
			} else {
				renderer.drawSpriteQuad(interfaceImages[0], 14, delta + 24,
						block + 6, 0.0F, 0.0F, v,
						interfaceImages[0].frames[14].height);
			}
		}

		if (a.animId == 0 || a.animId == 1) {
			int animId;

			if (a.animId == 0) {
				animId = 109;
			} else {
				animId = 108;
			}

			GlRenderer.setTintColor(a.animScale,
					a.animScale, a.animScale, a.animScale);
			// Precedence: half the width is multiplied by animAccum, then subtracted, to centre
			// the scaled sprite.
			delta = a.sizes[0] - interfaceImages[0].frames[animId].width / 2
					* a.animAccum;
			float block = a.sizes[1] - interfaceImages[0].frames[animId].height / 2
					* a.animAccum - a.animRate;

			renderer.drawSpriteScaled(interfaceImages[0],
					animId, delta, block, a.animAccum);

			GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		} else if (a.animId == 2) {
			renderer.drawAnimation(iconSheet, a.posX,
					GameConfig.screenHeight + a.yaw,
					a.animFrame);
		}

		if (a.extra < 20) {
			GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	public int effectCount;
	public int effectCount2;

	public Effect[] cards;

	public void spawnEffect(int kind, float x, float y, float alpha, int n) {
		// Fixed pool of 50 cards written in place. Spawns beyond the pool are dropped.
		if (effectCount >= 50) {
			return;
		}
		Effect card = cards[effectCount];

		card.kind = kind;
		card.x = x;
		card.y = y;
		card.alpha = 1.0F;
		card.angle = alpha;

		int i;
		switch (kind) {
		case 0:
			// With stats[3] at 0, at most 10 sparks live at once. removeEffect2 decrements
			// sparkCount, keeping the count in step.
			if (GameView.playerInfo.stats[3] == 0 && sparkCount + 1 >= 10) {
				return;
			}
			if (GameView.stageLevel == 70) {
				card.index = 9 + GameUtils.nextRandom(3);
			} else if (GameView.stageLevel == 80) {
				card.index = 24 + GameUtils.nextRandom(3);
			} else {
				card.index = 34 + GameUtils.nextRandom(3);
			}

			card.angle = GameUtils.nextRandom(360);
			sparkCount++;
			break;
		case 1:
			int count = 0;
			// Kind 1 is limited to 2 existing cards, or 3 when stats[3] is non-zero.
			for (i = 0; i < effectCount - 1; i++) {
				if (cards[i].kind == 1) {
					if (GameView.playerInfo.stats[3] == 0) {
						count++;
						if (count >= 2) {
							return;
						}
					} else {
						count++;
						if (count >= 3) {
							return;
						}
					}
				}
			}
			if (GameView.stageLevel == 70) {
				card.index = 12 + GameUtils.nextRandom(5);
			} else {
				card.index = 42 + GameUtils.nextRandom(5);
			}

			card.angle = GameUtils.nextRandom(360);
			card.spin = 5 + GameUtils.nextRandom(5);
			if (GameUtils.nextRandom(100) < 50) {
				card.spin = -card.spin;
			}
			card.vy = -(0.1F * GameUtils.nextRandom(15));
			break;
		case 2:
			card.index = n;
		}

		card.timer = 0;
		effectCount++;
	}

	private void removeEffect2(int index) {
		if (cards[index].kind == 0) {
			sparkCount--;
		}
		for (int i = index; i < effectCount - 1; i++) {
			Effect.copy(cards[i], cards[i + 1]);
		}
		effectCount--;
	}

	private void drawEffect2(int index) {
		Effect card = cards[index];
		float alpha;
		switch (card.kind) {
		case 1:
			// Fades 0.05 per update after 30, reaching 0 at 50, the same update on which
			// updateEffect2 removes it.
			if (card.timer > 30) {
				alpha = 1.0F - (card.timer - 30) * 0.05F;
			} else {
				alpha = 1.0F;
			}
			GlRenderer.setTintColor(alpha, alpha, alpha, alpha);

			renderer.drawSpriteRotatedQuad(interfaceImages[0],
					card.index, card.x, card.y,
					interfaceImages[0].frames[card.index].width / 2,
					interfaceImages[0].frames[card.index].height / 2,
					card.angle, card.alpha);

			if (alpha < 1.0F) {
				GlRenderer.setTintColor(1.0F, 1.0F,
						1.0F, 1.0F);
			}
			break;
		case 2: {
			// Full-screen view rect for this draw, undone by resetViewRect below.
			renderer.setViewRect(0, 0,
					screenWidth,
					GameConfig.screenHeight);

			// Fades 0.02 per update after 50, reaching 0 at 100, matching the 100-update lifetime.
			if (card.timer > 50) {
				alpha = 1.0F - (card.timer - 50) * 0.02F;
			} else {
				alpha = 1.0F;
			}
			if (alpha < 1.0F) {
				GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
			}

			int i;
			if (card.index == 0) {
				i = game.bonusMachine.baseIndex;
			} else if (card.index != 4)
				i = 1 + game.bonusMachine.baseIndex;
			else {
				i = 4;
			}
			float x = card.x - game.bonusMachine.sheet.frames[i].offsetX;
			float y = card.y - game.bonusMachine.sheet.frames[i].offsetY;

			renderer.drawSpriteRotatedScaled(game.bonusMachine.sheet,
					i, x, y,
					game.bonusMachine.sheet.frames[i].offsetX,
					game.bonusMachine.sheet.frames[i].offsetY,
					card.angle);

			if (alpha < 1.0F) {
				GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
			renderer.resetViewRect();
			break;
		}
		case 3:
			renderer.drawTextWide(bulletSprite, card.x, card.y,
					card.timer, card.angle);
			break;
		case 0:
			GLES11.glBlendFunc(1, 1);
			renderer.drawSpriteFlippedScaled(interfaceImages[0],
					card.index, card.x, card.y, card.angle,
					card.alpha);
			GLES11.glBlendFunc(1, 771);
			break;
		case 4: {
			renderer.setViewRect(0, 0,
					screenWidth, GameConfig.screenHeight);

			if (card.timer > 50)
				alpha = 1.0F - (card.timer - 50) * 0.02F;
			else {
				alpha = 1.0F;
			}
			GlRenderer.setTintColor(alpha, alpha, alpha, alpha);

			float x = card.x - game.bonusMachine.sheet2.frames[5].offsetX;
			float y = card.y - game.bonusMachine.sheet2.frames[5].offsetY;
			renderer.drawSpriteRotatedScaled(game.bonusMachine.sheet2,
					5, x, y,
					game.bonusMachine.sheet2.frames[5].width / 2,
					game.bonusMachine.sheet2.frames[5].height / 2,
					card.angle);

			if (alpha < 1.0F) {
				GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
			renderer.resetViewRect();
		}
		}
	}

	public void setPhase(int index) {
		phase = index;
		switch (phase) {
		case 0:
			frameStart = 0;
			frameEnd = 12;
			scrollX = 125.0F;
			rotation = GameUtils.angleDegrees(125.0F, 183.0F,
					scrollX,
					GameConfig.screenHeight);
			spawnDelay = 0.0F;
			break;
		case 1:
			spawnProjectile();
			pendingCount = 1;
			// Stage 2 with action 3 queues 7 shots from frame 23. Otherwise a second shot happens
			// with chance bonusTotals[3] out of 10000.
			if (game.stageCount == 2 && actionType == 3) {
				pendingCount = 7;
				frameStart = 23;
			} else {
				frameStart = 13;
				if (GameUtils.nextRandom(10000) < game.bonusTotals[3]) {
					pendingCount = 2;
				}
			}
			frameEnd = 29;
			break;
		case 2:
			frameStart = 30;
			frameEnd = 61;
		}

		// Every phase change clears costs and restarts the frame at frameStart.
		costs[1] = 0.0F;
		costs[0] = 0.0F;
		frame = frameStart;
	}

	private void spawnProjectile() {
		if (actionType == 3) {
			if (game.stageCount == 2) {
				game.bonusMachine.launch(rotation, scrollX - 60.0F
						+ 0.4F * GameUtils.nextRandom(300),
						game.stageCount + 1, 1);
			} else {
				game.bonusMachine.launch(rotation, scrollX,
						game.stageCount + 1, 1);
			}
		} else {
			game.bonusMachine.launch(rotation, scrollX, 0, 1);
		}

		Sound.PlayEffSnd(5 + GameUtils.nextRandom(2));
	}

	public void drawEffects() {
		for (int i = 0; i < effectCount; i++) {
			drawEffect2(i);
		}
	}

	/**
	 * Card effects are drawn first, so the second list draws over them.
	 */
	public void drawAll() {
		for (int i = 0; i < effectCount; i++) {
			drawEffect2(i);
		}
		for (int i = 0; i < effectCount2; i++) {
			drawEffect(i);
		}
	}

	private boolean updateEffect2(int i) {
		Effect card = cards[i];
		switch (card.kind) {
		case 1:
			card.y += card.vy;
			if (card.vy < 5.0F) {
				card.vy += 0.2F;
			}
			card.angle += card.spin;
			if (++card.timer >= 50)
				return true;
			break;
		case 0:
			if (card.timer < 4) {
				card.alpha += 0.2F;
			}
			if (++card.timer >= 7) {
				return true;
			}
			break;
		case 3:
			if (++card.timer >= bulletSprite.count)
				return true;
			break;
		case 2:
		case 4:
			if (++card.timer >= 100)
				return true;
			break;
		}
		return false;
	}

	public void updateEffects() {
		for (int i = 0; i < effectCount; i++) {
			if (updateEffect2(i)) {
				removeEffect2(i);
				i--;
			}
		}
	}

	public void updateAll() {
		for (int i = 0; i < effectCount; i++) {
			if (updateEffect2(i)) {
				removeEffect2(i);
				i--;
			}
		}
		for (int i = 0; i < effectCount2; i++) {
			if (updateEffect(i)) {
				removeEffect(i);
				i--;
			}
		}
	}

	/**
	 * State 0 starts the lane timer at 190; states 1 and 2 start it at 0.
	 */
	private void setLaneState(int lane, int state) {
		switch (state) {
		case 0:
			animTimers[lane] = 190.0F;
			break;
		case 1:
			animTimers[lane] = 0.0F;
			break;
		case 2:
			animTimers[lane] = 0.0F;
			break;
		}
		animModes[lane] = state;
	}
}
