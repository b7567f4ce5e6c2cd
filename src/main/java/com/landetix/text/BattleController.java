/*
 * Runs one battle stage from setup to its result. startStage builds the selected pet's stats for
 * the stage from player data, collaborator state and equipped bonuses. draw is called once per
 * frame: it renders the board and then either advances the simulation updatesPerFrame times or
 * drives the clear or fail screen, depending on resultState. onTouch routes input the same way.
 * The six collaborators each receive this controller in their constructors and share its public
 * and static fields. Score and payout keep encoded copies; a mismatch sets error code 700 and
 * failed, and the next draw releases everything and leaves for scene 101.
 */
package com.landetix.text;

import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.response.Analytics;
import com.landetix.sd3.battle.BattleField;
import com.landetix.sd3.battle.ActorPhysics;
import com.landetix.sd3.battle.DropManager;
import com.landetix.sd3.battle.EventPlayer;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.PetController;
import com.landetix.sd3.battle.PetSkill;
import com.landetix.sd3.battle.PetStats;
import com.landetix.sd3.battle.ProjectileManager;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sd3.battle.StatusText;
import com.landetix.sd3.battle.UnitManager;
import com.landetix.sd3.popup.MapConfig;
import com.landetix.sd3.popup.MapView;
import com.landetix.sd3.popup.MenuData;
import com.landetix.sd3.popup.PrefKeys;
import com.landetix.sound.Sound;

import java.util.Calendar;

public class BattleController {

	/**
	 * Read by startStage: without hasPrevious a carried-over justEnded is dropped, and locked
	 * keeps isNextLevel alive instead of consuming it.
	 */
	public boolean hasPrevious, locked;

	/**
	 * speedBase holds the steps per frame chosen by computeSpeedBase or refreshAll.
	 * updatesPerFrame is how many simulation steps, or clear and fail screen updates, draw runs in
	 * one frame.
	 */
	public static int speedBase, updatesPerFrame;
	/**
	 * Selects the per-mode setup in startStage. Values 1, 2 and 3 count as alternate modes, and
	 * mode 1 also suppresses the carried-over notices.
	 */
	public static int mode;

	/**
	 * startStage zeroes hitCounter, and update subtracts it from stepCount. While pauseTimer is
	 * positive, a won stage waits at hideTimer 0, and pauseCountdown spaces out the sync requests
	 * made meanwhile.
	 */
	public static int pendingBonus, hitCounter, pauseTimer,
			pauseCountdown;
	/**
	 * paused makes addScore a no-op and adds an extra positionNewUnit call on own-side spawns;
	 * startStage sets active and clears paused.
	 */
	public static boolean paused, active;
	// true while the history stage (scene 80) runs: StageController.init sets it, its draw clears it.
	public static boolean historyMode;

	/**
	 * Copy of playerInfo.campaignIndex taken at stage start; advanceStage and releaseResources
	 * write it back.
	 */
	public static int savedAmount;

	/**
	 * Logical screen size, fixed at 1200x720 by the constructor and used for the full-screen
	 * dimming rectangles.
	 */
	public static int slotA, slotB,
			randomSeed, screenWidth, screenHeight;

	/**
	 * Shake magnitude, divided by 1.3 per update and zeroed once it is at or below 1. For example
	 * 10 falls to 7.69, 5.92, 4.55, 3.50, 2.69, 2.07, 1.59, 1.23 and 0.94, so it reaches zero on
	 * the ninth division.
	 */
	public static float shakeAmount;

	/**
	 * Added to scoreBonus by handleResult.
	 */
	public static int bonusPoints;
	/** The score and the record the capture popup (screen 125) shows for the last battle. */
	public static int battleScore, battleRecord;
	/**
	 * While busy is true, the simulation loop in draw skips every step. Popups, pause and update
	 * set it; cancelPause, cancelRequests, onResume and startStage clear it.
	 */
	public static boolean busy,
			finished;
	/**
	 * Current stage number. It is static, so other classes read it, and handleResult and
	 * advanceStage step it forward.
	 */
	public static int stageIndex;
	/** One-shot: GameView.pauseGame skips one pause in battle and clears it. */
	public static boolean ignorePause;

	/**
	 * handleResult reads [0] as a kind and [1] as an amount: kind 6 counts a perfect, kind 1 adds
	 * the amount to timeBonus, and kind 3 adds it to scoreBonus.
	 */
	public static int[] resultData = new int[2];
	public GameView game;

	public GlRenderer renderer;
	public TextRenderer assets;
	/**
	 * The collaborators below are created once in the constructor. startStage resets them and
	 * refreshAll and releaseResources load and free their images.
	 */
	public DropManager spawner;
	public BattleField board;
	public UnitManager spinner;
	public ProjectileManager bonusMachine;
	public PetController counter;
	public EventPlayer enemies;

	/**
	 * Reset to 0 by startStage.
	 */
	public int phase;
	/**
	 * lastMap is the selected pet's level at stage start; update and onStageUpdate compare against
	 * it to spot a level change. encodedValue is the encoded copy of board.energy[0] taken at the
	 * end of the mode setup.
	 */
	public int lastMap, encodedValue;
	/**
	 * True only for stage 0 of difficulty 0 when it is the furthest stage reached; it zeroes
	 * tmpBuffer.
	 */
	public boolean isFirstStage;
	/**
	 * Stays -1 until the first startStage.
	 */
	public int stageId = -1;
	public int[] tmpBuffer = new int[2];

	/**
	 * Skill 17 bonus truncated to an int and then multiplied by 100.
	 */
	public int maxCoins;

	/**
	 * Once set, the next draw tears the battle down, playTicks stops and touches only clear
	 * board.exitFlag.
	 */
	public boolean failed;
	/** Set by GameView when the macro check trips during the battle. */
	public boolean macroDetected;

	/**
	 * Reset to 0 by startStage.
	 */
	public float timer;
	// While positive, units idle and the attack gauge holds (UnitManager, BattleField).
	public int freezeTimer;
	public int voiceType;
	public float critBonus, rewardValue, dangerLevel;

	/**
	 * Deferred requests handled at the top of draw, before any rendering: restart calls onResume,
	 * refresh selects a card and closes popups, and reset only closes popups.
	 */
	public boolean needRestart, needRefresh, needReset;

	/**
	 * True when this stage equals the furthest progress in the current difficulty; the
	 * long-session log needs it.
	 */
	public boolean isCurrent;

	/**
	 * Net_Encode copies of payout and score. The stage-end check compares them with the plain
	 * values, so every write to score or payout must re-encode.
	 */
	public int encodedPayout;
	public int encodedScore;

	public float payout;

	/**
	 * From PetStats, halved above difficulty 0 and then scaled by statBonuses[1] in applyBonuses.
	 */
	public float timeLimit;

	/**
	 * Set only in alternate modes, as timeLeft[0] / 1000 truncated; for example 90500 gives 90.
	 */
	public int scoreBase;

	/**
	 * targetScore is copied into slot type 3 progress by updateSlots.
	 */
	public float score, targetScore;

	/**
	 * Zeroed before each step's updates and added to enemies.deltaTime after them, so
	 * collaborators can raise that step's enemy delta.
	 */
	public float lastDelta;
	/**
	 * update and handleResult read lastScore and stepCount; stepCount at or below 0 blocks
	 * advancing and zeroes remainingTime.
	 */
	public int tickCount, lastScore, stepCount;
	public int lastSecond;
	public boolean justStarted;
	public int difficulty;
	/**
	 * Session counters that showMessage reports. resetCounters zeroes them when a report is sent
	 * from startStage.
	 */
	public int successCount, attemptCount,
			timeBonus, scoreBonus, perfectCount;

