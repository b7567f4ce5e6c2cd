/*
 * Drives a battle stage's scripted timeline. startStage or startSideStage picks a stage record,
 * resets it and the shared speed, power, pitch and scale values to 100, and fills the game's
 * playable grid; the caller then ticks isStageDone or updateWithRamp each frame. Each tick runs
 * the stage's main spell list through advanceStage and every active ability, obstacle or effect
 * sequence through updateActive. Both pass byte records to executeAction, which spawns units or
 * chains, changes shared settings, starts more sequences or returns a delay. Progress lives in the
 * stage record's state, timer, count and ratio fields, so playback needs a start call first.
 */
package com.landetix.sd3.battle;

import com.landetix.sd3.model.Block;
import com.landetix.sd3.model.ByteRecord;
import com.landetix.sd3.model.Rect2;
import com.landetix.sd3.model.Stage;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;

/**
 * Plays back battle events/timelines during combat stages.
 */
public class EventPlayer {

    int tickCounter;

    /** Number of unit actions counted by markUsedUnits(). */
    int spawnCount;

    float tickTimer;

    /** Persists across stages: increases while the stage runs, decays otherwise. */
    public static float ramp = 0.0f;

    /** Current stage used by this battle session. */
    PetSlot currentStage;

    /** Stage type. */
    public int stageType;

    /** Number of unit actions executed so far. */
    public int progress;

    /** Stage duration multiplied by 1000. */
    public int durationTicks;

    /** Start delay of the stage. */
    public int startDelay;

    /**
     * Level of the first action found for each of the categories 0..2 by markUsedUnits().
     */
    public int[] actionCounts;

    /** Frame delta time for playback updates. */
    public float deltaTime;
    /**
     * Number of live entries at the front of activeIndices; entries from this index on are stale.
     */
    private int activeCount;
    private int stageId;
    private final int idleState;
    private final int runningState;

    BattleController game;
    /**
     * Codes of running sequences: 20000 plus an effect index, 10000 plus an obstacle index, or a
     * bare ability index. At most 1000 may be active at once.
     */
    private int[] activeIndices;

    public EventPlayer(BattleController game) {
        idleState = 0;
        runningState = 1;
        activeIndices = new int[1000];
        this.game = game;
        // One slot for each of the categories 0 to 2 that markUsedUnits counts.
        actionCounts = new int[3];
    }

    /**
     * Start playing a stage. Resets all state, populates playable action list.
     *
     * @param stageIndex  which stage to play
     */
    public void startStage(int stageIndex) {
        currentStage = GameView.petSlots[stageIndex];
        PetSlot.reset(currentStage);
        // Setting activeCount to 0 discards sequences left from the previous stage; their slots
        // are overwritten as new ones start.
        activeCount = 0;


        BattleController.mode = currentStage.facing;
        // Only level 1 stages enable the game's timed sound, with the first one due after 500 plus
        // a random offset.
        if (currentStage.level == 1) {
            game.isEnabled = true;
            game.soundTimer = 0;
            game.nextSoundTime = 500 + GameUtils.nextRandom(500);
        } else {
            game.isEnabled = false;
        }
        stageType = currentStage.aliveCount;  // type
        progress = 0;
        durationTicks = currentStage.y * 1000; // duration * 1000
        startDelay = currentStage.x;      // start delay
        // Action codes 101 and 104 to 107 change these five values during playback, so each stage
        // starts again from 100 percent.
        game.spinner.speed = 100;             // reset speed
        game.spinner.power = 100;             // reset power
        game.spinner.pitch = 100;             // reset pitch
        StatFormulas.damageScale = 100;
        StatFormulas.defenseScale = 100;

        buildPlayableList(stageIndex);
        this.stageId = stageIndex;
    }

