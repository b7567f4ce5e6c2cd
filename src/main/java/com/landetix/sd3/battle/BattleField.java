package com.landetix.sd3.battle;

import android.opengl.GLES11;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.mission.MissionSlots;
import com.landetix.sd3.model.NpcEntry;
import com.landetix.sd3.model.Position;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.MapView;

import java.lang.reflect.Array;

/*
 * This file holds the first part of the BattleField class: its constants and fields,
 * the constructor, and the routines that load, release and reset its sprites and gauge state.
 * Members used here but declared in the other parts:
 *   public void setSubState(int state, float value)
 *   public void setPhase(int phase)
 */
public class BattleField {
	public static final int MAX_EFFECTS_LIMIT = 20;
	public static final int MAX_SLOT_B = 21;
	public static final int MAX_ROWS = 22;
	public static final int MODE_NORMAL = 0;
	public static final int MODE_ALT = 1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_HOLD = 2;
	public static final int STATE_FULL = 3;
	public static final int LANE_0 = 0;
	public static final int LANE_1 = 1;
	public static final int LANE_2 = 2;
	public static final int LANE_3 = 3;
	public static final int LANE_4 = 4;
	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	public static final int KIND_4 = 4;
	public static final int KIND_5 = 5;
	public static final int KIND_6 = 6;
	public static final int KIND_7 = 7;
	public static final int KIND_8 = 8;
	public static final int KIND_9 = 9;
	public static final int SLOT_0 = 0;
	public static final int SLOT_1 = 1;
	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;
	public static final int SLOT_4 = 4;
	public static final int SLOT_5 = 5;
	public static final int SLOT_6 = 6;
	public static final int SLOT_7 = 7;
	public static final int SLOT_10 = 10;
	public static final int SLOT_11 = 11;
	public static final int SLOT_12 = 12;
	private static final int SLOT_COUNT = 13;
	private static final int NO_INDEX = -1;
	private static final int PHASE_INIT = 0;
	private static final int PHASE_RUN = 1;
	private static final int PHASE_END = 2;
	public static float scrollLimit;
	static float[][] gaugeValues;
	public static NpcEntry activeUnit;
	public static Position activeEntry;
	public static boolean glowEnabled;
	TextureAtlas backdrop;
	TextureAtlas gateImage;
	public TextureAtlas[] interfaceImages;
	TextureAtlas whiteBigNum;
	public TextureAtlas whiteMidNum;
	public TextureAtlas whiteSmallNum;
	TextureAtlas yellowBigNum;
	TextureAtlas brownSmallNum;
	TextureAtlas redBigNum;
	public TextureAtlas[] kingIcons;
	public TextureAtlas timeNumber;
	public TextureAtlas titleText;
	Animation fireEffect;
	Animation percentEffect;
	public int fadeAlpha;
	int phase;
	int frame;
	int frameStart;
	int frameEnd;
	float scrollX;
	float rotation;
	float spawnDelay;
	int pendingCount;
	public int exitFlag;
	public int hoveredIndex;
	public int energy;
	public int actionType;
	public float flashTimer;
	public float flashAlpha;
	public int phase2;
	public int comboTimer;
	public float scrollSpeed;
	Animation iconA;
	TextureAtlas portrait;
	Animation iconB;
	public Animation bulletSprite;
	Animation overlaySprite;
	public Animation iconSheet;
	Animation spinEffect;
	Animation slaveModeSprite;
	Animation portraitTexture;
	public TextureAtlas labelFont;
	TextureAtlas[] effectSprites;
	public TextureAtlas numberFont;
	public Animation buttonM;
	Animation buttonN;
	Animation extraEffect;
	Animation buttonA;
	public int effectCount;
	public int effectCount2;
	public int enemyCount;
	int dropCount;
	private float cooldown;
	private int pulseTimer;
	private float aimX;
	private float aimY;
	private boolean active;
	private boolean introDone;
	private float autoTimer;
	private int listCount;
	private int subState;
	private int subTimer;
	private int displayCount;
	private float scrollY;
	private float scale;
	private float alpha;
	private float velocity;
	private int fadeTimer;
	private int badgeIndex;
	private float barWidth;
	private int angleIndex;
	private int enemyCounter;
	private float scrollX2;
	private float scrollOffset;
	private float scoreX;
	private float camX;
	private float cameraX;
	private float baseX;
	private float baseY;
	private float prevChainY;
	private float bonusTimer;
	private float rowSpacing;
	private int delayTimer;
	private float glowScale;
	private int animTimer;
	private int markerFrame;
	private int effectFrame;
	private int effectTimer;
	private float fadeProgress;
	private int activeSlot;
	private int cooldownTimer;
	private int headFrame;
	private float expandProgress;
	private int[] dragCounts = new int[2];
	private float[] panRatio = new float[2];
	private float[] strideTimers = new float[2];
	private boolean[] slotLocked = new boolean[3];
	private float[] strideLengths = new float[2];
	BattleController game;
	GlRenderer renderer;
	TextRenderer font;
	int screenWidth;
	int screenHeight;
	float[] costs;
	public Effect[] cards;
	Effect[] effects;
	public Effect[] enemies;
	Effect[] drops;
	private int[][][] chainData;
	public int[] chainCounts;
	public int[] effectTimers;
	private int[] slotStates;
	private float[] slotTimers;
	private float[] slotValues;
	private int[] slotFrames;
	private int[][] skillCooldowns;
	private int[] slotOffsets;
	private int[] skillKinds;
	public float[] energyF;
	public float[] energyValuesF;
	public float[] attackValues;
	private int[] comboHistory;
	private float[] popup;
	private UnitRecord itemDisplay;

