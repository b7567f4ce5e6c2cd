/*
 * Runs up to two pets, one per slot, whose pet index comes from the player's stage counters, where
 * a negative index means the slot is empty. loadPets builds each pet's PetStatData and loadSprites
 * its Animation, and both finish with applyBonuses. Each tick, update steps the frame, plays
 * sounds, then either moves the pet (mode 0) or runs its action on trigger frames (mode 1), and
 * draw renders it. The Record's slots[0] picks one of four behaviours, and several PetStatData
 * fields serve as working state: attackRate is the x position, defenseRate the y offset, resist
 * the velocity, speed a cooldown, speedGrowth the frame and attack the mode.
 */
package com.landetix.sd3.battle;

import com.landetix.graphics.Animation;
import com.landetix.graphics.FrameBox;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.SpriteBank;
import com.landetix.graphics.TextureLoader;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.sd3.model.Record;
import com.landetix.sound.Sound;

public class PetController {
    /**
     * Per-slot values indexed by slot 0 or 1; applyBonuses zeroes them on every call and sets some
     * only for pet index 10 with certain bonus types.
     */
    public float[] extraX;
    public float[] extraY;
    public float[] extraZ;
    BattleController battle;
    GlRenderer renderer;
    PetStatData[] pets;
    Record[] petDefs;
    Animation[] sprites;
    /**
     * Scratch buffer for launchProjectiles: each row holds a unit index stored as a float and that
     * unit's posX, with room for 30 rows.
     */
    float[][] targets = new float[30][2];

    /**
     * Both PetStatData objects exist from construction, but petDefs stays null until loadPets or
     * loadSprites fills it, and draw and update skip any slot whose Record is null.
     */
    public PetController(BattleController ctrl) {
        this.extraX = new float[2];
        this.extraY = new float[2];
        this.extraZ = new float[2];
        this.battle = ctrl;
        this.renderer = this.battle.renderer;
        this.pets = new PetStatData[2];
        for (int i = 0; i < 2; i++) {
            this.pets[i] = new PetStatData();
        }
        this.petDefs = new Record[2];
    }

    /**
     * Fills stats for each occupied slot, applies the pet-10 bonuses, then scales defense by
     * battle.statBonuses[8] in units of 1/10000; sprites are not loaded here, so draw also needs
     * loadSprites.
     */
    public void loadPets() {
        for (int slot = 0; slot < 2; slot++) {
            int petIdx = GameView.playerInfo.stageCounters[GameView.playerInfo.stageIndex][slot];
            if (petIdx >= 0) {
                this.petDefs[slot] = GameView.records[slot][petIdx];
                setFrame(slot, 0);
                // maxHp keeps the slot number and maxMp the pet index; playSounds picks sounds
                // from maxMp.
                this.pets[slot].maxHp = slot;
                this.pets[slot].maxMp = petIdx;
                if (slot == 0) {
                    // Start position: slot 0 at x 260 with a y offset that drawPet turns into a
                    // drawn y of 165 by adding screenHeight back, and slot 1 at x 90 with a drawn
                    // y equal to screenHeight.
                    this.pets[slot].attackRate = 260.0f;
                    this.pets[slot].defenseRate = (float) (165 - GameConfig.screenHeight);
                } else {
                    this.pets[slot].attackRate = 90.0f;
                    this.pets[slot].defenseRate = (float) 0;
                }
                // Power is the base slots[1] plus the player's bonus count times slots[2], e.g.
                // 100 + 3 * 20 = 160.
                this.pets[slot].defense = this.petDefs[slot].slots[1] + (GameView.playerInfo.slotBonuses[GameView.playerInfo.stageIndex][slot][petIdx] * this.petDefs[slot].slots[2]);
                // The first cooldown is a quarter of level, while later actions reset speed to the
                // full level.
                this.pets[slot].speed = this.petDefs[slot].level / 4;
                this.pets[slot].evadeGrowth = (int) PetSkill.computeSkillBonus(GameView.playerInfo.stageIndex, 12, 0.0f);
                this.pets[slot].accuracy = (int) PetSkill.computeSkillBonus(GameView.playerInfo.stageIndex, 14, 0.0f);
                this.pets[slot].critGrowth = (int) PetSkill.computeSkillBonus(GameView.playerInfo.stageIndex, 8, 0.0f);
                this.pets[slot].critRate = (int) PetSkill.computeSkillBonus(GameView.playerInfo.stageIndex, 5, 0.0f);
                this.pets[slot].dodge = (int) PetSkill.computeSkillBonus(GameView.playerInfo.stageIndex, 6, 0.0f);
                this.pets[slot].resist = 0.0f;
                // Skill 10 gets the current power as its third argument, where the other skill
                // lookups pass 0; applyBonuses may add to this afterwards.
                this.pets[slot].extraRate = PetSkill.computeSkillBonus(GameView.playerInfo.stageIndex, 10, (float) this.pets[slot].defense);
            } else {
                this.petDefs[slot] = null;
            }
        }
        applyBonuses();
        // Runs after applyBonuses, so the percentage also scales those gains: with statBonuses[8]
        // = 500 a power of 200 becomes 200 + 200 * 0.05 = 210, truncated to int.
        for (int i = 0; i < 2; i++) {
            if (GameView.playerInfo.stageCounters[GameView.playerInfo.stageIndex][i] >= 0) {
                this.pets[i].defense = (int) (((float) this.pets[i].defense) + (((float) this.pets[i].defense) * (((float) this.battle.statBonuses[8]) / 10000.0f)));
            }
        }
    }

