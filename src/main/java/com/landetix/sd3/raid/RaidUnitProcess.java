/*
 * Runs a raid battle: a castle at frontX that steps through timed phases and casts scripted area
 * attacks, plus a fixed pool of up to 120 units that march, fight, fall and die. loadAssets fills
 * UnitManager's texture and animation tables before play, releaseAssets frees them, and reset
 * prepares the phase, front position and cooldowns; RaidScene.stage must be set before reset and
 * loadAssets. Each tick, update runs updatePhase, then per-unit timers and the handler for the
 * unit's state, removing dead units by shifting the array down and fixing indices that point past
 * the gap. Unit damage goes through applyDamage, while damageBase moves hits on the castle into
 * score and energy and lowers RaidScene.startValue until the stage clears. Two-entry side totals
 * are added when a unit spawns and taken away when it is removed.
 */
package com.landetix.sd3.raid;

import com.landetix.config.StringTable;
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
import com.landetix.text.PvpBattle;
import com.landetix.text.RaidScene;
import com.landetix.text.Item;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.ActorPhysics;
import com.landetix.sd3.battle.ActorState;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.ItemSlots;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.battle.ProjectileManager;
import com.landetix.sd3.battle.StageState;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sd3.battle.StatusText;
import com.landetix.sd3.battle.UnitManager;
import com.landetix.sd3.popup.SlotTable2;
import com.landetix.sound.Sound;

public class RaidUnitProcess {
	/**
	 * Number of live entries at the front of units; entries at unitCount and above are spare
	 * storage that spawnUnit overwrites.
	 */
	public int unitCount;

	RaidScene sceneState;
	GlRenderer renderer;
	UnitManager unitManager;
	ProjectileManager projectileManager;

	/**
	 * Indexed by unit type; loadAssets sets it for the three squad soldiers and the stage boss so
	 * that only those unit images are loaded.
	 */
	public boolean[] spawnEnabled;
	/**
	 * Indexed by a slot's stage value modulo 1000, that is by the unit part of the packed slot
	 * code.
	 */
	public boolean[] activeSlots;
	/**
	 * Marks [area][unit] pairs used by the deck slots; loadAssets loads unitEffects animations
	 * only where this is true and leaves the other entries null.
	 */
	boolean[][] unitSlotValid;

	/**
	 * Pool of 120 ActorState objects allocated once. spawnUnit fills the entry at unitCount and
	 * removeUnit copies later entries down over the removed one, so a unit's index shrinks
	 * whenever an earlier unit dies.
	 */
	public ActorState[] units;

	/**
	 * Side totals from kind 2 units: entry [1] for facingLeft units, [0] for the rest.
	 * updateMoveState adds them to the state countdown speed of non-enemy groupType 1 units.
	 */
	private float[] attackBonusRate;
	/**
	 * Side totals from kind 4 units; applyAttackFromUnit multiplies the attack of non-enemy
	 * groupType 2 units by one plus this value.
	 */
	private float[] defenseBonusRate;
	/**
	 * Side totals from kind 13 units; in applyAttackFromUnit and applyHitEffect they cut the
	 * damage that non-enemy units of groupType below 3 receive, e.g. 0.2 takes 20% off.
	 */
	private float[] speedBonusRate;
	/**
	 * Side totals from kinds 26 and 39; applyAttackFromUnit adds this fraction of attack to
	 * non-enemy units of groupType below 3.
	 */
	public float[] critRateBonus;

	/**
	 * Six per-stage animations chosen by RaidTables.remapSlot(phase); updateAnimation draws the
	 * current one at frontX and isTouching hit-tests against it.
	 */
	Animation[] chargeEffectImgs;
	/**
	 * Phase 0 waits and plays the stage sound once, 1 moves frontX left each tick, 2 leads into
	 * the clear, 3 to 7 run castSkill(0) to castSkill(4), and 10 stops all phase work.
	 */
	public int phase;
	/**
	 * Starts at slotRanges[stage][phase][0] and rises by one each tick; skill scripts fire on
	 * exact values, so changing the start shifts every hit in that phase.
	 */
	int phaseTimer;
	int phaseDuration;
	/**
	 * X position of the castle. Phase 1 lowers it each tick by damageMultipliers[stage];
	 * damageBase caps it at startX, and target and area checks measure from it.
	 */
	public float frontX;
	float startX;
	/**
	 * Base damage scaled by each skill script, e.g. 1.5f times this for a heavy blow.
	 */
	public float basePower;
	/**
	 * Number of phase-0 cycles left in mode 1 before the castle enters phase 1; reloaded from
	 * RaidTables.unitCounts when a skill phase falls back to phase 0.
	 */
	int chargeCount;
	/**
	 * Left edge and top of the box that attackInRange tests, taken from EffectRenderer after the
	 * last updateAnimation draw; laneHeight is shifted into the unit posY frame where 0 is the
	 * ground.
	 */
	float lanePosX;
	float laneHeight;
	/**
	 * Grows by 20 each tick and by every point of damage dealt to the castle; trySpecialAttack
	 * compares it with each special's threshold.
	 */
	float energy;
	/**
	 * Count of live units that do not face left; rearCount counts facingLeft units. updatePhase
	 * speeds cooldowns[3] by frontCount / 20.
	 */
	public int frontCount;
	public int rearCount;
	/**
	 * Set in reset to 67 + unitsPerArea * 3; setPhase and updatePhase play sounds at fixed offsets
	 * from it.
	 */
	private int soundBase;
	/**
	 * Ticks that must pass before update may call boostFrontUnit again.
	 */
	private int spawnDelay;

	//ブロック攻撃用パラメータ保存
	public class AttackParams {
		float range;		//攻撃範囲
		float power;		//攻撃力
		boolean piercing;
		/**
		 * In applyAttack, with heavy set this is added to target.ratio (capped at 30); without it,
		 * it becomes a push force with up to 20% random extra.
		 */
		float hitDelay;
		float knockback;
		/**
		 * A positive value is passed to ActorPhysics.setStun as a duration; stunTicks goes to
		 * ActorPhysics.addDamage instead.
		 */
		int burnTicks;
		int stunTicks;
		/**
		 * Percent of the target's maximum HP added to power in applyAttack, e.g. 40 against a 2000
		 * HP target adds 800.
		 */
		int drainTicks;
		/**
		 * Selects the ratio build-up path in applyAttack instead of a push.
		 */
		boolean heavy;

		/**
		 * Zeroes every field so a script only sets what differs; each script calls this before
		 * filling values, since the single shared instance would otherwise carry over piercing,
		 * knockback or a raised power.
		 */
		public void reset(){
			range = 0;
			power = 0;
			piercing = false;
			hitDelay = 0;
			knockback = 0;
			burnTicks = 0;
			stunTicks = 0;
			drainTicks = 0;
			heavy = false;
		}
	}

	/**
	 * One reusable instance for all castle attacks. applyAttack can raise its power for
	 * drainTicks, so a piercing hit on several units passes the raised power on to each later
	 * target in the same call.
	 */
	AttackParams attackParams;

	private boolean soundPlayed;
	public int[] cooldowns;
	public ItemSlots[] slotBuffs;

	/**
	 * Takes the renderer, UnitManager and ProjectileManager from the scene and allocates the pools
	 * once; battle values are set by reset and textures by loadAssets.
	 */
	public RaidUnitProcess(RaidScene scene) {
		sceneState = scene;
		renderer = scene.graphics;
		unitManager = sceneState.game.battleController.spinner;
		projectileManager = sceneState.game.battleController.bonusMachine;

		spawnEnabled = new boolean[GameView.unitTypeCount];
		activeSlots = new boolean[GameView.unitsPerArea];
		unitSlotValid = new boolean[GameView.areaCount][GameView.unitsPerArea];
		// The 120 here matches the cap checked in spawnUnit.
		units = new ActorState[120];

		for (int i = 0; i < 120; i++)
			units[i] = new ActorState();

		attackBonusRate = new float[2];
		defenseBonusRate = new float[2];
		speedBonusRate = new float[2];
		critRateBonus = new float[2];

		attackParams = new AttackParams();
		cooldowns = new int[4];
		// One ItemSlots per deck slot index; spawnUnit applies slotBuffs[slotIndex] to units
		// spawned from that slot.
		slotBuffs = new ItemSlots[9];
		for (int i = 0; i < 9; i++) {
			slotBuffs[i] = new ItemSlots();
		}

	}

	/**
	 * Fills UnitManager's image and animation tables for this stage. The per-type unit animations
	 * are cached in the static GameView.unitAnims and loaded only when it is null; everything else
	 * is loaded on each call, so releaseAssets should run between two calls.
	 */
	public void loadAssets() {
		if (GameView.unitAnims == null) {
			GameView.unitAnims = new Animation[GameView.unitTypeCount];
			for (int ii = 0; ii < GameView.unitTypeCount; ii++) {
				GameView.unitAnims[ii] = new Animation();
				GameView.loadAnimation(
						GameView.unitAnims[ii],
						String.format(StringTable.getString("RaidUnitProcess.0"), ii), false);
			}
		}
		// UnitManager shares the cached array rather than holding its own copy of each entry.
		unitManager.unitEffectTypes = GameView.unitAnims;

		// initialize values
		GameUtils.fillBooleans(spawnEnabled, false);
		GameUtils.fillBooleans(activeSlots, false);
		GameUtils.fillBooleans2D(unitSlotValid, false);

		// A slot's stage value packs area and unit as area * 1000 + unit, e.g. 2005 gives area 2
		// and unit 5; a negative value marks an empty slot and is skipped.
		for (int ii = 0; ii < 9; ii++) {
			if (sceneState.slots[ii].stage < 0)
				continue;
			activeSlots[sceneState.slots[ii].stage % 1000] = true;
			unitSlotValid[sceneState.slots[ii].stage / 1000][sceneState.slots[ii].stage % 1000] = true;
		}

		// load textures
		unitManager.unitEffects = new Animation[GameView.areaCount][GameView.unitsPerArea];
		for (int ii = 0; ii < GameView.areaCount; ii++) {
			for (int jj = 0; jj < GameView.unitsPerArea; jj++) {
				if (!unitSlotValid[ii][jj]) {
					unitManager.unitEffects[ii][jj] = null;
					continue;
				}
				unitManager.unitEffects[ii][jj] = new Animation();
				GameView.loadAnimation(
						unitManager.unitEffects[ii][jj],
						String.format(
								StringTable.getString("RaidUnitProcess.1"), jj,
								GameView.generalInfo[ii][jj].typeIndex),
						false);
			}
		}

		// Each of the three squad entries is turned into a soldier id through getSkillKind, and
		// that soldier's typeIndex enables its image.
		for (int ii = 0; ii < 3; ii++) {
			int unitId = StatFormulas.getSkillKind(ii, GameView.playerInfo.squads[GameView.playerInfo.squadIndex][ii]);
			spawnEnabled[GameView.soldiers[unitId].typeIndex] = true;
		}

		// add boss texture
		if (RaidScene.stage < 3)
			spawnEnabled[46 + RaidScene.stage] = true;//ステージ1～3
		else if (RaidScene.stage == 6)
			spawnEnabled[64] = true;//ステージ7
		else if (RaidScene.stage == 7)
			spawnEnabled[74] = true;//ステージ8
		else
			spawnEnabled[55 + RaidScene.stage - 3] = true;//その他ステージ

		// Before this, the boss type is enabled: 46 plus the stage for stages 0 to 2, 64 for stage
		// 6, 74 for stage 7, otherwise 55 + stage - 3, the same mapping spawnUnit uses. Disabled
		// types get a null entry here.
		unitManager.unitImages = new TextureAtlas[GameView.unitTypeCount];
		for (int ii = 0; ii < unitManager.unitImages.length; ii++) {
			if (spawnEnabled[ii]) {
				unitManager.unitImages[ii] = new TextureAtlas();

				// Types 0 to 41 other than 25, 27, 28, 39 and 40 use the RaidUnitProcess.3 format;
				// those five and every type from 42 up use RaidUnitProcess.2.
				if (ii != 25 && ii != 27 && ii != 28 && ii != 39 && ii != 40
						&& ii != 42 && ii <= 42) {
					GameView.loadImage(unitManager.unitImages[ii],
							String.format(
									StringTable.getString("RaidUnitProcess.3"), ii),
							false);
				} else {
					GameView.loadImage(unitManager.unitImages[ii],
							String.format(
									StringTable.getString("RaidUnitProcess.2"), ii),
							false);
				}
			} else
				unitManager.unitImages[ii] = null;
		}

		// These shared effects are registered by raw resource id through the queue calls, unlike
		// the file-name loads above.
		unitManager.dieEffect = new Animation();
		GameView.queueAnimation(unitManager.dieEffect, BaseActivity.getResourceId("raw.general_effect_die"));

		unitManager.iceEffect = new Animation();
		GameView.queueAnimation(unitManager.iceEffect, BaseActivity.getResourceId("raw.iceeffect"));

		unitManager.skillEffect = new Animation();
		GameView.queueAnimation(unitManager.skillEffect, BaseActivity.getResourceId("raw.skilleffect"));

		unitManager.stunImage = new TextureAtlas();
		GameView.queueImage(unitManager.stunImage, BaseActivity.getResourceId("raw.stunimg"));

		unitManager.berserkBuff = new Animation();
		GameView.queueAnimation(unitManager.berserkBuff, BaseActivity.getResourceId("raw.buff_berserk"));

		unitManager.shieldBuff = new Animation();
		GameView.queueAnimation(unitManager.shieldBuff, BaseActivity.getResourceId("raw.buff_shield"));

		unitManager.slowBuff = new Animation();
		GameView.queueAnimation(unitManager.slowBuff, BaseActivity.getResourceId("raw.buff_slow"));

		unitManager.lightningEffect = new Animation();
		GameView.queueAnimation(unitManager.lightningEffect, BaseActivity.getResourceId("raw.lightningeffect"));

		unitManager.insertEffect = new Animation();
		GameView.queueAnimation(unitManager.insertEffect, BaseActivity.getResourceId("raw.generalinsert"));

		// Six charge animations per stage, named from the stage number and the slot index.
		chargeEffectImgs = new Animation[6];
		for (int ii = 0; ii < 6; ii++) {
			chargeEffectImgs[ii] = new Animation();
			GameView.loadAnimation(chargeEffectImgs[ii], String.format(
					StringTable.getString("RaidUnitProcess.4"), RaidScene.stage, ii), false);
		}
	}

	/**
	 * Frees what loadAssets created and nulls the tables, so it needs a prior loadAssets; the
	 * static GameView.unitAnims cache is kept.
	 */
	public void releaseAssets() {
		for (int ii = 0; ii < GameView.areaCount; ii++) {
			for (int jj = 0; jj < GameView.unitsPerArea; jj++) {
				if (unitManager.unitEffects[ii][jj] != null)
					TextureLoader.releaseFda(unitManager.unitEffects[ii][jj]);
				unitManager.unitEffects[ii][jj] = null;
			}
		}
		unitManager.unitEffects = null;

		for (int ii = 0; ii < unitManager.unitImages.length; ii++) {
			TextureLoader.releaseTexture(unitManager.unitImages[ii]);
			unitManager.unitImages[ii] = null;
		}
		unitManager.unitImages = null;

		TextureLoader.releaseFda(unitManager.dieEffect);
		TextureLoader.releaseFda(unitManager.iceEffect);
		TextureLoader.releaseFda(unitManager.skillEffect);
		TextureLoader.releaseTexture(unitManager.stunImage);
		TextureLoader.releaseFda(unitManager.berserkBuff);
		TextureLoader.releaseFda(unitManager.shieldBuff);
		TextureLoader.releaseFda(unitManager.slowBuff);
		TextureLoader.releaseFda(unitManager.lightningEffect);
		TextureLoader.releaseFda(unitManager.insertEffect);

		for (int ii = 0; ii < 6; ii++) {
			TextureLoader.releaseFda(chargeEffectImgs[ii]);
		}
		chargeEffectImgs = null;
	}

	/**
	 * Prepares a new battle: restores the damage and defense scales to 100, enters phase 0 and
	 * puts the castle at its start. It reads RaidScene.stage, so the stage must be chosen first.
	 */
	public void reset() {
		unitCount = 0;

		StatFormulas.damageScale = 100;
		StatFormulas.defenseScale = 100;

		setPhase(0);

		// With screenWidth 1280, cooldowns[stage] 200 and speedScales[stage] 1.5, both startX and
		// frontX become 1280 - 300 = 980.
		startX = frontX = BattleController.screenWidth - RaidTables.cooldowns[RaidScene.stage] * RaidTables.speedScales[RaidScene.stage];
		chargeCount = RaidTables.unitCounts[RaidScene.stage];

		GameUtils.fillInts(cooldowns, 0);
		energy = 0;
		frontCount = 0;
		rearCount = 0;
		soundPlayed = false;
		// Sound ids from soundBase on are offsets after the unit sounds that updateEntryState
		// plays at 67 + unitsPerArea + groupType.
		soundBase = 67 + GameView.unitsPerArea * 3;
		spawnDelay = 0;
	}

