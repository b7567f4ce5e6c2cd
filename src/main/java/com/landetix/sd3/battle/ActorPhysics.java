/*
 * Static helpers move battle actors along one horizontal axis and advance their animation clock,
 * hit queue, event tables and status effects, changing the ActorState passed in. updateBounds
 * recomputes the shared minPos and maxPos from the whole actor array. stepPosition always clamps
 * against those bounds and applyMotion does so only while BattleController.paused, so updateBounds
 * should run before them in a frame. Movement reads battle-wide values from BattleController,
 * GameView and PvpBattle, such as screen width, pause flag, scene id and arena width. The label
 * setters measure the text at font size 32 and pick one of two box sizes from its width.
 */
package com.landetix.sd3.battle;

import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.PvpBattle;
import com.landetix.text.TextRenderer;
import com.landetix.config.StringTable;

public class ActorPhysics {

    // Lower bound for left-facing actors: the frontmost right-facing actor.
    public static float minPos;
    // Upper bound for right-facing actors: the frontmost left-facing actor.
    public static float maxPos;

    /**
     * Starts from a 50-pixel margin on each side and narrows it to the actors' front lines. Actors
     * in state 3 or 4 are skipped, so they hold no line. Example: with screen width 1200 and
     * left-facing actors at 700 and 900, maxPos becomes 700; with right-facing actors at 300 and
     * 400, minPos becomes 400. With count 0 the bounds stay at 50 and width - 50.
     */
    public static void updateBounds(ActorState[] a, int count) {
        maxPos = BattleController.screenWidth - 50;
        minPos = 50.0f;
        for (int i = 0; i < count; i++) {
            if (a[i].state == 3 || a[i].state == 4) continue;
            if (a[i].facingLeft) {
                if (a[i].posX < maxPos) maxPos = a[i].posX;
                continue;
            }
            if (a[i].posX > minPos) minPos = a[i].posX;
        }
    }

    // Queue entries are {id, age}; at most three are kept.
    public static void addQueued(ActorState a, int idx) {
        if (a.queueCount >= 3) return;
        if (GameView.playerInfo.flags[3] == 0) return;
        a.queue[a.queueCount][0] = idx;
        a.queue[a.queueCount][1] = 0;
        a.queueCount++;
    }

    // Ages queued entries, drops expired ones and keeps older entries ahead of newer ones.
    public static void tickQueue(ActorState a) {
        if (a.queueCount <= 0) return;
        for (int i = 0; i < a.queueCount; i++) {
            a.queue[i][1]++;
            // An entry expires at age 60. When flag 3 of player info is cleared, every entry
            // expires, which empties the whole queue in one pass.
            if (a.queue[i][1] >= 60 || GameView.playerInfo.flags[3] == 0) {
                // Removal shifts only the next slots up to index 2 down, which covers the three
                // slots addQueued fills; i-- re-checks the entry that moved into slot i.
                for (int j = i; j < 2; j++) {
                    a.queue[j][0] = a.queue[j + 1][0];
                    a.queue[j][1] = a.queue[j + 1][1];
                }
                a.queueCount--;
                i--;
                continue;
            }
            // An earlier entry less than 20 ticks older than the one behind it ages one extra
            // tick, which widens the gap between them toward 20.
            if (i > 0 && a.queue[i - 1][1] < a.queue[i][1] + 20) {
                a.queue[i - 1][1]++;
            }
        }
    }

    /**
     * Moves frameTime by spd through [frameStart, frameEnd] and sets frame to its integer part. It
     * returns true when frameTime reaches frameEnd. Without wrap, frameTime stays at frameEnd, so
     * every later call returns true again. Example: start 10, end 20, frameTime 19.5 and spd 1
     * give 20.5, which becomes 10.5 with wrap or 20 without. tick cycles from 0 to 89 either way.
     * While staggered or stunned, frameTime is frozen, except in state 4.
     */
    public static boolean advanceFrame(ActorState a, float spd, boolean wrap) {
        a.tick++;
        if (a.tick >= 90) a.tick = 0;

        if ((a.state == 4 || a.stagger[0] <= 0) && a.stunTimer <= 0) {
            // A single-frame range pins frameTime and never reports completion.
            if (a.frameStart == a.frameEnd) {
                a.frameTime = a.frameStart;
            } else {
                // A frameTime outside the range, as after the range has changed, restarts at
                // frameStart before stepping.
                if (a.frameTime < a.frameStart || a.frameTime > a.frameEnd) a.frameTime = a.frameStart;
                a.frameTime += spd;
                if (a.frameTime >= a.frameEnd) {
                    if (wrap) {
                        a.frameTime = a.frameStart + (a.frameTime - a.frameEnd);
                    } else {
                        a.frameTime = a.frameEnd;
                    }
                    a.frame = (int) a.frameTime;
                    return true;
                }
            }
        } else {
            a.frame = (int) a.frameTime;
            return false;
        }
        a.frame = (int) a.frameTime;
        return false;
    }

