/*
 * Runs the units of one battle: a fixed pool of 120 ActorState records shared by both sides, where
 * the first unitCount are live and the rest are free records that later spawns reuse. loadImages
 * loads or queues the sheets and effects that the chosen deck and enemies need. spawnUnit or
 * spawnUnitOrReuse fills the next record from definition tables, player records and bonus tables,
 * and update advances every live unit each tick through updateTimers and then a handler chosen by
 * its state number, with setUnitState filtering most state changes. Melee hits, shots, skill areas
 * and blasts all end in damageUnit or damageUnitBySkill, which push a unit into a dying state;
 * removeUnit later shifts the records after it down one place and renumbers stored indices. The
 * expected order is the constructor, loadImages, resetForBattle, then update and drawAll each
 * frame, and releaseImages at the end.
 */
package com.landetix.sd3.battle;

import android.opengl.GLES11;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureLoader;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Item;
import com.landetix.text.StageController;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.popup.MapView;
import com.landetix.sd3.popup.MenuData;
import com.landetix.sound.Sound;

/**
 * Indices into units are stored elsewhere (targetIndex, projectile ownerIndex, laneBuffer), so any
 * code that removes a record has to go through removeUnit, which renumbers those indices after
 * compacting the array.
 */
public class UnitManager {
   /**
    * Matches the length of slotNotified, which resetForBattle and clearRoundState refill using the
    * literal 10.
    */
   public static final int SLOT_COUNT = 10;
   /**
    * Equal to the effect id that spawnUnit plays when a groupType 3 soldier joins with the ally
    * flag set.
    */
   public static final int SPAWN_SOUND_ID = 35;
   /**
    * Indexed by spriteType. Only types marked in unlockedUnitTypes get an atlas and the others
    * stay null; drawUnit reads the entry at the unit's spriteType whenever useAtlas is set.
    */
   public TextureAtlas[] unitImages;
   /**
    * Three atlases, created only in history mode and chosen by groupType for facingLeft units in
    * drawUnit. releaseImages frees them only while historyMode is still set.
    */
   public TextureAtlas[] historyImages;
   /**
    * Number of live units spawned with the ally flag. setUnitState lowers it when such a unit
    * enters state 3 or 4, and updateWalk lowers it when a type-six unit finishes stepDirect.
    * pickBestSpawnColumn returns -1 while it is zero or below.
    */
   public int activeCount;
   /**
    * Count of valid leading entries in sortBuffer after the last shuffleUnitsOfSide call.
    */
   private int sortedCount;
   /**
    * The effect animations from here through dieEffect and reviveEffect are queued in loadImages
    * and released in releaseImages. drawUnit derives frame numbers from each one's count, and
    * lightningEffect.count also sets the length of a lightning strike in chainLightning,
    * performAttack and updateTimers.
    */
   public Animation iceEffect;
   public Animation skillEffect;
   public Animation insertEffect;
   public Animation lightningEffect;
   public Animation berserkBuff;
   public Animation shieldBuff;
   public Animation slowBuff;
   public Animation dieEffect;
   Animation reviveEffect;
   /**
    * Percent multipliers that apply only to units spawned with the ally flag: power scales
    * attackPower, speed scales maximum health in offsets[1], and pitch sets the drawScale of
    * soldiers.
    */
   public int speed;
   public int power;
   public int pitch;
   /**
    * Action id waiting for the next ally-flag general. When that general spawns, spawnUnit hands
    * the id to enemies.spawnAction and resets this field to -1, which means none.
    */
   public int pendingSlot;
   public TextureAtlas stunImage;
   /**
    * Number of live records at the front of units, at most 120; spawnUnit refuses to spawn once it
    * reaches 120.
    */
   public int unitCount;
   /**
    * Drop amount from the most recent kill in damageUnitBySkill, 100 + stageIndex * 2, so stage 10
    * gives 120. shockwave reuses whatever value is stored for its own kills.
    */
   public int dropValue;
   /**
    * Per-variant animations indexed [area][column], built only where unlockedVariants is true.
    * Generals (isEnemy units) are drawn from the entry at [typeId][sheetIndex].
    */
   public Animation[][] unitEffects;
   /**
    * Refers to the shared GameView.unitAnims array, which is loaded once and kept, so
    * releaseImages does not free it. Soldiers are drawn from the entry at their spriteType.
    */
   public Animation[] unitEffectTypes;
   /**
    * Scratch arrays sized to the 120-record pool. sortBuffer holds shuffled unit indices, offsetX
    * the predicted walk offset of each unit, and hitFlags whether a simulated shot has already hit
    * that unit. scoreBuffer keeps the best score for each aim column from 0 to 99.
    */
   private int[] sortBuffer = new int[120];
   private int[] scoreBuffer = new int[100];
   private float[] offsetX = new float[120];
   private boolean[] hitFlags = new boolean[120];
   BattleController game;
   GlRenderer renderer;
   TextRenderer fontRenderer;
   int screenWidth;
   int screenHeight;
   public ActorState[] units;
   /**
    * One flag per notify slot. True means the next ally soldier of groupType slot + 3 still posts
    * a board entry; notifySlot then clears the flag until the next reset.
    */
   private boolean[] slotNotified;
   /**
    * Which unit types, cards and [area][column] variants this battle needs. loadImages fills these
    * flags and then loads sheets only for the marked entries.
    */
   public boolean[] unlockedUnitTypes;
   public boolean[] unlockedCards;
   public boolean[][] unlockedVariants;
   /**
    * Side-wide bonuses kept as fractions, index 1 for facingLeft units and index 0 for the others.
    * Spawning adds count / 100 for skill kinds 2, 4, 13, 26 and 39, and removeUnit subtracts the
    * same amount using the stored count, so a unit's share leaves with it.
    */
   private float[] rangeBonus;
   private float[] hpBonus;
   private float[] defenseBonus;
   float[] speedBonus;
   /**
    * One ItemSlots per deck slot 0 to 2. It is passed to StatFormulas.applySkillEffects when a
    * unit with that slot spawns outside history mode.
    */
   ItemSlots[] slotBonuses;

   /**
    * Allocates every ActorState up front, so spawning never allocates and only overwrites the
    * record at index unitCount. The renderer, the asset renderer and the screen size are copied
    * from the controller and from static fields here, so they must be set before construction.
    */
   public UnitManager(BattleController game) {
      this.game = game;
      this.renderer = game.renderer;
      this.fontRenderer = game.assets;
      this.screenWidth = BattleController.screenWidth;
      this.screenHeight = BattleController.screenHeight;
      this.units = new ActorState[120];

      for(int i = 0; i < 120; ++i) {
         this.units[i] = new ActorState();
      }

      this.slotNotified = new boolean[10];
      this.unlockedUnitTypes = new boolean[GameView.unitTypeCount];
      this.unlockedCards = new boolean[GameView.unitsPerArea];
      this.unlockedVariants = new boolean[GameView.areaCount][GameView.unitsPerArea];
      this.rangeBonus = new float[2];
      this.hpBonus = new float[2];
      this.defenseBonus = new float[2];
      this.speedBonus = new float[2];
      this.slotBonuses = new ItemSlots[3];

      for(int i = 0; i < 3; ++i) {
         this.slotBonuses[i] = new ItemSlots();
      }

   }

   /**
    * Works out what this battle uses, then loads or queues it. Deck slots, and in history mode the
    * six stage slots, mark soldier types, cards and variants, and outside history mode the enemy
    * controller adds its own marks. Only marked variants get an animation and only marked types
    * get an atlas, so a unit spawned later with an unmarked type finds null in unitEffects or
    * unitImages.
    */
   public void loadImages() {
      // unitAnims is static and survives between battles, so it is loaded only the first time.
      if(GameView.unitAnims == null) {
         GameView.unitAnims = new Animation[GameView.unitTypeCount];

         for(int i = 0; i < GameView.unitTypeCount; ++i) {
            GameView.unitAnims[i] = new Animation();
            GameView.loadAnimation(GameView.unitAnims[i], String.format(StringTable.getString("UnitProcess.0"), Integer.valueOf(i)), false);
         }
      }

      this.unitEffectTypes = GameView.unitAnims;
      this.iceEffect = new Animation();
      GameView.queueAnimation(this.iceEffect, BaseActivity.getResourceId("raw.iceeffect"));
      this.skillEffect = new Animation();
      GameView.queueAnimation(this.skillEffect, BaseActivity.getResourceId("raw.skilleffect"));
      this.insertEffect = new Animation();
      GameView.queueAnimation(this.insertEffect, BaseActivity.getResourceId("raw.generalinsert"));
      this.stunImage = new TextureAtlas();
      GameView.queueImage(this.stunImage, BaseActivity.getResourceId("raw.stunimg"));
      this.lightningEffect = new Animation();
      GameView.queueAnimation(this.lightningEffect, BaseActivity.getResourceId("raw.lightningeffect"));
      this.berserkBuff = new Animation();
      GameView.queueAnimation(this.berserkBuff, BaseActivity.getResourceId("raw.buff_berserk"));
      this.shieldBuff = new Animation();
      GameView.queueAnimation(this.shieldBuff, BaseActivity.getResourceId("raw.buff_shield"));
      this.slowBuff = new Animation();
      GameView.queueAnimation(this.slowBuff, BaseActivity.getResourceId("raw.buff_slow"));
      // The flags are cleared before marking so that a previous battle's choices do not load extra
      // sheets.
      GameUtils.fillBooleans(this.unlockedUnitTypes, false);
      GameUtils.fillBooleans(this.unlockedCards, false);
      GameUtils.fillBooleans2D(this.unlockedVariants, false);

      for(int i = 0; i < 3; ++i) {
         // getSkillKind turns deck slot i and its stored level into a soldier definition index.
         // That definition's typeIndex is the sheet type to load.
         int defIndex = StatFormulas.getSkillKind(i, GameView.playerInfo.slotUnits[GameView.playerInfo.activeSetIndex][i]);
         this.unlockedUnitTypes[GameView.soldiers[defIndex].typeIndex] = true;
         // Outside history mode a deck slot may also hold a general record (id 0 or more). Its
         // stage encodes area * 1000 + column, so stage 2005 marks card 5 and variant [2][5].
         if(!BattleController.historyMode && GameView.playerInfo.recordIds[GameView.playerInfo.activeSetIndex][i] >= 0) {
            UnitRecord record = GameView.playerInfo.unitRecords.get(GameView.playerInfo.recordIds[GameView.playerInfo.activeSetIndex][i]);
            this.unlockedCards[record.stage % 1000] = true;
            this.unlockedVariants[record.stage / 1000][record.stage % 1000] = true;
         }
      }

      if(BattleController.historyMode) {
         // History mode takes generals from the six stage slots instead; empty slots are null and
         // are skipped.
         for(int i = 0; i < 6; ++i) {
            if(StageController.slots[i] != null) {
               UnitRecord record = StageController.slots[i];
               this.unlockedCards[record.stage % 1000] = true;
               this.unlockedVariants[record.stage / 1000][record.stage % 1000] = true;
            }
         }
      }

      // In mode 4 no variant or type sheets are loaded at all; only the shared effects queued
      // above and below are prepared.
      if(BattleController.mode != 4) {
         if(BattleController.historyMode) {
            this.historyImages = new TextureAtlas[3];

            for(int i = 0; i < 3; ++i) {
               this.historyImages[i] = new TextureAtlas();
               // The history soldier file name joins stageId / 5 with the atlas index, so stages 0
               // to 4 share one set. For example, stageId 7 with index 2 gives
               // history_soldier_12.ida.
               GameView.loadImage(this.historyImages[i], String.format("history_soldier_%d%d.ida", Integer.valueOf(StageController.stageId / 5), Integer.valueOf(i)), false);
            }
         } else {
            this.game.enemies.markUsedUnits(this.unlockedUnitTypes, this.unlockedCards, this.unlockedVariants);
         }

         this.unitEffects = new Animation[GameView.areaCount][GameView.unitsPerArea];

         for(int row = 0; row < GameView.areaCount; ++row) {
            for(int column = 0; column < GameView.unitsPerArea; ++column) {
               if(this.unlockedVariants[row][column]) {
                  this.unitEffects[row][column] = new Animation();
                  Item def = GameView.generalInfo[row][column];
                  // Variant file names are built from the column and the definition's typeIndex
                  // through a string-table format.
                  GameView.loadAnimation(this.unitEffects[row][column], String.format(StringTable.getString("UnitProcess.1"), Integer.valueOf(column), Integer.valueOf(def.typeIndex)), false);
               } else {
                  this.unitEffects[row][column] = null;
               }
            }
         }

         this.unitImages = new TextureAtlas[GameView.unitTypeCount];

         for(int i = 0; i < this.unitImages.length; ++i) {
            if(this.unlockedUnitTypes[i]) {
               this.unitImages[i] = new TextureAtlas();
               // Types 25, 27, 28, 39, 40, 42 and any type above 42 use the UnitProcess.2 name
               // format; every other marked type uses UnitProcess.3.
               if(i != 25 && i != 27 && i != 28 && i != 39 && i != 40 && i != 42 && i <= 42) {
                  GameView.loadImage(this.unitImages[i], String.format(StringTable.getString("UnitProcess.3"), Integer.valueOf(i)), false);
               } else {
                  GameView.loadImage(this.unitImages[i], String.format(StringTable.getString("UnitProcess.2"), Integer.valueOf(i)), false);
               }
            } else {
               this.unitImages[i] = null;
            }
         }
      }

      // The die and revive effects are queued in every mode, mode 4 included.
      this.dieEffect = new Animation();
      GameView.queueAnimation(this.dieEffect, BaseActivity.getResourceId("raw.general_effect_die"));
      this.reviveEffect = new Animation();
      GameView.queueAnimation(this.reviveEffect, BaseActivity.getResourceId("raw.general_effect_revival"));
   }

   /**
    * Prepares for a new battle. It marks every notify slot as pending and clears the pending
    * action, the ally counter, the side bonuses and unitCount, then rewrites laneBuffer. Records
    * past unitCount keep stale data, which spawning overwrites before use.
    */
   public void resetForBattle() {
      for(int i = 0; i < 10; ++i) {
         this.slotNotified[i] = true;
      }

      this.pendingSlot = -1;
      this.activeCount = 0;
      this.rangeBonus[1] = 0.0F;
      this.rangeBonus[0] = 0.0F;
      this.hpBonus[1] = 0.0F;
      this.hpBonus[0] = 0.0F;
      this.defenseBonus[1] = 0.0F;
      this.defenseBonus[0] = 0.0F;
      this.speedBonus[1] = 0.0F;
      this.speedBonus[0] = 0.0F;
      this.unitCount = 0;
      // With unitCount at zero, this sets every laneBuffer entry to -1 except those already at
      // -100.
      this.updateSlotMarkers();
   }

   /**
    * Same reset as resetForBattle, except that laneBuffer is left as it is, so its defeated-slot
    * markers and old indices remain.
    */
   public void clearRoundState() {
      for(int i = 0; i < 10; ++i) {
         this.slotNotified[i] = true;
      }

      this.pendingSlot = -1;
      this.activeCount = 0;
      this.rangeBonus[1] = 0.0F;
      this.rangeBonus[0] = 0.0F;
      this.hpBonus[1] = 0.0F;
      this.hpBonus[0] = 0.0F;
      this.defenseBonus[1] = 0.0F;
      this.defenseBonus[0] = 0.0F;
      this.speedBonus[1] = 0.0F;
      this.speedBonus[0] = 0.0F;
      this.unitCount = 0;
   }

   /**
    * Frees every texture and animation that loadImages created and nulls the arrays, so loadImages
    * must run again before the next draw. historyImages is released only while
    * BattleController.historyMode is still true, so the flag has to keep its value between loading
    * and release. The shared unitEffectTypes array is not freed here.
    */
   public void releaseImages() {
      TextureLoader.releaseFda(this.iceEffect);
      TextureLoader.releaseFda(this.skillEffect);
      TextureLoader.releaseFda(this.insertEffect);
      TextureLoader.releaseTexture(this.stunImage);
      TextureLoader.releaseFda(this.lightningEffect);
      TextureLoader.releaseFda(this.berserkBuff);
      TextureLoader.releaseFda(this.shieldBuff);
      TextureLoader.releaseFda(this.slowBuff);

      for(int row = 0; row < GameView.areaCount; ++row) {
         for(int column = 0; column < GameView.unitsPerArea; ++column) {
            if(this.unitEffects[row][column] != null) {
               TextureLoader.releaseFda(this.unitEffects[row][column]);
            }

            this.unitEffects[row][column] = null;
         }
      }

      this.unitEffects = null;

      for(int i = 0; i < this.unitImages.length; ++i) {
         TextureLoader.releaseTexture(this.unitImages[i]);
         this.unitImages[i] = null;
      }

      this.unitImages = null;
      if(BattleController.historyMode) {
         for(int i = 0; i < this.historyImages.length; ++i) {
            TextureLoader.releaseTexture(this.historyImages[i]);
            this.historyImages[i] = null;
         }

         this.historyImages = null;
      }

      TextureLoader.releaseFda(this.dieEffect);
      TextureLoader.releaseFda(this.reviveEffect);
   }

