/*
 * Keeps a fixed pool of up to 100 in-flight battle projectiles and moves, hit-tests and draws
 * them. fire (from a battlefield actor), launchAtAngle (aimed from a fixed point) and
 * launchFromSummon (from a pet) each fill the next free slot of projectiles, updateAll advances
 * every live slot once per call through updateProjectile, and drawAll renders them. The code in
 * StageState.level picks the movement rule, the tryHit method and the unit collection it tests:
 * spinner, raidScene.unitManager, pvpBattle.spawner or the raid popup's thieves. Live shots occupy
 * slots 0 to projectileCount - 1; when one finishes, the later ones shift down and the hit
 * histories of the scene's units are renumbered so their stored indices still name the same shots.
 * load must run before drawing, since it creates arrowEffectModel and arrowFrameCount, and release
 * frees what load created.
 */
package com.landetix.sd3.battle;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.EffectRenderer;
import com.landetix.graphics.FrameBox;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.SpriteBank;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.RaidScene;
import com.landetix.sd3.raid.RaidTables;
import com.landetix.sd3.thief.Thief;
import com.landetix.sd3.thief.ThiefManager;
import com.landetix.sound.Sound;

public class ProjectileManager {
    /**
     * The TYPE_ values are the codes stored in StageState.level. drawProjectile, updateProjectile
     * and updateAll switch on or compare them, partly by bare number (0, 6, 8 and so on) rather
     * than by these names, so a renumbered constant has to be changed there too.
     */
    public static final int TYPE_HIT = 0;
    public static final int TYPE_ARROW = 1;
    public static final int TYPE_HEAVY = 2;
    public static final int TYPE_FAST = 3;
    public static final int TYPE_AREA = 4;
    public static final int TYPE_SPLASH = 5;
    public static final int TYPE_SKY = 6;
    public static final int TYPE_PIERCE = 7;
    public static final int TYPE_FALL = 8;
    public static final int TYPE_DOWN = 9;
    public static final int TYPE_CANNON = 10;

    /**
     * Queued in load and freed in release. No drawing path here reads it; the arrow-style shots
     * draw from arrowEffectModel instead.
     */
    public TextureAtlas arrowModel;
    /**
     * Indexed by combo in launchAtAngle for TYPE_CANNON launches, so combo must lie in 0..9 there.
     * This class only reads its entries and never writes them.
     */
    public float[] powerTable = new float[10];
    /**
     * Number of live projectiles. Slots 0 to projectileCount - 1 hold them, and every loop here
     * stops at this count, so entries past it are leftovers from earlier shots.
     */
    public int projectileCount;
    public TextureAtlas arrowEffectModel;
    /**
     * Speed given to every non-cannon shot from launchAtAngle. Like powerTable, it is only read in
     * this class.
     */
    public float basePower;
    /**
     * Base frame index into arrowEffectModel, set by load. A plain arrow draws this frame and an
     * arrow with combo > 0 draws the next one.
     */
    public int arrowFrameCount;
    BattleController game;
    GlRenderer renderer;
    int fieldWidth;
    int fieldHeight;
    /**
     * Pool of StageState objects created once in the constructor and then reused. The launchers
     * overwrite a slot's fields instead of allocating, and removal copies later slots down.
     */
    public StageState[] projectiles;

    /**
     * Copies the renderer and the screen size from the controller once, so fieldWidth keeps the
     * value BattleController.screenWidth had at construction.
     */
    public ProjectileManager(BattleController battleController) {
        this.game = battleController;
        this.renderer = this.game.renderer;
        this.fieldWidth = BattleController.screenWidth;
        this.fieldHeight = BattleController.screenHeight;
        // All 100 slots are filled up front. fire, launchAtAngle and launchFromSummon return with
        // no effect once projectileCount reaches 100.
        this.projectiles = new StageState[100];
        for (int i = 0; i < 100; i++) {
            this.projectiles[i] = new StageState();
        }
    }

    /**
     * Must run before drawAll. Drawing types 1, 7, 9 and 10 index arrowEffectModel.frames by
     * arrowFrameCount, and this method computes it.
     */
    public void load() {
        this.arrowModel = new TextureAtlas();
        GameView.queueImage(this.arrowModel, BaseActivity.getResourceId("raw.arrow00"));
        this.arrowEffectModel = new TextureAtlas();
        GameView.loadImage(this.arrowEffectModel, StringTable.getString("ArrowProcess.0"), false);
        // Uses twice the selected player's frameCounts entry, so a plain and a combo frame sit
        // side by side. A frameCounts value of 3 gives frame 6 for plain arrows and frame 7 for
        // combo arrows.
        this.arrowFrameCount = GameView.playerInfo.frameCounts[GameView.playerInfo.selectedIndex] * 2;
    }

    /**
     * Frees the two atlases created in load, so it belongs after the last drawAll that uses them.
     */
    public void release() {
        TextureLoader.releaseTexture(this.arrowModel);
        TextureLoader.releaseTexture(this.arrowEffectModel);
    }

    /**
     * Put the projectile at the sprite in the actor's attack bank whose frame matches maxHealth,
     * scaled by drawScale and mirrored by facing. The loop stops at the first match by setting i to
     * count. With no match, gravity and friction stay 0.
     */
    private void placeOnBattler(StageState projectileState, ActorState actorState, int animIndex) {
        // The sprite set depends on who fired. muted (copied from isEnemy in fire) selects the
        // per-type enemy effects by bonus, which holds the firer's typeId; otherwise the shared
        // effect types are used. health is the sprite index in both cases.
        Animation animation;
        if (projectileState.muted) {
            animation = this.game.spinner.unitEffects[projectileState.bonus][projectileState.health];
        } else {
            animation = this.game.spinner.unitEffectTypes[projectileState.health];
        }
        SpriteBank spriteBank = animation.banks[animIndex];
        projectileState.friction = 0.0F;
        projectileState.gravity = 0.0F;
        for (int i = 0; i < spriteBank.count; i++) {
            FrameBox frameBox = spriteBank.sprites[i];
            if (frameBox.key == projectileState.maxHealth) {
                // paused holds the firer's facingLeft. A right-facing firer with a 40-wide frame
                // at drawScale 1.5 has the frame offset subtracted from posX, gets ammo 60 and
                // hitWidth -60, and is probed at gravity + 60, + 30 and + 0. A left-facing firer
                // gets ammo 0 and hitWidth 40 (the unscaled width), probing gravity, + 20 and +
                // 40.
                if (projectileState.paused) {
                    projectileState.gravity = actorState.posX + (frameBox.x * actorState.drawScale) + (frameBox.pivotX * actorState.drawScale);
                    projectileState.ammo = 0;
                    projectileState.hitWidth = animation.atlas.frames[projectileState.maxHealth].width;
                } else {
                    projectileState.gravity = (actorState.posX - (frameBox.x * actorState.drawScale)) + (frameBox.pivotX * actorState.drawScale);
                    projectileState.ammo = (int) (animation.atlas.frames[projectileState.maxHealth].width * actorState.drawScale);
                    projectileState.hitWidth = (int) ((-animation.atlas.frames[projectileState.maxHealth].width) * actorState.drawScale);
                }
                // maxAmmo is half the scaled frame height, so the hit tests probe the vertical
                // middle of the sprite: a 30-high frame at scale 2 gives 30.
                projectileState.maxAmmo = (int) ((animation.atlas.frames[projectileState.maxHealth].height * actorState.drawScale) / 2.0f);
                projectileState.friction = projectileState.friction + (frameBox.y * actorState.drawScale) + (frameBox.pivotY * actorState.drawScale);
                i = spriteBank.count;
            }
        }
        // velocityY carries the firer's drawScale to drawProjectile, which uses it as the sprite
        // scale for types 0, 6 and 8.
        projectileState.velocityY = actorState.drawScale;
    }

    /**
     * Uses the same frame-key lookup as placeOnBattler, but on a summon's sprite bank in
     * game.counter, with no scaling and no mirroring. The position is the pet's
     * attackRate/defenseRate plus the frame offset and pivot, and the scale is 1. With no matching
     * key the position stays at 0, 0.
     */
    private void placeOnSummon(StageState projectileState, PetStatData petStatDataState, int animIndex) {
        SpriteBank spriteBank = this.game.counter.sprites[petStatDataState.maxHp].banks[animIndex];
        projectileState.friction = 0.0f;
        projectileState.gravity = 0.0f;
        for (int i = 0; i < spriteBank.count; i++) {
            FrameBox frameBox = spriteBank.sprites[i];
            if (frameBox.key == projectileState.maxHealth) {
                projectileState.gravity = petStatDataState.attackRate + ((float) frameBox.x) + ((float) frameBox.pivotX);
                projectileState.friction = petStatDataState.defenseRate + ((float) frameBox.y) + ((float) frameBox.pivotY);
                i = spriteBank.count;
            }
        }
        projectileState.velocityY = 1.0f;
    }