    /**
     * Adds onto defense and extraRate rather than setting them, and reads petDefs[i].slots[2], so
     * occupied slots must already have their Record and base stats.
     */
    private void applyBonuses() {
        this.extraX[1] = 0.0f;
        this.extraX[0] = 0.0f;
        this.extraY[1] = 0.0f;
        this.extraY[0] = 0.0f;
        this.extraZ[1] = 0.0f;
        this.extraZ[0] = 0.0f;
        for (int i = 0; i < 2; i++) {
            int slot = GameView.playerInfo.stageCounters[GameView.playerInfo.stageIndex][i];
            // Bonuses apply only when the slot holds pet index 10 and the player's bonus type for
            // that slot is positive.
            if (slot >= 0 && slot == 10 && GameView.playerInfo.bonusTypes[i] > 0) {
                // Types 1 and 4 add power * slots[2]; other types get 10 extra steps, e.g. power 2
                // with slots[2] 20 adds 40 for type 1 but 240 for type 2.
                if (!(GameView.playerInfo.bonusTypes[i] == 1 || GameView.playerInfo.bonusTypes[i] == 4)) {
                    this.pets[i].defense += (GameView.playerInfo.bonusPowers[i] + 10) * this.petDefs[i].slots[2];
                } else {
                    this.pets[i].defense += GameView.playerInfo.bonusPowers[i] * this.petDefs[i].slots[2];
                }
                int power = GameView.playerInfo.bonusPowers[i];
                // Powers above 10 count as 0 for the effects below, while the defense gain above
                // used the raw value.
                if (power > 10) {
                    power = 0;
                }
                // Both slots read the same bonus type numbers but map them to different targets; a
                // type with no case here changes only defense.
                switch (i) {
                    case 0:
                        switch (GameView.playerInfo.bonusTypes[i]) {
                            case 1:
                                this.pets[i].extraRate += (float) (power * 4);
                                break;
                            case 2:
                                this.pets[i].extraRate += 40.0f;
                                this.battle.bonusMachine.basePower += (float) (power * 4);
                                break;
                            case 3:
                                this.pets[i].extraRate += 40.0f;
                                PetStatData petStatData = this.pets[i];
                                // Adds PetSkill.levelTable[2][0] per power step on top of the
                                // slots[2] gain already given.
                                petStatData.defense = (PetSkill.levelTable[2][0] * power) + petStatData.defense;
                                break;
                            case 4:
                                // Types 4 to 6 write battle.cachedIds[2]: power * 5 for type 4 and
                                // a fixed 50 for types 5 and 6, which also set extraX.
                                this.battle.cachedIds[2] = power * 5;
                                break;
                            case 5:
                                this.battle.cachedIds[2] = 50;
                                this.extraX[0] = (float) (power * 3);
                                break;
                            case 6:
                                this.battle.cachedIds[2] = 50;
                                this.extraX[1] = (float) (power * 4);
                                break;
                        }
                        break;
                    case 1:
                        switch (GameView.playerInfo.bonusTypes[i]) {
                            case 2:
                                // Slot 1 effects go to extraY and extraZ in steps of 100 per
                                // power, except type 3, which uses 200.
                                this.extraY[0] = (float) (power * 100);
                                break;
                            case 3:
                                this.extraY[1] = (float) (power * 200);
                                break;
                            case 5:
                                this.extraZ[0] = (float) (power * 100);
                                break;
                            case 6:
                                this.extraZ[1] = (float) (power * 100);
                                break;
                        }
                }
            }
        }
    }
    
