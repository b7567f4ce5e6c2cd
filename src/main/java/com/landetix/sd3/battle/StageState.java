package com.landetix.sd3.battle;

/**
 * 전투 상태 데이터
 */
public class StageState {
    /**
     * Fields keep Java defaults of zero and false until assigned.
     */
    int level;
    public boolean paused;
    public boolean muted;
    public int score;
    public float speed;
    float gravity;
    float friction;
    int health;
    int maxHealth;
    int ammo;
    int maxAmmo;
    public float volume;
    float offsetX;
    float offsetY;
    float scaleX;
    float scaleY;
    int frameIndex;
    float rotation;
    public float zoom;
    public int lives;
    public float elapsed;
    float velocityX;
    float velocityY;
    public int combo;
    boolean won;
    boolean over;
    public int coins;
    boolean cleared;
    public int stars;
    float timeLeft;
    public boolean shielded;
    public int kills;
    public int wave;
    int resetCount;
    int bonus;
    public int highScore;
    public int lastScore;
    public int multiplier;
    public int tileCount;
    public int enemyCount;
    public int pickupCount;
    public int hitCount;
    public int missCount;
    public int lastHit;
    public int hitWidth;
    // Frames of freeze, stun and slow a hit applies (coins holds the slow frames).
    public int procDuration;
    public int effectDuration;
    float firstHitX;
    float spin;
    public int slotTotal;
    // Index of the firing unit in UnitManager.units, or -1; removeUnit renumbers it.
    public int ownerIndex = -1;
    int critDamage;
    public int slowChance;
    float damageDealt;

    /** 상태 복사 */
    public static void copyFrom(StageState dst, StageState src) {
        // This copies all 54 fields one by one. A field added to the class must also be added
        // here, or a copy keeps the destination's old value for it. Neither argument may be null,
        // and dst may be the same object as src.
        dst.level = src.level;
        dst.paused = src.paused;
        dst.muted = src.muted;
        dst.score = src.score;
        dst.speed = src.speed;
        dst.gravity = src.gravity;
        dst.friction = src.friction;
        dst.health = src.health;
        dst.maxHealth = src.maxHealth;
        dst.ammo = src.ammo;
        dst.maxAmmo = src.maxAmmo;
        dst.volume = src.volume;
        dst.offsetX = src.offsetX;
        dst.offsetY = src.offsetY;
        dst.scaleX = src.scaleX;
        dst.scaleY = src.scaleY;
        dst.frameIndex = src.frameIndex;
        dst.rotation = src.rotation;
        dst.zoom = src.zoom;
        dst.lives = src.lives;
        dst.elapsed = src.elapsed;
        dst.velocityX = src.velocityX;
        dst.velocityY = src.velocityY;
        dst.combo = src.combo;
        dst.won = src.won;
        dst.over = src.over;
        dst.coins = src.coins;
        dst.cleared = src.cleared;
        dst.stars = src.stars;
        dst.timeLeft = src.timeLeft;
        dst.shielded = src.shielded;
        dst.kills = src.kills;
        dst.wave = src.wave;
        dst.resetCount = src.resetCount;
        dst.bonus = src.bonus;
        dst.highScore = src.highScore;
        dst.lastScore = src.lastScore;
        dst.multiplier = src.multiplier;
        dst.tileCount = src.tileCount;
        dst.enemyCount = src.enemyCount;
        dst.pickupCount = src.pickupCount;
        dst.hitCount = src.hitCount;
        dst.missCount = src.missCount;
        dst.lastHit = src.lastHit;
        dst.hitWidth = src.hitWidth;
        dst.procDuration = src.procDuration;
        dst.effectDuration = src.effectDuration;
        dst.firstHitX = src.firstHitX;
        dst.spin = src.spin;
        dst.slotTotal = src.slotTotal;
        dst.ownerIndex = src.ownerIndex;
        dst.critDamage = src.critDamage;
        dst.slowChance = src.slowChance;
        dst.damageDealt = src.damageDealt;
    }
}
