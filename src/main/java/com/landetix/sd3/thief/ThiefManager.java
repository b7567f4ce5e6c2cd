/*
 * Runs a fixed pool of 120 thief enemies, with the live ones in pool[0..count-1]. spawn fills the
 * next slot, and removeAt closes gaps by copying later entries down. updateAll advances each thief
 * by its state (1 alive, 4 knocked away), removes those that leave the screen, and spawns on a
 * timer while fewer than 12 are live. applyDamage scores hits through the combo counter and moves
 * a thief to state 4 at zero health. loadResources must run before spawn or drawAll, since both
 * read the static thiefImages.
 */
package com.landetix.sd3.thief;

import com.landetix.graphics.Animation;
import com.landetix.graphics.EffectRenderer;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.RaidPopup;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sound.Sound;

public class ThiefManager {
	public static Animation thiefEffect;
	private int spawnTimer;
	public int throwCooldown;
	public static TextureAtlas thiefImages[];
	public Thief pool[];
	public int count;
	public int specialCooldown;
	GlRenderer drawer;
	RaidPopup game;

	public ThiefManager(RaidPopup game) {
		this.game = game;
		this.drawer = this.game.graphics;
		this.pool = new Thief[120];
		for (int i = 0; i < 120; ++i) {
			this.pool[i] = new Thief();
		}
	}

	/**
	 * Images are loaded from the named event files while GameView.now lies strictly between
	 * eventStart and eventEnd; otherwise they are queued from raw resources.
	 */
	public void loadResources() {
		ThiefManager.thiefImages = new TextureAtlas[2];
		ThiefManager.thiefImages[0] = new TextureAtlas();
		if (GameView.eventStart < GameView.now && GameView.eventEnd > GameView.now) {
			GameView.loadImage(ThiefManager.thiefImages[0], "thief_w_00.ida", false);
		} else {
			GameView.queueImage(ThiefManager.thiefImages[0], BaseActivity.getResourceId("raw.thief00"));
		}
		ThiefManager.thiefImages[1] = new TextureAtlas();
		if (GameView.eventStart < GameView.now && GameView.eventEnd > GameView.now) {
			GameView.loadImage(ThiefManager.thiefImages[1], "thief_w_01.ida", false);
		} else {
			GameView.queueImage(ThiefManager.thiefImages[1], BaseActivity.getResourceId("raw.thief01"));
		}
		thiefEffect = new Animation();
		if (GameView.eventStart < GameView.now && GameView.eventEnd > GameView.now) {
			GameView.loadAnimation(thiefEffect, "thief_w_02.fda", false);
		} else {
			GameView.queueAnimation(thiefEffect, BaseActivity.getResourceId("raw.thief02"));
		}
		this.spawnTimer = 10;
	}

	public void releaseResources() {
		TextureLoader.releaseTexture(ThiefManager.thiefImages[0]);
		TextureLoader.releaseTexture(ThiefManager.thiefImages[1]);
		ThiefManager.thiefImages = null;
		TextureLoader.releaseFda(thiefEffect);
	}