    /**
     * Repeats the Record and frame setup of loadPets without the stats, then loads one Animation
     * per occupied slot; an empty slot leaves its sprite null.
     */
    public void loadSprites() {
        this.sprites = new Animation[2];
        for (int slot = 0; slot < 2; slot++) {
            int petIdx = GameView.playerInfo.stageCounters[GameView.playerInfo.stageIndex][slot];
            if (petIdx >= 0) {
                this.petDefs[slot] = GameView.records[slot][petIdx];
                setFrame(slot, 0);
                this.pets[slot].maxHp = slot;
                this.pets[slot].maxMp = petIdx;
                if (slot == 0) {
                    this.sprites[0] = new Animation();
                    // The resource id is the base id plus the pet index, so pet n's animation must
                    // sit n ids after the base resource.
                    GameView.loadAnimation(this.sprites[0], BaseActivity.getResourceId("raw.pet000") + petIdx);
                } else {
                    this.sprites[1] = new Animation();
                    GameView.loadAnimation(this.sprites[1], BaseActivity.getResourceId("raw.pet100") + petIdx);
                }
            } else {
                this.petDefs[slot] = null;
            }
        }
        applyBonuses();
    }

    /**
     * Clears sprites, which drawPet and showEffect read, so neither may run again until
     * loadSprites.
     */
    public void releaseSprites() {
        TextureLoader.releaseFda(this.sprites[0]);
        TextureLoader.releaseFda(this.sprites[1]);
        this.sprites = null;
    }

    /**
     * Sets the mode, 0 for updateMovement or 1 for performAction, and jumps to that mode's first
     * frame tiles[frame][0]; petDefs[i] must be set.
     */
    private void setFrame(int i, int frame) {
        this.pets[i].attack = frame;
        this.pets[i].speedGrowth = this.petDefs[i].tiles[frame][0];
    }

    /**
     * Moves one frame per tick; past the range end tiles[mode][1] a type 2 pet swaps modes, and
     * any other pet loops mode 0 or leaves mode 1 for mode 0. E.g. with tiles[0] = {10, 15},
     * frames run 10 to 15, then 10 again.
     */
    private void advanceAnimation(int i) {
        PetStatData petStatData = this.pets[i];
        petStatData.speedGrowth++;
        if (this.pets[i].speedGrowth > this.petDefs[i].tiles[this.pets[i].attack][1]) {
            if (this.petDefs[i].slots[0] == 2) {
                if (this.pets[i].attack == 0) {
                    setFrame(i, 1);
                } else {
                    setFrame(i, 0);
                }
            } else if (this.pets[i].attack == 0) {
                this.pets[i].speedGrowth = this.petDefs[i].tiles[this.pets[i].attack][0];
            } else {
                setFrame(i, 0);
            }
        }
    }