    /**
     * Scans the spell, ability, obstacle and effect lists of the current stage without playing
     * them, to flag which ally types and which enemies with ranks will appear. For categories 0 to
     * 2 the soldier from getSkillKind sets its typeIndex flag, and actionCounts keeps the first
     * nonzero level per category, because later records only add while the slot is 0. Code 10
     * packs rank times 1000 plus enemy id, so 2015 flags enemy 15 at rank 2. The passed arrays
     * must be large enough for these indices.
     */
    public void markUsedUnits(boolean[] usesAlly, boolean[] usesEnemy, boolean[][] usesEnemyRank) {
        actionCounts[2] = actionCounts[1] = actionCounts[0] = 0;
        int i;
        // Spell list
        for (i = 0; i < currentStage.itemCount; i++) {
            ByteRecord a = currentStage.spells[i];
            switch (a.first) {
                case 0: case 1: case 2: {
                    int u = StatFormulas.getSkillKind(a.first, a.third);
                    usesAlly[GameView.soldiers[u].typeIndex] = true;
                    if (actionCounts[a.first] == 0) {
                        actionCounts[a.first] += a.third; // level
                    }
                    spawnCount++;
                    break;
                }
                case 10:
                    // Mark the enemy (id % 1000) and its rank (id / 1000)
                    usesEnemy[a.second % 1000] = true;
                    usesEnemyRank[a.second / 1000][a.second % 1000] = true;
                    break;
            }
        }
        // Ability list
        for (i = 0; i < currentStage.abilityCount; i++) {
            Block w = currentStage.abilities[i];
            // Abilities hold level child records, while obstacles and effects use y as their child
            // count.
            for (int j = 0; j < w.level; j++) {
                ByteRecord a = w.children[j];
                switch (a.first) {
                    case 0: case 1: case 2: {
                        int u = StatFormulas.getSkillKind(a.first, a.third);
                        usesAlly[GameView.soldiers[u].typeIndex] = true;
                        if (actionCounts[a.first] == 0) {
                            actionCounts[a.first] += a.third; // level
                        }
                        spawnCount++;
                        break;
                    }
                    case 10:
                        // Mark the enemy (id % 1000) and its rank (id / 1000)
                        usesEnemy[a.second % 1000] = true;
                        usesEnemyRank[a.second / 1000][a.second % 1000] = true;
                        break;
                }
            }
        }
        // Obstacle list
        for (i = 0; i < currentStage.obstacleCount; i++) {
            Stage o = currentStage.obstacles[i];
            for (int j = 0; j < o.y; j++) {
                ByteRecord a = o.children[j];
                switch (a.first) {
                    case 0: case 1: case 2: {
                        int u = StatFormulas.getSkillKind(a.first, a.third);
                        usesAlly[GameView.soldiers[u].typeIndex] = true;
                        if (actionCounts[a.first] == 0) {
                            actionCounts[a.first] += a.third; // level
                        }
                        spawnCount++;
                        break;
                    }
                    case 10:
                        // Mark the enemy (id % 1000) and its rank (id / 1000)
                        usesEnemy[a.second % 1000] = true;
                        usesEnemyRank[a.second / 1000][a.second % 1000] = true;
                        break;
                }
            }
        }
        // Effect list
        for (i = 0; i < currentStage.effectCount; i++) {
            Stage s = currentStage.effects[i];
            for (int j = 0; j < s.y; j++) {
                ByteRecord a = s.children[j];
                switch (a.first) {
                    case 0: case 1: case 2: {
                        int u = StatFormulas.getSkillKind(a.first, a.third);
                        usesAlly[GameView.soldiers[u].typeIndex] = true;
                        if (actionCounts[a.first] == 0) {
                            actionCounts[a.first] += a.third; // level
                        }
                        spawnCount++;
                        break;
                    }
                    case 10:
                        // Mark the enemy (id % 1000) and its rank (id / 1000)
                        usesEnemy[a.second % 1000] = true;
                        usesEnemyRank[a.second / 1000][a.second % 1000] = true;
                        break;
                }
            }
        }
    }

