package com.landetix.sd3.battle;

import android.opengl.GLES11;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.text.BattleController;
import com.landetix.text.GameView;
import com.landetix.text.TextRenderer;
import com.landetix.sound.Sound;

public class BattleField {
    TextureAtlas backdrop;
    TextureAtlas bgSprite;
    public TextureAtlas[] sprites;
    TextureAtlas barSprite;
    TextureAtlas frameSprite;
    TextureAtlas comboSprite;
    public TextureAtlas digitSprite;
    public TextureAtlas extraSprite;
    public TextureAtlas counterSprite;
    /**
     * [0] actual, [1] maximum, [2] shown value easing toward [0], [3] gain per tick.
     */
    public float[] energy;
    /**
     * Same layout as energy: [0] current, [1] maximum, [2] shown, [3] gain per tick.
     */
    public float[] energyValues;
    /**
     * [0] target, [1] level that switches to the full state, [2] shown value, [3] full value.
     */
    public float[] attackValues;
    public float attackOffset;
    public float flashAlpha;
    public static final int ACTION_NONE = 0;
    public static final int STATE_HOLD = 2;
    public static final int STATE_FULL = 3;
    public int actionType;
    public int comboTimer;
    public int flashTimer;
    public int exitFlag;
    private boolean[] slotLocked = new boolean[3];
    private int activeSlot;
    public static final int ICON_TIMER = 11;
    public static final int ICON_HEART = 12;
    public Animation buttonM;
    private float aimX;
    private float aimY;
    private int delayTimer;
    private float cooldown;
    private int pulseTimer;
    BattleController game;
    GlRenderer renderer;
    TextRenderer font;
    int screenWidth;
    int screenHeight;
    private float rowSpacing;
    private int cooldownTimer;
    /**
     * -1 hidden and not drawn, 0 sliding in, 1 idle, 2 pressed for 10 ticks.
     */
    private int[] animModes;
    private float[] animTimers;
    private float[] flashAlpha2;
    private int[] flashWidths;
    /**
     * Per lane: [0] counts down by 1 each tick, [1] is the value it is reset to.
     */
    private int[][] cooldowns;
    private int[] slotCosts;

    private void drawAttackGauge() {
        float xOff = 0.0f;
        // Type 0 draws nothing. Type 1 shifts the gauge left by the remaining slide-in offset.
        switch (this.actionType) {
            case 0:
                return;
            case 1:
                xOff = -this.attackOffset;
                break;
        }
        // Level 3 uses frame 54 rather than 22.
        if (this.game.gaugeLevel == 3) {
            this.renderer.drawSprite(this.sprites[1], 54, xOff + 17.0f, 10.0f);
        } else {
            this.renderer.drawSprite(this.sprites[1], 19 + this.game.gaugeLevel, xOff + 17.0f, 10.0f);
        }
        float w = 0.0f;
        if (this.actionType == 3) {
            w = (this.sprites[0].frames[56].width * this.attackValues[2]) / this.attackValues[3];
            // Clamp so a value above its divisor never draws wider than the bar frame.
            if (w > this.sprites[0].frames[56].width) {
                w = this.sprites[0].frames[56].width;
            }
            this.renderer.drawSpriteQuad(this.sprites[0], 57, 25.0f + xOff, 21.0f, 0.0f, 0.0f, w, this.sprites[0].frames[57].height);
        } else {
            w = (this.sprites[0].frames[56].width * this.attackValues[2]) / this.attackValues[1];
            if (w > this.sprites[0].frames[56].width) {
                w = this.sprites[0].frames[56].width;
            }
            this.renderer.drawSpriteQuad(this.sprites[0], 56, 25.0f + xOff, 21.0f, 0.0f, 0.0f, w, this.sprites[0].frames[56].height);
            if (this.actionType == 2 && this.flashAlpha > 0.0f) {
                // Additive blending (GL_ONE, GL_ONE) brightens the bar a second time, faded by
                // flashAlpha.
                GLES11.glBlendFunc(1, 1);
                GlRenderer.setTintColor(this.flashAlpha, this.flashAlpha, this.flashAlpha, this.flashAlpha);
                this.renderer.drawSpriteQuad(this.sprites[0], 56, 25.0f + xOff, 21.0f, 0.0f, 0.0f, w, this.sprites[0].frames[56].height);
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                // Restore GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending. Leaving additive mode on would
                // brighten every sprite drawn after this.
                GLES11.glBlendFunc(1, 771);
            }
        }
        // Record the right end of the filled bar.
        this.aimX = 25.0f + w;
        this.aimY = 21.0f;
    }