    /**
     * Type 1 movement: keeps the nearest eligible facingLeft unit between x + 200 and x + 250,
     * with the velocity in resist growing 10% per tick up to 8 outside that window and 2 inside
     * it; when the cooldown is spent inside the window it switches to mode 1.
     */
    private void moveMelee(int i) {
        // nearest living unit still inside the field; 9999 means none found
        float unitPos = 9999.0f;
        for (int j = 0; j < this.battle.spinner.unitCount; j++) {
            ActorState actor = this.battle.spinner.units[j];
            if (actor.facingLeft && actor.state != 3 && actor.state != 4 && actor.state != 5 && !(actor.posX >= BattleController.screenWidth) && !ActorPhysics.isTypeSix(actor) && actor.posX < unitPos) {
                unitPos = actor.posX;
            }
        }
        // With no unit found, the pet neither moves nor counts down its cooldown.
        if (unitPos < 9999.0f) {
            if (unitPos < this.pets[i].attackRate + 200.0f) {
                // Moving right (resist >= 0.5) brakes by a net 1.1/1.2, about 0.92 per tick; near
                // zero it starts at -0.5, then grows -0.55, -0.605 and so on until clamped at -8.
                if (this.pets[i].resist >= 0.5f) {
                    this.pets[i].resist /= 1.2f;
                } else if (this.pets[i].resist > -0.5f) {
                    this.pets[i].resist = -0.5f;
                }
                this.pets[i].resist *= 1.1f;
                if (this.pets[i].resist < -8.0f) {
                    this.pets[i].resist = -8.0f;
                }
                this.pets[i].attackRate += this.pets[i].resist;
            } else if (unitPos < this.pets[i].attackRate + 200.0f || unitPos > this.pets[i].attackRate + 200.0f + 50.0f) {
                if (this.pets[i].resist <= -0.5f) {
                    this.pets[i].resist /= 1.2f;
                } else if (this.pets[i].resist < 0.5f) {
                    this.pets[i].resist = 0.5f;
                }
                this.pets[i].resist *= 1.1f;
                if (this.pets[i].resist >= 8.0f) {
                    this.pets[i].resist = 8.0f;
                }
                this.pets[i].attackRate += this.pets[i].resist;
            } else if (this.pets[i].speed <= 0) {
                this.pets[i].resist = 0.0f;
                this.pets[i].resistGrowth = unitPos;
                setFrame(i, 1);
                this.pets[i].speed = this.petDefs[i].level;
            } else if (unitPos < this.pets[i].attackRate + 200.0f + 25.0f) {
                if (this.pets[i].resist >= 0.2f) {
                    this.pets[i].resist /= 1.1f;
                } else if (this.pets[i].resist > -0.2f) {
                    this.pets[i].resist = -0.2f;
                }
                this.pets[i].resist *= 1.1f;
                if (this.pets[i].resist < -2.0f) {
                    this.pets[i].resist = -2.0f;
                }
                this.pets[i].attackRate += this.pets[i].resist;
                if (this.pets[i].attackRate <= 90.0f) {
                    this.pets[i].resist = 0.0f;
                }
            } else {
                if (this.pets[i].resist <= -0.2f) {
                    this.pets[i].resist /= 1.1f;
                } else if (this.pets[i].resist < 0.2f) {
                    this.pets[i].resist = 0.2f;
                }
                this.pets[i].resist *= 1.1f;
                if (this.pets[i].resist >= 2.0f) {
                    this.pets[i].resist = 2.0f;
                }
                this.pets[i].attackRate += this.pets[i].resist;
            }
            // The cooldown counts down only while announceTimer is not positive.
            if (this.battle.announceTimer <= 0 && this.pets[i].speed > 0) {
                PetStatData petStatData = this.pets[i];
                petStatData.speed--;
            }
        }
    }