    /**
     * Populate the playable action list (gridData) from the current stage.
     * Takes the stage items not yet cleared whose kind is at least 3; kinds below 9
     * are only taken when they match the player's lane filter.
     */
    private void buildPlayableList(int stageIndex) {
        int count = 0;
        int[] row = game.gridData[0];
        // Rows 0 and 1 start with -1 in column 0, so a list with no playable item, or with just
        // one, still has a -1 kind in the row after its last entry.
        game.gridData[1][0] = -1;
        row[0] = -1;

        // kind is the number of items here, and stageFlags is indexed by the same step.
        for (int step = 0; step < currentStage.kind; step++) {
            if (GameView.playerInfo.stageFlags[stageIndex][step] > 0) continue; // skip cleared steps

            Rect2 action = currentStage.items[step];
            if (action.left < 3) continue;

            // With laneFilter 1, kind 7 is kept because 7 % 3 is 1, while kind 5 gives 2 and is
            // skipped; kinds 9 and up bypass the filter.
            if (action.left < 9) {
                // Kinds 3..8: only include if matching the lane filter
                if (GameView.playerInfo.laneFilter != (action.left % 3)) continue;
            }

            // Add to playable list
            game.gridData[count][0] = action.left;
            // Columns hold kind, a start value, top, 0, right and bottom; column 1 stays 0 unless
            // isSpecialAction copies top into it.
            game.gridData[count][1] = 0;
            game.gridData[count][2] = action.top;
            game.gridData[count][3] = 0;
            game.gridData[count][4] = action.right;
            game.gridData[count][5] = action.bottom;
            // Special actions start with column 1 equal to column 2
            if (isSpecialAction(action.left)) {
                game.gridData[count][1] = game.gridData[count][2];
            }
            count++;
        }
    }

    /**
     * Appends a sequence code to activeIndices and rewinds that sequence's count and ratio, so it
     * starts at its first child on the next update. The range of the code picks the list: 20003
     * starts effects[3] and also shows its caption as floating text at its width and height, 10003
     * starts obstacles[3], and 3 starts abilities[3].
     */
    public void spawnAction(int colorCode) {
        activeIndices[activeCount] = colorCode;
        if (colorCode >= 20000) {
            Stage effect = currentStage.effects[colorCode - 20000];
            game.spinner.addFloatingText(effect.width, effect.height, effect.caption);
            effect.count = 0;
            effect.ratio = 0.0F;
        } else if (colorCode >= 10000) {
            Stage obstacle = currentStage.obstacles[colorCode - 10000];
            obstacle.count = 0;
            obstacle.ratio = 0.0F;
        } else {
            Block wing = currentStage.abilities[colorCode];
            wing.count = 0;
            wing.ratio = 0.0F;
        }
        activeCount++;
    }

    // Removes entry idx, shifting the later entries down
    private void removeActive(int idx) {
        // Order is kept, so updateActive can step back one index and still visit the remaining
        // sequences in start order.
        for (; idx < activeCount - 1; idx++) {
            activeIndices[idx] = activeIndices[idx + 1];
        }
        activeCount--;
    }

    /**
     * The pause flag lives in the stage record's dead field; advanceStage halts while it is set,
     * but updateActive keeps running active sequences, and any of them can clear it with code 102.
     */
    public void setPaused(boolean state) {
        currentStage.dead = state;
    }

    public boolean isPaused() {
        return currentStage.dead;
    }