   /**
    * Fills the next free pool record with a new unit and returns false only when all 120 records
    * are live. A unitId of 1000 or more carries a type as typeId * 1000 + id, so 2003 means typeId
    * 2 and id 3. The ally flag becomes facingLeft and the general flag becomes isEnemy. Stats are
    * built in layers, each on top of the last: base definition and formulas, percent settings,
    * deck and record bonuses, skill kinds, equipment, hard mode and battle stat bonuses, so
    * reordering the steps changes the numbers.
    */
   public boolean spawnUnit(int unitId, int power, boolean ally, boolean general, int slot) {
      if(this.unitCount >= 120) {
         return false;
      }
      if(BattleController.historyMode) {
         // History mode builds units from stage slot data instead, through spawnUnitOrReuse with
         // prepareOnly false.
         return this.spawnUnitOrReuse(unitId, power, ally, general, slot, false);
      }

      int typeId;
      if(unitId >= 1000) {
         typeId = unitId / 1000;
         unitId %= 1000;
      } else {
         typeId = 0;
      }

      // This record was used by an earlier unit, so every field the battle reads has to be set
      // below. It becomes live only when unitCount is incremented further down.
      ActorState unit = this.units[this.unitCount];
      if(general) {
         unit.sheetIndex = unitId;
      } else {
         // Soldiers pick their definition from the id and power through getSkillKind; generals use
         // the id directly as the column in generalInfo.
         unit.sheetIndex = StatFormulas.getSkillKind(unitId, power);
      }

      unit.facingLeft = ally;
      unit.isEnemy = general;
      unit.groupType = unitId;
      unit.power = power;
      unit.typeId = typeId;
      unit.deckSlot = slot;
      unit.lane = 0;
      unit.layer = 0;
      // maxSpeed comes from the formula table, and walking speed starts at one tenth of it, so 30
      // gives 3.
      unit.maxSpeed = StatFormulas.getScaledPower(unit.typeId, unit.sheetIndex, unit.isEnemy, unit.facingLeft);
      unit.speed = unit.maxSpeed / 10.0F;
      // Ally-flag units start 150 px past the right edge of the screen; the others start at x =
      // 200.
      if(ally) {
         unit.posX = this.screenWidth + 150;
      } else {
         unit.posX = 200.0F;
      }

      unit.posY = 0.0F;
      Item def;
      // Generals read generalInfo[typeId][sheetIndex]. Soldiers read soldiers at the index returned
      // by getSkillKind.
      if(unit.isEnemy) {
         def = GameView.generalInfo[unit.typeId][unit.sheetIndex];
      } else {
         def = GameView.soldiers[unit.sheetIndex];
      }

      // A general adds two status lines, its name and a power line whose prefix depends on
      // labelMode. textId keeps the id returned for the first line.
      if(unit.isEnemy) {
         if(GameView.generalInfo[unit.typeId][unit.groupType].labelMode == 0) {
            unit.textId = StatusText.addEntry(GameView.generalInfo[unit.typeId][unit.groupType].name);
            StatusText.addEntry(StringTable.getString("UnitProcess.4") + unit.power);
         } else {
            unit.textId = StatusText.addEntry(String.format(StringTable.getString("UnitProcess.5"), GameView.generalInfo[unit.typeId][unit.groupType].name));
            StatusText.addEntry(StringTable.getString("UnitProcess.6") + unit.power);
         }
      } else {
         unit.textId = 0;
      }

      unit.level = def.level;
      unit.scale = def.range;
      unit.spread = def.rankSlot;
      unit.anchor = def.anchor;
      unit.spriteType = def.typeIndex;
      // liftValues are in percent, so 150 gives a lift of 1.5. performAttack uses lift as the
      // knockback force.
      unit.lift = def.liftValues[1] / 100.0F;
      unit.rank = def.rank;
      unit.slots[0] = def.slots[0];
      unit.slots[1] = def.slots[1];
      unit.slots[2] = def.slots[2];
      unit.weight = def.weight;
      unit.standFrame = def.fallStart;
      unit.attackSpeed = 1.0F;
      unit.ratio = 0.0F;
      // For generals, skillGauge[1] is the gauge length and skillGauge[0] the running value that
      // updateTimers lowers each tick. Soldiers get zero for both.
      if(unit.isEnemy) {
         unit.skillGauge[1] = StatFormulas.getTargetCount(unit.typeId, unitId, power, def.targetCount);
         if(ally) {
            unit.skillGauge[1] = unit.skillGauge[1] * 1.0F;
         }
      } else {
         unit.skillGauge[1] = 0.0F;
      }

      unit.skillGauge[0] = unit.skillGauge[1];
      unit.attackDelay = def.burst;
      unit.critChance = 0;
      unit.critDamage = 0;
      unit.defense = def.defense;
      // getPerTargetValue reads the unit, so the level value must already be in attackPower when
      // it is called.
      unit.attackPower = StatFormulas.getLevelValue(unit.typeId, unit.sheetIndex, power, unit.isEnemy);
      unit.attackPower = StatFormulas.getPerTargetValue(unit);
      // offsets[1] holds maximum health and offsets[0] current health. Damage lowers offsets[0],
      // and the unit dies when it reaches zero.
      unit.offsets[1] = StatFormulas.getDuration(unit.typeId, unit.sheetIndex, power, unit.isEnemy, unit.facingLeft);
      unit.extraRange = 0.0F;
      unit.useAtlas = false;
      unit.drawScale = 1.0F;
      // setBonus applies only to units without the ally flag: PetSkill bonus kind 3 for generals
      // and kind 2 for soldiers, computed from the base health. It is added after the percent
      // scaling below.
      float setBonus = !unit.facingLeft
            ? unit.isEnemy ? PetSkill.computeSkillBonus(GameView.playerInfo.activeSetIndex, 3, unit.offsets[1]) + 0.0F : PetSkill.computeSkillBonus(GameView.playerInfo.activeSetIndex, 2, unit.offsets[1]) + 0.0F
            : 0.0F;
      // Soldiers with spriteType below 30, or 37 and above, are drawn from a texture atlas in
      // unitImages instead of from an animation.
      if(!unit.isEnemy) {
         if(unit.spriteType < 30) {
            unit.useAtlas = true;
         } else if(unit.spriteType >= 37) {
            unit.useAtlas = true;
         }

         if(unit.facingLeft) {
            // pitch, power and speed are percentages. For example, 150 gives
            // 1.5x.
            unit.drawScale = this.pitch / 100.0F;
         }
      }

      // Only ally-flag units get the percent settings. power 150 turns attackPower 200 into 300,
      // and speed 50 halves the base health.
      if(unit.facingLeft) {
         unit.attackPower = unit.attackPower * this.power / 100.0F;
         unit.offsets[1] = unit.offsets[1] * this.speed / 100.0F;
      }

      unit.offsets[1] += setBonus;
      unit.offsets[0] = unit.offsets[1];
      // The health bar shows for 120 ticks after spawn, and damage resets this timer.
      unit.hpBarTimer = 120;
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
      // Type-six units start with six turns and a fresh turn state.
      if(ActorPhysics.isTypeSix(unit)) {
         unit.turnsLeft = 6;
         ActorPhysics.resetTurn(unit, 0);
      }

      unit.hasAttacked = false;
      unit.deathEvent = -1;
      unit.hitEvent = -1;
      unit.soundType = def.slotIndex;
      // state is forced to 0 first because setUnitState ignores requests while the state is 3, 4
      // or 10, values that a reused record may still hold.
      unit.state = 0;
      this.setUnitState(unit, 0, 30);
      unit.frame = unit.frameStart;
      unit.extraFlag = 0;
      // The unit is now live. updateSlotMarkers runs after the increment so that a new general's
      // index is recorded in laneBuffer.
      ++this.unitCount;
      this.updateSlotMarkers();
      // Ally-flag units raise activeCount. Ally soldiers of groupType 3 and above post a one-time
      // board entry for slot groupType - 3 and play a group sound; ally generals trigger any
      // pending action.
      if(ally) {
         ++this.activeCount;
         if(!unit.isEnemy) {
            if(unit.groupType >= 3) {
               this.notifySlot(unit.groupType - 3);
            }

            switch(unit.groupType) {
            case 3:
               Sound.PlayEffSnd(35);
               break;
            case 4:
               Sound.PlayEffSnd(34);
               break;
            case 7:
            case 8:
            case 9:
               Sound.PlayEffSnd(37);
               break;
            default:
               break;
            }
         } else if(this.pendingSlot >= 0) {
            this.game.enemies.spawnAction(this.pendingSlot);
            this.pendingSlot = -1;
         }
      } else if(general) {
         if(GameView.playerInfo.activeSetIndex == def.setIndex) {
            this.game.updateSlots(6 + GameView.playerInfo.activeSetIndex, 1.0F);
         }
      } else if(GameView.playerInfo.activeSetIndex == 1) {
         this.game.updateSlots(4, 1.0F);
      }

      unit.boostLevel = 0;
      unit.boostTimer = 0.0F;
      unit.holdTimer = 0;
      unit.reviveAmount = 0;
      // Generals without the ally flag get one deck-slot bonus: slot 0 raises health, slot 1
      // raises attack and slot 2 shortens the skill gauge, each by bonusRate * stageGroups
      // percent. A rate of 2 with stageGroups 5 gives 10%.
      if(!unit.facingLeft && unit.isEnemy) {
         switch(slot) {
         case 0:
            unit.offsets[1] += unit.offsets[1] * GameView.playerInfo.bonusRates[GameView.playerInfo.activeSetIndex][0] * MenuData.stageGroups[0] / 100.0F;
            unit.offsets[0] = unit.offsets[1];
            break;
         case 1:
            unit.attackPower += unit.attackPower * GameView.playerInfo.bonusRates[GameView.playerInfo.activeSetIndex][1] * MenuData.stageGroups[1] / 100.0F;
            break;
         case 2:
            unit.skillGauge[1] -= unit.skillGauge[1] * GameView.playerInfo.bonusRates[GameView.playerInfo.activeSetIndex][2] * MenuData.stageGroups[2] / 100.0F;
            unit.skillGauge[0] = unit.skillGauge[1];
            break;
         default:
            break;
         }
      }

      float bonusPower;
      // Only generals spawned from a deck slot read their record. Its atk, def and spd levels each
      // add STAGE_PRICES[n] * level percent, and each bonus level adds 10% to attack and health,
      // so bonus 3 turns attack 100 into 130. lane and layer copy the record's hp and bonus, and
      // drawUnit later uses layer to pick the star overlay.
      if(general && slot >= 0) {
         UnitRecord record = GameView.playerInfo.unitRecords.get(GameView.playerInfo.recordIds[GameView.playerInfo.activeSetIndex][slot]);
         // A bonus level of 5 or more unlocks def.reachBonus in skillRate.
         bonusPower = record.bonus >= 5 ? def.reachBonus : 0.0F;
         unit.lane = record.hp;
         unit.layer = record.bonus;
         if(record.atk > 0) {
            unit.attackPower += unit.attackPower * (GameConfig.STAGE_PRICES[0] * record.atk) / 100.0F;
         }

         if(record.def > 0) {
            unit.offsets[1] += unit.offsets[1] * (GameConfig.STAGE_PRICES[1] * record.def) / 100.0F;
            unit.offsets[0] = unit.offsets[1];
         }

         if(record.bonus > 0) {
            unit.attackPower += unit.attackPower * record.bonus * 10.0F / 100.0F;
            unit.offsets[1] += unit.offsets[1] * record.bonus * 10.0F / 100.0F;
            unit.offsets[0] = unit.offsets[1];
         }

         if(record.spd > 0) {
            unit.skillGauge[1] -= unit.skillGauge[1] * (GameConfig.STAGE_PRICES[2] * record.spd) / 100.0F;
            unit.skillGauge[0] = unit.skillGauge[1];
         }
      } else {
         bonusPower = 0.0F;
      }

      // skillRate = (reach + bonusPower) / 100 * 2. For example, reach 50 plus bonusPower 10
      // gives 1.2.
      unit.skillRate = (def.reach + bonusPower) / 100.0F * 2.0F;
      // Soldiers of groups 0 to 2 without the ally flag add progress to achievement 9 + groupType
      // outside history mode.
      if(!unit.facingLeft && !unit.isEnemy && unit.groupType < 3 && !BattleController.historyMode) {
         GameView.addAchievementProgress(9 + unit.groupType, 1);
      }

      // Generals whose definition has skills take its kind, count and index. All other units get
      // kind -1, which none of the kind switches match.
      if(unit.isEnemy && def.skillCount > 0) {
         unit.kind = def.kind;
         unit.count = def.count;
         unit.index = def.index;
      } else {
         unit.kind = -1;
         unit.count = 0;
         unit.index = 0;
      }

      // Skill timers and every combat modifier are cleared so nothing carries over from the
      // record's previous user before applySkillEffects runs.
      unit.skillTimer = 0;
      unit.secondTimer = 0;
      unit.armor = 0;
      unit.defenseRate = 0;
      unit.rangedDefense = 0;
      unit.splashDefense = 0;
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
      unit.velocityY = 0.0F;
      // Soldier groups 0 to 2 each get a passive from effectValues[0]. Group 1 widens its attack
      // reach by that percent, and group 2 stores it in count, which performAttack uses as an
      // extra percent against generals.
      if(!unit.isEnemy) {
         switch(unit.groupType) {
         case 0:
            // effectValues are percent, while defenses are in basis points (1/10000). So a
            // passive value of 20 becomes 2000, which cuts projectile damage by 20%.
            unit.rangedDefense = def.effectValues[0] * 100;
            break;
         case 1:
            unit.scale += unit.scale * def.effectValues[0] / 100.0F;
            break;
         case 2:
            unit.count = def.effectValues[0];
            break;
         default:
            break;
         }
      }

      // baseAttack keeps the attack value before slot item effects; hitArea scales it by skillRate
      // for skill hits.
      unit.baseAttack = unit.attackPower;
      if(slot >= 0) {
         // slot indexes slotBonuses, which has three entries, so a slot of 0 or more has to be 0
         // to 2 here.
         StatFormulas.applySkillEffects(unit, this.slotBonuses[slot]);
      }

      // For typeId above 1, the running gauge starts 10% shorter per type step, so typeId 3 starts
      // 20% lower. Only skillGauge[0] changes, so the full length returns after the first skill.
      if(unit.isEnemy && unit.typeId > 1) {
         unit.skillGauge[0] -= unit.skillGauge[0] * (unit.typeId - 1) * 10.0F / 100.0F;
      }

      // Skill kinds that affect a whole side add their share to the side arrays here, and several
      // kinds grow count or index by skillBonus before it is used.
      switch(unit.kind) {
      case 2:
         if(unit.facingLeft) {
            this.rangeBonus[1] += unit.count / 100.0F;
         } else {
            this.rangeBonus[0] += unit.count / 100.0F;
         }

         ActorPhysics.setNameFromTable(unit);
         break;
      case 4:
         if(unit.facingLeft) {
            this.hpBonus[1] += unit.count / 100.0F + unit.skillBonus * 0.1F;
         } else {
            this.hpBonus[0] += unit.count / 100.0F + unit.skillBonus * 0.1F;
         }

         ActorPhysics.setNameFromTable(unit);
         break;
      case 5:
         unit.count += 5 * unit.skillBonus;
         ActorPhysics.setNameFromTable(unit);
         break;
      case 9:
         unit.count += unit.skillBonus;
         break;
      case 10:
         unit.count += 5 * unit.skillBonus;
         break;
      case 12:
         ActorPhysics.setNameFromTable(unit);
         unit.rangedDefense += unit.count * 100;
         break;
      case 13:
         if(unit.facingLeft) {
            this.defenseBonus[1] += unit.count / 100.0F;
         } else {
            this.defenseBonus[0] += unit.count / 100.0F;
         }

         ActorPhysics.setNameFromTable(unit);
         break;
      case 16:
         unit.count += 10 * unit.skillBonus;
         ActorPhysics.setNameFromTable(unit);
         break;
      case 25:
         ActorPhysics.setNameFromTable(unit);
         break;
      case 26:
         unit.count += 5 * unit.skillBonus;
         if(unit.facingLeft) {
            this.speedBonus[1] += unit.count / 100.0F;
         } else {
            this.speedBonus[0] += unit.count / 100.0F;
         }

         ActorPhysics.setNameFromTable(unit);
         break;
      case 28:
         ActorPhysics.setNameFromTable(unit);
         break;
      case 32:
         ActorPhysics.setLabelFromTable(unit, 1);
         unit.rangedDefense += (unit.index + unit.skillBonus * 2) * 100;
         break;
      case 33:
         ActorPhysics.setLabelFromTable(unit, 0);
         unit.splashDefense += (unit.index + unit.skillBonus * 3) * 100;
         break;
      case 38:
         unit.index += 10 * unit.skillBonus;
         ActorPhysics.setLabelFromTable(unit, 1);
         break;
      case 39:
         unit.count += 5 * unit.skillBonus;
         if(unit.facingLeft) {
            this.speedBonus[1] += unit.count / 100.0F;
         } else {
            this.speedBonus[0] += unit.count / 100.0F;
         }

         ActorPhysics.setLabelFromTable(unit, 1);
         break;
      default:
         break;
      }

      // targetScale equal to drawScale means no growth glow until something raises it.
      unit.targetScale = unit.drawScale;
      // Equipment rates apply only to units without the ally flag. hpRates are in percent while
      // combatRates[0] is in basis points, so attackDelay 100 with a rate of 1000 becomes 90.
      if(!unit.facingLeft) {
         if(unit.isEnemy) {
            unit.offsets[1] += unit.offsets[1] * this.game.equipStats.hpRates[1] / 100.0F;
         } else {
            unit.offsets[1] += unit.offsets[1] * this.game.equipStats.hpRates[0] / 100.0F;
         }

         unit.offsets[0] = unit.offsets[1];
         unit.defenseRate = (int)(unit.defenseRate + this.game.equipStats.defenseRates[0]);
         unit.splashDefense = (int)(unit.splashDefense + this.game.equipStats.defenseRates[1]);
         unit.attackDelay = (int)(unit.attackDelay - unit.attackDelay * this.game.equipStats.combatRates[0] / 10000.0F);
         unit.critChance = (int)(unit.critChance + this.game.equipStats.combatRates[1]);
      }

      // Hard mode strengthens ally-flag units. In hardModeState 1 a rank 0 unit with 1000 health
      // gets 4500, and types seven, eight and nine then keep 60% of that, 2700. Attack is
      // multiplied, attack delay is halved except for types eight and nine, and both speeds rise
      // by half.
      if(MapView.hardModeState == 1 && unit.facingLeft) {
         if(unit.rank == 0) {
            unit.offsets[1] *= 4.5F;
         } else {
            unit.offsets[1] *= 5.5F;
         }

         if(ActorPhysics.isTypeSeven(unit) || ActorPhysics.isTypeNine(unit) || ActorPhysics.isTypeEight(unit)) {
            unit.offsets[1] = unit.offsets[1] * 0.6F;
         }

         unit.offsets[0] = unit.offsets[1];
         if(ActorPhysics.isTypeEight(unit)) {
            unit.attackPower *= 1.8F;
         } else if(unit.rank == 0) {
            unit.attackPower *= 2.5F;
         } else {
            unit.attackPower *= 2.5F;
         }

         if(!ActorPhysics.isTypeNine(unit) && !ActorPhysics.isTypeEight(unit)) {
            unit.attackDelay /= 2;
         }

         unit.maxSpeed *= 1.5F;
         unit.speed *= 1.5F;
         if(unit.isEnemy) {
            unit.skillGauge[1] *= 0.85F;
            // The assignment overwrites the earlier typeId reduction, so that reduction is applied
            // again below to the new gauge.
            unit.skillGauge[0] = unit.skillGauge[1];
            if(unit.typeId > 1) {
               unit.skillGauge[0] -= unit.skillGauge[0] * (unit.typeId - 1) * 10.0F / 100.0F;
            }
         }
      } else if(MapView.hardModeState == 2 && unit.facingLeft) {
         if(unit.rank == 0) {
            unit.offsets[1] *= 5.0F;
         } else {
            unit.offsets[1] *= 6.0F;
         }

         if(ActorPhysics.isTypeSeven(unit) || ActorPhysics.isTypeNine(unit) || ActorPhysics.isTypeEight(unit)) {
            unit.offsets[1] = unit.offsets[1] * 0.5F;
         }

         unit.offsets[0] = unit.offsets[1];
         if(ActorPhysics.isTypeEight(unit)) {
            unit.attackPower *= 2.0F;
         } else if(unit.rank == 0) {
            unit.attackPower *= 3.0F;
         } else {
            unit.attackPower *= 3.0F;
         }

         if(!ActorPhysics.isTypeNine(unit) && !ActorPhysics.isTypeEight(unit)) {
            unit.attackDelay /= 2;
         }

         unit.maxSpeed *= 1.5F;
         unit.speed *= 1.5F;
         if(unit.isEnemy) {
            unit.skillGauge[1] *= 0.8F;
            unit.skillGauge[0] = unit.skillGauge[1];
            if(unit.typeId > 1) {
               unit.skillGauge[0] -= unit.skillGauge[0] * (unit.typeId - 1) * 10.0F / 100.0F;
            }
         }

         // hardModeState 2 also starts a hold of length 11700 / damageScale, capped at 130, so
         // damageScale 100 gives 117.
         int berserkTime = 11700 / StatFormulas.damageScale;
         ActorPhysics.tryStartHold(unit, berserkTime > 130 ? 130 : berserkTime);
      }

      // statBonuses are basis points, so 500 means 5%. Non-facingLeft units gain defense, HP, attack
      // speed and movement. facingLeft units lose speed, attack and HP.
      if(!unit.facingLeft) {
         unit.defenseRate = (int)(unit.defenseRate + this.game.bonusTotals[4]);
         unit.rangedDefense = (int)(unit.rangedDefense + this.game.bonusTotals[5]);
         unit.offsets[1] += unit.offsets[1] * (this.game.statBonuses[5] / 10000.0F);
         unit.offsets[0] = unit.offsets[1];
         unit.attackSpeed += this.game.statBonuses[10] / 10000.0F;
         unit.maxSpeed += unit.maxSpeed * (this.game.statBonuses[11] / 10000.0F);
         unit.speed += unit.speed * (this.game.statBonuses[11] / 10000.0F);
      } else {
         unit.maxSpeed -= unit.maxSpeed * (this.game.statBonuses[4] / 10000.0F);
         unit.speed -= unit.speed * (this.game.statBonuses[4] / 10000.0F);
         unit.attackPower -= unit.attackPower * (this.game.statBonuses[6] / 10000.0F);
         unit.offsets[1] -= unit.offsets[1] * (this.game.statBonuses[7] / 10000.0F);
         unit.offsets[0] = unit.offsets[1];
      }

      return true;
   }

   /**
    * Spawns through spawnUnit and, when a record was filled, reshapes it as a boosted soldier
    * whose sheet and sprite become groupType * 10, so group 2 uses sheet 20. Elite units move at
    * half speed with 1.5x attack, ten times the health and double size. Other units gain
    * nextRandom(40) percent speed and keep 70% of their health. bonusType 0 to 6 adds one more
    * perk.
    */
   public void spawnUnitBoosted(int unitId, int power, boolean ally, boolean general, int slot, boolean elite, int bonusType) {
      if(this.spawnUnit(unitId, power, ally, general, slot)) {
         ActorState unit = this.units[this.unitCount - 1];
         unit.sheetIndex = unit.groupType * 10;
         unit.spriteType = unit.groupType * 10;
         if(unit.groupType == 1) {
            // Only group 1 takes its weight from the new soldier definition.
            unit.weight = GameView.soldiers[unit.sheetIndex].weight;
         }

         if(elite) {
            unit.maxSpeed *= 0.5F;
            unit.speed *= 0.5F;
            unit.attackPower *= 1.5F;
            unit.offsets[1] *= 10.0F;
            unit.offsets[0] = unit.offsets[1];
            unit.targetScale = 2.0F;
            unit.drawScale = 2.0F;
         } else {
            float boost = GameUtils.nextRandom(40);
            unit.maxSpeed = unit.maxSpeed + unit.maxSpeed * boost * 0.01F;
            unit.speed += unit.speed * boost * 0.01F;
            unit.offsets[1] *= 0.7F;
            unit.offsets[0] = unit.offsets[1];
         }

         // Boosted units get half the lift, so their hits knock back half as far.
         unit.lift /= 2.0F;
         switch(bonusType) {
         case 0: {
            // bonusType 0 adds 50 + nextRandom(50) percent speed; a draw of 10 gives +60%.
            float boost = 50 + GameUtils.nextRandom(50);
            unit.maxSpeed = unit.maxSpeed + unit.maxSpeed * boost * 0.01F;
            unit.speed += unit.speed * boost * 0.01F;
            break;
         }
         case 1:
            // Defenses are in basis points, so 5000 halves splash, ranged or melee damage,
            // depending on the case.
            unit.splashDefense += 5000;
            break;
         case 2:
            unit.attackPower *= 1.5F;
            break;
         case 3:
            unit.rangedDefense += 5000;
            break;
         case 4:
            unit.defenseRate += 5000;
            break;
         case 5:
            unit.attackSpeed *= 2.0F;
            break;
         case 6:
            unit.offsets[1] *= 2.0F;
            unit.offsets[0] = unit.offsets[1];
            break;
         default:
            break;
         }
      }
   }