	/**
	 * All entity pools are allocated up front: 50 cards, 50 effects, 100 enemies and 50 drops.
	 * Entries are then reused rather than created during play.
	 */
	public BattleField(BattleController game_con) {
		this.game = game_con;
		this.renderer = this.game.renderer;
		this.font = game_con.assets;
		this.screenWidth = BattleController.screenWidth;
		this.screenHeight = BattleController.screenHeight;
		
		this.costs = new float[2];
		this.cards = new Effect[50];
		for (int i = 0; i < 50; i++) {
			this.cards[i] = new Effect();
		}
		this.effects = new Effect[50];
		for (int i2 = 0; i2 < 50; i2++) {
			this.effects[i2] = new Effect();
		}
		this.enemies = new Effect[100];
		for (int i3 = 0; i3 < 100; i3++) {
			this.enemies[i3] = new Effect();
		}
		this.drops = new Effect[50];
		for (int i4 = 0; i4 < 50; i4++) {
			this.drops[i4] = new Effect();
		}
		int[] chainDims = new int[3];
		chainDims[0] = 2;
		chainDims[1] = 5;
		chainDims[2] = 5;
		// This is equivalent to new int[2][5][5].
		this.chainData = (int[][][]) Array.newInstance(Integer.TYPE, chainDims);
		this.chainCounts = new int[2];
		this.effectTimers = new int[4];
		this.slotStates = new int[13];
		this.slotTimers = new float[13];
		this.slotValues = new float[13];
		this.slotFrames = new int[13];
		int[] cooldownDims = new int[2];
		cooldownDims[0] = 13;
		cooldownDims[1] = 2;
		this.skillCooldowns = (int[][]) Array.newInstance(Integer.TYPE, cooldownDims);
		
		this.slotOffsets = new int[3];
		this.skillKinds = new int[6];
		this.energyF = new float[4];
		this.energyValuesF = new float[4];
		this.attackValues = new float[4];
		int[] gaugeDims = new int[2];
		gaugeDims[0] = 3;
		gaugeDims[1] = 2;
		// gaugeValues is static, so each new BattleField replaces the array every instance shares.
		gaugeValues = (float[][]) Array.newInstance(Float.TYPE, gaugeDims);
		this.comboHistory = new int[10];
		this.popup = new float[3];
		// All three slots start locked.
		GameUtils.fillBooleans(this.slotLocked, true);
		this.itemDisplay = new UnitRecord();
	}

