/*
 * Simulates the units of a two-sided battle: it spawns actors into a fixed pool of 120 slots,
 * moves each one every frame through a small state machine (idle, walk, attack, death, skill and
 * drop-in), resolves hits, skill procs and side-wide buffs, and draws the result. loadResources
 * must run before units are spawned or drawn, and releaseResources frees what it loaded. reset
 * clears the per-side buffs and counters before a round. spawnUnit appends an actor and registers
 * its side buff; removeUnit reverses that buff, shifts every index that points into the pool, and
 * ends the round once a side has no units left. Every per-side array uses index 1 for units facing
 * left and index 0 for the rest, and update alternates which side acts first on each frame.
 */
package com.landetix.sd3.army;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.MenuScreen;
import com.landetix.text.PvpBattle;
import com.landetix.sd3.battle.ActorPhysics;
import com.landetix.sd3.battle.ActorState;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.ProjectileManager;
import com.landetix.sd3.battle.StageState;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sd3.battle.StatusText;
import com.landetix.sd3.battle.UnitManager;
import com.landetix.sound.Sound;

/**
 * Only the first unitCount entries of units are live, and removal copies later entries down so
 * that the live range stays contiguous; projectiles and units refer to each other by these
 * indices.
 */
public class PvpUnitProcess {
    PvpBattle battle;
    GlRenderer canvas;
    UnitManager resources;
    ProjectileManager effects;
    /**
     * Set by loadResources from both armies, so that only the images and effects the armies use
     * get loaded.
     */
    public boolean[] loadedUnitTypes;
    /**
     * A position value packs an area in its thousands and an index below 1000; these flags record
     * the index part, and loadedEffectSlots records the area and index together.
     */
    public boolean[] loadedUnitIndices;
    boolean[][] loadedEffectSlots;
    /**
     * Each buff is a fraction added to one side's damage or defence. spawnUnit adds it and
     * removeUnit subtracts the same amount, so the two must stay paired; for example, a count of
     * 15 adds 0.15.
     */
    private float[] attackBuff;
    private float[] armorBuff;
    private float[] speedBuff;
    public float[] rageBuff;
    /**
     * Number of live units per side; removeUnit uses it to see when a side has been emptied and
     * the round should end.
     */
    private int[] sideUnitCounts;
    /**
     * Side that updates first on the next frame; update flips it on every call.
     */
    private boolean playerFirst;
    public int unitCount;
    public ActorState[] units;

    /**
     * Takes the renderer and the two managers from the battle's owner, and builds all 120 actors
     * once so that spawning reuses slots and never allocates; 120 is also the cap that spawnUnit
     * checks.
     */
    public PvpUnitProcess(PvpBattle battle) {
        this.battle = battle;
        canvas = this.battle.renderer;
        resources = this.battle.owner.battleController.spinner;
        effects = this.battle.owner.battleController.bonusMachine;
        this.loadedUnitTypes = new boolean[GameView.unitTypeCount];
        this.loadedUnitIndices = new boolean[GameView.unitsPerArea];
        this.loadedEffectSlots = new boolean[GameView.areaCount][GameView.unitsPerArea];
        this.attackBuff = new float[2];
        this.armorBuff = new float[2];
        this.speedBuff = new float[2];
        this.rageBuff = new float[2];
        this.sideUnitCounts = new int[2];
        this.units = new ActorState[120];
        for (int i = 0; i < 120; i++) {
            units[i] = new ActorState();
        }
    }

    /**
     * The per-type unit animations go into the static GameView.unitAnims cache the first time only
     * and are reused by later battles. The remaining effects and images are rebuilt on every call
     * from what the two armies will field.
     */
    public void loadResources() {
        if (GameView.unitAnims == null) {
            GameView.unitAnims = new Animation[GameView.unitTypeCount];
            for (int i = 0; i < GameView.unitTypeCount; i++) {
                GameView.unitAnims[i] = new Animation();
                GameView.loadAnimation(GameView.unitAnims[i], String.format(StringTable.getString("PVPUnitProcess.0"), new Object[]{Integer.valueOf(i)}), false);
            }
        }
        resources.unitEffectTypes = GameView.unitAnims;
        GameUtils.fillBooleans(loadedUnitTypes, false);
        GameUtils.fillBooleans(loadedUnitIndices, false);
        GameUtils.fillBooleans2D(loadedEffectSlots, false);
        // For each side's three soldier kinds, marks the sprite type picked by getSkillKind from
        // the army's resource level. A non-negative position such as 2005 marks area 2, index 5;
        // negative positions mean the place is empty and are skipped.
        for (int i = 0; i < 2; i++) {
            ArmyData army = PvpBattle.battleSides[i];
            for (int j = 0; j < 3; j++) {
                int unitKind = StatFormulas.getSkillKind(j, army.resources[j]);
                loadedUnitTypes[GameView.soldiers[unitKind].typeIndex] = true;
                for (int k = 0; k < 2; k++) {
                    if (army.positions[j][k] >= 0) {
                        loadedUnitIndices[army.positions[j][k] % 1000] = true;
                        loadedEffectSlots[army.positions[j][k] / 1000][army.positions[j][k] % 1000] = true;
                    }
                }
            }
        }
        // Unflagged slots are left null so that releaseResources can skip them; the format gets
        // both the index and the type index of that slot's general.
        resources.unitEffects = new Animation[GameView.areaCount][GameView.unitsPerArea];
        for (int i = 0; i < GameView.areaCount; i++) {
            for (int j = 0; j < GameView.unitsPerArea; j++) {
                if (loadedEffectSlots[i][j]) {
                    resources.unitEffects[i][j] = new Animation();
                    GameView.loadAnimation(resources.unitEffects[i][j], String.format(StringTable.getString("PVPUnitProcess.1"), new Object[]{Integer.valueOf(j), Integer.valueOf(GameView.generalInfo[i][j].typeIndex)}), false);
                } else {
                    resources.unitEffects[i][j] = null;
                }
            }
        }
        resources.unitImages = new TextureAtlas[GameView.unitTypeCount];
        for (int i = 0; i < resources.unitImages.length; i++) {
            if (loadedUnitTypes[i]) {
                resources.unitImages[i] = new TextureAtlas();
                // Picks between two string-table path formats: type ids 25, 27, 28, 39, 40, 42 and
                // every id above 42 use entry 2, and the rest use entry 3.
                if (i != 25 && i != 27 && i != 28 && i != 39 && i != 40 && i != 42 && i <= 42) {
                    GameView.loadImage(resources.unitImages[i], String.format(StringTable.getString("PVPUnitProcess.3"), new Object[]{Integer.valueOf(i)}), false);
                } else {
                    GameView.loadImage(resources.unitImages[i], String.format(StringTable.getString("PVPUnitProcess.2"), new Object[]{Integer.valueOf(i)}), false);
                }
            } else {
                resources.unitImages[i] = null;
            }
        }
        // The shared effects below are loaded through the queue helpers with raw resource ids, not
        // through the path-based loaders used above.
        resources.dieEffect = new Animation();
        GameView.queueAnimation(resources.dieEffect, BaseActivity.getResourceId("raw.general_effect_die"));
        resources.iceEffect = new Animation();
        GameView.queueAnimation(resources.iceEffect, BaseActivity.getResourceId("raw.iceeffect"));
        resources.skillEffect = new Animation();
        GameView.queueAnimation(resources.skillEffect, BaseActivity.getResourceId("raw.skilleffect"));
        resources.stunImage = new TextureAtlas();
        GameView.queueImage(resources.stunImage, BaseActivity.getResourceId("raw.stunimg"));
        resources.insertEffect = new Animation();
        GameView.queueAnimation(resources.insertEffect, BaseActivity.getResourceId("raw.generalinsert"));
        resources.berserkBuff = new Animation();
        GameView.queueAnimation(resources.berserkBuff, BaseActivity.getResourceId("raw.buff_berserk"));
        resources.shieldBuff = new Animation();
        GameView.queueAnimation(resources.shieldBuff, BaseActivity.getResourceId("raw.buff_shield"));
        resources.slowBuff = new Animation();
        GameView.queueAnimation(resources.slowBuff, BaseActivity.getResourceId("raw.buff_slow"));
        resources.lightningEffect = new Animation();
        GameView.queueAnimation(resources.lightningEffect, BaseActivity.getResourceId("raw.lightningeffect"));
    }

    /**
     * Must run after loadResources, because unitEffects is walked without a null check. Each entry
     * is released and then nulled so that a later draw cannot reach freed data. The static
     * GameView.unitAnims cache is not released here.
     */
    public void releaseResources() {
        for (int i = 0; i < GameView.areaCount; i++) {
            for (int j = 0; j < GameView.unitsPerArea; j++) {
                if (resources.unitEffects[i][j] != null) {
                    TextureLoader.releaseFda(resources.unitEffects[i][j]);
                }
                resources.unitEffects[i][j] = null;
            }
        }
        resources.unitEffects = (Animation[][]) null;
        if (resources.unitImages != null) {
            for (int i = 0; i < resources.unitImages.length; i++) {
                TextureLoader.releaseTexture(resources.unitImages[i]);
                resources.unitImages[i] = null;
            }
        }
        resources.unitImages = null;
        TextureLoader.releaseFda(resources.dieEffect);
        TextureLoader.releaseFda(resources.iceEffect);
        TextureLoader.releaseFda(resources.skillEffect);
        TextureLoader.releaseTexture(resources.stunImage);
        TextureLoader.releaseFda(resources.berserkBuff);
        TextureLoader.releaseFda(resources.shieldBuff);
        TextureLoader.releaseFda(resources.slowBuff);
        TextureLoader.releaseFda(resources.lightningEffect);
        TextureLoader.releaseFda(resources.insertEffect);
    }

    /**
     * Puts the battle-wide damage and defence scales back to 100 and clears the per-side buffs and
     * counters. Actor slots are not cleared, because spawnUnit reinitialises every field it relies
     * on when it reuses a slot.
     */
    public void reset(boolean playerFirst) {
        StatFormulas.damageScale = 100;
        StatFormulas.defenseScale = 100;
        this.attackBuff[0] = 0.0f;
        this.attackBuff[1] = 0.0f;
        this.armorBuff[0] = 0.0f;
        this.armorBuff[1] = 0.0f;
        this.speedBuff[0] = 0.0f;
        this.speedBuff[1] = 0.0f;
        this.rageBuff[0] = 0.0f;
        this.rageBuff[1] = 0.0f;
        this.unitCount = 0;
        this.playerFirst = playerFirst;
        this.sideUnitCounts[0] = 0;
        this.sideUnitCounts[1] = 0;
    }