    /**
     * Type 3 movement: among units with facingLeft false, not in states 3 to 5, it stores in
     * hitGrowth the one with the lowest offsets[0]/offsets[1] percentage below 100, or else heads
     * for the largest posX. The target is kept 100 to 150 ahead, never below 360, with a speed cap
     * of about 2.67 when a unit is picked and 1.6 otherwise.
     */
    private void moveRanged(int i) {
        this.pets[i].hitGrowth = -1;
        float max = 0.0f;
        float ratio = 100.0f;
        for (int j = 0; j < this.battle.spinner.unitCount; j++) {
            ActorState actor = this.battle.spinner.units[j];
            if (!actor.facingLeft && actor.state != 3 && actor.state != 4 && actor.state != 5) {
                if (actor.posX > max) {
                    max = actor.posX;
                }
                // Units whose animId is already 2, the mode value fireAtTarget passes to
                // startAnimation, are not picked, nor is any ratio of 100 or more.
                if (actor.animId != 2) {
                    float r = (actor.offsets[0] * 100.0f) / actor.offsets[1];
                    if (r < ratio) {
                        ratio = r;
                        this.pets[i].hitGrowth = j;
                    }
                }
            }
        }
        float target = this.pets[i].hitGrowth >= 0 ? this.battle.spinner.units[this.pets[i].hitGrowth].posX : max;
        // With no units, max stays 0 and the target becomes 360.
        if (target < 360.0f) {
            target = 360.0f;
        }
        if (target < this.pets[i].attackRate + 100.0f) {
            if (this.pets[i].resist >= 0.5f) {
                this.pets[i].resist /= 1.2f;
            } else if (this.pets[i].resist > -0.5f) {
                // This subtracts 0.5 instead of setting it, so a rightward speed of 0.3 becomes
                // -0.2 before the 1.1 growth.
                this.pets[i].resist -= 0.5f;
            }
            this.pets[i].resist *= 1.1f;
            if (this.pets[i].hitGrowth >= 0) {
                if (this.pets[i].resist < -2.6666667f) {
                    this.pets[i].resist = -2.6666667f;
                }
            } else if (this.pets[i].resist < -1.6f) {
                this.pets[i].resist = -1.6f;
            }
            this.pets[i].attackRate += this.pets[i].resist;
        } else if (target < this.pets[i].attackRate + 100.0f || target > this.pets[i].attackRate + 100.0f + 50.0f) {
            if (target > this.pets[i].attackRate + 100.0f + 50.0f) {
                if (this.pets[i].resist <= -0.5f) {
                    this.pets[i].resist /= 1.2f;
                } else if (this.pets[i].resist < 0.5f) {
                    this.pets[i].resist += 0.5f;
                }
                this.pets[i].resist *= 1.1f;
                if (this.pets[i].hitGrowth >= 0) {
                    if (this.pets[i].resist >= 2.6666667f) {
                        this.pets[i].resist = 2.6666667f;
                    }
                } else if (this.pets[i].resist >= 1.6f) {
                    this.pets[i].resist = 1.6f;
                }
                this.pets[i].attackRate += this.pets[i].resist;
            } else {
                this.pets[i].resist /= 1.2f;
            }
        } else if (this.pets[i].speed <= 0) {
            if (this.pets[i].hitGrowth >= 0) {
                this.pets[i].resist = 0.0f;
                this.pets[i].resistGrowth = target;
                setFrame(i, 1);
                this.pets[i].speed = this.petDefs[i].level;
            } else {
                PetStatData petStatData = this.pets[i];
                petStatData.resist = (float) (((double) petStatData.resist) / 1.2d);
                this.pets[i].attackRate += this.pets[i].resist;
            }
        } else if (target < this.pets[i].attackRate + 100.0f + 25.0f) {
            if (this.pets[i].attackRate > 260.0f) {
                if (this.pets[i].resist >= 0.2f) {
                    this.pets[i].resist /= 1.1f;
                } else if (this.pets[i].resist > -0.2f) {
                    this.pets[i].resist -= 0.2f;
                }
                this.pets[i].resist *= 1.1f;
                if (this.pets[i].resist < -2.0f) {
                    this.pets[i].resist = -2.0f;
                }
                this.pets[i].attackRate += this.pets[i].resist;
            } else {
                this.pets[i].resist = 0.0f;
            }
        } else {
            if (this.pets[i].resist <= -0.2f) {
                this.pets[i].resist /= 1.1f;
            } else if (this.pets[i].resist < 0.2f) {
                this.pets[i].resist += 0.2f;
            }
            this.pets[i].resist *= 1.1f;
            if (this.pets[i].resist >= 2.0f) {
                this.pets[i].resist = 2.0f;
            }
            this.pets[i].attackRate += this.pets[i].resist;
        }
        // Unlike moveMelee, the cooldown counts down even when no unit was found.
        if (this.battle.announceTimer <= 0 && this.pets[i].speed > 0) {
            PetStatData petStatData = this.pets[i];
            petStatData.speed--;
        }
    }