   /**
    * History-mode spawn with three paths. A slot of 0 or more with prepareOnly false copies the
    * saved record from stageController.rows into the pool and replays its entrance. With
    * prepareOnly true, the stats are built directly into rows[slot] and nothing joins the pool. A
    * negative slot builds a fresh unit in the next pool record, as spawnUnit does. Returns false
    * only when the stage slot is empty.
    */
   public boolean spawnUnitOrReuse(int unitId, int power, boolean ally, boolean general, int slot, boolean prepareOnly) {
      ActorState unit;
      if(slot >= 0) {
         if(StageController.slots[slot] == null) {
            return false;
         }

         if(!prepareOnly) {
            ActorState copy = this.units[this.unitCount];
            ActorState.copy(copy, this.game.game.stageController.rows[slot]);
            ++this.unitCount;
            // The saved row may hold a state such as 10 from when it was stored, and setUnitState
            // ignores requests from 3, 4 and 10, so state is reset to 0 first.
            copy.state = 0;
            this.setUnitState(copy, 0, 30);
            copy.frame = copy.frameStart;
            copy.posX = 100.0F;
            copy.posY = 0.0F;
            copy.velocityX = 0.0F;
            copy.velocityY = 0.0F;
            copy.gravity = 0.0F;
            copy.stagger[0] = 0;
            copy.stagger[1] = 0;
            copy.holdTimer = 0;
            copy.stunTimer = 0;
            copy.flashTimer = 0;
            copy.lightningTimer = -1;
            copy.lightningCooldown = 0;
            copy.ratio = 0.0F;
            // State 7 lowers the unit from above the screen at its side's entry x.
            this.setLastUnitState(7);
            return true;
         }

         unit = this.game.game.stageController.rows[slot];
      } else {
         unit = this.units[this.unitCount];
      }

      int typeId;
      if(unitId >= 1000) {
         typeId = unitId / 1000;
         unitId %= 1000;
      } else {
         typeId = 0;
      }

      if(general) {
         unit.sheetIndex = unitId;
      } else {
         unit.sheetIndex = StatFormulas.getSkillKind(unitId, power);
      }

      unit.facingLeft = ally;
      unit.isEnemy = general;
      unit.groupType = unitId;
      unit.power = power;
      unit.typeId = typeId;
      unit.deckSlot = slot;
      unit.lane = 0;
      unit.layer = 0;
      unit.maxSpeed = StatFormulas.getScaledPower(unit.typeId, unit.sheetIndex, unit.isEnemy, unit.facingLeft);
      unit.speed = unit.maxSpeed / 10.0F;
      if(ally) {
         unit.posX = this.screenWidth + 150;
      } else {
         // Units without the ally flag enter from x = -200, left of the screen, unlike in
         // spawnUnit.
         unit.posX = -200.0F;
      }

      unit.posY = 0.0F;
      Item def;
      if(unit.isEnemy) {
         def = GameView.generalInfo[unit.typeId][unit.sheetIndex];
      } else {
         def = GameView.soldiers[unit.sheetIndex];
      }

      if(unit.isEnemy) {
         if(GameView.generalInfo[unit.typeId][unit.groupType].labelMode == 0) {
            unit.textId = StatusText.addEntry(GameView.generalInfo[unit.typeId][unit.groupType].name);
            StatusText.addEntry(StringTable.getString("UnitProcess.7") + unit.power);
         } else {
            unit.textId = StatusText.addEntry(String.format(StringTable.getString("UnitProcess.8"), GameView.generalInfo[unit.typeId][unit.groupType].name));
            StatusText.addEntry(StringTable.getString("UnitProcess.9") + unit.power);
         }
      } else {
         unit.textId = 0;
      }

      unit.level = def.level;
      unit.scale = def.range;
      unit.spread = def.rankSlot;
      unit.anchor = def.anchor;
      unit.spriteType = def.typeIndex;
      unit.lift = def.liftValues[1] / 100.0F;
      // Rank 0 units without the ally flag get double lift in history mode.
      if(!unit.facingLeft && def.rank == 0) {
         unit.lift *= 2.0F;
      }

      unit.rank = def.rank;
      unit.slots[0] = def.slots[0];
      unit.slots[1] = def.slots[1];
      unit.slots[2] = def.slots[2];
      unit.weight = def.weight;
      unit.standFrame = def.fallStart;
      // attackSpeed is the step of the idle countdown, so 1.5 lets units without the ally flag
      // recover 50% faster.
      if(unit.facingLeft) {
         unit.attackSpeed = 1.0F;
      } else {
         unit.attackSpeed = 1.5F;
      }

      unit.ratio = 0.0F;
      if(unit.isEnemy) {
         unit.skillGauge[1] = StatFormulas.getTargetCount(unit.typeId, unitId, power, def.targetCount);
         if(ally) {
            unit.skillGauge[1] = unit.skillGauge[1] * 1.0F;
         }
      } else {
         unit.skillGauge[1] = 0.0F;
      }

      unit.skillGauge[0] = unit.skillGauge[1];
      unit.attackDelay = def.burst;
      unit.critChance = 0;
      unit.critDamage = 0;
      unit.defense = def.defense;
      unit.attackPower = StatFormulas.getLevelValue(unit.typeId, unit.sheetIndex, power, unit.isEnemy);
      unit.attackPower = StatFormulas.getPerTargetValue(unit);
      unit.offsets[1] = StatFormulas.getDuration(unit.typeId, unit.sheetIndex, power, unit.isEnemy, unit.facingLeft);
      unit.extraRange = 0.0F;
      unit.useAtlas = false;
      unit.drawScale = 1.0F;
      if(!unit.isEnemy) {
         if(unit.spriteType < 30) {
            unit.useAtlas = true;
         } else if(unit.spriteType >= 37) {
            unit.useAtlas = true;
         }

         if(unit.facingLeft) {
            unit.drawScale = this.pitch / 100.0F;
         }
      }

      if(unit.facingLeft) {
         unit.attackPower = unit.attackPower * this.power / 100.0F;
         unit.offsets[1] = unit.offsets[1] * this.speed / 100.0F;
      }

      unit.offsets[0] = unit.offsets[1];
      unit.hpBarTimer = 120;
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
      if(ActorPhysics.isTypeSix(unit)) {
         unit.turnsLeft = 6;
         ActorPhysics.resetTurn(unit, 0);
      }

      unit.hasAttacked = false;
      unit.deathEvent = -1;
      unit.hitEvent = -1;
      unit.soundType = def.slotIndex;
      unit.state = 0;
      this.setUnitState(unit, 0, 30);
      unit.frame = unit.frameStart;
      unit.extraFlag = 0;
      // With prepareOnly set, a slot unit is built into rows[slot] and not into the pool, so the
      // count stays the same.
      if(!prepareOnly) {
         ++this.unitCount;
      }

      if(ally) {
         ++this.activeCount;
         if(!unit.isEnemy) {
            if(unit.groupType >= 3) {
               this.notifySlot(unit.groupType - 3);
            }

            switch(unit.groupType) {
            case 3:
               Sound.PlayEffSnd(35);
               break;
            case 4:
               Sound.PlayEffSnd(34);
               break;
            case 7:
            case 8:
            case 9:
               Sound.PlayEffSnd(37);
               break;
            default:
               break;
            }
         } else if(this.pendingSlot >= 0) {
            this.game.enemies.spawnAction(this.pendingSlot);
            this.pendingSlot = -1;
         }
      }

      unit.boostLevel = 0;
      unit.boostTimer = 0.0F;
      unit.holdTimer = 0;
      unit.reviveAmount = 0;
      float bonusPower;
      if(general && slot >= 0) {
         UnitRecord record = StageController.slots[slot];
         bonusPower = record.bonus >= 5 ? def.reachBonus : 0.0F;
         unit.lane = record.hp;
         unit.layer = record.bonus;
         if(record.atk > 0) {
            unit.attackPower += unit.attackPower * (GameConfig.STAGE_PRICES[0] * record.atk) / 100.0F;
         }

         if(record.def > 0) {
            unit.offsets[1] += unit.offsets[1] * (GameConfig.STAGE_PRICES[1] * record.def) / 100.0F;
            unit.offsets[0] = unit.offsets[1];
         }

         if(record.bonus > 0) {
            unit.attackPower += unit.attackPower * record.bonus * 10.0F / 100.0F;
            unit.offsets[1] += unit.offsets[1] * record.bonus * 10.0F / 100.0F;
            unit.offsets[0] = unit.offsets[1];
         }

         if(record.spd > 0) {
            unit.skillGauge[1] -= unit.skillGauge[1] * (GameConfig.STAGE_PRICES[2] * record.spd) / 100.0F;
            unit.skillGauge[0] = unit.skillGauge[1];
         }
      } else {
         bonusPower = 0.0F;
      }

      unit.skillRate = (def.reach + bonusPower) / 100.0F * 2.0F;
      if(unit.isEnemy && def.skillCount > 0) {
         unit.kind = def.kind;
         unit.count = def.count;
         unit.index = def.index;
      } else {
         unit.kind = -1;
         unit.count = 0;
         unit.index = 0;
      }

      unit.skillTimer = 0;
      unit.secondTimer = 0;
      unit.armor = 0;
      unit.defenseRate = 0;
      unit.rangedDefense = 0;
      unit.splashDefense = 0;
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
      unit.velocityX = 0.0F;
      unit.velocityY = 0.0F;
      if(!unit.isEnemy) {
         switch(unit.groupType) {
         case 0:
            unit.rangedDefense = def.effectValues[0] * 100;
            break;
         case 1:
            unit.scale += unit.scale * def.effectValues[0] / 100.0F;
            break;
         case 2:
            unit.count = def.effectValues[0];
            break;
         default:
            break;
         }
      }

      // Deck slots pair up for account bonuses: 0 and 1 raise health, 2 and 3 raise attack, and 4
      // and 5 set critDamage, each from bonusRatesAlt * goalCounts.
      if(unit.deckSlot >= 0) {
         switch(unit.deckSlot) {
         case 0:
         case 1:
            unit.offsets[1] += unit.offsets[1] * (GameView.playerInfo.bonusRatesAlt[0] * MenuData.goalCounts[0]) / 100.0F;
            unit.offsets[0] = unit.offsets[1];
            break;
         case 2:
         case 3:
            unit.attackPower += unit.attackPower * (GameView.playerInfo.bonusRatesAlt[1] * MenuData.goalCounts[1]) / 100.0F;
            break;
         case 4:
         case 5:
            unit.critDamage = GameView.playerInfo.bonusRatesAlt[2] * MenuData.goalCounts[2];
            break;
         default:
            break;
         }
      }

      unit.baseAttack = unit.attackPower;
      if(slot >= 0) {
         // History units take slot item effects from the stage controller's slot views instead of
         // slotBonuses.
         StatFormulas.applySkillEffects(unit, this.game.game.stageController.slotViews[slot]);
      }

      if(unit.isEnemy && unit.typeId > 1) {
         unit.skillGauge[0] -= unit.skillGauge[0] * (unit.typeId - 1) * 10.0F / 100.0F;
      }

      switch(unit.kind) {
      case 2:
         if(unit.facingLeft) {
            this.rangeBonus[1] += unit.count / 100.0F;
         } else {
            this.rangeBonus[0] += unit.count / 100.0F;
         }

         ActorPhysics.setNameFromTable(unit);
         break;
      case 4:
         if(unit.facingLeft) {
            this.hpBonus[1] += unit.count / 100.0F + unit.skillBonus * 0.1F;
         } else {
            this.hpBonus[0] += unit.count / 100.0F + unit.skillBonus * 0.1F;
         }

         ActorPhysics.setNameFromTable(unit);
         break;
      case 5:
         unit.count += 5 * unit.skillBonus;
         ActorPhysics.setNameFromTable(unit);
         break;
      case 9:
         unit.count += unit.skillBonus;
         break;
      case 10:
         unit.count += 5 * unit.skillBonus;
         break;
      case 12:
         ActorPhysics.setNameFromTable(unit);
         unit.rangedDefense += unit.count * 100;
         break;
      case 13:
         if(unit.facingLeft) {
            this.defenseBonus[1] += unit.count / 100.0F;
         } else {
            this.defenseBonus[0] += unit.count / 100.0F;
         }

         ActorPhysics.setNameFromTable(unit);
         break;
      case 16:
         unit.count += 10 * unit.skillBonus;
         ActorPhysics.setNameFromTable(unit);
         break;
      case 25:
         ActorPhysics.setNameFromTable(unit);
         break;
      case 26:
         unit.count += 5 * unit.skillBonus;
         if(unit.facingLeft) {
            this.speedBonus[1] += unit.count / 100.0F;
         } else {
            this.speedBonus[0] += unit.count / 100.0F;
         }

         ActorPhysics.setNameFromTable(unit);
         break;
      case 28:
         ActorPhysics.setNameFromTable(unit);
         break;
      case 32:
         ActorPhysics.setLabelFromTable(unit, 1);
         unit.rangedDefense += (unit.index + unit.skillBonus * 2) * 100;
         break;
      case 33:
         unit.splashDefense += (unit.index + unit.skillBonus * 3) * 100;
         break;
      case 38:
         unit.index += 10 * unit.skillBonus;
         ActorPhysics.setLabelFromTable(unit, 1);
         break;
      case 39:
         unit.count += 5 * unit.skillBonus;
         if(unit.facingLeft) {
            this.speedBonus[1] += unit.count / 100.0F;
         } else {
            this.speedBonus[0] += unit.count / 100.0F;
         }

         ActorPhysics.setLabelFromTable(unit, 1);
         break;
      default:
         break;
      }

      unit.targetScale = unit.drawScale;
      return true;
   }

   /**
    * Sends the first live unit holding this deck slot, and not in state 3 or 4, into state 10,
    * which blocks further state changes. updateRetreat then moves it off the left edge and stores
    * it back in the stage rows. Returns false if no such unit exists.
    */
   public boolean retreatSlot(int slot) {
      for(int i = 0; i < this.unitCount; ++i) {
         if(this.units[i].deckSlot == slot && this.units[i].state != 3 && this.units[i].state != 4) {
            this.setUnitState(this.units[i], 10, 0);
            return true;
         }
      }

      return false;
   }

   /**
    * Reports health per slot pair: row deckSlot / 2 gets current and maximum health, so slots 4
    * and 5 both write row 2. Only the current values are zeroed first, and if both units of a pair
    * are live, the later one in the pool wins.
    */
   public void fillSlotValues(float[][] values) {
      values[2][0] = 0.0F;
      values[1][0] = 0.0F;
      values[0][0] = 0.0F;

      for(int i = 0; i < this.unitCount; ++i) {
         if(this.units[i].deckSlot >= 0) {
            values[this.units[i].deckSlot / 2][0] = this.units[i].offsets[0];
            values[this.units[i].deckSlot / 2][1] = this.units[i].offsets[1];
         }
      }

   }

   /**
    * Type 0 only adds 105 to cooldowns[0]. Any other type acts on every unit without the ally
    * flag: types 1 and 2 set holdTimer to -150 and call tryStartHoldNeg or tryStartHold with 360,
    * and any further type starts heal animation 2 worth 30% of maximum health, split over
    * iconSheet.count - 1 steps.
    */
   public void applyEnemyEffect(int type) {
      if(type == 0) {
         this.game.cooldowns[0] += 105;
         return;
      }

      for(int i = 0; i < this.unitCount; ++i) {
         ActorState unit = this.units[i];
         if(!unit.facingLeft) {
            switch(type) {
            case 1:
               unit.holdTimer = -150;
               unit.boostTimer = 0.0F;
               ActorPhysics.tryStartHoldNeg(unit, 360);
               break;
            case 2:
               unit.holdTimer = -150;
               unit.boostTimer = 0.0F;
               ActorPhysics.tryStartHold(unit, 360);
               break;
            default:
               unit.animId = -1;
               // With 1000 maximum health and 11 icon frames, this passes 10 steps of 30 each, 300
               // in all.
               ActorPhysics.startAnimation(unit, 2, this.game.board.iconSheet.count - 1, unit.offsets[1] * 0.3F / (this.game.board.iconSheet.count - 1));
               break;
            }
         }
      }

   }

   /**
    * Posts the board entry only the first time a slot appears after a reset.
    */
   private void notifySlot(int slot) {
      if(this.slotNotified[slot]) {
         this.slotNotified[slot] = false;
         this.game.board.addEntry(slot);
      }

   }

   /**
    * Acts on the most recently filled record, so it must follow a successful spawn.
    */
   public void setLastUnitState(int state) {
      this.setUnitState(this.units[this.unitCount - 1], state, 0);
   }

   /**
    * Drops the most recent unit from above: it is placed at y = -600 in state 6, falling at 10, so
    * updateKnockback carries it to the ground. For ally-flag units, x = front + 50 +
    * nextRandom(width - (front + 50)) - 30, where front is the lowest x of a live same-side unit;
    * with front 600 on a 1280-wide screen, x is 620 + nextRandom(630). Other units land between x
    * = 30 and 50 px short of the highest x on their side.
    */
   public void positionNewUnit() {
      ActorState last = this.units[this.unitCount - 1];
      if(last.facingLeft) {
         float front = MenuScreen.screenWidth;

         for(int i = 0; i < this.unitCount - 1; ++i) {
            if(this.units[i].facingLeft == last.facingLeft && this.units[i].state != 3 && this.units[i].state != 4 && this.units[i].posX < front) {
               front = this.units[i].posX;
            }
         }

         float start = front + 50.0F;
         last.posX = start + GameUtils.nextRandom(MenuScreen.screenWidth - (int)start) - 30.0F;
         last.posY = -600.0F;
      } else {
         float front = 0.0F;

         for(int i = 0; i < this.unitCount - 1; ++i) {
            if(this.units[i].facingLeft == last.facingLeft && this.units[i].state != 3 && this.units[i].state != 4 && this.units[i].posX > front) {
               front = this.units[i].posX;
            }
         }

         last.posX = 30 + GameUtils.nextRandom((int)(front - 50.0F));
         last.posY = -600.0F;
      }

      // state is written directly instead of through setUnitState, so the frame range set at spawn
      // is kept.
      last.state = 6;
      last.velocityY = 10.0F;
   }

   public void setLastUnitEffect(int event) {
      this.units[this.unitCount - 1].deathEvent = event;
   }

   public void setLastUnitAltEffect(int event) {
      this.units[this.unitCount - 1].hitEvent = event;
   }

   // Maps each enemy general slot to its current unit index, keeping slots marked -100 (defeated).
   private void updateSlotMarkers() {
      for(int i = 0; i < 3; ++i) {
         if(this.game.laneBuffer[i] != -100) {
            this.game.laneBuffer[i] = -1;
         }
      }

      // Each general without the ally flag is recorded under its deck slot; setting slot to 3 ends
      // the inner loop after the match.
      for(int i = 0; i < this.unitCount; ++i) {
         if(!this.units[i].facingLeft && this.units[i].isEnemy) {
            for(int slot = 0; slot < 3; ++slot) {
               if(this.units[i].deckSlot == slot) {
                  this.game.laneBuffer[slot] = i;
                  slot = 3;
               }
            }
         }
      }

   }

   /**
    * Deletes a record by shifting every later record down one place, so the caller has to revisit
    * the same index, as update does with --i. Side bonuses from the unit's skill kind are
    * withdrawn, and stored indices are fixed: with index 4 removed, an owner or target of 4
    * becomes -1 and one of 7 becomes 6. In scene 30 it also records kill progress and marks a
    * defeated general's lane with -100.
    */
   public void removeUnit(int index, boolean killed) {
      if(GameView.sceneId == 30) {
         // Kill progress counts only for ally-flag units on stages with the unlock flag set.
         // Generals are keyed typeId * 1000 + groupType, and soldiers by groupType.
         if(killed && GameView.gameState.progressState.unlockFlags[BattleController.stageIndex] && this.units[index].facingLeft) {
            if(this.units[index].isEnemy) {
               if(GameView.gameState.progressState.addProgress(1, this.units[index].typeId * 1000 + this.units[index].groupType, 1, BattleController.stageIndex)) {
                  StatusText.showNotice(EffectBoard.unlockHintTitle, EffectBoard.unlockHintBody);
               }
            } else if(GameView.gameState.progressState.addProgress(2, this.units[index].groupType, 1, BattleController.stageIndex)) {
               StatusText.showNotice(EffectBoard.unlockHintTitle, EffectBoard.unlockHintBody);
            }
         }

         if(!this.units[index].facingLeft && this.units[index].isEnemy && this.units[index].deckSlot >= 0) {
            this.game.laneBuffer[this.units[index].deckSlot] = -100;
         }
      }

      switch(this.units[index].kind) {
      case 2:
         if(this.units[index].facingLeft) {
            this.rangeBonus[1] -= this.units[index].count / 100.0F;
         } else {
            this.rangeBonus[0] -= this.units[index].count / 100.0F;
         }
         break;
      case 4:
         if(this.units[index].facingLeft) {
            this.hpBonus[1] -= this.units[index].count / 100.0F + this.units[index].skillBonus * 0.1F;
         } else {
            this.hpBonus[0] -= this.units[index].count / 100.0F + this.units[index].skillBonus * 0.1F;
         }
         break;
      case 13:
         if(this.units[index].facingLeft) {
            this.defenseBonus[1] -= this.units[index].count / 100.0F;
         } else {
            this.defenseBonus[0] -= this.units[index].count / 100.0F;
         }
         break;
      case 26:
      case 39:
         if(this.units[index].facingLeft) {
            this.speedBonus[1] -= this.units[index].count / 100.0F;
         } else {
            this.speedBonus[0] -= this.units[index].count / 100.0F;
         }
         break;
      default:
         break;
      }

      for(int i = 0; i < this.game.bonusMachine.projectileCount; ++i) {
         if(this.game.bonusMachine.projectiles[i].ownerIndex == index) {
            this.game.bonusMachine.projectiles[i].ownerIndex = -1;
         } else if(this.game.bonusMachine.projectiles[i].ownerIndex > index) {
            --this.game.bonusMachine.projectiles[i].ownerIndex;
         }
      }

      for(int i = 0; i < this.unitCount; ++i) {
         // 10000 is the special target that performAttack sends to handleSpecialHit, not a pool
         // index, so it is left unchanged.
         if(i != index && this.units[i].targetIndex != 10000) {
            if(this.units[i].targetIndex == index) {
               this.units[i].targetIndex = -1;
            } else if(this.units[i].targetIndex > index) {
               --this.units[i].targetIndex;
            }
         }
      }

      while(index < this.unitCount - 1) {
         ActorState.copy(this.units[index], this.units[index + 1]);
         ++index;
      }

      --this.unitCount;
      if(GameView.sceneId == 30) {
         this.updateSlotMarkers();
      }

   }