	/**
	 * Appends one unit at index unitCount and derives its stats. isFront becomes facingLeft;
	 * enemies take stats from generalInfo and deck upgrades, player units from soldiers. Passive
	 * skill kinds add to the side totals here, and removeUnit must take away the same amounts.
	 */
	public void spawnUnit(int skillKind, int skillLevel, boolean isFront,
			boolean isEnemy, int slotIndex) {
		// A full pool drops the request silently, so callers that act on the new unit compare
		// unitCount before and after.
		if (unitCount >= 120) return;

		// count units per side
		if (!isFront) {
			// Units that do not face left count in frontCount, matching the decrement in
			// removeUnit.
			frontCount++;
		} else {
			rearCount++;
		}

		int iUnitProcessIndex;

		// A skillKind of 1000 or more packs a typeId in the thousands, e.g. 2005 becomes typeId 2
		// and kind 5.
		if (skillKind >= 1000) {
			iUnitProcessIndex = skillKind / 1000;
			skillKind = skillKind % 1000;
		} else {
			iUnitProcessIndex = 0;
		}

		ActorState unit = units[unitCount];
		if (isEnemy) {
			unit.sheetIndex = skillKind;
		} else {
			unit.sheetIndex = StatFormulas.getSkillKind(skillKind, skillLevel);
			// A player sheet index of 46 is replaced by the stage's boss index with the same
			// mapping as loadAssets.
			if (unit.sheetIndex == 46) {
				// ボスの場合は、ステージに応じてインデックス変更
				if(RaidScene.stage<3) unit.sheetIndex += RaidScene.stage;//ステージ１～３
				else if(RaidScene.stage==6) unit.sheetIndex = 64;//ステージ７
				else if(RaidScene.stage==7) unit.sheetIndex = 74;//ステージ８
				else unit.sheetIndex = 55 + RaidScene.stage-3;//その他のステージ
			}
		}

		unit.facingLeft = isFront;
		unit.isEnemy = isEnemy;
		unit.groupType = skillKind;
		unit.power = skillLevel;
		unit.typeId = iUnitProcessIndex;
		unit.deckSlot = slotIndex;

		unit.lane = 0;
		unit.layer = 0;
		// Enemy speed is 1.5 times the scaled value and current speed starts at one tenth of it;
		// updateWaitState uses speed for its frame rate.
		unit.maxSpeed = StatFormulas.getScaledPower(unit.typeId, unit.sheetIndex, unit.isEnemy, unit.facingLeft);
		if (unit.isEnemy) {
			unit.maxSpeed *= 1.5f;
		}

		unit.speed = unit.maxSpeed / 10.0f;

		// facingLeft units start 150 px past the right edge of the screen, the others at x 200.
		if (isFront) {
			unit.posX = BattleController.screenWidth + 150;
		} else {
			unit.posX = 200;
		}

		unit.posY = 0;

		// Enemies read generalInfo[typeId][sheetIndex], player units read soldiers[sheetIndex];
		// the fields below come from whichever was picked.
		Item monsterDat;
		if (unit.isEnemy)
			monsterDat = GameView.generalInfo[unit.typeId][unit.sheetIndex];
		else
			monsterDat = GameView.soldiers[unit.sheetIndex];

		// Enemies push two StatusText entries, a name line and a power line, and keep the id of
		// the first; labelMode chooses the plain name or the formatted name.
		if (unit.isEnemy) {
			if (GameView.generalInfo[unit.typeId][unit.groupType].labelMode == 0) {
				unit.textId = StatusText
						.addEntry(GameView.generalInfo[unit.typeId][unit.groupType].name);
				StatusText.addEntry(StringTable
						.getString("RaidUnitProcess.5") + unit.power);
			} else {
				unit.textId = StatusText
						.addEntry(String.format(
								StringTable.getString("RaidUnitProcess.6"),
								GameView.generalInfo[unit.typeId][unit.groupType].name));
				StatusText.addEntry(StringTable
						.getString("RaidUnitProcess.7") + unit.power);
			}
		} else {
			unit.textId = 0;
		}

		unit.level = monsterDat.level;
		unit.scale = monsterDat.range;
		unit.spread = monsterDat.rankSlot;
		unit.anchor = monsterDat.anchor;
		unit.spriteType = monsterDat.typeIndex;
		// Lift is a percent from liftValues[1], e.g. 40 gives 0.4, raised by 30% for units not
		// facing left; applyAttackFromUnit uses it as the push force.
		unit.lift = monsterDat.liftValues[1] / 100.0f;
		if (!unit.facingLeft) {
			unit.lift *= 1.3f;
		}

		unit.rank = monsterDat.rank;
		unit.slots[0] = monsterDat.slots[0];
		unit.slots[1] = monsterDat.slots[1];
		unit.slots[2] = monsterDat.slots[2];
		unit.weight = monsterDat.weight;
		unit.standFrame = monsterDat.fallStart;

		unit.attackSpeed = 1;
		unit.ratio = 0;
		// Only enemies get a skill gauge. skillGauge[1] keeps the full value and [0] counts down
		// in updateTimers; acquireTarget counts nearbyEnemies only once [0] reaches 0.
		if (unit.isEnemy) {
			unit.skillGauge[1] = StatFormulas.getTargetCount(unit.typeId,
					skillKind, skillLevel, monsterDat.targetCount);
		} else {
			unit.skillGauge[1] = 0;
		}

		unit.skillGauge[0] = unit.skillGauge[1];
		unit.attackDelay = monsterDat.burst;
		unit.critChance = 0;
		unit.defense = monsterDat.defense;
		// The level value is replaced by getPerTargetValue, which reads the unit, so the fields
		// set above must already be in place.
		unit.attackPower = StatFormulas.getLevelValue(
				unit.typeId, unit.sheetIndex,
				skillLevel, unit.isEnemy);
		unit.attackPower = StatFormulas.getPerTargetValue(unit);

		// offsets[1] is maximum HP and offsets[0] current HP: applyDamage lowers [0], regeneration
		// caps it at [1], and heals use a percent of [1].
		unit.offsets[1] = StatFormulas.getDuration(
				unit.typeId, unit.sheetIndex, skillLevel,
				unit.isEnemy, unit.facingLeft);

		// Only non-enemy units whose spriteType is below 30 or 37 and above draw from the atlas.
		unit.useAtlas = false;
		unit.drawScale = 1;
		if (!unit.isEnemy) {
			if (unit.spriteType < 30 || unit.spriteType >= 37)
				unit.useAtlas = true;
		}

		unit.offsets[0] = unit.offsets[1];

		// Keeps the HP bar shown for 120 ticks; updateTimers counts it down and every hit resets
		// it.
		unit.hpBarTimer = 120;

		// skill procs
		unit.historyCount = 0;
		unit.stagger[0] = 0;
		unit.stagger[1] = 0;
		unit.stunTimer = 0;
		unit.flashTimer = 0;
		unit.lightningTimer = -1;
		unit.lightningCooldown = 0;
		unit.labelPos = -1;
		unit.animId = -1;
		unit.queueCount = 0;
		unit.hitGlow = 0;
		unit.deathEvent = -1;
		unit.hitEvent = -1;

		unit.soundType = monsterDat.slotIndex;
		unit.state = 0;

		// Enters state 0 with a 30-tick countdown before the first target search.
		unitManager.setUnitState(unit, 0, 30);
		unit.frame = unit.frameStart;
		unit.queueCount = 0;
		unitCount++;

		unit.boostLevel = 0;
		unit.boostTimer = 0;
		unit.holdTimer = 0;

		// Deck upgrades apply only to enemies spawned from a slot. A slot bonus of 5 or more also
		// adds the sheet's reachBonus to skillRate.
		float reachBonus;
		if (isEnemy && slotIndex >= 0) {
			UnitRecord userUnitInfo = sceneState.slots[slotIndex];

			reachBonus = userUnitInfo.bonus >= 5 ? monsterDat.reachBonus : 0;

			unit.lane = userUnitInfo.hp;
			unit.layer = userUnitInfo.bonus;

			// Each upgrade step adds its STAGE_PRICES entry as a percent, e.g. atk 3 with a price
			// of 5 raises attack by 15%.
			if (userUnitInfo.atk > 0)
				unit.attackPower += unit.attackPower * (GameConfig.STAGE_PRICES[0] * userUnitInfo.atk)
						/ 100.0f;
			if (userUnitInfo.def > 0) {
				unit.offsets[1] += unit.offsets[1] * (GameConfig.STAGE_PRICES[1] * userUnitInfo.def)
						/ 100.0f;
				unit.offsets[0] = unit.offsets[1];
			}
			// Each bonus point adds 10% to attack and to max HP, applied after the atk and def
			// upgrades, so the two compound.
			if (userUnitInfo.bonus > 0) {
				unit.attackPower += unit.attackPower * userUnitInfo.bonus * 10.0f
						/ 100.0f;
				unit.offsets[1] += unit.offsets[1] * userUnitInfo.bonus * 10.0f
						/ 100.0f;
				unit.offsets[0] = unit.offsets[1];
			}
			// Speed steps shorten the skill gauge by a percent, so the skill comes sooner.
			if (userUnitInfo.spd > 0) {
				unit.skillGauge[1] -= unit.skillGauge[1] * (GameConfig.STAGE_PRICES[2] * userUnitInfo.spd)
						/ 100.0f;
				unit.skillGauge[0] = unit.skillGauge[1];
			}

			// slotIndex / 3 picks one of three level bonuses; a bonus of 4 gives 1 + 0.01 * 5 =
			// 1.05 on attack and max HP.
			float rate = 1.0f + 0.01f * (GameView.playerInfo.levelBonus[slotIndex / 3] + 1);
			unit.attackPower *= rate;
			unit.offsets[1] *= rate;

			unit.offsets[0] = unit.offsets[1];
		} else {
			reachBonus = 0;
		}

		// Area attack multiplier read by applyArea: reach 50 with no bonus gives 1.0, reach 75
		// gives 1.5.
		unit.skillRate = (monsterDat.reach + reachBonus) / 100f * 2f;

		// Skill kind, count and index come from the sheet only for enemies with skills; everyone
		// else gets kind -1, which no kind switch in this class matches.
		if (unit.isEnemy && monsterDat.skillCount > 0) {
			unit.kind = monsterDat.kind;
			unit.count = monsterDat.count;
			unit.index = monsterDat.index;
		} else
		{
			unit.kind = -1;
			unit.count = 0;
			unit.index = 0;
		}

		unit.skillTimer = 0;
		unit.secondTimer = 0;
		unit.armor = 0;
		unit.defenseRate = 0;
		unit.splashDefense = 0;
		unit.damageReduction = 0;
		unit.bonusVsSoldier = 0;
		unit.bonusVsGeneral = 0;
		unit.reservedBonus1 = 0;
		unit.chanceShield = 0;
		unit.chanceBerserk = 0;
		unit.minStunPower = 0;
		unit.minDamagePower = 0;
		unit.knockbackResist = 0;
		unit.chanceFreeze = 0;
		unit.chanceStun = 0;
		unit.chanceDoubleAttack = 0;
		unit.chanceSlow = 0;

		unit.skillBonus = 0;

		unit.velocityY = 0;
		// Snapshot of attack before slotBuffs and the kind switch; applyArea bases area damage on
		// it.
		unit.baseAttack = unit.attackPower;

		if (slotIndex >= 0) {
			StatFormulas.applySkillEffects(unit, slotBuffs[slotIndex]);
		}
		// Higher typeIds shorten the first skill countdown by 10% per step above 1, e.g. typeId 3
		// cuts skillGauge[0] by 20%; [1] keeps the full value.
		if (unit.isEnemy && unit.typeId > 1) {
			unit.skillGauge[0] -= unit.skillGauge[0] * (unit.typeId - 1) * 10.0f / 100f;
		}

		// Non-enemy units get one sheet effect by groupType: 0 sets damageReduction, 1 widens
		// reach by a percent, 2 sets count.
		if (!unit.isEnemy)
		{
			switch (unit.groupType) {
			case 0:
				unit.damageReduction = monsterDat.effectValues[0];
				break;
			case 1:
				unit.scale += unit.scale * monsterDat.effectValues[0] / 100f;
				break;
			case 2:
				unit.count = monsterDat.effectValues[0];
				break;
			default:
				break;
			}
		}

		// Passive kinds: some raise count or index by skillBonus, some add to the side totals and
		// show a label. removeUnit subtracts with the unit's final count and skillBonus, so those
		// fields must not change while the unit is alive or the totals drift.
		switch (unit.kind)
		{
		case 2:
			// count 10 adds 0.10 to the side's total.
			if (unit.facingLeft) attackBonusRate[1] += unit.count/100f;
			else attackBonusRate[0] += unit.count/100f;
			ActorPhysics.setNameFromTable(unit);
			break;
		case 4:
			if (unit.facingLeft) defenseBonusRate[1] += (unit.count/100f) + (unit.skillBonus * 0.1f);
			else defenseBonusRate[0] += (unit.count/100f) + (unit.skillBonus * 0.1f);
			ActorPhysics.setNameFromTable(unit);
			break;
		case 5:
			unit.count += unit.skillBonus * 5;//上昇値の変更
			ActorPhysics.setNameFromTable(unit);
			break;
		case 9:
			unit.count += unit.skillBonus;//上昇値の変更
			break;
		case 10:
			unit.count += unit.skillBonus * 5;//上昇値の変更
			break;
		case 12:
			ActorPhysics.setNameFromTable(unit);
			unit.damageReduction += unit.count;
			break;
		case 13:
			if (unit.facingLeft) speedBonusRate[1] += unit.count/100f;
			else speedBonusRate[0] += unit.count/100f;
			ActorPhysics.setNameFromTable(unit);
			break;
		case 16:
			unit.count += 10 * unit.skillBonus;//上昇値の変更
			ActorPhysics.setNameFromTable(unit);
			break;
		case 25:
			ActorPhysics.setNameFromTable(unit);
			break;
		case 26:
			unit.count += unit.skillBonus * 5;//上昇値の変更
			if (unit.facingLeft) critRateBonus[1] += unit.count/100f;
			else critRateBonus[0] += unit.count/100f;
			ActorPhysics.setNameFromTable(unit);
			break;
		case 28:
			ActorPhysics.setNameFromTable(unit);
			break;
		case 32:
			ActorPhysics.setLabelFromTable(unit, 1);
			unit.damageReduction += unit.index + (unit.skillBonus * 2);
			break;
		case 33:
			// splashDefense is per 10000, e.g. index 4 with skillBonus 1 adds 700, cutting splash
			// hits in applySkillHit by 7%.
			unit.splashDefense += (unit.index + (unit.skillBonus * 3)) * 100;
			break;
		case 38:
			unit.index += 10 * unit.skillBonus;//上昇値の変更
			ActorPhysics.setLabelFromTable(unit, 1);
			break;
		case 39:
			unit.count += unit.skillBonus * 5;//上昇値の変更
			if (unit.facingLeft) critRateBonus[1] += unit.count/100f;
			else critRateBonus[0] += unit.count/100f;
			ActorPhysics.setLabelFromTable(unit, 1);
			break;
		default:
			break;
		}

		// skill proc end
		unit.targetScale = unit.drawScale;
	}

	/**
	 * Acts on the most recent spawn, so it is only valid right after a successful spawnUnit.
	 */
	public void setLastUnitMode(int mode) {
		unitManager.setUnitState(units[unitCount - 1], mode, 0);
	}

	/**
	 * Drops the most recent spawn from 600 px above the ground at a random x between 30 and the
	 * middle of the space before the castle.
	 */
	public void launchLastUnit() {

		// With frontX 850 this is 400, so x becomes 30 plus nextRandom(400).
		float avgX = (frontX - 50f) / 2f;

		units[unitCount - 1].posX = 30 + GameUtils
				.nextRandom((int) avgX);

		// The unit enters state 6 through setUnitState and is then set back to state 0 with a
		// downward speed of 10; updateTimers applies gravity until it lands.
		units[unitCount - 1].posY = -600;
		unitManager.setUnitState(units[unitCount - 1], 6, 1);
		units[unitCount - 1].state = 0;
		units[unitCount - 1].velocityY = 10;
	}