	public void spawn() {
		if (this.count >= 120) {
			return;
		}
		Thief t = this.pool[this.count];
		t.type = 0;
		// specialCooldown drops on every spawn, but because of the else-if, throwCooldown drops
		// only when no special is due. If specialCooldown still holds its default 0, the first
		// spawn is type 2.
		if (--this.specialCooldown <= 0) {
			t.type = 2;
			this.specialCooldown = 15 + GameUtils.nextRandom(10);
		} else if (--this.throwCooldown <= 0) {
			t.type = 1;
			this.throwCooldown = 5 + GameUtils.nextRandom(7);
		}
		if (t.type == 2) {
			t.x = BattleController.screenWidth + 200;
			t.y = 0.0f;
			t.dir = 0.0f;
			t.flying = true;
			t.timeout = BattleController.screenWidth + 400;
			if (GameView.gameMode == 2) {
				t.health[1] = 1000 + (GameView.bonusLevel + GameView.playerInfo.levelBonus[GameView.playerInfo.level]) * 40;
			} else {
				// Health is 1000 plus 40 per point of stat and level bonus, and game mode 2 uses
				// bonusLevel in place of baseStat. Example: baseStat 10 and levelBonus 5 give 1000
				// + 15*40 = 1600.
				t.health[1] = 1000 + (GameView.playerInfo.baseStat[GameView.playerInfo.level] + GameView.playerInfo.levelBonus[GameView.playerInfo.level]) * 40;
			}
			t.power = 4.0f;
			t.animSpeed = 2.0f;
			t.frame = GameUtils.nextRandom(29);
		} else {
			t.x = 300 + GameUtils.nextRandom(800);
			t.y = -484.0f;
			t.dir = 1.0f;
			if (GameUtils.nextRandom(100) < 50) {
				t.flying = true;
			} else {
				t.flying = false;
			}
			if (t.flying) {
				t.timeout = GameUtils.nextRandom((int) t.x);
			} else {
				t.timeout = 400 + GameUtils.nextRandom(400);
			}
			if (GameView.gameMode == 2) {
				t.health[1] = 300 + (GameView.bonusLevel + GameView.playerInfo.levelBonus[GameView.playerInfo.level]) * 4;
			} else {
				t.health[1] = 300 + (GameView.playerInfo.baseStat[GameView.playerInfo.level] + GameView.playerInfo.levelBonus[GameView.playerInfo.level]) * 4;
			}
			if (t.type == 1) {
				t.power = 10.0f;
				t.animSpeed = 4.0f;
				// With the same stats, 300 + 15*4 = 360 becomes 720.
				t.health[1] *= 2.0f;
			} else {
				t.power = 6.0f;
				t.animSpeed = 2.0f;
			}
			// The start frame uses the same frameCount - 2 bound that updateGrounded wraps at.
			// drawThief shows the last frame only in state 4.
			t.frame = GameUtils.nextRandom(thiefImages[t.type].frameCount - 2);
		}
		t.health[0] = t.health[1];
		t.lifeTime = 20 + GameUtils.nextRandom(300);
		t.counter = 0;
		t.state = 1;
		++this.count;
	}

	private void removeAt(final int n) {
		int i = n;
		// shift the following entries down by one
		while (i < this.count - 1) {
			// Entries are copied rather than moved, so each slot keeps its own Thief object. A
			// reference held to pool[i] then holds a different thief after a removal at or before
			// index i.
			Thief.copyFrom(this.pool[i], this.pool[i + 1]);
			++i;
		}
		--this.count;
	}

	public void applyDamage(final Thief t, float damage) {
		if (GameUtils.nextRandom(10000) < StatFormulas.goldBonus) {
			damage *= 2.0f;
		}
		final Thief thief = t;
		thief.health[0] = thief.health[0] - damage;
		// The base score is 20 points per damage point, truncated: 12 damage gives 240.
		int score = (int) (100.0f * (damage / 5.0f));
		// tamper check on the combo counter
		if (game.comboHash != NativeUtils.Net_Encode(game.board.comboCount)) {
			GameView.setErrorCode(700);
			game.exiting = true;
		}
		++game.board.comboCount;
		game.comboHash = NativeUtils.Net_Encode(game.board.comboCount);
		game.board.multiplier = 1.3f;
		if (game.board.comboCount > 1) {
			// Each combo step past the first adds one percent, using integer division: 240 at
			// combo 11 gains 10*240/100 = 24, for 264.
			score += (game.board.comboCount - 1) * score / 100;
		}
		if (t.type == 1) {
			game.game.battleController.board.addShot(7, t.x, GameConfig.screenHeight + t.y, score * 2, -1);
		} else if (t.type == 2) {
			game.game.battleController.board.addShot(4, t.x, GameConfig.screenHeight + t.y, score, -1);
			game.game.battleController.board.addShot(4, t.x, GameConfig.screenHeight + t.y, score, -1);
			game.game.battleController.board.addShot(4, t.x, GameConfig.screenHeight + t.y, score, -1);
			if (GameView.eventStart < GameView.now && GameView.eventEnd > GameView.now) {
				game.game.battleController.board.addShot(20, t.x, GameConfig.screenHeight + t.y, score, -1);
			}
		} else {
			game.game.battleController.board.addShot(4, t.x, GameConfig.screenHeight + t.y, score, -1);
		}
		if (t.health[0] <= 0.0f) {
			t.health[0] = 0.0f;
			final float dgr = 30 + GameUtils.nextRandom(30) - 90;
			final float power = 20 + GameUtils.nextRandom(20);
			// Example: rolls of 15 and 10 give -45 degrees and power 30. That makes velX ≈ 21.2,
			// velY ≈ -21.2 and gravity ≈ 0.106, which updateFlying adds to velY on each update
			// along with 0.4.
			t.velX = power * (float) Math.cos(dgr * 3.141592653589793 / 180.0);
			t.velY = power * (float) Math.sin(dgr * 3.141592653589793 / 180.0);
			t.gravity = -t.velY * 0.005f;
			t.state = 4;
			t.angle = GameUtils.nextRandom(360);
			if (t.type == 2) {
				t.frame = 29.0f;
				Sound.PlayEffSnd(39);
			} else {
				Sound.PlayEffSnd(10);
			}
			game.game.battleController.board.addShot(4, t.x, GameConfig.screenHeight + t.y, 3000, -1);
		} else {
			Sound.PlayEffSnd(8 + GameUtils.nextRandom(2));
		}
	
	}