	public void loadTextures() {
		// When isEnabled is set, the backdrop field keeps whatever it held before, and
		// releaseTextures still passes it on.
		if (!this.game.isEnabled) {
			this.backdrop = new TextureAtlas();
			if (MapView.battleType == 0) {
				// A random offset is added to the resource id of back00, so the backdrop resources
				// must have consecutive ids.
				GameView.loadAtlas(this.backdrop, BaseActivity.getResourceId("raw.back00") + GameUtils.nextRandom(5));
			} else if (MapView.battleType == 1) {
				GameView.loadAtlas(this.backdrop, BaseActivity.getResourceId("raw.back05"));
			} else {
				GameView.loadAtlas(this.backdrop, BaseActivity.getResourceId("raw.back06"));
			}
		}
		this.gateImage = new TextureAtlas();
		GameView.loadAtlas(this.gateImage, BaseActivity.getResourceId("raw.gate"));
		this.interfaceImages = new TextureAtlas[2];
		this.interfaceImages[0] = new TextureAtlas();
		GameView.loadAtlas(this.interfaceImages[0], BaseActivity.getResourceId("raw.game_interface"));
		this.interfaceImages[1] = new TextureAtlas();
		GameView.loadAtlas(this.interfaceImages[1], BaseActivity.getResourceId("raw.game_interface2_part00"));
		this.whiteBigNum = new TextureAtlas();
		GameView.loadAtlas(this.whiteBigNum, BaseActivity.getResourceId("raw.white_big_num"));
		this.whiteMidNum = new TextureAtlas();
		GameView.loadAtlas(this.whiteMidNum, BaseActivity.getResourceId("raw.white_mid_num"));
		this.whiteSmallNum = new TextureAtlas();
		GameView.loadAtlas(this.whiteSmallNum, BaseActivity.getResourceId("raw.white_small_num"));
		this.yellowBigNum = new TextureAtlas();
		GameView.loadAtlas(this.yellowBigNum, BaseActivity.getResourceId("raw.yellow_big_num"));
		this.brownSmallNum = new TextureAtlas();
		GameView.loadAtlas(this.brownSmallNum, BaseActivity.getResourceId("raw.brown_small_num"));
		this.buttonM = new Animation();
		GameView.loadAnimation(this.buttonM, BaseActivity.getResourceId("raw.yanggangdrop"));
		this.buttonN = new Animation();
		GameView.loadAnimation(this.buttonN, BaseActivity.getResourceId("raw.levelup"));
		// The UI atlas is loaded once and kept on GameView for later battles. labelFont only
		// aliases it, so releaseTextures does not release it.
		if (GameView.sharedUiAtlas == null) {
			GameView.sharedUiAtlas = new TextureAtlas();
			GameView.loadAtlas(GameView.sharedUiAtlas, StringTable.getString("GameUI.0"));
		}
		this.labelFont = GameView.sharedUiAtlas;
		this.numberFont = new TextureAtlas();
		GameView.loadAtlas(this.numberFont, BaseActivity.getResourceId("raw.optstring"));
		// timeNumber is loaded only in alternate mode, but releaseTextures always passes it on.
		if (BattleController.isAlternateMode()) {
			this.timeNumber = new TextureAtlas();
			GameView.loadAtlas(this.timeNumber, BaseActivity.getResourceId("raw.time_number"));
		}
		this.fireEffect = new Animation();
		GameView.loadAnimation(this.fireEffect, BaseActivity.getResourceId("raw.fireeffect"));
		this.percentEffect = new Animation();
		GameView.loadAnimation(this.percentEffect, BaseActivity.getResourceId("raw.percenteffect"));
		// item icons are packed 28 to a sheet
		if (GameView.itemIconSheets == null) {
			// This is ceiling division by the 28 icons per sheet. For example, 57 items need
			// (56/28)+1 = 3 sheets and 56 items need (55/28)+1 = 2. Java truncates -1/28 to 0, so
			// a zero item count still creates one sheet.
			GameView.itemIconSheets = new TextureAtlas[((GameView.itemCount - 1) / 28) + 1];
			for (int i = 0; i < ((GameView.itemCount - 1) / 28) + 1; i++) {
				GameView.itemIconSheets[i] = new TextureAtlas();
				GameView.loadAtlas(GameView.itemIconSheets[i], String.format(StringTable.getString("GameUI.1"), new Object[]{Integer.valueOf(i)}), false);
			}
		}
		this.effectSprites = GameView.itemIconSheets;
		this.kingIcons = new TextureAtlas[7];
		this.kingIcons[0] = new TextureAtlas();
		// Here the difficulty is appended to the name as text. For example, difficulty 2 gives
		// "raw.kingicon02".
		GameView.loadAtlas(this.kingIcons[0], BaseActivity.getResourceId("raw.kingicon0" + this.game.difficulty));
		// Row 0 of skillCooldowns is the base row, rows 1 to 3 are the three skills, rows 4 to 6
		// are the three item slots, and row 7 follows. Column 0 is the running timer and column 1
		// the maximum.
		this.skillCooldowns[0][0] = 0;
		int i2 = 0;
		while (i2 < 3) {
			int skillIndex = StatFormulas.getSkillKind(i2, GameView.player.equippedSkills[GameView.player.deckIndex][i2]);
			this.skillKinds[i2] = GameView.unitTable[skillIndex].kind;
			int iconId = GameView.unitTable[skillIndex].iconId;
			this.kingIcons[i2 + 1] = new TextureAtlas();
			GameView.loadAtlas(this.kingIcons[i2 + 1], String.format(StringTable.getString("GameUI.2"), new Object[]{Integer.valueOf(iconId)}), false);
			this.skillCooldowns[i2 + 1][0] = 0;
			this.skillCooldowns[i2 + 1][1] = GameView.unitTable[iconId].cooldown;
			if (GameView.player.deckIndex == 1) {
				int[] cooldownRow = this.skillCooldowns[i2 + 1];
				// This applies only for deck 1. It is integer math, and the full product is formed
				// before dividing by 100, so small reductions are not lost. For example, 300 * 5 *
				// 2 / 100 = 30 takes a cooldown of 300 down to 270.
				cooldownRow[1] = cooldownRow[1] - (((this.skillCooldowns[i2 + 1][1] * GameConfig.UNLOCK_FLAGS[3]) * GameView.player.upgradeLevels[1][1]) / 100);
			}
			int[] cooldownRow2 = this.skillCooldowns[i2 + 1];
			// The pet bonus is computed from the cooldown after any deck 1 reduction, so the two
			// cuts compound. Casting to int truncates the fractional part.
			cooldownRow2[1] = (int) (((float) cooldownRow2[1]) - PetSkill.computeSkillBonus(GameView.player.deckIndex, 11, (float) this.skillCooldowns[i2 + 1][1]));
			i2++;
		}
		for (int i3 = 0; i3 < 3; i3++) {
			if (GameView.player.equippedItems[GameView.player.deckIndex][i3] >= 0) {
				int[] kinds = this.skillKinds;
				int i4 = i3 + 3;
				kinds[i4] = 0;
				UnitRecord petObj = GameView.player.items.get(GameView.player.equippedItems[GameView.player.deckIndex][i3]);
				// The item code modulo 1000 gives the icon number, and dividing by 28 picks its
				// sheet. For example, code 1035 gives icon 35 on sheet 1. Slots 4 to 6 point at
				// the shared sheet rather than a copy, which is why releaseTextures stops at index
				// 3.
				this.kingIcons[i3 + 4] = this.effectSprites[petObj.code % 1000 / 28];
				// The same icon number modulo 28 is its position on the sheet. Code 1035 gives
				// position 7, and the next line scales it to offset 42.
				this.slotOffsets[i3] = (petObj.code % 1000) % 28;
				this.slotOffsets[i3] = this.slotOffsets[i3] * 6;
				this.skillCooldowns[i3 + 4][0] = 0;
				this.skillCooldowns[i3 + 4][1] = 0;
			} else {
				int[] kinds2 = this.skillKinds;
				int i5 = i3 + 3;
				kinds2[i5] = 0;
				this.skillCooldowns[i3 + 4][0] = 0;
			}
		}
		this.skillCooldowns[7][0] = 0;
		this.iconA = new Animation();
		// The difficulty is added to the resource id, not to the name, so the per-difficulty
		// resources must have consecutive ids.
		GameView.loadAnimation(this.iconA, BaseActivity.getResourceId("raw.king00") + this.game.difficulty);
		this.portrait = new TextureAtlas();
		GameView.loadAtlas(this.portrait, StringTable.getString("GameUI.3"), false);
		this.iconB = new Animation();
		GameView.loadAnimation(this.iconB, BaseActivity.getResourceId("raw.autobot0"));
		this.bulletSprite = new Animation();
		GameView.loadAnimation(this.bulletSprite, BaseActivity.getResourceId("raw.kingarroweffect"));
		this.overlaySprite = new Animation();
		GameView.loadAnimation(this.overlaySprite, BaseActivity.getResourceId("raw.scout"));
		this.iconSheet = new Animation();
		GameView.loadAnimation(this.iconSheet, BaseActivity.getResourceId("raw.heal"));
		this.spinEffect = new Animation();
		GameView.loadAnimation(this.spinEffect, BaseActivity.getResourceId("raw.loseyanggang"));
		this.titleText = new TextureAtlas();
		GameView.loadAtlas(this.titleText, StringTable.getString("GameUI.4"));
		this.redBigNum = new TextureAtlas();
		GameView.loadAtlas(this.redBigNum, BaseActivity.getResourceId("raw.red_big_num"));
		this.portraitTexture = new Animation();
		GameView.loadAnimation(this.portraitTexture, BaseActivity.getResourceId("raw.bestscorestamp"));
		this.extraEffect = new Animation();
		GameView.loadAnimation(this.extraEffect, BaseActivity.getResourceId("raw.king_skill_effect0") + this.game.difficulty);
		this.buttonA = new Animation();
		GameView.loadAnimation(this.buttonA, BaseActivity.getResourceId("raw.rewardbox"));
		// slaveModeSprite exists only in mode 2.
		if (BattleController.mode == 2) {
			this.slaveModeSprite = new Animation();
			GameView.loadAnimation(this.slaveModeSprite, BaseActivity.getResourceId("raw.mode_slave"));
		}
	}