	/**
	 * When autoPlay is true, each step runs the side cooldown spawns, slot type 3 updates and the
	 * win check. startStage clears it.
	 */
	public boolean autoPlay, soundOff;
	/** GameView starts the battle through this once every queued resource is loaded. */
	public BattleController battle = this;
	/**
	 * Per-step shake offsets applied around the board layers while the battle runs.
	 */
	public float shakeX, shakeY;
	/**
	 * -1 while no stage end is pending. requestTarget sets it once (0 for a win, 1 from
	 * handleSpecialHit) and startStage or onResume resets it.
	 */
	public int targetLane;
	/**
	 * Steps left before the pending end is handled; it is decremented once per simulation step.
	 */
	private int hideTimer;
	/**
	 * -1 while the battle runs, 0 for the clear screen (set by update) and 1 for the fail screen
	 * (set by onFinish). It picks both the draw branch and the touch routing.
	 */
	public int resultState;
	/**
	 * Furthest progress at stage start; if progress grew during the battle, leaving redraws the
	 * progress display.
	 */
	private int originalIndex;
	/**
	 * Set while the slot popup (selectSlot) or the close popup (requestClose) is open. Either one
	 * halts the simulation and sends touches to the popup panel.
	 */
	private boolean pendingAdd, pendingRemove;

	/**
	 * Set by update to stepCount minus hitCounter, or 0 when stepCount is not positive.
	 */
	public int remainingTime;

	public boolean pauseRequested;

	public int selectedIndex;

	public int rewardLevel;

	/**
	 * Counts steps down while the board is dimmed. Floating texts appear at 59, 49, 29 and 10, and
	 * while it is positive no pointer can claim exitFlag.
	 */
	public int announceTimer;

	public int resultCount;

	/**
	 * playTicks counts nextSoundTime up to soundTimer, then plays a sound and draws a new
	 * interval.
	 */
	public int soundTimer, nextSoundTime;

	/**
	 * Requests that startStage copies into the matching active flags below; only pendingNotice is
	 * consumed there.
	 */
	public boolean lastCancelled, lastDone, pendingNotice,
			lastFinalRound;

	public boolean dismissed, justEnded, isNextLevel, inLastRound,
			isEnabled;

	/**
	 * Two objective slots, each [type, progress, goal, state]. State 0 is open, 1 reached and 2
	 * closed without success; updateSlots only changes open slots.
	 */
	public int[][] gridData;

	/**
	 * cachedIds holds skill 9 values for inputs 0 and 1, plus a zero. cooldowns holds per-side
	 * spawn countdowns for own side [0] and enemy [1], consumed by updateCountdowns.
	 */
	public int[] cachedIds, cooldowns;
	/**
	 * Equipped bonus sums in basis points, indexed by entry.row and entry.start[j]. applyBonuses
	 * turns statBonuses[14] into a fraction that is added to enemies.deltaTime.
	 */
	public float[] bonusTotals, statBonuses;
	public int slotX, slotY;
	public int[] laneBuffer;
	/**
	 * In mode 0, lanePos starts at stageType and both entries grow by 1 for each enemy spawn; in
	 * mode 2 they start at startDelay. Both timeLeft entries start at enemies.durationTicks.
	 */
	public float[] lanePos, timeLeft;
	/**
	 * stageRecords holds the best score of each difficulty when the stage starts. resultTotals [0]
	 * and [1] hold the pet's level offsets, and [2] and [3] get lastScore in update.
	 */
	public int[] stageRecords, resultTotals;
	// Battle tutorial: tutorialState[0] is the step, [1] the ticks spent in it.
	public boolean tutorialActive;
	public int[] tutorialState = new int[2];
	/**
	 * Equipment totals UnitManager adds to spawned units, [0] own side and [1] enemy: hp in
	 * percent, the two defenses in points, and attack delay cut (basis points) and crit chance.
	 */
	public static class EquipStats {
		public float[] hpRates = new float[2], defenseRates = new float[2], combatRates = new float[2];
	}
	/**
	 * One instance per controller.
	 */
	public EquipStats equipStats = new EquipStats();
	public int debugValue;
	public static float flashLevel;

	/**
	 * Builds the collaborators and passes each one this controller, fixes the 1200x720 logical
	 * screen and takes speedBase from the current player settings.
	 */
	public BattleController(GameView game) {

		stageRecords = new int[4];
		resultTotals = new int[4];

		this.game = game;
		renderer = game.renderer;
		assets = game.textRenderer;
		spawner = new DropManager(this);

		screenWidth = 1200;
		screenHeight = 720;

		board = new BattleField(this);
		spinner = new UnitManager(this);
		bonusMachine = new ProjectileManager(this);
		counter = new PetController(this);
		enemies = new EventPlayer(this);

		laneBuffer = new int[3];

		lanePos = new float[2];

		timeLeft = new float[2];

		gridData = new int[2][6];
		cachedIds = new int[3];
		cooldowns = new int[2];

		bonusTotals = new float[6];

		statBonuses = new float[16];
		justEnded = false;

		speedBase = computeSpeedBase();
	}

	/**
	 * Returns 4 only when countdownLimit is 1 and difficulty is 2, and 2 otherwise. For example,
	 * countdownLimit 1 with difficulty 1 gives 2.
	 */
	public static int computeSpeedBase() {
		return ((GameView.playerInfo.countdownLimit == 1)
				&& ((GameView.playerInfo.difficulty == 2))) ? 4
				: 2;
	}

	/**
	 * True for modes 1, 2 and 3; mode 0 or any other value gives false.
	 */
	public static boolean isAlternateMode() {
		return mode == 2 || mode == 3 || mode == 1;

	}

	/**
	 * Opens overlay 8 for the selected pet at this slot index. Setting busy freezes the battle
	 * until cancelRequests runs.
	 */
	public void selectSlot(int index) {
		GameView.gameState.popupPanel.comboId = GameView.playerInfo.selectedPet;
		GameView.gameState.popupPanel.rewardLevel = index;
		GameView.gameState.showOverlay(8);
		selectedIndex = index;
		pendingAdd = true;
		busy = true;

	}

	/**
	 * Closes the pause overlay and restores the two volumes that requestPause muted to zero.
	 */
	public void cancelPause() {
		GameView.gameState.showOverlay(-1);
		pauseRequested = false;
		busy = false;
		Sound.SetVolume(GameView.playerInfo.volumes[0], GameView.playerInfo.volumes[1]);
	}

	/**
	 * Closes any overlay and drops both popup flags; it also resumes the simulation, though a
	 * pending pause is left alone.
	 */
	public void cancelRequests() {
		GameView.gameState.showOverlay(-1);
		pendingRemove = false;
		pendingAdd = false;
		busy = false;
	}

	/**
	 * Does nothing unless isEnabled. Below 1 the blue channel gets 0.1 extra, so 0.4 gives (0.4,
	 * 0.4, 0.5); at 1 or above the color is neutral. The tint is reset to white either way.
	 */
	public void drawOverlay(float a) {
		if (!isEnabled)
			return;

		if (a < 1.0F)
			GlRenderer.setGlobalColor(a, a, 0.1F + a, 1.0F);
		else {
			GlRenderer.setGlobalColor(a, a, a, 1.0F);
		}
		GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
	}

	/**
	 * The encoded copy is checked before adding, so a mismatch marks failure but the add still
	 * happens. The skill 16 bonus is computed on the incoming amount: 10 with a bonus of 2 adds
	 * 12. Re-encoding afterwards keeps the next check passing.
	 */
	public void addScore(float score2) {
		if (paused) {
			return;
		}

		if (encodedScore != NativeUtils.Net_Encode((int)score)) {
			GameView.setErrorCode(700);
			failed = true;
		}
		score2 += PetSkill.computeSkillBonus(GameView.playerInfo.selectedPet, 16, score2);
		score += score2;
		encodedScore = NativeUtils.Net_Encode((int)score);
	}

	/**
	 * For each of the two open slots whose type matches, type 3 takes targetScore as its progress
	 * and every other type adds a. Progress is an int, so the float add truncates: 4 plus 0.5
	 * stays 4.
	 */
	public void updateSlots(int type, float a) {
		for (int i = 0; i < 2; i++) {
			if ((gridData[i][0] != type) || (gridData[i][3] != 0))
				continue;
			if (gridData[i][0] == 3)
				gridData[i][1] = (int)targetScore;
			else {
				gridData[i][1] += a;
			}
			// Reaching the goal clamps progress to it. A positive goal marks the slot reached; a
			// goal of 0 or less marks it closed.
			if (gridData[i][1] >= gridData[i][2]) {
				if (gridData[i][2] <= 0)
					gridData[i][3] = 2;
				else {
					gridData[i][3] = 1;
				}
				gridData[i][1] = gridData[i][2];
			} else {
				// Only a negative a that drops progress to 0 or below closes an unreached slot;
				// goal 5, progress 1 and a of -1 gives 0, state 2.
				if ((a >= 0.0F) || (gridData[i][1] > 0))
					continue;
				gridData[i][3] = 2;
			}
		}
	}