    /**
     * Fills the next free slot, or does nothing once 120 units exist. The steps run in order:
     * decode the variant, pick the sheet, copy base stats from the unit's data record, apply the
     * soldier-count bonus, the group tweaks, the general upgrades and the slot skills, then
     * register side buffs and counts. armySlot or slotIndex below zero skip the slot-based
     * bonuses, as the summons in updateUnit do.
     */
    public void spawnUnit(int unitType, int power, boolean facingLeft, boolean isEnemy, float posX, int armySlot, int slotIndex, int lane, int attackUpgrade, int hpUpgrade, int cooldownUpgrade, int level) {
        int variantIndex;
        if (this.unitCount >= 120) {
            return;
        }
        // unit types of 1000 and above carry the variant in the thousands
        if (unitType >= 1000) {
            // For example, unitType 2003 becomes variant 2 and type 3.
            variantIndex = unitType / 1000;
            unitType %= 1000;
        } else {
            variantIndex = 0;
        }
        ActorState unit = this.units[this.unitCount];
        // A general's sheet is the raw type, while a soldier's sheet comes from its type and power
        // through getSkillKind.
        if (isEnemy) {
            unit.sheetIndex = unitType;
        } else {
            unit.sheetIndex = StatFormulas.getSkillKind(unitType, power);
        }
        unit.facingLeft = facingLeft;
        unit.isEnemy = isEnemy;
        unit.groupType = unitType;
        unit.power = power;
        unit.typeId = variantIndex;
        unit.deckSlot = armySlot;
        // Scaled power is stored as maxSpeed and then raised 2.5 times for generals and 2.0 times
        // for soldiers.
        unit.maxSpeed = StatFormulas.getScaledPower(unit.typeId, unit.sheetIndex, unit.isEnemy, unit.facingLeft);
        if (isEnemy) {
            unit.maxSpeed *= 2.5f;
        } else {
            unit.maxSpeed *= 2.0f;
        }
        unit.speed = 0.0f;
        unit.posX = posX;
        unit.posY = 0.0f;
        unit.velocityY = 0.0f;
        Item unitData = unit.isEnemy ? GameView.generalInfo[unit.typeId][unit.sheetIndex] : GameView.soldiers[unit.sheetIndex];
        // Status lines are added only while the battle is running: the name, or a formatted name
        // when labelMode is non-zero, followed by a power line. textId keeps the id of the first
        // entry, and soldiers get 0.
        if (!this.battle.ended) {
            if (unit.isEnemy) {
                if (GameView.generalInfo[unit.typeId][unit.groupType].labelMode == 0) {
                    unit.textId = StatusText.addEntry(GameView.generalInfo[unit.typeId][unit.groupType].name);
                    StatusText.addEntry(StringTable.getString("PVPUnitProcess.4") + unit.power);
                } else {
                    unit.textId = StatusText.addEntry(String.format(StringTable.getString("PVPUnitProcess.5"), new Object[]{GameView.generalInfo[unit.typeId][unit.groupType].name}));
                    StatusText.addEntry(StringTable.getString("PVPUnitProcess.6") + unit.power);
                }
            } else {
                unit.textId = 0;
            }
        }
        unit.level = unitData.level;
        unit.scale = unitData.range;
        unit.spread = unitData.rankSlot;
        unit.anchor = unitData.anchor;
        unit.spriteType = unitData.typeIndex;
        unit.lift = unitData.liftValues[1] / 100.0f;
        unit.rank = unitData.rank;
        unit.slots[0] = unitData.slots[0];
        unit.slots[1] = unitData.slots[1];
        unit.slots[2] = unitData.slots[2];
        unit.weight = unitData.weight;
        unit.standFrame = unitData.fallStart;
        // The reach bonus counts only from level 5. For example, reach 40 with bonus 10 at level 5
        // gives skillRate (40 + 10) / 100 * 2 = 1.0.
        float reachBonus = level >= 5 ? unitData.reachBonus : 0.0f;
        unit.skillRate = (unitData.reach + reachBonus) / 100.0f * 2.0f;
        unit.attackSpeed = 1.0f;
        unit.ratio = 0.0f;
        unit.animId = -1;
        // skillGauge[1] is the full countdown and skillGauge[0] the running one. Generals start
        // with a full gauge, so their skill is not ready at once; soldiers get 0, since only
        // generals switch into the skill state.
        if (unit.isEnemy) {
            unit.skillGauge[1] = StatFormulas.getTargetCount(unit.typeId, unitType, power, unitData.targetCount);
        } else {
            unit.skillGauge[1] = 0.0f;
        }
        unit.skillGauge[0] = unit.skillGauge[1];
        unit.attackDelay = unitData.burst;
        unit.critChance = 0;
        unit.defense = unitData.defense;
        // getPerTargetValue reads the unit, so the level value must be stored first. offsets[1] is
        // maximum health and offsets[0] current health.
        unit.attackPower = StatFormulas.getLevelValue(unit.typeId, unit.sheetIndex, power, unit.isEnemy);
        unit.attackPower = StatFormulas.getPerTargetValue(unit);
        unit.offsets[1] = StatFormulas.getDuration(unit.typeId, unit.sheetIndex, power, unit.isEnemy, unit.facingLeft);
        unit.useAtlas = false;
        unit.drawScale = 1.0f;
        // soldier count raises attack and health by a percentage, at least one point each
        if (!isEnemy && armySlot >= 0) {
            int soldierCount = facingLeft ? PvpBattle.battleSides[1].soldierCount[armySlot] : PvpBattle.battleSides[0].soldierCount[armySlot];
            float soldiers = soldierCount;
            int attackGain = (int) (unit.attackPower * soldiers / 100.0f);
            unit.attackPower += (float) (attackGain < 1 ? 1 : attackGain);
            int hpGain = (int) (unit.offsets[1] * soldiers / 100.0f);
            unit.offsets[1] += (float) (hpGain < 1 ? 1 : hpGain);
        }
        // Soldiers with sprite types below 30, or 37 and above, draw from the atlas; types 30 to
        // 36 and every general do not.
        if (!isEnemy) {
            if (unit.spriteType < 30) {
                unit.useAtlas = true;
            } else if (unit.spriteType >= 37) {
                unit.useAtlas = true;
            }
        }
        // Current health starts at the maximum that includes the bonus.
        unit.offsets[0] = unit.offsets[1];
        unit.historyCount = 0;
        unit.stagger[0] = 0;
        unit.stagger[1] = 0;
        unit.stunTimer = 0;
        unit.flashTimer = 0;
        unit.lightningTimer = -1;
        unit.lightningCooldown = 0;
        unit.lightningChain = 0;
        unit.lightningDamage = 0.0f;
        unit.labelPos = -1;
        unit.deathEvent = -1;
        unit.hitEvent = -1;
        unit.boostLevel = 0;
        unit.boostTimer = 0.0f;
        unit.holdTimer = 0;
        unit.reviveAmount = 0;
        unit.slotH = unitData.skillSlots;
        // state is cleared before setUnitState, because that method ignores units in state 3; a
        // reused slot can still hold the dead unit that removeUnit copied down.
        unit.state = 0;
        unit.queueCount = 0;
        setUnitState(unit, 0, 30);
        // From here on, units[unitCount - 1] is this unit, which is what resetLastUnit and
        // hitLastUnit act on after spawnUnit returns.
        this.unitCount++;
        // Only generals that have skills copy a skill kind and its values; every other unit starts
        // with kind -1.
        if (!unit.isEnemy || unitData.skillCount <= 0) {
            unit.kind = -1;
            unit.count = 0;
            unit.index = 0;
        } else {
            unit.kind = unitData.kind;
            unit.count = unitData.count;
            unit.index = unitData.index;
        }
        unit.skillTimer = 0;
        unit.secondTimer = 0;
        unit.armor = 0;
        unit.defenseRate = 0;
        unit.splashDefense = 0;
        unit.rangedDefense = 0;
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
        // Rank 1 units have their knockback lift doubled and all other ranks tripled.
        if (unit.rank != 1) {
            unit.lift *= 3.0f;
        } else {
            unit.lift *= 2.0f;
        }
        // The soldier group's own effect value gives group 0 a ranged defence in hundredths of a
        // percent (divided by 10000 in applySkill). Group 1 gets a longer reach and a shorter
        // attack delay by that percentage, for example reach 100 with 20 becoming 120. Group 2
        // takes it as count, which performAttack uses as a bonus against generals.
        if (!unit.isEnemy) {
            switch (unit.groupType) {
                case 0:
                    unit.rangedDefense = unitData.effectValues[0] * 100;
                    break;
                case 1:
                    unit.scale += unit.scale * unitData.effectValues[0] / 100.0f;
                    unit.attackDelay -= unit.attackDelay * unitData.effectValues[0] / 100;
                    break;
                case 2:
                    unit.count = unitData.effectValues[0];
                    break;
                default:
                    break;
            }
        }
        unit.lane = 0;
        unit.layer = 0;
        // General upgrades add STAGE_PRICES percentages per level bought, and each layer adds
        // another 10 percent to attack and health, so layer 2 gives 20 percent. Current health is
        // resynced after each health change, and the cooldown upgrade shortens the full skill
        // countdown.
        if (isEnemy) {
            unit.lane = lane;
            unit.layer = level;
            if (attackUpgrade > 0) {
                unit.attackPower += unit.attackPower * (GameConfig.STAGE_PRICES[0] * attackUpgrade) / 100.0f;
            }
            if (hpUpgrade > 0) {
                unit.offsets[1] += unit.offsets[1] * (GameConfig.STAGE_PRICES[1] * hpUpgrade) / 100.0f;
                unit.offsets[0] = unit.offsets[1];
            }
            if (unit.layer > 0) {
                unit.attackPower += unit.attackPower * unit.layer * 10.0f / 100.0f;
                unit.offsets[1] += unit.offsets[1] * unit.layer * 10.0f / 100.0f;
                unit.offsets[0] = unit.offsets[1];
            }
            if (cooldownUpgrade > 0) {
                unit.skillGauge[1] -= unit.skillGauge[1] * (GameConfig.STAGE_PRICES[2] * cooldownUpgrade) / 100.0f;
                unit.skillGauge[0] = unit.skillGauge[1];
            }
        }
        // Health is truncated to whole numbers before skills apply.
        unit.offsets[1] = (int) unit.offsets[1];
        unit.offsets[0] = (int) unit.offsets[0];
        // Attack is captured before slot skills apply; attackArea scales this stored value by
        // skillRate.
        unit.baseAttack = unit.attackPower;
        if (armySlot >= 0 && slotIndex >= 0) {
            if (facingLeft) {
                StatFormulas.applySkillEffects(unit, PvpBattle.battleSides[1].slots[armySlot][slotIndex]);
            } else {
                StatFormulas.applySkillEffects(unit, PvpBattle.battleSides[0].slots[armySlot][slotIndex]);
            }
        }
        // Registers the kind's effects. Buff kinds add count/100 to their side's array, which
        // removeUnit must undo with the same values, so kinds 26 and 39 raise count by skillBonus
        // before the fraction is taken. Kinds 12, 32 and 33 turn their values into ranged or
        // splash defence in hundredths of a percent.
        switch (unit.kind) {
            case 2:
                if (unit.facingLeft) {
                    this.attackBuff[1] += unit.count / 100.0f;
                } else {
                    this.attackBuff[0] += unit.count / 100.0f;
                }
                ActorPhysics.setNameFromTable(unit);
                break;
            case 4:
                if (unit.facingLeft) {
                    this.armorBuff[1] += unit.count / 100.0f + unit.skillBonus * 0.1f;
                } else {
                    this.armorBuff[0] += unit.count / 100.0f + unit.skillBonus * 0.1f;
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
                if (unit.facingLeft) {
                    this.speedBuff[1] += unit.count / 100.0f;
                } else {
                    this.speedBuff[0] += unit.count / 100.0f;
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
                if (unit.facingLeft) {
                    this.rageBuff[1] += unit.count / 100.0f;
                } else {
                    this.rageBuff[0] += unit.count / 100.0f;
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
                if (unit.facingLeft) {
                    this.rageBuff[1] += unit.count / 100.0f;
                } else {
                    this.rageBuff[0] += unit.count / 100.0f;
                }
                ActorPhysics.setLabelFromTable(unit, 1);
                break;
            default:
                break;
        }
        // Generals of variant 2 and above start with a partly drained gauge, 10 percent per
        // variant above 1; for example, variant 3 starts 20 percent closer to its skill.
        if (unit.isEnemy && unit.typeId > 1) {
            unit.skillGauge[0] -= unit.skillGauge[0] * (unit.typeId - 1) * 10.0f / 100.0f;
        }
        unit.targetScale = unit.drawScale;
        // The side count is kept for removeUnit, and sumSideVectors gets the count that now
        // includes this unit.
        if (facingLeft) {
            this.sideUnitCounts[1]++;
        } else {
            this.sideUnitCounts[0]++;
        }
        this.battle.effects.sumSideVectors(this.units, this.unitCount, facingLeft);
    }

    /**
     * Acts on the most recently spawned unit, so it has to follow spawnUnit while at least one
     * unit exists.
     */
    public void resetLastUnit(int state) {
        setUnitState(this.units[this.unitCount - 1], state, 0);
    }

    /**
     * Lifts the newest unit to the given height and puts it through the fall state with -100 as
     * the stamina value.
     */
    public void hitLastUnit(int penalty) {
        this.units[this.unitCount - 1].posY = penalty;
        setUnitState(this.units[this.unitCount - 1], 6, -100);
    }

    /**
     * The argument is a slot index. Side buffs are reversed first, and then index references are
     * fixed before the array is compacted, because afterwards the removed unit's fields are gone.
     */
    private void removeUnit(int slotCount) {
        boolean facingLeft = this.units[slotCount].facingLeft;
        switch (this.units[slotCount].kind) {
            case 2:
                if (this.units[slotCount].facingLeft) {
                    this.attackBuff[1] -= this.units[slotCount].count / 100.0f;
                } else {
                    this.attackBuff[0] -= this.units[slotCount].count / 100.0f;
                }
                break;
            case 4:
                if (this.units[slotCount].facingLeft) {
                    this.armorBuff[1] -= this.units[slotCount].count / 100.0f + this.units[slotCount].skillBonus * 0.1f;
                } else {
                    this.armorBuff[0] -= this.units[slotCount].count / 100.0f + this.units[slotCount].skillBonus * 0.1f;
                }
                break;
            case 13:
                if (this.units[slotCount].facingLeft) {
                    this.speedBuff[1] -= this.units[slotCount].count / 100.0f;
                } else {
                    this.speedBuff[0] -= this.units[slotCount].count / 100.0f;
                }
                break;
            case 26:
            case 39:
                if (this.units[slotCount].facingLeft) {
                    this.rageBuff[1] -= this.units[slotCount].count / 100.0f;
                } else {
                    this.rageBuff[0] -= this.units[slotCount].count / 100.0f;
                }
                break;
            default:
                break;
        }
        // projectiles and targets refer to units by index, so shift them with the array
        for (int i = 0; i < this.effects.projectileCount; i++) {
            if (this.effects.projectiles[i].score == slotCount) {
                this.effects.projectiles[i].score = -1;
            } else if (this.effects.projectiles[i].score > slotCount) {
                this.effects.projectiles[i].score--;
            }
        }
        // A targetIndex of 10000 is left as it is. Other targets of the removed unit are cleared,
        // and higher ones are decremented.
        for (int i = 0; i < this.unitCount; i++) {
            if (i != slotCount && this.units[i].targetIndex != 10000) {
                if (this.units[i].targetIndex == slotCount) {
                    this.units[i].targetIndex = -1;
                } else if (this.units[i].targetIndex > slotCount) {
                    this.units[i].targetIndex--;
                }
            }
        }
        // Copying down leaves the last old slot holding a stale duplicate, which is outside
        // unitCount until spawnUnit reuses it.
        while (slotCount < this.unitCount - 1) {
            ActorState.copy(this.units[slotCount], this.units[slotCount + 1]);
            slotCount++;
        }
        this.unitCount--;
        // Phase 2 means the round is already ending, so an emptied side decides nothing more.
        if (PvpBattle.phase == 2) {
            return;
        }
        // A side ends the round only once it has no units left and its round timer has reached its
        // side bonus. Which side emptied picks soundEffect and the sign of effectId, and isRetry
        // swaps that pairing. The phase then moves to 2 and introTimer restarts.
        if (facingLeft) {
            if (--this.sideUnitCounts[1] <= 0 && this.battle.roundTimers[1] >= this.battle.sideBonus[1]) {
                if (PvpBattle.isRetry) {
                    PvpBattle.soundEffect = 1;
                    PvpBattle.effectId = 1 + GameUtils.nextRandom(100);
                } else {
                    PvpBattle.soundEffect = 0;
                    PvpBattle.effectId = -(1 + GameUtils.nextRandom(100));
                }
                PvpBattle.phase = 2;
                this.battle.introTimer = 0;
            }
        } else if (--this.sideUnitCounts[0] <= 0 && this.battle.roundTimers[0] >= this.battle.sideBonus[0]) {
            if (PvpBattle.isRetry) {
                PvpBattle.soundEffect = 0;
                PvpBattle.effectId = -(1 + GameUtils.nextRandom(100));
            } else {
                PvpBattle.soundEffect = 1;
                PvpBattle.effectId = 1 + GameUtils.nextRandom(100);
            }
            PvpBattle.phase = 2;
            this.battle.introTimer = 0;
        }
    }

    /**
     * Dead units (state 3) are never changed, so death is final. States: 0 idle with a wait timer,
     * 1 walk, 2 attack, which can turn into 5 (skill), 3 death with a removal timer, 6 knockdown,
     * which is never stored and leaves the unit idle, and 7 dropping in from above.
     */
    private void setUnitState(ActorState unit, int state, int value) {
        if (unit.state == 3) {
            return;
        }
        switch (state) {
            case 0:
                // A general's idle pose is the single walkStart frame, whereas soldiers loop their
                // idle range.
                if (unit.isEnemy) {
                    unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
                    unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
                } else {
                    unit.frameStart = GameView.soldiers[unit.sheetIndex].idleStart;
                    unit.frameEnd = GameView.soldiers[unit.sheetIndex].idleEnd;
                }
                unit.stateTimer = value;
                break;
            case 1:
                if (unit.isEnemy) {
                    unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
                    unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkEnd;
                } else {
                    unit.frameStart = GameView.soldiers[unit.sheetIndex].walkStart;
                    unit.frameEnd = GameView.soldiers[unit.sheetIndex].walkEnd;
                }
                break;
            case 2:
                // a ready skill replaces the normal attack
                if (unit.isEnemy && unit.skillRate > 0.0f && unit.skillGauge[0] <= 0.0f && unit.velocityY == 0.0f) {
                    state = 5;
                }
                if (state == 2) {
                    if (unit.isEnemy) {
                        unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].attackStart;
                        unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].attackEnd;
                    } else {
                        unit.frameStart = GameView.soldiers[unit.sheetIndex].attackStart;
                        unit.frameEnd = GameView.soldiers[unit.sheetIndex].attackEnd;
                    }
                    unit.eventIndex = 0;
                    unit.attackCount = 1;
                    // Kind 20 rolls against count and kind 31 against index plus twice skillBonus.
                    // On success the attack animation plays twice; updateAttack loops it while
                    // attackCount is above 1.
                    if (unit.kind == 20 && this.battle.rollDamage(100) < unit.count) {
                        unit.attackCount = 2;
                        ActorPhysics.setNameFromTable(unit);
                        break;
                    } else if (unit.kind == 31 && this.battle.rollDamage(100) < unit.index + unit.skillBonus * 2) {
                        unit.attackCount = 2;
                        ActorPhysics.setLabelFromTable(unit, 1);
                    }
                }
                break;
            case 3:
                if (unit.isEnemy) {
                    unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].deathFrame;
                    unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].deathFrame;
                } else {
                    unit.frameStart = GameView.soldiers[unit.sheetIndex].deathFrame;
                    unit.frameEnd = GameView.soldiers[unit.sheetIndex].deathFrame;
                }
                // The value passed becomes the death timer that isCooldownDone counts down before
                // removal, and stagger and stun are cleared so the body is not held.
                unit.stateTimer = value;
                unit.stagger[0] = 0;
                unit.stunTimer = 0;
                if (unit.isEnemy && !this.battle.ended) {
                    // Death, skill and landing sounds all use 67 plus groupType, offset by
                    // different multiples of unitsPerArea.
                    Sound.PlayEffSnd(GameView.unitsPerArea * 2 + 67 + unit.groupType);
                }
                unit.boostTimer = 0.0f;
                // Kind 9 adds count * 15 to its side's cooldown counter when it dies; a count of 4
                // adds 60.
                if (unit.kind == 9) {
                    if (unit.facingLeft) {
                        this.battle.cooldowns[1] += unit.count * 15;
                    } else {
                        this.battle.cooldowns[0] += unit.count * 15;
                    }
                    ActorPhysics.setNameFromTable(unit);
                }
                unit.targetScale = unit.drawScale;
                break;
            case 6:
                if (unit.isEnemy) {
                    // The knockdown frame is fallStart offset by a random roll over the fall
                    // range. Forward speed is cancelled but backward speed is kept, and value goes
                    // to reduceStamina.
                    unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].fallStart + this.battle.rollDamage(GameView.generalInfo[unit.typeId][unit.sheetIndex].fallEnd - GameView.generalInfo[unit.typeId][unit.sheetIndex].fallStart);
                } else {
                    unit.frameStart = GameView.soldiers[unit.sheetIndex].fallStart + this.battle.rollDamage(GameView.soldiers[unit.sheetIndex].fallEnd - GameView.soldiers[unit.sheetIndex].fallStart);
                }
                unit.frameEnd = unit.frameStart;
                if (unit.speed > 0.0f) {
                    unit.speed = 0.0f;
                }
                ActorPhysics.reduceStamina(unit, (float) value);
                // The knockdown is not kept as a state: the unit becomes idle in the same call.
                state = 0;
                break;
            case 7:
                if (unit.isEnemy) {
                    unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
                    unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].walkStart;
                } else {
                    unit.frameStart = GameView.soldiers[unit.sheetIndex].idleStart;
                    unit.frameEnd = GameView.soldiers[unit.sheetIndex].idleEnd;
                }
                if (unit.facingLeft) {
                    // The unit is placed 1073 units in from its own side's edge, above the screen,
                    // and falls with velocity 5, which updateRise speeds up.
                    unit.posX = 1073.0f;
                } else {
                    unit.posX = PvpBattle.arenaWidth - 1073;
                }
                unit.posY = -(GameConfig.screenHeight + 50);
                unit.velocityY = 5.0f;
                unit.stateTimer = 0.0f;
                unit.frame = unit.frameStart;
                break;
            default:
                break;
        }
        // Starting a skill refills the gauge, so the next skill needs the full countdown again.
        if (state == 5) {
            unit.frameStart = GameView.generalInfo[unit.typeId][unit.sheetIndex].idleStart;
            unit.frameEnd = GameView.generalInfo[unit.typeId][unit.sheetIndex].idleEnd;
            unit.eventIndex = 0;
            unit.skillFrame = 0;
            unit.skillGauge[0] = unit.skillGauge[1];
            if (!this.battle.ended) {
                Sound.PlayEffSnd(67 + unit.groupType);
            }
        }
        unit.state = state;
        // The animation restarts unless the unit is staggered or stunned, so a hit unit keeps its
        // pose; death and state 4 always restart it.
        if (unit.stagger[0] <= 0 && unit.stunTimer <= 0) {
            unit.frame = unit.frameStart;
        } else if (unit.state == 3 || unit.state == 4) {
            unit.frame = unit.frameStart;
        }
    }

    /**
     * Three passes draw generals that are not using a skill first, soldiers next, and generals
     * using a skill last, so skill users appear on top.
     */
    public void draw() {
        this.canvas.setViewRect(0, 0, PvpBattle.arenaWidth, GameConfig.screenHeight);
        for (int i = 0; i < this.unitCount; i++) {
            if (this.units[i].isEnemy && this.units[i].state != 5) {
                this.resources.drawUnit(this.units[i]);
                this.battle.effects.drawUnit(this.units[i]);
                this.resources.drawSpeech(this.units[i]);
            }
        }
        for (int i = 0; i < this.unitCount; i++) {
            if (!this.units[i].isEnemy) {
                this.resources.drawUnit(this.units[i]);
                this.battle.effects.drawUnit(this.units[i]);
                this.resources.drawSpeech(this.units[i]);
            }
        }
        for (int i = 0; i < this.unitCount; i++) {
            if (this.units[i].isEnemy && this.units[i].state == 5) {
                this.resources.drawUnit(this.units[i]);
                this.battle.effects.drawUnit(this.units[i]);
                this.resources.drawSpeech(this.units[i]);
            }
        }
        this.canvas.resetViewRect();
    }

    /**
     * Picks a living soldier on the given side that is not already enlarged and has the highest
     * ratio of current to maximum health; an equal ratio replaces the earlier pick on a roll under
     * 50 out of 100. Returns false when no soldier qualifies, and the caller retries later.
     */
    private boolean healAlly(boolean boost, int amount) {
        float bestRatio = 0.0f;
        int target = -1;
        for (int i = 0; i < this.unitCount; i++) {
            if (this.units[i].facingLeft == boost && !this.units[i].isEnemy && !(this.units[i].drawScale > 1.0f) && this.units[i].state != 3) {
                float ratio = 100.0f * this.units[i].offsets[0] / this.units[i].offsets[1];
                if (ratio > bestRatio || (ratio == bestRatio && this.battle.rollDamage(100) < 50)) {
                    target = i;
                    bestRatio = ratio;
                }
            }
        }
        if (target >= 0) {
            ActorState unit = this.units[target];
            // Both current and maximum health grow by amount percent of themselves. For example,
            // with amount 130, health 200/300 gains 260 and 390 to become 460/690. Attack is
            // multiplied by 1.3 and the drawn size heads for 1.4, which is capped at 1.5.
            float scale = amount;
            int hpGain = (int) (unit.offsets[0] * scale / 100.0f);
            unit.offsets[0] += (float) hpGain;
            int maxGain = (int) (unit.offsets[1] * scale / 100.0f);
            unit.offsets[1] += (float) maxGain;
            if (unit.facingLeft) {
                DamageTrail.adjustHealth(this.battle.effects.gauges[1], hpGain, maxGain);
            } else {
                DamageTrail.adjustHealth(this.battle.effects.gauges[0], hpGain, maxGain);
            }
            unit.attackPower = unit.attackPower * scale / 100.0f;
            unit.targetScale = scale / 100.0f + 0.1f;
            if (unit.targetScale >= 1.5f) {
                unit.targetScale = 1.5f;
            }
            return true;
        }
        return false;
    }

    /**
     * Units outside the arena, stunned or staggered cannot pick a target. Otherwise the first
     * opposing unit in pool order is taken if it is not dead, not dropping in, above -50 in height
     * and closer than this unit's scale. Its index is stored in targetIndex and returned.
     */
    private int findTarget(int slotCount) {
        if (this.units[slotCount].posX < 0.0f || this.units[slotCount].posX > PvpBattle.arenaWidth || this.units[slotCount].stunTimer > 0 || this.units[slotCount].stagger[0] > 0) {
            return -1;
        }
        this.units[slotCount].nearbyEnemies = 0;
        for (int i = 0; i < this.unitCount; i++) {
            if (i != slotCount && this.units[i].state != 3 && this.units[i].state != 7 && this.units[slotCount].facingLeft != this.units[i].facingLeft && this.units[i].posY > -50.0f && Math.abs(this.units[slotCount].posX - this.units[i].posX) < this.units[slotCount].scale) {
                this.units[slotCount].targetIndex = i;
                return i;
            }
        }
        return -1;
    }

    /**
     * Splash damage: opposing living units within scale plus spread take the full amount, except
     * the source's main target, which the direct hit covers.
     */
    public void damageNearby(ActorState source, float damage) {
        for (int i = 0; i < this.unitCount; i++) {
            if (i != source.targetIndex && source.facingLeft != this.units[i].facingLeft && !(this.units[i].posY < -50.0f) && this.units[i].state != 3 && Math.abs(source.posX - this.units[i].posX) < source.scale + source.spread) {
                takeDamage(this.units[i], damage, 3);
            }
        }
    }

    /**
     * Hits every active opposing unit whose x lies in [startX, startX + width] and whose height is
     * above -300, using the captured base attack times skillRate.
     */
    private void attackArea(int sourceIdx, float startX, float width, int hitType) {
        ActorState source = this.units[sourceIdx];
        for (int i = 0; i < this.unitCount; i++) {
            if (i != sourceIdx && this.units[i].facingLeft != source.facingLeft && ActorPhysics.isActive(this.units[i]) && this.units[i].posY > -300.0f && this.units[i].posX >= startX && this.units[i].posX <= startX + width) {
                applyAttack(source, this.units[i], source.baseAttack * source.skillRate, hitType);
            }
        }
    }

    /**
     * Halves the incoming power before defence. hitType picks the side effect: 3 stuns, 4 calls
     * addDamage, 6 to 8 push harder as the number rises, and 9 to 12 knock the target down unless
     * a roll out of 10000 falls below knockbackResist, which queues marker 10 instead. 13 does
     * nothing extra, and every other value gives a small push.
     */
    public void applyAttack(ActorState attacker, ActorState target, float power, int hitType) {
        float damage = power / 2.0f;
        if (attacker.kind == 16 && !target.isEnemy) {
            damage += attacker.count * damage / 100.0f;
        }
        switch (hitType) {
            case 3:
                ActorPhysics.setStun(target, 120, this.battle.rollDamage(10000));
                break;
            case 4:
                ActorPhysics.addDamage(target, 120, this.battle.rollDamage(10000));
                break;
            case 6:
                ActorPhysics.clampSpeed(target, (2.0f + this.battle.rollDamage(5) * 0.1f) * 3.0f);
                break;
            case 7:
                ActorPhysics.clampSpeed(target, (4.0f + this.battle.rollDamage(5) * 0.1f) * 3.0f);
                break;
            case 8:
                ActorPhysics.clampSpeed(target, (6.0f + this.battle.rollDamage(5) * 0.1f) * 3.0f);
                break;
            case 9:
                ActorPhysics.clampSpeed(target, (15.0f + this.battle.rollDamage(10) * 0.1f) * 3.0f);
                if (this.battle.rollDamage(10000) >= target.knockbackResist) {
                    setUnitState(target, 6, 150 + this.battle.rollDamage(50));
                    break;
                }
                ActorPhysics.addQueued(target, 10);
                break;
            case 10:
                if (this.battle.rollDamage(10000) >= target.knockbackResist) {
                    setUnitState(target, 6, 90 + this.battle.rollDamage(20));
                    break;
                }
                ActorPhysics.addQueued(target, 10);
                break;
            case 11:
                if (this.battle.rollDamage(10000) >= target.knockbackResist) {
                    setUnitState(target, 6, 120 + this.battle.rollDamage(40));
                    break;
                }
                ActorPhysics.addQueued(target, 10);
                break;
            case 12:
                if (this.battle.rollDamage(10000) >= target.knockbackResist) {
                    setUnitState(target, 6, 150 + this.battle.rollDamage(50));
                    break;
                }
                ActorPhysics.addQueued(target, 10);
                break;
            case 13:
                break;
            default:
                ActorPhysics.clampSpeed(target, (0.5f + this.battle.rollDamage(5) * 0.1f) * 3.0f);
                break;
        }
        // Splash defence is in hundredths of a percent and armour is flat, with a floor of 1. For
        // example, power 200 gives 100, and splash 2500 with armour 5 leaves 100 - 25 - 5 = 70.
        float finalDamage = damage - target.splashDefense * damage / 10000.0f - target.armor;
        if (finalDamage < 1.0f) {
            finalDamage = 1.0f;
        }
        showFloatingText(target);
        takeDamage(target, finalDamage, 3);
    }

    /**
     * The hit spark is moved by a random amount forward and upward, up to 30 for generals and
     * smaller for soldiers, and drawn relative to the screen height.
     */
    private void showFloatingText(ActorState unit) {
        float posX;
        float posY;
        if (unit.isEnemy) {
            if (unit.facingLeft) {
                posX = unit.posX - this.battle.rollDamage(30);
            } else {
                posX = unit.posX + this.battle.rollDamage(30);
            }
            posY = unit.posY - 20.0f - this.battle.rollDamage(30);
        } else {
            if (unit.facingLeft) {
                posX = unit.posX - this.battle.rollDamage(15);
            } else {
                posX = unit.posX + this.battle.rollDamage(15);
            }
            posY = unit.posY - 15.0f - this.battle.rollDamage(20);
        }
        this.battle.effects.spawnEffect(0, posX, GameConfig.screenHeight + posY, 0.0f, 0);
    }

    /**
     * While holdTimer is positive the unit takes no damage at all. Damage is capped at current
     * health and truncated. Returns true when the unit is sent into deathState.
     */
    private boolean takeDamage(ActorState unit, float damage, int deathState) {
        if (unit.holdTimer > 0) {
            return false;
        }
        if (damage >= unit.offsets[0]) {
            damage = unit.offsets[0];
        }
        unit.offsets[0] -= (float) (int) damage;
        // once per battle, a unit with these skills survives at low health and heals over time
        if (unit.kind == 21 && unit.skillTimer == 0 && unit.offsets[0] < unit.offsets[1] * 0.2f) {
            float heal = unit.offsets[1] * unit.count / 100.0f;
            if (unit.offsets[0] <= 0.0f) {
                heal += unit.offsets[0] - 1.0f;
                unit.offsets[0] = 1.0f;
                damage -= 1.0f;
            }
            unit.skillTimer = 1;
            unit.animId = -1;
            ActorPhysics.startAnimation(unit, 2, this.battle.effects.effectSheet.count - 1, heal / (this.battle.effects.effectSheet.count - 1));
            ActorPhysics.setNameFromTable(unit);
        } else if (unit.kind == 29 && unit.secondTimer == 0 && unit.offsets[0] < unit.offsets[1] * 0.2f) {
            float heal = unit.offsets[1] * (unit.index + unit.skillBonus * 5) / 100.0f;
            if (unit.offsets[0] <= 0.0f) {
                heal += unit.offsets[0] - 1.0f;
                unit.offsets[0] = 1.0f;
                damage -= 1.0f;
            }
            unit.secondTimer = 1;
            unit.animId = -1;
            ActorPhysics.startAnimation(unit, 2, this.battle.effects.effectSheet.count - 1, heal / (this.battle.effects.effectSheet.count - 1));
            ActorPhysics.setLabelFromTable(unit, 1);
        }
        // The side gauge drops by the damage actually taken, after the capping and the last-stand
        // adjustment.
        this.battle.effects.addGaugeValue(-(int) damage, unit.facingLeft);
        if (unit.offsets[0] < 1.0f) {
            setUnitState(unit, deathState, 100);
            return true;
        }
        return false;
    }

    /**
     * Builds one melee hit on the stored target. Damage starts from the scaled attack, and a boost
     * doubles it, raises lift by half and marks the hit critical, which only changes which
     * damage-number projectile appears. The kind switch then sets the follow-up stun and damage
     * durations.
     */
    private void performAttack(ActorState attacker, int event) {
        if (attacker.targetIndex < 0) {
            return;
        }
        float lift = attacker.lift;
        float scaledSpeed = this.battle.scaleValue(attacker.attackPower);
        int critical;
        if (attacker.boostTimer > 0.0f) {
            scaledSpeed *= 2.0f;
            lift = (float) (((double) lift) * 1.5d);
            critical = 1;
        } else {
            critical = 0;
        }
        int stunTime = 180;
        int damageTime;
        // Kind 0 adds count percent on every 8th hit. Kind 1's proc drops the knockback and sets
        // skillTimer to 1, which sends updateAttack straight back to idle. Kind 6 keeps the 180
        // stun on a proc. Kind 10 heals count percent of the damage on every third hit, spread
        // over the effect frames. Kinds 11 and 39 set a 180 damage time on a proc.
        switch (attacker.kind) {
            case 0:
                if (++attacker.skillTimer >= 8) {
                    attacker.skillTimer = 0;
                    scaledSpeed += attacker.count * scaledSpeed / 100.0f;
                    ActorPhysics.setNameFromTable(attacker);
                    damageTime = 0;
                    stunTime = 0;
                    critical = 1;
                    break;
                }
                damageTime = 0;
                stunTime = 0;
                break;
            case 1:
                if (this.battle.rollDamage(100) < attacker.count + attacker.skillBonus * 5) {
                    attacker.skillTimer = 1;
                    lift = 0.0f;
                    ActorPhysics.setNameFromTable(attacker);
                    damageTime = 0;
                    stunTime = 0;
                    break;
                }
                attacker.skillTimer = 0;
                damageTime = 0;
                stunTime = 0;
                break;
            case 6:
                if (this.battle.rollDamage(100) < attacker.count) {
                    ActorPhysics.setNameFromTable(attacker);
                    damageTime = 0;
                    break;
                }
                damageTime = 0;
                stunTime = 0;
                break;
            case 10:
                if (++attacker.skillTimer >= 3) {
                    ActorPhysics.startAnimation(attacker, 2, this.battle.effects.effectSheet.count - 1, attacker.count * scaledSpeed / 100.0f / (this.battle.effects.effectSheet.count - 1));
                    attacker.skillTimer = 0;
                    ActorPhysics.setNameFromTable(attacker);
                }
                damageTime = 0;
                stunTime = 0;
                break;
            case 11:
                if (this.battle.rollDamage(100) < attacker.count) {
                    ActorPhysics.setNameFromTable(attacker);
                    damageTime = 180;
                    stunTime = 0;
                    break;
                }
                damageTime = 0;
                stunTime = 0;
                break;
            case 39:
                if (this.battle.rollDamage(100) < attacker.count) {
                    ActorPhysics.setLabelFromTable(attacker, 0);
                    damageTime = 180;
                    stunTime = 0;
                    break;
                }
                damageTime = 0;
                stunTime = 0;
                break;
            default:
                damageTime = 0;
                stunTime = 0;
                break;
        }
        int boostTime;
        // The attacker's freeze, stun and slow chances are tried in that order, each with its own
        // roll out of 10000; only the first to succeed applies and queues its marker on the
        // attacker.
        if (this.battle.rollDamage(10000) < attacker.chanceFreeze) {
            ActorPhysics.addQueued(attacker, 1);
            boostTime = 0;
            stunTime = 120;
        } else if (this.battle.rollDamage(10000) < attacker.chanceStun) {
            ActorPhysics.addQueued(attacker, 4);
            boostTime = 0;
            damageTime = 120;
        } else if (this.battle.rollDamage(10000) < attacker.chanceSlow) {
            ActorPhysics.addQueued(attacker, 3);
            boostTime = 120;
        } else {
            boostTime = 0;
        }
        // Attacking soldiers of group 2 add their side's armour buff and all soldier groups add
        // the rage buff. A soldier target then takes away its own side's speed buff. For example,
        // 100 with rage 0.2 gives 120, and a target buff of 0.1 brings it to 108.
        if (!attacker.isEnemy && attacker.groupType == 2) {
            if (attacker.facingLeft) {
                scaledSpeed += this.armorBuff[1] * scaledSpeed;
            } else {
                scaledSpeed += this.armorBuff[0] * scaledSpeed;
            }
        }
        if (!attacker.isEnemy && attacker.groupType < 3) {
            if (attacker.facingLeft) {
                scaledSpeed += this.rageBuff[1] * scaledSpeed;
            } else {
                scaledSpeed += this.rageBuff[0] * scaledSpeed;
            }
        }
        // An inactive target ends the attack here, although the kind counters and chance markers
        // above have already been applied.
        ActorState target = this.units[attacker.targetIndex];
        if (!ActorPhysics.isActive(target)) {
            return;
        }
        if (!target.isEnemy && target.groupType < 3) {
            if (target.facingLeft) {
                scaledSpeed -= this.speedBuff[1] * scaledSpeed;
            } else {
                scaledSpeed -= this.speedBuff[0] * scaledSpeed;
            }
        }
        if (attacker.kind == 5 && target.isEnemy) {
            scaledSpeed += attacker.count * scaledSpeed / 100.0f;
            critical = 1;
        }
        if (attacker.kind == 38 && target.isEnemy) {
            scaledSpeed += attacker.index * scaledSpeed / 100.0f;
            critical = 1;
        }
        // Soldier hits on generals are halved after the percentage bonuses above and before the
        // bonuses below.
        if (target.isEnemy && !attacker.isEnemy) {
            scaledSpeed *= 0.5f;
        }
        if (attacker.kind == 16 && !target.isEnemy) {
            scaledSpeed += attacker.count * scaledSpeed / 100.0f;
            critical = 1;
        }
        if (!attacker.isEnemy && target.isEnemy && attacker.groupType == 2) {
            scaledSpeed += attacker.count * scaledSpeed / 100.0f;
        }
        // Bonuses against generals or soldiers are in hundredths of a percent, so 2500 adds a
        // quarter.
        float damage;
        if (target.isEnemy) {
            damage = scaledSpeed + attacker.bonusVsGeneral * scaledSpeed / 10000.0f;
        } else {
            damage = scaledSpeed + attacker.bonusVsSoldier * scaledSpeed / 10000.0f;
        }
        // A critical hit doubles damage and queues marker 7; in debug mode it also scales lift by
        // five and shows the value.
        if (this.battle.rollDamage(10000) < attacker.critChance) {
            damage *= 2.0f;
            ActorPhysics.addQueued(attacker, 7);
            if (GameView.debugMode) {
                lift *= 5.0f;
                MenuScreen.pushNotice(StringTable.getString("PVPUnitProcess.7") + lift, 1);
            }
            critical = 1;
        }
        float finalDamage = damage - target.defenseRate * damage / 10000.0f - target.armor;
        if (finalDamage < 1.0f) {
            finalDamage = 1.0f;
        }
        // A kind 30 target may dodge outright, before any damage number or knockback.
        if (target.kind == 30 && this.battle.rollDamage(100) < target.index + target.skillBonus * 3) {
            ActorPhysics.setLabelFromTable(target, 1);
            return;
        }
        // Damage numbers appear only for hits by generals on targets not in hold. Projectile types
        // 6 to 9 come from the side, which isRetry swaps, and from whether the hit was critical.
        if (attacker.isEnemy && target.holdTimer <= 0) {
            boolean leftSide = attacker.facingLeft;
            if (PvpBattle.isRetry) {
                leftSide ^= true;
            }
            if (critical != 0) {
                if (leftSide) {
                    this.battle.effects.spawnProjectile(9, target.sizes[0], target.sizes[1] - 40.0f, (int) finalDamage);
                } else {
                    this.battle.effects.spawnProjectile(8, target.sizes[0], target.sizes[1] - 40.0f, (int) finalDamage);
                }
            } else if (leftSide) {
                this.battle.effects.spawnProjectile(7, target.sizes[0], target.sizes[1] - 40.0f, (int) finalDamage);
            } else {
                this.battle.effects.spawnProjectile(6, target.sizes[0], target.sizes[1] - 40.0f, (int) finalDamage);
            }
        }
        ActorPhysics.clampSpeed(target, lift);
        showFloatingText(target);
        // When the target survives, on-hit procs run: the attacker's kind 8 boost, or kind 23 stun
        // against level-0 generals. The durations from above follow with stun first, then damage,
        // then boost. After that come the target's defensive reactions and its shield or berserk
        // chance. A kill instead gives kind 24 and 29 attackers a chance to start a hold on
        // themselves.
        if (!takeDamage(target, finalDamage, 3)) {
            if (attacker.kind == 8 && this.battle.rollDamage(100) < attacker.count) {
                ActorPhysics.setBoost(target, 360);
                ActorPhysics.setNameFromTable(attacker);
            } else if (attacker.kind == 23 && target.isEnemy && target.level == 0 && this.battle.rollDamage(100) < attacker.count + attacker.skillBonus * 3) {
                ActorPhysics.setStun(target, 120, this.battle.rollDamage(10000));
                ActorPhysics.setNameFromTable(attacker);
            }
            if (stunTime > 0) {
                ActorPhysics.setStun(target, stunTime, this.battle.rollDamage(10000));
            } else if (damageTime > 0) {
                ActorPhysics.addDamage(target, damageTime, this.battle.rollDamage(10000));
            } else if (boostTime > 0) {
                ActorPhysics.setBoost(target, boostTime);
            }
            if (target.kind == 15 && this.battle.rollDamage(100) < target.count) {
                if (ActorPhysics.tryStartHold(target, 120)) {
                    ActorPhysics.setNameFromTable(target);
                }
            } else if (target.boostTimer < 60.0f && target.kind == 32 && this.battle.rollDamage(100) < target.count) {
                if (ActorPhysics.tryStartHold(target, target.skillBonus * 30 + 120)) {
                    ActorPhysics.setLabelFromTable(target, 0);
                }
            } else if (target.kind == 19 && this.battle.rollDamage(100) < target.count + attacker.skillBonus * 2) {
                if (ActorPhysics.tryStartHoldNeg(target, 240)) {
                    ActorPhysics.setNameFromTable(target);
                }
            } else if (target.holdTimer < 60 && target.kind == 38 && this.battle.rollDamage(100) < target.count + attacker.skillBonus * 3) {
                if (ActorPhysics.tryStartHoldNeg(target, 240)) {
                    ActorPhysics.setLabelFromTable(target, 0);
                }
            } else if (target.kind == 7 && this.battle.rollDamage(100) < target.count + attacker.skillBonus * 3) {
                ActorPhysics.addDamage(attacker, 240, this.battle.rollDamage(10000));
                ActorPhysics.setNameFromTable(target);
            }
            if (target.holdTimer < 60 && this.battle.rollDamage(10000) < target.chanceShield) {
                if (ActorPhysics.tryStartHoldNeg(target, 240)) {
                    ActorPhysics.addQueued(target, 2);
                }
            } else if (target.boostTimer < 60.0f && this.battle.rollDamage(10000) < target.chanceBerserk && ActorPhysics.tryStartHold(target, 120)) {
                ActorPhysics.addQueued(target, 0);
            }
        } else if (attacker.kind == 24 && this.battle.rollDamage(100) < attacker.count) {
            if (ActorPhysics.tryStartHold(attacker, attacker.skillBonus * 30 + 120)) {
                ActorPhysics.setNameFromTable(attacker);
            }
        } else if (attacker.kind == 29 && this.battle.rollDamage(100) < attacker.count && ActorPhysics.tryStartHold(attacker, attacker.skillBonus * 30 + 120)) {
            ActorPhysics.setLabelFromTable(attacker, 0);
        }
        // lightning skills leave a damage-over-time effect that can jump to nearby units
        if (attacker.kind == 25 || attacker.kind == 33) {
            target.lightningTimer = this.resources.lightningEffect.count - 1;
            target.lightningCooldown += 120;
            target.lightningChain = 3;
            target.flashTimer = 80;
            target.lightningDamage = (int) (finalDamage * attacker.count / 450.0f);
            target.lightningDamage += target.lightningDamage * (attacker.skillBonus * 10) / 100.0f;
        }
    }

    /**
     * A skill or projectile hit, parallel to performAttack, except that every value comes from
     * stageState: speed is the base, zoom the knockback and stars a boost chance. Kinds 5, 28 and
     * 23 in kills mirror the attacker kinds, and ranged defence replaces defenceRate. The spark is
     * spawned at the given point unless the target dodges.
     */
    public void applySkill(StageState stageState, int targetIndex, float effectX, float effectY) {
        boolean critical;
        float damageValue = this.battle.scaleValue(stageState.speed);
        ActorState unit = this.units[targetIndex];
        ActorPhysics.clampSpeed(unit, stageState.zoom);
        if (this.battle.rollDamage(100) < stageState.stars) {
            ActorPhysics.setBoost(unit, 120);
        }
        if (!unit.isEnemy && unit.groupType < 3) {
            if (unit.facingLeft) {
                damageValue -= this.speedBuff[1] * damageValue;
            } else {
                damageValue -= this.speedBuff[0] * damageValue;
            }
        }
        if (stageState.kills == 5 && unit.isEnemy) {
            damageValue += stageState.wave * damageValue / 100.0f;
            critical = true;
        } else {
            critical = false;
        }
        // When muted is false, hits on generals are halved; when it is true, damage numbers are
        // shown and paused picks their side.
        if (unit.isEnemy && !stageState.muted) {
            damageValue *= 0.5f;
        }
        float damage;
        if (unit.isEnemy) {
            damage = damageValue + stageState.enemyCount * damageValue / 10000.0f;
        } else {
            damage = damageValue + stageState.tileCount * damageValue / 10000.0f;
        }
        // Kind 28 adds a share of the target's maximum health, (wave + slotTotal) percent, cut to
        // 30 percent for the three unit types checked.
        if (stageState.kills == 28) {
            float extra = unit.offsets[1] * (stageState.wave * 100 + stageState.slotTotal * 100) / 10000.0f;
            if (ActorPhysics.isTypeEight(unit) || ActorPhysics.isTypeSeven(unit) || ActorPhysics.isTypeNine(unit)) {
                extra *= 0.3f;
            }
            damage += extra;
        }
        if (stageState.hitCount > 0) {
            damage *= 2.0f;
            critical = true;
        }
        float finalDamage = damage - unit.rangedDefense * damage / 10000.0f - unit.armor;
        if (finalDamage < 1.0f) {
            finalDamage = 1.0f;
        }
        if (unit.kind == 30 && this.battle.rollDamage(100) < unit.index + unit.skillBonus * 3) {
            ActorPhysics.setLabelFromTable(unit, 1);
            return;
        }
        if (stageState.muted && unit.holdTimer <= 0) {
            boolean leftSide = stageState.paused;
            if (PvpBattle.isRetry) {
                leftSide ^= true;
            }
            if (critical) {
                if (leftSide) {
                    this.battle.effects.spawnProjectile(9, unit.sizes[0], unit.sizes[1] - 40.0f, (int) finalDamage);
                } else {
                    this.battle.effects.spawnProjectile(8, unit.sizes[0], unit.sizes[1] - 40.0f, (int) finalDamage);
                }
            } else if (leftSide) {
                this.battle.effects.spawnProjectile(7, unit.sizes[0], unit.sizes[1] - 40.0f, (int) finalDamage);
            } else {
                this.battle.effects.spawnProjectile(6, unit.sizes[0], unit.sizes[1] - 40.0f, (int) finalDamage);
            }
        }
        if (!takeDamage(unit, finalDamage, 3)) {
            if (stageState.coins > 0) {
                ActorPhysics.setBoost(unit, stageState.coins);
            }
            if (stageState.procDuration > 0) {
                ActorPhysics.setStun(unit, stageState.procDuration, this.battle.rollDamage(10000));
            }
            if (stageState.effectDuration > 0) {
                ActorPhysics.addDamage(unit, stageState.effectDuration, this.battle.rollDamage(10000));
            } else if (stageState.kills == 23 && unit.isEnemy && unit.level == 0 && this.battle.rollDamage(100) < stageState.wave + stageState.slotTotal * 3) {
                ActorPhysics.setStun(unit, 120, this.battle.rollDamage(10000));
                if (stageState.score >= 0) {
                    ActorPhysics.setNameFromTable(this.units[stageState.score]);
                }
            }
            if (unit.kind == 15 && this.battle.rollDamage(100) < unit.count) {
                if (ActorPhysics.tryStartHold(unit, 120)) {
                    ActorPhysics.setNameFromTable(unit);
                }
            } else if (unit.boostTimer < 60.0f && unit.kind == 32 && this.battle.rollDamage(100) < unit.count) {
                if (ActorPhysics.tryStartHold(unit, unit.skillBonus * 30 + 120)) {
                    ActorPhysics.setLabelFromTable(unit, 0);
                }
            } else if (unit.kind == 19 && this.battle.rollDamage(100) < unit.count + stageState.slotTotal * 2) {
                if (ActorPhysics.tryStartHoldNeg(unit, 240)) {
                    ActorPhysics.setNameFromTable(unit);
                }
            } else if (unit.holdTimer < 60 && unit.kind == 38 && this.battle.rollDamage(100) < unit.count + stageState.slotTotal * 3) {
                if (ActorPhysics.tryStartHoldNeg(unit, 240)) {
                    ActorPhysics.setLabelFromTable(unit, 0);
                }
            }
            if (unit.holdTimer < 60 && this.battle.rollDamage(10000) < unit.chanceShield) {
                if (ActorPhysics.tryStartHoldNeg(unit, 240)) {
                    ActorPhysics.addQueued(unit, 2);
                }
            } else if (unit.boostTimer < 60.0f && this.battle.rollDamage(10000) < unit.chanceBerserk) {
                ActorPhysics.tryStartHold(unit, 120);
                ActorPhysics.addQueued(unit, 0);
            }
        }
        this.battle.effects.spawnEffect(0, effectX, GameConfig.screenHeight + effectY, 0.0f, 0);
    }

    /**
     * Pushes every active opposing unit within range, except skipIndex, by (1000 - distance) *
     * force / 400. For example, distance 200 with force 20 gives 40. The reserved arguments are
     * not read.
     */
    public void areaEffect(boolean facingLeft, float centerX, float force, int skipIndex, float reserved, float range, int reservedFlag) {
        for (int i = 0; i < this.unitCount; i++) {
            if (i != skipIndex && this.units[i].facingLeft != facingLeft && ActorPhysics.isActive(this.units[i])) {
                float distance = Math.abs(centerX - this.units[i].posX);
                if (distance < range) {
                    ActorPhysics.clampSpeed(this.units[i], (1000.0f - distance) * force / 400.0f);
                }
            }
        }
    }

    // passes the lightning effect on to a nearby unit of the same side
    public void buffNearestAlly(int index) {
        ActorState source = this.units[index];
        // Looks for a same-side active unit within 200 that is not past the arena's right edge,
        // while the source is above -200. It prefers the lowest lightningCooldown, and among
        // cooldowns within 60 of the best it prefers the closer unit.
        int bestTimer = 9999999;
        int best = -1;
        for (int i = 0; i < this.unitCount; i++) {
            if (i != index) {
                ActorState other = this.units[i];
                if (other.facingLeft == source.facingLeft && !(other.posX > PvpBattle.arenaWidth) && ActorPhysics.isActive(other)) {
                    float distance = Math.abs(source.posX - other.posX);
                    if (distance < 200.0f && source.posY > -200.0f
                            && (bestTimer > other.lightningCooldown || (best >= 0 && Math.abs(bestTimer - other.lightningCooldown) <= 60 && Math.abs(this.units[best].posX - other.posX) > distance))) {
                        bestTimer = other.lightningCooldown;
                        best = i;
                    }
                }
            }
        }
        // The hop carries the same damage and one fewer remaining jump and adds 120 to the
        // receiver's cooldown, so recently hit units are passed over.
        if (best >= 0) {
            this.units[best].lightningTimer = this.resources.lightningEffect.count - 1;
            this.units[best].lightningCooldown += 120;
            this.units[best].lightningChain = source.lightningChain - 1;
            this.units[best].flashTimer = 80;
            this.units[best].lightningDamage = source.lightningDamage;
        }
    }

    /**
     * The waiting timer counts down only in phase 1, 1.5 per frame at rank 1 and 2 otherwise,
     * doubled while boosted; 30 frames of wait at rank 1 last 20 frames. Units moving backward
     * show their stand frame and do not count down.
     */
    private void updateIdle(int slotCount) {
        ActorState actorState = this.units[slotCount];
        ActorPhysics.advanceFrame(actorState, 1.0f, true);
        if (PvpBattle.phase != 1) {
            return;
        }
        if (actorState.speed < 0.0f) {
            actorState.frame = actorState.standFrame;
        }
        if (actorState.speed >= 0.0f && actorState.posY == 0.0f) {
            float stamina = actorState.rank == 1 ? 1.5f : 2.0f;
            if (actorState.boostTimer > 0.0f) {
                stamina *= 2.0f;
            }
            actorState.stateTimer -= stamina;
            if (actorState.stateTimer <= 0.0f) {
                setUnitState(actorState, 1, 0);
            }
        }
    }

    /**
     * The walk cycle speeds up with forward speed (speed 5 plays twice as fast). Finding a target
     * cancels forward motion and starts the attack state.
     */
    private void updateMove(int slotCount) {
        ActorState actorState = this.units[slotCount];
        ActorPhysics.advanceFrame(actorState, actorState.speed > 0.0f ? 1.0f + actorState.speed / 5.0f : 1.0f, true);
        if (actorState.speed < 0.0f) {
            actorState.frame = actorState.standFrame;
        }
        if (findTarget(slotCount) >= 0) {
            if (actorState.speed > 0.0f) {
                actorState.speed = 0.0f;
            }
            setUnitState(actorState, 2, 0);
        }
    }

    /**
     * Attack speed is doubled, and stun or stagger freeze the attack mid-swing. Units not at rank
     * 1 strike through the hit events of ActorPhysics, while rank 1 units fire effects at the
     * frames listed in slots.
     */
    private void updateAttack(int slotCount) {
        ActorState actorState = this.units[slotCount];
        float attackSpeed = actorState.attackSpeed * 2.0f;
        if (actorState.stunTimer > 0 || actorState.stagger[0] > 0) {
            return;
        }
        if (actorState.rank != 1) {
            int event = ActorPhysics.nextEvent(actorState);
            if (event > 0) {
                performAttack(actorState, event);
                resources.playActionSound(actorState, 1);
                if (actorState.kind == 27) {
                    if (this.battle.rollDamage(100) < actorState.count + actorState.skillBonus * 3) {
                        ActorPhysics.tryStartHold(actorState, 120);
                        ActorPhysics.setNameFromTable(actorState);
                    }
                } else if (actorState.kind == 30 && this.battle.rollDamage(100) < actorState.count + actorState.skillBonus * 2) {
                    actorState.skillGauge[0] -= 60.0f;
                    ActorPhysics.setLabelFromTable(actorState, 0);
                }
            }
            // When the animation ends on a frame without an event, peekEvent still lets a pending
            // hit land before the unit leaves the attack.
            if (ActorPhysics.advanceFrame(actorState, attackSpeed, false)) {
                if (event == 0) {
                    int lateEvent = ActorPhysics.peekEvent(actorState);
                    if (lateEvent > 0) {
                        performAttack(actorState, lateEvent);
                        resources.playActionSound(actorState, 1);
                        if (actorState.kind == 27) {
                            if (this.battle.rollDamage(100) < actorState.count + actorState.skillBonus * 3) {
                                ActorPhysics.tryStartHold(actorState, 120);
                                ActorPhysics.setNameFromTable(actorState);
                            }
                        } else if (actorState.kind == 30 && this.battle.rollDamage(100) < actorState.count + actorState.skillBonus * 2) {
                            actorState.skillGauge[0] -= 60.0f;
                            ActorPhysics.setLabelFromTable(actorState, 0);
                        }
                    }
                }
                // After the swing, kind 1's proc returns to idle with no wait. A double-attack
                // roll uses UnitManager's setUnitState and queues marker 6. Otherwise the idle
                // wait is attackDelay minus the animation length, so a full cycle takes about
                // attackDelay; for example, 90 minus 30 frames leaves 60.
                if (actorState.kind == 1 && actorState.skillTimer == 1) {
                    setUnitState(actorState, 0, 0);
                } else if (this.battle.rollDamage(10000) < actorState.chanceDoubleAttack) {
                    resources.setUnitState(actorState, 0, 0);
                    ActorPhysics.addQueued(actorState, 6);
                } else {
                    setUnitState(actorState, 0, actorState.attackDelay - (actorState.frameEnd - actorState.frameStart));
                }
            }
            return;
        }
        // Up to three slots give the frames at which an effect fires, with the slot value minus
        // one passed as the effect index; eventIndex moves to the next slot once one has fired.
        if (actorState.eventIndex < 3 && actorState.slots[actorState.eventIndex] >= 0 && actorState.frame >= actorState.slots[actorState.eventIndex]) {
            this.effects.fire(actorState, actorState.slots[actorState.eventIndex] - 1, 6, slotCount);
            resources.playActionSound(actorState, 0);
            actorState.eventIndex++;
            if (actorState.kind == 27) {
                if (this.battle.rollDamage(100) < actorState.count + actorState.skillBonus * 3) {
                    ActorPhysics.tryStartHold(actorState, 120);
                    ActorPhysics.setNameFromTable(actorState);
                }
            } else if (actorState.kind == 30 && this.battle.rollDamage(100) < actorState.count + actorState.skillBonus * 2) {
                actorState.skillGauge[0] -= 60.0f;
                ActorPhysics.setLabelFromTable(actorState, 0);
            }
        }
        // A repeated attack plays 2 frames per step faster and loops back to frameStart until
        // attackCount runs out; ranged double attacks queue marker 5.
        if (ActorPhysics.advanceFrame(actorState, actorState.attackCount > 1 ? attackSpeed + 2.0f : attackSpeed, false)) {
            if (actorState.eventIndex < 3 && actorState.slots[actorState.eventIndex] >= 0 && actorState.frame >= actorState.slots[actorState.eventIndex]) {
                this.effects.fire(actorState, actorState.slots[actorState.eventIndex] - 1, 6, slotCount);
                resources.playActionSound(actorState, 0);
                if (actorState.kind == 27) {
                    if (this.battle.rollDamage(100) < actorState.count + actorState.skillBonus * 3) {
                        ActorPhysics.tryStartHold(actorState, 120);
                        ActorPhysics.setNameFromTable(actorState);
                    }
                } else if (actorState.kind == 30 && this.battle.rollDamage(100) < actorState.count + actorState.skillBonus * 2) {
                    actorState.skillGauge[0] -= 60.0f;
                    ActorPhysics.setLabelFromTable(actorState, 0);
                }
            }
            if (actorState.attackCount > 1) {
                actorState.attackCount--;
                actorState.frame = actorState.frameStart;
                actorState.eventIndex = 0;
            } else if (this.battle.rollDamage(10000) < actorState.chanceDoubleAttack) {
                resources.setUnitState(actorState, 0, 0);
                ActorPhysics.addQueued(actorState, 5);
            } else {
                setUnitState(actorState, 0, actorState.attackDelay - (actorState.frameEnd - actorState.frameStart));
            }
        }
    }

    /**
     * Counts the death timer down by one per frame; with the 100 passed on death, a body stays
     * about 100 frames before removal.
     */
    private boolean isCooldownDone(int slotCount) {
        ActorState actorState = this.units[slotCount];
        actorState.stateTimer -= 1.0f;
        return actorState.stateTimer <= 0.0f;
    }

    private void updateRange(int slotCount) {
        ActorState actorState = this.units[slotCount];
        if (actorState.stunTimer > 0 || actorState.stagger[0] > 0) {
            return;
        }
        // Hit boxes come from enemySlots[sheet][index], holding hitType at 1, offset at 2 and
        // width at 3. For example, at x 500 with offset 50 and width 200, a unit facing left
        // covers [550, 750] and any other unit covers [250, 450].
        int readyIndex = ActorPhysics.nextReadyIndex(actorState);
        if (readyIndex >= 0) {
            float width = GameView.enemySlots[actorState.sheetIndex][readyIndex][3];
            float startX = actorState.facingLeft ? actorState.posX + GameView.enemySlots[actorState.sheetIndex][readyIndex][2] : actorState.posX - GameView.enemySlots[actorState.sheetIndex][readyIndex][2] - width;
            attackArea(slotCount, startX, width, GameView.enemySlots[actorState.sheetIndex][readyIndex][1]);
        }
        actorState.skillFrame++;
        // When no box was ready this frame, the box at the current index is applied as the skill
        // animation ends, and then the unit waits attackDelay as idle.
        if (ActorPhysics.advanceFrame(actorState, 1.0f, true)) {
            if (readyIndex < 0) {
                int currentIndex = ActorPhysics.currentIndex(actorState);
                if (currentIndex >= 0) {
                    float width = GameView.enemySlots[actorState.sheetIndex][currentIndex][3];
                    float startX = actorState.facingLeft ? actorState.posX + GameView.enemySlots[actorState.sheetIndex][currentIndex][2] : actorState.posX - GameView.enemySlots[actorState.sheetIndex][currentIndex][2] - width;
                    attackArea(slotCount, startX, width, GameView.enemySlots[actorState.sheetIndex][currentIndex][1]);
                }
            }
            setUnitState(actorState, 0, actorState.attackDelay);
        }
    }

    /**
     * Fall speed grows by half on each frame (5, 7.5, 11.25 and so on) until the unit reaches the
     * ground. On the first landed frame the screen shakes and all opposing units across the arena
     * are pushed with force 20. The unit then waits out the insert effect's frame count before
     * going idle with its landing sound.
     */
    private void updateRise(int slotCount) {
        ActorState actorState = this.units[slotCount];
        actorState.posY += actorState.velocityY;
        actorState.velocityY *= 1.5f;
        if (actorState.posY >= 0.0f) {
            actorState.posY = 0.0f;
            actorState.velocityY = 0.0f;
            if (actorState.stateTimer == 0.0f) {
                if (!this.battle.ended) {
                    Sound.PlayEffSnd(18);
                }
                PvpBattle.shakeAmount = 80.0f;
                areaEffect(actorState.facingLeft, actorState.posX, 20.0f, slotCount, 0.0f, PvpBattle.arenaWidth, 0);
            }
            actorState.stateTimer += 1.0f;
            if (actorState.stateTimer >= resources.insertEffect.count) {
                setUnitState(actorState, 0, 0);
                if (!this.battle.ended) {
                    Sound.PlayEffSnd(67 + GameView.unitsPerArea + actorState.groupType);
                }
            }
        }
    }

    private void updateUnit(int slotCount) {
        ActorState actorState = this.units[slotCount];
        // After the round ends, walking units that have almost stopped go idle with a wait of 100
        // instead of moving on.
        if (PvpBattle.phase == 2 && actorState.state == 1 && actorState.speed >= 0.0f && actorState.speed <= 0.1f) {
            setUnitState(actorState, 0, 100);
            actorState.speed = 0.0f;
        } else {
            ActorPhysics.stepPosition(actorState);
        }
        // Gravity adds 0.8 per frame. A landing faster than 20 knocks the unit down with impact *
        // 4 as the value and adds half the impact to the shake outside phase 0; for example, 25
        // adds 12.5 and passes 100. A slower landing goes idle and keeps the current wait.
        if (actorState.state != 7 && (actorState.velocityY != 0.0f || actorState.posY != 0.0f)) {
            actorState.posY += actorState.velocityY;
            actorState.velocityY += 0.8f;
            if (actorState.posY >= 0.0f) {
                actorState.posY = 0.0f;
                if (actorState.velocityY > 20.0f) {
                    float impact = actorState.velocityY;
                    actorState.velocityY = 0.0f;
                    if (PvpBattle.phase != 0) {
                        PvpBattle.shakeAmount += impact / 2.0f;
                    }
                    setUnitState(actorState, 6, (int) (impact * 4.0f));
                } else {
                    actorState.velocityY = 0.0f;
                    setUnitState(actorState, 0, (int) actorState.stateTimer);
                }
            }
        }
        // During phase 0 only movement runs, and no timers tick.
        if (PvpBattle.phase == 0) {
            return;
        }
        // Living units count down stagger while stagger[1] climbs to a cap of 47, count down stun,
        // and drain a general's skill gauge by 0.7 per frame down to -200. A heal running as
        // animation 2 adds animSpeed per frame, clamped at maximum health with at least 1 point.
        // Health at or below 0 from any source starts death here.
        if (actorState.state != 3 && actorState.state != 4) {
            if (actorState.stagger[0] > 0) {
                actorState.stagger[0]--;
                actorState.stagger[1]++;
                if (actorState.stagger[1] >= 47) {
                    actorState.stagger[1] = 47;
                }
            }
            if (actorState.stunTimer > 0) {
                actorState.stunTimer--;
            }
            if (actorState.isEnemy && actorState.skillGauge[0] > -200.0f) {
                actorState.skillGauge[0] -= 0.7f;
            }
            if (actorState.animId != -1) {
                if (++actorState.animFrame >= actorState.animEnd) {
                    actorState.animId = -1;
                } else if (actorState.animId == 2) {
                    int heal;
                    if (actorState.offsets[0] + actorState.animSpeed >= actorState.offsets[1]) {
                        heal = (int) (actorState.offsets[1] - actorState.offsets[0]);
                        if (heal < 1) {
                            heal = 1;
                        }
                    } else {
                        heal = (int) actorState.animSpeed;
                    }
                    actorState.offsets[0] += (float) heal;
                    if (actorState.offsets[0] >= actorState.offsets[1]) {
                        actorState.offsets[0] = actorState.offsets[1];
                    }
                    this.battle.effects.addGaugeValue(heal, actorState.facingLeft);
                }
            }
            if (actorState.offsets[0] <= 0.0f) {
                setUnitState(actorState, 3, 100);
            }
        }
        // Every sixth timer value deals the lightning damage scaled by the remaining share of the
        // timer; for example, 120 at timer 24 of 30 deals 96. With chain left, the effect hops
        // once when the timer reaches ten frames below the effect's length.
        if (actorState.lightningTimer >= 0) {
            actorState.lightningTimer--;
            if (actorState.lightningTimer == this.resources.lightningEffect.count - 10 && actorState.lightningChain > 0) {
                buffNearestAlly(slotCount);
            }
            if (actorState.lightningTimer % 6 == 0) {
                takeDamage(actorState, (float) (int) (actorState.lightningDamage * actorState.lightningTimer / this.resources.lightningEffect.count), 3);
                ActorPhysics.addPushForce(actorState, 0.5f);
                if (GameView.playerInfo.extraFlags[3] == 1) {
                    actorState.hpBarTimer = 120;
                }
            }
        }
        if (actorState.lightningCooldown > 0) {
            actorState.lightningCooldown--;
        }
        if (actorState.flashTimer > 0) {
            actorState.flashTimer--;
        }
        if (actorState.boostTimer > 0.0f) {
            actorState.boostTimer -= 1.0f;
        }
        // holdTimer keeps counting below zero down to a floor of -600.
        if (actorState.holdTimer > -600) {
            actorState.holdTimer--;
        }
        if (actorState.boostLevel > 0) {
            actorState.boostLevel--;
        }
        // Label state 0 eases labelTime a fifth of the way toward 1 each frame while the unit is
        // on screen, state 1 holds it until labelH runs out or the unit dies, and state 2 shrinks
        // it by a third each frame until it hides at 0.3.
        switch (actorState.labelPos) {
            case 0:
                if ((actorState.posX > 0.0f && actorState.posX < PvpBattle.arenaWidth) || actorState.labelTime > 0.0f) {
                    actorState.labelTime += (1.0f - actorState.labelTime) / 5.0f;
                    if (actorState.labelTime >= 0.99f) {
                        actorState.labelPos = 1;
                    }
                }
                break;
            case 1:
                if (--actorState.labelH > 0 && actorState.state != 3 && actorState.state != 4) {
                    break;
                }
                actorState.labelPos = 2;
                break;
            case 2:
                actorState.labelTime -= actorState.labelTime / 3.0f;
                if (actorState.labelTime <= 0.3f) {
                    actorState.labelPos = -1;
                }
                break;
            default:
                break;
        }
        // The drawn size eases a thirtieth of the gap toward targetScale each frame and snaps to
        // it within 0.005; it only grows here.
        if (actorState.drawScale < actorState.targetScale) {
            actorState.drawScale += (actorState.targetScale - actorState.drawScale) / 30.0f;
            if (actorState.targetScale - actorState.drawScale < 0.005f) {
                actorState.drawScale = actorState.targetScale;
            }
        }
        // Dead units skip the periodic skills and the marker queue.
        if (actorState.state == 3) {
            return;
        }
        // These timers gain 2 per frame, so a threshold of count * 90 takes count * 45 frames.
        switch (actorState.kind) {
            // Kind 34's first timer starts a 180-frame hold on a random same-side general that is
            // not boosted, chosen by a roll modulo the number of candidates. Its second timer
            // clears the hold of the first opposing general found in one; when none is found it
            // retries after 30 frames.
            case 34:
                actorState.skillTimer += 2;
                if (actorState.skillTimer >= actorState.count * 90 - actorState.skillBonus * 90) {
                    actorState.skillTimer = 0;
                    int candidates = 0;
                    for (int i = 0; i < this.unitCount; i++) {
                        if (this.units[i].isEnemy && actorState.facingLeft == this.units[i].facingLeft && this.units[i].boostTimer <= 0.0f) {
                            candidates++;
                        }
                    }
                    if (candidates > 0) {
                        int pick = this.battle.rollDamage(100) % candidates;
                        int i = 0;
                        int seen = 0;
                        do {
                            if (this.units[i].isEnemy && actorState.facingLeft == this.units[i].facingLeft && this.units[i].boostTimer <= 0.0f) {
                                if (pick == seen) {
                                    ActorPhysics.tryStartHold(this.units[i], 180);
                                    ActorPhysics.setLabelFromTable(actorState, 0);
                                    i = this.unitCount;
                                }
                                seen++;
                            }
                            i++;
                        } while (i < this.unitCount);
                    }
                }
                actorState.secondTimer += 2;
                if (actorState.secondTimer >= actorState.index * 90 - actorState.skillBonus * 90) {
                    int cleared = 0;
                    for (int i = 0; i < this.unitCount; i++) {
                        if (this.units[i].isEnemy && actorState.facingLeft != this.units[i].facingLeft && this.units[i].holdTimer > 0) {
                            this.units[i].holdTimer = 0;
                            ActorPhysics.setLabelFromTable(actorState, 1);
                            i = this.unitCount;
                            cleared = 1;
                        }
                    }
                    if (cleared != 0) {
                        actorState.secondTimer = 0;
                    } else {
                        actorState.secondTimer -= 60;
                    }
                }
                break;
            // Summons a type 0 soldier just past its own side's edge at that army's resource
            // level. Slot -1 skips slot skills while the soldier count bonus still applies; the
            // new unit joins the current updateSide pass, because it is appended on this side.
            case 22:
                actorState.skillTimer += 2;
                if (actorState.skillTimer >= actorState.count * 90 - actorState.skillBonus * 45) {
                    actorState.skillTimer = 0;
                    if (actorState.facingLeft) {
                        spawnUnit(0, PvpBattle.battleSides[1].resources[0], true, false, PvpBattle.arenaWidth + 50, actorState.deckSlot, -1, 0, 0, 0, 0, 0);
                    } else {
                        spawnUnit(0, PvpBattle.battleSides[0].resources[0], false, false, -50.0f, actorState.deckSlot, -1, 0, 0, 0, 0, 0);
                    }
                    ActorPhysics.setNameFromTable(actorState);
                }
                break;
            // Kind 3 heals every 600 - 60 * skillBonus frames, and retries 60 frames later when
            // healAlly finds no soldier.
            case 3:
                if (++actorState.skillTimer >= 600 - actorState.skillBonus * 60) {
                    if (healAlly(actorState.facingLeft, actorState.count)) {
                        actorState.skillTimer = 0;
                        ActorPhysics.setNameFromTable(actorState);
                    } else {
                        actorState.skillTimer -= 60;
                    }
                }
                break;
            case 17:
                actorState.skillTimer += 2;
                if (actorState.skillTimer >= actorState.count * 90) {
                    actorState.skillTimer = 0;
                    if (actorState.facingLeft) {
                        spawnUnit(1, PvpBattle.battleSides[1].resources[1], true, false, PvpBattle.arenaWidth + 50, actorState.deckSlot, -1, 0, 0, 0, 0, 0);
                    } else {
                        spawnUnit(1, PvpBattle.battleSides[0].resources[1], false, false, -50.0f, actorState.deckSlot, -1, 0, 0, 0, 0, 0);
                    }
                    ActorPhysics.setNameFromTable(actorState);
                }
                break;
            case 18:
                actorState.skillTimer += 2;
                if (actorState.skillTimer >= actorState.count * 90 - actorState.skillBonus * 45) {
                    actorState.skillTimer = 0;
                    if (actorState.facingLeft) {
                        spawnUnit(2, PvpBattle.battleSides[1].resources[2], true, false, PvpBattle.arenaWidth + 50, actorState.deckSlot, -1, 0, 0, 0, 0, 0);
                    } else {
                        spawnUnit(2, PvpBattle.battleSides[0].resources[2], false, false, -50.0f, actorState.deckSlot, -1, 0, 0, 0, 0, 0);
                    }
                    ActorPhysics.setNameFromTable(actorState);
                }
                break;
            default:
                break;
        }
        ActorPhysics.tickQueue(actorState);
    }

    /**
     * Each unit on the given side gets the shared per-frame step and then its state handler. A
     * boosted attacker runs its attack step twice per frame. A removed unit steps the index back,
     * because the next unit has moved into its slot.
     */
    private void updateSide(boolean boostLeft) {
        int i = 0;
        while (i < this.unitCount) {
            if (this.units[i].facingLeft == boostLeft) {
                updateUnit(i);
                switch (this.units[i].state) {
                    case 0:
                        updateIdle(i);
                        break;
                    case 1:
                        updateMove(i);
                        break;
                    case 2:
                        updateAttack(i);
                        if (this.units[i].boostTimer > 0.0f && this.units[i].state == 2) {
                            updateAttack(i);
                        }
                        break;
                    case 3:
                        if (isCooldownDone(i)) {
                            removeUnit(i);
                            i--;
                        }
                        break;
                    case 5:
                        updateRange(i);
                        break;
                    case 7:
                        updateRise(i);
                        break;
                    default:
                        break;
                }
            }
            i++;
        }
    }

    /**
     * Bounds are refreshed once, and then both sides update, with the first side alternating each
     * frame so that neither side always acts first.
     */
    public void update() {
        ActorPhysics.updateBounds(this.units, this.unitCount);
        this.updateSide(this.playerFirst);
        this.updateSide(!this.playerFirst);
        this.playerFirst = !this.playerFirst;
    }
}