    /**
     * Spawns a shot from a battlefield actor. It copies the actor's stats into the next free slot,
     * applies speed bonuses, places the shot at the actor's attack frame, aims it by type (heavy
     * arc or area), then rolls crit, kind-based and status effects. For type-nine actors projType
     * is replaced by TYPE_AREA.
     */
    public void fire(ActorState actorState, int bankIndex, int projType, int bonus)
    {
        if (this.projectileCount >= 100)
        {
            return;
        }
        // The slot object is reused, so each field that updateProjectile and the hit tests read
        // has to be set below for this shot.
        StageState stageState = this.projectiles[this.projectileCount];
        stageState.bonus = actorState.typeId;
        if (ActorPhysics.isTypeNine(actorState))
        {
            projType = 4;
        }
        stageState.level = projType;
        stageState.paused = actorState.facingLeft;
        stageState.muted = actorState.isEnemy;
        stageState.score = bonus;
        stageState.lives = actorState.animId;
        stageState.elapsed = actorState.animSpeed;
        stageState.tileCount = actorState.bonusVsSoldier;
        stageState.enemyCount = actorState.bonusVsGeneral;
        stageState.pickupCount = actorState.reservedBonus1;
        stageState.slotTotal = actorState.skillBonus;
        stageState.hitCount = 0;
        if (BattleController.paused)
        {
            stageState.missCount = actorState.slotJ;
        }
        else
        {
            stageState.missCount = 0;
        }
        // speed is the value the hit code turns into damage. boostTimer > 0 doubles it before the
        // percentage bonus, so attackPower 100 with boost and a bonus of 0.25 ends at 200 + 50 =
        // 250.
        stageState.speed = actorState.attackPower;
        if (actorState.boostTimer > 0.0f)
        {
            stageState.speed *= 2.0f;
        }
        // The bonus table depends on the shot type: TYPE_SKY reads pvpBattle.spawner.rageBuff,
        // TYPE_FALL reads raidScene.unitManager.critRateBonus, and all other types read
        // spinner.speedBonus. Each table is indexed 1 for left-facing and 0 for right-facing
        // firers, and only non-enemy actors with groupType below 3 get the bonus.
        if (stageState.level == TYPE_SKY)
        {
            if (!actorState.isEnemy && actorState.groupType < 3)
            {
                if (actorState.facingLeft)
                {
                    stageState.speed += stageState.speed * this.game.game.pvpBattle.spawner.rageBuff[1];
                }
                else
                {
                    stageState.speed += stageState.speed * this.game.game.pvpBattle.spawner.rageBuff[0];
                }
            }
        }
        else if (stageState.level == TYPE_FALL)
        {
            if (!actorState.isEnemy && actorState.groupType < 3)
            {
                if (actorState.facingLeft)
                {
                    stageState.speed += stageState.speed * this.game.game.raidScene.unitManager.critRateBonus[1];
                }
                else
                {
                    stageState.speed += stageState.speed * this.game.game.raidScene.unitManager.critRateBonus[0];
                }
            }
        }
        else if (!actorState.isEnemy && actorState.groupType < 3)
        {
            if (actorState.facingLeft)
            {
                stageState.speed += stageState.speed * this.game.spinner.speedBonus[1];
            }
            else
            {
                stageState.speed += stageState.speed * this.game.spinner.speedBonus[0];
            }
        }
        // health selects the sprite that placeOnBattler and drawProjectile use: sheetIndex for
        // enemies, looked up in unitEffects[typeId], and spriteType for others, looked up in
        // unitEffectTypes.
        if (actorState.isEnemy)
        {
            stageState.health = actorState.sheetIndex;
        }
        else
        {
            stageState.health = actorState.spriteType;
        }
        // maxHealth is the frame key matched against the attack bank and also the atlas frame that
        // is drawn.
        stageState.maxHealth = actorState.weight;
        stageState.frameIndex = 0;
        // lift becomes the zoom. kills and wave copy the actor's kind and count, so the later
        // tests on stageState.kills and actorState.kind read the same value.
        stageState.zoom = actorState.lift;
        stageState.velocityX = 0.0f;
        stageState.won = false;
        stageState.over = false;
        stageState.cleared = false;
        stageState.stars = 0;
        stageState.kills = actorState.kind;
        stageState.wave = actorState.count;
        // Placement must come before the aiming code below, which measures distances from the
        // gravity/friction start point it sets.
        this.placeOnBattler(stageState, actorState, bankIndex);
        if (projType != TYPE_HEAVY)
        {
            if (projType == TYPE_AREA)
            {
                // The area shot aims at actorState.targetX, and its step length grows with
                // horizontal distance. targetX 500 from gravity 170 gives scaleY 25 + 330 / 33 =
                // 35 per step; the minus signs on cos and sin reverse the direction of the angle
                // that angleDegrees returned.
                float angle = actorState.targetX;
                stageState.volume = GameUtils.angleDegrees(angle, 0.0f, stageState.gravity + 60.0f, stageState.friction + 10.0f);
                stageState.scaleY = 25.0f + (Math.abs(angle - stageState.gravity) / 33.0f);
                stageState.offsetX = (float) (-Math.cos((stageState.volume * 3.141592653589793d) / 180.0d)) * stageState.scaleY;
                stageState.offsetY = (float) (-Math.sin((stageState.volume * 3.141592653589793d) / 180.0d)) * stageState.scaleY;
            }
        }
        else
        {
            float tempVariable;
            // Landing target x for a heavy throw. It is fixed at 163 except in the war (scene 60),
            // where it sits near the far side: fieldWidth - 163 + 20.
            if (GameView.sceneId == 60)
            {
                tempVariable = ((float) (this.fieldWidth - 116 - 47)) + 20.0f;
            }
            else
            {
                tempVariable = 163.0f;
            }
            // volume starts at 0 and spin at 10. Each step, updateProjectile turns volume by spin
            // and raises spin by 0.2, so the heavy shot spins faster the longer it flies.
            stageState.volume = 0.0f;
            stageState.offsetX = 8.0f;
            stageState.spin = 10.0f;
            // Worked example with gravity 100, friction -50 and target 163: energy = -|141 - 163 +
            // 50| / 30 ≈ -0.93. The loop below follows the same step as updateProjectile's
            // TYPE_HEAVY case (friction += offsetY, then offsetY += 0.8) and reaches the ground
            // after 13 steps, so offsetX = (163 - 141) / 13 ≈ 1.69 lands the arc at the target.
            float energyVariable = (-Math.abs((stageState.gravity + 41.0f) - tempVariable - stageState.friction)) / 30.0f;
            stageState.offsetY = energyVariable;
            float groundeTest = stageState.friction;
            int groundedCounter = 0;
            // Count the frames the arc needs to come back down to the ground
            while (groundeTest <= 0.0f)
            {
                groundeTest += energyVariable;
                energyVariable += 0.8f;
                groundedCounter++;
            }
            stageState.offsetX = (tempVariable - (41.0f + stageState.gravity)) / groundedCounter;
        }
        // These counters are zeroed here, after aiming and before the rolls, because the rolls
        // below add to them with +=. Without this, a value left in the slot by its previous shot
        // would carry over.
        stageState.stars = 0;
        stageState.timeLeft = 0.0f;
        stageState.resetCount = 0;
        stageState.procDuration = 0;
        stageState.effectDuration = 0;
        stageState.coins = 0;
        // TYPE_SKY shots take every roll from pvpBattle.rollDamage and all other types from
        // GameUtils.nextRandom. The thresholds and effects are the same in both branches.
        if (stageState.level == TYPE_SKY)
        {
            // Crit chance uses a 0–10000 scale, so critChance 1500 succeeds when the roll is below
            // 1500. hitCount 1 marks the shot as critical, and tryHitBuilding doubles its damage
            // for it.
            if (this.game.game.pvpBattle.rollDamage(10000) < actorState.critChance)
            {
                ActorPhysics.addQueued(actorState, 7);
                stageState.hitCount = 1;
            }
            // At most one kind rule applies. Kind 8 sets coins to 360, kinds 11 and 39 set
            // effectDuration to 180, and kinds 14 and 31 add 3 to resetCount, which lets the
            // straight-flying types 0, 6 and 8 survive up to three hits. These chances are
            // percentages: kind 11 with count 10 and skillBonus 4 succeeds when the roll is below
            // 22.
            if (stageState.kills == 8)
            {
                if (this.game.game.pvpBattle.rollDamage(100) < stageState.wave)
                {
                    stageState.coins = 360;
                    ActorPhysics.setNameFromTable(actorState);
                }
            }
            else if (stageState.kills == 11)
            {
                if (this.game.game.pvpBattle.rollDamage(100) < stageState.wave + (actorState.skillBonus * 3))
                {
                    stageState.effectDuration = 180;
                    ActorPhysics.setNameFromTable(actorState);
                }
            }
            else if (actorState.kind == 14)
            {
                if (this.game.game.pvpBattle.rollDamage(100) < actorState.count)
                {
                    stageState.resetCount += 3;
                    ActorPhysics.setNameFromTable(actorState);
                }
            }
            else if (actorState.kind == 31)
            {
                if (this.game.game.pvpBattle.rollDamage(100) < actorState.count + (actorState.skillBonus * 2))
                {
                    stageState.resetCount += 3;
                    ActorPhysics.setLabelFromTable(actorState, 0);
                }
            }
            else if (stageState.kills == 39)
            {
                if (this.game.game.pvpBattle.rollDamage(100) < stageState.wave + (actorState.skillBonus * 3))
                {
                    stageState.effectDuration = 180;
                    ActorPhysics.setLabelFromTable(actorState, 0);
                }
            }
            // The status rolls are independent of each other and of the kind rule, so their
            // durations stack: a kind-11 proc plus a stun gives effectDuration 180 + 120 = 300.
            if (this.game.game.pvpBattle.rollDamage(10000) < actorState.chanceFreeze)
            {
                stageState.procDuration += 120;
                ActorPhysics.addQueued(actorState, 1);
            }
            if (this.game.game.pvpBattle.rollDamage(10000) < actorState.chanceStun)
            {
                stageState.effectDuration += 120;
                ActorPhysics.addQueued(actorState, 4);
            }
            if (this.game.game.pvpBattle.rollDamage(10000) < actorState.chanceSlow)
            {
                stageState.coins += 120;
                ActorPhysics.addQueued(actorState, 3);
            }
        }
        else
        {
            // critChanceVariable is a local copy, so the luck bonus raises this shot's chance
            // without changing actorState.critChance.
            int critChanceVariable = actorState.critChance;
            // In the raid (50) and the war (60), right-facing shots pick up luck bonuses. Enemies get extra
            // crit chance, with the luck percent converted to the /10000 scale by ×100. Type
            // seven, eight or nine units get faster shots.
            if ((GameView.sceneId == 50 || GameView.sceneId == 60) && !actorState.facingLeft)
            {
                if (actorState.isEnemy)
                {
                    critChanceVariable += Luck.getPercent(0) * 100;
                }
                else if (ActorPhysics.isTypeSeven(actorState) || ActorPhysics.isTypeEight(actorState) || ActorPhysics.isTypeNine(actorState))
                {
                    // Example: Luck.getPercent(24) returning 10 turns speed 200 into 220.
                    stageState.speed += (stageState.speed * ((float) Luck.getPercent(24))) / 100.0f;
                }
            }
            if (GameUtils.nextRandom(10000) < critChanceVariable)
            {
                ActorPhysics.addQueued(actorState, 7);
                stageState.hitCount = 1;
            }
            if (stageState.kills == 8)
            {
                if (GameUtils.nextRandom(100) < stageState.wave)
                {
                    stageState.coins = 360;
                    ActorPhysics.setNameFromTable(actorState);
                }
            }
            else if (stageState.kills == 11)
            {
                if (GameUtils.nextRandom(100) < stageState.wave + (actorState.skillBonus * 3))
                {
                    stageState.effectDuration = 180;
                    ActorPhysics.setNameFromTable(actorState);
                }
            }
            else if (actorState.kind == 14)
            {
                if (GameUtils.nextRandom(100) < actorState.count)
                {
                    stageState.resetCount += 3;
                    ActorPhysics.setNameFromTable(actorState);
                }
            }
            else if (actorState.kind == 31)
            {
                if (GameUtils.nextRandom(100) < actorState.count + (actorState.skillBonus * 2))
                {
                    stageState.resetCount += 3;
                    ActorPhysics.setLabelFromTable(actorState, 0);
                }
            }
            else if (stageState.kills == 39)
            {
                if (GameUtils.nextRandom(100) < stageState.wave + (actorState.skillBonus * 3))
                {
                    stageState.effectDuration = 180;
                    ActorPhysics.setLabelFromTable(actorState, 0);
                }
            }
            if (GameUtils.nextRandom(10000) < actorState.chanceFreeze)
            {
                stageState.procDuration += 120;
                ActorPhysics.addQueued(actorState, 1);
            }
            if (GameUtils.nextRandom(10000) < actorState.chanceStun)
            {
                stageState.effectDuration += 120;
                ActorPhysics.addQueued(actorState, 4);
            }
            if (GameUtils.nextRandom(10000) < actorState.chanceSlow)
            {
                stageState.coins += 120;
                ActorPhysics.addQueued(actorState, 3);
            }
        }
        this.projectileCount++;
    }