	/**
	 * Hit on the player side, applied only from stage 1 on, with no end pending and
	 * board.comboTimer negative. It counts toward slot type 21, flashes, spawns an effect at x 30
	 * to 229 and y 197 to 256, and subtracts the scaled damage from energyValues[0].
	 */
	public void handleSpecialHit(float a1) {
		if (stageIndex <= 0) {
			return;
		}

		if ((targetLane >= 0) || (board.comboTimer >= 0)) {
			return;
		}

		updateSlots(21, 1.0F);

		board.fadeAlpha = 20;

		board.spawnEffect(
				1,
				30 + GameUtils.nextRandom(200),
				197 + GameUtils.nextRandom(60), 0.0F, 0);

		board.energyValues[0] -= ActorPhysics.scaleByModifier(-1, -1.0F, a1);

		board.flashTimer = 120;

		Sound.PlayEffSnd(33);

		// Energy below zero is clamped and starts the fail end 90 steps out. A surviving hit adds
		// the scaled damage, truncated to an int, to achievement 8.
		if (board.energyValues[0] < 0.0F) {
			board.energyValues[0] = 0.0F;

			requestTarget(1, 90);
		} else {
			GameView.addAchievementProgress(8, (int)ActorPhysics.scaleByModifier(
					-1, -1.0F, a1));
		}
	}

	/**
	 * The first request wins and later ones return at once. hideTimer is duration plus 60, so 120
	 * gives 180. If a combo is running, the timer is stretched to at least buttonM.count minus
	 * comboTimer: count 300 with comboTimer 10 makes it 290.
	 */
	public void requestTarget(int mode, int duration) {
		if (targetLane >= 0) {
			return;
		}

		targetLane = mode;
		hideTimer = duration + 60;

		if ((board.comboTimer >= 0)
				&& (hideTimer < board.buttonM.count - board.comboTimer))
			hideTimer = (board.buttonM.count - board.comboTimer);
	}

