/*
 * Runs the battle screen. It loads and frees the battle textures and keeps fixed pools of cards,
 * number popups, shots and drops; the add and spawn methods fill these pools and removal shifts
 * the rest down. It draws the field, the HUD buttons and the clear and fail result panels. A new
 * battle needs loadTextures and then clearSlots before any drawing. Each step then calls tick and
 * update for state, and render, drawUnits and draw2 for the picture; the result screens use
 * resetState with updateClearScreen or updateFailScreen and their draw methods. Much state is
 * shared with BattleController through game, and a few statics are shared by every instance.
 */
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
import com.landetix.text.ItemRecord;
import com.landetix.sd3.model.NpcEntry;
import com.landetix.sd3.model.Position;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.MapView;
import java.lang.reflect.Array;
import com.landetix.text.GameConfig2;
import com.landetix.sd3.popup.PriceData;
import com.landetix.sound.Sound;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.sd3.popup.MapConfig;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;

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
	/**
	 * Vertical offset added to the king sprite's y of 245. At 200 he is out of view and
	 * drawWindows skips him; at 0 he is fully shown. tick drops it from 200 by dividing by 1.2
	 * during the intro, and eases it back toward 200 when auto play is switched on.
	 */
	public static float autoSpeed;
	// GameView opens the pause menu only while this is 0 or less.
	public static float pauseDelay;
	/**
	 * Three slide-in bars, each stored as [current, target]. Once the score box has come in, tick
	 * eases current toward target by a twentieth. The draw code places each bar at screenWidth
	 * minus current; row 0 is the name label and row 1 the status banner.
	 */
	static float[][] barValues;
	/**
	 * Set by findActiveUnit from the current chapter's missions. activeUnit is reset to null
	 * first, while activeEntry is only written when a mission matches.
	 */
	public static NpcEntry activeUnit;
	public static Position activeEntry;
	/**
	 * When set, the result panel adds a rotating additive glow and an overlay sprite once phase2
	 * passes 10.
	 */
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
	/**
	 * Countdown lowered by one per tick. While it is above 0, drawWindows lays frame 24 over the
	 * gate with alpha fadeAlpha times 0.05; above 10, tick also jitters shakeX and shakeY. A value
	 * of 20 gives full alpha and fades out over 20 ticks.
	 */
	public int fadeAlpha;
	int phase; // 0 = moving in, 1 = shooting, 2 = waiting
	int frame; // current animation frame counter
	/**
	 * First frame of the current king clip. Phase 2 loops back to it, and setPhase chooses it
	 * together with frameEnd.
	 */
	int frameStart;
	int frameEnd;
	/**
	 * X of the aim marker on the ground. setPhase(0) starts it at 125, and updateState moves it
	 * right by scrollSpeed each tick until it passes screenWidth plus 50 or the shot is fired.
	 * spawnProjectile launches from this x.
	 */
	float scrollX;
	/**
	 * Angle from the launcher at (125, 183) to the aim marker at the bottom of the field. It is
	 * recomputed whenever scrollX moves and is passed to launchAtAngle.
	 */
	float rotation;
	float spawnDelay;
	/**
	 * Shots still to fire in phase 1. setPhase sets it to 1, 2 or 7, and updateState lowers it
	 * each time the shooting clip ends.
	 */
	int pendingCount;
	// Pointer id of the touch BattleController is tracking on the field, -1 for none: while it is
	// held the king aims further out, and on its release he shoots (updateState).
	public int exitFlag = -1;
	/**
	 * Index into effects of the number popup updated just before in the current pass, or -1. tick
	 * resets it, and updateEffect uses it with prevChainY to push an overlapping earlier popup
	 * upward.
	 */
	public int hoveredIndex;
	/**
	 * Attack gauge state, driven by updateAttackGauge. 0 hides the gauge, 1 slides it in while
	 * attackOffset shrinks, 2 fills it from absorbed shots, and 3 is the full state, where the
	 * king uses other frames and the gauge drains.
	 */
	public int actionType;
	/**
	 * Set to 1 when a homing shot reaches the gauge and lowered by 0.1 per update. While it is
	 * above 0 in state 2, drawAttackGauge adds an additive copy of the fill.
	 */
	public float flashAlpha;
	/**
	 * Step of the result panel animation: 0 to 11 for the clear panel and 0 to 5 for the fail
	 * panel. resetState sets it to 0 and finishStage jumps it to 9.
	 */
	public int phase2;
	/**
	 * Frame of the buttonM animation, or -1 when it is not playing. update advances it, adds time
	 * during the first 60 updates, fires a screen-wide shockwave at 17 and refills energy when the
	 * animation ends.
	 */
	public int comboTimer;
	/**
	 * Pixels the aim marker moves per tick in phase 0; it is set outside this class. While the
	 * player holds the touch, the marker moves 6 percent faster.
	 */
	public float scrollSpeed;
	public int touchId = -1;
	// Coin reward state and x position that UnitManager sets when coin shots start.
	public int rewardState;
	public float rewardX;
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
	/**
	 * Start-of-battle wait, set to 160 by clearSlots. update shrinks it by a twentieth, or by a
	 * tenth once it is 10 or less, and snaps it to 0 under 1. Energy does not regenerate and no
	 * unit can be deployed until it reaches 0, and draw2 shifts the energy cover by it.
	 */
	private float cooldown;
	/**
	 * Set to 10 when an energy shot is absorbed and lowered per update. While it runs, draw2 swaps
	 * the energy icon for a version scaled up by 2 percent per remaining count.
	 */
	private int pulseTimer;
	/**
	 * End of the attack gauge fill, written by drawAttackGauge whenever it draws. Homing shots in
	 * state 3 aim at this point.
	 */
	private float aimX;
	private float aimY;
	/**
	 * False until the king's intro drop has finished. While it is false, tick runs the intro
	 * instead of updateState.
	 */
	private boolean active;
	/**
	 * True while the king and the auto-play figure swap places after toggleAutoPlay. It is cleared
	 * once the incoming figure has slid in, and button 8 is ignored until then.
	 */
	private boolean introDone;
	/**
	 * Offset of the auto-play figure, drawn at y 245 plus this value; 200 hides it. When auto play
	 * is toggled it moves opposite to autoSpeed.
	 */
	private float autoTimer;
	/**
	 * Number of popup indices waiting in queue. addEntry appends to it and updateQueue takes from
	 * the front.
	 */
	private int listCount;
	/**
	 * Mode 2 gauge state, 0, 1 or 2. It picks which clip of slaveModeSprite subTimer plays.
	 */
	private int subState;
	private int subTimer;
	/**
	 * Score shown on the result panel, counted up toward game.score by updateClearScreen.
	 */
	private int displayScore;
	/**
	 * Vertical slide of the result title and gauge pieces. resetState puts it at 700, and the
	 * first three panel steps drop it, bounce it and settle it at 0.
	 */
	private float scrollY;
	/**
	 * Horizontal scale of the result panel: 0 at the start and 2 when settled. The draw methods
	 * use half of it, so their layout numbers are written for a scale of 1.
	 */
	private float scale;
	/**
	 * Vertical scale of the result panel, passed as alpha to the draw methods. It dips to about
	 * 0.95 and returns to 1 as the panel pops in.
	 */
	private float alpha;
	private float velocity;
	private int fadeTimer;
	/**
	 * Frame of the new-record stamp, -1 while it is not shown. Step 7 advances it to the last
	 * frame of portraitTexture.
	 */
	private int badgeIndex;
	/**
	 * Horizontal slide of the experience section of the result panel. It is set to 250, cut by a
	 * tenth per update, and subtracted from that section's x positions.
	 */
	private float barWidth;
	/**
	 * Frame of the reward box animation, cycling from 0 to 88.
	 */
	private int angleIndex;
	private int enemyCounter;
	private float scrollX2;
	private float scrollOffset;
	private float scoreX;
	/**
	 * X of the score box. It starts at screenWidth and eases toward baseX by a twentieth per tick.
	 */
	private float camX;
	/**
	 * Camera offset subtracted from the x of the base and the king. It starts at 286, and tick
	 * divides it by 1.05 until it is 1 or less. Most of the intro waits for it to fall below 20,
	 * and while it is positive it speeds up the backdrop scroll by cameraX over 30.
	 */
	private float cameraX;
	private float baseX;
	private float baseY;
	private float prevChainY;
	/**
	 * Intro flash timer, starting at 1500. tick subtracts a 300th of it, but at least 1, and
	 * zeroes it at 100 or below. drawUnits draws two fading sprites that drift apart as it falls.
	 */
	private float bonusTimer;
	/**
	 * Slide-in offset of the bottom HUD, starting at 110, which update cuts by a tenth each time.
	 * At 40 or below the first button starts its slide; under 0.05 the offset becomes 0 and
	 * buttons 8, 9 and 12 appear.
	 */
	private float rowSpacing;
	/**
	 * Countdown before tryAutoSpawn deploys the next party unit. It is 120 at the start and 60
	 * after each deploy. Once no slot is left it becomes -1, which stops auto deploying for the
	 * rest of the battle.
	 */
	private int delayTimer;
	/**
	 * Rotation in degrees of the reward glow, advanced by 1 per update in steps 10 and 11.
	 */
	private float glowScale;
	/**
	 * Ticks of the reward reveal in step 10, -1 until the reveal starts. From 0 to 60 the reward
	 * grows and rises, and at 120 the panel moves on.
	 */
	private int animTimer;
	/**
	 * Frame of the level-up animation buttonN, -1 when idle. It is set to 0 when a level is gained
	 * and runs to the end once.
	 */
	private int markerFrame;
	private int effectFrame;
	private int effectTimer;
	/**
	 * Fade-in of the spinning effect on the fail panel. From step 5 it rises by 0.02 per update,
	 * so it reaches 1 after about 50 updates.
	 */
	private float fadeProgress;
	/**
	 * Skill slot, 0 to 2, that the auto player tries next; tryFireSlot moves it round robin.
	 */
	private int activeSlot;
	/**
	 * Updates that tryFireSlot waits after firing a skill; it is set to 30.
	 */
	private int cooldownTimer;
	/**
	 * Frame of the gate sprite, chosen by updateHeadFrame.
	 */
	private int headFrame;
	/**
	 * Scale of one result button: 0.95 plus 0.01 times nextRandom(10), picked in resetState.
	 */
	private float expandProgress;
	/**
	 * [0] is the backdrop frame, 0 to 3, and [1] counts ticks up to 300 before [0] advances.
	 * render cross-fades to the next frame according to [1].
	 */
	private int[] animFrames = new int[2];
	/**
	 * [0] is the alpha of the scrolling glow layer and [1] its direction, 0 falling and 1 rising.
	 * Its range depends on whether isEnabled is set.
	 */
	private float[] glowPulse = new float[2];
	/**
	 * [0] is a small up-and-down offset for result panel parts and [1] its direction, 0 rising and
	 * 1 falling.
	 */
	private float[] bobOffsets = new float[2];
	/**
	 * Selection of each skill slot, used while game.dismissed is set. The skill button toggles it.
	 * Unselected slots draw dimmed, skip the cooldown overlay and are passed over by tryFireSlot.
	 */
	private boolean[] slotLocked = new boolean[3];
	private float[] strideLengths = new float[2];
	BattleController game;
	GlRenderer renderer;
	TextRenderer font;
	int screenWidth;
	int screenHeight;
	/**
	 * [0] is the king's idle bob offset, stepping by 0.5 between -1 and 1, and [1] is its
	 * direction. setPhase zeroes both.
	 */
	float[] costs;
	/**
	 * Pool of 50 sparks, debris, arrows and bullets. The first effectCount entries are live;
	 * drawEffect2 draws them and updateEffect2 advances them.
	 */
	public Effect[] cards;
	/**
	 * Pool of 50 impact icons and floating numbers; the first effectCount2 entries are live.
	 */
	Effect[] effects;
	/**
	 * Pool of 100 moving pickups and shots; the first enemyCount entries are live. Each entry's
	 * state decides how updateEnemies moves it and how drawShots draws it.
	 */
	public Effect[] enemies;
	/**
	 * Pool of 50 explosion drops; the first dropCount entries are live.
	 */
	Effect[] drops;
	/**
	 * Two queues of up to five pending spawns: lane 0, and lane 1, the hold lane. Each entry holds
	 * the unit index, its value and a timer, plus the power and speed that lane 1 spawns with.
	 */
	private int[][][] chainData;
	/**
	 * Length of each chainData queue.
	 */
	public int[] chainCounts;
	/**
	 * Four staggered intro timers counted down by tick. Each one starts the next at a set value,
	 * and the last two play sounds.
	 */
	public int[] effectTimers;
	/**
	 * Animation mode of each HUD button: -1 hidden, 0 sliding in, 1 idle and clickable, 2 pressed.
	 * setLaneState changes it together with animTimers.
	 */
	private int[] animModes;
	/**
	 * Timer of each HUD button, whose meaning follows animModes. In mode 0 it is the slide offset
	 * and in mode 2 the count of press ticks; in mode 1 it is a grow amount that only button 0
	 * uses.
	 */
	private float[] animTimers;
	/**
	 * Glow alpha of each HUD button, drawn by drawSprite when the button has a flash.
	 */
	private float[] flashAlpha2;
	/**
	 * Glow rotation of each HUD button in degrees, kept below 360 with a modulo.
	 */
	private int[] flashWidths;
	private int[][] cooldowns;
	/**
	 * Frame base of each item slot's icon in its sheet: the icon number within the sheet times 6.
	 */
	private int[] slotOffsets;
	/**
	 * Energy cost per button slot. Slots 0 to 2 take their skill's cost from soldiers[].kind;
	 * slots 3 to 5 are always set to 0, so the party buttons cost nothing.
	 */
	private int[] slotCosts;
	/**
	 * [0] is current energy, [1] the maximum, [2] the shown value eased toward [0], and [3] the
	 * gain per update. game.encodedValue holds an encoded copy of (int) [0]; every change checks
	 * that copy first and rewrites it afterwards.
	 */
	public float[] energy;
	/**
	 * Second bar with the same layout as energy: [0] value, [1] maximum, [2] shown value, [3] gain
	 * per update. draw2 shows it only while flashTimer is above 0.
	 */
	public float[] energyValues;
	/**
	 * [0] is the gauge target and [1] the threshold that starts the full state. [2] is the shown
	 * value and [3] the amount the full state starts from and drains.
	 */
	public float[] attackValues;
	/**
	 * Fixed list of up to ten popup indices waiting for updateQueue.
	 */
	private int[] queue;
	/**
	 * [0] is the popup state (-1 none, 0 sliding in, 1 holding, 2 leaving), [1] the index into
	 * GameConfig.STAGE_TEXT_KEYS and [2] the x position.
	 */
	private float[] popup;
	private UnitRecord unitRecord;
	public static final int ACTION_NONE = 0;
	public static final int ACTION_ONE = 1;
	public static final int MODE_ACTIVE = 1;
	public static final int STATE_ANIM = 1;
	public static final int ACTION_TWO = 2;
	public static final int BUTTON_COUNT = 7;
	TextureAtlas skyBg;
	float vortexAngle;
	public static final int KIND_LARGE = 3;
	public static final int KIND_BOSS = 9;
	public static final int KIND_SPECIAL_A = 6;
	public static final int KIND_SPECIAL_B = 7;
	public static final int KIND_FINAL = 10;
	private int sparkCount;
	private float shakeX;
	private float shakeY;
	public static final int NONE = 0;
	Animation animation;
	// Vertical offset added to some menu buttons
	private float menuOffset;
	TextureAtlas bgSprite;
	public TextureAtlas extraSprite;
	public float attackOffset;
	public int flashTimer;
	public static final int ICON_TIMER = 11;
	public static final int ICON_HEART = 12;
	public static final int CODE_20 = 20;
	public static final int CODE_21 = 21;
	public static final int CODE_22 = 22;
	public static final int TARGET_ENEMY = 0;
	public static final int TARGET_ALLY = 1;
	public static final int MODE_IDLE = 0;
	public static final int COLUMN_INDEX = 5;
	public TextureAtlas spriteSheet;
	public TextureAtlas overlaySheet;
	Animation anim;

	/**
	 * Only allocates. It takes the renderer, the text renderer and the screen size from the
	 * controller, and fills every pool with fresh Effect objects so that the add methods reuse
	 * them. Textures come later from loadTextures, and battle values from clearSlots.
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
		// Array.newInstance with these dimensions gives an int[2][5][5], the same as a nested new.
		this.chainData = (int[][][]) Array.newInstance(Integer.TYPE, chainDims);
		this.chainCounts = new int[2];
		this.effectTimers = new int[4];
		this.animModes = new int[13];
		this.animTimers = new float[13];
		this.flashAlpha2 = new float[13];
		this.flashWidths = new int[13];
		int[] cooldownDims = new int[2];
		cooldownDims[0] = 13;
		cooldownDims[1] = 2;
		// A 13 by 2 int array, one row per HUD button.
		this.cooldowns = (int[][]) Array.newInstance(Integer.TYPE, cooldownDims);
		
		this.slotOffsets = new int[3];
		this.slotCosts = new int[6];
		this.energy = new float[4];
		this.energyValues = new float[4];
		this.attackValues = new float[4];
		int[] gaugeDims = new int[2];
		gaugeDims[0] = 3;
		gaugeDims[1] = 2;
		// barValues is static, so each new BattleField replaces the array every instance shares.
		barValues = (float[][]) Array.newInstance(Float.TYPE, gaugeDims);
		this.queue = new int[10];
		this.popup = new float[3];
		// All three skill slots start selected.
		GameUtils.fillBooleans(this.slotLocked, true);
		this.unitRecord = new UnitRecord();
	}

	/**
	 * Creates every texture and animation the battle draws and queues or loads its image. Some
	 * shared sheets are made only once and kept on GameView, so the fields that alias them must
	 * not be released here. It also fills kingIcons, slotCosts, slotOffsets and the cooldown
	 * maxima from the player's equipped skills and items, so GameView.playerInfo and
	 * GameView.soldiers must be set before it runs.
	 */
	public void loadTextures() {
		// When isEnabled is set, the backdrop field keeps whatever it held before, and
		// release still passes it on.
		if (!this.game.isEnabled) {
			this.backdrop = new TextureAtlas();
			if (MapView.battleType == 0) {
				// Battle type 0 uses the id of raw.back00 plus GameUtils.nextRandom(5), so it
				// picks among the resources that follow that one; types 1 and 2 have fixed
				// backdrops.
				GameView.queueImage(this.backdrop, BaseActivity.getResourceId("raw.back00") + GameUtils.nextRandom(5));
			} else if (MapView.battleType == 1) {
				GameView.queueImage(this.backdrop, BaseActivity.getResourceId("raw.back05"));
			} else {
				GameView.queueImage(this.backdrop, BaseActivity.getResourceId("raw.back06"));
			}
		}
		this.gateImage = new TextureAtlas();
		GameView.queueImage(this.gateImage, BaseActivity.getResourceId("raw.gate"));
		this.interfaceImages = new TextureAtlas[2];
		this.interfaceImages[0] = new TextureAtlas();
		GameView.queueImage(this.interfaceImages[0], BaseActivity.getResourceId("raw.game_interface"));
		this.interfaceImages[1] = new TextureAtlas();
		GameView.queueImage(this.interfaceImages[1], BaseActivity.getResourceId("raw.game_interface2_part00"));
		this.whiteBigNum = new TextureAtlas();
		GameView.queueImage(this.whiteBigNum, BaseActivity.getResourceId("raw.white_big_num"));
		this.whiteMidNum = new TextureAtlas();
		GameView.queueImage(this.whiteMidNum, BaseActivity.getResourceId("raw.white_mid_num"));
		this.whiteSmallNum = new TextureAtlas();
		GameView.queueImage(this.whiteSmallNum, BaseActivity.getResourceId("raw.white_small_num"));
		this.yellowBigNum = new TextureAtlas();
		GameView.queueImage(this.yellowBigNum, BaseActivity.getResourceId("raw.yellow_big_num"));
		this.brownSmallNum = new TextureAtlas();
		GameView.queueImage(this.brownSmallNum, BaseActivity.getResourceId("raw.brown_small_num"));
		this.buttonM = new Animation();
		GameView.loadAnimation(this.buttonM, BaseActivity.getResourceId("raw.yanggangdrop"));
		this.buttonN = new Animation();
		GameView.loadAnimation(this.buttonN, BaseActivity.getResourceId("raw.levelup"));
		// The UI atlas is loaded once and kept on GameView for later battles. labelFont only
		// aliases it, so release does not release it.
		if (GameView.sharedUiAtlas == null) {
			GameView.sharedUiAtlas = new TextureAtlas();
			GameView.queueImageFile(GameView.sharedUiAtlas, StringTable.getString("GameUI.0"));
		}
		this.labelFont = GameView.sharedUiAtlas;
		this.numberFont = new TextureAtlas();
		GameView.queueImage(this.numberFont, BaseActivity.getResourceId("raw.optstring"));
		// timeNumber is loaded only in alternate mode, but release always passes it on.
		if (BattleController.isAlternateMode()) {
			this.timeNumber = new TextureAtlas();
			GameView.queueImage(this.timeNumber, BaseActivity.getResourceId("raw.time_number"));
		}
		this.fireEffect = new Animation();
		GameView.loadAnimation(this.fireEffect, BaseActivity.getResourceId("raw.fireeffect"));
		this.percentEffect = new Animation();
		GameView.loadAnimation(this.percentEffect, BaseActivity.getResourceId("raw.percenteffect"));
		// item icons are packed 28 to a sheet
		if (GameView.itemIconSheets == null) {
			// The sheet count is (itemCount - 1) / 28 + 1, the number of 28-icon sheets needed: 56
			// items give 2 sheets and 57 give 3.
			GameView.itemIconSheets = new TextureAtlas[((GameView.itemCount - 1) / 28) + 1];
			for (int i = 0; i < ((GameView.itemCount - 1) / 28) + 1; i++) {
				GameView.itemIconSheets[i] = new TextureAtlas();
				GameView.loadImage(GameView.itemIconSheets[i], String.format(StringTable.getString("GameUI.1"), new Object[]{Integer.valueOf(i)}), false);
			}
		}
		this.effectSprites = GameView.itemIconSheets;
		// The party buttons draw each unit's area from the unit frame sheet, which the war scene also loads.
		if (GameView.unitFrames == null) {
			GameView.unitFrames = new TextureAtlas();
			GameView.queueImageFile(GameView.unitFrames, StringTable.getString("WarUI.2"));
		}
		this.kingIcons = new TextureAtlas[7];
		this.kingIcons[0] = new TextureAtlas();
		// The resource name ends with the difficulty, so difficulty 2 loads raw.kingicon02.
		GameView.queueImage(this.kingIcons[0], BaseActivity.getResourceId("raw.kingicon0" + this.game.difficulty));
		// Row 0 of cooldowns is the base row, rows 1 to 3 are the three skills, rows 4 to 6
		// are the three item slots, and row 7 follows. Column 0 is the running timer and column 1
		// the maximum.
		this.cooldowns[0][0] = 0;
		int i2 = 0;
		while (i2 < 3) {
			// Each skill's soldier entry supplies its cost, icon and base cooldown. Index i2 + 1
			// of kingIcons and cooldowns belongs to skill i2.
			int skillIndex = StatFormulas.getSkillKind(i2, GameView.playerInfo.equippedSkills[GameView.playerInfo.deckIndex][i2]);
			this.slotCosts[i2] = GameView.soldiers[skillIndex].kind;
			int iconId = GameView.soldiers[skillIndex].iconId;
			this.kingIcons[i2 + 1] = new TextureAtlas();
			GameView.loadImage(this.kingIcons[i2 + 1], String.format(StringTable.getString("GameUI.2"), new Object[]{Integer.valueOf(iconId)}), false);
			this.cooldowns[i2 + 1][0] = 0;
			this.cooldowns[i2 + 1][1] = GameView.soldiers[skillIndex].cooldown;
			if (GameView.playerInfo.deckIndex == 1) {
				int[] cooldownRow = this.cooldowns[i2 + 1];
				// Deck 1 cuts the cooldown by UNLOCK_FLAGS[3] times the upgrade level, as a
				// percent, in integer math. For example, a cooldown of 600 with a flag of 5 and
				// level 2 drops by 600 * 5 * 2 / 100 = 60, to 540.
				cooldownRow[1] = cooldownRow[1] - (((this.cooldowns[i2 + 1][1] * GameConfig.UNLOCK_FLAGS[3]) * GameView.playerInfo.upgradeLevels[1][1]) / 100);
			}
			int[] cooldownRow2 = this.cooldowns[i2 + 1];
			// The pet skill bonus is subtracted afterwards and the result is truncated to int.
			cooldownRow2[1] = (int) (((float) cooldownRow2[1]) - PetSkill.computeSkillBonus(GameView.playerInfo.deckIndex, 11, (float) this.cooldowns[i2 + 1][1]));
			i2++;
		}
		for (int i3 = 0; i3 < 3; i3++) {
			// A negative entry means the item slot is empty; its cost and running timer are still
			// zeroed.
			if (GameView.playerInfo.equippedItems[GameView.playerInfo.deckIndex][i3] >= 0) {
				int[] kinds = this.slotCosts;
				int i4 = i3 + 3;
				kinds[i4] = 0;
				UnitRecord petObj = GameView.playerInfo.units.get(GameView.playerInfo.equippedItems[GameView.playerInfo.deckIndex][i3]);
				// The party unit's code modulo 1000 gives the icon number, and dividing by 28 picks its
				// sheet. For example, code 1035 gives icon 35 on sheet 1. Slots 4 to 6 point at
				// the shared sheet rather than a copy, which is why release stops at index
				// 3.
				this.kingIcons[i3 + 4] = this.effectSprites[petObj.stage % 1000 / 28];
				this.slotOffsets[i3] = (petObj.stage % 1000) % 28;
				// For the code 1035 above, 35 % 28 = 7, so the base frame is 7 * 6 = 42.
				this.slotOffsets[i3] = this.slotOffsets[i3] * 6;
				this.cooldowns[i3 + 4][0] = 0;
				this.cooldowns[i3 + 4][1] = 0;
			} else {
				int[] kinds2 = this.slotCosts;
				int i5 = i3 + 3;
				kinds2[i5] = 0;
				this.cooldowns[i3 + 4][0] = 0;
			}
		}
		this.cooldowns[7][0] = 0;
		this.iconA = new Animation();
		// Adding the difficulty to the id of raw.king00 picks one of the king animations that
		// follow it.
		GameView.loadAnimation(this.iconA, BaseActivity.getResourceId("raw.king00") + this.game.difficulty);
		this.portrait = new TextureAtlas();
		GameView.loadImage(this.portrait, StringTable.getString("GameUI.3"), false);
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
		GameView.queueImageFile(this.titleText, StringTable.getString("GameUI.4"));
		this.redBigNum = new TextureAtlas();
		GameView.queueImage(this.redBigNum, BaseActivity.getResourceId("raw.red_big_num"));
		this.portraitTexture = new Animation();
		GameView.loadAnimation(this.portraitTexture, BaseActivity.getResourceId("raw.bestscorestamp"));
		this.extraEffect = new Animation();
		GameView.loadAnimation(this.extraEffect, BaseActivity.getResourceId("raw.king_skill_effect0") + this.game.difficulty);
		this.buttonA = new Animation();
		GameView.loadAnimation(this.buttonA, BaseActivity.getResourceId("raw.rewardbox"));
		// The mode 2 gauge animation is loaded only in mode 2, the only mode in which drawGauge
		// uses it.
		if (BattleController.mode == 2) {
			this.slaveModeSprite = new Animation();
			GameView.loadAnimation(this.slaveModeSprite, BaseActivity.getResourceId("raw.mode_slave"));
		}
	}

	/**
	 * Frees the textures that loadTextures created for this battle and leaves the shared sheets on
	 * GameView loaded. interfaceImages and kingIcons are set to null, so nothing may draw with
	 * this object until loadTextures runs again.
	 */
	public void release() {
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

	/**
	 * Reloads the bullet animation and drops all live cards; it is the counterpart of
	 * releaseBulletSprite.
	 */
	public void resetEffects() {
		this.bulletSprite = new Animation();
		GameView.loadAnimation(this.bulletSprite, BaseActivity.getResourceId("raw.kingarroweffect"));
		this.effectCount = 0;
	}

	public void releaseBulletSprite() {
		TextureLoader.releaseTexture(this.bulletSprite);
	}

	/**
	 * Reloads the three assets that releaseSprites frees and empties both the card and popup
	 * pools, so that nothing draws with a freed texture.
	 */
	public void resetSprites() {
		this.yellowBigNum = new TextureAtlas();
		GameView.queueImage(this.yellowBigNum, BaseActivity.getResourceId("raw.yellow_big_num"));
		this.whiteSmallNum = new TextureAtlas();
		GameView.queueImage(this.whiteSmallNum, BaseActivity.getResourceId("raw.white_small_num"));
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
	 * Finds the first mission of the current chapter in state 3 whose level entry belongs to the
	 * current stage, and stores it in the two statics. clearSlots passes them to
	 * StatusText.buildDescription.
	 */
	private void findActiveUnit() {
		activeUnit = null;
		int i = 0;
		while (i < GameView.playerInfo.missions[GameState2.chapter].length) {
			if (GameView.playerInfo.missions[GameState2.chapter][i].state == 3) {
				NpcEntry entry = BattleMath.getLevelEntry(i, GameView.playerInfo.missions[GameState2.chapter][i].id);
				if (entry.stage == BattleController.stageIndex) {
					activeUnit = entry;
					activeEntry = GameView.playerInfo.missions[GameState2.chapter][i];
					return;
				}
			}
			i++;
		}
	}

	/**
	 * Draws the status banner from barValues row 1 at screenWidth minus its slide. Nothing is
	 * drawn while its target is 0.
	 */
	public void drawLayers() {
		if (barValues[1][1] > 0.0f) {
			float x = ((float) this.screenWidth) - barValues[1][0];
			this.renderer.drawSprite(this.interfaceImages[1], 17, x, 130.0f);
			this.font.setStyle(2, 19, 255, 255, 255, 255);
			this.font.setBackgroundColor(0, 0, 0, 255);
			this.font.drawText2(StatusText.statusMessage, x + 20.0f, 143.0f, -2, 0);
			if (StatusText.wasTruncated) {
				// The marker's x adds target minus current, so it reaches its place only when the
				// banner has fully slid in, and it trails further right while the banner moves.
				this.renderer.drawSprite(this.interfaceImages[0], 32, (1160 - (this.interfaceImages[0].frames[32].width / 2)) + (barValues[1][1] - barValues[1][0]), 126.0f);
			}
		}
	}

	/**
	 * Castle level 14 gives frame 14 / 6 = 2. A result past the gate's last frame is clamped, so
	 * level 30 on a three-frame gate gives frame 2.
	 */
	public void updateHeadFrame() {
		this.headFrame = GameView.playerInfo.castleLevels[GameView.playerInfo.deckIndex] / 6;
		if (this.headFrame >= this.gateImage.frameCount) {
			this.headFrame = this.gateImage.frameCount - 1;
		}
	}

	/**
	 * Resets every per-battle value to its start: empty pools and queues, hidden buttons and bars,
	 * the intro timers, and the king waiting in phase 2. The final steps rebuild the skill costs
	 * and the status text. loadTextures must have run first so that the cooldown maxima are in
	 * place.
	 */
	public void clearSlots() {
		this.animFrames[0] = 0;
		this.animFrames[1] = 0;
		this.scrollOffset = 0.0f;
		this.glowPulse[0] = 0.5f;
		this.glowPulse[1] = 0.0f;
		this.effectCount = 0;
		this.effectCount2 = 0;
		this.enemyCount = 0;
		this.dropCount = 0;
		this.fadeAlpha = 0;
		// setPhase(2) puts the king on his idle clip and resets his bob.
		setPhase(2);
		this.exitFlag = -1;
		this.chainCounts[1] = 0;
		this.chainCounts[0] = 0;
		// The score box starts off screen at screenWidth and slides in from there.
		this.scoreX = (float) this.screenWidth;
		this.camX = (float) this.screenWidth;
		// The camera starts 286 px to the side; the rest of the intro waits until tick has brought
		// it under 20.
		this.cameraX = 286.0f;
		// 200 hides the king so the intro can drop him in; the autoTimer value of 200 further down
		// hides the auto-play figure.
		autoSpeed = 200.0f;
		this.effectTimers[0] = 0;
		this.effectTimers[1] = 0;
		this.effectTimers[2] = 0;
		this.effectTimers[3] = 0;
		// With tick's step of a 300th, at least 1, the flash fades fast at first and slowly near
		// the end: 1500 becomes 1495 on the first tick.
		this.bonusTimer = 1500.0f;
		this.rowSpacing = 110.0f;
		this.pulseTimer = 0;
		// -1 hides every button, and update then slides them in one after another. Buttons 7, 10
		// and 11 are set idle here and appear at once.
		for (int i = 0; i < 13; i++) {
			this.animModes[i] = -1;
			this.animTimers[i] = 0.0f;
			this.flashAlpha2[i] = 0.0f;
			this.flashWidths[i] = 0;
		}
		this.animModes[7] = 1;
		this.animModes[10] = 1;
		this.animModes[11] = 1;
		// The start wait of 160 shrinks by a twentieth per update down to 10 and by a tenth after
		// that, so energy starts flowing after about 77 updates.
		this.cooldown = 160.0f;
		this.actionType = 0;
		this.attackValues[2] = 0.0f;
		this.attackValues[0] = 0.0f;
		// 10000 is the fill needed before the attack gauge enters its full state.
		this.attackValues[1] = 10000.0f;
		this.flashAlpha = 0.0f;
		this.attackOffset = 0;
		this.autoTimer = 200.0f;
		this.active = false;
		this.introDone = false;
		for (int i2 = 0; i2 < 3; i2++) {
			for (int i3 = 0; i3 < 2; i3++) {
				barValues[i2][i3] = 0.0f;
			}
		}
		this.listCount = 0;
		// -1 means no popup is on screen, so updateQueue takes the next queued index.
		this.popup[0] = -1.0f;
		this.subState = 0;
		// In mode 2 the gauge returns to state 0, unless a target lane is already set; if
		// lanePos[0] is already 0, it goes straight to state 2.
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
		// Only the running timers of rows 1 to 6 are cleared; the maxima set by loadTextures stay.
		for (int i4 = 0; i4 < 6; i4++) {
			this.cooldowns[i4 + 1][0] = 0;
		}
		// slotCosts is refreshed before setHints reads it.
		for (int i5 = 0; i5 < 3; i5++) {
			int skillIndex = StatFormulas.getSkillKind(i5, GameView.playerInfo.equippedSkills[GameView.playerInfo.deckIndex][i5]);
			this.slotCosts[i5] = GameView.soldiers[skillIndex].kind;
		}
		// tryAutoSpawn waits 120 updates before the first automatic deploy.
		this.delayTimer = 120;
		StatusText.initHeader();
		StatusText.setHints(this.slotCosts);
		// findActiveUnit must run before buildDescription, which reads the two statics it sets.
		findActiveUnit();
		StatusText.buildDescription(activeUnit, activeEntry);
	}

	/**
	 * Puts the result panel back at step 0 before it is shown: the title 700 px up, the panel at
	 * zero width, no stamp, marker or reward animation, and a freshly rolled button scale.
	 */
	public void resetState() {
		this.phase2 = 0;
		this.displayScore = 0;
		this.scale = 0.0f;
		this.alpha = 1.0f;
		this.scrollY = 700.0f;
		this.badgeIndex = -1;
		this.bobOffsets[1] = 0.0f;
		this.bobOffsets[0] = 0.0f;
		this.markerFrame = -1;
		this.angleIndex = 0;
		this.glowScale = 0.0f;
		this.animTimer = -1;
		this.fadeProgress = 0.0f;
		this.effectTimer = 0;
		this.expandProgress = 0.95f + 0.01f * GameUtils.nextRandom(10);
	}

	/**
	 * Draws the panel's two side pieces at its left and right edges. Each is as tall as frame 0
	 * times scale and centered on frame 0's height: with a frame height of 100 and scale 0.95, a
	 * piece is 95 tall and 2.5 lower. While the title is still dropping (phase2 2 or below), an
	 * additive copy of frame 9 at twice the size lights the left side.
	 */
	private void drawGaugeSegment(float x, float newWidth, float scale) {
		if (this.phase2 <= 2) {
			GLES11.glBlendFunc(1, 1);
			this.renderer.drawSpriteScaled(this.interfaceImages[1], 9, x - this.interfaceImages[1].frames[0].width + 2.0f - 14.0f, 88.0f - this.scrollY - 13.0f, 2.0f);
			GLES11.glBlendFunc(1, 771);
		}
		float gaugeHeight = scale * this.interfaceImages[1].frames[0].height;
		float gaugeTop = 88.0f - this.scrollY;
		float gaugeY = (this.interfaceImages[1].frames[0].height - gaugeHeight) / 2.0f + gaugeTop;
		this.renderer.drawSpriteRect(this.interfaceImages[1], 0, x - this.interfaceImages[1].frames[0].width + 2.0f, gaugeY, this.interfaceImages[1].frames[0].width, gaugeHeight);
		this.renderer.drawSpriteRect(this.interfaceImages[1], 0, x + newWidth - 2.0f, gaugeY, this.interfaceImages[1].frames[0].width, gaugeHeight);
	}

	/**
	 * Skips the result count-up: the shown score jumps to the final score and the panel goes
	 * straight to step 9. A stamp that is already showing jumps to its last frame. The stored
	 * record is copied into game.stageRecords first.
	 */
	public void finishStage() {
		this.game.stageRecords[MapView.battleType] = GameView.playerInfo.stageRecords[MapView.battleType][BattleController.stageIndex];
		this.displayScore = (int) this.game.score;
		this.phase2 = 9;
		this.barWidth = 0.0f;
		if (this.badgeIndex >= 0) {
			this.badgeIndex = this.portraitTexture.count - 1;
		}
	}

	/**
	 * Draws the clear panel at its current scales, with the frame chosen by selectedMode.
	 * scaleHalf is 1 once the panel has settled at scale 2, so the fixed offsets are panel pixels;
	 * the parts that appear from step 8 on use them without scaling.
	 */
	private void drawResultPanel(float scaleX, float alpha) {
		float width = (interfaceImages[1].frames[1].width * scaleX);
		float height = (interfaceImages[1].frames[1].height * alpha);
		float centerX = (com.landetix.text.BattleController.screenWidth - width) / 2.0f;
		float centerY = (com.landetix.text.BattleController.screenHeight - height) / 2.0f;
		float scaleHalf = (scaleX / 2.0f);
		int frame;
		if (com.landetix.sd3.popup.MapView.selectedMode == 0) {
			frame = 1;
		} else if (com.landetix.sd3.popup.MapView.selectedMode == 1) {
			frame = 45;
		} else {
			frame = 53;
		}
		renderer.drawSpriteRect(interfaceImages[1], frame, centerX, centerY, width, height);

		renderer.drawSpriteSized(com.landetix.text.GameView.commonImage, 7, centerX + scaleHalf * 302, centerY + 62 * alpha, scaleHalf, alpha);

		// drawDigitsCentered returns the drawn width. Half of it is kept so the record stamp can
		// sit to the right of the centered score.
		float scoreDigitsWidth = renderer.drawDigitsCentered(centerX + 405 * scaleHalf, centerY + 110 * alpha, displayScore, whiteBigNum, -2, 0, 20, 0, 11, scaleHalf, alpha);

		scoreDigitsWidth /= 2;

		font.setStyle(2, 20, 62, 49, 29, 255);
		renderer.drawSpriteSized(interfaceImages[1], 3, centerX + 201 * scaleHalf, centerY + 202 * alpha, scaleHalf, alpha);
		{
			String timeText = String.format(com.landetix.config.StringTable.getString("GameUI.5"), GameUtils.formatThousands(game.remainingTime));
			font.drawTextScaled(timeText, centerX + 302.5f * scaleHalf, centerY + 221 * alpha, 20, -2, scaleHalf, alpha);
		}
		renderer.drawSpriteSized(interfaceImages[1], 3, centerX + 408 * scaleHalf, centerY + 202 * alpha, scaleHalf, alpha);
		{
			String bonusPtsText = String.format(com.landetix.config.StringTable.getString("GameUI.6"), GameUtils.formatThousands(com.landetix.text.BattleController.bonusPoints));
			font.drawTextScaled(bonusPtsText, centerX + 508.5f * scaleHalf, centerY + 221 * alpha, 20, -2, scaleHalf, alpha);
		}

		// From step 7 the stage list and clear bonus are shown; the coin bonus line is added only
		// when pendingBonus is positive.
		if (phase2 >= 7) {
			// Bonus info text.
			if (com.landetix.text.BattleController.pendingBonus <= 0) {
				com.landetix.text.GameView.gameState.sprites.drawStageList(centerX + 263, centerY + 256, 0.8f, 58.0f, com.landetix.text.BattleController.stageIndex, 1, false);
				font.setStyle(2, 19, 255, 255, 255, 255);
				font.setBackgroundColor(0, 0, 0, 255);
				String clearBonusText = String.format(com.landetix.config.StringTable.getString("GameUI.7"), GameUtils.formatThousands(com.landetix.text.GameView.stageInfo.levelCosts[com.landetix.sd3.popup.MapView.selectedMode][com.landetix.text.BattleController.stageIndex]));
				font.drawTextScaled(clearBonusText, centerX + width / 2, centerY + 339 * alpha, 20, -1, scaleHalf, alpha);
			} else {
				com.landetix.text.GameView.gameState.sprites.drawStageList(centerX + 263, centerY + 256, 0.8f, 58.0f, com.landetix.text.BattleController.stageIndex, 1, false);
				font.setStyle(2, 19, 255, 255, 255, 255);
				font.setBackgroundColor(0, 0, 0, 255);
				String clearBonusText = String.format(com.landetix.config.StringTable.getString("GameUI.9"), GameUtils.formatThousands(com.landetix.text.GameView.stageInfo.levelCosts[com.landetix.sd3.popup.MapView.selectedMode][com.landetix.text.BattleController.stageIndex]));
				font.drawTextScaled(clearBonusText, centerX + 460 * scaleHalf, centerY + 329 * alpha, 10, -1, scaleHalf, alpha);
				{
					renderer.drawSpriteRect(interfaceImages[1], 46, centerX + 492 * scaleHalf, centerY + 321 * alpha, 33.0f * scaleHalf, 38.0f * alpha);
				}
				font.setStyle(2, 19, 255, 255, 255, 255);
				font.setBackgroundColor(0, 0, 0, 255);
				{
					String coinsText = com.landetix.config.StringTable.getString("GameUI.11") + com.landetix.text.BattleController.pendingBonus;
					font.drawTextScaled(coinsText, centerX + 530 * scaleHalf, centerY + 329 * alpha, 0, -1, scaleHalf, alpha);
				}
			}
		}

		// Last line of text drawn; shown again under the reward popup.
		String text = null;
		if (phase2 >= 8) {
			// The tint follows the slide: at a barWidth of 115 the section is at half strength,
			// and at 0 it is at full strength.
			float fadeHalf = (1.0f - ((float) barWidth * 1.0f / 0xe6));
			com.landetix.graphics.GlRenderer.setTintColor(fadeHalf, fadeHalf, fadeHalf, fadeHalf);
			// Clips drawing to the panel so the sliding section is hidden outside it.
			renderer.setViewRect(((int) (centerX)), ((int) (centerY)), ((int) (width)), ((int) (height)));
			renderer.drawSprite(com.landetix.text.GameView.commonImage, 17, (centerX - barWidth) + -25, centerY + 314 + bobOffsets[0] / 1.5f);
			// Difficulty 3 has its own frames; the other difficulties use 32 plus the difficulty
			// and 23 plus the difficulty.
			if (game.difficulty == 3) {
				renderer.drawSprite(com.landetix.text.GameView.commonImage, 78, (32 + centerX - barWidth), centerY + 226);
			} else {
				renderer.drawSprite(com.landetix.text.GameView.commonImage, 32 + game.difficulty, (32 + centerX - barWidth), centerY + 226);
			}

			renderer.drawSprite(com.landetix.text.GameView.commonImage, 18, (17 + centerX - barWidth) + -20, centerY + 348 - bobOffsets[0]);
			if (game.difficulty == 3) {
				renderer.drawSprite(com.landetix.text.GameView.commonImage, 77, (30 + centerX - barWidth), centerY + 364);
			} else {
				renderer.drawSprite(com.landetix.text.GameView.commonImage, 23 + game.difficulty, (30 + centerX - barWidth), centerY + 364);
			}

			// Up to startLevel, the plain level number and green bar are shown. Past it, the
			// number is counted from startLevel and a different bar and icon are used.
			if (game.lastMap <= com.landetix.text.GameView.startLevel) {
				{
					String nextStageText = com.landetix.config.StringTable.getString("GameUI.12") + game.lastMap;
					font.setStyle(1, 30, 192, 226, 33, 255);
					font.setBackgroundColor(0, 0, 0, 255);
					font.drawText2(nextStageText, (96 + centerX - barWidth), centerY + 379, -4, 0);
				}
				{
					// Bar background, then the filled part
					renderer.drawSprite(interfaceImages[1], 34, centerX + 24 - barWidth, centerY + 406);
					// The fill width is the bar frame's width times resultTotals[0] /
					// resultTotals[1]: 40 of 100 on a 200 px bar fills 80 px.
					float expBarWidth = (interfaceImages[1].frames[35].width * ((float) game.resultTotals[0] / game.resultTotals[1]));
					renderer.drawSpriteQuad(interfaceImages[1], 35, (38 + centerX - barWidth), centerY + 415, 0, 0, expBarWidth, interfaceImages[1].frames[35].height);
				}
			} else {
				{
					String nextStageText = com.landetix.config.StringTable.getString("GameUI.13") + (game.lastMap - com.landetix.text.GameView.startLevel);
					font.setStyle(1, 24, 203, 0, 241, 255);
					font.setBackgroundColor(0, 0, 0, 255);
					font.drawText2(nextStageText, (96 + centerX - barWidth) + 26, centerY + 379, -4, 0);
				}
				{
					renderer.drawSprite(com.landetix.text.GameView.commonImage, 79, (96 + centerX - barWidth) + 2, (centerY + 379) - 4);
					// Bar background, then the filled part
					renderer.drawSprite(interfaceImages[1], 55, 25 + centerX - barWidth, 399 + centerY);
					float expBarWidth = (interfaceImages[1].frames[56].width * ((float) game.resultTotals[0] / game.resultTotals[1]));
					renderer.drawSpriteQuad(interfaceImages[1], 56, (centerX - barWidth + 41), centerY + 413, 0, 0, expBarWidth, interfaceImages[1].frames[56].height);
				}
			}

			if (com.landetix.text.BattleController.hitCounter > 0) {
				font.setStyle(2, 14, 255, 255, 255, 255);
				font.setBackgroundColor(0, 0, 0, 255);
				String comboText = (com.landetix.config.StringTable.getString("GameUI.14") + com.landetix.text.BattleController.hitCounter);
				float comboTextWidth = TextRenderer.measureSpacedWidth(comboText, -1.0f);
				renderer.drawSpriteRect(com.landetix.text.GameView.commonImage, 38, centerX - comboTextWidth / 2 + (95 - 26 - barWidth), 436 + centerY, 26, 27);
				font.drawText2(comboText, (95 + centerX - barWidth), (436 + centerY + 15), -1, 20);
			}
			// From step 9 the gained amount and the level-up animation are shown. text keeps this
			// line so the reward popup below can show it again.
			if (phase2 >= 9) {

				{
					font.setStyle(2, 14, 0, 252, 255, 255);
					font.setBackgroundColor(0, 0, 0, 255);
					text = com.landetix.config.StringTable.getString("GameUI.15") + game.resultTotals[3];
					font.drawText2(text, (85 + centerX - barWidth), (417 + 8 + centerY), -1, 0);
				}
				if (markerFrame >= 0) {
					renderer.drawText(buttonN, 90 + centerX, 228 + centerY, markerFrame);
				}
			}

			if (phase2 > 10 && glowEnabled) {
				// Additive blending for the glow
				GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
				renderer.drawSpriteRotatedQuad(com.landetix.text.GameView.commonImage, 16, centerX + 181, centerY + 265, com.landetix.text.GameView.commonImage.frames[16].width / 2, com.landetix.text.GameView.commonImage.frames[16].height / 2, glowScale, 0.84000003f);
				GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
				renderer.drawSprite(com.landetix.text.GameView.overlayAnim, 1, 145 + centerX, (228 + centerY) + bobOffsets[0] / 2);
			}

			// A reward exists when resultData[0] is 0 or more. Before step 11 only the closed box
			// shows, sliding with barWidth. After that, the reward type picks the icon: types 1
			// and 3 are amounts and type 6 is a unit whose code is in resultData[1].
			if (com.landetix.text.BattleController.resultData[0] >= 0) {
				if (phase2 <= 10) {
					renderer.drawTextScaled(buttonA, 710 + centerX + barWidth, centerY + 400, 0.65f, angleIndex);
				} else {
					renderer.drawSprite(interfaceImages[1], 31, 645 + centerX, 285 + centerY);
					// Additive blending for the glow
					GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
					renderer.drawSpriteRotatedQuad(com.landetix.text.GameView.commonImage, 16, 713 + centerX, 303 + centerY, com.landetix.text.GameView.commonImage.frames[16].width / 2, com.landetix.text.GameView.commonImage.frames[16].height / 2, glowScale, 1.05f);
					GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);

					int iconW;
					int iconH;
					float iconX;
					String bonusText;

					switch (com.landetix.text.BattleController.resultData[0]) {
						case 1:
							iconW = com.landetix.text.GameView.commonImage.frames[38].width;
							iconH = com.landetix.text.GameView.commonImage.frames[38].height;
							iconX = (centerX + 713) - iconW * 0.7f / 2;
							float iconY = (300 + centerY - iconH * 0.7f / 2);

							renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 38, iconX, iconY, 0.7f);
							bonusText = com.landetix.config.StringTable.getString("GameUI.16") + GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]);

							font.setStyle(2, 24, 255, 210, 0, 255);
							font.setBackgroundColor(0, 0, 0, 255);
							font.drawTextScaled(bonusText, centerX + 713, iconY + 77, 20, -2, 0.7f, 0.7f);
							break;
						case 3:
							iconW = com.landetix.text.GameView.commonImage.frames[57].width;
							iconH = com.landetix.text.GameView.commonImage.frames[57].height;
							iconX = (centerX + 713) - iconW * 0.7f / 2;
							float potionY = (300 + centerY - iconH * 0.7f / 2);

							renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 57, iconX, potionY, 0.7f);
							bonusText = com.landetix.config.StringTable.getString("GameUI.17") + GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]);

							font.setStyle(2, 24, 255, 210, 0, 255);
							font.setBackgroundColor(0, 0, 0, 255);
							font.drawTextScaled(bonusText, centerX + 713, potionY + 77, 20, -2, 0.7f, 0.7f);
							break;
						case 6:
							// unitRecord is a scratch record, reused so drawUnit can draw the
							// reward unit at level 1.
							unitRecord.stage = com.landetix.text.BattleController.resultData[1];
							unitRecord.level = 1;

							com.landetix.text.GameView.gameState.sprites.drawUnit(unitRecord, centerX + 660, centerY + 253, 0.7f, -1, false, false, false, false, false, false, false);
							break;
					}
				}
			} else {
				renderer.drawSprite(interfaceImages[1], 5, 645 + centerX + barWidth, 328 + centerY);
			}
			// The clip ends before the buff icons, which sit on the panel's top edge.
			renderer.resetViewRect();
			// Buff icons in a row along the top of the panel
			float xOffset = 35;

			{
				if (com.landetix.text.BattleController.slotB == 1) {

					renderer.drawSprite(interfaceImages[1], 38, centerX + xOffset, centerY + 8 + 33);
					// Each shown icon moves the next one 70 px right, so the icons pack to the
					// left without gaps.
					xOffset += 35 * 2;
				}
			}
			{
				if (com.landetix.text.BattleController.slotA == 1) {

					renderer.drawSprite(interfaceImages[1], 39, centerX + xOffset, centerY + 8 + 33);
					xOffset += 35 * 2;
				}
				if (com.landetix.text.BattleController.randomSeed == 1) {

					renderer.drawSprite(interfaceImages[1], 49, centerX + xOffset, centerY + 8 + 33);
				}
			}
			// The guild icon shows when the setting is on and the label for this stage's group of
			// 7 is non-empty and equal to the player's name.
			if (com.landetix.config.StringTable.getBoolean("BUFF_CAPTURE_GUILD", GameConfig2.hardcoreEnabled) && com.landetix.sd3.popup.MenuTexts.labels[com.landetix.text.BattleController.stageIndex / 7].length() > 0 && com.landetix.sd3.popup.MenuTexts.labels[com.landetix.text.BattleController.stageIndex / 7].compareTo(com.landetix.text.GameView.playerInfo.playerName) == 0) {

				renderer.drawSprite(interfaceImages[1], 67, centerX + xOffset, centerY + 33 + 8);
			}
			{
				// Shown while the player's level is below the configured first-time level.
				if (com.landetix.config.StringTable.getBoolean("FIRST_TIME_LEVEL_BUFF_IS_ON", GameConfig2.pinchEnabled)) {
					if (game.lastMap < com.landetix.config.StringTable.getIntegerOr("FIRST_TIME_BUFF_LEVEL", GameConfig2.maxItems).intValue()) {

						renderer.drawSprite(interfaceImages[1], 47, centerX + 35, centerY + 80 + 32);
					}
				}
			}

			com.landetix.text.GameView.gameState.drawTimer(670 + centerX, 29 + centerY, false);
			com.landetix.graphics.GlRenderer.setTintColor(1, 1, 1, 1);
		}
		// Steps 5 to 8 show one button and steps 9 and 10 none; from step 11, one or two buttons
		// show depending on game.isCurrent.
		if (phase2 >= 5) {
			if (phase2 < 9) {
				com.landetix.text.GameView.gameState.sprites.drawButton(interfaceImages[1], 44, centerX + 286 * scaleHalf, centerY + 366 * alpha, 50000, 0);
			} else if (phase2 >= 11) {
				if (game.isCurrent) {
					{
						com.landetix.text.GameView.gameState.sprites.drawButton(interfaceImages[1], 42, centerX + 286 * scaleHalf, centerY + 366 * alpha, 50000, 0);
					}
				} else {
					{
						com.landetix.text.GameView.gameState.sprites.drawButton(interfaceImages[1], 41, centerX + 423, centerY + 366, 50000, 0);
						{
							// fastScroll dims this button and hides the rate line below it.
							if (com.landetix.sd3.popup.MapView.fastScroll) {
								com.landetix.graphics.GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
							}
							float expandW = interfaceImages[1].frames[40].width * expandProgress;
							float expandH = interfaceImages[1].frames[40].height * expandProgress;

							com.landetix.text.GameView.gameState.sprites.drawButton(interfaceImages[1], 40, 199 + centerX + interfaceImages[1].frames[40].width - expandW, ((centerY + 366 + (interfaceImages[1].frames[40].height - expandH) / 2)), 50003, 0, expandProgress);
							if (com.landetix.sd3.popup.MapView.fastScroll) {
								com.landetix.graphics.GlRenderer.setTintColor(1, 1, 1, 1);
							} else {
								{
									if (GameConfig2.startupLevel == 1) {
										switch (com.landetix.sd3.popup.MapView.selectedMode) {
											default:
												break;
										}
									}

									renderer.drawSpriteSized(interfaceImages[1], 43, centerX + 181 * scaleHalf, centerY + 324 * alpha, scaleHalf, alpha);
									font.setStyle(1, 30, 255, 255, 255, 255);
									font.setBackgroundColor(0, 0, 0, 255);
									String levelText = com.landetix.config.StringTable.getString("GameUI.18") + com.landetix.sd3.popup.MenuData.getRate(com.landetix.text.BattleController.stageIndex);
									font.drawText2(levelText, (181 + centerX + 64), (324 + centerY + 35), -3, 10);
								}
							}
						}
					}
				}
			}
		}

		// Drawn after the panel so the side pieces lie on its edges.
		drawGaugeSegment(centerX, width, alpha);
		if (badgeIndex >= 0) {
			renderer.drawText(portraitTexture, (centerX + 390 + scoreDigitsWidth + 99), centerY + 133, badgeIndex);
		}
		// Step 10 dims the whole screen and shows the reward at full size. fadeTimer starts at 89,
		// so the backdrop alpha is 0 at 89, 0.3 at 94, and holds at 0.6 from 99.
		if (phase2 == 10) {
			{
				float bgAlpha;
				if (fadeTimer < 99) {
					// max 0.6
					bgAlpha = (0.06f * (fadeTimer - 89));
				} else {
					bgAlpha = 0.6f;
				}
				renderer.setColor(0, 0, 0, bgAlpha);
				renderer.drawBox(-10, -10, screenWidth + 20, screenHeight + 20);
				renderer.drawText(buttonA, (screenWidth / 2) - 10, 400, fadeTimer);
			}

			// Over the first 60 ticks the reward grows from 0.7 to full size and rises 70 px: at
			// 30 it is at 0.85 and 35 px up.
			if (animTimer >= 0) {
				float scaleT;
				float timeOffsetY;
				if (animTimer < 60) {
					scaleT = 0.7f + (0.3f * animTimer / 60);
					timeOffsetY = 70 * animTimer / 60;
				} else {
					timeOffsetY = 70;
					scaleT = 1.0f;
				}
				{
					// Additive blending for the glow
					GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
					renderer.drawSpriteRotatedQuad(com.landetix.text.GameView.commonImage, 16, (screenWidth / 2), (276 - timeOffsetY / 2), com.landetix.text.GameView.commonImage.frames[16].width / 2, com.landetix.text.GameView.commonImage.frames[16].height / 2, glowScale, 1.5f * scaleT);
					GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
					switch (com.landetix.text.BattleController.resultData[0]) {
						case 1:
							{
								int iconW = com.landetix.text.GameView.commonImage.frames[38].width;
								int iconH = com.landetix.text.GameView.commonImage.frames[38].height;
								float iconX = (screenWidth / 2) - iconW * scaleT / 2;
								float iconY = (315 - iconH * scaleT / 2) - timeOffsetY;

								renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, 38, iconX, iconY, scaleT);
								String amountText = com.landetix.config.StringTable.getString("GameUI.19") + GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]);
								font.setStyle(2, 24, 255, 210, 0, 255);
								font.setBackgroundColor(0, 0, 0, 255);
								font.drawTextScaled(amountText, screenWidth / 2, iconY + 110 * scaleT, 20, -2, scaleT, scaleT);
								text = String.format(com.landetix.config.StringTable.getString("GameUI.20"), GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]));
							}
							break;
						case 3:
							final int GEMMA_ITEM_ID = 57;
							{
								int iconW = com.landetix.text.GameView.commonImage.frames[GEMMA_ITEM_ID].width;
								int iconH = com.landetix.text.GameView.commonImage.frames[GEMMA_ITEM_ID].height;
								float iconX = (screenWidth / 2) - iconW * scaleT / 2;
								float iconY = (315 - iconH * scaleT / 2) - timeOffsetY;

								renderer.drawSpriteScaled(com.landetix.text.GameView.commonImage, GEMMA_ITEM_ID, iconX, iconY, scaleT);
								String amountText = com.landetix.config.StringTable.getString("GameUI.22") + GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]);
								font.setStyle(2, 24, 255, 210, 0, 255);
								font.setBackgroundColor(0, 0, 0, 255);
								font.drawTextScaled(amountText, screenWidth / 2, iconY + 110 * scaleT, 20, -2, scaleT, scaleT);
								text = String.format(com.landetix.config.StringTable.getString("GameUI.23"), GameUtils.formatThousands(com.landetix.text.BattleController.resultData[1]));
							}
							break;
						case 6:
							{
								float iconX = (screenWidth / 2) - effectSprites[0].frames[0].width * scaleT / 2;
								float iconY = (315 - effectSprites[0].frames[0].height * scaleT / 2) - timeOffsetY;
								unitRecord.stage = com.landetix.text.BattleController.resultData[1];
								unitRecord.level = 1;
								com.landetix.text.GameView.gameState.sprites.drawUnit(unitRecord, iconX, iconY, scaleT, -1, false, false, false, false, false, false, false);
								// The unit code splits into table row code / 1000 and entry code %
								// 1000. Code 2015 is entry 15 of row 2, shown with the number 3.
								com.landetix.text.Item itemRef = com.landetix.text.GameView.itemTable[unitRecord.stage / 1000][unitRecord.stage % 1000];

								text = String.format(com.landetix.config.StringTable.getString("GameUI.25"), itemRef.name, unitRecord.stage / 1000 + 1);
							}
							break;
					}
					// The text box appears at 55 and fades in over 10 ticks while sliding from 12
					// px above its place: at 60 it is at half strength and 6 px up.
					if (animTimer >= 55) {
						float verticalOffset2 = 0;
						if (animTimer < 65) {
							// Fade in and slide down
							float alpha2 = (0.1f * (animTimer - 55));
							com.landetix.graphics.GlRenderer.setTintColor(alpha2, alpha2, alpha2, alpha2);

							verticalOffset2 = (1.2f * (animTimer - 55) - 12);
						}
						renderer.drawSpriteRect(interfaceImages[1], 32, 410, 444 + verticalOffset2, 377, 62);
						font.setStyle(2, 21, 255, 255, 255, 255);
						font.setBackgroundColor(0, 0, 0, 255);
						font.drawText2(text, screenWidth / 2, 463 + verticalOffset2, -2, 20);
						font.setBackgroundColor(0, 0, 0, 255);
						font.drawText2(com.landetix.config.StringTable.getString("GameUI.28"), screenWidth / 2, 486 + verticalOffset2, -2, 20);
						if (animTimer < 65) {
							com.landetix.graphics.GlRenderer.setTintColor(1, 1, 1, 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Draws the clear panel, then the title plate while the title is still dropping.
	 */
	public void drawClearScreen() {
		drawResultPanel(this.scale, this.alpha);
		if (phase2 <= 2) {
			renderer.drawSprite(interfaceImages[1], 7, com.landetix.text.BattleController.screenWidth / 2 - (interfaceImages[1].frames[7].width / 2), 91 - this.scrollY + 118);
		}
	}

	/**
	 * Advances the clear panel by one step of its state machine. From step 8 on, except in step
	 * 10, it also bobs parts and runs the level-up animation.
	 */
	public void updateClearScreen() {
		switch (this.phase2) {
			case 0:
				// The title eases toward -10 by a third of the gap, so from 700 it goes to about
				// 463 on the first update. Reaching -9 starts the bounce.
				scrollY -= (scrollY + 10.0F) / 3.0F;
				if (scrollY <= -9.0f) {
					velocity = 0.5F;
					phase2 = 1;
				}
				break;
			case 1:
				// Steps 1 and 2 bounce the title down and then up, at a speed that grows 5 percent
				// per update, and end at 0.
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
				// The panel overshoots: its width grows toward 2.2 by a fifth of the gap while its
				// height dips toward 0.95. Step 4 then settles both back to 2 and 1 by tenths.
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
					// If the stored record is above 0, the panel goes straight to the count-up;
					// otherwise sound 56 plays first, through step 5.
					if (game.stageRecords[MapView.stageType] > 0) {
						phase2 = 6;
						fadeTimer = 0;
						// stageRecords is overwritten with the stored record before the count-up,
						// so the new-record test after counting compares against that stored
						// value.
						game.stageRecords[MapView.stageType] = GameView.playerInfo.stageRecords[MapView.stageType][BattleController.stageIndex];
						break;
					}
					Sound.PlayEffSnd(56);
					phase2 = 5;
					fadeTimer = 0;
				}
				break;
			case 5:
				phase2 = 6;
				fadeTimer = 0;
				game.stageRecords[MapView.stageType] = GameView.playerInfo.stageRecords[MapView.stageType][BattleController.stageIndex];
				break;
			case 6:
				if (fadeTimer < 30) {
					fadeTimer++;
				}
				if (displayScore < (int) game.score) {
					// count the shown score up, in steps that grow with the shown value
					int remaining = (int) game.score - displayScore;
					float total = game.score;
					float remainingF = remaining;
					// Each step is a fraction of the part already shown: a 30th above 100000, a
					// 20th above 10000, a 10th above 1000, a 5th above 100, a third above 10, and
					// otherwise 1. With 12000 shown of 50000 the step is 600, so the count speeds
					// up as it grows.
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
					// fadeTimer has reached 30.
					break;
				}
				// Once the count and 30 ticks are done, a score above the stored record plays
				// sound 57 and runs the stamp; otherwise the experience section starts sliding in.
				if (fadeTimer >= 30) {
					if (game.stageRecords[MapView.stageType] < game.score) {
						Sound.PlayEffSnd(57);
						phase2 = 7;
						badgeIndex = 0;
						break;
					}
					phase2 = 8;
					barWidth = 250.0F;
				}
				break;
			case 7:
				// The flash is triggered on frame 11 of the stamp animation.
				if (badgeIndex == 11) {
					BattleController.flashLevel = 50.0F;
				}
				if (++badgeIndex >= portraitTexture.count - 1) {
					phase2 = 8;
					barWidth = 250.0F;
				}
				break;
			case 8:
				// barWidth shrinks by a tenth per update, so 250 reaches 5 after 38 updates and
				// step 9 starts.
				barWidth -= barWidth / 10.0F;
				if (barWidth <= 5.0F) {
					phase2 = 9;
					fadeTimer = 0;
				}
				angleIndex = (angleIndex + 1) % 89;
				break;
			case 9:
				barWidth -= barWidth / 10.0F;
				if (fadeTimer < 30) {
					fadeTimer++;
				}
				// move pending experience into the bar and level up when it fills
				if (game.resultTotals[2] > 0) {
					int gain;
					// Pending experience moves over a sixth at a time, or 1 at a time when 6 or
					// less is left: 60 pending moves 10, then 8, and so on.
					if (game.resultTotals[2] > 6) {
						gain = game.resultTotals[2] / 6;
					} else {
						gain = 1;
					}
					game.resultTotals[0] += gain;
					game.resultTotals[2] -= gain;
					// A full bar carries the remainder over, raises lastMap and takes the next
					// maximum from stageBonuses, so several levels can be gained in a row.
					if (game.resultTotals[0] >= game.resultTotals[1]) {
						game.resultTotals[0] -= game.resultTotals[1];
						game.lastMap++;
						if (game.lastMap == GameView.milestoneLevel && GameConfig2.postingEnabled) {
							GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("GameUI.29") + GameView.milestoneLevel);
						}
						Sound.PlayEffSnd(59);
						game.resultTotals[1] = GameConfig.stageBonuses[game.lastMap - 1];
						if (markerFrame < 0) {
							markerFrame = 0;
						}
					}
				} else if (fadeTimer >= 30) {
					if (BattleController.resultData[0] >= 0) {
						phase2 = 10;
						fadeTimer = 89;
					} else {
						phase2 = 11;
					}
				}
				angleIndex = (angleIndex + 1) % 89;
				break;
			case 10:
				if (fadeTimer == 150) {
					Sound.PlayEffSnd(66);
				}
				// Past 295 the timer goes back to 234, so the box animation loops frames 234 to
				// 295.
				if (++fadeTimer > 295) {
					fadeTimer = 234;
				}
				glowScale = (glowScale + 1.0F) % 360.0F;
				// animTimer counts only once the timer has passed 230, so the hold lasts 120
				// frames after that. It is not reset here.
				if (fadeTimer >= 230 && ++animTimer >= 120) {
					phase2 = 11;
					if (GameView.rewardNoticePending) {
						GameView.rewardNoticePending = false;
						MenuScreen.pushNotice(String.format(StringTable.getString("GameUI.31"), GameView.entries[15].name), 2);
					}
				}
				break;
			case 11:
				glowScale = (glowScale + 1.0F) % 360.0F;
				break;
			default:
				break;
		}
		// The bob moves 0.2 per update between 0 and 4.
		if (phase2 >= 8 && phase2 != 10) {
			if (bobOffsets[1] == 0f) {
				bobOffsets[0] += 0.2f;
				if (bobOffsets[0] >= 4f) bobOffsets[1] = 1f;
			} else {
				bobOffsets[0] -= 0.2f;
				if (bobOffsets[0] <= 0f) bobOffsets[1] = 0f;
			}
			// The level-up animation plays once to buttonN's last frame and then hides.
			if (markerFrame >= 0 && ++markerFrame >= buttonN.count) {
				markerFrame = -1;
			}
		}
	}

	// Level info panel
	private void drawLevelInfo(float sx, float sy) {
		// Uses the same scaling as the clear panel: sx settles at 2 and scaleX at 1.
		float bgW = interfaceImages[1].frames[1].width * sx;
		float bgH = interfaceImages[1].frames[1].height * sy;
		float bgX = (BattleController.screenWidth  - bgW) / 2.0f;
		float bgY = (BattleController.screenHeight - bgH) / 2.0f;
		float scaleX = sx / 2.0f;
		if (MapView.stageType == 0) renderer.drawSpriteRect(interfaceImages[1], 1,  bgX, bgY, bgW, bgH);
		else if (MapView.stageType == 1) renderer.drawSpriteRect(interfaceImages[1],45,  bgX, bgY, bgW, bgH);
		else renderer.drawSpriteRect(interfaceImages[1],53,  bgX, bgY, bgW, bgH);

		font.setStyle(1, 51, 255, 255, 255, 255);
		font.setBackgroundColor(0, 0, 0, 255);
		font.drawTextScaled(StringTable.getString("GameUI.32"), bgX + 410.0f * scaleX,
					bgY + 73.0f * sy, 20, -4, scaleX, sy);

		font.setStyle(2, 18, 50, 40, 21, 255);
		font.drawTextScaled(StringTable.getString("GameUI.33"), bgX + 410.0f * scaleX,
					bgY + 126.0f * sy, 20, -2, scaleX, sy);
		renderer.drawSpriteSized(interfaceImages[1], 4, bgX + 126.0f * scaleX, bgY + 223.0f * sy, scaleX, sy);

		renderer.drawSpriteSized(interfaceImages[1], 37, bgX + 468.0f * scaleX, bgY + 174.0f * sy, scaleX, sy);

		// From step 5 the buttons are live. addButton places them, and the price block takes its
		// position and scale from the sprites helper. Before step 5 they are drawn at half tint
		// with the panel's scale.
		if (phase2 >= 5) {
			GlRenderer.setGlobalColor(fadeProgress, fadeProgress, fadeProgress,
				fadeProgress);
			GlRenderer.setTintColor(1, 1, 1, 1);
			renderer.drawText(spinEffect, bgX + 410.0f, bgY + 255.0f, effectFrame);
			GlRenderer.setGlobalColor(1.0f, 1.0f, 1.0f, 1.0f);
			GlRenderer.setTintColor(1, 1, 1, 1);

			GameView.gameState.sprites.addButton(interfaceImages[1], 41, bgX + 444.0f, bgY + 375.0f, 50001, 0);
			GameView.gameState.sprites.addButton(interfaceImages[1], 27, bgX + 180.0f, bgY + 375.0f, 50002, 0);
			String priceStr = GameUtils.formatThousands(PriceData.priceTierA);
			font.setStyle(1, 27, 255, 255, 255, 255);
			// The style must be set before measuring so the width matches the drawn text. The
			// block is a 32 px coin plus the text, centered on x 200 of the button: a 100 px text
			// gives a 132 px block starting 134 px in.
			float blockW = 32f + TextRenderer.measureTextWidth(priceStr, -2f);
			float blockX = GameView.gameState.sprites.buttonX + (200f - blockW/2f) * GameView.gameState.sprites.buttonScale;
			this.renderer.drawSpriteRect(GameView.commonImage, 39, blockX,
				GameView.gameState.sprites.buttonY + 15f * GameView.gameState.sprites.buttonScale,
				32f * GameView.gameState.sprites.buttonScale, 38f * GameView.gameState.sprites.buttonScale);
			blockX += 32f * GameView.gameState.sprites.buttonScale;
			font.setBackgroundColor(0, 0, 0, 255);
			font.drawTextScaled(priceStr, blockX,
				GameView.gameState.sprites.buttonY + (7f + 15f) * GameView.gameState.sprites.buttonScale, 0, -2, GameView.gameState.sprites.buttonScale, GameView.gameState.sprites.buttonScale);
		} else {
			GlRenderer.setTintColor(.5f, .5f, .5f, .5f);
			renderer.drawSpriteSized(interfaceImages[1], 41, bgX + 444.0f * scaleX, bgY + 375.0f * sy, scaleX, sy);

			renderer.drawSpriteSized(interfaceImages[1], 27, bgX + 180.0f * scaleX, bgY + 375.0f * sy, scaleX, sy);
			String priceStr = GameUtils.formatThousands(PriceData.priceTierA);
			font.setStyle(1, 27, 255, 255, 255, 255);
			float blockW = 32f + TextRenderer.measureTextWidth(priceStr, -2f);
			float blockX = bgX + (380f - blockW/2f) * scaleX;
			this.renderer.drawSpriteRect(GameView.commonImage, 39, blockX, bgY + 390f * sy, 32f * scaleX, 38f * sy);
			blockX += 32f * scaleX;
			font.setBackgroundColor(0, 0, 0, 255);
			font.drawTextScaled(priceStr, blockX, bgY + (7f + 390f) * sy, 0, -2, scaleX, sy);
			GlRenderer.setTintColor(1, 1, 1, 1);
		}
		drawGaugeSegment(bgX, bgW, sy);
	}

	/**
	 * Draws the fail panel, then its title plate while the title is still dropping. The plate uses
	 * frame 8 but is centered with frame 7's width.
	 */
	public void drawFailScreen() {
		drawLevelInfo(scale, alpha);

		// title plate while it is still sliding in
		if (this.phase2 <= 2) {
			renderer.drawSprite(interfaceImages[1],
				8,
				BattleController.screenWidth / 2 - interfaceImages[1].frames[7].width / 2,
				(float) (91.0F - scrollY + 118.0F));
		}
	}

	/**
	 * The first five steps match updateClearScreen. Step 5 then fades in the spinning effect and
	 * loops its frames. The bob here runs on every update, 0.1 per update between 0 and 5.
	 */
	public void updateFailScreen() {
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

	/**
	 * Mode 2 only: draws the gauge animation in the corner and a bar filled to lanePos[0] /
	 * lanePos[1].
	 */
	private void drawGauge() {

		if(BattleController.mode != 2) return;

		renderer.drawText(this.slaveModeSprite, screenWidth, GameConfig.screenHeight, this.subTimer);

		float p = interfaceImages[0].frames[12].width * this.game.lanePos[0] / this.game.lanePos[1];

		float x = 400f + 620f;
		float y = 250f + 1;

		renderer.drawSprite(interfaceImages[0], 16, (x), (y));
		renderer.drawSpriteQuad(interfaceImages[0], 12, (x), (y), 0f, 0f, p, interfaceImages[0].frames[12].height);

	}

	/**
	 * Mode 2 only. Each state plays its own clip of slaveModeSprite: state 0 loops 0 to 76, state
	 * 1 plays 77 to 246 and then returns to state 0, and state 2 stops at 416 and from then on
	 * asks the controller for target 0 on every update.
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
				if (++this.subTimer > 416) {
					this.subTimer = 416;
					this.game.requestTarget(0, 90);
				}
				break;
		}
	}

	/**
	 * Changes the mode 2 gauge state. It is ignored once a target lane is set or after state 2 is
	 * reached, since state 2 is final. Asking for state 1 costs one point of lanePos[0], and at 0
	 * the state is forced to 2 with sound 39: with lanePos[0] at 1, state 1 empties it and ends in
	 * state 2.
	 */
	public void setSubState(int newState, float deltaTime) {
		if (game.targetLane >= 0) return;
		if (subState == ACTION_TWO) return;
		// state 1 drains the gauge by one
		if (newState == 1) {
			game.lanePos[0] -= 1.0f;
		}
		if (game.lanePos[0] <= 0.0f) {
			game.lanePos[0] = 0.0f;
			Sound.PlayEffSnd(39);
			newState = ACTION_TWO;
		}
		subState = newState;
		// Each state starts subTimer at the first frame of its clip.
		switch (newState) {
			case MODE_NORMAL:  subTimer = 0;   break;
			case MODE_ACTIVE:  subTimer = 77;  break;
			case ACTION_TWO:  subTimer = 247; break;
		}
	}

	/**
	 * Draws, in this order, the background, the base and king layer, and the mode 2 gauge.
	 */
	public void render() {
		float r, g, b;
		r = 0.05f;
		g = 0.05f;
		b = 0.05f;
		GLES11.glClearColor(r, g, b, 1.0f);
		GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);

		// With options[3] at 0 a fixed frame is drawn. Otherwise frame animFrames[0] fades out
		// while the next of the four fades in: at an animFrames[1] of 150 both have alpha 0.5, and
		// at 300 tick moves on to the next frame.
		if(!game.isEnabled) {
			// animated backgrounds cross-fade between two frames
			if (MapView.stageType == 0) {
				if(GameView.playerInfo.options[3] == 0) {
					renderer.drawSpriteRect(interfaceImages[0], 28,-100,-100,1400,604);
				} else {
					float alpha = 1f - (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					renderer.drawSpriteRect(interfaceImages[0], 28 + animFrames[0],-100,-100,1400,604);
					alpha = (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					renderer.drawSpriteRect(interfaceImages[0], 28 + (animFrames[0]+1)%4 ,-100,-100,1400,604);
					GlRenderer.setTintColor(1,1,1,1);
				}
			} else if(MapView.stageType == 1) {
				if(GameView.playerInfo.options[3] == 0) {
					renderer.drawSpriteRect(interfaceImages[0], 65,-100,-100,1400,604);
				} else {
					float alpha = 1f - (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					renderer.drawSpriteRect(interfaceImages[0], 65 + animFrames[0],-100,-100,1400,604);
					alpha = (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					renderer.drawSpriteRect(interfaceImages[0], 65 + (animFrames[0]+1)%4 ,-100,-100,1400,604);
					GlRenderer.setTintColor(1,1,1,1);
				}
			} else {
				if(GameView.playerInfo.options[3] == 0) {
					renderer.drawSpriteRect(interfaceImages[0], 69,-100,-100,1400,604);
				} else {
					float alpha = 1f - (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					renderer.drawSpriteRect(interfaceImages[0], (69 + animFrames[0]),-100,-100,1400,604);
					alpha = (animFrames[1]/3f) * 0.01f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
					renderer.drawSpriteRect(interfaceImages[0], (69 + (animFrames[0]+1)%4) ,-100,-100,1400,604);
					GlRenderer.setTintColor(1,1,1,1);
				}
			}
		}

		// With isEnabled, interface frame 23 replaces the backdrop and the animated background
		// above is skipped.
		if(game.isEnabled) {

			renderer.drawSprite(interfaceImages[1], 23, 140.0F, 0.0F);

			this.game.drawOverlay(.1f);
		} else {
			if(GameView.playerInfo.options[3] == 0) {
				renderer.drawSprite(backdrop,0,0,85);
			} else {
				// scrolling backdrop, drawn twice to wrap around
				renderer.drawSprite(backdrop,0,-this.scrollX2,85);
				// The second copy fills the gap the first one leaves: with a 1280 px backdrop
				// scrolled by 300, it starts at 980 and is screenWidth minus 980 wide.
				renderer.drawSpriteQuad(backdrop,0,backdrop.frames[0].width - this.scrollX2,85,0,0,this.screenWidth - (backdrop.frames[0].width - this.scrollX2),backdrop.frames[0].height);
			}
		}

		// The glow layer is drawn twice, 1042 px apart, to match tick's wrap of scrollOffset. The
		// second copy fades in over the first 30 px after a wrap.
		if(!game.isEnabled && GameView.playerInfo.options[3] != 0) {
			if(MapView.stageType == 0) {
				float alpha = this.glowPulse[0];
				GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
				renderer.drawSpriteScaled(this.interfaceImages[0],27,-this.scrollOffset,GameConfig.screenHeight - 210,2f);
				if(this.scrollOffset < 30f) {
					alpha = alpha * this.scrollOffset/30f;
					GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
				}
				renderer.drawSpriteScaled(this.interfaceImages[0],27,-this.scrollOffset + 1042.0f,GameConfig.screenHeight - 210,2f);

				GlRenderer.setTintColor(1,1,1,1);
			} else {
				float alpha = this.glowPulse[0];
				GlRenderer.setTintColor(alpha * 0.6f,alpha * 0.6f,alpha * 0.6f,alpha);
				renderer.drawSpriteScaled(this.interfaceImages[0],27,-this.scrollOffset,GameConfig.screenHeight - 210,2f);
				if(this.scrollOffset < 30f) {
					alpha = alpha * this.scrollOffset/30f;
					GlRenderer.setTintColor(alpha * 0.6f,alpha * 0.6f,alpha * 0.6f,alpha);
				}
				renderer.drawSpriteScaled(this.interfaceImages[0],27,-this.scrollOffset + 1042.0f,GameConfig.screenHeight - 210,2f);

				GlRenderer.setTintColor(1,1,1,1);
			}
		}

		// The drawOverlay calls sit between layers, so moving a draw call past one of them changes
		// what covers it.
		game.drawOverlay(.4f);

		drawWindows();

		game.drawOverlay(1f);

		drawGauge();

	}

	/**
	 * Draws the base, the king or the auto-play figure, the gate and the base front. Every x
	 * subtracts cameraX, so the scene pans as the camera settles.
	 */
	private void drawWindows() {

		//base
		renderer.drawSprite(interfaceImages[0], 1,  baseX - cameraX, 25 + baseY);

		if(autoSpeed < 200f) {

			// In the full attack state the king uses frames from 62 on, and the skill effect is
			// drawn beside him.
			if(this.actionType == 3) {

				BattleMath.applyLevelBonus(2,GameView.playerInfo.characters[GameView.playerInfo.selectedIndex],this.portrait);

				renderer.drawText(iconA, costs[0] + 100 - cameraX,245 + autoSpeed, 62 + frame);
				renderer.drawText(extraEffect, costs[0] + 100 + 60 - cameraX,245 + autoSpeed, effectFrame);

			} else {

				BattleMath.applyLevelBonus(1,GameView.playerInfo.characters[GameView.playerInfo.selectedIndex],this.portrait);

				renderer.drawText(iconA, costs[0] + 100 - cameraX,245 + autoSpeed, frame);
			}

		}

		if(autoTimer < 200f) {

			BattleMath.applyLevelBonus(3,GameView.playerInfo.characters[GameView.playerInfo.selectedIndex],this.portrait);

			renderer.drawText(iconB, costs[0] + 100 - cameraX,245 + autoTimer, frame);
			if(this.actionType == 3) renderer.drawText(extraEffect, costs[0] + 100 + 60 - cameraX,245 + autoTimer, effectFrame);
		}

		renderer.drawSprite(gateImage, this.headFrame,116 + this.baseX - cameraX,345 + this.baseY);

		// Gate flash overlay, faded by fadeAlpha.
		if(this.fadeAlpha > 0) {
			float alpha = this.fadeAlpha * 0.05f;
			GlRenderer.setTintColor(alpha,alpha,alpha,alpha);
			renderer.drawSprite(this.interfaceImages[0],24,116 + this.baseX - cameraX,345 + this.baseY);
			GlRenderer.setTintColor(1,1,1,1);
		}

		renderer.drawSprite(interfaceImages[0], 0, baseX - cameraX,207 + this.baseY);
	}

	/**
	 * Queues a popup index; once ten are waiting, further ones are dropped.
	 */
	public void addEntry(int unitH) {
		if(this.listCount > 9) return;

		queue[this.listCount] = unitH;
		this.listCount++;
	}

	/**
	 * Draws the active popup: its title, then its text placed after the title's measured width
	 * plus 42 px.
	 */
	private void drawPopup() {

		if(popup[0] < 0) return;

		int index = (int) popup[1];

		renderer.drawSprite(interfaceImages[1], 2, popup[2], 82);

		font.setStyle(1, 53, 255, 234, 0, 255);

		font.setBackgroundColor(0, 0, 0, 255);
		font.drawText2(StringTable.getString(GameConfig.STAGE_TEXT_KEYS[index][0]), popup[2] + 32, 111, -3, 0);

		float x = TextRenderer.measureSpacedWidth(StringTable.getString(GameConfig.STAGE_TEXT_KEYS[index][0]), -3) + 32 + 10;

		font.setStyle(2, 23, 255, 255, 255, 255);
		font.setBackgroundColor(0, 0, 0, 255);
		font.drawText2(StringTable.getString(GameConfig.STAGE_TEXT_KEYS[index][1]), popup[2] + x, 136, 0, 0);

	}

	/**
	 * Appends a pending spawn to lane 0, or to lane 1 when isHold is set; when the lane already
	 * holds five, the spawn is ignored. row and col are stored in every entry, but only lane 1
	 * uses them, as the spinner's power and speed at spawn time.
	 */
	public void addChain(int enemyIdx, int value, boolean isHold, int row, int col) {
		if (chainCounts[isHold ? 1 : 0] >= 5) return;
		chainData[isHold ? 1 : 0][chainCounts[isHold ? 1 : 0]][0] = enemyIdx;
		chainData[isHold ? 1 : 0][chainCounts[isHold ? 1 : 0]][1] = value;
		chainData[isHold ? 1 : 0][chainCounts[isHold ? 1 : 0]][2] = 0;
		chainData[isHold ? 1 : 0][chainCounts[isHold ? 1 : 0]][3] = row;
		chainData[isHold ? 1 : 0][chainCounts[isHold ? 1 : 0]][4] = col;
		++chainCounts[isHold ? 1 : 0];
	}

	/**
	 * Takes the next free popup from the pool. Type 0 is the energy icon jump, types 1 to 4 are
	 * icons drawn over frame 37 at frame 37 plus type, and types 5 to 9 are numbers with
	 * spriteIndex as the value. Numbers are skipped when settings[3] is 0; the count rises only at
	 * the end, so a skipped number leaves its slot free.
	 */
	public void addEffect(int type, float x, float y, int spriteIndex) {
		if (this.effectCount2 >= 50) return;
		Effect eff = this.effects[this.effectCount2];
		eff.kind = type;
		eff.x = x;
		eff.y = y;
		eff.scale = 1.0f;
		switch (type) {
			case 0: {
				// Type 0 moves by a seventh of frame 25's size, spread over its jump.
				eff.velocityX = this.interfaceImages[0].frames[25].width / 7.0f;
				eff.velocityY = this.interfaceImages[0].frames[25].height / 7.0f;
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4: {
				eff.angle = 0.0f;
				eff.scale = 1.8f;
				eff.spriteIndex = 37 + type;
				// Icons are kept at least 100 px from the right edge.
				if (eff.x >= this.screenWidth - 100) {
					eff.x = this.screenWidth - 100;
				}
				break;
			}
			case 5: {
				if (GameView.playerInfo.settings[3] == 0) return;
				eff.spriteIndex = spriteIndex;
				break;
			}
			case 6:
			case 7: {
				if (GameView.playerInfo.settings[3] == 0) return;
				eff.spriteIndex = spriteIndex;
				eff.scale = 1.0f;
				break;
			}
			case 8:
			case 9: {
				if (GameView.playerInfo.settings[3] == 0) return;
				eff.spriteIndex = spriteIndex;
				eff.scale = 1.4f;
				break;
			}
		}
		eff.timer = 0;
		++this.effectCount2;
	}

	/**
	 * Removes a popup by shifting every later entry down one. The order of live popups is kept,
	 * and a caller looping over the pool must revisit the same index.
	 */
	public void removeEffect(int index) {
		for (int i = index; i < this.effectCount2 - 1; ++i) {
			Effect.copyFrom(effects[i], effects[i + 1]);
		}
		--this.effectCount2;
	}

	/**
	 * Types 5 to 9 fade out after 30 ticks, by 0.1 per tick, and reach 0 at 40, when updateEffect
	 * removes them.
	 */
	public void drawEffect(int index) {
		Effect eff = this.effects[index];
		switch (eff.kind) {
			case 0: {
				this.renderer.drawSprite(this.interfaceImages[0], 25, eff.x, eff.y);
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4: {
				this.renderer.drawSpriteRotated(this.interfaceImages[0], 37, eff.x, eff.y, eff.angle, eff.scale);
				// The icon is drawn at 1.2 times the popup's scale, centered on its point.
				float f1 = eff.x - this.interfaceImages[0].frames[eff.spriteIndex].width * eff.scale / 2.0f * 1.2f;
				float f2 = eff.y - this.interfaceImages[0].frames[eff.spriteIndex].height * eff.scale / 2.0f * 1.2f;
				this.renderer.drawSpriteScaled(this.interfaceImages[0], eff.spriteIndex, f1, f2, 1.2f * eff.scale);
				break;
			}
			case 5: {
				if (eff.timer > 30) {
					float alpha = 1.0f - (eff.timer - 30) * 0.1f;
					GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
				}
				this.renderer.drawDigitsScaled(eff.x, eff.y, eff.spriteIndex, yellowBigNum, -5, 0, 20, 0, eff.scale);
				if (eff.timer > 30) {
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				}
				break;
			}
			case 6:
			case 8: {
				if (eff.timer > 30) {
					float alpha = 1.0f - (eff.timer - 30) * 0.1f;
					GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
				}
				this.renderer.drawDigitsScaled(eff.x, eff.y, eff.spriteIndex, whiteSmallNum, -5, 0, 20, 0, eff.scale);
				if (eff.timer > 30) {
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				}
				break;
			}
			case 7:
			case 9: {
				// Red-tinted digits
				if (eff.timer > 30) {
					float alpha = 1.0f - (eff.timer - 30) * 0.1f;
					GlRenderer.setTintColor(alpha, 0.2f * alpha, 0.2f * alpha, alpha);
				} else {
					GlRenderer.setTintColor(1.0f, 0.2f, 0.2f, 1.0f);
				}
				this.renderer.drawDigitsScaled(eff.x, eff.y, eff.spriteIndex, whiteSmallNum, -5, 0, 20, 0, eff.scale);
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				break;
			}
		}
	}

	/**
	 * Advances one popup and returns true when it should be removed; when a case falls through,
	 * the result is false.
	 */
	public boolean updateEffect(int index) {
		boolean done = false;
		Effect eff = this.effects[index];
		switch (eff.kind) {
			case 0: {
				++eff.timer;
				if (eff.timer >= 30) {
					return true;
				}
				// Type 0 moves by velocity over timer, so its steps shrink: with a velocity of 14
				// it moves 14, 7, about 4.7 and so on over ticks 1 to 6. It moves back on ticks 7
				// and 8 and then rests until 30.
				if (eff.timer < 7) {
					eff.x -= eff.velocityX / eff.timer;
					eff.y += eff.velocityY / eff.timer;
					break;
				}
				if (eff.timer < 9) {
					eff.x += eff.velocityX / eff.timer;
					eff.y -= eff.velocityY / eff.timer;
					break;
				}
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4: {
				// Icons shrink by 0.02 and spin ever slower for 40 ticks. For the first 12 ticks
				// they rise by (12 - timer) * 2 px, 156 px in all, and they end at 100.
				if (eff.timer < 40) {
					eff.scale -= 0.02f;
					eff.angle += (float) (20 - eff.timer / 2);
				}
				if (eff.timer < 12) {
					eff.y -= (float) ((12 - eff.timer) * 2);
				}
				++eff.timer;
				if (eff.timer >= 100) {
					return true;
				}
				break;
			}
			case 5: {
				if (eff.timer >= 30) {
					eff.scale += 0.01f;
				}
				// Numbers rise 1 px per tick for 40 ticks and start growing after 30.
				eff.y -= 1.0f;
				++eff.timer;
				if (eff.timer >= 40) {
					return true;
				}
				// Push the previous number up when this one is too close
				if (this.hoveredIndex >= 0) {
					float gap = Math.abs(this.prevChainY - eff.y);
					if (gap < 30.0f) {
						effects[this.hoveredIndex].y -= (30.0f - gap) / 10.0f;
					}
				}
				// This popup becomes the previous one for the next popup in the same pass, so a
				// crowd of numbers spreads upward.
				this.hoveredIndex = index;
				this.prevChainY = eff.y;
				break;
			}
			case 6:
			case 7:
			case 8:
			case 9: {
				if (eff.timer >= 30) {
					eff.scale += 0.01f;
				}
				eff.y -= 1.0f;
				++eff.timer;
				if (eff.timer >= 40) {
					return true;
				}
				if (this.hoveredIndex >= 0) {
					float gap = Math.abs(this.prevChainY - eff.y);
					if (gap < 30.0f) {
						effects[this.hoveredIndex].y -= (30.0f - gap) / 10.0f;
					}
				}
				this.hoveredIndex = index;
				this.prevChainY = eff.y;
				break;
			}
		}
		return done;
	}

	/**
	 * Adds an explosion. Kinds 0 and 1 start 50 px left of x, with scales 2 and 1.5, and aux is
	 * kept for the shockwave they start.
	 */
	public void addDrop(int type, float x, float y, float aux) {
		if (this.dropCount >= 50) return;
		Effect drop = this.drops[this.dropCount];
		drop.kind = type;
		drop.x = x;
		drop.y = y;
		switch (type) {
			case 0: {
				drop.x -= 50.0f;
				drop.spawnParam = aux;
				drop.scale = 2.0f;
				break;
			}
			case 1: {
				drop.x -= 50.0f;
				drop.spawnParam = aux;
				drop.scale = 1.5f;
				break;
			}
		}
		drop.timer = 0;
		++this.dropCount;
	}

	/**
	 * Uses the same shift-down removal as removeEffect.
	 */
	private void removeDrop(int index) {
		for (int i = index; i < this.dropCount - 1; ++i) {
			Effect.copyFrom(drops[i], drops[i + 1]);
		}
		--this.dropCount;
	}

	/**
	 * Each drop's timer is also its animation frame.
	 */
	private void drawDrops() {
		for (int i = 0; i < this.dropCount; ++i) {
			Effect drop = this.drops[i];
			switch (drop.kind) {
				case 0:
				case 1: {
					Animation anim;
					// In mode 3, kind 0 drops use percentEffect. timer serves as the animation
					// frame.
					if (drop.kind == 0 && GameView.playerInfo.mode == 3) {
						anim = this.percentEffect;
					} else {
						anim = this.fireEffect;
					}
					this.renderer.drawTextScaled(anim, drop.x, drop.y, drop.scale, drop.timer);
				}
			}
		}
	}

	private void updateDrops() {
		for (int i = 0; i < this.dropCount; ++i) {
			Effect drop = this.drops[i];
			switch (drop.kind) {
				case 0: {
					// On its first update a drop hits with a shockwave and adds screen shake. Kind
					// 0 is the stronger: 3, a radius of 150 and 10 shake, against 1, 100 and 5 for
					// kind 1.
					if (drop.timer == 0) {
						this.game.spinner.shockwave(false, drop.x, 3.0f, -1, drop.spawnParam, 150.0f, 1);
						BattleController.shakeAmount += 10.0f;
					}
					++drop.timer;
					// Both kinds use fireEffect.count for their lifetime, including drops drawn
					// with percentEffect.
					if (drop.timer >= this.fireEffect.count - 1) {
						this.removeDrop(i);
						--i;
					}
					break;
				}
				case 1: {
					if (drop.timer == 0) {
						this.game.spinner.shockwave(false, drop.x, 1.0f, -1, drop.spawnParam, 100.0f, 1);
						BattleController.shakeAmount += 5.0f;
					}
					++drop.timer;
					if (drop.timer >= this.fireEffect.count - 1) {
						this.removeDrop(i);
						--i;
					}
				}
			}
		}
	}

	// Popup state machine: slide in, hold, slide out, then take the next queued entry
	private void updateQueue() {
		// With no popup up, the front index is taken and the rest of the queue moves forward.
		if (this.popup[0] < 0.0f) {
			if (this.listCount > 0) {
				this.popup[0] = 0.0f;
				this.popup[1] = this.queue[0];
				this.popup[2] = this.screenWidth;
				for (int i = 0; i < this.listCount - 1; ++i) {
					this.queue[i] = this.queue[i + 1];
				}
				--this.listCount;
			}
		} else {
			switch ((int) this.popup[0]) {
				case 0: {
					// Slides in from the right by a twentieth of the distance to 400 and switches
					// to holding at 420: from x 1280 the first step moves 44 px.
					if (this.popup[2] > 420.0f) {
						this.popup[2] -= (this.popup[2] - 400.0f) / 20.0f;
						if (this.popup[2] <= 420.0f) {
							this.popup[0] = 1.0f;
						}
					}
					break;
				}
				case 1: {
					// Drifts left 1 px per update from 420 to 360, about 60 updates.
					this.popup[2] -= 1.0f;
					if (this.popup[2] <= 360.0f) {
						this.popup[0] = 2.0f;
					}
					break;
				}
				case 2: {
					// Leaves to the left, aiming at -1500 with growing steps, and is done past
					// -630.
					this.popup[2] -= (this.popup[2] + 1500.0f) / 20.0f;
					if (this.popup[2] < -630.0f) {
						this.popup[0] = -1.0f;
					}
					break;
				}
			}
		}
	}

	/**
	 * Adds a pickup or shot at (x, y); weaponType chooses its first state. Type 3 homes in on the
	 * attack gauge, while types 0, 4, 7, 10 and 20 launch in a random arc and fall. variant is the
	 * amount it pays, and sourceChain picks its sprite, or -1 for the default one.
	 */
	public void addShot(int weaponType, float x, float y, int variant, int sourceChain) {
		if (this.enemyCount >= 100) return;
		Effect shot = this.enemies[this.enemyCount];
		shot.state = weaponType;
		shot.x = x;
		shot.y = y;
		shot.scale = 1.0f;
		switch (weaponType) {
			case 3: {
				shot.scale += GameUtils.nextRandom(10) * 0.1f + 1.0f;
				// Adding 630 and wrapping gives the angle plus 270, which matches updateEnemies
				// moving by the sine in x and minus the cosine in y.
				shot.targetAngle = (630.0f + GameUtils.angleDegrees(this.aimX, this.aimY, shot.x, shot.y)) % 360.0f;
				if (GameUtils.nextRandom(100) < 50) {
					shot.angle = shot.targetAngle + GameUtils.nextRandom(360);
				} else {
					shot.angle = shot.targetAngle - GameUtils.nextRandom(360);
				}
				shot.speed = 1.0f;
				shot.spread = 300;
				shot.amount = variant;
				shot.timer = GameUtils.nextRandom(100);
				shot.chainIndex = sourceChain;
				shot.timer = 0;
				++this.enemyCount;
				return;
			}
			case 0: {
				// -315 degrees is the same direction as 45 degrees; nextRandom(900) tenths of a
				// degree are added to it. vy is the negated sine because y grows downward.
				double rad = (-315.0f + GameUtils.nextRandom(900) * 0.1f) * Math.PI / 180.0;
				shot.vx = (float) Math.cos(rad) * 15.0f;
				shot.vy = -((float) Math.sin(rad) * 18.0f);
				shot.chainIndex = sourceChain;
				shot.amount = variant;
				// A shot with a chain sprite skips the fall and starts bobbing at once.
				if (sourceChain >= 0) {
					shot.state = 1;
					break;
				}
				break;
			}
			case 4:
			case 7: {
				// Types 4 and 7 both become coin state 4; type 7 is drawn bigger.
				shot.state = 4;
				double rad = (-315.0f + GameUtils.nextRandom(900) * 0.1f) * Math.PI / 180.0;
				shot.vx = (float) Math.cos(rad) * 15.0f;
				shot.vy = -((float) Math.sin(rad) * 18.0f);
				shot.amount = variant;
				if (weaponType == 7) {
					shot.scale = 1.1f;
				} else {
					shot.scale = 0.7f;
				}
				shot.alpha = 1.0f;
				break;
			}
			case 10: {
				double rad = (-315.0f + GameUtils.nextRandom(900) * 0.1f) * Math.PI / 180.0;
				shot.vx = (float) Math.cos(rad) * 15.0f;
				shot.vy = -((float) Math.sin(rad) * 18.0f);
				shot.chainIndex = sourceChain;
				shot.amount = variant;
				break;
			}
			case 20: {
				shot.state = 20;
				double rad = (-315.0f + GameUtils.nextRandom(900) * 0.1f) * Math.PI / 180.0;
				shot.vx = (float) Math.cos(rad) * 15.0f;
				shot.vy = -((float) Math.sin(rad) * 18.0f);
				shot.amount = variant;
				shot.scale = 0.7f;
				shot.alpha = 1.0f;
				shot.timer = 0;
				++this.enemyCount;
				return;
			}
		}
		shot.timer = 0;
		++this.enemyCount;
	}

	public void removeShot(int index) {
		for (int i = index; i < this.enemyCount - 1; ++i) {
			Effect.copyFrom(enemies[i], enemies[i + 1]);
		}
		--this.enemyCount;
	}

	/**
	 * Draws each live shot by its state: 0 to 2 are energy shots, 3 the homing glow, 4 to 6 coins,
	 * and 20 to 22 the other pickup. Coins and the other pickup use their full art only on screen
	 * 50.
	 */
	public void drawShots() {
		for (int i = 0; i < this.enemyCount; ++i) {
			Effect shot = this.enemies[i];
			switch (shot.state) {
				case 0:
				case 1: {
					float sx = shot.x;
					float sy = shot.y;
					if (shot.chainIndex >= 0) {
						this.renderer.drawSprite(this.game.counter.sprites[1].atlas, shot.chainIndex, sx, sy);
					} else {
						this.renderer.drawSprite(this.interfaceImages[0], 6,
								sx - this.interfaceImages[0].frames[6].width / 2,
								sy - this.interfaceImages[0].frames[6].height / 2);
					}
					break;
				}
				case 2: {
					// State 2 fades with its scale as it nears the target.
					GlRenderer.setTintColor(shot.scale, shot.scale, shot.scale, shot.scale);
					float sx = shot.x;
					float sy = shot.y;
					if (shot.chainIndex >= 0) {
						this.renderer.drawSprite(this.game.counter.sprites[1].atlas, shot.chainIndex, sx, sy);
					} else {
						this.renderer.drawSprite(this.interfaceImages[0], 6,
								sx - this.interfaceImages[0].frames[6].width / 2,
								sy - this.interfaceImages[0].frames[6].height / 2);
					}
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
					break;
				}
				case 3: {
					if (GameView.playerInfo.settings[3] <= 0) break;
					// Additive glow that fades in and out over the shot's lifetime
					GLES11.glBlendFunc(1, 1);
					float alpha;
					// Alpha rises from 0.1 to 0.6 over timer 0 to 50 and falls back by 100;
					// updateEnemies wraps timer at 100.
					if (shot.timer < 50) {
						alpha = 0.1f + shot.timer * 0.01f;
					} else {
						alpha = 0.1f + (100 - shot.timer) * 0.01f;
					}
					GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
					this.renderer.drawSpriteCenterScaled(this.interfaceImages[0], 5, shot.x, shot.y, shot.scale);
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
					GLES11.glBlendFunc(1, 771);
					break;
				}
				case 4:
				case 5: {
					if (GameView.screenId == 50) {
						float sx = shot.x - GameView.commonImage.frames[38].width / 2 * shot.scale;
						float sy = shot.y - GameView.commonImage.frames[38].height * shot.scale + 3.0f * shot.scale;
						this.renderer.drawSpriteScaled(GameView.commonImage, 38, sx, sy, shot.scale);
					} else {
						float sx = shot.x - GameView.commonImage.frames[57].width / 2 * 0.7f;
						float sy = shot.y - GameView.commonImage.frames[57].height / 2 * 0.7f;
						this.renderer.drawSpriteScaled(GameView.commonImage, 57, sx, sy, 0.7f);
					}
					break;
				}
				case 6: {
					GlRenderer.setTintColor(shot.alpha, shot.alpha, shot.alpha, shot.alpha);
					if (GameView.screenId == 50) {
						float sx = shot.x - GameView.commonImage.frames[38].width / 2 * shot.scale;
						float sy = shot.y - GameView.commonImage.frames[38].height * shot.scale;
						this.renderer.drawSpriteScaled(GameView.commonImage, 38, sx, sy, shot.scale);
					} else {
						float sx = shot.x - GameView.commonImage.frames[57].width / 2 * 0.7f;
						float sy = shot.y - GameView.commonImage.frames[57].height / 2 * 0.7f;
						this.renderer.drawSpriteScaled(GameView.commonImage, 57, sx, sy, 0.7f);
					}
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
					break;
				}
				case 20:
				case 21: {
					if (GameView.screenId == 50) {
						float sx = shot.x - GameView.commonImage.frames[39].width / 2 * shot.scale;
						float sy = shot.y - GameView.commonImage.frames[39].height * shot.scale + 3.0f * shot.scale;
						this.renderer.drawSpriteScaled(GameView.commonImage, 39, sx, sy, shot.scale);
					}
					break;
				}
				case 22: {
					GlRenderer.setTintColor(shot.alpha, shot.alpha, shot.alpha, shot.alpha);
					if (GameView.screenId == 50) {
						float sx = shot.x - GameView.commonImage.frames[39].width / 2 * shot.scale;
						float sy = shot.y - GameView.commonImage.frames[39].height * shot.scale;
						this.renderer.drawSpriteScaled(GameView.commonImage, 39, sx, sy, shot.scale);
					}
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
					break;
				}
			}
		}
	}

	/**
	 * Moves every live shot one step. Energy shots fall (state 0), bob for 30 updates (1) and then
	 * fly to the point (274, 539) (2); coins do the same toward (95, 180), and homing shots (3)
	 * chase aimX, aimY. Removing an entry steps i back so the shifted next entry is not skipped.
	 */
	public void updateEnemies() {
		for (int i = 0; i < enemyCount; i++) {
			final Effect fx = enemies[i];
			switch (fx.state) {
				case 0:
					fx.x += fx.vx;
					fx.y += fx.vy;
					// Gravity adds 1 to vy per update; a falling shot lands 30 px above
					// GameConfig.screenHeight.
					fx.vy += 1;
					if (fx.vy > 0 && fx.y >= GameConfig.screenHeight - 30) {
						fx.y = GameConfig.screenHeight - 30;
						fx.state = 1;
						fx.timer = 0;
					}
					break;
				case 1:
					if (fx.timer % 30 < 15) {
						fx.y -= 0.2f;
					} else {
						fx.y += 0.2f;
					}
					if (++fx.timer >= 30) {
						// While a target lane is set, shots keep bobbing and do not fly in.
						if (game.targetLane < 0) {
							fx.state = 2;
							fx.angle = GameUtils.angleDegrees(274, 539, fx.x, fx.y) - 40.0f;
						}
						fx.timer = 0;
					}
					break;
				case 2: {
					// timer / 2 is integer division, so the speed rises by 1 every second update
					// up to 20. The angle is reset to the direct line plus 40 minus timer, so the
					// offset shrinks one degree per update over 40 updates.
					float v = fx.timer / 2;
					if (v > 20.0f) {
						v = 20.0f;
					}
					fx.x -= (float) Math.cos(fx.angle * 3.141592653589793 / 180.0) * v;
					fx.y -= (float) Math.sin(fx.angle * 3.141592653589793 / 180.0) * v;
					float a = GameUtils.angleDegrees(274, 539, fx.x, fx.y);
					if (fx.timer < 40) {
						fx.angle = a + 40.0f - fx.timer;
						++fx.timer;
					}
					float dist = GameUtils.distance(274, 539, fx.x, fx.y);
					// Within 120 px the shot shrinks, from scale 1 at 120 to 0 at 20: at 70 it is
					// 0.5.
					if (dist < 120.0f) {
						fx.scale = (dist - 20.0f) * 0.01f;
					}
					if (dist <= 20.0f) {
						// Energy is paid only while no target lane is set, but the shot is removed
						// either way.
						if (game.targetLane < 0) {
							pulseTimer = 10;
							// The encoded copy guards the value against memory editing
							if (game.encodedValue != NativeUtils.Net_Encode((int) energy[0])) {
								System.err.println("ERR 0");
								GameView.setErrorCode(700);
								game.failed = true;
							}
							energy[0] += fx.amount;
							Sound.PlayEffSnd(17);
							// Energy is capped at the maximum; in mode 1 a full bar asks the
							// controller for target 0.
							if (energy[0] > energy[1]) {
								energy[0] = energy[1];
								if (BattleController.mode == 1) {
									game.requestTarget(0, 90);
								}
							}
							game.encodedValue = NativeUtils.Net_Encode((int) energy[0]);
						}
						removeShot(i--);
					}
					break;
				}
				case 3: {
					// Speed grows by 0.05 while under 10, and the shot turns 4 degrees per update
					// toward targetAngle.
					final float v3 = fx.speed;
					if (fx.speed < 10.0f) {
						fx.speed += 0.05f;
					}
					fx.x += (float) Math.sin(fx.angle * 3.141592653589793 / 180.0) * v3;
					fx.y -= (float) Math.cos(fx.angle * 3.141592653589793 / 180.0) * v3;
					++fx.timer;
					fx.timer %= 100;
					// Turn step by step toward the target angle
					if ((int) fx.angle < (int) fx.targetAngle) {
						fx.angle += 4.0f;
						if (fx.angle >= fx.targetAngle) {
							fx.angle = fx.targetAngle;
						}
						break;
					}
					if ((int) fx.angle > (int) fx.targetAngle) {
						fx.angle -= 4.0f;
						if (fx.angle <= fx.targetAngle) {
							fx.angle = fx.targetAngle;
						}
						break;
					}
					// Once the shot faces its target, a new target angle is taken from the current
					// aim with a random spread that shrinks by 100 each time. A spread of 300
					// gives three jittered turns before the shot heads straight in and speeds up
					// to 15.
					fx.targetAngle = (630.0f + GameUtils.angleDegrees(aimX, aimY, fx.x, fx.y)) % 360.0f;
					if (fx.spread > 0) {
						if (GameUtils.nextRandom(100) < 50) {
							fx.targetAngle += GameUtils.nextRandom(fx.spread);
						} else {
							fx.targetAngle -= GameUtils.nextRandom(fx.spread);
						}
						fx.spread -= 100;
						break;
					}
					if (fx.speed < 15.0f) {
						fx.speed += 0.1f;
					}
					// The shot is absorbed within 1.8 times its speed; in the full state its
					// amount is scaled by attackValues[3] / 10000.
					if (GameUtils.distance(aimX, aimY, fx.x, fx.y) < fx.speed * 1.8f) {
						if (actionType == 3) {
							attackValues[0] += fx.amount * attackValues[3] / 10000.0f;
						} else {
							attackValues[0] += fx.amount;
						}
						flashAlpha = 1;
						if (attackValues[0] > attackValues[1]) {
							attackValues[0] = attackValues[1];
						}
						removeShot(i--);
					}
					break;
				}
				case 4:
					fx.x += fx.vx;
					fx.y += fx.vy;
					fx.vy++;
					// In the thief scene (40) items land at the bottom edge, not 30 px above it.
					if (GameView.sceneId == 40) {
						if (fx.vy > 0 && fx.y >= GameConfig.screenHeight) {
							fx.y = GameConfig.screenHeight;
							fx.state = 5;
							fx.timer = 0;
						}
					} else if (fx.vy > 0 && fx.y >= GameConfig.screenHeight - 30) {
						fx.y = GameConfig.screenHeight - 30;
						fx.state = 5;
						fx.timer = 0;
					}
					break;
				case 5:
					if (fx.timer % 30 < 15) {
						fx.y -= 0.2f;
					} else {
						fx.y += 0.2f;
					}
					if (++fx.timer >= 30) {
						fx.state = 6;
						fx.angle = GameUtils.angleDegrees(95, 180, fx.x, fx.y) - 40.0f;
						fx.timer = 0;
					}
					break;
				case 6: {
					float v2 = fx.timer / 2;
					if (v2 > 20.0f) {
						v2 = 20.0f;
					}
					fx.x -= (float) Math.cos(fx.angle * 3.141592653589793 / 180.0) * v2;
					fx.y -= (float) Math.sin(fx.angle * 3.141592653589793 / 180.0) * v2;

					if (GameView.sceneId == 40) {
						float a2 = GameUtils.angleDegrees(274, 539, fx.x, fx.y);
						if (fx.timer < 40) {
							fx.angle = a2 + 40.0f - fx.timer;
							++fx.timer;
						}
						float dist2 = GameUtils.distance(274, 539, fx.x, fx.y);
						if (dist2 < 120.0f) {
							fx.alpha = (dist2 - 20.0f) * 0.01f;
						}
						if (dist2 <= 20.0f) {
							if (game.game.raidPopup.scoreHash != NativeUtils.Net_Encode((int) game.game.raidPopup.board.shownScore[1])) {
								GameView.setErrorCode(700);
								game.game.raidPopup.exiting = true;
							}
							// In the thief scene (40) the item pays into the exchange points instead of the
							// payout. Amount is divided by 100, so 250 adds 2.5. The encoded copy
							// only covers the int part, so fractions build up unchecked.
							game.game.raidPopup.board.shownScore[1] += fx.amount / 100.0f;
							game.game.raidPopup.scoreHash = NativeUtils.Net_Encode((int) game.game.raidPopup.board.shownScore[1]);
							Sound.PlayEffSnd(17);
							removeShot(i--);
						}
						break;
					}
					// Outside the thief scene, coins fly to (95, 180) and pay amount / 100 into
					// game.payout; like energy, its int part is checked against the encoded copy
					// and the copy is rewritten.
					float a2 = GameUtils.angleDegrees(95, 180, fx.x, fx.y);
					if (fx.timer < 40) {
						fx.angle = a2 + 40.0f - fx.timer;
						++fx.timer;
					}
					float dist2 = GameUtils.distance(95, 180, fx.x, fx.y);
					if (dist2 < 120.0f) {
						fx.scale = (dist2 - 20.0f) * 0.01f;
					}
					if (dist2 <= 20.0f) {
						if (game.encodedPayout != NativeUtils.Net_Encode((int) game.payout)) {
							GameView.setErrorCode(700);
							game.failed = true;
						}
						game.payout += fx.amount / 100.0f;
						game.encodedPayout = NativeUtils.Net_Encode((int) game.payout);
						Sound.PlayEffSnd(58);
						removeShot(i--);
					}
					break;
				}
				case 20:
					fx.x += fx.vx;
					fx.y += fx.vy;
					fx.vy++;
					if (GameView.sceneId == 40 && fx.vy > 0 && fx.y >= GameConfig.screenHeight) {
						fx.y = GameConfig.screenHeight;
						fx.state = 21;
						fx.timer = 0;
					}
					break;
				case 21:
					if (fx.timer % 30 < 15) {
						fx.y -= 0.2f;
					} else {
						fx.y += 0.2f;
					}
					if (++fx.timer >= 30) {
						fx.state = 22;
						fx.angle = GameUtils.angleDegrees(95, 180, fx.x, fx.y) - 40.0f;
						fx.timer = 0;
					}
					break;
				// Only the thief scene flies this pickup home, to (625, 539), where it adds 1 to
				// shownBonus[1].
				case 22: {
					float v4 = fx.timer / 2;
					if (v4 > 20.0f) {
						v4 = 20.0f;
					}
					fx.x -= (float) Math.cos(fx.angle * 3.141592653589793 / 180.0) * v4;
					fx.y -= (float) Math.sin(fx.angle * 3.141592653589793 / 180.0) * v4;

					if (GameView.sceneId == 40) {
						float a3 = GameUtils.angleDegrees(625, 539, fx.x, fx.y);
						if (fx.timer < 40) {
							fx.angle = a3 + 40.0f - fx.timer;
							++fx.timer;
						}
						float dist3 = GameUtils.distance(625, 539, fx.x, fx.y);
						if (dist3 < 120.0f) {
							fx.alpha = (dist3 - 20.0f) * 0.01f;
						}
						if (dist3 <= 20.0f) {
							if (game.game.raidPopup.bonusHash != NativeUtils.Net_Encode((int) game.game.raidPopup.board.shownBonus[1])) {
								GameView.setErrorCode(700);
								game.game.raidPopup.exiting = true;
							}
							game.game.raidPopup.board.shownBonus[1] += 1.0f;
							game.game.raidPopup.bonusHash = NativeUtils.Net_Encode((int) game.game.raidPopup.board.shownBonus[1]);
							Sound.PlayEffSnd(17);
							removeShot(i--);
						}
					}
					continue;
				}
				default:
					continue;
			}
		}
	}

	/**
	 * Draws the name label box at screenWidth minus barValues[0][0]. It sets that bar's target to
	 * the box width (icon, text, the optional numbers and 29 px of padding), so the box slides in
	 * just far enough. current and total show only when total is positive.
	 */
	private void drawNameLabel(String label, int current, int total) {
		float startX = GameView.commonImage.frames[28].width * 0.72f + 3.0f;
		font.setStyle(2, 19, 255, 255, 255, 255);
		float textW = TextRenderer.measureSpacedWidth(label, -2.0f);
		float numW = 0.0f;
		if (total > 0) {
			// numW is the slash width plus twice the measured width of total, less 10: room for
			// both numbers around the slash.
			numW = yellowBigNum.frames[12].width + (renderer.measureDigits(total, yellowBigNum, -8, 0, 0, 0.6f) * 2.0f - 10.0f);
		}
		barValues[0][1] = startX + (textW + numW + 14 + 15);
		float boxX = screenWidth - barValues[0][0];

		// Draw box
		renderer.drawSprite(interfaceImages[1], 18, boxX, 88);

		// Draw icon
		float iconX = boxX + 14;
		float iconY = 88;
		renderer.drawSpriteScaled(GameView.commonImage, 28, iconX, iconY, 0.72f);

		// Draw name text
		float textX = iconX + (GameView.commonImage.frames[28].width * 0.72f + 5);
		float textY = 101;
		font.setBackgroundColor(0, 0, 0, 255);
		font.drawText2(label, textX, textY, -2, 0);

		// Draw "current / total" numbers if showing
		float numStartX = textX + (textW - 2);
		if (total > 0) {
			float slashX = numW / 2 + numStartX;
			float slashY = 94;
			renderer.drawSpriteScaled(yellowBigNum, 12, slashX, slashY, 0.6f);

			float hpX = slashX;
			renderer.drawDigitsScaled(hpX, 94, current, yellowBigNum, -8, 0, 10, 0, 0.6f);

			float totalX = yellowBigNum.frames[12].width * 0.6f - 3 + slashX;
			renderer.drawDigitsScaled(totalX, 94, total, yellowBigNum, -8, 0, 0, 0, 0.6f);
		}
	}

	/**
	 * Chooses the label by mode: mode 0 shows lanePos, mode 1 the shown energy over the maximum,
	 * and modes 2 and 3 only the name.
	 */
	private void drawHud() {
		switch (BattleController.mode) {
			case 0:
				drawNameLabel(StringTable.getString(MapConfig.MAP_INFO_HEAD[0]),
						(int) game.lanePos[0], (int) game.lanePos[1]);
				break;
			case 1: {
				String totalEnemyHP = com.landetix.config.StringTable.getString(MapConfig.MAP_INFO_HEAD[1]);
				drawNameLabel(totalEnemyHP, (int) energy[2], (int) energy[1]);
				break;
			}
			case 2:
				drawNameLabel(com.landetix.config.StringTable.getString(MapConfig.MAP_INFO_HEAD[2]), 0, 0);
				break;
			case 3:
				drawNameLabel(com.landetix.config.StringTable.getString(MapConfig.MAP_INFO_HEAD[3]), 0, 0);
				return;
			default:
				return;
		}
	}

	/**
	 * Draws the field layer: the aim launcher and marker while aiming, the popups, the score box,
	 * the label and banner, the two chain countdowns, the intro flashes, the combo animation and
	 * the popup banner.
	 */
	public void drawUnits() {
		int i;
		// While aiming, the launcher turns toward the marker and is clipped to the field; the full
		// attack state uses frames 58 and 59.
		if (phase == 0) {
			renderer.setViewRect(0, 0, screenWidth, GameConfig.screenHeight);

			if (actionType == 3) {
				renderer.drawSpriteRotatedScaled(interfaceImages[0], 58, 125 - interfaceImages[0].frames[22].offsetX, 183 - interfaceImages[0].frames[22].offsetY, interfaceImages[0].frames[22].offsetX, interfaceImages[0].frames[22].offsetY, rotation);
			} else {
				renderer.drawSpriteRotatedScaled(interfaceImages[0], 22, 125 - interfaceImages[0].frames[22].offsetX, 183 - interfaceImages[0].frames[22].offsetY, interfaceImages[0].frames[22].offsetX, interfaceImages[0].frames[22].offsetY, rotation);
			}
			renderer.resetViewRect();

			float x1 = scrollX - interfaceImages[0].frames[23].offsetX;
			float x10 = GameConfig.screenHeight - interfaceImages[0].frames[23].offsetY;
			if (actionType == 3) {
				renderer.drawSpriteRotatedScaled(interfaceImages[0], 59, x1, x10, interfaceImages[0].frames[23].offsetX, interfaceImages[0].frames[23].offsetY, vortexAngle);
			} else {
				renderer.drawSpriteRotatedScaled(interfaceImages[0], 23, x1, x10, interfaceImages[0].frames[23].offsetX, interfaceImages[0].frames[23].offsetY, vortexAngle);
			}
		}

		for (i = 0; i < effectCount2; i++) {
			drawEffect(i);
		}

		scoreX = 1058.0f - renderer.measureDigits((int) game.targetScore, whiteBigNum, -8, 0, 0, 11, 1.0f);

		renderer.drawSprite(interfaceImages[0], 3, camX, 22);
		renderer.drawDigitsCentered(camX + 130, 15, (int) game.targetScore, whiteBigNum, -8, 0, 0, 0, 11, 1.0f, 1.0f);

		drawHud();
		drawLayers();
		game.drawOverlay(0.4f);

		// With isEnabled, an additive glow layer is tiled twice, 2010 px apart, matching tick's
		// wrap.
		if (game.isEnabled) {
			float alpha = glowPulse[0];
			GLES11.glBlendFunc(1, 1);
			GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
			renderer.drawSpriteScaled(interfaceImages[1], 22, -scrollOffset, GameConfig.screenHeight - 295, 5.0f);
			renderer.drawSpriteScaled(interfaceImages[1], 22, -scrollOffset + 2010.0f, GameConfig.screenHeight - 295, 5.0f);
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			GLES11.glBlendFunc(1, 771);
		}
		game.drawOverlay(1.0f);

		// For each chain lane with a waiting spawn, the head entry's timer drives a countdown. A
		// ring turns 6 degrees per tick, one full turn per 60 ticks. The digit frame is 12 + timer
		// / 60, and it pops from 1.5 to 1 and fades in over the first 20 ticks of each 60; at
		// timer 150 it shows frame 14 at full size. Lane 0 is drawn at x 126 and lane 1 at x 1073.
		for (i = 0; i < 2; ++i) {
			if (chainCounts[i] > 0) {
				if (i == 1) {
					// Lane 1 also plays its overlay: frames 0 to 17 over the first 18 ticks, frame
					// 18 held until 138, then frames 18 to 33 until 154.
					if (chainData[i][0][2] < 18) {
						renderer.drawText(overlaySprite, 0, 0, chainData[i][0][2]);
					} else if (chainData[i][0][2] < 138) {
						renderer.drawText(overlaySprite, 0, 0, 18.0f);
					} else if (chainData[i][0][2] < 154) {
						renderer.drawText(overlaySprite, 0, 0, 18 + chainData[i][0][2] - 138);
					}
				}
				game.drawOverlay(0.4f);
				int j = chainData[i][0][2] / 60;
				float x12 = 126 + i * 947;
				float y = 441;
				renderer.drawSpriteRotatedScaled(interfaceImages[0], 114, x12, y, interfaceImages[0].frames[114].offsetX,
						interfaceImages[0].frames[114].offsetY, chainData[i][0][2] * 6);

				int k = chainData[i][0][2] % 60;
				float lastScale = 1.0f;
				if (k < 20) {
					float alpha2 = 0.2f + k * 0.04f;
					GlRenderer.setTintColor(alpha2, alpha2, alpha2, alpha2);
					lastScale = 1.5f - k * 0.025f;
				}

				float scale = lastScale;
				float drawX = x12 + (interfaceImages[0].frames[114].offsetX - (scale * interfaceImages[1].frames[12 + j].width) / 2f);
				float drawY = y + ((interfaceImages[0].frames[114].offsetY - (scale * interfaceImages[1].frames[12 + j].height) / 2f));
				renderer.drawSpriteScaled(interfaceImages[1], 12 + j, drawX, drawY, scale);
				game.drawOverlay(1.0f);
				if (k < 20)
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}

		renderer.setViewRect(0, 0, screenWidth, GameConfig.screenHeight);

		if (bonusTimer > 0) {
			// Both flash sprites fade with bonusTimer / 1500 and move apart by the elapsed amount.
			float bonusLayer = 1.0f * bonusTimer / 1500.0f;
			GlRenderer.setTintColor(bonusLayer, bonusLayer, bonusLayer, bonusLayer);
			renderer.drawSpriteFlippedScaled(interfaceImages[0], 27, -1463.0f - (1500.0f - bonusTimer), -11.0f + (1500.0f - bonusTimer) / 5.0f, 5.14f);
			renderer.drawSpriteScaled(interfaceImages[0], 27, 328.0f + (1500.0f - bonusTimer), 152.0f + (1500.0f - bonusTimer) / 5.0f, 3.57f);
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
		}

		// Each running intro burst grows as its timer falls, with scale 1 + 0.2 * (30 + 20i -
		// timer): for timer 0, the burst is 1.2 at 29 and 6.8 at 1.
		for (i = 0; i < 3; ++i) {
			if (effectTimers[i] > 0) {
				int effectTimer = effectTimers[i];
				float bonusLayer = 0.026999999f * effectTimer;
				GLES11.glBlendFunc(1, 1);
				GlRenderer.setTintColor(bonusLayer, bonusLayer, bonusLayer, bonusLayer);
				renderer.drawSpriteCenterScaled(interfaceImages[0], 110, screenWidth - 110, GameConfig.screenHeight - 120, 1.0f + 0.2f * (30 + 20 * i - effectTimer));
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				GLES11.glBlendFunc(1, 771);
			}
		}

		renderer.resetViewRect();
		if (comboTimer >= 0) {
			renderer.drawText(buttonM, 0, 0, comboTimer);
		}

		game.drawOverlay(1.0f);

		drawPopup();
	}

	/**
	 * Runs the king's clip state machine, switching through setPhase: 0 aims, 1 shoots and 2
	 * waits.
	 */
	private void updateState() {
		switch (phase) {
			case 0:
				frame++;
				// At the end of the aim clip the king holds his last frame and bobs by 0.5 between
				// -1 and 1.
				if (frame > frameEnd) {
					frame = frameEnd;
					if (costs[1] == 0) {
						costs[0] = costs[0] - 0.5f;
						if (costs[0] <= -1.0f) costs[1] = 1;
					} else {
						costs[0] = costs[0] + 0.5f;
						if (costs[0] >= 1.0f) costs[1] = 0;
					}
				}
				if (game.announceTimer <= 0) {
					// In auto play the marker advances until the spinner reports a threat near it
					// or until it passes screenWidth plus 50, and then the king shoots.
					if (game.justEnded) {
						if (game.spinner.isThreatNear(scrollX)) {
							setPhase(1);
							break;
						}
						scrollX += scrollSpeed;
						rotation = GameUtils.angleDegrees(125, 183, scrollX, GameConfig.screenHeight);
						vortexAngle = (vortexAngle + 10.0f) % 360.0f;
						if (scrollX > screenWidth + 50) {
							setPhase(1);
						}
						break;
					}
					// In hand play the marker advances while the touch is held, and shooting
					// starts when the touch is released.
					if (exitFlag < 0) {
						setPhase(1);
					} else {
						scrollX += scrollSpeed + scrollSpeed * 0.06f;
						rotation = GameUtils.angleDegrees(125, 183, scrollX, GameConfig.screenHeight);
						vortexAngle = (vortexAngle + 10.0f) % 360.0f;
						if (scrollX > screenWidth + 50) {
							setPhase(1);
						}
					}
					game.spinner.isThreatNear(scrollX);
				}
				break;
			case 1:
				frame++;
				if (frame > frameEnd) {
					// Each end of the shooting clip uses up one pending shot, and further shots
					// replay frames 23 to 29. After the last shot, a running announcement clears
					// exitFlag so a held touch does not start aiming again.
					pendingCount--;
					if (pendingCount <= 0) {
						setPhase(2);
						if (game.announceTimer > 0) {
							exitFlag = -1;
						}
					} else {
						spawnProjectile();
						frameStart = 23;
						frame = 23;
						frameEnd = 29;
					}
				}
				break;
			case 2:
				frame++;
				if (frame > frameEnd) {
					frame = frameStart;
				}
				// The idle clip loops. Auto play aims again when units are present and no swap is
				// in progress; hand play aims again when a touch is held.
				if (game.justEnded) {
					if (!introDone && game.spinner.activeCount > 0) {
						setPhase(0);
					}
				} else if (exitFlag >= 0) {
					setPhase(0);
				}
				break;
			default:
				break;
		}

		// In the full attack state the skill effect advances two frames per update and wraps.
		if (actionType == 3) {
			effectFrame += 2;
			if (effectFrame >= extraEffect.count) {
				effectFrame -= extraEffect.count;
			}
		}
	}

	/**
	 * Advances the per-frame visuals and the intro, then the chain countdowns, the shake, the
	 * score count and the popup queue. While cameraX is 20 or more, the intro, the king's clip and
	 * the slide-in bars wait.
	 */
	public void tick() {
		animFrames[1]++;
		if (animFrames[1] >= 300) {
			animFrames[0] = (animFrames[0] + 1) % 4;
			animFrames[1] = 0;
		}
		if (fadeAlpha > 0)
			fadeAlpha--;
		float delta;

		// The glow layer scrolls 1 px per tick plus a 30th of cameraX and wraps at its tile width,
		// 2010 or 1042. Its alpha swings between 0 and 0.7 with isEnabled and between 0.5 and 1
		// without.
		if (game.isEnabled) {
			scrollOffset += 1.0F;
			if (cameraX > 0.0F) {
				scrollOffset += cameraX / 30.0F;
			}
			if (scrollOffset >= 2010.0F) {
				scrollOffset -= 2010.0F;
			}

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
			// The backdrop scrolls 0.2 px per tick and wraps at its own width.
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

		for (int i = 0; i < effectCount2; i++) {
			if (updateEffect(i)) {
				removeEffect(i);
				i--;
			}
		}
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
			// Dividing by 1.05 takes 286 below 20 in 55 ticks and to 1 or less in 116.
			cameraX /= 1.05F;
			if (cameraX <= 1.0F) {
				cameraX = 0.0F;
			}
		}
		if (cameraX < 20.0F) {
			// Before the intro finishes, the king drops in: autoSpeed falls from 200 by division
			// by 1.2 and reaches 1 in 30 ticks. Then the tutorial entry for this stage plays, the
			// first burst starts, the screen shakes and active is set.
			if (active)
			{
				// During a swap, the outgoing figure slides away, the incoming one moves in once
				// the outgoing one is past 100, and introDone clears when the incoming figure is
				// nearly in place.
				if (introDone) {
					if (game.justEnded) {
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

				// Timer 0, set to 29, starts timer 1 at 49 when it reaches 3, and timer 1 starts
				// timer 2 at 69 when it reaches 23; each start adds extra shake. Timer 2 ending
				// plays a sound and, with isEnabled, starts timer 3 at 60 for one more sound.
				for (int i = 0; i < 4; i++) {
					if (effectTimers[i] > 0) {
						effectTimers[i]--;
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

				// justStarted turns auto play on once, the first time the intro is over.
				if (game.justStarted) {
					toggleAutoPlay();
					game.justStarted = false;
				}
				updateState();
			} else
			{
				game.autoPlay = true;
				if (autoSpeed > 0.0F) {
					autoSpeed /= 1.2F;
					if (autoSpeed <= 1.0F) {
						game.game.tutorialPopup
								.playIndex(BattleController.stageIndex);
						autoSpeed = 0.0F;

						effectTimers[0] = 29;
						BattleController.shakeAmount += 10.0F;
						active = true;
						Sound.PlayEffSnd(3);

					}
				}
			}

			// The score box eases toward baseX by a twentieth and snaps to it within 1 px.
			if (camX > baseX) {
				if (camX - baseX < 1.0F) {
					camX = baseX;
				} else {
					camX -= (camX - baseX) / 20.0F;
				}
			}
			// The slide-in bars move only once the score box is more than 120 px in.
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

		// While no announcement runs, each chain lane's head timer counts up to 300. Then its unit
		// spawns and is put in state 7, and the rest of the lane moves up one place.
		if (game.announceTimer <= 0) {
			for (int i = 0; i < 2; i++) {
				if (chainCounts[i] > 0) {
					if (++chainData[i][0][2] >= 300) {
						if (i == 0) {
							game.spinner.spawnUnit(
									chainData[i][0][0],
									chainData[i][0][1], false, true, -1);
						} else {
							// The spinner's power and speed are swapped for the queued
							// values only for this spawnUnit call. They must be restored afterwards
							// so later chains keep the spinner's own values.
							int temp = game.spinner.power;
							int temp2 = game.spinner.speed;
							game.spinner.power = chainData[i][0][3];
							game.spinner.speed = chainData[i][0][4];
							game.spinner.spawnUnit(
									chainData[i][0][0],
									chainData[i][0][1], true, true, -1);
							game.spinner.power = temp;
							game.spinner.speed = temp2;
						}
						game.spinner.setLastUnitState(7);
						// Entries 1 to 4 move down to 0 to 3; lowering the count hides the old
						// last entry.
						for (int j = 0; j < chainCounts[i]; j++) {
							if (j < 4) {
								chainData[i][j][0] = chainData[i][j + 1][0];
								chainData[i][j][1] = chainData[i][j + 1][1];
								chainData[i][j][2] = chainData[i][j + 1][2];
								chainData[i][j][3] = chainData[i][j + 1][3];
								chainData[i][j][4] = chainData[i][j + 1][4];
							}
						}
						chainCounts[i]--;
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
		// The shown score closes a fifth of the gap each tick, but at least 1 and never past the
		// score: 100 behind moves 20.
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

	/**
	 * Draws the bars, name, badges and numbers over one actor. History stages and a locked game
	 * hand the drawing to other drawers. Hidden actors, actors in state 3 or 4, and actors whose
	 * hpBarTimer has run out draw nothing. The last 20 ticks of hpBarTimer fade the overlay, 0.05
	 * per tick.
	 */
	public void drawUnitOverlay(ActorState a) {
		// A history stage draws its units' bars from its own panel's sheets.
		if (BattleController.historyMode) {
			game.game.stageController.counter.drawUnit(a);
			return;
		}
		if (a.sizes[0] == -999.0F || a.state == 3 || a.state == 4
				|| a.hpBarTimer <= 0) {
			return;
		}
		if (game.locked) {
			game.game.warScene.fleet.drawActor(a);
			return;
		}

		float delta;
		if (a.hpBarTimer < 20) {
			delta = 0.05F * a.hpBarTimer;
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
			// The bar fills in proportion to offsets[0] / offsets[1]; the facing picks fill frame
			// 12 or 17.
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

			// Actors with a typeId of 1 or more get a second bar below. It fills as skillGauge[0]
			// runs down, and once that reaches 0 it is drawn full with an additive outline.
			if (a.typeId >= 1) {
				y += 11;
				renderer.drawSprite(interfaceImages[0], 16, x,
						y);
				if (a.skillGauge[0] > 0.0F) {
					float bullet_gague =interfaceImages[0].frames[47].width
							* (1.0F - a.skillGauge[0]
									/ a.skillGauge[1]);
					renderer.drawSpriteQuad(interfaceImages[0],
							47, x, y, 0.0F, 0.0F, bullet_gague,
							interfaceImages[0].frames[47].height);
				} else {
					delta = interfaceImages[0].frames[47].width;
					renderer.drawSprite(interfaceImages[0], 47, x,
							y);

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

			// The name and value are centered together over the actor, with 40 px for the type
			// icon in front.
			float width_name = TextRenderer.measureSpacedWidth(
					StatusText.logEntries[a.textId], spacing);
			float xPos = a.sizes[0]
					- (40 + width_name + TextRenderer
							.measureSpacedWidth(
									StatusText.logEntries[a.textId + 1], spacing))
					/ 2;
			float y2 = a.sizes[1] - 42;

			renderer.drawSpriteScaled(labelFont, a.typeId,
					xPos, y2, 0.55F);
			xPos += 40;

			font.drawText2(StatusText.logEntries[a.textId],
					xPos, a.sizes[1] - 32, spacing, 0);
			xPos += width_name;

			font.setStyle(stroke, textSize, 255, 222, 13, 255);
			font.setBackgroundColor(0, 0, 0, 255);
			font.drawText2(StatusText.logEntries[a.textId + 1],
					xPos, a.sizes[1] - 32, spacing, 0);

			// A layer badge takes precedence over a lane badge.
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
			// Each queued number rises 0.8 px per tick, shrinks from 1.3 to 1 over 40 ticks and
			// fades out from 40 to 60: at 50 it is at half strength.
			for (int i = 0; i < a.queueCount; i++) {
				xPos = a.sizes[0]
						- numberFont.frames[a.queue[i][0]].width
						/ 2;
				y2 = a.sizes[1] - 30 - a.queue[i][1] * 0.8F;

				float d;
				if (a.queue[i][1] > 40) {
					float power = 1.0F * (60 - a.queue[i][1]) / 20.0F;
					GlRenderer.setTintColor(power, power, power,
							power);

					d = 1.0F;
				} else {
					d = 1.3F - 0.3F * a.queue[i][1] / 40.0F;
				}

				renderer.drawSpriteCenterScaled(numberFont,
						a.queue[i][0], xPos, y2, d);
				if (a.queue[i][1] > 40) {
					GlRenderer.setTintColor(1.0F, 1.0F, 1.0F,
							1.0F);
				}
			}
		} else {
			// Other actors get the smaller bar, with a level digit from titleText frame power - 1.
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

		// animId 0 and 1 draw frames 109 and 108, scaled by animOffsetY and lifted by animOffsetX;
		// animId 2 plays the heal animation.
		if (a.animId == 0 || a.animId == 1) {
			int animId;

			if (a.animId == 0) {
				animId = 109;
			} else {
				animId = 108;
			}

			GlRenderer.setTintColor(a.animScale,
					a.animScale, a.animScale, a.animScale);
			delta = a.sizes[0] - interfaceImages[0].frames[animId].width / 2
					* a.animOffsetY;
			float block = a.sizes[1] - interfaceImages[0].frames[animId].height / 2
					* a.animOffsetY - a.animOffsetX;

			renderer.drawSpriteScaled(interfaceImages[0],
					animId, delta, block, a.animOffsetY);

			GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		} else if (a.animId == 2) {
			renderer.drawText(iconSheet, a.posX,
					GameConfig.screenHeight + a.posY,
					a.animFrame);
		}

		if (a.hpBarTimer < 20) {
			GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}

	/**
	 * Adds a card effect from the pool: 0 sparks, 1 debris, 2 an arrow with frame n, 3 the bullet
	 * animation, 4 the arrow effect. The alpha argument is stored as the card's angle, and the
	 * card's alpha starts at 1. Kinds that hit their limit return before the count rises, leaving
	 * the slot free.
	 */
	public void spawnEffect(int kind, float x, float y, float alpha, int n) {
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
			// With stats[3] at 0 sparks are limited: a new one is refused when sparkCount + 1
			// reaches 10, so at most nine are live.
			if (GameView.playerInfo.stats[3] == 0 && sparkCount + 1 >= 10) {
				return;
			}
			// The frame set depends on the stage level: 70, 80, or any other.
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
			// Debris is capped at two live pieces, or three when stats[3] is not 0.
			int count = 0;
			for (i = 0; i < effectCount; i++) {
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
			// Spin is 5 plus nextRandom(5) degrees per update in a random direction, and the start
			// speed is 0.1 times nextRandom(15) px upward.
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

	/**
	 * Removes a card by shifting the rest down, and lowers sparkCount when the card was a spark.
	 */
	private void removeEffect2(int index) {
		if (cards[index].kind == 0) {
			sparkCount--;
		}
		for (int i = index; i < effectCount - 1; i++) {
			Effect.copy(cards[i], cards[i + 1]);
		}
		effectCount--;
	}

	/**
	 * Draws one card by kind. Debris fades between 30 and 50 updates and arrows between 50 and
	 * 100, matching the lifetimes in updateEffect2.
	 */
	private void drawEffect2(int index) {
		Effect card = cards[index];
		float alpha;
		switch (card.kind) {
		case 1:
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
			renderer.setViewRect(0, 0,
					screenWidth,
					GameConfig.screenHeight);

			if (card.timer > 50) {
				alpha = 1.0F - (card.timer - 50) * 0.02F;
			} else {
				alpha = 1.0F;
			}
			if (alpha < 1.0F) {
				GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
			}

			int i;
			// Arrow index 0 takes frame arrowFrameCount, index 4 takes frame 4, and any other
			// index takes frame arrowFrameCount + 1.
			if (card.index == 0) {
				i = game.bonusMachine.arrowFrameCount;
			} else if (card.index != 4)
				i = 1 + game.bonusMachine.arrowFrameCount;
			else {
				i = 4;
			}
			float x = card.x - game.bonusMachine.arrowModel.frames[i].offsetX;
			float y = card.y - game.bonusMachine.arrowModel.frames[i].offsetY;

			renderer.drawSpriteRotatedScaled(game.bonusMachine.arrowModel,
					i, x, y,
					game.bonusMachine.arrowModel.frames[i].offsetX,
					game.bonusMachine.arrowModel.frames[i].offsetY,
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

			float x = card.x - game.bonusMachine.arrowEffectModel.frames[5].offsetX;
			float y = card.y - game.bonusMachine.arrowEffectModel.frames[5].offsetY;
			renderer.drawSpriteRotatedScaled(game.bonusMachine.arrowEffectModel,
					5, x, y,
					game.bonusMachine.arrowEffectModel.frames[5].width / 2,
					game.bonusMachine.arrowEffectModel.frames[5].height / 2,
					card.angle);

			if (alpha < 1.0F) {
				GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
			}
			renderer.resetViewRect();
		}
		}
	}

	/**
	 * Starts a king clip: 0 aims with frames 0 to 12 and puts the marker back at 125, 1 shoots
	 * with frames 13 (or 23) to 29, and 2 idles with frames 30 to 61. Shooting fires once at once.
	 * Pet 2 in the full state fires 7 shots in all; otherwise a second shot is added when
	 * nextRandom(10000) is below bonusTotals[3].
	 */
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
			if (GameView.playerInfo.selectedPet == 2 && actionType == 3) {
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

		// Every switch resets the idle bob and starts the clip at frameStart.
		costs[1] = 0.0F;
		costs[0] = 0.0F;
		frame = frameStart;
	}

	/**
	 * In the full attack state the shot carries the pet type plus 1, and pet 2 scatters its start
	 * from 60 px left by 0.4 times nextRandom(300); otherwise the type is 0. One of two sounds
	 * plays at random.
	 */
	private void spawnProjectile() {
		if (actionType == 3) {
			if (GameView.playerInfo.selectedPet == 2) {
				game.bonusMachine.launchAtAngle(rotation, scrollX - 60.0F
						+ 0.4F * GameUtils.nextRandom(300),
						GameView.playerInfo.selectedPet + 1, 1);
			} else {
				game.bonusMachine.launchAtAngle(rotation, scrollX,
						GameView.playerInfo.selectedPet + 1, 1);
			}
		} else {
			game.bonusMachine.launchAtAngle(rotation, scrollX, 0, 1);
		}

		Sound.PlayEffSnd(5 + GameUtils.nextRandom(2));
	}

	public void drawEffects() {
		for (int i = 0; i < effectCount; i++) {
			drawEffect2(i);
		}
	}

	/**
	 * Draws the cards first and then the popups, so the popups lie on top.
	 */
	public void drawAll() {
		for (int i = 0; i < effectCount; i++) {
			drawEffect2(i);
		}
		for (int i = 0; i < effectCount2; i++) {
			drawEffect(i);
		}
	}

	/**
	 * Advances one card and returns true when it should go. Debris falls with a speed that rises
	 * by 0.2 up to 5 and ends at 50; sparks raise alpha by 0.2 for 4 updates and end at 7; bullets
	 * end with their animation; arrows end at 100.
	 */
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

	/**
	 * Updates both pools; each removal steps the index back so the shifted next entry is handled.
	 */
	public void updateBoard() {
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
	 * Sets a HUD button's mode and starts its timer: mode 0 from an offset of 190 px, modes 1 and
	 * 2 from 0.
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

	// =========================================================
	//  Section 1: Utility Draw Methods
	// =========================================================

	// ------------------------------------------------------------------
	//  drawSprite
	//  Draws a button sprite at (x, y) with the given scale, plus the
	//  per-button overlays (unit info, costs, cooldown, flash).
	//  drawMode 1 draws the skill gauge of the unit in that party slot.
	// ------------------------------------------------------------------
	private void drawSprite(TextureAtlas texture, int frame, int buttonIndex, float x, float y,
							float scale, boolean hasFlash, float flashBrightness, int drawMode) {
		// Compute the bounding box of the sprite at this scale
		float scaledW = texture.frames[frame].width * scale;
		float scaledH = texture.frames[frame].height * scale;
		// Centered position
		float centeredX = x - (scaledW - texture.frames[frame].width) / 2.0f;
		// Sizes grow around the center: a 100 px frame at scale 1.1 is 110 wide and starts 5 px
		// further left.
		float centeredY = y - (scaledH - texture.frames[frame].height) / 2.0f;
		if (drawMode == 1) {
			// Gauge mode: draw background frame 21
			renderer.drawSpriteRect(interfaceImages[0], 21, centeredX, centeredY, scaledW, scaledH);
			// Actor of the unit in this party slot
			ActorState actor = game.spinner.units[game.laneBuffer[buttonIndex - 4]];
			// laneBuffer maps the party slot to a spinner unit, so gauge mode needs a deployed
			// unit on buttons 4 to 6. While skillGauge[0] is above 0 the icon is gray, with a lit
			// part from the bottom whose height is the icon less 20 px, times 1 - gauge / max: a
			// 120 px icon at half gauge lights 50 px.
			if (actor.skillGauge[0] > 0) {
				// Gray body
				GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 1.0f);
				renderer.drawSpriteRect(texture, frame, centeredX, centeredY, scaledW, scaledH);
				// Restore color
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				// Draw the lit part from the bottom
				renderer.drawSpriteQuad10(
						texture, frame,
						centeredX + 0, centeredY + 8 * scale,           // top-left screen position
						0, 8,              // UV offset (crop top 8 rows)
						texture.frames[frame].width,             // source width
						texture.frames[frame].height - 20 - (texture.frames[frame].height - 20) * actor.skillGauge[0] / actor.skillGauge[1],  // source height (remaining portion)
						scaledW,                    // dest width
						scaledH - 20f * scale - (scaledH - 20f * scale) * actor.skillGauge[0] / actor.skillGauge[1]      // dest height
				);
			} else {
				// Apply dark tint when not bright
				if (flashBrightness <= 0) {
					GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 1.0f);
				}
				// Draw icon full size
				renderer.drawSpriteRect(texture, frame, centeredX, centeredY, scaledW, scaledH);
				// Restore color
				if (flashBrightness <= 0) {
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				}
			}
		} else {
			// ----------------------------------------------------------
			// Draw button icon
			// ----------------------------------------------------------
			// Dim buttons 1-6 in mode 1
			if (BattleController.mode == 1) {
				if (buttonIndex >= 1 && buttonIndex <= 6) {
					GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
				}
			}
			renderer.drawSpriteRect(texture, frame, centeredX, centeredY, scaledW, scaledH);
			if (buttonIndex >= 4 && buttonIndex <= 6) {
				// ----------------------------------------------------------
				// Party unit buttons: draw unit icon + text
				// ----------------------------------------------------------
				int partySlotUnitId = GameView.playerInfo.partySlots[GameView.playerInfo.currentParty][buttonIndex - 4];
				if (partySlotUnitId >= 0) {
					int unitId = buttonIndex - 4;
					if (game.laneBuffer[unitId] != -100) {
						UnitRecord unit = GameView.playerInfo.units.get(GameView.playerInfo.partySlots[GameView.playerInfo.currentParty][unitId]);
						// Draw unit icon
						renderer.drawSpriteSized(GameView.unitFrames, unit.stage / 1000, centeredX + 2 * scale, centeredY + 4 * scale, 0.82f * scale, 0.82f * scale);
						// Free units show their text at 72 px; priced units add a coin icon left
						// of the text, which starts at 76.
						if (unit.price == 0) {
							// Draw bonus/HP marker
							if (unit.bonus > 0) {
								renderer.drawSpriteSized(GameView.commonImage, 80 + unit.bonus, centeredX - 3 * scale, centeredY + 70 * scale, 0.5f * scale, 0.5f * scale);
							} else if (unit.hp > 0) {
								renderer.drawSpriteSized(GameView.commonImage, 65 + unit.hp, centeredX + 3 * scale, centeredY + 70 * scale, 0.5f * scale, 0.5f * scale);
							}
							font.setStyle(2, 25, 255, 255, 255, 255);
							font.setBackgroundColor(0, 0, 0, 255);
							font.drawTextScaled(unit.description, centeredX + 72 * scale, centeredY + 123 * scale, 20, -2, scale, scale);
						} else {
							// Draw bonus/HP marker
							if (unit.bonus > 0) {
								renderer.drawSpriteSized(GameView.commonImage, 80 + unit.bonus, centeredX - 3 * scale, centeredY + 70 * scale, 0.5f * scale, 0.5f * scale);
							} else if (unit.hp > 0) {
								renderer.drawSpriteSized(GameView.commonImage, 65 + unit.hp, centeredX + 3 * scale, centeredY + 64 * scale, 0.5f * scale, 0.5f * scale);
							}
							float priceX = centeredX + 76 * scale;
							font.setStyle(2, 25, 255, 255, 255, 255);
							font.setBackgroundColor(0, 0, 0, 255);
							// scaledH and scaledW are reused here. The later steps that read them
							// skip buttons 4 to 6, whose slotCosts are 0.
							scaledH = font.drawTextScaled(unit.description, priceX, centeredY + 123 * scale, 20, -2, scale, scale);
							// Draw price coin icon (common image frame 71) left of the text
							scaledW = TextRenderer.measureSpacedWidth(unit.description, -2) / 2.0f;
							renderer.drawSpriteSized(GameView.commonImage, 71, centeredX + (79 - scaledW) * scale, centeredY + 105 * scale, 0.7f * scale, 0.7f * scale);
						}
					}
				}
			}
			// Remove dark tint
			if (BattleController.mode == 1) {
				if (buttonIndex >= 1 && buttonIndex <= 6) {
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				}
			}
		}
		// ----------------------------------------------------------
		// Coin counter (buttonIndex == 9)
		// ----------------------------------------------------------
		if (buttonIndex == 9) {
			// Draw the button background frame
			renderer.drawSpriteRect(texture, frame, centeredX, centeredY, scaledW, scaledH);
			// Grays the button from the bottom in proportion to tickCount out of 900: at 450 the
			// lower half is gray.
			if (GameView.playerInfo.tickets > 0 && game.tickCount > 0) {
				// Gray out the bottom part of the button in proportion to tickCount / 900
				float fillHeight = texture.frames[frame].height * game.tickCount / 900;
				float offset = texture.frames[frame].height - fillHeight;
				GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 1.0f);
				renderer.drawSpriteQuad10(
						texture, frame,
						centeredX, centeredY + offset * scale, // top-left screen position
						0, offset, // UV offset
						texture.frames[frame].width, // source width
						fillHeight, // source height
						scaledW, // dest width
						fillHeight * scale  // dest height
				);
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
			// Draw the coin count
			renderer.drawDigitsScaled(
					centeredX + 80 * scale,
					centeredY + 5 * scale,
					GameView.playerInfo.tickets,
					whiteMidNum, -6, 0, 10, 0, 0.6f * scale  // scale
			);
		} else if (drawMode == 0) {
			// ----------------------------------------------------------
			// Cost text below unit buttons (buttonIndex in [1..6])
			// ----------------------------------------------------------
			if (buttonIndex >= 1 && buttonIndex <= 6) {
				if (slotCosts[buttonIndex - 1] > 0) {
					if (BattleController.mode == 1) {
						float rowY2 = buttonIndex >= 4 ? 100.0f : 87.0f;
						float cx = centeredX + scaledW / 2;
						font.setStyle(1, 25, 255, 255, 255, 255);
						font.setBackgroundColor(0, 0, 0, 255);
						font.drawTextScaled(StringTable.getString("GameUI.34"), cx, centeredY + (rowY2 + 6) * scale, 20, -1, scale, scale);
					} else {
						if (buttonIndex - 1 >= 0 && buttonIndex - 1 < 3) {
							// Row: buttonIndex >= 4 -> y=+100 offset, else y=+87 offset
							float rowY = buttonIndex >= 4 ? 100.0f : 87.0f;
							float cx = centeredX + scaledW / 2;
							// Red text when the energy is below the cost
							if (energy[0] < slotCosts[buttonIndex - 1]) {
								font.setStyle(1, 29, 223, 70, 70, 255);
							} else {
								font.setStyle(1, 29, 255, 255, 255, 255);
							}
							font.setBackgroundColor(0, 0, 0, 255);
							// Icon (frame 6) followed by the text, centered under the button
							float len = 36f + TextRenderer.measureSpacedWidth(StatusText.hintLines[buttonIndex - 1], -1);
							float xx = cx - (len * scale / 2 + 1);
							renderer.drawSpriteScaled(interfaceImages[0],
									6, xx,
									centeredY + rowY * scale, scale * 0.4f);
							font.drawTextScaled(StatusText.hintLines[buttonIndex - 1], 36 * scale + xx, centeredY + (rowY + 6) * scale, 0, -1, scale, scale);
						}
					}
				}
			}
		}
		// ----------------------------------------------------------
		// Cooldown overlay (skipped for unselected slots while selection is active)
		// ----------------------------------------------------------
		boolean skipCooldown = false;
		// While dismissed is set, unselected skill slots skip the cooldown overlay.
		if (game.dismissed) {
			if ((buttonIndex - 1) >= 0 && (buttonIndex - 1) < 3) {
				if (!slotLocked[buttonIndex - 1]) {
					skipCooldown = true;
				}
			}
		}
		if (!skipCooldown && drawMode == 0) {
			if (buttonIndex < 4) {
				// Only slots with a cooldown draw this overlay. The digit is the running timer /
				// 60, so 150 shows 2.
				if (cooldowns[buttonIndex][1] > 0) {
					if (cooldowns[buttonIndex][0] > 0) {
						// Frame 19 backing centered on the button
						float centerX = centeredX + scaledW / 2;
						float centerY = centeredY + scaledH / 2;
						float backX = centerX - interfaceImages[0].frames[19].width / 2 * scale;
						float backY = centerY - interfaceImages[0].frames[19].height / 2 * scale;
						renderer.drawSpriteScaled(interfaceImages[0], 19, backX, backY, scale);
						// Draw partial fill from the left
						float fillWidth = interfaceImages[0].frames[20].width * (float) cooldowns[buttonIndex][0] / cooldowns[buttonIndex][1];
						float fillHeight = interfaceImages[0].frames[20].height;
						renderer.drawSpriteQuad10(
								interfaceImages[0], 20,
								backX, backY,
								0, 0,
								fillWidth, interfaceImages[0].frames[20].height,
								fillWidth * scale, fillHeight * scale
						);
						// Draw seconds remaining
						renderer.drawDigitsScaled(
								centerX, backY - 4 * scale,
								cooldowns[buttonIndex][0] / 60,
								brownSmallNum,
								-2, 0, 20,
								0, scale
						);
					}
				}
			}
		}
		// ----------------------------------------------------------
		// Flash / glow overlay
		// If hasFlash and flashAlpha2[buttonIndex] > 0: draws an additive
		// glow from the common image at the button center.
		// ----------------------------------------------------------
		if (hasFlash && flashAlpha2[buttonIndex] > 0) {
			float alpha = flashAlpha2[buttonIndex];

			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
			GlRenderer.setTintColor(alpha, alpha, alpha, alpha);

			float screenCenterX = centeredX + texture.frames[frame].width / 2 * scale;
			float screenCenterY = centeredY + texture.frames[frame].height / 2 * scale;
			renderer.drawSpriteRotatedQuad(
					GameView.commonImage, 14,
					screenCenterX, screenCenterY,
					GameView.commonImage.frames[14].width / 2,
					GameView.commonImage.frames[14].height / 2,
					flashWidths[buttonIndex],
					scale * flashBrightness
			);
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);

			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	// =========================================================
	//  Section 3: Menu / Slot Drawing
	// =========================================================

	// ------------------------------------------------------------------
	//  drawMenuItem
	//  Draws one button of the battle menu.
	//  Buttons 1-3 show the units of slots 0-2.
	//  Buttons 4-6 show the party units.
	// ------------------------------------------------------------------
	private void drawMenuItem(int drawPos) {
		// Without widescreen, button 11 is hidden and button 10 takes its position
		float buttonX = GameConfig.HUD_RECTS[drawPos][0];
		float buttonY = GameConfig.HUD_RECTS[drawPos][1];
		if (!GameConfig2.widescreenEnabled) {
			if (drawPos == 11) return;// not draw
			if (drawPos == 10) {buttonX = GameConfig.HUD_RECTS[drawPos + 1][0];buttonY = GameConfig.HUD_RECTS[drawPos + 1][1];}
		}
		// Animation mode of the button:
		//   mode 0: bobbing vertical
		//   mode 1: scale up (button 0 only)
		//   mode 2: pulse scale
		float scale = 1.0f;
		// Mode 2 pulses the scale up to 1.1 at 5 press updates and back down by 10: at 3 or 7 it
		// is 1.06. Mode 1 grows only button 0, by up to 0.1 while the touch is held.
		switch (animModes[drawPos]) {
			case 0: buttonY += animTimers[drawPos]; break;
			case 1:
				if (drawPos == 0) scale = animTimers[drawPos] + 1.0f;
				break;
			case 2:
				scale = (animTimers[drawPos] < 5.0f) ? (1.0f + (0.02f * animTimers[drawPos])) : (1.0f + (0.02f * (10.0f - animTimers[drawPos])));
				break;
		}
		switch (drawPos) {
			case 0: {
				// Button 0 is the shoot button; its glow is drawn at 1.2 times the size.
				drawSprite(kingIcons[0], 0, drawPos, buttonX, buttonY, scale, true, 1.2f, 0);
				break;
			}
			case 1:
			case 2:
			case 3: {
				if (BattleController.mode == 1) {
					drawSprite(kingIcons[drawPos], 0, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
				} else {
					int slotUnselected = drawPos - 1;
					if (game.dismissed && (slotUnselected >= 0 && slotUnselected < 3) && !slotLocked[slotUnselected]) {
						// Slot not selected: draw sprite 1
						drawSprite(kingIcons[drawPos], 1, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
					} else {
						// Draw sprite 1 if energy is insufficient or cooldown active, else sprite 0
						if ((energy[0] < slotCosts[drawPos - 1]) || cooldowns[drawPos][0] > 0) {
							drawSprite(kingIcons[drawPos], 1, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
						} else {
							drawSprite(kingIcons[drawPos], 0, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
						}
					}
				}
				// Selection mark: frame 60 when selected, else frame 61
				if (game.dismissed) {
					if (slotLocked[drawPos - 1]) {
						renderer.drawSprite(interfaceImages[0], 60, buttonX + 8, buttonY - 8);
					} else {
						renderer.drawSprite(interfaceImages[0], 61, buttonX + 8, buttonY - 8);
					}
				}
				break;
			}
			case 4:
			case 5:
			case 6: {
				// Buttons 4-6: party unit of slot (drawPos - 4)
				int partyIdx = drawPos - 4;
				int unitId = GameView.playerInfo.partySlots[GameView.playerInfo.currentParty][partyIdx];
				if (unitId >= 0) {
					// A unit is assigned to this party slot
					UnitRecord unit = GameView.playerInfo.units.get(GameView.playerInfo.partySlots[GameView.playerInfo.currentParty][partyIdx]);
					// The icon frame is the slot's base plus the catalog entry's offset for this
					// unit.
					int iconFrame = slotOffsets[partyIdx] + GameView.catalog[unit.stage / 1000][unit.stage % 1000].frameOffset;
					if (BattleController.mode == 1) {
						drawSprite(kingIcons[drawPos], iconFrame, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
					} else {
						// A laneBuffer of -100 draws the unit dimmed with an extra frame-4 button
						// under it, which hitButton tests on its own. -1 means the unit is ready
						// to deploy, and 0 or more means it is deployed.
						if (game.laneBuffer[partyIdx] == -100) {
							GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
							renderer.drawSprite(kingIcons[drawPos], iconFrame, buttonX, buttonY);
							renderer.drawSpriteSized(GameView.unitFrames, unit.stage / 1000, buttonX + 2, buttonY + 4, 0.82f, 0.82f);
							font.setStyle(2, 25, 255, 255, 255, 255);
							font.setBackgroundColor(0, 0, 0, 255);
							font.drawTextScaled(unit.description, buttonX + 72 * scale, buttonY + 123 * scale, 20, -2, 1, 1);
							GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
							drawSprite(interfaceImages[0], 4, drawPos, buttonX + 9, buttonY + 78, scale, false, 0, 0);
						} else if (game.laneBuffer[partyIdx] == -1) {
							drawSprite(kingIcons[drawPos], iconFrame, drawPos, buttonX, buttonY, scale, true, 1.0f, 0);
						} else {
							// Deployed units with specialFlag show their skill gauge on frame base
							// + 4, bright when the spinner says the unit can act.
							if (GameView.catalog[unit.stage / 1000][unit.stage % 1000].specialFlag > 0) {
								if (game.spinner.isActionable(game.laneBuffer[partyIdx])) {
									// Draw alternate icon (frame+4) at full brightness, as a gauge
									drawSprite(kingIcons[drawPos], slotOffsets[partyIdx] + 4, drawPos, buttonX, buttonY, scale, true, 1.0f, 1);
								} else {
									// Draw alternate icon dimmed, as a gauge
									drawSprite(kingIcons[drawPos], slotOffsets[partyIdx] + 4, drawPos, buttonX, buttonY, scale, true, 0.0f, 1);
								}
							} else {
								GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
								renderer.drawSprite(kingIcons[drawPos], iconFrame, buttonX, buttonY);
								GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
							}
						}
					}
				} else {
					// No unit assigned: draw empty background (frame 21)
					drawSprite(interfaceImages[0], 21, drawPos, buttonX, buttonY, scale, false, 1.0f, 0);
				}
				break;
			}
			case 7: {
				// Dimmed while progress[0] == 0
				if (GameView.playerInfo.progress[0] == 0) {
					GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				drawSprite(interfaceImages[0], 7, drawPos, buttonX, buttonY + menuOffset, scale, false, 0.0f, 0);
				if (GameView.playerInfo.progress[0] == 0) {
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				}
				break;
			}
			case 8: {
				// Toggle: frame 11 when on, frame 10 when off
				if (BattleController.mode == 1) {
					GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				// The button shows frame 11 while auto play is on.
				if (game.justEnded) {
					drawSprite(interfaceImages[1], 11, drawPos, buttonX, buttonY, scale, false, 1.0f, 0); // on
				} else {
					drawSprite(interfaceImages[1], 10, drawPos, buttonX, buttonY, scale, false, 1.0f, 0); // off
				}
				if (BattleController.mode == 1) {
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				}
				break;
			}
			case 9: {
				if (BattleController.mode == 1) {
					// Dimmed without flash in mode 1
					GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
					drawSprite(interfaceImages[1], 24, drawPos, buttonX, buttonY, scale, false, 0.6f, 0);
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				} else {
					drawSprite(interfaceImages[1], 24, drawPos, buttonX, buttonY, scale, true, 0.6f, 0);
				}
				break;
			}
			case 10: {
				if (BattleController.mode == 1) {
					GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				if (game.hasPrevious) {
					if (game.dismissed) {
						drawSprite(interfaceImages[0], 62, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
					} else {
						drawSprite(interfaceImages[0], 63, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
					}
				} else {
					drawSprite(interfaceImages[0], 64, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
				}
				if (BattleController.mode == 1) {
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				}
				break;
			}
			case 11: {
				if (GameConfig2.replayEnabled) {
					// Previous map cleared (always true for the first map) and current map not cleared
					boolean copy = true;
					if (MapView.selectedMap > 0) {
						copy = GameView.playerInfo.clearFlags[MapView.selectedMap - 1][BattleController.stageIndex] > 0;
					}
					if (copy && GameView.playerInfo.clearFlags[MapView.selectedMap][BattleController.stageIndex] == 0) {
						if ((BattleController.mode == 1) || (GameView.playerInfo.progress[0] < StringTable.getIntegerOr("AUTO_NEXT_STAGE_START_INDEX", GameConfig2.stageLimit))) {
							GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
						}
						if (game.inLastRound) {
							drawSprite(interfaceImages[1], 69, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
						} else {
							drawSprite(interfaceImages[1], 70, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
						}
						if ((BattleController.mode == 1) || (GameView.playerInfo.progress[0] < StringTable.getIntegerOr("AUTO_NEXT_STAGE_START_INDEX", GameConfig2.stageLimit))) {
							GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
						}
						break;
					}
					if (BattleController.mode == 1) {
						GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
					}
					if (game.locked) {
						if (game.isNextLevel) {
							drawSprite(interfaceImages[1], 50, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
						} else {
							drawSprite(interfaceImages[1], 51, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
						}
					} else {
						drawSprite(interfaceImages[1], 52, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
					}
					if (BattleController.mode == 1) {
						GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
					}
					break;
				}
				if ((BattleController.mode == 1) || (GameView.playerInfo.clearFlags[MapView.selectedMap][BattleController.stageIndex] == 0)) {
					GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				if (game.locked) {
					if (game.isNextLevel) {
						drawSprite(interfaceImages[1], 50, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
					} else {
						drawSprite(interfaceImages[1], 51, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
					}
				} else {
					drawSprite(interfaceImages[1], 52, drawPos, buttonX, buttonY + 3 * menuOffset, scale, false, 1.0f, 0);
				}
				if ((BattleController.mode == 1) || (GameView.playerInfo.clearFlags[MapView.selectedMap][BattleController.stageIndex] == 0)) {
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				}
				break;
			}
			case 12: {
				// A positive config value marks a timed event; once eventEndTime has passed, the
				// button is dimmed and has no glow.
				int nozerobettleTime = StringTable.getIntegerOr(PriceData.priceNote, GameConfig2.startMode);
				if (nozerobettleTime > 0 && GameView.eventEndTime < GameView.currentTime) {
					// Time is over: draw dimmed
					GlRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
					drawSprite(interfaceImages[1], 58, drawPos, buttonX, buttonY, scale, false, 1.0f, 0);
					GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				} else {
					// Otherwise the button glows while the speed is at computeSpeedBase; rank 1 in
					// tutorial state 2 gets frame 68.
					if (BattleController.updatesPerFrame == BattleController.computeSpeedBase()) {
						if (BaseActivity.gameRenderer.playerInfo.rank == 1 && BaseActivity.gameRenderer.playerInfo.tutorialState == 2) {
							drawSprite(interfaceImages[1], 68, drawPos, buttonX, buttonY, scale, true, 0.6f, 0);
						} else {
							drawSprite(interfaceImages[1], 58, drawPos, buttonX, buttonY, scale, true, 0.6f, 0);
						}
					} else {
						if (BaseActivity.gameRenderer.playerInfo.rank == 1 && BaseActivity.gameRenderer.playerInfo.tutorialState == 2) {
							drawSprite(interfaceImages[1], 68, drawPos, buttonX, buttonY, scale, false, 1.0f, 0);
						} else {
							drawSprite(interfaceImages[1], 58, drawPos, buttonX, buttonY, scale, false, 1.0f, 0);
						}
					}
				}
				if (nozerobettleTime > 0) {
					// Remaining time, or a fixed text once it is over
					String timestr2;
					if (GameView.eventEndTime - GameView.currentTime > 0) {
						timestr2 = GameUtils.formatClock(GameView.eventEndTime - GameView.currentTime);
					} else {
						timestr2 = StringTable.getString("MenuUI.115");
					}
					font.setStyle(2, 20, 255, 255, 255, 255);
					font.setBackgroundColor(0, 0, 0, 255);
					font.drawText2(timestr2, 62, 435, -1, 20);
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Draws the attack gauge and records the end of its fill as the aim for homing shots. State 0
	 * draws nothing and leaves the old aim in place, and state 1 is offset by attackOffset. The
	 * fill is attackValues[2] over [1], or over [3] in the full state, capped at the frame width.
	 */
	private void drawAttackGauge() {
		float xOff = 0.0f;
		switch (this.actionType) {
			case 0:
				return;
			case 1:
				xOff = -this.attackOffset;
				break;
		}
		// Pet 3 has its own frame; the other pets use 19 plus the pet index.
		if (GameView.playerInfo.selectedPet == 3) {
			this.renderer.drawSprite(this.interfaceImages[1], 54, xOff + 17.0f, 10.0f);
		} else {
			this.renderer.drawSprite(this.interfaceImages[1], 19 + GameView.playerInfo.selectedPet, xOff + 17.0f, 10.0f);
		}
		float w = 0.0f;
		if (this.actionType == 3) {
			w = (this.interfaceImages[0].frames[56].width * this.attackValues[2]) / this.attackValues[3];
			if (w > this.interfaceImages[0].frames[56].width) {
				w = this.interfaceImages[0].frames[56].width;
			}
			this.renderer.drawSpriteQuad(this.interfaceImages[0], 57, 25.0f + xOff, 21.0f, 0.0f, 0.0f, w, this.interfaceImages[0].frames[57].height);
		} else {
			w = (this.interfaceImages[0].frames[56].width * this.attackValues[2]) / this.attackValues[1];
			if (w > this.interfaceImages[0].frames[56].width) {
				w = this.interfaceImages[0].frames[56].width;
			}
			this.renderer.drawSpriteQuad(this.interfaceImages[0], 56, 25.0f + xOff, 21.0f, 0.0f, 0.0f, w, this.interfaceImages[0].frames[56].height);
			if (this.actionType == 2 && this.flashAlpha > 0.0f) {
				GLES11.glBlendFunc(1, 1);
				GlRenderer.setTintColor(this.flashAlpha, this.flashAlpha, this.flashAlpha, this.flashAlpha);
				this.renderer.drawSpriteQuad(this.interfaceImages[0], 56, 25.0f + xOff, 21.0f, 0.0f, 0.0f, w, this.interfaceImages[0].frames[56].height);
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
				GLES11.glBlendFunc(1, 771);
			}
		}
		this.aimX = 25.0f + w;
		this.aimY = 21.0f;
	}

	// Remaining time in milliseconds, drawn as m:ss.cc digits
	private void drawScore() {
		if (!BattleController.isAlternateMode()) {
			return;
		}
		float centerX = this.screenWidth / 2;
		float scale = 0.8f;
		if (this.comboTimer >= 0) {
			// The combo animation shrinks the time by up to 0.2 over its frames; the normal scale
			// is 0.8.
			scale = 1.0f - ((0.2f * this.comboTimer) / this.buttonM.count);
		}
		float width;
		// The width used for centering depends on which digits show: tens of minutes, minutes,
		// tens of seconds, or only seconds.
		if (this.game.timeLeft[0] >= 600000.0f) {
			width = 346.0f;
		} else if (this.game.timeLeft[0] >= 60000.0f) {
			width = 293.0f;
		} else if (this.game.timeLeft[0] >= 10000.0f) {
			width = 226.0f;
		} else {
			width = 173.0f;
			if (this.comboTimer < 0) {
				GlRenderer.setTintColor(1.0f, 0.0f, 0.0f, 1.0f);
				// Under 10 seconds the time turns red and pulses, growing as it falls: 5300 ms
				// gives 1 + 0.15 + 0.235 = 1.385.
				scale = this.game.timeLeft[0] % 1000.0f / 2.0f * 0.001f + 1.0f + ((10.0f - (this.game.timeLeft[0] / 1000.0f)) * 0.05f);
			}
		}
		float x = centerX - ((width * scale) / 2.0f);
		// The digits are built from the milliseconds: 83450 ms shows 1, separator 10, 2, 3,
		// separator 11, 4, 5, that is 1:23.45.
		if (this.game.timeLeft[0] >= 600000.0f) {
			this.renderer.drawSpriteScaled(this.timeNumber, (int) (this.game.timeLeft[0] / 600000.0f), x, 20.0f, scale);
			x += 53.0f * scale;
		}

		if (this.game.timeLeft[0] >= 60000.0f) {
			this.renderer.drawSpriteScaled(this.timeNumber, ((int) (this.game.timeLeft[0] % 600000.0f)) / 60000, x, 20.0f, scale);
			float x2 = x + (57.0f * scale);
			this.renderer.drawSpriteScaled(this.timeNumber, 10, x2, 20.0f, scale);
			x = x2 + (10.0f * scale);
		}

		if (this.game.timeLeft[0] >= 10000.0f) {
			this.renderer.drawSpriteScaled(this.timeNumber, ((int) (this.game.timeLeft[0] % 60000.0f)) / 10000, x, 20.0f, scale);
			x += 53.0f * scale;
		}

		this.renderer.drawSpriteScaled(this.timeNumber, ((int) (this.game.timeLeft[0] % 10000.0f)) / 1000, x, 20.0f, scale);
		this.renderer.drawSpriteScaled(this.timeNumber, 11, (57.0f * scale) + x, 20.0f, scale);
		this.renderer.drawSpriteScaled(this.timeNumber, ((int) (this.game.timeLeft[0] % 1000.0f)) / 100, x + (10.0f * scale) + (57.0f * scale), 20.0f, scale);
		this.renderer.drawSpriteScaled(this.timeNumber, ((int) (this.game.timeLeft[0] % 100.0f)) / 10, x + (10.0f * scale) + (57.0f * scale) + (57.0f * scale), 20.0f, scale);

		if (this.game.timeLeft[0] < 10000.0f || this.comboTimer >= 0) {
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
		}

	}

	/**
	 * Draws the bottom HUD over the field: its background, every button that is not hidden, the
	 * energy bar and status, and the second bar, then the shots, the attack gauge, the drops, the
	 * time and the tutorial.
	 */
	public void draw2() {
		this.renderer.drawSpriteRect(this.interfaceImages[0], 18, -50.0f, GameConfig.screenHeight, this.screenWidth + 100, (this.screenHeight - GameConfig.screenHeight) + 100);
		this.renderer.drawSprite(this.interfaceImages[0], 2, 0.0f, GameConfig.screenHeight);
		this.renderer.drawSprite(this.interfaceImages[0], 10, 0.0f, 610.0f + this.rowSpacing);

		int i = 0;
		while (i < 13) {
			if (this.animModes[i] != -1) {
				drawMenuItem(i);
			}
			i++;
		}

		float x = 0.0f;
		if (this.rowSpacing > 0.0f) {
			// The energy bar slides with rowSpacing: it is at -681 px when rowSpacing is 110 and
			// at 0 once settled.
			x = (-681.0f * this.rowSpacing) / 110.0f;
		}

		this.renderer.drawSprite(this.interfaceImages[0], 49, 220.0f + x, 502.0f);
		this.renderer.drawSprite(this.interfaceImages[0], 50, (424.0f + x) - this.cooldown, 535.0f);

		if (this.pulseTimer > 0) {
			this.renderer.drawSpriteCenterScaled(this.interfaceImages[0], 54, 221.0f + x, 497.0f, 1.0f + (0.02f * this.pulseTimer));
		} else {
			this.renderer.drawSprite(this.interfaceImages[0], 53, 221.0f + x, 497.0f);
		}

		// The energy bar shows only after the start wait. While the shown value is below the real
		// one, frame 52 marks the real value behind it.
		if (this.cooldown <= 0.0f) {
			if (this.energy[2] < this.energy[0]) {
				float w = (this.interfaceImages[0].frames[52].width * this.energy[0]) / this.energy[1];
				this.renderer.drawSpriteQuad(this.interfaceImages[0], 52, 316.0f + x, 540.0f, 0.0f, 0.0f, w, this.interfaceImages[0].frames[52].height);
				float w2 = (this.interfaceImages[0].frames[51].width * this.energy[2]) / this.energy[1];
				this.renderer.drawSpriteQuad(this.interfaceImages[0], 51, 316.0f + x, 540.0f, 0.0f, 0.0f, w2, this.interfaceImages[0].frames[51].height);
			} else {
				float w3 = (this.interfaceImages[0].frames[51].width * this.energy[2]) / this.energy[1];
				this.renderer.drawSpriteQuad(this.interfaceImages[0], 51, 316.0f + x, 540.0f, 0.0f, 0.0f, w3, this.interfaceImages[0].frames[51].height);
			}
		}

		this.renderer.drawSprite(this.interfaceImages[1], 36, 627.0f + x, 497.0f);
		this.font.setStyle(2, 25, 249, 242, 213, 255);
		this.font.drawText2(StatusText.header, 708.0f + x, 513.0f, -2, 20);

		if (GameConfig2.debugMode) {
			this.font.setStyle(2, 16, 255, 174, 0, 255);
			this.font.setBackgroundColor(0, 0, 0, 255);
			this.font.drawText2(String.format(StringTable.getString("GameUI.35"), Integer.valueOf(this.game.debugValue)), 1095.0f, 556.0f - x, -2, 0);
			this.font.setBackgroundColor(0, 0, 0, 255);
			this.font.drawText2(GameView.playerInfo.pointCount > 999 ? StringTable.getString("GameUI.36") : String.format(StringTable.getString("GameUI.37"), Integer.valueOf(GameView.playerInfo.pointCount)), 1095.0f, 574.0f - x, -2, 0);
			this.font.setBackgroundColor(0, 0, 0, 255);
			this.font.drawText2(String.format(StringTable.getString("GameUI.38"), Integer.valueOf(GameView.playerInfo.itemList.size()), Integer.valueOf(GameView.playerInfo.itemCapacity)), 1095.0f, 592.0f - x, -2, 0);
		}

		// The shown energy and the maximum are drawn on either side of a slash placed after the
		// maximum's width.
		float x2 = 384.0f + this.renderer.measureDigits((int) this.energy[1], this.whiteMidNum, -5, 0, 0, 0.6f);
		this.renderer.drawSpriteScaled(this.whiteMidNum, 16, x2 + x, 510.0f, 0.6f);
		this.renderer.drawDigitsScaled((x2 - 2.0f) + x, 510.0f, (int) this.energy[2], this.whiteMidNum, -5, 0, 10, 0, 0.6f);
		this.renderer.drawDigitsScaled(x2 + 12.0f + x, 510.0f, (int) this.energy[1], this.whiteMidNum, -5, 0, 0, 0, 0.6f);

		// The second bar shows while flashTimer runs and fades over its last 20 updates.
		if (this.flashTimer > 0) {
			if (this.flashTimer < 20) {
				GlRenderer.setTintColor(0.05f * this.flashTimer, 0.05f * this.flashTimer, 0.05f * this.flashTimer, 0.05f * this.flashTimer);
			}
			this.renderer.drawSprite(this.interfaceImages[0], 8, 102.0f, 298.0f);
			float w4 = (this.interfaceImages[0].frames[9].width * this.energyValues[2]) / this.energyValues[1];
			this.renderer.drawSpriteQuad(this.interfaceImages[0], 9, 105.0f, 301.0f, 0.0f, 0.0f, w4, this.interfaceImages[0].frames[9].height);
			this.renderer.drawDigits(105 + (this.interfaceImages[0].frames[9].width / 2), 293.0f, (int) this.energyValues[2], this.redBigNum, -6, 0, 20, 0);
			if (this.flashTimer < 20) {
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}

		drawShots();
		drawAttackGauge();
		drawDrops();
		drawScore();

		if (this.game.tutorialActive) {
			drawTutorial();
		}
	}

	/**
	 * Draws the tutorial banner for tutorialState[0] and a blinking pointer. In step 0 the pointer
	 * blinks in one spot after 100 ticks. In step 1 it moves along the buttons, 143 px every 70
	 * ticks after 90, so at 230 it is at x 501.
	 */
	private void drawTutorial() {
		String text;
		switch (this.game.tutorialState[0]) {
			case 0:
				text = StringTable.getString("tutorial.6");
				break;
			case 1:
				text = StringTable.getString("tutorial.7");
				break;
			default:
				text = StringTable.getString("tutorial.8");
		}
		float fy = 0.0f;
		switch (this.game.tutorialState[0]) {
			case 0:
				if (this.game.tutorialState[1] > 100) {
					if (this.game.tutorialState[1] % 100 < 20) {
						this.renderer.drawSprite(this.interfaceImages[0], 120, 60.0f, 540.0f);
					} else {
						this.renderer.drawSprite(this.interfaceImages[0], 121, 60.0f, 540.0f);
					}
				}
				break;
			case 1:
				if (this.game.tutorialState[1] > 90) {
					if ((this.game.tutorialState[1] - 90) % 70 < 35) {
						this.renderer.drawSprite(this.interfaceImages[0], 120, 215 + (((this.game.tutorialState[1] - 90) / 70) * 143), 570.0f);
					} else {
						this.renderer.drawSprite(this.interfaceImages[0], 121, 215 + (((this.game.tutorialState[1] - 90) / 70) * 143), 570.0f);
					}
				}
				break;
		}

		// The banner drops in over 20 ticks by (20 - t)^2 / 2 in integer math: it is at -100 at 0
		// and 50 at 10, then holds at 100.
		if (this.game.tutorialState[1] < 20) {
			fy = 100 - (((20 - this.game.tutorialState[1]) * (20 - this.game.tutorialState[1])) / 2);
		} else {
			fy = 100.0f;
		}
		this.renderer.drawSprite(this.interfaceImages[0], 119, (this.screenWidth - this.interfaceImages[0].frames[119].width) / 2, fy);

		this.font.setStyle(2, 34, 255, 255, 255, 255);
		this.font.setBackgroundColor(0, 0, 0, 255);
		this.font.drawText2(text, this.screenWidth / 2, fy + 35.0f, -3, 20);
	}

	// tutorialState[1] counts the ticks of the current tutorial step; drawTutorial times its
	// banner and pointer from it.
	private void updateTutorial() {
		this.game.tutorialState[1]++;
	}

	/**
	 * Runs the attack gauge. State 1 slides it in. State 2 eases the shown value toward the target
	 * by a tenth and enters the full state when the shown value reaches attackValues[1]. State 3
	 * drains the target by 1 per update unless frozen, and returns to state 2 with an empty gauge
	 * when the shown value falls under 1; with attackValues[3] at 600, the full state lasts over
	 * 600 updates.
	 */
	private void updateAttackGauge() {
		switch (this.actionType) {
			case 1:
				this.attackOffset -= this.attackOffset / 10.0f;
				if (this.attackOffset < 1.0f) {
					this.actionType = STATE_HOLD;
				}
				break;
			case STATE_HOLD /*2*/:
				if (this.attackValues[2] < this.attackValues[0]) {
					this.attackValues[2] = this.attackValues[2] + ((this.attackValues[0] - this.attackValues[2]) / 10.0f);
					if (this.attackValues[2] > this.attackValues[0] - 1.0f) {
						this.attackValues[2] = this.attackValues[0];
					}
					if (this.attackValues[2] >= this.attackValues[1]) {
						this.attackValues[2] = this.attackValues[3];
						this.attackValues[0] = this.attackValues[3];
						this.actionType = 3;
						Sound.PlayEffSnd(11);
					}
				}
				break;
			case STATE_FULL /*3*/:
				if (this.game.freezeTimer <= 0) {
					float[] fArr = this.attackValues;
					fArr[0] = fArr[0] - 1.0f;
				}
				this.attackValues[2] = this.attackValues[2] + ((this.attackValues[0] - this.attackValues[2]) / 10.0f);
				if (this.attackValues[2] < 1.0f) {
					this.actionType = STATE_HOLD;
					this.attackValues[0] = 0.0f;
				}
				break;
			default:
				break;
		}
		if (this.flashAlpha > 0.0f) {
			this.flashAlpha -= 0.1f;
		}
	}

	/**
	 * In the timed mode, takes 16 from the millisecond clock on each update while no combo, result
	 * or freeze is running. At 0 it asks for a target according to the mode, and each new whole
	 * second calls updateSlots(20, -1): 60000 becomes 59984, which is second 59.
	 */
	private void tickTimeLimit() {
		if (BattleController.isAlternateMode() && !(this.game.timeLeft[0] <= 0.0f) && this.comboTimer < 0 && this.game.resultState < 0 && this.game.freezeTimer <= 0) {
			float[] fArr = this.game.timeLeft;
			fArr[0] = fArr[0] - 16.0f;
			if (this.game.timeLeft[0] <= 0.0f) {
				this.game.timeLeft[0] = 0.0f;
				if (BattleController.mode == 3) {
					this.game.requestTarget(0, 60);
				} else if (BattleController.mode == 2) {
					this.game.requestTarget(1, 60);
				} else if (BattleController.mode == 1) {
					this.game.requestTarget(1, 60);
				}
				Sound.PlayEffSnd(60);
			} else if (this.game.lastSecond != ((int) (this.game.timeLeft[0] / 1000.0f))) {
				this.game.updateSlots(20, -1.0f);
				this.game.lastSecond = (int) (this.game.timeLeft[0] / 1000.0f);
			}
		}
	}

	/**
	 * Auto fire for the skill slots. An unselected slot passes to the next one, and after firing
	 * it waits 30 updates. Otherwise it fires when the start wait is over, energy covers the cost
	 * and the slot's cooldown is done, or else it waits on this slot. Firing checks and rewrites
	 * the encoded energy, starts the cooldown and moves on to the next slot.
	 */
	private void tryFireSlot() {
		if (!this.slotLocked[this.activeSlot]) {
			this.activeSlot = (this.activeSlot + 1) % 3;
		} else if (this.cooldownTimer > 0) {
			this.cooldownTimer--;
		} else if (this.cooldown <= 0.0f && this.energy[0] >= this.slotCosts[this.activeSlot] && this.cooldowns[this.activeSlot + 1][0] <= 0) {
			this.game.spinner.spawnUnit(this.activeSlot, GameView.playerInfo.slotUnitIds[GameView.playerInfo.deckIndex][this.activeSlot], false, false, -1);
			if (this.game.encodedValue != NativeUtils.Net_Encode((int) this.energy[0])) {
				System.err.println("ERR 1");
				GameView.setErrorCode(700);
				this.game.failed = true;
			}
			float[] fArr = this.energy;
			fArr[0] = fArr[0] - this.slotCosts[this.activeSlot];
			this.game.encodedValue = NativeUtils.Net_Encode((int) this.energy[0]);
			this.cooldowns[this.activeSlot + 1][0] = this.cooldowns[this.activeSlot + 1][1];
			Sound.PlayEffSnd(12);
			this.game.updateSlots(22 + this.activeSlot, 1.0f);
			this.cooldownTimer = 30;
			this.activeSlot = (this.activeSlot + 1) % 3;
		}
	}

	/**
	 * Auto deploy, skipped in mode 1. Once delayTimer has counted down, it deploys the first slot
	 * that has a card and a free lane and then waits 60; with no such slot left it sets -1 and
	 * stops.
	 */
	private void tryAutoSpawn() {
		if (BattleController.mode == 1 || this.delayTimer < 0) {
			return;
		}
		if (this.delayTimer > 0) {
			this.delayTimer--;
			return;
		}
		boolean spawned = false;
		for (int i = 0; !spawned && i < 3; i++) {
			if (GameView.playerInfo.slotCards[GameView.playerInfo.deckIndex][i] >= 0 && this.game.laneBuffer[i] == -1) {
				selectCard(i);
				spawned = true;
				Sound.PlayEffSnd(13);
				this.delayTimer = 60;
			}
		}
		if (!spawned) {
			this.delayTimer = -1;
		}
	}

	/**
	 * Per-update logic: the HUD slide-in, the start wait and energy, the second bar, the button
	 * animations and cooldowns, and the party glows; then the tick counter, timers, attack gauge,
	 * drops, combo, time limit, auto play and tutorial.
	 */
	public void update() {
		int i;
		if (this.rowSpacing > 0.0f) {
			this.rowSpacing -= this.rowSpacing / 10.0f;
			// The first button starts sliding once the HUD is within 40 px of its place.
			if (this.animModes[0] == -1 && this.rowSpacing <= 40.0f) {
				setLaneState(0, 0);
			}
			if (this.rowSpacing < 0.05f) {
				this.rowSpacing = 0.0f;
				this.animModes[8] = 1;
				this.animModes[9] = 1;
				this.animModes[12] = 1;
			}
		}
		if (this.cooldown > 0.0f) {
			if (this.cooldown <= 10.0f) {
				this.cooldown -= this.cooldown / 10.0f;
			} else {
				this.cooldown -= this.cooldown / 20.0f;
			}
			if (this.cooldown < 1.0f) {
				this.cooldown = 0.0f;
			}
		} else {
			int enemyCount = GameView.playerInfo.enemyCount;
			// The energy value is mirrored in encoded form to detect tampering
			if (this.game.encodedValue != NativeUtils.Net_Encode((int) this.energy[0])) {
				System.err.println("ERR 2");
				GameView.setErrorCode(700);
				this.game.failed = true;
			}
			float[] fArr = this.energy;
			// Energy regenerates by energy[3] and is kept between 0 and the maximum; the shown
			// value then eases a tenth of the way and snaps within 1.
			fArr[0] = fArr[0] + this.energy[3];
			if (this.energy[0] >= this.energy[1]) {
				this.energy[0] = this.energy[1];
			} else if (this.energy[0] < 0.0f) {
				this.energy[0] = 0.0f;
			}
			this.game.encodedValue = NativeUtils.Net_Encode((int) this.energy[0]);
			if (this.energy[0] != this.energy[2]) {
				if (this.energy[2] < this.energy[0]) {
					this.energy[2] = this.energy[2] + ((this.energy[0] - this.energy[2]) / 10.0f);
					if (this.energy[2] > this.energy[0] - 1.0f) {
						this.energy[2] = this.energy[0];
					}
				} else {
					this.energy[2] = this.energy[2] + ((this.energy[0] - this.energy[2]) / 10.0f);
					if (this.energy[2] < this.energy[0] + 1.0f) {
						this.energy[2] = this.energy[0];
					}
				}
			}
		}

		if (this.energyValues[0] != this.energyValues[2]) {
			if (this.energyValues[2] < this.energyValues[0]) {
				this.energyValues[2] = this.energyValues[2] + ((this.energyValues[0] - this.energyValues[2]) / 10.0f);
				if (this.energyValues[2] > this.energyValues[0] - 1.0f) {
					this.energyValues[2] = this.energyValues[0];
				}
			} else {
				this.energyValues[2] = this.energyValues[2] + ((this.energyValues[0] - this.energyValues[2]) / 10.0f);
				if (this.energyValues[2] < this.energyValues[0] + 1.0f) {
					this.energyValues[2] = this.energyValues[0];
				}
			}
		}

		// The second bar refills by energyValues[3] up to its maximum.
		if (this.energyValues[0] < this.energyValues[1]) {
			float[] fArr2 = this.energyValues;
			fArr2[0] = fArr2[0] + this.energyValues[3];
			if (this.energyValues[0] > this.energyValues[1]) {
				this.energyValues[0] = this.energyValues[1];
			}
		}

		if (this.flashTimer > 0) {
			this.flashTimer--;
		}

		for (i = 0; i < 13; i++) {
			switch (this.animModes[i]) {
				// Slide-in: the offset shrinks by a tenth, and under 0.5 the button turns idle.
				// Once the offset is under 120 the next hidden button starts, so the buttons
				// cascade in.
				case 0:
					this.animTimers[i] = this.animTimers[i] - (this.animTimers[i] / 10.0f);
					if (this.animTimers[i] < 0.5f) {
						this.animTimers[i] = 0.0f;
						setLaneState(i, 1);
					}
					if (i < 12 && this.animTimers[i] < 120.0f && this.animModes[i + 1] == -1) {
						setLaneState(i + 1, 0);
					}
					break;
				case 1:
					// Button 0 grows to 0.1 and lights up over about 10 updates while the touch is
					// held, and shrinks back afterwards; its glow turns while it changes.
					if (i == 0) {
						if (this.exitFlag >= 0) {
							if (this.animTimers[i] < 0.1f) {
								this.animTimers[i] = this.animTimers[i] + 0.01f;
								this.flashAlpha2[i] = this.flashAlpha2[i] + 0.1f;
							}
							this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
						} else if (this.animTimers[i] > 0.0f) {
							this.animTimers[i] = this.animTimers[i] - 0.01f;
							this.flashAlpha2[i] = this.flashAlpha2[i] - 0.1f;
							if (this.animTimers[i] <= 0.0f) {
								this.flashAlpha2[i] = 0.0f;
							}
							this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
						}
					} else if (i == 9) {
						// Button 9 glows while tickets are left and its wait is over.
						if (GameView.playerInfo.tickets <= 0 || this.game.tickCount > 0 || this.flashAlpha2[i] >= 1.0f) {
							if (this.flashAlpha2[i] > 0.0f) {
								this.flashAlpha2[i] = this.flashAlpha2[i] - 0.1f;
							}
						} else {
							this.flashAlpha2[i] = this.flashAlpha2[i] + 0.1f;
						}
						this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
					} else if (i == 12) {
						// Button 12 glows at the faster speed and fades at speed 1.
						if (BattleController.updatesPerFrame == BattleController.computeSpeedBase() && this.flashAlpha2[i] < 0.8f) {
							this.flashAlpha2[i] = this.flashAlpha2[i] + 0.1f;
						} else if (BattleController.updatesPerFrame == 1 && this.flashAlpha2[i] > 0.0f) {
							this.flashAlpha2[i] = this.flashAlpha2[i] - 0.1f;
						}
						this.flashWidths[i] = (this.flashWidths[i] + 3) % 360;
					}
					break;
				case STATE_HOLD /*2*/:
					if (i == 9) {
						this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
					}
					// A press lasts 10 updates. Then the button is idle again, and a -100 party
					// slot is selected or button 7 pauses the game.
					this.animTimers[i] = this.animTimers[i] + 1.0f;
					if (this.animTimers[i] >= 10.0f) {
						setLaneState(i, 1);
						if (i >= 4 && i <= 6 && this.game.laneBuffer[i - 4] == -100) {
							this.game.selectSlot(i - 4);
						} else if (i == 7) {
							this.game.requestPause();
						}
					}
					break;
			}

			// Each running cooldown counts down by one per update.
			if (this.cooldowns[i][0] > 0) {
				int[] iArr = this.cooldowns[i];
				iArr[0] = iArr[0] - 1;
			}

			// Skill buttons glow while auto play is on and the auto-fire slot is this selected
			// slot.
			if (i >= 1 && i <= 3) {
				if (!this.game.justEnded || this.activeSlot != i - 1 || !this.slotLocked[this.activeSlot]) {
					if (this.flashAlpha2[i] > 0.0f) {
						this.flashAlpha2[i] = this.flashAlpha2[i] - 0.1f;
						this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
					}
				} else {
					if (this.flashAlpha2[i] < 1.0f) {
						this.flashAlpha2[i] = this.flashAlpha2[i] + 0.1f;
					}
					this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
				}
			}
		}

		i = 0;
		while (i < 3) {
			if (GameView.playerInfo.slotCards[GameView.playerInfo.deckIndex][i] >= 0) {
				// A deployed party unit glows while its offsets[0] is 0 or less, and its cooldown
				// row is held at the maximum while the unit is out.
				if (this.game.laneBuffer[i] >= 0) {
					if (this.game.spinner.units[this.game.laneBuffer[i]].offsets[0] <= 0.0f) {
						this.flashWidths[4 + i] = (this.flashWidths[4 + i] + 5) % 360;

						if (this.flashAlpha2[4 + i] < 1.0f) {
							this.flashAlpha2[4 + i] = this.flashAlpha2[4 + i] + 0.1f;
						}
					} else if (this.flashAlpha2[4 + i] > 0.0f) {
						this.flashAlpha2[4 + i] = this.flashAlpha2[4 + i] - 0.1f;
					}
					this.cooldowns[4 + i][0] = this.cooldowns[4 + i][1];
				} else if (this.flashAlpha2[4 + i] > 0.0f) {
					this.flashAlpha2[4 + i] = this.flashAlpha2[4 + i] - 0.1f;
				}
			}
			i++;
		}

		if (this.game.tickCount > 0) {
			BattleController battleController = this.game;
			battleController.tickCount--;
		}
		tickTimer();
		updateAttackGauge();
		updateDrops();

		if (this.pulseTimer > 0) {
			this.pulseTimer--;
		}

		// While the combo runs, its first 60 updates in modes 1 and 2 add 1000 ms each to
		// timeLeft, capped at timeLeft[1]. At frame 17 a shockwave sweeps the field. When the
		// animation ends, energy refills except in mode 1, with the encoded copy checked and
		// rewritten.
		if (this.comboTimer >= 0) {
			this.comboTimer = this.comboTimer + 1;
			if (this.comboTimer >= this.buttonM.count) {
				if (BattleController.mode != 1) {
					if (this.game.encodedValue != NativeUtils.Net_Encode((int) this.energy[0])) {
						System.err.println("ERR 3");
						GameView.setErrorCode(700);
						this.game.failed = true;
					}
					this.energy[0] = this.energy[1];
					this.game.encodedValue = NativeUtils.Net_Encode((int) this.energy[0]);
				}

				this.comboTimer = -1;
			}
			if (this.comboTimer <= 60) {
				if (BattleController.mode == 1 || BattleController.mode == 2) {
					float[] fArr3 = this.game.timeLeft;
					fArr3[0] = fArr3[0] + 1000.0f;
					if (this.game.timeLeft[0] >= this.game.timeLeft[1]) {
						this.game.timeLeft[0] = this.game.timeLeft[1];
					}
				}
			}
			if (this.comboTimer == 17) {
				this.game.spinner.shockwave(false, 200.0f, 20.0f, -1, this.game.bonusMachine.basePower * 10.0f, this.screenWidth + 100, 3);
				BattleController.shakeAmount = 60.0f;
			}
		}
		tickTimeLimit();
		// Auto fire and auto deploy run only while auto play is on.
		if (this.game.autoPlay && this.game.justEnded) {
			tryFireSlot();
			tryAutoSpawn();
		}
		if (this.game.tutorialActive) {
			updateTutorial();
		}
	}

	// Counts ticks; every 300 ticks advances the counter, and after three clears the first-stage flag
	private void tickTimer() {
		game.tmpBuffer[1]++;
		// The counter resets only after passing 300, so each step is 301 updates; three steps, 903
		// updates, end the first-stage flag.
		if (game.tmpBuffer[1] > 300) {
			game.tmpBuffer[1] = 0;
			game.tmpBuffer[0]++;
			if (game.tmpBuffer[0] >= 3) {
				game.isFirstStage = false;
			}
		}
	}

	/**
	 * Flips auto play, records it in lastDone and starts the swap. Turning auto on sends the king
	 * away, from 1 toward 200; turning it off sends the auto-play figure away. introDone blocks
	 * button 8 until the swap ends.
	 */
	public void toggleAutoPlay() {
		game.justEnded = !game.justEnded;
		introDone = true;
		game.lastDone = game.justEnded;
		if (game.justEnded) {
			autoSpeed = 1.0f;
		} else {
			autoTimer = 1.0f;
		}
	}

	/**
	 * Loads the unit of the given slot into the spinner and adds it to the chain.
	 *
	 * @param slot Position in the card lane
	 */
	public void selectCard(int slot) {
		// Reads the unit from slotIds at currentIndex, loads it into the stage's slot view, spawns
		// it tied to this slot and puts it in state 7, as chain spawns are.
		UnitRecord record = GameView.playerInfo.units.get(GameView.playerInfo.slotIds[GameView.playerInfo.currentIndex][slot]);
		ItemSlots.loadFromSlots(game.game.stageController.slotViews[slot], record);
		game.spinner.spawnUnit(record.stage, record.level, false, true, slot);
		game.spinner.setLastUnitState(7);
	}

	/**
	 * Handles interaction with the battle control buttons.
	 *
	 * @param buttonId The identifier for the button that was clicked
	 */
	private void onButtonPressed(int buttonId) {
		// Only an idle button reacts, and no button reacts once a target lane is set. The press
		// pulse starts before the action, and in mode 1 buttons 1 to 6 do nothing more.
		if (animModes[buttonId] != ACTION_ONE) {
			return;
		}
		if (game.targetLane >= 0) {
			return;
		}
		setLaneState(buttonId, STATE_HOLD);
		if (BattleController.mode == ACTION_ONE && buttonId >= 1 && buttonId <= 6) {
			return;
		}
		switch (buttonId) {
			case 1: // first hand slot
			case 2: // second hand slot
			case 3: {
				int handSlot = buttonId - 1;
				if (game.dismissed) {
					slotLocked[handSlot] = !slotLocked[handSlot];
				}
				// Deploy only if there is no global cooldown, enough energy and the button's cooldown has run out
				else if (cooldown <= 0 && energy[0] >= slotCosts[handSlot] && cooldowns[buttonId][0] <= 0) {

					// Add this card's effect to the chain lane
					game.spinner.spawnUnit(handSlot, GameView.playerInfo.slotUnitIds[GameView.playerInfo.currentIndex][handSlot], false, false, -1);
					// Detect tampering with the energy value via its encoded copy
					if (game.encodedValue != NativeUtils.Net_Encode((int) energy[0])) {
						System.err.println("ERR 4");
						GameView.setErrorCode(700);
						game.failed = true;
					}
					// Spend the resources required for this card
					energy[0] -= (float) slotCosts[handSlot];
					game.encodedValue = NativeUtils.Net_Encode((int) energy[0]);

					// Start cooldown timer for this button
					cooldowns[buttonId][0] = cooldowns[buttonId][1];

					Sound.PlayEffSnd(12);
					game.updateSlots(22 + buttonId - 1, 1.0f);
				}
			}
			break;

			case 4:
			case 5:
			case 6: {
				// On a party button, a -100 slot only plays a sound, because update selects it
				// when the press pulse ends. A free slot deploys once the start wait and its
				// cooldown are over; its cost is 0. A deployed unit uses its skill when it has one
				// and its gauge is empty.
				int unitIndex = buttonId - 4;
				// Check if the player has a unit in this slot
				if (GameView.playerInfo.slotIds[GameView.playerInfo.currentIndex][unitIndex] >= 0) {
					if (game.laneBuffer[unitIndex] == -100) {
						Sound.PlayEffSnd(12);
					} else if (game.laneBuffer[unitIndex] == -1) {
						// Check if we can deploy this card
						if (cooldown <= 0 && energy[0] >= slotCosts[buttonId - 1] && cooldowns[buttonId][0] <= 0) {
							selectCard(unitIndex);
							Sound.PlayEffSnd(13);
						}
					} else {
						ActorState boss = game.spinner.units[game.laneBuffer[unitIndex]];
						if (boss.skillRate > 0 && boss.skillGauge[0] <= 0) {
							game.spinner.activateUnit(game.laneBuffer[unitIndex]);
							Sound.PlayEffSnd(38);
						}
					}
				}
			}
			break;

			case 7:
				Sound.PlayEffSnd(2);
				break;
			case 8:
				// Auto play cannot be switched while a swap is still running; in mode 1 the press
				// only turns it off and shows a notice.
				if (!introDone) {
					if (BattleController.mode == ACTION_ONE) {
						game.justEnded = false;
						MenuScreen.pushNotice(StringTable.getString("GameUI.40"), 0);
					} else {
						game.game.showGuide(2, 3, 0);
						toggleAutoPlay();
					}
					Sound.PlayEffSnd(2);
				}
				break;

			case 9:
				// A ticket starts a 60-update announcement, a 900-update wait on this button and
				// 80 pending spawns.
				if (GameView.playerInfo.tickets > 0 && game.tickCount == 0) {
					if (BattleController.mode == ACTION_ONE) {
						MenuScreen.pushNotice(StringTable.getString("GameUI.41"), 0);
					} else {
						BattleController.pauseTimer++;
						game.announceTimer = 60;
						game.tickCount = 900;

						GameView.playerInfo.tickets--;
						game.spawner.pendingSpawns = 80;

						Sound.PlayEffSnd(14);
					}
				}
				break;

			case 10:
				if (!game.hasPrevious) {
					MenuScreen.pushNotice(StringTable.getString("GameUI.42"), 0);
				} else if (BattleController.mode == ACTION_ONE) {
					MenuScreen.pushNotice(StringTable.getString("GameUI.43"), 0);
				} else {
					// Toggles skill selection mode; the choice is mirrored in lastCancelled.
					game.dismissed = !game.dismissed;
					game.lastCancelled = game.dismissed;
					Sound.PlayEffSnd(13);
				}
				break;

			case 11:
				// With replay on, when the previous row is cleared and this stage is not, the
				// press toggles inLastRound; otherwise, in a locked game, it toggles isNextLevel.
				// Notices cover mode 1 and conditions that are not met, and turning either option
				// off resets the counters.
				if (GameConfig2.replayEnabled) {
					// whether the previous stage is cleared
					boolean isPreviousStageCleared = true;
					if (MapView.currentRow > 0) {
						isPreviousStageCleared = GameView.playerInfo.stageCleared[MapView.currentRow - 1][BattleController.stageIndex] > 0;
					}
					// Previous stage cleared and the current one not yet cleared
					if (isPreviousStageCleared && GameView.playerInfo.stageCleared[MapView.currentRow][BattleController.stageIndex] == 0) {
						if (BattleController.mode == ACTION_ONE) {
							MenuScreen.pushNotice(StringTable.getString("GameUI.45"), 0);
						} else if (GameView.playerInfo.stageLevel[0] < StringTable.getIntegerOr("AUTO_NEXT_STAGE_START_INDEX", GameConfig2.stageLimit).intValue()) {
							MenuScreen.pushNotice(StringTable.getString("MenuAdd.92"), 0);
						} else {
							game.inLastRound = !game.inLastRound;
							game.lastFinalRound = game.inLastRound;
							game.isNextLevel = false;
							game.pendingNotice = game.isNextLevel;
							Sound.PlayEffSnd(13);
							if (!game.inLastRound) {
								game.resetCounters();
							}
						}
					} else if (!game.locked) {
						MenuScreen.pushNotice(StringTable.getString("GameUI.44"), 0);
					} else if (BattleController.mode == ACTION_ONE) {
						MenuScreen.pushNotice(StringTable.getString("GameUI.45"), 0);
					} else {
						game.isNextLevel = !game.isNextLevel;
						game.pendingNotice = game.isNextLevel;
						game.inLastRound = false;
						game.lastFinalRound = game.inLastRound;
						Sound.PlayEffSnd(13);
						if (!game.isNextLevel) {
							if (game.successCount > 0) {
								game.showMessage(StringTable.getString("GameUI.47"));
							}
							game.resetCounters();
						}
					}
				} else if (!game.locked) {
					MenuScreen.pushNotice(StringTable.getString("GameUI.44"), 0);
				} else if (BattleController.mode == ACTION_ONE) {
					MenuScreen.pushNotice(StringTable.getString("GameUI.45"), 0);
				} else {
					if (GameView.playerInfo.stageCleared[MapView.currentRow][BattleController.stageIndex] == 0) {
						MenuScreen.pushNotice(StringTable.getString("GameUI.46"), 0);
					} else {
						game.isNextLevel = !game.isNextLevel;
						game.pendingNotice = game.isNextLevel;
						Sound.PlayEffSnd(13);
						if (!game.isNextLevel) {
							if (game.successCount > 0) {
								game.showMessage(StringTable.getString("GameUI.47"));
							}
							game.resetCounters();
						}
					}
				}
				break;

			case 12:
				if (StringTable.getIntegerOr(PriceData.priceNote, GameConfig2.startMode).intValue() > 0 && GameView.refillCount < GameView.refillLimit) {
					game.requestClose();
				} else {
					// The speed toggles between 1 and computeSpeedBase, and speedBase keeps the
					// choice.
					BattleController.updatesPerFrame = BattleController.updatesPerFrame == ACTION_ONE ? BattleController.computeSpeedBase() : MODE_ACTIVE;
					BattleController.speedBase = BattleController.updatesPerFrame;
				}
				break;

		}
	}

	/**
	 * Handles touch events on HUD buttons
	 *
	 * @return true if the touch event was handled by hud
	 */
	public boolean hitButton(float x, float y) {
		// Tests buttons 1 to 12 in order, each rectangle grown by 5 px on every side, and presses
		// the first one hit; button 0 is not tested here.
		for (int i = 1; i < 13; i++) {
			if (!GameConfig2.widescreenEnabled && i == 10) {
				// Without widescreen, button 10 uses the rectangle of the next entry
				if (GameUtils.pointInRect((float) GameConfig.HUD_RECTS[i + 1][0] - 5.0f, (float) GameConfig.HUD_RECTS[i + 1][1] - 5.0f, (float) GameConfig.HUD_RECTS[i + 1][2] + 10.0f, (float) GameConfig.HUD_RECTS[i + 1][3] + 10.0f, x, y)) {
					onButtonPressed(i);
					return true;
				}
			} else if (GameConfig2.widescreenEnabled || i != 11) {

				// A -100 party slot first tests the small frame-4 button drawn under it.
				if (i >= 4 && i <= 6 && game.laneBuffer[i - 4] == -100) {
					if (GameUtils.pointInRect(GameConfig.HUD_RECTS[i][0] + 9.0f, GameConfig.HUD_RECTS[i][1] + 78.0f, interfaceImages[0].frames[4].width, interfaceImages[0].frames[4].height, x, y)) {
						onButtonPressed(i);
						return true;
					}
				}
				// Check if touch point is in button rectangle
				if (GameUtils.pointInRect((float) GameConfig.HUD_RECTS[i][0] - 5.0f, (float) GameConfig.HUD_RECTS[i][1] - 5.0f, (float) GameConfig.HUD_RECTS[i][2] + 10.0f, (float) GameConfig.HUD_RECTS[i][3] + 10.0f, x, y)) {
					onButtonPressed(i);
					return true;
				}
			}
		}
		return false; // No button handled the touch
	}

	/**
	 * Draws the panel buttons once the phase has reached 5.
	 */
	public void onClearTouch(Sprite sprite) {
		// Registers the clear panel's buttons with the touched sprite, laid out for the settled
		// scale of 2 and matching the buttons drawResultPanel shows at each step.
		if (phase2 >= 5) {
			float width = interfaceImages[1].frames[1].width * 2;
			float height = interfaceImages[1].frames[1].height;
			float x = (BattleController.screenWidth - width) / 2.0f;
			float y = (BattleController.screenHeight - height) / 2.0f;

			if (phase2 < 9) {
				GameView.gameState.sprites.drawButton(interfaceImages[1], 36 + 8, x + 286.0f, y + 366.0f, 50000, sprite);

			} else if (phase2 >= 11) {
				if (game.isCurrent) {
					GameView.gameState.sprites.drawButton(interfaceImages[1], 34 + 8, x + 286.0f, y + 366.0f, 50000, sprite);
				} else {
					GameView.gameState.sprites.drawButton(interfaceImages[1], 32 + 8, x + 199.0f, y + 366.0f, 50003, sprite);
					GameView.gameState.sprites.drawButton(interfaceImages[1], 32 + 9, x + 423.0f, y + 366.0f, 50000, sprite);
				}
			}

		}
	}

	/**
	 * Draws the two extra panel icons once the phase has reached 5.
	 */
	public void onFailTouch(Sprite sprite) {
		// Registers the fail panel's two buttons at the positions drawLevelInfo uses from step 5.
		if (phase2 >= 5) {
			float width = interfaceImages[1].frames[1].width * 2;
			float height = interfaceImages[1].frames[1].height;
			float x = (BattleController.screenWidth - width) / 2.0f;
			float y = (BattleController.screenHeight - height) / 2.0f;

			GameView.gameState.sprites.drawButton(interfaceImages[1], 27, x + 180.0f, y + 375.0f, 50002, sprite);
			GameView.gameState.sprites.drawButton(interfaceImages[1], 32 + 9, x + 444.0f, y + 375.0f, 50001, sprite);
		}
	}
}