    /**
     * Launches an aimed shot from a fixed point instead of an actor. It starts on a circle of
     * radius 90 around (125, 183), or around (fieldWidth - 125, 183) for TYPE_CANNON, at the angle
     * direction in degrees, and moves along that angle by scaleY per step.
     */
    public void launchAtAngle(float direction, float power, int combo, int projType)
    {
        if (this.projectileCount >= 100)
        {
            return;
        }
        StageState stageState = this.projectiles[this.projectileCount];
        stageState.level = projType;
        // Cannon shots get paused set to true. The hit tests skip units whose facingLeft equals
        // paused, so a cannon shot can hit only units whose facingLeft is false.
        if (projType == TYPE_CANNON)
        {
            stageState.paused = true;
        }
        else
        {
            stageState.paused = false;
        }
        // score, lives, kills and wave are set to -1, so this shot matches none of the kind
        // checks, such as kills == 28 in tryHitBuilding, that actor shots can trigger.
        stageState.score = -1;
        stageState.volume = direction;
        stageState.lives = -1;
        stageState.elapsed = 0.0F;
        stageState.pickupCount = 0;
        stageState.enemyCount = 0;
        stageState.tileCount = 0;
        stageState.hitCount = 0;
        stageState.slotTotal = 0;
        int validCombo = combo;
        if (projType == TYPE_CANNON)
        {
            // Cannon speed comes from powerTable by combo and is cut by Luck.getPercent(22)
            // percent: 1000 with a percent of 10 gives 900. combo is then stored as 0, so every
            // combo > 0 check in this class treats the cannon shot as a plain shot.
            stageState.speed = this.powerTable[combo];
            stageState.speed -= (stageState.speed * ((float) Luck.getPercent(22))) / 100.0f;
            validCombo = 0;
        }
        else
        {
            stageState.speed = this.basePower;
        }
        if (projType == TYPE_CANNON)
        {
            stageState.gravity = ((float) (this.fieldWidth - 125)) + (((float) Math.cos((((double) direction) * 3.141592653589793d) / 180.0d)) * 90.0f);
        }
        else
        {
            stageState.gravity = 125.0f + (((float) Math.cos((((double) direction) * 3.141592653589793d) / 180.0d)) * 90.0f);
        }
        stageState.friction = 183.0f + (((float) Math.sin((((double) direction) * 3.141592653589793d) / 180.0d)) * 90.0f);
        if (projType == TYPE_CANNON)
        {
            // scaleY runs from 30 to 60 as power moves across a span of fieldWidth - 75, and the
            // direction is reversed for the cannon. With fieldWidth 800 the span is 725: power 0
            // gives 30 for a normal shot and 60 for the cannon, and power 725 gives the reverse.
            stageState.scaleY = 30.0f + (((this.fieldWidth + 50) - 125) - power) * 30.0f / ((float) ((this.fieldWidth + 50) - 125));
        }
        else
        {
            stageState.scaleY = 30.0f + ((30.0f * power) / ((float) ((this.fieldWidth + 50) - 125)));
        }
        stageState.offsetX = ((float) Math.cos((((double) direction) * 3.141592653589793d) / 180.0d)) * stageState.scaleY;
        stageState.offsetY = ((float) Math.sin((((double) direction) * 3.141592653589793d) / 180.0d)) * stageState.scaleY;
        stageState.zoom = 1.5f;
        stageState.frameIndex = 0;
        stageState.velocityX = 0.0F;
        stageState.combo = validCombo;
        stageState.velocityY = 1.0F;
        stageState.won = false;
        stageState.over = false;
        stageState.cleared = false;
        stageState.stars = 0;
        stageState.timeLeft = 0.0F;
        stageState.shielded = true;
        stageState.kills = -1;
        stageState.wave = -1;
        stageState.resetCount = 0;
        stageState.procDuration = 0;
        stageState.effectDuration = 0;
        stageState.coins = 0;
        // The slot is claimed before the slot-13 update and the achievement check, so both run
        // with the new shot already counted. Both apply only to TYPE_ARROW, and the achievement
        // only when combo > 0.
        this.projectileCount++;
        if (stageState.level == TYPE_ARROW)
        {
            this.game.updateSlots(13, -1.0F);
            if (validCombo > 0)
            {
                GameView.addAchievementProgress(12, 1);
            }
        }
    }

    /**
     * Fires a TYPE_SPLASH shot from a summon. speed is the pet's defense, timeLeft is the share of
     * it kept for a drop on landing, and the direction comes from angleVariable measured against
     * the summon's attack frame, moving 20 units per step.
     */
    public void launchFromSummon(PetStatData petStatData, float angleVariable)
    {
        if (this.projectileCount >= 100)
        {
            return;
        }
        StageState stageState = this.projectiles[this.projectileCount];
        stageState.level = TYPE_SPLASH;
        stageState.paused = false;
        stageState.muted = false;
        stageState.lives = -1;
        stageState.elapsed = 0.0F;
        stageState.speed = petStatData.defense;
        stageState.score = -1;
        stageState.health = petStatData.maxHp;
        // The frame key stored in maxHealth and the bank index passed to placeOnSummon come from
        // the same records entry, tiles[3][1] and tiles[3][0].
        stageState.maxHealth = GameView.records[petStatData.maxHp][petStatData.maxMp].tiles[3][1];
        stageState.frameIndex = 0;
        stageState.zoom = 0.0F;
        stageState.velocityX = 0.0F;
        stageState.pickupCount = 0;
        stageState.enemyCount = 0;
        stageState.tileCount = 0;
        stageState.hitCount = 0;
        stageState.slotTotal = 0;
        stageState.won = true;
        stageState.over = false;
        stageState.cleared = false;
        stageState.kills = -1;
        stageState.wave = -1;
        stageState.stars = petStatData.critGrowth;
        // timeLeft is extraRate percent of speed: defense 200 with extraRate 25 gives 50, which
        // the splash case of updateProjectile hands to addDrop on landing. With timeLeft 0 the
        // shot ends at its first hit.
        stageState.timeLeft = stageState.speed * petStatData.extraRate / 100.0F;
        stageState.procDuration = 0;
        stageState.effectDuration = 0;
        stageState.coins = 0;
        // placeOnSummon must run before the angle is computed, because angleDegrees reads the
        // gravity/friction start point that it sets.
        placeOnSummon(stageState, petStatData, GameView.records[petStatData.maxHp][petStatData.maxMp].tiles[3][0]);
        stageState.volume = GameUtils.angleDegrees(angleVariable, 0.0f, stageState.gravity, stageState.friction);
        stageState.scaleY = 20.0f;
        stageState.offsetX = (float) (-Math.cos((((double) stageState.volume) * 3.141592653589793d) / 180.0d)) * stageState.scaleY;
        stageState.offsetY = (float) (-Math.sin((((double) stageState.volume) * 3.141592653589793d) / 180.0d)) * stageState.scaleY;
        this.projectileCount++;
    }