   /**
    * Returns the first ally-flag general not in state 3 with this sheetIndex, or -1 if there is
    * none.
    */
   private int findUnitByType(int sheetIndex) {
      for(int i = 0; i < this.unitCount; ++i) {
         if(this.units[i].facingLeft && this.units[i].isEnemy && this.units[i].state != 3 && this.units[i].sheetIndex == sheetIndex) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Collects units of the given side that are not in state 3, show no label and stand left of
    * screenWidth - 100, then swaps random pairs sortedCount times. The second pick is offset from
    * the first: with 5 entries, a first pick of 4 and a draw of 2 give (4 + 1 + 2) % 5 = 2.
    */
   private void shuffleUnitsOfSide(boolean side) {
      this.sortedCount = 0;

      for(int i = 0; i < this.unitCount; ++i) {
         if(this.units[i].facingLeft == side && this.units[i].state != 3 && this.units[i].labelPos < 0 && !(this.units[i].posX >= this.screenWidth - 100)) {
            this.sortBuffer[this.sortedCount] = i;
            ++this.sortedCount;
         }
      }

      for(int i = 0; i < this.sortedCount; ++i) {
         int first = GameUtils.nextRandom(this.sortedCount);
         int second = (first + 1 + GameUtils.nextRandom(this.sortedCount - 1)) % this.sortedCount;
         int swap = this.sortBuffer[first];
         this.sortBuffer[first] = this.sortBuffer[second];
         this.sortBuffer[second] = swap;
      }

   }

   /**
    * Target codes: 400 speaks from the newest unit, 401 from the first ally-flag general whose
    * sheet equals count, and 402 and 403 from up to count random units of the non-ally and ally
    * sides.
    */
   public void addFloatingText(int target, int count, String text) {
      switch(target) {
      case 400:
         this.showUnitText(this.units[this.unitCount - 1], text);
         break;
      case 401: {
         int found = this.findUnitByType(count);
         if(found >= 0) {
            this.showUnitText(this.units[found], text);
         }
         break;
      }
      case 402:
         this.shuffleUnitsOfSide(false);
         if(count > this.sortedCount) {
            count = this.sortedCount;
         }

         for(int i = 0; i < count; ++i) {
            this.showUnitText(this.units[this.sortBuffer[i]], text);
         }
         break;
      case 403:
         this.shuffleUnitsOfSide(true);
         if(count > this.sortedCount) {
            count = this.sortedCount;
         }

         for(int i = 0; i < count; ++i) {
            this.showUnitText(this.units[this.sortBuffer[i]], text);
         }
         break;
      default:
         break;
      }
   }

   /**
    * Texts of one character or fewer are ignored. The text is measured at size 32, and its width
    * picks the bubble frame and how long the bubble stays. Below 80 px it uses frame 13 for 75,
    * otherwise frame 12 for 100, and a negative width uses frame 11 for 150. updateTimers counts
    * labelH down while labelPos is 1.
    */
   private void showUnitText(ActorState unit, String text) {
      if(text != null && text.length() > 1) {
         unit.label = text;
         unit.labelPos = 0;
         unit.labelTime = 0.0F;
         TextRenderer.setFontSize(32);
         float width = TextRenderer.measureSpacedWidth(text, -3.0F);
         if(width < 0.0F) {
            unit.labelW = 11;
            unit.labelH = 150;
         } else if(width < 80.0F) {
            unit.labelW = 13;
            unit.labelH = 75;
         } else {
            unit.labelW = 12;
            unit.labelH = 100;
         }

      }
   }

   /**
    * A unit can act only when it is on the ground (posY not negative), has no stun left and has
    * stagger[0], the ice counter, at zero.
    */
   public boolean isActionable(int index) {
      return !(this.units[index].posY < 0.0F) && this.units[index].stunTimer <= 0 && this.units[index].stagger[0] <= 0;
   }

   /**
    * Requests skill state 5; setUnitState drops the request for soldiers.
    */
   public void activateUnit(int index) {
      if(!this.isActionable(index)) {
         return;
      }

      this.setUnitState(this.units[index], 5, 0);
   }

   /**
    * In mode 2 the test is just x >= 1200. Otherwise it is true when a live ally-flag unit stands
    * at or left of x and its distance divided by drawScale is at least x / 5. For x = 1000, a unit
    * at 700 with scale 1 is 300 away, which is above 200, so it counts.
    */
   public boolean isThreatNear(float x) {
      if(BattleController.mode == 2) {
         return x >= 1200.0F;
      }

      for(int i = 0; i < this.unitCount; ++i) {
         if(this.units[i].facingLeft && this.units[i].state != 3 && this.units[i].state != 4) {
            float distance = x - this.units[i].posX;
            if(!(distance < 0.0F) && distance / this.units[i].drawScale >= x / 5.0F) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Scores one simulated shot sample. Each ally-flag unit not yet hit is tested at 8 points
    * spaced back along one step from (x, y) against its current frame; a hit adds 80 and flags the
    * unit, so later samples of the same aim skip it. offsetX moves walking units left by their
    * speed on every call, so each later sample tests them one walk step further along.
    */
   private int computeHitScore(float x, float y, float stepX, float stepY) {
      int score = 0;

      for(int i = 0; i < this.game.spinner.unitCount; ++i) {
         ActorState unit = this.units[i];
         if(unit.facingLeft) {
            if(unit.state == 1) {
               this.offsetX[i] -= unit.speed;
            }

            if(!this.hitFlags[i] && ActorPhysics.isActive(unit)) {
               Animation anim = unit.isEnemy ? this.game.spinner.unitEffects[unit.typeId][unit.sheetIndex] : this.game.spinner.unitEffectTypes[unit.spriteType];

               for(int step = 0; step < 8; ++step) {
                  float part = step;
                  if(this.renderer.checkTextFit(anim, (int)(unit.posX + this.offsetX[i]), (int)(GameConfig.screenHeight + unit.posY), (int)(x - stepX * part / 8.0F), (int)(y - part * stepY / 8.0F), (int)unit.frame, !unit.facingLeft, unit.drawScale)) {
                     score += 80;
                     this.hitFlags[i] = true;
                     step = 8;
                  }
               }
            }
         }
      }

      return score;
   }

   /**
    * Chooses an aim column for an automatic shot by simulation. Each pass aims from (125, 183)
    * toward aimX on the bottom edge, starts 90 px out along that line and moves two steps at a
    * time, with a step length of 30 + 30 * aimX / (screenWidth - 75), scoring each sample with
    * computeHitScore. Columns run 9, 11, 13 and on while aimX grows by scrollSpeed * 2, and once
    * aimX passes screenWidth + 50 the column jumps to 102 and the scan ends. Returns the best
    * column, 90 in mode 2, or -1 when nothing scored or activeCount is not positive.
    */
   public int pickBestSpawnColumn() {
      if(this.activeCount <= 0) {
         return -1;
      }
      if(BattleController.mode == 2) {
         return 90;
      }

      for(int i = 0; i < this.unitCount; ++i) {
         this.offsetX[i] = 0.0F;
      }

      GameUtils.fillInts(this.scoreBuffer, 0);
      int best = 0;
      float aimX = 125.0F;

      for(int column = 9; column < 100; column = (aimX > this.screenWidth + 50 ? 100 : column) + 2) {
         double angle = GameUtils.angleDegrees(125.0F, 183.0F, aimX, GameConfig.screenHeight) * 3.141592653589793 / 180.0;
         float startX = (float)Math.cos(angle) * 90.0F + 125.0F;
         float startY = 183.0F + (float)Math.sin(angle) * 90.0F;
         float stepLength = 30.0F + 30.0F * aimX / (this.screenWidth + 50 - 125);
         float stepX = (float)Math.cos(angle) * stepLength;
         float stepY = (float)Math.sin(angle) * stepLength;
         GameUtils.fillBooleans(this.hitFlags, false);
         float doubleStepX = stepX * 2.0F;
         float x = startX + doubleStepX;
         float doubleStepY = stepY * 2.0F;
         float y = startY + doubleStepY;

         while(y < GameConfig.screenHeight + 10) {
            x += doubleStepX;
            y += doubleStepY;
            int score = this.computeHitScore(x, y, stepX, stepY);
            if(score > 0) {
               // Samples that hit anything get a bonus on low columns: column 11 adds (30 - 11) *
               // 400 = 7600, column 35 adds 250, column 45 adds 150, and columns past 50 get none.
               if(column <= 30) {
                  score += (30 - column) * 400;
               } else if(column <= 40) {
                  score += (40 - column) * 50;
               } else if(column <= 50) {
                  score += (50 - column) * 30;
               }
            }

            if(this.scoreBuffer[column] < score) {
               this.scoreBuffer[column] = score;
            }
         }

         // scoreBuffer[0] is never written, so best stays 0 until some column scores above zero; a
         // final best of 0 means no sample hit.
         if(this.scoreBuffer[column] > this.scoreBuffer[best]) {
            best = column;
         }

         aimX += this.game.board.scrollSpeed * 2.0F;
      }

      if(best > 0) {
         return best;
      }
      return -1;
   }

   /**
    * Counts a defeat for achievements, only for ally-flag units outside history mode. Generals use
    * one id per hardModeState. Soldier groups 0 to 2 use groupType offset by 0, 24 or 30 for the
    * three hard mode states, and groups 3 to 5 and 7 to 9 share two fixed ids whatever the hard
    * mode.
    */
   private void countDefeat(ActorState unit) {
      if(!unit.facingLeft || BattleController.historyMode) {
         return;
      }

      if(unit.isEnemy) {
         if(MapView.hardModeState == 0) {
            GameView.addAchievementProgress(3, 1);
         } else if(MapView.hardModeState == 1) {
            GameView.addAchievementProgress(27, 1);
         } else if(MapView.hardModeState == 2) {
            GameView.addAchievementProgress(33, 1);
         }
      } else {
         switch(unit.groupType) {
         case 0:
         case 1:
         case 2:
            if(MapView.hardModeState == 0) {
               GameView.addAchievementProgress(unit.groupType, 1);
            } else if(MapView.hardModeState == 1) {
               GameView.addAchievementProgress(24 + unit.groupType, 1);
            } else if(MapView.hardModeState == 2) {
               GameView.addAchievementProgress(30 + unit.groupType, 1);
            }
            break;
         case 3:
         case 4:
         case 5:
            GameView.addAchievementProgress(4, 1);
            break;
         case 7:
         case 8:
         case 9:
            GameView.addAchievementProgress(5, 1);
            break;
         default:
            break;
         }
      }
   }

   /**
    * Filters a state request before applying it. A unit in state 10, 3 or 4 is left unchanged,
    * types seven to nine ignore state 6 and turn 4 into 3, an active freezeTimer turns any request
    * into idle 0 with 30, and in history mode ally-flag units turn 3 into 4. Frames and side
    * effects are then set for the resulting state. param is a timer for states 0 and 3, a target
    * index for state 2 and a launch strength for state 6.
    */
   public void setUnitState(ActorState unit, int state, int param) {
      if(unit.state == 10) {
         return;
      }

      if((ActorPhysics.isTypeSeven(unit) || ActorPhysics.isTypeEight(unit) || ActorPhysics.isTypeNine(unit)) && state == 6) {
         return;
      }

      if(unit.state == 3 || unit.state == 4) {
         return;
      }

      if(state == 4 && (ActorPhysics.isTypeSeven(unit) || ActorPhysics.isTypeEight(unit) || ActorPhysics.isTypeNine(unit))) {
         state = 3;
      }

      if(this.game.freezeTimer > 0) {
         param = 30;
         state = 0;
      }

      if(BattleController.historyMode && unit.facingLeft && state == 3) {
         state = 4;
      }

      if(state != 10) {
         switch(state) {
         // Idle: generals hold their first walk frame, and type-seven soldiers that have already
         // attacked use frame 251.
         case 0:
            if(unit.isEnemy) {
               unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
               unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
            } else if(ActorPhysics.isTypeSeven(unit) && unit.hasAttacked) {
               unit.frameStart = 251;
               unit.frameEnd = 251;
            } else {
               unit.frameStart = GameView.soldiers[unit.sheetIndex].idleStart;
               unit.frameEnd = GameView.soldiers[unit.sheetIndex].idleEnd;
            }

            unit.stateTimer = param;
            break;
         case 1:
            if(unit.isEnemy) {
               unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
               unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkEnd;
               break;
            }

            unit.frameStart = GameView.soldiers[unit.sheetIndex].walkStart;
            unit.frameEnd = GameView.soldiers[unit.sheetIndex].walkEnd;
            break;
         case 2:
            // An attack request lights hitGlow and may become skill state 5. The unit must be a
            // grounded general with skillRate above zero and nearbyEnemies above zero, and
            // chooseAction counts nearby enemies only once skillGauge[0] has drained to zero or
            // below. In history mode the promotion waits while another unit of the same side is in
            // state 5.
            unit.hitGlow = 90;
            if(unit.isEnemy && unit.nearbyEnemies > 0 && unit.skillRate > 0.0F && unit.velocityY == 0.0F
                  && (unit.nearbyEnemies > 0 || unit.skillGauge[0] < -120.0F || unit.offsets[0] < unit.offsets[1] / 2.0F)) {
               if(BattleController.historyMode) {
                  boolean free = true;

                  for(int i = 0; i < this.unitCount; ++i) {
                     if(this.units[i].facingLeft == unit.facingLeft && this.units[i].state == 5) {
                        i = this.unitCount;
                        free = false;
                     }
                  }

                  if(free) {
                     state = 5;
                  }
               } else {
                  state = 5;
               }
            }

            if(state == 2) {
               if(unit.isEnemy) {
                  unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].attackStart;
                  unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].attackEnd;
               } else if(ActorPhysics.isTypeSeven(unit) && unit.hasAttacked) {
                  unit.frameStart = 251;
                  unit.frameEnd = GameView.soldiers[unit.sheetIndex].attackEnd;
                  Sound.PlayEffSnd(43);
               } else {
                  unit.frameStart = GameView.soldiers[unit.sheetIndex].attackStart;
                  unit.frameEnd = GameView.soldiers[unit.sheetIndex].attackEnd;
               }

               unit.hasAttacked = true;
               unit.targetIndex = param;
               unit.eventIndex = 0;
               unit.attackCount = 1;
               // Kind 20 doubles the attack on a count percent roll, so count 25 gives one chance
               // in four, and kind 31 uses index + 2 * skillBonus percent. In scene 50, units
               // without the ally flag also roll Luck.getBonus(20) percent. The first roll that
               // succeeds wins.
               if(unit.kind == 20 && GameUtils.nextRandom(100) < unit.count) {
                  unit.attackCount = 2;
                  ActorPhysics.setNameFromTable(unit);
                  break;
               }

               if(unit.kind == 31 && GameUtils.nextRandom(100) < unit.index + unit.skillBonus * 2) {
                  unit.attackCount = 2;
                  ActorPhysics.setLabelFromTable(unit, 1);
                  break;
               }

               if(GameView.sceneId == 50 && !unit.facingLeft) {
                  int chance = Luck.getBonus(20);
                  if(GameUtils.nextRandom(100) < chance) {
                     unit.attackCount = 2;
                     if(unit.rank == 0) {
                        ActorPhysics.setLabel(unit, StringTable.getString("UnitProcess.10"));
                        break;
                     }

                     ActorPhysics.setLabel(unit, StringTable.getString("UnitProcess.11"));
                  }
               }
            }
            break;
         case 3:
            // Death: frames freeze on the death frame, stun and ice end, and any stored death
            // action fires.
            if(unit.isEnemy) {
               unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].deathFrame;
               unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].deathFrame;
            } else {
               unit.frameStart = GameView.soldiers[unit.sheetIndex].deathFrame;
               unit.frameEnd = GameView.soldiers[unit.sheetIndex].deathFrame;
            }

            unit.stateTimer = param;
            unit.stagger[0] = 0;
            unit.stunTimer = 0;
            if(unit.deathEvent >= 0) {
               this.game.enemies.spawnAction(unit.deathEvent);
            }

            // Ally-flag deaths lower activeCount and, in mode 0, the lane counter lanePos[0],
            // which stops at zero.
            if(unit.facingLeft) {
               --this.activeCount;
               if(BattleController.mode == 0) {
                  this.game.lanePos[0] -= 1.0F;
                  if(this.game.lanePos[0] < 0.0F) {
                     this.game.lanePos[0] = 0.0F;
                  }
               }

               if(unit.isEnemy) {
                  Sound.PlayEffSnd(GameView.unitsPerArea * 2 + 67 + unit.groupType);
               }
            } else if(unit.isEnemy) {
               // In scene 30, a dying general without the ally flag takes the first positive
               // cachedIds entry as its revive percent and clears it. updateDeath later brings the
               // unit back with that share of maximum health, so 50 means half.
               if(GameView.sceneId == 30) {
                  if(this.game.cachedIds[0] > 0) {
                     unit.reviveAmount = this.game.cachedIds[0];
                     this.game.cachedIds[0] = 0;
                     Sound.PlayEffSnd(47);
                  } else if(this.game.cachedIds[1] > 0) {
                     unit.reviveAmount = this.game.cachedIds[1];
                     this.game.cachedIds[1] = 0;
                     Sound.PlayEffSnd(47);
                  } else if(this.game.cachedIds[2] > 0) {
                     unit.reviveAmount = this.game.cachedIds[2];
                     this.game.cachedIds[2] = 0;
                     Sound.PlayEffSnd(47);
                  } else {
                     Sound.PlayEffSnd(GameView.unitsPerArea * 2 + 67 + unit.groupType);
                  }
               } else {
                  Sound.PlayEffSnd(GameView.unitsPerArea * 2 + 67 + unit.groupType);
               }
            }

            unit.boostTimer = 0.0F;
            this.countDefeat(unit);
            // Kind 9 adds count * 15 on death, so count 4 adds 60: to cooldowns[1] for ally-flag
            // units, to cooldowns[0] for the others, and to the raid bonus in scene 50.
            if(unit.kind == 9) {
               if(GameView.sceneId == 50) {
                  this.game.game.raidScene.bonusRemaining += unit.count * 15;
               } else if(unit.facingLeft) {
                  this.game.cooldowns[1] += unit.count * 15;
               } else {
                  this.game.cooldowns[0] += unit.count * 15;
               }

               ActorPhysics.setNameFromTable(unit);
            }

            unit.targetScale = unit.drawScale;
            // In scene 80 history battles, the fallen unit is saved back into its stage row, and
            // trySelectSlot is called for pair deckSlot / 2.
            if(GameView.sceneId == 80 && BattleController.historyMode && unit.deckSlot >= 0) {
               ActorState.copy(this.game.game.stageController.rows[unit.deckSlot], unit);
               this.game.game.stageController.counter.trySelectSlot(unit.deckSlot / 2, false);
            }
            break;
         case 4: {
            if(unit.isEnemy) {
               unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].fallStart;
               unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].fallEnd;
            } else {
               unit.frameStart = GameView.soldiers[unit.sheetIndex].fallStart;
               unit.frameEnd = GameView.soldiers[unit.sheetIndex].fallEnd;
            }

            // Fly-off launches the unit at a random angle. In history mode the angle is
            // nextRandom(40) - 110 degrees, so a draw of 20 gives -90, where cos is 0 and sin is
            // -1: straight up at the drawn power, since y grows downward. Outside history mode the
            // angle is 10 + nextRandom(30) - 90.
            unit.stunTimer = 0;
            float angleDeg;
            float power;
            if(BattleController.historyMode) {
               angleDeg = GameUtils.nextRandom(40) - 110;
               power = 20 + GameUtils.nextRandom(20);
               ++StageController.goalTimer;
               // The counter pair must stay consistent; a mismatch means the values were tampered with.
               if(StageController.remainingPoints != 99984 - StageController.score) {
                  GameView.setErrorCode(700);
               }

               ++StageController.score;
               StageController.remainingPoints = 99984 - StageController.score;
               // History kills also send a shot toward coinTargets[0], plus one more for units
               // drawn at scale 2 or above.
               this.game.board.addShot(3, unit.sizes[0], unit.sizes[1] + 40.0F, 334, this.game.game.stageController.coinTargets[0]);
               if(unit.drawScale >= 2.0F) {
                  this.game.board.addShot(3, unit.sizes[0], unit.sizes[1] + 40.0F, 334, this.game.game.stageController.coinTargets[0]);
               }
            } else {
               angleDeg = 10 + GameUtils.nextRandom(30) - 90;
               power = 20 + GameUtils.nextRandom(20);
            }

            double angle = angleDeg * 3.141592653589793 / 180.0;
            unit.velocityX = (float)Math.cos(angle) * power;
            unit.velocityY = (float)Math.sin(angle) * power;
            // The extra gravity grows with launch speed: velocityY -30 gives 0.15 per tick, added
            // on top of the fixed 0.4 in updateFlyOff.
            unit.gravity = -unit.velocityY * 0.005F;
            unit.stateTimer = 0.0F;
            if(unit.deathEvent >= 0) {
               this.game.enemies.spawnAction(unit.deathEvent);
            }

            if(unit.facingLeft) {
               --this.activeCount;
               if(!BattleController.historyMode && BattleController.mode == 0) {
                  this.game.lanePos[0] -= 1.0F;
                  if(this.game.lanePos[0] < 0.0F) {
                     this.game.lanePos[0] = 0.0F;
                  }
               }
            }

            unit.boostTimer = 0.0F;
            this.countDefeat(unit);
            if(unit.kind == 9) {
               if(unit.facingLeft) {
                  this.game.cooldowns[1] += unit.count * 15;
               } else {
                  this.game.cooldowns[0] += unit.count * 15;
               }

               ActorPhysics.setNameFromTable(unit);
            }

            unit.targetScale = unit.drawScale;
            break;
         }
         // Soldiers cannot enter the skill state; returning here leaves their state and frame
         // untouched.
         case 5:
            if(!unit.isEnemy) {
               return;
            }
            break;
         case 6:
            // Knockdown starts at a random frame inside the fall range and runs two frames past
            // its end. velocityY drops by param / 10, so 150 launches the unit upward at 15.
            if(unit.isEnemy) {
               unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].fallStart
                     + GameUtils.nextRandom(GameView.generalInfo[unit.typeId][unit.sheetIndex].fallEnd - GameView.generalInfo[unit.typeId][unit.sheetIndex].fallStart);
               unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].fallEnd + 2;
            } else {
               unit.frameStart = GameView.soldiers[unit.sheetIndex].fallStart
                     + GameUtils.nextRandom(GameView.soldiers[unit.sheetIndex].fallEnd - GameView.soldiers[unit.sheetIndex].fallStart);
               unit.frameEnd = GameView.soldiers[unit.sheetIndex].fallEnd + 2;
            }

            unit.velocityY -= param / 10.0F;
            break;
         case 7:
            if(unit.isEnemy) {
               unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
               unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
            } else {
               unit.frameStart = GameView.soldiers[unit.sheetIndex].idleStart;
               unit.frameEnd = GameView.soldiers[unit.sheetIndex].idleEnd;
            }

            if(unit.facingLeft) {
               // The entrance puts the unit 50 px above the screen at x 1073 or 200 depending on
               // its side, falling at 5, and updateEntrance speeds the fall up.
               unit.posX = 1073.0F;
            } else {
               unit.posX = 200.0F;
            }

