/*
 * Runs the raid screen: it loads the screen's textures and animations, advances per-tick animation
 * state, and draws the boss HP gauge, the king and his gauge, slot cards, the item panel, the
 * guild ranking row and the result panel. Each update() call steps the king's mode machine (mode 0
 * aims and scrolls, mode 1 fires launch rounds, mode 2 idles), then the bullet pool, the effect
 * pool, the gauge stage machine and the eased HP and points counters. Bullets and effects live in
 * fixed pools of 50 and 100 that load() fills; removal compacts them. Orbs spawned as effect type
 * 3 home on the gauge end that drawHpBar records and add to hpValues[0]. drawCountdown's banner
 * ends by setting RaidScene.mode to 1 and starting the gauge slide-in.
 */
package com.landetix.sd3.raid;

import android.opengl.GLES11;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleController;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.MenuScreen;
import com.landetix.text.RaidScene;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.ActorState;
import com.landetix.sd3.battle.Effect;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.battle.StatusText;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sd3.popup.SlotEntry;
import com.landetix.sd3.war.WarScreenRenderer;
import com.landetix.sound.Sound;

public class RaidScreen {
	/**
	 * Amount subtracted from the king gauge's x while stage is 1; drawCountdown sets it to 335 and
	 * updateHpBar shrinks it by a tenth per update.
	 */
	public float slideOffset;
	/**
	 * Picks which group of three slots drawAll shows (slots cardIndex*3 to cardIndex*3+2); while
	 * below 3 it also picks the group sprite 15+cardIndex.
	 */
	public int cardIndex;
	/**
	 * Counts drawn frames since the highlight appeared; drawAll fades it in over 0 to 19, holds
	 * it, fades it out over 81 to 99 and hides it at 100.
	 */
	public int highlightTimer;
	/**
	 * Number of live entries at the front of effects; slots from this index on are free.
	 */
	public int effectCount;
	/**
	 * -1 hides the highlight; any other value is added to uiTexture frame 28.
	 */
	public int highlightIndex;
	/**
	 * King gauge phase: 0 hidden, 1 sliding in, 2 filling from orbs, 3 draining with the skill
	 * animation shown.
	 */
	public int stage;
	/**
	 * Number of live kind-0 bullets; spawnBullet caps it below 10 when options[3] is 0.
	 */
	private int coinCount;
	private int skillEffectOffset;
	/**
	 * Amount added to progress on each mode-0 update, added twice when one of the luck items 5, 25
	 * or 45 is held.
	 */
	public float scrollSpeed;
	/**
	 * Current upward slide of the item panel; updateGauge eases it toward Luck.slotCount*101 when
	 * expanded and back to 0 when collapsed.
	 */
	public float panelHeight;
	public boolean isExpanded;
	int bulletCount;
	public TextureAtlas uiTexture;
	/**
	 * Per-slot vertical card offset: positive values grow by 1.5x up to 100 while the card fades,
	 * negative values shrink toward 0 while the card brightens.
	 */
	public float[] slotShake;
	/**
	 * [0] is the gauge target, [1] the cap that starts stage 3, [2] the shown value eased toward
	 * [0], and [3] the base used as the divisor in stage 3.
	 */
	public float[] hpValues;
	public TextureAtlas labelTexture;
	private float[] pointBuf = new float[2];
	/**
	 * [0] is the king's x wobble, stepping 0.5 between -1 and 1; [1] is its direction flag, 0
	 * while moving down and 1 while moving up.
	 */
	float[] bobOffset;
	/**
	 * [0] is the glow tint, swinging between 0.5 and 1; [1] is the direction flag.
	 */
	private float[] pulseAlpha = new float[2];
	/**
	 * Set to 1 each time an orb lands; updateHpBar takes 0.1 off per update, and drawHpBar adds an
	 * overlay of this brightness while it is positive.
	 */
	private float flashAlpha;
	private float pulseTime;
	/**
	 * Right end of the filled king gauge as of the last drawHpBar call; orbs steer toward this
	 * point, so it must be drawn before orbs can aim at a current value.
	 */
	private float gaugeEndX;
	private float gaugeY;
	/**
	 * Step of the drawCountdown banner sequence, 0 to 3; bannerScale scales sprite 18 and
	 * bannerOffset shifts sprite 19 from x 500.
	 */
	private int bannerState;
	private float bannerScale;
	private float bannerOffset;
	RaidScene game;
	GlRenderer hud;
	TextRenderer textRenderer;
	TextureAtlas priceTexture;
	TextureAtlas digitTexture;
	TextureAtlas raidNumberTexture;
	TextureAtlas medalTexture;
	TextureAtlas optionTexture;
	Animation healSound;
	TextureAtlas portraitTexture;
	TextureAtlas background;
	Animation kingSprite;
	Animation skillEffect;
	Animation fireEffect;
	Animation percentEffect;
	/**
	 * King animation mode set through setState; frame runs from frameStart to frameEnd within it.
	 */
	int mode;
	int frame;
	int frameStart;
	int frameEnd;
	/**
	 * In mode 0 this coordinate moves by scrollSpeed and serves as the x of the aim point and the
	 * launch position.
	 */
	float progress;
	/**
	 * Angle from the pivot (125,183) to (progress, screenHeight); it rotates the aim sprite and is
	 * the launch angle.
	 */
	float cursorX;
	/**
	 * Spin of the aim marker, advanced 10 degrees per mode-0 update and kept below 360.
	 */
	float cursorAngle;
	/**
	 * Launches still to fire in mode 1, counting the one setState already fired.
	 */
	int remainingRounds;
	Effect[] bullets;
	Effect[] effects;

	/**
	 * Pulls the renderer and text renderer from the scene; the effect pools are not created here,
	 * so load() must run before spawning or updating.
	 */
	public RaidScreen(RaidScene game) {
		this.game = game;
		this.hud = this.game.graphics;
		this.textRenderer = this.game.context;
		this.bobOffset = new float[2];
		this.slotShake = new float[9];
		this.hpValues = new float[4];
	}

	/**
	 * Returns every counter and animation to its starting point for a new raid without
	 * reallocating; the pools must already exist from load().
	 */
	public void reset() {
		this.bulletCount = 0;
		this.coinCount = 0;
		this.effectCount = 0;
		// setState(2) does not read stage, so stage can be set to 0 after this call.
		this.setState(2);

		// The first group of three cards starts at rest; slots 3 to 8 start 50 px low and dimmed
		// to 0.5, and they only ease into place while drawSlotCard draws them, that is once
		// cardIndex shows their group.
		this.slotShake[2] = this.slotShake[1] = this.slotShake[0] = 0.0f;
		for (int i = 3; i < 9; ++i) {
			this.slotShake[i] = -50.0f;
		}

		this.cardIndex = 0;
		this.bannerState = 0;
		this.bannerScale = 1.0f;
		// Sprite 19 starts 900 px right of its resting x of 500, so it slides in from off-screen.
		this.bannerOffset = 900.0f;
		this.highlightIndex = -1;

		this.stage = 0;
		this.hpValues[2] = this.hpValues[0] = 0.0f;
		this.hpValues[1] = 10000.0f;
		this.flashAlpha = 0.0f;

		this.pointBuf[0] = this.pointBuf[1] = 0.0f;
		this.skillEffectOffset = 0;
		this.pulseTime = 0.0f;
		// The glow starts at full brightness with the direction flag set to dimming.
		this.pulseAlpha[0] = 1.0f;
		this.pulseAlpha[1] = 0.0f;
	}

