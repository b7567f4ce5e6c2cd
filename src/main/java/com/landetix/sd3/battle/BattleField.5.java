package com.landetix.sd3.battle;

import android.opengl.GLES11;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.popup.MapConfig;
import com.landetix.sound.Sound;

/**
 * Battle screen state. It moves pickups and shots, draws the HUD and effects, and steps the attack
 * phase machine.
 */
public class BattleField {

    public static final int MODE_NORMAL = 0;
    public static final int ACTION_NONE = 0;
    static float[][] barValues;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;
    public static final int BUTTON_COUNT = 7;
    TextureAtlas skyBg;
    public TextureAtlas[] sprites;
    TextureAtlas barSprite;
    TextureAtlas frameSprite;
    int phase; // 0 = moving in, 1 = shooting, 2 = waiting
    int frame; // current animation frame counter
    int frameStart;
    int frameEnd;
    float scrollX;
    float rotation;
    float vortexAngle;
    int pendingCount;
    public int exitFlag;
    public int actionType;
    public float flashAlpha;
    public int bonusPhase;
    public float scrollSpeed;
    Animation overlaySprite;
    public Animation buttonM;
    Animation extraEffect;
    public int effectCount2;
    public int enemyCount;
    private int pulseTimer;
    private float aimX;
    private float aimY;
    private boolean introDone;
    private float scrollOffset;
    private float scoreX;
    private float camX;
    private float bonusTimer;
    private int effectFrame;
    private float[] pulseAlpha = new float[2];
    BattleController controller;
    GlRenderer renderer;
    TextRenderer font;
    int screenWidth;
    float[] costs;
    public Effect[] enemies;
    private int[][][] chainData;
    public int[] chainCounts;
    public int[] effectTimers;
    public float[] energy;
    public float[] attackValues;