    /**
     * Type 3 action: picks the lowest-ratio unit with facingLeft false whose posX lies from x -
     * 200 to x + 300, then starts its mode-2 animation with count - 1 steps and power split over
     * them, e.g. power 300 with an iconSheet count of 4 gives 3 steps of 100.
     */
    private void fireAtTarget(int slot) {
        this.pets[slot].hitGrowth = -1;
        float ratio = 100.0f;
        for (int i = 0; i < this.battle.spinner.unitCount; i++) {
            ActorState actor = this.battle.spinner.units[i];
            if (!actor.facingLeft && actor.state != 3 && actor.state != 4 && actor.state != 5 && actor.animId != 2 && !(actor.posX < this.pets[slot].attackRate + -200.0f) && !(actor.posX > this.pets[slot].attackRate + -200.0f + 500.0f)) {
                float r = (actor.offsets[0] * 100.0f) / actor.offsets[1];
                if (r < ratio) {
                    ratio = r;
                    this.pets[slot].hitGrowth = i;
                }
            }
        }
        if (this.pets[slot].hitGrowth >= 0) {
            ActorPhysics.startAnimation(this.battle.spinner.units[this.pets[slot].hitGrowth], 2, this.battle.board.iconSheet.count - 1, this.pets[slot].defense / (this.battle.board.iconSheet.count - 1));
            // Two separate nextRandom(100) rolls, one against critRate and one against dodge, may
            // each start a hold with argument 120 on the same unit.
            if (GameUtils.nextRandom(100) < this.pets[slot].critRate) {
                ActorPhysics.tryStartHold(this.battle.spinner.units[this.pets[slot].hitGrowth], 120);
            }
            if (GameUtils.nextRandom(100) < this.pets[slot].dodge) {
                ActorPhysics.tryStartHoldNeg(this.battle.spinner.units[this.pets[slot].hitGrowth], 120);
            }
        }
    }

    /**
     * Type 1 action: starts from the position saved when moveMelee chose to charge and takes any
     * closer eligible facingLeft unit instead; unlike moveMelee there is no screenWidth check.
     */
    private void chargeAt(int slot) {
        float target = this.pets[slot].resistGrowth;
        for (int i = 0; i < this.battle.spinner.unitCount; i++) {
            ActorState actor = this.battle.spinner.units[i];
            if (actor.facingLeft && actor.state != 3 && actor.state != 4 && actor.state != 5 && !ActorPhysics.isTypeSix(actor) && actor.posX < target) {
                target = actor.posX;
            }
        }
        this.battle.bonusMachine.launchFromSummon(this.pets[slot], target);
    }

    /**
     * Type 0 idle: while the cooldown runs it only counts down. Once the cooldown is spent, or
     * while announceTimer is positive, it enters mode 1 if an eligible unit's posX is below the
     * Record's rank, taken as an absolute position; finding none, it waits 6 ticks before checking
     * again.
     */
    private void checkAttackRange(int slot) {
        if (this.battle.announceTimer <= 0 && this.pets[slot].speed > 0) {
            PetStatData petStatData = this.pets[slot];
            petStatData.speed--;
            return;
        }
        for (int i = 0; i < this.battle.spinner.unitCount; i++) {
            ActorState actor = this.battle.spinner.units[i];
            if (actor.facingLeft && actor.state != 3 && actor.state != 4 && actor.state != 5 && !ActorPhysics.isTypeSix(actor) && actor.posX < ((float) this.petDefs[slot].rank)) {
                setFrame(slot, 1);
                return;
            }
        }
        this.pets[slot].speed = 6;
    }