	/**
	 * Creates the pooled Effect objects once; spawn methods then overwrite fields in place instead
	 * of allocating.
	 */
	public void load() {
		int i;
		bullets = new Effect[50];
		for (i = 0; i < 50; ++i) {
			bullets[i] = new Effect();
		}
		effects = new Effect[100];
		for (i = 0; i < 100; ++i) {
			effects[i] = new Effect();
		}

		this.background = new TextureAtlas();
		GameView.queueImage(this.background, BaseActivity.getResourceId("raw.raidbackground"));
		this.healSound = new Animation();
		GameView.queueAnimation(this.healSound, BaseActivity.getResourceId("raw.heal"));
		this.uiTexture = new TextureAtlas();
		GameView.queueImage(this.uiTexture, BaseActivity.getResourceId("raw.raid_ui"));

		// gradeTexture is shared through GameView and only created on first use; priceTexture
		// points at the same object, and unload does not release it.
		if (GameView.gradeTexture == null) {
			GameView.gradeTexture = new TextureAtlas();
			GameView.loadImage(GameView.gradeTexture, StringTable.getString("RaidUI.0"), false);
		}
		priceTexture = GameView.gradeTexture;

		this.digitTexture = new TextureAtlas();
		GameView.loadImage(this.digitTexture, StringTable.getString("RaidUI.1"), false);
		this.kingSprite = new Animation();
		GameView.queueAnimation(this.kingSprite, BaseActivity.getResourceId("raw.king00") + GameView.playerInfo.kingType);
		this.portraitTexture = new TextureAtlas();
		GameView.loadImage(this.portraitTexture, StringTable.getString("RaidUI.2"), false);
		this.raidNumberTexture = new TextureAtlas();
		GameView.queueImage(this.raidNumberTexture, BaseActivity.getResourceId("raw.raid_number"));
		this.medalTexture = new TextureAtlas();
		GameView.queueImage(this.medalTexture, BaseActivity.getResourceId("raw.guild_medal"));
		this.optionTexture = new TextureAtlas();
		GameView.queueImage(this.optionTexture, BaseActivity.getResourceId("raw.optstring"));
		this.skillEffect = new Animation();
		GameView.queueAnimation(this.skillEffect, BaseActivity.getResourceId("raw.king_skill_effect0") + GameView.playerInfo.kingType);
		this.fireEffect = new Animation();
		GameView.queueAnimation(this.fireEffect, BaseActivity.getResourceId("raw.fireeffect"));
		this.percentEffect = new Animation();
		GameView.queueAnimation(this.percentEffect, BaseActivity.getResourceId("raw.percenteffect"));
		this.labelTexture = new TextureAtlas();
		GameView.loadImage(this.labelTexture, StringTable.getString("RaidUI.3"), false);
		this.isExpanded = false;
		this.panelHeight = 0.0f;
		// Clearing the shared countdown keeps sprite 42 in drawPartyPanel from showing when the
		// screen opens.
		WarScreenRenderer.effectCountdown = 0;
	}

	/**
	 * Drops the pools and releases every asset load created except the shared grade texture;
	 * load() must run again before update, spawn or draw.
	 */
	public void unload() {
		int i;
		for (i = 0; i < 50; ++i) {
			this.bullets[i] = null;
		}
		this.bullets = null;
		for (i = 0; i < 100; ++i) {
			this.effects[i] = null;
		}
		this.effects = null;
		TextureLoader.releaseTexture(this.background);
		TextureLoader.releaseFda(this.healSound);
		TextureLoader.releaseTexture(this.uiTexture);
		TextureLoader.releaseTexture(this.digitTexture);
		TextureLoader.releaseFda(this.kingSprite);
		TextureLoader.releaseTexture(this.portraitTexture);
		TextureLoader.releaseTexture(this.raidNumberTexture);
		TextureLoader.releaseTexture(this.medalTexture);
		TextureLoader.releaseTexture(this.optionTexture);
		TextureLoader.releaseFda(this.skillEffect);
		TextureLoader.releaseFda(this.fireEffect);
		TextureLoader.releaseFda(this.percentEffect);
		TextureLoader.releaseTexture(this.labelTexture);
	}

	/**
	 * Enters a king animation mode and sets its frame range; frame restarts at frameStart and the
	 * wobble is zeroed whatever the mode.
	 */
	public void setState(int state) {
		this.mode = state;
		switch (state) {
		// Aim: frames 0 to 12, progress starts at the pivot's x of 125, so the first angle is
		// taken straight down from (125,183) to (125, screenHeight).
		case 0: {
			this.frameStart = 0;
			this.frameEnd = 12;
			this.progress = 125.0f;
			this.cursorX = GameUtils.angleDegrees(125.0f, 183.0f, this.progress, GameConfig.screenHeight);
			this.cursorAngle = 0.0f;
			break;
		}
		// Launch: the first shot fires immediately. For kingType 2 in stage 3 there are 7 rounds
		// starting at frame 23; otherwise 1 round starts at frame 13.
		case 1: {
			this.showStageBanner();
			this.remainingRounds = 1;
			if (GameView.playerInfo.kingType == 2 && this.stage == 3) {
				this.remainingRounds = 7;
				this.frameStart = 23;
			} else {
				this.frameStart = 13;
			}
			this.frameEnd = 29;
			break;
		}
		// Idle loop over frames 30 to 61; updateState restarts at 30 after 61.
		case 2: {
			this.frameStart = 30;
			this.frameEnd = 61;
			break;
		}
		}
		bobOffset[1] = bobOffset[0] = 0.0f;
		this.frame = this.frameStart;
	}

	/**
	 * Fires one shot through bonusMachine at cursorX from progress. In stage 3 the kind argument
	 * is 1+kingType instead of 0, and for kingType 2 the position is jittered by -60 +
	 * nextRandom(300)*0.4, so a draw of 150 gives progress + 0.
	 */
	private void showStageBanner() {
		if (this.stage == 3) {
			if (GameView.playerInfo.kingType == 2) {
				this.game.game.battleController.bonusMachine.launchAtAngle(this.cursorX, this.progress - 60.0f + GameUtils.nextRandom(300) * 0.4f, 1 + GameView.playerInfo.kingType, 9);
			} else {
				this.game.game.battleController.bonusMachine.launchAtAngle(this.cursorX, this.progress, 1 + GameView.playerInfo.kingType, 9);
			}
		} else {
			this.game.game.battleController.bonusMachine.launchAtAngle(this.cursorX, this.progress, 0, 9);
		}
		Sound.PlayEffSnd(5 + GameUtils.nextRandom(2));
	}

	/**
	 * Clears the colour buffer (16384 is GL_COLOR_BUFFER_BIT) to near-black, then draws background
	 * frame 0 and the king.
	 */
	public void draw() {
		GLES11.glClearColor(0.05f, 0.05f, 0.05f, 1.0f);
		GLES11.glClear(16384);
		this.hud.drawSprite(this.background, 0, 0.0f, 0.0f);
		this.drawHud();
	}

	/**
	 * In stage 3 the king uses frames 62+frame of the same animation and skillEffect is drawn 60
	 * px to his right at skillEffectOffset; the king's x includes the wobble.
	 */
	private void drawHud() {
		if (this.stage == 3) {
			BattleMath.applyLevelBonus(2, GameView.playerInfo.characters[GameView.playerInfo.characterIndex], this.portraitTexture);
			this.hud.drawText(this.kingSprite, 100.0f + this.bobOffset[0], 245.0f, (62 + this.frame));
			this.hud.drawText(this.skillEffect, 160.0f + this.bobOffset[0], 245.0f, this.skillEffectOffset);
		} else {
			BattleMath.applyLevelBonus(1, GameView.playerInfo.characters[GameView.playerInfo.characterIndex], this.portraitTexture);
			this.hud.drawText(this.kingSprite, 100.0f + this.bobOffset[0], 245.0f, this.frame);
		}
		this.hud.drawSprite(this.uiTexture, 9, -21.0f, 186.0f);
		// The rotating glow shows only when a luck tier is set and item 5+tier*20 is held, so tier
		// 1 checks item 25.
		if (Luck.tier >= 0) {
			if (Luck.getCount(5 + Luck.tier * 20) > 0) {
				GLES11.glBlendFunc(1, 1);
				GlRenderer.setTintColor(this.pulseAlpha[0], this.pulseAlpha[0], this.pulseAlpha[0], this.pulseAlpha[0]);
				this.hud.drawSpriteRotatedQuad(this.uiTexture, 43, 167.0f, 173.0f, this.uiTexture.frames[43].width / 2,
						this.uiTexture.frames[43].height / 2, this.pulseTime, 2.0f);
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				GLES11.glBlendFunc(1, 771);
				// pulseTime is the rotation angle and grows by 1 per drawn frame; the tint moves
				// 0.005 per frame, so a full swing from 1 to 0.5 and back takes 200 frames. Both
				// only advance while the glow is drawn.
				this.pulseTime += 1.0f;
				if (this.pulseAlpha[1] == 0.0f) {
					this.pulseAlpha[0] -= 0.005f;
					if (this.pulseAlpha[0] <= 0.5f) {
						this.pulseAlpha[1] = 1.0f;
					}
				} else {
					this.pulseAlpha[0] += 0.005f;
					if (this.pulseAlpha[0] >= 1.0f) {
						this.pulseAlpha[1] = 0.0f;
					}
				}
			}
		}
	}