	public void releaseTextures() {
		TextureLoader.releaseTexture(this.backdrop);
		TextureLoader.releaseTexture(this.gateImage);
		TextureLoader.releaseTexture(this.interfaceImages[0]);
		TextureLoader.releaseTexture(this.interfaceImages[1]);
		this.interfaceImages = null;
		TextureLoader.releaseTexture(this.whiteBigNum);
		TextureLoader.releaseTexture(this.whiteMidNum);
		TextureLoader.releaseTexture(this.whiteSmallNum);
		TextureLoader.releaseTexture(this.yellowBigNum);
		TextureLoader.releaseTexture(this.brownSmallNum);
		TextureLoader.releaseTexture(this.timeNumber);
		TextureLoader.releaseTexture(this.fireEffect);
		TextureLoader.releaseTexture(this.percentEffect);
		// the remaining icons are shared item sheets and are not released here
		int i = 0;
		while (i < 4) {
			TextureLoader.releaseTexture(this.kingIcons[i]);
			i++;
		}
		this.kingIcons = null;
		TextureLoader.releaseTexture(this.numberFont);
		TextureLoader.releaseTexture(this.iconA);
		TextureLoader.releaseTexture(this.portrait);
		TextureLoader.releaseTexture(this.iconB);
		TextureLoader.releaseTexture(this.bulletSprite);
		TextureLoader.releaseTexture(this.overlaySprite);
		TextureLoader.releaseTexture(this.iconSheet);
		TextureLoader.releaseTexture(this.slaveModeSprite);
		TextureLoader.releaseTexture(this.titleText);
		TextureLoader.releaseTexture(this.redBigNum);
		TextureLoader.releaseTexture(this.buttonM);
		TextureLoader.releaseTexture(this.buttonN);
		TextureLoader.releaseTexture(this.portraitTexture);
		TextureLoader.releaseTexture(this.extraEffect);
		TextureLoader.releaseTexture(this.spinEffect);
		TextureLoader.releaseTexture(this.buttonA);
	}

