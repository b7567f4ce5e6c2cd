/*
 * Mutable per-actor battle record holding position, speed and knockback, animation frames, status
 * timers, label text and a long list of combat stats, with no logic beyond construction and
 * copying. ActorPhysics reads and writes these fields directly, including the package-private
 * animation and patrol fields. copy overwrites one record with another field by field, copying
 * array contents into the destination's own arrays.
 */
package com.landetix.sd3.battle;

public class ActorState {

    /**
     * Sets the movement sign in ActorPhysics. Left-facing actors move toward lower posX and are
     * held at or above minPos; right-facing ones are held at or below maxPos.
     */
    public boolean facingLeft;
    /**
     * Makes nextEvent and peekEvent read unitSlots and unitCounts instead of soldierSlots and
     * soldierCounts, and makes every group check in ActorPhysics return false.
     */
    public boolean isEnemy;
    public int unitId;
    public int kind;
    public int level;
    public int grade;
    public int classType;
    public int weaponType;
    public int armorType;
    public float attackPower;
    public int defensePower;
    public int team;
    /**
     * Compared with literal codes in ActorPhysics. States 3 and 4 drop out of updateBounds and
     * isActive, state 7 also drops out of isActive, state 1 lets stepPosition accelerate, and
     * state 5 blocks pushes and is reset to 0 by setStun.
     */
    public int state;
    /**
     * Row into the per-sheet event tables and counts, so it must be in range for whichever table
     * the actor reads.
     */
    public int sheetIndex;
    public int unitType;
    public int targetIndex;
    public int prevState;
    public float scale;
    public int frame;
    /**
     * Fractional animation clock. advanceFrame keeps it within [frameStart, frameEnd], and
     * nextEvent and nextReadyIndex compare it with event frames.
     */
    public float frameTime;
    public int frameStart;
    public int frameEnd;
    /**
     * Wraps to 0 at 90 in advanceFrame.
     */
    public int tick;
    /**
     * Signed in stepPosition, where negative means sliding backward; applyMotion only grows it
     * toward maxSpeed.
     */
    public float speed;
    public float maxSpeed;
    /**
     * Positive pushes backward and decays linearly; negative is a wall rebound that moves the
     * other way and decays by ratio. addPushForce caps it at 30.
     */
    public float knockback;