    /**
     * Returns 0 when knockback moved the actor this call, -1 when it may not walk (allowRepeat
     * false, staggered or stunned) and 1 after a walk step. Positive knockback pushes against the
     * facing direction and loses 0.15 per call. Negative knockback, the wall rebound, pushes the
     * other way and is divided by 1.15 per call until it is within 0.05 of zero.
     */
    public static int applyMotion(ActorState a, boolean allowRepeat) {
        float dir = a.facingLeft ? -1.0f : 1.0f;

        if (a.knockback > 0.0f) {
            a.posX -= a.knockback * dir;
            a.knockback -= 0.15f;
            if (a.knockback < 0.0f) a.knockback = 0.0f;
            if (a.posX >= 1150.0f || a.posX <= 50.0f) {
                // At a wall the decayed knockback turns into a rebound. A knockback of 9 takes 4.5 off
                // velocityY, shakes by 4 and becomes -6. With zero velocityY it just stops.
                if (a.velocityY != 0.0f) {
                    a.velocityY -= a.knockback / 2.0f;
                    BattleController.shakeAmount = (int) (a.knockback / 2.0f);
                    a.knockback = -a.knockback / 1.5f;
                } else {
                    a.knockback = 0.0f;
                }
            }
            // In scene 60 only the right edge is clamped; in other scenes only the left edge at 50
            // is clamped.
            if (GameView.sceneId == 60) {
                if (a.posX > BattleController.screenWidth - 50) a.posX = BattleController.screenWidth - 50;
            } else if (a.posX < 50.0f) {
                a.posX = 50.0f;
            }
            return 0;
        }

        if (a.knockback < 0.0f) {
            a.posX -= a.knockback * dir;
            a.knockback /= 1.15f;
            if (a.knockback >= -0.05f) a.knockback = 0.0f;
            return 0;
        }

        if (!allowRepeat || a.stagger[0] > 0 || a.stunTimer > 0) return -1;

        // Walking speed doubles while boostTimer runs and halves with any boostLevel, so both
        // together cancel out.
        float spd = a.speed * dir;
        if (a.boostTimer > 0.0f) spd *= 2.0f;
        if (a.boostLevel > 0) spd /= 2.0f;

        if (GameView.sceneId == 60 && !a.facingLeft) {
            spd += Luck.roll(2) * spd / 100.0f;
        }

        // While paused, actors left of 50 move 3.5 times as far. Left-facing steps grow by 0.8 per
        // unit of EventPlayer.ramp. Right-facing steps shrink in proportion to speed and posX:
        // ramp 10, spd 2 and posX 700 give 2 - 0.8*10/10*2*700/700 = 0.4.
        if (BattleController.paused) {
            if (a.posX < 50.0f) spd *= 3.5f;
            float r = EventPlayer.ramp;
            if (a.facingLeft) {
                spd -= r * 0.8f;
            } else {
                spd -= 0.8f * r / 10.0f * spd * a.posX / 700.0f;
            }
        }

        a.posX += spd;
        // Beyond 1250 or -50 the step is applied twice.
        if (a.posX > 1250.0f || a.posX < -50.0f) a.posX += spd;

        // Zero speed restarts at a fifteenth of maxSpeed and then grows 5% per call up to
        // maxSpeed. With maxSpeed 3, the first call sets 0.2 and then 0.21.
        if (a.speed < a.maxSpeed) {
            if (a.speed == 0.0f) a.speed = a.maxSpeed / 15.0f;
            a.speed *= 1.05f;
            if (a.speed > a.maxSpeed) a.speed = a.maxSpeed;
        }

        if (BattleController.paused) {
            if (a.facingLeft && a.posX < minPos) {
                a.posX = minPos;
            } else if (!a.facingLeft && a.posX > maxPos) {
                a.posX = maxPos;
            }
        }
        // Right-facing actors stop at 1150 in every case.
        if (!a.facingLeft && a.posX >= 1150.0f) a.posX = 1150.0f;

        return 1;
    }

