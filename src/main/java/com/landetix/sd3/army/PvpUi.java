/*
 * Draws and animates the heads-up display of a two-sided battle: a gauge per side, per-unit
 * panels, expanding sparks, rising damage numbers, a start countdown, slide-in banners and a
 * result panel. A PvpBattle owner supplies the renderer, the text painter and most shared state
 * (phase, round counters, flags). This class keeps only the effect pools, the two DamageTrail
 * gauges and the banner arrays. loadResources must run before any draw call, because every draw
 * reads the sheets it fills, and releaseResources frees them afterwards. Gauge totals come in
 * through sumSideVectors or addGaugeValue, update ages effects and advances rows, and resetState
 * zeroes counters, banners, gauges and the glow angle between battles.
 */
package com.landetix.sd3.army;

import android.opengl.GLES11;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.PvpBattle;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.battle.ActorState;
import com.landetix.sd3.battle.Effect;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.StatusText;
import com.landetix.sound.Sound;

public class PvpUi
{
	/**
	 * Three localized labels for the waiting icons in drawHud, indexed by roundTimers plus the
	 * icon number, so that sum must stay below 3.
	 */
	private String[] labels = new String[] { StringTable.getString("PVPUI.0"),
		StringTable.getString("PVPUI.1"), StringTable.getString("PVPUI.2") };
	
	GlRenderer renderer;
	TextRenderer textPainter;
	TextureAtlas mainSheet;
	TextureAtlas numberSheet;
	TextureAtlas iconSheet;
	Animation effectSheet;
	TextureAtlas whiteNumberSheet;
	TextureAtlas tierMarkSheet;
	TextureAtlas optionSheet;
	/**
	 * Fixed pools of 50 slots; effectCount and projectileCount mark how many leading slots are
	 * live, and slots past the count are reused by the next spawn instead of allocating.
	 */
	Effect[] effects;
	Effect[] projectiles;
	PvpBattle game;
	int effectCount;
	int projectileCount;
	
	public static boolean isRanked;
	
	public PvpUi(PvpBattle game)
	{	
		this.game = game;
		renderer = game.renderer;
		textPainter = game.stateHolder;
		
		// Every slot gets its object up front, so the spawn methods only overwrite fields and
		// removal can copy data between slots.
		effects = new Effect[50];
		for (int i = 0; i < 50; i++)
			effects[i] = new Effect();
		
		projectiles = new Effect[50];
		for (int i = 0; i < 50; i++)
			projectiles[i] = new Effect();
	
		// Index 0 is the left side and index 1 the right side in every method here that uses
		// gauges.
		gauges = new DamageTrail[2];
		for (int i = 0; i < gauges.length; i++)
			gauges[i] = new DamageTrail();
		
		// Banner state per side and row: states holds 0 (hidden) through 3, positions the slide
		// distance in pixels and timers the hold counter; drawOverlay advances them.
		states = new int[2][2];
		positions = new float[2][2];
		timers = new int[2][2];
	}
	
	/**
	 * Number of live kind-0 effects, raised in spawnEffect and lowered in removeEffect, used to
	 * cap sparks while unlocks[3] is zero.
	 */
	private int spawnCount;
	
	public void resetState()
	{
		effectCount = 0;
		projectileCount = 0;
		spawnCount = 0;
		states[1][1] = states[1][0] = states[0][1] = states[0][0] = 0;
		positions[1][1] = positions[1][0] = positions[0][1] = positions[0][0] = 0;
		timers[1][1] = timers[1][0] = timers[0][1] = timers[0][0] = 0;
		DamageTrail.reset(gauges[0]);
		DamageTrail.reset(gauges[1]);
		angle = 0;
	}
	
	/**
	 * Rebuilds one side's totals from scratch: target true selects the right gauge and counts only
	 * units whose facingLeft is true, false selects the left gauge and counts units facing right.
	 * Units in state 3, which drawUnit also skips, are left out, and with no matching unit both
	 * totals stay 0.
	 */
	public void sumSideVectors(ActorState[] units, int count, boolean target)
	{
		DamageTrail gauge;
		if (target)
			gauge = gauges[1];
		else
			gauge = gauges[0];
		
		gauge.accumulatedDamage = 0;
		gauge.maxHealth = 0;
		
		for (int i = 0; i < count; i++)
		{
			if (units[i].facingLeft != target)
				continue;
			if (units[i].state == 3)
				continue;
				
			gauge.accumulatedDamage += units[i].offsets[0];
			gauge.maxHealth += units[i].offsets[1];
		}
	}
	
	public void addGaugeValue(int value, boolean isRight)
	{
		// Positive values add to the gauge; zero and negative values are damage of their
		// magnitude, which lowers it and drops a trail.
		if (value > 0)
		{
			if (isRight)
				gauges[1].accumulatedDamage += value;
			else
				gauges[0].accumulatedDamage += value;
		}
		else
		{
			if (isRight)
				DamageTrail.applyDamage(gauges[1], -value);
			else
				DamageTrail.applyDamage(gauges[0], -value);
		}
	}
	
	/**
	 * Images queued by raw resource id are handled through queueImage or queueAnimation, while
	 * numberSheet and the shared sheet are loaded by name. The shared icon sheet lives in GameView
	 * and is created only when it is still null, so later battles reuse it.
	 */
	public void loadResources()
	{
		mainSheet = new TextureAtlas();
		GameView.queueImage(mainSheet, BaseActivity.getResourceId("raw.pvpui"));
		
		numberSheet = new TextureAtlas();
		GameView.loadImage(numberSheet, StringTable.getString("PVPUI.3"), false);
		
		if (GameView.sharedSheet == null)
		{
			GameView.sharedSheet = new TextureAtlas();
			GameView.loadImage(GameView.sharedSheet, StringTable.getString("PVPUI.4"), false);
		}
		iconSheet = GameView.sharedSheet;
		
		effectSheet = new Animation();
		GameView.queueAnimation(effectSheet, BaseActivity.getResourceId("raw.heal"));
		
		whiteNumberSheet = new TextureAtlas();
		GameView.queueImage(whiteNumberSheet, BaseActivity.getResourceId("raw.white_small_num"));
		
		tierMarkSheet = new TextureAtlas();
		GameView.queueImage(tierMarkSheet, BaseActivity.getResourceId("raw.pvp_tier_mark"));
		
		optionSheet = new TextureAtlas();
		GameView.queueImage(optionSheet, BaseActivity.getResourceId("raw.optstring"));
	}
	