	public void resetEffects() {
		// A new bulletSprite is loaded here. releaseBulletSprite is its matching release.
		this.bulletSprite = new Animation();
		GameView.loadAnimation(this.bulletSprite, BaseActivity.getResourceId("raw.kingarroweffect"));
		this.effectCount = 0;
	}

	public void releaseBulletSprite() {
		TextureLoader.releaseTexture(this.bulletSprite);
	}

	public void resetSprites() {
		this.bulletSprite = new Animation();
		GameView.loadAnimation(this.bulletSprite, BaseActivity.getResourceId("raw.kingarroweffect"));
		this.yellowBigNum = new TextureAtlas();
		GameView.loadAtlas(this.yellowBigNum, BaseActivity.getResourceId("raw.yellow_big_num"));
		this.whiteSmallNum = new TextureAtlas();
		GameView.loadAtlas(this.whiteSmallNum, BaseActivity.getResourceId("raw.white_small_num"));
		this.bulletSprite = new Animation();
		GameView.loadAnimation(this.bulletSprite, BaseActivity.getResourceId("raw.kingarroweffect"));
		this.effectCount = 0;
		this.effectCount2 = 0;
	}

	public void releaseSprites() {
		TextureLoader.releaseTexture(this.bulletSprite);
		TextureLoader.releaseTexture(this.yellowBigNum);
		TextureLoader.releaseTexture(this.whiteSmallNum);
		TextureLoader.releaseTexture(this.bulletSprite);
	}