    /**
     * Runs one record and returns the delay before the next record of the same list: code 100
     * yields its third byte, code 103 yields 1, and every other code yields 0, so the caller runs
     * the following record in the same frame. isGroupContext is 1 for sequence children and 0 for
     * the main spell list.
     */
    private int executeAction(ByteRecord action, int isGroupContext) {
        switch (action.first) {
            case 0: case 1: case 2: case 3: case 4:
            case 5: case 6: case 7: case 8: case 9:
                // In mode 0, units spawned from sequences also move both lane positions forward by
                // 1; main-list spawns leave them unchanged.
                if (BattleController.mode == 0 && isGroupContext == 1) {
                    game.lanePos[0] += 1.0F;
                    game.lanePos[1] += 1.0F;
                }
                progress++;
                game.spinner.spawnUnit(action.first, action.third, true, false, -1);
                break;
            case 10:
                // While BattleController.paused is set, code 10 spawns its second byte as a unit
                // through the spinner; otherwise it adds a chain with the power and speed last set
                // by codes 106 and 101.
                if (BattleController.paused) {
                    game.spinner.spawnUnit(action.second, action.third, true, true, -1);
                } else {
                    if (BattleController.mode == 0 && isGroupContext == 1) {
                        game.lanePos[0] += 1.0F;
                        game.lanePos[1] += 1.0F;
                    }
                    game.board.addChain(action.second, action.third, true, game.spinner.power, game.spinner.speed);
                }
                progress++;
                break;

            case 100:
                // the value becomes the delay before the next action
                return action.third;
            case 101:
                game.spinner.speed = action.third;
                break;
            case 102:
                setPaused(false);
                break;
            case 103:
                // The pause only takes effect while the controller is paused; either way the
                // returned 1 ends this frame's run of the list.
                if (BattleController.paused) {
                    setPaused(true);
                }
                return 1;
            case 104:
                // StatFormulas.getScaledPower reads damageScale for ally power and defenseScale
                // for the rest.
                StatFormulas.damageScale = action.third;
                break;
            case 105:
                game.spinner.pitch = action.third;
                break;
            case 106:
                game.spinner.power = action.third;
                break;
            case 107:
                StatFormulas.defenseScale = action.third;
                break;

            case 200:
                // start an obstacle sequence
                spawnAction(10000 + action.third);
                break;
            case 201:
                // start an effect sequence
                spawnAction(20000 + action.third);
                break;

            // Codes 300, 302 and 303 pass their third byte to the spinner's setLastUnit methods.
            case 300:
                game.spinner.setLastUnitState(action.third);
                break;
            case 301:
                spawnAction(action.third);
                break;
            case 302:
                game.spinner.setLastUnitEffect(action.third);
                break;
            case 303:
                game.spinner.setLastUnitAltEffect(action.third);
                break;
        }
        return 0;
    }

    /**
     * Steps one ability sequence and returns true once all level children have run and the last
     * delay has elapsed. A positive ratio only counts down by deltaTime; once it is at or below 0,
     * children run until one returns a delay, and any leftover negative time is discarded because
     * ratio is overwritten. Example: a child of code 100 with third byte 2 and deltaTime 0.75 sets
     * ratio 2, which falls to 1.25, 0.5 and then -0.25 over three frames, and on the fifth frame
     * count equals level and the sequence finishes.
     */
    private boolean updateBurst(int idx) {
        Block wing = currentStage.abilities[idx];
        if (wing.ratio > 0.0F) {
            wing.ratio -= deltaTime;
        } else {
            while (wing.ratio <= 0.0F) {
                if (wing.count >= wing.level) return true;
                wing.ratio = executeAction(wing.children[wing.count], 1);
                wing.count++;
            }
        }
        return false;
    }

    /**
     * Same stepping as updateBurst, for an obstacle whose child count is y.
     */
    private boolean updateSequence(int idx) {
        Stage obstacle = currentStage.obstacles[idx];
        if (obstacle.ratio > 0.0F) {
            obstacle.ratio -= deltaTime;
        } else {
            while (obstacle.ratio <= 0.0F) {
                if (obstacle.count >= obstacle.y) return true;
                obstacle.ratio = executeAction(obstacle.children[obstacle.count], 1);
                obstacle.count++;
            }
        }
        return false;
    }

    /**
     * Same stepping as updateBurst, for an effect whose child count is y.
     */
    private boolean updateLoop(int idx) {
        Stage effect = currentStage.effects[idx];
        if (effect.ratio > 0.0F) {
            effect.ratio -= deltaTime;
        } else {
            while (effect.ratio <= 0.0F) {
                if (effect.count >= effect.y) return true;
                effect.ratio = executeAction(effect.children[effect.count], 1);
                effect.count++;
            }
        }
        return false;
    }

    // ---- advanceStage ----