	/**
	 * iconSheet is not released here because it is GameView.sharedSheet, which the null check in
	 * loadResources keeps across battles.
	 */
	public void releaseResources()
	{
		TextureLoader.releaseTexture(mainSheet);
		TextureLoader.releaseTexture(numberSheet);
		TextureLoader.releaseFda(effectSheet);
		TextureLoader.releaseTexture(whiteNumberSheet);
		TextureLoader.releaseTexture(tierMarkSheet);
		TextureLoader.releaseTexture(optionSheet);
	}
	
	/**
	 * Fills the screen with a near-black colour before drawing frame 0 of the main sheet at the
	 * origin.
	 */
	public void drawFrame()
	{
		GLES11.glClearColor(0.05f, 0.05f, 0.05f, 1);
		GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);
		
		renderer.drawSprite(mainSheet, 0, 0, 0);
	}
	
	public DamageTrail[] gauges;
	
	private int[][] states;
	private float[][] positions;
	private int[][] timers;
	
	// Draws the battle HUD.
	public void drawHud()
	{
		// The bottom bar starts 30 pixels left of the arena and is 70 pixels wider than it, so it
		// overhangs both edges.
		renderer.drawSpriteRect(mainSheet, 1, (0 - 30), GameConfig.screenHeight, 70 + PvpBattle.arenaWidth, mainSheet.frames[1].height);

		renderer.drawSprite(mainSheet, 15, 49, 510);
		
		textPainter.setStyle(2, 16, 0, 198, 255, 255);
		textPainter.setBackgroundColor(0, 0, 0, 255);
		textPainter.drawText2(StatusText.statusLine, 600, 651, -1, 20);
		
		// Left side gauge.
		if (gauges[0].trailPercent > gauges[0].displayedPercent)
		{
			// The left gauge is anchored at its right end: it draws only the rightmost p pixels of
			// frame 16, shifted right by st. With a 400-pixel frame at 75 percent, p is 300 and st
			// 100, so source pixels 100 to 400 land at x 164. The trail percent is drawn first at
			// half tint, so the part above the current value shows as a dimmed remainder behind
			// it.
			float p = mainSheet.frames[16].width * gauges[0].trailPercent / 100;
			float st = mainSheet.frames[16].width - p;

			GlRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
			renderer.drawSpriteQuad(mainSheet, 16, 64 + st, 532 + 0, st, 0, p,
				mainSheet.frames[16].height);
			GlRenderer.setTintColor(1f, 1f, 1f, 1f);
		}
		float p = mainSheet.frames[16].width * gauges[0].displayedPercent / 100;
		float st = mainSheet.frames[16].width - p;
		renderer.drawSpriteQuad(mainSheet, 16, 64 + st, 532 + 0, st, 0, p, mainSheet.frames[16].height);

		for (int i = 0; i < gauges[0].trailCount; i++)
		{
			// Each trail point holds a length percent in [0], a start percent in [1] and a
			// vertical offset in [2]; both percents become pixels of the same frame, so each piece
			// lines up with the bar.
			float trailLength = mainSheet.frames[16].width * gauges[0].trailPoints[i][0] / 100;
			float trailStart = mainSheet.frames[16].width * gauges[0].trailPoints[i][1] / 100;
			
			renderer.drawSpriteQuad(mainSheet, 16, 64 + trailStart,
				532 + gauges[0].trailPoints[i][2], trailStart, 0, trailLength, mainSheet.frames[16].height);
			
			// Draw vertical mark on trail split points.
			if (gauges[0].trailPoints[i][4] < 10)
			{
				// While trailPoints[i][4] is below 10, a mark is drawn at the piece's right end,
				// centred on y 580, its height growing by a tenth of frame 18 per step: the frame
				// height at 0, one and a half times at 5.
				float h = mainSheet.frames[18].height *
					(1 + gauges[0].trailPoints[i][4] * 0.1f);
				renderer.drawSpriteRect(mainSheet, 18,
					64 + trailStart + trailLength - 3, 580 - h / 2,
					mainSheet.frames[18].width, h);
			}
		}
		
		// Left side waiting icons.
		int k = game.sideBonus[0] - game.roundTimers[0];
		// One icon per bonus not yet used, stepping 80 pixels left from x 367. With sideBonus 3
		// and roundTimers 1, two icons are drawn at 367 and 287 with labels[1] and labels[2].
		// isRetry swaps frames 41 and 27, and the right side uses the opposite choice, so the two
		// sides show different frames.
		for (int i = 0; i < k; i++)
		{
			float x = (367 - i * 80);
			if (PvpBattle.isRetry)
				renderer.drawSprite(mainSheet, 41, x, 628);
			else
				renderer.drawSprite(mainSheet, 27, x, 628);
			textPainter.setStyle(1, 35, 255, 255, 255, 255);
			textPainter.setBackgroundColor(122, 122, 122, 122);
			textPainter.drawText2(labels[game.roundTimers[0] + i], 20 + x, 630,
					-3, 0);
		}

		// Right side gauge.
		if (gauges[1].trailPercent > gauges[1].displayedPercent)
		{
			// The right gauge mirrors the left: it is anchored at x 668 and draws the leftmost p
			// pixels of frame 17, so it shrinks toward its left end.
			p = mainSheet.frames[17].width * gauges[1].trailPercent / 100;
			st = mainSheet.frames[17].width;

			GlRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
			renderer.drawSpriteQuad(mainSheet, 17, 668, 532 + 0, 0, 0, p,
				mainSheet.frames[17].height);
			GlRenderer.setTintColor(1f, 1f, 1f, 1f);
		}
		p = mainSheet.frames[17].width * gauges[1].displayedPercent / 100;
		st = mainSheet.frames[17].width;
		renderer.drawSpriteQuad(mainSheet, 17, 668, 532 + 0, 0, 0, p, mainSheet.frames[17].height);

		for (int i = 0; i < gauges[1].trailCount; i++)
		{
			float trailLength = mainSheet.frames[17].width * gauges[1].trailPoints[i][0] / 100;
			// Start percents count from the far end on this side, so trailEnd flips them: with a
			// 400-pixel frame, start 10 and length 20 give trailEnd 360, trailLength 80 and
			// trailStart 280, and the mark goes at the piece's left end.
			float trailEnd = mainSheet.frames[17].width *
				(100 - gauges[1].trailPoints[i][1]) / 100;
			float trailStart = trailEnd - trailLength;
			
			renderer.drawSpriteQuad(mainSheet, 17, 668 + trailStart,
				532 + gauges[1].trailPoints[i][2], trailStart, 0, trailLength, mainSheet.frames[17].height);
			
			// Draw vertical mark on trail split points.
			if (gauges[1].trailPoints[i][4] < 10)
			{
				float h = mainSheet.frames[18].height *
					(1 + gauges[1].trailPoints[i][4] * 0.1f);
				renderer.drawSpriteRect(mainSheet, 18,
					668 + trailStart - 3, 580 - h / 2,
					mainSheet.frames[18].width, h);
			}
		}
		
		// Right side waiting icons.
		int m = game.sideBonus[1] - game.roundTimers[1];
		for (int i = 0; i < m; i++)
		{
			// Icons step right from x 754 by 80 pixels, and their labels use roundTimers[1] the
			// same way the left side does.
			float x = (754 + i * 80);
			if (PvpBattle.isRetry)
				renderer.drawSpriteFrame(mainSheet, 27, x, 628);
			else
				renderer.drawSpriteFrame(mainSheet, 41, x, 628);
			textPainter.setStyle(1, 35, 255, 255, 255, 255);
			textPainter.setBackgroundColor(122, 122, 122, 122);
			textPainter.drawText2(labels[game.roundTimers[1] + i], 10 + x, 630,
					-3, 0);
		}
	}

	/**
	 * Draws one unit's floating panel centred on sizes[0] and sizes[1]. Units with sizes[0] of
	 * -999 or in state 3 or 4 draw nothing, not even the heal animation. Enemies get a bar panel,
	 * a cooldown panel, a name line, icons and popups; other units get a compact panel with a
	 * power number.
	 */
	public void drawUnit(ActorState unit)
	{
		if (unit.sizes[0] == -999 || unit.state == 3 ||
			unit.state == 4)
		{
			return;
		}
		
		float x, y;
		
		if (unit.isEnemy)
		{
			// Unit panel.
			y = unit.sizes[0] - mainSheet.frames[5].width / 2;
			float y0 = unit.sizes[1] - mainSheet.frames[5].height / 2;
			// The bar width is frame 6's width scaled by offsets[0] over offsets[1], the pair
			// sumSideVectors totals. The multiplication runs first, so a width of 100 with 30 and
			// 60 gives 50.
			float sz = mainSheet.frames[6].width * unit.offsets[0] /
				unit.offsets[1];
			renderer.drawSprite(mainSheet, 5, y, y0);
			
			// Unit gauge.
			if (PvpBattle.isRetry)
			{
				// facingLeft picks frame 6 or 7, and isRetry swaps that choice, matching the
				// colour swap in drawHud and drawPortraits.
				if (unit.facingLeft)
					renderer.drawSpriteQuad(mainSheet, 6, y, y0, 0, 0, sz,
						mainSheet.frames[7].height);
				else
					renderer.drawSpriteQuad(mainSheet, 7, y, y0, 0, 0, sz,
						mainSheet.frames[6].height);
			}
			else
			{
				if (unit.facingLeft)
					renderer.drawSpriteQuad(mainSheet, 7, y, y0, 0, 0, sz,
						mainSheet.frames[7].height);
				else
					renderer.drawSpriteQuad(mainSheet, 6, y, y0, 0, 0, sz,
						mainSheet.frames[6].height);
			}
			
			// Units with typeId 1 or more get a second panel 11 pixels lower that holds the
			// cooldown bar.
			if (unit.typeId >= 1)
			{
				// Second panel with cooldown gauge.
				y0 += 11;
				renderer.drawSprite(mainSheet, 5, y, y0);
				
				if (unit.skillGauge[0] > 0)
				{
					// A running cooldown fills 1 - skillGauge[0]/skillGauge[1] of frame 42, so the
					// bar grows as skillGauge[0] falls. At 0 the full bar is drawn, then drawn
					// again with additive blending 1 pixel larger on each side as a glow.
					float pc = mainSheet.frames[42].width *
						(1 - unit.skillGauge[0] / unit.skillGauge[1]);
					renderer.drawSpriteQuad(mainSheet, 42, y, y0, 0, 0, pc,
						mainSheet.frames[42].height);
				}
				else
				{
					float pc = mainSheet.frames[42].width;
					
					renderer.drawSprite(mainSheet, 42, y, y0);
					GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
					renderer.drawSpriteRect(mainSheet, 42, y - 1, y0 - 1, pc + 2,
						mainSheet.frames[42].height + 2);
					// Restores the premultiplied-alpha blend that the rest of the drawing uses.
					GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
				}
			}
			
			// Name panel.
			textPainter.setStyle(2, 20, 255, 255, 255, 255);
			textPainter.setBackgroundColor(0, 0, 0, 255);
			
			// The 40-pixel icon slot and the two entries are centred as one line. With s0 60 and
			// s1 30 the line is 130 wide and starts 65 left of sizes[0]; the second entry follows
			// at x + s0 in yellow.
			float s0 = TextRenderer.measureSpacedWidth(StatusText.logEntries[unit.textId], -2);
			float s1 = TextRenderer.measureSpacedWidth(StatusText.logEntries[unit.textId + 1], -2);
			x = unit.sizes[0] - (40.0f + s0 + s1) / 2;
			
			renderer.drawSpriteScaled(iconSheet, unit.typeId, x,
				unit.sizes[1] - 42, 0.55f);
			
			x += 40;
			textPainter.drawText2(StatusText.logEntries[unit.textId], x, unit.sizes[1] - 32, -2, 0);
			
			textPainter.setStyle(2, 20, 255, 222, 13, 255);
			textPainter.setBackgroundColor(0, 0, 0, 255);
			textPainter.drawText2(StatusText.logEntries[unit.textId + 1], x + s0,
				unit.sizes[1] - 32, -2, 0);
			
			// Layer or lane icon.
			if (unit.layer > 0)
			{
				// layer takes priority over lane; each picks a GameView.commonImage frame offset
				// by its value, drawn at half size.
				x = unit.sizes[0] -
					GameView.commonImage.frames[80].width / 2 * 0.5f;
				y = unit.sizes[1] - 65;
				
				renderer.drawSpriteSized(GameView.commonImage, 80 + unit.layer, x, y, 0.5f, 0.5f);
			}
			else if (unit.lane > 0)
			{
				x = unit.sizes[0] -
					GameView.commonImage.frames[65].width / 2 * 0.4f;
				y = unit.sizes[1] - 75;
				
				renderer.drawSpriteSized(GameView.commonImage, 65 + unit.lane, x, y, 0.5f, 0.5f);
			}
			
			// Each queue entry is a popup with frame queue[i][0] and age queue[i][1], rising 0.8
			// pixels per age step. Up to age 40 it shrinks from scale 1.3 to 1.0. Past 40 it fades
			// with alpha (60 - age)/20, which is 0.5 at 50 and 0 at 60.
			for (int i = 0; i < unit.queueCount; i++)
			{
				x = unit.sizes[0] - optionSheet.frames[unit.queue[i][0]].width / 2;
				y = unit.sizes[1] - 30 - unit.queue[i][1] * 0.8f;
				
				float s = 1;
				if (unit.queue[i][1] > 40)
				{
					float a = 1 * (60 - unit.queue[i][1]) / 20.0f;
					GlRenderer.setTintColor(a, a, a, a);
				}
				else
				{
					s = 1.3f - 0.3f * unit.queue[i][1] / 40;
				}
				
				renderer.drawSpriteCenterScaled(optionSheet, unit.queue[i][0], x, y, s);
				if (unit.queue[i][1] > 40)
				{
					GlRenderer.setTintColor(1, 1, 1, 1);
				}
			}
		}
		else
		{
			// Unit panel with number.
			y = unit.sizes[0] - mainSheet.frames[2].width / 2;
			float y0 = unit.sizes[1] - mainSheet.frames[2].height / 2;
			float sz = mainSheet.frames[3].width * unit.offsets[0] /
				unit.offsets[1];
			renderer.drawSprite(mainSheet, 2, y, y0);
			// power 1 selects frame 0 of numberSheet, so power must be at least 1.
			renderer.drawSprite(numberSheet, unit.power - 1, 3 + y, 3 + y0);
			
			// Unit gauge.
			if (PvpBattle.isRetry)
			{
				if (unit.facingLeft)
					renderer.drawSpriteQuad(mainSheet, 3, 24 + y, 6 + y0, 0, 0, sz,
						mainSheet.frames[4].height);
				else
					renderer.drawSpriteQuad(mainSheet, 4, 24 + y, 6 + y0, 0, 0, sz,
						mainSheet.frames[3].height);
			}
			else
			{
				if (unit.facingLeft)
					renderer.drawSpriteQuad(mainSheet, 4, 24 + y, 6 + y0, 0, 0, sz,
						mainSheet.frames[4].height);
				else
					renderer.drawSpriteQuad(mainSheet, 3, 24 + y, 6 + y0, 0, 0, sz,
						mainSheet.frames[3].height);
			}
		}
		
		// Drawn for any unit that passed the first check, enemy or not, offset vertically by
		// GameConfig.screenHeight.
		if (unit.animId == 2)
		{
			// Heal animation.
			renderer.drawAnimation(effectSheet, unit.posX, GameConfig.screenHeight + unit.posY, unit.animFrame);
		}
	}
	
	/**
	 * Adds one effect at the end of the pool; calls after the battle ends or with 50 live effects
	 * are dropped. Fields are written before the kind-0 check, so a rejected spark only touches an
	 * unused slot and leaves the count unchanged.
	 */
	public void spawnEffect(int type, float x, float y, float angle, int extra)
	{
		if (game.ended)
			return;
		
		if (effectCount >= 50)
			return;
		
		Effect effect = effects[effectCount];
		effect.kind = type;
		effect.x = x;
		effect.y = y;
		effect.scale = 1;
		effect.angle = angle;
		
		if (type == 0)
		{
			// With unlocks[3] at 0, sparks stop once 9 are alive (spawnCount + 1 reaching 10);
			// with it set, only the pool size limits them.
			if (GameView.playerInfo.unlocks[3] == 0 && spawnCount + 1 >= 10)
				return;
			
			// Random frame and rotation.
			effect.spriteIndex = 12 + GameUtils.nextRandom(3);
			// Kind 0 ignores the angle argument and takes a random rotation plus a frame offset
			// from 12.
			effect.angle = GameUtils.nextRandom(360);
			spawnCount++;
		}
		
		effect.timer = 0;
		effectCount++;
	}
	
	/**
	 * Adds one floating number, whose value is stored as the digits drawProjectile draws. Kinds 6
	 * to 9 are rejected while unlocks[3] is 0, and kinds 8 and 9 start at 1.4 scale.
	 */
	public void spawnProjectile(int type, float x, float y, int value)
	{
		if (game.ended)
			return;
		
		if (projectileCount >= 50)
			return;
		
		Effect effect = projectiles[projectileCount];
		effect.kind = type;
		effect.x = x;
		effect.y = y;
		effect.scale = 1;
		
		switch (type)
		{
			case 6:
			case 7:
				if (GameView.playerInfo.unlocks[3] == 0)
					return;
				
				effect.spriteIndex = value;
				effect.scale = 1;
				break;
			case 8:
			case 9:
				if (GameView.playerInfo.unlocks[3] == 0)
					return;
				
				effect.spriteIndex = value;
				effect.scale = 1.4f;
				break;
		}
		
		effect.timer = 0;
		projectileCount++;
	}
	
	/**
	 * Shifts every later entry one slot down by copying, which keeps spawn order for the overlap
	 * push in updateProjectile, and lowers spawnCount when a spark leaves.
	 */
	private void removeEffect(int index)
	{
		if (effects[index].kind == 0)
			spawnCount--;
		
		for (int i = index; i < effectCount - 1; i++)
			Effect.copyFrom(effects[i], effects[i + 1]);
		effectCount--;
	}
	
	private void removeProjectile(int index)
	{
		for (int i = index; i < projectileCount - 1; i++)
		{
			Effect.copyFrom(projectiles[i], projectiles[i + 1]);
		}
		projectileCount--;
	}
	
	/**
	 * Only kind 0 has a drawing; additive blending makes overlapping sparks brighten, and the
	 * normal blend is restored afterwards.
	 */
	private void drawEffect(int index)
	{
		Effect effect = effects[index];
		
		switch (effect.kind)
		{
			case 0:
				GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
				renderer.drawSpriteRotated(mainSheet, effect.spriteIndex, effect.x, effect.y, effect.angle, effect.scale);
				GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
				break;
		}
	}
	
	private void drawProjectile(int index)
	{
		Effect effect = projectiles[index];
		
		switch (effect.kind)
		{
			case 6:
			case 8:
			{
				float a;
				
				// Past tick 30 the number fades linearly: a is 0.5 at 35 and 0.1 at 39, and
				// updateProjectile removes it at 40, before a reaches 0.
				if (effect.timer > 30)
				{
					a = 1 - (effect.timer - 30) * 0.1f;
					GlRenderer.setTintColor(a, a, a, a);
				}
				
				renderer.drawDigitsScaled(effect.x, effect.y, effect.spriteIndex, whiteNumberSheet, -5, 0, 20, 0, effect.scale);
				
				if (effect.timer > 30)
				{
					GlRenderer.setTintColor(1, 1, 1, 1);
				}
				break;
			}
			case 7:
			case 9:
				// Kinds 7 and 9 draw the same digits tinted red, with green and blue at 0.2 of the
				// alpha, fading on the same schedule.
				if (effect.timer > 30)
				{
					float a = 1 - (effect.timer - 30) * 0.1f;
					float b = 0.2f * a;
					GlRenderer.setTintColor(a, b, b, a);
				}
				else
				{
					GlRenderer.setTintColor(1, 0.2f, 0.2f, 1);
				}
				
				renderer.drawDigitsScaled(effect.x, effect.y, effect.spriteIndex, whiteNumberSheet, -5, 0, 20, 0, effect.scale);
		
				GlRenderer.setTintColor(1, 1, 1, 1);
				break;
		}
	}
	
	/**
	 * Sparks are drawn first, so numbers appear on top of them.
	 */
	public void drawEffects()
	{
		for (int i = 0; i < effectCount; i++)
			drawEffect(i);
		
		for (int i = 0; i < projectileCount; i++)
			drawProjectile(i);
	}
	
	/**
	 * Kind-0 sparks grow 0.2 per tick on ticks 0 to 3, reaching 1.8, and expire after the 7th
	 * tick; any other kind never expires here.
	 */
	private boolean updateEffect(int index)
	{
		Effect effect = effects[index];
		
		if (effect.kind == 0)
		{
			if (effect.timer < 4)
				effect.scale += 0.2f;
			effect.timer++;
			if (effect.timer >= 7)
				return true;
		}
		
		return false;
	}
	
	/**
	 * lastIndex and lastX record the previous live number in the current update pass; lastX holds
	 * that number's y.
	 */
	private int lastIndex;
	private float lastX;
	private float angle;
	
	/**
	 * Numbers of kinds 6 to 9 rise 1 pixel per tick, grow 0.01 per tick from tick 30 and expire
	 * when the timer reaches 40.
	 */
	private boolean updateProjectile(int index)
	{
		Effect effect = projectiles[index];
		
		switch (effect.kind)
		{
			case 6:
			case 7:
			case 8:
			case 9:
				if (effect.timer >= 30)
					effect.scale += 0.01f;
				effect.y -= 1;
				effect.timer++;
				if (effect.timer >= 40)
					return true;
				
				// Push the previous number up when the two overlap.
				if (lastIndex >= 0)
				{
					// When this number's y is within 30 pixels of the previous one's, the previous
					// one is pushed up by a tenth of the overlap: a gap of 10 moves it 2 pixels.
					// Because the pass runs in pool order, newer numbers push older ones upward.
					float dx = Math.abs(lastX - effect.y);
					if (dx < 30)
					{
						projectiles[lastIndex].y -= (30 - dx) / 10;
					}
				}
				lastIndex = index;
				lastX = effect.y;
				break;
		}
		
		return false;
	}
	
	public void update()
	{
		// After a removal the next entry has shifted into slot i, so i-- makes the loop check it
		// instead of skipping it.
		for (int i = 0; i < effectCount; i++)
		{
			if (updateEffect(i))
			{
				removeEffect(i);
				i--;
			}
		}
		
		// Cleared so the first number in the pass has nothing to push.
		lastIndex = -1;
		
		for (int i = 0; i < projectileCount; i++)
		{
			if (updateProjectile(i))
			{
				removeProjectile(i);
				i--;
			}
		}
		
		// Gauges update outside phase 0, and in phase 0 only while introTimer is below 90.
		if (PvpBattle.phase != 0 || game.introTimer < 90)
		{
			for (int i = 0; i < 2; i++)
			{
				DamageTrail.update(gauges[i]);
				
				// A side with bonuses left passes its next threshold when targetPercent falls
				// below 80 minus 20 per round: 60 at roundTimers 1, 40 at 2. roundTimers minus 1
				// selects the banner row, so roundTimers must be 1 or 2 here. The banner starts
				// before advanceRow, and no sound plays once the game has ended.
				if (game.roundTimers[i] < game.sideBonus[i])
				{
					if (gauges[i].targetPercent < 80 - game.roundTimers[i] * 20)
					{
						states[i][game.roundTimers[i] - 1] = 1;
						positions[i][game.roundTimers[i] - 1] = 0;
						timers[i][game.roundTimers[i] - 1] = 0;
						
						game.advanceRow(i);
						
						if (!game.ended)
							Sound.PlayEffSnd(4);
					}
				}
			}
		}
	}
	
	/**
	 * Draws each side's tier mark and three text lines, placing the right side from arenaWidth;
	 * isRetry swaps which side's name is white and which is red.
	 */
	private void drawPortraits()
	{
		renderer.drawSpriteRect(tierMarkSheet, PvpBattle.battleSides[0].level, 35, 13, 53, 53);
		
		if (!PvpBattle.isRetry)
			textPainter.setStyle(2, 22, 255, 255, 255, 255);
		else
			textPainter.setStyle(2, 22, 234, 90, 90, 255);
		textPainter.setBackgroundColor(0, 0, 0, 255);
		textPainter.drawText2(PvpBattle.battleSides[0].name, 90, 28, -2, 0);
		
		textPainter.setBackgroundColor(0, 0, 0, 255);
		textPainter.drawText2(PvpBattle.battleSides[0].title, 90, 55, -2, 0);

		textPainter.setStyle(2, 17, 255, 232, 123, 255);
		textPainter.setBackgroundColor(0, 0, 0, 255);
		textPainter.drawText2(PvpBattle.battleSides[0].description, 90, 82, -1, 0);
		
		int x = PvpBattle.arenaWidth - 88;
		renderer.drawSpriteRect(tierMarkSheet, PvpBattle.battleSides[1].level, x, 13, 53, 53);
		
		if (PvpBattle.isRetry)
			textPainter.setStyle(2, 22, 255, 255, 255, 255);
		else
			textPainter.setStyle(2, 22, 234, 90, 90, 255);
		textPainter.setBackgroundColor(0, 0, 0, 255);
		textPainter.drawText2(PvpBattle.battleSides[1].name, x - 2, 28, -2, 10);
		
		x = PvpBattle.arenaWidth - 90;
		
		textPainter.setBackgroundColor(0, 0, 0, 255);
		textPainter.drawText2(PvpBattle.battleSides[1].title, x, 55, -2, 10);
		
		textPainter.setStyle(2, 17, 255, 232, 123, 255);
		textPainter.setBackgroundColor(0, 0, 0, 255);
		textPainter.drawText2(PvpBattle.battleSides[1].description, x, 82, -1, 10);
	}
	
	public void drawOverlay()
	{
		drawPortraits();
		
		if (PvpBattle.phase == 0)
		{
			// The countdown frame is 10 minus the whole 60-tick seconds of introTimer, so
			// introTimer 130 shows frame 8 at subTimer 10. In the last 20 ticks of each second the
			// frame fades and grows: subTimer 50 gives alpha 0.5 and scale 1.5. Only for
			// introTimer 0 to 4 does it zoom in, starting from scale 4 and alpha 0.
			int index = 10 - game.introTimer / 60;
			int subTimer = game.introTimer % 60;
			float a, scale;
			
			if (subTimer > 40)
			{
				float subIntroTimer = subTimer - 40;
				a = 1.0f - subIntroTimer * 1 / 20.0f;
				scale = (1.0f + subIntroTimer * 5 / 20.0f);
			}
			else if (game.introTimer < 5)
			{
				scale = (1.0f + (5 - game.introTimer) * 3 / 5.0f);
				a = game.introTimer * 1f / 5f;
			}
			else
			{
				a = 1;
				scale = 1;
			}
			
			if (a < 1)
				GlRenderer.setTintColor(a, a, a, a);
			renderer.drawSpriteCentered(mainSheet, index, PvpBattle.arenaWidth / 2, 308, scale);
			if (a < 1)
				GlRenderer.setTintColor(1, 1, 1, 1);
		}
		
		// Banners animate inside this draw call, so their speed follows how often drawOverlay
		// runs. Left banners slide in from the left edge, drawn at position minus width; right
		// banners slide in from arenaWidth.
		for (int s = 0; s < 2; s++)
		{
			for (int i = 0; i < 2; i++)
			{
				if (states[s][i] > 0)
				{
					int frame;
					
					if (s == 0)
					{
						frame = 22 + i;
						renderer.drawSprite(mainSheet, frame, positions[s][i] - mainSheet.frames[frame].width, 102 + i * 54);
					}
					else
					{
						frame = 25 + i;
						renderer.drawSprite(mainSheet, frame, PvpBattle.arenaWidth - positions[s][i], 102 + i * 54);
					}
					
					// Slide in, hold, slide out.
					switch (states[s][i])
					{
						// State 1 eases in by a tenth of the remaining distance and snaps to the
						// full width within 0.1. State 2 holds for 180 calls. State 3 eases out by
						// a tenth of the position until below 0.2, then hides.
						case 1:
							positions[s][i] += (mainSheet.frames[frame].width - positions[s][i]) / 10;
							if ((mainSheet.frames[frame].width - positions[s][i]) < 0.1f)
							{
								positions[s][i] = mainSheet.frames[frame].width;
								states[s][i]++;
							}
							break;
						case 2:
							timers[s][i]++;
							if (timers[s][i] >= 180)
								states[s][i]++;
							break;
						case 3:
							positions[s][i] -= positions[s][i] / 10;
							if (positions[s][i] < 0.2f)
								states[s][i] = 0;
							break;
					}
				}
			}
		}
		
		// Draw buttons.
		GameView.gameState.sprites.drawButton(mainSheet, 18 + PvpBattle.speedLevel,
				21, 633, 272, 0);
		
		// The refresh button is dimmed to 0.3 outside phase 1, the only phase in which handleEvent
		// registers it.
		if (PvpBattle.needsRefresh)
		{
			if (PvpBattle.phase != 1)
			{
				float fade = 0.3f;
				GlRenderer.setTintColor(fade, fade, fade, fade);
			}
			
			GameView.gameState.sprites.drawButton(mainSheet, 11, 1095, 633, 273, 0);
			
			if (PvpBattle.phase != 1)
				GlRenderer.setTintColor(1, 1, 1, 1);
		}
	}
	
	/**
	 * Draws the result panel over a dimmed backdrop 20 pixels larger than the arena on each side.
	 * With needsRefresh set, only button 271 appears; otherwise the tier marks, score and summary
	 * bar are drawn.
	 */
	public void drawInfoPanel()
	{
		GlRenderer.setTintColor(0.8f, 0.8f, 0.8f, 0.8f);
		renderer.drawSpriteRect(GameView.commonImage, 15, -20, -20, 40 + PvpBattle.arenaWidth, 40 + PvpBattle.arenaHeight);
		GlRenderer.setTintColor(1f, 1f, 1f, 1f);
		
		renderer.drawSprite(mainSheet, 28, 191, 216);
		
		renderer.drawSprite(mainSheet, 34 + PvpBattle.soundEffect,
				457, 165);
		
		String str;
		
		if (PvpBattle.needsRefresh)
		{
			GameView.gameState.sprites.drawButton(mainSheet, 40, 541, 329, 271, 0);
		}
		else
		{
			// When scoreA equals remainingRounds, one mark is centred over a rotating glow.
			// Otherwise the scoreA mark, frame 38 and the remainingRounds mark with the glow
			// behind it are drawn, with a message chosen by whether remainingRounds is above
			// scoreA.
			if (PvpBattle.scoreA == PvpBattle.remainingRounds)
			{
				GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
				GlRenderer.setTintColor(0.8f, 0.8f, 0.8f, 0.8f);
				renderer.drawSpriteRotatedQuad(mainSheet, 39, 600, 324,
					mainSheet.frames[39].width / 2,
					mainSheet.frames[39].height / 2, angle, 2.7f);
				GlRenderer.setTintColor(1, 1, 1, 1);
				GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
				renderer.drawSpriteRect(tierMarkSheet, PvpBattle.scoreA, 557, 281, 85, 85);
			}
			else
			{
				renderer.drawSpriteRect(tierMarkSheet, PvpBattle.scoreA, 489, 281, 85, 85);
				GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
				GlRenderer.setTintColor(0.8f, 0.8f, 0.8f, 0.8f);
				renderer.drawSpriteRotatedQuad(mainSheet, 39, 671, 324,
					mainSheet.frames[39].width / 2,
					mainSheet.frames[39].height / 2, angle, 2.7f);
				GlRenderer.setTintColor(1, 1, 1, 1);
				GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
				renderer.drawSpriteRect(tierMarkSheet, PvpBattle.remainingRounds, 629, 281, 85, 85);
				renderer.drawSprite(mainSheet, 38, 590, 308);
				
				// armyInfos is indexed by remainingRounds, so remainingRounds must be a valid
				// index there.
				if (PvpBattle.remainingRounds > PvpBattle.scoreA)
					str = String.format(
						StringTable.getString("PVPUI.5"),
						GameView.armyInfos[PvpBattle.remainingRounds].name);
				else
					str = String.format(
						StringTable.getString("PVPUI.7"),
						GameView.armyInfos[PvpBattle.remainingRounds].name);
				textPainter.setStyle(2, 20, 255, 255, 255, 255);
				textPainter.setBackgroundColor(0, 0, 0, 255);
				textPainter.drawText2(str, PvpBattle.arenaWidth / 2, 374,
						-1, 20);
			}
			
			// The glow advances 0.2 per call and wraps at 360.
			angle += 0.2f;
			angle %= 360;
			
			textPainter.setStyle(2, 18, 255, 255, 255, 255);
			textPainter.setBackgroundColor(0, 0, 0, 255);
			
			String scoreString = String.format(StringTable.getString("PVPUI.8"), GameUtils.formatThousands(PvpBattle.scoreB));
			textPainter.drawText2(scoreString, PvpBattle.arenaWidth / 2, 405, -1, 20);
					
			if (PvpBattle.needsRefresh)
			{
				renderer.drawSpriteRect(mainSheet, 29, 230, 439, 735, 43);
	
				String rankStr;
				if (PvpBattle.isRetry)
					rankStr = StringTable.getString("PVPUI.18");
				else
					rankStr = StringTable.getString("PVPUI.19");
				textPainter.setStyle(2, 19, 248, 226, 172, 255);
				textPainter.setBackgroundColor(0, 0, 0, 255);
				textPainter.drawText2(rankStr, MenuScreen.screenWidth / 2, 460, -1, 20);
	
				rankStr = StringTable.getString("PVPUI.20");
				textPainter.setStyle(2, 19, 248, 226, 172, 255);
				textPainter.setBackgroundColor(0, 0, 0, 255);
				textPainter.drawText2(rankStr, MenuScreen.screenWidth / 2, 603, -1, 20);
			}
			else
			{			
				// With bonus points the summary bar is 735 wide with four entries; without them it
				// is 552 wide with three, shifted so both stay centred near x 598. A positive
				// lifeTotal is shown white after a prefix, zero or negative in red before a
				// suffix.
				if (PvpBattle.bonusPoints > 0)
				{
					renderer.drawSpriteRect(mainSheet, 29, 230, 439, 735, 43);
				
					renderer.drawSprite(mainSheet, 31, 319, 445);
					String s;
					if (PvpBattle.lifeTotal > 0)
					{
						textPainter.setStyle(2, 21, 255, 255, 255, 255);
						s = StringTable.getString("PVPUI.9") + PvpBattle.lifeTotal;
					}
					else
					{
						textPainter.setStyle(2, 21, 255, 66, 66, 255);
						s = PvpBattle.lifeTotal + StringTable.getString("PVPUI.10"); 
					}
					textPainter.setBackgroundColor(0, 0, 0, 255);
					textPainter.drawText2(s, 381, 451, -1, 0);
					
					textPainter.setStyle(2, 21, 255, 255, 255, 255);
					textPainter.setBackgroundColor(0, 0, 0, 255);
					s = StringTable.getString("PVPUI.11") + PvpBattle.extraTime;
					float strWidth = mainSheet.frames[32].width + TextRenderer.measureTextWidth(s, -1);
					// The extraTime entry is centred as icon plus text, then moved 75 pixels left
					// in the four-entry layout to make room.
					float x = PvpBattle.arenaWidth / 2 - strWidth / 2;
					renderer.drawSprite(mainSheet, 32, x - 75, 441);
					textPainter.drawText2(s, x + mainSheet.frames[32].width - 75,
							451, -1, 0);
		
					renderer.drawSprite(mainSheet, 33, 629, 441);
					s = StringTable.getString("PVPUI.12") + PvpBattle.turnTimer;
					textPainter.setStyle(2, 21, 255, 255, 255, 255);
					textPainter.setBackgroundColor(0, 0, 0, 255);
					textPainter.drawText2(s, 672, 451, -1, 0);
					
					renderer.drawSpriteRect(mainSheet, 43, 769, 442, 33, 38);
					
					s = StringTable.getString("PVPUI.13") + PvpBattle.bonusPoints;
					textPainter.setStyle(2, 21, 255, 255, 255, 255);
					textPainter.setBackgroundColor(0, 0, 0, 255);
					textPainter.drawText2(s, 804, 451, -1, 0);
				}
				else
				{
					renderer.drawSpriteRect(mainSheet, 29, 322, 439, 552, 43);
					renderer.drawSprite(mainSheet, 31, 394, 445);
					
					String s;
					if (PvpBattle.lifeTotal > 0)
					{
						textPainter.setStyle(2, 21, 255, 255, 255, 255);
						s = StringTable.getString("PVPUI.14") + PvpBattle.lifeTotal;
					}
					else
					{
						textPainter.setStyle(2, 21, 255, 66, 66, 255);
						s = PvpBattle.lifeTotal + StringTable.getString("PVPUI.15"); 
					}
					textPainter.setBackgroundColor(0, 0, 0, 255);
					textPainter.drawText2(s, 456, 451, -1, 0);
		
					textPainter.setStyle(2, 21, 255, 255, 255, 255);
					textPainter.setBackgroundColor(0, 0, 0, 255);
					s = StringTable.getString("PVPUI.16") + PvpBattle.extraTime;
					float strWidth = mainSheet.frames[32].width +
						TextRenderer.measureTextWidth(s, -1);
					float x = PvpBattle.arenaWidth / 2 - strWidth / 2;
					renderer.drawSprite(mainSheet, 32, x, 441);
					textPainter.drawText2(s, x + mainSheet.frames[32].width, 451, -1, 0);
		
					renderer.drawSprite(mainSheet, 33, 704, 441);
					s = StringTable.getString("PVPUI.17") + PvpBattle.turnTimer;
					textPainter.setStyle(2, 21, 255, 255, 255, 255);
					textPainter.setBackgroundColor(0, 0, 0, 255);
					textPainter.drawText2(s, 747, 451, -1, 0);
				}
			}
		}
		
		// Button 270 is drawn in every case, matching its registration in phase 3 of handleEvent.
		GameView.gameState.sprites.drawButton(mainSheet, 30, 476, 499, 270, 0);
	}
	
	/**
	 * Acts only on sprites in state 0. It passes the sprite to drawButton with the same positions
	 * and ids used when drawing, so the handled buttons match the drawn ones: in phase 1 button
	 * 272 and, with needsRefresh, 273; in phase 3, 271 under needsRefresh, and 270.
	 */
	public void handleEvent(Sprite sprite)
	{
		if (sprite.state == 0)
		{
			switch (PvpBattle.phase)
			{
				case 1:
					GameView.gameState.sprites.drawButton(mainSheet, 20, 21, 633, 272, sprite);
					if (PvpBattle.needsRefresh)
						GameView.gameState.sprites.drawButton(mainSheet, 11, 1095, 633, 273, sprite);
					break;
				case 3:
					if (PvpBattle.needsRefresh)
						GameView.gameState.sprites.drawButton(mainSheet, 40, 541, 329, 271, sprite);
					
					GameView.gameState.sprites.drawButton(mainSheet, 30, 476, 499, 270, sprite);
			}
		}
	}
}