    // Remaining time in milliseconds, drawn as m:ss.cc digits
    private void drawScore() {
        if (!BattleController.isAlternateMode()) {
            return;
        }
        float centerX = this.screenWidth / 2;
        float scale = 0.8f;
        if (this.comboTimer >= 0) {
            // Over the length of the combo the readout shrinks from 1.0 to 0.8 of its size.
            scale = 1.0f - ((0.2f * this.comboTimer) / this.buttonM.count);
        }
        float width;
        // The width follows the number of digits drawn, so the scaled readout stays centred.
        if (this.game.timeLeft[0] >= 600000.0f) {
            width = 346.0f;
        } else if (this.game.timeLeft[0] >= 60000.0f) {
            width = 293.0f;
        } else if (this.game.timeLeft[0] >= 10000.0f) {
            width = 226.0f;
        } else {
            width = 173.0f;
            if (this.comboTimer < 0) {
                GlRenderer.setTintColor(1.0f, 0.0f, 0.0f, 1.0f);
                // Under 10 s the digits turn red and pulse. At 4500 ms the scale is 1 + 0.25 +
                // 0.275 = 1.525.
                scale = this.game.timeLeft[0] % 1000.0f / 2.0f * 0.001f + 1.0f + ((10.0f - (this.game.timeLeft[0] / 1000.0f)) * 0.05f);
            }
        }
        float x = centerX - ((width * scale) / 2.0f);
        // Each digit is taken by modulo and division. For example, 754321 ms draws 1, 2, frame 10,
        // 3, 4, frame 11, 3, 2.
        if (this.game.timeLeft[0] >= 600000.0f) {
            this.renderer.drawSpriteScaled(this.digitSprite, (int) (this.game.timeLeft[0] / 600000.0f), x, 20.0f, scale);
            x += 53.0f * scale;
        }

        if (this.game.timeLeft[0] >= 60000.0f) {
            this.renderer.drawSpriteScaled(this.digitSprite, ((int) (this.game.timeLeft[0] % 600000.0f)) / 60000, x, 20.0f, scale);
            float x2 = x + (57.0f * scale);
            this.renderer.drawSpriteScaled(this.digitSprite, 10, x2, 20.0f, scale);
            x = x2 + (10.0f * scale);
        }

        if (this.game.timeLeft[0] >= 10000.0f) {
            this.renderer.drawSpriteScaled(this.digitSprite, ((int) (this.game.timeLeft[0] % 60000.0f)) / 10000, x, 20.0f, scale);
            x += 53.0f * scale;
        }

        this.renderer.drawSpriteScaled(this.digitSprite, ((int) (this.game.timeLeft[0] % 10000.0f)) / 1000, x, 20.0f, scale);
        this.renderer.drawSpriteScaled(this.digitSprite, 11, (57.0f * scale) + x, 20.0f, scale);
        this.renderer.drawSpriteScaled(this.digitSprite, ((int) (this.game.timeLeft[0] % 1000.0f)) / 100, x + (10.0f * scale) + (57.0f * scale), 20.0f, scale);
        this.renderer.drawSpriteScaled(this.digitSprite, ((int) (this.game.timeLeft[0] % 100.0f)) / 10, x + (10.0f * scale) + (57.0f * scale) + (57.0f * scale), 20.0f, scale);

        // Reset the tint so later sprites are not drawn red. The condition covers every case in
        // which the red tint was set above.
        if (this.game.timeLeft[0] < 10000.0f || this.comboTimer >= 0) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

    }