    /* Removes the projectile at the index, updating the hit histories that refer to it, and shifts the rest down */
    private void removeProjectile(int hitIndex) {
        // Scene 40 keeps no per-projectile history. Instead, every pooled thief's counter goes
        // back to 0, and tryHitEnemies requires that before a thief can be hit again.
        if (GameView.sceneId == 40) {
            for (int i = 0; i < this.game.game.raidPopup.controller.count; i++) {
                this.game.game.raidPopup.controller.pool[i].counter = 0;
            }
        } else if (GameView.sceneId == 50) {
            for (int i = 0; i < this.game.game.raidScene.unitManager.unitCount; i++) {
                // Hit histories store projectile indices, and removal shifts every later
                // projectile down one slot. An entry equal to hitIndex is deleted and entries
                // above it drop by 1, so each entry still names the same shot: history {2, 5, 7}
                // with hitIndex 5 becomes {2, 6}.
                for (int j = 0; j < this.game.game.raidScene.unitManager.units[i].historyCount; j++) {
                    if (this.game.game.raidScene.unitManager.units[i].history[j] == hitIndex) {
                        for (int k = j; k < this.game.game.raidScene.unitManager.units[i].historyCount - 1; k++) {
                            this.game.game.raidScene.unitManager.units[i].history[k] = this.game.game.raidScene.unitManager.units[i].history[k + 1];
                        }
                        // j-- makes the loop re-examine the position that the next entry has just
                        // moved into.
                        j--;
                        this.game.game.raidScene.unitManager.units[i].historyCount--;
                    } else if (this.game.game.raidScene.unitManager.units[i].history[j] > hitIndex) {
                        this.game.game.raidScene.unitManager.units[i].history[j] -= 1;
                    }
                }
            }
        } else {
            for (int i = 0; i < this.game.spinner.unitCount; i++) {
                for (int j = 0; j < this.game.spinner.units[i].historyCount; j++) {
                    if (this.game.spinner.units[i].history[j] == hitIndex) {
                        for (int k = j; k < this.game.spinner.units[i].historyCount - 1; k++) {
                            this.game.spinner.units[i].history[k] = this.game.spinner.units[i].history[k + 1];
                        }
                        j--;
                        this.game.spinner.units[i].historyCount--;
                    } else if (this.game.spinner.units[i].history[j] > hitIndex) {
                        this.game.spinner.units[i].history[j] -= 1;
                    }
                }
            }
        }
        // Moves slots hitIndex + 1 onward down by one through copyFrom. The old last slot is left
        // past the new count until a launcher reuses it.
        while (hitIndex < this.projectileCount - 1) {
            StageState.copyFrom(this.projectiles[hitIndex], this.projectiles[hitIndex + 1]);
            hitIndex++;
        }
        this.projectileCount--;
    }

    /* Removes a type-6 projectile at the index, updating the guard rows' hit histories, and shifts the rest down */
    private void removeTrapProjectile(int hitIndex) {
        // Renumbers histories the same way as removeProjectile, but over pvpBattle.spawner's
        // units, which are the only ones tryHitTraps records histories in. updateAll sends type-6
        // shots here.
        for (int i = 0; i < this.game.game.pvpBattle.spawner.unitCount; i++) {
            for (int j = 0; j < this.game.game.pvpBattle.spawner.units[i].historyCount; j++) {
                if (this.game.game.pvpBattle.spawner.units[i].history[j] == hitIndex) {
                    for (int k = j; k < this.game.game.pvpBattle.spawner.units[i].historyCount - 1; k++) {
                        this.game.game.pvpBattle.spawner.units[i].history[k] = this.game.game.pvpBattle.spawner.units[i].history[k + 1];
                    }
                    j--;
                    this.game.game.pvpBattle.spawner.units[i].historyCount--;
                } else if (this.game.game.pvpBattle.spawner.units[i].history[j] > hitIndex) {
                    this.game.game.pvpBattle.spawner.units[i].history[j] -= 1;
                }
            }
        }
        while (hitIndex < this.projectileCount - 1) {
            StageState.copyFrom(this.projectiles[hitIndex], this.projectiles[hitIndex + 1]);
            hitIndex++;
        }
        this.projectileCount--;
    }

