/*
 * Creates battle units from table data and deck slots, moves each one through a numbered state
 * machine every frame, resolves hits, procs and deaths between units and against the wall target
 * 10000, and draws them in layers. addUnit fills the next ActorState in ue.units and starts it in
 * state 0. update() then calls updateTimers and the handler for the unit's state: 0 wait, 1 move,
 * 2 attack, 3 dying, 4 launched, 5 casting, 6 bounce, 7 drop-in. Damage runs from dealDamage,
 * applySkillDamage or the area and burn paths into takeDamage, which calls setAction 3 or 4 on a
 * kill; finished units are removed and the loop index is stepped back. pointLif, pointAtk,
 * pointHit, skillBei and moralePoints hold per-side totals ([1] for facingLeft units, [0] for the
 * rest) that addUnit builds and combat reads, so resetAll must run before a battle's units are
 * added, and loadResourceAll must run before draw.
 */
package com.landetix.sd3.war;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleController;
import com.landetix.text.BattleState;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.WarScene;
import com.landetix.sd3.battle.ActorPhysics;
import com.landetix.sd3.battle.ActorState;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.battle.ProjectileManager;
import com.landetix.sd3.battle.StageState;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sd3.battle.StatusText;
import com.landetix.sd3.battle.UnitManager;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sound.Sound;

import java.lang.reflect.Array;

public class WarUnitProcess {
	/**
	 * Static, so it is shared by all instances and outlives a battle. applyBuff compares
	 * buffSlots[0] with the typeId of facingLeft generals and buffSlots[1..3] with the others, and
	 * uses the matched value as the index into levelCostTable.
	 */
	public static int[] buffSlots = new int[4];
	/**
	 * Live units with facingLeft false: addUnit increments it and setAction decrements it when
	 * such a unit enters state 3 or 4.
	 */
	int enemyCount;
	/**
	 * isUnitPresent is indexed by a soldier typeIndex and decides which unit images load.
	 * isFlyingType is indexed by unitCode % 1000 of deck slots, and unitTypeUsesDetail by
	 * [unitCode / 1000][unitCode % 1000], which decides which unit effects load.
	 */
	public boolean[] isUnitPresent;
	public boolean[] isFlyingType;
	boolean[][] unitTypeUsesDetail;
	Animation effRakki;
	/**
	 * Current frame of the volley animation in drawVolleyEffect, 0 to 32; -1 means no volley is
	 * showing.
	 */
	public int effRakkiKyori;
	/**
	 * Cooldowns in frames for the two Luck-driven effects at the end of update(): enemyTimer for
	 * boostStrongestSoldier, allyTimer for stunFirstEnemy.
	 */
	private int enemyTimer;
	private int allyTimer;
	// x positions of the volley strikes (0..3) and their animation variant (5..8)
	public float[] volleyX = new float[10];
	/**
	 * Scratch list of unit indices for selectVolleyTargets; its 120 entries match the unit cap in
	 * addUnit.
	 */
	public int[] volleyTargets = new int[120];
	WarScene ws;
	/**
	 * Screen width taken at construction; serves as the right edge for spawning, targeting, link
	 * range and clipping.
	 */
	private int originX;
	GlRenderer g;
	UnitManager ue;
	ProjectileManager ee;
	/**
	 * pointLif, pointAtk, pointHit and skillBei are fractional side totals from general skills
	 * added in addUnit. Nothing lowers them when a unit dies; resetAll zeroes them.
	 */
	private float[] pointLif;
	private float[] pointAtk;
	private float[] pointHit;
	float[] skillBei;
	/**
	 * Morale totals per side, kept by adjustMorale with the same [1] facingLeft / [0] other
	 * indexing.
	 */
	int[] moralePoints;
	/**
	 * Fractional boosts set by resetAll from WarScene.soldierBonus; addUnit reads
	 * souAll[groupType] for facingLeft soldiers of groups 0 and 1.
	 */
	public float[] souAll;

	/**
	 * Caches the renderer and two managers from war.game.battleController, so that controller must
	 * exist before this object is built.
	 */
	public WarUnitProcess(WarScene war){
		ws = war;
		originX = ws.screenWidth;
		g = ws.renderer;
		ue = ws.game.battleController.spinner;
		ee = ws.game.battleController.bonusMachine;
		pointLif = new float[2];
		pointAtk = new float[2];
		pointHit = new float[2];
		skillBei = new float[2];
		moralePoints = new int[2];
		souAll = new float[3];
	}
	/**
	 * Prepares per-battle state before units are added: sets the StatFormulas scales, empties the
	 * unit list by zeroing ue.unitCount, clears the side totals and timers and marks the volley as
	 * idle.
	 */
	public void resetAll(){
		StatFormulas.damageScale=120;
		StatFormulas.defenseScale=120;
		enemyCount = 0;
		pointLif[1] = pointLif[0] = 0;
		pointAtk[1] = pointAtk[0] = 0;
		pointHit[1] = pointHit[0] = 0;
		skillBei[1] = skillBei[0] = 0;
		ue.unitCount = 0;
		moralePoints[1] = moralePoints[0] = 0;
		// Each pass overwrites souAll, so the result comes from the last index other than
		// WarScene.selectedIndex[0]. A soldierBonus of 50 gives 50 * 0.007 = 0.35, a 35% boost in
		// addUnit. If no such index exists, souAll keeps its earlier values.
		for(int i5=0;i5<WarScene.bonusCount;i5++){
			if(i5 != WarScene.selectedIndex[0]){
				souAll[0] = WarScene.soldierBonus[i5][0] * 0.007F;
				souAll[1] = WarScene.soldierBonus[i5][1] * 0.007F;
				souAll[2] = WarScene.soldierBonus[i5][2] * 0.007F;
			}
		}
		enemyTimer = 0;
		allyTimer = 0;
		effRakkiKyori = -1;
	}
	/**
	 * Queues the shared effect animations, then loads only what this battle needs: soldier images
	 * for types in either formation and unit effects for units placed in deck slots. Pair with
	 * releaseResourceAll.
	 */
	public void loadResourceAll(){
		ue.iceEffect = new Animation();
		GameView.queueAnimation(ue.iceEffect, BaseActivity.getResourceId("raw.iceeffect"));
		ue.skillEffect = new Animation();
		GameView.queueAnimation(ue.skillEffect, BaseActivity.getResourceId("raw.skilleffect"));
		ue.insertEffect = new Animation();
		GameView.queueAnimation(ue.insertEffect, BaseActivity.getResourceId("raw.generalinsert"));
		ue.stunImage = new TextureAtlas();
		GameView.queueImage(ue.stunImage, BaseActivity.getResourceId("raw.stunimg"));
		ue.lightningEffect = new Animation();
		GameView.queueAnimation(ue.lightningEffect, BaseActivity.getResourceId("raw.lightningeffect"));
		ue.berserkBuff = new Animation();
		GameView.queueAnimation(ue.berserkBuff, BaseActivity.getResourceId("raw.buff_berserk"));
		ue.shieldBuff = new Animation();
		GameView.queueAnimation(ue.shieldBuff, BaseActivity.getResourceId("raw.buff_shield"));
		ue.slowBuff = new Animation();
		GameView.queueAnimation(ue.slowBuff, BaseActivity.getResourceId("raw.buff_slow"));
		ue.dieEffect = new Animation();
		GameView.queueAnimation(ue.dieEffect, BaseActivity.getResourceId("raw.general_effect_die"));
		isUnitPresent = new boolean[GameView.unitTypeCount];
		isFlyingType = new boolean[GameView.unitsPerArea];
		int[] iArray = new int[2];
		iArray[0] = GameView.areaCount;
		iArray[1] = GameView.unitsPerArea;
		// Reflection builds an areaCount by unitsPerArea boolean matrix, the same as new
		// boolean[areaCount][unitsPerArea].
		unitTypeUsesDetail = (boolean[][])Array.newInstance(Boolean.TYPE, iArray);
		// GameView.unitAnims is static and built only while null; releaseResourceAll does not free
		// it, so later battles reuse the loaded animations.
		if(GameView.unitAnims == null){
			GameView.unitAnims = new Animation[GameView.unitTypeCount];
			for(int i=0;i<GameView.unitTypeCount;i++){
				GameView.unitAnims[i] = new Animation();
				GameView.loadAnimation(GameView.unitAnims[i], String.format(StringTable.getString("WarUnitProcess.0"), new Object[]{Integer.valueOf(i)}), false);
			}
		}
		ue.unitEffectTypes = GameView.unitAnims;
		GameUtils.fillBooleans(isUnitPresent, false);
		GameUtils.fillBooleans(isFlyingType, false);
		GameUtils.fillBooleans2D(unitTypeUsesDetail, false);
		int i4;
		// Both sides (i5) and three formation slots (i6): getSkillKind maps the slot and its
		// formation level to a soldier index, whose typeIndex marks an image to load.
		for(int i5=0;i5<2;i5++){
			for(int i6=0;i6<3;i6++){
				i4 = StatFormulas.getSkillKind(i6, ws.formation[i5][i6]);
				isUnitPresent[GameView.soldiers[i4].typeIndex] = true;
			}
		}
		ue.unitImages = new TextureAtlas[GameView.unitTypeCount];
		for(int i7=0;i7<ue.unitImages.length;i7++){
			if(isUnitPresent[i7]){
				ue.unitImages[i7] = new TextureAtlas();
				if (i7 == 25 || i7 == 27 || i7 == 28 || i7 == 39 || i7 == 40 || i7 == 42 || i7 >42) {
					GameView.loadImage(ue.unitImages[i7], String.format(StringTable.getString("WarUnitProcess.1"), new Object[]{Integer.valueOf(i7)}), false);
				}else{
					GameView.loadImage(ue.unitImages[i7], String.format(StringTable.getString("WarUnitProcess.2"), new Object[]{Integer.valueOf(i7)}), false);
				}
			}else{
				ue.unitImages[i7] = null;
			}
		}
		// unitCode packs area * 1000 + unit number, so 2005 marks isFlyingType[5] and
		// unitTypeUsesDetail[2][5]; negative codes are empty slots. Main and sub slots are treated
		// alike.
		for(int i10=0;i10<WarScene.mainSlots.length;i10++){
			i4 = WarScene.mainSlots[i10].unitCode;
			if(i4 >= 0){
				isFlyingType[i4 % 1000] = true;
				unitTypeUsesDetail[i4 / 1000][i4 % 1000] = true;
			}
		}
		for(int i9=0;i9<WarScene.subSlots.length;i9++){
			i4 = WarScene.subSlots[i9].unitCode;
			if(i4 >= 0){
				isFlyingType[i4 % 1000] = true;
				unitTypeUsesDetail[i4 / 1000][i4 % 1000] = true;
			}
		}
		// Only marked (area, unit) pairs get an animation, named from the unit number and its
		// generalInfo typeIndex; the rest stay null, which releaseResourceAll checks before
		// releasing.
		ue.unitEffects = new Animation[GameView.areaCount][GameView.unitsPerArea];
		for(int i12=0;i12<GameView.areaCount;i12++){
			for(int i13=0;i13<GameView.unitsPerArea;i13++){
				if(unitTypeUsesDetail[i12][i13]){
					ue.unitEffects[i12][i13] = new Animation();
					GameView.loadAnimation(ue.unitEffects[i12][i13], String.format(StringTable.getString("WarUnitProcess.3"), new Object[]{Integer.valueOf(i13), Integer.valueOf(GameView.generalInfo[i12][i13].typeIndex)}), false);
				}else{
					ue.unitEffects[i12][i13] = null;
				}
			}
		}
		effRakki = new Animation();
		GameView.loadAnimation(effRakki, StringTable.getString("WarUnitProcess.4"), false);
	}