	private void drawHealthBar(final Thief t, float x, float y) {
		if (t.state != 1) {
			return;
		}
		if (t.type == 2) {
			// The background is centred on the anchor. The fill sits at a fixed offset inside it:
			// 33,16 for type 2 and 28,12 otherwise.
			x -= game.board.panel.frames[15].width / 2;
			y -= game.board.panel.frames[15].height / 2;
			drawer.drawSprite(game.board.panel, 15, x, y);
			// The fill width scales with the health ratio: a 100-pixel fill at 360 of 720 health
			// draws 50 pixels.
			final float width = game.board.panel.frames[16].width
					* t.health[0] / t.health[1];
			drawer.drawSpriteQuad(game.board.panel, 16, 33.0f + x,
					16.0f + y, 0.0f, 0.0f, width,
					game.board.panel.frames[16].height);
		} else {
			x -= game.board.panel.frames[13].width / 2;
			y -= game.board.panel.frames[13].height / 2;
			drawer.drawSprite(game.board.panel, 13, x, y);
			final float width = game.board.panel.frames[14].width
					* t.health[0] / t.health[1];
			drawer.drawSpriteQuad(game.board.panel, 14, 28.0f + x,
					12.0f + y, 0.0f, 0.0f, width,
					game.board.panel.frames[14].height);
		}
	}