    public int weight;
    /**
     * Percent of push and clampSpeed force absorbed; at 100 nothing gets through.
     */
    public float resist;
    public int comboCount;
    public float jumpSpeed;
    public float gravity;
    public float jumpHeight;
    /**
     * Cursor shared by nextEvent and nextReadyIndex; ActorPhysics only ever advances it.
     */
    public int eventIndex;
    public int hitCount;
    public float hitTimer;
    public int skillId;
    public int[] slots = new int[3];
    public int skillTimer;
    public float alpha;
    public int colorIndex;
    public float shadowScale;
    /**
     * Horizontal position in pixels; ActorPhysics keeps 50-pixel margins and counts values below 0
     * as inactive.
     */
    public float posX;
    public float height;
    public float rotation;
    public float stamina;
    public float damageTaken;
    public int deathTimer;
    public float[] offsets = new float[2];
    public int offsetMode;
    public float[] sizes = new float[2];
    public int sizeMode;
    /**
     * Filled length of history; addHistory stops at its 80 slots.
     */
    public int historyCount;
    public int[] history = new int[80];
    // [0] stagger time, [1] its progress
    public int[] stagger = new int[2];
    /**
     * Set rather than added by setStun and capped at 300. While it is positive, animation frames,
     * walking and ready events are held back.
     */
    public int stunTimer;
    public int effectId;
    public int effectFrame;
    public int effectX;
    public int effectY;
    public float effectScale;
    public int soundId;
    public int voiceId;
    public float[] drawOffset = new float[2];
    public String label;
    public int labelPos;
    public float labelTime;
    public int labelW;
    public int labelH;
    /**
     * -1 means no animation is running; startAnimation starts one only from that state.
     */
    public int animId;
    public int animFrame;
    public int animEnd;
    public float animSpeed;
    /**
     * Package-private, so only code in this package, such as startAnimation, can reset these.
     */
    float animOffsetX;
    float animOffsetY;
    int animCounter;
    float animScale;
    public int spawnCount;
    /**
     * Patrol state for stepDirect and resetTurn: legs left, direction (1 right, 0 left) and
     * distance left in the current leg.
     */
    int turnsLeft;
    int turnDir;
    float turnDistance;
    public int lane;
    public boolean visible;
    public float targetX;
    public float targetY;
    public int killCount;
    public int score;
    public boolean invincible;
    public float attackRate;
    public float defenseRate;
    /**
     * While positive, it doubles walking speed, blocks pushes, clampSpeed and setBoost, and
     * holdTimer can't start; tryStartHold only raises it.
     */
    public float boostTimer;
    /**
     * Positive values block pushes, clampSpeed and tryStartHold; tryStartHoldNeg accepts it only
     * at -150 or below.
     */
    public int holdTimer;
    /**
     * Any positive value halves applyMotion speed and cuts stepPosition acceleration to 2% per
     * call; setBoost only raises it.
     */
    public int boostLevel;
    public int exp;
    public int gold;
    public int rank;
    public int star;
    public int weaponId;
    public int armorId;
    public int accessoryId;
    public int mountId;
    public int troopCount;
    public int morale;
    public int leadership;
    public int strength;
    public int intellect;
    public int agility;
    public int luck;
    public int critChance;
    public int evasion;
    public int counterChance;
    public int pierce;
    /**
     * Thresholds below which setStun queues id 8 and addDamage queues id 9 instead of taking
     * effect.
     */
    public int minStunPower;
    public int minDamagePower;
    public int reviveCount;
    public int reviveTimer;
    /**
     * Count of live entries at the front of queue, at most 3.
     */
    public int queueCount;
    // Entries of {id, age}
    public int[][] queue;
    public int count;
    /**
     * Must be exactly 0 for stepPosition to restart a stopped actor.
     */
    public float posY;
    public int skillBonus;
    public int typeId;
    // [0] live skill countdown, [1] its full length
    public float[] skillGauge = new float[2];
    /**
     * Matched by the isTypeSix to isTypeNine checks, for non-enemy actors only.
     */
    public int groupType;
    public float drawScale;
    public float stateTimer;
    /**
     * Lowered by wall rebounds in applyMotion and by reduceStamina; when it is 0, a wall stops
     * knockback without a rebound.
     */
    public float velocityY;
    public int drawFrame;
    public int deckSlot;
    public float targetScale;
    public int index;
    public int shotIndex;
    public int attackDelay;
    public int lightningTimer;
    public int hitGlow;
    public int rangedDefense;
    public int flashTimer;
    public int spriteType;
    public int lightningCooldown;
    public int hitEvent;
    public int reviveAmount;
    public int splashDefense;
    public int layer;
    public boolean useAtlas;
    public int hpBarTimer;
    public int deathEvent;
    public int secondTimer;
    public int attackCount;
    public int power;
    public int textId;
    public int spread;
    public float attackSpeed;
    public int knockbackResist;
    public float velocityX;
    public float lightningDamage;
    public float lift;
    public boolean hasAttacked;
    public int armor;
    public int lightningChain;
    public int standFrame;
    public int critDamage;
    public int soundType;
    public float skillRate;
    public int chanceShield;
    public int chanceBerserk;
    public int chanceDoubleAttack;
    public int nearbyEnemies;
    public int skillFrame;
    public float ratio;
    public int bonusVsSoldier;
    public int bonusVsGeneral;
    public int chanceFreeze;
    public int chanceStun;
    public int chanceSlow;
    public float baseAttack;
    public int anchor;
    public int defense;
    public float extraRange;
    public int extraFlag;
    public int reservedBonus1;
    public int starFrame;
    public int slotJ;
    // Raid: ranged damage cut in whole percent (rangedDefense is in basis points)
    public int damageReduction;
    public int slotH;

    /**
     * queue gets 5 rows; addQueued fills at most 3, and copy transfers all 5.
     */
    public ActorState() {
        queue = new int[5][2];
    }