	/**
	 * Frees the effects, unit images, unit effects and effRakki made by loadResourceAll and nulls
	 * the flag arrays; GameView.unitAnims stays loaded.
	 */
	public void releaseResourceAll(){
		TextureLoader.releaseFda(ue.iceEffect);
        TextureLoader.releaseFda(ue.skillEffect);
        TextureLoader.releaseFda(ue.insertEffect);
        TextureLoader.releaseTexture(ue.stunImage);
        TextureLoader.releaseFda(ue.lightningEffect);
        TextureLoader.releaseFda(ue.berserkBuff);
        TextureLoader.releaseFda(ue.shieldBuff);
        TextureLoader.releaseFda(ue.slowBuff);
        TextureLoader.releaseFda(ue.dieEffect);
        isUnitPresent = null;
        isFlyingType = null;
        unitTypeUsesDetail = (boolean[][])null;
		// Visits every slot, including the null entries left for absent types.
		for(int i=0;i<ue.unitImages.length;i++){
			TextureLoader.releaseTexture(ue.unitImages[i]);
			ue.unitImages[i] = null;
		}
		ue.unitImages = null;
		int i2;
		for(int i1=0;i1<GameView.areaCount;i1++){
			for(i2=0;i2<GameView.unitsPerArea;i2++){
				if(ue.unitEffects[i1][i2] != null){
					TextureLoader.releaseFda(ue.unitEffects[i1][i2]);
				}
				ue.unitEffects[i1][i2] = null;
			}
		}
		ue.unitEffects = (Animation[][])null;
		TextureLoader.releaseFda(effRakki);
	}
	/**
	 * Only generals (isEnemy) are affected. facingLeft generals match buffSlots[0], the others match
	 * buffSlots[1..3]. Max life and glide rise by the levelCostTable percent, and life is refilled:
	 * 1000 at 20 becomes 1200.
	 */
	private void applyBuff(ActorState unit){
		if(!unit.isEnemy) return;
		int inf;
		if(unit.facingLeft){
			inf = unit.typeId;
			if(inf == buffSlots[0]){
				unit.offsets[1] = unit.offsets[1]
						+ (unit.offsets[1]
						* BattleMath.levelCostTable[buffSlots[0]] / 100.0F);
				unit.offsets[0] = unit.offsets[1];
				// Attack rises by the same levelCostTable percent as life.
				unit.attackPower = unit.attackPower
						+ (unit.attackPower
						* BattleMath.levelCostTable[buffSlots[0]] / 100.0F);
			}
		}else{
			for(int i=1;i<4;i++){
				inf = unit.typeId;
				if(inf == buffSlots[i]){
					unit.offsets[1] = unit.offsets[1]
							+ (unit.offsets[1]
							* BattleMath.levelCostTable[buffSlots[i]] / 100.0F);
					unit.offsets[0] = unit.offsets[1];
					unit.attackPower = unit.attackPower
							+ (unit.attackPower
							* BattleMath.levelCostTable[buffSlots[i]] / 100.0F);
					// Setting i to 4 ends the loop at the first match, so a typeId repeated in
					// buffSlots[1..3] is buffed once.
					i=4;
				}
			}
		}
	}
	/**
	 * Fills the next ActorState in ue.units: score is the unit number (or area * 1000 + number),
	 * level its level, type becomes facingLeft, mine becomes isEnemy (general tables versus
	 * soldier tables), formationBlock is the deck slot or -1. Stats are layered in a fixed order:
	 * table values, deck slot bonuses, applyBuff, item effects, skill kind adjustments, boss
	 * overrides, then souAll.
	 */
	public void addUnit(int score, int level, boolean type, boolean mine, int formationBlock) {
		// At 120 units the call returns without adding anything.
		if(ue.unitCount>=120)
			return;
		int typeId = 0;
		// A score of 3012 gives typeId 3 and unit number 12; scores below 1000 keep typeId 0.
		if(score>=1000){
			typeId = score/1000;
			score %= 1000;
		}
		// The slot's existing object is reused, which is why nearly every field is reset below; a
		// field left out would keep a removed unit's value. Generals use score as sheet index,
		// soldiers get it from getSkillKind(score, level).
		ActorState d = ue.units[ue.unitCount];
		if(mine)
			d.sheetIndex = score;
		else
			d.sheetIndex = StatFormulas.getSkillKind(score, level);
		d.facingLeft = type;
		d.isEnemy = mine;
		d.groupType = score;
		d.power = level;
		d.typeId = typeId;
		d.deckSlot = formationBlock;
		d.lane = 0;
		d.layer = 0;
		// Working speed is a tenth of maxSpeed; updateRanged turns it into an animation rate of 1
		// + speed / 5.
		d.maxSpeed = StatFormulas.getScaledPower(d.typeId, d.sheetIndex, d.isEnemy, d.facingLeft);
		d.speed = d.maxSpeed/10.0F;
		// facingLeft generals start 150 px inside the right edge, facingLeft soldiers 150 px
		// beyond it, and every other unit 150 px left of the screen.
		if(type){
			if(mine)
				d.posX = originX - 150;
			else
				d.posX = originX + 150;
		}else
			d.posX = -150;
		d.posY = 0;
		Item data;
		if(d.isEnemy)
			data = GameView.generalInfo[d.typeId][d.sheetIndex];
		else
			data = GameView.soldiers[d.sheetIndex];
		// Generals register two StatusText entries, name then level, and textId keeps the first;
		// labelMode other than 0 wraps the name with format WarUnitProcess.6. Soldiers get textId
		// 0.
		if(d.isEnemy){
			if(GameView.generalInfo[d.typeId][d.groupType].labelMode == 0)
			{
				d.textId = StatusText.addEntry(GameView.generalInfo[d.typeId][d.groupType].name);
				StatusText.addEntry(StringTable.getString("WarUnitProcess.5")+d.power);
			}
			else
			{
				d.textId = StatusText.addEntry(String.format(StringTable.getString("WarUnitProcess.6"), new Object[]{GameView.generalInfo[d.typeId][d.groupType].name}));
				StatusText.addEntry(StringTable.getString("WarUnitProcess.7")+d.power);
			}
		}else
			d.textId = 0;
		d.level = data.level;
		d.scale = data.range;
		d.spread = data.rankSlot;
		d.anchor = data.anchor;
		d.spriteType = data.typeIndex;
		d.lift = (data.liftValues[1]/100f);
		d.rank = data.rank;
		d.slots[0] = data.slots[0];
		d.slots[1] = data.slots[1];
		d.slots[2] = data.slots[2];
		d.weight = data.weight;
		d.standFrame = data.fallStart;
		d.attackSpeed = 1;
		d.ratio = 0;
		// Generals get their full skill gauge from getTargetCount; soldiers get 0.
		if(d.isEnemy){
			d.skillGauge[1] = StatFormulas.getTargetCount(d.typeId, score, level, data.targetCount);
			if(type)
				d.skillGauge[1] = d.skillGauge[1]*1.0F;
		}else
			d.skillGauge[1] = 0;
		d.skillGauge[0] = d.skillGauge[1];
		d.attackDelay = data.burst;
		d.critChance = 0;
		d.defense = data.defense;
		// getPerTargetValue receives the unit itself after its table fields have been copied.
		d.attackPower = StatFormulas.getLevelValue(d.typeId, d.sheetIndex, level, d.isEnemy);
		d.attackPower = StatFormulas.getPerTargetValue(d);
		// offsets[1] is maximum life and offsets[0] current life, as takeDamage and updateTimers
		// use them; each life bonus below raises offsets[1] and copies it to offsets[0] so units
		// start full.
		d.offsets[1] = StatFormulas.getDuration(d.typeId, d.sheetIndex, level, d.isEnemy, d.facingLeft);
		d.extraRange = 0;
		d.useAtlas = false;
		d.drawScale = 1;
		// Only soldiers can use the atlas: sprite types below 30 or from 37 up; types 30 to 36 and
		// all generals keep useAtlas false.
		if(!d.isEnemy){
			if(d.spriteType<30)
				d.useAtlas = true;
			else
				if(d.spriteType>=37)
					d.useAtlas = true;
		}
		d.offsets[0] = d.offsets[1];
		d.hpBarTimer = 120;
		d.historyCount = 0;
		d.stagger[0] = 0;
		d.stagger[1] = 0;
		d.stunTimer = 0;
		d.flashTimer = 0;
		d.lightningTimer = -1;
		d.lightningCooldown = 0;
		d.labelPos = -1;
		d.animId = -1;
		d.spawnCount = 0;
		d.hitGlow = 0;
		d.hasAttacked = false;
		d.deathEvent = -1;
		d.hitEvent = -1;
		d.soundType = data.slotIndex;
		// state is forced to 0 before setAction because setAction refuses to leave states 3 and 4,
		// and the reused slot may still hold a dead unit's state. The 30 is the first wait before
		// the unit moves.
		d.state = 0;
		setAction(d,0,30);
		d.frame = d.frameStart;
		d.queueCount = 0;
		// The count grows here, before the remaining setup, so the new unit already sits at index
		// unitCount - 1.
		ue.unitCount++;
		d.boostLevel = 0;
		d.boostTimer = 0;
		d.holdTimer = 0;
		d.reviveAmount = 0;
		float f7;
		// Deck slot bonuses apply only to generals with a slot; facingLeft generals read
		// WarScene.subSlots, the others mainSlots.
		if(mine && formationBlock >= 0)
		{
			PartySlot sauce;
			if(type)
				sauce = WarScene.subSlots[formationBlock];
			else
				sauce = WarScene.mainSlots[formationBlock];
			// superPowerCount of 5 or more adds the table's reachBonus to the skill rate computed
			// after this block.
			f7 = sauce.superPowerCount >= 5 ? data.reachBonus : 0.0F;
			d.lane = sauce.overPowerCount;
			d.layer = sauce.superPowerCount;
			// Attack rises by STAGE_PRICES[0] * overPowerAtt percent and life by STAGE_PRICES[1] *
			// overPowerHp percent.
			if(sauce.overPowerAtt>0)
				d.attackPower += d.attackPower*(GameConfig.STAGE_PRICES[0]*sauce.overPowerAtt)/100.0F;
			if(sauce.overPowerHp>0)
			{
				d.offsets[1] += d.offsets[1]*(GameConfig.STAGE_PRICES[1]*sauce.overPowerHp)/100.0F;
				d.offsets[0] = d.offsets[1];
			}
			// Each layer adds 10% to attack and life on top of the boosts above: layer 3 turns 200
			// attack into 260.
			if(d.layer>0)
			{
				d.attackPower += d.attackPower*d.layer*10.0F/100.0F;
				d.offsets[1] += d.offsets[1]*d.layer*10.0F/100.0F;
				d.offsets[0] = d.offsets[1];
			}
			// overPowerSkill shortens the skill gauge by STAGE_PRICES[2] * overPowerSkill percent,
			// so it drains to a cast sooner.
			if(sauce.overPowerSkill>0)
			{
				d.skillGauge[1] -= d.skillGauge[1]*(GameConfig.STAGE_PRICES[2]*sauce.overPowerSkill)/100.0F;
				d.skillGauge[0] = d.skillGauge[1];
			}
		}else{
			f7 = 0.0F;
		}
		// skillRate = (reach + bonus) / 100 * 2, so reach 30 with a 10 bonus gives 0.8; setAction
		// only lets a general cast while this is above 0.
		d.skillRate = (data.reach + f7)/100.0f*2.0f;
		// Only generals with a skill carry kind, count and index; all others get kind -1, which
		// matches no case in the kind switches.
		if(d.isEnemy && data.skillCount > 0){
			d.kind = data.kind;
			d.count = data.count;
			d.index = data.index;
		}else{
			d.kind = -1;
			d.count = 0;
			d.index = 0;
		}
		d.skillTimer = 0;
		d.secondTimer = 0;
		d.armor = 0;
		d.defenseRate = 0;
		d.rangedDefense = 0;
		d.splashDefense = 0;
		d.bonusVsSoldier = 0;
		d.bonusVsGeneral = 0;
		d.reservedBonus1 = 0;
		d.chanceShield = 0;
		d.chanceBerserk = 0;
		d.minStunPower = 0;
		d.minDamagePower = 0;
		d.knockbackResist = 0;
		d.chanceFreeze = 0;
		d.chanceStun = 0;
		d.chanceDoubleAttack = 0;
		d.chanceSlow = 0;
		d.skillBonus = 0;
		d.velocityY = 0;
		// Soldier group specials from effectValues[0]: group 0 gains rangedDefense on a 10000
		// scale (25 becomes 2500, a 25% cut of skill damage), group 1 widens its reach (scale) by
		// that percent, and group 2 stores it in count for its bonus against generals in
		// dealDamage.
		if(!d.isEnemy){
			switch(d.groupType){
			case 0:
				d.rangedDefense = data.effectValues[0]*100;
				break;
			case 1:
				d.scale += d.scale*data.effectValues[0]/100.0F;
				break;
			case 2:
				d.count = data.effectValues[0];
				break;
			default:
				break;
			}
		}
		// baseAttack records attack after applyBuff but before item effects and kind adjustments.
		applyBuff(d);
		d.baseAttack = d.attackPower;
		// Item effects come from the same deck slot as the bonuses; units with formationBlock -1
		// get none.
		if(formationBlock >= 0)
			if(type)
				StatFormulas.applySkillEffects(d, WarScene.subSlots[formationBlock].items);
			else
				StatFormulas.applySkillEffects(d, WarScene.mainSlots[formationBlock].items);
		// Generals above typeId 1 start with a partly drained gauge: typeId 3 removes 20%, so 300
		// becomes 240. Only the current value drops; the refill value skillGauge[1] is unchanged.
		if(d.isEnemy && d.typeId > 1)
			d.skillGauge[0] -= d.skillGauge[0]*(d.typeId-1)*10.0F/100.0F;
		// Kind adjustments; several add to side totals that then apply to the whole side until
		// resetAll.
		switch(d.kind){
		case 2:
			// Kind 2 adds count / 100 to pointLif, which updateWalking adds to k for group 1
			// soldiers: count 15 adds 0.15.
			if(d.facingLeft)
				pointLif[1] += ((float)d.count/100.0F);
			else
				pointLif[0] += ((float)d.count/100.0F);
			ActorPhysics.setNameFromTable(d);
			break;
		case 4:
			// Kind 4 adds count / 100 plus skillBonus * 0.1 to pointAtk, which raises the damage
			// of group 2 soldiers by that fraction in dealDamage.
			if(d.facingLeft)
				pointAtk[1] += ((float)d.count/100f)+(float)d.skillBonus*0.1f;
			else
				pointAtk[0] += ((float)d.count/100f)+(float)d.skillBonus*0.1f;
			ActorPhysics.setNameFromTable(d);
			break;
		case 5:
			d.count += d.skillBonus*5;
			ActorPhysics.setNameFromTable(d);
			break;
		case 9:
			d.count += d.skillBonus;
			break;
		case 10:
			d.count += d.skillBonus*5;
			break;
		case 12:
			ActorPhysics.setNameFromTable(d);
			// rangedDefense is on a 10000 scale, hence count * 100: count 20 gives 2000, a 20% cut
			// of skill damage.
			d.rangedDefense = d.rangedDefense+d.count*100;
			break;
		case 13:
			// Kind 13 adds count / 100 to pointHit, which cuts damage taken by that side's
			// soldiers of groups 0 to 2 in dealDamage and applySkillDamage.
			if(d.facingLeft)
				pointHit[1] = pointHit[1]+((float)d.count/100.0f);
			else
				pointHit[0] = pointHit[0]+((float)d.count/100.0f);
			ActorPhysics.setNameFromTable(d);
			break;
		case 16:
			d.count = d.count+10*d.skillBonus;
			ActorPhysics.setNameFromTable(d);
			break;
		case 25:
			ActorPhysics.setNameFromTable(d);
			break;
		case 26:
			d.count += d.skillBonus*5;
			// Kinds 26 and 39 add skillBonus * 5 to count, then feed skillBei, a damage fraction
			// for that side's soldiers of groups 0 to 2.
			if(d.facingLeft)
				skillBei[1] = skillBei[1]+((float)d.count/100.0f);
			else
				skillBei[0] = skillBei[0]+((float)d.count/100.0f);
			ActorPhysics.setNameFromTable(d);
			break;
		case 28:
			ActorPhysics.setNameFromTable(d);
			break;
		case 32:
			ActorPhysics.setLabelFromTable(d, 1);
			// Kinds 32 and 33 take their defense from index plus a skillBonus term, times 100 onto
			// the 10000 scale.
			d.rangedDefense = d.rangedDefense+(d.index+d.skillBonus*2)*100;
			break;
		case 33:
			d.splashDefense = d.splashDefense+(d.index+d.skillBonus*3)*100;
			break;
		case 38:
			d.index = d.index+10*d.skillBonus;
			ActorPhysics.setLabelFromTable(d, 1);
			break;
		case 39:
			d.count += d.skillBonus*5;
			if(d.facingLeft)
				skillBei[1] = skillBei[1]+((float)d.count/100.0f);
			else
				skillBei[0] = skillBei[0]+((float)d.count/100.0f);
			ActorPhysics.setLabelFromTable(d, 1);
			break;
		default:
			break;
		}
		d.targetScale = d.drawScale;
		// Boss types take life and attack from ws.timings, replacing the deck and skill bonuses
		// applied above.
		if(ActorPhysics.isTypeSeven(d)){
			d.offsets[0] = d.offsets[1] = ws.timings[0][0];
			d.attackPower = ws.timings[0][1];
		}else if(ActorPhysics.isTypeEight(d)){
			d.offsets[0] = d.offsets[1] = ws.timings[1][0];
			d.attackPower = ws.timings[1][1];
		}else if(ActorPhysics.isTypeNine(d)){
			d.offsets[0] = d.offsets[1] = ws.timings[2][0];
			d.attackPower = ws.timings[2][1];
		}
		// facingLeft soldiers of groups 0 and 1 gain souAll[groupType] on attack and life after
		// the boss overrides; 0.35 turns 100 life into 135.
		if(d.facingLeft && !d.isEnemy && d.groupType < 2)
		{
			d.attackPower = d.attackPower +
					(d.attackPower*souAll[d.groupType]);
			d.offsets[1] = d.offsets[1] +
					(d.offsets[1]*souAll[d.groupType]);
			d.offsets[0] = d.offsets[1];
		}
		// Morale is added at spawn and removed in setAction on death or launch, so each unit
		// counts once.
		adjustMorale(d, true);
		if(!d.facingLeft){
			enemyCount++;
		}
	}
	/**
	 * Adds (bool true) or removes a unit's morale weight on its side: generals weigh typeId * 40
	 * (typeId 3 gives 120), soldiers of groups 0 to 2 weigh power * 2, other soldiers 300.
	 */
	private void adjustMorale(ActorState unit, boolean bool){
		int num;
		if(unit.isEnemy)
			num = unit.typeId*40;
		else{
			if(unit.groupType <= 2)
				num = unit.power*2;
			else
				num = 300;
		}
		int add;
		if(bool)
			add = num;
		else
			add = -num;
		if(unit.facingLeft)
			moralePoints[1] += add;
		else
			moralePoints[0] += add;
	}
	/**
	 * Adds count units with no deck slot and spaces them from the spawn point; offsets accumulate
	 * by 40 plus nextRandom(40) each. Rolls 10 then 25 give offsets 0, 50 and 115, negative for
	 * type true so those units line up further left.
	 */
	public void addUnits(int score, int level, boolean type, boolean isEnemy, int count){
		float cx = 0.0F;
		for(int i=0;i<count;i++){
			addUnit(score, level, type, isEnemy, -1);
			ue.units[ue.unitCount-1].posX += cx;
			if(type){
				cx -= (float)(40+GameUtils.nextRandom(40));
			}else{
				cx += (float)(40+GameUtils.nextRandom(40));
			}
		}
	}
	/**
	 * Switches a unit to a state, sets its frame range and runs that state's entry work. burst
	 * means a wait for state 0, a target for 2, a death delay for 3 and a bounce strength for 6.
	 * Units in state 3 or 4 never change through here, and a soldier asked for state 5 is left as
	 * it was.
	 */
	public void setAction(ActorState unit, int state, int burst){
		// Boss types (isTypeSeven, Eight, Nine) never enter state 6, and a request for state 4
		// becomes 3, so they die in place instead of being launched.
		if((ActorPhysics.isTypeSeven(unit) ||
				ActorPhysics.isTypeEight(unit) || ActorPhysics.isTypeNine(unit)) && state == 6) return;
		if(unit.state == 3)return;
		if(unit.state == 4)return;
		if(state == 4
				&& (ActorPhysics.isTypeSeven(unit) ||
						ActorPhysics.isTypeEight(unit) || ActorPhysics.isTypeNine(unit))){
			state = 3;
		}
		switch(state){
		case 0:
			// Generals hold the single walkStart frame while waiting; soldiers loop their idle
			// range, except a type-seven soldier that has attacked, which holds frame 251.
			if(unit.isEnemy){
				unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
				unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
			}else{
				if(ActorPhysics.isTypeSeven(unit) &&
						unit.hasAttacked){
					unit.frameStart = 251;
					unit.frameEnd = 251;
				}else{
					unit.frameStart = GameView.soldiers[unit.sheetIndex].idleStart;
					unit.frameEnd = GameView.soldiers[unit.sheetIndex].idleEnd;
				}
			}
			// stateTimer is the wait that updateWalking counts down before the unit moves again.
			unit.stateTimer = burst;
			break;
		case 1:
			if(unit.isEnemy){
				unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
				unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkEnd;
			}else{
				unit.frameStart = GameView.soldiers[unit.sheetIndex].walkStart;
				unit.frameEnd = GameView.soldiers[unit.sheetIndex].walkEnd;
			}
			break;
		case 2:
			// a general with a charged gauge switches to its skill instead of a normal attack
			if(unit.isEnemy
					&& unit.nearbyEnemies > 0 && unit.skillRate > 0
					&& unit.velocityY == 0
					&& (unit.nearbyEnemies
					> 2 ||
					unit.skillGauge[0] < -120 ||
					unit.offsets[0]
					< unit.offsets[1]/2)
					&& (!unit.facingLeft ||
					Luck.getBonus(47) <= 0)){
				// Example: a general with 3 enemies counted nearby, a gauge at -130, or 400 of
				// 1000 life qualifies; facingLeft generals also need Luck.getBonus(47) to be 0 or
				// less.
				state = 5;
			}
			if(state == 2){
				if(unit.isEnemy){
					unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].attackStart;
					unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].attackEnd;
				}else{
					if(ActorPhysics.isTypeSeven(unit) &&
							unit.hasAttacked){
						unit.frameStart = 251;
						unit.frameEnd = GameView.soldiers[unit.sheetIndex].attackEnd;
						Sound.PlayEffSnd(43);
					}else{
						unit.frameStart = GameView.soldiers[unit.sheetIndex].attackStart;
						unit.frameEnd = GameView.soldiers[unit.sheetIndex].attackEnd;
					}
				}
				unit.hasAttacked = true;
				// burst carries the target, a unit index or 10000 for the wall, which dealDamage
				// reads.
				unit.targetIndex = burst;
				unit.eventIndex = 0;
				// attackCount 2 replays the attack animation in updateAttacking: kind 20 on a
				// count percent roll, kind 31 on index + skillBonus * 2 percent, else a
				// Luck.getBonus(20) percent chance for units with facingLeft false.
				unit.attackCount = 1;
				if(unit.kind == 20 &&
						GameUtils.nextRandom(100) < unit.count){
					unit.attackCount = 2;
					ActorPhysics.setNameFromTable(unit);
				}
				else if(unit.kind == 31 &&
							GameUtils.nextRandom(100) < unit.index+(unit.skillBonus*2)){
						unit.attackCount = 2;
						ActorPhysics.setLabelFromTable(unit, 1);
				}else{
					int chance;
					if(!unit.facingLeft){
						chance = Luck.getBonus(20);
						if(GameUtils.nextRandom(100) < chance){
							unit.attackCount = 2;
							if(unit.rank == 0){
								ActorPhysics.setLabel(unit, StringTable.getString("WarUnitProcess.8"));
							}else{
								ActorPhysics.setLabel(unit, StringTable.getString("WarUnitProcess.9"));
							}
						}
					}
				}
			}
			break;
		case 3:
			// Death: stateTimer (100 from takeDamage) is the delay updateDying counts before
			// removal; stagger and stun are cleared and morale and enemyCount drop.
			if(unit.isEnemy){
				unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].deathFrame;
				unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].deathFrame;
			}else{
				unit.frameStart = GameView.soldiers[unit.sheetIndex].deathFrame;
				unit.frameEnd = GameView.soldiers[unit.sheetIndex].deathFrame;
			}
			unit.stateTimer = burst;
			unit.stagger[0] = 0;
			unit.stunTimer = 0;
			if(unit.isEnemy)
				Sound.PlayEffSnd(67+GameView.unitsPerArea*2+unit.groupType);
			adjustMorale(unit, false);
			if(!unit.facingLeft){
				enemyCount--;
			}
			unit.boostTimer = 0;
			// Kind 9 adds count * 15 to ws.pendingShots for its own side when it dies or is
			// launched.
			if(unit.kind == 9){
				if(unit.facingLeft)
					ws.pendingShots[1] += unit.count*15;
				else
					ws.pendingShots[0] += unit.count*15;
				ActorPhysics.setNameFromTable(unit);
			}
			unit.targetScale = unit.drawScale;
			break;
		case 4:
			// knocked into the air
			if(unit.isEnemy){
				unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].fallStart;
				unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].fallEnd;
			}else{
				unit.frameStart = GameView.soldiers[unit.sheetIndex].fallStart;
				unit.frameEnd = GameView.soldiers[unit.sheetIndex].fallEnd;
			}
			unit.stunTimer = 0;
			// Launch angle is 10 + nextRandom(30) - 90 degrees and speed 20 + nextRandom(20). For
			// rolls 0 and 0 the angle is -80 degrees, velocityX is about 3.47, velocityY about
			// -19.7 and gravity about 0.098; updateFlying subtracts velocityX from x and adds
			// velocityY to y, so the unit rises and drifts left.
			float f2 = 10+GameUtils.nextRandom(30) - 90;
			float f3 = 20 + GameUtils.nextRandom(20);
			double rad = f2*3.141592653589793/180.0;
			unit.velocityX = (float) Math.cos(rad)*f3;
			unit.velocityY = (float) Math.sin(rad)*f3;
			unit.gravity = -unit.velocityY*0.005F;
			unit.stateTimer = 0.0F;
			adjustMorale(unit, false);
			if(!unit.facingLeft){
				enemyCount--;
			}
			unit.boostTimer = 0;
			if(unit.kind == 9){
				if(unit.facingLeft)
					ws.pendingShots[1] += unit.count*15;
				else
					ws.pendingShots[0] += unit.count*15;
				ActorPhysics.setNameFromTable(unit);
			}
			unit.targetScale = unit.drawScale;
			break;
		case 5:
			// Soldiers have no skill: returning here skips the state assignment at the end.
			if(!unit.isEnemy) return;
			break;
		case 6:
			if(unit.isEnemy){
				// Bounce starts at a random frame in the fall range and runs two frames past it;
				// burst / 10 is taken from velocityY, so a burst of 100 gives an upward kick of
				// 10.
				unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].fallStart
						+GameUtils.nextRandom(GameView.generalInfo[unit.typeId][unit.sheetIndex].fallEnd
								-GameView.generalInfo[unit.typeId][unit.sheetIndex].fallStart);
				unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].fallEnd + 2;
			}else{
				unit.frameStart = GameView.soldiers[unit.sheetIndex].fallStart
						+GameUtils.nextRandom(GameView.soldiers[unit.sheetIndex].fallEnd
								-GameView.soldiers[unit.sheetIndex].fallStart);
				unit.frameEnd = GameView.soldiers[unit.sheetIndex].fallEnd + 2;
			}
			unit.velocityY -= burst/10.0F;
			break;
		case 7:
			if(unit.isEnemy){
				unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
				unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
			}else{
				unit.frameStart = GameView.soldiers[unit.sheetIndex].idleStart;
				unit.frameEnd = GameView.soldiers[unit.sheetIndex].idleEnd;
			}
			// Drop-in start: x is 1073 for facingLeft units and 200 otherwise, 50 px above the top
			// of the screen; updateCharge then speeds up the fall.
			if(unit.facingLeft){
				unit.posX = 1073;
			}else{
				unit.posX = 200;
			}
			unit.posY = -(GameConfig.screenHeight+50);
			unit.velocityY = 5.0F;
			unit.stateTimer = 0.0F;
			unit.drawFrame = unit.frameStart;
			break;
		default:
			break;
		}
		// Skill entry: idle frames serve as the cast animation, counters are cleared and the gauge
		// refills to skillGauge[1], so the next cast needs a full drain again.
		if(state == 5){
			unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].idleStart;
			unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].idleEnd;
			unit.eventIndex = 0;
			unit.skillFrame = 0;
			unit.skillGauge[0] = unit.skillGauge[1];
			Sound.PlayEffSnd(67+unit.groupType);
		}
		unit.state = state;
		// The frame jumps to the new start unless the unit is staggered or stunned, where it keeps
		// its frame; death and launch always restart.
		if(unit.stagger[0] <= 0 &&
				unit.stunTimer <= 0){
			unit.frame = unit.frameStart;
		}else if(unit.state == 3 || unit.state == 4){
			unit.frame = unit.frameStart;
		}
	}

	/**
	 * Hands a burn from units[index] to one unit on the same side, called by updateTimers partway
	 * through the burn. The chosen unit gets the full timer, 120 more cooldown, one chain step
	 * less and the same damage, so chains run at most three links deep from a dealDamage burn.
	 */
	public void linkNearestUnit(int index){
		ActorState unit = ue.units[index];
		int bestCooldown = 9999999;
		int matchingIndex = -1;
		for(int i=0;i<ue.unitCount;i++){
			if(i == index) continue;
			ActorState matchUnit = ue.units[i];
			if(matchUnit.facingLeft == unit.facingLeft){
				// Units right of originX are ignored.
				if(matchUnit.posX > originX){
					continue;
				}
				if(ActorPhysics.isActive(matchUnit)){
					float distance = Math.abs(unit.posX - matchUnit.posX);
					// Candidates must be within 200 px horizontally; the posY test is on the
					// source, so nothing spreads while the source is at -200 or higher.
					if(distance < 200 && unit.posY > -200){
						// The lowest lightningCooldown wins, spreading repeated chains over
						// different units. A candidate within 60 of the best cooldown also wins if
						// its gap to the current pick exceeds its distance to the source: source
						// at x 0, pick at 150, candidate at -60 gives a gap of 210 against 60, so
						// the candidate wins.
						if(bestCooldown > matchUnit.lightningCooldown ||
								(matchingIndex >= 0
								&& Math.abs(bestCooldown - matchUnit.lightningCooldown) <= 60
								&& Math.abs(ue.units[matchingIndex].posX - matchUnit.posX) > distance)){
							bestCooldown = matchUnit.lightningCooldown;
							matchingIndex = i;
						}
					}
				}
			}
		}
		// Without a candidate the chain stops here.
		if(matchingIndex >= 0){
			ActorState matchUnit = ue.units[matchingIndex];
			matchUnit.lightningTimer = ue.lightningEffect.count-1;
			matchUnit.lightningCooldown = matchUnit.lightningCooldown+120;
			matchUnit.lightningChain = unit.lightningChain-1;
			matchUnit.flashTimer = 80;
			matchUnit.lightningDamage = unit.lightningDamage;
		}
	}
	/**
	 * True when any live unit with facingLeft false stands at or right of curX with distance /
	 * drawScale reaching (originX - 125) / 5 - curX / 5. With originX 1280 and curX 100 the bar is
	 * 231 - 20 = 211, so a unit 300 px ahead at scale 1 counts; larger drawScale needs
	 * proportionally more distance.
	 */
	boolean hasEnemyAhead(float curX){
		int i = 0;
		while(i < ue.unitCount){
			if(ue.units[i].facingLeft ||
					ue.units[i].state == 3||
					ue.units[i].state == 4){
				i++;
				continue;
			}
			float distance = ue.units[i].posX - curX;
			if(distance < 0){
				i++;
				continue;
			}
			float t = distance / ue.units[i].drawScale;
			if(t >= ((originX - 125)/5) - ((curX)/5.0F)){
				return true;
			}
			i++;
		}
		return false;
	}
	/**
	 * Adds a fleet shot of kind 0 near a hit unit, jittered by nextRandom toward the side it faces
	 * and upward, more for generals; type-seven soldiers shift 200 px right, types eight and nine
	 * 90 px.
	 */
	private void showPopup(ActorState unit){
		float sx = 0.0f;
		float sy = 0.0f;
		if(!unit.isEnemy){
			if(unit.facingLeft){
				sx = unit.posX - GameUtils.nextRandom(15);
			}else{
				sx = unit.posX + GameUtils.nextRandom(15);
			}
			sy = unit.posY - 10 - GameUtils.nextRandom(30);
			if(ActorPhysics.isTypeSeven(unit)){
				sx = sx + 200;
			}else if(ActorPhysics.isTypeEight(unit)){
				sx = sx + 90;
			}
			else if(ActorPhysics.isTypeNine(unit)){
				sx = sx + 90;
			}
		}else{
			if(unit.facingLeft){
				sx = unit.posX - GameUtils.nextRandom(30);
			}else{
				sx = unit.posX + GameUtils.nextRandom(30);
			}
			sy = unit.posY - 10 - GameUtils.nextRandom(50);
		}
		ws.fleet.addShot(0, sx, GameConfig.screenHeight+sy, 0, 0);
	}

	/**
	 * Pushes every live unit whose facingLeft differs from isEnemy and that lies within hitNum px
	 * of centerX, except sourceId and isTypeSix, Seven and Eight units. Push falls off with
	 * distance: 100 px at impactPower 5 gives 900 * 5 / 1000 = 4.5. stunForce above 0 is dealt as
	 * damage, with kills sent to state 4 unless hitType is 3; hitType 1 also flashes the unit.
	 */
	public void hitUnitsInArea(boolean isEnemy, float centerX, float impactPower, int sourceId, float stunForce, float hitNum, int hitType){
		for(int i=0;i<ue.unitCount;i++){
			if(i == sourceId) continue;
			ActorState unit = ue.units[i];
			if(unit.facingLeft == isEnemy) continue;
			if(!ActorPhysics.isActive(unit)) continue;

			if(ActorPhysics.isTypeSix(unit)) continue;
			if(ActorPhysics.isTypeSeven(unit)) continue;
			if(ActorPhysics.isTypeEight(unit)) continue;
			float dis = Math.abs(centerX - unit.posX);
			if(dis >= hitNum) continue;

			float len = 1000 - dis;
			ActorPhysics.addPushForce(unit, Math.abs((len*impactPower)/1000));

			if(stunForce > 0){
				if(hitType == 3){
					takeDamage(unit, stunForce, 3);
				}else{
					takeDamage(unit, stunForce, 4);
				}
			}

			if(hitType == 1){
				unit.flashTimer = 100;
			}
		}
	}

	/**
	 * Picks what a unit attacks next and starts the attack; it does nothing while the unit is off
	 * screen, stunned or staggered. Healers (soldier group 5) pick the most wounded ally ahead,
	 * units with facingLeft false fall back to the wall (10000), and generals refresh
	 * nearbyEnemies for setAction's skill test.
	 */
	private void chooseTarget(int index){
		ActorState unit = ue.units[index];
		if(unit.posX < -10) return;
		if(unit.posX >= (originX+20)) return;
		if(unit.stunTimer > 0) return;
		if(unit.stagger[0] > 0) return;

		// checkX adds random extra reach up to spread; soldiers of group 3 and above lose spread
		// from their reach instead.
		int checkX = GameUtils.nextRandom(unit.spread);
		unit.nearbyEnemies = 0;

		if(!unit.isEnemy && unit.groupType >= 3) {
			checkX = -unit.spread;
		}

		int targetIndex = -1;
		int magicTarget = -1;

		// Type seven and eight units skip the scan, so they can only target the wall.
		if(!ActorPhysics.isTypeSeven(unit)
				&& !ActorPhysics.isTypeEight(unit)){
			float focusPer = 99999;
			float minDistance = 99999;
			for(int i=0;i<ue.unitCount;i++){
				if(i == index) continue;
				ActorState target = ue.units[i];
				if(!ActorPhysics.isActive(target)) continue;

				boolean isFlying;
				// Reach grows against large targets: 200 px against type seven, 90 against types
				// eight and nine, 0 otherwise.
				int yOffset = 90;
				isFlying = ActorPhysics.isTypeSeven(target);
				if(isFlying)
					yOffset = 200;
				else if(!ActorPhysics.isTypeEight(target) && !ActorPhysics.isTypeNine(target))
					yOffset = 0;
				// healers look for the most wounded ally ahead of them
				if(!unit.isEnemy && unit.groupType == 5){
					if(target.facingLeft == unit.facingLeft){
						if(!ActorPhysics.isTypeSeven(unit) && !ActorPhysics.isTypeEight(unit) && !ActorPhysics.isTypeNine(unit)){
							float invisibleDistance = Math.abs(unit.posX - target.posX);
							boolean inRange = false;
							if(unit.facingLeft){
								if(unit.posX > target.posX) inRange = true;
							}else{
								if(unit.posX < target.posX) inRange = true;
							}
							// Only allies ahead (lower x for facingLeft units, higher x
							// otherwise), within scale and below full life qualify; the lowest
							// life percentage wins, so an ally at 300 of 1000 beats one at 500 of
							// 1000.
							if(inRange && invisibleDistance < unit.scale && target.offsets[0] < target.offsets[1]){
								float enemyLifeInPer = (100.0F*target.offsets[0])/target.offsets[1];
								if(enemyLifeInPer < focusPer){
									focusPer = enemyLifeInPer;
									magicTarget = i;
								}
							}
						}
					}
				}

				// Allies stop here; everything below concerns opponents.
				if(target.facingLeft == unit.facingLeft) continue;

				float dist = Math.abs(unit.posX-target.posX);
				// Opponents with posY -50 or less are too high to be targeted.
				if(!(target.posY > -50)) continue;
				// The nearest opponent within scale + checkX + yOffset wins.
				if(dist < (unit.scale+checkX+yOffset) && dist < minDistance){
					minDistance = dist;
					targetIndex = i;
				}

				// A general counts opponents within 440 px or its reach only once its gauge is 0
				// or below; setAction needs a count above 0 to cast, which ties skills to the
				// gauge.
				if(unit.isEnemy){
					if(unit.skillGauge[0] > 0) continue;
					if(dist < 440
							|| dist < (unit.scale+checkX+yOffset)){
						unit.nearbyEnemies++;
					}
				}
			}
		}

		if(!unit.isEnemy && unit.groupType == 5){
			if(magicTarget >= 0){
				if(unit.stunTimer <= 0 && unit.stagger[0] <= 0){
					setAction(unit, 2, magicTarget);
					// The heal is spread over iconSheet.count - 1 steps: attackPower 120 over 12
					// steps passes 10 per step, and updateTimers adds animSpeed to life each frame
					// while animId is 2.
					ActorPhysics.startAnimation(ue.units[magicTarget], 2, ws.game.battleController.board.iconSheet.count-1, unit.attackPower/(ws.game.battleController.board.iconSheet.count-1));
					Sound.PlayEffSnd(36);
				}
			}else{
				// A healer with nobody to heal but an opponent in reach halts at speed 0 and does
				// not attack.
				if(targetIndex >= 0){
					unit.speed = 0;
				}
			}
			return;
		}

		// 10000 stands for the enemy castle wall
		if(targetIndex < 0){
			// Units with facingLeft false hit the wall when reach plus a random extra passes its
			// front at originX minus the wall frame's offsetX minus 116.
			if(!unit.facingLeft){
				float x = unit.posX + (unit.scale+GameUtils.nextRandom(unit.spread));
				if(x > originX - ws.fleet.wallSprite.frames[0].offsetX - 116){
					targetIndex = 10000;
				}
			}
		}

		if(targetIndex >= 0){
			if(unit.isEnemy){
				if(unit.stunTimer <= 0 && unit.stagger[0] <= 0){
					setAction(unit, 2, targetIndex);
				}
			}else{
				// Soldiers of groups 3 and 4 stop instead of attacking here; group 9 also records
				// targetX, 70 px past the target or a random spot near the wall.
				switch(unit.groupType){
				case 3:
				case 4:
					unit.speed = 0;
					break;
				case 9:
					if(targetIndex < 10000){
						unit.targetX = ue.units[targetIndex].posX+70;
					}else{
						unit.targetX = originX-116 - 5 - GameUtils.nextRandom(85) + 50;
					}
					if(unit.stunTimer <= 0 && unit.stagger[0] <= 0){
						setAction(unit, 2, targetIndex);
					}
					break;
				default:
					if(unit.stunTimer <= 0 && unit.stagger[0] <= 0){
						setAction(unit, 2, targetIndex);
					}
					break;
				}
			}
		}
	}
	/**
	 * Subtracts value from current life and resolves death, returning true only on a kill; while
	 * holdTimer is above 0 it does nothing and returns false. On a kill, facingLeft units add
	 * fleet shots, then setAction(type, 100) starts state 3 or 4 with a 100-frame delay.
	 */
	public boolean takeDamage(ActorState unit, float value, int type){
		if(unit.holdTimer > 0)return false;
		unit.hpBarTimer = 120;
		unit.offsets[0] = unit.offsets[0] - value;
		// Kind 21 recovers count% of max life over an animation once it falls below 20%;
		// skillTimer 1 marks it used.
		if(unit.kind == 21 &&
				unit.skillTimer == 0 &&
				unit.offsets[0] < (unit.offsets[1]*0.2f)){
			unit.animId = -1;
			float healValue = (unit.offsets[1]*unit.count)/100.0F;
			// Overkill comes off the recovery and life is held at 1: max 1000, count 30 and life
			// at -50 give 300 + (-50 - 1) = 249 on top of life 1, ending at 250.
			if(unit.offsets[0] <= 0){
				healValue = healValue+(unit.offsets[0]-1);
				unit.offsets[0] = 1;
			}
			unit.skillTimer = 1;
			ActorPhysics.startAnimation(unit, 2, ws.game.battleController.board.iconSheet.count-1, healValue/(ws.game.battleController.board.iconSheet.count-1));
			ActorPhysics.setNameFromTable(unit);
		}else if(unit.kind == 29 &&
				unit.secondTimer == 0 &&
				unit.offsets[0] < (unit.offsets[1]*0.2f)){
			unit.animId = -1;
			// Kind 29 works the same with index + skillBonus * 5 percent, tracked by secondTimer.
			float healValue = (unit.offsets[1]*(unit.index+unit.skillBonus*5))/100.0F;
			if(unit.offsets[0] <= 0){
				healValue = healValue+(unit.offsets[0]-1);
				unit.offsets[0] = 1;
			}
			unit.secondTimer = 1;
			ActorPhysics.startAnimation(unit, 2, ws.game.battleController.board.iconSheet.count-1, healValue/(ws.game.battleController.board.iconSheet.count-1));
			ActorPhysics.setLabelFromTable(unit, 1);
		}
		if(unit.offsets[0] <= 0){
			if(unit.facingLeft){
				if(unit.isEnemy){
					// Shot values: 200 + typeId * 200 for generals (typeId 2 gives 600) or power *
					// 4 for soldiers; the second shot uses 40 + typeId * 40 or power.
					int point = 200 + unit.typeId*200;
					ws.fleet.addShot(10,unit.posX, GameConfig.screenHeight+unit.posY, point,-1);
				}else{
					int point = unit.power*4;
					ws.fleet.addShot(10, unit.posX, unit.posY+GameConfig.screenHeight, point,-1);
				}
				int eff;
				if(unit.isEnemy){
					eff = 40 + unit.typeId*40;
				}else{
					eff = unit.power;
				}
				ws.fleet.addShot(0, unit.posX, GameConfig.screenHeight+unit.posY, eff, -1);
			}
			setAction(unit, type, 100);
			return true;
		}
		return false;
	}
	/**
	 * Resolves one melee hit from unit on units[targetIndex] or on the wall (10000). Damage starts
	 * at the scaled attackPower and is changed in order by Luck, boost, kind procs, side totals,
	 * target bonuses, crits and defense, with a floor of 1; status effects land only if the target
	 * survives.
	 */
	private void dealDamage(ActorState unit, int type){
		if(unit.targetIndex < 0) return;
		boolean isCritical = false;
		// cHit is the push given to the target, from lift; boost raises it by half and kind 1 can
		// set it to 0.
		float cHit = unit.lift;
		float atkHitPoint = ActorPhysics.scaleByModifier(unit.animId, unit.animSpeed, unit.attackPower);
		// Units with facingLeft false add a Luck percent, bonus 1 for soldiers or 3 for generals;
		// a bonus of 20 turns 100 into 120.
		if(!unit.facingLeft){
			if(!unit.isEnemy)
				atkHitPoint += (Luck.getBonus(1)*atkHitPoint)/100.0F;
			else
				atkHitPoint += (Luck.getBonus(3)*atkHitPoint)/100.0F;
		}
		// Boosted units deal double damage and count as critical.
		if(unit.boostTimer > 0){
			atkHitPoint *= 2;
			cHit *= 1.5f;
			isCritical = true;
		}
		int stunTime = 0;
		int slowTime = 0;
		switch(unit.kind){
		// Kind 0 makes every eighth hit stronger by count percent.
		case 0:
			unit.skillTimer++;
			if(unit.skillTimer >= 8){
				unit.skillTimer = 0;
				atkHitPoint = atkHitPoint+((unit.count*atkHitPoint)/100.0F);
				ActorPhysics.setNameFromTable(unit);
				isCritical = true;
			}
			break;
		// Kind 1 removes the push on a count + skillBonus * 5 percent roll; skillTimer 1 also lets
		// updateAttacking skip the wait after the attack.
		case 1:
			if(GameUtils.nextRandom(100) < unit.count+(unit.skillBonus*5)){
				unit.skillTimer = 1;
				cHit = 0;
				ActorPhysics.setNameFromTable(unit);
			}else{
				unit.skillTimer = 0;
			}
			break;
		// Kinds 6, 11 and 39 set a 180-frame stunTime or slowTime on a count percent roll, applied
		// after takeDamage if the target lives.
		case 6:
			if(GameUtils.nextRandom(100) < unit.count){
				ActorPhysics.setNameFromTable(unit);
				stunTime = 180;
			}
			break;
		// Kind 10 starts an animation-2 life gain of count% of this hit on the attacker every
		// third hit.
		case 10:
			unit.skillTimer++;
			if(unit.skillTimer >= 3){
				ActorPhysics.startAnimation(unit, 2, ws.game.battleController.board.iconSheet.count-1, unit.count*atkHitPoint/100.0F/(ws.game.battleController.board.iconSheet.count-1));
				unit.skillTimer = 0;
				ActorPhysics.setNameFromTable(unit);
			}
			break;
		case 11:
			if(GameUtils.nextRandom(100) < unit.count){
				ActorPhysics.setNameFromTable(unit);
				slowTime = 180;
			}
			break;
		case 39:
			if(GameUtils.nextRandom(100) < unit.count){
				ActorPhysics.setLabelFromTable(unit, 0);
				slowTime = 180;
			}
			break;
		default:
			break;
		}

		int boostTime;
		// Three chained rolls against nextRandom(10000), each only if the one before failed:
		// chanceFreeze sets stunTime 120, chanceStun slowTime 120, chanceSlow boostTime 120, and
		// each queues an effect on the attacker. A success in the first two replaces the kind
		// result above.
		if(GameUtils.nextRandom(10000) < unit.chanceFreeze){
			ActorPhysics.addQueued(unit, 1);
			boostTime = 0;
			stunTime = 120;
		}else if(GameUtils.nextRandom(10000) < unit.chanceStun){
			ActorPhysics.addQueued(unit, 4);
			boostTime = 0;
			slowTime = 120;
		}else if(GameUtils.nextRandom(10000) < unit.chanceSlow){
			ActorPhysics.addQueued(unit, 3);
			boostTime = 120;
		}else{
			boostTime = 0;
		}

		// Side totals raise soldier damage, pointAtk for group 2 and skillBei for groups 0 to 2:
		// pointAtk 0.15 turns 200 into 230.
		if(!unit.isEnemy && unit.groupType == 2){
			if(unit.facingLeft){
				atkHitPoint = atkHitPoint + pointAtk[1]*atkHitPoint;
			}else{
				atkHitPoint = atkHitPoint + pointAtk[0]*atkHitPoint;
			}
		}

		if(!unit.isEnemy && unit.groupType < 3){
			if(unit.facingLeft){
				atkHitPoint = atkHitPoint + skillBei[1]*atkHitPoint;
			}else{
				atkHitPoint = atkHitPoint + skillBei[0]*atkHitPoint;
			}
		}

		// Wall branch; critChance is rolled against 10000, with Luck.getBonus(0) * 100 added for
		// generals with facingLeft false.
		int luCri = unit.critChance;
		if(unit.targetIndex == 10000){
			if(ActorPhysics.isTypeSeven(unit)){
				atkHitPoint = atkHitPoint + (Luck.getBonus(24)*atkHitPoint)/100.0F;
			}

			// bsx, bsy is the impact point near the wall front, used for the shot and the damage
			// number.
			float bsx = ws.screenWidth - ws.fleet.wallSprite.frames[0].offsetX - 116 + GameUtils.nextRandom(15);
			float bsy = 425 + GameUtils.nextRandom(30);
			int lc = !unit.facingLeft && unit.isEnemy ? luCri + Luck.getBonus(0)*100 : luCri;
			if(GameUtils.nextRandom(10000) < lc){
				atkHitPoint = atkHitPoint * 2;
				ActorPhysics.addQueued(unit, 7);
			}
			// battleParams[2] reduces wall damage on a 10000 scale: 2000 turns 500 into 400, with
			// a floor of 1.
			float damage = atkHitPoint - (WarScene.battleParams[2]*atkHitPoint)/10000.0F;
			if(damage < 1){
				damage = 1;
			}
			// the wall reflects part of the damage back to the attacker
			if(WarScene.battleParams[1] > 0){
				// battleParams[1] reflects on the same scale: 500 sends 20 of 400 back; amounts
				// below 1 are dropped.
				float over = (WarScene.battleParams[1]*damage)/10000.0F;
				if(over >= 1.0f){
					takeDamage(unit, over, 3);
					ws.fleet.addEffect(7, unit.sizes[0], unit.sizes[1] - 40, (int)over);
				}
			}
			// battleParams[3] is the chance of a 180-frame addDamage on the attacker.
			if(GameUtils.nextRandom(10000) < WarScene.battleParams[3]){
				ActorPhysics.addDamage(unit, 180, GameUtils.nextRandom(10000));
			}

			// Wall damage goes to ws.addProgress; the number shows only for generals and
			// type-seven units.
			ws.addProgress(damage);
			ws.fleet.addShot(0, bsx, bsy, 0, 0);
			if(unit.isEnemy || ActorPhysics.isTypeSeven(unit))
				ws.fleet.addEffect(8, bsx, bsy-130, (int)damage);
		}else{
			ActorState target = ue.units[unit.targetIndex];
			// A target that fails isActive takes nothing.
			if(!ActorPhysics.isActive(target)) return;
			// pointHit of the target's side cuts damage to its soldiers of groups 0 to 2.
			if(!target.isEnemy && target.groupType < 3){
				if(target.facingLeft){
					atkHitPoint = atkHitPoint - pointHit[1]*atkHitPoint;
				}else{
					atkHitPoint = atkHitPoint - pointHit[0]*atkHitPoint;
				}
			}
			if(unit.kind == 5 && target.isEnemy){
				atkHitPoint += (unit.count*atkHitPoint)/100.0F;
				isCritical = true;
			}
			if(unit.kind == 38 && target.isEnemy){
				atkHitPoint += (unit.index*atkHitPoint)/100.0F;
				isCritical = true;
			}
			// Soldiers deal half to generals, after the kind 5 and 38 bonuses and before kind 16
			// and the group 2 bonus.
			if(target.isEnemy && !unit.isEnemy)
				atkHitPoint = atkHitPoint * 0.5f;
			if(unit.kind == 16 && !target.isEnemy) {
				atkHitPoint += (unit.count*atkHitPoint)/100.0F;
				isCritical = true;
			}
			if(!unit.isEnemy && target.isEnemy && unit.groupType == 2) {
				atkHitPoint += (unit.count*atkHitPoint)/100.0F;
			}

			// Bonuses against generals or soldiers are on a 10000 scale: 1500 adds 15%.
			if(target.isEnemy){
				atkHitPoint = atkHitPoint + (unit.bonusVsGeneral*atkHitPoint)/10000.0F;
			}else{
				atkHitPoint = atkHitPoint + (unit.bonusVsSoldier*atkHitPoint)/10000.0F;
			}
			int lc = !unit.facingLeft && unit.isEnemy ? luCri + Luck.getBonus(0)*100 : luCri;
			if(GameUtils.nextRandom(10000) < lc){
				atkHitPoint = atkHitPoint * 2;
				ActorPhysics.addQueued(unit, 7);
				isCritical = true;
			}
			// Defense takes defenseRate on a 10000 scale, then flat armor, then Luck.getBonus(7)
			// for targets with facingLeft false: 400 with defenseRate 1000 and armor 20 becomes
			// 340, never below 1.
			atkHitPoint = atkHitPoint - target.defenseRate*atkHitPoint/10000.0F - target.armor;
			if(!target.facingLeft)
				atkHitPoint -= (float)Luck.getBonus(7);
			if(atkHitPoint < 1){
				atkHitPoint = 1;
			}
			// Kind 30 targets dodge on an index + skillBonus * 3 percent roll, skipping push,
			// popup and damage.
			if(target.kind == 30 &&
					GameUtils.nextRandom(100) < target.index+(target.skillBonus*3)){
				ActorPhysics.setLabelFromTable(target, 1);
				return;
			}
			// Numbers show only for hits by generals on targets not holding: effect 8 or 9 when
			// critical, 6 or 7 otherwise, picked by the attacker's side.
			if(unit.isEnemy && target.holdTimer <= 0){
				if(isCritical){
					if(unit.facingLeft){
						ws.fleet.addEffect(9, target.sizes[0], target.sizes[1] - 40, (int)atkHitPoint);
					}else{
						ws.fleet.addEffect(8, target.sizes[0], target.sizes[1] - 40, (int)atkHitPoint);
					}
				}else{
					if(unit.facingLeft){
						ws.fleet.addEffect(7, target.sizes[0], target.sizes[1] - 40, (int)atkHitPoint);
					}else{
						ws.fleet.addEffect(6, target.sizes[0], target.sizes[1] - 40, (int)atkHitPoint);
					}
				}
			}
			ActorPhysics.addPushForce(target, cHit);
			showPopup(target);
			// Effects apply only if the target survives; stunTime wins over slowTime, which wins
			// over boostTime.
			if(!takeDamage(target, atkHitPoint, 3)){
				if(unit.kind == 8 &&
						GameUtils.nextRandom(100) < unit.count){
					ActorPhysics.setBoost(target, 360);
					ActorPhysics.setNameFromTable(unit);
				}else if(unit.kind == 23 && target.isEnemy && target.level == 0 &&
						GameUtils.nextRandom(100) < unit.count+(unit.skillBonus*3)){
					ActorPhysics.setStun(target, 120, GameUtils.nextRandom(10000));
					ActorPhysics.setNameFromTable(unit);
				}
				if(stunTime > 0){
					ActorPhysics.setStun(target, stunTime, GameUtils.nextRandom(10000));
				}else if(slowTime > 0){
					ActorPhysics.addDamage(target, slowTime, GameUtils.nextRandom(10000));
				}else if(boostTime > 0){
					ActorPhysics.setBoost(target, boostTime);
				}

				// Target reactions: kinds 15 and 32 start a hold, kinds 19 and 38 a
				// tryStartHoldNeg, kind 7 puts addDamage on the attacker; then chanceShield or
				// chanceBerserk may add one more. The under-60 timer checks stop a reaction while
				// a long one is running.
				if(target.boostTimer < 60 && target.kind == 15 &&
						GameUtils.nextRandom(100) < target.count){
					if(ActorPhysics.tryStartHold(target, 120)){
						ActorPhysics.setNameFromTable(target);
					}
				}else if(target.boostTimer < 60 && target.kind == 32 &&
						GameUtils.nextRandom(100) < target.count){
					if(ActorPhysics.tryStartHold(target, 120+(target.skillBonus*30))){
						ActorPhysics.setLabelFromTable(target, 0);
					}
				}else if(target.holdTimer < 60 && target.kind == 19 &&
						GameUtils.nextRandom(100) < target.count + (unit.skillBonus*2)){
					if(ActorPhysics.tryStartHoldNeg(target, 240)){
						ActorPhysics.setNameFromTable(target);
					}
				}else if(target.holdTimer < 60 && target.kind == 38 &&
						GameUtils.nextRandom(100) < target.count + (unit.skillBonus*3)){
					if(ActorPhysics.tryStartHoldNeg(target, 240)){
						ActorPhysics.setLabelFromTable(target, 0);
					}
				}else if(target.kind == 7 &&
						GameUtils.nextRandom(100) < target.count + (unit.skillBonus*3)){
					ActorPhysics.addDamage(unit, 240, GameUtils.nextRandom(10000));
					ActorPhysics.setNameFromTable(target);
				}
				if(target.holdTimer < 60 && GameUtils.nextRandom(10000) < target.chanceShield){
					if(ActorPhysics.tryStartHoldNeg(target, 240)){
						ActorPhysics.addQueued(target, 2);
					}
				}else if(target.boostTimer < 60 && GameUtils.nextRandom(10000) < target.chanceBerserk){
					ActorPhysics.tryStartHold(target, 120);
					ActorPhysics.addQueued(target, 0);
				}
			}else{
				// On a kill, attacker kinds 24 and 29 may start a hold on themselves for 120 +
				// skillBonus * 30 frames.
				if(unit.kind == 24 && GameUtils.nextRandom(100) < unit.count){
					if(ActorPhysics.tryStartHold(unit, 120+(unit.skillBonus*30))){
						ActorPhysics.setNameFromTable(unit);
					}
				}else if(unit.kind == 29 && GameUtils.nextRandom(100) < unit.count
						&& ActorPhysics.tryStartHold(unit, 120+(unit.skillBonus*30))){
					ActorPhysics.setLabelFromTable(unit, 0);
				}
			}
			// burning hit: damage over time that can spread to nearby units
			if(unit.kind == 25 || unit.kind == 33){
				// Kinds 25 and 33 set the target burning even on a kill; updateTimers ticks it and
				// passes it on with chain 3.
				target.lightningTimer = ue.lightningEffect.count-1;
				target.lightningCooldown = target.lightningCooldown+120;
				target.lightningChain = 3;
				target.flashTimer = 80;
				// Burn damage is this hit times count / 450 plus skillBonus * 10%: 450 with count
				// 20 gives 20, or 22 with skillBonus 1.
				target.lightningDamage = atkHitPoint*unit.count/450.0F;
				target.lightningDamage += target.lightningDamage*(unit.skillBonus*10)/100.0F;
			}
		}
	}
	/**
	 * Applies one skill hit from a StageState to unit index unit or to the wall (10000), ending
	 * with a shot at addX, addY. It follows dealDamage's order with skill fields in place of the
	 * attacker's: skill.kills is tested against the same numbers as unit kinds, hitCount doubles
	 * damage and rangedDefense replaces defenseRate.
	 */
	public void applySkillDamage(StageState skill, int unit, float addX, float addY){
		float baseValue = ActorPhysics.scaleByModifier(skill.lives, skill.elapsed, skill.speed);
		if(unit == 10000){
			// kills 28 adds (wave + slotTotal) * 100 flat against the wall; wave 5 and slotTotal 1
			// add 600.
			if(skill.kills == 28){
				baseValue += (float)(skill.wave*100+skill.slotTotal*100);
			}
			if(skill.hitCount > 0){
				baseValue = baseValue*2;
			}
			// battleParams[0] is the wall's cut for skills on a 10000 scale, with a floor of 1.
			baseValue = baseValue - (WarScene.battleParams[0]*baseValue)/10000.0F;
			if(baseValue < 1){
				baseValue = 1;
			}
			ws.addProgress(baseValue);
			if(skill.muted){
				ws.fleet.addEffect(8, addX, GameConfig.screenHeight+addY, (int)baseValue);
			}
		}else{
			ActorState unitA = ue.units[unit];
			// Push by skill.stars, then a slowChance percent chance of a 120-frame setBoost.
			ActorPhysics.addPushForce(unitA, skill.stars);
			if(GameUtils.nextRandom(100) < skill.slowChance){
				ActorPhysics.setBoost(unitA, 120);
			}
			if(!unitA.isEnemy && unitA.groupType < 3){
				if(unitA.facingLeft){
					baseValue = baseValue - pointHit[1]*baseValue;
				}else{
					baseValue = baseValue - pointHit[0]*baseValue;
				}
			}
			boolean crit = false;
			if(skill.kills == 5 && unitA.isEnemy){
				baseValue += (skill.wave*baseValue)/100.0F;
				crit = true;
			}
			// Generals take half unless skill.muted is set; muted also allows the damage numbers
			// below.
			if(unitA.isEnemy && !skill.muted){
				baseValue = baseValue * 0.5f;
			}
			// enemyCount and tileCount are bonuses against generals and soldiers on a 10000 scale.
			if(unitA.isEnemy){
				baseValue = baseValue + (skill.enemyCount*baseValue)/10000.0F;
			}else{
				baseValue = baseValue + (skill.tileCount*baseValue)/10000.0F;
			}
			if(skill.kills == 28){
				// kills 28 adds a share of max life, (wave * 100 + slotTotal * 100) / 10000: wave
				// 5 and slotTotal 1 add 6% of max life, and boss types take 30% of that.
				float over = (unitA.offsets[1]*(skill.wave*100+skill.slotTotal*100))/10000.0F;
				if(ActorPhysics.isTypeEight(unitA) || ActorPhysics.isTypeSeven(unitA) || ActorPhysics.isTypeNine(unitA))
					over = over*0.3f;
				baseValue += over;
			}
			if(skill.hitCount > 0){
				baseValue = baseValue * 2;
				crit = true;
			}
			// rangedDefense on a 10000 scale, then armor, floor 1: 1000 with rangedDefense 2500
			// and armor 10 leaves 740.
			baseValue = baseValue - (unitA.rangedDefense*baseValue)/10000.0F - unitA.armor;
			if(!unitA.facingLeft)
				baseValue -= (float)Luck.getBonus(7);
			if(baseValue < 1){
				baseValue = 1;
			}
			if(unitA.kind == 30 &&
					GameUtils.nextRandom(100) < unitA.index+(unitA.skillBonus*3)){
				ActorPhysics.setLabelFromTable(unitA, 1);
				return;
			}
			// skill.paused picks effect 9 or 7, otherwise 8 or 6, by whether the hit was critical.
			if(skill.muted && unitA.holdTimer <= 0){
				if(crit){
					if(skill.paused){
						ws.fleet.addEffect(9, unitA.sizes[0], unitA.sizes[1] - 40, (int)baseValue);
					}else{
						ws.fleet.addEffect(8, unitA.sizes[0], unitA.sizes[1] - 40, (int)baseValue);
					}
				}else{
					if(skill.paused){
						ws.fleet.addEffect(7, unitA.sizes[0], unitA.sizes[1] - 40, (int)baseValue);
					}else{
						ws.fleet.addEffect(6, unitA.sizes[0], unitA.sizes[1] - 40, (int)baseValue);
					}
				}
			}
			// On survivors: setBoost for skill.coins, setStun for procDuration, addDamage for
			// effectDuration, otherwise the kills 23 stun on level-0 generals, which names unit
			// skill.score when it is 0 or more. Target reactions follow as in dealDamage.
			if(!takeDamage(unitA, baseValue, 3)){
				if(skill.coins > 0){
					ActorPhysics.setBoost(unitA, skill.coins);
				}
				if(skill.procDuration > 0){
					ActorPhysics.setStun(unitA, skill.procDuration, GameUtils.nextRandom(10000));
				}
				if(skill.effectDuration > 0){
					ActorPhysics.addDamage(unitA, skill.effectDuration, GameUtils.nextRandom(10000));
				}else if(skill.kills == 23 && unitA.isEnemy && unitA.level == 0 &&
						GameUtils.nextRandom(100) < (skill.wave + (skill.slotTotal*3))){
					ActorPhysics.setStun(unitA, 120, GameUtils.nextRandom(10000));
					if(skill.score >= 0)
						ActorPhysics.setNameFromTable(ue.units[skill.score]);
				}
				if(unitA.kind == 15 &&
						GameUtils.nextRandom(100) < unitA.count){
					if(ActorPhysics.tryStartHold(unitA, 120)){
						ActorPhysics.setNameFromTable(unitA);
					}
				}else if(unitA.boostTimer < 60 && unitA.kind == 32 &&
						GameUtils.nextRandom(100) < unitA.count){
					if(ActorPhysics.tryStartHold(unitA, 120+(unitA.skillBonus*30))){
						ActorPhysics.setLabelFromTable(unitA, 0);
					}
				}else if(unitA.kind == 19 &&
						GameUtils.nextRandom(100) < unitA.count + (skill.slotTotal*2)){
					if(ActorPhysics.tryStartHoldNeg(unitA, 240)){
						ActorPhysics.setNameFromTable(unitA);
					}
				}else if(unitA.holdTimer < 60 && unitA.kind == 38 &&
						GameUtils.nextRandom(100) < unitA.count + (skill.slotTotal*3)
						&& ActorPhysics.tryStartHoldNeg(unitA, 240)){
					ActorPhysics.setLabelFromTable(unitA, 0);
				}
				if(unitA.holdTimer < 60 && GameUtils.nextRandom(10000) < unitA.chanceShield){
					if(ActorPhysics.tryStartHoldNeg(unitA, 240)){
						ActorPhysics.addQueued(unitA, 2);
					}
				}else if(unitA.boostTimer < 60 && GameUtils.nextRandom(10000) < unitA.chanceBerserk
						&& ActorPhysics.tryStartHold(unitA, 120)){
					ActorPhysics.addQueued(unitA, 0);
				}
			}
		}
		// Skipped when a kind 30 dodge returned early.
		ws.fleet.addShot(0, addX, GameConfig.screenHeight+addY, 0, 0);
	}
	/**
	 * Pushes the unit by skill.stars and passes the scaled value to takeDamage with type 4, halved
	 * for soldiers of groups 0 to 2; effect 9 shows only while the unit is not holding. Shots use
	 * skill.volume and ws.fleet.pressure, with an extra pressure * 2 shot for generals. Always
	 * returns false.
	 */
	public boolean applySkillHeal(StageState skill, int unit, float addX, float addY){
		ActorState unitA = ue.units[unit];
		ActorPhysics.addPushForce(unitA, skill.stars);
		float baseValue = ActorPhysics.scaleByModifier(skill.lives, skill.elapsed, skill.speed);
		if(!unitA.isEnemy && unitA.groupType <= 2){
			baseValue = baseValue/2.0F;
		}
		if(unitA.holdTimer > 0){
			takeDamage(unitA, baseValue, 4);
		}else{
			ws.fleet.addEffect(9, unitA.sizes[0], unitA.sizes[1] - 40, (int)baseValue);
			takeDamage(unitA, baseValue, 4);
		}
		ws.fleet.addShot(0, addX, addY, (int)skill.volume, 0);
		if(unitA.isEnemy){
			ws.fleet.addShot(3, unitA.sizes[0], unitA.sizes[1] + 40, (int)ws.fleet.pressure*2, -1);
		}
		ws.fleet.addShot(3, unitA.sizes[0], unitA.sizes[1] + 40, (int)ws.fleet.pressure, -1);
		return false;
	}
	/**
	 * Deals scaleByModifier(-1, -1, amount) to wall progress (10000) or to a unit with a fixed 0.2
	 * push and a type 3 kill.
	 */
	public void applyDirectDamage(float targetX, float addY, int unit, float amount){
		float baseValue = ActorPhysics.scaleByModifier(-1, -1.0F, amount);
		if(unit == 10000){
			ws.addProgress(baseValue);
		}else{
			ActorState unitA = ue.units[unit];
			ActorPhysics.addPushForce(unitA, 0.2f);
			takeDamage(unitA, baseValue, 3);
			if(ActorPhysics.isTypeSix(unitA)){
				// Type-six units pass half the damage as a shot value, or half of what their life
				// absorbed if they died: amount 100 leaving life at -30 gives (100 - 30) / 2 = 35.
				int num = (int)amount/2;
				if(unitA.offsets[0] <= 0){
					num = (int)(amount + unitA.offsets[0])/2;
				}
				ws.fleet.addShot(0, targetX, GameConfig.screenHeight+addY, num, -1);
			}
		}
		ws.fleet.addShot(0, targetX, addY, 0, 0);
	}

	/**
	 * Draws the volley for 33 frames after selectVolleyTargets: each slot with x above -9999 draws
	 * effRakki there, frames 0 to 32 for variant 0 and 33 to 65 for variant 1, then effRakkiKyori
	 * goes back to -1.
	 */
	private void drawVolleyEffect(){
		if(effRakkiKyori < 0) return;
		if(effRakkiKyori < 33){
			for(int i=0;i<4;i++){
				if(volleyX[i] > -9999.0F){
					int variant = 5+i;
					if(volleyX[variant] == 0.0F){
						g.drawAnimation(effRakki, volleyX[i], GameConfig.screenHeight+330, 1.5F, effRakkiKyori);
					}else if(volleyX[variant] == 1.0F){
						g.drawAnimation(effRakki, volleyX[i], GameConfig.screenHeight+330, 1.5F, effRakkiKyori+33);
					}
				}
			}
		}
		if(++effRakkiKyori >= 33){
			effRakkiKyori = -1;
		}
	}

	/**
	 * Clips to the screen and draws each unit with its actor overlay and speech in three
	 * state-ordered passes; state 7 shares the top pass with state 5, the volley goes over all
	 * units, and the clip is reset after.
	 */
	public void draw(){
		g.setClip(0, 0, originX, GameConfig.screenHeight);
		// flying units first, then regular ones, skill casters on top
		for(int i=0;i<ue.unitCount;i++){
			if(ue.units[i].state == 4){
				ue.drawUnit(ue.units[i]);
				ws.fleet.drawActor(ue.units[i]);
				ue.drawSpeech(ue.units[i]);
			}
		}
		for(int i=0;i<ue.unitCount;i++){
			if(ue.units[i].state != 5 && ue.units[i].state != 7 && ue.units[i].state != 4){
				ue.drawUnit(ue.units[i]);
				ws.fleet.drawActor(ue.units[i]);
				ue.drawSpeech(ue.units[i]);
			}
		}
		for(int i=0;i<ue.unitCount;i++){
			if(ue.units[i].state == 5 || ue.units[i].state == 7){
				ue.drawUnit(ue.units[i]);
				ws.fleet.drawActor(ue.units[i]);
				ue.drawSpeech(ue.units[i]);
			}
		}
		drawVolleyEffect();
		g.resetViewRect();
	}

	/**
	 * type 0 is played when a projectile fires and type 1 on a melee hit; the sound depends on
	 * soundType, unlisted values stay silent, and type-seven units make no melee-hit sound.
	 */
	public void playSound(ActorState unit, int type){
		switch (type){
		case 0:
			switch (unit.soundType){
			case 0:
				Sound.PlayEffSnd(24);
				break;
			case 1:
				Sound.PlayEffSnd(44);
				break;
			case 2:
				Sound.PlayEffSnd(31);
				break;
			case 3:
				Sound.PlayEffSnd(27);
				break;
			case 4:
				Sound.PlayEffSnd(32);
				break;
			}
			break;
		case 1:
			if(!ActorPhysics.isTypeSeven(unit)){
				switch (unit.soundType){
				case 0:
					Sound.PlayEffSnd(22 + GameUtils.nextRandom(2));
					break;
				case 2:
					Sound.PlayEffSnd(28 + GameUtils.nextRandom(3));
					break;
				case 3:
					Sound.PlayEffSnd(31);
					break;
				}
			}
			break;
		}
	}

	/**
	 * State 0: lets an airborne unit fall, animates it and counts stateTimer down by k * 1.5 per
	 * frame; at 0 the unit enters state 1 and chooseTarget may turn that straight into an attack.
	 */
	private void updateWalking(int index){
		ActorState unit = ue.units[index];
		float k = 1;
		// k is 0 while falling, so the wait pauses until landing; gravity adds 0.8 to velocityY
		// per frame.
		if(unit.posY < 0){
			unit.posY = unit.posY + unit.velocityY;
			unit.velocityY = unit.velocityY + 0.8f;
			if(unit.posY >= 0){
				unit.posY = 0;
				k = 1;
			}else{
				k = 0;
			}
		}

		ActorPhysics.advanceFrame(unit, 1.0F, true);
		int r = ActorPhysics.applyMotion(unit, false);

		// When applyMotion returns 0, non-boss units show their stand frame.
		if(r == 0 &&
				!ActorPhysics.isTypeSeven(unit) &&
				!ActorPhysics.isTypeEight(unit) &&
				!ActorPhysics.isTypeNine(unit)){
			unit.drawFrame = unit.standFrame;
		}else{
			unit.drawFrame = (int)unit.frame;
		}
		// k sets the countdown speed: +4 while boosted, + pointLif for group 1 soldiers, plus Luck
		// percents. A wait of 60 takes 40 frames at k 1 and 8 frames at k 5.
		if(unit.boostTimer > 0){
			k += 4;
		}
		if(!unit.isEnemy && unit.groupType == 1){
			if(unit.facingLeft){
				k += pointLif[1];
			}else{
				k += pointLif[0];
			}
		}
		if(!unit.isEnemy && !unit.facingLeft && unit.groupType <= 2)
			k += (Luck.getBonus(1)*k)/100;
		if((ActorPhysics.isTypeSeven(unit)) ||
				ActorPhysics.isTypeEight(unit)||
				ActorPhysics.isTypeNine(unit)){
			k += (Luck.getBonus(24)*k)/100;
		}
		unit.stateTimer = unit.stateTimer - k*1.5f;
		if(unit.stateTimer <= 0){
			setAction(unit, 1, 0);
			chooseTarget(index);
		}
	}

	// returns true when the unit has left the field and must be removed
	private boolean updateRanged(int index){
		ActorState unit = ue.units[index];
		// State 1: animation and motion rate grow with speed, so speed 10 gives k3 = 3; stage 70
		// adds Luck.getBonus(2) percent for units with facingLeft false.
		float k3 = 1 + unit.speed/5.0F;
		if(unit.posY < 0){
			unit.posY = unit.posY + unit.velocityY;
			unit.velocityY = unit.velocityY + 0.8f;
			if(unit.posY >= 0){
				unit.posY = 0;
			}
		}
		if(GameView.stageNumber == 70 && !unit.facingLeft){
			k3 += (Luck.getBonus(2)*k3)/100;
		}
		ActorPhysics.advanceFrame(unit, k3, true);
		int r = ActorPhysics.applyMotion(unit, true);
		// When applyMotion returns 1, type seven and eight units shove nearby opponents without
		// damage (impact 5 within 220 px, impact 4 within 90 px), then every unit looks for a
		// target.
		if(r == 1){
			if(ActorPhysics.isTypeSeven(unit)){
				hitUnitsInArea(unit.facingLeft, unit.posX, 5.0F, -1, 0.0F, 220.0F, 0);
			}else if(ActorPhysics.isTypeEight(unit)){
				hitUnitsInArea(unit.facingLeft, unit.posX, 4.0F, -1, 0.0F, 90.0F, 0);
			}
			chooseTarget(index);
		}else{
			if(!ActorPhysics.isTypeSeven(unit) &&
					!ActorPhysics.isTypeEight(unit) &&
					!ActorPhysics.isTypeNine(unit)){
				unit.frame = unit.standFrame;
			}else{
				unit.drawFrame = (int)unit.frame;
			}
		}
		// A facingLeft unit past x -20 triggers ws.fleet.addGold and is removed by update().
		if(unit.facingLeft && unit.posX < -20){
			ws.fleet.addGold(unit.isEnemy);
			return true;
		}
		return false;
	}

	/**
	 * State 2: plays one frame of an attack. Healers only animate, rank 1 units fire projectiles
	 * through ee.fire at the frames in slots, others deal melee damage at queued events. At the
	 * end the animation repeats for attackCount, or the unit waits in state 0.
	 */
	private void updateAttacking(int index){
		boolean isPj;
		ActorState unit = ue.units[index];
		if(unit.stunTimer > 0) return;
		if(unit.stagger[0] > 0) return;
		ActorPhysics.applyMotion(unit, false);
		// The heal itself was started in chooseTarget; at the end the healer waits attackDelay.
		if(!unit.isEnemy && unit.groupType == 5){
			isPj = ActorPhysics.advanceFrame(unit, unit.attackSpeed, false);
			if(isPj){
				setAction(unit, 0, unit.attackDelay);
			}
		}else if(unit.rank == 1){
			// Up to three fire frames in slots, where a negative entry ends the list; the call
			// gets the slot frame minus 1, and type-eight units use mode 2 with no sound.
			if(unit.eventIndex < 3
					&& unit.slots[unit.eventIndex] >= 0
					&& unit.frame >= unit.slots[unit.eventIndex]){
				if(ActorPhysics.isTypeEight(unit)){
					ee.fire(unit, (unit.slots[unit.eventIndex] - 1), 2, index);
				}else{
					ee.fire(unit, (unit.slots[unit.eventIndex] - 1), 0, index);
					playSound(unit, 0);
				}
				unit.eventIndex++;
				// Each shot or melee hit can proc kind 27 (a 120-frame hold) or kind 30 (60 off
				// the skill gauge).
				if(unit.kind == 27){
					if(GameUtils.nextRandom(100) < unit.count+(unit.skillBonus*3)){
						ActorPhysics.tryStartHold(unit, 120);
						ActorPhysics.setNameFromTable(unit);
					}
				}else if(unit.kind == 30 &&
						GameUtils.nextRandom(100) < unit.count+(unit.skillBonus*2)){
					unit.skillGauge[0] -=60;
					ActorPhysics.setLabelFromTable(unit, 0);
				}
			}
			// A double attack plays at twice the speed; Luck percents apply to units with
			// facingLeft false.
			float k4 = 1;
			if(unit.attackCount > 1) k4 = 2;
			if(!unit.facingLeft){
				if(!unit.isEnemy){
					if(unit.groupType <= 2)
						k4 += (Luck.getBonus(1)*k4)/100;
				}else
					k4 += (Luck.getBonus(3)*k4)/100;
				if((ActorPhysics.isTypeSeven(unit)) ||
						ActorPhysics.isTypeEight(unit)||
						ActorPhysics.isTypeNine(unit))
					k4 += (Luck.getBonus(24)*k4)/100;
			}
			isPj = ActorPhysics.advanceFrame(unit, k4, false);
			if(isPj){
				// fire a shot the animation skipped past
				if(unit.eventIndex < 3
						&& unit.slots[unit.eventIndex] >= 0
						&& (unit.frame >= unit.slots[unit.eventIndex]
						|| unit.frame < 0.0F)){
					if(ActorPhysics.isTypeEight(unit)){
						ee.fire(unit, (unit.slots[unit.eventIndex] - 1), 2, index);
					}else{
						ee.fire(unit, (unit.slots[unit.eventIndex] - 1), 0, index);
						playSound(unit,0);
					}
					if(unit.kind == 27){
						if(GameUtils.nextRandom(100) < unit.count+(unit.skillBonus*3)){
							ActorPhysics.tryStartHold(unit, 120);
							ActorPhysics.setNameFromTable(unit);
						}
					}else if(unit.kind == 30 &&
							GameUtils.nextRandom(100) < unit.count+(unit.skillBonus*2)){
						unit.skillGauge[0] -=60;
						ActorPhysics.setLabelFromTable(unit, 0);
					}
				}

				// Remaining repeats restart the animation and the fire list.
				if(unit.attackCount > 1){
					unit.attackCount--;
					unit.frame = unit.frameStart;
					unit.eventIndex = 0;
				}else{
					// chanceDoubleAttack, rolled against 10000, skips the wait; otherwise the wait
					// is attackDelay minus the animation length, so attackDelay 90 with frames 40
					// to 60 waits 70 and the cycle stays near 90.
					int rn = GameUtils.nextRandom(10000);
					if(rn < unit.chanceDoubleAttack){
						setAction(unit, 0, 0);
						ActorPhysics.addQueued(unit, 5);
					}else{
						int num2 = unit.attackDelay;
						setAction(unit, 0, num2-(unit.frameEnd-unit.frameStart));
					}
				}
			}
		}else{
			// Melee: nextEvent gives a hit number above 0 when one is due; if none fired this
			// frame, peekEvent is checked when the animation ends.
			int queued = ActorPhysics.nextEvent(unit);
			if(queued > 0){
				dealDamage(unit, queued);
				playSound(unit,1);
				if(unit.kind == 27){
					if(GameUtils.nextRandom(100) < unit.count+(unit.skillBonus*3)){
						ActorPhysics.tryStartHold(unit, 120);
						ActorPhysics.setNameFromTable(unit);
					}
				}else if(unit.kind == 30 &&
						GameUtils.nextRandom(100) < unit.count+(unit.skillBonus*2)){
					unit.skillGauge[0] -=60;
					ActorPhysics.setLabelFromTable(unit, 0);
				}
			}

			float k2 = unit.attackSpeed;
			if(!unit.facingLeft){
				if(!unit.isEnemy){
					k2 += (Luck.getBonus(1)*k2)/100;
				}else
					k2 += (Luck.getBonus(3)*k2)/100;
				if((ActorPhysics.isTypeSeven(unit)) ||
						ActorPhysics.isTypeEight(unit)||
						ActorPhysics.isTypeNine(unit)){
					k2 += (Luck.getBonus(24)*k2)/100;
				}
			}
			isPj = ActorPhysics.advanceFrame(unit, k2, false);
			if(isPj){
				if(queued == 0){
					queued = ActorPhysics.peekEvent(unit);
					if(queued > 0){
						dealDamage(unit, queued);
						playSound(unit,1);
						if(unit.kind == 27){
							if(GameUtils.nextRandom(100) < unit.count+(unit.skillBonus*3)){
								ActorPhysics.tryStartHold(unit, 120);
								ActorPhysics.setNameFromTable(unit);
							}
						}else if(unit.kind == 30 &&
								GameUtils.nextRandom(100) < unit.count+(unit.skillBonus*2)){
							unit.skillGauge[0] -=60;
							ActorPhysics.setLabelFromTable(unit, 0);
						}
					}
				}
				if(unit.attackCount > 1){
					unit.attackCount--;
					unit.frame = unit.frameStart;
					unit.eventIndex = 0;
				}else{
					// A push-free kind 1 hit (skillTimer 1) returns to state 0 with no wait.
					if(unit.kind == 1 && unit.skillTimer == 1){
						setAction(unit, 0, 0);
					}else{
						int rn = GameUtils.nextRandom(10000);
						if(rn < unit.chanceDoubleAttack){
							setAction(unit, 0, 0);
							ActorPhysics.addQueued(unit, 6);
						}else{
							int num2 = unit.attackDelay;
							setAction(unit, 0, num2-(unit.frameEnd-unit.frameStart));
						}
					}
				}
			}
		}
	}

	// returns true when the dead unit must be removed
	private boolean updateDying(int index){
		ActorState unit = ue.units[index];
		ActorPhysics.applyMotion(unit, false);
		if(unit.posY < 0){
			unit.posY = unit.posY + unit.velocityY;
			unit.velocityY = unit.velocityY + 0.8f;
			if(unit.posY >= 0){
				unit.posY = 0;
			}
		}
		// stateTimer starts at 100 from takeDamage, so removal or revival comes 100 frames after
		// death.
		unit.stateTimer -= 1.0F;
		if(!(unit.stateTimer <= 0)) return false;
		if(unit.reviveAmount > 0){
			// state is set to 0 first because setAction ignores units in state 3. The unit returns
			// with reviveAmount percent of max life (50 of 1000 gives 500) and a 120-frame
			// tryStartHoldNeg.
			unit.state = 0;
			unit.offsets[0] = (unit.offsets[1]*unit.reviveAmount)/100.0F;
			unit.reviveAmount = 0;
			setAction(unit, 0, 0);
			ActorPhysics.tryStartHoldNeg(unit, 120);
			return false;
		}
		return true;
	}

	// returns true when the unit has fallen off the screen and must be removed
	private boolean updateFlying(int index){
		ActorState unit = ue.units[index];
		ActorPhysics.advanceFrame(unit, 1.0F, true);
		unit.posX = unit.posX - unit.velocityX;
		unit.posY = unit.posY + unit.velocityY;
		unit.velocityY = unit.velocityY + unit.gravity;
		// Each frame adds the launch gravity plus a fixed 0.4, so every launch comes down;
		// stateTimer counts up to 100.
		unit.velocityY = unit.velocityY + 0.4f;
		if(unit.stateTimer < 100){
			unit.stateTimer = unit.stateTimer + 1;
		}
		// Removed once 100 px below the bottom of the screen.
		return unit.posY >= GameConfig.screenHeight+100;
	}

	/**
	 * State 5: GameView.enemySlots[sheetIndex][i] gives for each hit index the value passed to
	 * ue.hitArea ([1]), an offset ([2]) and a width ([3]); afterwards the general waits
	 * attackDelay.
	 */
	private void updateCasting(int index){
		ActorState unit = ue.units[index];
		if(unit.stunTimer > 0) return;
		if(unit.stagger[0] > 0) return;
		int i = ActorPhysics.nextReadyIndex(unit);
		if(i >= 0){
			float effY = GameView.enemySlots[unit.sheetIndex][i][3];
			// The box starts offset px ahead for facingLeft units and ends offset px behind
			// otherwise: posX 500, offset 50, width 100 gives x 550 or 350.
			float effX = unit.facingLeft ?
					unit.posX + GameView.enemySlots[unit.sheetIndex][i][2]
					: unit.posX - GameView.enemySlots[unit.sheetIndex][i][2] - effY;
			ue.hitArea(index, effX, effY, GameView.enemySlots[unit.sheetIndex][i][1]);
		}
		unit.skillFrame++;
		if(ActorPhysics.advanceFrame(unit, 1.0F, true)){
			// If no hit was due this frame, currentIndex supplies the last one as the animation
			// ends.
			if(i < 0){
				i = ActorPhysics.currentIndex(unit);

				if(i >= 0){
					float effY = GameView.enemySlots[unit.sheetIndex][i][3];
					float effX = unit.facingLeft ?
							unit.posX + GameView.enemySlots[unit.sheetIndex][i][2]
							: unit.posX - GameView.enemySlots[unit.sheetIndex][i][2] - effY;
					ue.hitArea(index, effX, effY, GameView.enemySlots[unit.sheetIndex][i][1]);
				}

			}
			setAction(unit, 0, unit.attackDelay);
		}
	}

	/**
	 * State 6: applies gravity until landing. Landing faster than 20 bounces again via setAction 6
	 * with impact * 4, lifting by impact * 0.4, and adds impact / 2 to the shake: landing at 25
	 * gives shake +12.5 and a new upward speed of 10. Slower landings return to state 0.
	 */
	private void updateKnockback(int index){
		ActorState unit = ue.units[index];
		unit.posY = unit.posY + unit.velocityY;
		unit.velocityY = unit.velocityY + 0.8f;
		ActorPhysics.applyMotion(unit, false);
		if(unit.posY >= 0){
			unit.posY = 0;
			if(unit.velocityY > 20){
				float impact = unit.velocityY;
				unit.velocityY = 0.0F;
				BattleController.shakeAmount += impact/2.0F;
				setAction(unit, 6, (int) (impact*4.0F));
			}else{
				unit.velocityY = 0.0F;
				setAction(unit, 0, 0);
			}
		}
	}

	/**
	 * State 7: velocityY grows by half each frame, from 5 to 7.5, 11.25 and on. On the first
	 * landing frame (stateTimer 0) it shakes the screen and pushes opponents across the whole
	 * screen width, then holds until stateTimer reaches insertEffect.count and returns to state 0.
	 */
	private void updateCharge(int index){
		ActorState unit = ue.units[index];
		unit.posY = unit.posY + unit.velocityY;
		unit.velocityY = unit.velocityY*1.5f;
		if(unit.posY >= 0){
			unit.posY = 0;
			unit.velocityY = 0.0F;
			if(unit.stateTimer == 0){
				Sound.PlayEffSnd(18);
				BattleController.shakeAmount = 80;
				float b = unit.typeId;
				// power is typeId * 0.8 below 9; facingLeft units push with 22 * power / 10, so
				// typeId 5 gives 8.8, the others always 22.
				float power = b < 9f ? b*0.8f : b;
				float range = unit.facingLeft ? 22f*power/10f : 22f;
				hitUnitsInArea(unit.facingLeft, unit.posX, range, index, 0.0F, originX, 0);
			}
			if((unit.stateTimer += 1.0F) >= ue.insertEffect.count){
				setAction(unit, 0, 0);
				Sound.PlayEffSnd(67+GameView.unitsPerArea+unit.groupType);
			}
		}
	}

	/**
	 * Per-frame upkeep run for each unit before its state handler: burn damage and chaining,
	 * cooldowns, stagger and stun, the general's gauge, animation-2 life gain, the death check,
	 * label and scale easing, periodic kind skills and the ActorPhysics queue.
	 */
	private void updateTimers(int index){
		ActorState unit = ue.units[index];
		float f1 = 0.5F;
		if(unit.lightningTimer >= 0){
			unit.lightningTimer--;
			// The chain step happens once, 10 frames into the burn, and only while chain steps
			// remain.
			if(unit.lightningTimer == (ue.lightningEffect.count-10)
					&& unit.lightningChain > 0){
				linkNearestUnit(index);
			}
			if((unit.lightningTimer % 6) == 0){
				// Every 6 frames the burn deals lightningDamage times the remaining fraction: 22
				// over 30 frames deals 17 at timer 24 and 4 at timer 6; dead units skip it.
				int damage = (int)(unit.lightningDamage*unit.lightningTimer/ue.lightningEffect.count);
				if(unit.state != 3){
					takeDamage(unit, (float)damage, 3);
					unit.hitGlow = 90;
					ActorPhysics.addPushForce(unit, 0.5f);
				}
			}
		}
		if(unit.lightningCooldown > 0){
			unit.lightningCooldown--;
		}
		if(unit.hitGlow > 0){
			unit.hitGlow--;
		}
		// The block up to the death check is skipped for states 3 and 4.
		if(unit.state != 3 && unit.state != 4){
			if(unit.stagger[0] > 0){
				unit.stagger[0]--;
				unit.stagger[1]++;
				// stagger[1] counts up while stagger[0] counts down, capped at 47.
				if(unit.stagger[1] >= 47){
					unit.stagger[1] = 47;
				}
			}
			if(unit.stunTimer > 0){
				unit.stunTimer--;
			}
			// Generals drain the gauge by 0.5 per frame down to -200, plus Luck.getBonus(44)
			// percent of that for units with facingLeft false. Gauge 300 hits 0 after 600 frames,
			// when chooseTarget starts counting enemies, and -120 after 840.
			if(unit.isEnemy && unit.skillGauge[0] > -200){
				float f = !unit.facingLeft ? 0.5f + Luck.getBonus(44)*0.5f/100.0F : f1;
				unit.skillGauge[0] -= f;
			}
			// While animId is 2, animSpeed is added to life each frame, capped at max, until
			// animFrame reaches animEnd.
			if(unit.animId != -1){
				unit.animFrame++;
				if(unit.animFrame >= unit.animEnd){
					unit.animId = -1;
				}else{
					if(unit.animId == 2){
						unit.offsets[0] = unit.offsets[0] + unit.animSpeed;
						if(unit.offsets[0] > unit.offsets[1]){
							unit.offsets[0] = unit.offsets[1];
						}
						unit.hpBarTimer = 120;
					}
				}
			}
			// Any unit at 0 life or less here dies with a 100-frame delay.
			if(unit.offsets[0] <= 0){
				setAction(unit, 3, 100);
			}
		}
		// hpBarTimer counts down only while GameView.playerInfo.flags[3] is 0.
		if(GameView.playerInfo.flags[3] == 0 && unit.hpBarTimer > 0){
			unit.hpBarTimer--;
		}
		if(unit.flashTimer > 0){
			unit.flashTimer--;
		}
		if(unit.boostTimer > 0){
			unit.boostTimer -= 1.0F;
		}
		// holdTimer floors at -600; only values above 0 make takeDamage ignore hits.
		if(unit.holdTimer > -600){
			unit.holdTimer--;
		}
		if(unit.boostLevel > 0){
			unit.boostLevel--;
		}
		// Label: state 0 eases labelTime toward 1 by a fifth of the gap once the unit is left of
		// originX - 100 or has started, state 1 holds for labelH frames or until death, state 2
		// shrinks it by a third per frame until 0.3, then -1 ends it.
		switch(unit.labelPos){
		case 0:
			if(!(unit.posX < originX-100)
					&& !(unit.labelTime > 0.0F)){
				break;
			}
			unit.labelTime = unit.labelTime + (1-unit.labelTime)/5;
			if(unit.labelTime >= 0.99f){
				unit.labelPos = 1;
			}
			break;
		case 1:
			unit.labelH--;
			if(!(unit.labelH > 0)
					|| (unit.state == 3|| unit.state == 4)){
				unit.labelPos = 2;
			}
			break;
		case 2:
			unit.labelTime = unit.labelTime - unit.labelTime/3;
			if(unit.labelTime <= 0.3f){
				unit.labelPos = -1;
			}
			break;
		}
		// drawScale eases up toward targetScale by 1/30 of the gap and snaps within 0.005; it
		// never eases down.
		if(unit.drawScale < unit.targetScale){
			unit.drawScale = unit.drawScale + (unit.targetScale - unit.drawScale)/30;
			if((unit.targetScale - unit.drawScale) < 0.005f){
				unit.drawScale = unit.targetScale;
			}
		}
		switch(unit.kind){
		case 17:
			unit.skillTimer++;
			// Kind 17 adds a group 1 soldier at the side's formation level every count * 60
			// frames; kinds 18 and 22 add groups 2 and 0 with skillBonus * 30 off, so count 10 and
			// skillBonus 2 give 540. update() rereads ue.unitCount, so new units move this frame.
			if(unit.skillTimer >= unit.count*60){
				unit.skillTimer = 0;
				if(unit.facingLeft){
					addUnit(1, ws.formation[1][1], true, false, -1);
				}else{
					addUnit(1, ws.formation[0][1], false, false, -1);
				}
				ActorPhysics.setNameFromTable(unit);
				ue.positionNewUnit();
			}
			break;
		case 18:
			unit.skillTimer++;
			if(unit.skillTimer >= unit.count*60-(unit.skillBonus*30)){
				unit.skillTimer = 0;
				if(unit.facingLeft){
					addUnit(2, ws.formation[1][2], true, false, -1);
				}else{
					addUnit(2, ws.formation[0][2], false, false, -1);
				}
				ActorPhysics.setNameFromTable(unit);
				ue.positionNewUnit();
			}
			break;
		case 22:
			unit.skillTimer++;
			if(unit.skillTimer >= unit.count*60-(unit.skillBonus*30)){
				unit.skillTimer = 0;
				if(unit.facingLeft){
					addUnit(0, ws.formation[1][0], true, false, -1);
				}else{
					addUnit(0, ws.formation[0][0], false, false, -1);
				}
				ActorPhysics.setNameFromTable(unit);
				ue.positionNewUnit();
			}
			break;
		case 34:
			// periodically guards a random allied general
			unit.skillTimer++;
			// Kind 34 picks one of the i2 allied generals with boostTimer 0 or less by
			// nextRandom(100) % i2 and starts a 180-frame hold on it; setting i1 to unitCount
			// stops the scan at the pick.
			if(unit.skillTimer >= unit.count*60-(unit.skillBonus*60)){
				unit.skillTimer = 0;
				int i2 = 0;
				for(int i=0;i<ue.unitCount;i++){
					if(!ue.units[i].isEnemy) continue;
					if(unit.facingLeft != ue.units[i].facingLeft) continue;
					if(ue.units[i].boostTimer <= 0) i2++;
				}
				if(i2 > 0){
					int r = GameUtils.nextRandom(100)%i2;
					i2 = 0;
					for(int i1=0;i1<ue.unitCount;i1++){
						if(!ue.units[i1].isEnemy) continue;
						if(unit.facingLeft != ue.units[i1].facingLeft) continue;
						if(ue.units[i1].boostTimer <= 0){
							if(r == i2){
								ActorPhysics.tryStartHold(ue.units[i1], 180);
								ActorPhysics.setLabelFromTable(unit, 0);
								i1 = ue.unitCount;
							}
							i2++;
						}
					}
				}
			}
			// and clears the hold of one enemy general
			unit.secondTimer++;
			// Second timer at index * 60 - skillBonus * 60 frames: clears holdTimer on the first
			// opposing general that holds, or retries 60 frames later if none does.
			if(unit.secondTimer >= unit.index*60-(unit.skillBonus*60)){
				int i3 = 0;
				for(int i=0;i<ue.unitCount;i++){
					if(!ue.units[i].isEnemy) continue;
					if(unit.facingLeft == ue.units[i].facingLeft) continue;
					if(!(ue.units[i].holdTimer > 0)) continue;
					ue.units[i].holdTimer = 0;
					ActorPhysics.setLabelFromTable(unit, 1);
					i = ue.unitCount;
					i3 = 1;
				}
				if(i3 != 0){
					unit.secondTimer = 0;
				}else{
					unit.secondTimer -= 60;
				}
			}
			break;
		case 3:
			unit.skillTimer++;
			// Kind 3 calls boostStrongestSoldier with count every 600 - skillBonus * 60 frames,
			// retrying 60 frames later when it returns false.
			if(unit.skillTimer >= 600-(unit.skillBonus*60)){
				boolean p = ue.boostStrongestSoldier(unit.facingLeft, unit.count);
				if(p){
					unit.skillTimer = 0;
					ActorPhysics.setNameFromTable(unit);
				}else{
					unit.skillTimer -= 60;
				}
			}
			break;
		}
		ActorPhysics.tickQueue(unit);
	}

	// strikes up to four random right-side units on screen with the given damage
	public boolean selectVolleyTargets(int damage) {
		boolean isMobTookDamage = false;
		int count = 0;
		int i1;
		ActorState unit;
		for(i1=0;i1<ue.unitCount;i1++){
			unit = ue.units[i1];
			// Candidates are live facingLeft units from x 50 up to BattleController.screenWidth.
			if(!unit.facingLeft) continue;
			if(!ActorPhysics.isActive(unit)) continue;
			if(unit.posX < 50) continue;
			if(unit.posX >= BattleController.screenWidth) continue;
			volleyTargets[count] = i1;
			count++;
		}
		// Shake and the return value both depend on at least one candidate.
		if(count > 0){
			isMobTookDamage = true;
			BattleController.shakeAmount += 120;
		}
		int i3;
		for(i3=0;i3<4;i3++){
			// Unused strike slots keep -9999, which drawVolleyEffect skips.
			volleyX[i3] = -9999;
			if(count > 0){
				int r = GameUtils.nextRandom(count);
				unit = ue.units[volleyTargets[r]];
				volleyX[i3] = unit.sizes[0];
				volleyX[5+i3] = GameUtils.nextRandom(2);
				unit.flashTimer = 100;
				takeDamage(unit, (float)damage, 3);
				ws.fleet.addEffect(9, unit.sizes[0], unit.sizes[1] - 40, damage);

				// Shifting the rest down removes the pick, so the four strikes land on different
				// units.
				while(r < (count-1)){
					volleyTargets[r] = volleyTargets[r+1];
					r++;
				}
				count--;
			}
		}
		// The effect and sound start even when nobody was hit.
		effRakkiKyori = 0;
		Sound.PlayEffSnd(45);
		return isMobTookDamage;
	}

	/**
	 * Starts a 180-frame tryStartHold on the first unit in ue.units with facingLeft false, x 50 or
	 * more, active, not a boss type and boostTimer 0 or less; returns whether one was found.
	 */
	private boolean stunFirstEnemy(){
		for(int i=0;i<ue.unitCount;i++){
			ActorState unit = ue.units[i];
			if(unit.facingLeft) continue;
			if(unit.posX < 50) continue;
			if(!ActorPhysics.isActive(unit)) continue;
			if(ActorPhysics.isTypeSeven(unit)) continue;
			if(ActorPhysics.isTypeEight(unit)) continue;
			if(ActorPhysics.isTypeNine(unit)) continue;
			if(unit.boostTimer > 0) continue;
			ActorPhysics.tryStartHold(unit, 180);
			return true;
		}
		return false;
	}

	/**
	 * For each live unit with facingLeft false at x 50 or more, starts the animation-2 life change
	 * of percent of max life over iconSheet.count - 1 steps, as takeDamage does for kind 21; a
	 * unit at 0 or below is held at 1 and the overkill comes off the amount.
	 */
	public void applyPercentDamage(int percent){
		for(int i=0;i<ue.unitCount;i++){
			ActorState unit = ue.units[i];
			if(unit.facingLeft) continue;
			if(unit.posX < 50) continue;
			if(!ActorPhysics.isActive(unit)) continue;
			unit.animId = -1;
			float healValue = (unit.offsets[1]*percent)/100.0F;
			if(unit.offsets[0] <= 0){
				healValue = healValue+(unit.offsets[0]-1);
				unit.offsets[0] = 1;
			}
			// skillTimer 1 also marks a kind 21 unit's one-time recovery as used.
			unit.skillTimer = 1;
			ActorPhysics.startAnimation(unit, 2, ws.game.battleController.board.iconSheet.count-1, healValue/(ws.game.battleController.board.iconSheet.count-1));
		}
	}
	/**
	 * Advances every unit one frame; ue.unitCount is reread on each pass, so units added during
	 * the loop are updated this frame.
	 */
	public void update(){
		ActorState unit;
		boolean k;
		// Luck bonuses 4 and 9 drive the two cooldown effects after the loop.
		int j = Luck.getBonus(4);
		int i1 = Luck.getBonus(9);
		for(int i=0;i<ue.unitCount;i++){
			unit = ue.units[i];
			// Timers run before the state handler, so a death they trigger is handled by
			// updateDying in the same frame.
			updateTimers(i);
			switch(unit.state){
			case 0:
				updateWalking(i);
				break;
			case 1:
				k = updateRanged(i);
				if(k){
					// After a removal, i-- makes the loop visit index i again.
					ue.removeUnit(i, true);
					i--;
				}
				break;
			case 2:
				updateAttacking(i);
				// Boosted attackers run a second attack step, doubling attack speed, while the
				// first step leaves them in state 2.
				if(unit.boostTimer > 0 && unit.state == 2){
					updateAttacking(i);
				}
				break;
			case 3:
				k = updateDying(i);
				if(k){
					ue.removeUnit(i, true);
					i--;
				}
				break;
			case 4:
				k = updateFlying(i);
				if(k){
					ue.removeUnit(i, true);
					i--;
				}
				break;
			case 5:
				updateCasting(i);
				break;
			case 6:
				updateKnockback(i);
				break;
			case 7:
				updateCharge(i);
				break;
			default:
				break;
			}
		}
		// With Luck bonus 4 above 0, boostStrongestSoldier(false, 100 + j) is tried each frame
		// until it succeeds, then rests 10 frames; Luck bonus 9 does the same with stunFirstEnemy
		// and 5 frames.
		if(enemyTimer > 0){
			enemyTimer--;
		}else{
			if(j > 0 && ue.boostStrongestSoldier(false, 100+j)){
				enemyTimer = 10;
			}
		}
		if(allyTimer > 0){
			allyTimer--;
		}else{
			if(i1 > 0 && stunFirstEnemy()){
				allyTimer = 5;
			}
		}
	}
}