	private void drawThief(final Thief t) {
		float drawX = t.x;
		float drawY = t.y + GameConfig.screenHeight;
		int frame = (int) t.frame;
		if (t.type == 2) {
			// targetId is set before the draw call, and the bar anchor is read from
			// EffectRenderer.targetX/targetY after it.
			EffectRenderer.targetId = 11;
			drawer.drawTextRight(thiefEffect, t.x, GameConfig.screenHeight + t.y, frame);
			drawX = EffectRenderer.targetX;
			drawY = EffectRenderer.targetY;
		} else {
			if (t.state == 4) {
				// The walking cycle never reaches the last frame, so it is kept for the
				// knocked-away pose.
				frame = ThiefManager.thiefImages[t.type].frameCount - 1;
			}
			if (t.flying) {
				if (t.state == 4) {
					drawer.drawSpriteRotatedCornerQuad(
							ThiefManager.thiefImages[t.type], frame, t.x, GameConfig.screenHeight
									+ t.y, ThiefManager.thiefImages[t.type].frames[frame].offsetX,
							ThiefManager.thiefImages[t.type].frames[frame].offsetY - 40,
							t.angle, 1.0f);
				} else {
					drawer.drawSpriteFlippedH(ThiefManager.thiefImages[t.type], frame, drawX, drawY);
				}
				// Moves the bar anchor to the frame's padded corner, measured from the right
				// because the flying sprite is drawn flipped.
				drawX = t.x - (ThiefManager.thiefImages[t.type].frames[frame].width - ThiefManager.thiefImages[t.type].frames[frame].offsetX) + (ThiefManager.thiefImages[t.type].frames[frame].width - ThiefManager.thiefImages[t.type].frames[frame].paddingLeft);
				drawY = drawY - ThiefManager.thiefImages[t.type].frames[frame].offsetY + ThiefManager.thiefImages[t.type].frames[frame].paddingTop;
			} else {
				if (t.state == 4) {
					drawer.drawSpriteRotatedQuad(
							ThiefManager.thiefImages[t.type], frame, t.x, GameConfig.screenHeight
									+ t.y, ThiefManager.thiefImages[t.type].frames[frame].offsetX,
							ThiefManager.thiefImages[t.type].frames[frame].offsetY - 40,
							t.angle, 1.0f);
				} else {
					drawer.drawSpriteRightAligned(ThiefManager.thiefImages[t.type], frame, drawX, drawY);
				}
				drawX = drawX - ThiefManager.thiefImages[t.type].frames[frame].offsetX + ThiefManager.thiefImages[t.type].frames[frame].paddingLeft;
				drawY = drawY - ThiefManager.thiefImages[t.type].frames[frame].offsetY + ThiefManager.thiefImages[t.type].frames[frame].paddingTop;
			}
		}
		drawHealthBar(t, drawX, drawY);
	}

	public void drawAll() {
		for (int i = 0; i < this.count; ++i) {
			drawThief(this.pool[i]);
		}
	}

	/**
	 * Returns true when the thief has passed the left edge and should be removed.
	 */
	private boolean updateGrounded(final Thief t) {
		ThiefMover.moveThief(t);
		if (t.type == 2) {
			if (t.x < -150.0f) {
				return true;
			}
			// Type 2 cycles through frames 0 to 28, one per update, leaving 29 and up for its
			// defeat animation.
			if ((t.frame += 1.0f) > 28.0f) {
				t.frame = 0.0f;
			}
		} else {
			if (t.x < -50.0f) {
				return true;
			}
			// Frames advance by 0.8 per update for type 0 and 1.6 for type 1. Subtracting
			// frameCount - 2 on overflow keeps the fractional part.
			t.frame += t.animSpeed / 2.5f;
			if (t.frame > ThiefManager.thiefImages[t.type].frameCount - 2) {
				t.frame -= ThiefManager.thiefImages[t.type].frameCount - 2;
			}
			ThiefMover.updateJump(t);
		}
		return false;
	}

	private boolean updateFlying(final Thief t) {
		final Thief thief = t;
		thief.x += t.velX;
		final Thief thief2 = t;
		thief2.y += t.velY;
		final Thief thief3 = t;
		thief3.velY += t.gravity;
		final Thief thief4 = t;
		thief4.velY += 0.4f;
		t.angle = (t.angle + 18.0f) % 360.0f;
		if (t.type == 2 && (t.frame += 1.0f) > 129.0f) {
			t.frame = 29.0f;
		}
		// Returns true, meaning remove, once y reaches screenHeight + 100.
		return t.y >= GameConfig.screenHeight + 100;
	}

	public void updateAll() {
		int z = 0;
		while (z < this.count) {
			switch (this.pool[z].state) {
			case 1: {
				if (this.updateGrounded(this.pool[z])) {
					this.removeAt(z);
					// removeAt moved the next thief into slot z, so stepping back lets ++z visit
					// it instead of skipping it.
					--z;
					break;
				}
				break;
			}
			case 4: {
				if (this.updateFlying(this.pool[z])) {
					this.removeAt(z);
					--z;
					break;
				}
				break;
			}
			}
			++z;
		}
		// spawnTimer counts down only while fewer than 12 thieves are live. loadResources starts
		// it at 10.
		if (this.count < 12) {
			if (--this.spawnTimer <= 0) {
				this.spawnTimer = 5 + GameUtils.nextRandom(15);
				this.spawn();
			}
		}
	}
}