	/**
	 * Listed stages log an extra analytics event, and every stage then logs the general one. Stage
	 * numbers are logged 1-based.
	 */
	private void showRoundMessage(int stageNo) {
		switch (stageNo) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 13:
		case 20:
		case 27:
		case 34:
		case 41:
		case 55:
		case 69:
			if (GameConfig2.analyticsEnabled)
				GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("Game.10")
						+ (stageNo + 1)
						+ StringTable.getString("Game.11"));
			break;
		}

		if (GameConfig2.analyticsEnabled)
			GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("Game.12")
					+ (stageNo + 1), StringTable
					.getString("Game.13"));
	}

	/**
	 * Stage-clear bookkeeping: switches draw to the clear screen, freezes the simulation, records
	 * a new best score, counts per-difficulty achievements and daily progress, and reacts to a pet
	 * level change.
	 */
	public void update() {
		if (!GameUtils.testBitArray(GameView.playerInfo.achievementFlags,
				1)) {
			game.unlockAchievement(1);
			Analytics.logFirstPlay();
		}
		if ((stageIndex == 1)
				&& (!GameUtils.testBitArray(
						GameView.playerInfo.achievementFlags, 21))) {
			game.unlockAchievement(21);
		}
		// The local copy shadows the field and is what both resultTotals entries receive below.
		int lastScore = this.lastScore;
		int delta = stepCount - hitCounter;
		// A non-positive stepCount zeroes the result, whatever hitCounter is.
		if (stepCount <= 0)
			delta = 0;
		// Only difficulty 0 stages with their unlock flag set count toward progress, and the
		// description is rebuilt only when addProgress returns true.
		if ((MapView.difficultyIndex == 0)
				&& (GameView.gameState.progressState.unlockFlags[stageIndex])
				&& (GameView.gameState.progressState.addProgress(
						0, 0, 1,
						stageIndex))) {
			StatusText.buildDescription(
					BattleField.activeUnit,
					BattleField.activeEntry);
		}
		resultState = 0;
		if (pauseRequested) {
			cancelPause();
		}
		busy = true;
		// First clear of this stage in this difficulty (stored best 0) with a positive score.
		if ((GameView.playerInfo.skillLevels[MapView.difficultyIndex][stageIndex] == 0)
				&& (score > 0.0F)) {
			if (MapView.difficultyIndex == 0)
				GameView.addAchievementProgress(14,
						1);
			else if (MapView.difficultyIndex == 1)
				GameView.addAchievementProgress(29,
						1);
			else if (MapView.difficultyIndex == 2) {
				GameView.addAchievementProgress(35,
						1);
			}
			showRoundMessage(stageIndex);
		}
		// The best score is stored per difficulty and stage as a truncated int.
		if (score > GameView.playerInfo.skillLevels[MapView.difficultyIndex][stageIndex]) {
			GameView.playerInfo.skillLevels[MapView.difficultyIndex][stageIndex] = ((int)score);
			GameTimer.refreshHourlyCheck();
		}

		Sound.PlayEffSnd(0);

		remainingTime = delta;
		resultTotals[3] = (this.resultTotals[2] = lastScore);
		// Compares against the level captured at stage start. The JP flag additionally needs the
		// maximum level and effectOptions.
		if (GameView.playerInfo.levels[GameView.playerInfo.selectedPet] != lastMap) {
			GameView.paymentManager.logger.setLevel(GameView.playerInfo.levels[GameView.playerInfo.selectedPet]);
			GameView.paymentManager.onDestroy();

			GameView.gameState.needsRedraw = true;
			if ((GameView.playerInfo.levels[GameView.playerInfo.selectedPet] == GameView.maxLevel)
					&& (GameConfig2.effectOptions)
					&& (BaseActivity.region == BaseActivity.Region.JP)) {
				GameView.gameState.jpFlag = true;
			}
		}

		MapConfig.initStageStats(GameView.playerInfo);
		if (MapView.difficultyIndex == 0)
			GameView.addAchievementProgress(6,
					1);
		else if (MapView.difficultyIndex == 1)
			GameView.addAchievementProgress(28,
					1);
		else if (MapView.difficultyIndex == 2) {
			GameView.addAchievementProgress(34,
					1);
		}
		Analytics.logBlocks();
		GameView.addDailyProgress(0, 1);

		Analytics.logAchievements();
		if ((BaseActivity.region == BaseActivity.Region.JP)
				&& (GameConfig2.achievementsEnabled)) {
			GameView.paymentManager.achievements
					.unlock(GameView.activity
							.getString(BaseActivity.getResourceId("string.achievement_2")), 1);
		}

	}

	/**
	 * Same progress, achievement and level bookkeeping as update, but it leaves resultState,
	 * pause, best score and sound alone. It updates lastMap, so a second call sees no level
	 * change, and it requests a save instead of calling the logger.
	 */
	public void onStageUpdate() {
		if ((MapView.difficultyIndex == 0)
				&& (GameView.gameState.progressState.unlockFlags[stageIndex])
				&& (GameView.gameState.progressState.addProgress(0, 0, 1, stageIndex))) {
			StatusText.buildDescription(
					BattleField.activeUnit,
					BattleField.activeEntry);
		}

		if ((GameView.playerInfo.skillLevels[MapView.difficultyIndex][stageIndex] == 0)
				&& (score > 0.0F)) {
			if (MapView.difficultyIndex == 0)
				GameView.addAchievementProgress(14,
						1);
			else if (MapView.difficultyIndex == 1)
				GameView.addAchievementProgress(29,
						1);
			else if (MapView.difficultyIndex == 2) {
				GameView.addAchievementProgress(35,
						1);
			}
			showRoundMessage(stageIndex);
		}

		if (GameView.playerInfo.levels[GameView.playerInfo.selectedPet] != lastMap) {
			lastMap = GameView.playerInfo.levels[GameView.playerInfo.selectedPet];
			GameView.gameState.progressState.saveRequested = true;

			GameView.gameState.needsRedraw = true;
			if ((GameView.playerInfo.levels[GameView.playerInfo.selectedPet] == GameView.maxLevel)
					&& (GameConfig2.effectOptions)
					&& (BaseActivity.region == BaseActivity.Region.JP)) {
				GameView.gameState.jpFlag = true;
			}

		}

		MapConfig.initStageStats(GameView.playerInfo);

		if (MapView.difficultyIndex == 0)
			GameView.addAchievementProgress(6,
					1);
		else if (MapView.difficultyIndex == 1)
			GameView.addAchievementProgress(28,
					1);
		else if (MapView.difficultyIndex == 2) {
			GameView.addAchievementProgress(34, 1);
		}

		Analytics.logBlocks();
		GameView.addDailyProgress(0, 1);

		Analytics.logAchievements();
	}

	/**
	 * Fail path, reached when a non-win end's hideTimer runs out: shows the fail screen and
	 * freezes the simulation. It logs the first failure when the stage was never cleared. If
	 * isNextLevel is set, it reports the session and ends the battle through failed.
	 */
	public void onFinish() {
		resultState = 1;
		if (pauseRequested) {
			cancelPause();
		}

		busy = true;

		if ((GameView.playerInfo.skillLevels[MapView.difficultyIndex][stageIndex] == 0)
				&& (GameConfig2.analyticsEnabled)) {
			GameView.paymentManager.analyticsLog.logEvent(
					StringTable.getString("Game.14") + (stageIndex + 1),
					StringTable.getString("Game.15"));
		}
		Sound.PlayEffSnd(1);

		Analytics.logBlocks();

		Analytics.logAchievements();

		if (GameConfig2.analyticsEnabled) {
			GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("Game.16"),
					(stageIndex + 1)
							+ StringTable.getString("Game.17"));
		}
		// Vibration here and in handleResult happens only when playerInfo.counters[4] is 0.
		if (GameView.playerInfo.counters[4] == 0) {
			GameView.vibrate(500L);
		}

		if (isNextLevel) {
			showMessage(StringTable.getString("Game.18"));
			if (GameView.playerInfo.playCount > 1) {
				GameView.gameState.needsSave = true;
			}

			failed = true;
		}
	}

	/**
	 * Continue after a failure: clears any pending end and the result screen, refills current
	 * energy from energyValues[1] and resumes the simulation with a 180-frame flash.
	 */
	public void onResume() {
		board.comboTimer = 0;
		resultState = -1;
		targetLane = -1;
		board.update();
		busy = false;

		board.flashTimer = 180;
		board.energyValues[0] = board.energyValues[1];

		Sound.PlayEffSnd(65);
	}

	private void resetRecordFlags() {
		GameUtils.fillBooleans(GameView.gameState.sessionFlags,
				false);
	}

	/**
	 * Formats the subject and the five session counters into one report and sends it through
	 * ActionLog.sendMailEntry.
	 */
	public void showMessage(String subject) {
		String text = String.format(
				StringTable.getString("Game.19"), new Object[] { subject,
						Integer.valueOf(successCount),
						Integer.valueOf(attemptCount),
						Integer.valueOf(timeBonus),
						Integer.valueOf(scoreBonus),
						Integer.valueOf(perfectCount) });

		ActionLog.sendMailEntry(StringTable.getString("Game.25"), text);
	}

	/**
	 * Does nothing but vibrate unless isNextLevel or inLastRound is set. Otherwise it adds this
	 * stage's figures to the session counters and then checks whether the next entry may proceed.
	 * Each failed check vibrates, posts a notice and sets failed; passing every check counts a
	 * success.
	 */
	public void handleResult() {
		if ((isNextLevel) || (inLastRound)) {
			attemptCount += lastScore;
			timeBonus += stepCount;
			scoreBonus += bonusPoints;
			if (resultData[0] == 6)
				perfectCount += 1;
			else if (resultData[0] == 1)
				timeBonus += resultData[1];
			else if (resultData[0] == 3) {
				scoreBonus += resultData[1];
			}
			if (GameView.gameState.sprites.isBattleOver()) {
				if (GameView.playerInfo.counters[4] == 0) {
					GameView.vibrate(500L);
				}
				this.game.gameState.pushNotice(
						StringTable.getString("MenuAdd.89"), 0);
				this.game.gameState.needsRedraw = true;
			}
			// Position of the stage in its group of seven: stage 13 gives 6, which blocks moving
			// on from the last round.
			int slotIndex = stageIndex % 7;
			if (inLastRound) {
				// In the last round the next stage is checked. Above difficulty 0 it must already
				// be cleared in the previous difficulty, it must lie below petCount minus 1, and
				// gold must cover its rate.
				if ((MapView.difficultyIndex <= 0)
						|| (GameView.playerInfo.skillLevels[(MapView.difficultyIndex - 1)][(stageIndex + 1)] > 0)) {
					if ((stageIndex + 1 < GameView.petCount - 1)
							&& (GameView.playerInfo.gold >= MenuData
									.getRate(stageIndex + 1))) {
						if (slotIndex < 6) {
							// The unit list must be below shopLevel and stepCount positive; the
							// isNextLevel branch repeats both checks for the current stage.
							if (GameView.playerInfo.units.size() >= GameView.playerInfo.shopLevel) {
								if (GameView.playerInfo.counters[4] == 0) {
									GameView.vibrate(500L);
								}
								MenuScreen.pushNotice(
										StringTable.getString("Game.26"),
										1);
								showMessage(StringTable.getString("Game.27"));

								failed = true;
							} else if (stepCount <= 0) {
								if (GameView.playerInfo.counters[4] == 0) {
									GameView.vibrate(500L);
								}
								MenuScreen.pushNotice(
										StringTable.getString("Game.28"),
										1);
								showMessage(StringTable.getString("Game.29"));

								failed = true;
							} else {
								successCount += 1;
								Analytics.logSecond(stageIndex + 1,
										GameView.playerInfo.selectedPet);
							}
						} else {
							if (GameView.playerInfo.counters[4] == 0) {
								GameView.vibrate(500L);
							}
							MenuScreen.pushNotice(
									StringTable.getString("MenuAdd.91"),
									1);

							failed = true;
						}
					} else {
						if (GameView.playerInfo.counters[4] == 0) {
							GameView.vibrate(500L);
						}
						MenuScreen.pushNotice(
								StringTable.getString("Game.30"), 1);
						showMessage(StringTable.getString("Game.31"));

						failed = true;
					}
				} else {
					if (GameView.playerInfo.counters[4] == 0) {
						GameView.vibrate(500L);
					}
					MenuScreen.pushNotice(
							StringTable.getString("MenuAdd.93"), 1);

					failed = true;
				}

			} else if (isNextLevel) {
				if (GameView.playerInfo.gold >= MenuData.getRate(stageIndex)) {
					if (GameView.playerInfo.units.size() >= GameView.playerInfo.shopLevel) {
						if (GameView.playerInfo.counters[4] == 0) {
							GameView.vibrate(500L);
						}
						MenuScreen.pushNotice(
								StringTable.getString("Game.26"),
								1);
						showMessage(StringTable.getString("Game.27"));

						failed = true;
					} else if (stepCount <= 0) {
						if (GameView.playerInfo.counters[4] == 0) {
							GameView.vibrate(500L);
						}
						MenuScreen.pushNotice(
								StringTable.getString("Game.28"),
								1);
						showMessage(StringTable.getString("Game.29"));

						failed = true;
					} else {
						successCount += 1;
						Analytics.logSecond(stageIndex,
								GameView.playerInfo.selectedPet);
					}
				} else {
					if (GameView.playerInfo.counters[4] == 0) {
						GameView.vibrate(500L);
					}
					MenuScreen.pushNotice(
							StringTable.getString("Game.30"), 1);
					showMessage(StringTable.getString("Game.31"));

					failed = true;
				}
			}

		} else if (GameView.playerInfo.counters[4] == 0)
			GameView.vibrate(500L);
	}

	/**
	 * Frame-driven ambient sound. The post-increment compares the old count, so with both timers
	 * at 0 the first call plays at once. Even intervals play sound 20 and odd ones 21, and the
	 * next interval is 500 to 999 frames.
	 */
	public void playTicks() {
		if (!isEnabled) {
			return;
		}
		if (failed) {
			return;
		}

		if (nextSoundTime++ == soundTimer) {
			if (soundTimer % 2 == 0)
				Sound.PlayEffSnd(20);
			else {
				Sound.PlayEffSnd(21);
			}
			nextSoundTime = 0;
			soundTimer = (500 + GameUtils.nextRandom(500));
		}
	}

	/**
	 * Each side with a positive cooldown spawns when the cooldown is a multiple of 15, then counts
	 * down. A cooldown of 30 spawns at 30 and at 15, then stops at 0.
	 */
	public void updateCountdowns() {
		for (int i = 0; i < 2; i++) {
			if (cooldowns[i] <= 0) {
				continue;
			}
			if (cooldowns[i] % 15 == 0) {
				if (i == 0) {
					int lane = GameUtils.nextRandom(3);

					spinner.spawnUnit(lane,
							GameView.playerInfo.laneLevels[GameView.playerInfo.selectedPet][lane],
							false, false, -1);
					if (paused)
						spinner.positionNewUnit();
				} else {
					// Starts at a random enemy lane and moves up to two times to the next lane
					// with nothing to send, wrapping, so lane 2 empty tries 0. If all three are
					// empty, nothing spawns.
					int lane = GameUtils.nextRandom(3);

					// Skip lanes that have nothing left to send
					if (enemies.actionCounts[lane] <= 0) {
						lane++;
						lane %= 3;
					}
					if (enemies.actionCounts[lane] <= 0) {
						lane++;
						lane %= 3;
					}

					if (enemies.actionCounts[lane] > 0) {
						spinner.spawnUnit(lane,
								enemies.actionCounts[lane], true,
								false, -1);
						if (mode == 0) {
							lanePos[0] += 1.0F;
							lanePos[1] += 1.0F;
						}
					}
				}
				spinner.positionNewUnit();
			}
			cooldowns[i]--;
		}
	}

	/**
	 * One frame. A failed battle is torn down first; otherwise deferred requests run, the layers
	 * are drawn and the resultState branch either drives the clear or fail screen or runs the
	 * simulation steps.
	 */
	public void draw() {
		playTicks();
		if (failed) {
			releaseResources();
			game.sceneAction(101);
			// Back on the map after a stage, the tutorial's next step is looked for once the
			// menu's own popups are done (MenuScreen.checkTutorialStep reads the stages cleared).
			GameView.gameState.rewardCheckPending = true;

			game.drawLoading();

			// Progress grew during this battle, so the progress display restarts from 0 and moves
			// to the new value.
			if (originalIndex < GameView.playerInfo.stageProgress[MapView.difficultyIndex]) {
				GameView.gameState.progressState.progress = 0;
				GameView.gameState.progressState.setProgress(GameView.playerInfo.stageProgress[MapView.difficultyIndex]);
			}

			if (MapView.fastScroll) {
				MapView.fastScroll = false;
				MapView.pendingBattle = true;
			}

			return;
		}

		// These requests are handled here, at the start of a frame, rather than where they were
		// raised.
		if (needRestart) {
			onResume();
			needRestart = false;
		}

		if (needRefresh) {
			board.selectCard(game.gameState.nextScene);
			cancelRequests();
			needRefresh = false;
		}

		if (needReset) {
			cancelRequests();
			needReset = false;
		}

		// The shake offset applies only while the battle runs. The back spawner layer and the
		// effects are drawn without it, between the two shaken passes.
		if ((shakeAmount > 0.0F) && (resultState < 0)) {
			renderer.setOffset(shakeX, shakeY);
		}
		board.render();
		spawner.drawAll(true);
		drawOverlay(0.4F);
		if (announceTimer > 0) {
			// Fades in over the last 20 steps, 0.03 per step, so 10 gives 0.3; otherwise it holds
			// at 0.6.
			float alpha = announceTimer < 20 ? announceTimer * 0.03F : 0.6F;
			renderer.drawBox(0.0F, 0.0F, 0.0F, alpha);
			renderer.fillRect(0.0F, 0.0F, screenWidth, screenHeight);
		}
		spinner.drawAll();
		drawOverlay(0.4F);
		bonusMachine.drawAll();
		counter.draw();
		drawOverlay(1.0F);
		board.drawUnits();
		if ((shakeAmount > 0.0F) && (resultState < 0)) {
			renderer.setOffset(0.0F, 0.0F);
		}

		spawner.drawAll(false);
		board.drawEffects();
		if ((shakeAmount > 0.0F) && (resultState < 0)) {
			renderer.setOffset(shakeX, shakeY);
		}
		board.draw2();
		if ((shakeAmount > 0.0F) && (resultState < 0)) {
			renderer.setOffset(0.0F, 0.0F);
		}

		switch (resultState) {
		case 0:
			renderer.drawBox(0.0F, 0.0F, 0.0F, 0.4F);
			renderer.fillRect(0.0F, 0.0F, screenWidth, screenHeight);
			// The result screens jitter with a fresh random offset each frame instead of the
			// per-step shakeX and shakeY.
			if (shakeAmount > 0.0F) {
				renderer.setOffset(-shakeAmount / 2.0F + GameUtils.nextRandom((int)shakeAmount),
						-shakeAmount / 2.0F + GameUtils.nextRandom((int)shakeAmount));
			}
			board.drawClearScreen();
			for (int i = 0; i < updatesPerFrame; i++) {
				board.updateClearScreen();
			}
			GameView.gameState.sprites.flushDraw();
			if (shakeAmount > 0.0F) {
				shakeAmount /= 1.3F;
				if (shakeAmount <= 1.0F) {
					shakeAmount = 0.0F;
				}
				renderer.setOffset(0.0F, 0.0F);
			}
			// A restart request from the clear screen starts the next or same stage through
			// advanceStage.
			if (GameView.restartRequested) {
				GameView.restartRequested = false;
				advanceStage();
			}
			break;
		case 1:
			renderer.drawBox(0.0F, 0.0F, 0.0F, 0.4F);
			renderer.fillRect(0.0F, 0.0F, screenWidth, screenHeight);
			if (shakeAmount > 0.0F) {
				renderer.setOffset(-shakeAmount / 2.0F + GameUtils.nextRandom((int)shakeAmount),
						-shakeAmount / 2.0F + GameUtils.nextRandom((int)shakeAmount));
			}
			board.drawFailScreen();
			for (int i = 0; i < updatesPerFrame; i++) {
				board.updateFailScreen();
			}
			// The continue's ruby shortage message (panel 2) over the fail screen.
			if (GameView.gameState.popupPanel.action != -1) {
				GameView.gameState.popupPanel.execute();
				GameView.gameState.popupPanel.step();
			}
			GameView.gameState.sprites.flushDraw();
			if (shakeAmount > 0.0F) {
				shakeAmount /= 1.3F;
				if (shakeAmount <= 1.0F) {
					shakeAmount = 0.0F;
				}
				renderer.setOffset(0.0F, 0.0F);
			}
			if (GameView.gameState.popupScreen.screenId != -1) {
				GameView.gameState.popupScreen.update();
				GameView.gameState.popupScreen.refresh();
			}
			break;
		default:
			// With a popup open, the popup is stepped and drawn here while busy keeps the loop
			// below from advancing.
			if (pauseRequested || pendingAdd || pendingRemove) {
				GameView.gameState.popupPanel.execute();
				GameView.gameState.popupPanel.step();
				if (GameView.gameState.popupScreen.screenId != -1) {
					GameView.gameState.popupScreen.update();
					GameView.gameState.popupScreen.refresh();
				}
				GameView.gameState.sprites.flushDraw();
			}
			// Once the speed-up time has passed and the setting is positive, the frame drops back
			// to one step.
			if (StringTable.getIntegerOr(PrefKeys.speedUpKey, GameConfig2.defaultSpeedUp).intValue() > 0
					&& updatesPerFrame > 1 && GameView.speedUpExpiry < GameView.currentTime) {
				updatesPerFrame = 1;
			}
			// Each step runs only when not busy; the update order below is fixed, with enemy
			// updates last.
			for (int i = 0; i < updatesPerFrame; i++) {
				if (!busy) {
					lastDelta = 0.0F;
					if (announceTimer > 0) {
						announceTimer--;
						if (announceTimer == 59) {
							spinner.addFloatingText(403, 1, StringTable.getString("Game.32"));
						} else if (announceTimer == 49) {
							spinner.addFloatingText(403, 1, StringTable.getString("Game.33"));
						} else if (announceTimer == 29) {
							spinner.addFloatingText(403, 1, StringTable.getString("Game.34"));
						} else if (announceTimer == 10) {
							spinner.addFloatingText(403, 1, StringTable.getString("Game.35"));
						}
					}
					board.tick();
					spinner.update();
					bonusMachine.updateAll();
					counter.update();
					spawner.update();
					board.updateEffects();
					board.update();
					board.updateEnemies();
					if (shakeAmount > 0.0F) {
						shakeX = -shakeAmount / 2.0F + GameUtils.nextRandom((int)shakeAmount);
						shakeY = -shakeAmount / 2.0F + GameUtils.nextRandom((int)shakeAmount);
						shakeAmount /= 1.3F;
						if (shakeAmount <= 1.0F) {
							shakeY = 0.0F;
							shakeX = 0.0F;
							shakeAmount = 0.0F;
						}
					}
					// Enemy delta is 1 on difficulty 0 and 2 on difficulties 1 and 2, plus this
					// step's lastDelta and the stat bonus fraction. Difficulty 1 with 500 basis
					// points gives 2.05.
					enemies.deltaTime = 1.0F;
					if (MapView.difficultyIndex == 1) {
						enemies.deltaTime = 2.0F;
					} else if (MapView.difficultyIndex == 2) {
						enemies.deltaTime = 2.0F;
					}
					enemies.deltaTime += lastDelta + statBonuses[14];
					if (autoPlay) {
						updateCountdowns();
						updateSlots(3, 0.0F);
						// Won once the stage's spawns have run out and no enemy-side unit lives
						// (activeCount); the player's units stand at the far end.
						if (enemies.isStageDone(spinner.unitCount) && spinner.activeCount <= 0
								&& board.chainCounts[1] <= 0 && targetLane < 0) {
							requestTarget(0, 120);
						}
					}
					// With an end pending, hideTimer counts down each step. A win runs the
					// integrity checks at 1 and submits at 0; any other end calls onFinish once it
					// reaches 0, and onFinish's busy flag stops further steps.
					if (targetLane >= 0) {
						hideTimer--;
						if (targetLane == 0) {
							if (hideTimer == 1) {
								resetRecordFlags();
								// Encoded copies must still match the plain values
								if (encodedPayout != NativeUtils.Net_Encode((int)payout)
										|| encodedScore != NativeUtils.Net_Encode((int)score)) {
									GameView.setErrorCode(700);
									failed = true;
								}
							} else if (hideTimer == 0) {
								// The increment cancels the next decrement, so the win waits at 0.
								// A sync is requested at once and then after every 600 further
								// waiting steps.
								if (pauseTimer > 0) {
									// Hold on this frame while the pause is pending
									hideTimer++;
									if (pauseCountdown > 0) {
										pauseCountdown--;
									} else {
										Analytics.requestSync(2);
										pauseCountdown = 600;
									}
								} else {
									// Logs a long session for the furthest stage when it is the
									// seventh of a group past stage 7 (13 qualifies, 6 does not)
									// and over a minute has passed.
									if (isCurrent && stageIndex % 7 == 6 && stageIndex > 7
											&& (GameView.currentTime - GameView.sessionStart) / 60000L > 0L) {
										Analytics.logLongSession();
									}
									Analytics.submitResult(stageIndex, GameView.playerInfo.selectedPet,
											(int)score, (int)payout, GameView.gameState.sessionFlags);
									if (MapView.fastScroll) {
										MenuScreen.pushNotice(StringTable.getString("Game.36"), 0);
									}
								}
							}
						} else if (hideTimer <= 0) {
							onFinish();
						}
					}
				}
			}
			break;
		}
	}

	/** startStage has already set the battle up before the load, so nothing is left to do here. */
	public void start() {
	}

	/**
	 * Sets up a stage from scratch. enemies.startStage must run before durationTicks, stageType
	 * and startDelay are read, and applyBonuses must run last because it scales the values
	 * computed here.
	 */
	public void startStage(int stageNo) {
		active = true;
		paused = false;
		stageId = stageNo;
		hitCounter = 0;

		// Fixes GameConfig's screen height at 484 for the battle.
		GameConfig.screenHeight = 484;
		if (GameView.playerInfo.stageProgress[MapView.difficultyIndex] == stageNo)
			isCurrent = true;
		else {
			isCurrent = false;
		}

		isFirstStage = ((stageNo == 0)
				&& (isCurrent) && (MapView.difficultyIndex == 0));

		if (isFirstStage) {
			GameUtils.fillInts(tmpBuffer, 0);
		}

		failed = false;
		resultState = -1;
		targetLane = -1;

		updatesPerFrame = speedBase;

		finished = false;
		savedAmount = GameView.playerInfo.campaignIndex;
		stageRecords[0] = GameView.playerInfo.skillLevels[0][stageNo];
		stageRecords[1] = GameView.playerInfo.skillLevels[1][stageNo];
		stageRecords[2] = GameView.playerInfo.skillLevels[2][stageNo];

		lastMap = GameView.playerInfo.levels[GameView.playerInfo.selectedPet];

		resultTotals[0] = GameView.playerInfo.levelOffsets[GameView.playerInfo.selectedPet][0];
		resultTotals[1] = GameView.playerInfo.levelOffsets[GameView.playerInfo.selectedPet][1];

		originalIndex = GameView.playerInfo.stageProgress[MapView.difficultyIndex];

		slotX = (slotY = 0);

		stageIndex = stageNo;

		enemies.startStage(stageIndex);

		autoPlay = false;

		// Base power is the pet's scaled stat plus 5 per bag slot, then doubled on difficulty 1 or
		// tripled on difficulty 2: a stat of 100 with 2 slots gives 110, or 330 on difficulty 2.
		bonusMachine.basePower = PetStats.getScaledStat(
				GameView.playerInfo.selectedPet,
				GameView.playerInfo.levels[GameView.playerInfo.selectedPet]);

		bonusMachine.basePower += GameView.playerInfo.bagSlots[GameView.playerInfo.selectedPet] * 5;

		if (MapView.difficultyIndex == 1)
			bonusMachine.basePower += bonusMachine.basePower * 1.0F;
		else if (MapView.difficultyIndex == 2) {
			bonusMachine.basePower += bonusMachine.basePower * 2.0F;
		}

		StatFormulas.updateBonuses();

		// While a reward is active, its table entry adds its value minus 5000 to base power; the
		// energy cap below uses a second entry minus 10000.
		if (GameView.rewardInfo.rewardTime > 0L) {
			bonusMachine.basePower += (ActionLog.pvpLimits[GameView.rewardInfo.rewardIndex][1] - 5000);
		}

		bonusMachine.basePower += PetSkill.computeSkillBonus(GameView.playerInfo.selectedPet, 13,
				bonusMachine.basePower);

		// The skill result is truncated before scaling, so 2.7 gives 200.
		this.maxCoins = ((int)PetSkill.computeSkillBonus(GameView.playerInfo.selectedPet, 17, 0.0F) * 100);

		difficulty = GameView.playerInfo.difficulty;
		// Fast scroll forces difficulty 1, which also selects the soldier bonus row.
		if (MapView.fastScroll) {
			difficulty = 1;
		}
		bonusMachine.basePower += GameView.soldiers[difficulty].baseBonus;

		timer = 0.0F;

		// energyValues[2] is the cap, [0] the current value and [1] the value onResume restores;
		// [3] starts at 0.
		board.energyValues[2] = PetStats.getCapGrowthStat(
				GameView.playerInfo.selectedPet,
				GameView.playerInfo.levels[GameView.playerInfo.selectedPet]);

		board.energyValues[2] += PetSkill.computeSkillBonus(GameView.playerInfo.selectedPet, 7,
				board.energyValues[2]);
		if (GameView.rewardInfo.rewardTime > 0L) {
			board.energyValues[2] += (ActionLog.pvpLimits[GameView.rewardInfo.rewardIndex][0] - 10000);
		}

		board.energyValues[0] = (board.energyValues[1] = board.energyValues[2]);
		board.energyValues[3] = 0.0F;

		// energy[0] is the growth stat copied into [1], and [3] is [1] divided by 1450 (2900 gives
		// 2). [2] is zeroed after the copy, and pet 1 gets a further rate on [3].
		board.energy[0] = PetStats.getGrowthStat(
				GameView.playerInfo.selectedPet,
				GameView.playerInfo.levels[GameView.playerInfo.selectedPet]);

		board.energy[0] += PetSkill.computeSkillBonus(GameView.playerInfo.selectedPet, 15,
				board.energy[0]);

		board.energy[1] = (board.energy[2] = board.energy[0]);

		board.energy[3] = (board.energy[1] / 1450.0F);
		board.energy[2] = 0.0F;

		if (GameView.playerInfo.selectedPet == 1) {
			board.energy[3] += board.energy[3]
					* GameConfig.UNLOCK_FLAGS[2]
					* GameView.playerInfo.levelRates[1][0] / 100.0F;
		}

		timeLimit = PetStats.getTimeLimit(
				GameView.playerInfo.selectedPet,
				GameView.playerInfo,
				GameView.playerInfo.levels[GameView.playerInfo.selectedPet]);

		if (MapView.difficultyIndex > 0) {
			timeLimit /= 2.0F;
		}

		board.attackValues[3] = PetStats.getAttackStat(
				GameView.playerInfo.selectedPet,
				GameView.playerInfo,
				GameView.playerInfo.levels[GameView.playerInfo.selectedPet],
				GameView.playerInfo.selectedPet);

		board.attackValues[3] += PetSkill.computeSkillBonus(GameView.playerInfo.selectedPet, 4,
				board.attackValues[3]);

		// 11.9 plus 0.1 per pet level, capped at 20 (level 50 gives 16.9, level 81 or more gives
		// 20). The 1.1 factor for difficulty 2 applies after the cap, so the most is 22.
		board.scrollSpeed = (11.9F + GameView.playerInfo.levels[GameView.playerInfo.selectedPet] * 0.1F);

		if (board.scrollSpeed >= 20.0F) {
			board.scrollSpeed = 20.0F;
		}

		if (difficulty == 2) {
			board.scrollSpeed *= 1.1F;
		}
		// Score, targetScore and the shake magnitude all start at 0, and the encoded score is
		// rebuilt to match.
		targetScore = (score = shakeAmount = 0.0F);

		encodedScore = NativeUtils.Net_Encode((int)score);
		tickCount = 0;
		busy = false;

		timeLeft[0] = (timeLeft[1] = enemies.durationTicks);
		switch (mode) {
		default:
			break;
		case 0:
			lanePos[0] = (lanePos[1] = enemies.stageType);
			break;
		case 2:
			lanePos[0] = (lanePos[1] = enemies.startDelay);
			break;
		case 3:
			break;
		// Mode 1 restarts energy from 0 toward a goal of startDelay, scaled by 2.9 on difficulty 1
		// and 4.8 on difficulty 2, then by 0.8 for pet 1 or 1.2 for pet 2. For example 100 on
		// difficulty 1 with pet 2 gives 348.
		case 1:
			board.energy[2] = (board.energy[0] = 0.0F);
			board.energy[1] = enemies.startDelay;

			if (MapView.difficultyIndex == 1)
				board.energy[1] += board.energy[1] * 1.9F;
			else if (MapView.difficultyIndex == 2)
				board.energy[1] += board.energy[1] * 3.8F;
			if (GameView.playerInfo.selectedPet == 1)
				board.energy[1] *= 0.8F;
			else if (GameView.playerInfo.selectedPet == 2) {
				board.energy[1] *= 1.2F;
			}
			board.energy[3] = 0.0F;
		}

		encodedValue = NativeUtils.Net_Encode((int)board.energy[0]);

		cachedIds[0] = ((int)PetSkill.computeSkillBonus(GameView.playerInfo.selectedPet, 9, 0.0F));

		cachedIds[1] = ((int)PetSkill.computeSkillBonus(GameView.playerInfo.selectedPet, 9, 1.0F));

		cachedIds[2] = 0;

		if (isAlternateMode()) {
			scoreBase = (int)(timeLeft[0] / 1000.0F);
		}
		lastSecond = 0;
		// Request flags are copied into the active flags here. The adjustments below can then
		// cancel them without touching the requests, apart from pendingNotice.
		dismissed = lastCancelled;
		justEnded = lastDone;
		isNextLevel = pendingNotice;
		inLastRound = lastFinalRound;

		// A dismissed request turns into justStarted for this stage only.
		if (dismissed) {
			justStarted = true;
			dismissed = false;
		} else {
			justStarted = false;
		}

		if ((!hasPrevious) && (justEnded)) {
			justEnded = false;
		}

		// Unless locked, a next-level request posts its notice and is consumed. Any successes are
		// reported and the counters cleared, and isNextLevel ends false.
		if (!locked) {
			if (isNextLevel) {
				MenuScreen.pushNotice(StringTable.getString("Game.0"), 1);

				pendingNotice = false;
				if (successCount > 0) {
					showMessage(StringTable.getString("Game.1"));
				}

				resetCounters();
			}

			isNextLevel = false;
		}

		if (mode == 1) {
			if (justStarted) {
				MenuScreen.pushNotice(StringTable.getString("Game.2"), 1);

			}

			if (isNextLevel) {
				MenuScreen.pushNotice(StringTable.getString("Game.3"), 1);
			}

			justStarted = false;
			justEnded = false;
			isNextLevel = false;
		}

		// A stage never cleared in this difficulty cannot keep the next-level state.
		if ((isNextLevel) &&
				(GameView.playerInfo.skillLevels[MapView.difficultyIndex][stageIndex] == 0)) {
			MenuScreen.pushNotice(StringTable.getString("Game.4"), 1);

			isNextLevel = false;
		}

		phase = 0;

		pauseRequested = false;
		pendingAdd = (pendingRemove = false);

		laneBuffer[0] = laneBuffer[1] = laneBuffer[2] = -1;
		shakeY = (shakeX = 0.0F);
		payout = 0.0F;
		resultCount = 0;

		encodedPayout = NativeUtils.Net_Encode((int)payout);

		if (payout != 0.0F) {
			GameView.setErrorCode(700);
			failed = true;
		}
		announceTimer = 0;
		needRestart = (needRefresh = needReset = false);
		GameView.gameState.needsSave = false;

		// Clears spawn cooldowns and the collaborators' per-battle state before the integrity
		// checks and bonuses.
		cooldowns[0] = cooldowns[1] = 0;
		spinner.resetForBattle();
		bonusMachine.projectileCount = 0;
		board.clearSlots();
		counter.loadPets();

		checkIntegrity();

		pauseTimer = (pauseCountdown = 0);
		applyBonuses();
	}

	/**
	 * Recomputed from zero each stage so bonuses never pile up across stages. Up to three equipped
	 * entries (non-negative index) add to one bonusTotals row and up to two statBonuses slots, all
	 * in basis points where 10000 means +100%. For example base power 330 with 1500 in row 0
	 * becomes 379.5.
	 */
	private void applyBonuses() {
		GameUtils.fillFloatsFromInt(bonusTotals, 0);
		GameUtils.fillFloatsFromInt(statBonuses, 0);

		for (int i = 0; i < 3; i++)
			if (GameView.playerInfo.bonusIndices[i] >= 0) {
				FrameState entry = GameView.playerInfo.bonusEntries
						.get(GameView.playerInfo.bonusIndices[i]);

				bonusTotals[entry.row] += entry.index;
				for (int j = 0; j < 2; j++) {
					if (entry.start[j] >= 0) {
						statBonuses[entry.start[j]] += entry.end[j];
					}
				}
			}
		bonusMachine.basePower += bonusMachine.basePower
				* (bonusTotals[0] / 10000.0F);

		board.scrollSpeed += board.scrollSpeed * (bonusTotals[2] / 10000.0F);

		board.attackValues[3] += board.attackValues[3]
				* (statBonuses[0] / 10000.0F);

		timeLimit += timeLimit * (statBonuses[1] / 10000.0F);

		board.energy[3] += board.energy[3]
				* (statBonuses[2] / 10000.0F);

		board.energyValues[2] += board.energyValues[2]
				* (statBonuses[3] / 10000.0F);

		// Current and restore energy are reset to the boosted cap so the battle starts full.
		board.energyValues[0] = (board.energyValues[1] = board.energyValues[2]);

		statBonuses[14] /= 10000.0F;
	}

	public void resetCounters() {
		successCount = (this.attemptCount = this.timeBonus = this.scoreBonus = this.perfectCount = 0);
	}

	// Verifies the saved unit, item and checksum data; any mismatch is reported as tampering.
	private void checkIntegrity() {
		// allSame is true only with more than one unit when every neighbour pair shares a
		// checksum, and that case alone is reported. Otherwise each list's signatures are checked,
		// stopping at its first bad entry.
		boolean allSame = false;
		if (GameView.playerInfo.units.size() > 1) {
			allSame = true;
			for (int i = 0; i < GameView.playerInfo.units.size() - 1; i++) {
				if (GameView.playerInfo.units.get(i).checksum != GameView.playerInfo.units
						.get(i + 1).checksum) {
					allSame = false;
					break;
				}
			}
		}

		if (!allSame) {
			for (int p = 0; p < GameView.playerInfo.units.size(); p++) {
				if (!UnitRecord.isSignatureValid(GameView.playerInfo.units.get(p))) {
					GameView.setErrorCode(700);
					break;
				}
			}
			for (int p = 0; p < GameView.playerInfo.items.size(); p++) {
				if (!ItemRecord.isSignatureValid(GameView.playerInfo.items.get(p))) {
					GameView.setErrorCode(700);
					break;
				}
			}
		}
		else {
			GameView.setErrorCode(700);
		}

		// Each stored encoding must match a fresh SetEncode3 of its three fields, and the team and
		// party ones must also be positive. The chain stops at its first failing check, so it
		// reports at most one of them.
		if ((GameView.encodedTeam <= 0)
				|| (GameView.encodedTeam != NativeUtils.SetEncode3(GameView.playerInfo.laneLevels[0][0], GameView.playerInfo.laneLevels[0][1], GameView.playerInfo.laneLevels[0][2]))) {
			GameView.setErrorCode(700);
		} else if (GameView.encodedItems != NativeUtils.SetEncode3(GameView.playerInfo.checkB[0][0], GameView.playerInfo.checkB[0][1], GameView.playerInfo.checkB[0][2])) {
			GameView.setErrorCode(700);
		} else if ((GameView.encodedParty <= 0)
				|| (GameView.encodedParty != NativeUtils.SetEncode3(GameView.playerInfo.levels[0], GameView.playerInfo.bagSlots[0], GameView.playerInfo.campaignIndex)))
			GameView.setErrorCode(700);
		else
			for (int i = 0; i < 2; i++) {
				// All 2x11 pairs must satisfy 1000 minus raw equals expected, so a raw value of
				// 250 needs 750; the first mismatch ends the method.
				for (int j = 0; j < 11; j++) {
					if (1000 - GameView.playerInfo.checkRaw[0][i][j] != GameView.playerInfo.checkExpect[i][j]) {
						GameView.setErrorCode(700);
						return;
					}
				}
			}
	}

	/**
	 * Loads a battle. A speedBase of 1 or one equal to the computed value is kept; any other value
	 * is recomputed. Fast scroll forces difficulty 1 and saves the day of the month into
	 * counters[6]. Textures are then reloaded and all sounds queued.
	 */
	public void refreshAll() {
		difficulty = GameView.playerInfo.difficulty;

		if ((speedBase == 1) || (speedBase == computeSpeedBase())) {

		} else speedBase = (updatesPerFrame = computeSpeedBase());

		updatesPerFrame = speedBase;

		if (MapView.fastScroll) {
			difficulty = 1;

			GameView.playerInfo.counters[6] = Calendar.getInstance().get(5);
			GameView.saveGameData();
		}
		board.resetState();
		board.loadTextures();
		spinner.loadImages();
		bonusMachine.load();
		counter.loadSprites();
		spawner.reset();

		buildLabels();
	}

	private void buildLabels() {
		// Sound ids 0 to 66 come first. Each unlocked card i then takes 67+i, cardCount+67+i and
		// 2*cardCount+67+i, so card 3 of 10 uses 70, 80 and 90. Low power switches only the first
		// id of each group to queueSound.
		for (int i = 0; i < 67; i++) {
			String label = String.format(StringTable.getString("Game.5"),
					new Object[] { Integer.valueOf(i) });
			if (GameConfig2.lowPowerEnabled)
				GameView.queueSound(label, i);
			else {
				GameView.queueEffectSound(label, i);
			}
		}
		for (int i = 0; i < GameView.cardCount; i++) {
			if (!spinner.unlockedCards[i])
				continue;
			String entry = String.format(
					StringTable.getString("Game.6"),
					new Object[] { Integer.valueOf(i) });
			if (GameConfig2.lowPowerEnabled)
				GameView.queueSound(entry, 67 + i);
			else {
				GameView.queueEffectSound(entry, 67 + i);
			}
			GameView.queueEffectSound(String.format(
					StringTable.getString("Game.7"), new Object[] {
							Integer.valueOf(GameUtils.nextRandom(2)),
							Integer.valueOf(i) }), GameView.cardCount
					+ 67 + i);
			GameView.queueEffectSound(String.format(
					StringTable.getString("Game.8"),
					new Object[] { Integer.valueOf(i) }), GameView.cardCount * 2
					+ 67 + i);
		}
		// The background track suffix is a random 2, 3 or 4.
		GameView.queueBackgroundSound(StringTable.getString("Game.9")
				+ (2 + GameUtils.nextRandom(3)));
	}

	/**
	 * Restores campaignIndex first. The last round moves to the next stage, releases and reloads
	 * everything around scene 30; any other case restarts the same stage without reloading.
	 */
	public void advanceStage() {
		GameView.playerInfo.campaignIndex = savedAmount;
		if (inLastRound) {
			stageIndex += 1;
			startStage(stageIndex);
			releaseResources();
			GameView.changeScene(30);
			refreshAll();
		} else {
			startStage(stageIndex);
		}
	}

	public void releaseResources() {
		GameView.playerInfo.campaignIndex = savedAmount;
		board.release();
		spinner.releaseImages();
		bonusMachine.release();
		counter.releaseSprites();
		Sound.DeleteAllSound();
	}

	/**
	 * Ignored until difficulty 0 progress is past stage 0. bonusTimer is cleared even when already
	 * paused. Otherwise it opens overlay 7, freezes the battle and mutes sound until cancelPause.
	 */
	public void requestPause() {
		if (GameView.playerInfo.stageProgress[0] == 0) {
			return;
		}
		GameView.gameState.sprites.bonusTimer = -1;
		if (pauseRequested) {
			return;
		}
		GameView.gameState.showOverlay(7);
		pauseRequested = true;
		busy = true;
		Sound.SetVolume(0, 0);
	}

	/**
	 * Opens the close overlay and freezes the battle; cancelRequests undoes both.
	 */
	public void requestClose() {
		GameView.gameState.sprites.bonusTimer = -1;

		pendingRemove = true;
		busy = true;

		GameView.gameState.showOverlay(5);
	}

	/**
	 * Input routing. A failed battle only clears exitFlag, and an open popup screen takes
	 * everything. On the clear or fail screen only pointer-down events count. While running, a
	 * pointer claims and releases exitFlag. With the pause, slot or close popup open, only pointer
	 * 0 reaches the panel.
	 */
	public void onTouch(Sprite event) {
		if (failed) {
			board.exitFlag = -1;
			return;
		}
		if (GameView.gameState.popupScreen.screenId != -1) {
			GameView.gameState.popupScreen.handleInput(event);
			return;
		}
		if (!pauseRequested && !pendingAdd && !pendingRemove) {
			if (resultState >= 0) {
				if (event.state == 0) {
					if (resultState == 0) {
						board.onClearTouch(event);
					} else if (resultState == 1 && GameView.gameState.popupPanel.action != -1) {
						GameView.gameState.popupPanel.draw(event);
					} else if (resultState == 1) {
						board.onFailTouch(event);
					}
				}
				board.exitFlag = -1;
				return;
			}
			if (event.state == 0) {
				// Only the first pointer down claims exitFlag, and only when no countdown is shown
				// and no button was hit.
				if (announceTimer <= 0 && !board.hitButton(event.x, event.y) && board.exitFlag < 0) {
					board.exitFlag = event.index;
				}
			} else if (event.released && event.index == board.exitFlag) {
				board.exitFlag = -1;
			}
			return;
		}
		if (event.index == 0) {
			GameView.gameState.popupPanel.draw(event);
		}
		board.exitFlag = -1;
	}
}