	/**
	 * Undoes the unit's side totals, repairs every stored index that points at or past it, then
	 * shifts the array down. The repairs must come before the shift, since every unit above
	 * unitIndex moves down one slot.
	 */
	private void removeUnit(int unitIndex) {
		if (!units[unitIndex].facingLeft)
			frontCount--;
		else
			rearCount--;

		// Subtracts the same amounts spawnUnit added for kinds 2, 4, 13, 26 and 39.
		switch(units[unitIndex].kind) {
		case 2:
			if (units[unitIndex].facingLeft) attackBonusRate[1] -= units[unitIndex].count/100f;
			else attackBonusRate[0] -= units[unitIndex].count/100f;
			break;
		case 4:
			if (units[unitIndex].facingLeft) defenseBonusRate[1] -= (units[unitIndex].count/100f) + (units[unitIndex].skillBonus * 0.1f);
			else defenseBonusRate[0] -= (units[unitIndex].count/100f) + (units[unitIndex].skillBonus * 0.1f);
			break;
		case 13:
			if (units[unitIndex].facingLeft) speedBonusRate[1] -= units[unitIndex].count/100f;
			else speedBonusRate[0] -= units[unitIndex].count/100f;
			break;
		case 26:
		case 39:
			if (units[unitIndex].facingLeft) critRateBonus[1] -= units[unitIndex].count/100f;
			else critRateBonus[0] -= units[unitIndex].count/100f;
			break;
		default:
			break;
		}

		// shift projectile owner indices
		for (int ii = 0; ii < projectileManager.projectileCount; ii++)
		{
			// Projectiles from the removed unit lose their owner (-1); owners above it move down
			// one.
			if (projectileManager.projectiles[ii].ownerIndex == unitIndex)
			{
				projectileManager.projectiles[ii].ownerIndex = -1;
			}
			else if (projectileManager.projectiles[ii].ownerIndex > unitIndex)
			{
				projectileManager.projectiles[ii].ownerIndex--;
			}
		}
		// 10000 is the castle target and is left alone. Removing index 3 turns a target of 3 into
		// -1 and a target of 5 into 4.
		for (int ii = 0; ii < unitCount; ii++)
		{
			if (ii != unitIndex) {
				if (units[ii].targetIndex != 10000) {
					if (units[ii].targetIndex == unitIndex) units[ii].targetIndex = -1;
					else if (units[ii].targetIndex > unitIndex) units[ii].targetIndex--;
				}
			}
		}

		// Copies contents down instead of moving references, so the ActorState objects stay in the
		// same slots.
		for (int ii = unitIndex; ii < unitCount - 1; ii++)
			ActorState.copy(units[ii], units[ii + 1]);
		unitCount--;

		for (int ii = 0; ii < unitCount; ii++) {
			if (!units[ii].facingLeft)
				return;
		}
	}

	/**
	 * Loads the phase's timer start and duration from slotRanges for the current stage and plays
	 * its sound: phase 2 plays soundBase + 7, phases 3 to 7 play soundBase + 2 to + 6, e.g. phase
	 * 5 plays soundBase + 4.
	 */
	private void setPhase(int newPhase) {
		phase = newPhase;
		phaseTimer = RaidTables.slotRanges[RaidScene.stage][newPhase][0];
		phaseDuration = RaidTables.slotRanges[RaidScene.stage][newPhase][1];

		switch (newPhase) {
		case 2:
			Sound.PlayEffSnd(soundBase+7);// ステージクリア
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			Sound.PlayEffSnd(soundBase+2+(newPhase-3));
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the castle's phase animation at frameTimer phaseTimer and reads back the box that
	 * attackInRange uses, so area scripts work from the most recent draw. Phase 10 draws nothing.
	 */
	public void updateAnimation() {
		if (phase == 10)
			return;

		int effect = RaidTables.remapSlot(phase);

		// In phase 7, stages 0 and 3 set the renderer target id to 1, and stages 1 and 4 set it to
		// 0, before drawing.
		if ((RaidScene.stage == 0 || RaidScene.stage == 3) && phase == 7) {
			EffectRenderer.targetId = 1;
		}
		else if ((RaidScene.stage == 1 || RaidScene.stage == 4) && phase == 7) {
			EffectRenderer.targetId = 0;
		}

		renderer.drawTextScaled(
				chargeEffectImgs[effect], frontX,
				GameConfig.screenHeight,
				RaidTables.speedScales[RaidScene.stage], phaseTimer);

		// EffectRenderer.targetY is in screen space; subtracting screenHeight gives the posY frame
		// where the ground is 0 and up is negative.
		lanePosX = EffectRenderer.targetX;
		laneHeight = EffectRenderer.targetY - GameConfig.screenHeight;
	}

	/**
	 * Draws non-facingLeft units clipped to the arena: enemies not in state 5 in index order, then
	 * player units in reverse order, each with its bar and speech.
	 */
	public void drawFront() {
		renderer.setViewRect(0, 0, PvpBattle.arenaWidth, GameConfig.screenHeight);

		for (int ii = 0; ii < unitCount; ii++) {
			if (units[ii].facingLeft)
				continue;
			if (!units[ii].isEnemy)
				continue;
			if (units[ii].state == 5)
				continue;

			unitManager.drawUnit(units[ii]);
			sceneState.battleField.drawUnitBar(units[ii]);
			unitManager.drawSpeech(units[ii]);
		}

		// Reverse order makes lower indices draw last, on top.
		for (int ii = unitCount - 1; ii >= 0; ii--) {
			if (units[ii].facingLeft)
				continue;
			if (units[ii].isEnemy)
				continue;

			unitManager.drawUnit(units[ii]);
			sceneState.battleField.drawUnitBar(units[ii]);
			unitManager.drawSpeech(units[ii]);
		}

		renderer.resetViewRect();
	}

	/**
	 * Draws only non-facingLeft enemies in state 5, the area-attack state, in reverse order.
	 */
	public void drawRear() {
		renderer.setViewRect(0, 0, PvpBattle.arenaWidth, GameConfig.screenHeight);

		for (int ii = unitCount - 1; ii >= 0; ii--) {
			if (units[ii].facingLeft)
				continue;
			if (!units[ii].isEnemy)
				continue;
			if (units[ii].state != 5)
				continue;

			unitManager.drawUnit(units[ii]);
			sceneState.battleField.drawUnitBar(units[ii]);
			unitManager.drawSpeech(units[ii]);
		}

		renderer.resetViewRect();
	}

	/**
	 * Draws every facingLeft unit with its bar but no speech.
	 */
	public void drawDead() {
		renderer.setViewRect(0, 0, PvpBattle.arenaWidth, GameConfig.screenHeight);

		for (int ii = unitCount - 1; ii >= 0; ii--) {
			if (!units[ii].facingLeft)
				continue;

			unitManager.drawUnit(units[ii]);
			sceneState.battleField.drawUnitBar(units[ii]);
		}

		renderer.resetViewRect();
	}

	/**
	 * True when x is at least 100 px past the castle front.
	 */
	public boolean isBeyondRange(float fPosx) {
		return fPosx >= frontX + 100;
	}

	/**
	 * Looks for the nearest opposing target within reach and switches the unit to fight state 2
	 * when one is found. Reach is scale plus a random 0-to-spread roll, e.g. scale 100 with spread
	 * 20 gives 100 to 119. Stunned or staggered units return with nearbyEnemies at 0.
	 */
	private void acquireTarget(int unitSlot) {

		ActorState currentUnit = units[unitSlot];
		int rank = GameUtils.nextRandom(currentUnit.spread);

		currentUnit.nearbyEnemies = 0;

		if (currentUnit.stunTimer > 0 || currentUnit.stagger[0] > 0) {
			return;
		}

		int nearestIndex;
		float nearestDist;

		// target CASTLE
		float tmpCastle;
		// Only units not facing left can target the castle, measured from frontX -
		// cooldowns[stage]; it is stored as 10000 with its distance so any closer unit still wins.
		if (!currentUnit.facingLeft
				&& (tmpCastle = Math.abs(currentUnit.posX
						- (frontX - RaidTables.cooldowns[RaidScene.stage]))) < currentUnit.scale + rank) {
			nearestIndex = 10000;
			nearestDist = tmpCastle;

			if (currentUnit.isEnemy && currentUnit.skillGauge[0] <= 0) {
				currentUnit.nearbyEnemies++;
			}
		} else {
			nearestDist = 99999;
			nearestIndex = -1;
		}

		// Opposing active units on or near the ground (posY above -50) compete by distance; the
		// search ignores units on the same facing.
		for (int ii = 0; ii < unitCount; ii++) {
			// not target yourself
			if (ii == unitSlot)
				continue;

			ActorState targetUnit = units[ii];

			// only active units of the other side
			if (!ActorPhysics.isActive(targetUnit))
				continue;
			if (targetUnit.facingLeft == currentUnit.facingLeft)
				continue;

			float tmpFloat = Math.abs(currentUnit.posX - targetUnit.posX);
			if (targetUnit.posY > -50) {
				if (tmpFloat < currentUnit.scale + rank && tmpFloat < nearestDist) {
					nearestIndex = ii;
					nearestDist = tmpFloat;
				}

				// An enemy with a ready gauge counts every grounded opponent within 440 px, or
				// within reach, even when it is not the nearest.
				if (currentUnit.isEnemy && currentUnit.skillGauge[0] <= 0
						&& (tmpFloat < 440 || tmpFloat < currentUnit.scale + rank)) {
					currentUnit.nearbyEnemies++;
				}
			}
		}
		if (nearestIndex >= 0) {
			unitManager.setUnitState(currentUnit, 2, nearestIndex);
		}
	}

	/**
	 * Applies one castle hit to a unit. Units in state 3 or 7 are skipped. Effects run in order:
	 * push or ratio, setStun, addDamage, HP-based power, damage, then knockback.
	 */
	private void applyAttack(AttackParams param, ActorState target) {
		if (target.state == 3 || target.state == 7) {
			return;
		}

		// ratio is capped at 30, so a heavy hit of 20 on a ratio of 25 leaves 30.
		if (param.heavy) {
			target.ratio += param.hitDelay;
			if (target.ratio > 30) target.ratio = 30;
		}
		else {
			ActorPhysics.addPushForce(target, param.hitDelay + param.hitDelay * GameUtils.nextRandom(200) / 1000f);
		}

		// burnTicks drives setStun and stunTicks drives addDamage; each gets a fresh 0-to-9999
		// roll.
		if (param.burnTicks > 0) {
			ActorPhysics.setStun(target,
					param.burnTicks, GameUtils.nextRandom(10000));
		}
		if (param.stunTicks > 0) {
			ActorPhysics.addDamage(target,
					param.stunTicks, GameUtils.nextRandom(10000));
		}
		// The raise stays in param, so a later target in the same piercing call starts from the
		// raised power.
		if (param.drainTicks > 0) {
			// extra power from the target's max HP
			param.power += (target.offsets[1] * param.drainTicks) / 100f;
		}

		// Player units take the stage's attackSpeeds factor; a floating number shows unless the
		// target is protected by holdTimer, which also makes applyDamage ignore the hit.
		if (param.power > 0) {
			float fDamage = ActorPhysics.scaleByModifier(-1, 0, param.power);

			if (!target.isEnemy)
				fDamage *= RaidTables.attackSpeeds[RaidScene.stage];

			if (target.holdTimer <= 0)
				sceneState.game.battleController.board.addEffect(9, target.sizes[0],
						target.sizes[1] - 40, (int) fDamage);

			applyDamage(target, fDamage, 3);
		}
		// knockbackResist is per 10000; a failed roll queues effect 10 instead of moving the unit.
		if (param.knockback > 0) {
			if (GameUtils.nextRandom(10000) >= target.knockbackResist) {
				// Units at rest or falling (velocityY 0 or more) are knocked into state 6 for
				// knockback plus up to 19%; units already moving upward get more upward speed.
				if (target.velocityY >= 0) {
					target.velocityY = 0;
					unitManager.setUnitState(target, 6,
							(int) (param.knockback + param.knockback * GameUtils.nextRandom(20) / 100.0f));
					target.state = 0;
				} else {
					target.state = 0;
					target.velocityY -= (param.knockback + param.knockback * GameUtils.nextRandom(20) / 100.0f) / 10f;
				}
			} else {
				ActorPhysics.addQueued(target, 10);
			}
		}
	}

	/**
	 * Pushes every non-facingLeft unit within 600 px of frontX and clears its target, with force
	 * falling off with distance: at 150 px and power 20 the push is 450 * 20 / 600 = 15.
	 */
	private void knockbackAll(float power) {
		for (int ii = 0; ii < unitCount; ii++) {
			if (units[ii].facingLeft)
				continue;

			float delta = 600 - Math.abs(frontX - units[ii].posX);

			if (delta > 0) {
				ActorPhysics.addPushForce(units[ii], (delta * power) / 600);
				units[ii].targetIndex = -1;
			}
		}
	}

	/**
	 * With doAction false it is a probe that returns true as soon as any target is in range. With
	 * doAction true it returns false and hits every unit in range when piercing, or only the
	 * nearest otherwise. facingLeft units, dying units and units above y -500 are not targets.
	 */
	private boolean attackNearest(AttackParams param, boolean doAction) {
		// 距離
		float nearestDist = 9999;
		int nearestIndex = -1;

		AttackParams thisParam = param;

		for (int ii = 0; ii < unitCount; ii++) {
			// 行動不能の敵
			if (units[ii].facingLeft)
				continue;
			if (units[ii].state == 3)
				continue;
			if (units[ii].posY < -500)
				continue;

			float tmpFloat = Math.abs(frontX - units[ii].posX);

			if (tmpFloat < thisParam.range) {
				if (!doAction) {
					return true;

				} else {
					if (thisParam.piercing) {
						applyAttack(thisParam, units[ii]);

					} else {
						if (tmpFloat < nearestDist) {
							nearestIndex = ii;
							nearestDist = tmpFloat;
						}
					}
				}
			}
		}

		// 一番手前の敵に
		if (doAction && nearestIndex >= 0) {
			applyAttack(param, units[nearestIndex]);

		}

		return false;
	}

	// attack every unit inside the box starting at lanePosX / laneHeight
	private void attackInRange(AttackParams param, float fWidth, float fHeight) {

		AttackParams thisParam = param;

		for (int ii = 0; ii < unitCount; ii++) {
			if (units[ii].facingLeft)
				continue;
			if (units[ii].state == 3)
				continue;

			// Targets must lie inside the box from lanePosX, laneHeight with the given width and
			// height, in unit coordinates.
			if (units[ii].posX < lanePosX
					|| units[ii].posX > lanePosX + fWidth
					|| units[ii].posY < laneHeight
					|| units[ii].posY > laneHeight + fHeight)
				continue;

			applyAttack(thisParam, units[ii]);
		}
	}

	/**
	 * Passes chain lightning to one active same-facing unit within 200 px, inside the arena,
	 * preferring the lowest lightningCooldown. The chosen unit gets one fewer chain step and 120
	 * more cooldown, which keeps it from being picked again at once.
	 */
	private void chainNext(int unitSlot) {
		ActorState currentUnit = units[unitSlot];
		int nearestId = 9999999;
		int nearestIndex = -1;

		for (int ii = 0; ii < unitCount; ii++) {
			// skip myself
			if (ii == unitSlot)
				continue;

			ActorState weapon1 = units[ii];

			if (weapon1.facingLeft != currentUnit.facingLeft)
				continue;
			if (weapon1.posX > PvpBattle.arenaWidth)
				continue;
			if (!ActorPhysics.isActive(weapon1))
				continue;

			float distWeapon = Math.abs(currentUnit.posX - weapon1.posX);

			// A candidate whose cooldown is within 60 of the current best can also win when it is
			// farther from the current best than from the source; the height test applies to the
			// source unit, not the candidate.
			if (distWeapon < 200 && currentUnit.posY > -200
					&& (nearestId > weapon1.lightningCooldown
							|| (nearestIndex >= 0
							&& Math.abs(nearestId - weapon1.lightningCooldown) <= 60
							&& Math.abs(units[nearestIndex].posX - weapon1.posX) > distWeapon))
					) {
				nearestId = weapon1.lightningCooldown;
				nearestIndex = ii;
			}
		}

		if (nearestIndex >= 0) {
			ActorState weapon = units[nearestIndex];

			weapon.lightningTimer = unitManager.lightningEffect.count - 1;
			weapon.lightningCooldown += 120;
			weapon.lightningChain = currentUnit.lightningChain - 1;
			weapon.flashTimer = 80;
			weapon.lightningDamage = currentUnit.lightningDamage;
		}
	}

	//各ステージの必殺技パターン
	//ステージ１、４必殺技パターン
	private void castSkillSet0(int skillIndex){
		// Stages 0 and 3: each skill hits on exact phaseTimer values, so a phase that starts after
		// a given value skips that hit.
		switch (skillIndex) {
		case 0:
			if (phaseTimer == 78) {
				attackParams.reset();
				attackParams.power = basePower * 1;
				attackParams.range = RaidTables.statTable[RaidScene.stage][0];
				attackParams.hitDelay = 20;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 30;
			}
			break;
		case 1:
			if (phaseTimer == 131) {
				attackParams.reset();
				attackParams.power = basePower * 1.2f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][1];
				attackParams.hitDelay = 12;
				attackParams.piercing = true;
				attackParams.burnTicks = 240;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 80;
			}
			break;
		case 2:
			if (phaseTimer == 35) {
				attackParams.reset();
				attackParams.power = basePower * 1.8f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][2];
				attackParams.hitDelay = 15;
				attackParams.piercing = true;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 40;
			}
			break;
		case 3:
			if (phaseTimer == 68) {
				attackParams.reset();
				attackParams.power = basePower * 1.5f;
				// The last three hits form rings of growing reach, 260, 426 and 614 scaled by the
				// stage 0 scale, with falling power.
				attackParams.range = 260 * RaidTables.speedScales[0];
				attackParams.hitDelay = 25;
				attackParams.knockback = 100;
				attackParams.piercing = true;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 150;

			} else if (phaseTimer == 75) {
				attackParams.reset();
				attackParams.power = basePower * 0.8f;
				attackParams.range = 426 * RaidTables.speedScales[0];
				attackParams.hitDelay = 15;
				attackParams.piercing = true;

				attackNearest(attackParams, true);

			} else if (phaseTimer == 83) {
				attackParams.reset();
				attackParams.power = basePower * 0.6f;
				attackParams.range = 614 * RaidTables.speedScales[0];
				attackParams.hitDelay = 10;
				attackParams.piercing = true;

				attackNearest(attackParams, true);
			}
			break;
		case 4:
			if (phaseTimer == 62) {
				attackParams.reset();
				attackParams.power = basePower * 0.8f;
				attackParams.range = 300 * RaidTables.speedScales[0];
				attackParams.piercing = true;
				attackParams.hitDelay = 10;
				attackParams.knockback = 50;
				attackParams.heavy = true;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 50;

			} else if (phaseTimer >= 65 && phaseTimer <= 94) {
				// Hits every 4 ticks from 65 to 93, eight hits in the box from the last draw.
				if ((phaseTimer - 65) % 4 == 0) {
					attackParams.reset();
					attackParams.power = basePower * 0.2f;
					attackParams.knockback = 50;
					attackParams.hitDelay = 7;
					attackParams.piercing = true;

					attackInRange(attackParams, 360, 360);
					sceneState.shakeAmount = 20;
				}
			} else if (phaseTimer >= 125 && phaseTimer <= 154) {
				// Another eight hits at 125, 129 and so on to 153, with more knockback and no push
				// delay.
				if ((phaseTimer - 125) % 4 == 0) {
					attackParams.reset();
					attackParams.power = basePower * 0.2f;
					attackParams.knockback = 70;
					attackParams.piercing = true;

					attackInRange(attackParams, 360, 360);
					sceneState.shakeAmount = 20;
				}
			}
			break;
		default:
			break;
		}
	}