    /**
     * Overwrites every field of dst from src. Arrays are copied element by element into dst's own
     * arrays, so those must already be allocated, as the field initializers and constructor do.
     * Later writes to one record's arrays don't reach the other, while label shares the same
     * String reference.
     */
    public static void copy(ActorState dst, ActorState src) {
        dst.facingLeft = src.facingLeft;
        dst.isEnemy = src.isEnemy;
        dst.unitId = src.unitId;
        dst.kind = src.kind;
        dst.level = src.level;
        dst.grade = src.grade;
        dst.classType = src.classType;
        dst.weaponType = src.weaponType;
        dst.armorType = src.armorType;
        dst.attackPower = src.attackPower;
        dst.defensePower = src.defensePower;
        dst.team = src.team;
        dst.state = src.state;
        dst.sheetIndex = src.sheetIndex;
        dst.unitType = src.unitType;
        dst.targetIndex = src.targetIndex;
        dst.prevState = src.prevState;
        dst.scale = src.scale;
        dst.frame = src.frame;
        dst.frameTime = src.frameTime;
        dst.frameStart = src.frameStart;
        dst.frameEnd = src.frameEnd;
        dst.tick = src.tick;
        dst.speed = src.speed;
        dst.maxSpeed = src.maxSpeed;
        dst.knockback = src.knockback;
        dst.weight = src.weight;
        dst.resist = src.resist;
        dst.comboCount = src.comboCount;
        dst.jumpSpeed = src.jumpSpeed;
        dst.gravity = src.gravity;
        dst.jumpHeight = src.jumpHeight;
        dst.eventIndex = src.eventIndex;
        dst.hitCount = src.hitCount;
        dst.hitTimer = src.hitTimer;
        dst.skillId = src.skillId;
        for (int idx = 0; idx < 3; idx++) {
            dst.slots[idx] = src.slots[idx];
        }
        dst.skillTimer = src.skillTimer;
        dst.alpha = src.alpha;
        dst.colorIndex = src.colorIndex;
        dst.shadowScale = src.shadowScale;
        dst.posX = src.posX;
        dst.height = src.height;
        dst.rotation = src.rotation;
        dst.stamina = src.stamina;
        dst.damageTaken = src.damageTaken;
        dst.deathTimer = src.deathTimer;
        dst.offsets[0] = src.offsets[0];
        dst.offsets[1] = src.offsets[1];
        dst.offsetMode = src.offsetMode;
        dst.sizes[0] = src.sizes[0];
        dst.sizes[1] = src.sizes[1];
        dst.sizeMode = src.sizeMode;
        dst.historyCount = src.historyCount;
        // Bounded by dst.history.length, so src.history must be at least as long; both are 80 from
        // the field initializer.
        for (int idx = 0; idx < dst.history.length; idx++) {
            dst.history[idx] = src.history[idx];
        }
        dst.stagger[0] = src.stagger[0];
        dst.stagger[1] = src.stagger[1];
        dst.stunTimer = src.stunTimer;
        dst.effectId = src.effectId;
        dst.effectFrame = src.effectFrame;
        dst.effectX = src.effectX;
        dst.effectY = src.effectY;
        dst.effectScale = src.effectScale;
        dst.soundId = src.soundId;
        dst.voiceId = src.voiceId;
        dst.drawOffset[0] = src.drawOffset[0];
        dst.drawOffset[1] = src.drawOffset[1];
        dst.label = src.label;
        dst.labelPos = src.labelPos;
        dst.labelTime = src.labelTime;
        dst.labelW = src.labelW;
        dst.labelH = src.labelH;
        dst.animId = src.animId;
        dst.animFrame = src.animFrame;
        dst.animEnd = src.animEnd;
        dst.animSpeed = src.animSpeed;
        dst.animOffsetX = src.animOffsetX;
        dst.animOffsetY = src.animOffsetY;
        dst.animCounter = src.animCounter;
        dst.animScale = src.animScale;
        dst.spawnCount = src.spawnCount;
        dst.turnsLeft = src.turnsLeft;
        dst.turnDir = src.turnDir;
        dst.turnDistance = src.turnDistance;
        dst.lane = src.lane;
        dst.visible = src.visible;
        dst.targetX = src.targetX;
        dst.targetY = src.targetY;
        dst.killCount = src.killCount;
        dst.score = src.score;
        dst.invincible = src.invincible;
        dst.attackRate = src.attackRate;
        dst.defenseRate = src.defenseRate;
        dst.boostTimer = src.boostTimer;
        dst.holdTimer = src.holdTimer;
        dst.boostLevel = src.boostLevel;
        dst.exp = src.exp;
        dst.gold = src.gold;
        dst.rank = src.rank;
        dst.star = src.star;
        dst.weaponId = src.weaponId;
        dst.armorId = src.armorId;
        dst.accessoryId = src.accessoryId;
        dst.mountId = src.mountId;
        dst.troopCount = src.troopCount;
        dst.morale = src.morale;
        dst.leadership = src.leadership;
        dst.strength = src.strength;
        dst.intellect = src.intellect;
        dst.agility = src.agility;
        dst.luck = src.luck;
        dst.critChance = src.critChance;
        dst.evasion = src.evasion;
        dst.counterChance = src.counterChance;
        dst.pierce = src.pierce;
        dst.minStunPower = src.minStunPower;
        dst.minDamagePower = src.minDamagePower;
        dst.reviveCount = src.reviveCount;
        dst.reviveTimer = src.reviveTimer;
        dst.queueCount = src.queueCount;
        dst.count = src.count;
        dst.posY = src.posY;
        dst.skillBonus = src.skillBonus;
        dst.typeId = src.typeId;
        dst.skillGauge[0] = src.skillGauge[0];
        dst.skillGauge[1] = src.skillGauge[1];
        dst.groupType = src.groupType;
        dst.drawScale = src.drawScale;
        dst.stateTimer = src.stateTimer;
        dst.velocityY = src.velocityY;
        dst.drawFrame = src.drawFrame;
        dst.deckSlot = src.deckSlot;
        dst.targetScale = src.targetScale;
        dst.index = src.index;
        dst.shotIndex = src.shotIndex;
        dst.attackDelay = src.attackDelay;
        dst.lightningTimer = src.lightningTimer;
        dst.hitGlow = src.hitGlow;
        dst.rangedDefense = src.rangedDefense;
        dst.flashTimer = src.flashTimer;
        dst.spriteType = src.spriteType;
        dst.lightningCooldown = src.lightningCooldown;
        dst.hitEvent = src.hitEvent;
        dst.reviveAmount = src.reviveAmount;
        dst.splashDefense = src.splashDefense;
        dst.layer = src.layer;
        dst.useAtlas = src.useAtlas;
        dst.hpBarTimer = src.hpBarTimer;
        dst.deathEvent = src.deathEvent;
        dst.secondTimer = src.secondTimer;
        dst.attackCount = src.attackCount;
        dst.power = src.power;
        dst.textId = src.textId;
        dst.spread = src.spread;
        dst.attackSpeed = src.attackSpeed;
        dst.knockbackResist = src.knockbackResist;
        dst.velocityX = src.velocityX;
        dst.lightningDamage = src.lightningDamage;
        dst.lift = src.lift;
        dst.hasAttacked = src.hasAttacked;
        dst.armor = src.armor;
        dst.lightningChain = src.lightningChain;
        dst.standFrame = src.standFrame;
        dst.critDamage = src.critDamage;
        dst.soundType = src.soundType;
        dst.skillRate = src.skillRate;
        dst.chanceShield = src.chanceShield;
        dst.chanceBerserk = src.chanceBerserk;
        dst.chanceDoubleAttack = src.chanceDoubleAttack;
        dst.nearbyEnemies = src.nearbyEnemies;
        dst.skillFrame = src.skillFrame;
        dst.ratio = src.ratio;
        dst.bonusVsSoldier = src.bonusVsSoldier;
        dst.bonusVsGeneral = src.bonusVsGeneral;
        dst.chanceFreeze = src.chanceFreeze;
        dst.chanceStun = src.chanceStun;
        dst.chanceSlow = src.chanceSlow;
        dst.baseAttack = src.baseAttack;
        dst.anchor = src.anchor;
        dst.defense = src.defense;
        dst.extraRange = src.extraRange;
        dst.extraFlag = src.extraFlag;
        dst.reservedBonus1 = src.reservedBonus1;
        dst.starFrame = src.starFrame;
        dst.slotJ = src.slotJ;
        dst.damageReduction = src.damageReduction;
        dst.slotH = src.slotH;
        // All 5 rows are copied, including rows beyond queueCount.
        for (int idx = 0; idx < 5; idx++) {
            dst.queue[idx][0] = src.queue[idx][0];
            dst.queue[idx][1] = src.queue[idx][1];
        }
    }
}