    /**
     * Vertical coordinates depend on the type. Types 0, 2, 3, 4, 5, 6 and 8 keep friction relative
     * to the ground line and add GameConfig.screenHeight when drawing; the arrow-style types 1, 7,
     * 9 and 10 keep friction in screen coordinates and draw it unchanged. For the battler sprites,
     * paused chooses drawSpriteScaled over drawSpriteScaledEdge.
     */
    private void drawProjectile(StageState projState) {
        switch (projState.level) {
            case 0:
            case 6:
            case 8:
                Animation animation;
                if (projState.muted) {
                    animation = this.game.spinner.unitEffects[projState.bonus][projState.health];
                } else {
                    animation = this.game.spinner.unitEffectTypes[projState.health];
                }
                // A piercing shot (resetCount above 1) first draws a red copy 0.1 larger, with
                // alpha 0.2 per extra hit, so resetCount 3 gives alpha 0.4. The x/y shift keeps
                // the copy centred on the sprite: a 40-wide frame moves 40 × 0.1 / 2 = 2 px left.
                if (projState.resetCount > 1) {
                    GlRenderer.setTintColor(1.0F, 0.0F, 0.0F, 0.2F * (projState.resetCount - 1));
                    float spriteX = projState.gravity + (animation.atlas.frames[projState.maxHealth].width * projState.velocityY - animation.atlas.frames[projState.maxHealth].width * (projState.velocityY + 0.1F)) / 2.0F;
                    float spriteY = projState.friction + (animation.atlas.frames[projState.maxHealth].height * projState.velocityY - animation.atlas.frames[projState.maxHealth].height * (projState.velocityY + 0.1F)) / 2.0F;
                    if (projState.paused) {
                        this.renderer.drawSpriteScaled(animation.atlas, projState.maxHealth, spriteX, GameConfig.screenHeight + spriteY, projState.velocityY + 0.1F);
                    } else {
                        this.renderer.drawSpriteScaledEdge(animation.atlas, projState.maxHealth, spriteX, GameConfig.screenHeight + spriteY, projState.velocityY + 0.1F);
                    }
                    // The tint is set back to opaque white before the normal sprite is drawn over
                    // the red copy.
                    GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
                if (projState.paused) {
                    this.renderer.drawSpriteScaled(animation.atlas, projState.maxHealth, projState.gravity, GameConfig.screenHeight + projState.friction, projState.velocityY);
                    return;
                } else {
                    this.renderer.drawSpriteScaledEdge(animation.atlas, projState.maxHealth, projState.gravity, GameConfig.screenHeight + projState.friction, projState.velocityY);
                    return;
                }
            case 1:
            case 9:
            case 10:
                // Arrow-style shots draw from arrowEffectModel at arrowFrameCount, or at the next
                // frame when combo > 0. They are rotated by volume around the frame's own offset,
                // and that offset is also subtracted from the position.
                float effectX = projState.gravity - this.arrowEffectModel.frames[this.arrowFrameCount].offsetX;
                float effectY = projState.friction - this.arrowEffectModel.frames[this.arrowFrameCount].offsetY;
                if (projState.combo > 0) {
                    this.renderer.drawSpriteRotatedScaled(this.arrowEffectModel, this.arrowFrameCount + 1, effectX, effectY, this.arrowEffectModel.frames[this.arrowFrameCount + 1].offsetX, this.arrowEffectModel.frames[this.arrowFrameCount + 1].offsetY, projState.volume);
                    return;
                } else {
                    this.renderer.drawSpriteRotatedScaled(this.arrowEffectModel, this.arrowFrameCount, effectX, effectY, this.arrowEffectModel.frames[this.arrowFrameCount].offsetX, this.arrowEffectModel.frames[this.arrowFrameCount].offsetY, projState.volume);
                    return;
                }
            case 2:
                Animation anim = this.game.spinner.unitEffectTypes[projState.health];
                // Heavy shots rotate by volume about a fixed pivot of 41, 41, the same 41 that
                // fire adds to gravity when it sizes the heavy arc.
                this.renderer.drawSpriteRotatedScaled(anim.atlas, projState.maxHealth, projState.gravity, GameConfig.screenHeight + projState.friction, 41, 41, projState.volume);
                return;
            case 3:
                // TYPE_FAST passes maxHealth as the frame to draw. updateProjectile advances it by
                // one each step, from 266 until it reaches 332.
                this.renderer.drawText(this.game.spinner.unitEffectTypes[projState.health], projState.gravity, GameConfig.screenHeight + projState.friction, projState.maxHealth);
                return;
            case 4:
                // TYPE_AREA rotates about the frame's centre (half width, half height) and
                // subtracts the frame offset from the position.
                Animation animation3 = this.game.spinner.unitEffectTypes[projState.health];
                float specialX = projState.gravity - animation3.atlas.frames[projState.maxHealth].offsetX;
                float specialY = (GameConfig.screenHeight + projState.friction) - animation3.atlas.frames[projState.maxHealth].offsetY;
                this.renderer.drawSpriteRotatedScaled(animation3.atlas, projState.maxHealth, specialX, specialY, animation3.atlas.frames[projState.maxHealth].width / 2, animation3.atlas.frames[projState.maxHealth].height / 2, projState.volume);
                return;
            case 5:
                // Summon splash shots draw from game.counter sprites, the same set whose bank
                // placeOnSummon used to place them.
                Animation summonAnim = this.game.counter.sprites[projState.health];
                float summonX = projState.gravity - summonAnim.atlas.frames[projState.maxHealth].offsetX;
                float summonY = (GameConfig.screenHeight + projState.friction) - summonAnim.atlas.frames[projState.maxHealth].offsetY;
                this.renderer.drawSpriteRotatedScaled(summonAnim.atlas, projState.maxHealth, summonX, summonY, summonAnim.atlas.frames[projState.maxHealth].width / 2, summonAnim.atlas.frames[projState.maxHealth].height / 2, projState.volume);
                return;
            case 7:
                // Pierce arrows draw exactly like types 1, 9 and 10.
                float pierceX = projState.gravity - this.arrowEffectModel.frames[this.arrowFrameCount].offsetX;
                float pierceY = projState.friction - this.arrowEffectModel.frames[this.arrowFrameCount].offsetY;
                if (projState.combo > 0) {
                    this.renderer.drawSpriteRotatedScaled(this.arrowEffectModel, this.arrowFrameCount + 1, pierceX, pierceY, this.arrowEffectModel.frames[this.arrowFrameCount + 1].offsetX, this.arrowEffectModel.frames[this.arrowFrameCount + 1].offsetY, projState.volume);
                    return;
                } else {
                    this.renderer.drawSpriteRotatedScaled(this.arrowEffectModel, this.arrowFrameCount, pierceX, pierceY, this.arrowEffectModel.frames[this.arrowFrameCount].offsetX, this.arrowEffectModel.frames[this.arrowFrameCount].offsetY, projState.volume);
                    return;
                }
            default:
        }
    }

    /**
     * Draws in pool order, so later slots are painted over earlier ones.
     */
    public void drawAll() {
        for (int i = 0; i < this.projectileCount; i++) {
            drawProjectile(this.projectiles[i]);
        }
    }

    /* Tests a horizontally moving projectile against the battlefield units at three points along its width */
    private boolean tryHitBattler(StageState projState, int projIndex) {
        // The only units tested are those whose facingLeft differs from the shot's paused flag,
        // that are active and that are not type six. The first unit containing any of the three
        // probe points takes the hit and ends the search, so a shot hits at most one unit per
        // step.
        for (int i = 0; i < this.game.spinner.unitCount; i++) {
            ActorState actorState = this.game.spinner.units[i];
            if (actorState.facingLeft != projState.paused && ActorPhysics.isActive(actorState) && !ActorPhysics.isTypeSix(actorState)) {
                boolean alreadyHit = false;
                // The history scan ends early by setting j to historyCount. A unit that already
                // holds this projectile's index is skipped entirely.
                for (int j = 0; j < actorState.historyCount; j++) {
                    if (actorState.history[j] == projIndex) {
                        j = actorState.historyCount;
                        alreadyHit = true;
                    }
                }
                if (!alreadyHit) {
                    Animation animation;
                    if (actorState.isEnemy) {
                        animation = this.game.spinner.unitEffects[actorState.typeId][actorState.sheetIndex];
                    } else {
                        animation = this.game.spinner.unitEffectTypes[actorState.spriteType];
                    }
                    if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) actorState.posY, ((int) projState.gravity) + projState.ammo, ((int) projState.friction) + projState.maxAmmo, actorState.drawFrame, !actorState.facingLeft, actorState.drawScale)) {
                        this.game.spinner.attackWithSkill(projState, i, projState.gravity + projState.ammo, projState.friction + projState.maxAmmo);
                        // History is recorded only for piercing shots (resetCount above 1), so a
                        // shot that keeps flying does not hit the same unit again. A single-hit
                        // shot is removed by updateProjectile after this hit.
                        if (projState.resetCount > 1) {
                            ActorPhysics.addHistory(actorState, projIndex);
                        }
                        return true;
                    } else if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) actorState.posY, ((int) projState.gravity) + projState.ammo + (projState.hitWidth / 2), ((int) projState.friction) + projState.maxAmmo, actorState.drawFrame, !actorState.facingLeft, actorState.drawScale)) {
                        this.game.spinner.attackWithSkill(projState, i, projState.gravity + projState.ammo + (projState.hitWidth / 2), projState.friction + projState.maxAmmo);
                        if (projState.resetCount > 1) {
                            ActorPhysics.addHistory(actorState, projIndex);
                        }
                        return true;
                    } else if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) actorState.posY, ((int) projState.gravity) + projState.ammo + projState.hitWidth, ((int) projState.friction) + projState.maxAmmo, actorState.drawFrame, !actorState.facingLeft, actorState.drawScale)) {
                        this.game.spinner.attackWithSkill(projState, i, projState.gravity + projState.ammo + projState.hitWidth, projState.friction + projState.maxAmmo);
                        if (projState.resetCount > 1) {
                            ActorPhysics.addHistory(actorState, projIndex);
                        }
                        return true;
                    }
                }
            }
        }
        // With no unit hit, reaching a base counts as a hit. 10000 is passed in place of a unit
        // index. Outside the war (60), only left-facing shots at x ≤ 211 and only while
        // BattleController.paused is false.
        if (GameView.sceneId == 60) {
            // War base line: a right-facing shot whose front reaches fieldWidth minus the wall
            // sprite's width minus 116 strikes the base. With fieldWidth 800 and a 60-wide wall,
            // that is x ≥ 624.
            if (!projState.paused && projState.gravity + projState.ammo >= ((float) (this.fieldWidth - this.game.game.warScene.fleet.wallSprite.frames[0].width - 116))) {
                this.game.spinner.attackWithSkill(projState, 10000, projState.gravity + projState.ammo, projState.friction + projState.maxAmmo);
                return true;
            }
        } else if (!BattleController.paused && projState.paused && projState.gravity + projState.ammo <= 211.0F) {
            this.game.spinner.attackWithSkill(projState, 10000, projState.gravity + projState.ammo, projState.friction + projState.maxAmmo);
            return true;
        }
        return false;
    }

    /* Sweeps 8 points back along the last step of the flight for collision against the battlefield units */
    private void tryHitWithSweep(StageState projState, int projIndex) {
        // Hit test for types 1 and 10. Each active unit whose facingLeft differs from the shot's
        // paused flag and that has no history entry for this shot is probed at 8 points from the
        // current position back along one step. The first point inside ends the probe for that
        // unit, but the other units are still tested, so one step can hit several units.
        for (int i = 0; i < this.game.spinner.unitCount; i++) {
            ActorState actorState = this.game.spinner.units[i];
            if (actorState.facingLeft != projState.paused && ActorPhysics.isActive(actorState)) {
                boolean alreadyHit = false;
                for (int j = 0; j < actorState.historyCount; j++) {
                    if (actorState.history[j] == projIndex) {
                        j = actorState.historyCount;
                        alreadyHit = true;
                    }
                }
                if (!alreadyHit) {
                    Animation animation;
                    if (actorState.isEnemy) {
                        animation = this.game.spinner.unitEffects[actorState.typeId][actorState.sheetIndex];
                    } else {
                        animation = this.game.spinner.unitEffectTypes[actorState.spriteType];
                    }
                    // With offsetX 16 the probe x values are gravity, gravity - 2, and so on down
                    // to gravity - 14. friction is already in screen units here, so the unit's
                    // posY is shifted by screenHeight instead.
                    for (int j = 0; j < 8; j++) {
                        float segmentX = projState.gravity - ((projState.offsetX * j) / 8.0f);
                        float segmentY = projState.friction - ((projState.offsetY * j) / 8.0f);
                        if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) (GameConfig.screenHeight + actorState.posY), (int) segmentX, (int) segmentY, (int) actorState.frame, !actorState.facingLeft, actorState.drawScale)) {
                            // over records contact even when applyAttack returns false. On
                            // landing, updateProjectile reports a shot whose over is still false
                            // through updateSlots(18, 1).
                            projState.over = true;
                            if (this.game.spinner.applyAttack(projState, i, segmentX, segmentY)) {
                                // frameIndex counts successful hits and firstHitX keeps the x of
                                // the first one; both feed the multi-hit bonus when the arrow
                                // lands.
                                if (projState.frameIndex == 0) {
                                    projState.firstHitX = projState.gravity;
                                }
                                projState.frameIndex++;
                                this.game.board.addEffect(0, actorState.posX, GameConfig.screenHeight - 140, 0);
                            }
                            // Every contact is recorded, whether or not the attack succeeded, so
                            // each unit can meet a given arrow only once.
                            ActorPhysics.addHistory(actorState, projIndex);
                            j = 8;
                        }
                    }
                }
            }
        }
    }

    /* Sweeps 8 points back along the last step of the flight for collision against the enemy rows */
    private void tryHitTerrain(StageState projState, int projIndex) {
        // Type-9 arrows first test the raidScene.unitManager base at the 8 sweep points, using
        // isTouching with a zero-size box. This happens at most once per shot, because over then
        // stays true; the units are tested afterwards.
        int missChance = StatFormulas.goldBonus;
        if (!projState.over) {
            for (int i = 0; i < 8; i++) {
                float segmentX = projState.gravity - ((projState.offsetX * i) / 8.0f);
                float segmentY = projState.friction - ((projState.offsetY * i) / 8.0f);
                if (!projState.over && this.game.game.raidScene.unitManager.isTouching(segmentX, segmentY - GameConfig.screenHeight, 0, 0)) {
                    // missChance starts from StatFormulas.goldBonus on the 0–10000 scale, adds
                    // Luck.getPercent(5) × 100, and adds another 1000 at difficulty 3. A roll
                    // below it doubles projSpeed.
                    missChance = missChance + (Luck.getPercent(5) * 100);
                    if (GameView.playerInfo.difficulty == 3) {
                        missChance += 1000;
                    }
                    float projSpeed = projState.speed;
                    if (projState.combo > 0 && GameView.playerInfo.difficulty == 3) {
                        projSpeed += 8000.0f;
                    }
                    if (GameUtils.nextRandom(10000) < missChance) {
                        projSpeed *= 2.0f;
                    }
                    // Worked example: projSpeed 200 with no doubling and gemBonus 500 gives 200 +
                    // 10 = 210. combo > 0 makes that 273, and stage 6 makes it 327.6; then
                    // Luck.getPercent(25) percent is added before scaleByModifier.
                    float damage = projSpeed + ((StatFormulas.gemBonus * projSpeed) / 10000.0f);
                    if (projState.combo > 0) {
                        damage *= 1.3f;
                    }
                    if (RaidScene.stage == 6) {
                        damage *= 1.2f;
                    } else if (RaidScene.stage == 7) {
                        damage *= 1.3f;
                    }
                    float damage2 = ActorPhysics.scaleByModifier(-1, 0.0f, damage + ((Luck.getPercent(25) * damage) / 100.0f));
                    this.game.game.raidScene.unitManager.damageBase(damage2, 0.2f, segmentX, segmentY - GameConfig.screenHeight, false);
                    // The damage number is placed 40 above the hit point, with the damage cut to
                    // an int.
                    this.game.board.addEffect(5, segmentX, segmentY - 40.0f, (int) damage2);
                    this.game.board.spawnEffect(3, projState.gravity, projState.friction, projState.volume, 0);
                    this.game.game.raidScene.battleField.spawnEffect(3, projState.gravity, projState.friction, this.game.game.raidScene.spawnLimit * 2, 0);
                    projState.over = true;
                    i = 8;
                }
            }
        }
        // The unit pass runs whether or not the base was struck. It uses the same sweep and
        // history rules as tryHitWithSweep but applies the hit through
        // raidScene.unitManager.applySkillEffect.
        for (int i = 0; i < this.game.game.raidScene.unitManager.unitCount; i++) {
            ActorState actorState = this.game.game.raidScene.unitManager.units[i];
            if (actorState.facingLeft != projState.paused && ActorPhysics.isActive(actorState)) {
                boolean alreadyHit = false;
                for (int j = 0; j < actorState.historyCount; j++) {
                    if (actorState.history[j] == projIndex) {
                        j = actorState.historyCount;
                        alreadyHit = true;
                    }
                }
                if (!alreadyHit) {
                    Animation animation;
                    if (actorState.isEnemy) {
                        animation = this.game.spinner.unitEffects[actorState.typeId][actorState.sheetIndex];
                    } else {
                        animation = this.game.spinner.unitEffectTypes[actorState.spriteType];
                    }
                    for (int j = 0; j < 8; j++) {
                        float segmentX = projState.gravity - ((projState.offsetX * j) / 8.0f);
                        float segmentY = projState.friction - ((projState.offsetY * j) / 8.0f);
                        if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) (GameConfig.screenHeight + actorState.posY), (int) segmentX, (int) segmentY, (int) actorState.frame, !actorState.facingLeft, actorState.drawScale)) {
                            projState.over = true;
                            if (this.game.game.raidScene.unitManager.applySkillEffect(projState, i, segmentX, segmentY)) {
                                if (projState.frameIndex == 0) {
                                    projState.firstHitX = projState.gravity;
                                }
                                projState.frameIndex++;
                            }
                            ActorPhysics.addHistory(actorState, projIndex);
                            j = 8;
                        }
                    }
                }
            }
        }
    }

    /* Sweeps 8 points back along the last step against the battlefield units, then checks whether the projectile reached a side's base */
    private void tryHitGround(StageState projState, int projIndex) {
        // Hit test for type-4 (area) shots. Units are probed along the step with friction
        // converted to screen units, and each contacted unit is recorded in history so it is hit
        // only once. Hits on units whose facingLeft is true are applied 20 px further right.
        for (int i = 0; i < this.game.spinner.unitCount; i++) {
            ActorState actorState = this.game.spinner.units[i];
            if (actorState.facingLeft != projState.paused && ActorPhysics.isActive(actorState)) {
                boolean alreadyHit = false;
                for (int j = 0; j < actorState.historyCount; j++) {
                    if (actorState.history[j] == projIndex) {
                        j = actorState.historyCount;
                        alreadyHit = true;
                    }
                }
                if (!alreadyHit) {
                    Animation animation;
                    if (actorState.isEnemy) {
                        animation = this.game.spinner.unitEffects[actorState.typeId][actorState.sheetIndex];
                    } else {
                        animation = this.game.spinner.unitEffectTypes[actorState.spriteType];
                    }
                    for (int j = 0; j < 8; j++) {
                        float segmentX = projState.gravity - ((projState.offsetX * j) / 8.0f);
                        float segmentY = (GameConfig.screenHeight + projState.friction) - ((projState.offsetY * j) / 8.0f);
                        if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) (GameConfig.screenHeight + actorState.posY), (int) segmentX, (int) segmentY, actorState.drawFrame, !actorState.facingLeft, actorState.drawScale)) {
                            if (actorState.facingLeft) {
                                this.game.spinner.attackWithSkill(projState, i, segmentX + 20.0f, segmentY - GameConfig.screenHeight);
                            } else {
                                this.game.spinner.attackWithSkill(projState, i, segmentX, segmentY - GameConfig.screenHeight);
                            }
                            ActorPhysics.addHistory(actorState, projIndex);
                            j = 8;
                        }
                    }
                }
            }
        }
        // won makes the base strike happen at most once per shot. Left-travelling (paused) shots
        // strike at x ≤ 211 through handleSpecialHit; other shots strike when gravity + ammo ≥
        // fieldWidth - 211 and add war progress, which is x ≥ 589 with fieldWidth 800.
        if (!projState.won) {
            float damage = ActorPhysics.scaleByModifier(-1, -1.0f, projState.speed);
            if (projState.paused) {
                if (projState.gravity <= 211.0F) {
                    projState.won = true;
                    this.game.handleSpecialHit(damage);
                    this.game.board.spawnEffect(0, projState.ammo + projState.gravity, GameConfig.screenHeight + projState.friction + projState.maxAmmo, 0.0F, 0);
                }
            } else if (projState.gravity + projState.ammo >= this.fieldWidth - 116 - 95) {
                projState.won = true;
                this.game.game.warScene.addProgress(damage);
                this.game.board.spawnEffect(0, projState.ammo + projState.gravity, projState.maxAmmo + (GameConfig.screenHeight + projState.friction), 0.0F, 0);
                this.game.game.warScene.fleet.addEffect(8, projState.gravity + projState.ammo, (GameConfig.screenHeight + projState.friction) - 40.0F, (int) damage);
            }
        }
    }

    /* Tests 4 points just ahead of the projectile against the battlefield units; returns true on the first hit */
    private boolean tryHitNearby(StageState projState, int projIndex) {
        // Splash hit test with 4 probes ahead of the shot, at gravity + offsetX × (1 - j/4) for j
        // from 0 to 3, so from one full step ahead down to a quarter step ahead. No history is
        // kept, and the first contact ends the search.
        for (int i = 0; i < this.game.spinner.unitCount; i++) {
            ActorState actorState = this.game.spinner.units[i];
            if (actorState.facingLeft != projState.paused && ActorPhysics.isActive(actorState)) {
                Animation animation;
                if (actorState.isEnemy) {
                    animation = this.game.spinner.unitEffects[actorState.typeId][actorState.sheetIndex];
                } else {
                    animation = this.game.spinner.unitEffectTypes[actorState.spriteType];
                }
                for (int j = 0; j < 4; j++) {
                    float segmentX = (projState.gravity - ((projState.offsetX * j) / 4.0f)) + projState.offsetX;
                    float segmentY = ((GameConfig.screenHeight + projState.friction) - ((projState.offsetY * j) / 4.0f)) + projState.offsetY;
                    if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) (GameConfig.screenHeight + actorState.posY), (int) segmentX, (int) segmentY, actorState.drawFrame, !actorState.facingLeft, actorState.drawScale)) {
                        this.game.spinner.attackWithSkill(projState, i, segmentX, segmentY - GameConfig.screenHeight);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /* Tests a horizontally moving projectile against the guard rows at three points along its width */
    private boolean tryHitTraps(StageState projState, int projIndex) {
        // Uses the same three-probe test as tryHitBattler, against pvpBattle.spawner's units. It
        // checks state != 3 instead of isActive, has no type-six filter, applies hits through
        // spawner.applySkill and makes no base check.
        for (int i = 0; i < this.game.game.pvpBattle.spawner.unitCount; i++) {
            ActorState actorState = this.game.game.pvpBattle.spawner.units[i];
            if (actorState.facingLeft != projState.paused && actorState.state != 3) {
                boolean alreadyHit = false;
                for (int j = 0; j < actorState.historyCount; j++) {
                    if (actorState.history[j] == projIndex) {
                        j = actorState.historyCount;
                        alreadyHit = true;
                    }
                }
                if (!alreadyHit) {
                    Animation animation;
                    if (actorState.isEnemy) {
                        animation = this.game.spinner.unitEffects[actorState.typeId][actorState.sheetIndex];
                    } else {
                        animation = this.game.spinner.unitEffectTypes[actorState.spriteType];
                    }
                    if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) actorState.posY, ((int) projState.gravity) + projState.ammo, ((int) projState.friction) + projState.maxAmmo, actorState.drawFrame, !actorState.facingLeft, actorState.drawScale)) {
                        this.game.game.pvpBattle.spawner.applySkill(projState, i, projState.gravity + projState.ammo, projState.friction + projState.maxAmmo);
                        if (projState.resetCount > 1) {
                            ActorPhysics.addHistory(actorState, projIndex);
                        }
                        return true;
                    } else if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) actorState.posY, ((int) projState.gravity) + projState.ammo + (projState.hitWidth / 2), ((int) projState.friction) + projState.maxAmmo, actorState.drawFrame, !actorState.facingLeft, actorState.drawScale)) {
                        this.game.game.pvpBattle.spawner.applySkill(projState, i, projState.gravity + projState.ammo + (projState.hitWidth / 2), projState.friction + projState.maxAmmo);
                        if (projState.resetCount > 1) {
                            ActorPhysics.addHistory(actorState, projIndex);
                        }
                        return true;
                    } else if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) actorState.posY, ((int) projState.gravity) + projState.ammo + projState.hitWidth, ((int) projState.friction) + projState.maxAmmo, actorState.drawFrame, !actorState.facingLeft, actorState.drawScale)) {
                        this.game.game.pvpBattle.spawner.applySkill(projState, i, projState.gravity + projState.ammo + projState.hitWidth, projState.friction + projState.maxAmmo);
                        if (projState.resetCount > 1) {
                            ActorPhysics.addHistory(actorState, projIndex);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /* Tests a horizontally moving projectile against the enemy rows' target area first, then against each enemy row unit */
    private boolean tryHitBuilding(StageState projState, int projIndex) {
        // Damage starts below speed and gets a random share: speed 100 gives 90 plus
        // nextRandom(20). With muted false it is scaled by RaidTables.dropRates for the stage;
        // muted shots get 1.3 on stages 2 and 5. A second stage factor follows for all shots, so a
        // muted shot on stage 2 gets 1.3 × 1.5 = 1.95.
        float damage = (projState.speed - (projState.speed / 10.0f)) + GameUtils.nextRandom((int) (projState.speed / 5.0f));
        if (!projState.muted) {
            damage *= RaidTables.dropRates[RaidScene.stage];
        } else if (RaidScene.stage == 2) {
            damage *= 1.3f;
        } else if (RaidScene.stage == 5) {
            damage *= 1.3f;
        }
        if (RaidScene.stage == 1) {
            damage *= 0.8f;
        } else if (RaidScene.stage == 2) {
            damage *= 1.5f;
        } else if (RaidScene.stage == 4) {
            damage *= 0.75f;
        } else if (RaidScene.stage == 5) {
            damage *= 1.6f;
        }
        // pickupCount adds a share on a per-10000 scale, so 500 adds 5%. Kind 28 adds 100 per
        // point of wave and of slotTotal, and a critical shot (hitCount 1) doubles the total.
        float damage2 = damage + ((projState.pickupCount * damage) / 10000.0f);
        if (projState.kills == 28) {
            damage2 += ((float) ((projState.wave * 100) + (projState.slotTotal * 100)));
        }
        if (projState.hitCount == 1) {
            damage2 *= 2.0f;
        }
        // The base is tried at the same three probe x values before any unit. damage2 reaches
        // damageBase only when the shot touches the base; the unit pass below applies hits through
        // applyHitEffect and does not use damage2.
        if (this.game.game.raidScene.unitManager.isTouching(projState.gravity, projState.friction, projState.ammo, projState.maxAmmo)) {
            this.game.game.raidScene.unitManager.damageBase(damage2, 0.0f, projState.gravity + projState.ammo, projState.friction + projState.maxAmmo, projState.muted);
            return true;
        } else if (this.game.game.raidScene.unitManager.isTouching(projState.gravity + (projState.hitWidth / 2), projState.friction, projState.ammo, projState.maxAmmo)) {
            this.game.game.raidScene.unitManager.damageBase(damage2, 0.0f, projState.gravity + projState.ammo + (projState.hitWidth / 2), projState.friction + projState.maxAmmo, projState.muted);
            return true;
        } else if (this.game.game.raidScene.unitManager.isTouching(projState.gravity + projState.hitWidth, projState.friction, projState.ammo, projState.maxAmmo)) {
            this.game.game.raidScene.unitManager.damageBase(damage2, 0.0f, projState.gravity + projState.ammo + projState.hitWidth, projState.friction + projState.maxAmmo, projState.muted);
            return true;
        } else {
            for (int i = 0; i < this.game.game.raidScene.unitManager.unitCount; i++) {
                ActorState actorState = this.game.game.raidScene.unitManager.units[i];
                if (actorState.facingLeft != projState.paused && actorState.state != 3) {
                    boolean alreadyHit = false;
                    for (int j = 0; j < actorState.historyCount; j++) {
                        if (actorState.history[j] == projIndex) {
                            j = actorState.historyCount;
                            alreadyHit = true;
                        }
                    }
                    if (!alreadyHit) {
                        Animation animation;
                        if (actorState.isEnemy) {
                            animation = this.game.spinner.unitEffects[actorState.typeId][actorState.sheetIndex];
                        } else {
                            animation = this.game.spinner.unitEffectTypes[actorState.spriteType];
                        }
                        if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) actorState.posY, ((int) projState.gravity) + projState.ammo, ((int) projState.friction) + projState.maxAmmo, actorState.drawFrame, !actorState.facingLeft, actorState.drawScale)) {
                            this.game.game.raidScene.unitManager.applyHitEffect(projState, i, projState.gravity + projState.ammo, projState.friction + projState.maxAmmo);
                            if (projState.resetCount > 1) {
                                ActorPhysics.addHistory(actorState, projIndex);
                            }
                            return true;
                        } else if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) actorState.posY, ((int) projState.gravity) + projState.ammo + (projState.hitWidth / 2), ((int) projState.friction) + projState.maxAmmo, actorState.drawFrame, !actorState.facingLeft, actorState.drawScale)) {
                            this.game.game.raidScene.unitManager.applyHitEffect(projState, i, projState.gravity + projState.ammo + (projState.hitWidth / 2), projState.friction + projState.maxAmmo);
                            if (projState.resetCount > 1) {
                                ActorPhysics.addHistory(actorState, projIndex);
                            }
                            return true;
                        } else if (this.renderer.checkTextFit(animation, (int) actorState.posX, (int) actorState.posY, ((int) projState.gravity) + projState.ammo + projState.hitWidth, ((int) projState.friction) + projState.maxAmmo, actorState.drawFrame, !actorState.facingLeft, actorState.drawScale)) {
                            this.game.game.raidScene.unitManager.applyHitEffect(projState, i, projState.gravity + projState.ammo + projState.hitWidth, projState.friction + projState.maxAmmo);
                            if (projState.resetCount > 1) {
                                ActorPhysics.addHistory(actorState, projIndex);
                            }
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /* Sweeps 8 points back along the last step of the flight for collision against the thieves */
    private void tryHitEnemies(StageState projState, int projIndex) {
        // Type-7 thief hit test. A thief is skipped while its counter is above 0 or its health[0]
        // is 0 or less. The 8-point sweep matches tryHitWithSweep, and the first contact knocks
        // the thief back and ends its sweep.
        for (int i = 0; i < this.game.game.raidPopup.controller.count; i++) {
            Thief thief = this.game.game.raidPopup.controller.pool[i];
            if (thief.counter <= 0 && !(thief.health[0] <= 0.0f)) {
                for (int j = 0; j < 8; j++) {
                    float segmentX = projState.gravity - ((projState.offsetX * j) / 8.0f);
                    float segmentY = projState.friction - ((projState.offsetY * j) / 8.0f);
                    // Type-2 thieves are tested with checkTextFit against thiefEffect at their
                    // current frame; other types use EffectRenderer.hitTest on their own image,
                    // passing flying.
                    boolean hit = (thief.type == 2) ? this.renderer.checkTextFit(ThiefManager.thiefEffect, (int) thief.x, (int) (GameConfig.screenHeight + thief.y), (int) segmentX, (int) segmentY, (int) thief.frame, true, 1.0f) : EffectRenderer.hitTest(ThiefManager.thiefImages[thief.type], 0, (int) thief.x, (int) (GameConfig.screenHeight + thief.y), (int) segmentX, (int) segmentY, thief.flying);
                    if (hit) {
                        projState.over = true;
                        if (thief.type == 2) {
                            // Type 2 gains 3.0 plus a tenth of nextRandom(20) in extra. Other
                            // types gain 8.0 plus a tenth of nextRandom(70), doubled when dir is
                            // already non-zero; dir then drops by 5 plus a tenth of
                            // nextRandom(10), and flying thieves have their animSpeed cut to a
                            // third.
                            thief.extra += 3.0f + (GameUtils.nextRandom(20) * 0.1f);
                        } else {
                            thief.extra += 8.0f + (GameUtils.nextRandom(70) * 0.1f);
                            if (thief.dir != 0.0f) {
                                thief.extra *= 2.0f;
                            }
                            thief.dir -= 5.0f + (GameUtils.nextRandom(10) * 0.1f);
                            if (thief.flying) {
                                thief.animSpeed /= 3.0f;
                            }
                        }
                        this.game.game.raidPopup.controller.applyDamage(thief, projState.speed);
                        this.game.board.spawnEffect(3, projState.gravity, projState.friction, projState.volume, 0);
                        // counter 1 blocks further hits on this thief until removeProjectile
                        // resets the counters in scene 40.
                        thief.counter = 1;
                        j = 8;
                    }
                }
            }
        }
    }

    /* Advances a single projectile by one step; returns true once it is finished */
    private boolean updateProjectile(int projIndex) {
        // Returns true when the shot should be removed, and updateAll then deletes it. Each case
        // both moves the shot and runs the hit test for its type.
        StageState projState = this.projectiles[projIndex];
        // Straight shots move 5 per step, plus 1 per extra pierce for type 0 and 2.5 per extra
        // pierce for types 6 and 8: resetCount 3 gives 7 or 10.
        float projSpeed = 5.0f;
        switch (projState.level) {
            case 0:
                if (projState.resetCount > 1) {
                    projSpeed = 5.0f + ((float) (projState.resetCount - 1)) * 1.0f;
                }
                if (projState.paused) {
                    projState.gravity -= projSpeed;
                    // Shots that leave the field (x < -50, or x beyond fieldWidth + 150) are
                    // removed without any further hit test.
                    if (projState.gravity < -50.0f) {
                        return true;
                    }
                } else {
                    projState.gravity += projSpeed;
                    if (projState.gravity > this.fieldWidth + 150) {
                        return true;
                    }
                }
                // Each hit uses up one pierce. resetCount 0 or 1 ends the shot at its first hit,
                // and resetCount 3 ends it at the third.
                if (tryHitBattler(projState, projIndex)) {
                    projState.resetCount--;
                    if (projState.resetCount <= 0) {
                        return true;
                    }
                    break;
                }
                break;
            case 1:
                // The sweep runs before the move, so its 8 probes cover the step just taken.
                tryHitWithSweep(projState, projIndex);
                projState.gravity += projState.offsetX;
                projState.friction += projState.offsetY;
                // In mode 2, board.setSubState is called the first time the arrow is at x ≥
                // fieldWidth - 212 and y ≤ 452; cleared limits this to once per arrow.
                if (BattleController.mode == 2 && projState.gravity >= this.fieldWidth - 212 && projState.friction <= 452.0f && !projState.cleared) {
                    this.game.board.setSubState(1, projState.speed);
                    projState.cleared = true;
                }
                // Reaching screenHeight + 10 ends the arrow, after its landing effects and
                // scoring.
                if (projState.friction >= GameConfig.screenHeight + 10) {
                    float tilt2;
                    // The landing effect's angle is adjusted by tilt: volume 30 gives +6.67 and
                    // volume 60 gives -6.67.
                    if (projState.volume < 45.0f) {
                        tilt2 = 10.0f * projState.volume / 45.0f;
                    } else {
                        tilt2 = -10.0f * projState.volume / 90.0f;
                    }
                    this.game.board.spawnEffect(2, projState.gravity, projState.friction, projState.volume + tilt2, projState.combo);
                    if (projState.combo == 1 || projState.combo == 4) {
                        this.game.board.addDrop(0, projState.gravity, GameConfig.screenHeight, projState.speed / 2.0f);
                    }
                    if (GameView.playerInfo.selectedIndex == 2 && projState.frameIndex > 0) {
                        this.game.updateSlots(5, (float) projState.frameIndex);
                    }
                    if (!projState.over) {
                        this.game.updateSlots(18, 1.0f);
                    }
                    // slotX sums hits over all arrows, and slotY keeps the highest hit count of
                    // any single arrow.
                    this.game.slotX += projState.frameIndex;
                    if (projState.frameIndex >= this.game.slotY) {
                        this.game.slotY = projState.frameIndex;
                    }
                    // Two or more hits in one flight raise velocityX by 50%, 100%, 150% or, from
                    // five hits on, 200%, each level with its own effect, slot update and sound.
                    // velocityX 100 with three hits becomes 200 before it is added to the score.
                    if (projState.frameIndex >= 2) {
                        switch (projState.frameIndex) {
                            case 2:
                                projState.velocityX += projState.velocityX * 0.5f;
                                this.game.board.addEffect(1, projState.firstHitX, 350.0f, 0);
                                this.game.updateSlots(9, 1.0f);
                                Sound.PlayEffSnd(61);
                                break;
                            case 3:
                                projState.velocityX += projState.velocityX * 1.0f;
                                this.game.board.addEffect(2, projState.firstHitX, 350.0f, 0);
                                this.game.updateSlots(10, 1.0f);
                                Sound.PlayEffSnd(62);
                                break;
                            case 4:
                                projState.velocityX += projState.velocityX * 1.5f;
                                this.game.board.addEffect(3, projState.firstHitX, 350.0f, 0);
                                this.game.updateSlots(11, 1.0f);
                                Sound.PlayEffSnd(63);
                                break;
                            default:
                                projState.velocityX += projState.velocityX * 2.0f;
                                this.game.board.addEffect(4, projState.firstHitX, 350.0f, 0);
                                this.game.updateSlots(12, 1.0f);
                                GameView.addAchievementProgress(13, 1);
                                Sound.PlayEffSnd(64);
                                break;
                        }
                        // One extra addShot for each hit beyond the first, all placed at
                        // firstHitX.
                        for (int i3 = 0; i3 < projState.frameIndex - 1; i3++) {
                            this.game.board.addShot(4, projState.firstHitX, GameConfig.screenHeight, this.game.spinner.dropValue, -1);
                        }
                    }
                    this.game.addScore(projState.velocityX);
                    BattleController battleController = this.game;
                    battleController.resultCount = (int) (battleController.resultCount + projState.velocityX);
                    return true;
                }
                break;
            case 2:
                // Heavy flight: volume turns by spin and is kept under 360 by %, while spin grows
                // by 0.2 per step. offsetY grows by 0.8 per step, the same fall rate fire used to
                // size the arc.
                projState.volume = (projState.volume + projState.spin) % 360.0f;
                projState.spin += 0.2f;
                projState.gravity += projState.offsetX;
                projState.friction += projState.offsetY;
                projState.offsetY += 0.8f;
                if (projState.offsetY > 0.0f && projState.friction >= 0.0f) {
                    if (projState.paused) {
                        this.game.updateSlots(17, -1.0f);
                        this.game.handleSpecialHit(ActorPhysics.scaleByModifier(-1, -1.0f, projState.speed));
                        BattleController.shakeAmount += 40.0f;
                        projState.gravity += 82.0f;
                        projState.friction = 0.0f;
                        // On impact the shot turns into TYPE_FAST with maxHealth 266 in the same
                        // slot, so case 3 then plays frames 266 to 331 (66 steps) before removal.
                        // Paused shots strike through handleSpecialHit and spinner.shockwave; the
                        // others add war progress and hit warScene.army, and the two shift x by
                        // different amounts (82 versus 30).
                        projState.level = TYPE_FAST;
                        projState.maxHealth = 266;
                        this.game.spinner.shockwave(projState.paused, projState.gravity, projState.spin, -1, projState.speed, 110.0f, 3);
                    } else {
                        float damageVariable = ActorPhysics.scaleByModifier(-1, -1.0f, projState.speed);
                        this.game.game.warScene.addProgress(damageVariable);
                        BattleController.shakeAmount += 40.0f;
                        projState.gravity += 30.0f;
                        projState.friction = 0.0f;
                        this.game.game.warScene.fleet.addEffect(8, projState.gravity, GameConfig.screenHeight - 100, (int) damageVariable);
                        projState.level = TYPE_FAST;
                        projState.maxHealth = 266;
                        this.game.game.warScene.army.hitUnitsInArea(projState.paused, projState.gravity, projState.spin, -1, projState.speed, 110.0f, 3);
                    }
                    Sound.PlayEffSnd(45);
                    break;
                }
                break;
            case 3:
                projState.maxHealth++;
                if (projState.maxHealth >= 332) {
                    return true;
                }
                break;
            case 4:
                // Area shots are hit-tested before they move. Reaching the ground clamps friction
                // to 0, spawns the impact effect and ends the shot.
                tryHitGround(projState, projIndex);
                projState.gravity += projState.offsetX;
                projState.friction += projState.offsetY;
                if (projState.friction >= 0.0f) {
                    projState.friction = 0.0f;
                    this.game.board.spawnEffect(4, projState.gravity, projState.friction + GameConfig.screenHeight, projState.volume, 0);
                    return true;
                }
                break;
            case 5:
                // Splash shots stop hit-testing after their first hit, because over is then set. A
                // shot with timeLeft 0 ends at that hit; one with timeLeft above 0 flies on and,
                // on landing, spawns a drop worth timeLeft.
                if (!projState.over && tryHitNearby(projState, projIndex)) {
                    if (!(projState.timeLeft > 0.0f)) {
                        return true;
                    }
                    projState.over = true;
                }
                projState.gravity += projState.offsetX;
                projState.friction += projState.offsetY;
                if (projState.friction >= 0.0f) {
                    if (projState.timeLeft > 0.0f) {
                        this.game.board.addDrop(1, projState.gravity, GameConfig.screenHeight, projState.timeLeft);
                    }
                    return true;
                }
                break;
            case 6:
                // Moves in a straight line like type 0, but gains more speed per pierce and is
                // tested against pvpBattle.spawner by tryHitTraps.
                if (projState.resetCount > 1) {
                    projSpeed = 5.0f + (2.5f * ((float) (projState.resetCount - 1)));
                }
                if (projState.paused) {
                    projState.gravity -= projSpeed;
                    if (projState.gravity < -50.0f) {
                        return true;
                    }
                } else {
                    projState.gravity += projSpeed;
                    if (projState.gravity > this.fieldWidth + 150) {
                        return true;
                    }
                }
                if (tryHitTraps(projState, projIndex)) {
                    projState.resetCount--;
                    if (projState.resetCount <= 0) {
                        return true;
                    }
                    break;
                }
                break;
            case 7:
                // Thief arrows: if the arrow lands with over still false, the raid popup's
                // comboCount is reset to 0 and comboHash is recomputed from it through
                // NativeUtils.Net_Encode.
                tryHitEnemies(projState, projIndex);
                projState.gravity += projState.offsetX;
                projState.friction += projState.offsetY;
                if (projState.friction >= GameConfig.screenHeight + 10) {
                    float tilt4;
                    if (projState.volume < 45.0f) {
                        tilt4 = 10.0f * projState.volume / 45.0f;
                    } else {
                        tilt4 = -10.0f * projState.volume / 90.0f;
                    }
                    this.game.board.spawnEffect(2, projState.gravity, projState.friction, projState.volume + tilt4, projState.combo);
                    if (!projState.over) {
                        this.game.game.raidPopup.board.comboCount = 0;
                        this.game.game.raidPopup.comboHash = NativeUtils.Net_Encode(this.game.game.raidPopup.board.comboCount);
                    }
                    return true;
                }
                break;
            case 8:
                if (projState.resetCount > 1) {
                    projSpeed = 5.0f + (2.5f * ((float) (projState.resetCount - 1)));
                }
                if (projState.paused) {
                    projState.gravity -= projSpeed;
                    if (projState.gravity < -50.0f) {
                        return true;
                    }
                } else {
                    projState.gravity += projSpeed;
                    if (projState.gravity > this.fieldWidth + 150) {
                        return true;
                    }
                }
                // Type 8 tests the raid base and then the raid units through tryHitBuilding, with
                // the same pierce counting as types 0 and 6.
                if (tryHitBuilding(projState, projIndex)) {
                    projState.resetCount--;
                    if (projState.resetCount <= 0) {
                        return true;
                    }
                    break;
                }
                break;
            case 9:
                // Type-9 arrows: landing resets the combo the same way as type 7. For combo 1 or 4
                // it also spawns a raid battlefield effect carrying half the speed.
                tryHitTerrain(projState, projIndex);
                projState.gravity += projState.offsetX;
                projState.friction += projState.offsetY;
                if (projState.friction >= GameConfig.screenHeight + 10) {
                    float tilt3;
                    if (projState.volume < 45.0f) {
                        tilt3 = 10.0f * projState.volume / 45.0f;
                    } else {
                        tilt3 = -10.0f * projState.volume / 90.0f;
                    }
                    this.game.board.spawnEffect(2, projState.gravity, projState.friction, projState.volume + tilt3, projState.combo);
                    if (projState.combo == 1 || projState.combo == 4) {
                        this.game.game.raidScene.battleField.spawnEffect(0, projState.gravity, GameConfig.screenHeight, (int) (projState.speed / 2.0f), -1);
                    }
                    if (!projState.over) {
                        this.game.game.raidPopup.board.comboCount = 0;
                        this.game.game.raidPopup.comboHash = NativeUtils.Net_Encode(this.game.game.raidPopup.board.comboCount);
                    }
                    return true;
                }
                break;
            case 10:
                tryHitWithSweep(projState, projIndex);
                projState.gravity += projState.offsetX;
                projState.friction += projState.offsetY;
                if (projState.friction >= (GameConfig.screenHeight + 10)) {
                    if (projState.volume < 135.0f) {
                        float x = projState.volume;
                    } else {
                        float angle = projState.volume;
                    }
                    // Cannon landings turn the effect by 180 degrees plus an offset of -3 plus a
                    // tenth of nextRandom(61).
                    float landOffset = -3.0f + (0.1f * GameUtils.nextRandom(61));
                    this.game.board.spawnEffect(2, projState.gravity, projState.friction, projState.volume + landOffset + 180.0f, projState.combo);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /* Iterates over all in-flight projectiles, removing the ones that finished this step */
    public void updateAll() {
        int i = 0;
        // projectileCount is re-read on every pass because removal lowers it while the loop runs.
        while (i < this.projectileCount) {
            if (updateProjectile(i)) {
                // Type-6 shots record their hits in pvpBattle.spawner's histories, so
                // removeTrapProjectile renumbers those instead of the scene's.
                if (this.projectiles[i].level == 6) {
                    removeTrapProjectile(i);
                } else {
                    removeProjectile(i);
                }
                // Removal shifted the next projectile into slot i, so i-- makes the loop visit
                // that slot again and update it in this same pass.
                i--;
            }
            i++;
        }
    }
}