    /**
     * Unlike applyMotion, moves by a signed speed: negative speed carries the actor backward and
     * decays, while positive speed accelerates in state 1. A stopped, grounded actor in state 1
     * that is neither stunned nor staggered restarts at a tenth of maxSpeed.
     */
    public static void stepPosition(ActorState a) {
        if (a.state == 1 && a.speed == 0.0f && a.stunTimer <= 0 && a.stagger[0] <= 0 && a.posY == 0.0f) {
            a.speed = a.maxSpeed / 10.0f;
        }

        float spd = a.facingLeft ? -a.speed : a.speed;
        // In state 3 forward speed isn't applied, but backward speed still is.
        if (a.state != 3 || !(a.speed > 0.0f)) a.posX += spd;

        // Backward slides stop at the 50-pixel margins of arenaWidth.
        if (a.speed < 0.0f) {
            if (a.posX < 50.0f) {
                a.posX = 50.0f;
                a.speed = 0.0f;
            } else if (a.posX >= PvpBattle.arenaWidth - 50) {
                a.posX = PvpBattle.arenaWidth - 50;
                a.speed = 0.0f;
            }
        } else if (a.speed > 0.0f) {
            if (a.stunTimer > 0 || a.stagger[0] > 0) a.speed = 0.0f;
        }

        if (a.facingLeft && a.posX < minPos) {
            a.posX = minPos;
        } else if (!a.facingLeft && a.posX > maxPos) {
            a.posX = maxPos;
        }

        // Under boostTimer, backward speed loses a sixth per call, otherwise a twenty-second; it
        // snaps to zero above -0.4. Example: -6 without boost becomes about -5.73.
        if (a.speed < 0.0f) {
            if (a.boostTimer > 0.0f) {
                a.speed -= a.speed / 6.0f;
            } else {
                a.speed -= a.speed / 22.0f;
            }
            if (a.speed >= -0.4f) a.speed = 0.0f;
        } else if (a.state == 1) {
            // In PvpBattle phase 2, forward speed decays 5% instead and returns before the
            // maxSpeed cap.
            if (PvpBattle.phase == 2) {
                a.speed -= a.speed / 20.0f;
                return;
            }
            if (a.boostTimer > 0.0f) {
                a.speed *= 1.2f;
            } else if (a.boostLevel > 0) {
                a.speed *= 1.02f;
            } else {
                a.speed *= 1.05f;
            }
        }
        // Only the top is capped; negative speed has no floor here.
        if (a.speed >= a.maxSpeed) a.speed = a.maxSpeed;
    }

    /**
     * Patrols back and forth, with turnDir 1 meaning rightward and turnDistance being what is left
     * of the current leg; resetTurn picks each next leg. Returns true once no turns remain and the
     * actor is 100 pixels past the right screen edge.
     */
    public static boolean stepDirect(ActorState a) {
        float dir = (a.turnDir == 1) ? 1.0f : -1.0f;
        a.posX += a.speed * dir;
        if (a.speed < a.maxSpeed) {
            if (a.speed == 0.0f) a.speed = a.maxSpeed / 15.0f;
            // Speed grows only while more than 80 pixels remain. Within 80 pixels it eases off 5%
            // per call, but not below a third of maxSpeed.
            if (a.turnDistance > 80.0f) {
                a.speed *= 1.05f;
                if (a.speed > a.maxSpeed) a.speed = a.maxSpeed;
            }
        }

        if (a.turnsLeft <= 0 && a.turnDir == 1 && a.posX >= BattleController.screenWidth + 100) {
            return true;
        }
        if (a.turnDistance <= 80.0f) {
            a.speed /= 1.05f;
            if (a.speed < a.maxSpeed / 3.0f) a.speed = a.maxSpeed / 3.0f;
        }

        a.turnDistance -= a.speed;
        if (a.turnDistance <= 0.0f) {
            // (turnDir + 1) % 2 flips between 0 and 1.
            resetTurn(a, (a.turnDir + 1) % 2);
        }
        return false;
    }

