package com.landetix.sd3.battle;

/**
 * One entry of the battle screen's effect, drop, shot and card lists (BattleField) and of the
 * mode screens' bullet and effect lists. The lists remove an entry by shifting the later ones
 * down with copyFrom, so every field is copied there.
 */
public class Effect {
    public int kind;            // effect/drop kind, picks the drawing
    public int state;           // shot phase (0 fall, 1 bob, 2 fly ...)
    public float x;
    public float y;
    public float scale;
    public float alpha;
    public float angle;         // degrees
    public int timer;           // frames in the current phase
    public float vx;            // per-frame motion
    public float vy;
    public float velocityX;     // size or motion spread over timer frames
    public float velocityY;
    public float speed;
    public float spawnParam;    // a drop's argument, passed on when it lands
    public float targetAngle;   // heading a shot turns toward
    public int spread;          // random turn budget, lowered by 100 per retarget
    public int amount;          // value a shot carries (gauge points)
    public int spriteIndex;     // frame of the sheet
    public int chainIndex;      // chain the shot came from, -1 none
    public int index;           // card frame
    public int spin;            // degrees added to angle per frame

    /** Copies every field of src into dst. */
    public static void copyFrom(Effect dst, Effect src) {
        dst.kind = src.kind;
        dst.state = src.state;
        dst.x = src.x;
        dst.y = src.y;
        dst.scale = src.scale;
        dst.alpha = src.alpha;
        dst.angle = src.angle;
        dst.timer = src.timer;
        dst.vx = src.vx;
        dst.vy = src.vy;
        dst.velocityX = src.velocityX;
        dst.velocityY = src.velocityY;
        dst.speed = src.speed;
        dst.spawnParam = src.spawnParam;
        dst.targetAngle = src.targetAngle;
        dst.spread = src.spread;
        dst.amount = src.amount;
        dst.spriteIndex = src.spriteIndex;
        dst.chainIndex = src.chainIndex;
        dst.index = src.index;
        dst.spin = src.spin;
    }

    public static void copy(Effect dst, Effect src) {
        copyFrom(dst, src);
    }
}