    public void draw2() {
        this.renderer.drawSpriteRect(this.sprites[0], 18, -50.0f, GameConfig.screenHeight, this.screenWidth + 100, (this.screenHeight - GameConfig.screenHeight) + 100);
        this.renderer.drawSprite(this.sprites[0], 2, 0.0f, GameConfig.screenHeight);
        this.renderer.drawSprite(this.sprites[0], 10, 0.0f, 610.0f + this.rowSpacing);

        int i = 0;
        while (i < 13) {
            if (this.animModes[i] != -1) {
                drawMenuItem(i);
            }
            i++;
        }

        float x = 0.0f;
        if (this.rowSpacing > 0.0f) {
            // Panel offset examples: rowSpacing 110 gives -681 px, and 55 gives -340.5 px.
            x = (-681.0f * this.rowSpacing) / 110.0f;
        }

        this.renderer.drawSprite(this.sprites[0], 49, 220.0f + x, 502.0f);
        this.renderer.drawSprite(this.sprites[0], 50, (424.0f + x) - this.cooldown, 535.0f);

        if (this.pulseTimer > 0) {
            this.renderer.drawSpriteCenterScaled(this.sprites[0], 54, 221.0f + x, 497.0f, 1.0f + (0.02f * this.pulseTimer));
        } else {
            this.renderer.drawSprite(this.sprites[0], 53, 221.0f + x, 497.0f);
        }

        // The energy bar is hidden while cooldown is positive.
        if (this.cooldown <= 0.0f) {
            // While the shown value lags behind the actual value, frame 52 marks the actual level
            // and frame 51 the shown part over it. This keeps the gain that is still counting up
            // visible.
            if (this.energy[2] < this.energy[0]) {
                float w = (this.sprites[0].frames[52].width * this.energy[0]) / this.energy[1];
                this.renderer.drawSpriteQuad(this.sprites[0], 52, 316.0f + x, 540.0f, 0.0f, 0.0f, w, this.sprites[0].frames[52].height);
                float w2 = (this.sprites[0].frames[51].width * this.energy[2]) / this.energy[1];
                this.renderer.drawSpriteQuad(this.sprites[0], 51, 316.0f + x, 540.0f, 0.0f, 0.0f, w2, this.sprites[0].frames[51].height);
            } else {
                float w3 = (this.sprites[0].frames[51].width * this.energy[2]) / this.energy[1];
                this.renderer.drawSpriteQuad(this.sprites[0], 51, 316.0f + x, 540.0f, 0.0f, 0.0f, w3, this.sprites[0].frames[51].height);
            }
        }

        this.renderer.drawSprite(this.sprites[1], 36, 627.0f + x, 497.0f);
        this.font.setStyle(2, 25, 249, 242, 213, 255);
        this.font.drawText2(StatusText.header, 708.0f + x, 513.0f, -2, 20);

        if (this.game.showDebugInfo) {
            this.font.setStyle(2, 16, 255, 174, 0, 255);
            this.font.setBackgroundColor(0, 0, 0, 255);
            this.font.drawText2(String.format(StringTable.getString("GameUI.35"), Integer.valueOf(this.game.debugValue)), 1095.0f, 556.0f - x, -2, 0);
            this.font.setBackgroundColor(0, 0, 0, 255);
            this.font.drawText2(GameView.playerInfo.pointCount > 999 ? StringTable.getString("GameUI.36") : String.format(StringTable.getString("GameUI.37"), Integer.valueOf(GameView.playerInfo.pointCount)), 1095.0f, 574.0f - x, -2, 0);
            this.font.setBackgroundColor(0, 0, 0, 255);
            this.font.drawText2(String.format(StringTable.getString("GameUI.38"), Integer.valueOf(GameView.playerInfo.itemList.size()), Integer.valueOf(GameView.playerInfo.itemCapacity)), 1095.0f, 592.0f - x, -2, 0);
        }

        // Position comes from the width of the maximum's digits: the shown value sits left of
        // frame 16 and the maximum to its right.
        float x2 = 384.0f + this.renderer.measureDigits((int) this.energy[1], this.counterSprite, -5, 0, 0, 0.6f);
        this.renderer.drawSpriteScaled(this.counterSprite, 16, x2 + x, 510.0f, 0.6f);
        this.renderer.drawDigitsScaled((x2 - 2.0f) + x, 510.0f, (int) this.energy[2], this.counterSprite, -5, 0, 10, 0, 0.6f);
        this.renderer.drawDigitsScaled(x2 + 12.0f + x, 510.0f, (int) this.energy[1], this.counterSprite, -5, 0, 0, 0, 0.6f);

        if (this.flashTimer > 0) {
            // Fades out over the last 20 ticks. With 10 ticks left, the tint is 0.5.
            if (this.flashTimer < 20) {
                GlRenderer.setTintColor(0.05f * this.flashTimer, 0.05f * this.flashTimer, 0.05f * this.flashTimer, 0.05f * this.flashTimer);
            }
            this.renderer.drawSprite(this.sprites[0], 8, 102.0f, 298.0f);
            float w4 = (this.sprites[0].frames[9].width * this.energyValues[2]) / this.energyValues[1];
            this.renderer.drawSpriteQuad(this.sprites[0], 9, 105.0f, 301.0f, 0.0f, 0.0f, w4, this.sprites[0].frames[9].height);
            this.renderer.drawDigits(105 + (this.sprites[0].frames[9].width / 2), 293.0f, (int) this.energyValues[2], this.comboSprite, -6, 0, 20, 0);
            if (this.flashTimer < 20) {
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }

        // These are drawn over the panel, with the tutorial last so it stays on top.
        drawShots();
        drawAttackGauge();
        drawDrops();
        drawScore();

        if (this.game.tutorialActive) {
            drawTutorial();
        }
    }

    private void drawTutorial() {
        String text;
        switch (this.game.tutorialState[0]) {
            case 0:
                text = StringTable.getString("tutorial.6");
                break;
            case 1:
                text = StringTable.getString("tutorial.7");
                break;
            default:
                text = StringTable.getString("tutorial.8");
        }
        float fy = 0.0f;
        switch (this.game.tutorialState[0]) {
            case 0:
                if (this.game.tutorialState[1] > 100) {
                    // Blinks on a 100-tick cycle: frame 120 for 20 ticks, then frame 121 for 80.
                    if (this.game.tutorialState[1] % 100 < 20) {
                        this.renderer.drawSprite(this.sprites[0], 120, 60.0f, 540.0f);
                    } else {
                        this.renderer.drawSprite(this.sprites[0], 121, 60.0f, 540.0f);
                    }
                }
                break;
            case 1:
                if (this.game.tutorialState[1] > 90) {
                    if ((this.game.tutorialState[1] - 90) % 70 < 35) {
                        // Runs in 70-tick cycles, and the pointer moves 143 px right each cycle.
                        // At tick 230 it is at x = 501.
                        this.renderer.drawSprite(this.sprites[0], 120, 215 + (((this.game.tutorialState[1] - 90) / 70) * 143), 570.0f);
                    } else {
                        this.renderer.drawSprite(this.sprites[0], 121, 215 + (((this.game.tutorialState[1] - 90) / 70) * 143), 570.0f);
                    }
                }
                break;
        }

        if (this.game.tutorialState[1] < 20) {
            // The banner drops in using integer arithmetic. Tick 0 gives -100, tick 10 gives 50,
            // and from tick 20 on it rests at 100.
            fy = 100 - (((20 - this.game.tutorialState[1]) * (20 - this.game.tutorialState[1])) / 2);
        } else {
            fy = 100.0f;
        }
        this.renderer.drawSprite(this.sprites[0], 119, (this.screenWidth - this.sprites[0].frames[119].width) / 2, fy);

        this.font.setStyle(2, 34, 255, 255, 255, 255);
        this.font.setBackgroundColor(0, 0, 0, 255);
        this.font.drawText2(text, this.screenWidth / 2, fy + 35.0f, -3, 20);
    }

    private void updateAttackGauge() {
        switch (this.actionType) {
            case 1:
                // The gauge slides in by 10% of the remaining offset per tick. Starting from 100,
                // it takes 44 ticks to fall under 1.
                this.attackOffset -= this.attackOffset / 10.0f;
                if (this.attackOffset < 1.0f) {
                    this.actionType = STATE_HOLD;
                }
                break;
            case STATE_HOLD /*2*/:
                if (this.attackValues[2] < this.attackValues[0]) {
                    this.attackValues[2] = this.attackValues[2] + ((this.attackValues[0] - this.attackValues[2]) / 10.0f);
                    // Snap to the target once within 1 of it, since easing by 10% would only
                    // approach it.
                    if (this.attackValues[2] > this.attackValues[0] - 1.0f) {
                        this.attackValues[2] = this.attackValues[0];
                    }
                    // Reaching attackValues[1] switches to the full state and sets both target and
                    // shown value to attackValues[3].
                    if (this.attackValues[2] >= this.attackValues[1]) {
                        this.attackValues[2] = this.attackValues[3];
                        this.attackValues[0] = this.attackValues[3];
                        this.actionType = 3;
                        Sound.PlayEffSnd(11);
                    }
                }
                break;
            case STATE_FULL /*3*/:
                // The full gauge drains by 1 per tick, paused while freezeTimer is positive. When
                // the shown value falls under 1, it returns to hold with an empty target.
                if (this.game.freezeTimer <= 0) {
                    float[] fArr = this.attackValues;
                    fArr[0] = fArr[0] - 1.0f;
                }
                this.attackValues[2] = this.attackValues[2] + ((this.attackValues[0] - this.attackValues[2]) / 10.0f);
                if (this.attackValues[2] < 1.0f) {
                    this.actionType = STATE_HOLD;
                    this.attackValues[0] = 0.0f;
                }
                break;
            default:
                break;
        }
        if (this.flashAlpha > 0.0f) {
            this.flashAlpha -= 0.1f;
        }
    }

    private void tickTimeLimit() {
        if (BattleController.isAlternateMode() && !(this.game.timeLeft[0] <= 0.0f) && this.comboTimer < 0 && this.game.endState < 0 && this.game.freezeTimer <= 0) {
            float[] fArr = this.game.timeLeft;
            // Each update counts as 16 ms, so the clock keeps real time only at 62.5 updates per
            // second.
            fArr[0] = fArr[0] - 16.0f;
            if (this.game.timeLeft[0] <= 0.0f) {
                this.game.timeLeft[0] = 0.0f;
                if (BattleController.mode == 3) {
                    this.game.requestTarget(0, 60);
                } else if (BattleController.mode == 2) {
                    this.game.requestTarget(1, 60);
                } else if (BattleController.mode == 1) {
                    this.game.requestTarget(1, 60);
                }
                Sound.PlayEffSnd(60);
            } else if (this.game.lastSecond != ((int) (this.game.timeLeft[0] / 1000.0f))) {
                this.game.updateSlots(20, -1.0f);
                this.game.lastSecond = (int) (this.game.timeLeft[0] / 1000.0f);
            }
        }
    }

    private void tryFireSlot() {
        // Each call rotates through the three slots until a locked one comes up. Only a locked
        // slot can fire.
        if (!this.slotLocked[this.activeSlot]) {
            this.activeSlot = (this.activeSlot + 1) % 3;
        } else if (this.cooldownTimer > 0) {
            this.cooldownTimer--;
        } else if (this.cooldown <= 0.0f && this.energy[0] >= this.slotCosts[this.activeSlot] && this.cooldowns[this.activeSlot + 1][0] <= 0) {
            this.game.spinner.spin(this.activeSlot, GameView.playerInfo.slotUnitIds[GameView.playerInfo.deckIndex][this.activeSlot], false, false, -1);
            // Before spending, energy[0] must still match its encoded mirror. A mismatch reports
            // code 700 and marks the battle failed, but the spend still goes ahead.
            if (this.game.encodedValue != NativeUtils.Net_Encode((int) this.energy[0])) {
                System.err.println("ERR 1");
                GameView.reportError(700);
                this.game.failed = true;
            }
            float[] fArr = this.energy;
            fArr[0] = fArr[0] - this.slotCosts[this.activeSlot];
            // Re-encode right after every write to energy[0]. Otherwise the next mirror check in
            // update() treats this ordinary change as a mismatch.
            this.game.encodedValue = NativeUtils.Net_Encode((int) this.energy[0]);
            this.cooldowns[this.activeSlot + 1][0] = this.cooldowns[this.activeSlot + 1][1];
            Sound.PlayEffSnd(12);
            this.game.updateSlots(22 + this.activeSlot, 1.0f);
            // This leaves a 30-tick gap before the next slot can fire.
            this.cooldownTimer = 30;
            this.activeSlot = (this.activeSlot + 1) % 3;
        }
    }

    private void tryAutoSpawn() {
        // delayTimer at -1 stops auto spawning for the rest of the battle. Mode 1 never auto
        // spawns.
        if (BattleController.mode == 1 || this.delayTimer < 0) {
            return;
        }
        if (this.delayTimer > 0) {
            this.delayTimer--;
            return;
        }
        boolean spawned = false;
        // At most one empty slot (unit -1) with a card is filled per pass, followed by a 60-tick
        // wait. If no slot qualifies, spawning stops.
        for (int i = 0; !spawned && i < 3; i++) {
            if (GameView.playerInfo.slotCards[GameView.playerInfo.deckIndex][i] >= 0 && this.game.slotUnits[i] == -1) {
                selectCard(i);
                spawned = true;
                Sound.PlayEffSnd(13);
                this.delayTimer = 60;
            }
        }
        if (!spawned) {
            this.delayTimer = -1;
        }
    }

    public void update() {
        int i;
        if (this.rowSpacing > 0.0f) {
            // The panel slides in by 10% per tick, and lane 0 starts once the gap is 40 or less.
            this.rowSpacing -= this.rowSpacing / 10.0f;
            if (this.animModes[0] == -1 && this.rowSpacing <= 40.0f) {
                setLaneState(0, 0);
            }
            // Snap to 0 below 0.05 and switch lanes 8, 9 and 12 to idle.
            if (this.rowSpacing < 0.05f) {
                this.rowSpacing = 0.0f;
                this.animModes[8] = 1;
                this.animModes[9] = 1;
                this.animModes[12] = 1;
            }
        }
        if (this.cooldown > 0.0f) {
            // Eases by 5% per tick above 10 and by 10% at or below, snapping to 0 under 1. No
            // regeneration happens until it reaches 0.
            if (this.cooldown <= 10.0f) {
                this.cooldown -= this.cooldown / 10.0f;
            } else {
                this.cooldown -= this.cooldown / 20.0f;
            }
            if (this.cooldown < 1.0f) {
                this.cooldown = 0.0f;
            }
        } else {
            int enemyCount = GameView.playerInfo.enemyCount;
            // The energy value is mirrored in encoded form to detect tampering
            if (this.game.encodedValue != NativeUtils.Net_Encode((int) this.energy[0])) {
                System.err.println("ERR 2");
                GameView.reportError(700);
                this.game.failed = true;
            }
            float[] fArr = this.energy;
            // Regenerate by energy[3] per tick, clamped to the range 0 to energy[1].
            fArr[0] = fArr[0] + this.energy[3];
            if (this.energy[0] >= this.energy[1]) {
                this.energy[0] = this.energy[1];
            } else if (this.energy[0] < 0.0f) {
                this.energy[0] = 0.0f;
            }
            this.game.encodedValue = NativeUtils.Net_Encode((int) this.energy[0]);
            // The shown value eases both ways. Going from 0 toward 100 it reads 10, 19, 27.1, and
            // so on, snapping once within 1.
            if (this.energy[0] != this.energy[2]) {
                if (this.energy[2] < this.energy[0]) {
                    this.energy[2] = this.energy[2] + ((this.energy[0] - this.energy[2]) / 10.0f);
                    if (this.energy[2] > this.energy[0] - 1.0f) {
                        this.energy[2] = this.energy[0];
                    }
                } else {
                    this.energy[2] = this.energy[2] + ((this.energy[0] - this.energy[2]) / 10.0f);
                    if (this.energy[2] < this.energy[0] + 1.0f) {
                        this.energy[2] = this.energy[0];
                    }
                }
            }
        }

        if (this.energyValues[0] != this.energyValues[2]) {
            if (this.energyValues[2] < this.energyValues[0]) {
                this.energyValues[2] = this.energyValues[2] + ((this.energyValues[0] - this.energyValues[2]) / 10.0f);
                if (this.energyValues[2] > this.energyValues[0] - 1.0f) {
                    this.energyValues[2] = this.energyValues[0];
                }
            } else {
                this.energyValues[2] = this.energyValues[2] + ((this.energyValues[0] - this.energyValues[2]) / 10.0f);
                if (this.energyValues[2] < this.energyValues[0] + 1.0f) {
                    this.energyValues[2] = this.energyValues[0];
                }
            }
        }

        // Regenerates only while below the maximum, clamped to it.
        if (this.energyValues[0] < this.energyValues[1]) {
            float[] fArr2 = this.energyValues;
            fArr2[0] = fArr2[0] + this.energyValues[3];
            if (this.energyValues[0] > this.energyValues[1]) {
                this.energyValues[0] = this.energyValues[1];
            }
        }

        if (this.flashTimer > 0) {
            this.flashTimer--;
        }

        for (i = 0; i < 13; i++) {
            switch (this.animModes[i]) {
                case 0:
                    this.animTimers[i] = this.animTimers[i] - (this.animTimers[i] / 10.0f);
                    if (this.animTimers[i] < 0.5f) {
                        this.animTimers[i] = 0.0f;
                        setLaneState(i, 1);
                    }
                    // The next lane starts sliding once this one is within 120 of rest, so lanes
                    // cascade in.
                    if (i < 12 && this.animTimers[i] < 120.0f && this.animModes[i + 1] == -1) {
                        setLaneState(i + 1, 0);
                    }
                    break;
                case 1:
                    if (i == 0) {
                        if (this.exitFlag >= 0) {
                            if (this.animTimers[i] < 0.1f) {
                                this.animTimers[i] = this.animTimers[i] + 0.01f;
                                this.flashAlpha2[i] = this.flashAlpha2[i] + 0.1f;
                            }
                            // Phases advance by 5 and wrap at 360, giving a 72-tick cycle. Lane 12
                            // advances by 3, giving 120 ticks.
                            this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
                        } else if (this.animTimers[i] > 0.0f) {
                            this.animTimers[i] = this.animTimers[i] - 0.01f;
                            this.flashAlpha2[i] = this.flashAlpha2[i] - 0.1f;
                            if (this.animTimers[i] <= 0.0f) {
                                this.flashAlpha2[i] = 0.0f;
                            }
                            this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
                        }
                    } else if (i == 9) {
                        // Lane 9 glows while boosts remain and no boost cooldown is running.
                        if (GameView.playerInfo.boostCount <= 0 || this.game.boostCooldown > 0 || this.flashAlpha2[i] >= 1.0f) {
                            if (this.flashAlpha2[i] > 0.0f) {
                                this.flashAlpha2[i] = this.flashAlpha2[i] - 0.1f;
                            }
                        } else {
                            this.flashAlpha2[i] = this.flashAlpha2[i] + 0.1f;
                        }
                        this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
                    } else if (i == 12) {
                        // Lane 12 glows up to 0.8 while the speed equals computeSpeedBase(). It
                        // fades once the speed is back to 1.
                        if (BattleController.updatesPerFrame == BattleController.computeSpeedBase() && this.flashAlpha2[i] < 0.8f) {
                            this.flashAlpha2[i] = this.flashAlpha2[i] + 0.1f;
                        } else if (BattleController.updatesPerFrame == 1 && this.flashAlpha2[i] > 0.0f) {
                            this.flashAlpha2[i] = this.flashAlpha2[i] - 0.1f;
                        }
                        this.flashWidths[i] = (this.flashWidths[i] + 3) % 360;
                    }
                    break;
                case STATE_HOLD /*2*/:
                    if (i == 9) {
                        this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
                    }
                    this.animTimers[i] = this.animTimers[i] + 1.0f;
                    // After 10 pressed ticks the lane returns to idle and acts. Lanes 4 to 6
                    // select slot i-4 when its unit is -100, and lane 7 requests a pause.
                    if (this.animTimers[i] >= 10.0f) {
                        setLaneState(i, 1);
                        if (i >= 4 && i <= 6 && this.game.slotUnits[i - 4] == -100) {
                            this.game.selectSlot(i - 4);
                        } else if (i == 7) {
                            this.game.requestPause();
                        }
                    }
                    break;
            }

            if (this.cooldowns[i][0] > 0) {
                int[] iArr = this.cooldowns[i];
                iArr[0] = iArr[0] - 1;
            }

            if (i >= 1 && i <= 3) {
                // Lanes 1 to 3 glow only for the active, locked slot, and only while controls are
                // enabled.
                if (!this.game.controlEnabled || this.activeSlot != i - 1 || !this.slotLocked[this.activeSlot]) {
                    if (this.flashAlpha2[i] > 0.0f) {
                        this.flashAlpha2[i] = this.flashAlpha2[i] - 0.1f;
                        this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
                    }
                } else {
                    if (this.flashAlpha2[i] < 1.0f) {
                        this.flashAlpha2[i] = this.flashAlpha2[i] + 0.1f;
                    }
                    this.flashWidths[i] = (this.flashWidths[i] + 5) % 360;
                }
            }
        }

        i = 0;
        while (i < 3) {
            if (GameView.playerInfo.slotCards[GameView.playerInfo.deckIndex][i] >= 0) {
                if (this.game.slotUnits[i] >= 0) {
                    if (this.game.spinner.units[this.game.slotUnits[i]].health[0] <= 0.0f) {
                        this.flashWidths[4 + i] = (this.flashWidths[4 + i] + 5) % 360;

                        if (this.flashAlpha2[4 + i] < 1.0f) {
                            this.flashAlpha2[4 + i] = this.flashAlpha2[4 + i] + 0.1f;
                        }
                    } else if (this.flashAlpha2[4 + i] > 0.0f) {
                        this.flashAlpha2[4 + i] = this.flashAlpha2[4 + i] - 0.1f;
                    }
                    // While a unit stands in the slot, its lane cooldown is reset to the full
                    // value every tick. The countdown therefore only starts once the slot holds no
                    // unit.
                    this.cooldowns[4 + i][0] = this.cooldowns[4 + i][1];
                } else if (this.flashAlpha2[4 + i] > 0.0f) {
                    this.flashAlpha2[4 + i] = this.flashAlpha2[4 + i] - 0.1f;
                }
            }
            i++;
        }

        if (this.game.boostCooldown > 0) {
            BattleController battleController = this.game;
            battleController.boostCooldown--;
        }
        tickTimer();
        updateAttackGauge();
        updateDrops();

        if (this.pulseTimer > 0) {
            this.pulseTimer--;
        }

        if (this.comboTimer >= 0) {
            this.comboTimer = this.comboTimer + 1;
            // When the combo ends, energy is refilled to the maximum outside mode 1. The mirror is
            // checked before the write and refreshed after it.
            if (this.comboTimer >= this.buttonM.count) {
                if (BattleController.mode != 1) {
                    if (this.game.encodedValue != NativeUtils.Net_Encode((int) this.energy[0])) {
                        System.err.println("ERR 3");
                        GameView.reportError(700);
                        this.game.failed = true;
                    }
                    this.energy[0] = this.energy[1];
                    this.game.encodedValue = NativeUtils.Net_Encode((int) this.energy[0]);
                }

                this.comboTimer = -1;
            }
            // This runs on combo ticks 1 to 60, and also on the tick that just ended the combo,
            // because -1 passes too. Each tick adds 1000 ms, capped at timeLeft[1].
            if (this.comboTimer <= 60) {
                if (BattleController.mode == 1 || BattleController.mode == 2) {
                    float[] fArr3 = this.game.timeLeft;
                    fArr3[0] = fArr3[0] + 1000.0f;
                    if (this.game.timeLeft[0] >= this.game.timeLeft[1]) {
                        this.game.timeLeft[0] = this.game.timeLeft[1];
                    }
                }
            }
            // The popup and screen shake fire once, on combo tick 17.
            if (this.comboTimer == 17) {
                this.game.spinner.spawnPopup(false, 200.0f, 20.0f, -1, this.game.bonusMachine.strength * 10.0f, this.screenWidth + 100, 3);
                BattleController.shakeAmount = 60.0f;
            }
        }
        // The clock runs after the combo update, and stays paused while a combo is running.
        tickTimeLimit();
        if (this.game.battleStarted && this.game.controlEnabled) {
            tryFireSlot();
            tryAutoSpawn();
        }
        if (this.game.tutorialActive) {
            updateTutorial();
        }
    }

}
