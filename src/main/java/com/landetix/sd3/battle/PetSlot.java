/*
 * Plain data for one slot plus static helpers: initAll fills an array with fresh slots, reset
 * clears battle progress, and countAlive counts the spells whose first value is below 100.
 */
package com.landetix.sd3.battle;

import com.landetix.sd3.model.Block;
import com.landetix.sd3.model.ByteRecord;
import com.landetix.sd3.model.Rect2;
import com.landetix.sd3.model.Stage;

public class PetSlot {
    public String name;
    public int level;
    public int facing;
    public int x;
    public int y;
    public int aliveCount;
    public int cooldown;
    public int frame;
    public int kind;
    /** The slot's icon frame; StageLookup indexes the slots whose icon is negative. */
    public int icon;
    public Rect2[] items;
    public int itemCount;
    public ByteRecord[] spells;
    public int state;
    public float timer;
    public boolean dead;
    public int abilityCount;
    public Block[] abilities;
    public int obstacleCount;
    public Stage[] obstacles;
    public int effectCount;
    public Stage[] effects;
    public long startTime;
    public int target;
    public boolean active;
    /**
     * Two groups of five rows of three ints; initAll marks only column 0 of each row as -1, and
     * the other columns stay 0.
     */
    public int[][][] slots = new int[2][5][3];

    /**
     * Clears state and zeroes count and ratio only in the first abilityCount, obstacleCount and
     * effectCount entries, so those counts must not exceed the array lengths.
     */
    public static void reset(PetSlot ps) {
        ps.state = 0;
        ps.timer = 0.0f;
        ps.dead = false;
        for (int i = 0; i < ps.abilityCount; i++) {
            ps.abilities[i].count = 0;
            ps.abilities[i].ratio = 0.0f;
        }
        for (int i2 = 0; i2 < ps.obstacleCount; i2++) {
            ps.obstacles[i2].count = 0;
            ps.obstacles[i2].ratio = 0.0f;
        }
        for (int i3 = 0; i3 < ps.effectCount; i3++) {
            ps.effects[i3].count = 0;
            ps.effects[i3].ratio = 0.0f;
        }
    }

    /**
     * Loops to itemCount but reads spells, so spells needs at least itemCount entries.
     */
    public static void countAlive(PetSlot ps) {
        ps.aliveCount = 0;
        for (int i = 0; i < ps.itemCount; i++) {
            if (ps.spells[i].first < 100) {
                ps.aliveCount++;
            }
        }
    }

    /**
     * Replaces every element with a new PetSlot that has target -1 and is inactive.
     */
    public static void initAll(PetSlot[] slots) {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new PetSlot();
            slots[i].startTime = 0;
            slots[i].target = -1;
            slots[i].active = false;
            for (int j = 0; j < 5; j++) {
                slots[i].slots[0][j][0] = -1;
                slots[i].slots[1][j][0] = -1;
            }
        }
    }
}