	//ステージ2,5
	private void castSkillSet1(int skillIndex){
		// Stages 1 and 4: two skills hit twice at different reach, one is a stun without damage,
		// and the last hits repeatedly in a box shifted to the left.
		switch (skillIndex) {
		case 0:
			if (phaseTimer == 16) {
				attackParams.reset();
				attackParams.power = basePower * 0.9f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][0];
				attackParams.hitDelay = 8;
				attackNearest(attackParams, true);
			}
			break;
		case 1:
			if (phaseTimer == 20) {
				attackParams.reset();
				attackParams.power = basePower * 0.7f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][0];
				attackParams.hitDelay = 4;

				attackNearest(attackParams, true);
			} else if (phaseTimer == 30) {
				attackParams.reset();
				attackParams.power = basePower * 0.7f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][1];
				attackParams.hitDelay = 10;
				attackParams.burnTicks = 90;

				attackNearest(attackParams, true);
			}
			break;
		case 2:
			if (phaseTimer == 40) {
				attackParams.reset();
				attackParams.power = basePower * 0.4f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][2];
				attackParams.hitDelay = 10;
				attackParams.drainTicks = 40;
				attackParams.stunTicks = 120;
				attackNearest(attackParams, true);
				sceneState.shakeAmount = 30;
			}
			break;
		case 3:
			if (phaseTimer >= 50 && phaseTimer <= 84) {
				// Hits at 50, 56, 62, 68, 74 and 80, six hits.
				if ((phaseTimer - 50) % 6 == 0) {
					attackParams.reset();
					attackParams.power = basePower * 0.3f;
					attackParams.range = RaidTables.statTable[RaidScene.stage][3];
					attackParams.piercing = true;
					attackParams.hitDelay = 5;
					attackNearest(attackParams, true);
					sceneState.shakeAmount = 20;
				}
			} else if (phaseTimer >= 94 && phaseTimer <= 124) {
				if (phaseTimer == 94) sceneState.shakeAmount = 80;
				// Six knockback hits from 94 to 124, at a separate reach.
				if ((phaseTimer - 94) % 6 == 0) {
					attackParams.reset();
					attackParams.power = basePower * 0.5f;
					attackParams.range = RaidTables.statTable[RaidScene.stage][4];
					attackParams.piercing = true;
					attackParams.knockback = 80;
					attackNearest(attackParams, true);
				}
			} else if (phaseTimer == 139) {
				sceneState.shakeAmount = 60;
			}
			break;
		case 4:
			if (phaseTimer == 76) {
				// No power is set, so this hit only applies the stunTicks path.
				attackParams.reset();
				attackParams.range = 400;
				attackParams.piercing = true;
				attackParams.stunTicks = 120;
				attackNearest(attackParams, true);
				sceneState.shakeAmount = 50;
			} else if (phaseTimer >= 115 && phaseTimer <= 164) {
				// Seventeen hits, at 115, 118 and so on to 163.
				if ((phaseTimer - 115) % 3 == 0) {
					attackParams.reset();
					attackParams.power = basePower * 0.6f;
					attackParams.piercing = true;
					attackParams.hitDelay = 8;

					// The box is moved 388 scaled px left of the point from the last draw, so it
					// ends where the drawn effect starts.
					lanePosX -= RaidTables.speedScales[1] * 388;
					attackInRange(attackParams, 388 * RaidTables.speedScales[1], 482 * RaidTables.speedScales[1]);
				}
			}
			break;
		default:
			break;
		}
	}

	//ステージ 3,6
	private void castSkillSet2(int skillIndex){
		// Stages 2 and 5: single hits, a five-step combo with rising knockback, a burn with three
		// pushes then a growing wave, and a heavy slam followed by a long rain of small hits.
		switch (skillIndex) {
		case 0:
			if (phaseTimer == 23) {
				attackParams.reset();
				attackParams.power = basePower;
				attackParams.range = RaidTables.statTable[RaidScene.stage][0];
				attackParams.hitDelay = 14;

				attackNearest(attackParams, true);
			}
			break;
		case 1:
			if (phaseTimer == 44) {
				attackParams.reset();
				attackParams.power = basePower * 0.5f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][1];
				attackParams.hitDelay = 10;

				attackParams.drainTicks = 40;
				attackParams.burnTicks = 120;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 80;
			}
			break;
		case 2:
			if (phaseTimer == 29) {
				attackParams.reset();
				attackParams.power = basePower * 0.5f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][2];
				attackParams.hitDelay = 2;
				attackParams.knockback = 40;
				attackParams.piercing = true;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 20;
			} else if (phaseTimer == 39) {
				attackParams.reset();
				attackParams.power = basePower * 0.3f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][3];
				attackParams.hitDelay = 2;
				attackParams.piercing = true;
				attackParams.knockback = 70;
				attackParams.burnTicks = 120;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 20;
			} else if (phaseTimer == 49) {
				attackParams.reset();
				attackParams.power = basePower * 0.5f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][4];
				attackParams.hitDelay = 2;
				attackParams.piercing = true;
				attackParams.knockback = 70;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 20;
			} else if (phaseTimer == 58) {
				attackParams.reset();
				attackParams.power = basePower * 0.3f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][5];
				attackParams.hitDelay = 3;
				attackParams.piercing = true;
				attackParams.knockback = 120;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 20;
			} else if (phaseTimer == 67) {
				attackParams.reset();
				attackParams.power = basePower * 0.5f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][6];
				attackParams.hitDelay = 10;
				attackParams.piercing = true;
				attackParams.knockback = 100;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 20;
			}
			break;
		case 3:
			if (phaseTimer == 27) {
				attackParams.reset();
				// Power stays 0 here, so targets take the setStun effect and the pushes but no
				// damage.
				attackParams.range = 600;

				attackParams.piercing = true;
				attackParams.burnTicks = 90;

				attackNearest(attackParams, true);
				knockbackAll(20);
				sceneState.shakeAmount = 20;

			} else if (phaseTimer == 49) {
				knockbackAll(20);
				sceneState.shakeAmount = 20;
			} else if (phaseTimer == 72) {
				knockbackAll(20);
				sceneState.shakeAmount = 20;

			} else if (phaseTimer == 120) {
				attackParams.reset();
				attackParams.power = basePower * 0.15f;
				attackParams.range = 440 * RaidTables.speedScales[2];
				attackParams.piercing = true;
				attackParams.knockback = 30;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 5;

			} else if (phaseTimer == 125) {
				attackParams.reset();
				attackParams.power = basePower * 0.15f;
				attackParams.range = 615 * RaidTables.speedScales[2];
				attackParams.piercing = true;
				attackParams.hitDelay = 3;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 5;

			} else if (phaseTimer == 130) {
				attackParams.reset();
				attackParams.power = basePower * 0.15f;
				attackParams.range = 675 * RaidTables.speedScales[2];
				attackParams.piercing = true;
				attackParams.knockback = 30;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 5;

			} else if (phaseTimer == 135) {
				attackParams.reset();
				attackParams.power = basePower * 0.15f;
				attackParams.range = 715 * RaidTables.speedScales[2];
				attackParams.piercing = true;
				attackParams.hitDelay = 3;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 5;

			} else if (phaseTimer == 140) {
				attackParams.reset();
				attackParams.power = basePower * 0.15f;
				attackParams.range = 760 * RaidTables.speedScales[2];
				attackParams.piercing = true;
				attackParams.knockback = 30;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 5;

			} else if (phaseTimer == 145) {
				attackParams.reset();
				attackParams.power = basePower * 0.15f;
				attackParams.range = 810 * RaidTables.speedScales[2];
				attackParams.piercing = true;
				attackParams.hitDelay = 3;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 5;

			} else if (phaseTimer == 150) {
				attackParams.reset();
				attackParams.power = basePower * 0.15f;
				attackParams.range = 880 * RaidTables.speedScales[2];
				attackParams.piercing = true;
				attackParams.knockback = 30;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 5;

			} else if (phaseTimer == 155) {
				attackParams.reset();
				attackParams.power = basePower * 0.15f;
				attackParams.range = 925 * RaidTables.speedScales[2];
				attackParams.piercing = true;
				attackParams.hitDelay = 3;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 5;

			} else if (phaseTimer >= 160 && phaseTimer <= 195) {
				// Eight hits at 160, 165 and so on to 195, alternating a knockback hit (even
				// steps) with a push hit.
				if ((phaseTimer - 160) % 5 == 0) {
					attackParams.reset();
					attackParams.power = basePower * 0.15f;
					attackParams.range = 960 * RaidTables.speedScales[2];
					attackParams.piercing = true;

					if ((((phaseTimer - 160) / 5) % 2) == 0)
						attackParams.knockback = 30;
					else
						attackParams.hitDelay = 3;

					attackNearest(attackParams, true);
					sceneState.shakeAmount = 5;
				}
			}
			else if (phaseTimer == 229) {
				sceneState.shakeAmount = 50;
			}
			break;
		case 4:
			if (phaseTimer == 71) {
				attackParams.reset();
				attackParams.power = basePower * 1.5f;
				attackParams.range = 470 * RaidTables.speedScales[2];
				attackParams.piercing = true;
				attackParams.hitDelay = 10;
				attackParams.knockback = 90;
				attackParams.heavy = true;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 150;
				break;
			} else if (phaseTimer >= 73 && phaseTimer <= 162) {
				// Twenty-three light hits over the whole screen from 73 to 161, each adding to
				// ratio.
				if ((phaseTimer - 73) % 4 == 0) {
					attackParams.reset();
					attackParams.power = basePower * 0.12f;
					attackParams.range = BattleController.screenWidth;
					attackParams.piercing = true;
					attackParams.hitDelay = 0.7f;
					attackParams.heavy = true;
					attackParams.burnTicks = 30;

					attackNearest(attackParams, true);
				}
			}
			break;
		default:
			break;
		}
	}

	//ステージ 7
	private void castSkillSet3(int skillIndex){
		// Stage 6: reach values get 20 px more than statTable, skill 3 hits the whole screen every
		// 20 ticks, and skill 4 ends with two triple-power screen hits.
		switch (skillIndex) {
		case 0:
			if (phaseTimer == 34) {
				attackParams.reset();
				attackParams.power = basePower;
				attackParams.range = RaidTables.statTable[RaidScene.stage][0] + 20;
				attackParams.hitDelay = 10;
				attackParams.knockback = 170;

				attackNearest(attackParams, true);
			}
			break;
		case 1:
			if (phaseTimer == 41) {
				attackParams.reset();
				attackParams.power = basePower * 1.5f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][1] + 20;
				attackParams.hitDelay = 20;
				attackParams.piercing = true;
				attackParams.burnTicks = 120;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 80;
			}
			break;
		case 2:
			if (phaseTimer == 71) {
				attackParams.reset();
				attackParams.power = basePower * 2.0f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][2];

				attackParams.hitDelay = 22;
				attackParams.piercing = true;
				attackParams.burnTicks = 180;
				attackParams.knockback = 260;

				attackNearest(attackParams, true);
				sceneState.shakeAmount = 80;
			}
			break;
		case 3:
			if (phaseTimer>=90 && phaseTimer<=220){
				// Seven hits at 90, 110 and so on to 210.
				if((phaseTimer-90) % 20 == 0){
					attackParams.reset();
					attackParams.power = basePower * 0.4f;
					attackParams.range = BattleController.screenWidth;
					attackParams.piercing = true;
					attackParams.hitDelay = 3;
					attackParams.heavy = true;

					attackNearest(attackParams, true);
				}
			}
			break;
		case 4:
			if (phaseTimer == 29) {
				attackParams.reset();
				attackParams.range = 600;

				attackParams.piercing = true;
				attackParams.burnTicks = 90;

				attackNearest(attackParams, true);
				knockbackAll(20);
				sceneState.shakeAmount = 20;

			} else if (phaseTimer == 51 || phaseTimer == 78) {
				knockbackAll(20);
				sceneState.shakeAmount = 20;
			}
			else if (phaseTimer == 140 || phaseTimer == 199) {
				// Screen-wide at three times basePower, at phaseTimer 140 and again at 199.
				attackParams.reset();
				attackParams.power = basePower * 3;
				attackParams.range = BattleController.screenWidth;

				attackParams.hitDelay = 0;
				attackParams.piercing = true;
				attackParams.knockback = 220;
				attackNearest(attackParams, true);
				sceneState.shakeAmount = 80;
			}
			break;
		default:
			break;
		}
	}

	//ステージ 8
	private void castSkillSet4(int skillIndex){
		// Stage 7: several reach values get 20 or 50 px more than statTable, and two skills end in
		// long screen-wide barrages.
		switch (skillIndex) {
		case 0:
			if (phaseTimer == 39) {
				attackParams.reset();
				attackParams.power = basePower;
				attackParams.range = RaidTables.statTable[RaidScene.stage][0] + 20;
				attackParams.hitDelay = 12;

				attackNearest(attackParams, true);
			}
			break;
		case 1:
			if (phaseTimer == 44) {
				attackParams.reset();
				attackParams.power = basePower * 1.2f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][1] + 20;
				attackParams.drainTicks = 50;
				attackParams.hitDelay = 15;
				attackParams.burnTicks = 120;
				attackNearest(attackParams, true);
			}
			break;
		case 2:
			if (phaseTimer == 41) {
				attackParams.reset();
				attackParams.power = basePower * 0.9f;
				attackParams.range = RaidTables.statTable[RaidScene.stage][2] + 50;
				attackParams.hitDelay = 3;
				attackParams.knockback = 220;
				attackParams.piercing = true;

				attackNearest(attackParams, true);

			} else if (phaseTimer == 81) {
				attackParams.reset();
				attackParams.power = basePower * 2;
				attackParams.range = RaidTables.statTable[RaidScene.stage][2] + 50;

				attackParams.hitDelay = 30;
				attackParams.piercing = true;
				attackParams.heavy = true;

				attackNearest(attackParams, true);
			}
			break;
		case 3:
			if (phaseTimer == 62) {
				attackParams.reset();
				attackParams.range = 600;
				attackParams.piercing = true;
				attackParams.hitDelay = 15;
				attackParams.knockback = 120;
				attackParams.heavy = true;
				attackNearest(attackParams, true);
			}

			if (phaseTimer >= 64 && phaseTimer <= 154) {
				// Twenty-three hits from 64 to 152, every 4 ticks.
				if ((phaseTimer - 64) % 4 == 0) {
					attackParams.reset();
					attackParams.power = basePower * 0.15f;
					attackParams.range = BattleController.screenWidth;
					attackParams.piercing = true;
					attackParams.hitDelay = 0.7f;

					attackNearest(attackParams, true);
				}
			}
			break;
		case 4:
			if (phaseTimer >= 32 && phaseTimer <= 114) {
				// Twenty-one small hits from 32 to 112, followed by a five-times blow at 116.
				if ((phaseTimer - 32) % 4 == 0) {
					attackParams.reset();
					attackParams.power = basePower * 0.12f;
					attackParams.range = BattleController.screenWidth;
					attackParams.piercing = true;
					attackParams.hitDelay = 0.7f;

					attackNearest(attackParams, true);
				}
			} else if (phaseTimer == 116) {
				attackParams.reset();
				attackParams.power = basePower * 5.0f;
				attackParams.range = BattleController.screenWidth;
				attackParams.piercing = true;
				attackParams.hitDelay = 20;
				attackParams.knockback = 140;
				attackParams.heavy = true;

				attackNearest(attackParams, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Selects the stage's script set; stages with no set do nothing.
	 */
	private void castSkill(int skillIndex) {

		switch (RaidScene.stage) {
		case 0:
		case 3:
			castSkillSet0(skillIndex);
			break;
		case 1:
		case 4:
			castSkillSet1(skillIndex);
			break;
		case 2:
		case 5:
			castSkillSet2(skillIndex);
			break;
		case 6:
			castSkillSet3(skillIndex);
			break;
		case 7:
			castSkillSet4(skillIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Tries specials from index 3 down to 0; the first whose energy threshold ([0]) is met, whose
	 * cooldown is 0 and that has a target within its reach ([2]) enters phase 4 + index and starts
	 * its cooldown ([1]). Failing that, a basic attack enters phase 3 when a target is within
	 * statTable[stage][0].
	 */
	private void trySpecialAttack() {
		for (int ii = 3; ii >= 0; ii--) {
			if (energy < RaidTables.specialTable[RaidScene.stage][ii][0])
				continue;
			if (cooldowns[ii] > 0)
				continue;

			attackParams.reset();
			attackParams.range = RaidTables.specialTable[RaidScene.stage][ii][2];
			// The probe only checks range; the hit itself comes later from the phase script.
			if (attackNearest(attackParams, false)) {
				setPhase(4 + ii);

				cooldowns[ii] = (int) RaidTables.specialTable[RaidScene.stage][ii][1];

				return;
			}
		}

		attackParams.reset();
		attackParams.range = RaidTables.statTable[RaidScene.stage][0];
		if (attackNearest(attackParams, false)) {
			setPhase(3);
		}
	}

	/**
	 * One castle tick: run the phase action, advance phaseTimer, switch phase when it passes
	 * phaseDuration, add energy, try an attack when allowed, and count cooldowns down.
	 */
	private void updatePhase() {
		boolean bAttack = false;
		switch (phase) {
		case 0:
			if (!soundPlayed) {
				Sound.PlayEffSnd(soundBase);
				soundPlayed = true;
			}
			break;
		case 1:
			frontX -= RaidTables.damageMultipliers[RaidScene.stage];
			bAttack = true;
			break;
		case 3:
			castSkill(0);
			break;
		case 4:
			castSkill(1);
			break;
		case 5:
			castSkill(2);
			break;
		case 6:
			castSkill(3);
			break;
		case 7:
			castSkill(4);
			break;
		default:
			break;
		}

		// The script above sees the value before this increment, so a phase starting at 0 hits its
		// 0-tick frame on the first tick.
		phaseTimer++;

		if (phaseTimer > phaseDuration) {
			switch (phase) {
			case 0:
				// In mode 1 phase 0 repeats chargeCount times before phase 1; in other modes it
				// repeats.
				if (RaidScene.mode == 1) {
					chargeCount--;

					if (chargeCount <= 0) {
						setPhase(1);

					} else {
						setPhase(0);
					}

				} else {
					setPhase(0);
				}
				break;
			case 1:
				if (RaidScene.mode == 2) {
					setPhase(0);
				} else {
					setPhase(1);
				}

				break;
			case 2:
				phase = 10;
				RaidScene.mode = 2;
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// After a skill, about one time in five the castle returns to phase 0 with a full
				// chargeCount; otherwise it goes to phase 1. Either way it tries another attack at
				// once.
				if (GameUtils.nextRandom(100) < 20) {
					chargeCount = RaidTables.unitCounts[RaidScene.stage];
					setPhase(0);
				} else {
					setPhase(1);
				}
				bAttack = true;
				break;
			default:
				break;
			}
		}

		// Adds 20 on every tick, whatever the phase, even 10.
		energy += 20;

		// bAttack is set every tick of phase 1 and when a skill phase ends, so specials are only
		// picked then.
		if (bAttack) {
			trySpecialAttack();
		}

		// With 45 front units this is 2, so cooldowns[3] falls by 3 each tick instead of 1.
		int invQps = frontCount / 20;

		for (int ii = 0; ii < 4; ii++) {
			if (cooldowns[ii] > 0)
				cooldowns[ii]--;
		}

		if (cooldowns[3] > 0)
			cooldowns[3] -= invQps;
	}

	/**
	 * Spawns a hit spark near the unit with random jitter, wider for enemies (30 and 50 px) than
	 * for player units (15 and 30 px), shifted left for player units of types seven, eight and
	 * nine.
	 */
	private void spawnHitEffect(ActorState unit) {
		float posX;
		float posY;

		if (unit.isEnemy) {
			if (unit.facingLeft)
				posX = unit.posX - GameUtils.nextRandom(30);
			else
				posX = unit.posX + GameUtils.nextRandom(30);

			posY = unit.posY - 10 - GameUtils.nextRandom(50);

		} else {
			if (unit.facingLeft)
				posX = unit.posX - GameUtils.nextRandom(15);
			else
				posX = unit.posX + GameUtils.nextRandom(15);

			posY = unit.posY - 10 - GameUtils.nextRandom(30);

			if (ActorPhysics.isTypeSeven(unit)) {
				posX -= 200;
			} else if (ActorPhysics.isTypeEight(unit)) {
				posX -= 90;
			} else if (ActorPhysics.isTypeNine(unit)) {
				posX -= 90;
			}
		}

		sceneState.battleField.spawnEffect(0, posX,
				GameConfig.screenHeight + posY, 0, 0);
	}

	/**
	 * Asks the renderer whether the point at x + imageWidth, y + imageHeight falls on the current
	 * castle frame.
	 */
	public boolean isTouching(float x, float y, int imageWidth, int imageHeight) {
		int effect = RaidTables.remapSlot(phase);

		if (renderer.checkTextFit(chargeEffectImgs[effect], (int) frontX, 0,
				(int) x + imageWidth, (int) y + imageHeight, phaseTimer, false,
				RaidTables.speedScales[RaidScene.stage]))
			return true;

		return false;
	}

	/**
	 * Applies damage to the castle. Phases 2 and 10 ignore it. Damage above the remaining
	 * startValue is capped, added to score and energy, and taken from startValue; at 0 the
	 * stage-clear phase starts. A castleX below 0 places the effect at the castle with a random
	 * height.
	 */
	public void damageBase(float damage, float rate, float castleX,
			float castleY, boolean showNumber) {
		if (phase == 2 || phase == 10)
			return;

		// Pulls the castle back to its start if it was moved past it.
		if (frontX >= startX)
			frontX = startX;

		float effectY;
		if (castleX < 0) {
			castleX = frontX - RaidTables.cooldowns[RaidScene.stage] * RaidTables.speedScales[RaidScene.stage];
			effectY = GameConfig.screenHeight - 10 - GameUtils.nextRandom(100);
		} else {
			effectY = castleY + GameConfig.screenHeight;
		}

		sceneState.battleField.spawnEffect(0, castleX, effectY, 0, 0);

		ActorPhysics.scaleByModifier(-1, 0, damage);

		// 改ざんチェック
		if (sceneState.scoreHash != NativeUtils.Net_Encode((int)sceneState.score))
		{
			// Before this, the stored scoreHash must equal NativeUtils.Net_Encode of the current
			// score; a mismatch sets error code 700 and flags the scene to exit.
			GameView.setErrorCode(700);
			RaidScene.exiting = true;
		}

		// With 300 left and a 500 hit, only 300 counts toward score and energy.
		if (damage > RaidScene.startValue)
			damage = RaidScene.startValue;

		// The hash is recomputed after every score change so the next check matches.
		if (damage > 0) {
			sceneState.score += damage;
			energy += damage;
			RaidScene.startValue -= damage;

			// 書き換え防止用の情報更新
			sceneState.scoreHash = NativeUtils.Net_Encode((int)sceneState.score);
		}

		// Reaching 0 enters phase 2 and replaces score with the guild's raidLevel, rehashing it.
		if (RaidScene.startValue <= 0)
		{
			RaidScene.startValue = 0;
			setPhase(2);

			sceneState.score = GameView.guild.raidLevel;
			sceneState.scoreHash = NativeUtils.Net_Encode((int)sceneState.score);
		}
		// Passes the current score to SlotTable2.sortByLevel on every call, even when no damage
		// counted.
		SlotTable2.sortByLevel(GameView.guild, (int)sceneState.score);

		if (showNumber) {
			sceneState.game.battleController.board.addEffect(6, castleX,
					effectY - 40, (int) damage);
		}
	}

	/**
	 * Lowers current HP and returns true if the unit dies, entering deathState for 100 ticks.
	 * Units with holdTimer above 0 take nothing and get false.
	 */
	private boolean applyDamage(ActorState targetUnit, float fDamage,
			int deathState) {
		if (targetUnit.holdTimer > 0) {
			return false;
		}

		targetUnit.hpBarTimer = 120;
		targetUnit.offsets[0] -= fDamage;

		// emergency heal once when HP drops below 20%
		if (targetUnit.kind == 21
				&& targetUnit.skillTimer == 0
				&& targetUnit.offsets[0] < targetUnit.offsets[1] * 0.2f) {
			targetUnit.animId = -1;
			// Kind 21 heals once, the first time HP falls below 20%: max HP times count percent,
			// spread over healSound.count - 1 ticks. From 1000 max, count 30 and a hit that leaves
			// -50, HP is set to 1 and the heal becomes 300 - 51 = 249, ending at 250.
			float fDamage2 = targetUnit.offsets[1] * targetUnit.count / 100.0f;

			if (targetUnit.offsets[0] <= 0) {
				fDamage2 += targetUnit.offsets[0] - 1;
				targetUnit.offsets[0] = 1;
			}
			// skillTimer 1 marks the heal as used; buffAll also sets it, which uses up this heal.
			targetUnit.skillTimer = 1;
			ActorPhysics.startAnimation(targetUnit, 2,
					sceneState.battleField.healSound.count - 1,
					fDamage2 / (sceneState.battleField.healSound.count - 1));
			ActorPhysics.setNameFromTable(targetUnit);
		} else if (targetUnit.kind == 29 && targetUnit.secondTimer == 0
				&& targetUnit.offsets[0] < targetUnit.offsets[1] * 0.2f) {
			targetUnit.animId = -1;
			// Kind 29 does the same once with index + skillBonus * 5 percent, flagged by
			// secondTimer.
			float fDamage2 = targetUnit.offsets[1] * (targetUnit.index
					+ targetUnit.skillBonus * 5) / 100.0f;
			if (targetUnit.offsets[0] <= 0) {
				fDamage2 += targetUnit.offsets[0] - 1;
				targetUnit.offsets[0] = 1;
			}
			targetUnit.secondTimer = 1;
			ActorPhysics.startAnimation(targetUnit, 2,
					sceneState.battleField.healSound.count - 1,
					fDamage2 / (sceneState.battleField.healSound.count - 1));
			ActorPhysics.setLabelFromTable(targetUnit, 1);
		}

		// Checked after the heals, which lift HP to 1, so a unit that heals does not die from this
		// hit.
		if (targetUnit.offsets[0] <= 0) {
			unitManager.setUnitState(targetUnit, deathState, 100);
			return true;
		}
		return false;
	}

	/**
	 * Resolves one melee hit from a unit on its target or on the castle (target 10000). Attack is
	 * built from the base, luck, boost and kind procs, then side totals, then either castle damage
	 * or unit damage with defense, parry, on-hit procs and chain lightning.
	 */
	private void applyAttackFromUnit(ActorState currentUnit, int opcode) {
		if (currentUnit.targetIndex < 0)
			return;

		// lift is the push force, multiplied by 1.5 while boosted.
		float pushForce = currentUnit.lift;
		float fAtk = ActorPhysics.scaleByModifier(currentUnit.animId,
				currentUnit.animSpeed, currentUnit.attackPower);

		// Luck bonuses are percents, e.g. 10 raises 200 to 220; only units not facing left get
		// them.
		if (!currentUnit.facingLeft) {
			if (!currentUnit.isEnemy) {
				fAtk += Luck.luckBonus(1) * fAtk / 100.0f;
			} else {
				fAtk += Luck.luckBonus(3) * fAtk / 100.0f;
			}
		}

		boolean bCritical;
		if (currentUnit.boostTimer > 0) {
			fAtk *= 2;
			pushForce = (float) (pushForce * 1.5);
			bCritical = true;
		} else {
			bCritical = false;
		}

		int stunTicks = 0;
		int damageTicks = 0;
		// Kind procs: kind 0 adds count percent on every 8th hit, kind 1 may cancel the push and
		// skip the post-attack delay, kinds 6, 11 and 39 set status durations, and kind 10 heals
		// on every 3rd hit.
		switch (currentUnit.kind) {
		case 0:
			if (++currentUnit.skillTimer >= 8) {
				currentUnit.skillTimer = 0;
				fAtk += currentUnit.count * fAtk / 100.0f;
				ActorPhysics.setNameFromTable(currentUnit);
				bCritical = true;
			}
			break;
		case 1:
			if (GameUtils.nextRandom(100) < currentUnit.count
					+ currentUnit.skillBonus * 5) {
				currentUnit.skillTimer = 1;
				pushForce = 0;
				ActorPhysics.setNameFromTable(currentUnit);
			} else {
				currentUnit.skillTimer = 0;
			}
			break;
		case 6:
			if (GameUtils.nextRandom(100) < currentUnit.count) {
				ActorPhysics.setNameFromTable(currentUnit);
				stunTicks = 180;
			}
			break;
		case 10:
			if (++currentUnit.skillTimer >= 3) {
				ActorPhysics.startAnimation(currentUnit, 2,
						sceneState.battleField.healSound.count - 1,
						currentUnit.count * fAtk / 100.0f / (sceneState.battleField.healSound.count - 1));
				currentUnit.skillTimer = 0;
				ActorPhysics.setNameFromTable(currentUnit);
			}
			break;
		case 11:
			if (GameUtils.nextRandom(100) < currentUnit.count) {
				ActorPhysics.setNameFromTable(currentUnit);
				damageTicks = 180;
			}
			break;
		case 39:
			if (GameUtils.nextRandom(100) < currentUnit.count) {
				ActorPhysics.setLabelFromTable(currentUnit, 0);
				damageTicks = 180;
			}
			break;
		default:
			break;
		}

		int boostTicks;
		// Each branch draws a new 0-to-9999 roll and only the first success applies; freeze sets
		// stunTicks, stun sets damageTicks and slow sets boostTicks.
		if (GameUtils.nextRandom(10000) < currentUnit.chanceFreeze) {
			ActorPhysics.addQueued(currentUnit, 1);
			boostTicks = 0;
			stunTicks = 120;
		} else if (GameUtils.nextRandom(10000) < currentUnit.chanceStun) {
			ActorPhysics.addQueued(currentUnit, 4);
			boostTicks = 0;
			damageTicks = 120;
		} else if (GameUtils.nextRandom(10000) < currentUnit.chanceSlow) {
			ActorPhysics.addQueued(currentUnit, 3);
			boostTicks = 120;
		} else {
			boostTicks = 0;
		}

		if (!currentUnit.isEnemy && currentUnit.groupType == 2) {
			if (currentUnit.facingLeft)
				fAtk += defenseBonusRate[1] * fAtk;
			else
				fAtk += defenseBonusRate[0] * fAtk;
		}

		if (!currentUnit.isEnemy && currentUnit.groupType < 3) {
			if (currentUnit.facingLeft) {
				fAtk += critRateBonus[1] * fAtk;
			} else {
				fAtk += critRateBonus[0] * fAtk;
			}
		}

		// Castle branch. On stages 1 and 4 the attacker takes 20% or 25% of its own attack, and
		// stage 2 enemies hit 30% harder.
		if (currentUnit.targetIndex == 10000) {
			// attacking the castle
			if (RaidScene.stage == 1) {
				float fDamage = 0.2f * fAtk;

				applyDamage(currentUnit, fDamage, 3);
				sceneState.game.battleController.board.addEffect(7,
						currentUnit.sizes[0], currentUnit.sizes[1] - 40, (int) fDamage);
			}
			else if (RaidScene.stage == 4) {
				float fDamage = 0.25f * fAtk;

				applyDamage(currentUnit, fDamage, 3);
				sceneState.game.battleController.board.addEffect(7,
						currentUnit.sizes[0], currentUnit.sizes[1] - 40, (int) fDamage);
			}
			else if (RaidScene.stage == 2 && currentUnit.isEnemy) {
				fAtk *= 1.3f;
			}
			// Player units take the stage's powerTable factor on the castle.
			if (!currentUnit.isEnemy)
				fAtk *= RaidTables.powerTable[RaidScene.stage];

			float fDamage = fAtk + currentUnit.reservedBonus1 * fAtk / 10000.0f;

			// critChance is per 10000; luck adds 100 per point, so luck 5 adds 5%.
			int critChance = currentUnit.critChance;
			if (!currentUnit.facingLeft && currentUnit.isEnemy) {
				critChance += Luck.luckBonus(0) * 100;
			}

			if (GameUtils.nextRandom(10000) < critChance) {
				fDamage *= 2;
				ActorPhysics.addQueued(currentUnit, 7);
			}

			damageBase(fDamage, 0.1f, -1, -1, currentUnit.isEnemy);
		} else {
			// A target that is no longer active makes the hit do nothing.
			ActorState targetUnit = units[currentUnit.targetIndex];

			if (!ActorPhysics.isActive(targetUnit))
				return;

			if (!targetUnit.isEnemy && targetUnit.groupType < 3) {
				if (targetUnit.facingLeft) {
					fAtk -= speedBonusRate[1] * fAtk;
				} else {
					fAtk -= speedBonusRate[0] * fAtk;
				}
			}

			if (currentUnit.kind == 5 && targetUnit.isEnemy) {
				fAtk += currentUnit.count * fAtk / 100.0f;
				bCritical = true;
			}

			if (currentUnit.kind == 38 && targetUnit.isEnemy) {
				fAtk += currentUnit.index * fAtk / 100.0f;
				bCritical = true;
			}

			// Player units deal half damage to enemies, applied after the kind 5 and 38 bonuses
			// and before kind 16.
			if (targetUnit.isEnemy && !currentUnit.isEnemy)
				fAtk *= 0.5f;

			if (currentUnit.kind == 16 && !targetUnit.isEnemy) {
				fAtk += currentUnit.count * fAtk / 100.0f;
				bCritical = true;
			}

			if (!currentUnit.isEnemy && targetUnit.isEnemy
					&& currentUnit.groupType == 2) {
				fAtk += currentUnit.count * fAtk / 100.0f;
			}

			float fDamage;
			if (targetUnit.isEnemy) {
				fDamage = fAtk + currentUnit.bonusVsGeneral * fAtk / 10000.0f;
			} else {
				fDamage = fAtk + currentUnit.bonusVsSoldier * fAtk / 10000.0f;
			}

			int critChance = currentUnit.critChance;
			if (!currentUnit.facingLeft && currentUnit.isEnemy) {
				critChance += Luck.luckBonus(0) * 100;
			}

			// critical
			if (GameUtils.nextRandom(10000) < critChance) {
				fDamage *= 2;
				ActorPhysics.addQueued(currentUnit, 7);
				bCritical = true;
			}

			// defenseRate is per 10000 and armor is flat, with a floor of 1: 200 damage, 2500 rate
			// and 10 armor gives 200 - 50 - 10 = 140.
			float fFinal = fDamage - targetUnit.defenseRate * fDamage / 10000.0f - targetUnit.armor;

			if (fFinal < 1)
				fFinal = 1;

			// auto parry
			if (targetUnit.kind == 30
					&& GameUtils.nextRandom(100) < targetUnit.index
							+ targetUnit.skillBonus * 3) {
				ActorPhysics.setLabelFromTable(targetUnit, 1);
				return;
			}

			// Only enemy attackers show numbers: critical hits use 9 or 8 and normal hits 7 or 6,
			// chosen by the attacker's facing.
			if (currentUnit.isEnemy && targetUnit.holdTimer <= 0) {
				if (bCritical) {
					if (currentUnit.facingLeft) {
						sceneState.game.battleController.board.addEffect(9,
								targetUnit.sizes[0], targetUnit.sizes[1] - 40,
								(int) fFinal);
					} else {
						sceneState.game.battleController.board.addEffect(8,
								targetUnit.sizes[0], targetUnit.sizes[1] - 40,
								(int) fFinal);
					}
				} else if (currentUnit.facingLeft) {
					sceneState.game.battleController.board.addEffect(7,
							targetUnit.sizes[0], targetUnit.sizes[1] - 40,
							(int) fFinal);
				} else {
					sceneState.game.battleController.board.addEffect(6,
							targetUnit.sizes[0], targetUnit.sizes[1] - 40,
							(int) fFinal);
				}
			}

			ActorPhysics.addPushForce(targetUnit, pushForce);
			spawnHitEffect(targetUnit);

			// On-hit effects apply only when the target survives; if it dies, kinds 24 and 29 may
			// instead give the attacker a hold.
			if (!applyDamage(targetUnit, fFinal, 3)) {

				if (currentUnit.kind == 8 && GameUtils.nextRandom(100) < currentUnit.count) {
					ActorPhysics.setBoost(targetUnit, 360);
					ActorPhysics.setNameFromTable(currentUnit);

				} else if (currentUnit.kind == 23 && targetUnit.isEnemy && targetUnit.level == 0
						&& GameUtils.nextRandom(100) < currentUnit.count + currentUnit.skillBonus * 3) {
					ActorPhysics.setStun(targetUnit, 120, GameUtils.nextRandom(10000));
					ActorPhysics.setNameFromTable(currentUnit);
				}

				// At most one of the status durations applies, with stun first, then damage, then
				// slow.
				if (stunTicks > 0) {
					ActorPhysics.setStun(targetUnit, stunTicks, GameUtils.nextRandom(10000));
				} else if (damageTicks > 0) {
					ActorPhysics.addDamage(targetUnit, damageTicks, GameUtils.nextRandom(10000));
				} else if (boostTicks > 0) {
					ActorPhysics.setBoost(targetUnit, boostTicks);
				}

				// Defensive kinds 15, 32, 19 and 38 and kind 7's counter are tried in order and at
				// most one fires; the shield and berserk chances are then rolled separately.
				if (targetUnit.boostTimer < 60 && targetUnit.kind == 15
						&& GameUtils.nextRandom(100) < targetUnit.count)
				{
					if(ActorPhysics.tryStartHold(targetUnit, 120))
					{
						ActorPhysics.setNameFromTable(targetUnit);
					}
				}
				else if (targetUnit.boostTimer < 60 && targetUnit.kind == 32
						&& GameUtils.nextRandom(100) < targetUnit.count)
				{
					if(ActorPhysics.tryStartHold(targetUnit, targetUnit.skillBonus * 30 + 120))
					{
						ActorPhysics.setLabelFromTable(targetUnit, 0);
					}
				}
				else if (targetUnit.holdTimer < 60 && targetUnit.kind == 19
						&& GameUtils.nextRandom(100) < targetUnit.count + currentUnit.skillBonus * 2)
				{
					if(ActorPhysics.tryStartHoldNeg(targetUnit, 240))
					{
						ActorPhysics.setNameFromTable(targetUnit);
					}
				}
				else if (targetUnit.holdTimer < 60 && targetUnit.kind == 38
						&& GameUtils.nextRandom(100) < targetUnit.count + currentUnit.skillBonus * 3)
				{
					if(ActorPhysics.tryStartHoldNeg(targetUnit, 240))
					{
						ActorPhysics.setLabelFromTable(targetUnit, 0);
					}
				}
				else if (targetUnit.kind == 7
						&& GameUtils.nextRandom(100) < targetUnit.count + currentUnit.skillBonus * 3)
				{
					ActorPhysics.addDamage(currentUnit, 240, GameUtils.nextRandom(10000));
					ActorPhysics.setNameFromTable(targetUnit);
				}

				if (targetUnit.holdTimer < 60 && GameUtils.nextRandom(10000) < targetUnit.chanceShield)
				{
					if(ActorPhysics.tryStartHoldNeg(targetUnit, 240))
					{
						ActorPhysics.addQueued(targetUnit, 2);
					}
				}
				else if (targetUnit.boostTimer < 60 && GameUtils.nextRandom(10000) < targetUnit.chanceBerserk
						&& ActorPhysics.tryStartHold(targetUnit, 120))
				{
					ActorPhysics.addQueued(targetUnit, 0);
				}

			} else if (currentUnit.kind == 24 && GameUtils.nextRandom(100) < currentUnit.count) {
				if(ActorPhysics.tryStartHold(currentUnit, currentUnit.skillBonus * 30 + 120))
				{
					ActorPhysics.setNameFromTable(currentUnit);
				}
			}
			else if (currentUnit.kind == 29 && GameUtils.nextRandom(100) < currentUnit.count
					&& ActorPhysics.tryStartHold(currentUnit, currentUnit.skillBonus * 30 + 120))
			{
				ActorPhysics.setLabelFromTable(currentUnit, 0);
			}

			// start chain lightning on the target
			if (currentUnit.kind == 25 || currentUnit.kind == 33) {
				// Starts a three-step chain on the target with count / 450 of the final damage
				// plus skillBonus * 10%: 900 damage with count 50 gives 100, and skillBonus 2
				// makes it 120.
				targetUnit.lightningTimer = unitManager.lightningEffect.count - 1;
				targetUnit.lightningCooldown += 120;
				targetUnit.lightningChain = 3;
				targetUnit.flashTimer = 80;
				targetUnit.lightningDamage = fFinal * currentUnit.count / 450.0f;
				targetUnit.lightningDamage += targetUnit.lightningDamage
						* (currentUnit.skillBonus * 10) / 100.0f;
			}
		}
	}

	/**
	 * Resolves a projectile hit described by a StageState on units[targetIndex]: scaled damage,
	 * side and hitInfo bonuses, reduction, parry, then on-survive effects and a spark at posX,
	 * posY.
	 */
	public void applyHitEffect(StageState hitInfo, int targetIndex, float posX,
			float posY) {
		float fDamage = ActorPhysics.scaleByModifier(hitInfo.lives,
				hitInfo.elapsed, hitInfo.speed);
		ActorState targetUnit = units[targetIndex];

		ActorPhysics.addPushForce(targetUnit, hitInfo.zoom);

		if (GameUtils.nextRandom(100) < hitInfo.slowChance)
			ActorPhysics.setBoost(targetUnit, 120);

		if (!targetUnit.isEnemy && targetUnit.groupType < 3) {
			if (targetUnit.facingLeft) {
				fDamage -= speedBonusRate[1] * fDamage;
			} else {
				fDamage -= speedBonusRate[0] * fDamage;
			}
		}

		boolean bCritical;
		// A kills value of 5 against an enemy adds wave percent and marks the hit critical.
		if (hitInfo.kills == 5 && targetUnit.isEnemy) {
			fDamage += hitInfo.wave * fDamage / 100.0f;
			bCritical = true;
		} else {
			bCritical = false;
		}

		// Enemy targets take half damage unless muted is set; numbers are shown only when muted is
		// set.
		if (targetUnit.isEnemy && !hitInfo.muted)
			fDamage *= 0.5f;

		// enemyCount and tileCount act as per-10000 bonuses for enemy and player targets.
		float fBonus;
		if (targetUnit.isEnemy)
			fBonus = fDamage + hitInfo.enemyCount * fDamage / 10000.0f;
		else
			fBonus = fDamage + hitInfo.tileCount * fDamage / 10000.0f;

		// A kills value of 28 adds (wave + slotTotal) percent of the target's max HP, e.g. 3 + 2
		// gives 5%; types seven, eight and nine take only 30% of it.
		if (hitInfo.kills == 28) {
			float skillDamage = targetUnit.offsets[1] * (hitInfo.wave * 100
					+ hitInfo.slotTotal * 100) / 10000f;

			fBonus += ActorPhysics.isTypeEight(targetUnit)
					|| ActorPhysics.isTypeSeven(targetUnit)
					|| ActorPhysics.isTypeNine(targetUnit) ? skillDamage * 0.3f : skillDamage;
		}

		if (hitInfo.hitCount > 0) {
			fBonus *= 2;
			bCritical = true;
		}

		// damageReduction here is a flat percent: 100 damage, 20 reduction and 5 armor gives 75,
		// with a floor of 1.
		float fFinal = fBonus - targetUnit.damageReduction * fBonus / 100.0f - targetUnit.armor;

		if (fFinal < 1)
			fFinal = 1;

		// auto parry
		if (targetUnit.kind == 30 && GameUtils.nextRandom(100) < targetUnit.index + targetUnit.skillBonus * 3)
		{
			ActorPhysics.setLabelFromTable(targetUnit, 1);
			return;
		}

		if (hitInfo.muted && targetUnit.holdTimer <= 0) {
			if (bCritical) {
				if (hitInfo.paused) {
					sceneState.game.battleController.board.addEffect(9,
							targetUnit.sizes[0], targetUnit.sizes[1] - 40, (int) fFinal);
				} else {
					sceneState.game.battleController.board.addEffect(8,
							targetUnit.sizes[0], targetUnit.sizes[1] - 40, (int) fFinal);
				}
			} else {
				if (hitInfo.paused) {
					sceneState.game.battleController.board.addEffect(7,
							targetUnit.sizes[0], targetUnit.sizes[1] - 40, (int) fFinal);
				} else {
					sceneState.game.battleController.board.addEffect(6,
							targetUnit.sizes[0], targetUnit.sizes[1] - 40, (int) fFinal);
				}
			}
		}

		// Slow, stun and status durations and the defensive procs apply only when the target
		// survives.
		if (!applyDamage(targetUnit, fFinal, 3))
		{
			if (hitInfo.coins > 0) {
				ActorPhysics.setBoost(targetUnit, hitInfo.coins);
			}

			if (hitInfo.procDuration > 0)
			{
				ActorPhysics.setStun(targetUnit, hitInfo.procDuration, GameUtils
						.nextRandom(10000));
			}

			if (hitInfo.effectDuration > 0) {
				ActorPhysics.addDamage(targetUnit, hitInfo.effectDuration,
						GameUtils.nextRandom(10000));
			} else if (hitInfo.kills == 23 && targetUnit.isEnemy
					&& targetUnit.level == 0
					&& GameUtils.nextRandom(100) < hitInfo.wave + hitInfo.slotTotal * 3) {
				ActorPhysics.setStun(targetUnit, 120, GameUtils.nextRandom(10000));
				if(hitInfo.ownerIndex >= 0) ActorPhysics.setNameFromTable(units[hitInfo.ownerIndex]);
			}

			if (targetUnit.kind == 15 && GameUtils.nextRandom(100) < targetUnit.count)
			{
				if(ActorPhysics.tryStartHold(targetUnit, 120))
				{
					ActorPhysics.setNameFromTable(targetUnit);
				}
			}
			else if (targetUnit.boostTimer < 60 && targetUnit.kind == 32 && GameUtils.nextRandom(100) < targetUnit.count)
			{
				if(ActorPhysics.tryStartHold(targetUnit, targetUnit.skillBonus * 30 + 120))
				{
					ActorPhysics.setLabelFromTable(targetUnit, 0);
				}
			}
			else if (targetUnit.kind == 19 && GameUtils.nextRandom(100) < targetUnit.count + hitInfo.slotTotal * 2)
			{
				if(ActorPhysics.tryStartHoldNeg(targetUnit, 240))
				{
					ActorPhysics.setNameFromTable(targetUnit);
				}
			}
			else if (targetUnit.holdTimer < 60 && targetUnit.kind == 38
					&& GameUtils.nextRandom(100) < targetUnit.count + hitInfo.slotTotal * 3
					&& ActorPhysics.tryStartHoldNeg(targetUnit, 240))
			{
				ActorPhysics.setLabelFromTable(targetUnit, 0);
			}

			if (targetUnit.holdTimer < 60 && GameUtils.nextRandom(10000) < targetUnit.chanceShield)
			{
				if(ActorPhysics.tryStartHoldNeg(targetUnit, 240))
				{
					ActorPhysics.addQueued(targetUnit, 2);
				}
			}
			else if (targetUnit.boostTimer < 60 && GameUtils.nextRandom(10000) < targetUnit.chanceBerserk)
			{
				ActorPhysics.tryStartHold(targetUnit, 120);
				ActorPhysics.addQueued(targetUnit, 0);
			}
		}
		sceneState.battleField.spawnEffect(0, posX, GameConfig.screenHeight + posY, 0, 0);
	}

	// Returns whether the unit died from this hit
	public boolean applySkillEffect(StageState hitInfo, int targetIndex,
			float posX, float posY) {
		ActorState targetUnit = units[targetIndex];

		ActorPhysics.addPushForce(targetUnit, hitInfo.zoom);

		float fDamage = ActorPhysics.scaleByModifier(hitInfo.lives, hitInfo.elapsed, hitInfo.speed);

		// A combo value of 4 adds 8% of the target's max HP; crit chance is the global
		// StatFormulas.critChance per 10000, plus 1000 in player mode 3.
		if (hitInfo.combo == 4) {
			fDamage += targetUnit.offsets[1] * 0.08f;
		}

		int critRate = StatFormulas.critChance;

		if (GameView.playerInfo.mode == 3)
			critRate = critRate + 1000;

		if (GameUtils.nextRandom(10000) < critRate) {
			fDamage *= 2;
		}

		// A combo value of 2 adds a 90-tick addDamage effect before the hit lands.
		if (hitInfo.combo == 2){
			ActorPhysics.addDamage(targetUnit, 90, GameUtils
						.nextRandom(10000));
		}

		if (targetUnit.holdTimer <= 0) {
			sceneState.game.battleController.board.addEffect(5, targetUnit.sizes[0],
					targetUnit.sizes[1] - 40, (int) fDamage);
		}

		boolean fDamageResult = applyDamage(targetUnit, fDamage, 3);

		sceneState.game.battleController.board.addShot(3, posX, posY, hitInfo.score, 0);

		sceneState.battleField.spawnEffect(3, targetUnit.sizes[0],
				targetUnit.sizes[1] + 40, sceneState.spawnLimit, -1);

		// On death, sound 10 plays, or 39 for player units of groupType 6 to 9. Otherwise combo 1
		// or 2 plays 40 + mode only if shielded is set and then clears it, and other hits play 8
		// or 9 at random.
		if (fDamageResult) {
			if (targetUnit.isEnemy) {
				Sound.PlayEffSnd(10);
			} else {
				switch (targetUnit.groupType) {
				case 6:
				case 7:
				case 8:
				case 9:
					Sound.PlayEffSnd(39);
					break;
				default:
					Sound.PlayEffSnd(10);
					break;
				}
			}
		} else if (hitInfo.combo > 0 && hitInfo.combo < 3){
			if (hitInfo.shielded)
				Sound.PlayEffSnd(40 + GameView.playerInfo.mode);

			hitInfo.shielded = false;
		}else{
			Sound.PlayEffSnd(8 + GameUtils.nextRandom(2));
		}
		return fDamageResult;
	}

	/**
	 * Applies one area-skill hit from currentUnit: kind 16 raises damage against player units,
	 * hitType picks the reaction, then splashDefense (per 10000) and armor reduce the damage to a
	 * floor of 1.
	 */
	public void applySkillHit(ActorState currentUnit, ActorState targetUnit,
			float fDamage, int hitType) {
		float fAtk = ActorPhysics.scaleByModifier(currentUnit.animId, currentUnit.animSpeed, fDamage);

		if (currentUnit.kind == 16 && !targetUnit.isEnemy) {
			fAtk += currentUnit.count * fAtk / 100.0f;
		}

		// Types 3 and 4 set status, 6 to 8 push by 2, 4 or 6 plus up to 0.4, 9 pushes by 20 and
		// may knock down, 10 to 12 only knock down with different durations, 13 adds nothing, and
		// any other value gives a small push.
		switch (hitType) {
		case 3:
			ActorPhysics.setStun(targetUnit, 120, GameUtils.nextRandom(10000));
			break;
		case 4:
			ActorPhysics.addDamage(targetUnit, 120, GameUtils.nextRandom(10000));
			break;
		case 6:
			ActorPhysics.addPushForce(targetUnit, 2 + (GameUtils.nextRandom(5) * 0.1f));
			break;
		case 7:
			ActorPhysics.addPushForce(targetUnit, 4 + (GameUtils.nextRandom(5) * 0.1f));
			break;
		case 8:
			ActorPhysics.addPushForce(targetUnit, 6 + (GameUtils.nextRandom(5) * 0.1f));
			break;
		case 9:
			ActorPhysics.addPushForce(targetUnit, 20 + (GameUtils.nextRandom(5) * 0.1f));
			if (GameUtils.nextRandom(10000) >= targetUnit.knockbackResist) {
				unitManager.setUnitState(targetUnit, 6,
						150 + GameUtils.nextRandom(50));
			}
			else
			{
				ActorPhysics.addQueued(targetUnit, 10);
			}
			break;
		case 10:
			if (GameUtils.nextRandom(10000) >= targetUnit.knockbackResist) {
				unitManager.setUnitState(targetUnit, 6,
						90 + GameUtils.nextRandom(20));
			}
			else
			{
				ActorPhysics.addQueued(targetUnit, 10);
			}
			break;
		case 11:
			if (GameUtils.nextRandom(10000) >= targetUnit.knockbackResist) {
				unitManager.setUnitState(targetUnit, 6,
						120 + GameUtils.nextRandom(40));
			}
			else
			{
				ActorPhysics.addQueued(targetUnit, 10);
			}
			break;
		case 12:
			if (GameUtils.nextRandom(10000) >= targetUnit.knockbackResist) {
				unitManager.setUnitState(targetUnit, 6,
						150 + GameUtils.nextRandom(50));
			}
			else
			{
				ActorPhysics.addQueued(targetUnit, 10);
			}
			break;
		case 13:
			break;
		default:
			ActorPhysics.addPushForce(targetUnit, 0.8f + (GameUtils.nextRandom(3) * 0.1f));
			break;
		}

		spawnHitEffect(targetUnit);

		float fFinal = fAtk - targetUnit.splashDefense * fAtk / 10000.0f - targetUnit.armor;

		if (fFinal < 1)
			fFinal = 1;

		// A unit in state 6 is set back to state 0 before damage, as applyAttack does after a
		// knockback.
		if (targetUnit.state == 6) {
			targetUnit.state = 0;
		}

		applyDamage(targetUnit, fFinal, 3);
	}

	/**
	 * Damages everything in an x range for an area attack: the castle when its span overlaps, and
	 * every opposing unit in the range not raised above y -300.
	 */
	private void applyArea(int unitIndex, float rangeLeft, float rangeWidth,
			int hitType) {
		ActorState currentUnit = units[unitIndex];
		// Skill damage is the spawn-time attack times skillRate, e.g. 400 * 1.5 = 600.
		float fDamage = currentUnit.baseAttack * currentUnit.skillRate;

		// The castle spans frontX ± cooldowns[stage]; it is hit if that span overlaps rangeLeft to
		// rangeLeft + rangeWidth, with 1.5 times damage on stage 6 and no number shown.
		float fMinX = frontX - RaidTables.cooldowns[RaidScene.stage];
		float fMaxX = rangeWidth + rangeLeft;

		// the castle lies inside the area
		if (fMinX < fMaxX && frontX + RaidTables.cooldowns[RaidScene.stage] > rangeLeft) {
			if (RaidScene.stage == 6) {
				damageBase(fDamage * 1.5f, 0.1f, -1, -1, false);
			} else {
				damageBase(fDamage, 0.1f, -1, -1, false);
			}
		}

		for (int ii = 0; ii < unitCount; ++ii) {
			if (ii == unitIndex)
				continue;

			ActorState targetUnit = units[ii];
			if (targetUnit.facingLeft == currentUnit.facingLeft)
				continue;
			if (targetUnit.posY <= -300)
				continue;

			if (targetUnit.posX < rangeLeft || targetUnit.posX > fMaxX)
				continue;

			applySkillHit(currentUnit, targetUnit, fDamage, hitType);
		}
	}

	/**
	 * Hits units on the side opposite to side within range of x, skipping sourceIndex. Positive
	 * amounts use death state 4; every unit in range is pushed with force falling off linearly,
	 * e.g. 200 px away with force 20 gives 800 * 20 / 1000 = 16.
	 */
	public void damageInRange(boolean side, float x, float force, int sourceIndex,
			float amount, float range, int effectType) {
		for (int ii = 0; ii < unitCount; ++ii) {
			if (ii == sourceIndex)
				continue;

			ActorState targetUnit = units[ii];
			if (targetUnit.facingLeft == side)
				continue;

			float distance = Math.abs(x - targetUnit.posX);
			if (distance < range) {
				if (amount > 0)
					applyDamage(targetUnit, amount, 4);

				ActorPhysics.addPushForce(targetUnit, (1000 - distance) * force / 1000);
			}
		}
	}

	/**
	 * Enlarges the healthiest eligible player unit on one side: non-enemy, groupType below 3,
	 * active and not already drawn above scale 1. HP, max HP and attack are multiplied by percent
	 * / 100. Returns false when none qualifies.
	 */
	private boolean boostStrongest(boolean isFront, int percent) {
		float fVal = 0f;
		int maxId = -1;

		for (int ii = 0; ii < unitCount; ii++) {
			ActorState unit = units[ii];
			if (unit.facingLeft != isFront)
				continue;
			if (unit.isEnemy)
				continue;
			if (unit.drawScale > 1)
				continue;
			if(unit.groupType>=3)
				continue;
			if (!ActorPhysics.isActive(unit))
				continue;

			// HP percent; equal values swap on a 50% roll, so ties go to a random one of them.
			float v = 100 * unit.offsets[0] / unit.offsets[1];

			// 多いほう優先
			if (v > fVal || ((v == fVal) && GameUtils.nextRandom(100) < 50)) {
				maxId = ii;
				fVal = v;
			}
		}

		if (maxId >= 0) {
			ActorState unit = units[maxId];
			float rate = percent;
			unit.offsets[0] = unit.offsets[0] * rate / 100;
			unit.offsets[1] = unit.offsets[1] * rate / 100;
			unit.attackPower = unit.attackPower * rate / 100;

			// percent 130 gives a target scale of 1.4 and 150 gives 1.6, capped at 1.5; drawScale
			// then grows toward it in updateTimers.
			unit.targetScale = rate / 100 + 0.1f;

			if (unit.targetScale >= 1.5f)
				unit.targetScale = 1.5f;
			return true;
		}

		return false;
	}

	/**
	 * State 0: animates the unit and counts its state timer down, only while RaidScene.mode is 1;
	 * on the ground at 0 it enters state 1 and looks for a target.
	 */
	private void updateMoveState(int unitSlot) {
		ActorState currentUnit = units[unitSlot];
		float fSpeed = 1;

		// On the ground the stand frame shows when applyMotion reports no movement; in the air the
		// current frame shows.
		if (currentUnit.posY == 0) {
			ActorPhysics.advanceFrame(currentUnit, 1, true);

			if (ActorPhysics.applyMotion(currentUnit, false) == 0)
				currentUnit.drawFrame = currentUnit.standFrame;
			else
				currentUnit.drawFrame = (int) currentUnit.frame;

		} else {
			ActorPhysics.applyMotion(currentUnit, false);
			currentUnit.drawFrame = (int) currentUnit.frame;
		}

		// Boosted units count down five times faster; groupType 1 player units add their side's
		// attackBonusRate, e.g. 1.2 instead of 1.
		if (currentUnit.boostTimer > 0)
			fSpeed = 5;

		if (!currentUnit.isEnemy && currentUnit.groupType == 1) {
			if (currentUnit.facingLeft)
				fSpeed += attackBonusRate[1];
			else
				fSpeed += attackBonusRate[0];
		}

		if (RaidScene.mode == 1)
			currentUnit.stateTimer -= fSpeed;

		if (currentUnit.posY == 0 && currentUnit.stateTimer <= 0) {
			unitManager.setUnitState(currentUnit, 1, 0);

			acquireTarget(unitSlot);
		}
	}

	/**
	 * State 1: walks the unit and searches for a target each time applyMotion(…, true) returns 1.
	 * Airborne units only get motion.
	 */
	private void updateWaitState(int unitSlot) {
		ActorState currentUnit = units[unitSlot];

		if (currentUnit.posY != 0) {
			ActorPhysics.applyMotion(currentUnit, false);
			return;
		}

		// Walk animation speed grows with speed, e.g. speed 20 plays 5 frames per tick.
		ActorPhysics.advanceFrame(currentUnit,
				currentUnit.speed / 5 + 1, true);

		// In mode 2 the walk slows by a fifteenth each tick and the unit returns to state 0 once
		// speed falls below 1.
		if (RaidScene.mode == 2) {
			currentUnit.speed -= currentUnit.speed / 15;

			if (currentUnit.speed < 1) {
				unitManager.setUnitState(currentUnit, 0, 1);
				return;
			}
		}

		if (ActorPhysics.applyMotion(currentUnit, true) == 1) {
			acquireTarget(unitSlot);
		} else {
			currentUnit.frame = currentUnit.standFrame;
		}

		currentUnit.drawFrame = (int) currentUnit.frame;
	}

	/**
	 * State 2: stunned or staggered units do nothing. Units with rank 1 fire projectiles at up to
	 * three slot frames; others deal a melee hit on each event frame. At the end of the animation
	 * the attack repeats while attackCount is above 1, or the unit returns to state 0.
	 */
	private void updateFightState(int unitSlot) {
		ActorState currentUnit = units[unitSlot];

		if (currentUnit.stunTimer > 0 || currentUnit.stagger[0] > 0) {
			return;
		}

		ActorPhysics.applyMotion(currentUnit, false);

		// ranged attack fires projectiles at the slot frames
		if (currentUnit.rank == 1) {
			// slots holds up to three frame numbers, ended by a negative value; each fires once as
			// frame passes it and eventIndex moves on.
			if (currentUnit.eventIndex < 3 && currentUnit.slots[currentUnit.eventIndex] >= 0
					&& currentUnit.frame >= currentUnit.slots[currentUnit.eventIndex]) {
				projectileManager.fire(currentUnit, currentUnit.slots[currentUnit.eventIndex] - 1, 8, unitSlot);
				unitManager.playActionSound(currentUnit, 0);
				currentUnit.eventIndex++;

				if (currentUnit.kind == 27) {
					if (GameUtils.nextRandom(100) < currentUnit.count + currentUnit.skillBonus * 3) {
						ActorPhysics.tryStartHold(currentUnit, 120);
						ActorPhysics.setNameFromTable(currentUnit);
					}
				}
				else if (currentUnit.kind == 30 && GameUtils.nextRandom(100) < currentUnit.count + currentUnit.skillBonus * 2){
					currentUnit.skillGauge[0] -= 60;
					ActorPhysics.setLabelFromTable(currentUnit, 0);
				}
			}

			// Multi-attacks animate twice as fast, and luck adds a percent for units not facing
			// left.
			float fSpeed = (currentUnit.attackCount > 1) ? 2f : 1f;
			if (!currentUnit.facingLeft) {
				if(!currentUnit.isEnemy) {
					if (currentUnit.groupType <= 2) {
						fSpeed += Luck.luckBonus(1) * fSpeed / 100.0f;
					}
				}
				else fSpeed += Luck.luckBonus(3) * fSpeed / 100f;
			}

			if (ActorPhysics.advanceFrame(currentUnit, fSpeed, false))
			{
				// Checked again after the last frame so a slot on the final frame still fires.
				if (currentUnit.eventIndex < 3 && currentUnit.slots[currentUnit.eventIndex] >= 0
						&& currentUnit.frame >= currentUnit.slots[currentUnit.eventIndex]) {
					projectileManager.fire(currentUnit, currentUnit.slots[currentUnit.eventIndex] - 1, 8, unitSlot);
					unitManager.playActionSound(currentUnit, 0);
					if (currentUnit.kind == 27) {
						if (GameUtils.nextRandom(100) < currentUnit.count + currentUnit.skillBonus * 3) {
							ActorPhysics.tryStartHold(currentUnit, 120);
							ActorPhysics.setNameFromTable(currentUnit);
						}
					}
					else if (currentUnit.kind == 30 && GameUtils.nextRandom(100) < currentUnit.count + currentUnit.skillBonus * 2){
						currentUnit.skillGauge[0] -= 60;
						ActorPhysics.setLabelFromTable(currentUnit, 0);
					}
				}

				if (currentUnit.attackCount > 1) {
					currentUnit.attackCount--;
					currentUnit.frame = currentUnit.frameStart;
					currentUnit.eventIndex = 0;
				} else if (GameUtils.nextRandom(10000) < currentUnit.chanceDoubleAttack) {
					unitManager.setUnitState(currentUnit, 0, 0);
					ActorPhysics.addQueued(currentUnit, 5);
				} else {
					// The wait is attackDelay minus the animation length, e.g. 90 - (40 - 10) = 60
					// ticks.
					unitManager.setUnitState(currentUnit, 0,
							currentUnit.attackDelay - (currentUnit.frameEnd - currentUnit.frameStart));
				}
			}
		} else {
			// nextEvent returns the hit type of an event frame reached this tick, or 0; peekEvent
			// below catches an event on the final frame.
			int hitType = ActorPhysics.nextEvent(currentUnit);

			if (hitType > 0) {
				applyAttackFromUnit(currentUnit, hitType);
				unitManager.playActionSound(currentUnit, 1);

				if (currentUnit.kind == 27) {
					if (GameUtils.nextRandom(100) < currentUnit.count + currentUnit.skillBonus * 3) {
						ActorPhysics.tryStartHold(currentUnit, 120);
						ActorPhysics.setNameFromTable(currentUnit);
					}
				}
				else if (currentUnit.kind == 30 && GameUtils.nextRandom(100) < currentUnit.count + currentUnit.skillBonus * 2){
					currentUnit.skillGauge[0] -= 60;
					ActorPhysics.setLabelFromTable(currentUnit, 0);
				}
			}

			float fSpeed = currentUnit.attackSpeed;
			if (!currentUnit.facingLeft) {
				if(!currentUnit.isEnemy) fSpeed += Luck.luckBonus(1) * fSpeed / 100.0f;
				else fSpeed += Luck.luckBonus(3) * fSpeed / 100f;
			}

			if (ActorPhysics.advanceFrame(currentUnit, fSpeed, false)) {
				if (hitType == 0) {
					int lateHit = ActorPhysics.peekEvent(currentUnit);
					if (lateHit > 0) {
						applyAttackFromUnit(currentUnit, lateHit);
						unitManager.playActionSound(currentUnit, 1);

						if (currentUnit.kind == 27) {
							if (GameUtils.nextRandom(100) < currentUnit.count + currentUnit.skillBonus * 3) {
								ActorPhysics.tryStartHold(currentUnit, 120);
								ActorPhysics.setNameFromTable(currentUnit);
							}
						}
						else if (currentUnit.kind == 30 && GameUtils.nextRandom(100) < currentUnit.count + currentUnit.skillBonus * 2){
							currentUnit.skillGauge[0] -= 60;
							ActorPhysics.setLabelFromTable(currentUnit, 0);
						}
					}
				}

				// animation can be repeated multiple times
				if (currentUnit.attackCount > 1) {
					currentUnit.attackCount--;
					currentUnit.frame = currentUnit.frameStart;
					currentUnit.eventIndex = 0;

				} else if (currentUnit.kind == 1 && currentUnit.skillTimer == 1) {
					// Kind 1's cancelled-push proc (skillTimer 1 in applyAttackFromUnit) also
					// skips the wait.
					unitManager.setUnitState(currentUnit, 0, 0);
				} else if (GameUtils.nextRandom(10000) < currentUnit.chanceDoubleAttack) {
					unitManager.setUnitState(currentUnit, 0, 0);
					ActorPhysics.addQueued(currentUnit, 6);
				} else {
					unitManager.setUnitState(currentUnit, 0,
							currentUnit.attackDelay - (currentUnit.frameEnd - currentUnit.frameStart));
				}
			}
		}
	}

	/**
	 * State 3: counts the death timer down and returns true when the unit should be removed. A
	 * unit with reviveAmount instead returns to state 0 once.
	 */
	private boolean tickDying(int unitSlot) {
		ActorState unit = units[unitSlot];

		ActorPhysics.applyMotion(unit, false);

		if ((unit.stateTimer -= 1) <= 0) {
			// revive once if possible
			if (unit.reviveAmount > 0) {
				unit.state = 0;
				// reviveAmount is a percent of max HP, e.g. 50 of 1000 gives 500; it is cleared so
				// the revive cannot repeat, and the unit gets a short hold.
				unit.offsets[0] = unit.offsets[1] * unit.reviveAmount / 100;
				unit.reviveAmount = 0;

				unitManager.setUnitState(unit, 0, 0);
				ActorPhysics.tryStartHoldNeg(unit, 120);
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * State 5: area attack. Each ready row of GameView.enemySlots gives hitType ([1]), offset
	 * ([2]) and width ([3]).
	 */
	private void updateAreaAttackState(int unitSlot) {
		ActorState currentUnit = units[unitSlot];

		if (currentUnit.stunTimer > 0 || currentUnit.stagger[0] > 0)
			return;

		int areaIndex = ActorPhysics.nextReadyIndex(currentUnit);
		if (areaIndex >= 0) {
			// facingLeft units hit to their right from posX + offset, others to the left ending at
			// posX - offset: posX 500, offset 50, width 200 gives 550 to 750 or 250 to 450.
			float width = GameView.enemySlots[currentUnit.sheetIndex][areaIndex][3];
			applyArea(unitSlot,
					currentUnit.facingLeft ? currentUnit.posX + GameView.enemySlots[currentUnit.sheetIndex][areaIndex][2]
							: currentUnit.posX - GameView.enemySlots[currentUnit.sheetIndex][areaIndex][2] - width,
					width, GameView.enemySlots[currentUnit.sheetIndex][areaIndex][1]);
		}

		currentUnit.skillFrame++;

		// At the end of the animation a row on the final frame still fires, then the unit waits
		// attackDelay in state 0.
		if (ActorPhysics.advanceFrame(currentUnit, 1, true)) {
			if (areaIndex < 0) {
				int lateIndex = ActorPhysics.currentIndex(currentUnit);
				if (lateIndex >= 0) {
					float width = GameView.enemySlots[currentUnit.sheetIndex][lateIndex][3];
					applyArea(unitSlot,
							currentUnit.facingLeft ? currentUnit.posX + GameView.enemySlots[currentUnit.sheetIndex][lateIndex][2]
									: currentUnit.posX - GameView.enemySlots[currentUnit.sheetIndex][lateIndex][2] - width,
							width, GameView.enemySlots[currentUnit.sheetIndex][lateIndex][1]);
				}
			}
			unitManager.setUnitState(currentUnit, 0, currentUnit.attackDelay);
		}
	}

	/**
	 * State 7: drops the unit, multiplying its speed by 1.5 each tick (10, 15, 22.5). On landing
	 * the first tick shakes the screen and pushes opposing units across the screen width without
	 * damage; after insertEffect's frame count the unit enters state 0 with its entry sound.
	 */
	private void updateEntryState(int unitSlot) {
		ActorState unit = units[unitSlot];

		unit.posY += unit.velocityY;
		unit.velocityY *= 1.5f;

		if (unit.posY >= 0) {
			unit.posY = 0;
			unit.velocityY = 0;

			// landing shock
			if (unit.stateTimer == 0) {
				Sound.PlayEffSnd(18);
				sceneState.shakeAmount = 80;
				damageInRange(unit.facingLeft, unit.posX, 20, unitSlot, 0, BattleController.screenWidth, 0);
			}

			if ((unit.stateTimer += 1) >= unitManager.insertEffect.count) {
				unitManager.setUnitState(unit, 0, 1);
				Sound.PlayEffSnd(67 + GameView.unitsPerArea + unit.groupType);
			}
		}
	}

	/**
	 * Per-tick upkeep for one unit, run before its state handler: gravity, chain lightning, status
	 * timers, regeneration, death check, label and scale easing, and periodic skills in mode 1.
	 */
	private void updateTimers(int unitSlot) {
		ActorState unit = units[unitSlot];

		// vertical movement and landing
		if (unit.state != 7 && (unit.velocityY != 0 || unit.posY != 0)) {
			// Up is negative: gravity adds 0.8 each tick until posY reaches 0.
			unit.posY += unit.velocityY;
			unit.velocityY += 0.8f;

			if (unit.posY >= 0) {
				unit.posY = 0;

				// Landing faster than 20 knocks the unit down for 4 ticks per unit of speed, e.g.
				// 25 gives 100; dying units keep state 3.
				if (unit.velocityY > 20) {
					float fallSpeed = unit.velocityY;
					unit.velocityY = 0;
					unitManager.setUnitState(unit, 6, (int) (fallSpeed * 4));
					if (unit.state != 3) {
						unit.state = 0;
					}
				} else {
					unit.velocityY = 0;
					unitManager.setUnitState(unit, 0, (int) unit.stateTimer);
				}
			}
		}

		// chain lightning
		if (unit.lightningTimer >= 0) {
			unit.lightningTimer--;

			// The next link is passed 10 ticks after the lightning starts, while chain steps
			// remain.
			if (unit.lightningTimer == unitManager.lightningEffect.count - 10 && unit.lightningChain > 0) {
				chainNext(unitSlot);
			}

			// Every 6th tick deals damage scaled by the time left, so hits shrink toward 0 as the
			// effect ends.
			if (unit.lightningTimer % 6 == 0) {
				applyDamage(unit, (int) (unit.lightningDamage * unit.lightningTimer / unitManager.lightningEffect.count), 3);
				unit.hitGlow = 90;
				ActorPhysics.addPushForce(unit, 0.5f);
			}
		}

		if (unit.lightningCooldown > 0) {
			unit.lightningCooldown--;
		}
		if (unit.hitGlow > 0) {
			unit.hitGlow--;
		}

		// Status timers, gauge, regeneration and the HP death check pause while the unit is in
		// state 3 or 4.
		if (unit.state != 3 && unit.state != 4) {
			if (unit.stagger[0] > 0) {
				unit.stagger[0]--;
				unit.stagger[1]++;
				if (unit.stagger[1] >= 47) {
					unit.stagger[1] = 47;
				}
			}

			if (unit.stunTimer > 0) {
				unit.stunTimer--;
			}

			// The gauge keeps going below 0 down to -200.
			if (unit.isEnemy && unit.skillGauge[0] > -200) {
				unit.skillGauge[0] -= 1;
			}

			// Animation 2 is regeneration: animSpeed HP per tick, capped at max HP, until animEnd.
			if (unit.animId != -1) {
				if (++unit.animFrame >= unit.animEnd) {
					unit.animId = -1;
				} else if (unit.animId == 2) {
					// regeneration
					unit.offsets[0] += unit.animSpeed;
					if (unit.offsets[0] > unit.offsets[1]) {
						unit.offsets[0] = unit.offsets[1];
					}
					unit.hpBarTimer = 120;
				}
			}

			// Catches deaths from damage that did not go through the hit paths, such as lightning.
			if (unit.offsets[0] <= 0) {
				unitManager.setUnitState(unit, 3, 100);
			}
		}

		// With settings[3] nonzero, bars stay shown.
		if (GameView.playerInfo.settings[3] == 0 && unit.hpBarTimer > 0) {
			unit.hpBarTimer--;
		}
		if (unit.flashTimer > 0) {
			unit.flashTimer--;
		}
		if (unit.boostTimer > 0) {
			unit.boostTimer -= 1;
		}
		// holdTimer counts down to -600; above 0, applyDamage ignores hits.
		if (unit.holdTimer > -600) {
			unit.holdTimer--;
		}
		if (unit.boostLevel > 0) {
			unit.boostLevel--;
		}

		// Label steps: 0 fades in once the unit is left of screenWidth - 100, 1 holds for labelH
		// ticks or until death, 2 fades out and hides the label at 0.3.
		switch (unit.labelPos) {
		case 0:
			if (!(unit.posX < BattleController.screenWidth - 100) && !(unit.labelTime > 0)) {
				break;
			}
			// Closes a fifth of the remaining gap each tick, e.g. 0 to 0.2 to 0.36.
			unit.labelTime += (1 - unit.labelTime) / 5;
			if (unit.labelTime >= 0.99f) {
				unit.labelPos = 1;
			}
			break;
		case 1:
			if (--unit.labelH > 0 && unit.state != 3 && unit.state != 4) {
				break;
			}
			unit.labelPos = 2;
			break;
		case 2:
			unit.labelTime -= unit.labelTime / 3;
			if (unit.labelTime <= 0.3f) {
				unit.labelPos = -1;
			}
			break;
		default:
			break;
		}

		// Eases by a thirtieth of the gap and snaps when within 0.005.
		if (unit.drawScale < unit.targetScale) {
			unit.drawScale += (unit.targetScale - unit.drawScale) / 30;
			if (unit.targetScale - unit.drawScale < 0.005f) {
				unit.drawScale = unit.targetScale;
			}
		}

		// periodic skills while the battle runs
		if (RaidScene.mode == 1) {
			// Periodic skills run only while the battle is in mode 1.
			switch (unit.kind) {
			case 3:
				// Kind 3 boosts a unit every 600 - 60 * skillBonus ticks; if none qualifies it
				// tries again 60 ticks later.
				if (++unit.skillTimer >= 600 - unit.skillBonus * 60) {
					if (boostStrongest(unit.facingLeft, unit.count)) {
						unit.skillTimer = 0;
						ActorPhysics.setNameFromTable(unit);
					} else {
						unit.skillTimer -= 60;
					}
				}
				break;
			case 22:
				// Kinds 22, 17 and 18 spawn squad members 0, 1 and 2 every count * 60 ticks (22
				// and 18 less 30 per skillBonus). The new unit is dropped in only if the pool had
				// room, and update reaches it later in the same pass.
				if (++unit.skillTimer >= unit.count * 60 - unit.skillBonus * 30) {
					unit.skillTimer = 0;
					int countBefore = unitCount;
					spawnUnit(0, GameView.playerInfo.squads[GameView.playerInfo.squadIndex][0], false, false, -1);
					ActorPhysics.setNameFromTable(unit);
					if (unitCount > countBefore) launchLastUnit();
				}
				break;
			case 34:
				if (++unit.skillTimer >= unit.count * 60 - unit.skillBonus * 60) {
					unit.skillTimer = 0;
					// Kind 34 gives a 180-tick hold to one random same-facing enemy without
					// boostTimer; the pick is nextRandom(100) modulo the candidate count.
					int candidates = 0;
					for (int ii = 0; ii < unitCount; ii++) {
						if (units[ii].isEnemy && unit.facingLeft == units[ii].facingLeft && units[ii].boostTimer <= 0) {
							candidates++;
						}
					}
					if (candidates > 0) {
						int pick = GameUtils.nextRandom(100) % candidates;
						int ii = 0;
						int found = 0;
						do {
							if (units[ii].isEnemy && unit.facingLeft == units[ii].facingLeft && units[ii].boostTimer <= 0) {
								if (pick == found) {
									ActorPhysics.tryStartHold(units[ii], 180);
									ActorPhysics.setLabelFromTable(unit, 0);
									// Setting ii to unitCount ends the search after the chosen
									// unit.
									ii = unitCount;
								}
								found++;
							}
							ii++;
						} while (ii < unitCount);
					}
				}
				break;
			case 17:
				if (++unit.skillTimer >= unit.count * 60) {
					unit.skillTimer = 0;
					int countBefore = unitCount;
					spawnUnit(1, GameView.playerInfo.squads[GameView.playerInfo.squadIndex][1], false, false, -1);
					ActorPhysics.setNameFromTable(unit);
					if (unitCount > countBefore) launchLastUnit();
				}
				break;
			case 18:
				if (++unit.skillTimer >= unit.count * 60 - unit.skillBonus * 30) {
					unit.skillTimer = 0;
					int countBefore = unitCount;
					spawnUnit(2, GameView.playerInfo.squads[GameView.playerInfo.squadIndex][2], false, false, -1);
					ActorPhysics.setNameFromTable(unit);
					if (unitCount > countBefore) launchLastUnit();
				}
				break;
			default:
				break;
			}
		}

		ActorPhysics.tickQueue(unit);
	}

	/**
	 * One frame: the castle phase, then every unit's timers and state handler in index order, then
	 * the luck-driven front boost.
	 */
	public void update() {
		updatePhase();

		// Read once per frame; a positive value allows boostFrontUnit.
		int invQps = Luck.luckBonus(9);

		for (int i = 0; i < unitCount; i++) {
			updateTimers(i);

			switch (units[i].state) {
			case 0:
				updateMoveState(i);
				break;
			case 1:
				updateWaitState(i);
				break;
			case 2:
				updateFightState(i);

				// A boosted fighter runs its fight state twice per frame.
				if (units[i].boostTimer > 0) {
					updateFightState(i);
				}
				break;
			case 3:
				if (tickDying(i)) {
					removeUnit(i);
					// removeUnit shifts the next unit into slot i, so i is stepped back to update
					// it in this pass.
					i--;
				}
				break;
			case 5:
				updateAreaAttackState(i);
				break;
			case 7:
				updateEntryState(i);
				break;
			default:
				break;
			}
		}

		// After a boost, 5 frames must pass before the next.
		if (spawnDelay > 0) {
			spawnDelay--;
		}
		else if (invQps > 0 && boostFrontUnit()) {
			spawnDelay = 5;
		}
	}

	/**
	 * Gives a 180-tick hold to the first active non-facingLeft unit at x 50 or more without
	 * boostTimer. Returns true once such a unit is found, whatever tryStartHold reports.
	 */
	private boolean boostFrontUnit() {
		for (int ii = 0; ii < unitCount; ii++)
		{
			ActorState unit = units[ii];
			if (unit.facingLeft) continue;
			if (unit.posX < 50) continue;
			if (!ActorPhysics.isActive(unit)) continue;

			if (unit.boostTimer > 0) continue;

			ActorPhysics.tryStartHold(unit, 180);

			return true;
		}

		return false;
	}

	/**
	 * Heals every active non-facingLeft unit at x 50 or more by percent of its max HP, spread over
	 * healSound.count - 1 ticks; a unit at 0 HP or less is set to 1 and the overshoot is taken
	 * from the heal.
	 */
	public void buffAll(int percent) {
		for (int ii = 0; ii < unitCount; ii++)
		{
			ActorState unit = units[ii];
			if (unit.facingLeft) continue;
			if (unit.posX < 50) continue;
			if (!ActorPhysics.isActive(unit)) continue;

			unit.animId = -1;

			float fVal = unit.offsets[1] * percent / 100.0f;

			if (unit.offsets[0] <= 0) {
				fVal += unit.offsets[0] - 1;
				unit.offsets[0] = 1;
			}
			// Also marks kind 21's emergency heal as used.
			unit.skillTimer = 1;
			ActorPhysics.startAnimation(unit, 2,
					sceneState.battleField.healSound.count - 1,
					fVal / (sceneState.battleField.healSound.count - 1));
		}
	}
}