	/**
	 * This picks the first mission of the current chapter in state 3 whose level entry belongs to
	 * the current stage. With no match activeUnit stays null, and activeEntry keeps its earlier
	 * value because it is only set on a match.
	 */
	private void findActiveUnit() {
		activeUnit = null;
		int i = 0;
		while (i < MissionSlots.count) {
			if (GameView.player.missions[GameState2.chapter][i].state == 3) {
				NpcEntry entry = BattleMath.getLevelEntry(i, GameView.player.missions[GameState2.chapter][i].id);
				if (entry.stage == BattleController.stageIndex) {
					activeUnit = entry;
					activeEntry = GameView.player.missions[GameState2.chapter][i];
					return;
				}
			}
			i++;
		}
	}

	public void drawGaugeBar() {
		// The bar is drawn only while gauge 1 has a positive value in column 1. Column 0 is the
		// distance from the right screen edge.
		if (gaugeValues[1][1] > 0.0f) {
			float x = ((float) this.screenWidth) - gaugeValues[1][0];
			this.renderer.drawSprite(this.interfaceImages[1], 17, x, 130.0f);
			this.font.setStyle(2, 19, 255, 255, 255, 255);
			this.font.setBackgroundColor(0, 0, 0, 255);
			this.font.drawText2(StatusText.statusMessage, x + 20.0f, 143.0f, -2, 0);
			if (StatusText.wasTruncated) {
				this.renderer.drawSprite(this.interfaceImages[0], 32, (1160 - (this.interfaceImages[0].frames[32].width / 2)) + (gaugeValues[1][1] - gaugeValues[1][0]), 126.0f);
			}
		}
	}

	public void updateHeadFrame() {
		// Every 6 castle levels advance one gate frame, clamped to the last frame. For example,
		// level 17 gives frame 2.
		this.headFrame = GameView.player.castleLevels[GameView.player.deckIndex] / 6;
		if (this.headFrame >= this.gateImage.frameCount) {
			this.headFrame = this.gateImage.frameCount - 1;
		}
	}

	public void reset() {
		this.dragCounts[0] = 0;
		this.dragCounts[1] = 0;
		this.scrollOffset = 0.0f;
		this.panRatio[0] = 0.5f;
		this.panRatio[1] = 0.0f;
		this.effectCount = 0;
		this.effectCount2 = 0;
		this.enemyCount = 0;
		this.dropCount = 0;
		this.fadeAlpha = 0;
		// The phase is set after the counters are cleared and before the rest of the state is
		// restored.
		setPhase(2);
		this.exitFlag = -1;
		this.chainCounts[1] = 0;
		this.chainCounts[0] = 0;
		this.scoreX = (float) this.screenWidth;
		this.camX = (float) this.screenWidth;
		this.cameraX = 286.0f;
		scrollLimit = 200.0f;
		this.effectTimers[0] = 0;
		this.effectTimers[1] = 0;
		this.effectTimers[2] = 0;
		this.effectTimers[3] = 0;
		this.bonusTimer = 1500.0f;
		this.rowSpacing = 110.0f;
		this.pulseTimer = 0;
		for (int i = 0; i < 13; i++) {
			this.slotStates[i] = -1;
			this.slotTimers[i] = 0.0f;
			this.slotValues[i] = 0.0f;
			this.slotFrames[i] = 0;
		}
		// Every slot starts at -1 except slots 7, 10 and 11, which start at 1.
		this.slotStates[7] = 1;
		this.slotStates[10] = 1;
		this.slotStates[11] = 1;
		this.cooldown = 160.0f;
		this.actionType = 0;
		this.attackValues[2] = 0.0f;
		this.attackValues[0] = 0.0f;
		this.attackValues[1] = 10000.0f;
		this.flashAlpha = 0.0f;
		this.energy = 0;
		this.autoTimer = 200.0f;
		this.active = false;
		this.introDone = false;
		for (int i2 = 0; i2 < 3; i2++) {
			for (int i3 = 0; i3 < 2; i3++) {
				gaugeValues[i2][i3] = 0.0f;
			}
		}
		this.listCount = 0;
		this.popup[0] = -1.0f;
		this.subState = 0;
		// The sub-state is only reset in mode 2.
		if (BattleController.mode == 2) {
			setSubState(0, 0.0f);
		}
		this.comboTimer = -1;
		this.effectFrame = 0;
		resetState();
		this.activeSlot = 0;
		this.cooldownTimer = 0;
		this.strideLengths[0] = 0.0f;
		this.strideLengths[1] = 0.0f;
		this.enemyCounter = 0;
		// Only the running timers of rows 1 to 6 are cleared. The maximums computed in
		// loadTextures are kept.
		for (int i4 = 0; i4 < 6; i4++) {
			this.skillCooldowns[i4 + 1][0] = 0;
		}
		// skillKinds is refreshed before setHints reads it.
		for (int i5 = 0; i5 < 3; i5++) {
			int skillIndex = StatFormulas.getSkillKind(i5, GameView.player.equippedSkills[GameView.player.deckIndex][i5]);
			this.skillKinds[i5] = GameView.unitTable[skillIndex].kind;
		}
		this.delayTimer = 120;
		StatusText.initHeader();
		StatusText.setHints(this.skillKinds);
		// This must run before buildDescription, which reads the static activeUnit and activeEntry
		// it sets.
		findActiveUnit();
		StatusText.buildDescription(activeUnit, activeEntry);
	}