    public void updateEnemies() {
        for (int i = 0; i < enemyCount; i++) {
            final Effect fx = enemies[i];
            switch (fx.state) {
                case 0:
                    fx.x += fx.vx;
                    fx.y += fx.vy;
                    fx.vy += 1;
                    // Snap to the ground line only while falling (vy > 0). Gravity adds 1 to vy
                    // per frame.
                    if (fx.vy > 0 && fx.y >= GameConfig.screenHeight - 30) {
                        fx.y = GameConfig.screenHeight - 30;
                        fx.state = 1;
                        fx.timer = 0;
                    }
                    break;
                case 1:
                    // Up 0.2 for 15 frames, then down 0.2 for 15, so the net drift over each
                    // 30-frame cycle is zero.
                    if (fx.timer % 30 < 15) {
                        fx.y -= 0.2f;
                    } else {
                        fx.y += 0.2f;
                    }
                    if (++fx.timer >= 30) {
                        // While targetLane >= 0 the timer keeps resetting and the item stays
                        // bobbing. It only starts to fly once targetLane < 0.
                        if (controller.targetLane < 0) {
                            fx.state = 2;
                            fx.angle = GameUtils.angleDegrees(274, 539, fx.x, fx.y) - 40.0f;
                        }
                        fx.timer = 0;
                    }
                    break;
                case 2: {
                    // Flight speed is half the timer, capped at 20. The timer stops at 40 below,
                    // so speed reaches 20 there and stays at 20.
                    float v = fx.timer / 2;
                    if (v > 20.0f) {
                        v = 20.0f;
                    }
                    fx.x -= (float) Math.cos(fx.angle * 3.141592653589793 / 180.0) * v;
                    fx.y -= (float) Math.sin(fx.angle * 3.141592653589793 / 180.0) * v;
                    float a = GameUtils.angleDegrees(274, 539, fx.x, fx.y);
                    if (fx.timer < 40) {
                        // The curve offset starts at 40 degrees and drops one degree per frame.
                        // After timer 40 the angle is frozen at its last value, the bearing plus
                        // 1.
                        fx.angle = a + 40.0f - fx.timer;
                        ++fx.timer;
                    }
                    float dist = GameUtils.distance(274, 539, fx.x, fx.y);
                    if (dist < 120.0f) {
                        // Shrinks linearly inside 120 px: 120 gives 1.0, 70 gives 0.5 and 20 gives
                        // 0, which is the pickup distance.
                        fx.scale = (dist - 20.0f) * 0.01f;
                    }
                    if (dist <= 20.0f) {
                        // The item is removed either way, but energy is credited only while
                        // targetLane < 0.
                        if (controller.targetLane < 0) {
                            pulseTimer = 10;
                            // The encoded copy guards the value against memory editing
                            if (controller.encodedValue != NativeUtils.Net_Encode((int) energy[0])) {
                                System.err.println("ERR 0");
                                GameView.reportError(700);
                                controller.failed = true;
                            }
                            energy[0] += fx.amount;
                            Sound.PlayEffSnd(17);
                            // Capped at energy[1]. In mode 1, reaching the cap also calls
                            // requestTarget(0, 90).
                            if (energy[0] > energy[1]) {
                                energy[0] = energy[1];
                                if (BattleController.mode == 1) {
                                    controller.requestTarget(0, 90);
                                }
                            }
                            // Re-encode only after the cap, so the stored copy matches the clamped
                            // value that the next pickup's check compares against.
                            controller.encodedValue = NativeUtils.Net_Encode((int) energy[0]);
                        }
                        // The post-decrement makes the next pass read index i again. Keep it as
                        // long as removeShot moves another entry into the freed slot.
                        removeShot(i--);
                    }
                    break;
                }
                case 3: {
                    final float v3 = fx.speed;
                    if (fx.speed < 10.0f) {
                        fx.speed += 0.05f;
                    }
                    fx.x += (float) Math.sin(fx.angle * 3.141592653589793 / 180.0) * v3;
                    fx.y -= (float) Math.cos(fx.angle * 3.141592653589793 / 180.0) * v3;
                    ++fx.timer;
                    fx.timer %= 100;
                    // Turn step by step toward the target angle
                    if ((int) fx.angle < (int) fx.targetAngle) {
                        fx.angle += 4.0f;
                        if (fx.angle >= fx.targetAngle) {
                            fx.angle = fx.targetAngle;
                        }
                        break;
                    }
                    if ((int) fx.angle > (int) fx.targetAngle) {
                        fx.angle -= 4.0f;
                        if (fx.angle <= fx.targetAngle) {
                            fx.angle = fx.targetAngle;
                        }
                        break;
                    }
                    // Add 630 rather than 270 so the sum stays positive before %, since Java's %
                    // keeps the sign of the left side. The result is the bearing turned by 270
                    // degrees (the same as -90) to match the sin/cos use above. A bearing of 90
                    // gives 0, and -45 gives 225.
                    fx.targetAngle = (630.0f + GameUtils.angleDegrees(aimX, aimY, fx.x, fx.y)) % 360.0f;
                    // Random jitter applies only while spread > 0. Each retarget lowers spread by
                    // 100, so 250 jitters three times.
                    if (fx.spread > 0) {
                        if (GameUtils.nextRandom(100) < 50) {
                            fx.targetAngle += GameUtils.nextRandom(fx.spread);
                        } else {
                            fx.targetAngle -= GameUtils.nextRandom(fx.spread);
                        }
                        fx.spread -= 100;
                        break;
                    }
                    if (fx.speed < 15.0f) {
                        fx.speed += 0.1f;
                    }
                    // The hit radius grows with speed: 10 gives 18 px and 15 gives 27 px. Each
                    // step moves speed pixels, so a step can never jump over the radius.
                    if (GameUtils.distance(aimX, aimY, fx.x, fx.y) < fx.speed * 1.8f) {
                        if (actionType == 3) {
                            // In action 3 the amount is scaled by attackValues[3] / 10000, so 5000
                            // halves it.
                            attackValues[0] += fx.amount * attackValues[3] / 10000.0f;
                        } else {
                            attackValues[0] += fx.amount;
                        }
                        flashAlpha = 1;
                        if (attackValues[0] > attackValues[1]) {
                            attackValues[0] = attackValues[1];
                        }
                        removeShot(i--);
                    }
                    break;
                }
                case 4:
                    fx.x += fx.vx;
                    fx.y += fx.vy;
                    fx.vy++;
                    // In mode 50 items land at the bottom edge, not 30 px above it.
                    if (GameView.gameMode == 50) {
                        if (fx.vy > 0 && fx.y >= GameConfig.screenHeight) {
                            fx.y = GameConfig.screenHeight;
                            fx.state = 5;
                            fx.timer = 0;
                        }
                    } else if (fx.vy > 0 && fx.y >= GameConfig.screenHeight - 30) {
                        fx.y = GameConfig.screenHeight - 30;
                        fx.state = 5;
                        fx.timer = 0;
                    }
                    break;
                case 5:
                    if (fx.timer % 30 < 15) {
                        fx.y -= 0.2f;
                    } else {
                        fx.y += 0.2f;
                    }
                    if (++fx.timer >= 30) {
                        fx.state = 6;
                        fx.angle = GameUtils.angleDegrees(95, 180, fx.x, fx.y) - 40.0f;
                        fx.timer = 0;
                    }
                    break;
                case 6: {
                    float v2 = fx.timer / 2;
                    if (v2 > 20.0f) {
                        v2 = 20.0f;
                    }
                    fx.x -= (float) Math.cos(fx.angle * 3.141592653589793 / 180.0) * v2;
                    fx.y -= (float) Math.sin(fx.angle * 3.141592653589793 / 180.0) * v2;

                    if (GameView.gameMode == 50) {
                        float a2 = GameUtils.angleDegrees(274, 539, fx.x, fx.y);
                        if (fx.timer < 40) {
                            fx.angle = a2 + 40.0f - fx.timer;
                            ++fx.timer;
                        }
                        float dist2 = GameUtils.distance(274, 539, fx.x, fx.y);
                        if (dist2 < 120.0f) {
                            fx.bonusScale = (dist2 - 20.0f) * 0.01f;
                        }
                        if (dist2 <= 20.0f) {
                            if (controller.game.exchange.encodedPoints != NativeUtils.Net_Encode((int) controller.game.exchange.data.points[1])) {
                                GameView.reportError(700);
                                controller.game.exchange.failed = true;
                            }
                            // In mode 50 the item pays into the exchange points instead of the
                            // payout. Amount is divided by 100, so 250 adds 2.5. The encoded copy
                            // only covers the int part, so fractions build up unchecked.
                            controller.game.exchange.data.points[1] += fx.amount / 100.0f;
                            controller.game.exchange.encodedPoints = NativeUtils.Net_Encode((int) controller.game.exchange.data.points[1]);
                            Sound.PlayEffSnd(17);
                            removeShot(i--);
                        }
                        break;
                    }
                    float a2 = GameUtils.angleDegrees(95, 180, fx.x, fx.y);
                    if (fx.timer < 40) {
                        fx.angle = a2 + 40.0f - fx.timer;
                        ++fx.timer;
                    }
                    float dist2 = GameUtils.distance(95, 180, fx.x, fx.y);
                    if (dist2 < 120.0f) {
                        fx.scale = (dist2 - 20.0f) * 0.01f;
                    }
                    if (dist2 <= 20.0f) {
                        if (controller.encodedPayout != NativeUtils.Net_Encode((int) controller.payout)) {
                            GameView.reportError(700);
                            controller.failed = true;
                        }
                        controller.payout += fx.amount / 100.0f;
                        controller.encodedPayout = NativeUtils.Net_Encode((int) controller.payout);
                        Sound.PlayEffSnd(58);
                        removeShot(i--);
                    }
                    break;
                }
                case 20:
                    fx.x += fx.vx;
                    fx.y += fx.vy;
                    fx.vy++;
                    if (GameView.gameMode == 50 && fx.vy > 0 && fx.y >= GameConfig.screenHeight) {
                        fx.y = GameConfig.screenHeight;
                        fx.state = 21;
                        fx.timer = 0;
                    }
                    break;
                case 21:
                    if (fx.timer % 30 < 15) {
                        fx.y -= 0.2f;
                    } else {
                        fx.y += 0.2f;
                    }
                    if (++fx.timer >= 30) {
                        fx.state = 22;
                        fx.angle = GameUtils.angleDegrees(95, 180, fx.x, fx.y) - 40.0f;
                        fx.timer = 0;
                    }
                    break;
                case 22: {
                    float v4 = fx.timer / 2;
                    if (v4 > 20.0f) {
                        v4 = 20.0f;
                    }
                    fx.x -= (float) Math.cos(fx.angle * 3.141592653589793 / 180.0) * v4;
                    fx.y -= (float) Math.sin(fx.angle * 3.141592653589793 / 180.0) * v4;

                    if (GameView.gameMode == 50) {
                        float a3 = GameUtils.angleDegrees(625, 539, fx.x, fx.y);
                        if (fx.timer < 40) {
                            fx.angle = a3 + 40.0f - fx.timer;
                            ++fx.timer;
                        }
                        float dist3 = GameUtils.distance(625, 539, fx.x, fx.y);
                        if (dist3 < 120.0f) {
                            fx.bonusScale = (dist3 - 20.0f) * 0.01f;
                        }
                        if (dist3 <= 20.0f) {
                            if (controller.game.exchange.encodedCounts != NativeUtils.Net_Encode((int) controller.game.exchange.data.counts[1])) {
                                GameView.reportError(700);
                                controller.game.exchange.failed = true;
                            }
                            controller.game.exchange.data.counts[1] += 1.0f;
                            controller.game.exchange.encodedCounts = NativeUtils.Net_Encode((int) controller.game.exchange.data.counts[1]);
                            Sound.PlayEffSnd(17);
                            removeShot(i--);
                        }
                    }
                    continue;
                }
                default:
                    continue;
            }
        }
    }

