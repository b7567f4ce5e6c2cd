package com.landetix.sd3.battle;

import android.opengl.GLES11;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;

public class BattleField {
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_HOLD = 2;
    public static final int STATE_FULL = 3;
    Animation smokeAnim;
    public TextureAtlas[] sprites;
    public int effectCount2;
    Effect[] effects;
    public int hoveredIndex;
    private float prevChainY;
    public int[] chainCounts;
    private int[][][] chainData;
    private int[] queue;
    public int enemyCount;
    Animation smokeAnimAlt;
    public TextureAtlas altSprites;
    public Effect[] enemies;
    private int listCount;
    private float[] popup;
    private float aimX;
    private float aimY;
    TextureAtlas frameSprite;
    int screenWidth;
    BattleController game;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;
    int dropCount;
    Effect[] drops;
    GlRenderer renderer;

    public void addChain(int enemyIdx, int value, boolean isHold, int row, int col) {
        // There are two lists, 0 for normal and 1 for hold, each with five entries; calls beyond
        // that are dropped. Each entry holds enemyIdx, value, a field starting at 0, row and col.
        if (chainCounts[isHold ? 1 : 0] >= 5) return;
        chainData[isHold ? 1 : 0][chainCounts[isHold ? 1 : 0]][0] = enemyIdx;
        chainData[isHold ? 1 : 0][chainCounts[isHold ? 1 : 0]][1] = value;
        chainData[isHold ? 1 : 0][chainCounts[isHold ? 1 : 0]][2] = 0;
        chainData[isHold ? 1 : 0][chainCounts[isHold ? 1 : 0]][3] = row;
        chainData[isHold ? 1 : 0][chainCounts[isHold ? 1 : 0]][4] = col;
        ++chainCounts[isHold ? 1 : 0];
    }