	public void resetState() {
		this.phase2 = 0;
		this.displayCount = 0;
		this.scale = 0.0f;
		this.alpha = 1.0f;
		this.scrollY = 700.0f;
		this.badgeIndex = -1;
		this.strideTimers[1] = 0.0f;
		this.strideTimers[0] = 0.0f;
		this.markerFrame = -1;
		this.angleIndex = 0;
		this.glowScale = 0.0f;
		this.animTimer = -1;
		this.fadeProgress = 0.0f;
		this.effectTimer = 0;
		// A random number of 0.01 steps is added to a 0.95 base, so each reset starts from a
		// slightly different value.
		this.expandProgress = 0.95f + 0.01f * GameUtils.nextRandom(10);
	}

	private void drawGaugeSegment(float x, float newWidth, float scale) {
		if (this.phase2 <= 2) {
			// This sets additive blending (GL_ONE, GL_ONE) so the glow brightens what lies beneath
			// it. The glow is drawn only while phase2 is 2 or less.
			GLES11.glBlendFunc(1, 1);
			this.renderer.drawSpriteScaled(this.interfaceImages[1], 9, x - this.interfaceImages[1].frames[0].width + 2.0f - 14.0f, 88.0f - this.scrollY - 13.0f, 2.0f);
			// This restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA, the blend state the rest of the
			// drawing expects. Skipping it would leave later sprites additive.
			GLES11.glBlendFunc(1, 771);
		}
		float gaugeHeight = scale * this.interfaceImages[1].frames[0].height;
		float gaugeTop = 88.0f - this.scrollY;
		// The scaled bar is centred vertically in the full frame. For example, a frame height of
		// 20 at scale 0.5 gives a height of 10, drawn 5 below the top.
		float gaugeY = (this.interfaceImages[1].frames[0].height - gaugeHeight) / 2.0f + gaugeTop;
		// The left cap ends 2 pixels past x and the right cap starts 2 pixels before x + newWidth,
		// so both overlap the bar they frame.
		this.renderer.drawSpriteRect(this.interfaceImages[1], 0, x - this.interfaceImages[1].frames[0].width + 2.0f, gaugeY, this.interfaceImages[1].frames[0].width, gaugeHeight);
		this.renderer.drawSpriteRect(this.interfaceImages[1], 0, x + newWidth - 2.0f, gaugeY, this.interfaceImages[1].frames[0].width, gaugeHeight);
	}

	public void finishStage() {
		// This stores the player's existing record for this stage before the new score is shown.
		this.game.bestScores[MapView.battleType] = GameView.player.stageRecords[MapView.battleType][BattleController.stageIndex];
		// The cast truncates any fractional score.
		this.displayCount = (int) this.game.score;
		this.phase2 = 9;
		this.barWidth = 0.0f;
		// The badge jumps to the last stamp frame only if one was already shown. A badgeIndex of
		// -1 means no badge and is left as is.
		if (this.badgeIndex >= 0) {
			this.badgeIndex = this.portraitTexture.count - 1;
		}
	}

}