    public static boolean isActive(ActorState a) {
        // False for states 3, 4 and 7 and for actors left of x = 0.
        if (a.state == 3 || a.state == 4 || a.state == 7 || a.posX < 0.0f) return false;
        return true;
    }

    /**
     * These group checks match only non-enemy actors; an enemy with the same groupType gets false.
     */
    public static boolean isTypeSix(ActorState a) {
        return !a.isEnemy && a.groupType == 6;
    }

    public static boolean isTypeSeven(ActorState a) {
        return !a.isEnemy && a.groupType == 7;
    }

    public static boolean isTypeEight(ActorState a) {
        return !a.isEnemy && a.groupType == 8;
    }

    public static boolean isTypeNine(ActorState a) {
        return !a.isEnemy && a.groupType == 9;
    }

    /**
     * Uses up one turn. On the last one the actor heads right with a distance that carries it past
     * the right edge, where stepDirect reports completion. Otherwise the leg is 400 plus
     * nextRandom of the room beyond 600 pixels on the side it heads to. Example: heading left from
     * posX 900 gives 400 + nextRandom(300).
     */
    public static void resetTurn(ActorState a, int dir) {
        a.turnsLeft--;
        if (a.turnsLeft <= 0) {
            a.turnDir = 1;
            a.turnDistance = BattleController.screenWidth + 100;
        } else {
            a.turnDir = dir;
            if (dir == 0) {
                a.turnDistance = 400 + GameUtils.nextRandom((int) (a.posX - 600.0f));
            } else {
                a.turnDistance = 400 + GameUtils.nextRandom((int) ((float) BattleController.screenWidth - a.posX - 600.0f));
            }
        }
    }

    /**
     * Tables are indexed [sheetIndex][event][frame, value]. At most one value is returned per call,
     * and eventIndex advances. 0 means nothing is due or the table is exhausted, so a stored value
     * of 0 looks the same.
     */
    public static int nextEvent(ActorState a) {
        int[][][] tbl;
        int maxEvt;
        if (a.isEnemy) {
            tbl = GameView.unitSlots;
            maxEvt = GameView.unitCounts[a.sheetIndex];
        } else {
            tbl = GameView.soldierSlots;
            maxEvt = GameView.soldierCounts[a.sheetIndex];
        }
        if (a.eventIndex >= maxEvt) return 0;
        // Only the entry at eventIndex is tested, so entries must be ordered by frame; an entry
        // with an earlier frame sitting behind a later one waits for it.
        if (a.frameTime >= tbl[a.sheetIndex][a.eventIndex][0]) {
            int v = tbl[a.sheetIndex][a.eventIndex][1];
            a.eventIndex++;
            return v;
        }
        return 0;
    }

    /**
     * Shares eventIndex with nextEvent but reads enemyCounts and enemySlots for both sides. It
     * returns the index, not a value.
     */
    public static int nextReadyIndex(ActorState a) {
        if (a.eventIndex >= GameView.enemyCounts[a.sheetIndex] || a.stagger[0] > 0 || a.stunTimer > 0) return -1;
        if (a.frameTime >= GameView.enemySlots[a.sheetIndex][a.eventIndex][0]) {
            int i = a.eventIndex;
            a.eventIndex++;
            return i;
        }
        return -1;
    }

    /**
     * Gives the frame of the next pending event without consuming it, or 0 when none is left,
     * which can't be told apart from a real frame of 0.
     */
    public static int peekEvent(ActorState a) {
        int[][][] tbl;
        int maxEvt;
        if (a.isEnemy) {
            tbl = GameView.unitSlots;
            maxEvt = GameView.unitCounts[a.sheetIndex];
        } else {
            tbl = GameView.soldierSlots;
            maxEvt = GameView.soldierCounts[a.sheetIndex];
        }
        if (a.eventIndex >= maxEvt) return 0;
        return tbl[a.sheetIndex][a.eventIndex][0];
    }