    private void advanceStage() {
        // While paused, or after the last spell, the main list does nothing, though active
        // sequences still run.
        if (currentStage.dead) return;
        if (currentStage.state >= currentStage.itemCount) return;

        if (currentStage.timer > 0.0F) {
            currentStage.timer -= deltaTime;
        } else {
            while (currentStage.timer <= 0.0F && currentStage.state < currentStage.itemCount) {
                // Main-list records run with group context 0, so their unit spawns leave lanePos
                // unchanged.
                currentStage.timer = executeAction(currentStage.spells[currentStage.state], 0);
                currentStage.state++;
                if (currentStage.state >= currentStage.itemCount) {
                    // In alternate mode the list restarts at 0 and can keep running in this same
                    // loop while the delays stay 0; otherwise state stays at itemCount, which
                    // counts as finished.
                    if (BattleController.isAlternateMode()) {
                        currentStage.state = 0; // wrap for another pass
                    } else {
                        return;
                    }
                }
            }
        }
    }

    // -------- updateActive --------

    private void updateActive() {
        // activeCount is re-read on every iteration, so sequences started by codes 200, 201 or 301
        // during this pass are stepped in it too; after a removal i steps back so the shifted
        // entry is not skipped.
        for (int i = 0; i < activeCount; i++) {
            if (activeIndices[i] >= 20000) {
                if (updateLoop(activeIndices[i] - 20000)) {
                    removeActive(i);
                    i--;
                }
            } else if (activeIndices[i] >= 10000) {
                if (updateSequence(activeIndices[i] - 10000)) {
                    removeActive(i);
                    i--;
                }
            } else {
                if (updateBurst(activeIndices[i])) {
                    removeActive(i);
                    i--;
                }
            }
        }
    }

    // -------- State Check --------

    public boolean isStageDone(float deltaTime) {
        // The main list advances before the active sequences, so a sequence it starts this frame
        // gets its first step at once. The stage is done only when the main list is exhausted and
        // no sequence remains. Timing uses the deltaTime field.
        advanceStage();
        updateActive();
        return currentStage.state >= currentStage.itemCount && activeCount <= 0;
    }

    /**
     * Start playing a side-event stage. Resets all state, populates playable action list.
     *
     * @param sideIndex  which side stage to play
     */
    public void startSideStage(int sideIndex) {
        // Side stages come from petSlotsAlt and, unlike startStage, leave BattleController.mode
        // and the sound timer alone and set the shared ramp back to 0.
        currentStage = GameView.petSlotsAlt[sideIndex];
        PetSlot.reset(currentStage);
        activeCount = 0;


        stageType = currentStage.aliveCount;  // type
        durationTicks = currentStage.y * 1000; // duration * 1000
        startDelay = currentStage.x;      // start delay
        game.spinner.speed = 100;            // reset speed
        game.spinner.power = 100;            // reset power
        game.spinner.pitch = 100;            // reset pitch
        StatFormulas.damageScale = 100;
        StatFormulas.defenseScale = 100;

        buildPlayableList(sideIndex);
        this.stageId = sideIndex;
        progress = 0;
        ramp = 0.0f;
    }

    /**
     * Same as update() but with ramp timer updates.
     * The ramp increases while the stage runs and decays otherwise.
     *
     * @return true if stage is complete
     */
    public boolean updateWithRamp(float deltaTime) {
        // The ramp moves by 0.01 per call rather than per unit of time. It rises to about 5 while
        // the main list runs and falls to about 0.2 while paused or finished, so starting from 0
        // it passes 1 after 100 running calls.
        if (currentStage.dead || currentStage.state >= currentStage.itemCount) {
            if (ramp > 0.2f) ramp -= 0.01f;
        } else {
            if (ramp < 5.0f) ramp += 0.01f;
        }
        advanceStage();
        updateActive();
        return currentStage.state >= currentStage.itemCount && activeCount <= 0;
    }

    /**
     * Kinds 13, 17, 19 and 20 are special; buildPlayableList uses this to seed column 1 with the
     * top value.
     */
    public boolean isSpecialAction(int r) {
        if (r == 13 || r == 17
                || r == 19
                || r == 20
            ) {
            return true;
        }
        return false;
    }

    /** Returns true if r is 13 or in 15..24. */
    public boolean isSpecialRange(int r) {
        switch (r) {
            case 13:
            case 15: case 16:
            case 17:
            case 18:
            case 19: case 20: case 21: case 22: case 23:
            case 24:
                return true;
        }
        return false;
    }

}