    public void addEffect(int type, float x, float y, int spriteIndex) {
        // effects must hold at least 50 entries; at 50 the call does nothing.
        if (this.effectCount2 >= 50) return;
        Effect eff = this.effects[this.effectCount2];
        eff.kind = type;
        eff.x = x;
        eff.y = y;
        eff.scale = 1.0f;
        switch (type) {
            case 0: {
                // updateEffect moves kind 0 in steps of one seventh of frame 25's size.
                eff.velocityX = this.sprites[0].frames[25].width / 7.0f;
                eff.velocityY = this.sprites[0].frames[25].height / 7.0f;
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                eff.angle = 0.0f;
                eff.scale = 1.8f;
                // Kinds 1 to 4 map to overlay frames 38 to 41, which drawEffect draws over the
                // rotated frame 37.
                eff.spriteIndex = 37 + type;
                // Keeps the effect at least 100 px from the right edge.
                if (eff.x >= this.screenWidth - 100) {
                    eff.x = this.screenWidth - 100;
                }
                break;
            }
            case 5: {
                // Returning here skips the increment of effectCount2, so nothing is added and the
                // next call reuses the slot.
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
     * Shifts later effects down one place by copying, keeping their order and the array's own
     * objects. index must be below effectCount2, and every later index drops by one.
     */
    public void removeEffect(int index) {
        for (int i = index; i < this.effectCount2 - 1; ++i) {
            Effect.copyFrom(effects[i], effects[i + 1]);
        }
        --this.effectCount2;
    }

    public void drawEffect(int index) {
        Effect eff = this.effects[index];
        switch (eff.kind) {
            case 0: {
                this.renderer.drawSprite(this.sprites[0], 25, eff.x, eff.y);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                this.renderer.drawSpriteRotated(this.sprites[0], 37, eff.x, eff.y, eff.angle, eff.scale);
                // Centers the overlay on (x, y) at 1.2 times the effect scale. For example, a 40
                // px wide frame at scale 1.8 is offset 43.2 px left.
                float f1 = eff.x - this.sprites[0].frames[eff.spriteIndex].width * eff.scale / 2.0f * 1.2f;
                float f2 = eff.y - this.sprites[0].frames[eff.spriteIndex].height * eff.scale / 2.0f * 1.2f;
                this.renderer.drawSpriteScaled(this.sprites[0], eff.spriteIndex, f1, f2, 1.2f * eff.scale);
                break;
            }
            case 5: {
                if (eff.timer > 30) {
                    // updateEffect removes these at timer 40, so timers 31 to 39 give alpha 0.9
                    // down to 0.1. The tint is reset only when it was changed.
                    float alpha = 1.0f - (eff.timer - 30) * 0.1f;
                    GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
                }
                this.renderer.drawDigitsScaled(eff.x, eff.y, eff.spriteIndex, frameSprite, -5, 0, 20, 0, eff.scale);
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
                this.renderer.drawDigitsScaled(eff.x, eff.y, eff.spriteIndex, altSprites, -5, 0, 20, 0, eff.scale);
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
                    // Keeps the red tint while fading by scaling green and blue with alpha.
                    GlRenderer.setTintColor(alpha, 0.2f * alpha, 0.2f * alpha, alpha);
                } else {
                    GlRenderer.setTintColor(1.0f, 0.2f, 0.2f, 1.0f);
                }
                this.renderer.drawDigitsScaled(eff.x, eff.y, eff.spriteIndex, altSprites, -5, 0, 20, 0, eff.scale);
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                break;
            }
        }
    }

    public boolean updateEffect(int index) {
        boolean done = false;
        Effect eff = this.effects[index];
        switch (eff.kind) {
            case 0: {
                ++eff.timer;
                if (eff.timer >= 30) {
                    return true;
                }
                if (eff.timer < 7) {
                    // timer was incremented first, so it is at least 1 here. Frames 1 to 6 move by
                    // velocity / timer, about 2.45 times velocity in total, while frames 7 and 8
                    // move back only about 0.27 times it.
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
                // This runs before the increment, so scale shrinks on frames 0 to 39, from 1.8 to
                // 1.0. eff.timer / 2 is integer division, so the spin step goes 20, 20, 19, 19 and
                // so on.
                if (eff.timer < 40) {
                    eff.scale -= 0.02f;
                    eff.angle += (float) (20 - eff.timer / 2);
                }
                if (eff.timer < 12) {
                    // Rises on the first 12 frames by 24, 22 ... 2 px, 156 px in total.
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
                eff.y -= 1.0f;
                ++eff.timer;
                if (eff.timer >= 40) {
                    return true;
                }
                // Push the previous number up when this one is too close
                if (this.hoveredIndex >= 0) {
                    // hoveredIndex and prevChainY belong to the number updated just before this
                    // one, so the spacing depends on update order. When the gap is under 30, the
                    // earlier number moves up by (30 - gap) / 10, e.g. 2 px for a gap of 10.
                    float gap = Math.abs(this.prevChainY - eff.y);
                    if (gap < 30.0f) {
                        effects[this.hoveredIndex].y -= (30.0f - gap) / 10.0f;
                    }
                }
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
                    // Same spacing rule as kind 5, shared across kinds 5 to 9 through the same two
                    // fields.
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

    public void addDrop(int type, float x, float y, float aux) {
        if (this.dropCount >= 50) return;
        Effect drop = this.drops[this.dropCount];
        drop.kind = type;
        drop.x = x;
        drop.y = y;
        switch (type) {
            case 0: {
                // Both kinds sit 50 px left of the given x.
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

    private void removeDrop(int index) {
        for (int i = index; i < this.dropCount - 1; ++i) {
            Effect.copyFrom(drops[i], drops[i + 1]);
        }
        --this.dropCount;
    }

    private void drawDrops() {
        for (int i = 0; i < this.dropCount; ++i) {
            Effect drop = this.drops[i];
            switch (drop.kind) {
                case 0:
                case 1: {
                    Animation anim;
                    // In mode 3, kind 0 drops use smokeAnimAlt. timer serves as the animation
                    // frame.
                    if (drop.kind == 0 && GameView.playerInfo.mode == 3) {
                        anim = this.smokeAnimAlt;
                    } else {
                        anim = this.smokeAnim;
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
                    // timer is 0 only on the first update after addDrop, so the spawn and the
                    // shake happen once per drop: 10 for kind 0, 5 for kind 1.
                    if (drop.timer == 0) {
                        this.game.spinner.spawn(false, drop.x, 3.0f, -1, drop.spawnParam, 150.0f, 1);
                        BattleController.shakeAmount += 10.0f;
                    }
                    ++drop.timer;
                    // Both kinds use smokeAnim.count for their lifetime, including drops drawn
                    // with smokeAnimAlt.
                    if (drop.timer >= this.smokeAnim.count - 1) {
                        this.removeDrop(i);
                        // Steps back so the drop shifted into slot i is not skipped.
                        --i;
                    }
                    break;
                }
                case 1: {
                    if (drop.timer == 0) {
                        this.game.spinner.spawn(false, drop.x, 1.0f, -1, drop.spawnParam, 100.0f, 1);
                        BattleController.shakeAmount += 5.0f;
                    }
                    ++drop.timer;
                    if (drop.timer >= this.smokeAnim.count - 1) {
                        this.removeDrop(i);
                        --i;
                    }
                }
            }
        }
    }

    // Popup state machine: slide in, hold, slide out, then take the next queued entry
    private void updateQueue() {
        // popup[0] is the state (-1 idle, 0 slide in, 1 hold, 2 slide out), popup[1] is the
        // dequeued value and popup[2] is x. A new entry starts only when idle, and entries are
        // taken first in, first out.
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
                    // The slide-in eases toward 400 but never reaches it, so the state changes at
                    // 420 instead. It only moves while x is above 420, so screenWidth must exceed
                    // 420 for the popup to leave this state.
                    if (this.popup[2] > 420.0f) {
                        this.popup[2] -= (this.popup[2] - 400.0f) / 20.0f;
                        if (this.popup[2] <= 420.0f) {
                            this.popup[0] = 1.0f;
                        }
                    }
                    break;
                }
                case 1: {
                    // Holds by drifting 1 px per frame from about 420 down to 360, roughly 60
                    // frames.
                    this.popup[2] -= 1.0f;
                    if (this.popup[2] <= 360.0f) {
                        this.popup[0] = 2.0f;
                    }
                    break;
                }
                case 2: {
                    // Slide-out speeds up as x falls, since the step is (x + 1500) / 20. From 360
                    // the first step is 93 px, and at -600 it is still 45 px.
                    this.popup[2] -= (this.popup[2] + 1500.0f) / 20.0f;
                    if (this.popup[2] < -630.0f) {
                        this.popup[0] = -1.0f;
                    }
                    break;
                }
            }
        }
    }

    public void addShot(int weaponType, float x, float y, int variant, int sourceChain) {
        // enemies must hold at least 100 entries. Types 3 and 20 count themselves and return
        // early; all other types, listed or not, are counted at the end.
        if (this.enemyCount >= 100) return;
        Effect shot = this.enemies[this.enemyCount];
        shot.kind = weaponType;
        shot.x = x;
        shot.y = y;
        shot.scale = 1.0f;
        switch (weaponType) {
            case 3: {
                shot.scale += GameUtils.random(10) * 0.1f + 1.0f;
                // Adding 630 (360 + 270) rotates the aim angle by 270 degrees and keeps the result
                // non-negative for angles down to -630.
                shot.baseAngle = (630.0f + GameUtils.angleDegrees(this.aimX, this.aimY, shot.x, shot.y)) % 360.0f;
                if (GameUtils.random(100) < 50) {
                    shot.angle = shot.baseAngle + GameUtils.random(360);
                } else {
                    shot.angle = shot.baseAngle - GameUtils.random(360);
                }
                shot.spawnParam = 1.0f;
                shot.duration = 300;
                shot.spriteIndex = variant;
                shot.timer = GameUtils.random(100);
                shot.chainIndex = sourceChain;
                shot.timer = 0;
                ++this.enemyCount;
                return;
            }
            case 0: {
                // The launch angle is -315 degrees plus random(900) tenths of a degree. For
                // example, 450 gives -270 degrees, so velocityX is about 0 and velocityY is -18.
                double rad = (-315.0f + GameUtils.random(900) * 0.1f) * Math.PI / 180.0;
                shot.velocityX = (float) Math.cos(rad) * 15.0f;
                shot.velocityY = -((float) Math.sin(rad) * 18.0f);
                shot.chainIndex = sourceChain;
                shot.spriteIndex = variant;
                if (sourceChain >= 0) {
                    // A shot with a source chain becomes kind 1, which drawShots renders as frame
                    // sourceChain of the counter atlas.
                    shot.kind = 1;
                    break;
                }
                break;
            }
            case 4:
            case 7: {
                // Types 4 and 7 share kind 4 and differ only in scale.
                shot.kind = 4;
                double rad = (-315.0f + GameUtils.random(900) * 0.1f) * Math.PI / 180.0;
                shot.velocityX = (float) Math.cos(rad) * 15.0f;
                shot.velocityY = -((float) Math.sin(rad) * 18.0f);
                shot.spriteIndex = variant;
                if (weaponType == 7) {
                    shot.scale = 1.1f;
                } else {
                    shot.scale = 0.7f;
                }
                shot.alpha = 1.0f;
                break;
            }
            case 10: {
                double rad = (-315.0f + GameUtils.random(900) * 0.1f) * Math.PI / 180.0;
                shot.velocityX = (float) Math.cos(rad) * 15.0f;
                shot.velocityY = -((float) Math.sin(rad) * 18.0f);
                shot.chainIndex = sourceChain;
                shot.spriteIndex = variant;
                break;
            }
            case 20: {
                shot.kind = 20;
                double rad = (-315.0f + GameUtils.random(900) * 0.1f) * Math.PI / 180.0;
                shot.velocityX = (float) Math.cos(rad) * 15.0f;
                shot.velocityY = -((float) Math.sin(rad) * 18.0f);
                shot.spriteIndex = variant;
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

    public void drawShots() {
        for (int i = 0; i < this.enemyCount; ++i) {
            Effect shot = this.enemies[i];
            switch (shot.kind) {
                case 0:
                case 1: {
                    float sx = shot.x;
                    float sy = shot.y;
                    // Chain sprites use (x, y) as their top-left corner, while frame 6 is centered
                    // on it.
                    if (shot.chainIndex >= 0) {
                        this.renderer.drawSprite(this.game.counter.slots[1].atlas, shot.chainIndex, sx, sy);
                    } else {
                        this.renderer.drawSprite(this.sprites[0], 6,
                                sx - this.sprites[0].frames[6].width / 2,
                                sy - this.sprites[0].frames[6].height / 2);
                    }
                    break;
                }
                case 2: {
                    // Kind 2 uses scale as its fade level, not as a size.
                    GlRenderer.setTintColor(shot.scale, shot.scale, shot.scale, shot.scale);
                    float sx = shot.x;
                    float sy = shot.y;
                    if (shot.chainIndex >= 0) {
                        this.renderer.drawSprite(this.game.counter.slots[1].atlas, shot.chainIndex, sx, sy);
                    } else {
                        this.renderer.drawSprite(this.sprites[0], 6,
                                sx - this.sprites[0].frames[6].width / 2,
                                sy - this.sprites[0].frames[6].height / 2);
                    }
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                    break;
                }
                case 3: {
                    if (GameView.playerInfo.settings[3] <= 0) break;
                    // Additive glow that fades in and out over the shot's lifetime
                    GLES11.glBlendFunc(1, 1);
                    float alpha;
                    if (shot.timer < 50) {
                        alpha = 0.1f + shot.timer * 0.01f;
                    } else {
                        alpha = 0.1f + (100 - shot.timer) * 0.01f;
                    }
                    GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
                    this.renderer.drawSpriteCenterScaled(this.sprites[0], 5, shot.x, shot.y, shot.scale);
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                    GLES11.glBlendFunc(1, 771);
                    break;
                }
                case 4:
                case 5: {
                    if (GameView.screenId == 50) {
                        // On screen 50, the sprite's bottom centre sits at (x, y), raised 3 px per
                        // unit of scale. Other screens draw frame 57 centered at a fixed 0.7.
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
                        // Same anchor as kinds 4 and 5, but without the 3 px lift.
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
}