	/**
	 * Draws up to six guild members in guild.order, one 160 px column each, starting at x offset
	 * 160; members with no id or no contribution leave their column blank.
	 */
	private void drawRankList() {
		for (int i = 0; i < 6; ++i) {
			SlotEntry entry = GameView.guild.slots[GameView.guild.order[i]];
			if (entry.id <= 0 || entry.sortPriority <= 0) continue;
			int xOfs = i * 160;
			float textY = 638.0f;
			float textX = 125 + xOfs + 160;
			// The player's own entry gets highlight sprite 12, and its percentage and name are
			// moved to fit inside it.
			if (entry.id == GameView.playerInfo.userKey) {
				this.hud.drawSprite(this.uiTexture, 12, 30 + xOfs + 160, 601.0f);
				textY = 630.0f;
				textX += 8.0f;
			}
			// Share of the raid's total, scaled by 10000 and truncated: 1234 out of 10000 gives
			// 1234, shown as whole part 12 and fraction 34; a fraction of 0 is left out.
			int pct = (int) (10000.0f * ((float) entry.sortPriority / RaidTables.levels[GameView.guild.raidType][GameView.guild.raidStage]));
			String str = pct / 100 + StringTable.getString("RaidUI.4");
			int frac = pct % 100;
			if (frac > 0) {
				str += StringTable.getString("RaidUI.5");
				str += String.format(StringTable.getString("RaidUI.6"), frac);
			}
			str += StringTable.getString("RaidUI.7");
			this.textRenderer.setStyle(1, 45, 255, 255, 255, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawText2(str, textX, textY, -4, 20);
			this.textRenderer.setStyle(2, 15, 240, 221, 175, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			if (entry.id == GameView.playerInfo.userKey) {
				this.textRenderer.drawText2(entry.name, 47 + xOfs + 160, 665.0f, -1, 0);
				continue;
			}
			this.textRenderer.drawText2(entry.name, 45 + xOfs + 160, 673.0f, -1, 0);
		}
	}

	private void drawPartyPanel() {
		// The panel's top rises by panelHeight; rows are 101 px apart, the same step updateGauge
		// uses for its target height.
		float baseY = 594.0f - this.panelHeight;
		if (Luck.slotCount > 0) {
			this.hud.drawSprite(this.uiTexture, 39, 8.0f, baseY);
			for (int i = 0; i < Luck.slotCount; ++i) {
				if (Luck.slotItems[i] < 0) continue;
				// The label frame comes from luckTable for the item id shifted by tier*20; button
				// ids 50050+i identify the row that was tapped.
				int frame = Luck.luckTable[Luck.items[Luck.slotItems[i]][0] + Luck.tier * 20][0];
				GameView.gameState.sprites.drawButton(this.labelTexture, frame, 24.0f, baseY + 17.0f + i * 101, 50050 + i, 1, 0.53f);
				this.textRenderer.setStyle(2, 13, 255, 255, 255, 255);
				this.textRenderer.setBackgroundColor(0, 0, 0, 255);
				// The item's count field is shown plus one.
				String t = StringTable.getString("RaidUI.8") + (Luck.items[Luck.slotItems[i]][1] + 1);
				this.textRenderer.drawTextScaled(t,
					GameView.gameState.sprites.buttonX + GameView.gameState.sprites.buttonWidth / 2.0f,
					GameView.gameState.sprites.buttonY + 14.0f * GameView.gameState.sprites.buttonScale,
					20, -1, GameView.gameState.sprites.buttonScale, GameView.gameState.sprites.buttonScale);
			}
		}
		// With no items the toggle button is drawn at 0.3 tint and restored right after; sprite 41
		// is used when expanded and 40 otherwise.
		if (Luck.slotCount <= 0) {
			GlRenderer.setTintColor(.3f, .3f, .3f, .3f);
		}
		if (this.isExpanded) {
			GameView.gameState.sprites.drawButton(this.uiTexture, 41, 14.0f, 601.0f, 50045, 0);
		} else {
			GameView.gameState.sprites.drawButton(this.uiTexture, 40, 14.0f, 601.0f, 50045, 0);
		}
		if (Luck.slotCount <= 0) {
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
		// Active effects sit 109 px apart from x 340; each icon is drawn dark at full size, then
		// redrawn bright over the fraction [3]/[4] of its height, so 30 of 60 lights the top half.
		for (int i = 0; i < Luck.activeCount; ++i) {
			float itemX = 340 + i * 109;
			int frame = Luck.luckTable[Luck.activeEffects[i][0]][0];
			GlRenderer.setTintColor(.1f, .1f, .1f, .1f);
			this.hud.drawSpriteRect(this.labelTexture, frame, itemX, 88.0f, 89.0f, 89.0f);
			GlRenderer.setTintColor(.9f, .9f, .9f, .9f);
			float ratio = (float) Luck.activeEffects[i][3] / Luck.activeEffects[i][4];
			this.hud.drawSpriteQuad10(this.labelTexture, frame, itemX, 88.0f,
				0.0f, 0.0f,
				this.labelTexture.frames[frame].width, this.labelTexture.frames[frame].height * ratio,
				89.0f, 89.0f * ratio);
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			this.textRenderer.setStyle(2, 14, 255, 255, 255, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 80);
			String label = StringTable.getString(Luck.nameKeys[Luck.activeEffects[i][0]]);
			this.textRenderer.drawText2(label, itemX + 41.0f, 187.0f, -1, 20);
		}
		// Sprite 42 fades over the last 60 frames of the shared countdown (30 left gives alpha
		// 0.5); the countdown drops once per drawn frame here.
		if (WarScreenRenderer.effectCountdown > 0) {
			if (WarScreenRenderer.effectCountdown < 60) {
				float alpha = WarScreenRenderer.effectCountdown * 1.0f / 60.0f;
				GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
			}
			this.hud.drawSprite(this.uiTexture, 42, 468.0f, 206.0f);
			if (WarScreenRenderer.effectCountdown < 60) {
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
			--WarScreenRenderer.effectCountdown;
		}
	}

	/**
	 * Draws the aim visuals, the boss HP bar and numbers, the stage name, the card row, the
	 * highlight, the item panel, the rank list and the mode-1 buttons, in that order.
	 */
	public void drawAll() {
		int i;
		// In mode 0 the pointer (sprite 10, or 37 in stage 3) rotates by cursorX about the pivot
		// (125,183), clipped to the area above screenHeight; both pointer sprites use frame 10's
		// offsets as the pivot.
		if (this.mode == 0) {
			GlRenderer.setTintColor(.4f, .4f, .4f, .4f);
			this.hud.setViewRect(0, 0, BattleController.screenWidth, GameConfig.screenHeight);
			if (this.stage == 3) {
				this.hud.drawSpriteRotatedScaled(this.uiTexture, 37,
					125 - this.uiTexture.frames[10].offsetX,
					183 - this.uiTexture.frames[10].offsetY,
					this.uiTexture.frames[10].offsetX,
					this.uiTexture.frames[10].offsetY,
					this.cursorX);
			} else {
				this.hud.drawSpriteRotatedScaled(this.uiTexture, 10,
					125 - this.uiTexture.frames[10].offsetX,
					183 - this.uiTexture.frames[10].offsetY,
					this.uiTexture.frames[10].offsetX,
					this.uiTexture.frames[10].offsetY,
					this.cursorX);
			}
			this.hud.resetViewRect();
			// The spinning marker (sprite 11, or 38 in stage 3) sits at (progress, screenHeight)
			// and is placed by frame 11's offsets.
			float sy = this.progress - this.uiTexture.frames[11].offsetX;
			float sx = GameConfig.screenHeight - this.uiTexture.frames[11].offsetY;
			if (this.stage == 3) {
				this.hud.drawSpriteRotatedScaled(this.uiTexture, 38, sy, sx,
					this.uiTexture.frames[11].offsetX,
					this.uiTexture.frames[11].offsetY,
					this.cursorAngle);
			} else {
				this.hud.drawSpriteRotatedScaled(this.uiTexture, 11, sy, sx,
					this.uiTexture.frames[11].offsetX,
					this.uiTexture.frames[11].offsetY,
					this.cursorAngle);
			}
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
		}

		this.hud.drawSprite(this.background, 1, 0.0f, GameConfig.screenHeight);

		// Fill width is frame 14's width times displayHp/maxHp, held between 0 and full width.
		float f = this.uiTexture.frames[14].width * this.game.displayHp / this.game.maxHp;
		if (f > this.uiTexture.frames[14].width) {
			f = this.uiTexture.frames[14].width;
		} else if (f < 0.0f) {
			f = 0.0f;
		}
		// The bar is drawn right-aligned: it starts gaugeOfs to the right and takes the source
		// from gaugeOfs, so it shrinks from the left. With width 400 at half HP, f is 200 and the
		// bar starts at 631.
		float gaugeOfs = this.uiTexture.frames[14].width - f;

		this.hud.drawSpriteQuad(this.uiTexture, 14, 431.0f + gaugeOfs, 515.0f, gaugeOfs, 0.0f, f, this.uiTexture.frames[14].height);

		// HP ratio scaled by 10000, passed with both raw values to drawNumberRight.
		int perMille = (int) (10000.0f * this.game.displayHp / this.game.maxHp);
		this.hud.drawNumberRight(1033.0f, 541.0f, (int) this.game.displayHp, (int) this.game.maxHp, perMille, this.raidNumberTexture, -3);
		int wmult = (int) (10000.0f * this.game.displayPoints / this.game.maxHp);
		// The points number's x depends on the region; for any region other than these three no
		// points number is drawn.
		if (BaseActivity.region == BaseActivity.Region.KR) {
			this.hud.drawNumberCentered(571.0f, 544.0f, (int) this.game.displayPoints, wmult, this.raidNumberTexture, -3);
		} else if (BaseActivity.region == BaseActivity.Region.CN) {
			this.hud.drawNumberCentered(575.0f, 544.0f, (int) this.game.displayPoints, wmult, this.raidNumberTexture, -3);
		} else if (BaseActivity.region == BaseActivity.Region.JP) {
			this.hud.drawNumberCentered(585.0f, 544.0f, (int) this.game.displayPoints, wmult, this.raidNumberTexture, -3);
		}
		this.textRenderer.setStyle(2, 16, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawText2(StringTable.getString(RaidTables.nameKeys[RaidScene.stage]),
				1074.0f, 528.0f, -1, 20);
		this.textRenderer.setStyle(2, 16, 255, 198, 0, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// The stage column is shown plus one.
		String s = StringTable.getString("RaidUI.9") + (RaidScene.stageColumn + 1);
		this.textRenderer.drawText2(s,
				1074.0f, 548.0f, -1, 20);

		// The card row is clipped to a 125 px strip starting at screenHeight.
		this.hud.setViewRect(0, GameConfig.screenHeight, BattleController.screenWidth, 125);
		for (i = 0; i < 3; ++i) {
			// Cards are 88 px apart from x 126; when cardIndex is 3 every index is 9 or more and
			// drawSlotCard draws nothing.
			this.drawSlotCard(126 + i * 88, 502.0f, this.cardIndex * 3 + i);
		}
		if (this.cardIndex < 3) {
			this.hud.drawSprite(this.uiTexture, 15 + this.cardIndex, 38.0f, 504.0f);
			// Spawn timer bar: the filled width grows as spawnDelay falls from 900 to 0, so 300
			// left fills two thirds.
			f = this.uiTexture.frames[27].width * (900 - this.game.spawnDelay) / 900;
			this.hud.drawSpriteQuad(this.uiTexture, 27, 42.0f, 576.0f, 0.0f, 0.0f, f, this.uiTexture.frames[27].height);
		}
		this.hud.resetViewRect();
		// The highlight drops from y 118 to 137 while fading in at 0.05 per frame, holds at 138,
		// then rises from 137 to 119 while fading out; highlightTimer advances per drawn frame,
		// not per update.
		if (this.highlightIndex >= 0) {
			if (this.highlightTimer < 20) {
				f = .05f * this.highlightTimer;
				GlRenderer.setTintColor(f, f, f, f);
				this.hud.drawSprite(this.uiTexture, 28 + this.highlightIndex, 219.0f, 118 + this.highlightTimer);
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			} else if (this.highlightTimer > 80) {
				f = .05f * (100 - this.highlightTimer);
				GlRenderer.setTintColor(f, f, f, f);
				this.hud.drawSprite(this.uiTexture, 28 + this.highlightIndex, 219.0f, 138 - (this.highlightTimer - 80));
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			} else {
				this.hud.drawSprite(this.uiTexture, 28 + this.highlightIndex, 219.0f, 138.0f);
			}
			if (++this.highlightTimer >= 100) {
				this.highlightIndex = -1;
			}
		}
		this.drawPartyPanel();
		this.drawRankList();
		// Buttons 978 and 1009 appear only once the countdown has set RaidScene.mode to 1; the
		// second also needs fadeEnabled and uses frame 100+updateSteps.
		if (RaidScene.mode == 1) {
			GameView.gameState.sprites.drawButton(this.uiTexture, 13, 1109.0f, 8.0f, 978, 0);
			if (GameConfig2.fadeEnabled) {
				GameView.gameState.sprites.drawButton(this.uiTexture, 100 + RaidScene.updateSteps, 1024.0f, 8.0f, 1009, 0);
			}
		}
	}

	/**
	 * Draws the king gauge; stage 0 draws nothing, and stage 1 shifts it left by slideOffset as it
	 * slides in.
	 */
	private void drawHpBar() {
		float x;
		float w;
		switch (this.stage) {
		case 0: {
			return;
		}
		case 1: {
			x = -this.slideOffset;
			break;
		}
		default: {
			x = 0.0f;
			break;
		}
		}

		// The frame is 44 for kingType 3 and 32+kingType otherwise.
		if (GameView.playerInfo.kingType == 3) {
			this.hud.drawSprite(this.uiTexture, 44, 17.0f + x, 10.0f);
		} else {
			this.hud.drawSprite(this.uiTexture, 32 + GameView.playerInfo.kingType, 17.0f + x, 10.0f);
		}
		// In stage 3 the fill uses frame 36 with the ratio [2]/[3]; otherwise it uses frame 35
		// with [2]/[1], so 5000 of 10000 fills half. Both are clamped only at the top.
		if (this.stage == 3) {
			w = this.uiTexture.frames[35].width * this.hpValues[2] / this.hpValues[3];
			if (w > this.uiTexture.frames[35].width) {
				w = this.uiTexture.frames[35].width;
			}
			this.hud.drawSpriteQuad(this.uiTexture, 36, 25.0f + x, 21.0f, 0.0f, 0.0f, w, this.uiTexture.frames[36].height);
		} else {
			w = this.uiTexture.frames[35].width * this.hpValues[2] / this.hpValues[1];
			if (w > this.uiTexture.frames[35].width) {
				w = this.uiTexture.frames[35].width;
			}
			this.hud.drawSpriteQuad(this.uiTexture, 35, 25.0f + x, 21.0f, 0.0f, 0.0f, w, this.uiTexture.frames[35].height);
			// The stage-2 flash redraws the same fill additively at flashAlpha brightness.
			if (this.stage == 2 && this.flashAlpha > 0.0f) {
				GLES11.glBlendFunc(1, 1);
				GlRenderer.setTintColor(this.flashAlpha, this.flashAlpha, this.flashAlpha, this.flashAlpha);
				this.hud.drawSpriteQuad(this.uiTexture, 35, 25.0f + x, 21.0f, 0.0f, 0.0f, w, this.uiTexture.frames[35].height);
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				GLES11.glBlendFunc(1, 771);
			}
		}
		// The recorded end leaves out the stage-1 slide offset; spawnEffect and updateEffects aim
		// orbs here.
		this.gaugeEndX = 25.0f + w;
		this.gaugeY = 21.0f;
	}

	/**
	 * Steps the gauge stage machine once per update.
	 */
	private void updateHpBar() {
		switch (this.stage) {
		case 0: {
			break;
		}
		case 1: {
			// Shrinking by a tenth each update takes 335 below 1 after 56 updates, and then
			// filling starts.
			this.slideOffset -= this.slideOffset / 10.0f;
			if (this.slideOffset < 1.0f) {
				this.stage = 2;
			}
			break;
		}
		case 2: {
			// The shown value closes a tenth of the gap each update and snaps once within 1;
			// reaching the cap sets both values to [3], enters stage 3 and plays sound 11.
			if (this.hpValues[2] < this.hpValues[0]) {
				this.hpValues[2] += (this.hpValues[0] - this.hpValues[2]) / 10.0f;
				if (this.hpValues[2] > this.hpValues[0] - 1.0f) {
					this.hpValues[2] = this.hpValues[0];
				}
				if (this.hpValues[2] >= this.hpValues[1]) {
					this.hpValues[2] = this.hpValues[0] = this.hpValues[3];
					this.stage = 3;
					Sound.PlayEffSnd(11);
				}
			}
			break;
		}
		case 3: {
			// Stage 3 lowers the target by 1 each update and the shown value chases it; once it
			// drops below 1 the gauge returns to stage 2 with a target of 0.
			this.hpValues[0] -= 1.0f;
			this.hpValues[2] += (this.hpValues[0] - this.hpValues[2]) / 10.0f;
			if (this.hpValues[2] < 1.0f) {
				this.stage = 2;
				this.hpValues[0] = 0.0f;
			}
			break;
		}
		}

		// From 1 the flash reaches 0 or just below after 10 updates; drawHpBar only draws it while
		// it is positive.
		if (this.flashAlpha > 0.0f) {
			this.flashAlpha -= .1f;
		}
	}

	/**
	 * Draws slot idx's card and grade icon and steps that slot's offset; indices 9 and up and
	 * slots with a negative stage are skipped.
	 */
	private void drawSlotCard(float x, float y, int idx) {
		if (idx >= 9) return;

		UnitRecord sprite = this.game.slots[idx];
		if (this.game.slots[idx].stage < 0) return;

		// stage packs row*1000 + column; the column picks the card texture (column/28) and the
		// frame ((column%28)*6 + frameOffset). For example 2031 gives row 2, texture 1 and frame
		// 18 + frameOffset.
		Item e = GameView.slotRanges[sprite.stage / 1000][sprite.stage % 1000];
		int mi = (sprite.stage % 1000) / 28;
		int row = sprite.stage / 1000;
		int frame = (sprite.stage % 1000 - mi * 28) * 6 + e.frameOffset;
		float drawY = y - this.slotShake[idx];

		// Tint is 1 - |offset|/100, so -50 draws at half brightness and 100 is invisible.
		if (this.slotShake[idx] != 0.0f) {
			float tint = 1.0f - Math.abs(this.slotShake[idx]) / 100.0f;
			GlRenderer.setTintColor(tint, tint, tint, tint);
		}
		this.hud.drawSpriteRect(GameView.cardTextures[mi], frame, x, drawY, 88.0f, 87.0f);
		this.hud.drawSpriteRect(GameView.gradeTexture, row, 2.0f + x, 1.0f + drawY, 39.0f, 34.0f);
		if (this.slotShake[idx] != 0.0f) {
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
		// Positive offsets grow 10, 15, 22.5 and so on up to 100, where they stop, so the card
		// rises and fades out. Negative offsets lose a tenth each frame and snap to 0 above -0.1.
		if (this.slotShake[idx] > 0.0f && this.slotShake[idx] < 100.0f) {
			this.slotShake[idx] *= 1.5f;
			if (this.slotShake[idx] > 100.0f) {
				this.slotShake[idx] = 100.0f;
			}
		} else if (this.slotShake[idx] < 0.0f) {
			this.slotShake[idx] -= this.slotShake[idx] / 10.0f;
			if (this.slotShake[idx] > -.1f) {
				this.slotShake[idx] = 0.0f;
			}
		}
	}

	/**
	 * Compacts the pool by copying each later entry one slot down, so live bullets stay contiguous
	 * and in spawn order; the coin count is read from idx before the copy overwrites it.
	 */
	private void removeBullet(int idx) {
		if (this.bullets[idx].kind == 0) {
			--this.coinCount;
		}
		int i = idx;
		while (i < this.bulletCount - 1) {
			Effect.copy(this.bullets[i], this.bullets[i + 1]);
			++i;
		}
		--this.bulletCount;
	}

	/**
	 * Fills the next free bullet slot; nothing happens when all 50 are live.
	 */
	public void spawnBullet(int type, float x, float y, float angle, int twinkleTimer) {
		if (this.bulletCount >= 50) return;

		Effect b = this.bullets[this.bulletCount];
		b.kind = type;
		b.x = x;
		b.y = y;
		b.scale = 1.0f;
		b.angle = angle;
		if (type == 0) {
			// With options[3] at 0 a tenth coin is refused after its fields were written, which
			// does no harm because bulletCount is not advanced and the slot stays free.
			if (GameView.playerInfo.options[3] == 0 && this.coinCount + 1 >= 10) return;
			// amount is the uiTexture frame drawBullet uses; the angle is random.
			b.amount = GameUtils.nextRandom(3) + 0;
			b.angle = GameUtils.nextRandom(360);
			++this.coinCount;
		}
		b.timer = 0;
		++this.bulletCount;
	}

	/**
	 * Only kind 0 is drawn, additively, with blending restored afterwards.
	 */
	private void drawBullet(int idx) {
		Effect b = this.bullets[idx];
		if (b.kind == 0) {
			GLES11.glBlendFunc(1, 1);
			this.hud.drawSpriteRotated(this.uiTexture, b.amount, b.x, b.y, b.angle, b.scale);
			GLES11.glBlendFunc(1, 771);
		}
	}

	/**
	 * Draws bullets, then the king gauge, then effects; drawHpBar refreshes gaugeEndX, which orbs
	 * steer toward on the next update.
	 */
	public void drawEffects() {
		int i = 0;
		while (i < this.bulletCount) {
			this.drawBullet(i);
			++i;
		}
		this.drawHpBar();
		this.drawEffectList();
	}

	/**
	 * Advances the king's animation for the current mode and the stage-3 skill animation.
	 */
	private void updateState() {
		switch (this.mode) {
		case 0: {
			// After frame 12 the pose holds while the king wobbles 0.5 px per update between -1
			// and 1.
			if (++this.frame > this.frameEnd) {
				this.frame = this.frameEnd;
				if (this.bobOffset[1] == 0.0f) {
					this.bobOffset[0] -= .5f;
					if (this.bobOffset[0] <= -1.0f) {
						this.bobOffset[1] = 1.0f;
					}
				} else {
					this.bobOffset[0] += .5f;
					if (this.bobOffset[0] >= 1.0f) {
						this.bobOffset[1] = 0.0f;
					}
				}
			}
			// Mode 0 ends when unitManager reports the pre-move progress out of range, or when
			// progress passes screenWidth+50 after moving.
			if (this.game.unitManager.isBeyondRange(this.progress)) {
				this.setState(1);
				break;
			}
			this.progress = this.progress + this.scrollSpeed;
			// Any of items 5, 25 or 45 (item 5 at tiers 0 to 2) doubles the scroll for this
			// update.
			if (Luck.getCount(5) > 0 || Luck.getCount(25) > 0 || Luck.getCount(45) > 0) {
				this.progress = this.progress + this.scrollSpeed;
			}
			this.cursorX = GameUtils.angleDegrees(125.0f, 183.0f, this.progress, GameConfig.screenHeight);
			this.cursorAngle = (this.cursorAngle + 10.0f) % 360.0f;
			if (this.progress > BattleController.screenWidth + 50) {
				this.setState(1);
			}
			break;
		}
		case 1: {
			// After frame 29 a round ends; with rounds left, another shot fires and frames 23 to
			// 29 replay. Starting from 7 this gives 7 shots in total, and from 1 just the first.
			if (++this.frame <= this.frameEnd) break;
			if (--this.remainingRounds <= 0) {
				this.setState(2);
				break;
			}
			this.showStageBanner();
			this.frameEnd = 29;
			this.frame = this.frameStart = 23;
			break;
		}
		case 2: {
			if (++this.frame > this.frameEnd) {
				this.frame = this.frameStart;
			}
			// The idle loop hands over to aiming as soon as RaidScene.mode becomes 1.
			if (RaidScene.mode == 1) {
				this.setState(0);
			}
			break;
		}
		}
		// The skill animation steps 2 frames per update and wraps by subtracting count, so an odd
		// count keeps the phase.
		if (this.stage == 3) {
			this.skillEffectOffset += 2;
			if (this.skillEffectOffset >= this.skillEffect.count) {
				this.skillEffectOffset -= this.skillEffect.count;
			}
		}
	}

	/**
	 * A kind-0 bullet grows 0.2 per update for its first 4 updates (1 to 1.8) and asks for removal
	 * on its 7th; other kinds never expire.
	 */
	private boolean updateBullet(int idx) {
		Effect b = this.bullets[idx];
		if (b.kind == 0) {
			if (b.timer < 4) {
				b.scale += .2f;
			}
			if (++b.timer >= 7) return true;
		}
		return false;
	}

	public void update() {
		int i;
		this.updateState();
		i = 0;
		// After a removal the loop steps i back because compaction moved the next bullet into this
		// index.
		while (i < this.bulletCount) {
			if (this.updateBullet(i)) {
				this.removeBullet(i);
				--i;
			}
			++i;
		}
		this.updateEffects();
		this.updateHpBar();
		// The HP shown only eases downward toward startValue, a tenth of the gap per update (1000
		// to 0 goes 900, 810, and so on), and snaps within 0.1; displayPoints likewise only eases
		// upward toward score.
		if (this.game.displayHp > RaidScene.startValue) {
			this.game.displayHp -= (this.game.displayHp - RaidScene.startValue) / 10.0f;
			if (this.game.displayHp - RaidScene.startValue < .1f) {
				this.game.displayHp = RaidScene.startValue;
			}
		}
		if (this.game.displayPoints < this.game.score) {
			this.game.displayPoints += (this.game.score - this.game.displayPoints) / 10.0f;
			if (this.game.score - this.game.displayPoints < .1f) {
				this.game.displayPoints = this.game.score;
			}
		}
	}

	/**
	 * Adds one effect; nothing happens when 100 are live.
	 */
	public void spawnEffect(int type, float x, float y, int value, int dir) {
		if (effectCount >= 100) return;

		Effect e = effects[effectCount];
		e.kind = type;
		e.x = x;
		e.y = y;
		e.scale = 1.0f;

		// Type 0 strikes 50 px left of x with value as its damage, kept in speed.
		if (type == 0) {
			e.x = e.x - 50.0f;
			e.speed = value;
			e.scale = 2.0f;
		} else if (type == 3) { // orb that homes in on the king gauge
			// No orbs are spawned during stage 3. Scale is 2 plus nextRandom(10)*0.1, doubled when
			// dir is 0.
			if (this.stage == 3) return;
			e.scale += GameUtils.nextRandom(10) * 0.1f + 1.0f;
			if (dir == 0) {
				e.scale = e.scale * 2.0f;
			}
			// 630 is 270 mod 360, so this turns the angle toward the gauge end by 270 degrees and
			// keeps the sum non-negative for inputs down to -630. The starting heading is then
			// pushed up to a full turn either way, so orbs scatter before homing.
			e.targetAngle = (630.0f + GameUtils.angleDegrees(this.gaugeEndX, this.gaugeY, e.x, e.y)) % 360.0f;
			if (GameUtils.nextRandom(100) < 50) {
				e.angle = e.targetAngle + GameUtils.nextRandom(360);
			} else {
				e.angle = e.targetAngle - GameUtils.nextRandom(360);
			}
			e.speed = 1.0f;
			// A spread of 300 allows three random detours, 100 apart, before the orb flies
			// straight at the gauge; amount is what it adds on landing.
			e.spread = 300;
			e.amount = value;
			e.timer = GameUtils.nextRandom(100);
		}

		e.timer = 0;
		++effectCount;
	}

	/**
	 * Compacts the effect pool the same way removeBullet does, keeping order.
	 */
	private void removeEffect(int idx) {
		int i = idx;
		while (i < effectCount - 1) {
			Effect.copy(effects[i], effects[i + 1]);
			++i;
		}
		--effectCount;
	}

	private void drawEffectList() {
		int i;

		i = 0;
		while (i < this.effectCount) {
			Effect e = this.effects[i];
			float alpha;
			// Kind 0 plays percentEffect for kingType 3 and fireEffect otherwise, with timer as
			// the frame.
			switch (e.kind) {
			case 0: {
				if (GameView.playerInfo.kingType == 3) {
					this.hud.drawTextScaled(this.percentEffect, e.x, e.y, e.scale, e.timer);
				} else {
					this.hud.drawTextScaled(this.fireEffect, e.x, e.y, e.scale, e.timer);
				}
				break;
			}
			case 3: {
				// Orbs are only drawn when options[3] is above 0, though they still fly and land.
				// The alpha runs 0.1 up to 0.59 over timer 0 to 49 and back down over 50 to 99,
				// drawn additively.
				if (GameView.playerInfo.options[3] > 0) {
					GLES11.glBlendFunc(1, 1);
					if (e.timer < 50) {
						alpha = .1f + e.timer * .01f;
					} else {
						alpha = .1f + (100 - e.timer) * .01f;
					}
					GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
					this.hud.drawSpriteCenterScaled(this.uiTexture, 31, e.x, e.y, e.scale);
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
					GLES11.glBlendFunc(1, 771);
				}
				break;
			}
			}
			++i;
		}
	}

	private void updateEffects() {
		int i;
		float step;
		i = 0;
		while (i < this.effectCount) {
			Effect e = this.effects[i];
			switch (e.kind) {
			case 0: {
				// A strike deals its damage once, on its first update, and adds 10 to the screen
				// shake; it ends when timer reaches fireEffect.count - 1 whichever animation is
				// drawn.
				if (e.timer == 0) {
					this.game.unitManager.damageInRange(false, e.x, 3.0f, -1, e.speed, 150.0f, 1);
					BattleController.shakeAmount += 10.0f;
				}
				if (++e.timer >= this.fireEffect.count - 1) {
					this.removeEffect(i);
					--i;
				}
				break;
			}
			case 3: {
				// The orb moves by the speed it had before this update's 0.05 gain, which stops at
				// 10; angle 0 moves it toward smaller y, since y is reduced by cos.
				step = e.speed;
				if (e.speed < 10.0f) {
					e.speed += .05f;
				}
				e.x += (float) Math.sin(e.angle * 3.141592653589793 / 180.0) * step;
				e.y -= (float) Math.cos(e.angle * 3.141592653589793 / 180.0) * step;
				e.timer = (e.timer + 1) % 100;
				// Headings turn 4 degrees per update toward the target by plain numeric
				// comparison, not the short way round, so a heading of 400 toward a target of 100
				// takes 75 updates.
				if ((int) e.angle < (int) e.targetAngle) {
					e.angle += 4.0f;
					if (e.angle >= e.targetAngle) {
						e.angle = e.targetAngle;
					}
				} else if ((int) e.angle > (int) e.targetAngle) {
					e.angle -= 4.0f;
					if (e.angle <= e.targetAngle) {
						e.angle = e.targetAngle;
					}
				} else {
					// Only on updates where the heading already matches does the orb retarget to
					// the current gauge end, so landing is only checked on those updates.
					e.targetAngle = (630.0f + GameUtils.angleDegrees(this.gaugeEndX, this.gaugeY, e.x, e.y)) % 360.0f;
					if (e.spread > 0) {
						if (GameUtils.nextRandom(100) < 50) {
							e.targetAngle += GameUtils.nextRandom(e.spread);
						} else {
							e.targetAngle -= GameUtils.nextRandom(e.spread);
						}
						e.spread -= 100;
					} else {
						if (e.speed < 15.0f) {
							e.speed += .1f;
						}
						float dist = GameUtils.distance(this.gaugeEndX, this.gaugeY, e.x, e.y);
						// At top speed 15 the orb lands within 27 px. In stage 3 amount is scaled
						// by [3]/10000, which applies to orbs already in flight when stage 3
						// begins.
						if (dist < e.speed * 1.8f) {
							float dv;
							if (this.stage == 3) {
								dv = e.amount * this.hpValues[3] / 10000.0f;
							} else {
								dv = e.amount;
							}
							// Each item 45 adds one percent: amount 50 with 20 held adds 60. The
							// sum is capped at [1].
							dv = dv + Luck.getCount(45) * dv / 100.0f;
							this.hpValues[0] += dv;
							this.flashAlpha = 1.0f;

							if (this.hpValues[0] > this.hpValues[1]) {
								this.hpValues[0] = this.hpValues[1];
							}
							this.removeEffect(i);
							--i;
						}
					}
				}
			}
			}
			++i;
		}
	}

	/**
	 * While expanded the panel height only grows toward slotCount*101 (3 slots gives 303), closing
	 * a sixth of the gap each call; while collapsed it shrinks to 0. Luck.update runs on every
	 * call.
	 */
	public void updateGauge() {
		float target;
		if (this.isExpanded) {
			target = Luck.slotCount * 101;
			if (this.panelHeight < target) {
				this.panelHeight += (target - this.panelHeight) / 6.0f;
				if (target - this.panelHeight < .01f) {
					this.panelHeight = target;
				}
			}
		} else if (this.panelHeight > 0.0f) {
			this.panelHeight -= this.panelHeight / 6.0f;
			if (this.panelHeight < .01f) {
				this.panelHeight = 0.0f;
			}
		}
		Luck.update();
	}

	/**
	 * Draws the bars, name line, icon and popups above one unit; units at x -999 and units in
	 * state 3 or 4 are skipped.
	 */
	public void drawUnitBar(ActorState sprite) {
		int i;
		if (sprite.sizes[0] == -999.0f) return;
		if (sprite.state == 3) return;
		if (sprite.state == 4) return;
		if (sprite.isEnemy) {
			// The enemy bar is centred on the unit, and frame 4 is filled by the ratio
			// offsets[0]/offsets[1].
			float x = sprite.sizes[0] - this.uiTexture.frames[3].width / 2;
			float y = sprite.sizes[1] - this.uiTexture.frames[3].height / 2;
			float w0 = this.uiTexture.frames[4].width * sprite.offsets[0] / sprite.offsets[1];
			this.hud.drawSprite(this.uiTexture, 3, x, y);
			this.hud.drawSpriteQuad(this.uiTexture, 4, x, y, 0.0f, 0.0f, w0, this.uiTexture.frames[4].height);
			// Units of grade 1 and up get a second bar 11 px lower filled by 1 -
			// skillGauge[0]/[1]; when the gauge is at 0 or below it is full and given an additive
			// outline 1 px larger on each side.
			if (sprite.grade >= 1) {
				y += 11.0f;
				this.hud.drawSprite(this.uiTexture, 3, x, y);
				if (sprite.skillGauge[0] > 0.0f) {
					float w1 = this.uiTexture.frames[5].width * (1.0f - sprite.skillGauge[0] / sprite.skillGauge[1]);
					this.hud.drawSpriteQuad(this.uiTexture, 5, x, y, 0.0f, 0.0f, w1, this.uiTexture.frames[5].height);
				} else {
					float w1 = this.uiTexture.frames[5].width;
					this.hud.drawSprite(this.uiTexture, 5, x, y);
					GLES11.glBlendFunc(1, 1);
					this.hud.drawSpriteRect(this.uiTexture, 5, x - 1.0f, y - 1.0f, w1 + 2.0f, this.uiTexture.frames[5].height + 2);
					GLES11.glBlendFunc(1, 771);
				}
			}
			this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			// The grade icon (40 px slot at 0.55 scale), the name and the yellow second entry are
			// centred together on the unit's x.
			float nameWidth = TextRenderer.measureSpacedWidth(StatusText.logEntries[sprite.textId], -2.0f);
			float sx = sprite.sizes[0] - (40.0f + nameWidth + TextRenderer.measureSpacedWidth(StatusText.logEntries[sprite.textId + 1], -2.0f)) / 2.0f;
			this.hud.drawSpriteScaled(this.priceTexture, sprite.grade, sx, sprite.sizes[1] - 42.0f, .55f);
			float sx2 = sx + 40.0f;
			this.textRenderer.drawText2(StatusText.logEntries[sprite.textId], sx2, sprite.sizes[1] - 32.0f, -2, 0);
			this.textRenderer.setStyle(2, 20, 255, 222, 13, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawText2(StatusText.logEntries[sprite.textId + 1], sx2 + nameWidth, sprite.sizes[1] - 32.0f, -2, 0);
			// A layer icon takes priority over a lane icon.
			if (sprite.layer > 0) {
				float ix = sprite.sizes[0] - GameView.commonImage.frames[80].width / 2 * .4f;
				float iy = sprite.sizes[1] - 65.0f;
				this.hud.drawSpriteSized(GameView.commonImage, 80 + sprite.layer, ix, iy, .4f, .4f);
			} else if (sprite.lane > 0) {
				float ix = sprite.sizes[0] - GameView.commonImage.frames[65].width / 2 * .4f;
				float iy = sprite.sizes[1] - 65.0f;
				this.hud.drawSpriteSized(GameView.commonImage, 65 + sprite.lane, ix, iy, .4f, .4f);
			}
			// Each queued popup rises 0.8 px per age step; it shrinks from 1.3 to 1.0 over ages 0
			// to 40, then fades over ages 40 to 60 (age 50 gives alpha 0.5).
			for (i = 0; i < sprite.queueCount; ++i) {
				float ix = sprite.sizes[0] - this.optionTexture.frames[sprite.queue[i][0]].width / 2;
				float iy = sprite.sizes[1] - 30.0f - sprite.queue[i][1] * .8f;
				float scale;
				if (sprite.queue[i][1] > 40) {
					float alpha = (60 - sprite.queue[i][1]) * 1.0f / 20.0f;
					GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
					scale = 1.0f;
				} else {
					scale = 1.3f - 0.3f * sprite.queue[i][1] / 40.0f;
				}
				this.hud.drawSpriteCenterScaled(this.optionTexture, sprite.queue[i][0], ix, iy, scale);
				if (sprite.queue[i][1] > 40) {
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				}
			}
		} else {
			float x = sprite.sizes[0] - this.uiTexture.frames[6].width / 2;
			float y = sprite.sizes[1] - this.uiTexture.frames[6].height / 2;
			float w0 = this.uiTexture.frames[7].width * sprite.offsets[0] / sprite.offsets[1];
			this.hud.drawSprite(this.uiTexture, 6, x, y);
			// rank counts from 1.
			this.hud.drawSprite(this.digitTexture, sprite.rank - 1, 3.0f + x, 3.0f + y);
			// Frame 8 is used for the fill when facingLeft, frame 7 otherwise.
			if (sprite.facingLeft) {
				this.hud.drawSpriteQuad(this.uiTexture, 8, x + 24.0f, y + 6.0f, 0.0f, 0.0f, w0, this.uiTexture.frames[8].height);
			} else {
				this.hud.drawSpriteQuad(this.uiTexture, 7, x + 24.0f, y + 6.0f, 0.0f, 0.0f, w0, this.uiTexture.frames[7].height);
			}
		}
		// healSound is drawn at the unit's effect position, shifted down by screenHeight.
		if (sprite.animId == 2) {
			this.hud.drawText(this.healSound, sprite.effectX, GameConfig.screenHeight + sprite.effectY, sprite.effectFrame);
		}
	}

	/**
	 * Plays the start banner one frame per call: sprite 18 zooms in additively while sprite 19
	 * slides in from the right, pauses, then speeds off to the left.
	 */
	public void drawCountdown() {
		GLES11.glBlendFunc(1, 1);
		this.hud.drawSpriteCenteredXY(this.uiTexture, 18, BattleController.screenWidth / 2, 324.0f, 10.0f, this.bannerScale);
		GLES11.glBlendFunc(1, 771);
		switch (this.bannerState) {
		case 0: {
			// Starting at 1, growing 1.15x per frame reaches the 10.8 cap after 18 frames.
			this.bannerScale *= 1.15f;
			if (this.bannerScale >= 10.8f) {
				this.bannerScale = 10.8f;
				this.bannerState = 1;
			}
			this.hud.drawSprite(this.uiTexture, 19, 500.0f + this.bannerOffset, 251.0f);
			this.bannerOffset -= this.bannerOffset / 15.0f;
			break;
		}
		case 1: {
			// The scale settles toward 10 by a twentieth of the excess; state 2 begins once the
			// offset has eased down to 80 or less.
			if (this.bannerScale > 10.0f) {
				this.bannerScale -= (this.bannerScale - 10.0f) / 20.0f;
			}
			this.hud.drawSprite(this.uiTexture, 19, 500.0f + this.bannerOffset, 251.0f);
			this.bannerOffset -= this.bannerOffset / 15.0f;
			if (this.bannerOffset / 20.0f <= 4.0f) {
				this.bannerState = 2;
			}
			break;
		}
		case 2: {
			this.hud.drawSprite(this.uiTexture, 19, 500.0f + this.bannerOffset, 251.0f);
			this.bannerOffset -= 4.0f;
			if (this.bannerOffset <= -100.0f) {
				this.bannerState = 3;
			}
			break;
		}
		case 3: {
			this.hud.drawSprite(this.uiTexture, 19, 500.0f + this.bannerOffset, 251.0f);
			// The offset is negative here, so adding a tenth of it speeds the slide leftward; past
			// -700 the zoom shrinks 1.3x per frame.
			this.bannerOffset += this.bannerOffset / 10.0f;
			if (this.bannerOffset <= -700.0f) {
				this.bannerScale /= 1.3f;
			}
			// Ending the banner starts aiming (through RaidScene.mode 1) and the king gauge
			// slide-in from 335.
			if (this.bannerOffset <= -900.0f && this.bannerScale < 1.0f) {
				RaidScene.mode = 1;
				this.stage = 1;
				this.slideOffset = 335.0f;
			}
			break;
		}
		}
	}

	/**
	 * Shows three rows: this run's score, unusedCount, and what remains of the raid total. Each
	 * gives a percentage of the raid total, truncated to two decimals, next to the raw number, and
	 * the pair is centred on x 600.
	 */
	public void drawResultPanel() {
		this.hud.drawSpriteRect(this.uiTexture, 20, -9.0f, -2.0f, 1218.0f, 727.0f);
		this.hud.drawSprite(this.uiTexture, 21, 474.0f, 95.0f);
		this.hud.drawSprite(this.uiTexture, 22, 420.0f, 201.0f);
		this.textRenderer.setStyle(2, 16, 206, 190, 149, 255);
		this.textRenderer.drawText2(StringTable.getString("RaidUI.10"), 600.0f, 216.0f, -1, 20);
		// A score of 2500 against 10000 gives 2500, shown as 25 with no fraction part.
		int pct = (int) (this.game.score / RaidTables.levels[GameView.guild.raidType][GameView.guild.raidStage] * 10000.0f);
		String text = pct / 100 + StringTable.getString("RaidUI.11");
		pct %= 100;
		if (pct > 0) {
			text += StringTable.getString("RaidUI.12");
			text += String.format(StringTable.getString("RaidUI.13"), pct);
		}
		text += StringTable.getString("RaidUI.14");
		// The style is set before each measurement because the width depends on the font size, and
		// the same size is used to draw.
		this.textRenderer.setStyle(2, 44, 240, 42, 42, 255);
		float mainWidth = TextRenderer.measureSpacedWidth(text, -4.0f);
		String text2 = StringTable.getString("RaidUI.15") + (int) this.game.score + StringTable.getString("RaidUI.16");
		this.textRenderer.setStyle(2, 30, 240, 42, 42, 255);
		float subWidth = TextRenderer.measureSpacedWidth(text2, -4.0f);
		float gap = 6.0f;
		float xPos = 600.0f - (gap + mainWidth + subWidth) / 2.0f;
		this.textRenderer.setStyle(2, 44, 240, 42, 42, 255);
		this.textRenderer.drawText2(text, xPos, 274.0f, -4, 40);
		this.textRenderer.setStyle(2, 30, 240, 42, 42, 255);
		this.textRenderer.drawText2(text2, xPos + (mainWidth + gap), 271.0f, -4, 40);

		this.hud.drawSprite(this.uiTexture, 22, 420.0f, 290.0f);
		this.textRenderer.setStyle(2, 16, 206, 190, 149, 255);
		this.textRenderer.drawText2(StringTable.getString("RaidUI.17"), 600.0f, 313.0f, -1, 20);
		pct = (int) ((float) RaidScene.unusedCount / RaidTables.levels[GameView.guild.raidType][GameView.guild.raidStage] * 10000.0f);
		text = pct / 100 + StringTable.getString("RaidUI.18");
		pct %= 100;
		if (pct > 0) {
			text += StringTable.getString("RaidUI.19");
			text += String.format(StringTable.getString("RaidUI.20"), pct);
		}
		text += StringTable.getString("RaidUI.21");
		this.textRenderer.setStyle(2, 25, 240, 42, 42, 255);
		mainWidth = TextRenderer.measureSpacedWidth(text, -2.0f);
		text2 = StringTable.getString("RaidUI.22") + RaidScene.unusedCount + StringTable.getString("RaidUI.23");
		this.textRenderer.setStyle(2, 20, 240, 42, 42, 255);
		subWidth = TextRenderer.measureSpacedWidth(text2, -2.0f);
		gap = 5.0f;
		xPos = 600.0f - (gap + mainWidth + subWidth) / 2.0f;
		this.textRenderer.setStyle(2, 25, 255, 255, 255, 255);
		this.textRenderer.drawText2(text, xPos, 357.0f, -2, 40);
		this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
		this.textRenderer.drawText2(text2, xPos + (mainWidth + gap), 355.0f, -2, 40);

		this.hud.drawSprite(this.uiTexture, 22, 420.0f, 380.0f);
		this.textRenderer.setStyle(2, 16, 206, 190, 149, 255);
		this.textRenderer.drawText2(StringTable.getString("RaidUI.24"), 600.0f, 402.0f, -1, 20);
		// The remaining amount is the raid total minus guild.raidLevel.
		pct = RaidTables.levels[GameView.guild.raidType][GameView.guild.raidStage] - GameView.guild.raidLevel;
		int remainPct = (int) (10000.0f * ((float) pct / RaidTables.levels[GameView.guild.raidType][GameView.guild.raidStage]));
		text = remainPct / 100 + StringTable.getString("RaidUI.25");
		remainPct %= 100;
		if (remainPct > 0) {
			text += StringTable.getString("RaidUI.26");
			text += String.format(StringTable.getString("RaidUI.27"), remainPct);
		}
		text += StringTable.getString("RaidUI.28");
		this.textRenderer.setStyle(2, 25, 240, 42, 42, 255);
		mainWidth = TextRenderer.measureSpacedWidth(text, -2.0f);
		text2 = StringTable.getString("RaidUI.29") + pct + StringTable.getString("RaidUI.30");
		this.textRenderer.setStyle(2, 20, 240, 42, 42, 255);
		subWidth = TextRenderer.measureSpacedWidth(text2, -2.0f);
		gap = 5.0f;
		xPos = 600.0f - (gap + mainWidth + subWidth) / 2.0f;
		this.textRenderer.setStyle(2, 25, 255, 255, 255, 255);
		this.textRenderer.drawText2(text, xPos, 447.0f, -2, 40);
		this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
		this.textRenderer.drawText2(text2, xPos + (mainWidth + gap), 445.0f, -2, 40);

		this.hud.drawSpriteRect(this.uiTexture, 23, 331.0f, 480.0f, 533.0f, 43.0f);
		this.textRenderer.setStyle(2, 16, 206, 190, 149, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawText2(StringTable.getString("RaidUI.31"), 452.0f, 502.0f, -1, 20);
		this.hud.drawSpriteRect(GameView.commonImage, 38, 543.0f, 482.0f, 39.0f, 40.0f);
		// The two reward amounts come from timings [0] and [1] for the current raid, formatted
		// with thousands separators.
		String text3 = StringTable.getString("RaidUI.32") + GameUtils.formatThousands((int) RaidTables.timings[GameView.guild.raidType][GameView.guild.raidStage][0]);
		this.textRenderer.setStyle(2, 21, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawText2(text3, 584.0f, 492.0f, -2, 0);
		this.hud.drawSpriteRect(GameView.commonImage, 57, 707.0f, 482.0f, 44.0f, 41.0f);
		String text4 = StringTable.getString("RaidUI.33") + GameUtils.formatThousands((int) RaidTables.timings[GameView.guild.raidType][GameView.guild.raidStage][1]);
		this.textRenderer.setStyle(2, 21, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawText2(text4, 753.0f, 492.0f, -2, 0);

		this.textRenderer.setStyle(2, 16, 191, 228, 113, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawText2(StringTable.getString("RaidUI.34"), 600.0f, 546.0f, -1, 20);
		GameView.gameState.sprites.drawButton(this.uiTexture, 26, 476.0f, 567.0f, 973, 0);
	}

	/**
	 * idx is a row of Luck.slotItems; the item id is shifted by tier*20, as in drawPartyPanel.
	 */
	public void onItemTap(int idx) {
		int id;
		id = Luck.items[Luck.slotItems[idx]][0] + Luck.tier * 20;
		// Item 40 is handled directly: every unit gets its value as a buff and the item is
		// consumed. Other items go to Luck.use, and a refusal shows notice RaidUI.35.
		if (id == 40) {
			game.unitManager.buffAll(Luck.getValue(id));
			Luck.consume(idx);
			Sound.PlayEffSnd(11);
		} else if (Luck.use(idx)) {
			Sound.PlayEffSnd(11);
		} else {
			MenuScreen.pushNotice(StringTable.getString("RaidUI.35"), 0);
		}
	}
}