    /**
     * Like nextReadyIndex, but with no frame, stagger or stun check and without consuming; -1 once
     * the enemyCounts row is used up.
     */
    public static int currentIndex(ActorState a) {
        if (a.eventIndex >= GameView.enemyCounts[a.sheetIndex]) return -1;
        return a.eventIndex;
    }

    /**
     * Adds knockback reduced by resist percent. It is ignored in state 5, for types 6, 7 and 9,
     * while boostTimer or a positive holdTimer runs, and for non-positive amounts. Example: amount
     * 20, resist 25 and knockback 0 give delta 15, knockback 15 and speed set to a tenth of
     * maxSpeed. A push weaker than the current knockback is cut to a fifth and then adds nothing;
     * an equal one adds nothing either.
     */
    public static void addPushForce(ActorState a, float amount) {
        if (a.state == 5) return;
        if (isTypeSix(a) || isTypeSeven(a) || isTypeNine(a)) return;
        if (a.boostTimer > 0.0f || a.holdTimer > 0) return;
        if (amount <= 0.0f) return;

        float resist = a.resist;
        if (GameView.sceneId == 60 && !a.facingLeft) {
            // In scene 60 a right-facing actor's resist shifts by Luck.roll(2) percent, capped at
            // 100 so that delta can't turn negative.
            resist += Luck.roll(2) * resist / 100.0f;
            if (resist > 100.0f) resist = 100.0f;
        }
        float delta = amount - resist * amount / 100.0f;
        if (isTypeEight(a)) delta /= 5.0f;
        if (a.knockback > delta) delta /= 5.0f;
        if (a.knockback < delta) {
            // Above 5 knockback, a stronger push adds only half; then 40 against resist 25 and
            // knockback 15 adds 15, and the total reaches the cap of 30.
            if (a.knockback > 5.0f) delta /= 2.0f;
            a.knockback += delta;
        }
        if (a.knockback > 30.0f) a.knockback = 30.0f;
        if (delta >= 5.0f) a.speed = a.maxSpeed / 10.0f;
    }

    /**
     * Sets speed to at most -lim, a backward speed of at least lim, where lim is amount less
     * resist percent. Example: amount 10 and resist 20 set speed to -8 unless it is already lower.
     * Skipped in state 7, outside the arena margins, and while boostTimer or holdTimer runs.
     */
    public static void clampSpeed(ActorState a, float amount) {
        if (a.state == 7) return;
        if (a.posX < 50.0f || a.posX > PvpBattle.arenaWidth - 50) return;
        if (a.boostTimer > 0.0f || a.holdTimer > 0) return;
        float lim = amount - a.resist * amount / 100.0f;
        if (a.speed > -lim) a.speed = -lim;
    }

    public static void reduceStamina(ActorState a, float amount) {
        a.velocityY -= amount / 10.0f;
    }

    /**
     * Types 7, 8 and 9 drop to a tenth of maxSpeed on every call. The id is appended only while
     * history has room; later ids are dropped, but the slowdown still applies.
     */
    public static void addHistory(ActorState a, int idx) {
        if (isTypeSeven(a) || isTypeEight(a) || isTypeNine(a)) {
            a.speed = a.maxSpeed / 10.0f;
        }
        if (a.historyCount < a.history.length) {
            a.history[a.historyCount] = idx;
            a.historyCount++;
        }
    }

    public static void addDamage(ActorState a, int amount, int power) {
        if (isTypeSix(a)) return;
        // Hits whose power is below minDamagePower queue id 9 instead.
        if (power < a.minDamagePower) {
            addQueued(a, 9);
            return;
        }
        // A fresh stagger restarts its progress; stacked stagger adds time up to 300.
        if (a.stagger[0] == 0) a.stagger[1] = 0;
        a.stagger[0] += amount;
        if (a.stagger[0] >= 300) a.stagger[0] = 300;
    }

    public static void setStun(ActorState a, int duration, int power) {
        if (isTypeSix(a)) return;
        if (power < a.minStunPower) {
            addQueued(a, 8);
            return;
        }
        // The duration replaces the current timer rather than adding to it, so a shorter stun
        // overwrites a longer one.
        a.stunTimer = duration;
        if (a.stunTimer >= 300) a.stunTimer = 300;
        if (a.state == 5) a.state = 0;
    }