            unit.posY = -(GameConfig.screenHeight + 50);
            unit.velocityY = 5.0F;
            unit.stateTimer = 0.0F;
            unit.drawFrame = unit.frameStart;
            break;
         default:
            break;
         }
      } else {
         if(unit.isEnemy) {
            unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].fallStart;
            unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].fallEnd;
         } else {
            unit.frameStart = GameView.soldiers[unit.sheetIndex].fallStart;
            unit.frameEnd = GameView.soldiers[unit.sheetIndex].fallEnd;
         }

         // State 10 launches the unit at 305 to 334 degrees with speed 50; at 305 that is about
         // 28.7 across and -41 up. updateRetreat subtracts velocityX, so the unit moves left.
         // gravity stores the starting x here.
         double angle = (float)(305 + GameUtils.nextRandom(30)) * 3.141592653589793 / 180.0;
         unit.velocityX = (float)Math.cos(angle) * 50.0F;
         unit.velocityY = (float)Math.sin(angle) * 50.0F;
         unit.gravity = unit.posX;
         unit.stateTimer = 0.0F;
      }

      // A skill uses the general's idle frames, restarts the hit index and the skill frame, and
      // refills the gauge.
      if(state == 5) {
         unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].idleStart;
         unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].idleEnd;
         unit.eventIndex = 0;
         unit.skillFrame = 0;
         unit.skillGauge[0] = unit.skillGauge[1];
         Sound.PlayEffSnd(67 + unit.groupType);
      }

      unit.state = state;
      // A stunned or frozen unit keeps its current frame so it appears held; dying states always
      // restart from their first frame.
      if(unit.stagger[0] <= 0 && unit.stunTimer <= 0) {
         unit.frame = unit.frameStart;
      } else if(unit.state == 3 || unit.state == 4) {
         unit.frame = unit.frameStart;
      }
   }

   /**
    * Decides what a unit does once its idle time runs out. It skips units far past the right edge,
    * stunned or frozen units and, in history mode, units left of x = 0. One pass finds the nearest
    * opposing unit in reach, counts nearby opponents for the skill check in setUnitState and, for
    * group 5 soldiers, finds the most wounded ally in reach. It then starts an attack or a heal,
    * or holds position.
    */
   private void chooseAction(int index) {
      ActorState unit = this.units[index];
      if(unit.posX >= this.screenWidth + 20 || unit.stunTimer > 0 || unit.stagger[0] > 0) {
         return;
      }

      if(BattleController.historyMode && unit.posX < 0.0F) {
         return;
      }

      // Reach varies by nextRandom(spread) on each decision; soldiers of group 3 and above use
      // -spread instead, so they must get closer.
      int reachBonus = GameUtils.nextRandom(unit.spread);
      unit.nearbyEnemies = 0;
      if(!unit.isEnemy && unit.groupType >= 3) {
         reachBonus = -unit.spread;
      }

      // Type-seven and type-eight units skip the search, so the only target they can get is the
      // special target below.
      boolean large = ActorPhysics.isTypeSeven(unit);
      int target = -1;
      int healTarget;
      if(!large && !ActorPhysics.isTypeEight(unit)) {
         float lowestHp = 99999.0F;
         float nearest = 99999.0F;
         healTarget = -1;

         for(int i = 0; i < this.unitCount; ++i) {
            if(i != index) {
               ActorState other = this.units[i];
               if(ActorPhysics.isActive(other) && !ActorPhysics.isTypeSix(other)) {
                  // Larger opponents are easier to reach: type seven adds 200 px, and types eight
                  // and nine add 90 px.
                  int sizeBonus = 90;
                  if(ActorPhysics.isTypeSeven(other)) {
                     sizeBonus = 200;
                  } else if(!ActorPhysics.isTypeEight(other) && !ActorPhysics.isTypeNine(other)) {
                     sizeBonus = 0;
                  }

                  float hpRatio;
                  // Healer search: same-side allies within scale that are below full health, lying
                  // at a lower x than a facingLeft healer or a higher x than any other healer. The
                  // lowest health percentage wins.
                  if(!unit.isEnemy && unit.groupType == 5 && other.facingLeft == unit.facingLeft && !ActorPhysics.isTypeSeven(unit) && !ActorPhysics.isTypeEight(unit) && !ActorPhysics.isTypeNine(unit)) {
                     float distance = Math.abs(unit.posX - other.posX);
                     if((unit.facingLeft && unit.posX > other.posX || !unit.facingLeft && unit.posX < other.posX) && distance < unit.scale && other.offsets[0] < other.offsets[1]
                           && (hpRatio = 100.0F * other.offsets[0] / other.offsets[1]) < lowestHp) {
                        healTarget = i;
                     } else {
                        hpRatio = lowestHp;
                     }
                  } else {
                     hpRatio = lowestHp;
                  }

                  if(other.facingLeft != unit.facingLeft) {
                     float distance = Math.abs(unit.posX - other.posX);
                     if(other.posY > -50.0F) {
                        float reach = reachBonus;
                        float size = sizeBonus;
                        if(distance < unit.scale + reach + size && distance < nearest) {
                           target = i;
                           nearest = distance;
                        }

                        // nearbyEnemies counts opponents within 440 px or within reach once the
                        // gauge has drained, but only in history mode, for ally-flag units, or
                        // under autoPlay.
                        if((BattleController.historyMode || unit.facingLeft || this.game.autoPlay) && unit.isEnemy && unit.skillGauge[0] <= 0.0F
                              && (distance < 440.0F || distance < unit.scale + reach + size)) {
                           ++unit.nearbyEnemies;
                        }
                     }
                  }

                  lowestHp = hpRatio;
               }
            }
         }
      } else {
         healTarget = -1;
      }

      // A healer with a wounded ally starts its attack animation on that ally and a heal worth its
      // attackPower split over iconSheet.count - 1 steps. If only an opponent is in reach, it
      // stops walking. In both cases it does not strike an opponent here.
      if(!unit.isEnemy && unit.groupType == 5) {
         if(healTarget >= 0) {
            if(unit.stunTimer <= 0 && unit.stagger[0] <= 0) {
               this.setUnitState(unit, 2, healTarget);
               ActorPhysics.startAnimation(this.units[healTarget], 2, this.game.board.iconSheet.count - 1, unit.attackPower / (this.game.board.iconSheet.count - 1));
               Sound.PlayEffSnd(36);
            }
         } else if(target >= 0) {
            unit.speed = 0.0F;
         }
         return;
      }

      // Ally-flag units outside history mode that find nobody target 10000 when near x = 211. At x
      // 300 with scale 80 and a spread draw of 20, 300 - 100 = 200 is below 211, so the unit takes
      // the target.
      if(target < 0 && unit.facingLeft && !BattleController.historyMode && unit.posX - (unit.scale + GameUtils.nextRandom(unit.spread)) < 211.0F) {
         target = 10000;
      }

      if(target >= 0) {
         if(unit.isEnemy) {
            if(unit.stunTimer <= 0 && unit.stagger[0] <= 0) {
               this.setUnitState(unit, 2, target);
            }
         } else {
            switch(unit.groupType) {
            // Group 9 soldiers record where to aim: the target's x, or 121 + nextRandom(85) for
            // the special target.
            case 9:
               if(target < 10000) {
                  unit.targetX = this.units[target].posX;
               } else {
                  unit.targetX = 121 + GameUtils.nextRandom(85);
               }

               if(unit.stunTimer <= 0 && unit.stagger[0] <= 0) {
                  this.setUnitState(unit, 2, target);
               }
               break;
            case 3:
            // Groups 3 and 4 stop walking instead of attacking; updateWalk has them cast their
            // buffs.
            case 4:
               unit.speed = 0.0F;
               break;
            default:
               if(unit.stunTimer <= 0 && unit.stagger[0] <= 0) {
                  this.setUnitState(unit, 2, target);
               }
               break;
            }
         }
      }
   }

   /**
    * Empowers one active soldier of groups 0 to 2 on the given side that is not already enlarged.
    * The highest health percentage wins, and ties are settled by a coin flip. Health, maximum
    * health and attack are scaled by percent, and targetScale becomes percent / 100 + 0.1, capped
    * at 1.5, so 130 gives 1.4 and updateTimers grows drawScale toward it. Returns false when no
    * soldier qualifies.
    */
   public boolean boostStrongestSoldier(boolean side, int percent) {
      float best = 0.0F;
      int chosen = -1;

      for(int i = 0; i < this.unitCount; ++i) {
         ActorState unit = this.units[i];
         if(unit.facingLeft == side && !unit.isEnemy && !(unit.drawScale > 1.0F) && unit.groupType < 3 && ActorPhysics.isActive(unit)) {
            float ratio = 100.0F * unit.offsets[0] / unit.offsets[1];
            if(ratio > best || ratio == best && GameUtils.nextRandom(100) < 50) {
               chosen = i;
               best = ratio;
            }
         }
      }

      if(chosen >= 0) {
         ActorState unit = this.units[chosen];
         float scale = percent;
         unit.offsets[0] = unit.offsets[0] * scale / 100.0F;
         unit.offsets[1] = unit.offsets[1] * scale / 100.0F;
         unit.attackPower = unit.attackPower * scale / 100.0F;
         unit.targetScale = scale / 100.0F + 0.1F;
         if(unit.targetScale >= 1.5F) {
            unit.targetScale = 1.5F;
         }

         return true;
      }
      return false;
   }

   /**
    * Damages opponents whose x lies in [left, left + width] and who are no more than 300 px up,
    * each with baseAttack * skillRate and the given hit type.
    */
   public void hitArea(int index, float left, float width, int hitType) {
      ActorState unit = this.units[index];

      for(int i = 0; i < this.unitCount; ++i) {
         if(i != index) {
            ActorState other = this.units[i];
            if(other.facingLeft != unit.facingLeft && ActorPhysics.isActive(other) && !ActorPhysics.isTypeSix(other) && other.posY > -300.0F && other.posX >= left && other.posX <= left + width) {
               this.applySkillHit(unit, other, unit.baseAttack * unit.skillRate, hitType);
            }
         }
      }

   }

   /**
    * Type 0 looks on the unit's own side and type 1 on the other side. Both pick the highest
    * attackPower within scale among units that are active, not type six, have no running
    * animation, and are generals or soldiers of groups 0 to 2. The effect lasts 240 and is worth
    * the caster's attackPower / 100; other types pass zero for both.
    */
   private boolean applyBuffToAlly(int index, int type) {
      ActorState unit = this.units[index];
      boolean side = unit.facingLeft;
      int duration = 240;
      float amount;
      switch(type) {
      case 0:
         side = unit.facingLeft;
         amount = unit.attackPower / 100.0F;
         break;
      case 1:
         side = !unit.facingLeft;
         amount = unit.attackPower / 100.0F;
         break;
      default:
         amount = 0.0F;
         duration = 0;
         break;
      }

      float best = 0.0F;
      int chosen = -1;

      for(int i = 0; i < this.unitCount; ++i) {
         if(i != index) {
            ActorState other = this.units[i];
            if(side == other.facingLeft && ActorPhysics.isActive(other) && !ActorPhysics.isTypeSix(other) && other.animId == -1 && (other.isEnemy || other.groupType < 3)) {
               float value = Math.abs(unit.posX - other.posX);
               if(value < unit.scale) {
                  switch(type) {
                  case 0:
                  case 1:
                     value = other.attackPower;
                     break;
                  default:
                     break;
                  }

                  if(value > best) {
                     chosen = i;
                     best = value;
                  }
               }
            }
         }
      }

      if(chosen >= 0) {
         ActorPhysics.startAnimation(this.units[chosen], type, duration, amount);
         return true;
      }
      return false;
   }

   /**
    * Hit sparks land near the unit's position with a random spread, wider for generals. Soldiers
    * of types seven, eight and nine are shifted left by 200 or 90 px.
    */
   private void spawnHitSpark(ActorState unit) {
      float x;
      float y;
      if(unit.isEnemy) {
         if(unit.facingLeft) {
            x = unit.posX - GameUtils.nextRandom(30);
         } else {
            x = unit.posX + GameUtils.nextRandom(30);
         }

         y = unit.posY - 10.0F - GameUtils.nextRandom(50);
      } else {
         if(unit.facingLeft) {
            x = unit.posX - GameUtils.nextRandom(15);
         } else {
            x = unit.posX + GameUtils.nextRandom(15);
         }

         y = unit.posY - 10.0F - GameUtils.nextRandom(30);
         if(ActorPhysics.isTypeSeven(unit)) {
            x -= 200.0F;
         } else if(ActorPhysics.isTypeEight(unit)) {
            x -= 90.0F;
         } else if(ActorPhysics.isTypeNine(unit)) {
            x -= 90.0F;
         }
      }

      this.game.board.spawnEffect(0, x, GameConfig.screenHeight + y, 0.0F, 0);
   }

   /**
    * Pushes, and optionally damages, opponents of side within radius, skipping exclude and the
    * large types. Push strength falls with distance as (1000 - distance) * power / 1000, so 200 px
    * at power 20 gives 16. type 3 kills with state 3 and other types with fly-off 4, and type 1
    * also flashes the unit. When side is false, each kill drops one shot at dropValue, plus a
    * second for generals.
    */
   public void shockwave(boolean side, float x, float power, int exclude, float damage, float radius, int type) {
      for(int i = 0; i < this.unitCount; ++i) {
         if(i != exclude) {
            ActorState unit = this.units[i];
            if(unit.facingLeft != side && ActorPhysics.isActive(unit) && !ActorPhysics.isTypeSix(unit) && !ActorPhysics.isTypeSeven(unit) && !ActorPhysics.isTypeEight(unit)) {
               float distance = Math.abs(x - unit.posX);
               if(distance < radius) {
                  ActorPhysics.addPushForce(unit, (1000.0F - distance) * power / 1000.0F);
                  if(unit.facingLeft) {
                     this.game.addScore(damage);
                     unit.hitGlow = 90;
                  }

                  if(damage > 0.0F) {
                     boolean killed = type == 3 ? this.damageUnit(unit, damage, 3) : this.damageUnit(unit, damage, 4);
                     if(!side && killed) {
                        if(unit.isEnemy) {
                           this.game.board.addShot(4, unit.posX, GameConfig.screenHeight + unit.posY, this.dropValue, -1);
                        }

                        this.game.board.addShot(4, unit.posX, GameConfig.screenHeight + unit.posY, this.dropValue, -1);
                     }
                  }

                  if(type == 1) {
                     unit.flashTimer = 100;
                  }
               }
            }
         }
      }

   }

   /**
    * Splash around unit: opponents within scale + spread that are no more than 50 px up take
    * damage, except the one at the index in unit.targetIndex.
    */
   public void hitSurrounding(ActorState unit, float damage) {
      for(int i = 0; i < this.unitCount; ++i) {
         if(i != unit.targetIndex) {
            ActorState other = this.units[i];
            if(unit.facingLeft != other.facingLeft && !(other.posY < -50.0F) && ActorPhysics.isActive(other) && !ActorPhysics.isTypeSix(other) && Math.abs(unit.posX - other.posX) < unit.scale + unit.spread) {
               this.damageUnit(other, damage, 3);
            }
         }
      }

   }

   /**
    * Passes a lightning strike from the struck unit to a same-side neighbour within 200 px that is
    * on screen. The neighbour with the lowest lightningCooldown wins, and when cooldowns are
    * within 60 of each other the closer one wins. The chosen unit gets a fresh strike with one
    * link fewer and the same damage, and its cooldown rises by 120, which makes it less likely to
    * be chosen again soon.
    */
   public void chainLightning(int index) {
      ActorState unit = this.units[index];
      int lowest = 9999999;
      int chosen = -1;

      for(int i = 0; i < this.unitCount; ++i) {
         if(i != index) {
            ActorState other = this.units[i];
            if(other.facingLeft == unit.facingLeft && !(other.posX > this.screenWidth) && ActorPhysics.isActive(other)) {
               float distance = Math.abs(unit.posX - other.posX);
               if(distance < 200.0F && unit.posY > -200.0F
                     && (lowest > other.lightningCooldown || chosen >= 0 && Math.abs(lowest - other.lightningCooldown) <= 60 && Math.abs(this.units[chosen].posX - other.posX) > distance)) {
                  lowest = other.lightningCooldown;
                  chosen = i;
               }
            }
         }
      }

      if(chosen >= 0) {
         ActorState other = this.units[chosen];
         other.lightningTimer = this.lightningEffect.count - 1;
         other.lightningCooldown += 120;
         other.lightningChain = unit.lightningChain - 1;
         other.flashTimer = 80;
         other.lightningDamage = unit.lightningDamage;
      }

   }

   /**
    * Common damage path. A positive holdTimer or state 10 makes the hit do nothing. Kinds 21 and
    * 29 trigger one emergency heal when health drops below 20%: heal = max * count / 100, and if
    * health fell to zero or below it is set to 1 and the overkill is taken out of the heal, so max
    * 1000, count 30 and health -50 give 249. Once health is at or below zero it calls setUnitState
    * with deathState and returns true.
    */
   private boolean damageUnit(ActorState unit, float damage, int deathState) {
      if(unit.holdTimer > 0) {
         return false;
      }
      if(unit.state == 10) {
         return false;
      }

      unit.hpBarTimer = 120;
      if(unit.hitEvent >= 0) {
         this.game.enemies.spawnAction(unit.hitEvent);
         unit.hitEvent = -1;
      }

      if(unit.facingLeft) {
         this.game.addScore(damage);
         unit.hitGlow = 90;
      }

      unit.offsets[0] -= damage;
      if(unit.kind == 21 && unit.skillTimer == 0 && unit.offsets[0] < unit.offsets[1] * 0.2F) {
         unit.animId = -1;
         float heal = unit.offsets[1] * unit.count / 100.0F;
         if(unit.offsets[0] <= 0.0F) {
            heal += unit.offsets[0] - 1.0F;
            unit.offsets[0] = 1.0F;
         }

         // skillTimer and secondTimer stay at 1 after firing, so neither heal repeats for that
         // unit.
         unit.skillTimer = 1;
         ActorPhysics.startAnimation(unit, 2, this.game.board.iconSheet.count - 1, heal / (this.game.board.iconSheet.count - 1));
         ActorPhysics.setNameFromTable(unit);
      } else if(unit.kind == 29 && unit.secondTimer == 0 && unit.offsets[0] < unit.offsets[1] * 0.2F) {
         unit.animId = -1;
         float heal = unit.offsets[1] * (unit.index + unit.skillBonus * 5) / 100.0F;
         if(unit.offsets[0] <= 0.0F) {
            heal += unit.offsets[0] - 1.0F;
            unit.offsets[0] = 1.0F;
         }

         unit.secondTimer = 1;
         ActorPhysics.startAnimation(unit, 2, this.game.board.iconSheet.count - 1, heal / (this.game.board.iconSheet.count - 1));
         ActorPhysics.setLabelFromTable(unit, 1);
      }

      // In history mode, a hit on a slot unit without the ally flag flashes its pair indicator for
      // 20 ticks.
      if(BattleController.historyMode && !unit.facingLeft && unit.deckSlot >= 0) {
         this.game.game.stageController.counter.flashTimers[unit.deckSlot / 2] = 20;
      }

      if(unit.offsets[0] <= 0.0F) {
         this.setUnitState(unit, deathState, 100);
         return true;
      }
      return false;
   }

   /**
    * Damage from player shots. It works like damageUnit but has no state-10 check and always uses
    * fly-off state 4 on a kill. Ally-flag victims add score, and on a kill the damage is added to
    * score again and to the shot's damageDealt.
    */
   private boolean damageUnitBySkill(StageState shot, ActorState unit, float damage) {
      if(unit.holdTimer > 0) {
         return false;
      }

      if(unit.hitEvent >= 0) {
         this.game.enemies.spawnAction(unit.hitEvent);
         unit.hitEvent = -1;
      }

      if(unit.facingLeft) {
         this.game.addScore(damage);
         unit.hitGlow = 90;
      }

      unit.hpBarTimer = 120;
      unit.offsets[0] -= damage;
      if(ActorPhysics.isTypeSix(unit)) {
         // Type-six units show half the damage they actually absorbed: health 30 hit for 50 ends
         // at -20, so (-20 + 50) / 2 = 15 is shown.
         int shown = unit.offsets[0] <= 0.0F ? (int)(unit.offsets[0] + damage) / 2 : (int)damage / 2;
         this.game.board.addShot(0, unit.posX, unit.posY + GameConfig.screenHeight, shown, -1);
      }

      if(unit.offsets[0] <= 0.0F) {
         this.setUnitState(unit, 4, 100);
         if(unit.facingLeft) {
            this.game.addScore(damage);
            shot.damageDealt += damage;
         }

         // Kill drops are worth 100 + 2 per stage index, and generals drop two shots.
         this.dropValue = 100 + BattleController.stageIndex * 2;
         if(unit.isEnemy) {
            this.game.board.addShot(4, unit.posX, GameConfig.screenHeight + unit.posY, this.dropValue, -1);
         }

         this.game.board.addShot(4, unit.posX, GameConfig.screenHeight + unit.posY, this.dropValue, -1);
         return true;
      }
      return false;
   }

   /**
    * Resolves one melee hit from unit on its target. Berserk (boostTimer) doubles damage and
    * raises knockback by half. The skill kind sets the stun or freeze length, chance rolls add
    * freeze, stun or slow, side bonuses scale the damage, and the target's defenses reduce it. For
    * example, 100 damage with bonusVsGeneral 2000 gives 120; a critical with critDamage 50 gives
    * 240 + 120 = 360; defenseRate 2500 leaves 270; armor 20 leaves 250, with 1 as the minimum.
    */
   private void performAttack(ActorState unit, int hits) {
      if(unit.targetIndex < 0 || this.game.targetLane >= 0) {
         return;
      }

      float knockback = unit.lift;
      float damage = ActorPhysics.scaleByModifier(unit.animId, unit.animSpeed, unit.attackPower);
      int critical;
      if(unit.boostTimer > 0.0F) {
         damage *= 2.0F;
         knockback = (float)(knockback * 1.5);
         critical = 1;
      } else {
         critical = 0;
      }

      // freezeTime starts at 180. Every case below overwrites it except a successful kind 6 roll,
      // which keeps the 180 freeze.
      int freezeTime = 180;
      int stunTime;
      switch(unit.kind) {
      // Kind 0 adds count percent on every eighth hit and marks that hit critical.
      case 0:
         if(++unit.skillTimer >= 8) {
            unit.skillTimer = 0;
            damage += unit.count * damage / 100.0F;
            ActorPhysics.setNameFromTable(unit);
            stunTime = 0;
            freezeTime = 0;
            critical = 1;
            break;
         }

         stunTime = 0;
         freezeTime = 0;
         break;
      // Kind 1: a roll of count + 5 * skillBonus percent removes knockback and sets skillTimer to
      // 1, which makes updateAttack return to idle with no delay.
      case 1:
         if(GameUtils.nextRandom(100) < unit.count + unit.skillBonus * 5) {
            unit.skillTimer = 1;
            knockback = 0.0F;
            ActorPhysics.setNameFromTable(unit);
            stunTime = 0;
            freezeTime = 0;
            break;
         }

         unit.skillTimer = 0;
         stunTime = 0;
         freezeTime = 0;
         break;
      case 6:
         if(GameUtils.nextRandom(100) < unit.count) {
            ActorPhysics.setNameFromTable(unit);
            stunTime = 0;
            break;
         }

         stunTime = 0;
         freezeTime = 0;
         break;
      // Kind 10 heals itself every third hit by count percent of the damage, spread over the icon
      // steps.
      case 10:
         if(++unit.skillTimer >= 3) {
            ActorPhysics.startAnimation(unit, 2, this.game.board.iconSheet.count - 1, unit.count * damage / 100.0F / (this.game.board.iconSheet.count - 1));
            unit.skillTimer = 0;
            ActorPhysics.setNameFromTable(unit);
         }

         stunTime = 0;
         freezeTime = 0;
         break;
      // Kinds 11 and 39 stun the target for 180 on a count percent roll.
      case 11:
         if(GameUtils.nextRandom(100) < unit.count) {
            ActorPhysics.setNameFromTable(unit);
            stunTime = 180;
            freezeTime = 0;
            break;
         }

         stunTime = 0;
         freezeTime = 0;
         break;
      case 39:
         if(GameUtils.nextRandom(100) < unit.count) {
            ActorPhysics.setLabelFromTable(unit, 0);
            stunTime = 180;
            freezeTime = 0;
            break;
         }

         stunTime = 0;
         freezeTime = 0;
         break;
      default:
         stunTime = 0;
         freezeTime = 0;
         break;
      }

      int slowTime;
      // Equipment procs are basis-point rolls tried in the order freeze, stun, slow. Only the
      // first success applies, and it sets its own timer to 120.
      if(GameUtils.nextRandom(10000) < unit.chanceFreeze) {
         ActorPhysics.addQueued(unit, 1);
         slowTime = 0;
         freezeTime = 120;
      } else if(GameUtils.nextRandom(10000) < unit.chanceStun) {
         ActorPhysics.addQueued(unit, 4);
         slowTime = 0;
         stunTime = 120;
      } else if(GameUtils.nextRandom(10000) < unit.chanceSlow) {
         ActorPhysics.addQueued(unit, 3);
         slowTime = 120;
      } else {
         slowTime = 0;
      }

      // Group 2 soldiers gain the side's hpBonus fraction as extra damage, and groups 0 to 2 the
      // side's speedBonus fraction; 0.1 adds 10%.
      if(!unit.isEnemy && unit.groupType == 2) {
         if(unit.facingLeft) {
            damage += this.hpBonus[1] * damage;
         } else {
            damage += this.hpBonus[0] * damage;
         }
      }

      if(!unit.isEnemy && unit.groupType < 3) {
         if(unit.facingLeft) {
            damage += this.speedBonus[1] * damage;
         } else {
            damage += this.speedBonus[0] * damage;
         }
      }

      // The special target takes the damage through handleSpecialHit, and large types also update
      // their controller slot counters.
      if(unit.targetIndex == 10000) {
         float x = 231 - GameUtils.nextRandom(15);
         float y = 425 + GameUtils.nextRandom(30);
         this.game.handleSpecialHit(damage);
         this.game.board.spawnEffect(0, x, y, 0.0F, 0);
         if(ActorPhysics.isTypeSeven(unit)) {
            this.game.updateSlots(15, 1.0F);
         } else if(ActorPhysics.isTypeNine(unit)) {
            this.game.updateSlots(16, 1.0F);
         } else if(ActorPhysics.isTypeEight(unit)) {
            this.game.updateSlots(17, -1.0F);
         }
      } else {
         ActorState target = this.units[unit.targetIndex];
         // The target may have died or been knocked away since it was picked; the swing then does
         // nothing.
         if(!ActorPhysics.isActive(target)) {
            return;
         }

         // Soldiers of groups 0 to 2 take less damage by their side's defenseBonus fraction.
         if(!target.isEnemy && target.groupType < 3) {
            if(target.facingLeft) {
               damage -= this.defenseBonus[1] * damage;
            } else {
               damage -= this.defenseBonus[0] * damage;
            }
         }

         if(unit.kind == 5 && target.isEnemy) {
            damage += unit.count * damage / 100.0F;
            critical = 1;
         }

         if(unit.kind == 38 && target.isEnemy) {
            damage += unit.index * damage / 100.0F;
            critical = 1;
         }

         // Soldier hits on generals are halved before the remaining bonuses apply.
         if(target.isEnemy && !unit.isEnemy) {
            damage *= 0.5F;
         }

         if(unit.kind == 16 && !target.isEnemy) {
            damage += unit.count * damage / 100.0F;
            critical = 1;
         }

         if(!unit.isEnemy && target.isEnemy && unit.groupType == 2) {
            damage += unit.count * damage / 100.0F;
         }

         float total;
         if(target.isEnemy) {
            total = damage + unit.bonusVsGeneral * damage / 10000.0F;
         } else {
            total = damage + unit.bonusVsSoldier * damage / 10000.0F;
         }

         if(GameUtils.nextRandom(10000) < unit.critChance) {
            float doubled = total * 2.0F;
            total = doubled + unit.critDamage * doubled / 100.0F;
            ActorPhysics.addQueued(unit, 7);
            critical = 1;
         }

         // defenseRate is in basis points and armor is flat.
         float dealt = total - target.defenseRate * total / 10000.0F - target.armor;
         if(dealt < 1.0F) {
            dealt = 1.0F;
         }

         // A target of kind 30 dodges with index + 3 * skillBonus percent chance, and nothing else
         // happens.
         if(target.kind == 30 && GameUtils.nextRandom(100) < target.index + target.skillBonus * 3) {
            ActorPhysics.setLabelFromTable(target, 1);
            return;
         }

         // Only general attacks show damage numbers, and not while the target is immune (holdTimer
         // above 0). Effect ids 6 to 9 depend on the attacker's side and on whether the hit was
         // critical.
         if(unit.isEnemy && target.holdTimer <= 0) {
            if(critical != 0) {
               if(unit.facingLeft) {
                  this.game.board.addEffect(9, target.sizes[0], target.sizes[1] - 40.0F, (int)dealt);
               } else {
                  this.game.board.addEffect(8, target.sizes[0], target.sizes[1] - 40.0F, (int)dealt);
               }
            } else if(unit.facingLeft) {
               this.game.board.addEffect(7, target.sizes[0], target.sizes[1] - 40.0F, (int)dealt);
            } else {
               this.game.board.addEffect(6, target.sizes[0], target.sizes[1] - 40.0F, (int)dealt);
            }
         }

         // Knockback and the spark come before damageUnit, so they also reach immune targets.
         ActorPhysics.addPushForce(target, knockback);
         this.spawnHitSpark(target);
         boolean killed = this.damageUnit(target, dealt, 3);
         if(!unit.facingLeft && unit.isEnemy && killed) {
            this.game.updateSlots(25, 1.0F);
         }

         // A target that survives may receive the attacker's on-hit effects, then the freeze, stun
         // or slow picked earlier in that priority, then its own reactions by kind and its shield
         // and berserk chances.
         if(!killed) {
            if(unit.kind == 8 && GameUtils.nextRandom(100) < unit.count) {
               ActorPhysics.setBoost(target, 360);
               ActorPhysics.setNameFromTable(unit);
            } else if(unit.kind == 23 && target.isEnemy && target.level == 0 && GameUtils.nextRandom(100) < unit.count + unit.skillBonus * 3) {
               ActorPhysics.addDamage(target, 120, GameUtils.nextRandom(10000));
               ActorPhysics.setNameFromTable(unit);
            }

            if(freezeTime > 0) {
               ActorPhysics.addDamage(target, freezeTime, GameUtils.nextRandom(10000));
            } else if(stunTime > 0) {
               ActorPhysics.setStun(target, stunTime, GameUtils.nextRandom(10000));
            } else if(slowTime > 0) {
               ActorPhysics.setBoost(target, slowTime);
            }

            if(target.boostTimer < 60.0F && target.kind == 15 && GameUtils.nextRandom(100) < target.count) {
               if(ActorPhysics.tryStartHold(target, 120)) {
                  ActorPhysics.setNameFromTable(target);
               }
            } else if(target.boostTimer < 60.0F && target.kind == 32 && GameUtils.nextRandom(100) < target.count) {
               if(ActorPhysics.tryStartHold(target, target.skillBonus * 30 + 120)) {
                  ActorPhysics.setLabelFromTable(target, 0);
               }
            } else if(target.holdTimer < 60 && target.kind == 19 && GameUtils.nextRandom(100) < target.count + unit.skillBonus * 2) {
               if(ActorPhysics.tryStartHoldNeg(target, 240)) {
                  ActorPhysics.setNameFromTable(target);
               }
            } else if(target.holdTimer < 60 && target.kind == 38 && GameUtils.nextRandom(100) < target.count + unit.skillBonus * 3) {
               if(ActorPhysics.tryStartHoldNeg(target, 240)) {
                  ActorPhysics.setLabelFromTable(target, 0);
               }
            } else if(target.kind == 7 && GameUtils.nextRandom(100) < target.count + unit.skillBonus * 3) {
               // Kind 7 stuns the attacker, not the target, for 240.
               ActorPhysics.setStun(unit, 240, GameUtils.nextRandom(10000));
               ActorPhysics.setNameFromTable(target);
            }

            if(target.holdTimer < 60 && GameUtils.nextRandom(10000) < target.chanceShield) {
               if(ActorPhysics.tryStartHoldNeg(target, 240)) {
                  ActorPhysics.addQueued(target, 2);
               }
            } else if(target.boostTimer < 60.0F && GameUtils.nextRandom(10000) < target.chanceBerserk) {
               ActorPhysics.tryStartHold(target, 120);
               ActorPhysics.addQueued(target, 0);
            }
         } else if(unit.kind == 24 && GameUtils.nextRandom(100) < unit.count) {
            if(ActorPhysics.tryStartHold(unit, unit.skillBonus * 30 + 120)) {
               ActorPhysics.setNameFromTable(unit);
            }
         } else if(unit.kind == 29 && GameUtils.nextRandom(100) < unit.count && ActorPhysics.tryStartHold(unit, unit.skillBonus * 30 + 120)) {
            ActorPhysics.setLabelFromTable(unit, 0);
         }

         // Kinds 25 and 33 start lightning on the target with lightningDamage = dealt * count /
         // 450 plus 10% per skillBonus: 900 dealt at count 50 gives 100, and skillBonus 2 makes it
         // 120. With a chain of 3, it can pass on three more times.
         if(unit.kind == 25 || unit.kind == 33) {
            target.lightningTimer = this.lightningEffect.count - 1;
            target.lightningCooldown += 120;
            target.lightningChain = 3;
            target.flashTimer = 80;
            target.lightningDamage = dealt * unit.count / 450.0F;
            target.lightningDamage += target.lightningDamage * (unit.skillBonus * 10) / 100.0F;
         }
      }
   }

   /**
    * Projectile hits use ranged defense. The war (scene 60) passes the hit to its units, and cutscenes
    * block it.
    */
   public void attackWithSkill(StageState shot, int targetIndex, float x, float y) {
      if(GameView.sceneId == 60) {
         this.game.game.warScene.army.applySkillDamage(shot, targetIndex, x, y);
         return;
      }

      if(this.game.targetLane >= 0) {
         return;
      }

      // Shot damage comes from the shot's power fields. Shots with kills 28 add wave * 100 +
      // slotTotal * 100 as a flat amount against the special target.
      float damage = ActorPhysics.scaleByModifier(shot.lives, shot.elapsed, shot.speed);
      if(targetIndex == 10000) {
         float total = shot.kills == 28 ? damage + (shot.wave * 100 + shot.slotTotal * 100) : damage;
         this.game.handleSpecialHit(total);
      } else {
         ActorState unit = this.units[targetIndex];
         ActorPhysics.addPushForce(unit, shot.zoom);
         // slowChance is a percent roll for a 120 slow.
         if(GameUtils.nextRandom(100) < shot.slowChance) {
            ActorPhysics.setBoost(unit, 120);
         }

         if(!unit.isEnemy && unit.groupType < 3) {
            if(unit.facingLeft) {
               damage -= this.defenseBonus[1] * damage;
            } else {
               damage -= this.defenseBonus[0] * damage;
            }
         }

         int critical;
         // Shots with kills 5 add wave percent against generals, and unless the shot is muted,
         // damage to generals is halved.
         if(shot.kills == 5 && unit.isEnemy) {
            damage += shot.wave * damage / 100.0F;
            critical = 1;
         } else {
            critical = 0;
         }

         if(unit.isEnemy && !shot.muted) {
            damage *= 0.5F;
         }

         float total;
         // enemyCount and tileCount act as basis-point bonuses against generals and soldiers.
         if(unit.isEnemy) {
            total = damage + shot.enemyCount * damage / 10000.0F;
         } else {
            total = damage + shot.tileCount * damage / 10000.0F;
         }

         // Shots with kills 28 also add a share of the target's maximum health. wave 2 and
         // slotTotal 1 give 300 basis points, 3%, and types seven, eight and nine take 30% of
         // that.
         if(shot.kills == 28) {
            float extra = unit.offsets[1] * (shot.wave * 100 + shot.slotTotal * 100) / 10000.0F;
            total += ActorPhysics.isTypeEight(unit) || ActorPhysics.isTypeSeven(unit) || ActorPhysics.isTypeNine(unit) ? extra * 0.3F : extra;
         }

         // Any positive hitCount makes the shot critical: the damage is doubled, then raised by
         // critDamage percent.
         if(shot.hitCount > 0) {
            float doubled = total * 2.0F;
            total = doubled + shot.critDamage * doubled / 100.0F;
            critical = 1;
         }

         // Shots are reduced by rangedDefense in basis points and by flat armor, with 1 as the
         // minimum.
         float dealt = total - unit.rangedDefense * total / 10000.0F - unit.armor;
         if(dealt < 1.0F) {
            dealt = 1.0F;
         }

         if(unit.kind == 30 && GameUtils.nextRandom(100) < unit.index + unit.skillBonus * 3) {
            ActorPhysics.setLabelFromTable(unit, 1);
            return;
         }

         // Numbers show only for muted shots on targets that are not immune; paused picks ids 9
         // and 7 instead of 8 and 6.
         if(shot.muted && unit.holdTimer <= 0) {
            if(critical != 0) {
               if(shot.paused) {
                  this.game.board.addEffect(9, unit.sizes[0], unit.sizes[1] - 40.0F, (int)dealt);
               } else {
                  this.game.board.addEffect(8, unit.sizes[0], unit.sizes[1] - 40.0F, (int)dealt);
               }
            } else if(shot.paused) {
               this.game.board.addEffect(7, unit.sizes[0], unit.sizes[1] - 40.0F, (int)dealt);
            } else {
               this.game.board.addEffect(6, unit.sizes[0], unit.sizes[1] - 40.0F, (int)dealt);
            }
         }

         boolean killed = this.damageUnit(unit, dealt, 3);
         if(!shot.paused && shot.muted && killed) {
            this.game.updateSlots(25, 1.0F);
         }

         // Targets that survive take the shot's coins as a slow, procDuration as a freeze and
         // effectDuration as a stun, before their own reactions.
         if(!killed) {
            if(shot.coins > 0) {
               ActorPhysics.setBoost(unit, shot.coins);
            }

            if(shot.procDuration > 0) {
               ActorPhysics.addDamage(unit, shot.procDuration, GameUtils.nextRandom(10000));
            }

            if(shot.effectDuration > 0) {
               ActorPhysics.setStun(unit, shot.effectDuration, GameUtils.nextRandom(10000));
            } else if(shot.kills == 23 && unit.isEnemy && unit.level == 0 && GameUtils.nextRandom(100) < shot.wave + shot.slotTotal * 3) {
               ActorPhysics.addDamage(unit, 120, GameUtils.nextRandom(10000));
               if(shot.ownerIndex >= 0) {
                  ActorPhysics.setNameFromTable(this.units[shot.ownerIndex]);
               }
            }

            if(unit.kind == 15 && GameUtils.nextRandom(100) < unit.count) {
               if(ActorPhysics.tryStartHold(unit, 120)) {
                  ActorPhysics.setNameFromTable(unit);
               }
            } else if(unit.boostTimer < 60.0F && unit.kind == 32 && GameUtils.nextRandom(100) < unit.count) {
               if(ActorPhysics.tryStartHold(unit, 120 + unit.skillBonus * 30)) {
                  ActorPhysics.setLabelFromTable(unit, 0);
               }
            } else if(unit.kind == 19 && GameUtils.nextRandom(100) < unit.count + shot.slotTotal * 2) {
               if(ActorPhysics.tryStartHoldNeg(unit, 240)) {
                  ActorPhysics.setNameFromTable(unit);
               }
            } else if(unit.holdTimer < 60 && unit.kind == 38 && GameUtils.nextRandom(100) < unit.count + shot.slotTotal * 3 && ActorPhysics.tryStartHoldNeg(unit, 240)) {
               ActorPhysics.setLabelFromTable(unit, 0);
            }

            if(unit.holdTimer < 60 && GameUtils.nextRandom(10000) < unit.chanceShield) {
               if(ActorPhysics.tryStartHoldNeg(unit, 240)) {
                  ActorPhysics.addQueued(unit, 2);
               }
            } else if(unit.boostTimer < 60.0F && GameUtils.nextRandom(10000) < unit.chanceBerserk && ActorPhysics.tryStartHold(unit, 120)) {
               ActorPhysics.addQueued(unit, 0);
            }
         }
      }

      this.game.board.spawnEffect(0, x, GameConfig.screenHeight + y, 0.0F, 0);
      // Level 5 shots play one of two impact sounds chosen by nextRandom(2).
      if(shot.level == 5) {
         Sound.PlayEffSnd(8 + GameUtils.nextRandom(2));
      }
   }

   /**
    * The war (scene 60) passes the hit to its units, and cutscenes block it. Blasts always knock back by
    * 0.2.
    */
   public void applyPointEffect(FallingDrop blast, int targetIndex, float damage) {
      if(GameView.sceneId == 60) {
         this.game.game.warScene.army.applyDirectDamage(blast.posX, blast.posY, targetIndex, damage);
         return;
      }

      if(this.game.targetLane >= 0) {
         return;
      }

      // Blast damage goes through scaleByModifier with modifier -1.
      float dealt = ActorPhysics.scaleByModifier(-1, -1.0F, damage);
      if(targetIndex == 10000) {
         this.game.handleSpecialHit(dealt);
      } else {
         ActorState unit = this.units[targetIndex];
         ActorPhysics.addPushForce(unit, 0.2F);
         this.damageUnit(unit, dealt, 3);
         // Type-six targets show half the blast they absorbed, as in damageUnitBySkill.
         if(ActorPhysics.isTypeSix(unit)) {
            int shown = unit.offsets[0] <= 0.0F ? (int)(damage + unit.offsets[0]) / 2 : (int)damage / 2;
            this.game.board.addShot(0, blast.posX, GameConfig.screenHeight + blast.posY, shown, -1);
         }
      }

      this.game.board.spawnEffect(0, blast.posX, blast.posY, 0.0F, 0);
   }

   /**
    * Applies a skill hit, with a hitType effect before the damage; in scene 30 a set targetLane
    * blocks it. Types 3 and 4 freeze or stun for 120, types 6 to 8 push with growing force, and
    * types 9 to 12 knock the target down into state 6 unless a knockbackResist roll in basis
    * points succeeds. For example, 3000 resists 30% of the time and queues entry 10 instead. Type
    * 13 adds nothing, and other types push lightly.
    */
   public void applySkillHit(ActorState attacker, ActorState target, float power, int hitType) {
      if(GameView.sceneId == 30 && this.game.targetLane >= 0) {
         return;
      }

      float damage = ActorPhysics.scaleByModifier(attacker.animId, attacker.animSpeed, power);
      if(attacker.kind == 16 && !target.isEnemy) {
         damage += attacker.count * damage / 100.0F;
      }

      switch(hitType) {
      case 3:
         ActorPhysics.addDamage(target, 120, GameUtils.nextRandom(10000));
         break;
      case 4:
         ActorPhysics.setStun(target, 120, GameUtils.nextRandom(10000));
         break;
      case 6:
         ActorPhysics.addPushForce(target, 2.0F + GameUtils.nextRandom(5) * 0.1F);
         break;
      case 7:
         ActorPhysics.addPushForce(target, 4.0F + GameUtils.nextRandom(5) * 0.1F);
         break;
      case 8:
         ActorPhysics.addPushForce(target, 6.0F + GameUtils.nextRandom(5) * 0.1F);
         break;
      case 9:
         ActorPhysics.addPushForce(target, 20.0F + GameUtils.nextRandom(5) * 0.1F);
         if(GameUtils.nextRandom(10000) >= target.knockbackResist) {
            this.setUnitState(target, 6, 150 + GameUtils.nextRandom(50));
            break;
         }

         ActorPhysics.addQueued(target, 10);
         break;
      case 10:
         if(GameUtils.nextRandom(10000) >= target.knockbackResist) {
            this.setUnitState(target, 6, 90 + GameUtils.nextRandom(20));
            break;
         }

         ActorPhysics.addQueued(target, 10);
         break;
      case 11:
         if(GameUtils.nextRandom(10000) >= target.knockbackResist) {
            this.setUnitState(target, 6, 120 + GameUtils.nextRandom(40));
            break;
         }

         ActorPhysics.addQueued(target, 10);
         break;
      case 12:
         if(GameUtils.nextRandom(10000) >= target.knockbackResist) {
            this.setUnitState(target, 6, 150 + GameUtils.nextRandom(50));
            break;
         }

         ActorPhysics.addQueued(target, 10);
         break;
      case 13:
         break;
      default:
         ActorPhysics.addPushForce(target, 0.8F + GameUtils.nextRandom(3) * 0.1F);
         break;
      }

      // splashDefense in basis points and flat armor reduce the damage, with 1 as the minimum.
      float defense = target.splashDefense;
      // In the war (60) non-facingLeft targets gain Luck.getBonus(6) * 100 basis points of extra defense
      // and Luck.getBonus(7) flat.
      float dealt = damage - (GameView.sceneId == 60 && !target.facingLeft ? defense + Luck.getBonus(6) * 100 : defense) * damage / 10000.0F - target.armor;
      if(GameView.sceneId == 60 && !target.facingLeft) {
         dealt -= (float)Luck.getBonus(7);
      }

      if(dealt < 1.0F) {
         dealt = 1.0F;
      }

      this.spawnHitSpark(target);
      // In the war (60) its units take the damage themselves.
      if(GameView.sceneId != 60) {
         boolean killed = this.damageUnit(target, dealt, 3);
         if(!attacker.facingLeft && attacker.isEnemy && killed) {
            this.game.updateSlots(25, 1.0F);
         }
      } else {
         this.game.game.warScene.army.takeDamage(target, dealt, 3);
      }
   }

   /**
    * Resolves a player shot on a unit: a push, damage with an extra 8% of maximum health for combo
    * 4, a critical roll in basis points, reward shots and sounds. Returns whether the unit died.
    * In scene 60 the war army handles the shot instead.
    */
   public boolean applyAttack(StageState shot, int targetIndex, float x, float y) {
      if(GameView.sceneId == 60) {
         return this.game.game.warScene.army.applySkillHeal(shot, targetIndex, x, y);
      }

      ActorState unit = this.units[targetIndex];
      ActorPhysics.addPushForce(unit, shot.zoom);
      float damage = ActorPhysics.scaleByModifier(shot.lives, shot.elapsed, shot.speed);
      if(shot.combo == 4) {
         damage += unit.offsets[1] * 0.08F;
      }

      // The crit chance is in basis points. Membership 3 adds 1000, which is 10 points. The
      // multiplier is 2 plus bonusTotals[1] / 10000.
      int critRate = (int)(StatFormulas.critChance + this.game.statBonuses[15] + this.game.critBonus);
      int chance = GameView.playerInfo.membership == 3 ? critRate + 1000 : critRate;
      if(GameUtils.nextRandom(10000) < chance) {
         damage *= 2.0F + this.game.bonusTotals[1] / 10000.0F;
      }

      // The damage number shows only when the target is not immune, but damage is still attempted.
      if(unit.holdTimer <= 0) {
         this.game.board.addEffect(5, unit.sizes[0], unit.sizes[1] - 40.0F, (int)damage);
      }

      boolean killed = this.damageUnitBySkill(shot, unit, damage);
      // The shot's score shot appears at the impact point on every hit.
      this.game.board.addShot(3, x, y, shot.score, 0);
      if(shot.combo == 2) {
         ActorPhysics.setStun(unit, 90, GameUtils.nextRandom(10000));
      }

      // Once the selected pet reaches level 30, the reward state moves from 0 to 1 with rewardX
      // 335. While the pet is at that level and the state is not 3, each hit adds a reward shot
      // worth rewardValue.
      if(this.game.board.rewardState == 0 && GameView.playerInfo.levels[GameView.playerInfo.selectedPet] >= 30) {
         this.game.board.rewardState = 1;
         this.game.board.rewardX = 335.0F;
      }

      if(this.game.board.rewardState != 3 && GameView.playerInfo.levels[GameView.playerInfo.selectedPet] >= 30) {
         this.game.board.addShot(3, unit.sizes[0], unit.sizes[1] + 40.0F, (int)this.game.rewardValue, -1);
      }

      // Kills count toward daily progress, and type-six kills also update slot counter 14.
      if(killed) {
         if(ActorPhysics.isTypeSix(unit)) {
            this.game.updateSlots(14, 1.0F);
         }

         GameView.addDailyProgress(2, 1);
         if(unit.isEnemy) {
            Sound.PlayEffSnd(10);
         } else {
            switch(unit.groupType) {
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
      } else {
         // Combo 1 and 2 shots play a voice line on the first hit that still has the shielded
         // flag, then clear the flag; other shots play one of two hit sounds.
         if(shot.combo > 0 && shot.combo < 3) {
            if(shot.shielded) {
               Sound.PlayEffSnd(40 + this.game.voiceType);
            }

            shot.shielded = false;
         } else {
            Sound.PlayEffSnd(8 + GameUtils.nextRandom(2));
         }

         // statBonuses[12] and statBonuses[13] are basis-point chances.
         if(GameUtils.nextRandom(10000) < this.game.statBonuses[12]) {
            ActorPhysics.addDamage(unit, 60, 0);
         }

         if(GameUtils.nextRandom(10000) < this.game.statBonuses[13]) {
            ActorPhysics.setStun(unit, 120, 0);
         }
      }

      // Every hit counts toward achievement 7 outside history mode.
      if(!BattleController.historyMode) {
         GameView.addAchievementProgress(7, 1);
      }

      return killed;
   }

   /**
    * Here index is the victim. It gets a spark, a push, percent chances of a 120 freeze or stun,
    * then damage with death state 3.
    */
   public void attackNearby(int index, float damage, float knockback, int freezeChance, int stunChance) {
      ActorState unit = this.units[index];
      this.spawnHitSpark(unit);
      ActorPhysics.addPushForce(unit, knockback);
      if(GameUtils.nextRandom(100) < freezeChance) {
         ActorPhysics.addDamage(unit, 120, GameUtils.nextRandom(10000));
      }

      if(GameUtils.nextRandom(100) < stunChance) {
         ActorPhysics.setStun(unit, 120, GameUtils.nextRandom(10000));
      }

      this.damageUnit(unit, damage, 3);
   }

   /**
    * Draws the unit's speech bubble at sizes, the anchor drawUnit computed this frame, so it must
    * run after drawUnit. labelTime scales both the bubble and the text and is grown and shrunk in
    * updateTimers; generals raise the bubble by 30 px.
    */
   public void drawSpeech(ActorState unit) {
      if(unit.labelPos < 0) {
         return;
      }

      float x = unit.sizes[0] - GameView.bubbleAtlas.frames[unit.labelW].width / 2 * unit.labelTime;
      float y = unit.sizes[1] - GameView.bubbleAtlas.frames[unit.labelW].height * unit.labelTime - 5.0F;
      if(unit.isEnemy) {
         y -= 30.0F;
      }

      this.renderer.drawSpriteScaled(GameView.bubbleAtlas, unit.labelW, x, y, unit.labelTime);
      this.fontRenderer.setStyle(1, 32, 57, 46, 21, 255);
      this.fontRenderer.setLineGap(-5.0F);
      this.fontRenderer.drawText(unit.label, unit.sizes[0], y + 29.0F * unit.labelTime, 20, -3, unit.labelTime, unit.labelTime);
      this.fontRenderer.setLineGap(0.0F);
   }

   /**
    * Draws one unit: tints, the body from an atlas or an animation, and overlays for lightning,
    * entrance, berserk, shield, slow, ice, stun, skill and death. It also stores the on-screen
    * anchor in sizes, which bubbles, damage numbers and effects read. Each setTintColor call
    * replaces the previous one, so when several conditions hold, the last one set wins until the
    * tint is reset to white.
    */
   public void drawUnit(ActorState unit) {
      if(unit.state == 3 && unit.stateTimer < 50.0F) {
         // A dying unit fades over the last 50 ticks: stateTimer 25 gives 0.5.
         float fade = unit.stateTimer * 0.02F;
         GlRenderer.setTintColor(fade, fade, fade, fade);
      }

      if(unit.stagger[0] > 0) {
         GlRenderer.setTintColor(0.5882353F, 0.5882353F, 1.0F, 1.0F);
      } else if(unit.flashTimer > 0) {
         // flashTimer 80 darkens the unit to 0.2, and it brightens back as the timer counts down.
         float shade = 1.0F - unit.flashTimer * 0.01F;
         GlRenderer.setTintColor(shade, shade, shade, 1.0F);
      }

      if(unit.state == 7) {
         if(unit.stateTimer <= 40.0F) {
            float shade = 0.025F * unit.stateTimer;
            GlRenderer.setTintColor(shade, shade, shade, 1.0F);
         }
      } else if(unit.boostTimer > 0.0F) {
         GlRenderer.setTintColor(1.0F, 0.7F, 0.7F, 1.0F);
      }

      Animation anim = unit.isEnemy ? this.unitEffects[unit.typeId][unit.sheetIndex] : this.unitEffectTypes[unit.spriteType];
      int mirrored;
      // Type-six units flip according to turnDir; all other units follow facingLeft, and
      // facingLeft units are drawn unmirrored.
      if(ActorPhysics.isTypeSix(unit) ? unit.turnDir != 0 : unit.facingLeft) {
         mirrored = 0;
      } else {
         mirrored = 1;
      }

      if(BattleController.historyMode && unit.state == 4) {
         float fade = (100.0F - unit.stateTimer) * 0.01F;
         GlRenderer.setTintColor(fade, fade, fade, fade);
      }

      if(unit.useAtlas) {
         TextureAtlas atlas;
         if(BattleController.historyMode && unit.facingLeft) {
            atlas = this.historyImages[unit.groupType];
         } else {
            atlas = this.unitImages[unit.spriteType];
         }

         if(mirrored != 0) {
            int frameIndex;
            // Past the end of the atlas, the last frame is drawn on a rotated quad with alpha
            // (frameCount - drawFrame + 1) * 18, which is 18 when drawFrame equals frameCount.
            if(unit.drawFrame >= atlas.frameCount) {
               frameIndex = atlas.frameCount - 1;
               int alpha = (atlas.frameCount - unit.drawFrame + 1) * 18;
               this.renderer.drawSpriteRotatedCornerQuad(atlas, frameIndex, unit.posX, GameConfig.screenHeight + unit.posY, atlas.frames[frameIndex].offsetX, atlas.frames[frameIndex].offsetY - 40, alpha, unit.drawScale);
            } else {
               frameIndex = unit.drawFrame;
               this.renderer.drawSpriteFlippedScaled(atlas, frameIndex, unit.posX, GameConfig.screenHeight + unit.posY, unit.drawScale);
            }

            // sizes is the point used for overlays, mirrored around posX to match the flipped
            // sprite.
            unit.sizes[0] = unit.posX - (atlas.frames[frameIndex].width - atlas.frames[frameIndex].offsetX) * unit.drawScale + (atlas.frames[frameIndex].width - atlas.frames[frameIndex].paddingLeft) * unit.drawScale;
            unit.sizes[1] = GameConfig.screenHeight + unit.posY - atlas.frames[frameIndex].offsetY * unit.drawScale + atlas.frames[frameIndex].paddingTop * unit.drawScale;
            // While drawScale is still growing, an extra copy drawn past the target scale with
            // additive blending (GL_ONE, GL_ONE) makes a glow; drawScale 1.0 with target 1.4 gives
            // 1.8. Blending is then set back to GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
            if(unit.targetScale > unit.drawScale) {
               float glowScale = unit.targetScale + (unit.targetScale - unit.drawScale);
               GLES11.glBlendFunc(1, 1);
               if(unit.drawFrame >= atlas.frameCount) {
                  int last = atlas.frameCount - 1;
                  int alpha = (atlas.frameCount - unit.drawFrame + 1) * 18;
                  this.renderer.drawSpriteRotatedCornerQuad(atlas, last, unit.posX, GameConfig.screenHeight + unit.posY, atlas.frames[last].offsetX, atlas.frames[last].offsetY - 40, alpha, glowScale);
               } else {
                  this.renderer.drawSpriteFlippedScaled(atlas, unit.drawFrame, unit.posX, GameConfig.screenHeight + unit.posY, glowScale);
               }

               GLES11.glBlendFunc(1, 771);
            }
         } else {
            int frameIndex;
            // Fly-off (state 4) always uses the rotated last frame.
            if(unit.state != 4 && unit.drawFrame < atlas.frameCount) {
               frameIndex = unit.drawFrame;
               this.renderer.drawSpriteScaled(atlas, frameIndex, unit.posX, GameConfig.screenHeight + unit.posY, unit.drawScale);
            } else {
               frameIndex = atlas.frameCount - 1;
               int alpha = (atlas.frameCount - unit.drawFrame + 1) * 18;
               this.renderer.drawSpriteRotatedQuad(atlas, frameIndex, unit.posX, GameConfig.screenHeight + unit.posY, atlas.frames[frameIndex].offsetX, atlas.frames[frameIndex].offsetY - 40, alpha, unit.drawScale);
            }

            unit.sizes[0] = unit.posX - atlas.frames[frameIndex].offsetX * unit.drawScale + atlas.frames[frameIndex].paddingLeft * unit.drawScale;
            unit.sizes[1] = GameConfig.screenHeight + unit.posY - atlas.frames[frameIndex].offsetY * unit.drawScale + atlas.frames[frameIndex].paddingTop * unit.drawScale;
            if(unit.targetScale > unit.drawScale) {
               float glowScale = unit.targetScale + (unit.targetScale - unit.drawScale);
               GLES11.glBlendFunc(1, 1);
               if(unit.state != 4 && unit.drawFrame < atlas.frameCount) {
                  this.renderer.drawSpriteScaled(atlas, unit.drawFrame, unit.posX, GameConfig.screenHeight + unit.posY, glowScale);
               } else {
                  int last = atlas.frameCount - 1;
                  int alpha = (atlas.frameCount - unit.drawFrame + 1) * 18;
                  this.renderer.drawSpriteRotatedQuad(atlas, last, unit.posX, GameConfig.screenHeight + unit.posY, atlas.frames[last].offsetX, atlas.frames[last].offsetY - 40, alpha, glowScale);
               }

               GLES11.glBlendFunc(1, 771);
            }
         }
      } else {
         // drawFrame is clamped to the animation length before drawing.
         if(unit.drawFrame >= anim.count) {
            unit.drawFrame = anim.count - 1;
         }

         if(mirrored != 0) {
            this.renderer.drawTextRightWithBuffer(anim, unit, unit.posX, unit.posY + GameConfig.screenHeight, unit.drawFrame);
         } else {
            this.renderer.drawTextWithBuffer(anim, unit, unit.posX, unit.posY + GameConfig.screenHeight, unit.drawFrame);
         }

         // Generals with record bonus levels show a star frame, offset by 90 from level 5 and by
         // 180 from level 10.
         if(unit.layer > 0) {
            int star = unit.starFrame;
            if(unit.layer >= 10) {
               star += 180;
            } else if(unit.layer >= 5) {
               star += 90;
            }

            if(mirrored != 0) {
               this.renderer.drawText(GameView.starAnim, unit.posX + 45.0F, GameConfig.screenHeight + unit.posY, star);
            } else {
               this.renderer.drawTextRight(GameView.starAnim, unit.posX - 45.0F, GameConfig.screenHeight + unit.posY, star);
            }
         }
      }

      if(BattleController.historyMode && unit.state == 4) {
         GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
      }

      if(unit.lightningTimer >= 0) {
         // Lightning fades with the links left in the chain: three links give 0.3.
         float fade = unit.lightningChain * 0.1F;
         GlRenderer.setTintColor(fade, fade, fade, fade);
         this.renderer.drawText(this.lightningEffect, unit.sizes[0], GameConfig.screenHeight + unit.posY, this.lightningEffect.count - 1 - unit.lightningTimer);
         GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
      }

      // During the entrance, once the unit has landed, the insert effect plays at the screen edge
      // of the unit's side, using stateTimer as the frame.
      if(unit.state == 7) {
         if(unit.stateTimer <= 40.0F) {
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
         }

         if(unit.posY == 0.0F) {
            if(mirrored == 0) {
               this.renderer.drawText(this.insertEffect, -50.0F, 0.0F, unit.stateTimer);
            } else {
               this.renderer.drawTextRight(this.insertEffect, this.screenWidth + 130, 0.0F, unit.stateTimer);
            }
         }
      }

      if(unit.boostTimer > 0.0F) {
         if(unit.boostTimer < 50.0F) {
            float fade = 0.02F * unit.boostTimer;
            GlRenderer.setTintColor(fade, fade, fade, fade);
         }

         // The berserk overlay steps its frames backward as boostTimer falls, and fades out over
         // its last 50.
         int frameIndex = this.berserkBuff.count - (int)unit.boostTimer % this.berserkBuff.count - 1;
         this.renderer.drawTextScaled(this.berserkBuff, unit.posX - 2.0F * unit.drawScale, unit.posY + GameConfig.screenHeight - 15.0F * unit.drawScale, unit.drawScale, frameIndex);
         GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
      }

      // A holdTimer above zero shows the shield overlay, 20% larger for generals.
      if(unit.holdTimer > 0) {
         if(unit.holdTimer < 50) {
            float fade = 0.02F * unit.holdTimer;
            GlRenderer.setTintColor(fade, fade, fade, fade);
         }

         int frameIndex = this.shieldBuff.count - unit.holdTimer % this.shieldBuff.count - 1;
         float baseScale = unit.drawScale * 1.0F;
         float scale = unit.isEnemy ? baseScale * 1.2F : baseScale;
         this.renderer.drawTextScaled(this.shieldBuff, unit.posX + 53.0F * scale, unit.posY + GameConfig.screenHeight + 35.0F * scale, scale, frameIndex);
         if(unit.holdTimer < 50) {
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
         }
      }

      if(unit.boostLevel > 0) {
         if(unit.boostLevel < 50) {
            float fade = 0.02F * unit.boostLevel;
            GlRenderer.setTintColor(fade, fade, fade, fade);
         }

         int frameIndex = this.slowBuff.count - unit.boostLevel % this.slowBuff.count - 1;
         this.renderer.drawTextScaled(this.slowBuff, unit.posX + 73.0F * unit.drawScale, unit.posY + GameConfig.screenHeight + 35.0F * unit.drawScale, unit.drawScale, frameIndex);
         if(unit.boostLevel < 50) {
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
         }
      }

      if(unit.stagger[0] > 0) {
         GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
         // Ice overlay: frame 48 + stateTimer during fly-off, otherwise stagger[1], which
         // updateTimers raises to at most 47 while the unit is frozen.
         if(unit.state == 4) {
            this.renderer.drawText(this.iceEffect, unit.posX, GameConfig.screenHeight + unit.posY, 48.0F + unit.stateTimer);
         } else {
            this.renderer.drawText(this.iceEffect, unit.posX, GameConfig.screenHeight + unit.posY, unit.stagger[1]);
         }
      }

      if(unit.stunTimer > 0) {
         // The stun icon cycles with stunTimer and is centred on the anchor.
         this.renderer.drawSprite(this.stunImage, unit.stunTimer % this.stunImage.frameCount, unit.sizes[0] - this.stunImage.frames[0].width / 2, unit.sizes[1] - this.stunImage.frames[0].height / 2);
      }

      if(unit.state == 3 && unit.stateTimer < 50.0F || unit.flashTimer > 0) {
         GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
      }

      if(unit.state == 5 && unit.skillFrame <= this.skillEffect.count - 1) {
         this.renderer.drawText(this.skillEffect, unit.posX, GameConfig.screenHeight + unit.posY - 50.0F, unit.skillFrame);
      }

      // Dying generals with a revive pending play the revive effect instead of the die effect. As
      // stateTimer counts down, the frame count - stateTimer rises, so 20 of 20 shows frame 0.
      if(unit.state == 3 && unit.isEnemy) {
         if(unit.reviveAmount > 0) {
            if(unit.stateTimer > 0.0F && unit.stateTimer <= this.reviveEffect.count) {
               this.renderer.drawText(this.reviveEffect, unit.posX + 30.0F, GameConfig.screenHeight + unit.posY, this.reviveEffect.count - unit.stateTimer);
            }
         } else if(unit.stateTimer > 0.0F && unit.stateTimer <= this.dieEffect.count) {
            this.renderer.drawText(this.dieEffect, unit.posX + 30.0F, GameConfig.screenHeight + unit.posY, this.dieEffect.count - unit.stateTimer);
         }
      }
   }

   /**
    * Ally-flag units get an overlay alpha from 0.1 to 0.4 set by hitGlow, so 45 gives 0.25; other
    * units get a fixed 0.4.
    */
   public void applyShadowAlpha(ActorState unit) {
      if(unit.facingLeft) {
         float alpha = 0.1F + 0.3F * unit.hitGlow / 90.0F;
         this.game.drawOverlay(alpha);
      } else {
         this.game.drawOverlay(0.4F);
      }
   }

   /**
    * Three passes set the layering: fly-off units go behind, then every other unit except those in
    * skill or entrance states, which are drawn last on top. Each unit is followed by its board
    * overlay and speech bubble, and drawOverlay(1.0) restores full alpha before the next unit.
    */
   public void drawAll() {
      this.renderer.setViewRect(0, 0, this.screenWidth, GameConfig.screenHeight);

      for(int i = 0; i < this.unitCount; ++i) {
         if(this.units[i].state == 4) {
            this.applyShadowAlpha(this.units[i]);
            this.drawUnit(this.units[i]);
            this.game.board.drawUnitOverlay(this.units[i]);
            this.drawSpeech(this.units[i]);
            this.game.drawOverlay(1.0F);
         }
      }

      for(int i = 0; i < this.unitCount; ++i) {
         if(this.units[i].state != 5 && this.units[i].state != 7 && this.units[i].state != 4) {
            this.applyShadowAlpha(this.units[i]);
            this.drawUnit(this.units[i]);
            this.game.board.drawUnitOverlay(this.units[i]);
            this.drawSpeech(this.units[i]);
            this.game.drawOverlay(1.0F);
         }
      }

      for(int i = 0; i < this.unitCount; ++i) {
         if(this.units[i].state == 5 || this.units[i].state == 7) {
            this.applyShadowAlpha(this.units[i]);
            this.drawUnit(this.units[i]);
            this.game.board.drawUnitOverlay(this.units[i]);
            this.drawSpeech(this.units[i]);
            this.game.drawOverlay(1.0F);
         }
      }

      this.renderer.resetViewRect();
   }

   /**
    * soundType comes from the definition's slotIndex. Action 0 follows a projectile release and
    * action 1 a melee hit; type-seven units make no melee sound.
    */
   public void playActionSound(ActorState unit, int action) {
      if(this.game.soundOff) {
         return;
      }

      switch(action) {
      case 0:
         switch(unit.soundType) {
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
         default:
            break;
         }
         break;
      case 1:
         if(!ActorPhysics.isTypeSeven(unit)) {
            switch(unit.soundType) {
            case 0:
               Sound.PlayEffSnd(22 + GameUtils.nextRandom(2));
               break;
            case 2:
               Sound.PlayEffSnd(28 + GameUtils.nextRandom(3));
               break;
            case 3:
               Sound.PlayEffSnd(31);
               break;
            default:
               break;
            }
         }
         break;
      default:
         break;
      }
   }

   /**
    * Counts the idle timer down, and when it runs out switches to walking and picks an action in
    * the same tick. The step is attackSpeed, lowered by 1 while the unit is still falling, raised
    * by 4 while berserk, and raised by the side's rangeBonus for group 1 soldiers. attackDelay 60
    * at step 1.5 lasts 40 ticks. A positive freezeTimer stops the countdown.
    */
   private void updateIdle(int index) {
      ActorState unit = this.units[index];
      float step = unit.attackSpeed;
      // Airborne units fall with 0.8 added to their speed each tick until they land at y 0.
      if(unit.posY < 0.0F) {
         unit.posY += unit.velocityY;
         unit.velocityY += 0.8F;
         if(unit.posY >= 0.0F) {
            unit.posY = 0.0F;
         } else {
            step -= 1.0F;
         }
      }

      ActorPhysics.advanceFrame(unit, 1.0F, true);
      // When applyMotion returns 0, normal units show their stand frame, while the large types
      // keep animating.
      if(ActorPhysics.applyMotion(unit, false) == 0 && !ActorPhysics.isTypeSeven(unit) && !ActorPhysics.isTypeEight(unit) && !ActorPhysics.isTypeNine(unit)) {
         unit.drawFrame = unit.standFrame;
      } else {
         unit.drawFrame = (int)unit.frame;
      }

      if(unit.boostTimer > 0.0F) {
         step += 4.0F;
      }

      if(!unit.isEnemy && unit.groupType == 1) {
         if(unit.facingLeft) {
            step += this.rangeBonus[1];
         } else {
            step += this.rangeBonus[0];
         }
      }

      if(this.game.freezeTimer <= 0) {
         unit.stateTimer -= step;
      }

      if(unit.stateTimer <= 0.0F) {
         this.setUnitState(unit, 1, 0);
         this.chooseAction(index);
      }
   }

   /**
    * Moves a walking unit and returns true only when a type-six unit finishes stepDirect, after
    * which update removes it. Falling units wait until they land, and the frame advances by speed
    * / 5 + 1, so speed 10 gives 3. When applyMotion returns 1 the unit picks an action, and large
    * types shake nearby opponents first.
    */
   private boolean updateWalk(int index) {
      ActorState unit = this.units[index];
      if(this.game.freezeTimer > 0) {
         this.setUnitState(unit, 0, 30);
         return false;
      }

      if(unit.posY < 0.0F) {
         unit.posY += unit.velocityY;
         unit.velocityY += 0.8F;
         if(!(unit.posY >= 0.0F)) {
            return false;
         }

         unit.posY = 0.0F;
      }

      ActorPhysics.advanceFrame(unit, unit.speed / 5.0F + 1.0F, true);
      if(ActorPhysics.isTypeSix(unit)) {
         if(ActorPhysics.stepDirect(unit)) {
            --this.activeCount;
            if(BattleController.mode == 0) {
               this.game.lanePos[0] -= 1.0F;
               if(this.game.lanePos[0] < 0.0F) {
                  this.game.lanePos[0] = 0.0F;
               }
            }

            this.game.updateSlots(19, -1.0F);
            return true;
         }
      } else if(ActorPhysics.applyMotion(unit, true) == 1) {
         if(ActorPhysics.isTypeSeven(unit)) {
            this.shockwave(unit.facingLeft, unit.posX, 5.0F, -1, 0.0F, 220.0F, 0);
         } else if(ActorPhysics.isTypeEight(unit)) {
            this.shockwave(unit.facingLeft, unit.posX, 4.0F, -1, 0.0F, 90.0F, 0);
         }

         this.chooseAction(index);
      } else if(!ActorPhysics.isTypeSeven(unit) && !ActorPhysics.isTypeEight(unit) && !ActorPhysics.isTypeNine(unit)) {
         unit.frame = unit.standFrame;
      } else {
         unit.drawFrame = (int)unit.frame;
      }

      // Buffer groups 3 and 4 cast their buff whenever a unit qualifies, then rest for
      // attackDelay.
      if(!unit.isEnemy) {
         switch(unit.groupType) {
         case 3:
            if(this.applyBuffToAlly(index, 0)) {
               unit.hitGlow = 90;
               this.setUnitState(unit, 0, unit.attackDelay);
            }
            break;
         case 4:
            if(this.applyBuffToAlly(index, 1)) {
               unit.hitGlow = 90;
               this.setUnitState(unit, 0, unit.attackDelay);
            }
            break;
         default:
            break;
         }
      }

      return false;
   }

   /**
    * A stunned or frozen unit holds its attack frame. In mode 30 non-facingLeft units animate
    * faster by statBonuses[10].
    */
   private void updateAttack(int index) {
      ActorState unit = this.units[index];
      if(unit.stunTimer > 0 || unit.stagger[0] > 0) {
         return;
      }

      ActorPhysics.applyMotion(unit, false);
      float step;
      if(GameView.sceneId == 30 && !unit.facingLeft) {
         step = this.game.statBonuses[10] / 10000.0F + 1.0F;
      } else {
         step = 1.0F;
      }

      // Healers only play their animation, since the heal was started in chooseAction.
      if(!unit.isEnemy && unit.groupType == 5) {
         if(ActorPhysics.advanceFrame(unit, step, false)) {
            this.setUnitState(unit, 0, unit.attackDelay);
         }
      } else if(unit.rank == 1) {
         if(unit.eventIndex < 3 && unit.slots[unit.eventIndex] >= 0 && unit.frame >= unit.slots[unit.eventIndex]) {
            if(ActorPhysics.isTypeEight(unit)) {
               this.game.bonusMachine.fire(unit, unit.slots[unit.eventIndex] - 1, 2, index);
            } else {
               this.game.bonusMachine.fire(unit, unit.slots[unit.eventIndex] - 1, 0, index);
               this.playActionSound(unit, 0);
            }

            ++unit.eventIndex;
            if(unit.kind == 27) {
               if(GameUtils.nextRandom(100) < unit.count + unit.skillBonus * 3) {
                  ActorPhysics.tryStartHold(unit, 120);
                  ActorPhysics.setNameFromTable(unit);
               }
            } else if(unit.kind == 30 && GameUtils.nextRandom(100) < unit.count + unit.skillBonus * 2) {
               unit.skillGauge[0] -= 60.0F;
               ActorPhysics.setLabelFromTable(unit, 0);
            }
         }

         // The mark is checked again after the final advance so that a mark on the last frame
         // still fires.
         if(ActorPhysics.advanceFrame(unit, unit.attackCount > 1 ? step + 1.0F : step, false)) {
            if(unit.eventIndex < 3 && unit.slots[unit.eventIndex] >= 0 && unit.frame >= unit.slots[unit.eventIndex]) {
               if(ActorPhysics.isTypeEight(unit)) {
                  this.game.bonusMachine.fire(unit, unit.slots[unit.eventIndex] - 1, 2, index);
               } else {
                  this.game.bonusMachine.fire(unit, unit.slots[unit.eventIndex] - 1, 0, index);
                  this.playActionSound(unit, 0);
               }

               if(unit.kind == 27) {
                  if(GameUtils.nextRandom(100) < unit.count + unit.skillBonus * 3) {
                     ActorPhysics.tryStartHold(unit, 120);
                     ActorPhysics.setNameFromTable(unit);
                  }
               } else if(unit.kind == 30 && GameUtils.nextRandom(100) < unit.count + unit.skillBonus * 2) {
                  unit.skillGauge[0] -= 60.0F;
                  ActorPhysics.setLabelFromTable(unit, 0);
               }
            }

            if(unit.attackCount > 1) {
               --unit.attackCount;
               unit.frame = unit.frameStart;
               unit.eventIndex = 0;
            } else if(GameUtils.nextRandom(10000) < unit.chanceDoubleAttack) {
               this.setUnitState(unit, 0, 0);
               ActorPhysics.addQueued(unit, 5);
            } else {
               // The rest after the swing is attackDelay minus the swing length, so 60 with 20
               // frames leaves 40.
               this.setUnitState(unit, 0, unit.attackDelay - (unit.frameEnd - unit.frameStart));
            }
         }
      } else {
         // Melee units strike on animation events; when nextEvent found none, peekEvent checks for
         // an event on the last frame.
         int hits = ActorPhysics.nextEvent(unit);
         if(hits > 0) {
            this.performAttack(unit, hits);
            this.playActionSound(unit, 1);
            if(unit.kind == 27) {
               if(GameUtils.nextRandom(100) < unit.count + unit.skillBonus * 3) {
                  ActorPhysics.tryStartHold(unit, 120);
                  ActorPhysics.setNameFromTable(unit);
               }
            } else if(unit.kind == 30 && GameUtils.nextRandom(100) < unit.count + unit.skillBonus * 2) {
               unit.skillGauge[0] -= 60.0F;
               ActorPhysics.setLabelFromTable(unit, 0);
            }
         }

         if(ActorPhysics.advanceFrame(unit, step, false)) {
            if(hits == 0) {
               int lastHits = ActorPhysics.peekEvent(unit);
               if(lastHits > 0) {
                  this.performAttack(unit, lastHits);
                  this.playActionSound(unit, 1);
                  if(unit.kind == 27) {
                     if(GameUtils.nextRandom(100) < unit.count + unit.skillBonus * 3) {
                        ActorPhysics.tryStartHold(unit, 120);
                        ActorPhysics.setNameFromTable(unit);
                     }
                  } else if(unit.kind == 30 && GameUtils.nextRandom(100) < unit.count + unit.skillBonus * 2) {
                     unit.skillGauge[0] -= 60.0F;
                     ActorPhysics.setLabelFromTable(unit, 0);
                  }
               }
            }

            // A kind 1 proc or a successful double-attack roll returns the unit to idle with no
            // rest.
            if(unit.kind == 1 && unit.skillTimer == 1) {
               this.setUnitState(unit, 0, 0);
            } else if(GameUtils.nextRandom(10000) < unit.chanceDoubleAttack) {
               this.setUnitState(unit, 0, 0);
               ActorPhysics.addQueued(unit, 6);
            } else {
               this.setUnitState(unit, 0, unit.attackDelay - (unit.frameEnd - unit.frameStart));
            }
         }
      }
   }

   /**
    * Runs a dying unit's fall and countdown, and returns true when the unit should be removed. A
    * pending revive instead restores reviveAmount percent of maximum health and starts a 120 hold.
    */
   private boolean updateDeath(int index) {
      ActorState unit = this.units[index];
      ActorPhysics.applyMotion(unit, false);
      if(unit.posY < 0.0F) {
         unit.posY += unit.velocityY;
         unit.velocityY += 0.8F;
         if(unit.posY >= 0.0F) {
            unit.posY = 0.0F;
         }
      }

      if((unit.stateTimer -= 1.0F) <= 0.0F) {
         if(unit.reviveAmount > 0) {
            // state is set to 0 before setUnitState because requests from state 3 are ignored.
            unit.state = 0;
            unit.offsets[0] = unit.offsets[1] * unit.reviveAmount / 100.0F;
            unit.reviveAmount = 0;
            this.setUnitState(unit, 0, 0);
            ActorPhysics.tryStartHoldNeg(unit, 120);
            return false;
         }

         return true;
      }

      return false;
   }

   /**
    * Moves a flung unit by its launch velocity with two gravities and returns true once it is 100
    * px past the bottom of the screen. In history mode it also drifts left by EventPlayer.ramp *
    * elapsed * 0.05, where elapsed grows more slowly past 50: stateTimer 90 counts as 59.
    */
   private boolean updateFlyOff(int index) {
      ActorState unit = this.units[index];
      ActorPhysics.advanceFrame(unit, 1.0F, true);
      unit.posX += unit.velocityX;
      unit.posY += unit.velocityY;
      unit.velocityY += unit.gravity;
      unit.velocityY += 0.4F;
      if(BattleController.historyMode) {
         float elapsed = unit.stateTimer > 50.0F ? unit.stateTimer / 10.0F + 50.0F : unit.stateTimer;
         unit.posX -= EventPlayer.ramp * (elapsed * 0.05F);
      }

      if(unit.stateTimer < 100.0F) {
         unit.stateTimer += 1.0F;
      }

      return unit.posY >= GameConfig.screenHeight + 100;
   }

   /**
    * Runs a general's skill. Each ready hit index reads a box from enemySlots in front of the unit
    * and damages it through hitArea, and the unit rests for attackDelay once the animation ends.
    * The last index is checked again on the final frame, as in updateAttack.
    */
   private void updateSkill(int index) {
      ActorState unit = this.units[index];
      if(unit.stunTimer > 0 || unit.stagger[0] > 0) {
         return;
      }

      int hit = ActorPhysics.nextReadyIndex(unit);
      if(hit >= 0) {
         // enemySlots rows hold the hitType in [1], the x offset in [2] and the width in [3].
         float width = GameView.enemySlots[unit.sheetIndex][hit][3];
         this.hitArea(index, unit.facingLeft ? unit.posX + GameView.enemySlots[unit.sheetIndex][hit][2] : unit.posX - GameView.enemySlots[unit.sheetIndex][hit][2] - width,
               width, GameView.enemySlots[unit.sheetIndex][hit][1]);
      }

      ++unit.skillFrame;
      if(ActorPhysics.advanceFrame(unit, 1.0F, true)) {
         if(hit < 0) {
            int lastHit = ActorPhysics.currentIndex(unit);
            if(lastHit >= 0) {
               float width = GameView.enemySlots[unit.sheetIndex][lastHit][3];
               this.hitArea(index, unit.facingLeft ? unit.posX + GameView.enemySlots[unit.sheetIndex][lastHit][2]
                     : unit.posX - GameView.enemySlots[unit.sheetIndex][lastHit][2] - width, width, GameView.enemySlots[unit.sheetIndex][lastHit][1]);
            }
         }

         this.setUnitState(unit, 0, unit.attackDelay);
      }
   }

   /**
    * Falls with 0.8 added to its speed each tick. A hard landing above 20 bounces: shakeAmount
    * rises by half the impact and state 6 restarts with param impact * 4, so impact 30 relaunches
    * the unit at 12.
    */
   private void updateKnockback(int index) {
      ActorState unit = this.units[index];
      unit.posY += unit.velocityY;
      unit.velocityY += 0.8F;
      ActorPhysics.applyMotion(unit, false);
      if(unit.posY >= 0.0F) {
         unit.posY = 0.0F;
         if(unit.velocityY > 20.0F) {
            float impact = unit.velocityY;
            unit.velocityY = 0.0F;
            BattleController.shakeAmount += impact / 2.0F;
            this.setUnitState(unit, 6, (int)(impact * 4.0F));
         } else {
            unit.velocityY = 0.0F;
            this.setUnitState(unit, 0, 0);
         }
      }
   }

   /**
    * Entering units fall 1.5x faster each tick (5, 7.5, 11.25). On the first tick on the ground
    * they shake the screen and push every opponent within screenWidth with power 20. After
    * insertEffect.count ticks on the ground they go idle and play their arrival sound.
    */
   private void updateEntrance(int index) {
      ActorState unit = this.units[index];
      unit.posY += unit.velocityY;
      unit.velocityY *= 1.5F;
      if(unit.posY >= 0.0F) {
         unit.posY = 0.0F;
         unit.velocityY = 0.0F;
         if(unit.stateTimer == 0.0F) {
            Sound.PlayEffSnd(18);
            BattleController.shakeAmount = 80.0F;
            this.shockwave(unit.facingLeft, unit.posX, 20.0F, index, 0.0F, this.screenWidth, 0);
         }

         if((unit.stateTimer += 1.0F) >= this.insertEffect.count) {
            this.setUnitState(unit, 0, 0);
            Sound.PlayEffSnd(67 + GameView.unitsPerArea + unit.groupType);
         }
      }
   }

   /**
    * Retreating units move left and up. Past x = -50 their state is saved into
    * stageController.rows at deckSlot for spawnUnitOrReuse, and returning true asks update to
    * remove the record.
    */
   private boolean updateRetreat(int index) {
      ActorState unit = this.units[index];
      ActorPhysics.advanceFrame(unit, 2.0F, true);
      unit.posX -= unit.velocityX;
      unit.posY += unit.velocityY;
      unit.stateTimer += 1.0F;
      if(unit.posX < -50.0F) {
         ActorState.copy(this.game.game.stageController.rows[unit.deckSlot], unit);
         return true;
      }

      return false;
   }

   /**
    * Per-tick upkeep that runs before the state handler: lightning, cooldowns, danger level, ice
    * and stun, gauge drain, animations and heals, death at zero health, buff timers, speech
    * bubbles, scale easing, timed skills and history pair swaps.
    */
   private void updateTimers(int index) {
      ActorState unit = this.units[index];
      if(unit.lightningTimer >= 0) {
         // A strike lasts lightningEffect.count ticks and passes on at count - 10 while links
         // remain. Every sixth tick it deals lightningDamage * timer / count, so later pulses are
         // weaker: count 30, damage 100 and timer 24 deal 80.
         --unit.lightningTimer;
         if(unit.lightningTimer == this.lightningEffect.count - 10 && unit.lightningChain > 0) {
            this.chainLightning(index);
         }

         if(unit.lightningTimer % 6 == 0) {
            this.damageUnit(unit, (float)(int)(unit.lightningDamage * unit.lightningTimer / this.lightningEffect.count), 3);
            unit.hitGlow = 90;
            ActorPhysics.addPushForce(unit, 0.5F);
         }
      }

      if(unit.lightningCooldown > 0) {
         --unit.lightningCooldown;
      }

      if(unit.hitGlow > 0) {
         --unit.hitGlow;
      }

      if(unit.state != 3 && unit.state != 4) {
         // Units without the ally flag raise the danger level by position, from 0.1 at x 600 up to
         // 0.3 from x 1000, and generals count four times as much.
         if(!unit.facingLeft) {
            float danger;
            if(unit.posX >= 1000.0F) {
               danger = 0.3F;
            } else if(unit.posX >= 800.0F) {
               danger = 0.2F;
            } else if(unit.posX >= 600.0F) {
               danger = 0.1F;
            } else {
               danger = 0.0F;
            }

            float scaled = unit.isEnemy ? danger * 4.0F : danger;
            this.game.dangerLevel += scaled;
         }

         // stagger[0] counts the ice time down while stagger[1] advances the ice frame, which
         // stops at 47.
         if(unit.stagger[0] > 0) {
            --unit.stagger[0];
            ++unit.stagger[1];
            if(unit.stagger[1] >= 47) {
               unit.stagger[1] = 47;
            }
         }

         if(unit.stunTimer > 0) {
            --unit.stunTimer;
         }

         // General gauges drain by 1 per tick, or 0.6 for units without the ally flag in history
         // mode, and stop at -200.
         if(unit.isEnemy && unit.skillGauge[0] > -200.0F) {
            if(BattleController.historyMode && !unit.facingLeft) {
               unit.skillGauge[0] -= 0.6F;
            } else {
               unit.skillGauge[0] -= 1.0F;
            }
         }

         // Animations 0 and 1 ease animOffsetX to 40 and then bob it between 40 and 44, ease
         // animOffsetY to 1, and shrink in their last 10 frames. Animation 2 adds animSpeed to
         // health each tick, capped at the maximum.
         if(unit.animId != -1) {
            switch(unit.animId) {
            case 0:
            case 1:
               switch(unit.animCounter) {
               case 0:
                  unit.animOffsetX += (40.0F - unit.animOffsetX) / 10.0F;
                  if(unit.animOffsetX >= 39.0F) {
                     unit.animCounter = 1;
                  }
                  break;
               case 1:
                  unit.animOffsetX += 0.2F;
                  if(unit.animOffsetX >= 44.0F) {
                     unit.animCounter = 2;
                  }
                  break;
               case 2:
                  unit.animOffsetX -= 0.2F;
                  if(unit.animOffsetX <= 40.0F) {
                     unit.animCounter = 1;
                  }
                  break;
               default:
                  break;
               }

               unit.animOffsetY += (1.0F - unit.animOffsetY) / 10.0F;
               if(unit.animOffsetY >= 0.99F) {
                  unit.animOffsetY = 1.0F;
               }

               if(unit.animFrame >= unit.animEnd - 10) {
                  unit.animScale -= 0.1F;
               }
               break;
            default:
               break;
            }

            if(++unit.animFrame >= unit.animEnd) {
               unit.animId = -1;
            } else if(unit.animId == 2) {
               unit.offsets[0] += unit.animSpeed;
               if(unit.offsets[0] > unit.offsets[1]) {
                  unit.offsets[0] = unit.offsets[1];
               }

               unit.hpBarTimer = 120;
            }
         }

         // Catches health at or below zero, however it got there.
         if(unit.offsets[0] <= 0.0F) {
            this.setUnitState(unit, 3, 100);
         }
      }

      // Health bars time out only when option 3 is 0; otherwise the timer stays as it is.
      if(GameView.playerInfo.options[3] == 0 && unit.hpBarTimer > 0) {
         --unit.hpBarTimer;
      }

      if(unit.flashTimer > 0) {
         --unit.flashTimer;
      }

      if(unit.boostTimer > 0.0F) {
         if(GameView.sceneId == 30) {
            // In mode 30 berserk drains more slowly. For example, statBonuses[9] of 2500 drains 0.75
            // per tick.
            unit.boostTimer -= 1.0F - this.game.statBonuses[9] / 10000.0F;
         } else {
            unit.boostTimer -= 1.0F;
         }
      }

      // holdTimer keeps counting below zero down to -600, so negative values show how long ago the
      // last hold ended; applyEnemyEffect sets -150.
      if(unit.holdTimer > -600) {
         --unit.holdTimer;
      }

      if(unit.boostLevel > 0) {
         --unit.boostLevel;
      }

      // Bubble phases: 0 grows once the unit is left of screenWidth - 100, 1 holds for labelH
      // ticks or until the unit is dying, 2 shrinks to 0.3, and -1 hides the bubble.
      switch(unit.labelPos) {
      case 0:
         if(!(unit.posX < this.screenWidth - 100) && !(unit.labelTime > 0.0F)) {
            break;
         }

         unit.labelTime += (1.0F - unit.labelTime) / 5.0F;
         if(unit.labelTime >= 0.99F) {
            unit.labelPos = 1;
         }
         break;
      case 1:
         if(--unit.labelH > 0 && unit.state != 3 && unit.state != 4) {
            break;
         }

         unit.labelPos = 2;
         break;
      case 2:
         unit.labelTime -= unit.labelTime / 3.0F;
         if(unit.labelTime <= 0.3F) {
            unit.labelPos = -1;
         }
         break;
      default:
         break;
      }

      // drawScale closes a thirtieth of the gap to targetScale each tick and snaps to it within
      // 0.005; it only grows here.
      if(unit.drawScale < unit.targetScale) {
         unit.drawScale += (unit.targetScale - unit.drawScale) / 30.0F;
         if(unit.targetScale - unit.drawScale < 0.005F) {
            unit.drawScale = unit.targetScale;
         }
      }

      switch(unit.kind) {
      // Kind 3 empowers a soldier every 600 - 60 * skillBonus ticks, 480 at skillBonus 2, and
      // retries 60 ticks later when none qualifies.
      case 3:
         if(++unit.skillTimer >= 600 - unit.skillBonus * 60) {
            if(this.boostStrongestSoldier(unit.facingLeft, unit.count)) {
               unit.skillTimer = 0;
               ActorPhysics.setNameFromTable(unit);
            } else {
               unit.skillTimer -= 60;
            }
         }
         break;
      case 22:
         // Kinds 22, 17 and 18 summon a soldier of group 0, 1 or 2 every count * 60 ticks, less 30
         // per skillBonus for kinds 22 and 18, and drop it in with positionNewUnit. Ally-flag
         // summoners use the enemy controller's level for that group and raise both lane counters
         // in mode 0; other summoners use the player's deck level.
         if(++unit.skillTimer >= unit.count * 60 - unit.skillBonus * 30) {
            unit.skillTimer = 0;
            if(unit.facingLeft) {
               this.spawnUnit(0, this.game.enemies.actionCounts[0], true, false, -1);
               if(BattleController.mode == 0) {
                  this.game.lanePos[0] += 1.0F;
                  this.game.lanePos[1] += 1.0F;
               }
            } else {
               this.spawnUnit(0, GameView.playerInfo.slotUnits[GameView.playerInfo.activeSetIndex][0], false, false, -1);
            }

            ActorPhysics.setNameFromTable(unit);
            this.positionNewUnit();
         }
         break;
      // Kind 34 starts a hold on a random same-side general that is not berserk every (count -
      // skillBonus) * 60 ticks. On its second timer it strips the hold from the first opposing
      // general that has one, and retries 60 ticks later if there is none.
      case 34:
         if(++unit.skillTimer >= unit.count * 60 - unit.skillBonus * 60) {
            unit.skillTimer = 0;
            int candidates = 0;

            for(int i = 0; i < this.unitCount; ++i) {
               if(this.units[i].isEnemy && unit.facingLeft == this.units[i].facingLeft && this.units[i].boostTimer <= 0.0F) {
                  ++candidates;
               }
            }

            if(candidates > 0) {
               // pick = nextRandom(100) % candidates; the do-while walks to that match, and
               // setting i to unitCount ends it.
               int pick = GameUtils.nextRandom(100) % candidates;
               int i = 0;
               int seen = 0;

               do {
                  if(this.units[i].isEnemy && unit.facingLeft == this.units[i].facingLeft && this.units[i].boostTimer <= 0.0F) {
                     if(pick == seen) {
                        ActorPhysics.tryStartHold(this.units[i], 180);
                        ActorPhysics.setLabelFromTable(unit, 0);
                        i = this.unitCount;
                     }

                     ++seen;
                  }

                  ++i;
               } while(i < this.unitCount);
            }
         }

         if(++unit.secondTimer >= unit.index * 60 - unit.skillBonus * 60) {
            boolean removed = false;

            for(int i = 0; i < this.unitCount; ++i) {
               if(this.units[i].isEnemy && unit.facingLeft != this.units[i].facingLeft && this.units[i].holdTimer > 0) {
                  this.units[i].holdTimer = 0;
                  ActorPhysics.setLabelFromTable(unit, 1);
                  i = this.unitCount;
                  removed = true;
               }
            }

            if(removed) {
               unit.secondTimer = 0;
            } else {
               unit.secondTimer -= 60;
            }
         }
         break;
      case 17:
         if(++unit.skillTimer >= unit.count * 60) {
            unit.skillTimer = 0;
            if(unit.facingLeft) {
               this.spawnUnit(1, this.game.enemies.actionCounts[1], true, false, -1);
               if(BattleController.mode == 0) {
                  this.game.lanePos[0] += 1.0F;
                  this.game.lanePos[1] += 1.0F;
               }
            } else {
               this.spawnUnit(1, GameView.playerInfo.slotUnits[GameView.playerInfo.activeSetIndex][1], false, false, -1);
            }

            ActorPhysics.setNameFromTable(unit);
            this.positionNewUnit();
         }
         break;
      case 18:
         if(++unit.skillTimer >= unit.count * 60 - unit.skillBonus * 30) {
            unit.skillTimer = 0;
            if(unit.facingLeft) {
               this.spawnUnit(2, this.game.enemies.actionCounts[2], true, false, -1);
               if(BattleController.mode == 0) {
                  this.game.lanePos[0] += 1.0F;
                  this.game.lanePos[1] += 1.0F;
               }
            } else {
               this.spawnUnit(2, GameView.playerInfo.slotUnits[GameView.playerInfo.activeSetIndex][2], false, false, -1);
            }

            ActorPhysics.setNameFromTable(unit);
            this.positionNewUnit();
         }
         break;
      default:
         break;
      }

      ActorPhysics.tickQueue(unit);
      // Swap a weakened enemy general with its partner in the same pair once the swap timer allows it.
      if(BattleController.historyMode && StageController.speedLevel == 1 && !unit.facingLeft && ActorPhysics.isActive(unit) && unit.state != 10 && unit.isEnemy && unit.deckSlot >= 0) {
         // Pairs of deck slots share a lane, and slotOrder says which member comes next. With
         // deckSlot 3 and slotOrder 0, the pair is 1, next is slot 2, and the retreat goes to slot
         // 3, this unit. The swap needs the next member saved and alive, slotState at 540 or more,
         // and this unit below half health.
         int pair = unit.deckSlot / 2;
         int next = pair * 2 + this.game.game.stageController.slotOrder[pair];
         if(StageController.slots[next] != null && this.game.game.stageController.rows[next].offsets[0] > 0.0F && this.game.game.stageController.slotState[pair] >= 540
               && unit.offsets[0] < unit.offsets[1] * 0.5F) {
            if(this.game.spinner.retreatSlot(pair * 2 + (this.game.game.stageController.slotOrder[pair] + 1) % 2)) {
               this.game.game.stageController.slotState[pair] = 0;
            }

            this.game.spinner.spawnUnitOrReuse(0, 0, false, true, next, false);
            this.game.game.stageController.slotOrder[pair] = (this.game.game.stageController.slotOrder[pair] + 1) % 2;
         }
      }
   }

   /**
    * Advances every live unit one tick: timers first, then the handler for its state. When a
    * handler returns true the unit is removed, and --i revisits the index that now holds the next
    * unit. Units summoned during the loop sit at the end and are updated in the same tick. Berserk
    * attackers run updateAttack twice per tick.
    */
   public void update() {
      if(BattleController.historyMode) {
         // History mode refreshes the bounds of the whole pool before any unit moves.
         ActorPhysics.updateBounds(this.units, this.unitCount);
      }

      for(int i = 0; i < this.unitCount; ++i) {
         ActorState unit = this.units[i];
         this.updateTimers(i);
         switch(unit.state) {
         case 0:
            this.updateIdle(i);
            break;
         case 1:
            if(this.updateWalk(i)) {
               this.removeUnit(i, false);
               --i;
            }
            break;
         case 2:
            this.updateAttack(i);
            if(unit.boostTimer > 0.0F && unit.state == 2) {
               this.updateAttack(i);
            }
            break;
         case 3:
            if(this.updateDeath(i)) {
               this.removeUnit(i, true);
               --i;
            }
            break;
         case 4:
            if(this.updateFlyOff(i)) {
               this.removeUnit(i, true);
               --i;
            }
            break;
         case 5:
            this.updateSkill(i);
            break;
         case 6:
            this.updateKnockback(i);
            break;
         case 7:
            this.updateEntrance(i);
            break;
         case 10:
            if(this.updateRetreat(i)) {
               this.removeUnit(i, true);
               --i;
            }
            break;
         default:
            break;
         }
      }
   }
}