    private void drawNameLabel(String label, int current, int total) {
        float startX = GameView.commonSprite.frames[28].width * 0.72f + 3.0f;
        font.setStyle(2, 19, 255, 255, 255, 255);
        float textW = TextRenderer.measureSpacedWidth(label, -2.0f);
        float numW = 0.0f;
        // A total of 0 hides the "current / total" numbers. Modes 2 and 3 rely on this.
        if (total > 0) {
            numW = frameSprite.frames[12].width + (renderer.measureDigits(total, frameSprite, -8, 0, 0, 0.6f) * 2.0f - 10.0f);
        }
        // Box width = scaled icon width + 3, plus text width, number width and 29 px padding.
        barValues[0][1] = startX + (textW + numW + 14 + 15);
        float boxX = screenWidth - barValues[0][0];

        // Draw box
        renderer.drawSprite(sprites[1], 18, boxX, 88);

        // Draw icon
        float iconX = boxX + 14;
        float iconY = 88;
        renderer.drawSpriteScaled(GameView.commonSprite, 28, iconX, iconY, 0.72f);

        // Draw name text
        float textX = iconX + (GameView.commonSprite.frames[28].width * 0.72f + 5);
        float textY = 101;
        font.setBackgroundColor(0, 0, 0, 255);
        font.drawText2(label, textX, textY, -2, 0);

        // Draw "current / total" numbers if showing
        float numStartX = textX + (textW - 2);
        if (total > 0) {
            float slashX = numW / 2 + numStartX;
            float slashY = 94;
            renderer.drawSpriteScaled(frameSprite, 12, slashX, slashY, 0.6f);

            float hpX = slashX;
            renderer.drawDigitsScaled(hpX, 94, current, frameSprite, -8, 0, 10, 0, 0.6f);

            float totalX = frameSprite.frames[12].width * 0.6f - 3 + slashX;
            renderer.drawDigitsScaled(totalX, 94, total, frameSprite, -8, 0, 0, 0, 0.6f);
        }
    }