    /**
     * Type 0 action: collects eligible units with posX below x + rank + 40, sorts them nearest
     * first and hits up to count of them, then resets the cooldown to level even when nothing was
     * hit.
     */
    private void launchProjectiles(int slot, int count) {
        int found = 0;
        for (int i = 0; i < this.battle.spinner.unitCount; i++) {
            ActorState actor = this.battle.spinner.units[i];
            if (actor.facingLeft && actor.state != 3 && actor.state != 4 && actor.state != 5 && !ActorPhysics.isTypeSix(actor) && actor.posX < this.pets[slot].attackRate + ((float) this.petDefs[slot].rank) + 40.0f) {
                this.targets[found][0] = (float) i;
                this.targets[found][1] = actor.posX;
                found++;
            }
        }
        // sort candidates by position, nearest first
        for (int i = 0; i < found; i++) {
            for (int j = i; j < found; j++) {
                if (this.targets[i][1] > this.targets[j][1]) {
                    float tmp = this.targets[i][0];
                    this.targets[i][0] = this.targets[j][0];
                    this.targets[j][0] = tmp;
                    float tmp2 = this.targets[i][1];
                    this.targets[i][1] = this.targets[j][1];
                    this.targets[j][1] = tmp2;
                }
            }
        }
        if (found <= count) {
            count = found;
        }
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // Each target gets its own roll: half of energy plus a random part of the other
                // half, over 100, times 0.8; with energy 100 and a roll of 25, (50 + 25) / 100 *
                // 0.8 = 0.6.
                float scale = ((this.petDefs[slot].energy / 2.0f) + ((float) GameUtils.nextRandom(this.petDefs[slot].energy / 2))) / 100.0f * 0.8f;
                this.battle.spinner.attackNearby((int) this.targets[i][0], this.pets[slot].defense, scale, this.pets[slot].evadeGrowth, this.pets[slot].accuracy);
            }
        }
        this.pets[slot].speed = this.petDefs[slot].level;
    }

    /**
     * Type 2 action: finds the box in the current frame's SpriteBank whose key equals tiles[3][1]
     * and spawns an effect at that box's pivot; if no box matches, the effect goes to (0,
     * screenHeight).
     */
    private void showEffect(int slot) {
        SpriteBank frame = this.sprites[slot].banks[this.pets[slot].speedGrowth];
        float cx = 0.0f;
        float cy = 0.0f;
        for (int j = 0; j < frame.count; j++) {
            FrameBox box = frame.sprites[j];
            if (box.key == this.petDefs[slot].tiles[3][1]) {
                cx = this.pets[slot].attackRate + box.x + box.pivotX;
                cy = this.pets[slot].defenseRate + box.y + box.pivotY;
                // Setting j to count ends the loop at the first match.
                j = frame.count;
            }
        }
        // Adding screenHeight undoes the offset held in defenseRate, so for slot 0 the y passed is
        // 165 + box.y + box.pivotY.
        this.battle.board.spawnEffect(0, cx, ((float) GameConfig.screenHeight) + cy, this.pets[slot].defense, this.petDefs[slot].tiles[3][1]);
    }

    private void drawPet(int i) {
        // A negative velocity, i.e. moving left, draws with drawTextRight instead of
        // drawAnimation; y is defenseRate + screenHeight, as in showEffect.
        if (this.pets[i].resist < 0.0f) {
            this.renderer.drawTextRight(this.sprites[i], this.pets[i].attackRate, this.pets[i].defenseRate + ((float) GameConfig.screenHeight), this.pets[i].speedGrowth);
        } else {
            this.renderer.drawAnimation(this.sprites[i], this.pets[i].attackRate, this.pets[i].defenseRate + ((float) GameConfig.screenHeight), this.pets[i].speedGrowth);
        }
    }

    public void draw() {
        for (int i = 0; i < 2; i++) {
            if (this.petDefs[i] != null) {
                drawPet(i);
            }
        }
    }

    private void updateMovement(int slot) {
        // Mode 0 behaviour by type: 0 uses checkAttackRange, 1 moveMelee and 3 moveRanged; type 2
        // and unknown types never move, and type 2 reaches mode 1 only through the mode swap in
        // advanceAnimation.
        switch (this.petDefs[slot].slots[0]) {
            case 0:
                checkAttackRange(slot);
                return;
            case 1:
                moveMelee(slot);
                return;
            case 2:
            default:
                return;
            case 3:
                moveRanged(slot);
                return;
        }
    }

    private void playSounds(int slot) {
        int w = 0;
        // maxMp holds the pet index; pets 4, 6 and 7 each play their sound id on one fixed
        // absolute frame number, in either mode.
        switch (this.pets[slot].maxMp) {
            case 4:
                w = 52;
                break;
            case 6:
                w = 53;
                break;
            case 7:
                w = 54;
                break;
        }
        if (w != 0 && ((this.pets[slot].maxMp == 4 && this.pets[slot].speedGrowth == 565) || ((this.pets[slot].maxMp == 6 && this.pets[slot].speedGrowth == 606) || (this.pets[slot].maxMp == 7 && this.pets[slot].speedGrowth == 575)))) {
            Sound.PlayEffSnd(w);
        }
        // In mode 1, types 0 and 3 sound on the first trigger frame tiles[3][0]; a type 0 pet also
        // acts on tiles[3][1] but gets no sound for it here.
        if (this.pets[slot].attack == 1) {
            switch (this.petDefs[slot].slots[0]) {
                case 0:
                    // On this frame a type 0 pet launches in performAction; here it plays the sound.
                    if (this.pets[slot].speedGrowth == this.petDefs[slot].tiles[3][0]) {
                        switch (this.pets[slot].maxMp) {
                            case 8:
                                Sound.PlayEffSnd(50);
                                return;
                            case 9:
                            case 10:
                                Sound.PlayEffSnd(51);
                                return;
                            default:
                                Sound.PlayEffSnd(49);
                                return;
                        }
                    } else {
                        return;
                    }
                case 3:
                    if (this.pets[slot].speedGrowth == this.petDefs[slot].tiles[3][0]) {
                        Sound.PlayEffSnd(48);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Runs in mode 1 after advanceAnimation, so the frame compared with the tiles[3] trigger
     * frames is the one just stepped to.
     */
    private void performAction(int slot) {
        switch (this.petDefs[slot].slots[0]) {
            case 0:
                // Type 0 acts on both trigger frames, so one action sends two volleys, and each
                // one resets the cooldown.
                if (this.pets[slot].speedGrowth == this.petDefs[slot].tiles[3][0] || this.pets[slot].speedGrowth == this.petDefs[slot].tiles[3][1]) {
                    launchProjectiles(slot, this.petDefs[slot].flags);
                    return;
                }
                return;
            case 1:
                if (this.pets[slot].speedGrowth == this.petDefs[slot].tiles[3][0]) {
                    chargeAt(slot);
                    return;
                }
                return;
            case 2:
                if (this.pets[slot].speedGrowth == this.petDefs[slot].tiles[3][0]) {
                    showEffect(slot);
                    return;
                }
                return;
            case 3:
                if (this.pets[slot].speedGrowth == this.petDefs[slot].tiles[3][0]) {
                    fireAtTarget(slot);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * For each occupied slot: step the frame, play sounds, then dispatch on the mode as
     * advanceAnimation left it, so a pet whose action range just ended moves again in the same
     * tick.
     */
    public void update() {
        for (int i = 0; i < 2; i++) {
            if (this.petDefs[i] != null) {
                advanceAnimation(i);
                playSounds(i);
                switch (this.pets[i].attack) {
                    case 0:
                        updateMovement(i);
                        break;
                    case 1:
                        performAction(i);
                        break;
                }
            }
        }
    }
}