    /**
     * boostLevel only rises, and never while boostTimer runs.
     */
    public static void setBoost(ActorState a, int level) {
        if (isTypeSix(a)) return;
        if (a.boostTimer > 0.0f) return;
        if (a.boostLevel < level) a.boostLevel = level;
    }

    /**
     * Raises boostTimer to duration and never shortens it. Refused for type 6, while holdTimer is
     * positive, or while more than 30 remains.
     */
    public static boolean tryStartHold(ActorState a, int duration) {
        if (isTypeSix(a)) return false;
        if (a.holdTimer > 0) return false;
        if (a.boostTimer > 30.0f) return false;
        if (a.boostTimer < (float) duration) a.boostTimer = duration;
        return true;
    }

    /**
     * Works on holdTimer: allowed only when boostTimer is off and holdTimer is at most -150, and
     * then raises holdTimer to duration if it is lower.
     */
    public static boolean tryStartHoldNeg(ActorState a, int duration) {
        if (isTypeSix(a)) return false;
        if (a.boostTimer > 0.0f) return false;
        if (a.holdTimer > -150) return false;
        if (a.holdTimer < duration) a.holdTimer = duration;
        return true;
    }

    /**
     * modType 0 raises val by pct percent, 1 lowers it, and any other value leaves it. The result
     * is then spread: 90% of val plus nextRandom of a fifth of val. Example: type 0, pct 50 and
     * val 100 give 150, then 135 + nextRandom(30).
     */
    public static float scaleByModifier(int modType, float pct, float val) {
        switch (modType) {
            case 0:
                val += pct * val / 100.0f;
                break;
            case 1:
                val -= pct * val / 100.0f;
                break;
        }
        return val - val / 10.0f + GameUtils.nextRandom((int) (val / 5.0f));
    }

    public static void startAnimation(ActorState a, int id, int endF, float speed) {
        // Ignored while animId isn't -1, so animId must be set back to -1 before another animation
        // can start.
        if (a.animId != -1) return;
        a.animId = id;
        a.animFrame = 0;
        a.animEnd = endF;
        a.animSpeed = speed;
        a.animOffsetX = 0.0f;
        a.animOffsetY = 0.0f;
        a.animCounter = 0;
        a.animScale = 1.0f;
    }

    /**
     * Measures the text at size 32 with -3 spacing. Widths under 80 get a 59 by 75 box and wider
     * ones get 58 by 100.
     */
    public static void setLabel(ActorState a, String text) {
        a.label = text;
        a.labelPos = 0;
        a.labelTime = 0.0f;
        TextRenderer.setFontSize(32);
        int w = (int) TextRenderer.measureSpacedWidth(a.label, -3.0f);
        if (w < 80) {
            a.labelW = 59;
            a.labelH = 75;
        } else {
            a.labelW = 58;
            a.labelH = 100;
        }
    }

    /**
     * Same sizing as setLabel, with the text looked up by kind in LABEL_KEYS.
     */
    public static void setNameFromTable(ActorState a) {
        a.label = StringTable.getString(GameConfig.LABEL_KEYS[a.kind]);
        a.labelPos = 0;
        a.labelTime = 0.0f;
        TextRenderer.setFontSize(32);
        int w = (int) TextRenderer.measureSpacedWidth(a.label, -3.0f);
        if (w < 80) {
            a.labelW = 59;
            a.labelH = 75;
        } else {
            a.labelW = 58;
            a.labelH = 100;
        }
    }

    public static void setLabelFromTable(ActorState a, int idx) {
        // Reads PAIR_KEYS row kind - 29, so kind must be at least 29 and in range of that table.
        a.label = StringTable.getString(GameConfig.PAIR_KEYS[a.kind - 29][idx]);
        a.labelPos = 0;
        a.labelTime = 0.0f;
        TextRenderer.setFontSize(32);
        int w = (int) TextRenderer.measureSpacedWidth(a.label, -3.0f);
        if (w < 80) {
            a.labelW = 59;
            a.labelH = 75;
        } else {
            a.labelW = 58;
            a.labelH = 100;
        }
    }
}