    private void drawHud() {
        switch (BattleController.mode) {
            case 0:
                drawNameLabel(StringTable.getString(MapConfig.MAP_INFO_HEAD[0]),
                        (int) controller.lanePos[0], (int) controller.lanePos[1]);
                break;
            case 1: {
                String totalEnemyHP = com.landetix.config.StringTable.getString(MapConfig.MAP_INFO_HEAD[1]);
                drawNameLabel(totalEnemyHP, (int) energy[2], (int) energy[1]);
                break;
            }
            case 2:
                drawNameLabel(com.landetix.config.StringTable.getString(MapConfig.MAP_INFO_HEAD[2]), 0, 0);
                break;
            case 3:
                drawNameLabel(com.landetix.config.StringTable.getString(MapConfig.MAP_INFO_HEAD[3]), 0, 0);
                return;
            default:
                return;
        }
    }

    public void render2() {
        int i;
        if (phase == 0) {
            renderer.setViewRect(0, 0, screenWidth, GameConfig.screenHeight);

            if (actionType == 3) {
                renderer.drawSpriteRotatedScaled(sprites[0], 58, 125 - sprites[0].frames[22].offsetX, 183 - sprites[0].frames[22].offsetY, sprites[0].frames[22].offsetX, sprites[0].frames[22].offsetY, rotation);
            } else {
                renderer.drawSpriteRotatedScaled(sprites[0], 22, 125 - sprites[0].frames[22].offsetX, 183 - sprites[0].frames[22].offsetY, sprites[0].frames[22].offsetX, sprites[0].frames[22].offsetY, rotation);
            }
            renderer.resetViewRect();

            float x1 = scrollX - sprites[0].frames[23].offsetX;
            float x10 = GameConfig.screenHeight - sprites[0].frames[23].offsetY;
            if (actionType == 3) {
                renderer.drawSpriteRotatedScaled(sprites[0], 59, x1, x10, sprites[0].frames[23].offsetX, sprites[0].frames[23].offsetY, vortexAngle);
            } else {
                renderer.drawSpriteRotatedScaled(sprites[0], 23, x1, x10, sprites[0].frames[23].offsetX, sprites[0].frames[23].offsetY, vortexAngle);
            }
        }

        for (i = 0; i < effectCount2; i++) {
            drawEffect(i);
        }

        scoreX = 1058.0f - renderer.measureDigits((int) controller.targetScore, barSprite, -8, 0, 0, 11, 1.0f);

        renderer.drawSprite(sprites[0], 3, camX, 22);
        renderer.drawDigitsCentered(camX + 130, 15, (int) controller.targetScore, barSprite, -8, 0, 0, 0, 11, 1.0f, 1.0f);

        drawHud();
        drawLayers();
        controller.drawOverlay(0.4f);

        if (controller.isEnabled) {
            float alpha = pulseAlpha[0];
            // Additive blend (GL_ONE, GL_ONE). The tint and GL_ONE / GL_ONE_MINUS_SRC_ALPHA blend
            // must be restored afterwards, or every later sprite draws wrong.
            GLES11.glBlendFunc(1, 1);
            GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
            renderer.drawSpriteScaled(sprites[1], 22, -scrollOffset, GameConfig.screenHeight - 295, 5.0f);
            renderer.drawSpriteScaled(sprites[1], 22, -scrollOffset + 2010.0f, GameConfig.screenHeight - 295, 5.0f);
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES11.glBlendFunc(1, 771);
        }
        controller.drawOverlay(1.0f);

        for (i = 0; i < 2; ++i) {
            if (chainCounts[i] > 0) {
                if (i == 1) {
                    // The overlay value ramps 0 to 18 over the first 18 ticks, holds at 18 until
                    // 138, ramps up to 34 by 154, and is not drawn after that.
                    if (chainData[i][0][2] < 18) {
                        renderer.drawText(overlaySprite, 0, 0, chainData[i][0][2]);
                    } else if (chainData[i][0][2] < 138) {
                        renderer.drawText(overlaySprite, 0, 0, 18.0f);
                    } else if (chainData[i][0][2] < 154) {
                        renderer.drawText(overlaySprite, 0, 0, 18 + chainData[i][0][2] - 138);
                    }
                }
                controller.drawOverlay(0.4f);
                // The counter advances the digit sprite 12 + j once per 60 ticks and turns it 6
                // degrees per tick.
                int j = chainData[i][0][2] / 60;
                float x12 = 126 + i * 947;
                float y = 441;
                renderer.drawSpriteRotatedScaled(sprites[0], 114, x12, y, sprites[0].frames[114].offsetX,
                        sprites[0].frames[114].offsetY, chainData[i][0][2] * 6);

                int k = chainData[i][0][2] % 60;
                float lastScale = 1.0f;
                // In the first 20 ticks of each 60, the sprite fades in from 0.2 and shrinks from
                // 1.5 toward 1.0. Tick 10 gives alpha 0.6 and scale 1.25.
                if (k < 20) {
                    float alpha2 = 0.2f + k * 0.04f;
                    GlRenderer.setTintColor(alpha2, alpha2, alpha2, alpha2);
                    lastScale = 1.5f - k * 0.025f;
                }

                float scale = lastScale;
                float drawX = x12 + (sprites[0].frames[114].offsetX - (scale * sprites[1].frames[12 + j].width) / 2f);
                float drawY = y + ((sprites[0].frames[114].offsetY - (scale * sprites[1].frames[12 + j].height) / 2f));
                renderer.drawSpriteScaled(sprites[1], 12 + j, drawX, drawY, scale);
                controller.drawOverlay(1.0f);
                if (k < 20)
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }

        renderer.setViewRect(0, 0, screenWidth, GameConfig.screenHeight);

        if (bonusTimer > 0) {
            // The fade and slide both follow how far the timer has fallen from 1500. At 750 the
            // alpha is 0.5 and the sprites have moved 750 px sideways and 150 px down.
            float bonusLayer = 1.0f * bonusTimer / 1500.0f;
            GlRenderer.setTintColor(bonusLayer, bonusLayer, bonusLayer, bonusLayer);
            renderer.drawSpriteFlippedScaled(sprites[0], 27, -1463.0f - (1500.0f - bonusTimer), -11.0f + (1500.0f - bonusTimer) / 5.0f, 5.14f);
            renderer.drawSpriteScaled(sprites[0], 27, 328.0f + (1500.0f - bonusTimer), 152.0f + (1500.0f - bonusTimer) / 5.0f, 3.57f);
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        for (i = 0; i < 3; ++i) {
            if (effectTimers[i] > 0) {
                int effectTimer = effectTimers[i];
                // At timer 30 + 20i the scale is 1. It grows by 0.2 per tick as the timer falls.
                // Alpha is 0.027 per tick, so 30 gives 0.81.
                float bonusLayer = 0.026999999f * effectTimer;
                GLES11.glBlendFunc(1, 1);
                GlRenderer.setTintColor(bonusLayer, bonusLayer, bonusLayer, bonusLayer);
                renderer.drawSpriteCenterScaled(sprites[0], 110, screenWidth - 110, GameConfig.screenHeight - 120, 1.0f + 0.2f * (30 + 20 * i - effectTimer));
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                GLES11.glBlendFunc(1, 771);
            }
        }

        renderer.resetViewRect();
        if (bonusPhase >= 0) {
            renderer.drawText(buttonM, 0, 0, bonusPhase);
        }

        controller.drawOverlay(1.0f);

        drawPopup();
    }

    private void updateState() {
        switch (phase) {
            case 0:
                frame++;
                // Once the animation has finished, costs[0] swings between -1 and 1 in 0.5 steps.
                // costs[1] holds the direction.
                if (frame > frameEnd) {
                    frame = frameEnd;
                    if (costs[1] == 0) {
                        costs[0] = costs[0] - 0.5f;
                        if (costs[0] <= -1.0f) costs[1] = 1;
                    } else {
                        costs[0] = costs[0] + 0.5f;
                        if (costs[0] >= 1.0f) costs[1] = 0;
                    }
                }
                // Nothing moves while an announcement is showing.
                if (controller.announceTimer <= 0) {
                    if (controller.justEnded) {
                        // A true result from the spinner ends the approach early.
                        if (controller.spinner.update(scrollX)) {
                            setPhase(1);
                            break;
                        }
                        scrollX += scrollSpeed;
                        rotation = GameUtils.angleDegrees(125, 183, scrollX, GameConfig.screenHeight);
                        vortexAngle = (vortexAngle + 10.0f) % 360.0f;
                        // The phase ends once the sprite is 50 px past the right edge.
                        if (scrollX > screenWidth + 50) {
                            setPhase(1);
                        }
                        break;
                    }
                    if (exitFlag < 0) {
                        setPhase(1);
                    } else {
                        // Outside the justEnded path the scroll runs 6% faster.
                        scrollX += scrollSpeed + scrollSpeed * 0.06f;
                        rotation = GameUtils.angleDegrees(125, 183, scrollX, GameConfig.screenHeight);
                        vortexAngle = (vortexAngle + 10.0f) % 360.0f;
                        if (scrollX > screenWidth + 50) {
                            setPhase(1);
                        }
                    }
                    controller.spinner.update(scrollX);
                }
                break;
            case 1:
                frame++;
                if (frame > frameEnd) {
                    // Each time the animation runs out, one pending shot is used up. More shots
                    // fire while any remain, looping frames 23 to 29.
                    pendingCount--;
                    if (pendingCount <= 0) {
                        setPhase(2);
                        if (controller.announceTimer > 0) {
                            // This keeps phase 2 from going back to phase 0 on the exitFlag >= 0
                            // path.
                            exitFlag = -1;
                        }
                    } else {
                        spawnProjectile();
                        frameStart = 23;
                        frame = 23;
                        frameEnd = 29;
                    }
                }
                break;
            case 2:
                frame++;
                if (frame > frameEnd) {
                    frame = frameStart;
                }
                if (controller.justEnded) {
                    // After justEnded, phase 2 restarts the approach only before the intro is done
                    // and while the spinner has active items.
                    if (!introDone && controller.spinner.activeCount > 0) {
                        setPhase(0);
                    }
                } else if (exitFlag >= 0) {
                    setPhase(0);
                }
                break;
            default:
                break;
        }

        if (actionType == 3) {
            effectFrame += 2;
            if (effectFrame >= extraEffect.count) {
                // Subtracting instead of resetting keeps the remainder: with a count of 15, frame
                // 14 becomes 16 and then 1.
                effectFrame -= extraEffect.count;
            }
        }
    }
}
